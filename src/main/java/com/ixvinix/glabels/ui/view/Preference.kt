/*
 * A custom settings row: a LinearLayout that inflates PreferenceBinding and, from XML attributes,
 * adds a switch, color circle, seek bar, category styling or single-choice entries. Values are
 * read from AppPreferences under the row's key at inflation, and written back when a switch is
 * toggled or a dialog choice is made. Rows flagged pro stay locked unless AppUtils reports the pro
 * version: they show a pro icon, disable their widget and open the upgrade dialog when clicked.
 * Callers attach listeners through the setters, and should call setColor or setProgress only on
 * rows of the matching kind, since those find widgets by child index and cast them.
 */
package com.ixvinix.glabels.ui.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.PreferenceBinding
import com.ixvinix.glabels.dialogs.DialogHelper
import com.ixvinix.glabels.ui.fragment.dialog.UpgradeToProDialogFragment
import com.ixvinix.glabels.UiUtils.findActivity
import com.ixvinix.glabels.UiUtils.setDrawables
import com.ixvinix.glabels.util.AppUtils
import com.ixvinix.glabels.util.SeekBarChangeAdapter
import com.ixvinix.glabels.util.ThemeColors
import com.ixvinix.glabels.support.core.AppPreferences
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Handles its own clicks, because every constructor goes through applyAttributes, which registers
 * this as the click listener.
 */
class Preference : LinearLayout, OnClickListener {

    private val binding: PreferenceBinding

    /**
     * Choice labels for SINGLE_SELECT rows, read from prefEntries; the stored int under key is an
     * index into this array.
     */
    private var entries: Array<CharSequence>? = null

    private var key: String? = null

    private var clickListener: PreferenceClickListener? = null
    private var seekbarListener: OnSeekBarChangeListener? = null
    private var singleSelectListener: SingleSelectListener? = null

    private var pro = false
    private var checked = false
    /**
     * Raw prefType value compared against PreferenceType ordinals, so the XML integers must follow
     * the enum order (PREFERENCE 0 through SINGLE_SELECT 5); reordering the enum changes which
     * widget a layout gets.
     */
    private var type = 0

    enum class PreferenceType {
        PREFERENCE, SWITCH, COLOR, SEEKBAR, CATEGORY, SINGLE_SELECT
    }

    /**
     * Without attributes only the click listener is set: type stays PREFERENCE, with no title and
     * no key, so a click only reaches clickListener.
     */
    constructor(context: Context) : super(context) {
        binding = PreferenceBinding.inflate(LayoutInflater.from(context), this, true)
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = PreferenceBinding.inflate(LayoutInflater.from(context), this, true)
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = PreferenceBinding.inflate(LayoutInflater.from(context), this, true)
        applyAttributes(attrs)
    }

