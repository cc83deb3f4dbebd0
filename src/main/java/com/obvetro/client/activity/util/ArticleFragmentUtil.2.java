package com.obvetro.client.activity.util;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.MyAttention;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleFragmentUtilAdapter;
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
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Helper behind the article fragment: message handlers that refresh counts,
 * comments, documents, user info and follow state, plus scroll and lifecycle callbacks.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    /**
     * Static, so the ad views collected here are shared by every article page. They are destroyed
     * together when the fragment that created the lists is destroyed.
     */
    private static List<NativeExpressADView> usedNativeExpressADViewList;
    private static List<UnifiedBannerView> usedNativeExpressADViewListBanner;

    String artFromPage;
    public String artID;
    static CacheArtContentController cacheArtContentController;
    public String articleUtilName;

    public RelativeLayout layout_rel_loading;
    RelativeLayout layout_rel_userinfo;
    View txt_rel_userinfo_line;
    LinearLayout llWv;
    ImageView imageuser;

    TextView txt_username;
    TextView txt_arttit;
    public WebView myWebViewArt;
    private ArticleFragmentUtilAdapter articleUtilAdapter;
    private int shareNum;
    String userPhoto;
    private int commentCount;
    private int isFollow;
    private int vipLevel = 0;
    public String currArtUserID;
    private RewardModel rewardModel;
    private List<GoodCommentModel> goodCommentModels;
    private Map<String, String> commentMap = new HashMap<>();
    private LinearLayout llArtStatement;
    private AppCompatImageView ivVerifyIcon;
    private TextView tvVerifyInfo;
    private LinearLayout llFolder;
    public TextView tvCollectCount;
    private TextView tvTextCount;
    private TextView tvShare;
    private TextView tvShareOthers;
    private TextView tvLikeOthers;
    private TextView tvDiscussText;
    private TextView tvCommentOthers;
    private TextView tvSaveOthers;
    private AppCompatImageView ivPraise;
    private ImageView ivShare;
    public ImageView ivCollect;
    private String firstUserID;
    private EditText etComment;
    private Button btnAppear;
    private RecyclerView rvComment;
    private LinearLayout llDocument;
    private LinearLayout llTipUnSync;
    private ArticleCommentAdapter articleCommentAdapter;
    ScrollListenNestedScrollView svList;
    private String organizationVerifyInfo;
    private int isOrganizationVerify;
    private String professionVerifyInfo;
    private int isProfessionVerify;
    private String interestVerifyInfo;
    private int isInterestVerify;
    /**
     * Captured once at construction and not refreshed. The follow handler calls CommClass.isVip()
     * live instead.
     */
    private boolean isVip = CommClass.isVip();
    private HighLight highLightshowBubbleOfSendFlower = null;
    public OffLineUtility offlineUtil;
    public String strArtAinfResult = "";
    private long readingTaskTime = 15000L;

    /*------------------------- 声明变量 -------------------------*/
    public boolean hasLoadUrl = false;
    public boolean isOffLineArt = false;
    public String artcnt = "";
    public int viewIndex;
    String bigImagePath = "";
    int progressW = 0;
    public boolean FirstLoadFinished = false;
    public boolean IsMemoryReleased = false;
    public boolean ImageDownFinished = true;
    ArticleFragment article;
    public CacheArtContentModel articleModel;
    public String speechCnt = "";
    boolean IsEditArticleLoaded = false;
    private Intent itent;
    ArrayList<String> arrImage = new ArrayList<>();
    public int iLayoutType = 1;
    private int iTxtSourceClickType = 0;//0:点击处在正文内容 1：点击处在标题级别以上
    private String strArticleAuthorUserID = "";//当前文章的UserID
    private long lStartReadTimeStamp = 0L;

    private final int REFRSH_SHOWTXT_ERROR = -1;
    private final int REFRSH_SHOWTXT_V_LOGING = 1;
    private final int REFRSH_SHOWTXT_N_LOGING = 2;
    private final int REFRSH_SHOWTXT_N_LOGING_new = 8;
    private final int REFRSH_SHOWTXT_V_SC = 3;
    private final int REFRSH_SHOWTXT_N_SC = 4;
    private final int REFRSH_SHOWTXT_V_USER = 5;
    private final int REFRSH_SHOWTXT_N_USER = 6;
    private final int REFRSH_FOCUS = 7;

    private int fansNum = -1;
    private int vipIsExpired=1;
    public int isDocumentAllowDown = -1;
    private int artStatement = 0;
    private String strReadNum = "";
    public String strSaverNum = "0";
    private int flowerNum = 0;

    TextView txt_SaverNum;
    TextView txt_ReadNum;
    Boolean bIsShowReadSaverNum = false;
    Boolean bIsMyselfArt = false;

    private int iMaxScrollY = 0;
    private int iScrollX = 0;
    private int iScrollY = 0;

    /*-------------------- 声明Handler -------------------*/
    public Handler handlerShowTiShi = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String sTishi = "";
                if (msg.obj != null) {
                    sTishi = (String) msg.obj;
                }
                if (!TextUtils.isEmpty(sTishi)) {
                    article.activityBase.ShowTiShi(sTishi, 3000, true);
                }
            }
        }

        ;
    };

    public Handler handlerReLoad = new Handler() {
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
                    // obj must be a non-null Boolean, or unboxing throws.
                    boolean b = (boolean) msg.obj;
                    MLog.d("cgeditor", "showRefreshView2");
                    article.showRefreshView(b);
                    break;
                case 3:
                    myWebViewArt.loadUrl("javascript:reLoadingData()");
                    break;
                case 4:
                    // obj must be a String array with at least two entries: the first and second
                    // texts for the refresh view.
                    String[] s = (String[]) msg.obj;
                    article.showRefreshViewCustomText(s[0], s[1]);
                    break;
            }
        }

        ;
    };

    Handler handlerResaveNumAdd = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (txt_SaverNum != null) {
                        // strSaverNum must be a plain integer string. If parsing throws, the catch
                        // below skips everything after it, including marking the article as
                        // collected. Example: "12" becomes "转 13" and strSaverNum becomes "13".
                        Integer a = Integer.parseInt(strSaverNum);
                        a = a + 1;
                        txt_SaverNum.setText("转 " + a);
                        strSaverNum = Integer.toString(a);
                    }

                    // The collected state is set only after the counter update succeeds. A null
                    // artFromPage or an unparsable count at the read-room step throws after this
                    // point, so the icon is already updated by then.
                    ivCollect.setSelected(true);
                    tvCollectCount.setText("已转藏");
                    tvSaveOthers.setText("已转藏");

                    if (artFromPage.equals("readroom")) {
                        // The read room is updated only when both counts are non-empty. artID and
                        // both counts must parse as numbers, otherwise the catch swallows the
                        // update.
                        if (ReadRoomActivity.getCurrInstance() != null && strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                            ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        ;
    };

    public Handler handlerAfterResaveArt = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Message.getData() returns an empty Bundle when no data was set. A sender that
                // omits "artID" therefore produces the text 'null' in the script call.
                Bundle b = msg.getData();
                if (b != null) {
                    // The id and result are inserted between single quotes in the script, so they
                    // must not contain a single quote or a line break.
                    myWebViewArt.loadUrl("javascript:resaveArtResult('" + b.getString("artID") + "','" + msg.obj + "')");
                } else {
                    myWebViewArt.loadUrl("javascript:resaveArtResult('" + msg.what + "','" + msg.obj + "')");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        ;
    };

    int resaveAndOpen = -1;


    private Handler handlerSendFlower = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            } else if (msg.what == 2) {
                ivPraise.setSelected(true);
                tvLikeOthers.setSelected(true);
                showFlower();
            } else if (msg.what == 3) {
                ivPraise.setSelected(true);
                tvLikeOthers.setSelected(true);
            }
        }

        ;
    };

    private Handler handlerUpdateNums = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // flowerNum is passed to the page as a quoted string.
                myWebViewArt.loadUrl("javascript:ChangeFlowerNum(\"" + flowerNum + "\");");
                showDate();
                if (!CommClass.isSimpleMode()) {
                    showCategory();
                    showFlower();
                }
                showReport();
                articleCommentAdapter.setIsAllowReflection(isAllowReflection);
                if (!article.youngMode && !CommClass.isSimpleMode()) {
                    tvDiscussText.setEnabled(isAllowReflection == 1);
                    if (isAllowReflection == 1) {
                        tvDiscussText.setText("写评论...");
                    } else {
                        tvDiscussText.setText("该文章已关闭评论功能");
                    }
                    // Message 3 rebuilds the comment list now that isAllowReflection is known, so
                    // its footer matches the discuss bar. It is only sent outside young and simple
                    // modes.
                    handlerScrolled.sendEmptyMessage(3);
                }
                if (bIsShowReadSaverNum) {
                    CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
                    txt_ReadNum.setText(StringUtil.formatNumRounded(strReadNum) + "阅");
                    txt_SaverNum.setText(StringUtil.formatNumRounded(strSaverNum) + "转");
                    txt_ReadNum.setVisibility(View.VISIBLE);
                    // When opened from a circle (non-null CircleArtIntentModel), both the read and
                    // saver counts are hidden.
                    if (circleArtIntentModel == null) {//圈子阅读取消显示转
                        txt_SaverNum.setVisibility(View.VISIBLE);
                    } else {
                        txt_SaverNum.setVisibility(View.GONE);
                        txt_ReadNum.setVisibility(View.GONE);
                    }
                    if (artFromPage.equals("readroom")) {
                        if (ReadRoomActivity.getCurrInstance() != null && strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                            ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                        }
                    }
                } else {
                    strSaverNum = article.saverNum;
                    txt_SaverNum.setText("转 " + strSaverNum);
                }
                // The name is rewritten only while shown, non-empty and not the "转自" placeholder.
                // It is cut to 14 via limitStringLength before the VIP icon is appended.
                if (txt_username.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(txt_username.getText()) && !"转自".equals(txt_username.getText().toString())) {
                    int limitLength = 14;
                    String s = limitStringLength(article.userName, limitLength);
                    // This local shadows the isVip field. The icon counts as VIP only when
                    // vipLevel is non-zero and vipIsExpired is not 1. vipIsExpired starts at 1, so
                    // no VIP style shows until the server reports otherwise. Example: level 3 and
                    // not expired passes 1 and 3.
                    boolean isVip = vipLevel != 0 && vipIsExpired != 1;
                    txt_username.setText(s);
                    txt_username.append(ImageUtil.getVIPIconSpannableString(isVip ? 1 : 0, vipLevel, 24, 12, article.activityBase.IsNightMode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!article.youngMode && !CommClass.isSimpleMode()) {
                                // Layout type 2 uses source code 122 for documents and 121
                                // otherwise. Other layouts open the VIP page with -1.
                                if (iLayoutType == 2) {
                                    if (isDocument()) {
                                        VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, 122, new ChannelInfoModel("a2-2", artID, null));
                                    } else {
                                        VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, 121, new ChannelInfoModel("a2-2", artID, null));
                                    }
                                } else {
                                    VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, -1);
                                }
                            }
                        }
                    }));
                    // Without LinkMovementMethod, the clickable span in the appended VIP icon
                    // would not receive taps.
                    txt_username.setMovementMethod(new LinkMovementMethod());
                }
                article.saverNum = strSaverNum;
                // 8 is REFRSH_SHOWTXT_N_LOGING_new.
                mCompHandler.sendEmptyMessage(8);

                // Organization verification takes precedence over profession and interest
                // verification. Either badge shows only in layout type 2 outside circle reading,
                // and replaces the read and saver counts.
                if (isOrganizationVerify == 1 && iLayoutType == 2 && article.getCircleArtIntentModel() == null) {

                    tvVerifyInfo.setText(organizationVerifyInfo);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);

                } else if ((isInterestVerify == 1 || isProfessionVerify == 1) && iLayoutType == 2 && article.getCircleArtIntentModel() == null) {

                    // Profession and interest texts are joined with "  |  " only when both exist.
                    // Example: "A" and "B" give "A  |  B", and "A" alone gives "A".
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(professionVerifyInfo)) {
                        sb.append(professionVerifyInfo);
                    }
                    if (!TextUtils.isEmpty(interestVerifyInfo)) {
                        if (sb.length() > 0) {
                            sb.append("  |  ");
                        }
                        sb.append(interestVerifyInfo);
                    }
                    tvVerifyInfo.setText(sb);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);

                } else {
                    tvVerifyInfo.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.GONE);
                }

                // The fragment keeps the comment count as a string, and handlerRef message 2 is
                // sent after it is stored.
                article.rcount = String.valueOf(commentCount);
                article.handlerRef.sendEmptyMessage(2);

                // A count of zero shows the label instead of a number; other counts go through
                // formatNumRounded. The same rule applies to the share count below.
                if (commentCount == 0) {
                    tvCommentOthers.setText("评论");
                } else {
                    tvCommentOthers.setText(StringUtil.formatNumRounded(String.valueOf(commentCount)));
                }

                if (shareNum == 0) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText(StringUtil.formatNumRounded(String.valueOf(shareNum)));
                }

                if (artStatement == 1) {
                    llArtStatement.setVisibility(View.VISIBLE);
                } else {
                    llArtStatement.setVisibility(View.GONE);
                }
            }
        }

        ;
    };

    Handler handlerDocument = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            // The document info is kept in a field. A message with a null obj
                            // reuses the last stored info for showDocData, and skips the call when
                            // there is none yet.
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

                        if (documentBaseInfo != null) {
                            // The second argument to showDocData is 1 on a WIFI connection and 0
                            // on any other or unknown connection.
                            String ConnectionType = NetworkManager.getActiveConnectionInfo();
                            if (ConnectionType != null && ConnectionType.equals("WIFI")) {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + "," + 1 + ")");
                            } else {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + "," + 0 + ")");
                            }
                        }
                        break;
                    case 2:
                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        // Without a local document URL, the title and size fall back to the
                        // downloaded-document record for firstArtID. firstArtID must be numeric,
                        // or the outer catch abandons this case. With no record, only the refresh
                        // view is shown.
                        if (TextUtils.isEmpty(articleModel.getLocalDocumentUrl())) {
                            DownloadDocumentController documentController = new DownloadDocumentController(SettingHelper.getUserID());
                            long id = Long.parseLong(articleModel.getFirstArtID());
                            DownloadDocumentModel db = documentController.getData(id);
                            if (db != null) {
                                articleModel.setLocalDocumentName(db.getTitle());
                                articleModel.setLocalDocumentSize(db.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                // Retry asks for storage permission first and does nothing while
                                // offline. Otherwise it removes the failure frame and sends reload
                                // message 3, which calls reLoadingData() in the page.
                                LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!NetworkManager.isConnection()) {
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article.activityBase);
                                    }
                                });

                            } else {
                                article.showRefreshView(true);
                            }
                        } else {
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!NetworkManager.isConnection()) {
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article.activityBase);
                                }
                            });
                        }
                        break;
                    case 3:
                        MLog.d("cgeditor", "showRefreshView3");
                        int articleType = -1;
                        if (!TextUtils.isEmpty(article.articleType)) {
                            articleType = Integer.parseInt(article.articleType);
                        }
                        // Article types 51 to 56 suppress the network-error toast. An empty type
                        // becomes -1 and shows it. A non-numeric type throws and abandons the
                        // whole case.
                        if (51 > articleType || articleType > 56) {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        if (TextUtils.isEmpty(articleModel.getLocalDocumentUrl())) {
                            DownloadDocumentController documentController = new DownloadDocumentController(SettingHelper.getUserID());
                            long id = Long.parseLong(articleModel.getFirstArtID());
                            DownloadDocumentModel db = documentController.getData(id);
                            if (db != null) {
                                articleModel.setLocalDocumentName(db.getTitle());
                                articleModel.setLocalDocumentSize(db.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!NetworkManager.isConnection()) {
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article.activityBase);
                                    }
                                });

                            } else {
                                article.showRefreshView(true);
                            }
                        } else {
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!NetworkManager.isConnection()) {
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article.activityBase);
                                }
                            });
                        }
                        break;
                    case 4:
                        String imgUrls = (String) msg.obj;
                        displayPPTDocument(imgUrls);
                        break;
                    case 5:
                        showDocumentHead();
                        llDocument.setVisibility(View.VISIBLE);
                        myWebViewArt.setVisibility(View.GONE);
                        llTipUnSync.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    public Handler handlerUserInfo = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if (msg.obj == null) {
                            // Avatar source rule: null uses the bundled drawable, "http…" is
                            // loaded as a URL, and anything else is treated as a local file path.
                            // The corner radius is half the view width, which gives a circle.
                            // Before layout the width is 0, so no rounding is applied.
                            ImageLoader.getInstance().displayImage("drawable://2131233329", imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                        } else {
                            if (msg.obj.toString().startsWith("http")) {
                                ImageLoader.getInstance().displayImage(msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                            } else {
                                ImageLoader.getInstance().displayImage("file://" + msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                            }
                        }
                        break;
                    case 2:
                        displayArticleInfo();
                        break;
                }
            } catch (Exception ex) {
                if (msg.obj != null) {
                    MLog.i("msg.obj.toString()", msg.obj.toString());
                }
                ex.printStackTrace();
            }
        }

        ;
    };

    /**
     * Bound explicitly to the main Looper, so it works whichever thread constructs this object.
     */
    public Handler handlerScrolled = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        MLog.i("scrolledxy", "cg:");
                        // First-show setup is skipped once memory is released. Related articles
                        // and comments are still requested whenever articleModel exists.
                        if (!IsMemoryReleased && article != null) {
                            if (article.cache == null) {
                                article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                            }
                            // The folder entry is hidden only for layout type 1 when the user ID
                            // is "0".
                            if (iLayoutType == 1 && "0".equals(SettingHelper.getUserID())) {
                                llFolder.setVisibility(View.GONE);
                            } else {
                                llFolder.setVisibility(View.VISIBLE);
                            }
                            checkBookmark();

                            checkTopBannerAd();

                            getHighlights();

                            checkAddScore();

                            checkShowPraise();

                            checkShowTopVipCard();

                            // The start time must be set before threadCheckUploadRead runs.
                            lStartReadTimeStamp = System.currentTimeMillis();
                            threadCheckUploadRead();
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                                if (viewIndex == 0) {
                                    FirstLoadFinished = true;
                                }
                            }
                            article.SetButtonEnable(true);
                            MLog.i("scrolledxy", "cg2:");
                            //延期展开广告
                            postDelayed(() -> {
                                checkVipCard();
                                article.checkShowOpenAd();
                            }, 500L);
                            postDelayed(() -> {
                                ivShare.setSelected(true);
                                tvShareOthers.setSelected(true);
                            }, 2000L);
                        }
                        if (articleModel != null) {
                            this.sendEmptyMessage(2);
                            showMoreArticle();
                            showGoodComment();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    checkShowOwnerDetail();
                    // The list is rebuilt from scratch on each call, in this order: the reward
                    // entry (type 0), an optional top ad (type 7), then a header (type 6) followed
                    // by related articles (type 1). Ads appear only when CommClass.showAd() is
                    // true and iLayoutType is 2.
                    articleUtilModels.clear();
                    int showAd = CommClass.showAd() && iLayoutType == 2 ? 1 : 0; //是否展示广告
                    if (rewardModel != null) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(0);
                        articleUtilModel.setObject(rewardModel);
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (showAd!=0) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(7);
                        articleUtilModel.setAdID("945309597");
                        articleUtilModel.setAdType(1);
                        articleUtilModel.setTip("热门推荐");
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (moreArticleModels != null && moreArticleModels.size() > 0) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();

                        articleUtilModel.setType(6);
                        articleUtilModels.add(articleUtilModel);
                        for (int i = 0; i < moreArticleModels.size(); i++) {
                            articleUtilModel = new ArticleUtilModel();
                            articleUtilModel.setType(1);
                            articleUtilModel.setObject(moreArticleModels.get(i));
                            articleUtilModels.add(articleUtilModel);
                            // Inline ads go after the 2nd and 6th related article (i == 1 and i ==
                            // 5). Example: with 4 articles only the first inline ad appears; with
                            // 6 or more, both do.
                            if (showAd!=0) {
                                if (i == 1) {
                                    articleUtilModel = new ArticleUtilModel();
                                    articleUtilModel.setType(7);
                                    articleUtilModel.setAdID("953872867");
                                    articleUtilModels.add(articleUtilModel);
                                } else if (i == 5) {
                                    articleUtilModel = new ArticleUtilModel();
                                    articleUtilModel.setType(7);
                                    articleUtilModel.setAdID("945309596");
                                    articleUtilModels.add(articleUtilModel);
                                }
                            }
                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // The comment list is header (type 1, carrying the total), an optional ad
                    // (type 7), the fetched comments, then one footer row. A null list hides the
                    // section entirely.
                    if (goodCommentModels != null) {
                        rvComment.setVisibility(View.VISIBLE);
                        List<GoodCommentModel> list = new ArrayList<>();
                        GoodCommentModel goodCommentModel = new GoodCommentModel();
                        goodCommentModel.setType(1);
                        goodCommentModel.setComment("馆友评论");
                        goodCommentModel.setAllCount(commentCount);
                        list.add(goodCommentModel);
                        if (CommClass.showAd() && iLayoutType == 2) {
                            // The comment ad is skipped for the rest of the day once the stored
                            // close date, formatted with sdf_ymd, equals today's date for the
                            // current user.
                            String date = SettingHelper.getInstance().ReadItem("closeArticleCommentAdDate_" + SettingHelper.getUserID());
                            if (!CommClass.sdf_ymd.format(new Date()).equals(date)) {
                                goodCommentModel = new GoodCommentModel();
                                goodCommentModel.setType(7);
                                list.add(goodCommentModel);
                            }
                        }
                        list.addAll(goodCommentModels);
                        // With no comments, the footer depends on isAllowReflection. A value of 1
                        // offers "write the first comment", which opens the same editor as the
                        // discuss bar. Any other value shows the closed notice.
                        if (goodCommentModels.size() == 0) {
                            if (isAllowReflection == 1) {
                                goodCommentModel = new GoodCommentModel();
                                goodCommentModel.setType(2);
                                goodCommentModel.setComment("写下第一条评论");
                                goodCommentModel.setOnClickListener(v -> {
                                    article.isMyArticle();
                                    tvDiscussText.callOnClick();
                                });
                                list.add(goodCommentModel);
                            } else {
                                goodCommentModel = new GoodCommentModel();
                                goodCommentModel.setType(6);
                                goodCommentModel.setComment("该文章已关闭评论功能");
                                list.add(goodCommentModel);
                            }
                        } else if (goodCommentModels.size() == 20) {
                            goodCommentModel = new GoodCommentModel();
                            goodCommentModel.setType(2);
                            goodCommentModel.setComment("查看全部" + commentCount + "条馆友评论");
                            goodCommentModel.setOnClickListener(v -> {
                                toCommentActivity();
                            });
                            list.add(goodCommentModel);
                        }
                        articleCommentAdapter.setArticleUserID(firstUserID);
                        articleCommentAdapter.setArticleID(artID);
                        articleCommentAdapter.setNewData(list);
                    } else {
                        rvComment.setVisibility(View.GONE);
                    }
                    if (commentCount == 0) {
                        tvCommentOthers.setText("评论");
                    } else {
                        tvCommentOthers.setText(StringUtil.formatNumRounded(String.valueOf(commentCount)));
                    }
                    break;
                case 4:
                    scrollToPosition(msg.arg1);
                    break;
            }
        }

        ;
    };

    private List<ArticleUtilModel> articleUtilModels = new ArrayList<>();
    private ArrayList<MoreArticleModel> moreArticleModels;
    private String newHighlightID = "-1";//创建新的高亮划线，返回值。
    public Handler handlerUpdateArtID = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    // Old and new ids travel as int arg1/arg2, so they must fit in an int.
                    // Integer.toString has to reproduce artID exactly, so a stored id with leading
                    // zeros never matches.
                    String oldArtID = Integer.toString(msg.arg1);
                    String newArtID = Integer.toString(msg.arg2);
                    // The comparison uses artID before it is overwritten below. Every copy of the
                    // id is then switched together: the fragment, the offline helper,
                    // articleUtilName and artID. Only after that is the content reloaded.
                    if (oldArtID.equals(artID)) {
                        article.artID = newArtID;
                        offlineUtil.UpdateArtIDVaule(article.artID);
                        MLog.i("handlerUpdateArtID", "文章页ArticleUtil修改artID:" + article.artID);
                        articleUtilName = newArtID;
                        artID = newArtID;

                        loadingArtContentByEdit();

                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    public Handler handlerShowImage = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // Images are applied to the page in three cases: the id matches the fragment's
                    // current article, or a forced id change is active and the id matches this
                    // util's artID, or artID contains "-". A non-numeric article id makes parseInt
                    // throw, and the image is dropped silently.
                    if ((msg.arg1 == Integer.parseInt(article.artID) || (isForceModifyArticleID && msg.arg1 == Integer.parseInt(artID)) || artID.contains("-")) && IsMemoryReleased == false && myWebViewArt != null) {
                        MLog.d("zero", "replace image:" + (String) msg.obj);
                        myWebViewArt.loadUrl("javascript:replaceImage('img" + msg.arg2 + "','" + msg.obj + "')");

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        ;
    };

    public Handler handlerShowArticleContent = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    txt_arttit.setVisibility(View.VISIBLE);
                    myWebViewArt.setVisibility(View.VISIBLE);
                    myWebViewArt.loadUrl("javascript:loadArticleContent()");

                }
                break;
                case 2: {
                    myWebViewArt.loadUrl("javascript:loadArticleContentFailure()");
                }
                break;
            }
        }

        ;
    };


    private Runnable checkSelectOnScroll = new Runnable() {
        public void run() {
            // showPopup is only requested on API 23 (M) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MLog.i("articleUtil", "checkSelectOnScroll");
                myWebViewArt.loadUrl("javascript:showPopup();");
            }
        }
    };
    private Runnable saveReadPositionRunnable = () -> {
        try {
            MLog.i("书签：saveReadPositionRunnable");
            saveReadHistory(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /*------------------------- 声明Handler -------------------------*/
    Handler handlerDisplayLoading = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        ;
    };

    Handler mCompHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRSH_SHOWTXT_V_LOGING: {
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        article.SetButtonEnable(false);
                    }
                }
                break;

                case REFRSH_SHOWTXT_N_LOGING_new: {

                    if (!IsMemoryReleased) {

                        // artFromPage must not be null here, because equals is called on it
                        // directly.
                        if (!artFromPage.equals("")
                                && (artFromPage.equals("mylibrary")
                                || artFromPage.equals("mylibrarynotice")
                                || artFromPage.equals("searchart")
                                || artFromPage.equals("folderlist"))
                        ) {
                            imageuser.setVisibility(View.GONE);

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


                }
                break;
                case REFRSH_SHOWTXT_N_LOGING: {
                    if (!IsMemoryReleased) {

                        // "hslibrary" is in this outer set but not in the inner one below. For
                        // that source the loading view is hidden but the avatar stays visible. The
                        // other four sources hide both.
                        if (!artFromPage.equals("")
                                && (artFromPage.equals("mylibrary")
                                || artFromPage.equals("mylibrarynotice")
                                || artFromPage.equals("searchart")
                                || artFromPage.equals("folderlist")
                                || artFromPage.equals("hslibrary"))
                        ) {
                            if (!artFromPage.equals("")
                                    && (artFromPage.equals("mylibrary")
                                    || artFromPage.equals("mylibrarynotice")
                                    || artFromPage.equals("searchart")
                                    || artFromPage.equals("folderlist"))
                            ) {
                                imageuser.setVisibility(View.GONE);

                            }
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        } else {
                            String strLayoutTypeNew = article.sh.ReadItem("artshowlayoutsavenum");
                            if (strLayoutTypeNew != null) {
                                strLayoutTypeNew.equals("");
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
                }
                break;
                case REFRSH_SHOWTXT_N_SC: {
                    if (article.activityBase.layout_rel_tishi != null) {
                        article.activityBase.layout_rel_tishi.setVisibility(View.GONE);
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        article.SetButtonEnable(true);
                    }
                }
                break;
                case REFRSH_SHOWTXT_V_SC: {
                    // The loading view is shown for 3000 ms and then hidden. Buttons stay disabled
                    // until another message enables them.
                    if (article.activityBase.layout_rel_tishi != null) {
                        //提示
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        layout_rel_loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        }, 3000);
                        article.SetButtonEnable(false);
                    }
                }
                break;
                case REFRSH_SHOWTXT_N_USER: {
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                }
                break;
                case REFRSH_SHOWTXT_ERROR: {
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                    txt_arttit.setText("");
                    article.SetButtonEnable(false);
                }//取消loading按钮不可用
                break;
            }
        }

        ;
    };

    public Handler handlerFollow = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 1:
                    checkShowFollow();
                    EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(121).bindData(isFollow).bindStr1(currArtUserID).build());
                    int resultFollow = isFollow;
                    MyAttention myAttention = MyAttention.getMyAttention();
                    // isFollow values 0 and 2 are both treated as not following; any other value
                    // counts as following. The EventBus event with code 121 carries the new state
                    // before either branch runs.
                    if (resultFollow == 0 || resultFollow == 2) {
                        article.updateFollowStatus(isFollow);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(false);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        if (myAttention != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = currArtUserID;
                            myAttention.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(-1);
                        }

                    } else {//关注
                        article.updateFollowStatus(isFollow);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(true);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        if (myAttention != null) {
                            Message messageAdd = new Message();
                            messageAdd.what = 2;//添加号友
                            //号友内容实体类
                            MyAttentionContentInfo myAttentionContentInfoAdd = new MyAttentionContentInfo();
                            myAttentionContentInfoAdd.setFollowuserid(currArtUserID);
                            myAttentionContentInfoAdd.setFollownickname(username);
                            myAttentionContentInfoAdd.setFollowuserphoto(userPhoto);
                            myAttentionContentInfoAdd.setFollowdate(System.currentTimeMillis() + "");

                            messageAdd.obj = myAttentionContentInfoAdd;
                            //更新数据(添加)
                            myAttention.handlerHslibraryAttention.sendMessage(messageAdd);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(1);
                        }

                        // The follow limits are read only when the server sends a JSON payload
                        // that contains "follownum".
                        if (msg.obj instanceof JSONObject) {
                            try {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("follownum")) {
                                    int follownum = jsonObject.getInt("follownum");
                                    int unviplimit = jsonObject.getInt("unviplimit");
                                    int maxviplimit = jsonObject.optInt("maxviplimit");
                                    article.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));
                                    // Non-VIP users get a warning once they are within 10 of the
                                    // limit. Example: unviplimit 200 and follownum 191 leave 9, so
                                    // the dialog shows. If "follownum" is present but "unviplimit"
                                    // is missing, getInt throws: the limit is not saved and no
                                    // dialog appears. A missing maxviplimit shows as 0.
                                    if (!CommClass.isVip() && unviplimit - follownum <= 10) {
                                        article.activityBase.showToast("关注成功");
                                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 204, new ChannelInfoModel("a2-6", artID, null));
                                        buyVipDialog.setTitle("你目前关注用户较多，临近" + unviplimit + "人上限，开通VIP最多可增加至" + maxviplimit + "人！").show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        new TaskDialogUtil().check(article.activityBase, "taskFollowUser_" + SettingHelper.getUserID());
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    //已关注过该馆友
                    article.updateFollowStatus(isFollow);
                    if (rewardModel != null) {
                        rewardModel.setFollowed(true);
                        articleUtilAdapter.notifyDataSetChanged();
                    }
                    article.activityBase.ShowTiShi("你已关注过该馆友", 3000, true);
                    break;
                case 3:
                    //关注人数已达上限
                    if (msg.obj instanceof JSONObject) {
                        try {

                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("follownum")) {
                                // getInt here has no value, but it still throws when "follownum"
                                // is not an int. That skips the whole block, including saving the
                                // limit.
                                jsonObject.getInt("follownum");
                                int unviplimit = jsonObject.getInt("unviplimit");
                                int maxviplimit = jsonObject.optInt("maxviplimit");

                                article.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));


                                if (!CommClass.isVip()) {
                                    article.activityBase.showToast("关注失败");
                                    BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 205, new ChannelInfoModel("a2-6", artID, null));
                                    buyVipDialog.setTitle("关注人数已达上限，开通VIP最多可增加至" + maxviplimit + "人！").show();
                                } else {
                                    int viplevel=jsonObject.optInt("viplevel");
                                    int currentgradientmaxfollownum=jsonObject.optInt("currentgradientmaxfollownum");
                                    int nextgradientlevel=jsonObject.optInt("nextgradientlevel");
                                    int nextgradientmaxfollownum=jsonObject.optInt("nextgradientmaxfollownum");
                                    int nextgradientneedday=jsonObject.optInt("nextgradientneedday");

                                    // Level 10 gets its own message. Lower levels are grouped for
                                    // the text: 7 to 9 show "7-9", 4 to 6 show "4-6", and anything
                                    // below 4 (including 0) shows "1-3". Example: viplevel 5 gives
                                    // "VIP等级Lv4-6最多可关注…".
                                    if (viplevel==10) {
                                        ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注" + maxviplimit + "人", "我知道了");

                                    } else {
                                        StringBuilder description = new StringBuilder();
                                        description.append("VIP等级Lv");

                                        if (viplevel >= 7) {
                                            description.append("7-9");
                                        } else if (viplevel>=4){
                                            description.append("4-6");
                                        } else {
                                            description.append("1-3");
                                        }

                                        description.append("最多可关注").append(currentgradientmaxfollownum).append("人，请继续保持会员状态").append(nextgradientneedday).append("天，升级到Lv").append(nextgradientlevel).append("后可关注").append(nextgradientmaxfollownum).append("人！");

                                        ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "您关注的人数已达上限", description.toString(), "我知道了");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 4:
                    //关注自己
                    article.activityBase.ShowTiShi("不能关注自己", 3000, true);
                    break;
                case 10001: {
                    if (msg.obj != null) {
                        article.activityBase.ShowTiShi((String) msg.obj, 3000, true);
                    }
                    break;
                }
            }
        }

        ;
    };

    // Updates the comment length counter and the send button state
    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                double length = StringUtil.getLength(etComment.getText().toString());
                // getLength returns a double, and the display truncates it. Example: 200.5 exceeds
                // 200, so the count turns colored even though it reads "200/200".
                if (length <= 200) {
                    tvTextCount.setText((int) length + "/200");
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(TextColorSpan.getTextSpan(String.valueOf((int) length), -45500, null));
                    builder.append("/200");
                    tvTextCount.setText(builder);
                }
                // The send button is full opacity only for a non-zero length up to 200. Empty text
                // and text over the limit both dim it.
                if (length != 0 && length <= 200) {
                    btnAppear.setAlpha(1.0f);
                } else {
                    btnAppear.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String username;
    private DocumentBaseInfo documentBaseInfo = null;
    private boolean isForceModifyArticleID = false;//是否强制修改ArticleID
    private int isAllowReflection;

    /**
     * Must be constructed on a thread with a Looper, normally the main thread. Every Handler here
     * except handlerScrolled and handlerFollow uses the no-argument constructor, which binds to
     * the constructing thread's Looper and throws if that thread has none. The fragment must also
     * be attached, because getActivity() is dereferenced straight away.
     */
    public ArticleFragmentUtil(ArticleFragment article) {
        this.article = article;
        itent = article.getActivity().getIntent();
        // Static field reassigned by every new instance, so all instances share whichever
        // controller was created last.
        cacheArtContentController = new CacheArtContentController();
        EventBus.getDefault().register(this);
        if (usedNativeExpressADViewList == null) {
            usedNativeExpressADViewList = new ArrayList<>();
            usedNativeExpressADViewListBanner = new ArrayList<>();
            // Only the instance that finds the shared ad lists null registers this destroy
            // observer. Later instances reuse the lists and rely on that first fragment's destroy
            // to release every collected ad view.
            article.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    try {
                        for (NativeExpressADView nativeExpressADView : usedNativeExpressADViewList) {
                            if (nativeExpressADView != null) {
                                nativeExpressADView.destroy();
                            }
                        }
                        for (UnifiedBannerView unifiedBannerView : usedNativeExpressADViewListBanner) {
                            if (unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                            }
                        }
                        // The lists are nulled after their views are destroyed. The next instance
                        // then sees null, creates fresh lists and registers its own observer.
                        // Clearing them instead would leave later fragments with no observer.
                        usedNativeExpressADViewList = null;
                        usedNativeExpressADViewListBanner = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
