/*
 * Shows the user's e-book folders as a picker that slides in from the bottom and can be swiped
 * away from the top, with an "all e-books" header row above the folder list. A tap on the header
 * or on a folder returns that folder's ID, name and book count to the caller through setResult and
 * closes the page. On create it builds the views, reads the stored user info for the header count
 * and the purchase-record button, and loads folders from local storage on the thread pool. It then
 * starts a server synchronization, and a successful sync reloads the local data. Pushed messages
 * of type 902 that carry "refresh" also reload, and the isLoadingData and needReload flags turn a
 * reload that arrives mid-load into a single follow-up load.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.SwipeBackActivity;
import com.obvetro.client.adapter.EBookFolderAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.EBookFolderSynchronizeUtil;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyEBookFolderActivity extends SwipeBackActivity {
	
	private TextView tvTitle;
	private View vDivider1;
	private ListView listTree;
	private View vDivider2;
	private LinearLayout llContent;
	private RelativeLayout rlContainer;
	private LinearLayout llDelete, llAllArt;
	private TextView tvDelete;
	private View header;
	private EBookFolderAdapter adapter;
	private boolean isLoadingData; //是否正在加载数据
	/**
	 * Set when a refresh message arrives while a load is running; the UI-thread end of a load
	 * clears it and starts exactly one more load, so several requests during one load collapse
	 * into one.
	 */
	private boolean needReload;
	private Drawable llAllArtBackground;
	/**
	 * listItem is the instance the adapter holds, so it is cleared and refilled in place rather
	 * than replaced; listItemTemp carries the worker-thread query result over to the UI-thread
	 * runnable.
	 */
	private List<MyEBookCategoryModel> listItem, listItemTemp;
	private ImageView ivHeaderIcon;
	private TextView tvHeaderTitle;
	private TextView tvHeaderNum;
	private ImageView ivHeaderDirect;
	private TextView btnRecord;
	/**
	 * Total e-book count from user info, shown in the header and returned when the header is
	 * tapped; stays 0 if no user info is found.
	 */
	private int allCount;

	/**
	 * Used as the result code passed to setResult by both the header and the folder-row click
	 * paths.
	 */
	public final static int CODE_REQUEST = 1004;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// initView must run first because initData uses btnRecord, tvHeaderNum and listTree, which
		// initView looks up.
		initView();
		initData();
	}

	private void initData(){
		UserInfoController userInfoController = new UserInfoController();
		UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
		if(userInfoModel != null){
			if(userInfoModel.getIsPurchasedEBook() == 1){
				btnRecord.setVisibility(View.VISIBLE);
			}
			
			allCount = userInfoModel.getEBookNum();
			tvHeaderNum.setText(allCount + "");
			
		}
		
		listItem = new ArrayList<>();
		adapter = new EBookFolderAdapter(listItem, getActivity());
		listTree.setAdapter(adapter);
		listTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header view takes list position 0, so the position is shifted by the header
				// count; with one header, tapping position 3 selects listItem.get(2).
				int index = position - listTree.getHeaderViewsCount();
				MyEBookCategoryModel model = listItem.get(index);
				model.setSelected(true);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("categoryID", model.getCategoryID());
				intent.putExtra("categoryName", model.getCategoryName());
				intent.putExtra("eBookNum", model.getEBookNum());
				setResult(CODE_REQUEST, intent);
				closePage();
			}
		});

		getDataAndShow(); //加载本地数据

		// Marks a load as running before the sync starts, so a refresh message during the sync
		// sets needReload instead of starting a parallel load.
		isLoadingData = true;
		EBookFolderSynchronizeUtil util = new EBookFolderSynchronizeUtil(userID);
		util.setOnSynchronizeFinishListener(new EBookFolderSynchronizeUtil.OnSynchronizeFinishListener() {
			@Override
			public void onSynchronizeFinish(boolean result) {
				// Cleared whether or not the sync succeeded; only a successful sync reloads the
				// now-updated local data.
				isLoadingData = false;
				if(result){
					getDataAndShow();
				}
			}
		});
		util.synchronize("-1");
	}
	
	private void getDataAndShow(){
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				// The flag is set on the worker thread and cleared on the UI thread. addBookFolder
				// defers reloading while it is true.
				isLoadingData = true;
				// The database query runs on the pool thread, off the UI thread.
				MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
				listItemTemp = myEBookCategoryController.getData(null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Refilled in place so the adapter's list reference stays valid before
						// notifyDataSetChanged.
						listItem.clear();
						listItem.addAll(listItemTemp);
						adapter.notifyDataSetChanged();
						isLoadingData = false;
						// Runs the deferred reload only after this load has published its data and
						// cleared isLoadingData.
						if(needReload){
							needReload = false;
							getDataAndShow();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page through closePage, so it uses the same slide-out animation as the
		// other exits.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
	            closePage();
	            return true;
	        default:
	            return super.onKeyDown(keyCode, event);
		}
	}
	
	private void closePage(){
		finish();
		// Called after finish so the bottom slide-out replaces the default exit animation.
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}
	
	private void initView(){
		
		setImmersionStatusBarEnable(false);
		setUpdateStatusBarByNightMode(false);
		setTheme(R.style.Theme_Swipe_Back);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		setContentView(R.layout.layout_my_e_book_folder);
		
		// Dragging down from the top edge dismisses the page.
		setDragEdge(SwipeBackLayout.DragEdge.TOP);
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		btnRecord = (TextView) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),PurchaseHistoryActivity.class));
				// The page closes without setting a result when the purchase history opens.
				finish();
			}
		});
		
		vDivider1 = findViewById(R.id.v_divider1);
		listTree = (ListView) findViewById(R.id.list_tree);
		vDivider2 = findViewById(R.id.v_divider2);
		llDelete = (LinearLayout) findViewById(R.id.ll_delete);
		llDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		llContent = (LinearLayout) findViewById(R.id.ll_content);

		//我的电子书
		View view = getLayoutInflater().inflate(R.layout.layout_header_folder, null);
		header = view.findViewById(R.id.ll_content);
		llAllArt = (LinearLayout) view.findViewById(R.id.ll_all_art);
		// The header's original background is kept so day mode can restore it after night mode has
		// replaced it.
		llAllArtBackground = llAllArt.getBackground();
		ivHeaderIcon = (ImageView)view.findViewById(R.id.iv_header_icon);
		ivHeaderIcon.setImageResource(R.drawable.essay_mylib);
		tvHeaderTitle = (TextView) view.findViewById(R.id.tv_header_title);
		tvHeaderTitle.setText("全部电子书");
		tvHeaderNum = (TextView) view.findViewById(R.id.tv_header_num);
		ivHeaderDirect = (ImageView)view.findViewById(R.id.iv_header_direct);
		//设置点击事件
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The header returns category ID 0 with the total allCount, using the same extra
				// keys as a folder row.
				intent.putExtra("categoryID", 0);
				intent.putExtra("categoryName", "电子书");
				intent.putExtra("eBookNum", allCount);
				setResult(CODE_REQUEST, intent);
				closePage();
			}
		});
		// Keeps the header from being added twice to the list.
		if(listTree.getHeaderViewsCount() == 0) {
			listTree.addHeaderView(view);
		}

		// Applies the current mode once all views exist; the adapter is still null at this point,
		// so no redraw is triggered.
		setResourceByIsNightMode(IsNightMode);
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		
		super.setResourceByIsNightMode(IsNightMode);
		
		// "0" selects day colours; any other value takes the night branch.
		if(IsNightMode.equals("0")){			
			llContent.setBackgroundResource(R.drawable.shape_folder);
			listTree.setBackgroundResource(R.color.list_item_bg);
			vDivider1.setBackgroundColor(0xffd8d8d8);
			vDivider2.setBackgroundColor(0xffd8d8d8);
			llDelete.setBackgroundColor(Color.WHITE);
			tvTitle.setTextColor(0xff282828);
			tvDelete.setTextColor(0xff282828);
			header.setBackgroundColor(0xffefeff4);
			llAllArt.setBackgroundDrawable(llAllArtBackground);
			tvHeaderTitle.setTextColor(0xff282828);
			tvHeaderNum.setTextColor(0xff999999);
			ivHeaderDirect.setImageResource(R.drawable.direct_no_frame);
			ivHeaderIcon.setImageResource(R.drawable.new_article_mylib);
		}else{
			llContent.setBackgroundResource(R.drawable.shape_folder_new_1);	
			listTree.setBackgroundResource(R.color.bg_level_1_night);
			vDivider1.setBackgroundResource(R.color.line_night);
			vDivider2.setBackgroundResource(R.color.line_night);
			llDelete.setBackgroundResource(R.color.bg_level_3_night);			
			tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
			header.setBackgroundResource(R.color.bg_level_1_night);
			llAllArt.setBackgroundResource(R.drawable.selector_divider_bg_1);
			tvHeaderTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvHeaderNum.setTextColor(getResources().getColor(R.color.text_tip_night));
			ivHeaderDirect.setImageResource(R.drawable.direct_no_frame_1);
			ivHeaderIcon.setImageResource(R.drawable.new_article_mylib_1);
			tvDelete.setTextColor(getResources().getColor(R.color.text_tit_night));
		}
		
		// Null during the first call from initView; later calls redraw the rows for the new mode.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}



	@Override
	public void refreshByMessage(JSONObject j) {
		try {
			super.refreshByMessage(j);
			// Only type 902 messages that carry a "refresh" key cause a reload; exceptions, such
			// as a missing "type" key, are caught and printed.
			if(j.getInt("type") == 902){
				if(j.has("refresh")){
					addBookFolder(j);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addBookFolder(JSONObject j){
		try {
			// If a load is running, the request is deferred through needReload instead of starting
			// a second load.
			if(!isLoadingData){
				getDataAndShow();
			}else{
				needReload = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
