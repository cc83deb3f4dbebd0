/*
 * Pulls the signed-in user's essay operation log from the server, starting after the last log ID
 * it applied, and replays each entry into the local essay, reply and folder caches. sync() is the
 * entry point: it builds a fresh instance, and startSync checks the network and the user, then
 * runs syncMyLibraryEssayLog on the caller's thread or in the application thread pool. A static
 * isSync flag keeps a second sync from starting while one is running. Each handled entry stores
 * its LogID as the user's myEssayLogID, so the next run resumes after it. When the pass ends,
 * pending essays are uploaded, and a refresh event is posted if anything changed and the same user
 * is still signed in.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.EssayForwardController;
import com.obvetro.client.controller.EssayReplyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步我的随笔
 */
public class SyncMyEssayUtil {

    /**
     * Shared by all instances. It is set true just before the work starts and cleared in the
     * runnable's finally block; it is volatile so a clear made on a pool thread is seen by later
     * callers.
     */
    private static volatile boolean isSync;

    /**
     * These three fields are filled by startSync before the runnable exists, and the runnable only
     * reads them.
     */
    private SQLiteCacheStatic cache;
    private UserInfoController userInfoController;
    private String userID;

    /**
     * A call made while a sync is in progress is dropped, not queued. With sync=true the whole run
     * happens inside this synchronized method, so other callers block until it ends.
     */
    public static synchronized void sync(boolean sync) {
        if (isSync) {
            return;
        }
        SyncMyEssayUtil syncMyEssay = new SyncMyEssayUtil();
        syncMyEssay.startSync(sync);

    }

    private void startSync(boolean sync) {

        // Returning here leaves isSync false, so a later call can retry.
        if (!NetworkManager.isConnection()) {
            return;
        }

        userID = SettingHelper.getUserID();
        // A user ID of "0" is treated the same as no signed-in user.
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            return;
        }

