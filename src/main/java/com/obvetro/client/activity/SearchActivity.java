/*
 * Runs a search screen that queries the server for articles (all, or the user's own library) or
 * for users (by nickname, or from the address book), picked by searchType "0" to "3". When the box
 * is empty it lists saved search history instead, and scrolling to the end of the list fetches the
 * next page. StartSearch builds the first-page URL and Search fetches it on the thread pool.
 * Parsed rows go into listItemTempe and are copied into listItem by handlersearch on the UI
 * thread; later pages go through setSearchUploadURL, UPRefreshData, siteParseJson and handlerload.
 * The isloadingData flag lets one fetch or history load run at a time, and MinItemID/MaxItemID
 * hold the paging cursor, with "-1" meaning none.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SearchArtListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.SearchArtContentInfo;
import com.obvetro.client.model.SearchHistoryModel;
import com.obvetro.client.model.UserInfoContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the live instance in the static searchInstance. handlerLoginSuccess is public, so a login
 * result can be posted back to rerun the pending search.
 */
public class SearchActivity extends ActivityBase{

	/**
	 * The query box. Its text is read again in StartSearch, Search, the scroll listener and the
	 * tab clicks, so the current text, not a stored copy, decides what is sent.
	 */
	private EditText txt_searchword;
	private ListView list;
	/**
	 * First-page request path, set by StartSearch or by a history-row click and read by the Search
	 * worker. It must be assigned before Search runs.
	 */
	private String searchURL;
	private String downloadURL;
	private String initloadURL;
	/**
	 * Holds the trimmed query, then the URL-encoded form once a URL is built. The encoded text is
	 * what goes into the request parameters.
	 */
	private String searchword;
	/**
	 * Unencoded copy of the query, taken before encoding, so the history record stores readable
	 * text rather than the percent-encoded form.
	 */
	private String unsearchword;
	/**
	 * The array element being parsed. runnableCreateSearchContent reads it and writes itemContent,
	 * so each loop sets jsonObject, runs the runnable, then reads itemContent, in that order and
	 * on one thread.
	 */
	private JSONObject jsonObject;
	/**
	 * Backing list handed to the adapter. Rows are added or removed here in the handlers and click
	 * listeners, all on the UI thread.
	 */
	private List<Object> listItem;
	/**
	 * Staging list filled by worker threads (Search, siteParseJson, LoadKeyWord). A handler then
	 * copies it into listItem, so the adapter's list is not changed from a background thread.
	 */
	private ArrayList<Object> listItemTempe;
	private BaseAdapter listItemAdapter;
	/**
	 * Guard so a second tap on the clear button is ignored while one clear is in progress.
	 */
	boolean IsClearnData=false;
	private RelativeLayout layoutHistory;
	private RelativeLayout layoutSearchAll,layoutSearchFriend,layoutSearchContacts,layoutSearchMylibrary;
	private ImageView imgSearchIco;

