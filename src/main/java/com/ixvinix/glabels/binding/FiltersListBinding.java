/*
 * Ties the fragment_filters_list layout to a typed binding that holds its RecyclerView and an
 * empty-state text view. The three-argument inflate supplies the default binding component and
 * passes the parent and attach flag on to inflateInternal.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.glabels.R;

public abstract class FiltersListBinding extends ViewDataBinding {

    public final RecyclerView filtersListRecycler;

    public final AppCompatTextView filtersListEmpty;

    protected FiltersListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView filtersListEmpty
            , RecyclerView filtersListRecycler
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filtersListEmpty = filtersListEmpty;
        this.filtersListRecycler = filtersListRecycler;
    }

    /**
     * With attachToRoot false, the returned view is not added to root, and root only supplies
     * layout parameters.
     */
    public static FiltersListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FiltersListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast relies on inflateInternal returning the binding class tied to
        // fragment_filters_list.
        return (FiltersListBinding) inflateInternal(inflater, R.layout.fragment_filters_list, root, attachToRoot, bindingComponent);
    }
}
