package com.obvetro.client.activity;

import com.obvetro.client.controller.DraftController;
import com.obvetro.client.model.DraftModel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.exifinterface.media.ExifInterface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.MyArticleOfflineModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UploadArticleUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditorActivity extends ActivityBase {
	static EditorActivity currEdit = null;
	int iInitHeight;
	TextView TextView_permission, TextView_document,tit_text;
	RelativeLayout layout_rel_perm_setting;
	RelativeLayout layout_rel_perm1, layout_rel_perm3, layout_rel_return;
	RelativeLayout relativeLayoutArt;//正文的父容器
	ImageView btn_Photo, btn_Album,imageview_document_pic,imageview_permission_pic,imageview_write_keywords;
	EditText txt_arttit, txt_keyword;
	EditText editorText;
	Button btn_Save;
	ImageView image_radio1, image_radio3;
	DisplayMetrics dmDisplay;
	AutoAlphaImageButton btn_return;
	String categoryID;
	String permission;
	String editType;
	String filePath;// 文件路径
	String changImg = "0";
	String opData;// 日志数据
	String httpContent;
	String cacheContent;
	CommClass comm;
	String json;
	int artID;
	String UserCodeValue;
	String imagePath;// 图片路径
	UploadArticleUtil uploadUtil;
	String cid;
	String artTit, keyWord;
	String bigImagePath;
	String cacheImagePath;
	int w, h;
	int PressImageWidth = 720, PressImageSmallWidth = 320;
	int iArtType = -1;
	String oldArtTit = "", oldkeyWord = "", oldChoosePermission= "";
	String fromUrl = "";
	String strSource = "";
	String artAinfo;
	String oldcategoryID = "";
	String oldpermission = "";
	String OriginalContent = ""; // 存放文章原始正文
	String artType;
	ArrayList<String> arrHttpImgHMTL = new ArrayList<String>();
	ArrayList<String> arrCacheImgHMTL = new ArrayList<String>();
	ArrayList<String> arrCont = new ArrayList<String>();
	ArrayList<String> arrLinkTag = new ArrayList<String>();
	ArrayList<String> arrImagePath = new ArrayList<String>();
	ArrayList<String> arrNewImagePath = new ArrayList<String>();//新加入的图片路径
	ArrayList<String> arrEditImgPath = new ArrayList<String>();
	ArrayList<Bitmap> arrBitmap_small = new ArrayList<Bitmap>();// 正文中插入图片存放的集合
	int bigImageWidth = 0, bigImageHeight = 0;
	String articleUtilName;
	String chCntPath;
	String offlineChCntPath; // 离线缓存的文章地址
	String htCntPath;
	boolean StopLoading = false;
	String tag = "", tagtxt = "", taghref = "";
	int UpLoadImageCount = 20;// 允许发表上传文章图片的数量
	int selectPosition;// 选择插入的图片显示在编辑器中的位置
	int imgDisplayWidth = 0, imgDisplayHeight = 0;
	double imgDisplayBe = 0;
	String cacheImgHMTL;// 插入到编辑器中的图片路径
	String httpImgHMTL;// 图片在服务器上的原图路径
	String[] arrBigImage;

	AssetManager asm = null;
	final String CONTENT = "未登录状态下，你最多能保存50篇，现已存满，登录后不限篇数哦";
	boolean bIsFrist = true;
	boolean bKeyboardIsShow = false;
	boolean bIsPhoto = false;
	boolean bCurrentArticleIsDelete = false; //当前文章是否被删除了
	public Handler handlerSaveArticleAfterLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After logging in from the guest-limit prompt, the article is saved private and
			// uncategorized (-1000), without starting an upload.
			case 1:// 登录成功之后
					permission = "1";
					categoryID = "-1000";
					userID = sh.ReadItem("userid");
					UserCodeValue = sh.ReadItem("usercode");
					cache.SetUserID(userID);
					MLog.d("handlerSyncRefreshList", "userid:" + userID);
					SaveArticle(false);
				break;
			}
		}
	};
	public Handler handlerUpdate = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// arg2 replaces the article ID.
					artID = msg.arg2;
					break;
				case 2:// 选择文件夹后
					// arg1 is the chosen folder ID and obj its name. Names over 14 size units are
					// cut with cutStr1(..., 8). In a hidden folder the permission is forced to
					// private unless it is 3 or 4.
					categoryID = Integer.toString(msg.arg1);
					if(StringUtil.getStringSize(msg.obj.toString())>14){
						TextView_document.setText(StringUtil.cutStr1(msg.obj.toString(), 8));
					}else{
						TextView_document.setText(msg.obj.toString());
					}
					if (GetIsVisiableByCategoryID(categoryID)) {
						//判断文件夹设置的权限
						if (TextView_permission.isEnabled()) {
							TextView_permission.setTextColor(Color.parseColor("#0dad51"));

						}
					} else {
						//判断文件夹设置的权限
						if(IsNightMode.equals("0")){
						  TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
						}
						else if(IsNightMode.equals("1")){
							TextView_permission.setTextColor(Color.parseColor("#666666"));
						}
						if(!permission.equals("3") && !permission.equals("4")) {
							permission = "1";
							TextView_permission.setText("私有");
							setPermission(permission);
						}
					}
					setPerssionIco();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler handlerInsertEditText = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1: // 插入不同的图片
					if (StopLoading)
						break;
					SpannableString imageSpan = (SpannableString) msg.obj;
					MLog.i("imageSpan", imageSpan.toString());
					editorText.getText().append(imageSpan).append("\n");
					break;
				case 2: // 插入不同的文字
					SpannableString txtSpan = (SpannableString) msg.obj;
					editorText.getText().append(txtSpan);
					break;
				case 3: // 插入标题与关键字
					txt_arttit.setText(artTit);
					keyWord=keyWord.replace(",", " ");
					txt_keyword.setText(keyWord);
					String cName =  cache.GetCategoryName(categoryID);
					// The uncategorized folder name paired with any other ID is normalized to
					// -1000.
					if(cName.equals("待分类") && !categoryID.equals("-1000")){
						categoryID = "-1000";
					}
					if(StringUtil.getStringSize(cName)>14){
						TextView_document.setText(StringUtil.cutStr1(cName, 8));
					}else{
						TextView_document.setText(cName);
					}
					TextView_permission.setText(GetPermissionText());
					setPerssionIco();
					if(!GetIsVisiableByCategoryID(categoryID)){
						//判断文件夹设置的权限
						if(IsNightMode.equals("0")){
						  TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
						}
						else if(IsNightMode.equals("1")){
							TextView_permission.setTextColor(Color.parseColor("#666666"));
						}
					}
					break;
				case 4:// 内容加载完成后恢复按钮可用
					btn_Album.setEnabled(true);
					btn_Photo.setEnabled(true);
					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
					editorText.setEnabled(true);
					if (OriginalContent.indexOf("<iframe") > -1 || OriginalContent.indexOf("<audio") > -1 || OriginalContent.indexOf("<video") > -1) {
						editorText.setEnabled(false);
					}
					editorText.setSelection(0);//把光标移动到开始位置
					layout_rel_loading.setVisibility(View.GONE);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler handlerSuccess = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// A new article refreshes the library and closes the page. The folder-tree
					// refresh and bubble run only for logged-in users.
					if (editType.equals("1")) {
						ShowTiShi("发表成功", 3000, false);
						// the current library page (MyArticleFragment) reloads its list on event 4
						org.greenrobot.eventbus.EventBus.getDefault().post(new com.obvetro.client.model.EventModel<>(4));
						
						MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
						if (currMyLibrary != null) {
							// 需要做刷新List界面动作
							currMyLibrary.RefreshMyDataByEdit(artID);
							currMyLibrary.setArticleAdapter();
							currMyLibrary.handlershowheadImage.sendEmptyMessage(3);
							currMyLibrary.opTypeTree = "move";
							if (!userID.equals("0")) {
								currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);
								currMyLibrary.handleShowBubble.sendEmptyMessage(1);
							}
						}
						finish();
						currEdit = null;
					} else {
						// An edit pushes the new title to open search, download and library pages.
						// Open article pages then reload.
						Search currSearch = Search.getCurrInstance();
						if (currSearch != null) {
							currSearch.EditArticleTit.put(Integer.toString(artID), artTit);// 编辑文章之后，需要在搜索页面显示修改的标题
						}
						MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
						if(mySingleDownLoad!=null){
							Message msgUpdateTit = new Message();
							msgUpdateTit.what = 1;
							msgUpdateTit.arg1 = artID;
							msgUpdateTit.obj = artTit;
							mySingleDownLoad.handlerEditorArt.sendMessage(msgUpdateTit);
						}
						org.greenrobot.eventbus.EventBus.getDefault().post(new com.obvetro.client.model.EventModel<>(4));
						MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
						if (currMyLibrary != null) {
							currMyLibrary.EditArticleTit.put(Integer.toString(artID), artTit);// 在文件夹页面显示修改的标题
							if(!oldpermission.equals(permission)){
								Message msgper = new Message();
								msgper.what = 1;
								msgper.arg1 = artID;
								msgper.arg2 = Integer.parseInt(permission);
								currMyLibrary.handlerPermissionRefresh.sendMessage(msgper);
							}

							if(!oldcategoryID.equals(categoryID)){//如果修改了所在文件夹
								currMyLibrary.opTypeTree = "move";
								currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);
							}
							
						}
						for (int i = 0; i < Article.getArticles().size(); i++) {
							ArticleUtil artUtil = Article.getArticles().get(i).getCurrArticleUtilInstance(articleUtilName, cid);// 如果缓存页已经打开，修改标题后需要刷新缓存页上加载的内容
							if (artUtil != null) {
								MLog.d("cgeditor", "文章页重新加载");
								artUtil.loadingArtContentByEdit();
							}
						}
						ShowTiShi("修改成功", 3000, false);
						finish();
						currEdit = null;

					}
					break;
				// On failure (2) or no network (3) the inputs are enabled again so the user can
				// retry.
				case 2:
					if (editType.equals("1")) {
						ShowTiShi("发送失败", 3000, true);
					} else {
						ShowTiShi("修改失败", 3000, true);
					}
					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
					editorText.setEnabled(true);
					break;
				case 3:
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
					editorText.setEnabled(true);
					break;
				case 4:
					// arg1 is bUploadData as 1 or 0. Message 4 asks whether to sync the shared
					// copy, and message 5 saves without asking.
					int uploadTmp = msg.arg1;
					if(uploadTmp == 1)
					{
						displaySynchronizeEditTip(true);
					}else
					{
						displaySynchronizeEditTip(false);
					}
					break;
				case 5:
					int upload  = msg.arg1;
					if(upload == 1)
					{
						saveEditorArticle(0,true);
					}else
					{
						saveEditorArticle(0,false);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static EditorActivity getCurrInstance() {
		return currEdit;
	}

	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "Editor";
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		currEdit = this;
		if(IsNightMode.equals("0")){
			setContentView(R.layout.editor);
		}else if(IsNightMode.equals("1")){
			setContentView(R.layout.editor_1);
		}

		// The same value is passed to GetTABLENAME elsewhere in this class for the library table.
		cid = "-100";
		Intent itent = getIntent();
		editType = itent.getStringExtra("editType");
		categoryID = itent.getStringExtra("categoryID");
		userID = sh.ReadItem("userid");
		UserCodeValue = sh.ReadItem("usercode");
		uploadUtil = new UploadArticleUtil(this);
		comm = new CommClass();
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		cache.SetUserID(userID);
		asm = getResources().getAssets();
		dmDisplay = getResources().getDisplayMetrics();
		initBaseUI();
		relativeLayoutArt = (RelativeLayout) findViewById(R.id.relativeLayoutArt);
		layout_rel_perm_setting = (RelativeLayout) findViewById(R.id.layout_rel_perm_setting);
		layout_rel_perm1 = (RelativeLayout) findViewById(R.id.layout_rel_perm1);
		layout_rel_perm3 = (RelativeLayout) findViewById(R.id.layout_rel_perm3);
		image_radio1 = (ImageView) findViewById(R.id.image_radio1);
		image_radio3 = (ImageView) findViewById(R.id.image_radio3);
		btn_return = (AutoAlphaImageButton) findViewById(R.id.btn_return);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		btn_Photo = (ImageView) findViewById(R.id.btn_Photo);
		btn_Album = (ImageView) findViewById(R.id.btn_Album);
		btn_Save = (Button) findViewById(R.id.btn_save);
		editorText = (EditText) findViewById(R.id.editorText);
		TextView_permission = (TextView) findViewById(R.id.TextView_permission);
		TextView_document = (TextView) findViewById(R.id.TextView_document);
		tit_text=(TextView)findViewById(R.id.tit_text);
		txt_arttit = (EditText) findViewById(R.id.txt_arttit);
		txt_keyword = (EditText) findViewById(R.id.txt_keyword);
		SetFontSize(FontSize);
		imageview_document_pic = (ImageView) findViewById(R.id.imageview_document_pic);
		imageview_permission_pic = (ImageView) findViewById(R.id.imageview_permission_pic);
		imageview_write_keywords=(ImageView)findViewById(R.id.imageview_write_keywords);
		initFolderPermissionWidget();
		if(IsNightMode.equals("0")){
			imageview_document_pic.setImageResource(R.drawable.ic_editor_folder);
			imageview_write_keywords.setImageResource(R.drawable.ic_editor_keyword);
		}else if(IsNightMode.equals("1")){
			imageview_document_pic.setImageResource(R.drawable.ic_editor_folder_1);
			imageview_write_keywords.setImageResource(R.drawable.ic_editor_keyword_1);
		}
		// editType "2" edits an existing article. Any other value writes a new one.
		if (editType.equals("2")) {// 编辑;标题正确显示
			editorText.requestFocus();
			// Drafts of published articles come with draftID instead of artID.
			String strArtID = itent.getStringExtra("artID");
			DraftModel draft = itent.getStringExtra("draftID") == null ? null : new DraftController(userID).getData(itent.getStringExtra("draftID"));
			if (strArtID == null && draft != null) {
				strArtID = draft.getArticleID();
			}
			artID = Integer.parseInt(strArtID);
			CacheMylibraryController cacheMylibraryController=new CacheMylibraryController();
			// Folder and permission come from the offline library row when one exists, otherwise
			// from the intent. BindHTML later overrides both from the article JSON.
			MyArticleOfflineModel myArticleOfflineModel= cacheMylibraryController.getModelForEditor(artID);
			if(myArticleOfflineModel!=null){
				categoryID = String.valueOf(myArticleOfflineModel.getCategoryId());
				permission=String.valueOf(myArticleOfflineModel.getPermission());
			}else{
				// Callers pass the permission as a number or as text.
				permission = itent.getExtras().get("permission") == null ? "0" : String.valueOf(itent.getExtras().get("permission"));
			}
			oldpermission=permission;
			artType = itent.getStringExtra("artType");
			articleUtilName = itent.getStringExtra("articleUtilName");
			tit_text.setText("修改文章");
			CacheArtContentController cacheArtContentController = new CacheArtContentController();
			CacheArtContentModel articleModel = cacheArtContentController.getCacheArtContentModelByArtID(artID);
			if(articleModel!=null){
				String path = articleModel.getLocalArtUrl();
				File file = new File(path);
				if(file.exists()){
					cacheContent = LocalStorageUtil.ReadTxtFile(file);
				}else{
					cacheContent = "";
				}
				// The style block is stripped so the editor does not show it. saveEditorArticle
				// adds it back.
				cacheContent = cacheContent.replace("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>", "");
				OriginalContent = cacheContent;// 原始正文
				artAinfo=cacheArtContentController.getArticleAInf(articleModel);
			}
			setPermission(permission);
			if(!permission.equals("0")){
				setPermissionPrivateNotVerify();
			}
		} else {// 新建
			txt_arttit.requestFocus();
			if (categoryID != null && !categoryID.equals("")) {
				String cName = cache.GetCategoryName(categoryID);
				if(StringUtil.getStringSize(cName)>14){
					TextView_document.setText(StringUtil.cutStr1(cName, 8));
				}else{
					TextView_document.setText(cName);
				}

				if (!GetIsVisiableByCategoryID(categoryID)) {
					//判断文件夹设置的权限
					if(IsNightMode.equals("0")){
					  TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
					}
					else if(IsNightMode.equals("1")){
						TextView_permission.setTextColor(Color.parseColor("#666666"));
					}
				}
			} else {
				categoryID = "-1000";
				TextView_document.setText("待分类");
				TextView_permission.setTextColor(Color.parseColor("#0dad51"));
			}
			permission = "0";
			setPermission(permission);
			TextView_permission.setText(GetPermissionText());
			setPerssionIco();
			artType = "0";
			tit_text.setText("撰写文章");
			// A saved draft or a text handed over (e.g. from the AI assistant) fills the new article.
			String draftID = itent.getStringExtra("draftID");
			DraftModel draft = draftID == null ? null : new DraftController(userID).getData(draftID);
			if (draft != null) {
				txt_arttit.setText(draft.getTitle());
				editorText.setText(draft.getContent());
			} else if (itent.getStringExtra("content") != null) {
				editorText.setText(itent.getStringExtra("content"));
			}
			String unSyncLastArtID = sh.ReadItem("unSyncLastArtID");
			if(unSyncLastArtID==null || unSyncLastArtID.equals("")){
				unSyncLastArtID = "-10000";
			}
			// New articles get negative IDs counting down from the last unsynced one. With nothing
			// stored, the first new article is -10001. The ID is written back only when the
			// article is saved, so a draft that is closed unsaved does not use one up.
			artID = Integer.parseInt(unSyncLastArtID);
			artID = artID - 1;
			comm.artID = Integer.toString(artID);
			setPermissionPrivateNotVerify();
		}

		// The WidthArtImage preference sets w. A stored 1000 becomes 1001, and a missing or zero
		// value falls back to 200.
		String iW = sh.ReadItem("WidthArtImage");
		if (iW != null && !iW.equals("")) {
			w = Integer.parseInt(iW);
		}
		if (w == 1000)
			w = 1001;
		if (w == 0)
			w = 200;

		tit_text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		txt_arttit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the title disables the image buttons, so pictures go only into the
				// body. Touching the body enables them again.
				txt_arttit.requestFocus();
				txt_arttit.setFocusable(true);
				txt_arttit.setFocusableInTouchMode(true);
                btn_Album.setEnabled(false);
				btn_Photo.setEnabled(false);
				return false;
			}
		});
		editorText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				editorText.requestFocus();
				editorText.setFocusable(true);
				editorText.setFocusableInTouchMode(true);
				btn_Album.setEnabled(true);
				btn_Photo.setEnabled(true);
				return false;
			}
		});
		TextView_document.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseFolder();
			}
		});
		imageview_document_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseFolder();
			}
		});

		TextView_permission.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePermission();
			}
		});
		imageview_permission_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePermission();
			}
		});
		layout_rel_perm_setting.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Consumes every touch so views under the permission panel do not react.
				return true;
			}
		});
		layout_rel_perm1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				permission = "0";
				TextView_permission.setText("公开");
				setPermission(permission);
				setPerssionIco();
			}
		});
		layout_rel_perm3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				permission = "1";
				TextView_permission.setText("私有");
				setPermission(permission);
				setPerssionIco();
			}
		});
		layout_rel_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the permission panel is open, back restores the permission held when the
				// panel opened instead of leaving the page.
				if (tit_text.getText().toString().equals("请选择文章权限")) {
					if (editType.equals("1")) {
						tit_text.setText("撰写文章");
					} else {
						tit_text.setText("修改文章");
					}
					permission = oldChoosePermission;
					if (permission.equals("0")) {
						TextView_permission.setText("公开");
					} else if (permission.equals("2")) {
						TextView_permission.setText("好友");
					} else {
					TextView_permission.setText("私有");
				    }
					setPerssionIco();
					btn_Save.setText("保存");
					layout_rel_perm_setting.setVisibility(View.GONE);
					btn_Save.setVisibility(View.VISIBLE);
				} else {
					ClosePage();
				}
			}
		});
		layout_rel_return.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btn_return.setAlpha(0.2f);
						break;
					case MotionEvent.ACTION_UP:
						if(IsNightMode.equals("0")){
							btn_return.setAlpha(1f);
						}else{
							btn_return.setAlpha(0.4f);
						}
						break;
					default:break;
                }
				return false;
			}
		});
		btn_Save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the panel open, Save keeps the chosen permission and only closes the panel.
				if (layout_rel_perm_setting.getVisibility() == View.VISIBLE) {
					if (editType.equals("1")) {
						tit_text.setText("撰写文章");
					} else {
						tit_text.setText("修改文章");
					}
					if (permission.equals("0")) {
						TextView_permission.setText("公开");
					} else if (permission.equals("2")) {
						TextView_permission.setText("好友");
					} else {
						TextView_permission.setText("私有");
					}
					btn_Save.setText("保存");
					layout_rel_perm_setting.setVisibility(View.GONE);
				} else {
					SetBtnSaveEnable(false);
					artTit = txt_arttit.getText().toString();
					keyWord = txt_keyword.getText().toString();
					httpContent = editorText.getText().toString();
					// Newlines become <br/> before validation, so a body of only newlines does not
					// count as empty.
					httpContent = httpContent.replace("\n", "<br/>");
					if (artTit.trim().equals("")) {
						ShowTiShi("标题不能为空", 3000, true);
						SetBtnSaveEnable(true);
					} else {
						if (keyWord.length() > 0 && keyWord.trim().equals("")) {
							ShowTiShi("你输入的关键词不符合规则", 3000, true);
							SetBtnSaveEnable(true);
						} else {
							MLog.i("size",""+ StringUtil.getStringSize(artTit));
							// getStringSize is compared against 200, which the message equates
							// with 100 Chinese or 200 Latin characters.
							if (StringUtil.getStringSize(artTit) > 200) {
								ShowTiShi("标题最多100个汉字或者200个英文字符", 3000, true);
								SetBtnSaveEnable(true);
							} else {
								if (httpContent.trim().equals("")) {
									ShowTiShi("正文不能为空", 3000, true);
									SetBtnSaveEnable(true);
								} else {

									// Keywords are normalized only when the text contains a space.
									// ASCII and full-width commas become spaces, empty pieces are
									// dropped, and the rest is rejoined with a trailing space, so
									// "a, b  c" becomes "a b c ". More than five keywords are
									// rejected.
									if(keyWord.indexOf(" ") != -1){
										int iKeyWordCount = 0;
										String strTempKeyWord = "";
										String[] arrKeyWord = keyWord.replace(",", " ").replace("，", " ").split(" ");
										for(int k = 0; k < arrKeyWord.length; k++) {
											if (!arrKeyWord[k].equals("")) {
												iKeyWordCount += 1;
												strTempKeyWord += arrKeyWord[k] + " ";
											}
										}
										if(iKeyWordCount > 5){
											ShowTiShi("最多只能写五个关键词", 3000, true);
											SetBtnSaveEnable(true);
											return;
										}else{
											keyWord = strTempKeyWord;
										}
									}

									txt_arttit.setEnabled(false);
									editorText.setEnabled(false);
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(tit_text.getWindowToken(), 0);
									// A guest writing a new article at the local limit (50, per
									// the message) gets a login prompt. After login,
									// handlerSaveArticleAfterLogin saves the article.
									if(editType.equals("1") && userID.equals("0")){
										if(cache.judgeMyLibrayArtNum()){
											final ChoiceDialog choiceDialog = new ChoiceDialog(EditorActivity.this.getActivity(), IsNightMode);
											choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
												@Override
												public boolean onLeftClick(String content) {
													SetBtnSaveEnable(true);
													return false;
												}
												@Override
												public boolean onRightClick(String content) {
													SetBtnSaveEnable(true);
													Intent intent = new Intent(EditorActivity.this, LoginBack.class);
													intent.putExtra("page","editor");
													startActivity(intent);
													return false;
												}

												@Override
												public boolean onCentreClick() {
													return false;
												}
											});
											choiceDialog.setRightText("立即登录");
											choiceDialog.setTitle(CONTENT);
											choiceDialog.show();

											choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
												@Override
												public void onKeyBackDeal() {
													SetBtnSaveEnable(true);
													choiceDialog.dismiss();
												}
											});
										}else{
											SaveArticle(true);
							            }
									}else{
										SaveArticle(true);
									}

									MobclickAgent.onEvent(EditorActivity.this, "editor_saveart_save");
								}
							}
						}
					}
				}
			}
		});
		btn_Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					MobclickAgent.onEvent(EditorActivity.this, "editor_takepic_camera");
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// Only images still referenced in the body count toward UpLoadImageCount,
						// which is 20.
						if (GetContentImageCount() < UpLoadImageCount) {
							Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The name has one-second resolution and uses the 12-hour hour field.
							String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
							filePath = LocalStorageUtil.getPath(name + "", CacheUtility.CACHETYPE_EDITARTICLE, 1, Integer.toString(artID));
							MLog.i("filePath", filePath);
							camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
							startActivityForResult(camera, CommClass.CAMERA);
						} else {
							ShowTiShi("文章只能上传20张图片", 3000, true);
						}
					} else {
						ShowTiShi("请插入SD卡", 3000, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_Album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(EditorActivity.this, "editor_takepic_album");
					if(GetContentImageCount()<UpLoadImageCount){
						String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
						filePath = LocalStorageUtil.getPath(name + "", CacheUtility.CACHETYPE_EDITARTICLE, 1, Integer.toString(artID));
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, CommClass.PICTURE);
					}else{
						ShowTiShi("文章只能上传20张图片", 3000, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Editing loads the body off the UI thread. The controls stay disabled until handler
		// message 4.
		if (editType.equals("2")) {
			layout_rel_loading.setVisibility(View.VISIBLE);
			txt_arttit.setEnabled(false);
			editorText.setEnabled(false);
			SetBtnSaveEnable(false);
			btn_Album.setEnabled(false);
			btn_Photo.setEnabled(false);
			class convertThread implements Runnable {
				public void run() {
					BindHTML();
				}
			}
			MyApplication.executeInThreadPool(new convertThread());
		}
		if(IsNightMode.equals("0")){
			btn_return.setAlpha(1f);
		}else if(IsNightMode.equals("1")){
			btn_return.setAlpha(0.4f);
		}
		if(IsNightMode.equals("0")){
			if(permission.equals("0")){
				imageview_permission_pic.setImageResource(R.drawable.ic_editor_public);
			}else{
				imageview_permission_pic.setImageResource(R.drawable.ic_editor_private);
			}
		}else{
			if(permission.equals("0")){
				imageview_permission_pic.setImageResource(R.drawable.ic_editor_public_1);
			}else{
				imageview_permission_pic.setImageResource(R.drawable.ic_editor_private_1);
			}
		}
	}

	/**
	 * Returns false only when the stored visibility for the current categoryID is exactly "0".
	 * null or any other value counts as visible.
	 */
	private boolean GetIsVisiableByCategoryID(String strCategoryID) {
		Boolean BIsVisiable = true;
		String strIsVisiable = cache.GetCategoryIsVisiable(categoryID);
		if (!(strIsVisiable == null || !strIsVisiable.equals("0"))) {
			BIsVisiable = false;
		}
		return BIsVisiable;
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		//拍照返回

		try {
			Bitmap[] bitmap = null;
			FileOutputStream fout = null;
			FileOutputStream fout_small = null;
			String smallFilePath = "";
			bIsPhoto = true;
			if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK) {
				File fi = new File(filePath);
				int iDegree = readPictureDegree(filePath);
				rotate(iDegree,filePath);
				if (fi.exists()) {
					bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
				}
			}
			// 从相册选取返回
			else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK) {
				String[] proj = new String[] {MediaStore.Images.Media.DATA};
				try {
					if (data != null) {
						String dataStr = data.toString();
						// Content URIs end in the image's numeric ID. It is taken from the
						// trailing digits and looked up in MediaStore's DATA column to get a file
						// path.
						if (dataStr.indexOf("file://") == -1) {
							String selection = MediaStore. Images.Media._ID+ " = ?";
							String strSelectedImage = data.getData().toString();
							String strImgID = "";
							Pattern pattern = Pattern.compile("[\\d]+$");
							Matcher matcher = pattern.matcher(strSelectedImage);
							while (matcher.find()) {
								strImgID = matcher.group();
							}
							String[] selectionArgs = new String[] { strImgID };
							Uri queryUri = Uri.parse("content://media/external/images/media");
							String fileName = getDataColumns(EditorActivity.this, queryUri, selection, selectionArgs);
							int iDegree = readPictureDegree(fileName);
							rotate(iDegree,fileName);
							bitmap = ImageUtil.GetPressImage(fileName, PressImageWidth, PressImageSmallWidth);
						} else {
							String strFile = data.getDataString();
							// The picked file is copied to filePath. The compressed output later
							// overwrites that copy, not the picked file.
							File f = new File(strFile.replace("file://", ""));
							File t = new File(filePath);
							LocalStorageUtil.copyfile(f, t, true);
							int iDegree = readPictureDegree(filePath);
							rotate(iDegree,filePath);
							bitmap = ImageUtil.GetPressImage(filePath,PressImageWidth, PressImageSmallWidth);
						}
					}
				} catch (final Exception e) {

				}
			}
			if (bitmap != null) {
				try {

					// Both sizes are re-encoded as JPEG at quality 80: the large one over
					// filePath, the small one beside it with the small-image suffix. The large
					// bitmap's size must be read before it is recycled, because insetImage sizes
					// the span from bigImageWidth and bigImageHeight.
					fout = new FileOutputStream(filePath);
					if (bitmap[0] != null && bitmap[1] != null) {
						bitmap[0].compress(Bitmap.CompressFormat.JPEG, 80,fout);

						bigImageWidth = bitmap[0].getWidth();
						bigImageHeight = bitmap[0].getHeight();
						bitmap[0].recycle();
						bitmap[0]=null;
						smallFilePath = filePath.replace(".jpg", "_doc360imagesmall.jpg");
						fout_small = new FileOutputStream(smallFilePath);
						bitmap[1].compress(Bitmap.CompressFormat.JPEG, 80,fout_small);
					}

				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fout != null) {
							fout.flush();
							fout.close();
						}
						if (fout_small != null) {
							fout_small.flush();
							fout_small.close();
						}
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				httpImgHMTL = "<img src=\"" + filePath + "\" />";
				arrImagePath.add(smallFilePath);
				if(editType.equals("2")){ //编辑图片操作需要记录
					arrNewImagePath.add(smallFilePath);
					// When editing, new images are also recorded for the op log's newImagePath and
					// appended to bigImagePath.
					bigImagePath = bigImagePath + "," +  smallFilePath;
				}
				arrHttpImgHMTL.add(httpImgHMTL);
				insetImage(httpImgHMTL, bitmap);
				// The small bitmap stays alive for the span. It is recycled only when the page is
				// discarded through ClosePage.
				arrBitmap_small.add(bitmap[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void insetImage(String httpImgHMTL, Bitmap[] image) {
		try {
			int imgCount = 0;
			int imgWidth = bigImageWidth;
			int imgHeight = bigImageHeight;
			imgDisplayWidth = 0;
			imgDisplayHeight = 0;
			imgDisplayBe = 0;
			changImg = "1";
			Editable eb = editorText.getEditableText();
			selectPosition = editorText.getSelectionStart();
			SpannableString imageSpan = new SpannableString(httpImgHMTL);
			Drawable drawable = new BitmapDrawable(image[1]);
			((BitmapDrawable) drawable).setTargetDensity(dmDisplay);
			// Example: on a 1080 px screen the limit is 756. A 1200x900 image shows at 756x567, a
			// scale of 0.63.
			if (imgWidth > dmDisplay.widthPixels * 0.7) {
				imgDisplayBe = (dmDisplay.widthPixels * 0.7) / imgWidth;
				imgDisplayWidth = (int) (dmDisplay.widthPixels * 0.7);
				imgDisplayHeight = (int) (imgHeight * imgDisplayBe);
			} else {
				imgDisplayWidth = imgWidth;
				imgDisplayHeight = imgHeight;
			}
			imageSpan.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),0, imageSpan.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// w caps the width written into the cached HTML. A wider drawable is written at w and gets a
			// proportional h, so w 200 and a 320x240 drawable give h 150. Otherwise the written width
			// and h take the drawable's own size.
			int imgHtmlWidth = w;
			if (drawable.getIntrinsicWidth() > imgHtmlWidth) {
				h = (int) (((float) imgHtmlWidth / (float) drawable.getIntrinsicWidth()) * drawable.getIntrinsicHeight());
			} else {
				imgHtmlWidth = drawable.getIntrinsicWidth();
				h = drawable.getIntrinsicHeight();
			}
			String smallFilePath = filePath.replace(".jpg","_doc360imagesmall.jpg");
			drawable.setBounds(0, 0, imgDisplayWidth, imgDisplayHeight);
			cacheImgHMTL = "<div class='imgcenter' ><img src=\"" + smallFilePath+ "\" width=\"" + imgHtmlWidth + "\" height=\"" + h + "\" "+ "onclick=\"showBigImage('" + smallFilePath+ "','" + imgCount + "')\"/></div>";
			arrCacheImgHMTL.add(cacheImgHMTL);
			selectPosition = editorText.getSelectionStart();
			eb.insert(selectPosition, imageSpan);
			selectPosition = editorText.getSelectionStart();
			// In new mode a newline follows each image. SaveArticle drops the <br/> it becomes.
			if(editType.equals("1")){
				eb.insert(selectPosition, "\n");
			}

		} catch (Exception e) {
			MLog.i("insetImage", "insetImageinsetImageinsetImage");
			e.printStackTrace();
		}
	}


	public void BindHTML() {
		try {
			// Runs off the UI thread. The body must be parsed and arrEditImgPath filled before
			// BindArtContent indexes into them. Message 3 then fills the title and folder fields
			// on the UI thread.
			JSONObject jsonArtInfo = new JSONObject(artAinfo);
			artTit = StringUtil.unescape(jsonArtInfo.getString("Tit"));
			iArtType = jsonArtInfo.getInt("ArtType");
			keyWord = jsonArtInfo.getString("Tags");
			categoryID = jsonArtInfo.getString("CategoryID");
			oldArtTit = artTit;
			oldkeyWord = keyWord;
			oldcategoryID = categoryID;
			fromUrl = jsonArtInfo.getString("FromUrl");
			if(jsonArtInfo.has("source")){
				strSource = jsonArtInfo.getString("source");
			}
			permission = jsonArtInfo.getString("Permission");
			oldpermission = permission;
			cacheImagePath = jsonArtInfo.getString("imagePath");
			bigImagePath = jsonArtInfo.getString("BigImagePath");
			arrBigImage = bigImagePath.split(",");
			if (cacheImagePath != null && !cacheImagePath.equals("")) {
				GetArrEditImgPath(cacheImagePath);
			}
			ParseHTML(cacheContent);
			ParaeLink(cacheContent);
			handlerInsertEditText.sendEmptyMessage(3);
			BindArtContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void BindArtContent() {
		String imgUrl = "";
		URL url ;
		HttpURLConnection conn;
		Drawable drawable = null;
		Bitmap bitmapTemp = null;
		InputStream is = null;
		InputStream stream = null;
		int flashIndex = 1;
		int x = 2;
		// Articles split into more than 100 pieces decode images against a quarter of the screen
		// width instead of half, which lowers the decoded size.
		if(arrCont.size() > 100){
			x = 4;
		}
		for (int i = 0; i < arrCont.size(); i++) {
			// StopLoading is set when the page is closed, and it stops any further pieces from
			// being inserted.
			if (StopLoading) {
				break;
			}

			if (arrCont.get(i).indexOf("<img") != -1) {
				Message msg = new Message();
				try {
					// Image entries from ParseHTML have the form "index!tag". The index counts
					// only real images, not the tishi.png or play.png placeholders. It selects the
					// local path in arrEditImgPath in the order of the article's imagePath field.
					String imgIndex = arrCont.get(i).split("!")[0];
					String imgTag = arrCont.get(i).split("!")[1];

					if(imgTag.indexOf("tishi.png") != -1){
						cacheImgHMTL = "<div class='imgcenter' >" + imgTag + "</div>";
						httpImgHMTL = imgTag;
					}else if(imgTag.indexOf("play.png") != -1 ){

						cacheImgHMTL = "<div class='imgcenter' id='flash"+flashIndex+"' >" + imgTag + "</div>";
						httpImgHMTL = imgTag;
						flashIndex++;
					}else if (Integer.parseInt(imgIndex) < arrEditImgPath.size()){ //判断数组是否越界
						imgUrl = arrEditImgPath.get(Integer.parseInt(imgIndex));
						if(imgTag.indexOf("img/imgloading.png") != -1){
							cacheImgHMTL = "<div class='imgcenter' >" + imgTag.replace("img/imgloading.png", imgUrl) + "</div>";
						}else{
							cacheImgHMTL = "<div class='imgcenter' >" + imgTag + "</div>";
						}

						// A tag with onclick showBigImage('url',...) holds its large-image URL
						// between "('" and "',". That URL is mapped to a server URL for the upload
						// HTML.
						if (imgTag.indexOf("(") != -1) {
							String bigUrl = imgTag.substring(imgTag.indexOf("(") + 2, imgTag.indexOf("',"));
							httpImgHMTL = "<img src=\"" + GetImageHttpPathByBigURL(bigUrl) + "\" />";
						}else{
							httpImgHMTL = imgTag;
						}
					}else{
						imgUrl = "";
						bitmapTemp = null;
					}
					if(imgTag.indexOf("img/tishi.png") != -1){
						is = asm.open("www/img/tishi.png");
						bitmapTemp = BitmapFactory.decodeStream(is);
						is.close();
						is = null;
					}else if(imgTag.indexOf("img/play.png") != -1){
						is = asm.open("www/img/play.png");
						bitmapTemp = BitmapFactory.decodeStream(is);
						is.close();
						is = null;
					}else{
						MLog.i("imgurl", imgUrl);
						if (!imgUrl.equals("")) {
							if (imgUrl.indexOf("http") != -1) {
								url = new URL(imgUrl);
								conn = (HttpURLConnection) url.openConnection();
								conn.setRequestProperty("Referer","http://mobi.doclib.example");
								is = conn.getInputStream();
								stream = new BufferedInputStream(is);
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
								// 第一次解析，不分配空间
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeStream(stream, null, options);
								// dip2px treats the pixel width as dp, and the divisor uses
								// integer division. Example: a 1080 px screen with x = 2 gives a =
								// 540. An image 800 wide at density 3 gives w = 2400, so
								// inSampleSize = 4.
								int w = DensityUtil.dip2px(getApplicationContext(), options.outWidth);
								float a = dmDisplay.widthPixels / x;
								if (w > a) {
									options.inSampleSize = (int) (w / a);
									MLog.i("图片宽度倍数", "" + (int) (w / a));
								} else {
									options.inSampleSize = 1;
								}
								// 流已读取，需要重新连接
								stream.close();
								is.close();
								conn.disconnect();
								conn = (HttpURLConnection) url.openConnection();
								conn.setRequestProperty("Referer","http://mobi.doclib.example");
								is = conn.getInputStream();
								stream = new BufferedInputStream(is);
								// 第二次解析
								// 真正解析图片
								options.inJustDecodeBounds = false;
								bitmapTemp = BitmapFactory.decodeStream(stream, null, options);
								is.close();
								is = null;
								stream.close();
								stream = null;
								conn.disconnect();
							} else {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
								BitmapFactory.decodeFile(imgUrl, options);
								int w = DensityUtil.dip2px(getApplicationContext(), options.outWidth);
								float a = dmDisplay.widthPixels / x;
								if (w > a) {
									options.inSampleSize = (int) (w / a);
									MLog.i("图片宽度倍数", "" + (int) (w / a));
								} else {
									options.inSampleSize = 1;
								}
								// 真正解析图片
								options.inJustDecodeBounds = false;
								bitmapTemp = BitmapFactory.decodeFile(imgUrl, options);
							}
						}

					}
					if (bitmapTemp != null) {
						int imgWidth = bitmapTemp.getWidth();
						int imgHeight = bitmapTemp.getHeight();
						imgDisplayWidth = 0;
						imgDisplayHeight = 0;
						imgDisplayBe = 0;
						SpannableString imageSpan = new SpannableString(
								httpImgHMTL);
						try {
							drawable = new BitmapDrawable(bitmapTemp);
						} catch (Exception e) {

							MLog.i("BitmapDrawable", "BitmapDrawableBitmapDrawable");
							e.printStackTrace();
						}
						((BitmapDrawable) drawable)
								.setTargetDensity(dmDisplay);
						// Images wider than 70% of the screen scale down to 70%. Images narrower
						// than 30% stay at native size. In between, the 70% target is capped at
						// native width, so those stay native too. On a 1000 px screen, a 500 wide
						// image stays 500 wide and a 1400x700 image shows at 700x350.
						if (imgWidth > dmDisplay.widthPixels * 0.7) {
							imgDisplayBe = (dmDisplay.widthPixels * 0.7)
									/ imgWidth;
							imgDisplayWidth = (int) (dmDisplay.widthPixels * 0.7);
							imgDisplayHeight = (int) (imgHeight * imgDisplayBe);
						} else if (imgWidth < dmDisplay.widthPixels * 0.3) {
							imgDisplayWidth = imgWidth;
							imgDisplayHeight = imgHeight;
						} else {
							imgDisplayBe = (dmDisplay.widthPixels * 0.7)
									/ imgWidth;
							imgDisplayWidth = (int) (dmDisplay.widthPixels * 0.7);
							if (imgDisplayWidth > imgWidth) {
								imgDisplayWidth = imgWidth;
								imgDisplayHeight = imgHeight;
							} else {
								imgDisplayHeight = (int) (imgHeight * imgDisplayBe);
							}
						}
						MLog.i("imgDisplayWidth", "imgDisplayWidth:"
								+ imgDisplayWidth);
						imageSpan
								.setSpan(new ImageSpan(drawable,
												ImageSpan.ALIGN_BASELINE), 0,
										imageSpan.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						drawable.setBounds(0, 0, imgDisplayWidth,
								imgDisplayHeight);
						arrHttpImgHMTL.add(httpImgHMTL);
						arrCacheImgHMTL.add(cacheImgHMTL);
						if(!imgUrl.equals("")){
							arrImagePath.add(imgUrl);
						}
						msg.what = 1;
						msg.obj = imageSpan;
						handlerInsertEditText.sendMessage(msg);
						synchronized (arrBitmap_small) {
							if (StopLoading)
								bitmapTemp.recycle();
							else
								arrBitmap_small.add(bitmapTemp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failing image re-enables the controls at once through message 4. The loop
					// then goes on with the next piece.
					handlerInsertEditText.sendEmptyMessage(4);
				}finally {
					try {
						if(is != null){
							is.close();
							is = null;
						}
						if(stream != null){
							stream.close();
							stream = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Message msg = new Message();
				String strArtContent = arrCont.get(i).toString();
				// Escaped angle brackets become full-width brackets before Html.fromHtml, so they
				// show as plain characters. SaveArticle turns every full-width bracket back into
				// &lt; and &gt;, which makes the pair survive a load and save. A full-width
				// bracket the user types is escaped the same way.
				strArtContent = strArtContent.replace("&lt;", "〈").replace("&gt;", "〉");
				SpannableString txtSpan = new SpannableString(Html.fromHtml(strArtContent));
				msg.what = 2;
				msg.obj = txtSpan;
				handlerInsertEditText.sendMessage(msg);
			}
		}
		// Handler messages run in the order sent, so this restore arrives after the last queued
		// insert. It enables the controls and hides the loading layer.
		handlerInsertEditText.sendEmptyMessage(4);
	}

	private void SaveArticle(boolean bUploadData) {
		try {
			// An article deleted elsewhere (server message 936) cannot be saved from this page.
			if(editType.equals("2") && bCurrentArticleIsDelete){
				ShowTiShi("该文章已被删除", 3000, true);
				SetBtnSaveEnable(true);
			}else{
				opData = "";
				if (!oldkeyWord.equals(keyWord)) {
					opData += "keyWord,";
				}
				if (!oldcategoryID.equals(categoryID)) {
					opData += "CategoryID,";
				}
				if (!opData.equals("")){
					opData = opData.substring(0, opData.length() - 1);
				}
				// opData ends up as a JSON object, for example
				// {"queryItem":"keyWord,CategoryID","changImg":"1","newImagePath":"x.jpg"}, with
				// newImagePath only when editing. queryItem names only the fields that changed,
				// and its trailing comma is cut off first.
				opData = "\"queryItem\":\"" + opData + "\"";
				if (editType.equals("2")) {
					httpContent = RecoveryHTMLLink(httpContent);
				} else {
					// Records this ID so the next new article takes the one below it.
					sh.WriteItem("unSyncLastArtID", Integer.toString(artID));
				}
				// Iframe markup in the editor text first becomes full-width brackets. Then, like
				// every other full-width bracket, it becomes &lt; and &gt;. The iframe is
				// therefore stored as escaped text, not as live markup.
				String regexIframe ="<iframe";
				//Pattern类生成对象 后面设置忽略大小写
				Pattern pt = Pattern.compile(regexIframe,Pattern.CASE_INSENSITIVE);
				//匹配对象
				Matcher mt = pt.matcher(httpContent);
				while(mt.find())
				{
					String tag = mt.group();
					httpContent = httpContent.replace(tag, "〈iframe");

				}
				regexIframe ="<[\\s]*/[\\s]*iframe";//正则表达式，匹配</iframe>，允许中间有空格
				//Pattern类生成对象
				pt = Pattern.compile(regexIframe,Pattern.CASE_INSENSITIVE);
				//匹配对象
				mt = pt.matcher(httpContent);
				while(mt.find())
				{
					String tag = mt.group();
					httpContent = httpContent.replace(tag, "〈/iframe");
				}
				httpContent = httpContent.replace("〈", "&lt;").replace("〉", "&gt;");
				cacheContent = httpContent;
				int i;
				// arrHttpImgHMTL and arrCacheImgHMTL are parallel lists. Entry i of the first is
				// the placeholder text held in the editor, and entry i of the second is its cached
				// HTML, so the two must always be appended together. Each placeholder still
				// present is swapped for its cached form. The <br/> that the newline after an
				// image turned into is then dropped.
				for (i = 0; i < arrHttpImgHMTL.size(); i++) {
					if (httpContent.indexOf(arrHttpImgHMTL.get(i)) != -1) {
						cacheContent = cacheContent.replace(arrHttpImgHMTL.get(i), arrCacheImgHMTL.get(i));
						cacheContent = cacheContent.replace(arrCacheImgHMTL.get(i) + "<br/>" , arrCacheImgHMTL.get(i));
					}
				}
				String[] bigPath = null;
				if (bigImagePath != null && !bigImagePath.equals("")) {
					bigPath = bigImagePath.split(",");
				}
				// An image path that no longer appears in the rebuilt body counts as removed, and
				// changImg becomes "1". Its file is deleted, except when a guest edits offline,
				// where the file is kept. The entry at the same index in the comma list
				// bigImagePath is dropped too.
				for (i = 0; i < arrImagePath.size(); i++) {
					String tempPath = arrImagePath.get(i);
					if (cacheContent.indexOf(tempPath) == -1) {
						changImg = "1";
						final File deleteFile = new File(tempPath);
						if (deleteFile.exists()) {
							if(userID.equals("0") && editType.equals("2") && !NetworkManager.isConnection()) {
								MLog.d("deletefile", "false:" + tempPath);
							}else{
								deleteFile.delete();
								MLog.d("deletefile", "true:" + tempPath);
							}
						}
						if (bigPath != null) {
							if (i < bigPath.length) {
								if (bigPath[i] != null) {
									bigImagePath = ReplaceDeletedImg(bigImagePath, bigPath[i].toString());
								}
							}
						}
						if(editType.equals("2")){
							if (arrNewImagePath.size() > 0 ){
								if(arrNewImagePath.contains(tempPath)) { //替换掉了已编辑过的新增加的图片
									arrNewImagePath.remove(tempPath);
									bigImagePath = ReplaceDeletedImg(bigImagePath, tempPath);
								}
							}
						}
					}
				}
				// ParaeImg clears arrImagePath and rebuilds it from the final body in both
				// branches. The guest-edit branch also clears it beforehand.
				if(userID.equals("0") && editType.equals("2")){
					arrImagePath.clear();
					ParaeImg(cacheContent);
				}else{
					ParaeImg(cacheContent);
				}

				MLog.d("cgtestbigimage", "正文：:" + cacheContent);
				System.out.println("===="+arrImagePath.toString());
				// List.toString gives "[a, b]". Stripping spaces and brackets yields "a,b". A list
				// holding only empty entries collapses to "".
				imagePath = arrImagePath.toString().replace(" ", "").replace("[", "").replace("]", "");
				if(imagePath.replace(",", "").equals("")){
					imagePath = "";
				}
				opData = opData + ",\"changImg\":\"" + changImg + "\"";
				if(editType.equals("2")){
					opData = opData + ",\"newImagePath\":\""+arrNewImagePath.toString().replace(" ", "").replace("[", "").replace("]", "")+"\"";
				}
				opData = "{" + opData + "}";

				MLog.i("opData", opData);

				// Bodies with iframe, audio or video keep the editor disabled (see handler message
				// 4). Their cached body is written back unchanged instead of being rebuilt from
				// the editor text.
				if (OriginalContent.indexOf("<iframe") > -1 || OriginalContent.indexOf("<audio") > -1 || OriginalContent.indexOf("<video") > -1) {
					cacheContent = OriginalContent;
				}

				chCntPath = LocalStorageUtil.getPath(Integer.toString(artID), CacheUtility.CACHETYPE_EDITARTICLE, 0, Integer.toString(artID));
				htCntPath = LocalStorageUtil.getPath(Integer.toString(artID) + "http", CacheUtility.CACHETYPE_EDITARTICLE, 0, Integer.toString(artID));
				if (editType.equals("1")) {
					if (LocalStorageUtil.print(cacheContent, chCntPath) && LocalStorageUtil.print(httpContent, htCntPath)) {
						//增加编辑文章缓存的时候，更新本地缓存时间
						File fileToComputeSize = new File(chCntPath);
						if (fileToComputeSize.exists()) {
							float fFileSize = fileToComputeSize.length();
							CacheUtility.modifyCacheSize(fFileSize);
						}

						// Guest articles are always public and uncategorized. A folder missing
						// from the local tree also falls back to -1000. For logged-in users a
						// hidden folder makes the article private.
						if (userID.equals("0")) {
							permission = "0";
							categoryID = "-1000";
						}

						CategoryMyLibraryController categoryMyLibraryController=new CategoryMyLibraryController(userID);
						if(!categoryMyLibraryController.has(Integer.parseInt(categoryID))){
							categoryID = "-1000";
						}
						if(userID != null && !userID.equals("") && !userID.equals("0")){
							String strIsVisiable = cache.GetCategoryIsVisiable(categoryID);
							if(strIsVisiable.equals("0")){ //如果文件夹是禁止显示，文章权限改为私有
								permission = "1";
							}
						}
						cache.SaveMyLibraryList(uploadUtil.GetJsonArtContent(Integer.toString(artID), artTit, categoryID, permission, iArtType, "", 0, 0, "", System.currentTimeMillis()), cid,true, false, LocalStorageUtil.GetTABLENAME(cid));
						cache.UpdateCacheIsRead(Integer.toString(artID),"CacheMyLibrary");

						String httpUserHeadPath;
						String UNName;
						if(userID.equals("0")){
							httpUserHeadPath = "";
							UNName="0";
						}else{
							UserInfoModel userInfoModel=new UserInfoController().getDataByUserID(userID);
							if(userInfoModel==null){
								httpUserHeadPath = "";
								UNName="0";
							}else {
								httpUserHeadPath=userInfoModel.getUserHead();
								UNName=userInfoModel.getNickName();
							}
						}

						CacheArtContentController cacheArtContentController=new CacheArtContentController();
						CacheArtContentModel cacheArtContentModel=new CacheArtContentModel();
						cacheArtContentModel.setArticleID(artID);
						cacheArtContentModel.setReadroomClassID(cid);
						cacheArtContentModel.setAuthorUserID(userID);
						cacheArtContentModel.setAuthorName(UNName);
						cacheArtContentModel.setAuthorHead(httpUserHeadPath);
						cacheArtContentModel.setSaveDate(System.currentTimeMillis());
						cacheArtContentModel.setSaverNum(0);
						cacheArtContentModel.setCommentNum(0);
						cacheArtContentModel.setTitle(artTit);
						cacheArtContentModel.setArtAbstract("");
						cacheArtContentModel.setKeywords(keyWord);
						cacheArtContentModel.setLocalArtUrl(chCntPath);
						cacheArtContentModel.setLocalImgUrl(imagePath);
						cacheArtContentModel.setBigImgUrl(imagePath);
						cacheArtContentModel.setPcArticleUrl("");
						cacheArtContentModel.setSourceUrl(fromUrl);
						cacheArtContentModel.setPermission(permission);
						cacheArtContentModel.setArtType(Integer.parseInt(artType));
						cacheArtContentModel.setSourceName(strSource);
						cacheArtContentModel.setCategoryID(categoryID);
						cacheArtContentModel.setRefCount(1);
						cacheArtContentController.insertArticle(cacheArtContentModel);
						cache.UpdateFolderArtNum(categoryID, "1", true);
						cache.UpdateArticleCategoryID(Integer.toString(artID), categoryID, LocalStorageUtil.GetTABLENAME("-100"));
						cache.InsertClientUserOpLog(UserCodeValue, editType, Integer.toString(artID), opData);
						handlerSuccess.sendEmptyMessage(1);
						MLog.d("handlerSyncRefreshList", "usercode:" + UserCodeValue);
						// The upload starts only when requested and online. Otherwise only the
						// local op-log row is written.
						if(bUploadData && NetworkManager.isConnection()) {
							class convertThread implements Runnable {
								public void run() {
									try {
										MLog.d("cgtestbigimage", "启动同步");
										uploadUtil.CheckClientUserOpLog();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							MyApplication.executeInThreadPool(new convertThread());
						}
					} else {
						handlerSuccess.sendEmptyMessage(2);
					}
				} else {
					// A negative ID means the article exists only locally. The server share check
					// is skipped and the article is saved directly.
					if(this.artID < 0) { // 离线文章不需要检查是否分享到学习圈
						saveEditorArticle(0,bUploadData);
					}else{
						checkIsShareToCircle(bUploadData);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handlerSuccess.sendEmptyMessage(2);
		}

	}

	/**
	 * "0" selects the public radio and anything else the private radio. "2" is also rewritten to
	 * "1", while 3 and 4 keep their value.
	 */
	private void setPermission(String permissionTmp) {
		try {
			if (permissionTmp.equals("0")) {
				image_radio1.setBackgroundResource(R.drawable.radio_choose_sex);
				image_radio3.setBackgroundDrawable(null);
			} else if(permissionTmp.equals("2")){
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundResource(R.drawable.radio_choose_sex);
				permission = "1";
			} else {
				image_radio3.setBackgroundResource(R.drawable.radio_choose_sex);
				image_radio1.setBackgroundDrawable(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1, 3 and 4 show as private, 2 as friends, and anything else as public. The radio buttons are
	 * set to match.
	 */
	private String GetPermissionText() {
		String s = "";
		if (permission.equals("1") || permission.equals("3") || permission.equals("4")) {
			image_radio3.setBackgroundResource(R.drawable.radio_choose_sex);
			image_radio1.setBackgroundDrawable(null);
			s = "私有";
		}else if(permission.equals("2")){
			image_radio1.setBackgroundDrawable(null);
			image_radio3.setBackgroundDrawable(null);
			s = "好友";
		} else {
			image_radio1.setBackgroundResource(R.drawable.radio_choose_sex);
			image_radio3.setBackgroundDrawable(null);
			s = "公开";
		}
		return s;
	}

	int imageTagPostion = 0;
	int linkTagPostion = 0;

	/*
	 * 分析HTML
	 * <br/><img src="/Upload/Top/20140123220212.jpg"  /><br/>内容一<img src="/Upload/Top/20140123220227.jpg" >内容二
	 */
	public void ParseHTML(String strHTML) {
		// This splits the body into arrCont in order. Each step adds the text before an <img, then
		// "index!" plus the tag up to the first ">", and recurses on the rest. The final text
		// chunk is added last. imageTagPostion is not reset here.
		if (StopLoading) {
			return;
		}
		String strImage = "";
		int indextStart = strHTML.indexOf("<img");
		if (indextStart != -1) {
			String strTemp = strHTML.substring(0,indextStart);
			arrCont.add(strTemp);
			String s = strHTML.substring(indextStart);
			String s1;
			if (s.indexOf("src") > -1) {
				strImage += s.substring(0, s.indexOf("src") + 3);
				String s2 = s.substring(s.indexOf("src") + 3);
				if (s2.indexOf(">") > -1) {
					strImage += s2.substring(0, s2.indexOf(">") + 1);
					strImage = imageTagPostion + "!" + strImage;
					arrCont.add(strImage);
					if(strImage.indexOf("tishi.png") == -1 && strImage.indexOf("play.png") == -1){
						imageTagPostion ++;
					}
					s1 = s2.substring(s2.indexOf(">") + 1);
				} else {
					strTemp = s2.substring(0, s2.indexOf("http") + 4);
					arrCont.add(strTemp);
					s1 = s2.substring(s2.indexOf("http") + 4);
				}
			} else {
				strTemp = s.substring(0, s.indexOf("<img") + 4);
				arrCont.add(strTemp);
				s1 = s.substring(s.indexOf("<img") + 4);
			}

			ParseHTML(s1);
		} else {
			arrCont.add(strHTML);
			MLog.i("C", "截取完成：" + arrCont.toString());
		}
	}

	// 从文章正文中解析链接标签
	public void ParaeLink(String strHtml) {
		if (StopLoading) {
			return;
		}
		// Each anchor is stored as its text, href and occurrence number, joined by a separator.
		// The number is one plus the count of earlier occurrences of the link text.
		// RecoveryHTMLLink uses it to re-wrap that same occurrence.
		int linkIndex = 0;
		String regex = "<a.*?/a>";
		Pattern pt = Pattern.compile(regex);
		Matcher mt = pt.matcher(strHtml);
		while (mt.find()) {
			linkTagPostion = 0;
			String strTemp = "";
			tag = mt.group();
			linkIndex = mt.start();
			System.out.println("标签：" + mt.group());
			System.out.println();
			String s2 = ">.*?</a>";
			String s3 = "href=.*?>";
			Pattern pt2 = Pattern.compile(s2);
			Matcher mt2 = pt2.matcher(mt.group());
			while (mt2.find()) {
				tagtxt = mt2.group().replaceAll(">|</a>", "");
				strTemp += tagtxt + "@360doc#";
			}
			Pattern pt3 = Pattern.compile(s3);
			Matcher mt3 = pt3.matcher(mt.group());
			while (mt3.find()) {
				taghref = mt3.group().replaceAll("href=|>", "");
				strTemp += taghref + "@360doc#";
			}
			if (!tagtxt.equals("") && !taghref.equals("")) {
				GetLinkTagPostion(tagtxt, strHtml.substring(0, linkIndex));
				linkTagPostion += 1;
				strTemp += linkTagPostion + "@360doc#";
				arrLinkTag.add(strTemp);
			}
		}
	}

	public void ParaeImgGuest(String strHTML) {// 访客模式下图片地址显示
		String strImage = "";
		int indextStart = strHTML.indexOf("<img");
		if (indextStart != -1) {
			String strTemp = strHTML.substring(0, indextStart);
			String s = strHTML.substring(indextStart);
			String s2;
			if (s.indexOf("src") > -1) {
				strImage += s.substring(0, s.indexOf("src") + 3);
				String s3 = s.substring(s.indexOf("src") + 3);
				if (s3.indexOf(">") > -1) {
					strImage += s3.substring(0, s3.indexOf(">") + 1);
					if (strImage.indexOf("showBigImage") > -1) {
						String srcRegex = "src=\"([^\"]+)\"";
						Pattern srcPt = Pattern.compile(srcRegex);
						Matcher srcMt = srcPt.matcher(strImage);
						while (srcMt.find()) {
							strImage = srcMt.group().replace("src=\"", "").replace("\"", "");
							arrImagePath.add(strImage);
						}
					} else {
						arrImagePath.add(strImage);
					}
					s2 = s3.substring(s3.indexOf(">") + 1);
				} else {
					strTemp = s3.substring(0, s3.indexOf("http") + 4);
					s2 = s3.substring(s3.indexOf("http") + 4);
				}
			} else {
				strTemp = s.substring(0, s.indexOf("<img") + 4);
				s2 = s.substring(s.indexOf("<img") + 4);
			}
			ParaeImgGuest(s2);
		} else {
			MLog.i("C", "截取完成：" + arrCont.toString());
		}
	}

	// 从文章正文中解析IMG标签
	public void ParaeImg(String strHtml) {
		if (StopLoading) {
			return;
		}

		// This rebuilds arrImagePath from every quoted src. Each tag in cacheContent gets a fresh
		// id="imgN" numbered from 0, after any older id="img..." is removed. Tags are found in
		// strHtml but replaced in cacheContent, so callers pass cacheContent. On any error the
		// body is restored to what it was before the call.
		Integer iImgId = 0 ;

		String regex = "<img.*?>";
		Pattern pt = Pattern.compile(regex);
		Matcher mt = pt.matcher(strHtml);
		arrImagePath.clear();
		String strTempCacheContent = cacheContent;
		boolean bIsError = false;
		while (mt.find()) {
			System.out.println(mt.group());
			linkTagPostion = 0;
			tag = mt.group();
			String srcRegex = "src=\"([^\"]+)\"";
			Pattern srcPt = Pattern.compile(srcRegex);
			Matcher srcMt = srcPt.matcher(mt.group());
			while (srcMt.find()) {
				final String src = srcMt.group().replace("src=\"", "").replace("\"", "");
				arrImagePath.add(src);
				try {
					String strTempImageTag = tag; //原始标签 用于处理第一次进入编辑没有标签src="http" id="img0"
					String strTagNew = tag;
					if(tag.indexOf("id=\"img") > -1){ //旧的html会有这个标记，防止出现这种情况
						strTempImageTag = strTempImageTag.substring(strTempImageTag.indexOf("id=\"img"));
						strTempImageTag = strTempImageTag.substring(0, strTempImageTag.indexOf(" "));

						strTagNew = strTagNew.replace(strTempImageTag,"");

					}
					strTagNew = strTagNew.replace("src=", "id=\"img" + iImgId.toString() + "\" src=");//重新拼装存入缓存
					iImgId = iImgId + 1;
					cacheContent = cacheContent.replace(tag, strTagNew);
				}catch (Exception ex) {
					ex.printStackTrace();
					bIsError = true;
				}
			}
		}
		if(bIsError)
			cacheContent = strTempCacheContent;
	}

	// 把HMTL的链接还原
	private String RecoveryHTMLLink(String html) {
		try {
			// For each stored link, this walks through the text up to the n-th occurrence of the
			// link text and wraps only that one in an anchor. Example: "more" stored with 2 turns
			// the second "more" into <a target="_blank" href=...>more</a>. If the text now occurs
			// fewer times, the skipped prefix is put back and that link is not restored. An
			// occurrence number of 0 returns at once.
			for (int i = 0; i < arrLinkTag.size(); i++) {
				String strTemp = "";
				ArrayList<String> arrayList = getContainStrList(arrLinkTag.get(i));
				tagtxt = arrayList.get(0).toString();
				taghref = arrayList.get(1).toString();
				int linkTagPostion = Integer.parseInt(arrayList.get(2).toString());
				if (linkTagPostion == 0) {
					return html;
				}
				for (int j = 1; j <= linkTagPostion; j++) {
					int linkIndex = html.indexOf(tagtxt);
					if (linkIndex == -1) {
						html=strTemp+html;
						break;
					} else {
						if (j == linkTagPostion) {
							String tempTagtxt = html.substring(linkIndex,tagtxt.length() + linkIndex);
							strTemp += html.substring(0, linkIndex);
							tempTagtxt = tempTagtxt.replace(tagtxt, "<a target=\"_blank\" href=" + taghref + ">" + tagtxt+ "</a>");
							html = strTemp + tempTagtxt+ html.substring(tagtxt.length() + linkIndex);
						} else {
							strTemp += html.substring(0, tagtxt.length() + linkIndex);
							html = html.substring(tagtxt.length()+ linkIndex);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	// 获取链接标签在正文第几个位置
	public void GetLinkTagPostion(String tagtxt, String strHtml) {
		// This adds 1 to linkTagPostion for each non-overlapping occurrence of tagtxt. The caller
		// resets the counter before calling.
		int index = strHtml.indexOf(tagtxt);
		if (index != -1) {
			linkTagPostion += 1;
			GetLinkTagPostion(tagtxt,strHtml.substring(tagtxt.length() + index));
		}
	}

	public String GetImageHttpPathByBigURL(String strUrlInArt) {
		// The fi query parameter holds '|'-separated fields. For type "0", field 1 is a host
		// suffix ("null" means none), fields 2 to n-2 form the path, and the last field is the
		// extension unless it is "null". So "0|null|a|b|jpg" gives the path a/b.jpg. For type "1",
		// fields 1 to 5 build the URL, with folders taken from characters 2-3, 4-7 and 8-9 of
		// field 3. Any other type, a missing fi or an unparsable URL returns the input unchanged.
		String resultUrl = "";
		String yy, mmdd, hh;
		try {
			List<NameValuePair> Items = URLEncodedUtils.parse(new URI(strUrlInArt), "UTF_8");
			for (int i = 0; i < Items.size(); i++) {
				if (Items.get(i).getName().equals("fi")) {
					String[] arrFIItem = Items.get(i).getValue().trim().split("\\|");
					if (arrFIItem[0].equals("0")) {
						resultUrl = "";
						if (!arrFIItem[1].equals("null")) {
							resultUrl = "http://image" + arrFIItem[1]+ ".doclib.example/DownloadImg/";
						} else {
							resultUrl = "http://image.doclib.example/DownloadImg/";
						}
						for (int iItem = 2; iItem < arrFIItem.length - 1; iItem++) {
							resultUrl += arrFIItem[iItem] + "/";
						}
						resultUrl = resultUrl.substring(0,resultUrl.length() - 1);
						if (!arrFIItem[arrFIItem.length - 1].equals("null")) {
							resultUrl += "."+ arrFIItem[arrFIItem.length - 1];
						}
						break;
					} else if (arrFIItem[0].equals("1")) {
						resultUrl = "";
						yy = arrFIItem[3].substring(2, 4);
						mmdd = arrFIItem[3].substring(4, 8);
						hh = arrFIItem[3].substring(8, 10);
						if (arrFIItem[4].equals("null")
								&& arrFIItem[5].equals("null")) {
							resultUrl = "http://userimage" + arrFIItem[1]+ ".doclib.example/" + yy + "/" + mmdd + "/" + hh+ "/" + arrFIItem[2] + "_" + arrFIItem[3];
						} else if (arrFIItem[4].equals("null")
								&& !arrFIItem[5].equals("null")) {
							resultUrl = "http://userimage" + arrFIItem[1]+ ".doclib.example/" + yy + "/" + mmdd + "/" + hh+ "/"+ arrFIItem[2] + "_" + arrFIItem[3] + "."+ arrFIItem[5];
						} else if (!arrFIItem[4].equals("null")
								&& arrFIItem[5].equals("null")) {
							resultUrl = "http://userimage" + arrFIItem[1]+ ".doclib.example/" + yy + "/" + mmdd + "/" + hh+ "/" + arrFIItem[2] + "_" + arrFIItem[3]+ "_" + arrFIItem[4];
						} else {
							resultUrl = "http://userimage" + arrFIItem[1]+ ".doclib.example/" + yy + "/" + mmdd + "/" + hh+ "/" + arrFIItem[2] + "_" + arrFIItem[3]+ "_" + arrFIItem[4] + "." + arrFIItem[5];
						}

						break;
					} else {
						resultUrl = "";
						break;
					}
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (resultUrl.equals("")) {
			resultUrl = strUrlInArt;
		}
		return resultUrl;
	}

	private void GetArrEditImgPath(String paths) {
		String[] images=paths.split(",");
		if(images!=null&&images.length>0){
			for (int i=0;i<images.length;i++){
				if(images[i]!=null&&!images[i].equals("")){
					arrEditImgPath.add(images[i]);
				}
			}
		}
	}

	// 获取正文中已经引用的图片数量
	private int GetContentImageCount() {
		// As a side effect this overwrites httpContent and cacheContent with the current editor
		// text.
		int count = 0;
		httpContent = editorText.getText().toString();
		httpContent = httpContent.replace("\n", "<br/>") ;//将换行转为<br/>
		cacheContent = httpContent;
		int i;
		for (i = 0; i < arrHttpImgHMTL.size(); i++) {
			if (httpContent.indexOf(arrHttpImgHMTL.get(i)) != -1) {
				cacheContent = cacheContent.replace(arrHttpImgHMTL.get(i),arrCacheImgHMTL.get(i));
				cacheContent = cacheContent.replace(arrCacheImgHMTL.get(i) + "<br/>" , arrCacheImgHMTL.get(i));
			}
		}
		if(arrImagePath.size() > 0){
			for (i = 0; i < arrImagePath.size(); i++) {
				if( cacheContent.indexOf(arrImagePath.get(i)) != -1 ) {
					count +=1;
				}
			}
		}
		return count;
	}

	//设置保存按钮是否可用
	public void SetBtnSaveEnable(boolean bool) {
		if (bool) {
			btn_Save.setEnabled(true);
		} else {
			btn_Save.setEnabled(false);
		}
	}

	/**
	 * Closes at once when title and body are both empty. Otherwise it asks first, then stops
	 * loading and recycles the inserted bitmaps.
	 */
	private void ClosePage() {
		try {
			artTit = txt_arttit.getText().toString();
			httpContent = editorText.getText().toString();
			if(artTit.equals("") && httpContent.equals("")){
				StopLoading = true;
				finish();
				currEdit = null;
			}else{
				PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener(){
					@Override
					public void onPop1Click() {
						// Kept as a draft that DraftActivity lists and CheckLastArticleDraft offers again.
						DraftModel draft = new DraftModel();
						draft.setDraftID((int) (System.currentTimeMillis() / 1000));
						draft.setDataType(editType.equals("1") ? 1 : 2);
						draft.setArticleID(editType.equals("1") ? "" : Integer.toString(artID));
						draft.setTitle(artTit);
						draft.setContent(httpContent);
						draft.setKeywords(txt_keyword.getText().toString());
						draft.setPermission(permission);
						draft.setCategoryID(categoryID);
						draft.setIsSubmitOriginal("0");
						draft.setLocalArtUrl("");
						draft.setIsAllowReflection(1);
						draft.setSaveDate(System.currentTimeMillis());
						if (new DraftController(userID).insert(draft)) {
							sh.WriteItem("lastDraft", Integer.toString(draft.getDraftID()));
						}
						StopLoading = true;
						finish();
						currEdit = null;
					}
					public void onConfirmClick() {
						try {
							MobclickAgent.onEvent(EditorActivity.this,"editor_saveart_canel");
							StopLoading = true;
							editorText.setText("");
							synchronized (arrBitmap_small) {
							for (int i = 0; i < arrBitmap_small.size(); i++) {
								Bitmap deBitmap_small = arrBitmap_small.get(i);
								if (deBitmap_small != null) {
									deBitmap_small.recycle();
								}
							}
							arrBitmap_small.clear();
							}
							finish();
							currEdit = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancelClick() {

					}
				});
				promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
				promptDialog.setPop1Text("保存草稿");
				promptDialog.setConfirmText("文章未保存，确定退出吗");
				promptDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			StopLoading = true;
			finish();
			currEdit = null;
		}

	}

	// 按下键盘上返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (layout_rel_perm_setting.getVisibility() == View.VISIBLE) {
				if (editType.equals("1")) {
					tit_text.setText("撰写文章");
				} else {
					tit_text.setText("修改文章");
				}
				permission = oldChoosePermission;
				if (permission.equals("0")) {
					TextView_permission.setText("公开");
				} else if (permission.equals("2")) {
					TextView_permission.setText("好友");
				} else {
					TextView_permission.setText("私有");
				}
				setPerssionIco();
				btn_Save.setText("保存");
				layout_rel_perm_setting.setVisibility(View.GONE);
				btn_Save.setVisibility(View.VISIBLE);
			} else {
				ClosePage();
			}
			break;
		}
		return false;
	}
	private String ReplaceDeletedImg(String bigImagePath,String strDeletedImgSrc) {
		// Wrapping the list in commas makes only whole entries match. Removing "b.jpg" from
		// "a.jpg,b.jpg,c.jpg" gives "a.jpg,c.jpg", while "ab.jpg" is left alone.
		String strTempBigImagePath = trimCustom(bigImagePath, ",");
		strTempBigImagePath = "," + strTempBigImagePath + ",";
		strTempBigImagePath = strTempBigImagePath.replace("," + strDeletedImgSrc + ",", ",");
		return trimCustom(strTempBigImagePath, ",");
	}
	private String trimCustom(String strOriginal, String strSymbol) {
		// Removes at most one leading and one trailing copy of the symbol.
		if(strOriginal.startsWith(strSymbol)){
			strOriginal = strOriginal.substring(strSymbol.length());
		}
		return strOriginal.endsWith(strSymbol) ? strOriginal.substring(0,strOriginal.length()- strSymbol.length()) : strOriginal;
	}
	/**
	 * Returns null when no row matches. The cursor is always closed.
	 */
	public String getDataColumns(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String[] projection = {MediaStore.Images.Media.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection,selection, selectionArgs, null);
			if  (cursor != null  && cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				return  cursor.getString(index);
			}
		 } finally {
			if (cursor != null ) {
				cursor.close();
			}
		}
		return  null ;
	}
	/**
	 * Returns 0 for normal, flipped or unreadable EXIF orientation.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	//   旋转bitmap
	private void rotate(int degrees, String filePath) {
		if (degrees == 0) {
			return;
		}
		Bitmap bitmapTemp = null;
		BufferedInputStream bis = null;
		FileInputStream imgIn = null;
		try {
			bitmapTemp = BitmapFactory.decodeFile(filePath);
			if(degrees != 0 && bitmapTemp != null){
				Matrix m = new Matrix();
				m.setRotate(degrees, (float) bitmapTemp.getWidth(),(float) bitmapTemp.getHeight());
				Bitmap b2 = Bitmap.createBitmap(bitmapTemp, 0, 0,bitmapTemp.getWidth(),bitmapTemp.getHeight(), m, true);
				if(bitmapTemp != b2){
					bitmapTemp.recycle();
					bitmapTemp = b2;
				}
				new File(filePath);
				FileOutputStream fout_rotate = new FileOutputStream(filePath);
				bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 80, fout_rotate);
				fout_rotate.flush();
				fout_rotate.close();
			}
		} catch (Exception e) {
			MLog.i("rotate", "rotate==");
			e.printStackTrace();
		} finally {
			try {
				if (bitmapTemp != null) {
					bitmapTemp.recycle();
				}
				if (bis != null) {
					bis.close();
				}
				if (imgIn != null) {
					imgIn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void refreshByMessage(JSONObject messageJsonObject) {
		super.refreshByMessage(messageJsonObject);
		try {
			// Type 936 carries a list of deleted article IDs. A match marks this article as
			// deleted.
			int type = messageJsonObject.getInt("type");
			switch(type) {
				case 936:
					JSONArray dataArray = messageJsonObject.getJSONArray("data");
					if(dataArray!=null && dataArray.length()>0){
						for(int i=0;i<dataArray.length();i++){
							int deleteArtIDByMsg=dataArray.getJSONObject(i).getInt("articleid");
							if(deleteArtIDByMsg==artID){
								bCurrentArticleIsDelete=true;
							}
						}
					}
					break;
				default:break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private ArrayList<String> getContainStrList(String strContain) {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			while (true) {
				int iIndex = strContain.indexOf("@360doc#");
				if (iIndex != -1) {
					String strTemp = strContain.substring(0, iIndex);
					// Empty pieces and pieces equal to an earlier one are dropped. On error an
					// empty list is returned.
					if(!arrayList.contains(strTemp) && !strTemp.equals("")){
						arrayList.add(strTemp);
					}
					// 8 is the length of the separator.
					strContain = strContain.substring(iIndex + 8);
				}else {
					if (!(arrayList.contains(strContain) || strContain.equals(""))) {
						arrayList.add(strContain);
					}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			arrayList.clear();
		}
		return arrayList;
	}

	public void setPerssionIco()
	{
		try {
			if(IsNightMode.equals("0")){
				if(permission.equals("0")){
					imageview_permission_pic.setImageResource(R.drawable.ic_editor_public);
				}else{
					imageview_permission_pic.setImageResource(R.drawable.ic_editor_private);
				}
			}else{
				if(permission.equals("0")){
					imageview_permission_pic.setImageResource(R.drawable.ic_editor_public_1);
				}else{
					imageview_permission_pic.setImageResource(R.drawable.ic_editor_private_1);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sizes for settings 1 to 5 are 16, 18, 20, 24 and 30 for the body, and 20, 21, 23, 23 and 23
	 * for the title. Any other value gives 20 and 21.
	 */
	public void SetFontSize(String fontsize)
	{
		float fFontSizeContent = 20f;
		float fFontSizetitle = 21f;

		try {
			if (fontsize.equals("1")) {
				fFontSizeContent = 16f;
				fFontSizetitle = 20f;
			}
			else if (fontsize.equals("2")) {
				fFontSizeContent = 18f;
				fFontSizetitle = 21f;
			}
			else if (fontsize.equals("3")) {
				fFontSizeContent = 20f;
				fFontSizetitle = 23f;
			}
			else if (fontsize.equals("4")) {
				fFontSizeContent = 24f;
				fFontSizetitle = 23f;
			}
			else if (fontsize.equals("5")) {
				fFontSizeContent = 30f;
				fFontSizetitle = 23f;
			} else {
				// default
				fFontSizeContent = 20f;
				fFontSizetitle = 21f;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
				editorText.setTextSize(fFontSizeContent);
				txt_arttit.setTextSize(fFontSizetitle);
		}
	}

	public void checkIsShareToCircle(final boolean bUploadData){
		MyApplication.executeInThreadPool( new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the thread pool and reports back only through handlerSuccess. Having
					// no connection sends message 3.
					if(NetworkManager.isConnection()){
						String jsonData = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=isremmend&app=yqx" + "&artid=" + artID,true);
						// An empty reply or "-2000" is reported as a save failure.
						if (jsonData.equals("") || jsonData.equals("-2000")) {
							handlerSuccess.sendEmptyMessage(2);
						} else {
							JSONObject jsonObj = new JSONObject(jsonData);
							int status = jsonObj.getInt("status");
							// Status 1 means the article was shared. Then groupupdate "1" asks the
							// user (message 4), and any other value saves directly (message 5).
							// arg1 carries bUploadData through the handler as 1 or 0.
							if (status == 1) {
								String groupUpDate =jsonObj.getString("groupupdate");
								Message msg = new Message();
								if(bUploadData) {
									msg.arg1 = 1;
								}else{
									msg.arg1 = 0;
								}
								if (!TextUtils.isEmpty(groupUpDate) && groupUpDate.equals("1")) {
									msg.what = 4;
								}else{
									msg.what = 5;
								}
								handlerSuccess.sendMessage(msg);
							} else {
								Message msg = new Message();
								if(bUploadData) {
									msg.arg1 = 1;
								}else{
									msg.arg1 = 0;
								}
								msg.what = 5;
								handlerSuccess.sendMessage(msg);
							}
						}
					}else{
						handlerSuccess.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handlerSuccess.sendEmptyMessage(2);
				}
			}
		});
	}

	public void saveEditorArticle(int chooseToSynchronize, boolean bUploadData){
		try {

			// Op-log status 1 means this article is being synced. The local edit is skipped and
			// only a notice is shown.
			if(cache.GetClientUserOpLogStatus(Integer.toString(artID))!=1){
				// The style block stripped on load in onCreate is added back here, once, so both
				// files start with it.
				if(cacheContent.indexOf("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>")==-1){
					cacheContent = "<style id='docstyle'>p img{display:block;margin:0 auto;}</style>"+cacheContent;
				}
				if(httpContent.indexOf("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>")==-1){
					httpContent = "<style id='docstyle'>p img{display:block;margin:0 auto;}</style>"+httpContent;
				}

				if (LocalStorageUtil.print(cacheContent,chCntPath) && LocalStorageUtil.print(httpContent, htCntPath))
				{
					//增加编辑文章缓存的时候，更新本地缓存时间
					File fileToComputeSize = new File(chCntPath);
					if(fileToComputeSize.exists()) {
						float fFileSize = fileToComputeSize.length();
						CacheUtility.modifyCacheSize(fFileSize);
					}

					if(userID != null && !userID.equals("") && !userID.equals("0")){
						String strIsVisiable = cache.GetCategoryIsVisiable(categoryID);
						// A hidden folder makes the article private unless its original permission
						// was 3.
						if(strIsVisiable.equals("0") && !oldpermission.equals("3")){ //如果文件夹是禁止显示，文章权限改为私有
							permission = "1";
						}
					}
					String httpUserHeadPath;
					if(userID.equals("0")){
						httpUserHeadPath = "";
					}else{
						UserInfoModel userInfoModel=new UserInfoController().getDataByUserID(userID);
						if(userInfoModel==null){
							httpUserHeadPath = "";
						}else {
							httpUserHeadPath=userInfoModel.getUserHead();
						}
					}
					CacheArtContentController controller = new CacheArtContentController();
					CacheArtContentModel model = controller.getCacheArtContentModelByArtID(artID);
					model.setAuthorHead(httpUserHeadPath);
					model.setLocalImgUrl(imagePath);
					model.setSourceName(strSource);
					model.setBigImgUrl(imagePath);
					model.setTitle(artTit);
					model.setLocalArtUrl(chCntPath);

					if (!oldArtTit.equals(artTit)) {
						cache.UpateCacheTit(oldArtTit, artTit,Integer.toString(artID), LocalStorageUtil.GetTABLENAME("-100"));
						ReadHistoryController readHistoryController=new ReadHistoryController();
						readHistoryController.updateTitle(String.valueOf(artID),artTit);
						ReadHistory readHistory = ReadHistory.getCurrInstance();
						if (readHistory != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = artID;
							msg.obj = artTit;
							readHistory.handlerRefreshItemForChange.sendMessage(msg);
						}
					}

					if(!oldkeyWord.equals(keyWord)){
						model.setKeywords(keyWord);
					}

					// Moving folders decrements the old folder's count, increments the new one,
					// and updates the library row.
					if(!oldcategoryID.equals(categoryID)){
						CategoryMyLibraryController categoryMyLibraryController2=new CategoryMyLibraryController(userID);
						categoryMyLibraryController2.updateArtNumAfterCheck(artID, Integer.parseInt(oldcategoryID), -1);
						MLog.d("zero", "editor-1,cid  : " + oldcategoryID);
						categoryMyLibraryController2.updateArtNumAddOneWithCheck(artID, Integer.parseInt(categoryID));
						CacheMylibraryController cacheMylibraryController=new CacheMylibraryController();
						cacheMylibraryController.updateCategoryID(categoryID,artID);
						model.setCategoryID(categoryID);
					}

					if(!oldpermission.equals(permission)){
						cache.UpdatePermission(permission, Integer.toString(artID));
						model.setPermission(permission);
						MySingleDownLoadController mySingleDownLoadController=new MySingleDownLoadController();
						mySingleDownLoadController.updatePermissionByArticleID(String.valueOf(artID),permission);
						MySingleDownLoad mySingleDownLoad =MySingleDownLoad.getCurrInstance();
						if(null != mySingleDownLoad) {
							Message msgUpdatePermission = new Message();
							msgUpdatePermission.what = 2;
							msgUpdatePermission.arg1 = artID;
							msgUpdatePermission.obj = permission;
							mySingleDownLoad.handlerEditorArt.sendMessage(msgUpdatePermission);
						}
					}
					//编辑文章免审核自动变为1
					model.setSfms(1);
					MLog.d("cgCacheArtContentModel", "artid:" + artID + " 把是否免审变为1");
					model.setDownloadStatus(1);
					controller.beforeInsertDeleteArticle(artID,model);
					// The reference count is raised only for a server article that has no op-log
					// row yet.
					if(artID > 0 && cache.IsCacheData("ArtID", String.valueOf(artID), "ClientUserOpLog_"+ userID) == 0){
						controller.addRefcount(artID);
					}
					cache.UpdateCacheAddress(chCntPath, Integer.toString(artID), false, "CacheMyLibrary");
					// A positive ID gets a new op-log row tagged with the share-circle choice, 0
					// or 1. A local-only article updates its existing row instead.
					if(artID > 0) {
						JSONObject jsonObject = new JSONObject(opData);
						if (jsonObject != null) {
							jsonObject.put("issynccircleart", String.valueOf(chooseToSynchronize));
							opData = jsonObject.toString();
						}
						cache.InsertClientUserOpLog(UserCodeValue, editType, Integer.toString(artID), opData);
					} else{
						cache.UpdateClientUserOpLog(Integer.toString(artID), opData);
					}

				} else {
					handlerSuccess.sendEmptyMessage(2);
					return;
				}
			}else{
				ShowTiShi("该文章正在同步，请稍后修改", 3000, true);
				SetBtnSaveEnable(true);
				txt_arttit.setEnabled(true);
				editorText.setEnabled(true);
				return;
			}

			handlerSuccess.sendEmptyMessage(1);
			MLog.d("handlerSyncRefreshList", "usercode:" + UserCodeValue);
			if(bUploadData && NetworkManager.isConnection()) {
				class convertThread implements Runnable {
					public void run() {
						try {
							MLog.d("cgtestbigimage", "启动同步");
							uploadUtil.CheckClientUserOpLog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				MyApplication.executeInThreadPool(new convertThread());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public void displaySynchronizeEditTip(final boolean bUploadDate){
		try{
			// The first button saves with the shared copy synced (1) and the second without (0).
			// The third button, or dismissing the dialog, enables the inputs again.
			VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
				@Override
				public boolean onFirstClick() {
					saveEditorArticle(1, bUploadDate);
					return false;
				}

				@Override
				public boolean onSecondClick() {
					saveEditorArticle(0, bUploadDate);
					return false;
				}

				@Override
				public boolean onThirdClick() {
					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
					editorText.setEnabled(true);
					return false;
				}
			});
			verticalChoiceDialog.setTitle("该文章曾被分享到学习圈");
			verticalChoiceDialog.setDescription("是否同步修改");
			verticalChoiceDialog.setFirstButtonTypeface(Typeface.DEFAULT);
			verticalChoiceDialog.setFirstButtonText("同步");
			verticalChoiceDialog.setSecondButtonText("不同步");
			verticalChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
					editorText.setEnabled(true);
				}
			});
			verticalChoiceDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Logged-in users whose record has IsValid 0 are locked to private. Guests, or users with no
	 * stored record, keep their current permission.
	 */
	public void setPermissionPrivateNotVerify(){
		try {
			if(!userID.equals("0")){
				UserInfoModel userInfoModel=new UserInfoController().getDataByUserID(userID);
				if(userInfoModel==null){
				}else{
					if(userInfoModel.getIsValid()==0){
						TextView_permission.setEnabled(false);
						TextView_permission.setText("私有");
						permission="1";
						if(IsNightMode.equals("0")){
						  TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
						}
						else if(IsNightMode.equals("1")){
							TextView_permission.setTextColor(Color.parseColor("#666666"));
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void chooseFolder(){//选择收藏夹
		try {
			// Choosing a folder requires a connection.
			if(NetworkManager.isConnection()){
				Intent intent = new Intent();
				if (editType.equals("1")) {
					intent.putExtra("type", "writeart");
				} else {
					intent.putExtra("type", "editart");
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editorText.getWindowToken(), 0);
				intent.putExtra("CategoryID", categoryID);
				intent.setClass(this, FolderTree.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right2center, R.anim.notmove);// 页面切换动画效果
			}else{
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void choosePermission(){//选择权限
		try {
			// Permission 3 or 4 cannot be changed here, and hidden folders do not open the panel.
			// The current value is kept so cancelling can restore it.
			if(permission.equals("3") || permission.equals("4")){
				ShowTiShi("对不起！该文章被审核人员私有，无法修改权限", 3000, true);
			}else{
				if (GetIsVisiableByCategoryID(categoryID)) {
					//判断文件夹设置的权限
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editorText.getWindowToken(), 0);
					tit_text.setText("请选择文章权限");
					btn_Save.setText("确定");
					btn_Save.setVisibility(View.VISIBLE);
					layout_rel_perm_setting.setVisibility(View.VISIBLE);
					oldChoosePermission = permission;
					setPermission(permission);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void displayFoloderWidget(boolean bShow)
	{
		try {
			if(bShow)
			{
				imageview_document_pic.setVisibility(View.VISIBLE);
				TextView_document.setVisibility(View.VISIBLE);
			}else
			{
				imageview_document_pic.setVisibility(View.GONE);
				TextView_document.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void displayPermissionWidget(boolean bShow)
	{
		try {
			if(bShow)
			{
				imageview_permission_pic.setVisibility(View.VISIBLE);
				TextView_permission.setVisibility(View.VISIBLE);
			}else
			{
				imageview_permission_pic.setVisibility(View.GONE);
				TextView_permission.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initFolderPermissionWidget(){
		try {
			// Guests see neither the folder control nor the permission control.
			if (userID.equals("0")) {
				displayFoloderWidget(false);
				displayPermissionWidget(false);
			} else {
				displayFoloderWidget(true);
				displayPermissionWidget(true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
