/*
 * Abstract binding for the activity_single_video layout. It exposes the one view looked up by id,
 * flPortrait, and a protected view model slot, and leaves setVm to a concrete subclass. That
 * subclass stores the view model, marks it dirty and schedules a rebind. Every static inflate and
 * bind overload resolves R.layout.activity_single_video and hands off to ViewDataBinding. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent() and forward
 * to the deprecated variants that take one.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.SingleVideoViewModel;

public abstract class ActivitySingleVideoBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flPortrait;
    /**
     * Written only through setVm; getVm returns whatever was last set, or null before the first
     * call.
     */
    @Bindable
    protected SingleVideoViewModel mVm;

    protected ActivitySingleVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout flPortrait) {
        // _localFieldCount is how many observable slots the subclass tracks;
        // ActivitySingleVideoBindingImpl passes 7, one per LiveData it watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.flPortrait = flPortrait;
    }

    public abstract void setVm(@Nullable SingleVideoViewModel vm);

    @Nullable
    public SingleVideoViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static ActivitySingleVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ActivitySingleVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is returned without being added to it.
        return ((ActivitySingleVideoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_single_video, root, attachToRoot, component));
    }

    @NonNull
    public static ActivitySingleVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ActivitySingleVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root gets no container-supplied layout parameters
        // and is attached nowhere.
        return ((ActivitySingleVideoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_single_video, null, false, component));
    }

    public static ActivitySingleVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySingleVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from activity_single_video instead of inflating a new one.
        return (ActivitySingleVideoBinding)bind(component, view, R.layout.activity_single_video);
    }
}
