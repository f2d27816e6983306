// Stand-in for the androidx.databinding runtime, which the registry does not serve.
// Inflates a layout and binds its root (or the child added to the parent) through the merged mapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();
    private static DataBindingComponent defaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        // Binds only the last added child, while the library binds every child a merge layout
        // adds.
        if (parent != null && attachToParent) {
            // inflate() returned the parent; the layout's root is the child it just added.
            inflated = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, inflated, layoutId);
    }

    /** Binds a view inflated from layoutId; null when no mapper knows the layout. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        return (T) MAPPER.getDataBinder(bindingComponent, root, layoutId);
    }
}
