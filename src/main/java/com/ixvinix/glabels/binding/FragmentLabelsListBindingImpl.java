package com.ixvinix.glabels.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.glabels.R;

/**
 * Binding for the labels list. Its root LinearLayout is in slot 0.
 */
public class FragmentLabelsListBindingImpl extends FragmentLabelsListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The education banner is slot 1, its dismiss button slot 2 and the recycler slot 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.education_view_wrapper, 1);
        sViewsWithIds.put(R.id.dismiss_education, 2);
        sViewsWithIds.put(R.id.labels_list_recycler, 3);
    }

    public FragmentLabelsListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size 4 covers slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentLabelsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order: button, banner, recycler.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[2]
                , (LinearLayout) bindings[1]
                , (RecyclerView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag so rebinds ignore it.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind. Only the flags reset.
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
            // One bit marks the layout dirty.
            mDirtyFlags = 0x1L;
        }
        // rebinds
        requestRebind();
    }
}
