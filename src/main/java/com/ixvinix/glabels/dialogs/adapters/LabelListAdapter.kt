/*
 * Lists labels with a single-selection mode: a long press on a row or a tap on its icon selects or
 * deselects it, and plain taps are passed on as clicks. The selected index lives in
 * selectedPosition, which the adapter and its holders share. toggleSelection updates it and
 * rebinds the old and new rows, and onBindViewHolder paints the selected row with a highlight
 * color. addLabel and removeLabel reset the selection before shifting rows, since a stored index
 * would then point at another label. Listener callbacks receive adapter positions, and NO_POSITION
 * means nothing is selected.
 */
package com.ixvinix.glabels.dialogs.adapters

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.R
import com.ixvinix.glabels.UiUtils
import com.ixvinix.glabels.binding.LabelItemBinding
import com.ixvinix.glabels.data.LabelContract
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.support.core.Logger
import com.ixvinix.glabels.util.AppUtils
import java.util.ArrayList

class LabelListAdapter(data: ArrayList<LabelInfo>, private val listener: OnLabelActionListener, val showProBadges: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the list redraws every row; the selection index is left as it is.
     */
    var labels: ArrayList<LabelInfo> = data
        set(labels) {
            field = labels
            notifyDataSetChanged()
        }

    /**
     * Index into labels of the selected row, or RecyclerView.NO_POSITION when none is selected.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    fun addLabel(label: LabelInfo) {
        clearSelection()
        labels.add(0, label)
        notifyItemInserted(0)
        notifyItemChanged(0)
    }

    fun clearSelection() {
        // Rebinds the previously selected row so its highlight is removed before the index is
        // cleared.
        notifyItemChanged(selectedPosition)
        selectedPosition = RecyclerView.NO_POSITION
    }

    fun removeLabel(position: Int) {
        selectedPosition = RecyclerView.NO_POSITION
        labels.removeAt(position)
        notifyItemRemoved(position)
        notifyItemChanged(position)
        // Reports NO_POSITION through the long-click callback so the listener learns that the
        // selection is gone.
        listener.onLabelLongClicked(selectedPosition)
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val label = labels[position]

        val holder = viewHolder as LabelViewHolder

        holder.bind(label)
        // Each bind sets the background in both cases, because a recycled row may still carry the
        // highlight of the row it showed before.
        if (selectedPosition == position) {
            holder.binding.root.setBackgroundColor(AppUtils.resolveThemeColor(holder.binding.root.context, R.attr.selectedColor))
        } else {
            holder.binding.root.setBackgroundColor(AppUtils.resolveThemeColor(holder.binding.root.context, R.attr.screenBackground))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LabelViewHolder(DataBindingUtil
            .inflate(
                inflater, R.layout.label_list_item,
                parent,
                false
            ))
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    interface OnLabelActionListener {
        fun onLabelClicked(position: Int)
        fun onLabelLongClicked(position: Int)
        fun onLabelIconClicked(position: Int)
    }

    inner class LabelViewHolder(val binding: LabelItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnLongClickListener, View.OnClickListener {
        init {
            binding.root.setOnLongClickListener(this)
            binding.root.setOnClickListener(this)
            binding.labelIcon.setOnClickListener(this)
        }

        override fun onLongClick(view: View): Boolean {
            // Only a change of selection is reported, and deselecting reports NO_POSITION. The
            // long press is always consumed by returning true, so no plain click follows it.
            toggleSelection().let {
                if (it) {
                    listener.onLabelLongClicked(selectedPosition)
                }
                return true
            }
        }

        /**
         * Returns false only when a "system" label was tapped. Such a label is never selected, and
         * the previous selection stays.
         */
        private fun toggleSelection(): Boolean {
            val prevSelected = selectedPosition
            // if it's already selected, let's toggle
            selectedPosition = if (selectedPosition != adapterPosition) {
                adapterPosition
            } else {
                RecyclerView.NO_POSITION
            }
            if (selectedPosition != RecyclerView.NO_POSITION) {
                // system labels can't be selected
                if (!labels[selectedPosition].canonicalName.equals("system")) {
                    Logger.logDebug(
                        UiUtils.tagOf(this),
                        "prevSelected $prevSelected selectedPosition $selectedPosition"
                    )
                    notifyItemChanged(prevSelected)
                    notifyItemChanged(adapterPosition)
                    return true
                }
                // Restoring the old index undoes the tentative change, and no rows are rebound.
                selectedPosition = prevSelected
                return false
            }
            Logger.logDebug(UiUtils.tagOf(this), "prevSelected $prevSelected selectedPosition $selectedPosition")
            notifyItemChanged(prevSelected)
            notifyItemChanged(adapterPosition)
            return true
        }

        fun bind(label: LabelInfo) {
            // The icon shows the first character of the name, so labelName must be non-null and
            // non-empty.
            binding.labelIcon.text = label.labelName!!.substring(0..0)

            // For example, with no unread messages, 10 messages, folding on and position 2, the
            // details read "Messages: 10, Sublabels: 2".
            val details = if (label.unreadCount > 0) {
                "Unread: ${label.unreadCount}, "
            } else {
                ""
            } + "Messages: ${label.messageCount}" +
            if(AppPreferences.isFoldToParent && label.position > 0){
                ", Sublabels: ${label.position}"
            }
            else ""

            binding.labelDetails.text = details

            // Labels that AppUtils.isEmptyLabel marks as empty get fixed text and fill colors
            // instead of the label's own.
            if (AppUtils.isEmptyLabel(label)) {
                binding.labelIcon.setTextColor(-8947849)
            } else {
                binding.labelIcon.setTextColor(label.textColor)
            }

            if (AppUtils.isEmptyLabel(label)) {
                (binding.labelIcon.background as GradientDrawable).setColor(-2236963)
            } else {
                (binding.labelIcon.background as GradientDrawable).setColor(label.backgroundColor)
            }

            // && binds tighter than ||, so the name is shown plainly for "labelShow", or for
            // "labelShowIfUnread" when there are unread messages. Any other visibility gets the "
            // (hidden)" suffix and the subtitle color.
            if ("labelShow" == label.visibility || "labelShowIfUnread" == label.visibility && label.unreadCount > 0) {
                binding.labelName.text = label.labelName
                binding.labelName.setTextColor(AppUtils.resolveThemeColor(binding.labelName.context, R.attr.titleColor))
            } else {
                binding.labelName.text = "${label.labelName} (hidden)"
                binding.labelName.setTextColor(AppUtils.resolveThemeColor(binding.labelName.context, R.attr.subtitleColor))
            }

            // accountName is only read when badges are wanted and the app is not the pro version.
            // The else branch clears any drawables a recycled row may still carry.
            if (showProBadges && !AppUtils.isProVersion && LabelContract.LabelSpecCheck.requiresPro(label.accountName!!)) {
                UiUtils.setDrawables(binding.labelName, 0, 0, R.drawable.ic_pro, 0)
            } else {
                UiUtils.setDrawables(binding.labelName, 0, 0, 0, 0)
            }

        }

        override fun onClick(view: View) {
            // A tap on the icon of a system label cannot select it, so it falls back to a plain
            // click on that row.
            if (view.id == R.id.label_icon) {
                if (toggleSelection()) {
                    listener.onLabelIconClicked(selectedPosition)
                } else {
                    listener.onLabelClicked(adapterPosition)
                }
            } else {
                listener.onLabelClicked(adapterPosition)
            }
        }
    }
}
