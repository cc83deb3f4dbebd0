/*
 * Shows one reading-room class as a pull-to-refresh list backed by a local store and the server.
 * The framework calls onCreate, then onCreateView, then onActivityCreated, and that order matters:
 * init turns the class config argument into query parameters and a controller, initView wires the
 * views and listeners, and initData builds the adapter and starts the first load. Loaders run on
 * the app thread pool, put their results in listItemTempe and post a code to the handler. The
 * handler merges those results into listItem on the main thread, rebuilds the ID lookups and shows
 * or hides the retry panel. isLoadingData is set by each loader and cleared by the handler, so a
 * new load is refused while one is running.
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
import com.obvetro.client.controller.ReadRoomController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.AutoOfflineReadRoomUtil;
import com.obvetro.client.util.CacheUtility;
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

public class MyClassItemFragment extends ReadRoomBaseFragment{

    /**
     * Class kind worked out in init: 1 is a top-level class with children, 2 is a child class, and
     * 3 is a top-level class without children. Kind 3 also hides v_seat.
     */
    private int type;

    /**
     * The list the adapter renders. The handler merges each loaded page into it, and every change
     * is followed by notifyDataSetChanged.
     */
    private List<ReadRoomModel> listItem;
    private MyClassItemAdapter myClassItemAdapter;
    /**
     * Stays true until the first merge in the handler. That merge schedules the delayed auto
     * refresh (message 5) and may start offline caching.
     */
    private boolean isFirstLoadData=true;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Set by every loader before it goes to a background thread, and checked by every entry point.
     * The handler clears it when it handles a failure or merge code.
     */
    private boolean isLoadingData=false;
    private  MyClassConfigModel myClassConfigModel;
    private  ReadRoomController readRoomController;
    /**
     * Query values for the server. For kind 1 the class ID is the comma-joined list of subscribed
     * child IDs, or "-1" for a tourist.
     */
    private  String classidParam="";
    private  String pclassidParam="";
    /**
     * Class IDs given to the local controller queries and to the offline utility: the children for
     * kind 1, otherwise the class itself.
     */
    private int[] classIDs;
    /**
     * Rebuilt after every merge from the non-ad rows only. The list keeps item IDs in order, and
     * the map links item ID to article ID, both as strings.
     */
    private ArrayList<String> listArrayItemID=new ArrayList<>();
    private HashMap<String,String> listHashMapIDS=new HashMap<>();
    /**
     * Article IDs queued by addIsReadArtID. updateIsRead() marks the matching rows as read and
     * then empties the queue.
     */
    private List<Long> listIsRead=new ArrayList<>();

    /**
     * When true, failures show the network toast and an up-to-date pull-down shows the "already
     * latest" label. Background and auto loads set it to false.
     */
    private boolean userOperation;
    /**
     * Taken from the "refresh" argument. It only triggers a refresh after the first load if the
     * activity's refreshAuto is also "1".
     */
    private boolean refreshAuto;
    /**
     * Page size (dn) for a pull-down, read per class in getData. A pull-down batch at least this
     * large replaces the whole list instead of being put on top of it.
     */
    private int bufferSize=20;
    private boolean haveOffline=false;
    /**
     * Set by getData when the first local read finds rows. Together with the network state, it
     * decides whether the first merge starts offline caching.
     */
    private boolean haveCache=false;
    private RecyclerView recyclerView;
    private Button btnTryRefresh;
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private View v_seat;
    private boolean headerViewEnable;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Computed once when the class loads, from the application context. paddingCard is used both
     * for the two-column list padding and by MyClassItemDecoration.
     */
    public static int paddingCard = DensityUtil.dip2px(MyApplication.getMyApplication(),5f);
    public static int paddingWordimg=DensityUtil.dip2px(MyApplication.getMyApplication(),6f);
    public static int paddingOut=DensityUtil.dip2px(MyApplication.getMyApplication(),15f);
    /**
     * The "newnum" count from the last successful server response. The refresh label shows it
     * capped as "99+".
     */
    private int newNum;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Staging list passed between the background loaders and the handler. Loaders may replace it
     * outright, and the handler empties it after each merge.
     */
    private List<ReadRoomModel> listItemTempe;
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

    /**
     * Returns the field itself, not a copy, so callers see the contents the handler rebuilt after
     * the latest merge.
     */
    public HashMap<String,String> getListHashMapIDS() {
        return listHashMapIDS;
    }
    /**
     * Live list of non-ad item IDs in display order, rebuilt on every merge.
     */
    public ArrayList<String> getListArrayItemID() {
        return listArrayItemID;
    }
    /**
     * The framework recreates fragments through a public no-argument constructor, so all
     * configuration comes from the arguments Bundle.
     */
    public MyClassItemFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Reads the "class" argument and fills type, classIDs, the two query parameters and the
     * controller. Example: a top-level class whose children have IDs 11, 12 and 13, with 11 and 13
     * subscribed, gets classIDs {11,12,13} and classidParam "11,13". If no child is subscribed,
     * classidParam stays empty. Any exception is only printed, and EventBus registration comes
     * last, so an earlier failure leaves the fragment unregistered.
     */
    private void init() {
        try{
            myClassConfigModel = (MyClassConfigModel) getArguments().getSerializable("class");
            // A parent class ID of 0 marks a top-level class.
            if(myClassConfigModel.getClassConfigSystemModel().getParentClassID()==0){
                if(myClassConfigModel.getChildren().size()==0){
                    //没有子分类的一级分类，只获取本分类的数据
                    type=3;
                    classidParam=""+myClassConfigModel.getClassID();
                    pclassidParam="0";
                    classIDs=new int[]{myClassConfigModel.getClassID()};
                }else {
                    type=1;
                    classIDs=new int[myClassConfigModel.getChildren().size()];
                    for (int i = 0; i < myClassConfigModel.getChildren().size(); i++) {
                        classIDs[i]=myClassConfigModel.getChildren().get(i).getClassID();
                    }
                    pclassidParam=""+myClassConfigModel.getClassID();
                    if(isTourist){
                        classidParam="-1";
                    }else{
                        // Walks the children in the same order classIDs was filled, so classIDs[i]
                        // belongs to child i.
                        for (int i = 0; i < myClassConfigModel.getChildren().size(); i++) {
                            if(myClassConfigModel.getChildren().get(i).getIsSubscribe()==1){
                                classidParam+=classIDs[i]+",";
                            }
                        }
                        // The loop leaves a trailing comma after the last ID. It is cut off here,
                        // and a string with no IDs is left unchanged.
                        if(classidParam.endsWith(",")){
                            classidParam=classidParam.substring(0,classidParam.length()-1);
                        }
                    }
                }
                // Top-level classes use a controller built with 0, while a child class passes its
                // parent's ID.
                readRoomController=new ReadRoomController(0);
            }else {
                type=2;
                classIDs=new int[]{myClassConfigModel.getClassID()};
                classidParam=""+myClassConfigModel.getClassID();
                pclassidParam=""+ myClassConfigModel.getClassConfigSystemModel().getParentClassID();
                readRoomController=new ReadRoomController(myClassConfigModel.getClassConfigSystemModel().getParentClassID());
            }
            // Both flags default to false when the arguments leave them out.
            headerViewEnable=getArguments().getBoolean("header",false);
            refreshAuto=getArguments().getBoolean("refresh",false);
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // Registration may never have happened if init threw, so unregistering is guarded.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Returns -1 for an empty or not-yet-created list. Otherwise it returns the item ID of the
     * first row, whatever kind of row that is.
     */
    public long getFirstItemID(){
        if(listItem!=null&&listItem.size()>0){
            return listItem.get(0).getItemID();
        }
        return -1;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so root layout parameters from the XML are not applied
        // against the container.
        View root=inflater.inflate(R.layout.layout_myclassitemfragment,null);
        initView(root);
        return root;
    }
    private RelativeLayout loadingDialog;
    private void initView(View root) {
        try {
            v_seat=root.findViewById(R.id.v_seat);
            // Only kind 3 (a top-level class with no children) hides the spacer view.
            if(type==3){
                v_seat.setVisibility(View.GONE);
            }else {
                v_seat.setVisibility(View.VISIBLE);
            }
            btnTryRefresh=(Button)root.findViewById(R.id.btnTryRefresh);
            layout_rel_refresh=(RelativeLayout)root.findViewById(R.id.layout_rel_refresh);
            // Made clickable so taps on the retry panel are taken by it and do not reach the list
            // underneath. It starts hidden until a handler message shows it.
            layout_rel_refresh.setClickable(true);
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh=(ImageView)root.findViewById(R.id.imgTryRefresh);
            txtTryRefresh=(TextView)root.findViewById(R.id.txtTryRefresh);
            pullToRefreshRecyclerView =(PullToRefreshRecyclerView)root.findViewById(R.id.pullToRefreshRecyclerView);
            pullToRefreshRecyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(CommClass.getLastRefreshTime());
            pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // No load will start, so nothing would end the refresh header. A posted
                    // runnable ends it instead.
                    if(isLoadingData|| !NetworkManager.isConnection()){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshRecyclerView.onRefreshComplete();
                            }
                        });
                        return;
                    }
                    userOperation=true;
                    getDataFromInternet(false);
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
                    // A tap during a load sends code 0, which reaches the handler's default
                    // branch: the footer and loading dialog are hidden and the refresh header is
                    // ended.
                    if (isLoadingData) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    if(!NetworkManager.isConnection()){
                        return;
                    }
                    // The retry panel gives way to the loading dialog. The handler hides the
                    // dialog again when the result arrives.
                    layout_rel_refresh.setVisibility(View.GONE);
                    loadingDialog.setVisibility(View.VISIBLE);
                    userOperation=true;
                    getDataFromInternet(false);

                }
            });

            recyclerView= pullToRefreshRecyclerView.getRefreshableView();
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                // Y of the previous touch event. Zero means there is no reference point yet, so
                // the first move after a reset only records a position.
                private float fMouseDownY=0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try{
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float y = event.getY();
                                float deviata = 0;
                                // Compares each move with the previous event. Example: a previous
                                // Y of 500 and a new Y of 515 gives 15, which is more than 10, so
                                // the bottom bar is shown. A drop of more than 10 hides it.
                                // Smaller moves do nothing.
                                if (fMouseDownY!=0)	{
                                    deviata = y - fMouseDownY;
                                    if(deviata > 10) {
                                        ((ReadRoomActivity)getActivity()).ShowBottbar(true);
                                    }
                                    else if (deviata < -10)  {
                                        ((ReadRoomActivity)getActivity()).ShowBottbar(false);
                                    }
                                }
                                fMouseDownY = y;

                                break;
                            case MotionEvent.ACTION_UP:
                                fMouseDownY=0;
                                break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Returning false leaves the event to the RecyclerView, so scrolling still
                    // works.
                    return false;
                }
            });
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean  up;
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Passes every scroll-state change on through EventBus under event code 137.
                    EventBus.getDefault().post(new EventModel<>(137,newState));

                    switch (newState) {
                        // The RecyclerView is not currently scrolling.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Image loading is resumed when the list stops and paused while it is
                            // dragged or settling.
                            try {
                                ImageLoader.getInstance().resume();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        // The RecyclerView is currently being dragged by outside input such as user touch input.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            try {
                                ImageLoader.getInstance().pause();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        // The RecyclerView is in the process of scrolling to a new position.
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                ImageLoader.getInstance().pause();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                    }
                    try{
                        // The load-more check is skipped while a load is running or the list is
                        // empty.
                        if(isLoadingData){
                            return;
                        }
                        if(listItem.size()==0){
                            return;
                        }
                        // up is true when the last scroll delta was zero or positive, meaning
                        // toward the end of the list. With one span the only position is used, and
                        // with two spans the second column's position is used. Example: if
                        // getItemCount() is 22 and the last fully visible position is 21, the
                        // footer is shown and the next page is requested.
                        if(newState == RecyclerView.SCROLL_STATE_IDLE &&  up) {
                            int lastVisiblePosition = 0;
                            int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                            if(lastPositions.length == 1){
                                lastVisiblePosition = lastPositions[0];
                            }else if(lastPositions.length == 2){
                                lastVisiblePosition = lastPositions[1];
                            }else {
                                lastVisiblePosition = 1;
                            }
                            if (lastVisiblePosition == myClassItemAdapter.getItemCount()-1) {
                                MLog.i("recyclerView","上拉开始加载");
                                myClassItemAdapter.setFooterViewVisible(true);
                                userOperation=true;
                                pullUpToGetData();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled( @Nullable RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Remembers the direction for onScrollStateChanged, which has no delta of its
                    // own.
                    if(dy>=0){
                        up=true;
                    }else{
                        up=false;
                    }
                    height = root.getHeight();
                    /**
                     * 计算一下滑动的距离
                     */
                    int offset = recyclerView.computeVerticalScrollOffset();
                    // verticalOffset follows computeVerticalScrollOffset, but only moves in the
                    // direction of the scroll. A zero delta copies the offset as it is. The
                    // activity then updates its tab state.
                    if (dy > 0 && offset > verticalOffset) {
                        verticalOffset = offset;
                    } else if (dy < 0 && offset < verticalOffset) {
                        verticalOffset = offset;
                    } else if (dy == 0) {
                        verticalOffset = offset;
                    }
                    ((ReadRoomActivity) activityBase).updateTabStatus();

                }
            });
            // Looked up after the listeners, and setResourceByIsNightMode runs last because it
            // styles views found above.
            loadingDialog= (RelativeLayout) root.findViewById(R.id.id_loading_data_dialog);
            loadingDialog.setClickable(true);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Load-more started from outside the list. userOperation is false, so a failure shows no
     * toast.
     */
    public void pullUpToGetDataByArt() {
        if(isLoadingData){
            return;
        }
        userOperation=false;
        pullUpToGetData();
    }
    /**
     * Loads older items after the last non-ad row. When online, it reads up to 20 local rows after
     * that cursor and sends the last local item ID as endid. Server rows win if there are any;
     * otherwise the local rows are used. When offline, only local rows are used, and an empty
     * result sends -1000. A success sends code 1 with arg1 0, so the handler appends.
     */
    private void pullUpToGetData() {
        if(isLoadingData){
            return;
        }
        isLoadingData=true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    listItemTempe.clear();
                    long itemID=-1;
                    // Searches backward for the last row that is not an ad. If there is none, the
                    // cursor stays -1.
                    for (int i = listItem.size()-1; i >=0; i--) {
                        if(listItem.get(i).getIsAd()==0){
                            itemID=listItem.get(i).getItemID();
                            break;
                        }
                    }
                    if(NetworkManager.isConnection()){
                        List<ReadRoomModel> listItemTemp =readRoomController.getPullUpRefreshData(itemID,20,classIDs);
                        // -1 tells the server there is no local upper bound, which happens when
                        // the local store has nothing after the cursor.
                        long endItemID=listItemTemp.size()>0?listItemTemp.get(listItemTemp.size()-1).getItemID():-1;
                        String itemStr= RequestServerUtil.GetDataString("/ajax/readroom.ashx?"+CommClass.urlparam+"&op=getartlist&classid="+classidParam+"&pclassid="+pclassidParam+"&id="+itemID+"&dn=20&ot=1&endid="+endItemID,false);
                        MLog.i("上拉"+myClassConfigModel.getClassConfigSystemModel().getClassName(),"-->"+itemStr);
                        // An empty body or the literal "-2000" counts as a failed request.
                        if(TextUtils.isEmpty(itemStr)||itemStr.equals("-2000")){
                            handler.sendEmptyMessage(-2000);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(itemStr);
                        if(jsonObject.getInt("status")==1){
                            List<ReadRoomModel> modelList =   JSON.parseArray(jsonObject.getString("item"), ReadRoomModel.class);
                            if(modelList!=null&&modelList.size()>0){
                                for (int i = 0; i < modelList.size(); i++) {
                                    // Titles are URL-decoded and then HTML-decoded without line
                                    // breaks. User and source names are only URL-decoded.
                                    modelList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(URLDecoder.decode(modelList.get(i).getTitle())));
                                    modelList.get(i).setUserName(URLDecoder.decode(modelList.get(i).getUserName()));
                                    modelList.get(i).setSourceName(URLDecoder.decode(modelList.get(i).getSourceName()));

                                }
                                listItemTempe.addAll(modelList);
                                // New server rows are written to the local store. Passing true
                                // keeps this load-more from starting offline caching.
                                insert(modelList,true);
                                addAdSeatToList(listItemTempe);
                                handler.sendEmptyMessage(1);
                            }else {
                                if(listItemTemp.size()>0){
                                    addAdSeatToList(listItemTemp);
                                    listItemTempe.addAll(listItemTemp);
                                }
                                handler.sendEmptyMessage(1);
                            }

                        }else {
                            handler.sendEmptyMessage(-2000);
                        }
                    }else {
                        // Offline: the staging list is replaced by the local page.
                        listItemTempe= readRoomController.getPullUpRefreshData(itemID,20,classIDs);
                        if(listItemTempe.size()>0){
                            addAdSeatToList(listItemTempe);
                            handler.sendEmptyMessage(1);
                        }else {
                            handler.sendEmptyMessage(-1000);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception, including JSON parsing errors, ends as code -2000, so
                    // isLoadingData is cleared again.
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }
    /**
     * 首次从缓存中读取数据
     */
    private void getData(){
        try{
            if (isLoadingData) {
                return;
            }
            isLoadingData = true;
            userOperation=false;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        listItemTempe.clear();
                        // The per-class buffer size is read here. It later sets the pull-down page
                        // size and the replace-instead-of-prepend threshold.
                        bufferSize=new ClassConfigSystemController().getBufferSize(myClassConfigModel.getClassID());
                        if(NetworkManager.isConnection()){
                            listItemTempe =readRoomController.getPullDownRefreshData(-1,20,classIDs);
                        }else {
                            listItemTempe= readRoomController.getOfflineData(1,classIDs,20);
                            if(listItemTempe.size()==0){
                                listItemTempe =readRoomController.getPullDownRefreshData(-1,20,classIDs);
                            }else {
                                haveOffline=true;
                            }
                        }
                        if(listItemTempe.size()>0){
                            addAdSeatToList(listItemTempe);
                            haveCache=true;
                            Message msg=new Message();
                            msg.what=1;
                            msg.arg1=1;
                            msg.arg2=1;
                            handler.sendMessage(msg);
                        }else {
                            haveCache=false;
                            // Cleared first, because getDataFromInternet refuses to start while
                            // the flag is set.
                            isLoadingData=false;
                            // The loading dialog is a view, so it is shown through the handler on
                            // the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.setVisibility(View.VISIBLE);
                                }
                            });
                            getDataFromInternet(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Time of the last successful server pull-down. It is also saved under "readroom_refreshTime",
     * and auto refreshes within 3000 ms of it are skipped.
     */
    private long lastPullDownTime;
    @Override
    public void pullDownRefreshAuto(boolean showAnimation, final boolean scroll2Top) {
        if(!NetworkManager.isConnection()){
            return;
        }
        if(isLoadingData){
            return;
        }
        if(scroll2Top) {
            recyclerView.scrollToPosition(0);
        }
        if(System.currentTimeMillis()-lastPullDownTime<=3000){
            MLog.i("未开始自动刷新","距离上次刷新数据低于3秒");
            return;
        }
        MLog.i("开始自动刷新","pullDownRefreshAuto");
        // When the empty-state retry panel is showing, the loading dialog takes its place while
        // the refresh runs.
        if(layout_rel_refresh.getVisibility()==View.VISIBLE){
            loadingDialog.setVisibility(View.VISIBLE);
        }
        if(showAnimation){
            userOperation=true;
            pullToRefreshRecyclerView.setRefreshing(true);
        }else {
            userOperation=false;
            getDataFromInternet(false);
        }
    }

    /**
     *
     * @param isUp 上拉下拉
     */
    private void getDataFromInternet(final boolean isUp) {
        if(isLoadingData){
            return;
        }
        layout_rel_refresh.setVisibility(View.GONE);
        ((ReadRoomActivity) activityBase).checkNetworkState();
        isLoadingData=true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Sent in the finally block, so every path, including the early return on an empty
                // body, reaches the handler and clears isLoadingData. arg2 stays 0, so pull-downs
                // get a refresh label.
                Message msg=new Message();
                try {
                    if(NetworkManager.isConnection()){
                        long id;
                        int dn;
                        int ot;
                        if(isUp){
                            msg.arg1=0;
                            if(listItem.size()==0){
                                id=-1;
                            }else {
                                id=listItem.get(listItem.size()-1).getItemID();
                            }
                            ot=1;
                            dn=20;
                        }else {
                            msg.arg1=1;
                            if(listItem.size()==0){
                                id=-1;
                            }else {
                                id=listItem.get(0).getItemID();
                            }
                            ot=0;
                            dn=bufferSize;
                        }

                        String itemStr=RequestServerUtil.GetDataString("/ajax/readroom.ashx?"+CommClass.urlparam+"&op=getartlist&classid="+classidParam+"&pclassid="+pclassidParam+"&id="+id+"&dn="+dn+"&ot="+ot,false);
                        MLog.i("data"+myClassConfigModel.getClassConfigSystemModel().getClassName(),"-->"+itemStr);
                        if(TextUtils.isEmpty(itemStr)||itemStr.equals("-2000")){
                            msg.what=-2000;
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(itemStr);
                        if(jsonObject.getInt("status")==1){
                            if (!isUp){
                                // Only a successful pull-down restarts the 3-second auto-refresh
                                // window.
                                lastPullDownTime=System.currentTimeMillis();
                                sh.WriteItem("readroom_refreshTime",""+lastPullDownTime);
                            }
                            // Replaces the staging list. A null result becomes an empty list and
                            // is reported as a failure.
                            listItemTempe = JSON.parseArray(jsonObject.getString("item"), ReadRoomModel.class);
                            if(listItemTempe!=null){
                                for (int i = 0; i < listItemTempe.size(); i++) {
                                    listItemTempe.get(i).setTitle(StringUtil.htmlDecode(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                    listItemTempe.get(i).setUserName(URLDecoder.decode(listItemTempe.get(i).getUserName()));
                                    listItemTempe.get(i).setSourceName(URLDecoder.decode(listItemTempe.get(i).getSourceName()));

                                }
                                // insert works on another thread later, and the handler empties
                                // listItemTempe after merging, so a separate copy is passed.
                                List<ReadRoomModel> list=new ArrayList<>();
                                list.addAll(listItemTempe);
                                insert(list,isUp);
                                addAdSeatToList(listItemTempe);
                                msg.what=1;
                            }else {
                                listItemTempe=new ArrayList<>();
                                msg.what=-2000;
                            }
                            // Read on every status-1 response, even when the item list was null.
                            newNum= jsonObject.getInt("newnum");
                        }else {
                            msg.what=-2000;
                        }

                    }else {
                        msg.what = -1000;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=-2000;
                }finally {
                    handler.sendMessage(msg);
                }
            }
        });


    }

    private void  addAdSeatToList(final List<ReadRoomModel> modelListTmp){
    }
    /**
     * Saves each row through the controller on a pool thread. For a pull-down (isup false) it then
     * starts offline caching, marking the class buffer as updated only when rows were actually
     * saved.
     */
    private void insert(final List<ReadRoomModel> readRoomModels,final boolean isup){
        try{
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    for (ReadRoomModel item:readRoomModels){
                        readRoomController.insert(item);
                    }
                    if(!isup){
                        if(readRoomModels.size()>0){
                            startOffline(true);
                        }else {
                            startOffline(false);
                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * With isUpdate, the class's buffer refresh status is reset to 0 before the offline utility is
     * created. Offline caching runs only when CacheUtility.hasEnoughMemory() allows it.
     */
    private void startOffline(boolean isUpdate){
        if(isUpdate) {
            ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
            classConfigSystemController.updateClassBufferRefreshStatus(myClassConfigModel.getClassID(), 0);
        }
        AutoOfflineReadRoomUtil autoOfflineReadRoomUtil = new AutoOfflineReadRoomUtil(myClassConfigModel.getClassConfigSystemModel().getParentClassID(), myClassConfigModel.getClassID(), classIDs);
        MLog.i(MyClassItemFragment.class.getSimpleName(), "开始离线" + myClassConfigModel.getClassConfigSystemModel().getClassName());
        if (CacheUtility.hasEnoughMemory()) {
            autoOfflineReadRoomUtil.offlineReadRoom(isUpdate);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Creates the lists before the adapter because the adapter is handed listItem itself, so later
     * merges show after notifyDataSetChanged. It starts with one column and GAP_HANDLING_NONE.
     * getData is last because it needs the adapter, the lists and the controller.
     */
    private void initData() {
        try{
            listItem=new ArrayList<>();
            listItemTempe=new ArrayList<>();
            itemDecoration =new MyClassItemDecoration();
            staggeredGridLayoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            myClassItemAdapter =new MyClassItemAdapter(getActivity(), listItem);
            myClassItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The item and class IDs go into the intent as strings, together with this
                    // fragment's query parameters. The article type decides how ArticleLaunchUtil
                    // opens it.
                    ReadRoomModel model=listItem.get(pos);
                    Intent intent=new Intent(activityBase, ArticleActivity.class);
                    intent.putExtra("artID",""+model.getArticleID());
                    intent.putExtra("art","readroom");
                    intent.putExtra("itemid",model.getItemID()+"");
                    intent.putExtra("cid",model.getClassID()+"");
                    intent.putExtra("classidParam",classidParam);
                    intent.putExtra("pid",pclassidParam);
                    intent.putExtra("cFrom","readroom");
                    ArticleLaunchUtil.INSTANCE.launch(activityBase,intent,model.getArtType());
                }
            });
            // Class IDs 700 and 1000 get fixed adapter styles 7 and 11. setShowStyle ignores these
            // two classes as well.
            if(myClassConfigModel.getClassID()==700){
                myClassItemAdapter.setStyle(7);
            }else if(myClassConfigModel.getClassID()==1000){
                myClassItemAdapter.setStyle(11);
            }else {
                setShowStyle(((ReadRoomActivity)activityBase).getReadStyle());
            }
            myClassItemAdapter.setHeaderViewEnable(headerViewEnable);
            recyclerView.setAdapter(myClassItemAdapter);

            getData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Codes: -2000 is a server or parse failure and -1000 is no network. 1 merges the staged rows
     * and 2 shows or hides the retry panel depending on whether the list is empty. 3 redraws, 4
     * scrolls to the top, and 5 is the delayed auto refresh after the first load. Any other code
     * just ends the refresh header.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Every message first hides the load-more footer and the loading dialog.
            myClassItemAdapter.setFooterViewVisible(false);
            loadingDialog.setVisibility(View.GONE);
            switch (msg.what){
                case -2000:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    // Queues code 2, so after a failure the retry panel appears only if the list
                    // is still empty.
                    sendEmptyMessage(2);
                    isLoadingData=false;
                    if (userOperation) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,false);
                    }
                    break;
                case -1000:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    sendEmptyMessage(2);
                    isLoadingData=false;
                    if (userOperation) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000, false);
                    }
                    break;
                case 1:
                    // arg1 1 with arg2 0 means a server pull-down. Example: a newNum of 150 shows
                    // "为您推荐99+条新内容". With no new items, only user-started refreshes show "已是最新内容".
                    if(msg.arg1==1){
                        if(msg.arg2==0){
                            if(newNum>0){
                                String nums = newNum > 99 ? "99+" : Integer.toString(newNum);
                                pullToRefreshRecyclerView.onRefreshComplete("为您推荐" + nums + "条新内容",!myClassItemAdapter.isHeaderViewEnable());
                            }else {
                                if(userOperation){
                                    pullToRefreshRecyclerView.onRefreshComplete("已是最新内容",!myClassItemAdapter.isHeaderViewEnable());
                                }else {
                                    pullToRefreshRecyclerView.onRefreshComplete();
                                }
                            }
                        }
                    }
                    // Measured before the staging list is emptied, so the scroll-to-top below
                    // knows whether anything arrived.
                    boolean hadNewItems=listItemTempe.size()>0;
                    // Example: with a bufferSize of 20, a pull-down that returns 20 rows drops the
                    // old rows, so only the new page is shown. A smaller batch goes on top of what
                    // is already there.
                    if(msg.arg1==1&&listItemTempe.size()>=bufferSize){
                        listItem.clear();
                    }
                    if(msg.arg1==1){
                        listItem.addAll(0,listItemTempe);
                    }else {
                        listItem.addAll(listItemTempe);
                    }
                    myClassItemAdapter.notifyDataSetChanged();
                    listItemTempe.clear();
                    isLoadingData=false;
                    listArrayItemID.clear();
                    listHashMapIDS.clear();
                    // Ad rows are left out of both lookups.
                    for (int i = 0; i < listItem.size(); i++) {
                        if(listItem.get(i).getIsAd()==0){
                            listArrayItemID.add(""+listItem.get(i).getItemID());
                            listHashMapIDS.put(""+listItem.get(i).getItemID(),""+listItem.get(i).getArticleID());
                        }
                    }
                    // The first merge schedules code 5 after 350 ms. Offline caching starts here
                    // only when local rows were found, the activity's auto refresh is not "1", and
                    // the network is up.
                    if(isFirstLoadData){
                        isFirstLoadData=false;
                        sendEmptyMessageDelayed(5,350);
                        if(haveCache&&!((ReadRoomActivity) activityBase).refreshAuto.equals("1")){
                            if(NetworkManager.isConnection()){
                                startOffline(false);
                            }
                        }
                    }

                    if(listItem.size()>0){
                        sendEmptyMessage(2);
                    }
                    if(msg.arg1==1&&hadNewItems){//定位刷新到最新的一篇
                        sendEmptyMessage(4);
                    }

                    break;
                case 2:
                    if(listItem.size()==0){
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }else {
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
                    // Auto refresh runs only when both the fragment's "refresh" argument and the
                    // activity's refreshAuto setting ask for it.
                    if(refreshAuto&&((ReadRoomActivity)activityBase).refreshAuto.equals("1")){
                        pullDownRefreshAuto(false,false);
                    }
                    break;
                default:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;
            }
        }
    };


    @Override
    public void setShowStyle(final int shouStyles)  {
        try {
            if(shouStyles == myClassItemAdapter.getStyle()){
                return;
            }
            if(myClassConfigModel.getClassID()==700||myClassConfigModel.getClassID()==1000){
                return;
            }
            staggeredGridLayoutManager.scrollToPosition(0);

            switch (shouStyles){
                case 1:
                    recyclerView.setPadding(0,0,0,0);
                    recyclerView.removeItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(1);
                    if(activityBase.IsNightMode.equals("0")){
                        recyclerView.setBackgroundColor(0xffffffff);
                    }else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
                case 2:
                    recyclerView.setPadding(0,0,0,0);
                    recyclerView.removeItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(1);
                    if(activityBase.IsNightMode.equals("0")){
                        recyclerView.setBackgroundColor(0xffffffff);
                    }else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
                case 3:
                    recyclerView.setPadding(paddingCard,0,paddingCard,0);
                    // Switching to the same style returns early, and styles 1 and 2 remove the
                    // decoration, so moving between styles does not stack it.
                    recyclerView.addItemDecoration(itemDecoration);
                    staggeredGridLayoutManager.setSpanCount(2);
                    if(activityBase.IsNightMode.equals("0")){
                        recyclerView.setBackgroundColor(0xfff2f2f2);
                    }else {
                        recyclerView.setBackgroundResource(R.color.bg_level_1_night);
                    }
                    break;
            }
            myClassItemAdapter.setStyle(shouStyles);
            myClassItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        if(activityBase.IsNightMode.equals("0")){
            pullToRefreshRecyclerView.setBackgroundColor(0xfff2f2f2);
            // Day mode uses the grey background only for read style 3, the two-column card layout.
            if(ReadRoomActivity.getCurrInstance().getReadStyle()==3){
                recyclerView.setBackgroundColor(0xfff2f2f2);
            }else {
                recyclerView.setBackgroundColor(0xffffffff);
            }
            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        }else {
            pullToRefreshRecyclerView.setBackgroundResource(R.color.bg_level_1_night);
            recyclerView.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        if(myClassItemAdapter!=null){
            myClassItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the read flag 1 for the article to the local store. The rows on screen are updated by
     * the overload below.
     */
    public void updateIsRead(String artID){
        if(readRoomController!=null){
            readRoomController.updateIsRead(artID,1);
        }
    }

    /**
     * Marks each row whose article ID is queued in listIsRead, empties the queue and posts code 3
     * to redraw. With an empty queue it does nothing.
     */
    public void updateIsRead(){
        if(listIsRead.size()>0){
            for (int i = 0; i < listItem.size(); i++) {
                if(listIsRead.contains(listItem.get(i).getArticleID())){
                    listItem.get(i).setIsRead(1);
                }
            }
            listIsRead.clear();
            handler.sendEmptyMessage(3);
        }
    }
    /**
     * 标记阅读记录
     * @param artID
     */
    public void addIsReadArtID(long artID){
        listIsRead.add(artID);
    }

    /**
     * 更新阅读数和转存数
     * @param artID
     * @param readNum
     * @param resaveNum
     */
    public void addReadAndResaveNum(final long artID, final int readNum, final int resaveNum){
        // Only the first row with a matching article is updated. It is redrawn at once, and the
        // local store is updated on a pool thread.
        try {
            for (int i = 0; i < listItem.size(); i++) {
                if(listItem.get(i).getArticleID()==artID){
                    listItem.get(i).setReadNum(readNum);
                    listItem.get(i).setSaverNum(resaveNum);
                    myClassItemAdapter.notifyDataSetChanged();
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            readRoomController.updateReadAndResaveNum(artID,readNum,resaveNum);
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes quietly only while the empty-state retry panel shows and the activity's own auto
     * refresh is not "1".
     */
    public void update() {
        if(layout_rel_refresh.getVisibility()==View.VISIBLE&&!((ReadRoomActivity) activityBase).refreshAuto.equals("1")){
            pullDownRefreshAuto(false,false);
        }
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        try{
            if(myClassItemAdapter!=null){
                // Redraws only when the activity's network state differs from the adapter's, which
                // avoids needless full redraws.
                if( myClassItemAdapter.isNetworkEnable()== ((ReadRoomActivity) activityBase).isNetworkEnable()){
                    return;
                }
                myClassItemAdapter.setNetworkEnable(((ReadRoomActivity) activityBase).isNetworkEnable());
                myClassItemAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Adapter position 0 gets no offset. Every other item gets paddingCard on all four sides, on
     * top of the list's horizontal padding in style 3.
     */
    public  static  class  MyClassItemDecoration extends  RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if(parent.getChildAdapterPosition(view)==0){
                outRect.set(0,0,0,0);
            }else {
                outRect.set(paddingCard,paddingCard,paddingCard,paddingCard);
            }
        }
    }

    /**
     * Runs on the main thread. For event codes 1, 4099 or 70, when CommClass.showAd() is false, it
     * removes every ad row through the iterator, which avoids a ConcurrentModificationException,
     * and then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {
        try{
            if(eventModel!=null){
                if((eventModel.getEventCode()==1
                        ||eventModel.getEventCode()==4099
                        ||eventModel.getEventCode()==70)&&!CommClass.showAd()){
                    if(listItem!=null&&myClassItemAdapter!=null){
                        for (Iterator<ReadRoomModel> iterator = listItem.iterator(); iterator.hasNext();) {
                            ReadRoomModel readRoomModel = iterator.next();
                            if(readRoomModel.getIsAd()==1){
                                iterator.remove();
                            }
                        }
                        myClassItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
