/*
 * Abstract binding for the activity_tools layout that exposes eleven of its views by id as public
 * final fields (image views, linear and relative layouts, text views) plus a protected
 * ToolsViewModel slot. A subclass supplies setVm. The static inflate and bind overloads resolve
 * R.layout.activity_tools and hand off to ViewDataBinding. The short forms fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated variants that take a
 * component.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.ToolsViewModel;

public abstract class ActivityToolsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivFileClear;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivFileClearDirect;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivOcr;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivOcrDirect;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivReturn;
    @NonNull
    public final android.widget.LinearLayout layoutFileClear;
    @NonNull
    public final android.widget.LinearLayout layoutOcr;
    @NonNull
    public final android.widget.RelativeLayout layoutRelHead;
    @NonNull
    public final android.widget.TextView tvFileClear;
    @NonNull
    public final android.widget.TextView tvOcr;
    @NonNull
    public final android.widget.TextView txtTit;
    /**
     * Holds the last value passed to the subclass's setVm; getVm returns it, and it is null until
     * set.
     */
    @Bindable
    protected ToolsViewModel mVm;

    protected ActivityToolsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView ivFileClear, androidx.appcompat.widget.AppCompatImageView ivFileClearDirect, androidx.appcompat.widget.AppCompatImageView ivOcr, androidx.appcompat.widget.AppCompatImageView ivOcrDirect, androidx.appcompat.widget.AppCompatImageView ivReturn, android.widget.LinearLayout layoutFileClear, android.widget.LinearLayout layoutOcr, android.widget.RelativeLayout layoutRelHead, android.widget.TextView tvFileClear, android.widget.TextView tvOcr, android.widget.TextView txtTit) {
        // _localFieldCount is chosen by the subclass and tells the base class how many observable
        // slots to keep.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is taken straight from the argument of the same name, so a subclass must pass
        // the views in parameter order.
        this.ivFileClear = ivFileClear;
        this.ivFileClearDirect = ivFileClearDirect;
        this.ivOcr = ivOcr;
        this.ivOcrDirect = ivOcrDirect;
        this.ivReturn = ivReturn;
        this.layoutFileClear = layoutFileClear;
        this.layoutOcr = layoutOcr;
        this.layoutRelHead = layoutRelHead;
        this.tvFileClear = tvFileClear;
        this.tvOcr = tvOcr;
        this.txtTit = txtTit;
    }

    /**
     * Declared here without a body; the subclass decides how a new view model is stored and
     * rebound.
     */
    public abstract void setVm(@Nullable ToolsViewModel vm);

    @Nullable
    public ToolsViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static ActivityToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ActivityToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only lends layout parameters and the view comes back
        // unattached.
        return ((ActivityToolsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_tools, root, attachToRoot, component));
    }

    @NonNull
    public static ActivityToolsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ActivityToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the returned root has no container-supplied layout
        // parameters.
        return ((ActivityToolsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_tools, null, false, component));
    }

    public static ActivityToolsBinding bind(@NonNull View view) {
        // Supplies the default component before binding.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityToolsBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from activity_tools instead of inflating a new one.
        return (ActivityToolsBinding)bind(component, view, R.layout.activity_tools);
    }
}
