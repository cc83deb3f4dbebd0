/*
 * Abstract data-binding class for the activity_article_video layout. It holds typed references to
 * the layout's named views, plus a bindable VideoViewModel that a concrete subclass sets through
 * setVm. Its static inflate and bind factories build the binding either from a fresh inflation of
 * the layout or from a view that already exists.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.VideoViewModel;
import com.obvetro.client.widget.MaxHeightScrollView;

public abstract class ActivityArticleVideoBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvPhoto;

  @NonNull
  public final CardView cvPhotoShadow;

  @NonNull
  public final FrameLayout flLandscape;

  @NonNull
  public final FrameLayout flPortrait;

  @NonNull
  public final AppCompatImageView ivStatus;

  @NonNull
  public final MaxHeightScrollView mhsvAbs;

  @NonNull
  public final RadioButton rb1;

  @NonNull
  public final RadioButton rb2;

  @NonNull
  public final RadioButton rb3;

  @NonNull
  public final RadioButton rb4;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameShadow;

  @NonNull
  public final TextView tvVerifyInfo;

  @NonNull
  public final TextView tvVerifyInfoShadow;

  /**
   * Read back through getVm. It is assigned only by a subclass's setVm implementation.
   */
  @Bindable
  protected VideoViewModel mVm;

  /**
   * The subclass passes in the views it found in the layout. _localFieldCount is the number of
   * observable fields the subclass tracks.
   */
  protected ActivityArticleVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvPhoto, CardView cvPhotoShadow, FrameLayout flLandscape, FrameLayout flPortrait,
      AppCompatImageView ivStatus, MaxHeightScrollView mhsvAbs, RadioButton rb1, RadioButton rb2,
      RadioButton rb3, RadioButton rb4, TextView tvName, TextView tvNameShadow,
      TextView tvVerifyInfo, TextView tvVerifyInfoShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvPhoto = cvPhoto;
    this.cvPhotoShadow = cvPhotoShadow;
    this.flLandscape = flLandscape;
    this.flPortrait = flPortrait;
    this.ivStatus = ivStatus;
    this.mhsvAbs = mhsvAbs;
    this.rb1 = rb1;
    this.rb2 = rb2;
    this.rb3 = rb3;
    this.rb4 = rb4;
    this.tvName = tvName;
    this.tvNameShadow = tvNameShadow;
    this.tvVerifyInfo = tvVerifyInfo;
    this.tvVerifyInfoShadow = tvVerifyInfoShadow;
  }

  public abstract void setVm(@Nullable VideoViewModel vm);

  @Nullable
  public VideoViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityArticleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArticleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_article_video. It attaches the result to root only when
    // attachToRoot is true, and returns the binding created for it.
    return ViewDataBinding.<ActivityArticleVideoBinding>inflateInternal(inflater, R.layout.activity_article_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityArticleVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityArticleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root view is not attached
    // anywhere.
    return ViewDataBinding.<ActivityArticleVideoBinding>inflateInternal(inflater, R.layout.activity_article_video, null, false, component);
  }

  public static ActivityArticleVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityArticleVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view hierarchy that was already inflated from this layout, instead of inflating a
    // new one. The cast relies on the layout id resolving to this binding type.
    return (ActivityArticleVideoBinding)bind(component, view, R.layout.activity_article_video);
  }
}
