/*
 * Shows a group's circle folders as a flat list fetched from the server on a pool thread, and
 * reports the results of article actions through handlers. onCreate registers the instance in two
 * static holders, builds the views with initView, then initData reads the intent extras, sets
 * defaults, updates the title bar and starts GetFolderList. The worker fills treeNodesTemp and
 * posts a code to handlerShowFolder, which copies the nodes into treeNodes on the main thread and
 * binds or refreshes the adapter. handlerRefresh updates one folder's article count, and
 * setResourceByIsNightMode restyles every view for day or night.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.CirArtFolderTreeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CircleFolderListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesArtFolderTree extends ActivityBase{
	/**
	 * Latest created instance, set in onCreate and cleared by closePage, so getCurrInstance
	 * returns null once the page is closed.
	 */
	static CirclesArtFolderTree currCirFolderTree;
	public boolean isLoadingTree=false;
	CirArtFolderTreeAdapter adapter;
	private Button  btnTryRefresh;
	/**
	 * Instances keyed by ActivityName ("CirclesArtFolderTree" plus the creation time in
	 * milliseconds), filled in onCreate; entries are dropped only by RemoveActivity.
	 */
	static HashMap activityList=new HashMap();
	private RelativeLayout layout_classlist, layout_rel_return,
			relat_ListView,layout_rel_refresh;
	private ImageView imgTryRefresh;
	private TextView txtTryRefresh;
	private ListView listTree;
	private View vDivider;
	private String IsEditTypeTree="new";// 文件夹操作类型
	public String IsEditType="";//文件夹操作类型
	public boolean IsSelected = false;// 是否有选择文件夹
	/**
	 * Starts as "1" and initData resets it to "1" whenever IsEditType is empty.
	 */
	public String SelectCategoryID="1";
	public String SelectCategoryName="";
	private Button btn_Save;

	private TextView txt_tit;
	private String artID="";
	private String artTit="";
	private String artUrl="";
	private String reArtid="";
	public String groupid="";
	public String groupname="";
    /**
     * Sent as the type query parameter of the folder request; initData sets "2" for role "4" and
     * "0" otherwise, but only when IsEditType is empty.
     */
    public String type="0";
	public String role="";
	public String page="";
	public boolean OperateDataing=false;
	public String oldCategoryID;
	public String fatherActivityName;
	/**
	 * Returns null when the key is absent or the lookup throws, so callers must check for null.
	 */
	public static CirclesArtFolderTree getCirFolderTree(String activityKey){
		try{
			if(activityList.containsKey(activityKey)){
				return (CirclesArtFolderTree)activityList.get(activityKey);
			}else{
				return null;
			}		
		}catch (Exception e) {				
			return null;
		}
	}

	public static CirclesArtFolderTree getCurrInstance() {
		return currCirFolderTree;
	}
	/** Message 1 switches the page to day mode ("0"), as on the other pages that have this handler. */
	public Handler handlerIsNightMode = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if ("0".equals(IsNightMode)) {
						return;
					}
					IsNightMode = "0";
					setResourceByIsNightMode(IsNightMode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Message 1 carries a folder CID in obj and an article count in arg1; the first node with that
	 * CID gets the count as text. For example, obj "12" with arg1 5 sets ArtNum "5" on node "12".
	 */
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String cid=(String)msg.obj;
					boolean exit=false;
					for(int i=0;i<treeNodes.size();i++){
						if(treeNodes.get(i).getCID().equals(cid)){
							(treeNodes.get(i)).setArtNum(msg.arg1+"");
							exit=true;
							break;
						}
					}
					// A match means treeNodes was filled by handlerShowFolder case 1, which also
					// creates the adapter before this notify can run.
					if(exit){
						adapter.notifyDataSetChanged();
					}
					break;
			}			
		};
	};
	/**
	 * Network error codes only show a tip. The codes -5, -4, -3, -1 and 1 show a tip and then post
	 * 0 one second later, which closes the page. Code 2 asks for a folder and leaves the page
	 * open.
	 */
	public Handler handlerRecommend = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -5:
					ShowTiShi("该文章已被审核人员私有，无法引用",3000);
					handlerRecommend.sendEmptyMessageDelayed(0,1000);
					break;
				case -4:
					ShowTiShi("当前收藏大于500篇，请明天再引用",3000);
					handlerRecommend.sendEmptyMessageDelayed(0,1000);
					break;
				case -3:// 频繁操作
					ShowTiShi("操作过于频繁，请稍候再试",3000);
					handlerRecommend.sendEmptyMessageDelayed(0,1000);
					break;
				case -1:
					ShowTiShi("该学习圈已经有这篇文章",3000);
					handlerRecommend.sendEmptyMessageDelayed(0,1000);
					break;
				case 0:
					closePage();
					break;
				case 1:
					ShowTiShi("引用成功",3000);
					handlerRecommend.sendEmptyMessageDelayed(0,1000);
					break;
				case 2:
					ShowTiShi("请选择要存放文件夹",3000);
					break;
			}
		}
	};
	public String ActivityName="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    currCirFolderTree=this;
		ActivityName = "CirclesArtFolderTree" + System.currentTimeMillis();
		activityList.put(ActivityName, this);
		super.onCreate(savedInstanceState);
	    // initView must run before initData, which uses btn_Save, txt_tit and the refresh layout.
	    initView();	    
	    initData();
	}
	private void initData() {		
		Intent intent=getIntent();		
		page = intent.getStringExtra("page");	
		groupid=intent.getStringExtra("groupid");
		groupname=intent.getStringExtra("groupname");
		role=intent.getStringExtra("role");	
		artID=intent.getStringExtra("artID");
		artTit=intent.getStringExtra("artTit");
		artUrl=intent.getStringExtra("artUrl");
		oldCategoryID=intent.getStringExtra("categoryid");
		IsEditType=intent.getStringExtra("IsEditType");//文件夹操作类型
		fatherActivityName=intent.getStringExtra("fatherActivityName");
		// oldCategoryID, page and role fall back to empty strings so the equals checks below do
		// not throw when an extra is missing.
		if(oldCategoryID==null){
			oldCategoryID="";
		}
		if(IsEditType==null || IsEditType.equals("")){
			IsEditType="";
		}
		if(page==null){
			page="";
		}
		if(role==null){
			role="";
		}

		// In browse mode (no edit type) the selection is reset, Save is hidden and the folder type
		// is chosen from role.
		if(IsEditType.equals("")){
			SelectCategoryID="1";
			SelectCategoryName ="";
			IsSelected=false;
			btn_Save.setVisibility(View.GONE);
			if(role.equals("4")){
				this.type="2";
			}else{
				this.type="0";
			}
		}
		ShowBottbarLayout();
		GetFolderList();
	}
	private void initView(){
		setContentView(R.layout.cirfoldertree);
		initBaseUI();
		vDivider = findViewById(2131302196);
		btnTryRefresh = (Button) findViewById(com.obvetro.client.R.id.btnTryRefresh);
		layout_rel_refresh = (RelativeLayout)findViewById(2131298705);
		layout_rel_refresh.setVisibility(View.GONE);
		imgTryRefresh = (ImageView)findViewById(com.obvetro.client.R.id.imgTryRefresh);
		txtTryRefresh = (TextView)findViewById(2131301812);
		btnTryRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 //只要有网络连接即可刷新
				if(!NetworkManager.isConnection()){
					return;
				}
				initData();
			}
		});
		btn_Save = (Button) findViewById(R.id.btn_Save);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		relat_ListView = (RelativeLayout) findViewById(R.id.relat_ListView);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		listTree = (ListView) findViewById(R.id.list_tree);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		// Runs last because it styles every view found above.
		setResourceByIsNightMode(IsNightMode);

	}

	/**
	 * treeNodes backs the adapter and changes only on the main thread; treeNodesTemp is filled by
	 * the worker and copied over in handlerShowFolder case 1.
	 */
	private List<CircleFolderListModel> treeNodes=new ArrayList<CircleFolderListModel>();
	private List<CircleFolderListModel> treeNodesTemp=new ArrayList<CircleFolderListModel>();
	public Handler handlerShowFolder = new Handler() {
		public void handleMessage(Message msg) {
			// Every result first hides the loading and retry layouts and clears isLoadingTree;
			// only the three network error codes show the retry layout again.
			layout_rel_refresh.setVisibility(View.GONE);
			layout_rel_loading.setVisibility(View.GONE);
			isLoadingTree=false;
			switch (msg.what) {
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试",3000);
				layout_rel_refresh.setVisibility(View.VISIBLE);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试",3000);
				layout_rel_refresh.setVisibility(View.VISIBLE);
				break;
			case -100:// 加载错误
				ShowTiShi("当前网络异常，请稍后重试",3000);
				layout_rel_refresh.setVisibility(View.VISIBLE);
				break;
			case 2:
				ShowTiShi("还没有文件夹",3000);
				break;
			case 1:
				// Copying instead of sharing keeps the adapter's list untouched while a later load
				// refills treeNodesTemp.
				treeNodes.clear();
				treeNodes.addAll(treeNodesTemp);
				if (adapter == null) {					
					// The adapter is created once, with the IsEditType in effect at the first
					// successful load; later loads only notify it.
					adapter = new CirArtFolderTreeAdapter(getActivity(), treeNodes,IsEditType);
					listTree.setAdapter(adapter);
				} else {					
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};	
	private void GetFolderList() {
		if(NetworkManager.isConnection()){
			layout_rel_refresh.setVisibility(View.GONE);
			layout_rel_loading.setVisibility(View.VISIBLE);
			// Cleared before the worker starts, so each load rebuilds the list from an empty list.
			treeNodesTemp.clear();
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {					
					String tmpUrl = "/Ajax/groupcategory.ashx?"
							+ CommClass.urlparam+ "&op=getcategory&groupid=" + groupid+ "&type=" + type;					
					try {
						String result = RequestServerUtil.GetDataString(tmpUrl, true);
						MLog.i("文件夹列表",result);
						// A reply of exactly "-2000" is forwarded as that code; any other text is
						// parsed as JSON that must hold a status field.
						if (!result.equals("-2000")) {
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray itemarray = jsonObject.getJSONArray("Items");
								if (itemarray.length() > 0) {
									for (int i = 0; i < itemarray.length(); i++) {
										// Each item becomes a top-level node at level 0, with no
										// parent, the loading icon on and the current night mode
										// passed in.
										CircleFolderListModel circleFolderListModel=	new CircleFolderListModel(itemarray.getJSONObject(i).getString("CID"),
												itemarray.getJSONObject(i).getString("CName"),
												itemarray.getJSONObject(i).getString("ArtNum"),IsNightMode);
										circleFolderListModel.setCreateUserID(itemarray.getJSONObject(i).getString("userid"));
										circleFolderListModel.setHasParent(false);
										circleFolderListModel.setLevel(0);
										circleFolderListModel.setParent(null);
										circleFolderListModel.setLoadingICO(true);
										treeNodesTemp.add(circleFolderListModel);
									}
									handlerShowFolder.sendEmptyMessage(1);
								} else {
									handlerShowFolder.sendEmptyMessage(2);//没有文件夹
								}
							} else {handlerShowFolder.sendEmptyMessage(status);}
						} else {handlerShowFolder.sendEmptyMessage(Integer.parseInt(result));}
					} catch (Exception e) {
						e.printStackTrace();
						handlerShowFolder.sendEmptyMessage(Integer.parseInt("-2000"));//出错
					} 
				}
			});
		}else{
			// With no connection the request is skipped and -1000 is posted, which shows the retry
			// layout.
			handlerShowFolder.sendEmptyMessage(-1000);
		}
	}	
	
	public void ShowBottbarLayout() {
		try {
			// An empty IsEditType means browsing by topic with Save hidden; any other value means
			// choosing a folder, with Save shown.
			if (IsEditType.equals("")) {
				txt_tit.setText("按主题查看");
				btn_Save.setVisibility(View.GONE);
			} else {
				txt_tit.setText("请选择资料室文件夹");
				btn_Save.setText("完成");
				btn_Save.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		super.setResourceByIsNightMode(IsNightMode);
		// Any value other than "0" is treated as night mode.
		if (IsNightMode.equals("0")) {							
			layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_body_bg));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
			listTree.setDividerHeight(DensityUtil.dip2px(this,0.5f));
			txt_tit.setTextColor(getResources().getColor(R.color.color_title));
			btn_Save.setTextColor(Color.parseColor("#ffffff"));
			txtTryRefresh.setTextColor(0xffaaa7a7);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
			vDivider.setBackgroundColor(0xffd8d8d8);
		} else {					
			layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.bg_level_1_night));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 0.5f));
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txtTryRefresh.setTextColor(0xff666666);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
			vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
		}		
		// Redraws the rows so they pick up the new colours; the adapter is null until the first
		// successful load.
		if(adapter!=null){adapter.notifyDataSetChanged();}
	}
	
	public static void RemoveActivity(String activityKey){
		try{
			if(activityList.containsKey(activityKey)){
				activityList.remove(activityKey);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clears the static current instance after finish; the activityList entry stays until
	 * RemoveActivity is called with ActivityName.
	 */
	public void closePage() {
		try {
			finish();
			currCirFolderTree=null;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			currCirFolderTree=null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through closePage so currCirFolderTree is cleared; every key returns false
		// and super is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 返回键
		{
			closePage();
			return false;
		}
		return false;
	}
}
