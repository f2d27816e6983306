/*
 * Shows the user's labels in a RecyclerView through LabelListAdapter, building the displayed list
 * from a LabelSet according to three stored preferences: hidden labels, fold to parents and system
 * labels. Tapping a label's icon or long-pressing a row selects it and starts a contextual
 * ActionMode, whose menu opens the delete, edit, change-parent or visibility dialog. A confirmed
 * dialog passes the label and adapter.selectedPosition to GmailWorkerActivity. The host then
 * reports results back through updateLabelAt, updateLabelsAt, removeLabelAt or addLabel, each of
 * which refreshes rows or ends the mode. The adapter is created only in setLabels and only when a
 * LabelSet is given, so every call that reads it needs a prior setLabels with a non-null set.
 */
package com.ixvinix.glabels.labels

import android.content.ActivityNotFoundException
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.GLabels
import com.ixvinix.glabels.R
import com.ixvinix.glabels.util.AppUtils
import com.ixvinix.glabels.filter.model.LabelGroup
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.filter.model.LabelSet
import com.ixvinix.glabels.support.core.AnalyticsHelper
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.support.core.Logger
import com.ixvinix.glabels.binding.FragmentLabelsListBinding
import com.ixvinix.glabels.UiUtils.setVisibility
import com.ixvinix.glabels.UiUtils.tagOf
import com.ixvinix.glabels.dialogs.DialogHelper
import com.ixvinix.glabels.ui.activity.GmailWorkerActivity
import com.ixvinix.glabels.dialogs.adapters.LabelListAdapter
import com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment
import com.ixvinix.glabels.ui.fragment.dialog.UpgradeToProDialogFragment
import com.ixvinix.glabels.dialog.CategoryPickerSheet
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar

/**
 * Serves as the adapter's row listener and the ActionMode callback, and receives parent choices
 * from CategoryPickerSheet; that listener is attached in onAttachFragment.
 */
class LabelsListFragment : Fragment(), LabelListAdapter.OnLabelActionListener, ActionMode.Callback, CategoryPickerSheet.OnLabelChosenListener {

    /**
     * Assigned in onCreateView, so setLabels, addLabel and hideEducation work only once the view
     * exists.
     */
    private lateinit var binding: FragmentLabelsListBinding
    /**
     * Holds the list on screen and the selected row; every action-mode item reads its label at
     * selectedPosition.
     */
    private lateinit var adapter: LabelListAdapter
    /**
     * Non-null only while the contextual mode is shown; onLabelClicked ignores taps during that
     * time, and onDestroyActionMode clears it.
     */
    private var actionMode: ActionMode? = null
    /**
     * Source for every list the adapter shows; it is saved across recreation and kept unchanged by
     * filtering.
     */
    private var labelSet: LabelSet? = null
    /**
     * Set when a row is selected and cleared when the mode ends; onLabelChosen reads it rather
     * than the row, so a parent choice after the mode ends does nothing.
     */
    var selectedLabel: LabelInfo? = null
        private set

    /**
     * Offers only the last path segment as the name, so "Work/Projects/Alpha" is shown as "Alpha".
     * The choice comes back through onLabelChosen.
     */
    private fun openChangeParent(label: LabelInfo) {
        AnalyticsHelper.logSelectContent("labels", "change parent click")
        CategoryPickerSheet.newInstance(2, label.labelName?.substringAfterLast("/")).show(childFragmentManager, "ChangeParent")
    }

    /**
     * Delete sends the label id and the selected row, with the fixed value 43, to
     * GmailWorkerActivity, and the row is removed later through removeLabelAt. Cancel ends the
     * action mode.
     */
    private fun showDeleteLabelDialog(label: LabelInfo) {
        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setMessage("Do you want to delete '" + label.labelName + "'?")
        builder.setTitle("Delete label")
        builder.setPositiveButton("Delete") { _, _ ->
            GmailWorkerActivity.startLabelDelete(requireActivity(), label.labelId, adapter.selectedPosition, 43)
        }
        builder.setNegativeButton("Cancel") { _, _ -> actionMode?.finish() }
        builder.show()
    }

