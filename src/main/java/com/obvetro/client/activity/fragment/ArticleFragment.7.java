package com.obvetro.client.activity.fragment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.DownloadDocumentDialog;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment {

    public ArticleFragmentUtil articleUtil;
    public String artID;
    public String artAinfResult;
    public String artTit;
    public String articleType;


    //刷新ui
    private View articleContainer;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;

    private DownloadDocumentDialog downloadDocumentDialog;


    /**
     * 要删除我的下载的文章id
     */
    private String strArtsToDeleteMySingleDownload = "";

    String strExtension = "";
    public String permission;


    /**
     * Set by a type 936 message whose list contains the current artID.
     */
    public boolean bCurrentArticleIsDelete = false;

    /**
     * 删除文章是否成功
     */
    boolean deleteSuccState = false;

    /**
     * When notinui is true, the entry is cleared at once on the calling thread. Otherwise a pool
     * thread clears it only if this activity is not the last one and the stored JSON's artID
     * equals the current artID.
     */
    public void deleteIntentData(boolean notinui) {
        //删除Intent
        if (notinui) {
            sh.WriteItem("lastArticle", "");
        } else {
            MyApplication.executeInThreadPool(() -> {
                try {
                    if (MyActivityManager.getInstance().getLastActivity() != activityBase) {
                        String myIntent = SettingHelper.getInstance().ReadItem("lastArticle");
                        if (!TextUtils.isEmpty(myIntent)) {
                            JSONObject jsonObj = new JSONObject(myIntent);
                            if (TextUtils.equals(jsonObj.getString("artID"), artID)) {
                                sh.WriteItem("lastArticle", "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


    }

    /**
     * 删除文章
     */
    private void DeleteArticle() {
        // The request runs on the calling thread. Results go to handlerDelete: 1 on success (obj
        // is the artID), -3 with the decoded server message, 2 for any other status, -2000 for a
        // "-2000" reply or any exception, and -1000 when offline.
        try {
            if (NetworkManager.isConnection()) {
                String str = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + artID, true);
                if (!str.equals("-2000")) {
                    JSONObject obj = new JSONObject(str);
                    int status = obj.getInt("status");
                    if (status == 1) {
                        Message msg = new Message();
                        deleteSuccState = true;
                        //删除成功
                        msg.what = 1;
                        msg.obj = artID;
                        // This lookup runs before deleteArtFromDBAndCache below, which deletes the
                        // CacheMyLibrary_ row, so it sees the state before the local delete. arg1
                        // = -1 tells the handler the article was not found there.
                        if (!new CacheMylibraryController().checkIsExistInDB(artID)) {
                            msg.arg1 = -1;
                        }
                        deleteArtFromDBAndCache(artID);
                        // The runnable reads this field when it runs, not when it is created, so
                        // it deletes whatever id the field holds at that moment.
                        strArtsToDeleteMySingleDownload = artID;
                        //删除缓存
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                DeleteMyDownCache(strArtsToDeleteMySingleDownload);
                                deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);
                                deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);
                            }
                        });
                        //发送通知
                        handlerDelete.sendMessage(msg);
                    } else if (status == -3) {
                        deleteSuccState = false;
                        //没有权限或者非法操作文章
                        String message = URLDecoder.decode(obj.getString("message"));
                        Message _msg = new Message();
                        _msg.obj = message;
                        _msg.what = -3;
                        handlerDelete.sendMessage(_msg);
                    } else {
                        deleteSuccState = false;
                        //删除失败
                        handlerDelete.sendEmptyMessage(2);
                    }
                } else {
                    deleteSuccState = false;
                    //获取数据失败
                    handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            } else {
                //无网络
                handlerDelete.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteSuccState = false;
            //获取数据失败
            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * This deletes only locally and always reports success (what 1) without setting arg1. If an
     * exception occurs, no message is sent.
     */
    private void DeleteArticleNoNetwork() {
        try {
            Message msg = new Message();
            deleteSuccState = true;
            //删除成功
            msg.what = 1;
            msg.obj = artID;
            deleteArtFromDBAndCache(artID);
            strArtsToDeleteMySingleDownload = artID;
            //删除缓存
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);
                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);
                    deleteArtFromReadHistory(artID);
                }
            });
            //发送通知
            handlerDelete.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            deleteSuccState = false;
        }
    }

    /**
     * 举报成功
     */
    public void reportSuccess() {
        activityBase.ShowTiShi("举报成功", 3000, true);
    }


    /**
     * 恢复屏幕亮度
     */
    private void changeLight() {
        try {

            activityBase.setScreenBrightness();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除文章缓存
     */
    private void DeleteMyDownCache(String strIds) {
        try {
            MLog.d("cgdelete", "删除文章：" + strIds);
            String[] tem_Arr = strIds.split(",");
            for (int i = 0; i < tem_Arr.length; i++) {
                if (tem_Arr[i] != null && !tem_Arr[i].toString().equals("")) {
                    MLog.d("cgdelete", "删除缓存：" + tem_Arr[i].toString());
                    CacheUtility.DeleteMyDownCacheByArtID(tem_Arr[i].toString());
                }
            }
            //异步删除缓存
            LocalStorageUtil.Delete_DEL_FolderDir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each id must parse as an int. An empty, non-numeric or out-of-range id throws, and the ids
     * after it in the list are left undeleted.
     */
    public void deleteArtFromCrawLingFinish(String artIDArray) {
        try {
            CrawLingFinishController controller = new CrawLingFinishController();
            if (artIDArray.indexOf(",") != -1) {
                String[] arrayArtID = artIDArray.split(",");
                for (int i = 0; i < arrayArtID.length; i++) {
                    controller.deleteByArticleID(Integer.parseInt(arrayArtID[i]));
                }
            } else {
                controller.deleteByArticleID(Integer.parseInt(artIDArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This takes the same comma-separated format as above, but ids are passed on as strings
     * without parsing.
     */
    public void deleteArtFromReadHistory(String artIDArray) {
        try {
            ReadHistoryController controller = new ReadHistoryController();
            if (artIDArray.indexOf(",") != -1) {
                String[] arrayArtID = artIDArray.split(",");
                for (int i = 0; i < arrayArtID.length; i++) {
                    controller.deleteArticleSingleByArtID(arrayArtID[i]);
                }
            } else {
                controller.deleteArticleSingleByArtID(artIDArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MoveFolderByArtID runs before the cache and DB rows are removed.
     */
    public void deleteArtFromDBAndCache(String deleteArtID) {
        try {
            if (!android.text.TextUtils.isEmpty(deleteArtID)) {
                CacheArtContentController controller = new CacheArtContentController();
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                cache.MoveFolderByArtID(deleteArtID);

                CacheUtility.DeleteArticleCacheByArtID(deleteArtID);
                controller.deleteArticleByArtID(deleteArtID);
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }

                userID = SettingHelper.getInstance().ReadItem("userid");
                // The count is lowered only when the article is found here. This check has to stay
                // before the CacheMyLibrary_ delete below, or it would never find the article. A
                // non-numeric stored count throws, and the catch then skips the remaining steps,
                // including the op-log removal.
                if (new CacheMylibraryController().checkIsExistInDB(deleteArtID)) {
                    UserInfoController controllert = new UserInfoController();
                    int articleNum = Integer.parseInt(controllert.getArticleNumByUserID(userID));
                    controllert.updateByUserID("articleNum", String.valueOf(articleNum - 1), userID);
                }
                //同时更新我的馆缓存表
                //删除缓存
                //1按Artid 删除
                if (TextUtils.isDigitsOnly(deleteArtID)) {
                    String mylibsql = "delete from CacheMyLibrary_" + userID + " where ArtID= " + Long.parseLong(deleteArtID);
                    cache.delete(mylibsql);
                }
                cache.DelteClientUserOpLog(deleteArtID);
            } else {
                // This is caught at once by the catch below, so an empty id is only logged and
                // nothing is deleted.
                throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two refresh layouts and the article container are always shown opposite each other.
     */
    public void showRefreshView(boolean show) {
        try {
            if (show) {
                relativelayout_TryRefresh.setVisibility(View.VISIBLE);
                layout_rel_refresh.setVisibility(View.VISIBLE);
                articleContainer.setVisibility(View.GONE);
            } else {
                relativelayout_TryRefresh.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.GONE);
                articleContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null texts keep the current ones. Tag "1" is set only when button text is given,
     * and is never cleared here.
     */
    public void showRefreshViewCustomText(String describtion, String btnText) {
        try {
            showRefreshView(true);
            if (!TextUtils.isEmpty(describtion)) {
                txtTryRefresh.setText(describtion);
            }
            if (!TextUtils.isEmpty(btnText)) {
                btnTryRefresh.setText(btnText);
                btnTryRefresh.setTag("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void stopaudio() {
        try {
            // Skipped once the util's memory is released, so the script is not sent to a released
            // WebView.
            if (articleUtil != null && !articleUtil.IsMemoryReleased) {
                articleUtil.myWebViewArt.loadUrl("javascript:musicpause();");
            }
        } catch (Exception exaudio) {
            exaudio.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The call is wrapped so that a null or failing articleUtil still lets super.onDestroy and
        // the EventBus unregister run.
        try {
            articleUtil.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
        // The isRegistered check avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void refreshByMessage(JSONObject obj) {
        try {
            super.refreshByMessage(obj);
            int type = obj.getInt("type");
            if (type == 936) {
                // data is an array of objects with an articleid field. A match only sets the
                // deletion flag; nothing is reloaded here.
                JSONArray jsonArray = obj.getJSONArray("data");
                ArrayList<String> tempArticleIdList = new ArrayList<String>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tempArticleIdList.add(jsonArray.getJSONObject(i).getString("articleid"));
                    }
                }
                for (int i = 0; i < tempArticleIdList.size(); i++) {
                    if (artID.equals(tempArticleIdList.get(i))) {
                        bCurrentArticleIsDelete = true;
                        return;
                    }
                }
                return;
            }

            if (type == 949) {
                // articleid is comma-separated. For example, "12,34" with artID "34" stores
                // permission as a string and sends message 2 to the util handler.
                String articleidsStr = obj.getString("articleid");
                String[] articleids = articleidsStr.split(",");
                int permissionTemp = obj.getInt("permission");
                for (int i = 0; i < articleids.length; i++) {
                    if (artID.equals(articleids[i])) {
                        this.permission = String.valueOf(permissionTemp);
                        if (articleUtil != null) {
                            articleUtil.handlerUserInfo.sendEmptyMessage(2);
                        }
                        return;
                    }
                }
                return;
            }
            //permission
            if (type == 950) {
                String articleId = obj.getString("articleid");
                JSONObject jsonObj = obj.getJSONObject("modfiyitems");
                // The permission is updated only when modfiyitems actually has a non-null
                // permission key.
                if (articleId.equals(artID) && !jsonObj.isNull("permission")) {
                    this.permission = jsonObj.getString("permission");
                    if (articleUtil != null) {
                        articleUtil.handlerUserInfo.sendEmptyMessage(2);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 推荐文章点击率统计，后台用
     */
    private void pushArticleCallback() {
        // When offline, no request is made. The reply is ignored, and failures are only logged.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=pushartclicknum&aid=" + artID, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 请求document详情
     */
    public void getInfoForDownloadDocumentDialog() {
        try {
            // Handler codes: 1 means info loaded and the dialog can open; 2 means offline; 3 means
            // no usable info or an error.
            if (!NetworkManager.isConnection()) {
                handlerShowDownloadDocumentDialog.sendEmptyMessage(2); //不足条件，弹框解释前往m
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String resultJson;
                        resultJson = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=getdocumentbasicinfo" +
                                "&aids=[1|" + artID + "]", true);
                        JSONObject jsonObj = new JSONObject(resultJson);
                        int status = jsonObj.getInt("status");
                        if (status == 1) {
                            String message = URLDecoder.decode(jsonObj.getString("message"));
                            JSONArray jsonArray = new JSONArray(message);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject aJSONObject = jsonArray.getJSONObject(i);
                                boolean error = aJSONObject.getBoolean("error");
                                if (error) {
                                    continue;
                                }
                                //下载的是文档数据包
                                if (aJSONObject.getInt("dt") == 2 || aJSONObject.getString("ext").equalsIgnoreCase("md")) {
                                    setDocumentBaseInfo(new DocumentBaseInfo()
                                            .setArticleId(aJSONObject.getInt("aid"))
                                            .setFileSize(aJSONObject.getInt("ts") > 0 ? aJSONObject.getInt("ts") : aJSONObject.getInt("fs"))
                                            .setDocType(!aJSONObject.isNull("dt") ? aJSONObject.getInt("dt") : -1)
                                            .setEnabledownload(aJSONObject.getBoolean("enabledownload"))
                                            .setDownloaddisabledmessage(aJSONObject.getString("downloaddisabledmessage")));

                                    strExtension = aJSONObject.getString("ext");
                                    break;
                                }
                            }
                        }
                        // This checks the field rather than a local value, so message 1 is sent
                        // whenever some document info is set, even if this response added none.
                        if (documentBaseInfo != null) {
                            handlerShowDownloadDocumentDialog.sendEmptyMessage(1); //文档基本信息读取成功，弹起窗口
                        } else {
                            handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
        }
    }




    //获取点击 确定后获取文档下载地址
    public void reduceValueForDownloadDocument() {
        try {
            if (!NetworkManager.isConnection()) {
                handlerShowDownloadDocument.sendEmptyMessage(3); //无网络  请求失败
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (documentBaseInfo == null) {
                            handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                            return;
                        }
                        try {
                            // Handler codes: 1 means the URL is stored; 2 means an invalid
                            // request; 3 means no network or server status -100; 4 means no
                            // document info or an exception; 5 means not enough points. A "-2000"
                            // response or any other status sends no message.
                            String strArticleID = String.valueOf(documentBaseInfo.getArticleId());
                            if (TextUtils.isEmpty(strArticleID)) {
                                handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                                return;
                            }
                            String resultJson = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=deductdegreevalue" +
                                    "&aid=" + strArticleID, true);
                            if (!resultJson.equals("-2000")) {
                                JSONObject jsonObj = new JSONObject(resultJson);
                                int status = jsonObj.getInt("status");
                                if (status == 1) {
                                    // 成功
                                    // 其中会有一个字段：
                                    // Documenturl 文件下载地址  千万不要URL编码啊！！！
                                    // 请继续下载
                                    strDocumentUrl = jsonObj.getString("documenturl");
                                    handlerShowDownloadDocument.sendEmptyMessage(1); //扣点成功交给ui弹出hud
                                } else if (status == -100) {
                                    // 请求失败
                                    handlerShowDownloadDocument.sendEmptyMessage(3); //下载失败
                                } else if (status == 2) {
                                    // 不合法的请求
                                    handlerShowDownloadDocument.sendEmptyMessage(2); //不合法请求
                                } else if (status == 3) {
                                    // 付费点数不足
                                    handlerShowDownloadDocument.sendEmptyMessage(5); //点数不足
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Written from a pool thread in getInfoForDownloadDocumentDialog and read later on other
     * paths; null means no document info has been fetched yet.
     */
    DocumentBaseInfo documentBaseInfo;

    public void setDocumentBaseInfo(DocumentBaseInfo documentBaseInfo) {
        this.documentBaseInfo = documentBaseInfo;
    }

    /**
     * Holds the server download URL from the deduction call; it stays "" until that call succeeds.
     */
    String strDocumentUrl = "";
    private RelativeLayout relativelayout_TryRefresh;
    private RelativeLayout layout_rel_refresh;

    /**
     * The row is inserted before the task is queued. The article is then removed from the
     * single-download table, and an open MySingleDownLoad list is told to drop it by its long id.
     */
    public void readyDownloadDocument() {
        try {
            if (documentBaseInfo == null) {
                handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                return;
            }
            String strUserID = SettingHelper.getInstance().ReadItem("userid");
            DownloadDocumentController controller = new DownloadDocumentController(strUserID);
            DownloadDocumentModel docModel = new DownloadDocumentModel();
            docModel.setArticleID(documentBaseInfo.getArticleId());
            docModel.setTitle(artTit);
            docModel.setFileSize(documentBaseInfo.getFileSize());
            // "&fromapp=1" is appended with "&", which assumes the server URL already has a query
            // string.
            docModel.setDownloadUrl(strDocumentUrl + "&fromapp=1");
            docModel.setLocalDocumentUrl(""); //这时候本地还没有地址
            docModel.setDownloadDate(System.currentTimeMillis());
            docModel.setDownloadStatus(0); //0表示未下载  1表示已下载完成
            docModel.setDownloadProgress(0.0);//下载进度
            // A null or non-numeric articleType throws here, so nothing is inserted or queued.
            docModel.setArtType(Integer.parseInt(articleType));
            docModel.setIsRead(0);
            docModel.setExtension(strExtension);
            docModel.setUserID(strUserID);
            controller.insertData(docModel);

            //删除掉mysingledownload
            MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
            mySingleDownLoadController.delete(artID);
            MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
            if (mySingleDownLoad != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = Long.parseLong(artID);
                mySingleDownLoad.handlerOuterDeleteFromList.sendMessage(msg);
            }
            //开始下载
            DownloadDocumentManager.getInstance().addTask(docModel);

            activityBase.ShowTiShi("正在离线，可在“馆藏-离线阅读”中查看", 3000, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This runs on the main thread, so the dialog and util can update views directly. Only event
     * code 45 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(EventModel model) {
        try {
            if (model.getEventCode() == 45) {
                if (downloadDocumentDialog != null && downloadDocumentDialog.isShowing()) {
                    downloadDocumentDialog.checkNetwork();
                }
                if (articleUtil != null) {
                    articleUtil.checkNetwork();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录成功后离线当前文档
    public void downloadDocAfterLoginSuccessFul() {
        try {
            int articleType = -1;
            if (!TextUtils.isEmpty(this.articleType)) {
                articleType = Integer.parseInt(this.articleType);
            }
            if (51 <= articleType && articleType <= 56) {
                if (!CacheUtility.hasEnoughMemory()) {
                    //手机存储空间不足
                    activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
                    return;
                }
                String strUserID = SettingHelper.getInstance().ReadItem("userid");
                String articleID = "";
                // The id comes from the fetched document info first, then from firstartid in
                // artAinfResult. If both are missing, error 3 is reported.
                if (documentBaseInfo != null) {
                    articleID = String.valueOf(documentBaseInfo.getArticleId());
                }
                if (articleID.equals("") && !TextUtils.isEmpty(artAinfResult)) {
                    try {
                        JSONObject jsonObj = new JSONObject(artAinfResult);
                        if (jsonObj.has("firstartid")) {
                            articleID = jsonObj.getString("firstartid");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(articleID)) {
                    if (!new DownloadDocumentController(strUserID).checkIsExist(articleID)) {
                        getInfoForDownloadDocumentDialog(); //登录成功后赋值
                    } else {
                        activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                    }
                } else {
                    handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
