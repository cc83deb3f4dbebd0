/*
 * Lets the user choose a destination folder from their library tree, then acts on that choice
 * according to the "type" extra. In "pick" it queues the shared URL for download with the chosen
 * read permission and comment setting. In "resave" it hands the folder to the newest
 * ArticleActivity and posts an EventBus event. In "document" it returns the folder as the activity
 * result. onCreate picks the starting folder, then either waits on a running folder sync or draws
 * the tree from local data and starts a sync. Selection, permission and mode live in public fields
 * that this class copies into FolderTreeUtil before each redraw.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.FolderTreeUtil;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.FolderTreeMsgUtil;
import com.obvetro.client.util.FolderTreeProvider;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.util.ToForegroundUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.widget.ChooseItemDialog;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Half-screen folder picker; the static currShareFolderTree field exposes the live instance to
 * other classes until ClosePage clears it.
 */
public class ShareFolderTree extends ActivityBase {

	/**
	 * Request code used when opening FolderSearchActivity; onActivityResult handles it only
	 * together with RESULT_OK.
	 */
	public static final int FOLDER_REQUEST_CODE_SEARCH = 800;

	private RelativeLayout layout_rel_bottbar;
	private TextView btn_Cancel;
	private Button btnClose ;
	private Button btnClose_0 ;
	private TextView tit_text;
	private RelativeLayout layout_rel1;
	private RelativeLayout layout_classlist;
	private ImageView ivIcon;
	private LinearLayout layout_rel_movebar;
	private LinearLayout llRvContainer;
	private RecyclerView listTree;
	private LinearLayout llSearch;
	private View vDivider1;
	private LinearLayout llLastUse;
	private RelativeLayout rlLastUse;
	private ImageView ivLastUse;
	private TextView tvLastUse;
	private LinearLayout llPermission;
	private AppCompatImageView ivPermission;
	private TextView tvPermissionSet;
	private View vDivider12;
	private LinearLayout llComment;
	private AppCompatImageView ivReflection;
	private TextView tvReflectionSet;
	private View vDivider11;
	private AppCompatImageView ivPermissionDirect;
	private AppCompatImageView ivReflectionDirect;
	private ImageView ivSearch;
	private TextView tvSearch;
	private TextView tvReflection;
	private TextView tvPermission;
	private TextView tvConvention;
	private LinearLayout llConvention;

	public FolderTreeUtil folderTreeUtil ;
	/**
	 * While true, taps on Save are ignored; nothing in this class sets it.
	 */
	public boolean isLoadingTree = false;
	/**
	 * Copied into folderTreeUtil.opTypeTree when handleRefreshShareFolderTree gets message 1.
	 */
	public String opTypeTree = "";
	/**
	 * Mode taken from the "type" extra, defaulting to "pick"; it picks the search mode, what Save
	 * does and which rows are shown.
	 */
	public String IsTreeEditStateType = "";
	/**
	 * Set true at the end of the initial folder choice in onCreate; it gates Save, the Save
	 * button's alpha and the private-folder permission rule.
	 */
	public boolean IsSelected = false;
	/**
	 * Replaced during onCreate; the resave path runs Integer.parseInt on it, so it must hold a
	 * numeric id such as "1" or "-1000".
	 */
	public String selectCategoryID = "1";//默认移动到根
	public String selectCategoryName = "";
	/**
	 * A null extra is turned into "" so the TextUtils.isEmpty check in onCreate picks the fallback
	 * chain.
	 */
	public String oldCategoryID ;
	public String oldCategoryName = "";
	/**
	 * While true, taps on Save are ignored.
	 */
	public boolean OperateDataing = false;
	public boolean fromOut;
	/**
	 * Both values are passed unchanged to InsertUrlInfoToDb in the "pick" save path.
	 */
	String strUrlSaveToDb = "";
	int inSaveType = 0;
	TextView btn_Save;
	private boolean showIcon;
	/**
	 * Starts at 0; updatePermissionByCategory can only move it to 1, and values 3 or 4 stop the
	 * permission dialog from opening.
	 */
	int permission;//阅读权限（0表示公开，1表示私有）
	/**
	 * 1 allows comments and -1 (the dialog's other arg) forbids them; any value other than 1 shows
	 * the forbid label.
	 */
	int isAllowReflection = 1;
	private String title;
	/**
	 * When true, IsNightMode is forced to "0" before theming, and the flag is forwarded to the
	 * search and manage screens.
	 */
	private boolean forceDayMode;

	/**
	 * Set in onCreate and cleared by ClosePage and by the "document" Save path.
	 */
	static ShareFolderTree currShareFolderTree = null;
	/**
	 * When non-null with a visible flag of "0" and IsSelected true, the permission is forced to
	 * private and the permission row refuses to open the dialog.
	 */
	public FolderTreeListContentInfo selectFolder = null;

