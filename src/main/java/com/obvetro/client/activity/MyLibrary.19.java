package com.obvetro.client.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

public class MyLibrary extends ActivityBase {

    private boolean IsFirstSyncData;

    private View footerView;

    private int inflag;

    private String downloadURL;

    private boolean isloadingData;

    public Handler handlerrefresh;
    public Handler handlerload;

    public String currentPage;

    private void RefreshData(final boolean isInit)
    {
        if(isRefreshingData)
            return;
        if(isloadingData)
            return;
        // Set before the background work starts, so a second call returns at the checks above
        // until this flag is cleared.
        isRefreshingData = true;
        if(isInit){
            layout_rel_loading.setVisibility(View.GONE);
        }
        else
        {
            layout_rel_loading.setVisibility(View.VISIBLE);
        }

        txt_refresh.setVisibility(View.GONE);

        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                Message message = new Message();

                try {
                    if (NetworkManager.isConnection()) {

                        // This runs on the worker thread before downloadURL is read, so its effect
                        // applies to this request. A null currentPage throws here and the message
                        // goes out with what 0.
                        if (currentPage.equals("mylibrary") && runnableSyncDownloadURL != null) {
                            runnableSyncDownloadURL.run();
                        }

                        String jsondata = RequestServerUtil.GetDataString(downloadURL,true);
                        siteParseJson(jsondata, true);

                        // inflag 1 sends 1 and 0 sends 2; any other value sends 2 on an initial
                        // load and 3 otherwise.
                        if (inflag == 1) {
                            message.what = 1;
                        } else if (inflag == 0) {
                            message.what = 2;
                        } else {
                            if(isInit){
                                message.what = 2;
                            }else {
                                message.what = 3;
                            }
                        }
                    } else {
                        if(isInit){
                            message.what = 2;
                        }else {
                            message.what = 3;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handlerrefresh.sendMessage(message);
                }
            }
        });
    }

    public void RefreshMyDataByEdit(final int itemID) {
        if(isRefreshingData)
            return;
        if(isloadingData)
            return;
        // This flag also blocks RefreshData until it is cleared.
        isloadingData = true;
        footerView.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                Message message = new Message();

                try {
                    MLog.i("currentPage", currentPage);
                    if (GetCacheData(Integer.toString(itemID), "1", true)) {
                        IsFirstSyncData = false;
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                } catch (Exception e) {
                    // Failures send 2 as well, so handlerload never gets what 0 from here.
                    e.printStackTrace();
                    message.what = 2;
                } finally {
                    handlerload.sendMessage(message);
                }
            }
        });
    }

    /**
     * 删除不在爬文章记录
     */
    public void deleteArtFromCrawLingFinish(String artIDs){
        try
        {
            CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
            if(artIDs.indexOf(",")!=-1){
                String[] arrArtID = artIDs.split(",");
                for(int i=0;i<arrArtID.length;i++){
                    // A non-numeric or blank entry between commas throws and stops the loop; IDs
                    // before it stay deleted.
                    crawLingFinishController.deleteByArticleID(Integer.parseInt(arrArtID[i]));
                }
            }else {
                crawLingFinishController.deleteByArticleID(Integer.parseInt(artIDs));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除文章以及文章本地相关资源
     */
    public void deleteArtFromDBAndCache(String strArtIDs) {
        try
        {
            String strCurrentArtID = strArtIDs;
            // The exception is caught below, so empty input makes this method do nothing.
            if (TextUtils.isEmpty(strArtIDs)) {
                throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
            }

            CacheMylibraryController controller = new CacheMylibraryController();

            String[] arrArtID = strCurrentArtID.split(",");
            // Wrapping the list in commas lets a whole ID be matched as ",id,", so removing 12
            // from ",12,123," leaves ",123," and never touches 123.
            String strNeedDeleteID = "," + strCurrentArtID + ",";

            // After this step only IDs found in the database remain; a single missing ID empties
            // the list, so no folder move and no count change follow.
            if (arrArtID.length == 1) {
                if (!controller.checkIsExistInDB(strCurrentArtID)) {
                    strNeedDeleteID = "";
                }
            } else {
                for (int i = 0; i < arrArtID.length; i++) {
                    if (!TextUtils.isEmpty(arrArtID[i])) {
                        if (!controller.checkIsExistInDB(arrArtID[i])) {
                            if (strNeedDeleteID.indexOf("," + arrArtID[i] + ",") > -1) {
                                strNeedDeleteID = strNeedDeleteID.replace("," + arrArtID[i] + ",", ",");
                            }
                        }
                    }
                }
            }
            strNeedDeleteID = StringUtil.trimCustom(strNeedDeleteID, ",");


            //检查是否有可以移动的
            if (!TextUtils.isEmpty(strNeedDeleteID)) {

                cache.MoveFolderByArtID(strNeedDeleteID);
            }

            if (strCurrentArtID.indexOf(",") != -1) {
                String[] temp = strCurrentArtID.split(",");
                for (int i = 0; i < temp.length; i++) {
                    if (temp[i] != null && !temp[i].equals("")) {
                        //删除文章缓存
                        CacheUtility.DeleteArticleCacheByArtID(temp[i]);
                        cacheArtContentController.deleteArticleByArtID(temp[i]);
                        //删除文章列表缓存
                        if (cache == null) {
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                        }
                        // Long.parseLong makes the ID a number before it is joined into the
                        // statement; a non-numeric ID throws, which skips the rest of the loop and
                        // the count update.
                        String query = "delete from CacheMyLibrary_" + userID + " where ArtID=" + Long.parseLong(temp[i].trim());
                        cache.delete(query);
                        cache.DelteClientUserOpLog(temp[i]);
                    }
                }
            } else {

                //删除文章缓存
                CacheUtility.DeleteArticleCacheByArtID(strCurrentArtID);
                cacheArtContentController.deleteArticleByArtID(strCurrentArtID);
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                String query = "delete from CacheMyLibrary_" + userID + " where ArtID=" + Long.parseLong(strCurrentArtID.trim());
                cache.delete(query);
                cache.DelteClientUserOpLog(strCurrentArtID);
            }

            //修改用户文章数
            arrArtID = strNeedDeleteID.split(",");
            if (!TextUtils.isEmpty(strNeedDeleteID) && arrArtID != null && arrArtID.length > 0) {
                UserInfoController userinfocontroller = new UserInfoController();
                // This local userID is read from settings; the table names above use the field
                // userID.
                String userID = SettingHelper.getInstance().ReadItem("userid");
                String artnum = userinfocontroller.getArticleNumByUserID(userID);
                int updatenum = Integer.parseInt(artnum) - arrArtID.length;
                userinfocontroller.updateByUserID("articleNum", String.valueOf(updatenum), userID);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean isRefreshingData;

    private CacheArtContentController cacheArtContentController;

    private Runnable runnableSyncDownloadURL;

    private void showBubbleOfGuest() {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showBubbleOfHelp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void showBubbleOfUser() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showBubbleOfFolder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

}