    /**
     * Both colors and the name are edited on local copies, and the label is changed in place only
     * when Edit is pressed with a non-blank name. When the label has sublabels or is hidden, the
     * confirm step also renames its contiguous children and, if the checkbox is ticked, recolors
     * them.
     */
    private fun showEditLabelDialog(label: LabelInfo) {
        Logger.logDebug(tagOf(this), "label " + label.labelName + " text color: " + label.textColor + " bg color: " + label.backgroundColor)
        AnalyticsHelper.logSelectContent("labels", "edit")
        val dialogView = LayoutInflater.from(activity!!).inflate(R.layout.dialog_edit_text, null)
        val editText = dialogView.findViewById<EditText>(R.id.dialog_edit_text)
        editText.setText(label.labelName)
        editText.setSelection(label.labelName!!.length)
        val changeSublabels = dialogView.findViewById<CheckBox>(R.id.label_change_sublables)
        val textColorWrapper = dialogView.findViewById<LinearLayout>(R.id.label_text_color_wrapper)
        val bgColorWrapper = dialogView.findViewById<LinearLayout>(R.id.label_background_color_wrapper)
        val dialogLabelPreview = dialogView.findViewById<TextView>(R.id.label_preview)
        val textColorPreview = dialogView.findViewById<TextView>(R.id.label_text_color)
        val bgColorPreview = dialogView.findViewById<TextView>(R.id.label_background_color)
        // The swatch layouts must use a GradientDrawable background, or this cast throws.
        val textColorDrawable = textColorPreview.background as GradientDrawable
        textColorDrawable.setColor(label.textColor)
        val bgColorDrawable = bgColorPreview.background as GradientDrawable
        bgColorDrawable.setColor(label.backgroundColor)
        dialogLabelPreview.text = label.labelName?.substring(0, 1)
        dialogLabelPreview.setTextColor(label.textColor)
        // The preview now shares the swatch's drawable object, so the background color picker
        // replaces both swatch and preview background together.
        dialogLabelPreview.background = bgColorDrawable
        // For an empty label both swatches show the transparent image, while the preview keeps the
        // label's own colors.
        if (AppUtils.isEmptyLabel(label)) {
            textColorPreview.background = ContextCompat.getDrawable(bgColorPreview.context, R.mipmap.transparent_round)
            bgColorPreview.background = ContextCompat.getDrawable(bgColorPreview.context, R.mipmap.transparent_round)
        }
        // These start at the label's colors and change only through the picker callbacks. The
        // confirm lambda reads them later, so colors left unpicked stay as they were.
        var selectedTextColor = label.textColor
        var selectedBgColor = label.backgroundColor
        textColorWrapper.setOnClickListener {
            AnalyticsHelper.logSelectContent("labels", "edit color click")
            // A non-pro user gets the upgrade dialog instead of the picker.
            if (!AppUtils.isProVersion) {
                UpgradeToProDialogFragment.newInstance().show(activity!!.supportFragmentManager, "upgradeToPro")
                return@setOnClickListener
            }
            DialogHelper.showColorPicker((activity as AppCompatActivity?)!!, selectedTextColor, object : ColorPickerDialogFragment.ColorPickListener {
                override fun onColorPicked(color: Int) {
                    selectedTextColor = color
                    // A fresh round drawable replaces the swatch background first, which also
                    // removes the transparent image set for empty labels before the color is
                    // applied.
                    textColorPreview.background = ContextCompat.getDrawable(bgColorPreview.context, R.drawable.round_drawable)
                    val textColorDrawable = textColorPreview.background as GradientDrawable
                    textColorDrawable.setColor(color)
                    dialogLabelPreview.setTextColor(color)
                }
            })
        }
        bgColorWrapper.setOnClickListener {
            AnalyticsHelper.logSelectContent("labels", "edit color click")
            if (!AppUtils.isProVersion) {
                UpgradeToProDialogFragment.newInstance().show(activity!!.supportFragmentManager, "upgradeToPro")
                return@setOnClickListener
            }
            DialogHelper.showColorPicker((activity as AppCompatActivity?)!!, selectedBgColor, object : ColorPickerDialogFragment.ColorPickListener {
                override fun onColorPicked(color: Int) {
                    selectedBgColor = color
                    bgColorPreview.background = ContextCompat.getDrawable(bgColorPreview.context, R.drawable.round_drawable)
                    val bgColorDrawable = bgColorPreview.background as GradientDrawable
                    bgColorDrawable.setColor(color)
                    dialogLabelPreview.background = bgColorDrawable
                }
            })
        }
        // For non-pro users each tick is undone at once, so the group's expanded flag always ends
        // up false.
        if (!AppUtils.isProVersion) changeSublabels.setOnClickListener {
            changeSublabels.isChecked = false
            UpgradeToProDialogFragment.newInstance().show(activity!!.supportFragmentManager, "upgradeToPro")
        }
        /* check if item has children (assume it is parent) */
        val children = ArrayList<LabelInfo>()
        // The scan expects children to sit directly after their parent in the shown list, and it
        // stops at the first row that does not start with "name/". Example: "Work" at row 3 in
        // [..., "Work", "Work/A", "Work/A/B", "Workshop"] collects A and A/B; "Workshop" is
        // excluded by the slash.
        var i = adapter.selectedPosition + 1
        val size = adapter.labels.size
        while (i < size) {
            val child = adapter.labels[i]
            if (!child.labelName!!.startsWith(label.labelName + "/")) break
            Logger.logDebug(LabelsListFragment::class.java.simpleName, "Label name: " + child.labelName + " at position: " + i)
            children.add(child)
            i++
        }
        // Without a group, the checkbox keeps its layout visibility and only this label is sent
        // for editing.
        val group = if (children.size > 0 || label.isHidden) LabelGroup(label.labelName!!, label, children) else null
        if (group != null) setVisibility(VISIBLE, changeSublabels)
        // A blank name makes Edit do nothing, and Cancel ends the action mode.
        DialogHelper.showEditTextDialog(requireActivity(), dialogView, "Edit label", "Edit", "Cancel",
                { _, _ ->
                    if (!TextUtils.isEmpty(editText.text.toString().trim { it <= ' ' })) {
                        // The name is trimmed of spaces and control characters, as the emptiness
                        // check above is.
                        val changedName = editText.text.toString().trim { it <= ' ' }
                        label.labelName = changedName
                        label.textColor = selectedTextColor
                        label.backgroundColor = selectedBgColor
                        // The group's expanded flag is reused to carry the checkbox state to
                        // startLabelEdit.
                        if (group != null) {
                            group.isExpanded = changeSublabels.isChecked
                            if (group.children != null) {
                                for (childLabel in group.children) {
                                    // The group holds the old name, so this is a literal
                                    // first-match replacement: when "Work" is renamed "Job",
                                    // "Work/A" becomes "Job/A".
                                    childLabel.labelName = childLabel.labelName!!.replaceFirst(group.parentName, label.labelName!!)
                                    if (group.isExpanded) {
                                        AnalyticsHelper.logSelectContent("labels", "edit color parent")
                                        childLabel.textColor = selectedTextColor
                                        childLabel.backgroundColor = selectedBgColor
                                    }
                                }
                            }
                        }
                        // The label is already changed in place, so the row shows the new values
                        // once updateLabelAt or updateLabelsAt notifies the adapter.
                        GmailWorkerActivity.startLabelEdit(requireActivity(), label, group, adapter.selectedPosition, 1984)
                    }
                }, { _, _ -> actionMode?.finish() })
    }

