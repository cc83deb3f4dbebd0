/*
 * Renders user rows in a search-style list and lets the signed-in user follow or unfollow each
 * listed user from the row. convert sends rows of view type 0 to convertNormal, which fills in the
 * name, article count, avatar, VIP and verification badges. It sets the follow icon from
 * item.isFollowed() when dimensions is 2, and from the item's type list otherwise. Tapping the
 * follow area calls follow, or deleteFollowDialog and then deleteFollow for users already
 * followed. Both requests run on the application thread pool and return to the UI thread to update
 * the item, the cached follow count and the list, and to post EventBus event 121. Tapping anywhere
 * else on a row opens UserHomePageActivity for that user.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SearchUserModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registers only view type 0, so every row goes through convertNormal; the data list starts null
 * and is filled later through the base adapter.
 */
public class SearchUserAdapter extends BaseMultiItemQuickAdapter<SearchUserModel, BaseViewHolder> {

    /**
     * Host activity. Supplies the night-mode string, the signed-in userID, the settings helper sh,
     * and the toast, tip and runOnUiThread calls used by the request callbacks.
     */
    private ActivityBase activityBase;

    /**
     * Parsed night mode, 0 meaning day colours. convertNormal re-reads it from activityBase on
     * every bind, so a value set by setIsNightMode only lasts until the next bind.
     */
    private int IsNightMode;
    private DisplayImageOptions displayImageOptions;
    /**
     * Page mode. 2 selects the friends-page behaviour, where follow state comes from isFollowed().
     * Any other value uses the type list ("1" fan, "2" followed).
     */
    private int dimensions;

