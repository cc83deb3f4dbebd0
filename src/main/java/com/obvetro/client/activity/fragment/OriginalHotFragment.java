/*
 * Shows a single-column feed of read-room articles in a pull-to-refresh list, filled first from
 * local storage and then from the readroom.ashx endpoint. Each load runs on the app thread pool,
 * fills the staging list listItemTempe and posts a message to the handler. On the main thread the
 * handler merges the staged items into listItem, putting newer data on top and older data at the
 * bottom, then rebuilds the item-ID index and shows or hides the retry panel. isLoadingData is set
 * before each job and cleared by the handler, so only one load runs at a time. onCreate,
 * onCreateView and onActivityCreated must run in that order, because the list and adapter need the
 * controller and views created in the earlier steps.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.adapter.MyClassItemAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.ReadRoomOriginalHotController;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OriginalHotFragment extends ReadRoomBaseFragment {

    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RelativeLayout layout_rel_refresh;
    private RelativeLayout loadingDialog;

    private View v_seat;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;


    /**
     * Items shown on screen. The adapter holds this same list instance, so changes made here
     * followed by notifyDataSetChanged are what the user sees.
     */
    private List<ReadRoomModel> listItem;
    /**
     * Staging list that background jobs fill or replace. Handler message 1 drains it into listItem
     * and then clears it.
     */
    private List<ReadRoomModel> listItemTempe;
    /**
     * Article IDs queued by addIsReadArtID and applied to listItem by updateIsRead().
     */
    private List<Long> listIsRead = new ArrayList<>();
    private MyClassItemAdapter myClassItemAdapter;
    private ReadRoomOriginalHotController controller;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Cleared by the first message-1 merge, which then schedules the one-time auto-refresh check.
     */
    private boolean isFirstLoadData = true;
    /**
     * Guard that every loader checks first and sets before starting work. It is cleared only in
     * the handler, or in getData just before it hands off to getDataFromInternet.
     */
    private boolean isLoadingData = false;

    /**
     * Rebuilt after every merge from non-ad items only, in list order, and exposed through
     * getListArrayItemID.
     */
    private ArrayList<String> listArrayItemID = new ArrayList<String>();
    /**
     * Maps each non-ad item ID string to its article ID string. It is rebuilt together with
     * listArrayItemID.
     */
    private HashMap<String, String> listHashMapIDS = new HashMap<>();

    private long lastPullDownTime; //最后一次下拉，用来控制自动刷新的频率
    private boolean refreshAuto; //自动刷新
    /**
     * getData replaces this with the configured value. It is the page size for pull-down requests
     * and the threshold at which a fresh page replaces the whole list.
     */
    private int bufferSize = 20; //缓冲区大小默认20
    /**
     * Read from the server's "newnum" field on every status-1 pull-down response.
     */
    private int newNum; //最新数据数量，用来在下拉刷新的时候提示
    /**
     * When false, network errors show no toast and an empty refresh shows no "already latest"
     * text.
     */
    private boolean userOperation; //是否用户主动操作下拉刷新
    private boolean headerViewEnable; //是否可见头部
    private boolean haveOffline = false; //是否找到离线数据
    /**
     * Set by getData when local data was found. The first merge reads it to decide whether to call
     * startOffline(false).
     */
    private boolean haveCache = false; //是否有缓存数据

    /**
     * Dispatches results on the main thread: -2000 and -1000 are failures, 1 merges staged data, 2
     * updates the empty panel, 3 redraws, 4 scrolls to the top and 5 runs the delayed auto-refresh
     * check. Any other code only stops the refresh header.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs before the switch, so every message, including failures, hides the footer
            // spinner and the loading overlay.
            myClassItemAdapter.setFooterViewVisible(false);
            loadingDialog.setVisibility(View.GONE);
            switch (msg.what) {
                // A server or parse failure (-2000) and no network or no data (-1000) are handled
                // the same way: stop the header, re-check the empty panel, release the loading
                // flag, and show a toast only if the user started the load.
                case -2000:
                case -1000:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    sendEmptyMessage(2);
                    isLoadingData = false;
                    if (userOperation) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    }
                    break;
                case 1:
                    //arg1为1表示新数据，arg2为0表示数据来自网络
                    if (msg.arg2 == 0 && msg.arg1 == 1) {
                        // newNum caps at "99+" for display. For example, 150 shows "99+" and 7
                        // shows "7". The second argument is true only when the adapter's header
                        // view is disabled.
                        if (newNum > 0) {
                            String strNum = newNum > 99 ? "99+" : Integer.toString(newNum);
                            pullToRefreshRecyclerView.onRefreshComplete("为您推荐" + strNum + "条新内容",
                                    !myClassItemAdapter.isHeaderViewEnable());
                        } else if (userOperation) {
                            pullToRefreshRecyclerView.onRefreshComplete("已是最新内容",
                                    !myClassItemAdapter.isHeaderViewEnable());
                        } else {
                            pullToRefreshRecyclerView.onRefreshComplete();
                        }
                    }
                    // This is captured before listItemTempe is cleared below, so the scroll-to-top
                    // check at the end still knows whether anything arrived.
                    boolean hasNewData = listItemTempe.size() > 0;

                    //新数据超过缓冲区大小时，清空原有列表
                    if (msg.arg1 == 1 && listItemTempe.size() >= bufferSize) {
                        // For example, with bufferSize 20, a fresh page of 20 items replaces the
                        // whole feed, while 5 new items are simply stacked on top of the old ones.
                        listItem.clear();
                    }
                    if (msg.arg1 == 1) {
                        // arg1 1 (pull-down or initial local load) prepends. Pull-up paths send
                        // message 1 with arg1 left at 0, so their items are appended.
                        listItem.addAll(0, listItemTempe);
                    } else {
                        listItem.addAll(listItemTempe);
                    }
                    myClassItemAdapter.notifyDataSetChanged();
                    listItemTempe.clear();
                    isLoadingData = false;

                    //记录非广告项的itemid和文章id
                    listArrayItemID.clear();
                    listHashMapIDS.clear();
                    // Ad items (isAd != 0) are skipped, so both indexes describe only articles.
                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).getIsAd() == 0) {
                            listArrayItemID.add(listItem.get(i).getItemID() + "");
                            listHashMapIDS.put(listItem.get(i).getItemID() + "", listItem.get(i).getArticleID() + "");
                        }
                    }

                    // This runs only after the first merge. Message 5 is delayed 350 ms.
                    // startOffline(false) is called only when cached data was shown, the
                    // activity's refreshAuto is not "1" and the device is online.
                    if (isFirstLoadData) {
                        isFirstLoadData = false;
                        sendEmptyMessageDelayed(5, 350);
                        if (haveCache && !((ReadRoomActivity) activityBase).refreshAuto.equals("1")
                                && NetworkManager.isConnection()) {
                            startOffline(false);
                        }
                    }
                    // An empty list does not send message 2 here, so the panel keeps whatever
                    // visibility it already had.
                    if (listItem.size() > 0) {
                        sendEmptyMessage(2);
                    }
                    // The list jumps to the top only for a newer-data merge that brought at least
                    // one item.
                    if (msg.arg1 == 1 && hasNewData) {
                        sendEmptyMessage(4);
                    }
                    break;
                case 2:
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
                case 5:
                    // Both the fragment's "refresh" argument and the activity's refreshAuto value
                    // "1" are required.
                    if (refreshAuto && ((ReadRoomActivity) activityBase).refreshAuto.equals("1")) {
                        pullDownRefreshAuto(false, false);
                    }
                    break;
                default:
                    // The retry button sends 0 while a load is running, which ends up here.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * These are pixel values converted from 5, 6 and 15 dp in init. Because they are static, every
     * instance shares them, and each new fragment overwrites them.
     */
    public static int paddingCard;
    public static int paddingWordimg;
    public static int paddingOut;
    public boolean isLoadingData() {
        return isLoadingData;
    }
    public boolean isFirstLoadData() {
        return isFirstLoadData;
    }
    /**
     * Returns the live map, which the handler clears and refills on every merge.
     */
    public HashMap<String, String> getListHashMapIDS() {
        return listHashMapIDS;
    }
    public ArrayList<String> getListArrayItemID() {
        return listArrayItemID;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * If getArguments() returns null, the exception is caught and the later steps, including
     * creating the controller and registering with EventBus, are skipped.
     */
    private void init() {
        try {
            headerViewEnable = getArguments().getBoolean("header",false);
            refreshAuto = getArguments().getBoolean("refresh",false);
            paddingCard = DensityUtil.dip2px(getActivity(), 5);
            paddingWordimg = DensityUtil.dip2px(getActivity(), 6);
            paddingOut = DensityUtil.dip2px(getActivity(),15);
            controller = new ReadRoomOriginalHotController();
            // Registration is needed for onNewVip to receive events. onDestroy undoes it.
            EventBus.getDefault().register(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // This check covers the case where init threw before registering, so unregister is only
        // called when registration happened.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Returns -1 when the list is empty or not yet created. Unlike the pull-up path, it does not
     * skip ad items.
     */
    public long getFirstItemID(){
        if(listItem != null && listItem.size() > 0){
            return listItem.get(0).getItemID();
        }
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_myclassitemfragment, null);

        initView(view);

        return view;
    }

    //初始化view
    private void initView(final View view) {
        try {

            //占位视图，默认隐藏
            v_seat = view.findViewById(R.id.v_seat);
            v_seat.setVisibility(View.GONE);
            //重试按钮
            btnTryRefresh = view.findViewById(R.id.btnTryRefresh);

            layout_rel_refresh = view.findViewById(R.id.layout_rel_refresh);
            // Making the panel clickable means taps on it are consumed by the panel itself.
            layout_rel_refresh.setClickable(true);
            layout_rel_refresh.setVisibility(View.GONE);

            imgTryRefresh = view.findViewById(R.id.imgTryRefresh);

            txtTryRefresh = view.findViewById(R.id.txtTryRefresh);

            pullToRefreshRecyclerView = view.findViewById(R.id.pullToRefreshRecyclerView);

            //设置下拉刷新文本
            pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            //设置下拉刷新监听
            pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // A network load starts only when no load is running and the device is online.
                    // Otherwise the header is closed through a posted runnable, which runs after
                    // this callback returns.
                    if(!isLoadingData && NetworkManager.isConnection()){
                        userOperation = true;
                        // false selects the newer-data request, so its merge prepends and shows
                        // the new-count text.
                        getDataFromInternet(false);
                    }
                    else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshRecyclerView.onRefreshComplete();
                            }
                        });
                    }
                }
            });
            //设置下拉监听
            pullToRefreshRecyclerView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
                @Override
                public void onStartPull() {
                    //设置下拉刷新文本
                    pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
                }

                @Override
                public void onReset() {
                }
            });

            //点击重试按钮
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message 0 goes to the handler's default branch, which only closes the
                    // refresh header and hides the spinners.
                    if(isLoadingData){
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    // When offline, the tap does nothing and the panel stays visible.
                    if(!NetworkManager.isConnection()){
                        return;
                    }

                    layout_rel_refresh.setVisibility(View.GONE);
                    loadingDialog.setVisibility(View.VISIBLE);
                    userOperation = true;
                    getDataFromInternet(false);
                }
            });

            recyclerView = pullToRefreshRecyclerView.getRefreshableView();

            //根据滑动方向显示或隐藏底栏
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                // Holds the Y of the previous event, with 0 meaning no gesture is tracked. For
                // example, down at 500 and a move to 515 gives +15, which shows the bottom bar. A
                // further move to 505 gives -10, which does neither, because -10 is not below -10.
                private float fMouseDownY = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float fMouseMoveY = event.getY();
                                if (fMouseDownY != 0) {
                                    if (fMouseMoveY - fMouseDownY > 10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                    } else if (fMouseMoveY - fMouseDownY < -10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                    }
                                }
                                // The baseline moves with every event, so the 10 px threshold
                                // applies to each step rather than to the total drag.
                                fMouseDownY = fMouseMoveY;
                                break;
                            case MotionEvent.ACTION_UP:
                                fMouseDownY = 0;
                                break;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // Returning false leaves the touch to RecyclerView, so scrolling still works.
                    return false;
                }
            });

            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                /*
                 *从下往上滑动为true，反之为false
                 */
                boolean up = false;

                // recyclerview滑动的状态
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Image loading pauses while the list is dragging or settling and resumes once
                    // it is idle.
                    EventBus.getDefault().post(new EventModel<>(137, newState));
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // 当不滚动时，继续加载图片
                            try {
                                ImageLoader.getInstance().resume();
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            try {
                                ImageLoader.getInstance().pause();
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                ImageLoader.getInstance().pause();
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                            break;
                    }
                    try{
                        if(isLoadingData){
                            return;
                        }
                        if(listItem.size() == 0){
                            return;
                        }
                        // Load-more runs only when the list stops after a move with dy >= 0 and
                        // the last completely visible position is the adapter's last position. For
                        // example, with getItemCount() 21, the load starts when position 20 is
                        // fully visible.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && up) {
                            //滑动状态停止并且上拉操作
                            // 获取最后一个全部显示的item
                            int[] lastVisible =  staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                            // With one span the array has one entry. With two spans the second
                            // column is used. Any other length keeps the fallback of 1.
                            int lastVisibleItem = 1;
                            if (lastVisible.length == 1) {
                                lastVisibleItem = lastVisible[0];
                            } else if (lastVisible.length == 2) {
                                lastVisibleItem = lastVisible[1];
                            }
                            if(lastVisibleItem == myClassItemAdapter.getItemCount() -1){
                                MLog.i("recyclerView","上拉开始加载");
                                //显示loading
                                myClassItemAdapter.setFooterViewVisible(true);
                                userOperation =true;
                                pullUpToGetData();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dx dy是手指在屏幕上滑动的距离
                    if (dy >= 0) {
                        // dy 0 also counts as up, so a stop with no vertical movement can still
                        // trigger load-more.
                        up = true;
                    } else {
                        up = false;
                    }

                    // height and verticalOffset are inherited fields. verticalOffset follows the
                    // scroll offset only when the offset moves in the same direction as dy, or
                    // when dy is 0. For example, dy 30 with an offset of 400 over a stored 350
                    // stores 400, while dy -30 with an offset of 420 over a stored 400 keeps 400.
                    height = view.getHeight();
                    int offset = recyclerView.computeVerticalScrollOffset();

                    if (dy > 0 && offset > verticalOffset) {
                        //向上滑动
                        verticalOffset = offset;
                    } else if (dy < 0 && offset < verticalOffset) {
                        //向下滑动
                        verticalOffset = offset;
                    } else if (dy == 0) {
                        verticalOffset = offset;
                    }

                    //更新tab栏状态，包括其余页面的
                    ((ReadRoomActivity)activityBase).updateTabStatus();
                }
            });

            // Found after the listeners are attached. This works because those listeners only read
            // the field later, when they actually fire.
            loadingDialog = view.findViewById(R.id.reWaiting);
            loadingDialog.setClickable(true);

            // Runs last because it touches the retry views and the list found above. The adapter
            // does not exist yet at this point.
            setResourceByIsNightMode();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 非用户主动操作的上拉加载
     */
    public void pullUpToGetDataByArt(){
        // A load started by code rather than by the user, so its failures produce no toast.
        if(isLoadingData){
            return;
        }
        userOperation = false;
        pullUpToGetData();
    }

    /**
     * Sets the loading flag on the calling thread, then loads the older page after the last
     * article on the pool. It uses the server when the device is online and the response status is
     * 1, and falls back to local data when the status is different or the device is offline.
     */
    private void pullUpToGetData() {
        if (this.isLoadingData) {
            return;
        }
        this.isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    //上拉加载数据的时候，清空新的缓存
                    listItemTempe.clear();

                    // Despite its name, this ends up holding the ID of the last non-ad item. For
                    // example, [id 50, id 42, ad id 40] gives 42. It stays -1 if there is no such
                    // item.
                    long firstItemID = -1;

                    //取最后一个非广告项的itemid
                    for(int i = listItem.size() - 1;i >= 0;i--){
                        if(listItem.get(i).getIsAd() == 0){
                            firstItemID = listItem.get(i).getItemID();
                            break;
                        }
                    }

                    //如果联网成功
                    if (NetworkManager.isConnection()) {
                        // ot=1 and dn=20 match the older-data branch of getDataFromInternet.
                        String strUrl = "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getartlistoriginalhot&id=" + firstItemID + "&dn=" + 20 + "&ot=1";
                        String str = RequestServerUtil.GetDataString(strUrl,false);

                        // "-2000" is the request helper's failure string, as the existing note in
                        // getDataFromInternet says.
                        if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(str);

                            if (jsonObject.getInt("status") == 1) {
                                List<ReadRoomModel> modelList = JSON.parseArray(jsonObject.getString("item"), ReadRoomModel.class);

                                if (modelList != null && modelList.size() > 0) {

                                    //对标题和用户名进行解码
                                    for (int i = 0; i < modelList.size(); i++) {
                                        // This path uses htmlDecodeNoNewLines for titles, while
                                        // the pull-down path uses htmlDecode.
                                        modelList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(URLDecoder.decode(modelList.get(i).getTitle())));
                                        modelList.get(i).setUserName(URLDecoder.decode(modelList.get(i).getUserName()));
                                    }

                                    listItemTempe.addAll(modelList);

                                    // modelList is kept separate from listItemTempe, so clearing
                                    // the staging list on the main thread cannot affect the insert
                                    // loop. isup true means insert does not call startOffline.
                                    insert(modelList, true);
                                    addAdSeatToList(listItemTempe);

                                    // An empty message has arg1 0 and arg2 0, so the handler
                                    // appends the items and shows no refresh-complete text.
                                    handler.sendEmptyMessage(1);
                                } else {
                                    //-1000 通知转圈圈停止刷新
                                    handler.sendEmptyMessage(-1000);
                                }
                            } else {
                                // The controller's list replaces the staging list reference
                                // instead of being added to it.
                                listItemTempe = controller.getPullUpRefreshData(firstItemID, 20);

                                //0代表离线数据里面没有找到数据可以刷新
                                if (listItemTempe.size() > 0) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    //-1000 通知转圈圈停止刷新
                                    handler.sendEmptyMessage(-1000);
                                }
                            }
                        } else {
                            //-2000 服务端数据异常
                            handler.sendEmptyMessage(-2000);
                        }
                    } else {
                        listItemTempe = controller.getPullUpRefreshData(firstItemID, 20);

                        //0代表离线数据里面没有找到数据可以刷新
                        if (listItemTempe.size() > 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            //-1000 通知转圈圈停止刷新
                            handler.sendEmptyMessage(-1000);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    //-2000通知转圈圈停止刷新
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }

    /**
     * Initial load. Offline, it reads offline page 1 of 20 and falls back to cached pull-down
     * data. Online, it uses the cache directly. Found data is prepended without refresh text (arg2
     * 1). If nothing is found, the method falls through to a network load.
     */
    private void getData(){
        try {
            if(this.isLoadingData){
                return;
            }
            this.isLoadingData = true;
            // The first load is not user-driven, so failures stay silent.
            userOperation = false;

            //先判断数据库是不是有数据，有则直接加载，没有则直接联网获取
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        //重新获取数据的时候，清空临时缓冲区
                        listItemTempe.clear();

                        // bufferSize is read once here and reused by every later pull-down and
                        // merge.
                        bufferSize = new ClassConfigSystemController().getBufferSize(1000); //获取缓冲区域大小

                        //如果没有网络从离线中获取数据，有网络从本地缓存获取数据
                        if (!NetworkManager.isConnection()) {
                            listItemTempe = controller.getOfflineData(1,20);

                            //如果离线数据库没有获取到数据，转为从缓存获取
                            if (listItemTempe.size() == 0) {
                                listItemTempe = controller.getPullDownRefreshData(-1,20); //第一次加载不带ID
                            } else {
                                haveOffline = true;
                            }
                        } else {
                            listItemTempe = controller.getPullDownRefreshData(-1,20); //第一次加载不带ID
                        }

                        if (listItemTempe.size() > 0) {
                            //标记有缓存
                            haveCache = true;
                            addAdSeatToList(listItemTempe);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = 1; /*获取的数据为新数据*/
                            msg.arg2 = 1;/*获取的数据来自本地数据库*/
                            handler.sendMessage(msg);
                        } else {
                            haveCache = false;
                            // The flag must be cleared first, because getDataFromInternet returns
                            // immediately while it is set.
                            isLoadingData = false;
                            // The overlay is shown through the handler because this code runs on a
                            // pool thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.setVisibility(View.VISIBLE);
                                }
                            });
                            getDataFromInternet(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void pullDownRefreshAuto(boolean scroll,boolean scrollToTop) {
        if(!NetworkManager.isConnection()) return;

        if (isLoadingData) return;

        if (scrollToTop) {
            // This scroll happens before the throttle check, so it also runs for calls that are
            // then skipped.
            recyclerView.scrollToPosition(0);
        }

        long stamp = System.currentTimeMillis();
        if (stamp - lastPullDownTime <= 3000) {
            MLog.i("未开始自动刷新", "距离上次刷新数据低于3秒");
            return;
        } else {
            MLog.i("开始自动刷新","pullDownRefreshAuto");
        }

        // The overlay appears only when the empty panel is visible, so a populated list is not
        // covered.
        if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        // With scroll set, the widget shows its refreshing header instead of the load being
        // started directly here.
        if (scroll) {
            userOperation = true;
            pullToRefreshRecyclerView.setRefreshing(true);
        } else {
            userOperation = false;
            getDataFromInternet(false);
        }
    }

    /**
     * isUp true asks for 20 older items after the last item with ot 1 and marks the result as old
     * data (arg1 0). isUp false asks for bufferSize newer items after the first item with ot 0
     * (arg1 1). arg2 stays 0, meaning network.
     */
    private void getDataFromInternet(final boolean isUp) {

        if (isLoadingData) {
            return;
        }
        // The retry panel is hidden up front. The handler's message 2 decides again once the load
        // finishes.
        layout_rel_refresh.setVisibility(View.GONE);
        ((ReadRoomActivity)activityBase).checkNetworkState();
        isLoadingData = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    if (NetworkManager.isConnection()) {
                        long artID = -1;
                        int pageSize = bufferSize;
                        int orderType = 0;

                        if (isUp) {
                            msg.arg1 = 0; /*用来设置下拉刷新为新数据还是老数据*/
                            if (listItem.size() != 0) {
                                artID = listItem.get(listItem.size() - 1).getItemID();
                            }
                            pageSize = 20;
                            orderType = 1;
                        } else {
                            msg.arg1 = 1; /*用来设置下拉刷新为新数据还是老数据*/
                            if (listItem.size() != 0) {
                                artID = listItem.get(0).getItemID();
                            }
                        }

                        String strUrl = "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getartlistoriginalhot&id=" + artID + "&dn=" + pageSize + "&ot=" + orderType;
                        String str = RequestServerUtil.GetDataString(strUrl,false);

                        //联网失败时返回的是-2000
                        if(!TextUtils.isEmpty(str) && !str.equals("-2000")) {

                            JSONObject jsonObject = new JSONObject(str);

                            if (jsonObject.getInt("status") == 1) {

                                //把最新刷新的时间记录入最后一次刷新时间
                                if (!isUp) {
                                    // Only a successful pull-down moves this stamp, which is what
                                    // pullDownRefreshAuto's 3 s throttle reads. The stamp is also
                                    // saved under "readroom_refreshTime".
                                    lastPullDownTime = System.currentTimeMillis();
                                    sh.WriteItem("readroom_refreshTime", lastPullDownTime + "");
                                }

                                listItemTempe = JSON.parseArray(jsonObject.getString("item"), ReadRoomModel.class);

                                if (listItemTempe != null) {

                                    //对标题和用户名进行解码
                                    for (int i = 0; i < listItemTempe.size(); i++) {
                                        listItemTempe.get(i).setTitle(StringUtil.htmlDecode(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                        listItemTempe.get(i).setUserName(URLDecoder.decode(listItemTempe.get(i).getUserName()));
                                    }

                                    // insert gets its own copy because the handler clears
                                    // listItemTempe while the insert task may still be iterating.
                                    List<ReadRoomModel> copy = new ArrayList<>();
                                    copy.addAll(listItemTempe);

                                    // With isUp false, insert then calls startOffline, passing
                                    // true only when at least one item arrived.
                                    insert(copy,isUp);
                                    addAdSeatToList(listItemTempe);

                                    msg.what = 1;
                                } else {
                                    // An empty list keeps the handler's size checks working even
                                    // though the message reports a failure.
                                    listItemTempe = new ArrayList<>();
                                    msg.what = -2000;
                                }

                                // This is read even when the item list is null. If the key is
                                // missing, getInt throws, and the catch replaces what with -2000.
                                newNum = jsonObject.getInt("newnum");

                            } else {
                                msg.what = -2000;
                            }
                        }
                        else{
                            msg.what = -2000;
                        }
                    } else {
                        msg.what = -1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -2000;
                }finally {
                    // Every path sends exactly one message, so the handler always releases
                    // isLoadingData.
                    handler.sendMessage(msg);
                }
            }
        });
    }



    //存储
    public void insert(final List<ReadRoomModel> readRoomModels,final boolean isup){
        try{

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    for(ReadRoomModel model : readRoomModels){
                        controller.insert(model);
                    }

                    if(!isup){
                        if(readRoomModels.size() > 0){
                            startOffline(true);
                        }else{
                            startOffline(false);
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void addAdSeatToList(List<ReadRoomModel> modelListTmp) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView already exists when initData uses it.
        initData();
    }

    /**
     * Creates both lists, sets a one-span vertical staggered layout with gap handling off, binds
     * the adapter to listItem, and then starts getData. If this throws, the list fields stay null.
     */
    private void initData() {
        try {
            listItem = new ArrayList<>();
            listItemTempe = new ArrayList<>();

            itemDecoration = new MyClassItemFragment.MyClassItemDecoration();
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            recyclerView.setHasFixedSize(true);

            //竖排
            recyclerView.setLayoutManager(staggeredGridLayoutManager);

            myClassItemAdapter = new MyClassItemAdapter(getActivity(), listItem);

            // The tapped position is used directly as an index into listItem. Item and article IDs
            // are sent as strings, cid is fixed at "1000", and the model's art type is passed to
            // the launcher.
            myClassItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //跳转到文章页面
                    ReadRoomModel model = listItem.get(position);
                    Intent intent = new Intent(activityBase, ArticleActivity.class);
                    intent.putExtra("artID", model.getArticleID() + "");
                    intent.putExtra("art", "readroom");
                    intent.putExtra("itemid", model.getItemID() + "");

                    intent.putExtra("cid", "1000");
                    intent.putExtra("pid", model.getParentClassID() + "");
                    intent.putExtra("cFrom","readroom");

                    intent.putExtra("originalHot",true);
                    ArticleLaunchUtil.INSTANCE.launch(activityBase,intent,model.getArtType());
                }
            });
            myClassItemAdapter.setStyle(11);
            myClassItemAdapter.setHeaderViewEnable(headerViewEnable);
            recyclerView.setAdapter(myClassItemAdapter);

            getData();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        if (activityBase.IsNightMode.equals("0")) {
            pullToRefreshRecyclerView.setBackgroundColor(0xfff2f2f2);
            recyclerView.setBackgroundColor(0xfff2f2f2);

            txtTryRefresh.setTextColor(0XFFAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshRecyclerView.setBackgroundColor(0xff1e1e21);
            recyclerView.setBackgroundColor(0xff1e1e21);

            txtTryRefresh.setTextColor(0XFF666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }

        if (myClassItemAdapter != null) {
            myClassItemAdapter.notifyDataSetChanged();
        }
    }

    //在数据库中将文章标记为已读
    public void updateIsRead(final String articleID) {
        if (controller != null) {
            controller.updateIsRead(articleID,1);
        }
    }

    /**
     * Marks every queued article ID found in listItem as read, empties the queue, and asks the
     * handler to redraw. It does nothing when the queue is empty.
     */
    public void updateIsRead(){
        if (listIsRead.size() > 0) {
            for (int i = 0; i < listItem.size(); i++) {
                if (listIsRead.contains(listItem.get(i).getArticleID())) {
                    listItem.get(i).setIsRead(1);
                }
            }
            listIsRead.clear();

            //刷新列表
            handler.sendEmptyMessage(3);
        }
    }

    public void addIsReadArtID(long articleID) {
        listIsRead.add(articleID);
    }

    //修改系统原创的读和存状态
    public void addReadAndResaveNum(final long artID, final int readNum, final int resaveNum) {

        try {
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getArticleID() == artID) {

                    //更新UI
                    listItem.get(i).setReadNum(readNum);
                    listItem.get(i).setSaverNum(resaveNum);
                    myClassItemAdapter.notifyDataSetChanged();

                    //更新数据库
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            controller.updateReadAndResaveNum(artID,readNum,resaveNum);
                        }
                    });

                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retries silently only while the empty panel is showing and the activity's refreshAuto is not
     * "1". It is still subject to the 3 s throttle.
     */
    public void update() {
        if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
            if (!((ReadRoomActivity)activityBase).refreshAuto.equals("1")) {
                pullDownRefreshAuto(false,false);
            }
        }
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();

        try {

            if(myClassItemAdapter != null){
                if( myClassItemAdapter.isNetworkEnable() == ((ReadRoomActivity)activityBase).isNetworkEnable()){
                    return;
                }

                myClassItemAdapter.setNetworkEnable(((ReadRoomActivity)activityBase).isNetworkEnable());
                myClassItemAdapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    //region 订阅EventBus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {

        try {
            if (eventModel == null) {
                return;
            }

            //会员状态变化时，若不再显示广告则移除广告位
            if(eventModel.getEventCode() == 1 || eventModel.getEventCode() == 4099 ||
                eventModel.getEventCode() == 70
            ){
                if(CommClass.showAd()){
                    return;
                }

                if(listItem != null && myClassItemAdapter != null){
                    Iterator<ReadRoomModel> iterator = listItem.iterator();
                    while (iterator.hasNext()){
                        ReadRoomModel model = iterator.next();
                        if(model.getIsAd() == 1){
                            iterator.remove();
                        }
                    }
                    myClassItemAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    //endregion


    private void startOffline(boolean isupdate){
    }
}
