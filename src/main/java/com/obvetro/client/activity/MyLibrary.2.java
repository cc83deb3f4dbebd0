package com.obvetro.client.activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.AuthenticationTipLayerUtil;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.adapter.MyLibraryReadCardAdapter;
import com.obvetro.client.adapter.RecentReadAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.ReceiveCouponUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.NotifyDialog;
import com.obvetro.client.widget.SysNoticeDialog;
import com.obvetro.client.widget.bubble.HighLight;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the user's library. currentAdapterType selects the list shown: 1 articles, 2 essays,
 * 3 follow events, 4 e-books and read cards. Most result handlers below check it and drop data
 * meant for a list that is no longer shown.
 */
public class MyLibrary extends ActivityBase {
    UpdateManager umanager;
    String uTitle = "";
    String uMsg = "";
    String uUrl = "";
    /**
     * These values, with currentUpdateSvrVersion, decide in mUpdateHandler whether an upgrade is
     * forced.
     */
    private int forceUpgradeVersionCode;

    private String forceUpgradeContent;
    private int minSystemVersionNo;

    String updateVersionNo = "";
    String updateSubTitle = "";
    int currentUpdateSvrVersion;

    ChoiceDialog choiceDialogForceExit;

    Bitmap bitmapUserBg = null;

    public ArrayList<String> arrayDown;
    public ArrayList<String> arrayDelete;
    private RelativeLayout rlBatchDeleteArticle;


    private LinearLayout llHelpContainer;
    private RelativeLayout headerViewHelp;

    /**
     * Static, so the flag is shared by every instance and outlives a single screen.
     */
    private static boolean hasSetPreference = false;

    private RelativeLayout layoutRelRefresh;
    final int DELETE_ARTICLE_COUNT = 10;    //删除数量的限制

    TextView txtContent;

    ImageView imageUserHead;

    boolean isIngSync = false;

    String ItemSCUNN;

    boolean isMyDownToMylibray = false;

    String IsTreeEditStateType = "-1";
    String opTypeMyLibrary = "";
    public String opTypeTree = "";

    private float fMouseDownY = 0;

    private PullToRefreshListView mPullRefreshListView;        //刷新控件引用
    public String SelectCategoryID;
    public String SelectCategoryName;
    public String SelectCategoryArtNum = "0";            //文件夹下文章数
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    ImageView[] imgDegrees = new ImageView[5];
    private String strCurrSelectFolderName = "";
    private int iCurrSelectFolderNum = 0;

    private int essayCategoryID = 0;
    private String essayCategoryName = "全部";
    private View footerView;
    private ListView list;
    /**
     * Static reference handed out by getCurrInstance(). It stays null until something assigns it.
     */
    static MyLibrary currMyLibrary;

    /**
     * Article ids as strings, kept in the same order as listItem. handlerRefreshUpdatetArt depends
     * on this alignment.
     */
    public ArrayList<String> listArrayItemID;
    /**
     * Keyed and valued by the same article id string, which is why id swaps remove the old key and
     * put the new id for both.
     */
    public HashMap<String, String> listHashMapIDS;
    public List<MyArticleModel> listItem;
    public HashMap<String, String> EditArticleTit;
    private String strEssayIDsForUpdateNum = "";
    public String strArtIDIDsForUpdateNum = "";
    public String strArtIDsForUpdateArtType = "";
    private boolean isVisiableTabWhenTreeDisplay = false;
    private int iUpdateTitRefreshData = 0;
    public HashMap<String, String> ResaveArtID = null;
    private LinearLayout llNoData;
    private Button btnJump;

    private RelativeLayout rlBatchMoveArticle, rlPermissionManager;
    private UserInfoController userInfoController;
    private UserInfoModel userInfoModel;
    private FollowEventController followEventController;

    public RelativeLayout layout_uploaddata;
    int iItemID = 0;
    String sClickLink = "";
    String sImagePath = "";
    String strFromNotification = "";
    String strFromNotifyWebCut = "";
    RelativeLayout frameNotify;

    SpannableString SpannableString1 = null;

    String strArtsToDeleteMySingleDownload = "";//存储需要删除下载的artid，以,分隔
    int iArtID = 0;

    private RelativeLayout RelOffineVirtual;
    private RelativeLayout RelFolderOffine;


    private RelativeLayout layoutFolderVirtual;
    private RelativeLayout layoutPersonalBackground;
    private TextView txtChooseBgTip;
    private TextView txtFolderNoArtShow;
    private TextView txtInterest;
    private TextView txtUsername;
    private TextView txtFans;
    private TextView txtFollowNum;
    private TextView txtVisit;
    private TextView txtSignature;

    ProgressBar myprogressbar;
    private TextView txtMyFollowNum;
    private TextView txtMyFollowNum1;

    //在分类里面滑动，文件夹头部伸缩
    int folderViewMarginTop = 0;
    boolean isInitFolderViewMarginTOP = false;

    RelativeLayout layout_rel_manage;
    private ImageView imgGender;

    RelativeLayout layout_rel_return, layout_rel_search;
    public RelativeLayout layout_rel_bottbar;
    private TextView btn_Edit;
    AutoAlphaImageButton btn_SearchMylib;
    private String essayMaxID = "-1", essayMinID = "-1";
    /**
     * Network error tips for the follow list show only while this is true. Background fetches
     * clear it to stay silent.
     */
    private boolean userOperation;

    public ArrayList<MyArticleModel> listItemTempe;
    private List<EssayCacheModel> listItemMyEssay, listItemMyEssayTemp;
    private List<ReadCardModel> listItemReadCard;

    public MyLibraryListAdapter listItemAdapter;
    private EssayListAdapter listItemAdapterEssay;
    private MyFollowListAdapter listItemAdapterFollow;
    private RecentReadAdapter recentReadAdapter;
    private List<EBookRecentReadModel> listRecentModels;

    private List<MyEBookModel> listItemEBook, listItemEBookTmp;
    private MyBookListAdapter myBookListAdapter;
    private ImageView ivRedBag;
    private NotifyDialog notifyDialog;
    String systemTime;

    private int iThreadNum = 2;
    private boolean bDownloadFromVirtualFolder = false;

    private HighLight highLightshowBubbleOfHelp = null;

    private Runnable runnableShowTips;
    private Runnable runnabaleIsRead;
    private Runnable runnableControlHandle;

    private MyLibraryReadCardAdapter myLibraryReadCardAdapter;

    private int bookType;

    public TextView tit_text;

    SyncMyFolderUtil syncMyFolderUtil;

    private JSONArray sysNoticeArray;
    private JSONArray noticeArray;

