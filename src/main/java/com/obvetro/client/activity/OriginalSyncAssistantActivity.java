/*
 * Shows a two-tab screen: one tab lists the accounts bound on three platforms, with controls to
 * bind, unbind or inspect each one, and the other shows a sync log filtered by a date range.
 * loadData fetches the bind limits, the bound accounts and the permission names in one request,
 * and onSuccess stores them in fields and rebuilds all three account sections from them. Each
 * unbind stores the row index in unbindPosition before its request, and the matching onSuccess
 * branch removes that index from its list and rebuilds the section. The log range lives in
 * startDate and endDate, bounded by minDate and maxDate. Each quick-range button, and the date
 * chooser's result, rewrites that range and passes it to the log fragment's reload.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.fragment.OriginalSyncLogFragment;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.DouyinSyncBindModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.KuaishouSyncBindModel;
import com.obvetro.client.model.WxPermissionModel;
import com.obvetro.client.model.WxSyncBindModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.OriginalSyncBindDialog;
import com.obvetro.client.widget.OriginalSyncHelpDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OriginalSyncAssistantActivity extends LoadActivityBase {
    /**
     * Request codes for the three unbind calls. onSuccess tells them apart from the list request,
     * which uses 100, so these values must stay distinct from it and from each other.
     */
    private static final int UNBIND_WX_CODE = 1;
    private static final int UNBIND_DY_CODE = 2;
    private static final int UNBIND_KS_CODE = 3;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.tab_bind_weixin)
    TextView tabBindWeixin;
    @BindView(R.id.tab_sync_log)
    TextView tabSyncLog;
    @BindView(R.id.tab_bar)
    LinearLayout tabBar;
    @BindView(R.id.bind_introduction_title)
    TextView bindIntroductionTitle;
    @BindView(R.id.bind_introduction1)
    TextView bindIntroduction1;
    @BindView(R.id.bind_introduction2)
    TextView bindIntroduction2;
    @BindView(R.id.vg_wx_account)
    LinearLayout vgWxAccount;

    @BindView(R.id.vg_bind_weixin)
    ScrollView vgBindWeixin;
    @BindView(R.id.vg_sync_log)
    LinearLayout vgSyncLog;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.indicator_bar)
    LinearLayout indicatorBar;
    /**
     * The order of these ids is the index scheme setLogPosition uses: 0 all, 1 today, 2 yesterday,
     * 3 this month, 4 last month, 5 custom. Reordering them changes which button onViewClicked
     * highlights and which one shows vgCustomDate.
     */
    @BindViews({R.id.tv_all, R.id.tv_today, R.id.tv_yesterday, R.id.tv_thisMoth, R.id.tv_lastMoth, R.id.tv_custom})
    List<TextView> tvIndicatorList;
    @BindView(R.id.vg_custom_date)
    LinearLayout vgCustomDate;
    @BindView(R.id.tv_title_wx)
    TextView tvTitleWx;

    @BindView(R.id.vg_douyin_account)
    LinearLayout vgDouyinAccount;
    @BindView(R.id.tv_title_dy)
    TextView tvTitleDy;

    @BindView(R.id.vg_kuaishou_account)
    LinearLayout vgKuaishouAccount;
    @BindView(R.id.tv_title_ks)
    TextView tvTitleKs;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line_log_1)
    View lineLog1;
    @BindView(R.id.line_log_2)
    View lineLog2;

    /**
     * Per-section bind limits from the list response. A section adds its placeholder "bind" row
     * only while its list is shorter than its limit, and the placeholder shows the limit minus the
     * list size.
     */
    private int maxWxBindNum;
    private int maxDouyinBindNum;
    private int maxKuaishouBindNum;
    /**
     * Set by onSuccess for request 100 and read by the init, add and unbind-dialog methods. None
     * of those may run before the list response has filled these lists.
     */
    private List<WxSyncBindModel> wxSyncBindModelList;
    private List<DouyinSyncBindModel> douyinSyncBindModelList;
    private List<KuaishouSyncBindModel> kuaishouSyncBindModelList;
    /**
     * Lookup table of id-to-text pairs that getPermissionName uses to turn a bound account's
     * permission ids into display lines.
     */
    private List<WxPermissionModel> wxPermissionList;

    @BindView(R.id.v_tab1)
    View vTab1;
    @BindView(R.id.v_tab2)
    View vTab2;
    @BindView(R.id.tv_help)
    TextView tvHelp;

    private OriginalSyncLogFragment originalSyncLogFragment;
    private String startDate;// 开始日期
    private String endDate;// 结束日期
    private String maxDate;// 系统当前最新
    /**
     * Earliest selectable date. initView sets it to two months before today, the "all" button
     * resets startDate to it, and it is passed to the date chooser as the lower bound.
     */
    private String minDate;

    /**
     * Starts at -1 so that the first setLogPosition(0) call from initView passes the equality
     * guard and styles the indicators.
     */
    private int logPosition = -1;

    /**
     * Index of the row whose unbind request is in flight. The matching onSuccess branch removes
     * this index from its list when status is 1.
     */
    private int unbindPosition;


    /**
     * Shared formatter for every date string here. It formats the range bounds and also parses
     * maxDate back into a Calendar in onViewClicked, so all of these strings must stay in its
     * pattern.
     */
    private DateFormat dateFormat = CommClass.sdf_ymd;
    /**
     * Zero means no server time has been received yet. setSystemDate relies on that to overwrite
     * maxDate only once.
     */
    private long systemDate; //系统时间


    @Override
    public void initView() {
        // Base UI setup runs first, before the range and the fragment are set up below.
        initBaseUI();

        Calendar calendar = Calendar.getInstance();
        // Both the current end and the upper bound start as today's date.
        endDate = maxDate = dateFormat.format(calendar.getTime());
        // Calendar.add moves back two months and clamps the day of month when the earlier month is
        // shorter. The result becomes both the default start and the lower bound.
        calendar.add(Calendar.MONTH, -2);
        startDate = minDate = dateFormat.format(calendar.getTime());
        tvDate.setText(startDate + " 至 " + endDate);

        // The fragment gets only the start date in its arguments. The end date reaches it only
        // through later reload calls.
        originalSyncLogFragment = new OriginalSyncLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("startDate", startDate);
        originalSyncLogFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, originalSyncLogFragment).show(originalSyncLogFragment).commit();

        // Marks "all" (index 0) as selected. Because logPosition starts at -1, this bolds index 0,
        // unselects the rest and hides vgCustomDate.
        setLogPosition(0);
    }

    @Override
    protected void loadData() {
        // Returns without requesting while isLoading is set, so taps during a pending request are
        // dropped.
        if (isLoading) {
            return;
        }
        showLoading();
        // Request code 100 routes the response to the list branch of onSuccess. The unbind calls
        // post to the same endpoint and differ only in op, the account parameters and the request
        // code.
        HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "getwxbindlist")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build().execute(OriginalSyncAssistantActivity.this);
    }

    private void unbindWx(int position, WxSyncBindModel wxSyncBindModel) {
        if (isLoading) {
            return;
        }
        showLoading();
        // Must be set before execute, because onSuccess reads it when the response arrives. A
        // second unbind would overwrite it, and the isLoading guard above returns early while the
        // flag is set.
        unbindPosition = position;
        HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "unbindwx")
                .addGetParam("nickname", Uri.encode(wxSyncBindModel.getNickname()))
                .postUserCode(UserCodeValue)
                .setRequestCode(UNBIND_WX_CODE)
                .build().execute(OriginalSyncAssistantActivity.this);
    }

    private void unbindDouyin(int position, DouyinSyncBindModel douyinSyncBindModel) {
        if (isLoading) {
            return;
        }
        showLoading();
        unbindPosition = position;
        HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "unbinddouyin")
                .addGetParam("dyuserid", Uri.encode(douyinSyncBindModel.getDyUserId()))
                .addGetParam("openid", Uri.encode(douyinSyncBindModel.getOpenid()))
                .postUserCode(UserCodeValue)
                .setRequestCode(UNBIND_DY_CODE)
                .build().execute(OriginalSyncAssistantActivity.this);
    }

    private void unbindKuaishou(int position, KuaishouSyncBindModel douyinSyncBindModel) {
        if (isLoading) {
            return;
        }
        showLoading();
        unbindPosition = position;
        HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "unbindkuaishou")
                .addGetParam("openid", Uri.encode(douyinSyncBindModel.getOpenId()))
                .postUserCode(UserCodeValue)
                .setRequestCode(UNBIND_KS_CODE)
                .build().execute(OriginalSyncAssistantActivity.this);
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        if (requestCode == 100) {
            // The three limits are read before the lists, because each init method compares its
            // list size against its limit.
            maxWxBindNum = responseJSON.getInt("maxbindnum");
            maxDouyinBindNum = responseJSON.getInt("maxbindnumdouyin");
            maxKuaishouBindNum = responseJSON.getInt("maxbindnumkuaishou");
            wxSyncBindModelList = JSON.parseArray(responseJSON.getString("bindlist"), WxSyncBindModel.class);
            wxPermissionList = JSON.parseArray(responseJSON.getString("permissionlist"), WxPermissionModel.class);
            douyinSyncBindModelList = JSON.parseArray(responseJSON.getString("douyinbindlist"), DouyinSyncBindModel.class);
            kuaishouSyncBindModelList = JSON.parseArray(responseJSON.getString("kuaishoubindlist"), KuaishouSyncBindModel.class);

            // Each rebuild clears and refills its container, so calling these again after any list
            // change always redraws that section from the current list.
            initWxBindAccount();
            initDouyinBindAccount();
            initKuaishouBindAccount();
        } else if (requestCode == UNBIND_WX_CODE) {
            // Status 1 is the only value treated as success. Any other status leaves the list
            // unchanged and shows a retry message.
            if (status == 1) {
                // On success, this branch shows a dialog that explains an extra step to revoke the
                // grant on the platform side, instead of the short toast the other two platforms
                // use.
                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "解绑成功，你在微信公众平台的授权尚未取消，你需要登录微信公众平台，在“设置与开发 - 公号设置 - 授权管理 - 查看授权详情”取消授权。", "我知道了");
                // remove(int) drops the row by index. The rebuild right after it is needed because
                // the later rows' click handlers captured their old positions, which are one too
                // high once an earlier item is gone.
                wxSyncBindModelList.remove(unbindPosition);
                initWxBindAccount();
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        } else if (requestCode == UNBIND_DY_CODE) {
            if (status == 1) {
                new ShowLoadingTiShiDialog(getActivity()).showTiShiDialogDelayed("解绑成功", R.drawable.icon_toastsuccess, 2000);
                douyinSyncBindModelList.remove(unbindPosition);
                initDouyinBindAccount();
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        } else if (requestCode == UNBIND_KS_CODE) {
            if (status == 1) {
                new ShowLoadingTiShiDialog(getActivity()).showTiShiDialogDelayed("解绑成功", R.drawable.icon_toastsuccess, 2000);
                kuaishouSyncBindModelList.remove(unbindPosition);
                initKuaishouBindAccount();
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * Clears the section, adds one row per bound account at indexes 0 to size-1, then adds a
     * placeholder row if the limit allows more. Example: 2 accounts and a limit of 3 give rows 0
     * and 1 plus a placeholder showing 1 remaining. With 3 accounts there is no placeholder.
     */
    private void initDouyinBindAccount() {
        vgDouyinAccount.removeAllViews();
        int position = 0;
        for (; position < douyinSyncBindModelList.size(); position++) {
            addDouyinItem(position, douyinSyncBindModelList.get(position));
        }
        if (douyinSyncBindModelList.size() < maxDouyinBindNum) {
            // After the loop, position equals the list size, so the placeholder gets size+1. Its
            // handlers never read position, because they use it only when the model is non-null.
            position++;
            addDouyinItem(position, null);
        }
    }

    /**
     * Same build as the other two sections, against kuaishouSyncBindModelList and
     * maxKuaishouBindNum.
     */
    private void initKuaishouBindAccount() {
        vgKuaishouAccount.removeAllViews();
        int position = 0;
        for (; position < kuaishouSyncBindModelList.size(); position++) {
            addKuaishouItem(position, kuaishouSyncBindModelList.get(position));
        }
        if (kuaishouSyncBindModelList.size() < maxKuaishouBindNum) {
            position++;
            addKuaishouItem(position, null);
        }
    }

    /**
     * Same build for the first section: one row per entry in wxSyncBindModelList, then a
     * placeholder while the size is below maxWxBindNum.
     */
    private void initWxBindAccount() {
        vgWxAccount.removeAllViews();
        int position = 0;
        for (; position < wxSyncBindModelList.size(); position++) {
            addWxItem(position, wxSyncBindModelList.get(position));
        }
        if (wxSyncBindModelList.size() < maxWxBindNum) {
            position++;
            addWxItem(position, null);
        }
    }

    /**
     * Builds one row from the shared item layout. A non-null model gives a bound-account row,
     * whose button opens the unbind confirmation and whose body opens a details dialog. A null
     * model gives the placeholder, whose button opens the bind page and whose body does nothing.
     */
    private void addWxItem(int position, WxSyncBindModel wxSyncBindModel) {
        View view = View.inflate(this, R.layout.item_original_sync_wx, null);
        RelativeLayout bgLayout = view.findViewById(R.id.vg_bg);
        ImageView imageView = view.findViewById(R.id.image);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView infoView = view.findViewById(R.id.tv_info);
        TextView toBindView = view.findViewById(R.id.tv_toBind);
        // IsNightMode "0" is the day theme, matching setResourceByIsNightMode. Any other value
        // gets the night colours.
        if (IsNightMode.equals("0")) {
            bgLayout.setBackgroundResource(R.drawable.bg_gray);
            titleView.setTextColor(getResources().getColor(R.color.text_black_212732));
            infoView.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        } else {
            bgLayout.setBackgroundResource(R.drawable.bg_black);
            titleView.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            infoView.setTextColor(getResources().getColor(R.color.text_gray_8B919B));

        }
        if (wxSyncBindModel != null) {
            // Loads the head image with rounded corners of 30 dp, converted to pixels through
            // DensityUtil.
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(wxSyncBindModel.getHeadImage()), imageView,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
            // The nickname is decoded before display, the reverse of the Uri.encode used when
            // unbinding.
            titleView.setText(Uri.decode(wxSyncBindModel.getNickname()));
            // Only the night theme restyles the unbind button. In day mode it keeps the layout's
            // own look.
            if (!IsNightMode.equals("0")) {
                toBindView.setBackgroundResource(R.drawable.bg_black_gray);
                toBindView.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            }
        } else {
            imageView.setImageResource(R.drawable.ic_share_weixin);
            titleView.setText("微信公众号");
            // The remaining count is the limit minus the bound count. Example: a limit of 3 with 1
            // bound shows 2.
            infoView.setText("还可绑定" + (maxWxBindNum - wxSyncBindModelList.size()) + "个公众号");
            toBindView.setText("去绑定");
            if (IsNightMode.equals("0")) {
                toBindView.setBackgroundResource(R.drawable.bg_green_gray);
                toBindView.setTextColor(getResources().getColor(R.color.white));
            } else {
                toBindView.setBackgroundResource(R.drawable.bg_green_gray);
                toBindView.setTextColor(getResources().getColor(R.color.bg_black_292A2F));
            }
        }
        // position and the model are captured when the row is built. That is why the list must be
        // rebuilt after every removal for these indexes to match the list.
        toBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxSyncBindModel != null) {
                    showUnbindWxDialog(position, wxSyncBindModel);
                } else {
                    // Only this section records a click statistic before opening the bind page.
                    // The other two sections open the same page without one.
                    ClickStatUtil.stat("55-6-2");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), BrowserActivity.class);
                    // All three sections open the browser screen with the same frompage extra and
                    // no platform-specific value.
                    intent.putExtra("frompage", "OriginalSyncAssistant");
                    startActivity(intent);
                }
            }
        });

        // Row taps on the placeholder do nothing. Only bound rows open the details dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxSyncBindModel != null) {
                    List<KeyValueModel> keyValueModelList = new ArrayList<>();
                    keyValueModelList.add(new KeyValueModel("公众号名称：", Uri.decode(wxSyncBindModel.getNickname())));
                    keyValueModelList.add(new KeyValueModel("公众微信号：", Uri.decode(wxSyncBindModel.getUsername())));
                    // A type of "1" maps to one label, and every other value shows an empty
                    // string.
                    keyValueModelList.add(new KeyValueModel("微信账号类型：", wxSyncBindModel.getType().equals("1") ? "订阅号" : ""));
                    // The video account line is added only when the flag equals 1.
                    if (wxSyncBindModel.getIsBindVideo() == 1) {
                        keyValueModelList.add(new KeyValueModel("微信视频号：", Uri.decode(wxSyncBindModel.getVideoName())));
                    }
                    // The permission line is built from the comma-separated ids via
                    // getPermissionName, which needs wxPermissionList to be loaded.
                    keyValueModelList.add(new KeyValueModel("授权权限：", getPermissionName(wxSyncBindModel.getPermissionId())));
                    OriginalSyncBindDialog originalSyncBindDialog = new OriginalSyncBindDialog(getActivity(), keyValueModelList);
                    originalSyncBindDialog.show();
                }
            }
        });

        vgWxAccount.addView(view);
    }

    /**
     * Builds a row for the second platform from the same item layout as addWxItem. It uses its own
     * icon, title and remaining-count text, and a details dialog with a fixed permission
     * description.
     */
    private void addDouyinItem(int position, DouyinSyncBindModel douyinSyncBindModel) {
        View view = View.inflate(this, R.layout.item_original_sync_wx, null);
        RelativeLayout bgLayout = view.findViewById(R.id.vg_bg);
        ImageView imageView = view.findViewById(R.id.image);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView infoView = view.findViewById(R.id.tv_info);
        TextView toBindView = view.findViewById(R.id.tv_toBind);
        if (IsNightMode.equals("0")) {
            bgLayout.setBackgroundResource(R.drawable.bg_gray);
            titleView.setTextColor(getResources().getColor(R.color.text_black_212732));
            infoView.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        } else {
            bgLayout.setBackgroundResource(R.drawable.bg_black);
            titleView.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            infoView.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        }
        if (douyinSyncBindModel != null) {
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(douyinSyncBindModel.getHeadImage()), imageView,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
            titleView.setText(Uri.decode(douyinSyncBindModel.getNickname()));
            if (!IsNightMode.equals("0")) {
                toBindView.setBackgroundResource(R.drawable.bg_black_gray);
                toBindView.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            }
        } else {
            // The placeholder uses this platform's icon and title in place of an account's image
            // and nickname.
            imageView.setImageResource(R.drawable.ic_share_douyin);
            titleView.setText("抖音");
            infoView.setText("还可绑定" + (maxDouyinBindNum - douyinSyncBindModelList.size()) + "个抖音账号");
            toBindView.setText("去绑定");
            if (IsNightMode.equals("0")) {
                toBindView.setBackgroundResource(R.drawable.bg_green_gray);
                toBindView.setTextColor(getResources().getColor(R.color.white));
            } else {
                toBindView.setBackgroundResource(R.drawable.bg_green_gray);
                toBindView.setTextColor(getResources().getColor(R.color.bg_black_292A2F));
            }
        }
        // Bound rows open the unbind confirmation for this platform. The placeholder opens the
        // same bind page as the other sections.
        toBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (douyinSyncBindModel != null) {
                    showUnbindDouyinDialog(position, douyinSyncBindModel);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), BrowserActivity.class);
                    intent.putExtra("frompage", "OriginalSyncAssistant");
                    startActivity(intent);
                }
            }
        });

        // The details dialog lists the decoded nickname and user id, plus a fixed permission text
        // instead of a lookup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (douyinSyncBindModel != null) {
                    List<KeyValueModel> keyValueModelList = new ArrayList<>();
                    keyValueModelList.add(new KeyValueModel("抖音昵称：", Uri.decode(douyinSyncBindModel.getNickname())));
                    keyValueModelList.add(new KeyValueModel("抖音号：", Uri.decode(douyinSyncBindModel.getDyUserId())));
                    keyValueModelList.add(new KeyValueModel("授权权限：", "获取你的抖音头像、昵称\n获取你发布的抖音视频列表"));
                    OriginalSyncBindDialog originalSyncBindDialog = new OriginalSyncBindDialog(getActivity(), keyValueModelList);
                    originalSyncBindDialog.show();
                }
            }
        });

        vgDouyinAccount.addView(view);
    }

    /**
     * Builds a row for the third platform in the same way as the other two add methods, with its
     * own icon, title and remaining-count text.
     */
    private void addKuaishouItem(int position, KuaishouSyncBindModel kuaishouSyncBindModel) {
        View view = View.inflate(this, R.layout.item_original_sync_wx, null);
        RelativeLayout bgLayout = view.findViewById(R.id.vg_bg);
        ImageView imageView = view.findViewById(R.id.image);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView infoView = view.findViewById(R.id.tv_info);
        TextView toBindView = view.findViewById(R.id.tv_toBind);
        if (IsNightMode.equals("0")) {
            bgLayout.setBackgroundResource(R.drawable.bg_gray);
            titleView.setTextColor(getResources().getColor(R.color.text_black_212732));
            infoView.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        } else {
            bgLayout.setBackgroundResource(R.drawable.bg_black);
            titleView.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            infoView.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        }
        if (kuaishouSyncBindModel != null) {
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(kuaishouSyncBindModel.getHeadImage()), imageView,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
            titleView.setText(Uri.decode(kuaishouSyncBindModel.getNickname()));
            if (!IsNightMode.equals("0")) {
                toBindView.setBackgroundResource(R.drawable.bg_black_gray);
                toBindView.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            }
        } else {
            imageView.setImageResource(R.drawable.ic_share_kuaishou);
            titleView.setText("快手");
            infoView.setText("还可绑定" + (maxKuaishouBindNum - kuaishouSyncBindModelList.size()) + "个快手账号");
            toBindView.setText("去绑定");
            if (IsNightMode.equals("0")) {
                toBindView.setBackgroundResource(R.drawable.bg_green_gray);
                toBindView.setTextColor(getResources().getColor(R.color.white));
            } else {
                toBindView.setBackgroundResource(R.drawable.bg_green_gray);
                toBindView.setTextColor(getResources().getColor(R.color.bg_black_292A2F));
            }
        }
        // The same bound-versus-placeholder split as the other sections, routing bound rows to
        // showUnbindKuaishouDialog.
        toBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kuaishouSyncBindModel != null) {
                    showUnbindKuaishouDialog(position, kuaishouSyncBindModel);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), BrowserActivity.class);
                    intent.putExtra("frompage", "OriginalSyncAssistant");
                    startActivity(intent);
                }
            }
        });

        // The details dialog shows the decoded nickname and a fixed permission description. No
        // other fields of the model are listed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kuaishouSyncBindModel != null) {
                    List<KeyValueModel> keyValueModelList = new ArrayList<>();
                    keyValueModelList.add(new KeyValueModel("抖音昵称：", Uri.decode(kuaishouSyncBindModel.getNickname())));
                    keyValueModelList.add(new KeyValueModel("授权权限：", "获取用户的快手公开资料，包括头像、昵称、性别、地区、粉丝数和关注数\n查看你账号的视频信息"));
                    OriginalSyncBindDialog originalSyncBindDialog = new OriginalSyncBindDialog(getActivity(), keyValueModelList);
                    originalSyncBindDialog.show();
                }
            }
        });

        vgKuaishouAccount.addView(view);
    }

    /**
     * Returns early when the index is already selected. Otherwise it bolds the chosen indicator
     * and sets its selected state, which drives the colour state lists applied in
     * setResourceByIsNightMode.
     */
    private void setLogPosition(int position) {
        if (logPosition == position) {
            return;
        }
        logPosition = position;
        for (int i = 0; i < tvIndicatorList.size(); i++) {
            if (position == i) {
                // The bold style is set on the text's Paint and does not go through setTypeface.
                tvIndicatorList.get(i).getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tvIndicatorList.get(i).getPaint().setTypeface(Typeface.DEFAULT);
            }
            tvIndicatorList.get(i).setSelected(position == i);
        }
        // Index 5 is the custom button, the only one that reveals the custom date row.
        if (position == 5) {
            vgCustomDate.setVisibility(View.VISIBLE);
        } else {
            vgCustomDate.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.iv_date,
            R.id.tab_bind_weixin,
            R.id.tab_sync_log,
            R.id.tv_all,
            R.id.tv_today,
            R.id.tv_yesterday,
            R.id.tv_thisMoth,
            R.id.tv_lastMoth,
            R.id.tv_custom,
            R.id.tv_help,
            R.id.layout_rel_return})
    public void onViewClicked(View view) {
        // The parse calls below throw ParseException, so everything is wrapped. setLogPosition
        // runs before parsing, so a failed parse still moves the highlight while the range stays
        // unchanged.
        try {
            // A fresh Calendar is created per click. Each case that uses it first sets it to
            // maxDate.
            Calendar cal = Calendar.getInstance();
            switch (view.getId()) {
                case R.id.iv_date:
                    // The chooser receives the current range and its bounds. Its result comes back
                    // through onActivityResult with request code 100.
                    Intent dateSingleIntent = new Intent(getApplicationContext(), IncomeChooseDateActivity.class);
                    dateSingleIntent.putExtra("start", startDate);
                    dateSingleIntent.putExtra("end", endDate);
                    dateSingleIntent.putExtra("max", maxDate);
                    dateSingleIntent.putExtra("min", minDate);
                    dateSingleIntent.putExtra("tip", "只可查询最近2个月内的数据");
                    startActivityForResult(dateSingleIntent, 100);
                    break;
                case R.id.layout_rel_return:
                    finish();
                    break;
                case R.id.tab_bind_weixin://绑定公众号
                    // Switching tabs only toggles visibility, tab text colours and the underline
                    // views. Nothing is reloaded.
                    vgBindWeixin.setVisibility(View.VISIBLE);
                    vgSyncLog.setVisibility(View.GONE);
                    if (IsNightMode.equals("0")) {
                        tabBindWeixin.setTextColor(0xff262626);
                        tabSyncLog.setTextColor(0xff8c8c8c);
                    } else {
                        tabBindWeixin.setTextColor(getResources().getColor(R.color.text_tit_night));
                        tabSyncLog.setTextColor(getResources().getColor(R.color.text_tip_night));

                    }
                    vTab1.setVisibility(View.VISIBLE);
                    vTab2.setVisibility(View.GONE);
                    break;
                case R.id.tab_sync_log://同步日志
                    vgBindWeixin.setVisibility(View.GONE);
                    vgSyncLog.setVisibility(View.VISIBLE);
                    if (IsNightMode.equals("0")) {
                        tabBindWeixin.setTextColor(0xff8c8c8c);
                        tabSyncLog.setTextColor(0xff262626);
                    } else {
                        tabBindWeixin.setTextColor(getResources().getColor(R.color.text_tip_night));
                        tabSyncLog.setTextColor(getResources().getColor(R.color.text_tit_night));

                    }
                    vTab1.setVisibility(View.GONE);
                    vTab2.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_help:
                    OriginalSyncHelpDialog originalSyncHelpDialog = new OriginalSyncHelpDialog(this);
                    originalSyncHelpDialog.show();
                    break;
                case R.id.tv_all:
                    setLogPosition(0);
                    // "All" restores the full window from minDate to maxDate.
                    startDate = minDate;
                    endDate = maxDate;
                    tvDate.setText(startDate + " 至 " + endDate);
                    originalSyncLogFragment.reload(startDate, endDate);
                    break;
                case R.id.tv_today:
                    setLogPosition(1);
                    cal.setTime(dateFormat.parse(maxDate));
                    // The end is the day after maxDate. Example: maxDate on day 15 gives a range
                    // from day 15 to day 16. The default lenient Calendar carries a month-end day
                    // over into the next month.
                    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                    startDate = maxDate;
                    endDate = dateFormat.format(cal.getTime());
                    tvDate.setText(startDate + " 至 " + endDate);
                    originalSyncLogFragment.reload(startDate, endDate);
                    break;
                case R.id.tv_yesterday:
                    setLogPosition(2);
                    cal.setTime(dateFormat.parse(maxDate));
                    // The start is the day before maxDate, and the end is maxDate itself. On day
                    // 1, the lenient Calendar rolls the start back to the previous month's last
                    // day.
                    cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
                    startDate = dateFormat.format(cal.getTime());
                    endDate = maxDate;
                    tvDate.setText(startDate + " 至 " + endDate);
                    originalSyncLogFragment.reload(startDate, endDate);
                    break;
                case R.id.tv_thisMoth:
                    setLogPosition(3);
                    cal.setTime(dateFormat.parse(maxDate));
                    // The start is the first day of maxDate's month, and the end is maxDate.
                    cal.set(Calendar.DATE, 1);
                    startDate = dateFormat.format(cal.getTime());
                    endDate = maxDate;
                    tvDate.setText(startDate + " 至 " + endDate);
                    originalSyncLogFragment.reload(startDate, endDate);
                    break;
                case R.id.tv_lastMoth:
                    setLogPosition(4);
                    cal.setTime(dateFormat.parse(maxDate));
                    // The first day of the current month is kept as the end of the range before
                    // the month is stepped back.
                    cal.set(Calendar.DATE, 1);
                    String monthEnd = dateFormat.format(cal.getTime());

                    // Stepping the month back gives the first day of the previous month as the
                    // start. Example: maxDate on day 20 gives a range from day 1 of the previous
                    // month to day 1 of this month. From January, month -1 is carried into
                    // December of the previous year.
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
                    startDate = dateFormat.format(cal.getTime());
                    endDate = monthEnd;
                    tvDate.setText(startDate + " 至 " + endDate);
                    originalSyncLogFragment.reload(startDate, endDate);
                    break;
                case R.id.tv_custom:
                    // Custom only reveals the custom row. It sets no dates and triggers no reload.
                    setLogPosition(5);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 100. Any other result, including a
        // cancelled chooser, leaves the range untouched.
        if (requestCode == 100 && resultCode == 100) {
            if (data == null) {
                return;
            }
            try {
                // The returned strings are stored and shown as given. This method does not check
                // them against minDate or maxDate.
                startDate = data.getStringExtra("start");
                endDate = data.getStringExtra("end");
                tvDate.setText(startDate + " 至 " + endDate);
                originalSyncLogFragment.reload(startDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call made while systemDate is still 0 replaces maxDate with the server time,
     * formatted as a day. Later calls just store the value, and minDate is never recalculated
     * here.
     */
    public void setSystemDate(long systemDate) {
        if (this.systemDate == 0) {
            maxDate = dateFormat.format(new Date(systemDate));
        }
        this.systemDate = systemDate;
    }

    /**
     * Splits the ids on commas and, for each id in order, appends the decoded content of every
     * permission entry with that id, separated by newlines. Example: "1,3" with entries 1, 2 and 3
     * gives content 1, a newline, then content 3. Ids with no match are skipped, and no matches at
     * all give an empty string.
     */
    private String getPermissionName(String permissionId) {
        String[] id = permissionId.split(",");
        String name = "";
        for (int i = 0; i < id.length; i++) {
            for (int j = 0; j < wxPermissionList.size(); j++) {
                if (id[i].equals(wxPermissionList.get(j).getId())) {
                    // A separator is added only once something has been appended, so the result
                    // never starts with a newline.
                    if (!name.equals("")) {
                        name += "\n";
                    }
                    name += Uri.decode(wxPermissionList.get(j).getContent());
                }
            }
        }

        return name;
    }

    /**
     * Builds the unbind confirmation. The right button starts the unbind for the captured row, and
     * the left and centre handlers only return false.
     */
    private void showUnbindWxDialog(int position, WxSyncBindModel wxSyncBindModel) {
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
        choiceDialog.setTitle("操作提示");
        choiceDialog.setLeftText("取消").setTextColor(getResources().getColor(R.color.black));
        choiceDialog.setRightText("继续解绑").setTextColor(getResources().getColor(R.color.text_red_FF4242));
        // A size of 1 means the account being unbound is the last one in this section, so the
        // longer warning is shown.
        if (wxSyncBindModelList.size() == 1) {
            choiceDialog.setContentText1("解除绑定后，个人图书馆将停止同步该平台当前账号内容，同时相关原创页面不再显示平台名称、二维码等相关信息");
        } else {
            choiceDialog.setContentText1("解除绑定后，个人图书馆将停止同步该平台当前账号内容");
        }
        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String rightKey) {
                unbindWx(position, wxSyncBindModel);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String leftKey) {
                return false;
            }
        });
        choiceDialog.show();
    }

    /**
     * The same confirmation as showUnbindWxDialog, checked against douyinSyncBindModelList and
     * calling unbindDouyin on confirm.
     */
    private void showUnbindDouyinDialog(int position, DouyinSyncBindModel douyinSyncBindModel) {
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
        choiceDialog.setTitle("操作提示");
        choiceDialog.setLeftText("取消").setTextColor(getResources().getColor(R.color.black));
        choiceDialog.setRightText("继续解绑").setTextColor(getResources().getColor(R.color.text_red_FF4242));
        if (douyinSyncBindModelList.size() == 1) {
            choiceDialog.setContentText1("解除绑定后，个人图书馆将停止同步该平台当前账号内容，同时相关原创页面不再显示平台名称、二维码等相关信息");
        } else {
            choiceDialog.setContentText1("解除绑定后，个人图书馆将停止同步该平台当前账号内容");
        }
        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String rightKey) {
                unbindDouyin(position, douyinSyncBindModel);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String leftKey) {
                return false;
            }
        });
        choiceDialog.show();
    }

    /**
     * The same confirmation again, checked against kuaishouSyncBindModelList and calling
     * unbindKuaishou on confirm.
     */
    private void showUnbindKuaishouDialog(int position, KuaishouSyncBindModel kuaishouSyncBindModel) {
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
        choiceDialog.setTitle("操作提示");
        choiceDialog.setLeftText("取消").setTextColor(getResources().getColor(R.color.black));
        choiceDialog.setRightText("继续解绑").setTextColor(getResources().getColor(R.color.text_red_FF4242));
        if (kuaishouSyncBindModelList.size() == 1) {
            choiceDialog.setContentText1("解除绑定后，个人图书馆将停止同步该平台当前账号内容，同时相关原创页面不再显示平台名称、二维码等相关信息");
        } else {
            choiceDialog.setContentText1("解除绑定后，个人图书馆将停止同步该平台当前账号内容");
        }
        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String rightKey) {
                unbindKuaishou(position, kuaishouSyncBindModel);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String leftKey) {
                return false;
            }
        });
        choiceDialog.show();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class is styled first, and then this screen's own views are recoloured.
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode, 1);
        // "0" selects the day palette. Any other value selects the night palette.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.color_container_bg);
            vgBindWeixin.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            ivDate.setAlpha(1f);
            tabBar.setBackgroundResource(R.color.white);
            indicatorBar.setBackgroundResource(R.color.white);
            bindIntroductionTitle.setTextColor(0xff262626);
            bindIntroduction1.setTextColor(0xff8c8c8c);
            bindIntroduction2.setTextColor(0xff8c8c8c);
            tvDate.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            vgCustomDate.setBackgroundResource(R.color.white);
            line1.setBackgroundResource(R.color.line);
            lineLog1.setBackgroundResource(R.color.color_container_bg_gray);
            lineLog2.setBackgroundResource(R.color.line);

            tvTitleWx.setTextColor(Color.BLACK);
            tvTitleDy.setTextColor(Color.BLACK);
            tvTitleKs.setTextColor(Color.BLACK);

            tabBindWeixin.setTextColor(0xff262626);
            tabSyncLog.setTextColor(0xff8c8c8c);
            for (int i = 0; i < tvIndicatorList.size(); i++) {
                // Each indicator gets a colour state list, so its text colour follows the selected
                // state that setLogPosition sets.
                tvIndicatorList.get(i).setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvIndicatorList.get(i).setBackgroundResource(R.drawable.shape_f8_5);
            }
        } else {
            rootView.setBackgroundResource(R.color.color_container_bg_1);
            vgBindWeixin.setBackgroundResource(R.color.transparent);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            ivDate.setAlpha(0.4f);
            tabBar.setBackgroundResource(R.color.bg_black_17191D);
            indicatorBar.setBackgroundResource(R.color.bg_black_17191D);
            bindIntroductionTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            bindIntroduction1.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            bindIntroduction2.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvDate.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            vgCustomDate.setBackgroundResource(R.color.bg_black_17191D);
            line1.setBackgroundResource(R.color.line_night);
            lineLog1.setBackgroundResource(R.color.color_container_bg_gray_1);
            lineLog2.setBackgroundResource(R.color.line_night);

            tabBindWeixin.setTextColor(getResources().getColor(R.color.text_tit_night));
            tabSyncLog.setTextColor(getResources().getColor(R.color.text_tip_night));

            tvTitleWx.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTitleDy.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTitleKs.setTextColor(getResources().getColor(R.color.text_tit_night));

            for (int i = 0; i < tvIndicatorList.size(); i++) {
                tvIndicatorList.get(i).setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvIndicatorList.get(i).setBackgroundResource(R.drawable.shape_292a2f_4);
            }
        }
    }

    @Override
    public int getRootViewId() {
        // The layout inflated for this screen. It must contain every id bound by the annotations
        // above.
        return R.layout.activity_original_sync_assistant;
    }
}
