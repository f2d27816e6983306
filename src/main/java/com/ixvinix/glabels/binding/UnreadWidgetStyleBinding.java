/*
 * Binds the unread_widget_style layout to a typed object that holds an EditText and six Preference
 * views. The inflate methods inflate it detached from any parent, using either the default
 * component or a given one.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;
import com.ixvinix.glabels.ui.view.Preference;

public abstract class UnreadWidgetStyleBinding extends ViewDataBinding {

    public final EditText labelNameEdit;

    public final Preference prefLabelTextColor;

    public final Preference labelTextSizePref;

    public final Preference prefNotifBgColor;

    public final Preference notifShowPref;

    public final Preference prefNotifTextColor;

    public final Preference notifTextSizePref;

    /**
     * Fields are matched to parameters by position. The casts in UnreadWidgetStyleBindingImpl must
     * therefore line up with this order, since six of the parameters share the Preference type.
     */
    protected UnreadWidgetStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText labelNameEdit
            , Preference prefLabelTextColor
            , Preference labelTextSizePref
            , Preference prefNotifBgColor
            , Preference notifShowPref
            , Preference prefNotifTextColor
            , Preference notifTextSizePref
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelNameEdit = labelNameEdit;
        this.prefLabelTextColor = prefLabelTextColor;
        this.labelTextSizePref = labelTextSizePref;
        this.prefNotifBgColor = prefNotifBgColor;
        this.notifShowPref = notifShowPref;
        this.prefNotifTextColor = prefNotifTextColor;
        this.notifTextSizePref = notifTextSizePref;
    }

    /**
     * Supplies the default component and inflates detached.
     */
    public static UnreadWidgetStyleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UnreadWidgetStyleBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // With a null parent, the root's layout parameters from the XML are not applied, and the
        // caller must attach the view itself.
        return (UnreadWidgetStyleBinding) inflateInternal(inflater, R.layout.unread_widget_style, null, false, bindingComponent);
    }
}