    /**
     * Sets starting values for list state and builds every Handler. "-1" for the item id and date
     * bounds means no bound yet; the same "-1" pair is restored on login and logout through
     * setMinMaxItemID.
     */
    public MyLibrary() {
        highLightshowBubbleOfDonlowad = null;
        highLightshowBubbleOfUserPhoto = null;
        highLightshowBubbleOfFolder = null;
        highLightshowBubbleOfReadHistory = null;
        highLightshowBubbleOfSearch = null;
        highLightshowBubbleOfManage = null;
        highLightshowBubbleOfGuestPhoto = null;
        iNoArtViewHeight = 0;
        isloadingDataEssay = false;
        isLoadingDataBook = false;
        IsClearOldList = false;
        MinItemID = "-1";
        MaxItemID = "-1";
        isEditState = false;//是否编辑状态
        MylibrarySwitchData = false;
        artCategoryID = "";
        CategoryID = "";
        DownLoadDateMax = "-1";
        DownLoadDateMin = "-1";
        SyncListRefreshData = false;//刷新数据
        SysncInit = false;
        SyncdnPage = "100";
        iBufferSize = 100;
        arrayIsread = new ArrayList<>();
        inflag = 0;
        isDownData = false;
        isloadingData = false;
        isLastData = false;
        isRefreshingData = false;
        FirstDataOffLineStatus = 0;
        strPermission = "";
        bIsShowUploadImage = false;
        SaveDateMax = "-1";
        SaveDateMin = "-1";
        currentPage = "mylibrary";
        currentAdapterType = 1;
        bookCategoryID = 0;
        bookCategoryName = "电子书";
        firstVisiblePosition = 0;
        scrolledY = 0;
        arryArtID = "";
        arryItemID = "";
        SyncMyLibraryUnFinish = false;
        IsFirstSyncData = false;
        IsFirst = 0;
        isArtIsReadRefresh = false;
        lastClickBackTime = 0L;
        maxListNum = 0;
        loadDataNumForRstoreArt = "20";
        isRestoreArtByMessage = false;
        recoverPosition = 0;
        isClickFeedback = false;
        dialogChoosePermission = null;
        listItemMyFollow = new ArrayList<>();
        iCurrentType = 0;
        isLoadingDataFollow = false;
        firstGetDataFromCache = true;
        hashMapMyFollowUpdateEssayInfo = new HashMap<>();
        hashMapFollowEventModel = new HashMap<>();
        isHideKeyborad = true;
        strCommentEssayId = "";
        strEventID = "";
        strCurrInputEvenID = "-1";
        hashMapLastCommentContent = new HashMap<>();
        listRecommendUser = new ArrayList<>();
        runnableNotifyDataSetChanged = new Runnable() {
            @Override
            public void run() {
                listItemAdapterFollow.notifyDataSetChanged();
            }
        };
        // Results for the follow-event list.
        handlerMyFollow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loading view, the footer and the loading flag are released before the type
                // check. A late reply therefore still ends the loading state after the user has
                // switched lists.
                layout_rel_loading.setVisibility(View.GONE);
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isLoadingDataFollow = false;
                if (currentAdapterType != 3) {
                    return;
                }
                MLog.d("cgcg", "in");
                switch (msg.what) {
                    case 3://下一页
                        MLog.d("zero111", "old size:" + listItemMyFollow.size());
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                        try {
                            if (listItemMyFollow.size() > 0) {
                                // The event time of the last shown item is the paging cursor. Case
                                // 1 passes -1.0 to read from the start.
                                double dbTime = ((FollowEventModel) listItemMyFollow.get(listItemMyFollow.size() - 1)).getEventTimeDouble();
                                ArrayList<FollowEventModel> arrayList = followEventController.getFollowEventAllType(dbTime, true);
                                if (arrayList.size() > 0) {
                                    listItemMyFollow.addAll(arrayList);
                                    listItemAdapterFollow.notifyDataSetChanged();
                                    updateRefResaveNumOfEssay(arrayList, 1);
                                } else {

                                    mPullRefreshListView.onRefreshComplete();
                                    // An empty page means the cache has nothing more. arg2 -1 also
                                    // raises the network error tip.
                                    if (msg.arg2 == -1) {
                                        handlerMyFollow.sendEmptyMessage(-1000);
                                    }
                                    MLog.d("zero111", "取完库里所有数据");
                                }
                                // Always followed by the placeholder check in case 5.
                                handlerMyFollow.sendEmptyMessage(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://全部分类
                        try {
                            ArrayList<FollowEventModel> arrayList = followEventController.getFollowEventAllType(-1.0, true);
                            // An empty cache read leaves the shown list untouched instead of
                            // clearing it.
                            if (arrayList.size() > 0) {
                                MLog.d("zero111", " listItemMyFollow.clear()全部类别");
                                listItemMyFollow.clear();
                                listItemMyFollow.addAll(arrayList);
                                listItemAdapterFollow.notifyDataSetChanged();
                                handlerMyFollow.sendEmptyMessage(5);
                            }
                            updateRefResaveNumOfEssay(arrayList, 1);
                            // Only the first cache read triggers a network fetch. The spinner
                            // shows only when the cache was empty.
                            if (firstGetDataFromCache) {
                                firstGetDataFromCache = false;
                                if (arrayList.size() == 0) {
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                // The fetch counts as background, so its network errors stay
                                // silent.
                                userOperation = false;
                                getNewData(false, true);
                            }
                            MLog.d("zero111", "now size:" + listItemMyFollow.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case -2000:
                        if (userOperation) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        }
                        break;
                    case -1000:
                        if (userOperation) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        }
                        break;
                    // An empty list gets the no-follow tip. Otherwise the placeholder row with
                    // event id -888888888 is removed, but only when real rows sit beside it, and
                    // only its first occurrence.
                    case 5:
                        if (listItemMyFollow.size() == 0) {
                            showNoFollowTip();
                        } else {
                            if (listItemMyFollow.size() > 1) {
                                int i = -1;
                                for (int j = 0; j < listItemMyFollow.size(); j++) {
                                    if (((FollowEventModel) listItemMyFollow.get(j)).getEventID().equals("-888888888")) {
                                        i = j;
                                        break;
                                    }
                                }
                                if (i > -1) {
                                    listItemMyFollow.remove(i);
                                    listItemAdapterFollow.notifyDataSetChanged();
                                }
                            }

                        }
                        break;
                }
            }
        };
        handlerClearIsReadStatus = new Handler() {
            @SuppressWarnings("rawtypes")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ArrayList list = (ArrayList) msg.obj;
                        if (list != null && list.size() > 0) {
                            if (currentAdapterType == 1) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    // getAid() is an int and gets boxed for contains(). msg.obj
                                    // must therefore hold Integer ids to match anything.
                                    if (list.contains(model.getAid())) {
                                        model.setIsread(0);
                                    }
                                }
                                listItemAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        };
        bIsNeedShowBubbleDownloadForDocument = false;
        // Case 2 records that the download bubble is wanted. The user bubble then shows only when
        // no other bubble's HighLight is present.
        handleShowBubble = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        bIsNeedShowBubbleDownloadForDocument = false;
                        showBubbleOfUser();
                        break;
                    case 2:
                        bIsNeedShowBubbleDownloadForDocument = true;
                        if ((highLightshowBubbleOfFolder != null) || (highLightshowBubbleOfManage != null) || (highLightshowBubbleOfSearch != null)
                                || (highLightshowBubbleOfDonlowad != null)
                                || (highLightshowBubbleOfReadHistory != null)
                        ) {
                            //其他提示已经显示
                        } else {
                            showBubbleOfUser();
                        }
                        break;
                }
            }
        };
        // Results for e-books and read cards. Refresh layer, pull-refresh state, loading view,
        // footer and loading flag are always reset first, so footerView must already exist.
        handlerBook = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                layoutRelRefresh.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                layout_rel_loading.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);

                isLoadingDataBook = false;

                switch (msg.what) {
                    case 1:   //电子书初始化显示
                        // The old books are cleared only when new ones arrived. An empty reload
                        // therefore keeps what was shown.
                        if (listItemEBookTmp.size() > 0) {
                            listItemEBook.clear();
                        }
                        listItemEBook.addAll(listItemEBookTmp);
                        myBookListAdapter.notifyDataSetChanged();
                        if (currentAdapterType == 4) {
                            if (listItemEBook.size() > 0) {
                                layout_rel_return.setEnabled(true);
                                btn_Edit.setEnabled(true);
                                layout_rel_manage.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                btnJump.setVisibility(View.GONE);
                            } else {
                                // The empty-state text is set only when userInfoModel is known.
                                // bookType 1 and 2 use fixed texts with no jump button; any other
                                // value shows the button, labelled by getIsPurchasedEBook().
                                if (userInfoModel != null) {
                                    if (bookType == 1) {
                                        txtFolderNoArtShow.setText("暂无已购电子书");
                                        btnJump.setVisibility(View.GONE);
                                    } else if (bookType == 2) {
                                        txtFolderNoArtShow.setText("暂无收藏电子书");
                                        btnJump.setVisibility(View.GONE);
                                    } else {
                                        btnJump.setVisibility(View.VISIBLE);
                                        if (userInfoModel.getIsPurchasedEBook() == 0) {
                                            txtFolderNoArtShow.setText("暂无电子书");
                                            btnJump.setText("去看看");
                                        } else {
                                            txtFolderNoArtShow.setText("暂无可读电子书");
                                            btnJump.setText("购买记录");
                                        }
                                    }
                                }
                                layout_rel_manage.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                            // An optional Runnable in msg.obj runs after the book list and its
                            // empty state are in place, and only for type 4.
                            if (msg.obj instanceof Runnable) {
                                Runnable runnable = (Runnable) msg.obj;
                                runnable.run();
                            }
                        }
                        break;
                    case 2:  //电子书 加载更多
                        listItemEBook.addAll(listItemEBookTmp);
                        myBookListAdapter.notifyDataSetChanged();
                        break;
                    case 3:  //阅读卡片初始化
                        // A new read-card adapter is built over listItemReadCard and set on the
                        // list for every message.
                        myLibraryReadCardAdapter = new MyLibraryReadCardAdapter(listItemReadCard, getActivity());
                        list.setAdapter(myLibraryReadCardAdapter);
                        break;
                    case 10001:
                        String data = (String) msg.obj;
                        ShowTiShi(data, 3000);
                        if (currentAdapterType == 4) {
                            // With bookCategoryID -1000 the read-card list decides emptiness;
                            // otherwise the e-book list does. The refresh layer shows only when
                            // that list is empty.
                            if (bookCategoryID == -1000 && CommClass.isEmptyList(listItemReadCard)) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            } else if (listItemEBook.size() == 0) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Errors on an empty list show the refresh layer instead of a tip.
                    case -100:
                    case -1000:
                    case -2000:
                        if (currentAdapterType == 4) {
                            if (bookCategoryID == -1000 && CommClass.isEmptyList(listItemReadCard)) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            } else if (listItemEBook.size() == 0) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            } else {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        }
                        break;
                }
            }
        };
        // Applies single-item updates (delete, edit, id swap, upload done) to the essay and
        // article lists. Each essay case stops at the first matching id.
        handlerRefreshUpdatetArt = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        try {
                            int essayid = msg.arg1;
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                EssayCacheModel esayModel = listItemMyEssay.get(i);
                                if (esayModel.getEssayID() == essayid) {
                                    listItemMyEssay.remove(i);
                                    if (listItemAdapterEssay != null) {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4://编辑笔记
                        //更新我的文摘列表
                        try {
                            int essayid = msg.arg1;
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                EssayCacheModel esayModel = listItemMyEssay.get(i);
                                if (esayModel.getEssayID() == essayid) {
                                    EssayCacheModel essayCacheModel = new EssayCacheController(userID).getEssayCacheModel(essayid);
                                    // Only fields that differ are copied from the cached copy.
                                    // isSync 2 is then set on the shown model.
                                    if (essayCacheModel.getEssayPermission() != esayModel.getEssayPermission()) {
                                        esayModel.setEssayPermission(essayCacheModel.getEssayPermission());
                                    }
                                    //判断内容是否变化，变化更新
                                    if (!essayCacheModel.getContent().equals(esayModel.getContent())) {
                                        esayModel.setContent(essayCacheModel.getContent());
                                    }
                                    //判断图片是否变化，变化更新
                                    if (!essayCacheModel.getImage().toString().equals(esayModel.getImage().toString())) {
                                        esayModel.setImage(essayCacheModel.getImage());
                                    }
                                    int categoryID = essayCacheModel.getCategoryID();
                                    int categoryID1 = esayModel.getCategoryID();
                                    esayModel.setIsSync(2);
                                    if (listItemAdapterEssay != null) {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }

                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            int essayid = msg.arg1;
                            int newEssayID = msg.arg2;
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                EssayCacheModel esayModel = listItemMyEssay.get(i);
                                if (esayModel.getEssayID() == essayid ) {
                                    // The essay keeps its list position and gets the id from arg2.
                                    esayModel.setEssayID(newEssayID);
                                    esayModel.setIsSync(2);
                                    MLog.i("listArrayItemID", "handlerRefreshUpdatetArt:");
                                    if (listItemAdapterEssay != null) {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            String originalArtID = Integer.toString(msg.arg1);
                            String newArtID = Integer.toString(msg.arg2);

                            if (listArrayItemID != null && listArrayItemID.contains(originalArtID)) {
                                MLog.i("listArrayItemID", "handlerRefreshUpdatetArt:" + listArrayItemID.toString());
                                // The index is looked up in listArrayItemID and used on listItem,
                                // so both lists must stay index-aligned. The aid check below stops
                                // the flag from changing on a mismatched model.
                                int index = listArrayItemID.indexOf(originalArtID);
                                com.obvetro.client.model.MyArticleModel model = listItem.get(index);
                                if (model != null) {
                                    if (model.getAid() == Integer.parseInt(originalArtID)) {

                                        model.SetIsShowUploadImg(false);
                                    }
                                    listItemAdapter.notifyDataSetChanged();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://更新文章的ID
                        try {
                            String originalArtID = Integer.toString(msg.arg1);
                            String newArtID = Integer.toString(msg.arg2);
                            List<HashMap<String, String>> aryResult = null;
                            String FirstUserName = "";
                            String FirstUserID = "";
                            String source = "";
                            String original = "";
                            if (msg.obj != null) {
                                // When msg.obj is given it must be a non-empty list, because only
                                // its first map is read. Empty values never overwrite the model.
                                aryResult = (List<HashMap<String, String>>) msg.obj;
                                //第一发布者名称
                                HashMap<String, String> nodeResult = aryResult.get(0);

                                if (nodeResult.containsKey("FirstUserName")) {
                                    FirstUserName = nodeResult.get("FirstUserName");
                                }
                                if (nodeResult.containsKey("FirstUserID")) {
                                    FirstUserID = nodeResult.get("FirstUserID");
                                }
                                if (nodeResult.containsKey("source")) {
                                    source = nodeResult.get("source");
                                }
                                if (nodeResult.containsKey("original")) {
                                    original = nodeResult.get("original");
                                }
                            }
                            // Temporary local article ids are negative. This branch swaps the
                            // temporary id arg1 for the server id arg2 everywhere it is kept: the
                            // model, listArrayItemID and listHashMapIDS. The new id goes into
                            // listArrayItemID at the old index, so the id list keeps the same
                            // order as listItem. For example, arg1 -3 and arg2 1024 turn
                            // ["5","-3"] into ["5","1024"].
                            if (listArrayItemID != null && listArrayItemID.contains(originalArtID)) {
                                MLog.i("listArrayItemID", "handlerRefreshUpdatetArt:" + listArrayItemID.toString());
                                int index = listArrayItemID.indexOf(originalArtID);
                                if (listItem.size() > 0) {
                                    for (int i = listItem.size() - 1; i >= 0; i--) {
                                        com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                        if (model != null) {
                                            // Only models with a negative aid are still waiting
                                            // for a server id, so positive ids are never
                                            // rewritten. The scan runs from the end of the list
                                            // and stops at the first match.
                                            if (model.getAid() < 0) {
                                                if (model.getAid() == Integer.parseInt(originalArtID)) {
                                                    model.SetAID(Integer.parseInt(newArtID));
                                                    MLog.i("RefreshUpdatetArt", "newArtID:" + newArtID);

                                                    model.SetIsShowUploadImg(false);
                                                    if (FirstUserName != null && !FirstUserName.equals("")) {
                                                        model.setSCUNN(FirstUserName);
                                                    }
                                                    if (FirstUserID != null && !FirstUserID.equals("")) {
                                                        model.setSaverID(FirstUserID);
                                                    }
                                                    if (source != null && !source.equals("")) {
                                                        model.setSource(source);
                                                    }
                                                    if (original != null && !original.equals("")) {
                                                        model.setOriginal(original);
                                                    }
                                                    listItemAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The new server id becomes MaxItemID.
                                MaxItemID = newArtID;
                                listArrayItemID.remove(originalArtID);//移除旧
                                listArrayItemID.add(index, newArtID);//加入新
                                MLog.i("listArrayItemID", listArrayItemID.toString());
                            }
                            // Uses the same string as originalArtID.
                            if (listHashMapIDS != null) {

                                if (listHashMapIDS.containsKey(Integer.toString(msg.arg1))) {
                                    listHashMapIDS.remove(originalArtID);//移除旧
                                    listHashMapIDS.put(newArtID, newArtID);//加入新
                                    MLog.i("listHashMapIDS", listHashMapIDS.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        };
        // Merges refreshed rows. Every branch clears isRefreshingData so the next refresh can
        // start.
        handlerrefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                layout_rel_loading.setVisibility(View.GONE);


                switch (msg.what) {
                    case 1:
                        // IsClearOldList clears once and resets itself, so later pages are not
                        // wiped.
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        // When isDownData is true, the new rows go in at indexes 0..n-1 in their
                        // own order, ahead of the rows already shown. Otherwise they are added at
                        // the end. For example, listItem [C,D] with temp [A,B] gives [A,B,C,D]
                        // when pulling down and [C,D,A,B] when paging.
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        isRefreshingData = false;
                        break;
                    case 3:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        isRefreshingData = false;
                        break;
                    case 2:
                        isRefreshingData = false;
                        break;
                    default:
                        isRefreshingData = false;
                        break;

                }
            }
        };
        // Results for the first article page and paging in the main and folder lists.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {


                layout_rel_loading.setVisibility(View.GONE);
                if (currentPage.equals("mylibrary")) {
                } else if (currentPage.equals("folderlist")) {
                }

                // For the article list, the help view or the offline entries show depending on
                // whether any rows exist, counting rows not yet merged.
                if (currentAdapterType == 1) {
                    footerView.setVisibility(View.GONE);
                    if ((listItem != null && listItem.size() > 0)
                            || (listItemTempe != null && listItemTempe.size() > 0)) {
                        if (txtFolderNoArtShow != null && txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                            createFalseItemForShowArtTip(false);
                        }
                        showViewPagerHelp(false);
                        RelOffineVirtual.setVisibility(View.VISIBLE);
                        RelFolderOffine.setVisibility(View.VISIBLE);
                    } else {
                        showViewPagerHelp(true);
                        RelOffineVirtual.setVisibility(View.GONE);
                        RelFolderOffine.setVisibility(View.GONE);
                    }
                }


                switch (msg.what) {
                    case 1:
                        strArtIDIDsForUpdateNum = "";
                        strArtIDsForUpdateArtType = "";
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }

                            if (currentPage.equals("mylibrary")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                // Ids with permission "0" and an empty SCUNN need read and save
                                // counts. Ids with artType -1 need their type. Both are collected
                                // as comma lists for web lookups.
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            } else if (currentPage.equals("folderlist")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            }
                        }


                        if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                            listItemAdapter.notifyDataSetChanged();

                            txt_refresh.setVisibility(View.GONE);
                            // Drops the trailing comma: "12,15," becomes "12,15".
                            if (strArtIDIDsForUpdateNum.endsWith(",")) {
                                strArtIDIDsForUpdateNum = strArtIDIDsForUpdateNum.substring(0, strArtIDIDsForUpdateNum.length() - 1);
                            }
                            if (!strArtIDIDsForUpdateNum.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    // Lookups are skipped in edit state and on pages other than
                                    // mylibrary and folderlist.
                                    if (isEditState == false) {

                                        getArtNumFormWeb(strArtIDIDsForUpdateNum);
                                    }
                                }
                            }
                            if (strArtIDsForUpdateArtType.endsWith(",")) {
                                strArtIDsForUpdateArtType = strArtIDsForUpdateArtType.substring(0, strArtIDsForUpdateArtType.length() - 1);
                            }
                            if (!strArtIDsForUpdateArtType.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    if (isEditState == false) {
                                        getArtTypeFormWeb(strArtIDsForUpdateArtType);
                                    }
                                }
                            }
                        } else {
                            // An empty adapter after a first-page result is treated as a failed
                            // load.
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }

                        // isLastData is true only for IsFirst 1 on mylibrary or hslibrary.
                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                            if (IsFirst == 1) {
                                isLastData = true;
                            } else {
                                isLastData = false;
                            }
                        } else {
                            isLastData = false;
                        }
                        list.setItemsCanFocus(false);


                        isloadingData = false;
                        // A read-state refresh only restores the saved scroll position. Any other
                        // load may go on to sync or refresh.
                        if (!isArtIsReadRefresh) {
                            if (currentPage.equals("mylibrary")) {
                                // SysncInit is set by handlerSyncRefreshList right before it
                                // reloads. While it is set, this result does not start
                                // SyncMyLibrary again. It is reset below, so it covers one result
                                // only.
                                if (SysncInit == false) {
                                    if (MylibrarySwitchData == false) {
                                        MLog.d("cgrequesturljson", "go SyncMyLibrary1");
                                        SyncMyLibrary();
                                    }
                                }
                            } else {
                                // Folder lists and offline status 1 do not refresh here.
                                if (FirstDataOffLineStatus == 1) {

                                } else if (currentPage.equals("folderlist")) {

                                } else {
                                    RefreshData(true);
                                }
                            }
                        } else {
                            list.setSelectionFromTop(firstVisiblePosition, scrolledY);
                        }
                        isArtIsReadRefresh = false;
                        SysncInit = false;

                        if (currentPage.equals("mylibrary")) {
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            createFalseItemForShowArtTip(false);
                        } else {
                            if (currentPage.equals("folderlist")) {
                                testShowManageBtn();
                                if (runnableShowTips != null) {
                                    runnableShowTips.run();
                                }
                            }

                        }
                        if (!isEditState) {
                            showReturnTop(false);
                            ShowBottbar(true);
                        }
                        // One-shot restore: the page size returns to dnPage and the list jumps to
                        // recoverPosition.
                        if (isRestoreArtByMessage) {
                            isRestoreArtByMessage = false;
                            loadDataNumForRstoreArt = dnPage; //恢复还原每次读取条数为默认值
                            list.setSelection(recoverPosition);
                        }
                        break;
                    case 3:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }
                        if (list.getAdapter() == null) {
                            MLog.i("list", "listlistlist======添加");
                            list.setAdapter(listItemAdapter);
                        }
                        runnableControlHandle.run();
                        break;
                    case 2:
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;

                        if (runnableControlHandle != null) {
                            runnableControlHandle.run();
                        }

                        if (currentPage.equals("comment") || currentPage.equals("mylibrary")) {
                            txt_refresh.setVisibility(View.GONE);
                        } else if (!currentPage.equals("folderlist")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 4:
                        if (list.getAdapter() == null) {
                            MLog.i("list", "listlistlist======添加");
                            list.setAdapter(listItemAdapter);
                        }
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;
                        if (runnableControlHandle != null) {
                            runnableControlHandle.run();
                        }
                        txt_refresh.setVisibility(View.GONE);
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }
                        break;

                }


                // userID "0" is a guest, so the user bubble is for logged-in users only.
                if (userID != null && !userID.equals("") && !userID.equals("0")) {
                    showBubbleOfUser();
                }

            }

        };
        handlerSyncRefreshInit = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            mPullRefreshListView.onRefreshComplete();
                            listItem.clear();
                            listItemAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };
        // Results for paging and pull-down of the article list. It also feeds the open Article
        // screen, if any.
        handlerload = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                layout_rel_loading.setVisibility(View.GONE);
                Article article = null;
                // When paging older rows, the open Article screen first gets 3. On success it then
                // gets 1 with listArrayItemID and 2 with listHashMapIDS, both passed by reference.
                if (isDownData == false) {
                    article = Article.getCurrArticleInstance();
                    if (article != null) {
                        article.handlerList.sendEmptyMessage(3);
                    }
                }

                switch (msg.what) {
                    case 1:

                        if (isDownData == false) {
                            Message message = new Message();
                            Message resultMessage = new Message();

                            if (article != null) {
                                message.what = 1;
                                message.obj = listArrayItemID;
                                article.handlerList.sendMessage(message);
                                resultMessage.what = 2;
                                resultMessage.obj = listHashMapIDS;
                                article.handlerList.sendMessage(resultMessage);

                            }
                        }
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        // In edit state, rows already in arrDeleteArtID are checked again so the
                        // selection survives a reload. This runs before the new rows are added, so
                        // those are not checked.
                        if (arrDeleteArtID.size() > 0 && isEditState == true) {
                            for (int i = 0; i < arrDeleteArtID.size(); i++) {
                                for (int j = 0; j < listItem.size(); j++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(j);
                                    if (model.getAid() == Integer.parseInt(arrDeleteArtID.get(i))) {
                                        model.SetCheckFlag("1");
                                    }
                                }
                            }

                        }
                        strArtIDIDsForUpdateNum = "";
                        strArtIDsForUpdateArtType = "";
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }

                            if (currentPage.equals("mylibrary")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            } else if (currentPage.equals("folderlist")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            }
                        }

                        // Fewer rows than dnPage means there is no further page, so the footer is
                        // hidden.
                        if (listItemTempe.size() < Integer.parseInt(dnPage)) {
                            footerView.setVisibility(View.GONE);
                            isLastData = false;
                        } else {
                            isLastData = false;
                        }

                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
                            if (IsFirst == 1) {
                                isLastData = true;
                            } else {
                                isLastData = false;
                            }
                            if (currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
                                if (isDownData == true) {
                                    list.setSelection(2);
                                    if (runnableShowTips != null) {
                                        runnableShowTips.run();
                                    }
                                }

                                createFalseItemForShowArtTip(false);
                            }
                        }
                        if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                            if (list.getAdapter() == null) {
                                MLog.i("list", "listlistlist======添加");
                                list.setAdapter(listItemAdapter);
                            } else {
                                MLog.i("list", "listlistlist======更新");
                                listItemAdapter.notifyDataSetChanged();
                            }
                            // When the help header is shown, having rows hides the help container
                            // and footer. The "all" count then uses the number of loaded rows.
                            if (headerViewHelp.getPaddingTop() == 0) {
                                if (listItem.size() > 0) {
                                    int num = listItem.size();
                                    llHelpContainer.setVisibility(View.GONE);

                                    // A negative top padding equal to the footer's own height
                                    // pulls it out of sight but keeps it in the list.
                                    footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
                                    if (CategoryID.equals("")) {
                                        setFolderheaderViewNum("全部", String.valueOf(num), enumShowUINum.LibraryNum, null);
                                    }
                                }
                            }

                            if (strArtIDIDsForUpdateNum.endsWith(",")) {
                                strArtIDIDsForUpdateNum = strArtIDIDsForUpdateNum.substring(0, strArtIDIDsForUpdateNum.length() - 1);
                            }
                            if (!strArtIDIDsForUpdateNum.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    if (isEditState == false) {
                                        getArtNumFormWeb(strArtIDIDsForUpdateNum);
                                    }
                                }
                            }
                            if (strArtIDsForUpdateArtType.endsWith(",")) {
                                strArtIDsForUpdateArtType = strArtIDsForUpdateArtType.substring(0, strArtIDsForUpdateArtType.length() - 1);
                            }
                            if (!strArtIDsForUpdateArtType.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    if (isEditState == false) {
                                        getArtTypeFormWeb(strArtIDsForUpdateArtType);
                                    }
                                }
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        isloadingData = false;
                        break;
                    // End of data: the footer hides for list pages and also collapses for search
                    // pages.
                    case 4:
                        isLastData = false;
                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                            if (IsFirst == 1) {
                                isLastData = true;
                            } else {
                                isLastData = false;
                            }
                        }

                        if (isLastData || currentPage.equals("comment") || currentPage.equals("folderlist") || currentPage.equals("mylibrary")
                                || currentPage.equals("hslibrary")) {

                            footerView.setVisibility(View.GONE);

                        }
                        if ((currentPage.equals("searchart") || currentPage
                                .equals("search"))) {
                            footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
                            footerView.setVisibility(View.GONE);

                        }
                        isloadingData = false;
                        break;
                    // Merges without collecting ids for lookups. The adapter is notified only when
                    // rows arrived.
                    case 5:
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }
                        }
                        if (listItemTempe.size() > 0) {
                            listItemAdapter.notifyDataSetChanged();
                        }

                        isLastData = false;
                        isloadingData = false;
                        break;
                    case 8://离线缓存处理
                        footerView.setVisibility(View.GONE);
                        isLastData = false;
                        isloadingData = false;
                        break;
                    case 2:
                        if ((currentPage.equals("searchart") || currentPage
                                .equals("search"))) {
                            footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
                            footerView.setVisibility(View.GONE);
                        }
                        if (currentPage.equals("offlineart")) {
                            footerView.setVisibility(View.GONE);
                        }
                        if (currentPage.equals("folderlist")) {
                            if (footerView.getVisibility() == View.VISIBLE) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        isLastData = false;
                        isloadingData = false;
                        break;
                    case 3:
                        // No network tip for guests.
                        if (!userID.equals("0")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        footerView.setVisibility(View.GONE);
                        isLastData = false;
                        isloadingData = false;
                        break;
                    default:
                        isLastData = false;
                        isloadingData = false;
                        break;
                }
            }

        };
        // Steps of syncing the library.
        handlerSyncRefreshList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            MLog.i("handlerSyncRefreshList", "1");
                            // Set before the reload so its result will not start another sync.
                            SysncInit = true;
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });
                            SyncListRefreshData = false;
                            break;
                        case 2:
                            MLog.i("handlerSyncRefreshList", "2");
                            // The refresh time is stored as epoch milliseconds in text.
                            sh.WriteItem("myLibrary_refreshTime", System.currentTimeMillis() + "");
                            mPullRefreshListView.onRefreshComplete();
                            myprogressbar.setVisibility(View.GONE);
                            break;
                        case 3:
                            MLog.d("cgrequesturljson", "go SyncMyLibrary2");
                            SyncMyLibrary();
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handlerIsNightMode = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        UserCodeValue = sh.ReadItem("usercode");
                        if (runnabaleIsRead != null) {
                            runnabaleIsRead.run();
                        }
                        listItemAdapter.notifyDataSetChanged();

                        list.setSelectionFromTop(firstVisiblePosition, scrolledY);

                        // The read and delete arrays are cleared only after runnabaleIsRead and
                        // the adapter refresh have run.
                        arrayIsread.clear();
                        arrayDelete.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // Lets the worker threads below have the article list (1) or the essay list (2) redrawn on
        // this handler's thread.
        handlerCallAdapterNotify = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (listItemAdapter != null) {
                            listItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (listItemAdapterEssay != null) {
                            listItemAdapterEssay.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        handlerShowWriteBtnAfterGrabArt = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MLog.d("cghandle", "in");
                if (msg.what == 1 && userID.equals("0")) {
                    MLog.d("cghandle", "是游客");
                    if (layout_rel_search.getVisibility() == View.GONE) {
                        MLog.d("cghandle", "撰写按钮隐藏");
                        MLog.d("cghandle", "本地缓存表数量：" + cache.IsHaveDataOfCacheMylibray());
                    }
                }
            }
        };
        // Marks rows whose offline copy was deleted by setting OLstatus to 0.
        handlerRefreshListAfterDeleteCache = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //以,分隔的已删除缓存的文章ID
                    String strDeletedArtIDs = String.valueOf(msg.obj);
                    try {
                        for (int i = 0; i < listItem.size(); i++) {
                            com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                            // The id string must start and end with a comma, because each id is
                            // matched as ",id,". With ",12,15," the ids 12 and 15 match, but 1 and
                            // 5 do not. Without the outer commas the first and last ids would
                            // never match.
                            if (strDeletedArtIDs.indexOf("," + model.getAid() + ",") > -1) {
                                model.setOLstatus(0);
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        handlerSyncEssayRefreshList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1://更新页面数据
                            // Reloads only while the essay view is open, and resets it to the
                            // "all" category.
                            if (CategoryID.equals("-2")) {
                                //状态为我的文摘
                                essayCategoryID = 0;
                                essayCategoryName = "全部";
                                setFolderheaderViewNum("全部", "", enumShowUINum.EssayNum, null);
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        initEssayListData();
                                    }
                                });
                            }
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handlerChangeBtnMoveEnable = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (rlBatchMoveArticle != null) {
                        rlBatchMoveArticle.setEnabled(true);
                    }
                }
            }
        };
        // Results for the essay list. Loading state is released first, then results are dropped
        // unless type 2 is shown.
        handlerMyEssay = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    isloadingDataEssay = false;
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    if (currentAdapterType != 2) {
                        return;
                    }
                    if (llNoData != null)
                        llNoData.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 4:
                            if (listItemMyEssayTemp.size() > 0) {
                                // arg1 -1 appends to the shown essays. Any other value replaces
                                // them, but only when new rows arrived.
                                if (msg.arg1 != -1) {
                                    listItemMyEssay.clear();
                                }
                                listItemMyEssay.addAll(listItemMyEssayTemp);
                            }
                            // The temp list is always emptied so later merges do not add the same
                            // rows again.
                            listItemMyEssayTemp.clear();
                            listItemAdapterEssay.notifyDataSetChanged();
                            if (listItemMyEssay.size() > 0) {
                                // A first row with id -888888888 is the placeholder, so the
                                // offline entries stay hidden.
                                if (listItemMyEssay.get(0).getEssayID() != -888888888) {
                                    RelOffineVirtual.setVisibility(View.VISIBLE);
                                    RelFolderOffine.setVisibility(View.VISIBLE);
                                } else {
                                    RelOffineVirtual.setVisibility(View.GONE);
                                    RelFolderOffine.setVisibility(View.GONE);
                                }
                            } else {
                                RelOffineVirtual.setVisibility(View.GONE);
                                RelFolderOffine.setVisibility(View.GONE);
                            }
                            // arg2 -1 stops the header title refresh for this result.
                            if (msg.arg2 == -1) {
                                iUpdateTitRefreshData = 0;
                            }
                            if (iUpdateTitRefreshData > 0) {
                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                iUpdateTitRefreshData = 0;
                            }
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            testShowManageBtn();
                            break;
                        case 3:
                            //如果期间成功登录了 ，就不再显示"提示"
                            if (!userID.equals("0")) {
                                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            break;
                        case 2://全部文夹没有数据的时候处理
                            listItemMyEssay.clear();
                            layout_rel_manage.setVisibility(View.GONE);
                            // The placeholder row is added only for a specific category. The "all"
                            // category gets an empty list and the help view.
                            if (essayCategoryID != 0) {
                                //插入一条空记录用于显示
                                EssayCacheModel essayCacheModel = new EssayCacheModel();
                                essayCacheModel.setEssayID(-888888888);
                                listItemMyEssay.add(essayCacheModel);
                            }
                            list.setAdapter(listItemAdapterEssay);
                            showViewPagerHelp(true);
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            RelOffineVirtual.setVisibility(View.GONE);
                            RelFolderOffine.setVisibility(View.GONE);
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            break;
                        case 1://第一页加载
                            // Applied only while the essay view is still open. An optional
                            // Runnable in msg.obj runs afterwards.
                            if (CategoryID.equals("-2")) {
                                listItemMyEssay.clear();
                                listItemMyEssay.addAll(listItemMyEssayTemp);
                                listItemAdapterEssay.notifyDataSetChanged();
                                llHelpContainer.setVisibility(View.GONE);
                                if (!strEssayIDsForUpdateNum.equals("")) {
                                    getEssayNumFormWeb(strEssayIDsForUpdateNum);
                                }
                                showViewPagerHelp(false);
                                RelOffineVirtual.setVisibility(View.VISIBLE);
                                RelFolderOffine.setVisibility(View.VISIBLE);
                                if (msg.obj instanceof Runnable) {
                                    Runnable runnable = (Runnable) msg.obj;
                                    runnable.run();
                                }
                            }
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            testShowManageBtn();
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // The mail frame is tried only when no authentication tip is due.
        handlershowInform = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (AuthenticationTipLayerUtil.bshowInform()) {
                        AuthenticationTipLayerUtil.SaveValidNextInfo();
                    } else {
                        handlerShowMail.sendEmptyMessage(1);
                    }
                }
            }
        };
        // Forces day mode ("0") before the forced-exit dialog opens.
        handlerGennal = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    IsNightMode = "0";
                    choiceDialogForceExit.show();
                }
            }
        };
        handlerShowMail = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Cursor cursor = cache.CheckNotifyShowFrame();
                    Date date = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);

                    if (cursor != null && cursor.getCount() > 0) {
                        if (bShowNotifyLayer(c)) {
                            String strContent = "";
                            // When the cursor has several rows, the last row's content and item id
                            // are used.
                            while (cursor.moveToNext()) {
                                strContent = cursor.getString(0);
                                iItemID = cursor.getInt(1);
                            }
                            // Never shown over the forced-exit dialog. It is marked read only when
                            // actually shown.
                            if (choiceDialogForceExit.isShowing()) {
                                frameNotify.setVisibility(View.GONE);
                            } else {

                                txtContent.setText(strContent);
                                frameNotify.setVisibility(View.VISIBLE);
                                // Calendar field 12 is Calendar.MINUTE. The frame may appear again
                                // one hour from now, and that time is stored in epoch
                                // milliseconds.
                                c.add(12, 60);
                                sh.WriteItem("ShowNotifyTime", String.valueOf(c.getTimeInMillis()));
                                cache.setNotifyShowFrameIsRead(iItemID);
                            }
                        }
                    }
                    // The cursor is closed whether or not the frame was shown.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        officialNotifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //获取保存在本地的是否点击过官方文章的信息
                    String ItemValue = sh.ReadItem("IsClickOfficial");
                    showMsgRedPoint();
                }
            }
        };
        handlerShowUploadDataLayer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            // The upload layer is for logged-in users only; a null, empty or "0"
                            // userid hides it.
                            if (sh.ReadItem("userid") == null || sh.ReadItem("userid").equals("") || sh.ReadItem("userid").equals("0")) {
                                layout_uploaddata.setVisibility(View.GONE);
                            } else {
                                layout_uploaddata.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            // Counts are fetched again only if the layer was showing.
                            if (layout_uploaddata.getVisibility() == View.VISIBLE) {
                                GetUserArtNum();
                            }
                            layout_uploaddata.setVisibility(View.GONE);
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            String sArticle = (String) msg.obj;
                            if (sArticle == null || sArticle.equals("")) {
                            } else {
                                for (int i = 0; i < listItem.size(); i++) {

                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    String sAID = Integer.toString(model.getAid());
                                    if (sArticle != null) {
                                        // Removes only the first row whose id equals msg.obj.
                                        if (sArticle.equals(sAID)) {
                                            listItem.remove(model);
                                            break;
                                        }
                                    }

                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            ShowTiShi("你已经转藏过该文章", 3000, true);
                            break;
                        case 5:
                            layout_uploaddata.setVisibility(View.GONE);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Folder sync results.
        handlerSyncFolderMake = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 5:
                            MLog.i("CategoryID", CategoryID + "==" + msg.obj.toString());
                            if (msg.obj.toString() != null) {
                                // The open folder was deleted. After 500 ms all list state and
                                // paging bounds are reset and loading restarts on the "all" list.
                                if (msg.obj.toString().equals(CategoryID)) {
                                    //原来打开的文件夹，被删除了
                                    CategoryID = "";
                                    currentPage = "mylibrary";
                                    SelectCategoryName = "全部";
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MLog.d("cgrequesturljson", "MylibrarySwitchDatatrue1");
                                            MylibrarySwitchData = true;
                                            arrayIsread.clear();
                                            arrayDelete.clear();
                                            arrayDown.clear();
                                            EditArticleTit.clear();
                                            listArrayItemID.clear();
                                            listHashMapIDS.clear();
                                            listItem.clear();
                                            listItemAdapter.notifyDataSetChanged();
                                            setMinMaxItemID("-1", "-1", true);
                                            footerView.setVisibility(View.GONE);
                                            createFalseItemForShowArtTip(false);
                                            showViewPagerHelp(false);
                                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                            startInit();
                                        }
                                    }, 500);
                                }
                            }
                            break;
                        case 4:
                            // Folders are synced first; if the selected folder is the open one,
                            // the view falls back to "all".
                            syncMyFolderUtil.SyncMyFolder(userID);
                            if (SelectCategoryID != null
                                    & SelectCategoryID.equals(CategoryID)) {
                                //原来打开的文件夹，被删除了
                                CategoryID = "";
                                currentPage = "mylibrary";
                                SelectCategoryName = "全部";
                                setFolderheaderViewNum("全部", "", enumShowUINum.LibraryNum, null);
                                ChangeListData();
                            }
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Logout: every list and adapter is emptied, pull-to-refresh is turned off, and the screen
        // switches to guest mode.
        handlerExist = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {//退出登录
                        currentPage = "mylibrary";
                        // userID is read again before cache.SetUserID so the cache follows the new
                        // user.
                        userID = sh.ReadItem("userid");
                        if (cache != null) {
                            cache.SetUserID(userID);
                        }
                        if (myprogressbar != null) {
                            myprogressbar.setVisibility(View.GONE);
                        }
                        if (ivRedBag != null)
                            ivRedBag.setVisibility(View.INVISIBLE);
                        layoutFolderVirtual.setVisibility(View.GONE);
                        createFalseItemForShowArtTip(false);
                        showViewPagerHelp(false);
                        listItemMyEssayTemp.clear();
                        listItemTempe.clear();
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();

                        listItemMyEssay.clear();
                        listItemAdapterEssay.notifyDataSetChanged();

                        listItemMyFollow.clear();
                        listItemAdapterFollow.notifyDataSetChanged();

                        if (listRecentModels != null) {
                            listRecentModels.clear();
                            if (recentReadAdapter != null) {
                                recentReadAdapter.notifyDataSetChanged();
                            }
                        }

                        // 清除电子书和阅读卡片的数据和ui
                        if (listItemReadCard != null) {
                            listItemReadCard.clear();
                            if (myLibraryReadCardAdapter != null) {
                                myLibraryReadCardAdapter.notifyDataSetChanged();
                            }
                        }
                        if (listItemEBook != null) {
                            listItemEBook.clear();
                            if (myBookListAdapter != null) {
                                myBookListAdapter.notifyDataSetChanged();
                            }
                        }

                        displayByPreference(false);

                        ShowUserHeadOfGuest();
                        btn_SearchMylib.setEnabled(true);
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                        // A RelativeLayout rule given subject 0 is removed. The edit button leaves
                        // the centre and sits left with a 13 dp margin.
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        layoutParams.setMargins(DensityUtil.dip2px(getBaseContext(), 13), 0, 0, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        btn_Edit.setLayoutParams(layoutParams);
                        setMinMaxItemID("-1", "-1", true);
                        footerView.setVisibility(View.GONE);
                        showMsgRedPoint(); //显示消息小红点
                        showBubbleOfGuest();    //展示游客气泡
                        userInfoModel = null;
                        setRedTip(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handlerTreeEditRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
            }
        };
        // arg1 is the article id and arg2 the new permission. Every row with that id is updated.
        handlerPermissionRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Object temp = msg.obj;
                    Integer artID = msg.arg1;
                    Integer permission = msg.arg2;
                    Integer index = listItem.indexOf(artID);
                    for (int i = 0; i < listItem.size(); i++) {
                        com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                        if (model.getAid() == artID) {
                            model.setPermission(permission.toString());
                        }
                    }
                    listItemAdapter.notifyDataSetChanged();
                }
            }
        };
        // Login: paging bounds and rows are reset before the new user's data is loaded.
        handlerLoginIni = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {//登录成功
                    AuthenticationTipLayerUtil.getValidMessageInfo(true);
                    setMinMaxItemID("-1", "-1", true);
                    userID = sh.ReadItem("userid");

                    UserCodeValue = sh.ReadItem("usercode");

                    if (listItem != null && listItem.size() > 0) {
                        listItem.clear();
                        if (listItemAdapter != null) {
                            listItemAdapter.notifyDataSetChanged();
                        }
                    }

                    MylibrarySwitchData = false;
                    MLog.d("cgcheckblue", "登录成功");
                    userInitUI();
                    displayByPreference(true);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                    // Reverse of logout: the edit button is centred again.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.setMargins(0, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    btn_Edit.setLayoutParams(layoutParams);
                    userInit();
                    btn_SearchMylib.setEnabled(true);
                    showMsgRedPoint();//显示消息小红点
                    getalertmessageinfo();
                    ReceiveCouponUtil.getInstance(getActivity(), null).getCoupons();//登录获取优惠券
                    getSysNotice();     //登录获取系统通知
                    if (ivRedBag != null) {
                        ivRedBag.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        // Results of moving articles. Cases 1 and 2 succeed and case 3 reports the server text.
        handlermovesuccess = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        try {
                            String strArt = (String) msg.obj;
                            strArt = strArt == null ? "" : strArt;
                            if (!strArt.equals("")) {
                                // Wraps the ids for ",id," matching: "3,7" becomes ",3,7,".
                                // Matching rows get permission "1".
                                strArt = "," + strArt + ",";
                            }
                            // On the main page moved rows stay and only lose their check mark.
                            if (currentPage.equals("mylibrary")) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    if (strArt.indexOf("," + Integer.toString(model.getAid()) + ",") > -1) {
                                        model.setPermission("1");
                                    }
                                    model.SetCheckFlag("0");
                                    listItem.set(i, model);
                                }
                                listItemAdapter.notifyDataSetChanged();
                            } else {
                                // On other pages moved rows are removed from the shown list. An
                                // empty list then leaves edit state.
                                for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                    if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                        for (int j = 0; j < listItem.size(); j++) {
                                            if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {
                                                listItem.remove(j);
                                            }
                                        }
                                    }
                                }
                                listItemAdapter.notifyDataSetChanged();
                                if (listItem.size() == 0) {
                                    //没有数据了，退出编辑状态
                                    isEditState = false;
                                    cancelList();
                                    runnableControlHandle.run();
                                }
                            }
                            arrDeleteArtID.clear();
                            arrayDown.clear();

                            ShowTiShi("移动成功", 3000, false);
                            setBatchDeleteArtChooseState(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            if (currentPage.equals("mylibrary")) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    model.SetCheckFlag("0");
                                    listItem.set(i, model);
                                }
                                listItemAdapter.notifyDataSetChanged();
                            } else {
                                for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                    if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                        for (int j = 0; j < listItem.size(); j++) {
                                            if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {
                                                listItem.remove(j);
                                            }
                                        }
                                    }
                                }
                                listItemAdapter.notifyDataSetChanged();
                                if (listItem.size() == 0) {
                                    //没有数据了，退出编辑状态
                                    isEditState = false;
                                    cancelList();
                                    runnableControlHandle.run();
                                }
                            }
                            arrDeleteArtID.clear();
                            arrayDown.clear();
                            ShowTiShi("移动成功", 3000, false);
                            setBatchDeleteArtChooseState(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Failure: the batch buttons are re-enabled so the user can try again.
                    case 3:
                        setBatchDeleteArtChooseState(true);
                        setBatchMoveArtChooseState(true);
                        setBatchPermissionChooseState(true);
                        ChoiceDialog.showTishiDialog(getActivity(), "",
                                "提示操作", (String) msg.obj, "我知道了",
                                -16268960);
                        break;
                    default:
                        break;
                }
            }
        };
        // Profile header, user background and folder counts.
        handlershowheadImage = new Handler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                try {

                    switch (msg.what) {
                        case 1:
                            int artNum = msg.arg1;
                            if ("".equals(CategoryID)) {
                                setFolderheaderViewNum("全部", String.valueOf(artNum), enumShowUINum.LibraryNum, null);
                            }
                            String nickName = ItemSCUNN;
                            // When getStringSize is over 14, only the first 7 characters are kept,
                            // followed by "...".
                            if (StringUtil.getStringSize(nickName) > 14) {
                                nickName = nickName.substring(0, 7) + "...";
                            }
                            txtUsername.setText(nickName);
                            UserInfoModel userInfo = userInfoController.getDataByUserID(userID);
                            int starRank = 0;
                            String sVisitNum = null;
                            String sFanNum = null;
                            String Signature = null;
                            String sex = null;
                            String essayNum = null;
                            String followNum = null;
                            String interest = "";
                            String description = null;
                            int unreadFollowEventNum = 0;
                            if (userInfo != null) {
                                starRank = userInfo.getStarRank();
                                sVisitNum = String.valueOf(userInfo.getVisitNum());
                                sFanNum = String.valueOf(userInfo.getFanNum());
                                Signature = String.valueOf(userInfo.getSignature());
                                sex = String.valueOf(userInfo.getSex());
                                essayNum = String.valueOf(userInfo.getEssayNum());
                                followNum = String.valueOf(userInfo.getFollowNum());
                                interest = userInfo.getInterest();
                                unreadFollowEventNum = userInfo.getUnreadFollowEventNum();
                                description = userInfo.getDescription();
                            }
                            interest = StringUtil.htmlDecode(interest);
                            if (interest != null) {
                                txtInterest.setText(interest);
                            }
                            if (sex != null && !sex.equals("")) {
                                if (sex.equals("1")) {
                                    imgGender.setImageResource(R.drawable.nanan);
                                    imgGender.setVisibility(View.VISIBLE);
                                } else if (sex.equals("2")) {
                                    imgGender.setImageResource(R.drawable.nvnv);
                                    imgGender.setVisibility(View.VISIBLE);
                                }
                            }
                            if (essayNum != null && !essayNum.equals("")) {
                                if (currentAdapterType == 2) {
                                    setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                }
                            }


                            //粉丝数
                            if (sFanNum != null && !sFanNum.equals("")) {
                                // A count containing "-" is shown as 0.
                                if (sFanNum.indexOf("-") != -1) {
                                    sFanNum = "0";
                                }
                                txtFans.setText(StringUtil.formatNumRounded(sFanNum));
                            }

                            //浏览量
                            if (sVisitNum != null && !sVisitNum.equals("")) {
                                txtVisit.setText(StringUtil.formatNumRounded(sVisitNum));
                            }


                            //个人简介
                            if (!TextUtils.isEmpty(Signature)) {
                                txtSignature.setText(Signature);
                            } else {
                                // Without a signature the description is shown, and without either
                                // a prompt to set one.
                                if (!TextUtils.isEmpty(description)) {
                                    txtSignature.setText(description);
                                } else {
                                    txtSignature.setText("暂无签名，请在“个人资料”中设置");
                                }
                            }

                            //关注数
                            if (!TextUtils.isEmpty(followNum)) {

                                String tag = followNum;
                                if (tag.indexOf("-") != -1) {
                                    tag = "0";
                                }
                                txtFollowNum.setText(tag);
                            }

                            setUserDegrees(starRank);
                            String tip = "";
                            // Unread counts above 99 show "99+", for example 150. A count of 0
                            // hides both badges; 5 shows "5".
                            if (unreadFollowEventNum > 99) {
                                tip = "99+";
                            } else if (unreadFollowEventNum != 0) {
                                tip = unreadFollowEventNum + "";
                            }
                            if (TextUtils.isEmpty(tip)) {
                                txtMyFollowNum1.setVisibility(View.GONE);
                                txtMyFollowNum.setVisibility(View.GONE);
                            } else {
                                txtMyFollowNum1.setText(tip);
                                txtMyFollowNum.setText(tip);
                                txtMyFollowNum.setVisibility(View.VISIBLE);
                                txtMyFollowNum1.setVisibility(View.VISIBLE);

                            }
                            AuthenticationTipLayerUtil.getValidMessageInfo(true);

                            break;
                        case 2:
                            Object obj = msg.obj;
                            // msg.obj is either the head image URL alone, or a list of the head
                            // image URL and the background URL.
                            if (obj instanceof String) {
                                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl((String) obj), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));

                            } else {
                                ArrayList<String> list = (ArrayList<String>) obj;

                                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(list.get(0)), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
                                // The default background URL means the user has no background of
                                // their own. The current background is left as it is.
                                if (list.get(1).equals("http://pubimage.library.example/mobi/background.png")) {
                                    //无背景图处理，不获取背景图
                                    MLog.d("cgashx", "用户无背景图,轻触更换背景");
                                    return;
                                } else {
                                    bitmapUserBg = ImageUtil.GetUserHeadImage(list.get(1));
                                    if (bitmapUserBg != null) {
                                        BitmapDrawable bgDrawable = new BitmapDrawable(bitmapUserBg);
                                        layoutPersonalBackground.setBackgroundDrawable(bgDrawable);
                                        txtChooseBgTip.setVisibility(View.GONE);
                                    }
                                    MLog.d("cgashx", "用户有背景图，使用用户的背景图");
                                }

                            }
                            break;
                        case 3:
                            if ("".equals(CategoryID)) {
                                setFolderheaderViewNum("全部", "", enumShowUINum.LibraryNum, null);
                            } else {
                                setFolderheaderViewNum(SelectCategoryName, "", enumShowUINum.FolderNum, CategoryID);
                            }
                            break;
                        //用户已经重新登录了
                        case 6:
                            userInfoModel = userInfoController.getDataByUserID(userID);
                            if (userInfoModel != null) {
                                ItemSCUNN = userInfoModel.getNickName();
                            }

                            String nick = ItemSCUNN;
                            if (StringUtil.getStringSize(nick) > 14) {
                                nick = nick.substring(0, 7) + "...";
                            }
                            txtUsername.setText(nick);
                            break;
                        case 8://同步头图
                            String UserCenterBGImage = (String) msg.obj;
                            bitmapUserBg = ImageUtil.GetUserHeadImage(UserCenterBGImage);
                            if (bitmapUserBg != null) {
                                BitmapDrawable bgDrawable = new BitmapDrawable(bitmapUserBg);
                                layoutPersonalBackground.setBackgroundDrawable(bgDrawable);
                                txtChooseBgTip.setVisibility(View.GONE);
                            }
                            break;
                        case 5:
                            updateArtNumOfFolderTree();
                            if (CategoryID.equals("")) {
                                setFolderheaderViewNum("全部", "", enumShowUINum.LibraryNum, null);
                            } else {

                                // arg1 is the number deleted, taken off the remembered folder
                                // count: 20 - 3 shows 17. Nothing changes when arg1 is 0 or the
                                // folder name is unknown.
                                int artNum0 = msg.arg1;
                                if (artNum0 != 0 && strCurrSelectFolderName != null && !strCurrSelectFolderName.equals("")) {
                                    int artnumLast = iCurrSelectFolderNum - artNum0;
                                    setFolderheaderViewNum(strCurrSelectFolderName, String.valueOf(artnumLast), enumShowUINum.FolderNum, CategoryID);

                                }
                            }
                            break;
                        case 7:
                            updateArtNumOfFolderTree();
                            if (CategoryID.equals("")) {
                                setFolderheaderViewNum("全部", String.valueOf(msg.arg1), enumShowUINum.LibraryNum, null);
                            }


                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Batch permission result. msg.obj holds the comma-separated ids and arg1 the new
        // permission.
        handlerBatchArticlePermission = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.GONE);
                    }
                    switch (msg.what) {
                        case 1:
                            String artIDs = (String) msg.obj;
                            int permission = msg.arg1;
                            if (!TextUtils.isEmpty(artIDs)) {
                                // For each id only the first matching row is updated.
                                String[] artIdArr = artIDs.split(",");
                                for (int i = 0; i < artIdArr.length; i++) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyArticleModel myArticleModel = listItem.get(j);
                                        if (myArticleModel.getAid() == Integer.parseInt(artIdArr[i])) {
                                            myArticleModel.setPermission(String.valueOf(permission));
                                            break;
                                        }
                                    }
                                }
                            }
                            // All check marks are cleared and the batch buttons disabled, since
                            // nothing is selected any more.
                            for (int i = 0; i < listItem.size(); i++) {
                                com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                model.SetCheckFlag("0");
                                listItem.set(i, model);
                            }
                            listItemAdapter.notifyDataSetChanged();
                            arrDeleteArtID.clear();
                            arrayDown.clear();
                            ShowTiShi("操作完成", 3000, false);
                            rlPermissionManager.setEnabled(false);
                            rlBatchMoveArticle.setEnabled(false);
                            rlBatchDeleteArticle.setEnabled(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                            setBatchDeleteArtChooseState(false);
                            break;
                        case 2:
                        case 3:
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            // The permission button is re-enabled only while its tag is empty. The
                            // catch block does the same.
                            if (TextUtils.isEmpty((String) rlPermissionManager.getTag())) {
                                rlPermissionManager.setEnabled(true);
                                setBatchPermissionChooseState(true);
                            }
                            break;
                        case 4:
                            rlPermissionManager.setEnabled(true);
                            setBatchPermissionChooseState(true);
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提示操作", (String) msg.obj, "我知道了", -16268960);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty((String) rlPermissionManager.getTag())) {
                        rlPermissionManager.setEnabled(true);
                        setBatchPermissionChooseState(true);
                    }
                }
            }
        };
        handlerDeleteBook = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        String tishi = (String) msg.obj;
                        ShowTiShi(tishi, 3000);
                        break;
                    case 1:
                        ShowTiShi("移出成功", 3000);
                        break;
                    case -1000:
                    case -2000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    default:
                        break;
                }
            }
        };
        // Article delete results. Every outcome sets MyLibraryDeleteStatus to "0".
        handlerDelete = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    MLog.i("btn_confirm_pop", "handlerDelete====over");
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.GONE);
                    }
                    layout_rel_tishi.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 5:
                            // iArtID non-zero means a single delete; its id is also dropped from
                            // the user's resave map.
                            if (iArtID != 0) {//控制文章直接点删除过来

                                for (int j = 0; j < listItem.size(); j++) {
                                    if (listItem.get(j).getAid() == iArtID) {
                                        ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                        if (ResaveArtID != null) {
                                            String artId = Integer.toString(iArtID);
                                            ResaveArtID.remove(artId);
                                        }
                                        listItem.remove(j);
                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                            if (listItem != null && listItem.size() > 0) {
                                if (txtFolderNoArtShow != null && txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                                    createFalseItemForShowArtTip(false);
                                }
                                showViewPagerHelp(false);
                                RelOffineVirtual.setVisibility(View.VISIBLE);
                                RelFolderOffine.setVisibility(View.VISIBLE);
                            } else {
                                showViewPagerHelp(true);
                                RelOffineVirtual.setVisibility(View.GONE);
                                RelFolderOffine.setVisibility(View.GONE);

                            }
                            // Asks for a folder header update with a deleted count of 1.
                            Message messagefolder = new Message();
                            messagefolder.arg1 = 1;
                            messagefolder.what = 5;
                            handlershowheadImage.sendMessage(messagefolder);
                            ShowTiShi("删除成功", 3000, false);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            if (listItem.size() == 0) {
                                //没有数据了，退出编辑状态
                                isEditState = false;
                                cancelList();
                                runnableControlHandle.run();
                            }
                            break;
                        case 4:
                            // If the list becomes empty, the view returns to the "all" articles
                            // list.
                            for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {
                                            listItem.remove(j);
                                        }
                                    }
                                }
                            }

                            listItemAdapter.notifyDataSetChanged();
                            arrDeleteArtID.clear();
                            ShowTiShi("删除成功", 3000, false);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            if (listItem.size() == 0) {
                                //没有数据了，退出编辑状态
                                isEditState = false;
                                cancelList();
                                CategoryID = "";
                                currentPage = "mylibrary";
                                SelectCategoryName = "全部";
                                tit_text.setText("管理文章");
                                ChangeListData();
                            } else {
                                rlBatchDeleteArticle.setEnabled(true);
                            }
                            break;
                        case 2:
                            // Partial failure: msg.obj holds the ids actually deleted. Only those
                            // rows are removed, and their count goes to the folder header.
                            String msgArt = msg.obj.toString();
                            int iDeleteNum = 0;
                            String[] strDelArtID = msgArt.split(",");


                            if (strDelArtID != null && strDelArtID.length > 0) {
                                for (int i = 0; i < strDelArtID.length; i++) {

                                    if (strDelArtID[i] != null && !strDelArtID[i].equals("")) {

                                        for (int j = 0; j < listItem.size(); j++) {
                                            if (listItem.get(j).getAid() == Integer.parseInt(strDelArtID[i])) {
                                                ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                                // ResaveArtID is read as holding pairs both ways.
                                                // The entry keyed by the id and the entry keyed by
                                                // its mapped value are both removed.
                                                String artId = ResaveArtID.get(arrDeleteArtID.get(i));
                                                ResaveArtID.remove(arrDeleteArtID.get(i));
                                                ResaveArtID.remove(artId);
                                                listItem.remove(j);
                                                iDeleteNum++;
                                            }
                                        }
                                    }
                                }


                            }

                            listItemAdapter.notifyDataSetChanged();


                            Message messagefolder2 = new Message();

                            messagefolder2.arg1 = iDeleteNum;
                            messagefolder2.what = 5;
                            handlershowheadImage.sendMessage(messagefolder2);

                            arrDeleteArtID.clear();

                            ShowTiShi("部分删除失败", 3000, true);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            rlBatchDeleteArticle.setEnabled(false);
                            break;
                        case 1:
                            int iAutoDeleteNum = 0;
                            for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {

                                            // Full success. Removed rows are counted for the
                                            // folder header update.
                                            ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                            if (ResaveArtID != null) {
                                                String artId = ResaveArtID.get(arrDeleteArtID.get(p));
                                                ResaveArtID.remove(arrDeleteArtID.get(p));
                                                ResaveArtID.remove(artId);
                                            }
                                            listItem.remove(j);
                                            iAutoDeleteNum++;
                                        }

                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();

                            if (listItem != null && listItem.size() > 0) {
                                if (txtFolderNoArtShow != null && txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                                    createFalseItemForShowArtTip(false);
                                }
                                showViewPagerHelp(false);
                                RelOffineVirtual.setVisibility(View.VISIBLE);
                                RelFolderOffine.setVisibility(View.VISIBLE);
                            } else {
                                showViewPagerHelp(true);
                                RelOffineVirtual.setVisibility(View.GONE);
                                RelFolderOffine.setVisibility(View.GONE);

                            }
                            Message message = new Message();

                            message.arg1 = iAutoDeleteNum;
                            message.what = 5;
                            handlershowheadImage.sendMessage(message);
                            arrDeleteArtID.clear();
                            ShowTiShi("删除成功", 3000, false);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            // Delete and the other batch buttons go grey because the selection is
                            // now empty.
                            rlBatchDeleteArticle.setEnabled(false);

                            //把其他按钮置灰
                            setBatchDeleteArtChooseState(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                            if (listItem.size() == 0) {
                                //没有数据了，退出编辑状态
                                isEditState = false;
                                cancelList();
                                runnableControlHandle.run();
                            }
                            break;
                        case 3:
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            rlBatchDeleteArticle.setEnabled(true);
                            break;
                        case -3:
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            rlBatchDeleteArticle.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        xDistance = 0;
        yDistance = 0;
        xLast = 0;
        yLast = 0;
        sysNoticeIndex = 0;
        // Shows unread system notices in array order, skipping ids already stored as read.
        sysNoticeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            // Stops once sysNoticeIndex reaches the end of the array.
                            if (sysNoticeArray.length() > 0 && sysNoticeIndex < sysNoticeArray.length()) {
                                JSONObject sysnoticeObj = sysNoticeArray.getJSONObject(sysNoticeIndex);
                                final String msgid = sysnoticeObj.getString("id");
                                // Read notice ids are stored as a run of ",id," pieces. Starting
                                // from "", reading 5 and then 9 gives ",5,,9,". A notice counts as
                                // read when ",id," appears in that string.
                                String sysnotice = sh.ReadItem("sysnotice");
                                if (TextUtils.isEmpty(sysnotice)) {
                                    sysnotice = "";
                                }
                                //如果当前通知已在已读列表中存在，递归遍历下一条
                                if (sysnotice.equals("") || sysnotice.indexOf("," + msgid + ",") == -1) {
                                    String title = URLDecoder.decode(sysnoticeObj.getString("title"));
                                    // Title and content are URL-decoded, and a literal backslash-n
                                    // in the content becomes a line break.
                                    String content = URLDecoder.decode(sysnoticeObj.getString("content")).replace("\\n", "\n");
                                    String link = sysnoticeObj.getString("link");
                                    final String finalSysnotice = sysnotice;
                                    SysNoticeDialog.showNoticeNotifyDialog(getActivity(), title, content, link, "我知道了", -1).setOnGotItListener(new SysNoticeDialog.OnGotItListener() {
                                        @Override
                                        public void onGotIt() {
                                            // The next notice is requested only after the user
                                            // taps got-it. Notices therefore appear one at a time,
                                            // and sysNoticeIndex moves forward once per notice.
                                            sh.WriteItem("sysnotice", finalSysnotice + "," + msgid + ",");
                                            sysNoticeIndex++;
                                            sysNoticeHandler.sendEmptyMessage(1);
                                        }
                                    });
                                } else {
                                    sysNoticeIndex++;
                                    sysNoticeHandler.sendEmptyMessage(1);
                                }
                            }
                            break;
                        case -100:
                        case -1000:
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        noticeIndex = 0;
        // Shows the next alert notice. Each message 1 shows exactly one and moves noticeIndex
        // forward.
        noticeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            if (noticeArray.length() > 0 && noticeIndex < noticeArray.length()) {
                                JSONObject alertmessageObj = noticeArray.getJSONObject(noticeIndex);
                                final String msgid = alertmessageObj.getString("id");
                                String alertTitle = alertmessageObj.getString("alerttitle");
                                JSONObject contentObj = alertmessageObj.getJSONObject("content");
                                final String articleid = contentObj.getString("articleid");
                                String reason = contentObj.getString("reason");
                                if (TextUtils.isEmpty(articleid)) {
                                    notifyDialog = NotifyDialog.showNoticeNotifyDialog(getActivity(), URLDecoder.decode(alertTitle), URLDecoder.decode(reason), "我知道了", -1);
                                } else {
                                    String articletitle = contentObj.getString("articletitle");
                                    notifyDialog = NotifyDialog.showNoticeNotifyDialog(getActivity(), URLDecoder.decode(alertTitle), URLDecoder.decode(articletitle), URLDecoder.decode(reason), "我知道了", -1);
                                    notifyDialog.setOnToArticleListener(new NotifyDialog.OnToArticleListener() {
                                        @Override
                                        public void onclick() {
                                            try {

                                                Intent intent = new Intent();
                                                // Opens the article the notice names, with "-100" as
                                                // the category.
                                                intent.putExtra("art", "mylibrarynotice");
                                                intent.putExtra("artID", articleid);
                                                intent.putExtra("itemid", articleid);
                                                intent.putExtra("cid", "-100");
                                                intent.putExtra("cFrom", "mylibrary");
                                                intent.setClass(MyLibrary.this, Article.class);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                notifyDialog.setOnGotItListener(new NotifyDialog.OnGotItListener() {
                                    @Override
                                    public void onGotIt() {
                                        setalertmessagestatus(msgid);
                                    }
                                });
                                noticeIndex++;
                            }
                            break;
                        case -100:
                        case -1000:
                            notifyDialog.dismiss();
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };
        handlerRefreshDown = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    listItemAdapter.notifyDataSetChanged();
                }
            }

        };
        // msg.obj holds essay counts (essayid, ren, rn, thumbupnum). They are written to the rows
        // and the cache on a worker thread, then the list is redrawn through
        // handlerCallAdapterNotify.
        handlerRefreshEssayListNum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        final JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray.length() > 0) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        EssayCacheController essayCacheController = new EssayCacheController(userID);
                                        int essayid, rn, ren, thumbupnum;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            essayid = jsonArray.getJSONObject(i).getInt("essayid");
                                            ren = jsonArray.getJSONObject(i).getInt("ren");
                                            rn = jsonArray.getJSONObject(i).getInt("rn");
                                            thumbupnum = jsonArray.getJSONObject(i).getInt("thumbupnum");
                                            for (int j = 0; j < listItemMyEssay.size(); j++) {
                                                EssayCacheModel esayModel = listItemMyEssay.get(j);
                                                if (esayModel.getEssayID() == essayid) {
                                                    esayModel.setForwardNum(ren);
                                                    esayModel.setReplyNum(rn);
                                                    esayModel.setThumbUpNum(thumbupnum);
                                                    essayCacheController.updateReplyResaveNum(ren, rn, thumbupnum, essayid);
                                                }
                                            }
                                        }
                                        handlerCallAdapterNotify.sendEmptyMessage(2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // msg.obj holds article counts (Aid, rn, sn and an optional original). Ids are compared as
        // strings, and an empty original leaves the stored one unchanged.
        handlerRefreshArtListNum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        final JSONArray jsonArray = (JSONArray) msg.obj;

                        if (jsonArray.length() > 0) {

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The cache is opened on first use if it is not set yet.
                                        if (cache == null) {
                                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                                        }

                                        String aid, rn, sn, org;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            aid = jsonArray.getJSONObject(i).getString("Aid");
                                            rn = jsonArray.getJSONObject(i).getString("rn");
                                            sn = jsonArray.getJSONObject(i).getString("sn");
                                            if (jsonArray.getJSONObject(i).has("original")) {
                                                org = jsonArray.getJSONObject(i).getString("original");
                                            } else {
                                                org = "";
                                            }

                                            for (int j = 0; j < listItem.size(); j++) {
                                                com.obvetro.client.model.MyArticleModel model = listItem.get(j);
                                                if (String.valueOf(model.getAid()).equals(aid)) {
                                                    model.setReadNum(rn);
                                                    model.setSaverNum(sn);
                                                    cache.UpdateReadNumSaverNumOfMylibrary(aid, rn, sn);
                                                    if (org != null && !org.equals("")) {
                                                        cache.updateOriginalOfMylibrary(aid, org);
                                                        model.setOriginal(org);
                                                    }
                                                }
                                            }
                                        }

                                        handlerCallAdapterNotify.sendEmptyMessage(1);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // msg.obj holds article types (artid, arttype). Rows and the cache are updated, then the
        // list is redrawn.
        handlerRefreshArtType = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    try {
                        final JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray.length() > 0) {

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        if (cache == null) {
                                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                                        }
                                        String artid;
                                        int arttype;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            artid = jsonArray.getJSONObject(i).getString("artid");
                                            arttype = jsonArray.getJSONObject(i).getInt("arttype");

                                            for (int j = 0; j < listItem.size(); j++) {
                                                com.obvetro.client.model.MyArticleModel model = listItem.get(j);
                                                if (String.valueOf(model.getAid()).equals(artid)) {
                                                    model.setArtType(arttype);
                                                    cache.updateArtTypeOfMylibrary(artid, arttype);
                                                }
                                            }
                                        }
                                        if (jsonArray.length() > 0) {
                                            handlerCallAdapterNotify.sendEmptyMessage(1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        };
        // Decides whether to show the update prompt.
        mUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //距上次提示的小时数，-1表示从未提示过
                    long hours = 0;
                    String strDontAlertVersion = sh.ReadItem("VersionDontAlentValue");
                    // The version the user chose not to be alerted about, or -1 if none. Only a
                    // newer server version can prompt.
                    int dontAlertVersion = strDontAlertVersion != null && !strDontAlertVersion.equals("") ? Integer.parseInt(strDontAlertVersion) : -1;
                    if (currentUpdateSvrVersion > dontAlertVersion) {
                        String lastAlertDate = sh.ReadItem("dateValue");
                        if (lastAlertDate != null && !lastAlertDate.equals("")) {
                            try {
                                systemTime = CommClass.sdf.format(new Date()).toString();
                                Date date = CommClass.sdf.parse(lastAlertDate);
                                // Both times go through sdf, so the current time is cut to the
                                // same precision as the stored date. The division truncates to
                                // whole hours: 24h59m counts as 24, which does not pass the ">24"
                                // test below. If parsing fails, hours stays 0 and no prompt is
                                // shown.
                                hours = (CommClass.sdf.parse(systemTime).getTime() - date.getTime()) / 1000 / 3600;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hours = -1;
                        }
                        // Prompts when more than 24 whole hours have passed, or when there was
                        // never a prompt (-1).
                        if (hours > 24 || hours == -1) {
                            int localVersionCode = CommClass.getLocalVersionCode();
                            int sdkInt = Build.VERSION.SDK_INT;
                            // Forced only when local < force <= server and the device SDK is at
                            // least minSystemVersionNo. For example, local 100, force 105, server
                            // 110, SDK 28 and minimum 21 give a forced upgrade. A server version
                            // of 104 would not.
                            boolean isForcedToUpgrade = localVersionCode < forceUpgradeVersionCode
                                    && forceUpgradeVersionCode <= currentUpdateSvrVersion
                                    && sdkInt >= minSystemVersionNo;
                            umanager = new UpdateManager(MyLibrary.this);
                            if (uTitle != null && !uTitle.equals("")) {
                                umanager.updateTitle = uTitle;
                            }
                            if (uMsg != null && !uMsg.equals("")) {
                                umanager.updateMsg = uMsg;
                            }
                            if (isForcedToUpgrade) {
                                umanager.setForcedToUpgrade(true);
                                if (!TextUtils.isEmpty(forceUpgradeContent)) {
                                    // forceUpgradeContent goes after a line break only when a
                                    // message already exists.
                                    if (!TextUtils.isEmpty(umanager.updateMsg)) {
                                        umanager.updateMsg = umanager.updateMsg + "\n";
                                    }
                                    umanager.updateMsg = umanager.updateMsg + forceUpgradeContent;
                                }
                            }
                            if (!TextUtils.isEmpty(updateSubTitle)) {
                                umanager.updateSubTitle = updateSubTitle;
                            }
                            if (!TextUtils.isEmpty(updateVersionNo)) {
                                umanager.updateVersionNo = updateVersionNo;
                            }
                            umanager.apkUrl = uUrl;
                            umanager.checkUpdateInfo(sh, currentUpdateSvrVersion);
                        }
                    }
                }
            }
        };
    }

    /**
     * Reads the static preference flag shared by all instances.
     */
    public static boolean isHasSetPreference() {
        return hasSetPreference;
    }

    public static void setHasSetPreference(boolean hasSetPreference) {
        MyLibrary.hasSetPreference = hasSetPreference;
    }

    /**
     * Returns the static instance, which may be null.
     */
    public static MyLibrary getCurrInstance() {
        return currMyLibrary;
    }

}
