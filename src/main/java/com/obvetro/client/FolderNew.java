/*
 * Lets the user create a folder or rename one, sends the change to the server on a background
 * thread, mirrors the result in the local SQLite cache and tells the page that opened it to
 * refresh. onCreate reads the operation type, source page and selected category from the Intent,
 * builds the themed UI and wires the listeners. The save click checks the name, disables itself
 * and starts a worker thread. The worker always posts exactly one Message to successHandler, which
 * runs on the main thread, resets the UI and routes a refresh to MyLibrary or FolderTree. The
 * fields newName, opTypeTree and formPage are shared by the click, the thread and the handler.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FolderNew extends ActivityBase {

    
    
    private RelativeLayout  relat_newfoldername;
    private ImageView image_Delete;
    private TextView txt_newfoldername;
    private Button btn_Save;
    private Button btn_Cancel;
    private String opTypeTree;//操作类型 new rename child
    private String formPage;//显示界面 foldertree mylibrary
    private String selectCategoryID;
    private String selectCategoryName;
    private String IsTreeEditStateType;
    /**
     * Trimmed name written by the save click before the worker starts; the worker and
     * successHandler both read it afterwards.
     */
    private String newName;
    SyncMyFolderUtil syncMyFolderUtil;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so they are already set when the base class's onCreate
		// runs.
		MobclickAgentPageNmae="FolderNew";
		SendUserCodeValue=true;
		super.onCreate(savedInstanceState);


		Intent intent=getIntent();
		opTypeTree=intent.getStringExtra("opTypeTree");
		formPage=intent.getStringExtra("formPage");
		selectCategoryID=intent.getStringExtra("CategoryID");
		selectCategoryName=intent.getStringExtra("CategoryName");
		IsTreeEditStateType=intent.getStringExtra("IsTreeEditStateType");
		String strIsNightMode=intent.getStringExtra("strIsNightMode");
		// The Intent value replaces the inherited IsNightMode only when it is non-empty; otherwise
		// the base class value is kept.
		if(strIsNightMode!=null&&!strIsNightMode.equals(""))
			IsNightMode=strIsNightMode;
     	// Both branches load the same layout; the day and night difference comes only from the
     	// backgrounds and hint colours set further down.
     	if(IsNightMode.equals("0"))//判断白天黑夜模式
      	{
    		setContentView(R.layout.foldernew);
      	}
    	else
    	{
      		setContentView(R.layout.foldernew);
    	}
		
        initBaseUI();
     	relat_newfoldername=(RelativeLayout)this.findViewById(R.id.relat_newtext);
     	image_Delete=(ImageView)this.findViewById(R.id.image_Delete);
     	btn_Save = (Button)this.findViewById(R.id.btn_save);
     	btn_Cancel= (Button)this.findViewById(R.id.btn_cancel);
     	txt_newfoldername= (TextView)this.findViewById(R.id.txt_newText);
     	txt_newfoldername.setFocusable(true); 
     	txt_newfoldername.setFocusableInTouchMode(true);
		txt_newfoldername.requestFocus();
        // For rename, the current name is prefilled and the cursor moved to its end, so the user
        // can edit it straight away; the clear icon shows because the field is not empty.
        if (selectCategoryName!=null&&opTypeTree.equals("rename")) {
			txt_newfoldername.setText(selectCategoryName);
	   		Spannable spanText = (Spannable) txt_newfoldername.getText();
	        Selection.setSelection(spanText, spanText.length());
	        image_Delete.setVisibility(View.VISIBLE);
		}
        else
        {
        	image_Delete.setVisibility(View.GONE);
        }
        // userID scopes the cache here and is checked again in successHandler, where "0" or ""
        // skips the folder-tree refresh.
        userID = sh.ReadItem("userid");
        cache=SQLiteCacheStatic.GetSQLiteHelper(this);
        cache.SetUserID(userID);
        if(IsNightMode.equals("0"))//判断白天黑夜模式
        {
     		relat_newfoldername.setBackgroundResource(R.drawable.input_0);
     		txt_newfoldername.setHintTextColor(Color.parseColor("#7F7F7F"));
            btn_Save.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
            btn_Cancel.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
        }
        else
        {
        	relat_newfoldername.setBackgroundResource(R.drawable.input_0_1);  
        	txt_newfoldername.setHintTextColor(Color.parseColor("#2B2C30"));
            btn_Save.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
            btn_Cancel.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
        }
        
        image_Delete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				txt_newfoldername.setText("");
		    }   
       });
        
        // Keeps the clear icon visible exactly while the field has text, so clearing it through
        // the icon also hides the icon.
        txt_newfoldername.addTextChangedListener(new TextWatcher(){
   		    public void onTextChanged(CharSequence s, int start, int before, int count)
 			{
 				if (txt_newfoldername.getText().length() == 0) {
 					image_Delete.setVisibility(View.GONE);
				}else{
					image_Delete.setVisibility(View.VISIBLE);
				}
			}
   		    public void beforeTextChanged(CharSequence s, int start, int count,  int after)
			{
			}
			public void afterTextChanged(Editable s)
			{
					
			}
	     });


     	
     	//确认按钮
     	btn_Save.setOnClickListener(new View.OnClickListener()
        {
              public void onClick(View v)
              {
            		NBSEventTrace.onClickEvent(v);
            		try
                  {
            			// Trimming makes a name of only spaces count as empty.
            			newName=txt_newfoldername.getText().toString().trim();
            			if (newName.equals("")) {
            	            ShowTiShi("文件夹名字不能为空", 3000, true,IsNightMode);
            			}else if (comm.getStringSize(newName)>40) {
            				ShowTiShi("文件夹名最长40个英文或者20个汉字！", 3000, true,IsNightMode);
						}
            			else {
            				// Blocks a second submit while the thread runs; successHandler
            				// re-enables it, and the thread sends a message on success, on failure
            				// and when an exception is caught.
            				btn_Save.setEnabled(false);
                            InputKeyBoard(false);
            				ShowTextViewTiShi("正在处理中...",IsNightMode);
                            new Thread(new Runnable() {
                            	public void run() {
                            		String url="";
                            		// Default parent is "1"; for rename it stays "1" and is not
                            		// sent in the URL.
                            		String parentCategoryID="1";
                                    Message msg = new Message();
                                    try
                                    {
                            			// Encodes the name so that spaces, '&' and non-ASCII
                            			// characters survive in the query string.
                            			String newNameEN=URLEncoder.encode(newName);
                                    	if (opTypeTree.equals("new")) 
                                    	{
                                        	// A "new" folder is made beside the selected one: its
                                        	// parent is the selected folder's parent from the
                                        	// cache. For example, with "57" selected and "12" as
                                        	// its parent, the URL carries f_categoryid=12. If "1"
                                        	// is selected, "1" itself becomes the parent.
                                        	if (selectCategoryID.equals("1")) 
                                        		parentCategoryID=selectCategoryID;
                                        	else
                                        		parentCategoryID=cache.GetParentCategoryID(selectCategoryID);
                                        	url="/Ajax/Category.ashx?"+CommClass.urlparam+"&op=createnew&name="+newNameEN+"&f_categoryid="+parentCategoryID;
                                    	}
                                    	else if(opTypeTree.equals("child"))
                                    	{
                                        	// "child" uses the selected folder itself as parent,
                                        	// so the new folder is nested inside it.
                                        	parentCategoryID=selectCategoryID;
                                        	url="/Ajax/Category.ashx?"+CommClass.urlparam+"&op=createnew&name="+newNameEN+"&f_categoryid="+parentCategoryID;
                                    	}
                                    	else if(opTypeTree.equals("rename"))
                                    	{
                                    		url="/Ajax/Category.ashx?"+CommClass.urlparam+"&op=renamenew&name="+newNameEN+"&categoryID="+selectCategoryID;
                                    	}
                                    	String data = GetDataString(url);
                                    	if (data!="-1000")
                                    	{
                                    		// A null or empty response is treated as failure
                                    		// (what=2).
                                    		if (data != null && !data.equals(""))
                                    		{
			                            		JSONObject jsonObj = NBSJSONObjectInstrumentation.init(data);        
			                                    // Only status "1" is a success; any other status
			                                    // gives what=2, and a missing key throws
			                                    // JSONException, which the catch below also turns
			                                    // into what=2.
			                                    if (jsonObj.getString("status").toString().equals("1")) 
			                                    {
			                                    	msg.what=1;
			                                    	if (opTypeTree.equals("new")||opTypeTree.equals("child")) 
			                                    	{
			                                    		msg.obj=jsonObj.getString("categoryid").toString();
			                                    		// The new folder takes its visibility from its
			                                    		// parent, except under "1", where it is always "1".
			                                    		String strCurIsVisiable="1";
                                                    	if (!parentCategoryID.equals("1")) 
                                                    		strCurIsVisiable=cache.GetCategoryIsVisiable(parentCategoryID);

                                                    	// The cache entry uses the id the server returned,
                                                    	// so later local lookups match the server's folder.
                                                    	cache.NewFolder(jsonObj.getString("categoryid").toString(), parentCategoryID,newName, "0","0",strCurIsVisiable, "1");
                                                    	
			                                    	}
			                                    	else if(opTypeTree.equals("rename"))
                                                {
			                                    	// For rename the id is already known, so the
			                                    	// selected id is passed on; successHandler parses
			                                    	// msg.obj as an int either way.
			                                    	msg.obj=selectCategoryID;
                                                    cache.UpdateFolderName(selectCategoryID, newName);
                                                }
			                                    }
			                                    else
			                                    {
			                                    	msg.what=2;
			                                    }
                                    		}
                                    		else
		                                    {
		                                    	msg.what=2;
		                                    }
                                    	}
                                    	else
	                                    {
	                                    	msg.what=2;
	                                    }
                                    } 
                                    catch (Exception e) 
                                    {
				                    	msg.what=2;
				                    	e.printStackTrace();
				                    }
                                    // successHandler was created on the main thread when the
                                    // activity was constructed, so this call moves the result from
                                    // the worker thread back to the UI thread.
                                    successHandler.sendMessage(msg);
                                }
                            }).start();
            			}
    
                    }
                    catch(Exception ef){
                          ef.printStackTrace();
                    }
                 }
            });
     	//取消按钮
     	btn_Cancel.setOnClickListener(new View.OnClickListener()
        {
              public void onClick(View v)
              {
                  NBSEventTrace.onClickEvent(v);
                  ClosePage();
              }
        });
     	syncMyFolderUtil = new SyncMyFolderUtil(FolderNew.this);
		
    }
	Handler successHandler = new  Handler()  
    {  
          public  void  handleMessage( final  Message msg)  
          { 
        	  // Button and progress text are reset before the switch so they recover for both
        	  // outcomes, and even if handling throws.
        	  btn_Save.setEnabled(true);
        	  txt_tishi.setVisibility(View.GONE);
        	  try { 
	              	switch  (msg.what)  
	              	{
	              	case 1:
	              		// finish() does not stop this method, so the refresh messages and the
	              		// success toast below still run after the page is closed.
	              		ClosePage();
	                    Message refmsg = new Message();   
	                    refmsg.what=1;
	                    // arg1 carries the category id and obj the new name; a non-numeric id
	                    // throws here, and the catch below then skips the refresh and the toast.
	                    refmsg.arg1=Integer.parseInt(msg.obj.toString());
	                    refmsg.obj=newName;
	                    // MyLibrary is reached through its static current instance and only
	                    // refreshed if one exists.
	                    if (formPage.equals("mylibrary")) 
	                    {
	                    	MyLibrary currMyliLibrary = MyLibrary.getCurrInstance();
	                        if (currMyliLibrary != null) 
	                        {currMyliLibrary.handlerTreeEditRefresh.sendMessage(refmsg);}
                        }
	                    // For the folder tree, a "new" folder triggers a full sync for the user,
	                    // while "child" and "rename" push refmsg into the open FolderTree, along
	                    // with the new name for a rename.
	                    if (formPage.equals("foldertree")&&!userID.equals("0")&&!userID.equals("")) 
	                    {
	                	    if (opTypeTree.equals("new")) {
	                	    	// Recreates the sync helper only if it is missing; it is normally
	                	    	// built at the end of onCreate.
	                	    	if (syncMyFolderUtil == null) {
	                	    		syncMyFolderUtil = new SyncMyFolderUtil(FolderNew.this);
								}
	                	   		syncMyFolderUtil.SyncMyFolder(userID);
							}else {
		                	    FolderTree folderTree = FolderTree.getCurrInstance();
		                        if (folderTree != null)
		                        {
		                        	if (opTypeTree.equals("rename")) 
		                        	{
		                        		folderTree.SelectCategoryName=newName;
		                        	}
		                        	folderTree.IsTreeEditStateType=IsTreeEditStateType;
		                        	folderTree.handlerRefreshFolderTree.sendMessage(refmsg);
		                            
		                        }
							}

                        }
	                    ShowTiShi("操作成功", 3000, false,IsNightMode);
	              		break;
	              	case 2:
	              		ShowTiShi("操作失败", 3000, true,IsNightMode);
	              		break;
		         	 default:
                		break;
	              	}
                }catch(Exception ef){ 
                	ef.printStackTrace();
                }       
           } 
    };  

	/**
	 * 隐藏/显示键盘
	 * @param InputState
	 */
	private void InputKeyBoard(boolean InputState)
	{
	    try {
	        // Uses the text field's window token, so hiding works only while the field is attached
	        // to a window; failures are only logged.
	        InputMethodManager inputManager = (InputMethodManager) txt_newfoldername.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (InputState)
	        {
	            inputManager.showSoftInput(txt_newfoldername, 0);
	        }
	        else
	        {
	            inputManager.hideSoftInputFromWindow(txt_newfoldername.getWindowToken(), 0);//强制隐藏键盘
	        }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	 
	 /**
	  * 关闭页面
	  */
	 private void ClosePage()
	 {
	   	try { 
	   		// Hides the keyboard before finishing so it does not stay open over the previous
	   		// screen; unRegisterReciver comes from the base class.
	   		InputKeyBoard(false);
	        unRegisterReciver();
	        finish();
	   	}catch(Exception ef)
	     {
			ef.printStackTrace();
	     }
	 }

	/**
	 * 按键触发
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back closes the page the same way as the Cancel button.
		switch (keyCode) 
		{
	     case KeyEvent.KEYCODE_BACK:
	    	 ClosePage();
	     break;
		}
		// Returns false without calling super, so no key is reported as handled, including Back
		// after ClosePage.
		return false;
	}
}