    /**
     * Reads every attribute before building the widget, because the widget branches depend on pro,
     * type and key; the typed array is recycled in finally even if a read throws.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        setOnClickListener(this)
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.glabelsPrefs, 0, 0)
            try {
                val title = typedArray.getString(R.styleable.glabelsPrefs_prefTitle)
                val summary = typedArray.getString(R.styleable.glabelsPrefs_prefSummary)
                key = typedArray.getString(R.styleable.glabelsPrefs_prefKey)
                pro = typedArray.getBoolean(R.styleable.glabelsPrefs_prefPro, false)
                type = typedArray.getInteger(R.styleable.glabelsPrefs_prefType, PreferenceType.PREFERENCE.ordinal)
                checked = typedArray.getBoolean(R.styleable.glabelsPrefs_prefChecked, false)
                binding.title.text = title
                if (summary != null) {
                    binding.summary.text = summary
                } else {
                    binding.summary.visibility = GONE
                }
                if (!isUnlocked) {
                    setDrawables(binding.title, 0, 0, R.drawable.ic_pro, 0)
                }
                if (type == PreferenceType.SWITCH.ordinal) {
                    val button = SwitchMaterial(context)
                    button.isClickable = false
                    button.isFocusable = false
                    // The XML default checked attribute comes first, so a stored true shows over it.
                    button.isChecked = checked
                    // A locked row never reads the stored value, so it shows only the XML default,
                    // and its disabled switch is skipped by onClick.
                    if (isUnlocked) {
                        if (key != null && AppPreferences.getBoolean(key!!)) {
                            button.isChecked = true
                        }
                    } else {
                        button.isEnabled = false
                    }
                    binding.widgetFrame.addView(button)
                } else if (type == PreferenceType.COLOR.ordinal) {
                    val widget = AppCompatTextView(context)
                    widget.isClickable = false
                    widget.isFocusable = false
                    // A 38dp circle whose fill is set later through setColor; no stored color is
                    // read here.
                    val size = AppUtils.dpToPx(context, 38)
                    widget.layoutParams = LayoutParams(size, size)
                    widget.background = ContextCompat.getDrawable(context, R.drawable.round_drawable)
                    if (!isUnlocked) {
                        widget.isEnabled = false
                    }
                    binding.widgetFrame.addView(widget)
                } else if (type == PreferenceType.SEEKBAR.ordinal) {
                    val bar = AppCompatSeekBar(context)
                    bar.isClickable = false
                    bar.isFocusable = false
                    bar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    // Max defaults to 100; progress is loaded only for unlocked rows with a key,
                    // so a stored 40 puts the bar at 40 and the label at "40".
                    bar.max = typedArray.getInteger(R.styleable.glabelsPrefs_prefMax, 100)
                    if (isUnlocked) {
                        if (key != null) {
                            bar.progress = AppPreferences.getInt(key!!)
                        }
                    } else {
                        bar.isEnabled = false
                    }
                    val progressView = AppCompatTextView(context)
                    progressView.gravity = Gravity.CENTER
                    progressView.minimumWidth = AppUtils.dpToPx(context, 38)
                    progressView.setTextColor(ThemeColors.getTitleColor(context))
                    progressView.setTextSize(COMPLEX_UNIT_DIP, 16f)
                    // Shows the progress loaded above; onProgressChanged rewrites it as the
                    // progress moves.
                    progressView.text = bar.progress.toString()
                    binding.widgetFrame.addView(progressView)
                    // Set after progress was assigned above, so the stored value loaded at
                    // inflation reaches the label only through the text set above, and never
                    // seekbarListener.
                    bar.setOnSeekBarChangeListener(ProgressChangeListener(progressView, this, attrs))
                    // The bar replaces whatever view sits at index 1 of the text container, so it
                    // shows under the title; unlock and setProgress rely on finding it at that
                    // same index.
                    binding.prefTextContainer.removeViewAt(1)
                    binding.prefTextContainer.addView(bar, 1)
                } else if (type == PreferenceType.CATEGORY.ordinal) {
                    // Category headers drop the minimum height, hide the widget frame and stop
                    // taking clicks, so onClick never runs for them.
                    binding.prefContainer.minimumHeight = 0
                    binding.widgetFrame.visibility = GONE
                    isClickable = false
                    isFocusable = false
                    binding.title.setTextSize(COMPLEX_UNIT_DIP, 12f)
                    binding.title.setTextColor(ThemeColors.getColorAccent(context))
                    binding.title.setTypeface(binding.title.typeface, Typeface.BOLD)
                } else if (type == PreferenceType.SINGLE_SELECT.ordinal) {
                    // Only stored here; the dialog is built from these labels in onClick.
                    entries = typedArray.getTextArray(R.styleable.glabelsPrefs_prefEntries)
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * True for any non-pro row, and for a pro row only when AppUtils.isProVersion is true; e.g.
     * pro=true on a free install gives false.
     */
    private val isUnlocked: Boolean
        get() = (!pro) || (pro && AppUtils.isProVersion)

    fun isPro(): Boolean {
        return pro
    }

    /**
     * Returns the widget frame's first child: the switch, the color circle, or for SEEKBAR the
     * progress label rather than the bar.
     */
    fun getWidget(): View {
        return binding.widgetFrame.getChildAt(0)
    }

    /**
     * Clears the title drawables and enables the widget where each kind keeps it: frame child 0
     * for switch and color, text container child 1 for the seek bar.
     */
    fun unlock() {
        pro = true
        setDrawables(binding.title, 0, 0, 0, 0)
        if (type == PreferenceType.SWITCH.ordinal || type == PreferenceType.COLOR.ordinal) {
            binding.widgetFrame.getChildAt(0).isEnabled = true
        } else if (type == PreferenceType.SEEKBAR.ordinal) {
            binding.prefTextContainer.getChildAt(1).isEnabled = true
        }
        invalidate()
        requestLayout()
    }

