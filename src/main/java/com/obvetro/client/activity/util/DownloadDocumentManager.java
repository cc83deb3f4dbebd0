/*
 * Runs one app-wide queue of document downloads for the signed-in user, backed by a database
 * through DownloadDocumentController. init rebuilds the queue from unfinished rows off the main
 * thread, and addTask appends to it. startDownload issues one HTTP GET into a temporary file, and
 * its callbacks write status and progress back to the model, the database, EventBus and the
 * registered screens. On success the file moves to its final path, the task leaves the queue and,
 * on Wi-Fi, the next eligible task starts, so downloads run one after another. Status 1 means
 * active, 3 done, 2 failed or stopped, -1 failed with a non-200 HTTP code; 0 and 2 count as ready
 * to start.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.activity.DownloadingDocumentActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyDownLoadDocumentFragment;
import com.obvetro.client.adapter.MyDownloadDocumentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.service.NotificationService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.NotificationUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadDocumentManager {

    /**
     * Requests go through this xUtils executor sized by MAX_DOWNLOAD_THREAD, so issued downloads
     * run one at a time; the constant is a compile-time value, so reading it before its
     * declaration still yields 1.
     */
    private Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, false);

    private static final int MAX_DOWNLOAD_THREAD = 1;//最大线程数

    /**
     * Ordered queue of unfinished tasks; its order decides which task findFirstDownloadableTask
     * picks next. It stays null until init's background work runs.
     */
    private List<DownloadDocumentModel> downloadInfoList;//下载队列
    /**
     * Indexes the same model objects as downloadInfoList by article ID; addTask uses it to reject
     * duplicates and stopDownload uses it to find a task's cancelable, so both collections must
     * change together.
     */
    private Map<Long, DownloadDocumentModel> downloadInfoMap;

    /**
     * Created lazily in getInstance; init's worker also synchronizes on this object.
     */
    private static DownloadDocumentManager manager;//单例
    /**
     * Held weakly so this long-lived singleton does not keep a closed screen in memory; every use
     * checks get() for null before calling into it.
     */
    private WeakReference<DownloadingDocumentActivity> activityWeakReference;
    private WeakReference<MyDownLoadDocumentFragment> fragmentWeakReference;

    private DownloadDocumentManager() {

    }

    /**
     * Returns the live queue, not a copy, so callers see later additions and removals; null before
     * init has run.
     */
    public List<DownloadDocumentModel> getDownloadInfoList() {
        return downloadInfoList;
    }

    public int getCount() {
        return downloadInfoList == null ? 0 : downloadInfoList.size();
    }

    /**
     * 下载管理初始化  读取数据库初始化任务队列
     */
    public void init() {

        try{
            MLog.i(getClass().getSimpleName(), "初始化");
            // Cancels transfers of a queue built by an earlier init before the collections are
            // replaced; on the first call the map is still null, so this returns at once.
            stopDownload(null);
            // The database work runs on the app's thread pool, so init returns before the queue is
            // filled; until then the collections may be null or empty.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    // Locks the singleton, the monitor the synchronized methods take when init is
                    // called on the instance from getInstance, so they never see the collections
                    // half rebuilt.
                    synchronized (manager) {

                        try{
                            // Empty collections are assigned before the user check, so with no
                            // user ID or an ID of "0" the manager keeps an empty queue instead of
                            // an earlier one.
                            downloadInfoMap = new HashMap<>();
                            downloadInfoList = new ArrayList<>();
                            String curUserId = SettingHelper.getInstance().ReadItem("userid");
                            if (TextUtils.isEmpty(curUserId)||curUserId.equals("0")){
                                return;
                            }
                            DownloadDocumentController controller = new DownloadDocumentController(curUserId);
                            // Runs before the unfinished rows are loaded, so the models read next
                            // carry the reset status rather than a stale active status that
                            // isDownloading would count as a running transfer.
                            controller.setStopIfIsDownloading();//把所有正在下载的状态改为    暂停
                            // Replaces the empty list with the database result; the map is then
                            // filled from it so both index the same objects.
                            downloadInfoList = controller.getNoSuccessData();
                            if(downloadInfoList.size() > 0){
                                for (int i=0;i<downloadInfoList.size();i++){
                                    downloadInfoMap.put(downloadInfoList.get(i).getArticleID(),downloadInfoList.get(i));
                                }
                                String strNetWorkState = NetworkManager.getActiveConnectionInfo();
                                // Auto start happens only on Wi-Fi; on other connections the queue
                                // is loaded but waits for onNetworkChanged or a later addTask.
                                if(strNetWorkState.equals("WIFI"))
                                    startAutoDownload();//开始自动下载
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加下载任务
     *
     * @param task
     */
    public synchronized void addTask(DownloadDocumentModel task) {

        try {

            // An article already queued is ignored, so adding the same document twice leaves one
            // task. If init's background work has not yet created the map, this lookup throws and
            // the catch drops the task.
            if(downloadInfoMap.containsKey(task.getArticleID()))
                return;

            downloadInfoList.add(task);
            downloadInfoMap.put(task.getArticleID(),task);
            // Keeps one transfer at a time: the new task starts at once only when no model has
            // status 1; otherwise it waits for a later auto start.
            if (!isDownloading()) {//判断是否有正在下载任务  如果没有则直接下载
                startDownload(task);
            }

            if (activityWeakReference != null && activityWeakReference.get() != null) {
                activityWeakReference.get().notifyListView();
            }

            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().checkIsDownloading();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有正在下载任务
     *
     * @return
     */
    private boolean isDownloading() {

        // Scans for status 1, which startDownload sets before the request is issued, so a task
        // counts as downloading from its start until a callback moves it to 2, 3 or -1.
        if (downloadInfoList == null)
            return false;

        for (int i = 0; i < downloadInfoList.size(); i++) {

            if (downloadInfoList.get(i).getDownloadStatus() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 下载下一条数据
     *
     */
    public synchronized void startAutoDownload() {

        try{
            if (downloadInfoList == null || downloadInfoList.size() == 0)
                return;
            MLog.i(getClass().getSimpleName(), "startAutoDownload");
            // No isDownloading check is made here; if no task has status 0 or 2,
            // findFirstDownloadableTask returns null and startDownload returns at once.
            startDownload(findFirstDownloadableTask());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取第一条待下载和下载失败的数据
     *
     * @return
     */
    private DownloadDocumentModel findFirstDownloadableTask(){

        try {

            try{
                // An empty or missing queue yields null, which startDownload treats as nothing to
                // do.
                if(downloadInfoList == null || downloadInfoList.size() <= 0)
                    return null;

                // Returns the first model in queue order whose status is 0 or 2; for statuses [1,
                // -1, 2, 0] it gives the third. Tasks at -1 or 3 are never picked, so a non-200
                // failure is not retried automatically.
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    int videoDownloadStatus = downloadInfoList.get(i).getDownloadStatus();
                    if (videoDownloadStatus == 0 || videoDownloadStatus == 2) {
                        return downloadInfoList.get(i);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 注册MyDownLoadFragment  把fragment使用弱引用携带进来
     *
     * @param fragment
     */
    public void registerFragment(MyDownLoadDocumentFragment fragment){

        try{
            // Replaces any earlier registration; only the latest fragment receives callbacks.
            fragmentWeakReference = new WeakReference<>(fragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册DownloadingActivity  把activity使用弱引用携带进来
     *
     * @param activity
     */
    public void registerDownloadingActivity(DownloadingDocumentActivity activity){
        try{
            // Replaces any earlier registration; only the latest activity is notified.
            activityWeakReference = new WeakReference<>(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 停止下载
     *
     * @param task 如果task不为空  只停止task对应的任务
     *             如果task为空  停止所有下载任务
     */
    public synchronized void stopDownload(DownloadDocumentModel task) {

        try {
            // Before init has built the map there is nothing to cancel.
            if(downloadInfoMap == null)
                return;
            if (task == null) {
                // With no task, every queued model that has a cancelable is cancelled; the
                // request's onCancelled handler then sets the new status.
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    if (downloadInfoList.get(i).getCancelable() != null) {
                        downloadInfoList.get(i).getCancelable().cancel();
                    }
                }
            } else {
                // The task is looked up by article ID, so another model object for the same
                // article still cancels the queued one's request; an unknown article or one never
                // started is ignored.
                if(downloadInfoMap.get(task.getArticleID()) == null || downloadInfoMap.get(task.getArticleID()).getCancelable() == null)
                    return;
                downloadInfoMap.get(task.getArticleID()).getCancelable().cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止所有下载任务并清空任务队列
     */
    public synchronized void stopAndClear() {

        try{
            // Cancels first so running requests stop before their models leave the collections;
            // database rows are not touched here.
            stopDownload(null);
            downloadInfoList.clear();
            downloadInfoMap.clear();
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                activityWeakReference.get().notifyListView();
            }

            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().checkIsDownloading();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 开始下载
     *
     * @param downloadDocumentModel
     */
    public synchronized void startDownload(final DownloadDocumentModel downloadDocumentModel) {

        // Null arrives from startAutoDownload when no task is eligible.
        if(downloadDocumentModel == null)
            return;

        // Here and on low storage the method returns without changing the task's status.
        if(!NetworkManager.isConnection())//没有联网直接返回
            return;

        if(!CacheUtility.hasEnoughMemory()){//判断是否有足够的空间存储文档

            String title =MyApplication.getMyApplication().getResources().getString(R.string.app_name);
            // The int cast keeps the low 32 bits of the current time as the notification id, so
            // repeated warnings usually get different ids.
            NotificationUtil.showTipNotification(MyApplication.getMyApplication(), (int) System.currentTimeMillis(), title, "离线失败，手机存储空间不足", null, true);
            return;
        }

        // Status 1 is set before the request exists so isDownloading and the UI already treat the
        // task as active; addTask relies on this to avoid starting a second transfer.
        downloadDocumentModel.setDownloadStatus(1);//准备下载

        if (activityWeakReference != null && activityWeakReference.get() != null) {
            activityWeakReference.get().notifyListView();
            activityWeakReference.get().hideDialog();
        }

        final DownloadDocumentController controller = new DownloadDocumentController(downloadDocumentModel.getUserID());
        final String videoUrl = downloadDocumentModel.getDownloadUrl();
        String videoUrlTemp = videoUrl;
        if (!videoUrl.startsWith("http")) {
            videoUrlTemp = "http://" + videoUrl;
        }
        RequestParams params = new RequestParams(videoUrlTemp);
        // The file is written to a temporary path recorded in the database and on the model before
        // the request starts; onSuccess later moves it from getLocalDocumentUrl to the final path.
        String filePathTemp = LocalStorageUtil.getDocumentPathTmp(downloadDocumentModel);
        controller.updateLocalDocumentUrl(filePathTemp,downloadDocumentModel.getArticleID());
        downloadDocumentModel.setLocalDocumentUrl(filePathTemp);
        params.setSaveFilePath(filePathTemp);
        params.setExecutor(executor);
        params.setCancelFast(true);
        // The returned handle is stored on the model below; stopDownload, deleteTask and
        // deleteTaskInBatches cancel the request through it.
        Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                MLog.i("ProgressCallback","onWaiting");
            }

            @Override
            public void onStarted() {
                MLog.i("ProgressCallback","onStarted");
                // Status 1 reaches the database only once the request has really started; event
                // code 57 with the model is posted here and by the callbacks that follow after
                // each change.
                downloadDocumentModel.setDownloadStatus(1);
                controller.updateDownloadStatus(1,downloadDocumentModel.getArticleID());//准备下载
                EventBus.getDefault().post(new EventModel.Builder<DownloadDocumentModel>().bindEventCode(57).bindData(downloadDocumentModel).build());
                if (activityWeakReference!=null&&activityWeakReference.get()!=null){
                    activityWeakReference.get().notifyListView();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                try{
                    MLog.i("ProgressCallback","onLoading");
                    // A US-locale format with three decimals uses a dot, so parseDouble can read
                    // it back: 1234 of 5000 bytes gives 0.2468, formatted "0.247", stored as
                    // 0.247.
                    DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                    double progress = Double.parseDouble(df.format((double) current / total));
                    downloadDocumentModel.setDownloadProgress(progress);
                    controller.updateDownloadProgress(progress,downloadDocumentModel.getArticleID());//更新下载进度
                    EventBus.getDefault().post(new EventModel.Builder<DownloadDocumentModel>().bindEventCode(57).bindData(downloadDocumentModel).build());
                    // The model may hold a weak reference to the list row showing it, so progress
                    // goes to that row directly instead of refreshing the whole list.
                    if (downloadDocumentModel.getMyViewHolderWeakReference()!=null){//更新adapter中的ui信息
                        MyDownloadDocumentAdapter.MyViewHolder myViewHolder = downloadDocumentModel.getMyViewHolderWeakReference().get();
                        if (myViewHolder!=null){
                            myViewHolder.updateStatus();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(File result) {

                try {
                    MLog.i("ProgressCallback","onSuccess");
                    // The temporary file is moved to the final path first; the model and database
                    // then get status 3 and the new path.
                    String newFilePath = LocalStorageUtil.getDocumentPath(downloadDocumentModel);
                    LocalStorageUtil.moveFile(downloadDocumentModel.getLocalDocumentUrl(),newFilePath);
                    downloadDocumentModel.setLocalDocumentUrl(newFilePath);
                    downloadDocumentModel.setDownloadStatus(3);
                    controller.updateDownloadStatus(3,downloadDocumentModel.getArticleID());//下载成功
                    controller.updateLocalDocumentUrl(newFilePath,downloadDocumentModel.getArticleID());

                    // This callback runs outside the synchronized methods, so removal takes the
                    // manager's lock explicitly.
                    synchronized (DownloadDocumentManager.this) {
                        downloadInfoList.remove(downloadDocumentModel);
                        downloadInfoMap.remove(downloadDocumentModel.getArticleID());
                    }
                    // The finished model is passed to the fragment through addItem before it
                    // rechecks the downloading state.
                    if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                        fragmentWeakReference.get().addItem(downloadDocumentModel);
                        fragmentWeakReference.get().checkIsDownloading();
                    }

                    if (activityWeakReference != null && activityWeakReference.get() != null) {
                        activityWeakReference.get().notifyListView();
                        activityWeakReference.get().onDownloadFinished();
                    }

                    showSuccessNotification(downloadDocumentModel);
                    EventBus.getDefault().post(new EventModel.Builder<DownloadDocumentModel>().bindEventCode(57).bindData(downloadDocumentModel).build());
                    // Chains to the next eligible task only on Wi-Fi; otherwise the queue waits
                    // for onNetworkChanged.
                    DownloadDocumentModel nextTask = findFirstDownloadableTask();
                    if (nextTask != null) {//自动下载下一条数据
                        String state = NetworkManager.getActiveConnectionInfo();
                        if(state.equals("WIFI")) {
                            startDownload(nextTask);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                try {

                    MLog.i("ProgressCallback","onError");
                    ex.printStackTrace();
                    // An HttpException whose code is not 200 gives -1, which
                    // findFirstDownloadableTask never picks; any other failure gives 2, which it
                    // does pick. Unlike onSuccess, no next task starts here.
                    if (ex instanceof HttpException) {
                        if (((HttpException) ex).getCode() != 200) {
                            downloadDocumentModel.setDownloadStatus(-1);//下载失败 并且网络文件不存在
                        } else {
                            downloadDocumentModel.setDownloadStatus(2);//下载失败
                        }
                    } else {
                        downloadDocumentModel.setDownloadStatus(2);//下载失败
                    }
                    controller.updateDownloadStatus(downloadDocumentModel.getDownloadStatus(),downloadDocumentModel.getArticleID());
                    EventBus.getDefault().post(new EventModel.Builder<DownloadDocumentModel>().bindEventCode(57).bindData(downloadDocumentModel).build());
                    if (activityWeakReference != null && activityWeakReference.get() != null){
                        activityWeakReference.get().notifyListView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                MLog.i("ProgressCallback","onCancelled");
                // stopDownload leaves the database row while deleteTask and deleteTaskInBatches
                // remove it, so a row still present marks the task 2 for a later resume, and a
                // missing row means it was deleted and its files are removed.
                if (controller.checkIsExist(downloadDocumentModel.getArticleID() + "")) {//检查数据库中是否有这条数据
                    //停止下载时 把状态改为下载失败
                    downloadDocumentModel.setDownloadStatus(2);
                    controller.updateDownloadStatus(downloadDocumentModel.getDownloadStatus(),downloadDocumentModel.getArticleID());
                    EventBus.getDefault().post(new EventModel.Builder<DownloadDocumentModel>().bindEventCode(57).bindData(downloadDocumentModel).build());
                    if (activityWeakReference != null && activityWeakReference.get() != null){
                        activityWeakReference.get().notifyListView();
                    }
                } else {//删除任务
                    onTaskCancelled(downloadDocumentModel);
                }
            }

            @Override
            public void onFinished() {
                MLog.i("ProgressCallback","onFinished");
            }
        });
        // Stored only after get returns; until then stopDownload finds no cancelable for this task
        // and skips it.
        downloadDocumentModel.setCancelable(cancelable);
    }

    /**
     * 下载完成弹出系统通知栏
     *
     * @param task
     */
    private void showSuccessNotification(DownloadDocumentModel task){

        try {

            // Event code 52 carries the article ID as a string.
            EventBus.getDefault().post(new EventModel<String>(52, Long.toString(task.getArticleID())));

            // Tapping the notice starts NotificationService with action ACTION_CLICK_NOTIFICATION
            // and type 3; the fixed id 20001, unlike the time-based id in startDownload, is shared
            // by every completion notice.
            Intent intent = new Intent(MyApplication.getMyApplication(), NotificationService.class);
            intent.setAction("ACTION_CLICK_NOTIFICATION");
            intent.putExtra("type", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationUtil.showTipNotification(MyApplication.getMyApplication(), 20001, "文档离线完成", task.getTitle(), intent, false);

            String tip_downtosave = SettingHelper.getInstance().ReadItem("Bubble_mylibrary_firstdownart");
            // On the first completed download (setting missing or "0") the setting becomes "1" and
            // event code 53 is posted; later completions skip this.
            if (tip_downtosave == null || tip_downtosave.equals("0")) {
                SettingHelper.getInstance().WriteItem("Bubble_mylibrary_firstdownart", "1");
                EventBus.getDefault().post(new EventModel<>(53));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * task任务取消     删除下载文档文件和临时文件Tmp文件
     *
     * @param task
     */
    private void onTaskCancelled(DownloadDocumentModel task) {
        try{
            // Deletes both the final and the temporary path, so nothing remains whichever of the
            // two exists.
            String filePath = LocalStorageUtil.getDocumentPath(task);
            LocalStorageUtil.deleteDoc360File(filePath);
            String tmpFilePath = LocalStorageUtil.getDocumentPathTmpFilePath(task);
            LocalStorageUtil.deleteDoc360File(tmpFilePath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * task不为空  删除task中对应的任务
     * task为空  删除所有下载任务
     *
     * @param task
     */
    public synchronized void deleteTask(DownloadDocumentModel task) {

        try {

            boolean shouldContinueDownload = false;

            // With no task, every queued task is cancelled and its two file paths collected, then
            // all are deleted in one call.
            if (task == null) {//删除所有下载任务

                if(downloadInfoList.size() == 0)
                    return;

                // Only the last task's user ID is kept for the database clear; the list is
                // non-empty here, so "0" is always overwritten.
                String userId = "0";
                List<String> filePaths = new ArrayList<>();
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    userId = downloadInfoList.get(i).getUserID();
                    filePaths.add(LocalStorageUtil.getDocumentPath(downloadInfoList.get(i)));
                    filePaths.add(LocalStorageUtil.getDocumentPathTmpFilePath(downloadInfoList.get(i)));
                    if (downloadInfoList.get(i).getCancelable() != null) {
                        downloadInfoList.get(i).getCancelable().cancel();
                    }
                }

                LocalStorageUtil.deleteDoc360Files(filePaths);

                downloadInfoList.clear();
                downloadInfoMap.clear();
                new DownloadDocumentController(userId).deleteAllNotDownloaded();
            } else {
                //判断是否要继续下载
                if (task.getDownloadStatus() == 1) {
                    shouldContinueDownload = true;
                }

                if (task.getCancelable() != null) {
                    task.getCancelable().cancel();
                }
                //删除文档文件
                String filePath = LocalStorageUtil.getDocumentPath(task);
                LocalStorageUtil.deleteDoc360File(filePath);

                //删除临时文件
                String tmpFilePath = LocalStorageUtil.getDocumentPathTmpFilePath(task);
                LocalStorageUtil.deleteDoc360File(tmpFilePath);

                // Removes the model from both collections and its database row; the row's absence
                // is what makes onCancelled treat the cancel as a delete.
                downloadInfoList.remove(task);
                downloadInfoMap.remove(task.getArticleID());
                DownloadDocumentController controller = new DownloadDocumentController(task.getUserID());
                controller.delete(task.getArticleID());

                //删除完一个离线数据 自动开始下载下一个
                if (shouldContinueDownload) {
                    // Restarts the queue only when the deleted task had been running, so deleting
                    // a waiting task leaves the current download alone.
                    startAutoDownload();
                }
            }

            if (activityWeakReference != null && activityWeakReference.get() != null) {
                activityWeakReference.get().notifyListView();
            }

            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().checkIsDownloading();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 批量删除
     *
     * @param taskList
     */
    public synchronized void deleteTaskInBatches(List<DownloadDocumentModel> taskList) {
        try{
            if(taskList == null || taskList.size() == 0)
                return;

            // The loop below removes from downloadInfoList while indexing taskList; if both were
            // the same list, each removal would shift the rest and every other task would be
            // skipped, so the whole-queue case goes to deleteTask(null).
            if(taskList == downloadInfoList){
                deleteTask(null);
                return;
            }

            boolean shouldContinueDownload = false;
            // Set when any task in the batch is active, so the queue restarts once they are gone.
            for (int i=0;i<taskList.size();i++){
                if (taskList.get(i).getDownloadStatus() == 1){
                    shouldContinueDownload = true;
                    break;
                }
            }

            // As in deleteTask, the last task's user ID is used for one database delete of all
            // collected article IDs.
            String userId = "0";
            List<Long> articleIdList = new ArrayList<>();
            List<String> filePaths = new ArrayList<>();
            for (int i=0;i<taskList.size();i++){
                DownloadDocumentModel task = taskList.get(i);
                userId = task.getUserID();
                articleIdList.add(task.getArticleID());
                filePaths.add(LocalStorageUtil.getDocumentPath(task));
                filePaths.add(LocalStorageUtil.getDocumentPathTmpFilePath(task));
                if (task.getCancelable() != null) {
                    task.getCancelable().cancel();
                }
                downloadInfoList.remove(task);
                downloadInfoMap.remove(task.getArticleID());
            }
            LocalStorageUtil.deleteDoc360Files(filePaths);
            DownloadDocumentController controller = new DownloadDocumentController(userId);
            controller.delete(articleIdList);

            if (activityWeakReference != null && activityWeakReference.get() != null) {
                activityWeakReference.get().notifyListView();
            }

            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().checkIsDownloading();
            }

            //删除完一个离线数据 自动开始下载下一个
            if (shouldContinueDownload) {
                startAutoDownload();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 返回下载管理单例
     *
     * @return
     */
    public static DownloadDocumentManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner one stops two threads that both saw null from creating two managers.
        if (manager == null) {
            synchronized (DownloadDocumentManager.class) {
                if (manager == null) {
                    manager = new DownloadDocumentManager();
                }
            }
        }
        return manager;
    }

    public synchronized void onNetworkChanged(){
        try {
            // Starts the queue only on Wi-Fi, with no task active and a user signed in (ID present
            // and not "0"); leaving Wi-Fi does not stop a running download here.
            String strNetWorkState = NetworkManager.getActiveConnectionInfo();
            if (!strNetWorkState.equals("WIFI"))
                return;
            if (isDownloading())
                return;
            String curUserId = SettingHelper.getInstance().ReadItem("userid");
            if (TextUtils.isEmpty(curUserId)||curUserId.equals("0")){
                return;
            }
            startAutoDownload();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 离开页面前判断是否有正在下载的任务   如果有任务正在下载弹窗提示
     *
     * @param activity
     * @param task
     * @return
     */
    public boolean toBackground(ActivityBase activity, final Runnable task){
        boolean hasDownloadingTask = false;
        try {

            // Returns true after showing a confirm dialog when a task is active; task then runs
            // only if the user picks the left "exit" button. With nothing active it returns false
            // and shows nothing.
            hasDownloadingTask = isDownloading();
            if (hasDownloadingTask){
                ChoiceDialog dialog = new ChoiceDialog(activity, activity.IsNightMode);
                dialog.setTitle("操作提示");
                dialog.setContentText1("检测到你正在进行文档离线操作，退出将暂停离线，确定要退出吗");
                dialog.setLeftText("确定退出");
                dialog.setRightText("再看看");
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String inputText) {
                        if(task != null)
                            task.run();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String inputText) {
                        return false;
                    }
                });
                dialog.show();
            }
            return hasDownloadingTask;
        }catch (Exception e){
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return hasDownloadingTask;
    }

    public void checkAndStop(){
        try{
            // stopDownload(null) is called only when some task has status 1; each cancelled task
            // then becomes 2 through onCancelled, so auto start can resume it later.
            if (isDownloading())
                stopDownload(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