    /**
     * The stored flag stops setLabels from showing the education banner again.
     */
    private fun hideEducation() {
        AppPreferences.setEducation(true)
        setVisibility(GONE, binding.educationViewWrapper)
    }

    /**
     * When filterHidden is true, hidden labels are included; foldToParent chooses parents over the
     * full list. System labels are put in front. Example: false, true, true gives system labels
     * followed by the visible parents.
     */
    private fun updateAdapterList(filterHidden: Boolean, foldToParent: Boolean, filterSystem: Boolean) {
        if (labelSet == null)
            return
        val list = ArrayList<LabelInfo>()
        if (filterHidden) list.addAll(if (foldToParent) labelSet!!.parents else labelSet!!.labels) else list.addAll(if (foldToParent) labelSet!!.visibleParents else labelSet!!.visibleLabels)
        if (filterSystem) list.addAll(0, labelSet!!.system)
        adapter.labels = list
    }

    /**
     * Any valid position selects a label. NO_POSITION ends the mode, and onDestroyActionMode then
     * clears the selection.
     */
    private fun updateActionMode(position: Int) {
        // The label is read at adapter.selectedPosition, not at position.
        if (position != RecyclerView.NO_POSITION) selectedLabel = adapter.labels[adapter.selectedPosition]
        // An action mode is started only once. Later selections just update selectedLabel, and
        // NO_POSITION ends the mode.
        if (actionMode == null && position != RecyclerView.NO_POSITION) {
            actionMode = activity?.startActionMode(this)
            // The FAB stays shrunk while the mode is shown and is extended again in
            // onDestroyActionMode.
            activity?.findViewById<ExtendedFloatingActionButton>(R.id.fab)?.shrink()
        } else if (position == RecyclerView.NO_POSITION) actionMode?.finish()
    }

