/*
 * Shows a paged book list inside a BookStoreActivity, with a header that holds a VIP bar and a
 * no-network tip. ListFragmentBase drives loading through getAdapter, getRequest and
 * transformData. This class adds item clicks that open book details and a bar click that opens VIP
 * details. The bar's visibility comes from the local user record and connectivity, and it is
 * recomputed on EventBus codes 1 and 4099 and in showNoNetWorkTip. The fragment registers on
 * EventBus in initView and unregisters in onDestroy.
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
import com.obvetro.client.activity.BookStoreActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.BookVerticalAdapter;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.NetworkManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BookStoreVipFragment extends ListFragmentBase<BookListModel> {
	private LinearLayout layoutNoNetWorkTip,layoutNoNetWorkTip2;//没有网络时候所显示的提示栏
	private View headerView;
	private RelativeLayout vipBar;
	/**
	 * Sent as the order parameter of each list request; this class never changes it from 1.
	 */
	private int order=1;
	@Override
	protected int getContentViewId(){
		return R.id.recyclerView;
	}
	@Override
	public int getRootViewId() {
		return R.layout.fragment_book_store;
	}

	@Override
	public void initView() {
		// Paired with the unregister in onDestroy; EventBus rejects registering the same
		// subscriber twice, so initView must run only once per instance.
		EventBus.getDefault().register(this);
		// Two views share the id layoutNoNetWorkTip: this one is searched for in the fragment's
		// root, and the other is found in the header below.
		layoutNoNetWorkTip2 =(LinearLayout) getView().findViewById(R.id.layoutNoNetWorkTip);
		// The cast requires the host activity to be a BookStoreActivity.
		recyclerView.setOnTouchListener(((BookStoreActivity)getActivity()).getShowBottbarOnTouchListener());

		headerView= LayoutInflater.from(activityBase).inflate(R.layout.fragment_bookstore_vip_head,null);
		adapter.addHeaderView(headerView);
		layoutNoNetWorkTip =(LinearLayout) headerView.findViewById(R.id.layoutNoNetWorkTip);
		vipBar=(RelativeLayout)headerView.findViewById(R.id.vip_bar);
		// Runs only after vipBar is found, since showVipBar changes its visibility.
		showVipBar();

		vipBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickStatUtil.stat(null, "54-13-2","54-13-3",null);
				startActivity(VipDetailsActivity.class);
			}
		});

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ClickStatUtil.stat("54-13-1");
				BookListModel model = (BookListModel)BookStoreVipFragment.this.adapter.getData().get(position);
				Intent intent = new Intent();
				intent.setClass(BookStoreVipFragment.this.getActivity(), BookDetailsActivity.class);
				intent.putExtra("producttype", model.getProductType());
				intent.putExtra("productid", model.getProductID());
				startActivity(intent);
			}
		});
	}
	private void showVipBar() {
		UserInfoController controller=new UserInfoController();
		// The bar starts visible and each check below can only hide it. For example, a level 2
		// record with expired 1 keeps it, level 2 with expired 0 hides it, and being offline hides
		// it in every case. A null record skips the VIP check.
		UserInfoModel infoModel=controller.getDataByUserID(userID);
		vipBar.setVisibility(View.VISIBLE);
		if(infoModel!=null){
			// hide the bar for users with an active VIP
			if(infoModel.getVipLevel()!=0&&infoModel.getVipIsExpired()==0)
			{
				vipBar.setVisibility(View.GONE);
			}

		}
		if(!NetworkManager.isConnection()){
			vipBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected BaseQuickAdapter getAdapter() {
		return new BookVerticalAdapter(activityBase,1);
	}

	@Override
	protected HttpUtil getRequest() {
		// post fixes the URL while the list options travel as query parameters: type 4, 20 items
		// per page, and the page number kept by the base class.
		return HttpUtil.Builder.create().post(activityBase.getResources()
				.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
				.addGetParam("op", "getlist")
				.addGetParam("order", String.valueOf(order))
				.addGetParam("type", "4")
				.addGetParam("dn", "20")
				.addGetParam("pagenum", String.valueOf(pageNum))
				.build();
	}

	@Override
	protected List<BookListModel> transformData(JSONObject jsonObject) throws Exception {
		// The listitem value is a JSON array string; a missing key throws from getString.
		String listStr = jsonObject.getString("listitem");
		return JSON.parseArray(listStr,BookListModel.class);
	}

	@Override
	protected void onSuccess(int i, JSONObject object, int direction) throws Exception {

	}

	@Override
	public void onError(int i, int pageNum, String errorMessage) {
		super.onError(i, pageNum, errorMessage);
		if (!NetworkManager.isConnection()) {
			if (errorView.getVisibility() == View.VISIBLE) {
				layoutNoNetWorkTip2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Online hides both tips; offline shows only the header tip, leaving the other one to onError.
	 */
	public void showNoNetWorkTip(){
		try{
			showVipBar();
			if(NetworkManager.isConnection()){
				layoutNoNetWorkTip.setVisibility(View.GONE);
				layoutNoNetWorkTip2.setVisibility(View.GONE);
			}else{
				layoutNoNetWorkTip.setVisibility(View.VISIBLE);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	public void refresh( boolean isOnTop) {
		// A refresh requested at the top of the list is skipped unless the error view is showing.
		// Otherwise the content is hidden, data reloads, and the tips and the VIP bar are updated.
		if(isOnTop && errorView.getVisibility() != View.VISIBLE) {
			return;
		}
		replacement();
		setShowErrorView(true);
		contentView.setVisibility(View.GONE);
		loadData();
		showNoNetWorkTip();
	}
	@Override
	public void setResourceByIsNightMode() {
		super.setResourceByIsNightMode();
		try{
			((BookVerticalAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
			setErrorViewNightMode(activityBase.IsNightMode,0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventModel event) {
		if(event.getEventCode()==1){
			updateUser();
			showVipBar();
		}else if(event.getEventCode()==4099){
			showVipBar();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
}
