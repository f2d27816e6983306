/*
 * Resolves the widget configuration screen into a WidgetConfigurationBinding. mapBindings fills
 * five slots, with the CoordinatorLayout root in slot 0 and four child views after it, and the
 * private constructor casts them into place. A lock-guarded flag records whether a rebind is still
 * pending.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.glabels.R;

public class WidgetConfigurationBindingImpl extends WidgetConfigurationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final CoordinatorLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        // The toolbar, account switch, account text and labels list take slots 1 to 4; the
        // CoordinatorLayout root takes slot 0.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.account_switch, 2);
        sViewsWithIds.put(R.id.widget_account, 3);
        sViewsWithIds.put(R.id.labels_list_recycler, 4);
    }

    public WidgetConfigurationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots follow from the root plus four ids. The count must cover the highest slot
        // number listed above, or the array is too short.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WidgetConfigurationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[2]
                , (RecyclerView) bindings[4]
                , (Toolbar) bindings[1]
                , (AppCompatTextView) bindings[3]
        );
        // The root stays private here, while the base class only sees the four child views.
        this.rootLayout = (CoordinatorLayout) bindings[0];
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

    /**
     * Returns true from construction until the first executeBindings, because the constructor's
     * invalidateAll leaves the flag at 0x1.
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
