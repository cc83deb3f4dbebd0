/*
 * Shows the home feed as a vertical list of sections with a horizontal strip of date tabs above
 * it. Data comes from the local database first and then from the server. Worker-pool tasks fetch
 * and parse the gethomepagedata reply, store it through the controllers, read it back, and build a
 * fresh section list in listItemTmp. handlerRefreshData then copies that list into listItem, which
 * backs the adapter, on the handler's thread. Tab clicks and the retry button reload one publish
 * date through loadDataOrderData, and each successful full refresh chains loadSpecifyData to
 * re-fetch column type 33. bindView must run before init, and init before initData, because each
 * uses what the previous one sets up.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.util.BannerViewHolder;
import com.obvetro.client.activity.util.NewsCultureViewHolder;
import com.obvetro.client.activity.util.ResaveNewestViewHolder;
import com.obvetro.client.adapter.HomePage.HomepageMainAdapter;
import com.obvetro.client.adapter.TabAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.HomePageController;
import com.obvetro.client.controller.HomePageOriginalUserController;
import com.obvetro.client.controller.PublishDateController;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.model.OriginalBigShotModel;
import com.obvetro.client.model.TabModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on inherited members such as activityBase, verticalOffset and height, and overrides the
 * night-mode, network-change, message and auto-refresh hooks.
 */
public class HomePageFragment extends ReadRoomBaseFragment {

    /**
     * Message code removed in onDestroy; its value 1 is the same what code handlerRefreshData uses
     * for a full refresh, so pending full refreshes are dropped when the fragment is destroyed.
     */
    private final static int AlertUpdate = 1;
    /**
     * Bottom gap under each non-banner section, 10dp converted to pixels in init; the field is
     * static, so every instance shares the last computed value.
     */
    private static int dividerHeight;
    private View vHorizontalLineHead;
    private RecyclerView recyclerView;
    private RecyclerView horizontalRecyclerView;
    private HomepageMainAdapter homepageMainAdapter;
    private PublishDateController publishDateController;
    private ConfigTimeStampController configTimeStampController;
    /**
     * Backs homepageMainAdapter; it is only cleared or refilled inside handlerRefreshData,
     * followed by a notifyDataSetChanged call.
     */
    private ArrayList<HomePageDisplayModel> listItem;
    /**
     * Built on worker threads by convertDataForDisplay and copied into listItem by message 1 or 4;
     * updateNewTypeData edits it in place before message 4 copies it.
     */
    private ArrayList<HomePageDisplayModel> listItemTmp;
    private HomePageController homePageController;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private MyClassItemDecoration recycleViewDivider;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout layout_rel_loadingdialog;
    private LinearLayout layoutHead;
    private TabAdapter tabAdapter;
    private List<TabModel> tabModels;
    /**
     * Kept apart from tabModels so message 1 can remove this tab when seven dates arrive and
     * reinsert it at position 0 when eight arrive.
     */
    private TabModel tabModelCurrentDay;
    /**
     * Tab labels; position i in the tab strip selects arrayPublishDates[i], and the first label is
     * the current-day tab.
     */
    private final String[] TITLE_NAME = {"当天", "一期", "二期", "三期", "四期",
            "五期", "六期", "七期"};
    /**
     * Index into arrayPublishDates of the selected tab, read by the retry button and
     * initSpecifyData when displayType is 2.
     */
    int iCurrentChooseIndex = 0;
    /**
     * Set to the same value as iCurrentChooseIndex on each tab click, but read instead of it when
     * displayType is 1.
     */
    int iPastChooseIndex = 0;
    /**
     * Publish dates split from the server's comma-separated publishdate or read from the database;
     * index 0 is the date shown and stored first.
     */
    private String[] arrayPublishDates;
    /**
     * "-1" asks the server for the newest data; otherwise it holds the date last requested or
     * loaded from the database.
     */
    private String requestDate = "-1";
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    /**
     * Filled from the stored timestamp under key 4 and sent with the full request, then replaced
     * by the timestamp in each reply; loadDataOrderData sends 0 instead.
     */
    private long lTimeStamp = -1;
    /**
     * Reset to 33 on each tab click and by loadSpecifyData, and passed to initSpecifyData as the
     * column type to refresh.
     */
    private int iCurrentChooseType = 33;//当前选择的类型
    private ImageView imgTryRefresh;
    /**
     * 2 when eight publish dates arrive and 1 when seven arrive; any other count keeps the
     * previous value. It is sent as arg1 of message 1 so the handler can show or hide the
     * current-day tab.
     */
    private int displayType = 2;

    UpdateManager umanager;
    String uTitle = "";
    String uMsg = "";
    String uUrl = "";
    String updateVersionNo = "";
    String updateSubTitle = "";
    int currentUpdateSvrVersion;
    String systemTime;

