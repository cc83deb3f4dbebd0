/*
 * Shows one user ranking list, chosen by the "type" argument, in a pull-to-refresh list. The list
 * fills first from the local database, then refreshes from the server, and scrolling to the end
 * appends more rows. Each load runs on the application's thread pool and reports back through one
 * Handler. That handler updates the shared list, the adapter, the loading overlay and the retry
 * panel. The isLoadingData flag stops a second load from starting while one is running. The page
 * counter, the saved server timestamp and the local cache are updated together so pull-down
 * replaces the rows and pull-up appends them.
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserRecommendItemFragment extends BaseFragment {

    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private RelativeLayout layout_rel_refresh;
    /**
     * Ranking type read in onCreate. It is sent to the server as toptype, given to the adapter and
     * the local store, and also picks the saved timestamp key.
     */
    private int topType;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RelativeLayout loadingDialog;

    /**
     * Rows per request, passed to both the local read and the server URL as dn.
     */
    private int dn = 20;
    /**
     * Next server page for a pull-up. It grows after each non-empty local read and each successful
     * pull-up, and is set to 2 after a pull-down that returns rows.
     */
    private int pagenum = 1;
    /**
     * The same list object is handed to the adapter in initData; it is modified only in
     * handleMessage, each time followed by notifyDataSetChanged.
     */
    private List<UserTopListModel> listItem;
    /**
     * Latest batch from a worker thread, reassigned there and read by handleMessage when message 1
     * arrives.
     */
    private List<UserTopListModel> listItemTempe;
    /**
     * Set before a load is queued and cleared at the start of every handler message, so getData
     * and getDataFromInternet return early while a load is pending.
     */
    private boolean isLoadingData;
    private UserRankingAdapter userRankingAdapter;
    /**
     * Milliseconds of the last successful pull-down, also written to sh under
     * readroom_refreshTime.
     */
    private long lastPullDownTime;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; when it has no "type" key the
        // list uses type 1.
        topType = getArguments().getInt("type",1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_myclassitemfragment,null);
        initView(view);
        return view;
    }

    /**
     * Runs from onCreateView, before initData, so the adapter does not exist yet when the
     * night-mode colours are applied at the end.
     */
    private void initView(View view) {
        pullToRefreshRecyclerView=(PullToRefreshRecyclerView)view.findViewById(R.id.pullToRefreshRecyclerView);
        pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
        pullToRefreshRecyclerView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onStartPull() {
                // Reloads the label each time a pull starts, so the header shows the value
                // CommClass holds at that moment rather than the one from view creation.
                pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            }
        });
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down always goes to the server and skips the local read.
                refreshData(false);
            }
        });
        recyclerView=pullToRefreshRecyclerView.getRefreshableView();

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the previous event in the current gesture; 0 means no gesture start has been
            // seen.
            private float fMouseDownY = 0;

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                try {
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            fMouseDownY = arg1.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float y = arg1.getY();
                            // Compares against the previous event, not the first touch, so each
                            // move needs more than 10 pixels. Example: down at y=300 and a move to
                            // 315 gives +15 and shows the bar. A later move to 302 gives -13 and
                            // hides it. The cast needs a ReadRoomActivity host; otherwise the
                            // catch swallows the error.
                            if (fMouseDownY != 0) {
                                if (y - fMouseDownY > 10) {
                                    //showBotBar
                                    ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                } else if (y - fMouseDownY < -10) {
                                    //隐藏底部栏
                                    ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                }
                            }
                            fMouseDownY = y;
                            break;

                        case MotionEvent.ACTION_UP:
                            fMouseDownY = 0;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the event to the list's own scrolling and to the
                // pull-to-refresh handling.
                return false;
            }
        });

        // Pauses image loading while the list is dragged or settling, and resumes it once
        // scrolling stops. It also starts a pull-up load when the list stops at its end.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent onScrolled call; a dy of 0 or more counts as true.
            boolean up;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //触摸滑动状态
                        try {

                            ImageLoader.getInstance().pause();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        //滑动结束后状态
                        try {

                            ImageLoader.getInstance().resume();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            ImageLoader.getInstance().pause();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
                try {
                    if(isLoadingData)
                        return;
                    if(listItem.size()==0)
                        return;
                    // Loads more only when scrolling stops after moving toward the end and the
                    // adapter's last position is fully visible. Example: if getItemCount returns
                    // 21, position 20 must be completely on screen.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && up) {
                        int i= linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        //添加数据
                        if (i == userRankingAdapter.getItemCount() - 1) {
                            MLog.i("recyclerView","上拉开始加载");
                            // The footer stays visible until the handler hides it on any reply.
                            userRankingAdapter.setFooterViewVisible(true);
                            pullUpToGetData();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);

                // true表示向上滑动，false表示向下滑动
                up = i1 >= 0;
            }
        });
        btnTryRefresh=(Button)view.findViewById(R.id.btnTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline the button does nothing, so the retry panel stays as it is.
                if(!NetworkManager.isConnection())
                    return;
                refreshData(false);
            }
        });
        layout_rel_refresh =(RelativeLayout) view.findViewById(R.id.layout_rel_refresh);
        // A clickable panel takes the taps itself, so they do not reach the list behind it; the
        // overlay below is set the same way.
        layout_rel_refresh.setClickable(true);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh=(ImageView)view.findViewById(R.id.imgTryRefresh);
        txtTryRefresh=(TextView)view.findViewById(R.id.txtTryRefresh);
        loadingDialog=(RelativeLayout) view.findViewById(R.id.loadingDialog);
        loadingDialog.setClickable(true);
        setResourceByIsNightMode();
    }

    private void pullUpToGetData() {
        getData(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, which checks registration first.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onDestroy(){
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With flag true, only the pull-to-refresh view is put into its refreshing state; with false,
     * the server is asked directly.
     */
    public void refreshData(boolean flag) {
        if(isLoadingData){
            // If a load is already running, the pull header is completed through the handler so it
            // does not stay open, and no new request starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshRecyclerView.onRefreshComplete();
                }
            });
            return;
        }
        if (flag) {
            pullToRefreshRecyclerView.setRefreshing(true);
        }else
            getDataFromInternet(false);
    }

    /**
     * Builds the empty list and adapter, then starts with a local read; the loading overlay stays
     * until the first handler message.
     */
    private void initData() {
        try {
            layout_rel_refresh.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.VISIBLE);
            listItem=new ArrayList<>();
            listItemTempe=new ArrayList<>();

            userRankingAdapter=new UserRankingAdapter(activityBase
                    ,listItem
                    ,topType);
            linearLayoutManager=new LinearLayoutManager(activityBase);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(userRankingAdapter);

            // Page counting restarts with each new list.
            pagenum=1;
            getData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地数据库读取排行数据，没有数据时从服务器获取
     */
    private void getData(final boolean isUp) {
        if (isLoadingData)
            return;
        // Setting the flag before queueing makes any second call return until the handler runs.
        isLoadingData=true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    UserTopListController userTopListController;

                    // The last shown row's ranking goes to the local read; with an empty list -1
                    // is sent. Example: rows ranked 1 to 20 pass 20.
                    int rankingNumber = -1;
                    if(listItem.size()>0){
                        rankingNumber = listItem.get(listItem.size()-1).getRanking();
                    }

                    userTopListController=new UserTopListController();
                    listItemTempe=userTopListController.getUserTopData(topType,dn,rankingNumber);
                    if(listItemTempe.size()>0){
                        pagenum++;
                        Message msg=new Message();
                        msg.what=1;
                        // arg2 marks a local read that was not a pull-up, so the handler chains a
                        // server refresh after showing the cached rows.
                        if(!isUp)
                            msg.arg2=1;
                        handler.sendMessage(msg);
                    }else{//从服务器获取
                        // Cleared first because getDataFromInternet returns at once while the flag
                        // is set.
                        isLoadingData=false;
                        getDataFromInternet(isUp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }

    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * fragment. Workers send messages here so list and view changes happen on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Cleared before anything else, so the server refresh chained from message 1 is not
            // stopped by its own guard.
            isLoadingData=false;
            loadingDialog.setVisibility(View.GONE);
            userRankingAdapter.setFooterViewVisible(false);
            pullToRefreshRecyclerView.onRefreshComplete();
            switch (msg.what){
                case 1://成功
                    // arg1 marks a server pull-down. Its rows replace the list only when the batch
                    // is non-empty, so an empty reply keeps the current rows. Pull-ups and local
                    // reads append instead.
                    if(msg.arg1==1){
                        if(listItemTempe.size()>0)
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
                    // Queued rather than handled inline, so the retry panel is updated after this
                    // message finishes.
                    sendEmptyMessage(2);
                    break;
                case -2000:
                case -1000:
                    // Errors also update the retry panel and show a toast for 3000 ms.
                    sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;
                case 2:
                    // The retry panel appears only when there is nothing to show.
                    if(listItem.size()==0)
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    else
                        layout_rel_refresh.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Fetches one page from the server, hands it to the handler as message 1, then writes it to
     * the local cache. A pull-down sends the saved timestamp with page 1; a pull-up sends
     * timestamp 0 with the current page.
     */
    private void getDataFromInternet(final boolean isUp) {
        try {
            if(isLoadingData)
                return;
            // Offline, a pull-up reports -1000 and so shows the toast. A pull-down sends only
            // message 2, which updates the retry panel.
            if(!NetworkManager.isConnection()){
                if(isUp)
                    handler.sendEmptyMessage(-1000);
                else
                    handler.sendEmptyMessage(2);
                return;
            }
            isLoadingData=true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Becomes true once message 1 is sent, so a failure while writing the cache
                    // does not also send an error message.
                    boolean replied=false;
                    try {
                        isLoadingData=true;
                        long timestamp=0;
                        int pageNum=1;

                        ConfigTimeStampController configTimeStampController=null;
                        ConfigTimeStampModel configTimeStampModel=null;

                        // Type 4 keeps its timestamp under key 5; every other type uses its own
                        // number. Example: type 2 uses key 2.
                        int timeStampType= topType == 4? 5:topType;
                        // 根据类型获得上一次的时间戳
                        configTimeStampController=new ConfigTimeStampController();
                        timestamp=configTimeStampController.getTimeStamp(timeStampType);

                        if(isUp){
                            timestamp=0;
                            pageNum=pagenum;
                        }

                        // Example: topType 2 on a pull-down gives
                        // "&op=getusertoplist&toptype=2&dn=20&pagenum=1&timestamp=" followed by
                        // the saved timestamp.
                        String modelUrl=("/ajax/user.ashx?"
                                + CommClass.urlparam
                                + "&op=getusertoplist"
                                + "&toptype="+topType
                                + "&dn="+dn
                                + "&pagenum="+pageNum
                                + "&timestamp="+timestamp);
                        String  jsonConfig=RequestServerUtil.GetDataString(modelUrl,false);
                        // An empty reply or the literal text "-2000" counts as a failure.
                        if(TextUtils.isEmpty(jsonConfig)||jsonConfig.equals("-2000")){
                            handler.sendEmptyMessage(-2000);
                            return;
                        }
                        JSONObject jsonObject= new JSONObject(jsonConfig);
                        // Any status other than 1 is reported as -2000 in the else branch.
                        int status=jsonObject.getInt("status");
                        if(status==1){
                            listItemTempe= JSON.parseArray(jsonObject.getString("data"),UserTopListModel.class);
                            long newTimeStamp=0;
                            if(isUp){
                                pagenum++;
                            }else{
                                // The refresh time is recorded only for pull-downs; pull-ups leave
                                // it unchanged.
                                lastPullDownTime=System.currentTimeMillis();
                                sh.WriteItem("readroom_refreshTime", lastPullDownTime + "");

                                // After a pull-down with rows, the next pull-up asks for page 2.
                                if(listItemTempe.size()>0)
                                    pagenum=2;//重置页数
                            }

                            // Nicknames, interests and article titles are URL-decoded before
                            // display and caching; titles are also HTML-decoded. Rows whose
                            // getData is null keep no titles to decode.
                            for(int i=0;i<listItemTempe.size();i++){
                                listItemTempe.get(i).setNickName(URLDecoder.decode(listItemTempe.get(i).getNickName()));
                                listItemTempe.get(i).setInterest(URLDecoder.decode(listItemTempe.get(i).getInterest()));
                                if(listItemTempe.get(i).getData()==null)
                                    continue;
                                for(int j=0;j<listItemTempe.get(i).getData().size();j++){
                                    listItemTempe.get(i).getData().get(j).setArticleTitle(StringUtil.htmlDecodeNoNewLines(URLDecoder.decode(listItemTempe.get(i).getData().get(j).getArticleTitle())));
                                }
                            }
                            // The cache write uses this copy, because listItemTempe may be
                            // reassigned by a later load.
                            List<UserTopListModel> listTempe=new ArrayList<>();
                            listTempe.addAll(listItemTempe);
                            Message msg=new Message();
                            msg.what=1;
                            if(!isUp)
                                msg.arg1=1;
                            // Sent before the database writes, so the rows appear without waiting
                            // for the cache.
                            handler.sendMessage(msg);
                            replied=true;

                            //添加数据到本地数据库
                            if(listTempe.size()>0){
                                if(!isUp){
                                    newTimeStamp=jsonObject.getLong("timestamp");
                                    configTimeStampModel=new ConfigTimeStampModel();
                                    configTimeStampModel.setType(timeStampType);
                                    configTimeStampModel.setTimeStamp(newTimeStamp);
                                    configTimeStampController.insert(configTimeStampModel);
                                }
                                UserTopListController userTopListController=new UserTopListController();
                                userTopListController.insert(listTempe,topType,!isUp);
                            }
                        }else{
                            handler.sendEmptyMessage(-2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(!replied)
                            handler.sendEmptyMessage(-2000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        if(activityBase.IsNightMode.equals("0")){
            //日间模式
            pullToRefreshRecyclerView.setBackgroundColor(0xFFF2F2F2);
            recyclerView.setBackgroundColor(0xFFF2F2F2);
            txtTryRefresh.setTextColor(0xFFAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        }else{
            pullToRefreshRecyclerView.setBackgroundColor(0xFF1E1E21);
            recyclerView.setBackgroundColor(0xFF1E1E21);
            txtTryRefresh.setTextColor(0xFF666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        // Null on the first call from initView, which runs before initData creates the adapter.
        if(userRankingAdapter!=null)
            userRankingAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(EventModel eventModel) {
        // Only event code 45 is handled; the adapter is redrawn with the current connection state.
        if(eventModel.getEventCode()!=45)
            return;
        if(userRankingAdapter!=null){
            userRankingAdapter.setNetworkEnable(NetworkManager.isConnection());
            userRankingAdapter.notifyDataSetChanged();
        }
    }
}
