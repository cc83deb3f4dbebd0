package com.obvetro.client.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.VipPrivilegeActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 会员特权页的一页：标题、图标、说明和示意图（参数 "PrivilegeInfo"）
 */
public class VipPrivilegeFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.image)
    ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_vip_privilege, container, false);
        ButterKnife.bind(this, contentView);
        VipPrivilegeActivity.PrivilegeInfo privilegeInfo = (VipPrivilegeActivity.PrivilegeInfo) getArguments().getSerializable("PrivilegeInfo");
        title.setText(privilegeInfo.getTitle());
        icon.setImageResource(privilegeInfo.getIconId());
        info.setText(privilegeInfo.getInfo());
        image.setImageResource(privilegeInfo.getImageId());
        return contentView;
    }

    /** The picture fades in each time its page becomes the current one. */
    public void onPageSelected(boolean selected) {
        if (selected && image != null) {
            image.startAnimation(AnimationUtils.loadAnimation(activityBase, R.anim.fade_in));
        }
    }
}
