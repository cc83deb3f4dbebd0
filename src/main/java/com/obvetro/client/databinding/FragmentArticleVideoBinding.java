/*
 * Declares the typed binding for the fragment_article_video layout, exposing fifteen views by id
 * and one VideoFragmentViewModel variable. The photo card, the name text and the verify-info text
 * each have a Shadow twin. Two frames are named for landscape and portrait, and every view is held
 * in a final field set by the constructor. The static inflate and bind overloads end in
 * inflateInternal or bind with R.layout.fragment_article_video, using the default component unless
 * one is passed. The subclass implements setVm.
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
import com.obvetro.client.activity.vm.VideoFragmentViewModel;
import com.obvetro.client.widget.MaxHeightScrollView;
import com.obvetro.client.widget.MyProgressBar;

public abstract class FragmentArticleVideoBinding extends ViewDataBinding {
  /**
   * Each view field below is final and set only by the constructor, so code holding this binding
   * reads views directly instead of looking them up.
   */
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

  /**
   * Declared with the project's own MaxHeightScrollView and MyProgressBar types, so callers can
   * use those types' members without casting.
   */
  @NonNull
  public final MaxHeightScrollView mhsvAbs;

  @NonNull
  public final MyProgressBar myprogressbar;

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
   * Null until setVm runs; getVm returns this field unchanged.
   */
  @Bindable
  protected VideoFragmentViewModel mVm;

  protected FragmentArticleVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvPhoto, CardView cvPhotoShadow, FrameLayout flLandscape, FrameLayout flPortrait,
      AppCompatImageView ivStatus, MaxHeightScrollView mhsvAbs, MyProgressBar myprogressbar,
      RadioButton rb1, RadioButton rb2, RadioButton rb3, RadioButton rb4, TextView tvName,
      TextView tvNameShadow, TextView tvVerifyInfo, TextView tvVerifyInfoShadow) {
    // The view arguments arrive in the same alphabetical order as the fields, and each is stored
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.cvPhoto = cvPhoto;
    this.cvPhotoShadow = cvPhotoShadow;
    this.flLandscape = flLandscape;
    this.flPortrait = flPortrait;
    this.ivStatus = ivStatus;
    this.mhsvAbs = mhsvAbs;
    this.myprogressbar = myprogressbar;
    this.rb1 = rb1;
    this.rb2 = rb2;
    this.rb3 = rb3;
    this.rb4 = rb4;
    this.tvName = tvName;
    this.tvNameShadow = tvNameShadow;
    this.tvVerifyInfo = tvVerifyInfo;
    this.tvVerifyInfoShadow = tvVerifyInfoShadow;
  }

  public abstract void setVm(@Nullable VideoFragmentViewModel vm);

  @Nullable
  public VideoFragmentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentArticleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and keeps the caller's parent and attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentArticleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands the layout id to inflateInternal, which inflates it under root and returns the binding
    // typed as this class.
    return ViewDataBinding.<FragmentArticleVideoBinding>inflateInternal(inflater, R.layout.fragment_article_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentArticleVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentArticleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return ViewDataBinding.<FragmentArticleVideoBinding>inflateInternal(inflater, R.layout.fragment_article_video, null, false, component);
  }

  public static FragmentArticleVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentArticleVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts to this type, which holds only for a view built from fragment_article_video.
    return (FragmentArticleVideoBinding)bind(component, view, R.layout.fragment_article_video);
  }
}
