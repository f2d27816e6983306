/*
 * Gives callers typed, final references to a color item's two views, an image view and a text
 * view, which a subclass constructor assigns once.
 */
package com.ixvinix.glabels.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ColorItemBinding extends ViewDataBinding {

    public final AppCompatImageView colorIcon;

    public final TextView colorLabel;

    /**
     * Hands the component, root and local field count to ViewDataBinding, then stores the views as
     * passed, so a null argument leaves that field null.
     */
    protected ColorItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView colorLabel
            , AppCompatImageView colorIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorLabel = colorLabel;
        this.colorIcon = colorIcon;
    }

}
