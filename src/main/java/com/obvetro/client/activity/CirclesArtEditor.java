/*
 * Activity that writes a new circle article or edits an existing one inside a single EditText
 * whose characters are the article's HTML. Each picture is stored as its literal <img> tag text
 * covered by an ImageSpan, so getText().toString() yields markup that can be saved. For edits and
 * imported results, ParseHTML and ParaeLink split the existing HTML, then BindArtContent decodes
 * images on a pool thread and passes spans to handlerInsertEditText, which inserts them on the
 * main thread. Camera, album and chat imports add pictures through onActivityResult and
 * insetImage, and record their paths in arrImagePath. save checks the input; SaveArticle then
 * uploads local pictures, swaps their paths for the returned URLs, restores links and posts the
 * HTML, and handlerSuccess reports the status and refreshes other open screens.
 */
package com.obvetro.client.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.activity.util.CirclesTaskArtListUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.MyArticleOfflineModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Editing state lives in fields shared between the main thread and pool tasks. BindHTML,
 * GetFruitData and SaveArticle read and write artcnt, arrCont and the image lists off the main
 * thread, and the handlers apply the results to views.
 */
public class CirclesArtEditor extends ActivityBase {

    /**
     * Request and result codes for the two import screens. onActivityResult acts only when a
     * request code arrives with its matching result code, so those screens must finish with the
     * result code listed here.
     */
    public static final int importChatCode_request = 101;
    public static final int importChatCode_result = 102;
    public static final int importFruitCode_request = 201;
    public static final int importFruitCode_result = 202;
    /**
     * Set in onCreate and set back to null by closePage and by the discard path of CheckclosePage,
     * so getcurrCirArtEditor returns null once this editor is closing.
     */
    static CirclesArtEditor currCirArtEditor = null;
    ImageView btn_Album,btn_Photo,btn_Chat,btn_Fruit;
    ImageButton btn_Return;
    LinearLayout layout_rel_bottbar,layout_importtishi;
    RelativeLayout layout_bottbar;
    /**
     * Target widths passed to ImageUtil.GetPressImage for the full picture and its thumbnail.
     * initData replaces the thumbnail width with a quarter of the screen width, e.g. 270 on a
     * screen 1080 pixels wide.
     */
    int PressImageWidth=720,PressImageSmallWidth=320;
    TextView txt_tit;
    ScrollView scrollViewid;
    RelativeLayout layout_rel_content;
    DisplayMetrics dmDisplay;
    EditText txt_arttit;
    public EditText txt_cnt;
    InputMethodLayout relativeLayout01;
    /**
     * initData loads w from the WidthArtImage setting, with 280 as the default; insetImage
     * rewrites w and h from each drawable it inserts.
     */
    int w,h;
    /**
     * Cursor offset for the next imported piece. It is captured before an import screen opens and
     * advanced after each insertion, so successive pieces land in order.
     */
    int selectPosition;
    String show_intrduce_permset;
    JSONObject jsonObj;

