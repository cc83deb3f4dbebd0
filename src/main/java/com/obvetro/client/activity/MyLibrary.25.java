package com.obvetro.client.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.MLog;

public class MyLibrary extends ActivityBase{

    public String CategoryID;//当前分类ID
    public String SelectCategoryID;//过滤文章分类ID
    public String SelectCategoryName;
    public String SelectCategoryArtNum;//过滤文章分类数量
    public String currentPage;//当前页面
    private boolean MylibrarySwitchData;
    private boolean SysncInit;
    /**
     * Static, so the stored preference is applied once per process and shared by every MyLibrary
     * instance; after that, displayByPreference restores the last category instead.
     */
    private static boolean hasSetPreference;
    /**
     * Selects which count the folder header shows next to the category name.
     */
    public enum enumShowUINum {
        EssayNum,
        LibraryNum,
        FolderNum,
        FollowUnReadNum,//未读数量
        BookNum//电子书数量
    }

    RelativeLayout layout_rel_manage;
    private UserInfoController userInfoController;
    private UserInfoModel userInfoModel;
    private ListView list;
    public MyLibraryListAdapter listItemAdapter;
    private MyFollowListAdapter listItemAdapterFollow;
    private EssayListAdapter listItemAdapterEssay;
    private RelativeLayout rlFolderBookTypeVirtual;
    private RelativeLayout rlFolderBookType;
    private LinearLayout llHelpContainer;
    private Button btnJump;
    private int essayCategoryID;
    private String essayCategoryName;
    private MyBookListAdapter myBookListAdapter;
    private int bookCategoryID;
    private String bookCategoryName;
    public int currentAdapterType;//当前选中的adapter 1:文件夹 2:文章 3:我的关注 4:我的电子书
    private RelativeLayout rlRecyclerView;

    private RelativeLayout layoutRelRefresh;
    private TextView txtFolderNoArtShow;
    private LinearLayout  llNoData;

