/*
 * Shows one user ranking list, chosen by the "type" argument, in a pull-to-refresh list that is
 * filled first from locally stored rows and then from the server. Each load runs on the app thread
 * pool and reports back through one Handler by message code; the handler ends the loading UI,
 * merges listItemTempe into listItem and decides whether the retry panel shows. isLoadingData is
 * shared by those threads and stops a second load from starting; pagenum and the last row's
 * ranking decide what a pull-up load fetches. Touch and scroll listeners also drive the host
 * activity's bottom bar and tab state, and pause image loading while the list moves.
 */
package com.obvetro.client.activity.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.adapter.UserRankingAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.UserTopListController;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserTopListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserRankingItemFragment extends ReadRoomBaseFragment {
    private RelativeLayout loadingDialog;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;
    private RelativeLayout layout_rel_refresh;
    /**
     * Page size sent both to the local query and to the server as dn, so each load asks for up to
     * 20 rows.
     */
    private int dn = 20;
    /**
     * Next server page for a pull-up load; it is reset to 1 in initData, set to 2 after a fresh
     * server load returns rows, and incremented after each pull-up or cached page.
     */
    private int pagenum = 1;
    /**
     * listItem is the list the adapter renders; listItemTempe holds the latest batch, written on a
     * worker thread and read by the handler on the message thread.
     */
    private List<UserTopListModel> listItem, listItemTempe;
    private UserRankingAdapter userRankingAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set before a worker starts and cleared at the top of handleMessage, so every load path must
     * end by sending a handler message.
     */
    private boolean isLoadingData;
    /**
     * Time of the last successful non-pull-up server load, used to throttle automatic refreshes to
     * one per 3000 ms.
     */
    private long lastPullDownTime;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private int topType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to type 1 when the argument is absent; the value selects the ranking both in
        // the local store and in the request URL.
        topType = getArguments().getInt("type", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_myclassitemfragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRecyclerView);
        pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
        // Refreshes the header's last-updated label each time a pull starts, so it is current when
        // shown.
        pullToRefreshRecyclerView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
            @Override
            public void onStartPull() {
                pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            }

            @Override
            public void onReset() {

            }
        });
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshData(false);
            }
        });
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // Tracks vertical finger movement to show or hide the activity's bottom bar; returning
        // false leaves the event to the RecyclerView so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float fMouseDownY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            fMouseDownY = event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float y = event.getY();
                            // A zero start point means no ACTION_DOWN has been seen since the last
                            // ACTION_UP, so no direction is judged. A move of more than 10 px
                            // downward shows the bar and more than 10 px upward hides it, for
                            // example from y 200 to 215 gives 15 and shows it.
                            if (fMouseDownY != 0) {
                                float yy = y - fMouseDownY;
                                if (yy > 10) {
                                    ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                } else if (yy < -10) {
                                    ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                }
                            }
                            // The start point moves with each event, so the threshold applies per
                            // move step rather than to the whole gesture.
                            fMouseDownY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            fMouseDownY = 0;
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean up;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {
                    // Broadcasts each scroll state change on the default EventBus with the new
                    // state as payload.
                    EventBus.getDefault().post(new EventModel<>(137, newState));
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // 空闲状态
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            // 拖动状态
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            // 飞行状态
                            ImageLoader.getInstance().pause();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Load-more check: it skips while a load runs or the list is empty, and fires only
                // when scrolling has stopped, the last move was toward the end, and the last fully
                // visible position is the adapter's last item.
                try {
                    if (isLoadingData)
                        return;
                    if (listItem.size() == 0)
                        return;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && up && linearLayoutManager.findLastCompletelyVisibleItemPosition() == userRankingAdapter.getItemCount() -1) {
                        MLog.i("recyclerView", "上拉开始加载");
                        userRankingAdapter.setFooterViewVisible(true);
                        pullUpToGetData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero counts as moving toward the end, so a settle with no offset change
                // can still trigger load-more.
                up = dy >= 0 ? true : false;

                height = view.getHeight();

                // verticalOffset only follows the current offset when it moved in the same
                // direction as dy, or when dy is zero; the activity then reads it through
                // updateTabStatus.
                int currentVerticalOffset = recyclerView.computeVerticalScrollOffset();

                if (dy > 0 && currentVerticalOffset > verticalOffset) {// 向下滚动
                    verticalOffset = currentVerticalOffset;
                }
                else if (dy < 0 && currentVerticalOffset < verticalOffset) {
                    verticalOffset = currentVerticalOffset;
                }
                else if (dy == 0) {
                    verticalOffset = currentVerticalOffset;
                }

                ((ReadRoomActivity) activityBase).updateTabStatus();
            }

        });
        btnTryRefresh = view.findViewById(R.id.btnTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline the tap does nothing, and the retry panel stays on screen.
                if (!NetworkManager.isConnection()) {
                    return;
                }
                refreshData(false);
            }
        });
        layout_rel_refresh = (RelativeLayout)view.findViewById(R.id.layout_rel_refresh);
        layout_rel_refresh.setClickable(true);//防止穿透

        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = view.findViewById(R.id.imgTryRefresh);
        txtTryRefresh = view.findViewById(R.id.txtTryRefresh);
        loadingDialog = (RelativeLayout) view.findViewById(R.id.loadingDialog);
        loadingDialog.setClickable(true);//防止穿透

        // Runs before initData creates the adapter, which is why setResourceByIsNightMode checks
        // it for null.
        setResourceByIsNightMode();
    }

    private void pullUpToGetData() {
        // 加载更多
        getData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 外部若需要下拉刷新，调用此函数
     * @param pullDownNow 是否立即刷新
     */
    public void refreshData(boolean pullDownNow) {
        // A refresh gesture during a running load only has its spinner closed; the Runnable is
        // posted to the handler, so handleMessage is not run and isLoadingData is left alone.
        if (isLoadingData) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshRecyclerView.onRefreshComplete();
                }
            });
            return;
        }
        // With pullDownNow the list view shows its refreshing state, and its refresh listener set
        // in initView then calls refreshData(false); otherwise the server load starts directly.
        if (pullDownNow) {
            pullToRefreshRecyclerView.setRefreshing(true);
        } else {
            getDataFromInternet(false);
        }

    }

    private void initData() {
        try {
            layout_rel_refresh.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.VISIBLE);
            // The lists and adapter are created here, after the view exists, so listItem stays the
            // same object that the adapter renders for the fragment's life.
            listItem = new ArrayList<>();
            listItemTempe = new ArrayList<>();
            userRankingAdapter = new UserRankingAdapter(activityBase, listItem, topType);
            linearLayoutManager = new LinearLayoutManager(activityBase);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(userRankingAdapter);
            pagenum = 1;
            // Starts with the local store; the handler then follows up with a server load.
            getData(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void pullDownRefreshAuto(boolean toTopAndRefresh, boolean readRoomHide) {
        super.pullDownRefreshAuto(toTopAndRefresh, readRoomHide);

        // Automatic refresh is skipped when offline or busy so it never shows a retry panel or
        // toast by itself.
        if (!NetworkManager.isConnection())
            return;
        if (isLoadingData)
            return;
        if (readRoomHide) {
            recyclerView.scrollToPosition(0);
        }
        // Example: after a server load at time t, a call at t+2000 is skipped and a call at t+3500
        // refreshes.
        if (System.currentTimeMillis() - lastPullDownTime > 3000) {
            MLog.i("开始自动刷新", "pullDownRefreshAuto");
            refreshData(true);
        } else {
            MLog.i("未开始自动刷新", "距离上次刷新数据低于3秒");
        }

    }

    /**
     * Reads the next dn stored rows after the last shown ranking, or from the start when the list
     * is empty (ranking -1). When rows are found, non-pull-up loads mark arg2 so the handler
     * follows up with a server load; when none are found, it hands over to the server.
     */
    private void getData(final boolean isPullUp) {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    int ranking = -1;
                    if (listItem.size() > 0) {
                        ranking = listItem.get(listItem.size() - 1).getRanking();
                    }
                    listItemTempe = new UserTopListController().getUserTopData(topType, dn, ranking);
                    // A cached page counts as a loaded page, so pagenum rises here just as it does
                    // for a server pull-up.
                    if (listItemTempe.size() > 0) {
                        pagenum++;
                        Message msg = new Message();
                        msg.what = 1;

                        if (!isPullUp) {
                            msg.arg2 = 1;
                        }
                        handler.sendMessage(msg);
                    } else {
                        // The flag is cleared first because getDataFromInternet returns at once
                        // while isLoadingData is set.
                        isLoadingData = false;
                        getDataFromInternet(isPullUp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });

    }

    /**
     * Fetches a ranking page from the server. A pull-up asks for page pagenum with timestamp 0;
     * any other load asks for page 1 with the stored timestamp for this ranking and replaces the
     * shown list when rows come back.
     */
    private void getDataFromInternet(final boolean isPullUp) {
        try {
            if (isLoadingData) {
                return;
            }
            // Offline pull-ups get code -1000, which adds a toast; other loads get code 2, which
            // only shows the retry panel if the list is empty.
            if (!NetworkManager.isConnection()) {
                if (isPullUp) {
                    handler.sendEmptyMessage(-1000);
                } else {
                    handler.sendEmptyMessage(2);
                }
                return;
            }
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    boolean replied = false;
                    try {
                        int topType1 = 0;
                        // Ranking type 4 stores its timestamp under key 5; every other type uses
                        // its own number, while the URL always sends topType itself.
                        if (topType == 4) {
                            topType1 = 5;
                        } else {
                            topType1 = topType;
                        }
                        ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                        long timeStamp = configTimeStampController.getTimeStamp(topType1);
                        int page = 1;
                        if (isPullUp) {
                            timeStamp = 0;
                            page = pagenum;
                        }
                        String urlparam = "/ajax/user.ashx?" + CommClass.urlparam + "&op=getusertoplist&toptype=" + topType + "&dn=" + dn + "&pagenum=" + page + "&timestamp=" + timeStamp;

                        String data = RequestServerUtil.GetDataString(urlparam, false);

                        // An empty body or the literal "-2000" from the request helper is treated
                        // as a network failure.
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);

                            if (jsonObject.getInt("status") == 1) {
                                listItemTempe = JSON.parseArray(jsonObject.getString("data"), UserTopListModel.class);
                                if (isPullUp) {
                                    pagenum++;
                                } else {
                                    // Recorded only for successful non-pull-up loads, also when no
                                    // rows came back, and written to storage under
                                    // "readroom_refreshTime".
                                    lastPullDownTime = System.currentTimeMillis();
                                    sh.WriteItem("readroom_refreshTime", lastPullDownTime + "");
                                    if (listItemTempe.size() > 0) {
                                        pagenum = 2;// 网络下载到最新数据后，下次上拉从第二页开始
                                    }
                                }

                                // Nickname and interest are URL-decoded, and each article title is
                                // URL-decoded and then HTML-decoded before display or storage.
                                for (int i = 0; i < listItemTempe.size(); i++) {
                                    listItemTempe.get(i).setNickName(URLDecoder.decode(listItemTempe.get(i).getNickName()));
                                    listItemTempe.get(i).setInterest(URLDecoder.decode(listItemTempe.get(i).getInterest()));
                                    if (listItemTempe.get(i).getData() != null) {
                                        for (int j = 0; j < listItemTempe.get(i).getData().size(); j++) {
                                            listItemTempe.get(i).getData().get(j).setArticleTitle(StringUtil.htmlDecodeNoNewLines(URLDecoder.decode(listItemTempe.get(i).getData().get(j).getArticleTitle())));
                                        }
                                    }
                                }

                                // The store is written from this copy because once the handler
                                // clears isLoadingData a new load may reassign listItemTempe while
                                // this thread is still inserting.
                                List<UserTopListModel> listItemTempe2 = new ArrayList<>();
                                listItemTempe2.addAll(listItemTempe);

                                Message msg = new Message();
                                msg.what = 1;

                                if (!isPullUp) {
                                    // 非上拉情况需要清除数据
                                    msg.arg1 = 1;
                                }
                                handler.sendMessage(msg);
                                // After the UI message is sent, a failure in the store writes
                                // below must not send a second message, so the catch checks this
                                // flag.
                                replied = true;

                                // Nothing is stored for an empty batch, so an empty server reply
                                // leaves both the stored rows and the saved timestamp as they
                                // were.
                                if (listItemTempe2.size() > 0) {
                                    if (!isPullUp) {
                                        // 非上拉情况需要清除数据,重置数据库数据
                                        long timeStamp2 = jsonObject.getLong("timestamp");

                                        ConfigTimeStampModel configTimeStampModel = new ConfigTimeStampModel();
                                        configTimeStampModel.setType(topType1);
                                        configTimeStampModel.setTimeStamp(timeStamp2);
                                        configTimeStampController.insert(configTimeStampModel);
                                    }
                                    // The last argument is true for non-pull-up loads and false
                                    // for pull-ups.
                                    new UserTopListController().insert(listItemTempe2, topType, isPullUp ? false : true);
                                }
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }

                        } else {
                            handler.sendEmptyMessage(-2000);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Only failures before the reply was sent report -2000, so the screen gets
                        // one message per load.
                        if (!replied) {
                            handler.sendEmptyMessage(-2000);
                        }
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Message codes: 1 merges a batch, 2 sets retry-panel visibility, -2000 and -1000 set it and
     * also show a network toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code ends the load: the flag, loading overlay, footer and pull spinner are all
            // reset before the code is handled.
            isLoadingData = false;
            loadingDialog.setVisibility(View.GONE);
            userRankingAdapter.setFooterViewVisible(false);
            pullToRefreshRecyclerView.onRefreshComplete();

            switch (msg.what) {
                case 1:
                    // The shown list is cleared only for a server load that returned rows, so an
                    // empty server reply keeps cached rows on screen; other batches are appended.
                    if (msg.arg1 == 1 && listItemTempe.size() > 0) {
                        listItem.clear();
                    }
                    listItem.addAll(listItemTempe);
                    userRankingAdapter.notifyDataSetChanged();
                    if (msg.arg2 == 1) {
                        // The local rows are on screen, so the retry panel is hidden here and
                        // message 2 is not sent while the server refresh below runs.
                        layout_rel_refresh.setVisibility(View.GONE);
                        getDataFromInternet(false);
                        break;
                    }
                    sendEmptyMessage(2);
                    break;
                case 2:
                    // The retry panel shows only when nothing is listed, so a failure after rows
                    // are shown only raises the toast.
                    if (listItem.size() == 0) {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_refresh.setVisibility(View.GONE);
                    }
                    break;
                // Both failure codes fall through to code 2 for panel visibility and then show the
                // same three-second message.
                case -2000:
                    sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -1000:
                    sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
            }

        }
    };

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        // An IsNightMode value of "0" applies the light colors and drawables; any other value
        // applies the dark ones.
        if (activityBase.IsNightMode.equals("0")) {
            pullToRefreshRecyclerView.setBackgroundColor(0xfff2f2f2);
            recyclerView.setBackgroundColor(0xfff2f2f2);
            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshRecyclerView.setBackgroundColor(0xff1e1e21);
            recyclerView.setBackgroundColor(0xff1e1e21);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        // The adapter is redrawn so rows already shown pick up the new mode.
        if (userRankingAdapter != null) {
            userRankingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();

        try {
            // userRankingAdapter刷新以重新判断网络
            if (userRankingAdapter != null) {
                // The adapter is updated and redrawn only when its network flag differs from the
                // activity's, so repeated notices with no change cost nothing.
                if (userRankingAdapter.isNetworkEnable() == ((ReadRoomActivity)activityBase).isNetworkEnable())
                    return;

                userRankingAdapter.setNetworkEnable(((ReadRoomActivity)activityBase).isNetworkEnable());
                userRankingAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
