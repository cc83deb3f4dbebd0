package com.obvetro.client.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.ReceiveCouponUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.util.UpgradeDownloadArticleUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import com.obvetro.client.widget.emoji.EmojiLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase{
    static MyLibrary currMyLibrary;
    public HashMap<String,String> EditArticleTit;//编辑文章时ID-标题对
    private RelativeLayout RelFolderOffine;
    private RelativeLayout RelOffineVirtual;
    RelativeLayout Relat_WriteArticle;
    RelativeLayout Relat_WriteEssay;
    public String SelectCategoryID;
    public String SelectCategoryName;
    private  String SyncMaxItemID;//向下同步时，上传的最大文章ID值
    private  String SyncMinItemID;//向上同步时，上传的最小文章ID值
    private String SyncTitle;
    Animation anim;
    public  ArrayList<String> arrDeleteArtID;//记录选中要删除的文章ID
    public ArrayList<String> arrayDelete;
    public ArrayList<String> arrayDown;//批量下载时，用来记录文章ID
    Button btnClose;
    private ImageView  btnDown;
    private ImageView  btnHistory;
    private Button btnJump;
    private ImageView btnMoreHelp;
    Button btnOpen;
    private Button btnPop;
    private ImageView  btnPreference;
    private  Button btnSaveArt;
    private  Button btnSaveEssay;
    private Button btnSend;
    private Button btnSendEmoji;
    private Button btnTryRefresh;
    private TextView btn_Edit;
    ImageButton btn_Library;
    ImageButton btn_Main;
    ImageButton btn_More;
    ImageButton btn_Search;
    AutoAlphaImageButton btn_SearchMylib;
    ImageButton btn_circle;
    AutoAlphaImageButton btn_help;
    AutoAlphaImageButton btn_message;
    private CacheArtContentController cacheArtContentController;
    ChoiceDialog choiceDialogForceExit;
    private int chstatus;
    private String cid;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;
    private  String downloadURL;//向下加载下页URL
    private EditText editTextReply;//回复文本框
    private EmojiLayout emojiLayout;
    private FollowEventController followEventController;
    private View footerView;
    public TextView footertxtloading;
    RelativeLayout frameNotify;
    private View headerView;
    private View headerViewFolder;
    private RelativeLayout headerViewHelp;
    ImageView imageUserHead;
    ImageView  imageuser_bg;
    private ImageView imgBatchDeleteArticle;
    private ImageView imgBatchMoveArticle;
    private ImageView imgDownloadArticle;
    private ImageView imgExit;
    private ImageView  imgFeedBack;
    private ImageView imgFloder;
    private ImageView imgFloderVirtual;
    private ImageView imgGender;
    private ImageView imgMoreMenuTop;
    ImageView imgNoNetWorkTip;
    ImageView imgNoNetWorkTip_1;
    private ImageView imgPermissionManager;
    private ImageView imgRedPoint;
    private ImageButton imgReturnTop;
    private ImageView imgTryRefresh;
    ImageView imgWriteMenuTop;
    private String initloadURL;
    private boolean isDraging;//是否用户拉取刷新
    private int isread;
    private MyArticleModel itemContent;
    private String itemdataID;
    private String itemdataName;
    private ImageView ivActivityData;
    private ImageView ivCloseSaveart;
    private ImageView ivCloseSaveessay;
    private ImageView ivFolderBookTypeDirect;
    private ImageView ivFolderBookTypeDirectVirtual;
    private ImageView ivFolderHeader;
    private ImageView ivFolderHeaderVirtual;
    private ImageView ivMyWallet;
    private ImageView ivRedBag;
    private JSONObject jsonObject;
    private RelativeLayout layoutActivityData;
    private RelativeLayout layoutExit;
    private RelativeLayout layoutFans;
    private RelativeLayout layoutFeedBack;
    private RelativeLayout layoutFolder;
    private RelativeLayout layoutFolderVirtual;
    private RelativeLayout layoutFolderVirtualTop;
    private RelativeLayout layoutFollow;
    private RelativeLayout layoutHeadFolderInner;
    private RelativeLayout layoutInput;
    private RelativeLayout layoutMoreMenu;
    private LinearLayout  layoutMoreMenuSub;
    private RelativeLayout layoutMyDownload;
    private RelativeLayout layoutMyWallet;
    LinearLayout layoutNoNetWorkTip;
    LinearLayout layoutNoNetWorkTip_1;
    private RelativeLayout layoutPersonalBackground;
    private RelativeLayout layoutPreference;
    private RelativeLayout layoutReadHistory;
    private RelativeLayout layoutRelRefresh;
    private RelativeLayout layoutReplyAll;
    RelativeLayout layoutReturnTop;
    RelativeLayout layoutTabBottomMylib;
    private RelativeLayout layoutUsingHelp;
    private RelativeLayout layoutVisit;
    RelativeLayout layoutWriteMenu;
    RelativeLayout layoutWriteMenuSub;
    RelativeLayout layout_delete;
    RelativeLayout layout_delete_1;
    LinearLayout layout_line_button;
    RelativeLayout layout_line_delete;
    LinearLayout layout_redTip;
    LinearLayout layout_redTip_1;
    LinearLayout layout_redTip_content;
    LinearLayout layout_redTip_content_1;
    public RelativeLayout layout_rel_bottbar;
    private ListView list;
    String showLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception thrown during setup is printed and the remaining setup steps are skipped.
        try{
            super.onCreate(savedInstanceState);
            currMyLibrary = this;
            Intent Intent = getIntent();
            setContentView(R.layout.mylibrary);
            // Registering early means events can arrive while the views below are still
            // unassigned.
            EventBus.getDefault().register(this);

            MLog.d("startorder", "馆藏页oncreate");

            strFromNotification = Intent.getStringExtra("FromNotification");
            strFromNotifyWebCut = Intent.getStringExtra("FromNotifyWebCut");
            // cid "-100" is the value passed to DownLoadArticleToMyLibrary when a batch download
            // starts.
            cid="-100";

            // The key is written only when missing or empty. Any existing value is kept.
            if (sh.ReadItem("SyncMyFoldering_" + userID) ==null || sh.ReadItem("SyncMyFoldering_" + userID).toString().equals("")){
                sh.WriteItem("SyncMyFoldering_" + userID,"true");
            }

            MobclickAgentPageNmae ="MyLibrary";
            currentPage = "mylibrary";//默认进入我的文章
            // A null mode is treated as day and stored as "0", so later IsNightMode.equals calls
            // have a value to compare.
            if(IsNightMode == null || IsNightMode.equals("0")){
                footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
                headerView = LayoutInflater.from(this).inflate(R.layout.mylibraryheadnew, list, false);
                IsNightMode = "0";
            }else if(IsNightMode.equals("1")){
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
                headerView = LayoutInflater.from(this).inflate(R.layout.mylibraryheadnew, list, false);
            }


            txtLoginTip = (TextView) headerView.findViewById(R.id.txtLoginTip);
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
            myMessageController = new MyMessageController();
            notifyController = new NotifyController();
            userInfoController = new UserInfoController();
            listHashMapIDS = new HashMap<>();
            listArrayItemID = new ArrayList<>();
            arrDeleteArtID = new ArrayList<String>();
            listItem = new ArrayList<>();//文章数据集合
            listItemTempe = new ArrayList<>();//文章数据集合
            arrayDelete = new ArrayList<String>();
            arrayDown= new ArrayList<String>();//下载列表ID数据集合

            EditArticleTit=new HashMap<String,String>();//编辑文章时ID-标题对
            cacheArtContentController = new CacheArtContentController();
            tableName = "CacheMyLibrary";//数据库表名
            itemdataName = "NAItem";
            itemdataID = "Aid";
            // dnPage is the page size, 20 items, used in every "dn=" of the library and folder
            // requests.
            dnPage = "20";
            sh.WriteItem("mylibraryliststatus", "1");
            MLog.i("testid", "MyLibrary:" + getTaskId());

            // ot=0 pairs with the largest known ID and ot=1 with the smallest; compare the two
            // sync URL builders below. Example with MaxItemID "1500" and dnPage "20":
            // "...&op=syncArt&aid=1500&ot=0&dn=20".
            initloadURL="/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;

            // Builds one MyArticleModel from the fields jsonObject, SyncTitle, isread, olstatus,
            // chstatus and the others. The caller must set those fields before run(). The model is
            // left in itemContent and is not added to any list here.
            runnable=new Runnable() {
                public void run() {
                    // If parsing throws before the constructor finishes, itemContent keeps the
                    // model from the previous run. If it throws later, the new model is only
                    // partly filled.
                    try {


                        String IsNowDeleteArt="0";
                        // Aid is compared as a string because arrDeleteArtID holds strings. An
                        // item already ticked for deletion is rebuilt with IsNowDeleteArt "1", so
                        // it stays ticked.
                        if(arrDeleteArtID.contains(Integer.toString(jsonObject.getInt("Aid"))))
                            IsNowDeleteArt="1";

                        // The creator ID is taken from "UID" first and "Uid" second. With neither
                        // key present it stays "".
                        String screateid = "";
                        if (jsonObject.has("UID"))
                            screateid = jsonObject.getString("UID");
                        else if (jsonObject.has("Uid"))
                            screateid = jsonObject.getString("Uid");

                        itemContent = new MyArticleModel(
                                SyncTitle,//文章标题
                                jsonObject.getString("UName"),//作者名称
                                jsonObject.getString("SD"),
                                jsonObject.getInt("Aid"),
                                isread,
                                IsNightMode,
                                isEditState,
                                IsNowDeleteArt,
                                artCategoryID,
                                olstatus,
                                chstatus,
                                strPermission,
                                screateid);

                        if(jsonObject.has("ReadNum"))
                            itemContent.setReadNum(jsonObject.getString("ReadNum"));
                        if(jsonObject.has("SaverNum"))
                            itemContent.setSaverNum(jsonObject.getString("SaverNum"));
                        String Source="";
                        if(jsonObject.has("Source")){
                            itemContent.setSource(jsonObject.getString("Source"));
                            Source=jsonObject.getString("Source");
                        }
                        // Lower-case "source" is used only when it is non-empty and upper-case
                        // "Source" was missing or empty. A non-empty "Source" always wins.
                        if(jsonObject.has("source")&&!jsonObject.getString("source").equals("")&&Source.equals("")){//这里做下补漏，因为上层系统没有同步Source字段因为标题为Source；
                            itemContent.setSource(jsonObject.getString("source"));
                        }
                        if(jsonObject.has("Original"))
                            itemContent.setOriginal(jsonObject.getString("Original"));
                        if(jsonObject.has("arttype"))
                            itemContent.setArtType(jsonObject.getInt("arttype"));
                        itemContent.SetIsShowUploadImg(bIsShowUploadImage);

                        // ShowDown is true only while the title is visible and reads exactly
                        // "选择需要下载的文章", the download-selection mode. This has its own try, so a
                        // failure here does not discard the model built above.
                        try {
                            if(tit_text != null && tit_text.getVisibility()==View.VISIBLE && tit_text.getText().toString().equals("选择需要下载的文章")){
                                itemContent.setShowDown(true);
                            }else{
                                itemContent.setShowDown(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            runnableSyncDownloadURL=new Runnable() {
                public void run() {
                    // This read SyncMaxItemID when run, so set it before calling. The page size
                    // here is iBufferSize, not dnPage.
                    downloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + SyncMaxItemID + "&ot=0&dn=" + iBufferSize;
                }
            };

            runnableSyncUploadURL=new Runnable() {
                public void run() {
                    // This reads SyncMinItemID and SyncdnPage when run. ot=1 asks from the
                    // smallest ID.
                    syncUploadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + SyncMinItemID + "&ot=1&dn=" + SyncdnPage;
                }
            };

            // Applies pending deletes and per-item flags to listItem, then updates the empty or
            // non-empty UI. It must run where views can be touched.
            runnabaleIsRead=new Runnable() {
                public void run() {
                          try {
                              if (arrayDelete.size() > 0) {
                                  for (int i = 0; i < arrayDelete.size(); i++) {
                                      // A non-numeric ID in arrayDelete throws here. That aborts
                                      // the whole pass, including the flag updates below.
                                      int intID = Integer.parseInt(arrayDelete.get(i));
                                      for (int j = 0; j < listItem.size(); j++) {
                                          MyArticleModel modelTemp = listItem.get(j);
                                          if (intID == modelTemp.getAid()) {
                                              // Only the first article with a matching Aid is
                                              // removed for each ID. The break also stops the loop
                                              // before it walks the shifted indexes.
                                              listItem.remove(modelTemp);
                                              break;
                                          }
                                      }
                                  }
                              }
                              for (int i = 0; i < listItem.size(); i++) {
                                  MyArticleModel modelTemp2 = listItem.get(i);
                                  MLog.i("runnabaleIsRead", "IsNightMode:" + IsNightMode);
                                  modelTemp2.SetIsNightMode(IsNightMode);

                                  // Read-state and edited titles are keyed by the Aid as a string.
                                  // Example: Aid 42 matches "42".
                                  if (arrayIsread.contains(Integer.toString(modelTemp2.getAid()))) {
                                      modelTemp2.setIsread(1);
                                  }
                                  if (EditArticleTit.containsKey(Integer.toString(modelTemp2.getAid()))) {
                                      modelTemp2.SetTit(EditArticleTit.get(Integer.toString(modelTemp2.getAid())));
                                  }
                                  // The upload icon is only ever switched on here. An item already
                                  // showing it keeps it even when the op log count drops to 0.
                                  if (cache.getArtStatusOfClientUserOpLog(Integer.toString(modelTemp2.getAid())) > 0) {
                                      modelTemp2.SetIsShowUploadImg(true);
                                  }
                              }
                              // Each edited title is applied in one pass and then dropped, so a
                              // later refresh shows the title the list already holds.
                              EditArticleTit.clear();
                              if (listItem.size() == 0) {
                                  MLog.d("MSG", "16");
                                  // With no articles, help is shown and pulling is disabled only
                                  // on the "mylibrary" page. runnableControlHandle runs either
                                  // way.
                                  if (currentPage.equals("mylibrary")) {
                                      showViewPagerHelp(true);
                                      mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                  }
                                  runnableControlHandle.run();
                                  RelOffineVirtual.setVisibility(View.GONE);
                                  RelFolderOffine.setVisibility(View.GONE);
                              } else {
                                  RelOffineVirtual.setVisibility(View.VISIBLE);
                                  RelFolderOffine.setVisibility(View.VISIBLE);
                              }
                              if (listItemAdapterEssay != null) {
                                  listItemAdapterEssay.notifyDataSetChanged();
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }
                }
            };

            // Runs when a list comes back empty: the manage button is hidden first, then guests
            // ("0") stop. Other users get the article tip, or in a real folder the tip with its
            // flag set, pull-down refresh, and a cache check.
            runnableControlHandle=new Runnable() {
                public void run() {
                    try {

                        layout_rel_manage.setVisibility(View.GONE);
                        MLog.d("cgahx1", "数据0条，隐藏管理");

                        if (userID.equals("0"))
                            return;//如果是游客直接退出

                        if (currentPage.equals("mylibrary")) {
                            createFalseItemForShowArtTip(false);
                        } else if (!CategoryID.equals("-100")) {
                            createFalseItemForShowArtTip(true);
                            showViewPagerHelp(false);
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            cache.IsHaveDataOfCacheMylibray();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            // Restores the UI after loading. Adapter type 1 checks listItem and type 2 checks
            // listItemMyEssay. An empty list disables pulling and shows help; a non-empty one
            // shows the manage button.
            runnableShowTips=new Runnable() {
                @Override
                public void run() {
                    try {
                        showViewPagerHelp(false);
                        MLog.d("cgashx", "runnableShowTips");
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        setButtonEnable(true);
                        WriteShowMylibraryMenuValue(false);

                        // isMyDownToMylibray is a one-shot flag, cleared after its tip value is
                        // written once.
                        if(isMyDownToMylibray) {
                            WriteShowDownLoadTipValue(false);
                            isMyDownToMylibray = false;
                        }

                        if(currentAdapterType == 1){
                            if (listItem.size()==0){
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                showViewPagerHelp(true);
                            }else{
                                layout_rel_manage.setVisibility(View.VISIBLE);
                                showViewPagerHelp(false);
                            }
                        }else if(currentAdapterType == 2){
                            if(listItemMyEssay.size()!= 0){
                                //判断是否包含无随笔提示项
                                boolean isContant = false;
                                for(int i=0;i<listItemMyEssay.size();i++){
                                    // The whole list is scanned for the tip row. If it is found
                                    // anywhere, manage stays hidden even when real essays are
                                    // present.
                                    if(((EssayCacheModel) listItemMyEssay.get(i)).getEssayID() == -888888888)
                                        isContant = true;
                                }
                                if(isContant)
                                    layout_rel_manage.setVisibility(View.GONE);
                                else
                                    layout_rel_manage.setVisibility(View.VISIBLE);
                                showViewPagerHelp(false);
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                showViewPagerHelp(true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };



            initUI();

            syncMyFolderUtil=new SyncMyFolderUtil();
            headerViewFolder = LayoutInflater.from(this).inflate(R.layout.mylibraryheadfolder, list ,false);
            llTab = (LinearLayout)headerViewFolder.findViewById(R.id.ll_tab);
            tvTabArt = (TextView) headerViewFolder.findViewById(R.id.tv_tab_art);
            tvTabEssay = (TextView) headerViewFolder.findViewById(R.id.tv_tab_essay);
            tvTabFollow = (TextView) headerViewFolder.findViewById(R.id.tv_tab_follow);
            txtMyFollowNum = (TextView) headerViewFolder.findViewById(R.id.txt_MyFollowNum);
            tvTabBook = (TextView) headerViewFolder.findViewById(R.id.tv_tab_book);
            vDividerHeader = headerViewFolder.findViewById(R.id.v_divider_header);
            llNoData = (LinearLayout) headerViewFolder.findViewById(R.id.ll_no_data);
            //设置图书列表的Layout根据屏幕高度而变化
            llNoData.getLayoutParams().height = getNoEssayTipHeight();
            rlContainerHeaderFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_container_header_folder);

            btnJump = (Button) headerViewFolder.findViewById(R.id.btn_jump);
            btnJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button label decides the target: "去看看" opens the book store and closes
                    // this page, and any other label opens purchase history.
                    if ("去看看".equals(btnJump.getText().toString())) {
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, BookStoreActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        MobclickAgent.onEvent(getApplicationContext(),"click_tabbar_circle");
                        ClosePage();
                    }else{
                        Intent intent = new Intent(getActivity(),PurchaseHistoryActivity.class);
                        startActivity(intent);
                    }
                }
            });

            rlRecyclerView = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_recyclerView);
            recyclerView = (RecyclerView) headerViewFolder.findViewById(R.id.recyclerView);

            layoutRelRefresh = (RelativeLayout) headerViewFolder.findViewById(R.id.layout_rel_refresh);
            layoutRelRefresh.getLayoutParams().height = getNoEssayTipHeight();

            btnTryRefresh = (Button) headerViewFolder.findViewById(R.id.btn_tryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing offline. The refresh layout is hidden before reloading,
                    // so a failed load can show it again.
                    if(!NetworkManager.isConnection())
                        return;
                    layoutRelRefresh.setVisibility(View.GONE);
                    initBookListData();
                }
            });

            txtTryRefresh = (TextView) headerViewFolder.findViewById(R.id.txt_tryRefresh);
            imgTryRefresh = (ImageView) headerViewFolder.findViewById(R.id.img_tryRefresh);

            promptDialogDelete = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {

                public void onConfirmClick() {
                    try {
                        layout_rel_txt_deleteTip.setVisibility(View.GONE);
                        // Guests (userID "0") delete only on the device. There is no server call
                        // and no network check on this path.
                        if (userID != null && userID.equals("0")) {
                            Message message = new Message();
                            // Worked example of the ID string: arrDeleteArtID [12, 34] prints as
                            // "[12, 34]"; removing spaces and "[" and turning "]" into "," gives
                            // "12,34,", and the substring drops the last character to give
                            // "12,34". An empty selection prints as "[]", becomes ",", and ends as
                            // "".
                            String strArtIDs = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", ",");
                            strArtIDs = strArtIDs.substring(0, strArtIDs.length() - 1);

                            // In guest mode a long-press delete ignores the batch string and
                            // deletes only iArtID with message 5. A batch delete keeps the joined
                            // IDs and sends message 1.
                            if(opTypeMyLibrary.equals("deletelong")) {
                                strArtIDs = Integer.toString(iArtID);
                                message.what = 5;
                            }else {
                                message.what = 1;
                            }
                            //删除缓存文章的文字内容 和 文章的网络请求事物记录
                            deleteArtFromDBAndCache(strArtIDs);


                            strArtsToDeleteMySingleDownload=strArtIDs;
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                    //删除本地图片缓存记录
                                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);
                                    //删除阅读历史表中无用记录
                                    deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);
                                }
                            });

                            //在handle里面刷新folder
                            opTypeTree = "move";
                            handlerTreeEditRefresh.sendEmptyMessage(2);
                            handlerDelete.sendMessage(message);
                        } else {
                            if (opTypeMyLibrary.equals("delete")) {
                                // While "MyLibraryDeleteStatus" reads "1", row clicks in edit mode
                                // are ignored by the item click listener, so the selection cannot
                                // change during a delete.
                                sh.WriteItem("MyLibraryDeleteStatus", "1");
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                // Batch delete is disabled before the request starts, so a second
                                // tap cannot send the same IDs twice.
                                rlBatchDeleteArticle.setEnabled(false);
                                if (NetworkManager.isConnection()) {
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {

                                            Message message = new Message();
                                            String data = "-2000";
                                            try {
                                                MLog.i("btn_confirm_pop", "delete开始删除...");
                                                URLEncoder.encode(UserCodeValue);
                                                // The ID string is rebuilt on the pool thread from
                                                // arrDeleteArtID, so it reflects the selection at
                                                // the moment the task runs. Example: [5, 9] gives
                                                // "5,9".
                                                String strArtIDs = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", ",");
                                                strArtIDs = strArtIDs.substring(0, strArtIDs.length() - 1);
                                                // The server reply decides the handler message.
                                                // Status 1 sends 1 with successArtID. Status -2
                                                // sends 2 with the trimmed successArtID. Status -3
                                                // sends -3 with the URL-decoded "message" text. Any
                                                // other status, the "-2000" reply, or any exception
                                                // sends 3.
                                                data = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + strArtIDs, true);
                                                if (!data.equals("-2000")) {
                                                    JSONObject jsObjDatas = new JSONObject(data);
                                                    int status = jsObjDatas.getInt("status");
                                                    String successArtID = jsObjDatas.getString("successArtID");
                                                    if (status == 1) {
                                                        message.what = 1;
                                                        message.obj = successArtID;

                                                        //删除离线内容：文章
                                                        deleteArtFromDBAndCache(strArtIDs);
                                                        strArtsToDeleteMySingleDownload=strArtIDs;
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                                                deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除本地图片缓存记录
                                                                deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                                            }
                                                        });

                                                        //在handle里面刷新folder
                                                        opTypeTree = "move";
                                                        handlerTreeEditRefresh.sendEmptyMessage(2);
                                                    } else if (status == -2) {
                                                        // successArtID can end with a comma. Example:
                                                        // "12,34," becomes "12,34". An empty result skips
                                                        // the local clean-up but still sends message 2.
                                                        if (successArtID.endsWith(","))
                                                            successArtID = successArtID.substring(0, successArtID.length() - 1);
                                                        if (!successArtID.equals("")) {
                                                            deleteArtFromDBAndCache(strArtIDs);
                                                            strArtsToDeleteMySingleDownload=successArtID;
                                                            MyApplication.executeInThreadPool(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                                                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除本地图片缓存记录
                                                                    deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                                                }
                                                            });
                                                        }
                                                        message.what = 2;
                                                        message.obj = successArtID;

                                                        opTypeTree = "move";
                                                        // Only the partial-success branch resets
                                                        // "MyLibraryDeleteStatus" to "0" here. Every other
                                                        // outcome leaves the value written before the
                                                        // request.
                                                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                                                        //在handle里面刷新folder
                                                        handlerTreeEditRefresh.sendEmptyMessage(2);
                                                    } else if (status == -3) {
                                                        message.obj = URLDecoder.decode(jsObjDatas.getString("message"));
                                                        message.what = -3;
                                                    } else
                                                        message.what = 3;
                                                } else
                                                    message.what = 3;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                message.what = 3;
                                            } finally {
                                                MLog.i("btn_confirm_pop", "delete开始结束");
                                                handlerDelete.sendMessage(message);
                                            }
                                        }
                                    });
                                } else
                                    handlerDelete.sendEmptyMessage(3);
                            } else if (opTypeMyLibrary.equals("deletefolder")) {
                                // "deletefolder" only switches opTypeTree and shows the loading
                                // layer here. The actual folder removal is driven from wherever
                                // opTypeTree is read.
                                opTypeTree = "delete";
                                if (layout_rel_loading != null)
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                            } else if (opTypeMyLibrary.equals("deletedown")) {
                                // Writing "deletedowncache" makes later batch deletes in offline
                                // reading skip the delete tip, so the tip appears only before the
                                // first such delete.
                                sh.WriteItem("deletedowncache", "deletedowncache");
                                rlBatchDeleteArticle.setEnabled(false);
                                sh.WriteItem("MyLibraryDeleteStatus", "1");
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeleteMyDownCache();//删除下载
                                    }
                                });
                            } else if(opTypeMyLibrary.equals("deletelong")){
                                // A zero or negative ID belongs to an article the item click
                                // handler describes as still uploading or not yet on the server.
                                // It is removed from local storage only, with no request, and goes
                                // straight to message 5.
                                if(iArtID < 0){
                                    deleteArtFromDBAndCache(Integer.toString(iArtID));//删除缓存文章的文字内容 和 文章的网络请求事物记录
                                    strArtsToDeleteMySingleDownload = String.valueOf(iArtID);
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                            deleteArtFromCrawLingFinish(String.valueOf(iArtID));//删除本地图片缓存记录
                                            deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                        }
                                    });

                                    Message message = new Message();
                                    message.what =5;

                                    opTypeTree = "move";
                                    handlerTreeEditRefresh.sendEmptyMessage(2);
                                    handlerDelete.sendMessage(message);
                                }else{
                                    if (NetworkManager.isConnection()) {
                                        sh.WriteItem("MyLibraryDeleteStatus", "1");
                                        if (layout_rel_loading != null) {
                                            layout_rel_loading.setVisibility(View.VISIBLE);
                                        }
                                        MyApplication.executeInThreadPool(new Runnable() {
                                            @Override
                                            public void run() {

                                                Message message = new Message();
                                                String data = "-2000";
                                                try {
                                                    MLog.i("btn_confirm_pop", "delete开始删除...");
                                                    // Single-article delete from a long press. On status
                                                    // 1 it sends message 5 and clears local copies of
                                                    // iArtID. Status -3 carries the server text, and
                                                    // everything else sends 3.
                                                    data = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + iArtID, true);
                                                    if (!data.equals("-2000")) {
                                                        JSONObject jsObjDatas = new JSONObject(data);
                                                        int status = jsObjDatas.getInt("status");
                                                        String successArtID = jsObjDatas.getString("successArtID");
                                                        if (status == 1) {
                                                            message.what = 5;
                                                            message.obj = successArtID;

                                                            //删除缓存文章的文字内容 和 文章的网络请求事物记录
                                                            deleteArtFromDBAndCache(Integer.toString(iArtID));
                                                            strArtsToDeleteMySingleDownload = String.valueOf(iArtID);

                                                            MyApplication.executeInThreadPool(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                                                    deleteArtFromCrawLingFinish(String.valueOf(iArtID));//删除本地图片缓存记录
                                                                    deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                                                }
                                                            });

                                                            //在handle里面刷新folder
                                                            opTypeTree = "move";
                                                            handlerTreeEditRefresh.sendEmptyMessage(2);
                                                        } else if (status == -3) {
                                                            message.what = -3;
                                                            message.obj = URLDecoder.decode(jsObjDatas.getString("message"));
                                                        } else
                                                            message.what = 3;
                                                    } else
                                                        message.what = 3;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    message.what = 3;
                                                } finally {
                                                    MLog.i("btn_confirm_pop", "delete开始结束");
                                                    handlerDelete.sendMessage(message);
                                                }
                                            }
                                        });
                                    } else
                                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelClick() {
                    layout_rel_txt_deleteTip.setVisibility(View.GONE);
                }

                @Override
                public void onPop1Click() {

                }
            });


            txtUsername = (TextView)headerView.findViewById(R.id.txtUsername);
            txtSignature = (TextView)headerView.findViewById(R.id.txtSignature);
            txtInterest = (TextView)headerView.findViewById(R.id.txtInterest);
            txtChooseBgTip = (TextView)headerView.findViewById(R.id.txtChooseBgTip);
            imgGender = (ImageView)headerView.findViewById(R.id.imgGender);
            layout_rel_imageDegreebg = (LinearLayout)headerView.findViewById(R.id.layout_rel_imageDegreebg);

            Relat_WriteArticle = (RelativeLayout) findViewById(R.id.Relat_WriteArticle);
            layoutWriteMenu = (RelativeLayout) findViewById(R.id.layoutWriteMenu);
            layoutPersonalBackground = (RelativeLayout) headerView.findViewById(R.id.layoutPersonalBackground);

            Relat_WriteEssay = (RelativeLayout) findViewById(R.id.Relat_WriteEssay);


            imgDegrees[0] = (ImageView) headerView.findViewById(R.id.imgDegree0);
            imgDegrees[1] = (ImageView) headerView.findViewById(R.id.imgDegree1);
            imgDegrees[2] = (ImageView) headerView.findViewById(R.id.imgDegree2);
            imgDegrees[3] = (ImageView) headerView.findViewById(R.id.imgDegree3);
            imgDegrees[4] = (ImageView) headerView.findViewById(R.id.imgDegree4);
            btnMoreHelp = (ImageView)findViewById(R.id.btnMoreHelp);

            layoutPersonalBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The background picker opens only for a signed-in user, not when userID is
                    // empty or "0".
                    if(userID!=null && !userID.equals("")&&!userID.equals("0")){
                    Intent intent = new Intent(MyLibrary.this, ChooseBackgroundSource.class);
                    intent.putExtra("type","mylibrary_bg");
                    startActivity(intent);
                    }
                }
            });
            txt_deleteTip = (TextView) findViewById(R.id.txt_deleteTip);
            layout_rel_txt_deleteTip = (RelativeLayout) findViewById(R.id.layout_rel_txt_deleteTip);
            frameNotify = (RelativeLayout) findViewById(R.id.frameNotify);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_help = (RelativeLayout) findViewById(R.id.layout_rel_help);
            layout_rel_search = (RelativeLayout) findViewById(R.id.layout_rel_search);
            layout_rel_message = (RelativeLayout) findViewById(R.id.layout_rel_message);
            layout_rel_manage = (RelativeLayout) findViewById(R.id.layout_rel_manage);

            relativelaytou_search_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
            relativelaytou_setting_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
            relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);
            btn_circle = (ImageButton) findViewById(R.id.btn_circle);
            textview_circle = (TextView) findViewById(R.id.textview_circle);

            rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);

            btnOpen = (Button)findViewById(R.id.btnOpen);
            btnClose = (Button)findViewById(R.id.btnClose);

            layoutFolderVirtualTop = (RelativeLayout) findViewById(R.id.layoutFolderVirtualTop);
            layoutFolderVirtual = (RelativeLayout) findViewById(R.id.layoutFolderVirtual);
            imgFloderVirtual = (ImageView) findViewById(R.id.imgFloderVirtual);
            rlFolderBookTypeVirtual = (RelativeLayout) findViewById(R.id.rl_folder_book_type_virtual);
            tvFolderBookTypeVirtual = (TextView) findViewById(R.id.tv_folder_book_type_virtual);
            ivFolderBookTypeDirectVirtual = (ImageView) findViewById(R.id.iv_folder_book_type_direct_virtual);

            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
            mPullRefreshListView.setShowTopLoadingView(false);
            list = mPullRefreshListView.getRefreshableView();
            myprogressbar = (ProgressBar) findViewById(R.id.myprogressbar);
            layout_uploaddata = (RelativeLayout) findViewById(R.id.layout_uploaddata);


            btn_Search=(ImageButton)findViewById(R.id.btn_search);
            btn_Main=(ImageButton)findViewById(R.id.btn_main);
            btn_More=(ImageButton)findViewById(R.id.btn_more);
            btn_Library=(ImageButton)findViewById(R.id.btn_library);

            btn_SearchMylib= (AutoAlphaImageButton) findViewById(R.id.btn_SearchMylib);
            btn_message= (AutoAlphaImageButton) findViewById(R.id.btn_message);
            btn_help= (AutoAlphaImageButton) findViewById(R.id.btn_help);

            layout_rel_userinfo = (RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo);
            imageUserHead = (ImageView)headerView.findViewById(R.id.imageuser);
            txtFans = (TextView)headerView.findViewById(R.id.txtFans);
            txtFollowNum = (TextView)headerView.findViewById(R.id.txtFollowNum);
            txtVisit = (TextView)headerView.findViewById(R.id.txtVisit);

            txtVisitTit = (TextView)headerView.findViewById(R.id.txtVisitTit);
            txtFansTit = (TextView)headerView.findViewById(R.id.txtFansTit);
            txtFollowTit = (TextView)headerView.findViewById(R.id.txtFollowTit);
            layoutFans = (RelativeLayout)headerView.findViewById(R.id.layoutFans);
            layoutMyWallet = (RelativeLayout) findViewById(R.id.layout_my_wallet);
            ivMyWallet = (ImageView) findViewById(R.id.iv_my_wallet);
            tvMyWallet = (TextView) findViewById(R.id.tv_my_wallet);

            //原创收益
            layoutActivityData = (RelativeLayout)findViewById(R.id.layout_activity_data);
            ivActivityData = (ImageView)findViewById(R.id.iv_activity_data);
            tvActivityData = (TextView)findViewById(R.id.tv_activity_data);

            layoutMyWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, MyWalletActivity.class);
                    startActivity(intent);
                }
            });
            layoutActivityData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, OriginalIncomeActivity.class);
                    startActivity(intent);
                }
            });

            layoutVisit = (RelativeLayout)headerView.findViewById(R.id.layoutVisit);
            layoutFollow = (RelativeLayout)headerView.findViewById(R.id.layoutFollow);
            imageuser_bg = (ImageView)headerView.findViewById(R.id.imageuser_bg);
            viewNightMode = (TextView)headerView.findViewById(R.id.viewNightMode);
            layoutNoNetWorkTip = (LinearLayout)headerView.findViewById(R.id.layoutNoNetWorkTip);
            layout_redTip = (LinearLayout)headerView.findViewById(R.id.layout_redTip);
            layout_redTip_content = (LinearLayout)headerView.findViewById(R.id.layout_redTip_content);

            tv_toValidate = (TextView)headerView.findViewById(R.id.tv_toValidate);
            txtNoNetWorkTip = (TextView)headerView.findViewById(R.id.txtNoNetWorkTip);
            imgNoNetWorkTip = (ImageView)headerView.findViewById(R.id.imgNoNetWorkTip);
            layout_delete = (RelativeLayout)headerView.findViewById(R.id.layout_delete);
            layoutNoNetWorkTip_1 = (LinearLayout)findViewById(R.id.layoutNoNetWorkTip);
            layout_redTip_1 = (LinearLayout)findViewById(R.id.layout_redTip);
            layout_redTip_content_1 = (LinearLayout)findViewById(R.id.layout_redTip_content);
            tv_toValidate_1 = (TextView)findViewById(R.id.tv_toValidate);
            txtNoNetWorkTip_1 = (TextView)findViewById(R.id.txtNoNetWorkTip);
            imgNoNetWorkTip_1 = (ImageView)findViewById(R.id.imgNoNetWorkTip);
            layout_delete_1 = (RelativeLayout)findViewById(R.id.layout_delete);

            txt_writeCancel = (TextView)findViewById(R.id.txt_writeCancel);

            txtContent = (TextView)findViewById(R.id.txtContent);



            btn_Edit=(TextView)findViewById(R.id.btn_edit);

            rlBatchDeleteArticle  = (RelativeLayout)findViewById(R.id.rlBatchDeleteArticle);
            imgBatchDeleteArticle= (ImageView)findViewById(R.id.imgBatchDeleteArticle);
            txtBatchDeleteArticle= (TextView)findViewById(R.id.txtBatchDeleteArticle);
            rlPermissionManager  = (RelativeLayout)findViewById(R.id.rlPermissionManager);
            imgPermissionManager= (ImageView)findViewById(R.id.imgPermissionManager);
            txtPermissionManager= (TextView)findViewById(R.id.txtPermissionManager);

            rlBatchMoveArticle  = (RelativeLayout)findViewById(R.id.rlBatchMoveArticle);
            imgBatchMoveArticle = (ImageView)findViewById(R.id.imgBatchMoveArticle);
            txtBatchMoveArticle= (TextView)findViewById(R.id.txtBatchMoveArticle);
            rlDownloadArticle = (RelativeLayout)findViewById(R.id.rlDownloadArticle);
            imgDownloadArticle= (ImageView)findViewById(R.id.imgDownloadArticle);
            txtDownloadArticle = (TextView)findViewById(R.id.txtDownloadArticle);
            layout_line_button = (LinearLayout)findViewById(R.id.layout_line_button);
            layout_line_delete = (RelativeLayout)findViewById(R.id.layout_line_delete);
            layout_line_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            txtWriteArticle = (TextView)findViewById(R.id.txtWriteArticle);
            txtWriteEssay = (TextView)findViewById(R.id.txtWriteEssay);

            rel_titlebarFourButtons = (RelativeLayout)findViewById(R.id.rel_titlebarFourButtons);
            lineSaveClipboard = (LinearLayout)findViewById(R.id.line_save_clipboard);
            relSaveEssay = (RelativeLayout)findViewById(R.id.rel_save_essay);
            ivCloseSaveessay = (ImageView)findViewById(R.id.iv_close_saveessay);
            tvSaveTip1 = (TextView)findViewById(R.id.tv_save_tip1);
            tvSaveEssayCnt = (TextView)findViewById(R.id.tv_save_essay_cnt);
            btnSaveEssay = (Button)findViewById(R.id.btn_save_essay);
            relSaveArt = (RelativeLayout)findViewById(R.id.rel_save_art);
            ivCloseSaveart = (ImageView)findViewById(R.id.iv_close_saveart);
            tvSaveTip2 = (TextView)findViewById(R.id.tv_save_tip2);
            tvSaveArtUrl = (TextView)findViewById(R.id.tv_save_art_url);
            relCloseSaveessay = (RelativeLayout)findViewById(R.id.rel_close_saveessay);
            relCloseSaveart = (RelativeLayout)findViewById(R.id.rel_close_saveart);
            btnSaveArt = (Button)findViewById(R.id.btn_save_art);
            btnSaveArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled while the clipboard text is handed over, then enabled
                    // again after the panel hides.
                    btnSaveArt.setEnabled(false);

                    WeiXinCheckClipboard manger = Doc360Service.GetInstanceWeiXinCheckClipboard();
                    if (manger != null && tvSaveArtUrl.getText() != null && !tvSaveArtUrl.getText().equals(""))
                        manger.handleDataFromAppToolBar(tvSaveArtUrl.getText().toString());//处理跳转

                    relSaveArt.setVisibility(View.GONE);

                    btnSaveArt.setEnabled(true);
                }
            });
            btnSaveEssay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSaveEssay.setEnabled(false);

                    //发布到随笔
                    WeiXinCheckClipboard manger = Doc360Service.GetInstanceWeiXinCheckClipboard();
                    if (manger != null && tvSaveEssayCnt.getText() != null && !tvSaveEssayCnt.getText().equals(""))
                        manger.handleDataFromAppToolBar(tvSaveEssayCnt.getText().toString());

                    relSaveEssay.setVisibility(View.GONE);

                    btnSaveEssay.setEnabled(true);
                }
            });

            relSaveArt.setVisibility(View.GONE);
            relSaveEssay.setVisibility(View.GONE);
            relCloseSaveessay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relSaveEssay.setVisibility(View.GONE);
                }
            });
            relCloseSaveart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relSaveArt.setVisibility(View.GONE);
                }
            });


            headerViewHelp = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mylibraryheadhelp, null);
            llHelpContainer = (LinearLayout) headerViewHelp.findViewById(R.id.ll_help_container);
            llHelpArticle = (LinearLayout) headerViewHelp.findViewById(R.id.ll_help_article);
            tvHelpArticleTitle = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_title);
            tvHelpArticleTip1 = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_tip1);
            tvHelpArticleTip2 = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_tip2);
            tvHelpArticleTip3 = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_tip3);
            llHelpEssay = (LinearLayout) headerViewHelp.findViewById(R.id.ll_help_essay);
            tvHelpEssayTitle = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_title);
            tvHelpEssayTip1 = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_tip1);
            tvHelpEssayTip2 = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_tip2);
            tvHelpEssayTip3 = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_tip3);

            llTab1 = (LinearLayout) findViewById(R.id.ll_tab_1);
            tvTabArt1 = (TextView) findViewById(R.id.tv_tab_art_1);

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab exists twice, inside the list header and in the pinned bar, and
                    // both share one listener. A tap on the already selected tab is ignored.
                    // changeTabUI takes 1 for articles, 2 for essays, 3 for follows and 4 for
                    // books.
                    if(v.isSelected())
                        return;
                    changeTabUI(1);
                    changeToAllArticle();
                }
            };

            tvTabArt1.setOnClickListener(click);
            tvTabArt.setOnClickListener(click);

            tvTabEssay1 = (TextView) findViewById(R.id.tv_tab_essay_1);
            tvTabBook1 = (TextView) findViewById(R.id.tv_tab_book_1);
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected())
                        return;
                    changeTabUI(2);
                    changeToEssay();

                }
            };
            tvTabEssay1.setOnClickListener(click);
            tvTabEssay.setOnClickListener(click);

            tvTabFollow1 = (TextView) findViewById(R.id.tv_tab_follow_1);
            rlTabFollow1 = (RelativeLayout) findViewById(R.id.rl_tab_follow_1);

            txtMyFollowNum1 = (TextView) findViewById(R.id.txt_MyFollowNum_1);
            rlTabFollow = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_tab_follow);

            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected())
                        return;
                    changeTabUI(3);
                    changeToMyFollow();
                }
            };
            rlTabFollow.setOnClickListener(click);
            rlTabFollow1.setOnClickListener(click);


            click =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected())
                        return;
                   changeTabUI(4);
                    changeToBook();
                }
            };
            tvTabBook.setOnClickListener(click);
            tvTabBook1.setOnClickListener(click);

            tit_text = (TextView)findViewById(R.id.tit_text);

            createFalseItemForShowArtTip(false);
            layout_line_delete.setVisibility(View.GONE);
            rlBatchDeleteArticle.setEnabled(false);
            setBatchDeleteArtChooseState(false);
            btn_Library.setFocusable(true);
            btn_Library.setFocusableInTouchMode(true);
            btn_Library.requestFocus();
            SelectCategoryName="我的文章";
            showLay=sh.ReadItem("showLayout");
            showEditTips=sh.ReadItem("showEditTips");
            showFolderTips=sh.ReadItem("showFolderTips");
            setButtonEnable(false);

            offlineUtil=new OffLineUtility(this);
            layout_rel_txt_deleteTip.setVisibility(View.GONE);
            txtFolderNameVirtual = (TextView)findViewById(R.id.txtFolderNameVirtual);
            RelOffineVirtual = (RelativeLayout)findViewById(R.id.RelOffineVirtual);
            RelOffineVirtual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download shortcut does nothing until an adapter is attached.
                    if (list.getAdapter() == null)
                        return;
                    // With the article adapter wrapped, the shortcut starts download selection;
                    // the virtual bar also sets bDownloadFromVirtualFolder, so the bar is shown
                    // again after the download starts. With essays it opens the first essay
                    // instead, unless that row is the tip row.
                    if (((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter()==listItemAdapter) {
                        bDownloadFromVirtualFolder = true;
                        chooseDownloadArticle();
                    } else {
                        if (listItemMyEssay.size() > 0) {
                            EssayCacheModel model = (EssayCacheModel) listItemMyEssay.get(0);
                            if (model.getEssayID() == -888888888) {
                                MLog.d("zero", "无随笔提示项");
                            } else {
                                Intent intent = new Intent(MyLibrary.this, EssayDetailActivity.class);
                                intent.putExtra("essayModel", model);
                                intent.putExtra("frompage", "mylibrary");
                                intent.putExtra("categoryID", essayCategoryID);
                                intent.putExtra("categoryName", essayCategoryName);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            ivFolderHeaderVirtual = (ImageView)findViewById(R.id.iv_folder_header_virtual);
            layoutFolderVirtual = (RelativeLayout) findViewById(R.id.layoutFolderVirtual);
            layoutFolderVirtualTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFolderMenu();
                }
            });
            relativelayout_tabbottom_otherart= (RelativeLayout)findViewById(R.id.relativelayout_tabbottom_otherart);
            relativelayout_tabbottom_myart= (RelativeLayout)findViewById(R.id.relativelayout_tabbottom_myart);
            textview_search= (TextView)findViewById(R.id.textview_search);
            textview_setting= (TextView)findViewById(R.id.textview_setting);
            relativelayout_officialRedNod = (RelativeLayout)findViewById(R.id.relativelayout_officialRedNod);
            tv_address_redNum = (TextView)findViewById(R.id.tv_address_redNum);
            tv_circle_redNum = (TextView)findViewById(R.id.tv_circle_redNum);
            tv_circle_smallRed = (TextView)findViewById(R.id.tv_circle_smallRed);
            textview_otherart= (TextView)findViewById(R.id.textview_otherart);
            textview_myart= (TextView) findViewById(R.id.textview_myart);
            vPopBg = findViewById(R.id.v_pop_bg);
            btnPop = (Button)findViewById(R.id.btn_pop);


            // Returning true swallows every touch on the notice frame, so rows beneath it cannot
            // be tapped.
            frameNotify.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });

            txtFolderName = (TextView)headerViewFolder.findViewById(R.id.txtFolderName);
            RelFolderOffine = (RelativeLayout)headerViewFolder.findViewById(R.id.RelFolderOffine);
            rlFolderBookType = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_folder_book_type);
            View.OnClickListener clickFolderBookType = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView;
                    // The arrow rotated for the popup belongs to whichever copy of the book-type
                    // selector was tapped.
                    if(v == rlFolderBookType)
                        imageView = ivFolderBookTypeDirect;
                    else
                        imageView = ivFolderBookTypeDirectVirtual;

                    showBookTypePopupWindow(imageView);
                }
            };
            rlFolderBookType.setOnClickListener(clickFolderBookType);
            rlFolderBookTypeVirtual.setOnClickListener(clickFolderBookType);
            tvFolderBookType = (TextView) headerViewFolder.findViewById(R.id.tv_folder_book_type);
            ivFolderBookTypeDirect = (ImageView) headerViewFolder.findViewById(R.id.iv_folder_book_type_direct);

            imgFloder = (ImageView)headerViewFolder.findViewById(R.id.imgFloder);//我的文章打开文件夹图标
            imgRedPoint= (ImageView)findViewById(R.id.imgRedPoint);
            layoutFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutFolder);
            layoutHeadFolderInner = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutHeadFolderInner);
            layoutHeadFolderInner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFolderMenu();
                }
            });
            ivFolderHeader = (ImageView)headerViewFolder.findViewById(R.id.iv_folder_header);
            txtFolderNoArtShow = (TextView)headerViewFolder.findViewById(R.id.txtFolderNoArtShow);
            // Touches on the no-article text are consumed so they do not reach the list.
            txtFolderNoArtShow.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            RelOffineVirtual.setVisibility(View.VISIBLE);
            RelFolderOffine.setVisibility(View.VISIBLE);
            RelFolderOffine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (list.getAdapter() == null)
                        return;
                    // Same as the pinned shortcut, but it leaves bDownloadFromVirtualFolder unset.
                    if (((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter()==listItemAdapter) {
                        chooseDownloadArticle();
                    } else {
                        if (listItemMyEssay.size() > 0) {
                            EssayCacheModel model = (EssayCacheModel) listItemMyEssay.get(0);
                            if (model.getEssayID() == -888888888) {
                                MLog.d("zero", "无随笔提示项");
                            } else {
                                Intent intent = new Intent(MyLibrary.this, EssayDetailActivity.class);
                                intent.putExtra("essayModel", model);
                                intent.putExtra("frompage", "mylibrary");
                                intent.putExtra("categoryID", essayCategoryID);
                                intent.putExtra("categoryName", essayCategoryName);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            layout_rel_bottbar = (RelativeLayout)findViewById(R.id.layout_rel_bottbar);
            layout_rel_bottbar_line = (RelativeLayout)findViewById(R.id.layout_rel_bottbar_line);
            imgWriteMenuTop = (ImageView)findViewById(R.id.imgWriteMenuTop);
            layoutWriteMenuSub = (RelativeLayout)findViewById(R.id.layoutWriteMenuSub);
            imgMoreMenuTop = (ImageView)findViewById(R.id.imgMoreMenuTop);
            layoutMoreMenuSub = (LinearLayout)findViewById(R.id.layoutMoreMenuSub);
            layoutReadHistory = (RelativeLayout)findViewById(R.id.layoutReadHistory);
            layoutMoreMenu = (RelativeLayout) findViewById(R.id.layoutMoreMenu);

            btnHistory = (ImageView) findViewById(R.id.btn_history);
            txtReadHistory = (TextView)findViewById(R.id.txtReadHistory);
            txtHorizontalLineForMoreMenu = (TextView)findViewById(R.id.txtHorizontalLine);//更多中横线

            layoutMyDownload = (RelativeLayout)findViewById(R.id.layoutMyDownload);
            btnDown = (ImageView) findViewById(R.id.btn_Down);
            txtMyDownload = (TextView)findViewById(R.id.txtMyDownload);

            layoutUsingHelp = (RelativeLayout) findViewById(R.id.layoutUsingHelp);
            txtUsingHelp = (TextView)findViewById(R.id.txtUsingHelp);

            layoutPreference = (RelativeLayout)findViewById(R.id.layoutPreference);
            layoutPreference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);

                }
            });

            txtPreference= (TextView)findViewById(R.id.txtPreference);
            btnPreference = (ImageView) findViewById(R.id.btnPreference);


            divider1 = (View)findViewById(R.id.divider1);
            divider2 = (View)findViewById(R.id.divider2);
            divider3 = (View)findViewById(R.id.divider3);
            divider4 = (View)findViewById(R.id.divider4);
            divider5 = (View)findViewById(R.id.divider5);
            divider6 = (View)findViewById(R.id.divider6);
            divider7 = (View)findViewById(R.id.divider7);
            layoutFeedBack = (RelativeLayout)findViewById(R.id.layoutFeedBack);
            imgFeedBack = (ImageView) findViewById(R.id.imgFeedBack);
            txtFeedBack = (TextView)findViewById(R.id.txtFeedBack);

            layoutExit = (RelativeLayout)findViewById(R.id.layoutExit);
            imgExit = (ImageView) findViewById(R.id.imgExit);
            txtExit= (TextView)findViewById(R.id.txtExit);
            layoutExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        layoutMoreMenu.setVisibility(View.GONE);
                        PromptDialog promptDialogCancel = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {

                            @Override
                            public void onConfirmClick() {
                                CommClass.UserExitLogin(MyLibrary.this);
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onPop1Click() {
                            }
                        });
                        promptDialogCancel.setConfirmText("确定退出么?");
                        promptDialogCancel.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            layoutUsingHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, BrowserActivity.class);
                    intent.putExtra("frompage","mylibrary");
                    startActivity(intent);
                }
            });
            layoutReadHistory.setOnClickListener(new View.OnClickListener() {//阅读历史
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, ReadHistoryActivity.class);
                    startActivity(intent);
                }
            });
            layoutMyDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    // My Downloads is blocked while article data is still loading.
                    if(isloadingData){
                        ShowTiShi("正在加载数据,请稍后", 3000,true);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, MySingleDownLoad.class);
                        startActivity(intent);
                    }
                }
            });



            // Both the centre button and Back send handlerExist message 1 and open LoginBack from
            // the bottom.
            choiceDialogForceExit = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                @Override
                public boolean onCentreClick() {
                    Intent intent = new Intent();
                    intent.putExtra("page", "mylibrary");
                    intent.setClass(MyLibrary.this, LoginBack.class);
                    handlerExist.sendEmptyMessage(1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }

                @Override
                public boolean onRightClick(String content) {
                    return false;
                }
            });
            choiceDialogForceExit.getTxtDialogTit().setText("你的密码已修改，请重新登录");

            choiceDialogForceExit.setCentreText("确定");
            choiceDialogForceExit.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
            choiceDialogForceExit.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                @Override
                public void onKeyBackDeal() {
                    choiceDialogForceExit.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("page", "mylibrary");
                    intent.setClass(MyLibrary.this, LoginBack.class);
                    handlerExist.sendEmptyMessage(1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                }
            });

            SpannableString1 = new SpannableString("登录/注册");

            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4091ff"));
            // The span covers indexes 0 to 5, all five characters of "登录/注册".
            SpannableString1.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
                        frameNotify.setVisibility(View.GONE);
                    Intent intent = new Intent(MyLibrary.this, OfficialNotify.class);
                    startActivity(intent);
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
                        frameNotify.setVisibility(View.GONE);
                }
            });

            Relat_WriteEssay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, EssayEditorActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(MyLibrary.this,"writeesay_open");
                    layoutWriteMenu.setVisibility(View.GONE);
                }
            });


            Relat_WriteArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, EditorActivity.class);
                    intent.putExtra("categoryID",CategoryID);
                    intent.putExtra("editType","1");
                    startActivity(intent);
                    MobclickAgent.onEvent(MyLibrary.this,"editor_open");
                    layoutWriteMenu.setVisibility(View.GONE);

                }
            });

            rlBatchMoveArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (currentAdapterType == 1) {
                        if (NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    // The analytics ping is sent whenever online, before the
                                    // checks. Offline shows a toast, and an empty selection
                                    // returns silently.
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=13&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            return;
                        } else if (arrDeleteArtID.size() == 0) {
                            return;
                        }
                        rlBatchMoveArticle.setEnabled(false);
                        // Here "]" is simply dropped, so [12, 34] becomes "12,34" with no trailing
                        // comma.
                        String articleIDMove = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", "");
                        Intent intent = new Intent();
                        intent.putExtra("type", "move");
                        intent.putExtra("CategoryID", CategoryID);
                        intent.putExtra("page", currentPage);
                        intent.putExtra("artIDs", articleIDMove);
                        intent.setClass(MyLibrary.this, FolderTree.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    } else if (currentAdapterType == 2) {
                        if(!NetworkManager.isConnection()){
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), EssayFolderTreeActivity.class);
                        // Request code 1002 is essay folder selection; 1003 is used for the book
                        // group page.
                        startActivityForResult(intent,1002);
                        overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    }
                }
            });

            rlPermissionManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentAdapterType == 1) {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            return;
                        } else if (arrDeleteArtID.size() == 0) {
                            return;
                        }
                        // The first button passes 0 ("公开", public) and the second passes 1 ("私有",
                        // private). Both disable the permission action before the batch call.
                        dialogChoosePermission = new PromptTitDialogThree(MyLibrary.this, new OnPromptThreeDialogClickListener() {
                            @Override
                            public void onBtnOneClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditArticlePermission(0);
                            }

                            @Override
                            public void onBtnTwoClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditArticlePermission(1);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialogChoosePermission.setBtnItemOneContentOne("公开");
                        dialogChoosePermission.setBtnItemTwoContent("私有");
                        dialogChoosePermission.setTitle("私有文件夹的文章和被审核人员私有的文章\n目前暂不支持修改文章权限");
                        dialogChoosePermission.show();
                    } else if (currentAdapterType == 2) {
                        dialogChoosePermission = new PromptTitDialogThree(MyLibrary.this, new OnPromptThreeDialogClickListener() {
                            @Override
                            public void onBtnOneClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditEssayPermission(0);
                            }

                            @Override
                            public void onBtnTwoClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditEssayPermission(1);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialogChoosePermission.setBtnItemOneContentOne("公开");
                        dialogChoosePermission.setBtnItemTwoContent("私有");
                        dialogChoosePermission.setTitle("日记文件夹里的内容和被审核人员私有的内容\n目前暂不支持批量修改随笔权限");

                        EssayCacheController controller = new EssayCacheController(userID);
                        // If any selected essay has IsSync 2, the dialog needs a network.
                        // Otherwise it opens offline too.
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            if(((EssayCacheModel) listItemMyEssay.get(i)).isSelected()){
                                if(controller.getEssayCacheModel(((EssayCacheModel) listItemMyEssay.get(i)).getEssayID()).getIsSync() == 2){
                                    if(NetworkManager.isConnection())
                                        dialogChoosePermission.show();
                                    else
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                            }
                        }
                        dialogChoosePermission.show();
                    }
                }
            });

            layoutTabBottomMylib = (RelativeLayout)findViewById(R.id.layoutTabBottomMylib);
            layoutReplyAll = (RelativeLayout)findViewById(R.id.layoutReplyAll);
            layoutReplyAll.bringToFront();

            layoutInput = (RelativeLayout)findViewById(R.id.layoutInput);
            txtHorizontalLineEmoji = (TextView)findViewById(R.id.txtHorizontalLineEmoji);
            btnSendEmoji = (Button)findViewById(R.id.btnSendEmoji);
            btnSendEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (emojiLayout.getVisibility() == View.VISIBLE) {
                        emojiLayout.setVisibility(View.GONE);
                    } else {
                        hindInput(true);
                        // The emoji panel appears 300 ms after the keyboard is told to hide, not
                        // at the same moment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiLayout.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }

                }
            });

            btnSend = (Button)findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnSend.setEnabled(false);
                    readyForSendReply();
                }
            });

            ivRedBag = (ImageView)findViewById(R.id.iv_red_bag);

            editTextReply = (EditText)findViewById(R.id.editTextReply);
            editTextReply.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isHideKeyborad = false;

                    // A touch on the reply box closes the emoji panel. Returning false lets the
                    // box still take focus.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        emojiLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            editTextReply.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A draft is stored per event ID. Nothing is stored when there is no current
                    // event, the ID is "-1", or the text is empty, so clearing the box keeps the
                    // last saved draft.
                    if (strCurrInputEvenID == null || strCurrInputEvenID.equals("-1") ||
                            editable.toString().equals("")) {
                        return;
                    }
                    hashMapLastCommentContent.put(strCurrInputEvenID, editable.toString());
                }
            });

            emojiLayout = (EmojiLayout) findViewById(R.id.EmojiLayout);//表情布局
            emojiLayout.setEditText(editTextReply);

            imgReturnTop = (ImageButton) findViewById(R.id.imgReturnTop);
            tvReturnTop = (TextView) findViewById(R.id.tv_return_top);
            layoutReturnTop = (RelativeLayout) findViewById(R.id.layoutReturnTop);
            layoutReturnTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnTop();
                }
            });
            layout_rel_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            layout_rel_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests and an empty userID get official notices instead of the message page.
                    if(userID.equals("")||userID.equals("0")) {
                        Intent intent = new Intent(MyLibrary.this, OfficialNotify.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(MyLibrary.this, MyMessageActivity.class);
                        startActivity(intent);
                    }
                }
            });


            layoutWriteMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    layoutWriteMenu.setVisibility(View.GONE);
                    return true;
                }
            });

            layoutMoreMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    return true;
                }
            });

            imageUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A signed-in user opens their profile; anyone else is sent to login.
                    if(userID!=null&&!userID.equals("")&&!userID.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, UserData.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("page", "mylibrary");
                        intent.setClass(MyLibrary.this, LoginBack.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    }

                }
            });

            rlDownloadArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Download needs a selection and a network. The IDs come from arrayDown, which
                    // is kept equal to arrDeleteArtID.
                    if (arrDeleteArtID.size() == 0) {
                        ShowTiShi("你还没有选中任何文章", 3000, true);
                        return;
                    } else if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    sh.WriteItem("MyLibraryListDataMark","我摘的");
                    // Unlike the move string, this keeps a trailing comma. Example: [12, 34]
                    // becomes "12,34,". The progress keys below are reset to match, so
                    // "MyDownloadedAllCount" becomes 2.
                    String articleIDDown = arrayDown.toString().replace(" ", "").replace("[", "").replace("]", ",");
                    sh.WriteItem("MyDownloadedCurrCount", "0");
                    sh.WriteItem("MyDownloadedAllCount", Integer.toString(arrayDown.size()));
                    sh.WriteItem("MyDowningArtID", "");
                    sh.WriteItem("MyDownArtIDS", articleIDDown);
                    sh.WriteItem("MyArtDownfinishedArtID","");
                    sh.WriteItem("MyArtDownLoserArtID","");
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, MyDownLoading.class);
                    intent.putExtra("strArtIDs",articleIDDown);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    sh.WriteItem("MyLibraryDownStatus","1");
                    sh.WriteItem("StopMyDownLoad", "false");
                    MLog.d("cgdown", "开始下载）");
                    offlineUtil.DownLoadArticleToMyLibrary(articleIDDown, cid, userID, iThreadNum, "0", "", null,false);
                    // The virtual folder bar is restored only when the download started from it.
                    if (bDownloadFromVirtualFolder) {
                        bDownloadFromVirtualFolder = false;
                        layoutFolderVirtual.setVisibility(View.VISIBLE);
                    }
                    cancelList();
                }
            });

            listItemEBook = new ArrayList<>();
            listItemEBookTmp = new ArrayList<>();
            myBookListAdapter = new MyBookListAdapter(getActivity(),listItemEBook);

            listItemMyEssay = new ArrayList<>();
            listItemMyEssayTemp = new ArrayList<>();
            listItemAdapterEssay = new EssayListAdapter(this, listItemMyEssay,true);

            followEventController = new FollowEventController();
            listItemAdapterFollow= new MyFollowListAdapter(this, listItemMyFollow);

            rlBatchDeleteArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentAdapterType == 1) {
                        if(NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=14&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                        // Offline reading ("-100") deletes downloaded copies ("deletedown"). Other
                        // folders delete on the server, at most 10 at a time.
                        if (arrDeleteArtID.size() == 0) {
                            return;
                        } else if(CategoryID != null && CategoryID.equals("-100")){//删除下载的缓存
                            if(sh.ReadItem("deletedowncache") != null && !sh.ReadItem("deletedowncache").equals("")){
                                layout_rel_txt_deleteTip.setVisibility(View.GONE);
                            }else{
                                layout_rel_txt_deleteTip.setVisibility(View.VISIBLE);
                            }
                            opTypeMyLibrary = "deletedown";
                        } else {
                            if (arrDeleteArtID.size() > 10) {
                                ShowTiShi("一次最多能删除10篇文章", 3000, true);
                                return;
                            }
                            opTypeMyLibrary = "delete";//直接删除
                        }
                        // The network check is skipped for offline reading and for guests, who
                        // delete only local data.
                        if (!NetworkManager.isConnection() && !CategoryID.equals("-100") && !userID.equals("0")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else {
                            promptDialogDelete.setConfirmText("删除");
                            promptDialogDelete.show();
                        }
                    }else if(currentAdapterType == 2){
                        PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                batchDeleteEssay();
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onPop1Click() {

                            }
                        });
                        dialog.setConfirmText("删除");

                        if(userID.equals("0"))
                            dialog.show();
                        else{
                            // Essay delete needs a network only when a selected essay has IsSync
                            // 2. Guests are never checked.
                            EssayCacheController controller = new EssayCacheController(userID);
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                if(((EssayCacheModel) listItemMyEssay.get(i)).isSelected()){
                                    if(controller.getEssayCacheModel(((EssayCacheModel) listItemMyEssay.get(i)).getEssayID()).getIsSync() == 2){
                                        if(NetworkManager.isConnection())
                                            dialog.show();
                                        else
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        return;
                                    }
                                }
                            }
                            dialog.show();
                        }
                    }
                }
            });

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isloadingData){
                        ShowTiShi("正在加载数据,请稍后", 3000,true);
                        return;
                    }
                    // The return button does nothing while the delete-selection title is showing.
                    if(!tit_text.getText().equals("选择要删除的文章"))
                        cancelList();
                }
            });

            btn_Edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Guests send analytics event 1 and users send event 8, each only when online.
                    if(userID.equals("0"))
                    {
                        if(NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=1&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                    }
                    else
                    {
                        if(NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=8&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                    }

                    // Offline editing is allowed only for guests and in offline reading.
                    if(!NetworkManager.isConnection() && !userID.equals("0") && !CategoryID.equals("-100")) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    // The general loading flag blocks only real folders, whose IDs contain no "-".
                    // Essays ("-2") and books ("-4") have their own loading flags.
                    if(isloadingData && !CategoryID.contains("-")){
                        ShowTiShi("正在加载数据,请稍后", 3000,true);
                    }
                    else{
                        if (isloadingDataEssay && CategoryID.equals("-2")) {
                            ShowTiShi("正在加载数据,请稍后", 3000, true);
                            return;
                        }
                        if (isLoadingDataBook && CategoryID.equals("-4")) {
                            ShowTiShi("正在加载数据,请稍后", 3000, true);
                            return;
                        }
                        // Books open the group manager with request code 1003. Every other
                        // category enters list edit mode.
                        if(CategoryID.equals("-4")){
                            Intent intent=new Intent(getActivity(), MyBookGroupActivity.class);
                            intent.putExtra("categoryID",bookCategoryID);
                            startActivityForResult(intent,1003);
                        }else{
                            editListData();
                        }
                    }
                }});

            relativelaytou_search_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, AddressListActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            relativelayout_tabbottom_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookStoreActivity.class);
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    MobclickAgent.onEvent(getApplicationContext(),"click_tabbar_book_store");
                    ClosePage();
                }
            });

            relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MobclickAgent.onEvent(MyLibrary.this,"readroom_menu_click");
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, ReadRoomActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            relativelaytou_setting_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MobclickAgent.onEvent(getApplicationContext(),"more_menu_click");
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MineActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            layout_rel_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });

            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // Offline users and guests end the pull at once. The completion is posted to
                    // the handler rather than called inside onRefresh.
                    if(!NetworkManager.isConnection()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();//刷新完毕
                            }
                        });
                        return;
                    }else if(userID.equals("0")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();//刷新完毕
                            }
                        });
                        return;
                    }

                    // Refresh dispatches on the page and category. "folderlist" pulls newer folder
                    // items (ot=0 from MaxItemID). "-2" loads essays, "-3" follows, "-4" books,
                    // and anything else runs SyncMyLibrary.
                    if (currentPage.equals("folderlist")) {
                        downloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn=" + dnPage;
                        new GetDataTask().execute();
                    } else if(CategoryID.equals("-2")){
                        new GetDataTaskEssay().execute();
                    } else if (CategoryID.equals("-3")) {
                        new GetDataTaskMyFollow().execute();
                    }else if(CategoryID.equals("-4")){
                        getNewBookList();
                    } else {
                        MLog.d("cgrequesturljson", "go SyncMyLibrary3");
                        SyncMyLibrary();
                    }

                }
            });
            list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Swipe tracking is skipped when the list has 6 rows or fewer, counting
                    // headers and footer. The listener always returns false, so scrolling itself
                    // is never consumed.
                    if(list.getCount() <= 6){
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                        float fMouseNowY = event.getY();
                        // At the very bottom of the list the bar is left as it is.
                        if (list.getLastVisiblePosition() + 1 != list.getCount()) {
                            float fMarginY = 0;
                            MLog.d("cgtab", "fMarginY:" + fMarginY);
                            // fMouseDownY 0 means no press is being tracked; it is reset to 0 on
                            // ACTION_UP. A move of more than 10 px down shows the bottom bar,
                            // unless edit mode is on. More than 10 px up hides it. Either way the
                            // input and the reply layer close.
                            if (fMouseDownY != 0) {
                                if (fMouseNowY - fMouseDownY > 10) {
                                    if (!isEditState)
                                        ShowBottbar(true);
                                    hindInput(true);
                                    layoutReplyAll.setVisibility(View.GONE);
                                    fMouseDownY = fMouseNowY;
                                } else if (fMouseNowY - fMouseDownY < -10) {

                                    fMouseDownY = fMouseNowY;
                                    ShowBottbar(false);
                                    hindInput(true);
                                    layoutReplyAll.setVisibility(View.GONE);
                                }
                            }
                            fMouseDownY = fMouseNowY;
                        }
                        break;
                        case MotionEvent.ACTION_DOWN:
                            fMouseDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            fMouseDownY = 0;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            mPullRefreshListView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
                @Override
                public void onStartPull() {
                    isDraging = true;
                    if (layout_redTip.getVisibility() == View.VISIBLE) {
                        layout_redTip.setVisibility(View.GONE);
                        layout_redTip_1.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReset() {
                    isDraging = false;
                    setRedTip(false);
                    layout_redTip_1.setVisibility(View.GONE);
                }
            });

            list.setOnScrollListener(new AbsListView.OnScrollListener(){
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        maxListNum = firstVisibleItem;
                        // The pinned folder bar appears once both the profile header and the
                        // folder header have scrolled past (first visible index above 1). It
                        // appears only when the folder header has no top padding and edit mode is
                        // off.
                        if (headerViewFolder.getPaddingTop() == 0) {
                            if (firstVisibleItem > 1 && !isEditState) {
                                layoutFolderVirtual.setVisibility(View.VISIBLE);
                            } else {
                                layoutFolderVirtual.setVisibility(View.GONE);
                            }

                        }
                        if (layout_redTip.getTop() <= 0 && !isDraging) {
                            layout_redTip_1.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    try {
                        // State 0 is SCROLL_STATE_IDLE. The first visible position is recorded
                        // only when scrolling stops.
                        if (scrollState == 0) {
                            firstVisiblePosition = list.getFirstVisiblePosition();
                        }

                        {
                            if (listItemAdapter != null) {
                                View topChildView = list.getChildAt(0);
                                // scrolledY is the top offset of the first child in pixels, 0 when
                                // the list is empty. It is only updated once the article adapter
                                // exists.
                                scrolledY = topChildView == null ? 0 : topChildView.getTop();

                            }

                        }


                        // Older data loads only when the last row is visible and scrolling has
                        // stopped, so a fling through the end loads once.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == 0) {
                            if (currentPage.equals("folderlist")) {
                                uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MinItemID + "&ctgyID=" + CategoryID + "&ot=1&dn=" + dnPage;
                                UPRefreshFolderData();
                            } else {
                                if(CategoryID.equals("-2")){
                                    // An essay list holding just the tip row does not page
                                    // further.
                                    if(listItemMyEssay.size() ==1){
                                        if(((EssayCacheModel) listItemMyEssay.get(0)).getEssayID() != -888888888)//如果是提示项，则不能刷新数据
                                            UPRefreshEssayData();
                                    } else {
                                        UPRefreshEssayData();
                                    }
                                }
                                else if (CategoryID.equals("-3") && listItemMyFollow.size() > 0) {
                                    if (listItemMyFollow.size() == 1) {
                                        FollowEventModel followItemModel = (FollowEventModel) listItemMyFollow.get(0);

                                        // Follow IDs "-888888888" and "-999999999" mark tip rows.
                                        // A single tip row does not page. Otherwise paging
                                        // continues from the time of the last event in the list.
                                        if (!followItemModel.getEventID().equals("-888888888") && !followItemModel.getEventID().equals("-999999999")) {//如果是提示项，则不能刷新数据
                                            FollowEventModel modelAdd = (FollowEventModel) listItemMyFollow.get(listItemMyFollow.size() - 1);
                                            userOperation = true;
                                            UPRefreshFollowData(modelAdd.getEventTimeDouble(), iCurrentType);
                                        }
                                    } else {
                                        FollowEventModel modelAdd = (FollowEventModel) listItemMyFollow.get(listItemMyFollow.size() - 1);
                                        userOperation = true;
                                        UPRefreshFollowData(modelAdd.getEventTimeDouble(), iCurrentType);
                                    }
                                }

                                if (CategoryID.equals("-4")) {
                                    getOldBookList();
                                }else{
                                    uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MinItemID + "&ot=1&dn=" + dnPage;
                                    UPRefreshData(0);
                                }
                            }
                        }


                        // Return-to-top appears once the last visible position passes 20.
                        // Positions include the three headers.
                        if(view.getLastVisiblePosition() > 20){
                            showReturnTop(true);
                        }else{
                            showReturnTop(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    try {
                        // Clicks on the footer row are ignored.
                        if (arg1.getId() != R.id.footerviewid) {
                            if (CategoryID != null && CategoryID.equals("-2")) {
                                if(listItemMyEssay.size() > 0){
                                    // The row id (arg3), not the position, indexes the data list.
                                    // The position also counts the three header views, so the
                                    // wrapped adapter's item ids must equal indexes in its list.
                                    EssayCacheModel model = (EssayCacheModel) listItemMyEssay.get((int) arg3);
                                    // The essay ID -888888888 marks the "no essays" tip row. That
                                    // row never opens or toggles.
                                    if(model.getEssayID() == -888888888){
                                        MLog.d("zero","无随笔提示项");
                                    }else{
                                        if (isEditState) {
                                            model.setSelected(!model.isSelected());
                                            listItemAdapterEssay.notifyDataSetChanged();
                                            boolean isSelected =false;
                                            for(int i=0;i<listItemMyEssay.size();i++){
                                               if(((EssayCacheModel) listItemMyEssay.get(i)).isSelected()){
                                                   isSelected =true;
                                                   break;
                                               }
                                            }
                                            if(isSelected){
                                                if (userID.equals("0")) {
                                                    rlBatchDeleteArticle.setEnabled(true);
                                                    setBatchDeleteArtChooseState(true);
                                                } else {
                                                    //判断图标是否可用
                                                    rlBatchMoveArticle.setEnabled(true);
                                                    setBatchMoveArtChooseState(true);
                                                    rlBatchDeleteArticle.setEnabled(true);
                                                    setBatchDeleteArtChooseState(true);

                                                    boolean isVisible = true;
                                                    if (userInfoController.getDataByUserID(userID).getIsValid() == 0) {
                                                        isVisible = false;
                                                    }
                                                    // An essay category of 0 skips the folder check.
                                                    // Permission editing is otherwise enabled only when
                                                    // both the user and the essay folder have a non-zero
                                                    // visibility flag.
                                                    if (essayCategoryID != 0) {
                                                        EssayFolderController controller = new EssayFolderController(userID);
                                                        if (controller.getData(essayCategoryID).getIsVisible() == 0) {
                                                            isVisible = false;
                                                        }
                                                    }
                                                    if(isVisible){
                                                        setBatchPermissionChooseState(true);
                                                        rlPermissionManager.setEnabled(true);
                                                    }else{
                                                        setBatchPermissionChooseState(false);
                                                        rlPermissionManager.setEnabled(false);
                                                    }
                                                }
                                            }else{
                                                rlBatchDeleteArticle.setEnabled(false);
                                                rlBatchMoveArticle.setEnabled(false);
                                                rlPermissionManager.setEnabled(false);
                                                setBatchMoveArtChooseState(false);
                                                setBatchDeleteArtChooseState(false);
                                                setBatchPermissionChooseState(false);
                                            }
                                        }else{
                                            Intent intent = new Intent(MyLibrary.this, EssayDetailActivity.class);
                                            intent.putExtra("essayModel", model);
                                            intent.putExtra("frompage", "mylibrary");
                                            intent.putExtra("categoryID", essayCategoryID);
                                            intent.putExtra("categoryName", essayCategoryName);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }else if("-4".equals(CategoryID)){
                                if(listItemEBook.size() > 0){
                                    onBookClick((int) arg3);
                                }
                            }
                            else{
                                if (isEditState) {
                                    // IsChecking blocks a second toggle while one is being
                                    // applied. A delete in progress ("MyLibraryDeleteStatus" "1")
                                    // blocks toggles as well.
                                    if (IsChecking || (sh.ReadItem("MyLibraryDeleteStatus") != null && sh.ReadItem("MyLibraryDeleteStatus").equals("1"))) {
                                        return;
                                    }
                                    MyArticleModel model = listItem.get((int) arg3);
                                    // Article types 51 to 56 cannot be ticked while download
                                    // selection is active. The toast says documents do not support
                                    // batch download.
                                    if (51 <= model.getArtType() && model.getArtType() <= 56) {
                                        if (model.getShowDown()) {
                                            ShowTiShi("文档不支持批量下载", 3000, true);
                                            return;
                                        }
                                    }
                                    if (model != null && model.getOLstatus() == 1 && (rlDownloadArticle.getVisibility() == View.VISIBLE)) {
                                        MLog.d("cgashx", "禁用onclick");
                                        return;
                                    } else if(model != null && model.getAid() <= 0 && (rlDownloadArticle.getVisibility() == View.VISIBLE)){
                                        MLog.d("cgashx", "文章号小于0，禁用onclick");
                                        ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                                        return;
                                    }
                                    IsChecking = true;
                                    TextView TextView = (TextView) arg1.findViewById(R.id.ItemImageSelectedflg);
                                    TextView textViewID = (TextView) arg1.findViewById(R.id.ItemAid);
                                    String strAid = textViewID.getText().toString();

                                    // ItemImageSelectedflg "0" means the row is currently
                                    // unticked, so the click adds the ID; any other value removes
                                    // it. arrDeleteArtID and arrayDown are always changed together
                                    // so their contents stay equal.
                                    if (TextView.getText().toString().equals("0")) {
                                        arrDeleteArtID.add(strAid);
                                        arrayDown.add(strAid);
                                    } else {
                                        arrDeleteArtID.remove(strAid);
                                        arrayDown.remove(strAid);
                                    }

                                    if (arrDeleteArtID.size() > 0) {

                                        rlBatchDeleteArticle.setEnabled(true);
                                        rlBatchMoveArticle.setEnabled(true);
                                        rlDownloadArticle.setEnabled(true);
                                        if (IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#333333"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked);
                                        } else {
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked_1);
                                        }

                                        setBatchMoveArtChooseState(true);
                                        setBatchDeleteArtChooseState(true);

                                        //判断是否显示权限选项
                                        String categoryId= CategoryID;
                                        String visibleValue=cache.GetCategoryIsVisiable(categoryId);//根据为父id获取他的公私有属性

                                        // The permission action is enabled only when the current
                                        // folder's visibility is missing or "1" and
                                        // rlPermissionManager carries no tag. A private folder
                                        // disables it.
                                        if (visibleValue == null || visibleValue.equals("1")) {
                                            if(TextUtils.isEmpty((String) rlPermissionManager.getTag())){
                                                setBatchPermissionChooseState(true);
                                                rlPermissionManager.setEnabled(true);
                                            }
                                        } else {
                                            setBatchPermissionChooseState(false);
                                            rlPermissionManager.setEnabled(false);
                                        }
                                    } else {
                                        rlBatchDeleteArticle.setEnabled(false);
                                        rlBatchMoveArticle.setEnabled(false);
                                        rlPermissionManager.setEnabled(false);
                                        // Download stays enabled even with nothing ticked. Its
                                        // click handler then shows the "nothing selected" toast.
                                        rlDownloadArticle.setEnabled(true);
                                        if (IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        } else {
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_other_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                        setBatchMoveArtChooseState(false);
                                        setBatchDeleteArtChooseState(false);
                                        setBatchPermissionChooseState(false);
                                    }

                                    // ChangeListItem runs before IsChecking is cleared, so the
                                    // next click waits until the list is redrawn.
                                    ChangeListItem();
                                    IsChecking = false;
                                } else {
                                    // An article opens only if CacheUtility reports enough memory.
                                    // Otherwise the low-memory dialog is shown instead.
                                    if (CacheUtility.hasEnoughMemory()) {
                                        TextView localTextView = (TextView) arg1.findViewById(R.id.ItemAid);
                                        TextView textViewCategoryID = (TextView) arg1.findViewById(R.id.ItemCategoryID);
                                        String strAid = localTextView.getText().toString();
                                        String strCategoryID = textViewCategoryID.getText().toString();

                                        Intent intent = new Intent();

                                        intent.putExtra("art", currentPage);
                                        intent.putExtra("artID", strAid);
                                        intent.putExtra("itemid",strAid);
                                        intent.putExtra("cid", "-100");
                                        intent.putExtra("categoryID", strCategoryID);
                                        intent.putExtra("cFrom", "mylibrary");
                                        MyArticleModel myArticleModel = listItem.get((int) arg3);
                                        String saverName = myArticleModel.getSCUNN();
                                        String saverUserID = myArticleModel.getSaverID();
                                        if (saverName != null && !saverName.equals("")) {
                                            intent.putExtra("saverName", saverName);
                                            intent.putExtra("saverUserID", saverUserID);
                                        }
                                        MLog.d("cglog2", "6");
                                        intent.setClass(MyLibrary.this, Article.class);
                                        MLog.d("cgashx", "MyLibrary.this");
                                        startActivity(intent);
                                    } else {
                                        CacheUtility.AlertDialogResidual(getActivity());
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Long press is refused in offline reading ("-100"), in download
                        // selection, and in any mode whose title contains "管理". Returning false
                        // lets the normal click still fire.
                        if (CategoryID.equals("-100") || tit_text.getText().equals("选择需要下载的文章") || (tit_text != null && tit_text.getVisibility() == View.VISIBLE &&
                                tit_text.getText().toString().indexOf("管理")>-1))
                            return false;
                        if (CategoryID.equals("-2")) {
                            return false;
                        }
                        if (CategoryID.equals("-3")) {
                            return false;
                        }
                        // Books handle their own long press. Essays and follows ("-2", "-3") have
                        // none.
                        if (CategoryID.equals("-4")) {//我的书籍
                            onBookLongClick((int) l);
                            return true;
                        }

                        // A long press on an article starts a single "deletelong" delete through
                        // the shared confirm dialog. Returning true stops the click from also
                        // firing.
                        MyArticleModel model = listItem.get((int)l);
                        iArtID = model.getAid();
                        opTypeMyLibrary = "deletelong";
                        promptDialogDelete.setConfirmText("删除");
                        promptDialogDelete.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;//事件已经处理，scrollView不再需要继续处理
                }
            });

            // Header order is fixed: headerView at position 0, headerViewFolder at 1,
            // headerViewHelp at 2. The scroll listener's "firstVisibleItem > 1" relies on this
            // order. The HeaderViewListAdapter casts in the download clicks rely on headers being
            // present.
            list.addHeaderView(headerView,null,false);
            list.addHeaderView(headerViewFolder,null,false);
            list.addHeaderView(headerViewHelp,null,false);
            list.setHeaderDividersEnabled(true);
            list.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            listItemAdapter = new MyLibraryListAdapter(this, listItem);

            // Opened from the web-cut notification, the settings and reading-room pages are closed
            // if they are open.
            if(strFromNotifyWebCut!=null){
                Setting settingPage = Setting.getCurrInstance();
                if (settingPage!=null){
                    settingPage.ClosePage();
                }
                ReadRoomActivity readRoomPage = ReadRoomActivity.getCurrInstance();
                if (readRoomPage!=null){
                    readRoomPage.ClosePage();
                }
            }
            // Opened from a notification, the page goes straight to offline reading ("-100"),
            // resets both download dates to "-1", and closes any open download page.
            if (strFromNotification != null){
                DownLoadDateMax = "-1";
                DownLoadDateMin = "-1";
                CategoryID = "-100";
                currentPage = "folderlist";
                SelectCategoryID="-100";
                SelectCategoryName="离线阅读";
                llHelpContainer.setVisibility(View.GONE);
                rel_titlebarFourButtons.setVisibility(View.GONE);
                layout_rel_return.setVisibility(View.VISIBLE);
                layout_rel_return.setEnabled(true);
                btn_Edit.setEnabled(true);
                MyDownLoading myDownLoading = MyDownLoading.getCurrInstance();
                if(null != myDownLoading){
                    myDownLoading.ClosePage();
                }
            }
            displayByPreference(false);
            // A signed-in user gets the edit button centred, and the login status is checked in
            // the background. Status "1" signs out and sends handlerGennal message 1. Status "-1"
            // forces logout (type 3) on the handler's thread. A "-2000" or empty reply changes
            // nothing.
            if(userID!=null&&!userID.equals("")&&!userID.equals("0")){//如果不是游客状态
                userInitUI();
                layout_rel_loading.setVisibility(View.VISIBLE);
                userInit();
                btn_SearchMylib.setEnabled(true);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                btn_Edit.setLayoutParams(layoutParams);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        if(NetworkManager.isConnection()){
                            userInfoModel = userInfoController.getDataByUserID(userID);
                            String address = null;
                            if(null != userInfoModel){
                                address = userInfoModel.getAddress();
                            }
                            if(null == address){
                                // A missing profile or address sends "c=" with an empty value.
                                address = "";
                            }
                            String requestLoginStatus = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getloginstatus&c=" + address;
                            String sReturn = RequestServerUtil.GetDataString(requestLoginStatus, true);
                            if(sReturn.equals("-2000") || sReturn.equals(""))
                                return;
                            JSONObject jsObj = null;
                            try {
                                jsObj = new JSONObject(sReturn);
                                String status = jsObj.getString("status");
                                if(status.equals("1")){
                                    CommClass.UserExitLogin(MyLibrary.this);
                                    handlerGennal.sendEmptyMessage(1);
                                }else if(status.equals("-1")){
                                    handlerGennal.post(new Runnable() {
                                                           public void run() {
                                                               CommClass.LogoutForce(getActivity(), 3);
                                                           }
                                                       }
                                    );
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }else{//如果是游客状态
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                // Passing 0 as the anchor removes the centring rule. The guest layout pins the
                // edit button 13 dp from the left instead.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                layoutParams.setMargins(DensityUtil.dip2px(getBaseContext(), 13.0F), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                btn_Edit.setLayoutParams(layoutParams);
                ShowUserHeadOfGuest();
                MLog.d("MSG", "15");
                btn_SearchMylib.setEnabled(true);

                ClassSynchronizeUtil.synSysClass(-1);
                checkShowWalletTip(true);
            }
            // cache is assigned only here. The runnables above that use it must not run before
            // this line.
            cache = SQLiteCacheStatic.GetSQLiteHelper();
             cache.createTableOfficialNotify();//创建官方消息提醒数据表
             showMsgRedPoint();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(NetworkManager.isConnection()){
                            // Notices are requested from the largest stored item ID. Status "1"
                            // saves the reply, and "IsClickOfficial" becomes "1" only when an
                            // unread notice exists.
                            int MaxNotifyItemID = cache.GetOfficialNotifyMaxItemID();
                            String requestURL = "/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysinfo&itemid=" + MaxNotifyItemID;
                            String sNotifyReturn = RequestServerUtil.GetDataString(requestURL, true);
                            if (!sNotifyReturn.equals("-2000") && !TextUtils.isEmpty(sNotifyReturn)) {
                                JSONObject jobNotifyReturn = new JSONObject(sNotifyReturn);
                                String sNotifyStatus = jobNotifyReturn.getString("status");
                                if (sNotifyStatus.equals("1")) {
                                    String sNotify = jobNotifyReturn.getString("sysinfo");
                                    cache.SaveOfficialNotify(sNotify);
                                }
                            }
                            if (cache.CheckNewOfficialNotify()){
                                sh.WriteItem("IsClickOfficial", "1");
                            }else {
                                sh.WriteItem("IsClickOfficial", "0");
                            }
                            officialNotifyHandler.sendEmptyMessage(1);
                        }
                        // Guests get handlerShowMail message 1 even when offline.
                        if(userID==null||userID.equals("")||userID.equals("0"))//未登录
                            handlerShowMail.sendEmptyMessage(1);

                        ArrayList listInfo = cache.GetNotifyImagePathToDownload();
                        if(listInfo.size()>0){
                            for(int i=0;i<listInfo.size();i++) {
                                String strInofo = (String) listInfo.get(i);
                                JSONObject jsInfo = new JSONObject(strInofo);
                                String strImagePath = jsInfo.getString("ImagePath");
                                if (!strImagePath.equals("")) {
                                    jsInfo.getString("ItemID");
                                    String strImageSavePath = LocalStorageUtil.getPath(strImagePath, -10, 1, "");
                                    File file = new File(strImageSavePath);
                                    // A notice image is downloaded only when its file does not
                                    // exist yet and a network is present.
                                    if (!file.exists() && NetworkManager.isConnection()) {
                                        file.createNewFile();
                                        RequestServerUtil.downloadFile(strImagePath, file, "");
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            sh.WriteItem("showwritetip","showwritetip");
            setResourceByIsNightMode(IsNightMode);

            checkVersionUpdate();

            if(!CacheUtility.hasEnoughMemory()){//如果虚拟内存不足
                CacheUtility.AlertDialogResidual(getActivity());
            }

            if(userID==null||userID.equals("")||userID.equals("0")) {
                showBubbleOfGuest();
            }

            if(userID!=null&&!userID.equals("0")){
                // A missing "reDownloadFinish" is stored as "0". Re-downloading runs only while it
                // is "0" and memory allows. An empty userID also takes this path; only "0" skips
                // it.
                String reDownloadFinish= SettingHelper.getInstance().ReadItem("reDownloadFinish");
                if(reDownloadFinish == null){
                    SettingHelper.getInstance().WriteItem("reDownloadFinish", "0");
                      reDownloadFinish= "0";
                }
                if(reDownloadFinish.equals("0") && CacheUtility.hasEnoughMemory()) {
                    UpgradeDownloadArticleUtil util =new UpgradeDownloadArticleUtil();
                    util.reDownloadArticleWhenUpgrade();
                }
            }

            verificationChoiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(this, "mylibrary")
                    .setTitle("手机验证").setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能").build();

            registerNetworkChangeReceiver();
            PushMsgService.actionStart(getApplicationContext());

            loadRedNum();
            checkCircleData();
            syncEssayCategory();
            syncEBookCategory();
            getalertmessageinfo();
            checkClipboard();
            ReceiveCouponUtil.getInstance(getActivity(),null).getCoupons();

            getSysNotice();

            syncEBookPurchaseStatus();
            Activity20190501Activity.check(this,ivRedBag);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
