/*
 * Abstract binding holding non-null references to the rate_view views: a title, a message, and
 * negative and positive buttons. It has no inflate method. The mapper in this package creates a
 * RateViewBindingImpl for rate_view, and ActivityMainBinding holds one as rateWrapper.
 */
package com.ixvinix.glabels.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class RateViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView rateMessage;

  @NonNull
  public final AppCompatButton rateNegative;

  @NonNull
  public final AppCompatButton ratePositive;

  @NonNull
  public final TextView rateTitle;

  protected RateViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rateMessage, AppCompatButton rateNegative, AppCompatButton ratePositive,
      TextView rateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rateMessage = rateMessage;
    this.rateNegative = rateNegative;
    this.ratePositive = ratePositive;
    this.rateTitle = rateTitle;
  }
}
