/*
 * Keeps one book's annotations in step between the local store and the server for the logged-in
 * user. A run first uploads pending local changes one row at a time, then downloads server
 * changes: the full list on the first run for a product and user, and afterwards only the log
 * entries after the last log ID saved in SettingHelper. Listeners are then told on the UI thread
 * whether the page should refresh. The static loading flag keeps runs from overlapping, and each
 * run gets a new instance whose fields hold that run's user ID, controller and reader app. Control
 * flows sync, startSync, the pooled worker, the upload loop, downloadAnnotation, then
 * fireSyncListener.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.model.AnnotationSyncModel;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.BookAnnotationUtil;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.model.ZLTextAnnotationModel;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the static members are public, so callers start runs through sync and never hold an
 * instance.
 */
public class SyncAnnotationUtil {
    /**
     * True from the worker's start until its run ends. Claimed under the class monitor and
     * volatile so that clearing it is seen by other threads.
     */
    private static volatile boolean loading = false;
    /**
     * Created lazily on first registration and guarded by the OnSyncListener class monitor, not
     * the one used for loading.
     */
    private static List<OnSyncListener> onSyncListeners;
    /**
     * Read from settings at the start of each run and used both in the controller and in the
     * per-user setting keys.
     */
    private String userID;
    /**
     * Created by the worker once it has claimed the flag, then used by the upload methods; the
     * download methods make their own controller.
     */
    private EBookAnnotationController annotationController;
    /**
     * Set by startSync and read by the worker and the download methods, which need its Model for
     * position conversion.
     */
    private FBReaderApp fbReaderApp;