    private RelativeLayout relatLayoutline,layout_rel_head,layout_rel_bg_line_shadow,layout_rel_edit,layout_rel_return;
    private View divider1;
    private TextView txt1;
    private String IsRecommend = "-1";
    Button btn_Save;
    /**
     * filePath is the destination of the picture being added. It is generated on each tap of the
     * camera or album button, saved to settings in the camera case, and is the file
     * onActivityResult writes. aInf holds the cached article info JSON that BindHTML parses.
     */
    String page = "",groupid="",taskid="",fruitids="",role="",artid="",arttit="",artcnt="", filePath,aInf="";
    String artURL = "";
    /**
     * type selects the mode: "1" writes a new article, "2" edits one, and handlerSuccess reports
     * "3" as a compilation. changImg becomes "1" whenever a picture is inserted or an original
     * picture is removed, and is sent as newimg when an edit is saved.
     */
    String categoryid = "", permission = "1", changImg = "0", type = "1";
    /**
     * Img tag text for every picture inserted in this session, in the order of insertion.
     */
    ArrayList<String> arrHttpImgHMTL = new ArrayList<String>();
    private boolean hasArt = false;
    /**
     * arrCont holds ParseHTML's pieces: plain text runs and image entries written as index!tag.
     * BindArtContent consumes the list and clears it.
     */
    ArrayList<String> arrCont = new ArrayList<String>();
    /**
     * Each arrLinkTag entry is a text!href!position! string built by ParaeLink and replayed by
     * RecoveryHTMLLink.
     */
    ArrayList<String> arrLinkTag = new ArrayList<String>();
	/**
	 * Paths or URLs of pictures added in this session. SaveArticle uploads the local ones still
	 * present in the text and deletes the files of those that were removed.
	 */
	ArrayList<String> arrImagePath = new ArrayList<String>();
	ArrayList<String> uploadImagePath=new ArrayList<String>();
    /**
     * Only GetArrEditImgPath fills it, from comma lists. Position N is the source of the image tag
     * that ParseHTML numbers N.
     */
    ArrayList<String> arrEditImgPath = new ArrayList<String>();    //需要收藏的图片路径
    /**
     * Bitmaps behind the inserted spans, kept so that closePage and the discard dialog can recycle
     * them.
     */
    ArrayList<Bitmap> arrBitmap_small = new ArrayList<Bitmap>();
    int smallImageWidth = 0,smallImageHeight = 0;
    /**
     * Set when the page closes. ParseHTML, ParaeLink and the BindArtContent loop check it and stop
     * adding content.
     */
    boolean StopLoading = false;
    String tag = "",tagtxt = "",taghref="";
    /**
     * UpLoadImageCount caps a body at 20 pictures, as counted by GetContentImageCount. The
     * imgDisplay fields hold the scaled size that insetImage computes; BindArtContent resets them
     * for each picture.
     */
    int UpLoadImageCount=20,imgDisplayWidth=0, imgDisplayHeight=0;
	double  imgDisplayBe=0;
	/**
	 * isshare is 0 for new articles and comes from the share extra when editing. Together with
	 * selected it decides whether save offers the share dialog, which issendmsg is sent, and
	 * whether the add-result screen opens after saving.
	 */
	private int isshare = 1;
	private boolean selected = false;
    AssetManager asm = null;
    String fatherActivityName = "",artutilname="";
    public List<ChatMsgEntity> msglist = new ArrayList<ChatMsgEntity>();
	public static CirclesArtEditor getcurrCirArtEditor(){
		return currCirArtEditor;
	}
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
		currCirArtEditor=this;
		MobclickAgentPageNmae="CirclesArtEditor";
        super.onCreate(savedInstanceState);
        // initView must run first: initData writes into txt_tit, which initView looks up.
        initView();
        initData();
    }

	private void initData() {
		
		show_intrduce_permset=sh.ReadItem("show_intrduce_permset");
		PressImageSmallWidth= getResources().getDisplayMetrics().widthPixels/4;
        //页面跳转过来
		Intent itent=getIntent();
		// Every extra is read as a string. A missing permission falls back to "1" below, but type
		// is dereferenced right away, so callers must always pass it.
		page=itent.getStringExtra("page");
		type=itent.getStringExtra("type");
		artid=itent.getStringExtra("artid");
		role=itent.getStringExtra("role");
		groupid=itent.getStringExtra("groupid");
		categoryid=itent.getStringExtra("categoryid");
		taskid=itent.getStringExtra("taskid");
		fruitids=itent.getStringExtra("fruitids");
		permission= itent.getStringExtra("permission");
		artcnt=itent.getStringExtra("artcnt");
		fatherActivityName= itent.getStringExtra("fatherActivityName");
		artutilname=itent.getStringExtra("artutilname");
		if(permission==null)
			permission="1";
		if (type.equals("2")) {
			txt_tit.setText("修改资料");
		} else {
			txt_tit.setText("撰写资料");
		}

        // A missing or empty setting leaves w at 0, which becomes 280. A stored 1000 becomes 1001,
        // and any other value is kept.
        String iW = sh.ReadItem("WidthArtImage");
        if (iW != null && !iW.equals(""))
            w = Integer.parseInt(iW);
		if (w == 1000){
			w = 1001;
		}
        if (w == 0){
            w = 280;
        }
		// Edit mode: permission prefers the offline library record, the body comes from the cached
		// local HTML file, and BindHTML parses it off the main thread.
		if(type.equals("2"))
		{
			isshare = getIntent().getIntExtra("share", 1);
			// 获取权限
			CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
			MyArticleOfflineModel myArticleOfflineModel = cacheMylibraryController.getModelForEditor(Integer.parseInt(artid));
			if(myArticleOfflineModel!=null)
			{
				permission=String.valueOf(myArticleOfflineModel.getPermission());
			}else
			{
				permission=itent.getStringExtra("permission");
			}
			CacheArtContentController cacheArtContentController = new CacheArtContentController();
			CacheArtContentModel artModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artid));
			if(artModel!=null)
			{
				String artpath = artModel.getLocalArtUrl();
				File f = new File(artpath);
				if(f.exists()){
					artcnt = LocalStorageUtil.ReadTxtFile(f);
				}
				// Strips the fixed style block carried by the cached copy, so it is not fed into
				// the editor with the body.
				artcnt = artcnt.replace("<style id='docstyle'>p img{display:block;margin:0 auto;}</style>","");
				aInf = cacheArtContentController.getArticleAInf(artModel);
			}
			// BindHTML may decode images over the network, so it runs on the pool. It posts its
			// results to handlerInsertEditText and does not touch views directly.
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					BindHTML();
				}
			});
		}else
		{
			// New articles start with isshare 0, which makes save offer the share choice when type
			// is "1".
			isshare = 0;
		}
	}

	private void initView() {
        try {
            setContentView(R.layout.cirarteditor);
			asm = getResources().getAssets();
            dmDisplay = getResources().getDisplayMetrics();
            
            super.initBaseUI();
            layout_rel_edit = (RelativeLayout) findViewById(R.id.layout_rel_edit);
            btn_Return = (ImageButton) findViewById(R.id.btn_return);
            layout_rel_return =  (RelativeLayout) findViewById(R.id.layout_rel_return);
            txt_tit = (TextView) findViewById(R.id.txt_tit);
            scrollViewid = (ScrollView) findViewById(R.id.scrollViewid);
            layout_rel_content = (RelativeLayout) findViewById(R.id.layout_rel_content);
            layout_importtishi = (LinearLayout) findViewById(R.id.layout_importtishi);
            layout_rel_bottbar = (LinearLayout) findViewById(R.id.layout_rel_bottbar);
            txt1 = (TextView) findViewById(R.id.txt1);
            layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
            layout_rel_bg_line_shadow = (RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);
            relatLayoutline = (RelativeLayout) findViewById(R.id.relatLayoutline);
            divider1 = findViewById(R.id.divider1);
            btn_Photo = (ImageView) findViewById(R.id.btn_Photo);
            btn_Album = (ImageView) findViewById(R.id.btn_Album);
            btn_Save = (Button) findViewById(R.id.btn_save);
            txt_cnt = (EditText) findViewById(R.id.editorText);
            txt_tit = (TextView) findViewById(R.id.txt_tit);
            txt_arttit = (EditText) findViewById(R.id.txt_arttit);
            relativeLayout01 = (InputMethodLayout) findViewById(R.id.relativeLayout01);
            btn_Chat = (ImageView) findViewById(R.id.btn_Chat);
            btn_Fruit = (ImageView) findViewById(R.id.btn_Fruit);
            btn_Chat.setVisibility(View.VISIBLE);
            btn_Fruit.setVisibility(View.VISIBLE);
            layout_bottbar = (RelativeLayout) findViewById(R.id.layout_bottbar);
            // Dims the return button while it is pressed and restores the alpha for the current
            // night mode. Returning false lets the click listener still fire.
            layout_rel_return.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_Return.setAlpha(0.2f);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (IsNightMode.equals("0"))
                                btn_Return.setAlpha(1f);
                            else
                                btn_Return.setAlpha(0.4f);
                            break;
                    }
                    return false;
                }
            });
            layout_rel_return.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    CheckclosePage();
                }
            });
            
            // Touching the title hides the toolbar, which applies only to the body. Returning
            // false lets the EditText still handle the touch and place the cursor.
            txt_arttit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					layout_bottbar.setVisibility(View.GONE);
					txt_arttit.requestFocus();
					txt_arttit.setFocusable(true);
					txt_arttit.setFocusableInTouchMode(true);
					WriteShowPremSetMenuValue(true);
					SetLayoutContent(true);
					return false;
				}
			});
            // When the body gains focus the toolbar appears, and on the first focus only the
            // import tip as well.
            txt_cnt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				 if (hasFocus) 
    				 {
    					 showEditor();
    					 txt_cnt.requestFocus();
     					txt_cnt.setFocusable(true);
     					txt_cnt.setFocusableInTouchMode(true);
     					WriteShowPremSetMenuValue(true);
     					SetLayoutContent(true);
    				 }
    			}
    		});
            
            btn_Photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
						hindInput(true);
                        MobclickAgent.onEvent(CirclesArtEditor.this, "editor_takepic_camera");
                        // The camera writes to a file in local storage. The tap is therefore
                        // refused when external storage is not mounted or when 20 pictures are
                        // already in the text.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							if (GetContentImageCount()<UpLoadImageCount) {
								Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The file name is the current time formatted with Locale.CHINA.
								// The path also goes to settings, because onActivityResult reads
								// it back from there and not from the field.
								String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
								filePath = LocalStorageUtil.getPath(name,CacheUtility.CACHETYPE_LOCAL,1,"");
								MLog.i("filePath",filePath);
								camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
								sh.WriteItem("filePath", filePath);
								startActivityForResult(camera, CommClass.CAMERA);
							}else {
								ShowTiShi("文章只能上传20张图片", 3000);
							}
                        } else {
                            ShowTiShi("请插入SD卡", 3000);
                        }
                    }
                    catch (Exception ex)
                    {ex.printStackTrace();}
                }
            });
            
            btn_Album.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
						hindInput(true);
                        MobclickAgent.onEvent(CirclesArtEditor.this, "editor_takepic_album");
						if (GetContentImageCount()<UpLoadImageCount) {
							String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
							filePath = LocalStorageUtil.getPath(name,CacheUtility.CACHETYPE_LOCAL,1,"");
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, CommClass.PICTURE);
						}else {
							ShowTiShi("文章只能上传20张图片", 3000);
						}
                    }
                    catch (Exception ex)
                    {ex.printStackTrace();}
                }
            });
             
            btn_Save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    save();
                }
            });
            
            btn_Chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hides the import tip and saves the cursor, so the imported chat is inserted
					// where the user was typing. The room id joins groupid and taskid with an
					// underscore.
					handlerUpdate.sendEmptyMessage(2);
					selectPosition = txt_cnt.getSelectionStart();
					Intent intent = new Intent();
					intent.putExtra("groupid",groupid);
					intent.putExtra("roomid",groupid+"_"+taskid);
					intent.setClass(CirclesArtEditor.this,ImportChatActivity.class);
					startActivityForResult(intent,importChatCode_request);
				}
			});
            btn_Fruit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Works like the chat button, but passes taskid and role to the selection
					// screen.
					handlerUpdate.sendEmptyMessage(2);
					selectPosition = txt_cnt.getSelectionStart();
					Intent intent = new Intent();
					intent.putExtra("groupid",groupid);
					intent.putExtra("taskid",taskid);
					intent.putExtra("role",role);
					intent.setClass(CirclesArtEditor.this,CirclesFruitSelect.class);
					startActivityForResult(intent,importFruitCode_request);
				}
			});
            // Applies the day or night colours once every view has been looked up.
            setResourceByIsNightMode(IsNightMode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

    /**
     * what 1 stores arg1 as categoryid and then falls through to case 2, so it also hides the
     * import tip. what 2 on its own only hides the tip.
     */
    public Handler handlerUpdate = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        categoryid = Integer.toString(msg.arg1);
                    case 2:
						layout_importtishi.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Runs on the main thread and is the only place where BindArtContent's results reach the
     * EditText. Case 1 inserts a newline and then the span at the same offset, so the picture ends
     * up before the newline. Cases 1 and 2 then reread the cursor as the next insertion point. Any
     * other what value, such as an error status from GetFruitData, only hides layout_rel_tishi.
     */
    Handler handlerInsertEditText = new Handler() {
        public void handleMessage(Message msg) {
        	layout_rel_tishi.setVisibility(View.GONE);
            try {
                /**
                 *  msg.what:1,2,3,5
                 *  1: 插入图片
                 *  2：插入文本
                 *  3：插入完成，解冻操作
                 *  5：导入成果
                 */
                switch (msg.what) {
                    case 1:
                    	SpannableString imageSpan = (SpannableString)msg.obj;
						txt_cnt.getText().insert(selectPosition,"\n");
                        txt_cnt.getText().insert(selectPosition, imageSpan);
                        selectPosition = txt_cnt.getSelectionStart();
                        MLog.i("imageSpan",imageSpan.toString()+"---"+selectPosition);
                        break;
                    case 2:
                        SpannableString txtSpan= (SpannableString)msg.obj;
                        txt_cnt.getText().insert(selectPosition,txtSpan);
                        selectPosition = txt_cnt.getSelectionStart();
                        MLog.i("txtSpan",txtSpan.toString()+"---"+selectPosition);
                        break;
                    case 3:
                        // Case 3 ends loading. An empty title is filled from the arttit that
                        // BindHTML loaded, and the inputs are enabled again. It can arrive several
                        // times: once for each image that fails and once at the end.
                        if (TextUtils.isEmpty(txt_arttit.getText().toString()))
                        {
                            txt_arttit.setText(arttit);
                        }
                        btn_Album.setEnabled(true);
                        btn_Photo.setEnabled(true);
                        btn_Save.setEnabled(true);
                        txt_arttit.setEnabled(true);
                        txt_cnt.setEnabled(true);
						
                        break;
					case 5:
						GetFruitData();
						break;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * 文章发表信息提示
     */ 
    Handler handlerSuccess = new Handler() {
        // Receives the server status from SaveArticle. The save button is re-enabled first,
        // whatever the status.
        public void handleMessage(Message msg) {
            try {
                btn_Save.setEnabled(true);
                switch (msg.what) {
                    case 1:
						Message wmsg = new Message();
						wmsg.obj = categoryid;
                    	// Types "1" and "3" are creations. Type "3" only reports and closes. Type
                    	// "1" also refreshes the list it came from, reloads the task chat's
                    	// article list if that list is already initialised, and opens the new
                    	// article using the artid the server returned.
                    	if(type.equals("1")||type.equals("3"))
                    	{
							wmsg.what = 1;
                    		if(type.equals("3"))
								ShowTiShi("汇编成功", 3000);
							else
							{
								ShowTiShi("撰写成功", 3000);
								if(page.equals("circlesartlist"))
                                {
                                    CirclesArtList currCirclesArtList = CirclesArtList.getCurrInstance();
                                    if(currCirclesArtList != null)
                                    {
                                        currCirclesArtList.handlerRefresh.sendEmptyMessage(1);
                                    }
                                }
								else
                                {
                                    CirclesArtFolderList currCirFolderList = CirclesArtFolderList.getCurrInstance();
                                    if(currCirFolderList != null)
                                    {
                                        currCirFolderList.handlerRefresh.sendMessage(wmsg);
                                    }
                                }
								if( CirclesTaskChat.getCurrInstance()!=null) {
									CirclesTaskArtListUtil util= CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil;
									if (util != null&&util.hasInit){
										util.InitArtList();
									}
								}
                    		
                    			CircleArtIntentModel model = new CircleArtIntentModel();
                    			model.setFromPage("fruit");
                    			model.setGroupID(groupid);
                    			model.setTaskID(taskid);
                    			model.setRole(role);
                    			model.setArtID(artid);
                    			Intent intent=new Intent(getActivity(), Article.class);
                    			intent.putExtra("circle",model);
                    			startActivity(intent);
                    			overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    			// The add-result screen opens only for a new article whose user
                    			// chose the share button in save's dialog.
                    			if(isshare==0&&selected)
                    			{
                    				Intent intent2 = new Intent();
                         			intent2.putExtra("type", "3");
                         			intent2.putExtra("groupid", groupid);
                         			intent2.putExtra("taskid", taskid);
                         			intent2.putExtra("role", role);	
                         			intent2.putExtra("artid", artid);
                         			intent2.putExtra("arttitle", arttit);
                         			intent2.putExtra("arttype", 1);
                         			intent2.putExtra("oldgroupid", groupid);
                         			intent2.putExtra("oldtaskid", taskid);
                         			intent2.putExtra("olduserid", userID);
                         			intent2.setClass(getApplicationContext(), CirAddFruit.class);
                                	startActivity(intent2);
                    			}
							}
                			new Handler().postDelayed(new Runnable() {
	                    		public void run() {
	                    			closePage();
                				}	
	                		}, 100);
                    	}
                    	else
                    	{
                    		// Edit path: the new title is pushed to read history, single
                    		// downloads, an open article view and the originating list. wmsg.what
                    		// 2 tells the folder list that this is an edit.
                    		wmsg.what = 2;
                    		ShowTiShi("修改成功", 3000);
                            ReadHistoryController readHistoryController = new ReadHistoryController();
                            // artid is parsed to an int and back to a string here, so it must be
                            // numeric.
                            readHistoryController.updateTitle(String.valueOf(Integer.parseInt(artid)),arttit);
                            ReadHistory readHistory = ReadHistory.getCurrInstance();
                            if(readHistory != null)
                            {
                                Message m = new Message();
                                m.what = 1;
                                m.arg1 = Integer.parseInt(artid);
                                m.obj = arttit;
                                readHistory.handlerRefreshItemForChange.sendMessage(m);
                            }
                            MySingleDownLoadController mySingleDownLoadController=new MySingleDownLoadController();
                            mySingleDownLoadController.updateTitleByArticleID(artid, arttit);
                            MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
                            if(mySingleDownLoad != null)
                            {
                                Message msgUpdateTit=new Message();
                                msgUpdateTit.what = 1;
                                msgUpdateTit.arg1 = Integer.parseInt(artid);
                                msgUpdateTit.obj = arttit;
                                mySingleDownLoad.handlerEditorArt.sendMessage(msgUpdateTit);
                            }
                            Article article = Article.getCurrArticleInstance();
        					if(article != null){
        						ArticleUtil articleUtil = article.getCurArtUtilObject(artutilname);
        						if(articleUtil != null)
        							articleUtil.loadingArtContentByEdit();
        					}
                    		if(page.equals("circlesartlist")){
                                CirclesArtList currCirclesArtList = CirclesArtList.getCurrInstance();
                                if(currCirclesArtList != null)
                                {
									currCirclesArtList.EditArticleTit.put(artid, arttit);
									currCirclesArtList.handlerRefresh.sendEmptyMessage(2);
                                }
							}
                            else{
                                CirclesArtFolderList currCirFolderList = CirclesArtFolderList.getCurrInstance();
                                if(currCirFolderList != null)
                                {
									currCirFolderList.EditArticleTit.put(artid, arttit);
									currCirFolderList.handlerRefresh.sendMessage(wmsg);
                                }
							}
                			new Handler().postDelayed(new Runnable() {
	                    		public void run() {
	                    			closePage();
                				}	
	                		}, 200);
                    	}
                    	break;
                    // -1, -100, -2000 and -1000 all show the same network message and keep the
                    // page open so the user can retry. -3 and -4 show their own message and then
                    // close the page.
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -3:
                        ShowTiShi("操作过于频繁，请稍候再试", 3000);
                    	new Handler().postDelayed(new Runnable() {
    	                    public void run() {
    	                    	closePage();
                    		}	
    	                }, 100);
                        break;
                    case -4:
                        ShowTiShi("当前收藏大于500篇，请明天再操作", 3000);
                    	new Handler().postDelayed(new Runnable() {
    	                    public void run() {
    	                    	closePage();
                    		}	
    	                }, 100);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    boolean firstshow=true;
    /**
     * The import tip shows on the first focus of a page, for the first three pages that get that
     * far: the setting goes from unset to "1", "2" and then "3". "3" is also written after any
     * import, and it stops the tip. Either way, handlerUpdate hides the tip after 10 seconds.
     */
    private void showEditor() {
        layout_rel_bottbar.setVisibility(View.VISIBLE);
        layout_bottbar.setVisibility(View.VISIBLE);
        if(firstshow){
            firstshow=false;
			String show=sh.ReadItem("showimporttishi");
            handlerUpdate.sendEmptyMessageDelayed(2,10*1000);
            if(show==null||show.equals("1")||show.equals("2")){
                layout_importtishi.setVisibility(View.VISIBLE);
                if(show==null)
                    sh.WriteItem("showimporttishi","1");
                else if(show.equals("1"))
                    sh.WriteItem("showimporttishi","2");
                else if(show.equals("2"))
                    sh.WriteItem("showimporttishi","3");
            }
        }
    }

    /**
     * true hides the keyboard for the body's window; false forces it up for the body.
     */
    private void hindInput(boolean hind){
        if(hind){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_cnt.getWindowToken(), 0);
        }
        else{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txt_cnt, InputMethodManager.SHOW_FORCED);
        }
    }
	
	/**
	 * Fetches the compiled content for fruitids on a pool thread. On status 1 the returned HTML
	 * replaces artcnt, its image list is appended to arrEditImgPath, and the same parse-and-bind
	 * path as BindHTML inserts it at selectPosition. Other statuses, -2000 and exceptions go to
	 * handlerInsertEditText. With no network it posts -1000, which there only hides the tip view.
	 */
	private void GetFruitData() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					String data="";
					try {
						data = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?" + CommClass.urlparam + "&op=getselect&groupid="+groupid+"&taskid="+taskid+"&fruitlist="+fruitids, true);
						MLog.i("获取成果汇编内容",data);
						if (!data.equals("-2000"))
						{
							JSONObject json = new JSONObject(data);
							int status = json.getInt("status");
							if (status == 1){
								artcnt =json.getString("selectcontent");
								String imglist = json.getString("imglist");//获取缓存图片路径
								if(imglist!=null&&!imglist.equals("")) {
                    	    			// Appended before ParseHTML so that BindArtContent can
                    	    			// resolve the indexes ParseHTML assigns. imageTagPostion
                    	    			// is never reset, so its indexes keep counting past
                    	    			// earlier images, just as this list keeps the earlier
                    	    			// paths.
                    	    			GetArrEditImgPath(imglist);
								}
								ParseHTML(artcnt);
								ParaeLink(artcnt);
								BindArtContent();
							}else
								handlerInsertEditText.sendEmptyMessage(status);
						}
						else
							handlerInsertEditText.sendEmptyMessage(Integer.parseInt("-2000"));
					} catch (Exception e) {
						e.printStackTrace();
						handlerInsertEditText.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});

		} else {
			handlerInsertEditText.sendEmptyMessage(-1000);
		}
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// A returned fruit selection. A newline separates it from existing text, the cursor
			// becomes the insertion point, and message 5 starts GetFruitData with the new
			// fruitids.
			if (requestCode == importFruitCode_request && resultCode == importFruitCode_result){
				sh.WriteItem("showimporttishi","3");
				if (!TextUtils.isEmpty(txt_cnt.getText().toString())){
					txt_cnt.getText().insert(selectPosition,"\n");
				}
				selectPosition = txt_cnt.getSelectionStart();
				fruitids = data.getStringExtra("fruitids");
				handlerInsertEditText.sendEmptyMessage(5);
				return;
			}else if (requestCode == importChatCode_request && resultCode == importChatCode_result){
				String time = "";
				try {
					sh.WriteItem("showimporttishi","3");
					DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
					Editable eb = txt_cnt.getEditableText();
					// Each chat message becomes a header of nickname and date, followed by its
					// text or picture. The nickname comes from the push service's cache keyed
					// userid_groupid, otherwise from the member database; a missing user id gives
					// an empty name. The time is parsed as a long and formatted with
					// CommClass.sdf_ymd.
					for (int i = 0; i<msglist.size(); i++)
					{
						String msgUserID = msglist.get(i).getUserid();
						String username = "";
						if (!TextUtils.isEmpty(msgUserID)){
							if (PushMsgService.circlesUserHashMap!=null&&PushMsgService.circlesUserHashMap.containsKey(msgUserID+"_"+groupid)){
								username = PushMsgService.circlesUserHashMap.get(msgUserID+"_"+groupid).getNickname();
							}else {
								String userIDTmp = SettingHelper.getInstance().ReadItem("userid");
								CircleMemberController circleMemberController = new CircleMemberController(userIDTmp);
								CirclesMemberModel model = circleMemberController.getUserNicknameAndPhoto(groupid,msgUserID);
								if (model!=null) username = model.getNickname();
							}
						}
						if (TextUtils.isEmpty(msglist.get(i).getTime()))
							time = "";
						else
							time = CommClass.sdf_ymd.format(Long.parseLong(msglist.get(i).getTime()));
						time = "\n"+username+"    "+time+"\n\n";
						if (msglist.get(i).getContentType()==1)
						{
							eb.insert(selectPosition,time+msglist.get(i).getContent()+"\n");
						}else if(msglist.get(i).getContentType()==2)
						{
							eb.insert(selectPosition,time);
							// Only pictures already in the image loader's disk cache are inserted;
							// any other leaves just its header. The path recorded for upload swaps
							// the middle_340_0 marker for orig_0_0 when the message is marked
							// original, otherwise for big_1600_0. The bitmap shown is decoded from
							// the cached file at PressImageWidth.
							File file = diskCache.get(msglist.get(i).getContent());
							if (file != null)
							{
								String path;
								if(msglist.get(i).getIsoriginal().equals("1"))
									path=msglist.get(i).getContent().replace("middle_340_0", "orig_0_0");
								else
									path=msglist.get(i).getContent().replace("middle_340_0", "big_1600_0");
								String str = "<img  src=\"" + path + "\" />";
								arrImagePath.add(path);
								arrHttpImgHMTL.add(str);
								Bitmap bitmap = ImageUtil.GetPressImage(file.getAbsolutePath(), PressImageWidth, -1)[0];
								smallImageWidth = bitmap.getWidth();
								smallImageHeight = bitmap.getHeight();
								insetImage(str,bitmap);
								arrBitmap_small.add(bitmap);
							}
						}
						// Reread after each message so the next one follows it.
						selectPosition = txt_cnt.getSelectionStart();
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				return;
			}
			// Camera and album results continue here. bitmap holds the full picture and thumbnail
			// pair from ImageUtil.GetPressImage.
			Bitmap[] bitmap = null;
			FileOutputStream fout = null,fout_small = null;
			MLog.i("小图宽", ""+PressImageSmallWidth);
			if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK) {
				// Read back from settings, where the camera button stored it.
				filePath = sh.ReadItem("filePath");
				File fi = new File(filePath);
				if (fi.exists())
				{
					bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
				}
			} else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK && null != data) {
				try {
					String dataStr = data.toString();
					if (dataStr.indexOf("file://") == -1) {
						Uri selectedImage = data.getData();
						String picturePath = LocalStorageUtil.getPath(getApplicationContext(), selectedImage);
						bitmap = ImageUtil.GetPressImage(picturePath, PressImageWidth, PressImageSmallWidth);
					} else {
						String strFile = data.getDataString();
						File f = new File(strFile.replace("file://", ""));
						File t = new File(filePath);
						LocalStorageUtil.copyfile(f, t,true);
						bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
					}
				} catch (Exception localException) {
					localException.getMessage();
				}
			}
			if (bitmap != null) {
				try {
					fout = new FileOutputStream(filePath);
					// The full picture is written to filePath, replacing any capture, and then
					// recycled. The thumbnail is saved beside it, with a fixed suffix inserted
					// before the extension by the regex, and stays in memory for the span.
					if (bitmap[0] != null && bitmap[1] != null) {
						// 存储图片
						bitmap[0].compress(CompressFormat.JPEG, 100, fout);
						smallImageWidth = bitmap[1].getWidth();
						smallImageHeight = bitmap[1].getHeight();
						bitmap[0].recycle();
						bitmap[0] = null;
						// 存储小图
						String smallFilePath = filePath.replaceFirst("\\.(\\w+)$", "_doc360imagesmall.$1");
						fout_small = new FileOutputStream(smallFilePath);
						bitmap[1].compress(CompressFormat.JPEG, 100, fout_small);
					}
				} catch (FileNotFoundException e) {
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
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				//插入图片
				String str = "<img  src=\"" + filePath + "\" />";
				arrImagePath.add(filePath);
				arrHttpImgHMTL.add(str);
				insetImage(str,bitmap[1]);
				arrBitmap_small.add(bitmap[1]);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }

	/**
	 * Runs when the save button is pressed. Non-breaking spaces (char 160) become plain spaces and
	 * newlines become <br/> before the checks. The checks run in order: empty title, title size
	 * over 200 by StringUtil.getStringSize, empty body, empty category. Each failure shows a
	 * message and re-enables the button.
	 */
	private void save() {
		try {
            btn_Save.setEnabled(false);
            arttit = txt_arttit.getText().toString();
            artcnt = txt_cnt.getText().toString();
			artcnt = artcnt.replace((char) 160, ' ');
			//替换换行符
			artcnt = artcnt.replace("\n", "<br/>");
            if (arttit.trim().equals("")) {
                ShowTiShi("请填写标题", 3000);
                btn_Save.setEnabled(true);
            } else {
            	MLog.i("size",""+StringUtil.getStringSize(arttit));
            	if(StringUtil.getStringSize(arttit)>200){
            		ShowTiShi("标题最多100个汉字或者200个英文字符",3000);
            		btn_Save.setEnabled(true);
            	}else if (artcnt.trim().equals("")) {
                    ShowTiShi("请填写正文", 3000);
                    btn_Save.setEnabled(true);
                } else if (categoryid.equals("")) {
                    ShowTiShi("文件夹不能为空", 3000);
                    hindInput(true);
                    scrollViewid.smoothScrollTo(0,0);
                    btn_Save.setEnabled(true);
                } else {
                    // The save button stays disabled until handlerSuccess handles the reply or the
                    // dialog's third button is pressed.
                    txt_arttit.setEnabled(false);
                    txt_cnt.setEnabled(false);
                    hindInput(true);
                    // Only new articles with isshare 0 ask whether to also send to the share area.
                    // The choice is kept in selected, which SaveArticle and handlerSuccess read.
                    if(isshare==0&&type.equals("1"))
                    {
                    	VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
        	            	
        	            	@Override
        	            	public boolean onFirstClick() {
        	            		selected = false;
			                	SaveArticle();	
			                	return false;
        	            	}
        	            	
        	            	@Override
        	            	public boolean onSecondClick() {
        	            		selected = true;
			                	SaveArticle();
			                	return false;
        	            	}
        	            	
        	            	@Override
        	            	public boolean onThirdClick() {
        	            		btn_Save.setEnabled(true);
        	            		return false;
        	            	}
        	            });
        	            
        	            verticalChoiceDialog.setTitle("选择资料保存方式");
        	            verticalChoiceDialog.setFirstButtonTypeface(Typeface.DEFAULT);
        	        	verticalChoiceDialog.setFirstButtonText("仅保存资料");
        	        	verticalChoiceDialog.setSecondButtonText("保存并发送至分享区");
        	        	verticalChoiceDialog.show();	
                    }
                    else
                    	SaveArticle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the pool thread against the artcnt that save prepared. The steps must run in this
     * order: delete dropped pictures and upload the kept local ones, which rewrites their paths in
     * artcnt; for edits, delete original pictures missing from the text; restore links; then post.
     * With no network it reports -1000.
     */
    private void SaveArticle() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					try {
						String submitUrl = "", artlist = "";
						String issendmsg = "1";//是否发送至分享区(1是,0不是)
						if(isshare==0)
						{
							if(selected)
								issendmsg = "1";
							else
								issendmsg = "0";
						}
						
						// A picture whose path no longer appears in the text was removed by the
						// user, so its file is deleted. Paths starting with http are already
						// remote and are not uploaded.
						for (int i=0;i<arrImagePath.size();i++){
							String tempPath = arrImagePath.get(i);
							//如果上传的文本，没有图片(之前选择的图片)，就删除该路径下的文件
							if(artcnt.indexOf(tempPath)==-1){
								File deleteFile = new File(tempPath);
								if (deleteFile.exists())
									deleteFile.delete();
							}
							else if(!tempPath.equals("")&&!tempPath.startsWith("http")){
								uploadImagePath.add(tempPath);
							}
						}
				if (artlist.length() > 0)
							artlist = artlist.substring(0, (artlist.length() - 1));
				// imagCount is reset before each picture, so every picture gets its own three
				// attempts.
				if(uploadImagePath!=null&&uploadImagePath.size()>0){
					for (int i=0;i<uploadImagePath.size();i++){
						imagCount=0;//重置图片上传重试次数
						UpLoadImage(uploadImagePath.get(i));
					}
				}
				if (type.equals("1"))
								{
									// New article: the query carries group, category, permission,
									// encoded title and issendmsg, and the body goes in the POST
									// entity.
									submitUrl = "/Ajax/groupart.ashx?"+CommClass.urlparam+"&sf=1&op=newart&groupid=" + groupid + "&categoryid=" + categoryid + "&permission=" + permission + "&title=" + URLEncoder.encode(arttit) + "&tags=&issendmsg="+issendmsg;									
									artcnt = RecoveryHTMLLink(artcnt);
								}
								else
								{
								//上传文件以原文件List(arrEditImgPath)为准，即文本中没有的文件删除
								for (int i=0;i<arrEditImgPath.size();i++){
									// Edit: an original image path missing from the text means the
									// picture was removed. Its cached file is deleted and newimg
									// is sent as "1".
									String tempPath = arrEditImgPath.get(i);
									if(artcnt.indexOf(tempPath)==-1){
										changImg = "1";
										File deleteFile = new File(tempPath);
										if (deleteFile.exists()){
											deleteFile.delete();
										}
									}
								}
				submitUrl = "/Ajax/groupart.ashx?"+CommClass.urlparam+"&sf=1&op=edit&groupid=" + groupid + "&artid=" + artid + "&categoryid=" + categoryid + "&permission=" + permission + "&newimg=" + changImg + "&title=" + URLEncoder.encode(arttit) + "&tags=&artlist=" + artlist + "&issendmsg=" + issendmsg +"&IsRecommend="+IsRecommend;												
									artcnt = RecoveryHTMLLink(artcnt);
								}
                				// hasEntity is the shared field that UpLoadImage also fills. It is
                				// therefore cleared after the uploads finish and refilled with the
                				// user code and the URL-encoded HTML.
                				hasEntity.clear();
                				hasEntity.put("userCode", new StringBody(UserCodeValue));
			                	String s = URLEncoder.encode(artcnt);
			                	hasEntity.put("ArtHtml", new StringBody(s));
								MLog.i("汇编成果",submitUrl);
                        		String data = RequestServerUtil.HttpPostData(hasEntity, submitUrl);
			                	MLog.i("汇编成果",data);
			                    if (!data.equals("-2000")) {
			                        JSONObject json = new JSONObject(data);
			                        int status = json.getInt("status");
			                    	// The server may return a new artid and url; handlerSuccess
			                    	// uses artid when it opens the new article.
			                    	if (!json.isNull("artid")) {
					        			artid = json.getString("artid");
			                        	artURL = json.getString("url");
									}
                    			    handlerSuccess.sendEmptyMessage(status);
                        		} else {
                        			handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
                        		}
					}
                    catch (Exception e) {
                    	e.printStackTrace();
                    	handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
				}
			});
			
		} else {
			handlerSuccess.sendEmptyMessage(-1000);
		}
	}

    /**
     * 上传图片
     * @param smallpath 小图路径
     */
	int imagCount = 0,imageLoadCount=3;
	/**
	 * Posts one local picture and, on status 1, replaces every occurrence of its path in artcnt
	 * with the returned URL. Status -3 or any exception retries recursively while imagCount stays
	 * below imageLoadCount. Three failures in a row make attempts 1, 2 and 3; the third raises
	 * imagCount to 3 and stops. A missing or empty file is skipped, and "-2000" is returned.
	 */
	private String UpLoadImage(String smallpath) {
    	String imgloadStatus = "-2000";
		try {
			File fileImage=new File(smallpath);
			if(fileImage.exists()&&fileImage.length()>0){
    			String url = "/Ajax/ArtImgUploadASHX.ashx?"+CommClass.urlparam+"&op=uploadimg&ext=jpg";
    				hasEntity.clear();
					hasEntity.put("userCode", new StringBody(UserCodeValue));
    				hasEntity.put("image", new FileBody(fileImage));
					String jsonData = RequestServerUtil.HttpPostData(hasEntity,url);
					JSONObject jsonObj=new JSONObject(jsonData);
					imgloadStatus=jsonObj.getString("status");
					String imgHttpUrl=jsonObj.getString("imgUrl");
					if (imgloadStatus.equals("1")) {
						artcnt = artcnt.replace(smallpath, imgHttpUrl);
					}else if(imgloadStatus.equals("-3")){
						imagCount++;
						if(imagCount<imageLoadCount)
							UpLoadImage(smallpath);
					}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
				imagCount++;
				if(imagCount<imageLoadCount){
					imgloadStatus = "-2000";
    				UpLoadImage(smallpath);
				}
				
    		}
		return imgloadStatus;
    }
    
    /**
     * Counts the pictures added in this session whose path still appears in the body, after the
     * same text conversion save uses. As a side effect it overwrites artcnt with that text.
     */
    private int GetContentImageCount(){
    	int count = 0;
		artcnt = txt_cnt.getText().toString();
		artcnt = artcnt.replace("\n", "<br/>");
		if (arrImagePath.size() > 0) {
			for (int i=0;i<arrImagePath.size();i++){
				String smallImagePath=arrImagePath.get(i);
				if(artcnt.indexOf(smallImagePath)!=-1)
					count++;
			}
		}
		return count;
    }
    
	public void WriteShowPremSetMenuValue(boolean isShow) {

	}

	private void SetLayoutContent(boolean isShow) {
	}

    // 在光标处插入图片
	public void insetImage(String httpImgHMTL,final Bitmap imageBitmap) {
    	// Inserts an img tag as an ImageSpan at the cursor. Display width is capped at 70% of the
    	// screen: on a 1080-pixel screen a 1000 x 600 thumbnail exceeds 756, so the scale is 0.756
    	// and the bounds become 756 x 453. Callers must first set smallImageWidth and
    	// smallImageHeight to this bitmap's size.
    	try {
    		int imgWidth =smallImageWidth,imgHeight =smallImageHeight;
			imgDisplayWidth= 0; imgDisplayHeight= 0;
			imgDisplayBe=0;
    		// Any insertion marks the pictures as changed for an edit save.
    		changImg = "1";
			
			Editable eb = txt_cnt.getEditableText();
			String src = httpImgHMTL;
			selectPosition=txt_cnt.getSelectionStart();
			SpannableString imageSpan = new SpannableString(src);
            Drawable drawable = new BitmapDrawable(imageBitmap);
            ((BitmapDrawable) drawable).setTargetDensity(dmDisplay);
    	    //判断是否大于屏幕宽度的0.7
			if(imgWidth >dmDisplay.widthPixels*0.7){
				imgDisplayBe=dmDisplay.widthPixels*0.7/imgWidth;
				imgDisplayWidth=(int)(dmDisplay.widthPixels*0.7);
				imgDisplayHeight=(int)(imgHeight*imgDisplayBe);
			}
			else{
				imgDisplayWidth=imgWidth;
				imgDisplayHeight=imgHeight;
			}
    	    // The span covers the whole tag text, so the picture replaces the tag on screen while
    	    // the tag text stays in the Editable.
    	    imageSpan.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),0,imageSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //edittext 插入自己定义的图片//
    	    // 开始计算图片等比例显示尺寸
			if (drawable.getIntrinsicWidth() > w) {
				h = (int) (((float) w / (float) drawable.getIntrinsicWidth()) * drawable.getIntrinsicHeight());
			} else {
				w = drawable.getIntrinsicWidth();
				h = drawable.getIntrinsicHeight();
			}
    	    drawable.setBounds(0, 0,  imgDisplayWidth, imgDisplayHeight);
    	    selectPosition=txt_cnt.getSelectionStart();
			eb.insert(selectPosition,imageSpan);
			// 换行
			selectPosition=txt_cnt.getSelectionStart();
			// Only new articles add a newline after the picture.
			if(type.equals("1")){
				eb.insert(selectPosition,"\n");
			}
    	   
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Edit setup: reads category, title, permission and the recommendation flag from aInf; taskID
     * serves as both categoryid and taskid. The image path list must be loaded before
     * BindArtContent, which looks pictures up by index.
     */
    public void BindHTML() {
        try {
            JSONObject jsonArtInfo = new JSONObject(aInf);
            categoryid = jsonArtInfo.getString("taskID");
            taskid = categoryid;
            arttit = StringUtil.unescape(jsonArtInfo.getString("Tit"));
			permission = jsonArtInfo.getString("Permission");
            IsRecommend =jsonArtInfo.getString("IsRecommend");
            //修改资料，加载内容本地图片
            String imagePath = jsonArtInfo.getString("imagePath");
			if(imagePath!=null&&!imagePath.equals("")) {
                    GetArrEditImgPath(imagePath);//获取本地缓存图片
				}
            ParseHTML(artcnt);
            ParaeLink(artcnt);
            BindArtContent();
			
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Walks arrCont on the calling pool thread, turning each piece into a span and posting it to
     * handlerInsertEditText, which inserts in message order. Images come from assets for the two
     * placeholder tags, otherwise from arrEditImgPath by index: local files are decoded directly,
     * and http URLs take two requests. A piece whose index is past the list, or whose decode
     * fails, is skipped. At the end arrCont is cleared and 3 is posted.
     */
    private void BindArtContent() {
        try {
        	Message msg = null;
        	String imgUrl = "",imgHMTL = "";
        	Drawable drawable = null;
        	Bitmap bitmapTemp = null;
        	HttpURLConnection conn = null;
            InputStream is = null;
            URL url = null;
            BufferedInputStream bis = null;
            BitmapFactory.Options options = null;
            // The sampling target is half the screen width, or a quarter when there are more than
            // 100 pieces.
            int x = 2;
            if (arrCont.size() > 100){
            	x = 4;
            }
            SpannableString txtSpan;
            for (int i=0;i<arrCont.size();i++){
            	
            	// Once StopLoading is set, the remaining pieces are skipped, but 3 is still
            	// posted.
            	if(!StopLoading){
            		//图片
            		if(arrCont.get(i).indexOf("<img")!=-1){
            			msg = new Message();
            			try{
        					// An image piece is index!tag. A malformed one is skipped after 3 is
        					// posted.
        					String imgIndex=arrCont.get(i).split("!")[0];
							imgHMTL=arrCont.get(i).split("!")[1];
    						imgUrl = "";
    						bitmapTemp = null;
    						if(Integer.parseInt(imgIndex)<arrEditImgPath.size())
    							imgUrl =arrEditImgPath.get(Integer.parseInt(imgIndex));
    					}catch(Exception ex){
    						ex.printStackTrace();
    						handlerInsertEditText.sendEmptyMessage(3);
    						continue;
    					}
    					try{
        					if(imgHMTL.indexOf("img/tishi.png")!=-1){
        						is =asm.open("www/img/tishi.png");
        						bitmapTemp = BitmapFactory.decodeStream(is);
        						is.close();
        						is = null;
        					} else if(imgHMTL.indexOf("img/play.png")!=-1){
        						is =asm.open("www/img/play.png");
        						bitmapTemp = BitmapFactory.decodeStream(is);
        						is.close();
             					is = null;
             				} else{
            						// A tag containing a call is rewritten as a plain img tag. Its
            						// src is the first quoted argument, the text from two
            						// characters after "(" up to the first "',", converted by
            						// GetImageHttpPathByBigURL.
            						if(imgHMTL.indexOf("(")!=-1){
            							String bigUrl = imgHMTL.substring(imgHMTL.indexOf("(")+2, imgHMTL.indexOf("',"));
                						imgHMTL = "<img src=\""+GetImageHttpPathByBigURL(bigUrl)+"\" />";
            						}
                					if(imgUrl.equals("")){
                					}
                					//如果是本地
                					else if(imgUrl.indexOf("http")==-1){
                						 options = new BitmapFactory.Options();
                						 options.inJustDecodeBounds = true;
                						 options.inPreferredConfig = Bitmap.Config.RGB_565;
                						 BitmapFactory.decodeFile(imgUrl, options);
                    					//换成dp
                						int w = DensityUtil.dip2px(getApplicationContext(),options.outWidth);
                						float a = dmDisplay.widthPixels/x;
                						if (w> a){
                    						options.inSampleSize = (int)(w/a);
                    						MLog.i("图片宽度倍数",""+(int)(w/a));
                    					}else
                    						options.inSampleSize = 1;
                						options.inJustDecodeBounds = false;
                						bitmapTemp = BitmapFactory.decodeFile(imgUrl, options);
                					}else {
                    					//如果是http资源
                    					url = new URL(imgUrl);
                    					// The bounds pass consumes the first stream, so the
                    					// connection is closed and reopened for the real decode.
                    					// Both requests send the same Referer header.
                    					conn = (HttpURLConnection) url.openConnection();
                    					conn.setRequestProperty("Referer", "http://mobi.docs.example");
                    					is = conn.getInputStream();
                    					bis = new BufferedInputStream(is);
                    					 options = new BitmapFactory.Options();
                    					options.inPreferredConfig = Bitmap.Config.RGB_565;
                    					options.inJustDecodeBounds = true;
                    					BitmapFactory.decodeStream(bis, null, options);
                   					
                    					int w = DensityUtil.dip2px(getApplicationContext(),options.outWidth);
                    					float a = dmDisplay.widthPixels/x;
                    					if (w> a){
                    						options.inSampleSize = (int)(w/a);
                    						MLog.i("图片宽度倍数",""+(int)(w/a));
                    					}else
                    						options.inSampleSize = 1;
                    					bis.close();
                    					conn.disconnect();
                    					conn = (HttpURLConnection) url.openConnection();
                    					conn.setRequestProperty("Referer", "http://mobi.docs.example");
                    					is = conn.getInputStream();
                    					bis = new BufferedInputStream(is);
                    					options.inJustDecodeBounds = false;
                    					bitmapTemp = BitmapFactory.decodeStream(bis, null, options);
                    					is.close();
                    					is = null;
                    					bis.close();
                    					bis = null;
                    					conn.disconnect();
                    					conn = null;
                					}
                			 	}
            					int imgWidth = 0,imgHeight = 0;
                				if (bitmapTemp != null) {
									imgWidth = bitmapTemp.getWidth();
									imgHeight = bitmapTemp.getHeight();
									imgDisplayWidth= 0; imgDisplayHeight= 0;
									imgDisplayBe=0;
                					SpannableString imageSpan = new SpannableString(imgHMTL);
                                    try {
                                         drawable = new BitmapDrawable(bitmapTemp);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
									((BitmapDrawable) drawable).setTargetDensity(dmDisplay);
							 	    imageSpan.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),0,imageSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //edittext 插入自己定义的图片//

							 	    // Bounds use the decoded size here, unlike insetImage, which
							 	    // caps them at 70% of the screen.
							 	    drawable.setBounds(0, 0,  imgWidth,  imgHeight);
                					msg.what = 1;
                                    msg.obj = imageSpan;
                					handlerInsertEditText.sendMessage(msg);
                					
                					// Kept so it can be recycled when the page closes.
                					arrBitmap_small.add(bitmapTemp);
                				}
            				}catch (Exception e) {
            					e.printStackTrace();
            					handlerInsertEditText.sendEmptyMessage(3);
            				} finally {
            						// Closes whatever stream or connection the failed or finished
            						// branch left open.
            						try {
            							if (is != null) {
            								is.close();
            								is = null;
            							}
            							if (bis != null) {
            								bis.close();
            								bis = null;
            							}
            							if (conn != null) {
            								conn.disconnect();
            								conn = null;
            							}
            						} catch (Exception e) {
            							e.printStackTrace();
            						}
            					}
            			}
            			//文本
            			else{
                			msg = new Message();
                    		// Text pieces go through the emoji converter and then Html.fromHtml,
                    		// so markup such as <br/> becomes line breaks in the editor.
                    		SpannableString txtSpanTempe= FaceConversionUtil.getInstace().getExpressionString(this, arrCont.get(i).toString());
                            txtSpan = new SpannableString(Html.fromHtml(txtSpanTempe.toString()));
                    		msg.what = 2;
                            msg.obj = txtSpan;
                    		handlerInsertEditText.sendMessage(msg);
            			}
            		}
            	
            }
            // Cleared so a later import parses into an empty list.
            arrCont.clear();
            //插入完成，解冻操作
            handlerInsertEditText.sendEmptyMessage(3);
        } catch (Throwable t) {
            throw t;
        }
    }


	//HTML解析
	public void ParseHTML(String strHTML) {
		// Splits HTML recursively into the text before each <img, the tag itself up to the first
		// >, and the rest. Example: ab<img src='x'>cd yields ab, 0!<img src='x'> and cd. HTML that
		// ends with a tag adds no trailing text piece, and HTML with no tag becomes a single
		// piece.
		if (!StopLoading) {
			int indextStart = strHTML.indexOf("<img");
			if (indextStart != -1) {
				String strTemp = strHTML.substring(0, indextStart);
				arrCont.add(strTemp);
				strHTML = strHTML.substring(indextStart);
				//截取到第一个>
				int indextEnd = strHTML.indexOf(">");
				strTemp = strHTML.substring(0, indextEnd + 1);
				strTemp=imageTagPostion+"!"+strTemp;
				arrCont.add(strTemp);
				// Placeholder tags for tishi.png and play.png take an index but do not advance it,
				// so they share the next real image's index. BindArtContent ignores the index for
				// them.
				if (strTemp.indexOf("tishi.png") == -1&&strTemp.indexOf("play.png") == -1)
					imageTagPostion++;
				if (indextEnd + 1 < strHTML.length()) {
					strHTML = strHTML.substring(indextEnd + 1);
					ParseHTML(strHTML);
				} else {
					MLog.i("C", "截取完成：" + arrCont.toString());
				}
			} else {
				arrCont.add(strHTML);
				MLog.i("C", "截取完成：" + arrCont.toString());
			}
		}
	}
    int imageTagPostion=0;
	/**
	 * 解析 Link
	 * 
	 * @param strHtml
	 *            传入的HTML文本
	 */
    public void ParaeLink(String strHtml) {
        // Records each <a ...>...</a> as text!href!position! so that RecoveryHTMLLink can rebuild
        // it after editing flattens it to text. position is the sum of three parts: the matches of
        // the text before the link in the raw HTML, the position stored for the latest earlier
        // link with the same text, and one. Example: foo <a href=u>foo</a> has one foo before the
        // link, so it stores foo!u!2!.
        if(!StopLoading)
        {
            //链接标签的正则式
            String regex = "<a.*?/a>";
            Pattern pt = Pattern.compile(regex);
            Matcher mt = pt.matcher(strHtml);
            while (mt.find()) {
            	linkTagPostion=0;
            	String strTemp="";
                tag = mt.group();
                int indexTemp = mt.start();
                int linkIndex =  indexTemp;
                System.out.println("标签：" + mt.group());
                System.out.println();
                //链接标签文本正则式
                String s2 = ">.*?</a>";
                //链接标签href正则式
                String s3 = "href=.*?>";
                Pattern pt2 = Pattern.compile(s2);
                Matcher mt2 = pt2.matcher(mt.group());
                while (mt2.find()) {
                	tagtxt=mt2.group().replaceAll(">|</a>", "");
                    strTemp+=tagtxt+"!";
                }
                Pattern pt3 = Pattern.compile(s3);
                Matcher mt3 = pt3.matcher(mt.group());
                while (mt3.find()) {
					taghref=mt3.group().replaceAll("href=|>", "");
                    strTemp+=taghref+"!";
                }
                // A link whose text or href is empty is not recorded.
                if(tagtxt.equals("")||taghref.equals(""))
                {
                	continue;
                }
                GetLinkTagPostion(tagtxt,strHtml.substring(0,linkIndex));
                GetLinkTagBeforePosition(tagtxt);
                linkTagPostion++;
                strTemp+=linkTagPostion+"!";
                arrLinkTag.add(strTemp);
            }
        }
    }
	int linkTagPostion=0;
    /**
     * Scans arrLinkTag from the newest entry backwards for the same text and adds that entry's
     * stored position. An entry that does not split into exactly three fields adds nothing.
     */
    private void GetLinkTagBeforePosition(String tagtxt) {
		// 根据切割前一次文本，判断切割前的标签文本个数
    	try {
            int i =0;
    		for (i = 0; i < arrLinkTag.size(); i++) {
				//上一次链接集合中的标签文本是否与现在切割的标签文本一致
				if (arrLinkTag.get(arrLinkTag.size() - i - 1).split("!")[0].equals(tagtxt))
					break;
			}
		if(i!=arrLinkTag.size())
		{
			//获得上次切割的		数组
			String[] str=arrLinkTag.get(arrLinkTag.size()-i-1).split("!");
			if(str.length==3)
				linkTagPostion+=Integer.parseInt(str[2]);
		}
		}catch (Exception e){
    		e.printStackTrace();
		}
	}
	/**
	 * 统计标签文本在传入HTML中出现的次数，累加到linkTagPostion
	 * @param tagtxt 当前切割的文本
	 * @param strHtml 传入的HTML
     */
    public void GetLinkTagPostion(String tagtxt,String strHtml) {

		// Counts non-overlapping matches recursively: for tagtxt ab in ab ab, it adds 2 to
		// linkTagPostion.
		int index = strHtml.indexOf(tagtxt);
		if(index!=-1)
		{
			linkTagPostion++;
			strHtml = strHtml.substring(index+tagtxt.length());
			GetLinkTagPostion(tagtxt,strHtml);
		}
	}
	/**
	 * 文章Html链接恢复
	 * @param html Html文本
     */
    private String RecoveryHTMLLink(String html) {
    	// For each recorded link, walks forward through the occurrences of its text, moving passed
    	// text into strTemp, and wraps the occurrence numbered by position in an anchor with
    	// target _blank. Continuing the example, plain foo foo with foo!u!2! becomes foo <a
    	// target="_blank" href=u>foo</a>. If the text runs out first, the consumed prefix is
    	// restored and the link is skipped. An entry with position 0 returns html at once, without
    	// processing later entries.
    	try {
			for (int i = 0; i < arrLinkTag.size(); i++) {
				String strTemp = "";
				tagtxt = arrLinkTag.get(i).split("!")[0];
				taghref = arrLinkTag.get(i).split("!")[1];
				int linkTagPostion = Integer.parseInt(arrLinkTag.get(i).split("!")[2]);
				if (linkTagPostion == 0) {
					return html;
				}
				for (int j = 1; j <= linkTagPostion; j++) {
					int linkIndex = html.indexOf(tagtxt);
					if (linkIndex == -1) {
						html = strTemp + html;
						break;
					}
					if (j == linkTagPostion) {
						String tempTagtxt = html.substring(linkIndex, tagtxt.length() + linkIndex);
						strTemp += html.substring(0, linkIndex);
						tempTagtxt = tempTagtxt.replace(tagtxt, "<a target=\"_blank\" href=" + taghref + ">" + tagtxt + "</a>");
						html = strTemp + tempTagtxt + html.substring(tagtxt.length() + linkIndex);
					} else {
						strTemp += html.substring(0, tagtxt.length() + linkIndex);
						html = html.substring(tagtxt.length() + linkIndex);
					}

				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return html;
	}


	// 获取图片集合
	private void GetArrEditImgPath(String paths) {
		
		// Empty items from doubled or trailing commas are skipped. Each call appends to
		// arrEditImgPath.
		String[] images = paths.split(",");
		// 给arrEditImgPath赋值
		if (images != null && images.length > 0) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] == null || images[i].equals("")) {
				} else
					arrEditImgPath.add(images[i]);
			}
		}
	}
    
	/**
	 * Escaped because split takes a regular expression, in which a bare | matches everywhere.
	 */
	private final String biSplit = "\\|";
    
	/**
	 * 获取Http方式访问的URL，(只适用文章内图片链接转换）
	 * 
	 * @param strUrlInArt
	 *            Art内图片URL
	 * @return Http 链接结果
	 */
	public String GetImageHttpPathByBigURL(String strUrlInArt) {
		// Takes the fi query parameter of the URL and splits it on |. Kind 0 joins fields 2 to the
		// second-last with / under a host built from field 1, and adds the last field as the
		// extension unless it is null, so 0|null|a|b|jpg gives the default host's path a/b.jpg.
		// Kind 1 builds a path from characters 2-4, 4-8 and 8-10 of field 3, then fields 2 and 3,
		// and adds field 4 and extension field 5 when they are not null. Any other kind, or a
		// missing fi, returns the input.
		String resultUrl = "";
		try {
			List<NameValuePair> Items = URLEncodedUtils.parse(new URI(strUrlInArt), "UTF_8");
			String[] arrFIItem;
			for (int i = 0; i < Items.size(); i++) {
				if (Items.get(i).getName().equals("fi")) {
					arrFIItem = Items.get(i).getValue().trim().split(biSplit);
					if (arrFIItem[0].equals("0")) {// subimage
						resultUrl = "";
						if (!arrFIItem[1].equals("null"))
							resultUrl = "http://image" + arrFIItem[1] + ".docs.example/DownloadImg/";
						else
							resultUrl = "http://image.docs.example/DownloadImg/";
						for (int iItem = 2; iItem < arrFIItem.length - 1; iItem++)
							resultUrl += arrFIItem[iItem] + "/";
						resultUrl = resultUrl.substring(0, resultUrl.length() - 1);
						if (!arrFIItem[arrFIItem.length - 1].equals("null"))
							resultUrl += "." + arrFIItem[arrFIItem.length - 1];
						break;
					} else if (arrFIItem[0].equals("1")) {// userimage
						resultUrl = "";
						String yy = arrFIItem[3].substring(2, 4);// 日期字符串变小图截取方式

						String mmdd = arrFIItem[3].substring(4, 8);
						String hh = arrFIItem[3].substring(8, 10);
						if (arrFIItem[4].equals("null") && arrFIItem[5].equals("null"))
							resultUrl = "http://userimage" + arrFIItem[1] + ".docs.example/" + yy + "/" + mmdd + "/" + hh
									+ "/" + arrFIItem[2] + "_" + arrFIItem[3];
						else if (arrFIItem[4].equals("null") && !arrFIItem[5].equals("null"))
							resultUrl = "http://userimage" + arrFIItem[1] + ".docs.example/" + yy + "/" + mmdd + "/" + hh
									+ "/" + arrFIItem[2] + "_" + arrFIItem[3] + "." + arrFIItem[5];
						else if (!arrFIItem[4].equals("null") && arrFIItem[5].equals("null"))
							resultUrl = "http://userimage" + arrFIItem[1] + ".docs.example/" + yy + "/" + mmdd + "/" + hh
									+ "/" + arrFIItem[2] + "_" + arrFIItem[3] + "_" + arrFIItem[4];
						else
							resultUrl = "http://userimage" + arrFIItem[1] + ".docs.example/" + yy + "/" + mmdd + "/" + hh
									+ "/" + arrFIItem[2] + "_" + arrFIItem[3] + "_" + arrFIItem[4] + "."
									+ arrFIItem[5];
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


	/**
	 * Both back and return come here. An empty title and body close at once; otherwise a confirm
	 * dialog appears. Confirming stops loading, clears the body, recycles the bitmaps, finishes
	 * and clears the static instance. Cancelling leaves the page as it is.
	 */
	private void CheckclosePage(){
		try{
            btn_Save.setVisibility(View.VISIBLE);
			 arttit = txt_arttit.getText().toString();
	         artcnt = txt_cnt.getText().toString();
	        
	         if(arttit.equals("")&&artcnt.equals("")){
	     	   closePage();
	         }else{
	     		PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
					
					@Override
					public void onPop1Click() {

					}
					
					@Override
					public void onConfirmClick() {
						try { 
							MobclickAgent.onEvent(CirclesArtEditor.this, "editor_saveart_canel");
							StopLoading=true;
							txt_cnt.setText("");
							for(int i=0;i<arrBitmap_small.size();i++)
							{
								Bitmap deBitmap_small=arrBitmap_small.get(i);
								if(deBitmap_small!=null)
								{
									deBitmap_small.recycle();
									deBitmap_small=null;
								}
							}
							arrBitmap_small.clear();
							finish();
							currCirArtEditor = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onCancelClick() {
						
					}
				});
	     		promptDialog.setConfirmText("文章未保存，确定退出吗");
	     		promptDialog.show();
	    		
	         }
		}catch(Exception ex){
			ex.printStackTrace();
			StopLoading=true;
			finish();
		}
		
	}

	public void closePage() {
		try{
        // StopLoading halts any binding still running on the pool. Recycling waits one second
        // after finish() is requested, so the bitmaps are not freed while the closing screen may
        // still draw their spans.
        StopLoading=true;
        hindInput(true);
        new Handler().postDelayed(new Runnable() {  
            public void run() {  
            	for(int i=0;i<arrBitmap_small.size();i++)
				{
					Bitmap deBitmap_small=arrBitmap_small.get(i);
					if(deBitmap_small!=null)
					{
						deBitmap_small.recycle();
						deBitmap_small=null;
					}
				}
				arrBitmap_small.clear();
            }  
        }, 1000);
        finish();
        currCirArtEditor = null;
        }
        catch (Exception ex){
			finish();
			currCirArtEditor = null;
		}
	}
	@Override   
	public void setResourceByIsNightMode(String IsNightMode) {
		// IsNightMode "0" is day mode and any other value is night. The value is stored for the
		// return button's touch listener.
		super.setResourceByIsNightMode(IsNightMode);
		this.IsNightMode=IsNightMode;
		if(IsNightMode.equals("0"))
		{
			btn_Return.setAlpha(1f);
			layout_rel_head.setBackgroundResource(R.color.color_head_bg);
			relativeLayout01.setBackgroundResource(R.color.color_body_bg);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			btn_Save.setTextColor(getResources().getColor(R.color.color_head_title));
			txt_arttit.setTextColor(0xff383838);
			txt_arttit.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			relatLayoutline.setBackgroundResource(R.drawable.dotted_line_gray);
			txt_cnt.setTextColor(0xff383838);
			txt_cnt.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			layout_rel_edit.setBackgroundColor(0xfff6f5f5);
			layout_rel_bg_line_shadow.setBackgroundColor(0xffdddddd);
			divider1.setBackgroundColor(0xffdddddd);
			txt1.setTextColor(0xffffffff);
			btn_Album.setImageResource(R.drawable.ic_editor_camera);
			btn_Photo.setImageResource(R.drawable.ic_editor_photo);
			btn_Chat.setImageResource(R.drawable.ic_editor_chat);
			btn_Fruit.setImageResource(R.drawable.ic_editor_fruit);
		}
		else
		{
			btn_Return.setAlpha(0.4f);
			layout_rel_head.setBackgroundResource(R.color.color_head_bg_1);
			relativeLayout01.setBackgroundResource(R.color.color_body_bg_1);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txt_arttit.setTextColor(0xff666666);
			txt_arttit.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			relatLayoutline.setBackgroundResource(R.drawable.dotted_line_gray_1);
			txt_cnt.setTextColor(0xff666666);
			txt_cnt.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			layout_rel_edit.setBackgroundColor(0xff2b2c30);
			layout_rel_bg_line_shadow.setBackgroundColor(0xff464648);
			divider1.setBackgroundColor(0xff2b2c30);
			txt1.setTextColor(0xff353535);
			btn_Album.setImageResource(R.drawable.ic_editor_camera_1);
			btn_Photo.setImageResource(R.drawable.ic_editor_photo_1);
			btn_Chat.setImageResource(R.drawable.ic_editor_chat_1);
			btn_Fruit.setImageResource(R.drawable.ic_editor_fruit_1);
		}
		
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the close check. Every key returns false without calling super.onKeyDown.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	CheckclosePage();
			break;
        }
        return false;
    }
    /**
     * Multipart parts shared by UpLoadImage and SaveArticle. Each clears the map before filling
     * it, and they run one after another within the same pool task.
     */
    HashMap<String, ContentBody> hasEntity = new HashMap<String, ContentBody>();
}
