package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

/**
 * Binding for a label row. Its root LinearLayout is in slot 0.
 */
public class LabelListItemBinding extends LabelItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The icon is slot 1, the name slot 2 and the details slot 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.label_icon, 1);
        sViewsWithIds.put(R.id.label_name, 2);
        sViewsWithIds.put(R.id.label_details, 3);
    }

    public LabelListItemBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 covers the root and three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LabelListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, the details, is passed first to match the parent parameter order.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to evaluate. Only the flags clear.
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
            // One bit is enough without variables.
            mDirtyFlags = 0x1L;
        }
        // rebinds
        requestRebind();
    }
}
