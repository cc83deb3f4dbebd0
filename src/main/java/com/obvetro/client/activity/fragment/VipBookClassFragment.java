/*
 * Shows a paged list of VIP books for one class id, under a header that holds a VIP promotion bar
 * and an offline tip. The base list fragment drives loading: getRequest builds each page request
 * from order, classId and pageNum, transformData turns the reply's listitem array into
 * BookListModel rows, and onError adds a second offline tip. The fragment registers with EventBus
 * in initView and unregisters in onDestroy, and event codes 1 and 4099 re-evaluate the VIP bar.
 * reload sets the class id before reloading, while refresh with isClear true reloads only when the
 * error view is showing.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.BookVerticalAdapter;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.NetworkManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VipBookClassFragment extends ListFragmentBase<BookListModel> {
    /**
     * Both tips share one resource id: the first is found in the list header, the second in the
     * fragment's root view and is shown from onError.
     */
    private LinearLayout layoutNoNetWorkTip, layoutNoNetWorkTip2;
    private View headerView;
    private RelativeLayout vipBar;
    /**
     * order is sent unchanged with every request; classId stays -1 until reload supplies one.
     */
    private int order = 1, classId = -1;

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @Override
    public void initView() {
        // This registration is paired with the unregister in onDestroy; onEvent then receives
        // EventModel posts on the main thread.
        EventBus.getDefault().register(this);
        layoutNoNetWorkTip2 = (LinearLayout) getView().findViewById(R.id.layoutNoNetWorkTip);
        headerView = LayoutInflater.from(activityBase).inflate(R.layout.fragment_bookstore_vip_head, null);
        adapter.addHeaderView(headerView);
        layoutNoNetWorkTip = (LinearLayout) headerView.findViewById(R.id.layoutNoNetWorkTip);
        vipBar = (RelativeLayout) headerView.findViewById(R.id.vip_bar);
        // The bar's visibility is set once here and set again on network changes and on EventBus
        // events.
        showVipBar();
        vipBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 1000, new ChannelInfoModel("a3-1"));
            }
        });
        initNetworkReceiver();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                ClickStatUtil.stat("54-13-1");
                // The row comes from the adapter's own list; the two extras tell
                // BookDetailsActivity which product to open.
                BookListModel book = (BookListModel) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("producttype", book.getProductType());
                intent.putExtra("productid", book.getProductID());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onSuccess(int what, JSONObject json, int status) throws Exception {

    }

    /**
     * The bar stays visible unless the cached user has a nonzero VIP level and an expired flag of
     * 0, or the device is offline. With no cached user record it is shown whenever the device is
     * online.
     */
    private void showVipBar() {
        UserInfoModel mUserInfoModel = new UserInfoController().getDataByUserID(userID);
        vipBar.setVisibility(View.VISIBLE);
        if (mUserInfoModel != null){
            boolean isVIP = mUserInfoModel.getVipLevel() != 0;
            if (isVIP && mUserInfoModel.getVipIsExpired() == 0){       //是会员没过期
                vipBar.setVisibility(View.GONE);
            }
        }
        if (!NetworkManager.isConnection()){
            vipBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BookVerticalAdapter(activityBase, 1);
    }

    @Override
    protected HttpUtil getRequest() {
        // Page size is fixed at 20 through dn, and pagenum comes from the base class. Example:
        // classId 12 on page 1 sends op=getvipbooklistbyclassid, order=1, classId=12, dn=20,
        // pagenum=1.
        return HttpUtil.Builder.create().post(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getvipbooklistbyclassid")
                .addGetParam("order", String.valueOf(order))
                .addGetParam("classId", String.valueOf(classId))
                .addGetParam("dn", "20")
                .addGetParam("pagenum", String.valueOf(pageNum))
                .build();
    }

    @Override
    protected List<BookListModel> transformData(JSONObject json) throws Exception {
        JSONObject info = json;
        // Rows are the JSON array stored under listitem; if that key is missing, getString throws
        // and the exception passes to the caller of transformData.
        return JSON.parseArray(info.getString("listitem"), BookListModel.class);
    }

    @Override
    public void onError(int what, int status, String message) {
        super.onError(what, status, message);
        // The root tip appears only when the failure happened offline and the base class has just
        // shown the error view.
        if (!NetworkManager.isConnection() && errorView.getVisibility() == View.VISIBLE) {
            layoutNoNetWorkTip2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoNetWorkTip(boolean NoNetWork) {
        try {
            showVipBar();
            if (NetworkManager.isConnection()) {
                layoutNoNetWorkTip.setVisibility(View.GONE);
                layoutNoNetWorkTip2.setVisibility(View.GONE);
            } else {
                layoutNoNetWorkTip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refresh(boolean isClear) {
        // With isClear true, a list that already shows content is left alone, and the reload runs
        // only while the error view is visible; with false it always reloads.
        if (isClear && errorView.getVisibility() != View.VISIBLE)
            return;
        replacement();
        setShowErrorView(true);
        contentView.setVisibility(View.GONE);
        loadData();
        showNoNetWorkTip(true);
    }

    public void reload(int id) {
        // The new id must be stored before loadData so that getRequest sends it; the remaining
        // steps match refresh.
        this.classId = id;
        replacement();
        setShowErrorView(true);
        contentView.setVisibility(View.GONE);
        loadData();
        showNoNetWorkTip(true);
    }


    @Override
    public int getRootViewId() {
        return R.layout.fragment_vip_book_class;
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            ((BookVerticalAdapter) adapter).setIsNightMode(activityBase.IsNightMode);
            setErrorViewNightMode(activityBase.IsNightMode, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel baseEvent) {
        // Code 1 refreshes the user with updateUser before the bar reads the cached user record;
        // 4099 only re-evaluates the bar.
        if (baseEvent.getEventCode() == 1) {
            updateUser();
            showVipBar();
        } else if (baseEvent.getEventCode() == 4099) {
            showVipBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to this fragment once it has been destroyed.
        EventBus.getDefault().unregister(this);
    }


}
