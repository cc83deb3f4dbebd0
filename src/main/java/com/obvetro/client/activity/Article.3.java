package com.obvetro.client.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.fragment.OriginalHotFragment;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.activity.util.CirclesTaskArtListUtil;
import com.obvetro.client.adapter.ArticleViewPagerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.ArticleSpeechModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.SpeechCallback;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PayLayout;
import com.obvetro.client.widget.ScrollableViewpager;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.speech.CustomSpeechLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//文章显示
public class Article extends ActivityBase implements ViewPager.OnPageChangeListener {
    /**
     * Static, so the stack is shared by every Article instance.
     */
    private static Stack<Article> articles = new Stack<Article>(); // 用stack保存activity列表
    /**
     * 文章id
     */
    public String artID;
    /**
     * 所属频道分类
     */
    public String cid;
    public String categoryID;
    /**
     * 是否是从首页点击文章阅读标志
     */
    public String isFromHomePage = null;
    /**
     * 文章来源页面
     */
    public String artFromPage = "";
    /**
     * 存文人
     */
    public String strSaverUserName = "";
    public String strSaverUserID = "";
    /**
     * 转存分享人
     */
    public String strFromUserName = "";
    public String strFromUserID = "";
    static Article currArt = null;
    public String currArticleUtilName = null;
    //当前显示的划线id
    public String highlightId;
    /**
     * 夜间app是否开启护眼模式
     */
    public String articleEyeMode;

    private CustomSpeechLayout customSpeech;

    ImageView ImageFromCircle;
    public FrameLayout layout_frame;
    AutoAlphaImageButton btn_Menu;
    RelativeLayout lay_Menu, lay_Speech;
    public ImageView ivSpeech;
    private FrameLayout flComment;
    private ImageView ivComment;
    public TextView tvCommentCount;
    /**
     * 分享 和更多
     */
    UmShareUtil umShareUtil;
    private CircleArtIntentModel circleArtIntentModel;
    public String artshowlayoutsavenum;
    public String articleType;

    private RelativeLayout relativelayout_TryRefresh;

    private RelativeLayout layout_rel_return, layout_rel_refresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    ImageView introduce_arrow_class;
    private AppCompatImageView ivVerifyIcon;

    ArticleViewPagerAdapter viewPagerAdapter = null;
    public ScrollableViewpager viewpager;
    public ArrayList<View> aViews = new ArrayList<View>();
    //文章的id
    public String itemID;
    //主要存放列表的id
    ArrayList<String> listArrayItemID = null;
    //主要存放列表的id和artid
    HashMap<String, String> listHashMapIDS = null;

    public String strIsFromReadHistory = "";
    //主要定位位置
    int listIndex = 0;

    public String WifiDownArtImage;
    public String rcount;

    public boolean youngMode = false;
    public MySingleDownLoadController mySingleDownLoadController;

    private ImageView ivOwnerHead;
    private TextView tvOwnerName, tvOwnerFans;
    private LinearLayout llOwnerDetail;
    private ImageView ivFollowOwner;
    private ChoiceDialog deleteChoiceDialog;
    private ImageView ivOwnerVip;
    private PayLayout paylayoutview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            MobclickAgentPageNmae = "Article";
            super.onCreate(savedInstanceState);
            // Every created Article is pushed onto the shared static stack, and currArt is then
            // pointed at the newest one.
            articles.add(this);
            setContentView(R.layout.viewpagerarticle);
            // Registered on the default EventBus right after the layout is set.
            EventBus.getDefault().register(this);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // Eye mode defaults to "0" and is saved, so later reads find a value.
            articleEyeMode = sh.ReadItem("articleEyeMode");
            if (TextUtils.isEmpty(articleEyeMode)) {
                articleEyeMode = "0";
                sh.WriteItem("articleEyeMode", articleEyeMode);
            }

