/*
 * Declares the typed binding for the activity_video_preview layout, holding a single
 * VideoPreviewViewModel variable. The inflate and bind factories all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_video_preview, passing
 * DataBindingUtil's default component when none is given. The subclass implements setVm, which
 * stores into mVm and schedules a rebind; getVm just reads the field back.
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
import com.obvetro.client.activity.vm.VideoPreviewViewModel;

public abstract class ActivityVideoPreviewBinding extends ViewDataBinding {
  /**
   * The subclass reads this on each rebind; it is null until setVm is called, and getVm returns it
   * as is.
   */
  @Bindable
  protected VideoPreviewViewModel mVm;

  protected ActivityVideoPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable VideoPreviewViewModel vm);

  @Nullable
  public VideoPreviewViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPreviewBinding>inflateInternal(inflater, R.layout.activity_video_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated view unattached to any ViewGroup.
    return ViewDataBinding.<ActivityVideoPreviewBinding>inflateInternal(inflater, R.layout.activity_video_preview, null, false, component);
  }

  public static ActivityVideoPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result to this type, so the view must come from the activity_video_preview layout.
    return (ActivityVideoPreviewBinding)bind(component, view, R.layout.activity_video_preview);
  }
}
