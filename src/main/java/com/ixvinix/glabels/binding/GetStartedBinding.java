/*
 * Binds the fragment_get_started layout to a typed object that exposes its single button.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

public abstract class GetStartedBinding extends ViewDataBinding {

    public final AppCompatButton getStartedButton;

    protected GetStartedBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatButton getStartedButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.getStartedButton = getStartedButton;
    }

    /**
     * Inflates with the default binding component; when attachToRoot is true, the new view is
     * added to root.
     */
    public static GetStartedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GetStartedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Passes the optional component on to inflateInternal and casts the result to this type.
        return (GetStartedBinding) inflateInternal(inflater, R.layout.fragment_get_started, root, attachToRoot, bindingComponent);
    }
}
