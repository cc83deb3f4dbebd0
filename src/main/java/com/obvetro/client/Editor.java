/*
 * Lets the user write a new article or edit a cached one with inline photos, then saves it to
 * local content files, the local SQLite cache and an operation log, and starts an upload of that
 * log when a connection is reported. In edit mode onCreate reads the cached HTML and info JSON,
 * and BindHTML on a worker thread splits the HTML into text and image pieces and posts spans to
 * handlerInsertEditText on the UI thread. New photos pass through onActivityResult and insetImage,
 * which fill the paired lists of editor tags and cache tags. The Save button validates input,
 * SaveArticle rebuilds the HTML and handlerSuccess reports the outcome.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.UploadArticleUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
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
import org.json.JSONObject;

public class Editor extends ActivityBase {
	
	//常量
	static Editor currEdit = null;
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, and the album
     * button passes the literal 2, which equals PICTURE.
     */
    public final int CAMERA = 1;
    public final int PICTURE = 2;
    /**
     * Widths passed to comm.GetPressImage, whose result array is read as index 0 (written to
     * filePath) and index 1 (written to the small file and shown in the editor).
     */
    int PressImageWidth = 720;
    int PressImageSmallWidth = 320;
    
    //字符串
    String opData;
    String artTit;
    String artAinfo;
    /**
     * httpContent is the editor text with newlines turned into <br/> and plain img tags;
     * cacheContent is the same text with those tags swapped for the styled tags in
     * arrCacheImgHMTL, and in edit mode it first holds the HTML read from disk.
     */
    String httpContent;
    String cacheContent;
    String keyWord;
    String categoryID;
    String permission;
    /**
     * Scratch pair for the image tag most recently built: the cache form and the plain form that
     * appears in the editor text.
     */
    String cacheImgHMTL;
    String httpImgHMTL;
	/**
	 * Comma-separated image list taken from the info JSON; new images in edit mode are appended as
	 * ",path" and ReplaceDeletedImg removes entries that leave the text.
	 */
	String bigImagePath;
	/**
	 * Target path for the photo being added; the camera and album handlers set it before launching
	 * their intents, and onActivityResult and insetImage read it afterwards.
	 */
	String filePath;  
	/**
	 * Content file paths for the local, edit and http copies, filled in by SaveArticle from artID.
	 */
	String loacChCntPath;
	String chCntPath;
	String htCntPath;
	/**
	 * Cache selector set to "-100" in onCreate and passed to every table-name lookup.
	 */
	String cid;
	/**
	 * Becomes "1" once an image is inserted or found removed, and is written into opData as
	 * changImg.
	 */
	String changImg = "0";
	String artType;
	String UserCodeValue;
	String json;
	String imagePath;
	/**
	 * Snapshots taken by BindHTML; SaveArticle compares them with the current values to pick which
	 * cache rows to update and which names go into queryItem. For a new article they stay "", so
	 * any non-empty keyword counts as changed.
	 */
	String oldArtTit = "";
	String oldkeyWord = "";
	/**
	 * From the intent: "1" opens the write screen, anything else takes the edit paths, and "2"
	 * loads an existing article in onCreate.
	 */
	String editType;
	String fatherActivityName;
	String fatherActivityNameMyLibra;
	String articleUtilName;
	String fromUrl = "";
	String oldcategoryID = "";
	String oldpermission = "";
	/**
	 * Cached HTML before editing. If it holds an iframe, audio or video tag the editor is disabled
	 * and SaveArticle writes this text back instead of the edited one.
	 */
	String OriginalContent = "";
	String offlineChCntPath;
	String cacheImagePath;
	String userinfo;
	/**
	 * Non-empty once the permission guide has been dismissed; WriteShowPremSetMenuValue writes it.
	 */
	String show_intrduce_permset;
	
    //整型
    int artID;
    int selectPosition;
    /**
     * w caps image width in cached HTML (from the WidthArtImage setting); h holds the height last
     * computed for that HTML.
     */
    int w;
    int h;
    /**
     * Size of the full-size bitmap from the last photo, read by insetImage for the on-screen span
     * size.
     */
    int bigImageWidth = 0;
    int bigImageHeight = 0;
    /**
     * Screen height minus 45 dip and the status bar height, computed once in onCreate.
     */
    int contentH = 0;
    /**
     * Running index that ParseHTML prefixes to image pieces; placeholder images do not advance it,
     * so it lines up with arrEditImgPath.
     */
    int imageTagPostion = 0;
    /**
     * Occurrence counter shared by ParaeLink and GetLinkTagPostion; reset to 0 before each link.
     */
    int linkTagPostion = 0;
    
    //控件
    RelativeLayout layout_introducing_permset;
    RelativeLayout layout_introducing_permset_txt;
    ImageView introduce_arrow_permset;
    ImageButton btn_Return;
    Button btn_Cancel;
    Button btn_Save;
    EditText txt_keyword;
    EditText txt_arttit;
    ImageView btn_Photo;
    ImageView btn_Album;
    ImageView btn_keyboard;
    TextView TextView_document;
    TextView TextView_permission;
    TextView tit_text;
    TextView txt_categoryName;
    TextView txt_perm;
    TextView txtRemindNext;
    EditText editorText;
    /**
     * Radio marks for public, friends and private; setPermission and GetPermissionText light
     * exactly one.
     */
    ImageView image_radio1,image_radio2,image_radio3;
    ImageView imgCheckDetail;
    RelativeLayout layout_rel_perm_setting;
    RelativeLayout layout_rel_perm1,layout_rel_perm2,layout_rel_perm3;
    RelativeLayout relatEditorSetting;
    RelativeLayout relativeLayoutArt;
    ImageView imageview_document_pic,imageview_permission_pic,imageview_write_keywords;
    RelativeLayout layout_rel_content;
    RelativeLayout layout_rel_PermisstionCatetory;
    RelativeLayout layout_rel_keyword;
    RelativeLayout layout_frame_notify;
    ScrollView scrollViewBody;
    RelativeLayout layout_rel_folder;
    
    //对象
    DisplayMetrics dmDisplay;
    /**
     * List screen found by fatherActivityName, told to refresh after a save.
     */
    ListActivityBase base = null;
    UploadArticleUtil uploadUtil;
	CommClass comm;
	/**
	 * From the intent; when true the article content is read from and also written to the MYDOWN
	 * cache type.
	 */
	boolean isOffLineArt;

	AssetManager asm = null;
	/**
	 * arrHttpImgHMTL and arrCacheImgHMTL are parallel: index i holds the plain tag in the editor
	 * and the styled tag that replaces it when saving.
	 */
	ArrayList<String> arrHttpImgHMTL = new ArrayList<String>();
	ArrayList<String> arrCacheImgHMTL = new ArrayList<String>();
	/**
	 * Pieces from ParseHTML in document order; text pieces are kept as-is and image pieces as
	 * "index!tag".
	 */
	ArrayList<String> arrCont = new ArrayList<String>();
	/**
	 * One "text,href,occurrence," entry per link found by ParaeLink, consumed by RecoveryHTMLLink.
	 */
	ArrayList<String> arrLinkTag = new ArrayList<String>();
	 /**
     * 原文中所有的图片路径
     */
    ArrayList<String> arrImagePath = new ArrayList<String>();
	/**
     * 修改文章时新增的图片路径
     */
    ArrayList<String> arrNewImagePath = new ArrayList<String>();
    /**
     * 原始的修改文章中的图片
     */
    ArrayList<String> arrEditImgPath = new ArrayList<String>();
	/**
	 * Bitmaps drawn by editor spans; the worker thread adds to it and the discard handler recycles
	 * them, both inside synchronized blocks on this list.
	 */
	ArrayList<Bitmap> arrBitmap_small = new ArrayList<Bitmap>();
	/**
	 * Set when the screen is left; the worker loop, the parsers and the insert handler check it to
	 * stop early.
	 */
	boolean StopLoading = false;
	/**
	 * Scratch strings overwritten by ParaeLink, ParaeImg and RecoveryHTMLLink.
	 */
	String tag = "";
	String tagtxt = "";
	String taghref = "";
    
	/**
	 * Maximum images per article, checked by both photo buttons against GetContentImageCount.
	 */
	int UpLoadImageCount = 20;
	
	/**
	 * On-screen box for the current image span, recomputed for each image by insetImage and
	 * BindArtContent.
	 */
	int imgDisplayWidth = 0;
	int imgDisplayHeight = 0;
	double imgDisplayBe = 0;
	 /**
	  * Text for the dialog shown to a guest when judgeMyLibrayArtNum reports the local limit.
	  */
	 final String CONTENT = "未登录状态下，你最多能保存50篇，现已存满，登录后不限篇数哦！";
	 
	 /**
	  * iInitHeight is the resting window y of relativeLayoutArt, recorded on the first layout pass
	  * with the title focused; a smaller y later means the keyboard has pushed the layout up.
	  */
	 boolean bIsFrist = true;
	 int iInitHeight = 0;
	 boolean bKeyboardIsShow = false;
	 /**
	  * Set when a photo result arrives so the next keyboard hide skips scrolling to the top and
	  * the new image stays in view.
	  */
	 boolean bIsPhoto = false;
	 
	 public Editor() {
		
	}
	 
	/**
	 * Returns the live editor, or null once it has closed, since every close path clears currEdit.
	 */
	public static Editor getCurrInstance() {
		return currEdit;
	}
	 
	 /**
	  * Save after login: what 1 reloads user id, code and info from preferences, points the cache
	  * at that user, forces private permission and category -1000, then saves.
	  */
	 public Handler handlerSaveArticleAfterLogin=new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	switch(msg.what){
	        	case 1:
		        	permission = "1";
			        categoryID = "-1000";
			        
			        userID=sh.ReadItem("userid");
					UserCodeValue=sh.ReadItem("usercode");
					userinfo = sh.ReadItem("UserInfo_" + userID);
		            cache.SetUserID(userID);
			        
		        	SaveArticle();
		        	break;
	        	}
	        }
	    };
     // Handler：用于刷新界面
     public  Handler handlerUpdate = new Handler() {
       public void handleMessage(Message msg) {
           try {
               // what 1 takes artID from arg2. what 2 sets the category from arg1 and its name
               // from obj; a hidden category forces private permission and greys the label (colour
               // by night mode), otherwise the label turns green.
               switch (msg.what) {
                   case 1:
						artID = msg.arg2;
	                   break;
                   case 2:
                   	   categoryID = Integer.toString(msg.arg1);
						// Names longer than 7 characters show only their first 7; a 10-character
						// name shows characters 0 to 6.
						if(msg.obj.toString().length()>7)
							TextView_document.setText(msg.obj.toString().substring(0, 7));
						else
							TextView_document.setText(msg.obj.toString());
						
						if(!GetIsVisiableByCategoryID(categoryID)){
							if(IsNightMode.equals("0"))
		        				TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
							else if (IsNightMode.equals("1"))
								TextView_permission.setTextColor(Color.parseColor("#666666"));
							
		        			permission = "1";
							TextView_permission.setText("私有");
							setPermission(permission);
						}
						else
						   TextView_permission.setTextColor(Color.parseColor("#6CC655"));
                       break;
               }
       
            }catch(Exception e){
           	 	e.printStackTrace();
           }
        }
     };
     /**
      * Runs on the main thread for the worker in BindArtContent: 1 appends an image span and a
      * newline, 2 appends a text span, 3 fills the header fields and re-enables controls.
      */
     Handler handlerInsertEditText= new Handler() {
         @Override
         public void handleMessage(Message msg) {
        	 try{
        		 SpannableString txtSpan;
        		 SpannableString imageSpan;
             	switch(msg.what){
             	case 1:
             		 // Image spans that arrive after leaving the screen are dropped.
             		 if(StopLoading)
             			 break;
             		 imageSpan = (SpannableString)msg.obj;
             		 Log.i("imageSpan", imageSpan.toString());
         			 editorText.getText().append(imageSpan).append("\n");
         			 break;
             	case 2:
             		 txtSpan = (SpannableString)msg.obj;
             		 editorText.getText().append(txtSpan);
             		 break;
             	// Also sent from the worker's catch block, so it can run more than once during a
             	// load.
             	case 3:
             		 txt_arttit.setText(artTit);
             		 txt_keyword.setText(keyWord);
             		 String cName = cache.GetCategoryName(categoryID);
             		 if(cName.length()>7)
             			TextView_document.setText(cName.substring(0, 7));
             		 else
             			TextView_document.setText(cName);
             		 
             		 TextView_permission.setText(GetPermissionText());
             		 
             		 btn_Album.setEnabled(true);
             		 btn_Photo.setEnabled(true);
					 SetBtnSaveEnable(true);
             		 txt_arttit.setEnabled(true);
             		 editorText.setEnabled(true);
             		 // Embedded media cannot be edited here, since SaveArticle writes
             		 // OriginalContent back anyway.
             		 if(OriginalContent.indexOf("<iframe") > -1 || 
		            		OriginalContent.indexOf("<audio")  > -1 || 
		            		OriginalContent.indexOf("<video")  > -1)
				      editorText.setEnabled(false);
		 				// Runs on every what 3, whether or not the editor was disabled.
		 				editorText.setSelection(0);
		 				
		 				if(!GetIsVisiableByCategoryID(categoryID)){
		 					if(IsNightMode.equals("0"))
		 						TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
		 					else if (IsNightMode.equals("1"))
		 						TextView_permission.setTextColor(Color.parseColor("#666666"));
		 				}
		 				txt_loading.setVisibility(View.GONE);
		 				break;
            	}
        	}catch(Exception e){
       		 e.printStackTrace();
        	}
         }
     };
     /**
      * Outcome of SaveArticle: 1 is success, 2 is failure.
      */
     Handler handlerSuccess= new Handler() {
         @Override
         public void handleMessage(Message msg) {
        	 try{
            	switch(msg.what){
            	case 1:
            		// A new article refreshes the list screen and the library tree, then closes.
            		if(editType.equals("1")){
            			ShowTiShi("发表成功",3000,false);
            			
						// ListActivityBase.getActivity returns null when that screen is not alive,
						// so refresh is skipped.
						base = ListActivityBase.getActivity(fatherActivityName);
						if(base != null){
							base.RefreshMyDataByEdit(artID);
						}
						
						MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
	        			if(currMyLibrary!=null){
	        				currMyLibrary.handlershowheadImage.sendEmptyMessage(3);
	        				currMyLibrary.opTypeTree = "move";
	        				if(!userID.equals("0"))
	        				currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);
	        			}

	        			// Close sequence used throughout: unregister receivers, finish, clear
	        			// currEdit, then SetLayout.
	        			unRegisterReciver();
	        			finish();
	        			currEdit = null;
	        			SetLayout();
            		}
            		else{
            			// An edit pushes the new title into the EditArticleTit maps keyed by
            			// artID, refreshes permission and tree only for values that changed, and
            			// reloads the open article view.
            			base = ListActivityBase.getActivity(fatherActivityName);
	        			if(base != null){
	        				base.EditArticleTit.put(Integer.toString(artID), artTit);
	        			}
	        			
	        			MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
	        			if(currMyLibrary!=null){
	        				currMyLibrary.EditArticleTit.put(Integer.toString(artID), artTit);
	        				if(!oldpermission.equals(permission)){
		        				Message msgper = new Message(); 
		        				msgper.what = 1; 
		        				msgper.arg1 = artID; 
		        				// permission is always one of the digit strings "0" to "4", so
		        				// parseInt succeeds.
		        				msgper.arg2 = Integer.parseInt(permission); 
		    			        currMyLibrary.handlerPermissionRefresh.sendMessage(msgper); 
	        				}
	        				
	        				if(!oldcategoryID.equals(categoryID)){
	        					currMyLibrary.opTypeTree = "move";
	        					currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);
	        				}
	        			}
	        			
	        			ArticleUtil artUtil = Article.getCurrArticleUtilInstance(articleUtilName,cid);
	        			if(artUtil != null){
	        				artUtil.LoadingArtCotentByEdit();
	        			}
	        			
	        			ShowTiShi("修改成功",3000,false);
	        			
	        			unRegisterReciver();
	        			finish();
	        			currEdit = null;
	        			SetLayout();
            		}
                     break;
            	// Failure keeps the screen open and re-enables save, title and body so the user
            	// can retry.
            	case 2:
            		if(editType.equals("1"))
            			ShowTiShi("发送失败",3000,true);
            		else
						ShowTiShi("修改失败",3000,true);

					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
            		editorText.setEnabled(true);
                     break;
            	}
        	}catch(Exception e){
       		e.printStackTrace();
        	}
         }
     };
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so it is already assigned when the base class's onCreate runs.
    	MobclickAgentPageNmae = "Editor";
        super.onCreate(savedInstanceState);
        
        //锁定屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Published before layout so other screens can reach this editor through getCurrInstance.
        currEdit = this;
        
        //日夜间模式
    	if(IsNightMode.equals("0"))
    		setContentView(R.layout.editor);
    	else if (IsNightMode.equals("1"))
    		setContentView(R.layout.editor_1);
    	
    	// Status bar height in pixels read by reflection from the platform's internal dimen class;
    	// stays 25 if any step throws.
    	int sbar = 25;
    	try{
    		Class<?> c = Class.forName("com.android.internal.R$dimen"); 
        	Object obj = c.newInstance(); 
        	Field field = c.getField("status_bar_height"); 
        	int x = Integer.parseInt(field.get(obj).toString()); 
        	sbar = getResources().getDimensionPixelSize(x);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	contentH = this.getWindowManager().getDefaultDisplay().getHeight();
    	contentH = contentH - DensityUtil.dip2px(this,45) - sbar;
    	
		// Fixed cache selector; the same "-100" is passed directly to GetTABLENAME in SaveArticle.
		cid = "-100";
    	Intent itent = getIntent();
    	
    	// editType must be present, since later code calls equals on it without a null check.
    	editType = itent.getStringExtra("editType");
    	categoryID = itent.getStringExtra("categoryID");
    	fatherActivityName = itent.getStringExtra("fatherActivityName");
    	fatherActivityNameMyLibra = itent.getStringExtra("fatherActivityNameMyLibra");
    	
    	//读取用户信息
    	userID = sh.ReadItem("userid");
    	UserCodeValue = sh.ReadItem("usercode");
		userinfo = sh.ReadItem("UserInfo_" + userID);
        show_intrduce_permset = sh.ReadItem("show_intrduce_permset");
        
        uploadUtil = new UploadArticleUtil(this);
    	comm = new CommClass(this);
    	cache = SQLiteCacheStatic.GetSQLiteHelper(this);
        cache.SetUserID(userID);
        
        asm = getResources().getAssets();
		dmDisplay = this.getResources().getDisplayMetrics();
		
		initBaseUI();
		
        //初始化控件
        layout_rel_content = (RelativeLayout) findViewById(R.id.layout_rel_content);
        layout_introducing_permset = (RelativeLayout) findViewById(R.id.layout_introducing_permset);
        layout_introducing_permset_txt = (RelativeLayout) findViewById(R.id.layout_introducing_permset_txt);
        introduce_arrow_permset = (ImageView) findViewById(R.id.introduce_arrow_permset);
        
        relativeLayoutArt = (RelativeLayout) findViewById(R.id.relativeLayoutArt);
        relatEditorSetting = (RelativeLayout) findViewById(R.id.relatEditorSetting);
    	layout_rel_perm_setting = (RelativeLayout) findViewById(R.id.layout_rel_perm_setting);
    	layout_rel_perm1 = (RelativeLayout) findViewById(R.id.layout_rel_perm1);
    	layout_rel_perm2 = (RelativeLayout) findViewById(R.id.layout_rel_perm2);
    	layout_rel_perm3 = (RelativeLayout) findViewById(R.id.layout_rel_perm3);
    	image_radio1 = (ImageView) findViewById(R.id.image_radio1);
    	image_radio2 = (ImageView) findViewById(R.id.image_radio2);
    	image_radio3 = (ImageView) findViewById(R.id.image_radio3);
    	btn_Return = (ImageButton) findViewById(R.id.btn_return);
    	btn_Photo = (ImageView) findViewById(R.id.btn_Photo);
    	btn_keyboard = (ImageView) findViewById(R.id.btn_keyboard);
    	btn_Album = (ImageView) findViewById(R.id.btn_Album);
    	btn_Save = (Button) findViewById(R.id.btn_save);
    	btn_Cancel = (Button) findViewById(R.id.btn_cancel);
		editorText = (EditText)findViewById(R.id.editorText);
    	TextView_permission = (TextView) findViewById(R.id.TextView_permission);
    	TextView_document = (TextView) findViewById(R.id.TextView_document);
    	tit_text = (TextView) findViewById(R.id.tit_text);
    	txt_arttit = (EditText)findViewById(R.id.txt_arttit);
    	txt_keyword = (EditText)findViewById(R.id.txt_keyword);
		
    	// The back arrow belongs only to the permission panel, so it starts hidden.
    	btn_Return.setVisibility(View.GONE);
    	layout_introducing_permset.setVisibility(View.GONE);
    	imageview_document_pic = (ImageView)findViewById(R.id.imageview_document_pic);
    	imageview_permission_pic = (ImageView)findViewById(R.id.imageview_permission_pic);
    	imageview_write_keywords = (ImageView)findViewById(R.id.imageview_write_keywords);
    	layout_rel_PermisstionCatetory = (RelativeLayout)findViewById(R.id.layout_rel_PermisstionCatetory);
    	layout_rel_keyword = (RelativeLayout)findViewById(R.id.layout_rel_keyword);
    	scrollViewBody = (ScrollView)findViewById(R.id.scrollViewBody);
    	txtRemindNext = (TextView)findViewById(R.id.txtRemindNext);
    	
    	txtRemindNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				layout_frame_notify.setVisibility(View.GONE);
				SetBtnSaveEnable(true);
				SaveArticle();
            }
        });

		imgCheckDetail = (ImageView) findViewById(R.id.imgCheckDetail);
		imgCheckDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				layout_frame_notify.setVisibility(View.GONE);
				SetBtnSaveEnable(true);
				Intent intent = new Intent(Editor.this, ConfirmIdentity.class);
				intent.putExtra("fromp","confirmIdentityeditor");
				startActivity(intent);
			}
		});

		layout_frame_notify = (RelativeLayout) findViewById(R.id.frame_act_notify);
		layout_frame_notify .setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Guests (user id "0") never see the category and permission row; the keyword row takes
		// both border lines.
		if(userID.equals("0")){
    		layout_rel_PermisstionCatetory.setVisibility(View.GONE);
    		if(IsNightMode.equals("0"))
    			layout_rel_keyword.setBackgroundResource(R.drawable.shape_topbottom_line);
    		else
    			layout_rel_keyword.setBackgroundResource(R.drawable.shape_topbottom_line_1);
    	}
    	else{
    		layout_rel_PermisstionCatetory.setVisibility(View.VISIBLE);
    		//夜间模式
        	if(IsNightMode.equals("0")){
        		layout_rel_PermisstionCatetory.setBackgroundResource(R.drawable.shape_top_line);
        		layout_rel_keyword.setBackgroundResource(R.drawable.shape_bottom_line);
        	}
        	else{
        		layout_rel_PermisstionCatetory.setBackgroundResource(R.drawable.shape_top_line_1);
        		layout_rel_keyword.setBackgroundResource(R.drawable.shape_bottom_line_1);
        	}
    	}
    	
    	if(IsNightMode.equals("0")){
    		btn_keyboard.setBackgroundResource(R.drawable.btn_hidekeyboard_selector);
    		imageview_document_pic.setImageResource(R.drawable.write_document);
	    	imageview_permission_pic.setImageResource(R.drawable.write_quanxian);
	    	imageview_write_keywords.setImageResource(R.drawable.write_keywords);
    	}
    	else if (IsNightMode.equals("1")){
    		btn_keyboard.setBackgroundResource(R.drawable.btn_hidekeyboard_selector_1);
    		imageview_document_pic.setImageResource(R.drawable.write_document_1);
	    	imageview_permission_pic.setImageResource(R.drawable.write_quanxian_1);
	    	imageview_write_keywords.setImageResource(R.drawable.write_keywords_1);
    	}
    	
    	//加载原有文章
    	if(editType.equals("2")){
    		// Edit mode needs artID as a numeric string extra; parseInt throws otherwise.
    		artID = Integer.parseInt(itent.getStringExtra("artID"));
    		permission = itent.getStringExtra("permission");
    		artType = itent.getStringExtra("artType");
    		articleUtilName = itent.getStringExtra("articleUtilName");
    		isOffLineArt = itent.getBooleanExtra("isOffLineArt", false);
    		
    		tit_text.setText("修改文章");
    		
    		//获取离线文章内容
    		cacheContent = GetCacheContent();
    		
    		//去掉文章里的专有样式
    		cacheContent = cacheContent.replace("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>", "");
    		
    		//保存原始内容
    		OriginalContent = cacheContent;
    		
    		// Info JSON for the article, parsed later on the worker thread by BindHTML.
    		artAinfo=cache.getArticleAInf(Integer.toString(artID),comm.GetCacheArticleTableName(cid));
    		
    		setPermission(permission);
    	}
    	else{
    		// A new article with a known category shows its name (first 7 characters) and greys
    		// the permission label when the category is hidden; otherwise it goes to -1000.
    		if(categoryID != null && !categoryID.equals("")){
	    		String cName = cache.GetCategoryName(categoryID);
	    		if(cName.length()>7)
		    		TextView_document.setText(cName.substring(0, 7));
		        else
		        	TextView_document.setText(cName);
	    		
	    		if(!GetIsVisiableByCategoryID(categoryID)){
        			if(IsNightMode.equals("0"))
        				TextView_permission.setTextColor(Color.parseColor("#C1C1C1"));
        			else if (IsNightMode.equals("1"))
        				TextView_permission.setTextColor(Color.parseColor("#666666"));
    			}
    		}
    		else{
    			categoryID = "-1000";
    			TextView_document.setText("待分类");
    		}
	        
	        permission = "1";
	        setPermission(permission);
	        
	        TextView_permission.setText(GetPermissionText());
			artType = "0";
			tit_text.setText("撰写文章");
			
			//自动生成artid值
			String unSyncLastArtID=sh.ReadItem("unSyncLastArtID");
			// New articles get negative ids below the last unsynced one: with nothing stored the
			// base is -10000, so the first id is -10001; SaveArticle stores it back so the next
			// gets -10002.
			if(unSyncLastArtID==null || unSyncLastArtID.equals("")){
				unSyncLastArtID="-10000";
			}
			artID = Integer.parseInt(unSyncLastArtID);
			artID = artID-1;
			comm.artID = Integer.toString(artID);
    	}
        
        //获取图片限宽
    	String iW=sh.ReadItem("WidthArtImage");
        // Empty setting leaves w at 0, which becomes 200; a stored 1000 becomes 1001.
        if(iW!=null && !iW.equals("")){
        	w=Integer.parseInt(iW);
        }
    	
        if(w == 1000)
        	w=1001;
        if(w == 0)
        	w=200;
        
        //显示隐藏引导图
    	if(!(show_intrduce_permset!=null&& !show_intrduce_permset.equals("") )){
			// Guide colours are only set when it has not been dismissed; otherwise its images are
			// cleared.
			if(IsNightMode.equals("1")){
				layout_introducing_permset_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
				introduce_arrow_permset.setImageResource(R.drawable.bg_arrow_right_1);
			}
			else{
	            layout_introducing_permset_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
	            introduce_arrow_permset.setImageResource(R.drawable.bg_arrow_right);
			}
        }
    	else{
            layout_introducing_permset.setVisibility(View.GONE);
            layout_introducing_permset_txt.setBackgroundDrawable(null);
            introduce_arrow_permset.setImageBitmap(null);
        }
    	
    	//点击提醒引导
    	layout_introducing_permset.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Any touch on the guide dismisses it for good and consumes the touch.
				WriteShowPremSetMenuValue(true);
				return true;
			}
        });
    	
    	//关键字输入框获取焦点
    	txt_keyword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Focusing the keyword field hides the lower toolbar area and drops the content's
				// bottom margin.
				if(arg1){
					SetLayoutContent(false);
				}
			}
		});
    	
    	//点击标题
    	tit_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returns false so the title still receives the touch.
				WriteShowPremSetMenuValue(true);
				return false;
			}
        });
    	
    	//确认不保存退出
		btn_confirm_pop.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	            try{
					MobclickAgent.onEvent(Editor.this, "editor_saveart_canel");
					//终止图片下载
					StopLoading = true;
					// StopLoading is set first so the worker stops, and the text is cleared before
					// recycling so no span draws a recycled bitmap.
					editorText.setText("");
					
					// Same lock the worker takes when adding bitmaps, so none is added after this
					// loop clears the list.
					synchronized(arrBitmap_small){
					for(int i=0;i<arrBitmap_small.size();i++){
						Bitmap deBitmap_small = (Bitmap) arrBitmap_small.get(i);
	        			if(deBitmap_small != null)
	        				deBitmap_small.recycle();
					}
					arrBitmap_small.clear();
					}
					
					unRegisterReciver();
				    finish();
				    currEdit = null;
				    
				    SetLayout();
	            }catch(Exception e){
	           	 e.printStackTrace();
	            }
	        }
		});
		
		//点击标题输入框
		txt_arttit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				txt_arttit.requestFocus();
    			txt_arttit.setFocusable(true);
    			txt_arttit.setFocusableInTouchMode(true);
    			// Images go only into the body, so the photo buttons hide while the title is being
    			// edited.
    			btn_Album.setVisibility(View.GONE);
				btn_Photo.setVisibility(View.GONE);
				WriteShowPremSetMenuValue(true);
				SetLayoutContent(true); 
				btn_keyboard.setVisibility(View.VISIBLE);
				return false;
			}
        });
		
		// Touching the body restores the photo buttons and the bottom toolbar area.
		editorText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
        		editorText.requestFocus();
        		editorText.setFocusable(true);
        		editorText.setFocusableInTouchMode(true);
        		btn_Album.setVisibility(View.VISIBLE);
				btn_Photo.setVisibility(View.VISIBLE);
			    WriteShowPremSetMenuValue(true);
			    SetLayoutContent(true); 
			    btn_keyboard.setVisibility(View.VISIBLE);
				return false;
			}
        });
		
		//点击分类
        TextView_document.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	
            	WriteShowPremSetMenuValue(true);
            	// Category selection needs a connection; FolderTree receives a write or edit type
            	// and the current CategoryID.
            	if(!GetConnection2()){
					ShowTiShi("网络连接失败,请稍后",3000,true);
					return;
				}
            	
            	Intent intent = new Intent();
            	if(editType.equals("1"))
            		intent.putExtra("type", "writeart");
            	else
            		intent.putExtra("type", "editart");
            	
        		intent.putExtra("CategoryID", categoryID);
        		intent.setClass(Editor.this, FolderTree.class);
        		startActivity(intent);
        		
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
            }
        });
		
		//点击文章权限
        TextView_permission.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// "3" and "4" cannot be changed here; setPermission and GetPermissionText show
            	// both as private.
            	if(permission.equals("3") || permission.equals("4")){
            		ShowTiShi("对不起！该文章被审核人员私有，无法修改权限！",3000,true);
            		return;
            	}
            	// The permission panel opens only for visible categories; for hidden ones the tap
            	// does nothing.
            	if(GetIsVisiableByCategoryID(categoryID)){
	            	WriteShowPremSetMenuValue(true);
	            	//显示设置权限页面
	            	layout_rel_perm_setting.setVisibility(View.VISIBLE);
	            	tit_text.setText("请选择文章权限");
	            	btn_Return.setVisibility(View.VISIBLE);
	            	btn_Cancel.setVisibility(View.GONE);
	            	btn_Save.setVisibility(View.GONE);
            	}
            }
        });
        
        //屏蔽下层Activity
        layout_rel_perm_setting.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The panel consumes every touch so controls beneath it cannot be used.
				return true;
			}
        });
		
        //公开
        layout_rel_perm1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Permission codes: "0" public, "2" friends, "1" private.
            	permission = "0";
            	TextView_permission.setText("公开");
            	setPermission(permission);
            }
        });
        
        //好友
        layout_rel_perm2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	permission = "2";
            	TextView_permission.setText("好友");
            	setPermission(permission);
            }
        });
        
        //私有
        layout_rel_perm3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	permission = "1";
            	TextView_permission.setText("私有");
            	setPermission(permission);
            }
        });
        
        //取消设置权限
        btn_Return.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(editType.equals("1"))
            		tit_text.setText("撰写文章");
            	else
            		tit_text.setText("修改文章");
            	layout_rel_perm_setting.setVisibility(View.GONE);
            	btn_Return.setVisibility(View.GONE);
            	btn_Cancel.setVisibility(View.VISIBLE);
            	btn_Save.setVisibility(View.VISIBLE);
            }
        });
        
        //取消按钮
        btn_Cancel.setOnClickListener(new OnClickListener() {
    		public void onClick(View arg0) {
    			ClosePage();
    		}
    	});
        
        //保存按钮
        btn_Save.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				WriteShowPremSetMenuValue(true);

				// Save is disabled first so a second tap cannot start another save; each
				// validation failure re-enables it.
				SetBtnSaveEnable(false);

				artTit = txt_arttit.getText().toString();

				keyWord = txt_keyword.getText().toString();
				// Newlines become <br/> before the checks, so the body test sees the HTML that
				// will be saved.
				httpContent = editorText.getText().toString();
				httpContent = httpContent.replace("\n", "<br/>");

				if(artTit.trim().equals("")){
					ShowTiShi("标题不能为空",3000,true);
					SetBtnSaveEnable(true);
					return;
				}
				
				Log.i("size", "" + comm.getStringSize(artTit));
				// comm.getStringSize must not exceed 200; the message counts a Chinese character
				// as two units.
				if(comm.getStringSize(artTit)>200){
					ShowTiShi("标题只能是100个汉字或者200个英文字符",3000,true);
					SetBtnSaveEnable(true);
					return;
				}
				
				if(httpContent.trim().equals("")){
					ShowTiShi("正文不能为空",3000,true);
					SetBtnSaveEnable(true);
					return;
				}

				// More than three space-separated keywords are rejected: "a b c d" splits into 4
				// and fails, while "a b c " splits into 3 because split drops trailing empty
				// strings.
				if ((keyWord.indexOf(" ") != -1) && (keyWord.split(" ").length > 3)) {
					ShowTiShi("最多只能写三个关键词",3000,true);
					SetBtnSaveEnable(true);
					return;
				}
				
				// Title and body stay disabled until handlerSuccess reports failure or the screen
				// closes.
				txt_arttit.setEnabled(false);
				editorText.setEnabled(false);
				
				InputMethodManager imm = (InputMethodManager) Editor.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(editorText.getWindowToken(),0);
            	
            	if(editType.equals("1") && userID.equals("0")){
                	// When judgeMyLibrayArtNum returns true, a guest writing a new article gets
                	// the login dialog instead of a save.
                	if(cache.judgeMyLibrayArtNum()){
                		txt_systemdialog_tit.setText(CONTENT);
                		txt_systemdialog_tit.setGravity(Gravity.LEFT);
                		
                		btn_confirm_systemdialog.setText("立即登录");
                		btn_cancel_systemdialog.setText("取消");

						// The login button opens LoginBack; saving after login arrives through
						// handlerSaveArticleAfterLogin.
						btn_confirm_systemdialog.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								layout_rel_system_dialog.setVisibility(View.GONE);
								Intent intent = new Intent(Editor.this, LoginBack.class);
								intent.putExtra("page", "editor");
								startActivity(intent);
							}
						});

						btn_cancel_systemdialog.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								layout_rel_system_dialog.setVisibility(View.GONE);
								SetBtnSaveEnable(true);
							}
						});
                		
                		//设置夜间模式
    	            	if(IsNightMode.equals("0")){
    	            		layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
    	            		sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
    	            		sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
    	            	}
    	            	else{
    	            		layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
    	            		sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
    	            		sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
    	            	}
                		
                		layout_rel_system_dialog.setVisibility(View.VISIBLE);
                	}
                	else {
                		SaveArticle();
                	}
            	}
            	else {
            		// Logged-in users and edits may first see the notify frame from bshowInform;
            		// its continue link calls SaveArticle, its detail icon opens identity
            		// confirmation.
            		if(bshowInform()){
						layout_frame_notify.setVisibility(View.VISIBLE);
						SaveValidNextInfo();
            		}
            		else
                		SaveArticle();
            	}

            	MobclickAgent.onEvent(Editor.this, "editor_saveart_save");
            }
        });
        
        //调用系统相机
        btn_Photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					MobclickAgent.onEvent(Editor.this, "editor_takepic_camera");
					//将文件名作为路径字符串
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						// The limit counts images whose path still appears in the built cache
						// content, so images already deleted from the text do not count.
						if(GetContentImageCount() < UpLoadImageCount){
							Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");  
				            // Timestamp name turned into a path in the edit-article image cache by
				            // comm.getPath.
				            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();      
				            filePath = comm.getPath(name,CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_IMAGE);    
				            Log.i("filePath", filePath);
				            // EXTRA_OUTPUT makes the camera write the full photo to filePath,
				            // which onActivityResult then reads.
				            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));   
				            startActivityForResult(camera, CAMERA);  
						}
						else
							ShowTiShi("文章只能上传20张图片",3000,true);
					}
					else
						ShowTiShi("请插入SD卡",3000,true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
        
        //选择图库中的图片
        btn_Album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					MobclickAgent.onEvent(Editor.this, "editor_takepic_album");
					if(GetContentImageCount() < UpLoadImageCount){
			            //将文件名作为路径字符串
			            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();      
			            // The path is made before picking so a file-URI result can be copied to
			            // it.
			            filePath = comm.getPath(name,CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_IMAGE);
			            //启动图库操作
			            Intent intent = new Intent();   
				         /* 开启Pictures画面Type设定为image */  
				         intent.setType("image/*");   
				         /* 使用Intent.ACTION_GET_CONTENT这个Action */
				         intent.setAction(Intent.ACTION_GET_CONTENT);   
				        /* 取得相片后返回本画面 */
				        startActivityForResult(intent, 2);
					}
					else
						ShowTiShi("文章只能上传20张图片",3000,true);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
        
        //隐藏键盘按钮
        btn_keyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) Editor.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// After a photo the first hide keeps the scroll position; otherwise the body
				// scrolls to the top.
				if(bIsPhoto) {
					bIsPhoto = false;
				}
				else {
					scrollViewBody.fullScroll(ScrollView.FOCUS_UP);
				}

            	imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            	btn_keyboard.setVisibility(View.GONE);
			}
		});
        
        //编辑文章获取原有内容
		if(editType.equals("2")){
			// Edit mode keeps every input disabled until handlerInsertEditText receives what 3.
			txt_loading.setVisibility(View.VISIBLE);
      		txt_arttit.setEnabled(false);
      		editorText.setEnabled(false);	
      		SetBtnSaveEnable(false);
      		btn_Album.setEnabled(false);
  		 	btn_Photo.setEnabled(false);
			  
			// Loading runs off the main thread because BindArtContent may download and decode
			// images.
			new Thread(new Runnable(){  
				public void run(){ 
	    			//绑定文章html内容			  
					BindHTML();
				}
			}).start();
		}

		//获取编辑框的高度,监听软键盘的状态
		relativeLayoutArt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Compares relativeLayoutArt's window y with iInitHeight to tell whether the
				// keyboard is up.
				int[] location = new int[2];
				relativeLayoutArt.getLocationInWindow(location);

				if (editorText.hasFocus()) {
					// iInitHeight stays 0 until the title has had focus on a layout pass, so until
					// then this test is false.
					if (location[1] < iInitHeight) {
						bKeyboardIsShow = true;

						if (btn_keyboard.getVisibility() == View.GONE) {
							btn_keyboard.setVisibility(View.VISIBLE);
						}

						Log.d("keyboard", "out");
					} else {
						Log.d("keyboard", "in");

						if (btn_keyboard.getVisibility() == View.VISIBLE) {
							btn_keyboard.setVisibility(View.GONE);
						}

						// Only a shown-to-hidden transition scrolls, and a pending photo cancels
						// that scroll once.
						if(bKeyboardIsShow) {
							bKeyboardIsShow = false;

							if(bIsPhoto) {
								bIsPhoto = false;
							}
							else {
								scrollViewBody.fullScroll(ScrollView.FOCUS_UP);
							}
						}
					}
				} else if(txt_arttit.hasFocus()) {
					// The first pass with the title focused only records the resting y.
					if(bIsFrist) {
						iInitHeight = location[1];
						bIsFrist = false;
					}
					else{
						if(location[1] < iInitHeight){
							if (btn_keyboard.getVisibility() == View.GONE) {
								btn_keyboard.setVisibility(View.VISIBLE);
							}
						}else{
							if (btn_keyboard.getVisibility() == View.VISIBLE) {
								btn_keyboard.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
    	
    	getValidMessageInfo(false);
    }
    
    //判断分类是否可见
  	private boolean GetIsVisiableByCategoryID(String strCategoryID){
  		// Uses the categoryID field; a stored flag of "0" means hidden, while null or any other
  		// value counts as visible.
  		Boolean BIsVisiable = true;
		String strIsVisiable = cache.GetCategoryIsVisiable(categoryID);
		if(strIsVisiable != null){
			if(strIsVisiable.equals("0")){
				BIsVisiable = false;
			}
		}
		return BIsVisiable;
  	}
  	
    //设置内容布局
  	private void SetLayoutContent(boolean bool){
  		try{
  			// true shows the bottom area and gives the content a 50 dip bottom margin under the
  			// head, only when the area was hidden; false hides it and removes the margin.
  			if(bool){
  				if(relativeLayoutArt.getVisibility() == View.GONE){
  					relativeLayoutArt.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					contentParam.setMargins(0, 0, 0, DensityUtil.dip2px(this, 50));
					contentParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
					layout_rel_content.setLayoutParams(contentParam);
  				}
				
  			}
				
  			else{
  				relativeLayoutArt.setVisibility(View.GONE);
				
  				RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				contentParam.setMargins(0, 0, 0, 0);
				contentParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
				layout_rel_content.setLayoutParams(contentParam);
  			}
  		}catch(Exception e){
  			e.printStackTrace();
  		}
  	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Turns a camera or gallery result into two JPEG files and an inline image; a cancelled or
		// failed result leaves bitmap null and inserts nothing.
		try{
			Bitmap bitmap [] = null;

			FileOutputStream fout;
			FileOutputStream fout_small = null;
			
			String strSelectedImage;
			String[] proj;
			String strImgID;

			// Set on every result, cancel included, so the next keyboard hide skips scrolling to
			// the top.
			bIsPhoto = true;

			String smallFilePath = "";
			if(requestCode == CAMERA && resultCode == RESULT_OK){  
	            File fi = new File(filePath);
				if(fi.exists())
					bitmap = comm.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
	        }
	        else if(requestCode ==PICTURE && resultCode == RESULT_OK) {
				try {
					proj = new String[] { MediaStore.Images.Media.DATA };

					if (data != null) {
						String dataStr = data.toString();
						if (dataStr.indexOf("file://") == -1) {
							//根据图片ID查询图片路径
							String selection = "_id = ?";
							strSelectedImage = data.getData().toString();
							strImgID = "";
							String pattern = "[\\d]+$";
							Pattern regex = Pattern.compile(pattern);
							Matcher matcher = regex.matcher(strSelectedImage);
							while (matcher.find()) {
								strImgID = matcher.group();
							}
							String[] selectionArgs = {strImgID};
							// Looks up the _data path of that id in external images;
							// getDataColumns returns null when no row matches.
							Uri queryUri = Uri.parse("content://media/external/images/media");
							String fileName = getDataColumns(this, queryUri, selection, selectionArgs);
							bitmap = comm.GetPressImage(fileName, PressImageWidth, PressImageSmallWidth);
						}
						else {
							String strFile = data.getDataString();
							File f = new File(strFile.replace("file://", ""));
							File t = new File(filePath);
							comm.copyfile(f, t, true);
							bitmap = comm.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
						}
					}
				} catch (Exception e) {

				}
				
	        }
			if(bitmap != null)
        	 {
				fout = null;
          		try {  
					fout = new FileOutputStream(filePath);
					// Both bitmaps must be non-null for either file to be written.
					if ((bitmap[0] != null) && (bitmap[1] != null)) {
						bitmap[0].compress(Bitmap.CompressFormat.JPEG, 80, fout);

						// The full-size dimensions are saved before recycling, because insetImage
						// sizes the span from them.
						bigImageWidth = bitmap[0].getWidth();
						bigImageHeight = bitmap[0].getHeight();

						bitmap[0].recycle();
						bitmap[0] = null;

						// The small file sits beside the full one: "/x/a.jpg" becomes
						// "/x/a_doc360imagesmall.jpg".
						smallFilePath = filePath.replace(".jpg", "_doc360imagesmall.jpg");
						fout_small = new FileOutputStream(smallFilePath);
						bitmap[1].compress(Bitmap.CompressFormat.JPEG, 80, fout_small);
					}
				 
				}catch (FileNotFoundException e) {  
				       e.printStackTrace();  
			    }finally{
					// Both streams are flushed and closed here, whether or not compressing threw.
					try {
						if(fout!=null){
							fout.flush();
							fout.close();
						}
						
						if(fout_small!=null){
							fout_small.flush();
							fout_small.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}  
          		
          		// The editor text names the full file, while arrImagePath records the small file
          		// that the cached HTML uses.
          		httpImgHMTL = "<img src=\"" + filePath + "\" />";
          		
          		/*更换图片只上传压缩后的文件*/
          		arrImagePath.add(smallFilePath);
          		
          		//修改文章
    			if(editType.equals("2")){
	          		// In edit mode new images are also tracked separately and appended to
	          		// bigImagePath, so SaveArticle can report and prune them.
	          		arrNewImagePath.add(smallFilePath);
	          		bigImagePath += "," + smallFilePath;
    			}
          		
          		// Added before insetImage appends the cache tag, so both lists gain the entry at
          		// the same index.
          		arrHttpImgHMTL.add(httpImgHMTL);
          		
          		insetImage(httpImgHMTL,bitmap);
          		
          		// The small bitmap stays referenced by the span, so it is kept for recycling when
          		// the edit is discarded.
          		arrBitmap_small.add(bitmap[1]);
        	}
		}catch(Exception e){
			 e.printStackTrace();
		}
    }

    /**
     * Inserts a photo span at the cursor and builds its cache tag; the span shows image[1] sized
     * from bigImageWidth and bigImageHeight.
     */
    public void insetImage(String httpImgHMTL,Bitmap[] image)
	{   
		try{
			int imgCount = 0;
			int imgWidth = bigImageWidth;
			int imgHeight = bigImageHeight;
			imgDisplayWidth = 0;
			imgDisplayHeight = 0;
			imgDisplayBe = 0;
			changImg = "1";
			Editable eb=editorText.getEditableText();

    		selectPosition=editorText.getSelectionStart();

		 		SpannableString imageSpan = new SpannableString(httpImgHMTL);
		 		
		 		Drawable drawable = new BitmapDrawable(image[1]);
		 		((BitmapDrawable)drawable). setTargetDensity(dmDisplay);
		 		
		 		// The span is capped at 70% of screen width: on a 1080-pixel screen a 2000x1500
		 		// photo scales by 0.378 to 756x567, while a 600-pixel photo keeps its own size.
		 		if(imgWidth > dmDisplay.widthPixels * 0.7){
         			imgDisplayBe = dmDisplay.widthPixels * 0.7 / imgWidth;
         			imgDisplayWidth = (int)(dmDisplay.widthPixels * 0.7);
         			imgDisplayHeight = (int)(imgHeight * imgDisplayBe);
         		}
         		else{
         			imgDisplayWidth = imgWidth;
         			imgDisplayHeight = imgHeight;
         		}
		 		
		 		imageSpan.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, imageSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 		// w caps the width written into the cached HTML; a narrower image is written at its
		 		// own width and leaves w unchanged for later images.
		 		int imgHtmlWidth = w;
		 		// Height follows the drawable's aspect ratio: with w 200 and an intrinsic 640x480,
		 		// h is 0.3125 x 480 = 150.
		 		if (drawable.getIntrinsicWidth() > imgHtmlWidth) {
	                h = (int) ((imgHtmlWidth / (float) (drawable.getIntrinsicWidth())) * drawable.getIntrinsicHeight());
	            }
	            else {
	                imgHtmlWidth = drawable.getIntrinsicWidth();
	                h = drawable.getIntrinsicHeight();
	            }

				// The cached tag points at the small file and carries a showBigImage click call
				// whose index is always 0.
				String smallFilePath = filePath.replace(".jpg", "_doc360imagesmall.jpg");
				drawable.setBounds(0, 0, imgDisplayWidth, imgDisplayHeight);
	            cacheImgHMTL = "<div class='imgcenter' ><img src=\"" + smallFilePath + "\" width=\"" + imgHtmlWidth + "\" height=\"" + h + "\" onclick=\"showBigImage('" + smallFilePath + "','" + imgCount + "')\"/></div>";
	            arrCacheImgHMTL.add(cacheImgHMTL);
	            
		 		// The cursor is read again right before inserting; a newline follows only when
		 		// writing a new article.
		 		selectPosition=editorText.getSelectionStart();
		 		eb.insert(selectPosition, imageSpan);
		 		
		 		selectPosition=editorText.getSelectionStart();
		 		if(editType.equals("1")){
		 			//若果是“撰写文章”添加换行符
		 			eb.insert(selectPosition, "\n");
		 		}
		 			
		}catch(Exception e){
			Log.i("insetImage", "insetImageinsetImageinsetImage");
			e.printStackTrace();
		}
	}

    /**
     * Fills title, tags, category, source, permission and image lists from the info JSON and
     * snapshots them as old values, then parses cacheContent and streams it into the editor.
     */
    public void BindHTML(){
    	try{    		
			JSONObject jsonArtInfo = new JSONObject(artAinfo);
			artTit = comm.unescape(jsonArtInfo.getString("Tit"));
			keyWord = jsonArtInfo.getString("Tags");
			categoryID = jsonArtInfo.getString("CategoryID");
			
			oldArtTit = artTit;
			oldkeyWord = keyWord;
			oldcategoryID = categoryID;
			
			fromUrl = jsonArtInfo.getString("FromUrl");
			permission = jsonArtInfo.getString("Permission");
			oldpermission= permission;
			cacheImagePath = jsonArtInfo.getString("imagePath");
			bigImagePath = jsonArtInfo.getString("BigImagePath");
			
			// The imagePath list becomes arrEditImgPath, which image pieces index by their
			// "index!" prefix.
			if(cacheImagePath!=null&&!cacheImagePath.equals(""))
				GetArrEditImgPath(cacheImagePath);
			
			//匹配出所有内容
			ParseHTML(cacheContent);
			
			//匹配出href和tag的值
			ParaeLink(cacheContent);
			
			// Pieces must be parsed first: BindArtContent walks arrCont and ParaeLink's entries
			// are used when saving.
			BindArtContent();
			
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * Streams arrCont into the editor: text pieces become HTML spans, image pieces are decoded
     * from assets, network or disk and sent as image spans, and what 3 ends the load.
     */
    private void BindArtContent(){
    	String imgurl = "";
    	Drawable drawable = null;
		Bitmap bitmapTemp = null;
		InputStream is = null;
		BufferedInputStream stream = null;
		int flashindex = 1;
    	
    	// Divisor for the sampling target: images are decoded near half the screen width, or a
    	// quarter when there are more than 100 pieces.
    	int x = 2;
    	if(arrCont.size() > 100)
			x = 4;

	    for (int i = 0; i < arrCont.size(); i++) { 
	    	if(StopLoading)
	    		break;
	    	if(arrCont.get(i).indexOf("<img") != -1){
	    		Message msg = new Message();
		    	try{
		    		// Piece format from ParseHTML: the number before "!" indexes arrEditImgPath,
		    		// the rest is the tag.
		    		String imgindex = arrCont.get(i).split("!")[0];
			    	String imgTag = arrCont.get(i).split("!")[1];
			    	// Placeholder images keep their tag as the editor text; play images get ids
			    	// flash1, flash2 and so on in document order.
			    	if(imgTag.indexOf("tishi.png") != -1){
			    		cacheImgHMTL = "<div class='imgcenter' >" + imgTag + "</div>";
			    		httpImgHMTL = imgTag;
			    	} 
			    	else if(imgTag.indexOf("play.png") != -1){
			    		cacheImgHMTL = "<div class='imgcenter' id='flash" + flashindex + "' >" + imgTag + "</div>";
			    		httpImgHMTL = imgTag;
			    		flashindex++;
			    	}
				    else{
				    	 // A real image gets its stored path; a loading placeholder in the tag is
				    	 // replaced by that path in the cache form.
				    	 if(Integer.parseInt(imgindex) < arrEditImgPath.size()){
				    		imgurl = arrEditImgPath.get(Integer.parseInt(imgindex));
				    		if(imgTag.indexOf("img/imgloading.png") != -1)
				    			cacheImgHMTL = "<div class='imgcenter' >" + imgTag.replace("img/imgloading.png", imgurl) + "</div>";
				    		else
				    			cacheImgHMTL = "<div class='imgcenter' >" + imgTag + "</div>";
					    	if((imgTag.indexOf("(") != -1)){
					    		// For a tag with showBigImage('U','n') the text starts two
					    		// characters after "(", skipping the quote, and ends before "',",
					    		// giving U, which is then mapped to a download address.
					    		String bigurl = imgTag.substring(imgTag.indexOf("(") + 2, imgTag.indexOf("',"));
					    		httpImgHMTL = "<img src=\"" + GetImageHttpPathByBigURL(bigurl) + "\" />";
				    		}
				    		else{
				    			httpImgHMTL = imgTag;
				    		}
				    	}
				    }
			    	
				    // Placeholders decode from the app's bundled assets.
				    if(imgTag.indexOf("img/tishi.png") != -1){
						is = (InputStream) asm.open("www/img/tishi.png");
						bitmapTemp = BitmapFactory.decodeStream(is);
			    		is.close();
			    		is = null;
			    	}
				    else if(imgTag.indexOf("img/play.png") != -1){
				    	is = (InputStream) asm.open("www/img/play.png");
						bitmapTemp = BitmapFactory.decodeStream(is);
			    		is.close();
			    		is = null;
				    }
				    else{
				    	Log.i("imgurl", imgurl);
				    	if(!imgurl.equals("")){
				    		// Paths containing "http" are fetched with a Referer header; anything
				    		// else is decoded from disk.
				    		if(imgurl.indexOf("http") != -1){
				    			
				    			URL url = new URL(imgurl);
		                    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    					conn.setRequestProperty("Referer", "http://mobi.library-host.example");
		    					is = (InputStream)conn.getInputStream();   	
		    					
		    					//增加高效加载图片的方法
		        			    stream = new BufferedInputStream(is);
		        			    // First pass reads only the bounds; RGB_565 halves memory for the
		        			    // later decode.
		        			    BitmapFactory.Options options = new BitmapFactory.Options();
		        			    options.inPreferredConfig = Bitmap.Config.RGB_565; 
		        				options.inJustDecodeBounds = true;   
		        			    BitmapFactory.decodeStream(stream, null, options);
		        			    
		        	   	      	// Example sample size: with a 1080-pixel screen and x of 2 the
		        	   	      	// target is 540, so a converted width of 2400 gives inSampleSize
		        	   	      	// 4.
		        	   	      	int w = DensityUtil.dip2px(getApplicationContext(),options.outWidth);
		        	  	      	float a = dmDisplay.widthPixels / x;

		        	   		    if (w > a ){ 
		        	   		    	options.inSampleSize = (int)(w / a);
		        	   		    	Log.i("图片宽度倍数", "" + (int)(w / a));  
		        	   		    }
		        	   		    else
		        	   		    	options.inSampleSize = 1;
		        			    
			        			// The bounds pass consumed the stream, so the connection is
			        			// reopened to decode the pixels.
			        			stream.close();
			        			is.close();
			        			conn.disconnect();
			        			conn = (HttpURLConnection) url.openConnection();
			    				conn.setRequestProperty("Referer", "http://mobi.library-host.example");
			    				is = (InputStream)conn.getInputStream();   	    					
			    				stream = new BufferedInputStream(is);
			        		    
		        				options.inJustDecodeBounds = false;   
		        			    bitmapTemp = BitmapFactory.decodeStream(stream, null, options);  
		        			    
		        			    is.close();
			    				is = null;
		        				stream.close();
			    				stream = null;
			    				
			    	            conn.disconnect();
				    		}
				    		else{
				    			// Local files use the same two-pass sizing without reopening
				    			// anything.
				    			BitmapFactory.Options options = new BitmapFactory.Options();
				    			options.inJustDecodeBounds = true;
				    			options.inPreferredConfig = Bitmap.Config.RGB_565;
				        		BitmapFactory.decodeFile(imgurl, options);
				        		int w = DensityUtil.dip2px(getApplicationContext(),options.outWidth);
		        	  	      	float a = dmDisplay.widthPixels / x;

		        	   		    if (w > a ){ 
		        	   		    	options.inSampleSize = (int)(w / a); 
		        	   		    	Log.i("图片宽度倍数", "" + (int)(w / a)); 
		        	   		    }
		        	   		    else
		        	   		    	options.inSampleSize = 1;
		        	   		    
		        	   		    options.inJustDecodeBounds = false;
		        				bitmapTemp = BitmapFactory.decodeFile(imgurl, options); 
				    		}
				    	}
				    }
				    
				    // A failed decode leaves bitmapTemp null and sends no span for this piece.
				    if(bitmapTemp != null){
				    	//获取图片宽度
			    		int imgWidth = bitmapTemp.getWidth();
			    		int imgHeight = bitmapTemp.getHeight();
			    		imgDisplayWidth = 0;
			    		imgDisplayHeight = 0;
			    		imgDisplayBe = 0;
			    		 
				 		SpannableString imageSpan = new SpannableString(httpImgHMTL);
				 		
				 		try{
				 			drawable = new BitmapDrawable(bitmapTemp);
				 		}catch(Exception ex)
				 		{
				 			Log.i("BitmapDrawable", "BitmapDrawableBitmapDrawable");
				 			ex.printStackTrace();
				 		}
				 		((BitmapDrawable)drawable). setTargetDensity(dmDisplay);
				 		
				 		// Display size: wider than 70% of the screen scales to 70%; narrower than
				 		// 30% keeps its size; otherwise 70% capped at its own size, so on a
				 		// 1000-pixel screen a 500-pixel image stays 500.
				 		if(imgWidth > dmDisplay.widthPixels * 0.7){
	            			imgDisplayBe = dmDisplay.widthPixels * 0.7 / imgWidth;
	            			imgDisplayWidth = (int)(dmDisplay.widthPixels * 0.7);
	            			imgDisplayHeight = (int)(imgHeight * imgDisplayBe);
	            		}
	            		else if(imgWidth < dmDisplay.widthPixels * 0.3){
	            			imgDisplayWidth = imgWidth;
	            			imgDisplayHeight = imgHeight;
	            		}
	            		else{
	            			imgDisplayBe = dmDisplay.widthPixels * 0.7 / imgWidth;
	            			imgDisplayWidth = (int)(dmDisplay.widthPixels * 0.7);
	            			if(imgDisplayWidth > imgWidth){
	            				imgDisplayWidth = imgWidth;
	            				imgDisplayHeight = imgHeight;
	            			}
	            			else{ imgDisplayHeight = (int)(imgHeight * imgDisplayBe);}
	            		}
	            		Log.i("imgDisplayWidth", "imgDisplayWidth:" + imgDisplayWidth);
				 		imageSpan.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, imageSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				 		
			            drawable.setBounds(0, 0, imgDisplayWidth,imgDisplayHeight);
			            
			            //向数组中添加图片成功后的路径，便于编辑文章时图片的修改和删除
			            arrHttpImgHMTL.add(httpImgHMTL);
                        // Both tag lists grow together, keeping the index pairing SaveArticle
                        // relies on.
                        arrCacheImgHMTL.add(cacheImgHMTL);
                        if(!imgurl.equals(""))
                            arrImagePath.add(imgurl);
				    	
				    	// The span goes to the UI thread; the bitmap is kept for later recycling
				    	// unless loading was stopped, in which case it is recycled at once.
				    	msg.what=1;
				    	msg.obj=imageSpan;
				        handlerInsertEditText.sendMessage(msg);
                         
                         synchronized(arrBitmap_small){
                             if(StopLoading)
                                 bitmapTemp.recycle();
                             else
                                 arrBitmap_small.add(bitmapTemp);
                         }
		    		}
			    }
		    	catch(Exception e){
		    		e.printStackTrace();
		    		// On any failure for this image, what 3 is sent so controls come back even if
		    		// later pieces keep loading.
		    		handlerInsertEditText.sendEmptyMessage(3);
		    	}
		    	finally{
		    		// Streams left open by an exception are closed here; the normal paths have
		    		// already nulled them.
		    		try{
			    		if(is!=null){
			    			is.close();
			    			is = null;
			    		}
			    		
			    		if(stream!=null) {
			    			stream.close();
			    			stream = null;
			    		}
		    		
		    		}catch(Exception e){
		        		e.printStackTrace();
		        	}
		    	}
	    	}
            else{
            	Message msg = new Message();

                // 将&lt;和&gt;替换为〈和〉
		    	String strArtContent = arrCont.get(i).toString();
		    	// Escaped angle brackets become 〈 and 〉 before Html.fromHtml, so they show as
		    	// characters rather than markup. SaveArticle turns every 〈 and 〉 back into &lt;
		    	// and &gt;, including any the user typed.
		    	strArtContent = strArtContent.replace("&lt;", "\u3008").replace("&gt;", "\u3009");
            	
            	// Html.fromHtml turns the text piece, including its <br/> tags, into a styled
            	// span.
            	SpannableString txtSpan = new SpannableString(Html.fromHtml(strArtContent));
            	msg.what=2;
            	msg.obj=txtSpan;
            	handlerInsertEditText.sendMessage(msg);
            }
	    }
	    
	    // Sent after the loop, including when StopLoading cut it short.
	    handlerInsertEditText.sendEmptyMessage(3);
    }
    
    private void SaveArticle(){
    	try{
    		// opData becomes JSON text: changed keyword and category give
    		// {"queryItem":"keyWord,CategoryID","changImg":"1"}, and edits add newImagePath as a
    		// comma list.
    		opData = "";
    		if(!oldkeyWord.equals(keyWord))
    			opData += "keyWord,";
    		
    		if(!oldcategoryID.equals(categoryID))
    			opData += "CategoryID,";
    		
    		if(!opData.equals(""))
    			opData = opData.substring(0,opData.length()-1);
    		
    		// The trailing comma is already dropped, so no change at all gives "queryItem":"".
    		opData = "\"queryItem\":\"" + opData + "\"";
    		
    		//内容替换，恢复Link
			if(editType.equals("2"))
				httpContent= RecoveryHTMLLink(httpContent);
	    	else
				sh.WriteItem("unSyncLastArtID",Integer.toString(artID));
	    	
	    	//处理iframe标签
	    	String regexIframe = "<iframe";
			// Opening and closing iframe tags, any case and with spaces such as "< / IFRAME",
			// become the bracket form so the next replace escapes them.
			Pattern pt = Pattern.compile(regexIframe, Pattern.CASE_INSENSITIVE);  
		    Matcher mt = pt.matcher(httpContent);
		    String tag="";
		    while (mt.find()){
		    	tag = mt.group();
		    	httpContent = httpContent.replace(tag,"〈iframe");
		    }
		    
		    String regexIframe2 = "<[\\s]*/[\\s]*iframe";
			pt = Pattern.compile(regexIframe2, Pattern.CASE_INSENSITIVE);  
		    mt = pt.matcher(httpContent);
		    while (mt.find()){
		    	tag = mt.group();
		    	httpContent = httpContent.replace(tag,"〈/iframe");
		    }
		    
    		// Every bracket becomes &lt; or &gt;, both those made above and any typed by the user.
    		httpContent = httpContent.replace("〈", "&lt;").replace("〉", "&gt;");
			// cacheContent starts as a copy of httpContent and only it receives the styled image
			// tags.
			cacheContent = httpContent;
			
			//对一张图片替换多次问题进行处理
			for (int i=0; i < arrHttpImgHMTL.size(); i++){
				// Each plain tag still in the text is swapped for its styled tag, and a <br/>
				// after that tag is dropped because the div already breaks the line.
				if(httpContent.indexOf(arrHttpImgHMTL.get(i)) != -1){
					cacheContent = cacheContent.replace(arrHttpImgHMTL.get(i),arrCacheImgHMTL.get(i));
					cacheContent = cacheContent.replace(arrCacheImgHMTL.get(i) + "<br/>",arrCacheImgHMTL.get(i));
				}
			}

			//替换掉删除的图片地址(bigImagePath)
			String[] bigPath = null;
			// bigPath keeps the original order so entries can be removed by the same index as
			// arrImagePath.
			if(bigImagePath!=null&&!bigImagePath.equals(""))
				bigPath = bigImagePath.split(",");
				
			//增加从编辑器删除的图片
			for (int i = 0; i < arrImagePath.size(); i++) {
				// Any tracked image path no longer in the cache content counts as deleted.
				String tempPath = arrImagePath.get(i);

				//cacheContent的文本中找不到arrImagePath数组里的值
				if (cacheContent.indexOf(tempPath) == -1) {
					// Files are deleted unless a guest is editing offline, when the file is kept.
					changImg = "1";
					File deleteFile = new File(tempPath);
					if (deleteFile.exists()) {
						//离线文章添加删除图片功能要考虑断网情况
						if(userID.equals("0") && editType.equals("2") && !GetConnection2()){
							Log.d("deletefile", "false:" + tempPath);
						}
						else{
							deleteFile.delete();
							Log.d("deletefile", "true:" + tempPath);
						}
					}
					
					// Removes the bigImagePath entry at the same position as the deleted image.
					if(bigPath!=null && i < bigPath.length && bigPath[i] != null)
					   //删除后bigImagePath重新赋值
					   bigImagePath = ReplaceDeletedImg(bigImagePath, bigPath[i].toString());
					
					//修改文章
					if(editType.equals("2") && arrNewImagePath.size() > 0){
						// Removed new images leave both arrNewImagePath and bigImagePath, so
						// newImagePath lists only images still present.
						if(arrNewImagePath.contains(tempPath)){
							arrNewImagePath.remove(tempPath);
							bigImagePath = ReplaceDeletedImg(bigImagePath, tempPath);
						}
					}
				}
			}
			
			//离线去除删除点删除图片的影响arrImagePath，此处重新获取imagePath作为self.ImagePaths的值提供修改文章界面使用
			if(userID.equals("0") && editType.equals("2")){
				// Both branches call ParaeImg, which clears arrImagePath itself and refills it
				// from cacheContent, adding sequential img ids.
				arrImagePath.clear();
				ParaeImg(cacheContent);
			}
			else
				ParaeImg(cacheContent);
				
			System.out.println("===="+arrImagePath.toString());
			// List text "[a, b]" becomes "a,b"; a list of only empty entries becomes "".
			imagePath=arrImagePath.toString().replace(" ", "").replace("[","").replace("]","");

			//加上判断是否有图片 如果没有为空值
			if(imagePath.replace(",", "").equals(""))
				imagePath="";
			
			opData += ",\"changImg\":\"" + changImg + "\"";
			if(editType.equals("2"))
				opData += ",\"newImagePath\":\"" + arrNewImagePath.toString().replace(" ", "").replace("[","").replace("]","") + "\"";
			
			opData = "{" + opData + "}";
			Log.i("opData",opData);
	    	
			//更新离线文章
			if(isOffLineArt){
				// Offline articles also get their MYDOWN content file rewritten after a successful
				// edit save.
				comm.userID = userID;
    			offlineChCntPath = comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_MYDOWN,CacheUtility.CACHE_CONTENT);
    		}
	        
	        //增加如果包含的是<iframe，保存文章内容为原文内容
			if(OriginalContent.indexOf("<iframe") > -1 || 
         		OriginalContent.indexOf("<audio")  > -1 || 
         		OriginalContent.indexOf("<video")  > -1)
				cacheContent = OriginalContent;
			
			// Paths all derive from artID; the http copy adds "http" to the id.
			loacChCntPath = comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_LOCAL,CacheUtility.CACHE_CONTENT);
			chCntPath = comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_CONTENT);
			htCntPath = comm.getPath(Integer.toString(artID) + "http",CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_CONTENT);
			
			if(editType.equals("1")){
				// All three writes must succeed, in this order; the && stops at the first failure,
				// leaves later files unwritten and reports failure.
				if (comm.print(cacheContent, chCntPath) && comm.print(httpContent, htCntPath) && comm.print(cacheContent, loacChCntPath)) {
					// Guests always save as private in category -1000; logged-in users in a hidden
					// category are forced to private.
					if (userID.equals("0")) {
						permission = "1";
						categoryID = "-1000";
		        	}
		        	
		                        if (userID != null && !userID.equals("") && !userID.equals("0")) {
					String strIsVisiable = cache.GetCategoryIsVisiable(categoryID);
					if(strIsVisiable.equals("0"))
		        	permission = "1";
		                        }
		        	
					// Registers the new article in the list, address and folder-count tables, then
					// logs a create operation with editType and opData.
					cache.SaveMyLibraryList(uploadUtil.GetJsonArtContent(Integer.toString(artID), artTit, categoryID, permission), cid, true, false, comm.GetTABLENAME(cid));//插入到缓存数据库
					cache.UpdateCacheIsRead(Integer.toString(artID), "CacheMyLibrary");//更新旧数据 cache mylibrary中的值 
					cache.InsertCacheAddress(Integer.toString(artID), cid, "", chCntPath,
							uploadUtil.GetJsonInfo(userinfo, userID, artTit, imagePath, permission, artType, keyWord,
									fromUrl), imagePath, imagePath, categoryID, false, false,
							comm.GetCacheArticleTableName(cid));

					cache.UpdateFolderArtNum(categoryID, "1", true);
					cache.UpdateCacheAddress(chCntPath, Integer.toString(artID), false, "CacheMyLibrary");
					cache.UpateArticleCategoryID(Integer.toString(artID), categoryID, comm.GetTABLENAME("-100"));
					cache.InsertClientUserOpLog(UserCodeValue, editType, Integer.toString(artID), opData);
				}
		        else {
					handlerSuccess.sendEmptyMessage(2);
					return;
				}
			}
			else{
				// An article whose log status is 1 cannot be edited now; the user is told it is
				// syncing and the inputs are re-enabled.
				if(cache.GetClientUserOpLogStatus(Integer.toString(artID)) != 1){
					 // The docstyle block removed on load is put back once on both copies.
					 if(cacheContent.indexOf("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>") == -1)
			    			cacheContent = "<style id='docstyle'>p img{display:block;margin:0 auto;}</style>"+cacheContent;
					 
					 if(httpContent.indexOf("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>") == -1)
						 httpContent = "<style id='docstyle'>p img{display:block;margin:0 auto;}</style>"+httpContent;
					
					 if (comm.print(cacheContent, chCntPath) && comm.print(httpContent, htCntPath) && comm.print(cacheContent, loacChCntPath))
				     {
						 if(offlineChCntPath!=null && !offlineChCntPath.equals(""))
				    		 comm.print(cacheContent, offlineChCntPath);
					     
					     // A hidden category forces private unless the old permission was "3".
					     if (userID != null && !userID.equals("") && !userID.equals("0")) {
							String strIsVisiable = cache.GetCategoryIsVisiable(categoryID);
							if(strIsVisiable.equals("0") && !oldpermission.equals("3"))
				        		permission = "1";
				         }
					     
				        cache.UpdateCacheArtAddress(Integer.toString(artID), cid, "", chCntPath,
								uploadUtil.GetJsonInfo(userinfo, userID, artTit, imagePath, permission, artType, keyWord,
										fromUrl), imagePath, imagePath, categoryID, false, false,
								comm.GetCacheArticleTableName(cid));
				        // Each changed field updates its own cache row; the content address row is
				        // refreshed every time.
				        if(!oldArtTit.equals(artTit))
				        cache.UpateCacheTit(oldArtTit, artTit, Integer.toString(artID), comm.GetTABLENAME("-100"));
				        if(!oldkeyWord.equals(keyWord))
				        cache.UpateCacheKeyWord(keyWord, Integer.toString(artID), comm.GetCacheArticleTableName(cid));
				        if(!oldcategoryID.equals(categoryID))
				        cache.UpateArticleCategoryID(Integer.toString(artID), categoryID, comm.GetTABLENAME("-100"));
				        if(!oldpermission.equals(permission))
				        cache.UpdatePermission(permission, Integer.toString(artID));
				        cache.UpdateCacheAddress(chCntPath, Integer.toString(artID), false, "CacheMyLibrary");
						// A positive id logs a new edit; a negative id is an unsynced local
						// article whose log row is updated instead.
						if(artID > 0 ){						
							cache.InsertClientUserOpLog(UserCodeValue, editType, Integer.toString(artID), opData);
						}
						else{
							 cache.UpdateClientUserOpLog(Integer.toString(artID), opData);
						}	
				     }
				    else {
						handlerSuccess.sendEmptyMessage(2);
						return;
					}
				}
				else{
					ShowTiShi("该文章正在同步，请稍后修改",3000,true);
					SetBtnSaveEnable(true);
					txt_arttit.setEnabled(true);
					editorText.setEnabled(true);
					return;
				}
			}

			// Success is queued first; when the connection check passes, the log upload then runs
			// on its own thread.
			handlerSuccess.sendEmptyMessage(1);
			
	        if(GetConnection2()){
	        	new Thread(new Runnable(){  
		   			public void run(){ 
		   				//上传操作记录
		   				uploadUtil.CheckClientUserOpLog();
		   			}
		   		}).start();
	       	}

		}catch(Exception e){
			// Any exception reports failure, which re-enables the inputs.
			e.printStackTrace();
			handlerSuccess.sendEmptyMessage(2);
		}
    }
    
    //设置权限图片
    private void setPermission(String permission){
		// Lights the radio for the given code; "3" and "4" light the private mark and unknown
		// codes change nothing.
		try{
			if(permission.equals("0")){
				image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}
			else if(permission.equals("2")){
				image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}
			else if(permission.equals("1") || permission.equals("3") || permission.equals("4")){
				image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
			}
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
    
    //获取文章权限属性
	private String GetPermissionText(){
		// Returns the label and lights the matching radio; any code other than 1, 2, 3 or 4 reads
		// as public.
		String strTxt = "";
		if (permission.equals("1") || permission.equals("3") || permission.equals("4")){
			strTxt = "私有";
			image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
			image_radio1.setBackgroundDrawable(null);
			image_radio2.setBackgroundDrawable(null);
		}
		else if (permission.equals("2")) {
			strTxt = "好友";
			image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
			image_radio1.setBackgroundDrawable(null);
			image_radio3.setBackgroundDrawable(null);
		}
		else{
			// Includes "0", and also null or empty strings, since equals is called on permission
			// rather than on it.
			strTxt = "公开";
			image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
			image_radio2.setBackgroundDrawable(null);
			image_radio3.setBackgroundDrawable(null);
		}
		return strTxt;
	}
	
	/**
	 * Returns its argument unchanged; every piece in ParseHTML passes through it.
	 */
	private String ReplaceContent(String str){
	    return str;
	}
	
	//匹配出所有内容
	public void ParseHTML(String strHTML){
		// Recursively splits HTML at each <img ...> tag: "ab<img src=\"x\">cd" gives "ab", "0!<img
		// src=\"x\">" and "cd". Recursion goes one level per image.
		if(StopLoading)
			return;

		//如果当前标签结束位置之前有<img,取得图片标签
    	int indextStart = strHTML.indexOf("<img");
    	String strTemp = "";
    	String strImgEnd = "";
    	// The text before the tag is always added, even when empty.
    	if(indextStart!=-1){
    		//匹配文章碎片--起点
    		strTemp = strHTML.substring(0,indextStart);
    		arrCont.add(ReplaceContent(strTemp));
    		
    		//取得图片标签--起点
    		String temp = strHTML.substring(indextStart);
    		//图片有src属性
    		if(temp.indexOf("src")>-1){
    			//匹配图片标签碎片--起点
    			strImgEnd += temp.substring(0,temp.indexOf("src")+3);
    			//查找src后到结束
    			String strTemp2 = temp.substring(temp.indexOf("src")+3);
    			//结束有>
			    if(strTemp2.indexOf(">")>-1){
			    	//匹配图片标签碎片--终点
			    	strImgEnd += strTemp2.substring(0,strTemp2.indexOf(">")+1);
			    	
			    	// Only tags with src and a closing ">" get the "index!" prefix and count as
			    	// image pieces.
			    	strImgEnd = imageTagPostion + "!" + strImgEnd;
			    	//加入数组
			    	arrCont.add(ReplaceContent(strImgEnd));
			    	
			    	// Placeholder images get an index but do not advance it, so the next real
			    	// image reuses the same number.
			    	if(strImgEnd.indexOf("tishi.png") == -1 && strImgEnd.indexOf("play.png") == -1)
			    		imageTagPostion++;
			    	
			    	temp = strTemp2.substring(strTemp2.indexOf(">")+1);
                }
                //结束没有>
                else{
                	//匹配图片标签碎片--起点
    			    strTemp = strTemp2.substring(0,strTemp2.indexOf("http")+4);
    			    // With no ">" after src the text is cut four characters past "http" and
    			    // parsing resumes from there.
    			    arrCont.add(ReplaceContent(strTemp));
    			    temp = strTemp2.substring(strTemp2.indexOf("http")+4);
                }
    		}
    		//图片没有src属性
    		else{
    			// An <img without src is kept as plain text and parsing resumes after the "<img".
    			strTemp = temp.substring(0,temp.indexOf("<img")+4);
    			arrCont.add(ReplaceContent(strTemp));
    			temp = temp.substring(temp.indexOf("<img")+4);
    		}
    		
    		ParseHTML(temp);
    	}
    	else{
    		// The remaining text is added even when empty.
    		arrCont.add(ReplaceContent(strHTML));
    		Log.i("C", "截取完成：" + arrCont.toString());
    	}
	}
	
	//匹配出href和tag的值
	public void ParaeLink(String strHtml){
		// Records each anchor's text, href and occurrence: for "foo bar <a href=u>foo</a>" the
		// text "foo" appears once earlier, so the entry is "foo,u,2,".
		if(StopLoading)
			return;

		// The lazy pattern finds "<a" to the nearest "/a>", and . does not match newlines, so
		// anchors split across lines are missed.
		String regex = "<a.*?/a>";
		Pattern pt = Pattern.compile(regex);  
	    Matcher mt = pt.matcher(strHtml);
	    String s2 = "";
	    String s3 = "";
	    String strTemp = "";
	    while (mt.find())  
	    {  
	    	// The counter restarts for each anchor and counts occurrences of the text before the
	    	// anchor's start.
	    	linkTagPostion = 0;
	    	strTemp = "";
	    	tag = mt.group();
	    	int indexTemp = mt.start();
	    	int linkindex = indexTemp;
	    	System.out.println("标签：" + mt.group());
	    	System.out.println();
	    	s2 = ">.*?</a>";
	    	s3 = "href=.*?>";
		    Pattern pt2 = Pattern.compile(s2);   
		    Matcher mt2 = pt2.matcher(mt.group());   
		    while (mt2.find())   
		     {        
		            // Text is what lies between ">" and "</a>", with those marks removed.
		            tagtxt = mt2.group().replaceAll(">|</a>", "");
		            strTemp += tagtxt + ",";
		     }  
		    
		    Pattern pt3 = Pattern.compile(s3);   
		    Matcher mt3 = pt3.matcher(mt.group());   
		    while (mt3.find())   
		     {        
		            // href runs to the first ">", quotes kept, so RecoveryHTMLLink writes them
		            // back as they were.
		            taghref = mt3.group().replaceAll("href=|>", "");
		            strTemp += taghref + ",";
		     }
		    
		    // tagtxt and taghref are fields and keep the previous anchor's values when a later
		    // anchor has no match.
		    if(tagtxt.equals("")||taghref.equals(""))
	    		continue;
		    
		    GetLinkTagPostion(tagtxt,strHtml.substring(0,linkindex));
		    linkTagPostion++;
		    strTemp += linkTagPostion + ",";
		    
		    arrLinkTag.add(strTemp);
	    }
	}
	
	//匹配出img src的值
	public void ParaeImgGuest(String strHTML){
    	// Collects image sources recursively into arrImagePath: src values for tags with
    	// showBigImage, otherwise the whole tag text.
    	String strTemp = "";
    	String strImgEnd = "";
		
    	int indextStart = strHTML.indexOf("<img");
    	if(indextStart!=-1){
    		strTemp = strHTML.substring(0,indextStart);
    		
    		String temp = strHTML.substring(indextStart);
    		if(temp.indexOf("src")>-1){
    			strImgEnd += temp.substring(0,temp.indexOf("src")+3);
    			String strTemp2 = temp.substring(temp.indexOf("src")+3);
			    if(strTemp2.indexOf(">")>-1){
			    	strImgEnd += strTemp2.substring(0,strTemp2.indexOf(">")+1);
			    	if(strImgEnd.indexOf("showBigImage")>-1){
			    		String regex = "src=\"([^\"]+)\"";
			    		Pattern pt = Pattern.compile(regex);  
			    		Matcher mt = pt.matcher(strImgEnd);
			    		while (mt.find())  
			    		{
			    			strImgEnd = mt.group().replace("src=\"", "").replace("\"", "");
                        	arrImagePath.add(strImgEnd);
			    		}
			    	}
			    	else{
                        arrImagePath.add(strImgEnd);
                    }
                    temp = strTemp2.substring(strTemp2.indexOf(">")+1);
                }
                else{
                	strTemp2.substring(0,strTemp2.indexOf("http")+4);
                	temp = strTemp2.substring(strTemp2.indexOf("http")+4);
                }
    			
    		}
    		else{
    			temp.substring(0,temp.indexOf("<img")+4);
    			temp = temp.substring(temp.indexOf("<img")+4);
    		}
    		
    		ParaeImgGuest(temp);
    	}
    	else{
    		Log.i("C", "截取完成：" + arrCont.toString());
    	}
	}
	
	//匹配出img src的值
	public void ParaeImg(String strHtml){
		// Lists every img src into arrImagePath and gives each tag a fresh id="imgN" in
		// cacheContent, numbered from 0 in document order.
		if (StopLoading)
		   return;

        Integer iImgId = 0;
	    String regex = "<img.*?>";
        Pattern pt = Pattern.compile(regex);  
        Matcher mt = pt.matcher(strHtml);
        
        boolean bIsError = false;
        // The list is rebuilt from scratch, so the image list SaveArticle writes matches the saved
        // HTML.
        arrImagePath.clear();
        
        // Snapshot restored if any tag rewrite throws.
        String strTempCacheContent = cacheContent;
        while (mt.find())  
        {
            System.out.println(mt.group());
            
            linkTagPostion = 0;
            tag = mt.group();

            String srcRegex = "src=\"([^\"]+)\"";
            Pattern srcPt = Pattern.compile(srcRegex);  
            Matcher srcMt = srcPt.matcher(mt.group());
            while (srcMt.find())  
	    	{  
	            String src = srcMt.group().replace("src=\"", "").replace("\"", "");
                arrImagePath.add(src);
                
                try {
                	//赋予每个图片唯一的id值
                    String strTempImageTag = tag;
                    String strTagNew = tag;

                    // An existing id="img..." is cut from "id=" to the next space; if no space
                    // follows, substring throws and the whole rewrite is restored.
                    if (tag.indexOf("id=\"img") > -1) {
                        strTempImageTag = strTempImageTag.substring(strTempImageTag.indexOf("id=\"img"));
                        strTempImageTag = strTempImageTag.substring(0, strTempImageTag.indexOf(" "));
                        strTagNew = strTagNew.replace(strTempImageTag, "");
                    }
                    // "<img src=\"a\">" becomes "<img id=\"img0\" src=\"a\">" for the first image.
                    strTagNew = strTagNew.replace("src=", "id=\"img" + iImgId + "\" src=");
                    iImgId++;

                    // Rewrites cacheContent, not strHtml; both callers pass cacheContent, so the
                    // match positions refer to the same text.
                    cacheContent = cacheContent.replace(tag, strTagNew);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    bIsError = true;
                }
	    	}
        }

        if (bIsError) {
            cacheContent = strTempCacheContent;
        }
	}
	
	/**
     * 恢复HTML链接
     */
	private String RecoveryHTMLLink(String html){
		
		// Puts anchors back by wrapping the nth occurrence of each link's text; for "foo and foo"
		// and entry "foo,u,2" the result is "foo and <a target=\"_blank\" href=u>foo</a>".
		try{
			for (int i=0; i < arrLinkTag.size(); i++){		 
				String strTemp = "";
				 tagtxt = arrLinkTag.get(i).split(",")[0];
				 taghref = arrLinkTag.get(i).split(",")[1];
				 int linkTagPostion = Integer.parseInt(arrLinkTag.get(i).split(",")[2]);
				 // An occurrence of 0 ends the method at once, skipping the remaining entries.
				 if(linkTagPostion == 0)
					 return html;
					 for (int j = 1; j <= linkTagPostion; j++){
						 int linkindex = html.indexOf(tagtxt);
						 // Text not found restores the skipped prefix and moves to the next entry.
						 if(linkindex == -1){
							 html = strTemp + html;
							 break;
						 }
						 
						 // At the wanted occurrence the text is wrapped in place and the consumed
						 // prefix reattached in front.
						 if(j == linkTagPostion){
							 String temphtml = html.substring(linkindex,tagtxt.length()+linkindex);
							 strTemp += html.substring(0,linkindex);
							 temphtml = temphtml.replace(tagtxt, "<a target=\"_blank\" href=" + taghref + ">" + tagtxt + "</a>");
							 html = strTemp + temphtml + html.substring(tagtxt.length()+linkindex);
						 }
						 else{
							 // Earlier occurrences are moved into the prefix so the next indexOf
							 // finds the following one.
							 strTemp += html.substring(0,tagtxt.length()+linkindex);
							 html = html.substring(tagtxt.length()+linkindex);
						 }
					 }
			}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 
		 return html;
		 
	}
	
	//获取重复单词的个数
	public void GetLinkTagPostion(String tagtxt,String strHtml){
		// Counts non-overlapping occurrences of tagtxt in strHtml into linkTagPostion, recursing
		// past each hit; "foo x foo" adds 2.
		int tagIndex = strHtml.indexOf(tagtxt);
		if(tagIndex != -1){
			linkTagPostion ++;
			String temphtml = strHtml.substring(tagtxt.length()+tagIndex);
			GetLinkTagPostion(tagtxt,temphtml);
		}
	}
	
	//根据大图解析图片
	public String GetImageHttpPathByBigURL(String strUrlInArt) {
		// Builds a download address from the "fi" query parameter of the given link; the input is
		// returned unchanged when no address is built.
		String resultUrl = "";

		List<NameValuePair>Items;
		try {
			Items = URLEncodedUtils.parse(new URI(strUrlInArt),"UTF_8");
			
			for (int i = 0; i < Items.size(); i++)
			{
				if (Items.get(i).getName().equals("fi"))
				{
					// fi is split on "|"; the first item picks the layout: "0" or "1" build an
					// address, anything else returns the input.
					String[] arrFIItem = Items.get(i).getValue().trim().split("\\|");
					if (arrFIItem[0].equals("0"))
					{
						resultUrl = "";
						if (!arrFIItem[1].equals("null"))
						{
							// Type 0: the second item numbers the host (or none for "null"), the
							// middle items form the path and the last is the extension;
							// "0|5|a|b|jpg" ends in "DownloadImg/a/b.jpg".
							resultUrl = "http://image" + arrFIItem[1] + ".library-host.example/DownloadImg/";
						}
						else
						{
							resultUrl = "http://image.library-host.example/DownloadImg/";
						}
						for (int iItem = 2; iItem < arrFIItem.length - 1; iItem++)
						{
							resultUrl += arrFIItem[iItem] + "/";
						}
						// Drops the slash after the last path item before the extension is added.
						resultUrl = resultUrl.substring(0, resultUrl.length() - 1);
						if (!arrFIItem[arrFIItem.length - 1].equals("null"))
						{
							resultUrl += "." + arrFIItem[arrFIItem.length - 1];
						}
						break;
					}
					else if (arrFIItem[0].equals("1"))
					{
						resultUrl = "";
						// Type 1: the fourth item's characters 2-4, 4-8 and 8-10 become three
						// folders; the file name is item 3 "_" item 4, plus "_" item 5 and "."
						// item 6 when those are not "null".
						String yy = arrFIItem[3].substring(2, 4);
						String mmdd = arrFIItem[3].substring(4, 8);
						String hh = arrFIItem[3].substring(8, 10);
						if (arrFIItem[4].equals("null") && arrFIItem[5].equals("null"))
						{
							resultUrl = "http://userimage" + arrFIItem[1] + ".library-host.example/" + yy + "/" + mmdd + "/" + hh + "/" + arrFIItem[2] + "_" + arrFIItem[3];
							break;
						}
						else if (arrFIItem[4].equals("null") && !arrFIItem[5].equals("null"))
						{
							resultUrl = "http://userimage" + arrFIItem[1] + ".library-host.example/" + yy + "/" + mmdd + "/" + hh + "/" + arrFIItem[2] + "_" + arrFIItem[3] + "." + arrFIItem[5];
							break;
						}
						else if (!arrFIItem[4].equals("null") && arrFIItem[5].equals("null"))
						{
							resultUrl = "http://userimage" + arrFIItem[1] + ".library-host.example/" + yy + "/" + mmdd + "/" + hh + "/" + arrFIItem[2] + "_" + arrFIItem[3] + "_" + arrFIItem[4];
							break;
						}
						else
						{
							resultUrl = "http://userimage" + arrFIItem[1] + ".library-host.example/" + yy + "/" + mmdd + "/" + hh + "/" + arrFIItem[2] + "_" + arrFIItem[3] + "_" + arrFIItem[4] + "." + arrFIItem[5];
							break;
						}
					}
					else
					{
						resultUrl = "";
						break;
					}
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// A malformed URI, a missing fi, or a type that built nothing all return the original
		// link.
		if (resultUrl.equals(""))
		{
			resultUrl = strUrlInArt;
		}
		return resultUrl;
	}
	
	/**
     * 原始的修改文章中的图片
     */
    private void GetArrEditImgPath(String paths){
    	// Splits the stored list on commas and keeps non-empty entries in order, so positions
    	// match the "index!" prefixes.
    	String[] images = paths.split(",");
    	if(images != null && images.length > 0){
    		for(int i=0;i<images.length;i++){
    			if(images[i] != null && !images[i].equals(""))
    				arrEditImgPath.add(images[i]);
    		}
    	}
    }
    
    //获取编辑器内容中插入图片的个数
    private int GetContentImageCount(){
    	// Rebuilds httpContent and cacheContent from the editor text as a side effect, then counts
    	// tracked image paths still found in the cache form.
    	int count = 0;
    	
    	//替换摘要内容
		httpContent = editorText.getText().toString();
		httpContent = httpContent.replace("\n", "<br/>");
		cacheContent = httpContent;
		
		// Same tag swap as in SaveArticle, so new photos, tracked by their small file, are found
		// through their cache tags.
		for (int i=0; i < arrHttpImgHMTL.size(); i++){
			if(httpContent.indexOf(arrHttpImgHMTL.get(i)) != -1){
				cacheContent = cacheContent.replace(arrHttpImgHMTL.get(i),arrCacheImgHMTL.get(i));
				cacheContent = cacheContent.replace(arrCacheImgHMTL.get(i) + "<br/>",arrCacheImgHMTL.get(i));
			}
		}
		if(arrImagePath.size() > 0){
	    	for(int i=0;i<arrImagePath.size();i++){
	    		if(cacheContent.indexOf(arrImagePath.get(i)) != -1){
					count++;
				}
	    	}
    	}
    	return count;
    }
    
    /**
     * GetCacheContent:获取离线文章内容. <br/>
     */
    private String GetCacheContent(){
    	// Reads the cached HTML from the MYDOWN or LOCAL content file; a missing file or any error
    	// gives "".
    	String cnt = "";
    	try{
	    	comm.artID = Integer.toString(artID);
	        comm.userID = userID;
	        String path;
	        if(isOffLineArt)
	        	path = comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_MYDOWN,CacheUtility.CACHE_CONTENT);
	        else
	        	path = comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_LOCAL,CacheUtility.CACHE_CONTENT);
	        
	        File file = new File(path);
	        if (file.exists()) {
	        	cnt=comm.ReadTxtFile(file);
	        }
	        
	        //离线状态下修改文章添加限制功能
	        if(!isOffLineArt && cnt.equals("") && userID.equals("0") && cache.getArtStatusOfClientUserOpLog(Integer.toString(artID)) == 1){
	        	 // A guest article with empty local content and log status 1 falls back to the
	        	 // edit-article content file.
	        	 path = comm.getPath(Integer.toString(artID),CacheUtility.CACHETYPE_EDITARTICLE,CacheUtility.CACHE_CONTENT);
	        	 File file1 = new File(path);
	             if (file1.exists()) {
	            	 cnt=comm.ReadTxtFile(file1);
	             }
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return cnt;
    }
    
    public void SetBtnSaveEnable(boolean bool){
		if(bool)
			btn_Save.setEnabled(true);
		else
			btn_Save.setEnabled(false);
	}
    
    //隐藏提醒引导
	public void WriteShowPremSetMenuValue(boolean bool){
    	// true hides the guide and stores a marker so it stays hidden; false clears the marker so
    	// it shows again.
    	if(bool){
    		layout_introducing_permset.setVisibility(View.GONE);
	    	sh.WriteItem("show_intrduce_permset","show_intrduce_permset");
    	}        	
    	else
    		sh.WriteItem("show_intrduce_permset","");
    }
	
	/**
	 * Empty title and body close at once; otherwise the discard prompt appears, whose confirm
	 * button runs the close path in onCreate.
	 */
	private void ClosePage(){
		try{
			artTit = txt_arttit.getText().toString();
			httpContent = editorText.getText().toString();
			// Tests the raw body text, so spaces alone count as content and trigger the prompt.
			if(artTit.equals("") && httpContent.equals("")){
				StopLoading = true;
				unRegisterReciver();
				finish();
			    currEdit = null;
			    SetLayout();
			}
			else{
				btn_confirm_pop.setText("文章未保存，确定退出吗");
				layout_rel_pop.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			// If reading the inputs fails, the screen closes anyway.
			e.printStackTrace();
			StopLoading = true;
			unRegisterReciver();
			finish();
		    currEdit = null;
		    SetLayout();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes layers in order: the notify frame, then the permission panel, and only then
		// runs ClosePage.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if(layout_frame_notify.getVisibility() == View.VISIBLE){
					layout_frame_notify.setVisibility(View.GONE);
					SetBtnSaveEnable(true);
				}
				else {
					if(layout_rel_perm_setting.getVisibility() == View.VISIBLE){
						if(editType.equals("1"))
		            		tit_text.setText("撰写文章");
		            	else
		            		tit_text.setText("修改文章");
		            	layout_rel_perm_setting.setVisibility(View.GONE);
		            	btn_Return.setVisibility(View.GONE);
		            	btn_Cancel.setVisibility(View.VISIBLE);
		            	btn_Save.setVisibility(View.VISIBLE);
					}
					else
						ClosePage();
				}
				break;
			}
		default:
			break;
		}
		// Returns false for every key.
		return false;
	}

    /**
     * 从bigImagePath中删除指定的图片路径
     * @param bigImagePath 大图所在路径
     * @param strDeletedImgSrc 删除的图片路径
     * @return 改变后的bigImagePath
     */
    private String ReplaceDeletedImg(String bigImagePath, String strDeletedImgSrc) {
        // Removes one exact entry from a comma list: "a,b,c" without "b" becomes ",a,b,c," then
        // ",a,c," then "a,c"; wrapping in commas stops partial names matching.
        String strTempBigImagePath = trimCustom(bigImagePath, ",");
        strTempBigImagePath = "," + strTempBigImagePath + ",";
        strTempBigImagePath = strTempBigImagePath.replace("," + strDeletedImgSrc + ",", ",");
        strTempBigImagePath = trimCustom(strTempBigImagePath, ",");
        return strTempBigImagePath;
    }

    /**
     * 去掉首尾的标记
     *
     * @param strOriginal 原始字符串
     * @param strSymbol   标记
     * @return 处理后的字符串
     */
    private String trimCustom(String strOriginal, String strSymbol){
        // Strips at most one leading and one trailing copy of the symbol: ",,a," becomes ",a".
        if (strOriginal.startsWith(strSymbol))
            strOriginal = strOriginal.substring(strSymbol.length());

        if (strOriginal.endsWith(strSymbol))
            strOriginal = strOriginal.substring(0, strOriginal.length() - strSymbol.length());
        return strOriginal;
    }

    /**
     * Queries a single column of uri and returns it from the first row, or null when there is no
     * row; the cursor is closed on every path.
     */
    public String getDataColumns(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }
}
