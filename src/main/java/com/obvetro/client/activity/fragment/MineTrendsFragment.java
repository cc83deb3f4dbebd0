/*
 * Shows the signed-in user's follow feed, a list of follow events, in a pull-to-refresh list. Data
 * is always read from a local store: a first pass shows the stored rows, then a server fetch
 * inserts newer events and the store is read again. Scrolling to the bottom pages in older rows,
 * fetching their details from the server first. The shared isLoadingData flag keeps one load in
 * flight at a time. Worker threads report back through the handlerMyFollow messages, and each
 * message resets the loading UI before its own branch runs.
 */
package com.obvetro.client.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvetro.client.R;
import com.obvetro.client.adapter.MyTrendsAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.AlignTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

// 我的动态
public final class MineTrendsFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.layout_rellog_loading)
    RelativeLayout layoutRelLoadingdialog;
    @BindView(R.id.nsv_help)
    NestedScrollView nsvHelp;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.tv_help_title)
    AlignTextView tvHelpTitle;

    /**
     * Set back to true by getList; the first message 1 clears it and chains a server fetch, so
     * every reload reads the store, then the server, then the store again.
     */
    private boolean firstGetDataFromCache = true;// 首次读本地数据，还是服务器

    /**
     * Comes from the "init" argument; a fragment created without it never calls initData, so the
     * controllers, adapter and list stay null.
     */
    private boolean needInit;
    /**
     * Makes initData run at most once per fragment instance, even if onActivityCreated is called
     * again.
     */
    private boolean hasInit;
    private boolean activityCreated;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The list the adapter renders; it is changed only from handler or UI-thread code so adapter
     * notifications match its contents.
     */
    private List<FollowEventModel> listItem;
    /**
     * Filled on a worker thread by loadDataFromLocal and copied into listItem when message 1
     * arrives.
     */
    private List<FollowEventModel> listItemTemp;
    private MyTrendsAdapter adapter;// 列表Adapter
    private FollowEventController followEventController;
    private UserInfoController userInfoController;

    /**
     * Set before a background load starts and cleared by every handler message or by a worker on
     * failure; while true, refresh, paging and reload requests return at once.
     */
    private boolean isLoadingData;
    /**
     * Chooses how a failure is shown: a timed tip when true, the full load-fail frame (only for an
     * empty list) when false.
     */
    private boolean userOperation;// 用户手动刷新操作，显示弹窗
    /**
     * Rebuilt from scratch by each updateRefResaveNumOfEssay run under the fragment's monitor.
     */
    private String strIDsForUpdateNum = "";//需要更新数量的话题ID，逗号分隔
    /**
     * Maps an essay ID to the follow event ID that holds it, so returned counts can be routed back
     * to list rows.
     */
    HashMap<String, String> hashMapMyFollowUpdateEssayInfo = new HashMap<String, String>();
    /**
     * Maps a follow event ID to {store kind, stored detail JSON}; the store kind "1" or "2" picks
     * which store updateDataOfEssay rewrites.
     */
    HashMap<String, String[]> hashMapFollowEventModel = new HashMap<String, String[]>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave needInit false.
            needInit = bundle.getBoolean("init", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment container supplies the layout params when
        // the view is attached.
        View view = inflater.inflate(R.layout.layout_mine_trends_fragment, null);
        unbinder = ButterKnife.bind(this, view);

        initView(view);
        return view;
    }

    private void initView(View view) {
        try {
            // Hidden at first because the first read comes from the local store; getNewData shows
            // it when a load begins.
            layoutRelLoadingdialog.setVisibility(View.GONE);// 从缓存加载数据不用loadingview提示
            // adapter is still null here, so the night-mode pass only recolors the help title.
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Recorded on every call, while the init block below runs only the first time.
        activityCreated = true;
        // Data loading waits until the activity exists because initData uses activityBase and the
        // bound views.
        if (needInit && !hasInit) {
            hasInit = true;
            initData();
        }
    }

    /**
     * Order matters: the controllers, layout manager and adapter must exist before reloadData,
     * since the listeners and handler reach them through the fields.
     */
    private void initData() {
        try {
            followEventController = new FollowEventController(userID);
            userInfoController = new UserInfoController();
            linearLayoutManager = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);

            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            adapter = new MyTrendsAdapter(activityBase, listItem, userID);
            rvList.setAdapter(adapter);

            // Paging trigger: scrolling down with the last row fully visible requests older rows.
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Time of the last accepted trigger, used to drop triggers less than 500 ms apart.
                long lastTime;
                boolean up;// 上拉

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means the content moved up, so the user is heading toward the end of
                    // the list.
                    up = dy > 0;
                    try {
                        // adapter.getItemCount() - 1 is the last adapter position; with a footer
                        // it is the footer row, which becomes fully visible only at the very end.
                        if (up && linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            long c = System.currentTimeMillis();
                            // Example: a trigger accepted at 1000 ms blocks a second one at 1300
                            // ms, but one at 1600 ms passes this check.
                            if (c - lastTime < 500) {
                                return;
                            }

                            if (isLoadingData) {
                                return;
                            }

                            // An empty list has no last event time to page from, so nothing is
                            // requested.
                            if (listItem.size() == 0) {
                                return;
                            }

                            // The time is stored only after every check passes, so rejected
                            // triggers don't restart the 500 ms window.
                            lastTime = c;
                            MLog.i("MyArticleFragment", "上拉开始加载");
                            // Posting defers the footer change and the request out of the scroll
                            // callback, so the adapter is not changed in the middle of a scroll
                            // pass.
                            rvList.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setFooterViewVisible(true);// 直接显示loadingView

                                    // The oldest row shown gives the cursor; older rows are
                                    // requested relative to its event time.
                                    FollowEventModel followEventModel = listItem.get(listItem.size() - 1);
                                    // Paging is treated as a user action, so a paging failure
                                    // shows a tip instead of the fail frame.
                                    userOperation = true;
                                    upRefreshFollowData(followEventModel.getEventTimeDouble());
                                }
                            });

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // Image loading is paused while the list moves and resumed when it stops,
                        // so row images are not decoded mid-fling.
                        case RecyclerView.SCROLL_STATE_DRAGGING:// 正在滚动
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:// 停止
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:// 惯性滑行
                            ImageLoader.getInstance().pause();
                            break;
                    }
                }
            });

            srlContent.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    try {
                        // Ends the pull-down spinner at once when a load is already running or
                        // there is no connection, since no handler message would come to end it.
                        if (isLoadingData || !NetworkManager.isConnection()) {
                            srlContent.finishRefresh(0);
                            return;
                        }
                        userOperation = true;
                        // A manual refresh skips the store and goes straight to the server for
                        // events newer than the newest stored one.
                        getNewData(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Starts the first load once all listeners are attached.
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the controller for the IDs of stored rows that still need details older than
     * dEventTime, fetches those details, then message 3 reads the next page from the store.
     */
    public void upRefreshFollowData(final Double dEventTime) {// 加载旧数据
        if (isLoadingData) {
            MLog.d("zero111", "上拉加载旧数据：isLoadingDataFollow is true");
            return;
        }
        // Set on the calling thread before the work is queued, so a second call arriving in the
        // meantime returns at the guard above.
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NetworkManager.isConnection()) {
                        String sIDString = followEventController.getRequestToServiceEventsAllType(dEventTime);
                        // An empty ID string means no stored row needs details, so message 3 goes
                        // straight to reading the store.
                        if (sIDString.equals("")) {
                            Message message = new Message();
                            message.what = 3;// 列表取完,不需要请求了
                            handlerMyFollow.sendMessage(message);
                        } else {
                            //调用服务器接口
                            String strJsonResult = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getdetail&data=" + sIDString, true);
                            // Details from the server are written to the store by
                            // siteParseJsonFollow; message 3 then reads them back from there.
                            int nStatus = siteParseJsonFollow(strJsonResult);
                            if (nStatus == 1) {
                                Message message = new Message();
                                message.what = 3;
                                handlerMyFollow.sendMessage(message);
                            } else {
                                // Cleared on the worker as well as by the handler, so a new
                                // request may start before the failure message is handled.
                                isLoadingData = false;
                                handlerMyFollow.sendEmptyMessage(-2000);
                                MLog.d("zero111", "出错");
                            }
                        }
                    } else {
                        Message message = new Message();
                        message.what = 3;
                        // arg2 -1 marks a paging request made while offline; message 3 turns it
                        // into a -1000 failure only when the store has no older rows to show.
                        message.arg2 = -1;
                        isLoadingData = false;
                        handlerMyFollow.sendMessage(message);
                    }
                } catch (Exception e) {
                    isLoadingData = false;
                    handlerMyFollow.sendEmptyMessage(-2000);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing while a load is running; otherwise empties the list and the screen, posts an
     * EventModel with code 2, and starts getList.
     */
    private void reloadData() {
        if (isLoadingData) {
            return;
        }
        listItem.clear();
        // Notified right after clearing so the adapter never holds positions for rows that are
        // gone.
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventModel<Boolean>(2, false));

        getList();
    }

    /**
     * 获取数据
     */
    private void getList() {
        try {
            // Reset on every reload so the cache-then-server sequence runs again.
            firstGetDataFromCache = true;
            // Reads the stored user profile; a null profile ends the reload with no load and no
            // help page.
            UserInfoModel userInfoModelTemp = new UserInfoController().getDataByUserID(userID);
            if (userInfoModelTemp != null) {
                // A user who follows nobody gets the help page without any request.
                if (userInfoModelTemp.getFollowNum() == 0) {
                    showHelpAndNoData();

                } else {
                    getNewData(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With fromCache true, reads the store only; with false, asks the server for events newer than
     * the newest stored one, then reads the store. Every path ends in a handler message.
     */
    private void getNewData(boolean fromCache) {
        try {
            // The guard covers both entry points, so a pull-down during the first cache read is
            // dropped.
            if (isLoadingData) {
                MLog.d("zero111", "初次加载：isLoadingData is true");
                return;
            }
            isLoadingData = true;
            // Shown for both cache and server loads; every handler message hides it again.
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);// 弹出loadingView
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (fromCache) {
                            loadDataFromLocal();
                        } else {
                            if (NetworkManager.isConnection()) {
                                // The newest stored event time is the cursor, so the server
                                // returns only newer events.
                                String sEventTime = followEventController.getMaxEventTimeAllType();
                                //调用服务器接口
                                String strJsonResult = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=list&type=0&eventtime=" + sEventTime, true);
                                int nStatus = siteParseJsonFollow(strJsonResult);
                                if (nStatus == 1) {
                                    // The refresh time is written only after a successful parse,
                                    // and before the store is read again.
                                    sh.WriteItem("readroom_refreshTime", System.currentTimeMillis() + "");
                                    loadDataFromLocal();
                                } else {
                                    MLog.d("zero111", "出错");
                                    isLoadingData = false;
                                    // Both the failed response and the offline case send -1000,
                                    // while exceptions send -2000; the handler treats the two
                                    // codes the same way.
                                    handlerMyFollow.sendEmptyMessage(-1000);
                                }
                            } else {
                                isLoadingData = false;
                                handlerMyFollow.sendEmptyMessage(-1000);
                            }
                        }
                    } catch (Exception e) {
                        isLoadingData = false;
                        handlerMyFollow.sendEmptyMessage(-2000);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 向服务器请求数据，解析服务器响应json串
    private int siteParseJsonFollow(String strJson) {
        int nStatus = -1;
        try {
            if (!strJson.equals("-2000") && !TextUtils.isEmpty(strJson)) {
                JSONObject jsonObj = new JSONObject(strJson);
                String status = jsonObj.getString("status");
                if (status != null && status.equals("1")) {
                    nStatus = 1;
                    userInfoController.updateByUserID("unreadFollowEventNum", 0, userID);
                    EventBus.getDefault().post(new EventModel<Void>(24));

                    // "list" entries carry only an ID, time and VIP fields; they are stored with
                    // flag "0" and time string as placeholders whose details are fetched later by
                    // upRefreshFollowData.
                    String strList = CommClass.getDataFromJsonObj(jsonObj, "list");
                    if (!strList.equals("")) {
                        JSONArray jsonArray = new JSONArray(strList);
                        if (jsonArray.length() > 0) {
                            JSONObject itemObj = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                itemObj = jsonArray.getJSONObject(i);
                                String eventID = itemObj.getString("evID").toString();
                                Double timestamp = Double.parseDouble(itemObj.getString("time"));//时间戳
                                FollowEventModel followEventModel = new FollowEventModel(eventID, "0", itemObj.getString("time"), timestamp);
                                if (itemObj.has("isvip")) {// 是否是vip
                                    followEventModel.setIsVip(itemObj.getInt("isvip"));
                                }

                                if (itemObj.has("viplevel")) {// vip等级
                                    followEventModel.setVipLevel(itemObj.getInt("viplevel"));
                                }

                                followEventController.insertFollowEventAllType(followEventModel);
                                // Entries 0 to 10 are stored on this thread, then the rest go to
                                // saveLeftData; example: 25 entries store indexes 0 to 10 here and
                                // 11 to 24 on a pool thread.
                                if (i == 10 && jsonArray.length() > 10) {
                                    MLog.d("zero111", "save 10 item over");
                                    // After the break the caller may read the store before the
                                    // background part is written, so those rows may show up only
                                    // on a later read.
                                    saveLeftData(jsonArray);
                                    break;
                                }
                            }
                            MLog.d("zero111", "save over");
                        }
                    }

                    // "followinfo" entries are full events stored with flag "1" and their detail
                    // JSON.
                    JSONArray jsonArray = new JSONArray(jsonObj.getString("followinfo"));
                    if (jsonArray.length() > 0) {
                        JSONObject itemObj = null;
                        String eventID = "";// 动态事件ID
                        String type = "";// 动态类型
                        String dataJson = "";// 动态详细内容json
                        String realTime = "";// 格式化日期时间
                        // These locals are reused for every entry; each is overwritten before use
                        // inside the loop.
                        Double eventTime = 0.0;// 事件发生时间
                        String strEventTime = "";// 事件发生时间（用于服务器请求）
                        // This local userID hides the fragment's userID for the rest of the block,
                        // which is why the owner check below uses this.userID.
                        String userID = "";// 操作用户ID
                        String userName = "";// 操作用户名字
                        String userPhoto = "";// 操作用户头像
                        String forwardNum = "";// 转发数量
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry has its own try, so one bad entry is skipped and the rest
                            // are still stored.
                            try {
                                itemObj = jsonArray.getJSONObject(i);
                                eventID = itemObj.getString("eventID").toString();
                                type = itemObj.getString("type");
                                realTime = itemObj.getString("realtime");
                                eventTime = Double.parseDouble(itemObj.getString("time").toString());
                                strEventTime = itemObj.getString("time").toString();// 事件发生时间（用于服务器请求）
                                // 操作用户信息
                                userID = itemObj.getString("userid").toString();
                                // The user name arrives URL-encoded and is decoded before storing.
                                userName = Uri.decode(itemObj.getString("username"));
                                userPhoto = itemObj.getString("userphoto").toString();
                                forwardNum = itemObj.getString("num");

                                int nType = Integer.parseInt(type);
                                // Types not listed in the switch keep "artinfo" as their detail
                                // key.
                                String strType = "artinfo";// 文章
                                switch (nType) {
                                    case 2:
                                        strType = "artinfo";
                                        break;
                                    case 3:
                                        strType = "refinfo";
                                        break;
                                    case 4:
                                        strType = "userinfo";
                                        break;
                                    case 6:
                                        strType = "essayinfo";
                                        break;
                                    case 7:
                                        strType = "reessayinfo";
                                        break;
                                    case 9:
                                    case 10:
                                        strType = "ebookinfo";
                                        break;
                                    case 11:
                                        strType = "ebookannotationinfo";
                                        break;
                                    case 12:
                                        strType = "ebookcommentinfo";
                                        break;
                                }
                                // The detail object is read from the key chosen by type, e.g. type
                                // "7" reads "reessayinfo"; a missing key throws and skips only
                                // this entry.
                                dataJson = itemObj.getString(strType).toString();

                                FollowEventModel followEventModel = new FollowEventModel(eventID, realTime, eventTime, "1", dataJson, userPhoto, forwardNum, userName, userID, strEventTime, type);
                                followEventModel.setIsProfessionVerify(itemObj.getInt("isprofessionverify"));// 是否专业认证
                                followEventModel.setIsInterestVerify(itemObj.getInt("isinterestverify"));// 是否兴趣认证
                                followEventModel.setIsOrganizationVerify(itemObj.getInt("isorganizationverify"));// 是否机构或名人认证
                                // Marks events done by the signed-in user so the adapter can tell
                                // them apart.
                                followEventModel.setMine(this.userID.equals(followEventModel.getUserID()));
                                if (itemObj.has("isvip")) {// 是否是vip
                                    followEventModel.setIsVip(itemObj.getInt("isvip"));
                                }

                                if (itemObj.has("viplevel")) {// vip等级
                                    followEventModel.setVipLevel(itemObj.getInt("viplevel"));
                                }

                                followEventController.insertFollowEventAllType(followEventModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Run once after all followinfo entries are inserted, so new rows are
                        // counted before the store is trimmed.
                        followEventController.deleteOverFlowDataAllType();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return nStatus;
    }

    // 从第12条数据开始，保存剩下的数据
    public void saveLeftData(final JSONArray jsonArrayLeave) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        MLog.d("zero111", "线程存库开始");
                        // Starting at 11 picks up right after the last index stored by the caller,
                        // so no entry is stored twice.
                        for (int i = 11; i < jsonArrayLeave.length(); i++) {
                            JSONObject itemObj = jsonArrayLeave.getJSONObject(i);
                            String eventID = itemObj.getString("evID").toString();
                            Double timestamp = Double.parseDouble(itemObj.getString("time"));//时间戳
                            FollowEventModel followEventModel = new FollowEventModel(eventID, "0", itemObj.getString("time").toString(), timestamp);
                            if (itemObj.has("isvip")) {// 是否是vip
                                followEventModel.setIsVip(itemObj.getInt("isvip"));
                            }

                            if (itemObj.has("viplevel")) {// vip等级
                                followEventModel.setVipLevel(itemObj.getInt("viplevel"));
                            }

                            followEventController.insertFollowEventAllType(followEventModel);
                        }
                        MLog.d("zero111", "线程存库完成");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地加载数据
     */
    public void loadDataFromLocal() {
        try {
            // Runs on the worker thread; the handler copies this list into listItem when message 1
            // arrives.
            listItemTemp = followEventController.getFollowEventAllType(-1.0, true);

            handlerMyFollow.sendEmptyMessage(1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    private void updateRefResaveNumOfEssay(final ArrayList listTmp, final int iType) {//根据数据更新话题的转发量和评论量
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The lock keeps two runs from clearing and filling the shared fields at the same
                // time.
                synchronized (MineTrendsFragment.this) {
                // These shared fields are reset at the start of every call and copied for the
                // nested request.
                strIDsForUpdateNum = "";
                hashMapMyFollowUpdateEssayInfo.clear();
                hashMapFollowEventModel.clear();
                try {
                    String datastr = null;//存json字符串
                    String strEssayId = "";//最后一条话题id
                    for (int i = 0; i < listTmp.size(); i++) {
                        FollowEventModel followEventModel = (FollowEventModel) listTmp.get(i);
                        // Types are compared as strings, so only "6" and "7" count; all other
                        // events are skipped.
                        if (followEventModel.getType().equals(String.valueOf(6))) {
                            datastr = followEventModel.getDataJson();
                            // Only the first parsed detail object is used to get the essay ID.
                            ArrayList listTemp = followEventController.parseJsonToList(datastr, followEventModel.getType());
                            if (listTemp.size() > 0) {
                                EssayInfo essayInfo = (EssayInfo) listTemp.get(0);
                                strEssayId = essayInfo.getEssayid();
                                // Events with an empty essay ID are left out of the request and
                                // both maps.
                                if (!strEssayId.equals("")) {
                                    strIDsForUpdateNum += strEssayId + ",";
                                    // If two events share an essay ID, the list holds the ID twice
                                    // but this map keeps only the later event.
                                    hashMapMyFollowUpdateEssayInfo.put(strEssayId, followEventModel.getEventID());
                                    String[] tmpStr = new String[]{"" + iType, datastr};
                                    hashMapFollowEventModel.put(followEventModel.getEventID(), tmpStr);
                                }
                            }
                        } else if (followEventModel.getType().equals(String.valueOf(7))) {
                            datastr = followEventModel.getDataJson();
                            ArrayList listTemp = followEventController.parseJsonToList(datastr, followEventModel.getType());
                            if (listTemp.size() > 0) {
                                ReEssayInfo reEssayInfo = (ReEssayInfo) listTemp.get(0);
                                strEssayId = reEssayInfo.getEssayid();
                                if (!strEssayId.equals("")) {
                                    strIDsForUpdateNum += strEssayId + ",";
                                    hashMapMyFollowUpdateEssayInfo.put(strEssayId, followEventModel.getEventID());
                                    String[] tmpStr = new String[]{"" + iType, datastr};
                                    hashMapFollowEventModel.put(followEventModel.getEventID(), tmpStr);
                                }
                            }
                        }
                    }

                    // Drops the trailing comma; example: IDs "a1" and "b2" give "a1,b2".
                    if (strIDsForUpdateNum.endsWith(",")) {
                        strIDsForUpdateNum = strIDsForUpdateNum.substring(0, strIDsForUpdateNum.length() - 1);
                    }
                    // Nothing is requested when no essay qualified or there is no connection.
                    if (!strIDsForUpdateNum.equals("") && NetworkManager.isConnection()) {
                        final String strIDs = strIDsForUpdateNum;
                        // Copies are handed to the nested request because the next run clears the
                        // shared maps, possibly before this request returns.
                        final HashMap<String, String> mapEssayEvent = new HashMap<String, String>(hashMapMyFollowUpdateEssayInfo);
                        final HashMap<String, String[]> mapEventDetail = new HashMap<String, String[]>(hashMapFollowEventModel);
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String strJsonResult = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strIDs, true);
                                    if (!strJsonResult.equals("-2000") && !TextUtils.isEmpty(strJsonResult)) {
                                        JSONObject jo = new JSONObject(strJsonResult);
                                        String status = jo.getString("status");
                                        if (status.equals("1")) {
                                            JSONArray ja2 = jo.getJSONArray("essaynum");
                                            MLog.d("cgashx", ja2.toString());
                                            // Only a parsed status "1" response updates anything;
                                            // other responses are dropped.
                                            updateDataOfEssay(mapEssayEvent, ja2, mapEventDetail);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    MLog.d("cgashx", strIDsForUpdateNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public void updateDataOfEssay(HashMap<String, String> hashMap, JSONArray ja, HashMap<String, String[]> hashMapDetail) {//更新话题的数据
        try {
            for (int i = 0; i < ja.length(); i++) {
                String essayid = ja.getJSONObject(i).getString("essayid");
                String ren = ja.getJSONObject(i).getString("ren");
                String rn = ja.getJSONObject(i).getString("rn");

                // The key is a follow event ID, shared by the in-memory update and the stored JSON
                // rewrite.
                String myFollowKey = hashMap.get(essayid);
                if (myFollowKey != null) {
                    //更新转发和回复数量
                    updateEssayResaveRefNum(hashMap.get(essayid), ren, rn);
                    //更新 FollowEventModel 里面的数据

                    String tmpStr[] = hashMapDetail.get(myFollowKey);
                    String strTypeAllOrSpecial = tmpStr[0].toString();
                    String datastr = tmpStr[1].toString();
                    // The stored detail is a JSON array; every element gets the new counts, not
                    // just the first.
                    JSONArray jsonTemp = new JSONArray(datastr);
                    for (int a = 0; a < jsonTemp.length(); a++) {
                        jsonTemp.getJSONObject(a).put("forwardnum", ren);
                        jsonTemp.getJSONObject(a).put("replynum", rn);
                    }
                    datastr = jsonTemp.toString();
                    // "1" rewrites the all-type store and "2" the special-type store; any other
                    // value leaves the store unchanged.
                    if (strTypeAllOrSpecial.equals("1")) {
                        cache.updateJsonOfAllType(myFollowKey, datastr, userID);
                    } else if (strTypeAllOrSpecial.equals("2")) {
                        cache.updateJsonOfSpecialType(myFollowKey, datastr, userID);
                    }

                }
            }
            //更新列表
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据更新的数据更新动态列表的话题的转发量和回复量
    public void updateEssayResaveRefNum(String strFollowEventID, String strForwardNum, String strReplyNum) {
        try {
            if (strFollowEventID == null || strFollowEventID.equals("")) {
                return;
            }
            handlerMyFollow.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FollowEventModel followEventModel;
                        int nIndex = -1;
                        // Linear search; only the first row with a matching event ID is changed.
                        for (int i = 0; i < listItem.size(); i++) {
                            if (listItem.get(i).getEventID().equals(strFollowEventID)) {
                                nIndex = i;
                                break;
                            }
                        }
                        if (nIndex >= 0) {
                            followEventModel = listItem.get(nIndex);
                            // Type "6" rows hold an EssayInfo; every other matching type is
                            // treated as a forwarded essay holding a ReEssayInfo.
                            if (followEventModel.getType().equals(String.valueOf(6))) {
                                EssayInfo essayInfo = (EssayInfo) followEventModel.getListDetail().get(0);
                                essayInfo.setReplynum(strReplyNum);
                                essayInfo.setForwardnum(strForwardNum);
                            } else {// 转发的话题
                                ReEssayInfo reEssayInfo = (ReEssayInfo) followEventModel.getListDetail().get(0);
                                reEssayInfo.setReplynum(strReplyNum);
                                reEssayInfo.setForwardnum(strForwardNum);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Messages: -2000 and -1000 are
     * failures, 1 means store rows are ready, 3 means a paging load is done. Any other code, such
     * as 5, only runs the shared reset below.
     */
    Handler handlerMyFollow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The reset runs for every message before its branch, so the footer, spinner,
                // loading view and isLoadingData are cleared whatever the result.
                adapter.setFooterViewVisible(false);
                srlContent.finishRefresh(true);// 结束刷新
                isLoadingData = false;
                layoutRelLoadingdialog.setVisibility(View.GONE);// loadingView隐藏
                if (msg.what == -2000 || msg.what == -1000) {

                    if (userOperation) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    } else {
                        // With no rows to show the failure replaces the screen with a retry frame;
                        // when rows exist the error is not shown.
                        if (listItem.size() == 0) {
                            //error
                            LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A retry tap does nothing while offline, leaving the fail
                                    // frame up.
                                    if (NetworkManager.isConnection()) {
                                        LoadFailUtil.hideLoadFailFrame(flContainer);
                                        reloadData();
                                    }
                                }
                            });
                            // Hidden so the help page and the fail frame don't overlap.
                            llHelp.setVisibility(View.GONE);
                        }
                    }
                    return;
                } else if (msg.what == 1) {
                    // 首次从缓存加载，listItem可能已有数据
                    if (listItemTemp.size() > 0) {
                        MLog.d("zero111", " listItem.clear()全部类别");

                        listItem.clear();
                        listItem.addAll(listItemTemp);
                        adapter.notifyDataSetChanged();
                    }
                    // A copy is passed so the essay-count run on the pool thread never reads a
                    // list that is later replaced.
                    updateRefResaveNumOfEssay(new ArrayList(listItemTemp), 1);
                    // Clearing the flag before calling getNewData(false) means the second message
                    // 1 ends the chain and shows the help page or list; isLoadingData is already
                    // false here, so the server call isn't blocked.
                    if (firstGetDataFromCache) {
                        firstGetDataFromCache = false;
                        // The automatic server fetch is not a user action, so its failure uses the
                        // fail frame path.
                        userOperation = false;// 没有弹出提示
                        getNewData(false);
                    } else {
                        showHelpAndNoData();
                    }

                } else if (msg.what == 3) {// 加载旧数据
                    MLog.d("zero111", "old size:" + listItem.size());

                    if (listItem.size() > 0) {
                        // The oldest shown row's time is the cursor for reading the next older
                        // page from the store.
                        double eventTime = listItem.get(listItem.size() - 1).getEventTimeDouble();
                        ArrayList<FollowEventModel> itemListTemp = followEventController.getFollowEventAllType(eventTime, true);
                        if (itemListTemp.size() > 0) {
                            listItem.addAll(itemListTemp);
                            adapter.notifyDataSetChanged();
                            updateRefResaveNumOfEssay(itemListTemp, 1);
                        } else {
                            // An empty page after an offline paging request is turned into a -1000
                            // failure; online, an empty page just means the store is exhausted.
                            if (msg.arg2 == -1) {
                                //网络没有再开
                                sendEmptyMessage(-1000);
                            }
                            MLog.d("zero111", "取完库里所有数据");
                        }
                        // 修改状态
                        sendEmptyMessage(5);
                    }

                    // Runs for every message 3, including an empty list, so the help page shows
                    // when there is nothing to list.
                    showHelpAndNoData();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Checked first so the call is a no-op for a fragment that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Switches between the help page and the list by listItem size; it is posted to the UI thread
     * because it is also reached from handler code.
     */
    private void showHelpAndNoData(){
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listItem.size() == 0){// 没有数据才显示引导页
                        // 显示引导页
                        nsvHelp.setVisibility(View.VISIBLE);
                        srlContent.setVisibility(View.GONE);
                    }else{
                        // 显示列表
                        nsvHelp.setVisibility(View.GONE);
                        srlContent.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setResourceByIsNightMode() {
        try {
            // Returns before the view exists, since the bound views below would not be set yet.
            if (!isCreated()) {
                return;
            }
            super.setResourceByIsNightMode();

            // "0" is day mode; any other value gets the night text color.
            if (activityBase.IsNightMode.equals("0")) {
                //日间模式
                tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tip));
            } else {
                //夜间模式
                tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tip_night));
            }

            // adapter is null until initData runs, so the rows are redrawn only after the list
            // exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
