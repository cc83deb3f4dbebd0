/*
 * Shows a membership promotion page: a header summarising the user's invitations, a list of
 * invited users, and a flow for sharing an invitation link. The list request from getRequest is
 * parsed by transformData into vipInvitedUserModelList, which the header logic in onSuccess and
 * the item click handler both read. Tapping the invite button sends a second request whose reply
 * holds either a not-member status or the share fields. The share fields are stored on the
 * activity and read later by the share dialog actions. Share outcomes come back as EventBus
 * events, so registration in initView is paired with unregistration in onDestroy.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.VipInvitedUserAdapter;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.VipInvitedUserModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The base list activity supplies adapter, loadingView, contentView, isLoading and the night-mode
 * hooks used below.
 */
public class VipPromoteActivity extends ListActivityBase<VipInvitedUserModel> {

    private View headerView, footerView;

    private LinearLayout vgIntroduction;
    private TextView tvIntroduction, tvInvitedNum, tvGetVipTime,
            tvTitleIntroduction, tvInvited, tvInvitedUnit,
            tvGetVip, tvGetVipUnit;

    private View line1, line2, line3;

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Holds the last parsed user list; it is set in transformData and read by the item click
     * handler and by the footer check in onSuccess.
     */
    private List<VipInvitedUserModel> vipInvitedUserModelList;

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy; the two must stay paired, or the activity
        // stays referenced after it is closed.
        EventBus.getDefault().register(this);

        initBaseUI();
        txtTit.setText("会员推广活动");

        // The header is inflated without a parent and added to the adapter, so every header widget
        // must be looked up through headerView rather than the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_vip_promote_head, null);
        adapter.addHeaderView(headerView);

