/*
 * Abstract binding for activity_main with non-null references to the toolbar, title, account icon,
 * add button, two fragment containers, coordinator, bottom navigation, ad view and an included
 * rate view. The protected constructor stores these references. inflate builds the layout with no
 * parent through the data binding library and casts the result to this type.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final ExtendedFloatingActionButton addButton;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final FrameLayout fragmentFilters;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final BottomNavigationView navigation;

  /**
   * A nested binding, not a view: the included rate view has its own RateViewBinding.
   */
  @NonNull
  public final RateViewBinding rateWrapper;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView accountIcon, AdView adView, TextView appTitle, ExtendedFloatingActionButton addButton,
      FrameLayout fragment, FrameLayout fragmentFilters, CoordinatorLayout coordinator,
      BottomNavigationView navigation, RateViewBinding rateWrapper, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountIcon = accountIcon;
    this.adView = adView;
    this.appTitle = appTitle;
    this.addButton = addButton;
    this.fragment = fragment;
    this.fragmentFilters = fragmentFilters;
    this.coordinator = coordinator;
    this.navigation = navigation;
    this.rateWrapper = rateWrapper;
    // Registers the included binding with this one so the base class treats it as contained. It
    // has to follow the assignment because it passes the field just set.
    setContainedBinding(this.rateWrapper);
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout with the given binding component. */
  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // The cast needs MainActivityBindingImpl, which the mapper in this package builds for
    // activity_main, to extend this class.
    return (ActivityMainBinding)ViewDataBinding.inflateInternal(inflater, com.ixvinix.glabels.R.layout.activity_main, null, false, component);
  }
}
