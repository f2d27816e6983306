package com.ixvinix.glabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.glabels.R;

/**
 * Exposes the labels list, its education banner and the banner's dismiss button.
 */
public abstract class FragmentLabelsListBinding extends ViewDataBinding {

    public final AppCompatButton dismissEducation;

    public final LinearLayout educationViewWrapper;

    public final RecyclerView labelsListRecycler;

    protected FragmentLabelsListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatButton dismissEducation
            , LinearLayout educationViewWrapper
            , RecyclerView labelsListRecycler
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dismissEducation = dismissEducation;
        this.educationViewWrapper = educationViewWrapper;
        this.labelsListRecycler = labelsListRecycler;
    }

    /**
     * Uses the default component. The parent and attach flag follow LayoutInflater rules.
     */
    public static FragmentLabelsListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLabelsListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Always inflates R.layout.fragment_labels_list.
        return (FragmentLabelsListBinding) inflateInternal(inflater, R.layout.fragment_labels_list, root, attachToRoot, bindingComponent);
    }
}
