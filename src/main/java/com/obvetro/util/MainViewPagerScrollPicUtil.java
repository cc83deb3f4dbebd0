/*
 * Builds a two-column waterfall list of picture articles inside a pull-to-refresh scroll view,
 * loading pages from a local SQLite cache or from a server query and drawing each item as a card
 * in whichever column is currently shortest. Background threads fill image_ids and image_infos
 * through GetCacheData or siteParseJson, set refreshDataFinishCount, and then post a result code
 * to one of several Handlers. On the UI thread, those Handlers call AddItemToContainer, which
 * draws exactly that many items at the top or the bottom of the columns. MaxItemID and MinItemID
 * track the newest and oldest loaded ids so that later queries can page upward or downward. The
 * isloadingData and isRefreshingData flags keep loads from overlapping. The expected call order
 * is: constructor, assign mPullRefreshScrollView and mScrollView, InitHandler, initUtil, then
 * FirstLoadDataInit.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.Article;
import com.obvetro.client.Main;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.briletra.widget.FlowTag;
import com.briletra.widget.FlowView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all list state as instance fields shared between worker threads and the UI-thread
 * handlers, so each load path must clear its own busy flag when its handler runs.
 */
public class MainViewPagerScrollPicUtil {

    /**
     * Parent of the per-column LinearLayouts; FirstLoadDataInit empties it and adds one child per
     * column.
     */
    private LinearLayout waterfall_container;
    /**
     * One vertical LinearLayout per column; its list index is the column index returned by
     * GetMinValue.
     */
    private ArrayList<LinearLayout> waterfall_items;
    public String cid;
    private Display display;
    /**
     * Screen width divided by column_count; img_width is 40 px less, so a 1080 px wide screen
     * gives 540 and 500.
     */
    private int item_width;
    private int img_width;
    private String initloadURL;
    /**
     * Unit for the visibility window in Thandler, which keeps bitmaps only within four screen
     * heights above or below the screen.
     */
    private int screen_height;
    public JSONObject jsonObject;
    private TextView txt_loading;
    private TextView txt_refresh;
    private TextView txt_info;
    private PicListContentInfo picinfo;
    /**
     * RefreshData, ImageLoadShow and ReInitLayout index columns 0 and 1 directly, so a different
     * column count also needs those places changed.
     */
    private int column_count = 2;
    /**
     * When true, ImageLoadShow inserts each new card at a tracked position near the top of its
     * column instead of appending it.
     */
    private boolean isRefresh = false;
    /**
     * The olstatus of the first cached row; siteParseJson resets it to 0, and handlerImg skips the
     * automatic refresh when it is 1.
     */
    private int FirstDataOffLineStatus = 0;
    /**
     * The timer task posts its reload tick to Thandler only while this is true.
     */
    boolean IsRunTimerTask = true;
    /**
     * Counts cards drawn since the last top insert and feeds the row index, which is computed as
     * ceil(loaded_count / column_count).
     */
    private int loaded_count = 0;
    /**
     * Running counter used as each FlowView's id and its iviews key; it starts at 0, so the first
     * id is 1, matching the loops that walk iviews from 1.
     */
    private int img_count = 0;
    /**
     * Item id to parsed picture info; AddItemToContainer looks items up here by the ids in
     * image_ids.
     */
    private HashMap<String, PicListContentInfo> image_infos = new HashMap<String, PicListContentInfo>();
    /**
     * Display order of loaded ids: newer batches are inserted at positions 0..n-1 and older
     * batches are appended.
     */
    private List<String> image_ids = new ArrayList<String>();
    /**
     * Per column, maps each line index to the column's cumulative estimated height after that
     * card.
     */
    private HashMap<Integer, Integer>[] pin_mark = null;
    /**
     * Outcome of the last siteParseJson call: 1 means items were added, 0 means the reply held
     * nothing new, and -1 means the reply was empty, a failure marker or unparsable.
     */
    private int inflag = 0;
    private String downloadURL;
    public String uploadURL;
    /**
     * "-1" marks the id as unset; setMinMaxItemID then adopts the next value without comparing.
     */
    private String MaxItemID = "-1";// 上拉上的离页面顶部最近的文章ID
    public String MinItemID = "-1"; // 下拉上的离页面尾部最近的文章ID
    /**
     * Page size, sent as the dn query parameter and parsed by GetCacheData as the minimum row
     * count for a cache hit.
     */
    private String dnPage = "20";
    public String MobclickAgentPageNmae;

    private RelativeLayout layout_classlist;
    private JSONArray jsonArray;

    /**
     * siteParseJson reads the array under this key and takes batch ids from entries by itemdataID.
     */
    public String itemdataName;// 列表解析对应的JSONArray
    public String itemdataID; // 列表解析对应的唯一标识JSONArray
    public ScrollView mScrollView;
    String RefreshAuto;
    public String IsNightMode;
    private int artScrolledX;
    private int artScrolledY;

    /**
     * Next insert positions in columns 0 and 1 during a top insert; AddItemToContainer resets both
     * to 0 per batch, so the batch stays in order above the older cards.
     */
    public int ListItemNewAddIndex_0 = 0;
    public int ListItemNewAddIndex_1 = 0;

    /**
     * FlowView by id, scanned by Thandler to reload or recycle bitmaps, and by ReInitLayout and
     * ClosePage to recycle them.
     */
    private HashMap<Integer, FlowView> iviews;
    private int[] location;
    /**
     * Running estimated pixel height of each column; ImageLoadShow adds each card's estimate and
     * places the next card in the smallest column.
     */
    private int[] column_height;
    private Thread loadThread;
    /**
     * Set by siteParseJson or GetCacheData; AddItemToContainer draws exactly this many items from
     * the front or the end of image_ids.
     */
    private int refreshDataFinishCount = 0;// 刷新的数据量
    private int refreshDataCount = 0; // 需要刷新的数据量
    /**
     * Set while a first, retry, pull-down or older-page load runs; the handler for that load
     * clears it.
     */
    private boolean isloadingData = false;
    /**
     * Set only by RefreshData and cleared by handlerbtnref, so an automatic refresh and the other
     * loads exclude each other.
     */
    private boolean isRefreshingData = false;
    /**
     * When true, GetCacheData reads the whole cached range, AddImage clears soft references and
     * handlerImg restores the saved scroll offset instead of refreshing.
     */
    private boolean isArtIsReadRefresh = false;
    /**
     * chstatus, isread and olstatus are scratch copies of the status columns of the cache row
     * being read.
     */
    private int chstatus;
    private int isread;
    private int olstatus;

