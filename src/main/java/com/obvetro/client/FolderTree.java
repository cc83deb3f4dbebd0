/*
 * An Android screen that shows the user's folder tree, lets them pick, create, rename or delete a
 * folder, and hands the chosen folder back to the screen that opened it. onCreate reads the mode
 * ("type"), the current folder and the article ids from the launching intent, then picks a layout
 * and preselects a folder. It then either waits on a running folder sync or has FolderTreeUtil
 * draw the tree. The button handlers share the selection fields (SelectCategoryID,
 * SelectCategoryName, IsSelected) and the busy flags OperateDataing and isLoadingTree. Public
 * Handlers let other code post results onto the UI thread, and ClosePage finishes the screen and
 * clears the static instance.
 */
package com.obvetro.client;

import com.obvetro.client.widget.CornerListView;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.FolderTreeListContentInfo;
import com.obvetro.util.FolderTreeUtil;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

public class FolderTree extends ActivityBase{
	//region //全局变量
	static FolderTree currFolderTree = null;
	private TextView tit_text; //标题文字
	private TextView btn_Cancel;  //取消按钮
	private TextView btn_Save;//保存按钮
	private ImageButton btn_Return;//返回图标
	private TextView btn_cancel_move;
	private FolderTreeUtil folderTreeUtil;
	public boolean isLoadingTree = false;
	private RelativeLayout relat_CornerListView;
	private RelativeLayout layout_classlist;
	private RelativeLayout layout_rel_head;
	private RelativeLayout layout_rel_bottbar;
	private RelativeLayout layout_rel_movebar;
	private CornerListView listTree;//动态树LIST
	private RelativeLayout relat_NewFolder;
	private RelativeLayout relat_ChildFolder;
	private RelativeLayout relat_ReNameFolder;
	private RelativeLayout relat_DeleteFolder;
	private ImageButton btn_NewFolder;
	private ImageButton btn_ChildFolder;
	public ImageButton btn_ReNameFolder;
	private ImageButton btn_DeleteFolder;
	private TextView txt_NewFolder;
	private TextView txt_ChildFolder;
	private TextView txt_ReNameFolder;
	private TextView txt_DeleteFolder;
	

	
	/**
	 * Returns the instance stored at the start of onCreate, or null once ClosePage has run. Other
	 * screens use it to reach this activity and its Handlers.
	 */
	public static FolderTree getCurrInstance()
	{
		return currFolderTree;
	}
	
	//當前文件夾
	public String oldCategoryID;
	/**
	 * The last operation passed to OperateFolder: "new", "child" or "rename".
	 * handlerRefreshFolderTree forwards it to MyLibrary so that screen knows which kind of edit
	 * finished.
	 */
	private String opTypeTree = "new";
	
	
	/**
	 * Empty when the intent carries no "type". Only "edit" gets the management bottom bar in
	 * ShowLayoutFolder. The other values choose what the Save button does.
	 */
	public String IsTreeEditStateType = ""; //edit,move,resave,writeart,editart,webwrite
	/**
	 * Comes straight from the intent and is passed unchanged with every move and delete request.
	 */
	private String artIDs;
	public boolean IsSelected = false;//是否已经选中某个文件夹
	/**
	 * Sent to Editor and Article through Integer.parseInt, so in those modes it must hold a whole
	 * number; for example "-1000" in resave mode becomes -1000.
	 */
	public String SelectCategoryID = "1";
	public String SelectCategoryName = "";
	
	/**
	 * While this or isLoadingTree is true, Save and all four folder buttons ignore taps;
	 * handlerSyncMyFolder sets it back to false after a delete.
	 */
	public boolean OperateDataing = false;//add,rename,delete
	public FolderTreeListContentInfo selectFolder = null;
	private String fatherActivityName = "";
	//endregion
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		// Stored first so that getCurrInstance can reach this screen while the rest of setup runs.
		currFolderTree = this;
		
