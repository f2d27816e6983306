/*
 * Gives the sheet_label_category_select layout a typed binding with its title text view and list
 * RecyclerView. The static inflate methods create the view tree and return the matching binding.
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

public abstract class LabelCategorySheetBinding extends ViewDataBinding {

    public final RecyclerView listRecycler;

    public final AppCompatTextView title;

    /**
     * Takes the RecyclerView before the title, and stores both without any check.
     */
    protected LabelCategorySheetBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RecyclerView listRecycler
            , AppCompatTextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listRecycler = listRecycler;
        this.title = title;
    }

    /**
     * Convenience form that supplies the default component from DataBindingUtil and leaves the
     * parent and attach flag to the caller.
     */
    public static LabelCategorySheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelCategorySheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (LabelCategorySheetBinding) inflateInternal(inflater, R.layout.sheet_label_category_select, root, attachToRoot, bindingComponent);
    }
}