    public ArrayList<String> listArrayItemID = new ArrayList<String>(); // 用于列表页的索引，传递给文章页使用
    /**
     * Item id to article id (Aid); filled next to listArrayItemID and sent with it to the open
     * Article page.
     */
    public HashMap<String, String> listHashMapIDS = new HashMap<String, String>();
    private String cFrom = "";

    public String mainPicUtilName = null;
    /**
     * All six handlers use the no-argument Handler constructor, which binds them to the Looper of
     * the thread calling InitHandler, so that call must come from the UI thread.
     */
    private Handler Thandler = null;
    private Handler handlerImg = null;
    private Handler handlertop = null;
    private Handler handlerbot = null;
    private Handler handlerbtnref = null;
    private Handler handlerrefreshdata_tx;

    public PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Per column, the index of the last card added, starting at -1; bottomIndex mirrors it, and
     * RefreshData reads it to tell whether any card exists.
     */
    private int[] lineIndex;
    private int[] bottomIndex;
    private TimerTask timerTask = null;
    private Timer timer;
    Context context;
    private View view;

    /**
     * The context is cast to Main throughout this class, so the activity passed here must be a
     * Main; the view must contain the ids looked up in initUtil.
     */
    public MainViewPagerScrollPicUtil(Activity activ, View view) {
        if (cache == null)
            cache = SQLiteCacheStatic.GetSQLiteHelper(activ);

        context = activ;
        this.view = view;

    }

    /**
     * Calling this again replaces all handlers and cancels the previous timer before starting a
     * new one.
     */
    public void InitHandler() {
        // Worker threads send what 1 here so the pending new-item count reaches Main on the UI
        // thread.
        handlerrefreshdata_tx = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:

                            ((Main) context).SetRefreshDataNumberParam(cid, refreshDataCount);

                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };

        // On each timer tick, reloads bitmaps for FlowViews within four screen heights of the
        // screen and recycles the rest, limiting bitmap memory on long lists.
        Thandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {

                            // Keys come from img_count, so walking from 1 to the map size visits
                            // them in order; a missing key gives null and is skipped.
                            for (int i = 1; i <= iviews.size(); i++) {
                                location = new int[2];
                                FlowView fv = iviews.get(i);
                                if (fv != null) {
                                    fv.getLocationOnScreen(location);
                                    // On a 1920 px tall screen the window is -7680..7680; the
                                    // second test below is the exact complement, so each view
                                    // either reloads or recycles on every tick.
                                    if (location[1] <= screen_height * 4 && location[1] >= -(screen_height * 4)) {

                                        fv.Reload();
                                    }

                                    if (location[1] > screen_height * 4 || location[1] < -(screen_height * 4))
                                        fv.recycle();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        };

        // Receives the result of FirstLoadDataInit and of the retry link: what 1 means a cache hit
        // or a finished network read, and what 2 means offline or an exception.
        handlerImg = new Handler() {
            public void handleMessage(Message msg) {
                txt_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        try {
                            // A what 1 reply with nothing loaded (a failed parse still sends 1) is
                            // reported as a network problem and brings back the retry link.
                            if (image_ids.size() > 0) {
                                AddItemToContainer(false);
                            } else {
                                ((Main) context).ShowTiShi("请检查网络状态", 3000, true);
                                txt_refresh.setVisibility(View.VISIBLE);
                                txt_info.setVisibility(View.GONE);
                            }

                            isloadingData = false;
                            loadThread = null;

                            // After a normal first load an automatic top refresh follows unless
                            // the first cached row was offline status 1; a read-state reload
                            // instead restores the saved scroll offset.
                            if (!isArtIsReadRefresh) {
                                if (FirstDataOffLineStatus != 1)
                                    RefreshData(false);
                            } else {

                                // The saved offset is applied 1000 ms later through a new Handler
                                // on the UI thread.
                                final Runnable fs = new Runnable() {
                                    public void run() {
                                        mScrollView.scrollTo(artScrolledX, artScrolledY);
                                    }
                                };
                                Handler handler = new Handler();
                                handler.postDelayed(fs, 1000);

                            }
                            isArtIsReadRefresh = false;
                            ((Main) context).layout_rel_bottbar_menu.setVisibility(View.VISIBLE);

                            // With no refresh timer in Main, Main is asked to start one; otherwise
                            // the new-item count is fetched at once.
                            if (((Main) context).refreshTimer == null)
                                ((Main) context).SetRefreshTimer();
                            else
                                GetRefreshDataCount();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    // Failure: the retry link is shown and both the loading and read-state flags
                    // are cleared so another load can start.
                    case 2:
                        ((Main) context).ShowTiShi("网络连接失败,请稍后", 3000, true);
                        txt_refresh.setVisibility(View.VISIBLE);
                        txt_info.setVisibility(View.GONE);
                        isloadingData = false;
                        isArtIsReadRefresh = false;
                        loadThread = null;
                        break;
                    default:
                        txt_refresh.setVisibility(View.VISIBLE);
                        txt_info.setVisibility(View.GONE);
                        isloadingData = false;
                        isArtIsReadRefresh = false;
                        loadThread = null;
                        break;
                }
            }
        };

        // Receives the pull-down result from GetDataTask: what 1 means new items, 2 means nothing
        // new and 3 means failure.
        handlertop = new Handler() {
            public void handleMessage(Message msg) {
                txt_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:

                        // GetDataTask already set isRefresh, so these cards go above the existing
                        // ones.
                        AddItemToContainer(true);

                        isloadingData = false;
                        loadThread = null;

                        // After new items arrive, or after none were found, the pending count
                        // shown by Main is cleared by sending 0.
                        refreshDataCount = 0;
                        handlerrefreshdata_tx.sendEmptyMessage(1);
                        break;
                    case 2:

                        isloadingData = false;
                        loadThread = null;
                        refreshDataCount = 0;
                        handlerrefreshdata_tx.sendEmptyMessage(1);

                        break;
                    case 3:
                        ((Main) context).ShowTiShi("网络连接失败,请稍后", 3000, true);
                        // The retry link appears only when the list is still empty; an existing
                        // list stays as it is.
                        if (image_ids.size() == 0)
                            txt_refresh.setVisibility(View.VISIBLE);
                        isloadingData = false;
                        loadThread = null;
                        break;
                    default:

                        isloadingData = false;
                        loadThread = null;
                        break;
                }
            }
        };

        // Receives the older-page result from UPRefreshData: what 1 means network items, 4 means
        // cache items, 2 means nothing new and 3 means failure.
        handlerbot = new Handler() {
            public void handleMessage(Message msg) {
                txt_info.setText("上拉加载更多");
                // An open Article page gets what 3 before every outcome, and after a success it
                // also gets the updated id list (what 1) and the id-to-Aid map (what 2).
                Article currAart = (Article) Article.getCurrArticleInstance();
                if (currAart != null) {
                    currAart.handlerList.sendEmptyMessage(3);
                }
                switch (msg.what) {
                    case 1:
                        try {
                            isRefresh = false;


                            Message msgArt1 = new Message();
                            Message msgArt2 = new Message();
                            if (currAart != null) {
                                msgArt1.what = 1;
                                msgArt1.obj = listArrayItemID;
                                currAart.handlerList.sendMessage(msgArt1);

                                msgArt2.what = 2;
                                msgArt2.obj = listHashMapIDS;
                                currAart.handlerList.sendMessage(msgArt2);
                            }

                            // isRefresh is false here, so the new cards are appended to the bottom
                            // of the columns.
                            AddItemToContainer(false);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        isloadingData = false;
                        loadThread = null;
                        break;
                    case 2:

                        isloadingData = false;
                        loadThread = null;

                        break;
                    case 3:
                        ((Main) context).ShowTiShi("网络连接失败,请稍后", 3000, true);
                        isloadingData = false;
                        loadThread = null;
                        break;
                    // The cache-hit path does the same as what 1: it updates the Article page and
                    // appends the cards.
                    case 4:
                        try {
                            isRefresh = false;


                            Message msgArt1 = new Message();
                            Message msgArt2 = new Message();
                            if (currAart != null) {
                                msgArt1.what = 1;
                                msgArt1.obj = listArrayItemID;
                                currAart.handlerList.sendMessage(msgArt1);

                                msgArt2.what = 2;
                                msgArt2.obj = listHashMapIDS;
                                currAart.handlerList.sendMessage(msgArt2);
                            }

                            AddItemToContainer(false);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        isloadingData = false;
                        loadThread = null;
                        break;
                    default:
                        isloadingData = false;
                        loadThread = null;
                        break;
                }
            }
        };

        // Receives the RefreshData result: what 1 means new items, 2 means nothing new or an
        // exception, 3 means failure (or offline with no cards) and 4 means offline while cards
        // are shown.
        handlerbtnref = new Handler() {
            public void handleMessage(Message msg) {

                txt_loading.setVisibility(View.GONE);

                switch (msg.what) {
                    case 1:
                        // Setting isRefresh before drawing makes AddImage insert the batch at the
                        // top; the view then scrolls to the top so the new cards are visible.
                        isRefresh = true;
                        AddItemToContainer(true);

                        isRefreshingData = false;
                        loadThread = null;
                        refreshDataCount = 0;
                        handlerrefreshdata_tx.sendEmptyMessage(1);

                        artScrolledX = 0;
                        artScrolledY = 0;
                        mScrollView.scrollTo(artScrolledX, artScrolledY);
                        break;
                    case 2:
                        txt_loading.setVisibility(View.GONE);
                        isRefreshingData = false;
                        loadThread = null;

                        refreshDataCount = 0;
                        handlerrefreshdata_tx.sendEmptyMessage(1);

                        break;
                    case 3:

                        // The retry link appears only when nothing has been loaded.
                        if (image_ids.size() == 0)
                            txt_refresh.setVisibility(View.VISIBLE);

                        ((Main) context).ShowTiShi("网络连接失败,请稍后", 3000, true);
                        txt_loading.setVisibility(View.GONE);
                        txt_info.setVisibility(View.GONE);
                        isRefreshingData = false;
                        loadThread = null;
                        break;
                    case 4:
                        ((Main) context).ShowTiShi("网络连接失败,请稍后", 3000, true);
                        txt_loading.setVisibility(View.GONE);

                        isRefreshingData = false;
                        loadThread = null;
                        break;
                    default:

                        txt_loading.setVisibility(View.GONE);
                        isRefreshingData = false;
                        loadThread = null;
                        break;
                }
            }
        };

        // The old task and timer are cancelled before new ones are made, so repeated calls leave
        // only one tick running.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            public void run() {
                if (IsRunTimerTask) {
                    // TimerTask runs on the Timer's own thread, so it posts a message instead of
                    // touching views directly.
                    Message msg = new Message();
                    msg.what = 1;
                    Thandler.sendMessage(msg);
                }
            }
        };

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.purge();
        // The first tick comes after 6000 ms, then one every 2000 ms.
        timer.schedule(timerTask, 6000, 2000);

    }

