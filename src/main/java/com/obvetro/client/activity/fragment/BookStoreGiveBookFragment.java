/*
 * Shows a paged RecyclerView list of books under an inflated header that holds an offline tip and
 * a bar that opens a promotion explanation dialog. The ListFragmentBase parent drives loading.
 * getRequest builds the request for the current pageNum, transformData turns each JSON reply into
 * models with ad placeholders mixed in, and onError adds a second offline tip when loading fails.
 * initView must run first, because it binds the views that showNoNetWorkTip and onError read.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BookStoreActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.BookVerticalAdapter;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.ChoiceDialog;

import java.util.List;

import org.json.JSONObject;

public class BookStoreGiveBookFragment extends ListFragmentBase<BookListModel> {
    private RelativeLayout giveBookBar;
    private View headerView;
    /**
     * Sent as the order query parameter; only assigned here, so every request carries 1.
     */
    private int order = 1;
    private LinearLayout layoutNoNetWorkTip;
    /**
     * The offline tip in the fragment's own layout, shown by onError; the field above is the copy
     * inside the list header.
     */
    private LinearLayout layoutNoNetWorkTip2;

    @Override
    public void initView() {
        layoutNoNetWorkTip2 = getView().findViewById(R.id.layoutNoNetWorkTip);
        // The cast assumes the host is a BookStoreActivity; any other host throws
        // ClassCastException here.
        recyclerView.setOnTouchListener(((BookStoreActivity)getActivity()).getShowBottbarOnTouchListener());
        headerView = LayoutInflater.from(activityBase).inflate(R.layout.fragment_bookstore_give_book_head, null);
        // The header must be added before its children are looked up and before any data loads, so
        // it sits above the first page.
        adapter.addHeaderView(headerView);
        layoutNoNetWorkTip = headerView.findViewById(R.id.layoutNoNetWorkTip);
        giveBookBar = headerView.findViewById(R.id.give_book_bar);
        showNoNetWorkTip();
        giveBookBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String intro = new SystemConfigController().getAll().getGive1Get1Introduction();
                if(!TextUtils.isEmpty(intro)){
                    // The stored introduction is URL-encoded, so it is decoded before display.
                    String text = Uri.decode(intro);
                    final TextView descTextView = ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "赠一得一说明", text, "确定",
                            Color.parseColor("#07c160"))
                            .getTxtDialogDesc1();
                    descTextView.setLineSpacing(0, 1.2f);
                    descTextView.setGravity(Gravity.LEFT);
                    // Wrap an overly tall description in a fixed-height ScrollView once it has been measured
                    descTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed on first call so the reparenting below runs only once per
                            // dialog.
                            descTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                            int height = descTextView.getMeasuredHeight();
                            // Only text measured taller than 300dp is moved into a 300dp
                            // ScrollView; shorter text keeps its natural height.
                            if(height>DensityUtil.dip2px(activityBase,300)){
                                RelativeLayout v1 = (RelativeLayout)descTextView.getParent();
                                v1.removeView(descTextView);
                                ScrollView scrollView = new ScrollView(activityBase);
                                v1.addView(scrollView);
                                scrollView.addView(descTextView);
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
                                params1.height = DensityUtil.dip2px(activityBase,300);
                                params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                scrollView.setLayoutParams(params1);
                            }
                            // Returning false cancels this draw pass so the changed hierarchy is
                            // laid out before anything appears.
                            return false;
                        }
                    });
                }

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the model from this fragment's adapter field rather than the callback
                // argument; the extras below let BookDetailsActivity identify the product.
                BookListModel bookListModel = (BookListModel) BookStoreGiveBookFragment.this.adapter.getData().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("producttype", bookListModel.getProductType());
                intent.putExtra("productid", bookListModel.getProductID());
                startActivity(intent);
            }
        });
        replacement();
        setShowErrorView(true);
        // The list stays hidden until the base class shows content or the error view after
        // loadData.
        contentView.setVisibility(View.GONE);
        loadData();
        // Runs a second time after loadData starts, so the tips and bar match connectivity at that
        // moment.
        showNoNetWorkTip();
    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        return new BookVerticalAdapter(activityBase,2);
    }

    @Override
    protected void onSuccess(int isSuccess, JSONObject jsonObject, int errorcode) throws Exception {

    }

    @Override
    protected HttpUtil getRequest() {
        // A fresh request per call picks up the current pageNum; the other parameters are fixed in
        // this code.
        return HttpUtil.Builder.create().post(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getlist")
                .addGetParam("order", String.valueOf(order))
                .addGetParam("type", "5")
                .addGetParam("dn", "20")
                .addGetParam("pagenum", String.valueOf(pageNum)).build();
    }

    @Override
    protected List<BookListModel> transformData(JSONObject obj) throws Exception {
        List<BookListModel> list = JSON.parseArray(obj.getString("listitem"), BookListModel.class);
        // A first page with 1 to 4 books gets one ad placeholder at the end. An empty page gets
        // none, and the loop below does nothing for it.
        if(pageNum == 1 && list.size() > 0 && list.size() < 5){
            BookListModel bookListModel = new BookListModel();
            bookListModel.setIsAd(1);
            list.add(bookListModel);
        }else{
            // Insert an ad placeholder after every fifth book
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if(((i+1) % 5) == 0){
                    BookListModel bookListModel = new BookListModel();
                    bookListModel.setIsAd(1);
                    // list.size() - size counts the ads already inserted, which shifts the index.
                    // With 10 books, i=4 inserts at 10+5-10=5, after the fifth book. The list is
                    // then 11 long, so i=9 inserts at 11+10-10=11, after the tenth book.
                    list.add(list.size() +(i+1) - size,bookListModel);
                }
            }
        }
        return list;
    }

    @Override
    public void onError(int isSuccess, int errorcode, String errorMessage) {
        super.onError(isSuccess, errorcode, errorMessage);
        // The root-level tip is shown only when offline and when the base class has already made
        // the error view visible.
        if(!NetworkManager.isConnection()){
            if(errorView.getVisibility() == View.VISIBLE){
                layoutNoNetWorkTip2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_book_store;
    }

    public void showNoNetWorkTip(){
        try {
            // Offline hides the promotion bar and shows the header tip. Online hides both tips and
            // restores the bar.
            if(!NetworkManager.isConnection()){
                layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                giveBookBar.setVisibility(View.GONE);
            }else{
                layoutNoNetWorkTip.setVisibility(View.GONE);
                layoutNoNetWorkTip2.setVisibility(View.GONE);
                giveBookBar.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // Exceptions are printed and swallowed, so a failure here never interrupts initView or
            // the caller.
            e.printStackTrace();
        }

    }

    @Override
    public void setResourceByIsNightMode(){
        super.setResourceByIsNightMode();
        try{
            ((BookVerticalAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
            setErrorViewNightMode(activityBase.IsNightMode,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
