/*
 * Shows another user's library page: a profile header filled from a user-info request, plus that
 * user's article list, essay list and follow feed, switched by paired tab rows. Each list loads on
 * the thread pool and reports to the main thread by Handler message. Articles go through initData,
 * UPRefreshData or GetDataTask into siteParseJson and the shared row runnable, which fill
 * listItemTempe; handler or handlerload then merge it into listItem and clear isloadingData.
 * Essays flow through getOtherEssay, siteEssayParseJson and handlerDealEssay; the follow feed
 * through getFollowData and handlerMyFollow. Follow, chat, forward and praise first check the
 * stored login, else open LoginBack. The static hslibraryInstance and listUserIDs carry state
 * between stacked pages.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.FolderTreeUtil;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.HSLibraryListContentInfo;
import com.obvetro.client.model.MyAttentionContentInfo;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CornerListView;
import com.obvetro.client.widget.HSLibraryArticleAdapter;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 他人的馆藏页面
 */
public class HSLibrary extends ActivityBase {
	/**
	 * GET_OLD_DATA (1) is the code UPRefreshData posts to handlerload when siteParseJson parsed
	 * rows, so older pages reach the same case 1 merge as pull-down pages.
	 */
	private final int GET_NEW_DATA = 0, GET_OLD_DATA = 1;// 下载数据的根据

	public RelativeLayout layout_classlist;
	RelativeLayout layout_rel_bg_line_shadow;
	public TextView footertxtloading;
	LinearLayout layoutMenu;
	RelativeLayout layout_rel_folder_line1, layout_rel_folder_line2, layout_rel_folder_line3;
	RelativeLayout layout_rel_mylibrary, layout_rel_mylibrary_editfloder, layout_rel_mydown;
	ImageButton btn_cancel, btn_AllMyLibrary, btn_MyDown;
	Button btn_Edit_Folder;
	TextView txt_AllMyLibraryNum, txt_AllMyLibraryTit, txt_MyDownTit, txt_MyDownNum, txt_folder;
	ImageView imagealledirect, imagedownedirect;
	public View footerView;
	public View headerView;
	public View folderheaderView;

	ProgressBar myprogressbar;
	
	private ImageView imgFloder, imgFolderVirtual;
	private RelativeLayout layoutFolder, layoutFolderVirtual;
	private RelativeLayout layoutFolderVirtualTop;
	private View headerViewFolder;
	private TextView tvTabBook;
	private LinearLayout llTab;
	private TextView tvTabArt;
	private TextView tvTabEssay;
	private RelativeLayout rlTabFollow;
	private TextView tvTabFollow;
	private TextView txtMyFollowNum;
	TextView txtFolderName, txtFolderNameVirtual;
	private TextView txtFolderNoArtShow;
	private LinearLayout llTab1;
	private TextView tvTabArt1;
	private TextView tvTabEssay1;
	private RelativeLayout rlTabFollow1;
	private TextView tvTabFollow1;
	private TextView txtMyFollowNum1;
	private RelativeLayout layoutHeadViewFolder;
	private RelativeLayout layoutHeadFolderInner;
	private RelativeLayout RelFolderOffine;
	private RelativeLayout RelOffineVirtual;
	private ImageView ivFolderHeader, ivFolderHeaderVirtual;
	private RelativeLayout rlContainerHeaderFolder;
	CornerListView listTree;
	/**
	 * Set by siteEssayParseJson to the number of essays a later pull-down refresh returned; the
	 * first essay load of a category leaves it unchanged.
	 */
	int iUpdateFolderEssayNum = 0;
	/**
	 * Cached pixel height for the empty-list tip. 0 means not yet measured, so getNoEssayTipHeight
	 * computes it once and reuses it.
	 */
	private int iNoArtViewHeight = 0;


	private ImageView imageUserHead;
	ImageView imageuser_bg, imgGender;
	private ImageView imageUserHeadNight;
	ImageView imgHead;
	public TextView txtUsername;
	TextView txtSignature;
	public TextView txt_nothing;
	public TextView txt_History;
	TextView txtInterest;
	public Button btn_appear;
	public TextView tit_text;
	private final String TITLE_CATEGORY_MALE = "他的文件夹";
	private final String TITLE_CATEGORY_FEMALE = "她的文件夹";
	TextView txtVisit, txtFans, txtFollowNum, txtVisitTit, txtFansTit, txtFollowTit;
	private String strUDegree = "1";
	/**
	 * Five level badge slots. setUserDegrees clears all five and refills a prefix of them from the
	 * user's level.
	 */
	ImageView[] imgDegrees = new ImageView[5]; //升级等级标识
	private RelativeLayout layout_rel_floder_tit;
	/**
	 * Folder title shown in both folder header rows. Callers cut it to 8 units by
	 * StringUtil.cutStr1 when StringUtil.getStringSize reports more than 14.
	 */
	public String strSelectCategoryName = "全部";
	public String strSelectCategoryArtNum = "0";
	public String SelectCategoryID = "0";
	/**
	 * Written on a pool thread by GetUserInfo before message 2 is posted. handlershowheadImage
	 * reads it only in case 2, so the bitmap is in place before the main thread uses it.
	 */
	Bitmap bitmapUserHead = null;
	FolderTreeUtil folderTreeUtil;
	RelativeLayout relat_CornerListView;
	/**
	 * Drives the follow button drawable and picks the request in dealFollow: true sends
	 * cancelFollowUser, false sends followUser. handlerFollow, handlerIsFollowed and the profile
	 * parse change it, all on the main thread.
	 */
	boolean bIsFollowed = false;
	private Button btnFollow, btnSendMsg;
	public String httpUserImgPath = "";
	/**
	 * Chat room id from the launching intent. If empty, GetRoomID fetches it and strips every '-'
	 * before storing it.
	 */
	private String roomid;

	/**
	 * Relation code passed to the chat page. GetRoomID maps server status 1 to 0, -2 to 1, and -1
	 * or -3 to 2.
	 */
	private int relation;
	public String cid;
	public String classname;
	public String currentPage = "";
	String userID;
	public ImageView img_arrowhead;
	public ImageView introduce_arrow_bottar;
	public ImageView introduce_del_bottar;
	public RelativeLayout layout_introduce_bottar_txt;
	public RelativeLayout layout_introducing_bottar;
	public RelativeLayout layout_rel_info;
	public ImageButton btn_SearchArt;
	public EditText txt_searchword;
	public String searchword;
	/**
	 * Lowest and highest article ids loaded so far. "-1" means no bound yet; setMinMaxItemID only
	 * widens the range after that.
	 */
	public String MinItemID = "-1", MaxItemID = "-1";
	public String SyncMaxItemID, SyncMinItemID, SyncTitle;
	public int olstatus, isread, chstatus;
	/**
	 * Result code left by siteParseJson: 1 means rows were parsed into listItemTempe, 0 means
	 * nothing new, -1 means a "-2000" reply or a parse exception. UPRefreshData and GetDataTask
	 * turn it into handlerload codes.
	 */
	private int inflag = 0;
	public boolean isDownData = false;
	/**
	 * Guard shared by initData, UPRefreshData, GetDataTask and the refresh link so only one
	 * article load runs at a time. Only the main-thread handlers and GetDataTask's essay path
	 * clear it.
	 */
	public boolean isloadingData = false;
	public boolean isloadingDataEssay = false;
	/**
	 * Becomes true when a response carried IsFirst == 1. UPRefreshData then returns at once and
	 * hides the footer instead of asking for more.
	 */
	private boolean isLastData = false;
	public boolean isRefreshingData = false;
	private int FirstDataOffLineStatus = 0;
	/**
	 * Set by siteParseJson when a pull-down page brought 20 or more new rows. The next merge then
	 * clears listItem before inserting, so the page replaces the old list.
	 */
	public Boolean IsClearOldList = false;
	public String unsearchword;
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Filled on a pool thread by initData or siteParseJson and drained into listItem by a handler
	 * on the main thread. Each parse clears it before refilling.
	 */
	public ArrayList<HSLibraryListContentInfo> listItemTempe; //列表临时
	public ArrayList<HSLibraryListContentInfo> listItem;   //主列表
	/**
	 * Output slot of runnable. Each row loop sets jsonObject, calls runnable, then adds whatever
	 * itemContent holds.
	 */
	public HSLibraryListContentInfo itemContent;
	public HSLibraryArticleAdapter hsAdapter;
	public String upNextItemLoadUrl;
	private boolean isArtIsReadRefresh = false;
	public boolean uploadLastData = false;
	public PullToRefreshListView mPullRefreshListView;
	public ListView list;     //显示内容
	public String initloadURL;
	public String downloadURL;
	public String uploadURL;
	public int scrolledX = 0;
	public int scrolledY = 0;
	private JSONArray jsonArray;
	private JSONObject jsonObj;
	/**
	 * Copied from the response's IsFirst field. The handlers turn 1 into isLastData = true.
	 */
	private int IsFirst = 0;  //判断是否加载到顶部
	public ArrayList<String> arrDeleteArtID = new ArrayList<String>();
	public boolean IsEditState = false;
	public Runnable runnableControlHandle;
	public boolean MylibrarySwitchData = false;
	public String artCategoryID = "";
	public String CategoryID = "";//文件夹ID
	public String DownLoadDateMax = "-1";
	public String DownLoadDateMin = "-1";
	public ArrayList<String> arrayIsread = new ArrayList<String>();
	public ArrayList<String> arrayDelete = new ArrayList<String>();
	public ArrayList<String> arrayDown = new ArrayList<String>();
	/**
	 * runnable turns the current jsonObject row into itemContent; runnabaleIsRead marks listItem
	 * rows whose Aid appears in arrayIsread. Both are built in onCreate.
	 */
	public Runnable runnable, runnabaleIsRead = null;
	public String homePageToList;
	/**
	 * Ordered article ids, an id-to-article-id map and an id-to-first-article map, built during
	 * parsing. handlerload hands the first two to Article. ClosePage sets the list and map to
	 * null, which is why every parser checks them for null first.
	 */
	public ArrayList<String> listArrayItemID = new ArrayList<String>();
	public HashMap<String, String> listHashMapIDS = new HashMap<String, String>();
	HashMap<String, String> listHashMapFirstArtIDS = new HashMap<String, String>();
	String arryArtID ="", arryItemID ="";
	public String searchType = "0";
	public String strPermission ="";
	public boolean bIsShowUploadImage = false;
	/**
	 * Current JSON row. Parsers assign it right before calling runnable, which reads it through
	 * this field rather than a parameter.
	 */
	public JSONObject jsonObject;

	/**
	 * Static stack of viewed user ids shared by every HSLibrary page. onCreate pushes one entry
	 * per page and ClosePage pops the newest matching entry.
	 */
	public static ArrayList<String> listUserIDs = new ArrayList<String>();
	public Intent itentExtra;
	public String itemdataName, itemdataID;
	public String SaveDateMax = "-1", SaveDateMin = "-1";
	private String strUsername = "";
	private String strEssayUrl ="";                    //获取别人随笔
	private String essayCategoryName = "全部";         //随笔分类名称
	private int essayCategoryID;                         //随笔分类ID
	private int iCurrentEssayNum = 0;                    //当前分类随笔数量
	private String fromRecommendUsers = "";            //是否推荐用户
	private EssayCacheModel currentModel;              //当前模型
	private EssayListAdapter adapterEssay;
	private ArrayList<EssayCacheModel> listItemEssay;
	private boolean isLoadingDataFollow =false;         //是否正在加载关注数据
	private MyFollowListAdapter listItemAdapterFollow;
	private List<FollowEventModel> listItemFollowTemp;  //临时我的关注列表
	private List<FollowEventModel> listItemMyFollow;    //我的关注列表
	private int iFansNum = 0;                         //粉丝数量
	public String userSex;
	private String createTime;
	private int allArticleNum;                         //文章总数
	private int allEssayNum;                           //随笔总数
	private String firstArtID = "";

	/**
	 * Points at the most recently created or resumed page. onCreate and onResume both assign it,
	 * so getCurrInstance returns the page that last came to the front.
	 */
	public static HSLibrary hslibraryInstance;

	public static HSLibrary getCurrInstance() {
		return hslibraryInstance;
	}


