package com.obvetro.client.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.obvetro.client.R;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.SpeechActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.ArticleSpeechModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.SpeechCallback;
import com.obvetro.client.util.ArticleCollectPopUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PayLayout;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Article reading page: a header with search, menu and speech, author info, pay patch, delete
 * confirmation, and retry or return controls for failed loads.
 */
public class ArticleFragment extends BaseFragment {

    public String artFromPage = "";// 文章页的来源
    public ArticleFragmentUtil articleUtil;
    private CircleArtIntentModel circleArtIntentModel;
    public String ResaveToCategoryName = "待分类";
    public String artID;
    public String itemID;
    public String categoryID;
    public String cid;
    public String artshowlayoutsavenum;
    public String WifiDownArtImage;
    public String rcount;
    public String highlightId;
    public String isFromHomePage = null;
    public String strSaverUserName = "";
    public String strSaverUserID = "";
    public String strFromUserName = "";
    public String strFromUserID = "";
    public boolean youngMode = false;
    public String strIsFromReadHistory = "";
    public String articleEyeMode;
    public String articleType;

    private String toPayArtID = "";

    ImageView btn_Menu;
    public FrameLayout layout_frame;
    ImageView introduce_arrow_class;
    RelativeLayout lay_Menu;
    RelativeLayout lay_Speech;

    public ImageView ivSpeech;
    public RelativeLayout layoutRelHead;
    private FrameLayout flSearch;
    private TextView tvSearch;
    private View articleContainer;
    private PayLayout paylayoutview;

    UmShareUtil umShareUtil;

    // 失败的时候聚焦
    private RelativeLayout relativelayout_TryRefresh;
    private RelativeLayout layout_rel_refresh;
    private Button btnTryRefresh;//试一试（实际作为刷新）
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private RelativeLayout layout_rel_return;// 返回
    private ImageView btn_return;// 返回
    private ChoiceDialog deleteChoiceDialog;
    private LinearLayout llOwnerDetail;//作者的那一块东西
    private ImageView ivOwnerHead;
    private ImageView ivFollowOwner;
    private AppCompatImageView ivVerifyIcon;//认证icon
    private AppCompatImageView ivUserHomeTip;

    public MySingleDownLoadController mySingleDownLoadController;

    public CircleArtIntentModel getCircleArtIntentModel() {
        return circleArtIntentModel;
    }