    /**
     * Duplicates are kept, so a listener registered twice is called twice per notification.
     */
    public static void registerSyncListener(OnSyncListener onSyncListener) {
        synchronized (OnSyncListener.class) {
            if (onSyncListeners == null) {
                onSyncListeners = new ArrayList<OnSyncListener>();
            }
            onSyncListeners.add(onSyncListener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener registered twice must be
     * removed twice.
     */
    public static void unRegisterSyncListener(OnSyncListener onSyncListener) {
        synchronized (OnSyncListener.class) {
            if (onSyncListeners == null) {
                return;
            }
            onSyncListeners.remove(onSyncListener);
        }
    }

    /**
     * Synchronized on the class, the same monitor that sync and claimLoading use.
     */
    public static synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Holds the class monitor only while startSync reads the user ID and posts the worker; the
     * worker's claimLoading then waits for this monitor. When a run is in progress or the app is
     * null, listeners are notified with false at once and no run starts.
     */
    public static synchronized void sync(FBReaderApp fbreaderApp) {
        if (!loading && fbreaderApp != null) {
            SyncAnnotationUtil syncAnnotationUtil = new SyncAnnotationUtil();
            syncAnnotationUtil.startSync(fbreaderApp);
        } else {
            fireSyncListener(false);
        }
    }

    /**
     * Both runnables are posted to the UI handler, so listeners run on its thread after this call
     * returns, in registration order. The lock covers the posting, and listeners are called on a
     * copy of the list taken under it.
     */
    private static void fireSyncListener(final boolean refresh) {
        // Any exception while posting is printed and swallowed, so callers never see a failure
        // from notification.
        try {
            synchronized (OnSyncListener.class) {
                MyApplication.handlerRefreshUI.post(new Runnable() {
                    @Override
                    public void run() {
                        List<OnSyncListener> listeners;
                        synchronized (OnSyncListener.class) {
                            if (onSyncListeners == null) {
                                return;
                            }
                            // Iterating a copy lets a listener register or unregister inside
                            // onSyncFinished without disturbing this loop.
                            listeners = new ArrayList<OnSyncListener>(onSyncListeners);
                        }
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onSyncFinished(refresh);
                        }
                    }
                });
            }
            MyApplication.handlerRefreshUI.post(new Runnable() {
                @Override
                public void run() {
                    // The app is looked up again on the UI thread instead of being captured, and
                    // the step is skipped when no instance exists.
                    FBReaderApp fbreaderApp = (FBReaderApp) ZLApplication.Instance();
                    if(fbreaderApp != null) {
                        fbreaderApp.setBookmarkHighlightings(fbreaderApp.BookTextView, null);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /****************
     * 私有函数
     ****************/

    private static synchronized boolean claimLoading() {
        // Test and set run under one lock, so of two workers racing here only one gets true.
        if (loading) {
            return false;
        }
        loading = true;
        return true;
    }

    private void startSync(final FBReaderApp fbreaderApp) {
        this.fbReaderApp = fbreaderApp;
        // An empty ID or "0" counts as no logged-in user: listeners get false and no worker is
        // posted.
        userID = SettingHelper.getInstance().ReadItem("userid");
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            fireSyncListener(false);
            return;
        }

        // This check is unlocked and returns without notifying listeners, unlike the busy case in
        // sync.
        if (loading) {
            return;
        }

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The worker claims the flag under the class monitor and then runs the upload and
                // download without holding it. The flag is tested again here because another run
                // may have started between the caller's check and this task running.
                if (claimLoading()) {
                    try {
                        {
                            // The flag is cleared before notifying, so a listener that calls sync
                            // again from the UI thread can start a new run. The Model check also
                            // guards the download methods, which read Model.arrayListTOCTrees.
                            if (fbreaderApp.Model == null || fbreaderApp.Model.Book == null) {
                                loading = false; //fb未准备好
                                fireSyncListener(false);
                                return;
                            }
                            long productID = fbreaderApp.Model.Book.getProductID();
                            if (NetworkManager.isConnection()) {
                                // The controller is built only when online, because only the
                                // upload loop uses this field.
                                annotationController = new EBookAnnotationController(userID);
                                // Called once for this product before any row is fetched.
                                annotationController.updateSyncStatusToUnSync(productID);
                                while (true) {
                                    // The loop ends only when this returns null, so each sync call
                                    // must leave its row in a state this query no longer returns.
                                    Bookmark bookMark = annotationController.getOneUnSyncData(productID);
                                    if (bookMark == null) {
                                        // 下载同步过来的批注
                                        downloadAnnotation(productID);
                                        // The flag is cleared after the download and after its
                                        // listener call is posted, so isLoading stays true for the
                                        // whole download.
                                        loading = false;
                                        break;
                                    }

                                    // Connectivity is checked again before every upload. If it
                                    // drops, the remaining rows stay for a later run, and the
                                    // download is still called so listeners hear about the end of
                                    // the run.
                                    if (NetworkManager.isConnection()) {
                                        sync(bookMark);
                                    } else {
                                        downloadAnnotation(productID);
                                        loading = false;
                                        break;
                                    }
                                }
                            } else {
                                // 下载同步过来的批注
                                downloadAnnotation(productID);
                                loading = false;
                            }
                        }
                    } catch (Exception e) {
                        // Clearing the flag lets a later sync start. Apart from the calls already
                        // made, this path posts no listener call.
                        e.printStackTrace();
                        loading = false;
                    }
                }
            }
        });
    }

    /**
     * Trace for a row with op type 1: its sync state is stored as 1, addAnnotation posts it, and
     * on status 1 the server ID is saved and the state moves to 2, or to -1 on failure. Exceptions
     * are swallowed so the caller's loop goes on to the next row.
     */
    private void sync(Bookmark bookMark) {
        try {
            // State 1 is stored before any request, because the add, edit and delete methods
            // re-read the row and finish it as 2 or -1 only while it still holds 1.
            bookMark.setIsSync(1);
            annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
            switch (bookMark.getOpType()) {
                case 1:
                    addAnnotation(bookMark);
                    break;
                // Op type 0 has nothing to send, so the row is marked 2 without a request.
                case 0:
                    bookMark.setIsSync(2);
                    annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
                    break;
                case -1:
                    deleteAnnotation(bookMark);
                    break;
                case 2:
                    editAnnotation(bookMark);
                    break;
                // Any other op type leaves the row at state 1.
                default:
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A failed request, or a reply with a status other than 1, marks the row -1. The local row is
     * deleted only after the server accepts.
     */
    private void deleteAnnotation(Bookmark bookMark) {
        try {
            // A negative annotation ID is handled locally: the row is deleted and no request is
            // sent.
            if (bookMark.getAnnotationID() < 0) {
                annotationController.delete(bookMark.getProductID(), bookMark.getAnnotationID());
                return;
            }
            // For product 42 and annotation 7 the query ends
            // "&op=delannotation&productid=42&annotationid=7" after the host path and
            // CommClass.urlparam.
            StringBuffer stringBuffer = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host));
            stringBuffer.append("/ajax/eproduct.ashx?");
            stringBuffer.append(CommClass.urlparam);
            stringBuffer.append("&op=delannotation");
            stringBuffer.append("&productid=");
            stringBuffer.append(String.valueOf(bookMark.getProductID()));
            stringBuffer.append("&annotationid=");
            stringBuffer.append(String.valueOf(bookMark.getAnnotationID()));

            String strResult = RequestServerUtil.GetDataStringWithHost(stringBuffer.toString(), true);
            // An empty reply or "-2000" is treated like a refusal and falls through to the failure
            // marking below.
            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                JSONObject msg = new JSONObject(strResult);
                int status = msg.getInt("status");
                if (status == 1) {
                    annotationController.delete(bookMark.getProductID(), bookMark.getAnnotationID());
                    return;
                }
            }
            // Moves to -1 only if the stored row still has state 1, so a state written since this
            // run began is left as it is.
            Bookmark temp = annotationController.getData(bookMark.getProductID(), bookMark.getAnnotationID());
            if (temp != null && temp.getIsSync() == 1) {
                bookMark.setIsSync(-1);
                annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
            }
        } catch (Exception e) {
            // An exception, such as a network error or a reply that is not JSON, skips the failure
            // marking, so the row keeps state 1.
            e.printStackTrace();
        }
    }

    /**
     * 修改批注(更新颜色, 想法)
     * @param bookMark
     */
    private void editAnnotation(Bookmark bookMark) {
        try {
            if (bookMark.getAnnotationID() < 0) {
                // Negative ID: the annotation is uploaded as new through addAnnotation with its
                // current fields, and op type 2 is stored for the row.
                bookMark.setOpType(2);
                annotationController.updateOpType(bookMark.getID(), bookMark.getOpType());
                addAnnotation(bookMark);
                return;
            }
            StringBuffer stringBuffer = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host));
            stringBuffer.append("/ajax/eproduct.ashx?");
            stringBuffer.append(CommClass.urlparam);
            stringBuffer.append("&op=editannotation");
            stringBuffer.append("&productid=");
            stringBuffer.append(String.valueOf(bookMark.getProductID()));
            stringBuffer.append("&annotationid=");
            stringBuffer.append(String.valueOf(bookMark.getAnnotationID()));
            stringBuffer.append("&visible=");
            stringBuffer.append(String.valueOf(bookMark.getVisible()));
            stringBuffer.append("&type=");
            stringBuffer.append(String.valueOf(bookMark.getType()));
            stringBuffer.append("&color=");
            // Color is filled in only for type 1. For type 2 the query carries "&color=" with an
            // empty value.
            if (bookMark.getType() == 1) {
                stringBuffer.append(Uri.encode(bookMark.getColor()));
            }
            // The user's text goes in the POST body, not the query string.
            String parm = "annotationtext=" + Uri.encode(bookMark.getAnnotationText());
            String strResult = RequestServerUtil.GetDataStringWithHost(stringBuffer.toString(), parm, true);

            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                JSONObject msg = new JSONObject(strResult);
                int status = msg.getInt("status");
                // On success the state moves to 2 only if it still holds 1, and the reader is told
                // of the change either way.
                if (status == 1) {
                    Bookmark temp = annotationController.getData(bookMark.getProductID(), bookMark.getAnnotationID());
                    if (temp != null && temp.getIsSync() == 1) {
                        bookMark.setIsSync(2);
                        annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
                    }
                    fbReaderApp.runOnBookmarkChanged(bookMark, BookEvent.Updated);
                    return;
                }
            }
            // Also reached for an empty reply, "-2000" or a status other than 1.
            Bookmark temp = annotationController.getData(bookMark.getProductID(), bookMark.getAnnotationID());
            if (temp != null && temp.getIsSync() == 1) {
                bookMark.setIsSync(-1);
                annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
            }
        } catch (Exception e) {
            // As in deleteAnnotation, an exception leaves the row at state 1.
            e.printStackTrace();
        }
    }

    /**
     * 增加批注
     * @param bookMark
     */
    private void addAnnotation(Bookmark bookMark) {
        // Query fields describe the position as the first and last letters, how many times each
        // appears in its catalog, the start and end catalog IDs and the content ID. The longer
        // texts go in the POST body.
        try {
            StringBuffer stringBuffer = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host));
            stringBuffer.append("/ajax/eproduct.ashx?");
            stringBuffer.append(CommClass.urlparam);
            stringBuffer.append("&op=saveannotation");
            stringBuffer.append("&productid=");
            stringBuffer.append(String.valueOf(bookMark.getProductID()));
            stringBuffer.append("&firstletter=");
            stringBuffer.append(Uri.encode(bookMark.getStartChar()));
            stringBuffer.append("&lastletter=");
            stringBuffer.append(Uri.encode(bookMark.getEndChar()));
            stringBuffer.append("&firstletterappeartimes=");
            stringBuffer.append(String.valueOf(bookMark.getStartCharInCatalogAppearTimes()));
            stringBuffer.append("&lastletterappeartimes=");
            stringBuffer.append(String.valueOf(bookMark.getEndCharInCatalogAppearTimes()));
            stringBuffer.append("&startcatalogid=");
            stringBuffer.append(String.valueOf(bookMark.getStartCatalogID()));
            stringBuffer.append("&endcatalogid=");
            stringBuffer.append(String.valueOf(bookMark.getEndCatalogID()));
            stringBuffer.append("&contentid=");
            stringBuffer.append(Uri.encode(bookMark.getContentID()));
            stringBuffer.append("&visible=");
            stringBuffer.append(String.valueOf(bookMark.getVisible()));
            stringBuffer.append("&type=");
            stringBuffer.append(String.valueOf(bookMark.getType()));
            stringBuffer.append("&color=");
            if (bookMark.getType() == 1) {
                stringBuffer.append(Uri.encode(bookMark.getColor()));
            }

            // The selected text, the user's note and the catalog name are sent URI-encoded in the
            // POST body.
            StringBuffer postbuffer = new StringBuffer();
            postbuffer.append("selecttext=");  //批注文本
            postbuffer.append(Uri.encode(bookMark.getSignText()));
            postbuffer.append("&annotationtext=");  //用户输入文本。
            postbuffer.append(Uri.encode(bookMark.getAnnotationText()));
            postbuffer.append("&catalogname=");  //目录名
            postbuffer.append(Uri.encode(bookMark.getStartCatalogName()));
            String strResult = RequestServerUtil.GetDataStringWithHost(stringBuffer.toString(), postbuffer.toString(),true);
            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                JSONObject msg = new JSONObject(strResult);
                int status = msg.getInt("status");
                if (status == 1) {
                    bookMark.getAnnotationID();
                    // The server-assigned ID and create time replace the local ones and are stored
                    // first. The state check below then finds the row by the new server ID.
                    bookMark.setAnnotationID(msg.getLong("annotationid"));
                    bookMark.setCreateTime(msg.getLong("createtime"));
                    annotationController.updateAnnotationID(bookMark.getID(), bookMark.getAnnotationID());
                    annotationController.updateCreateTime(bookMark.getID(), bookMark.getCreateTime());

                    Bookmark temp = annotationController.getData(bookMark.getProductID(), bookMark.getAnnotationID());
                    if (temp != null && temp.getIsSync() == 1) {
                        bookMark.setIsSync(2);
                        annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
                    }
                    return;
                }
            }

