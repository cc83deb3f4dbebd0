/*
 * Uploads articles and documents saved on the device to the server, then rewrites local storage so
 * it matches the server's answer. SaveArticle and saveDocument write the content to two local
 * files, add a library row and a cache model under a local id, append an op-log row, and start
 * CheckClientUserOpLog on a pool thread. CheckClientUserOpLog works through the op log row by row.
 * For each row it loads the article info and both content files and calls UploadArticle, which
 * first sends images through UpLoadImage and any pending document, then posts the article through
 * HttpPostData. A positive status moves the article to the server id across tables, files and open
 * article screens; a failure resets or deletes the row and sends the collected log through
 * uploadLog. The per-row working state sits in instance fields shared by these methods, so the
 * upload steps rely on being called in this order on one instance.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Each instance keeps the Context it was built with, which supplies the host resource string and
 * the device id used in upload URLs.
 */
public class UploadArticleUtil {
    Context mContext;

    /**
     * Set to 1 for a document upload, read from the opData key "isnewdocument", and reset to 0 for
     * every log row before opData is parsed.
     */
    int isnewdocument;
    /**
     * Local file path of the document. Together with the next three fields it is read from artInfo
     * only when isnewdocument is 1.
     */
    String localDocumentUrl;
    String localDocumentName;
    double localDocumentSize;
    /**
     * An empty value means the document file has not been sent yet; UploadArticle fills it from
     * the "serverpath" reply and stores it, so a retried row skips the file upload.
     */
    String localDocumentUploadServerUrl;
    /**
     * Read from "ArtType" in artInfo and sent as arttype for documents; in edit uploads a value of
     * 7 always sends ArtHtml.
     */
    int artType;



    public SettingHelper sh;
    JSONObject jsonObj;
    String jsonData;
    /**
     * Prefixed to every relative path in HttpPostData. CheckClientUserOpLog sets it from a string
     * resource, so posting before that call uses an empty host.
     */
    String urlHost = "";

    /**
     * Holds the text of the last error. HttpPostData, UploadArticle and the catch blocks overwrite
     * it, and it is folded into the Failure message for the -2 and -5 statuses.
     */
    String errInfo = "";
    /**
     * userID is the logged-in id read from settings; queryItem lists which edited fields are sent
     * on an edit upload.
     */
    String userID,queryItem;
    long time;
    String permission;
    /**
     * Built fresh by UploadArticle for each row and passed to HttpPostData as the relative path.
     */
    String uploadArtURL;
    String uploadImageURL;
    String UNName;
    String json;
    /**
     * Column 0 of the current op-log row. It is sent as the userCode form part of every image,
     * document and article post.
     */
    String UserCodeValue;
    String categoryID;
    /**
     * Comma-separated list of local image paths for the current row, split into arrImagePath when
     * it holds anything besides commas and spaces.
     */
    String imagePaths;
    OffLineUtility offLineUtility;
    String keyword = "";
    String httpUserHeadPath;
    /**
     * Local id of the article in the current row. It is negative for articles created here that
     * have not synced, because SaveArticle counts down from -10000.
     */
    String artID;
    /**
     * Content file path under the new server id; UpdateArticleItemID renames the old file to it,
     * or clears it when the local copy is dropped.
     */
    String newCntPath;
    /**
     * oldchCntPath holds the device copy of the content and htCntPath the copy that is posted;
     * both come from LocalStorageUtil.getPath with the article id, the second with "http"
     * appended.
     */
    String oldchCntPath;
    /**
     * Article URL from the "url" reply field on new uploads; UpdateArticleItemID writes it into
     * the library row and the cache model.
     */
    String ArticleURL;
    String htCntPath;
    /**
     * artInfo is the article info JSON from the content cache. httpContent is the HTML to post and
     * cacheContent the HTML kept on the device; both are rewritten as images upload.
     */
    String artInfo = "";
    String httpContent = "";
    String cacheContent = "";
    String artTit = "";
    /**
     * JSON options of the current op-log row. Uploaded image paths inside it are swapped for
     * server URLs and written back to the log, so a retry sees the new addresses.
     */
    String opData;
    int isNewEditor = 0;


    /**
     * "1" creates a new article (op newart or newdocument) and "2" edits an existing one (op
     * editart); it comes from column 1 of the log row.
     */
    String editType;

    /**
     * True when the punish-status request returns status 1 with a non-empty decoded punishinfo;
     * while true, every uploaded article is sent with permission "3".
     */
    private boolean punishing;
    CommClass comm;

    String artFromUrl = "";
    String strSourceName = "";
    private int isAllowReflection;
    /**是否投稿**/
    private int isSubmitOriginal;
    /**文档是否允许下载**/
    private int isDocumentAllowDown = -1;
    /**文档下载值**/
    private int documentDownValue = 2;
    private  int artStatement;


    /**
     * Sent as the newimg parameter on edit uploads; read from the required opData key "changImg".
     */
    String changImg = "0";
    /**
     * Read from opData "deleteCache". When true, a successful upload drops the local content copy
     * and downloads the article again; isNeedReDownloadAfterAlterArt can also set it to true.
     */
    boolean IsDeleteCache = false;
    SQLiteCacheStatic cache = null;
    /**
     * Fixed to "-100" by the constructor and passed to LocalStorageUtil.GetTABLENAME to choose the
     * library table.
     */
    String cid;
    String[] arrImagePath = null;
    JSONObject obJson = null;
    String status = "";
    /**
     * Up to three attempts per image: UpLoadImage adds 1 to count on each failure and retries only
     * while count is still below this value.
     */
    int imageLoadCount = 3;
    /**
     * Reset to 0 before each image. Trace: first failure gives count 1 and a retry, second gives 2
     * and a retry, third gives 3 and stops.
     */
    int count = 0;
    /**
     * Maps an original local image path to its copied local path under the article's image folder;
     * moveImageAterUploadSuccess later moves that path to the new id's folder.
     */
    HashMap<String, String> newImagePath = new HashMap<>();
    /**
     * Maps an original local image path to the server URL returned for it; used to rewrite the
     * stored big-image list and the open article screens.
     */
    HashMap<String, String> newBigImagePath = new HashMap<>();
    /**
     * Multipart parts for the next HttpPostData call. It is cleared before each image, document or
     * article post so no parts leak between requests.
     */
    HashMap<String, ContentBody> hasEntity = new HashMap<>();
    /**
     * 是否同步到圈子书摘
     */
    String strIsSyncCircleArt = "0";
    /**
     * 原创文章投稿的活动id
     */
    private String originalActivityID;
    //定义上传标志
    boolean IsUpLoading = false;
    //上传文件
    File fileImage = null;

    /**
     * Grows for the life of the instance; uploadLog sends the whole buffer, so each report also
     * carries the lines from earlier rows.
     */
    private StringBuffer logBuffer;

    /**
     * The context is kept for resource strings and the device id; settings and the CommClass
     * helper are fetched once here.
     */
    public  UploadArticleUtil(Context context){
        mContext=context;
        sh = SettingHelper.getInstance();
        comm=new CommClass();
        // The library table id used by UpdateArticleItemID and Failure when they pick the table
        // name.
        this.cid = "-100";
        appendLog("初始化UploadArticleUtil成功，即将开始上传文章");
    }