    // 用于支付专用
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:// 支付成功
                        if (msg.arg1 == 1) {
                            if (articleUtil != null) {
                                // The pay patch refreshes only while the paid article is still the
                                // one on screen. A result that arrives after the user has switched
                                // articles is ignored.
                                if (toPayArtID.equals(articleUtil.artID)) {
                                    // 更新贴片
                                    paylayoutview.show(artID);
                                }
                            }
                        } else {
                            // Any result other than success is posted to this handler again with
                            // arg1 as the new what, so codes -1 to -5 and -100 show their tip. A
                            // code with no matching case shows nothing.
                            this.sendEmptyMessage(msg.arg1);
                        }
                        break;
                    case -1:// 不可以给自己文章打赏
                        activityBase.ShowTiShi("不可以给自己的文章打赏", 3000, true);
                        break;
                    case -2:// 该文章不是原创
                        activityBase.ShowTiShi("该文章不是原创", 3000, true);
                        break;
                    case -3:// 该文章不是公众公开文章
                        activityBase.ShowTiShi("该文章不是公众公开文章", 3000, true);
                        break;
                    // 该文章未通过审核
                    case -4:
                        activityBase.ShowTiShi("该文章未通过审核", 3000, true);
                        break;
                    case -5:// 该文章已被删除
                        activityBase.ShowTiShi("该文章已被删除", 3000, true);
                        break;
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showCollectPop(ArrayList<MoreArticleModel> connectArt) {
        // The popup gets its own copy of the list, so later changes to the caller's list do not
        // reach it.
        new ArticleCollectPopUtil(activityBase, articleUtil.getArticleModel().getFirstArtID(), ResaveToCategoryName, new ArrayList<>(connectArt)).popup();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    /**
     * Reads the launch intent and stored settings into the public fields, binds the views and
     * their listeners, then creates the article helper and share helper.
     */
    public void init() {
        try {
            // EventBus throws if the same subscriber registers twice. This method must therefore
            // run only once per fragment instance, or the catch below closes the activity.
            EventBus.getDefault().register(this);
            // The eye-mode setting is stored as "0" the first time it is found empty, so later
            // reads always get a value.
            articleEyeMode = sh.ReadItem("articleEyeMode");
            if (TextUtils.isEmpty(articleEyeMode)) {
                articleEyeMode = "0";
                sh.WriteItem("articleEyeMode", articleEyeMode);
            }
            Intent intent = getActivity().getIntent();
            circleArtIntentModel = (CircleArtIntentModel) intent.getSerializableExtra("circle");
            // 圈子文章
            if (circleArtIntentModel != null) {
                cid = "-60";
                intent.putExtra("cid", cid);
                intent.putExtra("categoryID", circleArtIntentModel.getTaskID());
                intent.putExtra("artID", circleArtIntentModel.getArtID());
                intent.putExtra("itemid", circleArtIntentModel.getArtID());
                intent.putExtra("art", circleArtIntentModel.getFromPage());
            }
            highlightId = intent.getStringExtra("highlightId");
            cid = intent.getStringExtra("cid");
            categoryID = intent.getStringExtra("categoryID");
            isFromHomePage = intent.getStringExtra("FromHomePage");
            String art = intent.getStringExtra("art");
            // artFromPage stays null when the extra is missing, until it is replaced by an empty
            // string further down. Later code compares it in lower case.
            artFromPage = art != null ? art.toLowerCase() : null;// 转为小写
            artID = intent.getStringExtra("artID");
            itemID = intent.getStringExtra("itemid");
            String pushArticle = intent.getStringExtra("pushart");
            if (pushArticle != null) {
                pushArticleCallback();
            }
            // Young mode is on whenever the per-user key holds any non-empty value.
            youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + SettingHelper.getUserID()));
            MLog.d("cgashx", artFromPage);

            if (intent.hasExtra("saverName")) {
                strSaverUserName = intent.getStringExtra("saverName");
            }
            if (intent.hasExtra("saverUserID")) {
                strSaverUserID = intent.getStringExtra("saverUserID");
            }
            if (intent.hasExtra("fromUserName")) {
                strFromUserName = intent.getStringExtra("fromUserName");
            }
            if (intent.hasExtra("fromUserID")) {
                strFromUserID = intent.getStringExtra("fromUserID");
            }

            mySingleDownLoadController = new MySingleDownLoadController();

            if (artFromPage == null) {
                artFromPage = "";
            }
            strIsFromReadHistory = intent.getStringExtra("isFromReadHistory");
            artshowlayoutsavenum = sh.ReadItem("artshowlayoutsavenum");
            rcount = "0";

            // The literal "undefined" is treated the same as a missing source page.
            if (artFromPage == null || artFromPage.equals("") || artFromPage.equals("undefined")) {
                artFromPage = "";
            }
            WifiDownArtImage = sh.ReadItem("NotLoadImg");
            // An empty or missing NotLoadImg setting defaults to "-1".
            if (WifiDownArtImage == null || WifiDownArtImage.equals("")) {
                WifiDownArtImage = "-1";
            }
            if (categoryID == null || categoryID.equals("")) {
                categoryID = "";
            }

            layout_frame = (FrameLayout) findViewById(R.id.layout_frame);
            // Top padding equal to the status bar height keeps the header below the status bar.
            layout_frame.setPadding(0, CommClass.getStatusBarHeight(activityBase), 0, 0);
            ivSpeech = (ImageView) findViewById(R.id.iv_speech);
            articleContainer = findViewById(R.id.layout_container);
            btn_Menu = (ImageView) findViewById(R.id.ImageBtnMenu);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            btn_return = (ImageView) findViewById(R.id.btn_return);
            lay_Speech = (RelativeLayout) findViewById(R.id.lay_Speech);
            if (youngMode || CommClass.isSimpleMode()) {
                lay_Speech.setVisibility(View.GONE);
            }
            lay_Menu = (RelativeLayout) findViewById(R.id.lay_Menu);
            layoutRelHead = (RelativeLayout) findViewById(R.id.layout_rel_head);
            flSearch = (FrameLayout) findViewById(R.id.fl_search);
            flSearch.setOnClickListener(v -> {
                // Guests are sent to login before searching, except in simple mode.
                if (CommClass.isGuest() && !CommClass.isSimpleMode()) {
                    startActivity(LoginBack.class);
                    return;
                }
                Intent intent1 = new Intent(activityBase, GlobalSearchActivity.class);
                intent1.putExtra("frompage", "article");
                intent1.putExtra("parentCode", getStatCode());
                startActivity(intent1);
            });
            tvSearch = (TextView) findViewById(R.id.tv_search);
            relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = (Button) findViewById(R.id.btn_TryRefresh);
            txtTryRefresh = (TextView) findViewById(R.id.txt_TryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_TryRefresh);
            introduce_arrow_class = (ImageView) findViewById(R.id.introduce_arrow_class);
            ivVerifyIcon = (AppCompatImageView) findViewById(R.id.iv_verify_icon);
            ivUserHomeTip = (AppCompatImageView) findViewById(R.id.iv_user_home_tip);

            paylayoutview = (PayLayout) findViewById(R.id.paylayoutview);
            paylayoutview.setVisibility(View.GONE);

            deleteChoiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
            deleteChoiceDialog.setTitle("删除文章");
            deleteChoiceDialog.setLeftText("取消").setTextColor(0xff000000);
            deleteChoiceDialog.setRightText("确定").setTextColor(0xFFFF4242);
            deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
            deleteChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String currentInput) {
                    SetButtonEnable(true);
                    return false;
                }