    /**
     * The chosen option's index picks the matching value, which is sent with no group, so only
     * this label is edited.
     */
    private fun showVisibilityDialog(label: LabelInfo) {
        AnalyticsHelper.logSelectContent("labels", "visibility click")
        val dialog = MaterialAlertDialogBuilder(requireActivity())
        dialog.setTitle("Label visibility")
        dialog.setItems(visibilityOptions) { _, option ->
            AnalyticsHelper.logSelectContent("labels", "visibility req")
            label.visibility = visibilityValues[option]
            GmailWorkerActivity.startLabelEdit(requireActivity(), label, null, adapter.selectedPosition, 1984)
        }
        dialog.show()
    }

    /**
     * The set is written only when present, and it is read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (labelSet != null) outState.putSerializable(STATE_LABELS_LIST, labelSet)
    }

    /**
     * Does nothing before the adapter exists. The mode ends first, because inserting a row shifts
     * the selected position. The scroll is posted so it runs after the recycler handles the
     * insert.
     */
    fun addLabel(label: LabelInfo) {
        if (::adapter.isInitialized) {
            updateActionMode(RecyclerView.NO_POSITION)
            adapter.addLabel(label)
            binding.labelsListRecycler.post {
                binding.labelsListRecycler.scrollToPosition(0)
            }
        }
    }