    RelativeLayout layout_rel_loading;
    private RelativeLayout layout_rel_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent and looks up all views at once, so recyclerView and
        // horizontalRecyclerView are set before onActivityCreated runs init.
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        bindView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init creates the controllers, lists and adapters that initData and
        // setResourceByIsNightMode use. An exception stops the remaining steps and is only logged.
        try {
            init();
            initData();
            setResourceByIsNightMode();
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        dividerHeight = DensityUtil.dip2px(getContext(), 10);
        listItem = new ArrayList<>();
        listItemTmp = new ArrayList<>();
        homePageController = new HomePageController();
        publishDateController = new PublishDateController();
        configTimeStampController = new ConfigTimeStampController();
        // The adapter holds listItem itself, so later clear and addAll calls on that list,
        // followed by notifyDataSetChanged, are what update the screen.
        homepageMainAdapter = new HomepageMainAdapter(this, listItem);
        recyclerView.setAdapter(homepageMainAdapter);
        tabModels = new ArrayList<>();

        // Builds one tab per label and selects only the first. Example with eight labels: tabs 0
        // to 7 are created, and tab 0 is selected and kept as tabModelCurrentDay.
        for (int i = 0; i < TITLE_NAME.length; i++) {
            TabModel tabModel = new TabModel();
            tabModel.setName(TITLE_NAME[i]);
            tabModels.add(tabModel);
            if (i == 0) {
                tabModelCurrentDay = tabModel;
                tabModel.setSelected(true);
            }
        }

        tabAdapter = new TabAdapter(tabModels, activityBase);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //容错
                if (arrayPublishDates == null || arrayPublishDates.length == 0) {
                    return;
                }
                //重复点击当前已选择状态里的
                if (tabModels.get(position).isSelected()) {
                    return;
                }
                //正常情况处理
                for (int i = 0; i < tabModels.size(); i++) {
                    if (i == position) {
                        tabModels.get(i).setSelected(true);
                    } else {
                        tabModels.get(i).setSelected(false);
                    }
                }
                tabAdapter.notifyDataSetChanged();
                iPastChooseIndex = position;
                iCurrentChooseIndex = position;
                // false means an offline click on a date with no stored rows shows the retry
                // panel. The section state is then reset so the new date starts again at column
                // type 33.
                loadDataOrderData(arrayPublishDates[position], false);
                //处理需要常态展示的大图文、转藏
                setCurrentChooseType(0);
                iCurrentChooseType = 33;
                changeCurrentChooseIndex();
                countTabSwitch(position);
            }
        });

    }

    private void countTabSwitch(int position) {
    }


    /**
     * 初始化绑定数据
     */
    public void initData() {
        // Hides the retry panel and shows the spinner before any work; any later
        // handlerRefreshData message, or the explicit runOnUiThread calls below, hides the spinner
        // again.
        try {
            if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
                layout_rel_refresh.setVisibility(View.GONE);
            }
            layout_rel_loadingdialog.setVisibility(View.VISIBLE);
            // Online path: cached data is shown first, then the server is asked for newer data
            // using the stored timestamp.
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            //先从本地数据库读取数据
                            loadDataFromDB();

                            //读取timestamp数据从服务器重新获取数据，数据变化则替换
                            lTimeStamp = configTimeStampController.getTimeStamp(4);
                            requestDate = "-1";
                            // Requests the newest data with date -1. A null, empty or "-2000"
                            // reply goes to the else branch and posts message 2, which shows the
                            // retry panel.
                            String reStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=gethomepagedata" + "&date=" + requestDate + "&timestamp=" + lTimeStamp, false);
                            if (!TextUtils.isEmpty(reStr) && !reStr.equals("-2000")) {
                                JSONObject json = new JSONObject(reStr);
                                int status = json.getInt("status");
                                // Read for every reply, but persisted only further down, after the
                                // data has been stored.
                                lTimeStamp = json.getLong("timestamp");
                                if (status == 1) {
                                    String date = json.getString("publishdate");
                                    arrayPublishDates = date.split(",");
                                    // Eight dates fill all eight tabs, so displayType becomes 2
                                    // and the selection returns to the first tab. Seven dates give
                                    // displayType 1. Any other count keeps the previous
                                    // displayType.
                                    if (arrayPublishDates.length == 8) {
                                        displayType = 2;
                                        iCurrentChooseIndex = 0;
                                    } else if (arrayPublishDates.length == 7) {
                                        displayType = 1;
                                    }
                                    if (arrayPublishDates != null && arrayPublishDates.length > 0) {
                                        // displayReviewPast is posted to the UI thread because
                                        // this code runs on a pool thread. The dates are then
                                        // stored, which is where loadDataFromDB reads them when
                                        // offline.
                                        activityBase.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayReviewPast(true);
                                            }
                                        });
                                        publishDateController.insert(arrayPublishDates);
                                        homePageController.deleteOlderData(arrayPublishDates[arrayPublishDates.length - 1]);
                                    }
                                    JSONArray array = json.getJSONArray("data");
                                    // An empty data array stores nothing. With seven dates, the
                                    // first date is loaded through loadDataOrderData with
                                    // bNormalInit true, and the spinner is hidden. The new
                                    // timestamp is not saved in this case.
                                    if (array == null || array.length() == 0) {
                                        if (arrayPublishDates.length == 7) {
                                            loadDataOrderData(arrayPublishDates[0], true);
                                        }
                                        activityBase.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (layout_rel_loadingdialog != null) {
                                                    layout_rel_loadingdialog.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        return;
                                    }
                                    ArrayList<HomePageModel> listDataTmp = new ArrayList<>();
                                    JSONObject jsonDataGroup;
                                    int columntype;
                                    String dataGroup;
                                    HomePageModel homePageModel;
                                    // Each group becomes one HomePageModel stamped with
                                    // arrayPublishDates[0], and its data string is parsed by
                                    // jsonArrayToList. Example: three groups with column types 1,
                                    // 33 and 15 give three models for that date.
                                    for (int i = 0; i < array.length(); i++) {
                                        jsonDataGroup = array.getJSONObject(i);
                                        columntype = jsonDataGroup.getInt("columntype");
                                        dataGroup = jsonDataGroup.getString("data");
                                        homePageModel = new HomePageModel();
                                        homePageModel.setPublishdate(arrayPublishDates[0]);//取最新一天的数据
                                        homePageModel.setColumntype(columntype);
                                        homePageModel.setListsContentModel(homePageModel.jsonArrayToList(dataGroup));
                                        listDataTmp.add(homePageModel);
                                    }
                                    MLog.i("时间1" + System.currentTimeMillis());
                                    // Stores all groups in one transaction, then saves the
                                    // timestamp under key 4, so the timestamp only moves forward
                                    // after the data is stored. The screen is built from a fresh
                                    // database read, not from listDataTmp.
                                    homePageController.insertDataInTransaction(listDataTmp, arrayPublishDates[0]);
                                    configTimeStampController.insert(new ConfigTimeStampModel(4, lTimeStamp));
                                    ArrayList<HomePageModel> data = homePageController.getData(arrayPublishDates[0]);
                                    listItemTmp = convertDataForDisplay(data);
                                    MLog.i("时间2" + System.currentTimeMillis());

                                    // arg2 stays 0, so the handler does not scroll to the top
                                    // after this network refresh; the cached load marks its
                                    // message with arg2 1 instead.
                                    Message message = new Message();
                                    message.what = 1;
                                    message.arg1 = displayType;
                                    handlerRefreshData.sendMessage(message);

                                }
                            } else {
                                handlerRefreshData.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            // A parse or storage failure only hides the spinner; the list keeps
                            // whatever the cached load already showed.
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (layout_rel_loadingdialog != null) {
                                        layout_rel_loadingdialog.setVisibility(View.GONE);
                                    }
                                }
                            });
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // Offline path: cached data only. Message 2 shows the retry panel when no dates or
                // no rows are stored.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        if (!loadDataFromDB()) {
                            handlerRefreshData.sendEmptyMessage(2);
                        }
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loadingdialog.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            layout_rel_loadingdialog.setVisibility(View.GONE);
        }
    }

    /**
     * 控件绑定
     */
    public void bindView(final View view) {
        try {
            layout_rel_loadingdialog = (RelativeLayout) view.findViewById(R.id.layout_rel_loadingdialog);
            pullToRefreshRecyclerView = view.findViewById(R.id.pullToRefreshRecyclerView);
            pullToRefreshRecyclerView.setShowTopLoadingView(false);
            recyclerView = pullToRefreshRecyclerView.getRefreshableView();
            // Posts each scroll state change on the default EventBus as an EventModel carrying 137
            // and the new state. Image loading is paused while the list is being dragged or
            // settling, and resumed when it is idle.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        EventBus.getDefault().post(new EventModel<>(137, newState));
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                ImageLoader.getInstance().resume();
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                ImageLoader.getInstance().pause();
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                ImageLoader.getInstance().pause();
                                break;
                        }
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                }


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Records the root view height. verticalOffset follows the current scroll
                    // offset when it moved in the direction of dy, or when dy is 0. Example: a
                    // stored 280 with dy 20 and offset 300 becomes 300, while dy 20 with offset
                    // 250 keeps 280.
                    height = view.getHeight();
                    //获取偏移量
                    int totalScrollY = recyclerView.computeVerticalScrollOffset();

                    if (dy > 0 && totalScrollY > verticalOffset) {
                        verticalOffset = totalScrollY;
                    } else if (dy < 0 && totalScrollY < verticalOffset) {
                        verticalOffset = totalScrollY;
                    } else if (dy == 0) {
                        verticalOffset = totalScrollY;
                    }

                    ((ReadRoomActivity) activityBase).updateTabStatus();

                }
            });
            layoutHead = view.findViewById(R.id.layout_head);
            layoutHead.setVisibility(View.GONE);
            horizontalRecyclerView = view.findViewById(R.id.recyclerView);
            vHorizontalLineHead = view.findViewById(R.id.v_horizontalLineHead);

            // Shows or hides the activity's bottom bar from the finger's movement between
            // successive move events. The anchor moves with every event, so only a single step of
            // more than 10 pixels counts. Example: down at y 500, a move to 515 (gap 15) shows the
            // bar, then 508 (gap -7) does nothing, then 490 (gap -18) hides it. An anchor of 0, as
            // after ACTION_UP, skips the comparison once. Returning false leaves the event for the
            // list to scroll.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                private float fMouseDownY = 0;

                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    int action;
                    try {
                        action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                fMouseDownY = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float fY = event.getY();
                                if (fMouseDownY != 0) {
                                    float fGap = fY - fMouseDownY;
                                    //底部显示
                                    if (fGap > 10) {
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(true);
                                    } else if (fGap < -10) {//底部隐藏
                                        ((ReadRoomActivity) getActivity()).ShowBottbar(false);
                                    }
                                }
                                fMouseDownY = fY;
                                break;
                        }
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                    return false;
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycleViewDivider = new MyClassItemDecoration();
            recyclerView.addItemDecoration(recycleViewDivider);
            // Stops banner rotation when a row of view type -2 or view type 6 is recycled. The
            // casts expect those view types to be backed by BannerViewHolder and
            // NewsCultureViewHolder respectively.
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    if (holder.getItemViewType() == -2) {
                        ((BannerViewHolder) holder).stopBannerRepeat();
                        MLog.d("zero", "stopBannerRepeat");
                    } else if (holder.getItemViewType() == 6) {
                        //释放转藏banner的轮播
                        ((NewsCultureViewHolder) holder).stopBannerRepeat();
                    }
                }
            });

            iPastChooseIndex = 0;
            layout_rel_refresh = (RelativeLayout) view.findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setClickable(true);
            btnTryRefresh = (Button) view.findViewById(R.id.btnTryRefresh);
            // Does nothing when offline. With eight tabs (displayType 2) and the current-day tab
            // selected, it reruns the full initData. Otherwise it reloads the selected date:
            // iCurrentChooseIndex for displayType 2, iPastChooseIndex for displayType 1.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        if (displayType == 2) {
                            if (tabModelCurrentDay.isSelected()) {
                                initData();
                            } else if (arrayPublishDates != null && arrayPublishDates.length > 0) {
                                loadDataOrderData(arrayPublishDates[iCurrentChooseIndex], false);
                            }
                        } else {
                            if (arrayPublishDates != null && arrayPublishDates.length > 0) {
                                loadDataOrderData(arrayPublishDates[iPastChooseIndex], false);
                            }
                        }
                    }

                }
            });
            txtTryRefresh = (TextView) view.findViewById(R.id.txtTryRefresh);
            imgTryRefresh = view.findViewById(R.id.imgTryRefresh);

        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    /**
     * 获取原创用户接口数据
     */
    private OriginalBigShotModel getOriginalUserModel(boolean isCheck) {
        // Makes a blocking request, so callers run it on a pool thread. On status 1 with a
        // non-empty items array, the users are stored and the database's getData result is
        // returned; every other outcome returns null. With isCheck true, an error status shows a
        // toast on the UI thread: -100 gives the network message, 10001 the server's URL-decoded
        // message, and other statuses nothing.
        try {
            HomePageOriginalUserController homePageOriginalUserController = new HomePageOriginalUserController();
            if (NetworkManager.isConnection()) {
                String reStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalbigshotuser&dn=1", false);
                if (!TextUtils.isEmpty(reStr) && !reStr.equals("-2000")) {
                    JSONObject json = new JSONObject(reStr);
                    int status = json.getInt("status");
                    if (status == 1) {
                        // The items array is parsed with fastjson into OriginalBigShotModel
                        // objects, while the reply envelope itself is read with org.json.
                        List<OriginalBigShotModel> items = JSON.parseArray(json.getString("items"), OriginalBigShotModel.class);
                        if (!CommClass.isEmptyList(items)) {
                            homePageOriginalUserController.insert(items);
                            return homePageOriginalUserController.getData();
                        }
                    } else {
                        if (!isCheck)
                            return null;
                        activityBase.runOnUiThread(() -> {
                            if (status == -100) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            } else if (status == 10001) {
                                activityBase.ShowTiShi(Uri.decode(json.optString("message")), 3000);
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 刷新原创用户
     */
    public void refreshOriginalUser(HomePageDisplayModel homePageDisplayModel) {
        try {
            // The network check runs on the calling thread and shows a toast when offline. The
            // fetch passes isCheck true, so server error statuses are shown too.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    OriginalBigShotModel originalUserModel = getOriginalUserModel(true);
                    if (originalUserModel != null) {
                        // The model is updated on the UI thread, and its row is refreshed at its
                        // listItem index plus the adapter's header count. Example: index 2 with
                        // one header refreshes adapter position 3.
                        activityBase.runOnUiThread(() -> {
                            homePageDisplayModel.setHomePageUserModel(originalUserModel);
                            homepageMainAdapter.notifyItemChanged(listItem.indexOf(homePageDisplayModel) + homepageMainAdapter.getHeaderCount());
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the section list: an optional banner first, then six fixed sections, then each
     * HomePageModel sorted into a section by column type. The title and type arrays pair by
     * position, so titles[i] gets display type originalType[i], and both must keep the same
     * length.
     */
    public ArrayList<HomePageDisplayModel> convertDataForDisplay(ArrayList<HomePageModel> listItem) {
        ArrayList<HomePageDisplayModel> listItemTmp = new ArrayList<>();
        String[] originalTypeTitles = {"大图文", "转藏最新", "科学/文化", "生活/居家", "娱乐/情感", "兴趣/教育"};
        int[] originalType = {12, 3, 6, 7, 8, 9};// 各频道对应的展示类型
        try {
            int itemDataOffect = 1;//用于加入banner广告等强插内容时的数组偏移
            checkSystemBanner(listItemTmp);

            // Replaced by the list size after the banner check: 1 when a banner was added and 0
            // otherwise. Every section index below is shifted by this value.
            itemDataOffect = listItemTmp.size();
            for (int inIndex = 0; inIndex < originalTypeTitles.length; inIndex++) {
                HomePageDisplayModel homePageDisplayModel = new HomePageDisplayModel(originalTypeTitles[inIndex]);
                listItemTmp.add(homePageDisplayModel);
                homePageDisplayModel.setType(originalType[inIndex]);
                homePageDisplayModel.setListHomePageModel(new ArrayList<>());
            }

            //根据类型，存放每个频道的数据
            for (int i = 0; i < listItem.size(); i++) {
                HomePageModel item = listItem.get(i);
                int itemColumnType = item.getColumntype();
                if (itemColumnType == 1) {
                    listItemTmp.get(0 + itemDataOffect).getColumnTypeList().add(itemColumnType);
                    listItemTmp.get(0 + itemDataOffect).getListHomePageModel().add(item);
                } else if (itemColumnType == 33 || itemColumnType == 34) { //大图文33  转藏最新34
                    listItemTmp.get(1 + itemDataOffect).getColumnTypeList().add(itemColumnType);
                    listItemTmp.get(1 + itemDataOffect).getListHomePageModel().add(item);
                } else if (itemColumnType >= 9 && itemColumnType <= 13) { // 科学文化
                    listItemTmp.get(2 + itemDataOffect).getColumnTypeList().add(itemColumnType);
                    listItemTmp.get(2 + itemDataOffect).getListHomePageModel().add(item);
                } else if (itemColumnType >= 14 && itemColumnType <= 20) { // 生活居家
                    listItemTmp.get(3 + itemDataOffect).getColumnTypeList().add(itemColumnType);
                    listItemTmp.get(3 + itemDataOffect).getListHomePageModel().add(item);
                } else if (itemColumnType >= 21 && itemColumnType <= 25) { //娱乐情感
                    listItemTmp.get(4 + itemDataOffect).getColumnTypeList().add(itemColumnType);
                    listItemTmp.get(4 + itemDataOffect).getListHomePageModel().add(item);
                } else if (itemColumnType >= 26 && itemColumnType <= 32) {
                    listItemTmp.get(5 + itemDataOffect).getColumnTypeList().add(itemColumnType);
                    listItemTmp.get(5 + itemDataOffect).getListHomePageModel().add(item);
                }
            }

        } catch (Exception ce) {
            // On any failure the partial list is cleared, so callers get an empty list and the
            // handler skips the swap.
            ce.printStackTrace();
            listItemTmp.clear();
        }
        return listItemTmp;
    }

    /**
     * 检查系统banner数据
     */
    private void checkSystemBanner(ArrayList<HomePageDisplayModel> listItemTmp) {
        // Turns the stored banner JSON, read by ReadItem under goodArticleBanner, into one type -2
        // display model. Its single HomePageModel holds every entry as a type-1 content item with
        // image, url and urlopentype. An entry without an image aborts the whole banner, so a
        // partial banner is never added; unparsable JSON adds nothing either.
        try {
            String data = sh.ReadItem("goodArticleBanner");
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {
                    ArrayList<HomePageModel> tmpHomePageModels = new ArrayList<>();
                    HomePageModel homePageModel = new HomePageModel();
                    homePageModel.setListsContentModel(new ArrayList<>());
                    tmpHomePageModels.add(homePageModel);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bannerItem = jsonArray.getJSONObject(i);
                        String imageUrl = bannerItem.optString("image");
                        if (TextUtils.isEmpty(imageUrl)) {
                            return;
                        }
                        HomePageContentModel homePageContentModel = new HomePageContentModel();
                        homePageContentModel.setImagepath(imageUrl);
                        homePageContentModel.setUrl(bannerItem.optString("url"));
                        homePageContentModel.setType(1);
                        homePageContentModel.setUrlOpenType(bannerItem.optInt("urlopentype"));
                        tmpHomePageModels.get(0).getListsContentModel().add(homePageContentModel);

                    }
                    HomePageDisplayModel homePageDisplayModelBanner = new HomePageDisplayModel("");
                    homePageDisplayModelBanner.setType(-2);
                    homePageDisplayModelBanner.setListHomePageModel(tmpHomePageModels);
                    listItemTmp.add(homePageDisplayModelBanner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        // Rebinds both adapters so their rows pick up the current mode, then colors the fixed
        // views. IsNightMode equal to "1" selects the night palette; any other value selects the
        // day palette.
        try {
            if (homepageMainAdapter != null)
                homepageMainAdapter.notifyDataSetChanged();
            if (tabAdapter != null)
                tabAdapter.notifyDataSetChanged();
            if (activityBase.IsNightMode.equals("1")) {
                vHorizontalLineHead.setBackgroundColor(0xff464648);
                horizontalRecyclerView.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                pullToRefreshRecyclerView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            } else {
                vHorizontalLineHead.setBackgroundColor(0xffdadada);
                horizontalRecyclerView.setBackgroundColor(Color.WHITE);
                pullToRefreshRecyclerView.setBackgroundColor(0xfff2f2f2);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        try {
            handlerRefreshData.removeMessages(AlertUpdate);
        } catch (Exception ce) {
            ce.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        // The connectivity flag is static on HomepageMainAdapter, so it applies to every instance;
        // only adapter position 0 is rebound here.
        HomepageMainAdapter.setIsHavingNetwork(NetworkManager.isConnection());
        homepageMainAdapter.notifyItemChanged(0);
    }

    /**
     * 加载数据库数据
     */

    public boolean loadDataFromDB() {
        // Called from pool threads. The first stored date becomes the date to show, and
        // displayType is set from the list length as in initData. Returns false when no dates, or
        // no rows for that date, are stored, so offline callers can show the retry panel. On
        // success it posts message 1 with arg2 1, which also scrolls to the top.
        try {
            //调出本地时间最新数据进行加载
            String[] dateStr = publishDateController.getAllData();
            if (dateStr == null) {
                requestDate = "-1";
                displayReviewPast(false);
                return false;
            }
            displayReviewPast(true);
            arrayPublishDates = dateStr;
            requestDate = arrayPublishDates[0];
            if (arrayPublishDates.length == 7) {
                displayType = 1;
            } else if (arrayPublishDates.length == 8) {
                displayType = 2;
            }
            ArrayList<HomePageModel> listHaveData = homePageController.getData(requestDate);
            if (listHaveData == null || listHaveData.size() == 0) {
                return false;
            }
            listItemTmp = convertDataForDisplay(listHaveData);

            Message message = new Message();
            message.what = 1;
            message.arg1 = displayType;
            message.arg2 = 1;
            handlerRefreshData.sendMessage(message);

            return true;

        } catch (Exception ce) {
            ce.printStackTrace();
            return false;
        }

    }

    /**
     * Loads one publish date. Message 3 first clears the list and shows the spinner. A pool task
     * then serves the date from the database when rows exist; otherwise it fetches the date from
     * the server with timestamp 0, stores it and reads it back. bNormalInit true marks the call
     * from initData and suppresses the offline retry panel.
     */
    public void loadDataOrderData(final String publishdate, final boolean bNormalInit) {//加载指定日期的数据
        try {
            handlerRefreshData.sendEmptyMessage(3);
            MyApplication.executeInThreadPool(() -> {
                try {
                    ArrayList<HomePageModel> listHaveData = homePageController.getData(publishdate);
                    if (listHaveData == null || listHaveData.size() == 0) {
                        if (NetworkManager.isConnection()) {
                            try {
                                // requestDate is set before the request so it names this date; the
                                // timestamp 0 replaces the value that initData stored in
                                // lTimeStamp.
                                requestDate = publishdate;
                                lTimeStamp = 0L;
                                String reStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=gethomepagedata" + "&date=" + requestDate + "&timestamp=" + lTimeStamp, false);
                                if (!TextUtils.isEmpty(reStr) && !reStr.equals("-2000")) {
                                    JSONObject json = new JSONObject(reStr);
                                    int status = json.getInt("status");
                                    lTimeStamp = json.getLong("timestamp");
                                    if (status == 1) {
                                        String date = json.getString("publishdate");
                                        String[] publishDates = date.split(",");
                                        JSONArray array = json.getJSONArray("data");
                                        if (array == null || array.length() == 0) {
                                            // Status 1 with no data posts message 2, which shows
                                            // the retry panel. A null, empty or "-2000" reply also
                                            // posts message 2, while an exception only hides the
                                            // spinner.
                                            handlerRefreshData.sendEmptyMessage(2);
                                            return;
                                        }
                                        ArrayList<HomePageModel> listDataTmp = new ArrayList<>();
                                        JSONObject jsonDataGroup;
                                        int columntype;
                                        String dataGroup;
                                        HomePageModel homePageModel;
                                        // Each group is stamped with the first date in the reply,
                                        // parsed by jsonArrayToList, and stored in one transaction
                                        // before the date is read back for display.
                                        for (int i = 0; i < array.length(); i++) {
                                            jsonDataGroup = array.getJSONObject(i);
                                            columntype = jsonDataGroup.getInt("columntype");
                                            dataGroup = jsonDataGroup.getString("data");
                                            homePageModel = new HomePageModel();
                                            homePageModel.setPublishdate(publishDates[0]);
                                            homePageModel.setColumntype(columntype);
                                            homePageModel.setListsContentModel(homePageModel.jsonArrayToList(dataGroup));
                                            listDataTmp.add(homePageModel);
                                        }
                                        MLog.i("时间1" + System.currentTimeMillis());
                                        homePageController.insertDataInTransaction(listDataTmp, publishDates[0]);
                                        listItemTmp = convertDataForDisplay(homePageController.getData(publishdate));
                                        MLog.i("时间2" + System.currentTimeMillis());
                                        Message message = new Message();
                                        message.what = 1;
                                        message.arg1 = displayType;
                                        message.arg2 = 1;
                                        handlerRefreshData.sendMessage(message);
                                    }
                                } else {
                                    handlerRefreshData.sendEmptyMessage(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (layout_rel_loadingdialog != null) {
                                            layout_rel_loadingdialog.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        } else if (!bNormalInit) {
                            // Offline with no stored rows: message 2 shows the retry panel; arg1
                            // is set, but case 2 does not read it.
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = 1;
                            requestDate = publishdate;
                            handlerRefreshData.sendMessage(message);
                        }

                    } else {
                        // Stored rows exist, so no network call is made; a date, once stored, is
                        // served from the database on later clicks.
                        listItemTmp = convertDataForDisplay(listHaveData);
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = displayType;
                        message.arg2 = 1;
                        handlerRefreshData.sendMessage(message);
                    }
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            });
        } catch (Exception ce) {
            ce.printStackTrace();
        }

    }

    public void displayReviewPast(boolean bShow) {
    }

    /**
     * Runs on the looper of the thread that creates the fragment, which lets pool tasks hand their
     * results to the views. Every message first hides the spinner, and message 3 shows it again.
     */
    Handler handlerRefreshData = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loadingdialog.setVisibility(View.GONE);
                switch (msg.what) {

                    case 1://用于处理正确请求成功后的数据刷新
                        // Copies listItemTmp into listItem only when it has sections, then starts
                        // loadSpecifyData. That refresh ends with message 4, not 1, so it does not
                        // trigger itself again.
                        if (listItemTmp.size() > 0) {
                            listItem.clear();
                            listItem.addAll(listItemTmp);
                            homepageMainAdapter.notifyDataSetChanged();
                            loadSpecifyData();
                            if (msg.arg2 == 1) {
                                recyclerView.scrollToPosition(0);
                            }
                            layout_rel_refresh.setVisibility(View.GONE);
                        } else {
                            MLog.d("zero", "listItemTmp.size() is 0!");
                        }

                        // arg1 carries displayType. Value 1 removes the "当天" tab and selects the
                        // new first tab, keeping tab positions aligned with a seven-date
                        // arrayPublishDates. Value 2 puts it back.
                        if (msg.arg1 == 1) {
                            if (tabModels.contains(tabModelCurrentDay)) {
                                tabModels.remove(tabModelCurrentDay);
                                tabModelCurrentDay.setSelected(false);
                                for (int i = 0; i < tabModels.size(); i++) {
                                    tabModels.get(i).setSelected(i == 0);
                                }
                                tabAdapter.notifyDataSetChanged();
                            }
                        } else if (msg.arg1 == 2) {
                            if (!tabModels.contains(tabModelCurrentDay)) {
                                tabModels.add(0, tabModelCurrentDay);
                                for (int i = 0; i < tabModels.size(); i++) {
                                    tabModels.get(i).setSelected(i == 0);
                                }
                                tabAdapter.notifyDataSetChanged();
                            }
                        }

                        break;
                    case 2://用于正确请求成功但是返回的数据有问题，或者网络请求失败
                        // Posted for failed replies, for empty server data and for offline dates
                        // with nothing stored; the retry button then chooses how to reload.
                        listItem.clear();
                        homepageMainAdapter.notifyDataSetChanged();
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;

                    case 3://清空列表并显示加载中
                        listItem.clear();
                        homepageMainAdapter.notifyDataSetChanged();
                        if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
                            layout_rel_refresh.setVisibility(View.GONE);
                        }
                        layout_rel_loadingdialog.setVisibility(View.VISIBLE);
                        break;
                    case 4://部分数据刷新
                        // The same swap as message 1, but without loadSpecifyData, tab changes or
                        // scrolling; initSpecifyData posts it after patching listItemTmp.
                        if (listItemTmp.size() > 0) {
                            listItem.clear();
                            listItem.addAll(listItemTmp);
                            homepageMainAdapter.notifyDataSetChanged();
                        } else {
                            MLog.d("zero", "listItemTmp.size() is 0!");
                        }

                        break;

                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
    };


    @Override
    public void refreshByMessage(JSONObject msg) {
        super.refreshByMessage(msg);
        // Only type 931 with opcode 1 or 2 is handled here, by calling validMobileSuccess;
        // everything else is left to the base class call above.
        try {
            switch (msg.getInt("type")) {
                case 931:
                    int opCode = msg.getInt("opcode");
                    switch (opCode) {
                        case 1:
                        case 2:
                            //更新底部菜单红点
                            MyBottomBarUtil.getInstance().validMobileSuccess();
                            break;
                    }
                    break;
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    /**
     * Adds dividerHeight below each section, except at adapter position 0 and for banner sections
     * (type -2). The adapter position becomes a listItem index by subtracting the header count.
     * Example: position 3 with one header reads listItem[2].
     */
    private class MyClassItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            if (index == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (listItem.get(index - homepageMainAdapter.getHeaderCount()).getType() == -2) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, dividerHeight);
                }
            }
        }
    }


    /**
     * Refreshes one column type without reloading the page. A pool task fetches the
     * refreshhomepagedata reply for columnType and stores it with insertDataForResaveOrNewest. It
     * then reads that type back for the selected tab's date and, on the UI thread, patches
     * listItemTmp and posts message 4. Offline it does nothing, and an empty or failing reply
     * leaves the screen unchanged.
     */
    public void initSpecifyData(int columnType) {//刷新指定类型的数据

        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            lTimeStamp = configTimeStampController.getTimeStamp(4);
                            requestDate = "-1";
                            String reStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=refreshhomepagedata" + "&dn=10" + "&columntype=" + columnType, false);
                            if (!TextUtils.isEmpty(reStr) && !reStr.equals("-2000")) {
                                JSONObject json = new JSONObject(reStr);
                                int status = json.getInt("status");
                                if (status == 1) {
                                    JSONArray array = json.getJSONArray("data");
                                    if (array == null || array.length() == 0) {
                                        return;
                                    }

                                    ArrayList<HomePageModel> listDataTmp = new ArrayList<>();
                                    HomePageModel homePageModel = new HomePageModel();
                                    homePageModel.setColumntype(columnType);
                                    homePageModel.setListsContentModel(homePageModel.jsonArrayToList(array.toString()));
                                    listDataTmp.add(homePageModel);
                                    homePageController.insertDataForResaveOrNewest(homePageModel, columnType);
                                    // The date comes from iCurrentChooseIndex when eight tabs are
                                    // shown and from iPastChooseIndex when seven are, matching the
                                    // retry button's choice; arrayPublishDates must already be
                                    // filled.
                                    String requestData = displayType == 2 ? arrayPublishDates[iCurrentChooseIndex] : arrayPublishDates[iPastChooseIndex];
                                    final HomePageModel typeData = homePageController.getData(requestData, columnType);
                                    activityBase.runOnUiThread(() -> {
                                        updateNewTypeData(columnType, typeData);

                                        Message message = new Message();
                                        message.what = 4;
                                        message.arg1 = displayType;
                                        handlerRefreshData.sendMessage(message);
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            layout_rel_loadingdialog.setVisibility(View.GONE);
        }
    }

    public void updateNewTypeData(int readRepType, final HomePageModel homePageModel) {
        //刷新本地类型数据
        try {
            // Patches listItemTmp in place. For type 33, the first HomePageModel of the matching
            // section is replaced; for type 34, the second. Other types and a missing section
            // change nothing. A type-34 patch needs at least two models in the section; otherwise
            // set throws and the error is only logged.
            int index = getTypeIndexInListItem(readRepType);
            if (index == -1) {
                return;
            }
            if (readRepType == 33) {
                if (listItemTmp != null && listItemTmp.size() > index) {
                    listItemTmp.get(index).getListHomePageModel().set(0, homePageModel);
                }

            } else if (readRepType == 34) {
                if (listItemTmp != null && listItemTmp.size() > index) {
                    listItemTmp.get(index).getListHomePageModel().set(1, homePageModel);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTypeIndexInListItem(int readRepType) {
        // A linear scan that returns the first section whose recorded column types include
        // readRepType, or -1 if none does. Example: with a banner at index 0, a loaded type-33
        // group is found at index 2.
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getColumnTypeList().contains(readRepType)) {
                return i;
            }
        }
        return -1;

    }

    public void setCurrentChooseType(int iCurrentChooseType) {
        this.iCurrentChooseType = iCurrentChooseType;
    }

    public void changeCurrentChooseIndex() {
        try {
            // A static field on ResaveNewestViewHolder, so resetting it affects every holder of
            // that class.
            ResaveNewestViewHolder.iCurrentChooseIndex = 0;

        } catch (Exception ce) {
            ce.printStackTrace();
        }

    }

    public void loadSpecifyData() {

        try {
            // The setter's 0 is replaced at once, so the net state is column type 33, which
            // initSpecifyData then refreshes.
            setCurrentChooseType(0);
            iCurrentChooseType = 33;

            changeCurrentChooseIndex();
            initSpecifyData(iCurrentChooseType);
        } catch (Exception ce) {
            ce.printStackTrace();
        }

    }

    /**
     * 自动下拉刷新内容
     */
    @Override
    public void pullDownRefreshAuto(boolean isSwitchTab, boolean isNormalMode) {
        super.pullDownRefreshAuto(isSwitchTab, isNormalMode);
        // Scrolls to the top only in normal mode, after the base class call.
        if (isNormalMode) {
            recyclerView.scrollToPosition(0);
        }

    }
}
