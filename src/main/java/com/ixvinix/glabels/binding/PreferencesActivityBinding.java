/*
 * Gives the activity_preferences layout a typed binding whose fields reach its toolbar, an ad
 * view, a wrapper layout and four Preference rows. Both inflate methods inflate without a parent,
 * so the caller decides where the returned root goes.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;
import com.ixvinix.glabels.ui.view.Preference;
import com.google.android.gms.ads.AdView;

public abstract class PreferencesActivityBinding extends ViewDataBinding {

    public final AdView adView;

    public final CoordinatorLayout coordinatorLayout;

    public final Preference prefAbout;

    public final Preference prefDarkTheme;

    public final Preference prefFeedback;

    public final Preference prefRestorePurchase;

    public final LinearLayout prefsWrapper;

    public final Toolbar toolbar;

    /**
     * Parameters follow field-name order. All four Preference arguments share one type, so the
     * compiler does not check their order.
     */
    protected PreferencesActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AdView adView
            , CoordinatorLayout coordinatorLayout
            , Preference prefAbout
            , Preference prefDarkTheme
            , Preference prefFeedback
            , Preference prefRestorePurchase
            , LinearLayout prefsWrapper
            , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adView = adView;
        this.coordinatorLayout = coordinatorLayout;
        this.prefAbout = prefAbout;
        this.prefDarkTheme = prefDarkTheme;
        this.prefFeedback = prefFeedback;
        this.prefRestorePurchase = prefRestorePurchase;
        this.prefsWrapper = prefsWrapper;
        this.toolbar = toolbar;
    }

    /**
     * Needs only the inflater; the default component is filled in.
     */
    public static PreferencesActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PreferencesActivityBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Inflates with a null parent and attachToRoot false. The root therefore gets no layout
        // parameters from a parent, and the caller must attach it.
        return (PreferencesActivityBinding) inflateInternal(inflater, R.layout.activity_preferences, null, false, bindingComponent);
    }
}
