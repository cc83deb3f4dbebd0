/*
 * Provides a base for paged list screens, fetched page by page from an HttpUtil request that this
 * fragment receives as callback. onCreateView wires a RecyclerView with a grid layout, an optional
 * load-more footer and a scroll listener. loadData, onSuccess and onError then move the screen
 * between loading, empty, error and content views. Subclasses supply the layout, adapter, request,
 * JSON-to-list conversion and a JSONObject hook. The isLoading, pageNum and isNoMoreData fields
 * carry the paging state between the scroll listener, the request and its callbacks.
 */
package com.obvetro.client.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.BaseFragment;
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
 * T is the element type that transformData produces for the adapter, and the fragment answers both
 * list requests and any other requests it sends.
 */
public abstract class ListFragmentBase<T> extends BaseFragment implements HttpUtil.CallBack {
    protected BaseLoadMoreView loadMoreView;

    public static final int LIST_REQUEST_CODE = 111;
    /**
     * Set when a list page returns fewer than pageSize items and cleared only by replacement().
     * While set, the scroll listener stops triggering loads.
     */
    protected boolean isNoMoreData = false;
    /**
     * True from loadData until finishLoad, so scroll events during a request cannot send a second
     * one.
     */
    protected boolean isLoading = false;
    /**
     * A page with fewer than 20 non-null items is treated as the last page.
     */
    protected final int pageSize = 20;
    /**
     * 1-based. Page 1 replaces the adapter data and uses the full loading view, while later pages
     * append and use the footer.
     */
    protected int pageNum = 1;

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;

    protected View contentView;
    protected View loadingView;
    protected View noDataView;
    protected View errorView;
    protected Button errorReLoad;  //错误视图的重试按钮
    protected View headNoNetView;

    /**
     * Decides whether a failed first page shows errorView or only a toast.
     */
    private boolean isShowErrorView = true;

    public abstract int getRootViewId();

    Unbinder unbinder;

    /**
     * Returning false skips the automatic loadData in onViewCreated.
     */
    protected boolean isLoadWhenCreate() {
        return true;
    }

