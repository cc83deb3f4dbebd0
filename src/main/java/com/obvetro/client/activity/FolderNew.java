/*
 * Creates a folder, creates a child folder or renames one, depending on the opTypeTree extra
 * ("new", "child" or "rename"), on a translucent dialog-style screen. onCreate reads the extras
 * and wires up the text field and buttons. save checks the name, then on a pool thread sends a
 * Category.ashx request, parses the JSON reply, updates the local cache or library table, and
 * passes a Message to successHandler. successHandler runs on the main thread, restores the UI and,
 * for folder-tree callers, notifies the tree. newName and the extras are fields read by all three
 * stages.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CheckNewHandTaskUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyFolderUtil;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FolderNew extends ActivityBase {

	private Button btn_Save, btn_Cancel;
	private TextView txt_newfoldername,tvTitle,tvDescription;
	private RelativeLayout relat_newfoldername;
	private ImageView image_Delete;
	/**
	 * opTypeTree picks the operation, and selectCategoryID/selectCategoryName describe the folder
	 * acted on. newName holds the trimmed name taken in save, so the pool thread and
	 * successHandler read the same value.
	 */
	private String opTypeTree, formPage, selectCategoryID, selectCategoryName,
			IsTreeEditStateType, newName,strIsNightMode;
	SyncMyFolderUtil syncMyFolderUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "FolderNew";
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		opTypeTree = intent.getStringExtra("opTypeTree");
		formPage = intent.getStringExtra("formPage");
		selectCategoryID = intent.getStringExtra("CategoryID");
		selectCategoryName = intent.getStringExtra("CategoryName");
		IsTreeEditStateType = intent.getStringExtra("IsTreeEditStateType");
		strIsNightMode = intent.getStringExtra("strIsNightMode");
		// A non-empty strIsNightMode extra overrides the inherited IsNightMode before
		// setResourceByIsNightMode applies it at the end of onCreate.
		if(strIsNightMode!=null && !strIsNightMode.equals("")){
			IsNightMode = strIsNightMode;
		}
		
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.foldernew);

		if (getIntent().getBooleanExtra("fromOut", false)) {
			setShowClawFloat(false);
			setShowSpeechFloat(false);
		}

		initBaseUI();
		
		relat_newfoldername = (RelativeLayout) findViewById(R.id.relat_newtext);
		image_Delete = (ImageView) findViewById(R.id.image_Delete);
		btn_Save = (Button) findViewById(R.id.btn_save);
		btn_Cancel = (Button) findViewById(R.id.btn_cancel);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		txt_newfoldername = (TextView) findViewById(R.id.txt_newText);
		txt_newfoldername.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Shows the clear button only while the field holds text, so it hides again once the
			// name is erased or cleared.
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(txt_newfoldername.getText())){
					image_Delete.setVisibility(View.GONE);
			    }else{
			    	image_Delete.setVisibility(View.VISIBLE);
			    }
			}
		});

		txt_newfoldername.setFocusable(true);
		txt_newfoldername.setFocusableInTouchMode(true);
		txt_newfoldername.requestFocus();
		
		// Rename prefills the current name and moves the cursor to its end so typing appends. If
		// the name is null, no branch matches for rename and the title is left unchanged.
		if(selectCategoryName!=null && opTypeTree.equals("rename")){
			tvTitle.setText("修改文件夹");
			txt_newfoldername.setText(selectCategoryName);
			Spannable spannable = (Spannable) txt_newfoldername.getText();
			Selection.setSelection(spannable, spannable.length());
		}else if(opTypeTree.equals("new")){
			tvTitle.setText("新建文件夹");
		}else if(opTypeTree.equals("child")){
			tvTitle.setText("新建子文件夹");
		}
		
		image_Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_newfoldername.setText("");
			}
		});
		
		
		btn_Save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClosePage();
			}
		});

		setResourceByIsNightMode(IsNightMode);
		syncMyFolderUtil = new SyncMyFolderUtil();
		
		// Posted rather than called directly, so it runs after onCreate returns.
		handlerTiShi.post(new Runnable() {
			@Override
			public void run() {
				CommClass.hindInput(false, FolderNew.this.getActivity(), txt_newfoldername);
			}
		});
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		super.setResourceByIsNightMode(IsNightMode);
	}
	
	/**
	 * Returns early with a prompt when offline, when the name is empty or when it is too long.
	 * Otherwise it disables Save until successHandler re-enables it, which blocks double submits
	 * while the request runs.
	 */
	private void save() {
		
		try {

			if(!NetworkManager.isConnection()){
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				return;
			}
			
			newName = txt_newfoldername.getText().toString().trim();
			if (newName.equals("")) {
				ShowTiShi("文件夹名字不能为空", 3000, true);
			}else {

				// Length is measured by StringUtil.getStringSize, not String.length, against a
				// limit of 40.
				if (StringUtil.getStringSize(newName) > 40) {
					ShowTiShi("文件夹名最长40个英文或者20个汉字", 3000, true);
					return;
				}

				btn_Save.setEnabled(false);
				this.InputKeyBoard(false);
				
				if(layout_rel_loading!=null){
					layout_rel_loading.setVisibility(View.VISIBLE);
				}
				
				MyApplication.executeInThreadPool(new Runnable(){
					@Override
					public void run() {
						// what starts at 0 and is set to 1 on success or 2 on failure. It stays 0
						// only for status -5 on create, which matches no case in successHandler.
						Message msg_back = new Message();
						try {
							String parentCategoryID ="";
							String requestURL = "";
							String returnString = "";
							
							// Encoded so that spaces and non-ASCII characters in the name survive
							// as a query parameter.
							String newNameUrl = URLEncoder.encode(newName);
							
							// "new" creates a sibling of the selected folder: a selected 25 whose
							// cached parent is 3 sends f_categoryid=3, while a selected 1 is used
							// as the parent itself. "child" sends the selected ID as the parent.
							// "rename" sends categoryID and fixes parentCategoryID to "1".
							if (opTypeTree.equals("new")) {
								
								if(selectCategoryID.equals("1")){
									parentCategoryID = selectCategoryID;
								}else{
									parentCategoryID = cache.GetParentCategoryID(selectCategoryID);
								}
								
								requestURL = "/Ajax/Category.ashx?"
										+ CommClass.urlparam + "&op=createnew&name="+newNameUrl+"&f_categoryid="+parentCategoryID;
							}else if (opTypeTree.equals("child")) {
								
								parentCategoryID = selectCategoryID;
								requestURL = "/Ajax/Category.ashx?"
										+ CommClass.urlparam + "&op=createnew&name="+newNameUrl+"&f_categoryid="+parentCategoryID;
									
							} else if (opTypeTree.equals("rename")) {
								
								parentCategoryID = "1";
								requestURL = "/Ajax/Category.ashx?"
										+ CommClass.urlparam + "&op=renamenew&name="+newNameUrl+"&categoryID="+selectCategoryID;
							}
							returnString = RequestServerUtil.GetDataString(
									requestURL, true);

							// A reply of -2000, an empty reply, any status other than 1 (except -5
							// on create) or any exception all end as what=2.
							if (!returnString.equals("-2000")) {
								if (returnString != null
										&& !returnString.equals("")) {
									
									JSONObject jsonobject = new JSONObject(
											returnString);
									String status = jsonobject
											.getString("status");
									if (status.equals("1")) {

										msg_back.what = 1;
										// The new folder is inserted locally with the server's
										// categoryid and rankvalue, zero articles, and visibility
										// taken from its parent. A parent of 1 gives visible 1;
										// any other parent copies its cached flag.
										if (opTypeTree.equals("new") || opTypeTree.equals("child")) {
											String categoryID = jsonobject.getString("categoryid");
											msg_back.obj = categoryID;
											
											String strIsVisible = "1";
											if(!parentCategoryID.equals("1")){
												strIsVisible = cache.GetCategoryIsVisiable(parentCategoryID);
											}
											CategoryMyLibraryModel categoryMyLibraryModel = new CategoryMyLibraryModel();
											categoryMyLibraryModel.setCategoryID(jsonobject.getInt("categoryid"));
											categoryMyLibraryModel.setCategoryName(newName);
											categoryMyLibraryModel.setCategoryArtNum(0);
											categoryMyLibraryModel.setParentCategoryID(Integer.parseInt(parentCategoryID));
											categoryMyLibraryModel.setStrIsDefault(0);
											categoryMyLibraryModel.setStrIsLocked(0);
											categoryMyLibraryModel.setStrIsVisible(Integer.parseInt(strIsVisible));
											categoryMyLibraryModel.setIsHaveChildren(1);
											categoryMyLibraryModel.setRankvalue(jsonobject.getLong("rankvalue"));
											new CategoryMyLibraryController(userID).insertIfNotExist(categoryMyLibraryModel);
										} else if (opTypeTree.equals("rename")) {
											msg_back.obj = selectCategoryID;
											cache.UpdateFolderName(selectCategoryID, newName);
										}

									} else {
										
										if (opTypeTree.equals("new") || opTypeTree.equals("child")) {
											// For status -5 on create, the screen closes and event
											// 74 is posted instead of reporting a failure.
											if(status.equals("-5")){
												finish();
												EventBus.getDefault().post(new EventModel<String>(74));
											}else{
												msg_back.what = 2;
											}
										}else{
											msg_back.what = 2;
										}
									}
								} else {
									msg_back.what = 2;
								}
							} else {
								msg_back.what = 2;
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							msg_back.what = 2;
						}
						successHandler.sendMessage(msg_back);
					}
					
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the activity's main thread, so handleMessage runs there and can touch the views
	 * the pool thread must not.
	 */
	Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			btn_Save.setEnabled(true);

			layout_rel_tishi.setVisibility(View.GONE);
			if(layout_rel_loading!=null){
				layout_rel_loading.setVisibility(View.GONE);
			}

			try {
				switch (msg.what) {
				case 1:
					ClosePage();
					Message msg_back = new Message();
					msg_back.what = 1;
					// arg1 carries the affected category ID, so "42" becomes 42. This message is
					// sent only in the rename branch below.
					msg_back.arg1 = Integer.parseInt(msg.obj.toString());
					msg_back.obj = newName;

					// Callers other than the folder tree, and users with ID "0" or an empty ID,
					// get only the success prompt.
					if (formPage.equals("foldertree")) {
						if (!userID.equals("0")) {
							if (!userID.equals("")) {
								if (opTypeTree.equals("new")) {
									EventBus.getDefault().post(new EventModel<String>(73,msg.obj.toString()));
									new CheckNewHandTaskUtil().check();
								}else if(opTypeTree.equals("child")){
									EventBus.getDefault().post(new EventModel<String>(73,msg.obj.toString()));
									new CheckNewHandTaskUtil().check();
								}else{
									// For rename, the tree's current instance gets the new name
									// and the edit-state extra before its refresh handler receives
									// msg_back. A null instance is skipped.
									FolderTree folderTree = FolderTree.getCurrInstance();
									if (folderTree != null) {
										if (opTypeTree.equals("rename")) {
											folderTree.selectCategoryName = newName;
										}

										folderTree.IsTreeEditStateType = IsTreeEditStateType;
										folderTree.handlerRefreshFolderTree.sendMessage(msg_back);
									}
								}
							}
						}
					}

					ShowTiShi("操作成功", 3000, false);
					break;
				case 2:
					ShowTiShi("操作失败", 3000, true);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Errors from the input method service are printed and ignored.
	 */
	private void InputKeyBoard(boolean showkeyboard) {
		try {
			InputMethodManager imm = (InputMethodManager) txt_newfoldername
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (showkeyboard) {
				imm.showSoftInput(txt_newfoldername, 0);
			} else {
				imm.hideSoftInputFromWindow(txt_newfoldername.getWindowToken(),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard before finishing so it does not stay open over the previous screen.
	 */
	private void ClosePage() {
		try {
			this.InputKeyBoard(false);
			FolderNew.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back goes through ClosePage. false is returned for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return false;
	}
}