        userInfoController = new UserInfoController();
        cache = SQLiteCacheStatic.GetSQLiteHelper();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    syncMyLibraryEssayLog();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isSync = false;
                }
            }
        };
        // Set before the task is handed to the pool, so a call that arrives before the pool thread
        // starts still sees a sync in progress.
        isSync = true;
        if (sync) {
            runnable.run();
        } else {
            MyApplication.executeInThreadPool(runnable);
        }
    }

    /**
     * 同步随笔操作日志
     */
    private void syncMyLibraryEssayLog() {

        // Values of the log's opType field.
        final String ACTION_CREATE = "0";//新增
        final String ACTION_DELETE = "1";//删除
        final String ACTION_MODIFY = "2";//修改

        // Values of the log's conType field, which decide whether an entry targets an essay or a
        // reply.
        final String EC_TYPE_ESSAY = "1";//随笔
        final String EC_TYPE_REPLY = "2";//评论

        EssayCacheController essayCacheController = new EssayCacheController(userID);
        EssayForwardController essayForwardController = new EssayForwardController();
        EssayReplyController essayReplyController = new EssayReplyController();

        boolean needRefresh = false;
        try {
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            String logID = "";
            if (userInfoModel != null) {
                logID = String.valueOf(userInfoModel.getMyEssayLogID());
            }

            MLog.d("cgessayid","当前max essayID:" + logID);

            // An empty pointer is saved as "-1" and sent as the logid, so the next run starts from
            // the same stored value.
            if (logID == null || logID.equals("")) {
                logID = "-1";
                userInfoController.updateByUserID("myEssayLogID", logID, userID);
                MLog.d("cgessayid","更新essayID为" + logID);
            }

            // Compares against the user ID captured in startSync. If the user has switched, the
            // run stops here, but the finally block below still runs.
            if (checkUserIDChange()) {
                return;
            }

            // The server is asked for log entries relative to logID, the last applied entry.
            String url = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncEssayLog&logid=" + logID;
            if (!NetworkManager.isConnection()) {
                return;
            }
            String data = RequestServerUtil.GetDataString(url, true);
            MLog.d("cgashx", data);
            // A body of "-2000" or an empty body is treated as having nothing to apply.
            if (!data.equals("-2000") && !TextUtils.isEmpty(data)) {

                JSONObject j = new JSONObject(data);

                if (j.getString("status").equals("1") && (!j.isNull("EssayOpLogs"))) {

                    JSONArray jar = j.getJSONArray("EssayOpLogs");
                    for (int i = 0; i < jar.length(); i++) {
                        // Checked again for each entry, so no entry is written into the cache
                        // after the signed-in user changes.
                        if(checkUserIDChange()){
                            return;
                        }
                        JSONObject jlog = jar.getJSONObject(i);
                        logID = jlog.getString("LogID");// ID
                        String opType = jlog.getString("opType");// 日志操作类型（0=新增,1=删除,2=修改）
                        String ecType = jlog.getString("conType");// 操作对象类型（1=随笔,2=评论）
                        String opData = jlog.getString("opData");

                        try {
                            if (opType.equals(ACTION_CREATE)) {
                                // Create entries change no local data; they only move the log
                                // pointer forward.
                                userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                MLog.d("cgessayid","更新essayID为" + logID);
                            } else if (opType.equals(ACTION_DELETE)) {// 删除随笔

                                if (ecType.equals(EC_TYPE_ESSAY)) {
                                    JSONObject json = new JSONObject(opData);
                                    String essayID = json.getString("essayid");
                                    essayCacheController.deleteEssayComplete(essayID);
                                    MLog.d("cgashx","LogID:" + logID + " 删除随笔:essayid:" + essayID);
                                } else if (ecType.equals(EC_TYPE_REPLY)) {// 删除随笔评论
                                    JSONObject json = new JSONObject(opData);
                                    String essayID = json.getString("essayid");
                                    String replyID = json.getString("essayreplyid");
                                    essayReplyController.DeleteEssayReply(essayID, replyID);
                                    // The parent essay's reply count is lowered by one to match
                                    // the removed reply.
                                    essayCacheController.updateReplyNumOfEssayReplyMinus(essayID, 1);
                                    MLog.d("cgashx","LogID:" + logID + " 删除随笔评论:essayid:" + essayID + " replyid:" + replyID);
                                }

                                // The pointer is saved after each entry, not once per batch, so a
                                // run that stops partway resumes after the last saved entry.
                                userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                MLog.d("cgessayid","更新essayID为" + logID);
                            } else if (opType.equals(ACTION_MODIFY)) {

                                if (ecType.equals(EC_TYPE_ESSAY)) {
                                    JSONObject json = new JSONObject(opData);
                                    String essayID = json.getString("essayid");
                                    String data1 = json.getString("data");
                                    // For an essay, a modify entry only updates its permission,
                                    // taken from the entry's "data" field.
                                    essayCacheController.updateEssayPermission(essayID, data1);
                                    MLog.d("cgashx","LogID:" + logID + " 修改权限:essayid:" + essayID + " opData:" + opData);
                                } else if (ecType.equals(EC_TYPE_REPLY)) {

                                    JSONObject json = new JSONObject(opData);
                                    // Read as an int here, while the delete branches read essayid
                                    // as a string.
                                    int essayID = json.getInt("essayid");

                                    EssayCacheModel essayCacheModel = essayCacheController.getEssayCacheModel(essayID);
                                    if(essayCacheModel != null){
                                        MLog.d("fsdfsf","essayCacheModel 非空");
                                        long time =  essayCacheModel.getEssayTime();
                                        MLog.d("fsdfsf","随笔号："+ essayCacheModel.getEssayID() +"  本地随笔时间："+ time +"  是否待同步："+ essayCacheModel.getIsSync());
                                        // The entry is skipped without saving its LogID or setting
                                        // needRefresh. If a later entry in the same batch is
                                        // handled, its LogID is saved and the stored pointer moves
                                        // past the skipped one.
                                        if (essayCacheModel.getIsSync() != 2){//待同步，app已修改
                                            MLog.d("fsdfsf","当前随笔app已修改，等待同步，不修改本地数据");
                                            continue;
                                        }
                                    }

                                    // Only permission, categoryid, content and image are copied.
                                    // permission is stored under the column essayPermission; any
                                    // other key is ignored.
                                    Iterator it = json.keys();
                                    List<KeyValueModel> contentValues = new ArrayList<>();
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        switch (key) {
                                            case "permission":
                                                contentValues.add(new KeyValueModel("essayPermission", json.getInt(key)));
                                                break;
                                            case "categoryid":

                                                int categoryId = json.getInt("categoryid");
                                                // If oldcategoryid is missing, getInt throws. The
                                                // catch below then skips the entry and its LogID is
                                                // not saved.
                                                int oldCategoryId = json.getInt("oldcategoryid");
                                                // 类别有变化时调整新旧文件夹的随笔数
                                                if (essayCacheModel == null || essayCacheModel.getCategoryID() != categoryId) {
                                                    // This also runs when there is no local copy.
                                                    // Example: categoryid 7 and oldcategoryid 3 lower
                                                    // folder 3's count by one and raise folder 7's by
                                                    // one.
                                                    EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                    essayFolderController.updateCategoryEssayNumByID(oldCategoryId, -1);
                                                    essayFolderController.updateCategoryEssayNumByID(categoryId, 1);
                                                }
                                                contentValues.add(new KeyValueModel(key, categoryId));

                                                break;
                                            case "content":
                                                contentValues.add(new KeyValueModel(key, json.getString(key)));
                                                break;
                                            case "image":
                                                contentValues.add(new KeyValueModel(key, json.getString(key)));
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    // All collected columns go to the cache in a single update for
                                    // this essay.
                                    KeyValueModel[] list = contentValues.toArray(new KeyValueModel[contentValues.size()]);
                                    essayCacheController.update(essayID, list);
                                }

                                userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                MLog.d("cgessayid","更新essayID为" + logID);
                            }

                            // Reached only if the entry was handled without an exception. An
                            // unrecognised opType also reaches this line, without saving its
                            // LogID.
                            needRefresh = true;
                        } catch (Exception ex) {
                            // A failing entry is logged and the loop moves on; its LogID is not
                            // saved by this entry.
                            ex.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the early returns for a user change or
            // lost network, so pending uploads start after each pass.
            UploadEssayUtil.getUploadEssayUtil(MyApplication.getMyApplication()).startUpload();
            // Event code 25 is posted only when at least one entry was handled and the user who
            // started the sync is still signed in.
            if (!checkUserIDChange() && needRefresh) {
                EventBus.getDefault().post(new EventModel(25));
            }
        }
    }

    /**
     * Returns true when the stored user ID no longer equals the one captured in startSync.
     */
    private boolean checkUserIDChange() {
        String currentUserID = SettingHelper.getUserID();
        return !currentUserID.equals(userID);
    }

}
