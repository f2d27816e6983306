/*
 * Gives the activity_widget_configuration layout a typed binding with a toolbar, an account switch
 * layout, an account text view and a RecyclerView of labels. Instances are created detached
 * through the inflate pair.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.glabels.R;

public abstract class WidgetConfigurationBinding extends ViewDataBinding {

    public final LinearLayout accountSwitch;

    public final RecyclerView labelsListRecycler;

    public final Toolbar toolbar;

    public final AppCompatTextView widgetAccount;

    /**
     * Each argument has a distinct type that cannot stand in for another, so a wrong order fails
     * to compile rather than crossing fields.
     */
    protected WidgetConfigurationBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout accountSwitch
            , RecyclerView labelsListRecycler
            , Toolbar toolbar
            , AppCompatTextView widgetAccount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSwitch = accountSwitch;
        this.labelsListRecycler = labelsListRecycler;
        this.toolbar = toolbar;
        this.widgetAccount = widgetAccount;
    }

    public static WidgetConfigurationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WidgetConfigurationBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Uses a null parent and no attach, leaving the placement of the returned root to the
        // caller.
        return (WidgetConfigurationBinding) inflateInternal(inflater, R.layout.activity_widget_configuration, null, false, bindingComponent);
    }
}
