/*
 * Book store home tab that shows a "VIP精选" recommend block and a list of category sections, first
 * from the local cache and then from the server. initData shows the loading view, builds the
 * category ID list and reads the cache on a pool thread into temporary lists. Back on the UI
 * thread, showData copies those lists into the ones the views display, and the home page request
 * always runs. A good response replaces the cache, saves the new timestamp and redraws; a failed
 * one falls back to cached content or the error view. The fragment is registered with EventBus
 * from onCreateView to onDestroy for network, user and VIP events.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.bookstore.SectionBookAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BookStoreClassController;
import com.obvetro.client.controller.BookStoreDataController;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookStoreFirstFragment extends ReadRoomBaseFragment {

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    @BindView(R.id.fl_seat_fragment)
    BookStoreRecommendView bookStoreRecommendView;
    @BindView(R.id.common_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.content)
    CoordinatorLayout content;

    @BindView(R.id.loadingView)
    RelativeLayout loadingView;
    @BindView(R.id.errorView)
    RelativeLayout errorView;

    @BindView(R.id.btnTryRefresh)
    Button btnTryRefresh;
    @BindView(R.id.txtTryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.imgTryRefresh)
    ImageView imgTryRefresh;
    @BindView(R.id.layoutNoNetWorkTip)
    LinearLayout layoutNoNetWorkTip;
    @BindView(R.id.vip_bar)
    CardView vipBar;
    @BindView(R.id.tv_vip_desc)
    public TextView tvVipDesc;


    Unbinder unbinder;


    private SectionBookAdapter sectionBookAdapter;

    private BookStoreClassController classController = new BookStoreClassController();
    private BookStoreDataController bookStoreDataController = new BookStoreDataController();
    private ArrayList<Integer> classIDList = new ArrayList<>();   //首页分类ID列表

    private ArrayList<BookListModel> boutiqueBookList = new ArrayList<>();
    /**
     * Filled on a worker thread by initListData; only showData on the UI thread moves its items
     * into boutiqueBookList.
     */
    private List<BookListModel> tmpRecommendList = new ArrayList<>();

    /**
     * This exact list instance is handed to SectionBookAdapter, so it is cleared and refilled in
     * place, never reassigned.
     */
    private List<BookStoreDataModel> commonBookList = new ArrayList<>();   //普通分类数据models
    /**
     * Built off the UI thread so a rebuild does not change the adapter's list until showData
     * copies it over.
     */
    private List<BookStoreDataModel> tmpCommonBookList = new ArrayList<>();

    /**
     * Set by initListData; decides whether cached data is shown before the network reply and
     * whether a failed request keeps content visible.
     */
    private boolean hasDBData;   //本地是否有数据

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_store_first, container, false);
        // Binding and EventBus registration share one try, so a failure is only logged and the
        // inflated view is still returned.
        try {
            unbinder = ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showVipBar();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is posted as event code 137 carrying the new state.
                EventBus.getDefault().post(new EventModel<>(137, newState));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerViewScrolled, int dx, int dy) {
                super.onScrolled(recyclerViewScrolled, dx, dy);
                height = recyclerViewScrolled.getHeight();

                // verticalOffset only follows the new offset when it moved the same way as dy, or
                // when dy is 0; e.g. dy 5 with offset going from 100 to 120 stores 120.
                int offset = recyclerViewScrolled.computeVerticalScrollOffset();
                //向上滑且当前位置在上次位置下方
                if (dy > 0 && offset > verticalOffset) {
                    //更新滑动距离
                    verticalOffset = offset;

                } else if (dy < 0 && offset < verticalOffset) {  //向下滑且当前位置在上次位置上方
                    //更新滑动距离
                    verticalOffset = offset;

                } else if (dy == 0) {  //滑动距离为0
                    //更新滑动距离
                    verticalOffset = offset;
                }

                ((ReadRoomActivity) activityBase).updateTabStatus();
            }
        });

        // The adapter must exist before initData runs, since showData calls notifyDataSetChanged
        // on it.
        sectionBookAdapter = new SectionBookAdapter(activityBase, commonBookList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(sectionBookAdapter);

        // A section's "more" click posts event code 120 with that section's class ID.
        sectionBookAdapter.setOnClickMoreListener(classID -> EventBus.getDefault().post(new EventModel<>(120, classID)));

        setResourceByIsNightMode();
        initData();

        if (NetworkManager.isConnection()) {
            layoutNoNetWorkTip.setVisibility(View.GONE);
        } else {
            layoutNoNetWorkTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pullDownRefreshAuto(boolean refreshType, boolean isScrollTop) {
        super.pullDownRefreshAuto(refreshType, isScrollTop);

        if (isScrollTop) {  //回到顶部
            recyclerView.scrollToPosition(0);
        }
    }

    public void initData() {
        content.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // The user is refreshed before loading so the cached data and request follow the current
        // userID.
        updateUser();
        // Runs on the UI thread before the pool task, so classIDList is complete when initListData
        // iterates it.
        loadClassIDFromDB();

        MyApplication.executeInThreadPool(() -> {
            initListData();
            activityBase.runOnUiThread(() -> {
                // The cache is shown first only when it produced sections; the server request is
                // started either way.
                if (hasDBData) {
                    showData();
                }
                loadDataFromHttp();   //不论本地有无数据都请求接口，请求成功更新UI
            });
        });
    }

    private void loadClassIDFromDB() {
        // Both fixed IDs go to index 0, -4 first then -3, so stored IDs [5, 8] become [-3, -4, 5,
        // 8].
        classIDList = classController.getClassIDs();
        classIDList.add(0, -4);   //小编推荐
        classIDList.add(0, -3);   //新书上架
    }

    private void initListData() {
        tmpRecommendList = bookStoreDataController.getRecommendList();
        // The temporary list is reused across rebuilds, so it is emptied before sections are
        // appended.
        tmpCommonBookList.clear();

        int classId;
        for (int i = 0; i < classIDList.size(); i++) {
            classId = classIDList.get(i);
            // Class ID 1000 never gets a section.
            if (classId == 1000) continue;

            // The -4 section is a header plus one model with isAd 2 that wraps the whole cached
            // list; other sections add each cached item as its own row.
            if (classId == -4) {
                List<BookStoreDataModel> adList = bookStoreDataController.getDataByClassID(classId);
                if (adList.size() > 0) {
                    tmpCommonBookList.add(BookStoreDataModel.createHeaderModel(101, classId, "小编推荐"));
                    BookStoreDataModel modelAd = new BookStoreDataModel();
                    modelAd.setClassID(classId);
                    modelAd.setIsAd(2);
                    modelAd.setClassName("小编推荐");
                    modelAd.setBookList(adList);
                    tmpCommonBookList.add(modelAd);
                }
            } else {
                String saveClassName = classId == -3 ? "新书上架" : classController.getClassName(classId);
                List<BookStoreDataModel> tmpList = bookStoreDataController.getDataByClassID(classId);
                if (tmpList.size() > 0) {
                    for (int j = 0; j < tmpList.size(); j++) {
                        // Only items in the -3 section are flagged to show their class name.
                        tmpList.get(j).setShowClassName(classId == -3);
                    }
                    BookStoreDataModel saveModel = BookStoreDataModel.createHeaderModel(101, classId, saveClassName);
                    //设置最新更新时间
                    if (classId == -3) {
                        // newEstBookDate is read as epoch milliseconds, formatted with sdf_md and
                        // suffixed with "更新"; when absent the header gets no class info.
                        String newEstBookDate = sh.ReadItem("newEstBookDate");
                        if (!TextUtils.isEmpty(newEstBookDate)) {
                            saveModel.setClassInfo(CommClass.sdf_md.format(new Date(Long.parseLong(newEstBookDate))) + "更新");
                        }
                    }
                    tmpCommonBookList.add(saveModel);
                    tmpCommonBookList.addAll(tmpList);
                }
            }
        }

        // Only category sections count; a non-empty recommend list alone leaves hasDBData false.
        hasDBData = tmpCommonBookList.size() > 0;
    }

    public void update() {
        // Reloads only after a failed load; otherwise the call does nothing.
        if (errorView.getVisibility() == View.VISIBLE) {   //加载失败刷新
            reload();
        }
    }

    private void loadDataFromHttp() {
        ConfigTimeStampController timeStampController = new ConfigTimeStampController();
        // A one-element array lets the callback lambdas write the new timestamp, since captured
        // locals must be effectively final; type 7 is both read and written here.
        long[] timeStamp = new long[]{timeStampController.getTimeStamp(7)};

        HttpUtil.Builder
                .create()
                .post(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getebookhomepage")
                .addGetParam("timestamp", String.valueOf(timeStamp[0]))
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int statusCode, String resultJson, int requestCode) {
                        // Parsing and cache writes run on a pool thread, and every view change
                        // goes back through runOnUiThread.
                        MyApplication.executeInThreadPool(() -> {
                            try {
                                JSONObject mainObj = new JSONObject(resultJson);
                                int status = mainObj.getInt("status");
                                if (status == 1) {
                                    timeStamp[0] = mainObj.getLong("timestamp");  //新时间戳
                                    JSONArray homepagelist = mainObj.getJSONArray("homepagelist");

                                    // An empty list changes nothing in the cache or the stored
                                    // timestamp. It is handled like a failed request on screen.
                                    if (homepagelist != null && homepagelist.length() > 0) {
                                        // The whole cache is deleted before inserting, so only
                                        // classes in this reply remain, and an entry whose data
                                        // parses to an empty list is left out.
                                        bookStoreDataController.deleteAll();
                                        int classID;
                                        JSONObject obj;
                                        String data;
                                        for (int i = 0; i < homepagelist.length(); i++) {
                                            obj = homepagelist.getJSONObject(i);
                                            classID = obj.getInt("classid");
                                            data = obj.getString("data");
                                            List<BookStoreDataModel> list = JSON.parseArray(data, BookStoreDataModel.class);
                                            if (!CommClass.isEmptyList(list)) {
                                                bookStoreDataController.insert(classID, list);
                                            }
                                        }
                                        // The timestamp is stored only after every entry is
                                        // inserted; an exception mid-loop leaves the old stamp in
                                        // place.
                                        timeStampController.insert(new ConfigTimeStampModel(7, timeStamp[0]));
                                        // Rebuilding from the fresh cache also updates hasDBData
                                        // before showData and any later onError read it.
                                        initListData();

                                        activityBase.runOnUiThread(() -> {
                                            showData();
                                        });
                                    } else {
                                        activityBase.runOnUiThread(() -> onError(statusCode, 0, ""));
                                    }
                                } else {  //status不为1时按请求失败处理
                                    // A status other than 1 is handed to onError as the status
                                    // code.
                                    activityBase.runOnUiThread(() -> onError(status, 0, ""));
                                }
                            } catch (Exception e) {
                                // Any parse or database exception ends in onError as well.
                                activityBase.runOnUiThread(() -> onError(statusCode, 0, ""));
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onError(int statusCode, int requestCode, String errorMsg) {
                        // Cached content stays visible when hasDBData is true; otherwise the error
                        // view replaces it, and loading is hidden in both cases.
                        if (hasDBData) {
                            content.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        } else {
                            content.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void showData() {
        boutiqueBookList.clear();
        boutiqueBookList.addAll(tmpRecommendList);
        // The recommend block is shown only when the recommend list has books, under ID -1.
        if (boutiqueBookList.size() > 0) {
            BookStoreRecommendModel boutiqueModel = new BookStoreRecommendModel("VIP精选", -1, boutiqueBookList);
            bookStoreRecommendView.setModel(boutiqueModel);
            bookStoreRecommendView.setVisibility(View.VISIBLE);
        } else {
            bookStoreRecommendView.setVisibility(View.GONE);
        }

        commonBookList.clear();
        commonBookList.addAll(tmpCommonBookList);
        sectionBookAdapter.notifyDataSetChanged();

        loadingView.setVisibility(View.GONE);

        // errorView is not hidden in this branch; initData and reload hide it before a load
        // starts.
        if (commonBookList.size() > 0) {   //普通分类必须有数据
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNoNetWorkTip(EventModel eventModel) {
        // Only event code 45 is handled, and a null event is ignored.
        if (eventModel != null && eventModel.getEventCode() == 45) {
            if (NetworkManager.isConnection()) {
                layoutNoNetWorkTip.setVisibility(View.GONE);
            } else {
                layoutNoNetWorkTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.vip_bar, R.id.btnTryRefresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vip_bar:
                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 99, new ChannelInfoModel("a3-1"));
                break;
            case R.id.btnTryRefresh:
                reload();
                break;
        }
    }

    //重新加载
    private void reload() {
        // Offline, only the tip is shown and the current views are left as they are.
        if (NetworkManager.isConnection()) {
            layoutNoNetWorkTip.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            initData();
        } else {
            layoutNoNetWorkTip.setVisibility(View.VISIBLE);
        }
    }

    private void showVipBar() {
        // The bar is only for non-VIP users; the price text appears when the stored config has a
        // positive VIP price, formatted with decimalFormat4.
        if (!CommClass.isVip()) {
            vipBar.setVisibility(View.VISIBLE);
            SystemConfigModel model = new SystemConfigController().getAll();
            if (model != null && model.getVipPrice() > 0) {
                tvVipDesc.setText("畅读全站正版好书，最低" + CommClass.decimalFormat4.format(model.getVipPrice()) + "元/月");
            } else {
                tvVipDesc.setText("畅读全站正版好书");
            }
        } else {
            vipBar.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel model) {
        // Code 1 refreshes the user before redrawing the bar; code 4099 only redraws the bar.
        if (model.getEventCode() == 1) {
            updateUser();
            showVipBar();
        } else if (model.getEventCode() == 4099) {
            showVipBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        // Restyling errors are caught and only logged.
        try {
            bookStoreRecommendView.setResourceByIsNightMode();
            // "0" selects the light colors; any other value selects the dark set.
            if (activityBase.IsNightMode.equals("0")) {
                rootView.setBackgroundResource(R.color.color_container_bg_f5);
                recyclerView.setBackgroundResource(R.drawable.shape_bg_fff_8);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            } else {
                rootView.setBackgroundResource(R.color.color_container_bg_gray_1);
                recyclerView.setBackgroundResource(R.drawable.shape_bg_17191d_8);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            }

            // The adapter is created in onViewCreated and may not exist yet; rebinding lets rows
            // pick up the current mode.
            if (sectionBookAdapter != null) {
                sectionBookAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
