package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

/**
 * Exposes the views of one Preference: its container, the text column (title and summary) and the
 * widget frame.
 */
public abstract class PreferenceBinding extends ViewDataBinding {

    public final LinearLayout prefContainer;

    public final LinearLayout prefTextContainer;

    public final TextView summary;

    public final TextView title;

    public final LinearLayout widgetFrame;

    protected PreferenceBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout prefContainer
            , LinearLayout prefTextContainer
            , TextView summary
            , TextView title
            , LinearLayout widgetFrame
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.prefContainer = prefContainer;
        this.prefTextContainer = prefTextContainer;
        this.summary = summary;
        this.title = title;
        this.widgetFrame = widgetFrame;
    }

    /**
     * Uses the default component. Preference passes itself as the parent and attaches.
     */
    public static PreferenceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PreferenceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Always inflates R.layout.preference.
        return (PreferenceBinding) inflateInternal(inflater, R.layout.preference, root, attachToRoot, bindingComponent);
    }
}
