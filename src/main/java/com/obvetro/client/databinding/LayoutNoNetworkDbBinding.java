/*
 * Declares the binding base for the layout_no_network_db layout. It has no view fields, keeps a
 * NoNetworkState in mState for getState, and leaves setState to the concrete binding. The static
 * inflate and bind helpers all resolve the same layout resource, and the shorter overloads supply
 * DataBindingUtil's default component.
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
import com.obvetro.client.activity.util.NoNetworkState;

public abstract class LayoutNoNetworkDbBinding extends ViewDataBinding {

    @Bindable
    protected NoNetworkState mState;

    /**
     * Only forwards the root and the observable field count, since this layout exposes no named
     * views.
     */
    protected LayoutNoNetworkDbBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setState(@Nullable NoNetworkState State);

    @Nullable
    public NoNetworkState getState() {
        return mState;
    }

    @NonNull
    public static LayoutNoNetworkDbBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutNoNetworkDbBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutNoNetworkDbBinding>inflateInternal(inflater, R.layout.layout_no_network_db, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutNoNetworkDbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutNoNetworkDbBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the caller must add the returned root to a container.
        return ViewDataBinding.<LayoutNoNetworkDbBinding>inflateInternal(inflater, R.layout.layout_no_network_db, null, false, component);
    }
    @NonNull
    public static LayoutNoNetworkDbBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutNoNetworkDbBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found for layout_no_network_db, so view must come from that layout.
        return (LayoutNoNetworkDbBinding)bind(component, view, R.layout.layout_no_network_db);
    }
}
