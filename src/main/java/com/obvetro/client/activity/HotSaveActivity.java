/*
 * Shows a single-column list of articles for one fixed class (700), with a retry page for an empty
 * list and a loading overlay. onCreate must build the views first, then set the request parameters
 * and register with EventBus, then bind the adapter and start the first refresh. Each fetch runs
 * on MyApplication's thread pool, stages its rows in listItemTempe and posts a message code to a
 * main-looper Handler, which merges the rows into listItem, clears isLoadingData and updates the
 * overlay and retry page. isLoadingData is set on the main thread before a fetch starts and
 * cleared only by the handler, so a second refresh or load-more is refused while one is running.
 * EventBus callbacks strip ad rows and pass the network state to the adapter.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyClassItemAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ReadRoomController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//普通文章Activity
public class HotSaveActivity extends ActivityBase {

    /**
     * The list is shown by a StaggeredGridLayoutManager with one vertical column; load-more reads
     * its last completely visible position.
     */
    private RecyclerView recyclerView;
    private ReadRoomController radRoomController;
    private MyClassItemAdapter myClassItemAdapter;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Rows on screen, in adapter order; the adapter is built with this same instance, and the
     * handler and event callbacks change it in place.
     */
    private List<ReadRoomModel> listItem;
    /**
     * Staging buffer: background fetches fill or replace it, and message 1 on the main thread
     * copies it into listItem and clears it.
     */
    private List<ReadRoomModel> listItemTempe;
    /**
     * Article IDs queued by addIsReadArtID and applied in one pass by updateIsRead.
     */
    private List<Long> listIsRead = new ArrayList<>(); // 已读的文章ID列表
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RelativeLayout layout_rel_refresh;//列表无数据时显示的刷新页面
/**
 * Made clickable in initView so touches on the overlay don't reach the list underneath.
 */
