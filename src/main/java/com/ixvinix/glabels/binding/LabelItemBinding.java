package com.ixvinix.glabels.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the icon, name and details views of one label row. It has no inflate helpers; the adapter
 * inflates it through DataBindingUtil.
 */
public abstract class LabelItemBinding extends ViewDataBinding {

    public final TextView labelDetails;

    public final TextView labelIcon;

    public final TextView labelName;

    /**
     * Subclasses must pass the views in this order: details, icon, name.
     */
    protected LabelItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView labelDetails
            , TextView labelIcon
            , TextView labelName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelDetails = labelDetails;
        this.labelIcon = labelIcon;
        this.labelName = labelName;
    }

}
