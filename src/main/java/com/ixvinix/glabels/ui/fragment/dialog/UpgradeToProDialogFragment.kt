/*
 * Shows an upgrade offer in a dialog and logs a "show" event through AnalyticsHelper each time the
 * dialog is built. The positive button logs a "click" event and asks the hosting BaseActivity to
 * start the purchase. The negative button has a shared do-nothing listener, so tapping it only
 * closes the dialog.
 */
package com.ixvinix.glabels.ui.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixvinix.glabels.R
import com.ixvinix.glabels.support.core.AnalyticsHelper
import com.ixvinix.glabels.ui.activity.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * [BaseDialogFragment] for upgrading to PRO
 */

class UpgradeToProDialogFragment : BaseDialogFragment() {

  private lateinit var dialogLayout: View
  private lateinit var alert: AlertDialog
  private var viewCache: HashMap<Int, View>? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    AnalyticsHelper.logSelectContent("upgrade", "show")
    dialogLayout = LayoutInflater.from(activity).inflate(R.layout.upgrade_to_pro_dialog, null)
    alert = MaterialAlertDialogBuilder(requireActivity())
        .setView(dialogLayout)
        .setCancelable(false)
        .setNegativeButton(
            getString(R.string.pro_no),
            CancelClickListener.NO_OP_LISTENER)
        .setPositiveButton(getString(R.string.pro_upgrade)) { _, _ ->
          AnalyticsHelper.logSelectContent("upgrade", "click")
          (activity as BaseActivity).startProPurchase()
        }
        .create()
    alert.show()
    return alert
  }

  override fun clearCache() {
    if (viewCache != null) {
      viewCache?.clear()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  /**
   * onClick is empty on purpose, because AlertDialog closes itself after a button press, so "no"
   * needs no action.
   */
  private class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}

    companion object {
      /**
       * One stateless instance is shared by every dialog instead of creating a listener each time.
       */
      val NO_OP_LISTENER = CancelClickListener()
    }
  }

  companion object {
    fun newInstance(): UpgradeToProDialogFragment {
      return UpgradeToProDialogFragment()
    }
  }
}
