/*
 * Base activity for paged list screens built on a RecyclerView and a BaseQuickAdapter, with
 * subclasses supplying the layout, adapter, request and JSON conversion. onCreate binds the views,
 * sets up a grid layout with a load-more footer, and adds a scroll listener that calls loadData
 * when the list is scrolled to its end. loadData shows a loading state and runs the subclass
 * request tagged with LIST_REQUEST_CODE, with this activity as the callback. onSuccess reads the
 * JSON "status" and then either replaces or appends adapter data and advances pageNum, or passes
 * the response to the subclass onSuccess or to onError. The fields pageNum, isLoading and
 * isNoMoreData hold the paging state that these methods share, and replacement resets it.
 */
package com.obvetro.client.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.BaseLoadMoreView;
import com.obvetro.client.widget.DocLoadMoreView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 列表页父类，封装了一些通用实现，子类继承后只要实现几个抽象方法即可
 * 如果需要自定义加载更多样式，重写 getFootView 方法，返回自定义的 LoadMoreView
 */
public abstract class ListActivityBase<T> extends ActivityBase implements HttpUtil.CallBack {
    protected View contentView;
    protected View loadingView;
    protected View noDataView;
    protected View errorView;
    protected RecyclerView recyclerView;
    protected BaseLoadMoreView loadMoreView;
    /**
     * Set when a list page comes back empty, which stops scroll-triggered loading until
     * replacement clears it; the retry button calls loadData without checking it.
     */
    protected boolean isNoMoreData = false;
    /**
     * Guards loadData so that only one list request is in flight; finishLoad clears it on every
     * success and error path.
     */
    protected boolean isLoading = false;
    /**
     * Page numbers start at 1, and page 1 gets first-page handling: a full loading view, replaced
     * adapter data, and the error or no-data view. The number only goes up after a successful
     * non-empty page.
     */
    protected int pageNum = 1;
    protected BaseQuickAdapter adapter;
    protected Button errorReLoad;
    protected View headNoNetView;
    /**
     * When false, a failed first page shows a toast instead of errorView.
     */
    private boolean isShowErrorView = true;
    /**
     * Request code forced onto every list request so that onSuccess and onError can tell list
     * responses from others.
     */
    public static final int LIST_REQUEST_CODE = 111;

    private BroadcastReceiver networkBroadcastReceiver;

    /**
     * Called only when canLoadMore is true.
     */
    protected BaseLoadMoreView getFootView()
    {
        return new DocLoadMoreView(this);
    }