        // The footer is only inflated here; onSuccess attaches it once the list reaches 100
        // entries.
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_vip_promote_foot, null);

        vgIntroduction = headerView.findViewById(R.id.vg_introduction);
        tvIntroduction = headerView.findViewById(R.id.tv_introduction);
        tvInvitedNum = headerView.findViewById(R.id.tv_invited_num);
        tvGetVipTime = headerView.findViewById(R.id.tv_get_vip_time);
        tvTitleIntroduction = headerView.findViewById(R.id.tv_title_introduction);
        tvInvited = headerView.findViewById(R.id.tv_invited);
        tvInvitedUnit = headerView.findViewById(R.id.tv_invited_unit);
        tvGetVip = headerView.findViewById(R.id.tv_get_vip);
        tvGetVipUnit = headerView.findViewById(R.id.tv_get_vip_unit);

        line1 = headerView.findViewById(R.id.line1);
        line2 = headerView.findViewById(R.id.line2);
        line3 = headerView.findViewById(R.id.line3);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Reads the clicked row from the list stored by transformData and passes its user
                // id to the profile page as a string.
                intent.putExtra("userID", "" + vipInvitedUserModelList.get(position).getUserId());
                intent.setClass(getActivity(), UserHomePageActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_vip_promote;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new VipInvitedUserAdapter(IsNightMode);
    }

    /**
     * POSTs to the account API host, with the operation name as a query parameter and the user
     * code in the body.
     */
    @Override
    protected HttpUtil getRequest() {
        return HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host) + "/ajax/vip.ashx")
                .addGetParam("op", "getvipactivityinfo")
                .postUserCode(UserCodeValue)
                .build();
    }

    //是否能加载更多
    @Override
    protected boolean canLoadMore() {
        // Returning false keeps the list to a single response, so the footer check in onSuccess
        // sees the whole list.
        return false;
    }

    /**
     * Tags the share-info request so onSuccess can route its reply away from the list branch.
     */
    private final int GET_SHARE_INFO_REQUEST = 200;
    private void getShareInfo() {
        // Ignores the tap while a load is in progress, so repeated taps do not queue extra share
        // requests.
        if (isLoading)
            return;
        loadingView.setVisibility(View.VISIBLE);
        HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host) + "/ajax/vip.ashx")
                .addGetParam("op", "getvipactivityshareinfo")
                .postUserCode(UserCodeValue)
                .setRequestCode(GET_SHARE_INFO_REQUEST)
                .build()
                .execute(VipPromoteActivity.this);
    }

    @Override
    protected List<VipInvitedUserModel> transformData(JSONObject jsonObject) throws Exception {
        // Keeps the parsed users in a field as well as returning them, because the click handler
        // and footer check need them later.
        vipInvitedUserModelList = JSON.parseArray(jsonObject.getString("users"), VipInvitedUserModel.class);
        return vipInvitedUserModelList;
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // A response with request code 111 fills the header from description, invitednum and
        // getviptime.
        if (requestCode == 111) {
            contentView.setVisibility(View.VISIBLE);
            // Only the description is URL-decoded; the two counts are passed as received to
            // StringUtil.formatNumRounded.
            String description = Uri.decode(responseJSON.getString("description"));
            String invitedNum = responseJSON.getString("invitednum");
            String getVipTime = responseJSON.getString("getviptime");
            // An empty or missing description hides the whole introduction block instead of
            // showing an empty text.
            if (TextUtils.isEmpty(description)) {
                vgIntroduction.setVisibility(View.GONE);
            } else {
                tvIntroduction.setText(description);
            }
            tvInvitedNum.setText(StringUtil.formatNumRounded(invitedNum));
            tvGetVipTime.setText(StringUtil.formatNumRounded(getVipTime));

            // Example: 100 users adds the footer, while 99 users leaves it off.
            if (vipInvitedUserModelList.size() >= 100) {
                adapter.addFooterView(footerView);
            }
        } else if (requestCode == GET_SHARE_INFO_REQUEST) {
            // Status -1 opens the not-member dialog, and status 1 stores the share data and opens
            // the share dialog; any other status does nothing.
            if (status == -1) {
                showNotVipDialog();
            } else if (status == 1) {
                // The icon and URL are stored as received, while the title and introduction are
                // URL-decoded first.
                shareIcon = responseJSON.getString("shareicon");
                shareUrl = responseJSON.getString("shareurl");
                shareTitle = Uri.decode(responseJSON.getString("sharetitle"));
                shareIntroduction = Uri.decode(responseJSON.getString("shareintroduction"));
                showShareDialog();
            }
        }
    }

    @OnClick({R.id.layout_rel_return, R.id.tv_to_invite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                //VIP推广活动页 点击返回数
                ClickStatUtil.stat("55-4-1");
                finish();
                break;
            case R.id.tv_to_invite:
                // Records three stat keys in one call before asking the server for share info.
                ClickStatUtil.stat("55-4-2", "55-4-3", "55-4-4");
                getShareInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Filled only by a status 1 share-info reply; the share and copy actions read them when
     * tapped, so they use the values from the latest reply.
     */
    private String shareIcon, shareUrl, shareTitle, shareIntroduction;

    private void showShareDialog() {
        // The copy action puts the current shareUrl on the clipboard with a confirmation text.
        Runnable copyRunnable = new Runnable() {
            @Override
            public void run() {
                ClickStatUtil.stat("55-4-10");
                CommClass.setClipboardText(shareUrl, "复制成功");
            }
        };

        // Each share target gets its own ShareRunnable carrying its platform, so one class handles
        // stats and sharing for all five.
        new CustomShareDialog606.Builder(this)
                .registerShareToWeixin(new ShareRunnable(SHARE_MEDIA.WEIXIN))
                .registerShareToWeixinCirlce(new ShareRunnable(SHARE_MEDIA.WEIXIN_CIRCLE))
                .registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ))
                .registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE))
                .registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA))
                .registerCopy(copyRunnable)
                .build()
                .show();
    }

    /**
     * Logs a platform-specific stat, then shares the stored link through UmShareUtil only when a
     * network connection is available.
     */
    private class ShareRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;

        public ShareRunnable(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        @Override
        public void run() {
            // SHARE_MEDIA values other than these five log no stat but still go on to the share
            // call.
            switch (shareMedia) {
                case WEIXIN:
                    ClickStatUtil.stat("55-4-5");
                    break;
                case WEIXIN_CIRCLE:
                    ClickStatUtil.stat("55-4-6");
                    break;
                case QQ:
                    ClickStatUtil.stat("55-4-7");
                    break;
                case QZONE:
                    ClickStatUtil.stat("55-4-8");
                    break;
                case SINA:
                    ClickStatUtil.stat("55-4-9");
                    break;
            }

            if (NetworkManager.isConnection()) {
                new UmShareUtil(getActivity()).shareGiveBookDistribute(null, shareMedia,
                        shareTitle, shareIntroduction, shareUrl, shareIcon);
            } else {
                // Without a connection the share is skipped and a tip is shown instead.
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * Runs on the main thread so the tip dialogs can be shown directly; event code 4104 shows a
     * success tip, 4105 a failure tip, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventModel<Book> eventModel) {
        if (eventModel.getEventCode() == 4104) {
            new ShowLoadingTiShiDialog(getActivity()).showTiShiDialogDelayed("分享成功", R.drawable.icon_toastsuccess, 2000);
        } else if (eventModel.getEventCode() == 4105) {
            new ShowLoadingTiShiDialog(getActivity()).showTiShiDialogDelayed("分享失败", R.drawable.ic_senderror, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI分享手机授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no further share events reach a finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tells a non-member they cannot invite and offers a button that opens the membership details
     * page.
     */
    private void showNotVipDialog() {
        ClickStatUtil.stat(null, "55-4-11", null);
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitle("操作提示");
        // The right button opens the membership page with a source value of 116; the left button
        // only records nothing and closes.
        dialog.setRightText("去开通").setTextColor(Color.parseColor("#11D16D"));
        dialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
        dialog.setContentText1("你当前不是个图vip会员，无法邀请好友");
        dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String content) {
                ClickStatUtil.stat(null, "55-4-12", null);
                VipDetailsActivity.startVipDetailsActivityWithFrom(getContext(), 116);
                // All three handlers return false, and only the right button triggers any action.
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String content) {
                return false;
            }
        });
        dialog.show();
    }


    /**
     * Dereferences the header views found in initView, so those lookups must have run before this
     * method is called.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode, 0);
        // Only the value "0" selects the light palette; any other value, including an unexpected
        // one, gets the dark palette.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            tvTitleIntroduction.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvIntroduction.setTextColor(getResources().getColor(R.color.text_black_494F5A));

            // The three divider lines share one colour in each mode, so a palette change must
            // update all three.
            line1.setBackgroundResource(R.color.bg_gray_D5D6D8);
            line2.setBackgroundResource(R.color.bg_gray_D5D6D8);
            line3.setBackgroundResource(R.color.bg_gray_D5D6D8);

            tvInvited.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvGetVip.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvInvitedUnit.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            tvGetVipUnit.setTextColor(getResources().getColor(R.color.text_gray_8B919B));

        } else {
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            tvTitleIntroduction.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvIntroduction.setTextColor(getResources().getColor(R.color.text_gray_6F747B));

            line1.setBackgroundResource(R.color.bg_gray_45464F);
            line2.setBackgroundResource(R.color.bg_gray_45464F);
            line3.setBackgroundResource(R.color.bg_gray_45464F);

            tvInvited.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvGetVip.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvInvitedUnit.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvGetVipUnit.setTextColor(getResources().getColor(R.color.text_gray_6F747B));

        }
    }
}
