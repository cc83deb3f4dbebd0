package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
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
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.adapter.ArticleViewPagerAdapter;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ArticleCollectPopUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.DownloadDocumentDialog;
import com.obvetro.client.widget.PayLayout;
import com.obvetro.client.widget.ScrollableViewpager;
import com.obvetro.client.widget.speech.CustomSpeechLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Article screen that pages through articles in a ViewPager, keeping one ArticleUtil per page,
 * keyed by name in articleUtilMap. The Handler fields below use the no-argument constructor, so
 * they bind to the Looper of the thread that builds this activity and run their work on it.
 */
public class Article extends ActivityBase implements ViewPager.OnPageChangeListener{

    private static Stack<Article> articles = new Stack();
    static Article currArt = null;
    private BroadcastReceiver broadcastReceiver;
    public String cid;
    public String userName;
    public String strSource = "";
    RelativeLayout lay_Menu;
    AutoAlphaImageButton btn_Menu;
    ImageView introduce_arrow_class;
    public String artTit;
    public String artID;
    public String categoryID;
    public HashMap<String, String> articleIDItemID = new HashMap<String, String>();
    public HashMap<String, ArticleUtil> articleUtilMap = new HashMap<String, ArticleUtil>();
    public HashMap<String, ArticleUtil> articleUtilMapHS = new HashMap<String, ArticleUtil>();
    public ArrayList<String> articleUtilList = new ArrayList<String>();
    public ArrayList<String> articleUtilListHS = new ArrayList<String>();
    public ArrayList<View> aViews = new ArrayList<View>();

    public String articleType;

    public MySingleDownLoadController mySingleDownLoadController;

    public String itemID;
    public String currItemID;
    public String currArtID;

    public String highlightId;

    private CircleArtIntentModel circleArtIntentModel;
    public ScrollableViewpager viewpager;
    UmShareUtil umShareUtil;
    ArticleUtil stop;

    String strCurThemeTagIndex;
    private String artShareUrl = "";
    private String artShareUrlWeixin = ""; //微信分享链接
    public String artCntResult;
    public String artAinfResult;
    public HashMap<String, String> ResaveArtID = null;
    private long shareToLibraryRequestCode;
    public String articleEyeMode; //文章护眼模式
    public String artshowlayoutsavenum;

    private ImageView ivComment;
    private FrameLayout flComment;

    private PayLayout paylayoutview; private String strArtsToDeleteMySingleDownload = "";
    private CustomSpeechLayout customSpeech; boolean deleteSuccState = false;
    public ImageView ivSpeech; RelativeLayout lay_Speech;
    private LinearLayout llOwnerDetail;
    private ImageView ivOwnerHead;
    private AppCompatImageView ivVerifyIcon;
    private TextView tvOwnerName,tvOwnerFans;
    private ImageView ivOwnerVip,ivFollowOwner;
    public TextView tvCommentCount;

    DocumentBaseInfo documentBaseInfo;
    public String fatherActivityName;

    ImageView ImageFromCircle;

