/*
 * Turns the inflated unread widget style tree into an UnreadWidgetStyleBinding. Slots 0 and 1 hold
 * two section layouts that have no listed id, and slots 2 to 8 come from the listed ids. The
 * private constructor keeps the sections in its own fields and hands the rest to the base class.
 * The dirty flag follows the usual lock-guarded set, clear and test cycle.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;
import com.ixvinix.glabels.ui.view.Preference;

public class UnreadWidgetStyleBindingImpl extends UnreadWidgetStyleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout labelSection;
    private final LinearLayout notificationSection;
    private long mDirtyFlags = -1;

    static {
        // Numbering starts at 2 because slots 0 and 1 are taken by the two sections, which have no
        // listed id.
        sViewsWithIds.put(R.id.label_name, 2);
        sViewsWithIds.put(R.id.pref_label_text_color, 3);
        sViewsWithIds.put(R.id.pref_label_textsize, 4);
        sViewsWithIds.put(R.id.pref_notif_show, 5);
        sViewsWithIds.put(R.id.pref_notif_text_color, 6);
        sViewsWithIds.put(R.id.pref_notif_bg_color, 7);
        sViewsWithIds.put(R.id.pref_notif_text_size, 8);
    }

    public UnreadWidgetStyleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private UnreadWidgetStyleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes slot 7 (pref_notif_bg_color) before slots 5 and 6, because the base constructor
        // takes that view fourth.
        super(bindingComponent, root, 0
                , (EditText) bindings[2]
                , (Preference) bindings[3]
                , (Preference) bindings[4]
                , (Preference) bindings[7]
                , (Preference) bindings[5]
                , (Preference) bindings[6]
                , (Preference) bindings[8]
        );
        // Both sections have their tags reset to null after mapping, slot 0 first and then slot 1.
        this.labelSection = (LinearLayout) bindings[0];
        this.labelSection.setTag(null);
        this.notificationSection = (LinearLayout) bindings[1];
        this.notificationSection.setTag(null);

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
