/*
 * Resolves the filters list layout's root, its empty-state text and its RecyclerView into a
 * FiltersListBinding. A single flag word, guarded by the instance lock, records whether a rebind
 * is outstanding.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.glabels.R;

public class FiltersListBindingImpl extends FiltersListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.filters_list_empty, 1);
        sViewsWithIds.put(R.id.filters_list_recycler, 2);
    }

    public FiltersListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count of 3 sizes the array: slot 0 for the root layout, slot 1 for
        // filters_list_empty and slot 2 for filters_list_recycler.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FiltersListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Writes no value to any view. Running the bindings only zeroes the flags, so
     * hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Reads the flag under the same lock that invalidateAll uses to write it. Right after
     * construction, for example, the flag is 0x1 and this returns true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // rebinds
        requestRebind();
    }
}
