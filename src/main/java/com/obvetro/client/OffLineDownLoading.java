/*
 * Shows the progress of offline channel downloads and lets the user stop or restart them. The
 * channel lists live as comma-wrapped id strings in the shared store `sh`, and the download counts
 * come from static getters on Doc360ServiceOffLineDownLoad. A daemon Timer polls once a second.
 * Each tick starts a worker thread that compares the stored strings with the cached copies and
 * rebuilds `listItemTempe` when they differ. The worker then posts to `handlerChangDownLoading`,
 * which copies the rows into the adapter's `listItem` on the UI thread. The flags
 * `IsListUpdateing`, `TaskIsStart` and `deleteStart`, together with `taskThread`, let only one
 * refresh run at a time and keep row clicks out while it does.
 */
package com.obvetro.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.Doc360ServiceOffLineDownLoad;
import com.obvetro.util.OffLineDownLoadingAdapter;
import com.obvetro.util.OffLineDownLoadingContentInfo;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OffLineDownLoading extends ActivityBase {
    /**
     * Points at the instance that is live, so other screens can reach it through getCurrInstance;
     * it is set in onCreate and cleared in ClosePage and onDestroy, and it is null when no
     * instance is showing.
     */
    static OffLineDownLoading currOffLineDownLoading = null;

    public static OffLineDownLoading getCurrInstance() {
        return currOffLineDownLoading;
    }

    private RelativeLayout layout_classlist;// 整体框
    private RelativeLayout layout_rel_head, layout_rel_head_shadow, relativelist;
    private Button btn_hide, btn_set;
    private ImageButton btn_cancel;
    private TextView txt_offline, txt_cancel;
    private ImageView img_arrowhead;
    private RelativeLayout relat_lead;
    private ListView cornerListView = null;
    /**
     * Cached copies of the comma-wrapped id lists read from `sh`; the timer worker compares them
     * with fresh reads to decide whether the list needs rebuilding.
     */
    private String offLineStr = "";
    private String offlinefinishedCid = "";
    private String offlineDowningCid = "";
    private String offLineDelete = "";
    /**
     * Scroll position of the list: `scrolledX` holds the first visible row index and `scrolledY`
     * that row's top offset in pixels, and both are restored after a list rebuild.
     */
    public int scrolledX = 0;
    public int scrolledY = 0;
    /**
     * When any of these flags is set, the timer tick starts no worker; row clicks are ignored
     * while `IsListUpdateing` or `deleteStart` is set.
     */
    private boolean deleteStart = false;
    private boolean TaskIsStart = false;
    private boolean IsListUpdateing = false;
    /**
     * Delay in milliseconds after each UI update before `IsListUpdateing` is cleared, so the next
     * tick cannot start a worker during that window.
     */
    private int inIsListUpdateingTime = 100;
    /**
     * Float counts let the progress ratio be computed without integer division; both are reloaded
     * from the download service before each use.
     */
    private float currTaskDownloadedCount = 0;
    private float currTaskAllCount = 20;
    private Object itemContent;
    private String[] offLineStrArr = null;

    private RelativeLayout relativeLayoutProgress;// 进度条层
    private ImageView imagebg_progress;
    private ImageButton imagebtn_progress;
    /**
     * Full pixel width of the progress track, set by SetProgressWidth; the filled bar is a
     * fraction of it.
     */
    private int progressW = 0;

    /**
     * Name of the channel being downloaded, used in the status label; it stays empty until
     * setListDataTemp finds a row with status "2".
     */
    private String currDownloadClassName = "";
    private TimerTask updateProgressTask = null;

    /**
     * Sets up the screen, wires the handlers and ends by calling StartDownLoading; any exception
     * during setup is printed and the remaining setup is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Registered before super.onCreate so that getCurrInstance already returns this screen
            // while the rest of the setup runs.
            currOffLineDownLoading = this;
            // 设置页面的唯一标识(用于跟踪页面)
            MobclickAgentPageNmae = "OffLineDownLoading";

            super.onCreate(savedInstanceState);
            comm = new CommClass(this);
            comm.SetHashMapClassData();
            // The SQLite helper is shared through the base class and is created only when no
            // earlier screen has already set it.
            if (cache == null) {
                cache = SQLiteCacheStatic.GetSQLiteHelper(this);
            }
            // A null or "0" night-mode value picks the day layout and "1" picks the `_1` layout;
            // handlerChangeIsNightMode later repaints the views in code when the mode changes.
            if (IsNightMode == null || IsNightMode.equals("0")) {
                setContentView(R.layout.offlinedownloading);
            } else if (IsNightMode.equals("1")) {
                setContentView(R.layout.offlinedownloading_1);
            }

            DisplayMetrics dm2 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm2);

            layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
            layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
            layout_rel_head_shadow = (RelativeLayout) findViewById(R.id.layout_rel_head_shadow);
            relativelist = (RelativeLayout) findViewById(R.id.relativelist);
            btn_hide = (Button) findViewById(R.id.btn_hide);
            btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
            txt_cancel = (TextView) findViewById(R.id.txt_cancel);
            txt_offline = (TextView) findViewById(R.id.txt_offline);
            img_arrowhead = (ImageView) findViewById(R.id.img_arrowhead);
            relat_lead = (RelativeLayout) findViewById(R.id.relat_lead);
            // The guide panel and the progress block start hidden; StartDownLoading shows the
            // guide and the handlers show the progress.
            relat_lead.setVisibility(View.GONE);

            imagebg_progress = (ImageView) findViewById(R.id.imagebg_progress);
            imagebtn_progress = (ImageButton) findViewById(R.id.imagebtn_progress);

            relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
            relativeLayoutProgress.setVisibility(View.GONE);

            btn_set = (Button) findViewById(R.id.btn_set);
            // 设置进度条宽度
            SetProgressWidth();

            // Builds the first status label from the service counts. While downloaded is below
            // total it shows the next item's number, so 5 of 20 reads "(6/20)", and once they are
            // equal it reads "(20/20)". This same rule is repeated in every handler.
            currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
            currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
            if (currTaskDownloadedCount != currTaskAllCount) {
                txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) (currTaskDownloadedCount + 1) + "/" + (int) currTaskAllCount
                        + ")");
            } else {
                txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) currTaskDownloadedCount + "/" + (int) currTaskAllCount + ")");
            }

            cornerListView = (ListView) findViewById(R.id.list_downloading);
            // `listItem` backs the adapter and is touched only on the UI thread; `listItemTempe`
            // is filled by setListDataTemp on background threads and then copied over.
            listItem = new ArrayList<Object>();
            listItemTempe = new ArrayList<Object>();
            // The adapter is created here but attached to the ListView only in handler case 1,
            // once it has rows.
            listItemAdapter = new OffLineDownLoadingAdapter(this, listItem, cornerListView);

            // 滚动事件
            cornerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // The ListView interface requires this method; this screen needs only the
                // state-change callback.
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

                // Records where the user has scrolled so that handler case 2 and
                // handlerChangDownLoading case 2 can restore the same row after `listItem` is
                // replaced.
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    try {

                        // The row index is recorded only when scrolling settles, while the pixel
                        // offset of the first child is recorded on every state change and is 0
                        // when the list has no children.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            scrolledX = cornerListView.getFirstVisiblePosition();
                        }

                        // 记录第一个可见列表项的y
                        if (listItemAdapter != null) {
                            View v = cornerListView.getChildAt(0);
                            scrolledY = (v == null) ? 0 : v.getTop();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Clicks are dropped while a refresh or a delete is in progress, because
                        // the row views may be about to be rebound.
                        if (!IsListUpdateing && !deleteStart) {

                            // Re-reads the downloading id so that the "all" value written by the
                            // download side is seen at click time.
                            offlineDowningCid = sh.ReadItem("offlineDowningCid");

                            // Reads the id, name and status from the row's views. The article list
                            // opens only when the status is "1" or the downloading id is "all",
                            // and the cache holds at least one article for that id; otherwise the
                            // click returns without effect.
                            TextView txtViewCid = (TextView) view.findViewById(R.id.offline_cid);
                            TextView txtViewCname = (TextView) view.findViewById(R.id.offlinedown_cn);
                            TextView txtViewStatus = (TextView) view.findViewById(R.id.offlinedown_status);

                            // 等待下载或者正在下载--不可点击
                            if (!(txtViewStatus.getText().toString().equals("1") || (offlineDowningCid != null && offlineDowningCid.equals("all")))
                                    || cache.GetOfflineClassArtNum(txtViewCid.getText().toString()) < 1) {
                                return;
                            }
                            // Passes the id, the display name and a source tag so that
                            // OfflineArticleList knows it was opened from this screen.
                            Intent itent = new Intent();
                            itent.putExtra("cid", txtViewCid.getText());
                            itent.putExtra("classname", txtViewCname.getText());
                            itent.putExtra("cFrom", "offlinedownloading");
                            itent.setClass(OffLineDownLoading.this, OfflineArticleList.class);
                            startActivity(itent);
                        }
                    } catch (Exception e) {
                        // On failure it clears the delete flag and, after the usual delay, the
                        // update flag, so later clicks and timer ticks are not blocked.
                        deleteStart = false;

                        // 更新ui
                        e.printStackTrace();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    }

                }
            });

            // 进入离线下载设置
            btn_set.setOnClickListener(new Button.OnClickListener() {
                // Opens the offline-download settings screen; this screen stays on the back stack.
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);

                    Intent intent = new Intent();
                    intent.setClass(OffLineDownLoading.this, OffLineManagerSet.class);
                    startActivity(intent);

                }
            });

            // 返回离线页
            btn_hide.setOnClickListener(new Button.OnClickListener() {
                // The header hide button leaves through the same path as the back key.
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ClosePage();
                }
            });

            // 离线处理按钮
            btn_cancel.setOnClickListener(new Button.OnClickListener() {
                // Toggles between stopping and starting, based on the stored
                // "isOffLineDownLoading" value: "true" means a download is running, and any other
                // value, including null, starts one.
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    try {
                        // The stop path cancels the timer first so that no worker can rebuild the
                        // list while the service is stopping.
                        String isIng = sh.ReadItem("isOffLineDownLoading");
                        if (isIng != null && isIng.equals("true")) {
                            // 停止下载
                            CloseTask();
                            Doc360ServiceOffLineDownLoad.GetService().StopAllDownload(OffLineDownLoading.this);
                            // Reloads the id lists after the stop so that the finished-state pass
                            // in handlerChangDownLoading case 1 sees the lists as they were when
                            // downloading stopped.
                            offLineStr = sh.ReadItem("offLineStr");
                            offLineStrArr = offLineStr.split(",");
                            offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
                            offlineDowningCid = sh.ReadItem("offlineDowningCid");
                            offLineDelete = sh.ReadItem("offLineDelete");
                            sh.WriteItem("offLineDelete", offLineDelete);

                            // 检查正在下载的频道
                            if (!(offlineDowningCid == null || offlineDowningCid.equals("") || offlineDowningCid.equals("all"))) {
                                // Cache.CheckOfflineClassList is called only for a single
                                // downloading id; an empty value or "all" skips it.
                                cache.CheckOfflineClassList(offlineDowningCid);
                            }

                            // Sets the update flag before posting case 1, so row clicks are
                            // ignored until that handler clears the flag after its delay.
                            new Thread(new Runnable() {
                                public void run() {
                                    IsListUpdateing = true;
                                    handlerChangDownLoading.sendEmptyMessage(1);
                                }
                            }).start();
                        } else {
                            // The start path goes through handlerStartDownLoading so that the
                            // network check and the service call run on the UI thread.
                            handlerStartDownLoading.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Runs once at creation; handlerStartDownLoading calls it again after each restart to
            // build a new timer and reload the list.
            StartDownLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new timer task. With an empty channel list it stops the service and shows the
     * guide. Otherwise it shows the list and fills `listItemTempe` on a background thread, then
     * posts handler case 1, which attaches the adapter and schedules the timer.
     */
    private void StartDownLoading() {
        try {

            // The task is created here but scheduled only in handler case 1, after the first list
            // load.
            CreateTimerTask();
            offLineStr = sh.ReadItem("offLineStr");
            if (offLineStr == null || offLineStr.equals("")) {
                // With nothing chosen for offline use, any running download is stopped, and a null
                // service is skipped.
                if (Doc360ServiceOffLineDownLoad.GetService() != null) {
                    Doc360ServiceOffLineDownLoad.GetService().StopAllDownload(this);
                }
                relativeLayoutProgress.setVisibility(View.GONE);
                cornerListView.setVisibility(View.GONE);
                relat_lead.setVisibility(View.VISIBLE);
                img_arrowhead.setImageResource(R.drawable.scroll_arrowhead);
            } else {
                btn_cancel.setVisibility(View.VISIBLE);
                cornerListView.setVisibility(View.VISIBLE);
                relat_lead.setVisibility(View.GONE);
                img_arrowhead.setImageBitmap(null);
                // Raised before the loader thread starts and cleared by handler case 1 after its
                // delay, which keeps clicks out during the first load.
                IsListUpdateing = true;

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            setListDataTemp();
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 设置进度条
    private void updateImagebtnProgress(int w) {
        // Gives the filled bar the same 40dp height, 13dp top margin and position as the track set
        // in SetProgressWidth, so the two overlap and only the width `w` differs.
        try {
            RelativeLayout.LayoutParams proParam = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(this, 40));
            proParam.setMargins(0, DensityUtil.dip2px(this, 13), 0, 0);
            proParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            proParam.addRule(RelativeLayout.BELOW, R.id.txt_offline);
            imagebtn_progress.setLayoutParams(proParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a night-mode change made elsewhere: it always calls setScreenBrightness, then acts
     * only when the stored "IsNightMode" differs from the cached value.
     */
    public Handler handlerChangeIsNightMode = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try

            {
                switch (msg.what) {
                    case 1:
                        setScreenBrightness();
                        String IsNightModeTemp = sh.ReadItem("IsNightMode");
                        // Each row item carries its own mode so that the adapter can choose its
                        // colours; the adapter is notified after all rows are updated.
                        if (!IsNightMode.equals(IsNightModeTemp)) {
                            IsNightMode = IsNightModeTemp;
                            // 更新换背景更新listitem
                            for (int i = 0; i < listItem.size(); i++) {
                                OffLineDownLoadingContentInfo offline = (OffLineDownLoadingContentInfo) listItem.get(i);
                                offline.setIsNightMode(IsNightMode);
                            }
                            // 更新adpter
                            listItemAdapter.notifyDataSetChanged();

                            // "0" repaints the views with the day colours and any other value with
                            // the night colours, matching the two layouts chosen in onCreate.
                            if (IsNightMode.equals("0")) {

                                layout_classlist.setBackgroundColor(Color.parseColor("#ffffff"));
                                layout_rel_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
                                layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
                                relativelist.setBackgroundColor(Color.parseColor("#ffffff"));
                                txt_offline.setTextColor(Color.parseColor("#000000"));
                                cornerListView.setBackgroundColor(Color.parseColor("#ffffff"));
                                cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
                                cornerListView.setDividerHeight(DensityUtil.dip2px(mcontext, 1));

                            } else {

                                layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
                                layout_rel_head.setBackgroundColor(Color.parseColor("#2B2C30"));
                                layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
                                relativelist.setBackgroundColor(Color.parseColor("#2B2C30"));
                                txt_offline.setTextColor(Color.parseColor("#666666"));
                                cornerListView.setBackgroundColor(Color.parseColor("#2B2C30"));
                                cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider_1)));
                                cornerListView.setDividerHeight(DensityUtil.dip2px(mcontext, 1));

                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a download on message 1 if the network check passes; otherwise it shows a notice for
     * 3000 ms and leaves the state as it is.
     */
    public Handler handlerStartDownLoading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {

                        if (GetConnection2()) {
                            // Switches the toggle button to its stop state before the service
                            // starts.
                            txt_cancel.setText("停止下载");

                            btn_cancel.setBackgroundResource(R.drawable.btn_pause);

                            // 调用服务，并启动下载
                            int w = 0;
                            // Reads the stored image width: a missing or empty value becomes 200,
                            // and a stored 1000 is passed as 1001. A non-numeric value throws, and
                            // the catch stops the start.
                            String iW = sh.ReadItem("WidthArtImage");
                            if (iW != null && !iW.equals("")) {
                                w = Integer.parseInt(iW);
                            }
                            if (w == 1000) {
                                w = 1001;
                            }
                            if (w == 0) {
                                w = 200;
                            }

                            // With no service instance the start is skipped, and the timer and
                            // list are not rebuilt.
                            Doc360ServiceOffLineDownLoad doc360Service = Doc360ServiceOffLineDownLoad.GetService();
                            if (doc360Service != null) {
                                doc360Service.StartDownload(OffLineDownLoading.this, w);
                                // Restarts the polling timer and reloads the rows for the new
                                // download run.
                                StartDownLoading();
                            }

                        } else {
                            ShowTiShi("网络连接异常", 3000, false, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Applies the result of a timer tick or a stop on the UI thread. Message 1 shows the finished
     * state, message 2 swaps in the rebuilt rows and message 3 updates only the progress. Every
     * branch, including the failure paths, resets `TaskIsStart` and `taskThread` and clears
     * `IsListUpdateing` after the delay, so the next tick can run.
     */
    public Handler handlerChangDownLoading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {

                        // Stops polling so that no later tick overwrites the finished state.
                        CloseTask();
                        txt_offline.setText("下载完成");
                        txt_cancel.setText("开启下载");
                        btn_cancel.setBackgroundResource(R.drawable.btn_play);
                        // Treats the run as complete and fills the bar to the full track width.
                        currTaskDownloadedCount = currTaskAllCount;
                        updateImagebtnProgress(progressW);

                        // Marks each row by membership in the finished list, wrapped in commas.
                        // With a finished list of ",12,34," the id "3" is checked as ",3," and is
                        // not matched, so it gets "-1" while "12" gets "1".
                        offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
                        if (offlinefinishedCid == null) {
                            offlinefinishedCid = "";
                        }

                        for (int i = 0; i < listItem.size(); i++) {
                            OffLineDownLoadingContentInfo conteninfo = (OffLineDownLoadingContentInfo) listItem.get(i);
                            if (offlinefinishedCid.indexOf("," + conteninfo.getCid() + ",") != -1) {
                                conteninfo.setDownloadingstatus("1");
                            } else {
                                conteninfo.setDownloadingstatus("-1");
                            }
                            conteninfo.setCurrdownloadnum(currTaskDownloadedCount);
                            conteninfo.setAlldownloadnum(currTaskAllCount);
                        }
                        listItemAdapter.notifyDataSetChanged();
                        TaskIsStart = false;
                        taskThread = null;
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            // Clears the update flag only after the delay, so a tick that fires
                            // right after the adapter refresh does not start a new worker.
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TaskIsStart = false;
                        taskThread = null;
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    }
                    break;
                // The stored lists changed, so the worker has already rebuilt `listItemTempe`, and
                // this branch copies it into the adapter list.
                case 2:
                    try {

                        currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
                        currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
                        // Bar width is downloaded / total * track width; for example 5 / 20 with a
                        // 1000 px track gives 250 px.
                        int w = (int) (currTaskDownloadedCount / currTaskAllCount * progressW);
                        updateImagebtnProgress(w);

                        if (currTaskDownloadedCount != currTaskAllCount) {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) (currTaskDownloadedCount + 1) + "/"
                                    + (int) currTaskAllCount + ")");
                        } else {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) currTaskDownloadedCount + "/" + (int) currTaskAllCount
                                    + ")");
                        }

                        // The list is copied element by element into the adapter's own list, so
                        // the adapter keeps its reference while the worker may later clear and
                        // refill the temp list.
                        listItem.clear();
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }

                        listItemAdapter.notifyDataSetChanged();
                        // Releases the worker slot so the next tick can start another worker.
                        TaskIsStart = false;
                        taskThread = null;
                        // Restores the row and pixel offset recorded by the scroll listener,
                        // because replacing the rows resets the scroll position.
                        cornerListView.setSelectionFromTop(scrolledX, scrolledY);
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TaskIsStart = false;
                        taskThread = null;
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    }
                    break;
                // Nothing in the stored lists changed, so only the counts, the bar and the label
                // are refreshed, and the adapter rebinds the existing rows.
                case 3:
                    try {

                        currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
                        currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
                        int w = (int) (currTaskDownloadedCount / currTaskAllCount * progressW);
                        updateImagebtnProgress(w);
                        if (currTaskDownloadedCount != currTaskAllCount) {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) (currTaskDownloadedCount + 1) + "/"
                                    + (int) currTaskAllCount + ")");
                        } else {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) currTaskDownloadedCount + "/" + (int) currTaskAllCount
                                    + ")");
                        }

                        listItemAdapter.notifyDataSetChanged();
                        TaskIsStart = false;
                        taskThread = null;
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TaskIsStart = false;
                        taskThread = null;
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    }
                    break;
            }
        }
    };

    /**
     * Handles list loads started outside the timer. Message 1 is the first load and schedules
     * polling; message 2 reloads the rows and clears `deleteStart`. Any message ends by showing
     * the progress block.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    try {
                        // Unlike the message-2 path of handlerChangDownLoading, the label is set
                        // before the bar width is computed; both use the same fresh counts.
                        currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
                        currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();

                        if (currTaskDownloadedCount != currTaskAllCount) {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) (currTaskDownloadedCount + 1) + "/"
                                    + (int) currTaskAllCount + ")");
                        } else {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) currTaskDownloadedCount + "/" + (int) currTaskAllCount
                                    + ")");
                        }

                        int w = (int) (currTaskDownloadedCount / currTaskAllCount * progressW);
                        updateImagebtnProgress(w);

                        // Copies the rows built on the loader thread into the adapter list.
                        listItem.clear();
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }

                        // The adapter is attached only when it has rows and is not already
                        // attached, so a second message 1 does not reset the list.
                        if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                            if (cornerListView.getAdapter() == null) {
                                cornerListView.setAdapter(listItemAdapter);
                            }
                        }

                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);

                        // Starts polling 500 ms after the first load and then every 1000 ms with
                        // the task created in StartDownLoading.
                        t_UpdateUI.schedule(updateProgressTask, 500, 1000);// 每隔1秒更新一次

                    } catch (Exception e) {
                        e.printStackTrace();
                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    }
                    break;
                // Reloads the rows and restores the scroll position; clearing `deleteStart` here
                // lets timer ticks and row clicks resume.
                case 2:
                    try {
                        currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
                        currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();

                        if (currTaskDownloadedCount != currTaskAllCount) {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) (currTaskDownloadedCount + 1) + "/"
                                    + (int) currTaskAllCount + ")");
                        } else {
                            txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int) currTaskDownloadedCount + "/" + (int) currTaskAllCount
                                    + ")");
                        }

                        int w = (int) (currTaskDownloadedCount / currTaskAllCount * progressW);
                        updateImagebtnProgress(w);

                        listItem.clear();
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }
                        // 更新ui
                        listItemAdapter.notifyDataSetChanged();
                        deleteStart = false;
                        cornerListView.setSelectionFromTop(scrolledX, scrolledY);

                        // 更新ui
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    } catch (Exception e) {
                        deleteStart = false;
                        // 更新ui
                        e.printStackTrace();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IsListUpdateing = false;
                            }
                        }, inIsListUpdateingTime);
                    }
                    break;
            }
            // Runs after the switch for any message, so the progress block stays hidden until the
            // first load is done.
            relativeLayoutProgress.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Rebuilds `listItemTempe` from the stored id lists, giving each channel a status string and
     * counts. It runs on background threads and does not touch `listItem`, so the UI thread must
     * copy the result before the adapter sees it.
     */
    public void setListDataTemp() {

        try {

            // Cleared first so that ids removed from the stored list disappear from the rebuilt
            // rows.
            listItemTempe.clear();
            // Every row gets the current total, so each bar in the adapter is scaled against the
            // same task size.
            currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();

            offLineStr = sh.ReadItem("offLineStr");
            // Splitting ",12,34," yields "", "12" and "34", because the trailing empty entry is
            // dropped and the leading one is kept; the blank check below skips the empty entry.
            offLineStrArr = offLineStr.split(",");
            offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
            offlineDowningCid = sh.ReadItem("offlineDowningCid");
            offLineDelete = sh.ReadItem("offLineDelete");

            if (offLineStr == null) {
                offLineStr = "";
            }
            if (offlinefinishedCid == null) {
                offlinefinishedCid = "";
            }
            if (offlineDowningCid == null) {
                offlineDowningCid = "";
            }
            if (offLineDelete == null) {
                offLineDelete = "";
            }

            if (offLineStrArr != null && offLineStrArr.length > 0) {

                for (int i = 0; i < offLineStrArr.length; i++) {

                    // Ignores empty and whitespace-only entries that come from the surrounding
                    // commas or from doubled commas.
                    if (offLineStrArr[i] != null && !offLineStrArr[i].toString().trim().equals("")) {
                        String cid = offLineStrArr[i];
                        String cn = comm.getCN(cid);
                        String downloadingstatus;

                        // A row is "2" (downloading) only when the downloading value is exactly
                        // this one id wrapped in commas and the id is not in the delete list; the
                        // row also supplies the name shown in the status label.
                        if (offlineDowningCid.equals("," + cid + ",") && offLineDelete.indexOf("," + cid + ",") == -1) {
                            // 正在下载
                            currDownloadClassName = cn;
                            downloadingstatus = "2";
                            itemContent = new OffLineDownLoadingContentInfo(cid, cn, 0, currTaskAllCount, downloadingstatus, IsNightMode);
                        } else if (offlinefinishedCid.indexOf("," + cid + ",") != -1) {
                            // 下载完成
                            downloadingstatus = "1";
                            // A finished row starts with downloaded equal to total, so its bar is
                            // full.
                            itemContent = new OffLineDownLoadingContentInfo(cid, cn, currTaskAllCount, currTaskAllCount, downloadingstatus, IsNightMode);
                        } else if (offLineDelete.indexOf("," + cid + ",") != -1) {
                            // 被删除了需要，取消下载
                            downloadingstatus = "-1";
                            // A row in the delete list gets "-1" and zero progress, unless the
                            // downloading or finished checks above matched first.
                            itemContent = new OffLineDownLoadingContentInfo(cid, cn, 0, currTaskAllCount, downloadingstatus, IsNightMode);
                        } else if (offLineDelete.indexOf("," + cid + ",") != -1) {
                            downloadingstatus = "-2";
                            itemContent = new OffLineDownLoadingContentInfo(cid, cn, 0, currTaskAllCount, downloadingstatus, IsNightMode);
                        } else {
                            // 未开始
                            downloadingstatus = "0";
                            // Ids in no list get "0" and zero progress.
                            itemContent = new OffLineDownLoadingContentInfo(cid, cn, 0, currTaskAllCount, downloadingstatus, IsNightMode);
                        }
                        // Adds one row per id in `offLineStr` order, so the screen keeps the
                        // stored channel order.
                        listItemTempe.add(itemContent);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier timer and task with new ones so that a single polling task exists; the
     * task is only defined here and handler case 1 schedules it.
     */
    private void CreateTimerTask() {

        if (t_UpdateUI != null) {
            t_UpdateUI.cancel();
            t_UpdateUI = null;
        }
        // A daemon timer does not keep the process alive once the screen is gone.
        t_UpdateUI = new Timer(true);
        t_UpdateUI.purge();

        if (updateProgressTask != null) {
            updateProgressTask.cancel();
            updateProgressTask = null;
        }

        updateProgressTask = new TimerTask() {
            @Override
            public void run() {

                // The tick starts a worker only when no refresh, worker or delete is active;
                // otherwise it returns and tries again after a second.
                if (!IsListUpdateing && !TaskIsStart && taskThread == null && !deleteStart) {
                    // Both flags are raised on the timer thread before the worker starts, so the
                    // next tick sees them set.
                    TaskIsStart = true;
                    IsListUpdateing = true;

                    taskThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Reads fresh copies of the three lists so they can be compared
                                // with the cached values from the last rebuild.
                                String offLineStrTemp = sh.ReadItem("offLineStr");
                                String offlinefinishedCidTemp = sh.ReadItem("offlinefinishedCid");
                                if (offlinefinishedCidTemp == null) {
                                    offlinefinishedCidTemp = "";
                                }
                                String offlineDowningCidTemp = sh.ReadItem("offlineDowningCid");

                                // If all three lists are unchanged and the download is not in the
                                // "all" state, only the progress needs refreshing, so message 3 is
                                // sent.
                                if (offLineStrTemp.equals(offLineStr) && offlinefinishedCidTemp.equals(offlinefinishedCid)
                                        && offlineDowningCidTemp.equals(offlineDowningCid) && !offlineDowningCidTemp.equals("all")) {

                                    handlerChangDownLoading.sendEmptyMessage(3);

                                } else if (offlineDowningCid.equals("all")) {
                                    // The "all" downloading value sends message 1, the finished
                                    // state, which also cancels the timer.
                                    handlerChangDownLoading.sendEmptyMessage(1);
                                } else {
                                    // Any other change rebuilds the temp rows on this worker
                                    // thread before message 2 copies them on the UI thread.
                                    setListDataTemp();
                                    handlerChangDownLoading.sendEmptyMessage(2);
                                }
                            } catch (Exception e) {
                                // On failure it resets all three gates at once, so the next tick
                                // can try again.
                                e.printStackTrace();
                                TaskIsStart = false;
                                taskThread = null;
                                IsListUpdateing = false;
                            }
                        }
                    }, "UpdateDownloadingUI");
                    taskThread.start();

                }

            }
        };
    }

    /**
     * Polling timer, replaced by CreateTimerTask and set to null by CloseTask.
     */
    private Timer t_UpdateUI;
    /**
     * The worker started by the current tick; it is non-null while a refresh is running and is
     * reset by the handlers.
     */
    private Thread taskThread;

    // 关闭定时器
    public void CloseTask() {
        // Cancels the timer and its task and sets both to null; calling this twice does nothing
        // more the second time.
        if (t_UpdateUI != null) {
            t_UpdateUI.cancel();
            t_UpdateUI = null;
        }
        if (updateProgressTask != null) {
            updateProgressTask.cancel();
            updateProgressTask = null;
        }
    }

    /**
     * Stops polling before the activity is destroyed, so no tick posts to this screen after it is
     * gone.
     */
    @Override
    protected void onDestroy() {
        CloseTask();
        // Clears the static reference only if it still points here, so a newer instance that
        // registered itself is kept.
        if (currOffLineDownLoading == this) {
            currOffLineDownLoading = null;
        }
        super.onDestroy();
    }

    /**
     * Adapter-backed rows, changed only on the UI thread.
     */
    private List<Object> listItem;// 下载列表
    /**
     * Staging rows filled by setListDataTemp on background threads.
     */
    public ArrayList<Object> listItemTempe;
    private OffLineDownLoadingAdapter listItemAdapter = null;

    /**
     * Leaves the screen: it stops polling, saves the channel list, unregisters receivers,
     * finishes, and then asks OfflineClassList to refresh if that screen is live.
     */
    private void ClosePage() {
        try {
            // 关闭定时器
            CloseTask();
            // Writes back the cached channel list so that the stored value matches what this
            // screen last read.
            sh.WriteItem("offLineStr", offLineStr);
            currOffLineDownLoading = null;

            // 清除当前注册广播
            unRegisterReciver();

            finish();
            // OfflineClassList is refreshed after finish, so its list reflects any changes made on
            // this screen.
            OfflineClassList curr = OfflineClassList.getCurrInstance();
            if (curr != null) {
                curr.RefreshListData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key closes the page through ClosePage; every key returns false, and no other key is
     * handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ClosePage();
                break;
        }

        return false;
    }

    // 设置下载进度条宽度
    private void SetProgressWidth() {
        // Track width is the display width minus 80dp; for example 1080 px minus 80dp at 3x
        // density (240 px) gives 840 px.
        progressW = getWindowManager().getDefaultDisplay().getWidth();
        progressW -= DensityUtil.dip2px(this, 80);
        // The track uses the same size and position rules as the filled bar in
        // updateImagebtnProgress.
        RelativeLayout.LayoutParams probgParam = new RelativeLayout.LayoutParams(progressW, DensityUtil.dip2px(this, 40));
        probgParam.setMargins(0, DensityUtil.dip2px(this, 13), 0, 0);
        probgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        probgParam.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        imagebg_progress.setLayoutParams(probgParam);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            super.onConfigurationChanged(newConfig);
            // Recomputes the track for the new screen width, then rescales the filled bar from the
            // last stored counts. With both counts at 0, float division gives NaN, which the int
            // cast turns into 0.
            SetProgressWidth();
            int w = (int) (currTaskDownloadedCount / currTaskAllCount * progressW);
            updateImagebtnProgress(w);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
