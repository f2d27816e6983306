/*
 * Configures one home-screen unread widget. showAccount asks GmailWorkerActivity for an account's
 * labels, and onActivityResult lists them with system labels first. A tap checks pro, builds a
 * WidgetConfig and opens the style dialog. saveWidget then stores the config keyed by widget id,
 * starts the unread widget service and returns the id to the launcher.
 */
package com.ixvinix.glabels.ui.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.WidgetConfigurationBinding
import com.ixvinix.glabels.data.LabelContract
import com.ixvinix.glabels.dialogs.adapters.LabelListAdapter
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.filter.model.LabelSet
import com.ixvinix.glabels.filter.model.WidgetConfig
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.sync.RefreshHelper
import com.ixvinix.glabels.ui.fragment.dialog.UnreadWidgetStyleDialog
import com.ixvinix.glabels.util.AppUtils

/**
 * Sets up an unread-count widget: the launcher starts it with the widget id; the user picks an
 * account and one of its labels, styles it in UnreadWidgetStyleDialog, and saveWidget stores it.
 */
class WidgetConfigurationActivity : BaseActivity(), LabelListAdapter.OnLabelActionListener {

    /**
     * Both are public and set together in onLabelClicked. Reading either before a label has been
     * tapped throws, since they are lateinit.
     */
    lateinit var selectedLabel: LabelInfo
    lateinit var widgetInfo: WidgetConfig

    private lateinit var binding: WidgetConfigurationBinding
    private lateinit var adapter: LabelListAdapter
    /**
     * Stays INVALID_APPWIDGET_ID when the starting intent carries no widget id.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaving without saving cancels the widget.
        setResult(Activity.RESULT_CANCELED)
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        binding = WidgetConfigurationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.labelsListRecycler.layoutManager = LinearLayoutManager(this)
        binding.accountSwitch.setOnClickListener {
            // Lists the stored account names, and picking one reloads the labels for that account.
            val accounts = AppPreferences.accountNames.orEmpty().toTypedArray<CharSequence>()
            MaterialAlertDialogBuilder(this).setItems(accounts) { _, index -> showAccount(accounts[index].toString()) }.show()
        }
        showAccount(AppPreferences.accountName)
    }

    private fun showAccount(name: String?) {
        binding.widgetAccount.text = name
        // The account is passed explicitly so another account's labels can be listed. With a null
        // name, the worker uses the stored account, or signs in if none is stored.
        GmailWorkerActivity.startFetchLabels(this, 147, false, name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only replies to the request code used in showAccount are handled.
        if (requestCode != 147) return
        // The key is the worker's LABELS_LIST key spelled out, so both must change together. A
        // failed fetch replies with no intent, so the set is null.
        val labelSet = data?.getSerializableExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABELS_LIST") as LabelSet?
        if (labelSet == null) {
            Toast.makeText(this, R.string.error_getting_labels, Toast.LENGTH_LONG).show()
            return
        }
        // A sign-in may have chosen the account.
        binding.widgetAccount.text = labelSet.system.firstOrNull()?.accountName ?: binding.widgetAccount.text
        // System labels come first, then user labels in the worker's name order.
        adapter = LabelListAdapter(ArrayList(labelSet.system + labelSet.labels), this, true)
        binding.labelsListRecycler.adapter = adapter
    }

    override fun onLabelClicked(position: Int) {
        val label = adapter.labels[position]
        // Accounts that LabelSpecCheck marks as needing pro stop here for non-pro users, and
        // nothing is selected.
        if (!AppUtils.isProVersion && LabelContract.LabelSpecCheck.requiresPro(label.accountName!!)) {
            showUpgradeDialog()
            return
        }
        selectedLabel = label
        // The widget finds the label in the Gmail app by its canonical name there.
        widgetInfo = WidgetConfig(RefreshHelper.refreshLabel(this, label.accountName!!, label)?.canonicalName ?: label.labelName, label.accountName)
        // The config keeps the widget id and the label's display name. The lookup name set above
        // falls back to labelName when refreshLabel returns null.
        widgetInfo.widgetId = widgetId
        widgetInfo.name = label.labelName
        // The dialog only gets the label, while the config is already waiting in widgetInfo for
        // saveWidget.
        UnreadWidgetStyleDialog.newInstance(label).show(supportFragmentManager, "unreadWidgetStyle")
    }

    /**
     * Long presses and icon taps do nothing on this screen.
     */
    override fun onLabelLongClicked(position: Int) {}

    override fun onLabelIconClicked(position: Int) {}

    fun saveWidget() {
        // A copy of the stored map is updated, so other widgets keep their configs and an existing
        // entry for this id is replaced.
        val widgets = HashMap(AppPreferences.widgets.orEmpty())
        widgets[widgetId] = widgetInfo
        AppPreferences.setWidgets(widgets)
        AppUtils.startUnreadWidgetService(this)
        // The launcher keeps the widget only on RESULT_OK with its id. Leaving any other way keeps
        // the RESULT_CANCELED set in onCreate.
        setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        finish()
    }
}
