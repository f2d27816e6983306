/*
 * Collects the nine views of the label color dialog into final fields. These are an edit text;
 * parent and tip texts; text and background color views, each with a wrapper layout; a preview
 * text; and the labelChangeSublables checkbox. The class has no inflate method, so instances come
 * from a subclass constructor.
 */
package com.ixvinix.glabels.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LabelColorDialogBinding extends ViewDataBinding {

    public final EditText dialogEditText;

    public final TextView dialogParent;

    public final TextView dialogTip;

    public final TextView labelBackgroundColor;

    public final LinearLayout labelBackgroundColorWrapper;

    public final CheckBox labelChangeSublables;

    public final TextView labelPreview;

    public final TextView labelTextColor;

    public final LinearLayout labelTextColorWrapper;

    /**
     * Arguments arrive in field-name order, and each is stored as given. A mix-up among the many
     * TextView parameters therefore compiles and goes unnoticed here.
     */
    protected LabelColorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText dialogEditText
            , TextView dialogParent
            , TextView dialogTip
            , TextView labelBackgroundColor
            , LinearLayout labelBackgroundColorWrapper
            , CheckBox labelChangeSublables
            , TextView labelPreview
            , TextView labelTextColor
            , LinearLayout labelTextColorWrapper
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogEditText = dialogEditText;
        this.dialogParent = dialogParent;
        this.dialogTip = dialogTip;
        this.labelBackgroundColor = labelBackgroundColor;
        this.labelBackgroundColorWrapper = labelBackgroundColorWrapper;
        this.labelChangeSublables = labelChangeSublables;
        this.labelPreview = labelPreview;
        this.labelTextColor = labelTextColor;
        this.labelTextColorWrapper = labelTextColorWrapper;
    }
}