    /**
     * 根据用户偏好显示文件夹
     * 用户的默认文件夹显示偏好以及是否登录决定进入我的文件夹显示的数据
     * 偏好只在首次调用时生效，之后按上次的分类显示
     */
    private void displayByPreference(boolean bIsLogin){
        String preferenceSettingTemp = "";
        try {
            // Both views start hidden. Only the branches below decide what becomes visible again.
            layoutRelRefresh.setVisibility(View.GONE);
            rlRecyclerView.setVisibility(View.GONE);
            if(!hasSetPreference){
                preferenceSettingTemp = sh.ReadItem("preferenceSetting_" + userID);
                // The default 0 is written back, so later reads for this user find a value and the
                // folder tab becomes their standing preference.
                if(TextUtils.isEmpty(preferenceSettingTemp)){//首次登录 没有偏好数值 把文件夹的作为默认偏好
                    preferenceSettingTemp = "0";
                    sh.WriteItem("preferenceSetting_" + userID,preferenceSettingTemp);
                }
                // A stored value outside 0–3 matches no branch. The lists were already hidden
                // above, so nothing is shown on this call.
                int preferenceSettingInt = Integer.parseInt(preferenceSettingTemp);
                if (preferenceSettingInt==0){//0文件夹 1文章 2关注 3电子书
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    CategoryID = "";
                    // Each preference branch persists the CategoryID it chose. Later calls, which
                    // skip the preference, reopen the same tab.
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    currentPage = "mylibrary";
                    changeTabUI(1);
                    currentAdapterType = 1;
                    list.setAdapter(listItemAdapter);
                    setFolderheaderViewNum("全部","", enumShowUINum.LibraryNum,null);
                    MLog.d("cgrequesturljson", "startInit1");
                    // userID "0" is the signed-out user and gets guest data. bIsLogin picks the
                    // just-logged-in or registered start over the normal one.
                    if(userID.equals("0")){
                        startInitForGuest();
                    }else if(bIsLogin){
                        startInitForLoginReg();
                    }else{
                        startInit();
                    }
                }else if (preferenceSettingInt==1){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    MLog.d("cgrequesturljson","showEssayList1");
                    currentAdapterType = 2;
                    layout_rel_manage.setVisibility(View.VISIBLE);
                    // Applying the essay preference always starts at the "全部" root (ID 0),
                    // whatever essay folder was last opened.
                    sh.WriteItem("lastEssayCategoryID", "0");
                    changeTabUI(2);
                    list.setAdapter(listItemAdapterEssay);
                    essayCategoryID = 0;
                    essayCategoryName = "全部";
                    showEssayList();
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    setFolderheaderViewNum(essayCategoryName,"", enumShowUINum.EssayNum,null);

                    // Sync only from the library page, and only when no initial sync or data
                    // switch has already run, so the library is not fetched twice.
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else if (preferenceSettingInt==2){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    CategoryID = "-3";
                    currentPage =  "mylibrary";
                    changeTabUI(3);
                    currentAdapterType  = 3;//关注
                    list.setAdapter(listItemAdapterFollow);
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    layout_rel_manage.setVisibility(View.GONE);
                    if(llNoData!=null) {
                        llNoData.setVisibility(View.GONE);
                    }
                    llHelpContainer.setVisibility(View.GONE);
                    initMyFollowData();
                    setFolderheaderViewNum("我的关注","-1", enumShowUINum.FollowUnReadNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else if(preferenceSettingInt==3){
                    rlFolderBookType.setVisibility(View.VISIBLE);
                    rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
                    currentAdapterType = 4;
                    layout_rel_manage.setVisibility(View.VISIBLE);
                    llHelpContainer.setVisibility(View.GONE);
                    CategoryID = "-4";
                    // Applying the e-book preference likewise resets the remembered book category
                    // to 0 before the default is worked out below.
                    sh.WriteItem("lastBookCategoryID", "0");
                    changeTabUI(4);
                    list.setAdapter(myBookListAdapter);
                    userInfoModel = userInfoController.getDataByUserID(userID);
                    //查询默认的bookCategoryID
                    if(userInfoModel == null){
                        bookCategoryID = 0;
                        bookCategoryName = "电子书";
                    }else {
                        // If the user has e-books counted at the top level, start at "all" (ID 0).
                        // Otherwise try category -1000 and open it only when it holds at least one
                        // book. Every other case falls back to 0.
                        if(userInfoModel.getEBookNum()>0){
                            bookCategoryID = 0;
                            bookCategoryName = "电子书";
                        }else {
                            MyEBookCategoryController eBookCategoryController = new MyEBookCategoryController(userID);
                            MyEBookCategoryModel model = eBookCategoryController.getData(-1000);
                            if(model!=null && model.getEBookNum()>0){
                                bookCategoryID = model.getCategoryID();
                                bookCategoryName = model.getCategoryName();
                            }else {
                                bookCategoryID = 0;
                                bookCategoryName = "电子书";
                            }
                        }
                    }
                    showBookList();
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    setFolderheaderViewNum(bookCategoryName,"", enumShowUINum.BookNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }

            }else {//已应用过偏好，按上次的分类显示
                // Restore path: "" restores the folder root, "-2" essays, "-3" follows and "-4"
                // e-books. Any other value is taken as a specific folder ID.
                CategoryID = sh.ReadItem("lastCategoryID_" + userID);
                // A missing stored value is treated as "", which opens the folder root.
                if(CategoryID == null){
                    CategoryID = "";
                }
                if(CategoryID.equals("")){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    currentPage =  "mylibrary";
                    changeTabUI(1);
                    currentAdapterType =  1;
                    list.setAdapter(listItemAdapter);
                    setFolderheaderViewNum("全部","", enumShowUINum.LibraryNum,null);
                    MLog.d("cgrequesturljson", "startInit2");
                    if(userID.equals("0")){
                        startInitForGuest();
                    }else if(bIsLogin){
                        startInitForLoginReg();
                    }else{
                        startInit();
                    }
                }else if(CategoryID.equals("-2")){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    MLog.d("cgrequesturljson","showEssayList1");
                    currentAdapterType  = 2;
                    layout_rel_manage.setVisibility(View.VISIBLE);
                    String lastEssayCategoryID = sh.ReadItem("lastEssayCategoryID");
                    if (TextUtils.isEmpty(lastEssayCategoryID)) {
                        lastEssayCategoryID = "0";
                    }
                    essayCategoryID = Integer.parseInt(lastEssayCategoryID);
                    EssayFolderController essayFolderController =  new EssayFolderController(userID);
                    EssayFolderModel folderModel = essayFolderController.getData(essayCategoryID);
                    // The remembered essay folder may have been deleted. In that case reset both
                    // the ID and the name to the "全部" root so they stay consistent.
                    if(folderModel==null){
                        essayCategoryName = "全部";
                        essayCategoryID = 0;
                    }else {
                        essayCategoryName = folderModel.getCategoryName();
                    }
                    changeTabUI(2);
                    list.setAdapter(listItemAdapterEssay);
                    setFolderheaderViewNum(essayCategoryName,"", enumShowUINum.EssayNum,null);

                    // Essay data is loaded on the thread pool. Guests (userID "0") get the tourist
                    // essays; signed-in users get their own list.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            if (userID.equals("0")){
                                getTouristEssay();
                            }else {
                                initEssayListData();
                            }
                        }
                    });

                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }

                }else if(CategoryID.equals("-3")){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    CategoryID = "-3";
                    currentPage =  "mylibrary";
                    changeTabUI(3);
                    currentAdapterType = 3;//关注
                    list.setAdapter(listItemAdapterFollow);
                    layout_rel_manage.setVisibility(View.GONE);
                    if(llNoData!=null) {
                        llNoData.setVisibility(View.GONE);
                    }
                    llHelpContainer.setVisibility(View.GONE);
                    initMyFollowData();
                    setFolderheaderViewNum("我的关注","-1", enumShowUINum.FollowUnReadNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else if(CategoryID.equals("-4")){
                    rlFolderBookType.setVisibility(View.VISIBLE);
                    rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
                    currentAdapterType = 4;
                    layout_rel_manage.setVisibility(View.GONE);
                    CategoryID = "-4";
                    llHelpContainer.setVisibility(View.GONE);
                    String bookCategoryIDString = sh.ReadItem("lastBookCategoryID");
                    MyEBookCategoryModel model = null;
                    // An empty stored ID leaves model null, so the display falls back to ID 0 /
                    // "电子书". A non-numeric stored ID makes parseInt throw, and the rest of this
                    // branch is skipped.
                    if(!TextUtils.isEmpty(bookCategoryIDString)){
                         bookCategoryID = Integer.parseInt(bookCategoryIDString);
                        MyEBookCategoryController eBookCategoryController = new MyEBookCategoryController(userID);
                         model = eBookCategoryController.getData(bookCategoryID);
                    }
                    //查询默认的bookCategoryID
                    if(model!=null){
                        bookCategoryName = model.getCategoryName();
                    }else {
                        bookCategoryID = 0;
                        bookCategoryName = "电子书";
                    }
                    // For category -1000 the recycler view and both type bars stay hidden. Every
                    // other book category shows the type bars.
                    if(bookCategoryID==-1000){
                        rlRecyclerView.setVisibility(View.GONE);
                        rlFolderBookType.setVisibility(View.GONE);
                        rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    }else {
                        rlFolderBookType.setVisibility(View.VISIBLE);
                        rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
                    }
                    changeTabUI(4);
                    list.setAdapter(myBookListAdapter);
                    showBookList();
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    setFolderheaderViewNum(bookCategoryName,"", enumShowUINum.BookNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else{
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    currentPage = "folderlist";
                    changeTabUI(1);
                    CategoryMyLibraryController controller = new CategoryMyLibraryController(userID);
                    CategoryMyLibraryModel mylibraryModel = controller.getCategoryByCID(CategoryID);
                    currentAdapterType = 1;//记录当前点击的文件的adapter的类型
                    list.setAdapter(listItemAdapter);
                    if (mylibraryModel != null) {
                        SelectCategoryID = mylibraryModel.getCategoryID() + "";
                        SelectCategoryName = mylibraryModel.getCategoryName();
                        SelectCategoryArtNum = mylibraryModel.getCategoryArtNum() + "";
                        // Inside a folder, only SysncInit gates the sync. currentPage is
                        // "folderlist" here and MylibrarySwitchData is not checked.
                        if(!SysncInit){
                            MLog.d("cgrequesturljson","go SyncMyLibrary1");
                            SyncMyLibrary();
                        }
                        ChangeListData();
                    } else {
                        // The stored folder no longer exists locally, so fall back to the folder
                        // root and reset CategoryID to match.
                        CategoryID = "";
                        currentPage = "mylibrary";
                        MLog.d("cgrequesturljson", "startInit3");
                        setFolderheaderViewNum("全部","", enumShowUINum.LibraryNum,null);

                        if(bIsLogin){
                            startInitForLoginReg();
                        }else{
                            startInit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed. The screen keeps whatever visibility and adapter
            // changes were made before the failure.
            e.printStackTrace();
        }finally {
            // Set even when a branch throws, so a bad preference value (for example, a non-numeric
            // string that makes parseInt fail) is never retried. Later calls go straight to the
            // lastCategoryID restore path.
            hasSetPreference = true;
        }


    }

    private void showBookList() {
        try {
            //修改电子书的categoryID为-4
            if(currentAdapterType !=4){
                return;
            }
            // The e-book tab is always recorded as CategoryID "-4" on the library page, whichever
            // book category is selected.
            CategoryID = "-4";
            currentPage = "mylibrary";
            setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Signed-out users get the "暂无电子书" empty view and the jump button instead of a
                    // data request.
                    if (userID.equals("0")) {//未登录不请求数据
                        llNoData.setVisibility(View.VISIBLE);
                        txtFolderNoArtShow.setText("暂无电子书");
                        btnJump.setVisibility(View.VISIBLE);
                    } else {
                        initBookListData();
                    }
                }
            });
            showRecentRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
