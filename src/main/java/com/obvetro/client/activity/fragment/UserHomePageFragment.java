/*
 * Shows one user's profile page. It fetches the profile on a worker thread, renders the header
 * (name, VIP badge, verification, counts and background) and hosts a three-page ViewPager2 of that
 * user's content. Follow, chat, share and visit actions run their network calls in MyApplication's
 * thread pool. Results come back to the main thread through the two Handlers, runOnUiThread or
 * activityBase.handlerTiShi. userDataModel is the shared state: it stays null until the first
 * successful load. EventBus events, told apart by event code, keep the header in step with profile
 * edits, logins and follow changes made elsewhere. The collapse offset of the AppBarLayout drives
 * the title bar colour, icons, tab bar position and status bar theme.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.ComplainUserActivity;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.MyAttention;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VerifyDetailActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyAttentionContentInfo;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.ColorUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.api.AppBarLayoutOffsetChangeListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Host fragment for the profile page. It uses the inherited fields activityBase, sh, cache, resume
 * and userID. userID holds the logged-in user's id, and the value "0" is treated throughout as
 * nobody being logged in.
 */
public class UserHomePageFragment extends BaseFragment {
    private static final String TAG = "UserHomePageFragment";

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_verify_icon)
    ImageView ivVerifyIcon;
    @BindView(R.id.tv_verify_info)
    TextView tvVerifyInfo;
    @BindView(R.id.iv_verify_info)
    ImageView ivVerifyInfo;
    @BindView(R.id.ll_verify_info_1)
    LinearLayout llVerifyInfo1;
    @BindView(R.id.tv_verify_info2)
    TextView tvVerifyInfo2;
    @BindView(R.id.iv_verify_info2)
    ImageView ivVerifyInfo2;
    @BindView(R.id.ll_verify_info_2)
    LinearLayout llVerifyInfo2;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.vp_content)
    ViewPager2 vpContent;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.tv_tab_article)
    TextView tvTabArticle;
    @BindView(R.id.tv_tab_essay)
    TextView tvTabEssay;

    @BindView(R.id.tv_tab_more)
    TextView tvTabMore;
    @BindView(R.id.tv_tab_trends)
    TextView tvTabTrends;
    @BindView(R.id.tv_tab_book)
    TextView tvTabBook;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.v_indicate)
    View vIndicate;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_return)
    RelativeLayout rlReturn;
    @BindView(R.id.rl_share)
    RelativeLayout rlShare;
    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.cl_content)
    CoordinatorLayout clContent;
    @BindView(R.id.ll_verify)
    LinearLayout llVerify;
    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;
    @BindView(R.id.v_edit_red)
    View vEditRed;
    @BindView(R.id.fl_head)
    RelativeLayout flHead;
    @BindView(R.id.cv_head)
    CardView cvHead;
    @BindView(R.id.v_title_indicate)
    View vTitleIndicate;
    @BindView(R.id.rl_tab)
    RelativeLayout rlTab;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rl_tab_inner)
    RelativeLayout rlTabInner;
    @BindView(R.id.txt_MyFollowNum)
    TextView txtMyFollowNum;
    @BindView(R.id.tv_fans)
    TextView tvFans;

    @BindView(R.id.tv_follow_count)
    TextView tvFollowCount;
    @BindView(R.id.tv_visitor)
    TextView tvVisitor;
    @BindView(R.id.iv_verify)
    ImageView ivVerify;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    /**
     * Container that LoadFailUtil fills with the retry view when the profile fetch fails.
     */
    @BindView(R.id.rl_error_frame)
    RelativeLayout rlErrorFrame;
    @BindView(R.id.layout_rel_loadingdialog)
    RelativeLayout layout_rel_loadingdialog;

    /**
     * Id of the profile being shown. loadData sets it, isSelf compares it with the inherited
     * userID, and every request built here sends it as uid or userid.
     */
    private String currentUserID;
    /**
     * Referrer stat code taken from the arguments. countSwitch reports it as the source when the
     * selected page equals lastPosition, as on the first selection.
     */
    private String parentCode;
    /**
     * Current collapse distance of the app bar in pixels, stored as an absolute value. 0 is fully
     * expanded; ablHead height minus rlHead minimum height is fully collapsed.
     */
    private int verticalOffset;
    /**
     * Pages for vpContent, rebuilt by initViewPager on each successful load. The list is null
     * until then; switchFragment and setResourceByIsNightMode guard against that.
     */
    private List<BaseFragment> fragments;
    /**
     * countSwitch also reads this as the source page. onPageSelected updates it only after
     * countSwitch has used the old value.
     */
    private int lastPosition;//上次的tab选中位置
    /**
     * Chat relation derived from the room lookup status in getRoomID and passed to
     * ChatToOneActivity as an extra.
     */
    private int relation;
    /**
     * Chat room id from the room lookup, with its dashes removed. It is written on a worker thread
     * and read when handlerChat receives what 1.
     */
    private String roomid;
    /**
     * Profile being shown, replaced on each successful fetch and null before the first one. Its
     * isFollow (0 to 3) and fans count are also changed locally after follow actions and after
     * events with code 121 or 30.
     */
    private UserDataModel userDataModel;
    /**
     * Placeholder background, switched in showUserInfo to the organization variant when the
     * profile is organization-verified. onBackgroundImageChange reuses it as the placeholder for a
     * new image.
     */
    private int defaultBackgroundId = R.drawable.mylib_background;
    private View contentView;
    /**
     * Receives getRoomID results on the thread that built the fragment, because the no-argument
     * Handler binds to that thread's Looper. what 1 opens the one-to-one chat; the negative codes
     * show the network error tip.
     */
    private Handler handlerChat = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success: the worker had already set roomid and relation before sending this message,
            // so the intent carries the values from the lookup.
            if (msg.what == 1) {
                layout_rel_loadingdialog.setVisibility(View.GONE);
                Intent in = new Intent();
                in.putExtra("chatuserid", userDataModel.getUid());
                in.putExtra("chatnickename", userDataModel.getUnName());
                in.putExtra("chatphoto", userDataModel.getUphoto());
                in.putExtra("chatroomid", roomid);
                in.putExtra("relation", relation);
                in.putExtra("frompage", "hslibrary");
                // CLEAR_TOP reuses an existing chat screen in the task and finishes the activities
                // above it.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.setClass(getContext(), ChatToOneActivity.class);
                startActivity(in);
            } else if (msg.what == -100) {
                layout_rel_loadingdialog.setVisibility(View.GONE);
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else if (msg.what == -2000) {//服务器异常
                layout_rel_loadingdialog.setVisibility(View.GONE);
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else if (msg.what == -1000) {//没网络
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }

        }
    };

    /**
     * Receives follow and unfollow results from dealFollow; what is the server's status field. For
     * status 1 and 2, dealFollow has already stored the server's isfollow on userDataModel, so
     * this handler reads the state after the action.
     */
    public Handler handlerFollow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Re-enables the button for every result, including errors, before it branches.
                tvFollow.setEnabled(true);
                if (msg.what == 1) {
                    MyAttention ma = MyAttention.getMyAttention();

                    // An isFollow of 1 or 3 after the request means the action was a follow, so
                    // the fans count goes up. 0 or 2 means it was an unfollow, and the else branch
                    // lowers the count.
                    if (userDataModel.getIsFollow() != 0 && userDataModel.getIsFollow() != 2) {//关注
                        userDataModel.setUfansNum(userDataModel.getUfansNum() + 1);
                        tvFans.setText(StringUtil.formatNumRounded(Integer.toString(userDataModel.getUfansNum())));
                        // Asks an open MyAttention list to add this user (what 2) with a snapshot
                        // of the profile, timestamped now. The address list then gets one added to
                        // its count.
                        if (ma != null) {
                            Message message = new Message();
                            message.what = 2;
                            MyAttentionContentInfo info = new MyAttentionContentInfo();
                            info.setFollowuserid(userDataModel.getUid());
                            info.setFollownickname(userDataModel.getUnName());
                            info.setFollowuserphoto(userDataModel.getUphoto());
                            info.setFansnum(String.valueOf(userDataModel.getUfansNum()));
                            info.setDegree(String.valueOf(userDataModel.getUdegree()));
                            info.setFollowdate(System.currentTimeMillis() + "");
                            message.obj = info;
                            ma.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(1);
                        }
                        //临近关注上限时提示非VIP用户开通VIP
                        if(msg.obj instanceof JSONObject){
                            // Example: with unviplimit 500 and follownum 491, 9 slots are left,
                            // which is at most 10, so a non-VIP user sees the VIP dialog. With
                            // follownum 480, no dialog appears. The limit is cached in sh under
                            // followUnVipLimit in either case.
                            try {
                                JSONObject json = (JSONObject) msg.obj;
                                if (json.has("follownum")) {
                                    int followNum = json.getInt("follownum");
                                    int unViplimit = json.getInt("unviplimit");
                                    int maxVipLimit = json.optInt("maxviplimit");
                                    sh.WriteItem("followUnVipLimit", Integer.toString(unViplimit));
                                    if (CommClass.isVip() == false) {
                                        if (unViplimit - followNum <= 10) {
                                            activityBase.showToast("关注成功");
                                            BuyVipDialog buyVipDialog = new BuyVipDialog(activityBase, 204, new ChannelInfoModel("a5-6"));
                                            buyVipDialog.setTitle("你目前关注用户较多，临近"+unViplimit+"人上限，开通VIP最多可增加至"+maxVipLimit+"人！").show();
                                        }
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        TaskDialogUtil taskDialogUtil = new TaskDialogUtil();//任务弹框处理
                        taskDialogUtil.check(activityBase, "taskFollowUser_" + SettingHelper.getUserID());

                    } else {
                        userDataModel.setUfansNum(userDataModel.getUfansNum() - 1);
                        tvFans.setText(StringUtil.formatNumRounded(Integer.toString(userDataModel.getUfansNum())));
                        if (ma != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = userDataModel.getUid();
                            ma.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(-1);
                        }
                    }
                    // Runs after either branch so that the button text and background match the
                    // new isFollow.
                    updateFollowStatus();
                } else if (msg.what == 2) {//已经关注过该用户
                    activityBase.ShowTiShi("你已关注过该馆友", 3000, true);
                    // For status 2, dealFollow already copied the server's isfollow, so this
                    // refresh shows the real state.
                    updateFollowStatus();
                } else if (msg.what == 3) {//关注达到上限，弹窗提示用户开通vip
                    // The JSON body is attached only in the default branch of dealFollow, which is
                    // where status 3 lands.
                    if (msg.obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) msg.obj;
                        if (json.has("follownum")) {
                            int followNum = json.getInt("follownum");
                            int unViplimit = json.getInt("unviplimit");
                            int maxVipLimit = json.optInt("maxviplimit");
                            sh.WriteItem("followUnVipLimit", Integer.toString(unViplimit));
                            if (CommClass.isVip() == false) { //非VIP
                                activityBase.showToast("关注失败");
                                BuyVipDialog buyVipDialog = new BuyVipDialog(activityBase, 205, new ChannelInfoModel("a5-6"));
                                buyVipDialog.setTitle("关注人数已达上限，开通VIP最多可增加至"+maxVipLimit+"人！").show();
                            } else {//是VIP
                                // VIP members get a tier message instead of a purchase dialog.
                                // Level 10 has its own fixed text, built with maxVipLimit.
                                int vipLevel = json.optInt("viplevel");
                                int currentgradientmaxfollownum = json.optInt("currentgradientmaxfollownum");
                                int nextgradientlevel = json.optInt("nextgradientlevel");
                                int nextgradientmaxfollownum = json.optInt("nextgradientmaxfollownum");
                                int nextgradientneedday = json.optInt("nextgradientneedday");
                                if (vipLevel == 10) {
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注" + maxVipLimit + "人", "我知道了");
                                } else {
                                    // Picks the tier range from vipLevel: 7 and above gives Lv7-9,
                                    // 4 to 6 gives Lv4-6, and anything below 4 gives Lv1-3.
                                    // Example: vipLevel 5, current maximum 800, 30 days to level
                                    // 7, whose maximum is 1000. The result is the Lv4-6 text
                                    // holding 800, 30, 7 and 1000.
                                    StringBuilder stringBuilderTip = new StringBuilder();
                                    stringBuilderTip.append("VIP等级Lv");
                                    if (vipLevel >= 7) {
                                        stringBuilderTip.append("7-9");
                                    } else if (vipLevel >= 4) {
                                        stringBuilderTip.append("4-6");
                                    } else {
                                        stringBuilderTip.append("1-3");
                                    }
                                    stringBuilderTip.append("最多可关注");
                                    stringBuilderTip.append(currentgradientmaxfollownum);
                                    stringBuilderTip.append("人，请继续保持会员状态");
                                    stringBuilderTip.append(nextgradientneedday);
                                    stringBuilderTip.append("天，升级到Lv");
                                    stringBuilderTip.append(nextgradientlevel);
                                    stringBuilderTip.append("后可关注");
                                    stringBuilderTip.append(nextgradientmaxfollownum);
                                    stringBuilderTip.append("人！");
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限",stringBuilderTip.toString() , "我知道了");
                                }

                            }
                        }
                    }
                } else if (msg.what == 4) {//不能关注自己
                    activityBase.ShowTiShi("不能关注自己", 3000, true);
                } else if (msg.what == -100) {//网络异常
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                } else if (msg.what == 10001) {
                    if (msg.obj != null)
                        activityBase.ShowTiShi((String) msg.obj, 3000, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 更新关注状态ui
     */
    private void updateFollowStatus() {
        // Maps isFollow to the button. 0 (follow) and 2 (follow back) share one background; 1
        // (following) and 3 (mutual) share the other. Other values leave the button unchanged, and
        // a null model does nothing.
        try {
            if (userDataModel == null) {
                return;
            }
            switch (userDataModel.getIsFollow()) {
                case 0://关注
                    tvFollow.setText("关注");
                    tvFollow.setBackgroundResource(R.drawable.shape_11d16d_5);
                    break;
                case 1://已关注
                    tvFollow.setText("已关注");
                    tvFollow.setBackgroundResource(R.drawable.shape_3dffffff_5);
                    break;
                case 2://回关
                    tvFollow.setText("回关");
                    tvFollow.setBackgroundResource(R.drawable.shape_11d16d_5);
                    break;
                case 3://相互关注
                    tvFollow.setText("相互关注");
                    tvFollow.setBackgroundResource(R.drawable.shape_3dffffff_5);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView has bound the views. getArguments must be non-null, because
     * parentCode and userID are read from it without a check. With an empty userID the page stays
     * in its empty state until loadData is called.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This registration pairs with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        parentCode = getArguments().getString("parentCode");
        // View setup and the no-data look are applied before any fetch starts, so the empty state
        // shows while loading.
        initView();
        initData();
        String userID = getArguments().getString("userID");
        if (!TextUtils.isEmpty(userID)) {
            loadData(userID);
        }
    }

    /**
     * Checks registration first, because onViewCreated, where registration happens, may not have
     * run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Applies the no-data look. showData calls the same method again once userDataModel is set.
     */
    private void initData() {
        initTabAndStatusBar();
    }

    /**
     * Entry point for showing a profile, and it can be called again to switch users. currentUserID
     * is set first because both requests read it from their worker threads.
     */
    public void loadData(String userID) {
        currentUserID = userID;
        getUserInfoFromServer();
        addVisitor();
    }

    /**
     * 添加访客
     */
    private void addVisitor() {
        // Fire-and-forget visit record: the response is ignored, and nothing is sent while
        // offline.
        if (!TextUtils.equals("0", userID) && !TextUtils.equals(currentUserID, userID)) {//已经登录 & 当前登录用户不是访问的用户
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addvisitor&userid=" + currentUserID, true);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
    }

    /**
     * Chooses the status bar theme from night mode and collapse state. It returns early while the
     * fragment is not resumed or has no host activity.
     */
    public void updateStatusBar() {
        if (!resume){
            return;
        }
        if (activityBase == null){
            return;
        }
        // Without data the page shows the plain title bar, so day mode passes true and night mode
        // passes false.
        if (userDataModel == null) {
            if (activityBase.IsNightMode.equals("0")) {
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
            } else {
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
            }
        } else {
            // The fully collapsed state matches the no-data case and also shows the title. Any
            // other offset uses the inverted flags for the expanded header.
            int minHeadHeight = ablHead.getHeight() - rlHead.getMinimumHeight();
            if (verticalOffset == minHeadHeight) {
                if (activityBase.IsNightMode.equals("0")) {
                    StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                } else {
                    StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                }
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                if (activityBase.IsNightMode.equals("0")) {
                    StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                } else {
                    StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                }
            }
        }
    }

    /**
     * Fetches the profile of currentUserID and shows either the data or the retry frame. An empty
     * response, "-2000", an empty or missing NAItem, or any exception all end in errorRunnable.
     */
    private void getUserInfoFromServer() {
        try {
            // errorRunnable can run on the worker thread, so its view work is posted to
            // activityBase.handlerTiShi with a 500 ms delay instead of being done in place.
            Runnable errorRunnable = new Runnable() {
                @Override
                public void run() {
                    activityBase.handlerTiShi.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                layout_rel_loadingdialog.setVisibility(View.GONE);
                                // Hides content and tabs and gives the title bar a solid
                                // background that depends on the mode, since no header image is
                                // behind it.
                                clContent.setVisibility(View.INVISIBLE);
                                rlTab.setVisibility(View.INVISIBLE);
                                if (activityBase.IsNightMode.equals("0")) {//白天模式
                                    ivReturn.setImageResource(R.drawable.ic_return);

                                    ivSearch.setImageResource(R.drawable.ic_my_lib_search);
                                    ivShare.setImageResource(R.drawable.ic_more_black);
                                    rlTitle.setBackgroundResource(R.drawable.shape_head_bg);

                                } else {//夜间模式
                                    ivReturn.setImageResource(R.drawable.ic_return_1);

                                    ivSearch.setImageResource(R.drawable.ic_my_lib_search_1);
                                    ivShare.setImageResource(R.drawable.ic_more_night);
                                    rlTitle.setBackgroundResource(R.drawable.shape_head_bg_1);
                                }
                                updateStatusBar();
                                // Retry does nothing while offline. Once connected, it restores
                                // the views, clears the title background, hides the fail frame and
                                // calls getUserInfoFromServer again.
                                LoadFailUtil.showLoadFailFrame(rlErrorFrame, activityBase, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (!NetworkManager.isConnection()) {
                                                return;
                                            }
                                            clContent.setVisibility(View.VISIBLE);
                                            rlTab.setVisibility(View.VISIBLE);
                                            rlTitle.setBackground(null);

                                            if (activityBase.IsNightMode.equals("0")) {//白天模式
                                                ivReturn.setImageResource(R.drawable.ic_return);

                                                ivSearch.setImageResource(R.drawable.ic_my_lib_search);
                                                ivShare.setImageResource(R.drawable.ic_more_black);

                                            } else {//夜间模式
                                                ivReturn.setImageResource(R.drawable.ic_return_1);

                                                ivSearch.setImageResource(R.drawable.ic_my_lib_search_1);
                                                ivShare.setImageResource(R.drawable.ic_more_night);

                                            }
                                            updateStatusBar();
                                            LoadFailUtil.hideLoadFailFrame(rlErrorFrame);
                                            getUserInfoFromServer();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            };
            if (!NetworkManager.isConnection()) {
                errorRunnable.run();
                return;
            }
            // The loading view covers the hidden content until showData or errorRunnable hides it.
            layout_rel_loadingdialog.setVisibility(View.VISIBLE);
            clContent.setVisibility(View.INVISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking request on the thread pool. The reply is a JSON object whose
                        // NAItem array holds the profile.
                        String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=other&op=ginf&uid=" + currentUserID + "&reqType=java", true);
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {

                            errorRunnable.run();
                            return;
                        }
                        JSONObject json = new JSONObject(result);
                        if (json.has("NAItem") && json.getJSONArray("NAItem").length() > 0) {
                            // Only the first NAItem entry is used. Its free-text fields arrive
                            // URI-encoded and are decoded in place, before the UI thread reads
                            // them.
                            userDataModel = JSON.parseArray(json.getString("NAItem"), UserDataModel.class).get(0);

                            userDataModel.setUnName(Uri.decode(userDataModel.getUnName()));
                            userDataModel.setUintwd(Uri.decode(userDataModel.getUintwd()));
                            userDataModel.setUdesc(Uri.decode(userDataModel.getUdesc()));
                            userDataModel.setRealName(Uri.decode(userDataModel.getRealName()));
                            userDataModel.setSignature(Uri.decode(userDataModel.getSignature()));
                        } else {
                            errorRunnable.run();
                            return;
                        }
                        // Rendering goes back to the main thread; showData catches its own
                        // exceptions.
                        activityBase.runOnUiThread(() -> {
                            showData();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorRunnable.run();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Order matters. initTabAndStatusBar makes the content visible, showUserInfo fills it and
     * queues the updates that need layout, then initViewPager builds the pages.
     */
    private void showData() {
        try {
            layout_rel_loadingdialog.setVisibility(View.GONE);
            initTabAndStatusBar();
            showUserInfo();
            initViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是登录用户
     */
    private boolean isSelf() {
        // Compares the logged-in id with the shown id. The result can change after
        // updateLoginStatusUI reloads userID.
        return TextUtils.equals(userID, currentUserID);
    }



    /**
     * 显示主页相关的个人信息
     */
    private void showUserInfo() {
        try {
            // Button visibility is set before the null check, so the self or other layout is right
            // even before data arrives.
            if (isSelf()) {//是当前登录用户
                tvFollow.setVisibility(View.GONE);
                tvChat.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
                rlShare.setVisibility(View.GONE);


            } else {
                tvFollow.setVisibility(View.VISIBLE);
                tvChat.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                rlShare.setVisibility(View.VISIBLE);
                vEditRed.setVisibility(View.GONE);

            }

            if (userDataModel == null) {
                return;
            }

            if (isSelf()) {
                // A birthday or sex of -1 marks an unset field. The red dot on the edit button
                // then shows for the owner.
                if (userDataModel.getBirthday() == -1 || userDataModel.getUsex() == -1) {
                    vEditRed.setVisibility(View.VISIBLE);
                } else {
                    vEditRed.setVisibility(View.GONE);
                }
            } else {
                updateFollowStatus();
            }


            // Sex 0 is shown as hidden with no icon, 1 as male, and every other value, including
            // -1, as female.
            if (userDataModel.getUsex() == 0) {
                tvSex.setText("性别保密");
                tvSex.setCompoundDrawables(null, null, null, null);
            } else if (userDataModel.getUsex() == 1) {
                tvSex.setText("男");
                tvSex.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_sex_man, null), null, null, null);
            } else {
                tvSex.setText("女");
                tvSex.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_sex_woman, null), null, null, null);
            }

            // Negative ages show the not-set text; 0 and above show the number with the age
            // suffix.
            if (userDataModel.getAge() < 0) {
                tvAge.setText("生日未设置");
            } else {
                tvAge.setText(userDataModel.getAge() + "岁");
            }

            tvFollowCount.setText(StringUtil.formatNumRounded(Integer.toString(userDataModel.getFollowNum())));
            tvFans.setText(StringUtil.formatNumRounded(Integer.toString(userDataModel.getUfansNum())));
            tvVisitor.setText(StringUtil.formatNumRounded(Integer.toString(userDataModel.getUvisitNum())));
            // Names whose getStringSize is above 14 are cut with cutStr1(name, 7) for the header
            // line. The collapsed title set next keeps the full name.
            String name = userDataModel.getUnName();
            if (StringUtil.getStringSize(name) > 14) {
                name = StringUtil.cutStr1(name, 7);
            }
            tvTitle.setText(userDataModel.getUnName());
            // Organization verification comes first and hides the second info row. Otherwise
            // profession info fills row 1, with interest info in row 2 when both exist, or
            // interest info alone fills row 1. Without any verification the row is disabled and
            // shows the not-added text.
            if (userDataModel.getOrganizationVerifyStatus() == 1) {//机构会员隐藏一行
                ivVerify.setVisibility(View.VISIBLE);
                ivVerify.setImageResource(R.drawable.ic_head_verify_organization);
                llVerifyInfo2.setVisibility(View.GONE);
                tvVerifyInfo.setText(userDataModel.getOrganizationVerifyInfo());
                ivVerifyIcon.setSelected(true);
                llVerify.setEnabled(true);
            } else if (userDataModel.getIsInterestVerify() == 1 || userDataModel.getIsProfessionVerify() == 1) {
                ivVerify.setVisibility(View.VISIBLE);
                ivVerify.setImageResource(R.drawable.ic_head_verify);
                if (!TextUtils.isEmpty(userDataModel.getProfessionVerifyInfo())) {
                    llVerifyInfo1.setVisibility(View.VISIBLE);
                    tvVerifyInfo.setText(userDataModel.getProfessionVerifyInfo());
                    if (!TextUtils.isEmpty(userDataModel.getInterestVerifyInfo())) {
                        llVerifyInfo2.setVisibility(View.VISIBLE);
                        tvVerifyInfo2.setText(userDataModel.getInterestVerifyInfo());
                    } else {
                        llVerifyInfo2.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(userDataModel.getInterestVerifyInfo())) {
                    llVerifyInfo1.setVisibility(View.VISIBLE);
                    llVerifyInfo2.setVisibility(View.GONE);
                    tvVerifyInfo.setText(userDataModel.getInterestVerifyInfo());
                }
                llVerify.setEnabled(true);
            } else {
                ivVerify.setVisibility(View.GONE);
                llVerify.setEnabled(false);
                llVerifyInfo2.setVisibility(View.GONE);
                tvVerifyInfo.setText("未添加认证信息");
            }

            // Set on every render, replacing the previous listener. The owner goes to the verify
            // center; others go to the detail screen with the whole model.
            llVerify.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a13-p0-b12");
                if (isSelf()) {
                    startActivity(VerifyCenterActivity.class);
                } else {
                    Intent intent = new Intent(getActivity(), VerifyDetailActivity.class);
                    intent.putExtra("UserDataModel", userDataModel);
                    startActivity(intent);
                }
            });


            tvName.setText(name);
            // VIP counts only when the level is above 0 and not expired. The badge span is
            // appended after setText, so the name must be set first. Tapping the badge opens VIP
            // details, with a channel model when viewing someone else.
            boolean isVip = userDataModel.getVipLevel() > 0 && userDataModel.getVipIsExpired() == 0;
            tvName.append(ImageUtil.getVIPIconSpannableString(isVip ? 1 : 0, userDataModel.getVipLevel(), activityBase.IsNightMode, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSelf()) {
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 123, new ChannelInfoModel("a5-4"));
                    } else {
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), -1);
                    }
                }
            }));
            // The avatar uses a rounded-corner display option built from 70 dp.
            ImageLoader.getInstance().displayImage(userDataModel.getUphoto(), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 70)));
            if (!TextUtils.isEmpty(userDataModel.getUdesc())) {
                tvDesc.setText(userDataModel.getUdesc());
            } else {
                tvDesc.setText("TA还没有编辑个性签名，私信提醒TA介绍自己吧。");
            }

            if (!TextUtils.isEmpty(userDataModel.getIpBelongArea())) {
                tvIp.setText("IP 属地：" + userDataModel.getIpBelongArea());
            } else {
                tvIp.setText("IP 属地：未知");
            }

            if (userDataModel.getOrganizationVerifyStatus() == 1) {
                defaultBackgroundId = R.drawable.mylib_background_org;
            } else {
                defaultBackgroundId = R.drawable.mylib_background;
            }
            // A custom background is loaded only for an http or https URL that contains the
            // userimage prefix and the host segment checked here. Anything else falls back to
            // defaultBackgroundId.
            if (!TextUtils.isEmpty(userDataModel.getUbackground()) && (userDataModel.getUbackground().contains("http://userimage") || userDataModel.getUbackground().contains("https://userimage")) && userDataModel.getUbackground().contains(".360doc.")) {
                ImageLoader.getInstance().displayImage(userDataModel.getUbackground(), ivHeadBg, ImageUtil.getDisplayImageOptions(defaultBackgroundId));
            } else {
                ivHeadBg.setImageResource(defaultBackgroundId);
            }
            // Posted so it runs after the next layout pass, when ablHead, rlHead and the tab text
            // have real sizes. appBarOffsetChanged divides by a height difference, and
            // updateTabMargin measures the text width.
            activityBase.getRootLayout().post(() -> {
                appBarOffsetChanged();
                updateTabMargin();
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Switches between the no-data look and the loaded look. The no-data look hides the content
     * and uses mode-coloured icons; the loaded look shows it and uses the header icons drawn over
     * the background image. Either way it then refreshes the status bar.
     */
    private void initTabAndStatusBar() {
        try {
            if (userDataModel == null) {
                clContent.setVisibility(View.INVISIBLE);
                rlTab.setVisibility(View.INVISIBLE);
                //标题
                if (activityBase.IsNightMode.equals("0")) {//白天模式
                    ivReturn.setImageResource(R.drawable.ic_return);
                    ivSearch.setImageResource(R.drawable.ic_my_lib_search);
                    ivShare.setImageResource(R.drawable.ic_more_black);

                } else {//夜间模式
                    ivReturn.setImageResource(R.drawable.ic_return_1);
                    ivSearch.setImageResource(R.drawable.ic_my_lib_search_1);
                    ivShare.setImageResource(R.drawable.ic_more_night);

                }
            } else {
                clContent.setVisibility(View.VISIBLE);
                rlTab.setVisibility(View.VISIBLE);
                //标题
                ivReturn.setImageResource(R.drawable.ic_home_returm);
                ivSearch.setImageResource(R.drawable.ic_home_search);
                ivShare.setImageResource(R.drawable.ic_home_more);
            }
            updateStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds three pages (article, essay and book), each given the same model and its own stat
     * code, which countSwitch and getNextStatCode read back. It runs on every successful load, so
     * a reload replaces both the list and the adapter.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        BaseFragment fragment = new UserHomePageArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", userDataModel);
        bundle.putString("statCode", "a13-p1");
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new UserHomePageEssayFragment();
        bundle = new Bundle();
        bundle.putSerializable("model", userDataModel);
        bundle.putString("statCode", "a13-p3");
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new UserHomePageBookFragment();
        bundle = new Bundle();
        bundle.putSerializable("model", userDataModel);
        bundle.putString("statCode", "a13-p4");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        // A limit of 5 keeps all three pages alive once they are created.
        vpContent.setOffscreenPageLimit(5);
        // The adapter returns the prebuilt instances from fragments instead of creating new ones,
        // so the pages see the arguments set above.
        vpContent.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        vpContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // updateTab reads getCurrentItem, and countSwitch needs the previous lastPosition,
                // so lastPosition is written last.
                super.onPageSelected(position);
                updateTab();
                countSwitch(position);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Feeds each scroll frame to the indicator, so it slides with the finger instead
                // of jumping on selection.
                moveIndicate(position, positionOffsetPixels);
            }
        });

    }

    /**
     * Reports a page view for the selected tab with a source code. The source is parentCode when
     * position equals lastPosition, as on the first selection of page 0, and otherwise the
     * previous tab's code. Example: swiping from 0 to 2 reports a13-p4 with source a13-p1.
     */
    private void countSwitch(int position) {
        MLog.i(TAG, "countSwitch:" + position);
        if (lastPosition == position) {
            StatManager.INSTANCE.statPage(fragments.get(position).getStatCode(), parentCode);
        } else {
            StatManager.INSTANCE.statPage(fragments.get(position).getStatCode(), fragments.get(lastPosition).getStatCode());
        }
    }

    /**
     * Places vIndicate under the tab at position, plus the swipe fraction. Every tab is taken to
     * have the article tab's width and the essay tab's left margin, with the group centred.
     * Example: screen 1080, tab width 100, margin 50, three pages. Start = (1080 - 300 - 100) / 2
     * = 340. Halfway through a swipe from page 0 (540 px) adds 540 * 150 / 1080 = 75, so
     * leftMargin becomes 415.
     */
    private void moveIndicate(int position, int positionOffsetPixels) {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int viewWidth = tvTabArticle.getMeasuredWidth();
            int indicateWidth = vIndicate.getMeasuredWidth();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTabEssay.getLayoutParams();
            int startMargin = (screenWidth - viewWidth * fragments.size() - lp.leftMargin * (fragments.size() - 1)) / 2;
            int pageOffsetMargin2 = positionOffsetPixels * (lp.leftMargin + viewWidth) / screenWidth;
            int finalLeft = startMargin + pageOffsetMargin2 + position * (viewWidth + lp.leftMargin);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vIndicate.getLayoutParams();
            lp2.leftMargin = finalLeft;
            vIndicate.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is bound with ButterKnife here, so every @BindView field can be used
        // from onViewCreated on.
        contentView = inflater.inflate(R.layout.layout_user_home_page_fragment, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Sizes the header parts from the status bar height. The title bar is at least 49 dp plus the
     * status bar, the user info is padded 59 dp plus the status bar from the top, and the head's
     * minimum is 94 dp plus the status bar. appBarOffsetChanged treats ablHead height minus that
     * minimum as the fully collapsed point.
     */
    private void initView() {
        try {
            int statusMinHeight = StatusBarUtil.getStatusBarHeight(getContext());
            rlTitle.setMinimumHeight(DensityUtil.dip2px(getContext(), 19 + 30) + statusMinHeight);
            llUserInfo.setPadding(0, DensityUtil.dip2px(getActivity(), 10 + 19 + 30) + statusMinHeight, 0, 0);
            rlHead.setMinimumHeight(DensityUtil.dip2px(getActivity(), 19 + 75) + statusMinHeight);

            ablHead.addOnOffsetChangedListener(new AppBarLayoutOffsetChangeListener() {

                @Override
                public void onOffsetChanged(int verticalOffset) {
                    try {
                        // Stored as an absolute value so the calculations that follow always work
                        // with a non-negative distance.
                        UserHomePageFragment.this.verticalOffset = Math.abs(verticalOffset);
                        appBarOffsetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // Reapplied on layout changes, because ablHead's height enters every calculation in
            // appBarOffsetChanged.
            ablHead.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                appBarOffsetChanged();

            });
            // Applies the current day or night resources once the views are sized and the
            // listeners are attached.
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the title bar, tab bar and status bar in step with the collapse distance. rlTab's top
     * margin follows the app bar's bottom edge, and the title background fades in with alpha = 255
     * * offset / range. Example: ablHead 800 px and rlHead minimum 300 px give a range of 500.
     * Offset 250 gives alpha 127; offset 500 gives 255, the collapsed state.
     */
    private void appBarOffsetChanged() {
        try {
            int minHeadHeight = ablHead.getHeight() - rlHead.getMinimumHeight();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlTab.getLayoutParams();
            lp.topMargin = ablHead.getHeight() - vTitleIndicate.getHeight() - verticalOffset;
            rlTab.requestLayout();
            int startColor = getResources().getColor(R.color.color_head_bg);
            if (activityBase.IsNightMode.equals("1")) {//夜间模式
                startColor = getResources().getColor(R.color.color_head_bg_1);
            }
            int[] array = ColorUtil.getARGB(startColor);
            // Integer arithmetic. A zero range throws here, and the catch skips the rest of the
            // update.
            int alpha = 255 * verticalOffset / minHeadHeight;
            int color = Color.argb(alpha, array[1], array[2], array[3]);
            rlTitle.setBackgroundColor(color);

            // Only the exact collapsed offset counts: it swaps in the mode-coloured icons and
            // shows the title. Any other value uses the header icons and hides the title.
            if (verticalOffset == minHeadHeight) {
                if (activityBase.IsNightMode.equals("0")) {
                    ivReturn.setImageResource(R.drawable.ic_return);
                    ivSearch.setImageResource(R.drawable.ic_my_lib_search);
                    ivShare.setImageResource(R.drawable.ic_more_black);

                } else {
                    ivReturn.setImageResource(R.drawable.ic_return_1);
                    ivSearch.setImageResource(R.drawable.ic_my_lib_search_1);
                    ivShare.setImageResource(R.drawable.ic_more_white);
                }
                tvTitle.setVisibility(View.VISIBLE);

            } else {
                ivReturn.setImageResource(R.drawable.ic_home_returm);
                ivSearch.setImageResource(R.drawable.ic_home_search);
                ivShare.setImageResource(R.drawable.ic_home_more);
                tvTitle.setVisibility(View.GONE);

            }
            updateStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新Tab内边距
     */
    private void updateTabMargin() {
        // Spaces the tabs as if five labels of equal width shared the screen with six equal gaps,
        // using the article tab's measured width for all. Example: screen 1080 and text width 120
        // give (1080 - 600) / 6 = 80 px. That becomes the left margin of every tab after the
        // first. The indicator then moves to the current page with no swipe offset.
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            tvTabArticle.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int textWidth = tvTabArticle.getMeasuredWidth();
            int leftMargin = (screenWidth - textWidth * 5) / 6;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTabEssay.getLayoutParams();
            lp.leftMargin = leftMargin;
            lp = (LinearLayout.LayoutParams) tvTabBook.getLayoutParams();
            lp.leftMargin = leftMargin;
            lp = (LinearLayout.LayoutParams) tvTabMore.getLayoutParams();
            lp.leftMargin = leftMargin;
            lp = (LinearLayout.LayoutParams) tvTabTrends.getLayoutParams();
            lp.leftMargin = leftMargin;
            tvTabArticle.requestLayout();
            moveIndicate(vpContent.getCurrentItem(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores positions outside the built pages. With the three pages from initViewPager, clicks
     * on tabs 3 and 4 return here.
     */
    private void switchFragment(int position) {
        if (fragments == null || !(position >= 0 && position < fragments.size())) {
            return;
        }
        vpContent.setCurrentItem(position);
        // updateTab also runs here so the tab style changes at once, although onPageSelected calls
        // it again.
        updateTab();
    }


    /**
     * 更新标签的样式
     */
    private void updateTab() {
        // Marks the tab for the current item as selected, in the fixed selected colour, and gives
        // every other tab the mode's unselected colour. Positions outside 0 to 4 change nothing.
        try {
            // The unselected colour starts at the day value and is replaced in night mode.
            int unselected = -11972774;
            if (activityBase.IsNightMode.equals("0")) {//白天模式
                unselected = -11972774;
            } else {//夜间模式
                unselected = -9472901;
            }
            int pos = vpContent.getCurrentItem();
            switch (pos) {
                case 0:
                    tvTabArticle.setSelected(true);
                    tvTabEssay.setSelected(false);
                    tvTabMore.setSelected(false);
                    tvTabTrends.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabArticle.setTextColor(-15609491);
                    tvTabEssay.setTextColor(unselected);
                    tvTabMore.setTextColor(unselected);
                    tvTabTrends.setTextColor(unselected);
                    tvTabBook.setTextColor(unselected);
                    break;
                case 1:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(true);
                    tvTabMore.setSelected(false);
                    tvTabTrends.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabArticle.setTextColor(unselected);
                    tvTabEssay.setTextColor(-15609491);
                    tvTabMore.setTextColor(unselected);
                    tvTabTrends.setTextColor(unselected);
                    tvTabBook.setTextColor(unselected);
                    break;
                case 2:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabMore.setSelected(false);
                    tvTabTrends.setSelected(false);
                    tvTabBook.setSelected(true);
                    tvTabArticle.setTextColor(unselected);
                    tvTabEssay.setTextColor(unselected);
                    tvTabMore.setTextColor(unselected);
                    tvTabTrends.setTextColor(unselected);
                    tvTabBook.setTextColor(-15609491);
                    break;
                case 3:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabMore.setSelected(false);
                    tvTabTrends.setSelected(true);
                    tvTabBook.setSelected(false);
                    tvTabArticle.setTextColor(unselected);
                    tvTabEssay.setTextColor(unselected);
                    tvTabMore.setTextColor(unselected);
                    tvTabTrends.setTextColor(-15609491);
                    tvTabBook.setTextColor(unselected);
                    break;
                case 4:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabMore.setSelected(true);
                    tvTabTrends.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabArticle.setTextColor(unselected);
                    tvTabEssay.setTextColor(unselected);
                    tvTabMore.setTextColor(-15609491);
                    tvTabTrends.setTextColor(unselected);
                    tvTabBook.setTextColor(unselected);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_edit)
    public void onTvEditClicked() {
        // The editor opens only through the callback passed to CheckUserStatusUtil, whose check
        // decides whether the callback runs.
        StatManager.INSTANCE.statClick("a13-p0-b16");
        CheckUserStatusUtil.INSTANCE.check(activityBase, 2, false, () -> {
            startActivity(new Intent(activityBase, UserData.class));

        });

    }

    @OnClick(R.id.tv_follow)
    public void onIvFollowClicked() {
        checkFollow();
        StatManager.INSTANCE.statClick("a13-p0-b11");
    }

    /**
     * 判断是否需要弹框，并决定是否关注
     */
    private void checkFollow() {
        // Unfollowing (isFollow 1 or 3) asks for confirmation first; a follow or follow-back goes
        // straight on. A null model throws here and is only logged.
        try {
            if (userDataModel.getIsFollow() == 1 || userDataModel.getIsFollow() == 3) { // 取消关注
                ChoiceDialog dialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
                dialog.getTxtDialogTit().setText("取消关注");

                dialog.setContentText1("确定不再关注该馆友？");
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("确定").setTextColor(-15609491);
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                    @Override
                    public boolean onRightClick(String content) {
                        // Only the confirm button starts the request; the other buttons just
                        // return false.
                        judgeLoginBeforeFollow();
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String content) {
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {//未关注的直接关注
                judgeLoginBeforeFollow();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否登录，未登录跳转到登录页面
     */
    private void judgeLoginBeforeFollow() {
        // A stored id of "0" means no login. The login screen opens with page tag
        // hslibrary_follow, and the follow resumes when onLogin receives code 27 with data 2.
        try {
            if (SettingHelper.getUserID().equals("0")) {
                tvFollow.setEnabled(true);
                Intent in = new Intent();
                in.putExtra("page", "hslibrary_follow");
                in.setClass(getActivity(), LoginBack.class);
                startActivity(in);
                // The login screen slides in from the bottom while this screen stays still.
                activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);

            } else {
                dealFollow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理关注事件
     */
    public void dealFollow() {
        // Sends a follow or an unfollow for currentUserID on the thread pool, chosen by the
        // isFollow value when the worker runs. An empty or "-2000" reply sends no message at all.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url;
                        if (userDataModel.getIsFollow() == 1 || userDataModel.getIsFollow() == 3) {//取消关注URL
                            url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + currentUserID + "&reqType=java";
                        } else {
                            url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + currentUserID + "&reqType=java";
                        }
                        String result = RequestServerUtil.GetDataString(url, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonContent = new JSONObject(result);
                            Message msg = Message.obtain();
                            // The server status becomes the handler's what code, so the branches
                            // of handlerFollow match the status values.
                            msg.what = jsonContent.getInt("status");
                            final String temp_user_id = sh.ReadItem("userid");
                            // Success is applied only when a login id is stored. The server's new
                            // isfollow replaces the local value before the handler reads it.
                            if (msg.what == 1 && temp_user_id != null) {
                                msg.obj = jsonContent;
                                userDataModel.setIsFollow(jsonContent.optInt("isfollow"));

                                // Changes the logged-in user's cached following count in the same
                                // direction, never below zero. Example: a count of 0 followed by
                                // an unfollow would give -1 and is stored as 0.
                                UserInfoController controller = new UserInfoController();
                                UserInfoModel userInfoModel = controller.getDataByUserID(temp_user_id);
                                if (userInfoModel != null) {
                                    int followNum = userInfoModel.getFollowNum();
                                    if (userDataModel.getIsFollow() != 0 && userDataModel.getIsFollow() != 2) {
                                        followNum = followNum + 1;
                                    } else {
                                        followNum = followNum - 1;
                                    }
                                    if (followNum < 0) {
                                        followNum = 0;
                                    }
                                    controller.updateByUserID("followNum", followNum, temp_user_id);
                                }

                                // Broadcasts code 121 with the new state and the uid. onFollow in
                                // this fragment, and in any other registered page showing the same
                                // profile, then updates its button.
                                EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(121).bindData(userDataModel.getIsFollow()).bindStr1(userDataModel.getUid()).build());
                            } else if (msg.what == 2) {//已经关注过该用户
                                userDataModel.setIsFollow(jsonContent.optInt("isfollow"));
                            } else if (msg.what == 10001) {
                                msg.obj = URLDecoder.decode(jsonContent.getString("message"));
                            } else {
                                msg.obj = jsonContent;
                            }
                            handlerFollow.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline: the tip is shown and the button is re-enabled without a request.
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            tvFollow.setEnabled(true);
        }
    }


    @OnClick(R.id.tv_chat)
    public void onIvChatClicked() {
        toChat();
        StatManager.INSTANCE.statClick("a13-p0-b10");
    }

    @OnClick(R.id.tv_tab_article)
    public void onTvTabArticleClicked() {
        switchFragment(0);
    }

    @OnClick(R.id.tv_tab_essay)
    public void onTvTabEssayClicked() {
        switchFragment(1);
    }

    @OnClick(R.id.tv_tab_book)
    public void onTvTabBookClicked() {
        switchFragment(2);
    }

    @OnClick(R.id.tv_tab_trends)
    public void onTvTabTrendsClicked() {
        switchFragment(3);
    }

    @OnClick(R.id.tv_tab_more)
    public void onTvTabMoreClicked() {
        switchFragment(4);
    }

    @OnClick(R.id.rl_return)
    public void onRlReturnClicked() {
        activityBase.onBackPressed();
    }

    @OnClick(R.id.rl_search)
    public void onSearchClicked() {
        // Logged-out users are sent to the login screen instead of search.
        if (userID.equals("0")) {
            Intent it = new Intent();
            it.putExtra("page", "hslibrary");
            it.setClass(getActivity(), LoginBack.class);
            startActivity(it);
            activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        } else {
            Intent it = new Intent(activityBase, GlobalSearchActivity.class);
            it.putExtra("frompage", "UserHomePageActivity");
            // currentUserID limits the search to the shown user.
            it.putExtra("currentUserID", currentUserID);
            startActivity(it);
            StatManager.INSTANCE.statClick("a13-p0-b13");
        }
    }

    /**
     * EventBus matches subscribers by parameter class. All five subscribers here take EventModel,
     * so every posted EventModel reaches each one, and the event code check routes it. Code 26
     * replaces the owner's background image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundImageChange(EventModel<String> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 26) {
                if (userDataModel == null || !isSelf()) {
                    return;
                }
                userDataModel.setUbackground(eventModel.getData());
                ImageLoader.getInstance().displayImage(userDataModel.getUbackground(), ivHeadBg, ImageUtil.getDisplayImageOptions(defaultBackgroundId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the action that sent the user to login: data 1 retries chat, data 2 retries follow.
     * getData is read as an Integer, so a code 27 event must carry one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(EventModel<Integer> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 27) {
                if (eventModel.getData().intValue() == 1) {
                    toChat();
                } else if (eventModel.getData().intValue() == 2) {
                    judgeLoginBeforeFollow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat needs a login. Logged-out users go to the login screen with page tag hslibrary_chat,
     * and onLogin resumes with data 1.
     */
    public void toChat() {
        try {
            if (SettingHelper.getUserID().equals("0")) {
                Intent in = new Intent();
                in.putExtra("page", "hslibrary_chat");
                in.setClass(getActivity(), LoginBack.class);
                startActivity(in);
                activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
            } else {
                getRoomID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the chat room with the shown user. Results go through handlerChat, except for
     * status 10001 and -4, which are handled on the UI thread directly.
     */
    public void getRoomID() {
        if (!NetworkManager.isConnection()) {
            handlerChat.sendEmptyMessage(-1000);
            return;
        }
        layout_rel_loadingdialog.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + currentUserID;

                    String jsonStr = RequestServerUtil.GetDataString(url, true);
                    // A null jsonStr throws and reaches the catch, which sends -2000 just as an
                    // empty or "-2000" reply does.
                    if (jsonStr.equals("-2000") || jsonStr.equals("")) {
                        handlerChat.sendEmptyMessage(-2000);
                        return;
                    }
                    JSONObject json = new JSONObject(jsonStr);
                    int status = json.getInt("status");
                    // roomid is stored whenever the reply has it, before status is checked.
                    if (!json.isNull("roomid")) {
                        roomid = json.getString("roomid").replace("-", "");
                    }

                    // Status to relation: 1 gives 0, -2 gives 1, and -1 and -3 give 2. Statuses
                    // not listed keep the previous relation and still open the chat.
                    if (status == 1) {
                        relation = 0;
                    } else if (status == -1) {
                        relation = 2;
                    } else if (status == -2) {
                        relation = 1;
                    } else if (status == -3) {
                        relation = 2;
                    } else if (status == -100) {
                        handlerChat.sendEmptyMessage(-100);
                        return;
                    } else if (status == 10001) {
                        activityBase.runOnUiThread(() -> {
                            activityBase.ShowTiShi(Uri.decode(json.optString("message")));
                            layout_rel_loadingdialog.setVisibility(View.GONE);
                        });
                        return;
                    } else if (status == -4) {
                        activityBase.runOnUiThread(() -> {
                            layout_rel_loadingdialog.setVisibility(View.GONE);
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", Uri.decode(json.optString("alerttext", "")), "我知道了");
                        });
                        return;
                    }

                    handlerChat.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerChat.sendEmptyMessage(-2000);
                }
            }
        });
    }

    /**
     * Code 1 follows a login change. It re-reads the stored id and user code, updates the cache,
     * and re-renders so that isSelf and the visible buttons match the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoginStatusUI(EventModel eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 1) {
                //更新当前页的登录状态
                userID = sh.ReadItem("userid");
                activityBase.UserCodeValue = sh.ReadItem("usercode");
                cache.SetUserID(userID);
                showUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reapplies day or night resources: tab colours, title bar state, header and verification
     * drawables, and the title colour.
     */
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            updateTab();
            appBarOffsetChanged();
            if (activityBase.IsNightMode.equals("0")) {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg);
                flContainer.setBackgroundResource(R.color.color_container_bg);
                ivVerifyIcon.setImageResource(R.drawable.selector_home_verify_icon);
                ivVerifyInfo.setImageResource(R.drawable.ic_verify_indicate);
                ivVerifyInfo2.setImageResource(R.drawable.ic_verify_indicate);
                cvHead.setCardBackgroundColor(Color.WHITE);
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit));

            } else {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                flContainer.setBackgroundResource(R.color.color_container_bg_1);
                ivVerifyIcon.setImageResource(R.drawable.selector_home_verify_icon_1);
                ivVerifyInfo.setImageResource(R.drawable.ic_verify_indicate_1);
                ivVerifyInfo2.setImageResource(R.drawable.ic_verify_indicate_1);
                cvHead.setCardBackgroundColor(-9472901);
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // Child pages get the same call so their content follows the mode. It is skipped
            // before initViewPager has run.
            if (!CommClass.isEmptyList(fragments)) {
                for (int i = 0; i < fragments.size(); i++) {
                    BaseFragment baseFragment = fragments.get(i);
                    baseFragment.setResourceByIsNightMode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 30 carries a change to one field of the owner's profile. It is ignored without data or
     * when viewing someone else. arg1 picks the field and str1 or arg2 holds the new value; each
     * change re-renders the whole header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserData(EventModel eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 30) {
                if (userDataModel == null || !isSelf()) {
                    return;
                }
                if (eventModel.getArg1() == 1) {//昵称
                    userDataModel.setUnName(eventModel.getStr1());
                    showUserInfo();

                } else if (eventModel.getArg1() == 2) {//性别
                    userDataModel.setUsex((int) eventModel.getArg2());
                    showUserInfo();

                } else if (eventModel.getArg1() == 3) {
                    userDataModel.setUintwd(eventModel.getStr1());
                    showUserInfo();

                } else if (eventModel.getArg1() == 4) {//头像
                    userDataModel.setUphoto(eventModel.getStr1());
                    showUserInfo();

                } else if (eventModel.getArg1() == 5) {//个人签名
                    userDataModel.setUdesc(eventModel.getStr1());
                    showUserInfo();

                } else if (eventModel.getArg1() == 6) {//年龄
                    userDataModel.setAge((int) eventModel.getArg2());
                    showUserInfo();

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests share info for the shown user and opens the share dialog. rlShare is disabled while
     * the request runs and re-enabled on the UI thread for every parsed reply, and for empty
     * replies and exceptions during the request.
     */
    @OnClick(R.id.rl_share)
    public void onIvShareClicked() {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            if (userDataModel == null) {
                return;
            }
            StatManager.INSTANCE.statClick("a13-p0-b14");
            rlShare.setEnabled(false);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlParams = "&op=gethomepageshareinfo&userid=" + currentUserID;
                        String result = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + urlParams, false);
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rlShare.setEnabled(true);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    rlShare.setEnabled(true);
                                    switch (status) {
                                        case -100:
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                        case 10001:
                                            String msg = Uri.decode(jsonObject.getString("message"));
                                            activityBase.ShowTiShi(msg, 3000);
                                            break;
                                        // Title and intro arrive URI-encoded and are decoded; the
                                        // share URL is used as sent.
                                        case 1:
                                            String shareTitle = Uri.decode(jsonObject.getString("sharetitle"));
                                            String shareURL = jsonObject.getString("shareurl");
                                            String shareIntro = Uri.decode(jsonObject.getString("shareintroduction"));

                                            // The avatar is loaded first so its disk-cache file
                                            // can be the share image. The dialog is built only in
                                            // onLoadingComplete; the other callbacks do nothing.
                                            ImageLoader.getInstance().loadImage(userDataModel.getUphoto(), new ImageLoadingListener() {

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                    try {
                                                        File file = ImageLoader.getInstance().getDiskCache().get(userDataModel.getUphoto());
                                                        String shareImageURL = null;
                                                        // shareImageURL stays null when the avatar is not in
                                                        // the disk cache.
                                                        if (file != null && file.exists()) {
                                                            shareImageURL = file.getAbsolutePath();

                                                        }
                                                        CustomShareDialog606.Builder builder = new CustomShareDialog606.Builder(activityBase);
                                                        builder.registerShareToWeixin(new ShareRunnable(SHARE_MEDIA.WEIXIN, shareTitle, shareIntro, shareURL, shareImageURL));
                                                        builder.registerShareToWeixinCirlce(new ShareRunnable(SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareIntro, shareURL, shareImageURL));
                                                        builder.registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ, shareTitle, shareIntro, shareURL, shareImageURL));
                                                        builder.registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE, shareTitle, shareIntro, shareURL, shareImageURL));
                                                        builder.registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA, shareTitle, shareIntro, shareURL, shareImageURL));
                                                        // The report action is offered only when viewing
                                                        // another user.
                                                        if (!TextUtils.equals(userID, currentUserID)) {
                                                            builder.registerReportRunnable(() -> {
                                                                //点击举报
                                                                StatManager.INSTANCE.statClick("a13-p0-b15");
                                                                ComplainUserActivity.launch(getActivity(), userDataModel.getUid(), userDataModel.getUnName());
                                                            });
                                                        }

                                                        builder.build().show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                                            FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }
                                            });

                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(() -> rlShare.setEnabled(true));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action for one share target. It records that target's click stat code, then shares the
     * title, text, URL and image if online, or shows the network tip.
     */
    private class ShareRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public ShareRunnable(SHARE_MEDIA shareMedia, String title, String text, String url, String imageUrl) {
            this.shareMedia = shareMedia;
            this.title = title;
            this.text = text;
            this.url = url;
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            switch (shareMedia) {
                case WEIXIN:
                    StatManager.INSTANCE.statClick("a13-p0-b5");
                    break;
                case WEIXIN_CIRCLE:
                    StatManager.INSTANCE.statClick("a13-p0-b6");
                    break;
                case QQ:
                    StatManager.INSTANCE.statClick("a13-p0-b7");
                    break;
                case QZONE:
                    StatManager.INSTANCE.statClick("a13-p0-b8");
                    break;
                case SINA:
                    StatManager.INSTANCE.statClick("a13-p0-b9");
                    break;
            }
            if (NetworkManager.isConnection()) {
                new UmShareUtil(activityBase).shareGiveBookDistribute(null, shareMedia, title, text, url, imageUrl);
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * Returns the stat code of the visible page, or this page's own code when the current item is
     * past the end of the list. fragments must already be built.
     */
    public String getNextStatCode() {
        if (fragments.size() > vpContent.getCurrentItem()) {
            return fragments.get(vpContent.getCurrentItem()).getStatCode();
        } else {
            return getStatCode();
        }
    }

    /**
     * Code 121 comes from dealFollow, here or in another page. The button updates only when the
     * uid matches the shown profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(EventModel<Integer> eventModel) {
        if (eventModel.getEventCode() == 121) {
            if (userDataModel != null && userDataModel.getUid().equals(eventModel.getStr1())) {
                userDataModel.setIsFollow(eventModel.getData());
                updateFollowStatus();
            }
        }
    }

    /**
     * Stat code of the profile page itself, also used as the fallback in getNextStatCode.
     */
    @Override
    public String getStatCode() {
        return "a13-p0";
    }

}
