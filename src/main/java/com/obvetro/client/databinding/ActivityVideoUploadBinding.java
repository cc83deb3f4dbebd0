/*
 * Declares the typed binding for the activity_video_upload layout, with one view exposed by id,
 * llContainer, and one VideoUploadViewModel variable. Every inflate and bind overload ends in
 * inflateInternal or bind with R.layout.activity_video_upload. Each uses DataBindingUtil's default
 * component unless one is passed, and the subclass supplies setVm.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.VideoUploadViewModel;

public abstract class ActivityVideoUploadBinding extends ViewDataBinding {
  /**
   * The constructor assigns this once from the inflated layout, and since it is final it cannot be
   * swapped after binding.
   */
  @NonNull
  public final LinearLayout llContainer;

  /**
   * Holds the vm last passed to setVm, or null before any call; getVm returns it directly.
   */
  @Bindable
  protected VideoUploadViewModel mVm;

  protected ActivityVideoUploadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainer = llContainer;
  }

  public abstract void setVm(@Nullable VideoUploadViewModel vm);

  @Nullable
  public VideoUploadViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityVideoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so the caller need only choose parent and attachment.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoUploadBinding>inflateInternal(inflater, R.layout.activity_video_upload, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false mean the returned root is not added to any ViewGroup,
    // so the caller attaches it.
    return ViewDataBinding.<ActivityVideoUploadBinding>inflateInternal(inflater, R.layout.activity_video_upload, null, false, component);
  }

  public static ActivityVideoUploadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoUploadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when the view comes from the activity_video_upload layout.
    return (ActivityVideoUploadBinding)bind(component, view, R.layout.activity_video_upload);
  }
}