	/**
	 * Restyles the header, tabs and folder rows. Mode "0" takes the day branch and every other
	 * value the night branch. It then reapplies the selected tab, because tab text colors differ
	 * by mode, and refreshes the adapter matching CategoryID: "-2" essays, "-3" follow feed,
	 * otherwise articles. Any exception, for example a view not bound yet, is printed and the rest
	 * of the restyle is skipped.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			boolean bIsDayMode = IsNightMode.equals("0");
			if (bIsDayMode) {
				for (int i = 0; i < imgDegrees.length; i++) {
					imgDegrees[i].setAlpha(1.0f);
				}
				txtFollowNum.setTextColor(Color.parseColor("#ffffff"));
				txtFollowTit.setTextColor(Color.parseColor("#ffffff"));
				txtFans.setTextColor(Color.parseColor("#ffffff"));
				txtFansTit.setTextColor(Color.parseColor("#ffffff"));
				txtVisit.setTextColor(Color.parseColor("#ffffff"));
				txtVisitTit.setTextColor(Color.parseColor("#ffffff"));
				txtUsername.setTextColor(Color.parseColor("#ffffff"));
				txtInterest.setTextColor(Color.parseColor("#ffffff"));

				// The button drawable encodes follow state, so it must be chosen again here
				// whenever the mode changes.
				if (bIsFollowed) {
					btnFollow.setBackgroundResource(R.drawable.ever_follow);
				} else {
					btnFollow.setBackgroundResource(R.drawable.add_follow);
				}
				btnSendMsg.setBackgroundResource(R.drawable.send_msg);

				imgGender.setAlpha(1.0f);
				imageUserHead.setBackgroundResource(R.drawable.shape_treeparty);
				imageUserHeadNight.setVisibility(View.INVISIBLE);
				imgHead.setAlpha(1.0f);

				txtSignature.setTextColor(Color.WHITE);
				txtInterest.setTextColor(Color.WHITE);

				layout_classlist.setBackgroundColor(Color.parseColor("#f5f5f5"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				if (null != footertxtloading) {
					footertxtloading.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.btn_button_text));
				}
				layoutFolderVirtual.setBackgroundColor(Color.parseColor("#F5F5F5"));
				layoutFolderVirtualTop.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg);
				layoutFolder.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg);
				imgFloder.setAlpha(1.0f);
				imgFolderVirtual.setAlpha(1.0f);
				txtFolderNameVirtual.setTextColor(Color.parseColor("#000000"));
				txtFolderName.setTextColor(Color.parseColor("#000000"));
				txtVisit.setTextColor(Color.parseColor("#ffffff"));

				txt_AllMyLibraryNum.setTextColor(Color.parseColor("#808080"));
				txt_MyDownNum.setTextColor(Color.parseColor("#808080"));

				btn_MyDown.setBackgroundResource(R.drawable.essay_mylib);
				btn_AllMyLibrary.setBackgroundResource(R.drawable.new_article_mylib);
				btn_Edit_Folder.setBackgroundResource(R.drawable.btn_setting);

				layout_rel_mylibrary.setBackgroundResource(R.drawable.listview_floder_bg);
				layout_rel_mydown.setBackgroundResource(R.drawable.listview_floder_bg);

				layout_rel_mylibrary_editfloder.setBackgroundColor(Color.parseColor("#f1f1f1"));

				layout_rel_folder_line1.setBackgroundColor(Color.parseColor("#ededed"));
				layout_rel_folder_line2.setBackgroundColor(Color.parseColor("#ededed"));
				layout_rel_folder_line3.setBackgroundColor(Color.parseColor("#ededed"));


				listTree.setBackgroundColor(Color.parseColor("#f1f1f1"));
				listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
				listTree.setDividerHeight(DensityUtil.dip2px(this, 1.0f));

				txt_MyDownTit.setTextColor(Color.parseColor("#333333"));
				txt_AllMyLibraryTit.setTextColor(Color.parseColor("#333333"));

				imageuser_bg.setBackgroundResource(R.drawable.user_head_bg);

				btn_cancel.setAlpha(1.0f);
				llTab1.setBackgroundColor(0xff2b2c30);
				tvTabArt.setBackgroundResource(R.drawable.selector_library_tab_left);
				// The essay tab is the middle segment when the follow tab shows and the right-hand
				// end when it is hidden. Its background must match that position in both tab rows.
				if (rlTabFollow.getVisibility() == View.VISIBLE) {
					tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
					tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
				} else {
					tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_right);
					tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
				}
				rlTabFollow.setBackgroundResource(R.drawable.selector_library_tab_right);
				tvTabArt1.setBackgroundResource(R.drawable.selector_library_tab_left_virtual);
				rlTabFollow1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
			} else {
				txtFollowNum.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFollowTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFans.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFansTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtVisit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtVisitTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtUsername.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtInterest.setTextColor(getResources().getColor(R.color.text_tit_night));
				if (bIsFollowed) {
					btnFollow.setBackgroundResource(R.drawable.ever_follow_1);
				} else {
					btnFollow.setBackgroundResource(R.drawable.add_follow_1);
				}
				btnSendMsg.setBackgroundResource(R.drawable.send_msg_1);

				imgGender.setAlpha(0.4f);
				imageUserHead.setBackgroundResource(R.drawable.shape_treeparty_1);
				imageUserHeadNight.setVisibility(View.VISIBLE);
				imgHead.setAlpha(0.4f);

				txtSignature.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtInterest.setTextColor(getResources().getColor(R.color.text_tit_night));

				if (null != footerView) {
					footerView.setBackgroundResource(R.color.bg_level_1_night);
				}
				if (null != footertxtloading) {
					footertxtloading.setTextColor(getResources().getColor(R.color.text_other_night));
				}
				layoutFolderVirtual.setBackgroundResource(R.color.bg_level_1_night);
				layoutFolderVirtualTop.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg_1);
				layoutFolder.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg_1);
				imgFloder.setAlpha(0.4f);
				imgFolderVirtual.setAlpha(0.4f);
				txtFolderNameVirtual.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));

				txt_AllMyLibraryNum.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_MyDownNum.setTextColor(getResources().getColor(R.color.text_tit_night));

				btn_MyDown.setBackgroundResource(R.drawable.essay_mylib_1);
				btn_AllMyLibrary.setBackgroundResource(R.drawable.new_article_mylib_1);
				btn_Edit_Folder.setBackgroundResource(R.drawable.btn_setting_1);

				layout_rel_mylibrary.setBackgroundResource(R.drawable.listview_floder_bg_1);
				layout_rel_mydown.setBackgroundResource(R.drawable.listview_floder_bg_1);

				layout_rel_mylibrary_editfloder.setBackgroundResource(R.color.bg_level_1_night);

				layout_rel_folder_line1.setBackgroundResource(R.color.line_night);
				layout_rel_folder_line2.setBackgroundResource(R.color.line_night);
				layout_rel_folder_line3.setBackgroundResource(R.color.line_night);


				listTree.setBackgroundColor(Color.parseColor("#3A3C41"));
				listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
				listTree.setDividerHeight(DensityUtil.dip2px(this, 1.0f));

				txt_MyDownTit.setTextColor(getResources().getColor(R.color.line_night));
				txt_AllMyLibraryTit.setTextColor(getResources().getColor(R.color.line_night));

				imageuser_bg.setBackgroundResource(R.drawable.user_head_bg_1);

				btn_cancel.setAlpha(0.4f);
				llTab1.setBackgroundResource(R.color.color_head_bg_1);
				tvTabArt.setBackgroundResource(R.drawable.selector_library_tab_left_1);
				if (rlTabFollow.getVisibility() == View.VISIBLE) {
					tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
					tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				} else {
					tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_right_1);
					tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				}
				rlTabFollow.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				tvTabArt1.setBackgroundResource(R.drawable.selector_library_tab_left_1);
				rlTabFollow1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
			}
			// Selection state survives the restyle. Calling changeTabUI again repaints the tab
			// text in the new mode's colors without changing which tab is selected.
			if (tvTabArt.isSelected()) {
				changeTabUI(1);
			} else if (tvTabEssay.isSelected()) {
				changeTabUI(2);
			} else {
				changeTabUI(3);
			}
			// CategoryID doubles as a list-mode marker: "-2" for essays and "-3" for the follow
			// feed. Any other value means a folder of articles.
			if (CategoryID != null && CategoryID.equals("-2")) {//随笔适配器刷新
				if (adapterEssay != null) {
					adapterEssay.notifyDataSetChanged();
				}
			} else if ("-3".equals(CategoryID)) {
				if (listItemAdapterFollow != null) {
					listItemAdapterFollow.notifyDataSetChanged();
				}
			} else {
				if (hsAdapter != null) {
					hsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views that live outside onCreate's lookups. footerView and listTree must already be
	 * set, since footertxtloading is read from footerView and the folder header is inflated
	 * against listTree. The fixed labels set here are replaced by handlershowheadImage once the
	 * user's sex is known.
	 */
	public void initUI() {
		super.initBaseUI();

		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
		layoutMenu = (LinearLayout) findViewById(R.id.menu);

		// Inflating with listTree as the parent but attachToRoot false gives the header list-style
		// layout params without adding it anywhere yet.
		folderheaderView = LayoutInflater.from(HSLibrary.this).inflate(R.layout.myfolderhead, listTree, false);
		btn_Edit_Folder = (Button) folderheaderView.findViewById(R.id.btn_edit_folder);
		layout_rel_folder_line1 = (RelativeLayout) folderheaderView.findViewById(R.id.layout_rel_folder_line1);
		layout_rel_folder_line2 = (RelativeLayout) folderheaderView.findViewById(R.id.layout_rel_folder_line2);
		layout_rel_folder_line3 = (RelativeLayout) folderheaderView.findViewById(R.id.layout_rel_folder_line3);
		layout_rel_mylibrary = (RelativeLayout) folderheaderView.findViewById(R.id.layout_rel_mylibrary);
		layout_rel_mydown = (RelativeLayout) folderheaderView.findViewById(R.id.layout_rel_mydown);
		layout_rel_mylibrary_editfloder = (RelativeLayout) folderheaderView.findViewById(R.id.layout_rel_mylibrary_editfloder);
		btn_AllMyLibrary = (ImageButton) folderheaderView.findViewById(R.id.btn_AllMyLibrary);
		btn_MyDown = (ImageButton) folderheaderView.findViewById(R.id.btn_MyDown);
		txt_AllMyLibraryTit = (TextView) folderheaderView.findViewById(R.id.txt_AllMyLibraryTit);
		txt_MyDownTit = (TextView) folderheaderView.findViewById(R.id.txt_MyDownTit);
		txt_folder = (TextView) folderheaderView.findViewById(R.id.txt_folder);
		txt_AllMyLibraryNum = (TextView) folderheaderView.findViewById(R.id.txt_AllMyLibraryNum);
		txt_MyDownNum = (TextView) folderheaderView.findViewById(R.id.txt_MyDownNum);
		imagedownedirect = (ImageView) folderheaderView.findViewById(R.id.imagedownedirect);
		imagealledirect = (ImageView) folderheaderView.findViewById(R.id.imagealledirect);

		txt_MyDownTit.setText("他的随笔");
		txt_folder.setText("他的文件夹");

		btn_Edit_Folder.setVisibility(View.GONE);

		layout_rel_bg_line_shadow = (RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);
		btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
		layout_rel_floder_tit = (RelativeLayout) findViewById(R.id.layout_rel_floder_tit);
		// Dims the close icon while the title bar is pressed and restores the mode's alpha on
		// release. Returning false leaves the touch unconsumed, so click handling still runs.
		layout_rel_floder_tit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btn_cancel.setAlpha(0.2f);
					break;
				case MotionEvent.ACTION_UP:
					if (IsNightMode.equals("0"))	
						btn_cancel.setAlpha(1.0f);
					else
						btn_cancel.setAlpha(0.4f);
					break;
				}
				return false;
			}
		});
		listTree.setBackgroundColor(Color.parseColor("#f1f1f1"));
		listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
		listTree.setDividerHeight(DensityUtil.dip2px(this, 1.0f));
		if (null != txt_refresh) {
			txt_refresh.setVisibility(View.GONE);
			txt_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Ignores taps while any article load is running. Otherwise it clears both
					// lists and restarts the first-page load on the pool, with the loading overlay
					// shown until handler hides it.
					try {
						if (isRefreshingData)
							return;
						if (isloadingData)
							return;
						listItem.clear();
						listItemTempe.clear();
						layout_rel_loading.setVisibility(View.VISIBLE);
						txt_refresh.setVisibility(View.GONE);
						MyApplication.executeInThreadPool(new Runnable() {
							@Override
							public void run() {
								initData();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Loads the first article page on a pool thread. It always posts exactly one message to
	 * handler from the finally block: 1 when rows were parsed, 2 for an empty reply or no rows, 3
	 * for a "-2000" reply or offline with a non-"0" user, 4 for offline with userID "0", 10 with
	 * the exception text on failure. handler clears isloadingData for every one of these codes.
	 */
	private void initData() {
		if (isloadingData) {
			return;
		}
		isloadingData = true;

		Message message = new Message();
		try {
			if (NetworkManager.isConnection()) {
				String strData = RequestServerUtil.GetDataString(initloadURL, false);
				// RequestServerUtil returns the string "-2000" for a failed request. That is
				// treated as a network error (3), separate from an empty body (2).
				if (!strData.equals("-2000")) {
					if (!TextUtils.isEmpty(strData)) {
						listItemTempe.clear();
						FirstDataOffLineStatus = 0;
						isDownData = true;

						jsonObj = new JSONObject(strData);
						jsonArray = jsonObj.getJSONArray(itemdataName);
						if (jsonArray != null && jsonArray.length() > 0) {
							// Takes the id of the first and of the last row as this page's bounds
							// and reads IsFirst before the rows are walked.
							String minItemIDInit = jsonArray.getJSONObject(0).getString(itemdataID);
							String maxItemIDInit = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);

							IsFirst = jsonObj.getInt("IsFirst");
							setMinMaxItemID(minItemIDInit, maxItemIDInit, false);

							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray.getJSONObject(i);
									isread = 0;
									olstatus = 0;
									chstatus = 0;

									// runnable refreshes itemContent from jsonObject. The id
									// bookkeeping below runs only when a row builder exists, and
									// it skips ids that are already recorded, so duplicate rows
									// are not indexed twice.
									if (runnable != null) {
										runnable.run();
										arryArtID = jsonObject.getString("Aid");
										arryItemID = jsonObject.getString("Aid");
										if (jsonObject.has("firstartid")) {
											firstArtID = jsonObject.getString("firstartid");
										} else {
											firstArtID = "";
										}

										if (listArrayItemID != null) {
											if (!listArrayItemID.contains(arryItemID)) {
												listArrayItemID.add(arryItemID);
												MLog.i("listArrayItemID", "downin_arryItemID:" + arryItemID);
											}
										}
										if (listHashMapIDS != null) {
											if (!listHashMapIDS.containsKey(arryItemID)) {
												listHashMapIDS.put(arryItemID, arryArtID);
												MLog.i("listArrayItemID", "downin_listHashMapIDS:" + arryItemID + "==arryArtID:" + arryArtID);
											}
										}
										if (listHashMapFirstArtIDS != null) {
											// Records a first-article link only when firstartid is
											// present and differs from the row's own id. For
											// example, Aid "105" with firstartid "100" stores 105
											// -> 100; firstartid "105" stores nothing.
											if (!listHashMapFirstArtIDS.containsKey(arryItemID) && !firstArtID.equals("") && !arryItemID.equals(firstArtID)) {
												listHashMapFirstArtIDS.put(arryItemID, firstArtID);
											}
										}

									}
									listItemTempe.add(itemContent);
								}
								message.what = 1;
							} else {
								message.what = 2;
							}
						} else {
							message.what = 2;
						}
					} else {
						message.what = 2;
					}
				} else {
					message.what = 3;
				}
			} else {
				if (userID.equals("0")) {
					message.what = 4;
				} else {
					message.what = 3;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = e.toString();
			message.what = 10;
		} finally {
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs on the main thread and always hides the loading overlay first. Case 1 moves
	 * listItemTempe into listItem: initData sets isDownData, so rows go in at index i, which keeps
	 * response order at the front; temp [A,B] over [X] gives [A,B,X].
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			layout_rel_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				if (isDownData && IsClearOldList) {
					listItem.clear();
					IsClearOldList = false;
				}
				for (int i = 0; i < listItemTempe.size(); i++) {
					if (isDownData) {
						// 若isDownData为true，则在第一个位置添加数据
						listItem.add(i, listItemTempe.get(i));
					} else {
						listItem.add(listItemTempe.get(i));
					}
				}
				// The adapter wraps listItem, so its count already includes the merged rows. A
				// count of 0 shows the refresh link instead of the list state.
				if (hsAdapter != null && hsAdapter.getCount() > 0) {
					if (listItem.size() > 0) {
						createFalseItemForShowArtTip(false);
					}
					hsAdapter.notifyDataSetChanged();

					// The footer shows only when the list holds at least dnPage rows. With dnPage
					// "20", 12 rows hide it and 20 rows show it.
					if (listItem.size() < Integer.parseInt(dnPage)) {
						footerView.setVisibility(View.INVISIBLE);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}
					txt_refresh.setVisibility(View.GONE);
				} else {
					txt_refresh.setVisibility(View.VISIBLE);
				}

				// IsFirst == 1 marks the oldest page as reached, so isLastData stops later
				// UPRefreshData calls.
				if (IsFirst == 1) {
					isLastData = true;
				} else {
					isLastData = false;
				}
				isloadingData = false;
				isArtIsReadRefresh = false;
				break;
			// Picks the empty text from getArtNumByCid. If the folder reports a positive count but
			// nothing came back, the text says the folder has no public articles; otherwise it
			// says the folder has none.
			case 2://暂无文章
				hsAdapter.notifyDataSetChanged();
				footerView.setVisibility(View.INVISIBLE);
				isloadingData = false;
				isLastData = false;
				isArtIsReadRefresh = false;
				if (getArtNumByCid() > 0) {
					txtFolderNoArtShow.setText("该文件夹下无公开文章");
				} else {
					txtFolderNoArtShow.setText("该文件夹下没有文章");
				}
				createFalseItemForShowArtTip(true);
				break;
			case 3:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				footerView.setVisibility(View.INVISIBLE);
				isloadingData = false;
				isLastData = false;
				isArtIsReadRefresh = false;
				hsAdapter.notifyDataSetChanged();
				break;
			case 4:
				hsAdapter.notifyDataSetChanged();
				footerView.setVisibility(View.INVISIBLE);
				isloadingData = false;
				isLastData = false;
				isArtIsReadRefresh = false;
				txt_refresh.setVisibility(View.GONE);
				break;
			// Code 10 (exception) and any other code land here, so the refresh link reappears and
			// the guard is still released.
			default:
				txt_refresh.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.INVISIBLE);
				isloadingData = false;
				isLastData = false;
				isArtIsReadRefresh = false;
				break;
			}
		}
	};

	/**
	 * Loads the next older page. When blocked, it only fixes the footer: a gone footer becomes
	 * visible, and it is hidden when isLastData says there is nothing older. inflag maps to
	 * GET_OLD_DATA (1), 4 for nothing new, or 3 for failure. If an exception escapes, message.what
	 * stays 0, which handlerload's default case handles by clearing the guard.
	 */
	public void UPRefreshData(final int iIsShowTishi) {//上拉刷新数据
		if (isRefreshingData || isloadingData || isLastData) {
			if (null != footerView && footerView.getVisibility() == View.GONE) {
				footerView.setVisibility(View.VISIBLE);
			}
			if (isLastData) {
				footerView.setVisibility(View.INVISIBLE);
			}
			return;
		}
		isloadingData = true;

		footerView.setVisibility(View.VISIBLE);
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					MLog.i("base.uploadURL", "MinItemID:" + MinItemID);
					if (NetworkManager.isConnection()) {
						String strData = RequestServerUtil.GetDataString(uploadURL, false);
						siteParseJson(strData, false);

						if (inflag == 1) {
							message.what = GET_OLD_DATA;
						} else if (inflag == 0) {
							message.what = 4;
						} else {
							message.what = 3;
						}
					} else {
						message.what = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					handlerload.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Parser shared by several pages and keyed on currentPage, which is "hslibrary" here. isdown
	 * true means a pull-down of newer rows and keeps them in response order at the front; false
	 * appends older rows. The result is reported only through inflag, listItemTempe, the id bounds
	 * and the id collections.
	 */
	public void siteParseJson(String strData, boolean isdown) {
		try {
			if (!strData.equals("-2000")) {
				if (!TextUtils.isEmpty(strData)) {
					// On search pages the array name and id key depend on searchType. This page
					// never matches, so the values set in onCreate ("NAItem" and "Aid") stay in
					// force.
					if (currentPage.equals("search")) {
						if (searchType.equals("0")) {
							// 全文搜索
							itemdataName = "FullSearchItem";
							itemdataID = "ItemID";
						} else if (searchType.equals("1")) {
							// 我的搜索
							itemdataName = "MySearchItem";
							itemdataID = "ItemID";
						} else if (searchType.equals("2")) {
							// 人搜索
							itemdataName = "NickNameSearch";
							itemdataID = "UID";
						}
					}
					jsonObj = new JSONObject(strData);
					jsonArray = jsonObj.getJSONArray(itemdataName);
					// An empty array leaves IsFirst unchanged and reports inflag 0.
					if (jsonArray.length() > 0) {
						if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
							IsFirst = jsonObj.getInt("IsFirst");
						}
						String strNowMinItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						String strNowMaxItemID = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);

						int Length = 0;
						// A page whose last id equals MaxItemID overlaps the rows already held, so
						// that last row is dropped. With MaxItemID "500" and 21 rows ending in
						// 500, 20 rows are kept and IsClearOldList is not set.
						if (strNowMaxItemID.equals(MaxItemID)) {
							Length = jsonArray.length() - 1;
						} else {
							Length = jsonArray.length();

							if (isdown) {
								if (Length >= 20) {
									IsClearOldList = true;
								}
							}
						}
						// A reply made up only of the overlapping row gives Length 0 and counts as
						// nothing new (inflag 0).
						if (Length > 0) {
							listItemTempe.clear();

							isDownData = isdown;
							inflag = 1;

							setMinMaxItemID(strNowMinItemID, strNowMaxItemID, false);

							for (int i = 0; i < Length; i++) {
								jsonObject = jsonArray.getJSONObject(i);
								isread = 0;
								olstatus = 0;
								chstatus = 0;

								// Only the mylibrary and folderlist pages read titles and category
								// ids here; the hslibrary page skips this block.
								if (currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
									SyncTitle = jsonObject.getString("Tit");

									if (CategoryID == null || !CategoryID.equals("-100")) {
										artCategoryID = jsonObject.getString("CategoryID");
									}
								}
								if (runnable != null) {
									runnable.run();
									if (currentPage.indexOf("search") == -1 && !currentPage.equals("comment")) {
										arryArtID = jsonObject.getString("Aid");
										if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
											arryItemID = jsonObject.getString("Aid");
										} else {
											arryItemID = jsonObject.getString("ID");
										}
										if (jsonObject.has("firstartid")) {
											firstArtID = jsonObject.getString("firstartid");
										} else {
											firstArtID = "";
										}

										// On pull-down, new ids are inserted at index i so they
										// lead the list in response order; older pages append. Ids
										// already present are skipped in both cases.
										if (isdown) {
											if (listArrayItemID != null) {
												if (!listArrayItemID.contains(arryItemID)) {
													listArrayItemID.add(i, arryItemID);
												}
											}
											if (listHashMapIDS != null) {
												if (!listHashMapIDS.containsKey(arryItemID)) {
													listHashMapIDS.put(arryItemID, arryArtID);
												}
											}
											if (listHashMapFirstArtIDS != null) {
												if (!listHashMapFirstArtIDS.containsKey(arryItemID) && !firstArtID.equals("") && !arryItemID.equals(firstArtID)) {
													listHashMapFirstArtIDS.put(arryItemID, firstArtID);
												}
											}
										} else {
											if (listArrayItemID != null) {
												if (!listArrayItemID.contains(arryItemID)) {
													listArrayItemID.add(arryItemID);
												}
											}
											if (listHashMapIDS != null) {
												if (!listHashMapIDS.containsKey(arryItemID)) {
													listHashMapIDS.put(arryItemID, arryArtID);
												}
											}
											if (listHashMapFirstArtIDS != null) {
												if (!listHashMapFirstArtIDS.containsKey(arryItemID) && !firstArtID.equals("") && !arryItemID.equals(firstArtID)) {
													listHashMapFirstArtIDS.put(arryItemID, firstArtID);
												}
											}
										}
									}
								}
								// 保存至listItemTempe
								if (isdown) {
									// Matches the merge in the handlers: pull-down rows are
									// inserted by index, older rows appended, so listItemTempe
									// keeps response order either way.
									listItemTempe.add(i, itemContent);
								} else {
									listItemTempe.add(itemContent);
								}
							}
						} else {
							inflag = 0;
						}
					} else {
						inflag = 0;
					}
				} else {
					// An empty body on a library page is taken as the oldest page being reached,
					// so IsFirst is forced to 1 along with inflag 0.
					if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
						IsFirst = 1;
					}
					inflag = 0;
				}
			} else {
				// A "-2000" reply and any exception both give inflag -1, which callers report as a
				// network error.
				inflag = -1;
			}

		} catch (Exception e) {
			inflag = -1;
			e.printStackTrace();
		}
	}

	/**
	 * Updates the article id bounds. IsForce overwrites both bounds and resets SaveDateMax and
	 * SaveDateMin to "-1". Otherwise a "-1" bound takes the new value, and a set bound moves only
	 * outward when compared as long values: MinItemID "300" becomes "250" for 250 but stays "300"
	 * for 320. A non-numeric id throws NumberFormatException into the caller's catch.
	 */
	public void setMinMaxItemID(String strArtMaxID, String strArtMinID, Boolean IsForce) {
		if (IsForce) {
			MinItemID = strArtMinID;
			MaxItemID = strArtMaxID;

			//重置时间
			SaveDateMax = "-1";
			SaveDateMin = "-1";
		} else {
			if (MinItemID.equals("-1")) {
				MinItemID = strArtMinID;
			} else {
				if (Long.parseLong(strArtMinID) < Long.parseLong(MinItemID)) {
					MinItemID = strArtMinID;
				}
			}
			if (MaxItemID.equals("-1")) {
				MaxItemID = strArtMaxID;
			} else {
				if (Long.parseLong(strArtMaxID) > Long.parseLong(MaxItemID)) {
					MaxItemID = strArtMaxID;
				}
			}
		}
	}

	/**
	 * Pushes userID onto the shared stack and sets currentPage before super.onCreate, then binds
	 * header, tab and folder views, builds the row runnables and the first-page URL (MaxItemID is
	 * still "-1"), restyles, and creates hsAdapter. Last it starts initData and GetUserInfo in
	 * parallel on the pool; they report to handler and handlershowheadImage respectively. Any
	 * exception is printed and leaves the page partly set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			itentExtra = getIntent();
			userID = itentExtra.getStringExtra("userID");
			listUserIDs.add(userID);

			homePageToList = itentExtra.getStringExtra("homePageToList");
			currentPage = "hslibrary";
			MobclickAgentPageNmae = "HSLibrary";
			super.onCreate(savedInstanceState);
			hslibraryInstance = this;

			currentPage = currentPage.toLowerCase();

			cid = itentExtra.getStringExtra("cid");
			setContentView(R.layout.hslibrary);

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, DensityUtil.dip2px(getContext(), 175.0f));
			headerViewFolder = this.getLayoutInflater().inflate(R.layout.mylibraryheadfolder, null);

			headerViewFolder.setClickable(true);
			roomid = getIntent().getStringExtra("roomid");
			relation = getIntent().getIntExtra("relation", 0);
			fromRecommendUsers = getIntent().getStringExtra("fromRecommendUsers");
			footerView = getLayoutInflater().inflate(R.layout.footer, null);
			footerView = findViewById(R.id.footerviewid);
			footerView.setVisibility(View.INVISIBLE);

			tvTabBook = (TextView) headerViewFolder.findViewById(R.id.tv_tab_book);
			tvTabBook.setVisibility(View.GONE);
			layoutHeadFolderInner = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutHeadFolderInner);
			layoutHeadFolderInner.setVisibility(View.VISIBLE);
			layoutHeadFolderInner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showLeftFolderMenu();
				}
			});

			relat_CornerListView = (RelativeLayout) findViewById(R.id.relat_CornerListView);
			listTree = (CornerListView) findViewById(R.id.list_tree);
			listTree.setBackgroundColor(Color.parseColor("#f1f1f1"));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1.0f));
			
			layoutFolderVirtualTop = (RelativeLayout) findViewById(R.id.layoutFolderVirtualTop);
			RelOffineVirtual=(RelativeLayout) findViewById(R.id.RelOffineVirtual);
			ivFolderHeaderVirtual = (ImageView) findViewById(R.id.iv_folder_header_virtual);
			ivFolderHeaderVirtual.setImageResource(R.drawable.icon_folder_full_screen);
			layoutFolderVirtual = (RelativeLayout) findViewById(R.id.layoutFolderVirtual);
			layoutFolderVirtual.setVisibility(View.GONE);

			layoutFolderVirtualTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showLeftFolderMenu();
				}
			});

			txtFolderName = (TextView) headerViewFolder.findViewById(R.id.txtFolderName);
			RelFolderOffine = (RelativeLayout) headerViewFolder.findViewById(R.id.RelFolderOffine);
			RelFolderOffine.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {

				}
			});
			ivFolderHeader = (ImageView) headerViewFolder.findViewById(R.id.iv_folder_header);
			ivFolderHeader.setImageResource(R.drawable.icon_folder_full_screen);
			txtFolderNameVirtual = (TextView) findViewById(R.id.txtFolderNameVirtual);
			imgFloder = (ImageView) headerViewFolder.findViewById(R.id.imgFloder);

			layoutFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutFolder);
			txtFolderNoArtShow = (TextView) headerViewFolder.findViewById(R.id.txtFolderNoArtShow);
			// Returning true consumes every touch on the empty-folder tip, so it does not reach
			// the views beneath it.
			txtFolderNoArtShow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
			
			imgFolderVirtual = (ImageView) findViewById(R.id.imgFolderVirtual);

			//主界面
			listItem = new ArrayList<HSLibraryListContentInfo>();
			// Article mode defaults: rows come from the "NAItem" array, keyed by "Aid", in pages
			// of dnPage = 20.
			listItemTempe = new ArrayList<HSLibraryListContentInfo>();
			itemdataName = "NAItem";
			itemdataID = "Aid";
			dnPage = "20";
			initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gf&uid=" + userID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;
			// Builds itemContent from jsonObject, decoding UName with Uri.decode. An empty arttype
			// becomes -1, and ReadN or SaveN default to "0" when missing or empty. Exceptions are
			// printed, so a malformed row does not stop the parse loop.
			runnable = new Runnable() {
				public void run() {
					try {
						String strArtType = jsonObject.getString("arttype");
						int iArtType = -1;
						if (!TextUtils.isEmpty(strArtType)) {
							iArtType = Integer.parseInt(strArtType);
						}
						itemContent = new HSLibraryListContentInfo(jsonObject.getString("Tit"), Uri.decode(jsonObject.getString("UName")), jsonObject.getString("Uid"),
								jsonObject.getString("SD"), jsonObject.getInt("Aid"), isread, IsNightMode, jsonObject.getString("source"),
								jsonObject.getString("original"), iArtType, jsonObject.optString("firstartid"));
						String strReadNum = "0";
						String strSaveNum = "0";
						if (jsonObject.has("ReadN")) {
							strReadNum = jsonObject.getString("ReadN");
							if (strReadNum == null || strReadNum.equals("")) {
								strReadNum = "0";
							}
						}
						if (jsonObject.has("SaveN")) {
							strSaveNum = jsonObject.getString("SaveN");
							if (strSaveNum == null || strSaveNum.equals("")) {
								strSaveNum = "0";
							}
						}
						itemContent.setReadNum(strReadNum);
						itemContent.setSaverNum(strSaveNum);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// 适配已读
			runnabaleIsRead = new Runnable() {
				// Reapplies the current mode to every article row and sets isread on rows whose
				// Aid, as a string, is in arrayIsread, then refreshes the adapter.
				// handlerRefreshIsReadStatus runs this and then clears the pending arrays.
				public void run() {
					try {
						for (int i = 0; i < listItem.size(); i++) {
							HSLibraryListContentInfo info = listItem.get(i);
							info.setIsNightMode(IsNightMode);
							if (arrayIsread.contains(Integer.toString(info.getAid()))) {
								info.setIsread(1);
							}
						}
						if (hsAdapter != null) {
							hsAdapter.notifyDataSetChanged();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			// The profile header's views are part of this page's layout.
			headerView = findViewById(android.R.id.content);
			// headerView is the activity's content root here, so these lookups search the whole
			// page layout, not an inflated header.
			imageUserHead = (ImageView) headerView.findViewById(R.id.imageuser);
			imageUserHeadNight = (ImageView) headerView.findViewById(R.id.imageuserNight);

			//粉丝
			txtFans = (TextView) headerView.findViewById(R.id.txtFans);
			txtFansTit = (TextView) headerView.findViewById(R.id.txtFansTit);

			//访问量
			txtVisit = (TextView) headerView.findViewById(R.id.txtVisit);
			txtVisitTit = (TextView) headerView.findViewById(R.id.txtVisitTit);

			//关注
			txtFollowNum = (TextView) headerView.findViewById(R.id.txtFollowNum);
			txtFollowTit = (TextView) headerView.findViewById(R.id.txtFollowTit);

			//进度条
			myprogressbar = (ProgressBar) findViewById(R.id.myprogressbar);

			//升级数
			imgDegrees[0] = (ImageView) headerView.findViewById(R.id.imgDegree0);
			imgDegrees[1] = (ImageView) headerView.findViewById(R.id.imgDegree1);
			imgDegrees[2] = (ImageView) headerView.findViewById(R.id.imgDegree2);
			imgDegrees[3] = (ImageView) headerView.findViewById(R.id.imgDegree3);
			imgDegrees[4] = (ImageView) headerView.findViewById(R.id.imgDegree4);

			//关注按钮
			btnFollow = (Button) headerView.findViewById(R.id.btnFollow);
			// Disabled on tap to block double requests. It is enabled again by the dialog's cancel
			// or back key, by the not-logged-in path in judgeLoginBeforeFollow, by dealFollow when
			// offline, and by handlerFollow. Unfollowing asks for confirmation first; following
			// goes straight to the login check.
			btnFollow.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					btnFollow.setEnabled(false);
					if (bIsFollowed) {
						ChoiceDialog cd = new ChoiceDialog(getActivity(),IsNightMode);
						cd.getTxtDialogTit().setText("取消关注");
						cd.setContentText1("确定不再关注该馆友？");
						cd.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
							@Override
							public boolean onLeftClick(String content) {// 取消
								btnFollow.setEnabled(true);
								return false;
							}

							@Override
							public boolean onRightClick(String content) {// 确定
								judgeLoginBeforeFollow();
								return false;
							}

							@Override
							public boolean onCentreClick() {
								return false;
							}
						});
						cd.setCanceledOnTouchOutside(true);
						cd.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
							@Override
							public void onKeyBackDeal() {
								btnFollow.setEnabled(true);
							}
						});
						cd.show();
					} else {
						judgeLoginBeforeFollow();
					}
				}
			});

			//发送消息按钮
			btnSendMsg = (Button) headerView.findViewById(R.id.btnSendMsg);
			// Enabled by handlershowheadImage once profile data arrives, so toChat starts only
			// after strUsername and httpUserImgPath are filled.
			btnSendMsg.setEnabled(false);
			btnSendMsg.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					toChat();
				}
			});

			btnFollow.setVisibility(View.VISIBLE);
			btnSendMsg.setVisibility(View.VISIBLE);

			//背景图片
			imageuser_bg = (ImageView) headerView.findViewById(R.id.imageuser_bg);

			txtUsername = (TextView) headerView.findViewById(R.id.txtUsername);
			txtSignature = (TextView) headerView.findViewById(R.id.txtSignature);
			txtInterest = (TextView) headerView.findViewById(R.id.txtInterest);
			imgGender = (ImageView) headerView.findViewById(R.id.imgGender);

			RelFolderOffine.setVisibility(View.GONE);
			//头像点击事件，进入主页
			imageUserHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Both the avatar and the name open HomePage for this userID with the same
					// extras, but only while a network connection is reported.
					if (!NetworkManager.isConnection()) {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("art", "HSLibrary");
					intent.putExtra("userID", userID);
					intent.putExtra("homePageToList", homePageToList);

					intent.setClass(HSLibrary.this, HomePage.class);
					startActivity(intent);
				}
			});

			//名字点击进入主页
			txtUsername.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!NetworkManager.isConnection()) {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("art", "HSLibrary");
					intent.putExtra("userID", userID);
					intent.putExtra("homePageToList", homePageToList);
					intent.setClass(HSLibrary.this, HomePage.class);
					startActivity(intent);

				}
			});

			tit_text = (TextView) findViewById(R.id.tit_text);
			layoutHeadViewFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutHeadViewFolder);
			rlContainerHeaderFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_container_header_folder);
			llTab = (LinearLayout) headerViewFolder.findViewById(R.id.ll_tab);
			tvTabArt = (TextView) headerViewFolder.findViewById(R.id.tv_tab_art);
			tvTabEssay = (TextView) headerViewFolder.findViewById(R.id.tv_tab_essay);
			tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_right);
			rlTabFollow = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_tab_follow);
			tvTabFollow = (TextView) headerViewFolder.findViewById(R.id.tv_tab_follow);
			txtMyFollowNum = (TextView) headerViewFolder.findViewById(R.id.txt_MyFollowNum);
			txtMyFollowNum.setVisibility(View.GONE);
			layoutFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutFolder);
			imgFloder = (ImageView) headerViewFolder.findViewById(R.id.imgFloder);
			txtFolderName = (TextView) headerViewFolder.findViewById(R.id.txtFolderName);
			RelFolderOffine = (RelativeLayout) headerViewFolder.findViewById(R.id.RelFolderOffine);
			txtFolderNoArtShow = (TextView) headerViewFolder.findViewById(R.id.txtFolderNoArtShow);
			llTab1 = (LinearLayout) findViewById(R.id.ll_tab_1);

			tvTabArt1 = (TextView) findViewById(R.id.tv_tab_art_1);
			// Each tab has two copies, one in the list header and one in the pinned bar (the _1
			// views). Both copies call the same action, and a tap on the tab already selected does
			// nothing.
			tvTabArt1.setOnClickListener(new View.OnClickListener() {//全部馆藏
				@Override
				public void onClick(View v) {
					if (v.isSelected()) {
						return;
					}
					changeToAllArticle();
				}
			});
			tvTabArt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.isSelected()) {
						return;
					}
					changeToAllArticle();
				}
			});

			tvTabEssay1 = (TextView) findViewById(R.id.tv_tab_essay_1);
			tvTabEssay1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//随笔
					if (v.isSelected())
						return;
					changeToEssay();
				}
			});
			tvTabEssay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//随笔
					if (v.isSelected())
						return;
					changeToEssay();
				}
			});
			tvTabFollow1 = (TextView) findViewById(R.id.tv_tab_follow_1);
			rlTabFollow1 = (RelativeLayout) findViewById(R.id.rl_tab_follow_1);
			txtMyFollowNum1 = (TextView) findViewById(R.id.txt_MyFollowNum_1);
			txtMyFollowNum1.setVisibility(View.GONE);
			// One listener serves both follow tab copies: it repaints the tabs as tab 3 before
			// switching content.
			View.OnClickListener listenFollow = new View.OnClickListener() {
				@Override
				public void onClick(View v) {//我的关注
					if (v.isSelected())
						return;
					changeTabUI(3);
					changeToMyFollow();
				}
			};
			rlTabFollow.setOnClickListener(listenFollow);
			rlTabFollow1.setOnClickListener(listenFollow);
			// 初始化ui
			changeTabUI(1);
			
			//关闭页面
			layoutRelReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClosePage();

				}
			});
			
			//资源适配
			setResourceByIsNightMode(IsNightMode);
			
			// Created after setResourceByIsNightMode, so that restyle skips the article refresh
			// because hsAdapter is still null.
			hsAdapter = new HSLibraryArticleAdapter(listItem, this);
			

			// The overlay stays up until handler receives initData's message and hides it.
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
			
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					GetUserInfo();

				}
			});

			listItemEssay = new ArrayList<>();
			adapterEssay = new EssayListAdapter(this, listItemEssay,false);
			
			listItemMyFollow = new ArrayList<>();
			listItemFollowTemp = new ArrayList<>();
			listItemAdapterFollow = new MyFollowListAdapter(getActivity(), listItemMyFollow);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the follow feed with up = true, which appends from the end of the current list.
	 */
	private void initFollowData() {
		try {
			getFollowData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads one page of the follow feed, guarded by isLoadingDataFollow, which handlerMyFollow
	 * clears for every message. up true sends ot=1 with the last item's time; false sends ot=0
	 * with the first item's time; an empty list sends "-1". On status 1 the parsed page replaces
	 * listItemFollowTemp and user names are URI-decoded on the worker before message 1 carries ot
	 * in arg1. Offline posts -1000; a bad status or exception posts -2000.
	 */
	private void getFollowData(final boolean up) {
		try {
			if (isLoadingDataFollow) {
				return;
			}
			isLoadingDataFollow = true;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						if (NetworkManager.isConnection()) {
							int ot;
							if (up) {
								ot = 1;
							} else {
								ot = 0;
							}
							String eventTime = "-1";
							if (ot == 0) {
								if (listItemMyFollow.size() > 0) {
									eventTime = listItemMyFollow.get(0).getTime();
								}
							} else {
								if (listItemMyFollow.size() > 0) {
									eventTime = listItemMyFollow.get(listItemMyFollow.size() - 1).getTime();
								}
							}
							String strData = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getotherfollowlist&type=0&dn=20&ot=" + ot + "&uid=" + userID + "&eventtime=" + eventTime, true);
							JSONObject jsonObject = new JSONObject(strData);
							if (jsonObject.getInt("status") == 1) {
								listItemFollowTemp = JSON.parseArray(jsonObject.getString("followinfo"), FollowEventModel.class);
								for (FollowEventModel model : listItemFollowTemp) {
									model.setUserName(Uri.decode(model.getUserName()));
								}
								Message message = new Message();
								message.what = 1;
								message.arg1 = ot;
								handlerMyFollow.sendMessage(message);
							} else {
								handlerMyFollow.sendEmptyMessage(-2000);
							}
						} else {
							handlerMyFollow.sendEmptyMessage(-1000);
						}
					} catch (Exception e) {
						handlerMyFollow.sendEmptyMessage(-2000);
						e.printStackTrace();

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resets the folder title to the essay category and its count, then loads newest essays (ot
	 * 0). listItemEssay should already be cleared, as changeEssayCategory does.
	 */
	private void initEssayData() {
		// 初始化分类名称
		strSelectCategoryName = essayCategoryName;
		setFolderheaderViewNum(essayCategoryName + "  (" + iCurrentEssayNum + ")");//设置文件夹数字
		// 加载
		getOtherEssay(0);
	}

	/**
	 * Repaints both tab rows for tab 1 (articles), 2 (essays) or 3 (follow feed); any other value
	 * changes nothing. Day colors are fixed ARGB values and night colors come from resources. The
	 * folder rows hide on the follow tab, and the offline rows show only on the essay tab.
	 */
	private void changeTabUI(int selectedTabIndex) {//改变header视图布局
		if (IsNightMode.equals("0")) {//白天
			switch (selectedTabIndex) {
				case 1:// 最新全部馆藏
					tvTabArt.setSelected(true);
					tvTabArt1.setSelected(true);
					tvTabEssay.setSelected(false);
					tvTabEssay1.setSelected(false);
					rlTabFollow.setSelected(false);
					rlTabFollow1.setSelected(false);
					tvTabArt.setTextColor(0xfff6f6f6);

					tvTabArt1.setTextColor(0xff1e1e29);
					tvTabEssay.setTextColor(0xff717180);
					tvTabEssay1.setTextColor(0xffffffff);
					tvTabFollow.setTextColor(0xff717180);
					tvTabFollow1.setTextColor(0xffffffff);
					layoutHeadFolderInner.setVisibility(View.VISIBLE);
					layoutFolderVirtualTop.setVisibility(View.VISIBLE);
					RelFolderOffine.setVisibility(View.GONE);
					RelOffineVirtual.setVisibility(View.GONE);
					break;
				case 2:// 随笔
					tvTabArt.setSelected(false);
					tvTabArt1.setSelected(false);
					tvTabEssay.setSelected(true);
					tvTabEssay1.setSelected(true);
					rlTabFollow.setSelected(false);
					rlTabFollow1.setSelected(false);
					tvTabArt.setTextColor(0xff717180);

					tvTabArt1.setTextColor(0xffffffff);
					tvTabEssay.setTextColor(0xfff6f6f6);
					tvTabEssay1.setTextColor(0xff1e1e29);
					tvTabFollow.setTextColor(0xff717180);
					tvTabFollow1.setTextColor(0xffffffff);
					layoutHeadFolderInner.setVisibility(View.VISIBLE);
					layoutFolderVirtualTop.setVisibility(View.VISIBLE);
					RelFolderOffine.setVisibility(View.VISIBLE);
					RelOffineVirtual.setVisibility(View.VISIBLE);
					break;
				case 3://我的关注
					tvTabArt.setSelected(false);
					tvTabArt1.setSelected(false);
					tvTabEssay.setSelected(false);
					tvTabEssay1.setSelected(false);
					rlTabFollow.setSelected(true);
					rlTabFollow1.setSelected(true);
					tvTabArt.setTextColor(0xff717180);

					tvTabArt1.setTextColor(0xffffffff);
					tvTabEssay.setTextColor(0xff717180);
					tvTabEssay1.setTextColor(0xffffffff);
					tvTabFollow.setTextColor(0xfff6f6f6);
					tvTabFollow1.setTextColor(0xff1e1e29);
					layoutHeadFolderInner.setVisibility(View.GONE);
					layoutFolderVirtualTop.setVisibility(View.GONE);
					RelFolderOffine.setVisibility(View.GONE);
					RelOffineVirtual.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		} else {//夜间
			switch (selectedTabIndex) {
				case 1:// 最新全部馆藏
					tvTabArt.setSelected(true);
					tvTabArt1.setSelected(true);
					tvTabEssay.setSelected(false);
					tvTabEssay1.setSelected(false);
					rlTabFollow.setSelected(false);
					rlTabFollow1.setSelected(false);
					tvTabArt.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvTabArt1.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
					layoutHeadFolderInner.setVisibility(View.VISIBLE);
					layoutFolderVirtualTop.setVisibility(View.VISIBLE);
					RelFolderOffine.setVisibility(View.GONE);
					RelOffineVirtual.setVisibility(View.GONE);
					break;
				case 2:// 随笔
					tvTabArt.setSelected(false);
					tvTabArt1.setSelected(false);
					tvTabEssay.setSelected(true);
					tvTabEssay1.setSelected(true);
					rlTabFollow.setSelected(false);
					rlTabFollow1.setSelected(false);
					tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabEssay.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
					layoutHeadFolderInner.setVisibility(View.VISIBLE);
					layoutFolderVirtualTop.setVisibility(View.VISIBLE);
					RelFolderOffine.setVisibility(View.VISIBLE);
					RelOffineVirtual.setVisibility(View.VISIBLE);
					break;
				case 3://我的关注
					tvTabArt.setSelected(false);
					tvTabArt1.setSelected(false);
					tvTabEssay.setSelected(false);
					tvTabEssay1.setSelected(false);
					rlTabFollow.setSelected(true);
					rlTabFollow1.setSelected(true);
					tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
					tvTabFollow.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tit_night));
					layoutHeadFolderInner.setVisibility(View.GONE);
					layoutFolderVirtualTop.setVisibility(View.GONE);
					RelFolderOffine.setVisibility(View.GONE);
					RelOffineVirtual.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A usercode of "" or "0" means not logged in, so LoginBack opens with page "hslibrary_chat".
	 * Otherwise a known roomid opens chat at once through handlerChat, and an empty one is fetched
	 * first by GetRoomID.
	 */
	public void toChat() {
		try {
			UserCodeValue = sh.ReadItem("usercode");
			if (UserCodeValue.equals("") || UserCodeValue.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("page", "hslibrary_chat");
				intent.setClass(HSLibrary.this, LoginBack.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
			} else {
				if (TextUtils.isEmpty(roomid)) {
					GetRoomID();
				} else {
					handlerChat.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Case 1 opens ChatToOneActivity with CLEAR_TOP, using the room id, relation and the profile
	 * fields filled by GetUserInfo. -100, -2000 and -1000 all show the same network message.
	 */
	private Handler handlerChat = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				layout_rel_loading.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("chatuserid", userID);
				intent.putExtra("chatnickename", strUsername);
				intent.putExtra("chatphoto", httpUserImgPath);
				intent.putExtra("chatroomid", roomid);
				intent.putExtra("relation", relation);
				intent.putExtra("frompage", "hslibrary");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(getContext(), ChatToOneActivity.class);
				startActivity(intent);
				break;
			case -100:
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			}
		}
	};

	/**
	 * Fetches the chat room id on the pool. Status maps to relation: 1 to 0, -2 to 1, -1 and -3 to
	 * 2. -100 reports an error; 10001 shows the server's decoded message; -4 shows a dialog with
	 * the decoded alert text. Those three return without opening chat, while any other status
	 * still opens it with the previous relation. An empty or "-2000" reply or an exception posts
	 * -2000.
	 */
	public void GetRoomID() {
		if (!NetworkManager.isConnection()) {
			handlerChat.sendEmptyMessage(-1000);
			return;
		}
		layout_rel_loading.setVisibility(View.VISIBLE);
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					String strData = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + userID, true);
					if (strData.equals("-2000") || strData.equals("")) {
						handlerChat.sendEmptyMessage(-2000);
					} else {
						JSONObject jsonObject = new JSONObject(strData);
						int status = jsonObject.getInt("status");
						if (!jsonObject.isNull("roomid")) {
							roomid = jsonObject.getString("roomid").replace("-", "");
						}
						if (status == 1) {
							relation = 0;
						} else if (status == -1) {
							relation = 2;
						} else if (status == -2) {
							relation = 1;
						} else if (status == -3) {
							relation = 2;
						} else if (status == -100) {
							handlerChat.sendEmptyMessage(-100);
							return;
						} else if (status == 10001) {
							// These branches post to the UI thread themselves because they also
							// hide the loading overlay, which handlerChat only does in case 1.
							runOnUiThread(() -> {
								ShowTiShi(Uri.decode(jsonObject.optString("message")));
								layout_rel_loading.setVisibility(View.GONE);
							});
							return;
						} else if (status == -4) {
							runOnUiThread(() -> {
								layout_rel_loading.setVisibility(View.GONE);
								ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", Uri.decode(jsonObject.optString("alerttext", "")), "我知道了");
							});
							return;
						}
						handlerChat.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handlerChat.sendEmptyMessage(-2000);
				}
			}
		});
	}

	/**
	 * Case 1 restyles only when not in day mode, then applies pending read marks through
	 * runnabaleIsRead. Clearing arrayIsread and arrayDelete afterwards means each mark is applied
	 * once.
	 */
	public Handler handlerRefreshIsReadStatus = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (!"0".equals(IsNightMode)) {
						setResourceByIsNightMode(IsNightMode);
					}
					if (runnabaleIsRead != null) {
						runnabaleIsRead.run();
					}
					arrayIsread.clear();
					arrayDelete.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Always hides the loading overlay and footer and clears isLoadingDataFollow first, so
	 * failures free the guard too. Errors re-post 2 to update the empty tip. In case 1, arg1 == 1
	 * appends older events; a refresh page of exactly 20 replaces the list; a shorter refresh
	 * drops events with matching EventIDs and prepends the new page.
	 */
	private Handler handlerMyFollow = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
				isLoadingDataFollow = false;
				switch (msg.what) {
					case -2000: // 当前网络异常，请稍后重试
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						sendEmptyMessage(2);
						break;
					case 1:
						if (msg.arg1 == 1) {//上拉
							listItemMyFollow.addAll(listItemFollowTemp);
						} else {//下拉
							if (listItemFollowTemp.size() == 20) {
								listItemMyFollow.clear();
								listItemMyFollow.addAll(listItemFollowTemp);
							} else {//不足20条，而且时刷新
								// Example: held [e5,e4,e3], refresh [e6,e5]. e5 is removed,
								// leaving [e4,e3], and prepending gives [e6,e5,e4,e3] with no
								// duplicate.
								List<FollowEventModel> removeTempList = new ArrayList<>();
								for (int i = 0; i < listItemMyFollow.size(); i++) {
									for (int j = 0; j < listItemFollowTemp.size(); j++) {
										if (listItemMyFollow.get(i).getEventID().equals(listItemFollowTemp.get(j).getEventID())) {
											removeTempList.add(listItemMyFollow.get(i));
										}
									}
								}
								listItemMyFollow.removeAll(removeTempList);
								listItemMyFollow.addAll(0, listItemFollowTemp);
							}
						}
						listItemAdapterFollow.notifyDataSetChanged();
						sendEmptyMessage(2);
						break;
					case 2:
						if (listItemMyFollow.size() == 0) {
							showNoFollowTip();
						} else {
							// 检测是否有提示
							if (listItemMyFollow.size() > 1) {
								// Once real events exist alongside it, the "-888888888" empty
								// placeholder is removed. A list holding only the placeholder
								// keeps it.
								int removeIndex = -1;
								for (int i = 0; i < listItemMyFollow.size(); i++) {
									if (listItemMyFollow.get(i).getEventID().equals("-888888888")) {
										removeIndex = i;
										break;
									}
								}
								if (removeIndex > -1) {
									listItemMyFollow.remove(removeIndex);
									listItemAdapterFollow.notifyDataSetChanged();
								}
							}
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on a pool thread. It reads photo, background and creation time from the first NAItem
	 * entry, then posts three messages in order: 1 with the raw JSON for parsing on the main
	 * thread, 2 after downloading the avatar bitmap synchronously, and 3 with a background bitmap
	 * only when the background address is not the default and matches the user-image pattern. An
	 * empty or "-2000" reply posts nothing; offline posts to handlerShowMSG.
	 */
	private void GetUserInfo() {
		try {
			Message message = new Message();

			if (NetworkManager.isConnection()) {
				String strData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=other&op=ginf&uid=" + userID + "&reqType=java", true);
				if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {

					JSONObject jsonObject = new JSONObject(strData);

					JSONArray arrays = jsonObject.getJSONArray("NAItem");
					httpUserImgPath = ((JSONObject) arrays.get(0)).getString("UPhoto");
					String strUBackGround = ((JSONObject) arrays.get(0)).getString("UBackGround");
					createTime = ((JSONObject) arrays.get(0)).getString("CTime");
					message.what = 1;
					message.obj = strData;
					handlershowheadImage.sendMessage(message);

					Message message2 = new Message();
					message2.what = 2;
					bitmapUserHead = ImageUtil.GetUserHeadImage(httpUserImgPath);
					handlershowheadImage.sendMessage(message2);
					if (strUBackGround.equals("http://pubimage.library.example/mobi/background.png")) {
						MLog.d("cgashx", "他人首页用户无背景图,轻触更换背景");
					} else {
						if (strUBackGround.indexOf("http://userimage") > -1) {
							Message message3 = new Message();
							message3.what = 3;
							message3.obj = ImageUtil.GetUserHeadImage(strUBackGround);
							handlershowheadImage.sendMessage(message3);
							MLog.d("cgashx", "他人首页用户有背景图，使用用户的背景图");
						} else {
							MLog.d("cgashx", "他人首页用户无背景图,轻触更换背景");
						}
					}
				}
			} else {
				handlerShowMSG.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler handlerShowMSG = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			}
		}
	};

	/**
	 * Releases the id list and map, then removes this page's entry from the shared user stack,
	 * searching from the end so the newest matching entry goes. Example: [A,B,A] closing A removes
	 * index 2, leaving [A,B], and userID becomes "B". An empty stack leaves userID as "".
	 */
	private void ClosePage() {
		try {
			if (listArrayItemID != null) {
				listArrayItemID.clear();
				listArrayItemID = null;
			}
			if (listHashMapIDS != null) {
				listHashMapIDS.clear();
				listHashMapIDS = null;
			}
			int index = -1;
			for (int i = listUserIDs.size() - 1; i >= 0; i--) {
				if (listUserIDs.get(i).equals(userID)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				listUserIDs.remove(index);
			}
			if (listUserIDs.size() > 0) {
				userID = listUserIDs.get(listUserIDs.size() - 1);
			} else {
				userID = "";
			}
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layoutMenu != null && layoutMenu.getVisibility() == View.VISIBLE) {
				layoutMenu.setVisibility(View.INVISIBLE);
			} else {
				ClosePage();
			}
		}
		return true;
	}

	/**
	 * Writes the same title to the list-header row and the pinned row. Null or empty input leaves
	 * both unchanged.
	 */
	public void setFolderheaderViewNum(String strNum) {//设置头部分开文件夹标题
		try {
			if (strNum == null || strNum.equals(""))
				return;
			if (null != txtFolderNameVirtual) {
				txtFolderNameVirtual.setText(strNum);
			}
			if (null != txtFolderName) {
				txtFolderName.setText(strNum);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when offline or on the follow tab. The article tab opens FolderTree with the
	 * article total. The essay tab opens EssayFolderTreeActivity with request code 1000, whose
	 * result onActivityResult passes to changeEssayCategory.
	 */
	public void showLeftFolderMenu() {//文件夹弹窗
		try {
			if (!NetworkManager.isConnection()) {
				return;
			}
			if (tvTabArt.isSelected()) {
				Intent it = new Intent();
				it.putExtra("mode", 1);
				it.putExtra("isMine", false);//是否是我的文件夹
				it.putExtra("otherUserID", userID);//传入了别人的用户id
				it.putExtra("articleNum", allArticleNum);
				it.setClass(getContext(), FolderTree.class);
				startActivity(it);
				overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
			} else if (tvTabEssay.isSelected()) {
				Intent it = new Intent();
				it.putExtra("mode", 1);
				it.putExtra("isMine", false);//是否是我的文件夹
				it.putExtra("otherUserID", userID);//传入了别人的用户id
				it.putExtra("essayNum", allEssayNum);
				it.setClass(getContext(), EssayFolderTreeActivity.class);
				startActivityForResult(it, 1000);
				overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the first article page for CategoryID. It points folderTreeUtil at this user,
	 * truncates a long folder name, shows the title with strSelectCategoryArtNum, and starts
	 * initData with a ctgyID filter.
	 */
	private void startInit() {
		try {
			layout_rel_loading.setVisibility(View.VISIBLE);

			folderTreeUtil.SetUserID(userID);

			if (StringUtil.getStringSize(strSelectCategoryName) > 14) {
				strSelectCategoryName = StringUtil.cutStr1(strSelectCategoryName, 8);
			}
			setFolderheaderViewNum(strSelectCategoryName + "  (" + strSelectCategoryArtNum + ")");

			//加载文章URL
			initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gf&aid=" + MaxItemID + "&uid=" + this.userID + "&ctgyID=" + CategoryID + "&ot=0&dn=" + dnPage;

			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Case 1 parses the profile JSON sent by GetUserInfo on the main thread and fills the header;
	 * cases 2 and 3 show the bitmaps downloaded afterwards. Any exception, such as a non-numeric
	 * fan count, is printed and skips the rest of that case.
	 */
	Handler handlershowheadImage = new Handler() {//头像背景适配
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					String strTypeData = (String) msg.obj;

					JSONObject jsonObject = new JSONObject(strTypeData);
					JSONArray arrays = jsonObject.getJSONArray("NAItem");
					strUsername = Uri.decode(((JSONObject) arrays.get(0)).getString("UNName"));
					userSex = ((JSONObject) arrays.get(0)).getString("USex");
					String strVisit = ((JSONObject) arrays.get(0)).getString("UVisitNum");
					String strSignature = Uri.decode(((JSONObject) arrays.get(0)).getString("UDesc"));
					String strFollowNum = ((JSONObject) arrays.get(0)).getString("followNum");
					String strFans = ((JSONObject) arrays.get(0)).getString("UFansNum");
					String strSign = Uri.decode(((JSONObject) arrays.get(0)).getString("signature"));
					String strInterest = Uri.decode(((JSONObject) arrays.get(0)).getString("UIntwd"));
					allArticleNum = ((JSONObject) arrays.get(0)).getInt("UANum");
					allEssayNum = ((JSONObject) arrays.get(0)).getInt("UEssayNum");
					strUDegree = ((JSONObject) arrays.get(0)).getString("UDegree");
					// Levels below 1 leave the badge slots as they are; 1 and above go to
					// setUserDegrees.
					if (!TextUtils.isEmpty(strUDegree)) {
						int iUDegree = Integer.parseInt(strUDegree);
						if (iUDegree >= 1) {
							setUserDegrees(iUDegree);
						}
					}
					String strIsFollow = ((JSONObject) arrays.get(0)).getString("isFollow");

					btnSendMsg.setEnabled(true);

					String strUpdateTmpUserName = strUsername;
					// Names longer than 14 size units are shown as their first 7 characters plus
					// "...".
					if (StringUtil.getStringSize(strUpdateTmpUserName) > 14) {
						strUpdateTmpUserName = strUpdateTmpUserName.substring(0, 7) + "...";
					}
					tit_text.setText(strUpdateTmpUserName);
					txtUsername.setText(strUpdateTmpUserName);
					txtVisit.setText(StringUtil.formatNumRounded(strVisit));
					iFansNum = Integer.parseInt(strFans);
					txtFans.setText(StringUtil.formatNumRounded(strFans));
					if (!TextUtils.isEmpty(strFollowNum)) {
						txtFollowNum.setText(strFollowNum);
					}

					// The "signature" field wins. Otherwise UDesc is shown with "<br>" removed and
					// trimmed, cut to 20 units when longer than 40. With neither, the row is
					// hidden.
					if (!TextUtils.isEmpty(strSign)) {
						txtSignature.setText(strSign);
						txtSignature.setVisibility(View.VISIBLE);
					} else {
						if (!TextUtils.isEmpty(strSignature)) {
							strSignature = strSignature.replace("<br>", "");
							strSignature = strSignature.trim();
							String strSignatureTmp = strSignature;
							if (strSignatureTmp != null && StringUtil.getStringSize(strSignatureTmp) > 40) {
								strSignatureTmp = StringUtil.cutStr1(strSignatureTmp, 20);
							}
							txtSignature.setText(strSignatureTmp);
							txtSignature.setVisibility(View.VISIBLE);
						} else {
							txtSignature.setVisibility(View.GONE);
						}
					}

					if (!TextUtils.isEmpty(strInterest)) {
						String interest = StringUtil.htmlDecode(strInterest);
						txtInterest.setText(interest);
					}
					// USex "2" picks the female folder label and icon; any other value, including
					// null, picks the male ones.
					if (userSex != null && userSex.equals("2")) {
						txt_MyDownTit.setText(essayCategoryName);
						txt_folder.setText("她的文件夹");
						imgGender.setImageResource(R.drawable.nvnv);
					} else {
						txt_MyDownTit.setText(essayCategoryName);
						txt_folder.setText("他的文件夹");
						imgGender.setImageResource(R.drawable.nanan);
					}

					if (StringUtil.getStringSize(strSelectCategoryName) > 14) {
						strSelectCategoryName = StringUtil.cutStr1(strSelectCategoryName, 8);
					}
					setFolderheaderViewNum(strSelectCategoryName + "  (" + allArticleNum + ")");
					strSelectCategoryArtNum = allArticleNum + "";
					txt_MyDownNum.setText(allEssayNum + "");//随笔总数
					txt_AllMyLibraryNum.setText(allArticleNum + "");
					// An empty isFollow leaves bIsFollowed and the button as they were.
					if (strIsFollow != null && !strIsFollow.equals("")) {
						if (strIsFollow.equals("1")) {
							bIsFollowed = true;
							if (IsNightMode.equals("1")) {
								btnFollow.setBackgroundResource(R.drawable.ever_follow_1);
							} else {
								btnFollow.setBackgroundResource(R.drawable.ever_follow);
							}
						} else {
							bIsFollowed = false;
							if (IsNightMode.equals("1")) {
								btnFollow.setBackgroundResource(R.drawable.add_follow_1);
							} else {
								btnFollow.setBackgroundResource(R.drawable.add_follow);
							}
						}
					}
					break;
				case 2:
					if (bitmapUserHead != null) {
						bitmapUserHead = ImageUtil.GetBitmpCanvas(bitmapUserHead);
						imageUserHead.setImageBitmap(bitmapUserHead);
					}
					break;
				case 3:
					Bitmap bimageUserBG = (Bitmap) msg.obj;
					if (bimageUserBG != null) {
						BitmapDrawable drawabletonext = new BitmapDrawable(bimageUserBG);
						imgHead.setImageDrawable(drawabletonext);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends follow or unfollow on the pool, chosen by bIsFollowed, which does not flip until
	 * handlerFollow runs. On status 1 it adjusts the signed-in user's cached followNum by one,
	 * never below 0, and passes it to ReadRoomActivity. When opened from recommended users it
	 * reports the new state (!bIsFollowed) to MyLibrary. Offline shows a message and enables the
	 * button again.
	 */
	public void dealFollow() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						String strData;
						if (bIsFollowed) {
							strData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + userID + "&reqType=java", true);
						} else {
							strData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + userID + "&reqType=java", true);
						}
						if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
							JSONObject jsonObject = new JSONObject(strData);
							Message message = new Message();
							message.what = jsonObject.getInt("status");
							if (jsonObject.has("message")) {
								message.obj = URLDecoder.decode(jsonObject.getString("message"));
							}
							String strUserID = sh.ReadItem("userid");

							if (message.what == 1 && strUserID != null) {//操作成功
								// 更新关注数
								UserInfoController controller = new UserInfoController();
								UserInfoModel model = controller.getDataByUserID(strUserID);
								if (model != null) {
									int iFollowNum = model.getFollowNum();
									if (bIsFollowed) {
										iFollowNum -= 1;
									} else {
										iFollowNum += 1;
									}
									if (iFollowNum < 0) {
										iFollowNum = 0;
									}
									controller.updateByUserID("followNum", iFollowNum, strUserID);
									if (ReadRoomActivity.getCurrInstance() != null) {
										ReadRoomActivity.getCurrInstance().checkFollow(iFollowNum);
									}
								}
								if (!TextUtils.isEmpty(fromRecommendUsers)) {
									MyLibrary mylibrary = MyLibrary.getCurrInstance();
									if (mylibrary != null) {
										mylibrary.dealFollowSuccess(userID, !bIsFollowed);// 取消关注了 bIsFollowed本身为true
									}
								}
							}
							// 更改关注状态
							handlerFollow.sendMessage(message);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ShowTiShi("当前网络异常，请稍后重试", 3000, true);
			btnFollow.setEnabled(true);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handlerFollow = new Handler() {
		public void handleMessage(Message msg) {
			try {
				btnFollow.setEnabled(true);
				switch (msg.what) {
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				case 1:
					MyAttention myAttention = MyAttention.getMyAttention();
					if (bIsFollowed) {// 当前是关注状态
						bIsFollowed = false;
						ShowTiShi("已取消关注", 3000, true);
						if (IsNightMode.equals("1")) {
							btnFollow.setBackgroundResource(R.drawable.add_follow_1);
						} else {
							btnFollow.setBackgroundResource(R.drawable.add_follow);
						}
						iFansNum--;
						txtFans.setText(iFansNum + "");

						if (myAttention != null) {
							Message message = new Message();
							message.what = 1;
							message.obj = userID;

							myAttention.handlerHslibraryAttention.sendMessage(message);
						}

						if (AddressListActivity.getAddressListActivity() != null) {
							AddressListActivity.getAddressListActivity().addAttention(-1);
						}
					} else {
						bIsFollowed = true;

						ShowTiShi("关注成功", 3000, true);
						if (IsNightMode.equals("1")) {
							btnFollow.setBackgroundResource(R.drawable.ever_follow_1);
						} else {
							btnFollow.setBackgroundResource(R.drawable.ever_follow);
						}
						iFansNum++;

						txtFans.setText(iFansNum + "");

						if (myAttention != null) {
							Message message = new Message();
							message.what = 2;
							MyAttentionContentInfo newinfo = new MyAttentionContentInfo();
							newinfo.setFollowuserid(userID);
							newinfo.setFollownickname(strUsername);
							newinfo.setFollowuserphoto(httpUserImgPath);
							newinfo.setFansnum(iFansNum + "");
							newinfo.setDegree(strUDegree);
							newinfo.setFollowdate(System.currentTimeMillis() + "");
							message.obj = newinfo;// 先加入关注

							myAttention.handlerHslibraryAttention.sendMessage(message);
						}

						if (AddressListActivity.getAddressListActivity() != null) {
							AddressListActivity.getAddressListActivity().addAttention(1);
						}
					}
					break;
				case 2:
					ShowTiShi("你已关注过该馆友", 3000, true);
					if (IsNightMode.equals("1")) {
						btnFollow.setBackgroundResource(R.drawable.ever_follow_1);
					} else {
						btnFollow.setBackgroundResource(R.drawable.ever_follow);
					}
					bIsFollowed = true;
					break;
				case 3:
					ShowTiShi("你的关注已达上限", 3000, true);
					break;
				case 4:
					ShowTiShi("不能关注自己", 3000, true);
					break;
				case 10001:// 错误信息
					if (msg.obj != null) {
						ShowTiShi((String) msg.obj, 3000, true);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The local userID shadows the field, so cache receives the signed-in user's id, not the
	 * viewed user's. Not logged in enables the button again and opens LoginBack with page
	 * "hslibrary_follow"; otherwise dealFollow runs.
	 */
	public void judgeLoginBeforeFollow() {
		try {
			UserCodeValue = sh.ReadItem("usercode");
			String userID = sh.ReadItem("userid");
			if (userID != null && !userID.equals("") && cache != null) {
				cache.SetUserID(userID);
			}
			if (UserCodeValue.equals("") || UserCodeValue.equals("0")) {
				btnFollow.setEnabled(true);
				Intent intent = new Intent();
				intent.putExtra("page", "hslibrary_follow");
				intent.setClass(this, LoginBack.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
			} else {
				dealFollow();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the server whether the viewed user is already followed and posts its numeric status,
	 * with isFollow as obj when present. Empty, null or "-2000" replies and exceptions post
	 * nothing.
	 */
	public void judgeFollowOther() {
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					String strData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=IsFollowByUID&uid=" + userID + "&reqType=java", true);
					if (strData != null && !strData.equals("-2000") && !strData.equals("")) {
						JSONObject jsonObject = new JSONObject(strData);
						Message message = new Message();
						message.what = Integer.parseInt(jsonObject.getString("status"));
						if (jsonObject.has("isFollow")) {
							message.obj = jsonObject.getString("isFollow");
						}
						handlerIsFollowed.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Status 1 with isFollow "1" marks the user as followed without sending a request; any other
	 * isFollow value goes on to dealFollow. A missing isFollow shows the network message.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerIsFollowed = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -100:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case 1:
				String strIsFollow = (String) msg.obj;
				if (strIsFollow != null) {
					if (strIsFollow.equals("1")) {
						bIsFollowed = true;
						if (IsNightMode.equals("1")) {
							btnFollow.setBackgroundResource(R.drawable.ever_follow_1);
						} else {
							btnFollow.setBackgroundResource(R.drawable.ever_follow);
						}
						ShowTiShi("你已经关注过该馆友", 3000, true);
					} else {
						dealFollow();
					}
				} else {
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				}
				break;
			}
		}
	};

	/**
	 * ot 0 refreshes newer essays using the first essay's id; any other ot pages older ones using
	 * the last id; an empty list sends -1. IsInit is true when the list is empty. The reply is
	 * posted with what and arg1 both 1 for a refresh or both 2 for paging. Offline does nothing;
	 * an exception only hides the footer.
	 */
	public void getOtherEssay(final int ot) {//ot 0 刷新 其他 上拉加载
		if (NetworkManager.isConnection()) {
			footerView.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						int essayID = -1;
						if (ot == 0) {
							if (listItemEssay.size() > 0) {
								EssayCacheModel model = listItemEssay.get(0);
								essayID = listItemEssay.get(0).getEssayID();
							}
						} else {
							if (listItemEssay.size() > 0) {
								essayID = listItemEssay.get(listItemEssay.size() - 1).getEssayID();
							}
						}
						strEssayUrl = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getotheressaylist" + "&userID=" + userID + "&ot=" + ot + "&essayID=" + essayID + "&dn=20" + "&categoryid=" + essayCategoryID;
						String strData = RequestServerUtil.GetDataString(strEssayUrl, false);
						List<EssayCacheModel> listTemp = siteEssayParseJson(strData, ot, listItemEssay.size() == 0);
						Message message = new Message();
						message.obj = listTemp;
						if (ot == 0) {
							message.what = 1;
							message.arg1 = 1;
						} else {
							message.what = 2;
							message.arg1 = 2;
						}
						handlerDealEssay.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						handlerDealEssay.post(new Runnable() {
							public void run() {
								footerView.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Returns an empty list for an empty or "-2000" reply, a missing status, status "-100", or no
	 * essayinfo. For rows it records the count of a non-initial refresh, marks each model with
	 * IsSync 2, and URL-decodes content and a non-empty saver name.
	 */
	public List<EssayCacheModel> siteEssayParseJson(String strData, int ot, boolean IsInit) {
		List<EssayCacheModel> list = new ArrayList<>();
		try {
			if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
				jsonObj = new JSONObject(strData);
				if (jsonObj.has("status") && !jsonObj.getString("status").equals("-100")) {
					if (jsonObj.has("essayinfo")) {
						list = JSON.parseArray(jsonObj.getString("essayinfo"), EssayCacheModel.class);
						if (list.size() > 0) {
							if (ot == 0 && !IsInit) {//下拉刷新
								iUpdateFolderEssayNum = list.size();
							}
							// Posted before getOtherEssay sends its message on the same handler,
							// so the placeholder is removed before handlerDealEssay merges the new
							// rows.
							handlerDealEssay.post(new Runnable() {
								public void run() {
									removeNoEssayTip();
								}
							});
							for (int i = 0; i < list.size(); i++) {
								EssayCacheModel model = list.get(i);
								model.setIsSync(2);
								model.setContent(URLDecoder.decode(model.getContent()));
								if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
									model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@SuppressLint("HandlerLeak")
	Handler handlerDealEssay = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isloadingDataEssay = false;
			layout_rel_loading.setVisibility(View.GONE);
			createFalseItemForShowArtTip(false);
			List<EssayCacheModel> list;
			switch (msg.what) {
				case 1:
					footerView.setVisibility(View.INVISIBLE);

					if (StringUtil.getStringSize(strSelectCategoryName) > 14) {
						strSelectCategoryName = StringUtil.cutStr1(strSelectCategoryName, 8);
					}
					setFolderheaderViewNum(strSelectCategoryName + "  (" + iCurrentEssayNum + ")");
					txt_MyDownNum.setText(String.valueOf(iCurrentEssayNum));
					list = (List<EssayCacheModel>) msg.obj;
					if (list != null && list.size() > 0) {
						if (msg.arg1 == 1) {
							listItemEssay.addAll(0, list);
						} else {
							listItemEssay.addAll(list);
						}
					}
					// 空提示
					if (listItemEssay.size() == 0) {
						EssayCacheModel model = new EssayCacheModel();
						model.setEssayID(-888888888);
						listItemEssay.add(model);
						adapterEssay.notifyDataSetChanged();
						RelFolderOffine.setVisibility(View.GONE);
					} else {
						RelFolderOffine.setVisibility(View.VISIBLE);
					}
					adapterEssay.notifyDataSetChanged();
					break;
				case 2:
					footerView.setVisibility(View.INVISIBLE);
					list = (List<EssayCacheModel>) msg.obj;
					if (list != null && list.size() > 0) {
						listItemEssay.addAll(list);
					}
					adapterEssay.notifyDataSetChanged();
					// 空提示
					if (listItemEssay.size() == 0) {
						EssayCacheModel model = new EssayCacheModel();
						model.setEssayID(-888888888);
						listItemEssay.add(model);
						adapterEssay.notifyDataSetChanged();
						RelFolderOffine.setVisibility(View.GONE);
					} else {
						RelFolderOffine.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	/**
	 * Increments the reply count of the first essay whose id, compared as a string, equals the
	 * given id. An unknown id changes nothing.
	 */
	public void replyEssayCallback(String strReplyEssayID) {
		try {
			int iIndex = -1;
			for (int i = 0; i < listItemEssay.size(); i++) {
				if (String.valueOf(listItemEssay.get(i).getEssayID()).equals(strReplyEssayID)) {
					iIndex = i;
					break;
				}
			}
			if (iIndex >= 0) {
				EssayCacheModel model = listItemEssay.get(iIndex);
				model.setReplyNum(model.getReplyNum() + 1);
				adapterEssay.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same lookup as replyEssayCallback, but increments the forward count.
	 */
	public void forwardEssayCallback(String strForwardEssayID) {
		try {
			int iIndex = -1;
			for (int i = 0; i < listItemEssay.size(); i++) {
				if (String.valueOf(listItemEssay.get(i).getEssayID()).equals(strForwardEssayID)) {
					iIndex = i;
					break;
				}
			}
			if (iIndex >= 0) {
				EssayCacheModel mlistItemEssayTemp = listItemEssay.get(iIndex);
				mlistItemEssayTemp.setForwardNum(mlistItemEssayTemp.getForwardNum() + 1);
				adapterEssay.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 登录返回后继续转发使用
	private String forwardEssayID;
	/**
	 * Holds the essay and event being forwarded from the follow feed across the folder picker or
	 * login, so forwardEssayLoginFollow and onActivityResult can resume.
	 */
	private String forwardEventID;

	public void forwardEssayLoginFollow() {
		forwardEssay(forwardEssayID, forwardEventID, 0, 0);
	}

	/**
	 * categoryID 0 means no folder chosen yet: ids are stashed and the picker opens with request
	 * 10002, whose result calls back here with the chosen category and permission. Other values
	 * send the resave request, which reads the stashed forwardEssayID rather than strEssayId, so
	 * it depends on that earlier pass. A stored userid of "0" stashes the ids and opens LoginBack.
	 */
	public void forwardEssay(final String strEssayId, final String strEventID, final int categoryID, final int permission) {
		if (!NetworkManager.isConnection()) {
			ShowTiShi("当前网络异常，请稍后重试", 3000, false);
			return;
		}
		if (!sh.ReadItem("userid").equals("0")) {
			if (categoryID == 0) {
				forwardEssayID = strEssayId;
				forwardEventID = strEventID;
				//随笔文件夹
				Intent it = new Intent();
				it.putExtra("halfScreen", true);
				it.putExtra("translucent", true);
				it.putExtra("showPermission", true);//是否显示公开权限
				it.putExtra("defaultSelectedCategoryID", 2);
				it.setClass(getContext(), EssayFolderTreeActivity.class);
				startActivityForResult(it, 10002);
				overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
			} else {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String strData = RequestServerUtil.GetDataString(
									"/Ajax/essay.ashx?" + CommClass.urlparam + "&op=resaveessay&essayID=" + forwardEssayID + "&categoryid=" + categoryID + "&permission=" + permission,
									true);
							// Starts as the network message and is replaced only for status 1, -2
							// or -200. Other statuses and "-2000" show the network message.
							String str = "当前网络异常，请稍后重试";
							if (!strData.equals("-2000")) {
								JSONObject jsonObject = new JSONObject(strData);
								String strstatus = CommClass.getDataFromJsonObj(jsonObject, "status");
								if (strstatus.equals("1")) {
									str = "转发随笔成功";
									addOneAfterForwardSuccess(forwardEventID);
								} else if (strstatus.equals("-2")) {
									str = "你已经转发过该随笔了";
								} else if (strstatus.equals("-200")) {
									str = "该随笔已删除";
								}
							}
							final String strMessageFinal = str;
							handlerMyFollow.post(new Runnable() {
								@Override
								public void run() {
									ShowTiShi(strMessageFinal, 3000, false);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			forwardEssayID = strEssayId;
			forwardEventID = strEventID;
			Intent intent = new Intent();
			intent.putExtra("page", "hslibrary_forward_follow");
			intent.setClass(getApplicationContext(), LoginBack.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
		}
	}

	/**
	 * Runs on the pool thread from forwardEssay. It finds the first event with this EventID; type
	 * "6" holds an EssayInfo, other types a ReEssayInfo, and its string forward count is parsed,
	 * incremented and stored back. The adapter refresh is posted to the main thread.
	 */
	public void addOneAfterForwardSuccess(String strEventID) {
		try {

			int iIndex = -1;
			for (int i = 0; i < listItemMyFollow.size(); i++) {
				if (listItemMyFollow.get(i).getEventID().equals(strEventID)) {
					iIndex = i;
					break;
				}
			}
			if (iIndex >= 0) {
				FollowEventModel mlistItemFollowTemp = listItemMyFollow.get(iIndex);
				if (mlistItemFollowTemp.getType().equals(String.valueOf(6))) {
					EssayInfo model = (EssayInfo) mlistItemFollowTemp.getListDetail().get(0);
					model.setForwardnum(String.valueOf(Integer.parseInt(model.getForwardnum()) + 1));
				} else {//转发的页面转发数加1
					ReEssayInfo model = (ReEssayInfo) mlistItemFollowTemp.getListDetail().get(0);
					model.setForwardnum(String.valueOf(Integer.parseInt(model.getForwardnum()) + 1));
				}
				handlerMyFollow.post(new Runnable() {
					@Override
					public void run() {
						listItemAdapterFollow.notifyDataSetChanged();
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Height = screen height − (header top in the window + 55dp) − 45dp, computed once. Example at
	 * 3x density: a 1920 px screen and header top 600 give 1920 − (600 + 165) − 135 = 1020 px. A
	 * header not yet laid out reports a top of 0, which gives a larger value that is then cached.
	 */
	public int getNoEssayTipHeight() {
		try {
			if (iNoArtViewHeight == 0) {
				int[] location = new int[2];
				headerViewFolder.getLocationInWindow(location);
				int iTmpY = location[1] + DensityUtil.dip2px(this, 55.0f);
				iNoArtViewHeight = ((WindowManager) MyApplication.getMyApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - iTmpY - DensityUtil.dip2px(this, 45.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iNoArtViewHeight;
	}

	/**
	 * No break in the loop, so the last placeholder found is the one removed.
	 */
	public void removeNoEssayTip() {//移除随笔没得tips
		try {
			int removeIndex = -1;
			for (int i = 0; i < listItemEssay.size(); i++) {
				if (listItemEssay.get(i).getEssayID() == -888888888) {
					removeIndex = i;
				}
			}
			if (removeIndex > -1) {
				listItemEssay.remove(removeIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Showing is posted to the header so the size is measured from the header's position on a
	 * later main-loop pass. The tip gets the height from getNoEssayTipHeight and mode colors.
	 * Hiding happens at once.
	 */
	public void createFalseItemForShowArtTip(boolean isShow) {//增加tip表示没得文章
		try {
			if (txtFolderNoArtShow != null) {
				if (isShow) {
					headerViewFolder.post(new Runnable() {
						@Override
						public void run() {
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtFolderNoArtShow.getLayoutParams();
							lp.height = getNoEssayTipHeight();
							if (IsNightMode != null && IsNightMode.equals("1")) {
								txtFolderNoArtShow.setBackgroundColor(Color.parseColor("#2b2c30"));
								txtFolderNoArtShow.setTextColor(Color.parseColor("#666666"));
							} else {
								txtFolderNoArtShow.setBackgroundColor(Color.parseColor("#ffffff"));
								txtFolderNoArtShow.setTextColor(Color.parseColor("#999999"));
							}
							txtFolderNoArtShow.setLayoutParams(lp);
							txtFolderNoArtShow.setVisibility(View.VISIBLE);
						}
					});
				} else {
					txtFolderNoArtShow.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the article count of the folder whose CID equals CategoryID; if several match, the
	 * last one wins. No match or any exception gives 0.
	 */
	public int getArtNumByCid() {//文章数 默认零
		int iArtNum = 0;
		try {
			for (int i = 0; i < folderTreeUtil.treeNodes.size(); i++) {
				FolderTreeListContentInfo folderTreeListContentInfo = folderTreeUtil.treeNodes.get(i);
				String strCid = folderTreeListContentInfo.getCID();
				if (strCid.equals(CategoryID)) {
					iArtNum = Integer.parseInt(folderTreeListContentInfo.getArtNum());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iArtNum;
	}

	/**
	 * Reclaims the static instance on return to this page, because a stacked HSLibrary created
	 * later may have overwritten it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		hslibraryInstance = this;
	}

	/**
	 * Each level fills floor(level/2) slots with degree_1 and, for odd levels, the next slot with
	 * degree_2. Level 7 gives three degree_1 and degree_2 in slot 3. Levels above 10 leave all
	 * slots cleared.
	 */
	public void setUserDegrees(int iUDegree) {//设置等级标识
		try {
			for (int i = 0; i < imgDegrees.length; i++) {
				imgDegrees[i].setImageDrawable(null);
			}
			switch (iUDegree) {
			case 1:
				imgDegrees[0].setImageResource(R.drawable.degree_2);
				break;
			case 2:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				break;
			case 3:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_2);
				break;
			case 4:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				break;
			case 5:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				imgDegrees[2].setImageResource(R.drawable.degree_2);
				break;
			case 6:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				imgDegrees[2].setImageResource(R.drawable.degree_1);
				break;
			case 7:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				imgDegrees[2].setImageResource(R.drawable.degree_1);
				imgDegrees[3].setImageResource(R.drawable.degree_2);
				break;
			case 8:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				imgDegrees[2].setImageResource(R.drawable.degree_1);
				imgDegrees[3].setImageResource(R.drawable.degree_1);
				break;
			case 9:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				imgDegrees[2].setImageResource(R.drawable.degree_1);
				imgDegrees[3].setImageResource(R.drawable.degree_1);
				imgDegrees[4].setImageResource(R.drawable.degree_2);
				break;
			case 10:
				imgDegrees[0].setImageResource(R.drawable.degree_1);
				imgDegrees[1].setImageResource(R.drawable.degree_1);
				imgDegrees[2].setImageResource(R.drawable.degree_1);
				imgDegrees[3].setImageResource(R.drawable.degree_1);
				imgDegrees[4].setImageResource(R.drawable.degree_1);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getUserID() {
		return userID;
	}

	/**
	 * The result is handled inside runOnUiThread. Request 10001 (from forward) resaves
	 * currentModel, 10002 (from forwardEssay) resaves the stashed ids, and 1000 (from
	 * showLeftFolderMenu) switches the essay category. Each needs resultCode 1000, and the resave
	 * branches also need a "resave" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (requestCode == 10001 && resultCode == 1000) {
							if (data == null) {
								return;
							}
							if (data.hasExtra("resave")) {
								int categoryID = data.getIntExtra("categoryID", 0);
								int permission = data.getIntExtra("permission", 0);
								forward(currentModel, categoryID, permission);
							}
						} else if (requestCode == 10002 && resultCode == 1000) {
							if (data.hasExtra("resave")) {
								int categoryID = data.getIntExtra("categoryID", 0);
								int permission = data.getIntExtra("permission", 0);
								forwardEssay(forwardEssayID, forwardEventID, categoryID, permission);
							}
						} else if (requestCode == 1000 && resultCode == 1000) {
							// 更改分类
							changeEssayCategory(data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeEssayCategory(Intent data) {
		if (data == null) {
			return;
		}
		try {
			// A missing extra falls back to 0 for the id and count. The id is also saved under
			// lastEssayCategoryID before the cleared list is reloaded.
			essayCategoryID = data.getIntExtra("categoryID", 0);
			essayCategoryName = data.getStringExtra("categoryName");
			iCurrentEssayNum = data.getIntExtra("essayNum", 0);
			listItemEssay.clear();
			adapterEssay.notifyDataSetChanged();
			sh.WriteItem("lastEssayCategoryID", essayCategoryID + "");
			initEssayData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 评论
	public void comment(EssayCacheModel model) {
		// Opens EssayDetailActivity for one essay, passing the viewed user's profile fields from
		// GetUserInfo along with the model.
		try {
			Intent mIntent = new Intent(getApplicationContext(), EssayDetailActivity.class);
			mIntent.putExtra("frompage", "hslibrary");
			mIntent.putExtra("userSex", userSex);
			mIntent.putExtra("createTime", createTime);
			mIntent.putExtra("otherUsername", txtUsername.getText());
			mIntent.putExtra("otherUserID", userID);
			mIntent.putExtra("otherUserImg", httpUserImgPath);
			mIntent.putExtra("essayModel", model);
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 转发
	public void forward(EssayCacheModel model, final int categoryID, final int permission) {
		// Like forwardEssay but for the essay list. categoryID 0 opens the picker with request
		// 10001. Other values resave and, on status 1, increment that model's forward count and
		// call MyLibrary's forwardEssayCallback. The model is kept in currentModel so forwardLogin
		// can resume after login.
		try {
			if (NetworkManager.isConnection()) {
				currentModel = model;
				if (!sh.ReadItem("userid").equals("0")) {
					if (categoryID == 0) {
						Intent it = new Intent();
						it.putExtra("halfScreen", true);
						it.putExtra("translucent", true);
						it.putExtra("showPermission", true);// 是否显示公开权限
						it.putExtra("defaultSelectedCategoryID", 2);
						it.setClass(getContext(), EssayFolderTreeActivity.class);
						startActivityForResult(it, 10001);
						overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
					} else {
						final EssayCacheModel currentModelTemp = currentModel;
						MyApplication.executeInThreadPool(new Runnable() {
							@Override
							public void run() {
								try {
									String strData = RequestServerUtil
											.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=resaveessay&essayid=" + currentModel.getEssayID() + "&categoryid=" + categoryID + "&permission=" + permission,
													true);
									if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
										final int status = new JSONObject(strData).getInt("status");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (status == 1) {
													ShowTiShi("转发成功", 3000);
													currentModelTemp.setForwardNum(currentModelTemp.getForwardNum() + 1);
													adapterEssay.notifyDataSetChanged();
													if (MyLibrary.getCurrInstance() != null) {
														MyLibrary.getCurrInstance().forwardEssayCallback();
													}
												} else if (status == -2) {
													ShowTiShi("你已经转发过该随笔了", 3000);
												} else if (status == -200) {
													ShowTiShi("该随笔已删除", 3000);
												} else if (status == -100) {
													ShowTiShi("当前网络异常，请稍后重试", 3000);
												}
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ShowTiShi("当前网络异常，请稍后重试", 3000);
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ShowTiShi("当前网络异常，请稍后重试", 3000);
										}
									});
								}
							}
						});
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("page", "hslibrary_forward");
					intent.setClass(getApplicationContext(), LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
				}
			} else {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登录返回后转发
	public void forwardLogin() {
		// Resumes a forward after login with category 0, so the folder picker opens first.
		forward(currentModel, 0, 0);
	}

	// 登录返回后点赞
	public void praiseLogin() {
		// Resumes the essay-list praise for the model stored before the login redirect.
		praise(currentModel);
	}

	// 登录返回后点赞（关注页面）
	public void praiseLoginFollow() {
		// Resumes the follow-feed praise with the object stored in praiseObject.
		praise(praiseObject);
	}

	// 点赞
	public void praise(EssayCacheModel model) {
		// An already praised model returns at once. Status 1 marks it praised and adds one to its
		// count; -1 only marks it (already praised); -2 refuses praising one's own essay. The
		// model is stored in currentModel so praiseLogin can retry after login.
		try {
			if (model.isPraised()) {
				return;
			}
			if (NetworkManager.isConnection()) {
				currentModel = model;
				if (!sh.ReadItem("userid").equals("0")) {
					final EssayCacheModel currentModelTemp = currentModel;
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								String strData = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=thumbsup&essayid=" + currentModel.getEssayID(), true);
								if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
									final int status = new JSONObject(strData).getInt("status");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (status == 1) {
												currentModelTemp.setPraised(true);
												currentModelTemp.setThumbUpNum(currentModelTemp.getThumbUpNum() + 1);
												adapterEssay.notifyDataSetChanged();
											} else if (status == -1) {
												ShowTiShi("你已经点过赞了", 3000);
												currentModelTemp.setPraised(true);
												adapterEssay.notifyDataSetChanged();
											} else if (status == -2) {
												ShowTiShi("不能点赞自己的随笔", 3000);
											} else if (status == -100) {
												ShowTiShi("当前网络异常，请稍后重试", 3000);
											}
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ShowTiShi("当前网络异常，请稍后重试", 3000);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								});
							}
						}
					});
				} else {
					Intent intent = new Intent();
					intent.putExtra("page", "hslibrary_praise");
					intent.setClass(getApplicationContext(), LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
				}
			} else {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关注页面点赞
	private Object praiseObject;

	/**
	 * Follow-feed variant. The object is read as an EssayInfo when it is one and otherwise cast to
	 * ReEssayInfo. It is stored in praiseObject for praiseLoginFollow, and the status handling
	 * matches the essay-list variant.
	 */
	public void praise(final Object object) {
		try {
			if (object == null) {
				return;
			}
			if (NetworkManager.isConnection()) {
				praiseObject = object;
				if (!sh.ReadItem("userid").equals("0")) {
					String strEssayID;
					if (object instanceof EssayInfo) {
						EssayInfo model = (EssayInfo) object;
						strEssayID = model.getEssayid();
					} else {
						ReEssayInfo model = (ReEssayInfo) object;
						strEssayID = model.getEssayid();
					}
					final String essayID = strEssayID;
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								String strData = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=thumbsup&essayid=" + essayID, true);
								if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
									final int status = new JSONObject(strData).getInt("status");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												if (status == 1) {
													if (object instanceof EssayInfo) {
														EssayInfo model = (EssayInfo) object;
														model.setPraised(true);
														model.setThumbupnum(model.getThumbupnum() + 1);
													} else {
														ReEssayInfo model = (ReEssayInfo) object;
														model.setPraised(true);
														model.setThumbupnum(model.getThumbupnum() + 1);
													}
													listItemAdapterFollow.notifyDataSetChanged();
												} else if (status == -1) {
													ShowTiShi("你已经点过赞了", 3000);
													if (object instanceof EssayInfo) {
														EssayInfo model = (EssayInfo) object;
														model.setPraised(true);
													} else {
														ReEssayInfo model = (ReEssayInfo) object;
														model.setPraised(true);
													}
													listItemAdapterFollow.notifyDataSetChanged();
												} else if (status == -2) {
													ShowTiShi("不能点赞自己的随笔", 3000);
												} else if (status == -100) {
													ShowTiShi("当前网络异常，请稍后重试", 3000);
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
											ShowTiShi("当前网络异常，请稍后重试", 3000);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								});
							}
						}
					});
				} else {
					Intent intent = new Intent();
					intent.putExtra("page", "hslibrary_praise_follow");
					intent.setClass(getApplicationContext(), LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
				}
			} else {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the first essay with this id as praised and, when updateNum is set, adds one to its
	 * count. The adapter refreshes even if no essay matched.
	 */
	public void updateEssayPraiseStatus(int essayID, boolean updateNum) {
		try {
			for (int i = 0; i < listItemEssay.size(); i++) {
				if (listItemEssay.get(i).getEssayID() == essayID) {
					listItemEssay.get(i).setPraised(true);
					if (updateNum) {
						listItemEssay.get(i).setThumbUpNum(listItemEssay.get(i).getThumbUpNum() + 1);
					}
					break;
				}
			}
			adapterEssay.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a "-999999999" row found before the placeholder and adds the "-888888888"
	 * placeholder carrying the empty text if none exists. The loop stops at the placeholder, so
	 * rows after it are not checked.
	 */
	public void showNoFollowTip() {
		try {
			int iIndex = -1;
			int indexRemove = -1;
			for (int i = 0; i < listItemMyFollow.size(); i++) {
				if (listItemMyFollow.get(i).getEventID().equals("-999999999")) {
					indexRemove = i;
				}
				if (listItemMyFollow.get(i).getEventID().equals("-888888888")) {
					iIndex = i;
					break;
				}
			}
			if (indexRemove != -1) {
				listItemMyFollow.remove(indexRemove);
			}
			// 空提示
			if (iIndex == -1) {
				FollowEventModel model = new FollowEventModel();
				model.setEventID("-888888888");
				model.setType("0");
				model.setDataJson("暂无任何关注");
				listItemMyFollow.add(model);
			}
			listItemAdapterFollow.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void changeToAllArticle() {

	}

	private void changeToEssay() {

	}

	private void changeToMyFollow() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	public void setListViewPosition(final int int_Position) {

	}

	public void ChangeListData() {

	}

	/**
	 * Pull-to-refresh task for the essay list. The guard set here is cleared by handlerDealEssay;
	 * only CategoryID "-2" starts a load, and offline releases the guard at once.
	 */
	public class GetDataTaskEssay extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			myprogressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				if (isloadingDataEssay)
					return null;
				isloadingDataEssay = true;
				if (NetworkManager.isConnection()) {//网络连接
					if (CategoryID.equals("-2")) {
						getOtherEssay(0);
					}
				} else {
					isloadingDataEssay = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			myprogressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Pull-to-refresh task for articles. For a folder it sets MaxItemID from the newest row's Aid
	 * and parses with isdown true, so the rows go through handlerload's front-insert merge. The
	 * 500 ms sleep delays onPostExecute, so the progress bar stays up at least that long.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			myprogressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String[] doInBackground(Void... params) {

			String strData = "";
			Message message = new Message();
			boolean bIsLoadStarted = false;
			try {
				if (!isRefreshingData && !isloadingData) {
					isloadingData = true;
					bIsLoadStarted = true;
					if (NetworkManager.isConnection()) {
						if (CategoryID.equals("-2")) {
							getOtherEssay(0);
						} else {
							if (listItem.size() > 0) {
								HSLibraryListContentInfo tmpHSLibraryListContentInfo = listItem.get(0);
								MaxItemID = tmpHSLibraryListContentInfo.getAid() + "";
							}
							if (CategoryID.equals("")) {
								// An empty CategoryID asks for all articles; any other value adds
								// a ctgyid filter.
								downloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gf&uid=" + userID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;
							} else {
								//加载文章URL
								downloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gf&uid=" + userID + "&ctgyid=" + CategoryID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;
							}
							strData = RequestServerUtil.GetDataString(downloadURL, false);
							siteParseJson(strData, true);
							if (inflag == 1) {
								message.what = 1;
							} else if (inflag == 0) {
								message.what = 2;
							} else {
								message.what = 3;
							}
						}

					} else {
						message.what = 3;
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// The essay path ("-2") reports through handlerDealEssay and only releases the
				// guard here. Every other path that took the guard above sends one message here;
				// a skipped load sends nothing.
				if (bIsLoadStarted) {
					if (!CategoryID.equals("-2")) {
						handlerload.sendMessage(message);
					} else {
						isloadingData = false;
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Always hides the overlay and footer first. For older pages (isDownData false) Article is
	 * sent 3, then on success the id list (1) and id map (2). Case 1 merges listItemTempe,
	 * clearing first when IsClearOldList is set, and sets isLastData from IsFirst. Case 4 means
	 * nothing new and hides the footer when the oldest page is reached. Every case clears
	 * isloadingData.
	 */
	public Handler handlerload = new Handler() {
		public void handleMessage(Message msg) {
			layout_rel_loading.setVisibility(View.GONE);
			footerView.setVisibility(View.INVISIBLE);
			uploadLastData = false;
			Article mArticle = null;
			if (!isDownData) {
				mArticle = Article.getCurrArticleInstance();
				if (mArticle != null) {
					mArticle.handlerList.sendEmptyMessage(3);
				}
			}

			switch (msg.what) {
			case 1:
				if (!isDownData) {
					Message msg1 = new Message();
					Message msg2 = new Message();
					if (mArticle != null) {

						msg1.what = 1;
						msg1.obj = listArrayItemID;
						mArticle.handlerList.sendMessage(msg1);

						msg2.what = 2;
						msg2.obj = listHashMapIDS;
						mArticle.handlerList.sendMessage(msg2);
					}
				}

				if (isDownData) {
					createFalseItemForShowArtTip(false);
				}

				if (isDownData && IsClearOldList) {
					listItem.clear();
					IsClearOldList = false;
				}
				// Pull-down rows are inserted at index i to keep response order at the front;
				// older pages append.
				for (int i = 0; i < listItemTempe.size(); i++) {
					if (isDownData) {
						// 若isDownData为true，则在第一个位置添加数据
						listItem.add(i, listItemTempe.get(i));
					} else {
						listItem.add(listItemTempe.get(i));
					}
				}
				//判断是否显示底下加载状态
				if (listItemTempe.size() < Integer.parseInt(dnPage)) {
					// A page shorter than dnPage hides the footer. isLastData is then decided by
					// IsFirst just below.
					footerView.setVisibility(View.INVISIBLE);
					isLastData = false;
				} else {
					isLastData = false;
				}

				//判断是否加到顶部
				if (IsFirst == 1) {
					isLastData = true;
				} else {
					isLastData = false;
				}

				hsAdapter.notifyDataSetChanged();
				isloadingData = false;
				uploadLastData = true;
				break;
			case 2:
				uploadLastData = false;
				isLastData = false;
				isloadingData = false;
				break;
			case 3:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				uploadLastData = false;
				footerView.setVisibility(View.INVISIBLE);
				isLastData = false;
				isloadingData = false;
				break;
			case 4://没有更多数据
				uploadLastData = false;
				if (IsFirst == 1) {
					isLastData = true;
				} else {
					isLastData = false;
				}
				if (isLastData) {
					footerView.setVisibility(View.INVISIBLE);
				}
				isloadingData = false;
				break;
			case 8:
				uploadLastData = false;
				footerView.setVisibility(View.INVISIBLE);
				isLastData = false;
				isloadingData = false;
				break;
			default:
				isLastData = false;
				isloadingData = false;
				uploadLastData = false;
				break;
			}
		}

	};

}
