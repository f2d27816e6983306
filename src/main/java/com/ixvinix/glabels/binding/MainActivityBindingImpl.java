/*
 * Resolves the main activity layout into its ActivityMainBinding fields and passes binding work on
 * to an included rate_view binding. mapBindings fills eleven slots: sIncludes puts the include in
 * slot 2 under the content wrapper in slot 1, and sViewsWithIds supplies slots 3 to 10.
 * invalidateAll, executeBindings and hasPendingBindings each act on this object's flag and then on
 * rateWrapper.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class MainActivityBindingImpl extends ActivityMainBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout contentWrapper;
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // Registers one include inside the view at slot 1: the rate_view layout, whose binding
        // goes into slot 2.
        sIncludes.setIncludes(1, new String[]{"rate_view"}, new int[]{2}, new int[]{R.layout.rate_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.account_icon, 4);
        sViewsWithIds.put(R.id.app_title, 5);
        sViewsWithIds.put(R.id.fragment, 6);
        sViewsWithIds.put(R.id.fragment_filters, 7);
        sViewsWithIds.put(R.id.fab, 8);
        sViewsWithIds.put(R.id.adView, 9);
        sViewsWithIds.put(R.id.navigation, 10);
    }

    public MainActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, where the other bindings pass 0. Slot 0 is the
        // CoordinatorLayout root, and slot 2 is cast to a RateViewBinding, not to a view.
        super(bindingComponent, root, 1
                , (ImageView) bindings[4]
                , (AdView) bindings[9]
                , (TextView) bindings[5]
                , (ExtendedFloatingActionButton) bindings[8]
                , (FrameLayout) bindings[6]
                , (FrameLayout) bindings[7]
                , (CoordinatorLayout) bindings[0]
                , (BottomNavigationView) bindings[10]
                , (RateViewBinding) bindings[2]
                , (Toolbar) bindings[3]
        );
        // Clears the tags of the superclass's coordinator field and of the content wrapper from
        // slot 1, once both have been mapped.
        this.coordinator.setTag(null);
        this.contentWrapper = (LinearLayout) bindings[1];
        this.contentWrapper.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding after the local flags are cleared, outside the lock.
        ViewDataBinding.executeBindingsOn(this.rateWrapper);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the included layout also counts, so this can return true even when
        // the local flag is 0.
        if (this.rateWrapper.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidates the included binding before requesting this rebind, so both are dirty by the
        // time it runs.
        this.rateWrapper.invalidateAll();
        // rebinds
        requestRebind();
    }
}
