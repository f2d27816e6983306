package com.ixvinix.glabels.dialogs.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.FilterItemBinding
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.util.AppUtils
import java.util.ArrayList

/**
 * inverted is accepted but not stored or used anywhere in this class.
 */
class FilterAdapter(data: ArrayList<MailFilter>,
                    private val listener: OnFilterClickListener,
                    inverted: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list triggers a full refresh. Changing the existing list in place does not,
     * so use addFilter and removeFilter for that.
     */
    var filters: ArrayList<MailFilter> = data
        set(filters) {
            field = filters
            notifyDataSetChanged()
        }

    fun addFilter(filter: MailFilter) {
        // New filters go to the top.
        filters.add(0, filter)
        notifyItemInserted(0)
        // The extra change notice also rebinds row 0.
        notifyItemChanged(0)
    }

    /**
     * position must be a valid index into filters, or removeAt throws.
     */
    fun removeFilter(position: Int) {
        filters.removeAt(position)
        notifyItemRemoved(position)
        // The extra change notice rebinds the row that moved into this position. If it was the
        // last row, it points past the end.
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val filter = filters[position]

        val holder = viewHolder as FilterViewHolder
        holder.bind(filter)
        holder.binding.root.setBackgroundColor(AppUtils.resolveThemeColor(holder.binding.root.context, R.attr.screenBackground))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FilterViewHolder(DataBindingUtil
            .inflate(
                inflater, R.layout.filter_list_item,
                parent,
                false
            ))
    }

    override fun getItemViewType(position: Int): Int {
        // This only return one view type,
        // but you might have different view type based on the item you are showing
        return 0
    }

    interface OnFilterClickListener {
        fun onFilterClicked(position: Int)
    }

    inner class FilterViewHolder(val binding: FilterItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(filter: MailFilter) {
            binding.filterCriteria.text = filter.toMatchString()
            binding.filterAction.text = filter.toActionString()
        }

        override fun onClick(view: View) {
            // The listener gets a position rather than a filter, so it must index the same filters
            // list. The position can be NO_POSITION during layout changes.
            listener.onFilterClicked(adapterPosition)
        }
    }
}
