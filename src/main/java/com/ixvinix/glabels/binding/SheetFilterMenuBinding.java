/*
 * Abstract binding with non-null references to four text views in sheet_filter_menu, filled
 * through the protected constructor. The inflate methods pass a parent and an attach flag straight
 * to the data binding library. The mapper in this package returns SheetFilterMenuBindingImpl for
 * this layout, which lets the cast succeed.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.R;

public abstract class SheetFilterMenuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView filterAction;

  @NonNull
  public final AppCompatTextView filterActionDelete;

  @NonNull
  public final AppCompatTextView filterActionEdit;

  @NonNull
  public final AppCompatTextView filterCriteria;

  protected SheetFilterMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView filterAction, AppCompatTextView filterActionDelete,
      AppCompatTextView filterActionEdit, AppCompatTextView filterCriteria) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterAction = filterAction;
    this.filterActionDelete = filterActionDelete;
    this.filterActionEdit = filterActionEdit;
    this.filterCriteria = filterCriteria;
  }

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root only supplies
   * layout parameters. In both cases the binding wraps the inflated layout.
   */
  @NonNull
  public static SheetFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout with the given binding component. */
  @Deprecated
  @NonNull
  public static SheetFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (SheetFilterMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.sheet_filter_menu, root, attachToRoot, component);
  }
}
