/*
 * Shows one reading-room class as a pull-to-refresh list of recommended articles. The list pages
 * by article ID: a refresh asks the server for items newer than the first one shown, and scrolling
 * to the end asks for items older than the last one. init turns the "class" argument into a type
 * and class-ID parameters. onCreateView wires the views and scroll listeners, and
 * onActivityCreated attaches the adapter and starts the first load. Both loads run on the
 * application thread pool, stage results in listItemTempe and post a message to handler. On the
 * main thread, handler merges that batch into listItem, adds ad placeholders and clears
 * isLoadingData. A per-user flag stored through sh records whether the next refresh may be served
 * from cache.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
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
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.ReadRoomActivity;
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
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Works with its ReadRoomActivity through the inherited activityBase and getActivity, both cast to
 * ReadRoomActivity, so it assumes that activity hosts it.
 */
public class ReadRoomRecommendItemFragment extends ReadRoomBaseFragment {

    private static final String TAG = "ReadRoomRecommendItemFragment";
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    private View v_seat;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RelativeLayout layout_rel_refresh,loadingDialog;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private List<ReadRoomModel> listItem;
    private List<ReadRoomModel> listItemTempe;
    /**
     * Article IDs recorded by addIsReadArtID; they are applied and cleared only when updateIsRead
     * runs.
     */
    private List<Long> listIsRead = new ArrayList<>();
    private MyClassItemAdapter myClassItemAdapter;
    private MyClassConfigModel myClassConfigModel;
    /**
     * These are static and set in init, so every instance shares them and MyClassItemDecoration
     * reads paddingCard from here; the last fragment initialised decides the value.
     */
    public static int paddingCard; //卡片边距
    public static int paddingWordimg;
    public static int paddingOut;
    private int type;
    /**
     * Set on the calling thread before a background load starts and cleared on the main thread by
     * handler, so a second refresh or load-more is refused while one is in flight.
     */
    private boolean isLoadingData = false;
    /**
     * Size of the most recently received batch; both the near-end check in the scroll listener and
     * the click handler use it to decide whether the user has reached newly delivered items.
     */
    private int newDataCount;
    /**
     * True when the load was started by the user; handler only shows the network-error tip when it
     * is set, so background refreshes fail silently.
     */
    private boolean userOperation;
    private int[] classIDs;
    private String classidParam = "",pclassidParam = "";
    private boolean refreshAuto;
    /**
     * Sent as the dn parameter, the number of items asked for per request.
     */
    private int bufferSize = 20;