            currArt = Article.this;
            Intent intent = getIntent();
            circleArtIntentModel = (CircleArtIntentModel) intent.getSerializableExtra("circle");
            // The circle model rewrites the intent extras before they are read below, so the reads
            // of cid, categoryID, artID, itemid and art pick up the circle values. Moving this
            // block after those reads would leave them holding the caller's original extras.
            if (circleArtIntentModel != null) {
                cid = "-60";
                intent.putExtra("cid", "-60");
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
            // Lower-cased so the source checks below can compare against lower-case literals only.
            artFromPage = art != null ? art.toLowerCase() : null;
            artID = intent.getStringExtra("artID");
            itemID = intent.getStringExtra("itemid");


            // Any non-null "pushart" extra triggers the push callback, whatever its value.
            if (intent.getStringExtra("pushart") != null) {
                pushArticleCallback();
            }
            /**
             * 当是青少年模式的时候，不显示的元素
             */
            youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + SettingHelper.getUserID()));
            MLog.d("cgashx", artFromPage);
            /**
             * 存文人的名字
             */
            if (intent.hasExtra("saverName")) {
                strSaverUserName = intent.getStringExtra("saverName");
            }
            if (intent.hasExtra("saverUserID")) {
                strSaverUserID = intent.getStringExtra("saverUserID");
            }
            /**
             * 转存分享人的名字
             */
            if (intent.hasExtra("fromUserName")) {
                strFromUserName = intent.getStringExtra("fromUserName");
            }

            if (intent.hasExtra("fromUserID")) {
                strFromUserID = intent.getStringExtra("fromUserID");
            }

            UserCodeValue = sh.ReadItem("usercode");
            userID = sh.ReadItem("userid");
            // Only a null user code is replaced with "0"; an empty one is kept as it is.
            if (UserCodeValue == null) {
                UserCodeValue = "0";
                sh.WriteItem("usercode", UserCodeValue);
            }
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            // The cache gets a user id only when one is stored and non-empty.
            if (userID != null && !userID.equals("")) {
                cache.SetUserID(userID);
            }
            mySingleDownLoadController = new MySingleDownLoadController();

            // This must run before the equals chain below, because artFromPage may be null when
            // the "art" extra is missing.
            if (artFromPage == null) {
                artFromPage = "";
            }
            //用于阅读记录存储
            strIsFromReadHistory = intent.getStringExtra("isFromReadHistory");
            // The single-article launch modes build a one-entry list. The list holds only itemID,
            // the map sends itemID to artID, and listIndex comes out as 0, so the pager has
            // nothing to swipe to.
            if (getIntent().getBooleanExtra("limit1", false)) {
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (!TextUtils.isEmpty(strIsFromReadHistory)) {
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (artFromPage.equals("mylibrarynotice")) {
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);

            } else if (cid.equals("-100")) {
                String isCircleArticle = intent.getStringExtra("isCircleArticle");
                if (!TextUtils.isEmpty(isCircleArticle) && isCircleArticle.equals("1")) {
                    listArrayItemID = new ArrayList<>();
                    listHashMapIDS = new HashMap<>();
                    listArrayItemID.add(itemID);
                    listHashMapIDS.clear();
                    listHashMapIDS.put(itemID, artID);
                    listIndex = listArrayItemID.indexOf(itemID);
                } else {
                    // The list and map come from the "list" and "map" extras. If either is
                    // missing, both are replaced by the one-entry list of the current article. If
                    // itemID is absent from a supplied list, indexOf gives -1.
                    listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                    listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                    if (listArrayItemID == null || listHashMapIDS == null) {
                        listArrayItemID = new ArrayList<>();
                        listHashMapIDS = new HashMap<>();
                        listArrayItemID.add(itemID);
                        listHashMapIDS.put(itemID, artID);
                    }
                    listIndex = listArrayItemID.indexOf(itemID);
                }
            } else if (artFromPage.equals("offlineart")) {//已下载文章
            } else if (artFromPage.equals("pusharticle")) {//推送
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                // For pushed articles the map sends itemID to itself, not to artID.
                listHashMapIDS.put(itemID, itemID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (artFromPage.equals("mysingledownload")) {//单点下载
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (artFromPage.equals("readroom")) {
                // Reuses the id list and map of whichever fragment ReadRoomActivity is showing,
                // when that fragment is one of the two known list types. Otherwise the intent
                // extras are used, with the same one-entry fallback.
                if (ReadRoomActivity.getCurrInstance() != null && ReadRoomActivity.getCurrInstance().getCurrentFragment() instanceof MyClassItemFragment) {
                    listArrayItemID = ((MyClassItemFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListArrayItemID();
                    listHashMapIDS = ((MyClassItemFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListHashMapIDS();
                    listIndex = listArrayItemID.indexOf(itemID);
                } else if (ReadRoomActivity.getCurrInstance() != null && ReadRoomActivity.getCurrInstance().getCurrentFragment() instanceof OriginalHotFragment) {
                    listArrayItemID = ((OriginalHotFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListArrayItemID();
                    listHashMapIDS = ((OriginalHotFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListHashMapIDS();
                    listIndex = listArrayItemID.indexOf(itemID);
                } else {
                    listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                    listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                    if (listArrayItemID == null || listHashMapIDS == null) {
                        listArrayItemID = new ArrayList<>();
                        listHashMapIDS = new HashMap<>();
                        listArrayItemID.add(itemID);
                        listHashMapIDS.put(itemID, artID);
                    }
                    listIndex = listArrayItemID.indexOf(itemID);
                }
            } else if (cid.equals("-50")) {
                listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                if (listArrayItemID == null || listHashMapIDS == null) {
                    listArrayItemID = new ArrayList<>();
                    listHashMapIDS = new HashMap<>();
                    listArrayItemID.add(itemID);
                    listHashMapIDS.put(itemID, artID);
                }
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (cid.equals("-60") || cid.equals("-70") || cid.equals(String.valueOf(3000))) {

            } else if (circleArtIntentModel != null) {
                if (circleArtIntentModel.getFromPage().equals("circlesartlist")) {
                    CirclesArtList circlesArtList = CirclesArtList.getCurrInstance();
                    if (circlesArtList != null) {
                        listArrayItemID = circlesArtList.listArrayItemID;
                        listHashMapIDS = circlesArtList.listHashMapIDS;
                        // This source looks the article up by artID; the other sources look it up
                        // by itemID. If the list instance is gone, list and map stay null and
                        // listIndex stays 0.
                        listIndex = listArrayItemID.indexOf(artID);
                    }
                } else if (circleArtIntentModel.getFromPage().equals("circlestaskartlistutil")) { // 任务进入
                    if (CirclesTaskChat.getCurrInstance() != null) {
                        CirclesTaskArtListUtil circlesTaskArtListUtil = CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil;
                        if (circlesTaskArtListUtil != null) {
                            listArrayItemID = circlesTaskArtListUtil.listArrayItemID;
                            listHashMapIDS = circlesTaskArtListUtil.listHashMapIDS;
                            listIndex = listArrayItemID.indexOf(itemID);
                        }
                    }
                } else if (circleArtIntentModel.getFromPage().equals("circlesartfolderlist")) {
                    listArrayItemID = CirclesArtFolderList.getCurrInstance().listArrayItemID;
                    listHashMapIDS = CirclesArtFolderList.getCurrInstance().listHashMapIDS;
                    listIndex = listArrayItemID.indexOf(itemID);
                }
            } else {
                //需要得到列表id,和HASHMAP
                listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                if (listArrayItemID == null || listHashMapIDS == null) {
                    listArrayItemID = new ArrayList<>();
                    listHashMapIDS = new HashMap<>();
                    listArrayItemID.add(itemID);
                    listHashMapIDS.put(itemID, artID);
                }
                listIndex = listArrayItemID.indexOf(itemID);
            }

            artshowlayoutsavenum = sh.ReadItem("artshowlayoutsavenum");

            rcount = "0";

            // "undefined" is treated the same as no source page.
            if (artFromPage == null || artFromPage.equals("")
                    || artFromPage.equals("undefined")) {
                artFromPage = "";
            }


            // "-1" is the default when NotLoadImg is unset or empty.
            WifiDownArtImage = sh.ReadItem("NotLoadImg");
            if (WifiDownArtImage == null || WifiDownArtImage.equals("")) {
                WifiDownArtImage = "-1";
            }
            // categoryID is never left null after this point.
            if (categoryID == null || categoryID.equals("")) {
                categoryID = "";
            }
            initBaseUI();
            layout_frame = (FrameLayout) findViewById(R.id.layout_frame);
            viewpager = (ScrollableViewpager) findViewById(R.id.viewpager);
            ivSpeech = (ImageView) findViewById(R.id.iv_speech);
            btn_Menu = (AutoAlphaImageButton) findViewById(R.id.ImageBtnMenu);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            lay_Speech = (RelativeLayout) findViewById(R.id.lay_Speech);
            if (youngMode) {
                lay_Speech.setVisibility(View.GONE);
            }
            lay_Menu = (RelativeLayout) findViewById(R.id.lay_Menu);
            relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);

            btnTryRefresh = (Button) findViewById(R.id.button_TryRefresh);
            txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.imageView_TryRefresh);
            introduce_arrow_class = (ImageView) findViewById(R.id.introduce_arrow_class);
            ivVerifyIcon = (AppCompatImageView) findViewById(R.id.iv_verify_icon);
            flComment = (FrameLayout) findViewById(R.id.fl_comment);
            ivComment = (ImageView) findViewById(R.id.iv_comment);
            tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
            if (youngMode) {
                flComment.setVisibility(View.GONE);
            }
            flComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap resolves the article currently shown in the pager, so actions
                    // always apply to the visible page.
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        currArticleUtil.toCommentActivity();
                    }
                }
            });
            ImageFromCircle = new ImageView(this);
            customSpeech = (CustomSpeechLayout) findViewById(R.id.customspeech);
            customSpeech.setVisibility(View.GONE);
            paylayoutview = (PayLayout) findViewById(R.id.paylayoutview);
            paylayoutview.setVisibility(View.GONE);

            // The delete confirmation dialog is built once here and reused.
            deleteChoiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
            deleteChoiceDialog.setTitle("删除文章");
            deleteChoiceDialog.setLeftText("取消").setTextColor(0xFF000000);
            deleteChoiceDialog.setRightText("确定").setTextColor(0xFFFF4242);
            deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
            deleteChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String input) {
                    // A cancel re-enables the buttons. Returning false here and in the other
                    // handlers is the same value every handler gives.
                    SetButtonEnable(true);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onRightClick(String input) {
                    // A confirmed delete shows the loading layer first. A circle article is
                    // deleted on the calling thread; any other article is deleted on the thread
                    // pool.
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                    }
                    if (circleArtIntentModel != null) {
                        deleteArticleCircle();
                    } else {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                // 本地未同步的文章id为负数
                                if (Integer.parseInt(artID) < 0) {
                                    DeleteArticleNoNetwork();
                                } else {
                                    DeleteArticle();
                                }
                            }
                        });
                    }
                    return false;
                }
            });
            // Every way of closing the dialog, including cancelling, re-enables the buttons.
            deleteChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SetButtonEnable(true);
                }
            });


            llOwnerDetail = (LinearLayout) findViewById(R.id.ll_owner_detail);
            ivOwnerHead = (ImageView) findViewById(R.id.iv_owner_head);
            tvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
            ivOwnerVip = (ImageView) findViewById(R.id.iv_owner_vip);
            ivOwnerVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In young mode the VIP and owner taps do nothing.
                    if (youngMode) return;
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        // Only layout type 2 passes the article id to the VIP page, with 122 for
                        // documents and 121 otherwise. Other layouts open it with -1 and no
                        // channel info.
                        if (currArticleUtil.iLayoutType == 2) {
                            if (currArticleUtil.isDocument()) {
                                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 122,
                                        new ChannelInfoModel("a2-2", currArticleUtil.artID, null));
                            } else {
                                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 121,
                                        new ChannelInfoModel("a2-2", currArticleUtil.artID, null));
                            }
                        } else {
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), -1);
                        }
                    }
                }
            });
            View.OnClickListener ownerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (youngMode) return;
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        currArticleUtil.toUserHomePage();
                    }
                }
            };
            ivOwnerHead.setOnClickListener(ownerClickListener);
            tvOwnerName.setOnClickListener(ownerClickListener);

            tvOwnerFans = (TextView) findViewById(R.id.tv_owner_fans);
            ivFollowOwner = (ImageView) findViewById(R.id.iv_follow_owner);
            ivFollowOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealFollow();
                }
            });

            // The buttons start disabled.
            SetButtonEnable(false);
            setResourceByIsNightMode(IsNightMode);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty tag on the retry button turns it into a close button. Otherwise
                    // a reload needs storage permission and is posted as message 3 to the current
                    // article's reload handler.
                    if (!TextUtils.isEmpty((String) btnTryRefresh.getTag())) {
                        ClosePage();
                    } else {
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                                if (currArticleUtil != null) {
                                    currArticleUtil.handlerReLoad.sendEmptyMessage(3);
                                }
                            }
                        }, getActivity());
                    }

                }
            });
            layout_rel_return.setOnClickListener(v -> ClosePage());
            lay_Menu.setOnClickListener(v -> showMoreDialog(false));
            lay_Speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked first, so no speech model is built while offline.
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        // Type 7 (mind maps) and types 51 to 56 inclusive (documents) are refused
                        // with a message before any speech work starts. An empty articleType skips
                        // this check.
                        if (!TextUtils.isEmpty(articleType)) {
                            int type = Integer.parseInt(articleType);
                            if (7 == type) {
                                ShowTiShi("思维导图暂不支持朗读", 3000, true);
                                return;
                            } else if (type >= 51 && type <= 56) {
                                ShowTiShi("文档暂不支持朗读", 3000, true);
                                return;
                            }
                        }

                        // Speech needs non-empty speechCnt. When the speech icon is selected, the
                        // tap opens SpeechActivity instead of queueing a new reading.
                        if ((currArticleUtil.speechCnt != null) && !(currArticleUtil.speechCnt.equals(""))) {
                            if (ivSpeech.isSelected()) {
                                startActivity(SpeechActivity.class);
                            } else {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                ArticleSpeechModel articleSpeechModel = new ArticleSpeechModel(currArticleUtil.artID);
                                articleSpeechModel.setInsertTime(System.currentTimeMillis());
                                // A "classidParam" extra takes precedence over cid as the speech
                                // model's category.
                                String classidParam = getIntent().getStringExtra("classidParam");
                                if (!TextUtils.isEmpty(classidParam)) {
                                    articleSpeechModel.setCid(classidParam);
                                } else {
                                    articleSpeechModel.setCid(cid);
                                }

                                // orderType defaults to 1 and dbId to 0 when the extras are
                                // absent.
                                int orderType = getIntent().getIntExtra("orderType", 1);
                                articleSpeechModel.setOrderType(orderType);
                                articleSpeechModel.setItemID(currArticleUtil.itemID);
                                articleSpeechModel.setPid(getIntent().getStringExtra("pid"));
                                articleSpeechModel.setCategoryID(getIntent().getStringExtra("categoryID"));
                                articleSpeechModel.setCircleArtIntentModel(circleArtIntentModel);
                                articleSpeechModel.setOriginalHot(getIntent().getBooleanExtra("originalHot", false));
                                articleSpeechModel.setDbId(getIntent().getIntExtra("dbId", 0));
                                if (currArticleUtil.articleModel != null) {
                                    articleSpeechModel.setTitle(StringUtil.htmlDecodeNoNewLines(currArticleUtil.articleModel.getTitle()));
                                    // The spoken text is the decoded title, a full stop, then the
                                    // body. For example, title "A" and speechCnt "B" give "A。B".
                                    // Without an article model, the title and content are left
                                    // unset.
                                    articleSpeechModel.setContent(articleSpeechModel.getTitle() + "。" + currArticleUtil.speechCnt);
                                }
                                try {
                                    // Copies every intent extra into JSON and stores it on the
                                    // speech model. Any failure here is swallowed, and speech
                                    // still starts without the extras.
                                    Bundle extras = getIntent().getExtras();
                                    if (extras != null && !extras.isEmpty()) {
                                        JSONObject intentExtrasJson = new JSONObject();
                                        Set<String> keys = extras.keySet();
                                        for (String key : keys) {
                                            Object value = extras.get(key);
                                            intentExtrasJson.put(key, value);
                                        }

                                        articleSpeechModel.setIntentExtras(intentExtrasJson.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<ArticleSpeechModel> list = new ArrayList<>();
                                list.add(articleSpeechModel);
                                // The speech queue holds just this one article, starting at index
                                // 0.
                                SpeechFloatManager.INSTANCE.speech(list, 0, new SpeechCallback() {
                                    @Override
                                    public void onLoading() {
                                        // The flag is read before it is written, so only the first
                                        // speech start for a non-VIP user opens SpeechActivity.
                                        // For example, the first start finds the flag empty and
                                        // opens the page; later starts find "1" and only check the
                                        // bubble. The flag is written for VIP users too.
                                        boolean vip = CommClass.isVip();
                                        String share = sh.ReadItem("speechClickedUnVip");
                                        sh.WriteItem("speechClickedUnVip","1");
                                        if(!vip) {
                                            if(TextUtils.isEmpty(share)) {
                                                startActivity(SpeechActivity.class);
                                            } else {
                                                SpeechFloatManager.INSTANCE.checkShowBubble();
                                            }
                                        } else {
                                            SpeechFloatManager.INSTANCE.checkShowBubble();
                                        }
                                    }
                                    @Override
                                    public void onSpeak() { }
                                    @Override
                                    public void onFail(int code) {
                                        ShowTiShi("语音播放失败", 3000, true);
                                    }
                                }, true, true);
                            }
                        } else {
                            ShowTiShi("没有可以朗读的内容", 3000, true);
                        }
                    }
                }
            });
            // The views are added before the adapter is built, because the adapter is given the
            // aViews list.
            AddView(true, -1);
            viewPagerAdapter = new ArticleViewPagerAdapter(aViews, this, cid);
            viewpager.setAdapter(viewPagerAdapter);//显示列表


            // Page changes are reported to this activity, which implements the pager listener.
            viewpager.setOnPageChangeListener(this);
            umShareUtil = new UmShareUtil(this);

            registerNetworkChangeListener();
            stopOthersSpeech();
            checkSpeeching();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

}
