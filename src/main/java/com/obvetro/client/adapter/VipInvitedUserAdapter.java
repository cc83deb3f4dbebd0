/*
 * Binds invited-user rows through BaseQuickAdapter. Each row shows a rounded avatar loaded from
 * the user's photo, the decoded name trimmed by StringUtil.formatOverMax, and a registration date
 * line. Text colors switch between day and night resources according to the IsNightMode string
 * given at construction.
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.VipInvitedUserModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VipInvitedUserAdapter extends BaseQuickAdapter<VipInvitedUserModel,BaseViewHolder> {

    private String IsNightMode = "0";
    public VipInvitedUserAdapter(String IsNightMode) {
        super(R.layout.item_vip_invited_user);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInvitedUserModel item) {
        ImageView avatar =helper.getView(R.id.avatar);
        TextView userName = helper.getView(R.id.user_name);
        TextView registerTime = helper.getView(R.id.register_time);

        // The corner radius is 30dp converted to pixels with the application's density.
        ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(item.getUserPhoto()),avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),30)));
        userName.setText(StringUtil.formatOverMax(Uri.decode(item.getUserName()),14));
        // The register time must be a numeric string, otherwise Long.valueOf throws; the resulting
        // number is formatted by the shared sdf_ymd_1 formatter after the fixed label.
        registerTime.setText("注册时间："+ CommClass.sdf_ymd_1.format(Long.valueOf(item.getRegisterTime())));

        // "0" selects the day palette, and any other value selects the night one.
        if(IsNightMode.equals("0")){
            userName.setTextColor(mContext.getResources().getColor(R.color.text_black_212732));
            registerTime.setTextColor(mContext.getResources().getColor(R.color.text_gray_8B919B));
        }else {
            userName.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            registerTime.setTextColor(mContext.getResources().getColor(R.color.text_gray_6F747B));
        }
    }
}
