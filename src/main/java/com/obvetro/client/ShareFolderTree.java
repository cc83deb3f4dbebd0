/*
 * Lets the user pick a folder to save a shared link into, drawn as a folder tree over a
 * translucent, top-offset panel. onCreate reads the URL pair and save type from the launching
 * intent, binds the cache and a FolderTreeUtil to the current user, then either shows the syncing
 * state or draws the tree and starts a folder sync. The Save button hands the chosen folder to the
 * clipboard helper, which queues the download. Other components reach the live instance through
 * getCurrInstance and post to its two handlers to refresh the tree; ClosePage clears that
 * instance.
 */
package com.obvetro.client;

import com.obvetro.client.widget.CornerListView;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.Doc360Service;
import com.obvetro.util.FolderTreeListContentInfo;
import com.obvetro.util.FolderTreeUtil;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.obvetro.util.WeiXinCheckClipboard;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShareFolderTree extends ActivityBase{
    public FolderTreeUtil folderTreeUtil;
    public String oldCategoryID;
    private ImageButton btn_Return;
	private TextView btn_Save;
	private ImageView imgManager;
	/**
	 * Set in onCreate and reset to null in ClosePage, so getCurrInstance returns null once the
	 * page has closed.
	 */
	static ShareFolderTree currShareFolderTree=null;
	private TextView btn_Cancel,tit_text,btn_cancel_move;
    private ImageView itemIcon;
    public boolean isLoadingTree=false;
    public String opTypeTree = "";
    public String IsTreeEditStateType = "";
    public boolean IsSelected = false; 
    /**
     * Folder ID passed to the clipboard helper on save and forwarded to FolderTreeUtil on refresh;
     * it starts as "1".
     */
    public String SelectCategoryID = "1";
    public String SelectCategoryName = ""; 
    /**
     * OperateDataing and isLoadingTree are public flags; while either is true, the Save button
     * ignores taps.
     */
    public boolean OperateDataing = false;
    private RelativeLayout layout_rel1,layout_classlist,layout_rel_head,layout_rel_bottbar,layout_rel_movebar;
    private CornerListView listTree;
    private String strUrlSaveToDb="",strUrlSaveToSh="";
    private int inSaveType=0;
	public FolderTreeListContentInfo selectFolder = null;
    private RelativeLayout relat_CornerListView;
	public static ShareFolderTree getCurrInstance() {
		return currShareFolderTree;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static instance and the analytics fields are assigned before super.onCreate, so they
		// are already set when the base class's onCreate runs.
		currShareFolderTree=this;
		MobclickAgentPageNmae = "ShareFolderTree";
		SendUserCodeValue = true;
		super.onCreate(savedInstanceState);
		int i = getTaskId();
		Log.i("testid", "ShareFolderTree:"+i);
		ActivityName="ShareFolderTree";
		setContentView(R.layout.foldertree);
		cache = SQLiteCacheStatic.GetSQLiteHelper(this);
		userID = sh.ReadItem("userid");
		// The cache is bound to the user read from shared storage, and the sync flag below is
		// keyed per user.
		cache.SetUserID(userID);
		Log.w("sql", "share:"+userID);
		
		Intent intent1 = this.getIntent();
		oldCategoryID = intent1.getStringExtra("CategoryID");
		if(oldCategoryID==null){
    		oldCategoryID = "";
    	}
		
		 String SyncMyFoldering = sh.ReadItem("SyncMyFoldering_"+userID);
    	IsTreeEditStateType = intent1.getStringExtra("type");    	
        if(IsTreeEditStateType==null){
        	IsTreeEditStateType = "";
        }
		// Must run after setContentView, because it looks up views. It also sets
		// IsTreeEditStateType to "resave", replacing the "type" extra read just above, unless an
		// exception is thrown first.
		setLayoutStyle(intent1);
		
		initBaseUI();
		btn_Return=(ImageButton)findViewById(R.id.btn_return);
		
		btn_Save=(TextView)this.findViewById(R.id.btn_Save);
		tit_text=(TextView)this.findViewById(R.id.tit_text);
		btn_Cancel = (TextView)this.findViewById(R.id.btn_cancel);
		btn_cancel_move = (TextView)this.findViewById(R.id.btn_cancel_move);
		
		relat_CornerListView=(RelativeLayout)this.findViewById(R.id.relat_CornerListView);
		layout_classlist=(RelativeLayout)this.findViewById(R.id.layout_classlist);
		layout_rel_head=(RelativeLayout)this.findViewById(R.id.layout_rel_head);
		layout_rel_bottbar=(RelativeLayout)this.findViewById(R.id.layout_rel_bottbar);
		layout_rel_movebar=(RelativeLayout)this.findViewById(R.id.layout_rel_movebar);
		listTree=(CornerListView)findViewById(R.id.list_tree);
		imgManager=(ImageView)this.findViewById(R.id.imgManager);
		imgManager.setVisibility(View.VISIBLE);
		layout_rel_pop.setVisibility(View.GONE);
		
		// FolderTreeUtil receives the edit-state type and the user ID here, before it draws
		// anything.
		folderTreeUtil = new FolderTreeUtil(this,comm,listTree,"sharefoldertree");
    	folderTreeUtil.IsTreeEditStateType = this.IsTreeEditStateType;
    	folderTreeUtil.SetUserID(userID);
    	// while a folder sync is running, show the syncing state instead of the tree
    	if(SyncMyFoldering!=null&&SyncMyFoldering.equals("true")){
    		folderTreeUtil.isIngSync = true;
    		folderTreeUtil.handlerTree.sendEmptyMessage(3);
		}else{
			folderTreeUtil.isIngSync = false;
			// The tree is drawn from what is already stored, then a fresh sync of the user's
			// folders is started.
			folderTreeUtil.showFolderTree(true);
            SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil(this);
            syncMyFolderUtil.SyncMyFolder(userID);
		}
    	
        // 返回按钮点击响应
        btn_Return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
			}
		});
        btn_cancel_move.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	NBSEventTrace.onClickEvent(v);
            	// In "resave" mode, cancelling sends an analytics event on a background thread
            	// carrying the original category ID, which is empty when the intent had none.
            	if(IsTreeEditStateType.equals("resave")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String strUrl = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00002&cid="+oldCategoryID+"&";
                            GetDataString(strUrl);
                        }
                    }).start();
            	}
            	ClosePage();
            	// When the activity was launched with a URL to save, cancelling also sends the
            	// task to the background.
            	if(strUrlSaveToDb!=null&&!strUrlSaveToDb.equals("")){
            		moveTaskToBack(true);
            	}
            }
        });
        //取消点击响应
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	NBSEventTrace.onClickEvent(v);
            	ClosePage();
            }
        });
        btn_Save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Taps are dropped while data is being written or the tree is still loading, so a
				// save cannot start in the middle of either.
				if(OperateDataing || isLoadingTree){
					return;
				}
				if(IsSelected){
                    WeiXinCheckClipboard weiXinCheckClipboard=Doc360Service.GetInstanceWeiXinCheckClipboard();
                    // If the clipboard helper is not available, nothing is stored, but the page
                    // still moves to the back and closes.
                    if(weiXinCheckClipboard!=null){
                        weiXinCheckClipboard.InsertUrlInfoToDb(strUrlSaveToDb,strUrlSaveToSh,SelectCategoryID,inSaveType);
                        weiXinCheckClipboard.StartDown();
                    }
                    moveTaskToBack(true);
                    ClosePage();
				}else{
					ShowTiShi("请先选中一个文件夹",3000,false,"0");
				}
				
			}
		});
        imgManager.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Opens the full folder editor with no category and type "edit", naming this
				// activity as its parent.
				Intent intent=new Intent();
		    	
		    	intent.putExtra("fatherActivityName", ActivityName);
		    	intent.putExtra("CategoryID", "");
		    	intent.putExtra("type", "edit");
		    	
		    	intent.setClass(ShareFolderTree.this, FolderTree.class);
		    	ShareFolderTree.this.startActivity(intent);
		    	overridePendingTransition(R.anim.right2center, R.anim.notmove);
			}
		});
        this.ShowLayoutFolder();
	}
    /**
     * Restyles the header as a "save to" prompt: the title is placed to the right of the item
     * icon, the return, cancel and bottom bars are hidden, and the move bar is shown. The list
     * sits below the header with a 50dp bottom margin. It depends on itemIcon, which
     * setLayoutStyle looks up, so it must run after that method. Any exception is printed, which
     * can leave the layout half applied.
     */
    private void ShowLayoutFolder() {
        try {
            RelativeLayout.LayoutParams relalistParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relalistParam.addRule(RelativeLayout.BELOW,R.id.layout_rel_head);
            relalistParam.setMargins(0, 0, 0, DensityUtil.dip2px(this,50));
            tit_text.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tit_text.getLayoutParams();
            itemIcon.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.ItemIcon);
            params.leftMargin = DensityUtil.dip2px(this, 10);
            tit_text.setText("想保存到哪个文件夹?");
            btn_Cancel.setVisibility(View.GONE);
            layout_rel_bottbar.setVisibility(View.GONE);
            layout_rel_movebar.setVisibility(View.VISIBLE);
            btn_Return.setVisibility(View.GONE);
            relat_CornerListView.setLayoutParams(relalistParam);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the URL pair and save type from the intent, with inSaveType defaulting to 0. It
     * switches to a translucent theme without a title bar and pushes the main layout down by
     * 180dp.
     */
    private void setLayoutStyle(Intent intentT) {
        try {
            RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout_rel1 = (RelativeLayout) this.findViewById(R.id.layout_rel1);
            itemIcon = (ImageView) this.findViewById(R.id.ItemIcon);
            strUrlSaveToDb=intentT.getStringExtra("strUrlSaveToDb");
            strUrlSaveToSh=intentT.getStringExtra("strUrlSaveToSh");
            inSaveType=intentT.getIntExtra("inSaveType",0);
            IsTreeEditStateType = "resave";
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            rparam.setMargins(0, DensityUtil.dip2px(this, 180), 0, 0);
            layout_rel1.setLayoutParams(rparam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Used by other components to refresh the tree. For what 1, the message is copied into a new
	 * Message, because the one being dispatched is still in use, and forwarded to FolderTreeUtil
	 * after this page's opTypeTree and SelectCategoryID are copied across. For what 2, the
	 * per-user sync flag is checked again, as in onCreate.
	 */
	public Handler handleRefreshShareFolderTree = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		try{
    		switch (msg.what) {
			case 1:
				Message refmsg = new Message();
				refmsg.what=1;
				refmsg.arg1=msg.arg1;
				refmsg.obj=msg.obj;
				folderTreeUtil.opTypeTree=opTypeTree;
				folderTreeUtil.SelectCategoryID=SelectCategoryID;
				folderTreeUtil.handlerTreeEditRefresh.sendMessage(refmsg);
				break;
			case 2:
				String SyncMyFoldering = sh.ReadItem("SyncMyFoldering_"+userID);
				if(SyncMyFoldering!=null&&SyncMyFoldering.equals("true")){
		        	folderTreeUtil.isIngSync = true;
		        	folderTreeUtil.handlerTree.sendEmptyMessage(3);
				}else{
			        folderTreeUtil.opTypeTree="refreshshow";
			        folderTreeUtil.isIngSync = false;
			        folderTreeUtil.showFolderTree(true);
				}
				break;
			default:

				break;
			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
		}
	};
	/**
	 * what 1 redraws the tree and then applies the save-to layout again. Any other value is
	 * ignored.
	 */
	public Handler handlerShowFolder=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    folderTreeUtil.showFolderTree(true);
                    ShowLayoutFolder();
                    break;

            }

        }
    };
	/**
	 * Unregisters the receiver, finishes the activity, clears the static instance and plays the
	 * slide-out animation.
	 */
	public void ClosePage(){
    	try{
        	unRegisterReciver();
        	ShareFolderTree.this.finish(); 
        	currShareFolderTree=null;
        	overridePendingTransition(R.anim.notmove,R.anim.push_right_out);
            SetLayout();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	ClosePage();
            	break;
        }
        return false;
    }
}
