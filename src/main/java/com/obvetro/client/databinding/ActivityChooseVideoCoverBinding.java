/*
 * Abstract data-binding class for the activity_choose_video_cover layout. It exposes no view
 * fields, only a bindable ChooseVideoCoverViewModel that a concrete subclass stores through setVm.
 * Its static factories produce a binding either by inflating the layout or by binding a view that
 * already exists.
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
import com.obvetro.client.activity.vm.ChooseVideoCoverViewModel;

public abstract class ActivityChooseVideoCoverBinding extends ViewDataBinding {
  /**
   * Set only through the subclass's setVm and read through getVm. It is null until a vm is bound.
   */
  @Bindable
  protected ChooseVideoCoverViewModel mVm;

  /**
   * The subclass passes the number of observable fields it tracks as _localFieldCount.
   */
  protected ActivityChooseVideoCoverBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable ChooseVideoCoverViewModel vm);

  @Nullable
  public ChooseVideoCoverViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityChooseVideoCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseVideoCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_choose_video_cover, attaching it to root only when attachToRoot
    // is true.
    return ViewDataBinding.<ActivityChooseVideoCoverBinding>inflateInternal(inflater, R.layout.activity_choose_video_cover, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseVideoCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseVideoCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving the caller to place the root view.
    return ViewDataBinding.<ActivityChooseVideoCoverBinding>inflateInternal(inflater, R.layout.activity_choose_video_cover, null, false, component);
  }

  public static ActivityChooseVideoCoverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseVideoCoverBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree from this layout. The cast relies on the layout id resolving to
    // this binding type.
    return (ActivityChooseVideoCoverBinding)bind(component, view, R.layout.activity_choose_video_cover);
  }
}