	RelativeLayout  layout_classlist,layout_rel_bottbar_line;
	RelativeLayout layout_rel_return;
	RelativeLayout layout_rel_clear;
	RelativeLayout relativelayout_tabbottom_setting;
	RelativeLayout relativelayout_tabbottom_otherart;
	RelativeLayout relativelayout_tabbottom_myart;
	RelativeLayout relativelayout_tabbottom_search;
	RelativeLayout relativelayout_officialRedNod;
	private RelativeLayout layout_rel_bottbar;
	RelativeLayout layout_rel_bg_input;
	private RelativeLayout layout_rel_search_trans;
	private TextView footertxtloading;
	ImageButton btn_Search,btn_Main,btn_More,btn_Library;
	TextView textview_search,textview_otherart,textview_setting,textview_myart;
	private Button btn_SearchArt;
	Button btn_Clear;
	private String itemdataName;
	private String itemdataID;
	private Object itemContent;
	/**
	 * Reference Y of the current drag on the list. 0 means no gesture is being tracked; ACTION_UP
	 * resets it.
	 */
	private float fMouseDownY = 0;
	private View footerView;
	/**
	 * Original footer padding, saved before any handler collapses the footer with a negative top
	 * padding. Search restores it so the footer can show again.
	 */
	private int[] footerPadding;
	/**
	 * Calling screen. "AddressListActivity" switches to the two user tabs, and "FirstPage" lets a
	 * searchWord extra start a search at once.
	 */
	String strFromPage="";
	private String tableName;
	/**
	 * Result page counter. A successful first search sets it to 1, and each setSearchUploadURL
	 * call adds one before building the next-page URL.
	 */
	private int SearchPageNum;
	private TextView txt_nothing;
	/**
	 * Message 1 reloads the history list through Loading. Callers post it with a 500 ms delay
	 * after the box empties or a tab changes while the box is empty.
	 */
	Handler handlerClear = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if(msg.what==1){
					Loading();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Registers this screen so getCurrInstance can return it. onDestroy clears it only if
			// it still points here.
			searchInstance = SearchActivity.this;
			itentExtra = getIntent();
			if (itentExtra.hasExtra("fromPage")) {
				strFromPage = itentExtra.getStringExtra("fromPage");
			}
			setContentView(R.layout.search);
			txt_searchword = (EditText) findViewById(R.id.txt_searchword);
			MobclickAgentPageNmae="Search";
			// The footer layout follows the night-mode flag: null or "0" uses the day layout, "1"
			// the night layout.
			if(IsNightMode==null||IsNightMode.equals("0")){
				footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
			}else if(IsNightMode.equals("1")){
				footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
			}
			footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
			// Padding is captured here, before any handler has shrunk the footer, so these values
			// are the layout's own.
			footerPadding = new int[]{footerView.getPaddingLeft(), footerView.getPaddingTop(), footerView.getPaddingRight(), footerView.getPaddingBottom()};
			layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
			layoutSearchAll=(RelativeLayout)findViewById(R.id.layoutSearchAll);
			layoutSearchContacts=(RelativeLayout)findViewById(R.id.layoutSearchContacts);
			layoutSearchFriend=(RelativeLayout)findViewById(R.id.layoutSearchFriend);
			layoutSearchMylibrary=(RelativeLayout)findViewById(R.id.layoutSearchMylibrary);
			// Coming from the address list shows only the friend and contacts tabs; any other
			// caller shows the all-articles and my-library tabs.
			if (!TextUtils.isEmpty(strFromPage)&&strFromPage.equals("AddressListActivity")) {
				layoutSearchAll.setVisibility(View.GONE);
				layoutSearchMylibrary.setVisibility(View.GONE);
				layoutSearchContacts.setVisibility(View.VISIBLE);
				layoutSearchFriend.setVisibility(View.VISIBLE);
			}else {
				layoutSearchAll.setVisibility(View.VISIBLE);
				layoutSearchMylibrary.setVisibility(View.VISIBLE);
				layoutSearchContacts.setVisibility(View.GONE);
				layoutSearchFriend.setVisibility(View.GONE);
			}
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});
			tableName ="Search";

			// The starting type depends on caller and login. From the address list, a userID of
			// null or "0" gives "2" (nickname search) and a real id gives "3" (address book).
			// Elsewhere the same test gives "0" or "1".
			if (!TextUtils.isEmpty(strFromPage)&&strFromPage.equals("AddressListActivity")) {
				if (userID==null||userID.equals("0")) {
					searchType = "2";
				}else{
					searchType = "3";
				}
			}else {
				if (userID==null||userID.equals("0")) {
					searchType = "0";
				}else{
					searchType = "1";
				}
			}

			// Defaults for type "0". Search and siteParseJson set the JSON array name and id key
			// again for the active type before each parse.
			itemdataName = "FullSearchItem";
			itemdataID = "ItemID";
			// Page size, sent as the dn parameter. handlerload compares it with the number of rows
			// returned to detect the last page.
			dnPage = "20";
			listItem = new ArrayList<Object>();
			listItemTempe = new ArrayList<Object>();
			// Turns the current jsonObject into itemContent. It is called with run() inside the
			// parse loops, on the worker thread, not posted. Article types build a
			// SearchArtContentInfo and user types a UserInfoContentInfo. A missing required key
			// ends the run early; the exception is printed and not passed up.
			runnableCreateSearchContent=new Runnable(){
				public void run() {
					try {
						// Optional counters and saver id default to "" when the server leaves them
						// out.
						String strReadN="",strSaverN="",strSaverID = "";
						if(searchType.equals("0")||searchType.equals("1")){
							if(jsonObject.has("ReadN")){
								strReadN=jsonObject.getString("ReadN");
							}

							if(jsonObject.has("SaveN")){
								strSaverN=jsonObject.getString("SaveN");
							}
							if(jsonObject.has("SNID")){
								strSaverID=jsonObject.getString("SNID");
							}
							// For article rows, Tit, SNName, Aid, arttype and SD are read without
							// a has() check, so they are required. Title and saver name are
							// unescaped before display.
							itemContent= new SearchArtContentInfo(StringUtil.unescape(jsonObject.getString("Tit")) ,StringUtil.unescape(jsonObject.getString("SNName")),jsonObject.getInt("Aid"),"",IsNightMode,jsonObject.getInt("arttype"),
									strReadN,strSaverN);
							if(strSaverID!=null&&!strSaverID.equals("")){
								((SearchArtContentInfo)itemContent).setStrResaveUserID(strSaverID);
							}
							((SearchArtContentInfo)itemContent).setSaveDate(jsonObject.getString("SD"));

							// Only the my-library type reads source, permission, the original flag
							// and the saver name into the row.
							if(searchType.equals("1")){
								if(jsonObject.has("Source")){
									String strSource=jsonObject.getString("Source");
									((SearchArtContentInfo)itemContent).setSource(strSource);
								}
								if(jsonObject.has("Artpermission")){
									String strPermission=jsonObject.getString("Artpermission");
									((SearchArtContentInfo)itemContent).setPermission(strPermission);
								}
								if(jsonObject.has("Original")){//是否原创
									String strOriginal=jsonObject.getString("Original");
									((SearchArtContentInfo)itemContent).setOriginal(strOriginal);
								}

								if(jsonObject.has("SNName")){
									String strSaverName = jsonObject.getString("SNName");
									((SearchArtContentInfo)itemContent).setStrSaverName(strSaverName);
								}
							}
						}else if(searchType.equals("2")){
							// Nickname rows need UID, UNName, UPhoto, UPhotoSmall, UANum and
							// CTime. Address-book rows below also need a type field.
							itemContent = new UserInfoContentInfo(jsonObject.getString("UID"), StringUtil.unescape(jsonObject.getString("UNName")), jsonObject.getString("UPhoto"), jsonObject.getString("UPhotoSmall")
									,jsonObject.getString("UANum"), jsonObject.getString("CTime"), IsNightMode);
						}else if(searchType.equals("3")){
							itemContent= new UserInfoContentInfo(jsonObject.getString("UID"),StringUtil.unescape(jsonObject.getString("UNName")),jsonObject.getString("UPhoto")
									,jsonObject.getString("UPhotoSmall"), jsonObject.getString("UANum"),jsonObject.getString("CTime"),IsNightMode);
							((UserInfoContentInfo)itemContent).setType(jsonObject.getString("type"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			super.initBaseUI();
			// The shared cache helper gets the user id only when one is known; an empty id leaves
			// it unset.
			cache = SQLiteCacheStatic.GetSQLiteHelper();

			if (userID != null && !userID.equals("")) {
				cache.SetUserID(userID);
			}

			// History store, used by the clear button, by the Search worker to record queries, and
			// by LoadKeyWord to list them.
			controller = new SearchHistoryController();
			//底部导航条
			layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);
			relativelayout_tabbottom_setting = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
			relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
			relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
			relativelayout_tabbottom_search = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
			list=(ListView)findViewById(R.id.searchlist);
			layout_rel_bg_input=(RelativeLayout)findViewById(R.id.layout_rel_bg_input);
			layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);
			layout_rel_bottbar=(RelativeLayout)findViewById(R.id.layout_rel_bottbar);
			layout_rel_bottbar_line=(RelativeLayout)findViewById(R.id.layout_rel_bottbar_line);

			btn_SearchArt=(Button)findViewById(R.id.btn_SearchArt);
			btn_Main=(ImageButton)findViewById(R.id.btn_main);
			btn_Search=(ImageButton)findViewById(R.id.btn_search);
			textview_search=(TextView)findViewById(R.id.textview_search);
			textview_setting=(TextView)findViewById(R.id.textview_setting);
			layoutHistory=(RelativeLayout)findViewById(R.id.layoutHistory);
			relativelayout_officialRedNod = (RelativeLayout)findViewById(R.id.relativelayout_officialRedNod);
			textview_otherart=(TextView)findViewById(R.id.textview_otherart);
			textview_myart=(TextView)findViewById(R.id.textview_myart);
			btn_More=(ImageButton)findViewById(R.id.btn_more);
			btn_Library=(ImageButton)findViewById(R.id.btn_library);

			txt_SearchAll=(TextView)findViewById(R.id.txt_SearchAll);
			txt_SearchFriend=(TextView)findViewById(R.id.txt_SearchFriend);
			txt_SearchContacts=(TextView)findViewById(R.id.txt_SearchContacts);
			txt_SearchMylibrary=(TextView)findViewById(R.id.txt_SearchMylibrary);

			txt_nothing=(TextView)findViewById(R.id.txt_nothing);

			txt_History=(TextView)findViewById(R.id.txt_History);

			// Focus goes to the query box so the keyboard opens for it on entry.
			txt_searchword.setFocusable(true);
			txt_searchword.setFocusableInTouchMode(true);
			txt_searchword.requestFocus();
			// The Enter key starts a search from the box.
			txt_searchword.setOnKeyListener(onKey);


			txt_nothing.setVisibility(View.GONE);
			txtHorizontalLine=(TextView)findViewById(R.id.txtHorizontalLine);
			layout_rel_search_trans=(RelativeLayout)findViewById(R.id.layout_rel_search_trans);

			btn_Clear=(Button)findViewById(R.id.btnClear);
			// No divider is drawn above the loading footer.
			list.setFooterDividersEnabled(false);

			layoutHistory=(RelativeLayout)findViewById(R.id.layoutHistory);
			imgSearchIco=(ImageView)findViewById(R.id.imgSearchIco);
			layoutHistory.setVisibility(View.GONE);

			// Emptying the box brings the history list back (see EditChangedListener).
			EditChangedListener txtcommoncode = new EditChangedListener();
			txt_searchword.addTextChangedListener(txtcommoncode);
			// Deletes every saved query for the current user and type, then empties the list.
			// searchType holds "0" to "3", so parseInt succeeds. The button is re-enabled and the
			// guard released on both the success and the failure path, each with a tip.
			btn_Clear.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try {
						((InputMethodManager)getSystemService(getApplication().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						if(IsClearnData){
							return;
						}
						IsClearnData=true;
						btn_Clear.setEnabled(false);
						if(controller!=null){
							controller.deleteSearchAll(userID,Integer.parseInt(searchType));
						}
						listItem.clear();
						layoutHistory.setVisibility(View.GONE);
						listItemAdapter.notifyDataSetChanged();
						ShowTiShi("清除成功", 3000,true);
						btn_Clear.setEnabled(true);
						IsClearnData=false;
					} catch (Exception e) {
						ShowTiShi("清除失败", 3000,true);
						btn_Clear.setEnabled(true);
						IsClearnData=false;
						e.printStackTrace();
					}
				}
			});
			// All-articles tab. It sends an analytics request on the pool when online (its reply
			// is ignored), switches to type "0", clears the list and restyles the tabs. Non-empty
			// text is searched again at once; empty text reloads history after 500 ms.
			txt_SearchAll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(NetworkManager.isConnection()){
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								String strReturnValue=RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?"
										+ CommClass.urlparam + "&e=31&",false);
							}
						});
					}
					txt_nothing.setVisibility(View.GONE);
					layoutHistory.setVisibility(View.GONE);
					searchType = "0";
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					SetSearchTab();
					searchword = txt_searchword.getText().toString().trim();
					if (!searchword.equals("")){
						StartSearch();
					}else{
						// Posting a Runnable that then sends message 1 has the same 500 ms effect
						// as sendEmptyMessageDelayed in the other tabs.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								handlerClear.sendEmptyMessage(1);
							}
						}, 500);
					}
				}
			});
			// Nickname tab: the same steps as the all-articles tab, with type "2" and a different
			// analytics event.
			txt_SearchFriend.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(NetworkManager.isConnection()){
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								String strReturnValue=RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?"
										+ CommClass.urlparam + "&e=32&",false);
							}
						});
					}
					txt_nothing.setVisibility(View.GONE);
					layoutHistory.setVisibility(View.GONE);
					searchType = "2";
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					SetSearchTab();
					searchword = txt_searchword.getText().toString().trim();
					if (!searchword.equals("")){
						StartSearch();
					}else{
						handlerClear.sendEmptyMessageDelayed(1, 500);
					}
				}
			});
			// Contacts tab. It re-reads the stored user id. When not logged in it sets type "3",
			// hides the keyboard, opens LoginBack sliding up from the bottom and returns with the
			// list untouched. handlerLoginSuccess can later rerun the search under that type.
			txt_SearchContacts.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					userID = sh.ReadItem("userid");
					if (TextUtils.isEmpty(userID) || userID.equals("0")) {
						searchType = "3";
						((InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						Intent p = new Intent();
						p.putExtra("page", "search");
						p.putExtra("cFrom", "search");
						p.setClass(SearchActivity.this, LoginBack.class);
						startActivity(p);
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
						return;
					}
					layoutHistory.setVisibility(View.GONE);
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					searchType = "3";
					SetSearchTab();
					searchword = txt_searchword.getText().toString().trim();
					if (!searchword.equals("")){
						StartSearch();
					}else{
						handlerClear.sendEmptyMessageDelayed(1, 500);
					}
				}
			});
			// My-library tab. Login is checked by the stored user code here, not the user id. When
			// logged out it sets type "1" and goes to LoginBack the same way as the contacts tab.
			txt_SearchMylibrary.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(NetworkManager.isConnection()){
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								String strReturnValue=RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?"
										+ CommClass.urlparam + "&e=33&",false);
							}
						});
					}
					UserCodeValue = sh.ReadItem("usercode");
					if (UserCodeValue == null || UserCodeValue.equals("")|| UserCodeValue.equals("0")) {
						searchType = "1";
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						MobclickAgent.onEvent(SearchActivity.this, "art_search_click", "0");
						Intent p = new Intent();
						p.putExtra("page", "search");
						p.putExtra("cFrom", "search");
						p.setClass(SearchActivity.this, LoginBack.class);
						startActivity(p);
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
						return;
					} else {
						layoutHistory.setVisibility(View.GONE);
						txt_nothing.setVisibility(View.GONE);
						searchType = "1";
						listItem.clear();
						listItemAdapter.notifyDataSetChanged();
						SetSearchTab();
						searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")){
							StartSearch();
						}else{
							handlerClear.sendEmptyMessageDelayed(1, 500);
						}
					}
				}
			});
			//底部导航条
			relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each bottom-bar tab opens its screen with overridePendingTransition(-1, -1)
					// and then calls ClosePage, so this search screen finishes rather than staying
					// behind the new one.
					MobclickAgent.onEvent(SearchActivity.this, "more_menu_click");
					Intent in = new Intent();
					in.setClass(SearchActivity.this, Setting.class);
					startActivity(in);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});
			relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					MobclickAgent.onEvent(SearchActivity.this, "readroom_menu_click");
					Intent in = new Intent();
					in.setClass(SearchActivity.this, ReadRoomActivity.class);
					startActivity(in);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});
			relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(SearchActivity.this, "mylib_menu_click", "1");
					Intent in = new Intent();
					// My-library receives the current user code as an extra.
					in.putExtra("userCode", UserCodeValue);
					in.setClass(SearchActivity.this, MyLibraryActivity.class);
					startActivity(in);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});
			// Already on the search screen, so its tab does nothing.
			relativelayout_tabbottom_search.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

				}
			});

			listItem.clear();

			// The search button runs the same path as the Enter key.
			btn_SearchArt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					StartSearch();
				}
			});

			// Hides the keyboard on any touch. With rows present it also tracks vertical drags
			// while the last row is not visible. An upward drag of more than 10 px hides the
			// bottom bar; for example, down at y=400 and move to y=385 gives -15. Returning false
			// lets the list still scroll and handle clicks.
			list.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					((InputMethodManager)getSystemService(getApplication().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
					if(listItem.size()==0){
						return false;
					}
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							fMouseDownY = event.getY();
							break;
						case MotionEvent.ACTION_MOVE:
							float fMouseMoveY = event.getY();
							// With the last row visible, drags are not tracked.
							if (list.getLastVisiblePosition() + 1 == list.getCount()) {
							} else {
								if (fMouseDownY != 0) {
									if ((fMouseMoveY - fMouseDownY) > 10) {
										fMouseDownY = fMouseMoveY;

									} else if ((fMouseMoveY - fMouseDownY) < -10) {
										ShowBottbar(false);
										fMouseDownY = fMouseMoveY;
									}
								}
								// The reference follows every move, so the 10 px threshold is
								// measured between successive events, not from the first touch.
								fMouseDownY = fMouseMoveY;
							}
							break;
						case MotionEvent.ACTION_UP:
							fMouseDownY = 0;
							break;
						default:
							break;
					}
					return false;
				}
			});
			// Records the first visible position when scrolling stops. On reaching the last row
			// with non-empty text and both cursors set, it builds and requests the next page.
			// Loading and Search reset the cursors to "-1", so paging starts only after a search
			// has returned rows. Repeat triggers are dropped by UPRefreshData's isloadingData
			// check.
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(final AbsListView listV, int scrollState) {
					if(scrollState == 0){
						scrolledX = list.getFirstVisiblePosition();
					}
					if (listItemAdapter != null) {
						View v = list.getChildAt(0);
						// Top offset of the first visible child, 0 when the list has no children.
						scrolledY = (v == null) ? 0 : v.getTop();
					}
					if(listV.getLastVisiblePosition()==(listV.getCount()-1)){
						searchword = txt_searchword.getText().toString().trim();
						unsearchword = searchword;
						if(searchword!=null &&! searchword.equals("") && !MaxItemID.equals("-1") && !MinItemID.equals("-1") ){
							// The untrimmed text is encoded here; trimming only decided whether a
							// query exists.
							searchword = URLEncoder.encode( txt_searchword.getText().toString());
							setSearchUploadURL();
							UPRefreshData();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

				}
			});

			// Footer clicks are ignored. An ItemID of "-1" marks a history row, as built by
			// LoadKeyWord: its word goes into the box and the same first-page URL as StartSearch
			// is built and searched. Other rows open the article, or the user's home page for user
			// types.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					try {
						if(itemView.getId() == R.id.footerviewid){
							return;
						}else{
							// The ItemID text is used as the article id and, for user rows, as the
							// user id passed to the home page.
							TextView txt_artid=(TextView)itemView.findViewById(R.id.ItemID);
							TextView txtUserID=(TextView)itemView.findViewById(R.id.ItemID);
							String str_artID=txt_artid.getText().toString();
							if(str_artID.equals("-1")){
								layoutHistory.setVisibility(View.GONE);
								TextView tv_tag=(TextView)itemView.findViewById(R.id.tv_tag);
								searchword = tv_tag.getText().toString().trim();
								txt_searchword.setText(searchword);
								// Moving focus to the hidden no-result text takes it off the query
								// box.
								txt_nothing.setFocusable(true);
								txt_nothing.setFocusableInTouchMode(true);
								txt_nothing.requestFocus();
								unsearchword = searchword;
								if(searchword!=null &&! searchword.equals("")){
									searchword = URLEncoder.encode( searchword);
									if(searchType.equals("0")){
										txt_nothing.setText("未找到你要找的文章");
										SendUserCodeValue=false;
										searchURL = "/Ajax/search.ashx?"+CommClass.urlparam + "&op=fullnew&word="+ searchword + "&p=1&lID=0&dn="+dnPage ;
									}else if(searchType.equals("1")){
										txt_nothing.setText("未找到你要找的文章");
										SendUserCodeValue=true;
										searchURL = "/Ajax/search.ashx?"+CommClass.urlparam + "&op=mynew&word="+ searchword + "&p=1&lID=0&dn="+dnPage ;
									}else if(searchType.equals("2")){
										txt_nothing.setText("未找到你要找的馆友");
										SendUserCodeValue=false;
										searchURL = "/Ajax/search.ashx?"+CommClass.urlparam + "&op=peoplenickname&word="+searchword + "&p=1&lID=0&dn="+dnPage;
									}
									else if(searchType.equals("3")){
										txt_nothing.setText("未找到你要找的馆友");
										SendUserCodeValue=true;
										searchURL = "/Ajax/search.ashx?"+CommClass.urlparam +"&op=addressbook&word="+searchword + "&p=1&lID=0&dn="+dnPage;
									}
									Search();
									MobclickAgent.onEvent(SearchActivity.this, "search_click");
								}
							}else{
								if(searchType.equals("0") || searchType.equals("1")) {
									// Low memory stops the article from opening and shows the
									// cache dialog.
									if(!CacheUtility.hasEnoughMemory()){
										CacheUtility.AlertDialogResidual(getActivity());
										return;
									}
									Intent p = new Intent();
									p.putExtra("artID", str_artID);
									p.putExtra("itemid", txtUserID.getText().toString());
									// The all-articles and my-library types pass different source
									// extras to Article.
									if(searchType.equals("0")){
										p.putExtra("cid", "-60");
										p.putExtra("art", "search");
										p.putExtra("cFrom", "search");
									}else{
										p.putExtra("cid", "-70");
										p.putExtra("art", "searchart");
										p.putExtra("cFrom", "searchart");
										//我收藏的文章传递
										p.putExtra("fatherActivityNameMyLibra", "");
									}
									// For article types, listItem holds SearchArtContentInfo rows,
									// so the position maps straight to the row object for the
									// saver details.
									p.putExtra("saverName",((SearchArtContentInfo) listItem.get(position)).getStrSaverName());
									String strSaverUserID = ((SearchArtContentInfo) listItem.get(position)).getStrResaveUserID();
									if(strSaverUserID!=null&&!strSaverUserID.equals(""))
									{
										p.putExtra("saverUserID",strSaverUserID);
									}
									p.setClass(SearchActivity.this, Article.class);
									MLog.d("cgashx", "Search.this");
									startActivity(p);
								}else if(searchType.equals("2") || searchType.equals("3")) {
									// Opening a user page needs a network connection; offline it
									// shows a tip instead.
									if(NetworkManager.isConnection()){
										Intent p = new Intent();
										p.putExtra("userID", txtUserID.getText().toString());
										p.putExtra("userSex", "1");
										p.setClass(SearchActivity.this, UserHomePageActivity.class);
										startActivity(p);
									}else{
										ShowTiShi("当前网络异常，请稍后重试",3000);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			// The adapter starts with the initial type. StartSearch and Loading update it through
			// SetSearchType, since the type can change later.
			listItemAdapter = new SearchArtListAdapter(this, listItem,list,searchType);

			new SearchHistoryController().mergeDataFromOldDb();

			// The bottom bar is not used when the screen is opened from the address list.
			if (!TextUtils.isEmpty(strFromPage)&&strFromPage.equals("AddressListActivity")) {
				layout_rel_bottbar.setVisibility(View.GONE);
			}

			ShowBottbar(false);
			// From the first page, a non-empty searchWord extra switches to type "0" and searches
			// at once. In every other case the history list loads.
			if (!TextUtils.isEmpty(strFromPage)&& strFromPage.equals("FirstPage")) {

				if (itentExtra.hasExtra("searchWord")) {
					String str_searchword=itentExtra.getStringExtra("searchWord");
					//有传递的关键字就直接搜索
					if (!TextUtils.isEmpty(str_searchword)) {
						searchType = "0";
						SetSearchTab();
						txt_searchword.setText(str_searchword);
						searchword = str_searchword;
						StartSearch();
					} else {
						Loading();
					}
				} else {
					Loading();
				}

				// An extra of "1" starts the screen with the keyboard hidden.
				String str_hideKeyboard = itentExtra.getStringExtra("hideKeyboard");
				//hideKeyboard为1时隐藏软键盘
				if (!TextUtils.isEmpty(str_hideKeyboard) && str_hideKeyboard.equals("1")) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			} else {
				Loading();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing when the trimmed text is empty, leaving history in place. Otherwise it builds
	 * the page-1 URL: op by type, p=1, lID=0, dn=page size. SendUserCodeValue is true for types
	 * "1" and "3". Example: type "2" with word "ab" gives
	 * ...&op=peoplenickname&word=ab&p=1&lID=0&dn=20.
	 */
	private void StartSearch() {
		try {
			((SearchArtListAdapter)listItemAdapter).SetSearchType(searchType);
			txt_nothing.setVisibility(View.GONE);
			searchword = txt_searchword.getText().toString().trim();
			unsearchword = searchword;
			if(searchword!=null &&! searchword.equals("")){
				layoutHistory.setVisibility(View.GONE);

				searchword = URLEncoder.encode( txt_searchword.getText().toString());
				if(searchType.equals("0")){
					txt_nothing.setText("未找到你要找的文章");
					SendUserCodeValue=false;
					searchURL = "/Ajax/search.ashx?"+CommClass.urlparam + "&op=fullnew&word="+ searchword + "&p=1&lID=0&dn="+dnPage ;
				}else if(searchType.equals("1")){
					txt_nothing.setText("未找到你要找的文章");
					SendUserCodeValue=true;
					searchURL = "/Ajax/search.ashx?"+CommClass.urlparam + "&op=mynew&word="+ searchword + "&p=1&lID=0&dn="+dnPage ;
				}else if(searchType.equals("2")){
					txt_nothing.setText("未找到你要找的馆友");
					SendUserCodeValue=false;
					searchURL = "/Ajax/search.ashx?"+CommClass.urlparam + "&op=peoplenickname&word="+searchword + "&p=1&lID=0&dn="+dnPage;
				}
				else if(searchType.equals("3")){
					txt_nothing.setText("未找到你要找的馆友");
					SendUserCodeValue=true;
					searchURL = "/Ajax/search.ashx?"+CommClass.urlparam +"&op=addressbook&word="+searchword + "&p=1&lID=0&dn="+dnPage;
				}
				// The event is logged when Search returns, which is before the network result
				// arrives.
				Search();
				MobclickAgent.onEvent(SearchActivity.this, "search_click");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextView txt_SearchAll,txt_SearchContacts,txt_SearchFriend,txt_SearchMylibrary,txt_History;
	/**
	 * Gives the active type's tab the highlight color and the other three a neutral color. The
	 * neutral color is one shade in day mode ("0") and another for any other mode value.
	 */
	private void SetSearchTab() {
		if(searchType.equals("0")){
			if(IsNightMode.equals("0")){
				txt_SearchAll.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchFriend.setTextColor(Color.parseColor("#000000"));
				txt_SearchContacts.setTextColor(Color.parseColor("#000000"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#000000"));
			}else {
				txt_SearchAll.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#666666"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));
			}


		}else if(searchType.equals("1")){
			if(IsNightMode.equals("0")) {
				txt_SearchAll.setTextColor(Color.parseColor("#000000"));
				txt_SearchFriend.setTextColor(Color.parseColor("#000000"));
				txt_SearchContacts.setTextColor(Color.parseColor("#000000"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#0dad51"));
			}else {
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#666666"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#0dad51"));
			}

		}else if(searchType.equals("2")){
			if(IsNightMode.equals("0")) {
				txt_SearchAll.setTextColor(Color.parseColor("#000000"));
				txt_SearchFriend.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#000000"));
				txt_SearchContacts.setTextColor(Color.parseColor("#000000"));
			}else {
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#666666"));
			}

		}else if(searchType.equals("3")){
			if(IsNightMode.equals("0")) {
				txt_SearchAll.setTextColor(Color.parseColor("#000000"));
				txt_SearchContacts.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#000000"));
				txt_SearchFriend.setTextColor(Color.parseColor("#000000"));
			}else {
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
			}

		}
	}
	private TextView txtHorizontalLine;
	/**
	 * Enter key events start a search and are consumed, so the box never receives a newline.
	 */
	View.OnKeyListener onKey=new View.OnKeyListener(){
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode ==KeyEvent.KEYCODE_ENTER ){
				StartSearch();
				return true;
			}
			return false;
		}
	};

	/**
	 * Resets both cursors to "-1", which turns scroll paging off, and hides the footer. It then
	 * reads history off the UI thread; the result arrives at handlersearch as message 4 or 5.
	 */
	private void Loading() {
		setMinMaxItemID("-1","-1",true);
		((SearchArtListAdapter)listItemAdapter).SetSearchType(searchType);
		footerView.setVisibility(View.GONE);
		MyApplication.executeInThreadPool(new Runnable(){
			public void run() {
				LoadKeyWord();
			}});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ClosePage so the keyboard is hidden and the delayed bitmap release is
		// scheduled before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 关闭当前页面
	 */
	private void ClosePage() {
		try{
			((InputMethodManager)getSystemService(getApplication().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(btn_Search.getWindowToken(), 0);
			new Handler().postDelayed(new Runnable(){
				public void run() {
					FaceConversionUtil.getInstace().RecycleBitmap();
				}
			}, 1000);
			this.finish();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((InputMethodManager)getSystemService(getApplication().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	/**设置底部导航栏的样式
	 * @param selectpage:　0-我的文章，1-阅览室，2－联系人，3－设置
	 */
	private void setTabBottomStyle(int selectpage) {
		if(IsNightMode.equals("0")){
			switch (selectpage) {
				case 0:
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_press);
					textview_myart.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 1:
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress);
					textview_myart.setTextColor(Color.parseColor("#7b7e82"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
					textview_otherart.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 2:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress);
					textview_myart.setTextColor(Color.parseColor("#7b7e82"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_press);
					textview_search.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 3:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress);
					textview_myart.setTextColor(Color.parseColor("#7b7e82"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
					textview_setting.setTextColor(Color.parseColor("#0dad51"));
					break;
			}

			layout_rel_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
			layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));

		}else{
			switch (selectpage) {
				case 0:
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_press);
					textview_myart.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 1:
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
					textview_otherart.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 2:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_press);
					textview_search.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 3:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
					textview_setting.setTextColor(Color.parseColor("#0dad51"));
					break;
			}

			layout_rel_bottbar.setBackgroundColor(Color.parseColor("#181818"));
			layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#464648"));

		}
	}

	/**
	 * 显示/隐藏导航栏
	 * @param flag
	 */
	public void ShowBottbar(boolean flag) {
		try {
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyApplication.getMyApplication(),60), DensityUtil.dip2px(MyApplication.getMyApplication(), 50));
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (flag) {
				if (layout_rel_bottbar.getVisibility() == View.GONE) {
					TranslateAnimation bottbarAnimation = new TranslateAnimation(
							0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(),  50+1+2+1), 0);
					bottbarAnimation.setDuration(300);
					bottbarAnimation.setFillAfter(true);
					layout_rel_bottbar.startAnimation(bottbarAnimation);
					bottbarAnimation = new TranslateAnimation(0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(),  50), 0);
					bottbarAnimation.setDuration(300);
					bottbarAnimation.setFillAfter(true);

					layout_rel_bottbar.setVisibility(View.VISIBLE);
				}
			} else {
				if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
					TranslateAnimation bottbarAnimation = new TranslateAnimation(
							0, 0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(),  50+1+2+1));
					bottbarAnimation.setDuration(300);
					bottbarAnimation.setFillAfter(false);
					layout_rel_bottbar.startAnimation(bottbarAnimation);
					layout_rel_bottbar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//上拉刷新
	//定义标记
	private int inflag=0;
	//区分是上拉刷新还是下拉刷新
	private boolean isDownData=false;
	//防止在同一次刷新中，重复点击造成Item重复
	private boolean isloadingData=false;
	//上一次刷新是否成功
	private boolean uploadLastData=false;
	public HashMap<String, String> EditArticleTit = new HashMap<String, String>();
	/**
	 * Second argument to GetDataString. StartSearch sets it true for the my-library and
	 * address-book types.
	 */
	private boolean SendUserCodeValue=true;
	/**
	 * *上拉刷新*
	 */
	public void UPRefreshData() {
		if(isloadingData){
			if(footerView!=null&&footerView.getVisibility()==View.GONE){
				footerView.setVisibility(View.VISIBLE);
			}
			return;
		}else{
			isloadingData = true;
			footerView.setVisibility(View.VISIBLE);
		}
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					MLog.i("base.uploadURL", "MinItemID:" + MinItemID);
					if (NetworkManager.isConnection()) {
						String strReturnValue=RequestServerUtil.GetDataString(uploadURL, true);
						siteParseJson(strReturnValue, false);
						if (inflag==1){
							msg.what = 1;
						}else if(inflag==0){
							msg.what = 4;
						}else{
							msg.what = 3;
						}
					} else {
						msg.what = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{//不管怎么样，都要将结果返回
					handlerload.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * The flag is tested and set under the activity lock because LoadKeyWord tests it from a pool
	 * thread. If another load is running, the retry loops every 200 ms until it ends or the screen
	 * finishes.
	 */
	public void Search() {
		synchronized (this) {
			if(isloadingData){
				// A page or history load is still running: the search starts once it has ended.
				handlersearch.postDelayed(new Runnable() {
					public void run() {
						if (!isFinishing()) {
							Search();
						}
					}
				}, 200);
				return;
			}
			isloadingData=true;
		}
		// The list is emptied, input locked and the footer padding restored before the fetch. This
		// way stale rows, a second submit and a collapsed footer cannot carry into the new result.
		listItem.clear();
		listItemAdapter.notifyDataSetChanged();
		listItemTempe.clear();
		layout_rel_loading.setVisibility(View.VISIBLE);
		btn_SearchArt.setEnabled(false);
		txt_searchword.setEnabled(false);
		footerView.setVisibility(View.GONE);
		footerView.setPadding(footerPadding[0], footerPadding[1], footerPadding[2], footerPadding[3]);
		searchword = URLEncoder.encode(txt_searchword.getText().toString());
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
		isloadingData=true;
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				int userRecordType = 0;
				Message msg = new Message();
				try {
					if (NetworkManager.isConnection()) {
						// A "-2000" reply or an empty reply is reported as message 3, the same as
						// being offline.
						String strReturnValue=RequestServerUtil.GetDataString(searchURL, SendUserCodeValue);//true搜索我的文章
						if(strReturnValue.equals("-2000")){//进入异常页面
							msg.what = 3;
						}else{
							if (TextUtils.isEmpty(strReturnValue)){
								//返回值为空时按网络异常处理
								msg.what = 3;
							}else{
								// A non-empty reply resets paging to page 1 with no cursors before
								// the new rows set them.
								SearchPageNum=1;
								setMinMaxItemID("-1","-1",true);
								if(searchType.equals("0")){
									itemdataName = "FullSearchItem";
									itemdataID = "ItemID";
								}else if(searchType.equals("1")){
									itemdataName = "MySearchItem";
									itemdataID = "ItemID";
								}else if(searchType.equals("2")){
									itemdataName = "NickNameSearch";
									itemdataID = "UID";
								}else if(searchType.equals("3")){
									itemdataName = "AddressBookSearch";
									itemdataID = "UID";
								}
								JSONArray array = new JSONObject(strReturnValue).getJSONArray(itemdataName);
								if(array.length() > 0){
									// These locals shadow the fields. The first element's id goes
									// in as the min argument and the last element's id as the max
									// argument. For example, ids 900..881 leave the fields at
									// MinItemID 881 and MaxItemID 900.
									String MinItemID = array.getJSONObject(0).getString(itemdataID);
									String MaxItemID = array.getJSONObject(array.length()-1).getString(itemdataID);
									setMinMaxItemID(MinItemID, MaxItemID, false);
									for (int i=0;i<array.length();i++) {
										jsonObject = array.getJSONObject(i);
										if (runnableCreateSearchContent != null) {
											runnableCreateSearchContent.run();
										}
										listItemTempe.add(itemContent);
									}
									msg.what = 1;
								}else{
									// An empty array gives message 2, the no-result text.
									msg.what = 2;
								}
							}
						}
					} else {
						msg.what = 3;
					}
					// The query is recorded whatever the fetch result: user id for type "1", 0
					// otherwise, with the current time in ms as a double. deleteSearchLimit then
					// trims the stored history for that user and type. A non-numeric userID throws
					// here and turns the message into 3.
					if(controller!=null){
						userRecordType=0;
						if(searchType.equals("1")){
							userRecordType=Integer.parseInt(userID);
						}
						SearchHistoryModel model=new SearchHistoryModel(userRecordType, unsearchword,Integer.parseInt(searchType),new Long(System.currentTimeMillis()).doubleValue());
						controller.insert(model);
						controller.deleteSearchLimit(userID,Integer.parseInt(searchType));
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}finally{
					handlersearch.sendMessage(msg);
				}

			}
		});
	}
	/**
	 * With isDown true both fields are set straight from the arguments, swapped; the only calls
	 * here pass ("-1","-1",true), which resets them. Otherwise MinItemID takes strMaxItemID when
	 * unset or numerically lower, and MaxItemID takes strMinItemID when unset or higher. Example:
	 * Min 881, Max 900, page ids 880..861 give Min 861 and Max still 900. A non-numeric id throws
	 * NumberFormatException to the caller.
	 */
	public void setMinMaxItemID(String strMinItemID, String strMaxItemID,Boolean isDown) {
		if (isDown) {
			MinItemID=strMaxItemID;
			MaxItemID=strMinItemID;
			return;
		}
		if (MinItemID.equals("-1")) {
			MinItemID =strMaxItemID;
		} else {
			long lngnewc = Long.parseLong(strMaxItemID);
			long lngoldc = Long.parseLong(MinItemID);
			if (lngnewc < lngoldc) {
				MinItemID=strMaxItemID;
			}
		}
		if (MaxItemID.equals("-1")) {
			MaxItemID =strMinItemID;
		} else {
			long lngnewc = Long.parseLong(strMinItemID);
			long lngoldc = Long.parseLong(MaxItemID);
			if (lngnewc > lngoldc) {
				MaxItemID=strMinItemID ;
			}
		}
	}
	/**
	 * 加载历史记录
	 */
	public void LoadKeyWord() {
		synchronized (this) {
			if(isloadingData){
				return;
			}else{
				isloadingData = true;
			}
		}
		Message msg = new Message();
		try {
			if (searchType.equals("0") || searchType.equals("1")) {
				int userRecordType=0;
				if(searchType.equals("1")){
					userRecordType=Integer.parseInt(userID);
				}
				ArrayList<SearchHistoryModel> historyList = controller.getAll(userRecordType+"", Integer.parseInt(searchType));
				if (historyList != null && historyList.size() > 0) {
					listItemTempe.clear();
					for (int i = 0; i < historyList.size(); i++) {
						itemContent = new SearchArtContentInfo(
								historyList.get(i).getWord(), "", -1, "", IsNightMode);
						listItemTempe.add(itemContent);
					}
					msg.what = 4;
				} else {
					msg.what = 5;
				}
			}else if(searchType.equals("2") || searchType.equals("3")){
				ArrayList<SearchHistoryModel> historyList = controller.getAll("0", Integer.parseInt(searchType));
				if (historyList != null && historyList.size() > 0) {
					listItemTempe.clear();
					for (int i = 0; i < historyList.size(); i++) {
						itemContent = new UserInfoContentInfo(
								"-1", historyList.get(i).getWord(),"" ,"" , "","",IsNightMode);
						listItemTempe.add(itemContent);
					}
					msg.what = 4;
				} else {
					msg.what = 5;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 5;
		}finally{
			handlersearch.sendMessage(msg);
		}
	}
	//上拉刷新结果提示
	public Handler handlerload = new Handler() {
		public void handleMessage(Message msg) {
			layout_rel_loading.setVisibility(View.GONE);
			uploadLastData=false;
			switch (msg.what) {
				case 1:
					for(int i=0;i<listItemTempe.size();i++){
						if(isDownData){
							listItem.add(i, listItemTempe.get(i));
						}else{
							listItem.add(listItemTempe.get(i));
						}
					}

					// Fewer rows than the page size means the last page, so the footer is hidden.
					// For example, 13 rows against dn 20.
					if(listItemTempe.size()<Integer.parseInt(dnPage)){
						footerView.setVisibility(View.GONE);
					}
					if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
						// The footer is added before the adapter is set when the list has none
						// yet; on older ListView versions a footer added after setAdapter is not
						// shown.
						if(list.getFooterViewsCount()==0){
							list.addFooterView(footerView);
						}
						if(list.getAdapter()==null){
							MLog.i("list", "listlistlist======添加");
							list.setAdapter(listItemAdapter);
						}else{
							MLog.i("list", "listlistlist======更新");
							listItemAdapter.notifyDataSetChanged();
						}
					}
					listItemAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
					isloadingData=false;
					uploadLastData=true;
					break;
				case 3:
					ShowTiShi("当前网络异常，请稍后重试", 3000,true);
					uploadLastData=false;
					footerView.setVisibility(View.GONE);
					isloadingData = false;
					break;
				case 4://数据返回结束
					uploadLastData=false;
					// Message 4 means the server had nothing new. The footer is collapsed with a
					// top padding of minus its height, which Search later restores.
					footerView.setPadding(0, -1 * footerView.getHeight(), 0,	0);
					footerView.setVisibility(View.GONE);
					isloadingData = false;
					break;
				default:
					isloadingData=false;
					uploadLastData=false;
					break;
			}
		};
	};

	/**
	 * Handles results of Search and LoadKeyWord on the main thread. It first re-enables the button
	 * and query box that Search disabled.
	 */
	private Handler handlersearch = new Handler() {
		public void handleMessage(Message msg) {

			layout_rel_loading.setVisibility(View.GONE);
			btn_SearchArt.setEnabled(true);
			txt_searchword.setEnabled(true);
			switch (msg.what) {
				case 1:
					for(int i=0;i<listItemTempe.size();i++){
						if(isDownData){
							listItem.add(i, listItemTempe.get(i));
						}else{
							listItem.add(listItemTempe.get(i));
						}
					}

					if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
						if(list.getFooterViewsCount()==0){
							list.addFooterView(footerView);
						}
						// The adapter is set again after the footer is attached so the list shows
						// the footer together with the new rows.
						list.setAdapter(listItemAdapter);
					}
					list.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(),1));
					list.setItemsCanFocus(false);
					isloadingData=false;
					break;
				case 2:
					// Message 2 shows the no-result text, set per type by StartSearch or the
					// history click.
					txt_nothing.setVisibility(View.VISIBLE);
					footerView.setPadding(0, -1 * footerView.getHeight(), 0,0);
					footerView.setVisibility(View.GONE);
					isloadingData = false;
					break;
				case 3:
					ShowTiShi("当前网络异常，请稍后重试", 3000,true);
					isloadingData=false;
					footerView.setPadding(0, -1 * footerView.getHeight(), 0,0);
					footerView.setVisibility(View.GONE);
					break;
				case 4://读取本地缓存历史记录结束
					// History rows replace whatever is listed. The footer is removed and the
					// dividers set to 0, and the history header is shown.
					listItem.clear();
					for (int i = 0; i < listItemTempe.size(); i++) {
						if (isDownData) {
							listItem.add(i, listItemTempe.get(i));
						} else {
							listItem.add(listItemTempe.get(i));
						}
					}

					if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
						list.removeFooterView(footerView);
						list.setAdapter(listItemAdapter);
					}
					list.setDividerHeight(0);
					list.setItemsCanFocus(false);
					layoutHistory.setVisibility(View.VISIBLE);
					isloadingData = false;
					break;
				// Message 5 means no history: the header is hidden and the footer removed, leaving
				// the list as it was.
				case 5:
					layoutHistory.setVisibility(View.GONE);
					list.removeFooterView(footerView);
					isloadingData = false;
					break;
				default:
					isloadingData=false;
					break;
			}
		};
	};

	/**
	 * Next-page URL, built by setSearchUploadURL and read by the UPRefreshData worker.
	 */
	private String uploadURL;//下拉-
	/**
	 * The first visible position when scrolling stops, and the first child's top offset; both are
	 * set in the scroll listener.
	 */
	private int scrolledX = 0;
	private int scrolledY = 0;
	/**
	 * Sets inflag rather than returning: "-2000" gives -1, an empty string 0, a parse failure -1.
	 * When the last element's id equals MaxItemID, that element is skipped, so a one-element page
	 * matching MaxItemID gives 0. Otherwise listItemTempe is replaced with the page's rows and the
	 * cursors widened.
	 */
	public void siteParseJson(final String strJson,boolean isDownTemp) {
		try {
			if (strJson.equals("-2000")) {//异常页
				inflag=-1;
				return;
			}
			if (TextUtils.isEmpty(strJson)) {
				inflag=0;
				return;
			}
			if(searchType.equals("0")){
				itemdataName = "FullSearchItem";
				itemdataID = "ItemID";
			}else if(searchType.equals("1")){
				itemdataName = "MySearchItem";
				itemdataID = "ItemID";
			}else if(searchType.equals("2")){
				itemdataName = "NickNameSearch";
				itemdataID = "UID";
			}else if(searchType.equals("3")){
				itemdataName = "AddressBookSearch";
				itemdataID = "UID";
			}
			JSONObject js = new JSONObject(strJson);
			JSONArray array = js.getJSONArray(itemdataName);
			if (array.length() > 0) {
				//数组第一个文章ID
				String strFristItemID=array.getJSONObject(0).getString(itemdataID);
				//数组最后一个文章ID
				String strLastItemID=array.getJSONObject(array.length()-1).getString(itemdataID);
				//判断数组最后一个和Max相同可以不取
				int num=strLastItemID.equals(MaxItemID)?array.length()-1:array.length();
				if(num>0){
					listItemTempe.clear();//清空所有数据
					isDownData=isDownTemp;
					inflag=1;
					setMinMaxItemID(strFristItemID, strLastItemID,false);
					for (int i=0;i<num;i++) {
						jsonObject = array.getJSONObject(i);
						if (runnableCreateSearchContent!= null) {
							runnableCreateSearchContent.run();
						}
						// With a cleared list, add(i, …) and add(…) give the same order; the flag
						// takes effect when handlerload merges the rows.
						if (isDownData) {
							listItemTempe.add(i, itemContent);
						} else {
							listItemTempe.add(itemContent);
						}
					}
				}else{
					inflag=0;
				}
			}else{
				inflag=0;
			}
		} catch (Exception e) {
			inflag=-1;
			e.printStackTrace();
		}
	}
	@Override
	public void setResourceByIsNightMode(String strIsNightMode) {
		super.setResourceByIsNightMode(strIsNightMode);
		try {
			SetSearchTab();
			if(strIsNightMode.equals("0")){
				layout_classlist.setBackgroundColor(Color.parseColor("#1e1e29"));
				layoutHistory.setBackgroundColor(Color.parseColor("#FFFFFF"));
				btn_SearchArt.setTextColor(Color.parseColor("#000000"));
				txtHorizontalLine.setBackgroundColor(Color.parseColor("#bbbbbb"));
				txt_History.setTextColor(Color.parseColor("#454648"));
				// Alpha 1.0 is fully opaque; night mode dims the icon to 0.4.
				imgSearchIco.setAlpha(1.0f);//1.0f是不透明
				layout_rel_search_trans.setBackgroundResource(R.drawable.shape_search_bg);
				txt_searchword.setTextColor(Color.parseColor("#454648"));
				txt_searchword.setHintTextColor(Color.parseColor("#9c9c9c"));
				list.setBackgroundResource(R.color.color_body_bg);
				Drawable divider= new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.list_offlinedown_divider));
				list.setDivider(divider);
				list.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
				if(footertxtloading!=null){
					footertxtloading.setTextColor(getResources().getColor(R.color.color_footerview_text));
				}
			}else{
				layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
				layoutHistory.setBackgroundResource(R.color.bg_level_1_night);
				btn_SearchArt.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtHorizontalLine.setBackgroundResource(R.color.line_night);
				txt_History.setTextColor(getResources().getColor(R.color.text_tip_night));
				//防止白色覆盖
				imgSearchIco.setAlpha(0.4f);
				layout_rel_search_trans.setBackgroundResource(R.drawable.shape_search_bg_1);
				txt_searchword.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_searchword.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				list.setBackgroundResource(R.color.bg_level_1_night);
				Drawable divider= new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.line_night));
				list.setDivider(divider);
				list.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
				if(footertxtloading!=null){
					footertxtloading.setTextColor(getResources().getColor(R.color.text_tip_night));
				}
			}
			if(listItem!=null && listItem.size()>0){
				for(int i=0;i<listItem.size();i++){
					if(listItem.get(i) instanceof SearchArtContentInfo){
						((SearchArtContentInfo) listItem.get(i)).setIsNightMode(strIsNightMode);
					}else if(listItem.get(i) instanceof UserInfoContentInfo){
						((UserInfoContentInfo) listItem.get(i)).setIsNightMode(strIsNightMode);
					}

				}
				listItemAdapter.notifyDataSetChanged();
			}
			// The bottom bar is styled with case 3 on each mode change.
			setTabBottomStyle(3);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one to the page number, then builds the URL with lID set to MaxItemID. Example: after a
	 * first page with MaxItemID 900 it gives p=2&lID=900&dn=20. It must run before UPRefreshData,
	 * which reads uploadURL.
	 */
	private void setSearchUploadURL() {
		try {
			SearchPageNum=SearchPageNum+1;
			if(searchType.equals("0")){
				uploadURL= "/Ajax/search.ashx?"+CommClass.urlparam + "&op=fullnew&word="+ searchword + "&p="+SearchPageNum+"&lID="+MaxItemID+"&dn="+dnPage ;
			}else if(searchType.equals("1")){
				uploadURL= "/Ajax/search.ashx?"+CommClass.urlparam + "&op=mynew&word="+ searchword + "&p="+SearchPageNum+"&lID="+MaxItemID+"&dn="+dnPage ;

			}else if(searchType.equals("2")){
				uploadURL= "/Ajax/search.ashx?"+CommClass.urlparam + "&op=peoplenickname&word="+ searchword + "&p="+SearchPageNum+"&lID="+MaxItemID+"&dn="+dnPage ;

			}else if(searchType.equals("3")){
				uploadURL= "/Ajax/search.ashx?"+CommClass.urlparam + "&op=addressbook&word="+ searchword + "&p="+SearchPageNum+"&lID="+MaxItemID+"&dn="+dnPage ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private SearchHistoryController controller;
	private Runnable runnableCreateSearchContent;
	/**
	 * Set in onCreate and cleared in onDestroy only by the same instance.
	 */
	public static SearchActivity searchInstance ;
	//搜索各种类型
	private  String searchType = "0";
	/**
	 * Paging cursor bounds, "-1" when no results are loaded. Only MaxItemID goes into the
	 * next-page URL.
	 */
	private String MinItemID="-1";
	private String MaxItemID="-1";
	private Intent itentExtra;
	private long lastClickBackTime = 0;
	/**
	 * Message 1 re-reads the user code and id, clears the list and restyles the tabs for the
	 * searchType chosen before login. It then searches the current text, or reloads history after
	 * 500 ms when the box is empty.
	 */
	public Handler handlerLoginSuccess = new Handler() {// 登录成功后处理列表
		public void handleMessage(final Message msg) {
			try {
				if (msg.what == 1) {
					layoutHistory.setVisibility(View.GONE);
					txt_nothing.setVisibility(View.GONE);
					UserCodeValue = sh.ReadItem("usercode");
					userID = sh.ReadItem("userid");
					//查阅个人，清空之前列表
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					SetSearchTab();
					searchword = txt_searchword.getText().toString().trim();

					if (!searchword.equals("")) {
						StartSearch();
					} else {
						Handler mHandler1 = new Handler();
						mHandler1.postDelayed(new Runnable() {
							public void run() {
								handlerClear.sendEmptyMessage(1);
							}
						}, 500);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns null before any onCreate or after the registered instance is destroyed.
	 */
	public static SearchActivity getCurrInstance() {
		return searchInstance;
	}
	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so destroying an older
		// instance does not wipe a newer one registered in its onCreate.
		if(searchInstance==this)
		{
			searchInstance=null;
		}
		super.onDestroy();
	}
	/**
	 * Only afterTextChanged acts. When the text becomes empty, whether typed or set in code, it
	 * hides the no-result text and reloads history after 500 ms.
	 */
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().equals("")){
				txt_nothing.setVisibility(View.GONE);
				handlerClear.sendEmptyMessageDelayed(1, 500);
			}
		}
	}
}
