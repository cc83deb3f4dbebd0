package com.obvetro.client.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvetro.client.R;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserDataModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
description: 个人主页简介
*/

public class UserHomePageIntroduceFragment extends BaseFragment {

    private UserDataModel userDataModel;
    private TextView tvDesc;
    private TextView tvInterest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userDataModel = (UserDataModel) getArguments().getSerializable("model");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_home_page_introduce, null);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvInterest = view.findViewById(R.id.tv_interest);
        showUserInfo();
        return view;
    }

    private void showUserInfo() {
        if (userDataModel == null || tvDesc == null) {
            return;
        }
        tvDesc.setText(TextUtils.isEmpty(userDataModel.getUdesc()) ? "这个人很懒，什么都没有留下" : userDataModel.getUdesc());
        tvInterest.setText(userDataModel.getUintwd());
        tvInterest.setVisibility(TextUtils.isEmpty(userDataModel.getUintwd()) ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserData(EventModel eventModel) {
        // 30: a profile field was edited; 3 is the interests, 5 the signature
        if (eventModel == null || eventModel.getEventCode() != 30 || userDataModel == null) {
            return;
        }
        if (eventModel.getArg1() == 3) {
            userDataModel.setUintwd(eventModel.getStr1());
        } else if (eventModel.getArg1() == 5) {
            userDataModel.setUdesc(eventModel.getStr1());
        }
        showUserInfo();
    }
}
