package com.obvetro.client.activity.fragment;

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
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.DownloadDocumentDialog;
import com.obvetro.client.widget.PayLayout;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ArticleFragment extends BaseFragment {
    private View articleContainer;
    public String artID;

    public String articleEyeMode;
    public String articleType;
    public ArticleFragmentUtil articleUtil;

    public String artAinfResult;
    public String artCntResult;
    public String artshowlayoutsavenum;
    public String artReplaceImagepath;
    public RelativeLayout layoutRelHead;


    public String artTit;
    public String artFromPage = "";
    public String isFromHomePage = null;//文章详情标示
    public String strSaverUserName = "";//保存者名称
    public String strSaverUserID = "";//保存者ID
    public String strFromUserName = "";//来源作者的名字
    public String strFromUserID = "";//来源作者的ID
    public String isOriginal = "0";
    public String strSource = "";//来源网站
    public String saverNum = "0";//收藏人数
    public String WifiDownArtImage;
    public String categoryID;//文章的原始分类
    /**
     * The default ID and name form a pair, so change them together.
     */
    public String ResaveToCategoryID = "-1000";//存到你的分类的时候选择的分类ID
    public String ResaveToCategoryName = "待分类";//存到你的分类的时候选择的分类名称
    public String rcount;//评论数量
    public String saveDate;//文章发布时间
    public String artUrl = "";
    private String artShareUrl = "";
    private String artShareUrlWeixin = "";
    public String bigImagePath = "";
    public String cid;
    public String userName;
    public String fatherActivityName;
    public String highlightId;
    public String itemID;
    public String permission;
    public int iThreadNum = 2;
    private LinearLayout llOwnerDetail;
    private ImageView ivFollowOwner;
    private ImageView ivOwnerHead;
    private AppCompatImageView ivVerifyIcon;
    private AppCompatImageView ivUserHomeTip;
    private Button btnTryRefresh;
    ImageView btn_Menu;
    private ImageView btn_return;
    private ImageView imgTryRefresh;
    ImageView introduce_arrow_class;
    private FrameLayout flSearch;
    private TextView tvSearch;
    private TextView txtTryRefresh;
    private RelativeLayout relativelayout_TryRefresh;
    private RelativeLayout layout_rel_refresh;
    private RelativeLayout layout_rel_return;
    RelativeLayout lay_Speech;
    public FrameLayout layout_frame;
    RelativeLayout lay_Menu;
    public ImageView ivSpeech;
    DocumentBaseInfo documentBaseInfo;
    private DownloadDocumentDialog downloadDocumentDialog;
    private PayLayout paylayoutview;
    private long shareToLibraryRequestCode;
    public HashMap<String, String> ResaveArtID = null;
    private ChoiceDialog deleteChoiceDialog;
    public MySingleDownLoadController mySingleDownLoadController;
    private CircleArtIntentModel circleArtIntentModel;
    UmShareUtil umShareUtil;
    private String miniapptitle;
    private String miniappsid;
    private String miniappcoverimage;
    private String miniappdesc;
    private String miniapppath;
    private int issharetominiapps;
    private boolean isLoadingCloseAd;
    private boolean openAdShowed;
    public boolean youngMode = false;
    /**
     * This is set when the fragment object is created, not when it is shown.
     */
    private long openTime = System.currentTimeMillis();


    /**
     * The no-arg Handler binds to the looper of the thread that builds the fragment. These
     * handlers touch views, so the fragment must be created on the main thread.
     */
    private Handler handlerTiShi = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        ArticleFragment.this.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 2:
                        // A tip is shown only for a non-null, non-empty obj. Otherwise the case
                        // exits silently.
                        if (msg.obj != null && !msg.obj.equals("")) {
                            ArticleFragment.this.activityBase.ShowTiShi(msg.obj.toString(), 3000, true);
                            break;
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新顶部的ICON
     */
    public Handler handlerRefreshTopICO = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    public Handler handlerFlower = new Handler() {
        public void handleMessage(Message msg) {
            // Any failure here, such as articleUtil or its web view not yet being set, is caught
            // and only printed.
            if (msg.what == 1) {
                try {
                    articleUtil.myWebViewArt.loadUrl("javascript:SendFlower();");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    boolean deleteSuccState = false;

    /**
     * A resave result arrives as what=3 with a numeric string in obj. A positive value means
     * success. Each negative value is a server or network code mapped to its own tip below. A
     * value of 0, or any code not listed, shows nothing.
     */
    public Handler handlerResaveartReciver = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            try {

                switch (msg.what) {
                    case 3:

                        // parseInt throws on a null or non-numeric obj. The catch below then
                        // swallows it, so no tip is shown.
                        if (Integer.parseInt(msg.obj.toString()) > 0) {

                            // The same value is forwarded so the collect label can change state
                            // before the overlays are hidden.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj.toString();
                            handlerartidCollection.sendMessage(message);//改变标签的状态

                            if (activityBase.layout_rel_tishi != null) {
                                activityBase.layout_rel_tishi.setVisibility(View.GONE);
                            }
                            if (activityBase.layout_rel_loading != null) {
                                activityBase.layout_rel_loading.setVisibility(View.GONE);
                            }
                        } else if (msg.obj.toString().equals("-1")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-2")) {  //已存在
                            // "-2" (already saved) also forwards the state message like a success,
                            // so the label still changes. Then the count text is replaced.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj.toString();
                            handlerartidCollection.sendMessage(message);
                            activityBase.ShowTiShi("你已经收藏过该文章", 3000, true);
                            articleUtil.tvCollectCount.setText("已转藏");

                        } else if (msg.obj.toString().equals("-3")) { //存储文章收藏过于频繁，请稍侯再试
                            activityBase.ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000, true);
                        } else if (msg.obj.toString().equals("-4")) { //您今天收藏的文章过多，请明天再收藏
                            activityBase.ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000, true);
                        } else if (msg.obj.toString().equals("-5")) { //文章不存在，不能收藏
                            activityBase.ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                        } else if (msg.obj.toString().equals("-6")) { //您的账号已被冻结，暂时不能收藏
                            activityBase.ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                        } else if (msg.obj.toString().equals("-7")) { //你已被封号
                            activityBase.ShowTiShi("已被封号", 3000, true);
                        } else if (msg.obj.toString().equals("-8")) {
                            activityBase.ShowTiShi("对不起，文章尚未通过审核", 3000, true);

                        } else if (msg.obj.toString().equals("-1000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-2000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-3000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-4000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-5000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-6000")) {
                            activityBase.ShowTiShi("地址错误", 3000, true);

                        } else if (msg.obj.toString().equals("-7000")) {
                            activityBase.ShowTiShi("你的安卓版本不支持播放flash", 3000, true);
                        }


                        break;

                }


            } catch (Exception ex) {

                ex.printStackTrace();

            }


        }
    };
    public String strIsFromReadHistory = "";
    private String strArtsToDeleteMySingleDownload = "";
    public Handler handlerRef = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        String str = (String) msg.obj;
                        // A null or empty count keeps the previous rcount, so the page is
                        // refreshed with the last known value.
                        if (!TextUtils.isEmpty(str)) {
                            rcount = str;
                        }
                        articleUtil.myWebViewArt.loadUrl("javascript:upDataRef(\"" + rcount + "\");");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Case 2 only refreshes the field from the cached model. The web page is
                        // not updated here.
                        CacheArtContentModel cacheArtContentModel = articleUtil.getArticleModel();
                        if (cacheArtContentModel != null) {
                            rcount = String.valueOf(cacheArtContentModel.getCommentNum());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };
    String strDocumentUrl = "";
    String strExtension = "";

    boolean isUPRefreshData = false;
    public boolean bCurrentArticleIsDelete = false;


    public Handler handlerShare = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case 1:

                        String strReturn = msg.obj.toString();


                        // Only the exact string "1" allows sharing, and arg1 is passed on to
                        // shareArticle. A null obj throws in toString above, and that exception is
                        // swallowed.
                        if (strReturn != null && strReturn.equals("1")) //分享
                        {

                            shareArticle(msg.arg1);

                        } else {
                            activityBase.ShowTiShi("对不起，文章正在审核中，无法分享", 3000, true);
                        }


                        break;
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    };

    public Handler handlerDelete = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            try {
                // The loading overlay is hidden first so it goes away for every outcome, including
                // unlisted codes.
                if (activityBase.layout_rel_loading != null) {
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                }

                switch (msg.what) {
                    case -2000:
                        activityBase.ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        SetButtonEnable(true);
                        break;
                    // -3 shows the server text in a dialog. Unlike the other failures, it leaves
                    // the buttons as they are.
                    case -3:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                        break;
                    case 1:
                        // parseLong throws on a non-numeric artID. The catch then skips the map
                        // cleanup, the tip and the close.
                        EventBus.getDefault().post(new EventModel<>(17, Long.valueOf(Long.parseLong(artID))));
                        // 从当前用户的转藏记录中移除已删除的文章
                        ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                        // This removes the key in obj and then the entry keyed by its value, which
                        // drops a pair stored in both directions. If obj has no entry, resaveValue
                        // is null, and remove(null) on a HashMap only affects a null key.
                        if (ResaveArtID != null) {
                            String resaveValue = ResaveArtID.get(msg.obj.toString());
                            ResaveArtID.remove(msg.obj.toString());
                            ResaveArtID.remove(resaveValue);
                        }
                        activityBase.ShowTiShi("删除成功", 3000, false);
                        // The delay matches the 3000 ms tip so the tip is visible before the page
                        // closes.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ArticleFragment.this.closePage();
                            }
                        }, 3000);
                        break;
                    case 2:
                        activityBase.ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    };
}