    override fun onClick(view: View) {
        // A locked row opens the upgrade dialog and returns, so neither the type handling nor
        // clickListener runs; if no AppCompatActivity is found, handling continues below.
        if (!isUnlocked) {
            val activity = findActivity(context) as? AppCompatActivity
            if (activity != null) {
                UpgradeToProDialogFragment.newInstance().show(
                        activity.supportFragmentManager, "UpgradeToPro")
                return
            }
        }
        when (type) {
            PreferenceType.SWITCH.ordinal -> {
                // The enabled check keeps a disabled switch unchanged; when toggled, the new state
                // is saved at once under key, so with no key the toggle is shown but not stored.
                val switch = binding.widgetFrame.getChildAt(0) as SwitchMaterial
                if (switch.isEnabled) {
                    switch.isChecked = !switch.isChecked
                    if (key != null) {
                        AppPreferences.setBoolean(key!!, switch.isChecked)
                    }
                }
            }
            PreferenceType.SINGLE_SELECT.ordinal -> {
                val activity = findActivity(context)
                // The dialog opens only with an activity, a key and at least one entry,
                // preselecting the stored index.
                if (activity != null && entries != null && entries!!.isNotEmpty() && key != null) {
                    val selection = AppPreferences.getInt(key!!)
                    DialogHelper.showSingleChoiceDialog(
                            activity, selection, entries!!,
                            SingleSelectClickListener(key!!, this, activity)
                    )
                }
            }
            PreferenceType.COLOR.ordinal -> {
            }
        }
        // Runs after the type handling for every unlocked click, including SINGLE_SELECT, where it
        // fires when the dialog opens, before any choice is made.
        clickListener?.onPreferenceClick()
    }

    /**
     * Valid only for COLOR rows, where frame child 0 carries round_drawable as a GradientDrawable;
     * other kinds fail the cast.
     */
    fun setColor(color: Int) {
        val background = binding.widgetFrame.getChildAt(0).background
        (background as GradientDrawable).setColor(color)
    }

    fun setListener(listener: PreferenceClickListener) {
        this.clickListener = listener
    }

    fun setOnSingleSelectListener(listener: SingleSelectListener) {
        this.singleSelectListener = listener
    }

    /**
     * Only sets the flag; the icon and widget enabled state chosen during inflation stay as they
     * are.
     */
    fun setPro(pro: Boolean) {
        this.pro = pro
    }

    /**
     * Valid only for SEEKBAR rows; a change in value reaches onProgressChanged with fromUser
     * false, updating the label and forwarding to seekbarListener.
     */
    fun setProgress(progress: Int) {
        (binding.prefTextContainer.getChildAt(1) as AppCompatSeekBar).progress = progress
    }

    fun setSeekbarChangeListener(listener: OnSeekBarChangeListener) {
        this.seekbarListener = listener
    }

    /**
     * Makes the summary visible again, since inflation hides it when no prefSummary is given.
     */
    fun setSummary(summary: String) {
        binding.summary.visibility = VISIBLE
        binding.summary.text = summary
        invalidate()
        requestLayout()
    }

    interface PreferenceClickListener {
        fun onPreferenceClick()
    }

    interface SingleSelectListener {
        fun onItemSelected(position: Int, value: String)
    }

    /**
     * Receives the chosen index from the single-choice dialog, stores it under key, then reports
     * it with its label.
     */
    private class SingleSelectClickListener(private val key: String,
                                            private val preference: Preference,
                                            private val activity: Activity) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            AppPreferences.setInt(key, which)
            // entries is non-null here because onClick opens the dialog only when entries is
            // non-empty.
            preference.singleSelectListener?.onItemSelected(which,
                    preference.entries!![which].toString())
            dialog.dismiss()
        }
    }

    private class ProgressChangeListener(private val view: AppCompatTextView,
                                         private val preference: Preference,
                                         attrs: AttributeSet) : SeekBarChangeAdapter() {

        /**
         * Keeps the label in step with every change, then forwards it to the listener set through
         * setSeekbarChangeListener, if any.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            view.text = progress.toString()
            if (preference.seekbarListener != null) {
                preference.seekbarListener!!.onProgressChanged(seekBar, progress, fromUser)
            }
        }
    }
}
