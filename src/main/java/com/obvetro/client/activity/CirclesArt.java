/*
 * Shows a swipeable pager of circle articles and runs the toolbar actions on the current one:
 * collect into the reader's library, share, edit and delete. It also holds the reading settings
 * for font size, day or night mode, theme and brightness. Each page is a web view driven by its
 * own CirclesArtUtil. onCreate picks the item-id list and start index from the screen named in the
 * 'page' extra, builds up to three pages, and asks that screen for more items as the reader nears
 * the end. Network work runs on MyApplication's thread pool and reports back through the Handler
 * fields by message code, so widget updates happen on the thread that created the activity;
 * reading settings are stored through sh and pushed to every live page by calling JavaScript in
 * its web view.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.CirclesArtUtil;
import com.obvetro.client.activity.util.CirclesTaskArtListUtil;
import com.obvetro.client.adapter.CirArtViewPagerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MainViewPager;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to its own pager, registered at the end of onCreate, so onPageSelected can switch the
 * activity's current-article state whenever the reader swipes.
 */
public class CirclesArt extends ActivityBase implements ViewPager.OnPageChangeListener{

	private ImageButton ImageBtnComment;
	/**
	 * Page views in pager order. The adapter is built over this same list, so AddView appends here
	 * and then calls notifyDataSetChanged to show the new page.
	 */
	public ArrayList<View> aViews =new ArrayList<View>();
	/**
	 * Running instance, set first thing in onCreate and cleared when the page closes or onCreate
	 * fails. getCurrArticleInstance returns it, so it is null whenever no article screen is live.
	 */
	static CirclesArt currCirclesArt=null;
	public String artID;
	public String artUrl;
	public String artTit;
	public String rcount;
	public String artattr;
	public String FontSize;
	public String WifiDownArtImage;
	public String isRecommend;
	public String saveDate;
	public String groupphoto;
	public String groupName;
	public String userName;
	private ImageView ImageFromCircle;
	public String artAinfResult;
	public String artReplaceImagepath;
	/**
	 * Read from the 'artshowlayoutsavenum' key in onCreate. Any non-empty value makes
	 * SetBtnMenuBackgroundImage clear the intro bubble's background and arrow.
	 */
	public String artshowlayoutsavenum;
	private PromptDialog promptDialog;
	
	//导航栏button
	ImageButton btn_return;
	public ImageButton btn_SC;
	public ImageButton btn_Delete;
	public ImageButton btn_Menu;
	public ImageButton btn_Edit;
	public ImageButton btn_ImageBtnRef;
	public TextView txt_savernum; 
	TextView txt_edit;
	TextView txt_delete;
	public RelativeLayout relativeLayoutDeleteSet;
	public RelativeLayout relativeLayoutEditSet;
	public RelativeLayout relativeLayoutDownloadSet;
	RelativeLayout relativeLayoutDiaphSet;
	RelativeLayout relativeLayoutModeSet;
	ImageView image_sc_anmi ;
	ImageView image_sc_scaleanmi;
	public RelativeLayout  layout_rel_sc;
	TextView textview_fongsize_big;
	TextView textview_fongsize_small;
	TextView textview_daymode;
	TextView textview_nightmode;
	TextView textview_moreTheme;
	RelativeLayout relativeLayoutAMenuParent;
	RelativeLayout relativeLayoutAMenu;
	RelativeLayout relativeLayoutMoreMenuParent;
	RelativeLayout relativeLayoutThemMenuParent;
	RelativeLayout relativeLayoutTheme;
	RelativeLayout relativelayout_theme;
	RelativeLayout layout_rel_menu_list;
	RelativeLayout layout_rel_return;
	RelativeLayout layout_rel_ref;
	RelativeLayout layout_rel_Comment;
	RelativeLayout layout_rel_menu;
	private RelativeLayout relativeLayoutThemMenu;
	LinearLayout layout_rel_scroll_theme;
	public FrameLayout layout_frame;
	public RelativeLayout layout_introducing_sc;
	TextView ThemeName;
	TextView fontsizename;
	TextView daynightmode;
	TextView lightname;
	ImageButton btn_download;
	TextView txt_download;
	View v_triangle;
	CirclesArtUtil artUtil;
	/**
	 * Util of the neighbouring page whose stopThread flag onPageSelected sets, so only the pages
	 * near the selected one keep loading.
	 */
	CirclesArtUtil stop;
	/**
	 * Util of the page last selected in onPageSelected; it is null when that position has no entry
	 * in circlesArtUtilList.
	 */
	CirclesArtUtil artUtilSelected=null;
	/**
	 * Theme index last read from 'artthemindex' by ChangeCircleSelectedStatus, as text from '0'
	 * upward.
	 */
	String strCurThemeTagIndex;
	CirArtViewPagerAdapter viewPagerAdapter=null;
	ImageView ImageView_Theme_1;
	ImageView ImageView_Theme_2;
	ImageView ImageView_Theme_3;
	ImageView ImageView_Theme_4;
	ImageView image_bg_arrow_A;
	MainViewPager viewpager;
	RelativeLayout layout_introducing_sc_txt;
	TextView txt_introducing_sc;
	ImageView introduce_arrow_sc;
	RelativeLayout layout_rel_head;
	Button btn_default_seek;
	SeekBar seekbar =null;
	public String page="";
	public String role="";
	public String articleType="";
	public String groupID;
	public String itemID;
	public String categoryID;
	public String categoryName="";
	private String resArtid="";  //记录当前收藏文章的id
	/**
	 * These res fields snapshot the current article's content, info, image path and URL when
	 * handlerResave starts a collect, so ResaveArtToMyLibrary works on that article even if the
	 * reader swipes away meanwhile.
	 */
	private String resArtCnt="";
	private String resArtAinf="";
	private String resArtImagepath="";
	private String resArtUrl="";
	/**
	 * When true, delete uses the reference-removal request, CheckCanEdit does nothing, and
	 * collecting is refused if the reader is the article's author.
	 */
	public boolean isquote;  //判断是否是引用文章
	public String currArtID;
	public String currArtUserID;
	public String currItemID;
	public String currCirclesArtUtilName;
	public String saverNum = "0";
	/**
	 * Collecting and CheckShareArticle go ahead only when this is '0', after a server review
	 * check; shareArt also accepts '1'. Other values show a permission refusal or do nothing.
	 */
	public String permission = "0";
	/**
	 * Content of the selected page, copied from its util in onPageSelected. Edit refuses '', '-1'
	 * and '-2', and ResaveArtToMyLibrary polls this field while it waits for content.
	 */
	public String artCntResult = "";
	public int iThreadNum = 2;
	public String fatherActivityNameMyLibra = null; 
	public String fatherActivityName = null; 
	/**
	 * Target folder of the next collect. handlerResave replaces both the id and the name, and the
	 * name is what the success prompt in ImageAnimation shows.
	 */
	public String ResaveToCategoryID = "-1000";
	public String ResaveToCategoryName = "待分类";
    /**
     * Two-way map, for the current user, between an article id and its collected library id,
     * shared through CommClass.userIDResaveArtID. An article counts as collected only when both
     * directions are present.
     */
    public HashMap<String,String> ResaveArtID = null;
    /**
     * True while a pop-up menu is open. closePage checks it, so a back press closes the menu first
     * instead of the page.
     */
    public boolean RelativeLayoutMenuStatus = false;
    /**
     * Page utils keyed by circlesArt_pre plus the item id. circlesArtUtilList keeps those keys in
     * page order, so a pager position maps to its util by index.
     */
    public HashMap<String,CirclesArtUtil> circlesArtUtilMap=new HashMap<String,CirclesArtUtil>();
    public ArrayList<String> circlesArtUtilList=new ArrayList<String>();
    public String circlesArt_pre="refer";
	public String bigImagePath = "";
	public String imagePath = "";
	private String taskid ="";
	/**
	 * Item ids of the source list in display order; listHashMapIDS maps each item id to its
	 * article id. For list screens these are the source screen's own objects.
	 */
	ArrayList<String> listArrayItemID= new ArrayList<String>();
	HashMap<String, String> listHashMapIDS=new HashMap<String, String>();
	int selectPositionIndex=-1;
	boolean IsChangSelect=false;
	/**
	 * When true, AddView refuses to append, and onPageSelected reports the last article instead of
	 * loading more.
	 */
	boolean IsEnd=false;
	boolean deleteSuccState=false;
	/**
	 * Guards UPLoadData so only one list refresh is requested at a time. Once it is set, later
	 * calls do nothing until it is cleared.
	 */
	boolean isUPRefreshData=false;
	/**
	 * Index in listArrayItemID of the article the screen was opened on; page k shows the item at
	 * listIndex + k.
	 */
	int listIndex=0;
	/**
	 * Number of pages that AddView has appended with targetIndex -1. It is also the offset of the
	 * next item to build.
	 */
	int viewCount=0;
	/**
	 * Look-ahead for UPLoadData: a refresh is requested once at most this many unbuilt items
	 * remain after the pages already built.
	 */
	int lastPageNumber=10;
	public boolean isCreater=false;
	public String groupvisible="0";
	public CirclesTaskArtListUtil util;
	/**
	 * Theme tiles built by createTheme, keyed by their index 0 to 6. SelectImageView walks this
	 * map to move the check mark.
	 */
	public HashMap<Integer,ImageView> imageThemeHaspMap = new HashMap<Integer,ImageView>();
	/**
	 * Tile 0, which SetResourceByIsNightMode and SelectImageView recolour for the current mode.
	 */
	private ImageView firstImageViewTheme;
	/**
	 * View whose tag holds the selected theme index. The click handlers compare a tapped tag
	 * against it to ignore repeat taps.
	 */
	private ImageView selectImageViewTheme;
	public boolean ischat=false;
	public String ActivityName = "";

	UmShareUtil umShareUtil = null;
	
	/**
	 * Looks up a page util by its name key. It returns null for a name that was never added or
	 * that closePage's release loop has already removed.
	 */
	public CirclesArtUtil getCurrUtilInstance(String activityName){
		if(circlesArtUtilMap.containsKey(activityName)){
			return circlesArtUtilMap.get(activityName);
		}
		return null;
	}
	
	/**
	 * 获取当前文章实例
	 */
	public static CirclesArt getCurrArticleInstance() {
		return currCirclesArt;
	}

