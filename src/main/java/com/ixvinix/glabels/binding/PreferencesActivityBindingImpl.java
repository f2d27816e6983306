/*
 * Maps the inflated preferences screen into PreferencesActivityBinding. Eight slots are filled,
 * the root CoordinatorLayout in slot 0 and seven listed ids in slots 1 to 7, and then cast into
 * the base fields. There is no private root field; the root is reached through the public
 * coordinatorLayout field.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;
import com.ixvinix.glabels.ui.view.Preference;
import com.google.android.gms.ads.AdView;

public class PreferencesActivityBindingImpl extends PreferencesActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        // The four Preference rows take slots 3 to 6 in screen order: dark theme, feedback,
        // restore purchase and about.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.prefs_wrapper, 2);
        sViewsWithIds.put(R.id.pref_dark_theme, 3);
        sViewsWithIds.put(R.id.pref_feedback, 4);
        sViewsWithIds.put(R.id.pref_restore_purchase, 5);
        sViewsWithIds.put(R.id.pref_about, 6);
        sViewsWithIds.put(R.id.adView, 7);
    }

    public PreferencesActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PreferencesActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is passed as coordinatorLayout, so the base field doubles as this
        // binding's root reference.
        super(bindingComponent, root, 0
                , (AdView) bindings[7]
                , (CoordinatorLayout) bindings[0]
                , (Preference) bindings[6]
                , (Preference) bindings[3]
                , (Preference) bindings[4]
                , (Preference) bindings[5]
                , (LinearLayout) bindings[2]
                , (Toolbar) bindings[1]
        );
        // Clears the root's tag through the inherited field, which the super call has just
        // assigned.
        this.coordinatorLayout.setTag(null);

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

    /**
     * Sets 0x1 whatever the previous value was, so repeated calls leave the same flag word.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // rebinds
        requestRebind();
    }
}
