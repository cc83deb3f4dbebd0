/*
 * Runs a folder-tree screen where the user picks a folder, manages folders or sets the default
 * folder, and hands the choice back to whoever opened it. onCreate reads intent extras into mode,
 * modeFirst and IsTreeEditStateType, preselects a folder and builds the tree through
 * folderTreeUtil, which owns treeNodes and the adapter. This activity keeps the selection fields
 * (selectCategoryID, selectCategoryName, isSelected) that the click listeners and handlers read.
 * The header button switches between the starting mode and manage mode (2): on the way in it takes
 * the -1000 folder out of treeNodes, and on the way out it puts it back by rankvalue. Server calls
 * run on the thread pool and report back on the UI thread, and tree changes also arrive through
 * refreshByMessage, EventBus events and three public Handlers. The activity finishes only inside
 * ClosePage, which also passes the selection on to ShareFolderTree when that screen is the caller.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.SwipeBackActivity;
import com.obvetro.client.activity.util.FolderTreeUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CheckEmptyCategoryUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FolderTreeMsgUtil;
import com.obvetro.client.util.FolderTreeProvider;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FolderTree extends SwipeBackActivity {
	/**
	 * Returns the instance assigned at the start of onCreate. ClosePage sets it back to null, so
	 * after the screen closes that way callers get null.
	 */
	public static FolderTree getCurrInstance(){
		return currFolderTree;
	}
	public boolean isMine() {
		return isMine;
	}
	public int getMode() {
		return mode;
	}
	/**
	 * Shared across the whole process: a newer FolderTree replaces it in its own onCreate.
	 */
	static FolderTree currFolderTree = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so getCurrInstance already returns this instance while
		// the base class runs its setup.
		currFolderTree = this;
		MobclickAgentPageNmae = "FolderTree";
		super.onCreate(savedInstanceState);
		setImmersionStatusBarEnable(false);
		setUpdateStatusBarByNightMode(false);
		//FolderTree界面由预加载的其他Activity跳转过来，该Activity不显示claw和speech小图标
		if(getIntent().getBooleanExtra("fromOut",false)){
			setShowClawFloat(false);
			setShowSpeechFloat(false);
		}
		//是否禁用切换动画
		noAnimation=getIntent().getBooleanExtra("noAnimation", false);
		// The same noAnimation test runs again in ClosePage, so the exit transition always matches
		// the entry transition.
		if(!noAnimation)
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		else
			overridePendingTransition(0, 0);
		//这里是返回上一窗口的key
		Intent intent = getIntent();
		if (intent != null) {
			fatherActivityName = intent.getStringExtra("fatherActivityName");
		}
		translucent = getIntent().getBooleanExtra("translucent",false);
		halfScreen = intent.getBooleanExtra("halfScreen",false);
		forceDayMode=intent.getBooleanExtra("forceDayMode",false);
		// forceDayMode overwrites the inherited IsNightMode with "0", which
		// setResourceByIsNightMode and the colour branches below treat as day mode.
		if(forceDayMode)
			IsNightMode ="0";
		// Picks the theme after super.onCreate but before setContentView: translucent gets the
		// swipe-back theme, otherwise the translucent no-title theme.
		if(translucent)
			setTheme(R.style.Theme_Swipe_Back);
		else
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.foldertree);
		// Paired with the unregister call in onDestroy. onNewFolder and showCategoryLimit receive
		// their events here on the main thread.
		EventBus.getDefault().register(this);

		// The screen closes by dragging from the top edge. In halfScreen mode swiping is switched
		// off for good, because every later call that turns swiping back on checks halfScreen
		// first.
		setDragEdge(SwipeBackLayout.DragEdge.TOP);
		if(halfScreen)
			setEnableSwipe(false);
		//当前被编辑的 排除当前文章所属的分类、类型为移动到并且传入了			
		oldCategoryID = intent.getStringExtra("CategoryID");				
		// Set to empty rather than left null, so the equals checks in save and the isEmpty checks
		// in onCreate and checkOpenCreate need no null test.
		if (oldCategoryID == null)
			oldCategoryID = "";

		//此处区分是从文章分类过来的还是 点击移动到、另存到
		showCheckEmpty = intent.getBooleanExtra("showCheckEmpty", false);
		// Read before the tree is built. The string "true" under this per-user key makes the tree
		// show its syncing state instead of loading folders (see the isMine branch below).
		String syncStatus = sh.ReadItem("SyncMyFoldering_" + userID);
		IsTreeEditStateType = intent.getStringExtra("type");
		artIDs = intent.getStringExtra("artIDs");
		if (IsTreeEditStateType == null)
			IsTreeEditStateType = "";
		// stateTypeFirst and modeFirst keep the values the screen opened with, captured before the
		// mode check below rewrites the type. Leaving manage mode restores the tree from them.
		stateTypeFirst = IsTreeEditStateType;
		if (fatherActivityName == null)
			fatherActivityName = "";
		// Per the in-code comments and showLayoutFolder: 0 is move or save-to, 1 is picking a
		// folder (with an all-articles entry), 2 is folder management and 3 sets the default.
		// Modes 2 and 3 force the type to "edit" and "default".
		mode = intent.getIntExtra("mode", 0);
		modeFirst = mode;
		if (mode == 2)
			IsTreeEditStateType = "edit";
		else if (mode == 3) {
			IsTreeEditStateType = "default";
		}
		otherUserID = getIntent().getStringExtra("otherUserID");
		allArticleNum = getIntent().getIntExtra("articleNum",0);
		// Defaults to true. Only an explicit false switches the screen to another user's folders,
		// which are loaded through getHSFolderData with otherUserID.
		isMine = getIntent().getBooleanExtra("isMine", true);
		showIcon = intent.getBooleanExtra("showIcon", false);

		initBaseUI();

		btnClose_0 = (Button) findViewById(R.id.btn_close_0);
		btnClose = (Button) findViewById(R.id.btn_close);
		// btnClose and layoutRelReturn both leave through ClosePage, so the ShareFolderTree
		// hand-off and the exit animation run on either path.
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClosePage();
			}
		});
		layoutRelReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});

		tit_text = (TextView) findViewById(R.id.tit_text);
		
		tit_text.setVisibility(View.VISIBLE);
		btn_confirm = (TextView) findViewById(R.id.btn_cancel);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
		vDivider1 = findViewById(R.id.v_divider1);
		ivIcon = (ImageView) findViewById(R.id.iv_custom_icon);
		listTree = (RecyclerView) findViewById(R.id.list_tree);
		relat_NewFolder = (RelativeLayout) findViewById(R.id.relat_NewFolder);
		relat_ChildFolder = (RelativeLayout) findViewById(R.id.relat_ChildFolder);
		relat_ReNameFolder = (RelativeLayout) findViewById(R.id.relat_ReNameFolder);
		relat_DeleteFolder = (RelativeLayout) findViewById(R.id.relat_DeleteFolder);
		btn_NewFolder = (ImageButton) findViewById(R.id.btn_NewFolder);
		btn_ChildFolder = (ImageButton) findViewById(R.id.btn_ChildFolder);
		btn_ReNameFolder = (ImageButton) findViewById(R.id.btn_ReNameFolder);
		btn_DeleteFolder = (ImageButton) findViewById(R.id.btn_DeleteFolder);
		txt_NewFolder = (TextView) findViewById(R.id.txt_NewFolder);
		txt_ChildFolder = (TextView) findViewById(R.id.txt_ChildFolder);
		txt_ReNameFolder = (TextView) findViewById(R.id.txt_ReNameFolder);
		txt_DeleteFolder = (TextView) findViewById(R.id.txt_DeleteFolder);
		tvSaveBottom = (TextView) findViewById(R.id.tv_save_bottom);
		layout_rel1 = (RelativeLayout) findViewById(R.id.layout_rel1);
		layoutRelMovebar = (RelativeLayout) findViewById(R.id.layout_rel_movebar);
		ivPermission = (ImageView) findViewById(R.id.iv_permission);
		tvPermission = (TextView) findViewById(R.id.tv_permission);
		btnSave = (TextView) findViewById(R.id.btn_Save);
		llLastUse = (LinearLayout) findViewById(R.id.ll_last_use);
		rlLastUse = findViewById(R.id.rl_last_use);
		// Dismissing the last-used banner stores "1" under categoryLastUseHide_ plus userID.
		// showLayoutFolder, the manage toggle and onKeyDown all read that key and keep the banner
		// hidden from then on.
		rlLastUse.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				sh.WriteItem("categoryLastUseHide_" + userID, "1");
				llLastUse.setVisibility(View.GONE);
				ShowTiShi("可在偏好设置中设置");
			}
		});
		// Tapping the banner itself opens preference settings and hides the banner with the same
		// key.
		llLastUse.setOnClickListener(v -> {
			startActivity(PreferenceSettingActivity.class);
			sh.WriteItem("categoryLastUseHide_" + userID, "1");
			llLastUse.setVisibility(View.GONE);
		});
		ivLastUse = (ImageView) findViewById(R.id.iv_last_use);
		tvLastUse = (TextView) findViewById(R.id.tv_last_use);
		llLookupEmptyCategory = (LinearLayout) findViewById(R.id.ll_lookup_empty_category);
		tvLookupEmptyCategory = (TextView) findViewById(R.id.tv_lookup_empty_category);
		cvEmptyDelete = (CardView) findViewById(R.id.cv_empty_delete);
		tvEmptyDelete = (TextView) findViewById(R.id.tv_empty_delete);
		// FolderTreeUtil owns treeNodes, the adapter and the handlers used throughout this class,
		// so it is created before any listener that touches it is registered.
		folderTreeUtil = new FolderTreeUtil(this, listTree, "foldertree", allArticleNum);
		folderTreeUtil.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
					// Item clicks only adjust buttons, and isSelected is read as it stands when
					// this listener runs. In mode 0 the save button is enabled at full alpha with
					// a selection, and disabled at 0.5 without one. In mode 1 a selection closes
					// the screen unless the tap was on layout_rel_icon.
					switch (mode) {
						case 0:
							if (isSelected) {
								btnSave.setAlpha(1f);
								btnSave.setEnabled(true);
							} else {
								btnSave.setAlpha(0.5f);
								btnSave.setEnabled(false);
							}
							break;
						case 1:
							if (isSelected && v.getId() != R.id.layout_rel_icon) {
								ClosePage();
							}
							break;
					}
			}
		});
		// In mode 0, taps are ignored while OperateDataing or isLoadingTree is set; a selection is
		// then saved, and with no selection a tip asks for one. In mode 1 the button only closes
		// the screen. Other modes do nothing.
		tvSaveBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 0) {//操作，移动到那些
					if (OperateDataing || isLoadingTree)
						return;
					if (isSelected)
						save(selectCategoryID, selectCategoryName);
					else
						ShowTiShi("请先选中一个文件夹");
				} else if (mode == 1) {//选择

					ClosePage();

				}
			}
		});
		// Same rules as tvSaveBottom above.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 0) {//操作，移动到那些
					if (OperateDataing || isLoadingTree)
						return;
					if (isSelected)
						save(selectCategoryID, selectCategoryName);
					else
						ShowTiShi("请先选中一个文件夹");
				} else if (mode == 1) {//选择

					ClosePage();

				}
			}
		});
		// The state type and the user are handed to folderTreeUtil before the tree is first shown
		// further down, so the first load already uses them.
		folderTreeUtil.IsTreeEditStateType = IsTreeEditStateType;
		folderTreeUtil.SetUserID(userID);
		// The all-articles entry: one's own library posts event 5 with an empty ID, the name "全部"
		// and arg 0, while another user's library posts event 29. In both cases the screen then
		// closes.
		folderTreeUtil.setOnAllArticleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isMine){
					EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(5).
							bindStr1("").bindStr2("全部").bindArg1(0l).build());
				}else {
					EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(29).
							bindStr1("").bindStr2("全部").build());
				}

				ClosePage();
			}
		});
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		llSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FolderSearchActivity.class);
				int type = 0;
				// The search mode is derived from the type: move gives 5, resave gives 3, writeart
				// or editart gives 1, and anything else (and every mode 1 screen) gives 0. For
				// example, a mode 0 move screen opens search with mode 5.
				if (mode != 1) {//非选择
					if (IsTreeEditStateType.equals("move")) type = 5;
					else if (IsTreeEditStateType.equals("resave")) type = 3;
					else if (IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart")) type = 1;
				}
				intent.putExtra("mode", type);
				intent.putExtra("forceDayMode", forceDayMode);
				intent.putExtra("userLast", !TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_" + userID)));
				intent.putExtra("fromOut", getIntent().getBooleanExtra("fromOut",false));

				// The folder picked in search comes back through onActivityResult under
				// FOLDER_REQUEST_CODE_SEARCH (800).
				startActivityForResult(intent, FOLDER_REQUEST_CODE_SEARCH);
				overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
				ClickStatUtil.stat("52-12-1");
			}
		});
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		rlSetDefault = (RelativeLayout) findViewById(R.id.rl_set_default);
		tvDefaultCancel = (TextView) findViewById(R.id.tv_default_cancel);
		tvDefaultSet = (TextView) findViewById(R.id.tv_default_set);
		// Acts only when the selected folder is the current default. The -1000 folder cannot lose
		// its default status. Any other default goes to checkCancelDefault, which checks again and
		// asks for confirmation.
		tvDefaultCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSelected)
					return;
				if (!selectCategoryID.equals(defaultCategoryID))
					return;
				if (selectCategoryID.equals("-1000"))
					ShowTiShi("待分类文件夹不可取消默认", 3000);
				else
					checkCancelDefault();
			}
		});
		// Ignores the tap when nothing is selected or when the selection already is the default.
		// setDefault then checks the level and the connection.
		tvDefaultSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSelected)
					return;
				if (selectCategoryID.equals(defaultCategoryID))
					return;
				setDefault();
			}
		});
		// resave and default start from the last-used folder when categoryLastUseEnable_ is
		// non-empty. Otherwise, and always for default, they start from the stored default folder.
		// If neither is found, -1000 named 待分类 is selected. Either way isSelected starts true.
		if(IsTreeEditStateType.equals("resave") || IsTreeEditStateType.equals("default")){
			CategoryMyLibraryController categoryController = new CategoryMyLibraryController(userID);
			CategoryMyLibraryModel categoryModel = null;
			if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_" + userID))) {
				String lastCid = SettingHelper.getInstance().ReadItem("categoryLastUse_" + SettingHelper.getUserID());
				if (!TextUtils.isEmpty(lastCid)) {
					categoryModel = categoryController.getCategoryByCID(lastCid);
				}
			}

			if (categoryModel == null || IsTreeEditStateType.equals("default")) {//没设置常用文件夹,或者默认文件夹设置
				categoryModel = categoryController.getDefault();
			}
			if (categoryModel != null) {
				selectCategoryID =  Integer.toString(categoryModel.getCategoryID());
				selectCategoryName = categoryModel.getCategoryName();
				defaultCategoryID = selectCategoryID;
			} else {//读不到
				selectCategoryID = "-1000";
				selectCategoryName = "待分类";
			}
			folderTreeUtil.SelectCategoryID = selectCategoryID;
			setIsSelected(true);
		}else if(IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart") || IsTreeEditStateType.equals("edit") || IsTreeEditStateType.equals("restore") || IsTreeEditStateType.equals("select")){
			if(!TextUtils.isEmpty(oldCategoryID)){
				selectCategoryID = oldCategoryID;
				folderTreeUtil.SelectCategoryID = selectCategoryID;
				selectCategoryName = cache.GetCategoryName(selectCategoryID);
				setIsSelected(true);
			}
		}else{
			// Every other type, move included, starts at ID "1" with nothing selected, so the save
			// paths ask for a folder until the user picks one.
			selectCategoryID = "1";
			selectCategoryName = "";
			setIsSelected(false);
		}

		// For one's own library, the tree either shows the syncing state through message 3 to
		// handlerTree (when the sync flag read above is "true") or loads right away. For another
		// user, the manage button is hidden and the folders are fetched from the server.
		if (isMine) {
			if (syncStatus != null && syncStatus.equals("true")) {
				folderTreeUtil.isIngSync = true;
				folderTreeUtil.handlerTree.sendEmptyMessage(3);//显示同步中

			} else {
				folderTreeUtil.isIngSync = false;
				folderTreeUtil.showFolderTree(true);
			}
		} else {
			btnClose_0.setVisibility(View.GONE);
			//获取他人文章分类
			getHSFolderData();
		}

		// The header button toggles manage mode. From mode 0 or 1 it enters mode 2: every node is
		// deselected, the -1000 node is kept in unclassifiedCategory and removed from treeNodes,
		// the selection is cleared, and the bottom edit bar replaces the move bar, banner and
		// search. From mode 2 it goes back to modeFirst, or closes when the screen opened in
		// manage mode.
		btnClose_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mode == 1 || mode == 0) {//toedit()

						mode = 2;
						for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
							folderTreeUtil.treeNodes.get(i).setSelected(false);
							if (folderTreeUtil.treeNodes.get(i).getCID().equals("-1000")) {
								folderTreeUtil.unclassifiedCategory = folderTreeUtil.treeNodes.get(i);
							}
						}

						// The node is removed after the loop, so indexes do not shift during the
						// scan. When no -1000 node exists, the remove call simply finds nothing.
						if(folderTreeUtil.unclassifiedCategory!=null)
							folderTreeUtil.treeNodes.remove(folderTreeUtil.unclassifiedCategory);
						selectFolder = null;
						selectCategoryID = "";
						selectCategoryName = "";
						
						// Both folderTreeUtil and its adapter hold their own copy of the state
						// type. Both are set before notifyDataSetChanged so the rows redraw in
						// edit style.
						folderTreeUtil.IsTreeEditStateType = "edit";
						folderTreeUtil.adapter.IsTreeEditStateType = "edit";
						folderTreeUtil.adapter.notifyDataSetChanged();
						setEnableForDeleteAndRename(false);
						layout_rel_bottbar.setVisibility(View.VISIBLE);
						tvSaveBottom.setVisibility(View.GONE);
						layoutRelMovebar.setVisibility(View.GONE);
						llLastUse.setVisibility(View.GONE);
						btnSave.setAlpha(0.5f);
						btnSave.setEnabled(false);

						btnClose_0.setText("完成");
						tit_text.setText("管理文件夹");
						btnClose.setVisibility(View.GONE);
						// Rename and delete stay disabled until a folder is picked in manage mode;
						// that selection then drives setEnableForDeleteAndRename and
						// changeButtonState.
						isSelected = false;
						setEnableSwipe(false);
						llSearch.setVisibility(View.GONE);
						if (showCheckEmpty) {
							llLookupEmptyCategory.setVisibility(View.GONE);
						}

					} else if (mode == 2) {//edit()
						StatManager.INSTANCE.statClick("a14-p0-b1");
						if (modeFirst == 1 || modeFirst == 0) {
							mode = modeFirst;
							// The -1000 node goes back in before the first top-level node with a
							// higher rankvalue, or at the end if there is none. Example: top-level
							// rankvalues 1, 3, 5 at indexes 0, 1, 2 and -1000 with rankvalue 4
							// give indexLevel 2, placing it between 3 and 5. Once indexLevel is
							// set it stops changing, so only the first match counts.
							int indexLevel = -1;
							for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
								folderTreeUtil.treeNodes.get(i).setSelected(false);
								if(folderTreeUtil.treeNodes.get(i).getLevel() == 0 && indexLevel == -1
										&& folderTreeUtil.unclassifiedCategory!=null) {


									if (folderTreeUtil.treeNodes.get(i).getRankvalue() > folderTreeUtil.unclassifiedCategory.getRankvalue())
										indexLevel = i;
								}
							}

							if(folderTreeUtil.unclassifiedCategory!=null) {
								if (indexLevel > -1) {

									folderTreeUtil.treeNodes.add(indexLevel, folderTreeUtil.unclassifiedCategory);
								} else
									folderTreeUtil.treeNodes.add(folderTreeUtil.unclassifiedCategory);
							}
							// The selection is wiped on the way back, so the user has to pick a
							// folder again before saving; the save button is disabled again below.
							selectFolder = null;
							selectCategoryID = "";
							selectCategoryName = "";
							isSelected = false;
							
							folderTreeUtil.IsTreeEditStateType = stateTypeFirst;
							folderTreeUtil.adapter.IsTreeEditStateType = stateTypeFirst;
							folderTreeUtil.adapter.notifyDataSetChanged();
							setEnableForDeleteAndRename(false);

							btnClose_0.setText("管理");
							tit_text.setText("选择文件夹");
							layout_rel_bottbar.setVisibility(View.GONE);
							llLookupEmptyCategory.setVisibility(View.GONE);
							cvEmptyDelete.setVisibility(View.GONE);
							// Mode 0 shows the move bar, plus the last-used banner unless the type
							// is editart or the banner was dismissed. Mode 1 shows the bottom
							// close text instead.
							if (modeFirst == 0) {
								layoutRelMovebar.setVisibility(View.VISIBLE);
								tvSaveBottom.setVisibility(View.GONE);
								if (TextUtils.equals(IsTreeEditStateType, "editart")) {
									llLastUse.setVisibility(View.GONE);
								} else if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseHide_" + userID))) {
									llLastUse.setVisibility(View.GONE);
								} else {
									llLastUse.setVisibility(View.VISIBLE);
								}
							} else {
								layoutRelMovebar.setVisibility(View.GONE);
								tvSaveBottom.setVisibility(View.VISIBLE);
								llLastUse.setVisibility(View.GONE);
							}
							btnSave.setAlpha(0.5f);
							btnSave.setEnabled(false);
							// Mode 1 keeps btnClose hidden; move and save-to screens show it
							// again.
							if (modeFirst == 1) {//选择状态
								btnClose.setVisibility(View.GONE);
								
							} else {//移动到或复制到
								btnClose.setVisibility(View.VISIBLE);
								
							}
							if (isMine && mode != 3) llSearch.setVisibility(View.VISIBLE);
							if (!halfScreen)
								setEnableSwipe(true);

						} else {
							ClosePage();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Follows the same rules as the mode 0 branch of the save buttons: busy flags block it,
		// and without a selection a tip is shown.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OperateDataing || isLoadingTree)
					return;
				if (isSelected)
					save(selectCategoryID, selectCategoryName);
				else
					ShowTiShi("请先选中一个文件夹");
			}
		});

		// Starts creating a top-level folder. OperateFolder also receives the current selection,
		// the type and the night-mode flag. opTypeTree records which operation was started.
		relat_NewFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (OperateDataing || isLoadingTree)
					return;
				StatManager.INSTANCE.statClick("a14-p0-b3");
				opTypeTree = "new";
				folderTreeUtil.OperateFolder(opTypeTree, selectCategoryID, selectCategoryName, IsTreeEditStateType, IsNightMode);

			}
		});
		// With a selection, the selected node must be found in treeNodes with a level below 4.
		// Levels count from 0, which caps the depth at five. Example: a level 3 node may get a
		// level 4 child, while a level 4 node shows the limit tip. If the selected ID is not in
		// treeNodes, nothing happens. Without a selection this falls back to a new top-level
		// folder.
		txt_ChildFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (OperateDataing || isLoadingTree)
					return;
				StatManager.INSTANCE.statClick("a14-p0-b3");
				//新建子类判断手机端最大5级
				if (isSelected) {
					for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
						FolderTreeListContentInfo categoryModel = folderTreeUtil.treeNodes.get(i);
						if (categoryModel.getCID().equals(selectCategoryID)) {
							if (categoryModel.getLevel() >= 4) {
								ShowTiShi("手机端最多只能建五级文件夹", 3000);
								return;
							}
							opTypeTree = "child";
							folderTreeUtil.OperateFolder(opTypeTree, selectCategoryID, selectCategoryName, IsTreeEditStateType, IsNightMode);
							return;
						}
					}

				}else{
					opTypeTree = "new";
					folderTreeUtil.OperateFolder(opTypeTree, selectCategoryID, selectCategoryName, IsTreeEditStateType, IsNightMode);
				}
			}
		});

		// Rename needs a selection and runs through the same OperateFolder entry with opTypeTree
		// "rename".
		txt_ReNameFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (OperateDataing || isLoadingTree)
					return;

				StatManager.INSTANCE.statClick("a14-p0-b4");

				if (isSelected) {
					opTypeTree = "rename";
					folderTreeUtil.OperateFolder(opTypeTree, selectCategoryID, selectCategoryName, IsTreeEditStateType, IsNightMode);

				} else
					ShowTiShi("请先选中一个文件夹", 3000, false);
			}
		});
		// No busy-flag check here, because checkDelete runs it itself before anything else.
		txt_DeleteFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//查找该分类下是否有未上传的文章
				StatManager.INSTANCE.statClick("a14-p0-b5");
				checkDelete();
			}
		});
		llLookupEmptyCategory.setOnClickListener(v -> onLlLookupEmptyCategoryClicked());
		if (showIcon)
			ivIcon.setVisibility(View.VISIBLE);
		// Order matters: the layout is set for the mode first, then the colours, then rename and
		// delete are disabled because nothing is picked in manage mode yet, then the halfScreen
		// margins. The optional create dialog comes last because it needs folderTreeUtil and the
		// preselection made above.
		showLayoutFolder();
		setResourceByIsNightMode(IsNightMode);
		setEnableForDeleteAndRename(false);
		checkHalfScreen();
		checkOpenCreate();
	}

	/**
	 * Non-VIP users get the purchase dialog. For VIP users CheckEmptyCategoryUtil runs. On data,
	 * the delete-empty card appears, isShowEmptyData marks later new folders as empty, and the map
	 * goes to handlerShowFolder message 2, the same path used for another user's folders. Codes
	 * -2000, -1000 and -100 show the network tip, 10001 shows the given message, and other codes
	 * show nothing.
	 */
	private void onLlLookupEmptyCategoryClicked() {
		try {
			if (!CommClass.isVip()) {
				new BuyVipDialog(this, 0, new ChannelInfoModel("a1-7")).show();
			} else {
				CheckEmptyCategoryUtil checkEmptyCategoryUtil = new CheckEmptyCategoryUtil(this, new CheckEmptyCategoryUtil.OnCheckEmptyCategoryResultListener() {
					@Override
					public void onData(HashMap<String, ArrayList<FolderTreeListContentInfo>> data) {
						cvEmptyDelete.setVisibility(View.VISIBLE);
						tvEmptyDelete.setOnClickListener(v -> onDeleteEmptyCategoryClicked());
						isShowEmptyData = true;
						Message message = new Message();
						message.obj = data;
						message.what = 2;
						handlerShowFolder.sendMessage(message);
					}

					@Override
					public void onError(int code, String message) {
						switch (code) {
							case -2000:
							case -1000:
							case -100:
								ShowTiShi("当前网络异常，请稍后重试", 3000);
								break;
							case 10001:
								ShowTiShi(message, 3000);
								break;
						}
					}
				});
				checkEmptyCategoryUtil.check();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A two-button confirmation; only the right button runs deleteEmptyCategory. Cancelling does
	 * nothing else.
	 */
	private void onDeleteEmptyCategoryClicked() {
		try {
			ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
			choiceDialog.setTitle("操作提示");
			choiceDialog.setContentText1("空文件夹删除后无法恢复");
			choiceDialog.setLeftText("取消").setTextColor(0xff212732);
			choiceDialog.setRightText("确定删除").setTextColor(0xffFF3B30);
			choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
				@Override
				public boolean onCentreClick() {
					return false;
				}

				@Override
				public boolean onRightClick(String inputContent) {
					deleteEmptyCategory();
					return false;
				}

				@Override
				public boolean onLeftClick(String inputContent) {
					return false;
				}
			});
			choiceDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the tree with getListFromTree, joins the IDs of nodes whose isEmpty is 1 with
	 * commas, and posts them with op=deleteallempty. Example: empty nodes 12 and 40 give "12,40"
	 * once the trailing comma is cut. With no empty nodes the request still goes out, with an
	 * empty ID list.
	 */
	private void deleteEmptyCategory() {
		try {
			// Without a connection no dialog is shown and no request is made.
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试",3000);
				return;
			}

			List<FolderTreeListContentInfo> categoryList = new ArrayList<>();
			FolderTreeProvider.getListFromTree(folderTreeUtil.treeNodes, categoryList);
			StringBuffer emptyCategoryIds = new StringBuffer();
			for (FolderTreeListContentInfo contentInfo : categoryList) {
				if (contentInfo.getIsEmpty() == 1) {
					emptyCategoryIds.append(contentInfo.getCID()).append(",");
				}
			}
			// Cuts only the final comma. An empty buffer does not end with a comma, so it is left
			// as it is.
			if (emptyCategoryIds.toString().endsWith(",")) {
				emptyCategoryIds.deleteCharAt(emptyCategoryIds.length() - 1);
			}
			MyProgressDialog myProgressDialog = new MyProgressDialog(getActivity());
			myProgressDialog.setContents("正在删除", "", "");
			myProgressDialog.show();

			// t marks the start, so that on success the progress dialog stays up for at least two
			// seconds. Example: a reply after 500 ms makes the pool thread sleep 1500 ms more. A
			// reply after 2500 ms adds no wait.
			long t = System.currentTimeMillis();
			MyApplication.executeInThreadPool(() -> {
				try {
					String result = RequestServerUtil.GetDataString( "/ajax/Category.ashx?" + CommClass.urlparam + "&op=deleteallempty", "deletecategoryid=" + emptyCategoryIds, true);
					// An empty reply or the literal "-2000" counts as a network failure.
					// Otherwise, status 1 sends message 1 to handlerTreeSuccess, -100 shows the
					// network tip and 10001 shows the URL-decoded server message. Any other status
					// only dismisses the dialog.
					if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 删除成功时进度框至少显示2秒
							long time = System.currentTimeMillis() - t;
							if (time < 2000 && time > 0) {
								Thread.sleep(2000 - time);
							}
						}
						// This code runs on the pool thread, so the dialog and tips are posted
						// back through runOnUiThread. The dialog is dismissed on every path,
						// including exceptions.
						runOnUiThread(() -> {
							try {
								myProgressDialog.dismiss();
								if (status == 1) {
									folderTreeUtil.handlerTreeSuccess.sendEmptyMessage(1);
								} else if (status == -100) {
									ShowTiShi("当前网络异常，请稍后重试",3000);
								} else if (status == 10001) {
									ShowTiShi(Uri.decode(jsonObject.getString("message")),3000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						});
					} else {

						runOnUiThread(() -> {
							myProgressDialog.dismiss();
							ShowTiShi("当前网络异常，请稍后重试",3000);
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(() -> {
						myProgressDialog.dismiss();
						ShowTiShi("当前网络异常，请稍后重试",3000);
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the bubble at most once: dealAfterAppear writes lookupEmptyCategoryBubble, and any
	 * non-empty value there skips the bubble. The layout depends on night mode, and the bubble is
	 * anchored to tvLookupEmptyCategory with offsets of -12 dp and 15 dp.
	 */
	private void showLookupEmptyCategoryBubble() {
		try {
			if (!TextUtils.isEmpty(sh.ReadItem("lookupEmptyCategoryBubble"))) {
				return;
			}
			WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wManager.getDefaultDisplay().getWidth();  //屏幕宽度
			int resID = IsNightMode.equals("0") ? R.layout.bubble_lookup_empty_category : R.layout.bubble_lookup_empty_category_1;
			BubbleUtil.showBubbleLeftBottom(null, this, screenWidth, tvLookupEmptyCategory, resID, -DensityUtil.dip2px(this, 12), true,
					-1, DensityUtil.dip2px(this, 15), new BubbleUtil.IOuterMethod() {
						@Override
						public void dealAfterAppear() {
							sh.WriteItem("lookupEmptyCategoryBubble", "1");
							MLog.d("cgbubble", "切换账号引导层dealAfterAppear");
						}

						@Override
						public void dealAfterDisappear() {

						}

						@Override
						public void dealNotNeedAppear() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so no EventBus event reaches this activity after it
		// is torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only a top-level (level 0) node found in treeNodes can become the default. The loop finds
	 * the selected node, checks its level and the connection, shows layout_rel_loading and sends
	 * op=setdefault on the pool. It stops after the first match. An ID missing from treeNodes does
	 * nothing.
	 */
	private void setDefault() {
		try {
			if (TextUtils.isEmpty(selectCategoryID)) {
				ShowTiShi("请选择文件夹",3000);
				return;
			}
			for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
				if (selectCategoryID.equals(folderTreeUtil.treeNodes.get(i).getCID())) {
					FolderTreeListContentInfo categoryModel = folderTreeUtil.treeNodes.get(i);
					if (categoryModel.getLevel() > 0) {
						ShowTiShi("只允许设置一级文件夹",3000);
						return;
					}
					if (!NetworkManager.isConnection()) {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					layout_rel_loading.setVisibility(View.VISIBLE);
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestServerUtil.GetDataString( "/ajax/Category.ashx?" + CommClass.urlparam + "&op=setdefault&categoryID=" + categoryModel.getCID(), true);
								if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
									JSONObject jsonObject = new JSONObject(result);
									int status = jsonObject.getInt("status");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												layout_rel_loading.setVisibility(View.GONE);
												// On success the new default is saved locally
												// through CategoryMyLibraryController and event 58
												// is posted. Every node's strIsDefault is reset to
												// "0", only this node's is set to "1", and the list
												// redraws. Status -1 shows a failure tip, -100 the
												// network tip and 10001 the server's message. The
												// loading overlay is hidden on every path.
												if (status == 1) {
													defaultCategoryID = categoryModel.getCID();
													ShowTiShi("设置成功",3000);
													new CategoryMyLibraryController(userID).setDefaultCategory(defaultCategoryID);
													EventBus.getDefault().post(new EventModel(58));
													for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
														folderTreeUtil.treeNodes.get(i).setStrIsDefault("0");
													}
													categoryModel.setStrIsDefault("1");
													folderTreeUtil.adapter.notifyDataSetChanged();
													setIsSelected(true);
												} else if (status == -1) {
													ShowTiShi("操作失败", 3000);
												} else if (status == -100) {
													ShowTiShi("当前网络异常，请稍后重试",3000);
												} else if (status == 10001) {
													ShowTiShi(Uri.decode(jsonObject.getString("message")),3000);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											layout_rel_loading.setVisibility(View.GONE);
											ShowTiShi("当前网络异常，请稍后重试",3000);
										}
									});
								}

							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										layout_rel_loading.setVisibility(View.GONE);
										ShowTiShi("当前网络异常，请稍后重试",3000);
									}
								});
							}
						}
					});

					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the checks from tvDefaultCancel, with a tip for each failure: no selection, a
	 * selection that is not the default, or the -1000 folder. Only then does it show the
	 * confirmation, whose right button runs cancelDefault.
	 */
	private void checkCancelDefault() {
		try {
			if (TextUtils.isEmpty(selectCategoryID)) {
				ShowTiShi("请选择文件夹",3000);
			} else if (!TextUtils.equals(selectCategoryID, defaultCategoryID)) {
				ShowTiShi("所选文件夹不是默认文件夹",3000);
			} else if (TextUtils.equals(selectCategoryID, "-1000")) {
				ShowTiShi("待分类文件夹不可取消默认",3000);
			} else {
				ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
				choiceDialog.setTitle("操作提示");
				choiceDialog.setContentText1("取消设置默认文件夹后，将恢复默认待分类文件夹");
				choiceDialog.setLeftText("取消").setTextColor(0xff000000);
				choiceDialog.setRightText("确定").setTextColor(0xff11d16d);
				choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
					@Override
					public boolean onCentreClick() {
						return false;
					}

					@Override
					public boolean onRightClick(String inputContent) {
						cancelDefault();
						return false;
					}

					@Override
					public boolean onLeftClick(String inputContent) {
						return false;
					}
				});
				choiceDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same setdefault request as setDefault, but for category -1000. On success the
	 * -1000 node becomes the only node with strIsDefault "1". An empty reply, "-2000" or an
	 * exception all hide the loading overlay and show the network tip.
	 */
	private void cancelDefault() {
		try {
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				return;
			}
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						String result = RequestServerUtil.GetDataString( "/ajax/Category.ashx?" + CommClass.urlparam + "&op=setdefault&categoryID=-1000", true);
						if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										layout_rel_loading.setVisibility(View.GONE);
										if (status == 1) {
											defaultCategoryID = "-1000";
											ShowTiShi("设置成功",3000);
											new CategoryMyLibraryController(userID).setDefaultCategory(defaultCategoryID);
											EventBus.getDefault().post(new EventModel(58));
											for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
												if (folderTreeUtil.treeNodes.get(i).getCID().equals("-1000")) {
													folderTreeUtil.treeNodes.get(i).setStrIsDefault("1");
												} else
													folderTreeUtil.treeNodes.get(i).setStrIsDefault("0");
											}
											folderTreeUtil.adapter.notifyDataSetChanged();
											setIsSelected(true);
										} else if (status == -1) {
											ShowTiShi("操作失败", 3000);
										} else if (status == -100) {
											ShowTiShi("当前网络异常，请稍后重试",3000);
										} else if (status == 10001) {
											ShowTiShi(Uri.decode(jsonObject.getString("message")),3000);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layout_rel_loading.setVisibility(View.GONE);
									ShowTiShi("当前网络异常，请稍后重试",3000);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								layout_rel_loading.setVisibility(View.GONE);
								ShowTiShi("当前网络异常，请稍后重试",3000);
							}
						});
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the extra create set to 1, the create dialog opens straight away: a top-level folder
	 * when no CategoryID came in, otherwise a child of selectCategoryID as onCreate left it.
	 */
	private void checkOpenCreate() {
		try {
			int create = getIntent().getIntExtra("create", 0);
			if (create == 1) {//新建文件夹
				if (TextUtils.isEmpty(oldCategoryID)) {
					opTypeTree = "new";
					folderTreeUtil.OperateFolder(opTypeTree, selectCategoryID, selectCategoryName, IsTreeEditStateType, IsNightMode);
				} else {
					opTypeTree = "child";
					folderTreeUtil.OperateFolder(opTypeTree, selectCategoryID, selectCategoryName, IsTreeEditStateType, IsNightMode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Half-screen mode pushes the content down 150 dp using full-size layout params. Unless the
	 * screen is translucent, the window background and the list container background are both set
	 * to 0x00000000.
	 */
	private void checkHalfScreen() {
		try {
			if (halfScreen) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, DensityUtil.dip2px(this, 150), 0, 0);
				layout_rel1.setLayoutParams(lp);
				if (!translucent) {
					setBackgroundColor(0x00000000);
					layout_classlist.setBackgroundColor(0x00000000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches another user's folders by otherUserID on the pool and groups them by FID into a map
	 * from parent ID to child list. Example: items with FID 1, 1 and 12 give key 1 with two
	 * folders and key 12 with one. The map goes to handlerShowFolder message 2. Without a
	 * connection nothing is fetched, and parse errors are only printed.
	 */
	private void getHSFolderData() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=getOtherCategory&uid=" + otherUserID, false);
						JSONObject jsonObject = new JSONObject(result);
						String categoryName = "";
						String categoryID = "";
						String fid = "";
						String artNum = "";
						JSONArray ja = jsonObject.getJSONArray("Items");
						HashMap<String, ArrayList<FolderTreeListContentInfo>> map = new HashMap<String, ArrayList<FolderTreeListContentInfo>>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject ii = (JSONObject) ja.get(i);
							categoryID = ii.getString("CategoryID");
							fid = ii.getString("FID");
							categoryName = ii.getString("CName");
							artNum = ii.getString("ArtNum");
							// Another user's folders carry only ID, name and article count; the
							// default, locked, visible and children flags are passed as empty
							// strings.
							FolderTreeListContentInfo model = new FolderTreeListContentInfo(categoryID, categoryName, artNum, IsNightMode, "", "", "", "");
							if (map.containsKey(fid)) {
								map.get(fid).add(model);
							} else {
								ArrayList<FolderTreeListContentInfo> listModel = new ArrayList<>();
								listModel.add(model);
								map.put(fid, listModel);
							}
						}
						Message message = new Message();
						message.obj = map;
						message.what = 2;
						handlerShowFolder.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Busy flags end the call without a message. With a selection, a folder that
	 * CacheMylibraryController reports as holding articles not yet uploaded cannot be deleted.
	 * Otherwise a confirmation sends the delete through PostRequestByCategoryID, with artIDs
	 * passed along.
	 */
	private void checkDelete() {
		if (OperateDataing || isLoadingTree)
			return;
		if (isSelected) {
			CacheMylibraryController myMylibraryModelInfoRelationStrDAL = new CacheMylibraryController();
			boolean isContain = myMylibraryModelInfoRelationStrDAL.hasUnUploadArticleInCategory(selectCategoryID);
			if (isContain) {
				ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "删除失败", "文件夹内含有文章，无法删除", "确定", 0XFFFF3B30);
				return;
			}
			ChoiceDialog de = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
				@Override
				public boolean onCentreClick() {
					return false;
				}

				@Override
				public boolean onRightClick(String inputContent) {

					folderTreeUtil.PostRequestByCategoryID("delete", selectCategoryID, artIDs);

					return false;
				}

				@Override
				public boolean onLeftClick(String inputContent) {
					return false;
				}
			});
			de.getBtnDialogRight().setTextColor(0XFFFF3B30);
			de.getBtnDialogLeft().setTextColor(0xff000000);
			de.setTitle("删除提示");
			de.setContentText1("你确定要删除该文件夹吗？");
			de.show();
		} else {
			ShowTiShi("请先选中一个文件夹", 3000, false);
		}
	}

	/**
	 * "0" means day mode; any other value gets the night resources. Once every view is recoloured,
	 * the adapter is refreshed when it exists, so that tree rows also redraw in the new colours.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		if (IsNightMode.equals("0")) {
			layout_rel1.setBackgroundResource(R.drawable.shape_folder);
			listTree.setBackgroundResource(R.color.list_item_bg);
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
			layout_rel_bottbar.setBackgroundResource(R.drawable.shape_bottom_bg);
			btn_NewFolder.setBackgroundResource(R.drawable.btn_write);
			btn_ChildFolder.setBackgroundResource(R.drawable.btn_newfolder_selector);
			btn_ReNameFolder.setBackgroundResource(R.drawable.btn_rename_selector);
			btn_DeleteFolder.setBackgroundResource(R.drawable.btn_deletefolder_selector);

			btn_confirm.setTextColor(Color.parseColor("#ffffff"));

			vDivider1.setBackgroundResource(R.color.line);
			tvDefaultCancel.setTextColor(getResources().getColor(R.color.text_tit));
			tvDefaultSet.setTextColor(0xFF11D16D);
			llSearch.setBackgroundResource(R.drawable.shape_search_bg);
			ivSearch.setImageResource(R.drawable.btn_search_ico);
			tvSearch.setTextColor(0XFFABAFB6);
			txt_ChildFolder.setTextColor(0xff212732);
			llLastUse.setBackgroundColor(0xffe0f3ea);
		} else {
			layout_rel1.setBackgroundResource(R.drawable.shape_folder_new_1);
			listTree.setBackgroundResource(R.color.bg_level_1_night);
			tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
			layout_rel_bottbar.setBackgroundResource(R.drawable.shape_bottom_bg_1);
			btn_NewFolder.setBackgroundResource(R.drawable.btn_write_1);
			btn_ChildFolder.setBackgroundResource(R.drawable.btn_newfolder_selector_1);
			btn_ReNameFolder.setBackgroundResource(R.drawable.btn_rename_selector_1);
			btn_DeleteFolder.setBackgroundResource(R.drawable.btn_deletefolder_selector_1);

			btn_confirm.setTextColor(getResources().getColor(R.color.text_tit_night));
			vDivider1.setBackgroundResource(R.color.line_night);
			tvDefaultCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvDefaultSet.setTextColor(0xFF11D16D);
			llSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
			ivSearch.setImageResource(R.drawable.btn_search_ico_1);
			tvSearch.setTextColor(0XFF494B51);
			txt_ChildFolder.setTextColor(0XFFA6ABB3);
			llLastUse.setBackgroundColor(0xff142923);
		}

		if (folderTreeUtil != null && folderTreeUtil.adapter != null) {
			folderTreeUtil.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存
	 *
	 * @param selectCategoryID   选定的分类ID
	 * @param selectCategoryName 选定的分类名称
	 */
	private void save(final String selectCategoryID, final String selectCategoryName) {
		// For move: a target whose IsVisiable is not "1" first shows a one-time notice on
		// frameVerifyEmail. Every move branch refuses the folder the articles are already in
		// (oldCategoryID) and otherwise posts a move request. writeart, editart and restore return
		// the choice through setResult. resave hands it to the newest ArticleActivity's
		// handlerResave. Any other type does nothing here.
		if (IsTreeEditStateType.equals("move")) {//移动到
			String IsVisiable = cache.GetCategoryIsVisiable(selectCategoryID);
			if (IsVisiable != null && !IsVisiable.equals("1")) //选中的是私有文件夹
			{
				String strTip = sh.ReadItem("showPrivateTip");
				if (strTip == null || strTip.equals("") || strTip.equals("0")) {
					// The flag is written before the overlay appears, so the notice shows only
					// once even if the user closes it without confirming.
					sh.WriteItem("showPrivateTip", "1");

					final RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.frameVerifyEmail);
					final TextView txtContent = (TextView) findViewById(R.id.txtContent);
					txtContent.setText("移入【私有文章】及其子文件夹后，文章权限自动变为私有!");
					final Button btnOpen = (Button) findViewById(R.id.btnOpen);
					btnOpen.setText("确定");
					Button btnClose = (Button) findViewById(R.id.btnClose);
					btnOpen.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button is disabled before the request goes out, so a second tap
							// cannot send the move twice.
							btnOpen.setEnabled(false);
							frameLayout.setVisibility(View.GONE);
							if (selectCategoryID.equals(oldCategoryID)) {
								ShowTiShi("文章已经在该文件夹了，重选一个吧", 3000, false);

							} else {
								folderTreeUtil.PostRequestByCategoryID("move", selectCategoryID, artIDs);
							}
						}
					});
					btnClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameLayout.setVisibility(View.GONE);
						}
					});
					// Consuming every touch keeps taps from reaching the tree underneath while the
					// overlay is up.
					frameLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					frameLayout.setVisibility(View.VISIBLE);
				} else {
					if (selectCategoryID.equals(oldCategoryID)) {
						ShowTiShi("文章已经在该文件夹了，重选一个吧", 3000, false);

					} else {
						folderTreeUtil.PostRequestByCategoryID("move", selectCategoryID, artIDs);
					}
				}
			} else {
				if (selectCategoryID.equals(oldCategoryID)) {
					ShowTiShi("文章已经在该文件夹了，重选一个吧", 3000, false);

				} else {
					folderTreeUtil.PostRequestByCategoryID("move", selectCategoryID, artIDs);
				}
			}
		} else if (IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart") || IsTreeEditStateType.equals("restore")) {
			//带回选中的分类

			//更新分类状态
			if(IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("restore")){
				// For writeart and restore, categoryLastUseEnable_ becomes "1" when the banner was
				// dismissed and empty otherwise. onCreate's preselection and the search extra both
				// read this key.
				if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseHide_" + userID))) {
					sh.WriteItem("categoryLastUseEnable_" + userID, "1");
				} else {
					sh.WriteItem("categoryLastUseEnable_" + userID, "");
				}
			}
			Intent intent = new Intent();
			intent.putExtra(FolderTree.FOLDER_ARG_ID, selectCategoryID);
			intent.putExtra(FolderTree.FOLDER_ARG_NAME, selectCategoryName);
			// The result code is FOLDER_REQUEST_CODE_SELECT (700), not RESULT_OK, so the caller
			// has to compare resultCode with it. The ID and name travel under FOLDER_ARG_ID and
			// FOLDER_ARG_NAME.
			setResult(FolderTree.FOLDER_REQUEST_CODE_SELECT, intent);
			ClosePage();
		} else if (IsTreeEditStateType.equals("resave")) {//另存到
			//另存到单篇
			ArticleActivity frmMain = null;
			// Only the newest ArticleActivity gets the result. When none is open, nothing is saved
			// and the screen stays open.
			if (!ArticleActivity.getArticles().isEmpty())
				frmMain = ArticleActivity.getArticles().lastElement();
			if (frmMain != null) {
				//更新上次保存分类ID
				if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseHide_" + userID))) {
					sh.WriteItem("categoryLastUseEnable_" + userID, "1");
				} else {
					sh.WriteItem("categoryLastUseEnable_" + userID, "");
				}
				// The last-used folder is recorded only when the enable key was just set to "1";
				// otherwise the stored value is cleared.
				if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_" + userID))) {
					sh.WriteItem("categoryLastUse_" + userID, selectCategoryID);
				} else {
					sh.WriteItem("categoryLastUse_" + userID, "");
				}
				Message message = new Message();
				message.what = 1;
				// The ID travels as arg1, so it must parse as an int. A non-numeric ID throws
				// NumberFormatException here.
				message.arg1 = Integer.parseInt(selectCategoryID);
				message.obj = selectCategoryName;
				frmMain.articleFragment.handlerResave.sendMessage(message);
				ClosePage();
			}
		}
	}

	private void showLayoutFolder() {
		try {
			// Sets the title, buttons, search and banners for the current mode. It runs in
			// onCreate and again after every full reload through handlerShowFolder message 1. Mode
			// 2 shows the bottom edit bar, and mode 3 hides both header buttons and shows the
			// set-default bar with the return button.
			switch (mode) {
				case 0: {//操作(移动到、另存到、选择移动到分类)
					tit_text.setText("选择文件夹");
					btnClose_0.setText("管理");
					btnClose.setVisibility(View.VISIBLE);
					tvSaveBottom.setVisibility(View.GONE);
					if (isMine && mode != 3) {
						llSearch.setVisibility(View.VISIBLE);
					}
					layoutRelMovebar.setVisibility(View.VISIBLE);

					if (TextUtils.equals(IsTreeEditStateType, "editart")) {
						llLastUse.setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseHide_" + userID))) {
						llLastUse.setVisibility(View.GONE);
					} else {
						llLastUse.setVisibility(View.VISIBLE);
					}
					ivPermission.setVisibility(View.GONE);
					tvPermission.setVisibility(View.GONE);
					llLookupEmptyCategory.setVisibility(View.GONE);
					cvEmptyDelete.setVisibility(View.GONE);
					break;
				}
				case 1: {//选择包含全部选项
					tit_text.setText("选择文件夹");
					tvSaveBottom.setVisibility(View.VISIBLE);
					if (IsNightMode.equals("0")) {
						tvSaveBottom.setTextColor(0XFF4A4A4A);
					} else {
						tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit_night));
					}
					btnClose_0.setText("管理");
					tvSaveBottom.setText("关闭");
					if (isMine && mode != 3) {
						llSearch.setVisibility(View.VISIBLE);
					}
					llLookupEmptyCategory.setVisibility(View.GONE);
					cvEmptyDelete.setVisibility(View.GONE);
					break;
				}
				case 2: {//编辑
					setEnableSwipe(false);
					btnClose_0.setText("完成");
					tit_text.setText("管理文件夹");
					layout_rel_bottbar.setVisibility(View.VISIBLE);
					llSearch.setVisibility(View.GONE);
					if (showCheckEmpty) {
						llLookupEmptyCategory.setVisibility(View.GONE);
					}
					break;
				}
				case 3: {
					btnClose.setVisibility(View.GONE);
					btnClose_0.setVisibility(View.GONE);
					layoutRelReturn.setVisibility(View.VISIBLE);
					rlSetDefault.setVisibility(View.VISIBLE);
					tit_text.setText("设置默认文件夹");
					if (isMine && mode != 3) {
						llSearch.setVisibility(View.VISIBLE);
					}
					llLookupEmptyCategory.setVisibility(View.GONE);
					cvEmptyDelete.setVisibility(View.GONE);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ClosePage() {
		try {
			// When opened from ShareFolderTree, a selection is copied into that instance first.
			// Its handler then receives message 2 even when nothing was selected. Afterwards the
			// activity finishes, the static pointer is cleared and the exit animation follows the
			// entry choice.
			if (fatherActivityName.equals("ShareFolderTree")) {
				ShareFolderTree shareFolderTree = ShareFolderTree.getCurrInstance();
				if (shareFolderTree != null) {
					if (isSelected) {
						shareFolderTree.selectFolder = selectFolder;
						shareFolderTree.IsSelected = isSelected;
						shareFolderTree.selectCategoryID = selectCategoryID;
						shareFolderTree.selectCategoryName = selectCategoryName;
					}
					shareFolderTree.handleRefreshShareFolderTree.sendEmptyMessage(2);//在转发文件夹界面，退出该界面并标记选中
				}
			}
			finish();
			currFolderTree = null;
			if(!noAnimation)
				overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
			else
				overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in manage mode (entered from mode 0 or 1, and only when showIcon is false)
			// returns to the starting mode, using the same -1000 reinsertion as the header button.
			// Any other back press closes through ClosePage.
			if ((modeFirst == 1 || modeFirst == 0) && mode == 2 && !showIcon) {//编辑跳转到选择
				mode = modeFirst;
				int indexLevel = -1;
				for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
					folderTreeUtil.treeNodes.get(i).setSelected(false);
					if(folderTreeUtil.treeNodes.get(i).getLevel() == 0 && indexLevel == -1
							&&folderTreeUtil.unclassifiedCategory!=null){


						if(folderTreeUtil.treeNodes.get(i).getRankvalue()>folderTreeUtil.unclassifiedCategory.getRankvalue())
							indexLevel = i;
					}
				}
				if(folderTreeUtil.unclassifiedCategory!=null) {
					if (indexLevel > -1) {
						folderTreeUtil.treeNodes.add(indexLevel, folderTreeUtil.unclassifiedCategory);
					} else
						folderTreeUtil.treeNodes.add(folderTreeUtil.unclassifiedCategory);
				}
				folderTreeUtil.IsTreeEditStateType = stateTypeFirst;
				folderTreeUtil.adapter.IsTreeEditStateType = stateTypeFirst;
				folderTreeUtil.adapter.notifyDataSetChanged();
				setEnableForDeleteAndRename(false);
				btnClose_0.setText("管理");
				tit_text.setText("选择文件夹");
				layout_rel_bottbar.setVisibility(View.GONE);
				llLookupEmptyCategory.setVisibility(View.GONE);
				cvEmptyDelete.setVisibility(View.GONE);
				if (modeFirst == 0) {
					layoutRelMovebar.setVisibility(View.VISIBLE);
					if (TextUtils.equals(IsTreeEditStateType, "editart")) {
						llLastUse.setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseHide_" + userID))) {
						llLastUse.setVisibility(View.GONE);
					} else {
						llLastUse.setVisibility(View.VISIBLE);
					}
					tvSaveBottom.setVisibility(View.GONE);
				} else {
					layoutRelMovebar.setVisibility(View.GONE);
					llLastUse.setVisibility(View.GONE);
					tvSaveBottom.setVisibility(View.VISIBLE);
				}
				if (!halfScreen)
					setEnableSwipe(true);
				btnClose.setVisibility(View.VISIBLE);
				if (isMine && mode != 3) llSearch.setVisibility(View.VISIBLE);
			} else
				ClosePage();
		}
		return false;
	}

	/**
	 * 通过最底层的数据决定显示 新建FolderTree 重命名 删除 是否可用
	 */
	public void changeButtonState(String IsLocked, String IsHaveChildren) {
		// IsLocked "1" disables rename and delete and greys their text. IsHaveChildren "0"
		// disables the child-folder action. The grey and active colours differ between day ("0")
		// and night.
		if (IsLocked.equals("1")) {//锁定 不能重命名、删除
			setEnableOfView(txt_ReNameFolder, false);
			setEnableOfView(txt_DeleteFolder, false);
			if (IsNightMode.equals("0")) {
				txt_ReNameFolder.setTextColor(0xff8b919b);
				txt_DeleteFolder.setTextColor(0xff8b919b);
			} else {
				txt_ReNameFolder.setTextColor(0xff494b51);
				txt_DeleteFolder.setTextColor(0xff494b51);
			}
		}
		else
		{
			setEnableOfView(txt_ReNameFolder, true);
			setEnableOfView(txt_DeleteFolder, true);
			if (IsNightMode.equals("0")) {
				txt_ReNameFolder.setTextColor(0xff212732);
			} else {
				txt_ReNameFolder.setTextColor(0XFFa6abb3);
			}
			txt_DeleteFolder.setTextColor(0XFFFF3B30);
		}
		if (IsHaveChildren.equals("0")) {//无子分类复制到子分类不可用
			setEnableOfView(txt_ChildFolder, false);
			if (IsNightMode.equals("0")) {
				txt_ChildFolder.setTextColor(0xff8b919b);
			} else {
				txt_ChildFolder.setTextColor(0xff494b51);
			}
		} else {
			setEnableOfView(txt_ChildFolder, true);
			if (IsNightMode.equals("0")) {
				txt_ChildFolder.setTextColor(0xff212732);
			} else {
				txt_ChildFolder.setTextColor(0XFFa6abb3);
			}
		}
	}

	private void setEnableOfView(View view, boolean bClickableState) {
		try {
			// Wrapped in try so that a failing view leaves the other buttons to be updated.
			view.setEnabled(bClickableState);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void refreshByMessage(JSONObject jo) {
		// The base class sees every message first. Type 920 adds a folder, 921 renames one and 922
		// deletes one, each applied by FolderTreeMsgUtil. Type 934 reloads the whole tree through
		// handlerShowFolder. Other types are left to the base class.
		try {
			super.refreshByMessage(jo);
			int type = jo.getInt("type");

			switch (type) {
				case 920: {//新建文件夹
					// While the empty-folder results are shown, a new folder is flagged isempty 1
					// so that it fits that view.
					if(isShowEmptyData)
						jo.put("isempty",1);
					FolderTreeMsgUtil folderUtil = new FolderTreeMsgUtil(folderTreeUtil, getActivity());
					folderUtil.newFolder(jo);
				}
				break;
				case 921: {//重命名文件夹
					FolderTreeMsgUtil folderUtil = new FolderTreeMsgUtil(folderTreeUtil, getActivity());
					folderUtil.renameFolder(jo);
					// The new name arrives URL-encoded and HTML-escaped. Both are undone before it
					// replaces selectCategoryName, so a later save uses the new name.
					String strCategoryName = URLDecoder.decode(jo.getString("categorynewname"));
					strCategoryName = StringUtil.htmlDecode(strCategoryName);
					String categoryID = jo.getString("categoryid");
					if (selectCategoryID.equals(categoryID)) {//修改选中分类名称
						selectCategoryName = strCategoryName;
					}
				}
					break;
				case 922: {//删除文件夹
					FolderTreeMsgUtil folderUtil = new FolderTreeMsgUtil(folderTreeUtil, getActivity());
					folderUtil.deleteFolder(jo);
				}
					break;
				case 934: {//刷新文件夹
					handlerShowFolder.sendEmptyMessage(1);
				}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewFolder(EventModel<String> eventModel) {
		try {
			// Event 73 carries a new folder's ID. The folder is read from the local controller and
			// inserted into treeNodes without a full reload, with the default, locked, visible and
			// children flags passed as strings.
			if (eventModel.getEventCode() == 73) {
				String categoryID = eventModel.getData();
				CategoryMyLibraryController categoryController = new CategoryMyLibraryController(userID);
				CategoryMyLibraryModel model = categoryController.getCategoryByCID(categoryID);
				FolderTreeListContentInfo newCategory = new FolderTreeListContentInfo(Integer.toString(model.getCategoryID())
						, model.getCategoryName(), Integer.toString(model.getCategoryArtNum()), IsNightMode, Integer.toString(model.getStrIsDefault())
						, Integer.toString(model.getStrIsLocked()), Integer.toString(model.getStrIsVisible()), Integer.toString(model.getIsHaveChildren()));
				newCategory.setRankvalue(model.getRankvalue());
				newCategory.setPrivate(model.getStrIsVisible() == 0 ? true : false);
				if (isShowEmptyData) {
					newCategory.setIsEmpty(1);
				}
				// Parent ID 1 means top level. The node is inserted before the first top-level
				// node with a higher rankvalue (at the end when there is none), and the adapter
				// position is shifted by the header count.
				if (model.getParentCategoryID() == 1) {//一级文件夹
					newCategory.setLevel(0);
					int index = -1;
					for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
						if (folderTreeUtil.treeNodes.get(i).getLevel() == newCategory.getLevel()) {//同是1级
							if (folderTreeUtil.treeNodes.get(i).getRankvalue() > newCategory.getRankvalue()) {
								index = i;
								folderTreeUtil.treeNodes.add(index, newCategory);

								break;
							}
						}
					}

					if (index == -1) {
						index = folderTreeUtil.treeNodes.size();
						folderTreeUtil.treeNodes.add(newCategory);
					}
					if (index > -1) {
						folderTreeUtil.adapter.notifyItemInserted(index + folderTreeUtil.adapter.getHeaderCount());
					}
				} else {//非一级
					// A child is attached to the parent found by findFolderById. In the flat list
					// it goes just before the first later node whose level is not deeper than the
					// parent's, which is after the parent's last descendant. Example: a level 1
					// parent at index 4, followed by levels 2, 2, 1 at indexes 5 to 7, gives index
					// 7. A collapsed parent is passed to unfoldOrRetract instead.
					FolderTreeListContentInfo parent = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes, Integer.toString(model.getParentCategoryID()));
					newCategory.setHasParent(true);
					newCategory.setLevel(parent.getLevel() + 1);
					newCategory.setParent(parent);
					parent.getChildNodes().add(newCategory);
					if (parent.getChildNodes().size() == 0) {//无子节点展开并刷新
						folderTreeUtil.adapter.unfoldOrRetract(parent, null, true);
					} else {
						if (parent.isExpanded()) {//已经展开
							int index = folderTreeUtil.treeNodes.size();
							int indexLastChild = folderTreeUtil.treeNodes.indexOf(parent) + 1;
							for (int i = indexLastChild; i < folderTreeUtil.treeNodes.size(); i++) {
								if (folderTreeUtil.treeNodes.get(i).getLevel() <= parent.getLevel()) {
									index = i;
									break;
								}
							}
							folderTreeUtil.treeNodes.add(index, newCategory);

							folderTreeUtil.adapter.notifyItemInserted(index + folderTreeUtil.adapter.getHeaderCount());
						} else {//未展开
							folderTreeUtil.adapter.unfoldOrRetract(parent, null, true);
						}
					}

				}


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables or disables the rename and delete buttons and their rows together, with matching
	 * text colours. Delete is red when enabled and grey when disabled, and the grey differs
	 * between day and night.
	 */
	public void setEnableForDeleteAndRename(boolean isEnable) {
		try {
			btn_ReNameFolder.setEnabled(isEnable);
			btn_DeleteFolder.setEnabled(isEnable);
			setEnableOfView(relat_ReNameFolder, isEnable);
			setEnableOfView(relat_DeleteFolder, isEnable);
			if (isEnable) {
				if (IsNightMode.equals("0")) {
					txt_ReNameFolder.setTextColor(0xff212732);
				} else {
					txt_ReNameFolder.setTextColor(0XFFa6abb3);
				}
				txt_DeleteFolder.setTextColor(0XFFFF3B30);
			} else {
				if (IsNightMode.equals("0")) {
					txt_ReNameFolder.setTextColor(0xff8b919b);
					txt_DeleteFolder.setTextColor(0xff8b919b);
				} else {
					txt_ReNameFolder.setTextColor(0xff494b51);
					txt_DeleteFolder.setTextColor(0xff494b51);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Search returns a CategoryMyLibraryModel under "category". In mode 1 it is broadcast as
		// event 5 with ID, name and level, and the screen closes. Otherwise it goes through save,
		// like a tap on save but without the busy-flag and selection checks.
		if (data != null && requestCode == FOLDER_REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
			try {
				CategoryMyLibraryModel category = (CategoryMyLibraryModel) data.getSerializableExtra("category");
				if (mode == 1) {//选择
					EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(5)
							.bindStr1(Integer.toString(category.getCategoryID()))
							.bindStr2(category.getCategoryName()).bindArg1(category.getLevel()).build());
					ClosePage();
				} else {
					runOnUiThread(() -> save(Integer.toString(category.getCategoryID()), category.getCategoryName()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 文件夹数量达到上限时的提示 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showCategoryLimit(EventModel eventModel) {
		// Event 74 reports the folder limit. VIP users, and non-VIP users with a youngMode_ key
		// set, get a plain notice whose number comes from maxFolderNumVip or maxFolderNumUnVip.
		// Other non-VIP users get an upgrade offer, which opens VipDetailsActivity when the
		// current ShareFolderTree came from outside and BuyVipDialog otherwise.
		if (eventModel.getEventCode() == 74) {
			if (CommClass.isVip()) {
				String maxNum = SettingHelper.getInstance().ReadItem("maxFolderNumVip");
				ChoiceDialog.showTishiDialog(getActivity(), getActivity().IsNightMode, "操作提示",
						"已达到" + maxNum + "个文件夹上限，无法继续新建", "我知道了");
			} else {
				ClickStatUtil.stat("52-12-2");
				if (!TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID))) {
					String maxNum = SettingHelper.getInstance().ReadItem("maxFolderNumUnVip");
					ChoiceDialog.showTishiDialog(getActivity(), getActivity().IsNightMode, "操作提示",
							"已达到" + maxNum + "个文件夹上限，无法继续新建", "我知道了");
				} else {
					ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
					choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
						@Override
						public boolean onCentreClick() {
							return false;
						}

						@Override
						public boolean onRightClick(String inputContent) {
							ClickStatUtil.stat("52-12-3");
							if (ShareFolderTree.getCurrInstance() != null && ShareFolderTree.getCurrInstance().fromOut) {
								VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 200, new ChannelInfoModel("a1-3"));
							} else {
								new BuyVipDialog(getActivity(), 200, new ChannelInfoModel("a1-3")).show();
							}
							return false;
						}

						@Override
						public boolean onLeftClick(String inputContent) {
							return false;
						}
					});
					choiceDialog.setTitle("操作提示");
					String maxNumVip = SettingHelper.getInstance().ReadItem("maxFolderNumVip");
					choiceDialog.setContentText1("已达到" + SettingHelper.getInstance().ReadItem("maxFolderNumUnVip")
							+ "个文件夹上限，开通个图VIP文件夹数量提升至" + maxNumVip);
					choiceDialog.setLeftText("取消").setTextColor(0xff212732);
					choiceDialog.setRightText("开通VIP").setTextColor(0xff11d16d);
					choiceDialog.show();
				}
			}
		}
	}

	@Override
	public String getStatCode() {
		return "a14-p0";
	}

	/**
	 * Message 1 follows a finished folder operation. The selection is dropped and event 38 carries
	 * the previously selected ID, which is still in selectCategoryID. The edit bar and the
	 * empty-delete card are hidden, a folder sync starts, and the loading overlay shows for two
	 * seconds. OperateDataing is cleared on both paths so that taps work again; an exception
	 * closes the screen.
	 */
	public Handler handlerSyncMyFolder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					setIsSelected(false);
					List listIds = new ArrayList<>();
					listIds.add(selectCategoryID);
					EventBus.getDefault().post(new EventModel(38,listIds));

					layout_rel_bottbar.setVisibility(View.GONE);
					SyncMyFolderUtil syncMyFolder = new SyncMyFolderUtil();
					syncMyFolder.SyncMyFolder(userID);
					cvEmptyDelete.setVisibility(View.GONE);
					if (layout_rel_loading != null) {
						layout_rel_loading.setVisibility(View.VISIBLE);
						layout_rel_loading.postDelayed(new Runnable() {
							@Override
							public void run() {
								layout_rel_loading.setVisibility(View.GONE);
							}
						}, 2000);
					}
					OperateDataing = false;
				} catch (Exception e) {
					OperateDataing = false;
					e.printStackTrace();
					ClosePage();
				}
			}

		}

		;
	};

	/**
	 * Copies arg1 and obj into a new Message for handlerTreeEditRefresh, because a Message that is
	 * still being delivered cannot be sent again. It then posts event 39 with the selected ID and
	 * obj as text.
	 */
	public Handler handlerRefreshFolderTree = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					Message message = new Message();
					message.what = 1;
					message.arg1 = msg.arg1;
					message.obj = msg.obj;
					folderTreeUtil.handlerTreeEditRefresh.sendMessage(message);
					EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(39).bindStr1(selectCategoryID).bindStr2(msg.obj.toString()).build());
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

		;
	};

	/**
	 * Message 1 leaves the empty-folder view, reloads the whole tree and resets the layout for the
	 * mode. Message 2 shows a given map from parent ID to children (another user's folders or the
	 * empty-folder results) and keeps it in hashMapCategory.
	 */
	public Handler handlerShowFolder = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1: {
						isShowEmptyData = false;
						folderTreeUtil.showFolderTree(true);
						showLayoutFolder();
						break;
					}
					case 2: {
						HashMap<String, ArrayList<FolderTreeListContentInfo>> data = (HashMap<String, ArrayList<FolderTreeListContentInfo>>) msg.obj;
						hashMapCategory = data;
						folderTreeUtil.showCategoryTree(true, data);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		;
	};








	private FolderTreeUtil folderTreeUtil;
	private String otherUserID;
	private int allArticleNum;
	/**
	 * Public busy flag. While it is true, save, create, rename, delete and confirm ignore taps.
	 * This class only reads it.
	 */
	public boolean isLoadingTree = false;
	private TextView tit_text;
	private Button btnClose, btnClose_0;
	private TextView btn_confirm;
	private String opTypeTree = "new";
	/**
	 * The type the screen opened with; exiting manage mode restores it into folderTreeUtil and the
	 * adapter.
	 */
	private String stateTypeFirst;
	/**
	 * The operation type from the intent, e.g. move, resave, writeart, editart, restore, select,
	 * edit or default. It picks the save branch, the preselection and the search mode.
	 */
	public String IsTreeEditStateType = "";
	private int modeFirst;
	private boolean isSelected = false;

	/**
	 * Public so that code outside this class can mark the selection; the save, set-default and
	 * delete paths all check it.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Starts at "1" and holds the picked folder's ID as a string. -1000 is the folder named 待分类
	 * that onCreate falls back to.
	 */
	public String selectCategoryID = "1";
	public String selectCategoryName = "";

	/**
	 * The folder the articles are currently in; move refuses it as a target. It is never null
	 * after onCreate.
	 */
	public String oldCategoryID;
	private boolean isMine;
	/** 是否不加载切换动画 默认false*/
	private boolean noAnimation;

	/**
	 * While true, save and the folder actions ignore taps; handlerSyncMyFolder clears it after an
	 * operation.
	 */
	public boolean OperateDataing = false;
	/**
	 * Handed to ShareFolderTree by ClosePage when a selection exists; the manage toggle resets it
	 * to null.
	 */
	public FolderTreeListContentInfo selectFolder = null;

	private RelativeLayout layout_rel1, layout_rel_bottbar, layoutRelMovebar, rlSetDefault, rlLastUse;
	/**
	 * The current mode (0 to 3). The header toggle and back switch it between modeFirst and 2.
	 */
	private int mode;
	private String artIDs;
	private boolean showIcon;
	private ImageView ivIcon;
	private RecyclerView listTree;
	private ImageButton btn_NewFolder,btn_ChildFolder,btn_DeleteFolder;
	public ImageButton btn_ReNameFolder;
	private LinearLayout llSearch,llLastUse;
	private RelativeLayout relat_NewFolder,relat_ChildFolder,relat_ReNameFolder,relat_DeleteFolder;
	private TextView
			txt_NewFolder,txt_ChildFolder,txt_ReNameFolder,txt_DeleteFolder,	//几个按钮的文本
			tvSaveBottom, tvDefaultCancel, tvDefaultSet, btnSave, tvSearch, tvLastUse, tvLookupEmptyCategory;									//底栏保存
	private CardView cvEmptyDelete;
	private TextView tvEmptyDelete;
	private View vDivider1;
	/**
	 * The current default folder's ID, compared with the selection by the set and cancel buttons,
	 * and updated after a successful setdefault request.
	 */
	private String defaultCategoryID;
	private ImageView ivSearch, ivPermission, ivLastUse;
	private TextView tvPermission;
	private boolean translucent, halfScreen, forceDayMode;
	private RelativeLayout layout_classlist;
	private String fatherActivityName = "";
	private boolean showCheckEmpty;//是否显示检查空分类入口
	private LinearLayout llLookupEmptyCategory;

	/**
	 * True while the empty-folder results are shown. New folders are then flagged empty, and
	 * handlerShowFolder message 1 clears it.
	 */
	private boolean isShowEmptyData;

	//填充各个控件的数据
	HashMap<String,ArrayList<FolderTreeListContentInfo>> hashMapCategory;

	public final static String CATEGORY_ARG_MODE = "mode";

	/**
	 * 700 doubles as the result code that save sets; 800 tags the search request checked in
	 * onActivityResult.
	 */
	public final static int FOLDER_REQUEST_CODE_SELECT = 700;
	public final static int FOLDER_REQUEST_CODE_SEARCH = 800;

	/**
	 * Extra keys for the ID and name returned by setResult in save.
	 */
	public final static String FOLDER_ARG_ID = "categoryID";
	public final static String FOLDER_ARG_NAME = "categoryName";
}
