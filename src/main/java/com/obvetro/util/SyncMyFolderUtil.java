/*
 * Downloads the folder list from the server on a background thread, stores it in the local cache
 * and then asks whichever folder screens are open to redraw. SyncMyFolder keeps one shared thread;
 * if that thread is still alive it passes handlerReSync and 1 to
 * CommClass.StopMyLibSyncFolderNormal, and message 1 on handlerReSync reruns SyncMyFolder for the
 * remembered user. The worker reads a per-user timestamp, requests changes since then, inserts the
 * response and saves the new timestamp, then messages the MyLibrary, FolderTree and
 * ShareFolderTree handlers. The static stop flags are checked at several points, and each point
 * that acts on a flag also resets it. A per-user "SyncMyFoldering_" preference marks a sync in
 * progress and is reset to "false" in finally.
 */
package com.obvetro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvetro.client.FolderTree;
import com.obvetro.client.MyLibrary;
import com.obvetro.client.ShareFolderTree;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncMyFolderUtil {

    /**
     * Static, so every instance shares one thread reference; SyncMyFolder checks its state before
     * it starts another.
     */
    public static Thread SyncFolderThread = null;

    /**
     * Cancel flag checked before download, before insert and before each screen notification; the
     * check that honours it resets it to false.
     */
    public static boolean SyncStopByFolderExit = false;

    /**
     * Second cancel flag, checked only before download and before insert, and reset together with
     * SyncStopByFolderExit there.
     */
    public static boolean IsStopSyncFolder = false;

    /**
     * 服务器文件夹树 存取文件的时间戳标记
     */
    private String SyncFolderTime;

    /**
     * Kept so that handlerReSync can restart the sync for the same user after the running thread
     * stops.
     */
    private String currUserID;

    private Context context;

    private String SyncFolderURL;

    /**
     * Written by the worker thread.
     */
    private JSONObject jsonObj = null;
    private JSONArray jsonArray = null;

    /**
     * context is cast to ActivityBase here and throughout the worker, so passing any other Context
     * throws ClassCastException.
     */
    public SyncMyFolderUtil(Context context) {
        this.context = context;

        //头部编码
        ((ActivityBase) this.context).SendUserCodeValue = true;
    }

    public void SyncMyFolder(final String userID) {
        //如果同步线程正在进行中，先停止再重新同步
        currUserID = userID;
        // Any state other than TERMINATED counts as running, including NEW. The call returns
        // without starting a thread, and currUserID has already been updated, so the restart uses
        // the newest userID.
        if (SyncFolderThread != null && SyncFolderThread.getState() != Thread.State.TERMINATED){
            CommClass.StopMyLibSyncFolderNormal(handlerReSync,1);
            return;
        }

        // At this point the old thread has finished. Its reference is dropped so that a new thread
        // can replace it.
        if (SyncFolderThread != null) {
            SyncFolderThread.interrupt();
        }
        SyncFolderThread = null;

        SyncFolderThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Creates the activity's cache on first use and binds it to this userID. An
                // existing cache is reused without calling SetUserID again.
                if (null==((ActivityBase) context).cache) {
                    ((ActivityBase) context).cache = SQLiteCacheStatic.GetSQLiteHelper(context);
                    ((ActivityBase) context).cache.SetUserID(userID);
                }

                MyLibrary currMyLibrary = MyLibrary.getCurrInstance();

                try {

                    // With no connection the thread ends here; finally still resets the
                    // in-progress flag.
                    if (!((ActivityBase) context).GetConnection2()) {
                        return;
                    }

                    SyncFolderTime = ((ActivityBase) context).sh.ReadItem("SyncFolderTime_" + userID);

                    // A missing or empty stored timestamp becomes "-1", so a first sync sends
                    // t=-1.
                    if (SyncFolderTime == null || SyncFolderTime.equals("")) {
                        SyncFolderTime = "-1";
                    }

                    SyncFolderURL = "/Ajax/Sync.ashx?" + CommClass.urlparam
                            + "&op=syncCategorynew&t=" + SyncFolderTime;

                    /*
                     * 按上次更新时间同步服务器文件夹列表，状态为1则修改更新时间，否则不修改更新时间
                     */
                    //客户端主动退出同步文件夹线程
                    if (SyncStopByFolderExit || IsStopSyncFolder) {
                        ((ActivityBase) context).sh.WriteItem("SyncMyFoldering_" + userID, "false");
                        SyncStopByFolderExit = false;
                        IsStopSyncFolder = false;
                        return;
                    }
                    // Decides the message to the library screen: 2 is sent before download when
                    // the cache holds no folders, and 3 after a status of "1" when it already
                    // does.
                    boolean existdata = ((ActivityBase) context).cache.ExistFolderData();

                    /*
                     * 数据库中不存在文件夹时，标记为同步中并通知界面
                     */
                    if (!existdata) {

                        ((ActivityBase) context).sh.WriteItem("SyncMyFoldering_" + userID, "true");
                        if(currMyLibrary!=null) {
                            currMyLibrary.handlerSyncFolderMake.sendEmptyMessage(2);
                        }
                    }
                    String data = ((ActivityBase) context).GetDataString(SyncFolderURL);

                    // null, "" and "-1000" all count as no data, and the thread ends without
                    // writing anything.
                    if (data != null && !data.equals("-1000") && !data.equals("")) {

                        jsonObj = NBSJSONObjectInstrumentation.init(data);
                        String status = jsonObj.getString("status");
                        // This local variable shadows the field; the new CategoryTS value reaches
                        // storage only at the WriteItem below, after the insert.
                        String SyncFolderTime = jsonObj.getString("CategoryTS");

                        // 状态值不为1时不更新
                        if (!status.equals("1")) {

                            return;
                        }else{

                        ((ActivityBase) context).sh.WriteItem("SyncMyFoldering_" + userID, "true");
                        if(existdata) {
                            if(currMyLibrary!=null) {
                                currMyLibrary.handlerSyncFolderMake.sendEmptyMessage(3);
                            }
                        }

                            // A missing or empty Items list also returns before CategoryTS is
                            // saved, so the timestamp is not advanced.
                            if (jsonObj.isNull("Items")) {
                                return;
                            }

                            jsonArray = jsonObj.getJSONArray("Items");

                            if (jsonArray.length() <= 0) {
                                return;
                            }

                            //客户端主动退出同步文件夹线程
                            if (SyncStopByFolderExit || IsStopSyncFolder) {
                                ((ActivityBase) context).sh.WriteItem("SyncMyFoldering_" + userID, "false");
                                SyncStopByFolderExit=false;
                                IsStopSyncFolder = false;
                                return;
                            }
                            //写入本地数据库
                            ((ActivityBase) context).cache.InsertFolder(data);
                            Log.i("f", "写入数据库文件夹内容完成...");

                            ((ActivityBase) context).sh.WriteItem("SyncFolderTime_" + userID, SyncFolderTime);

                            if(currMyLibrary!=null) {
                                // A cancel caught from here on leaves the inserted data and saved
                                // timestamp in place; only the screen refreshes are skipped.
                                if (SyncStopByFolderExit) {
                                    SyncStopByFolderExit = false;
                                    return;
                                }
                                currMyLibrary.handlerShowFolder.sendEmptyMessage(1);
                            }
                            ((ActivityBase) context).sh.WriteItem("SyncMyFoldering_" + userID, "false");
                            FolderTree folderTree = FolderTree.getCurrInstance();
                            if(folderTree!=null) {
                                if (SyncStopByFolderExit) {
                                    SyncStopByFolderExit = false;
                                    return;
                                }
                                folderTree.handlerShowFolder.sendEmptyMessage(1);
                            }

                            ShareFolderTree shareFolderTree = ShareFolderTree.getCurrInstance();

                            if(shareFolderTree==null){
                            	return;
                            }

                            // Last checkpoint: the flag is reset whether the share tree is
                            // refreshed or not.
                            if (!SyncStopByFolderExit) {
                                shareFolderTree.handlerShowFolder.sendEmptyMessage(1);
                            }else{
                                SyncStopByFolderExit = false;
                            }

                        }
                    }


                } catch (Exception e) {
                    // Parse errors, such as a missing status or CategoryTS key, land here as well;
                    // finally still resets the in-progress flag.
                    e.printStackTrace();
                } finally {
                    //结束时清除同步中标记
                    ((ActivityBase) context).sh.WriteItem("SyncMyFoldering_" + userID, "false");
                }

            }
        });

        SyncFolderThread.setName("SyncThread");
        // Priority 1 equals Thread.MIN_PRIORITY, so the sync yields to UI and other threads.
        SyncFolderThread.setPriority(1);
        SyncFolderThread.start();
    }

    /**
     * new Handler() with no Looper binds to the thread that creates this instance, so
     * SyncMyFolderUtil must be constructed on a thread that has a Looper. Only what == 1 does
     * anything.
     */
    public Handler handlerReSync = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        SyncMyFolder(currUserID);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