    /**
     * When false, no footer is created and scrolling never loads more, so loadMoreView stays null
     * and every use of it is null-checked.
     */
    protected boolean canLoadMore(){
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getRootViewId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Any exception here, such as a layout without R.id.recyclerView, is only printed, and the
        // root view is returned partly wired.
        try {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            contentView = rootView.findViewById(getContentViewId());
            loadingView = rootView.findViewById(getLoadingViewId());
            noDataView = rootView.findViewById(getNoDataViewId());
            errorView = rootView.findViewById(getErrorViewId());
            errorReLoad = rootView.findViewById(R.id.btnErrorReload);
            headNoNetView = rootView.findViewById(R.id.layoutNoNetWorkTip);//无网络图层

            if (canLoadMore()){
                loadMoreView = getFootView();
            }

            if (errorReLoad != null)
                errorReLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses loadData without touching pageNum, so it refetches
                        // whichever page failed.
                        loadData();
                    }
                });


            // A span count of zero or less falls back to a single column.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(activityBase, getSpanCount() <= 0 ? 1 : getSpanCount());

            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = getAdapter();
            recyclerView.setAdapter(adapter);

            if (canLoadMore())
                adapter.setFooterView(loadMoreView);

            // The listener pauses image loading while dragging or settling and resumes it when
            // idle.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    super.onScrollStateChanged(recyclerView, state);
                    switch (state) {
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


                    // Example: with an item count of 40, once scrolling stops with position 32 or
                    // beyond fully visible and more data remains, the next page is requested.
                    if (canLoadMore())
                        if (gridLayoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 8 &&
                                state == RecyclerView.SCROLL_STATE_IDLE &&
                                !isNoMoreData) {
                            loadData();
                        }
                }
            });
            // Content stays hidden until a first page arrives with data.
            if (contentView != null)
                contentView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    protected int getSpanCount() {
        return 1;
    }


    protected BaseLoadMoreView getFootView() {
        return new DocLoadMoreView(activityBase);
    }

    protected int getErrorViewId() {
        return R.id.load_error;
    }

    protected int getNoDataViewId() {
        return R.id.tv_no_data;
    }

    protected int getContentViewId() {
        return R.id.content;
    }

    protected int getLoadingViewId() {
        return R.id.load_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are initialised and themed before the first automatic load.
        initView();
        setResourceByIsNightMode();
        if (isLoadWhenCreate())
            loadData();
    }

    public abstract void initView();


    public void loadData() {
        if (isLoading) {
            return; // 当前的loading还没结束
        }
        isLoading = true;
        // Page 1 shows the full loading view, and later pages put the footer into its loading
        // state instead.
        if (pageNum == 1) {
            if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        } else {
            if (loadMoreView != null) {
                loadMoreView.loading(activityBase.IsNightMode);
            }
        }
        if (noDataView != null) noDataView.setVisibility(View.GONE);
        if (errorView != null) errorView.setVisibility(View.GONE);

        // The request code routes the response through the list branch of onSuccess and onError.
        getRequest().overrideRequestCode(LIST_REQUEST_CODE).execute(this);

    }

    /**
     * 数据替换的时候调用
     */
    protected void replacement() {
        // Resets paging so the next loadData fetches page 1, whose data replaces the adapter
        // contents.
        pageNum = 1;
        isNoMoreData = false;
    }

    protected abstract HttpUtil getRequest();

    @Override
    public void onSuccess(int status, String resultData, int requestCode) {
        try {
            if (getActivity() == null) return;
            JSONObject json = new JSONObject(resultData);
            // A missing or non-integer status throws, which is reported below as error -1001.
            int requestStatus = json.getInt("status");
            if (requestCode == LIST_REQUEST_CODE) {
                if (requestStatus == 1) {
                    List<T> datas = transformData(json);
                    // Nulls are removed before the size checks, so they never count toward
                    // pageSize.
                    datas.removeAll(Collections.singleton(null));
                    if (pageNum == 1) {
                        adapter.setNewData(datas);
                    }
                    // Example: 20 items leave the footer normal, while 13 items set the no-more
                    // state and isNoMoreData.
                    if (datas.size() < pageSize) {
                        if (loadMoreView != null) {
                            loadMoreView.noMore(activityBase.IsNightMode);
                        }
                        isNoMoreData = true;
                    } else {
                        if (loadMoreView != null) {
                            loadMoreView.normal(activityBase.IsNightMode);
                        }
                    }
                    // An empty page leaves pageNum unchanged. On page 1 it also shows noDataView
                    // and hides the footer.
                    if (datas.size() == 0) {
                        if (pageNum == 1) {
                            if (noDataView != null) noDataView.setVisibility(View.VISIBLE);
                        }
                        if (pageNum == 1) {
                            if (loadMoreView != null) loadMoreView.hide();
                        }
                        finishLoad();
                        onSuccess(requestStatus, json, requestCode);
                        return;
                    }
                    // Page 1 data was already installed by setNewData, so here it only scrolls to
                    // the top; later pages are appended.
                    if (pageNum == 1) {

                        if (datas.size() > 0)
                            recyclerView.scrollToPosition(0);

                    } else {
                        adapter.addData(datas);
                    }
                    if (pageNum == 1) {
                        if (contentView != null) contentView.setVisibility(View.VISIBLE);
                    }
                    // Loading ends before the subclass hook runs, and pageNum advances after it,
                    // so the hook still sees the page just loaded.
                    finishLoad();
                    onSuccess(requestStatus, json, requestCode);
                    pageNum += 1;
                } else if (requestStatus == -100 || requestStatus == 10001) {
                    onError(requestStatus, requestCode, json.has("message") ? URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE) : "");
                } else {
                    // Any other status goes straight to the subclass hook with no adapter changes.
                    onSuccess(requestStatus, json, requestCode);
                    finishLoad();
                }
            } else {
                if (requestStatus == -100 || requestStatus == 10001) {
                    onError(requestStatus, requestCode, json.has("message") ? URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE) : "");
                } else {
                    onSuccess(requestStatus, json, requestCode);
                    finishLoad();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures land here, as do exceptions from transformData or the subclass hook,
            // including removeAll on an immutable list.
            onError(-1001, requestCode, "解析错误");
        }
    }

    /**
     * requestStatus is the JSON "status" field, not the HTTP status.
     */
    protected abstract void onSuccess(int requestStatus, JSONObject json, int requestCode) throws Exception;

    @Override
    public void onError(int errorCode, int requestCode, String errorMsg) {

        try {
            MLog.e("HTTP onError: ", "  requestCode = " + requestCode + "      errorCode = " + errorCode);
            // isLoading is cleared first so that retry and scroll loading work again.
            finishLoad();
            if (requestCode == LIST_REQUEST_CODE) {
                // A first-page failure shows the error view, or a generic toast when the error
                // view is disabled. Code 10001 suppresses the generic toast because its own
                // message is shown at the end.
                if (pageNum == 1) {
                    if (loadMoreView != null) loadMoreView.hide();
                    if (isShowErrorView) {
                        showErrorView();
                    } else {
                        if (errorCode != 10001)
                            activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    }
                } else {
                    // A failed later page keeps the existing items and puts the footer into its
                    // error state.
                    if (loadMoreView != null) {
                        loadMoreView.error(activityBase.IsNightMode);
                    }
                    if (errorCode != 10001)
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                }
            } else {
                if (loadMoreView != null) {
                    loadMoreView.error(activityBase.IsNightMode);
                }
                if (errorCode != 10001)
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
            }
            if (errorCode == 10001) {
                activityBase.ShowTiShi(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showErrorView() {
        // Content is hidden only when an error view exists to replace it.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            if (contentView != null)
                contentView.setVisibility(View.GONE);
        }
    }

    public void setShowErrorView(boolean isShowErrorView) {
        this.isShowErrorView = isShowErrorView;
    }

    public void finishLoad() {
        // Must run after every request outcome, otherwise loadData keeps returning early.
        isLoading = false;
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }


    protected abstract BaseQuickAdapter getAdapter();

    /**
     * The returned list must be mutable and non-null, because onSuccess calls removeAll on it.
     */
    protected abstract List<T> transformData(JSONObject json) throws Exception;


    /**
     * 无网络图层广播接收器
     */
    private BroadcastReceiver networkBroadcastReceiver;

    /**
     * Subclasses call this themselves. It registers for connectivity broadcasts and shows the tip
     * whenever NetworkManager reports no connection.
     */
    protected void initNetworkReceiver() {
        networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isHideView = NetworkManager.isConnection();
                showNoNetWorkTip(!isHideView);
            }
        };
        activityBase.registerReceiver(networkBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * 显示/隐藏无网络图层
     */
    public void showNoNetWorkTip(boolean isShow) {

        if (headNoNetView == null) {
            return;
        }

        // Visibility changes only when it differs from the requested state, and a layout without
        // the tip is ignored.
        if (isShow && headNoNetView.getVisibility() == View.GONE) {
            headNoNetView.setVisibility(View.VISIBLE);
        } else if (!isShow && headNoNetView.getVisibility() == View.VISIBLE) {
            headNoNetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            //无网络图层广播接收器
            if (networkBroadcastReceiver != null) {
                // Unregisters only if initNetworkReceiver was called, and any failure is printed.
                activityBase.unregisterReceiver(networkBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the mode strings "0" and "1" change anything, and btnTryRefreshMode matters only in
     * mode "0".
     */
    protected void setErrorViewNightMode(String isNighMode, int btnTryRefreshMode) {
        try {

            if (getView() == null) {
                return;
            }
            Button btnErrorReload = getView().findViewById(R.id.btnErrorReload);
            if (btnErrorReload == null) {
                return;
            }

            // Under "0", a btnTryRefreshMode other than 0 or 1 keeps the button background but
            // still recolours the text and icon. A null mode string throws and is caught below.
            switch (isNighMode) {
                case "0":
                    if (btnTryRefreshMode == 0) {
                        btnErrorReload.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                    } else if (btnTryRefreshMode == 1) {
                        btnErrorReload.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                    }

                    ((TextView) getView().findViewById(R.id.txt_error)).setTextColor(Color.parseColor("#aaa7a7"));
                    ((ImageView) getView().findViewById(R.id.img_error)).setImageResource(R.drawable.ic_refresh);

                    break;
                case "1":
                    btnErrorReload.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                    ((TextView) getView().findViewById(R.id.txt_error)).setTextColor(activityBase.getResources().getColor(R.color.color_txt_night));
                    ((ImageView) getView().findViewById(R.id.img_error)).setImageResource(R.drawable.ic_refresh_1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
