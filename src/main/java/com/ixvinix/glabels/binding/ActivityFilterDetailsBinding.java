/*
 * Holds typed, non-null references to the views of the activity_filter_details layout: a form of
 * text inputs and check boxes, with a toolbar and an ad view. Subclasses fill these fields through
 * the protected constructor. The static inflate methods inflate the layout with no parent and cast
 * the result of the data binding library. The mapper in this package returns an
 * ActivityFilterDetailsBindingImpl for this layout.
 */
package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityFilterDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final TextInputLayout buttonAddCategory;

  @NonNull
  public final TextInputLayout buttonAddLabel;

  /**
   * TextInputEditText fields take typed input and MaterialCheckBox fields take on/off choices.
   * buttonAddCategory and buttonAddLabel are TextInputLayout wrappers, not button widgets.
   */
  @NonNull
  public final TextInputEditText fieldApplyLabel;

  @NonNull
  public final MaterialCheckBox fieldArchive;

  @NonNull
  public final MaterialCheckBox fieldAsImportant;

  @NonNull
  public final TextInputEditText fieldCategorize;

  @NonNull
  public final MaterialCheckBox fieldDelete;

  @NonNull
  public final TextInputEditText fieldForwardTo;

  @NonNull
  public final TextInputEditText fieldFrom;

  @NonNull
  public final MaterialCheckBox fieldHasAttachments;

  @NonNull
  public final TextInputEditText fieldHasWords;

  @NonNull
  public final MaterialCheckBox fieldMarkRead;

  @NonNull
  public final TextInputEditText fieldNegative;

  @NonNull
  public final MaterialCheckBox fieldNoChats;

  @NonNull
  public final MaterialCheckBox fieldNotImportant;

  @NonNull
  public final TextInputEditText fieldSize;

  @NonNull
  public final MaterialCheckBox fieldSpam;

  @NonNull
  public final MaterialCheckBox fieldStar;

  @NonNull
  public final TextInputEditText fieldSubject;

  @NonNull
  public final TextInputEditText fieldTo;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters come in alphabetical field order, not the order of the views in the layout. The
   * Impl subclass reorders its mapped slots to match, so a new view needs both a parameter here
   * and an argument placed at the right position there.
   */
  protected ActivityFilterDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, TextInputLayout buttonAddCategory, TextInputLayout buttonAddLabel,
      TextInputEditText fieldApplyLabel, MaterialCheckBox fieldArchive,
      MaterialCheckBox fieldAsImportant, TextInputEditText fieldCategorize,
      MaterialCheckBox fieldDelete, TextInputEditText fieldForwardTo,
      TextInputEditText fieldFrom, MaterialCheckBox fieldHasAttachments,
      TextInputEditText fieldHasWords, MaterialCheckBox fieldMarkRead,
      TextInputEditText fieldNegative, MaterialCheckBox fieldNoChats,
      MaterialCheckBox fieldNotImportant, TextInputEditText fieldSize,
      MaterialCheckBox fieldSpam, MaterialCheckBox fieldStar, TextInputEditText fieldSubject,
      TextInputEditText fieldTo, Toolbar toolbar) {
    // The Impl subclass passes 0 for _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.buttonAddCategory = buttonAddCategory;
    this.buttonAddLabel = buttonAddLabel;
    this.fieldApplyLabel = fieldApplyLabel;
    this.fieldArchive = fieldArchive;
    this.fieldAsImportant = fieldAsImportant;
    this.fieldCategorize = fieldCategorize;
    this.fieldDelete = fieldDelete;
    this.fieldForwardTo = fieldForwardTo;
    this.fieldFrom = fieldFrom;
    this.fieldHasAttachments = fieldHasAttachments;
    this.fieldHasWords = fieldHasWords;
    this.fieldMarkRead = fieldMarkRead;
    this.fieldNegative = fieldNegative;
    this.fieldNoChats = fieldNoChats;
    this.fieldNotImportant = fieldNotImportant;
    this.fieldSize = fieldSize;
    this.fieldSpam = fieldSpam;
    this.fieldStar = fieldStar;
    this.fieldSubject = fieldSubject;
    this.fieldTo = fieldTo;
    this.toolbar = toolbar;
  }

  /**
   * Uses the process-wide default binding component, then defers to the two-argument form.
   */
  @NonNull
  public static ActivityFilterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout with the given binding component. */
  @Deprecated
  @NonNull
  public static ActivityFilterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // Inflates with a null parent and attachToRoot false, so the caller must add the returned root
    // view to a window or parent itself. The cast holds because the mapper builds
    // ActivityFilterDetailsBindingImpl, a subclass, for this layout id.
    return (ActivityFilterDetailsBinding)ViewDataBinding.inflateInternal(inflater,
        com.ixvinix.glabels.R.layout.activity_filter_details, null, false, component);
  }
}
