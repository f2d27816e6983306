/*
 * Walks the user through two runtime permissions after the start button is tapped: GET_ACCOUNTS
 * first, then the Gmail content provider read permission. Only when both are granted does it call
 * onGetStarted on the host activity. Each step checks whether its permission is already held and
 * moves on if so; otherwise it asks, sometimes after a rationale dialog. Answers return through
 * onRequestPermissionsResult, where request codes 372 and 42342 tell the two steps apart and a
 * grant continues the chain. The host activity must implement OnGetStartedClickListener, which
 * onAttach enforces.
 */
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvinix.glabels.binding.GetStartedBinding

class GetStartedFragment : Fragment() {

    private lateinit var binding: GetStartedBinding
    private var listener: OnGetStartedClickListener? = null

    interface OnGetStartedClickListener {

        fun onGetStarted()
    }

    private fun requestAccountsPermission() {
        val hasGetAccountsPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.GET_ACCOUNTS)
        if (hasGetAccountsPermission != PackageManager.PERMISSION_GRANTED) {
            // Both branches show the same rationale dialog, so the user sees it before the system
            // prompt whether or not the platform reports a rationale as due.
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                this.showAccountsRationale()
            } else {
                this.showAccountsRationale()
            }
        } else {
            // GET_ACCOUNTS is already granted, so the flow goes straight to the second permission.
            this.requestContentProviderPermission()
        }
    }

    private fun requestContentProviderPermission() {
        val hasContentProviderPermission = ContextCompat.checkSelfPermission(requireContext(), "com.google.android.gm.permission.READ_CONTENT_PROVIDER")
        if (hasContentProviderPermission != PackageManager.PERMISSION_GRANTED) {
            // Unlike the first step, this rationale dialog appears only when the platform asks for
            // one; otherwise the system prompt is shown directly.
            if (this.shouldShowRequestPermissionRationale("com.google.android.gm.permission.READ_CONTENT_PROVIDER")) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage("Please allow requested permissions in order to use eLabels. Only labels data will be read.")
                // Request code 42342 must match the case handled in onRequestPermissionsResult.
                builder.setPositiveButton("OK") { _, _ -> requestPermissions(arrayOf("com.google.android.gm.permission.READ_CONTENT_PROVIDER"), 42342) }
                builder.setNegativeButton("Cancel", null)
                val dialog = builder.create()
                dialog.show()
            } else {
                this.requestPermissions(arrayOf("com.google.android.gm.permission.READ_CONTENT_PROVIDER"), 42342)
            }
        } else {
            // Both permissions are held, so the host is told to continue. listener stays null
            // until onAttach has run.
            listener?.onGetStarted()
        }
    }

    private fun showAccountsRationale() {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setMessage("Please allow requested permissions in order to use eLabels. Only labels data will be read.")
        // Only OK leads to the system request with code 372. Cancel just closes the dialog, and
        // the chain stops until the button is tapped again.
        builder.setPositiveButton("OK") { _, _ ->
            requestPermissions(arrayOf(Manifest.permission.GET_ACCOUNTS), 372)
        }
        builder.setNegativeButton("Cancel", null)
        val dialog = builder.create()
        dialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            372 -> {
                // An empty result array, as when the request is interrupted, counts as a denial.
                // Only the first entry is read because each request asks for a single permission.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show()
                } else requestContentProviderPermission()
            }
            42342 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Required permissions Denied", Toast.LENGTH_SHORT).show()
                } else listener?.onGetStarted()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each tap restarts the chain from the first check, and any permission already granted is
        // skipped.
        binding.getStartedButton.setOnClickListener { requestAccountsPermission() }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Because of this check, listener is set for every attached instance, and a host that does
        // not implement the interface crashes at attach time.
        if (activity is OnGetStartedClickListener) {
            listener = activity
        } else throw RuntimeException("Must implement OnGetStartedClickListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GetStartedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
