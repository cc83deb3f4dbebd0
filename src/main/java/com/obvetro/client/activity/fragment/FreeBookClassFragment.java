/*
 * Shows a paged list of free books for one class id, fetched from the product API and opened in
 * BookDetailsActivity when an item is tapped. The base list fragment drives loading: it calls
 * getRequest for each page, using the inherited pageNum, and passes each response to
 * transformData. reload stores a new classId before it restarts loading, so getRequest reads the
 * new value. Two no-network tips are kept: one inside the list header, toggled by
 * showNoNetWorkTip, and one in the root layout, shown by onError and hidden again once the network
 * is back.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.BookVerticalAdapter;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.NetworkManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 免费发现列表页
 */
public class FreeBookClassFragment extends ListFragmentBase<BookListModel> {

    /**
     * Sent as the "order" query parameter; nothing in this class changes it from 1.
     */
    private int order = 1;  //排序方式
    /**
     * Stays -1 until reload sets it; sent as the "classId" query parameter.
     */
    private int classId = -1;

    private View headerView;
    private LinearLayout layoutNoNetWorkTip;
    private LinearLayout layoutNoNetWorkTip2;

    @Override
    public void initView() {
        // Looked up from the root view before the header is inflated. The header reuses the same
        // id, so its copy is found through headerView instead.
        layoutNoNetWorkTip2 = (LinearLayout) getView().findViewById(R.id.layoutNoNetWorkTip);

        // Inflated with a null parent because the adapter attaches it as the list header.
        headerView = LayoutInflater.from(activityBase).inflate(R.layout.fragment_bookstore_free_head,null);
        adapter.addHeaderView(headerView);
        layoutNoNetWorkTip = (LinearLayout)headerView.findViewById(R.id.layoutNoNetWorkTip);
        initNetworkReceiver();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                ClickStatUtil.stat("54-13-1");

                // The position is used directly as an index into the adapter's data list to pick
                // the tapped model.
                BookListModel model = (BookListModel) adapter.getData().get(position);

                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("producttype", model.getProductType());
                intent.putExtra("productid", model.getProductID());
                startActivity(intent);
            }
        });

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BookVerticalAdapter(activityBase, 3);
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_book_store;
    }

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected HttpUtil getRequest() {
        // Builds a POST whose parameters go in the query string. For classId 5 on page 2 it adds
        // op=getfreebooklistbyclassid, order=1, classId=5, dn=20 and pagenum=2; dn is fixed at 20.
        return HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getfreebooklistbyclassid")
                .addGetParam("order", String.valueOf(order))
                .addGetParam("classId", String.valueOf(classId))
                .addGetParam("dn", "20")
                .addGetParam("pagenum", String.valueOf(pageNum))
                .build();
    }

    @Override
    protected List<BookListModel> transformData(JSONObject responseJSON) throws Exception {
        // Reads "listitem" as a JSON array string; if the key is missing, org.json's getString
        // throws, and the exception goes back to the caller.
        return JSON.parseArray(responseJSON.getString("listitem"), BookListModel.class);
    }

    @Override
    protected void onSuccess(int action, JSONObject responseJSON, int resultCount) throws Exception {

    }

    @Override
    public void onError(int action, int type, String message) {
        // The base handling runs first. The root tip is added only when the device is offline and
        // the error view is already showing.
        super.onError(action, type, message);
        if(!NetworkManager.isConnection()){
            if(errorView.getVisibility() == View.VISIBLE){
                layoutNoNetWorkTip2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNoNetWorkTip(boolean isLoadData) {
        try {
            // Online hides both tips; offline shows only the header tip. Any exception, such as a
            // tip not found yet, is only logged.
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

    public void refresh(boolean isFornt) {
        // A call with isFornt false always reloads; a call with true reloads only when the error
        // view is visible.
        if (!isFornt || errorView.getVisibility() == View.VISIBLE) {
            replacement();
            setShowErrorView(true);
            // Content is hidden so the previous list is not shown while the new load runs.
            contentView.setVisibility(View.GONE);
            loadData();
            showNoNetWorkTip(true);
        }
    }


    public void reload(int classId) {
        // Must be set before loadData, because getRequest reads classId when the request is built.
        this.classId = classId;

        replacement();
        setShowErrorView(true);
        contentView.setVisibility(View.GONE);
        loadData();
        showNoNetWorkTip(true);
    }

    @Override
    public void setResourceByIsNightMode(){
        super.setResourceByIsNightMode();
        try {
            ((BookVerticalAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
            setErrorViewNightMode(activityBase.IsNightMode, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