		// These inherited settings are assigned ahead of super.onCreate so they are already in
		// place when it runs.
		MobclickAgentPageNmae = "FolderTree";
		SendUserCodeValue = true;
		super.onCreate(savedInstanceState);
		// Appending the current time in milliseconds gives each launch its own name, the word
		// "foldertree" followed by that number.
		ActivityName = "foldertree" + new Date().getTime();
		//获取启动该Activity的意图对象
		Intent intent = getIntent(); 
		if (intent!=null) {
			fatherActivityName = intent.getStringExtra("fatherActivityName");
		}
		// When opened from ShareFolderTree, the day layout is always used and IsNightMode is
		// forced to "0", so every later colour choice on this screen follows day mode.
		if (fatherActivityName !=null && fatherActivityName.equals("ShareFolderTree")) 
		{
			//分享不切换...
			setContentView(R.layout.foldertree);
			IsNightMode = "0";
		}
		else
		{
			// "0" selects the day layout and "1" the night layout.
			if (IsNightMode.equals("0")) 
			{
				setContentView(R.layout.foldertree);
			}
			else if (IsNightMode.equals("1")) 
			{
				setContentView(R.layout.foldertree_1);
			}
		}
		
		cache = SQLiteCacheStatic.GetSQLiteHelper(FolderTree.this);
		this.userID = sh.ReadItem("userid");
		cache.SetUserID(this.userID);
		
		// The folder the articles are in now, or "" if none was passed. Save uses it to refuse a
		// move into the same folder, and the resave cancel reports it.
		oldCategoryID = intent.getStringExtra("CategoryID");
		if (oldCategoryID ==null) {oldCategoryID = "";}
		
		// "true" means a folder sync is still running, so the tree must not be drawn from local
		// data yet; see the check after preselection below.
		String SyncMyFoldering = sh.ReadItem("SyncMyFoldering_"+this.userID);
		IsTreeEditStateType = intent.getStringExtra("type");
		artIDs = intent.getStringExtra("artIDs");
		if (IsTreeEditStateType ==null) {IsTreeEditStateType = "";}
		if (fatherActivityName ==null) {fatherActivityName = "";}
		
		initBaseUI();
		btn_Return = (ImageButton)findViewById(R.id.btn_return);
		btn_Save = (TextView)findViewById(R.id.btn_Save);
		tit_text = (TextView)findViewById(R.id.tit_text);
		btn_Cancel = (TextView)findViewById(R.id.btn_cancel);
		btn_cancel_move = (TextView)findViewById(R.id.btn_cancel_move);
		relat_CornerListView = (RelativeLayout)findViewById(R.id.relat_CornerListView);
		layout_classlist = (RelativeLayout)findViewById(R.id.layout_classlist);
		layout_rel_head = (RelativeLayout)findViewById(R.id.layout_rel_head);
		layout_rel_bottbar = (RelativeLayout)findViewById(R.id.layout_rel_bottbar);
		layout_rel_movebar = (RelativeLayout)findViewById(R.id.layout_rel_movebar);
		listTree = (CornerListView)findViewById(R.id.list_tree);//动态树LIST
		relat_NewFolder = (RelativeLayout)findViewById(R.id.relat_NewFolder);
		relat_ChildFolder = (RelativeLayout)findViewById(R.id.relat_ChildFolder);
		relat_ReNameFolder = (RelativeLayout)findViewById(R.id.relat_ReNameFolder);
		relat_DeleteFolder = (RelativeLayout)findViewById(R.id.relat_DeleteFolder);
		btn_NewFolder = (ImageButton)findViewById(R.id.btn_NewFolder);
		btn_ChildFolder = (ImageButton)findViewById(R.id.btn_ChildFolder);
		btn_ReNameFolder = (ImageButton)findViewById(R.id.btn_ReNameFolder);
		btn_DeleteFolder = (ImageButton)findViewById(R.id.btn_DeleteFolder);
		txt_NewFolder = (TextView)findViewById(R.id.txt_NewFolder);
		txt_ChildFolder = (TextView)findViewById(R.id.txt_ChildFolder);
		txt_ReNameFolder = (TextView)findViewById(R.id.txt_ReNameFolder);
		txt_DeleteFolder = (TextView)findViewById(R.id.txt_DeleteFolder);
		
