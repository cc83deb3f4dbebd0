/*
 * Tracks how long an e-book stays open and where the reader is, storing both through the
 * recent-read and read-time controllers. Every database write and every change to the readTime
 * counter runs on one single-threaded executor, so the ticker thread, manual saves and destroy()
 * are serialized without locks. create() must come first: it inserts the rows and starts the
 * ticker, which adds 1000 ms each second. manualStoreProgress() saves the current state and may
 * split the record across midnight or after a long gap. destroy() closes the record, starts an
 * upload and shuts the executor down. Subclasses supply the progress value through getProgress().
 */
package com.obvetro.client.util;

import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.model.EBookReadTimeModel;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.KeyValueModel;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 记录阅读时长以及进度
 */
public abstract class RecordReadTimeUtil {

    private static final String TAG = "RecordReadTimeUtil";

    private EBookRecentReadController recentReadController;
    private EBookRecentReadModel recentReadModel;
    private EBookReadTimeController readTimeController;
    private EBookReadTimeModel readTimeModel;
    private ExecutorService executor;
    /**
     * Built in the constructor but started only at the end of create(); a Thread can be started
     * once.
     */
    private Thread thread;
    /**
     * Set by destroy() on the executor thread and read by the ticker loop, hence volatile.
     */
    private volatile boolean stop;
    /**
     * Milliseconds counted for the current read-time row. Only executor tasks change it, so the
     * non-atomic += never races; volatile lets other threads see the latest value.
     */
    private volatile long readTime;

