/*
 * Shows a bottom sheet list of labels or categories and reports the chosen row to a listener.
 * newInstance packs a type and an optional label name into the arguments. onCreateView inflates
 * the binding, then onViewCreated reads the type, shows a title for type 2, and fills the list
 * from either the label lookup table or the category names. A tapped row reaches onLabelSelected
 * through the adapter, which forwards the type, display name and identifier to the listener and
 * closes the sheet.
 */
package com.ixvinix.glabels.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.LabelCategorySheetBinding
import com.ixvinix.glabels.filter.model.LabelIdentity
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.dialogs.adapters.LabelSelectAdapter
import com.ixvinix.glabels.labels.FiltersListFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A [BottomSheetDialogFragment] that displays a list of categories / labels
 * for the user to choose.
 */
class CategoryPickerSheet : BottomSheetDialogFragment(), LabelSelectAdapter.OnLabelSelectListener {

    companion object {
        private const val ARG_LABEL_TYPE =
                "com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment.ARG_LABEL_TYPE"
        private const val ARG_LABEL_NAME =
                "com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment.ARG_LABEL_NAME"

        /**
         * labelName is stored only when given, so a missing name reads back as null when the title
         * is built.
         */
        fun newInstance(labelType: Int, labelName: String? = null) = CategoryPickerSheet().apply {
            val arguments = Bundle()

            arguments.putInt(ARG_LABEL_TYPE, labelType)

            if (labelName != null) {
                arguments.putString(ARG_LABEL_NAME, labelName)
            }

            this.arguments = arguments
        }
    }

    /**
     * Provides access to the ViewBinding instance for this fragment.
     */
    private lateinit var binding: LabelCategorySheetBinding

    private lateinit var adapter: LabelSelectAdapter

    /**
     * Set by onAttach when the host context implements the interface, or by setListener; it must
     * be set before a row is tapped, since reading an unset lateinit property throws.
     */
    private lateinit var listener: OnLabelChosenListener

    /**
     * Stays -1 until onViewCreated replaces it with the argument value, or with 0 when no
     * arguments were passed.
     */
    private var labelType = -1

    private val labels = ArrayList<LabelIdentity>()

    interface OnLabelChosenListener {
        fun onLabelChosen(labelType: Int, displayName: String, identifier: String)
    }

    fun setListener(listener: OnLabelChosenListener) {
        this.listener = listener
    }

    private fun populateLabels() {
        // Types 0 and 2 list the user's labels, any other type lists the categories
        if (labelType == 0 || labelType == 2) {
            labels += FiltersListFragment.lookupTable.map { entry ->
                LabelIdentity(entry.key, entry.value)
            }

            if (labels.size > 1) {
                labels.sortWith(LabelComparator())
            }

            // When picking a parent label, offer "no parent" as the first entry
            if (labelType == 2) {
                labels.add(
                    0, LabelIdentity("noParent",
                        getString(R.string.no_parent_label)))
            }
        } else {
            labels += MailFilter.categoryNames.map { (key, value) ->
                LabelIdentity(key, value)
            }
        }

        with(binding.listRecycler) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CategoryPickerSheet.context)
            // Inside with, the unqualified adapter is the RecyclerView's property, so this line
            // keeps the fragment's own reference and the next line attaches it to the list.
            this@CategoryPickerSheet.adapter = LabelSelectAdapter(labels, this@CategoryPickerSheet)
            adapter = this@CategoryPickerSheet.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        labelType = arguments?.getInt(ARG_LABEL_TYPE, 0) ?: 0

        if (labelType == 2) {
            val labelName = arguments?.getString(ARG_LABEL_NAME, null)
            with(binding.title) {
                visibility = View.VISIBLE
                text = getString(R.string.choose_parent_label, labelName)
            }
        }

        // Runs after labelType is read because the branch in populateLabels depends on it, and
        // after onCreateView so that binding is already initialised.
        populateLabels()
    }

    override fun onLabelSelected(label: LabelIdentity) {
        listener.onLabelChosen(labelType, label.displayName, label.identifier)
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnLabelChosenListener) { listener = context }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LabelCategorySheetBinding.inflate(inflater, container, false)

        return binding.root
    }

    private class LabelComparator : Comparator<LabelIdentity> {
        override fun compare(first: LabelIdentity, second: LabelIdentity): Int {
            // This is natural, case-sensitive String ordering; for example "Zeta" sorts before
            // "alpha" because uppercase letters have lower code points.
            return compareValues(first.displayName, second.displayName)
        }
    }
}
