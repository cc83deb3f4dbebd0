/*
 * Loads a paged list from the server into a RecyclerView and switches the loading, empty, error
 * and content views to match each result. A subclass supplies the request, the adapter and the
 * JSON-to-item mapping, while loadData, the HTTP callbacks and the scroll listener share pageNum,
 * isLoading and isNoMoreData. Each load is sent with LIST_REQUEST_CODE, so onSuccess and onError
 * can tell list pages apart from the subclass's other requests. Page 1 replaces the adapter data
 * and later pages append to it. The next page is requested when scrolling stops near the end of
 * the list.
 */
package com.obvetro.client.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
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
import com.obvetro.client.activity.fragment.ReadRoomBaseFragment;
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

public abstract class ListReadRoomFragmentBase<T> extends ReadRoomBaseFragment implements HttpUtil.CallBack {
    /**
     * Request code put on every list request by loadData; the callbacks use it to decide whether a
     * response touches paging and the footer.
     */
    public static final int LIST_REQUEST_CODE = 111;
    protected View contentView;
    protected View loadingView;
    /**
     * 没有数据时的view
     */
    protected View noDataView;
    protected View errorView;
    protected Button errorReLoad;
    protected BaseQuickAdapter adapter;
    protected View headNoNetView;
    /**
     * loadMore View
     */
    protected BaseLoadMoreView loadMoreView;
    /**
     * recyclerView
     */
    protected RecyclerView recyclerView;

    /**
     * Set once a page returns fewer than dn items; it stops further loads from scrolling until
     * replacement() clears it.
     */
    protected boolean isNoMoreData = false;

    /**
     * Guard against overlapping list loads; set by loadData and cleared by finishLoad, which both
     * success and error paths reach.
     */
    protected boolean isLoading = false;
    /**
     * Page to request next, starting at 1; it goes up only after a non-empty successful page, so
     * an empty or failed page is asked for again.
     */
    protected int pageNum = 1;
    /**
     * Expected page size: a page shorter than this is treated as the last one.
     */
    protected final int dn = 20;
    private BroadcastReceiver networkBroadcastReceiver;
    /**
     * 是否显示错误view
     */
    private boolean isShowErrorView = true;
    Unbinder unbinder;


    /**
     * Subclass hook for a parsed response, called after the base class has updated the list and
     * views (or, for other request codes, in place of that work).
     */
    protected abstract void onSuccess(int status, JSONObject jsonObject, int requestCode) throws Exception;

    /**
     * Must return a mutable list, because null entries are removed from it in place.
     */
    protected abstract List<T> transformData(JSONObject jsonObject) throws Exception;

    /**
     * Builds the request for the page in pageNum; loadData overrides its request code and sets
     * this fragment as the callback.
     */
    protected abstract HttpUtil getRequest();

    protected abstract BaseQuickAdapter getAdapter();

    public abstract int getRootViewId();

    public abstract void initView();

    protected boolean isLoadWhenCreate() {
        return true;
    }

    protected boolean canLoadMore() {
        return true;
    }

    protected int getSpanCount() {
        return 1;
    }

    protected BaseLoadMoreView getFootView() {
        // Default footer shown under the list while paging.
        return new DocLoadMoreView(activityBase);
    }