private RelativeLayout loadingDialog;//加载中对话框
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private int type;
    private int newNum;
    /**
     * Set only after a successful refresh (not a load-more) and also written to storage under
     * "readroom_refreshTime".
     */
    private long lastPullDownTime;
    private boolean headerViewEnable;
    private int[] classIDs;
    /**
     * True from the start of a fetch until the handler processes its result; getData,
     * getDataFromInternet, pullUpToGetData and the scroll listener all return early while it is
     * set.
     */
    private boolean isLoadingData = false;
    /**
     * Sent as classid in every request URL and passed on to ArticleActivity; pclassidParam is sent
     * as pclassid and passed as "pid".
     */
    private  String classidParam="";
    private  String pclassidParam="";
    // 左右边距
    public static int paddingCard = DensityUtil.dip2px(MyApplication.getMyApplication(), 5);
    /**
     * Computed once when the class loads, from the application context, so they are already in
     * pixels for the decoration.
     */
    public static int paddingWordimg = DensityUtil.dip2px(MyApplication.getMyApplication(), 6);
    public static int paddingOut = DensityUtil.dip2px(MyApplication.getMyApplication(), 15);

    /**
     * Lets callers see whether a fetch is in flight before asking for more data.
     */
    public boolean isLoadingData() {
        return isLoadingData;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: initData uses recyclerView, and the handler and retry button
        // use loadingDialog and layout_rel_refresh.
        initView();
        init();
        initData();
    }

    //初始化参数
    private void init() {
        try {
            // Fixed parameters for this screen; classidParam and pclassidParam go into every
            // request URL built below.
            type = 3;
            classidParam="700";
            pclassidParam="0";
            classIDs = new int[]{700};
            headerViewEnable=false;
            // Registration is paired with the guarded unregister in onDestroy, which keeps the
            // subscriber methods from being called on a destroyed activity.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The isRegistered check avoids an EventBus error if registration in init failed and was
        // swallowed by its catch.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Returns the item ID of the first row, or -1 when the list is null or empty.
     */
    public long getFirstItemID() {
        if (listItem != null && listItem.size() > 0) {
            return listItem.get(0).getItemID();
        } else {
            return -1;
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.activity_hot_save);
            initBaseUI();
            // The back control only closes the screen; no result is returned.
            layoutRelReturn.setOnClickListener((view) -> {
                finish();
            });

            btnTryRefresh = findViewById(R.id.btnTryRefresh);
            layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setClickable(true);//拦截点击，防止点到下面的列表
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = findViewById(R.id.imgTryRefresh);
            txtTryRefresh = findViewById(R.id.txtTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a fetch is running, message 0 matches no case in the handler, so it
                    // only hides the footer and the loading overlay; no new request starts.
                    if (isLoadingData) {
                        handler.sendEmptyMessage(0);
                    } else {
                        // With no connection the tap does nothing and the retry page stays up.
                        if (!NetworkManager.isConnection()) {//没有网络时该方法返回false
                            return;
                        }
                        layout_rel_refresh.setVisibility(View.GONE);
                        loadingDialog.setVisibility(View.VISIBLE);
                        // A refresh (isUp false), so the request asks for the newest articles with
                        // ot=0.
                        getDataFromInternet(false);
                    }
                }
            });
            recyclerView = findViewById(R.id.recyclerView);
            // Tracks vertical finger movement to show or hide the host ReadRoomActivity's bottom
            // bar.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                // 0 means no press is recorded; because it is reset on ACTION_UP, a press exactly
                // at y=0 is treated the same way.
                private float fMouseDownY = 0f;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                //手指按下时记录下y坐标
                                fMouseDownY = event.getY();
                                break;


                            case MotionEvent.ACTION_MOVE:
                                // fMouseDownY is overwritten after each move, so each step
                                // compares consecutive events, not the total drag: from 300 to 315
                                // the difference is 15, above 10, and the bar is shown; from 300
                                // to 285 it is -15 and the bar is hidden.
                                float fMouseY = event.getY();
                                //当y方向上向下移动距离大于10时显示底部菜单
                                if (fMouseDownY != 0) {
                                    if (fMouseY - fMouseDownY > 10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                    }
                                    //当y方向上向上移动距离大于10时隐藏底部菜单
                                    else if (fMouseY - fMouseDownY < -10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                    }
                                }
                                fMouseDownY = fMouseY;
                                break;

                            case MotionEvent.ACTION_UP:
                                fMouseDownY = 0;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning false leaves the event to the RecyclerView, so scrolling is not
                    // blocked by this listener.
                    return false;
                }
            });
            //上拉加载更多和停止就加载功能
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Direction of the most recent onScrolled call; load-more only fires when the list
                // last moved toward its end.
                boolean up = false;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //newState 有三个状态值
                    //SCROLL_STATE_DRAGGING =1,手指拖拽状态
                    //SCROLL_STATE_IDLE=0，停止滚动状态
                    //SCROLL_STATE_SETTLING 惯性滑翔状态
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                // Image loading pauses while the list is dragged or settling and
                                // resumes once it stops, so images are not fetched for rows that
                                // are only passing by.
                                ImageLoader.getInstance().resume();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case

                                RecyclerView.SCROLL_STATE_DRAGGING:
                        case

                                RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    try {
                        if (isLoadingData) {//先判断是否在加载数据中，如果为true，直接退出方法，不触发上拉加载数据的方法
                            return;
                        } else {
                            // An empty list means the first refresh has not filled anything yet,
                            // so there is nothing to page after.
                            if (listItem.size() == 0) {//如果当前的列表没有数据，直接退出方法，不触发上拉加载数据方法
                                return;
                            }
                            //当不滚动时
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && up) {
                                //判断是否滑动到了最后一个item
                                //获取最后一个完全显示的itemPosition
                                int[] lastVisiblePositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                                int lastVisiblePosition;
                                if (lastVisiblePositions.length == 1) {
                                    lastVisiblePosition = lastVisiblePositions[0];
                                } else if (lastVisiblePositions.length == 2) {
                                    lastVisiblePosition = lastVisiblePositions[1];
                                } else {
                                    lastVisiblePosition = 1;
                                }

                                // Index of the adapter's last position: with getItemCount()
                                // returning 21 this is 20, and load-more starts only when the last
                                // fully visible position is also 20.
                                int itemCount = myClassItemAdapter.getItemCount() - 1;
                                //判断lastVisiblePosition和adapter.getItemCount是否相等，相等时触发上拉加载数据，不相等时不触发上拉加载数据方法
                                if (lastVisiblePosition == itemCount) {
                                    MLog.i("recyclerView", "上拉开始加载");
                                    // The footer is shown before the request; the handler hides it
                                    // again on every message it handles.
                                    myClassItemAdapter.setFooterViewVisible(true);
                                    pullUpToGetData();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy of 0 also counts as up, so a stop with no vertical movement can still
                    // trigger load-more at the end.
                    up = dy >= 0;

                }
            });
            loadingDialog = findViewById(R.id.loadingDialog);
            loadingDialog.setClickable(true);

            //设置控件的样式
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 向传入的列表末尾添加广告位
     */
    private void addAdSeatToList(List<ReadRoomModel> modelListTmp) {
        // Adds one ad placeholder with isAd 1 and a fixed ad ID; when ads are off the list is left
        // unchanged.
        try {
            if (!CommClass.showAd()) { //不显示广告时不添加广告
                return;
            }

            ReadRoomModel readRoomModel = new ReadRoomModel();
            readRoomModel.setIsAd(1);
            readRoomModel.setAdID("953445637");
            modelListTmp.add(readRoomModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上拉去后台加载更多的方法
     */
    private void pullUpToGetData() {
        // The guard and the flag are both read and set on the main thread before the worker
        // starts, which is what keeps two requests from running together.
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        long lastArticleId = -1;
        // Walks backward past trailing ad rows to the last real article; with no article rows the
        // id stays -1.
        for (int i = listItem.size() - 1; i >= 0; i--) {
            if (listItem.get(i).getIsAd() == 0) {
                lastArticleId = listItem.get(i).getItemID();
                break;
            }
        }
        final long articleId = lastArticleId;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears the staging list on the worker thread before the request, so a failed
                    // request leaves nothing for the handler to merge.
                    listItemTempe.clear();
                    if (NetworkManager.isConnection()) {
                  // ot=1 asks for articles older than id, dn=20 sets the page size and endid=-1 is
                  // sent as given.
                  String url = "/ajax/readroom.ashx?"+ CommClass.urlparam+"&op=getartlist&classid=" + classidParam + "&pclassid=" + pclassidParam + "&id=" + articleId + "&dn=20&ot=1&endid=-1";
                        String resaultJson = RequestServerUtil.GetDataString(url, false);
                        // An empty body or the literal "-2000" is treated as a server failure.
                        if (!TextUtils.isEmpty(resaultJson) && !resaultJson.equals("-2000")) {
                            JSONObject status = new JSONObject(resaultJson);
                            if (status.getInt("status") == 1) {
                                List<ReadRoomModel> modelList = JSON.parseArray(status.getString("item"), ReadRoomModel.class);
                                if (modelList != null && modelList.size() > 0) {
                                    for (int i = 0; i < modelList.size(); i++) {
                                        // Titles here go through htmlDecodeNoNewLines, while
                                        // refresh uses htmlDecode; user and source names are only
                                        // URL-decoded.
                                        modelList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(URLDecoder.decode(modelList.get(i).getTitle())));
                                        modelList.get(i).setUserName(URLDecoder.decode(modelList.get(i).getUserName()));
                                        modelList.get(i).setSourceName(URLDecoder.decode(modelList.get(i).getSourceName()));
                                    }
                                    listItemTempe.addAll(modelList);
                                }
                                // Message 1 is sent even when the page is empty, so the flag is
                                // cleared and nothing is appended.
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        } else {
                            handler.sendEmptyMessage(-2000);
                        }

                    }else{
                        // -1000 marks no connection and -2000 any server, parse or runtime
                        // failure; the handler shows the same notice for both.
                        handler.sendEmptyMessage(-1000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });


    }

    /**
     * 下拉刷新方法
     */
    private void getData() {
        // Runs as the first load from initData; it returns quietly if a fetch is already running.
        try {
            if (isLoadingData) {
                return;
            }
            getDataFromInternet(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从服务器中获取最新的数据
     */
    private void getDataFromInternet(final boolean isUp) {

        // Also guards direct calls, such as the retry button, against starting a second request.
        if (isLoadingData) {
            return;
        }
        // Hides the retry page before the fetch, so the list area is visible while data loads.
        layout_rel_refresh.setVisibility(View.GONE);

        isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The message is always sent from the finally block, so the handler runs and
                // clears isLoadingData on every outcome.
                Message msg = new Message();
                try {
                    if (NetworkManager.isConnection()) {
                        int ot = 0;//ot  表示刷新方式 0 是最新的文章，是下拉指令，1 是老的文章，是上拉加载指令
                        String jsonData = null;
                        long id = -1;//根据id去后台拉取数据，当id=-1时拉取最新的的数据
                        //根据是上拉还是下拉拉取数据来做相应处理
                        if (isUp) {//如果是上拉的话
                            // For load-more the request pages after the last row's item ID; a
                            // refresh sends the first row's item ID, and -1 when the list is
                            // empty.
                            msg.arg1 = 0;
                            ot = 1;
                            if (listItem.size() != 0) {
                                id = listItem.get(listItem.size() - 1).getItemID();
                            }

                        } else {
                            msg.arg1 = 1;
                            if (listItem.size() != 0) {
                                id = listItem.get(0).getItemID();
                            }
                        }
                        // Same endpoint as pullUpToGetData but without endid, and ot chosen from
                        // isUp.
                        String url = "/ajax/readroom.ashx?"+ CommClass.urlparam+"&op=getartlist&classid=" + classidParam + "&pclassid=" + pclassidParam + "&id=" + id + "&dn=20&ot=" + ot;
                        jsonData = RequestServerUtil.GetDataString(url, false);
                        if (!TextUtils.isEmpty(jsonData) && !jsonData.equals("-2000")) {//如果服务器返回了数据执行下面的代码
                            JSONObject jsonObject = new JSONObject(jsonData);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {//如果请求结果正常，执行下面的代码
                                if (!isUp) {//记录下拉刷新的时间
                                    // Stored only on a successful refresh, so a failed request
                                    // keeps the previous time.
                                    lastPullDownTime = System.currentTimeMillis();
                                    sh.WriteItem("readroom_refreshTime", lastPullDownTime + "");
                                }

                                // Replaces the staging list with the parsed array; if parsing
                                // yields null, the message becomes -2000 and the handler never
                                // reads the list.
                                listItemTempe = JSON.parseArray(jsonObject.getString("item"), ReadRoomModel.class);//把json的aaray对象转为实体类对象的方法
                                if (listItemTempe != null) {
                                    //解码标题、用户名和来源名
                                    for (int i = 0; i < listItemTempe.size(); i++) {
                                        listItemTempe.get(i).setTitle(StringUtil.htmlDecode(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                        listItemTempe.get(i).setUserName(URLDecoder.decode(listItemTempe.get(i).getUserName()));
                                        listItemTempe.get(i).setSourceName(URLDecoder.decode(listItemTempe.get(i).getSourceName()));
                                    }
                                    List<ReadRoomModel> modelListTmp = new ArrayList<>();
                                    modelListTmp.addAll(listItemTempe);
                                    msg.what = 1;
                                } else {
                                    msg.what = -2000;
                                }
                                // Read after the item array, so a response without "newnum" throws
                                // and reports -2000 even though the items were parsed.
                                newNum = jsonObject.getInt("newnum");

                            } else {
                                msg.what = -2000;
                            }

                        } else {
                            msg.what = -2000;
                        }
                    } else { //网络异常时
                        msg.what = -1000;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg.what = -2000;
                } finally {
                    handler.sendMessage(msg);
                }
            }
        });


    }


    /**
     * Bound to the main looper, so every list, adapter and view change caused by a fetch happens
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Both run for every message, including 0, 2, 3 and 4, so the footer and loading
            // overlay are hidden after any message.
            myClassItemAdapter.setFooterViewVisible(false);
            loadingDialog.setVisibility(View.GONE);
            switch (msg.what) {
                case -2000:
                    // Queued rather than run now, so the retry page is updated on a later pass
                    // after the flag is reset.
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;

                case -1000:
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;

                case 1:
                    // On the first filled page the list scrolls to the top, and the ad placeholder
                    // goes in before the articles, at position 0.
                    if (listItem.size() == 0 && listItemTempe.size() > 0) {
                        recyclerView.scrollToPosition(0);
                        addAdSeatToList(listItem);
                    }

                    // New rows are always appended to the end, for refresh and load-more alike.
                    listItem.addAll(listItemTempe);
                    myClassItemAdapter.notifyDataSetChanged();
                    listItemTempe.clear();//数据添加完后，清空存放服务器返回数据的集合对象
                    isLoadingData = false;
                    // The retry page is only updated when rows exist; an empty first page leaves
                    // it as it was.
                    if (listItem.size() > 0) {
                        sendEmptyMessage(2);
                    }
                    break;

                case 2:
                    // Shows the retry page only when the list is empty and hides it otherwise.
                    if (listItem.size() == 0) {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_refresh.setVisibility(View.GONE);
                    }
                    break;


                case 3:
                    myClassItemAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    staggeredGridLayoutManager.scrollToPosition(0);
                    break;
            }
        }
    };

    //为item设置间距
    public static class MyClassItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gives every item except adapter position 0 a paddingCard margin (5 dp in pixels) on all
         * four sides.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            //第一个item不留边距
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(paddingCard, paddingCard, paddingCard, paddingCard);
            }
        }
    }


    private void initData() {
        try {


            //创建适配器和把适配绑定到列表

            //在向后台拉数据前，将数据临时放在这里
            listItem = new ArrayList<ReadRoomModel>();
            // Both lists must exist before the adapter is created and before getData starts the
            // worker that uses them.
            listItemTempe = new ArrayList<ReadRoomModel>();
            itemDecoration = new MyClassItemDecoration();

            //3.绑定适配器
            // 创建一个StaggeredGridLayoutManager 管理条目的位置
            //第一个参数：列数
            //第二个参数：代表当前条目是横方向还是纵方向的显示
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            // 设置 瀑布流条目之间不会交换显示位置
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            // One column with GAP_HANDLING_NONE keeps items in order and stops the layout from
            // shifting them to fill gaps.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            myClassItemAdapter = new MyClassItemAdapter(getActivity(), listItem);
            myClassItemAdapter.setAdType(2);
            myClassItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // pos indexes listItem directly, so it must line up with the adapter's
                    // positions.
                    ReadRoomModel item = listItem.get(pos);
                    //跳转至阅读文章详情的方法
                    Intent in = new Intent(getActivity(), ArticleActivity.class);
                    // IDs are passed as strings; the article type decides, through
                    // ArticleLaunchUtil, how the intent is launched.
                    in.putExtra("artID", item.getArticleID() + "");
                    in.putExtra("art", "readroom");
                    in.putExtra("itemid", item.getItemID() + "");
                    in.putExtra("cid", item.getClassID() + "");
                    in.putExtra("classidParam", classidParam);
                    in.putExtra("pid", pclassidParam);
                    in.putExtra("cFrom", "readroom");
                    ArticleLaunchUtil.INSTANCE.launch(getActivity(),in,item.getArtType());
                }
            });
            //设置列表条目的风格
            myClassItemAdapter.setStyle(7);
            //是否向条目中添加头部
            myClassItemAdapter.setHeaderViewEnable(headerViewEnable);
            // getData runs only after the adapter is attached, so the first result has a list to
            // show it in.
            recyclerView.setAdapter(myClassItemAdapter);
            getData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 切换日夜间模式设置相应控件的样式
     * @param IsNightMode "0"为白天，其他为夜间
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // Only "0" selects day colours; any other value selects night colours, and a null value
        // would throw.
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) { //白天
            recyclerView.setBackgroundColor(0xFFFFFFFF);
            txtTryRefresh.setTextColor(0xFFAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit));
        } else { //夜间
            recyclerView.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
        }
        //适配器不为空时刷新列表
        if (myClassItemAdapter != null) {
            // Rows are redrawn only after the adapter has been created in initData.
            myClassItemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 更新阅读过的文章
     */
    public void updateIsRead() {
        // Marks every row whose article ID is queued, then empties the queue; for example, queue
        // [42] sets isRead to 1 on each row with article ID 42.
        if (listIsRead.size() > 0) {
            for (int i = 0; i < listItem.size(); i++) {
                if (listIsRead.contains(listItem.get(i).getArticleID())) {
                    listItem.get(i).setIsRead(1);
                }
            }
            listIsRead.clear();
            // The redraw goes through message 3 on the main looper, so this can be called before
            // the views are redrawn.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 添加已读文章的文章id到待标记已读列表
     * @param articleID 待标记的文章id
     */
    public void addIsReadArtID(long articleID) {
        // Duplicates are kept; updateIsRead only tests membership, so they mark the same rows.
        listIsRead.add(articleID);
    }

    /**
     * Updates the read and resave counts on the first row with this article ID only, then redraws;
     * with no match nothing changes.
     */
    public void addReadAndResaveNum(final long artID,final int readNum,final int resaveNum) {
        try {
            for(int i=0;i<listItem.size();i++) {
                if(listItem.get(i).getArticleID()==artID) {
                    listItem.get(i).setReadNum(readNum);
                    listItem.get(i).setSaverNum(resaveNum);
                    myClassItemAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //不再显示广告时，去掉列表的广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {
        // Acts only for event codes 1, 4099 and 70, and only when ads are now off; other codes,
        // and all codes while ads stay on, are ignored.
        try {
            if (eventModel != null && (eventModel.getEventCode() == 1
                    || eventModel.getEventCode() == 4099
                    || eventModel.getEventCode() == 70)
                    && !CommClass.showAd()
            ) {
                if (listItem != null && myClassItemAdapter != null) {
                    //先把老的广告清空
                    Iterator<ReadRoomModel> it = listItem.iterator();
                    // The iterator's remove deletes rows while walking the list without a
                    // ConcurrentModificationException.
                    while (it.hasNext()) {
                        ReadRoomModel readRoomModel = it.next();
                        if (readRoomModel.getIsAd() == 1) {
                            it.remove();
                        }
                    }
                    myClassItemAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(EventModel eventModel) {
        // Both subscribers take EventModel, so every posted EventModel reaches both and each
        // filters on its own code; here only 45 passes the current connection state to the
        // adapter.
        if(eventModel.getEventCode()== 45){
            if(myClassItemAdapter!=null){
                myClassItemAdapter.setNetworkEnable(NetworkManager.isConnection());
                myClassItemAdapter.notifyDataSetChanged();
            }
        }
    }
}