    /**
     * Synchronized because upload runs and the pool threads started here can both append to the
     * one buffer; empty strings are dropped.
     */
    private synchronized void appendLog(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            // Created lazily on the first message.
            if (logBuffer == null) {
                logBuffer = new StringBuffer();
            }
            logBuffer.append("---->");
            logBuffer.append(s);
            logBuffer.append("\n");
            MLog.i("appendLog", "-->" + s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     *   检查客户端用户操作日志
     */

    public void CheckClientUserOpLog() {
        // Works through every pending op-log row of the current user, one batch cursor at a time,
        // uploading each article and updating local data to match the result; events 22/1 and 22/2
        // mark the start and end of the work.
        appendLog("进入方法：CheckClientUserOpLog");
        Cursor cursorLog = null;
        // Fast exit without locking when this instance is already running a pass.
        if (IsUpLoading) {
            appendLog("IsUpLoading=" + IsUpLoading + ",执行返回");
            return;
        }
        // The lock is on a class, so passes from every instance of this class run one at a time.
        synchronized (SyncMyArticleUtil.class) {
            appendLog("IsUpLoading=" + IsUpLoading + ",继续进行");
            IsUpLoading = true;
            try {
                urlHost = this.mContext.getString(R.string.app_Resaveart_api_host);
                userID = this.sh.ReadItem("userid");
                // Empty, null or "0" user ids are guests; nothing is uploaded for them and the
                // flag is cleared before returning.
                if (userID != null && !userID.equals("") && !userID.equals("0")) {
                    appendLog("非游客状态,继续进行");
                    try {
                        //是否被惩罚过用户
                        String urlPost = "/ajax/user.ashx?" + CommClass.urlparam + "&op=getpunishuserstatus&punishtype=1";
                        String jsonpost = OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(urlPost).postUserCode(true).build());
                        //如果网络请求未成功，先不做其他业务处理
                        if (TextUtils.isEmpty(jsonpost) || jsonpost.equals("-2000")) {
                            return;
                        }
                        JSONObject jsonPunish = new JSONObject(jsonpost);
                        // Any status other than 1 also ends the pass early; with status 1 an empty
                        // decoded punishinfo clears the flag.
                        if (jsonPunish.optInt("status") == 1) {
                            String punishinfo = jsonPunish.optString("punishinfo");
                            String unjson = Uri.decode(punishinfo);
                            if (!TextUtils.isEmpty(unjson)) {
                                punishing = true;
                            } else {
                                punishing = false;
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    IsUpLoading = false;
                    appendLog("游客状态,执行返回");
                    return;
                }
                //数据库纠错
                cache = SQLiteCacheStatic.GetSQLiteHelper();
                cache.SetUserID(userID);
                cache.CorrectClientUserOpLogStatus();
                appendLog("数据库纠错完成,即将进入while (true)");
                // Starts at -1 and is set to column 4 of each row handled; each new batch query
                // receives the id of the last row seen.
                int idRef = -1;
                // Each turn fetches one batch. The loop ends when a batch is empty or IsUpLoading
                // was cleared while the previous batch was handled.
                while (true) {
                    if (!IsUpLoading) {
                        appendLog("IsUpLoading=" + IsUpLoading + ",跳出while (true)");
                        break;
                    }
                    appendLog("开始获取本地日志");
                    cursorLog = cache.GetClientUserOpLog(idRef);
                    appendLog("本地日志获取成功");
                    if (cursorLog != null && cursorLog.getCount() > 0) {
                        // Event 22 with arg 1 tells listeners that syncing has started; it is
                        // posted once for each non-empty batch.
                        EventBus.getDefault().post(new EventModel<>(22, 1));
                        appendLog("本地存在未同步日志，即将处理取到的数据");
                    } else {
                        MLog.i("t", "没有要上传的数据");
                        IsUpLoading = false;
                        appendLog("没有要上传的数据");
                        break;
                    }
                    while (cursorLog.moveToNext()) {
                        try {
                            appendLog("开始处理对应日志");
                            // Row columns: 0 user code, 1 edit type, 2 article id, 3 opData, 4 row
                            // id.
                            UserCodeValue = cursorLog.getString(0);
                            editType = cursorLog.getString(1);
                            artID = cursorLog.getString(2);
                            // The row is marked sync status 1 before any work. Later it is deleted
                            // on success, set back to 0 to retry, or set to -1 on a file error.
                            cache.SetClientUserOpLogIsSyncStatus(1,artID);
                            opData = cursorLog.getString(3);
                            idRef = cursorLog.getInt(4);


                            // The user code is masked in the log, so uploadLog never posts it.
                            appendLog("UserCode=[***],"
                                    + "editType=[" + editType + "],"
                                    + "artID=[" + artID + "],"
                                    + "opData=[" + opData + "],"
                                    + "idRef=[" + idRef + "]");

                            //获取文章正文信息
                            appendLog("开始获取文章正文信息");
                            CacheArtContentController cacheArtContentController = new CacheArtContentController();
                            // A non-numeric article id throws here; the per-row catch then resets
                            // the row to status 0.
                            CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                            if (cacheArtContentModel != null) {
                                artInfo = cacheArtContentController.getArticleAInf(cacheArtContentModel);
                                appendLog("获取文章正文信息成功");
                            } else {
                                appendLog("获取文章正文信息失败:cacheArtContentModel=null");
                            }

                            //查找本地旧文章信息
                            comm.artID=artID;
                            // Both paths are built from the same article id; the second adds
                            // "http" to the name, giving the copy that is posted to the server.
                            oldchCntPath = LocalStorageUtil.getPath(artID,CacheUtility.CACHETYPE_EDITARTICLE,0,artID);
                            appendLog("oldchCntPath:" + oldchCntPath);
                            //查找本地新文章信息
                            htCntPath = LocalStorageUtil.getPath(artID + "http",CacheUtility.CACHETYPE_EDITARTICLE,0,artID);
                            appendLog("htCntPath:" + htCntPath);
                            File chFile = new File(oldchCntPath);
                            File htFile = new File(htCntPath);
                            // When a file is missing, the field keeps the text read for the
                            // previous row.
                            if (chFile.exists()) {
                                cacheContent = LocalStorageUtil.ReadTxtFile(chFile);
                                appendLog("chFile存在");
                            }else{
                                appendLog("chFile不存在");
                            }
                            if (htFile.exists()) {
                                httpContent = LocalStorageUtil.ReadTxtFile(htFile);
                                appendLog("htFile存在");
                            }else{
                                appendLog("htFile不存在");
                            }

                            isAllowReflection = cacheArtContentModel.getIsAllowReflection();
                            artStatement = cacheArtContentModel.getArtStatement();

                            // Both the info JSON and the content to post are required; without
                            // them the else branch deletes the article through Failure.
                            if (!TextUtils.isEmpty(artInfo) && !TextUtils.isEmpty(httpContent)) {
                                appendLog("artInfo不为空且httpContent也不为空，开始解析artInfo");
                                JSONObject artInfoJson = new JSONObject(artInfo);
                                appendLog("artInfo结构符合Json，开始读取字段数据");
                                //处理文章基本信息
                                artTit = artInfoJson.getString("Tit");
                                UNName = artInfoJson.getString("SNName");
                                categoryID = artInfoJson.getString("CategoryID");
                                keyword = artInfoJson.getString("Tags");
                                httpUserHeadPath = artInfoJson.getString("SUH");
                                permission = artInfoJson.getString("Permission");
                                //被惩罚过的用户
                                if (punishing) {
                                    permission = "3";
                                }
                                isNewEditor = artInfoJson.getInt("isNewEditor");
                                artFromUrl = artInfoJson.getString("FromUrl");
                                strSourceName = artInfoJson.getString("source");
                                artType = artInfoJson.getInt("ArtType");
                                // Document and activity options are reset for each row, so values
                                // from an earlier row do not carry over when opData leaves them
                                // out.
                                isnewdocument = 0;
                                originalActivityID = "";
                                isDocumentAllowDown = -1;
                                documentDownValue = 2;
                                //处理opData
                                if (opData != null && !opData.equals("")) {
                                    appendLog("开始解析opData");
                                    obJson = new JSONObject(opData);
                                    appendLog("opData结构符合Json，开始读取字段数据");
                                    // changImg is required in opData; the other keys are optional
                                    // and keep their defaults or earlier values when absent.
                                    changImg = obJson.getString("changImg");
                                    if(!obJson.isNull("deleteCache")){
                                        IsDeleteCache = obJson.getBoolean("deleteCache");
                                    }
                                    if (obJson.has("issynccircleart")){
                                        strIsSyncCircleArt = obJson.getString("issynccircleart");
                                    }
                                    if (obJson.has("isSubmitOriginal")) {
                                        isSubmitOriginal = obJson.getInt("isSubmitOriginal");
                                    }
                                    if (obJson.has("isnewdocument")) {
                                        isnewdocument = obJson.getInt("isnewdocument");
                                    }
                                    if (obJson.has("originalactivityid")) {
                                        originalActivityID = obJson.getString("originalactivityid");
                                    }
                                    if (obJson.has("isdocumentallowdown")) {
                                        isDocumentAllowDown = obJson.getInt("isdocumentallowdown");
                                    }
                                    if (obJson.has("documentdownvalue")) {
                                        documentDownValue = obJson.getInt("documentdownvalue");
                                    }
                                }

                                // The document fields come from artInfo, not opData, and are only
                                // read for document uploads.
                                if (isnewdocument == 1) {
                                    localDocumentUrl = artInfoJson.getString("localDocumentUrl");
                                    localDocumentUploadServerUrl = artInfoJson.getString("localDocumentUploadServerUrl");
                                    localDocumentSize = artInfoJson.getDouble("localDocumentSize");
                                    localDocumentName = artInfoJson.getString("localDocumentName");
                                }


                                // New articles take images only from opData "newImagePath"; edits
                                // start from the stored BigImagePath and let newImagePath replace
                                // it.
                                if (editType.equals("1")) {
                                    if (obJson != null && !obJson.isNull("newImagePath")) {
                                        imagePaths = obJson.getString("newImagePath");
                                    }
                                } else {
                                    imagePaths = artInfoJson.getString("BigImagePath");
                                    if (obJson != null && !obJson.isNull("newImagePath")) {
                                        imagePaths = obJson.getString("newImagePath");
                                    }
                                }
                                // Example: ", ," trims to empty and creates no array;
                                // "a.jpg,,b.jpg" splits into three entries, and UploadArticle
                                // skips the empty one.
                                if (imagePaths != null && !imagePaths.equals("")) {
                                    if (!imagePaths.replace(",", "").trim().equals("")) {
                                        //初始化图片
                                        arrImagePath = imagePaths.split(",");
                                    }
                                }
                                //上传文章
                                appendLog("即将进入上传文章的方法");
                                // UploadArticle uses and changes the fields set above: it rewrites
                                // httpContent, cacheContent and opData and fills the two image
                                // maps.
                                HashMap<String, String> mapGetdata = UploadArticle(artID);
                                appendLog("从UploadArticle返回，mapGetdata=" + mapGetdata.toString());
                                String status = "";
                                String firstartusername="";
                                String firstartuserid="";
                                String source="";
                                String original = "";
                                // A local status shadows the field of the same name; missing reply
                                // keys leave the defaults empty.
                                if (mapGetdata != null && mapGetdata.containsKey("status")){
                                    status = mapGetdata.get("status");
                                }
                                if (mapGetdata != null && mapGetdata.containsKey("firstartusername")){
                                    firstartusername = mapGetdata.get("firstartusername");
                                }
                                if (mapGetdata != null && mapGetdata.containsKey("firstartuserid")){
                                    firstartuserid = mapGetdata.get("firstartuserid");
                                }
                                if (mapGetdata != null && mapGetdata.containsKey("source")){
                                    source = mapGetdata.get("source");
                                }
                                if (mapGetdata != null && mapGetdata.containsKey("original")){
                                    original = mapGetdata.get("original");
                                }


                                //此处时间兼容网络请求的savedate,如果有就取，没有则取本地时间
                                String savedate = Long.toString(System.currentTimeMillis());
                                if (mapGetdata != null && mapGetdata.containsKey("savedate"))
                                    savedate = mapGetdata.get("savedate");
                                
                                // Zero or negative is a failure. In every case the stored image
                                // lists are first rewritten from the maps, so images already
                                // uploaded keep their new paths.
                                if (Integer.parseInt(status) <= 0) {//上传文章错误，将图片地址还原
                                    switch (status){
                                        // Connection failure: the row goes back to status 0 and
                                        // IsUpLoading is cleared, so no further batch is fetched
                                        // in this pass.
                                        case "-1000":
                                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                            cache.SetClientUserOpLogIsSyncStatus(0, artID);
                                            IsUpLoading = false;
                                            appendLog("上传失败：CONNECTION_ERROR");
                                            uploadLog(status);
                                            break;
                                        // Post or parse failure: the row goes back to status 0 for
                                        // a later pass, and this pass goes on.
                                        case "-2000":
                                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                            cache.SetClientUserOpLogIsSyncStatus(0, artID);
                                            appendLog("上传失败：POST_DATA_ERROR_String");
                                            uploadLog(status);
                                            break;
                                        // File failure, such as a missing or too large document:
                                        // the row is marked -1 rather than 0.
                                        case "-3000":
                                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                            cache.SetClientUserOpLogIsSyncStatus(-1, artID);
                                            appendLog("上传失败：FILE_ERROR");
                                            uploadLog(status);
                                            break;
                                        // For these two statuses the article and its log row are
                                        // removed through Failure, with errInfo from the upload in
                                        // the message.
                                        case "-2":
                                        case "-5":
                                            //删除文章及同步表的数据
                                            errInfo = "上传失败，参考信息服务返回值status：" + status + "errInfo:" + errInfo;
                                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                            Failure(artID, errInfo);
                                            appendLog(errInfo);
                                            uploadLog(status);
                                            break;
                                        // Any other non-positive status, including -4, puts the
                                        // row back to status 0.
                                        default:
                                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                            cache.SetClientUserOpLogIsSyncStatus(0, artID);
                                            appendLog("上传失败：其他情况，status=" + status);
                                            uploadLog(status);
                                            break;

                                    }
                                } else {
                                    //上传文章成功时：修改数据库、本地缓存地址
                                    appendLog("status>0");
                                    //改变各个表的文章id
                                    try {
                                        // New article: every local record keyed by the negative
                                        // local id is moved to the server id held in status.
                                        if (editType.equals("1")) {
                                            //处理首页最新文章缓存
                                            try {
                                                SettingHelper settingHelper = SettingHelper.getInstance();
                                                // The stored value has the form id_savedate_rest.
                                                // Example: "-10001_S_R" with status "123" and
                                                // savedate T becomes "123_T_R"; other ids are left
                                                // alone.
                                                String loacTopIsResesArtId = settingHelper.ReadItem("libraryNewArticle_" + userID);
                                                if (!TextUtils.isEmpty(loacTopIsResesArtId)) {
                                                    String[] strings = loacTopIsResesArtId.split("_");
                                                    if (TextUtils.equals(strings[0], artID)) {
                                                        strings[0] = status;
                                                        strings[1] = savedate;
                                                        SettingHelper.getInstance().WriteItem("libraryNewArticle_" + userID, strings[0] + "_" + strings[1] + "_" + strings[2]);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            //修改本地图片地址
                                            moveImageAterUploadSuccess(artID, status);
                                            //修改本地目录
                                            newCntPath = LocalStorageUtil.getArtTxtLocalPath(Integer.parseInt(status));
                                            MLog.d("cgupload", "editType：" + editType + " 修改本地表");
                                            //修改储存信息表文章ID
                                            UpdateArticleItemID(artID, status, source,savedate);
                                            MLog.d("cgupload", "修改本地文章(artid:" + status + ")的cachemylibrary的isoffine为2");
                                            // The new row is marked isOffline 2 straight after the
                                            // id change.
                                            cache.updateIsOffline(2, Integer.parseInt(status));

                                            //修改摘取完成表的文章号
                                            CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
                                            crawLingFinishController.updateArticleID(artID, status);
                                            MLog.d("cgupload", "修改摘取完成表的文章号，从" + artID + "变为" + status);
                                            //修改阅读历史表artid
                                            ReadHistoryController readHistoryController = new ReadHistoryController();
                                            readHistoryController.updateArticleID(Integer.parseInt(artID), Integer.parseInt(status));
                                            MLog.d("cgupload", "修改阅读历史表的文章号，从" + artID + "变为" + status);
                                            //如果有游客历史，则删除并且把缓存对应清除，改变对应引用数
                                            if(readHistoryController.checkInReadHistoryForGuest(Integer.parseInt(artID))){
                                                cacheArtContentController.minusRefcount(Integer.parseInt(status));
                                                readHistoryController.deleteArticleSingleByArtIDForGuest(Integer.parseInt(artID));
                                                MLog.d("cgupload", "删除游客阅读历史表的数据(artID:" + artID + ")");
                                            }

                                            CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                                            // rankValue and updateTime are always present when the
                                            // status is positive, set to "0" when the reply lacked
                                            // them, so these parses do not see null.
                                            cacheMylibraryController.updateArticleSort(status, Long.parseLong(mapGetdata.get("rankValue")),Long.parseLong(mapGetdata.get("updateTime")),mapGetdata.get("titleInitial"),1);
                                            cacheMylibraryController.updatePermission(permission,status);
                                            //检测是否完成新人任务
                                            new CheckNewHandTaskUtil().check();
                                        } else {
                                            // Edit: the id does not change. A positive id drops
                                            // one reference from the cached article before the
                                            // content file is rewritten.
                                            int docidt = Integer.parseInt(artID);
                                            if(docidt > 0){
                                                cacheArtContentController.minusRefcount(Integer.parseInt(artID));
                                            }
                                            //改变正文存储
                                            newCntPath = LocalStorageUtil.getArtTxtLocalPath(Integer.parseInt(artID));
                                            MLog.d("cgeditor", "写入文件：" + newCntPath);
                                            // The device copy, with uploaded image paths swapped
                                            // in, replaces the stored content file, and the cache
                                            // record then points at that path.
                                            LocalStorageUtil.print(cacheContent, newCntPath);
                                            MLog.d("cgeditor", "写入文件完成内容：" + cacheContent);
                                            //同步id后修改本地正文路径
                                            cacheArtContentController.updateLocalArtUrl(Integer.parseInt(artID),newCntPath);
                                            //修改文件夹列表排序
                                            CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                                            cacheMylibraryController.updateArticleSort(artID,Long.parseLong(mapGetdata.get("updateTime")),mapGetdata.get("titleInitial"));
                                        }


                                        //完成全部上传后修改本地图片显示
                                        //改变内存里面的图片地址
                                        if (status.equals("1")) {
                                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                            for (int i = 0; i < ArticleActivity.getArticles().size(); i++) {
                                                ArticleFragmentUtil articleFragmentUtil = ArticleActivity.getArticles().get(i).articleFragment.articleUtil;
                                                if (articleFragmentUtil != null) {
                                                    articleFragmentUtil.ReplaceBigImage(newBigImagePath);
                                                }
                                            }
                                        } else {
                                            if(!IsDeleteCache) {
                                                updateArticleCacheImagePath(newImagePath, newBigImagePath, status);
                                                // After upload the big-image list holds server URLs;
                                                // copying it into the local list makes the record
                                                // show those images.
                                                updateImagePathFromBigImagePath(status);
                                            }
                                        }


                                        //删除临时收藏日志
                                        cache.DelteClientUserOpLog(artID);
                                        MLog.d("cgupload", "删除同步日志表数据(artID:" + artID + ")");
                                        htFile.delete();

                                        // Event 23 carries arg1 2 for an edit and 1 for a new
                                        // article, with the old and new ids in str1 and str2.
                                        if (!editType.equals("1")) {
                                            EventModel.Builder builder = new EventModel.Builder<>();
                                            builder.bindEventCode(23).bindArg1(2L).bindStr1(artID).bindStr2(status);
                                            EventBus.getDefault().post(builder.build());
                                        }else{
                                            List<Map<String,Object>> saveartInfo = new ArrayList<>();
                                            Map<String,Object> map = new HashMap<>();
                                            EventModel.Builder builder = new EventModel.Builder<>();
                                            builder.bindEventCode(23).bindArg1(1L).bindStr1(artID).bindStr2(status);
                                            // Only non-empty reply fields go into the event map;
                                            // permission is added only when it is "3".
                                            if(firstartusername != null && !firstartusername.equals("")){
                                                map.put("FirstUserName",firstartusername);
                                            }
                                            if(firstartuserid != null && !firstartuserid.equals("")){
                                                map.put("FirstUserID",firstartuserid);
                                            }
                                            if(source != null && !source.equals("")){
                                                map.put("source",source);
                                            }
                                            if(original != null && !original.equals("")){
                                                map.put("original",original);
                                            }
                                            map.put("saveDate",savedate);
                                            if (permission.equals("3")){
                                                map.put("permission",permission);
                                            }
                                            saveartInfo.add(map);
                                            builder.bindData(saveartInfo);
                                            EventBus.getDefault().post(builder.build());

                                            //通知打开的文章页更新文章id
                                            for (int i = 0; i < ArticleActivity.getArticles().size(); i++) {
                                                ArticleFragmentUtil articleFragmentUtil = ArticleActivity.getArticles().get(i).articleFragment.articleUtil;
                                                if (articleFragmentUtil != null) {
                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.arg1 = Integer.parseInt(artID);
                                                    msg.arg2 = Integer.parseInt(status);
                                                    articleFragmentUtil.handlerUpdateArtID.sendMessage(msg);
                                                }
                                            }
                                        }


                                        // For an edit, isNeedReDownloadAfterAlterArt runs before
                                        // IsDeleteCache is read and may set it to true, so such
                                        // edits also take this branch.
                                        if((editType.equals("1") || ((editType.equals("2")) && (isNeedReDownloadAfterAlterArt(artID, httpContent)))) && IsDeleteCache) {
                                            String tmpArtID;
                                            // A new article is downloaded again under the server
                                            // id; an edit keeps its id.
                                            if(editType.equals("1")){
                                                tmpArtID = status;
                                            }else{
                                                tmpArtID = artID;
                                            }
                                            MLog.d("cgdown", "下载（2）");
                                            //下载文章
                                            MLog.d("cgupload", "重新下载文章(artID:" + tmpArtID + ")");
                                            MLog.d("cgupload", "修改文章isoffline为0(artID:" + tmpArtID + ")");
                                            // The article is marked isOffline 0 and its cached
                                            // record is deleted before it is fetched again, so the
                                            // download builds a fresh record.
                                            cache.updateIsOffline(0, Integer.parseInt(tmpArtID));
                                            cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(tmpArtID));
                                            cacheArtContentController.deleteArticleByArtID(tmpArtID);
                                            // When the fetch returns a model the article is marked
                                            // isOffline 1; it becomes 2 once its images are done
                                            // or when it has none.
                                            final CacheArtContentModel articleModel = OffLineUtility.getArtInfo("-100", Integer.parseInt(tmpArtID),false);
                                            if (articleModel != null) {
                                                MLog.d("cgupload", "下载了文章内容，修改文章isoffline为1(artID:" + tmpArtID + ")");
                                                cache.updateIsOffline(1, Integer.parseInt(tmpArtID));
                                                //开启线程进行下载
                                                if (!TextUtils.isEmpty(articleModel.getLocalImgUrl())) {
                                                    if (LocalStorageUtil.isAllowedDownloadImg()) {
                                                        final CacheArtContentController controller = new CacheArtContentController();
                                                        final String finalTmpArtID1 = tmpArtID;
                                                        MLog.d("cgupload", "开始下载图片");
                                                        // Images download on a pool thread, so the loop goes
                                                        // on to the next row without waiting.
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DownloadImgUtil downloadImgUtil = new DownloadImgUtil(null);

                                                                //下载图片前的文章资源
                                                                long localCacheImgSize = CacheUtility.getLocalCacheImgSize(Integer.parseInt(finalTmpArtID1));

                                                                ReturnModel dataModel = downloadImgUtil.downloadArtImg(finalTmpArtID1, articleModel.getLocalImgUrl(), articleModel.getSourceUrl(), 0);

                                                                //修改文章缓存资源大小
                                                                long localCacheImgSize2 = CacheUtility.getLocalCacheImgSize(Integer.parseInt(finalTmpArtID1));
                                                                long addSize = localCacheImgSize2 - localCacheImgSize;
                                                                String localCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                                                                // A missing setting counts as 0.
                                                                localCacheSize = localCacheSize == null ? "0" : localCacheSize;
                                                                float size = Float.parseFloat(localCacheSize);
                                                                size = size + addSize;
                                                                SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(size));

                                                                MLog.d("cgupload", "下载图片结果：" + dataModel.getStatus());
                                                                // Only a download status of 1 marks the images
                                                                // downloaded and the article isOffline 2; the image
                                                                // path list is written back in either case.
                                                                if (dataModel.getStatus() == 1) {
                                                                    //下载成功
                                                                    controller.updateImgDownloadStatus(Integer.parseInt(finalTmpArtID1), 1);
                                                                    cache.updateIsOffline(2, Integer.parseInt(finalTmpArtID1));
                                                                    MLog.d("cgupload", "下载图片成功，修改文章isoffline为2(artID:" + finalTmpArtID1 + ")");
                                                                }
                                                                controller.updateLocalImgUrl(Integer.parseInt(finalTmpArtID1), String.valueOf(dataModel.getHashMap().get("imgPaths")));
                                                                MLog.d("cgupload", "修改图片地址为：" + dataModel.getHashMap().get("imgPaths"));

                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // With no image list the article is complete as soon
                                                    // as the text is fetched.
                                                    MLog.d("cgupload", "文章无图片，修改文章isoffline为2(artID:" + tmpArtID + ")");
                                                    cache.updateIsOffline(2, Integer.parseInt(tmpArtID));
                                                }
                                            }
                                        }
                                        //删除文章目录无效文件
                                        MLog.d("cgeditor","DeleteEditDir1");
                                        LocalStorageUtil.DeleteEditDir(CacheUtility.CACHETYPE_EDITARTICLE, artID);
                                        LocalStorageUtil.DeleteUnUploadDir(artID);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        errInfo = e.toString();
                                        errInfo = "进入catch:" + errInfo + "\n" + CommClass.GetError(e.getStackTrace());
                                        updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                                        cache.SetClientUserOpLogIsSyncStatus(0, artID);
                                        appendLog(errInfo);
                                        uploadLog("-5000");
                                    }
                                }
                                // A -4 status from the server stops any further batch in this
                                // pass; the current cursor is still finished.
                                if (status.equals("-4")) {
                                    IsUpLoading = false;
                                }
                            } else {
                                //数据不全，删除文章
                                errInfo = "数据不全删除文章。参考信息artInfo：" + artInfo;
                                Failure(artID, errInfo);
                                appendLog(errInfo);
                                uploadLog("-4000");
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errInfo = e.toString();
                            errInfo = "进入catch:" + errInfo + "\n" + CommClass.GetError(e.getStackTrace());
                            updateArticleCacheImagePath(newImagePath, newBigImagePath, artID);
                            cache.SetClientUserOpLogIsSyncStatus(0, artID);
                            appendLog(errInfo);
                            uploadLog("-5000");
                        }
                    }
                }
                // Event 22 with arg 2 marks the end of the pass after the batch loop exits
                // normally.
                EventBus.getDefault().post(new EventModel<>(22, 2));
            } catch (Exception e) {
                IsUpLoading = false;
                e.printStackTrace();
            } finally {
                // Only the cursor from the last batch is held here.
                if (cursorLog != null)
                    cursorLog.close();

            }
            IsUpLoading = false;
        }

    }

    /**
     * Returns true only for a positive (server) id whose content contains one of the fixed image
     * addresses checked by isContainOfficialImg. A true result also sets IsDeleteCache, so the
     * edit path drops and downloads the article again. A non-numeric id is caught and gives false.
     */
    private boolean isNeedReDownloadAfterAlterArt(String artID,String strContentHtml ){
        boolean isNeedReDownload = false;

        try {
            int docid = Integer.parseInt(artID);
            if(docid > 0){
                isNeedReDownload = isContainOfficialImg(strContentHtml);
            }
        }catch(Exception e){}
        if(isNeedReDownload){
            IsDeleteCache = true;
        }
        MLog.d("cgcgalert", "isNeedReDownload:"+isNeedReDownload);
        return isNeedReDownload;
    }
    /**
     * Lowercases the HTML and looks for any of six fixed addresses, the http and https forms of
     * three image names. A null argument throws inside the try, so the result is false.
     */
    private boolean isContainOfficialImg (String strContentHtml) {
        boolean result = false;
        try {
            strContentHtml = strContentHtml.toLowerCase();
            // A cheap check for the shared path prefix runs first; only when it matches are the
            // full addresses searched.
            int imgHead = strContentHtml.indexOf("//pubimage.example/wz");
            if(imgHead > -1){
                List<String> lstoffcalimgPath=new ArrayList<>();
                lstoffcalimgPath.add("https://pubimage.example/wz/audioplay.jpg");
                lstoffcalimgPath.add("https://pubimage.example/wz/documentplay.jpg");
                lstoffcalimgPath.add("https://pubimage.example/wz/musicplay.jpg");
                lstoffcalimgPath.add("http://pubimage.example/wz/audioplay.jpg");
                lstoffcalimgPath.add("http://pubimage.example/wz/documentplay.jpg");
                lstoffcalimgPath.add("http://pubimage.example/wz/musicplay.jpg");
                for (int i = 0;i<lstoffcalimgPath.size();i++) {
                    int idx = strContentHtml.indexOf(lstoffcalimgPath.get(i));
                    if(idx > -1){
                        return true;
                    }
                }
            }
        }catch(Exception e){}
        return result;
    }


    /**
     * 上传图片
     *
     * @param smallpath 图片地址
     */
    private String UpLoadImage(String smallpath) {
        // Uploads one image and, on success, copies it into the article's image folder named after
        // the server URL, then rewrites httpContent, cacheContent and opData and records the path
        // in both maps. Returns the server status, or "-2000" for a missing or empty file or a
        // failure during a retry.
        appendLog("进入方法UpLoadImage");
        String imgloadStatus = "-2000";
        try {
            String imgUrl = "";
            // The list holds small-image paths; removing the fixed suffix gives the full-size file
            // that is actually sent.
            String filePath = smallpath.replace("_doc360imagesmall", "");
            fileImage = new File(filePath);

            MLog.d("cgtestbigimage", "准备上传图片：" + filePath);
            // A missing or zero-length file returns "-2000" straight away without counting an
            // attempt.
            if (fileImage.exists()) {
                if (fileImage.length() <= 0) {
                    MLog.d("cgtestbigimage", "本地图片不存在，不上传图片");
                    return "-2000";
                }
            } else {
                MLog.d("cgtestbigimage", "本地图片不存在，不上传图片");
                return "-2000";
            }

            //先构造URL
            uploadImageURL = "/Ajax/ArtImgUploadASHX.ashx?" + CommClass.urlparam + "&op=uploadimg&ext=jpg&type=1";
            // Only the user code and the image file are sent; the URL marks the file type as jpg.
            hasEntity.clear();
            hasEntity.put("userCode", new StringBody(UserCodeValue));
            hasEntity.put("image", new FileBody(fileImage));
            String jsonData = HttpPostData(hasEntity, uploadImageURL);
            appendLog("单张图片上传完成，返回值jsonData=" + jsonData);
            jsonObj = new JSONObject(jsonData);
            // A reply without "status" or "imgUrl" throws and goes to the catch, which counts a
            // failed attempt.
            imgloadStatus = jsonObj.getString("status");
            imgUrl = jsonObj.getString("imgUrl");
            MLog.d("cgtestbigimage", "上传图片结果：" + imgloadStatus);
            if (imgloadStatus.equals("1")) {
                appendLog("图片上传成功，新地址：" + imgUrl);
                //本地图片路径
                String artIDImgPath = LocalStorageUtil.getArtImgLocalPath(Integer.parseInt(artID), imgUrl);
                File fileNewImage = new File(artIDImgPath);
                FileUtil.copyFile(fileImage, fileNewImage);
                if (fileImage.exists()) {
                    MLog.d("cguploadlog", "fileOldImage cunzai(" + filePath + ")");
                } else {
                    MLog.d("cguploadlog", "fileOldImage bu cunzai(" + filePath + ")");
                }
                if (fileNewImage.exists()) {
                    MLog.d("cguploadlog", "fileNewImage cunzai(" + artIDImgPath + ")");
                    appendLog("图片存储成功");
                } else {
                    MLog.d("cguploadlog", "fileNewImage bu cunzai(" + artIDImgPath + ")");
                    appendLog("图片存储失败");
                }

                MLog.d("cgtestbigimage", "上传文件成功，新图片地址为：" + fileNewImage);

                //改变内存里面的图片地址
                String oldimgurl = smallpath;
                String newbigimgurl = imgUrl;
                String newsmallimgurl = artIDImgPath;
                // Full-size paths in the posted HTML become the server URL.
                httpContent = httpContent.replace(filePath, newbigimgurl);
                // The showBigImage argument is replaced first with the server URL; the general
                // replace that follows turns the remaining small-path uses into the new local
                // file. In the other order the argument would become the local path.
                cacheContent = cacheContent.replace("showBigImage('" + oldimgurl + "',", "showBigImage('" + newbigimgurl + "',");
                cacheContent = cacheContent.replace(oldimgurl, newsmallimgurl);
                //待处理的op
                opData = opData.replace(oldimgurl, newbigimgurl);
                //为了改变之后图片显示地址
                newImagePath.put(oldimgurl, newsmallimgurl);
                newBigImagePath.put(oldimgurl, newbigimgurl);
            } else if (imgloadStatus.equals("-3")) {
                MLog.d("cgupload", "上传文件失败 重试次数：" + count);
                appendLog("图片上传失败,imgloadStatus=" + imgloadStatus);
                count = count + 1;
                if (count < imageLoadCount) {
                    //重试，返回值仍为本次结果
                    UpLoadImage(smallpath);
                }
            }else{
                appendLog("图片上传失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendLog("图片上传出现异常："+e.toString());
            // An exception counts as a failed attempt; while attempts remain the call retries and
            // then returns "-2000".
            count = count + 1;
            if (count < imageLoadCount) {
                UpLoadImage(smallpath);
                return "-2000";
            }
        }
        return imgloadStatus;
    }

    /**
     * After a new article gets its server id, moves each copied image from a folder segment named
     * by the old id to one named by the new id, then points the map entry and cacheContent at the
     * new path. Example: ".../-10001/a.jpg" becomes ".../123/a.jpg". Entries whose file is missing
     * stay unchanged.
     */
    private void moveImageAterUploadSuccess(String strOldArtID, String strNewArtID){
        MLog.d("cgupload","正在处理上传后的图片");
        try {
            if(newImagePath != null && newImagePath.size() > 0){
                for(String key : newImagePath.keySet()){
                    String oldArtImgPath = newImagePath.get(key);
                    if(oldArtImgPath != null && !oldArtImgPath.equals("")){
                        // Only the path segment "/old id/" is replaced, so the rest of the path,
                        // including the file name, stays the same.
                        String newArtImgPath = oldArtImgPath.replace("/"+strOldArtID+"/","/"+strNewArtID+"/");
                        // 源文件
                        File sourceFile = new File(oldArtImgPath);
                        // 创建目录
                        File fileNewImage = new File(newArtImgPath);
                        String newArtImgDir = fileNewImage.getParent();
                        File destFile = new File(newArtImgDir);
                        // The target folder is created before the rename, which needs an existing
                        // parent folder.
                        if(!destFile.exists()){
                            destFile.mkdirs();
                        }
                        // 要移动的文件存在
                        if (sourceFile.exists()) {
                            // 移动文件
                            if (sourceFile.renameTo(new File(newArtImgPath))) {
                                MLog.d("cgupload","move success");
                            } else {
                                MLog.d("cgupload","move fail");
                            }
                            MLog.d("cgupload","正在处理上传后的图片：移动图片从"+oldArtImgPath+"到"+newArtImgPath);
                            // Replacing the value of a key already in the map is not a structural
                            // change, so the keySet loop can go on after it.
                            newImagePath.put(key,newArtImgPath);
                            cacheContent = cacheContent.replace(oldArtImgPath,newArtImgPath);
                        }

                    }
                }
                MLog.d("cgupload","正文为："+cacheContent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     *   上传文章数据
     *
     * @return status
     */
    public HashMap<String, String> UploadArticle(String artID) {
        // Sends the current row's images, then any pending document, then the article, and returns
        // a map that always holds "status". Statuses: "-1000" for no network or an I/O error,
        // "-2000" for failed posts or replies, "-3000" for a missing or too large document,
        // otherwise the server value. Extra reply fields are added for CheckClientUserOpLog.
        String status = "-2000";
        appendLog("已进入UploadArticle");
        HashMap<String, String> returnData =  new HashMap<String, String>();
        CacheArtContentController cacheArtContentController = new CacheArtContentController();
        try {
            appendLog("开始图片上传:");
            // Becomes 1 if any image returns status "1"; only then are the rewritten content files
            // and opData saved.
            int isUpLoadImage = 0;
            if (arrImagePath != null && arrImagePath.length > 0) {
                for (int i = 0; i < arrImagePath.length; i++) {
                    // Empty entries and the text "null" from the split list are skipped.
                    if (arrImagePath[i] == null || arrImagePath[i].equals("") || arrImagePath[i].equals("null")) {
                        continue;
                    }
                    // Each image gets its own three attempts.
                    count = 0;
                    MLog.d("cgtestbigimage", "上传图片：" + arrImagePath[i]);
                    appendLog("即将上传图片:" + arrImagePath[i]);
                    String strUploadResult = UpLoadImage(arrImagePath[i]);
                    // A non-numeric status throws, and the catch below skips the images left in
                    // the list.
                    if (strUploadResult != null && Integer.parseInt(strUploadResult) == 1){
                        isUpLoadImage = 1;
                    }
                }
            }
            appendLog("图片上传结束");
            if (isUpLoadImage != 0) {
                //保存至本地文件
                LocalStorageUtil.print(cacheContent, oldchCntPath);
                LocalStorageUtil.print(httpContent, htCntPath);
                cache.UpdateClientUserOpLog(artID,opData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only used inside the catch blocks below.
        String result = "-2000";

        try{
            //上传文档
            try {
                appendLog("开始文档上传:");
                // A document is sent only for document uploads that have a local path and no
                // server path yet.
                if (this.isnewdocument == 1 && TextUtils.isEmpty(localDocumentUploadServerUrl) && !TextUtils.isEmpty(localDocumentUrl)) {
                    File documentFile = new File(localDocumentUrl);
                    // Missing file gives -3000, which CheckClientUserOpLog marks as sync status
                    // -1.
                    if (!documentFile.exists()) {
                        status = Integer.toString(-3000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    if (!NetworkManager.isConnection()) {
                        status = Integer.toString(-1000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    //获取文档上传地址
                    String uploadUrlJson = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getuploaddocumenturl", true);
                    appendLog("获取文档上传地址：" + uploadUrlJson);
                    if (TextUtils.isEmpty(uploadUrlJson) || uploadUrlJson.equals("-2000")) {
                        status = Integer.toString(-2000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    JSONObject uploadUrlObject = new JSONObject(uploadUrlJson);
                    if (uploadUrlObject.getInt("status") != 1) {
                        status = Integer.toString(-2000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    String uploadInterface = uploadUrlObject.getString("uploadinterface");
                    double maxLimitSize = uploadUrlObject.getDouble("maxlimitsize");
                    //文档大小超过上限（KB）
                    if (documentFile.length() / 1024.0 > maxLimitSize) {
                        status = Integer.toString(-3000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    HashMap documentEntity = new HashMap<>();
                    documentEntity.put("file", new FileBody(documentFile));
                    documentEntity.put("userCode", new StringBody(UserCodeValue));
                    // The upload address from the server is a full host, so this post does not go
                    // through urlHost.
                    String uploadResult = RequestServerUtil.HttpPostDataWithHost(documentEntity, uploadInterface + "?" + CommClass.urlparam);
                    appendLog("文档上传:" + uploadResult);
                    if (TextUtils.isEmpty(uploadResult) || uploadResult.equals("-2000")) {
                        status = Integer.toString(-2000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    JSONObject uploadResultObject = new JSONObject(uploadResult);
                    if (uploadResultObject.getInt("status") != 1) {
                        status = Integer.toString(-2000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    // An empty server path counts as failure; a non-empty one is stored at once so
                    // a later retry does not send the file again.
                    localDocumentUploadServerUrl = uploadResultObject.getString("serverpath");
                    if (TextUtils.isEmpty(localDocumentUploadServerUrl)) {
                        status = Integer.toString(-2000);
                        returnData.put("status", status);
                        return returnData;
                    }
                    cacheArtContentController.updateDocumentServerUrlByArtID(artID, localDocumentUploadServerUrl);
                }
                appendLog("文档上传结束");
                // Reset before the article post, which sets status again.
                status = "-2000";
            } catch (Exception e) {
                status = "-2000";
                e.printStackTrace();
            }

            if (NetworkManager.isConnection()) {
                errInfo = "";
                // Any edit type other than "2" posts a new article or a new document.
                if(!editType.equals("2")){
                    String deviceID = CommClass.getDeviceID(this.mContext);
                    CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                    int sfms;
                    // Without a cached model sfms defaults to 1.
                    if (cacheArtContentModel != null){
                        sfms = cacheArtContentModel.getSfms();
                    }else {
                        sfms = 1;
                    }
                    MLog.d("cgCacheArtContentModel","上传地址："+uploadArtURL);
                    // Document uploads send all fields in the query string and post only userCode;
                    // the query is then passed through RequestServerUtil.EncryptParameter.
                    if(this.isnewdocument == 1){
                        uploadArtURL = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=newdocument&sf=1&categoryid=" + categoryID + "&permission=" + permission + "&title=" + URLEncoder.encode(StringUtil.htmlDecode(artTit)) + "&localartid=" + artID + "&device=" + deviceID + "&arttype=" + artType + "&documenturl=" + Uri.encode(localDocumentUploadServerUrl) + "&documentsize=" + localDocumentSize + "&isallowreflection=" + isAllowReflection + "&documentname="+Uri.encode(localDocumentName) ;
                        appendLog("准备正式上传文章内容，uploadArtURL="+uploadArtURL);
                        // The download option and its value are added only when the option was
                        // given.
                        if(isDocumentAllowDown > -1) {
                            uploadArtURL += "&isdocumentallowdown=" + isDocumentAllowDown;
                            uploadArtURL += "&documentdownvalue=" + documentDownValue;
                        }
                        hasEntity.clear();
                        hasEntity.put("userCode", new StringBody(UserCodeValue));
                        MLog.d("cguploadnew", "正在上传正文:" + httpContent);
                        uploadArtURL = RequestServerUtil.EncryptParameter(uploadArtURL,"",true);
                    }else{
                        uploadArtURL = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=newart&sf=1"+"&sfms="+sfms+"&categoryid=" + categoryID + "&permission=" + permission + "&title=" + URLEncoder.encode(StringUtil.htmlDecode(artTit)) + "&tags=" + URLEncoder.encode(keyword) + "&source=" + URLEncoder.encode(strSourceName) + "&localartid=" + artID + "&device=" + deviceID + "&issubmitoriginal=" + isSubmitOriginal + "&isneweditor=" + isNewEditor + "&calltype=2" + "&isallowreflection=" + isAllowReflection + "&artstatement=" + artStatement + "&originalactivityid=" + originalActivityID;
                        appendLog("准备正式上传文章内容，uploadArtURL=" + uploadArtURL);
                        hasEntity.clear();
                        // New articles send the source URL, the user code and the URL-encoded HTML
                        // as form parts.
                        hasEntity.put("url", new StringBody(URLEncoder.encode(artFromUrl)));
                        hasEntity.put("userCode", new StringBody(UserCodeValue));
                        //去掉文档样式后上传
                        httpContent = httpContent.replace("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>", "");
                        hasEntity.put("ArtHtml", new StringBody(URLEncoder.encode(httpContent, "UTF-8")));
                        MLog.d("cguploadnew", "正在上传正文:" + httpContent);
                    }

                } else {
                    // Edits always send title, permission and image-change flag; category and tags
                    // are added only when queryItem names them.
                    uploadArtURL = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=editart&sf=1" + "&aid=" + artID + "&permission=" + permission + "&newimg=" + changImg + "&title=" + URLEncoder.encode(StringUtil.htmlDecode(artTit))+ "&issynccircleart="+strIsSyncCircleArt+ "&issubmitoriginal=" + isSubmitOriginal + "&calltype=2" + "&isallowreflection=" + isAllowReflection + "&originalactivityid=" + originalActivityID;
                    if(isDocumentAllowDown > -1) {
                        uploadArtURL += "&isdocumentallowdown=" + isDocumentAllowDown;
                        uploadArtURL += "&documentdownvalue=" + documentDownValue;
                    }
                    if (obJson != null && !obJson.isNull("queryItem")){
                        queryItem = obJson.getString("queryItem");
                        // Example: queryItem "CategoryID,keyWord" appends both categoryid and
                        // tags; an empty queryItem appends neither.
                        if (queryItem.indexOf("CategoryID") != -1) {
                            uploadArtURL += "&categoryid=" + categoryID;
                        }
                        if (queryItem.indexOf("keyWord") != -1) {
                            uploadArtURL += "&tags=" + URLEncoder.encode(keyword);
                        }
                    }
                    MLog.d("editart", uploadArtURL);
                    appendLog("准备正式上传文章内容，uploadArtURL=" + uploadArtURL);
                    hasEntity.clear();
                    hasEntity.put("url", new StringBody(URLEncoder.encode(artFromUrl)));
                    hasEntity.put("userCode", new StringBody(UserCodeValue));
                    //去掉文档样式后上传
                    httpContent = httpContent.replace("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>", "");
                    // The HTML is left out when it equals a fixed marker string, except for
                    // article type 7, which always sends it.
                    if (!TextUtils.equals("-100statuscwmdswzh", httpContent) || artType == 7) {
                        hasEntity.put("ArtHtml", new StringBody(URLEncoder.encode(httpContent, "UTF-8")));
                    }
                    MLog.d("cguploadnew", "正在上传正文:" + httpContent);
                }

                //完成图片后的上传
                MLog.i("uploadArtURL","uploadArtURL:" + uploadArtURL);
                MLog.i("httpContent","上传正文：" + httpContent);
                MLog.i("cacheContent","本地存储：" + cacheContent);
                MLog.i("ok", "开始上传文章...");
                String artLoadResult = HttpPostData(hasEntity, uploadArtURL);
                status = artLoadResult;
                appendLog("上传文章内容完成，返回值artLoadResult=" + artLoadResult);
                // Only a reply other than the two failure codes is parsed; a reply that is not
                // JSON throws and gives "-2000".
                if (artLoadResult != null && !artLoadResult.equals(Integer.toString(-1000)) && !artLoadResult.equals("-2000")){
                    jsonObj = new JSONObject(artLoadResult);
                    status = jsonObj.getString("status");
                    MLog.d("cgupload","正文上传结果："+status);
                    // For new articles the reply may carry the first saver and the source; these
                    // are written to the local records under the local id before the id is
                    // changed.
                    if(editType.equals("1")){
                        ArticleURL = "";
                        if (jsonObj.has("url"))
                            ArticleURL = jsonObj.getString("url");
                        String firstartuserid = "";
                        String firstartusername = "";
                        String source = "";
                        String original = "";
                        if(jsonObj.has("firstartuserid")){
                            firstartuserid = jsonObj.getString("firstartuserid");
                            returnData.put("firstartuserid",firstartuserid);
                        }
                        if(jsonObj.has("firstartusername")){
                            // The first saver's name arrives URL-encoded and HTML-escaped, and is
                            // decoded in that order.
                            firstartusername = Uri.decode(jsonObj.getString("firstartusername"));
                            firstartusername = StringUtil.htmlDecode(firstartusername);
                            returnData.put("firstartusername",firstartusername);
                        }
                        // The server's source is taken only when no source name was saved locally;
                        // otherwise the local name is returned.
                        if (strSourceName.equals("")) {
                            if (jsonObj.has("source")){
                                source = jsonObj.getString("source");
                                returnData.put("source",source);
                            }
                        } else {
                            returnData.put("source",strSourceName);
                        }
                        if (jsonObj.has("original")){
                            original = jsonObj.getString("original");
                            returnData.put("original",original);
                        }
                        // The first saver is stored only when both name and id are present.
                        if(firstartusername != null && firstartuserid != null && !firstartusername.equals("") && !firstartuserid.equals("")){
                            cache.UpdateResaveWapArtInfo(artID,firstartuserid,firstartusername);
                            cacheArtContentController.updateResaveAuthorName(Integer.parseInt(artID),firstartusername);
                            cacheArtContentController.updateresaveAuthorUserID(Integer.parseInt(artID),firstartuserid);
                        }

                        if (!source.equals("")){
                            cache.updateSourceOfCacheMylibrary(artID,source);
                            cacheArtContentController.updateSourceByOperation(Integer.parseInt(artID),source);
                        }
                    }
											// Sort values default to 0 and an empty initial when
											// the reply leaves them out, so callers can always
											// parse them.
											long rankValue = 0; //排序
											long updateTime = 0; //更新时间
											String titleInitial = "";
                    if (jsonObj.has("rankvalue"))
                        rankValue = jsonObj.getLong("rankvalue");
                    if (jsonObj.has("updatetime"))
                        updateTime = jsonObj.getLong("updatetime");
                    if (jsonObj.has("titleinitial"))
                        titleInitial = Uri.decode(jsonObj.getString("titleinitial"));
                    // A permission in the reply replaces the one sent, and CheckClientUserOpLog
                    // then uses it for the library row and the event.
                    if (jsonObj.has("permission"))
                        permission = Uri.decode(jsonObj.getString("permission"));

                    returnData.put("rankValue",Long.toString(rankValue));
                    returnData.put("updateTime",Long.toString(updateTime));
                    returnData.put("titleInitial",titleInitial);
                    // savedate falls back to the current time when the reply has none.
                    returnData.put("savedate", jsonObj.optString("savedate", String.valueOf(System.currentTimeMillis())));

                }


            } else {
                // No network, so nothing was posted for the article.
                status = "-1000";
            }
            returnData.put("status",status);
        } catch (IOException e) {
            result = Integer.toString(-1000);
            e.printStackTrace();
            errInfo = e.toString();
            errInfo = errInfo + "\n" + CommClass.GetError(e.getStackTrace());
            appendLog("上传文章内容进入catch IOException：" + errInfo);
            returnData.put("status",result);
            return returnData;
        } catch (Exception e) {
            e.printStackTrace();
            errInfo = e.toString();
            errInfo = errInfo + "\n" + CommClass.GetError(e.getStackTrace());
            appendLog("上传文章内容进入catch Exception：" + errInfo);
            result = "-2000";
            returnData.put("status",result);
            return returnData;
        }
        return returnData;
    }

    /**
     * 修改本地所有地址的 文章id
     *  @param oldItmeID 旧文章id
     * @param newItemID 新文章id
     */
    public void UpdateArticleItemID(String oldItmeID, String newItemID,String strSourceName,String saveDate) {
        // Needs newCntPath and oldchCntPath set for the current row. Does nothing unless the old
        // content file exists; otherwise moves it to the new id's path, updates the library row,
        // and moves the cached model to the new id.
        try {
            File newfile = new File(newCntPath);
            File oldfile = new File(oldchCntPath);
            if (oldfile.exists()) {
                //替换正文文件
                oldfile.renameTo(newfile);
                oldfile.delete();
                // When the local copy is dropped, the file is deleted, its size is taken off the
                // cache total, and an empty path is stored, since the article will be downloaded
                // again.
                if(this.IsDeleteCache){
                    if (newfile.exists()) {
                        long fileSize = newfile.length();
                        //修改本地文件大小
                        CacheUtility.modifyCacheSize(-fileSize);
                        newfile.delete();
                    }
                    newCntPath = "";
                }else {
                    //保存内存缓存文章到newCntPath
                    LocalStorageUtil.print(cacheContent, newCntPath);
                    newfile = new File(newCntPath);
                    if (newfile.exists()) {
                        long fileSize = newfile.length();
                        //修改本地文件大小
                        CacheUtility.modifyCacheSize(fileSize);
                    }
                }
                //修改本地数据库
                cache.UpdateMyLibrarItem(oldItmeID, newItemID, newCntPath, ArticleURL,strSourceName,LocalStorageUtil.GetTABLENAME(cid));
                //修改内存缓存对应的artid，删除旧artid文章
                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(oldItmeID));
                // The old record is deleted before any insert under the new id, so only one copy
                // remains.
                cacheArtContentController.deleteArticleByArtID(oldItmeID);
                if (!this.IsDeleteCache && cacheArtContentModel != null) {
                    cacheArtContentModel.setArticleID(Integer.parseInt(newItemID));
                    cacheArtContentModel.setPcArticleUrl(ArticleURL);
                    cacheArtContentModel.setLocalArtUrl(newCntPath);
                    cacheArtContentModel.setSaveDate(Long.parseLong(saveDate));
                    // If a record with the new id already exists, only its document fields are
                    // updated; otherwise the moved model is inserted.
                    CacheArtContentModel cacheArtContentModelJudge = cacheArtContentController.getCacheArtContentModelByArtID(cacheArtContentModel.getArticleID());
                    if (cacheArtContentModelJudge == null) {
                        MLog.i("appendLog", "插入" + newItemID);
                        cacheArtContentController.insertArticle(cacheArtContentModel);
                    } else {
                        MLog.i("appendLog", "更新" + newItemID);
                        cacheArtContentController.updateLcalDocumentInfoByArtID(cacheArtContentModel.getArticleID()+"",cacheArtContentModel.getLocalDocumentUrl(),cacheArtContentModel.getLocalDocumentName(),cacheArtContentModel.getLocalDocumentSize(),cacheArtContentModel.getLocalDocumentUploadServerUrl());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts a multipart form to urlHost plus the path. Returns the body on HTTP 200, "-1000" for
     * other codes or an I/O error (with the code or error in errInfo), and "-2000" for other
     * exceptions. If reading the body fails, the entity's toString text is returned.
     */
    public String HttpPostData(HashMap<String, ContentBody> hashMapEntity,
                               String RequestURL) {
        String url = urlHost + RequestURL;
        String strResult = "";
        int responseCode = 0;
        HttpClient httpClient = RequestServerUtil.getNewHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            // Each map entry becomes one form part in HashMap order.
            for (String k : hashMapEntity.keySet()) {
                String key = k.toString();
                entity.addPart(key, hashMapEntity.get(key));
            }

            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            if ((responseCode = response.getStatusLine().getStatusCode()) == 200) {
                HttpEntity r_entity = response.getEntity();
                strResult = r_entity.toString();
                try {
                    // newart replies are decoded as UTF-8; all other replies go through
                    // InputStreamTOString.
                    if (url != null && url.indexOf("op=newart") > -1){
                        strResult = EntityUtils.toString(r_entity, "UTF-8");
                    }else{
                        strResult = InputStreamTOString(r_entity.getContent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                errInfo = "code:" + responseCode;
                strResult = Integer.toString(-1000);
            }
        } catch (IOException e) {
            strResult = Integer.toString(-1000);
            e.printStackTrace();
            errInfo = e.toString();
            errInfo = errInfo + "\n" + CommClass.GetError(e.getStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
            errInfo = e.toString();
            errInfo = errInfo + "\n" + CommClass.GetError(e.getStackTrace());
            strResult = "-2000";
        }
        MLog.d("cgrequesturljson", "url:" + url + " json:" + strResult);
        return strResult;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes it as ISO-8859-1, which maps
     * each byte to one char; multi-byte UTF-8 text therefore comes out as several chars per
     * character.
     */
    private String InputStreamTOString(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = in.read(data, 0, 1024)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(), "ISO-8859-1");
    }

    /**
     * Builds the one-item library list JSON that SaveMyLibraryList stores for a new local article.
     * Uses saveDate as both save date and rank value, and the current time, kept in the field
     * time, as update time and server time. An original flag of 1 becomes 2; other values pass
     * through. Only the title is escaped through String2Json.
     */
    public String GetJsonArtContent(String itemID, String artTit, String categoryID, String strPermission, int artType, String strArtSource, int original,int isExtractImage,String imagePath,long saveDate) {
        time = Calendar.getInstance().getTimeInMillis();
        if(original == 1){
            original = 2; //原创状态转换
        }

        json = "{"
                + "\"NAItem\":[{"
                + "\"Aid\":\"" + itemID + "\","
                + "\"source\":\"" + strArtSource + "\","
                + "\"Tit\":\"" + StringUtil.String2Json(artTit) + "\","
                + "\"SD\":\"" + saveDate + "\","
                + "\"arttype\":\"" + artType + "\","
                + "\"UID\":\"\","
                + "\"UName\":\"\","
                + "\"CategoryID\":\"" + categoryID + "\","
                + "\"Permission\":\"" + strPermission + "\","
                + "\"original\":\"" + original + "\","
                + "\"isextractimage\":\"" + isExtractImage + "\","
                + "\"imagepath\":\"" + imagePath + "\","
                + "\"rankvalue\":\"" + saveDate + "\","
                + "\"updatetime\":\"" + time + "\","
                + "\"titleinitial\":\"" + StringUtil.getTitleInitial(artTit) + "\","
                + "\"isinitialorder\":\"1\""
                + "}],"
                + "\"EndLogID\":\"0\","
                + "\"status\":\"1\","
                + "\"SvrTime\":\"" + time + "\","
                + "\"IsFirst\":\"0\""
                + "}";
        return json;
    }

    /**
     * Builds the article info JSON that a saved article carries. A guest id "0", or a user with no
     * stored profile, gets the name "0" and an empty head image. As a side effect it sets UNName
     * and httpUserHeadPath; any exception returns an empty string.
     */
    public String GetJsonInfo(String userID, String artTit, String imagePath, String permission, String artType, String keyword, String fromUrl, String strArtSource) {
        json = "";
        try {
            time = Calendar.getInstance().getTimeInMillis();
            //判断是否游客
            if (userID.equals("0")) {
                httpUserHeadPath="";
                UNName = "0";
            } else {

                UserInfoController controller = new UserInfoController();
                UserInfoModel userInfoModel = controller.getDataByUserID(userID);
                if (userInfoModel == null) {
                    httpUserHeadPath="";
                    UNName = "0";
                } else {
                    httpUserHeadPath = userInfoModel.getUserHead();
                    UNName = userInfoModel.getNickName();
                }
            }
            json = "{"
                    + "\"Tit\":\"" + StringUtil.String2Json(artTit) + "\","
                    + "\"SaverUserid\":\"" + userID + "\","
                    + "\"source\":\""+ strArtSource  + "\","
                    + "\"SNName\":\"" + UNName + "\","
                    + "\"SDVN\":\"\","
                    + "\"SD\":\"" + time + "\","
                    + "\"SNum\":\"0\","
                    + "\"RefNum\":\"0\","
                    + "\"SUH\":\"" + httpUserHeadPath + "\","
                    + "\"imagePath\":\"" + imagePath + "\","
                    + "\"ArtUrl\":\"\","
                    + "\"FromUrl\":\"" + fromUrl + "\","
                    + "\"Tags\":\"" + keyword + "\","
                    + "\"Permission\":\"" + permission + "\","
                    + "\"Abstract\":\"\","
                    + "\"ArtType\":\"" + artType + "\""
                    + "}";
        } catch (Exception e) {
            json = "";
            e.printStackTrace();
        }

        return json;
    }


    /**
     * Saves new content as a local article and queues it for upload, returning "true_id" or
     * "false_id". The id comes from the counter in settings. Example: with no stored value the
     * first save gets -10001 and the next -10002. The counter is written before the files, so a
     * failed save still uses up its id.
     */
    public String SaveArticle(String artFromUrl, OffLineUtility offLineUtility, final String artTit, String httpContent, String categoryID, String cid, String imagePath, String keyWord, String permission, String artType,String strArtSource,int isNewEditor,int isAllowReflection) {
        String strFromUrl = artFromUrl;
        String strArtID = "";
        try {
            this.offLineUtility = offLineUtility;
            String userID = sh.ReadItem("userid");
            String userCode = sh.ReadItem("usercode");
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            cache.SetUserID(userID);
            //配置文章op数据
            String opData = "\"queryItem\":\"\"";
            opData += ",\"changImg\":\"0\"";
            opData += ",\"deleteCache\":\"true\"";
            opData = "{" + opData + "}";
            MLog.i("opData", opData);
            //创建文章id
            strArtID = sh.ReadItem("unSyncLastArtID");
            strArtID = (strArtID == null || strArtID.equals("")) ? "-10000" : strArtID;
            strArtID = Integer.toString(Integer.parseInt(strArtID) - 1);
            comm.artID=strArtID;
            sh.WriteItem("unSyncLastArtID", strArtID);
            String strCntPath = LocalStorageUtil.getPath(strArtID,CacheUtility.CACHETYPE_EDITARTICLE,0,strArtID);
            String httpCntPath = LocalStorageUtil.getPath(strArtID + "http",CacheUtility.CACHETYPE_EDITARTICLE,0,strArtID);
            //保存到本地
            if (LocalStorageUtil.print(httpContent, strCntPath)
                    && LocalStorageUtil.print(httpContent, httpCntPath)) {
                //重新计算缓存文件大小
                File file = new File(strCntPath);
                if (file.exists()) {
                    long addSize = file.length();
                    CacheUtility.modifyCacheSize(addSize);
                }
                //保存成功，写入本地库，生成op
                try {
                    MLog.d("SaveArticle", "开始保存...");
                    int fromType = TextUtils.isEmpty(artType) ? -1 : Integer.parseInt(artType);
                    //储存到本地表
                    cache.SaveMyLibraryList(GetJsonArtContent(strArtID, artTit, categoryID, permission,fromType,strArtSource,0,0,"",System.currentTimeMillis()), cid, true, false, "CacheMyLibrary_" + userID);
                    MLog.d("SaveArticle", "保存SaveMyLibraryList");
                    MLog.d("SaveArticle", "更新UpdateCacheIsRead");

                    String authorUserID = userID;
                    String authorName = "0";
                    String authorHead = "";
                    if (!authorUserID.equals("0")) {
                        UserInfoController userInfoController = new UserInfoController();
                        UserInfoModel userInfoModel = userInfoController.getDataByUserID(authorUserID);
                        if (userInfoModel != null) {
                            authorHead = userInfoModel.getUserHead();
                            authorName = userInfoModel.getNickName();
                        }
                    }
                    //储存到内存数据库
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    final CacheArtContentModel cacheArtContentModel = new CacheArtContentModel();
                    cacheArtContentModel.setArticleID(Integer.parseInt(strArtID));
                    cacheArtContentModel.setReadroomClassID(cid);
                    cacheArtContentModel.setAuthorUserID(authorUserID);
                    cacheArtContentModel.setAuthorName(authorName);
                    cacheArtContentModel.setAuthorHead(authorHead);
                    cacheArtContentModel.setSaveDate(System.currentTimeMillis());
                    cacheArtContentModel.setSaverNum(0);
                    cacheArtContentModel.setCommentNum(0);
                    cacheArtContentModel.setTitle(artTit);
                    cacheArtContentModel.setArtAbstract("");
                    cacheArtContentModel.setKeywords(keyWord);
                    cacheArtContentModel.setLocalArtUrl(strCntPath);
                    cacheArtContentModel.setLocalImgUrl(imagePath);
                    cacheArtContentModel.setBigImgUrl(imagePath);
                    cacheArtContentModel.setPcArticleUrl("");
                    cacheArtContentModel.setSourceUrl(strFromUrl);
                    cacheArtContentModel.setPermission(permission);
                    cacheArtContentModel.setArtType(Integer.parseInt(artType));
                    cacheArtContentModel.setSourceName(strArtSource);
                    cacheArtContentModel.setTxtDownloadStatus(1);//下载完毕
                    cacheArtContentModel.setImgDownloadStatus(0);//未下载
                    cacheArtContentModel.setCategoryID(categoryID);
                    cacheArtContentModel.setSfms(0);
                    cacheArtContentModel.setRefCount(1);
                    cacheArtContentModel.setIsAllowReflection(isAllowReflection);
                    cacheArtContentModel.setArtStatement(0);
                    cacheArtContentModel.setIsNewEditor(isNewEditor);
                    cacheArtContentController.insertArticle(cacheArtContentModel);
                    // A settings flag and event 133 tell the rest of the app that a new article
                    // was saved.
                    sh.WriteItem("libraryTabPopup_" + SettingHelper.getUserID(), "1");
                    EventBus.getDefault().post(new EventModel<>(133));
                    //游客状态下载图片
                    if (userID.equals("0") && !TextUtils.isEmpty(cacheArtContentModel.getLocalImgUrl()) && LocalStorageUtil.isAllowedDownloadImg()) {
                        final CacheArtContentController controller = new CacheArtContentController();
                        final String finalStrArtID = strArtID;
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                DownloadImgUtil downloadImgUtil = new DownloadImgUtil(null);

                                //下载图片前的文章资源
                                long localCacheImgSize = CacheUtility.getLocalCacheImgSize(Integer.parseInt(finalStrArtID));

                                ReturnModel dataModel = downloadImgUtil.downloadArtImg(finalStrArtID, cacheArtContentModel.getLocalImgUrl(), cacheArtContentModel.getSourceUrl(), 0);
                                //修改文章缓存资源大小
                                long localCacheImgSize2 = CacheUtility.getLocalCacheImgSize(Integer.parseInt(finalStrArtID));
                                // The growth of the article's image folder is added to the stored
                                // cache total, as in the download after upload.
                                long addSize = localCacheImgSize2 - localCacheImgSize;
                                String localCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                                localCacheSize = localCacheSize == null ? "0" : localCacheSize;
                                float size = Float.parseFloat(localCacheSize);
                                size = size + addSize;
                                SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(size));

                                if (dataModel.getStatus() == 1) {
                                    //下载成功
                                    controller.updateImgDownloadStatus(Integer.parseInt(finalStrArtID), 1);
                                }
                                controller.updateLocalImgUrl(Integer.parseInt(finalStrArtID), String.valueOf(dataModel.getHashMap().get("imgPaths")));



                            }
                        });
                    }
                    MLog.d("SaveArticle", "InsertCacheAddress");
                    // Folder article count goes up by one, the cache address is recorded, and the
                    // category is set in the library table for cid "-100".
                    cache.UpdateFolderArtNum(categoryID, "1", true);
                    MLog.d("SaveArticle", "UpdateFolderArtNum");
                    cache.UpdateCacheAddress(strCntPath, strArtID, false, "CacheMyLibrary");
                    MLog.d("SaveArticle", "UpdateCacheAddress");
                    cache.UpdateArticleCategoryID(strArtID, categoryID, LocalStorageUtil.GetTABLENAME("-100"));
                    MLog.d("SaveArticle", "UpdateArticleCategoryID");
                    //临时收藏点执行op
                    cache.InsertClientUserOpLog(userCode, "1", strArtID, opData);
                    MLog.d("SaveArticle", "InsertClientUserOpLog");
                    MLog.d("SaveArticle", "IsSuccessed");

                    // The upload pass runs on a pool thread, so this method returns before the
                    // upload ends.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            CheckClientUserOpLog();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.d("SaveArticle", "异常。。。");
                    return Boolean.toString(false) + "_" + strArtID;
                }
            } else {
                return Boolean.toString(false) + "_" + strArtID;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MLog.d("SaveArticle", "异常。。。");
            return Boolean.toString(false) + "_" + strArtID;

        }
        return Boolean.toString(true) + "_" + strArtID;
    }


    /**
     * Saves a document entry under the id given by the caller and queues it for upload. Returns
     * true only after the op-log row is inserted, false on a failed file write or any exception.
     */
    public boolean saveDocument(String strCurrArtID, final String artTit,String httpContent, String categoryID, String cid, String fileName,String localPath,double fileSize,
                                String permission, String artType, int isDocumentAllowDown, int documentDownValue,int isAllowReflection) {
        try {

            boolean bolSuccessed = false;
			String userID = sh.ReadItem("userid");
            String userCode = sh.ReadItem("usercode");
            //本地收藏点
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            cache.SetUserID(userID);
            //配置文章op数据
            String opData = "\"queryItem\":\"\"";
            opData += ",\"changImg\":\"0\"";
            // deleteCache is false, so the local copy is kept after upload. The numbers are stored
            // as strings, which JSONObject.getInt still reads as numbers.
            opData += ",\"deleteCache\":\"false\"";
            opData += ",\"isnewdocument\":\"1\"";
            opData += ",\"optype\":\"1\"";
            opData += ",\"isdocumentallowdown\":\"" + isDocumentAllowDown + "\"";
            opData += ",\"documentdownvalue\":\"" + documentDownValue + "\"";
            opData = "{" + opData + "}";
            MLog.i("opData", opData);
            String strArtID = strCurrArtID;
            comm.artID=strArtID;
            // The caller's id is stored as the last local id, so the next SaveArticle counts down
            // from it.
            sh.WriteItem("unSyncLastArtID", strCurrArtID);
            //缓存文章的目录
            String strCntPath = LocalStorageUtil.getPath(strArtID,CacheUtility.CACHETYPE_EDITARTICLE,0,strArtID);
            String httpCntPath = LocalStorageUtil.getPath(strArtID + "http",CacheUtility.CACHETYPE_EDITARTICLE,0,strArtID);
            //保存到本地
            if (LocalStorageUtil.print(httpContent, strCntPath)
                    && LocalStorageUtil.print(httpContent, httpCntPath)) {
                //重新计算缓存文件大小
                File file = new File(strCntPath);
                if (file.exists()) {
                    long addSize = file.length();
                    CacheUtility.modifyCacheSize(addSize);
                }
                //保存成功，写入本地库，生成op
                try {
                    MLog.d("SaveArticle", "开始保存...");
                    int fromType = TextUtils.isEmpty(artType) ? -1 : Integer.parseInt(artType);
                    //储存到本地表
                    cache.SaveMyLibraryList(GetJsonArtContent(strArtID, artTit, categoryID, permission,fromType, "", 0, 0, "",System.currentTimeMillis()), cid, true, false, "CacheMyLibrary_" + userID);
                    MLog.d("SaveArticle", "保存SaveMyLibraryList");
                    // Unlike SaveArticle, the new row is also marked read here.
                    cache.UpdateCacheIsRead(strArtID, "CacheMyLibrary");
                    MLog.d("SaveArticle", "更新UpdateCacheIsRead");

                    String authorUserID = userID;
                    String authorName = "0";
                    String authorHead = "";
                    if (!authorUserID.equals("0")) {
                        UserInfoController userInfoController = new UserInfoController();
                        UserInfoModel userInfoModel = userInfoController.getDataByUserID(authorUserID);
                        if (userInfoModel != null) {
                            authorHead = userInfoModel.getUserHead();
                            authorName = userInfoModel.getNickName();
                        }
                    }
					//储存到内存数据库
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    CacheArtContentModel cacheArtContentModel = new CacheArtContentModel();
                    cacheArtContentModel.setArticleID(Integer.parseInt(strArtID));
                    cacheArtContentModel.setReadroomClassID(cid);
                    cacheArtContentModel.setAuthorUserID(authorUserID);
                    cacheArtContentModel.setAuthorName(authorName);
                    cacheArtContentModel.setAuthorHead(authorHead);
                    cacheArtContentModel.setSaveDate(System.currentTimeMillis());
                    cacheArtContentModel.setSaverNum(0);
                    cacheArtContentModel.setCommentNum(0);
                    cacheArtContentModel.setTitle(artTit);
                    cacheArtContentModel.setArtAbstract("");
                    cacheArtContentModel.setKeywords("");
                    cacheArtContentModel.setLocalArtUrl(strCntPath);
                    cacheArtContentModel.setLocalImgUrl("");
                    cacheArtContentModel.setBigImgUrl("");
                    cacheArtContentModel.setPcArticleUrl("");
                    cacheArtContentModel.setSourceUrl(artFromUrl);
                    cacheArtContentModel.setPermission(permission);
                    cacheArtContentModel.setArtType(Integer.parseInt(artType));
                    cacheArtContentModel.setSourceName("");
                    cacheArtContentModel.setTxtDownloadStatus(1);//下载完毕
                    cacheArtContentModel.setImgDownloadStatus(0);//未下载
                    cacheArtContentModel.setCategoryID(categoryID);
                    cacheArtContentModel.setSfms(0);
                    // The document starts with an empty server path, which makes UploadArticle
                    // send the file before the article.
                    cacheArtContentModel.setLocalDocumentUrl(localPath);
                    cacheArtContentModel.setLocalDocumentName(fileName);
                    cacheArtContentModel.setLocalDocumentSize(fileSize);
                    cacheArtContentModel.setLocalDocumentUploadServerUrl("");
                    cacheArtContentModel.setIsDocumentAllowDown(isDocumentAllowDown);
                    cacheArtContentModel.setDocumentDownValue(documentDownValue);
                    cacheArtContentModel.setIsAllowReflection(isAllowReflection);
                    cacheArtContentModel.setArtStatement(0);
                    cacheArtContentModel.setRefCount(1);
                    // isNewEditor is the instance field, not a parameter, so it keeps any value
                    // set by an earlier upload pass on this instance.
                    cacheArtContentModel.setIsNewEditor(isNewEditor);
                    cacheArtContentController.insertArticle(cacheArtContentModel);
                    sh.WriteItem("libraryTabPopup_" + SettingHelper.getUserID(), "1");
                    EventBus.getDefault().post(new EventModel<>(133));

                    MLog.d("SaveArticle", "InsertCacheAddress");
                    cache.UpdateFolderArtNum(categoryID, "1", true);
                    MLog.d("SaveArticle", "UpdateFolderArtNum");
                    cache.UpdateCacheAddress(strCntPath, strArtID, false, "CacheMyLibrary");
                    MLog.d("SaveArticle", "UpdateCacheAddress");
                    cache.UpdateArticleCategoryID(strArtID, categoryID, LocalStorageUtil.GetTABLENAME("-100"));
                    MLog.d("SaveArticle", "UpdateArticleCategoryID");
                    //临时收藏点执行op
                    cache.InsertClientUserOpLog(userCode, "1", strArtID, opData);
                    MLog.d("SaveArticle", "InsertClientUserOpLog");
                    bolSuccessed = true;
                    MLog.d("SaveArticle", "IsSuccessed");

                    // Event 4 is posted as well as event 133 for documents.
                    EventBus.getDefault().post(new EventModel<>(4));
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            CheckClientUserOpLog();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    bolSuccessed= false; //明确失败
                    MLog.d("SaveArticle", "异常。。。");
                    return bolSuccessed;
                }
            } else {
                bolSuccessed = false; //明确失败
                return bolSuccessed;
            }
            return bolSuccessed;
        } catch (Exception e) {
            e.printStackTrace();
            MLog.d("SaveArticle", "异常。。。");
        }

        return false;

    }


    /**
     * 错误处理
     *
     * @param err 错误信息
     */
    private void Failure(String strDeleteArtID, String err) {
        // Removes an article that cannot be uploaded: the library row, the cached resources on a
        // pool thread, the op-log row, the edit folder and the crawl history, then posts event 22
        // with data 3 and the id. The message only goes to the log.
        try {
            cache.DeleteDataByArtID(strDeleteArtID, LocalStorageUtil.GetTABLENAME(this.cid));
            final ArrayList<Integer> finalArrDeleteCache = new ArrayList<>();
            // A comma-separated list is split for resource deletion; empty parts are skipped.
            if (strDeleteArtID.indexOf(",") != -1) {
                String[] arrDeleteCache = strDeleteArtID.split(",");
                for (int i = 0; i < arrDeleteCache.length; i++) {
                    if (arrDeleteCache[i] == null || arrDeleteCache[i].equals("")) {
                        continue;
                    }
                    finalArrDeleteCache.add(Integer.parseInt(arrDeleteCache[i]));
                }
            } else {
                finalArrDeleteCache.add(Integer.parseInt(strDeleteArtID));
            }

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    for (Integer id : finalArrDeleteCache) {
                        //删除文章资源
                        CacheUtility.DeleteArticleCacheByArtID(String.valueOf(id.intValue()));
                    }
                }
            });
            //删除收藏点执行op
            cache.DelteClientUserOpLog(strDeleteArtID);
            MLog.d("cgeditor","DeleteEditDir2:"+err);
            LocalStorageUtil.DeleteEditDir(CacheUtility.CACHETYPE_EDITARTICLE, strDeleteArtID);
            //删除摘取历史
            CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
            crawLingFinishController.deleteByArticleID(Integer.parseInt(strDeleteArtID));
            //发送事件
            EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(22).bindData(3).bindStr1(strDeleteArtID).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the status, the source URL, or "fromUrl=null" when empty, and the whole log buffer to
     * the error collector on a pool thread. The task reads artFromUrl and logBuffer when it runs,
     * not when it is queued, so later rows can change what is sent.
     */
    private void uploadLog(final String status){
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/errorcollector.ashx?" + CommClass.urlparam + "&op=postsyncarterror&status=" + status;
                        String artorigurl = artFromUrl;
                        artorigurl = TextUtils.isEmpty(artorigurl) ? "fromUrl=null" : artorigurl;
                        String postParams = "artorigurl=" + Uri.encode(artorigurl) + "&errorinfo="+ Uri.encode(logBuffer.toString());
                        RequestServerUtil.GetDataString(url, postParams, true);
                        MLog.i("postsyncarterror", "logBuffer=" + logBuffer.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a multipart form to a full URL with a new DefaultHttpClient. Returns the body on HTTP
     * 200, "-1000" for other codes, and an empty string when an exception occurs before a
     * response.
     */
    public String PostErrData(HashMap<String, ContentBody> hashMapEntity,
                              String RequestURL) {
        HttpClient httpClient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(RequestURL);
        String strResult = "";
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            for (String k : hashMapEntity.keySet()) {
                String key = k.toString();
                entity.addPart(key, hashMapEntity.get(key));
            }

            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity r_entity = response.getEntity();
                strResult = r_entity.toString();

                try {
                    strResult = InputStreamTOString(r_entity.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                strResult = Integer.toString(-1000);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.d("cgrequesturljson", "url:" + RequestURL + " json:" + strResult);
        return strResult;
    }

    /**
     * Rewrites the stored comma-separated small and big image lists of an article using the two
     * maps, deleting each old file whose path was replaced. Example: "a_s.jpg,b_s.jpg" with
     * a_s.jpg mapped to "/img/-10001/x.jpg" gives "/img/-10001/x.jpg,b_s.jpg", and a_s.jpg is
     * deleted. Both lists are written back even when nothing matched.
     */
    public void updateArticleCacheImagePath(HashMap<String, String> newImagePath,HashMap<String, String> newBigImagePath, String artID) {
        try{
            CacheArtContentController cController=new CacheArtContentController();
            CacheArtContentModel cModel=cController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
            String newLocalImgUrl = "";
            String newBigImgUrl = "";
            if(cModel!=null) {
                newLocalImgUrl = cModel.getLocalImgUrl();
                newBigImgUrl = cModel.getBigImgUrl();
            }
            if(newLocalImgUrl != null && !newLocalImgUrl.equals("")){
                String[] arrNewLocalImgUrl = newLocalImgUrl.split(",");
                String[] arrNewBigImgUrl = newBigImgUrl.split(",");
                if(arrNewLocalImgUrl != null && arrNewLocalImgUrl.length >0){
                    for(int i=0;i<arrNewLocalImgUrl.length;i++){
                        if(arrNewLocalImgUrl[i]==null || arrNewLocalImgUrl[i].equals("")){
                        }else {
                            // Only entries that are keys of the map change; replace swaps every
                            // occurrence of the matched path in the whole list text.
                            if (newImagePath.containsKey(arrNewLocalImgUrl[i])) {
                                newLocalImgUrl = newLocalImgUrl.replace(arrNewLocalImgUrl[i], newImagePath.get(arrNewLocalImgUrl[i]));
                                File file = new File(arrNewLocalImgUrl[i]);
                                if (file.exists()) {
                                    MLog.d("cguploadlog", "step1:小图地址存在（" + arrNewLocalImgUrl[i] + "），删除图片");
                                    file.delete();
                                }

                            }
                        }

                        // The big list is read at the same index as the small list.
                        if(arrNewBigImgUrl[i]==null || arrNewBigImgUrl[i].equals("")){
                        }else {
                            if (newBigImagePath.containsKey(arrNewBigImgUrl[i])) {
                                newBigImgUrl = newBigImgUrl.replace(arrNewBigImgUrl[i], newBigImagePath.get(arrNewBigImgUrl[i]));
                                File file = new File(arrNewBigImgUrl[i]);
                                if (file.exists()) {
                                    MLog.d("cguploadlog", "step1:大图地址存在（" + arrNewBigImgUrl[i] + "），删除图片");
                                    file.delete();
                                }
                            }
                        }
                    }

                }

            }
            cController.updateLocalImgUrl(Integer.parseInt(artID),newLocalImgUrl);
            cController.updateBigImgUrl(Integer.parseInt(artID),newBigImgUrl);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored big-image list into the small-image list when it is not empty; after an
     * upload the big list holds the server URLs.
     */
    public void updateImagePathFromBigImagePath(String artID) {
        try{
            CacheArtContentController cController = new CacheArtContentController();
            CacheArtContentModel cModel = cController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
            String bigImgUrl = "";
            if(cModel != null){
                bigImgUrl = cModel.getBigImgUrl();
                if(bigImgUrl != null && !bigImgUrl.equals("")){
                    cController.updateLocalImgUrl(Integer.parseInt(artID), bigImgUrl);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
