/*
 * Turns an inflated color item view tree into a ColorItemBinding and tracks whether a rebind is
 * pending. The public constructor maps the tree into a three-slot array, and the private
 * constructor casts the slots into the base fields. invalidateAll sets a flag word,
 * executeBindings clears it and hasPendingBindings tests it, each under the instance lock.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

public class ColorItemBindingImpl extends ColorItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each listed id to its slot in the bindings array, here slots 1 and 2; slot 0 goes to
     * the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final FrameLayout rootLayout;
    /**
     * Starts at -1 with every bit set, but the constructor's invalidateAll replaces it with 0x1
     * straight away.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.color_view, 1);
        sViewsWithIds.put(R.id.selected_color_view, 2);
    }

    public ColorItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 1, matched by color_view, becomes colorLabel, and slot 2, matched by
     * selected_color_view, becomes colorIcon. A view of another type in either slot makes its cast
     * throw ClassCastException.
     */
    private ColorItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (AppCompatImageView) bindings[2]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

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
