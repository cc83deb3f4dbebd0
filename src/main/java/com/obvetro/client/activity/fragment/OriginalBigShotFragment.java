/*
 * Shows a single-column list of OriginalBigShotModel items in a pull-to-refresh RecyclerView,
 * fetched ten at a time from the readroom.ashx endpoint. Each fetch runs on MyApplication's thread
 * pool, fills listItemTempe and reports back to handler with a message code. The handler merges
 * listItemTempe into listItem, prepending after a newest-first fetch and appending after
 * load-more, then notifies the adapter and toggles the spinner, footer and retry panel.
 * isLoadingData is set before a fetch and cleared by the handler, and no new fetch starts while it
 * is true. Views are found in onCreateView; the lists, adapter and first fetch are set up in
 * onViewCreated, so listItem is null until then.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.adapter.OriginalBigShotAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.OriginalBigShotModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OriginalBigShotFragment extends ReadRoomBaseFragment {
    private RelativeLayout loadingDialog;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private OriginalBigShotAdapter originalBigShotAdapter;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Items on screen. initData passes this list to the adapter, and after that it is only changed
     * in place, each change followed by notifyDataSetChanged.
     */
    private List<OriginalBigShotModel> listItem;
    /**
     * Items from the latest fetch, written on a pool thread, then merged into listItem and cleared
     * by handler case 1. getDataFromInternet replaces the reference with the parsed list, while
     * pullUpToGetData clears and refills the existing one.
     */
    private List<OriginalBigShotModel> listItemTempe;

    public boolean isLoadingData() {
        return isLoadingData;
    }

    /**
     * True until the first merge in handler case 1; error results leave it true.
     */
    public boolean isFirstLoadData() {
        return isFirstLoadData;
    }

    private boolean isFirstLoadData = true;
    private boolean isLoadingData = false;

    /**
     * Set only after a successful newest-first fetch, then passed to sh.WriteItem as a decimal
     * string under the key readroom_refreshTime.
     */
    private long lastPullDownTime;//最后一次下拉刷新的时间

    private RelativeLayout layout_rel_refresh;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    /**
     * True when a load came from the retry button or from scrolling to the end; only then does the
     * handler show the up-to-date text or the network error tip. Automatic loads set it false.
     */
    private boolean userOperation;
    /**
     * Read from the "header" argument and handed to the adapter; the refresh-complete calls pass
     * the negation of the adapter's flag.
     */
    private boolean headerViewEnable;
    private View v_seat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * With no arguments getArguments() returns null, so the NullPointerException is caught and
     * headerViewEnable stays false.
     */
    private void init() {
        try {
            headerViewEnable = getArguments().getBoolean("header", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so destroying a fragment that never subscribed does
        // not touch EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Returns the server ID of the item at index 0, or -1 when the list is empty or not yet
     * created.
     */
    public long getFirstItemID() {
        if (listItem != null && listItem.size() > 0) {
            return listItem.get(0).getServerID();
        }
        return -1;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; pool threads update views only through it. Codes: 1 merge results,
     * 2 show or hide the retry panel, 3 redraw, 4 scroll to top, -1000 no network, -2000 bad or
     * failed response, any other code just ends the refresh animation.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, first hides the load-more footer and the
            // full-screen spinner.
            originalBigShotAdapter.setFooterViewVisible(false);
            loadingDialog.setVisibility(View.GONE);
            switch (msg.what) {
                case 4:
                    staggeredGridLayoutManager.scrollToPosition(0);

                    break;
                case 3:
                    originalBigShotAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The retry panel appears only when nothing is listed; items already shown
                    // stay visible after a failed load.
                    if (listItem.size() == 0)
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    else
                        layout_rel_refresh.setVisibility(View.GONE);
                    break;
                case 1:
                    // arg1 is 1 only for a newest-first fetch from getDataFromInternet(false);
                    // pullUpToGetData sends an empty message, so arg1 and arg2 are 0 there and no
                    // header text is shown. The text includes the count, e.g. 4 items gives 4;
                    // with none, the up-to-date text shows only for user-started loads.
                    if (msg.arg2 == 0 && msg.arg1 == 1) {
                        if (listItemTempe.size() > 0) {
                            pullToRefreshRecyclerView.onRefreshComplete("为您推荐" + listItemTempe.size() + "条新内容", !originalBigShotAdapter.getHeaderViewEnable());
                        } else {
                            if (userOperation)
                                pullToRefreshRecyclerView.onRefreshComplete("已是最新内容", !originalBigShotAdapter.getHeaderViewEnable());
                            else
                                pullToRefreshRecyclerView.onRefreshComplete();
                        }
                    }
                    boolean isAddNewDataTmpe = false;
                    if (listItemTempe.size() > 0)
                        isAddNewDataTmpe = true;

                    // A newest-first fetch with 10 or more items replaces the list: 10 new items
                    // clear it and become the whole list, while 3 new items are put in front of
                    // the existing ones.
                    if (msg.arg1 == 1) {
                        if (listItemTempe.size() >= 10)
                            listItem.clear();
                    }

                    // Newest-first results go to index 0 in their server order; load-more results
                    // are appended.
                    if (msg.arg1 == 1)
                        listItem.addAll(0, listItemTempe);
                    else
                        listItem.addAll(listItemTempe);

                    originalBigShotAdapter.notifyDataSetChanged();
                    // Cleared after merging so the next pullUpToGetData starts from an empty
                    // temporary list.
                    listItemTempe.clear();

                    isLoadingData = false;

                    if (isFirstLoadData)
                        isFirstLoadData = false;

                    // Message 2 goes out only when items exist, which hides the retry panel; an
                    // empty list leaves the panel as it was.
                    if (listItem.size() > 0)
                        sendEmptyMessage(2);

                    // Scrolls to the top only after a newest-first fetch that brought items, so an
                    // empty refresh keeps the reading position.
                    if (msg.arg1 == 1)
                        if (isAddNewDataTmpe)
                            sendEmptyMessage(4);

                    break;

                // Ends the refresh, shows the retry panel if the list is empty and clears the
                // loading flag so the next load can start; the tip appears only for user-started
                // loads.
                case -1000://网络异常
                    pullToRefreshRecyclerView.onRefreshComplete();
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    if (userOperation)
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;
                // Handled exactly like -1000, with the same tip text.
                case -2000://服务器异常
                    pullToRefreshRecyclerView.onRefreshComplete();
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    if (userOperation)
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;
                // Code 0 from the retry button during a load lands here; isLoadingData is left as
                // it is.
                default:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // layout's root.
        View view = inflater
                .inflate(R.layout.layout_myclassitemfragment, null);
        initView(view);
        return view;
    }

    /**
     * All views must be found before setResourceByIsNightMode at the end recolors them; the
     * listeners use listItem and the layout manager, which initData creates right after in
     * onViewCreated.
     */
    private void initView(View view) {
        try {
            v_seat = view.findViewById(R.id.v_seat);
            v_seat.setVisibility(View.GONE);
            btnTryRefresh = (Button) view.findViewById(R.id.btnTryRefresh);
            layout_rel_refresh = (RelativeLayout) view.findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setClickable(true);
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = (ImageView) view.findViewById(R.id.imgTryRefresh);
            txtTryRefresh = (TextView) view.findViewById(R.id.txtTryRefresh);

            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRecyclerView);
            pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            // Pulling is disabled, so loads start only from getData, the retry button or scrolling
            // to the end.
            pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            // Each time a pull starts, the header's last-updated label is reset from
            // CommClass.getLastRefreshTime.
            pullToRefreshRecyclerView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
                @Override
                public void onStartPull() {
                    pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
                }

                @Override
                public void onReset() {
                }
            });
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap during a load only sends code 0, which hides the spinner and ends the
                    // refresh animation without starting a fetch.
                    if (isLoadingData) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    // Offline taps do nothing and the retry panel stays visible.
                    if (!NetworkManager.isConnection())
                        return;
                    layout_rel_refresh.setVisibility(View.GONE);

                    loadingDialog.setVisibility(View.VISIBLE);
                    userOperation = true;
                    // false selects the newest-first fetch, so the handler gets arg1 = 1 and
                    // prepends the results.
                    getDataFromInternet(false);
                }
            });

            recyclerView = pullToRefreshRecyclerView.getRefreshableView();
            // Tracks the finger's last Y to show or hide the activity's bottom bar; returning
            // false lets the RecyclerView still handle the touch and scroll.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {//记录滑动位置fMouseDownY
                private float fMouseDownY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float fMouseMoveDownY = event.getY();
                                // 0 means no reference point yet, as after ACTION_UP, so the first
                                // move only records a position. Example: last Y 300, now 315, dy
                                // 15 > 10 shows the bar; now 285, dy -15 hides it; moves of 10
                                // pixels or less change nothing.
                                if (fMouseDownY != 0) {
                                    float dy = fMouseMoveDownY - fMouseDownY;
                                    float dy1 = 10;
                                    if (dy > dy1) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                    } else if (dy < -dy1) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                    }
                                }
                                // The reference follows every move, so each comparison is with the
                                // previous event, not with the touch-down point.
                                fMouseDownY = fMouseMoveDownY;

                                break;
                            case MotionEvent.ACTION_UP:
                                fMouseDownY = 0;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // up records whether the latest onScrolled delta was zero or positive;
            // onScrollStateChanged starts load-more only when it is true.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean up;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll state change is posted on EventBus, before any of the checks
                    // below.
                    EventBus.getDefault().post(new EventModel<Integer>(137, newState));
                    switch (newState) {
                        // STATE_IDLE：recyclerView滚动停止。

                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                // Image loading resumes when the list stops and is paused while it
                                // is dragged or settling.
                                ImageLoader.getInstance().resume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // STATE_SETTLING：recyclerView自动滚动且手指已经从屏幕上抬起。
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    // Load-more needs no fetch in progress, at least one item, an idle list and a
                    // last delta of zero or more.
                    try {
                        if (isLoadingData)
                            return;
                        if (listItem.size() == 0)
                            return;
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (up) {
                                int[] lastVisiblePositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                                // With one span the layout manager returns one position; the
                                // two-span branch takes the second column. Any other length keeps
                                // 1, which matches the end only when the adapter holds 2 items.
                                int lastVisiblePosition = 1;
                                if (lastVisiblePositions.length == 1)
                                    lastVisiblePosition = lastVisiblePositions[0];
                                else if (lastVisiblePositions.length == 2)
                                    lastVisiblePosition = lastVisiblePositions[1];
                                // Example: adapter count 12 and last fully visible position 11, so
                                // the footer is shown and the next page is fetched.
                                if (lastVisiblePosition == originalBigShotAdapter.getItemCount() - 1) {
                                    MLog.i("recyclerView", "上拉开始加载");
                                    originalBigShotAdapter.setFooterViewVisible(true);
                                    userOperation = true;
                                    pullUpToGetData();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy is positive when the content moves up, so a callback with no delta still
                    // counts as up.
                    up = dy >= 0;
                    height = view.getHeight();
                    // verticalOffset only follows the scroll direction: it rises while dy > 0,
                    // falls while dy < 0 and is set directly when dy is 0.
                    int newVerticalOffset = recyclerView.computeVerticalScrollOffset();
                    if (dy > 0 && newVerticalOffset > verticalOffset) {//向上滑动，并且新偏移量大于旧偏移量,更新旧偏移量
                        verticalOffset = newVerticalOffset;
                    } else if (dy < 0 && newVerticalOffset < verticalOffset) {//向下滑动，并且新偏移量小于旧偏移量,更新旧偏移量
                        verticalOffset = newVerticalOffset;
                    } else if (dy == 0) {//没有纵向滑动，直接更新偏移量
                        verticalOffset = newVerticalOffset;
                    }
                    ((ReadRoomActivity) activityBase).updateTabStatus();
                }
            });
            // Made clickable so taps on the spinner overlay are consumed and do not reach the list
            // beneath.
            loadingDialog = (RelativeLayout) view.findViewById(R.id.loadingDialog);
            loadingDialog.setClickable(true);
            setResourceByIsNightMode();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Load-more with no user feedback: userOperation is false, so neither the up-to-date text nor
     * the error tip appears.
     */
    public void pullUpToGetDataByArt() {//获取更多数据
        if (isLoadingData)
            return;
        userOperation = false;
        pullUpToGetData();
    }

    /**
     * 刷新
     */
    @Override
    public void pullDownRefreshAuto(boolean scroll, boolean scrollToTop) {
        super.pullDownRefreshAuto(scroll, scrollToTop);

        // recyclerView is set only in initView, so this needs the view to exist.
        if (scrollToTop)
            recyclerView.scrollToPosition(0);

    }

    /**
     * Fetches the page after the last listed item (id -1 when the list is empty) on a pool thread.
     * Each path ends in handler code 1, -1000 or -2000; code 1 carries arg1 0, so the items are
     * appended.
     */
    private void pullUpToGetData() {
        if (isLoadingData)
            return;
        isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared on the worker before filling, since the handler reads and clears the
                    // same list after message 1.
                    listItemTempe.clear();

                    int id = -1;
                    if (listItem.size() > 0) id = listItem.get(listItem.size() - 1).getServerID();

                    if (NetworkManager.isConnection()) {
                        String result = RequestServerUtil.GetDataString("/ajax/readroom.ashx?" + CommClass.urlparam + "&" + "op=getoriginalbigshotuserlist&id=" + id + "&dn=10", false);
                        // An empty body or the literal "-2000" counts as a server failure; a
                        // status other than 1 is reported as -1000.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject objInfo = new JSONObject(result);
                            int status = objInfo.getInt("status");
                            if (status == 1) {
                                List<OriginalBigShotModel> listTemp = JSON.parseArray(objInfo.getString("items"), OriginalBigShotModel.class);
                                if (listTemp != null && listTemp.size() > 0) {
                                    listItemTempe.addAll(listTemp);
                                }
                                // Sent even when items is empty, so the handler still clears
                                // isLoadingData and hides the footer.
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-1000);
                            }
                        } else {
                            handler.sendEmptyMessage(-2000);
                        }
                    } else {
                        handler.sendEmptyMessage(-1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    handler.sendEmptyMessage(-2000);

                }
            }
        });
    }

    /**
     * First, automatic load from initData: shows the spinner and fetches the newest page without
     * user messages.
     */
    private void getData() {
        try {

            if (isLoadingData)
                return;
            userOperation = false;
            loadingDialog.setVisibility(View.VISIBLE);
            isLoadingData = false;
            getDataFromInternet(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isUp true fetches after the last ID with arg1 0; false fetches from the first ID with arg1
     * 1, which the handler prepends. Every path sets msg.what and the finally block always posts
     * msg, so the handler hears back from each call.
     */
    private void getDataFromInternet(final boolean isUp) {

        if (isLoadingData)
            return;

        layout_rel_refresh.setVisibility(View.GONE);

        ((ReadRoomActivity) activityBase).checkNetworkState();

        // Set before the task is queued, so a second call made before the result returns at once.
        isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {

                    if (NetworkManager.isConnection()) {
                        int id = -1;
                        if (isUp) {
                            msg.arg1 = 0;
                            if (listItem.size() != 0)
                                id = listItem.get(listItem.size() - 1).getServerID();
                        } else {
                            msg.arg1 = 1;
                            if (listItem.size() != 0)
                                id = listItem.get(0).getServerID();
                        }

                        String result = RequestServerUtil.GetDataString("/ajax/readroom.ashx?" + CommClass.urlparam + "&" + "op=getoriginalbigshotuserlist&id=" + id + "&dn=10", false);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject objInfo = new JSONObject(result);
                            int status = objInfo.getInt("status");
                            if (status == 1) {
                                if (!isUp) {
                                    // Only a successful newest-first fetch records the refresh
                                    // time.
                                    lastPullDownTime = System.currentTimeMillis();
                                    sh.WriteItem("readroom_refreshTime", lastPullDownTime + "");
                                }

                                // Replaces listItemTempe with the parsed list; a null parse result
                                // is reported as -2000.
                                listItemTempe = JSON.parseArray(objInfo.getString("items"), OriginalBigShotModel.class);
                                if (listItemTempe != null) {

                                    new ArrayList<>().addAll(listItemTempe);
                                    msg.what = 1;
                                } else
                                    msg.what = -2000;
                            } else
                                msg.what = -2000;
                        } else {
                            msg.what = -2000;
                        }

                    } else {
                        msg.what = -1000;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    msg.what = -2000;
                } finally {
                    handler.sendMessage(msg);
                }

            }
        });
    }

    public void insert(final List<OriginalBigShotModel> readRoomModels, final boolean isup) {

        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * initData runs here, after onCreateView has found the views it configures.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Creates both lists, a single-column vertical StaggeredGridLayoutManager, the adapter and the
     * item spacing, then starts the first load; it uses recyclerView and loadingDialog, so it must
     * follow initView.
     */
    private void initData() {
        try {

            listItem = new ArrayList<>();//列表显示的数据源
            listItemTempe = new ArrayList<>();//临时存储的数据源

            itemDecoration = new MyClassItemFragment.MyClassItemDecoration();
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE keeps the layout manager from moving items around to close gaps
            // between spans.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            originalBigShotAdapter = new OriginalBigShotAdapter(activityBase, listItem);
            originalBigShotAdapter.setHeaderViewEnable(headerViewEnable);
            recyclerView.setAdapter(originalBigShotAdapter);
            // Position 0 gets no offsets; every other item gets a 10 dp bottom gap and no side or
            // top gap.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int right = 0;
                    int left = 0;
                    if (position == 0) {
                        outRect.left = left;
                        outRect.top = 0;
                        outRect.right = right;
                        outRect.bottom = 0;
                        return;
                    }
                    int bottom = DensityUtil.dip2px(activityBase, 10);
                    outRect.left = left;
                    outRect.top = 0;
                    outRect.right = right;
                    outRect.bottom = bottom;
                }
            });

            getData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        if (activityBase.IsNightMode.equals("0")) {
            pullToRefreshRecyclerView.setBackgroundColor(0xFFF2F2F2);
            recyclerView.setBackgroundColor(0xFFF2F2F2);
            txtTryRefresh.setTextColor(0xFFAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshRecyclerView.setBackgroundColor(0xFF1E1E21);
            recyclerView.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(0xFF666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
         }
        if (originalBigShotAdapter != null)
            originalBigShotAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        try {
            if (originalBigShotAdapter != null) {
                originalBigShotAdapter.setNetworkEnable(((ReadRoomActivity) activityBase).isNetworkEnable());
                originalBigShotAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addAdSeatToList(List<ReadRoomModel> modelListTmp) {


    }
}
