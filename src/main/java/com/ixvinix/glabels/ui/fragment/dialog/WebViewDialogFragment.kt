/*
 * Shows a web page in a dialog that fills the screen. onCreateDialog creates a WebView with
 * JavaScript on, attaches MailtoWebViewClient and starts loading the page. buildDialog then wraps
 * the view in an AlertDialog, and the dialog window is stretched to match its parent. The client
 * keeps navigation inside the same view and focuses the view when a page finishes. When the dialog
 * is dismissed, the DismissListener is notified if one is held.
 */
package com.ixvinix.glabels.ui.fragment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * [BaseDialogFragment] for showing web pages in a web view
 */

class WebViewDialogFragment : BaseDialogFragment() {

  private var viewCache: HashMap<Int, View>? = null
  private lateinit var webView: WebView
  private lateinit var alert: AlertDialog

  private var listener: DismissListener? = null

  /**
   * webView must already exist, since it becomes the dialog's content view.
   */
  private fun buildDialog(): AlertDialog {
    val dialogBuilder = MaterialAlertDialogBuilder(requireActivity())
        .setView(webView)
    return dialogBuilder.create()
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    webView = WebView(activity)
    webView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    webView.settings.javaScriptEnabled = true
    webView.webViewClient = MailtoWebViewClient()
    webView.loadUrl("https://support.google.com/mail/answer/7190")
    alert = buildDialog()
    alert.show()
    val lp = WindowManager.LayoutParams()
    // Copying the current attributes keeps all other window settings, so only width and height
    // change.
    lp.copyFrom(alert.window!!.attributes)
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.MATCH_PARENT
    alert.window!!.attributes = lp
    return alert
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // listener may be null, in which case dismissal notifies nobody.
    if (listener != null) {
      listener!!.onDismissed()
    }
  }

  override fun clearCache() {
    if (viewCache != null) {
      viewCache?.clear()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
    // The dialog is gone by now, so the web view it showed is released with it.
    webView.destroy()
  }

  inner class MailtoWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
      super.onPageFinished(view, url)
      // Making the view visible and focused after each load lets it take key input such as
      // scrolling.
      webView.visibility = View.VISIBLE
      webView.isFocusable = true
      webView.requestFocus()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      when {
        // Any URL containing "mailto" anywhere is swallowed: returning true without loading means
        // nothing opens.
        url.contains("mailto") -> return true
        else -> view.loadUrl(url)
      }
      // Other URLs are loaded into this same view, and returning true stops the WebView from also
      // handling them itself.
      return true
    }
  }

  interface DismissListener {
    fun onDismissed()
  }

  companion object {
    fun newInstance(): WebViewDialogFragment {
      return WebViewDialogFragment()
    }
  }
}
