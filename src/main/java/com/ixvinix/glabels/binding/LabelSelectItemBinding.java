package com.ixvinix.glabels.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the name view of one row of the label / category picker. It has no inflate helpers; the
 * adapter inflates it through DataBindingUtil.
 */
public abstract class LabelSelectItemBinding extends ViewDataBinding {

    public final TextView labelName;

    protected LabelSelectItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView labelName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelName = labelName;
    }

}
