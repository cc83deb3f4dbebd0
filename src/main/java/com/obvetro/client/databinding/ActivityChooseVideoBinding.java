/*
 * Abstract data-binding class for the activity_choose_video layout. It exposes no view fields,
 * only a bindable ChooseVideoViewModel that a concrete subclass sets through setVm. Its static
 * factories either inflate the layout or bind a view that already exists.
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
import com.obvetro.client.activity.vm.ChooseVideoViewModel;

public abstract class ActivityChooseVideoBinding extends ViewDataBinding {
  /**
   * Assigned only by the subclass's setVm and returned by getVm.
   */
  @Bindable
  protected ChooseVideoViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks.
   */
  protected ActivityChooseVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable ChooseVideoViewModel vm);

  @Nullable
  public ChooseVideoViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityChooseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_choose_video, attaching it to root only if attachToRoot is true.
    return ViewDataBinding.<ActivityChooseVideoBinding>inflateInternal(inflater, R.layout.activity_choose_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment: the caller must add the root view itself.
    return ViewDataBinding.<ActivityChooseVideoBinding>inflateInternal(inflater, R.layout.activity_choose_video, null, false, component);
  }

  public static ActivityChooseVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout. The cast assumes the layout maps to this
    // binding type.
    return (ActivityChooseVideoBinding)bind(component, view, R.layout.activity_choose_video);
  }
}
