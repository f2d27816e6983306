/*
 * Concrete binding for sheet_filter_menu. mapBindings places the root LinearLayout in slot 0 and
 * four text views in slots 1 to 4, and the private constructor hands those to the parent's fields.
 * Nothing is written into the views, so invalidateAll, hasPendingBindings and executeBindings only
 * set, test and clear one flag under this object's lock.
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

public class SheetFilterMenuBindingImpl extends SheetFilterMenuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // filterCriteria is slot 1, filterAction slot 2, filterActionEdit slot 3 and
        // filterActionDelete slot 4. The constructor passes them as slots 2, 4, 3, 1 to follow the
        // parent's alphabetical parameters.
        sViewsWithIds.put(R.id.filter_criteria, 1);
        sViewsWithIds.put(R.id.filter_action, 2);
        sViewsWithIds.put(R.id.filter_action_edit, 3);
        sViewsWithIds.put(R.id.filter_action_delete, 4);
    }
    
    @NonNull
    private final LinearLayout mboundView0;

    public SheetFilterMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is one slot for the root plus four views with ids. Any slot number above 4 would need
        // this count raised too.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SheetFilterMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the -1 from the field initializer with 1 and requests a rebind straight away.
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
    /**
     * Clears the flag without touching any view, so a rebind only marks the binding clean.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
