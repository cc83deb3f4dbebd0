/*
 * Runs the reading-room main screen, where a horizontal strip of subscribed channels drives a
 * ViewPager that holds one fragment per channel. The channel list is built on a pool thread from
 * ClassSynchronizeUtil's cached config and staged in horizontalClassModelsTempe. handlerClass
 * messages then hand it to the main thread; the same messages drive the sync progress and failure
 * dialogs and the rebuilds started by reInit. currentFragment tracks the innermost visible page
 * and receives the refresh, paging and read-state calls that other screens route through the
 * static instance. Outside simple mode, onCreate starts a chain of startup checks in which each
 * later stage runs only when earlier results sum to zero. EventBus subscriptions and a
 * connectivity receiver are set up in onCreate and released in onDestroy.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.activity.fragment.BookStoreFragment;
import com.obvetro.client.activity.fragment.HomePageFragment;
import com.obvetro.client.activity.fragment.MyClassFragment;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.activity.fragment.MyTrendsFragment;
import com.obvetro.client.activity.fragment.OriginalFragment;
import com.obvetro.client.activity.fragment.OriginalHotFragment;
import com.obvetro.client.activity.fragment.ReadRoomBaseFragment;
import com.obvetro.client.activity.fragment.ReadRoomRecommendFragment;
import com.obvetro.client.activity.fragment.ReadRoomRecommendItemFragment;
import com.obvetro.client.activity.fragment.ReadRoomVideoFragment;
import com.obvetro.client.activity.fragment.UserRankingFragment;
import com.obvetro.client.activity.fragment.UserRankingItemFragment;
import com.obvetro.client.adapter.HorizontalClassAdapter;
import com.obvetro.client.adapter.MainFragmentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.MyClassConfigController;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.HorizontalClassModel;
import com.obvetro.client.model.SwitchClassItemModel;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.AutoSignInUtil;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CheckActivityUtil;
import com.obvetro.client.util.CheckLastArticleDraft;
import com.obvetro.client.util.CheckNotificationUtil;
import com.obvetro.client.util.CheckPrivacy;
import com.obvetro.client.util.CheckTreasureBoxUtil;
import com.obvetro.client.util.CheckVipExpireUtil;
import com.obvetro.client.util.CheckVipUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.ShowMarketScoreUtil;
import com.obvetro.client.util.SplashAdVipUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.ToForegroundUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomViewPager;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.NotifyDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.SysNoticeDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnResultListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several members used below are not declared here and are inherited from MainActivity or above:
 * sh, userID, IsNightMode, parentCode, MobclickAgentPageNmae, doWhenMainFocusedList,
 * layoutRelHead, cache and UserCodeValue.
 */
public class ReadRoomActivity extends MainActivity {
    ScaleAnimation animationMenuAppear, animationDisappear;
    /**
     * 当前实例
     */
    static ReadRoomActivity currReadRoomActivity;

