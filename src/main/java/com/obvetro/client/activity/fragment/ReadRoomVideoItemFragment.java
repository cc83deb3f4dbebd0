/*
 * Shows one reading-room category as a pull-to-refresh video list. Loads run on a pool thread,
 * fill the staging list listItemTempe, and post a message to the main-thread handler. The handler
 * merges that batch into listItem, which the adapter draws, and then updates the empty-state
 * panel, the refresh header and the scroll position. Pull-down fetches items newer than the first
 * item, and scrolling to the bottom fetches items older than the last non-ad item. isLoadingData
 * allows only one fetch at a time. EventBus links the list to the video player screen through this
 * fragment's hashCode: code 129 requests more items and code 130 returns the new IDs.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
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
import com.obvetro.client.activity.VideoListActivity;
import com.obvetro.client.adapter.MyClassItemAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReadRoomVideoItemFragment extends ReadRoomBaseFragment {

    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;
    private MyClassItemAdapter myClassItemAdapter;
    /**
     * Items the adapter displays; it is only changed on the main thread, inside the handler or the
     * EventBus handlers.
     */
    private List<ReadRoomModel> listItem;
    /**
     * Staging batch filled by a worker thread and merged into listItem by handler message 1, which
     * then clears it.
     */
    private List<ReadRoomModel> listItemTempe;
    private List<Long> listIsRead = new ArrayList();
    /**
     * True until the first successful batch is merged; that first merge schedules the delayed
     * auto-refresh check (message 5).
     */
    private boolean isFirstLoadData = true;
    /**
     * Set before a worker is started and cleared by the handler, so scroll, pull, retry and event
     * triggers cannot overlap.
     */
    private boolean isLoadingData = false;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private MyClassConfigModel myClassConfigModel;
    private int type;

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public boolean isFirstLoadData() {
        return isFirstLoadData;
    }

    public int getType() {
        return type;
    }

    public String getPclassidParam() {
        return pclassidParam;
    }

    public String getClassidParam() {
        return classidParam;
    }

    private String classidParam = "";
    private String pclassidParam = "";

    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Pixel paddings set in init() from dip values; paddingCard is read by MyClassItemDecoration
     * and by the two-column style.
     */
    public static int paddingCard;
    public static int paddingWordimg;
    public static int paddingOut;
    /**
     * Number of items requested on pull-down; a pull-down batch at least this large replaces the
     * whole list instead of being prepended.
     */
    private int bufferSize = 20;

    private RelativeLayout layout_rel_refresh;
    private Button btnTryRefresh;
    private RelativeLayout loadingDialog;
    private View v_seat;//占位
    private int[] classIDs;
    /**
     * True when the current load came from a visible user action; only then are "already latest"
     * and network-error messages shown.
     */
    private boolean userOperation;
    //分类页面标题是否显示刷新头部
    private boolean headerViewEnable;
    //列表自动刷新开关 true为开启 false为关闭
    private boolean refreshAuto;
    /**
     * Time of the last successful pull-down; pullDownRefreshAuto skips refreshes within 3000 ms of
     * it.
     */
    private long lastPullDownTime;
    /**
     * Main-thread dispatcher: 1 merge batch, -1000 offline, -2000 failure, 2 toggle empty panel, 3
     * redraw, 4 scroll to top, 5 auto-refresh check, anything else just ends the refresh header.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first hides the load-more footer and the loading overlay, whatever its
            // code.
            myClassItemAdapter.setFooterViewVisible(false);
            loadingDialog.setVisibility(View.GONE);
            switch (msg.what) {
                case 1://获取成功
                    // Both loaders leave arg2 at its default 0; arg1 == 1 marks a pull-down, which
                    // is the only case with a header result message.
                    if (msg.arg2 == 0) {
                        if (msg.arg1 == 1) {
                            if (newNum > 0) {
                                // Caps the count shown in the header: newNum 150 shows "99+",
                                // newNum 7 shows "7".
                                String newNumString = newNum > 99 ? "99+" : Integer.toString(newNum);
                                pullToRefreshRecyclerView.onRefreshComplete("为您推荐" + newNumString + "条新内容", !myClassItemAdapter.isHeaderViewEnable());
                            } else {
                                if (userOperation) {
                                    pullToRefreshRecyclerView.onRefreshComplete("已是最新内容", !myClassItemAdapter.isHeaderViewEnable());
                                } else {
                                    pullToRefreshRecyclerView.onRefreshComplete();
                                }
                            }
                        }
                    }
                    // Taken before listItemTempe is cleared below; it later decides whether a
                    // pull-down scrolls to the top.
                    boolean haveMore = listItemTempe.size() > 0;

                    if (msg.arg1 == 1) {
                        // For example, with bufferSize 20 a pull-down returning 20 items replaces
                        // the old list, while one returning 5 items is put in front of it.
                        if (listItemTempe.size() >= bufferSize) {
                            //下拉了,那么之前的消失
                            listItem.clear();
                        }
                    }

                    if (msg.arg1 == 1) {
                        listItem.addAll(0, listItemTempe);
                    } else {
                        listItem.addAll(listItemTempe);
                    }
                    myClassItemAdapter.notifyDataSetChanged();

                    //下拉不在这里
                    if (msg.arg1 != 1) {
                        List<String> listIDTemp = new ArrayList<>();
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (listItemTempe.get(i).getIsAd() == 0) {
                                listIDTemp.add(String.valueOf(listItemTempe.get(i).getArticleID()));
                            }
                        }
                        EventBus.getDefault().post(new EventModel.Builder<List>()
                                .bindEventCode(130)
                                .bindData(listIDTemp)
                                .bindArg1(ReadRoomVideoItemFragment.this.hashCode())
                                .build()
                        );
                    }
                    // Cleared after merging so the next pull-up starts from an empty staging list.
                    listItemTempe.clear();

                    isLoadingData = false;
                    //首次加载数据后，延迟尝试自动刷新
                    if (isFirstLoadData) {
                        isFirstLoadData = false;
                        // Waits 350 ms after the first load before message 5 checks whether an
                        // auto-refresh should follow.
                        sendEmptyMessageDelayed(5, 350);
                    }
                    if (listItem.size() > 0) {
                        sendEmptyMessage(2);
                    }
                    // An empty pull-down batch leaves the scroll position alone.
                    if (msg.arg1 == 1 && haveMore) {
                        sendEmptyMessage(4);
                    }

                    break;
                case -1000://网络不可用
                    // Both error cases end the header spinner, show the empty panel if the list is
                    // still empty, and release the loading lock.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    if (userOperation) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    }
                    break;
                case -2000://加载失败
                    pullToRefreshRecyclerView.onRefreshComplete();
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    if (userOperation) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    }
                    break;
                case 2://显示列表或空白提示
                    // The retry panel appears only when nothing is loaded, so a failed refresh
                    // over existing items keeps them visible.
                    if (listItem.size() == 0) {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_refresh.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    myClassItemAdapter.notifyDataSetChanged();
                    break;
                case 4://滚动到顶部
                    staggeredGridLayoutManager.scrollToPosition(0);
                    break;
                case 5:
                    // Needs both this fragment's "refresh" argument and the activity's refreshAuto
                    // set to "1".
                    if (refreshAuto) {
                        if (((ReadRoomActivity) activityBase).refreshAuto.equals("1")) {
                            // isBar false starts a silent load and leaves userOperation false, so
                            // no header message is shown for an unchanged feed.
                            pullDownRefreshAuto(false, false);
                        }
                    }
                    break;
                default:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * Count of new items reported by the server on the last successful load; read only for
     * pull-down messages.
     */
    private int newNum;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Reads the category from the "class" argument and sets type, the class ID list and the
     * request parameters; any exception is printed and leaves the defaults.
     */
    private void init() {
        try {
            myClassConfigModel = (MyClassConfigModel) this.getArguments().getSerializable("class");
            // Parent ID 0 marks a top-level category; type 3 is top-level with no children, 1
            // top-level with children, 2 a child category.
            if (myClassConfigModel.getClassConfigSystemModel().getParentClassID() == 0) {
                //顶级分类
                if (myClassConfigModel.getChildren().size() == 0) {
                    //没有子分类的顶级分类
                    type = 3;
                    classidParam = myClassConfigModel.getClassID() + "";
                    pclassidParam = "0";
                    classIDs = new int[]{myClassConfigModel.getClassID()};
                } else {
                    //有子分类的顶级分类
                    type = 1;
                    classIDs = new int[myClassConfigModel.getChildren().size()];
                    for (int i = 0; i < myClassConfigModel.getChildren().size(); i++) {
                        classIDs[i] = myClassConfigModel.getChildren().get(i).getClassID();
                    }
                    pclassidParam = myClassConfigModel.getClassID() + "";
                    // A tourist gets "-1"; otherwise subscribed children are joined, e.g. children
                    // 11, 12, 13 with 11 and 13 subscribed give "11,13," and then "11,13".
                    if (isTourist) {
                        classidParam = "-1";
                    } else {
                        for (int i = 0; i < myClassConfigModel.getChildren().size(); i++) {
                            if (myClassConfigModel.getChildren().get(i).getIsSubscribe() == 1) {
                                classidParam += classIDs[i] + ",";
                            }
                        }
                        if (classidParam.endsWith(",")) {
                            classidParam = classidParam.substring(0, classidParam.length() - 1);
                        }
                    }
                }
            } else {
                //子分类
                type = 2;
                classIDs = new int[]{myClassConfigModel.getClassID()};
                classidParam = myClassConfigModel.getClassID() + "";
                pclassidParam = myClassConfigModel.getClassConfigSystemModel().getParentClassID() + "";
            }
            headerViewEnable = this.getArguments().getBoolean("header", false);
            refreshAuto = this.getArguments().getBoolean("refresh", false);
            // These static paddings are shared by every instance and by the item decoration, so
            // they stay 0 until some instance runs init().
            paddingCard = DensityUtil.dip2px(getActivity(), 5);
            paddingWordimg = DensityUtil.dip2px(getActivity(), 6);
            paddingOut = DensityUtil.dip2px(getActivity(), 15);
            // Registration happens last, so if init() throws earlier the fragment is never
            // registered; onDestroy checks isRegistered for that reason.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Returns -1 when the list is not created yet or is empty.
     */
    public long getFirstItemID() {
        if (listItem != null && listItem.size() > 0) {
            return listItem.get(0).getItemID();
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_myclassitemfragment, null);
        initView(view);
        return view;
    }

    /**
     * Binds views and listeners; it runs before initData(), which relies on recyclerView being set
     * here.
     */
    private void initView(View view) {
        try {
            v_seat = view.findViewById(R.id.v_seat);
            // The placeholder view is hidden only for type 3, a top-level category with no
            // children.
            if (type == 3) {
                v_seat.setVisibility(View.GONE);
            } else {
                v_seat.setVisibility(View.VISIBLE);
            }
            btnTryRefresh = (Button) view.findViewById(R.id.btnTryRefresh);
            layout_rel_refresh = (RelativeLayout) view.findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setClickable(true);
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = (ImageView) view.findViewById(R.id.imgTryRefresh);
            txtTryRefresh = (TextView) view.findViewById(R.id.txtTryRefresh);
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRecyclerView);
            pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // A pull while loading or offline is not fetched; the header is closed from a
                    // posted runnable that runs after this callback returns.
                    if (!isLoadingData && NetworkManager.isConnection()) {
                        userOperation = true;
                        getDataFromInternet(false);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshRecyclerView.onRefreshComplete();
                            }
                        });
                    }
                }
            });
            pullToRefreshRecyclerView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
                @Override
                public void onStartPull() {
                    // Refreshes the "last updated" label each time a pull starts, not only when
                    // the view is created.
                    pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
                }

                @Override
                public void onReset() {

                }
            });
            //点击重试
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry while loading sends message 0, which reaches the default branch: it
                    // ends the header and hides the footer and overlay.
                    if (isLoadingData) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    // When offline, the tap does nothing and the retry panel stays visible.
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    layout_rel_refresh.setVisibility(View.GONE);
                    loadingDialog.setVisibility(View.VISIBLE);
                    userOperation = true;
                    getDataFromInternet(false);
                }
            });
            recyclerView = pullToRefreshRecyclerView.getRefreshableView();
            // Shows or hides the activity's bottom bar from finger movement; it returns false so
            // the RecyclerView still scrolls.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                // Y of the previous touch event; 0 means there is no anchor, and it is reset to 0
                // on ACTION_UP.
                private float fMouseDownY = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        final int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                fMouseDownY = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float nowY = event.getY();
                                if (fMouseDownY != 0) {
                                    float fDistance = nowY - fMouseDownY;
                                    // Thresholds are 10 px per move event: a 15 px drag down shows
                                    // the bar, a 15 px drag up hides it, smaller moves do nothing.
                                    if (fDistance > 10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                    } else if (fDistance < -10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                    }
                                }
                                // The anchor moves with each event, so the distance is per step
                                // rather than from the first touch.
                                fMouseDownY = nowY;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // Pauses image loading during drags and flings, resumes it on idle, and starts a
            // load-more when an upward scroll stops at the end.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                //当前是上拉还是下拉
                boolean up;

                @Override
                public void onScrollStateChanged(RecyclerView rv, int state) {
                    super.onScrollStateChanged(rv, state);
                    // Every scroll state change is broadcast with event code 137.
                    EventBus.getDefault().post(new EventModel<>(137, state));
                    switch (state) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                ImageLoader.getInstance().resume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    try {
                        if (isLoadingData) {
                            return;
                        }
                        if (listItem.size() == 0) {
                            return;
                        }
                        if (state == RecyclerView.SCROLL_STATE_IDLE && up) {
                            int lastVisibleItem;
                            // With one span the single entry is used; with two spans the second
                            // column's position is used; any other count falls back to 1.
                            int[] into = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                            if (into.length == 1) {
                                lastVisibleItem = into[0];
                            } else if (into.length == 2) {
                                lastVisibleItem = into[1];
                            } else {
                                lastVisibleItem = 1;
                            }
                            // The load starts only when the last completely visible position is
                            // the adapter's last position.
                            if (lastVisibleItem == myClassItemAdapter.getItemCount() - 1) {
                                MLog.i("recyclerView", "上拉开始加载");
                                myClassItemAdapter.setFooterViewVisible(true);
                                userOperation = true;
                                pullUpToGetData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Stores the view height and the list's current scroll offset, then asks the
                    // activity to update its tabs.
                    up = dy >= 0;
                    height = view.getHeight();
                    int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                    //向下,偏移量在增加
                    if (dy > 0 && computeVerticalScrollOffset > verticalOffset) {
                        verticalOffset = computeVerticalScrollOffset;
                    } else if (dy < 0 && computeVerticalScrollOffset < verticalOffset) {
                        verticalOffset = computeVerticalScrollOffset;
                    } else if (dy == 0) {
                        verticalOffset = computeVerticalScrollOffset;
                    }
                    ((ReadRoomActivity) activityBase).updateTabStatus();
                }
            });

            loadingDialog = (RelativeLayout) view.findViewById(R.id.layout_loading);
            loadingDialog.setClickable(true);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public load-more entry that does not count as a user action, so no network-error message is
     * shown.
     */
    public void pullUpToGetDataByArt() {
        if (isLoadingData) {
            return;
        }
        userOperation = false;
        pullUpToGetData();
    }

    /**
     * Fetches older items after the last non-ad item and always ends by sending message 1, -1000
     * or -2000 to the handler.
     */
    private void pullUpToGetData() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    listItemTempe.clear();
                    long id = -1;
                    // Scans from the end to skip ad entries: for [..., id 500, ad, ad] the anchor
                    // id is 500; with no non-ad item it stays -1.
                    for (int i = listItem.size() - 1; i >= 0; i--) {
                        if (listItem.get(i).getIsAd() == 0) {
                            id = listItem.get(i).getItemID();
                            break;
                        }
                    }
                    if (NetworkManager.isConnection()) {
                        // ot=1 asks for items older than id, 20 at a time.
                        String urlString = "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getvideoartlist&id=" + id + "&dn=20&ot=1";
                        String strReturn = RequestServerUtil.GetDataString(urlString, false);
                        MLog.i("上拉" + myClassConfigModel.getClassConfigSystemModel().getClassName(), "-->" + strReturn);
                        if (!TextUtils.isEmpty(strReturn) && !strReturn.equals("-2000")) {
                            JSONObject json = new JSONObject(strReturn);
                            if (json.getInt("status") == 1) {
                                List<ReadRoomModel> modelListTmp = JSON.parseArray(json.getString("item"), ReadRoomModel.class);
                                if (modelListTmp != null && modelListTmp.size() > 0) {
                                    for (int i = 0; i < modelListTmp.size(); i++) {
                                        // Titles are URL-decoded first and then HTML-decoded
                                        // without new lines; user names are only URL-decoded.
                                        modelListTmp.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(java.net.URLDecoder.decode(modelListTmp.get(i).getTitle())));
                                        modelListTmp.get(i).setUserName(java.net.URLDecoder.decode(modelListTmp.get(i).getUserName()));
                                    }
                                    listItemTempe.addAll(modelListTmp);
                                    addAdSeatToList(listItemTempe);
                                }
                                // Sent even for an empty batch; the handler then appends nothing
                                // and only releases the lock.
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-2000);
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
     * Initial load, started from initData() once the adapter is attached.
     */
    private void getData() {
        try {
            getDataFromInternet(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动刷新
     */
    @Override
    public void pullDownRefreshAuto(boolean isBar, boolean isScrollToTop) {
        if (!NetworkManager.isConnection()) {
            return;
        }
        if (isLoadingData) {
            return;
        }
        if (isScrollToTop) {
            recyclerView.scrollToPosition(0);
        }
        if (System.currentTimeMillis() - lastPullDownTime > 3000) {
            MLog.i("开始自动刷新", "pullDownRefreshAuto");
            // The loading overlay is shown only over the empty-state panel, not over a filled
            // list.
            if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
                loadingDialog.setVisibility(View.VISIBLE);
            }
            // isBar true counts as a user action and hands the refresh to the pull-to-refresh
            // header; false loads in the background.
            if (isBar) {
                userOperation = true;
                pullToRefreshRecyclerView.setRefreshing(true);
            } else {
                userOperation = false;
                getDataFromInternet(false);
            }
        } else {
            MLog.i("未开始自动刷新", "距离上次刷新数据低于3秒");
        }
    }

    /**
     * 开始获取数据
     */
    private void getDataFromInternet(final boolean isLoadMore) {
        if (isLoadingData) {
            return;
        }
        // Hides the retry panel before the request; message 2 shows it again if the list is still
        // empty.
        layout_rel_refresh.setVisibility(View.GONE);
        ((ReadRoomActivity) activityBase).checkNetworkState();
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    if (NetworkManager.isConnection()) {
                        long id = -1;
                        int dn = 0;
                        int ot = 0;
                        //true上拉加载更多
                        if (isLoadMore) {
                            // arg1 tells the handler how to merge: 1 puts the batch in front, 0
                            // appends it.
                            msg.arg1 = 0;
                            // With an empty list id stays -1 in both directions.
                            if (listItem.size() != 0) {
                                id = listItem.get(listItem.size() - 1).getItemID();
                            }
                            dn = 20;
                            ot = 1;
                        } else {
                            msg.arg1 = 1;
                            if (listItem.size() != 0) {
                                id = listItem.get(0).getItemID();
                            }
                            dn = bufferSize;
                            ot = 0;
                        }

                        String urlString = "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getvideoartlist&id=" + id + "&dn=" + dn + "&ot=" + ot;
                        String strReturn = RequestServerUtil.GetDataString(urlString, false);
                        MLog.i("data" + myClassConfigModel.getClassConfigSystemModel().getClassName(), "-->" + strReturn);
                        if (!TextUtils.isEmpty(strReturn) && !strReturn.equals("-2000")) {
                            final JSONObject json = new JSONObject(strReturn);
                            if (json.getInt("status") == 1) {
                                // Only successful pull-downs update lastPullDownTime, which
                                // pullDownRefreshAuto uses for its 3000 ms limit, and the time is
                                // stored under "readroom_refreshTime".
                                if (!isLoadMore) {
                                    //非上拉，记录最后一次下拉时间
                                    lastPullDownTime = System.currentTimeMillis();
                                    //将最后一次下拉时间保存到本地缓存
                                    sh.WriteItem("readroom_refreshTime", lastPullDownTime + "");
                                }
                                // The staging list is replaced here rather than cleared and
                                // refilled as in pullUpToGetData.
                                listItemTempe = JSON.parseArray(json.getString("item"), ReadRoomModel.class);
                                if (listItemTempe != null) {
                                    for (int i = 0; i < listItemTempe.size(); i++) {
                                        listItemTempe.get(i).setTitle(StringUtil.htmlDecode(java.net.URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                        listItemTempe.get(i).setUserName(java.net.URLDecoder.decode(listItemTempe.get(i).getUserName()));
                                    }
                                    addAdSeatToList(listItemTempe);
                                    msg.what = 1;
                                } else {
                                    // A null item array becomes an empty list so the handler can
                                    // still read it, and the load counts as failed.
                                    listItemTempe = new ArrayList<>();
                                    msg.what = -2000;
                                }
                                // newnum is read for any status-1 reply, including a null item
                                // array.
                                newNum = json.getInt("newnum");
                            } else {
                                msg.what = -2000;
                            }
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
                    // Sent from finally so the handler always receives a result and clears
                    // isLoadingData, even after an exception.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Builds the lists, layout manager and adapter, and then starts the first load; fragment
     * lifecycle order puts this after onCreateView, so initView() has run.
     */
    private void initData() {
        try {
            listItem = new ArrayList<>();
            listItemTempe = new ArrayList<>();
            itemDecoration = new MyClassItemDecoration();
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // The adapter keeps this listItem reference, so listItem must be changed in place and
            // never reassigned.
            myClassItemAdapter = new MyClassItemAdapter(getActivity(), listItem);
            myClassItemAdapter.setAdType(1);
            myClassItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the video list from the clicked item, passing the non-ad article IDs
                    // from that position to the end and this fragment's hashCode as "key".
                    ReadRoomModel model = listItem.get(position);
                    Intent intent = new Intent(activityBase, VideoListActivity.class);
                    ArrayList<String> listIDTemp = new ArrayList<>();
                    for (int i = position; i < listItem.size(); i++) {
                        if (listItem.get(i).getIsAd() == 0) {
                            listIDTemp.add(String.valueOf(listItem.get(i).getArticleID()));
                        }
                    }
                    intent.putExtra("key", ReadRoomVideoItemFragment.this.hashCode());
                    intent.putExtra("videoList", listIDTemp);
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, model.getArtType());
                }
            });


            // Categories 700 and 1000 get fixed styles 7 and 11; setShowStyle ignores both so they
            // are never restyled.
            if (myClassConfigModel.getClassID() == 700) {
                myClassItemAdapter.setStyle(7);
            } else if (myClassConfigModel.getClassID() == 1000) {
                myClassItemAdapter.setStyle(11);
            } else {
                setShowStyle(((ReadRoomActivity) activityBase).getReadStyle());
            }
            myClassItemAdapter.setHeaderViewEnable(headerViewEnable);
            recyclerView.setAdapter(myClassItemAdapter);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setShowStyle(int style) {
        try {
            // Returning early on the same style keeps style 3 from adding the decoration a second
            // time.
            if (style == myClassItemAdapter.getStyle()) {
                return;
            }
            if (myClassConfigModel.getClassID() == 700 || myClassConfigModel.getClassID() == 1000) {
                return;
            }
            // Scrolls to the top before the span count changes.
            staggeredGridLayoutManager.scrollToPosition(0);
            switch (style) {
                case 1:
                    recyclerView.setPadding(0, 0, 0, 0);
                    recyclerView.removeItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(1);
                    if (activityBase.IsNightMode.equals("0")) {
                        recyclerView.setBackgroundColor(0xFFffffff);
                    } else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
                case 2:
                    recyclerView.setPadding(0, 0, 0, 0);
                    recyclerView.removeItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(1);
                    if (activityBase.IsNightMode.equals("0")) {
                        recyclerView.setBackgroundColor(0xFFffffff);
                    } else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
                case 3:
                    recyclerView.setPadding(paddingCard, 0, paddingCard, 0);
                    recyclerView.addItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(2);
                    if (activityBase.IsNightMode.equals("0")) {
                        recyclerView.setBackgroundColor(0xFFF2F2F2);
                    } else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
            }
            // Any other style number is passed to the adapter without layout changes.
            myClassItemAdapter.setStyle(style);
            myClassItemAdapter.notifyDataSetChanged();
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
            if (ReadRoomActivity.getCurrInstance().getReadStyle() == 3) {
                recyclerView.setBackgroundColor(0xFFF2F2F2);
            } else {
                recyclerView.setBackgroundColor(0xFFffffff);
            }
            txtTryRefresh.setTextColor(0xFFAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshRecyclerView.setBackgroundResource(R.color.bg_level_1_night);
            recyclerView.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        // The first call comes from initView(), before the adapter exists.
        if (myClassItemAdapter != null) {
            myClassItemAdapter.notifyDataSetChanged();
        }
    }

    public void addIsReadArtID(long artID) {
        listIsRead.add(artID);
    }

    /**
     * Refreshes only while the empty-state panel is visible and the activity's auto-refresh is not
     * "1", since message 5 covers that case.
     */
    public void update() {
        if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
            if (!((ReadRoomActivity) activityBase).refreshAuto.equals("1")) {
                pullDownRefreshAuto(false, false);
            }
        }
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        try {
            if (myClassItemAdapter != null) {
                if (myClassItemAdapter.isNetworkEnable() == ((ReadRoomActivity) activityBase).isNetworkEnable()) {
                    return;
                }
                myClassItemAdapter.setNetworkEnable(((ReadRoomActivity) activityBase).isNetworkEnable());
                myClassItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 1
                    || eventModel.getEventCode() == 4099
                    || eventModel.getEventCode() == 70) {
                if (CommClass.showAd()) {
                    return;
                }
                if (listItem != null && myClassItemAdapter != null) {
                    Iterator<ReadRoomModel> iterable = listItem.iterator();
                    while (iterable.hasNext()) {
                        ReadRoomModel model = iterable.next();
                        if (model.getIsAd() == 1) {
                            iterable.remove();
                        }
                    }
                    myClassItemAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMore(EventModel<Integer> eventModel){
        if (eventModel.getEventCode() != 129){
            return;
        }
        if (!(eventModel.getData() == ReadRoomVideoItemFragment.this.hashCode())){
            return;
        }
        if (isLoadingData) {
            return;
        }
        userOperation = false;
        pullUpToGetData();
    }

    public static class MyClassItemDecoration extends RecyclerView.ItemDecoration {//设置Item的边界
        @Override//对item边界进行偏移
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(paddingCard, paddingCard, paddingCard, paddingCard);
            }
        }
    }

    private void addAdSeatToList(List<ReadRoomModel> modelListTmp) {
    }

}
