package com.obvetro.client;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.util.DensityUtil;
import com.obvetro.util.FolderTreeListContentInfo;
import com.obvetro.util.FolderTreeUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MyLibraryListAdapter;
import com.obvetro.util.MyLibraryListContentInfo;
import com.obvetro.util.OffLineUtility;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONObject;

public class MyLibrary extends ListActivityBase implements Animation.AnimationListener{

	static MyLibrary currMyLibrary=null;
	String ItemInfo;
	TextView ItemInfo_guest;
	String ItemSCUNN;
	public String SelectCategoryID;
	public int SelectCategoryLevel;
	public String SelectCategoryName;
	Animation anim;
	ArrayList<View> arrayListView;
	Button btnClose,btnOpen;
	ImageButton btn_AllMyLibrary,btn_Cancel;
	TextView btn_Delete;
	ImageButton btn_Down;
	Button btn_Edit_Folder;
	ImageButton btn_Library;
	TextView btn_LoadArt;
	ImageButton btn_Main,btn_Menu,btn_More;
	TextView btn_Move;
	ImageButton btn_MyDown,btn_Return,btn_SearchTap,btn_Write,btn_WritePen;
	TextView btn_cancel_down;
	Button btn_login,btn_reg;
	FolderTreeListContentInfo folderTreeListContentInfo;
	public View folderheaderView;
	RelativeLayout frameNotify;
	LinearLayout head_line_div;
	ImageView imageUserHead,imagealledirect,imagedownedirect,imagefolder,imageintroduce2,imageuser_guest,imgCheckDetail,img_arrowTowebCut;
	ImageView introduce_arrow_down,introduce_arrow_folder,introduce_arrow_webcutswitch,introduce_del_class,introduce_del_class_webcut;
	RelativeLayout layoutViewPager;
	LinearLayout layout_Tip_WebCutSwitch,layout_Tip_showWebCut;
	RelativeLayout layout_frame_notify;
	LinearLayout layout_introducing_down;
	RelativeLayout layout_introducing_down_txt,layout_introducing_menu,layout_introducing_txt,layout_introducing_txt_webcut,layout_introducing_txt_webcutswitch;
	LinearLayout layout_line_button;
	RelativeLayout layout_line_delete,layout_rel_bg_line_shadow,layout_rel_btn_Menu,layout_rel_down,layout_rel_floder_tit,layout_rel_folder_head;
	RelativeLayout layout_rel_folder_line1,layout_rel_folder_line2,layout_rel_folder_line3,layout_rel_imageintr,layout_rel_introduce;
	RelativeLayout layout_rel_line2,layout_rel_line3,layout_rel_line4,layout_rel_login_introduce;
	public RelativeLayout layout_rel_long_menu;
	RelativeLayout layout_rel_long_menu_bg,layout_rel_mydown,layout_rel_mylibrary,layout_rel_mylibrary_editfloder,layout_rel_searchart,layout_rel_syn_tishi;
	RelativeLayout layout_rel_txt_1,layout_rel_txt_2,layout_rel_txt_3,layout_rel_txt_4,layout_rel_txt_deleteTip;
	RelativeLayout layout_rel_userinfo,layout_rel_userinfo_guest,layout_rel_writ;
	public RelativeLayout layout_uploaddata;
	LinearLayout linearLayoutDot;
	CornerListView listTree;
	View menu;
	ImageView reddotIsToweixinHelp2;
	RelativeLayout relat_CornerListView,relativelayout_officialRedNod,relativelayout_tabbottom_myart,relativelayout_tabbottom_otherart;
	RelativeLayout relativelaytou_search_all,relativelaytou_setting_all;
	String showEditTips;
	String showFolderTips;
	String showLay;
	SyncMyFolderUtil syncMyFolderUtil;
	TextView textview_myart,textview_otherart,textview_search,textview_setting;
	TextView txtContent,txtNotifyContent,txtNotifyTitle,txtRemindNext;
	TextView txt_AllMyLibraryNum,txt_AllMyLibraryTit,txt_ItemInfo,txt_ItemSCUNN,txt_MyDownNum,txt_MyDownTit;
	TextView txt_chilefolder,txt_deleteTip,txt_deletefolder;
	int iArtID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Any failure to start the monitoring agent is ignored, so it can never stop onCreate.
			NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
		} catch (Exception ex) {
		}
		try {
			currMyLibrary=this;
			itentExtra =getIntent();
			strFromNotification = itentExtra.getStringExtra("FromNotification");
			strFromNotifyWebCut=itentExtra.getStringExtra("FromNotifyWebCut");

			Layout_Name_0 =R.layout.mylibrary;
			Layout_Name_1=R.layout.mylibrary_2;
			currentPage    = "mylibrary";
			MobclickAgentPageNmae="MyLibrary";
			// The layout IDs, page names and analytics name are assigned before super.onCreate.
			// The base class's onCreate therefore already sees them; moving them below would leave
			// it with the earlier values.
			super.onCreate(savedInstanceState);
			tableName = "CacheMyLibrary";
			itemdataName="NAItem";
			itemdataID="Aid";
			dnPage = "20";
			SendUserCodeValue=true;
			sh.WriteItem("mylibraryliststatus", "1");

			int i=this.getTaskId();
			Log.i("testid", "MyLibrary:"+i);
			// This URL uses MaxItemID as it stands when onCreate runs, with dnPage set to "20"
			// just above.
			initloadURL="/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+MaxItemID+"&ot=0&dn="+dnPage;

			runnable = new Runnable(){
				@Override
				public void run() {
					try {
						String chFlg="0";
						// chFlg "1" builds the row already checked when its ID is in the current
						// selection, so selection survives reloads while editing.
						if(arrDeleteArtID.contains(jsonObject.getInt("Aid")))
						{
							chFlg="1";
						}
						itemContent=new MyLibraryListContentInfo(SyncTitle,
								 jsonObject.getString("UName"),
								 jsonObject.getString("SD"),
								 jsonObject.getInt("Aid"),
								 isread,IsNightMode,
								 IsEditState
								,chFlg
								,artCategoryID,olstatus,chstatus,strPermission
						);
						((MyLibraryListContentInfo)itemContent).SetIsShowUploadImg(bIsShowUploadImage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			runnableSyncDownloadURL=new Runnable(){
				@Override
				public void run() {
					// The sync download URL is left unchanged inside a folder view; folders page
					// through MyFiles instead.
					if(!currentPage.equals("folderlist"))
					{
						// ot=0 is paired with the highest synced ID and ot=1 with the lowest; dn
						// is the page size.
						downloadURL="/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+SyncMaxItemID+"&ot=0&dn="+SyncdnPage;
					}
				}
			};

			runnableSyncUploadURL=new Runnable(){
				@Override
				public void run() {
					syncUploadURL="/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+SyncMinItemID+"&ot=1&dn="+SyncdnPage;
				}
			};

			runnabaleIsRead=new Runnable(){
				@Override
				public void run() {
					try {
						//remove deleted articles from the list
						if(arrayDelete.size()>0)
						{
							for(int d=0;d<arrayDelete.size();d++){
								// Each deleted ID removes at most one row. The loop breaks as soon
								// as a match is removed, which also avoids walking the list after
								// changing it.
								int dID=Integer.parseInt(arrayDelete.get(d));
								for(int i=0;i<listItem.size();i++){
									MyLibraryListContentInfo myinfo = (MyLibraryListContentInfo)listItem.get(i);
									if(dID==myinfo.getAid()){
										listItem.remove(myinfo);break;
									}
								}
							}
						}

						for(int i=0;i<listItem.size();i++){
							MyLibraryListContentInfo myinfo = (MyLibraryListContentInfo)listItem.get(i);
							Log.i("runnabaleIsRead", "IsNightMode:"+IsNightMode);
							myinfo.SetIsNightMode(IsNightMode);
							if(arrayIsread.contains(Integer.toString(myinfo.getAid())))
							{
								myinfo.setIsread(1);
							}
							if(EditArticleTit.containsKey(Integer.toString(myinfo.getAid())))
							{
								myinfo.SetTit(EditArticleTit.get(Integer.toString(myinfo.getAid())));
							}
							// Rows with pending entries in the client operation log get the upload
							// icon. The icon is only ever switched on here, never off.
							if(cache.getArtStatusOfClientUserOpLog(Integer.toString(myinfo.getAid())) >0){
								myinfo.SetIsShowUploadImg(true);
							}
						}
						// Cleared after the pass, so each edited title is applied only once.
						EditArticleTit.clear();
						if(listItem.size()==0)
						{
							img_arrowTowebCut.setVisibility(View.INVISIBLE);
							ShowTipTextImgUI();
							Log.d("MSG","16");
							if(currentPage.equals("mylibrary"))
							{
								showViewPagerHelp(true);
								mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							// This is called directly on the current thread, not posted, so the
							// empty-list controls are set before the runnable returns.
							runnableControlHandle.run();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			runnableIsNightMode =new Runnable(){
				@Override
				public void run() {
					try{
						UserCodeValue = sh.ReadItem("usercode");
						SetResourceByIsNightMode();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			runnableControlHandle=new Runnable(){
				@Override
				public void run() {
					try {
						// userID "0" is the guest account. Guests keep btn_Down (set up as a write
						// button) and never see the edit button.
						if(userID.equals("0"))
						{
							ShowUserHeadOfGuest();
							CaculateArrowPosition();
							btn_Edit.setVisibility(View.INVISIBLE);
						}
						else
						{
							btn_Down.setVisibility(View.INVISIBLE);
							btn_Edit.setVisibility(View.INVISIBLE);

							if(currentPage.equals("mylibrary"))
							{
								img_nomylibrary.setVisibility(View.GONE);
								CaculateArrowPosition();

								btn_Down.setVisibility(View.INVISIBLE);

								btn_Write.setEnabled(true);
								layout_rel_btn_Menu.setEnabled(true);

								layout_introducing_down.setVisibility(View.GONE);

								if(layout_rel_btn_Menu!=null && layout_rel_btn_Menu.getVisibility()==View.VISIBLE)
								{
									layout_rel_btn_Menu.setVisibility(View.GONE);
								}

								if(btn_Write!=null && btn_Write.getVisibility()==View.VISIBLE)
								{
									btn_Write.setVisibility(View.INVISIBLE);
								}
							}
							else if(CategoryID.equals("-100"))//my downloads is empty
							{
								btn_Write.setVisibility(View.INVISIBLE);
								txt_introducing_down.setText("还没有下载过文章，点击上方按钮立即下载");
								SetImageDownLoadVisib(true);
							}
							else
							{
								img_nomylibrary.setText("该文件夹下没有文章");
								img_nomylibrary.setVisibility(View.VISIBLE);
								img_arrowTowebCut.setVisibility(View.GONE);
								ShoWebCutHelpValue(false);
								showViewPagerHelp(false);
								mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								// The write button shows for an empty folder only when the cache
								// reports library data ("1"); otherwise it stays hidden but
								// enabled.
								if(cache.IsHaveDataOfCacheMylibray().equals("1")){
									btn_Write.setVisibility(View.VISIBLE);
								}
								btn_Write.setEnabled(true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			runnableShowTips=new Runnable(){
				@Override
				public void run() {
					try {
						ShoWebCutHelpValue(false);
						showViewPagerHelp(false);
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						setButtonEnable(true);
						WriteShowMylibraryMenuValue(false);
						// This one-shot flag is set when My Downloads is opened with nothing
						// downloaded. Here it shows the download tip and is then cleared.
						if(isMyDownToMylibray){
							txt_introducing_down.setText("还没有下载过文章，点击上方按钮立即下载");
							Show_Down_Layout_Type="down";
							txt_gotowebwritehelp.setVisibility(View.GONE);
							WriteShowDownLoadTipValue(false);
							isMyDownToMylibray=false;
						}
						if(userID.equals("0")){
							ShowUserHeadOfGuest();
						}
						if(currentPage.equals("mylibrary") && !userID.equals("0")
								&& listItem.size()>0 && !IsEditState){
							if(layout_rel_btn_Menu!=null && layout_rel_btn_Menu.getVisibility()!=View.VISIBLE){
								layout_rel_btn_Menu.setVisibility(View.VISIBLE);
							}
							if(btn_Write!=null && btn_Write.getVisibility()!=View.VISIBLE){
								btn_Write.setVisibility(View.VISIBLE);
							}
							if(layout_rel_writ!=null && layout_rel_writ.getVisibility()!=View.VISIBLE){
								layout_rel_writ.setVisibility(View.VISIBLE);
							}
						}
						if(listItem.size()==0){
							img_arrowTowebCut.setVisibility(View.INVISIBLE);
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
							// With the notification frame showing, the web-cut arrow is held back.
							// bIsShowArrowAfterMail records that it should appear once the frame
							// is dismissed.
							if(layout_frame_notify.getVisibility()!=View.VISIBLE){
								bIsShowArrowAfterMail=false;
								Log.d("MSG","11");
								ShoWebCutHelpValue(true);
							}
							else{
								bIsShowArrowAfterMail=true;
							}
						}
						else{
							ShoWebCutHelpValue(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			initUI();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			viewPager = (ViewPager)findViewById(R.id.viewPager_custom);
			arrayListView=new ArrayList<View>();
			imgDots[0]=(ImageView)findViewById(R.id.img_dot0);
			imgDots[1]=(ImageView)findViewById(R.id.img_dot1);
			imgDots[2]=(ImageView)findViewById(R.id.img_dot2);
			imgDots[3]=(ImageView)findViewById(R.id.img_dot3);
			viewPagerAdapter =  new ViewPagerAdapter(arrayListView);
			viewPager.setAdapter(viewPagerAdapter);
			linearLayoutDot=(LinearLayout)(findViewById(R.id.linearlayout_dot));
			layoutViewPager=(RelativeLayout)findViewById(R.id.layout_viewPager);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					for (int j = 0; j < imgDots.length; j ++) {
						if(IsNightMode.equals("1")){
							imgDots[j].setImageResource(R.drawable.swtch_unselect_1);
						}
						else{
							imgDots[j].setImageResource(R.drawable.mylibrary_page_unselected);
						}
					}
					if(IsNightMode.equals("1"))
					{
						imgDots[position].setImageResource(R.drawable.swtch_select_1);
					}
					else
					{
						imgDots[position].setImageResource(R.drawable.mylibrary_page_selected);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			initViewPager();
			// A missing red-dot flag counts as "0", so the dot stays visible until it has been
			// clicked.
			strIsRedNodClick=sh.ReadItem("IsRedNotClick");
			if(strIsRedNodClick==null){
				strIsRedNodClick="0";
			}
			syncMyFolderUtil=new SyncMyFolderUtil(this);

			// attachToRoot is false, so the header is only inflated here. Its views are looked up
			// further down and it is added to the list elsewhere.
			folderheaderView = LayoutInflater.from(MyLibrary.this).inflate(R.layout.myfolderhead,listTree, false);

			menu = findViewById(R.id.menu);
			menu.setVisibility(View.GONE);
			listTree=(CornerListView)findViewById(R.id.list_tree);
			reddotIsToweixinHelp2=(ImageView)findViewById(R.id.reddotIsToweixinHelp2);
			if(strIsRedNodClick.equals("1")){
				reddotIsToweixinHelp2.setVisibility(View.GONE);
			}
			layout_rel_folder_head=(RelativeLayout)headerView.findViewById(R.id.layout_rel_folder_head);
			txt_folderName=(TextView)headerView.findViewById(R.id.txt_folderName);
			txt_deleteTip=(TextView)findViewById(R.id.txt_deleteTip);
			layout_rel_txt_deleteTip=(RelativeLayout)findViewById(R.id.layout_rel_txt_deleteTip);
			imagefolder=(ImageView)headerView.findViewById(R.id.imagefolder);
			layout_introducing_down=(LinearLayout)findViewById(R.id.layout_introducing_down);
			layout_Tip_showWebCut=(LinearLayout)findViewById(R.id.layout_Tip_showWebCut);
			layout_introducing_txt_webcut=(RelativeLayout)findViewById(R.id.layout_introducing_txt_webcut);
			layout_introducing_down_txt=(RelativeLayout)findViewById(R.id.layout_introducing_down_txt);

			layout_Tip_WebCutSwitch=(LinearLayout)findViewById(R.id.layout_Tip_WebCutSwitch);
			layout_introducing_txt_webcutswitch=(RelativeLayout)findViewById(R.id.layout_introducing_txt_webcutswitch);
			introduce_arrow_webcutswitch=(ImageView)findViewById(R.id.introduce_arrow_webcutswitch);
			introduce_arrow_down=(ImageView)findViewById(R.id.introduce_arrow_down);
			frameNotify=(RelativeLayout)findViewById(R.id.frameNotify);
			introduce_del_class=(ImageView)findViewById(R.id.introduce_del_class);
			introduce_del_class_webcut=(ImageView)findViewById(R.id.introduce_del_class_webcut);
			txt_introducing_down=(TextView)findViewById(R.id.txt_introducing_down);
			layout_rel_imageintr=(RelativeLayout)findViewById(R.id.layout_rel_imageintr);
			layout_rel_introduce=(RelativeLayout)findViewById(R.id.layout_rel_introduce);
			layout_rel_searchart=(RelativeLayout)findViewById(R.id.layout_rel_searchart);
			layout_rel_down=(RelativeLayout)findViewById(R.id.layout_rel_down);
			layout_rel_writ=(RelativeLayout)findViewById(R.id.layout_rel_writ);

			layout_rel_syn_tishi=(RelativeLayout)findViewById(R.id.layout_rel_syn_tishi);

			introduce_arrow_folder=(ImageView)findViewById(R.id.introduce_arrow_folder);
			layout_introducing_txt=(RelativeLayout)findViewById(R.id.layout_introducing_txt);
			layout_introducing_menu=(RelativeLayout)findViewById(R.id.layout_introducing_menu);
			layout_rel_bg_line_shadow=(RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);
			relat_CornerListView=(RelativeLayout)findViewById(R.id.relat_CornerListView);
			layout_rel_long_menu=(RelativeLayout)findViewById(R.id.layout_rel_long_menu);
			relativelaytou_search_all=(RelativeLayout) findViewById(R.id.relativelaytou_search_all);
			relativelaytou_setting_all=(RelativeLayout) findViewById(R.id.relativelaytou_setting_all);
			layout_rel_long_menu_bg=(RelativeLayout) findViewById(R.id.layout_rel_long_menu_bg);
			layout_rel_btn_Menu=(RelativeLayout)findViewById(R.id.layout_rel_btn_Menu);    //3个横线
			btn_Menu=(ImageButton)findViewById(R.id.btn_Menu);

			layout_rel_login_introduce=(RelativeLayout)findViewById(R.id.layout_rel_login_introduce);
			btn_reg=(Button)findViewById(R.id.btn_reg);
			btn_login=(Button)findViewById(R.id.btn_login);
			btnOpen=(Button)findViewById(R.id.btnOpen);
			btnClose=(Button)findViewById(R.id.btnClose);

			layout_rel_bottbar=(RelativeLayout)findViewById(R.id.layout_rel_bottbar);
			layout_rel_bottbar_menu=(RelativeLayout)findViewById(R.id.layout_rel_bottbar_menu);
			layout_introducing_bottar=(RelativeLayout)findViewById(R.id.layout_introducing_bottar);
			layout_introduce_bottar_txt=(RelativeLayout)findViewById(R.id.layout_introduce_bottar_txt);
			introduce_del_bottar=(ImageView)findViewById(R.id.introduce_del_bottar);
			introduce_arrow_bottar=(ImageView)findViewById(R.id.introduce_arrow_bottar);
			img_arrowTowebCut=(ImageView)findViewById(R.id.img_arrowTowebCut);
			mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
			list=mPullRefreshListView.getRefreshableView();
			layout_uploaddata=(RelativeLayout)findViewById(R.id.layout_uploaddata);

			btn_SearchTap=(ImageButton)findViewById(R.id.btn_search);
			btn_Main=(ImageButton)findViewById(R.id.btn_main);
			btn_More=(ImageButton)findViewById(R.id.btn_more);
			btn_Library=(ImageButton)findViewById(R.id.btn_library);
			btn_Write=(ImageButton)findViewById(R.id.btn_Write);
			btn_Down=(ImageButton)findViewById(R.id.btn_Down);
			btn_WritePen=(ImageButton)findViewById(R.id.btn_WritePen);
			btn_Cancel=(ImageButton)findViewById(R.id.btn_cancel);
			layout_rel_userinfo=(RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo);
			imageUserHead=(ImageView)headerView.findViewById(R.id.imageuser);

			txt_syn_tishi=(TextView)findViewById(R.id.txt_syn_tishi);
			txt_writeCancel=(TextView)findViewById(R.id.txt_writeCancel);
			txt_weixinbWrite_descrip=(TextView)findViewById(R.id.txt_weixinbWrite_descrip);
			txt_gotowebwritehelp=(TextView)findViewById(R.id.txt_gotowebwritehelp);
			txt_weixinWrite=(TextView)findViewById(R.id.txt_weixinWrite);
			txt_webWrite=(TextView)findViewById(R.id.txt_webWrite);
			txt_webWrite_descrip=(TextView)findViewById(R.id.txt_webWrite_descrip);
			txt_write=(TextView)findViewById(R.id.txt_write);
			layout_rel_txt_1=(RelativeLayout)findViewById(R.id.layout_rel_txt_1);
			layout_rel_txt_2=(RelativeLayout)findViewById(R.id.layout_rel_txt_2);
			layout_rel_txt_3=(RelativeLayout)findViewById(R.id.layout_rel_txt_3);
			layout_rel_txt_4=(RelativeLayout)findViewById(R.id.layout_rel_txt_4);
			txt_chilefolder=(TextView)findViewById(R.id.txt_chilefolder);
			txtContent=(TextView)findViewById(R.id.txtContent);
			txt_renamefolder=(TextView)findViewById(R.id.txt_renamefolder);
			txt_deletefolder=(TextView)findViewById(R.id.txt_deletefolder);
			txt_ItemSCUNN=(TextView)headerView.findViewById(R.id.ItemSCUNN);
			txt_ItemInfo=(TextView)headerView.findViewById(R.id.ItemInfo);
			head_line_div=(LinearLayout)headerView.findViewById(R.id.head_line_div);
			layout_rel_floder_tit=(RelativeLayout)findViewById(R.id.layout_rel_floder_tit);
			btn_Edit=(TextView)findViewById(R.id.btn_edit);
			btn_Return=(ImageButton)findViewById(R.id.btn_return);
			btn_LoadArt=(TextView)findViewById(R.id.btn_LoadArt);
			btn_cancel_down=(TextView)findViewById(R.id.btn_cancel_down);
			btn_Delete=(TextView)findViewById(R.id.btn_Delete);
			btn_Move=(TextView)findViewById(R.id.btn_Move);
			txt_introducing_1=(TextView)findViewById(R.id.txt_introducing_1);
			txt_introducing_2=(TextView)findViewById(R.id.txt_introducing_2);
			imageintroduce2=(ImageView)findViewById(R.id.imageintroduce2);

			layout_line_button=(LinearLayout) findViewById(R.id.layout_line_button);
			layout_line_delete=(RelativeLayout)findViewById(R.id.layout_line_delete);
			layout_rel_line2=(RelativeLayout)findViewById(R.id.layout_rel_line2);
			layout_rel_line3=(RelativeLayout)findViewById(R.id.layout_rel_line3);
			layout_rel_line4=(RelativeLayout)findViewById(R.id.layout_rel_line4);

			btn_Edit_Folder=(Button)folderheaderView.findViewById(R.id.btn_edit_folder);
			layout_rel_folder_line1=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_folder_line1);
			layout_rel_folder_line2=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_folder_line2);
			layout_rel_folder_line3=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_folder_line3);

			layout_rel_mylibrary=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_mylibrary);
			layout_rel_mydown=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_mydown);
			layout_rel_mylibrary_editfloder=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_mylibrary_editfloder);

			btn_AllMyLibrary=(ImageButton)folderheaderView.findViewById(R.id.btn_AllMyLibrary);
			btn_MyDown=(ImageButton)folderheaderView.findViewById(R.id.btn_MyDown);

			txt_AllMyLibraryTit=(TextView)folderheaderView.findViewById(R.id.txt_AllMyLibraryTit);
			txt_MyDownTit=(TextView)folderheaderView.findViewById(R.id.txt_MyDownTit);
			txt_AllMyLibraryNum=(TextView)folderheaderView.findViewById(R.id.txt_AllMyLibraryNum);
			txt_MyDownNum=(TextView)folderheaderView.findViewById(R.id.txt_MyDownNum);

			imagedownedirect=(ImageView)folderheaderView.findViewById(R.id.imagedownedirect);
			imagealledirect=(ImageView)folderheaderView.findViewById(R.id.imagealledirect);

			txt_introducing_menu_1=(TextView)findViewById(R.id.txt_introducing_menu_1);
			txt_introducing_menu_2=(TextView)findViewById(R.id.txt_introducing_menu_2);
			tit_text=(TextView)findViewById(R.id.tit_text);
			img_nomylibrary=(TextView)findViewById(R.id.img_nomylibrary);
			img_nomylibrary.setVisibility(View.GONE);
			layout_line_delete.setVisibility(View.GONE);
			layout_introducing_menu.setVisibility(View.GONE);
			btn_Delete.setEnabled(false);
			btn_Library.setFocusable(true);
			btn_Library.setFocusableInTouchMode(true);
			btn_Library.requestFocus();
			SelectCategoryName="我的文章";
			showLay=sh.ReadItem("showLayout");
			showEditTips=sh.ReadItem("showEditTips");
			showFolderTips=sh.ReadItem("showFolderTips");
			setButtonEnable(false);
			offlineUtil=new OffLineUtility(this);
			folderTreeUtil=new FolderTreeUtil(this, comm, listTree, currentPage);
			introduce_del_class.setVisibility(View.GONE);
			layout_rel_txt_deleteTip.setVisibility(View.GONE);
			layout_rel_syn_tishi.setVisibility(View.GONE);
			layout_rel_long_menu.setVisibility(View.GONE);
			layout_introducing_down.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setTag("1");
			txt_gotowebwritehelp.setVisibility(View.GONE);
			relativelayout_tabbottom_otherart=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_otherart);
			relativelayout_tabbottom_myart=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_myart);
			layout_rel_userinfo_guest=(RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo_guest);
			ItemInfo_guest=(TextView)headerView.findViewById(R.id.ItemInfo_guest);
			textview_search=(TextView)findViewById(R.id.textview_search);
			textview_setting=(TextView)findViewById(R.id.textview_setting);
			relativelayout_officialRedNod=(RelativeLayout)findViewById(R.id.relativelayout_officialRedNod);
			textview_otherart=(TextView)findViewById(R.id.textview_otherart);
			textview_myart=(TextView)findViewById(R.id.textview_myart);
			imageuser_guest=(ImageView)headerView.findViewById(R.id.imageuser_guest);
			user_head_bg=(ImageView)headerView.findViewById(R.id.user_head_bg);

			// Returning true swallows every touch on the overlay, so nothing reaches the views
			// beneath while it is shown.
			layout_frame_notify = (RelativeLayout)findViewById(R.id.frame_act_notify);
			layout_frame_notify.setOnTouchListener (new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return true;
				}
			});

			frameNotify.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return true;
				}
			});

			txtNotifyContent = (TextView)layout_frame_notify.findViewById(R.id.txt_notify_content);
			txtNotifyTitle = (TextView)layout_frame_notify.findViewById(R.id.txt_notify_title);
			txtRemindNext = (TextView)layout_frame_notify.findViewById(R.id.txtRemindNext);
			imgCheckDetail = (ImageView) layout_frame_notify.findViewById(R.id.imgCheckDetail);
			txtRemindNext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			txtRemindNext.getPaint().setAntiAlias(true);
			txtRemindNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_frame_notify.setVisibility(View.GONE);
				}
			});

			imgCheckDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_frame_notify.setVisibility(View.GONE);
					Intent intent = new Intent(MyLibrary.this, ConfirmIdentity.class);
					intent.putExtra("fromp", "confirmIdentitymylibrary");
					startActivity(intent);
				}
			});

			if(IsNightMode.equals("0")){
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector);
			}
			else{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector_1);
			}

			txt_systemdialog_tit_single.setText("你的密码已被修改，请重新登录");
			btn_right_systemdialogSingle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_rel_system_dialog_single.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,LoginBack.class);
					// handlerExist gets 1 before the login page starts.
					handlerExist.sendEmptyMessage(1);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			SpannableString1=new SpannableString("登录/注册");
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4091ff"));
			// The colour span covers characters 0 to 5, which is the whole five-character label.
			SpannableString1.setSpan(colorSpan, 0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			layout_rel_userinfo_guest.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			layout_introducing_bottar.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					layout_introducing_bottar.setVisibility(View.GONE);
					sh.WriteItem("showbottbar", "showbottbar");

					if(IsNightMode.equals("0")){
						layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector);
					}
					else{
						layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector_1);
					}
					return true;
				}
			});

			layout_rel_bottbar_menu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The bottom bar toggles on its current visibility. Opening it also dismisses
					// its tip for good via showbottbar.
					if(layout_rel_bottbar.getVisibility()==View.GONE)
					{
						layout_introducing_bottar.setVisibility(View.GONE);
						sh.WriteItem("showbottbar", "showbottbar");
						new Thread(new Runnable(){
							@Override
							public void run() {
								// Analytics calls run on their own threads and their results are
								// discarded, so a slow request never holds up the UI.
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event="+"00003&");
							}
						}).start();
						ShowBottbar(true);
					}
					else
					{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event="+"00004&");
							}
						}).start();
						ShowBottbar(false);
					}
				}
			});

			img_nomylibrary.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					MobclickAgent.onEvent(MyLibrary.this, "readroom_menu_click");
					Intent itent=new Intent();
					itent.setClass(MyLibrary.this,Main.class);
					return false;
				}
			});

			btnOpen.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
						frameNotify.setVisibility(View.GONE);
					Intent i = new Intent(MyLibrary.this, OfficialNotify.class);
					MyLibrary.this.startActivity(i);
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
						frameNotify.setVisibility(View.GONE);
				}
			});

			layout_introducing_down.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					WriteShowDownLoadTipValue(true);
					WriteShowWriteTipValue(true);
					SetImageDownLoadVisib(false);
					if(txt_gotowebwritehelp.getVisibility()==View.VISIBLE){
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,WeixinSetHelp.class);
						startActivity(itent);
					}
				}
			});

			introduce_del_class.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					WriteShowDownLoadTipValue(true);
					WriteShowWriteTipValue(true);
					SetImageDownLoadVisib(false);
				}
			});

			//swallow clicks on the long-press menu background
			layout_rel_long_menu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
				}
			});

			layout_introducing_menu.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					WriteShowMylibraryMenuValue(true);
					WriteShowDownLoadTipValue(true);
					return true;
				}
			});

			btn_Edit_Folder.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"12&");
						}
					}).start();
					Intent intent = new Intent();
					intent.putExtra("fatherActivityNameMyLibra", ActivityName);
					intent.putExtra("CategoryID", CategoryID);
					intent.putExtra("type", "edit");
					intent.setClass(MyLibrary.this, FolderTree.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
				}
			});

			layout_rel_txt_1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(LongMenuType.equals("tree")){
						// A folder whose children flag is "0" refuses child creation. The tip and
						// the menu close happen before OperateFolder is reached.
						if(folderTreeListContentInfo!=null && folderTreeListContentInfo.getStrIsHaveChildren().equals("0")){
							String strTipTitle=folderTreeListContentInfo.getTitle();
							strTipTitle=strTipTitle+"不可以操作";
							ShowTiShi(strTipTitle,3000,true);
							layout_rel_long_menu.setVisibility(View.GONE);
							return;
						}

						// A folder at level 4 or deeper cannot get a child. The menu stays open
						// here, unlike the refusal above it.
						if(SelectCategoryLevel>=4){
							ShowTiShi("手机端最多只能建五级文件夹",3000,false);
							return;
						}
						opTypeTree="child";

						folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,IsTreeEditStateType);
					}
					else if(LongMenuType.equals("write")){
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,WeixinSetHelp.class);
						startActivity(itent);
					}
					layout_rel_long_menu.setVisibility(View.GONE);
				}
			});

			layout_rel_txt_2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(LongMenuType.equals("tree")){
						if(folderTreeListContentInfo!=null && folderTreeListContentInfo.getStrIsLocked().equals("1")){
							String strTipTitle=folderTreeListContentInfo.getTitle();
							strTipTitle=strTipTitle+"不可以操作";
							ShowTiShi(strTipTitle,3000,true);
							layout_rel_long_menu.setVisibility(View.GONE);
							return;
						}

						opTypeTree="rename";
						folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,IsTreeEditStateType);
					}
					else if(LongMenuType.equals("write")){
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Editor.class);
						itent.putExtra("fatherActivityName", ActivityName);
						itent.putExtra("categoryID", CategoryID);
						itent.putExtra("editType", "1");
						startActivity(itent);
						MobclickAgent.onEvent(MyLibrary.this, "editor_open");
					}
					layout_rel_long_menu.setVisibility(View.GONE);
				}
			});

			layout_rel_txt_3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(LongMenuType.equals("tree")){
						// Locked folders ("1") cannot be renamed or deleted. For an unlocked
						// folder the delete only opens the confirm dialog; deletefolder does the
						// work after confirmation.
						if(folderTreeListContentInfo!=null && folderTreeListContentInfo.getStrIsLocked().equals("1")){
							String strTipTitle=folderTreeListContentInfo.getTitle();
							strTipTitle=strTipTitle+"不可以操作";
							ShowTiShi(strTipTitle,3000,true);
							layout_rel_long_menu.setVisibility(View.GONE);
						}
						else{
							opTypeMyLibrary = "deletefolder";
							btn_confirm_pop.setText("确定删除吗");
							layout_rel_pop.setVisibility(View.VISIBLE);
						}
					}
					else if(LongMenuType.equals("write")){
					}
				}
			});

			layout_rel_txt_4.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_rel_long_menu.setVisibility(View.GONE);
				}
			});

			//a mostly horizontal swipe on the side menu closes it
			menu.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							yDistance = xDistance = 0f;
							xLast = event.getX();
							yLast = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							final float curX = event.getX();
							final float curY = event.getY();
							xDistance += Math.abs(curX - xLast);
							yDistance += Math.abs(curY - yLast);
							// Ties count as horizontal. A tap with no movement (0 >= 0) closes the
							// menu just as a sideways swipe does; only a mostly vertical drag
							// keeps it open.
							if(xDistance>=yDistance)
							{
								ViewGoneMenu();
							}
							break;
						default:
							break;
					}
					return true;
				}
			});

			layout_rel_btn_Menu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"7&");
							}
						}).start();

						sh.WriteItem("mylibraryliststatus", "1");

						WriteShowMylibraryMenuValue(true);
						WriteShowDownLoadTipValue(true);
						SetImageDownLoadVisib(false);

						String SyncMyFoldering= sh.ReadItem("SyncMyFoldering_"+userID);
						// The folder sync flag is stored per user. While it reads "true", folder
						// editing is disabled and the syncing notice is shown.
						if(SyncMyFoldering!=null && SyncMyFoldering.equals("true")){
							btn_Edit_Folder.setEnabled(false);
							isIngSync=true;
							txt_syn_tishi.setText("正在同步中...");
							layout_rel_syn_tishi.setVisibility(View.VISIBLE);
						}else{
							layout_rel_syn_tishi.setVisibility(View.GONE);
						}
						// animStatus stops a second tap from restarting the slide while the menu
						// is open. It is cleared outside this handler.
						if (!animStatus) {
							animStatus=true;

							folderTreeUtil.LoadingBitmap();
							//slide the menu in from the left
							int w = relat_CornerListView.getMeasuredWidth();
							// The slide starts one menu-width to the left. If relat_CornerListView
							// has not been measured yet, w is 0 and the menu appears without
							// sliding. fillAfter keeps it at its end position.
							anim = new TranslateAnimation(-w, 0.0f, 0.0f, 0.0f);
							menu.setVisibility(View.VISIBLE);
							anim.setDuration(600);
							anim.setAnimationListener(MyLibrary.this);
							anim.setFillAfter(true);
							menu.startAnimation(anim);
							folderTreeUtil.LoadingBitmap();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			layout_rel_floder_tit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ViewGoneMenu();
				}
			});

			layout_rel_mylibrary.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Tapping "my library" while already on it only closes the menu. From any
					// other page it resets the category and reloads.
					if(currentPage.equals("mylibrary")){
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ViewGoneMenu();
					}
					else{
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ChangeListData();
					}
				}
			});

			layout_rel_mydown.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"11&");
						}
					}).start();
					String strAllMyLibraryNum=txt_AllMyLibraryNum.getText().toString();
					if(strAllMyLibraryNum.equals("")){
						strAllMyLibraryNum="0";
					}
					// An empty count label is treated as 0, so with no saved articles the
					// downloads folder cannot be opened at all.
					if(Integer.parseInt(strAllMyLibraryNum)==0){
						ShowTiShi("收藏过文章后，才能下载自己的文章",3000,true);
						return;
					}
					if(Integer.parseInt(txt_MyDownNum.getText().toString())>0){
						// The downloads folder is the sentinel category "-100" with both date
						// bounds "-1". The notification entry path sets the same values.
						DownLoadDateMax="-1";
						DownLoadDateMin="-1";
						CategoryID="-100";
						currentPage="folderlist";
						SelectCategoryID=CategoryID;
						SelectCategoryName="我的下载";
						btn_Down.setVisibility(View.INVISIBLE);
						ChangeListData();
					}
					else{
						// With nothing downloaded, the library opens instead. The flag makes
						// runnableShowTips show the download tip once.
						isMyDownToMylibray=true;
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ChangeListData();
					}
				}
			});

			btn_reg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,RegisterBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			btn_login.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			//move
			btn_Move.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"13&");
						}
					}).start();
					if(!GetConnection2()){
						ShowTiShi("网络连接异常",3000,true);
					}else if(arrDeleteArtID.size() != 0){
						// For a move, "]" is removed rather than turned into a comma, so [12, 34]
						// becomes "12,34" with no trailing separator.
						String strArtIDs=arrDeleteArtID.toString().replace(" ", "");
						strArtIDs=strArtIDs.replace("[", "");
						strArtIDs=strArtIDs.replace("]", "");
						Intent intent =new Intent();
						intent.putExtra("fatherActivityNameMyLibra", ActivityName);
						intent.putExtra("type", "move");
						intent.putExtra("CategoryID", CategoryID);
						intent.putExtra("page", currentPage);
						intent.putExtra("artIDs", strArtIDs);
						intent.setClass(MyLibrary.this, FolderTree.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,R.anim.notmove);
					}
				}
			});

			//download
			btn_Down.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						// In guest mode btn_Down carries the write-pen image and opens the editor
						// instead of downloading.
						if(userID.equals("0"))//游客模式
						{
							if(userID.equals("0")){
								new Thread(new Runnable(){
									@Override
									public void run() {
										GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"2&");
									}
								}).start();
							}
							else{
								new Thread(new Runnable(){
									@Override
									public void run() {
										GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"10&");
									}
								}).start();
							}
							WriteShowMylibraryMenuValue(true);
							WriteShowDownLoadTipValue(true);
							SetImageDownLoadVisib(false);
							Intent intent = new Intent();
							intent.setClass(MyLibrary.this, Editor.class);
							intent.putExtra("fatherActivityName", ActivityName);
							intent.putExtra("categoryID", CategoryID);
							intent.putExtra("editType", "1");
							startActivity(intent);
							MobclickAgent.onEvent(MyLibrary.this, "editor_open");
						}
						else {
							new Thread(new Runnable(){
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"9&");
								}
							}).start();
							WriteShowMylibraryMenuValue(true);
							WriteShowDownLoadTipValue(true);
							SetImageDownLoadVisib(false);
							// Inside the downloads folder, a download is refused before the
							// network is checked.
							if(currentPage.equals("folderlist") && CategoryID.equals("-100")){
								ShowTiShi("已经下载的文章不可以重复下载",3000,true);
							}
							else if(!GetConnection2()){
								ShowTiShi("网络连接异常",3000,true);
							}
							else{
								if(sh.ReadItem("MyLibraryDownStatus")!=null
										&& sh.ReadItem("MyLibraryDownStatus").equals("1")){
									// A stored download status of "1" while a download is still
									// running blocks a new one. If the status is "1" but nothing
									// is downloading, the marker is stale and is reset to "0" with
									// an empty mark before going on.
									if(OffLineUtility.GetIsStatusDowning()){
										String strMyLibraryDownStatus=sh.ReadItem("MyLibraryListDataMark");
										if(strMyLibraryDownStatus==null){
											strMyLibraryDownStatus="";
										}
										// A mark such as "Title:artcile" means a single article is
										// downloading. split(":")[0] gives "Title" for the tip.
										if(strMyLibraryDownStatus.indexOf(":artcile")!=-1){
											ShowTiShi("正在下载文章：【"+strMyLibraryDownStatus.split(":")[0]+"】请稍后",3000,false);
											return;
										}
										// This mark is the one btn_LoadArt writes for a
										// whole-library download, so the user is taken back to its
										// progress page rather than shown a tip.
										if(strMyLibraryDownStatus.equals("我摘的")){
											Intent intent = new Intent();
											intent.setClass(MyLibrary.this, MyDownLoading.class);
											intent.putExtra("fatherActivityName", ActivityName);
											startActivity(intent);
											overridePendingTransition(R.anim.right2center,R.anim.notmove);
											return;
										}
										ShowTiShi("【"+strMyLibraryDownStatus+"】正在下载数据,请稍后",3000,true);
										return;
									}
									sh.WriteItem("MyLibraryDownStatus", "0");
									sh.WriteItem("MyLibraryListDataMark", "");
								}
								if(sh.ReadItem("MyLibraryDeleteStatus")!=null
										&& sh.ReadItem("MyLibraryDeleteStatus").equals("1")){
									ShowTiShi("正在删除数据,请稍后",3000,true);
								}
								else if(CacheUtility.hasEnoughMemory()){
									// The offline-reading tip is shown only the first time;
									// writing showdowntip suppresses it afterwards.
									if(sh.ReadItem("showdowntip")==null || sh.ReadItem("showdowntip").equals("")){
										ShowTiShi("下载自己的馆藏文章，无网络时也可阅读",3000,true,false);
										sh.WriteItem("showdowntip", "showdowntip");
									}
									DownListData();
								}
								else{
									CacheUtility.AlertDialogResidual();
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			btn_Write.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					if(userID.equals("0")){
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"2&");
							}
						}).start();
					}
					else{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"10&");
							}
						}).start();
					}
					WriteShowMylibraryMenuValue(true);
					WriteShowDownLoadTipValue(true);
					SetImageDownLoadVisib(false);
					Intent itent=new Intent();
					itent.setClass(MyLibrary.this,Editor.class);
					itent.putExtra("fatherActivityName", ActivityName);
					itent.putExtra("categoryID", CategoryID);
					itent.putExtra("editType", "1");
					startActivity(itent);
					MobclickAgent.onEvent(MyLibrary.this, "editor_open");
				}
			});

			layout_rel_userinfo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.setClass(MyLibrary.this, UserData.class);
					startActivity(intent);
				}
			});

			btn_LoadArt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(arrDeleteArtID.size() == 0)
					{
						ShowTiShi("你还没有选中任何文章",3000,true);
					}
					else if (!GetConnection2()){
						ShowTiShi("网络连接异常", 3000, true);
					}
					else{
						sh.WriteItem("MyLibraryListDataMark", "我摘的");
						String strArtIDs=arrayDown.toString().replace(" ", "");
						strArtIDs=strArtIDs.replace("[", "");
						// Unlike the delete and move paths, this keeps the trailing comma. The
						// selection [12, 34] becomes "12,34,", and that exact string is stored in
						// MyDownArtIDS, passed to MyDownLoading and given to DownLoadArticle.
						strArtIDs=strArtIDs.replace("]", ",");

						sh.WriteItem("MyDownloadedCurrCount", "0");
						// The progress counters start at 0 of N, where N is the number of selected
						// articles; for example 0 of 2 for "12,34,".
						sh.WriteItem("MyDownloadedAllCount", Integer.toString(arrayDown.size()));

						sh.WriteItem("MyDowningArtID", "");
						sh.WriteItem("MyDownArtIDS", strArtIDs);
						sh.WriteItem("MyArtDownfinishedArtID", "");
						sh.WriteItem("MyArtDownLoserArtID", "");
						Intent intent=new Intent();
						intent.setClass(MyLibrary.this, MyDownLoading.class);
						intent.putExtra("strArtIDs", strArtIDs);
						intent.putExtra("fatherActivityName", ActivityName);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,R.anim.notmove);

						// The running flags are written after the progress page is started but
						// before DownLoadArticle begins. This way the next btn_Down press sees a
						// download in progress.
						sh.WriteItem("MyLibraryDownStatus", "1");
						sh.WriteItem("StopMyDownLoad", "false");
						offlineUtil.DownLoadArticle(strArtIDs,cid,userID,iThreadNum,"0");
						CancelList();
					}
				}
			});

			//cancel
			btn_cancel_pop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						layout_rel_pop.setVisibility(View.GONE);
						layout_rel_txt_deleteTip.setVisibility(View.GONE);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			//confirm delete
			btn_confirm_pop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						layout_rel_txt_deleteTip.setVisibility(View.GONE);
						layout_rel_pop.setVisibility(View.GONE);
						// Offline guests delete locally only: the rows go from the cache and the
						// server is never asked. A long-press delete reports with what=5 and uses
						// just iArtID; a multi-select delete reports with what=1.
						if(!GetConnection2() && userID.equals("0")){
							Message msg=new Message();
							String strArtIDs=arrDeleteArtID.toString().replace(" ", "");
							strArtIDs=strArtIDs.replace("[", "");
							strArtIDs=strArtIDs.replace("]", ",");
							// Builds the ID list for the server and cache. The list [12, 34]
							// prints as "[12, 34]". Dropping spaces and "[" and turning "]" into
							// "," gives "12,34,", and cutting the last character leaves "12,34".
							strArtIDs=strArtIDs.substring(0, strArtIDs.length()-1);
							if(opTypeMyLibrary.equals("deletelong"))
							{
								strArtIDs=Integer.toString(iArtID);
								msg.what=5;
							}
							else{
								msg.what=1;
							}
							cache.DeleteDataByArtID(strArtIDs,comm.GetTABLENAME(cid));
							opTypeTree="move";
							handlerTreeEditRefresh.sendEmptyMessage(2);
							handlerDelete.sendMessage(msg);
						}
						else if(opTypeMyLibrary.equals("delete")){
							// MyLibraryDeleteStatus is set to "1" before the background delete
							// starts. While it holds "1", tapping items in edit mode is ignored
							// and the download button shows the busy tip instead of downloading.
							sh.WriteItem("MyLibraryDeleteStatus", "1");
							ShowTextViewTiShi("正在处理中...");
							btn_Delete.setEnabled(false);

							new Thread(new Runnable(){
								@Override
								public void run() {
									Message msg=new Message();
									try {
										Log.i("btn_confirm_pop","delete开始删除...");
										URLEncoder.encode(UserCodeValue);
										String strArtIDs=arrDeleteArtID.toString().replace(" ", "");
										strArtIDs=strArtIDs.replace("[", "");
										strArtIDs=strArtIDs.replace("]", ",");
										// Same conversion as the offline branch: "[12, 34]"
										// becomes "12,34". The delete request is capped at 10 IDs
										// by the btn_Delete check, except inside the downloads
										// folder.
										strArtIDs=strArtIDs.substring(0,strArtIDs.length()-1);

										String url="/Ajax/article.ashx?"+CommClass.urlparam+"&op=del&aid="+strArtIDs;
										String result=GetDataString(url);
										// GetDataString signals a failed request with "-1000";
										// that and any non-1/-2 status both end as what=3. Status
										// 1 means every ID was deleted (what=1), and status -2
										// means only successArtID was deleted (what=2).
										if(!result.equals("-1000"))
										{
											JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
											int status=jsonObj.getInt("status");
											String successArtID=jsonObj.getString("successArtID");
											if(status==1)
											{
												//删除文章缓存
												cache.DeleteDataByArtID(strArtIDs,comm.GetTABLENAME(cid));
												msg.what=1;
												msg.obj=successArtID;
												opTypeTree="move";
												handlerTreeEditRefresh.sendEmptyMessage(2);
											}
											else if(status==-2){
												//only part of the articles were deleted
												if(successArtID.endsWith(",")){
													// A partial result may end in a comma, so "12,34,"
													// is trimmed to "12,34" before the cache delete. An
													// empty successArtID deletes nothing locally, but
													// what=2 is still sent.
													successArtID=successArtID.substring(0,successArtID.length()-1);
												}
												if(!successArtID.equals("")){
													cache.DeleteDataByArtID(successArtID,comm.GetTABLENAME(cid));
												}
												msg.what=2;
												msg.obj=successArtID;
												opTypeTree="move";
												handlerTreeEditRefresh.sendEmptyMessage(2);
											}
											else{
												msg.what=3;
											}
										}
										else
										{
											msg.what = 3;
										}
									}
									catch (Exception e) {
										e.printStackTrace();
										msg.what=3;
									}
									finally{
										Log.i("btn_confirm_pop","delete开始结束");
										// The finally block makes sure handlerDelete always gets
										// exactly one message, including after an exception, which
										// is reported as what=3.
										handlerDelete.sendMessage(msg);
									}
								}
							}).start();
						}
						else if(opTypeMyLibrary.equals("deletefolder")){
							opTypeTree="delete";
							ShowTextViewTiShi("正在处理中...");
							// Folder deletion is passed entirely to folderTreeUtil, keyed by the
							// long-pressed SelectCategoryID.
							folderTreeUtil.PostRequestByCategoryID(opTypeTree,SelectCategoryID,"");
							layout_rel_long_menu.setVisibility(View.GONE);
						}
						else if(opTypeMyLibrary.equals("deletedown")){
							sh.WriteItem("deletedowncache", "deletedowncache");
							btn_Delete.setEnabled(false);
							sh.WriteItem("MyLibraryDeleteStatus", "1");
							ShowTextViewTiShi("正在处理中...");
							new Thread(new Runnable(){
								@Override
								public void run() {
									DeleteMyDownCache();
								}
							}).start();
						}
						else if(opTypeMyLibrary.equals("deletelong")){
							// Negative article IDs never go to the server. They are removed from
							// the local cache and reported as what=5 at once, even when there is
							// no connection.
							if(iArtID<0){
								cache.DeleteDataByArtID(Integer.toString(iArtID),comm.GetTABLENAME(cid));
								Message msgNoNet=new Message();
								msgNoNet.what=5;
								opTypeTree="move";
								handlerTreeEditRefresh.sendEmptyMessage(2);
								handlerDelete.sendMessage(msgNoNet);
							}
							else if(GetConnection2()){
								sh.WriteItem("MyLibraryDeleteStatus", "1");
								ShowTextViewTiShi("正在处理中...");

								new Thread(new Runnable(){
									@Override
									public void run() {
										Message msg = new Message();
										try {
											Log.i("btn_confirm_pop","delete开始删除...");

											String url="/Ajax/article.ashx?"+CommClass.urlparam+"&op=del&aid="+iArtID;
											String result=GetDataString(url);
											if(!result.equals("-1000"))
											{
												JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
												int status=jsonObj.getInt("status");
												String successArtID=jsonObj.getString("successArtID");
												if(status==1)
												{
													//删除文章缓存
													cache.DeleteDataByArtID(Integer.toString(iArtID),comm.GetTABLENAME(cid));
													msg.what=5;
													msg.obj=successArtID;
													opTypeTree="move";
													handlerTreeEditRefresh.sendEmptyMessage(2);
												}
												else{
													msg.what=3;
												}
											}
											else{
												msg.what=3;
											}
										}
										catch (Exception e) {
											e.printStackTrace();
											msg.what=3;
										}
										finally{
											Log.i("btn_confirm_pop","delete开始结束");
											handlerDelete.sendMessage(msg);
										}
									}
								}).start();
							} else{
								ShowTiShi("网络连接异常", 3000, true,true);
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			btn_Delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"14&");
						}
					}).start();
					if(arrDeleteArtID.size() != 0){
						if(CategoryID!=null && CategoryID.equals("-100")){
							// The explanation under the confirm dialog appears until the first
							// downloads deletion is confirmed. Confirming writes deletedowncache,
							// which hides it from then on.
							if(sh.ReadItem("deletedowncache")==null || sh.ReadItem("deletedowncache").equals("")){
								layout_rel_txt_deleteTip.setVisibility(View.VISIBLE);
							}
							else{
								layout_rel_txt_deleteTip.setVisibility(View.GONE);
							}
							opTypeMyLibrary="deletedown";
						}
						else if(arrDeleteArtID.size() > 10){
							ShowTiShi("一次最多能删除10篇文章",3000,true);
							return;
						}
						else{
							opTypeMyLibrary="delete";
						}
						// The network check applies only to server deletes. Clearing the downloads
						// folder and guest deletes go on to the confirm dialog offline, and their
						// confirm paths work locally.
						if(!GetConnection2() && !CategoryID.equals("-100") && !userID.equals("0")){
							ShowTiShi("网络连接异常", 3000, true);
						}
						else{
							btn_confirm_pop.setText("确定删除吗");
							layout_rel_pop.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			btn_Return.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Leaving edit mode is blocked while a page is still loading.
					if(isloadingData){
						ShowTiShi("正在加载数据,请稍后",3000,true);
					}
					else{
						CancelList();
					}
				}
			});

			btn_cancel_down.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(isloadingData){
						ShowTiShi("正在加载数据,请稍后",3000,true);
					}
					else{
						CancelList();
					}
				}
			});

			btn_Edit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(userID.equals("0")){
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"1&");
							}
						}).start();
					}
					else{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"8&");
							}
						}).start();
					}
					if(currentPage.equals("folderlist") && CategoryID.equals("-100")){
						SelectCategoryName="我的下载";
					}
					else{
						SelectCategoryName="我的文章";
					}
					WriteShowMylibraryMenuValue(true);
					WriteShowDownLoadTipValue(true);
					SetImageDownLoadVisib(false);
					EditListData();
				}
			});

			btn_WritePen.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(MyLibrary.this,UsingHelp.class);
					itent.putExtra("frompage", "mylibrary");
					startActivity(itent);
				}
			});

			relativelaytou_search_all.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						WriteShowDownLoadTipValue(true);
						MobclickAgent.onEvent(MyLibrary.this, "search_menu_click");
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Search.class);
						startActivity(itent);
						overridePendingTransition(-1, -1);
						// The overridden transition replaces the default animation, and this page
						// closes after the switch.
						ClosePage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						WriteShowDownLoadTipValue(true);
						MobclickAgent.onEvent(MyLibrary.this, "readroom_menu_click");
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Main.class);
						startActivity(itent);
						overridePendingTransition(-1, -1);
						ClosePage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			relativelaytou_setting_all.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						WriteShowDownLoadTipValue(true);
						MobclickAgent.onEvent(MyLibrary.this, "more_menu_click");
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Setting.class);
						startActivity(itent);
						overridePendingTransition(-1, -1);
						ClosePage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// This tab does nothing when the library page is already showing.
					if(!currentPage.equals("mylibrary")){
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ChangeListData();
					}
				}
			});

			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if(currentPage.equals("folderlist")){
						// A folder refresh pages through MyFiles from MaxItemID; the library page
						// runs a full sync instead.
						downloadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+MaxItemID+"&ctgyID="+CategoryID+"&ot=0&dn="+dnPage;
						GetDataTask task = MyLibrary.this.new GetDataTask();
						Void[] params = new Void[0];
						// A plain task runs directly, while an AsyncTask goes through the NBS
						// wrapper so the agent can trace it.
						if (!(task instanceof AsyncTask)) {
							task.execute(params);
						} else {
							NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
						}
					}
					else{
						SyncMyLibrary();
					}
				}
			});

			list.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					// While a tip is showing, the first touch only dismisses it. Returning true
					// keeps that touch from scrolling the list.
					if(layout_introducing_menu.getVisibility()==View.VISIBLE){
						WriteShowMylibraryMenuValue(true);
						return true;
					}
					else if(layout_introducing_down.getVisibility()==View.VISIBLE && Show_Down_Layout_Type.equals("down")){
						WriteShowDownLoadTipValue(true);
						return true;
					}
					return false;
				}
			});

			list.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						if(!IsEditState && listItem.size()!=0){
							// Any scroll hides the bottom bar, except in edit mode or when the
							// list is empty.
							ShowBottbar(false);
						}
						if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
							// scrolledX holds the first visible position and scrolledY that row's
							// top offset. The offset is 0 when no child is laid out.
							scrolledX=list.getFirstVisiblePosition();
						}
						if(listItemAdapter!=null){
							View v=list.getChildAt(0);
							scrolledY=(v==null)?0:v.getTop();
						}
						//reached the bottom: load the next page
						if(view.getLastVisiblePosition()==view.getCount()-1){
							if(currentPage.equals("folderlist")){
								uploadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+MinItemID+"&ctgyID="+CategoryID+"&ot=1&dn="+dnPage;
								UPRefreshFolderData();
							}
							else{
								uploadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+MinItemID+"&ot=1&dn="+dnPage;
								UPRefreshData(0);
							}
							Log.i("uploadURL", uploadURL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					try {
						if(layout_introducing_menu.getVisibility()==View.VISIBLE){
							WriteShowMylibraryMenuValue(true);
						}
						else if(layout_introducing_down.getVisibility()==View.VISIBLE && Show_Down_Layout_Type.equals("down")){
							WriteShowDownLoadTipValue(true);
						}
						else if(itemView.getId()!=R.id.footerviewid){
							if(IsEditState){
								// IsChecking stops a second tap from changing the selection while
								// ChangeListItem is still refreshing rows. Selection is also
								// frozen while a delete is running.
								if(!IsChecking && (sh.ReadItem("MyLibraryDeleteStatus")==null
										|| !sh.ReadItem("MyLibraryDeleteStatus").equals("1"))){
									IsChecking=true;
									TextView textflg=(TextView)itemView.findViewById(R.id.ItemImageSelectedflg);
									TextView aidText=(TextView)itemView.findViewById(R.id.ItemAid);
									String aid=aidText.getText().toString();
									// A flag of "0" means the row is not yet selected.
									// arrDeleteArtID and arrayDown are always added to or removed
									// from together, so delete, move and download act on the same
									// set.
									if(textflg.getText().toString().equals("0")){
										arrDeleteArtID.add(aid);
										arrayDown.add(aid);
									}
									else{
										arrDeleteArtID.remove(aid);
										arrayDown.remove(aid);
									}
									if(arrDeleteArtID.size()>0){
										btn_Delete.setEnabled(true);
										btn_Move.setEnabled(true);
										btn_LoadArt.setEnabled(true);
									}
									else{
										btn_Delete.setEnabled(false);
										btn_Move.setEnabled(false);
										// Load stays enabled with nothing selected. Its own click
										// handler shows a tip when arrDeleteArtID is empty.
										btn_LoadArt.setEnabled(true);
									}
									ChangeListItem();
									IsChecking=false;
								}
							}
							else if(CacheUtility.hasEnoughMemory()){
								TextView text=(TextView)itemView.findViewById(R.id.ItemAid);
								TextView TxtCategoryID=(TextView)itemView.findViewById(R.id.ItemCategoryID);
								String aid=text.getText().toString();
								String categoryID=TxtCategoryID.getText().toString();
								Intent itent=new Intent();
								itent.putExtra("art", currentPage);
								itent.putExtra("artID", aid);
								itent.putExtra("itemid", aid);
								itent.putExtra("cid", "-100");
								itent.putExtra("categoryID", categoryID);
								itent.putExtra("fatherActivityName", ActivityName);
								itent.putExtra("cFrom", "mylibrary");
								Log.d("cglog2", "6");
								itent.setClass(MyLibrary.this, Article.class);
								startActivity(itent);
							}
							else{
								CacheUtility.AlertDialogResidual();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						String currentPage=MyLibrary.this.currentPage;
						// Long-press delete is refused in the downloads folder ("-100") and while
						// the title shows either the download-selection or the manage text.
						// Because && binds tighter than ||, the null and visibility checks apply
						// only to the last clause. Returning false leaves the press unconsumed.
						if(CategoryID.equals("-100")
								|| tit_text.getText().equals("选择需要下载的文章")
								|| tit_text!=null && tit_text.getVisibility()==View.VISIBLE
								&& tit_text.getText().toString().indexOf("管理")>-1){
							return false;
						}
						//the list has two header rows
						int index=position-2;
						MyLibraryListContentInfo myinfo=(MyLibraryListContentInfo)listItem.get(index);
						iArtID=myinfo.getAid();
						opTypeMyLibrary="deletelong";
						btn_confirm_pop.setText("确定删除吗");
						layout_rel_pop.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});

			// Night mode is applied before the adapter is built.
			super.changIsNightMode();
			listItemAdapter=new MyLibraryListAdapter(this, listItem, list, version);

			// Opening from the web-cut notification closes any open Setting and Main instances.
			if(strFromNotifyWebCut!=null){
				Setting settingcur=Setting.getCurrInstance();
				if(settingcur!=null){
					settingcur.ClosePage();
				}
				Main maincur=Main.getCurrInstance();
				if(maincur!=null){
					maincur.ClosePage();
				}
			}
			// A notification opens straight into the downloads folder and closes any open
			// download-progress page.
			if(strFromNotification!=null){
				DownLoadDateMax="-1";
				DownLoadDateMin="-1";
				CategoryID="-100";
				currentPage="folderlist";
				SelectCategoryID=CategoryID;
				SelectCategoryName="我的下载";
				layout_rel_btn_Menu.setEnabled(true);
				btn_WritePen.setVisibility(View.INVISIBLE);
				if(btn_Edit.getVisibility()==View.GONE){
					btn_Edit.setVisibility(View.VISIBLE);
				}
				btn_Return.setEnabled(true);
				btn_Edit.setEnabled(true);

				MyDownLoading myDownLoading=MyDownLoading.getCurrInstance();
				if(myDownLoading!=null){
					myDownLoading.ClosePage();
				}
			}
			// UserCodeValue "0" means guest. Each branch removes the rule the other branch adds
			// (addRule with 0 clears it), because the same LayoutParams object is reused. Guests
			// get a left-aligned edit button with a 13dp margin; signed-in users get it centred
			// with no margin.
			if(UserCodeValue.equals("0"))
			{
				startInitForGuest();
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btn_Edit.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
				params.setMargins(DensityUtil.dip2px(getBaseContext(), 13), 0, 0, 0); //int left, int top, int right, int bottom
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				btn_Edit.setLayoutParams(params);
				layout_rel_userinfo_guest.setVisibility(View.VISIBLE);
				ShowUserHeadOfGuest();
				if(IsNightMode.equals("0")){
					btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector);
				}
				else{
					btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector_1);
				}
				Log.d("MSG","15");
				btn_Down.setEnabled(true);
				layout_rel_btn_Menu.setVisibility(View.GONE);
			}else{
				startInit();
				userInit();
				folderTreeUtil.showFolderTree(false);
				if(IsNightMode.equals("0")){
					btn_Down.setBackgroundResource(R.drawable.offline_selector);
				}
				else{
					btn_Down.setBackgroundResource(R.drawable.offline_selector_1);
				}
				layout_rel_down.setVisibility(View.VISIBLE);
				btn_Down.setEnabled(true);
				layout_rel_btn_Menu.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btn_Edit.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				params.setMargins(0, 0, 0, 0); //int left, int top, int right, int bottom
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				btn_Edit.setLayoutParams(params);

				//check whether the password was changed elsewhere
				new Thread(new Runnable(){
					@Override
					public void run() {
						if(GetConnection2()){
							SendUserCodeValue=true;
							String strmd5pwd= sh.ReadItem("md5pwd_"+userID);
							String strTestPwdStatus = GetDataString("/Ajax/User.ashx?"+CommClass.urlparam+"&op=getloginstatus&c="+strmd5pwd);
							if(strTestPwdStatus!="-1000" && !strTestPwdStatus.equals("")){
								try {
									// Status "1" clears the stored user data and sends 1 to
									// handlerGennal. The single-button dialog prepared above
									// carries the re-login prompt.
									if(NBSJSONObjectInstrumentation.init(strTestPwdStatus).getString("status").equals("1")){
										ClearUserData("");
										handlerGennal.sendEmptyMessage(1);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}).start();
			}

			cache=SQLiteCacheStatic.GetSQLiteHelper(mcontext);
			cache.CreateTableOfficialNotify();
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						if(netman.checkNetworkState()){
							// Only notices newer than the highest cached item ID are requested.
							int iMaxItemID=cache.GetOfficialNotifyMaxItemID();
							String url="/Ajax/notify.ashx?"+CommClass.urlparam+"&op=getsysinfo&itemid="+iMaxItemID;

							String jsonData=GetDataString(url);
							if(!jsonData.equals("-1000") && jsonData!=null && !jsonData.equals("")){
								JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonData);
								if(jsonObj.getString("status").equals("1")){
									String itemJsonData=jsonObj.getString("sysinfo");
									cache.SaveOfficialNotify(itemJsonData);
								}
							}
							// IsClickOfficial records whether unread official notices exist, and
							// officialNotifyHandler is signalled only when the network was up.
							if(cache.CheckNewOfficialNotify()){
								sh.WriteItem("IsClickOfficial", "1");
							}
							else {
								sh.WriteItem("IsClickOfficial", "0");
							}
							officialNotifyHandler.sendEmptyMessage(1);
						}
						//官方消息提示
						if(userID==null
								||userID.equals("")
								|| userID.equals("0")){
							handlerShowMail.sendEmptyMessage(1);
						}

						//图片预加载
						ArrayList<String> arr =cache.GetNotifyImagePathToDownload();
						if(arr.size()>0){
							for(int i=0;i<arr.size();i++){
								JSONObject jsonObjImagePath=NBSJSONObjectInstrumentation.init(arr.get(i));
								String strImagePath=jsonObjImagePath.getString("ImagePath");
								if(!strImagePath.equals("")){
									jsonObjImagePath.getString("ItemID");
									String savePath=comm.getPath(strImagePath,-10,CacheUtility.CACHE_IMAGE);//文件路径
									File file=new File(savePath);
									// Only missing images are fetched. The file is created before
									// the download, so an interrupted download leaves an existing
									// file that is not retried.
									if(!file.exists() && netman.checkNetworkState()){
										file.createNewFile();
										comm.updownFile(strImagePath, file,"");
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},"NotifyThread").start();

			sh.WriteItem("showwritetip", "showwritetip");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
