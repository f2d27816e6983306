/*
 * Shows a bottom sheet summarising one mail filter, with actions to delete or edit it. newInstance
 * stores the filter as a Serializable and its list position in the arguments. onViewCreated reads
 * both back, fills the criteria and action text, and wires the two buttons, or closes the sheet at
 * once when either value is missing. Delete asks for confirmation before handing the filter id and
 * position to GmailWorkerActivity, while edit opens FilterDetailsActivity for a result and closes
 * the sheet. Each action is logged to analytics first.
 */
package com.ixvinix.glabels.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixvinix.glabels.binding.SheetFilterMenuBinding
import com.ixvinix.glabels.support.core.AnalyticsHelper
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.ui.activity.FilterDetailsActivity
import com.ixvinix.glabels.ui.activity.GmailWorkerActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FilterMenuSheet: BottomSheetDialogFragment() {

    companion object {
        private const val ARG_GFILTER_OBJECT =
                "com.ixvinix.glabels.ui.fragment.dialog.ARG_GFILTER_OBJECT"
        private const val ARG_GFILTER_POSITION =
                "com.ixvinix.glabels.ui.fragment.dialog.ARG_GFILTER_POSITION"

        fun newInstance(gFilter: MailFilter, position: Int) = FilterMenuSheet().apply {
            val arguments = Bundle()

            arguments.putSerializable(ARG_GFILTER_OBJECT, gFilter)
            arguments.putInt(ARG_GFILTER_POSITION, position)

            this.arguments = arguments
        }
    }

    private lateinit var binding: SheetFilterMenuBinding

    private fun showDeleteDialog(gFilter: MailFilter, position: Int) {
        AnalyticsHelper.logSelectContent("filters", "delete click")

        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setMessage("Do you want to delete this filter?")
        builder.setTitle("Delete filter")

        // Only the confirm button starts the delete; dismiss() here closes this sheet, while the
        // alert itself closes through the button's default behaviour.
        builder.setPositiveButton("Delete") { _, _ ->
            GmailWorkerActivity.startFilterDelete(
                requireActivity(), gFilter.filterId, position, 34)
            dismiss()
        }

        builder.setNegativeButton(android.R.string.cancel, NoOpClickListener)

        builder.show()
    }

    private fun startEditor(gFilter: MailFilter, position: Int) {
        AnalyticsHelper.logSelectContent("filters", "edit click")

        // startActivityForResult is called on the host activity rather than the fragment, so the
        // result with request code 79 arrives in the activity; nothing is started if the fragment
        // is detached.
        activity?.apply {
            startActivityForResult(Intent(this, FilterDetailsActivity::class.java)
                .putExtra("com.ixvinix.glabels.ui.activity.FilterDetailsActivity.EXTRA_FILTER_DTO", gFilter)
                .putExtra("com.ixvinix.glabels.ui.activity.FilterDetailsActivity.EXTRA_FILTER_POSITION", position),
                79)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gFilter = arguments?.getSerializable(ARG_GFILTER_OBJECT) as MailFilter?
        val position = arguments?.getInt(ARG_GFILTER_POSITION, -1)

        if (gFilter != null && position != null && position != -1) {
            binding.filterCriteria.text = gFilter.toMatchString()

            binding.filterAction.text = gFilter.toActionString()

            binding.filterActionDelete.setOnClickListener {
                showDeleteDialog(gFilter, position)
            }

            binding.filterActionEdit.setOnClickListener {
                startEditor(gFilter, position)
                dismiss()
            }
        } else {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetFilterMenuBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Lets the cancel button simply close the alert without further action.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) { }
    }
}