            // On failure the lookup uses the unchanged local ID, which may be negative for an
            // annotation never uploaded.
            Bookmark temp = annotationController.getData(bookMark.getProductID(), bookMark.getAnnotationID());
            if (temp != null && temp.getIsSync() == 1) {
                bookMark.setIsSync(-1);
                annotationController.updateSync(bookMark.getID(), bookMark.getIsSync());
            }
        } catch (Exception e) {
            // An exception leaves the row at state 1 and keeps its old annotation ID.
            e.printStackTrace();
        }
    }

    /**
     * 下载云端批注到本地
     * @param productID
     */
    private void downloadAnnotation(long productID) {
        try {
            // The key is per product and user. An empty or "0" value means the full download has
            // not finished yet.
            String firstSync = SettingHelper.getInstance().ReadItem("annotationFirstSyncNew_" + productID + "_" + userID);
            if (TextUtils.isEmpty(firstSync) || firstSync.equals("0")) {
                // 首次下载
                firstSyncFromServer(productID);
            } else {
                syncFromServer(productID);
            }
            // Notifies with true after either path, even when the request failed or was skipped
            // offline, because both methods catch their own exceptions.
            fireSyncListener(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步云端批注到本地
     * @param productID
     */
    private void syncFromServer(long productID) {
        try {
            // With no saved log ID the request asks from "-1".
            String logID = SettingHelper.getInstance().ReadItem("annotationSyncLogIDNew_" + productID + "_" + userID);
            if (TextUtils.isEmpty(logID)) {
                logID = "-1";
            }
            if (NetworkManager.isConnection()) {
                StringBuffer stringBuffer = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host));
                stringBuffer.append("/ajax/eproduct.ashx?");
                stringBuffer.append(CommClass.urlparam);
                stringBuffer.append("&op=getmyannotationlog");
                stringBuffer.append("&productid=");
                stringBuffer.append(productID);
                stringBuffer.append("&logid=");
                stringBuffer.append(logID);

                // Plain GET; an empty reply, "-2000" or a status other than 1 leaves local data
                // and the saved log ID unchanged.
                String strResult = RequestServerUtil.GetDataStringWithHost(stringBuffer.toString(), true);
                if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                    JSONObject msg = new JSONObject(strResult);
                    int status = msg.getInt("status");
                    if (status == 1) {
                        EBookAnnotationController controller = new EBookAnnotationController(userID);
                        JSONArray logs = msg.getJSONArray("logs");
                        // Entries are applied in server order. The saved log ID is advanced after
                        // each one, so if an exception stops the loop, the next run resumes after
                        // the last entry that finished.
                        for (int i = 0; i < logs.length(); i++) {
                            int optype = logs.getJSONObject(i).getInt("optype");
                            long serverLogID = logs.getJSONObject(i).getLong("logid");
                            if (optype == 1) {
                                // Only the first model in the entry's data array is used.
                                List<AnnotationSyncModel> annotationlist = JSON.parseArray(logs.getJSONObject(i).getString("data"), AnnotationSyncModel.class);
                                if (annotationlist.size() > 0) {
                                    AnnotationSyncModel m = annotationlist.get(0);
                                    // These fields come URI-encoded and are decoded before storage
                                    // and position conversion.
                                    m.setSignText(Uri.decode(m.getSignText()));
                                    m.setAnnotationText(Uri.decode(m.getAnnotationText()));
                                    m.setFirstLetter(Uri.decode(m.getFirstLetter()));
                                    m.setLastLetter(Uri.decode(m.getLastLetter()));
                                    m.setContentID(Uri.decode(m.getContentID()));
                                    m.setCatalogName(Uri.decode(m.getCatalogName()));
                                    // Converts the server's catalog-relative letter positions into
                                    // paragraph, element and character positions in the loaded
                                    // book's table of contents.
                                    ZLTextAnnotationModel zlTextAnnotationModel = BookAnnotationUtil.calculateAnnotationModelFromPCToAndroid(fbReaderApp.Model.arrayListTOCTrees, m.getStartCatalogID(), m.getFirstLetter(), m.getFirstLetterAppearTimes(), m.getEndCatalogID(), m.getLastLetter(), m.getLastLetterAppearTimes());
                                    // 位置无法换算的批注跳过，日志仍记为已处理
                                    if (zlTextAnnotationModel != null) {
                                        Bookmark bookmark = new Bookmark(zlTextAnnotationModel.getStartParagraph(), zlTextAnnotationModel.getStartElementInParagraph(), zlTextAnnotationModel.getStartCharInElement());
                                        bookmark.setSignText(m.getSignText());
                                        bookmark.setAnnotationText(m.getAnnotationText());
                                        bookmark.setStartChar(m.getFirstLetter());
                                        bookmark.setEndChar(m.getLastLetter());
                                        bookmark.setContentID(m.getContentID());
                                        bookmark.setStartCatalogName(m.getCatalogName());
                                        bookmark.setProductID(productID);
                                        bookmark.setAnnotationID(m.getAnnotationID());
                                        bookmark.setCreateTime(m.getCreateDate());
                                        bookmark.setVisible(m.getVisible());
                                        bookmark.setStartCatalogID(zlTextAnnotationModel.getStartCatalogID());
                                        bookmark.setEndCatalogID(zlTextAnnotationModel.getEndCatalogID());
                                        bookmark.setMyEnd(new ZLTextFixedPosition(zlTextAnnotationModel.getEndParagraph(),zlTextAnnotationModel.getEndElementInParagraph(), zlTextAnnotationModel.getEndCharInElement()));
                                        bookmark.setStartCharInCatalogAppearTimes(zlTextAnnotationModel.getFirstLetterAppearTimesInCatalog());
                                        bookmark.setEndCharInCatalogAppearTimes(zlTextAnnotationModel.getLastLetterAppearTimesInCatalog());
                                        // Inserted as already synced with op type 0, so if the
                                        // upload loop picks it up, case 0 only marks it 2 without
                                        // a request.
                                        bookmark.setIsSync(2);
                                        bookmark.setOpType(0);
                                        bookmark.setType(m.getType());
                                        bookmark.setColor(m.getColor());
                                        controller.insert(bookmark);
                                    }
                                }
                            }else if (optype == 2) {
                                // For op type 2, type 1 updates only the color and type 2 updates
                                // visibility and text. Other types, or an annotation not found
                                // locally, change nothing, but the log ID still advances.
                                JSONObject data = logs.getJSONObject(i).getJSONArray("data").getJSONObject(0);
                                long annotationID = data.getLong("annotationid");
                                int type = data.getInt("type");
                                if (type == 1) {
                                    String color = data.getString("color");
                                    Bookmark temp = controller.getData(productID, annotationID);
                                    if (temp != null) {
                                        controller.updateColor(temp.getID(), color);
                                    }
                                } else if (type == 2) {
                                    int visible = data.getInt("visible");
                                    String text = Uri.decode(data.getString("annotationtext"));
                                    Bookmark temp = controller.getData(productID, annotationID);
                                    if (temp != null) {
                                        controller.updateVisible(temp.getID(), visible);
                                        controller.updateAnnotationText(temp.getID(), text);
                                    }
                                }
                            }else if (optype == -1) {
                                // Deletes by product and server annotation ID; only the first item
                                // of data is read.
                                JSONObject data = logs.getJSONObject(i).getJSONArray("data").getJSONObject(0);
                                long annotationID = data.getLong("annotationid");
                                controller.delete(productID, annotationID);
                            }
                            // Written for every entry, including op types the loop does not
                            // handle.
                            SettingHelper.getInstance().WriteItem("annotationSyncLogIDNew_" + productID + "_" + userID, String.valueOf(serverLogID));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次下载批注
     * @param productID
     */
    private void firstSyncFromServer(long productID) {
        // Fetches every annotation for the product, inserts those whose position converts, then
        // saves the server's log ID as the starting point for later incremental runs.
        try {
            if (NetworkManager.isConnection()) {
                StringBuffer stringBuffer = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host));
                stringBuffer.append("/ajax/eproduct.ashx?");
                stringBuffer.append(CommClass.urlparam);
                stringBuffer.append("&op=getmyannotation");
                stringBuffer.append("&productid=");
                stringBuffer.append(productID);
                // Fixed query values ask for the whole list in one request.
                stringBuffer.append("&catalogid=-1&dn=-1&ot=0&annotationid=-1");
                String strResult = RequestServerUtil.GetDataStringWithHost(stringBuffer.toString(), true);
                if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                    JSONObject msg = new JSONObject(strResult);
                    int status = msg.getInt("status");
                    if (status == 1) {
                        EBookAnnotationController controller = new EBookAnnotationController(userID);
                        String annotationitems = msg.getString("annotationitem");
                        // The annotationitem field is itself a JSON array string, parsed with
                        // fastjson into models.
                        List<AnnotationSyncModel> annotationlist = JSON.parseArray(annotationitems, AnnotationSyncModel.class);
                        for (int i = 0; i < annotationlist.size(); i++) {
                            AnnotationSyncModel m = annotationlist.get(i);
                            m.setSignText(Uri.decode(m.getSignText()));
                            m.setAnnotationText(Uri.decode(m.getAnnotationText()));
                            m.setFirstLetter(Uri.decode(m.getFirstLetter()));
                            m.setLastLetter(Uri.decode(m.getLastLetter()));
                            m.setContentID(Uri.decode(m.getContentID()));
                            m.setCatalogName(Uri.decode(m.getCatalogName()));
                            MLog.d("cgtest","第"+i+"个批注/共"+ annotationlist.size()+"个批注");
                            ZLTextAnnotationModel zlTextAnnotationModel = BookAnnotationUtil.calculateAnnotationModelFromPCToAndroid(fbReaderApp.Model.arrayListTOCTrees,
                                    m.getStartCatalogID(),
                                    m.getFirstLetter(),
                                    m.getFirstLetterAppearTimes(),
                                    m.getEndCatalogID(),m.getLastLetter(),
                                    m.getLastLetterAppearTimes());

                            // Annotations whose position cannot be found in this book are skipped
                            // and not retried, since the first-sync flag is still set below.
                            if(zlTextAnnotationModel==null){
                                MLog.i( "跳过：zlTextAnnotationModel=null");
                                continue;
                            }

                            MLog.d("cgtest", zlTextAnnotationModel.getStartParagraph()+":"+zlTextAnnotationModel.getStartElementInParagraph()+"|"+zlTextAnnotationModel.getEndParagraph()+":"+zlTextAnnotationModel.getEndElementInParagraph());
                            Bookmark bookmark = new Bookmark(zlTextAnnotationModel.getStartParagraph(), zlTextAnnotationModel.getStartElementInParagraph(), zlTextAnnotationModel.getStartCharInElement());
                            bookmark.setSignText(m.getSignText());
                            bookmark.setAnnotationText(m.getAnnotationText());
                            bookmark.setStartChar(m.getFirstLetter());
                            bookmark.setEndChar(m.getLastLetter());
                            bookmark.setContentID(m.getContentID());
                            bookmark.setStartCatalogName(m.getCatalogName());
                            bookmark.setProductID(productID);
                            bookmark.setAnnotationID(m.getAnnotationID());
                            bookmark.setCreateTime(m.getCreateDate());
                            bookmark.setVisible(m.getVisible());
                            bookmark.setStartCatalogID(zlTextAnnotationModel.getStartCatalogID());
                            bookmark.setEndCatalogID(zlTextAnnotationModel.getEndCatalogID());
                            bookmark.setMyEnd(new ZLTextFixedPosition(zlTextAnnotationModel.getEndParagraph(), zlTextAnnotationModel.getEndElementInParagraph(), zlTextAnnotationModel.getEndCharInElement()));
                            bookmark.setStartCharInCatalogAppearTimes(zlTextAnnotationModel.getFirstLetterAppearTimesInCatalog());
                            bookmark.setEndCharInCatalogAppearTimes(zlTextAnnotationModel.getLastLetterAppearTimesInCatalog());
                            bookmark.setIsSync(2);
                            bookmark.setOpType(0);
                            bookmark.setType(m.getType());
                            bookmark.setColor(m.getColor());

                            // Skips an annotation whose converted end compares before its start.
                            if(bookmark.getEnd().compareTo(bookmark) < 0){
                                MLog.i("跳过："+bookmark.getAnnotationText());
                                continue;
                            }
                            controller.insert(bookmark);
                        }
                        // The log ID and the first-sync flag are written only after the whole list
                        // is processed with status 1. If an exception stops it midway, neither is
                        // written and the next run takes this full path again.
                        String logID = msg.getString("logid");
                        SettingHelper.getInstance().WriteItem("annotationSyncLogIDNew_" + productID + "_" + userID, logID);
                        SettingHelper.getInstance().WriteItem("annotationFirstSyncNew_" + productID + "_" + userID, "1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI handler's thread. The argument is true after a download attempt and false
     * when no run could start or the reader was not ready.
     */
    public interface OnSyncListener {
        /**
         * 同步完成回调
         * @param refresh 同步完成后是否刷新页面
         */
        void onSyncFinished(boolean refresh);
    }
}
