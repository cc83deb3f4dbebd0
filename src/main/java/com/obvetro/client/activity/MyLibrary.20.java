package com.obvetro.client.activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.AutoOfflineMyLibraryUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.StringUtil;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的资料夹
 *
 */
public class MyLibrary extends ActivityBase {
    private RelativeLayout rlPermissionManager, rlBatchDeleteArticle, rlBatchMoveArticle, rlDownloadArticle;
    public  int currentAdapterType;//当前界面所展示的列表界面
    private  int essayCategoryID;//当前文件夹id
    private  RelativeLayout RelOffineVirtual;//有内容模式 离线包列
    private  RelativeLayout RelFolderOffine;//文件夹列表  离线包
    private  TextView txtFolderNoArtShow , txtDownloadArticle;//文件夹内无文章提示    批量下载
    private  ImageView imgDownloadArticle;

    private  boolean isEditState;//是否为批量操作状态
    public  String CategoryID;
   private EssayListAdapter listItemAdapterEssay;

    private  List<EssayCacheModel> listItemMyEssay;
    private  int firstVisiblePosition;
    private  String strCurrSelectFolderName , essayCategoryName;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private MyArticleModel itemContent;
    private  Runnable runnableControlHandle;
    public Handler handlerSyncRefreshList ,handlerMyEssay;
    private int iUpdateTitRefreshData;
    private ListView list;
    public TextView tit_text;
    public ArrayList<String> arrDeleteArtID;
    public ArrayList<String> arrayDown;
    public ArrayList<String> listArrayItemID;
    public HashMap<String, String> listHashMapIDS;
    public List<MyArticleModel> listItem;
    public MyLibraryListAdapter listItemAdapter;
    private UserInfoController userInfoController;
    private UserInfoModel userInfoModel;

    int maxListNum;
    String loadDataNumForRstoreArt;
    boolean isRestoreArtByMessage;
    int recoverPosition;

    public enum enumShowUINum {
        EssayNum,
        LibraryNum,
        FolderNum,
        FollowUnReadNum,
        BookNum
    }