    /**
     * A restored set goes through setLabels, which rebuilds the adapter and applies the current
     * preferences.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.labelsListRecycler.layoutManager = LinearLayoutManager(activity)
        if (savedInstanceState != null) {
            labelSet = savedInstanceState.getSerializable(STATE_LABELS_LIST) as LabelSet?
            setLabels(labelSet)
        }
    }

    /**
     * Matching is a case-insensitive substring test on the full name. A null or empty filter
     * restores the preference-based list.
     */
    fun filterLabels(filter: String?) {
        if (filter == null || filter.isEmpty()) {
            setLabels(labelSet)
        } else {
            val list = ArrayList<LabelInfo>()
            if (labelSet != null) {
                // The filter runs on the list the options give, so a shorter filter finds again
                // what a longer one hid, and an empty filter restores it through setLabels.
                val shown = adapter.labels
                updateAdapterList(AppPreferences.isFilterHidden, AppPreferences.isFoldToParent, AppPreferences.isShowSystem)
                if (AppPreferences.isFoldToParent) list.addAll(adapter.labels.filterTo(ArrayList()) { it.labelName!!.toLowerCase().contains(filter.toLowerCase()) }) else list.addAll(adapter.labels.filterTo(ArrayList()) { it.labelName!!.toLowerCase().contains(filter.toLowerCase()) })
                // When nothing matches, the list shown before this call stays in place instead of
                // an empty list.
                adapter.labels = if (!list.isEmpty()) list else shown
            }
        }
    }

    /**
     * The preference is stored first, and the passed value is used directly for the rebuild.
     */
    fun setFoldToParent(foldToParent: Boolean) {
        AppPreferences.setFoldToParent(foldToParent)
        updateAdapterList(AppPreferences.isFilterHidden, foldToParent, AppPreferences.isShowSystem)
    }

    /**
     * NO_POSITION is ignored, so a delete with no known row changes nothing.
     */
    fun removeLabelAt(position: Int) {
        if (position != RecyclerView.NO_POSITION) adapter.removeLabel(position)
    }

    /**
     * A null set only stores null and keeps any previous adapter, and updateAdapterList then
     * returns early. A non-null set gets a new adapter, whose full list is replaced at once by the
     * preference-based one.
     */
    fun setLabels(labelSet: LabelSet?) {
        this.labelSet = labelSet
        if (!AppPreferences.isEducation) {
            setVisibility(VISIBLE, binding.educationViewWrapper)
            binding.dismissEducation.setOnClickListener { hideEducation() }
        }
        if (this.labelSet != null) {
            adapter = LabelListAdapter(this.labelSet!!.labels, this)
            binding.labelsListRecycler.adapter = adapter
        }
        updateAdapterList(AppPreferences.isFilterHidden, AppPreferences.isFoldToParent, AppPreferences.isShowSystem)
    }

    /**
     * True means hidden labels are shown, which is the same sense as filterHidden in
     * updateAdapterList.
     */
    fun setShowHidden(showHidden: Boolean) {
        AppPreferences.setFilterHidden(showHidden)
        updateAdapterList(showHidden, AppPreferences.isFoldToParent, AppPreferences.isShowSystem)
    }

    /**
     * Stores the choice, then rebuilds with system labels put in front or left out.
     */
    fun setShowSystem(showSystem: Boolean) {
        AppPreferences.setShowSystem(showSystem)
        updateAdapterList(AppPreferences.isFilterHidden, AppPreferences.isFoldToParent, showSystem)
    }