	/**
	 * Returns the most recently created instance, or null once ClosePage or the "document" Save
	 * path has cleared it.
	 */
	public static ShareFolderTree getCurrInstance()
	{
		return currShareFolderTree;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currShareFolderTree = this;
		MobclickAgentPageNmae = "ShareFolderTree";
		super.onCreate(savedInstanceState);
		setTheme(R.style.Translucent2);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		MLog.i("testid", "ShareFolderTree:" + getTaskId());
		setImmersionStatusBarEnable(false);
		setUpdateStatusBarByNightMode(false);
		setContentView(R.layout.activity_share_folder_tree);
		
		// Registration lets onNewFolder receive events on the main thread; onDestroy unregisters
		// to match.
		EventBus.getDefault().register(this);
		
		// The shared SQLite helper is bound to the user id read from settings, so every lookup
		// below is scoped to that user.
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		userID = sh.ReadItem("userid");
		cache.SetUserID(userID);
		MLog.w("sql","share:"+userID);
		Intent intent = getIntent();
		title  = intent.getStringExtra("title");
		// A missing or empty "title" extra falls back to the default title string.
		if(TextUtils.isEmpty(title)){
			title = "保存至文件夹";
		}
		showIcon = intent.getBooleanExtra("showIcon", false);
		oldCategoryID = intent.getStringExtra("CategoryID");
		oldCategoryName = intent.getStringExtra("CategoryName");
		forceDayMode = intent.getBooleanExtra("forceDayMode",false);
		fromOut = intent.getBooleanExtra("fromOut",false);
		// Overrides night mode before setResourceByIsNightMode runs at the end of onCreate, so the
		// day palette is applied.
		if (forceDayMode){
			IsNightMode="0";
		}

		if(oldCategoryID == null)
		{
			oldCategoryID = "";
		}
		strUrlSaveToDb = intent.getStringExtra("strUrlSaveToDb");
		inSaveType = intent.getIntExtra("inSaveType", 0);
		IsTreeEditStateType = intent.getStringExtra("type");
		// Without a "type" extra the screen acts as "pick"; that mode also sets
		// ToForegroundUtil.clawShowed, which onDestroy resets to false.
		if (IsTreeEditStateType == null)
		{
			IsTreeEditStateType = "pick";
		}
		if (IsTreeEditStateType.equals("pick"))
		{
			ToForegroundUtil.clawShowed = true;
		}
		// When launched with "fromOut", the floating claw and speech widgets are turned off for
		// this page.
		if (getIntent().getBooleanExtra("fromOut",false)){
			setShowClawFloat(false);
			setShowSpeechFloat(false);
		}
		initBaseUI();
		btnClose_0= (Button)findViewById(R.id.btn_close_0);
		btn_Save = (TextView)findViewById(R.id.btn_Save);
		tit_text = (TextView)findViewById(R.id.tit_text);
		btn_Cancel= (TextView)findViewById(R.id.btn_cancel);
		layout_classlist = (RelativeLayout)findViewById(R.id.layout_classlist);
		tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
		layout_rel_bottbar = (RelativeLayout)findViewById(R.id.layout_rel_bottbar);
		layout_rel_movebar = (LinearLayout)findViewById(R.id.layout_rel_movebar);
		llRvContainer = (LinearLayout)findViewById(R.id.ll_rv_container);
		listTree = (RecyclerView)findViewById(R.id.list_tree);
		vDivider1 = findViewById(R.id.v_divider1);
		llPermission = (LinearLayout)findViewById(R.id.ll_permission);
		ivPermission = (AppCompatImageView)findViewById(R.id.iv_permission);
		tvPermissionSet = (TextView)findViewById(R.id.tv_permission_set);
		vDivider12 = findViewById(R.id.v_divider12);
		llComment = (LinearLayout)findViewById(R.id.ll_comment);
		ivReflection = (AppCompatImageView)findViewById(R.id.iv_reflection);
		tvReflectionSet = (TextView)findViewById(R.id.tv_reflection_set);
		vDivider11 = findViewById(R.id.v_divider11);
		ivPermissionDirect = (AppCompatImageView)findViewById(R.id.iv_permission_direct);
		ivReflectionDirect = (AppCompatImageView)findViewById(R.id.iv_reflection_direct);
		llLastUse = (LinearLayout)findViewById(R.id.ll_last_use);
		rlLastUse = (RelativeLayout)findViewById(R.id.rl_last_use);
		// Closing the last-use banner stores a per-user hide flag; showLayoutFolder reads it, so
		// the banner stays hidden on later launches.
		rlLastUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sh.WriteItem("categoryLastUseHide_" + userID, "1");
				llLastUse.setVisibility(View.GONE);
				ShowTiShi("可在偏好设置中设置");
			}
		});

		// Tapping the banner body opens preferences and also stores the same hide flag.
		llLastUse.setOnClickListener(v -> {
			startActivity(PreferenceSettingActivity.class);
			sh.WriteItem("categoryLastUseHide_" + userID, "1");
			llLastUse.setVisibility(View.GONE);
		});
		ivLastUse = (ImageView)findViewById(R.id.iv_last_use);
		tvLastUse = (TextView)findViewById(R.id.tv_last_use);
		llSearch = (LinearLayout)findViewById(R.id.ll_search);
		llSearch.setVisibility(View.VISIBLE);
		// Opens FolderSearchActivity full-screen; its result comes back through onActivityResult
		// under FOLDER_REQUEST_CODE_SEARCH.
		llSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), FolderSearchActivity.class);

				// Maps the mode string to the search screen's mode number: move gives 5, resave 3,
				// writeart or editart 1, pick 4, document 2, and any other value 0.
				int mode = 0;
				if (IsTreeEditStateType.equals("move")){
					mode = 5;
				}else if (IsTreeEditStateType.equals("resave")){
					mode = 3;
				}else if (IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart")){
					mode = 1;
				}else if (IsTreeEditStateType.equals("pick")){
					mode = 4;
				}else if (IsTreeEditStateType.equals("document")){
					mode = 2;
				}
				// The last-used feature counts as enabled whenever the per-user flag holds any
				// non-empty string.
				boolean isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
				i.putExtra("userLast",isUseLast);
				i.putExtra("mode",mode);
				i.putExtra("halfScreen",false);
				i.putExtra("forceDayMode",forceDayMode);
				i.putExtra("fromOut",getIntent().getBooleanExtra("fromOut",false));
				startActivityForResult(i, FOLDER_REQUEST_CODE_SEARCH);
				overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
			}
		});
		ivSearch = (ImageView)findViewById(R.id.iv_search);
		tvSearch = (TextView)findViewById(R.id.tv_search);
		tvReflection = (TextView)findViewById(R.id.tv_reflection);
		llComment.setOnClickListener(v -> showCommentChooseDialog());
		llConvention = (LinearLayout)findViewById(R.id.ll_convention);
		tvConvention = (TextView)findViewById(R.id.tv_convention);
		tvConvention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity() ,BrowserActivity.class);
				i.putExtra("frompage",  "articleAgreement");
				startActivity(i);
			}
		});
		// FolderTreeUtil is given the RecyclerView; each item tap re-reads IsSelected to set the
		// Save button and re-applies the folder permission rule.
		folderTreeUtil = new FolderTreeUtil(this,listTree,"sharefoldertree",0);
		folderTreeUtil.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				try {
					// Save is enabled and fully opaque only when IsSelected is true; otherwise it
					// is disabled and dimmed to 0.7 alpha.
					btn_Save.setEnabled(IsSelected);
					if (IsSelected) {
						btn_Save.setAlpha(1.0f);
					} else {
						btn_Save.setAlpha(0.7f);
					}
					updatePermissionByCategory();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		folderTreeUtil.IsTreeEditStateType = IsTreeEditStateType;
		folderTreeUtil.SetUserID(userID);

		// The starting folder comes from the incoming CategoryID, else the last-used id if enabled
		// and still found, else the default category, else "-1000". For example, with no
		// CategoryID and a stored id whose lookup returns null, the default category is used.
		if (!TextUtils.isEmpty(oldCategoryID)){
			selectCategoryID = oldCategoryID;
			selectCategoryName = oldCategoryName;
		}else {
			CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userID);
			CategoryMyLibraryModel categoryMyLibraryModel = null;
			boolean isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
			if (isUseLast){
				String lastID = SettingHelper.getInstance().ReadItem("categoryLastUse_"+SettingHelper.getUserID());
				if (!TextUtils.isEmpty(lastID)){
					categoryMyLibraryModel = categoryMyLibraryController.getCategoryByCID(lastID);
				}
			}
			if (categoryMyLibraryModel == null) {
				categoryMyLibraryModel = categoryMyLibraryController.getDefault();
			}
			if(categoryMyLibraryModel!=null){
				selectCategoryID = Integer.toString(categoryMyLibraryModel.getCategoryID());
				selectCategoryName = categoryMyLibraryModel.getCategoryName();
			}else {
				selectCategoryID = "-1000";
				selectCategoryName = "待分类";
			}
		}
        // The selection is pushed into folderTreeUtil before any tree is drawn below.
        folderTreeUtil.SelectCategoryID = selectCategoryID;
		// Marked selected from the start, so Save works without a tap on the tree.
		IsSelected = true;
		// If a sync is already flagged as running, only message 3 is sent to the tree handler.
		// Otherwise the tree is drawn from local data with isIngSync false, then the flag is set
		// true and a new sync starts.
		String sync = sh.ReadItem("SyncMyFoldering_"+userID);
		if (sync!=null && sync.equals("true"))
		{
			folderTreeUtil.isIngSync = true;
			folderTreeUtil.handlerTree.sendEmptyMessage(3);
		}else
		{
			folderTreeUtil.isIngSync = false;
			folderTreeUtil.showFolderTree(true);
			folderTreeUtil.isIngSync = true;
			SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil();
			syncMyFolderUtil.SyncMyFolder(userID);
		}
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});
		btn_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are dropped while an operation or a tree load is in progress.
				if(OperateDataing || isLoadingTree)
				{
					return;
				}
				if (IsSelected){
					// The "pick" path runs a user status check first. An unverified account
					// (isValid 0) gets the phone-verification dialog. Otherwise it needs the
					// clipboard helper and storage permission before anything is queued.
					if (IsTreeEditStateType.equals("pick")){
						CheckUserStatusUtil.INSTANCE.check(getActivity(), 1, false, () -> {
							UserInfoController userinfoCache = new UserInfoController();
							UserInfoModel userInfoModel = userinfoCache.getDataByUserID(userID);
							if(userInfoModel != null && userInfoModel.getIsValid() == 0){
								ChoiceDialog verificationChoiceDialogCreator = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(),"system")
										.setTitle("手机验证")
										.setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
										.build();
								verificationChoiceDialogCreator.show();
								// Re-enables Save so the user can retry after verifying.
								btn_Save.setEnabled(true);
							}else{
								final WeiXinCheckClipboard clipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
								// When the clipboard helper is null, the tap does nothing and the
								// page stays open.
								if (clipboard != null)
								{
									PermissionUtil.requestStoragePermission(new Runnable() {
										@Override
										public void run() {
											// Rewrites the enable flag as "1" or "", then reads it
											// again. Both reads agree, so the folder id is stored
											// as last used only when the feature is on; otherwise
											// the stored id is cleared.
											boolean isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
											if(isUseLast){
												sh.WriteItem("categoryLastUseEnable_"+userID,"1");
											}else {
												sh.WriteItem("categoryLastUseEnable_"+userID,"");
											}
											// Without a network, a toast and a notification are
											// shown and the page stays open, so the user can
											// retry.
											if (NetworkManager.isConnection()) {
												isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
												if(isUseLast){
													sh.WriteItem("categoryLastUse_"+userID,selectCategoryID);
												}else {
													sh.WriteItem("categoryLastUse_"+userID,"");
												}
												// Queues the URL with the chosen folder, save type,
												// permission and comment setting, then starts the
												// download and closes the page.
												clipboard.InsertUrlInfoToDb(strUrlSaveToDb,selectCategoryID,inSaveType,permission,isAllowReflection);
												clipboard.StartDown();
												ClosePage();
											}else {
												Toast.makeText(ShareFolderTree.this, "当前网络不可用,请检查你的网络设置.", Toast.LENGTH_SHORT).show();
												clipboard.shownotify("当前网络不可用,请检查你的网络设置");
											}
										}
									}, getActivity() );
								}
							}
						});
					}else if (IsTreeEditStateType.equals("resave")){

						// The target is the newest ArticleActivity on its stack, if any. It
						// receives message 1 with the folder id in arg1, the permission in arg2
						// and the name in obj. For example, a folder id "-1000" is sent as arg1
						// -1000.
						ArticleActivity target = null;
						if (!ArticleActivity.getArticles().isEmpty()) {
							target = ArticleActivity.getArticles().lastElement();
						}
						if(target != null ){
							boolean isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
							if(isUseLast){
								sh.WriteItem("categoryLastUseEnable_"+userID,"1");
							}else {
								sh.WriteItem("categoryLastUseEnable_"+userID,"");
							}
							isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
							if(isUseLast){
								sh.WriteItem("categoryLastUse_"+userID,selectCategoryID);
							}else {
								sh.WriteItem("categoryLastUse_"+userID,"");
							}
							Message message = new Message();
							message.what = 1;
							message.arg1 = Integer.parseInt(selectCategoryID);
							message.arg2 = permission;
							message.obj = selectCategoryName;
							target.articleFragment.handlerResave.sendMessage(message);
						}
						// Event 111 is posted even when no ArticleActivity exists, carrying the
						// same name, id and permission.
						EventBus.getDefault().post(new EventModel.Builder().bindEventCode(111)
								.bindData(selectCategoryName).bindArg1(Integer.parseInt(selectCategoryID)).bindArg2(permission).build());
						ClosePage();
					}else if (IsTreeEditStateType.equals("document")) {
						boolean isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
						if(isUseLast){
							sh.WriteItem("categoryLastUseEnable_"+userID,"1");
						}else {
							sh.WriteItem("categoryLastUseEnable_"+userID,"");
						}
						isUseLast  = TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_"+userID)) ? false : true;
						if(isUseLast){
							sh.WriteItem("categoryLastUse_"+userID,selectCategoryID);
						}else {
							sh.WriteItem("categoryLastUse_"+userID,"");
						}
						Intent intent = new Intent();
						intent.putExtra("categoryID", selectCategoryID);
						intent.putExtra("categoryName", selectCategoryName);
						setResult(RESULT_OK, intent);
						finish();
						currShareFolderTree = null;
					}
				}else{
					// Shown for three seconds when IsSelected is false.
					ShowTiShi("请先选中一个文件夹",3000,false);
				}
			}
		});
		//设置按钮栏
		btnClose = (Button)findViewById(R.id.btn_close);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				ClosePage();
			}
		});
		// The manage button opens FolderTree in "edit" type with mode 2 and an empty CategoryID,
		// passing on the icon, day-mode and fromOut flags.
		btnClose_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("fatherActivityName","ShareFolderTree");
				i.putExtra("CategoryID", "");
				i.putExtra("type", "edit");
				i.putExtra("showIcon",showIcon);
				i.putExtra("forceDayMode",forceDayMode);
				i.putExtra("halfScreen",false);
				i.putExtra("noAnimation",true);
				i.putExtra("mode",2);
				i.putExtra("fromOut",getIntent().getBooleanExtra("fromOut",false));
				i.setClass(ShareFolderTree.this, FolderTree.class);
				startActivity(i);
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
			}
		});
		layout_rel1 = (RelativeLayout)findViewById(R.id.layout_rel1);
		ivIcon = (ImageView)findViewById(R.id.iv_icon);
		tvPermission = (TextView)findViewById(R.id.tv_permission);
		// Opens the read-permission dialog only for a verified account (isValid 1). Permission 3
		// or 4 is refused with a hint. So is a selected private folder whose permission is not 0.
		// An unverified account gets the verification dialog instead.
		llPermission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final UserInfoController userinfoCache = new UserInfoController();
				final UserInfoModel userInfoModel = userinfoCache.getDataByUserID(userID);
				// With no cached user record the tap is ignored.
				if (userInfoModel == null) return;
				if (userInfoModel.getIsValid() == 1){
					if (permission == 3 || permission == 4){
						ShowTiShi("该文章被审核人员私有，无法修改权限", 3000);
					}else if (selectFolder != null && IsSelected && selectFolder.getStrIsVisible().equals("0") && permission != 0){
						ShowTiShi("私有文件夹不支持公开保存", 3000);
					}else {
						showChoosePermissionDialog();
					}
				}else{
					ChoiceDialog verificationChoiceDialogCreator = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(),"system")
							.setTitle("手机验证")
							.setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
							.build();
					verificationChoiceDialogCreator.show();
				}
			}
		});
		//设置夜间模式相关
		setResourceByIsNightMode(IsNightMode);
		updatePermissionByCategory();
		updateAllowReflection();
		setLayoutStyle();
		showLayoutFolder();
	}

	/**
	 * Builds two choices with args 1 and -1, marking the one that matches isAllowReflection.
	 * Picking the current value only dismisses the dialog; a new value is stored and the label is
	 * refreshed.
	 */
	private void showCommentChooseDialog() {
		List<ChooseItemDialog.ItemModel> lModel=new ArrayList<>();
		ChooseItemDialog.ItemModel itemModel1= new ChooseItemDialog.ItemModel();
		itemModel1.setTitle("允许 · 其他人可以评论");
		itemModel1.setArg(1);
		if (isAllowReflection == 1){
			itemModel1.setSelected(true);
		}
		lModel.add(itemModel1);
		ChooseItemDialog.ItemModel itemModel2= new ChooseItemDialog.ItemModel();
		itemModel2.setTitle("禁止 · 其他人不可评论");
		itemModel2.setArg(-1);
		if (isAllowReflection != 1){
			itemModel2.setSelected(true);
		}
		lModel.add(itemModel2);
		ChooseItemDialog dialog = new ChooseItemDialog(getActivity(),lModel,"设置评论权限");
		dialog.setOnItemClickListener((baseQuickAdapter, view, i) -> {
			dialog.dismiss();
			if (isAllowReflection == lModel.get(i).getArg()){
				return;
			}
			isAllowReflection = lModel.get(i).getArg();
			updateAllowReflection();
		});
		dialog.show();
	}

	/**
	 * Builds choices with args 0 and 1; any non-zero permission, including 3 or 4, preselects the
	 * private item. Choosing the current value only dismisses the dialog.
	 */
	private void showChoosePermissionDialog(){
		List<ChooseItemDialog.ItemModel> lModel=new ArrayList<>();
		ChooseItemDialog.ItemModel itemModel1= new ChooseItemDialog.ItemModel();
		itemModel1.setTitle("公开 · 所有人可见");
		itemModel1.setArg(0);
		if (permission == 0){
			itemModel1.setSelected(true);
		}
		lModel.add(itemModel1);
		ChooseItemDialog.ItemModel itemModel2= new ChooseItemDialog.ItemModel();
		itemModel2.setTitle("私有 · 仅自己可见");
		itemModel2.setArg(1);
		if (permission != 0){
			itemModel2.setSelected(true);
		}
		lModel.add(itemModel2);
		ChooseItemDialog dialog = new ChooseItemDialog(getActivity(),lModel,"设置阅读权限");
		dialog.setOnItemClickListener((baseQuickAdapter, view, i) -> {
			dialog.dismiss();
			if (permission == lModel.get(i).getArg()){
				return;
			}
			updatePermission(lModel.get(i).getArg());
		});
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		ToForegroundUtil.clawShowed = false;
		super.onDestroy();
	}

	/**
	 * Only 0 shows the public label and marks the icon as selected; any other value, such as 1, 3
	 * or 4, shows the private label.
	 */
	private void updatePermissionUI(){
		if (permission == 0){
			tvPermission.setText("公开 · 所有人可见");
		}else{
			tvPermission.setText("私有 · 仅自己可见");
		}
		ivPermission.setSelected(permission == 0);
	}

	/**
	 * Can only raise the permission to 1, never lower it. An unverified account, or a verified one
	 * with a selected private folder, forces 1; with no user record the value is kept. For
	 * example, 0 becomes 1 after choosing a private folder and stays 1 after moving back to a
	 * public one.
	 */
	public void updatePermissionByCategory(){
		try {
			final UserInfoController userinfoCache = new UserInfoController();
			final UserInfoModel userInfoModel = userinfoCache.getDataByUserID(userID);
			if (userInfoModel != null) {
				if (userInfoModel.getIsValid() != 1) {
					permission = 1;
				}else if (selectFolder != null && IsSelected && selectFolder.getStrIsVisible().equals("0")){
					permission = 1;
				}
			}
			updatePermissionUI();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Ignores a value equal to the current one; otherwise it stores the value and redraws the
	 * permission row.
	 */
	private void updatePermission(int _permission){
		try {
			if (_permission == permission) return;
			permission = _permission;
			updatePermissionUI();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void updateAllowReflection() {
		if (isAllowReflection == 1){
			tvReflection.setText("允许 · 其他人可以评论");
		}else{
			tvReflection.setText("禁止 · 其他人不可评论");
		}
	}

	/**
	 * Sets the title and icon, hides the cancel button and bottom bar, and shows the move bar. The
	 * last-use banner follows the per-user hide flag. "document" hides the permission row and
	 * makes the convention link invisible while keeping its space; "pick" shows the comment row
	 * and its divider.
	 */
	private void showLayoutFolder(){
		try {
			tit_text.setVisibility(View.VISIBLE);
			tit_text.setText(title);
			if (showIcon){
				ivIcon.setVisibility(View.VISIBLE);
			}
			btn_Cancel.setVisibility(View.GONE);
			layout_rel_bottbar.setVisibility(View.GONE);
			layout_rel_movebar.setVisibility(View.VISIBLE);
			boolean hide = TextUtils.isEmpty(sh.ReadItem("categoryLastUseHide_"+userID)) ? false : true;
			if (hide){
				llLastUse.setVisibility(View.GONE);
			}else{
				llLastUse.setVisibility(View.VISIBLE);
			}
			btnClose_0.setText("管理");
			if("document".equals(IsTreeEditStateType)){
				llPermission.setVisibility(View.GONE);
				btn_Save.setText("确定");
				llConvention.setVisibility(View.INVISIBLE);
			}
			if("pick".equals(IsTreeEditStateType)){
				llComment.setVisibility(View.VISIBLE);
				vDivider11.setVisibility(View.VISIBLE);
				btn_Save.setText("发 布");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Finishes, clears the static instance and plays the slide-out animation. Exceptions are
	 * printed rather than thrown.
	 */
	public void ClosePage(){
		try {
			this.finish();
			currShareFolderTree = null;
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return false;
	}

	@Override
	public void refreshByMessage(JSONObject message) {
		try {
			super.refreshByMessage(message);
			int type = message.getInt("type");
			switch (type)
			{
				case 920:
					new FolderTreeMsgUtil(folderTreeUtil, getActivity()).newFolder(message);
					break;
				case 921:
					new FolderTreeMsgUtil(folderTreeUtil, getActivity()).renameFolder(message);
					break;
				case 922:
					new FolderTreeMsgUtil(folderTreeUtil, getActivity()).deleteFolder(message);
					break;
				default:
					break;

			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		try {
			// A 1234 result carries a "permission" extra, falling back to the current value, and
			// is applied on the UI thread through updatePermission.
			if(requestCode == 1234 && resultCode == 1234){
				if (data==null){
					return;
				}
				int _permission = data.getIntExtra("permission",permission);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updatePermission(_permission);
					}
				});
			}else if(requestCode == FOLDER_REQUEST_CODE_SEARCH && resultCode == RESULT_OK){
				if (data==null){
					return;
				}
				CategoryMyLibraryModel categoryMyLibraryModel = (CategoryMyLibraryModel)data.getSerializableExtra("category");
				if (IsTreeEditStateType.equals("resave")){
					ArticleActivity target = null;
					if (!ArticleActivity.getArticles().isEmpty()) {
						target = ArticleActivity.getArticles().lastElement();
					}
					if(target != null ){
						Message message = new Message();
						message.what = 1;
						message.arg1 = categoryMyLibraryModel.getCategoryID();
						int _permission = data.getIntExtra("permission",permission);
						message.arg2 = _permission;
						message.obj = categoryMyLibraryModel.getCategoryName();
						target.articleFragment.handlerResave.sendMessage(message);
					}
					// Event 111 carries the returned folder's name and id and the permission
					// extra, falling back to the current permission.
					EventBus.getDefault().post(new EventModel.Builder().bindEventCode(111)
							.bindData(categoryMyLibraryModel.getCategoryName()).bindArg1(categoryMyLibraryModel.getCategoryID())
							.bindArg2(data.getIntExtra("permission",permission))
							.build());
					ClosePage();
				}else if (IsTreeEditStateType.equals("pick")){
					CheckUserStatusUtil.INSTANCE.check(getActivity(), 1, false, () -> {
						UserInfoController userinfoCache = new UserInfoController();
						UserInfoModel userInfoModel = userinfoCache.getDataByUserID(userID);
						if(userInfoModel != null && userInfoModel.getIsValid() == 0){
							ChoiceDialog verificationChoiceDialogCreator = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(),"system")
									.setTitle("手机验证")
									.setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
									.build();
							verificationChoiceDialogCreator.show();
							btn_Save.setEnabled(true);
						}else{
							final WeiXinCheckClipboard clipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
							if (clipboard != null)
							{
								PermissionUtil.requestStoragePermission(new Runnable() {
									@Override
									public void run() {
										if (NetworkManager.isConnection())
										{
											// The permission and comment setting come from the
											// search result when present, falling back to this
											// screen's current values.
											int _permission = data.getIntExtra("permission",permission);
											int _isAllowReflection = data.getIntExtra("isAllowReflection",isAllowReflection);
											clipboard.InsertUrlInfoToDb(strUrlSaveToDb,Integer.toString(categoryMyLibraryModel.getCategoryID()),inSaveType,_permission,_isAllowReflection);
											clipboard.StartDown();
											ClosePage();
										}else {
											Toast.makeText(ShareFolderTree.this, "当前网络不可用,请检查你的网络设置.", Toast.LENGTH_SHORT).show();
											clipboard.shownotify("当前网络不可用,请检查你的网络设置");
										}
									}
								}, getActivity());
							}
						}
					});

				}else if (IsTreeEditStateType.equals("document")) {
					// The folder id is turned into a string so the result extras match the
					// "document" Save path.
					Intent intent = new Intent();
					intent.putExtra("categoryID", Integer.toString(categoryMyLibraryModel.getCategoryID()));
					intent.putExtra("categoryName", categoryMyLibraryModel.getCategoryName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void setResourceByIsNightMode(String isNightMode) {
		super.setResourceByIsNightMode(isNightMode);
		if(isNightMode.equals("0")){
			layout_rel1.setBackgroundResource(R.drawable.shape_folder);
			listTree.setBackgroundResource(R.color.list_item_bg);
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
			layout_rel_bottbar.setBackgroundColor(Color.WHITE);
			vDivider1.setBackgroundResource(R.color.line);
			if(IsSelected){
				btn_Save.setAlpha(1.0f);
			}else {
				btn_Save.setAlpha(0.7f);
			}
			llSearch.setBackgroundResource(R.drawable.shape_search_bg);
			ivSearch.setImageResource(R.drawable.btn_search_ico);
			tvSearch.setTextColor(0xFFABAFB6);
			tvPermission.setTextColor(getResources().getColor(R.color.text_tit));
			tvReflection.setTextColor(getResources().getColor(R.color.text_tit));
			llLastUse.setBackgroundColor(0xFFE0F3EA);
			ivPermission.setColorFilter(getResources().getColor(R.color.text_tit));
			ivReflection.setColorFilter(getResources().getColor(R.color.text_tit));
			tvPermissionSet.setTextColor(0xFFBFBFBF);
			tvReflectionSet.setTextColor(0xFFBFBFBF);
			ivPermissionDirect.setColorFilter(0xFFBFBFBF);
			ivReflectionDirect.setColorFilter(0xFFBFBFBF);
			vDivider11.setBackgroundResource(R.color.line);
			vDivider12.setBackgroundResource(R.color.line);
			llRvContainer.setBackgroundResource(R.color.color_container_bg_gray_f8);
		}else{
			layout_rel1.setBackgroundResource(R.drawable.shape_folder_new_1);
			listTree.setBackgroundResource(R.color.bg_level_1_night);
			tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
			layout_rel_bottbar.setBackgroundResource(R.color.bg_level_3_night);
			vDivider1.setBackgroundResource(R.color.line_night);
			if(IsSelected){
				btn_Save.setAlpha(1.0f);
			}else {
				btn_Save.setAlpha(0.7f);
			}
			llSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
			ivSearch.setImageResource(R.drawable.btn_search_ico_1);
			tvSearch.setTextColor(0xFF494B51);
			tvPermission.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvReflection.setTextColor(getResources().getColor(R.color.text_tit_night));
			llLastUse.setBackgroundColor(0xFF142923);
			ivPermission.setColorFilter(getResources().getColor(R.color.text_tit_night));
			ivReflection.setColorFilter(getResources().getColor(R.color.text_tit_night));
			tvPermissionSet.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvReflectionSet.setTextColor(getResources().getColor(R.color.text_tit_night));
			ivPermissionDirect.setColorFilter(getResources().getColor(R.color.text_tit_night));
			ivReflectionDirect.setColorFilter(getResources().getColor(R.color.text_tit_night));
			vDivider11.setBackgroundResource(R.color.line_night);
			vDivider12.setBackgroundResource(R.color.line_night);
			llRvContainer.setBackgroundResource(R.color.color_container_bg_gray_1);
		}
		//刷新列表以应用新的背景
		if(null!=folderTreeUtil && null!=folderTreeUtil.adapter) {
			folderTreeUtil.adapter.notifyDataSetChanged();
		}
	}

	private void setLayoutStyle(){
	}
	@Override
	public String getStatCode() {
		return "a14-p0";
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewFolder(EventModel<String> eventModel){
		try {
			if(eventModel.getEventCode() == 73){
				String categoryID = eventModel.getData();
				CategoryMyLibraryController categoryMyLibraryCache = new CategoryMyLibraryController(userID);
				CategoryMyLibraryModel categoryMyLibraryModel = categoryMyLibraryCache.getCategoryByCID(categoryID);
				FolderTreeListContentInfo folderTreeListContentInfo = new FolderTreeListContentInfo(
						Integer.toString(categoryMyLibraryModel.getCategoryID()),
						categoryMyLibraryModel.getCategoryName(),
						Integer.toString(categoryMyLibraryModel.getCategoryArtNum()),
						IsNightMode,
						Integer.toString(categoryMyLibraryModel.getStrIsDefault()),
						Integer.toString(categoryMyLibraryModel.getStrIsLocked()),
						Integer.toString(categoryMyLibraryModel.getStrIsVisible()),
						Integer.toString(categoryMyLibraryModel.getIsHaveChildren())
				);
				folderTreeListContentInfo.setRankvalue(categoryMyLibraryModel.getRankvalue());
				folderTreeListContentInfo.setPrivate(categoryMyLibraryModel.getStrIsVisible() == 0);
				// A root folder goes before the first level-0 node with a higher rankvalue, so the
				// roots stay ordered by rank. For example, with roots ranked 1 and 3 at indexes 0
				// and 1, rank 2 is inserted at index 1; when no higher rank exists it is appended.
				if (categoryMyLibraryModel.getParentCategoryID() == 1){//新增根文件夹
					folderTreeListContentInfo.setLevel(0);
					for (int i =0; i < folderTreeUtil.treeNodes.size(); i++){
						if (folderTreeUtil.treeNodes.get(i).getLevel() == folderTreeListContentInfo.getLevel()
								&& folderTreeUtil.treeNodes.get(i).getRankvalue() > folderTreeListContentInfo.getRankvalue()){
							folderTreeUtil.treeNodes.add(i,folderTreeListContentInfo);
							folderTreeUtil.adapter.notifyItemInserted(i + folderTreeUtil.adapter.getHeaderCount());
							return;
						}
					}
					folderTreeUtil.treeNodes.add(folderTreeListContentInfo);
					folderTreeUtil.adapter.notifyItemInserted(folderTreeUtil.treeNodes.size() - 1 + folderTreeUtil.adapter.getHeaderCount());
					return;
				}
				// The child's level is one more than its parent's, and the parent link is set
				// before the child is placed.
				FolderTreeListContentInfo parent = FolderTreeProvider.findFolderById(folderTreeUtil.treeNodes,Integer.toString(categoryMyLibraryModel.getParentCategoryID()));
				folderTreeListContentInfo.setHasParent(true);
				folderTreeListContentInfo.setLevel(parent.getLevel() + 1);
				folderTreeListContentInfo.setParent(parent);

				// A parent with no children gets the node and is then unfolded, so the new child
				// appears.
				if (parent.getChildNodes().size() == 0){
					parent.getChildNodes().add(folderTreeListContentInfo);
					folderTreeUtil.adapter.unfoldOrRetract(parent,null,true);
				}else if (parent.isExpanded()){
					parent.getChildNodes().add(folderTreeListContentInfo);
					int index = folderTreeUtil.treeNodes.size();
					for (int i = folderTreeUtil.treeNodes.indexOf(parent) + 1; i <folderTreeUtil.treeNodes.size();i ++){
						if (folderTreeUtil.treeNodes.get(i).getLevel() <= parent.getLevel()){
							index = i;
							break;
						}
					}
					folderTreeUtil.treeNodes.add(index,folderTreeListContentInfo);
					folderTreeUtil.adapter.notifyItemInserted(index + folderTreeUtil.adapter.getHeaderCount());
				}else {
					folderTreeUtil.adapter.unfoldOrRetract(parent,null,true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created with no looper argument, so it uses the looper of the thread that constructs the
	 * activity. Message 1 forwards arg1 and obj to handlerTreeEditRefresh after copying opTypeTree
	 * and the selection. Message 2 copies the selection, then waits on a running sync through
	 * message 3, or redraws with opTypeTree "refreshshow".
	 */
	public Handler handleRefreshShareFolderTree = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try
			{
				if (msg.what == 1)
				{
					Message m1 = new Message();
					m1.what = 1;
					m1.arg1 = msg.arg1;
					m1.obj = msg.obj;
					folderTreeUtil.opTypeTree = opTypeTree;
					folderTreeUtil.SelectCategoryID = selectCategoryID;
					folderTreeUtil.handlerTreeEditRefresh.sendMessage(m1);
				}
				else if (msg.what == 2)
				{
					folderTreeUtil.SelectCategoryID = selectCategoryID;
					String syncStatus = sh.ReadItem("SyncMyFoldering_" + userID);
					if (syncStatus!=null && syncStatus.equals("true"))
					{
						folderTreeUtil.isIngSync = true;
						folderTreeUtil.handlerTree.sendEmptyMessage(3);
					}else
					{
						folderTreeUtil.opTypeTree = "refreshshow";
						folderTreeUtil.isIngSync = false;
						folderTreeUtil.showFolderTree(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Message 1 redraws the tree and re-applies the layout's visibility and labels through
	 * showLayoutFolder; other message codes are ignored.
	 */
	public Handler handlerShowFolder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1)
			{
				folderTreeUtil.showFolderTree(true);
				showLayoutFolder();
			}
		}
	};
}
