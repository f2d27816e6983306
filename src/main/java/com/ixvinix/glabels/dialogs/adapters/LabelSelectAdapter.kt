/*
 * Shows a plain list of label display names and reports the LabelIdentity of a tapped row to an
 * OnLabelSelectListener. Holders look up their label at click time, from the shared list by
 * adapter position, rather than storing it in bind. No selection state is kept, and every row gets
 * the same screen background.
 */
package com.ixvinix.glabels.dialogs.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.LabelSelectItemBinding
import com.ixvinix.glabels.filter.model.LabelIdentity
import com.ixvinix.glabels.util.AppUtils
import java.util.ArrayList

class LabelSelectAdapter(data: ArrayList<LabelIdentity>,
                         private val listener: OnLabelSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter is private, so callers can read and change the list's contents but cannot replace
     * the list. Contents changed from outside need a matching notify call before the rows update.
     */
    var labels: ArrayList<LabelIdentity> = data
        private set

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val label = labels[position]

        val holder = viewHolder as LabelSelectViewHolder
        holder.bind(label)
        // The background is set on every bind so a recycled row always shows the screen
        // background.
        holder.binding.root.setBackgroundColor(AppUtils.resolveThemeColor(holder.binding.root.context, R.attr.screenBackground))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LabelSelectViewHolder(DataBindingUtil
            .inflate(
                inflater, R.layout.label_select_list_item,
                parent,
                false
            ))
    }

    override fun getItemViewType(position: Int): Int {
        // This only return one view type,
        // but you might have different view type based on the item you are showing
        return 0
    }

    interface OnLabelSelectListener {
        fun onLabelSelected(label: LabelIdentity)
    }

    inner class LabelSelectViewHolder(val binding: LabelSelectItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(label: LabelIdentity) {
            binding.labelName.text = label.displayName
        }

        override fun onClick(view: View) {
            val label: LabelIdentity = labels[adapterPosition]
            listener.onLabelSelected(label)
        }
    }
}
