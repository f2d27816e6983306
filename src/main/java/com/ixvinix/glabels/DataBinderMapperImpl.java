/*
 * Maps an inflated layout's resource id and the tag on its root view to the binding object that
 * wraps that view. A static table turns each of 17 layout ids into a case number. getDataBinder
 * looks the id up, requires a tag on the root view, and builds the matching binding when the tag
 * equals the expected layout string; otherwise it throws. Ids missing from the table give null.
 * collectDependencies exposes one further mapper from the androidx base adapters package alongside
 * this one.
 */
package com.ixvinix.glabels;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvinix.glabels.binding.ActivityFilterDetailsBindingImpl;
import com.ixvinix.glabels.binding.ColorItemBindingImpl;
import com.ixvinix.glabels.binding.FilterItemBindingImpl;
import com.ixvinix.glabels.binding.FiltersListBindingImpl;
import com.ixvinix.glabels.binding.FragmentLabelsListBindingImpl;
import com.ixvinix.glabels.binding.GetStartedBindingImpl;
import com.ixvinix.glabels.binding.LabelCategorySheetBindingImpl;
import com.ixvinix.glabels.binding.LabelColorDialogBindingImpl;
import com.ixvinix.glabels.binding.LabelListItemBinding;
import com.ixvinix.glabels.binding.LabelSelectListItemBinding;
import com.ixvinix.glabels.binding.MainActivityBindingImpl;
import com.ixvinix.glabels.binding.PreferenceBindingImpl;
import com.ixvinix.glabels.binding.PreferencesActivityBindingImpl;
import com.ixvinix.glabels.binding.RateViewBindingImpl;
import com.ixvinix.glabels.binding.SheetFilterMenuBindingImpl;
import com.ixvinix.glabels.binding.UnreadWidgetStyleBindingImpl;
import com.ixvinix.glabels.binding.WidgetConfigurationBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Sized for the 17 layouts put below. A SparseIntArray returns 0 for a key it does not hold, and
   * every stored value is at least 1, so 0 can only mean an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Keys are the app's R.layout ids and values are the case labels in getDataBinder. A layout
    // added here also needs a matching case there; without one, the lookup succeeds but the switch
    // falls through to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_filter_details, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preferences, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_widget_configuration, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.color_grid_item, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_text, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_list_item, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filters_list, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_get_started, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_labels_list, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.label_list_item, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.label_select_list_item, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rate_view, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_filter_menu, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_label_category_select, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unread_widget_style, 17);
  }

  /**
   * Builds a new one-element list on each call, holding the mapper from the androidx base adapters
   * package.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one inflated root view. Example: a view from color_grid_item looks up
   * case 5, carries the tag layout/color_grid_item_0, and yields a ColorItemBindingImpl. The same
   * layout with any other tag throws IllegalArgumentException. An id missing from the table
   * returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layoutId comes back as 0, which skips the whole block.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A null tag throws RuntimeException rather than
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one exact string using equals. A tag of another type, such
      // as an Integer, fails the match and throws just as a wrong string does.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_filter_details_0".equals(tag)) {
            return new ActivityFilterDetailsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_filter_details is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_preferences_0".equals(tag)) {
            return new PreferencesActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_preferences is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_widget_configuration_0".equals(tag)) {
            return new WidgetConfigurationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_widget_configuration is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/color_grid_item_0".equals(tag)) {
            return new ColorItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for color_grid_item is invalid. Received: " + tag);
        }
        // Layout dialog_edit_text is bound by LabelColorDialogBindingImpl, and activity_main by
        // MainActivityBindingImpl. The binding class name does not have to follow the layout name;
        // only this switch links the two.
        case  6: {
          if ("layout/dialog_edit_text_0".equals(tag)) {
            return new LabelColorDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_text is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/filter_list_item_0".equals(tag)) {
            return new FilterItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_list_item is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_filters_list_0".equals(tag)) {
            return new FiltersListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filters_list is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_get_started_0".equals(tag)) {
            return new GetStartedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_get_started is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_labels_list_0".equals(tag)) {
            // fragment_labels_list is bound directly by FragmentLabelsListBindingImpl.
            return new FragmentLabelsListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_labels_list is invalid. Received: " + tag);
        }
        // Cases 11 and 12 construct LabelListItemBinding and LabelSelectListItemBinding directly.
        // Those two types therefore have to be concrete classes with a constructor taking a
        // component and a view.
        case  11: {
          if ("layout/label_list_item_0".equals(tag)) {
            return new LabelListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for label_list_item is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/label_select_list_item_0".equals(tag)) {
            return new LabelSelectListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for label_select_list_item is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/preference_0".equals(tag)) {
            return new PreferenceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for preference is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/rate_view_0".equals(tag)) {
            return new RateViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rate_view is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/sheet_filter_menu_0".equals(tag)) {
            return new SheetFilterMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sheet_filter_menu is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/sheet_label_category_select_0".equals(tag)) {
            return new LabelCategorySheetBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sheet_label_category_select is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/unread_widget_style_0".equals(tag)) {
            return new UnreadWidgetStyleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for unread_widget_style is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is missing from the table or its value has no case. A layout
    // that is found either returns a binding or throws.
    return null;
  }

  /**
   * Multi-root variant. It returns null for a null or empty array and for unknown ids. For a known
   * id it checks only that the first view has a tag, throwing RuntimeException if not, and then
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

}