    /**
     * The tag is the request code. A failed first list page hides the footer and shows either the
     * error view or a toast. Any other failure puts the footer in its error state. Example: with
     * tag 111, pageNum 1, isShowErrorView true and errorCode 10001, the error view is shown and
     * then msg is shown as a toast.
     */
    @Override
    public void onError(int errorCode, int tag, String msg) {
        try
        {
            MLog.e("HTTP onError: ", "  requestCode = " + tag + "      errorCode = " + errorCode);
            // Clears isLoading first so that a retry can start.
            finishLoad();
            if (tag == LIST_REQUEST_CODE && pageNum == 1) {
                if (loadMoreView != null) loadMoreView.hide();
                if (isShowErrorView) {
                    showErrorView();
                } else if (errorCode != 10001) {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
            } else {
                if (loadMoreView != null)
                    loadMoreView.error(IsNightMode);
                if (errorCode != 10001)
                    ShowTiShi("当前网络异常，请稍后重试");
            }
            if (errorCode == 10001)
                ShowTiShi(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging but leaves the adapter data as it is; the next successful load, now on page 1,
     * replaces the data through setNewData.
     */
    protected void replacement() {
        pageNum = 1;
        isNoMoreData = false;
    }

    /**
     * Content is hidden only when an error view exists to take its place.
     */
    protected void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void setShowErrorView(boolean showErrorView) {
        isShowErrorView = showErrorView;
    }

    public void finishLoad() {
        isLoading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate does not call this, so a subclass has to. onDestroy unregisters whatever receiver
     * this stores.
     */
    protected void initNetworkReceiver() {
        networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNoNetWorkTip(!NetworkManager.isConnection());
            }
        };
        registerReceiver(networkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Changes visibility only when it differs from the requested state.
     */
    public void showNoNetWorkTip(boolean isShow) {
        if (headNoNetView == null) return;
        if (isShow && headNoNetView.getVisibility() == View.GONE) {
            headNoNetView.setVisibility(View.VISIBLE);
        } else if (!isShow && headNoNetView.getVisibility() == View.VISIBLE) {
            headNoNetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getRootViewId must name a layout that contains R.id.recyclerView. The other views
            // may be missing, and later code checks them for null.
            setContentView(getRootViewId());
            ButterKnife.bind(this);
            recyclerView = findViewById(R.id.recyclerView);
            contentView = findViewById(getContentViewId());
            loadingView = findViewById(getLoadingViewId());
            noDataView = findViewById(getNoDataViewId());
            errorView = findViewById(getErrorViewId());
            errorReLoad = findViewById(R.id.btnTryRefresh);
            headNoNetView = findViewById(R.id.layoutNoNetWorkTip);

            // canLoadMore is asked again below when the footer is attached, so it should return
            // the same value both times.
            if (canLoadMore()) {
                loadMoreView = getFootView();
            }
            if (errorReLoad != null) {
                errorReLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            // A span count of zero or less falls back to one column.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, (getSpanCount() > 0 ? getSpanCount() : 1));
            recyclerView.setLayoutManager(gridLayoutManager);

            adapter = getAdapter();
            recyclerView.setAdapter(adapter);
            if (canLoadMore()) {
                adapter.setFooterView(loadMoreView);
            }
            // Pauses image loading while the list is dragged or settling, and resumes it when the
            // list is idle.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            break;
                    }

                    // Loads the next page when the list is idle and the last adapter position is
                    // fully visible. Example: with 21 adapter items, loading starts once position
                    // 20 is completely visible.
                    if (canLoadMore() && gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!isNoMoreData) {
                            loadData();
                        }
                    }
                }
            });
            // Content stays hidden until the first page arrives with items.
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }

            initView();
            setResourceByIsNightMode(IsNightMode);

            // initView has already run, so subclass views exist before the first request goes out.
            if (isLoadWhenCreate()) {
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean canLoadMore() {
        return true;
    }

    protected int getSpanCount() {
        return 1;
    }

    protected int getContentViewId() {
        return R.id.content;
    }

    protected int getNoDataViewId() {
        return R.id.tv_no_data;
    }

    private int getErrorViewId() {
        return R.id.iv404error;
    }

    private int getLoadingViewId() {
        return R.id.iv_loading;
    }

    /**
     * Called once in onCreate; the result is kept in adapter.
     */
    protected abstract BaseQuickAdapter getAdapter();

    /**
     * Called on each loadData. The request code of the returned request is overridden before it
     * runs.
     */
    protected abstract HttpUtil getRequest();

    /**
     * Called after the base handling for every response that is not routed to onError.
     */
    protected abstract void onSuccess(int errorCode, JSONObject json, int tag) throws Exception;

    /**
     * Null entries are removed from the returned list, so it must support removal. A failure here
     * is reported through onError with code -1001.
     */
    protected abstract List<T> transformData(JSONObject json) throws Exception;

    public abstract int getRootViewId();

    public abstract void initView();

    protected boolean isLoadWhenCreate() {
        return true;
    }

    /**
     * Shows the full loading view for page 1 and the footer's loading state for later pages, and
     * hides any no-data or error view.
     */
    protected void loadData() {
        if (isLoading) return;
        isLoading = true;
        if (pageNum == 1) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreView != null) loadMoreView.loading(IsNightMode);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        getRequest().overrideRequestCode(LIST_REQUEST_CODE).execute(this);
    }

    @Override
    public void onSuccess(int tag, String rtn, int requestCode) {
        try {
            // Responses that arrive after the activity starts finishing are dropped.
            if (this.isFinishing()) return;
            JSONObject json = new JSONObject(rtn);
            // A missing "status" throws, and the catch below turns that into onError with -1001.
            int errorCode = json.getInt("status");
            switch (requestCode) {
                case LIST_REQUEST_CODE:
                    if (errorCode == 1) {
                        List<T> list = transformData(json);
                        list.removeAll(Collections.singleton(null));
                        // The first page replaces the data before the empty check, so an empty
                        // first page clears the list.
                        if (pageNum == 1) {
                            adapter.setNewData(list);
                        }
                        // An empty page marks the end of the data. On page 1 it also shows
                        // noDataView and hides the footer. pageNum does not advance, and the
                        // subclass still gets its callback.
                        if (list.size() == 0) {
                            if (loadMoreView != null) loadMoreView.noMore(IsNightMode);
                            isNoMoreData = true;
                            if (pageNum == 1 && noDataView != null) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            if (pageNum == 1 && loadMoreView != null) loadMoreView.hide();
                            finishLoad();
                            onSuccess(errorCode, json, requestCode);
                            return;
                        }
                        if (pageNum == 1) {
                            if (list.size() > 0) {
                                recyclerView.scrollToPosition(0);
                            }
                        } else {
                            adapter.addData(list);
                        }
                        if (loadMoreView != null) loadMoreView.normal(IsNightMode);
                        if (pageNum == 1 && contentView != null) {
                            contentView.setVisibility(View.VISIBLE);
                        }
                        finishLoad();
                        onSuccess(errorCode, json, requestCode);
                        // Incremented after the subclass callback, so the subclass sees the number
                        // of the page just loaded.
                        pageNum++;
                    } else {
                        // These two statuses go to onError with the URL-decoded "message", or an
                        // empty string when there is none.
                        if (errorCode == -100 || errorCode == 10001) {
                            onError(errorCode, requestCode, json.has("message") ? URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE) : "");
                        } else {
                            // Any other status goes to the subclass while isLoading is still true,
                            // and only after that is loading finished.
                            onSuccess(errorCode, json, requestCode);
                            finishLoad();
                        }
                    }

                    break;
                // Responses with other request codes get the same status routing but no paging or
                // adapter updates.
                default:
                    if (errorCode == -100 || errorCode == 10001) {
                        onError(errorCode, requestCode, json.has("message") ? URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE) : "");
                    } else {
                        onSuccess(errorCode, json, requestCode);
                        finishLoad();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches exceptions from the subclass callbacks. Because -1001 is not
            // 10001, the user sees the generic network toast or the error view.
            onError(-1001, requestCode, "解析错误");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (networkBroadcastReceiver != null)
                unregisterReceiver(networkBroadcastReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * IsNightMode "1" applies the night styling and "0" the day styling; any other string changes
     * nothing. In day mode, btnTryRefreshMode 0 or 1 selects the button background, and other
     * values keep the current one.
     */
    protected void setErrorViewNightMode(String IsNightMode, int btnTryRefreshMode) {
        try {
            Button btnTryRefresh = findViewById(R.id.btnTryRefresh);
            // Layouts without a retry button are left unchanged.
            if (btnTryRefresh == null) return;
            switch (IsNightMode) {
                case "1":
                    //夜间模式
                    btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                    TextView tvtitle = findViewById(R.id.refreshTitle);
                    ImageView btnTryRefreshImg = findViewById(R.id.btnTryRefreshImg);
                    tvtitle.setTextColor(getResources().getColor(R.color.color_txt_night));
                    btnTryRefreshImg.setImageResource(R.drawable.ic_refresh_1);
                    break;
                case "0":
                    //日间模式
                    if (btnTryRefreshMode == 0) {
                        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                    } else if (btnTryRefreshMode == 1) {
                        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                    }
                    TextView tvtitlein = findViewById(R.id.refreshTitle);
                    ImageView btnTryRefreshImgin = findViewById(R.id.btnTryRefreshImg);
                    tvtitlein.setTextColor(Color.parseColor("#aaa7a7"));
                    btnTryRefreshImgin.setImageResource(R.drawable.ic_refresh);
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