    /**
     * Runs the pull-down refresh off the UI thread, sends its result code to handlertop and ends
     * the pull animation in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Message msg = new Message();

                if (((Main) context).GetConnection2()) {

                    // Newer pages are queried from MaxItemID with ot=0; UPRefreshData queries
                    // older pages from MinItemID with ot=1.
                    downloadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MaxItemID + "&dn=" + dnPage + "&ot=0&w="
                            + img_width;

                    // isdown true puts the parsed ids at the front of image_ids, where
                    // AddItemToContainer(true) reads them.
                    siteParseJson(((Main) context).GetDataString(downloadURL), true);

                    if (inflag == 1) {
                        isRefresh = true;
                        msg.what = 1;
                    } else if (inflag == 0) {
                        msg.what = 2;

                    } else {

                        msg.what = 3;
                    }
                } else {
                    msg.what = 3;
                }
                handlertop.sendMessage(msg);
                // The 500 ms sleep delays onPostExecute, and with it the end of the pull
                // animation, after the result has been posted.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // 调用 刷新完成
            mPullRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }

    }

    /**
     * Requires mPullRefreshScrollView and mScrollView to be assigned, since it attaches listeners
     * to both; it sizes the columns from the display and allocates the per-column bookkeeping.
     */
    public void initUtil() {

        try {

            // These keys tell siteParseJson which JSON array holds the items and which field is
            // each item's id.
            MobclickAgentPageNmae = "ArticlePic";
            itemdataName = "RCItem";
            itemdataID = "ID";

            layout_classlist = (RelativeLayout) view.findViewById(R.id.layout_classlist);
            txt_loading = (TextView) view.findViewById(R.id.txt_loading);
            txt_refresh = (TextView) view.findViewById(R.id.txt_refresh);
            txt_info = (TextView) view.findViewById(R.id.txt_info);
            txt_refresh.setVisibility(View.GONE);
            txt_info.setVisibility(View.GONE);

            waterfall_container = (LinearLayout) view.findViewById(R.id.waterfall_container);

            display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // Each column takes an equal share of the screen width; the image is drawn 40 px
            // narrower than its column.
            item_width = display.getWidth() / column_count;
            img_width = item_width - 40;

            screen_height = display.getHeight();

            column_height = new int[column_count];

            iviews = new HashMap<Integer, FlowView>();

            // Creating an array of a generic type is unchecked in Java; each slot gets its own map
            // in the loop below.
            pin_mark = new HashMap[column_count];
            lineIndex = new int[column_count];
            bottomIndex = new int[column_count];
            for (int i = 0; i < column_count; i++) {
                lineIndex[i] = -1;
                bottomIndex[i] = -1;
                pin_mark[i] = new HashMap<Integer, Integer>();
            }

            txt_refresh.setOnClickListener(new ClickListenr_txtrefresh());

            mPullRefreshScrollView.getView();
            // A pull while another load runs ends at once without a request; otherwise the busy
            // flag is set here and handlertop clears it.
            mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    if (isRefreshingData || isloadingData) {
                        mPullRefreshScrollView.onRefreshComplete();
                    } else {
                        isloadingData = true;
                        new GetDataTask().execute();
                    }
                }
            });

            // Touching the list hides Main's bottom bar; returning false lets the scroll views
            // still handle the touch and scroll.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    ((Main) context).ShowBottbar(false);
                    return false;
                }
            });
            mPullRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    ((Main) context).ShowBottbar(false);
                    return false;
                }
            });

            mPullRefreshScrollView.setOnScrollListener(new PullToRefreshScrollView.OnScrollListener() {
                @Override
                public void onTop() {

                }

                @Override
                public void onBottom() {
                    // 执行上划加载数据事件... ... ...

                    Log.i("setOnScrollListener", "setOnScrollListener2");
                    // Older pages are requested only once something is listed, because the
                    // older-page query is anchored at MinItemID.
                    if (image_ids.size() > 0) {
                        UPRefreshData();// 上拉刷新方法
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the columns and all loaded ids, then loads the first page on a worker thread from the
     * cache if it holds a full page, or else from the server; handlerImg draws the result.
     */
    public void FirstLoadDataInit()// 首次加载
    {
        if (!isloadingData) {
            isloadingData = true;
            waterfall_container.removeAllViews();

            // Forcing both ids to "-1" makes the first batch set them without comparing against
            // earlier values.
            setMinMaxItemID("-1", "-1", true);

            txt_loading.setVisibility(View.VISIBLE);

            waterfall_items = new ArrayList<LinearLayout>();
            for (int i = 0; i < column_count; i++) {
                LinearLayout itemLayout = new LinearLayout(context);
                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayout.setPadding(0, 0, 0, 0);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.setLayoutParams(itemParam);
                waterfall_items.add(itemLayout);

                waterfall_container.addView(itemLayout);
            }

            for (int i = 0; i < column_count; i++) {
                lineIndex[i] = -1;
                bottomIndex[i] = -1;
                pin_mark[i] = new HashMap<Integer, Integer>();
            }

            image_infos.clear();
            image_ids.clear();
            listArrayItemID.clear();
            listHashMapIDS.clear();
            txt_loading.setVisibility(View.VISIBLE);

            txt_refresh.setVisibility(View.GONE);

            loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg = new Message();
                    try {

                        // A cache hit needs at least dnPage rows at the current MaxItemID; a
                        // shorter result counts as a miss and goes to the network.
                        if (!GetCacheData(MaxItemID, dnPage, false)) {
                            if (((Main) context).GetConnection2()) {

                                initloadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MaxItemID + "&dn=" + dnPage
                                        + "&ot=0&w=" + img_width;

                                siteParseJson(((Main) context).GetDataString(initloadURL), true);
                                // what 1 is sent even when the parse fails; handlerImg then finds
                                // image_ids empty and shows the retry link.
                                msg.what = 1;
                            } else {
                                msg.what = 2;

                            }
                        } else {
                            msg.what = 1;
                        }

                    } catch (Exception ex) {
                        msg.what = 2;

                        ex.printStackTrace();
                        isloadingData = false;
                        // The return inside catch still runs finally, so handlerImg receives what
                        // 2.
                        return;
                    } finally {
                        handlerImg.sendMessage(msg);
                    }
                }
            });
            loadThread.start();

        }
    }

    /**
     * Draws the last batch: with isTop it takes the first refreshDataFinishCount ids, otherwise
     * the last ones; row index comes from loaded_count, e.g. the third card with two columns gets
     * ceil(3/2) = 2.
     */
    private void AddItemToContainer(boolean isTop) {

        try {
            if (image_ids != null) {
                int imagecount = image_ids.size();
                // Resets the top insert positions so each batch starts at position 0 in both
                // columns.
                ListItemNewAddIndex_0 = 0;
                ListItemNewAddIndex_1 = 0;
                if (isTop) {
                    loaded_count = 0;
                    for (int i = 0; i < refreshDataFinishCount; i++) {
                        loaded_count++;
                        img_count++;
                        PicListContentInfo pic = image_infos.get(image_ids.get(i));
                        AddImage(pic.getImagePath(), pic.getTit(), pic.getAid(), pic.getId(), pic.getWidth(), pic.getHeight(), pic.getOLstatus(), pic.getCHstatus(),
                                pic.getIsread(), (int) Math.ceil((double) loaded_count / column_count), img_count, false);
                    }
                } else {
                    // With 40 ids and a batch of 20, the appended cards are those at indexes 20 to
                    // 39.
                    int index = imagecount - refreshDataFinishCount;

                    for (int i = index; i < imagecount; i++) {
                        loaded_count++;
                        img_count++;
                        PicListContentInfo pic = image_infos.get(image_ids.get(i));
                        // The very first appended card is drawn with isFirst true, which clears
                        // the FlowView's soft references.
                        if (loaded_count == 1)
                            AddImage(pic.getImagePath(), pic.getTit(), pic.getAid(), pic.getId(), pic.getWidth(), pic.getHeight(), pic.getOLstatus(),
                                    pic.getCHstatus(), pic.getIsread(), (int) Math.ceil((double) loaded_count / column_count), loaded_count, true);
                        else
                            AddImage(pic.getImagePath(), pic.getTit(), pic.getAid(), pic.getId(), pic.getWidth(), pic.getHeight(), pic.getOLstatus(),
                                    pic.getCHstatus(), pic.getIsread(), (int) Math.ceil((double) loaded_count / column_count), img_count, false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a FlowView and its FlowTag from one item's fields; a non-numeric width or height
     * makes parseInt throw, and the catch drops that card.
     */
    private void AddImage(String filename, String tit, String aid, String itemid, String w, String h, int olstatus, int chstatus, int isread, int rowIndex, int id,
                          boolean isFirst) {
        try {

            FlowView item = new FlowView(context);
            if (isFirst || isArtIsReadRefresh)
                item.ClearsoftReference();
            item.setMinimumHeight(100);
            item.setRowIndex(rowIndex);
            item.setId(id);
            item.setTit(((Main) context).comm.unescape(tit));
            item.setAid(aid);
            item.setItemID(itemid);

            FlowTag param = new FlowTag();
            param.setFlowId(id);
            // Two paths are set for the same file name, one in the local image cache and one in
            // the offline image cache.
            param.setSavePath(((Main) context).comm.getPath(filename, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_IMAGE));
            param.setOfflinePath(((Main) context).comm.getPath(filename, CacheUtility.CACHETYPE_OFFLINE, CacheUtility.CACHE_IMAGE));
            param.setFileName(filename);
            param.setItemWidth(img_width);
            param.setRealityWidth(Integer.parseInt(w));
            param.setRealityHeight(Integer.parseInt(h));
            param.setOLstatus(olstatus);
            param.setCHstatus(chstatus);
            param.setIsread(isread);

            item.setFlowTag(param);

            ImageLoad(item);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes the view to the column width while keeping the image's aspect ratio, then draws the
     * card at once; a 400x600 image at width 500 gives 500*600/400 = 750 px.
     */
    public void ImageLoad(FlowView F) {
        try {

            FlowTag flowTag = F.getFlowTag();
            if (flowTag != null) {
                int width, height, layoutHeight;
                width = flowTag.getRealityWidth();
                height = flowTag.getRealityHeight();
                ViewGroup.LayoutParams lp = F.getLayoutParams();
                layoutHeight = flowTag.getItemWidth() * height / width;

                // Layout params already on the view are kept; new ones are made only when none
                // exist.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(flowTag.getItemWidth(), layoutHeight);
                }

                F.setLayoutParams(lp);
                F.setImageDrawable(null);

                // The image's real width and height travel as arg1 and arg2; ImageLoadShow is
                // called directly, not through a handler.
                Message msg = new Message();
                msg.arg1 = width;
                msg.arg2 = height;
                msg.obj = F;

                ImageLoadShow(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the FlowView in a card with a hidden 16 dp icon and a title, colors it by read state
     * and night mode, estimates its height and adds it to the shortest column.
     */
    private void ImageLoadShow(Message msg) {

        try {
            SettingHelper sh = new SettingHelper(context);
            // A missing night-mode setting or "0" means day colors; any other value means night
            // colors.
            IsNightMode = sh.ReadItem("IsNightMode");

            txt_loading.setVisibility(View.GONE);

            FlowView v = (FlowView) msg.obj;
            String tit = v.getTit();

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParam.setMargins(10, 0, 10, 10);
            linearLayout.setLayoutParams(linearParam);

            RelativeLayout itemLayout = new RelativeLayout(context);
            itemLayout.setPadding(10, 10, 10, 10);

            RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            itemLayout.setLayoutParams(itemParam);

            ImageView imageView = new ImageView(context);

            TextView txt = new TextView(context);

            RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 16));

            // The title is 24 px narrower than the image; the same width is used below as the
            // per-line limit for the height estimate.
            RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(img_width - 24, ViewGroup.LayoutParams.WRAP_CONTENT);

            imgParam.setMargins(0, 6, 0, 0);
            imgParam.addRule(RelativeLayout.BELOW, v.getId());

            // The icon and title view ids come from the item id and Aid; non-numeric values throw,
            // and the card is not added.
            imageView.setId(Integer.parseInt(v.getItemID()));
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            imageView.setLayoutParams(imgParam);

            imgParam.addRule(RelativeLayout.RIGHT_OF, txt.getId());

            txtParam.setMargins(0, 0, 0, 0);
            txtParam.addRule(RelativeLayout.BELOW, v.getId());
            txtParam.addRule(RelativeLayout.RIGHT_OF, imageView.getId());

            txt.setId(Integer.parseInt(v.getAid()));
            txt.setTextSize(16);
            txt.setText(tit);
            txt.setPadding(0, 0, 0, 0);
            txt.setLayoutParams(txtParam);

            if (v.getFlowTag().getIsread() == 1) {
                if (IsNightMode != null && !IsNightMode.equals("0"))
                    txt.setTextColor(context.getResources().getColor(R.color.list_item_bg_isread_tit_pic_1));
                else
                    txt.setTextColor(context.getResources().getColor(R.color.list_item_bg_isread_tit_0));
            } else
                txt.setTextColor(context.getResources().getColor(R.color.bg_pictxtcolor));

            if (IsNightMode != null && !IsNightMode.equals("0"))
                itemLayout.setBackgroundColor(Color.parseColor("#3a3c41"));
            else
                itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            // Rough title width: 10 px for each ASCII letter or digit and 20 px for any other
            // character, so "Hi 好" gives 10+10+20+20 = 60.
            int zw = 0;
            for (int i = 0; i < tit.length(); i++) {
                if ((tit.charAt(i) >= '0' && tit.charAt(i) <= '9') || (tit.charAt(i) >= 'a' && tit.charAt(i) <= 'z') || (tit.charAt(i) >= 'A' && tit.charAt(i) <= 'Z')) {
                    zw = zw + 10;
                } else {
                    zw = zw + 20;
                }
            }

            int arg1 = msg.arg1;
            // Estimate is image height plus 20 px per title line, up to three lines, plus 30 px
            // padding; e.g. 750 px image and a 600 px title with img_width 500 (one-line limit
            // 476) gives 750+40+30 = 820.
            int h = v.getFlowTag().getItemWidth() * msg.arg2 / arg1;
            if (zw <= img_width - 24) {
                h = h + 20;
            } else if (zw <= (img_width - 24) * 2) {
                h = h + 20 + 20;
            } else {
                h = h + 20 + 20 + 20;
            }

            h = h + 10 + 10 + 10;

            v.getFlowTag().getFileName();

            // 设置每列item高
            int columnIndex = GetMinValue(column_height);
            v.setColumnIndex(columnIndex);
            column_height[columnIndex] = column_height[columnIndex] + h;

            // The first view registered under an id is kept.
            if (iviews.get(v.getId()) == null)
                iviews.put(v.getId(), v);

            itemLayout.addView(v);
            itemLayout.addView(imageView);
            itemLayout.addView(txt);

            linearLayout.addView(itemLayout);
            itemLayout.setClickable(true);
            itemLayout.setOnClickListener(new ClickListenr_Llayout(v.getAid(), v.getItemID()));

            // During a top insert each column has its own insert position, so a batch that
            // alternates columns keeps its order above the older cards.
            if (isRefresh) {
                if (columnIndex == 0) {
                    waterfall_items.get(columnIndex).addView(linearLayout, ListItemNewAddIndex_0);
                    ListItemNewAddIndex_0 = ListItemNewAddIndex_0 + 1;
                } else {
                    waterfall_items.get(columnIndex).addView(linearLayout, ListItemNewAddIndex_1);
                    ListItemNewAddIndex_1 = ListItemNewAddIndex_1 + 1;
                }

            } else
                waterfall_items.get(columnIndex).addView(linearLayout, waterfall_items.get(columnIndex).getChildCount());

            // Advances this column's line index, records the column height after the card and
            // mirrors the index into bottomIndex.
            lineIndex[columnIndex] = lineIndex[columnIndex] + 1;
            pin_mark[columnIndex].put(lineIndex[columnIndex], column_height[columnIndex]);
            bottomIndex[columnIndex] = lineIndex[columnIndex];

            txt_loading.setVisibility(View.GONE);
            txt_info.setVisibility(View.VISIBLE);

            v.LoadImageShow(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the index of the smallest value; ties go to the lowest index, so {300, 300} gives 0
     * and an empty array also gives 0.
     */
    private int GetMinValue(int[] array) {
        int m = 0;
        int length = array.length;
        for (int i = 0; i < length; ++i) {
            m = array[i] < array[m] ? i : m;
        }
        return m;
    }

    /**
     * Loads the page older than MinItemID, from the cache when it holds a full page and otherwise
     * from the server, and reports to handlerbot.
     */
    public void UPRefreshData() {

        try {
            if (!isRefreshingData && !isloadingData) {
                isloadingData = true;
                txt_refresh.setVisibility(View.GONE);
                txt_info.setText("正在加载中，请稍后...");

                loadThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        Message msg = new Message();
                        uploadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MinItemID + "&dn=" + dnPage + "&ot=1"
                                + "&w=" + img_width;

                        if (cache != null) {
                            // A cache hit returns what 4, which handlerbot handles like a network
                            // page.
                            if (GetCacheData(MinItemID, dnPage, false))
                                msg.what = 4;
                            else {
                                if (((Main) context).GetConnection2()) {
                                    uploadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MinItemID + "&dn="
                                            + dnPage + "&ot=1" + "&w=" + img_width;
                                    // isdown false appends the ids, so AddItemToContainer(false)
                                    // draws them from the end of image_ids.
                                    siteParseJson(((Main) context).GetDataString(uploadURL), false);

                                    if (inflag == 1) {
                                        msg.what = 1;
                                    } else if (inflag == 0) {
                                        msg.what = 2;

                                    } else {
                                        msg.what = 3;
                                    }
                                } else {
                                    msg.what = 3;
                                }
                            }

                        } else {

                            if (((Main) context).GetConnection2()) {
                                uploadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MinItemID + "&dn=" + dnPage
                                        + "&ot=1" + "&w=" + img_width;
                                siteParseJson(((Main) context).GetDataString(uploadURL), false);

                                if (inflag == 1) {
                                    msg.what = 1;
                                } else if (inflag == 0) {
                                    msg.what = 2;

                                } else {
                                    msg.what = 3;
                                }
                            } else {
                                msg.what = 3;
                            }
                        }
                        handlerbot.sendMessage(msg);
                    }

                });

                loadThread.start();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 设置MinItemID、MaxItemID
     * @param newMaxItemID
     * @param newMinItemID
     * @param IsForce true：强制赋值 false：判断大小后赋值
     */
    private void setMinMaxItemID(String newMaxItemID, String newMinItemID, Boolean IsForce) {
        // In the non-forced branch, ids compare as integers: MinItemID "120" with a new "95"
        // becomes "95", and a non-numeric id throws to the caller.
        if (IsForce) {
            MinItemID = newMinItemID;
            MaxItemID = newMaxItemID;
        } else {
            if (MinItemID.equals("-1"))
                MinItemID = newMinItemID;
            else {
                if (Integer.parseInt(newMinItemID) < Integer.parseInt(MinItemID))
                    MinItemID = newMinItemID;
            }
            if (MaxItemID.equals("-1"))
                MaxItemID = newMaxItemID;
            else {
                if (Integer.parseInt(newMaxItemID) > Integer.parseInt(MaxItemID))
                    MaxItemID = newMaxItemID;
            }
        }
    }

    /**
     * Parses one server reply into image_infos and image_ids and sets inflag; "-1000", null or
     * empty replies give -1, and any parse failure, including an empty array, also gives -1.
     */
    private void siteParseJson(String jsonData, boolean isdown) {
        try {

            if (!jsonData.equals("-1000")) {
                if (jsonData == null || jsonData.equals("")) {
                    inflag = -1;
                } else {
                    JSONObject jsonObj = new JSONObject(jsonData);
                    jsonArray = jsonObj.getJSONArray(itemdataName);

                    // The first entry's id is taken as the batch maximum and the last entry's as
                    // the minimum.
                    String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
                    String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);

                    int endIndex = 0;
                    // E.g. a reply of one item whose id equals MaxItemID gives endIndex 0, so
                    // inflag becomes 0 and nothing is stored.
                    if (minid.equals(MaxItemID))// 如果走完了，该区间的数据只剩下一条了，我们把最后一条舍弃，免得重复
                    {
                        endIndex = jsonArray.length() - 1;
                    } else {
                        endIndex = jsonArray.length();
                    }

                    if (endIndex > 0) {
                        // A network batch resets the cached offline status, so handlerImg's skip
                        // check no longer applies.
                        FirstDataOffLineStatus = 0;
                        inflag = 1;
                        refreshDataFinishCount = endIndex;

                        setMinMaxItemID(maxid, minid, false);

                        for (int i = 0; i < endIndex; i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String path = jsonObject.getString("ImagePath");

                            String tit = jsonObject.getString("Tit");
                            String aid = jsonObject.getString("Aid");
                            String id = jsonObject.getString("ID");
                            String imgW = jsonObject.getString("ImageWidth");
                            String imgH = jsonObject.getString("ImageHeight");

                            picinfo = new PicListContentInfo(path, tit, aid, id, imgW, imgH, 0, 0, 0);

                            image_infos.put(id, picinfo);

                            if (isdown) {
                                // Newer items go in at position i, so the batch keeps the server's
                                // order ahead of older items; listArrayItemID and the id map skip
                                // ids already present, but image_ids does not.
                                image_ids.add(i, id);
                                if (listArrayItemID != null) {
                                    if (!listArrayItemID.contains(id))
                                        listArrayItemID.add(i, id);
                                }
                                if (listHashMapIDS != null) {
                                    if (!listHashMapIDS.containsKey(id))
                                        listHashMapIDS.put(id, aid);
                                }

                            } else {
                                image_ids.add(id);
                                if (listArrayItemID != null) {
                                    if (!listArrayItemID.contains(id))
                                        listArrayItemID.add(id);
                                }
                                if (listHashMapIDS != null) {
                                    if (!listHashMapIDS.containsKey(id))
                                        listHashMapIDS.put(id, aid);
                                }

                            }
                        }

                        // The raw reply is saved under the table name "Cachegl3_" plus cid, the
                        // same name GetCacheData reads.
                        cache.SaveReadroomList(jsonData, cid, isdown, "Cachegl3_" + cid);

                    } else {
                        inflag = 0;
                    }
                }
            } else {
                inflag = -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            inflag = -1;
        }

    }

    /**
     * Reads a page from the cache into the same stores siteParseJson fills; cursor column 0 is the
     * id, 1 the item JSON, then isread, olstatus and chstatus.
     */
    private boolean GetCacheData(String itemID, String topnum, boolean isdown) {
        Cursor cur = null;
        try {
            // A read-state reload reads everything between MaxItemID and the cache's smallest id
            // instead of one page.
            if (isArtIsReadRefresh) {
                MinItemID = Integer.toString(cache.GetListDataMinItemID("Cachegl3_" + cid));
                cur = cache.GetIsReadReadroomList(MaxItemID, MinItemID, cid, "Cachegl3_" + cid);
            } else {
                cur = cache.GetReadroomList(itemID, topnum, cid, "Cachegl3_" + cid);
            }
            String path, tit, aid, id, imgW, imgH;

            int pagecount = Integer.parseInt(topnum);
            // Fewer than topnum rows counts as a miss, so callers go to the network instead of
            // drawing a short cache page.
            if (cur != null && cur.getCount() >= pagecount) {

                refreshDataFinishCount = cur.getCount();

                String cnt;
                int index = 0;
                String maxID = "0";
                String minID = "0";
                isCacheData = true;
                while (cur.moveToNext()) {
                    cnt = cur.getString(1);
                    isread = cur.getInt(2);
                    olstatus = cur.getInt(3);
                    chstatus = cur.getInt(4);
                    // 生成jsonobjetc对象才能访问数据
                    JSONObject jsonObject = new JSONObject(cnt);

                    path = jsonObject.getString("ImagePath");

                    tit = jsonObject.getString("Tit");
                    aid = jsonObject.getString("Aid");
                    id = jsonObject.getString("ID");
                    imgW = jsonObject.getString("ImageWidth");
                    imgH = jsonObject.getString("ImageHeight");

                    picinfo = new PicListContentInfo(path, tit, aid, id, imgW, imgH, olstatus, chstatus, isread);

                    image_infos.put(id, picinfo);
                    if (isdown) {
                        image_ids.add(index, id);
                        if (listArrayItemID != null) {
                            if (!listArrayItemID.contains(id))
                                listArrayItemID.add(index, id);
                        }
                        if (listHashMapIDS != null) {
                            if (!listHashMapIDS.containsKey(id))
                                listHashMapIDS.put(id, aid);
                        }
                    } else {
                        image_ids.add(id);
                        if (listArrayItemID != null) {
                            if (!listArrayItemID.contains(id))
                                listArrayItemID.add(id);
                        }
                        if (listHashMapIDS != null) {
                            if (!listHashMapIDS.containsKey(id))
                                listHashMapIDS.put(id, aid);
                        }
                    }

                    index = index + 1;
                    // The first row supplies the maximum id and the offline status; the last row
                    // supplies the minimum id.
                    if (index == 1) {
                        maxID = cur.getString(0);
                        FirstDataOffLineStatus = olstatus;
                    }
                    if (index == cur.getCount())
                        minID = cur.getString(0);
                }
                setMinMaxItemID(maxID, minID, false);
            } else {
                isCacheData = false;
            }

        } catch (Exception ex) {
            isCacheData = false;
        } finally {
            // The cursor is closed in every case, including when parsing a row throws.
            if (cur != null) {
                cur.close();
            }
        }
        return isCacheData;
    }

    /**
     * Resets per-column indexes and height markers and empties the id and info stores; it leaves
     * views, flags and MaxItemID/MinItemID as they are.
     */
    private void ClearData() {
        try {
            lineIndex = new int[column_count];
            bottomIndex = new int[column_count];
            for (int i = 0; i < column_count; i++) {
                lineIndex[i] = -1;
                bottomIndex[i] = -1;
                if (pin_mark != null) {
                    if (pin_mark[i] != null) {
                        pin_mark[i].clear();
                    }
                }
            }
            if (image_ids != null)
                image_ids.clear();

            if (image_infos != null)
                image_infos.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isCacheData;

    SQLiteCacheStatic cache = null;

    /**
     * Fetches newer items at the top; with the RefreshAuto setting "0", calls with isrefrest false
     * do nothing, while a missing setting counts as "1".
     */
    public void RefreshData(boolean isrefrest) {
        SettingHelper sh = new SettingHelper(context);
        RefreshAuto = sh.ReadItem("RefreshAuto");
        if (RefreshAuto == null)
            RefreshAuto = "1";
        if (!("0".equals(RefreshAuto) && !isrefrest)) {

            if (isRefreshingData || isloadingData)
                return;
            isRefreshingData = true;

            // The thread runs only when no other load thread is recorded; handlerbtnref clears
            // loadThread and isRefreshingData.
            if (loadThread == null) {

                txt_loading.setVisibility(View.GONE);
                txt_refresh.setVisibility(View.GONE);

                loadThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        Message msg = new Message();

                        try {
                            if (((Main) context).GetConnection2()) {

                                txt_refresh.setVisibility(View.GONE);

                                downloadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MaxItemID + "&dn="
                                        + dnPage + "&ot=0" + "&w=" + img_width;

                                siteParseJson(((Main) context).GetDataString(downloadURL), true);

                                if (inflag == 1) {
                                    msg.what = 1;
                                } else if (inflag == 0) {
                                    msg.what = 2;

                                } else {
                                    msg.what = 3;
                                }
                            } else {
                                // Offline, what 3 is sent when neither column has a card and what
                                // 4 when cards are already shown.
                                if (bottomIndex[0] == -1 && bottomIndex[1] == -1)
                                    msg.what = 3;
                                else
                                    msg.what = 4;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // An exception is reported as what 2, the same code as "nothing new".
                            msg.what = 2;
                        } finally {

                            handlerbtnref.sendMessage(msg);
                        }

                    }

                });

                loadThread.start();
            }
        }
    }

    /**
     * Asks the server how many newer items exist after MaxItemID and hands the count to Main; a
     * zero, empty or failed reply keeps the previous count.
     */
    public void GetRefreshDataCount() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int refreshDataCountTemp = 0;
                try {
                    if (((Main) context).GetConnection2()) {
                        refreshdataCountUR = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3nn&cid=" + cid + "&id=" + MaxItemID + "&dn=" + dnPage + "&ot=0" + "&w="
                                + img_width;
                        String data = ((Main) context).GetDataString(refreshdataCountUR);
                        if (data == null || data.equals("") || data.equals("-1000"))
                            refreshDataCountTemp = 0;
                        else {
                            JSONObject jsonObj = new JSONObject(data);

                            // E.g. {"NewArtNum":"5"} sets refreshDataCount to 5.
                            refreshDataCountTemp = Integer.parseInt(jsonObj.getString("NewArtNum"));
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (refreshDataCountTemp > 0)
                        refreshDataCount = refreshDataCountTemp;
                    handlerrefreshdata_tx.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    public String refreshdataCountUR;

    /**
     * Handles the retry link: clears loaded ids and reloads the first page from the cache or the
     * network; handlerImg draws the result.
     */
    class ClickListenr_txtrefresh implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isRefreshingData || isloadingData)
                return;
            isloadingData = true;
            if (loadThread == null) {
                image_infos.clear();
                image_ids.clear();
                txt_loading.setVisibility(View.VISIBLE);
                txt_refresh.setVisibility(View.GONE);
                isloadingData = true;
                loadThread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Message msg = new Message();

                            if (!GetCacheData(MaxItemID, dnPage, false)) {
                                if (((Main) context).GetConnection2()) {

                                    downloadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&cFrom=" + cFrom + "&id=" + MaxItemID + "&dn="
                                            + dnPage + "&ot=0" + "&w=" + img_width;

                                    // isdown false appends the ids, which
                                    // AddItemToContainer(false) then reads from the end of
                                    // image_ids.
                                    siteParseJson(((Main) context).GetDataString(downloadURL), false);
                                    msg.what = 1;
                                } else {
                                    msg.what = 2;

                                }
                            } else {
                                msg.what = 1;

                            }
                            handlerImg.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // On an exception no message is sent, so only the busy flag is reset
                            // here.
                            isloadingData = false;
                        }
                    }
                });
                loadThread.start();
            }
        }
    }

    /**
     * Opens the Article page for one card with its Aid, item id, cid and cFrom, or shows the
     * low-memory dialog when CacheUtility reports too little memory.
     */
    class ClickListenr_Llayout implements View.OnClickListener {
        String aid;
        String itemid;

        public ClickListenr_Llayout(String aid, String itemid) {
            this.aid = aid;
            this.itemid = itemid;

        }

        @Override
        public void onClick(View v) {
            try {
                if (CacheUtility.hasEnoughMemory()) {
                    Intent itent = new Intent();
                    itent.putExtra("artID", aid);
                    itent.putExtra("art", "class");
                    itent.putExtra("itemid", itemid);
                    itent.putExtra("cid", cid);
                    itent.putExtra("cFrom", cFrom);
                    itent.setClass(context, Article.class);
                    context.startActivity(itent);
                } else {
                    CacheUtility.AlertDialogResidual();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reapplies day or night colors to the background and every existing card; it relies on the
     * order ImageLoadShow uses: each column child holds a RelativeLayout whose children are
     * FlowView, icon and title.
     */
    public void changIsNightMode() {
        try {
            SettingHelper sh = new SettingHelper(context);
            IsNightMode = sh.ReadItem("IsNightMode");
            // A missing night-mode setting throws here; the catch then leaves all colors
            // unchanged.
            if (IsNightMode.equals("0")) {
                if (layout_classlist != null)
                    layout_classlist.setBackgroundColor(Color.parseColor("#F5F5F5"));
                mScrollView.setBackgroundColor(Color.parseColor("#F5F5F5"));

            } else {
                if (layout_classlist != null)
                    layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
                mScrollView.setBackgroundColor(Color.parseColor("#2B2C30"));
            }
            if (waterfall_items != null && waterfall_items.size() > 0) {
                for (int i = 0; i < waterfall_items.size(); i++) {
                    LinearLayout linearLayout = (LinearLayout) waterfall_items.get(i);
                    if (linearLayout != null && linearLayout.getChildCount() > 0) {
                        for (int j = 0; j < linearLayout.getChildCount(); j++) {
                            LinearLayout chileLayout = (LinearLayout) linearLayout.getChildAt(j);
                            if (chileLayout != null) {
                                Log.i("chileLayout.getChildCount()", "" + chileLayout.getChildCount());
                                if (chileLayout.getChildCount() > 0) {
                                    RelativeLayout itemLayout = (RelativeLayout) chileLayout.getChildAt(0);
                                    if (IsNightMode.equals("0"))
                                        itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                    else
                                        itemLayout.setBackgroundColor(Color.parseColor("#3A3C41"));

                                    FlowView v = (FlowView) itemLayout.getChildAt(0);
                                    ImageView childAt = (ImageView) itemLayout.getChildAt(1);
                                    TextView txt = (TextView) itemLayout.getChildAt(2);
                                    // Title colors follow the same read-state and night-mode
                                    // choice as ImageLoadShow.
                                    if (v.getFlowTag().getIsread() == 1) {
                                        if (IsNightMode != null && !IsNightMode.equals("0"))
                                            txt.setTextColor(context.getResources().getColor(R.color.list_item_bg_isread_tit_pic_1));
                                        else
                                            txt.setTextColor(context.getResources().getColor(R.color.list_item_bg_isread_tit_0));
                                    } else
                                        txt.setTextColor(context.getResources().getColor(R.color.bg_pictxtcolor));

                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes widths from the display, recycles and forgets every FlowView, resets counters and
     * column heights, and then reloads; FirstLoadDataInit does nothing while isloadingData is set.
     */
    public void ReInitLayout() {
        try {

            item_width = display.getWidth() / column_count;
            img_width = item_width - 40;

            screen_height = display.getHeight();

            if (iviews != null) {
                for (int i = 1; i <= iviews.size(); i++) {
                    location = new int[2];
                    FlowView fv = iviews.get(i);
                    if (fv != null) {
                        fv.getLocationOnScreen(location);
                        fv.recycle();
                    }
                }
                iviews.clear();
            }
            img_count = 0;
            loaded_count = 0;

            if (column_height != null) {
                // Only columns 0 and 1 are reset, matching the two-column layout.
                column_height[0] = 0;
                column_height[1] = 0;
            }

            FirstLoadDataInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the reload timer, clears loaded data and id lists, recycles every FlowView bitmap and
     * drops the root view's drawing cache.
     */
    public void ClosePage() {
        try {
            // The timer is cancelled first, so no tick asks Thandler to reload views that are
            // about to be recycled.
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            ClearData();
            if (listArrayItemID != null)
                listArrayItemID.clear();
            if (listHashMapIDS != null)
                listHashMapIDS.clear();

            if (iviews != null) {
                for (int i = 1; i <= iviews.size(); i++) {
                    location = new int[2];
                    FlowView fv = iviews.get(i);
                    if (fv != null) {

                        fv.recycle();

                    }
                }
                iviews.clear();
            }

            if (view != null)
                view.destroyDrawingCache();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