		// The confirm popup stays hidden until the delete button asks for it.
		layout_rel_pop.setVisibility(View.GONE);
		
		// Built only after listTree has been looked up, because the util draws into that list. It
		// receives the same mode and user id as this screen.
		folderTreeUtil = new FolderTreeUtil(FolderTree.this, comm, listTree,"foldertree");
		folderTreeUtil.IsTreeEditStateType = IsTreeEditStateType;
		folderTreeUtil.SetUserID(this.userID);
		// Preselection depends on the mode. Resave starts on "-1000" with a fixed name. Writeart
		// and editart start on the article's current folder, with the name looked up in the cache.
		// Every other mode starts with nothing selected and id "1".
		if (IsTreeEditStateType.equals("resave")) 
		{
			SelectCategoryID = "-1000";
			SelectCategoryName = "待分类";
			IsSelected = true;
		}
		else if (IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart")) 
		{
			SelectCategoryID = oldCategoryID;
			folderTreeUtil.SelectCategoryID = SelectCategoryID;
			SelectCategoryName = cache.GetCategoryName(SelectCategoryID);
			IsSelected = true;
		}
		else
		{
			SelectCategoryID = "1";
			SelectCategoryName = "";
			IsSelected = false;
		}
		
		
		// During a sync, message 3 goes to FolderTreeUtil's handlerTree instead of drawing the
		// tree now.
		if (SyncMyFoldering !=null && SyncMyFoldering.equals("true")) 
		{
			folderTreeUtil.isIngSync = true;
			folderTreeUtil.handlerTree.sendEmptyMessage(3);
		}
		else
		{
			folderTreeUtil.isIngSync = false;
			folderTreeUtil.showFolderTree(true); // 显示静态树
		}

		btn_Return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				
				ClosePage();
			}
		});
		
		btn_cancel_move.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				
				// In resave mode, cancelling also sends an analytics request. It runs on its own
				// thread so the UI thread is not held up, and its result is ignored.
				if (IsTreeEditStateType.equals("resave")) 
				{
					//反馈
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event=00002&cid="+oldCategoryID+"&");
						}
					});
					thread.start();
				}
				
				
				ClosePage();
			}
		});
		
		
		// Hides the popup and sends the delete for the current selection. Unlike the other
		// buttons, this handler does not check the busy flags.
		btn_confirm_pop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				
				layout_rel_pop.setVisibility(View.GONE);
				folderTreeUtil.PostRequestByCategoryID("delete",SelectCategoryID,artIDs);
			}
		});
		
		btn_cancel_pop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				layout_rel_pop.setVisibility(View.GONE);
			}
		});
		
		
		btn_Cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
			}
		});
		
		// Save does nothing while busy and asks for a selection first. After that, the mode
		// decides between moving the articles, returning the folder to Editor or Article, or doing
		// nothing (webwrite).
		btn_Save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (!OperateDataing && !isLoadingTree) 
				{
					if (IsSelected) 
					{
						//可以关闭当前页面
						if (IsTreeEditStateType.equals("move")) 
						{
							//移入不能是隐私
							String strIsVisiable = cache.GetCategoryIsVisiable(SelectCategoryID);
							if (strIsVisiable !=null && !strIsVisiable.equals("1")) 
							{
								String strShowPrivateTip = sh.ReadItem("showPrivateTip");
								if (strShowPrivateTip !=null && !strShowPrivateTip.equals("") && !strShowPrivateTip.equals("0")) 
								{
									// Picking the folder the articles are already in only shows a
									// tip, and no request is sent.
									if (SelectCategoryID.equals(oldCategoryID)) 
									{
										ShowTiShi("文章已经在该文件夹了，重选一个吧",3000,false,IsNightMode);	
									} 
									else
									{
										folderTreeUtil.PostRequestByCategoryID("move",SelectCategoryID,artIDs);
									}
								}
								else
								{
									sh.WriteItem("showPrivateTip", "1");
									
									// The notice reuses dialog views from the layout. The confirm
									// button disables itself when tapped, so a second tap cannot
									// send the move twice.
									final RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.frameVerifyEmail);
									TextView txtOtherShow = (TextView) findViewById(R.id.txtContent);
									txtOtherShow.setText("移入【私有文章】及其子文件夹后，文章权限自动变为私有!");
									final Button btnOpen = (Button) findViewById(R.id.btnOpen);
									btnOpen.setText("确定");
									Button btnClose = (Button) findViewById(R.id.btnClose);
									btnOpen.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v);
											btnOpen.setEnabled(false);
											frameLayout.setVisibility(View.GONE);
											if (SelectCategoryID.equals(oldCategoryID)) 
											{
												ShowTiShi("文章已经在该文件夹了，重选一个吧",3000,false,IsNightMode);	
											} 
											else
											{
												folderTreeUtil.PostRequestByCategoryID("move",SelectCategoryID,artIDs);
											}
											
										}
									});
									btnClose.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v);
											frameLayout.setVisibility(View.GONE);
										}
									});
									//拦截提示层下方的触摸
									frameLayout.setOnTouchListener(new View.OnTouchListener(){
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											NBSEventTrace.onTouchEvent(v, event);
											return true;
										}
									});
									frameLayout.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								if (SelectCategoryID.equals(oldCategoryID)) 
								{
									ShowTiShi("文章已经在该文件夹了，重选一个吧",3000,false,IsNightMode);	
								} 
								else
								{
									folderTreeUtil.PostRequestByCategoryID("move",SelectCategoryID,artIDs);
								}
							}
						} 
						else if (IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart")) 
						{
							// Hands the folder to the open Editor as message 2, with the id in
							// arg1 and the name in obj. If no Editor instance exists, nothing is
							// sent and the page stays open.
							Editor currEditor = Editor.getCurrInstance();
    						if (currEditor !=null) 
    						{
    							Message msg = new Message();
   		   						msg.what = 2;
   		   						msg.arg1 = Integer.parseInt(SelectCategoryID);
   		   						msg.obj = SelectCategoryName;
   		   						currEditor.handlerUpdate.sendMessage(msg);
   		   						ClosePage();
						    }
						}
						else if (IsTreeEditStateType.equals("webwrite"))
						{
							//webwrite 不做处理
						}
						else
						{
						    // Hands the folder to the open Article as message 1. For example, the
						    // default resave choice arrives as arg1 -1000 with the name in obj.
						    // The page closes only if an Article instance exists.
						    if (IsTreeEditStateType.equals("resave")) 
						    {
	    					   final Article currArticle = Article.getCurrArticleInstance();
	    					   if (currArticle !=null) 
	    					   {
	    						   Message msg = new Message();
		   		   					msg.what = 1;
		   		   					msg.arg1 = Integer.parseInt(SelectCategoryID);
		   		   					msg.obj = SelectCategoryName;
		   		   					currArticle.handlerResave.sendMessage(msg);
		   		   					ClosePage();
	    					    }
					       }
						}
						
					}
					else
					{
						ShowTiShi("请先选中一个文件夹", 3000,false,IsNightMode);
					}
				}
			}
		});
		
		
		relat_NewFolder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (!OperateDataing && !isLoadingTree) 
				{
					opTypeTree = "new";
					folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,
							IsTreeEditStateType,IsNightMode);
				}
			}
		});
		
		relat_ChildFolder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				
				if (!OperateDataing && !isLoadingTree) 
				{
					if (IsSelected) 
					{
						// Looks for the selected id in the loaded nodes. If it is not found, the
						// tap does nothing. A node at level 3 may get a child, while a node at
						// level 4 or deeper is refused with the five-level message.
						for (FolderTreeListContentInfo folderInfo : folderTreeUtil.treeNodes) 
						{
							if (folderInfo.getCID().equals(SelectCategoryID)) 
				            {
				            	//最多只能建五级文件夹
				            	if (folderInfo.getLevel() >=4)
								{
				            		ShowTiShi("手机端最多只能建五级文件夹",3000,false,IsNightMode);
									return;
								}
				            	
				            	opTypeTree = "child";
				            	folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,
				            			IsTreeEditStateType,IsNightMode);
				            	return;
				            }
						}
					}
					else
					{
						opTypeTree = "new";
					    folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,
			            			IsTreeEditStateType,IsNightMode);
					}
				}
			}
		});
		
		relat_ReNameFolder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (!OperateDataing && !isLoadingTree) 
				{
					if (IsSelected) 
					{
						opTypeTree = "rename";
						folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,
								IsTreeEditStateType,IsNightMode);
					}
					else
					{
						ShowTiShi("请先选中一个文件夹", 3000,false,IsNightMode);
					}
				}
			}
		});
		
		relat_DeleteFolder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (!OperateDataing && !isLoadingTree) 
				{
					// Delete only opens the confirm popup; the request itself is sent from
					// btn_confirm_pop.
					if (IsSelected) {

						btn_confirm_pop.setText("确定删除吗");
						
						layout_rel_pop.setVisibility(View.VISIBLE);
					}
					else
					{
						ShowTiShi("请先选中一个文件夹", 3000,false,IsNightMode);
					}
				}
			}
		});
		// Runs last, because the layout depends on IsTreeEditStateType, which was read earlier in
		// onCreate.
		ShowLayoutFolder();
	}
	
	
	/**
	 * In edit mode, the list sits 73dp above the bottom to leave room for the management bar. In
	 * every other mode it sits 50dp above the move bar, the title is centred, and the cancel and
	 * return buttons are hidden. handlerShowFolder runs this again after a redraw, and any
	 * exception is printed and swallowed.
	 */
	private void ShowLayoutFolder() 
	{
		try 
 		{
			RelativeLayout.LayoutParams relalistParam = null;
            if (IsTreeEditStateType.equals("edit")) 
            {
            	relalistParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            	relalistParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
            	relalistParam.setMargins(0, 0, 0, DensityUtil.dip2px(this, 73));
            	layout_rel_bottbar.setVisibility(View.VISIBLE);
            	layout_rel_movebar.setVisibility(View.GONE);
            	tit_text.setText("管理文件夹");
            	tit_text.setVisibility(View.VISIBLE);
            }
            else
            {
            	relalistParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            	relalistParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
            	relalistParam.setMargins(0, 0, 0, DensityUtil.dip2px(this, 50));
            	tit_text.setVisibility(View.VISIBLE);
            	
            	RelativeLayout.LayoutParams relalistParam1 = (RelativeLayout.LayoutParams)tit_text.getLayoutParams();
				// For a yes/no RelativeLayout rule, any non-zero subject such as 1 switches the
				// rule on.
				relalistParam1.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
            	tit_text.setText("请选择目标文件夹");
            	btn_Cancel.setVisibility(View.GONE);
            	layout_rel_bottbar.setVisibility(View.GONE);
            	layout_rel_movebar.setVisibility(View.VISIBLE);
            	btn_Return.setVisibility(View.GONE);
            }
            relat_CornerListView.setLayoutParams(relalistParam);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//根据是否是夜间模式显示不同资源
	public void SetResourceByIsNightMode() 
	{
		IsNightModeUI();
    	
		if (IsNightMode.equals("0")) 
		{
			
			layout_classlist.setBackgroundResource(R.color.list_item_bg);
			layout_rel_head.setBackgroundResource(R.drawable.bg_head);
			listTree.setBackgroundResource(R.color.list_item_bg);
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1));
			tit_text.setTextColor(getResources().getColor(R.color.list_tit));
			
			layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg);
			btn_NewFolder.setBackgroundResource(R.drawable.btn_write);
			
			btn_ChildFolder.setBackgroundResource(R.drawable.btn_newfolder_selector);
			btn_ReNameFolder.setBackgroundResource(R.drawable.btn_rename_selector);
			btn_DeleteFolder.setBackgroundResource(R.drawable.btn_deletefolder_selector);
			
			txt_NewFolder.setTextColor(getResources().getColor(R.color.btn_button_text));
			txt_ChildFolder.setTextColor(getResources().getColor(R.color.btn_button_text));
			txt_ReNameFolder.setTextColor(getResources().getColor(R.color.btn_button_text));
			txt_DeleteFolder.setTextColor(getResources().getColor(R.color.btn_button_text));
			
		}
		else
		{
			layout_classlist.setBackgroundResource(R.color.list_item_bg2);
			layout_rel_head.setBackgroundResource(R.drawable.bg_head_1);
			listTree.setBackgroundResource(R.color.list_item_bg2);
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.color_52)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1));
			tit_text.setTextColor(getResources().getColor(R.color.list_item_bg_noread_tit_1));
			
			layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_1);
			btn_NewFolder.setBackgroundResource(R.drawable.btn_write_1);
			
			btn_ChildFolder.setBackgroundResource(R.drawable.btn_newfolder_selector_1);
			btn_ReNameFolder.setBackgroundResource(R.drawable.btn_rename_selector_1);
			btn_DeleteFolder.setBackgroundResource(R.drawable.btn_deletefolder_selector_1);
			
			
			txt_NewFolder.setTextColor(getResources().getColor(R.color.txt_color));
			txt_ChildFolder.setTextColor(getResources().getColor(R.color.txt_color));
			txt_ReNameFolder.setTextColor(getResources().getColor(R.color.txt_color));
			txt_DeleteFolder.setTextColor(getResources().getColor(R.color.txt_color));
		}
    }
	
	
	
	/**
	 * Message 1 arrives after a delete succeeds. It clears the selection and sends the deleted id
	 * to MyLibrary as message 5. It then gives the list new params without a bottom margin, hides
	 * the bottom bar, empties the tree and starts a full folder sync. If any step throws, the page
	 * closes; other message codes are ignored.
	 */
	public Handler handlerSyncMyFolder = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				try {
					IsSelected = false;
	            	MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
	     	    	if (currMyLibrary != null) 
	     	    	{
	       		   		Message delmsg = new Message();
	       		   		delmsg.what = 5;
	       		   		delmsg.obj = SelectCategoryID;
	     	    		currMyLibrary.handlerSyncFolderMake.sendMessage(delmsg);
	     	    	}
	     	    	RelativeLayout.LayoutParams relalistParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT); 
	            	relalistParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
	            	relat_CornerListView.setLayoutParams(relalistParam);
	            	tit_text.setText("文件夹");
	            	layout_rel_bottbar.setVisibility(View.GONE);
	            	// The nodes are cleared and the adapter is told straight away, so the list
	            	// never shows rows that are missing from its data.
	            	folderTreeUtil.treeNodes.clear();
					folderTreeUtil.adapter.notifyDataSetChanged();
		 			SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil(FolderTree.this);
					syncMyFolderUtil.SyncMyFolder(userID);
		            ShowTextViewTiShi("删除成功，重新同步数据...",IsNightMode);
					
					OperateDataing = false;
				} 
				catch (Exception e) 
				{
					OperateDataing = false;
					e.printStackTrace();
					ClosePage();
				}
				break;
			}
		}
	};
	
	
	
	/**
	 * Message 1 passes the edit result on to FolderTreeUtil and, if it is open, to MyLibrary. Each
	 * gets its own new Message carrying the same arg1 and obj, because Android will not send one
	 * Message twice. MyLibrary's selection and opTypeTree are set before its message is sent.
	 */
	public Handler handlerRefreshFolderTree = new Handler()
    {
    	public void handleMessage(Message msg)
		{
    		switch (msg.what) 
            {
            case 1:
            	try 
            	{
            		Message refmsg = new Message();
            		refmsg.what = 1;
            		refmsg.arg1 = msg.arg1;
            		refmsg.obj = msg.obj;
               		folderTreeUtil.handlerTreeEditRefresh.sendMessage(refmsg);
                   		
            		MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
            		if (currMyLibrary !=null) 
            		{
            			Message mymsg = new Message();
            			mymsg.what = 1;
            			mymsg.arg1 = msg.arg1;
            			mymsg.obj = msg.obj;
            			
            			currMyLibrary.SelectCategoryID = SelectCategoryID;
            			currMyLibrary.opTypeTree = opTypeTree;
            			currMyLibrary.handlerTreeEditRefresh.sendMessage(mymsg);
					}
				}
            	catch (Exception e) 
            	{
            		e.printStackTrace();
            	}
        		
            	break;
            default:
            	break;
            }
		}
    };
    
	
	/**
	 * Message 1 reapplies screen brightness, rereads IsNightMode from settings, restyles the
	 * screen, pushes the new mode into every node, then redraws the list.
	 */
	public Handler handlerIsNightMode = new Handler()
    {
    	public void handleMessage(Message msg)
		{
    		try 
    		{
	    		switch (msg.what) 
	            {
	            case 1:
	        		setScreenBrightness();
	        		
	            	IsNightMode = sh.ReadItem("IsNightMode");
	        		SetResourceByIsNightMode();
	        		
	        		for (int i =0;i<folderTreeUtil.treeNodes.size();i++) {
	        			FolderTreeListContentInfo folderInfo = folderTreeUtil.treeNodes.get(i);
	        			folderInfo.SetIsNightMode(IsNightMode);
					}
	        		folderTreeUtil.adapter.notifyDataSetChanged();
	            	break;
	            default:
	            	break;
	            }
    		}
    		catch (Exception e) 
    		{
        		e.printStackTrace();
        	}
		}
    };
	
    
    /**
     * Message 1 draws the tree from local data again and reapplies the mode layout, for use once a
     * sync has finished.
     */
    public Handler handlerShowFolder = new Handler()
    {
    	public void handleMessage(Message msg)
		{
			switch (msg.what) 
            {
            case 1:
            	folderTreeUtil.showFolderTree(true); // 显示静态树
            	
            	ShowLayoutFolder();
            	
            	break;
            }
		}
    };
	
    /**
	 * 退出页面
	 * */
	public void ClosePage()
	{
		try 
		{
			if (fatherActivityName.equals("ShareFolderTree")) 
			{
				ShareFolderTree currShareFolderTree = ShareFolderTree.getCurrInstance();
				if (currShareFolderTree !=null) 
				{
					if (IsSelected) 
					{
		            	currShareFolderTree.selectFolder = selectFolder;
		            	currShareFolderTree.IsSelected = IsSelected;
		            	currShareFolderTree.SelectCategoryID = SelectCategoryID;
		             	currShareFolderTree.SelectCategoryName = SelectCategoryName;
					}
					currShareFolderTree.handleRefreshShareFolderTree.sendEmptyMessage(2);
    			}
				moveTaskToBack(true); 
			}
			unRegisterReciver();
			
			finish();
			
			currFolderTree = null;

			//结束动画
			overridePendingTransition(R.anim.notmove, R.anim.push_right_out);
			
			SetLayout();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
    	}
	}
	
	//截取返回键
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				break;
		}
		return false;
	}
	
	/**
	 * Locked folders ("1") get rename and delete disabled, with the disabled colours: "-2" in
	 * night mode, "-1" otherwise. Unlocked folders get them enabled, with colours from the stored
	 * mode. strIsHaveChildren works the same way for the child-folder button. The mode is read
	 * from settings, not from the IsNightMode field.
	 */
	public void changeButtonState(String strIsLocked,String strIsHaveChildren) {
		//strIsLocked: 1 加锁
		//strIsHaveChildren: 1 可以新建子文件夹
		
			String strDayNightMode  = sh.ReadItem("IsNightMode");
			
	    	if (strIsLocked.equals("1")) 
	    	{
	    		setEnableOfView(relat_ReNameFolder,false);
	    		setEnableOfView(relat_DeleteFolder,false);
	    		setEnableOfView(btn_ReNameFolder,false);
	    		setEnableOfView(btn_DeleteFolder,false);
	    		
	    		if (strDayNightMode.equals("1")) 
	    		{
					setFontColorOfTextView(txt_ReNameFolder,"-2",R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
					setFontColorOfTextView(txt_DeleteFolder,"-2",R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
	    		}
	    		else
	    		{
					setFontColorOfTextView(txt_ReNameFolder,"-1",R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
					setFontColorOfTextView(txt_DeleteFolder,"-1",R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
	    		}
	    	}
	    	else
	    	{
	    		setEnableOfView(relat_ReNameFolder,true);
	    		setEnableOfView(relat_DeleteFolder,true);
	    		setEnableOfView(btn_ReNameFolder,true);
	    		setEnableOfView(btn_DeleteFolder,true);
	    		
	    		setFontColorOfTextView(txt_ReNameFolder,strDayNightMode,R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
				setFontColorOfTextView(txt_DeleteFolder,strDayNightMode,R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
	    	}
	    	if (strIsHaveChildren.equals("1")) //可以新建子文件夹
	    	{
	    		setEnableOfView(relat_ChildFolder,true);
	    		setEnableOfView(btn_ChildFolder,true);
	    		setFontColorOfTextView(txt_ChildFolder,strDayNightMode,R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
	    	}
	    	else
	    	{
	    		setEnableOfView(relat_ChildFolder,false);
	    		setEnableOfView(btn_ChildFolder,false);
	    		if (strDayNightMode.equals("1")) 
	    		{
	    			setFontColorOfTextView(txt_ChildFolder,"-2",R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
	    		}
	    		else
	    		{
	    			setFontColorOfTextView(txt_ChildFolder,"-1",R.color.textAbledDay,R.color.textAbledNight,R.color.textDisabled,R.color.textDisabled_1);
	    		}
	    	}
	    }
	
	    /**
	     * Wraps setEnabled so that an exception, for example from a null view, is printed instead
	     * of ending the caller.
	     */
	    private void setEnableOfView(View view,boolean bClickableState) {
	    	try 
			{
	    		view.setEnabled(bClickableState);
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	    
	    /**
	     * Maps the mode string to one of the four colour ids: "0" day, "1" night, "-1" disabled in
	     * day, "-2" disabled in night. For example, a locked folder in night mode passes "-2" and
	     * gets iDisabledColorNight. Any other string leaves the colour unchanged.
	     */
	    private void setFontColorOfTextView(TextView textView,String strMode,int iDayColor,int iNightColor,int iDisabledColor,int iDisabledColorNight) {
		    try 
		    {
		    	if (strMode.equals("0")) 
		    	{
		    		textView.setTextColor(getResources().getColor(iDayColor));
		    	}
		    	else if (strMode.equals("1")) 
		    	{
		    		textView.setTextColor(getResources().getColor(iNightColor));
		    	}
		    	else if (strMode.equals("-1")) 
		    	{
		    		textView.setTextColor(getResources().getColor(iDisabledColor));
		    	}
		    	else if (strMode.equals("-2")) 
		    	{
		    		textView.setTextColor(getResources().getColor(iDisabledColorNight));
		    	}
		    	
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	
	
}
