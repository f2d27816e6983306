/*
 * Concrete binding for activity_filter_details that finds the layout's views by id and passes them
 * to the abstract parent's fields. A static id-to-slot table drives ViewDataBinding.mapBindings.
 * That call fills an array with the root CoordinatorLayout in slot 0 and the views with ids in
 * slots 1 to 22, and the private constructor casts those slots into the parent's parameters. No
 * values are written into the views, so the dirty-flag methods only track whether a rebind is
 * pending.
 */
package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

public class ActivityFilterDetailsBindingImpl extends ActivityFilterDetailsBinding  {

    /**
     * No included layouts are mapped, so none of them gets a binding of its own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot numbers must stay unique and below
     * the count passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.field_from, 2);
        sViewsWithIds.put(R.id.field_to, 3);
        sViewsWithIds.put(R.id.field_subject, 4);
        sViewsWithIds.put(R.id.field_has_words, 5);
        sViewsWithIds.put(R.id.field_negative, 6);
        sViewsWithIds.put(R.id.field_size, 7);
        sViewsWithIds.put(R.id.field_has_attachments, 8);
        sViewsWithIds.put(R.id.field_no_chats, 9);
        sViewsWithIds.put(R.id.field_forward_to, 10);
        sViewsWithIds.put(R.id.button_add_label, 11);
        sViewsWithIds.put(R.id.field_apply_label, 12);
        sViewsWithIds.put(R.id.button_add_category, 13);
        sViewsWithIds.put(R.id.field_categorize, 14);
        sViewsWithIds.put(R.id.field_archive, 15);
        sViewsWithIds.put(R.id.field_mark_read, 16);
        sViewsWithIds.put(R.id.field_star, 17);
        sViewsWithIds.put(R.id.field_delete, 18);
        sViewsWithIds.put(R.id.field_spam, 19);
        sViewsWithIds.put(R.id.field_as_important, 20);
        sViewsWithIds.put(R.id.field_not_important, 21);
        // Slot 22 is the highest, which is why mapBindings is asked for 23 slots: 22 views with
        // ids plus the root in slot 0.
        sViewsWithIds.put(R.id.adView, 22);
    }
    
    @NonNull
    private final CoordinatorLayout mboundView0;

    public ActivityFilterDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and returns the filled array, which the private
        // constructor then unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityFilterDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the slot given in sViewsWithIds. For example, adView is put
        // at 22 and read from bindings[22], and fieldFrom is put at 2 and passed as the tenth view
        // argument. A wrong index gives a ClassCastException or the wrong view in a field.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[22]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[15]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[9]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[21]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[19]
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // The root is kept separately as slot 0. Its tag is cleared after mapping, and then
        // setRootTag ties the root view to this binding.
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags moves from -1 to 1 and a rebind is
        // requested straight away.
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

    /**
     * Reads the flags under the same lock that invalidateAll and executeBindings use, so a check
     * cannot see a half-finished update.
     */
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
     * Only resets the flags to 0 and writes no view properties. After the first pass,
     * hasPendingBindings returns false until invalidateAll runs again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
