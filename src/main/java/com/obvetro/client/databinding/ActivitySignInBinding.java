/*
 * Declares the typed view references and the vm variable for the activity_sign_in layout, plus
 * static inflate and bind factories that go through ViewDataBinding.inflateInternal or bind and
 * return the concrete binding chosen for that layout. A subclass supplies setVm and the view
 * updates, while getVm only returns the stored field.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.SignInViewModel;
import com.obvetro.client.widget.avalon.AvalonWebView;

public abstract class ActivitySignInBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivReturn;

  @NonNull
  public final RelativeLayout layoutRelHead;

  @NonNull
  public final TextView tvMyExchange;

  @NonNull
  public final TextView txtTit;

  @NonNull
  public final AvalonWebView webView;

  /**
   * Written by the concrete setVm and read back through getVm.
   */
  @Bindable
  protected SignInViewModel mVm;

  /**
   * _localFieldCount is the number of observable values the subclass tracks; the view arguments
   * are taken from the slots the subclass maps.
   */
  protected ActivitySignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivReturn, RelativeLayout layoutRelHead, TextView tvMyExchange, TextView txtTit,
      AvalonWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivReturn = ivReturn;
    this.layoutRelHead = layoutRelHead;
    this.tvMyExchange = tvMyExchange;
    this.txtTit = txtTit;
    this.webView = webView;
  }

  public abstract void setVm(@Nullable SignInViewModel vm);

  @Nullable
  public SignInViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil; root and attachToRoot have their
    // usual LayoutInflater meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySignInBinding>inflateInternal(inflater, R.layout.activity_sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent nothing is attached, and the root's layout params are not resolved
    // against a parent.
    return ViewDataBinding.<ActivitySignInBinding>inflateInternal(inflater, R.layout.activity_sign_in, null, false, component);
  }

  public static ActivitySignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySignInBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view, passing the activity_sign_in layout id so the base class
    // picks the binding class for it.
    return (ActivitySignInBinding)bind(component, view, R.layout.activity_sign_in);
  }
}