    public RecordReadTimeUtil(EBookRecentReadModel recentReadModel) {

        String userID = SettingHelper.getInstance().ReadItem("userid");

        this.readTimeController = new EBookReadTimeController(userID);
        this.recentReadController = new EBookRecentReadController(userID);

        this.recentReadModel = recentReadModel;
        // Only execute() is used, so this acts as a single worker that runs tasks in the order
        // they were submitted.
        this.executor = Executors.newSingleThreadScheduledExecutor();

        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop sleeps first, so the first second is counted one second after
                    // start. It exits at the first check after stop is set.
                    while (!stop) {
                        Thread.sleep(1000);
                        doTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void create() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // After inserting, it reads the stored entry by product id and copies that
                    // entry's progress onto the model.
                    recentReadController.insert(recentReadModel);

                    EBookRecentReadModel data = recentReadController.getData(recentReadModel.getProductID());

                    if (data != null) {
                        recentReadModel.setReadProgress(data.getReadProgress());
                    }

                    // Only type 2 opens a read-time row. For other types readTimeModel stays null,
                    // and later saves update only the recent-read progress.
                    if (recentReadModel.getType() == 2) {

                        readTimeModel = new EBookReadTimeModel();

                        readTimeModel.setProductID(recentReadModel.getProductID());
                        readTimeModel.setStartReadTime(System.currentTimeMillis());
                        readTimeModel.setEndReadTime(System.currentTimeMillis());
                        readTimeModel.setReadProgress(recentReadModel.getReadProgress());
                        readTimeModel.setReadStatus(1);

                        // Keeps the id returned by insert so later updates address this row.
                        long id = readTimeController.insert(readTimeModel);
                        readTimeModel.setID(id);
                    }
                    // Starting the ticker inside this task means counting begins only after the
                    // rows exist. A second create() would throw from start() and land in the
                    // catch.
                    thread.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doTask() {
        try {
            // Posting the increment onto the executor keeps it ordered with saves. Once destroy()
            // has shut the executor down, execute rejects the task and this catch absorbs the
            // exception.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    readTime += 1000;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 手动保存进度
    public synchronized void manualStoreProgress() {

        // synchronized only guards the enqueueing; the work itself runs in order on the executor.
        // Must not be called after destroy(): the shut-down executor rejects the task and the
        // exception reaches the caller.
        MLog.i(TAG, "manualStoreProgress");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getProgress() is called on the executor thread, not on the caller's thread.
                    final double progress = getProgress();

                    if (readTimeModel != null) {

                        long currentTimeMillis = System.currentTimeMillis();
                        long endReadTime = readTimeModel.getEndReadTime();
                        // Milliseconds since this row was last saved. A negative value, as after
                        // the clock moves back, takes the gap branch below.
                        long reduce = currentTimeMillis - endReadTime;

                        if (reduce <= 600000 && reduce >= 0) { // 10分钟以内不需要重置 readTime
                            // 计算当前时间 与 endReadTime 所属时间是否为同一天

                            Calendar cNow = Calendar.getInstance();
                            cNow.setTimeInMillis(currentTimeMillis);
                            Calendar cEnd = Calendar.getInstance();
                            cEnd.setTimeInMillis(endReadTime);

                            // With at most ten minutes between the two times they fall on the same
                            // day or on adjacent days, and adjacent days always differ in day of
                            // month, so this comparison detects midnight.
                            if (cNow.get(Calendar.DAY_OF_MONTH) == cEnd.get(Calendar.DAY_OF_MONTH)) { // 同一天

                                readTimeModel.setEndReadTime(currentTimeMillis);
                                readTimeModel.setReadTime(readTime);
                                readTimeModel.setReadProgress(progress);

                                readTimeController.update(readTimeModel.getID(),
                                        new KeyValueModel("endReadTime", currentTimeMillis),
                                        new KeyValueModel("readTime", readTime),
                                        new KeyValueModel("readProgress", progress)
                                );

                            } else {
                                // The old row closes at 23:59:59 of its day. Its readTime becomes
                                // the time stored at its last save plus the span since that save;
                                // for example, a save at 23:55:00 adds 299,000 ms.
                                cEnd.set(Calendar.HOUR_OF_DAY, 23);
                                cEnd.set(Calendar.MINUTE, 59);
                                cEnd.set(Calendar.SECOND, 59);

                                // set() keeps the millisecond field from endReadTime, so endOfDay
                                // carries those milliseconds.
                                long endOfDay = cEnd.getTimeInMillis();

                                readTimeModel.setReadStatus(2);
                                readTimeModel.setEndReadTime(endOfDay);
                                readTimeModel.setReadTime(readTimeModel.getReadTime() + (endOfDay - endReadTime));

                                readTimeController.update(readTimeModel.getID(),
                                        new KeyValueModel("readStatus", 2),
                                        new KeyValueModel("endReadTime", readTimeModel.getEndReadTime()),
                                        new KeyValueModel("readTime", readTimeModel.getReadTime()),
                                        new KeyValueModel("readProgress", progress)
                                );

                                // 新创建一个 readTimeModel 并开始记录时间
                                cNow.set(Calendar.HOUR_OF_DAY, 0);
                                cNow.set(Calendar.MINUTE, 0);
                                cNow.set(Calendar.SECOND, 1);

                                // The new row counts the time after the old row's close. With the
                                // close at 23:59:59.000 and a save at 00:02:00.000, readTime
                                // becomes 121,000 ms.
                                readTime = currentTimeMillis - endOfDay;
                                MLog.i(TAG, "跨天：" + readTime);

                                readTimeModel = new EBookReadTimeModel();

                                readTimeModel.setProductID(recentReadModel.getProductID());
                                // The new row starts at 00:00:01 of the current day, keeping the
                                // current time's milliseconds.
                                readTimeModel.setStartReadTime(cNow.getTimeInMillis());
                                readTimeModel.setEndReadTime(currentTimeMillis);
                                readTimeModel.setReadProgress(progress);
                                readTimeModel.setReadStatus(1);

                                long id = readTimeController.insert(readTimeModel);
                                readTimeModel.setID(id);
                            }

                        } else { // 超过十分钟的不计算,重新计算一条
                            readTimeModel.setReadTime(2);

                            // Only the status is written, so the closed row keeps the readTime and
                            // endReadTime from its last save, and the gap is not counted.
                            readTimeController.update(readTimeModel.getID(),
                                    new KeyValueModel("readStatus", 2)
                            );

                            // The counter restarts at 0 for the new row, which begins now.
                            readTime = 0;

                            readTimeModel = new EBookReadTimeModel();
                            readTimeModel.setProductID(recentReadModel.getProductID());
                            readTimeModel.setStartReadTime(currentTimeMillis);
                            readTimeModel.setEndReadTime(currentTimeMillis);
                            readTimeModel.setReadProgress(progress);
                            readTimeModel.setReadStatus(1);

                            long id = readTimeController.insert(readTimeModel);
                            readTimeModel.setID(id);
                        }
                    }

                    // From this method, recent-read progress is saved whenever a recent-read
                    // model exists.
                    if (recentReadModel != null) {
                        recentReadController.update(recentReadModel.getProductID(),
                                new KeyValueModel("readProgress", progress)
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public void destroy() {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MLog.i(TAG, "destroy");
                    // Because stop is set on the executor, increments queued before this task
                    // still count. The ticker exits at its next check.
                    stop = true;

                    double progress = getProgress();

                    if (readTimeModel != null) {

                        // Closes the row with status 2, using the counter after all earlier queued
                        // increments.
                        readTimeController.update(readTimeModel.getID(), // id
                                new KeyValueModel("endReadTime", System.currentTimeMillis()),
                                new KeyValueModel("readTime", readTime)
                                , new KeyValueModel("readProgress", progress)
                                , new KeyValueModel("readStatus", 2)
                        );
                        // The upload starts only when a read-time row existed.
                        new UploadReadTimeUtil().startUpload();
                    }
                    if (recentReadModel != null) {
                        recentReadController.update(recentReadModel.getProductID(), // 产品ID
                                new KeyValueModel("readProgress", progress)
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown() lets queued tasks, including the one above, finish, and rejects any new
        // submission.
        executor.shutdown();

    }

    public abstract double getProgress();
}