    public SearchUserAdapter(ActivityBase activityBase, int dimensions) {
        // No initial data; rows appear once data is set on the base adapter.
        super(null);
        addItemType(0, R.layout.list_items_search_people);
        this.activityBase = activityBase;
        this.dimensions = dimensions;
        // Avatar display options are built once from 60 dp converted to pixels and shared by every
        // row.
        displayImageOptions = ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 60));
    }


    @Override
    protected void convert(BaseViewHolder helper, final SearchUserModel item) {

        // Any exception thrown while binding is only printed, so a bad row stays partly filled
        // instead of crashing the list.
        try {

            if (helper.getItemViewType() == 0) {
                convertNormal(helper, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void convertNormal(BaseViewHolder helper, final SearchUserModel item) {

        View view = helper.getConvertView();
        // Views are recycled, so the divider is made visible again on each bind.
        helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        // Throws if the activity's night-mode string is not numeric; convert catches that.
        IsNightMode = Integer.parseInt(activityBase.IsNightMode);
        RelativeLayout RelativeLayout01 = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
        LinearLayout linearInfoLyout = (LinearLayout) view.findViewById(R.id.linearInfoLyout);
        RelativeLayout layoutTaglist = (RelativeLayout) view.findViewById(R.id.layout_taglist);
        TextView ItemTit = (TextView) view.findViewById(R.id.ItemTit);
        TextView ItemSNName = (TextView) view.findViewById(R.id.ItemSNName);
        TextView VerticalLine = (TextView) view.findViewById(R.id.VerticalLine);
        TextView txtReadNum = (TextView) view.findViewById(R.id.txtReadNum);
        TextView txtResaveNum = (TextView) view.findViewById(R.id.txtResaveNum);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        ImageView ivVip = (ImageView) view.findViewById(R.id.iv_vip);
        ImageView ivFollow = (ImageView) view.findViewById(R.id.iv_follow);
        FrameLayout flFollow = (FrameLayout) view.findViewById(R.id.fl_follow);
        AppCompatImageView ivVerifyIcon = (AppCompatImageView) view.findViewById(R.id.iv_verify_icon);

        // Reset before the VIP check below, so a recycled row that showed a VIP badge does not
        // keep it for a non-VIP user.
        ivVip.setVisibility(View.GONE);
        final ImageView ItemImg = (ImageView) view.findViewById(R.id.ItemImg);
        txtReadNum.setVisibility(View.GONE);
        txtResaveNum.setVisibility(View.GONE);

        // Shows the article count, rounded by StringUtil.formatNumRounded, followed by the article
        // label.
        ItemSNName.setText(StringUtil.formatNumRounded(item.getUANum()) + " 文章");
        linearInfoLyout.setVisibility(View.VISIBLE);
        layoutTaglist.setVisibility(View.GONE);
        String title = item.getUNName();
        // Names whose StringUtil size exceeds 14 are cut to their first 7 characters plus "...".
        // For example, a name measured at 16 shows characters 0 to 6 and then the ellipsis.
        if (StringUtil.getStringSize(title) > 14) {
            title = title.substring(0, 7) + "...";
        }
        // Highlighting is applied to the possibly shortened title, using the item's highlight
        // list.
        ItemTit.setText(StringUtil.markHighlight(title, item.getHighlightList()));
        //vip标识
        if (1 == item.getIsvip()) {
            ivVip.setVisibility(View.VISIBLE);
            // The icon is chosen by VIP level, the fixed second argument 0 and the activity's
            // night-mode string.
            ivVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(item.getViplevel(), 0, activityBase.IsNightMode));
        }
        String avaterUrl = item.getUPhoto();
        ImageLoader.getInstance().displayImage(avaterUrl, ItemImg, displayImageOptions);
        ItemImg.setVisibility(View.VISIBLE);
        // On the friends page the selected state mirrors isFollowed(). On other pages it is
        // derived from the type list: both "1" and "2" give a disabled, unselected icon; only "2"
        // gives selected; everything else gives enabled and unselected.
        if (dimensions == 2) {
            ivFollow.setEnabled(true);
            ivFollow.setSelected(item.isFollowed());
        } else {
            if (item.getTypeList().contains("1") && item.getTypeList().contains("2")) {//双粉
                ivFollow.setEnabled(false);
                ivFollow.setSelected(false);
            } else if (item.getTypeList().contains("1")) { //粉丝
                ivFollow.setEnabled(true);
                ivFollow.setSelected(false);
            } else if (item.getTypeList().contains("2")) { //已关注
                ivFollow.setEnabled(true);
                ivFollow.setSelected(true);
            } else {
                ivFollow.setEnabled(true);
                ivFollow.setSelected(false);
            }
        }

        // The listener is on the FrameLayout, not on ivFollow, so the disabled state set above
        // does not stop this tap.
        flFollow.setOnClickListener(v -> {
            // A userID of "0" ends the tap before any dialog or request.
            if (activityBase.userID.equals("0")) {
                return;
            }
            // Friends page: a followed user gets the unfollow confirmation, anyone else is
            // followed straight away after a click statistic is recorded.
            if (dimensions == 2) { //好友页面
                if (item.isFollowed())
                    deleteFollowDialog(item);
                else {
                    //好友-关注点击
                    StatManager.INSTANCE.statClick("a18-p10-b1");
                    follow(item);
                }
            } else {//关注，粉丝页面
                // Reads "2" from the type list, the same marker that follow adds and deleteFollow
                // removes, so this check and the icon stay in step after each request.
                if (item.getTypeList().contains("2"))
                    deleteFollowDialog(item);
                else {
                    //关注-关注点击
                    StatManager.INSTANCE.statClick("a18-p7-b1");
                    follow(item);
                }
            }

        });
        //认证标识
        ImageUtil.checkShowVerify(ivVerifyIcon, item.getIsOrganizationVerify(), item.getIsProfessionVerify(), item.getIsInterestVerify());
        // The row click passes the listed user's ID as the "userID" extra to the home page
        // activity.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击Item
                Intent intent = new Intent();
                intent.setClass(mContext, UserHomePageActivity.class);
                intent.putExtra("userID", item.getUID());
                mContext.startActivity(intent);
            }
        });

        // Day mode sets fixed hex colours and listview_bg. Night mode uses colour resources and
        // listview_bg_1, and also recolours the divider, which the day branch leaves unchanged.
        if (IsNightMode == 0) {
            RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
            ItemTit.setTextColor(Color.parseColor("#333333"));
            ItemSNName.setTextColor(Color.parseColor("#999999"));
            txtReadNum.setTextColor(Color.parseColor("#999999"));
            txtResaveNum.setTextColor(Color.parseColor("#999999"));
            tvTag.setTextColor(Color.parseColor("#333333"));

        } else {
            RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
            ItemTit.setTextColor(mContext.getResources().getColor(R.color.text_tit_night));
            ItemSNName.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
            txtReadNum.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
            txtResaveNum.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
            tvTag.setTextColor(mContext.getResources().getColor(R.color.text_tit_night));
            helper.setBackgroundColor(R.id.divider, mContext.getResources().getColor(R.color.bg_gray_45464F));
        }

    }

    /**
     * Re-themes rows already in the list: parses the new mode, clears each item's load flag, then
     * hands the same list back to setNewData so that every row is bound again.
     */
    public void setIsNightMode(String isNightMode) {
        IsNightMode = Integer.parseInt(isNightMode);
        List<SearchUserModel> data = getData();
        if (data == null && data.size() == 0) {
            return;
        }
        // Marks each item as not loaded before rebinding.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setLoad(false);
        }
        setNewData(getData());
    }

    /**
     * Builds a confirmation dialog. Only the right button acts, by calling deleteFollow for this
     * item; the left and centre buttons do nothing. Tapping outside the dialog cancels it.
     */
    private void deleteFollowDialog(SearchUserModel item) {
        final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
        choiceDialog.getTxtDialogTit().setText("取消关注");
        choiceDialog.setContentText1("确定不再关注该馆友？");
        choiceDialog
                .setLeftText("取消")
                .setTextColor(Color.BLACK);
        choiceDialog
                .setRightText("确定")
                .setTextColor(0xFF11D16D);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String btnName) {
                deleteFollow(item);
                return false;
            }

            @Override
            public boolean onCentreClick() {

                return false;
            }

            @Override
            public boolean onLeftClick(String btnName) {
                return false;
            }
        });
        choiceDialog.setCanceledOnTouchOutside(true);
        choiceDialog.show();
    }

    /**
     * Sends the unfollow request. With no connection it shows the network tip and returns without
     * starting a request.
     */
    private void deleteFollow(SearchUserModel item) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The HTTP call runs on the application thread pool; everything that touches the views
            // or the activity is posted back with runOnUiThread.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The target user's ID goes into the query with op=cancelFollowUser. An
                        // empty result, or the string "-2000", is handled as a network failure in
                        // the else branch.
                        String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + item.getUID() + "&reqType=java", true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            // status is read on the worker thread, but the switch runs on the UI
                            // thread because it changes the adapter and shows tips.
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (status) {
                                            case 1:
                                                activityBase.ShowTiShi("已取消关注", 3000);
                                                UserInfoController userInfoController = new UserInfoController();
                                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                                if (userInfoModel != null) {
                                                    // Decrements the cached follow count of the
                                                    // signed-in user, clamped at zero. For example, a
                                                    // stored 0 becomes -1 and is written as 0.
                                                    int followNum = userInfoModel.getFollowNum() - 1;
                                                    userInfoController.updateByUserID("followNum", followNum < 0 ? 0 : followNum, activityBase.userID);
                                                }
                                                // Clears both follow markers, isFollowed() and "2"
                                                // in the type list, so both page modes show the item
                                                // as not followed after notifyDataSetChanged.
                                                item.setFollowed(false);
                                                item.getTypeList().remove("2");
                                                notifyDataSetChanged();
                                                // Event 121 carries 0 for unfollow (follow posts 1)
                                                // and the target user's ID in str1, for other
                                                // screens subscribed to EventBus.
                                                EventBus.getDefault().post(new EventModel.Builder<>()
                                                        .bindEventCode(121)
                                                        .bindData(0)
                                                        .bindStr1(item.getUID())
                                                        .build());
                                                break;
                                            case 10001:
                                                // Status 10001 shows the server's own message after
                                                // URL-decoding it. Status values not listed here
                                                // show nothing.
                                                String message = Uri.decode(jsonObject.getString("message"));
                                                activityBase.ShowTiShi(message, 3000);
                                                break;
                                            case -100:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A failed request or unparsable JSON is printed, and the user gets the
                        // same network tip.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the follow request with the same thread flow as deleteFollow. It handles more status
     * codes, including the follow-limit responses that can open a VIP purchase dialog.
     */
    private void follow(SearchUserModel item) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + item.getUID() + "&reqType=java", true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (status) {
                                            case 1:
                                                activityBase.ShowTiShi("关注成功", 3000);
                                                UserInfoController userInfoController = new UserInfoController();
                                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                                if (userInfoModel != null) {
                                                    // Increments the cached follow count. Unlike the
                                                    // unfollow path, no clamp is applied.
                                                    int followNum = userInfoModel.getFollowNum() + 1;
                                                    userInfoController.updateByUserID("followNum", followNum, activityBase.userID);
                                                }
                                                item.setFollowed(true);
                                                item.getTypeList().add("2");
                                                notifyDataSetChanged();
                                                EventBus.getDefault().post(new EventModel.Builder<>()
                                                        .bindEventCode(121)
                                                        .bindData(1)
                                                        .bindStr1(item.getUID())
                                                        .build());
                                                // isPop records whether the VIP dialog replaced the
                                                // usual success tip, so only one of the two is
                                                // shown.
                                                boolean isPop = false;
                                                // When follownum is present, unviplimit is read with
                                                // getInt. If unviplimit is missing this throws, the
                                                // catch below prints it, and the success tip and
                                                // task check are skipped. maxviplimit uses optInt
                                                // and falls back to 0.
                                                if (jsonObject.has("follownum")) {
                                                    int followNum = jsonObject.getInt("follownum");
                                                    int unviplimit = jsonObject.getInt("unviplimit");//超过这个数量的关注弹开通
                                                    int maxviplimit = jsonObject.optInt("maxviplimit");//Nvip关注人数最大数

                                                    // Stores the server's non-VIP limit under
                                                    // "followUnVipLimit" in the activity's settings
                                                    // helper.
                                                    activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));

                                                    // A non-VIP user within 10 of the limit gets a toast
                                                    // and the purchase dialog. For example, unviplimit
                                                    // 200 and follownum 192 gives 8 ≤ 10, so the dialog
                                                    // opens with code 204.
                                                    if (!CommClass.isVip() && unviplimit - followNum <= 10) {
                                                        activityBase.showToast("关注成功");
                                                        new BuyVipDialog(activityBase, 204, new ChannelInfoModel("a5-6"))
                                                                .setTitle("你目前关注用户较多，临近" + unviplimit + "人上限，开通VIP最多可增加至" + maxviplimit + "人！")
                                                                .show();
                                                        isPop = true;
                                                    }
                                                }
                                                if (!isPop) {
                                                    // Default success tip, shown when the purchase
                                                    // dialog did not open; it passes an extra true
                                                    // argument.
                                                    activityBase.ShowTiShi("关注成功", 3000, true);
                                                }
                                                //检测关注后的任务奖励
                                                new TaskDialogUtil().check(activityBase, "taskFollowUser_" + SettingHelper.getUserID());


                                                break;
                                            // Status 2 means the user was already followed; it
                                            // only brings the item's local state in line with the
                                            // server.
                                            case 2:
                                                activityBase.ShowTiShi("你已关注过该馆友", 3000);
                                                item.setFollowed(true);
                                                item.getTypeList().add("2");
                                                notifyDataSetChanged();
                                                break;
                                            // Status 3 means the follow limit is reached. It is
                                            // handled only when follownum is present; otherwise
                                            // nothing is shown.
                                            case 3:
                                                if (jsonObject.has("follownum")) {
                                                    jsonObject.getInt("follownum");
                                                    int unviplimit = jsonObject.getInt("unviplimit");//超过这个数量的关注弹开通
                                                    int maxviplimit = jsonObject.optInt("maxviplimit");//Nvip关注人数最大数

                                                    activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));
                                                    // Non-VIP users get a "follow failed" toast and the
                                                    // purchase dialog with code 205. VIP users get an
                                                    // information dialog that explains their level's
                                                    // limit.
                                                    if (!CommClass.isVip()) {
                                                        activityBase.showToast("关注失败");
                                                        new BuyVipDialog(activityBase, 205, new ChannelInfoModel("a5-6"))
                                                                .setTitle("关注人数已达上限，开通VIP最多可增加至" + maxviplimit + "人！")
                                                                .show();
                                                    } else {
                                                        // optInt returns 0 for any field that is missing, so
                                                        // the message below can contain zeros.
                                                        int viplevel = jsonObject.optInt("viplevel");
                                                        int currentgradientmaxfollownum = jsonObject.optInt("currentgradientmaxfollownum");
                                                        int nextgradientlevel = jsonObject.optInt("nextgradientlevel");
                                                        int nextgradientmaxfollownum = jsonObject.optInt("nextgradientmaxfollownum");
                                                        int nextgradientneedday = jsonObject.optInt("nextgradientneedday");

                                                        StringBuilder tishi = new StringBuilder();
                                                        // Level 10 shows only the maximum. Other levels are
                                                        // grouped into tiers: 7 and above as "7-9", 4 to 6
                                                        // as "4-6", lower as "1-3". For example, viplevel 5
                                                        // gives "Lv4-6", followed by the current tier's
                                                        // limit, the days needed, the next level and that
                                                        // level's limit.
                                                        if (viplevel == 10) {
                                                            tishi.append("VIP等级Lv10最多可关注").append(maxviplimit).append("人");

                                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限",
                                                                    tishi.toString(),
                                                                    "我知道了");
                                                        } else {
                                                            tishi.append("VIP等级Lv");
                                                            if (viplevel >= 7) {
                                                                tishi.append("7-9");
                                                            } else if (viplevel >= 4) {
                                                                tishi.append("4-6");
                                                            } else {
                                                                tishi.append("1-3");
                                                            }
                                                            tishi.append("最多可关注").append(currentgradientmaxfollownum).append("人，")
                                                                    .append("请继续保持会员状态").append(nextgradientneedday).append("天，")
                                                                    .append("升级到Lv").append(nextgradientlevel).append("后可关注")
                                                                    .append(nextgradientmaxfollownum).append("人！");

                                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限",
                                                                    tishi.toString(),
                                                                    "我知道了");
                                                        }
                                                    }
                                                }
                                                break;
                                            case 4:
                                                // Status 4 is the server refusing a follow of the
                                                // signed-in user's own account.
                                                activityBase.ShowTiShi("不能关注自己", 3000);
                                                break;
                                            case 10001:
                                                String message = Uri.decode(jsonObject.getString("message"));
                                                activityBase.ShowTiShi(message, 3000);
                                                break;
                                            case -100:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
