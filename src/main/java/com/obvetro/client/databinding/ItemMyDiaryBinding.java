/*
 * Declares the typed binding for the item_my_diary layout, exposing cvImage and tvContent. It
 * carries three variables: a MyDiaryModel, an Integer night-mode value and a content click
 * listener. Each variable has an abstract setter the subclass implements and a getter returning
 * the stored field. Inflation and binding go through inflateInternal or bind with
 * R.layout.item_my_diary.
 */
package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.model.MyDiaryModel;

public abstract class ItemMyDiaryBinding extends ViewDataBinding {
  /**
   * Both views are final and set once by the constructor from the inflated item layout.
   */
  @NonNull
  public final CardView cvImage;

  @NonNull
  public final TextView tvContent;

  @Bindable
  protected MyDiaryModel mVm;

  /**
   * This is a boxed Integer, so it is null when never set, and getIsNightMode returns that null
   * rather than a default.
   */
  @Bindable
  protected Integer mIsNightMode;

  /**
   * getContentClickListener returns whichever listener was set last, or null if none was.
   */
  @Bindable
  protected View.OnClickListener mContentClickListener;

  protected ItemMyDiaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvImage, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvImage = cvImage;
    this.tvContent = tvContent;
  }

  public abstract void setVm(@Nullable MyDiaryModel vm);

  @Nullable
  public MyDiaryModel getVm() {
    return mVm;
  }

  public abstract void setIsNightMode(@Nullable Integer isNightMode);

  @Nullable
  public Integer getIsNightMode() {
    return mIsNightMode;
  }

  public abstract void setContentClickListener(@Nullable View.OnClickListener contentClickListener);

  @Nullable
  public View.OnClickListener getContentClickListener() {
    return mContentClickListener;
  }

  @NonNull
  public static ItemMyDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMyDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null parent and attachToRoot false, the item view gets the parent's layout params
    // without being added to it.
    return ViewDataBinding.<ItemMyDiaryBinding>inflateInternal(inflater, R.layout.item_my_diary, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMyDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMyDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMyDiaryBinding>inflateInternal(inflater, R.layout.item_my_diary, null, false, component);
  }

  public static ItemMyDiaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMyDiaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view inflated from item_my_diary.
    return (ItemMyDiaryBinding)bind(component, view, R.layout.item_my_diary);
  }
}
