/*
 * Resolves the label color dialog's root and nine child views into a LabelColorDialogBinding.
 * mapBindings fills a ten-slot array, the private constructor reorders the slots into the base
 * parameters, and the lock-guarded dirty flag follows the usual set, clear and test cycle.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

public class LabelColorDialogBindingImpl extends LabelColorDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.label_text_color_wrapper, 1);
        sViewsWithIds.put(R.id.label_text_color, 2);
        sViewsWithIds.put(R.id.label_background_color_wrapper, 3);
        sViewsWithIds.put(R.id.label_background_color, 4);
        sViewsWithIds.put(R.id.label_preview, 5);
        sViewsWithIds.put(R.id.label_change_sublables, 6);
        sViewsWithIds.put(R.id.dialog_parent, 7);
        sViewsWithIds.put(R.id.dialog_edit_text, 8);
        sViewsWithIds.put(R.id.dialog_tip, 9);
    }

    public LabelColorDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots hold the root plus the nine listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    /**
     * Reorders the slots into the base constructor's parameter order; for example, slot 8
     * (dialog_edit_text) comes first and slot 1 (label_text_color_wrapper) comes last.
     */
    private LabelColorDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EditText) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[3]
                , (CheckBox) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Leaves the flag at 0x1 and schedules a rebind; no view value changes when that rebind
        // runs.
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