	/**
	 * Sets up the whole screen inside one try block. Any exception clears the static instance and
	 * finishes the activity, so a bad extra or a bad stored value closes the article screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			currCirclesArt = this;
			MobclickAgentPageNmae = "CirclesArt";
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cirviewpagerarticle);
	        // Requests hardware-accelerated rendering for the window on API 14 and above; older
	        // versions skip the flag.
	        if (Build.VERSION.SDK_INT >= 14) {//开启硬件加速
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	        }
	        // Seeds the theme index with '0' so that the later Integer.parseInt calls on
	        // 'artthemindex' in createTheme and SelectImageView have a number to parse.
	        if(null == sh.ReadItem("artthemindex") || sh.ReadItem("artthemindex").equals("")){
	        	sh.WriteItem("artthemindex", "0");
	        }
			Intent itent = getIntent();
			// role is compared with equals further down, so a missing role extra throws and the
			// catch at the end finishes the screen.
			groupID = getIntent().getStringExtra("groupid");
			role = getIntent().getStringExtra("role");
			// Lower-cased so the page comparisons below match regardless of the caller's casing.
			page = itent.getStringExtra("page").toLowerCase();
			artID = itent.getStringExtra("artID");
			itemID = itent.getStringExtra("itemid");
			groupvisible = itent.getStringExtra("groupvisible");
			fatherActivityName = itent.getStringExtra("fatherActivityName");
			// The taskid extra is kept as categoryID. Delete, share checks and the edit flow send
			// it to the server as the task or category.
			categoryID = itent.getStringExtra("taskid");
			isquote=itent.getBooleanExtra("isquote", false);
			ischat=itent.getBooleanExtra("ischat", false);
			
			cache = SQLiteCacheStatic.GetSQLiteHelper();
			// Points the cache at the logged-in user's data before any list or article is read.
			if(userID!= null && !userID.equals("")){
				cache.SetUserID(userID);
			}
			
			// Empty or 'undefined' values collapse to ''. With '' none of the branches below
			// matches, the list stays empty, and AddView builds no page.
			if(page==null || page.equals("") || page.equals("undefined"))
			{
				page="";
			}	
			// A chat opens a single article: the list holds only this item, so listIndex is 0.
			if (page.equals("chatmany")) 
			{
				listArrayItemID.add(itemID);
				listHashMapIDS.put(itemID, artID);
				listIndex=listArrayItemID.indexOf(itemID);
			}else if (page.equals("circlestaskchat")) 
			{
				if(CirclesTaskChat.getCurrInstance()!=null){
					util=CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil;
					if(util!=null){
						listArrayItemID=util.listArrayItemID;
						listHashMapIDS=util.listHashMapIDS;
						listIndex=listArrayItemID.indexOf(itemID);
					}else {
						listArrayItemID.add(itemID);
						listHashMapIDS.put(itemID, artID);
						listIndex=listArrayItemID.indexOf(itemID);
						isshowone=true;
					}
					
				}else {
					listArrayItemID.add(itemID);
					listHashMapIDS.put(itemID, artID);
					listIndex=listArrayItemID.indexOf(itemID);
					isshowone=true;
				}
				
			}else if(page.equals("circlesartlist")){
				
				listArrayItemID=CirclesArtList.getCurrInstance().listArrayItemID;
				listHashMapIDS=CirclesArtList.getCurrInstance().listHashMapIDS;
				listIndex=listArrayItemID.indexOf(itemID);
			}else if(page.equals("cirfolderlist")){
				listArrayItemID=CirclesArtFolderList.getCurrInstance().listArrayItemID;
				listHashMapIDS=CirclesArtFolderList.getCurrInstance().listHashMapIDS;
				listIndex=listArrayItemID.indexOf(itemID);
			}
			
			CirclesArtUtil.SetContextValue(this);
			artshowlayoutsavenum=sh.ReadItem("artshowlayoutsavenum");
			rcount="0";

			// A missing image-loading preference is stored in the field as '-1'.
			WifiDownArtImage=sh.ReadItem("NotLoadImg");
			if(WifiDownArtImage==null || WifiDownArtImage.equals("")){
				WifiDownArtImage="-1";
			}
			// Night mode is '1' and day mode '0'. A missing value is written as day, so every
			// later equals check on IsNightMode has a value.
			IsNightMode=sh.ReadItem("IsNightMode");
			if(IsNightMode==null || IsNightMode.equals("")){
				IsNightMode="0";
				sh.WriteItem("IsNightMode", IsNightMode);
			}
			// Font size runs from 1 to 5 through the buttons below. A missing value is stored as
			// 3, the middle step.
			FontSize=sh.ReadItem("FontSize");
			if(FontSize==null || FontSize.equals("")){
				FontSize="3";
				sh.WriteItem("FontSize", FontSize);
			}
			initBaseUI();
			layout_frame=(FrameLayout) findViewById(R.id.layout_frame);
			viewpager=(MainViewPager) findViewById(R.id.viewpager);
			txt_introducing_sc=(TextView) findViewById(R.id.txt_introducing_sc);
			layout_introducing_sc=(RelativeLayout) findViewById(R.id.layout_introducing_sc);
			layout_introducing_sc_txt=(RelativeLayout) findViewById(R.id.layout_introducing_sc_txt);
			introduce_arrow_sc=(ImageView) findViewById(R.id.introduce_arrow_sc);
			relativeLayoutEditSet = (RelativeLayout) findViewById(R.id.relativeLayoutEditSet);
			relativeLayoutDeleteSet = (RelativeLayout) findViewById(R.id.relativeLayoutDeleteSet);
			relativeLayoutDownloadSet = (RelativeLayout) findViewById(R.id.relativeLayoutDownloadSet);
			relativeLayoutDownloadSet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});			
			//导航栏button
			btn_download=(ImageButton) findViewById(R.id.btn_download);
			txt_download=(TextView) findViewById(R.id.txt_download);
			btn_Edit = (ImageButton) findViewById(R.id.btn_edit);
			btn_Delete =(ImageButton) findViewById(R.id.btn_delete);
			btn_return = (ImageButton) findViewById(R.id.btn_return);
			btn_SC = (ImageButton) findViewById(R.id.ImageBtnSC);
			btn_ImageBtnRef = (ImageButton) findViewById(R.id.ImageBtnRef);
			btn_Menu = (ImageButton) findViewById(R.id.ImageBtnMenu);
			txt_savernum = (TextView) findViewById(R.id.txt_savernum);
			txt_edit=(TextView) findViewById(R.id.txt_edit);
			txt_delete=(TextView) findViewById(R.id.txt_delete);
			layout_rel_head=(RelativeLayout) findViewById(R.id.layout_rel_head);
			layout_rel_sc=(RelativeLayout) findViewById(R.id.layout_rel_sc);
			layout_rel_menu_list=(RelativeLayout) findViewById(R.id.layout_rel_add_list);
			
			
			//信息浮动框
			relativeLayoutMoreMenuParent = (RelativeLayout) findViewById(R.id.relativeLayoutMoreMenuParent);
			relativeLayoutAMenuParent = (RelativeLayout) findViewById(R.id.relativeLayoutAMenuParent);
			relativeLayoutAMenu = (RelativeLayout) findViewById(R.id.relativeLayoutAMenu);
			relativeLayoutDiaphSet = (RelativeLayout) findViewById(R.id.relativeLayoutDiaphSet);
			relativeLayoutModeSet = (RelativeLayout) findViewById(R.id.relativeLayoutModeSet);
			image_sc_scaleanmi=(ImageView) findViewById(R.id.image_sc_scaleanmi);
			btn_default_seek=(Button) findViewById(R.id.btn_default_seek);
			seekbar = (SeekBar)findViewById(R.id.seekbar);
			seekbar.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());
		
			relativeLayoutMoreMenuParent.setVisibility(View.GONE);
			relativeLayoutAMenuParent.setVisibility(View.GONE);
			layout_introducing_sc.setVisibility(View.GONE);
			image_sc_scaleanmi.setVisibility(View.GONE);
			// Android keeps only the last touch listener set on a view. The listener registered on
			// relativeLayoutAMenuParent further down, which closes menus on ACTION_DOWN only,
			// replaces this one.
			relativeLayoutAMenuParent.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					HidRelativeLayout();
					return true;
				}
			});
			
			ImageBtnComment = (ImageButton)findViewById(R.id.ImageBtnComment);
			textview_fongsize_big=(TextView) findViewById(R.id.textview_fongsize_big);
			textview_fongsize_small=(TextView) findViewById(R.id.textview_fongsize_small);
			textview_daymode=(TextView) findViewById(R.id.textview_daymode);
			textview_nightmode=(TextView) findViewById(R.id.textview_nightmode);
			// Order matters: the new mode is stored first because SetCirclesArtUtilsHTML and
			// SetResourceByIsNightMode both read it back from sh rather than from the field.
			textview_nightmode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IsNightMode="1";
					sh.WriteItem("IsNightMode", IsNightMode);
					SetCirclesArtUtilsHTML("IsNightMode");
					hindrelativeLayoutAMenuParent(true);
					SetResourceByIsNightMode();
				}
			});
			textview_daymode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IsNightMode="0";
					sh.WriteItem("IsNightMode", IsNightMode);
					SetCirclesArtUtilsHTML("IsNightMode");
					hindrelativeLayoutAMenuParent(true);
					SetResourceByIsNightMode();
				}
			});
			
			relativeLayoutTheme = (RelativeLayout) findViewById(R.id.relativeLayoutTheme);	
			relativelayout_theme=(RelativeLayout) findViewById(R.id.relativelayout_theme);	
			ThemeName=(TextView) findViewById(R.id.ThemeName); 
			ImageView_Theme_1=(ImageView) findViewById(R.id.ImageView_Theme_1); 
			ImageView_Theme_2=(ImageView) findViewById(R.id.ImageView_Theme_2); 
			ImageView_Theme_3=(ImageView) findViewById(R.id.ImageView_Theme_3); 
			ImageView_Theme_4=(ImageView) findViewById(R.id.ImageView_Theme_4); 
			textview_moreTheme=(TextView) findViewById(R.id.textview_moreTheme);
			relativeLayoutThemMenu=(RelativeLayout) findViewById(R.id.relativeLayoutThemMenu);
			image_bg_arrow_A=(ImageView) findViewById(R.id.image_bg_arrow_a);
			layout_rel_scroll_theme=(LinearLayout) findViewById(R.id.layout_rel_scroll_theme);
			// A detached ImageView used as a tag holder. ChangeThemeFormCircle makes it the
			// selected theme view and puts the chosen index in its tag.
			ImageFromCircle=new ImageView(getActivity());
			relativeLayoutThemMenuParent = (RelativeLayout) findViewById(R.id.relativeLayoutThemMenuParent);
			relativeLayoutThemMenuParent.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					HidRelativeLayout();
					return true;
				}
			});
			fontsizename = (TextView) this.findViewById(R.id.fontsizename);
			daynightmode = (TextView) this.findViewById(R.id.daynightmode);
			lightname = (TextView) this.findViewById(R.id.lightname);
	        // Needs the four theme circles found above, since it sets their backgrounds and check
	        // images.
	        ChangeCircleSelectedStatus();
			
	        // Each circle's tag is passed on as the theme index. ChangeThemeFormCircle ignores a
	        // tap on the index that is already selected.
	        ImageView_Theme_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ChangeThemeFormCircle(v.getTag().toString());
				}
			});
	        ImageView_Theme_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ChangeThemeFormCircle(v.getTag().toString());
				}
			});
	        ImageView_Theme_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ChangeThemeFormCircle(v.getTag().toString());
				}
			});
	        
	        ImageView_Theme_4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChangeThemeFormCircle(v.getTag().toString());
				}
			});
	        
	        // Opens the full theme list only in day mode. In night mode the tap does nothing,
	        // which matches the disabled styling set below.
	        textview_moreTheme.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IsNightMode=sh.ReadItem("IsNightMode");
					if(!IsNightMode.equals("1")){
						RelativeLayoutMenuStatus=true;
						image_bg_arrow_A.setVisibility(View.GONE);
						relativeLayoutAMenuParent.setVisibility(View.GONE);
						relativeLayoutThemMenuParent.setVisibility(View.VISIBLE);
					}
				}
			});
		
			// btn_default_seek's tag records the brightness mode. Tag 1 follows the system and the
			// seek bar mirrors system brightness; tag 2 is a manual value restored from
			// 'nowBrightnessValue'. If that stored text is not a number, parseFloat throws and the
			// outer catch closes the screen.
			if(IsDefaultBrightness){
				btn_default_seek.setTag(1);
				btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
				btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
				seekbar.setProgress(CommClass.getScreenBrightness(CirclesArt.this));
			}else{
				nowBrightnessValue=(int)Float.parseFloat(sh.ReadItem("nowBrightnessValue"));
				setScreenBrightness(nowBrightnessValue);
				if (IsNightMode.equals("0")) {
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					textview_moreTheme.setTextColor(Color.parseColor("#959595"));
					textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					textview_moreTheme.setClickable(true);
					ImageView_Theme_1.setClickable(true);
					ImageView_Theme_2.setClickable(true);
					ImageView_Theme_3.setClickable(true);
					ImageView_Theme_4.setClickable(true);
					// In day mode the theme circles are fully opaque and clickable. In night mode
					// they are dimmed to alpha 150 of 255 and made unclickable.
					ImageView_Theme_1.getBackground().setAlpha(255);
					ImageView_Theme_2.getBackground().setAlpha(255);
					ImageView_Theme_3.getBackground().setAlpha(255);
					ImageView_Theme_4.getBackground().setAlpha(255);
				}else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					textview_moreTheme.setTextColor(Color.parseColor("#959595"));
					textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					textview_moreTheme.setClickable(false);
					ImageView_Theme_1.setClickable(false);
					ImageView_Theme_2.setClickable(false);
					ImageView_Theme_3.setClickable(false);
					ImageView_Theme_4.setClickable(false);
					ImageView_Theme_1.getBackground().setAlpha(150);
					ImageView_Theme_2.getBackground().setAlpha(150);
					ImageView_Theme_3.getBackground().setAlpha(150);
					ImageView_Theme_4.getBackground().setAlpha(150);
				}
				btn_default_seek.setTag(2);
				seekbar.setProgress(nowBrightnessValue);
			}
			 
			layout_rel_ref=(RelativeLayout) findViewById(R.id.layout_rel_ref);
			// Press feedback: alpha is 0.2 while pressed, then back to 1.0 in day mode or 0.4 in
			// night mode. Returning false lets the click listener still fire.
			layout_rel_ref.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							btn_ImageBtnRef.setAlpha((float) 0.2);
							break;
						case MotionEvent.ACTION_UP:
							if (IsNightMode.equals("0")) {
								btn_ImageBtnRef.setAlpha(1.0f);	
							}else {
								btn_ImageBtnRef.setAlpha((float) 0.4);	
							}
							break;	
					}
					return false;
				}
			});
			
			layout_rel_Comment=(RelativeLayout) findViewById(R.id.layout_rel_Comment);
			layout_rel_Comment.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							ImageBtnComment.setAlpha((float) 0.2);
							break;
						case MotionEvent.ACTION_UP:
							if (IsNightMode.equals("0")) {
								ImageBtnComment.setAlpha(1.0f);	
							}else {
								ImageBtnComment.setAlpha((float) 0.4);	
							}
							break;	
					}
					return false;
				}
			});
			v_triangle=findViewById(R.id.v_triangle);
			
			// Roles '1' and '2', or the creator flag, show the delete entry; everyone else never
			// sees it.
			if (role.equals("1") || role.equals("2") || isCreater) {
				relativeLayoutDeleteSet.setVisibility(RelativeLayout.VISIBLE);
			}else {
				relativeLayoutDeleteSet.setVisibility(RelativeLayout.GONE);
			}
			// The toolbar starts disabled. onPageSelected turns it back on when it selects a page
			// whose HTML was already requested.
			SetButtonEnable(false);
			
			// Acts only in manual mode (tag 2) and switches back to system brightness.
			// setScreenBrightness writes 'nowBrightnessValue', and the DeleteItem at the end then
			// removes it, so the next start reads no manual value.
			btn_default_seek.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (btn_default_seek.getTag().toString().equals("2")) {
							IsDefaultBrightness=true;
							sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
							// BRIGHTNESS_OVERRIDE_NONE is -1, which lies outside the 0 to 15
							// clamp. The window therefore gets a negative brightness, which
							// Android treats as no override.
							setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
							btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
							btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
							btn_default_seek.setTag(1);
							seekbar.setProgress(CommClass.getScreenBrightness(CirclesArt.this)); 
							sh.DeleteItem("nowBrightnessValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			layout_introducing_sc.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						WriteShowSCMenuValue(true);
					}
					return true;
				}
			});
			// Tapping outside the open menu closes every pop-up, on ACTION_DOWN only. The touch is
			// consumed so it does not reach the article underneath.
			relativeLayoutMoreMenuParent.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						HidRelativeLayout();
					}
					return true;
				}
			});
			relativeLayoutAMenuParent.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						HidRelativeLayout();
					}
					return true;
				}
			});
			// Consumes every touch inside the settings panel, so taps on the panel do not reach
			// the parent's dismiss listener.
			relativeLayoutAMenu.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					 return true;
				}
			});
			// Toggles the reading-settings panel (font size, day or night mode, themes) and closes
			// the more-menu. The font buttons are restyled from the stored size each time the
			// panel opens.
			layout_rel_Comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WriteShowSCMenuValue(true);
					IsNightMode=sh.ReadItem("IsNightMode");
					SetBtnMenuBackgroundImage();
					hindRelativeLayoutMoreMenuParent(true);
					if(relativeLayoutAMenuParent.getVisibility()==RelativeLayout.GONE){
						hindrelativeLayoutAMenuParent(false);
					}else{
						hindrelativeLayoutAMenuParent(true);
					}
					FontSize=sh.ReadItem("FontSize");
					// At 5 or above only 'smaller' works, at 1 or below only 'bigger', and in
					// between both work. For example, a stored 3 leaves both buttons enabled.
					if (Integer.parseInt(FontSize)>=5) {
						textview_fongsize_big.setBackgroundResource(GetDrawableIDofFontBtn());
						textview_fongsize_big.setClickable(false);
						textview_fongsize_small.setBackgroundResource(GetDrawableID());
						textview_fongsize_small.setClickable(true);
					}else if(Integer.parseInt(FontSize)<=1){
						textview_fongsize_big.setBackgroundResource(GetDrawableID());
						textview_fongsize_big.setClickable(true);
						textview_fongsize_small.setBackgroundResource(GetDrawableIDofFontBtn());
						textview_fongsize_small.setClickable(false);

					}else{
						textview_fongsize_big.setBackgroundResource(GetDrawableID());
						textview_fongsize_big.setClickable(true);
						textview_fongsize_small.setBackgroundResource(GetDrawableID());
						textview_fongsize_small.setClickable(true);
					}
					SelectImageView();
				}
			});
			layout_rel_menu=(RelativeLayout) findViewById(R.id.layout_rel_menu);
			layout_rel_menu.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
						btn_Menu.setAlpha((float) 0.2);
							break;
						case MotionEvent.ACTION_UP:
							if (IsNightMode.equals("0")) {
								btn_Menu.setAlpha(1.0f);	
							}else {
								btn_Menu.setAlpha((float) 0.4);	
							}
							break;	
					}
					return false;
				}
			});
			// Closes the settings panel before toggling the more-menu, so at most one of the two
			// is open.
			layout_rel_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WriteShowSCMenuValue(true);
					IsNightMode=sh.ReadItem("IsNightMode");
					hindrelativeLayoutAMenuParent(true);
					if(relativeLayoutMoreMenuParent.getVisibility()==RelativeLayout.GONE){
						hindRelativeLayoutMoreMenuParent(false);
					}else{
						hindRelativeLayoutMoreMenuParent(true);
					}
				}
			});
			
			relativeLayoutEditSet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckCanEdit();
				}
			});
			
			relativeLayoutDeleteSet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Only shows the confirmation. The delete itself runs from promptDialog's
						// confirm callback.
						promptDialog.setConfirmText("确认删除");
						promptDialog.show();
						hindRelativeLayoutMoreMenuParent(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// While the size is below 5, steps it up by one, stores it, and pushes SetFontSize to
			// every loaded page. Example: 4 becomes 5, so the big button gets the disabled
			// drawable and stops taking clicks.
			textview_fongsize_big.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Integer.parseInt(FontSize)<5) {
						textview_fongsize_small.setClickable(true);
						FontSize=Integer.toString(Integer.parseInt(FontSize)+1);
						if (Integer.parseInt(FontSize)>=5) {
							textview_fongsize_big.setBackgroundResource(GetDrawableIDofFontBtn());
							textview_fongsize_big.setClickable(false);
						}else {
							textview_fongsize_big.setClickable(true);
							textview_fongsize_small.setBackgroundResource(GetDrawableID());
						}
						sh.WriteItem("FontSize", FontSize);
						SetCirclesArtUtilsHTML("FontSize");
					}
				}
			});
			
			// The mirror of the big button. Example: 2 becomes 1, so the small button is disabled
			// and shows the disabled drawable.
			textview_fongsize_small.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Integer.parseInt(FontSize)>1) {
						textview_fongsize_big.setClickable(true);
						FontSize=Integer.toString(Integer.parseInt(FontSize)-1);
						if (Integer.parseInt(FontSize)<=1) {
							textview_fongsize_small.setClickable(false);
							textview_fongsize_small.setBackgroundResource(GetDrawableIDofFontBtn());
						}else {
							textview_fongsize_small.setClickable(true);
							textview_fongsize_big.setBackgroundResource(GetDrawableID());
						}
						
						sh.WriteItem("FontSize", FontSize);
						SetCirclesArtUtilsHTML("FontSize");
					}	
				}
			});
			
			// The return icon starts at the mode's resting alpha, which the touch listener below
			// restores after each press.
			if (IsNightMode.equals("0")) {
				btn_return.setAlpha(1.0f);
			}else if (IsNightMode.equals("1")) {
				btn_return.setAlpha((float) 0.4);
			}
			
		    layout_rel_return=(RelativeLayout) findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						btn_return.setAlpha((float) 0.2);
						break;
					case MotionEvent.ACTION_UP:
						if (IsNightMode.equals("0")) {
							btn_return.setAlpha(1.0f);	
						}else {
							btn_return.setAlpha((float) 0.4);	
						}
						break;	
				}
				return false;
				}
			});
			layout_rel_return.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WriteShowSCMenuValue(true);
					closePage();
				}
			});
			btn_return.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// Share starts with the permission and review check in CheckShareArticle.
			layout_rel_ref.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckShareArticle();
				} 
			});

			layout_rel_sc.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
						btn_SC.setAlpha((float) 0.2);
							break;
						case MotionEvent.ACTION_UP:
							if (IsNightMode.equals("0")) {
								btn_SC.setAlpha(1.0f);	
							}else {
								btn_SC.setAlpha((float) 0.4);	
							}
							break;	
					}
					return false;
				}
			});
			// Collect flow: it refuses when offline, or when a quoted article belongs to the
			// reader, and logs an analytics event. For permission '0' it then asks the server for
			// the article's review status and hands it to handlerCir as message 7.
			layout_rel_sc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						WriteShowSCMenuValue(true);
						HidRelativeLayout();
						// Both keys are written on every tap. A later onCreate reads
						// 'artshowlayoutsavenum', and because it is non-empty, the intro bubble's
						// art is cleared.
						sh.WriteItem("artshowlayoutsavenumcout", "3");
						sh.WriteItem("artshowlayoutsavenum", "artshowlayoutsavenum");
						if (!NetworkManager.isConnection()) {
							ShowTiShi("当前网络异常，请稍后重试", 3000);
						}else if (isquote && currArtUserID.equals(userID)) {
							ShowTiShi("你已经收藏过该文章", 3000);
						}else{
							// Analytics request sent in the background; its reply is not read.
							MyApplication.executeInThreadPool(new Runnable() {
								public void run() {
									RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00001&cid=&", true);
								}
							});		
							if(permission.equals("0")){
								MyApplication.executeInThreadPool(new Runnable() {
									public void run() {
										// Starts at '-1', so a failed request or parse still
										// reaches handlerCir from the finally block, which then
										// shows the under-review prompt.
										String checkStatus = "-1";
										try {
											String strData =RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid="+artID, true);
											if(strData != null && !strData.equals("-2000")){
												checkStatus = NBSJSONObjectInstrumentation.init(strData).getString("status");
											}
										} catch (Exception e) {
											checkStatus = "-1";
											e.printStackTrace();
										} finally {
											Message msg = new Message();
											msg.what=7;
											msg.obj=checkStatus;
											handlerCir.sendMessage(msg);
										}
									}
								});
							}
			                else {
			                	ShowTiShi("对不起，该文章权限不允许收藏", 3000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Confirming stops the current page's loading threads, including its offline helper,
			// and disables the toolbar before DeleteArticle runs on a pool thread. With no current
			// util, nothing happens.
			promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {

				@Override
				public void onPop1Click() {
					
				}
				
				@Override
				public void onConfirmClick() {
					CirclesArtUtil currCirclesArtUtil=getCurrUtilInstance(currCirclesArtUtilName);
					if(currCirclesArtUtil != null){
						currCirclesArtUtil.stopThread = true;
						currCirclesArtUtil.offlineUtil.SetArtStopThreadValue(true);
						ShowTiShi("正在处理中");
						SetButtonEnable(false);
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								DeleteArticle();
							}
						});	 
					}
				}

				@Override
				public void onCancelClick() {
					
				}
			});
			// Chat or single-item mode builds one page. Otherwise up to three pages are built from
			// listIndex, each preceded by UPLoadData so the source screen can fetch more when few
			// items remain. Example: 10 items opened at index 8 gives N = 2; opened at index 4
			// gives N = 6, capped to 3.
			if (page.equals("chatmany") || isshowone) {
				AddView(true, -1);
			}else{
				
				if(listArrayItemID!=null){
					if (listArrayItemID.size()>=listIndex) {
						int N=listArrayItemID.size()-listIndex;
						if (N>3) {
							N=3;
						}
						for (int i = 0; i < N; i++) {
							UPLoadData(-1);
							AddView(true, -1);
						}
					}
				}
				
			}
			// The adapter is created after the initial AddView calls and wraps the already-filled
			// aViews list.
			viewPagerAdapter=new CirArtViewPagerAdapter(aViews, this);
			viewpager.setAdapter(viewPagerAdapter);	
			viewpager.setOnPageChangeListener(this);
			layout_rel_loading.setVisibility(View.VISIBLE);
			createTheme();
			// Applies the stored mode only now, after createTheme, so that firstImageViewTheme
			// exists to be recoloured.
			SetResourceByIsNightMode();
		} catch (Exception e) {
			isUPRefreshData=false;
			e.printStackTrace();
			currCirclesArt=null;
			finish();
		}
		
		
	}	
	
	/**
	 * Builds the seven tiles of the full theme list. Each tile is a 90 dp square (id 50 + i, tag
	 * i) coloured from CommClass.getArtThemeBG, with its name below, inside a 100 by 120 dp cell
	 * with 5 dp side padding.
	 */
	private void createTheme() {
		String artthemindex = sh.ReadItem("artthemindex");
		for (int i=0; i<7;i++) {
			final ImageView imageview = new ImageView(this);
			RelativeLayout relTheme = new RelativeLayout(this);
			RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 90),DensityUtil.dip2px(this, 90));
			imageview.setId(i+50);
			imageview.setTag(i);
			// The helper's colour text is parsed as a decimal int, so it must hold a whole number,
			// not a '#' colour string.
			imageview.setBackgroundColor(Integer.parseInt(CommClass.getArtThemeBG(i, "ART_THEME_BG_IMAGE", IsNightMode)));
			imageview.setLayoutParams(imageParam);
			imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tags are compared as text because the tiles carry Integer tags while
					// ImageFromCircle carries a String. A tap on the current theme does nothing.
					if(!selectImageViewTheme.getTag().toString().equals(imageview.getTag().toString())){
						// The index is stored before SetArtTheme and SelectImageView, since both
						// read it back from sh.
						sh.WriteItem("artthemindex", imageview.getTag().toString());
						SelectImageView();
						SetArtTheme(imageview.getTag().toString());
						SetResourceByIsNightMode();
						selectImageViewTheme=imageview;
						ChangeCircleSelectedStatus();
					}
				}
			});
			if(i==0){
				firstImageViewTheme=imageview;
			}
			// The tile whose index matches the stored theme gets the check image and becomes the
			// selected view.
			if(Integer.parseInt(artthemindex)==i){
				selectImageViewTheme=imageview;
				imageview.setImageResource(R.drawable.art_bg_select_mi);
			}else {
				imageview.setImageDrawable(null);
			}
			RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 90),RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtParam.setMargins(0, DensityUtil.dip2px(getActivity(), 10), 0, 0);
			txtParam.addRule(RelativeLayout.BELOW, imageview.getId());
			TextView txtview = new TextView(getActivity());
			txtview.setText(CommClass.getArtThemeBG(i, "ART_THEME_BG_NAME", IsNightMode));
			txtview.setGravity(Gravity.CENTER);
			txtview.setLayoutParams(txtParam);	
			
			relTheme.addView(imageview);
			relTheme.addView(txtview);
			RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 100),DensityUtil.dip2px(getContext(), 120));
			relParam.setMargins(0, 0, 0, 0);
			relTheme.setPadding(DensityUtil.dip2px(getActivity(), 5), 0, DensityUtil.dip2px(getActivity(), 5), 0);
			layout_rel_scroll_theme.addView(relTheme, relParam);
			imageThemeHaspMap.put(i, imageview);
		}
	   
	}
	
	//主题切换 换背景颜色和背景图
    private void SetArtTheme(String index) {
        try {
        	String artthemindex = sh.ReadItem("artthemindex");
        	for(int i=0;i<circlesArtUtilList.size();i++){
        		CirclesArtUtil  circlesArtUtil = circlesArtUtilMap.get(circlesArtUtilList.get(i));
        		if(null != circlesArtUtil){
        			circlesArtUtil.SetThemeByUtil(artthemindex);
    				if(!circlesArtUtil.IsMemoryReleased){
    					IsNightMode = sh.ReadItem("IsNightMode");
    					if(circlesArtUtil.hasLoadUrl && null != circlesArtUtil.myWebViewArt){
    						// Example: night mode with theme 2 runs
    						// javascript:SetBodyTheme("1",2); in the page.
    						circlesArtUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\"," + artthemindex + ");");
    					}
    				}
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Restyles the day/night toggle so the active mode has the selected background and white text.
     * The label colours are the same in both modes.
     */
    private void changeUIstyleOfDayAndNight() {
		IsNightMode=sh.ReadItem("IsNightMode");
		if(IsNightMode.equals("1")){
			textview_fongsize_big.setTextColor(Color.parseColor("#959595"));
			textview_fongsize_small.setTextColor(Color.parseColor("#959595"));
			textview_daymode.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
			textview_daymode.setTextColor(Color.parseColor("#959595"));
			textview_nightmode.setBackgroundResource(R.drawable.shape_daynightmode_selected);
			textview_nightmode.setTextColor(Color.parseColor("#FFFFFF"));	 
			fontsizename.setTextColor(Color.parseColor("#8b8b8b"));
			daynightmode.setTextColor(Color.parseColor("#8b8b8b"));
			lightname.setTextColor(Color.parseColor("#8b8b8b"));
			ThemeName.setTextColor(Color.parseColor("#8b8b8b"));
		}else{
			textview_fongsize_big.setTextColor(Color.parseColor("#959595"));
			textview_fongsize_small.setTextColor(Color.parseColor("#959595"));
			textview_daymode.setBackgroundResource(R.drawable.shape_daynightmode_selected);
			textview_daymode.setTextColor(Color.parseColor("#FFFFFF"));
			textview_nightmode.setBackgroundResource(R.drawable.shape_fontbtn_abled);
			textview_nightmode.setTextColor(Color.parseColor("#959595"));
			fontsizename.setTextColor(Color.parseColor("#8b8b8b"));
			daynightmode.setTextColor(Color.parseColor("#8b8b8b"));
			lightname.setTextColor(Color.parseColor("#8b8b8b"));
			ThemeName.setTextColor(Color.parseColor("#8b8b8b"));
		}
	}
    /**
     * Theme change from the four circles. It stores the index, refreshes the tiles and pages, and
     * then marks ImageFromCircle, tagged with this index, as the selected view.
     */
    private void ChangeThemeFormCircle(String strTagIndex) {
		if(!selectImageViewTheme.getTag().toString().equals(strTagIndex)){
			sh.WriteItem("artthemindex", strTagIndex);
			SelectImageView();
			SetArtTheme(strTagIndex);
			SetResourceByIsNightMode();
			selectImageViewTheme=ImageFromCircle;
			ImageFromCircle.setTag(strTagIndex);
			ChangeCircleSelectedStatus();
		}
    }
    // 改变图片
    private void ChangeCircleSelectedStatus() {
    	strCurThemeTagIndex=sh.ReadItem("artthemindex");
		IsNightMode=sh.ReadItem("IsNightMode");
		if (IsNightMode.equals("1")) {
			ImageView_Theme_1.setBackgroundResource(R.drawable.shape_theme_1);	
		}else {
			ImageView_Theme_1.setBackgroundResource(R.drawable.shape_theme_1);	
		}
		ImageView_Theme_2.setBackgroundResource(R.drawable.shape_theme_2);
		ImageView_Theme_3.setBackgroundResource(R.drawable.shape_theme_3);	
		ImageView_Theme_4.setBackgroundResource(R.drawable.shape_theme_4);
		ImageView_Theme_1.setImageBitmap(null);
		ImageView_Theme_2.setImageBitmap(null);
		ImageView_Theme_3.setImageBitmap(null);
		ImageView_Theme_4.setImageBitmap(null);
		if(strCurThemeTagIndex.equals("0")){
			ImageView_Theme_1.setImageResource(R.drawable.shape_theme_selected);
		}else if (strCurThemeTagIndex.equals("1")) {
			ImageView_Theme_2.setImageResource(R.drawable.shape_theme_selected);
		}else if (strCurThemeTagIndex.equals("2")) {
			ImageView_Theme_3.setImageResource(R.drawable.shape_theme_selected);
		}else if (strCurThemeTagIndex.equals("3")) {
			ImageView_Theme_4.setImageResource(R.drawable.shape_theme_selected);
		}
    }	
    
    /**
     * Returns the enabled font-button drawable for the stored mode; GetDrawableIDofFontBtn below
     * returns the disabled one.
     */
    private int GetDrawableID() {
		IsNightMode=sh.ReadItem("IsNightMode");
		int iDrawableID;
	    if (IsNightMode.equals("1")) {
			iDrawableID=R.drawable.fontbtn_selector_1;	
		}else{
			iDrawableID=R.drawable.fontbtn_selector;
		} 
		return iDrawableID;
	}
    private int GetDrawableIDofFontBtn() {
		IsNightMode=sh.ReadItem("IsNightMode");
		int iDrawableID;
	    if (IsNightMode.equals("1")) {
			iDrawableID=R.drawable.shape_fontbtn_disabled_1;	
		}else{
			iDrawableID=R.drawable.shape_fontbtn_disabled;
		} 
		return iDrawableID;
	}
    
    //添加对号
	private void SelectImageView() {
		try {
			String artthemindex = sh.ReadItem("artthemindex");
	    	Iterator<Map.Entry<Integer, ImageView>> iterClass;
	    	iterClass=imageThemeHaspMap.entrySet().iterator();
	    	 while (iterClass.hasNext()) {
	    		 Map.Entry<Integer, ImageView> entry=iterClass.next();
	    		 ImageView view=entry.getValue();
	    		 if(Integer.parseInt(artthemindex)==Integer.parseInt(view.getTag().toString())){
						view.setImageResource(R.drawable.art_bg_select_mi);
					}else {
						view.setImageDrawable(null);
					}
				 if(view.getTag().toString().equals("0")){
					 IsNightMode = sh.ReadItem("IsNightMode");
						if(IsNightMode.equals("1")){
							view.setBackgroundColor(Color.parseColor("#2B2C30"));
						}else {
							view.setBackgroundColor(Color.parseColor("#F5F5F5"));	
						}
				 }
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
    
    /**
     * Set in onCreate when a task chat has no article list; it makes onCreate build a single page.
     */
    boolean isshowone=false;
	//分享文章
	private void shareArt() {
		try {
			hindRelativeLayoutMoreMenuParent(true);
			if (NetworkManager.isConnection()) {
				if (TextUtils.isEmpty(permission)) {
					ShowTiShi("对不起，该文章权限不允许分享", 3000);	
				}else if (permission.equals("0")) {
					MyApplication.executeInThreadPool(new Runnable() {						
						public void run() {
							String checkStatus = "-1";
							try {
								String strData = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid=" + artID, true);
								if(strData != null && !strData.equals("-2000")){
									checkStatus = NBSJSONObjectInstrumentation.init(strData).getString("status");
								}
							} catch (Exception e) {
								checkStatus = "-1";
								e.printStackTrace();
							} finally {
								Message msg = new Message();
								msg.what=6;
								msg.obj=checkStatus;
								handlerCir.sendMessage(msg);
							}
						}
					});
				}else if (permission.equals("1")) {
					 checkHaveShare();  //检查是否有本人曾分享过该文	
				}
			} else {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the reader's circle list and turns the reply into handlerCir codes. It sends 1 with
	 * the JSON when at least one circle exists and 2 when the list is empty. It sends the server's
	 * status when that is not 1, -2000 on a failed request or parse, and -1000 when offline.
	 */
	private void shareToTask(){
		if (NetworkManager.isConnection()) {
			ShowTiShi("正在处理中");
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					try {
						String data = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam
								+ "&op=getmylist", true);
						// A reply of '-2000' marks a failed request. Any other text is parsed as
						// JSON, and a parse error also ends as -2000 through the catch.
						if (!data.equals("-2000")) {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
							int status = jsonObject.getInt("status");
							if (status == 1) {
								if(jsonObject.getJSONArray("grouplist").length()>0){
									Message msg = new Message();
									msg.what = 1;
									msg.obj = data;
									handlerCir.sendMessage(msg);
								} else {
									handlerCir.sendEmptyMessage(2);
								}
							} else {
								handlerCir.sendEmptyMessage(status);
							}
						} else {
							handlerCir.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						handlerCir.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		} else {
			handlerCir.sendEmptyMessage(-1000);
		}
	}
    /**
     * Asks whether this article was already shared into the task. The server status goes straight
     * to handlerNext as the message code, with -2000 on failure and -1000 when offline.
     */
    private void checkHaveShare(){
    	if (NetworkManager.isConnection()) {
			ShowTiShi("正在处理中");
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {					
					try {
						String data = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?" + CommClass.urlparam
								+ "&op=isshareart&groupid=" + groupID + "&taskid=" + categoryID + "&artid=" + artID, true);
						if (!data.equals("-2000")) {
							int status = NBSJSONObjectInstrumentation.init(data).getInt("status");
							handlerNext.sendEmptyMessage(status);
						} else {
							handlerNext.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						handlerNext.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}				
			});
		} else {
			handlerNext.sendEmptyMessage(-1000);
		}
    }

    /**
     * Handles checkHaveShare replies on the activity's thread, hiding the prompt and loader first.
     * Code 1 opens CirAddFruit with the article and its group, task and author ids, then closes
     * this page. Code 2 reports an earlier share, 3 asks for confirmation, and the negative codes
     * show error prompts.
     */
    Handler handlerNext = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_tishi.setVisibility(View.GONE);
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
					case 1:	
							Intent intent_share = new Intent();
							intent_share.putExtra("type", "3");
							intent_share.putExtra("groupid", groupID);
							intent_share.putExtra("taskid", categoryID);
							intent_share.putExtra("role", role);
							intent_share.putExtra("artid", artID);
							intent_share.putExtra("arttitle", artTit);
							intent_share.putExtra("oldgroupid", groupID);
							intent_share.putExtra("oldtaskid", categoryID);
							// When the author id is unknown, the reader's own id is sent as the
							// original author.
							intent_share.putExtra("olduserid", TextUtils.isEmpty(currArtUserID)? userID : currArtUserID);
							intent_share.putExtra("page", page);
							intent_share.setClass(getApplicationContext(), CirAddFruit.class);
							startActivity(intent_share);
							closePage();
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -100://服务器繁忙
						ShowTiShi("服务器繁忙", 3000);
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -1:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -2:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 2:
						ShowTiShi("您已经在主题下分享过该文章了",3000);
						break;
					case 3:
						ChoiceDialog choiceDialog = new ChoiceDialog(CirclesArt.this, IsNightMode,new OnChoiceDialogClickListener() {
							@Override
							public boolean onRightClick(String content) {
								return false;
							}
							
							@Override
							public boolean onLeftClick(String content) {
								return false;
							}
							@Override
							public boolean onCentreClick() {
								return false;
							}
						});
						choiceDialog.setContentText1("该文章已在分享区，是否继续分享？").setGravity(Gravity.CENTER);
						choiceDialog.setRightText("分享");
						choiceDialog.show();
						break;
					case 10:
						ShowTiShi("请选择一个学习圈主题！", 3000);
						break;
					default:
						break;
				}
			} catch (Exception e) {e.printStackTrace();}
	}};
	
	/**
	 * Receives shareToTask and review-status replies. Codes 1, 2, 3 and 5 are circle-list results,
	 * 6 is the review status for sharing and 7 the review status for collecting. For 6 and 7, a
	 * status of '1' lets the flow go on, and anything else shows an under-review prompt.
	 */
	Handler handlerCir = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
					case 1:	
							if (msg.what == 1) {									
								Intent intent = new Intent();
								intent.putExtra("groupdata", msg.obj.toString());
								intent.putExtra("artID", artID);
								intent.putExtra("artTit", artTit);
								intent.putExtra("artUrl", artUrl);
								intent.putExtra("olduserid", TextUtils.isEmpty(currArtUserID)? userID : currArtUserID);
								intent.putExtra("page", "article");
								intent.setClass(CirclesArt.this, CirRecommendList.class);
								startActivity(intent);
								layout_rel_tishi.setVisibility(View.GONE);
							}
						break;
					case -100://服务器繁忙
						ShowTiShi("服务器繁忙", 3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 2:
						// Status 2 means the reader has joined no circle, so there is nowhere to
						// share to.
						ShowTiShi("无法分享","你目前没有加入学习圈！",3000);
						break;
					case 3:
						ShowTiShi("该文章已被系统私有，不能分享！", 3000);
						break;
					case 5:
						ShowTiShi("该文章还未同步，暂不能分享。", 3000);
						break;
					case 6:		
						if (msg.obj != null) {
							String checkstatus = msg.obj.toString();
							if (checkstatus != null && !checkstatus.equals("") && checkstatus.equals("1")) {
								shareToTask();
							}else{
								ShowTiShi("对不起，文章正在审核中，无法分享",3000);
							}
						}
						break;
					case 7: 
						if (msg.obj != null) {
							String checkstatus = msg.obj.toString();
							if (checkstatus != null && !checkstatus.equals("") && checkstatus.equals("1")) {
								// User code and id are read again before deciding, so a login made
								// on another screen since onCreate is taken into account.
								UserCodeValue = sh.ReadItem("usercode"); 
								userID = sh.ReadItem("userid");
								if(userID != null && !userID.equals("") && null != cache){
									cache.SetUserID(userID);
								}
								 MLog.i("artID", "artID:"+artID);
								// A logged-out reader is sent to LoginBack with the target folder
								// and page util name, and the collect can continue after login.
								if (UserCodeValue == null || UserCodeValue.equals("")) {
									//未登录
									MobclickAgent.onEvent(CirclesArt.this, "art_resave_click", "0");
									Intent itent = new Intent();
									itent.putExtra("artID", artID);
									itent.putExtra("page", "article");
									itent.putExtra("categoryID", ResaveToCategoryID);
									itent.putExtra("artutilname", currCirclesArtUtilName);
									itent.setClass(CirclesArt.this, LoginBack.class);
									startActivity(itent);
									overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
								}else{
									ResaveArtID = CommClass.userIDResaveArtID.get(userID);
									//如果已收藏
									if(ResaveArtID != null && ResaveArtID.containsKey(artID) && ResaveArtID.containsKey(ResaveArtID.get(artID))){
										ShowTiShi("该文章已经收藏", 3000);
									}
									//没有收藏则进入收藏文件夹选择界面
									else{
										Intent intent = new Intent();
										intent.putExtra("type", "resave");
										intent.setClass(CirclesArt.this, FolderTree.class);
										startActivity(intent);
										overridePendingTransition(R.anim.right2center, R.anim.notmove);
									}
								}
							}else{
								ShowTiShi("对不起，文章正在审核中，无法收藏",3000);
							}
						}
				    	break;
					default:	
					break;
			}} catch (Exception e) {e.printStackTrace();}
	}};
	////////////////////////////////////切换主题颜色////////////////////////////
    public Handler handlerTheme = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						
							IsNightMode=sh.ReadItem("IsNightMode");
							SetArtTheme(sh.ReadItem("artthemindex"));
							
						break;
					default:
						
						break;
				}
				} catch (Exception e) {e.printStackTrace();}
				
	}};
	//////////////////分享/////////////////////////////
	public Handler handlerShare = new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
							case 1:				
 								String checkstatus = msg.obj.toString();
								if(checkstatus != null && !checkstatus.equals("")){
									if(checkstatus.equals("1")){
										ShareArticle(false);
									}else{
										ShareArticle(true);
									}
								}else{
									ShareArticle(true);
								}
								break;
							case 2:
								ShowTiShi("已分享", 1000);
								break;
							default:
								
								break;
						}
						} catch (Exception e) {e.printStackTrace();}
						
				}};
	
	//收藏成功动画效果
	private void ImageAnimation(){
		try {
			//开始第一次动画
			cout_1=0;
			int w = DensityUtil.dip2px(this, 36);
			int h = DensityUtil.dip2px(this, 36);
			
			image_sc_anmi=new ImageView(this);
			image_sc_anmi.setBackgroundResource(R.drawable.btn_shoucang_anmi);
			AnimationSet animationSet_1 = new AnimationSet(false);   
			int [] location_num ={0,0};
			
			btn_SC.getLocationInWindow(location_num);
			txt_savernum.getTop();
			int x_num = location_num[0];
			int y_num = location_num[1]; 			
			// Deltas are in pixels from the icon's spot at the frame's top-left. x stays at the
			// collect button's window x while y moves from 150 down to 0, so the icon rises into
			// place as it fades in.
			TranslateAnimation tranimation = new TranslateAnimation(x_num, x_num, 150 , 0);
			tranimation.setDuration(600);
			tranimation.setRepeatCount(0);		
			tranimation.setStartOffset(0);
			tranimation.setFillAfter(true);  
			tranimation.setInterpolator(new LinearInterpolator());
			AlphaAnimation alanimation_1 = new AlphaAnimation(0, 1);
			alanimation_1.setDuration(600);
			alanimation_1.setRepeatCount(0);		
			alanimation_1.setStartOffset(0);
			alanimation_1.setFillAfter(true);  
			alanimation_1.setInterpolator(new LinearInterpolator());
			animationSet_1.addAnimation(tranimation);
			animationSet_1.addAnimation(alanimation_1);	
			animationSet_1.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					if(cout_1<1){
						cout_1++;
						cout_2=0;
						image_sc_anmi.clearAnimation();
						image_sc_scaleanmi.setVisibility(View.VISIBLE);
						//开始第二次动画
						AnimationSet animationSet_2 = new AnimationSet(false);   
						AlphaAnimation alanimation_2 = new AlphaAnimation(1, 0);
						alanimation_2.setDuration(600);
						alanimation_2.setRepeatCount(0);		
						alanimation_2.setStartOffset(0);
						alanimation_2.setFillAfter(true);  
						alanimation_2.setInterpolator(new LinearInterpolator());
						// The second stage doubles the scaled image about its own centre while it
						// fades out.
						ScaleAnimation scanimation = new ScaleAnimation(1, 2 , 1 , 2 , ScaleAnimation.RELATIVE_TO_SELF,0.5f , ScaleAnimation.RELATIVE_TO_SELF , 0.5f);  
						scanimation.setDuration(600);
						scanimation.setRepeatCount(0);		
						scanimation.setStartOffset(0);
						scanimation.setInterpolator(new LinearInterpolator());
						
						animationSet_2.addAnimation(alanimation_2);	
						animationSet_2.addAnimation(scanimation);	
						animationSet_2.setAnimationListener(new Animation.AnimationListener(){
							public void onAnimationStart(Animation animation) {
							}
							public void onAnimationEnd(Animation animation) { 
								if(cout_2<1){
									cout_2++;
									MLog.i("onAnimationEnd", "onAnimationEnd222");
									image_sc_scaleanmi.setVisibility(View.GONE);
									image_sc_scaleanmi.clearAnimation();
									ShowTiShi("文章成功收藏至【"+ResaveToCategoryName+"】", 3000);
									if(IsNightMode.equals("0")){
										btn_SC.setImageResource(R.drawable.btn_shoucang_s);
										btn_SC.setAlpha(1.0f);
								    }else{
								    	btn_SC.setImageResource(R.drawable.btn_shoucang_s);
								    	btn_SC.setAlpha((float)0.4 );
								    }
									String snum=txt_savernum.getText().toString();
									// Adds one to the count on screen, after the server has
									// accepted the collect.
									SetSaverNumValue(snum,true);
									
								}
							}
							public void onAnimationRepeat(Animation animation) { 
							}
						});
						image_sc_scaleanmi.startAnimation(animationSet_2);
						image_sc_anmi.setVisibility(View.GONE);
					}
				}
				public void onAnimationRepeat(Animation animation) {
				}
			});
			FrameLayout.LayoutParams anmiParam = new FrameLayout.LayoutParams(w, h);
			layout_frame.addView(image_sc_anmi);
			image_sc_anmi.setLayoutParams(anmiParam);
			image_sc_anmi.startAnimation(animationSet_1);
			
		} catch (Exception e) {
		e.printStackTrace();
		}

	}
	/**
	 * One-shot guards for the two animation stages, reset in ImageAnimation.
	 */
	int cout_1=0;
	int cout_2=0;
	
	//检查是否可编辑
	private void CheckCanEdit(){
		if (!isquote) {
			if (categoryID.equals("0")) {
				handlerDelete.sendEmptyMessage(11);
			}else {	
				handlerDelete.sendEmptyMessage(11);	
			}	
		}	
	}
	
	
	
	/**
	 * Records a successful collect. msg.obj is the new library id and resArtid the source article,
	 * and both directions go into the reader's map in CommClass.userIDResaveArtID.
	 */
	public Handler handlerartidCollection = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						userID=sh.ReadItem("userid");
						if (CommClass.userIDResaveArtID.containsKey(userID)) {
							ResaveArtID=CommClass.userIDResaveArtID.get(userID);	
						}else{
							ResaveArtID = new HashMap<String, String>();
						}
						// Existing keys are kept, so a repeated collect does not overwrite an
						// earlier mapping.
						if(!ResaveArtID.containsKey(""+msg.obj.toString())){
							ResaveArtID.put(msg.obj.toString(), resArtid);
						}
						if(!ResaveArtID.containsKey(resArtid)){
							ResaveArtID.put(resArtid, msg.obj.toString());
						}
						CommClass.userIDResaveArtID.put(userID, ResaveArtID);
						// The animation plays only if the reader is still on the collected
						// article.
						if(resArtid.equals(artID)){
							ImageAnimation();	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			}
		}
	};
    
	/**
	 * Shows a saver count capped at '99+', adding one when bool is true. Example: '99' with true
	 * becomes 100 and shows '99+'; '99+' is left as it is. Text that is not a number throws, and
	 * the label stays unchanged.
	 */
	public void SetSaverNumValue(String snum, boolean bool)
    {
    	try
    	{
    		if(!snum.equals("99+")){
        		int num=0;
	        	num=Integer.parseInt(snum);
	        	if(bool){
	        		num++;
	        	}
	        	if(num>99)
	        	{
	        		txt_savernum.setText("99+");
	        	}
	        	else
	        	{
	        		txt_savernum.setText(Integer.toString(num));
	        	}
        	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    //设置“收藏”按钮的图标
    private void SetBtnSCBackground()
    {
    	try
    	{
    		UserCodeValue=sh.ReadItem("usercode");
    		if(UserCodeValue!=null && !UserCodeValue.equals("")){
    			ResaveArtID = CommClass.userIDResaveArtID.get(userID);
        		if(ResaveArtID != null)
        		{
	    	        if(ResaveArtID.containsKey(artID) && ResaveArtID.containsKey(ResaveArtID.get(artID)))
	    	        {	    	    	    
	    	        	if(IsNightMode.equals("0")){
		    	        	btn_SC.setImageResource(R.drawable.btn_shoucang_s);
							btn_SC.setAlpha(1.0f);
	    	        	}else{
	    	        		btn_SC.setImageResource(R.drawable.btn_shoucang_s);
	    	        		btn_SC.setAlpha((float)0.4 );
	    	        	}
	    	        }
	    	        else{
	    	        	if(IsNightMode.equals("0")){
	    	        		btn_SC.setImageResource(R.drawable.btn_shoucang);
	    	        	}else{
	    	        		btn_SC.setImageResource(R.drawable.btn_shoucang);
		    	        }
	    	        }
        		}
        		else{
        			if(IsNightMode.equals("0")){
        				btn_SC.setImageResource(R.drawable.btn_shoucang);
	    	        }else{
	    	        	btn_SC.setImageResource(R.drawable.btn_shoucang);
		    	     }  	
        		}
        	}
    		else{
    			if( IsNightMode.equals("0") ){
        			btn_SC.setImageResource(R.drawable.btn_shoucang);
    	        }else{
    	        	btn_SC.setImageResource(R.drawable.btn_shoucang);
    	        }  
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	} 
    	
    }
	///////////////////////////////////////////PageChangeListener///////////////////////////////////////////////////
    @Override
	public void onPageSelected(int position) {
		try {
			// Positions past the registered utils leave artUtilSelected null and skip the state
			// copy.
			if(position<circlesArtUtilList.size()){
				artUtilSelected=circlesArtUtilMap.get(circlesArtUtilList.get(position));
			}else{
				artUtilSelected=null;
			}
			if(artUtilSelected!=null){
				SetButtonEnable(false);
				artID=artUtilSelected.artID;
				itemID=artUtilSelected.itemID;
				currCirclesArtUtilName=artUtilSelected.circlesArtUtilName;
				UserCodeValue = sh.ReadItem("usercode"); 
				handlerRef.sendEmptyMessage(2);
			    SetBtnSCBackground();
			    if(!artUtilSelected.hasLoadUrl){
					if(null != artUtilSelected.myWebViewArt){
						artUtilSelected.myWebViewArt.loadUrl("file:///android_asset/www/CirArticle.htm");
						artUtilSelected.hasLoadUrl=true;
					}
				}else{
					 artUtilSelected.stopThread=false;
					 currArtUserID=artUtilSelected.currArtUserID;
					 SetButtonEnable(true);
					 artCntResult=artUtilSelected.artcnt;
				}
		     }
			selectPositionIndex = position;
			IsChangSelect=true;
			// Builds one more page when the second-to-last page is selected. Example: with 3
			// pages, selecting position 1 gives 3 == 1 + 2 and 3 > 2, so a fourth page is added
			// unless IsEnd is set. Position 0 never triggers this.
			if(aViews.size()==position+2&&position+2>2){
				if (!IsEnd) {
					UPLoadData(-1);
					AddView(true, -1);
				}else {
					ShowTiShi("已经是最后一篇了", 3000);
				}
			}
			// Stops the loading threads of the page before the selected one, or of page 1 when the
			// first page is selected.
			if( position>0){
				if(circlesArtUtilList.size()>position-1){
					stop=circlesArtUtilMap.get(circlesArtUtilList.get(position-1));
				}else{
					stop=null;
				}
				if(stop!=null){
					stop.stopThread=true;
					MLog.i("stop", "stop"+(position-1));
				}
		     }else{
				if(circlesArtUtilList.size()>position+1){
					stop=circlesArtUtilMap.get(circlesArtUtilList.get(position+1));
				}
				if(stop!=null){
					stop.stopThread=true;
					MLog.i("stop", "stop"+(position+1));
				}
			 }	
		} catch (Exception e) {
			e.printStackTrace();
			isUPRefreshData=false;
		}
}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	////////////////////////////////////////PageChangeListener////////////////////////////////////////////////
	public View AddView(boolean IsAddToaViews,int targetIndex){
		View v=null;
		try {
			if((IsEnd && IsAddToaViews)){
				return v;
			}
			if (targetIndex!=-1||listIndex+viewCount<listArrayItemID.size()) {
				if(targetIndex==-1){
					// Example: listIndex 4 and viewCount 2 build the item at index 6.
					currItemID=listArrayItemID.get(listIndex+viewCount);
					currArtID=listHashMapIDS.get(currItemID);
				}else{
					currItemID=listArrayItemID.get(listIndex+targetIndex);
					currArtID=listHashMapIDS.get(currItemID);
				}
				if (currItemID!=null&&!currItemID.equals("")&&currArtID!=null&&!currArtID.equals("")) {
					LayoutInflater lf = LayoutInflater.from(this);
					IsNightMode=sh.ReadItem("IsNightMode");
					if(IsNightMode.equals("0"))
					{
						v = lf.inflate(R.layout.cirarticle, null);
					}
					else
					{	
						v = lf.inflate(R.layout.cirarticle, null);	
					}
					AvalonWebView myWebView=(AvalonWebView)v.findViewById(R.id.webviewArt);
					myWebView.setCirclesArt(this);
					artUtil=new CirclesArtUtil(this);
					artUtil.initControl(v);
					String circlesArtUtilName=circlesArt_pre+currItemID;
					// A repeated item id keeps its single key in the list, but the map entry is
					// replaced by the new util.
					if (!circlesArtUtilList.contains(circlesArtUtilName)) {
						circlesArtUtilList.add(circlesArtUtilName);
					}
					circlesArtUtilMap.put(circlesArtUtilName, artUtil);
					if(targetIndex==-1){
						artUtil.viewIndex=viewCount;
					}else {
						artUtil.viewIndex=targetIndex;
					}
					artUtil.circlesArtUtilName=circlesArtUtilName;
					artUtil.artID=currArtID;
					artUtil.itemID=currItemID;
					artUtil.myWebViewArt.SetArticleUtilName(circlesArtUtilName);
					if(IsAddToaViews){
						aViews.add(v);
					}
					// Only the first page built loads its HTML right away and records the comment
					// count. Later pages wait until onPageSelected requests their HTML.
					if (viewCount==0) {
						currCirclesArtUtilName=circlesArtUtilName;
						myWebView.loadUrl("file:///android_asset/www/CirArticle.htm"); 
						artUtil.hasLoadUrl=true;
						SetBtnSCBackground(); 
						sh.WriteItem("RefCommentNumber"+currArtID,rcount);
					}else{
						artUtil.hasLoadUrl=false;
					}
					// Explicit targets do not advance viewCount, so they leave the append position
					// unchanged.
					if(targetIndex==-1){
						viewCount++;
					}
				}
			}
			// During onCreate the adapter does not exist yet, so only later appends notify it.
			if (IsAddToaViews&&viewPagerAdapter!=null) {
				viewPagerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * Asks the source screen for more items when at most lastPageNumber unbuilt items remain.
	 * Example: with 20 items, listIndex 5 and viewCount 5, 5 + 10 >= 15, so a refresh is
	 * requested; with viewCount 4, 14 < 15 and nothing happens. Calls with an explicit targetIndex
	 * never refresh.
	 */
	private void UPLoadData(int targetIndex) {
		if(targetIndex==-1&&viewCount+lastPageNumber>=(listArrayItemID.size()-listIndex)){
			if (!isUPRefreshData) {
				isUPRefreshData=true;
				if (page.equals("circlesartlist")&&CirclesArtList.getCurrInstance()!=null) {
					CirclesArtList.getCurrInstance().UpRefreshArtList();
				}else if (page.equals("cirfolderlist")&&CirclesArtFolderList.getCurrInstance()!=null) {
					CirclesArtFolderList.getCurrInstance().UpRefreshArtList();
				}else if (page.equals("circlestaskchat")) {
					if (util!=null) {
						util.UpRefreshArtList();
					}
				}
				else if (page.equals("circlesartlist"))
				{
					if (CirclesArtList.getCurrInstance()!=null) {
						CirclesArtList.getCurrInstance().UpRefreshArtList();
					}
				}
				else if (page.equals("cirfolderlist"))
				{
					if (CirclesArtFolderList.getCurrInstance()!=null) {
						CirclesArtFolderList.getCurrInstance().UpRefreshArtList();
					}
				}
			   }
		}
	}
	/**
	 * 判断权限
	 */
	private void CheckShareArticle()
	{
		try {
			hindRelativeLayoutMoreMenuParent(true);
			if (NetworkManager.isConnection()) {
				if(permission != null && !permission.equals("") && permission.equals("0")){
					MyApplication.executeInThreadPool(new Runnable() {						
						public void run() {
							String checkStatus = "-1";
							try {
								String strData = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid=" + artID, true);
								if(strData != null && !strData.equals("-2000")){
									checkStatus = NBSJSONObjectInstrumentation.init(strData).getString("status");
								}
							} catch (Exception e) {
								checkStatus = "-1";
								e.printStackTrace();
							} finally {
								Message msg = new Message();
								msg.what=1;
								msg.obj=checkStatus;
								handlerShare.sendMessage(msg);
							}
						}
					});
				}else{
					ShowTiShi("对不起，该文章权限不允许分享", 3000);
				}
			} else {
					ShowTiShi("当前网络异常，请稍后重试", 3000);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//分享
    private void ShareArticle(boolean onlyCircle) {
    	RelativeLayoutMenuStatus=false;
        if(userID!=null && !userID.equals("") && null != cache){
			cache.SetUserID(userID);
		 }
        // Created on first use and reused for later shares.
        if(null == umShareUtil){
        	umShareUtil = new UmShareUtil(getActivity());
        }
       if(onlyCircle){
    	    umShareUtil.shareArticleToCircle(artTit,"《"+artTit+"》"+artUrl, artUrl,new Runnable() {
				
				@Override
				public void run() {
					shareArt();
				}
			});
       }else{
    	   umShareUtil.shareArticle(artTit,"《"+artTit+"》"+artUrl, artUrl,new Runnable() {
    		
    		@Override
    		public void run() {
    			shareArt();
    		}
    	});
       }
	}
    

    
    /**
     * 删除文章
     */
    private void DeleteArticle()
	{
		try {
			
			if(NetworkManager.isConnection()){
				String url="";
				if (isquote) {
					url = "/Ajax/groupart.ashx?" + CommClass.urlparam
							+ "&op=deletereference&groupid=" + groupID 
							+ "&categoryid=" + categoryID + "&id=" +getIntent().getStringExtra("id");
				}else {
					url = "/Ajax/groupart.ashx?" + CommClass.urlparam
							+ "&op=del&groupid=" + groupID + "&aidlist=" + artID+":"+categoryID;
				}
				String Data =RequestServerUtil.GetDataString(url , true);
				if(!Data.equals("-2000"))
				{
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(Data);
					int status = jsonObject.getInt("status");				
					if(status==1)
					{
						Message msg=new Message();
						deleteSuccState=true;
						msg.what=1;
						msg.obj=artID;
						// The cached group article row is removed before handlerDelete runs.
						cache.DeletMyGroupArt(groupID, artID);
						handlerDelete.sendMessage(msg);
					}
					else
					{
						deleteSuccState=false;
						handlerDelete.sendEmptyMessage(2);
					}
				}
				else
				{
					deleteSuccState=false;
					handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}else{
				handlerDelete.sendEmptyMessage(-1000);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			deleteSuccState=false;
			handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}
    
    /**
     * Message 1 reads the stored comment count for the current article, defaulting to '0', and
     * pushes it to the current page with upDataRef unless the page's memory has been released.
     */
    public Handler handlerRef = new Handler() {
  		public void handleMessage(Message msg) {
  			switch (msg.what) {
  				case 1:
  					try {
  						// The count is stored under 'RefCommentNumber' plus the article id.
  						// AddView writes it for the first page, and handlerDelete removes it.
  						rcount=sh.ReadItem("RefCommentNumber"+artID);
						if (rcount==null) {
							rcount="0";
						}
						CirclesArtUtil circlesArtUtil=getCurrUtilInstance(currCirclesArtUtilName);
						if (circlesArtUtil!=null&&!circlesArtUtil.IsMemoryReleased) {
							circlesArtUtil.myWebViewArt.loadUrl("javascript:upDataRef(\""+rcount+"\");");	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
  				break;
  			}
  		}
  	};
    
    /**
	 * 删除文章
	 */
	public Handler handlerDelete = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
							Message dmsg=new Message();
							dmsg.what=2;
							dmsg.obj=artID;
							if(page.equals("cirfolderlist") && CirclesArtFolderList.getCurrInstance() != null){
								CirclesArtFolderList.getCurrInstance().handlerDelete.sendMessage(dmsg);
							}else if(page.equals("circlesartlist") && CirclesArtList.getCurrInstance() != null){
								CirclesArtList.getCurrInstance().handlerDelete.sendMessage(dmsg);
							}else if(page.equals("circlestaskchat") ){
								if(util!=null){
									util.handlerDelete.sendMessage(dmsg);
								}			
							}
							ResaveArtID=CommClass.userIDResaveArtID.get(userID);
							if(ResaveArtID != null){
								// msg.obj is the deleted article id. Its mapped library id is
								// looked up before removal so that both entries go.
								String artid =ResaveArtID.get(msg.obj.toString());
								ResaveArtID.remove(msg.obj.toString());
								ResaveArtID.remove(artid);
							}
							
							sh.DeleteItem("RefCommentNumber"+artID);
							ShowTiShi("删除成功", 3000);
							// new Handler() here binds to this thread's looper, so closePage runs
							// on the activity's thread 2 s after the prompt.
							new Handler().postDelayed(new Runnable(){    
								public void run() {    
								    closePage();    
								} 
							}, 2000);
						
						break;
					case -100://服务器繁忙
						ShowTiShi("服务器繁忙", 3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 2:
						ShowTiShi("删除失败", 3000);
						SetButtonEnable(true);
						break;
					case 11:
						try {
							if(IsNightMode.equals("0")){
				 				btn_Menu.setBackgroundResource(R.drawable.selector_btn_bg_0);
								
							}else{
								btn_Menu.setBackgroundResource(R.drawable.selector_btn_bg_1);
							}
							hindRelativeLayoutMoreMenuParent(true);
							RelativeLayoutMenuStatus=false;
								// Offline edit attempts stop here with a prompt, before any
								// content checks.
								if(!NetworkManager.isConnection() ){
									ShowTiShi("当前网络异常，请稍后重试",3000);
									return ;
								}
													
								// Edit needs loaded content, an article type of '0' or '1', and
								// finished image downloads. The 'fruit' extra is added when the
								// page's artattr is '2' and isRecommend is '0'.
								if (artCntResult.equals("")||artCntResult.equals("-1")||artCntResult.equals("-2")){
									ShowTiShi("该文章无法修改", 3000);									
								}else {
									if(articleType.equals("0")||articleType.equals("1")){
										CirclesArtUtil circlesArtUtil=getCurrUtilInstance(currCirclesArtUtilName);
										if(circlesArtUtil.ImageDownFinished){
											Intent intent = new Intent();
											intent.putExtra("artid", artID);
											intent.putExtra("type", "2");
											intent.putExtra("page", page);
											intent.putExtra("groupid", groupID);
											if(circlesArtUtil.artattr.equals("2") && circlesArtUtil.isRecommend.equals("0")){
												intent.putExtra("fruit", "fruit");	

											}
											intent.putExtra("artcnt", artCntResult);
											intent.putExtra("arttype", articleType);
											intent.putExtra("permission", permission);
											intent.putExtra("fatherActivityName",fatherActivityName);
											intent.putExtra("artutilname", currCirclesArtUtilName);
											intent.putExtra("groupvisible", groupvisible);
											intent.putExtra("role", role);
											intent.setClass(CirclesArt.this, CirclesArtEditor.class);
											startActivity(intent);
										}else{
											ShowTiShi("正在加载正文，请稍后重试", 3000);									
										}
									}else{
										ShowTiShi("该文章无法修改", 3000);									
									}
								}
								
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 12:
						ShowTiShi("主题已关闭，不能修改！", 3000);
						break;	
					default:
						
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	};	
	
	
	/**
	 * Starts a collect into a chosen folder: arg1 is the folder id and obj its name. The current
	 * article's content, info, image path and URL are first copied into the res fields. The
	 * request is sent only when the current page has a util.
	 */
	public Handler handlerResave = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						userID=sh.ReadItem("userid");
						UserCodeValue=sh.ReadItem("usercode");
						resArtid=artID;
						resArtCnt=artCntResult;
						resArtAinf=artAinfResult;
						resArtImagepath=artReplaceImagepath;
						resArtUrl=artUrl;
						ResaveToCategoryID = Integer.toString(msg.arg1);
						ResaveToCategoryName = msg.obj.toString();
						// The name is cut to 7 characters for the success prompt; a 10-character
						// name keeps only its first 7.
						if(ResaveToCategoryName.length() > 7){
							ResaveToCategoryName = ResaveToCategoryName.substring(0,7);
						}
						MobclickAgent.onEvent(CirclesArt.this, "art_resave_click", "1");
						CirclesArtUtil circlesArtUtil=getCurrUtilInstance(currCirclesArtUtilName);
						if (circlesArtUtil!=null) {
							ResaveArt();
						}
						break;
					default:
						
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	};
	/**
     * 收藏文章
    */
    private void ResaveArt()
    {
    	if(NetworkManager.isConnection()){
    		ShowTiShi("正在处理中");
			MyApplication.executeInThreadPool(new Runnable() {							
				public void run() {
					try 
					{
						String Data=RequestServerUtil.GetDataString("/Ajax/article.ashx?"+CommClass.urlparam+"&op=resaveart&cid=&cFrom=&aid="+artID+"&fromtype=rr", true);
						if(!Data.equals("-2000"))
						{
							Message msg=new Message();
							msg.what=1;
							// arg1 carries the source article id, which reaches
							// ResaveArtToMyLibrary as oldArtID.
							msg.arg1 = Integer.parseInt(artID);
		            		msg.obj=Data;
		            		handlerResaveartReciver.sendMessage(msg);
						}
						else
						{
							handlerResaveartReciver.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception e){
						e.printStackTrace();
						handlerResaveartReciver.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		}else{
			handlerResaveartReciver.sendEmptyMessage(-1000);
		}
    }
	
	 /**
	  * Stores a collected article in the local library on a pool thread. It waits for content,
	  * copies it into the cache, and writes it to the library path. It then refreshes the cached
	  * library list, inserts and marks the cache row, and bumps the group article's saver number.
	  */
	 public void ResaveArtToMyLibrary(final String libraryArtID,final String reArtURL,final String oldArtID)
	    {
	    	MyApplication.executeInThreadPool(new Runnable() {
				
				public void run() {
					try 
					{
						int Isleep=0;
						String cnt=resArtCnt;
						String ainf=resArtAinf;
						String imagepath=resArtImagepath;
						String url=resArtUrl;
					    // Waits at most 5 × 500 ms = 2.5 s for the page to deliver its article
					    // content, then continues with whatever content it has.
					    while(Isleep!=5 && (cnt==null || cnt.equals("")))
					    {
					    	Thread.sleep(500);
					    	Isleep++;
					    	// Content is refreshed from artCntResult only while the reader still
					    	// views the source article; after a swipe that field holds another
					    	// article's content.
					    	if(oldArtID.equals(artID)){
					    		cnt=artCntResult;
					    	}
					    }
					    // For a logged-out reader nothing is written locally, even though the
					    // server collect has already succeeded.
					    if(UserCodeValue != null && !UserCodeValue.equals("")){
						    
						   //数据处理
						   String[] reslut=LocalStorageUtil.CopyArtOffLineToCache(cnt, imagepath);
						   String chCnt= reslut[0];
						   // This local shadows the field of the same name. The captured path only feeds
						   // the copy above, and the copied path is what gets cached.
						   String artReplaceImagepath = reslut[1];
						    
						   String chCntPath=LocalStorageUtil.getPath(libraryArtID, 1, 0, "");
						   // The cache rows are written only if the content file was written
						   // successfully.
						   if(LocalStorageUtil.print(chCnt,chCntPath))
						   {
						   //得到列表
							   int myMax = (int) cache.GetListDataMaxItemID("-100");
							   // Fetches the library entries after the highest cached item id, so
							   // the cached list also covers the new article.
							   String downloadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+myMax+"&ot=0&dn="+dnPage;
							   String data =RequestServerUtil.GetDataString(downloadURL , true);
							   String tablename="CacheMyLibrary_"+userID;
				         	   if(!data.equals("-2000") && data!=null && !data.equals("")){
				         		  cache.SaveMyLibraryList(data, "-100", true, true, tablename);
				         	   }
				         	   
				         	   // Rewrites the URL inside the info JSON text, so '"ArtUrl":"old",'
				         	   // becomes '"ArtUrl":"new",'. The match needs the exact key, the
				         	   // quotes and the trailing comma, so any other layout leaves the
				         	   // info unchanged.
				         	   ainf=ainf.replace("ArtUrl\":\""+url+"\",", "ArtUrl\":\""+reArtURL+"\",");
							   cache.InsertCacheAddress(libraryArtID, "-100","", chCntPath, ainf, artReplaceImagepath,bigImagePath, ResaveToCategoryID, true, true, tablename);
							   cache.UpdateCacheAddress(chCntPath, libraryArtID,false,"CacheMyLibrary");
							   cache.UpdateCacheIsRead(libraryArtID, "CacheMyLibrary");
							   // Marks the source group article with a saver-number change of '1'
							   // in the cache.
							   cache.UpateMyGroupArtSNum(groupID, oldArtID, "1");
							   CacheUtility.AddCacheSize(chCnt.length(), 1);
						   }	
					   }
					} catch (Exception e){e.printStackTrace();}
				}
			});
	    	
	    }
	
	/**
	 * Parses the collect reply. A positive status is the new library id, which goes to
	 * handlerartidCollection and ResaveArtToMyLibrary along with the reply's url. The codes -1 to
	 * -8 show failure prompts (failed, already collected, too frequent, daily limit, deleted,
	 * frozen or banned account, not yet reviewed), and 0 shows nothing.
	 */
	public Handler handlerResaveartReciver = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 1:
						JSONObject obj = NBSJSONObjectInstrumentation.init(msg.obj.toString());
	    				String status = obj.getString("status");
	    				String articleURL=obj.getString("url");
	    				if(Integer.parseInt(status) > 0){
	    					try {
								Message rmsg=new Message();
								rmsg.what=1;
								rmsg.obj=status;
								handlerartidCollection.sendMessage(rmsg);
								ResaveArtToMyLibrary(status,articleURL,Integer.toString(msg.arg1));
							} catch (Exception e) {
								e.printStackTrace();
							}
	            		}
	            		else{
	            			if(status.equals("-1")){
	            				ShowTiShi("文章收藏失败", 3000);
	            			}
	            			else if(status.equals("-2")){
	            				ShowTiShi("你已经收藏过该文章", 3000);
	            			}
	            			else if(status.equals("-3")){
	            				ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000);
	            			}
	            			else if(status.equals("-4")){
	            				ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000);
	            			}
	            			else if(status.equals("-5")){
	            				ShowTiShi("该文章已被删除，不能收藏", 3000);
	            			}
	            			else if(status.equals("-6")){
	            				ShowTiShi("对不起，你的帐号已被冻结", 3000);
	            			}
	            			else  if(status.equals("-7")){
	            				ShowTiShi("已被封号", 3000);
	            			}
	            			else  if(status.equals("-8")){
	            				ShowTiShi("对不起，文章尚未通过审核", 3000);
	            			}
	            		}
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 2:
						ShowTiShi("收藏文章错误，请检查网络连接", 3000);
						break;
						
					case -100://服务器繁忙
						ShowTiShi("服务器繁忙", 3000);
						break;
					default:
						
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		}
};

    @Override
	public void onResume() {
    	if(!IsNightMode.equals(sh.ReadItem("IsNightMode"))){
    		SetCirclesArtUtilsHTML("IsNightMode");
    	}
		super.onResume();
	}
    /**
     * Pushes one reading setting to every page. 'FontSize' calls SetFontSize with the field value
     * on pages whose HTML was requested. Any other type re-reads night mode and calls
     * SetBodyTheme, and 'IsNightMode' also restyles each util first. Released pages are skipped,
     * and an exception closes the page.
     */
    public void SetCirclesArtUtilsHTML(String type)
	{
		try {
			String artthemindex=sh.ReadItem("artthemindex");
			for (int i = 0; i < circlesArtUtilList.size(); i++) 
			{
				CirclesArtUtil util=circlesArtUtilMap.get(circlesArtUtilList.get(i));
				if (util!=null) {
					if (type.equals("IsNightMode")) {
						util.SetThemeByUtil(artthemindex);
					}
					if(!util.IsMemoryReleased)
					{
						if(type.equals("FontSize"))
						{
							if(util.hasLoadUrl)
							{
								util.myWebViewArt.loadUrl("javascript:SetFontSize(\""+ FontSize +"\");");	
							}
						}else{
							IsNightMode=sh.ReadItem("IsNightMode");
		                    if (util.hasLoadUrl&&util.myWebViewArt!=null) {
								util.myWebViewArt.loadUrl("javascript:SetBodyTheme(\""+IsNightMode+"\","+artthemindex+");");	
							}
						}
				    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closePage();
		}
	}
    
	/**
	 * Turns the toolbar buttons on or off together, e.g. while the article loads.
	 */
	public void SetButtonEnable(boolean enable) {
		try {
			btn_Edit.setEnabled(enable);
			btn_Delete.setEnabled(enable);
			btn_SC.setEnabled(enable);
			btn_ImageBtnRef.setEnabled(enable);
			btn_Menu.setEnabled(enable);
			btn_download.setEnabled(enable);
			ImageBtnComment.setEnabled(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the stored mode to the whole screen. Night mode dims the toolbar icons to 0.4,
	 * disables and dims the theme circles, and swaps backgrounds to their _1 variants. The
	 * default-brightness button keeps its selected style while its tag is 1.
	 */
	public void SetResourceByIsNightMode(){
		try {
			setResourceByIsNightMode(sh.ReadItem("IsNightMode"));
			IsNightMode=sh.ReadItem("IsNightMode");
			SetBtnSCBackground();
			SetBtnMenuBackgroundImage();
			changeUIstyleOfDayAndNight();
			btn_default_seek.setTextColor(Color.parseColor("#959595"));
			if(IsNightMode.equals("0"))
			{
				textview_moreTheme.setTextColor(Color.parseColor("#959595"));
				textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled);
				textview_moreTheme.setClickable(true);
				ImageView_Theme_1.setClickable(true);
				ImageView_Theme_2.setClickable(true);
				ImageView_Theme_3.setClickable(true);
				ImageView_Theme_4.setClickable(true);
				ImageView_Theme_1.setAlpha(1.0f);
				ImageView_Theme_2.setAlpha(1.0f);
				ImageView_Theme_3.setAlpha(1.0f);
				ImageView_Theme_4.setAlpha(1.0f);
				if(btn_default_seek.getTag().toString().equals("1")){
					btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
					btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					btn_default_seek.setTextColor(Color.parseColor("#959595"));
				}
				if(null != firstImageViewTheme){
					firstImageViewTheme.setBackgroundColor(Color.parseColor("#F5F5F5"));
				}
				relativeLayoutThemMenu.setBackgroundResource(R.drawable.menu_shape_bg);
				layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
				txt_savernum.setTextColor(Color.parseColor("#FFFFFF"));
				txt_introducing_sc.setTextColor(Color.parseColor("#FFFFFF"));
				relativeLayoutAMenu.setBackgroundResource(R.drawable.menu_shape_bg);
				btn_Edit.setAlpha(1.0f);
				btn_Delete.setAlpha(1.0f);
				txt_edit.setTextColor(getResources().getColor(R.color.color_pop_text));
				txt_delete.setTextColor(getResources().getColor(R.color.color_pop_text));
				btn_Menu.setAlpha(1.0f);
				btn_ImageBtnRef.setAlpha(1.0f);
				ImageBtnComment.setAlpha(1.0f);
				btn_SC.setAlpha(1.0f);
				v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle);
				layout_rel_menu_list.setBackgroundResource(R.drawable.shape_popupwindow);
				btn_download.setAlpha(1.0f);
				txt_download.setTextColor(getResources().getColor(R.color.color_pop_text));
				
			}else{
				
				textview_moreTheme.setTextColor(Color.parseColor("#959595"));
				textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
				textview_moreTheme.setClickable(false);
				ImageView_Theme_1.setClickable(false);
				ImageView_Theme_2.setClickable(false);
				ImageView_Theme_3.setClickable(false);
				ImageView_Theme_4.setClickable(false);
				ImageView_Theme_1.setAlpha((float)0.4);
				ImageView_Theme_2.setAlpha((float)0.4);
				ImageView_Theme_3.setAlpha((float)0.4);
				ImageView_Theme_4.setAlpha((float)0.4);
				if(btn_default_seek.getTag().toString().equals("1")){
					btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
					btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					btn_default_seek.setTextColor(Color.parseColor("#959595"));
				}
				
				if(null != firstImageViewTheme){
					firstImageViewTheme.setBackgroundColor(Color.parseColor("#2B2C30"));
				}
				relativeLayoutThemMenu.setBackgroundResource(R.drawable.menu_shape_bg_1);
				layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
				relativeLayoutAMenu.setBackgroundResource(R.drawable.menu_shape_bg_1);
				txt_introducing_sc.setTextColor(Color.parseColor("#666666"));
				txt_savernum.setTextColor(Color.parseColor("#75a379"));
				btn_Edit.setAlpha((float)0.4);
				btn_Delete.setAlpha((float)0.4);
				txt_edit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
				txt_delete.setTextColor(getResources().getColor(R.color.color_pop_text_1));
				btn_Menu.setAlpha((float)0.4);
				btn_ImageBtnRef.setAlpha((float)0.4);
				btn_SC.setAlpha((float)0.4);
				ImageBtnComment.setAlpha((float)0.4);
				v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle_1);
				layout_rel_menu_list.setBackgroundResource(R.drawable.shape_popupwindow_1);
				btn_download.setAlpha((float)0.4);
				txt_download.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * false shows the menu and true hides it. Both branches set RelativeLayoutMenuStatus, so
	 * hiding one menu clears the flag even when the other menu is open.
	 */
	private void hindRelativeLayoutMoreMenuParent(boolean bool)
	{
		if(!bool)
		{
			RelativeLayoutMenuStatus=true;
			relativeLayoutMoreMenuParent.setVisibility(View.VISIBLE);
		}
		else
		{
			RelativeLayoutMenuStatus=false;
			relativeLayoutMoreMenuParent.setVisibility(View.GONE);
		}
	}
	private void hindrelativeLayoutAMenuParent(boolean bool)
	{
		if(!bool)
		{
			RelativeLayoutMenuStatus=true;
			relativeLayoutAMenuParent.setVisibility(View.VISIBLE);
		}
		else
		{
			RelativeLayoutMenuStatus=false;
			relativeLayoutAMenuParent.setVisibility(View.GONE);
		}
	}  	
	
	/**
	 * Closes the theme list, the more-menu and the settings panel together, and restores the menu
	 * button's look.
	 */
	public void HidRelativeLayout()
	{
		try {
			RelativeLayoutMenuStatus=false;
			relativeLayoutThemMenuParent.setVisibility(android.widget.RelativeLayout.GONE);
			IsNightMode=sh.ReadItem("IsNightMode");
			SetBtnMenuBackgroundImage();
			hindRelativeLayoutMoreMenuParent(true);
			hindrelativeLayoutAMenuParent(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void WriteShowSCMenuValue(boolean jsv)
	{
	}

	/**
	 * The intro bubble's background and arrow are cleared once artshowlayoutsavenum is set; until
	 * then they use the art for the current mode.
	 */
	private void SetBtnMenuBackgroundImage()
	{
		try{
			 if (IsNightMode.equals("1")) {
				 btn_Menu.setImageResource(R.drawable.btn_more_menu);
				 btn_Menu.setBackgroundResource(R.drawable.selector_btn_bg_0);
				 if(artshowlayoutsavenum!=null && !artshowlayoutsavenum.equals("")){
						layout_introducing_sc_txt.setBackgroundDrawable(null);
						introduce_arrow_sc.setImageBitmap(null);

				}else{
						layout_introducing_sc_txt.setBackgroundResource(R.drawable.shape_introduce_menu_bg_1);
						introduce_arrow_sc.setImageResource(R.drawable.bg_arrow_black_1);
				}
		    }else{
		    	btn_Menu.setImageResource(R.drawable.btn_more_menu);
		    	btn_Menu.setBackgroundResource(R.drawable.selector_btn_bg_1);
				if(artshowlayoutsavenum!=null && !artshowlayoutsavenum.equals("")){
					layout_introducing_sc_txt.setBackgroundDrawable(null);
					introduce_arrow_sc.setImageBitmap(null);

				}else{
					layout_introducing_sc_txt.setBackgroundResource(R.drawable.shape_introduce_menu_bg);
					introduce_arrow_sc.setImageResource(R.drawable.bg_arrow_black);
				}
		     }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
public void SetIntroducLayoutParam()
{
}
	
//关闭页面
	public void closePage()
	{	
		try {
			if(relativeLayoutThemMenuParent.getVisibility() == RelativeLayout.VISIBLE){
				relativeLayoutThemMenuParent.setVisibility(RelativeLayout.GONE);
			}else if(RelativeLayoutMenuStatus) 
			{
				HidRelativeLayout();
			}else
			{
					CirclesTaskChat circlesTaskChat = CirclesTaskChat.getCurrInstance();
					if (null != circlesTaskChat){
			        	circlesTaskChat.handlerIsNightMode.sendEmptyMessage(1);
			        }
					CirclesTaskList currCirclesTaskList=CirclesTaskList.getCurrInstance();
					if (null != currCirclesTaskList){
			        	currCirclesTaskList.handlerRefreshIsReadStatus.sendEmptyMessage(1);
			        }
			        
					CirclesArtList currCirclesArtList=CirclesArtList.getCurrInstance();
					if (null != currCirclesArtList){
			        	currCirclesArtList.handlerRefreshIsReadStatus.sendEmptyMessage(1);
			        }
			        
					CirclesArtFolderList currCirclesArtFolderList=CirclesArtFolderList.getCurrInstance();
					if (null != currCirclesArtFolderList){
			        	currCirclesArtFolderList.handlerRefreshIsReadStatus.sendEmptyMessage(1);
			        }
					CirclesArtFolderTree cirFolderTree=CirclesArtFolderTree.getCurrInstance();
					if (null != cirFolderTree){
						cirFolderTree.handlerIsNightMode.sendEmptyMessage(1);
			        }
					SystemMessageList currSystemMessageList=SystemMessageList.getCurrInstance();
					if(null != currSystemMessageList){
						currSystemMessageList.handlerIsNightMode.sendEmptyMessage(1);
					}
					StudyCircleActivity currMain = StudyCircleActivity.getCurrInstance();
					if(null != currMain){
						currMain.handlerIsNightMode.sendEmptyMessage(1);
					}
					
					ChatToManyActivity currChatToManyActivity = ChatToManyActivity.getCurrInstance();
					if(null != currChatToManyActivity){
						currChatToManyActivity.handlerIsNightMode.sendEmptyMessage(1);
					}
					
					ChatToOneActivity currChatToOneActivity = ChatToOneActivity.getCurrInstance();
					if(null != currChatToOneActivity){
						currChatToOneActivity.handlerIsNightMode.sendEmptyMessage(1);
					}

					FruitActivity fruitActivity = FruitActivity.getFruitActivity();
					if(null != fruitActivity){
						fruitActivity.handler.sendEmptyMessage(12);
					}
					FruitMsgActivity fruitMsgActivity = FruitMsgActivity.getFruitMsgActivity();
					if(null != fruitMsgActivity){
						fruitMsgActivity.handler.sendEmptyMessage(4);
					}
			        
				Runnable f1 = new Runnable() {
					
					@Override
					public void run() {
						CirclesArtUtil circlesArtUtil;
						try {
							for(int i=0;i<circlesArtUtilList.size();i++){
								circlesArtUtil=circlesArtUtilMap.get(circlesArtUtilList.get(i));
								if(null != circlesArtUtil){
									circlesArtUtil.ReleaseArtUtilMemeory();
								}
								// Entries are removed by key while the list is walked. The list
								// itself is cleared only when the map ends up empty.
								circlesArtUtilMap.remove(circlesArtUtilList.get(i));
							}
							if (circlesArtUtilMap.size()==0) {
								circlesArtUtilList.clear();
							}
							currCirclesArt=null;
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							currCirclesArt=null;
							finish();
						}
					}};
				new Handler().postDelayed(f1, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
			currCirclesArt=null;
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closePage, so it first closes any open menu.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	
			closePage();
			break;
		default:
			break;
		}
		return false;
	}	
	   
    /**
     * Converts a 0 to 255 value to the window's 0 to 1 brightness, raising 0 to 15 up to 15.
     * Example: 128 gives 128/255, about 0.50, and 10 becomes 15, about 0.059. The value is also
     * kept in nowBrightnessValue and stored as text.
     */
    private void setScreenBrightness(float brightness) {
        //亮度最小为15
        if (brightness >= 0 && brightness <= 15)
                brightness = 15;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(brightness)
                                * (1f / 255f);
        nowBrightnessValue =(int)brightness;
        sh.WriteItem("nowBrightnessValue", Float.toString(brightness));
        getWindow().setAttributes(lp);
    }
    
    /**
     * Only user drags change brightness. The first drag leaves system mode, stores the flag, and
     * returns the default button to its unselected style with tag 2.
     */
    public class SeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(fromUser){
				if(IsDefaultBrightness){
					IsDefaultBrightness=false;
					sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
				}
				int cur = seekBar.getProgress();
				MLog.i("cur", "cur:"+cur);
				setScreenBrightness(cur);
				if(btn_default_seek.getTag().toString().equals("1")){
					if(IsNightMode.equals("0")){
						btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					}else{
						btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					}
					btn_default_seek.setTag(2);
					if(IsNightMode.equals("0")){
						btn_default_seek.setTextColor(Color.parseColor("#959595"));
					}else{
						btn_default_seek.setTextColor(Color.parseColor("#959595"));
					}
				}
				
			}
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
	}
    
    /**
     * 显示文章页进行分享的提示气泡
     */
    private HighLight highLightshowBubbleOfShareArticle = null;
    /**
     * Shows the share hint bubble under the share button. The bubble is forced when one is already
     * on screen or when 'Bubble_article_Share' is '0', and showing it stores '1'. When it closes
     * or is not needed, the current page's user-photo bubble comes next.
     */
    private void showBubbleOfShare() {

    	boolean bIsShowBubble = false;

    	if (highLightshowBubbleOfShareArticle != null)
    	{
    		bIsShowBubble = true;
    	}
    	else
    	{
	        String strTemp = sh.ReadItem("Bubble_article_Share");
	        if (strTemp != null && strTemp.equals("0"))
	        {
	        	bIsShowBubble = true;
	        }        	
    	}

    	MLog.d("cgbubble", "进入显示文章页分享气泡流程");

        try {
        	ActivityBase activity = this.getActivity();
    		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); 
    		int iScreenWidth = wm.getDefaultDisplay().getWidth();
    		//按日夜间模式选择气泡布局
    		String IsNightMode = sh.ReadItem("IsNightMode");
    		if(IsNightMode==null || IsNightMode.equals("")){
    			IsNightMode="0";
    		}
    		int layoutId = IsNightMode.equals("0")?
    							R.layout.bubble_article_share : 
    								R.layout.bubble_article_share_1;
    		
    		//移除原气泡后重新显示
    		if (highLightshowBubbleOfShareArticle != null) {
				// An existing bubble is removed before the new one is shown, so only one share
				// bubble is ever on screen.
				highLightshowBubbleOfShareArticle.remove();
				highLightshowBubbleOfShareArticle = null;
			}
    		
    		highLightshowBubbleOfShareArticle = BubbleUtil.showBubbleBottom(highLightshowBubbleOfShareArticle, 
    						                    getActivity(), iScreenWidth, 
    						                    layout_rel_ref, layoutId, 0, 
        								        DensityUtil.dip2px(getActivity(), 240)/2, 
                                                bIsShowBubble, -1, -1, 
                                                new BubbleUtil.IOuterMethod() {                                                	
                                                	@Override
                                                	public void dealAfterDisappear() {
                                                		//气泡消失后执行的操作
                                                		MLog.d("cgbubble", "关闭文章页分享气泡");
                                                		MLog.d("cgbubble", "------------------------------------------------------");
                                                    	highLightshowBubbleOfShareArticle = null;
                                                    	//进入头像气泡显示流程
                                                        CirclesArtUtil circlesArtUtil = getCurrUtilInstance(currCirclesArtUtilName);
                                                        if(circlesArtUtil != null) {
                                                        	circlesArtUtil.showBubbleOfUserPhoto();
                                                        }
                                                	}
                                                	@Override
                                                	public void dealNotNeedAppear() {
                                                		//判断气泡不需要显示时执行的操作
                                                		MLog.d("cgbubble", "不需要显示文章页分享气泡");
                                                		MLog.d("cgbubble", "------------------------------------------------------");
                                                		//进入头像气泡显示流程
                                                        CirclesArtUtil circlesArtUtil = getCurrUtilInstance(currCirclesArtUtilName);
                                                        if (null != circlesArtUtil)
                                                        {
                                                        	circlesArtUtil.showBubbleOfUserPhoto();
                                                        }
                                                	}
                                                	@Override
                                                	public void dealAfterAppear() {
                                                		//记录气泡已显示
                                                		MLog.d("cgbubble", "显示完文章页分享气泡后修改sh值");
                                                		sh.WriteItem("Bubble_article_Share", "1");
                                                	}
                                                });
    	} catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示文章页进行转藏的提示气泡
     */
    private HighLight highLightshowBubbleOfSendFlower = null;
    /**
     * First bubble in the hint chain, anchored at the collect button. It follows the same forcing
     * and removal rules as the share bubble, and after it closes or is skipped, showBubbleOfShare
     * runs.
     */
    public void showBubbleOfSendFlower() {
    	
    	boolean bIsShowBubble = false;

    	if (highLightshowBubbleOfSendFlower != null)
    	{
    		bIsShowBubble = true;
    	}
    	else
    	{
	        String strTemp = sh.ReadItem("Bubble_article_SendFlower");
	        // A stored '0' forces the bubble; any other value, or none, leaves the choice to
	        // BubbleUtil.
	        if (strTemp != null && strTemp.equals("0"))
	        {
	        	bIsShowBubble = true;
	        }        	
    	}

    	MLog.d("cgbubble", "进入显示文章页转藏气泡流程");

        try {
        	ActivityBase activity = this.getActivity();
    		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); 
    		int iScreenWidth = wm.getDefaultDisplay().getWidth();
    		//按日夜间模式选择气泡布局
    		String IsNightMode = sh.ReadItem("IsNightMode");
    		if(IsNightMode==null || IsNightMode.equals("")){
    			IsNightMode="0";
    		}
    		int layoutId = IsNightMode.equals("0")?
    						R.layout.bubble_article_sendflower : 
    							R.layout.bubble_article_sendflower_1;

    		//移除原气泡后重新显示
    		if (highLightshowBubbleOfSendFlower != null) {
    			highLightshowBubbleOfSendFlower.remove();
    			highLightshowBubbleOfSendFlower = null;
    		}
    		
    		highLightshowBubbleOfSendFlower = BubbleUtil.showBubbleLeftBottom(highLightshowBubbleOfSendFlower, 
    								          getActivity(), iScreenWidth, 
    								          layout_rel_sc, layoutId, 
     								          0, 
                                              bIsShowBubble, -1, -1, 
                                              new BubbleUtil.IOuterMethod() {
                                            	@Override
                                            	public void dealAfterDisappear() {
                                            		//气泡消失后执行的操作
                                            		MLog.d("cgbubble", "关闭文章页转藏气泡");
                                            		MLog.d("cgbubble", "------------------------------------------------------");
                                                	highLightshowBubbleOfSendFlower = null;
                                                	
                                                	showBubbleOfShare();
                                            	}
                                            	@Override
                                            	public void dealNotNeedAppear() {
                                            		//判断气泡不需要显示时执行的操作
                                            		MLog.d("cgbubble", "不需要显示文章页转藏气泡");
                                            		MLog.d("cgbubble", "------------------------------------------------------");
                                            		showBubbleOfShare();
                                            	}
                                            	@Override
                                            	public void dealAfterAppear() {
                                            		//记录气泡已显示
                                            		MLog.d("cgbubble", "显示完文章页转藏气泡后修改sh值");
                                            		sh.WriteItem("Bubble_article_SendFlower", "1");
                                            	}
                                            });
                                              
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
