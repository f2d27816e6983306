/*
 * Concrete binding for rate_view. mapBindings fills five slots, 0 for the root LinearLayout and 1
 * to 4 for the views with ids. The private constructor passes those four to the parent in the
 * parent's parameter order. No data is bound, so the dirty flag only records a pending rebind.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

public class RateViewBindingImpl extends RateViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow the views' order in the layout, so the constructor reads the title from 1,
        // the message from 2, the negative button from 3 and the positive button from 4. The
        // parent takes them in the order message, negative, positive, title.
        sViewsWithIds.put(R.id.rate_title, 1);
        sViewsWithIds.put(R.id.rate_message, 2);
        sViewsWithIds.put(R.id.rate_negative, 3);
        sViewsWithIds.put(R.id.rate_positive, 4);
    }
    
    @NonNull
    private final LinearLayout mboundView0;

    public RateViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RateViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, replacing the -1 set by the field initializer.
        invalidateAll();
    }
    // Non-zero while bindings are pending; set by invalidateAll() and cleared by executeBindings().
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
