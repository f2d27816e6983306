package com.ixvinix.glabels.labels

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import c.a.b.c.p.b_2
import com.ixvinix.glabels.databinding.FragmentGetStartedBinding

/**
 * Asks for GET_ACCOUNTS first, then the Gmail content provider permission, and notifies the host
 * activity once both are granted.
 */
class GetStartedFragment : Fragment() {

    private lateinit var binding: FragmentGetStartedBinding
    private var listener: OnGetStartedClickListener? = null

    interface OnGetStartedClickListener {

        fun onGetStarted()
    }

    private fun requestAccountsPermission() {
        val hasGetAccountsPermission = ContextCompat.checkSelfPermission(k1(), Manifest.permission.GET_ACCOUNTS)
        if (hasGetAccountsPermission != PackageManager.PERMISSION_GRANTED) {
            // Both branches show the same rationale dialog, so the user always sees it before
            // GET_ACCOUNTS is requested.
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                this.showAccountsRationale()
            } else {
                this.showAccountsRationale()
            }
        } else {
            // The content provider permission is only requested after GET_ACCOUNTS is granted.
            this.requestContentProviderPermission()
        }
    }

    private fun requestContentProviderPermission() {
        val hasContentProviderPermission = ContextCompat.checkSelfPermission(k1(), "com.google.android.gm.permission.READ_CONTENT_PROVIDER")
        if (hasContentProviderPermission != PackageManager.PERMISSION_GRANTED) {
            if (this.shouldShowRequestPermissionRationale("com.google.android.gm.permission.READ_CONTENT_PROVIDER")) {
                val builder = AlertDialog.Builder(k1())
                builder.h("Please allow requested permissions in order to use eLabels. Only labels data will be read.")
                // The request code must match the 42342 branch in onRequestPermissionsResult.
                builder.n("OK") { _, _ -> requestPermissions(arrayOf("com.google.android.gm.permission.READ_CONTENT_PROVIDER"), 42342) }
                builder.j("Cancel", null)
                val dialog = builder.a()
                dialog.show()
            } else {
                this.requestPermissions(arrayOf("com.google.android.gm.permission.READ_CONTENT_PROVIDER"), 42342)
            }
        } else {
            listener?.onGetStarted()
        }
    }

    private fun showAccountsRationale() {
        val builder = b_2(k1())
        builder.h("Please allow requested permissions in order to use eLabels. Only labels data will be read.")
        builder.n("OK") { _, _ ->
            requestPermissions(arrayOf(Manifest.permission.GET_ACCOUNTS), 372)
        }
        builder.j("Cancel", null)
        val dialog = builder.a()
        dialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            372 -> {
                // An empty result array means the request was interrupted and counts as a denial.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(r(), "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show()
                } else requestContentProviderPermission()
            }
            42342 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(r(), "Required permissions Denied", Toast.LENGTH_SHORT).show()
                } else listener?.onGetStarted()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.getStartedButton.setOnClickListener { requestAccountsPermission() }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host activity must implement OnGetStartedClickListener; any other host fails at
        // attach time.
        if (activity is OnGetStartedClickListener) {
            listener = activity
        } else throw RuntimeException("Must implement OnGetStartedClickListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentGetStartedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
