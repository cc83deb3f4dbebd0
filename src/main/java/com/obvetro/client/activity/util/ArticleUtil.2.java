package com.obvetro.client.activity.util;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.MyAttention;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleUtilAdapter;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.MyAttentionContentInfo;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Helper for one article page inside the Article activity. It holds that page's views, counters
 * and load state. The activity tracks instances in articleUtilList and articleUtilMap, keyed by
 * article ID strings.
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener,ArticleOperateListener {

    static CacheArtContentController cacheArtContentController;
    private static List<NativeExpressADView> usedNativeExpressADViewList;
    private static List<UnifiedBannerView> usedNativeExpressADViewListBanner;

    public CacheArtContentModel articleModel;
    private ArticleUtilAdapter articleUtilAdapter;
    private List<ArticleUtilModel> articleUtilModels = new ArrayList<>();
    private Map<String, String> commentMap = new HashMap<>();
    private ArticleCommentAdapter articleCommentAdapter;

    /**
     * Slot 0 is the ad shown above the related articles (row type 5); slot 1 is placed inside that
     * list (row type 4).
     */
    private Object[] ttFeedAdList = new Object[2];

    public String articleUtilName;

    Article article;
    public String artID;
    String artFromPage;

    public boolean stopThread = false;
    public boolean hasLoadUrl = false;
    public boolean isOffLineArt = false;

    String bigImagePath = "";
    int progressW = 0;

    public boolean FirstLoadFinished = false;
    public boolean IsMemoryReleased = false;
    public boolean ImageDownFinished = true;
    boolean IsEditArticleLoaded = false;
    public int viewIndex;
    public AvalonWebView myWebViewArt;
    public String currArtUserID;

    private final int REFRSH_SHOWTXT_ERROR = -1;
    private final int REFRSH_SHOWTXT_V_LOGING = 1;
    private final int REFRSH_SHOWTXT_N_LOGING = 2;
    private final int REFRSH_SHOWTXT_N_LOGING_new = 8;
    private final int REFRSH_SHOWTXT_V_SC = 3;
    private final int REFRSH_SHOWTXT_N_SC = 4;
    private final int REFRSH_SHOWTXT_V_USER = 5;
    private final int REFRSH_SHOWTXT_N_USER = 6;
    private final int REFRSH_FOCUS = 7;

    private String strReadNum = "";
    public String strSaverNum = "0";
    String strFlowerNum = "";
    String userPhoto;
    private String username;

    private int fansNum = -1;
    private int vipLevel = 0;
    private int vipIsExpired = 1;

    Boolean bIsShowReadSaverNum = false;//是否显示正文下面的阅读、转藏
    Boolean bIsMyselfArt = false;

    private TextView tvDiscussText;

    NestedScrollView svList;
    private Button btnAppear;
    private TextView tvTextCount;

    public int isDocumentAllowDown = -1;//文档是否允许下载

    private int iMaxScrollY = 0;
    private int iScrollX = 0;
    private int iScrollY = 0;
    public String speechCnt = "";
    public String artcnt = "";
    public String strArtAinfResult = "";
    ArrayList<String> arrImage = new ArrayList<>();

    public int iLayoutType = 1;

    private EditText etComment;
    private int iTxtSourceClickType = 0;

    private int isAllowReflection;

    private String strArticleAuthorUserID = "";

    private ImageView imgOriginal;
    private ImageView imgPrivate;
    private AppCompatImageView ivVerifyIcon;
    private TextView tvVerifyInfo;
    private TextView tvShare;
    private int commentCount;
    private LinearLayout llTipUnSync;

    public ImageView ivCollect;
    public TextView tvCollectCount;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    private LinearLayout llDocument;

    private int shareNum;
    private int isOrganizationVerify;
    private String organizationVerifyInfo;
    private String professionVerifyInfo;
    private String interestVerifyInfo;
    private int isProfessionVerify;
    private int isInterestVerify;

    private LinearLayout layoutCircleArtPermisson;

    private long lStartReadTimeStamp = 0;

    private DocumentBaseInfo documentBaseInfo = null;
    private boolean isForceModifyArticleID = false;

    private String firstUserID;

    private RecyclerView rvComment;
    private List<MoreArticleModel> moreArticleModels;
    private List<GoodCommentModel> goodCommentModels;

    private RewardModel rewardModel;
    private boolean bIsFollowed;

    int resaveAndOpen = -1;

    private String newHighlightID = "-1";

    public OffLineUtility offlineUtil;

    LinearLayout llWv;
    ImageView imageuser;
    public RelativeLayout layout_rel_loading;
    TextView txt_arttit;
    TextView txt_source;
    TextView txt_username;
    TextView txt_rel_userinfo_line;
    RelativeLayout layout_rel_userinfo;

    Button btn_copy;

    private HighLight highLightshowBubbleOfSendFlower = null;

    /**
     * Every Handler here uses the looper of the thread that constructs this object, and their view
     * updates run there.
     */
    public Handler handlerAfterResaveArt = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            myWebViewArt.loadUrl("javascript:resaveArtResult('" + msg.what + "','" + msg.obj + "')");
        }
    };

    public Handler handlerShowTiShi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String strShowStr;
                    if(msg.obj!= null){
                        strShowStr = (String) msg.obj;
                    }
                    else{
                        strShowStr = "";
                    }
                    // A null or empty text shows nothing.
                    if(!TextUtils.isEmpty(strShowStr)) {
                        article.ShowTiShi(strShowStr, 3000, true);
                    }
                    break;
            }
        }
    };

    public Handler handlerReLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.GONE);
                        if (viewIndex == 0) {
                            FirstLoadFinished = true;
                        }
                    }
                    layout_rel_userinfo.setVisibility(View.GONE);
                    imageuser.setVisibility(View.GONE);
                    txt_username.setVisibility(View.GONE);
                    svList.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Code 2 expects a Boolean obj; code 4 expects a String[] with at least two
                    // entries.
                    boolean bIsShowLayoutFrist = (boolean) msg.obj;
                    MLog.d("cgeditor","showRefreshView2");
                    article.showRefreshView(bIsShowLayoutFrist);
                    break;
                case 3:
                    myWebViewArt.loadUrl("javascript:reLoadingData()");
                    break;

                case 4:
                    String[] reLoadTipInfo = (String[]) msg.obj;
                    article.showRefreshViewCustomText(reLoadTipInfo[0],reLoadTipInfo[1]);
                    break;
            }
        }
    };

    Handler handlerResaveNumAdd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                        if(txt_SaverNum != null){
                            // The resave count is raised by one locally. strSaverNum must parse as
                            // an int; otherwise the exception skips the collect-state update below
                            // and is only logged.
                            Integer strSaverNumUp = Integer.parseInt(strSaverNum) + 1;
                            txt_SaverNum.setText("转 "+strSaverNumUp);
                            strSaverNum = Integer.toString(strSaverNumUp);

                        }
                        ivCollect.setSelected(true);
                        tvCollectCount.setText("已转藏");

                        if(artFromPage.equals("readroom")) {
                            if(ReadRoomActivity.getCurrInstance() != null){
                                // ReadRoomActivity is updated only when both counts are non-empty,
                                // because they are parsed as numbers here.
                                if(strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                                    ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                                }
                            }
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    Handler handlerSendFlower = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    myWebViewArt.loadUrl("javascript:SendFlowerSuccessAnimation(" + strFlowerNum + ")");
                    break;
                // Code 3 still plays the flower animation with the current count before showing
                // the tip.
                case 3:
                    myWebViewArt.loadUrl("javascript:SendFlowerSuccessAnimation(" + strFlowerNum + ")");
                    article.ShowTiShi("你已经献过花了", 3000, true);
                    break;
                case 4:
                    article.ShowTiShi("不能给自己鲜花", 3000, true);
                    break;
                case 1:
                    article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
            }
        }
    };

    private Handler handlerUpdateNums = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1){
                myWebViewArt.loadUrl("javascript:ChangeFlowerNum(\"" + strFlowerNum + "\");");
                showDate();
                articleCommentAdapter.setIsAllowReflection(isAllowReflection);
                if (!article.youngMode) {
                    tvDiscussText.setEnabled(isAllowReflection == 1);
                    tvDiscussText.setText(isAllowReflection == 1 ? "写评论..." : "该文章已关闭评论功能");
                }

                if (bIsShowReadSaverNum) {
                    RelativeLayout.LayoutParams txtReadParam = (RelativeLayout.LayoutParams) txt_ReadNum.getLayoutParams();
                    CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
                    if (circleArtIntentModel != null){
                        // addRule with 0 clears a rule. ALIGN_LEFT and BELOW are dropped before
                        // the counts are anchored beside the circle permission layout.
                        txtReadParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
                        txtReadParam.addRule(RelativeLayout.BELOW, 0);
                        txtReadParam.addRule(RelativeLayout.RIGHT_OF, layoutCircleArtPermisson.getId());
                        txtReadParam.addRule(RelativeLayout.ALIGN_TOP, layoutCircleArtPermisson.getId());
                        txtReadParam.leftMargin = DensityUtil.dip2px(article, 10);
                    }else{
                        if (iLayoutType == 1){
                            txtReadParam.addRule(RelativeLayout.BELOW, 0);
                            txtReadParam.addRule(RelativeLayout.ALIGN_TOP, txt_source.getId());
                            txtReadParam.addRule(RelativeLayout.RIGHT_OF, txt_source.getId());
                            txtReadParam.topMargin = 0;
                            // If the name, both badges and the source are all hidden (or the name
                            // is empty), the counts move to the parent's left edge with a 15 dp
                            // margin. Otherwise they sit 10 dp right of the source.
                            if ((txt_username.getVisibility() == View.GONE || txt_username.getText().toString().equals("")) &&
                                    imgOriginal.getVisibility() == View.GONE && imgPrivate.getVisibility() == View.GONE &&
                                    txt_source.getVisibility() == View.GONE){
                                txtReadParam.leftMargin = DensityUtil.dip2px(article, 15);
                                txtReadParam.addRule(RelativeLayout.RIGHT_OF, 0);
                                txtReadParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            }
                            else{
                                txtReadParam.leftMargin = DensityUtil.dip2px(article, 10);
                            }
                        }else{
                            txtReadParam.leftMargin = 0;
                        }
                    }
                    txt_ReadNum.setText(StringUtil.formatNumRounded(strReadNum) + "阅读");
                    txt_SaverNum.setText(StringUtil.formatNumRounded(strSaverNum) + "转藏");
                    txt_ReadNum.setVisibility(View.VISIBLE);
                    //圈子文章不显示阅读和转藏数
                    if (circleArtIntentModel != null){
                        txt_SaverNum.setVisibility(View.GONE);
                        txt_ReadNum.setVisibility(View.GONE);
                    }else{
                        txt_SaverNum.setVisibility(View.VISIBLE);
                    }
                    article.SetSaverNumValue(strSaverNum, false);

                    if(artFromPage.equals("readroom")) {
                        if(ReadRoomActivity.getCurrInstance() != null){
                            if(strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                                ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                            }
                        }
                    }
                } else {
                    // Without the read/resave row, the count comes from the activity and is shown
                    // in the short "转 N" form.
                    strSaverNum = article.saverNum;
                    txt_SaverNum.setText("转 " + strSaverNum);
                    article.SetSaverNumValue(article.saverNum, true);
                }

                // Name decoration is skipped when the name view is hidden, empty, or shows the
                // "转自" placeholder.
                if (txt_username.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(txt_username.getText()) &&
                        !"转自".equals(txt_username.getText().toString())) {
                    String printName = article.userName;
                    printName = ArticleUtil.limitStringLength(printName, 14);
                    int isShow = 1;
                    // The VIP icon shows only for a nonzero, unexpired level. The defaults
                    // (vipLevel 0, vipIsExpired 1) keep it hidden until user info arrives.
                    if (vipLevel == 0 || vipIsExpired == 1) {
                        isShow = 0;
                    }
                    txt_username.setText(printName);
                    txt_username.append(ImageUtil.getVIPIconSpannableString(isShow, vipLevel, 24, 12, article.IsNightMode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (article.youngMode) {
                                return;
                            }
                            // Layout type 2 opens VIP details with source 122 for documents and
                            // 121 otherwise; other layouts pass -1.
                            if(iLayoutType == 2)
                            {
                                if(isDocument())
                                {
                                    VipDetailsActivity.startVipDetailsActivityWithFrom(article, 122, new ChannelInfoModel("a2-2", artID, null));
                                }
                                else
                                    VipDetailsActivity.startVipDetailsActivityWithFrom(article, 121, new ChannelInfoModel("a2-2", artID, null));
                            }
                            else
                                VipDetailsActivity.startVipDetailsActivityWithFrom(article, -1);
                        }
                    }));
                    txt_username.setMovementMethod(new LinkMovementMethod());
                }

                article.saverNum = strSaverNum;

                mCompHandler.sendEmptyMessage(8);
                // 处理认证信息显示
                if (isOrganizationVerify == 1 && iLayoutType == 2 && article.getCircleArtIntentModel() == null){
                    tvVerifyInfo.setText(organizationVerifyInfo);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);

                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                } else if ((isInterestVerify == 1 || isProfessionVerify == 1) && iLayoutType == 2 && article.getCircleArtIntentModel() == null) {
                    StringBuffer verifyInfo = new StringBuffer();
                    if (!TextUtils.isEmpty(professionVerifyInfo)){
                        verifyInfo.append(professionVerifyInfo);
                    }
                    if (!TextUtils.isEmpty(interestVerifyInfo)){
                        if (verifyInfo.length() > 0 ){
                            // When both are present they join as "A  |  B"; one alone gets no
                            // separator.
                            verifyInfo.append("  |  ");
                        }
                        verifyInfo.append(interestVerifyInfo);
                    }
                    tvVerifyInfo.setText(verifyInfo);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);

                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                }else{
                    tvVerifyInfo.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.GONE);
                }

                article.rcount = String.valueOf(commentCount);
                article.handlerRef.sendEmptyMessage(2);
                if (commentCount == 0) {
                    article.tvCommentCount.setVisibility(View.GONE);
                } else {
                    article.tvCommentCount.setVisibility(View.VISIBLE);
                    if (commentCount > 99) {
                        article.tvCommentCount.setText("99+");
                    } else {
                        article.tvCommentCount.setText(String.valueOf(commentCount));
                    }
                }

                if (shareNum == 0) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText(StringUtil.formatNumRounded(String.valueOf(shareNum)));
                }
            }
        }
    };

    Handler handlerDocument = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                // Every message hides the loading layer first, whatever its code.
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }

                switch (msg.what) {
                    case 1:
                        // A null obj keeps any earlier documentBaseInfo. showDocData runs only
                        // when one exists.
                        if(msg.obj != null){
                            documentBaseInfo = (DocumentBaseInfo) msg.obj;
                            articleModel.setLocalDocumentName(documentBaseInfo.getUploadfilename());
                            articleModel.setLocalDocumentSize(documentBaseInfo.getFileSize());
                            article.setDocumentBaseInfo(documentBaseInfo);
                            UpdateArtCacheIsRead();
                        }
                        llDocument.setVisibility(View.VISIBLE);
                        showDocumentHead();
                        myWebViewArt.setVisibility(View.VISIBLE);
                        llTipUnSync.setVisibility(View.GONE);
                        if(documentBaseInfo != null){
                            String strNetType = NetworkManager.getActiveConnectionInfo();
                            // The second showDocData argument is 1 on Wi-Fi and 0 on any other or
                            // unknown connection.
                            if (strNetType != null && strNetType.equals("WIFI")) {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + ",1)");
                            } else {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + ",0)");
                            }
                        }

                        break;
                    case 2:
                        article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        // Without a local document URL, the page falls back to the
                        // downloaded-document record keyed by the first article ID. With neither,
                        // the full refresh view replaces the page.
                        if(TextUtils.isEmpty(articleModel.getLocalDocumentUrl())){
                            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
                            DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
                            if(downloadDocumentModel != null){
                                articleModel.setLocalDocumentName(downloadDocumentModel.getTitle());
                                articleModel.setLocalDocumentSize(downloadDocumentModel.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A retry needs storage permission and a live connection.
                                        // Only then is the fail frame removed and reLoadingData
                                        // requested through handlerReLoad code 3.
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!NetworkManager.isConnection()){
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article);
                                    }
                                });
                            }else{
                                article.showRefreshView(true);
                            }
                        }else{
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!NetworkManager.isConnection()){
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article);
                                }
                            });
                        }
                        break;
                    case 3:
                        MLog.d("cgeditor","showRefreshView3");
                        int articleType = -1;
                        if (!TextUtils.isEmpty(article.articleType)){
                            articleType = Integer.parseInt(article.articleType);
                        }
                        // Article types 51 to 56 skip the network tip, while an empty articleType
                        // becomes -1 and still shows it. A non-numeric type throws, and the outer
                        // catch ends the case.
                        if (!(51 <= articleType && articleType <= 56)){
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        if(TextUtils.isEmpty(articleModel.getLocalDocumentUrl())){
                            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
                            DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
                            if(downloadDocumentModel != null){
                                articleModel.setLocalDocumentName(downloadDocumentModel.getTitle());
                                articleModel.setLocalDocumentSize(downloadDocumentModel.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!NetworkManager.isConnection()){
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article);
                                    }
                                });
                            }else{
                                article.showRefreshView(true);
                            }
                        }else{
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!NetworkManager.isConnection()){
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article);
                                }
                            });
                        }
                        break;
                    case 4:
                        String strPPTImg = (String) msg.obj;
                        displayPPTDocument(strPPTImg);
                        break;

                    case 5:
                        showDocumentHead();
                        llDocument.setVisibility(View.VISIBLE);
                        myWebViewArt.setVisibility(View.GONE);
                        // Code 5 shows the unsynced tip in place of the WebView.
                        llTipUnSync.setVisibility(View.VISIBLE);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public Handler handlerUserInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        try {
                            if (msg.obj == null) {
                                ImageLoader.getInstance().displayImage("drawable://2131233324", imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                            } else {
                                if (msg.obj.toString().startsWith("http")) {
                                    // The corner radius is half the view width, so a 96 px view
                                    // gets 48 px corners and renders round. Before layout the
                                    // width is 0 and the corners stay square.
                                    ImageLoader.getInstance().displayImage(msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                                } else {
                                    ImageLoader.getInstance().displayImage("file://" + msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                                }
                            }
                        } catch (Exception e) {
                            if(msg.obj != null){
                                MLog.i("msg.obj.toString()", msg.obj.toString());
                            }
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        displayArticleInfo();
                        break;
                }
            } catch (Exception e) {
                throw e;
            }
        }
    };

    public Handler handlerScrolled = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        MLog.i("scrolledxy", "cg:");
                        if (!IsMemoryReleased) {
                            if (article != null) {
                                // The shared SQLite helper is fetched only when the activity does
                                // not hold one yet.
                                if (article.cache == null) {
                                    article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                                }

                                checkBookmark();
                                getHighlights();


                                // The read start time is reset on every code 1 message, not only
                                // the first.
                                lStartReadTimeStamp = System.currentTimeMillis();
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    if (viewIndex == 0) {
                                        FirstLoadFinished = true;
                                    }
                                }
                                article.SetButtonEnable(true);

                                MLog.i("scrolledxy", "cg2:");
                            }
                        }
                        if (articleModel != null) {
                            // Code 2 rebuilds the related list on a later loop pass, and only once
                            // articleModel is set.
                            sendEmptyMessage(2);
                            showMoreArticle();
                            showGoodComment();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    checkShowOwnerDetail();
                    // Rows are rebuilt from scratch in a fixed order. First the reward (type 0),
                    // then the author card (type 3, only when the viewer is not the author). Then
                    // the top feed ad (type 5), then related articles (type 1) with the inline ad
                    // (type 4).
                    articleUtilModels.clear();
                    if (rewardModel != null) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(0);
                        articleUtilModel.setObject(rewardModel);
                        articleUtilModels.add(articleUtilModel);
                    }
                    String userid = SettingHelper.getInstance().ReadItem("userid");
                    if (getArticleModel() != null && !userid.equals(getArticleModel().getAuthorUserID())){
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(3);
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (ttFeedAdList[0] != null) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(5);
                        articleUtilModel.setObject(ttFeedAdList[0]);
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (moreArticleModels != null && moreArticleModels.size() > 0) {
                        for (int i = 0;i < moreArticleModels.size(); i++){
                            // Only index 0 is flagged as first; the flag is written onto the
                            // list's own model object.
                            if (i == 0){
                                moreArticleModels.get(i).setFirst(true);
                            }
                            ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                            articleUtilModel.setType(1);
                            articleUtilModel.setObject(moreArticleModels.get(i));
                            articleUtilModels.add(articleUtilModel);
                            // The inline ad goes after the first related article when there is
                            // exactly one, otherwise after the second. For example, three articles
                            // give article, article, ad, article.
                            if (ttFeedAdList[1] != null && (((moreArticleModels.size() == 1 && i == 0) || (moreArticleModels.size() >= 2 && i == 1)))){
                                ArticleUtilModel adModel = new ArticleUtilModel();
                                adModel.setType(4);
                                adModel.setObject(ttFeedAdList[1]);
                                articleUtilModels.add(adModel);
                            }

                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (goodCommentModels != null) {

                        rvComment.setVisibility(View.VISIBLE);

                        List<GoodCommentModel> commentModels = new ArrayList<>();
                        // The header row carries the total commentCount, which can exceed the
                        // number of comments listed.
                        GoodCommentModel title = new GoodCommentModel();
                        title.setType(1);
                        title.setComment("馆友评论");
                        title.setAllCount(commentCount);
                        commentModels.add(title);

                        commentModels.addAll(goodCommentModels);

                        // With no comments the footer depends on isAllowReflection. A value of 1
                        // adds a prompt that opens the comment box; any other value adds a closed
                        // notice (type 6).
                        if (goodCommentModels.size() == 0) {
                            if (isAllowReflection == 1) {
                                GoodCommentModel review = new GoodCommentModel();
                                review.setType(2);
                                review.setComment("写下第一条评论");
                                review.setOnClickListener(v -> {
                                    article.isMyArticle();
                                    tvDiscussText.callOnClick();
                                });
                                commentModels.add(review);
                            } else {
                                GoodCommentModel review = new GoodCommentModel();
                                review.setType(6);
                                review.setComment("该文章已关闭评论功能");
                                commentModels.add(review);
                            }
                        } else if (goodCommentModels.size() == 20) {
                            GoodCommentModel review = new GoodCommentModel();
                            review.setType(2);
                            review.setComment("查看全部" + commentCount + "条馆友评论");
                            review.setOnClickListener(v -> toCommentActivity());
                            commentModels.add(review);
                        }
                        articleCommentAdapter.setArticleUserID(firstUserID);
                        articleCommentAdapter.setArticleID(artID);
                        articleCommentAdapter.setNewData(commentModels);

                    } else {
                        rvComment.setVisibility(View.GONE);
                    }

                    // Badge rule: 0 hides the badge, 1 to 99 show the number, and anything above
                    // 99 shows "99+" (for example 150 gives "99+").
                    if (commentCount == 0) {
                        article.tvCommentCount.setVisibility(View.GONE);
                    } else {
                        article.tvCommentCount.setVisibility(View.VISIBLE);
                        if (commentCount > 99) {
                            article.tvCommentCount.setText("99+");
                        } else {
                            article.tvCommentCount.setText(String.valueOf(commentCount));
                        }
                    }

                    break;
                case 4:
                    scrollToPosition(msg.arg1);
                    break;
            }
        }
    };

    /**
     * 文章ID变更后同步更新列表、缓存映射和当前文章信息
     */
    public Handler handlerUpdateArtID = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    // Both IDs arrive as message ints, so only article IDs that fit in an int can
                    // be renamed through this handler.
                    String fromID = Integer.toString(msg.arg1);
                    String toID = Integer.toString(msg.arg2);
                    if(article.articleUtilList != null){
                        if (article.articleUtilList.contains(fromID)) {
                            // The index is read before removal so the new ID takes the old slot.
                            // For example ["5","7","9"] with "7" renamed to "12" becomes
                            // ["5","12","9"]. remove with a String drops only the first
                            // occurrence.
                            int position = article.articleUtilList.indexOf(fromID);
                            article.articleUtilList.remove(fromID);
                            article.articleUtilList.add(position,toID);
                            MLog.i("articleUtilList",article.articleUtilList.toString());
                        }
                    }

                    MLog.i("articleUtilMap",article.articleUtilMap.toString());
                    if(article.articleUtilMap != null){
                        if (article.articleUtilMap.containsKey(fromID)) {
                            ArticleUtil temp = article.articleUtilMap.get(fromID);
                            article.articleUtilMap.remove(fromID);
                            article.articleUtilMap.put(toID, temp);
                            MLog.i("articleUtilMap",article.articleUtilMap.toString());
                        }
                    }

                    // Only the page whose own artID is renamed updates the activity's current ID
                    // and reloads. Other pages only have their list and map entries moved.
                    if(fromID.equals(artID)){
                        article.artID = toID;
                        offlineUtil.UpdateArtIDVaule(article.artID);
                        MLog.i("handlerUpdateArtID","文章页ArticleUtil修改artID:"+article.artID);
                        //同时修改actvitity内全局维护的articleUtilName
                        if(TextUtils.equals(article.currArticleUtilName,articleUtilName)){
                            article.currArticleUtilName = toID;
                        }
                        articleUtilName = toID;
                        artID = toID;
                        // The reload reads artID, so it has to come after artID is set to the new
                        // value.
                        loadingArtContentByEdit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 复制按钮的显示和隐藏
     */
    public Handler handlerCopy = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // The button size is 160 x 70 raw pixels, not dp, so its physical size varies
                    // with screen density.
                    RelativeLayout.LayoutParams buttoncopy_param = new RelativeLayout.LayoutParams(160, 70);
                    buttoncopy_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    buttoncopy_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    if (btn_copy != null) {
                        btn_copy.setLayoutParams(buttoncopy_param);
                        btn_copy.setPadding(4, 0, 4, 10);
                        btn_copy.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public Handler handlerGONE = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    if (btn_copy != null && btn_copy.getVisibility() == View.VISIBLE) {
                        btn_copy.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 主线程动态替换webview中的图片
     */
    public Handler handlerShowImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // && binds tighter than ||, so the ID test passes if any of three holds: arg1
                    // equals the activity's artID; the ID is forced and arg1 equals this page's
                    // artID; or artID contains "-". The memory flag and a live WebView are still
                    // required. A non-numeric ID makes parseInt throw, and the catch skips the
                    // image.
                    if ((msg.arg1 == Integer.parseInt(article.artID) || isForceModifyArticleID && msg.arg1 == Integer.parseInt(artID) || artID.contains("-")) && !IsMemoryReleased && myWebViewArt != null) {
                        MLog.d("zero", "replace image:" + (String) msg.obj);
                        // arg2 is the image index and obj the image path, so for arg2 = 3 the
                        // script call is replaceImage('img3','<path>').
                        myWebViewArt.loadUrl("javascript:replaceImage('img" + msg.arg2 + "','" + msg.obj + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Code 1 makes the title and WebView visible before asking the page script to render the
     * content.
     */
    public Handler handlerShowArticleContent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    article.dealScBackgroundFroMyReferArticle();
                    txt_arttit.setVisibility(View.VISIBLE);
                    myWebViewArt.setVisibility(View.VISIBLE);
                    myWebViewArt.loadUrl("javascript:loadArticleContent()");
                    break;

                case 2:
                    myWebViewArt.loadUrl("javascript:loadArticleContentFailure()");
                    break;
            }
        }
    };

    private Runnable checkSelectOnScroll = new Runnable() {
        @Override
        public void run() {
            // The selection popup is requested from script only on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MLog.i("articleUtil", "checkSelectOnScroll");
                myWebViewArt.loadUrl("javascript:showPopup();");
            }
        }
    };

    /**
     * Exceptions from saveReadHistory are logged here, so the posted runnable never passes them on
     * to the looper.
     */
    private Runnable saveReadPositionRunnable = () -> {
        try {
            MLog.i("书签：saveReadPositionRunnable");
            saveReadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    Handler handlerDisplayLoading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.VISIBLE);
            }
        }
    };

    Handler mCompHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // Unlike code 6, code -1 also clears the title and disables the article buttons.
                case -1:
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                    txt_arttit.setText("");
                    article.SetButtonEnable(false);
                    break;

                case 6:
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                    break;
                case 1:
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        article.SetButtonEnable(false);
                    }
                    break;

                case 2:

                    if (!IsMemoryReleased) {

                        // The listed library, notice, search and folder pages take the else
                        // branch. Among them hslibrary keeps the avatar, and only the loading
                        // layer is hidden.
                        if (artFromPage.equals("") || (!artFromPage.equals("mylibrary") && !artFromPage.equals("mylibrarynotice") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist") && !artFromPage.equals("hslibrary"))) {

                            String artLayout = article.sh.ReadItem("artshowlayoutsavenum");
                            if (artLayout != null && !artLayout.equals("")) {

                            }
                        } else {
                            if (artFromPage.equals("") || (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
                                imageuser.setVisibility(View.GONE);
                            }
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        }
                        if (layout_rel_loading != null) {
                            MLog.d("articleloadtime", "5");
                            if (viewIndex == 0) {
                                FirstLoadFinished = true;
                            }
                            MLog.d("articleloadtime", "6");
                        }

                        MLog.d("articleloadtime", "3");
                    } else {
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                            if (viewIndex == 0) {
                                FirstLoadFinished = true;
                            }
                        }

                        MLog.d("articleloadtime", "4");
                    }
                    break;
                case 3:
                    if (article.layout_rel_tishi != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        // Code 3 shows the loading layer for 3000 ms and then hides it. The
                        // buttons stay disabled until another message re-enables them.
                        layout_rel_loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        }, 3000);

                        article.SetButtonEnable(false);
                    }
                    break;
                case 4:
                    if (article.layout_rel_tishi != null) {
                        article.layout_rel_tishi.setVisibility(View.GONE);
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        article.SetButtonEnable(true);
                    }
                    break;
                case 8:
                    if (!IsMemoryReleased) {
                        // Library, notice, search and folder pages hide the avatar; every other
                        // source shows the resave bubble.
                        if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
                            imageuser.setVisibility(View.GONE);
                        } else {
                            MLog.d("cgashx", "flower");
                            showBubbleOfResave();
                        }

                        MLog.d("cgashx", "flower2  imageuser:" + imageuser.getVisibility());

                        if (layout_rel_loading != null && viewIndex == 0) {
                            FirstLoadFinished = true;
                        }
                    } else {
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                            if (viewIndex == 0) {
                                FirstLoadFinished = true;
                            }
                        }
                    }
                    break;
            }

        }

    };

    public Handler handlerFollow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 10001:
                    if (msg.obj != null) {
                        String strTip = (String) msg.obj;
                        article.ShowTiShi(strTip, 3000, true);
                    }
                    break;
                case 1:
                    // The event carries bIsFollowed before the toggle below, so receivers get the
                    // previous follow state.
                    EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(121).bindData(bIsFollowed).bindStr1(currArtUserID).build());
                    MyAttention myAttention = MyAttention.getMyAttention();
                    // Code 1 toggles the current state: true means this call was an unfollow,
                    // false a follow.
                    if (bIsFollowed) {
                        bIsFollowed = false;
                        article.updateFollowStatus(bIsFollowed);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(false);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        article.ShowTiShi("已取消关注", 3000, true);
                        if (myAttention != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = currArtUserID;
                            // MyAttention gets what 1 with the user ID to remove, or what 2 with a
                            // filled info object to insert.
                            myAttention.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(-1);
                        }
                    } else {
                        bIsFollowed = true;
                        article.updateFollowStatus(bIsFollowed);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(true);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        if (myAttention != null) {
                            Message message = new Message();
                            message.what = 2;
                            MyAttentionContentInfo info = new MyAttentionContentInfo();
                            info.setFollowuserid(currArtUserID);
                            info.setFollownickname(username);
                            info.setFollowuserphoto(userPhoto);
                            info.setFollowdate("" + System.currentTimeMillis());
                            message.obj = info;
                            myAttention.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(1);
                        }
                        // 关注人数临近上限时弹出开通VIP提示，此时不再显示关注成功提示
                        boolean isVipDialogShown = false;
                        if (msg.obj instanceof JSONObject) {
                            try {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("follownum")) {
                                    int followNum = jsonObject.getInt("follownum");
                                    // getInt throws if unviplimit is missing. The catch then
                                    // leaves isVipDialogShown false, so the normal success tip
                                    // still appears. maxviplimit uses optInt and falls back to 0.
                                    int unVipLimit = jsonObject.getInt("unviplimit");
                                    int maxVipLimit = jsonObject.optInt("maxviplimit");
                                    article.sh.WriteItem("followUnVipLimit", Integer.toString(unVipLimit));
                                    // The VIP prompt fires when a non-VIP has 10 or fewer follow
                                    // slots left. For example, unviplimit 500 with follownum 492
                                    // leaves 8. A toast then replaces the usual success tip.
                                    if (!CommClass.isVip() && unVipLimit - followNum <= 10) {
                                        article.showToast("关注成功");
                                        isVipDialogShown = true;
                                        new BuyVipDialog(article, 204, new ChannelInfoModel("a2-6", artID, null))
                                                .setTitle("你目前关注用户较多，临近" + unVipLimit + "人上限，开通VIP最多可增加至" + maxVipLimit + "人！").show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!isVipDialogShown) {
                            article.ShowTiShi("关注成功", 3000, true);
                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // "Already following" forces the local state to followed without posting an
                    // event.
                    bIsFollowed = true;
                    article.updateFollowStatus(bIsFollowed);
                    if (rewardModel != null) {
                        rewardModel.setFollowed(true);
                        articleUtilAdapter.notifyDataSetChanged();
                    }
                    article.ShowTiShi("你已关注过该馆友", 3000, true);
                    break;
                case 3:
                    if (msg.obj instanceof JSONObject) {
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("follownum")) {
                                jsonObject.getInt("follownum");
                                int unVipLimit = jsonObject.getInt("unviplimit");
                                int maxVipLimit = jsonObject.optInt("maxviplimit");
                                article.sh.WriteItem("followUnVipLimit", Integer.toString(unVipLimit));
                                if (!CommClass.isVip()) {
                                    article.showToast("关注失败");
                                    new BuyVipDialog(article, 205, new ChannelInfoModel("a2-6", artID, null))
                                            .setTitle("关注人数已达上限，开通VIP最多可增加至" + maxVipLimit + "人！").show();
                                } else {
                                    int currentVipLevel = jsonObject.optInt("viplevel");
                                    int currentMaxFollowNum = jsonObject.optInt("currentgradientmaxfollownum");
                                    int nextLevel = jsonObject.optInt("nextgradientlevel");
                                    int nextMaxFollowNum = jsonObject.optInt("nextgradientmaxfollownum");
                                    int nextNeedDay = jsonObject.optInt("nextgradientneedday");
                                    // Level 10 gets a fixed message. Lower levels are bucketed
                                    // into 1-3, 4-6 and 7-9, so level 5 reads "Lv4-6".
                                    if (currentVipLevel == 10) {
                                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "您关注的人数已达上限",
                                                "VIP等级Lv10最多可关注" + maxVipLimit + "人", "我知道了");
                                    } else {
                                        StringBuilder builder = new StringBuilder("VIP等级Lv");
                                        if (currentVipLevel >= 7) {
                                            builder.append("7-9");
                                        } else if (currentVipLevel >= 4) {
                                            builder.append("4-6");
                                        } else {
                                            builder.append("1-3");
                                        }
                                        builder.append("最多可关注").append(currentMaxFollowNum)
                                                .append("人，请继续保持会员状态").append(nextNeedDay)
                                                .append("天，升级到Lv").append(nextLevel)
                                                .append("后可关注").append(nextMaxFollowNum).append("人！");
                                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "您关注的人数已达上限",
                                                builder.toString(), "我知道了");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    article.ShowTiShi("不能关注自己", 3000, true);
                    break;
            }
        }
    };

    // 评论输入字数统计，超过200字时数字标红并降低发送按钮透明度
    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // getLength returns a double and the int cast truncates it for display. So 200.5
                // shows as 200 yet still takes the over-limit branch.
                double length = StringUtil.getLength(etComment.getText().toString());
                if (length <= 200) {
                    tvTextCount.setText((int) length + "/200");
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Over 200 characters, only the count is coloured; the "/200" suffix stays
                    // plain.
                    builder.append(TextColorSpan.getTextSpan(String.valueOf((int) length), -45500, null));
                    builder.append("/200");
                    tvTextCount.setText(builder);
                }
                // Send is fully opaque only for 0 < length ≤ 200. Empty or over-limit input dims
                // it to 0.5.
                if (length != 0 && !(length > 200)) {
                    btnAppear.setAlpha(1.0f);
                } else {
                    btnAppear.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ArticleUtil(Article article) {
        this.article = article;
        itent = article.getIntent();
        cacheArtContentController = new CacheArtContentController();
        // Each construction registers this instance on the default EventBus, so it receives events
        // from the moment it exists.
        EventBus.getDefault().register(this);
        // The ad view lists are static and shared by every ArticleUtil. Only a construction that
        // finds them null creates them and attaches the destroy observer, so later instances add
        // no second observer.
        if(usedNativeExpressADViewList == null) {
            usedNativeExpressADViewList = new ArrayList<>();
            usedNativeExpressADViewListBanner = new ArrayList<>();
            // The observer is bound to the activity given to that first constructor call. Ad views
            // collected by any instance are destroyed when that activity reaches ON_DESTROY.
            article.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    try {
                        for(NativeExpressADView nativeExpressAD:usedNativeExpressADViewList){
                            if(nativeExpressAD != null) {
                                nativeExpressAD.destroy();
                            }
                        }
                        for(UnifiedBannerView unifiedBannerView:usedNativeExpressADViewListBanner){
                            if(unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                            }
                        }
                        // Nulling the lists after destroying their views makes the next
                        // ArticleUtil constructed rebuild them and register an observer on its own
                        // activity.
                        usedNativeExpressADViewList = null;
                        usedNativeExpressADViewListBanner = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    private Intent itent;

}
