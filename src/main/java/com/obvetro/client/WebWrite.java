/*
 * Screen for saving a collected article. It reads a JSON string holding a title and content from
 * the Intent extra "resultjson" and shows the content in a bundled HTML page, which pulls it back
 * through the "AliansBridge" JavaScript interface. The user edits the title, keywords, folder and
 * permission, and the save button checks them and calls SaveArticle, which writes content files
 * and cache rows and queues an op-log upload. Results arrive on handlerSuccess: 1 saved, 2 failed,
 * 3 server id, 4 page loaded. Other code can set artID or the folder through handlerUpdate, and
 * the static currWebWrite points at the open screen.
 */
package com.obvetro.client;

import com.obvetro.client.util.CommChange;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.UploadArticleUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WebWrite extends ActivityBase{
	
	/**
	 * Set in onCreate and returned by getCurrInstance; every path that calls finish() resets it to
	 * null, so callers get null once the screen has closed.
	 */
	static WebWrite currWebWrite=null;
	AvalonWebView myWebView;
	/**
	 * Copied into the changImg field of opData in SaveArticle; nothing in this class changes it
	 * from "0".
	 */
	String changImg="0";
	RelativeLayout layout_rel_content;
	RelativeLayout layout_introducing_permset;
	RelativeLayout layout_introducing_permset_txt;
	ImageView introduce_arrow_permset;
	RelativeLayout layout_rel_Seting;
	RelativeLayout relatEditorSetting;
	ImageView btn_Setting;
	String cid;
	String artTit;
    EditText txt_arttit;
    EditText txt_keyword;
    TextView txt_categoryName;
    RelativeLayout layout_rel_folder;
    
    
    RelativeLayout layout_rel_perm;
    ImageView image_radio1;
    ImageView image_radio2;
    ImageView image_radio3;
    TextView txt_perm;

    Button btn_Cancel;
    Button btn_WrtieSave;
    
    RelativeLayout layout_rel_perm_setting;
    RelativeLayout layout_rel_perm1;
    RelativeLayout layout_rel_perm2;
    RelativeLayout layout_rel_perm3;
    
    TextView tit_text;
    ImageButton btn_Return;
    
    String categoryID;
    String permission;
    String artType;
    String imagePath="";
    String keyWord;
    String fromUrl="";
    String opData;
    /**
     * Local article id, kept negative by the rule in onCreate and SaveArticle; handlerUpdate
     * message 1 and handlerSuccess message 3 can overwrite it.
     */
    int artID;
    String resultjson="";
	String json;
	String httpContent;
	String cacheContent;
	String loacChCntPath;
	String chCntPath;
	String htCntPath; 
	String editType;
	String fatherActivityName;
	/**
	 * Null or empty means the permission guide has not been dismissed yet;
	 * WriteShowPremSetMenuValue(true) stores a non-empty marker.
	 */
	String show_intrduce_permset;
	String status;
	String userinfo;
	UploadArticleUtil uploadUtil;
	
	ListActivityBase base=null;
	public static WebWrite getCurrInstance(){
		return currWebWrite;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
		// Assigned before super.onCreate so the page name is already in place when the base class
		// runs.
		MobclickAgentPageNmae="WebWrite";
	       super.onCreate(savedInstanceState);
	        currWebWrite=this;
	        // Only "0" and "1" select a layout; any other value sets no content view, so the view
	        // lookups below find nothing.
	        if(IsNightMode.equals("0")){
	 			 this.setContentView(R.layout.webwrite);
	 		}else if(IsNightMode.equals("1")){
	 			this.setContentView(R.layout.webwrite_1);
	 		}
	        // cid "-100" picks the list table through comm.GetTABLENAME, both here and in
	        // SaveArticle.
	        cid="-100";
	        Intent itent=this.getIntent();
	        this.fromUrl=itent.getStringExtra("FromUrl");
	        this.resultjson=itent.getStringExtra("resultjson");
	        this.editType=itent.getStringExtra("editType");
	        this.categoryID=itent.getStringExtra("categoryID");
	        this.fatherActivityName=itent.getStringExtra("fatherActivityName");
	       
	        // The user id is read first because the user info key is built from it; userinfo later
	        // goes into the article info JSON and UserCodeValue into the op log.
	        this.userID  = sh.ReadItem("userid");
	 		this.userinfo=sh.ReadItem("UserInfo_"+userID);
	 		this.UserCodeValue =sh.ReadItem("usercode");
	 		
	 		show_intrduce_permset=sh.ReadItem("show_intrduce_permset");
	 		
	 		uploadUtil=new UploadArticleUtil(this);
	 		comm=new CommClass(this);
	 		cache=SQLiteCacheStatic.GetSQLiteHelper(this);
	 		// Scopes the shared cache helper to this user before any of the cache queries below
	 		// run.
	 		cache.SetUserID(userID);
	 		
	        initBaseUI();
	        myWebView =(AvalonWebView) findViewById(R.id.webviewArt);
	        layout_rel_content=(RelativeLayout) findViewById(R.id.layout_rel_content);
	        
	        layout_introducing_permset=(RelativeLayout) findViewById(R.id.layout_introducing_permset);
	        layout_introducing_permset_txt=(RelativeLayout) findViewById(R.id.layout_introducing_permset_txt);
	        introduce_arrow_permset=(ImageView) findViewById(R.id.introduce_arrow_permset);
	        
	        layout_rel_Seting=(RelativeLayout) findViewById(R.id.layout_rel_Seting);
	        relatEditorSetting=(RelativeLayout) findViewById(R.id.relatEditorSetting);
	        layout_rel_folder=(RelativeLayout) findViewById(R.id.layout_rel_folder);
	        layout_rel_perm=(RelativeLayout) findViewById(R.id.layout_rel_perm);
	        layout_rel_perm_setting=(RelativeLayout) findViewById(R.id.layout_rel_perm_setting);
	        layout_rel_perm1=(RelativeLayout) findViewById(R.id.layout_rel_perm1);
	        layout_rel_perm2=(RelativeLayout) findViewById(R.id.layout_rel_perm2);
	        layout_rel_perm3=(RelativeLayout) findViewById(R.id.layout_rel_perm3);
	        
	        btn_Setting=(ImageView) findViewById(R.id.btn_setting);
	        image_radio1=(ImageView) findViewById(R.id.image_radio1);
	        image_radio2=(ImageView) findViewById(R.id.image_radio2);
	        image_radio3=(ImageView) findViewById(R.id.image_radio3);
	        btn_Return=(ImageButton) findViewById(R.id.btn_return);
	        btn_WrtieSave=(Button) findViewById(R.id.btn_wrtieSave);
	        btn_Cancel=(Button) findViewById(R.id.btn_cancel);
	        txt_perm=(TextView) findViewById(R.id.txt_perm);
	        tit_text=(TextView) findViewById(R.id.tit_text);
	        txt_arttit=(EditText) findViewById(R.id.txt_arttit);
	        txt_keyword=(EditText) findViewById(R.id.txt_keyword);
	        txt_categoryName=(TextView) findViewById(R.id.txt_categoryName);
	        
	        relatEditorSetting.setVisibility(View.GONE);
	        btn_Return.setVisibility(View.GONE);
	        layout_introducing_permset.setVisibility(View.GONE);
	        
	        //根据传过来的文件夹ID显示相应的文件夹名称,如果文件夹名称字符超过7个，则只显示前7个字符
	        if(categoryID == null || categoryID.equals("")){
	        	// -1000 is the id later sent to FolderTree and stored with the article when no
	        	// folder was passed in.
	        	categoryID="-1000";
	        	txt_categoryName.setText("手机文件夹");
	        }else{
	        	String cName=cache.GetCategoryName(categoryID);
	        	if(cName.length()>7){
	        		txt_categoryName.setText(cName.substring(0,7));
	        	}else{
	        		txt_categoryName.setText(cName);
	        	}
	        }
	        
	        // Defaults match the first permission row ("0", public); artType is never changed
	        // afterwards.
	        permission="0";
	        artType="0";
	        tit_text.setText("采集文章");

	        // A new local id is one below the smallest id in the list table, e.g. 0 gives -1 and
	        // -5 gives -6. A result of -1 or any positive value gives -10000 instead.
	        artID=cache.GetListDataMinItemID(comm.GetTABLENAME(cid));
	        if(artID<=0 && artID!=(-1))
	        	artID=artID-1;
	        else
	        	artID=-10000;
	        
	        comm.artID=Integer.toString(artID);

	        // The guide overlay is themed for night mode and shown only while no dismissal marker
	        // is stored; otherwise its images are released.
	        if(show_intrduce_permset==null||show_intrduce_permset.equals("")){
	        	if(IsNightMode.equals("1")){
		    	  	layout_introducing_permset_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
		    	  	introduce_arrow_permset.setImageResource(R.drawable.bg_arrow_right_1);
		        }else{
		    	  	layout_introducing_permset_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
		    	  	introduce_arrow_permset.setImageResource(R.drawable.bg_arrow_right);
		        }
	        	layout_introducing_permset.setVisibility(View.VISIBLE);
	        }else{
	        	layout_introducing_permset.setVisibility(View.GONE);
	        	layout_introducing_permset_txt.setBackgroundDrawable(null);
	        	introduce_arrow_permset.setImageBitmap(null);
	        }
	        
	        //引导支关闭
	        layout_introducing_permset.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					WriteShowPremSetMenuValue(true);
					return true;
				}
			});

	        
	        txt_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
	        // Any touch on the title dismisses the guide, but returns false so normal handling
	        // continues.
	        tit_text.setOnTouchListener(new View.OnTouchListener() {
	 	       public boolean onTouch(View v, MotionEvent event) {
	 	    	   WriteShowPremSetMenuValue(true);
	 	    	   return false;
	 	       }
	 	     });

	        
	        // Confirm button of the "not saved, exit?" pop-up that ClosePage shows; confirming
	        // discards the article and closes the screen.
	        btn_confirm_pop.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		 try{
			  			MobclickAgent.onEvent(WebWrite.this,"editor_saveart_canel");
			  			 MobclickAgentPageEnd();
			  	  		unRegisterReciver();
			  		 	finish();
						currWebWrite=null;
						SetLayout();
			  		 }catch(Exception ex){
						 ex.printStackTrace();
					 }
			  	 }
			  });
	        
	        // Focus is forced onto the title and the settings panel is collapsed; returning false
	        // lets the EditText still handle the touch itself.
	        txt_arttit.setOnTouchListener(new View.OnTouchListener() {
		       public boolean onTouch(View v, MotionEvent event) {
		    	   txt_arttit.requestFocus();
				   txt_arttit.setFocusable(true);
				   txt_arttit.setFocusableInTouchMode(true); 
		    	   
		    	   WriteShowPremSetMenuValue(true);
		    	   btn_Setting.setBackgroundResource(R.drawable.btn_edit_expand);
		    	   relatEditorSetting.setVisibility(View.GONE);
		    	   return false;
		       }
		     });
	        
	        // Toggles the settings panel, and the btn_Setting image follows its state: expand
	        // while closed, unexpand while open. Opening it first hides the soft keyboard.
	        layout_rel_Seting.setOnClickListener(new View.OnClickListener() { 
			  	 public void onClick(View view) 
			 	 {
			  		 WriteShowPremSetMenuValue(true);
				  	 if(relatEditorSetting.getVisibility()==View.VISIBLE){
				  		btn_Setting.setBackgroundResource(R.drawable.btn_edit_expand);
				  		relatEditorSetting.setVisibility(View.GONE);
				  	 }else{
				  		 	InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
							imm.hideSoftInputFromWindow(txt_arttit.getWindowToken(), 0);
				  		 	
				  		 	btn_Setting.setBackgroundResource(R.drawable.btn_edit_unexpand);
				  		    relatEditorSetting.setVisibility(View.VISIBLE);
				  	 }
			 	 } 
			});
	        
	        // Folder choice needs a connection, checked by GetConnection2; FolderTree receives the
	        // current CategoryID and the type "webwrite".
	        layout_rel_folder.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		WriteShowPremSetMenuValue(true);
			  		if(!GetConnection2()){
				   			ShowTiShi("网络连接失败,请稍后",3000,true);
				   		}else{
				   			Intent intent= new Intent();
				      	    intent.putExtra("type", "webwrite");
				      	    intent.putExtra("CategoryID",categoryID);
					    	intent.setClass(WebWrite.this, FolderTree.class);
					    	startActivity(intent);
					    	overridePendingTransition(R.anim.right2center, R.anim.notmove);
				   		}
			  	 }
			  });
	        
	        
	        // Opens the permission overlay and swaps the header buttons; btn_Return and the back
	        // key both undo the swap.
	        layout_rel_perm.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		WriteShowPremSetMenuValue(true);
			  		layout_rel_perm_setting.setVisibility(0);
			  		tit_text.setText("请选择文章权限");
				  	btn_Return.setVisibility(View.VISIBLE);
				  	btn_Cancel.setVisibility(View.GONE);
				  	btn_WrtieSave.setVisibility(View.GONE);
			  	 }
			  });
	        
	        // Permission codes are "0" public, "2" friends and "1" private, so the row order
	        // differs from the numeric order.
	        layout_rel_perm1.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		permission="0";
			  		txt_perm.setText("公开");
			  		setPermission(permission);
			  	 }
			  });
	        
	        layout_rel_perm2.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		permission="2";
			  		txt_perm.setText("好友");
			  		setPermission(permission);
			  	 }
			  });
	        
	        layout_rel_perm3.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		permission="1";
			  		txt_perm.setText("私有");
			  		setPermission(permission);
			  	 }
			  });
	        
	        btn_Return.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		tit_text.setText("采集文章");
			  		layout_rel_perm_setting.setVisibility(8);
			  		btn_Return.setVisibility(View.GONE);
			  		btn_Cancel.setVisibility(View.VISIBLE);
				  	btn_WrtieSave.setVisibility(View.VISIBLE);
			  	 }
			  });
	        
	        btn_Cancel.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		ClosePage();
			  	 }
			  });
	        
	        // Save is disabled at once to block repeat presses, and each failed check turns it
	        // back on. The checks are: empty trimmed title, title size over 200, and more than
	        // five keywords.
	        btn_WrtieSave.setOnClickListener(new View.OnClickListener() {
			  	 public void onClick(View v) {
			  		WriteShowPremSetMenuValue(true);
			  		btn_Setting.setBackgroundResource(R.drawable.btn_edit_expand);
			  		relatEditorSetting.setVisibility(View.GONE);
			  		SetBtnSaveEnable(false);
			  		
			  		artTit=txt_arttit.getText().toString();
			  		keyWord=txt_keyword.getText().toString();
			  		// Newlines become <br/> before saving; pressing again changes nothing more
			  		// because no \n remains.
			  		httpContent=httpContent.replace("\n","<br/>");
					if (artTit.trim().equals(""))
			  	      {
			  			  ShowTiShi("标题不能为空",3000,true);
			  			  SetBtnSaveEnable(true);
			  	      } 
			  	      else{
			  	    	Log.i("size",comm.getStringSize(artTit)+"");
			  	    	// According to the message shown, 200 size units equal 100 Chinese or 200
			  	    	// Latin characters.
			  	    	if(comm.getStringSize(artTit)>200){
				  		   	 ShowTiShi("标题只能是100个汉字或者200个英文字符",3000,true);
				  		   	 SetBtnSaveEnable(true);
				  	     } else{
				  	    	 Log.i("keyWord", "keyWord:"+keyWord.indexOf(" ")+"==="+keyWord.indexOf(" "));
				  	    	 // Keywords are split on single spaces: "a b c d e f" gives 6 pieces
				  	    	 // and is rejected. "a  b" gives 3 pieces because the empty string
				  	    	 // between the two spaces also counts.
				  	    	 if(keyWord.indexOf(" ")!=-1 && keyWord.split(" ").length>5){
				  	    		ShowTiShi("最多只能写五个关键词",3000,true);
				  	    		relatEditorSetting.setVisibility(View.VISIBLE);
				  	    		SetBtnSaveEnable(true);
					  	     } else{
					  	    	// The title is locked while saving; handlerSuccess message 2
					  	    	// unlocks it again on failure.
					  	    	txt_arttit.setEnabled(false);
					  	    	InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
								imm.hideSoftInputFromWindow(txt_arttit.getWindowToken(), 0);
								SaveArticle();
					  	     	MobclickAgent.onEvent(WebWrite.this,"webwrite_saveart_save");
					  	     }
				  	     }
			  	     }
			  	 }
			  });
	        
	        txt_loading.setText("正在加载中...");
	        txt_loading.setVisibility(View.VISIBLE);
	        // Save stays disabled until the page calls FinishLoad, which posts handlerSuccess
	        // message 4.
	        SetBtnSaveEnable(false);
			// resultjson must hold "title" and "content". If it is null or a key is missing, the
			// outer catch is taken, and the loading text and the disabled save button stay as they
			// are.
			JSONObject jsonArtInfo = new JSONObject(resultjson);
			// Only the title is unescaped; cacheContent and httpContent both start as the raw
			// content.
			artTit = comm.unescape(jsonArtInfo.getString("title"));
			cacheContent = jsonArtInfo.getString("content");
			httpContent = cacheContent;
			txt_arttit.setText(artTit);
			// The page reads the content with GetArtContent and the theme with GetNightMod.
			// FinishLoad posts to handlerSuccess instead of touching views, because WebView bridge
			// calls arrive off the UI thread.
			myWebView.addJavascriptInterface(new CommChange(){
				public String GetArtContent(){
		    		return cacheContent;
		    	}
				public void FinishLoad(){
					handlerSuccess.sendEmptyMessage(4);
				}
				public String GetNightMod() {
					return IsNightMode;
				}
			},"AliansBridge");
	        
		    //WebView的触屏事件
	        myWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						btn_Setting.setBackgroundResource(R.drawable.btn_edit_expand);
						relatEditorSetting.setVisibility(View.GONE);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					return false;
				}
			});
	  	    // Loaded after addJavascriptInterface, because WebView exposes an added interface only
	  	    // from the next page load on.
	  	    myWebView.loadUrl("file:///android_asset/www/WebWrite.htm");
     		
    	}catch(Exception ex){
			ex.printStackTrace();
		}
    }
    
    /**
     * Builds opData as, for example, {"queryItem":"","changImg":"0","deleteCache":"true"}, writes
     * files and cache rows, then reports through handlerSuccess.
     */
    private void SaveArticle() {
    	try {
			opData="";
			//queryItem
			opData = "\"queryItem\":\""+opData+"\"";
			//changImg
			opData = opData+",\"changImg\":\""+changImg+"\",\"deleteCache\":\"true\"";
			//组合起来
			opData = "{" + opData + "}";
			Log.i("opData", opData);
			// The id is recomputed with the same rule as onCreate, so any artID set earlier
			// through handlerUpdate is replaced here.
			artID=cache.GetListDataMinItemID(comm.GetTABLENAME(cid));
		    if(artID<=0 && artID!=(-1))
		    	artID=artID-1;
		    else
		    	artID=-10000;
		    
		    cacheContent = httpContent;
			// Three content paths: local cache, edit cache, and an edit-cache entry keyed with
			// "http" appended. For artID -6 the keys are "-6" and "-6http".
			loacChCntPath=comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_LOCAL,CacheUtility.CACHE_CONTENT);
			chCntPath=comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_CONTENT);
			htCntPath=comm.getPath(Integer.toString(artID)+"http",CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_CONTENT);
			// Only editType "1" stores anything; other values go straight to message 1, which
			// closes nothing either. A null editType throws and ends in message 2.
			if (editType.equals("1")) {
				// The && stops at the first failed write, so later files are not attempted, and no
				// database row is written before message 2 is sent.
				if(comm.print(cacheContent,chCntPath) && comm.print(httpContent,htCntPath) && comm.print(cacheContent,loacChCntPath)){
					// The list row, read flag, address with info JSON, folder count (+1), category
					// and op log are all keyed by the same artID; the op log comes last.
					cache.SaveMyLibraryList(uploadUtil.GetJsonArtContent(Integer.toString(artID),artTit,categoryID), cid, true, false, comm.GetTABLENAME(cid));
					cache.UpdateCacheIsRead(Integer.toString(artID), "CacheMyLibrary");
					cache.InsertCacheAddress(Integer.toString(artID), cid, "", chCntPath,
							uploadUtil.GetJsonInfo(userinfo,userID,artTit,imagePath,permission,artType,keyWord,fromUrl),
							imagePath, imagePath, categoryID, false, false, comm.GetCacheArticleTableName(cid));
					cache.UpdateFolderArtNum(categoryID, "1", true);
    	    		cache.UpdateCacheAddress(chCntPath, Integer.toString(artID), false, "CacheMyLibrary");
	    			cache.UpateArticleCategoryID(Integer.toString(artID),categoryID,comm.GetTABLENAME("-100"));
					cache.InsertClientUserOpLog(UserCodeValue,editType,Integer.toString(artID), opData);
				}else{
					handlerSuccess.sendEmptyMessage(2);
					return;
				}
			}
			// Success is reported before any upload. The op-log upload runs on a new thread, and
			// only when a connection is available.
			handlerSuccess.sendEmptyMessage(1);
		    //进行文章编辑上传的操作 
	    	if(GetConnection2()){
	    		new Thread(new Runnable() {
					public void run() {
	    				uploadUtil.CheckClientUserOpLog();
					}
				}).start();
	    	}
			
		} catch (Exception e) {
			// Any exception reports failure, which re-enables the save button and the title.
			e.printStackTrace();
			handlerSuccess.sendEmptyMessage(2);
		}
    }
    
    /**
     * Marks exactly one radio for "0", "2" or "1"; any other code leaves all three radios
     * unchanged.
     */
    private void setPermission(String permission){
    	try{
    		if(permission.equals("0")){
	    		  image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
	    		  image_radio2.setBackgroundDrawable(null);
	    		  image_radio3.setBackgroundDrawable(null);
	    	 } else if(permission.equals("2")){
	    		  image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
	    		  image_radio1.setBackgroundDrawable(null);
	    		  image_radio3.setBackgroundDrawable(null);
	    	 }else if(permission.equals("1")){
	    		  image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
	    		  image_radio2.setBackgroundDrawable(null);
	    		  image_radio1.setBackgroundDrawable(null);
	    	 }
    	}catch(Exception ex){
			ex.printStackTrace();
		}
    }

    private void SetBtnSaveEnable(boolean bool){
    	if(bool){
    		btn_WrtieSave.setEnabled(true);
		}else{
			btn_WrtieSave.setEnabled(false);
		}
    }
    
    /**
     * true hides the guide and stores a non-empty marker, so onCreate skips the guide next time;
     * false shows it and clears the marker.
     */
    public void WriteShowPremSetMenuValue(boolean bool){
    	if(bool){
    		layout_introducing_permset.setVisibility(View.GONE);
    		sh.WriteItem("show_intrduce_permset", "show_intrduce_permset");
    	}else{
    		layout_introducing_permset.setVisibility(View.VISIBLE);
    		sh.WriteItem("show_intrduce_permset", "");
    	}
    }
    //关闭当前页面
  	private void ClosePage(){
  		try{
  			//判断如果文章为空，不提示
  			artTit=txt_arttit.getText().toString();
	  		// An empty title and empty content close at once; anything else asks for confirmation.
	  		// If httpContent is null, the exception path below closes the screen anyway.
	  		if(artTit.equals("") && httpContent.equals("")){
	  			MobclickAgentPageEnd();
		  		unRegisterReciver();
		  		finish();
				currWebWrite=null;
				SetLayout();
	  		}else{
	  			btn_confirm_pop.setText("文章未保存，确定退出吗");
	  			layout_rel_pop.setVisibility(0);
	  		}
  		}catch(Exception ex){
			ex.printStackTrace();
			MobclickAgentPageEnd();
	  		unRegisterReciver();
	  		finish();
			currWebWrite=null;
			SetLayout();
		}
  	}
  	
  	/**
  	 * Back first closes the permission overlay if it is visible (0 is View.VISIBLE) and otherwise
  	 * goes through ClosePage; the method always returns false.
  	 */
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		switch (keyCode) {    
  	    case KeyEvent.KEYCODE_BACK:
  	    	//权限选择界面打开时先关闭它，否则关闭页面
  	    	if(layout_rel_perm_setting.getVisibility()==0){
  	  			tit_text.setText("采集文章");
  		  		layout_rel_perm_setting.setVisibility(8);
  		  		btn_Return.setVisibility(View.GONE);
  		  		btn_Cancel.setVisibility(View.VISIBLE);
  			  	btn_WrtieSave.setVisibility(View.VISIBLE);
  	    	}else{
  	    		ClosePage();
  	    	}
  	      break;    
  	    }    
  	        return false;
  	}
  	
  	/**
  	 * Message 1 sets artID from arg2. Message 2 sets categoryID from arg1 and shows obj's text cut
  	 * to 7 characters; a null obj throws and is caught.
  	 */
  	public Handler handlerUpdate = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
					case 1://修改了文章的ID  
						artID=msg.arg2;
						Log.i("handlerUpdateArtID", "撰写页修改artID:"+artID+"===EditType:"+editType);
						break;
					case 2://修改了文章的分类  
						categoryID=Integer.toString(msg.arg1);
			  			if(msg.obj.toString().length()>7){
			  				txt_categoryName.setText(msg.obj.toString().substring(0,7));
			  			}else{
			  				txt_categoryName.setText(msg.obj.toString());//更改文件夹名称
			  			}
						break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	Handler handlerSuccess= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
					// After saving, refreshes the parent list found by fatherActivityName and the
					// MyLibrary screen if either is open, then closes this screen.
					case 1:
						if(editType.equals("1")){
							ShowTiShi("发表成功",3000,false);
							base=ListActivityBase.getActivity(fatherActivityName);
							if(base!=null){
								base.RefreshMyDataByEdit(artID);
							}
							MyLibrary mll=MyLibrary.getCurrInstance();
							if(mll!=null){
								mll.handlershowheadImage.sendEmptyMessage(3);
								mll.opTypeTree="move";
								mll.handlerTreeEditRefresh.sendEmptyMessage(2);
							}
							MobclickAgentPageEnd();
							unRegisterReciver();
							finish();
					  		currWebWrite=null;
					  		SetLayout();
						}
					break;
					case 2:
						ShowTiShi("发送失败",3000,true);
						SetBtnSaveEnable(true);
						txt_arttit.setEnabled(true);
					break;
					// If status parses to a positive number, the parent list is synced and artID
					// becomes that number; without a parent nothing changes.
					case 3:
						if(editType.equals("1")){
							if(Integer.parseInt(status)>0){
								base=ListActivityBase.getActivity(fatherActivityName);
								if(base!=null){
									base.SyncMyLibrary();
									Log.i("handlerUpdateArtID", "修改artID由"+artID+"改成:"+status+"===EditType:"+editType);
									artID=Integer.parseInt(status);
								}	
							}
						}
						break;
						// Sent by the page's FinishLoad: enables saving and hides the loading text
						// (8 is View.GONE).
						case 4://FinishLoad
							SetBtnSaveEnable(true);
							txt_loading.setVisibility(8);
							break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

}