    @Override
    public void onError(int status, int requestCode, String msg) {
        // A 10001 status carries a server message that is shown here as-is, so the generic
        // network-error toast is skipped for it.
        try {
            MLog.e("HTTP onError: ", "  requestCode = " + requestCode + "      errorCode = " + status);
            // Clears isLoading first so the retry button or a later scroll can start a new load.
            finishLoad();
            // A failed first list page has nothing to fall back on, so the error view (or a toast)
            // replaces the content and the footer is hidden.
            if (requestCode == LIST_REQUEST_CODE && pageNum == 1) {
                if (loadMoreView != null)
                    loadMoreView.hide();
                if (isShowErrorView) {
                    showErrorView();
                } else if (status != 10001) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                }
            } else {
                // For later pages the items already shown stay in place and only the footer
                // switches to its error state.
                if (loadMoreView != null && requestCode == LIST_REQUEST_CODE)
                    loadMoreView.error(activityBase.IsNightMode);
                if (status != 10001) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                }
            }
            if (status == 10001) {
                activityBase.ShowTiShi(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置页码等
     */
    protected void replacement() {
        pageNum = 1;
        this.isNoMoreData = false;
    }


    protected void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            // The error view replaces the content area rather than overlaying it.
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void setShowErrorView(boolean showErrorView) {
        this.isShowErrorView = showErrorView;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the shared view ids inside the inflated root; any that are missing stay null,
        // which the null checks elsewhere allow.
        View root = inflater.inflate(getRootViewId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        // If any step below throws (for example when the layout has no recyclerView), the rest of
        // the setup is skipped and the root is still returned.
        try {
            recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
            contentView = root.findViewById(getContentViewId());
            loadingView = root.findViewById(getLoadingViewId());
            noDataView = root.findViewById(getNoDataViewId());
            errorView = root.findViewById(getErrorViewId());
            errorReLoad = (Button) root.findViewById(R.id.btnTryRefresh);
            headNoNetView = root.findViewById(R.id.layoutNoNetWorkTip);
            if (canLoadMore()) {
                loadMoreView = getFootView();
            }
            if (errorReLoad != null) {
                errorReLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses the current pageNum, so it asks again for the page that
                        // failed.
                        loadData();
                    }
                });
            }
            // A span count of zero or less falls back to a single column.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(activityBase, getSpanCount() <= 0 ? 1 : getSpanCount());
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = getAdapter();
            recyclerView.setAdapter(adapter);
            if (canLoadMore()) {
                adapter.setFooterView(loadMoreView);
            }
            // Image loading is paused while the list is dragged or settling and resumed when it
            // stops.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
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

                    if (canLoadMore()) {
                        //----加载更多
                        int lastCompletePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Loads the next page once scrolling stops within 8 positions of the
                        // adapter's item count; with 21 items, that triggers when position 13 or
                        // later is fully visible. The isLoading check in loadData blocks repeated
                        // triggers.
                        if (lastCompletePosition >= adapter.getItemCount() - 8 && newState == RecyclerView.SCROLL_STATE_IDLE && !isNoMoreData) {
                            loadData();
                        }
                    }
                }
            });
            if (contentView != null) {
                // Content stays hidden until a first page with items arrives.
                contentView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * 获取控件编号
     **/
    protected int getLoadingViewId() {
        return R.id.layoutLoadingData;
    }

    protected int getNoDataViewId() {
        return R.id.tv_no_data;
    }

    protected int getContentViewId() {
        return R.id.content;
    }

    protected int getErrorViewId() {
        return R.id.layoutErrorTip;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the first load so the subclass can prepare its views before any
        // callback arrives.
        initView();
        setResourceByIsNightMode();
        if (isLoadWhenCreate())
            loadData();
    }

    public void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The first page uses the full-screen loading view, and later pages use the footer's
        // loading state.
        if (pageNum == 1) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreView != null) {
                loadMoreView.loading(activityBase.IsNightMode);
            }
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
    public void onSuccess(int status, String response, int requestCode) {
        try {
            // A response that arrives after the fragment has left its activity is dropped, and
            // isLoading stays as it was.
            if (getActivity() == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            int resultStatus = jsonObject.getInt("status");
            String message;
            if (requestCode == LIST_REQUEST_CODE) {
                if (resultStatus == 1) {
                    List<T> list = transformData(jsonObject);
                    // Removes null items so that they count neither toward the page size nor as
                    // data.
                    list.removeAll(Collections.singleton(null));
                    if (pageNum == 1) {
                        adapter.setNewData(list);
                    }
                    // Example: with dn = 20, a page of 20 keeps the footer normal and allows
                    // another load, while a page of 7 marks the end and sets isNoMoreData.
                    if (list.size() < dn) {
                        if (loadMoreView != null) {
                            loadMoreView.noMore(activityBase.IsNightMode);
                        }
                        isNoMoreData = true;
                    } else {
                        if (loadMoreView != null) {
                            loadMoreView.normal(activityBase.IsNightMode);
                        }
                    }
                    // An empty page ends the load without advancing pageNum; on page 1 the no-data
                    // view replaces the hidden footer.
                    if (list.size() == 0) {//首页没数据
                        if (pageNum == 1) {
                            if (noDataView != null) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (pageNum == 1) {
                            if (loadMoreView != null) {
                                loadMoreView.hide();
                            }
                        }
                        finishLoad();
                        onSuccess(resultStatus, jsonObject, requestCode);
                        return;
                    } else {
                        if (pageNum == 1) {
                            if (list.size() > 0) {
                                // A fresh first page scrolls back to the top so the new data is
                                // not shown at an old scroll offset.
                                recyclerView.scrollToPosition(0);
                            }
                        } else {
                            adapter.addData(list);
                        }
                        if (pageNum == 1) {
                            if (contentView != null) {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }
                        finishLoad();
                        onSuccess(resultStatus, jsonObject, requestCode);
                    }
                    // Advances only after a page with items; for example, a full page 1 sets
                    // pageNum to 2 for the next scroll load.
                    pageNum++;
                } else if (resultStatus == -100 || resultStatus == 10001) {
                    message = "";
                    if (jsonObject.has("message")) {
                        message = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                    }
                    onError(resultStatus, requestCode, message);
                } else {
                    // Any other status is passed to the subclass unchanged, and only then is
                    // loading cleared.
                    onSuccess(resultStatus, jsonObject, requestCode);
                    finishLoad();
                }
            } else {
                if (resultStatus == -100 || resultStatus == 10001) {
                    message = "";
                    if (jsonObject.has("message")) {
                        message = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                    }
                    onError(resultStatus, requestCode, message);
                } else {
                    // For non-list requests, loading is cleared only when no list load is running,
                    // so a list load in flight keeps its loading state.
                    onSuccess(resultStatus, jsonObject, requestCode);
                    if (!isLoading) {
                        finishLoad();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Parse failures and exceptions from the subclass hooks are reported through onError
            // with status -1001.
            onError(-1001, requestCode, "解析错误");
        }
    }

    public void finishLoad() {
        isLoading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void initNetworkReceiver() {
        // Not called by this class; a subclass opts in. The receiver is registered on the activity
        // and removed only in onDestroy.
        networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNoNetWorkTip(!NetworkManager.isConnection());
            }
        };
        activityBase.registerReceiver(networkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void showNoNetWorkTip(boolean isShow) {
        if (headNoNetView == null)
            return;
        // Changes the tip only when its state differs from the requested one.
        if (isShow && headNoNetView.getVisibility() == View.GONE) {
            headNoNetView.setVisibility(View.VISIBLE);
        } else if (!isShow && headNoNetView.getVisibility() == View.VISIBLE) {
            headNoNetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Releases the ButterKnife bindings made in onCreateView, since the view hierarchy is
            // gone.
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is skipped if initNetworkReceiver was never called, and any exception
            // from it is caught.
            if (networkBroadcastReceiver != null) activityBase.unregisterReceiver(networkBroadcastReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载失败界面根据夜色模式设置界面
     */
    protected void setErrorViewNightMode(String IsNightMode, int btnTryRefreshMode) {
        try {
            if (getView() == null) {
                return;
            }
            Button btnTryRefresh = (Button) getView().findViewById(R.id.btnTryRefresh);
            if (btnTryRefresh == null) {
                return;
            }
            // "0" styles the error view for day mode and "1" for night mode; other values leave it
            // unchanged.
            switch (IsNightMode) {
                case "0"://日间模式
                    // In day mode, btnTryRefreshMode picks between two button backgrounds; any
                    // value other than 0 or 1 keeps the current background.
                    if (btnTryRefreshMode == 0) {
                        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                    } else if (btnTryRefreshMode == 1) {
                        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                    }
                    ((TextView) getView().findViewById(R.id.tvTryRefresh)).setTextColor(Color.parseColor("#aaa7a7"));
                    ((ImageView) getView().findViewById(R.id.iv_failed)).setImageResource(R.drawable.ic_refresh);
                    break;
                case "1"://夜间模式
                    // Night mode uses a single button style whatever btnTryRefreshMode is.
                    btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                    ((TextView) getView().findViewById(R.id.tvTryRefresh)).setTextColor(activityBase.getResources().getColor(R.color.color_txt_night));
                    ((ImageView) getView().findViewById(R.id.iv_failed)).setImageResource(R.drawable.ic_refresh_1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
