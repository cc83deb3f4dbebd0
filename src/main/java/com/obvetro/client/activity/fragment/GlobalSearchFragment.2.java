package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.adapter.SearchBookAdapter;
import com.obvetro.client.adapter.SearchEssayAdapter;
import com.obvetro.client.adapter.SearchRecommendAdapter;
import com.obvetro.client.adapter.SearchUserAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.SearchRecommendModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.ArticleLongClickProxy;
import com.obvetro.client.widget.BookLongClickProxy;
import com.obvetro.client.widget.EssayLongClickProxy;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.FlowLayout;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Result list for one search tab. With no keyword it shows search history and recommended reading.
 * A footer lets the user switch to another tab.
 */
public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {

    @BindView(R.id.tv_global_order_relevant)
    TextView tvGlobalOrderRelevant;
    @BindView(R.id.tv_global_order_time)
    TextView tvGlobalOrderTime;
    @BindView(R.id.ll_my_order_time)
    LinearLayout llMyOrderTime;
    @BindView(R.id.tv_my_order_type)
    TextView tvMyOrderType;
    @BindView(R.id.ll_my_order_type)
    LinearLayout llMyOrderType;
    @BindView(R.id.tv_my_order_permission)
    TextView tvMyOrderPermission;
    @BindView(R.id.ll_my_order_permission)
    LinearLayout llMyOrderPermission;
    private ShowLoadingTiShiDialog loadingDialog;
    private EssayLongClickProxy essayLongClickProxy;

    private int longClickPositioon;

    RelativeLayout vgSearchHistory;
    TextView titleSearchHistory;
    FlowLayout flowLayout;

    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;

    private List<SearchRecommendModel> recommendList;
    private SearchRecommendAdapter searchRecommendAdapter;
    private View historyHeader;
    private View historyHeader2;
    private TextView tvBanner;

    /**
     * Order and filter values chosen in the popups and order tabs, sent with each search(null).
     */
    private int orderType;
    private int dataPermission;
    private int dataType;
    @BindView(R.id.cl_foot_global)
    ConstraintLayout clFootGlobalNoData;

    private View vFootNoMoreBottom;
    private ConstraintLayout clFootGlobal;
    private ImageView ivFootIcon;
    private TextView tvFootTitle;
    private TextView tvFootKeyword;
    private View vFootDividerBottom;
    ImageView ivFootDirect;


    private String tab;

    private SearchHistoryController searchHistoryController;

    GlobalSearchActivity globalSearchActivity;

    @Override
    public void initView() {
        // Subscribes this fragment to EventBus events as soon as the view is set up.
        EventBus.getDefault().register(this);

        // The host must be a GlobalSearchActivity; any other host fails this cast.
        globalSearchActivity = (GlobalSearchActivity) activityBase;
        searchHistoryController = globalSearchActivity.getSearchHistoryController();
        pageNum = 1;
        // The arguments must carry "tab". It picks which cached result list is shown and is passed
        // on when switching tabs.
        tab = getArguments().getString("tab");

        loadingDialog = new ShowLoadingTiShiDialog(activityBase);


        View historyLayout = getLayoutInflater().inflate(R.layout.frame_search_history, null);
        vgSearchHistory = (RelativeLayout) historyLayout.findViewById(R.id.vg_search_history);
        titleSearchHistory = (TextView) historyLayout.findViewById(R.id.title_search_history);
        historyLayout.findViewById(R.id.tv_clear_history).setOnClickListener(v -> {
            clearHistoryClicked();
        });
        flowLayout = (FlowLayout) historyLayout.findViewById(R.id.flowLayout);
        historyHeader = historyLayout;
        historyHeader2 = getLayoutInflater().inflate(R.layout.item_more_article_header, null);
        tvBanner = historyHeader2.findViewById(R.id.tv_banner);
        tvBanner.setText("推荐阅读");
        tvBanner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        // Hidden until recommendations load.
        historyHeader2.setVisibility(View.GONE);

        // 初始化
        initRvRecommend();

        // History starts hidden and is only filled when no keyword has been entered yet.
        vgSearchHistory.setVisibility(View.GONE);
        if (TextUtils.isEmpty(globalSearchActivity.getKeyword())) {
            initSearchHistory();
        }


        refreshParam(); //刷新参数

        // Footer views live inside the load-more view, so they are looked up there, not in the
        // fragment layout.
        vFootNoMoreBottom = loadMoreView.findViewById(R.id.v_foot_no_more_bottom);
        clFootGlobal = loadMoreView.findViewById(R.id.cl_foot_global);
        ivFootIcon = loadMoreView.findViewById(R.id.iv_foot_icon);
        tvFootTitle = loadMoreView.findViewById(R.id.tv_foot_title);
        tvFootKeyword = loadMoreView.findViewById(R.id.tv_foot_keyword);
        vFootDividerBottom = loadMoreView.findViewById(R.id.v_foot_divider_bottom);
        ivFootDirect = loadMoreView.findViewById(R.id.iv_foot_direct);
        clFootGlobal.setVisibility(View.GONE);

        // Both footers switch to the rb1 tab and pass the current tab along.
        clFootGlobal.setOnClickListener(view -> {
            globalSearchActivity.tabCheck(R.id.rb1, tab);
        });

        clFootGlobalNoData.setOnClickListener(view -> {
            globalSearchActivity.tabCheck(R.id.rb1, tab);
        });

        vFootNoMoreBottom.setVisibility(View.GONE);


        if (globalSearchActivity != null) {
            if (TextUtils.isEmpty(globalSearchActivity.getKeyword())) {
                // With no keyword there is nothing to report as empty, so the no-data view stays
                // hidden.
                noDataView.setVisibility(View.GONE);
            } else {
                List newModelList = globalSearchActivity.getModelList(tab);
                // A null list matches neither branch, so the result views keep the state set
                // above.
                if (newModelList != null && newModelList.size() == 0) {//没有加载到数据
                    noDataView.setVisibility(View.VISIBLE);
                    loadMoreView.hide();
                    // The footer that leads to another tab is hidden when the last dimension is 2.
                    if (globalSearchActivity.getLastDimensions() != 2) {
                        clFootGlobal.setVisibility(View.VISIBLE);
                    }
                    vFootNoMoreBottom.setVisibility(View.GONE);
                } else if (newModelList != null) {
                    // Reuses results the activity already holds for this tab instead of querying
                    // again.
                    adapter.setNewData(newModelList);
                    contentView.setVisibility(View.VISIBLE);
                    finishLoad();
                    loadMoreView.normal(activityBase.IsNightMode);

                    //得到具体的条数
                    int normalItemSize = getNormalItemSize(newModelList);

                    // A full last page means more may follow, so the next page to request is
                    // size/20 + 1 (40 items → page 3). A partial page ends the list: 45 items →
                    // page 4, and loading stops.
                    if (normalItemSize % 20 == 0) {
                        pageNum = normalItemSize / 20 + 1;
                    } else {
                        pageNum = normalItemSize / 20 + 2;
                        isNoMoreData = true;
                        // Marks the end of the list so no further page is requested.
                        loadMoreView.noMore(activityBase.IsNightMode);
                        if (globalSearchActivity.getLastDimensions() != 2) {
                            clFootGlobal.setVisibility(View.VISIBLE);
                        }
                        vFootNoMoreBottom.setVisibility(View.VISIBLE); //零零到页尾的线
                    }
                }
            }
        }

        //列表项长按
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Long press only acts when the last dimension is 1. Otherwise the press is not
                // consumed. The chosen position is stored before the proxy opens.
                if (adapter instanceof SearchArtAdapter) { //文章
                    if (globalSearchActivity.getLastDimensions() != 1) {
                        return false;
                    }
                    longClickPositioon =position;
                    ArticleLongClickProxy articleLongClickProxy = ArticleLongClickProxy.getInstance(globalSearchActivity, ((SearchArtAdapter) adapter).getItem(position));
                    articleLongClickProxy.onLongClick(view);
                } else if (adapter instanceof SearchEssayAdapter) { //文档
                    if (globalSearchActivity.getLastDimensions() != 1) {
                        return false;
                    }

                    longClickPositioon =position;
                    essayLongClickProxy = EssayLongClickProxy.getInstence(globalSearchActivity, ((SearchEssayAdapter) adapter).getItem(position));
                    essayLongClickProxy.onLongClick(view, globalSearchActivity.getLastDimensions() == 1);
                    // Only the essay branch reports the long press as consumed.
                    return true;
                } else if (adapter instanceof SearchBookAdapter) {
                    if (globalSearchActivity.getLastDimensions() != 1) {
                        return false;
                    }
                    longClickPositioon =position;
                    BookLongClickProxy bookLongClickProxy = BookLongClickProxy.getInstence(globalSearchActivity, ((SearchBookAdapter) adapter).getItem(position));
                    bookLongClickProxy.onLongClick(view);
                } else if (adapter instanceof SearchUserAdapter){

                }
                return false;
            }
        });

        // 智能排序点击事件
        tvGlobalOrderRelevant.setOnClickListener(v -> {
            // Picking the order already in use does nothing: no stat, no request.
            if (orderType == 1) { //点击的是同样的
                return;
            }
            StatManager.INSTANCE.statClick("a18-p8-b1");
            // The network check comes before orderType changes, so an offline tap leaves the
            // current order and tab state untouched.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            // 1 is relevance order and 2 is time order. The tab is updated before search(null)
            // starts the new query.
            orderType = 1;
            updateGlobalSearchTab();
            search(null);
        });

        // 按时间排序
        tvGlobalOrderTime.setOnClickListener(v -> {
            if (orderType == 2) { //点击的是同样的
                return;
            }

            // 按时间排序
            StatManager.INSTANCE.statClick("a18-p8-b2");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            orderType = 2;
            updateGlobalSearchTab();
            search(null);
        });

        // These three entries open the time, type and permission filter popups.
        llMyOrderTime.setOnClickListener(v -> showTimePopup());

        llMyOrderType.setOnClickListener(v->showTypePopup());

        llMyOrderPermission.setOnClickListener(v -> showPermissionPopup());
    }

    /**
     * Sets up the recommend list with the history block and banner as headers, then starts loading
     * its data.
     */
    private void initRvRecommend() {
        recommendList = new ArrayList<>();
        searchRecommendAdapter = new SearchRecommendAdapter(recommendList, activityBase);
        rvRecommend.setAdapter(searchRecommendAdapter);
        rvRecommend.setLayoutManager(new LinearLayoutManager(activityBase));

        rvRecommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list is dragged or settling, and resumes when
                // idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause(); //滑动时暂停加载
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume(); //停止滑动时恢复加载
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }
        });
        // Header order sets the screen order: the history block comes first, then the banner.
        searchRecommendAdapter.addHeaderView(historyHeader);
        searchRecommendAdapter.addHeaderView(historyHeader2);

        getRecommendList();
    }

    /**
     * Loads the recommended reading list once, off the UI thread, and mixes in ad entries when ads
     * are enabled.
     */
    private void getRecommendList() {
        // Offline, no request is made and nothing retries it later from here.
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                OkhttpParam okhttpParam = new OkhttpParam.Builder("/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getartlist&classid=600&pclassid=0&id=-1&dn=20&ot=0").build();
                JSONObject jsonObject = okhttpParam.requestJson();
                if (jsonObject.optInt("status") == 1) {
                    List<SearchRecommendModel> searchRecommendModels = com.alibaba.fastjson.JSON.parseArray(jsonObject.optString("item"), SearchRecommendModel.class);
                    // An empty result changes nothing, so the recommend list keeps only its
                    // headers.
                    if (searchRecommendModels.size() > 0) {
                        // Read on the worker thread and captured, so the UI block below only uses
                        // the value.
                        boolean showAd = CommClass.showAd();
                        // recommendList and the adapter are only changed on the UI thread.
                        activityBase.runOnUiThread(() ->{

                            if (showAd) {
                                SearchRecommendModel searchRecommendModel = new SearchRecommendModel();
                                searchRecommendModel.setIsAd(1);
                                searchRecommendModel.setAdID("954141626");
                                recommendList.add(searchRecommendModel);
                                recommendList.addAll(searchRecommendModels);
                                // The first ad sits at index 0, so a list of 5 or more gets a
                                // second ad at index 5, after four entries. With 20 fetched items
                                // the list reaches 22, with ads at 0 and 5. With 3 fetched items
                                // the list stays at 4 and gets no second ad.
                                if (recommendList.size() >= 5) {
                                    SearchRecommendModel searchRecommendModel5 = new SearchRecommendModel();
                                    searchRecommendModel5.setIsAd(1);
                                    searchRecommendModel5.setAdID("954141643");
                                    recommendList.add(5, searchRecommendModel5);
                                }
                            } else {
                                recommendList.addAll(searchRecommendModels);
                            }
                            searchRecommendAdapter.notifyDataSetChanged();
                            // The banner header only appears once recommendations have arrived. An
                            // empty reply or a failed request leaves it hidden.
                            historyHeader2.setVisibility(View.VISIBLE);
                        });


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 权限 popu
     */
    private void showPermissionPopup() {
        // The popup is rebuilt on every open, so the highlight always follows the current filter.
        try {
            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();

            ExtensibleShadowPopupWindow.PopupWindowModel popAll = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popAll.setTitle("全部");
            popAll.setOnClickListener(v -> {
                // Permission values: -1 all, 0 public, 1 private. Choosing the current value does
                // nothing.
                if (dataPermission != -1) {
                    // Offline, dataPermission stays unchanged and no search runs.
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataPermission = -1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b11");
                }
            });
            // Highlights the entry for the current permission.
            if (dataPermission==-1) {
                popAll.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popAll);

            ExtensibleShadowPopupWindow.PopupWindowModel popPublic = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popPublic.setTitle("公开");
            popPublic.setOnClickListener(v -> {
                if (dataPermission != 0) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataPermission = 0;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b12");
                }
            });
            if (dataPermission==0) {
                popPublic.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popPublic);

            ExtensibleShadowPopupWindow.PopupWindowModel popPrivate = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popPrivate.setTitle("私有");
            popPrivate.setOnClickListener(v -> {
                if (dataPermission != 1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataPermission = 1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b13");
                }
            });
            if (dataPermission==1) {
                popPrivate.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popPrivate);

            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_CENTER_UP, true);
            // Shifts the popup 15dp up from its default spot next to the anchor.
            popupWindow.setVerticalDeviation(-DensityUtil.dip2px(activityBase,15.0F));
            popupWindow.showPopupWindow(tvMyOrderPermission);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 类型 popu
     */
    private void showTypePopup() {
        try {
            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();

            ExtensibleShadowPopupWindow.PopupWindowModel popAll = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popAll.setTitle("全部");
            popAll.setOnClickListener(v -> {
                // Type values: -1 all, 1 article, 2 essay, 4 video, 3 mind map. The menu order
                // differs from the numeric order.
                if (dataType != -1) {
                    // Offline, dataType stays unchanged and no search runs.
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = -1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b6");
                }

            });
            // Highlights the entry for the current type.
            if (dataType==-1) {
                popAll.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popAll);

            ExtensibleShadowPopupWindow.PopupWindowModel popArticle = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popArticle.setTitle("文章");
            popArticle.setOnClickListener(v -> {
                if (dataType != 1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b7");
                }

            });
            if (dataType==1) {
                popArticle.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popArticle);

            ExtensibleShadowPopupWindow.PopupWindowModel popEssay = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popEssay.setTitle("文档");
            popEssay.setOnClickListener(v -> {
                if (dataType != 2) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 2;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b8");
                }

            });
            if (dataType==2) {
                popEssay.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popEssay);

            ExtensibleShadowPopupWindow.PopupWindowModel popVideo = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popVideo.setTitle("视频");
            popVideo.setOnClickListener(v -> {
                if (dataType != 4) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 4;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b9");
                }

            });
            if (dataType==4) {
                popVideo.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popVideo);

            ExtensibleShadowPopupWindow.PopupWindowModel popMind = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popMind.setTitle("思维导图");
            popMind.setOnClickListener(v -> {
                if (dataType != 3) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 3;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b10");
                }

            });
            if (dataType==3) {
                popMind.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popMind);

            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_CENTER_UP, true);
            popupWindow.setVerticalDeviation(-DensityUtil.dip2px(activityBase,15.0F));
            popupWindow.showPopupWindow(tvMyOrderType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
