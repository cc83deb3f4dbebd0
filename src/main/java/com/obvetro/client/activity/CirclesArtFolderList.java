/*
 * Activity that lists the articles in one folder of a group, with pull-down refresh, load-more
 * paging and an edit mode for deleting articles or changing their visibility. Network work runs on
 * MyApplication's thread pool or an AsyncTask: it builds a request URL, parses the JSON reply and
 * posts a status code to one of several Handlers created on the main thread. handler owns list
 * paging; handlerDelete and handlerPermission apply the results of the edit actions;
 * handlerRefresh and handlerRefreshIsReadStatus take updates posted by other screens. The workers
 * and these handlers share listItem, the staging list listItemTempe, the selection arrayOperation
 * and the busy flags. initView must run before initData, because initData reads the views initView
 * binds and starts loading by sending message 1 to handler.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.GroupArtListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.MyGroupArtListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesArtFolderList extends ActivityBase {

	/**
	 * Set in onCreate and cleared in closePage, so other screens can reach the live instance
	 * through getCurrInstance and get null once the page has been closed.
	 */
	static CirclesArtFolderList currCirclesArtFolderList;//当前类对象，主要为了让其它地方能对当前类的属性和方法

	public static CirclesArtFolderList getCurrInstance() {
		return currCirclesArtFolderList;
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the instance is reachable while the base class is
        // still setting up.
        currCirclesArtFolderList=this;
        super.onCreate(savedInstanceState);
        // Order matters: initData reads views such as layout_rel_more and txt_no_1 that only
        // initView binds.
        initView();
        initData();
    }

	/**
	 * Reads the launch extras, builds the selection list and adapter, and starts the first load.
	 * The retry button calls it again, which replaces arrayOperation and the adapter.
	 */
	private void initData() {
		//文章已读未读Runnable
		runnabaleIsRead = new Runnable() {
			// Runs on the main thread from handlerRefreshIsReadStatus and applies updates left by
			// other screens to listItem, so that one notifyDataSetChanged covers them all.
			public void run() {
				try {
					// Drops each row whose id matches an article in arrayOperation. The inner loop
					// stops at the first match, so at most one row is removed per selected
					// article.
					if (arrayOperation.size()>0){
						for(int m=0;m<arrayOperation.size();m++){
							long temArtID = arrayOperation.get(m).getArtID();
							for(int n=0;n<listItem.size();n++){
								MyGroupArtListModel opModel = listItem.get(n);
								if (temArtID == opModel.getArtID()){
									listItem.remove(opModel);//移除选中项目
									break;
								}
							}
						}
					}
					
					// Marks rows read when their id, as a string, is in arrayIsread, and applies
					// any edited title queued in EditArticleTit under that id.
					for (int i = 0; i < listItem.size(); i++) {
						MyGroupArtListModel bItem = listItem.get(i);
						if (arrayIsread.contains(bItem.getArtID() + "")){
							bItem.setIsRead(1);
						}
						if (EditArticleTit.containsKey(bItem.getArtID()+"")){
							bItem.setTitle(EditArticleTit.get(bItem.getArtID()+""));
						}
					}
					// Cleared after use so that a title is applied only once; arrayIsread is
					// cleared by the handler that runs this.
					EditArticleTit.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		groupid=getIntent().getStringExtra("groupid");
		role=getIntent().getStringExtra("role");
		groupvisible = getIntent().getStringExtra("groupvisible");
		categoryid=getIntent().getStringExtra("CategoryID");
		categoryname=getIntent().getStringExtra("FolderName");
		artnum =getIntent().getStringExtra("artnum");
		fatherActivityName=getIntent().getStringExtra("ActivityName");
		createUserID = getIntent().getStringExtra("createUserID");
		// Only the folder creator sees the more (edit) button; other users never enter edit mode
		// from here.
		if(userID.equals(createUserID)){
			layout_rel_more.setVisibility(View.VISIBLE);
		}else{
			layout_rel_more.setVisibility(View.GONE);
		}
		// Built here rather than at declaration, so every click handler that uses it depends on
		// initData having run.
		arrayOperation=new ArrayList<MyGroupArtListModel>();
		// The adapter holds listItem itself, so any change to listItem only shows after
		// notifyDataSetChanged.
		listItemAdapter=new GroupArtListAdapter(CirclesArtFolderList.this,role,listItem);
		layout_rel_loading.setVisibility(View.VISIBLE);
		// Role "4" replaces the empty-state text with "no public materials yet"; handler case 3
		// also hides txt_no_2 for this role.
		if(role.equals("4")){
			txt_no_1.setText("暂无公开资料");
		}
		SetTitText();
		// Message 1 makes handler attach the footer and adapter and then call InitArtList, so the
		// first fetch always starts from the main thread.
		handler.sendEmptyMessage(1);		
	}

	private void initView() {
		setContentView(R.layout.circlesfolderartlist);
		initBaseUI();
		btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
		layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
		layout_rel_refresh.setVisibility(View.GONE);
		imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);
		txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
		// Retry reruns the whole initData; the footer check in handler case 1 keeps a second
		// footer from being added.
		btnTryRefresh.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v){
				initData();
			}
		});
		
		layout_rel_more = (RelativeLayout) findViewById(R.id.layout_rel_more);
		btn_more = (ImageView) findViewById(R.id.btn_more);
		layout_rel_more.setOnTouchListener(new android.view.View.OnTouchListener() {
			// Dims the more icon to 0.2 alpha while pressed and restores it on release, as touch
			// feedback.
			public boolean onTouch(View v, MotionEvent event) {int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					btn_more.setAlpha((float) 0.2);
					break;
				case  MotionEvent.ACTION_UP:
					btn_more.setAlpha(1.0f);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		//权限管理
		rlPermissionManager = (RelativeLayout) findViewById(R.id.rlPermissionManager);
		imgPermissionManager = (ImageView) findViewById(R.id.imgPermissionManager);
		txtPermissionManager = (TextView) findViewById(R.id.txtPermissionManager);
		rlPermissionManager.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the network-error prompt and stops; nothing is sent while offline.
				if (!NetworkManager.isConnection()){
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					return;
				}
				// With nothing selected the permission dialog is not shown.
				if (arrayOperation.size() == 0){
					return;
				}
				
				// The dialog offers two choices, public to everyone or visible only inside the
				// study circle; each stores the choice in artPermission before the request,
				// because handlerPermission later reads artPermission to update the rows.
				dialogChoosePermission = new PromptTitDialogThree(CirclesArtFolderList.this, new OnPromptThreeDialogClickListener() {
					
					@Override
					public void onCancelClick() {}
					
					//公开按钮
					@Override
					public void onBtnOneClick() {
						// 0 is stored and sent for "public to everyone".
						artPermission = 0;
						updateArtPermission("0");
					}
					
					//学习圈公开按钮
					@Override
					public void onBtnTwoClick() {
						// 1 is stored and sent for "visible inside the circle".
						artPermission = 1;
						updateArtPermission("1");
					}
				});
				// The title warns that circle-only articles cannot be shared and can only be
				// viewed under this topic.
				dialogChoosePermission.setTitle("设置为学习圈公开的文章将被禁止分享\n只能在该主题下查看");
				dialogChoosePermission.setBtnItemOneContentOne("公众公开");
				dialogChoosePermission.setBtnItemTwoContent("学习圈公开");
				dialogChoosePermission.show();
			}
		});
		
		
		layout_rel_more.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles edit mode. EditList clears every row's selected flag, and the selection
				// list is emptied right after.
				if(IsEditState){
					EditList(false);
				}else{
					EditList(true);
				}
				arrayOperation.clear();
			}

		});
		txt_tit=(TextView) findViewById(R.id.txt_tit);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        footerView=getLayoutInflater().inflate(R.layout.footer,null);
        footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);

        if (layout_rel_loading != null){
        	layout_rel_loading.setVisibility(View.VISIBLE);
        }
        if (txt_refresh != null){
        	txt_refresh.setVisibility(View.GONE);
        }
        layout_rel_no=(LinearLayout) findViewById(R.id.layout_rel_no);
        
		layout_rel_list=(RelativeLayout) findViewById(R.id.layout_rel_list);
		layout_rel_bottbar = (LinearLayout) findViewById(R.id.layout_rel_bottbar);
		relat_delete=(RelativeLayout) findViewById(R.id.relat_delete);
		btn_Delete=(ImageView) findViewById(R.id.btn_Delete);
		txt_Delete=(TextView) findViewById(R.id.txt_Delete);
		txt_no_1=(TextView) findViewById(R.id.txt_no_1);
		txt_no_2=(TextView) findViewById(R.id.txt_no_2);
		txt_no_3=(TextView) findViewById(R.id.txt_no_3);
		txt_no_3.setVisibility(View.GONE);
		txt_no_2.setVisibility(View.GONE);
		layout_rel_bottbar.setVisibility(View.GONE);
		layout_rel_no.setVisibility(View.GONE);
        // The footer stays hidden until a page is loaded; handler decides when to show it.
        footerView.setVisibility(View.GONE);
        vDivider = findViewById(R.id.vDivider);
		ShowBottomBottbar(false);
        
	        // Both empty-state links open BrowserActivity on a help page; they differ only in the
	        // cirHelpType extra.
	        txt_no_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intentBrower = new Intent();
					intentBrower.putExtra("cirHelpType", "7.6");
					intentBrower.putExtra("frompage", "circleIntroduction");
					intentBrower.setClass(CirclesArtFolderList.this,BrowserActivity.class);
					startActivity(intentBrower);
				}
			});
	        txt_no_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intentBrower = new Intent();
					intentBrower.putExtra("cirHelpType", "7.5");
					intentBrower.putExtra("frompage", "circleIntroduction");
					intentBrower.setClass(CirclesArtFolderList.this,BrowserActivity.class);
					startActivity(intentBrower);
				}
			});
		relat_delete.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v){
				// Delete does nothing with an empty selection or without a network.
				if(arrayOperation.size() == 0){
					return;
				}
				if (!NetworkManager.isConnection()){
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}
            	// Deletion runs only after the user confirms in a PromptDialog.
            	PromptDialog dialogBottomFour=new PromptDialog(getActivity(),new OnPromptDialogClickListener() {
					public void onConfirmClick() {
						try {
							// Network is checked again because the connection may drop while the
							// dialog is open.
							if (!NetworkManager.isConnection()){
								ShowTiShi("当前网络异常，请稍后重试", 3000);
								return;
							}
							// IsDeleteing blocks row toggling and the disabled button blocks a
							// second delete. Both are reset only in the finally block of
							// handlerDelete, so every path out of DeleteArt must post to that
							// handler.
							IsDeleteing = true;
							relat_delete.setEnabled(false);
							DeleteArt();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					public void onPop1Click() {}
					public void onCancelClick() {}
				});
				dialogBottomFour.setConfirmText("确认删除");
				dialogBottomFour.show();
			}
		});
		layout_rel_return=(RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v){
				closePage();
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					new GetDataTask().execute();
				}
			});
		// Paging is driven by scroll-state changes: when the last visible position is the last row
		// (the footer, once added), the next page is requested.
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(final AbsListView view,final int scrollState) {
				try {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						UpRefreshArtList();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The flag is cleared on failure so later scrolls can request again.
					isloadingData = false;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Taps on the footer row are ignored.
					if (view.getId() == R.id.footerviewid){//如果是底部点击不反应
						return;
					}else{
						TextView txtchkedflg = (TextView) view.findViewById(R.id.ItemImageSelectedflg);
						TextView txtArtID = (TextView) view.findViewById(R.id.ItemAid);
						TextView txtCategoryID = (TextView) view.findViewById(R.id.ItemCategoryID);
						String artid = txtArtID.getText().toString();
						String selected = txtchkedflg.getText().toString();
						// In edit mode a tap toggles selection; outside it, a tap opens the
						// article.
						if(IsEditState){
							// A toggle is ignored while a previous toggle or a delete is still in
							// progress.
							if (IsChecking||IsDeleteing){//判断当前是否正在处理选中
								return;
							}
							IsChecking = true;
							// The row's hidden flag text decides the direction: "0" adds the row's
							// model to the selection, any other value removes it.
							if(selected.equals("0")){
								// Adapter positions are one ahead of listItem here: position 1
								// maps to listItem index 0.
								arrayOperation.add(listItem.get(position-1));
							}else{
								arrayOperation.remove(listItem.get(position-1));
							}
							// The delete and permission buttons look active only while at least
							// one article is selected.
							if (arrayOperation.size() > 0){
								setDeleteArtChooseState(true);
								setPermissionChooseState(true);
							}else{
								setDeleteArtChooseState(false);
								setPermissionChooseState(false);
							}
							// Copies the selection into each row's selected flag and redraws the
							// list.
							ChangeListItem();
							IsChecking = false;
						}else{
							// The article page gets the group, this folder as task id, the role
							// and the article id, packed in a CircleArtIntentModel under the
							// "circle" extra.
							CircleArtIntentModel circleArtModel = new CircleArtIntentModel();
							circleArtModel.setFromPage("circlesartfolderlist");
							circleArtModel.setGroupID(groupid);
							circleArtModel.setTaskID(categoryid);
							circleArtModel.setRole(role);
							circleArtModel.setArtID(artid);
							Intent intentArt = new Intent(getActivity(), ArticleActivity.class);
							intentArt.putExtra("circle", circleArtModel);
							startActivity(intentArt);
							overridePendingTransition(R.anim.right2center, R.anim.notmove);
						}
					}
	
				}catch (Exception e) {
					e.printStackTrace();
					IsChecking = false;
				}
			}
			
		});
	    
		//根据是否夜间模式设置图片和文字背景色
		setResourceByIsNightMode(IsNightMode);
	    
	}
	
	
	// 初始化资料夹文章列表
	private void InitArtList() {
		// Loads the first page: with a connection GetArtList runs on the thread pool with
		// isDownData true; without one, handler gets -1000 and shows the retry layout if the list
		// is empty.
		if (NetworkManager.isConnection()){
			layout_rel_refresh.setVisibility(View.GONE);
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					isDownData = true;
					GetArtList();
				}
			});
		}else{
			handler.sendEmptyMessage(-1000);
		}
	}
	
	
	// 上拉刷新
		public void UpRefreshArtList() {
			// Only one fetch at a time. The flags are cleared in the finally block of handler, so
			// the next page can be requested only after the previous reply has been handled.
			if (isRefreshingData || isloadingData) {
				return;
			}
			isloadingData = true;
			isDownData = false;
			// The footer shows the loading row while the next page is fetched.
			footerView.setVisibility(View.VISIBLE);
			if (NetworkManager.isConnection()){
				MyApplication.executeInThreadPool(new Runnable() {
					public void run() {
						isDownData = false;
						GetArtList();
					}
				});
			}else{
				// Offline, -1000 goes to handler, whose finally block clears isloadingData again.
				handler.sendEmptyMessage(-1000);
			}
		}
	
		//检查当前资料夹是否关闭
		private boolean isClose = true;
		private void CheckCanEdit(){
			if(categoryid.equals("0")){//根目录
				isClose = false;
				return;
			}
			
			MyApplication.executeInThreadPool(new Runnable() {
				
				@Override
				public void run() {
					if(NetworkManager.isConnection()){
						try {
							
							String re = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=isclose&groupid="+ groupid +"&taskid=" + categoryid, true);
							MLog.i("是否已关闭",re);
							if (re == null || re.equals(("-2000"))){
								return;
							}
							JSONObject result = new JSONObject(re);
							if (!result.isNull("status") && !result.isNull("isclose") && result.getInt("status") == 1){
								if(result.getInt("isclose") != 1){
									isClose = false;
								}
							}
						}catch(JSONException e1){
							e1.printStackTrace();
						}
					}
				}
			});
		}
		
	
	/**
	 * Runs off the main thread. It fills listItemTempe from the reply and reports through handler:
	 * 2 when the page has articles, 3 when it is empty, the server status when that is not 1, and
	 * -2000 on any exception. A null reply ends in the catch as well.
	 */
	private void GetArtList() {
		String uri = "";
		try {
			// isDownData picks the request: a first page starts from artid -1 with ot=0, and a
			// next page continues after minArtid with ot=1.
			if (isDownData) {
				 uri = "/Ajax/groupart.ashx?"+CommClass.urlparam 
						+ "&op=getlist&groupid="+ groupid +"&categoryid="+categoryid
						+ "&dn=" + dnPage + "&artid=-1&ot=0";
			} else {
				 uri = "/Ajax/groupart.ashx?"+ CommClass.urlparam
						+ "&op=getlist&groupid="+ groupid +"&categoryid="+categoryid
						+ "&dn=" + dnPage + "&artid=" + minArtid
						+ "&ot=1";
			}
			// The string "-2000" from RequestServerUtil is handled as a request failure and
			// forwarded as that code.
			String rnt = RequestServerUtil.GetDataString(uri, true);
			if (!rnt.equals("-2000")) {
				JSONObject result = new JSONObject(rnt);
				int status = result.getInt("status");
				if (status == 1) {
					JSONArray artlist = result.getJSONArray("artlist");
					if (artlist.length() > 0) {
						// listItemTempe is cleared only when the page has articles, so on an empty
						// page handler case 3 never reads stale staging data.
						listItemTempe.clear();
						for (int i = 0; i < artlist.length(); i++) {
							JSONObject artdata = artlist.getJSONObject(i);
							
							MyGroupArtListModel item = new MyGroupArtListModel();
							item.setArtID(artdata.getLong("artid"));
							item.setTitle(artdata.getString("title"));
							item.setSaverUserID(artdata.getInt("uid"));
							item.setSaverNickname(Uri.decode(artdata.getString("nickname")));
							item.setSaveDate(artdata.getLong("savedate"));
							item.setPermission(artdata.getInt("artpermission"));
							item.setIsRecommend(artdata.getInt("isRecommend"));
							item.setArtAttr(artdata.getInt("artattr"));
							item.setReadNum(artdata.getInt("readnum"));
							item.setCategoryID(artdata.getLong("CategoryID"));
							item.setGroupID(Long.parseLong(groupid));
							item.setUserID(Integer.parseInt(userID));
							item.setArtType(artdata.getInt("arttype"));
							// Without a share-from type, isRecommend 3 gives type 0 and any other
							// value gives type 1; the id is -1 and the name empty in both cases.
							if (TextUtils.isEmpty(artdata.getString("sharefromtype"))){
								//没有来源类型时按是否推荐设置来源
				                 if (item.getIsRecommend() == 3){//用户分享默认为其它
				                	 item.setShareFromType(0);
				                	 item.setShareFromID(-1);
				                	 item.setShareFromName("");
				                 }else{
				                	 item.setShareFromType(1);
				                	 item.setShareFromID(-1);
				                	 item.setShareFromName("");
				                 }
							}else{
								String sharefromtype = artdata.getString("sharefromtype");
								if (!TextUtils.isEmpty(sharefromtype)){
									item.setShareFromType(Integer.parseInt(sharefromtype));
								}
								String sharefromid = artdata.getString("sharefromid");
								// An empty sharefromid becomes -1, the same default used above.
								if (!TextUtils.isEmpty(sharefromid)){
									item.setShareFromID(Integer.parseInt(sharefromid));
								}else{
									item.setShareFromID(-1);
								}
								item.setShareFromName(Uri.decode(artdata.getString("sharefromname")));
							}
							listItemTempe.add(item);
							// Records the id in the lookup lists, passing the index within this
							// page so that on refresh the ids keep page order at the front.
							AddArrayItemID(i,artdata.getString("artid"));
							// The last article of the page becomes the cursor for the next
							// load-more request.
							if (i == artlist.length() - 1) {
								minArtid = artdata.getString("artid");
							}
						}
						// handler case 2 either replaces or appends listItem, depending on
						// isDownData.
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					// Status codes other than 1 go to handler unchanged, where -1 shows the
					// network prompt and unknown codes only hide the loading views.
					handler.sendEmptyMessage(status);
				}
			} else {
				handler.sendEmptyMessage(Integer.parseInt(rnt));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}

	/**
	 * Adds an article id to listArrayItemID and listHashMapIDS, skipping ids already present.
	 */
	public void AddArrayItemID(int count,String Artid){
		try{
			// On refresh the id is inserted at the given page index: page ids A, B in front of an
			// existing [X] give [A, B, X]. On load-more it is appended at the end.
			if (isDownData){
				if (listArrayItemID != null && !listArrayItemID.contains(Artid)){
					listArrayItemID.add(count,Artid);
				}
				//添加ID到缓存
				if (listHashMapIDS != null && !listHashMapIDS.containsKey(Artid)){
					listHashMapIDS.put(Artid, Artid);
				}
			}else{
				if (listArrayItemID != null && !listArrayItemID.contains(Artid)){
					listArrayItemID.add(Artid);
				}
				//添加ID到缓存
				if (listHashMapIDS != null && !listHashMapIDS.containsKey(Artid)){
					listHashMapIDS.put(Artid, Artid);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the selected articles for deletion and reports the status to handlerDelete, including
	 * -1000 when offline and -2000 on failure, so the finally block there always re-enables
	 * deletion.
	 */
	public void DeleteArt(){
		if (NetworkManager.isConnection()){
			MyApplication.executeInThreadPool(new Runnable() {
				public void run(){
					try{
						String aidlist = "";
						String aidyurlycidlist = "";
						// The request sends each selected article as "artid:categoryid," with the
						// trailing comma kept; for articles 101 and 102 in category 5 this gives
						// "101:5,102:5,".
						for(int i=0; i<arrayOperation.size(); i++){
							MyGroupArtListModel temmodel = arrayOperation.get(i);
							aidlist += temmodel.getArtID() + ",";
							aidyurlycidlist += temmodel.getArtID() + ":" + temmodel.getCategoryID() + ",";
						}
						if(aidlist.contains(",")){
							aidlist = aidlist.substring(0, aidlist.length()-1);
						}
						String jsonStr = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?"+CommClass.urlparam+"&op=del&groupid="+groupid+"&aidlist="+aidyurlycidlist,true);
						if (!jsonStr.equals("-2000")){
							JSONObject result = new JSONObject(jsonStr);
							int status = result.getInt("status");
							Message msg=new Message();
							msg.what= status;
							// For status -2 the server's successArtID list, without its trailing
							// comma, goes in msg.obj so handlerDelete can remove just those rows;
							// other statuses send no payload.
							if (status != 1){
								if (status == -2){
									String successartid = "";
									if (!result.isNull("successArtID")){
										successartid = result.getString("successArtID");
									}
									if(successartid.endsWith(",")) successartid = successartid.substring(0, successartid.length()-1);
									if(!successartid.equals("")){
										
									}
									msg.obj=successartid;
								}
							}
							handlerDelete.sendMessage(msg);
						}else{
							handlerDelete.sendEmptyMessage(Integer.parseInt(jsonStr));
						}
					}catch(Exception e){
						e.printStackTrace();
						handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		}else{
			handlerDelete.sendEmptyMessage(-1000);
		}
	}
	
	/**
	 * Switches edit mode on or off, clears every row's selected flag and lets the adapter redraw
	 * rows for the new mode.
	 */
	private void EditList(boolean isEdit){
		try{
			IsEditState = isEdit;
			if(listItem.size()> 0){
				for (int i = 0; i < listItem.size(); i++) {
					MyGroupArtListModel optional = listItem.get(i);
					optional.setSelected(false);
				}
			}
			listItemAdapter.setEdit(isEdit);
			listItemAdapter.notifyDataSetChanged();
			// Entering edit mode re-enables the delete button and shows the bottom bar; leaving it
			// hides the bar.
			if(isEdit){
				relat_delete.setEnabled(true);
				ShowBottomBottbar(true);
			}else{
				ShowBottomBottbar(false);			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Sets each row's selected flag from whether arrayOperation contains its model, then redraws
	 * once.
	 */
	private void ChangeListItem() {
		try{
			if (listItem.size() > 0) {
				for (int i = 0; i < listItem.size(); i++) {
					MyGroupArtListModel optional = listItem.get(i);
					if(arrayOperation.contains(optional)){
						optional.setSelected(true);
					}else{
						optional.setSelected(false);
					}
				}
				listItemAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void ShowBottomBottbar(boolean isShow){
		try{
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		llp.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
		if(isShow){
			llp.setMargins(0, 0, 0,DensityUtil.dip2px(this,getResources().getInteger(R.integer.bottom_bar_height_int)));
			layout_rel_bottbar.setVisibility(View.VISIBLE);
		}else{
			llp.setMargins(0, 0, 0,0);
			layout_rel_bottbar.setVisibility(View.GONE);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	
	
	/**
	 * 设置资源根据是否夜间模式
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		// "0" is day mode and any other value is night mode; both branches set the same list,
		// title, bottom bar, retry and divider views.
		if (IsNightMode.equals("0")) {
			mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
			txt_tit.setTextColor(getResources().getColor(R.color.color_title));

			layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg);
			relat_delete.setBackgroundResource(R.drawable.selector_menu_gb);
			rlPermissionManager.setBackgroundResource(R.drawable.selector_menu_gb);
			txt_Delete.setTextColor(Color.parseColor("#4d4d4d"));
			btn_Delete.setAlpha(1.0f);

			txtTryRefresh.setTextColor(0xFFAAA7A7);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
			
			vDivider.setBackgroundColor(0xFFD8D8D8);
			txt_no_1.setTextColor(0xFF999999);
		}else{
			mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));

			layout_rel_bottbar.setBackgroundColor(0xFF1E1E21);
			relat_delete.setBackgroundColor(0xFF1E1E21);
			rlPermissionManager.setBackgroundColor(0xFF1E1E21);
			txt_Delete.setTextColor(Color.parseColor("#666666"));
			btn_Delete.setAlpha(0.4f);
			
			txtTryRefresh.setTextColor(0xFF666666);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
			
			vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
			txt_no_1.setTextColor(getResources().getColor(R.color.text_tit_night));
		}
		// Redrawing the list lets the adapter repaint row backgrounds right away; the check covers
		// calls made before initData creates the adapter.
		if (listItemAdapter != null){
			listItemAdapter.notifyDataSetChanged();//刷新列表使行背景及时更改
		}
		// An open permission dialog is re-themed as well.
		if (dialogChoosePermission != null && dialogChoosePermission.isShowing()) {
			dialogChoosePermission.setDialogIsNightMode();
		}
	}
	
	
	/**
	 * Builds the title as the folder name cut to 7 by StringUtil.cutStr1, followed by the count in
	 * full-width brackets, e.g. "name（12）" when artnum is "12".
	 */
	private void SetTitText(){
		try{
			String showcategoryname = StringUtil.cutStr1(categoryname,7);
			if (!TextUtils.isEmpty(artnum)){
				txt_tit.setText(showcategoryname + "（" +artnum+"）");
				// With no articles the more button is hidden, so edit mode cannot be entered. A
				// non-numeric artnum throws here after the title is already set and is caught
				// below.
				if (Integer.parseInt(artnum) == 0){
					layout_rel_more.setVisibility(View.GONE);
				}
			}else{
				txt_tit.setText(showcategoryname);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Back from edit mode only leaves edit mode; otherwise the page finishes and the static
	 * instance is cleared.
	 */
	public void closePage(){
		try{
			if(IsEditState){
				IsEditState = false;
				EditList(false);
			}else{
				finish();
				currCirclesArtFolderList = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The back key is routed to closePage, so it can leave edit mode without closing the page.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 监控/拦截返回键
		{
			closePage();
		}
		return false;
	}
	
	

	
	/**
	 * 设置选中状态
	 * @param isChecked
	 */
	public void setDeleteArtChooseState(boolean isChecked) {
		try {
			// A null IsNightMode falls into the night-mode branch.
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChecked) {
					btn_Delete.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
					txt_Delete.setTextColor(Color.parseColor("#333333"));
				} else {
					btn_Delete.setImageResource(R.drawable.ic_mylib_manager_delete);
					txt_Delete.setTextColor(Color.parseColor("#999999"));
				}
			} else {
				if (isChecked) {
					btn_Delete.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
					txt_Delete.setTextColor(Color.parseColor("#666666"));
				} else {
					btn_Delete.setImageResource(R.drawable.ic_mylib_manager_delete_1);
					txt_Delete.setTextColor(Color.parseColor("#333333"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置选中状态
	 * @param isChecked
	 */
	public void setPermissionChooseState(boolean isChecked) {
		try {
			// Same scheme as the delete button: the checked icon and darker text mark an active
			// button, and a null mode is treated as night.
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChecked) {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked);
					txtPermissionManager.setTextColor(Color.parseColor("#333333"));
				} else {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
					txtPermissionManager.setTextColor(Color.parseColor("#999999"));
				}
			} else {
				if (isChecked) {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked_1);
					txtPermissionManager.setTextColor(Color.parseColor("#666666"));
				} else {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
					txtPermissionManager.setTextColor(Color.parseColor("#333333"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void updateArtPermission(final String artpermission){
		// Sends the chosen permission for all selected articles in the same "artid:categoryid,"
		// form as deletion. The success id list and the error list are stored in fields before the
		// status is posted, so handlerPermission can read them.
		if (NetworkManager.isConnection()){
			MyApplication.executeInThreadPool(new Runnable() {
				public void run(){
					try{
						String aidlist = "";
						for(int i=0; i<arrayOperation.size(); i++){
							MyGroupArtListModel temmodel = arrayOperation.get(i);
							aidlist += temmodel.getArtID() + ":" + temmodel.getCategoryID() + ",";
						}
						String jsonStr = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?op=editpermission&artpermission="+artpermission+"&groupid="+groupid+"&artidlist="+aidlist,true);
						// An empty or "-2000" reply is reported as -2000.
						if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("-2000")){
							JSONObject result = new JSONObject(jsonStr);
							int status = result.getInt("status");
							if (!result.isNull("successartid")){
								successartid = result.getString("successartid");
							}
							if (!result.isNull("error")){
								JSONObject errorObject = result.getJSONObject("error");
								array = errorObject.getJSONArray("list");
							}
							handlerPermission.sendEmptyMessage(status);
						}else{
							handlerPermission.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					}catch(Exception e){
						e.printStackTrace();
						handlerPermission.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		}else{
			handlerPermission.sendEmptyMessage(-1000);
		}
	}
	
	private PromptTitDialogThree dialogChoosePermission = null;
	/**
	 * Launch values read from the intent extras in initData; groupid and userID must be numeric,
	 * since GetArtList parses them for each item.
	 */
	String groupid = "";
	String categoryid = "";
	String categoryname = "";
	public String role="";
	String groupvisible = "0";
	String artnum = "0";
	/**
	 * Id of the last article loaded, sent as the load-more cursor; "-1" until a page arrives.
	 */
	String minArtid = "-1";
	String opTypeFolderLibrary = "";
	private String createUserID;
	private String fatherActivityName;
	private Runnable runnabaleIsRead;
	/**
	 * 操作的资料索引列表，即需要操作的资料对象列表
	 */
	private ArrayList<MyGroupArtListModel> arrayOperation = null;
	/**
	 * Set while a row toggle is being processed so that overlapping taps are ignored.
	 */
	public boolean IsChecking = false;
	/**
	 * 是否正在删除资料
	 */
	private boolean IsDeleteing = false;
	/**
	 * Rows shown by the adapter; changed only on the main thread, in handlers and click listeners.
	 */
	public List<MyGroupArtListModel> listItem = new ArrayList<MyGroupArtListModel>();
	/**
	 * Staging list written by GetArtList on a worker thread and copied into listItem by handler.
	 */
	public List<MyGroupArtListModel> listItemTempe = new ArrayList<MyGroupArtListModel>();
	/**
	 * Edited titles keyed by article id as a string, filled by other screens and consumed by
	 * runnabaleIsRead or handlerRefresh case 2.
	 */
	public HashMap<String, String> EditArticleTit=new HashMap<String, String>();
	/**
	 * Article ids in load order, with listHashMapIDS as a lookup copy of the same ids.
	 */
	public ArrayList<String> listArrayItemID = new ArrayList<String>();
	public HashMap<String,String> listHashMapIDS = new HashMap<String,String>();//存放listItem中所有ARTid
	/**
	 * 权限修改成功的文章ID
	 */
	private String successartid = "";
	/**
	 * 权限修改失败的文章列表
	 */
	private JSONArray array = null;
	/**
	 * Permission value chosen in the dialog, written to rows when the change succeeds.
	 */
	private int artPermission = 0;
	private ListView listView;
	private PullToRefreshListView mPullRefreshListView;
	private GroupArtListAdapter listItemAdapter;
	private View footerView;
	private TextView footertxtloading;
	
	private Button btnTryRefresh;
	private RelativeLayout layout_rel_refresh;
	private ImageView imgTryRefresh;
	private TextView txtTryRefresh;
	
	ImageView btn_more;
	RelativeLayout layout_rel_more;
	private RelativeLayout layout_rel_return;
	LinearLayout layout_rel_no;
	private RelativeLayout layout_classlist;
	RelativeLayout layout_rel_list;
	LinearLayout layout_rel_bottbar;
	RelativeLayout relat_delete;
	/**
	 * 文章删除按钮
	 */
	ImageView btn_Delete;
	ImageView img_no;
	TextView txt_Delete;
	TextView txt_no_1;
	TextView txt_no_2;
	private TextView txt_no_3;
	/**
	 * 设置文章权限管理控件
	 */
	private RelativeLayout rlPermissionManager;
	private ImageView imgPermissionManager;
	private TextView txtPermissionManager;
	
	private TextView txt_tit;
	/**
	 * 底部分割线
	 */
	private View vDivider;
	/**
	 * 是否为编辑模式
	 */
	private boolean IsEditState;
	/**
	 * True for a first-page load or a refresh, false for load-more. GetArtList and handler case 2
	 * both read it.
	 */
	private boolean isDownData;
	private boolean isRefreshingData;
	/**
	 * Busy flag for list fetches; set before a fetch and cleared in the finally block of handler.
	 */
	private boolean isloadingData;
	
	/**
	 * Shows the result of updateArtPermission. Error codes map to fixed prompts, and 1, 2 and -4
	 * also update rows or the selection.
	 */
	private Handler handlerPermission = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -11:
					ShowTiShi("无修改文章权限", 3000);
					break;
				case -10:
					ShowTiShi("该文章被审核人员私有，无法修改权限", 3000);
					break;
				case -9:
					ShowTiShi("修改失败", 3000);
					break;
				case -8:
					ShowTiShi("服务器繁忙，请稍后重试", 3000);
					break;
				case -7:
					ShowTiShi("修改失败，首藏文章不是公众公开", 3000);
					break;
				// For -4, a failure with more than one row selected shows a general failure
				// message. With a single row, the type of the first entry in the server's error
				// list picks the message, and the list is then cleared.
				case -4:
					//进行权限判断,如果多权限同时修改提示权限修改失败,否则根据后台反馈进行处理
					int count = 0;
					for (int i = 0; i < listItem.size(); i++) {
						MyGroupArtListModel m = listItem.get(i);
						if (m.isSelected()) {
							count++;
						}
					}
					//多权限修改
					if (count > 1){
						ShowTiShi("修改失败",3000);
					//单一权限修改但是失败
					}else{
						if(array != null && array.length()>0){
							JSONObject jsObject = array.getJSONObject(0);
							switch (jsObject.getInt("type")) {
								case -11:
									ShowTiShi("无修改文章权限", 3000);
									break;
								case -10:
									ShowTiShi("该文章被审核人员私有，无法修改权限", 3000);
									break;
								case -9:
									ShowTiShi("修改失败", 3000);
									break;
								case -7:
									ShowTiShi("修改失败，首藏文章不是公众公开", 3000);
									break;
								case -8:
									ShowTiShi("服务器繁忙，请稍后重试", 3000);
									break;
							}
							array = null;
						}
					}
					break;
					
				// Partial success: shows how many articles failed when an error list came back,
				// otherwise a generic partial-success message, then applies the new permission
				// only to the ids in successartid.
				case 2:
					//部分成功，部分失败的回调处理
					if(array != null){
						ShowTiShi(array.length()+"篇文章修改失败", 3000);
						array = null;
					}else{
						ShowTiShi("部分修改成功", 3000);
					}
					if (!TextUtils.isEmpty(successartid)) {
						// String.split drops trailing empty strings, so a reply such as "3,7,"
						// yields just 3 and 7.
						String[] idsaIds = successartid.split(",");
						Iterator<MyGroupArtListModel> its = arrayOperation.iterator();
						for (int k = 0; k < listItem.size(); k++) {
							for (int j = 0; j < idsaIds.length; j++) {
								if (listItem.get(k).getArtID() == Long.parseLong(idsaIds[j])) {
									listItem.get(k).setPermission(artPermission);
									listItem.get(k).setSelected(false);
								}
								// Rows that succeeded are removed from arrayOperation through an
								// iterator, so removing while iterating is allowed. Failed rows
								// stay selected and can be retried.
								its = arrayOperation.iterator();
								while (its.hasNext()){
									MyGroupArtListModel tempeModel = its.next();
									if (tempeModel.getArtID() == Long.parseLong(idsaIds[j])) {
										its.remove();
									}
								}
							}
						}
						listItemAdapter.notifyDataSetChanged();
						if (successartid.endsWith(",")) {
							successartid = successartid.substring(0, successartid.length() - 1);
						}
					}
					break;
				// Full success: every selected row gets artPermission, and all rows, the buttons
				// and the selection are reset.
				case 1://成功
					ShowTiShi("修改成功", 3000);
					for (int i = 0; i < listItem.size(); i++) {
						MyGroupArtListModel m = listItem.get(i);
						if (m.isSelected()) {
							m.setPermission(artPermission);
						}
						m.setSelected(false);
					}
					setPermissionChooseState(false);
					setDeleteArtChooseState(false);
					String allartid = new String();
					for (int i = 0; i < arrayOperation.size(); i++) {
						allartid += arrayOperation.get(i).getArtID() + ",";
					}
					if (allartid.contains(",")) {
						allartid = allartid.substring(0, allartid.length() - 1);
					}
					arrayOperation.clear();
					listItemAdapter.notifyDataSetChanged();
					break;
				default:
						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 刷新文章已读状态
	 */
	public Handler handlerRefreshIsReadStatus = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 applies the read flags and titles queued by other screens, then clears
			// arrayIsread so they are not applied again.
			if (msg.what == 1) {
				try {
					if (runnabaleIsRead != null) {
						// run is called directly, so the work happens on the main thread that owns
						// listItem.
						runnabaleIsRead.run();
					}
					listItemAdapter.notifyDataSetChanged();
					arrayIsread.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 删除资料
	 */
	Handler handlerDelete=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CirclesArtList c = null;
			try {
				// When the parent folder tree is found, the CirclesArtList instance, if any, is
				// also told about the removed rows.
				CirclesArtFolderTree folderTree = CirclesArtFolderTree.getCirFolderTree(fatherActivityName);
				if (folderTree != null){
					c = CirclesArtList.getCurrInstance();
				}
				// The loading view is hidden first, for success and for failure alike.
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				// Full success: rows matching the selection are removed and, when c exists, passed
				// to its arrayOperation so it can drop them too.
				case 1:
					for (int j = 0; j < arrayOperation.size(); j++) {
						if (arrayOperation.get(j) != null) {
							for (int i = 0; i < listItem.size(); i++) {
								if (listItem.get(i).getArtID()== arrayOperation.get(j).getArtID()) {
									listItem.remove(i);
									if (c != null){
										c.arrayOperation.add(arrayOperation.get(j));
									}
								}
							}
						}
					}
					setPermissionChooseState(false);
					setDeleteArtChooseState(false);
					listItemAdapter.notifyDataSetChanged();
					ShowTiShi("删除成功", 3000);
					// The count falls by the selection size, e.g. artnum "12" with 3 selected
					// becomes "9". The folder tree then receives message 1 with this category id
					// and 9 in arg1.
					int minusArtNum = 0-arrayOperation.size();
					artnum = Integer.toString(Integer.parseInt(artnum) + minusArtNum);
					SetTitText();
					if(folderTree != null){
						Message msgArtNum = new Message();
						msgArtNum.what = 1;
						msgArtNum.obj = categoryid;
						msgArtNum.arg1 = Integer.parseInt(artnum);
						folderTree.handlerRefresh.sendMessage(msgArtNum);
					}
					arrayOperation.clear();
					// When the folder becomes empty, edit mode ends and the empty-state layout
					// appears.
					if (listItem.size() == 0) {
						IsEditState = false;
						EditList(false);
						layout_rel_no.setVisibility(View.VISIBLE);
					}
					// c receives message 1 after its arrayOperation has been filled, so it removes
					// the same articles.
					if (c != null) {
						c.handlerDelete.sendEmptyMessage(1);
					}
					arrayOperation.clear();
					break;
				// Expects msg.obj to hold one article id; rows with that id are removed, and the
				// count and title drop by the number removed.
				case 2:
					long delArtID = Long.parseLong(msg.obj.toString());
					int delCount = 0;
					for (int i = 0; i < listItem.size(); i++) {
						MyGroupArtListModel delModel = listItem.get(i);
						if (delModel.getArtID() == delArtID) {
							listItem.remove(i);
							if (c != null){
								c.arrayOperation.add(delModel);
							}
							delCount++;
						}
					}
					listItemAdapter.notifyDataSetChanged();
					int minusDelNum = 0 - delCount;
					artnum = Integer.toString(Integer.parseInt(artnum) + minusDelNum);
					SetTitText();
					if(folderTree != null){
						Message msgDelArtNum = new Message();
						msgDelArtNum.what = 1;
						msgDelArtNum.obj = categoryid;
						msgDelArtNum.arg1 = Integer.parseInt(artnum);
						folderTree.handlerRefresh.sendMessage(msgDelArtNum);
					}
					if (listItem.size() == 0) {
						layout_rel_no.setVisibility(View.VISIBLE);
					}
					if (c != null) {
						c.handlerDelete.sendEmptyMessage(1);
					}
					arrayOperation.clear();
					break;
				// Partial failure: msg.obj is the server's successArtID list. Rows with those ids
				// are removed and counted, so with "5,9" artnum "12" becomes "10".
				case -2:
					String[] aaid = (msg.obj.toString()).split(",");
					int failCount=0;
					if (aaid != null && aaid.length > 0) {
						for (int j = 0; j < aaid.length; j++) {
							if (aaid[j] != null && !aaid[j].equals("")) {
								for (int i = 0; i < listItem.size(); i++) {
									if (listItem.get(i).getArtID() == Long.parseLong(aaid[j])) {
										MyGroupArtListModel partDelModel = listItem.remove(i);
										if (c != null){
											c.arrayOperation.add(partDelModel);
										}							
										failCount++;
									}
								}
							}
						}
					}
					listItemAdapter.notifyDataSetChanged();
					ShowTiShi("部分删除失败", 3000);
					int failnum = 0 - failCount;
					artnum = Integer.toString(Integer.parseInt(artnum) + failnum);
					SetTitText();
					if (c != null) {
						c.handlerDelete.sendEmptyMessage(1);
					}
					arrayOperation.clear();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Always runs, so the delete button and row toggling come back even when a message
				// is unknown or an exception occurs.
				IsDeleteing = false; //执行完删除方法后，置IsDeleteing为false
				relat_delete.setEnabled(true);
				
			}
		}
	};
	
	/**
	 * 下拉刷新
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Pull-down refresh: reloads the first page synchronously on the AsyncTask thread unless a
		 * fetch is already running; the reply still goes through handler.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				if (!isRefreshingData && !isloadingData) {
					isloadingData = true;
					isDownData = true;
					GetArtList();
					// The wait keeps the pull indicator visible for at least 500 ms after the
					// fetch returns.
					Thread.sleep(500);// 模拟延时更新
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// Always ends the pull animation, even when the fetch was skipped.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	
	private String ActivityName = "";
	
	// 初始化资料夹文章列表
		public Handler handlerRefresh=new Handler(){
			// Takes updates from other screens. Message 1 carries a category id in obj, and
			// message 2 applies an edited title.
			public void handleMessage(Message msg) {
				try {
					layout_rel_loading.setVisibility(View.GONE);
					switch (msg.what) {
					case 1:
						// Only this folder's count is raised by one and reloaded; other category
						// ids are only passed on.
						String tempeCategoryID = msg.obj.toString();
						if (categoryid.equals(tempeCategoryID)) {
							artnum = Integer.toString(Integer.parseInt(artnum) + 1);
							SetTitText();
							InitArtList();
						}
						
						// When the parent folder tree is found, the CirclesArtList instance is
						// asked to refresh as well.
						CirclesArtFolderTree folderTree = CirclesArtFolderTree.getCirFolderTree(fatherActivityName);
						if (folderTree != null) {
							CirclesArtList c = CirclesArtList.getCurrInstance();
							if (c != null) {
								c.handlerRefresh.sendEmptyMessage(1);
							}
						}
						break;
                    /** 修改标题 **/
					case 2 :
						for (int j = 0; j < listItem.size(); j++) {
							MyGroupArtListModel bItem = listItem.get(j);
							if (EditArticleTit.containsKey(bItem.getArtID()+"")){
								String temtit = EditArticleTit.get(bItem.getArtID()+"");
								bItem.setTitle(temtit);
								CirclesArtFolderTree folderTreeTit = CirclesArtFolderTree.getCirFolderTree(fatherActivityName);
								if (folderTreeTit != null){
									CirclesArtList c = CirclesArtList.getCurrInstance();
									if (c != null)
									{
										c.EditArticleTit.put(bItem.getArtID()+"", temtit);
										c.handlerRefresh.sendEmptyMessage(1);
									}
								}
								// The break leaves the row loop, so each message applies at most
								// one edited title, to the first row that has one.
								break;
							}
						}
						listItemAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isloadingData = false;
				}
			};
		};

	/**
	 * Applies the results of list fetches on the main thread. The finally block clears both busy
	 * flags for every message, which is what lets the next fetch start.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_refresh.setVisibility(View.GONE);
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
				// Codes -2000, -1000 and -1 show the network prompt; the retry layout appears only
				// if there is nothing to show.
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					}
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					}
					break;
				case -1:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					}
					break;
				// First-time setup from initData: the footer is added only if absent and before
				// setAdapter, as older Android versions require, and then the first page is
				// requested.
				case 1:
					for (int i = 0; i < listItemTempe.size(); i++) {
						listItem.add(listItemTempe.get(i));
					}
					if(listView.getFooterViewsCount() == 0){
						listView.addFooterView(footerView);
					}
					listView.setAdapter(listItemAdapter);
					if (listItem.size() == 0) {
						layout_rel_loading.setVisibility(View.VISIBLE);
					}
					InitArtList();
					break;
				case 2:
					// A refresh with a non-empty page replaces listItem, while an empty refresh
					// page keeps the old rows. Load-more appends the page.
					if (isDownData) {
						if (listItemTempe.size() > 0) {
							if (listItem.size() != 0) {
								listItem.clear();
								if(listItemAdapter != null){
									listItemAdapter.notifyDataSetChanged();
								}
							}
							for (int i = 0; i < listItemTempe.size(); i++) {
								listItem.add(listItemTempe.get(i));
							}
							listItemAdapter.notifyDataSetChanged();
						}
						footerView.setVisibility(View.VISIBLE);
					} else {
						for (int i = 0; i < listItemTempe.size(); i++) {
							listItem.add(listItemTempe.get(i));
						}
						listItemAdapter.notifyDataSetChanged();
					}
					// Fewer than 20 rows means no further page is assumed, so the footer and
					// load-more trigger are hidden.
					if (listItem.size() < 20) {
						footerView.setVisibility(View.GONE);
					}
					layout_rel_no.setVisibility(View.GONE);
					break;
				// Empty page: the empty-state layout shows only if no rows are loaded at all, and
				// the footer is hidden.
				case 3:
					if (listItem.size() == 0) {
						if(role.equals("4")){
							txt_no_2.setVisibility(View.GONE);
						}
						layout_rel_no.setVisibility(View.VISIBLE);
					} else {
						layout_rel_no.setVisibility(View.GONE);
					}
					footerView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isloadingData = false;
				isRefreshingData = false;
			}

		}
	};
	
	/**
	 * Ids of articles read elsewhere, filled by other screens and applied through
	 * handlerRefreshIsReadStatus.
	 */
	public ArrayList<String> arrayIsread = new ArrayList<String>();
}
