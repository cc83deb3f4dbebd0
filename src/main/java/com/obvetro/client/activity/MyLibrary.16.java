package com.obvetro.client.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.EssayForwardController;
import com.obvetro.client.controller.EssayReplyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UploadEssayUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {

    private UserInfoModel userInfoModel;

    public static boolean IsStopSyncLog;
    public String currentPage;
    public static boolean SyncStopByLogExit;


    public Handler handlerSyncEssayRefreshList;

    private UserInfoController userInfoController;

    private ListView list;

    private JSONObject jsonObject;

    private JSONArray jsonArray;

    //获取笔记日志
    private void SyncMyLibraryEssayLog() {
        EssayCacheController essayCacheController = new EssayCacheController(userID);

        EssayForwardController essayForwardController = new EssayForwardController();
        EssayReplyController essayReplyController = new EssayReplyController();
        boolean isStartUpUpload = false;
        try {
            userInfoModel = userInfoController.getDataByUserID(userID);
            String strEssayID = "";
            if (userInfoModel != null) {
                strEssayID = String.valueOf(userInfoModel.getMyEssayLogID());
            }
            MLog.d("cgessayid", "当前max essayID:" + strEssayID);
            // With no user row, sync starts from -1 and that value is stored, so the cursor always
            // holds a value before the first request.
            if (strEssayID == null || strEssayID.equals("")) {
                strEssayID = "-1";
                userInfoController.updateByUserID("myEssayLogID", "-1", userID);
                MLog.d("cgessayid", "更新essayID为" + "-1");
            }

            if (!IsStopSyncLog) {
                String strUrl = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncEssayLog&logid=" + strEssayID;
                if (NetworkManager.isConnection()) {
                    // SyncStopByLogExit is a one-shot request: it is cleared as it is consumed, so
                    // only one sync pass is cut short per set.
                    if (SyncStopByLogExit) {
                        SyncStopByLogExit = false;
                        return;
                    }

                    // The user is read again after the request because the account may have
                    // changed or logged out meanwhile. An empty id or "0" means no user, and
                    // nothing is written.
                    userID = sh.ReadItem("userid");
                    if (userID.equals(""))
                        return;
                    if (userID.equals("0"))
                        return;
                    String res = RequestServerUtil.GetDataString(strUrl, true);
                    MLog.d("cgashx", res);
                    // "-2000" and an empty body are treated as failed requests and not parsed.
                    if (!res.equals("-2000") && !TextUtils.isEmpty(res)) {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("status").equals("1") && !jsonObject.isNull("EssayOpLogs")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("EssayOpLogs");

                            // Entries are applied in server order, and each one that is applied
                            // moves the stored cursor to its LogID. If the loop stops after LogID
                            // 102 of 101..103, the next request sends logid=102.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // IsStopSyncLog is checked between entries, so an entry already in
                                // progress still finishes.
                                if (IsStopSyncLog)
                                    break;

                                JSONObject item = jsonArray.getJSONObject(i);
                                String logID = item.getString("LogID");
                                String opType = item.getString("opType");
                                String conType = item.getString("conType");
                                String opData = item.getString("opData");

                                // 单条日志处理出错时跳过该条，继续处理后续日志
                                try {
                                    if (opType.equals("0")) { // 添加

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        // The user is checked again just before the cursor write,
                                        // so a log-out in mid-batch never stores one user's LogID
                                        // under another.
                                        userID = sh.ReadItem("userid");
                                        if (userID.equals("") || userID.equals("0")) {
                                            return;
                                        }
                                        userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                        MLog.d("cgessayid", "更新essayID为" + logID);
                                        isStartUpUpload = true;
                                    } else if (opType.equals("1")) { // 删除

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        userID = sh.ReadItem("userid");
                                        if (userID.equals("")) {
                                            return;
                                        }
                                        if (userID.equals("0")) {
                                            return;
                                        }
                                        if (conType.equals("1")) {
                                            //随笔
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            String essayID = jsonObjectItem.getString("essayid");
                                            //删除随笔
                                            essayCacheController.deleteEssayComplete(essayID);
                                            MLog.d("cgashx", "LogID:" + logID + " 删除随笔:" + "essayid:" + essayID);
                                        } else if (conType.equals("2")) {
                                            //评论
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            String essayID = jsonObjectItem.getString("essayid");
                                            String essayReplyID = jsonObjectItem.getString("essayreplyid");
                                            //删除评论
                                            essayReplyController.DeleteEssayReply(essayID, essayReplyID);
                                            //评论数量减1
                                            essayCacheController.updateReplyNumOfEssayReplyMinus(essayID, 1);
                                            MLog.d("cgashx", "LogID:" + logID + " 删除随笔评论:" + "essayid:" + essayID + " replyid:" + essayReplyID);
                                        }

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }
                                        userID = sh.ReadItem("userid");
                                        if (userID.equals(""))
                                            return;
                                        if (userID.equals("0"))
                                            return;
                                        userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                        MLog.d("cgessayid", "更新essayID为" + logID);
                                        isStartUpUpload = true;
                                    } else if (opType.equals("2")) { // 修改

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        userID = sh.ReadItem("userid");
                                        if (userID.equals("")) {
                                            return;
                                        }
                                        if (userID.equals("0")) {
                                            return;
                                        }
                                        if (conType.equals("1")) {
                                            //修改权限
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            String essayID = jsonObjectItem.getString("essayid");
                                            essayCacheController.updateEssayPermission(essayID, jsonObjectItem.getString("data"));
                                            MLog.d("cgashx", "LogID:" + logID + " 修改权限:" + "essayid:" + essayID + " opData:" + opData);
                                        } else if (conType.equals("2")) {
                                            //随笔
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            int essayID = jsonObjectItem.getInt("essayid");
                                            EssayCacheModel essayCacheModel = essayCacheController.getEssayCacheModel(essayID);

                                            //本地随笔尚待同步时，不用服务器数据覆盖
                                            if (essayCacheModel != null) {
                                                MLog.d("fsdfsf","essayCacheModel 非空");
                                                long essayUpdateTime = essayCacheModel.getEssayTime();
                                                MLog.d("fsdfsf","随笔号："+essayCacheModel.getEssayID()+"  本地随笔时间："+essayUpdateTime+"  是否待同步："+essayCacheModel.getIsSync());
                                                // Only an essay with isSync 2 is overwritten by
                                                // server data. Any other state keeps the local edit,
                                                // and continue skips the cursor update for this
                                                // entry.
                                                if (essayCacheModel.getIsSync() != 2) {
                                                    MLog.d("fsdfsf","当前随笔app已修改，等待同步，不修改本地数据");
                                                    continue;
                                                }
                                            }

                                            //修改随笔
                                            List<KeyValueModel> updatefiledList = new ArrayList<KeyValueModel>();
                                            // Only content, image, categoryid and permission are
                                            // copied. Any other key in opData is ignored.
                                            Iterator<String> keys = jsonObjectItem.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                switch (key) {
                                                    case "content":
                                                        updatefiledList.add(new KeyValueModel(key, jsonObjectItem.getString(key)));
                                                        break;
                                                    case "image":
                                                        updatefiledList.add(new KeyValueModel(key, jsonObjectItem.getString(key)));
                                                        break;
                                                    case "categoryid":
                                                        int newCategoryID = jsonObjectItem.getInt(key);
                                                        // oldcategoryid must be present whenever categoryid
                                                        // is; otherwise getInt throws and the inner catch
                                                        // skips the whole entry.
                                                        int oldCategoryID = jsonObjectItem.getInt("oldcategoryid");
                                                        // Folder counts move only when the cached essay sits
                                                        // elsewhere or is not cached. For old 3 and new 5,
                                                        // folder 3 loses one and folder 5 gains one. When
                                                        // the cache already holds 5, both counts stay as
                                                        // they are.
                                                        if (essayCacheModel == null || essayCacheModel.getCategoryID() != newCategoryID) {
                                                            EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                            /** 原分类随笔数减1 */
                                                            essayFolderController.updateCategoryEssayNumByID(oldCategoryID, -1);
                                                            /** 新分类随笔数加1 */
                                                            essayFolderController.updateCategoryEssayNumByID(newCategoryID, 1);
                                                        }
                                                        updatefiledList.add(new KeyValueModel(key, newCategoryID));
                                                        break;
                                                    case "permission":
                                                        updatefiledList.add(new KeyValueModel(key, jsonObjectItem.getInt(key)));
                                                        break;
                                                }
                                            }
                                            // If opData has none of the listed keys, an empty
                                            // field array is passed.
                                            essayCacheController.update(essayID, updatefiledList.toArray(new KeyValueModel[updatefiledList.size()]));
                                        }

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        userID = sh.ReadItem("userid");
                                        if (userID.equals(""))
                                            return;
                                        if (userID.equals("0"))
                                            return;
                                        userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                        MLog.d("cgessayid", "更新essayID为" + logID);
                                        isStartUpUpload = true;
                                    } else {
                                        isStartUpUpload = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //启动上传，同步到新日志时刷新列表
            UploadEssayUtil.getUploadEssayUtil(MyApplication.getMyApplication()).startUpload();
            // The list is refreshed only when at least one entry was handled, sync was not
            // stopped, and the library page is the current one.
            if (!IsStopSyncLog && isStartUpUpload) {
                String mCurrUserId = sh.ReadItem("userid");
                if (mCurrUserId != null) {
                    if (mCurrUserId.equals(mCurrUserId) && currentPage.equals("mylibrary")) {
                        MyLibrary currInstance = getCurrInstance();
                        if (currInstance != null) {
                            currInstance.handlerSyncEssayRefreshList.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }
        // This line is reached only when the try block runs without returning. An early return
        // leaves IsStopSyncLog as it was.
        IsStopSyncLog = false;


    }

}
