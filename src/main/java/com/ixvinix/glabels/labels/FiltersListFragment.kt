/*
 * Shows a list of mail filters in a RecyclerView, or an empty-state view when there are none.
 * setFilters stores the full list and builds a new FilterAdapter over it. search narrows what the
 * adapter shows without changing the stored list, while applyFilter and removeFilterAt edit the
 * adapter's list directly. The stored list survives recreation through the instance state bundle,
 * and tapping a row opens a FilterMenuSheet. The adapter exists only after setFilters runs with a
 * non-null list, so the other methods need that call first.
 */
package com.ixvinix.glabels.labels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.support.core.AnalyticsHelper
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.binding.FiltersListBinding
import com.ixvinix.glabels.dialogs.adapters.FilterAdapter
import com.ixvinix.glabels.dialog.FilterMenuSheet

class FiltersListFragment : Fragment(), FilterAdapter.OnFilterClickListener {

    companion object {
        val lookupTable = HashMap<String, String>()
    }

    private lateinit var binding: FiltersListBinding
    private lateinit var adapter: FilterAdapter
    private var filters: ArrayList<MailFilter>? = null

    fun applyFilter(filter: MailFilter) {
        adapter.addFilter(filter)
        // The scroll is posted so it runs after the RecyclerView has processed the insertion.
        binding.filtersListRecycler.post { binding.filtersListRecycler.scrollToPosition(0) }
        binding.filtersListRecycler.visibility = View.VISIBLE
        binding.filtersListEmpty.visibility = View.GONE
    }

    fun search(query: String?) {
        if (query.isNullOrEmpty()) {
            // An empty or null query rebuilds the adapter from the stored full list, which undoes
            // any earlier narrowing.
            setFilters(filters)
        } else {
            val filtered = ArrayList<MailFilter>()
            if (filters != null) {
                // Narrows the stored filters to those with a field containing the query
                filters!!.filter {
                    listOf(
                            it.query,
                            it.negatedQuery,
                            it.from,
                            it.to,
                            it.subject)
                            .any {
                                // Null or empty fields are skipped and the match ignores case, so
                                // query "Inv" matches a subject of "Monthly invoice".
                                it.isNullOrEmpty().not() && it!!.toLowerCase().contains(query!!.toLowerCase())
                            }
                }.forEach { filtered.add(it) }
                // With no match, the adapter keeps whatever it showed before instead of an empty
                // list.
                if (filtered.isNotEmpty()) adapter.filters = filtered
            }
        }
    }

    fun removeFilterAt(position: Int) {
        if (position != RecyclerView.NO_POSITION)
            adapter.removeFilter(position)
        // This runs even when the position was NO_POSITION, so a list that is already empty still
        // switches to the empty view.
        if (adapter.filters.isNullOrEmpty()) {
            binding.filtersListRecycler.visibility = View.GONE
            binding.filtersListEmpty.visibility = View.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the full stored list, not the search-narrowed one. The key must match the one read
        // in onViewCreated.
        filters?.let { outState.putSerializable("com.ixvinix.glabels.ui.fragment.LabelsListFragment.STATE_FILTERS_LIST", it) }
    }

    fun setFilters(filters: ArrayList<MailFilter>?) {
        this.filters = filters
        if (filters.isNullOrEmpty()) {
            binding.filtersListRecycler.visibility = View.GONE
            binding.filtersListEmpty.visibility = View.VISIBLE
        }
        // A null list leaves the previous adapter in place, while an empty list still gets a fresh
        // adapter.
        this.filters?.let { adapter = FilterAdapter(it, this@FiltersListFragment).apply { binding.filtersListRecycler.adapter = this } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before setFilters may attach an adapter during restore.
        binding.filtersListRecycler.layoutManager = LinearLayoutManager(context)
        if (savedInstanceState != null) setFilters(
                (savedInstanceState.getSerializable("com.ixvinix.glabels.ui.fragment.LabelsListFragment.STATE_FILTERS_LIST")) as ArrayList<MailFilter>?)
    }

    override fun onFilterClicked(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            AnalyticsHelper.logSelectContent("filters", "item click")
            // The position indexes the adapter's current list, which may be a search result rather
            // than the stored list.
            val filter = adapter.filters[position]
            FilterMenuSheet.newInstance(filter, position)
                    .show(parentFragmentManager, "filterMenuSheet")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FiltersListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