    /**
     * Redraws the edited row and ends the action mode; NO_POSITION is ignored.
     */
    fun updateLabelAt(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position)
            updateActionMode(RecyclerView.NO_POSITION)
        }
    }

    /**
     * Redraws the parent and its children as one block. Example: a parent at row 3 with 2 children
     * refreshes rows 3 to 5, matching the contiguous scan in the edit dialog.
     */
    fun updateLabelsAt(position: Int, labelGroup: LabelGroup?) {
        if (position != RecyclerView.NO_POSITION && labelGroup != null) {
            adapter.notifyItemRangeChanged(position, labelGroup.children.size + 1)
            updateActionMode(RecyclerView.NO_POSITION)
        }
    }

    /**
     * The label's iconName is opened as a URL. A null value is taken to mean the label is not
     * synced yet, and a missing handler app shows a message instead.
     */
    override fun onLabelClicked(position: Int) {
        if (actionMode != null) return
        try {
            val uri = adapter.labels[position].iconName
            if (uri != null) AppUtils.openUrl(requireContext(), uri) else
                Snackbar.make(activity!!.findViewById(R.id.main_root), "New label, please manually sync Gmail application data or wait for periodic sync.", Snackbar.LENGTH_LONG).show()
        } catch (e: ActivityNotFoundException) {
            Snackbar.make(activity!!.findViewById(R.id.main_root), "Gmail application is not installed on your device.", Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onLabelIconClicked(position: Int) {
        hideEducation()
        updateActionMode(position)
    }

    /**
     * Attaches this fragment as listener each time a picker is attached, including pickers
     * restored after recreation.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is CategoryPickerSheet) childFragment.setListener(this)
    }

    override fun onLabelLongClicked(position: Int) {
        hideEducation()
        updateActionMode(position)
    }

    /**
     * The id "noParent" moves the label to the top level. Otherwise the leaf is placed under the
     * chosen name: "Work/Alpha" with "Home" becomes "Home/Alpha". The mode ends in every case.
     */
    override fun onLabelChosen(labelType: Int, name: String, id: String) {
        if (selectedLabel != null) {
            Logger.logDebug(tagOf(this), "Changing parent for " + selectedLabel!!.labelName + " to " + name)
            AnalyticsHelper.logSelectContent("labels", "change parent req")
            if (id == "noParent") selectedLabel!!.labelName = selectedLabel!!.labelName?.substringAfterLast("/") else selectedLabel!!.labelName = name + "/" + selectedLabel!!.labelName?.substringAfterLast("/")
            GmailWorkerActivity.startLabelEdit(requireActivity(), selectedLabel!!, null, adapter.selectedPosition, 1984)
        }
        actionMode?.finish()
    }

    /**
     * Known items keep the mode open so the dialog can still read the selection. Cancel or a later
     * row update ends it; unknown items end it here.
     */
    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_delete -> {
                showDeleteLabelDialog(adapter.labels[adapter.selectedPosition])
                return true
            }
            R.id.action_edit_label -> {
                showEditLabelDialog(adapter.labels[adapter.selectedPosition])
                return true
            }
            R.id.action_parent_label -> {
                openChangeParent(adapter.labels[adapter.selectedPosition])
                return true
            }
            R.id.action_visibility -> {
                showVisibilityDialog(adapter.labels[adapter.selectedPosition])
                return true
            }
            else -> {
            }
        }
        actionMode.finish()
        return false
    }

    /**
     * The visibility item shows the action it will offer: a label shown now gets the "off" icon,
     * and any other value gets the "on" icon.
     */
    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        actionMode.menuInflater.inflate(R.menu.menu_action_label, menu)
        val label = adapter.labels[adapter.selectedPosition]
        val item = actionMode.menu.findItem(R.id.action_visibility)
        if ("labelShow" == label.visibility) item.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_visibility_off, null) else item.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_visibility_on, null)
        return true
    }

    /**
     * Resets the mode, the adapter's selection and selectedLabel, so the next selection starts a
     * new mode.
     */
    override fun onDestroyActionMode(actionMode: ActionMode) {
        this.actionMode = null
        adapter.clearSelection()
        selectedLabel = null
        activity?.findViewById<ExtendedFloatingActionButton>(R.id.fab)?.extend()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLabelsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returning false leaves the menu as it was built in onCreateActionMode.
     */
    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean = false

    companion object {
        private const val STATE_LABELS_LIST = "com.ixvinix.glabels.ui.fragment.LabelsListFragment.STATE_LABELS_LIST"
        /**
         * The option texts and visibilityValues must stay the same length and in the same order,
         * since the dialog's index selects the value.
         */
        private val visibilityOptions = arrayOf(GLabels.application.getString(R.string.label_visibility_show), GLabels.application.getString(R.string.label_visibility_show_unread), GLabels.application.getString(R.string.label_visibility_hide))
        private val visibilityValues = arrayOf("labelShow", "labelShowIfUnread", "labelHide")
    }
}