    public boolean isLoadingData() {
        return isLoadingData;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Read from the "header" argument and passed to the adapter; handler also uses the adapter's
     * copy to decide how onRefreshComplete shows its message.
     */
    private boolean headerViewEnable;
    private void init() {
        // Derives type and the two request parameters. Type 3 is a top-level class with no
        // children, type 1 a top-level class with children, and type 2 a child class. Any
        // exception, such as missing arguments, is only printed, which leaves type at 0, the
        // parameters empty and EventBus unregistered.
        try{
            myClassConfigModel = (MyClassConfigModel) getArguments()
                    .getSerializable("class");
            if(myClassConfigModel.getClassConfigSystemModel().getParentClassID() == 0){
                if(myClassConfigModel.getChildren().size() == 0) {//一级系统分类
                    type = 3;
                    classidParam = "" + myClassConfigModel.getClassID();
                    pclassidParam = "0";
                    classIDs = new int[]{myClassConfigModel.getClassID()};
                }else{
                    // For a parent class, classIDs lists every child, while classidParam keeps
                    // only the subscribed ones. For example, children 11, 12 and 13 with 11 and 13
                    // subscribed build "11,13," and the trailing comma is then cut to give
                    // "11,13". The inherited tourist flag replaces the list with "-1".
                    type = 1;
                    classIDs = new int[myClassConfigModel.getChildren().size()];
                    for(int i = 0 ; i < myClassConfigModel.getChildren().size() ; i ++){
                        classIDs[i] = myClassConfigModel.getChildren().get(i).getClassID();
                    }
                    pclassidParam =  "" + myClassConfigModel.getClassID();
                    if(isTourist){
                        classidParam = "-1";
                    }else{
                        for(int i = 0 ; i < myClassConfigModel.getChildren().size() ; i ++){
                            if(myClassConfigModel.getChildren().get(i).getIsSubscribe() == 1){
                                classidParam += classIDs[i] + ",";
                            }
                        }
                        // With no subscribed children the loop adds nothing and classidParam stays
                        // empty, so the trim only runs when at least one ID was appended.
                        if(classidParam.endsWith(",")){
                            classidParam = classidParam.substring(0,classidParam.length() - 1);
                        }
                    }
                }
            }else{ //二级系统分类
                type = 2;
                classIDs = new int[]{myClassConfigModel.getClassID()};
                classidParam = "" + myClassConfigModel.getClassID();
                pclassidParam =  "" + myClassConfigModel.getClassConfigSystemModel().getParentClassID();
            }
            headerViewEnable = getArguments().getBoolean("header", false);
            refreshAuto = getArguments().getBoolean("refresh", false);
            // Converts the dp margins to pixels once per creation; this needs an attached
            // activity, so it runs in onCreate rather than at field initialisation.
            paddingCard = DensityUtil.dip2px(getActivity(), 5);
            paddingWordimg = DensityUtil.dip2px(getActivity(), 6);
            paddingOut = DensityUtil.dip2px(getActivity(), 15);
            // Registration lets onNewVip and requestMore receive main-thread events; onDestroy
            // undoes it.
            EventBus.getDefault().register(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // The check is needed because init may have thrown before registering, and unregistering
        // an object that was never registered is not allowed by EventBus.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Returns -1 for an empty list; otherwise the ID of whatever sits at index 0, which may be an
     * ad placeholder added by handler.
     */
    public long getFirstItemID() {
        if(listItem!=null && listItem.size() > 0){
            return listItem.get(0).getItemID();
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_myclassitemfragment, null);
        initView(v);
        return v;
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    private void initView(final View v) {
        try {
            v_seat = v.findViewById(R.id.v_seat);

            // The spacer view is hidden only for a top-level class without children.
            if (type == 3)
                v_seat.setVisibility(View.GONE);
            else
                v_seat.setVisibility(View.VISIBLE);

            btnTryRefresh = v.findViewById(R.id.btnTryRefresh);
            layout_rel_refresh = v.findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setClickable(true);
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = v.findViewById(R.id.imgTryRefresh);
            txtTryRefresh = v.findViewById(R.id.txtTryRefresh);

            pullToRefreshRecyclerView = v.findViewById(R.id.pullToRefreshRecyclerView);
            // Sets the last-updated label once here; the pull listener below refreshes it each
            // time a pull begins.
            pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // A pull that cannot start a load must still finish the header animation. The
                    // completion is posted to handler so it runs after this callback returns.
                    if (isLoadingData || !NetworkManager.isConnection()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshRecyclerView.onRefreshComplete();
                            }
                        });

                        return;
                    }
                    userOperation = true;
                    getDataFromInternet();
                }
            });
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
                    // Message 0 falls to handler's default case, which hides the footer and
                    // loading view and completes the refresh without touching isLoadingData.
                    if (isLoadingData) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    // When offline, nothing changes and the retry panel stays visible.
                    if(!NetworkManager.isConnection())
                        return;
                    layout_rel_refresh.setVisibility(View.GONE);
                    loadingDialog.setVisibility(View.VISIBLE);
                    userOperation = true;
                    getDataFromInternet();
                }
            });

            recyclerView = pullToRefreshRecyclerView.getRefreshableView();
            // Compares each move with the previous touch position and shows or hides the
            // activity's bottom bar once the finger has travelled more than 10 px. For example, a
            // down at y=500 and a move to 515 gives +15, which shows the bar, and 515 becomes the
            // new baseline. A baseline of 0 means no down was seen. Returning false lets the
            // RecyclerView still scroll.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {

                float fMouseDownY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float fMoveEndY = event.getY();

                                if (fMouseDownY != 0) {
                                    if (fMoveEndY - fMouseDownY > 10)//向下滑动
                                    {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                    } else if (fMoveEndY - fMouseDownY < -10)//向上滑动
                                    {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                    }
                                }

                                fMouseDownY = fMoveEndY;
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

            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                boolean up;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Broadcasts every scroll-state change, with the new state as data, to any
                    // EventBus subscriber.
                    EventBus.getDefault().post(new EventModel(137, newState));

                    // Image loading is paused while the list is dragged or flinging and resumed
                    // once it comes to rest, so decoding does not compete with scrolling.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                ImageLoader.getInstance().resume();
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

                        if (isLoadingData)
                            return;
                        if (listItem.size() == 0)
                            return;

                        // The positions array has one entry per span: one in single-column styles
                        // and two in style 3. With two columns the second column's position is
                        // used. It can be -1 when no item is fully visible, and it stays at 1 if
                        // the span count is neither 1 nor 2.
                        int lastVisiblePosition = 1;

                        int[] positions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                        if(positions.length == 1){
                            lastVisiblePosition = positions[0];
                        }else if(positions.length == 2){
                            lastVisiblePosition = positions[1];
                        }

                        // Load-more starts only when scrolling has stopped after moving toward
                        // later items and the last fully visible position is the adapter's final
                        // one. The adapter count includes its header and footer rows.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && up) {

                            if (lastVisiblePosition == myClassItemAdapter.getItemCount() - 1) {
                                MLog.i("recyclerView", "上拉开始加载");
                                myClassItemAdapter.setFooterViewVisible(true);
                                userOperation = true;
                                pullUpToGetData();
                            }

                            // Treats the user as having reached the last fifth of the newest
                            // batch. For example, 42 adapter items, 1 header and newDataCount 20
                            // give 42-1-4=37, so position 37 or beyond clears the cache flag and
                            // the next refresh asks the server for fresh data.
                            int limit = (int) (myClassItemAdapter.getItemCount() - myClassItemAdapter.getHeaderViewCount() - newDataCount * 0.2);
                            MLog.i(TAG, "position=" + lastVisiblePosition + ",limit=" + limit);
                            if (lastVisiblePosition >= limit) {
                                MLog.i(TAG, "IS_CACHE_DATA重置为0");
                                sh.WriteItem("recommendArtListIsCacheData_" + SettingHelper.getUserID(), "0");
                            }
                        }
                        // Same check on any idle state, regardless of direction, with a threshold
                        // one lower (36 in the example above).
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int limit = (int) (myClassItemAdapter.getItemCount() - myClassItemAdapter.getHeaderViewCount() - newDataCount * 0.2);
                            MLog.i(TAG, "position=" + lastVisiblePosition + ",limit=" + limit);
                            if (lastVisiblePosition >= limit - 1) {
                                MLog.i(TAG, "IS_CACHE_DATA重置为0");
                                sh.WriteItem("recommendArtListIsCacheData_" + SettingHelper.getUserID(), "0");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The flag is true for downward content movement or no movement, and the idle
                    // handler above reads it to decide on load-more.
                    if (dy >= 0)
                        up = true;
                    else
                        up = false;

                    // height and verticalOffset are inherited fields. verticalOffset only follows
                    // the measured offset when it moves further in the current scroll direction,
                    // or is copied directly when dy is 0. It is refreshed before the activity
                    // updates its tabs.
                    height = v.getHeight();

                    int computedVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                    if (dy > 0 && computedVerticalScrollOffset > verticalOffset)
                        verticalOffset = computedVerticalScrollOffset;
                    else if (dy < 0 && computedVerticalScrollOffset < verticalOffset)
                        verticalOffset = computedVerticalScrollOffset;
                    else if (dy == 0)
                        verticalOffset = computedVerticalScrollOffset;

                    ((ReadRoomActivity) activityBase).updateTabStatus();

                }
            });
            loadingDialog = v.findViewById(R.id.loadingDialog);
            // Being clickable, the loading overlay consumes touches so taps do not reach the list
            // beneath it, as the retry panel does above.
            loadingDialog.setClickable(true);

            // Runs before initData creates the adapter, which is why setResourceByIsNightMode
            // checks the adapter for null.
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a placeholder marked as an ad. handler calls it only on an empty list, so the
     * placeholder becomes index 0.
     */
    private void addAdSeatToList(List<ReadRoomModel> modelListTmp) {
        try {
            ReadRoomModel model = new ReadRoomModel();
            model.setIsAd(1);
            model.setAdID("YOUR_AD_SLOT_ID_1");
            modelListTmp.add(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSecondAdSeatToList(List<ReadRoomModel> modelListTmp) {

        try {
            // Inserts the second placeholder at index 11 once the list holds more than 10 items,
            // unless index 11 already holds an ad. A list of exactly 11 gets it appended at the
            // end. Because handler calls this after every merge, the check keeps repeated
            // load-mores from stacking ads at 11.
            if (modelListTmp.size() > 10 && (modelListTmp.size() == 11 || modelListTmp.get(11).getIsAd() != 1)) {
                ReadRoomModel model = new ReadRoomModel();
                model.setIsAd(1);
                model.setAdID("YOUR_AD_SLOT_ID_2");
                modelListTmp.add(11, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上拉加载数据
     */
    private void pullUpToGetData() {
        // Fetches the page before the last real article. It scans from the end for the last item
        // with isAd 0 and uses -1 if there is none, then requests ot=1 with iscachedata=0.
        if (isLoadingData)
            return;
        isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    // listItemTempe is cleared here rather than replaced, because handler appends
                    // it to listItem and clears it again after the merge.
                    listItemTempe.clear();

                    long articleid = -1;
                    for (int i = listItem.size()-1; i >= 0 ; i--) {
                        if(listItem.get(i).getIsAd() == 0){
                            articleid = listItem.get(i).getArticleID();
                            break;
                        }
                    }

                    if (NetworkManager.isConnection()) {

                        String retStr = RequestServerUtil.GetDataString("/ajax/readroom.ashx?" + CommClass.urlparam
                                + "&op=getpersonalrecommendartlist&articleid="
                                + articleid + "&dn=" + bufferSize + "&ot=1&iscachedata=0", true);

                        MLog.i("上拉"+ myClassConfigModel.getClassConfigSystemModel().getClassName(),"-->" + retStr);
                        if (!TextUtils.isEmpty(retStr) && !retStr.equals("-2000")) {


                            JSONObject obj = new JSONObject(retStr);
                            int status = obj.getInt("status");

                            if (status == 1) {

                                List<ReadRoomModel> tempList = JSON.parseArray(obj.getString("item"), ReadRoomModel.class);
                                if(tempList!=null && tempList.size() > 0){
                                    for (int i = 0; i < tempList.size(); i++) {
                                        // Uri.decode leaves '+' unchanged, whereas
                                        // getDataFromInternet uses URLDecoder.decode, which turns
                                        // '+' into a space, so the two paths decode titles
                                        // differently.
                                        tempList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(Uri.decode(tempList.get(i).getTitle())));
                                        tempList.get(i).setUserName(Uri.decode(tempList.get(i).getUserName()));
                                    }
                                    listItemTempe.addAll(tempList);
                                    // newDataCount only changes when the page is non-empty; an
                                    // empty page keeps the previous batch size.
                                    newDataCount = listItemTempe.size();
                                }
                                // The message carries arg1 0, so handler appends this page instead
                                // of replacing the list.
                                handler.sendEmptyMessage(1);
                            } else {

                                // -2000 covers an empty reply, the literal "-2000", a non-1 status
                                // and any exception; -1000 means no connection. handler treats
                                // both as failure.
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
     * Wraps the first load so that a failure, for example views that never initialised, is printed
     * instead of breaking initData.
     */
    private void getData() {
        try {
            getDataFromInternet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pullDownRefreshAuto(boolean pullDown, boolean refreshToTop) {

        if (!NetworkManager.isConnection())
            return;

        if (isLoadingData)
            return;

        if(refreshToTop){
            recyclerView.scrollToPosition(0);
        }

        if(System.currentTimeMillis() - lastPullDownTime > 3000){//时间间隔操作3秒才能刷新
            MLog.i("开始自动刷新", "pullDownRefreshAuto");

            // If the retry panel is showing, the loading overlay is shown so the user sees
            // progress over it.
            if(layout_rel_refresh.getVisibility() == View.VISIBLE)
                loadingDialog.setVisibility(View.VISIBLE);

            if(pullDown){
                userOperation = true;
                pullToRefreshRecyclerView.setRefreshing(true);
            }else{
                userOperation = false;
                getDataFromInternet();
            }
        }else{
            MLog.i("未开始自动刷新", "距离上次刷新数据低于3秒");
        }
    }

    /**
     * Set only when the server returns status 1. It starts at 0, so the first automatic refresh is
     * never throttled.
     */
    private long lastPullDownTime;
    /**
     * 下拉更新
     */
    private void getDataFromInternet() {

        if (isLoadingData)
            return;
        layout_rel_refresh.setVisibility(View.GONE);
        ((ReadRoomActivity) activityBase).checkNetworkState();
        // Set on the calling thread before the task is queued, so a second call that arrives
        // before the task runs returns at the check above.
        isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    if (NetworkManager.isConnection()) {

                        long articleid = -1;
                        String iscachedata = "1";
                        if (listItem.size() == 0) {
                            String temp = sh.ReadItem("recommendArtListIsCacheData_" + SettingHelper.getUserID());
                            if(TextUtils.isEmpty(temp) ) {
                                iscachedata = "1";
                            } else {
                                iscachedata =  temp;
                            }
                        } else {
                            // Only index 0 can be an ad placeholder at the top, so index 1 is used
                            // in that case. A list holding only that placeholder keeps articleid
                            // at -1.
                            if(listItem.get(0).getIsAd() == 0){
                                articleid = listItem.get(0).getArticleID();
                            }else{
                                if(listItem.size()>1)
                                    articleid = listItem.get(1).getArticleID();
                            }
                            iscachedata = "0" ;
                        }
                        String retStr = RequestServerUtil.GetDataString("/ajax/readroom.ashx?" + CommClass.urlparam
                                + "&op=getpersonalrecommendartlist&articleid="
                                + articleid+"&dn="+bufferSize+"&ot=0&iscachedata=" + iscachedata, true);

                        MLog.i("data" + myClassConfigModel.getClassConfigSystemModel().getClassName(), "-->" + retStr);
                        if (!TextUtils.isEmpty(retStr) && !retStr.equals("-2000")) {

                            JSONObject obj = new JSONObject(retStr);
                            int status = obj.getInt("status");
                            if (status == 1) {
                                lastPullDownTime = System.currentTimeMillis();
                                // Unlike the load-more path, this replaces listItemTempe with the
                                // parsed list, and a null result becomes an empty list with
                                // failure code -2000.
                                listItemTempe = JSON.parseArray(obj.getString("item"),ReadRoomModel.class);
                                if(listItemTempe!=null){
                                    for (int i = 0; i < listItemTempe.size(); i++) {
                                        listItemTempe.get(i).setTitle(StringUtil.htmlDecode(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                        listItemTempe.get(i).setUserName(URLDecoder.decode(listItemTempe.get(i).getUserName()));
                                    }
                                    newDataCount = listItemTempe.size();
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    // arg2 tells handler whether a cached result was requested,
                                    // which chooses between a silent completion and the
                                    // new-content count. A stored flag that is not a number makes
                                    // parseInt throw, which is reported as -2000.
                                    msg.arg2 = Integer.parseInt(iscachedata);
                                }else{
                                    listItemTempe = new ArrayList<>();
                                    msg.what = -2000;
                                }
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
                    // Sending from finally means every path, including exceptions, reaches
                    // handler, which is where isLoadingData is cleared.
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
     * 初始化数据
     */
    private void initData() {
        try {
            // The adapter keeps this same list object, so later changes must mutate listItem in
            // place (clear, addAll, remove) rather than assign a new list.
            listItem = new ArrayList<ReadRoomModel>();
            listItemTempe = new ArrayList<ReadRoomModel>();
            itemDecoration = new MyClassItemDecoration();
            // Starts single-column; setShowStyle switches between one and two spans later.
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            myClassItemAdapter = new MyClassItemAdapter(getActivity(), listItem);
            myClassItemAdapter.setAdType(2);
            myClassItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(!NetworkManager.isConnection()){
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    ReadRoomModel model = listItem.get(position);

                    MyApplication.executeInThreadPool(() -> {
                        try {
                            JSONObject object = new OkhttpParam.Builder("/ajax/article.ashx?" + CommClass.urlparam)
                                    .appendParam("op", "uploaddatarecommendclick")
                                    .appendParam("articleid", String.valueOf(model.getArticleID()))
                                    .appendParam("indexid", model.getIndexID())
                                    .postUserCode(true)
                                    .build()
                                    .requestJson();
                            activityBase.runOnUiThread(() -> {
                                if(null != object) {
                                    int status = object.optInt("status");
                                    switch (status) {
                                        case -100:
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试");
                                            break;
                                        case 1:
                                            Intent intent = new Intent(activityBase, ArticleActivity.class);
                                            intent.putExtra("artID", "" + model.getArticleID());
                                            intent.putExtra("art", "readroom");
                                            intent.putExtra("itemid", "" + model.getItemID());
                                            intent.putExtra("cid", "" + model.getClassID());
                                            intent.putExtra("classidParam", classidParam);
                                            intent.putExtra("pid", pclassidParam);
                                            intent.putExtra("cFrom", "readroom");
                                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, model.getArtType());

                                            // Opening one of the newest batch clears the cache
                                            // flag. For example, with 40 items and newDataCount
                                            // 20, positions 21 to 39 qualify.
                                            if(position > listItem.size() - newDataCount){
                                                MLog.i(TAG, "IS_CACHE_DATA重置为0");
                                                sh.WriteItem("recommendArtListIsCacheData_" + SettingHelper.getUserID(), "0");
                                            }
                                            break;
                                        case 10001:
                                            activityBase.ShowTiShi(Uri.decode(object.optString("message")));
                                            break;
                                    }
                                } else {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // Classes 700 and 1000 get fixed styles 7 and 11; setShowStyle also refuses to change
            // them. Every other class follows the activity's read style.
            if (myClassConfigModel.getClassID() == 700) {
                myClassItemAdapter.setStyle(7);
            } else if (myClassConfigModel.getClassID() == 1000) {
                myClassItemAdapter.setStyle(11);
            } else {
                setShowStyle(((ReadRoomActivity) activityBase).getReadStyle());
            }

            myClassItemAdapter.setHeaderViewEnable(headerViewEnable);
            checkVipTip();
            // checkVipTip runs before the adapter is attached so the first layout already has the
            // right tip state.
            recyclerView.setAdapter(myClassItemAdapter);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks as read every loaded item whose article ID was recorded, clears the record and asks
     * handler to redraw. Nothing happens when no IDs are pending.
     */
    public void updateIsRead() {

        if (listIsRead.size() > 0) {
            for (int i = 0; i < listItem.size(); i++) {
                if (listIsRead.contains(listItem.get(i).getArticleID())) {
                    listItem.get(i).setIsRead(1);
                }
            }
            listIsRead.clear();
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void setShowStyle(final int showStyle) {

        try {
            if (showStyle == myClassItemAdapter.getStyle())
                return;

            if (myClassConfigModel.getClassID() == 700 || myClassConfigModel.getClassID() == 1000)
                return;

            staggeredGridLayoutManager.scrollToPosition(0);

            switch (showStyle) {
                case 1://单列模式
                    recyclerView.setPadding(0, 0, 0, 0);
                    recyclerView.removeItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(1);
                    if (activityBase.IsNightMode.equals("0")) {
                        recyclerView.setBackgroundColor(0xffffffff);
                    } else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }

                    break;
                case 2://单列模式
                    recyclerView.setPadding(0, 0, 0, 0);
                    recyclerView.removeItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(1);
                    if (activityBase.IsNightMode.equals("0")) {
                        recyclerView.setBackgroundColor(0xffffffff);
                    } else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }

                    break;
                case 3:
                    //多列模式
                    recyclerView.setPadding(paddingCard, 0, paddingCard, 0);
                    recyclerView.addItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(2);
                    if (activityBase.IsNightMode.equals("0")) {
                        recyclerView.setBackgroundColor(0xfff2f2f2);
                    } else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
            }
            myClassItemAdapter.setStyle(showStyle);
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
            pullToRefreshRecyclerView.setBackgroundColor(0xfff2f2f2);

            if(ReadRoomActivity.getCurrInstance().getReadStyle()==3){
                recyclerView.setBackgroundColor(0xfff2f2f2);
            }else{
                recyclerView.setBackgroundColor(0xffffffff);
            }
            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshRecyclerView.setBackgroundResource(R.color.bg_level_1_night);
            recyclerView.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

        }

        if (myClassItemAdapter != null)
            myClassItemAdapter.notifyDataSetChanged();
    }

    /**
     * Only records the ID; updateIsRead applies it later.
     */
    public void addIsReadArtID(long articleID) {
        listIsRead.add(articleID);
    }

    /**
     * Retries a silent refresh only while the retry panel is visible and the activity's
     * refreshAuto setting is not "1".
     */
    public void update(){
        if(layout_rel_refresh.getVisibility() == View.VISIBLE && !((ReadRoomActivity)activityBase).refreshAuto.equals("1"))//网络中断时刷新数据
            pullDownRefreshAuto(false,false);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment, and all list and view changes happen there. Every message first hides
     * the load-more footer and the loading overlay.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            myClassItemAdapter.setFooterViewVisible(false);
            loadingDialog.setVisibility(View.GONE);
            switch (msg.what) {

                // Both failure codes complete the pull, re-evaluate the retry panel through
                // message 2 and release the loading guard. The tip is shown only for user-started
                // loads.
                case -1000:

                    pullToRefreshRecyclerView.onRefreshComplete();
                    handler.sendEmptyMessage(2);
                    isLoadingData = false;
                    if(userOperation)
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;

                case -2000:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    handler.sendEmptyMessage(2);
                    isLoadingData = false;
                    if(userOperation)
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;
                case 1:
                    // arg1 1 marks a refresh. With no new items the header shows the up-to-date
                    // message and the list is kept. Otherwise the list is cleared so the new batch
                    // replaces it; a cached request (arg2 1) completes silently, and any other
                    // shows the count.
                    if(msg.arg1 == 1){
                        if(newDataCount==0){
                            pullToRefreshRecyclerView.onRefreshComplete("已是最新内容",!myClassItemAdapter.isHeaderViewEnable());
                        }else{
                            if(msg.arg2==1) {
                                pullToRefreshRecyclerView.onRefreshComplete();
                            }else{
                                pullToRefreshRecyclerView.onRefreshComplete("为您推荐"+newDataCount+"条新内容",!myClassItemAdapter.isHeaderViewEnable());
                            }
                            listItem.clear();
                        }
                    }

                    boolean isAd = CommClass.showAd();

                    // The first ad is added only when the list is empty and items have arrived, so
                    // it always leads a fresh list.
                    if (isAd) {
                        if (listItem.size() == 0 && listItemTempe.size() > 0) {
                            addAdSeatToList(listItem);
                        }
                    }

                    listItem.addAll(listItemTempe);
                    if (isAd)
                        addSecondAdSeatToList(listItem);
                    myClassItemAdapter.notifyDataSetChanged();

                    listItemTempe.clear();
                    isLoadingData = false;
                    MLog.i(TAG, "IS_CACHE_DATA重置为1");
                    // After any successful merge the next refresh may use cache, until scrolling
                    // or a click near the newest items resets the flag to "0".
                    sh.WriteItem("recommendArtListIsCacheData_" + SettingHelper.getUserID(), "1");

                    // Message 2 is sent only when items exist, which hides the retry panel; an
                    // empty result leaves the panel as it was.
                    if (listItem.size() > 0) {
                        handler.sendEmptyMessage(2);
                    }

                    if(msg.arg1 == 1)
                        handler.sendEmptyMessage(4);

                    break;
                case 2:
                    if(listItem.size() == 0)
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    else
                        layout_rel_refresh.setVisibility(View.GONE);
                    break;
                case 3:
                    myClassItemAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    staggeredGridLayoutManager.scrollToPosition(0);
                    break;
                case 5:
                    break;
                // Reached by message 0 from the retry button while a load is running; it only
                // completes the pull animation.
                default:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;

            }
        }

    };

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        try {
            if (myClassItemAdapter != null) {
                if (myClassItemAdapter.isNetworkEnable() == ((ReadRoomActivity) activityBase).isNetworkEnable())
                    return;
                myClassItemAdapter.setNetworkEnable(((ReadRoomActivity) activityBase).isNetworkEnable());
                myClassItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否显示会员提示
     */
    private void checkVipTip()
    {
        try
        {
            String vipTipCloseDate = sh.ReadItem("readRoomVipTipCloseDate_" + SettingHelper.getUserID());
           if(CommClass.isVip())
           {
               return;
           }
           if(TextUtils.equals(vipTipCloseDate,CommClass.sdf_ymd.format(new Date())))
           {
               myClassItemAdapter.setVipTipEnable(false);
           } else {
               myClassItemAdapter.setVipTipEnable(true);
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {
        try {
            if (eventModel != null && (eventModel.getEventCode() == 1 || 4099 == eventModel.getEventCode() || 70 == eventModel.getEventCode())){
                if(!CommClass.showAd() && listItem != null && null != myClassItemAdapter){
                    Iterator<ReadRoomModel> iterator = listItem.iterator();
                    while (iterator.hasNext()) {
                        ReadRoomModel readRoomModel = iterator.next();
                        if (readRoomModel.getIsAd() == 1)
                            iterator.remove();
                    }
                    myClassItemAdapter.notifyDataSetChanged();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMore(EventModel<Integer> eventModel) {
        if(eventModel.getEventCode() != 129)
            return;
        if(eventModel.getData() != hashCode())
            return;

        if (isLoadingData)
            return;
        userOperation = false;
        pullUpToGetData();
    }


    /**
     * Leaves adapter position 0 without offsets and gives every other item paddingCard on all four
     * sides. It reads the static paddingCard, so init must have run first.
     */
    public static class MyClassItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildAdapterPosition(view) == 0)
                outRect.set(0, 0, 0, 0);
            else
                outRect.set(paddingCard, paddingCard, paddingCard, paddingCard);

        }
    }
}
