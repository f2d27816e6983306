/*
 * Exposes the two text views of a filter list item, an action view and a criteria view, as final
 * fields that a subclass fills at construction.
 */
package com.ixvinix.glabels.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class FilterItemBinding extends ViewDataBinding {

    public final AppCompatTextView filterAction;

    public final AppCompatTextView filterCriteria;

    /**
     * Expects the action view before the criteria view. Both share one type, so swapped arguments
     * would compile and cross the two fields.
     */
    protected FilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView filterAction
            , AppCompatTextView filterCriteria
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterAction = filterAction;
        this.filterCriteria = filterCriteria;
    }

}