                @Override
                public boolean onRightClick(String currentInput) {
                    // The loading overlay is shown before either delete path starts. Circle
                    // articles use their own delete call and skip the thread-pool work.
                    if (activityBase.layout_rel_loading != null) {
                        activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                    }
                    // 圈子文章
                    if (circleArtIntentModel != null) {
                        deleteArticleCircle();
                        return false;
                    }
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // artID must be a numeric string here. Negative IDs take the
                            // no-network delete path, and all others call the server delete. Both
                            // run on a pool thread, off the UI thread.
                            if (Integer.parseInt(artID) < 0) {
                                DeleteArticleNoNetwork();
                            } else {
                                DeleteArticle();
                            }
                        }
                    });
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            deleteChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SetButtonEnable(true);
                }
            });
            llOwnerDetail = (LinearLayout) findViewById(R.id.ll_owner_detail);
            ivOwnerHead = (ImageView) findViewById(R.id.iv_owner_head);
            View.OnClickListener onOwnerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Owner clicks do nothing in young or simple mode. The stat code depends on
                    // which view was tapped.
                    if (youngMode || CommClass.isSimpleMode()) {
                        return;
                    }
                    articleUtil.toUserHomePage();
                    switch (v.getId()) {
                        case R.id.iv_owner_head:
                            StatManager.INSTANCE.statClick("a5-p0-b15");
                            break;
                        case R.id.tv_owner_name:
                            StatManager.INSTANCE.statClick("a5-p0-b16");
                            break;
                    }
                }
            };
            ivOwnerHead.setOnClickListener(onOwnerClickListener);

            ivFollowOwner = (ImageView) findViewById(R.id.iv_follow_owner);
            ivFollowOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a5-p0-b12");
                    dealFollow();
                }
            });
            // Buttons start disabled. The delete dialog's cancel and dismiss listeners turn them
            // back on.
            SetButtonEnable(false);
            setResourceByIsNightMode();
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty tag on the retry button turns it into a close button. Otherwise
                    // a reload, message 3, is sent only once storage permission has been granted.
                    if (!TextUtils.isEmpty((String) btnTryRefresh.getTag())) {
                        closePage();
                    } else {
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                articleUtil.handlerReLoad.sendEmptyMessage(3);
                            }
                        }, activityBase);
                    }
                }
            });

            layout_rel_return.setOnClickListener(v -> onBackPressed());
            lay_Menu.setOnClickListener(view -> showMoreDialog(false));
            lay_Speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p0-b21");
                    // When articleType is set it must parse as an integer. Type 7 (mind map) and
                    // types 51 to 56 (documents) cannot be read aloud.
                    if (!TextUtils.isEmpty(articleType)) {
                        int t = Integer.parseInt(articleType);
                        // 思维导图
                        if (7 == t) {
                            activityBase.ShowTiShi("思维导图暂不支持朗读", 3000, true);
                            return;
                        }
                        // 文件
                        if (51 <= t
                                && t <= 56) {
                            activityBase.ShowTiShi("文档暂不支持朗读", 3000, true);
                            return;
                        }
                    }
                    if (articleUtil.speechCnt != null
                            && !articleUtil.speechCnt.equals("")) {
                        // A selected speech icon means this article is already playing. The tap
                        // opens the speech page instead of queueing the article again.
                        boolean currentPlay = ivSpeech.isSelected();
                        if (currentPlay) {
                            startActivity(SpeechActivity.class);
                            return;
                        }
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        ArticleSpeechModel speech = new ArticleSpeechModel(articleUtil.artID);
                        speech.setInsertTime(System.currentTimeMillis());
                        // A classidParam extra takes priority over cid as the speech category.
                        String classIDParam = activityBase.getIntent().getStringExtra("classidParam");
                        if (!TextUtils.isEmpty(classIDParam)) {
                            speech.setCid(classIDParam);
                        } else {
                            speech.setCid(cid);
                        }
                        speech.setOrderType(activityBase.getIntent().getIntExtra("orderType", 1));
                        speech.setItemID(articleUtil.itemID);
                        speech.setPid(activityBase.getIntent().getStringExtra("pid"));
                        speech.setCategoryID(activityBase.getIntent().getStringExtra("categoryID"));
                        speech.setCircleArtIntentModel(circleArtIntentModel);
                        speech.setOriginalHot(activityBase.getIntent().getBooleanExtra("originalHot", false));
                        speech.setDbId(activityBase.getIntent().getIntExtra("dbId", 0));
                        // The title is read first, separated from the body by "。". If the article
                        // model has not loaded, the title and content stay unset.
                        if (articleUtil.articleModel != null) {
                            speech.setTitle(StringUtil.htmlDecodeNoNewLines(articleUtil.articleModel.getTitle()));
                            speech.setContent(speech.getTitle() + "。" + articleUtil.speechCnt);
                        }
                        // Every intent extra is copied into JSON so the speech entry can reopen
                        // this article later. A failure here is swallowed, and speech still starts
                        // without the extras.
                        try {
                            Bundle bundle = activityBase.getIntent().getExtras();
                            if (null != bundle && !bundle.isEmpty()) {
                                JSONObject jsonObject = new JSONObject();
                                for (String key : bundle.keySet()) {
                                    jsonObject.put(key, bundle.get(key));
                                }
                                speech.setIntentExtras(jsonObject.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ArrayList<ArticleSpeechModel> list = new ArrayList<>();
                        list.add(speech);
                        // The queue holds only this article, and playback starts at index 0.
                        SpeechFloatManager.INSTANCE.speech(list, 0, new SpeechCallback() {
                            @Override
                            public void onLoading() {
                                // 非VIP首次点击时打开朗读页
                                boolean vip = CommClass.isVip();
                                // The stored flag must be read before it is written. The write
                                // runs on every load, so only the first load by a non-VIP user
                                // opens the speech page; later loads show the bubble instead.
                                String content = sh.ReadItem("speechClickedUnVip");
                                sh.WriteItem("speechClickedUnVip", "1");
                                // 非VIP
                                if (!vip) {
                                    // 未曾点击过
                                    if (TextUtils.isEmpty(content)) {
                                        startActivity(SpeechActivity.class);

                                    } else {
                                        SpeechFloatManager.INSTANCE.checkShowBubble();
                                    }
                                } else {
                                    SpeechFloatManager.INSTANCE.checkShowBubble();
                                }

                            }

                            @Override
                            public void onSpeak() {

                            }

                            @Override
                            public void onFail(int code) {
                                activityBase.ShowTiShi("语音播放失败", 3000, true);
                            }
                        }, true, true);
                    } else {
                        activityBase.ShowTiShi("没有可以朗读的内容", 3000, true);
                    }
                }
            });
            initArticleUtil();
            umShareUtil = new UmShareUtil(activityBase);
            checkSpeeching();
        } catch (Exception ex) {
            ex.printStackTrace();
            activityBase.finish();
        }
    }
}