    /**
     * Posts a toast. what 1 is the fixed network error and what 2 shows msg.obj as text. A null or
     * empty obj is dropped, so no blank toast appears.
     */
    private Handler handlerTiShi = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 2:
                        if (msg.obj == null || msg.obj.equals("")) {
                            break;
                        }
                        ShowTiShi(msg.obj.toString(), 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Handler handlerRefreshTopICO = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;
                case 2:

                    break;
            }
        }
    };
    public Handler handlerFlower = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // The web view is used only while the current page's ArticleUtil exists and
                    // its memory has not been released. Otherwise the JavaScript call is skipped.
                    ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (articleUtil != null && !articleUtil.IsMemoryReleased) {
                        articleUtil.myWebViewArt.loadUrl("javascript:SendFlower();");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    };

    // 收藏文章的结果：1 为带 status 和 url 的 JSON，2 为网络异常，3 为状态码
    public Handler handlerResaveartReciver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1: {
                        // getString throws if "status" or "url" is missing, and parseInt throws on
                        // non-numeric text. The outer catch then swallows the result and no
                        // message is shown.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String status = jsonObject.getString("status");
                        String url = jsonObject.getString("url");
                        // Any positive status means the article was collected. The status is
                        // forwarded to handlerartidCollection, and the result popup is shown
                        // before the save is recorded.
                        if (Integer.parseInt(status) > 0) {
                            try {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = status;
                                handlerartidCollection.sendMessage(message);
                                if (layout_rel_tishi != null) {
                                    layout_rel_tishi.setVisibility(View.GONE);
                                }
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.GONE);
                                }
                                // This runs after the collection message and the hiding of the
                                // overlays. If it throws, the inner catch skips
                                // ResaveArtToMyLibrary, but the earlier steps have already
                                // happened.
                                new ArticleCollectPopUtil(getActivity(), ResaveToCategoryName,
                                        getCurrArticleUtilInstance(currArticleUtilName, cid).getMoreArticleModels()).popup();
                                // msg.arg1 is passed on as its decimal string, for example 42
                                // becomes "42".
                                ResaveArtToMyLibrary(status, url, Integer.toString(msg.arg1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status.equals("-1")) {
                            ShowTiShi("文章收藏失败", 3000, true);
                        } else if (status.equals("-2")) {
                            // Here the forwarded obj is the whole JSON text, not the bare status
                            // as in case 3.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj.toString();
                            handlerartidCollection.sendMessage(message);
                            ShowTiShi("你已经收藏过该文章", 3000, true);
                            ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                            if (au != null) {
                                au.tvCollectCount.setText("已转藏");
                            }
                        } else if (status.equals("-3")) {
                            ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000, true);
                        } else if (status.equals("-4")) {
                            ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000, true);
                        } else if (status.equals("-5")) {
                            ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                        } else if (status.equals("-6")) {
                            ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                        } else if (status.equals("-7")) {
                            ShowTiShi("已被封号", 3000, true);
                        } else if (status.equals("-8")) {
                            ShowTiShi("对不起，文章尚未通过审核", 3000, false);
                        }
                        break;
                    }
                    case 2:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    // Case 3 carries a bare status code rather than JSON. It shares the codes -1
                    // to -8 with case 1 and adds the -1000 to -7000 range. Unlisted codes show
                    // nothing.
                    case 3: {
                        String status = msg.obj.toString();
                        if (Integer.parseInt(status) > 0) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = status;
                            handlerartidCollection.sendMessage(message);
                            if (layout_rel_tishi != null) {
                                layout_rel_tishi.setVisibility(View.GONE);
                            }
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                            // Unlike case 1, success here only shows the popup and never calls
                            // ResaveArtToMyLibrary.
                            new ArticleCollectPopUtil(getActivity(), ResaveToCategoryName,
                                    getCurrArticleUtilInstance(currArticleUtilName, cid).getMoreArticleModels()).popup();
                        } else if (status.equals("-1")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-2")) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = status;
                            handlerartidCollection.sendMessage(message);
                            ShowTiShi("你已经收藏过该文章", 3000, true);
                            ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                            if (au != null) {
                                au.tvCollectCount.setText("已转藏");
                            }
                        } else if (status.equals("-3")) {
                            ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000, true);
                        } else if (status.equals("-4")) {
                            ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000, true);
                        } else if (status.equals("-5")) {
                            ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                        } else if (status.equals("-6")) {
                            ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                        } else if (status.equals("-7")) {
                            ShowTiShi("已被封号", 3000, true);
                        } else if (status.equals("-8")) {
                            ShowTiShi("对不起，文章尚未通过审核", 3000, true);
                        } else if (status.equals("-1000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-2000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-3000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-4000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-5000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-6000")) {
                            ShowTiShi("地址错误", 3000, true);
                        } else if (status.equals("-7000")) {
                            ShowTiShi("你的安卓版本不支持播放flash", 3000, true);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public String saveDate;
    public String artReplaceImagepath;

    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private RelativeLayout relativelayout_TryRefresh;
    private RelativeLayout layout_rel_return;
    private RelativeLayout layout_rel_refresh;
    public FrameLayout layout_frame;

    public String artFromPage = "";
    //下载收藏文章时使用的分类id
    public String ResaveToCategoryID = "-1000";
    //下载收藏文章时使用的分类名称
    public String ResaveToCategoryName = "待分类";
    public String isFromHomePage = null;

    private ChoiceDialog deleteChoiceDialog;
    /**
     * 文档下载对话框
     */
    private DownloadDocumentDialog downloadDocumentDialog;

    public String strSaverUserName = "";//收藏者userName
    public String strSaverUserID = "";//收藏者userID
    public String strFromUserName = "";//转发者userName
    public String strFromUserID = "";//转发者userID
    public String saverNum = "0";//收藏数
    public String isOriginal = "0";//是否原创文章
    public int iThreadNum = 2;

    public String permission;

    public String strIsFromReadHistory = "";

    public String artUrl = "";
    public Handler handlerRef = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // An empty or null count keeps the previous rcount, so the page is
                        // refreshed with the old value rather than a blank.
                        String s = (String) msg.obj;
                        if (!TextUtils.isEmpty(s)) {
                            Article.this.rcount = s;
                        }
                        ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                        if (au != null) {
                            if (!au.IsMemoryReleased) {
                                // rcount is placed inside a double-quoted JavaScript string
                                // literal, so the page receives it as text.
                                au.myWebViewArt.loadUrl("javascript:upDataRef(\"" + Article.this.rcount + "\");");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Reloads rcount from the cached article model's comment count without pushing it
                // to the web view. It stays unchanged when there is no model.
                case 2:try {
                    ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (au != null) {
                        CacheArtContentModel articleModel = au.getArticleModel();
                        if(articleModel!=null){
                            rcount = String.valueOf(articleModel.getCommentNum());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                    break;
            }
        }
    };

    public String rcount;
    public ArrayList<String> currUtilListHS = new ArrayList<String>();
    public String currArticleUtilName = null;//当前页面的articleutil名字
    public HashMap<Integer, ImageView> imageThemeHaspMap = new HashMap<Integer, ImageView>();
    public String bigImagePath = "";

    ArticleUtil artUtilSelected = null;
    ArticleViewPagerAdapter viewPagerAdapter = null;

    String strDocumentUrl = "";
    String strExtension = "";

    float x1;
    float y1;
    float x2;
    float y2;

    public boolean bCurrentArticleIsDelete = false;

    public String WifiDownArtImage;

    public Handler handlerShare = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Only the exact text "1" allows sharing. A null obj throws here and is
                        // caught, so nothing is shared. msg.arg1 is handed to shareArticle
                        // unchanged.
                        String s = msg.obj.toString();
                        if (s == null || s.equals("") || !s.equals("1")) {
                            ShowTiShi("对不起，文章正在审核中，无法分享", 3000, true);
                            return;
                        }
                        shareArticle(msg.arg1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                // The loading overlay is hidden first, so it is cleared on every outcome,
                // including unknown codes.
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                switch (msg.what) {

                    case 1:
                        try {
                            // parseLong throws on a non-numeric artID. The catch then skips the
                            // map cleanup, the toast and the page close.
                            EventBus.getDefault().post(new EventModel(17, Long.parseLong(artID)));
                            Article.this.ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                            if (ResaveArtID != null) {
                                // This removes the entry for the deleted ID and then the entry
                                // keyed by the value it mapped to. If there was no entry, tem is
                                // null, and removing a null key from a HashMap with no such key
                                // does nothing.
                                String tem = ResaveArtID.get(msg.obj.toString());
                                ResaveArtID.remove(msg.obj.toString());
                                ResaveArtID.remove(tem);
                            }
                            ShowTiShi("删除成功", 3000, false);
                            // The page closes after 3000 ms, the same duration as the success
                            // toast, so the toast is visible until the page goes.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ClosePage();
                                }
                            }, 3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        ShowTiShi("删除失败", 3000, false);
                        // Failure cases re-enable the buttons so the user can retry.
                        SetButtonEnable(true);
                        break;

                    case -2000:
                        ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;

                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        SetButtonEnable(true);
                        break;

                    case -3:
                        // Shows the server's message in a dialog. Unlike the other failures, this
                        // case does not re-enable the buttons.
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    public boolean youngMode = false;

    int lastPageNumber = 10;

    int selectPositionIndex = -1;
    boolean IsChangSelect = false;
    boolean IsEnd = false;
    ArrayList<String> listArrayItemID = null;
    HashMap<String, String> listHashMapIDS = null;
    HashMap<String, String> listHashMapFirstArtIDS = null;

    public Handler handlerUpdateArtID = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // arg1 holds the old ID and arg2 the new one. Both are compared as decimal
                // strings.
                String strOldID = Integer.toString(msg.arg1);
                String strNewID = Integer.toString(msg.arg2);
                if (listArrayItemID != null) {
                    if (listArrayItemID.contains(strOldID)) {
                        // The new ID goes into the old one's index, so the list keeps its order.
                        // indexOf and remove(Object) both act on the first match only, so a later
                        // duplicate keeps the old ID.
                        int index = listArrayItemID.indexOf(strOldID);
                        listArrayItemID.remove(strOldID);
                        listArrayItemID.add(index, strNewID);
                    }
                }
                if (listHashMapIDS != null) {
                    if (listHashMapIDS.containsKey(strOldID)) {
                        // In listHashMapIDS each ID maps to itself, so the new ID becomes both the
                        // key and the value.
                        listHashMapIDS.remove(strOldID);
                        listHashMapIDS.put(strNewID, strNewID);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    boolean isUPRefreshData = false;

    int listIndex = 0;
    int viewCount = 0;
}
