package com.obvetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.MyDiaryViewModel;
import com.obvetro.client.widget.MyProgressBar;

/**
 * Binding base class for R.layout.activity_my_diary: the id'd views iv_return, myprogressbar and
 * txt_tit, and the vm variable.
 */
public abstract class ActivityMyDiaryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivReturn;

  @NonNull
  public final MyProgressBar myprogressbar;

  @NonNull
  public final TextView txtTit;

  @Bindable
  protected MyDiaryViewModel mVm;

  protected ActivityMyDiaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivReturn, MyProgressBar myprogressbar, TextView txtTit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivReturn = ivReturn;
    this.myprogressbar = myprogressbar;
    this.txtTit = txtTit;
  }

  public abstract void setVm(@Nullable MyDiaryViewModel vm);

  @Nullable
  public MyDiaryViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityMyDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityMyDiaryBinding>inflateInternal(inflater, R.layout.activity_my_diary, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMyDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyDiaryBinding bind(@NonNull View view) {
    return (ActivityMyDiaryBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_my_diary);
  }
}
