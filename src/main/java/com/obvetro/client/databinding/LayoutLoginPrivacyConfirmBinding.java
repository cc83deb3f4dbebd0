/*
 * Declares the binding base for the login privacy-confirm layout. It holds the two text views that
 * the concrete binding finds, keeps the view model in mVm for getVm, and offers static inflate and
 * bind helpers that all use the layout_login_privacy_confirm resource. setVm is left to the
 * concrete binding, which also triggers the refresh.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel;

public abstract class LayoutLoginPrivacyConfirmBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvPrivacy;

    @Bindable
    protected LoginPrivacyConfirmViewModel mVm;

    /**
     * The concrete binding passes in the views it mapped and how many observable fields it tracks.
     */
    protected LayoutLoginPrivacyConfirmBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView tvConfirm, TextView tvPrivacy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvConfirm = tvConfirm;
        this.tvPrivacy = tvPrivacy;
    }

    public abstract void setVm(@Nullable LoginPrivacyConfirmViewModel Vm);

    @Nullable
    public LoginPrivacyConfirmViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static LayoutLoginPrivacyConfirmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads that are not deprecated fill in DataBindingUtil's default component and
        // forward to the deprecated ones, which take the component explicitly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutLoginPrivacyConfirmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutLoginPrivacyConfirmBinding>inflateInternal(inflater, R.layout.layout_login_privacy_confirm, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutLoginPrivacyConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutLoginPrivacyConfirmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root itself.
        return ViewDataBinding.<LayoutLoginPrivacyConfirmBinding>inflateInternal(inflater, R.layout.layout_login_privacy_confirm, null, false, component);
    }
    @NonNull
    public static LayoutLoginPrivacyConfirmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutLoginPrivacyConfirmBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast assumes view was inflated from layout_login_privacy_confirm, since bind looks
        // up the binding for that layout id.
        return (LayoutLoginPrivacyConfirmBinding)bind(component, view, R.layout.layout_login_privacy_confirm);
    }
}
