package com.ixvinix.glabels.ui.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.UnreadWidgetStyleBinding
import com.ixvinix.glabels.dialogs.DialogHelper
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.filter.model.WidgetConfig
import com.ixvinix.glabels.ui.activity.BaseActivity
import com.ixvinix.glabels.ui.activity.WidgetConfigurationActivity
import com.ixvinix.glabels.ui.view.Preference
import com.ixvinix.glabels.util.AppUtils
import com.ixvinix.glabels.util.SeekBarChangeAdapter
import com.ixvinix.glabels.util.TextWatcherAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Dialog for configuring the style of the unread count widget.
 *
 */
@Suppress("DEPRECATION")
class UnreadWidgetStyleDialog : BaseDialogFragment() {

    private lateinit var alert: AlertDialog
    private lateinit var binding: UnreadWidgetStyleBinding

    private lateinit var widgetInfo: WidgetConfig

    companion object Factory {
        fun newInstance(gLabel: LabelInfo): UnreadWidgetStyleDialog {
            val dialog = UnreadWidgetStyleDialog()
            val bundle = Bundle()
            bundle.putSerializable("com.ixvinix.glabels.ui.fragment.dialog.ARG_GLABEL_OBJECT", gLabel)
            dialog.arguments = bundle
            return dialog
        }
    }

    private fun bindColorPicker(target: ColorTarget, pref: Preference) {
        pref.setListener(object : Preference.PreferenceClickListener {
            override fun onPreferenceClick() {
                // if is not pro, and needs pro then show upgrade dialog
                if (!AppUtils.isProVersion && (AppUtils.isProVersion || pref.isPro())) {
                    (activity as? BaseActivity)?.showUpgradeDialog()
                } else {
                    DialogHelper.showColorPicker(
                        activity as BaseActivity,
                        getColorOf(target),
                        object : ColorPickerDialogFragment.ColorPickListener {
                            override fun onColorPicked(color: Int) {
                                pref.setColor(color)
                                when (target) {
                                    ColorTarget.LABEL_TEXT -> {
                                        val title: TextView =
                                            binding.root.findViewById<TextView>(R.id.unread_widget_title)
                                        title.setTextColor(color)
                                        widgetInfo.labelTextColor = color
                                    }

                                    ColorTarget.NOTIF_BACKGROUND -> {
                                        val notificationBg: ImageView =
                                            binding.root.findViewById<ImageView>(R.id.unread_widget_notification_bg)
                                        (notificationBg.background as GradientDrawable).setColor(
                                            color
                                        )
                                        widgetInfo.notifBackgroundColor = color
                                    }

                                    ColorTarget.NOTIF_TEXT -> {
                                        val notifCountTxt: TextView =
                                            binding.root.findViewById<TextView>(R.id.unread_widget_notification_count)
                                        notifCountTxt.setTextColor(color)
                                        widgetInfo.notifTextColor = color
                                    }
                                }
                            }
                        },
                    )
                }
            }
        })
    }

    private fun getColorOf(target: ColorTarget): Int {
        return when (target) {
            ColorTarget.LABEL_TEXT -> widgetInfo.labelTextColor
            ColorTarget.NOTIF_BACKGROUND -> widgetInfo.notifBackgroundColor
            ColorTarget.NOTIF_TEXT -> widgetInfo.notifTextColor
        }
    }

    private fun setupViews(label: LabelInfo) {
        val title: TextView = binding.root.findViewById<TextView>(R.id.unread_widget_title)
        val notifCountTxt: TextView =
            binding.root.findViewById<TextView>(R.id.unread_widget_notification_count)

        title.text = label.labelName
        title.setTextColor(widgetInfo.labelTextColor)

        binding.labelNameEdit.apply {
            setText(label.labelName)
            addTextChangedListener(LabelTextWatcher(title))
        }

        bindColorPicker(ColorTarget.LABEL_TEXT, binding.prefLabelTextColor)
        bindColorPicker(ColorTarget.NOTIF_TEXT, binding.prefNotifTextColor)
        bindColorPicker(ColorTarget.NOTIF_BACKGROUND, binding.prefNotifBgColor)

        binding.labelTextSizePref.setSeekbarChangeListener(object : SeekBarChangeAdapter() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                widgetInfo.labelTextSize = progress.toFloat()
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, progress.toFloat())
            }
        })

        binding.notifTextSizePref.setSeekbarChangeListener(object : SeekBarChangeAdapter() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                widgetInfo.notifTextSize = progress.toFloat()
                notifCountTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, progress.toFloat())
            }
        })

        val switch: SwitchMaterial = binding.notifShowPref.getWidget() as SwitchMaterial
        switch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            widgetInfo.isNotifShow = isChecked
        }

        // update preview
        binding.labelTextSizePref.setProgress(widgetInfo.labelTextSize.toInt())
        binding.notifTextSizePref.setProgress(widgetInfo.notifTextSize.toInt())
        binding.prefLabelTextColor.setColor(widgetInfo.labelTextColor)
        binding.prefNotifBgColor.setColor(widgetInfo.notifBackgroundColor)
        binding.prefNotifTextColor.setColor(widgetInfo.notifTextColor)
        switch.isChecked = widgetInfo.isNotifShow
    }

    @Suppress("deprecation", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the layout inflater
        val inflater = LayoutInflater.from(activity)
        binding = UnreadWidgetStyleBinding.inflate(inflater)

        val label = (activity as WidgetConfigurationActivity).selectedLabel
        widgetInfo = (activity as WidgetConfigurationActivity).widgetInfo

        setupViews(label)

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        alert = MaterialAlertDialogBuilder(requireContext()).apply {
            setView(binding.root)
            setCancelable(false)
            setNegativeButton(getString(android.R.string.cancel), CancelClickListener)

            setPositiveButton(
                getString(R.string.add_widget),
            ) { _, _ ->
                widgetInfo.name = binding.labelNameEdit.text.toString()
                (activity as WidgetConfigurationActivity).saveWidget()
            }
        }.create()

        alert.show()
        return alert
    }

    @Suppress("unused")
    fun resetPreferences() {
        binding.notifTextSizePref.unlock()
        binding.prefNotifBgColor.unlock()
        binding.prefNotifTextColor.unlock()
    }

    override fun clearCache() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    enum class ColorTarget {
        LABEL_TEXT, NOTIF_BACKGROUND, NOTIF_TEXT
    }

    private class LabelTextWatcher(private val view: TextView) : TextWatcherAdapter() {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            view.text = text.toString()
        }
    }
}