    /**
     * Created and registered in registerNetworkChangeReceiver during onCreate, and unregistered in
     * onDestroy when it is non-null.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Set as the ViewPager's tag each time the pager settles on a different page in
     * MyOnPageChangeListener.
     */
    public String currSelectClassID = "0";
    /**
     * Holds the stat code of the previously counted page, so countSwitch can report each page view
     * together with the page it came from. It is seeded from parentCode in onCreate.
     */
    public String lastClassStatCode;
    /**
     * Holds "1" when a page should refresh itself on selection without being forced. It is read
     * from the RefreshAuto setting and defaults to "1" when that setting is absent.
     */
    public String refreshAuto;
    /**
     * Set to true just before a page change that comes from a tab tap or a switchClass event. The
     * page listener resets it when the pager settles and writes the mainscroollshow flag only when
     * it was false, which means the user swiped.
     */
    public boolean isSwitchClassData = false;
    @BindView(R.id.tv_sign_in_redNum)
    TextView tvSignIn_redNum;
    @BindView(R.id.rl_sign_in)
    RelativeLayout rlSignIn;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.btn_calendar)
    ImageButton btn_calendar;
    @BindView(R.id.textview_calendar)
    TextView textview_calendar;


    ImageButton btn_Menu, btn_Main, btn_More, btn_Library, btn_Search, btn_SearchTap, btn_circle;
    RelativeLayout relativelayout_tabbottom_search, relativelayout_officialRedNod;
    TextView textview_setting, textview_search, textview_otherart, textview_myart;
    RelativeLayout relativelayout_tabbottom_setting, relativelayout_tabbottom_otherart, relativelayout_tabbottom_myart;
    private Button btnPop;
    private RelativeLayout rlTabBg;
    RelativeLayout layout_rel_bottbar_line, layout_rel_bottbar;
    private RelativeLayout layout_rel_btn_Menu;
    public RelativeLayout layout_rell_scrooll_show;
    FrameLayout layout_frame;
    /**
     * Holds the channel strip's visible list, with only subscribed channels. For the channels it
     * contains, getClassData filters exactly the IDs that showFragment skips, so index i here
     * matches index i in fragments. Code such as switchClass and onPageScrollStateChanged depends
     * on this match.
     */
    ArrayList<HorizontalClassModel> horizontalClassModels = new ArrayList<>();
    /**
     * Serves as the staging list that getClassData fills on a pool thread. handlerClass case 1
     * copies it into horizontalClassModels on the main thread.
     */
    ArrayList<HorizontalClassModel> horizontalClassModelsTempe = new ArrayList<>();
    HorizontalClassAdapter horizontalClassAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView horizontalRecyclerView;
    CustomViewPager viewPager;
    MainFragmentAdapter mainFragmentAdapter;
    /**
     * Holds one top-level page per entry of horizontalClassModels, in the same order. showFragment
     * rebuilds it from scratch each time.
     */
    ArrayList<ReadRoomBaseFragment> fragments = new ArrayList<>();
    HorizontalClassModel myfollowModel;
    ImageView image_scroll_left, image_scroll_right;

    RelativeLayout relativelayout_tabbottom_circle;
    TextView textview_circle;

    // 仅浏览模式
    private LinearLayout ll_simple_mode_title;
    private ImageView iv_close_simple_mode;
    private TextView tv_simple_mode_title;
    private ImageView iv_simple_mode_search;
    private TextView tv_simple_mode_setting;
    private CardView cv_close_simple_mode;

    /**
     * Holds the innermost page the user sees. For container pages it is the container's own
     * current child, as resolved by setCurrentFragment(int), not the entry in fragments.
     */
    private ReadRoomBaseFragment currentFragment;
    private ChoiceDialog choiceDialogClass;
    private HighLight highLightshowBubbleOfOrder = null;
    private HighLight highLightshowBubbleOfPushDown = null;
    private HighLight highLightshowBubbleOfClassManage = null;
    private boolean isVisiableTabWhenTreeDisplay = false;
    /**
     * Holds the pager index last handled when scrolling stopped. It lets onPageScrollStateChanged
     * run its settle logic only once per actual page change.
     */
    int lastChoosePosition = 0;

    /**
     * 是否是青少年模式
     */
    private boolean youngMode = false;

    /**
     * 标记网络状态是否可用
     */
    private boolean networkEnable = true;

    /**
     * Returns null before the first onCreate and after onDestroy of the instance it holds, so
     * callers must check the result.
     */
    public static ReadRoomActivity getCurrInstance() {
        return currReadRoomActivity;
    }

    public ReadRoomBaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public boolean isNetworkEnable() {
        return networkEnable;
    }

    /**
     * The user's follow count changed; as on Main, the reading room shows nothing that depends
     * on it.
     */
    public void checkFollow(int followNum) {
    }

    /**
     * 上拉加载更多: the current class page loads its next articles.
     */
    public void upRefreshData() {
        // Forwards a load-more request only to the two page types that page their articles. Every
        // other current page, or a null one, ignores the call.
        try {
            if (currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).pullUpToGetDataByArt();
            } else if (currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).pullUpToGetDataByArt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentFragment(int position) {
        try {
            // Resolves a top-level page to the fragment that should receive calls. Container pages
            // (ranking, original, video, recommend, book store, class) hand over their own current
            // child, while HomePageFragment and MyTrendsFragment are used directly. Any other type
            // leaves currentFragment as it was, and an index out of range is caught and only
            // logged.
            ReadRoomBaseFragment fragment = fragments.get(position);
            if (fragment instanceof UserRankingFragment) {
                setCurrentFragment(((UserRankingFragment) fragment).getCurrentFragment());
            } else if (fragment instanceof HomePageFragment) {
                setCurrentFragment(fragment);
            } else if (fragment instanceof OriginalFragment) {
                setCurrentFragment(((OriginalFragment) fragment).getCurrentFragment());
            } else if (fragment instanceof ReadRoomVideoFragment) {
                setCurrentFragment(((ReadRoomVideoFragment) fragment).getCurrentFragment());
            } else if (fragment instanceof ReadRoomRecommendFragment) {
                setCurrentFragment(((ReadRoomRecommendFragment) fragment).getCurrentFragment());
            } else if (fragment instanceof BookStoreFragment) {
                setCurrentFragment(((BookStoreFragment) fragment).getCurrentFragment());
            } else if (fragment instanceof MyClassFragment) {
                setCurrentFragment(((MyClassFragment) fragment).getCurrentFragment());
            } else if (fragment instanceof MyTrendsFragment) {
                setCurrentFragment(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentFragment(ReadRoomBaseFragment currentFragment) {
        // The tab highlight depends on the new fragment's scroll offset, so it is recomputed on
        // every assignment.
        this.currentFragment = currentFragment;
        updateTabStatus();
    }

    /**
     * Field initializers run while the framework constructs the activity on the main thread, so
     * this Handler and the ones below deliver their messages there. Message 1 starts the
     * order-change bubble.
     */
    public Handler handlerShowBubble = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                showBubbleOfOrder();
            }
        }
    };

    /**
     * Despite the field's name, message 1 only asks the current page to refresh its read markers,
     * through the parameterless updateIsRead.
     */
    public Handler handlerIsNightMode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                try {
                    updateIsRead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Message 1 shows msg.obj as a 3000 ms tip. A null or empty object is ignored.
     */
    public Handler handlerShowTishi = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null && !msg.obj.equals("")) {
                ShowTiShi(String.valueOf(msg.obj), 3000, false);
            }
        }
    };

    /**
     * 同步失败后用户重试的次数，达到3次后显示退出选项
     */
    private int repeatCount = 0;

    /**
     * 记录上次选择的频道
     */
    private int lastClassID = -1;

    /**
     * 处理频道同步及初始化的消息
     */
    public Handler handlerClass = new Handler() {
        // Handles the channel messages: 1 applies the staged list and selects a channel, 3
        // rebuilds the strip and reloads, 4 only redraws, 5 shows the failure dialog, 6 handles
        // sync success, 7 and 8 hide and show the progress dialog, 9 shows a network tip and 11
        // reloads after a deletion.
        @Override
        public void handleMessage(Message msg) {
            MLog.i("ReadRoomActivity-ClassSynchronizeUtil", "handlerClass-handleMessage:" + msg.what);
            switch (msg.what) {
                case 1: // 更新列表
                    // Refills the same list object that initHorizontalRecyclerView handed to the
                    // adapter, then notifies the adapter below.
                    horizontalClassModels.clear();
                    horizontalClassModels.addAll(horizontalClassModelsTempe);

                    // Falls back to the first channel when no rule below finds a match.
                    int position = 0;
                    // Picks the starting channel in priority order: a push-opened article selects
                    // class 600, a book entry selects 6000, a remembered lastClassID comes next,
                    // and otherwise the default is 5000. Only the first matching branch runs.
                    if (getIntent().getStringExtra("pushart") != null) {
                        for (int i = 0; i < horizontalClassModels.size(); i++) {
                            // 通过推送阅读，选定最新分类
                            if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 600) {
                                position = i;
                                break;
                            }
                        }
                    } else if (getIntent().getStringExtra("book") != null) {
                        for (int i = 0; i < horizontalClassModels.size(); i++) {
                            // 书籍入口，选定书城频道
                            if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 6000) {
                                position = i;
                                break;
                            }
                        }
                    } else if (lastClassID >= 0) {
                        for (int i = 0; i < horizontalClassModels.size(); i++) {
                            // 恢复上次阅读频道
                            if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == lastClassID) {
                                position = i;
                                break;
                            }
                        }
                        // Consumes the remembered channel so that only the first list load after
                        // onCreate or reInit(true) restores it.
                        lastClassID = -1;
                    } else {
                        for (int i = 0; i < horizontalClassModels.size(); i++) {
                            // 默认选定推荐频道
                            if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 5000) {
                                position = i;
                                break;
                            }
                        }
                    }
                    // Exactly one item is flagged here, and showFragment later reads this flag
                    // back to find its starting page.
                    horizontalClassModels.get(position).setSelected(true);
                    horizontalClassAdapter.notifyDataSetChanged();
                    // Posts the rebuild so that it runs after the strip has processed the adapter
                    // change.
                    horizontalRecyclerView.post(() -> showFragment());
                    break;
                case 3: // 初始化RecyclerView
                    // Case 3 builds a new list and adapter and starts getClassData again, which
                    // ends with message 1. It is the rebuild path that reInit uses.
                    initHorizontalRecyclerView();
                    break;
                case 4: // 更新类别列表
                    horizontalClassAdapter.notifyDataSetChanged();
                    break;
                case 5: // 同步失败
                    synFail();
                    break;
                case 6: // 同步成功
                    // The sync counts as successful only when both the user's and the system
                    // channel config synced. Otherwise the message is turned into a failure (5).
                    if (ClassSynchronizeUtil.classMySuccess && ClassSynchronizeUtil.classSysSuccess) {
                        showProgressDialog(MyProgressDialog.STATE.success);
                        // Leaves the success state visible for 2000 ms before message 7 hides it.
                        sendEmptyMessageDelayed(7, 2000);
                        repeatCount = 0;
                        boolean goBackLastClass = false;
                        if (msg.obj != null) {
                            // An optional Boolean in msg.obj asks reInit to remember the current
                            // channel and return to it after the rebuild.
                            goBackLastClass = (boolean) msg.obj;
                        }
                        reInit(goBackLastClass);
                    } else {
                        // Reroutes to case 5 so the retry dialog appears.
                        sendEmptyMessage(5);
                    }
                    break;
                case 7:
                    hideProgressDialog();
                    break;
                case 8:
                    showProgressDialog(MyProgressDialog.STATE.loading);
                    break;
                case 9:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 11: // 删除类别
                    reInit(false);
                    break;
            }
        }

        /**
         * 同步失败
         */
        private void synFail() {
            // The dialog is built once and reused on later failures, and only its texts and style
            // change per call.
            if (choiceDialogClass == null) {
                choiceDialogClass = new ChoiceDialog(getActivity(),
                        IsNightMode, new OnChoiceDialogClickListener() {
                    /**
                     * 左键点击，退出APP
                     */
                    @Override
                    public boolean onLeftClick(String s) {
                        closePageForce();
                        return true;
                    }

                    /**
                     * 右键点击，重新同步类别
                     */
                    @Override
                    public boolean onRightClick(String s) {
                        // Retry with no connection shows a tip inside the dialog and returns true
                        // without counting an attempt.
                        if (!NetworkManager.isConnection()) {
                            choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return true;
                        }
                        // Counts the retry, shows the loading state (8) and starts a full channel
                        // sync. The outcome comes back into this handler as message 6 or 5.
                        repeatCount++;
                        sendEmptyMessage(8);
                        ClassSynchronizeUtil.synClass(-1, -1, true, true);
                        return false;
                    }

                    /**
                     * 单个按钮点击，重新同步类别
                     */
                    @Override
                    public boolean onCentreClick() {
                        if (!NetworkManager.isConnection()) {
                            choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return true;
                        }
                        repeatCount++;
                        sendEmptyMessage(8);
                        ClassSynchronizeUtil.synClass(-1, -1, true, true);
                        return false;
                    }
                });
                // Taking both back and outside taps away leaves retry or exit as the only ways to
                // close the dialog.
                choiceDialogClass.setCancelable(false);
                choiceDialogClass.setCanceledOnTouchOutside(false);
            }
            // Below three failed retries the dialog offers a single retry button. Tracing it: the
            // first failure shows at repeatCount 0, retries raise it to 1, 2 and 3, and the
            // failure after the third retry switches to the two-button retry or exit style. A
            // successful sync resets the count to 0.
            if (repeatCount < 3) { // 小于3次失败，显示重试
                choiceDialogClass.setTitle("同步失败");
                choiceDialogClass.setContentText1("请重试");
                choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                choiceDialogClass.setCentreText("重试");
            } else {
                choiceDialogClass.setTitle("服务器开小差了");
                choiceDialogClass.setContentText1("一会再来吧");
                choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                choiceDialogClass.setRightText("重试");
                choiceDialogClass.setLeftText("退出");
            }
            choiceDialogClass.show();
        }
    };

    /**
     * 根据频道列表创建对应的fragment
     */
    private void showFragment() {
        // Creates one page per channel in strip order and gives each its stat code, and most also
        // get the class model. The skip rules for simple mode, guests and class 900 must match the
        // filter in getClassData, or the indices of fragments and horizontalClassModels drift
        // apart.
        try {
            fragments.clear();
            int position = 0;
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                // The loop does not stop here, so if more than one item were flagged the last one
                // would win.
                if (horizontalClassModels.get(i).isSelected()) {
                    position = i;
                }
                MyClassConfigModel classModel = horizontalClassModels.get(i).getMyClassConfigModel();
                int classID = classModel.getClassID();
                // Each special class ID maps to a dedicated page type. Any ID without its own
                // branch and other than 900 gets a generic MyClassFragment.
                if (classID == 3000) {
                    HomePageFragment fragment = new HomePageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("statCode", getStatCodeByClassID(classID));
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else if (classID == 4000) {
                    if (!CommClass.isSimpleMode()) {
                        ReadRoomVideoFragment fragment = new ReadRoomVideoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class", classModel);
                        bundle.putString("statCode", getStatCodeByClassID(classID));
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                } else if (classID == 5000) {
                    if (!CommClass.isSimpleMode() && !CommClass.isGuest()) {
                        ReadRoomRecommendFragment fragment = new ReadRoomRecommendFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class", classModel);
                        bundle.putString("statCode", getStatCodeByClassID(classID));
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                } else if (classID == 6000) {
                    if (!CommClass.isSimpleMode()) {
                        BookStoreFragment fragment = new BookStoreFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class", classModel);
                        bundle.putString("statCode", getStatCodeByClassID(classID));
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                } else if (classID == 7000) {
                    if (!CommClass.isSimpleMode() && !CommClass.isGuest()) {
                        MyTrendsFragment fragment = new MyTrendsFragment();
                        fragments.add(fragment);
                    }
                } else if (classID == 2000) {
                    if (!CommClass.isSimpleMode()) {
                        UserRankingFragment fragment = new UserRankingFragment();
                        // The ranking page gets only a stat code and no class model, unlike the
                        // other channel pages.
                        Bundle bundle = new Bundle();
                        bundle.putString("statCode", getStatCodeByClassID(classID));
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                } else if (classID == 1000) {
                    if (!CommClass.isSimpleMode()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("statCode", getStatCodeByClassID(classID));
                        bundle.putSerializable("class", classModel);
                        OriginalFragment fragment = new OriginalFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                } else if (classID != 900) {
                    // 900 频道不创建页面
                    Bundle bundle = new Bundle();
                    // Serves as the default page for ordinary channels. Its stat code is "0"
                    // unless getStatCodeByClassID lists the ID.
                    bundle.putSerializable("class", classModel);
                    bundle.putString("statCode", getStatCodeByClassID(classID));
                    MyClassFragment fragment = new MyClassFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            }
            if (fragments.get(0) instanceof MyClassFragment) {
                ((MyClassFragment) fragments.get(0)).setFirstFragment(true);
            }
            // A new adapter is created on each rebuild so that the pager drops the pages of the
            // previous channel list.
            mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(mainFragmentAdapter);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Jumps to the chosen page without animation.
            viewPager.setCurrentItem(position, false);
            int selectedPosition = position;
            // After a new adapter the pager is already on item 0, so selecting item 0 raises no
            // onPageSelected. The posted task therefore counts that case by hand and sets
            // currentFragment for every case.
            handlerClass.post(new Runnable() {
                @Override
                public void run() {
                    // 选中第一项时手动统计频道切换
                    if (selectedPosition == 0) {
                        countSwitch(selectedPosition);
                    }
                    setCurrentFragment(selectedPosition);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that base-class setup already sees this screen's page name.
        MobclickAgentPageNmae = "ReadRoomActivity";
        super.onCreate(savedInstanceState);
        // Publishes this instance for getCurrInstance. onDestroy clears it only if it still points
        // here.
        currReadRoomActivity = this;
        lastClassStatCode = parentCode;
        // The registration is balanced by the unregister in onDestroy. The @Subscribe methods
        // below receive events only while it holds.
        EventBus.getDefault().register(this);
        // A missing setting means auto refresh is on.
        refreshAuto = sh.ReadItem("RefreshAuto");
        if (refreshAuto == null) {
            refreshAuto = "1";
        }
        // A classID extra asks the first list load to open that channel. The value -1 means there
        // is no request.
        lastClassID = getIntent().getIntExtra("classID", -1);
        // 配置结果弹窗加载提示语
        setProgressDialogContents("同步中", "同步失败", "同步成功");
        // initView must run first, because later steps use the views and bindings it sets up.
        initView();

        // 记录是否青少年模式
        youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));
        // 读取上次阅读样式
        initReadStyle();
        // The strip must be found before initHorizontalRecyclerView, which attaches the adapter
        // and starts the first asynchronous load.
        horizontalRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initHorizontalRecyclerView();
        initHead();

        // 底部导航栏
        MyBottomBarUtil.getInstance().init(layout_rel_bottbar, 1, getActivity());
        // 根据夜间模式设置主页背景资源
        setResourceByIsNightMode(IsNightMode);

        // 注册网络监听
        registerNetworkChangeReceiver();

        // 检查是否有存在的草稿箱 需要恢复编辑
        CheckLastArticleDraft.INSTANCE.check(getActivity(), null);

        // 适配审核仅浏览模式
        if (CommClass.isSimpleMode()) {
            // Simple mode shows its own title bar, hides the bottom bar and the channel menu
            // button, and runs only the upgrade check with no follow-up.
            ll_simple_mode_title.setVisibility(View.VISIBLE);
            layout_rel_bottbar.setVisibility(View.GONE);
            layout_rel_btn_Menu.setVisibility(View.GONE);
            cv_close_simple_mode.setVisibility(View.VISIBLE);
            // 仅浏览模式下只检测版本升级
            checkVersionUpdate(null);
        } else {
            ll_simple_mode_title.setVisibility(View.GONE);
            layout_rel_bottbar.setVisibility(View.VISIBLE);
            layout_rel_btn_Menu.setVisibility(View.VISIBLE);
            cv_close_simple_mode.setVisibility(View.GONE);

            // Shakes the sign-in icon half a second after creation to draw attention to it.
            View v = findViewById(R.id.iv_sign_in);
            v.postDelayed(() -> AnimationUtil.shake(v), 500);

            // 宝箱检测
            CheckTreasureBoxUtil.Companion.check(this);

            // 非审核模式，先判断是否识别粘贴版内容
            if (!ToForegroundUtil.checkClipBoardOnly()) {
                // The startup popup chain starts here only when checkClipBoardOnly returns false.
                startGroup1();
            }

            // Shakes the library tab if the libraryShake setting asks for it.
            checkTabButtonShake();

            // 检测通知，之后检测应用市场评分
            CheckNotificationUtil.INSTANCE.check(this, () -> ShowMarketScoreUtil.INSTANCE.check(getActivity()));
        }
    }

    /**
     * 第一组检测 广告
     */
    private void startGroup1() {
        // Waits on a pool thread so that the main thread is not blocked. The loop polls every 500
        // ms until the activity is destroyed or no queued focus tasks or clipboard checks remain.
        MyApplication.executeInThreadPool(() -> {
            try {
                MLog.i("pop", "startGroup1---wait");
                // 等待插入的弹窗及剪切板检测完成
                while (!isDestroyed()
                        && (doWhenMainFocusedList.size() > 0
                        || ToForegroundUtil.clawShowed
                        || ToForegroundUtil.checking)) {
                    Thread.sleep(500);
                }
                MLog.i("pop", "startGroup1---start");
                // The ad check must run on the UI thread, and a result of 0 lets the chain go on
                // to stage 2.
                runOnUiThread(() -> SplashAdVipUtil.check(getActivity(), result -> {
                    if (result == 0) {
                        startGroup2();
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 版本升级、系统公告、自动签到
     */
    private void startGroup2() {
        // Runs the upgrade check, the system notices and auto sign-in one after another. Stage 3
        // starts only if all three report 0; for example, results 0, 1 and 0 sum to 1 and the
        // chain stops.
        checkVersionUpdate(r1 -> getSysNotice(r2 -> {
            AutoSignInUtil.Companion.check(getActivity(), r3 -> {
                if (r1 + r2 + r3 == 0) {
                    startGroup3();
                }
            });
        }));
    }

    /**
     * 提醒消息
     */
    private void startGroup3() {
        // Stage 4 starts only when the alert check reports 0.
        getAlertMessageInfo(r1 -> {
            if (r1 == 0) {
                startGroup4();
            }
        });
    }

    private void startGroup4() {
        // Hands over directly to stage 5 with no check of its own.
        startGroup5();
    }

    /**
     * VIP及活动检测
     */
    private void startGroup5() {
        // In young mode the VIP and activity checks are skipped, so stage 6 is never reached
        // either.
        if (!youngMode) {
            CheckVipUtil.checkVIP(getActivity(), r1 -> {
                // 活动弹窗
                CheckActivityUtil.getInstance(getActivity(), r2 -> {
                    if (r1 + r2 == 0) {
                        startGroup6();
                    }
                }).check();
            });
        }
    }

    /**
     * VIP到期提醒
     */
    private void startGroup6() {
        // Runs as the last stage, and a null callback means nothing follows it.
        CheckVipExpireUtil.Companion.check(getActivity(), null);
    }

    /**
     * 获取提醒消息并依次弹窗显示
     */
    private void getAlertMessageInfo(OnResultListener doNext) {
        try {
            // Guests (empty or "0" user) and offline devices skip the alerts and report 0 at once,
            // which lets the chain continue.
            if (!NetworkManager.isConnection() || TextUtils.isEmpty(userID) || userID.equals("0")) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request runs on a pool thread. The reply "-2000" is treated as a
                        // failed request and reports 0.
                        String data = RequestServerUtil.GetDataString("/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=getalertmessageinfo", true);
                        if (!data.equals("-2000")) {
                            JSONObject rootData = new JSONObject(data);
                            int status = rootData.getInt("status");
                            if (status == 1) {
                                JSONArray noticeArray = rootData.getJSONArray("alertmessagelist");
                                if (noticeArray.length() > 0) {
                                    // The Runnable keeps its own noticeIndex, so each later call
                                    // to show() continues through the same alert array.
                                    Runnable o = new Runnable() {
                                        int noticeIndex = 0;

                                        /**
                                         * 显示下一条提醒
                                         */
                                        public void show() {
                                            try {
                                                // Once the index passes the end, the else branch
                                                // reports 1, because at least one alert was shown.
                                                if (noticeArray.length() > 0 && noticeIndex < noticeArray.length()) {
                                                    JSONObject notice = noticeArray.getJSONObject(noticeIndex);
                                                    String msgid = notice.getString("id");
                                                    String alerttitle = notice.getString("alerttitle");
                                                    JSONObject content = notice.getJSONObject("content");
                                                    String articleid = content.getString("articleid");
                                                    String reason = content.getString("reason");
                                                    NotifyDialog dialog;
                                                    // Alerts without an article id use the plain layout.
                                                    // Alerts with one also show the article title and
                                                    // open that article when the title is tapped.
                                                    if (TextUtils.isEmpty(articleid)) {
                                                        dialog = NotifyDialog.showNoticeNotifyDialog(
                                                                getActivity(),
                                                                URLDecoder.decode(alerttitle),
                                                                URLDecoder.decode(reason),
                                                                "我知道了",
                                                                -1);
                                                    } else {
                                                        String articletitle = content.getString("articletitle");
                                                        dialog = NotifyDialog.showNoticeNotifyDialog(getActivity(),
                                                                URLDecoder.decode(alerttitle),
                                                                URLDecoder.decode(articletitle),
                                                                URLDecoder.decode(reason),
                                                                "我知道了",
                                                                -1);
                                                        dialog.setOnToArticleListener(new NotifyDialog.OnToArticleListener() {
                                                            @Override
                                                            public void onclick() {
                                                                try {
                                                                    // Opens the article as a library notice, with "-100"
                                                                    // as the class id and this screen's stat code as the
                                                                    // parent.
                                                                    Intent intent = new Intent();
                                                                    intent.putExtra("art", "mylibrarynotice");
                                                                    intent.putExtra("artID", articleid);
                                                                    intent.putExtra("itemid", articleid);
                                                                    intent.putExtra("cid", "-100");
                                                                    intent.putExtra("cFrom", "mylibrary");
                                                                    intent.putExtra("parentCode", getStatCode());
                                                                    ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, -1);
                                                                } catch (Exception e3) {
                                                                    e3.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    // Registers the dialog with the activity, and the
                                                    // dismiss listener below removes it again.
                                                    getActivity().pushDialog(dialog);
                                                    // The copy is needed because onDismiss's own
                                                    // parameter is also named dialog and shadows the
                                                    // local.
                                                    NotifyDialog notifyDialog = dialog;
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            getActivity().removeDialog(notifyDialog);
                                                        }
                                                    });
                                                    // Tapping "got it" marks the alert as read on the
                                                    // server first. Only a status of 1 leads to the next
                                                    // alert.
                                                    dialog.setOnGotItListener(new NotifyDialog.OnGotItListener() {
                                                        @Override
                                                        public void onGotIt() {
                                                            try {
                                                                if (!NetworkManager.isConnection() || TextUtils.isEmpty(userID) || userID.equals("0")) {
                                                                    return;
                                                                }
                                                                // 标记消息已读
                                                                MyApplication.executeInThreadPool(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            // msgid is the server id of the alert that is being
                                                                            // acknowledged.
                                                                            String data = RequestServerUtil.GetDataString("/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=setalertmessagestatus&id=" + msgid, true);
                                                                            if (!data.equals("-2000")) {
                                                                                JSONObject rootData = new JSONObject(data);
                                                                                int status = rootData.getInt("status");
                                                                                if (status == 1) {
                                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            // 继续显示下一条
                                                                                            show();
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    // Any status other than 1 closes the dialog, shows a
                                                                                    // network tip and reports 1, which ends the chain.
                                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            try {
                                                                                                notifyDialog.dismiss();
                                                                                                getActivity().ShowTiShi("当前网络异常，请稍后重试");
                                                                                                if (doNext != null) {
                                                                                                    doNext.onResult(1);
                                                                                                }
                                                                                            } catch (Exception e5) {
                                                                                                e5.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                }
                                                                            } else {
                                                                                if (doNext != null) {
                                                                                    doNext.onResult(1);
                                                                                }
                                                                            }
                                                                        } catch (Exception e4) {
                                                                            e4.printStackTrace();
                                                                            getActivity().runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        notifyDialog.dismiss();
                                                                                        getActivity().ShowTiShi("当前网络异常，请稍后重试");
                                                                                    } catch (Exception e5) {
                                                                                        e5.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                });
                                                            } catch (Exception e3) {
                                                                e3.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    // Advances right after wiring the dialog, so the
                                                    // next show() after an acknowledgement reads the
                                                    // following entry.
                                                    noticeIndex++;
                                                } else {
                                                    if (doNext != null) {
                                                        doNext.onResult(1);
                                                    }
                                                }
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void run() {
                                            show();
                                        }
                                    };
                                    // Shows the first alert on the UI thread, because dialogs need
                                    // it.
                                    getActivity().runOnUiThread(o);
                                } else {
                                    // An empty alert list reports 0 and lets the chain continue.
                                    getActivity().runOnUiThread(() -> {
                                        if (doNext != null) {
                                            doNext.onResult(0);
                                        }
                                    });
                                }
                            } else {
                                getActivity().runOnUiThread(() -> {
                                    if (doNext != null) {
                                        doNext.onResult(0);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(() -> {
                                if (doNext != null) {
                                    doNext.onResult(0);
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统公告列表
     *
     * @param doNext 完成回调，显示过公告时结果为1
     */
    private void getSysNotice(OnResultListener doNext) {
        // Offline devices report 0 at once so that the startup chain can continue.
        if (!NetworkManager.isConnection()) {
            if (doNext != null) {
                doNext.onResult(0);
            }
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = RequestServerUtil.GetDataString("/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysnotice", true);
                    // An empty reply or "-2000" reports 0 on the UI thread.
                    if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                        getActivity().runOnUiThread(() -> {
                            if (doNext != null) {
                                doNext.onResult(0);
                            }
                        });
                        return;
                    }
                    JSONObject rootData = new JSONObject(data);
                    int status = rootData.getInt("status");
                    if (status == 1) {
                        JSONArray sysNoticeArray = rootData.getJSONArray("data");
                        if (sysNoticeArray.length() > 0) {

                            // index walks the notice array, and isShowDialog records whether this
                            // pass showed any dialog, which decides the final result.
                            Runnable o = new Runnable() {
                                int index = 0;
                                boolean isShowDialog = false;

                                @Override
                                public void run() {
                                    try {
                                        if (sysNoticeArray.length() > 0 && index < sysNoticeArray.length()) {
                                            JSONObject notice = sysNoticeArray.getJSONObject(index);
                                            String msgid = notice.getString("id");
                                            // Reads the seen-ids setting again on each step, so
                                            // the write made by the previous acknowledgement is
                                            // included.
                                            String sysnotice = sh.ReadItem("sysnotice");
                                            if (TextUtils.isEmpty(sysnotice)) {
                                                sysnotice = "";
                                            }
                                            // Seen ids are stored as comma-wrapped entries. After
                                            // acknowledging ids 12 and 34 the value is ",12,,34,",
                                            // and searching for ",34," finds that id and skips its
                                            // notice. The delimiters stop 3 from matching inside
                                            // 34.
                                            if (sysnotice.equals("") || sysnotice.indexOf("," + msgid + ",") == -1) {
                                                String title = URLDecoder.decode(notice.getString("title"));
                                                // Turns the literal two-character sequence
                                                // backslash-n into real line breaks after URL
                                                // decoding.
                                                String content = URLDecoder.decode(notice.getString("content")).replace("\\n", "\n");
                                                String link = notice.getString("link");
                                                SysNoticeDialog sysNoticeDialog = SysNoticeDialog.showNoticeNotifyDialog(getActivity(), title, content, link, "我知道了", -1);
                                                getActivity().pushDialog(sysNoticeDialog);
                                                isShowDialog = true;
                                                sysNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        getActivity().removeDialog(sysNoticeDialog);
                                                    }
                                                });
                                                String finalSysnotice = sysnotice;
                                                sysNoticeDialog.setOnGotItListener(new SysNoticeDialog.OnGotItListener() {
                                                    @Override
                                                    public void onGotIt() {
                                                        // Advances and appends ",id," to the stored list
                                                        // before recursing, so this notice is not shown
                                                        // again on later launches.
                                                        index++;
                                                        sh.WriteItem("sysnotice", finalSysnotice + "," + msgid + ",");
                                                        run();
                                                    }
                                                });
                                            } else {
                                                // 已显示过的公告直接跳过
                                                index++;
                                                // Notices already seen recurse straight to the next
                                                // entry without showing anything.
                                                run();
                                            }
                                        } else {
                                            if (doNext != null) {
                                                // Reports 1 if this pass showed at least one notice,
                                                // so that later popups wait. It reports 0 if every
                                                // notice was already seen.
                                                doNext.onResult(isShowDialog ? 1 : 0);
                                            }
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            };
                            getActivity().runOnUiThread(o);
                        } else {
                            getActivity().runOnUiThread(() -> {
                                if (doNext != null) {
                                    doNext.onResult(0);
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(() -> {
                            if (doNext != null) {
                                doNext.onResult(0);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检测程序版本是否要更新
     *
     * @param doNext 完成回调，弹出升级对话框时结果为1
     */
    private void checkVersionUpdate(OnResultListener doNext) {
        try {
            // 如果安装小于24小时不做版本更新的判断
            String firstInstallTime = SettingHelper.getInstance().ReadItem("firstInstallTime");
            if (!TextUtils.isEmpty(firstInstallTime)) {
                long installTime = System.currentTimeMillis() - Long.parseLong(firstInstallTime);
                // The window is 24 h, which is 86,400,000 ms. For example, an app installed 10
                // hours ago gives 36,000,000 ms, which is below that, so no upgrade prompt appears
                // and the result is 0.
                if (installTime < 24 * 60 * 60 * 1000) {
                    if (doNext != null) {
                        doNext.onResult(0);
                    }
                    return;
                }
            } else {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }

            UpgradeController upgradeController = new UpgradeController();
            int versionSysCode = CommClass.getLocalVersionCode();
            // A null result from UpgradeController means there is no upgrade info, and the check
            // reports 0.
            UpgradeInfoModel m = upgradeController.getAll();
            if (m != null) {
                int newVersionCode = m.getVersionCode();
                // A prompt is considered only when the offered code is strictly above the
                // installed one.
                if (newVersionCode > versionSysCode) {// 有新版本需要更新

                    String updateTitle = m.getTitle();
                    String updateConetnt = m.getContent();
                    String updateUrl = m.getUrl();
                    String updateVersionNo = m.getVersionNo();
                    String updateSubTitle = m.getSubTitle();

                    int forceUpgradeVersionCode = m.getForceUpgradeVersionCode();
                    String forceUpgradeContent = m.getForceUpgradeContent();
                    int minSystemVersionNo = m.getMinSystemVersionNo();

                    // Holds the version code for which the user chose not to be reminded. Only a
                    // newer code can prompt again, and an empty value leaves the threshold at -1.
                    String IsNotAlert = sh.ReadItem("VersionDontAlentValue");
                    boolean IsProcess = false;
                    int lastVesrionCheckedVersionCode = -1;
                    if (IsNotAlert != null && !IsNotAlert.equals("")) {
                        lastVesrionCheckedVersionCode = Integer.parseInt(IsNotAlert);
                    }
                    if (newVersionCode > lastVesrionCheckedVersionCode) {// 必须大于不再提醒的版本号，才提示升级
                        IsProcess = true;
                        // dateValue is the last time the prompt was seen. Both times pass through
                        // CommClass.sdf, so the gap has only the precision of that format.
                        String value = sh.ReadItem("dateValue");
                        long readhours = -1;
                        if (value != null && !value.equals("")) {
                            try {
                                String newdate = CommClass.sdf.format(new Date()).toString();
                                Date d1 = CommClass.sdf.parse(value);
                                Date d2 = CommClass.sdf.parse(newdate);

                                long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
                                // Whole hours are found by integer division. A gap of 24 h 59 min
                                // gives 24, which still counts as within a day.
                                readhours = diff / (1000 * 60 * 60);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                // An unparsable date counts as 0 hours, which suppresses the
                                // prompt.
                                readhours = 0;
                            }
                        }
                        // The value -1 means no prompt has been recorded, so the prompt goes
                        // ahead.
                        if (readhours <= 24 && readhours != -1) {// 查看过一天内，就不弹出升级提醒
                            IsProcess = false;
                        }
                    }
                    if (IsProcess) {
                        int localVersionCode = CommClass.getLocalVersionCode();
                        // The upgrade is forced when the installed code is below the force code,
                        // the force code is not above the new code, and the SDK level meets the
                        // minimum. For example, installed 100, force 105, new 110, minimum 21 and
                        // SDK 28 gives a forced upgrade, while a force code of 0 never forces.
                        int currentSysNo = Build.VERSION.SDK_INT;
                        // 如果当前APP版本号小于ForceUpgradeVersionCode 并且 ForceUpgradeVersionCode 不大于新版本号
                        // 并且系统版本号大于等于MinSystemVersionNo 强制升级
                        boolean isForcedToUpgrade = localVersionCode < forceUpgradeVersionCode && forceUpgradeVersionCode <= newVersionCode && currentSysNo >= minSystemVersionNo;
                        UpdateManager manager = new UpdateManager(getActivity());
                        if (updateTitle != null && !updateTitle.equals("")) {
                            manager.updateTitle = updateTitle;
                        }
                        if (updateConetnt != null && !updateConetnt.equals("")) {
                            manager.updateMsg = updateConetnt;
                        }
                        // A forced upgrade appends the extra force text on a new line, and adds no
                        // newline when the normal message is empty.
                        if (isForcedToUpgrade) {
                            manager.setForcedToUpgrade(true);
                            if (!TextUtils.isEmpty(forceUpgradeContent)) {
                                if (!TextUtils.isEmpty(manager.updateMsg)) {
                                    manager.updateMsg = manager.updateMsg + "\n";
                                }
                                manager.updateMsg = manager.updateMsg + forceUpgradeContent;
                            }
                        }
                        if (!TextUtils.isEmpty(updateSubTitle)) {
                            manager.updateSubTitle = updateSubTitle;
                        }
                        if (!TextUtils.isEmpty(updateVersionNo)) {
                            manager.updateVersionNo = updateVersionNo;
                        }
                        // The download URL is set even when it is empty, unlike the text fields
                        // above, which are applied only when non-empty.
                        manager.apkUrl = updateUrl;
                        // The chain continues only from the cancel listener, with result 1, so the
                        // rest of the startup popups wait until this dialog is cancelled.
                        manager.checkUpdateInfo(sh, newVersionCode).setOnCancelListener(dialog1 -> {
                            if (doNext != null) {
                                doNext.onResult(1);
                            }
                        });
                    } else {
                        if (doNext != null) {
                            doNext.onResult(0);
                        }
                    }
                } else {
                    if (doNext != null) {
                        doNext.onResult(0);
                    }
                }
            } else {
                if (doNext != null) {
                    doNext.onResult(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void checkTabButtonShake() {
        // 检测我的阅历是否要抖动
        String s = sh.ReadItem("libraryShake");
        // Only the exact value "1" triggers the shake, which starts 500 ms after the call.
        if ("1".equals(s)) {
            btn_Library.postDelayed(() -> AnimationUtil.shake3(btn_Library), 500);
        }
    }

    private void initView() {
        // 加载布局
        setContentView(R.layout.readroom);
        // Binding must follow setContentView, because the @BindView fields and @OnClick targets
        // are looked up in the inflated layout.
        ButterKnife.bind(this);
        initBaseUI();
        layout_rell_scrooll_show = (RelativeLayout) findViewById(R.id.layout_rell_scrooll_show);
        image_scroll_left = (ImageView) findViewById(R.id.image_scroll_left);
        image_scroll_right = (ImageView) findViewById(R.id.image_scroll_right);
        layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
        layout_rel_bottbar_line = (RelativeLayout) findViewById(R.id.layout_rel_bottbar_line);
        layout_frame = (FrameLayout) findViewById(R.id.layout_frame);
        layout_rel_btn_Menu = (RelativeLayout) findViewById(R.id.layout_rel_btn_Menu);
        btn_Menu = (ImageButton) findViewById(R.id.btn_Menu);
        btn_Main = (ImageButton) findViewById(R.id.btn_main);
        btn_SearchTap = (ImageButton) findViewById(R.id.btn_search);
        btn_More = (ImageButton) findViewById(R.id.btn_more);
        btn_Library = (ImageButton) findViewById(R.id.btn_library);
        // btn_SearchTap and btn_Search are found by the same id, so both refer to one view.
        btn_Search = (ImageButton) findViewById(R.id.btn_search);

        relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);
        btn_circle = (ImageButton) findViewById(R.id.btn_circle);
        textview_circle = (TextView) findViewById(R.id.textview_circle);
        // The scroll hint layer starts hidden. Touching it calls WriteShowScroollValue and
        // consumes the touch.
        layout_rell_scrooll_show.setVisibility(View.GONE);
        //初始化按钮点击事件

        relativelayout_tabbottom_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are sent to login. Signed-in users open the messages page with no
                // transition, and this screen finishes.
                if (CommClass.isGuest()) {
                    startActivity(LoginBack.class);
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    ClosePage();
                }
            }
        });

        relativelayout_tabbottom_setting = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
        relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
        relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
        relativelayout_tabbottom_search = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
        rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);
        btnPop = (Button) findViewById(R.id.btn_pop);
        textview_search = (TextView) findViewById(R.id.textview_search);
        textview_setting = (TextView) findViewById(R.id.textview_setting);
        relativelayout_officialRedNod = (RelativeLayout) findViewById(R.id.relativelayout_officialRedNod);
        textview_otherart = (TextView) findViewById(R.id.textview_otherart);
        textview_myart = (TextView) findViewById(R.id.textview_myart);
        viewPager = (CustomViewPager) findViewById(R.id.noScrollViewPager);
        layout_rell_scrooll_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WriteShowScroollValue();
                return true;
            }
        });
        layout_rel_btn_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disables the button for 500 ms so that a double tap cannot start the channel
                    // manager twice.
                    v.setEnabled(false);
                    v.postDelayed(() -> v.setEnabled(true), 500);

                    Intent intent = new Intent(getActivity(), ClassManageActivity2.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommClass.isGuest()) {
                    startActivity(LoginBack.class);
                } else {
                    Intent intent = new Intent(getActivity(), MyLibraryActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    ClosePage();
                }
            }
        });

        // The forced refresh works even when auto refresh is off, and it also scrolls the list to
        // the top.
        relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 刷新处理，列表滚动到顶部
                refreshIfNecessary(true, true, true);
            }
        });

        relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Like the other bottom tabs, opening another section finishes this activity
                // through ClosePage.
                if (CommClass.isGuest()) {
                    startActivity(LoginBack.class);
                } else {
                    Intent intent = new Intent(getActivity(), MineActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    ClosePage();
                }
            }
        });

        // 审核仅浏览
        ll_simple_mode_title = findViewById(R.id.ll_simple_mode_title);
        iv_close_simple_mode = findViewById(R.id.iv_close_simple_mode);
        tv_simple_mode_title = findViewById(R.id.tv_simple_mode_title);
        iv_simple_mode_search = findViewById(R.id.iv_simple_mode_search);
        // The simple-mode search opens global search for articles, with this screen as parent.
        iv_simple_mode_search.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), GlobalSearchActivity.class);
            intent.putExtra("frompage", "article");
            intent.putExtra("parentCode", getStatCode());
            startActivity(intent);
        });
        tv_simple_mode_setting = findViewById(R.id.tv_simple_mode_setting);
        tv_simple_mode_setting.setOnClickListener(v -> startActivity(SettingActivity.class));

        cv_close_simple_mode = findViewById(R.id.cv_close_simple_mode);
        // The close icon, the card and the title all open the same confirmation dialog.
        iv_close_simple_mode.setOnClickListener(v -> closeSimpleMode());
        cv_close_simple_mode.setOnClickListener(v -> closeSimpleMode());
        tv_simple_mode_title.setOnClickListener(v -> closeSimpleMode());
    }

    private void closeSimpleMode() {
        // Builds a full-screen dialog that links to the privacy policy and the terms. Accepting
        // leaves simple mode and restarts the app.
        Dialog dialog = new Dialog(this, R.style.comment_dialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_simple_mode, null);
        dialog.setContentView(v);
        TextView tv_open = v.findViewById(R.id.tv_open);
        tv_open.setOnClickListener(openView -> {
            // 退出仅浏览模式，并标记隐私政策已通过
            SettingHelper.getInstance().WriteItem("showedPrivacy", "1");
            // Both settings are written before all activities finish, so that the restarted
            // SplashActivity starts in full mode.
            SettingHelper.getInstance().WriteItem("simpleMode", "0");
            CheckPrivacy.privacyPassed = true;
            dialog.dismiss();

            // 销毁所有界面后重新启动
            MyActivityManager.getInstance().finishAllActivity();
            // The restart must come after finishAllActivity so that the new splash screen is not
            // finished along with the old screens.
            startActivity(SplashActivity.class);
        });
        TextView tv_exit = v.findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(exitView -> dialog.dismiss());
        TextView tv_desc = v.findViewById(R.id.tv_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("关闭仅浏览功能模式前，请先阅读");
        // Each linked title opens BrowserActivity with the page named in the frompage extra.
        builder.append(TextColorSpan.getTextSpan("《隐私政策》", 0xFF4281CB, widget -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "privacypolicy");
            startActivity(intent);
        }));
        builder.append("和");
        builder.append(TextColorSpan.getTextSpan("《服务条款》", 0xFF4281CB, widget -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "useragreement");
            startActivity(intent);
        }));
        builder.append("，同意后即可体验完整功能\n");
        tv_desc.setText(builder);
        // A LinkMovementMethod is required for the clickable spans to receive taps.
        tv_desc.setMovementMethod(new LinkMovementMethod());
        Window win = dialog.getWindow();
        // Stretches the dialog window to fill the screen, centred.
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(layoutParams);
        dialog.show();
    }

    private void initHead() {
        try {
            // Loads the stored profile for userID. Without one, the default head is shown and the
            // VIP badge is hidden.
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel info = userInfoController.getDataByUserID(userID);
            if (info != null) {
                // 有用户信息，加载头像
                ImageLoader.getInstance().displayImage(info.getUserHead(), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 18)));
                // The badge is shown only for a non-zero level that is not expired, and its
                // drawable depends on level, expiry and night mode.
                if (info.getVipLevel() == 0) {
                    ivVip.setVisibility(View.GONE);
                } else if (info.getVipIsExpired() == 1) {
                    ivVip.setVisibility(View.GONE);
                } else {
                    ivVip.setVisibility(View.VISIBLE);
                    ivVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(info.getVipLevel(), info.getVipIsExpired(), IsNightMode));
                }
            } else {
                // 无用户信息，默认头像
                ivHead.setImageResource(R.drawable.ic_head_default);
                ivVip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the list style chosen for this user. initReadStyle loads it and setReadMode changes
     * it.
     */
    private int readStyle;

    public int getReadStyle() {
        return readStyle;
    }

    /**
     * 初始化阅读样式
     */
    private void initReadStyle() {
        try {
            // The style is stored per user, with the key suffix being the userID.
            String style = sh.ReadItem("readroomClassStyle_" + userID);
            if (TextUtils.isEmpty(style)) {
                // 默认样式
                readStyle = 2;
            } else {
                // A non-numeric stored value throws and is caught, leaving readStyle at its
                // previous value (0 on first load).
                readStyle = Integer.parseInt(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册网络变化监听
     */
    private void registerNetworkChangeReceiver() {
        // Each connectivity broadcast is passed to checkNetworkState, which filters out repeats of
        // the same state.
        broadcastReceiver = new BroadcastReceiver() { // 网络变化监听器
            @Override
            public void onReceive(Context context, Intent intent) {
                MLog.i(MobclickAgentPageNmae, "网络变化");
                checkNetworkState();
            }
        };
        // Listens for the platform's connectivity-change broadcast.
        this.registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * 网络状态变化时通知所有fragment
     */
    public void checkNetworkState() {
        // Only real transitions pass this check. For example, networkEnable true with a live
        // connection returns here, while a drop to offline updates the flag and notifies the pages
        // once.
        if (networkEnable == NetworkManager.isConnection()) {
            return;
        }
        networkEnable = NetworkManager.isConnection();
        // Every page registered in the shared static stack is notified, not just the visible one.
        // Null entries are skipped.
        Stack<ReadRoomBaseFragment> readRoomBaseFragments = ReadRoomBaseFragment.getReadRoomBaseFragments();
        for (int i = 0; i < readRoomBaseFragments.size(); i++) {
            if (readRoomBaseFragments.get(i) == null) {
                continue;
            }
            readRoomBaseFragments.get(i).onNetworkChange();
        }
    }

    /**
     * 设置阅读样式
     */
    public void setReadMode(int style) {
        // Setting the current style again does nothing, so nothing is saved and no page redraws.
        if (readStyle == style) {
            return;
        }
        this.readStyle = style;
        // Saves the style for the current user first, then pushes it to every registered page.
        sh.WriteItem("readroomClassStyle_" + userID, Integer.toString(style));
        Stack<ReadRoomBaseFragment> readRoomBaseFragments = ReadRoomBaseFragment.getReadRoomBaseFragments();
        for (int i = 0; i < readRoomBaseFragments.size(); i++) {
            if (readRoomBaseFragments.get(i) == null) {
                continue;
            }
            readRoomBaseFragments.get(i).setShowStyle(style);
        }
    }

    private void initHorizontalRecyclerView() {
        MLog.i(MobclickAgentPageNmae, "start->initHorizontalRecyclerView");
        // Each call starts with a new list and adapter, so a rebuild triggered through message 3
        // discards the old strip contents.
        horizontalClassModels = new ArrayList<>();
        horizontalClassAdapter = new HorizontalClassAdapter(getActivity(), horizontalClassModels);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(horizontalClassAdapter);
        horizontalClassAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the channel already shown forces a refresh that scrolls without going to
                // the top, instead of switching.
                if (viewPager.getCurrentItem() == position) { // 点击的是同一个频道，要刷新
                    refreshIfNecessary(true, true, false);
                    return;
                }
                ShowBottbar(true);
                // Marks the change as a tap so the page listener does not record it as a swipe.
                isSwitchClassData = true;
                viewPager.setCurrentItem(position);
            }
        });
        // Ends in handlerClass message 1, or 5 or 8, once the pool thread finishes.
        getClassData();
    }

    /**
     * 获取频道数据
     */
    private void getClassData() {
        // Loads the channels off the main thread. The lock on the current instance keeps
        // overlapping loads from interleaving their writes to horizontalClassModelsTempe.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (currReadRoomActivity) {
                        // While a sync is running this call shows only the loading state and
                        // returns, leaving the list as it is.
                        if (ClassSynchronizeUtil.isSyncing) { // 判断类别是否正在同步
                            handlerClass.sendEmptyMessage(8);
                            return;
                        }
                        // A guest needs only the system channel config. A signed-in user needs
                        // both system and personal config, and any empty set is reported as
                        // failure (5).
                        if (userID.equals("0")) { // 游客
                            if (new ClassConfigSystemController().getAllClassID().size() == 0) {
                                handlerClass.sendEmptyMessage(5);
                                return;
                            }
                        } else if (new ClassConfigSystemController().getAllClassID().size() == 0
                                || new MyClassConfigController(userID).getAllClassID().size() == 0) { // 有账号
                            handlerClass.sendEmptyMessage(5);
                            return;
                        }
                        // Fills the shared item list lazily when it has not been loaded yet.
                        if (ClassSynchronizeUtil.myListItem == null || ClassSynchronizeUtil.myListItem.size() == 0) {
                            ClassSynchronizeUtil.initClass();
                        }
                        // The staging list is cleared under the lock, so a reader on the main
                        // thread sees only complete results after message 1.
                        horizontalClassModelsTempe.clear();
                        List<SwitchClassItemModel> switchClassItemModels = new ArrayList<>();
                        for (MyClassConfigModel item : ClassSynchronizeUtil.myListItem) {
                            SwitchClassItemModel switchClassItemModel = new SwitchClassItemModel();
                            switchClassItemModel.setSubscribe(item.getIsSubscribe() == 1);
                            switchClassItemModel.setClassName(item.getClassConfigSystemModel().getClassName());
                            switchClassItemModel.setMyClassConfigModel(item);
                            // 过滤掉不创建页面的频道及仅浏览模式或游客下不显示的频道
                            if ((item.getClassID() == 4000 && CommClass.isSimpleMode())
                                    || (item.getClassID() == 5000 && (CommClass.isSimpleMode() || CommClass.isGuest()))
                                    || (item.getClassID() == 6000 && CommClass.isSimpleMode())
                                    || (item.getClassID() == 7000 && (CommClass.isSimpleMode() || CommClass.isGuest()))
                                    || (item.getClassID() == 2000 && CommClass.isSimpleMode())
                                    || (item.getClassID() == 1000 && CommClass.isSimpleMode())
                                    || item.getClassID() == 900) {
                                continue;
                            }
                            // Only subscribed channels enter the strip, and unsubscribed ones are
                            // collected separately.
                            if (item.getIsSubscribe() == 1) {
                                HorizontalClassModel horizontalClassModel = new HorizontalClassModel();
                                horizontalClassModel.setMyClassConfigModel(item);
                                horizontalClassModelsTempe.add(horizontalClassModel);
                            } else {
                                // 未订阅的频道
                                switchClassItemModels.add(switchClassItemModel);
                            }
                        }
                        // Hands the staged list to the main thread, where case 1 copies it and
                        // picks the start channel.
                        handlerClass.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class applies its own theme first, then the bottom bar, tab highlight and
        // channel strip are redrawn.
        super.setResourceByIsNightMode(IsNightMode);
        // 更新底部状态
        MyBottomBarUtil.getInstance().setTabBottomStyle(1);
        updateTabStatus();

        // 更新频道
        if (horizontalClassAdapter != null) {
            horizontalClassAdapter.notifyDataSetChanged();
        }

        // The value "0" selects the day resources and any other value the night ones, including
        // the simple-mode title bar.
        if (IsNightMode.equals("0")) {
            layout_frame.setBackgroundColor(Color.parseColor("#F5F5F5"));
            // tab
            btn_Menu.setBackgroundResource(R.drawable.ic_add_black);
            tvSearch.setTextColor(0xFF9C9C9C);
            ivSearch.setImageResource(R.drawable.btn_search_ico);
            llSearch.setBackgroundResource(R.drawable.shape_10c868_stroke_fff_solid_30_1_5);
            // 审核模式
            iv_close_simple_mode.setColorFilter(getResources().getColor(R.color.text_tit));
            tv_simple_mode_title.setTextColor(getResources().getColor(R.color.text_tit));
            iv_simple_mode_search.setColorFilter(getResources().getColor(R.color.text_tit));
            tv_simple_mode_setting.setTextColor(getResources().getColor(R.color.text_tit));
        } else {
            layout_frame.setBackgroundResource(R.color.bg_level_1_night);
            btn_Menu.setBackgroundResource(R.drawable.ic_add_black_1);
            tvSearch.setTextColor(getResources().getColor(R.color.text_tip_night));
            ivSearch.setImageResource(R.drawable.btn_search_ico_1);
            llSearch.setBackgroundResource(R.drawable.shape_tran_stroke_fff_solid_30_1_5);
            // 审核模式
            iv_close_simple_mode.setColorFilter(getResources().getColor(R.color.text_tit_night));
            tv_simple_mode_title.setTextColor(getResources().getColor(R.color.text_tit_night));
            iv_simple_mode_search.setColorFilter(getResources().getColor(R.color.text_tit_night));
            tv_simple_mode_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
        }

        // 维护所有fragment状态
        Stack<ReadRoomBaseFragment> readRoomBaseFragments = ReadRoomBaseFragment.getReadRoomBaseFragments();
        // Every registered page re-themes itself, including pages that are not visible.
        for (int i = 0; i < readRoomBaseFragments.size(); i++) {
            if (readRoomBaseFragments.get(i) == null) {
                continue;
            }
            readRoomBaseFragments.get(i).setResourceByIsNightMode();
        }
    }

    private void countSwitch(int position) {
        try {
            // 统计频道切换
            ReadRoomBaseFragment fragment = fragments.get(position);
            // Reports the page view with the previous page's code as the source, then remembers
            // this page's code for the next switch.
            StatManager.INSTANCE.statPage(fragment.getStatCode(), lastClassStatCode);
            lastClassStatCode = fragment.getStatCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新当前频道
     */
    private void refreshIfNecessary(boolean forceRefresh, boolean scroll, boolean scrollToTop) {
        try {
            // With auto refresh off, only forced calls refresh. Nothing happens when no page is
            // current.
            if (refreshAuto.equals("1") || forceRefresh) {
                if (currentFragment != null) {
                    currentFragment.pullDownRefreshAuto(scroll, scrollToTop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换类别
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchClass(EventModel<MyClassConfigModel> eventModel) {
        try {
            // Only events with code 77 are handled here, because other EventModel events also
            // reach this subscriber.
            if (eventModel.getEventCode() != 77) {
                return;
            }
            MyClassConfigModel classModel = eventModel.getData();
            int classID = classModel.getClassID();
            int parentClassID = classModel.getClassConfigSystemModel().getParentClassID();
            // A parent id of 0 marks a top-level class, which is then looked up by its own id.
            if (parentClassID == 0) {
                parentClassID = classModel.getClassID();
            }
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                // The match is by index, which relies on fragments and horizontalClassModels
                // having the same order. Only a MyClassFragment is told to open the sub-class.
                if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == parentClassID) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof MyClassFragment) {
                        ((MyClassFragment) fragment).switchClass(classID);
                    }

                    // Marks the change as programmatic before moving the pager, so it is not
                    // recorded as a swipe.
                    isSwitchClassData = true;
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragments选中的改变
     */
    private void onFragmentSelected() {
        // A channel item page updates itself, while a ranking container refreshes its inner item
        // page without a forced reload.
        if (currentFragment instanceof MyClassItemFragment) {
            ((MyClassItemFragment) currentFragment).update();
        } else if (fragments.get(viewPager.getCurrentItem()) instanceof UserRankingFragment) {
            ReadRoomBaseFragment fragment = ((UserRankingFragment) fragments.get(viewPager.getCurrentItem())).getCurrentFragment();
            if (fragment instanceof UserRankingItemFragment) {
                ((UserRankingItemFragment) fragment).refreshData(false);
            }
        }
    }


    public void ShowBottbar(boolean IsShowBottbar) {
    }

    public void WriteShowScroollValue() {
    }

    /**
     * Closing this screen is how the bottom tabs hand over to another section.
     */
    public void ClosePage() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新Tab状态
     */
    public void updateTabStatus() {
        boolean visiability = false;
        // The tab shows its back-to-top state once the page has scrolled more than three times its
        // height. For example, height 600 and offset 1900 gives 1900 > 1800, so the tab is
        // selected.
        if (currentFragment != null && currentFragment.getVerticalOffset() > currentFragment.getHeight() * 3) {
            visiability = true;
        }
        // Returns early when the state is unchanged, so the background is reset only on a change.
        if (visiability == relativelayout_tabbottom_otherart.isSelected()) {
            return;
        }
        relativelayout_tabbottom_otherart.setSelected(visiability);
        if (relativelayout_tabbottom_otherart.isSelected() == true) {
            btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press_enable);
        } else {
            btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // A newer instance may already have replaced the static reference, so the field is
            // cleared only when it still points here.
            if (currReadRoomActivity == this) {
                currReadRoomActivity = null;
            }
            // Unregisters the receiver registered in onCreate, and the EventBus registration is
            // undone likewise.
            if (broadcastReceiver != null) {
                this.unregisterReceiver(broadcastReceiver);
            }
            // 注销EventBus
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void closePageForce() {
        // When a library download is marked as running, a stop flag is written before closing.
        String s = sh.ReadItem("MyLibraryDownStatus");
        if (s != null && s.equals("1")) {
            sh.WriteItem("StopMyDownLoad", "true");
        }
        ClosePage();
        // Resets the library preference flag and marks the app as no longer running, after the
        // page is closed.
        MyLibraryFragment.setHasSetPreference(false);
        CommClass.IsAppShowAndRunning = false;
    }


    private void setTabBottomStyle(int iTabBottomButton) {
        if (IsNightMode.equals("0")) {
            switch (iTabBottomButton) {
                case 0:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-15609491);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 1:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-15609491);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 2:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-15609491);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 3:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15609491);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 4:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15609491);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 5:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-15609491);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press);
                    textview_calendar.setTextColor(-15609491);
                    break;
            }

            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(0xffffffff);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        } else {
            switch (iTabBottomButton) {
                case 0:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-15816873);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-15816873);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-15816873);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 3:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15816873);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 4:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15816873);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 5:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press_1);
                    textview_calendar.setTextColor(-15816873);
                    break;
            }

            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting_1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        // Fixed stat code of this screen, used as the parent code for pages it opens.
        return "a2-p0";
    }

    private void showBubbleOfOrder() {
        // The bubble may show only when the stored flag is exactly "0". Once shown it writes "1",
        // so it appears once.
        String key = sh.ReadItem("Bubble_readroom_Order");
        boolean canIn = (key != null && key.equals("0")) ? true : false;
        MLog.d("cgbubble", "进入显示类别更改气泡流程");
        try {
            int screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int layoutId = IsNightMode.equals("0") ? R.layout.bubble_readroom_orderchange : R.layout.bubble_readroom_orderchange_1;
            // Any earlier order bubble is removed before a new one is created.
            if (highLightshowBubbleOfOrder != null) {
                highLightshowBubbleOfOrder.remove();
                highLightshowBubbleOfOrder = null;
            }
            // Both the hide and the not-needed callbacks go on to the switch-style check, so the
            // next hint runs either way.
            highLightshowBubbleOfOrder = BubbleUtil.showBubbleBottom(
                    highLightshowBubbleOfOrder,
                    getActivity(),
                    screenWidth,
                    layoutRelHead,
                    layoutId,
                    -30,
                    DensityUtil.dip2px(getActivity(), 172) / 2,
                    canIn,
                    -1,
                    -1,
                    new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭类别更改气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示类别更改气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
                            sh.WriteItem("Bubble_readroom_Order", "1");
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkShowBubbleOfSwitchStyle() {
    }

    public void showBubbleOfPushDown() {
        String key = sh.ReadItem("Bubble_readroom_PushDown");
        // Any stored value other than "2" allows the pull-down hint. A missing key blocks it, and
        // after it appears the stored value becomes "2".
        boolean canIn = (key != null && !key.equals("2")) ? true : false;
        MLog.d("cgbubble", "进入显示下拉刷新气泡流程");
        try {
            int screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int layoutId = IsNightMode.equals("0") ? R.layout.bubble_readroom_pushdown : R.layout.bubble_readroom_pushdown;
            // Returns while a pull-down bubble is already held, so repeated calls show it at most
            // once per activity.
            if (highLightshowBubbleOfPushDown != null) {
                return;
            }
            highLightshowBubbleOfPushDown = BubbleUtil.showBubbleBottom(
                    highLightshowBubbleOfPushDown,
                    getActivity(),
                    screenWidth,
                    layoutRelHead,
                    layoutId,
                    0,
                    DensityUtil.dip2px(getActivity(), 242) / 2,
                    canIn,
                    -1,
                    -1,
                    new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭下拉刷新气泡");
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示下拉刷新气泡");
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完下拉刷新气泡后修改sh值");
                            sh.WriteItem("Bubble_readroom_PushDown", "2");
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBubbleOfClassManage() {
        // Returns when a class-manage bubble already exists. Otherwise it is shown beside the menu
        // button when the stored flag is "0", and the flag becomes "1" after it appears.
        if (highLightshowBubbleOfClassManage != null) {
            return;
        }
        String key = sh.ReadItem("Bubble_readroom_classManage");
        boolean canIn = (key != null && key.equals("0")) ? true : false;
        MLog.d("cgbubble", "进入显示订阅类别流程");
        try {
            int screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int layoutId = IsNightMode.equals("0") ? R.layout.bubble_readroom_classmanage : R.layout.bubble_readroom_classmanage_1;
            if (highLightshowBubbleOfClassManage != null) {
                highLightshowBubbleOfClassManage.remove();
                highLightshowBubbleOfClassManage = null;
            }
            highLightshowBubbleOfClassManage = BubbleUtil.showBubbleRightBottom(
                    highLightshowBubbleOfClassManage,
                    getActivity(),
                    screenWidth,
                    btn_Menu,
                    layoutId,
                    0,
                    canIn,
                    -1,
                    -1,
                    new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭订阅类别气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示订阅类别气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完订阅类别气泡后修改sh值");
                            sh.WriteItem("Bubble_readroom_classManage", "1");
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks the library popup each time the screen resumes, and again on event 133.
        MyBottomBarUtil.getInstance().checkLibraryPopup(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkLibraryPopup(EventModel eventModel) {
        if (eventModel.getEventCode() == 133) {
            MyBottomBarUtil.getInstance().checkLibraryPopup(this);
        }
    }

    private void hindInput() {
        try {
            // Hides the keyboard through the strip's window token when the screen pauses.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(horizontalRecyclerView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hindInput();
    }

    public void reInit(boolean isBackLast) {
        try {
            // When asked, remembers the selected channel first so that message 1 can reselect it
            // after the rebuild.
            if (isBackLast) {
                // 存储上次频道
                storeLastClassID();
            }
            // 重新初始化频道列表
            handlerClass.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录上次阅读频道
     */
    public void storeLastClassID() {
        // Takes the first flagged channel, which is normally the only one. Without a flagged
        // channel lastClassID stays as it was.
        for (int i = 0; i < horizontalClassModels.size(); i++) {
            if (horizontalClassModels.get(i).isSelected()) {
                lastClassID = horizontalClassModels.get(i).getMyClassConfigModel().getClassID();
                break;
            }
        }
    }

    public void updateIsRead(String articleId) {
        try {
            // The read marker for one article is forwarded only to the two article list types.
            // Other pages ignore it.
            if (currentFragment == null) {
                return;
            }
            if (currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).updateIsRead(articleId);
            } else if (currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).updateIsRead(articleId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateIsRead() {
        try {
            // Refreshes read markers on the three list types that track them. Other page types or
            // a null page do nothing.
            if (currentFragment == null) {
                return;
            }
            if (currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).updateIsRead();
            } else if (currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).updateIsRead();
            } else if (currentFragment instanceof ReadRoomRecommendItemFragment) {
                // 更新ReadRoomRecommendItemFragment 的已读状态
                ((ReadRoomRecommendItemFragment) currentFragment).updateIsRead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addIsReadArtID(long articleId) {
        try {
            // Records a read article id on the current list page so that its item can be drawn as
            // read.
            if (currentFragment == null) {
                return;
            }
            if (currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).addIsReadArtID(articleId);
            } else if (currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).addIsReadArtID(articleId);
            } else if (currentFragment instanceof ReadRoomRecommendItemFragment) {
                // 更新ReadRoomRecommendItemFragment 的已读状态
                ((ReadRoomRecommendItemFragment) currentFragment).addIsReadArtID(articleId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addReadAndResaveNum(long artID, int readNum, int resaveNum) {
        try {
            // Passes updated read and resave counts for one article to the visible list page, if
            // it is one of the two list types.
            if (currentFragment != null && currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).addReadAndResaveNum(artID, readNum, resaveNum);
            } else if (currentFragment != null && currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).addReadAndResaveNum(artID, readNum, resaveNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshByMessage(JSONObject rootData) {
        // The base class handles the message first, then the bottom bar reacts to the types below.
        super.refreshByMessage(rootData);
        try {
            int type = rootData.getInt("type");
            switch (type) {
                case 931:
                    int opcode = rootData.getInt("opcode");
                    // Type 931 with opcode 1 or 2 tells the bottom bar that mobile binding
                    // succeeded.
                    if (opcode == 1 || opcode == 2) {
                        // 绑定手机成功
                        MyBottomBarUtil.getInstance().validMobileSuccess();
                    }
                    break;
                case 216:
                case 937:
                case 956:
                case 957:
                case 958:
                case 959:
                case 961:
                case 962:
                case 966:
                case 967:
                case 968:
                    // For the listed types, the settings red dot is checked again only when the
                    // message has a refresh key.
                    if (rootData.has("refresh")) {
                        // 刷新设置红点
                        MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ll_search)
    public void onLlSearchClicked() {
        // The user id "0" means guest, who gets the login page sliding up from the bottom instead
        // of search.
        if (userID.equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("page", "main");
            intent.putExtra("parentCode", getStatCode());
            intent.setClass(getActivity(), LoginBack.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        } else {
            Intent intent = new Intent(getApplicationContext(), GlobalSearchActivity.class);
            intent.putExtra("frompage", "article");
            intent.putExtra("parentCode", getStatCode());
            startActivity(intent);
        }
    }

    /**
     * 展开头像的popupWindow
     */
    @OnClick(R.id.iv_head)
    public void onIvHeadClicked() {
        try {
            // A null, empty or "0" id sends the user to login, and only a signed-in user gets the
            // head menu.
            if (userID == null || userID.equals("") || userID.equals("0")) {
                Intent intent = new Intent();
                intent.putExtra("page", "main");
                intent.putExtra("parentCode", getStatCode());
                intent.setClass(getApplicationContext(), LoginBack.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
            } else {
                showHeadPop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_sign_in)
    public void onRlSignInClicked() {
        try {
            // With no connection only a tip is shown. Otherwise guests go to login and others to
            // sign-in, and the click is counted in both cases.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试");
                return;
            }
            if (SettingHelper.getUserID().equals("0")) {
                startActivity(LoginBack.class);
            } else {
                startActivity(SignInActivity.class);
            }

            StatManager.INSTANCE.statClick("a2-p0-b1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示头像菜单
     */
    private void showHeadPop() {
        try {
            // Counts the menu as page a28-p0 opened from this screen, and its items pass a28-p0 as
            // parent.
            StatManager.INSTANCE.statPage("a28-p0", getStatCode());

            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();
            ExtensibleShadowPopupWindow.PopupWindowModel model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            list.add(model);
            model.setTitle("我的阅历");
            model.setImageResourceId(R.drawable.ic_my_library_more_data);
            // Opens the reading data page.
            model.setOnClickListener((v) -> {
                Intent intent = new Intent(getActivity(), ReadDataActivity.class);
                intent.putExtra("parentCode", "a28-p0");
                startActivity(intent);
            });

            ExtensibleShadowPopupWindow.PopupWindowModel model1 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            list.add(model1);
            model1.setTitle("切换账号");
            model1.setImageResourceId(R.drawable.ic_my_library_more_switch);
            model1.setOnClickListener((v) -> {
                // 多账号管理界面
                Intent intent = new Intent(getActivity(), MultipleAccountsActivity.class);
                intent.putExtra("parentCode", "a28-p0");
                startActivity(intent);

                StatManager.INSTANCE.statClick("a28-p0-b2");
            });

            ExtensibleShadowPopupWindow.PopupWindowModel model2 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            list.add(model2);
            model2.setTitle("退出登录");
            // The logout item keeps a fixed red colour regardless of theme.
            model2.setLockColor(true, 0xFFE6352B);
            model2.setImageResourceId(R.drawable.ic_my_library_more_exit);
            model2.setOnClickListener((v) -> {
                StatManager.INSTANCE.statClick("a28-p0-b1");

                // Only the confirm button acts, and the other listener methods are empty.
                PromptTitDialog logoutDialog = new PromptTitDialog(getActivity(), new PromptTitDialog.EventListener() {
                    @Override
                    public void popDissmiss() {

                    }

                    @Override
                    public void onClickCloseFloatAD() {

                    }

                    @Override
                    public void onClickSearchContent() {

                    }

                    @Override
                    public void onClickOpenButton() {
                        // Signs out first, as the library tab's same menu does ("退出本次账号登录").
                        CommClass.UserExitLogin(ReadRoomActivity.this);
                        // 跳转登录
                        Intent intent = new Intent(getActivity(), LoginBack.class);
                        intent.putExtra("parentCode", getStatCode());

                        startActivity(intent);
                    }
                });
                // The confirm dialog text and button are set before show.
                logoutDialog.setPopTitText("点击确定退出本次账号登录");
                logoutDialog.setConfirmText("确定");
                logoutDialog.show();
            });

            // The menu opens anchored to the head image, in the left-up style.
            new ExtensibleShadowPopupWindow(getActivity(), list, ExtensibleShadowPopupWindow.STYLE.STYLE_LEFT_UP)
                    .showPopupWindow(ivHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_almanac)
    public void onIvAlmanacClicked() {
        startActivity(AlmanacActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoginStatusUI(EventModel model) {
        try {
            if (model == null) {
                return;
            }
            // Event 1 reloads the user id and code from settings, updates the cache and redraws
            // the head.
            if (model.getEventCode() == 1) {
                userID = sh.ReadItem("userid");
                UserCodeValue = sh.ReadItem("usercode");
                cache.SetUserID(userID);
                initHead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHeadIfVIP(final EventModel model) {
        try {
            if (model == null) {
                return;
            }
            // Event 4099 redraws the head so that the VIP badge is current.
            if (model.getEventCode() == 4099) {
                initHead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getNextStatCode() {
        // 返回当前fragment的StatCode
        if (viewPager.getCurrentItem() < fragments.size()) {
            return fragments.get(viewPager.getCurrentItem()).getStatCode();
        } else {
            return super.getNextStatCode();
        }
    }

    private String getStatCodeByClassID(int classID) {
        String readRoomStatCode;
        // Maps a channel's class id to its stat code. For example, 5000 gives "a2-p20" and 4 gives
        // "0".
        switch (classID) {
            case 3000: {
                readRoomStatCode = "a2-p1";
            }
            break;
            case 600: {
                readRoomStatCode = "a2-p2";
            }
            break;
            case 9:
                readRoomStatCode = "a2-p3";
                break;
            case 7:
                readRoomStatCode = "a2-p4";
                break;
            case 163:
                readRoomStatCode = "a2-p5";
                break;
            case 2:
                readRoomStatCode = "a2-p6";
                break;
            case 6:
                readRoomStatCode = "a2-p7";
                break;
            case 10:
                readRoomStatCode = "a2-p8";
                break;
            case 3:
                readRoomStatCode = "a2-p9";
                break;
            case 440:
                readRoomStatCode = "a2-p10";
                break;
            case 5:
                readRoomStatCode = "a2-p11";
                break;
            case 1:
                readRoomStatCode = "a2-p12";
                break;
            case 12:
                readRoomStatCode = "a2-p13";
                break;
            case 700:
                readRoomStatCode = "a2-p14";
                break;
            case 800:
                readRoomStatCode = "a2-p15";
                break;
            case 1000:
                readRoomStatCode = "a2-p16";
                break;
            case 2000:
                readRoomStatCode = "a2-p17";
                break;
            case 4000:
                readRoomStatCode = "a2-p19";
                break;
            case 5000:
                readRoomStatCode = "a2-p20";
                break;
            case 6000:
                readRoomStatCode = "a2-p21";
                break;
            // Ids that are not listed all share "0".
            default:
                readRoomStatCode = "0";
                break;
        }
        return readRoomStatCode;
    }

    @OnClick(R.id.relativelayout_tabbottom_calendar)
    public void onRelativelayoutTabbottomCalendarClicked() {
    }

    /**
     * 滑动页面监听
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 滑动状态改变
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                // State 0 is the pager's idle state. The settle logic runs only when the pager has
                // come to rest on a different page than last time.
                if (state == 0 && lastChoosePosition != viewPager.getCurrentItem()) {
                    int itemCount = viewPager.getCurrentItem();
                    // Writes the mainscroollshow flag only for changes the user made by swiping.
                    if (!isSwitchClassData) {
                        sh.WriteItem("mainscroollshow", "mainscroollshow");
                    }
                    isSwitchClassData = false;
                    lastChoosePosition = itemCount;
                    viewPager.setTag(currSelectClassID);
                    onFragmentSelected();
                    // 推荐频道不进行条件刷新
                    if (horizontalClassModels.get(itemCount).getMyClassConfigModel().getClassID() != 5000) {
                        // Passing false as the force argument means this refresh happens only when
                        // auto refresh is on.
                        refreshIfNecessary(false, false, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Pauses image loading while dragging (1) or settling (2), and resumes it once idle
            // (0).
            if (state == 0) {
                // No scrolling
                ImageLoader.getInstance().resume();
            } else if (state == 1) {
                // Dragging
                ImageLoader.getInstance().pause();
            } else if (state == 2) {
                // Scrolling
                ImageLoader.getInstance().pause();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // onPageSelected fires before the pager comes to rest, so currentFragment and the
            // stats update right away, while the refresh waits for the idle state above.
            setCurrentFragment(position);
            // Leaves exactly the selected position flagged, which storeLastClassID and
            // showFragment depend on.
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (i != position) {
                    horizontalClassModels.get(i).setSelected(false);
                } else {
                    horizontalClassModels.get(i).setSelected(true);
                }
            }
            // Scrolls the strip so the selected channel is visible.
            linearLayoutManager.scrollToPosition(position);
            horizontalClassAdapter.notifyDataSetChanged();
            ShowBottbar(true);
            // Counts the switch here. Item 0 after a rebuild is counted in showFragment instead.
            countSwitch(position);
        }
    }
}