    /**
     * Applies one change message to whichever list is showing. The "type" field picks the case.
     * After the switch, a shared tail adjusts the empty-state views and the manage button for the
     * active list. currentAdapterType 1 is the article list backed by listItem, and 2 is the essay
     * list backed by listItemMyEssay. A missing JSON key or a failed parse jumps to the catch at
     * the end, so every later step is skipped, including that tail.
     */
    @Override
    public void refreshByMessage(JSONObject data) {
        try {
            super.refreshByMessage(data);
            switch (data.getInt("type")) {
                case 902 : {
                    if (data.has("refresh")) {
                        addBookFolder(data);
                    }
                    break;
                }
                case 905 : {
                    if (data.has("refresh")) {
                        addBook(data);
                    }
                    break;
                }
                case 906 : {
                    if (data.has("refresh")) {
                        deleteBook(data);
                    }
                    break;
                }
                case 921 : {
                    renameFolder(data);
                    break;
                }
                case 922 : {
                    deleteFolder(data);
                    break;
                }
                case 930: {
                    editUserInfo(data);
                    break;
                }
                case 931: {//验证成功
                    int opcode = data.getInt("opcode");
                    if (opcode == 1 || opcode == 2) {
                        rlPermissionManager.setTag(null);
                        MyBottomBarUtil.getInstance().validMobileSuccess();
                        if (userInfoModel != null) {
                            userInfoModel.setIsValid(1);
                            String mobile = data.getString("mobile");
                            userInfoModel.setVerifyMobile(mobile);
                            if (opcode == 2){
                                userInfoModel.setMobile(mobile);
                            }
                            //更新红点
                            setRedTip(false);
                        }
                    }
                    break;
                }
                case 932 : {//邮箱验证成功
                    MLog.d("cgemail","in:mylibrary");
                    emailEffect(data);
                    break;
                }
                case 943: {
                    if (currentAdapterType == 2) {
                        for (int i = 0; i <listItemMyEssay.size(); i++) {
                            removeEssayFromList(data.getInt("essayid"));
                        }
                        setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                    }
                    break;
                }
                case 944 : {
                    if (currentAdapterType == 2) {
                        EssayCacheModel essayCacheModel;
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                Iterator keys = data.keys();
                                while (keys.hasNext()) {
                                    String Key = (String) keys.next();
                                    switch (Key) {
                                        case "permission": {
                                            essayCacheModel.setEssayPermission(data.getInt(Key));
                                            break;
                                        }
                                        case "categoryid": {
                                            int categoryid = data.getInt(Key);
                                            int oldcategoryid = data.getInt("oldcategoryid");
                                            if (categoryid == essayCategoryID) {
                                                //移入当前文件夹，重新读取列表
                                                int readItemCount;
                                                int count = listItem.size();
                                                // Rounds the current count up to a whole page of 20
                                                // so the reload covers at least the rows already on
                                                // screen. For example, 45 becomes 60 and 40 stays
                                                // 40. An empty list, or one over 100, reloads only
                                                // the first 20.
                                                if (count == 0 || count > 100) { //列表没有内容或文章数量大于100篇
                                                    readItemCount = 20;
                                                } else if (count % 20 == 0) {
                                                    readItemCount = count;
                                                } else {
                                                    readItemCount = ((count / 20) + 1) * 20;
                                                }
                                                // The essay list is read again from the local cache,
                                                // not patched in place, so the moved essay lands in
                                                // its stored order. Each row is marked as synced and
                                                // URL-decoded the way the list expects.
                                                List<EssayCacheModel> list = new EssayCacheController(userID).getData(readItemCount, 0, this.essayCategoryID, true);
                                                for (int j = 0; j < list.size(); j++) {
                                                    EssayCacheModel model = list.get(j);
                                                    model.setIsSync(2);
                                                    model.setContent(URLDecoder.decode(model.getContent()));
                                                    if(!TextUtils.isEmpty(model.getSaverFromUserName())){
                                                        model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                                    }
                                                }
                                                // The first visible row is captured before the data
                                                // is replaced, so the list can be scrolled back near
                                                // where the user was.
                                                int first = this.list.getFirstVisiblePosition();
                                                listItemMyEssay.clear();
                                                listItemMyEssay.addAll(list);
                                                listItemAdapterEssay.notifyDataSetChanged();
                                                if (listItemMyEssay.size() == 0) {
                                                    handlerMyEssay.sendEmptyMessage(2);
                                                }else {
                                                    this.list.smoothScrollToPosition(first);
                                                }
                                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                            } else if (oldcategoryid == essayCategoryID) {
                                                listItemMyEssay.remove(i);
                                                if (listItemMyEssay.size() == 0) {
                                                    handlerMyEssay.sendEmptyMessage(2);
                                                }
                                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                            }
                                            break;
                                        }
                                        case "content": {
                                            essayCacheModel.setContent(URLDecoder.decode(data.getString(Key)));
                                            break;
                                        }
                                        case "image": {
                                            essayCacheModel.setImage(JSON.parseArray(data.getString(Key), EssayImageModel.class));
                                            break;
                                        }
                                    }
                                }
                                listItemAdapterEssay.notifyDataSetChanged();
                                testShowManageBtn();
                                // Only the first essay with a matching id is updated.
                                break;
                            }
                        }
                    }
                    break;
                }
                case 934:{//更改文章文件夹（批量）
                    if (currentAdapterType == 1) {
                        // An empty CategoryID is the all-articles view. Moving between folders
                        // does not change that list, so batch moves are applied only inside a
                        // folder.
                        if (!CategoryID.equals("")) {
                            JSONArray array = data.getJSONArray("data");
                            ArrayList<String> arrayList = new ArrayList();
                            ArrayList<String> arrayList_tocategoryid = new ArrayList();
                            ArrayList<String> arrayList_fromcategoryid = new ArrayList();
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // An entry whose source and target folder are the same changes
                                    // nothing and is left out of all three lists. The three lists
                                    // stay index-aligned: entry i of each describes the same
                                    // article.
                                    if (!object.getString("tocategoryid").equals(object.getString("fromcategoryid"))) {
                                        arrayList.add(object.getString("articleid"));
                                        arrayList_tocategoryid.add(object.getString("tocategoryid"));
                                        arrayList_fromcategoryid.add(object.getString("fromcategoryid"));
                                    }
                                }
                            }
                            //删除
                            int deleteNum = 0;//要删除的数量
                            //移动出来的
                            for (int i = 0; i < arrayList_fromcategoryid.size(); i++) {
                                if (arrayList_fromcategoryid.get(i).equals(CategoryID)) {
                                    deleteNum++;
                                    //刷新列表ui数据
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyArticleModel model = listItem.get(j);
                                        if (model.getAid() == Integer.parseInt(arrayList.get(i))) {
                                            listItem.remove(j);
                                            break;
                                        }
                                    }
                                    //更新已选择数组数据  与选中样式
                                    if (isEditState) {
                                        for (int j = 0; j < arrDeleteArtID.size(); j++) {
                                            if (arrDeleteArtID.get(j).equals(arrayList.get(i))) {
                                                arrDeleteArtID.remove(j);
                                                break;
                                            }
                                        }
                                        //更新下载数据
                                        if (tit_text.getText().equals("选择需要下载的文章")) {
                                            for (int j = 0; j < arrayDown.size(); j++) {
                                                if (arrayDown.get(j).equals(arrayList.get(i))) {
                                                    arrayDown.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            //如果删除删到0文章的情况
                            if (listItem.size() == 0) {
                                if (isEditState) {
                                    if (tit_text.getText().equals("选择需要下载的文章")) {
                                        rlDownloadArticle.setEnabled(false);
                                        if(IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        }else{
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                    } else {
                                        rlBatchDeleteArticle.setEnabled(false);
                                        rlBatchMoveArticle.setEnabled(false);
                                        rlPermissionManager.setEnabled(false);
                                        setBatchMoveArtChooseState(false);
                                        setBatchDeleteArtChooseState(false);
                                        setBatchPermissionChooseState(false);
                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                            // The folder header count is adjusted by the difference before any
                            // reload. It is decreased by the number moved out and increased below
                            // by the number moved in.
                            if (deleteNum > 0) {
                                updateSubFolderheaderViewByMessage(-deleteNum);
                            }

                            //移动进来的
                            int addNum = 0;
                            boolean isNeedRefresh = false;
                            // Articles moved into the open folder cannot be placed locally because
                            // their rows are not in this message, so the list is rebuilt through
                            // ChangeListData.
                            for (int i = 0; i < arrayList_tocategoryid.size(); i++) {
                                if (arrayList_tocategoryid.get(i).equals(CategoryID)) {
                                    addNum++;
                                    isNeedRefresh = true;
                                }
                            }
                            if (addNum > 0) {
                                updateSubFolderheaderViewByMessage(+addNum);
                            }
                            if (isNeedRefresh) {
                                int dataCount = listItem.size();
                                if (dataCount == 0) {
                                    loadDataNumForRstoreArt = dnPage;
                                } else if (dataCount > 100) {
                                    loadDataNumForRstoreArt = dnPage;
                                } else {
                                    if (dataCount % 20 == 0) {
                                        loadDataNumForRstoreArt = String.valueOf(dataCount);
                                    } else {
                                        // This is the same page rounding, kept as a string. For
                                        // example, 45 rows give "60" and 40 rows give "40". An
                                        // empty list, or one over 100, falls back to dnPage.
                                        int page = (dataCount / 20) + 1;
                                        loadDataNumForRstoreArt = String.valueOf(page * 20);
                                    }
                                }
                                // loadDataNumForRstoreArt, recoverPosition and
                                // isRestoreArtByMessage are all assigned before ChangeListData
                                // runs.
                                recoverPosition = maxListNum;
                                isRestoreArtByMessage = true;
                                ChangeListData();
                            }
                        }
                    }
                    break;
                }
                case 935: {//存入至我的收藏
                    // Opcode 1 carries the saved articles and patches the list locally. Any other
                    // opcode triggers a full background sync and a fresh count from the server.
                    int opcode = data.getInt("opcode");
                    if (opcode == 1) {
                        if(data.has("NotRefreshUI")){
                            MLog.d("cgpaichong","mylibrary has NotRefreshUI");
                            // Returning here also skips the shared tail after the switch, so the
                            // empty-state views and the manage button keep their current state.
                            return ;
                        }
                        if (currentAdapterType == 1) {
                            JSONArray array = data.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                // If the folder showed its no-articles tip, that tip row is
                                // removed before real items are inserted.
                                if (txtFolderNoArtShow != null) {
                                    if (txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                                        createFalseItemForShowArtTip(false);
                                    }
                                }
                                int currentAddNum = 0;
                                boolean isNeedReload = false;//列表内容超过100篇时改为重新加载

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    int aid = object.getInt("articleid");
                                    String categoryid = object.getString("categoryid");
                                    int position = 0;
                                    if (CategoryID.equals("")) {
                                        // Beyond 100 shown items, incremental insertion stops for
                                        // the whole batch and the list is reloaded instead. Items
                                        // not yet reached in the array are still picked up by that
                                        // reload.
                                        if (listItem.size() > 100) { //当前收藏列表（全部）的内容数量已大于100篇
                                            isNeedReload = true;
                                            break;
                                        }
                                        //全部收藏文章  最新在最前面
                                        for (int j = 0; j < listItem.size(); j++) {
                                            itemContent = listItem.get(j);
                                            // The list is ordered newest first by descending
                                            // article id, so the new item goes before the first
                                            // smaller id. For example, ids 90, 70, 50 and a new 60
                                            // give position 2. If there is no smaller id, or the
                                            // list is empty, position stays 0 and the item goes to
                                            // the top.
                                            if (itemContent.getAid() < aid) {
                                                position = j;
                                                break;
                                            }
                                        }
                                    }else{
                                        // In a folder the added count grows before the size check.
                                        // An item that triggers the reload is still added to the
                                        // header number.
                                        currentAddNum += 1;
                                        if (listItem.size() > 100) { //当前文件夹列表的内容数量已大于100篇
                                            isNeedReload = true;
                                            break;
                                        }
                                        //在文件夹内
                                        for (int j = 0; j < listItem.size(); j++) {
                                            itemContent = listItem.get(j);
                                            if (itemContent.getAid() < aid) {
                                                position = j;
                                                break;
                                            }
                                        }
                                    }


                                    // Only items for the open folder, or any item in the all view,
                                    // are inserted. An article id already in listHashMapIDS is not
                                    // inserted again.
                                    if (categoryid.equals(CategoryID) || CategoryID.equals("")) {
                                        if (!listHashMapIDS.containsKey(String.valueOf(object.getInt("articleid")))) {
                                            itemContent = new MyArticleModel(StringUtil.htmlDecode(URLDecoder.decode(object
                                                    .getString("title"))), StringUtil.htmlDecode(URLDecoder.decode(object
                                                    .getString("resavefromnickname"))), object.getString("savedate"), object
                                                    .getInt("articleid"), 0, IsNightMode, isEditState, "0", categoryid, 0, 0, object.getString("permission"),
                                                    object.getString("resavefromuserid"));
                                            int arttype = -1;
                                            if (object.has("arttype")) {//文章类型，有些没有该字段所以给默认为-1
                                                arttype = object.getInt("arttype");
                                            }
                                            // Both keys write to the same field. When sourcename
                                            // is present, it replaces any value set from original.
                                            if (object.has("original")) {//有些没有该字段所以给默认为空
                                                itemContent.setOriginal(object.getString("original"));
                                            }
                                            if (object.has("sourcename")) {//有些没有该字段所以给默认为空
                                                itemContent.setOriginal(object.getString("sourcename"));
                                            }
                                            itemContent.setArtType(arttype);

                                            // listItem, listArrayItemID and listHashMapIDS
                                            // describe the same rows. The same article is added to
                                            // each here, at the same position where a position
                                            // applies.
                                            listItem.add(position, itemContent);
                                            if (listArrayItemID != null) {
                                                if (!listArrayItemID.contains(object.getInt("articleid"))) {
                                                    listArrayItemID.add(position, String.valueOf(object.getInt("articleid")));
                                                }
                                            }
                                            if (listHashMapIDS != null) {
                                                if (!listHashMapIDS.containsKey(object.getInt("articleid"))) {
                                                    listHashMapIDS.put(String.valueOf(object.getInt("articleid")), String.valueOf(object.getInt("articleid")));
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isNeedReload) {
                                    ChangeListData();
                                } else {
                                    listItemAdapter.notifyDataSetChanged();
                                }

                                if (currentAddNum > 0) {
                                    updateSubFolderheaderViewByMessage(+currentAddNum);
                                }
                                // The all-articles header is refreshed after every batch. The open
                                // folder's own count was adjusted just above.
                                setFolderheaderViewByMessage();
                            }
                        }else{
                            // When the article list is not showing, only the per-folder counts are
                            // updated.
                            updateArtNumOfFolderTree();
                        }
                    } else {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                MLog.d("cgrequesturljson","SyncMyLibraryListData2");
                                SyncMyLibraryListData();
                                if (currentAdapterType == 1){
                                    // Message 1 asks the list handler to refresh after the sync.
                                    // It is sent only when the article list is the one showing.
                                    handlerSyncRefreshList.sendEmptyMessage(1);
                                }
                                //获取接口数据并重置数量
                                int categoryID_inner = !CategoryID.equals("") ? Integer.parseInt(CategoryID) : -1;
                                final int artNum = getFolderNumFormWeb(categoryID_inner);
                                // A result of -1 means no count was obtained, and the stored and
                                // shown numbers are left unchanged. For the all view the count is
                                // written to the user record; for a folder it is written to that
                                // folder.
                                if(artNum != -1){
                                    //更新数据库
                                    if(CategoryID.equals("")){
                                        if(userInfoController != null){
                                            userInfoController.updateByUserID("articleNum", artNum, userID);
                                        }
                                    }else{
                                        CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userID);
                                        categoryMyLibraryController.setArtNum(Integer.parseInt(CategoryID), artNum);
                                    }
                                    // Header views must change on the UI thread.
                                    // currentAdapterType is checked again there because the
                                    // visible list may have changed while the request ran.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentAdapterType == 1){
                                                if (CategoryID.equals("")) {
                                                    setFolderheaderViewNum("全部", String.valueOf(artNum), enumShowUINum.LibraryNum, null);
                                                } else {
                                                    setFolderheaderViewNum(strCurrSelectFolderName, String.valueOf(artNum), enumShowUINum.FolderNum, CategoryID);
                                                }
                                            }
                                        }
                                    });
                                }

                                // An automatic offline download starts only with enough free
                                // memory. userID is re-read from storage first and must be neither
                                // empty nor "0".
                                if (CacheUtility.hasEnoughMemory()) {
                                    AutoOfflineMyLibraryUtil autoOfflineMyLibraryUtil = new AutoOfflineMyLibraryUtil();
                                    userID = sh.ReadItem("userid");
                                    if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                                        autoOfflineMyLibraryUtil.offlineMyLibrary();
                                    }
                                }
                            }
                        });
                    }
                    break;
                }
                case 936: {//批量删除文章
                    if (currentAdapterType == 1) {
                        JSONArray array = data.getJSONArray("data");
                        ArrayList<String> arrayList = new ArrayList();
                        ArrayList<String> articlecategoryid = new ArrayList();
                        // The constructed controller is not kept.
                        new CacheMylibraryController();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                arrayList.add(object.getString("articleid"));
                                articlecategoryid.add(object.getString("categoryid"));
                            }
                        }
                        // Deletions are applied only when every entry supplied both an article id
                        // and a folder id.
                        if (arrayList.size() > 0 && arrayList.size() == articlecategoryid.size()) {
                            //刷新ui数据
                            int moveDeleteNum = 0;
                            for (int i = 0; i < arrayList.size(); i++) {
                                String articleid = arrayList.get(i);
                                String categoryid = articlecategoryid.get(i);
                                MyArticleModel myArticleModel;
                                // A deletion affects the list only when the article is in the open
                                // folder, or when the all view is showing. At most one matching
                                // row is removed per article.
                                if (categoryid.equals(CategoryID) || CategoryID.equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        myArticleModel = listItem.get(j);
                                        if (Integer.parseInt(articleid) == myArticleModel.getAid()) {
                                            listItem.remove(j);
                                            // Only deletions inside a specific folder change that
                                            // folder's header count. The all view's count is
                                            // handled by setFolderheaderViewByMessage.
                                            if (!TextUtils.isEmpty(CategoryID)) {
                                                if (categoryid.equals(CategoryID)) {
                                                    moveDeleteNum++;
                                                }
                                            }
                                            if (isEditState) {
                                                for (int k = 0; k < arrDeleteArtID.size(); k++) {
                                                    if (arrDeleteArtID.get(k).equals(articleid)) {
                                                        arrDeleteArtID.remove(k);
                                                        break;
                                                    }
                                                }
                                                //更新下载数据
                                                if (tit_text.getText().equals("选择需要下载的文章")) {
                                                    for (int k = 0; k < arrayDown.size(); k++) {
                                                        if (arrayDown.get(k).equals(articleid)) {
                                                            arrayDown.remove(k);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            //如文章全部被删
                            if (isEditState) {
                                if (arrDeleteArtID.size() == 0) {
                                    setBatchPermissionChooseState(false);
                                    setBatchMoveArtChooseState(false);
                                    setBatchDeleteArtChooseState(false);

                                    rlPermissionManager.setEnabled(false);
                                    rlBatchMoveArticle.setEnabled(false);
                                    rlBatchDeleteArticle.setEnabled(false);
                                    if (tit_text.getText().equals("选择需要下载的文章")) {
                                        rlDownloadArticle.setEnabled(false);
                                        if(IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        }else{
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                    }
                                }
                            }

                            listItemAdapter.notifyDataSetChanged();
                            setFolderheaderViewByMessage();

                            if (moveDeleteNum > 0) {
                                updateSubFolderheaderViewByMessage(-moveDeleteNum);
                            }
                            if (listItem.size() == 0) {
                                if (isEditState) {
                                    if (tit_text.getText().equals("选择需要下载的文章")) {
                                        rlDownloadArticle.setEnabled(false);
                                        if(IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        }else{
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                    } else {
                                        rlBatchDeleteArticle.setEnabled(false);
                                        rlBatchMoveArticle.setEnabled(false);
                                        rlPermissionManager.setEnabled(false);
                                        setBatchMoveArtChooseState(false);
                                        setBatchDeleteArtChooseState(false);
                                        setBatchPermissionChooseState(false);
                                    }
                                }
                                // When the last row is deleted, runnableControlHandle is run as
                                // well.
                                runnableControlHandle.run();
                            }
                        }
                    }
                    break;
                }
                case 942: {//存入新建文章
                    int opcode = data.getInt("opcode");
                    JSONArray array = data.getJSONArray("data");
                    if(currentAdapterType == 2){
                        if(opcode == 1){
                            if(data.has("NotRefreshUI")){
                                MLog.d("cgpaichong","mylibrary(essay) has NotRefreshUI");
                                // Returning here skips the tail after the switch, so any entry
                                // with id -888888888 stays in the essay list.
                                return ;
                            }
                            if (array != null && array.length() > 0) {
                                iUpdateTitRefreshData = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    if (!checkIsExistInList(object.getInt("essayid"))) {
                                        // essayCategoryID 0 accepts an essay from any category.
                                        // Essays already in the list, matched by id, are skipped.
                                        if (object.getInt("categoryid") == essayCategoryID || essayCategoryID == 0) {
                                            EssayCacheModel essayCacheModel = new EssayCacheModel();
                                            essayCacheModel.setEssayID(object.getInt("essayid"));
                                            essayCacheModel.setContent(StringUtil.htmlDecode(URLDecoder.decode(object.getString("content"))));
                                            essayCacheModel.setEssayTime(object.getLong("essaytime"));
                                            essayCacheModel.setEssayPermission(object.getInt("permission"));
                                            essayCacheModel.setThumbUpNum(object.getInt("thumbupnum"));
                                            essayCacheModel.setImage(JSON.parseArray(object.getString("image"), EssayImageModel.class));
                                            essayCacheModel.setCategoryID(object.getInt("categoryid"));
                                            essayCacheModel.setForwardNum(object.getInt("forwardnum"));
                                            essayCacheModel.setReplyNum(object.getInt("replynum"));
                                            essayCacheModel.setSaverFromUserID(object.getString("saverfromuserid"));
                                            essayCacheModel.setSaverFromUserName(StringUtil.htmlDecode(URLDecoder.decode(object.getString("saverfromusername"))));
                                            essayCacheModel.setIsSync(2);
                                            // New essays go to the top, and iUpdateTitRefreshData
                                            // counts them so the header and offline rows change
                                            // only when something was added.
                                            listItemMyEssay.add(0, essayCacheModel);
                                            iUpdateTitRefreshData = iUpdateTitRefreshData + 1;
                                        } else {
                                            // An essay for another folder ends the whole handler.
                                            // The remaining items, the header update,
                                            // notifyDataSetChanged and the tail after the switch
                                            // are all skipped. Essays already inserted earlier in
                                            // this loop stay in listItemMyEssay.
                                            return;
                                        }
                                    }
                                }
                                if (iUpdateTitRefreshData > 0) {
                                    setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                    iUpdateTitRefreshData = 0;
                                    RelOffineVirtual.setVisibility(View.VISIBLE);
                                    RelFolderOffine.setVisibility(View.VISIBLE);
                                } else {
                                    RelOffineVirtual.setVisibility(View.GONE);
                                    RelFolderOffine.setVisibility(View.GONE);
                                }
                                listItemAdapterEssay.notifyDataSetChanged();
                                testShowManageBtn();
                            }
                        }else{
                            // When the essay list is not showing, its data is reloaded by a task
                            // and the essay count is fetched in the background. A result of -1
                            // leaves the stored count unchanged.
                            GetDataTaskEssayForMessage getDataTaskEssayForMessage = new GetDataTaskEssayForMessage();
                            getDataTaskEssayForMessage.execute();

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    int articleNum = getFolderNumFormWeb(-2);
                                    if(articleNum == -1){
                                        return;
                                    }

                                    //更新数据库
                                    if(userInfoController != null){
                                        userInfoController.updateByUserID("essayNum", articleNum, userID);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentAdapterType == 2) {
                                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else if(opcode == 2){
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                int articleNum = getFolderNumFormWeb(-2);
                                if(articleNum == -1){
                                    return;
                                }

                                //更新数据库
                                if(userInfoController != null){
                                    userInfoController.updateByUserID("essayNum", articleNum, userID);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentAdapterType == 2) {
                                            setFolderheaderViewNum("全部", "", enumShowUINum.EssayNum, null);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
                case 945: {//删除评论
                    if (currentAdapterType == 2) {
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            EssayCacheModel essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                int num = essayCacheModel.getReplyNum();
                                // The reply count is never taken below zero.
                                if (num > 0) {
                                    essayCacheModel.setReplyNum(num - 1);
                                }
                                break;
                            }
                        }
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                    break;
                }
                case 946: {//转发文章
                    if (currentAdapterType == 2) {
                        EssayCacheModel essayCacheModel;
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                // The forward count is raised only on the first essay with a
                                // matching id.
                                essayCacheModel.setForwardNum(essayCacheModel.getForwardNum() + 1);
                                break;
                            }
                        }
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                    break;
                }
                case 947: {//评论
                    if (currentAdapterType == 2) {
                        EssayCacheModel essayCacheModel;
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                essayCacheModel.setReplyNum(essayCacheModel.getReplyNum() + 1);
                                break;
                            }
                        }
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                    break;
                }

                case 948:{//文章存入至文件夹
                    if(currentAdapterType == 1){
                        JSONArray array = data.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            int currentAddNum = 0;

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String categoryid = object.getString("categoryid");
                                int articleid = object.getInt("articleid");

                                // Only articles in the open folder that are not already listed
                                // raise the folder count. The list itself is always rebuilt below,
                                // because this message does not carry enough data to build a row.
                                if (CategoryID.equals("") || categoryid.equals(CategoryID)) {
                                    if (!listHashMapIDS.containsKey(articleid)) {
                                        if (categoryid.equals(CategoryID)) {
                                            currentAddNum++;
                                        }
                                    }
                                }
                            }

                            setFolderheaderViewByMessage();

                            if (currentAddNum > 0) {
                                updateSubFolderheaderViewByMessage(+currentAddNum);
                            }


                            int dataCount = listItem.size();
                            if(dataCount == 0){
                                loadDataNumForRstoreArt = dnPage;
                            }else if(dataCount > 100){
                                loadDataNumForRstoreArt = dnPage;
                            }else{
                                if(dataCount % 20 == 0){
                                    loadDataNumForRstoreArt = String.valueOf(dataCount);
                                }else{
                                    int page = (dataCount / 20) + 1;
                                    loadDataNumForRstoreArt = String.valueOf(page * 20);
                                }
                            }
                            recoverPosition = maxListNum;
                            isRestoreArtByMessage = true;
                            ChangeListData();
                        }
                    }
                    break;
                }

                case 949:{//文章修改权限
                    if(currentAdapterType == 1){
                        String val = data.getString("articleid");
                        // articleid holds a comma-separated list of ids, and each one must parse
                        // as an int. Every row matching an id gets the new permission; there is no
                        // break, so duplicates are all updated.
                        String[] artArray = val.split(",");
                        int permission = data.getInt("permission");
                        MyArticleModel myArticleModel;
                        if (artArray != null && artArray.length > 0) {
                            for(int i = 0;i < artArray.length;i++){
                                for (int j = 0; j < listItem.size(); j++) {
                                    myArticleModel = listItem.get(j);
                                    if (myArticleModel.getAid() == Integer.parseInt(artArray[i])) {
                                        myArticleModel.setPermission(String.valueOf(permission));
                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }

                case 950:{//修改标题
                    // This case runs whichever list is showing and patches listItem. modfiyitems
                    // is read with that exact key, and a null title or permission leaves that
                    // field as it was.
                    int articleid = data.getInt("articleid");
                    MyArticleModel myArticleModel;
                    JSONObject modifyObject = data.getJSONObject("modfiyitems");
                    for (int j = 0; j < listItem.size(); j++) {
                        myArticleModel = listItem.get(j);
                        if (articleid == myArticleModel.getAid()) {
                            if(!modifyObject.isNull("title")){
                                myArticleModel.SetTit(URLDecoder.decode(modifyObject.getString("title")));
                            }
                            if(!modifyObject.isNull("permission")){
                                myArticleModel.setPermission(modifyObject.getString("permission"));
                            }
                            break;
                        }
                    }
                    listItemAdapter.notifyDataSetChanged();
                    break;
                }

                case 955:{
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // The mark-log sync runs off the UI thread. The UI is not changed
                            // here.
                            SyncMyLibraryMarkLog();
                        }
                    });
                    break;
                }
                case 216:
                case 937:
                case 956:
                case 957:
                case 958:
                case 959:
                case 961:
                case 962: {
                    // These types only refresh the message red point, and only when "refresh" is
                    // present.
                    if(data.has("refresh")) {
                        showMsgRedPoint();
                    }
                    break;
                }
            }

            if(currentAdapterType == 1){
                int type = data.getInt("type");
                // After articles are added, the offline rows are shown only if the list has
                // content.
                if(type == 948 || type == 935){
                    if (listItem.size() > 0) {
                        showViewPagerHelp(false);
                        createFalseItemForShowArtTip(false);
                        RelOffineVirtual.setVisibility(View.VISIBLE);
                        RelFolderOffine.setVisibility(View.VISIBLE);
                    } else {
                        RelOffineVirtual.setVisibility(View.GONE);
                        RelFolderOffine.setVisibility(View.GONE);
                    }
                }else {
                    if (data.getInt("type") == 934) {
                        if (listItem.size() > 0) {
                            showViewPagerHelp(false);
                            createFalseItemForShowArtTip(false);
                            RelOffineVirtual.setVisibility(View.VISIBLE);
                            RelFolderOffine.setVisibility(View.VISIBLE);
                        } else if (listItem.size() == 0) {
                            // When moves or deletions empty the list, the all view shows the help
                            // pager, while a folder shows its no-articles tip row. The bottom bar
                            // is shown again, and the offline rows are hidden.
                            if (CategoryID.equals("")) {
                                showViewPagerHelp(true);
                            } else {
                                createFalseItemForShowArtTip(true);
                            }
                            ShowBottbar(true);
                            RelOffineVirtual.setVisibility(View.GONE);
                            RelFolderOffine.setVisibility(View.GONE);
                        }
                    } else if (data.getInt("type") == 936) {
                        if (listItem.size() == 0) {
                            if (CategoryID.equals("")) {
                                showViewPagerHelp(true);
                            } else {
                                createFalseItemForShowArtTip(true);
                            }
                            ShowBottbar(true);
                            RelOffineVirtual.setVisibility(View.GONE);
                            RelFolderOffine.setVisibility(View.GONE);
                        } else {
                            RelOffineVirtual.setVisibility(View.VISIBLE);
                            RelFolderOffine.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The manage button is re-evaluated after every message once the list has changed.
                testShowManageBtn();
            }else if(currentAdapterType == 2){
                int type = data.getInt("type");
                if(type == 942){
                    int currIndex = -1;
                    for(int i = 0;i < listItemMyEssay.size();i++){
                        EssayCacheModel cacheModel = listItemMyEssay.get(i);
                        // Any essay whose id is -888888888 is dropped once a 942 message reaches
                        // the essay list. Only the first such entry is removed.
                        if(cacheModel.getEssayID() == -888888888){
                            currIndex = i;
                            break;
                        }
                    }
                    if(currIndex != -1){
                        listItemMyEssay.remove(currIndex);
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                }else if(type == 943){//删除
                    // An empty essay list after a deletion is reported to handlerMyEssay as
                    // message 2.
                    if(listItemMyEssay.size() == 0){
                        handlerMyEssay.sendEmptyMessage(2);
                    }
                }
                testShowManageBtn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
