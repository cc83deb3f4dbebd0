/*
 * Runs a search screen that queries one of four server operations (fullnew, mynew, peoplenickname,
 * addressbook) chosen by searchType, shows the results in one ListView, and shows saved search
 * history whenever the box is empty. Network and database work runs on the MyApplication thread
 * pool and fills the staging list listItemTempe; the Handler fields then move those items into
 * listItem, the list the adapter shows, on the main thread. The isloadingData flag is shared by
 * all three loaders, Search(), UPRefreshData() and LoadKeyWord(), so only one fills listItemTempe
 * at a time. Paging depends on MinItemID, MaxItemID and SearchPageNum, which Search() resets and
 * fills in from the first page before any scroll can request the next page.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity behind the search page; a static instance stays reachable through getCurrInstance()
 * until onDestroy clears it.
 */
public class Search extends ActivityBase {
	/**
	 * Last created instance, exposed so other screens can post to the public handlers; onDestroy
	 * nulls it only if it still points to the instance being destroyed.
	 */
	public static Search searchInstance;
	
	/**
	 * Page counter for paging requests: Search() sets it to 1 after a non-empty first reply, and
	 * setSearchUploadURL increments it before building each next-page URL.
	 */
	private int SearchPageNum;
	/**
	 * Re-entry guard for the clear-history button; it is set while the delete runs and reset on
	 * both success and failure.
	 */
	boolean IsClearnData = false;
	/**
	 * Backing list of the adapter; it must only be changed on the main thread, which is why the
	 * workers fill listItemTempe instead.
	 */
	private List<Object> listItem;
	/**
	 * Staging list that the worker threads fill; the handlers copy it into listItem when the reply
	 * message arrives.
	 */
	private ArrayList<Object> listItemTempe;
	/**
	 * Converts the JSON item in the jsonObject field into a list model and stores it in
	 * itemContent; callers set jsonObject, call run() synchronously, then read itemContent.
	 */
	private Runnable runnableCreateSearchContent;
	private BaseAdapter listItemAdapter;
	private View footerView;
	/**
	 * Footer paddings saved as left, top, right, bottom at creation; Search() puts them back
	 * because the empty and error paths collapse the footer with a negative top padding.
	 */
	private int[] footerPadding;
	public RelativeLayout layout_rel_head;
	private Intent itentExtra;
	
	RelativeLayout layout_rel_return;
	RelativeLayout layout_classlist;
	private RelativeLayout layout_rel_bottbar;
	RelativeLayout layout_rel_clear;
	RelativeLayout layout_rel_bg_input;
	RelativeLayout relativelayout_officialRedNod;
	private RelativeLayout layout_rel_search_trans;
	RelativeLayout layout_rel_bottbar_line;

	RelativeLayout relativelayout_tabbottom_otherart;
	RelativeLayout relativelayout_tabbottom_myart;
	
	private RelativeLayout layoutHistory;
	RelativeLayout relativelayout_tabbottom_search;
	RelativeLayout relativelayout_tabbottom_setting;
	
	private RelativeLayout layoutSearchAll;
	private RelativeLayout layoutSearchContacts;
	private RelativeLayout layoutSearchFriend;
	private RelativeLayout layoutSearchMylibrary;

	TextView textview_search; 
	TextView textview_setting; 
	TextView textview_otherart; 
	TextView textview_myart;
	
	TextView txt_History;

	TextView txt_SearchAll;
	TextView txt_SearchFriend;
	TextView txt_SearchContacts;
	TextView txt_SearchMylibrary;
	private TextView txtHorizontalLine;
	ImageButton btn_Main;
	ImageButton btn_Library;
	ImageButton btn_Search;
	ImageButton btn_More;
	Button btn_Clear;
	private Button btn_SearchArt;
	private EditText txt_searchword;
	private ListView list;
	private TextView txt_nothing;
	AutoAlphaImageButton btn_return;

	/**
	 * Y coordinate of the last touch-down or move on the list; 0 means no gesture is being
	 * tracked.
	 */
	private float fMouseDownY = 0;

	/**
	 * The calling screen's name from the fromPage extra; AddressListActivity and FirstPage change
	 * which tabs, type and startup path are used.
	 */
	String strFromPage = "";
	
	private ImageView imgSearchIco;
	
	/**
	 * Current search mode: 0 and 1 list articles (1 needs a user code), 2 and 3 list users (3
	 * needs a logged-in user ID); it picks the request op, the JSON array name and the item model.
	 */
	private String searchType = "0";
	/**
	 * Smallest and largest item IDs loaded so far, "-1" meaning unset; paging is refused while
	 * either is "-1".
	 */
	private String MinItemID="-1";
	private String MaxItemID="-1";	
	/**
	 * searchword holds the URL-encoded query for requests, while unsearchword keeps the plain
	 * trimmed text that is saved to history.
	 */
	private String searchword;
	private String unsearchword ;
	
	/**
	 * First visible position and that row's top offset, captured when scrolling stops, so
	 * handlerSearchArt can restore the scroll after a refresh.
	 */
	private int scrolledX = 0;
	private int scrolledY = 0;
	
	/**
	 * Result code from siteParseJson: 1 means new items were staged, 0 means nothing new, -1 means
	 * an error reply or a parse failure.
	 */
	private int inflag = 0;
	/**
	 * When true, staged items are inserted at the top of listItem in their own order instead of
	 * appended; only siteParseJson sets it.
	 */
	private boolean isDownData=false;
	/**
	 * Shared busy flag for Search, UPRefreshData and LoadKeyWord; each one sets it before its
	 * worker starts, and the handler that receives the reply clears it.
	 */
	private boolean isloadingData=false;
	private boolean uploadLastData=false;
	
	/**
	 * Hand-off fields for runnableCreateSearchContent: the JSON item to convert and the model it
	 * produced.
	 */
	private JSONObject jsonObject;
	private Object itemContent;
	/**
	 * Name of the JSON array to read and of the ID key inside each element; both are reset from
	 * searchType before every parse.
	 */
	private String itemdataName;
	private String itemdataID;
	
	/**
	 * History store; insert, deleteSearchLimit, deleteSearchAll and getAll are keyed by user ID
	 * and numeric search type.
	 */
	private SearchHistoryController controller;
	
	private String tableName;
	private String searchURL;
	private String initloadURL;
	private String uploadURL;
	private String downloadURL;
	
	private TextView footertxtloading;
	/**
	 * Replacement titles keyed by article ID string; handlerSearchArt applies them to matching
	 * article rows.
	 */
	public HashMap<String,String> EditArticleTit = new HashMap<String, String>();

	/**
	 * Passed as the second argument of RequestServerUtil.GetDataString for the first-page request;
	 * it is true for types 1 and 3 and false for 0 and 2.
	 */
	private boolean SendUserCodeValue=true;
	
	private long lastClickBackTime = 0;
	
	/**
	 * Main-thread handler for message 1: it reloads the user code and user ID from storage,
	 * empties the list and redraws the tabs, then reruns the current search, or reloads history
	 * after 500 ms when the box is empty.
	 */
	public Handler handlerLoginSuccess = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					layoutHistory.setVisibility(View.GONE);
					txt_nothing.setVisibility(View.GONE);
										
					// Both values are read again from storage because they can change while this
					// page is open, and the history and request code depend on them.
					UserCodeValue = sh.ReadItem("usercode");	
					userID = sh.ReadItem("userid");
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					SetSearchTab();
					
					searchword = txt_searchword.getText().toString().trim();
					if (!searchword.equals("")) {
						StartSearch();
					} else {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								handlerClear.sendEmptyMessage(1);
							
							}}, 500);
						
					}
										
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Message 1 reads the night-mode setting from storage and applies it to the whole page;
	 * onCreate sends it once to skin the page on open.
	 */
	public Handler handlerIsNightMode = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					IsNightMode=sh.ReadItem("IsNightMode");
					setResourceByIsNightMode(IsNightMode);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Message 1 carries an article ID in msg.obj: matching rows are removed, unless the ID is
	 * "-1", then edited titles are applied and the saved scroll position is restored.
	 */
	public Handler handlerSearchArt = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					
					// Only article modes hold SearchArtContentInfo rows, so the cast below is
					// limited to types 0 and 1.
					if (searchType.equals("0") || searchType.equals("1")) {
						String searchArtID = msg.obj.toString().trim();
						for (int i = 0; i < listItem.size(); i++) {
							SearchArtContentInfo searchContent = (SearchArtContentInfo) listItem.get(i);
							// i-- after remove keeps the loop on the element that moved into slot
							// i, so for IDs 5, 7, 7 with 7 removed, both 7 rows go.
							if (!searchArtID.equals("-1") && Integer.toString(searchContent.getID()).equals(searchArtID))
								listItem.remove(i--);
							
							if (EditArticleTit.containsKey(Integer.toString(searchContent.getID()))) {
								searchContent.setTit(EditArticleTit.get(Integer.toString(searchContent.getID())));
							}
						}
					}
					listItemAdapter.notifyDataSetChanged();
					list.setSelectionFromTop(scrolledX, scrolledY);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives the result of a next-page load from UPRefreshData; it runs on the main thread, so
	 * it may touch listItem and the views.
	 */
	public Handler handlerload = new Handler() {
		public void handleMessage(Message msg) {
		
			layout_rel_loading.setVisibility(View.GONE);
			// Reset first so that every branch, including default, leaves it false unless case 1
			// sets it again.
			uploadLastData=false;
			switch (msg.what) {
			case 1:	//上拉加载		
				for(int i=0;i<listItemTempe.size();i++){		
					if(isDownData){
						listItem.add(i,listItemTempe.get(i));				
					}else{
						listItem.add(listItemTempe.get(i));
					}
				}
				// A short page means the server has nothing more: with dnPage 20, a page of 12
				// items hides the footer, while a full page of 20 keeps it.
				if(listItemTempe.size() < Integer.parseInt(dnPage)){
					footerView.setVisibility(View.GONE);
				}
				if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
					// The footer is added only once and only when the adapter has rows, which
					// avoids a footer under an empty list.
					if (list.getFooterViewsCount() == 0) {
						list.addFooterView(footerView);
					}
					if (list.getAdapter() == null) {
						MLog.i("list", "listlistlist======添加");
						list.setAdapter(listItemAdapter);

					} else {
						MLog.i("list", "listlistlist======更新");
						listItemAdapter.notifyDataSetChanged();
					}
				}
				listItemAdapter.notifyDataSetChanged();
				isloadingData=false;
				uploadLastData=true;
				break;
			// Network or parse failure: the user sees a notice and the footer is hidden, so a
			// later scroll to the end retries.
			case 3:
				ShowTiShi("当前网络异常，请稍后重试",3000, true);
				uploadLastData=false;
				footerView.setVisibility(View.GONE);
				isloadingData=false;
				break;
			// No new items: the footer is collapsed to zero height by a negative top padding equal
			// to its height, and hidden.
			case 4:
				uploadLastData=false;
				footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
				footerView.setVisibility(View.GONE);
				isloadingData=false;
				break;
			// Message what 0 arrives when UPRefreshData's worker throws, since finally still sends
			// the untouched message; this branch then clears the busy flag.
			default:isloadingData=false;uploadLastData=false;break;
			}
	
		}

	};
	
	/**
	 * Receives the outcome of both a first-page search and a history load; it re-enables the input
	 * and button that Search() disabled in every case.
	 */
	private Handler handlersearch = new Handler() {
		public void handleMessage(Message msg) {
			layout_rel_loading.setVisibility(View.GONE);
			btn_SearchArt.setEnabled(true);
			txt_searchword.setEnabled(true);
			switch (msg.what) {
			// Results of a new search: Search() cleared listItem before starting, so this fills it
			// from the staged items and reattaches the adapter with 1 dp dividers.
			case 1:
				for(int i=0;i<listItemTempe.size();i++){		
					if(isDownData){
						listItem.add(i,listItemTempe.get(i));				
					}else{
						listItem.add(listItemTempe.get(i));
					}
				}
				if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
					if (list.getFooterViewsCount() ==0) {
						list.addFooterView(footerView);
					}
					// setAdapter is called again here instead of notifyDataSetChanged, which also
					// puts the list back at its first row for a new query.
					list.setAdapter(listItemAdapter);
				}
				list.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
				list.setItemsCanFocus(false);	
				isloadingData=false;
				break;
			// The server returned an empty array for this query, so the not-found text set by
			// StartSearch is shown and the footer collapsed.
			case 2:
				txt_nothing.setVisibility(View.VISIBLE);
				footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
				footerView.setVisibility(View.GONE);
				isloadingData=false;
				break;
			case 3:
				ShowTiShi("当前网络异常，请稍后重试",3000, true);
				isloadingData=false;
				footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
				footerView.setVisibility(View.GONE);
				break;
			// History loaded by LoadKeyWord: the rows replace the list, the footer is removed and
			// dividers are set to zero height for the history layout.
			case 4:
				listItem.clear();
				for(int i=0;i<listItemTempe.size();i++){		
					if(isDownData){
						listItem.add(i,listItemTempe.get(i));				
					}else{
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

				isloadingData=false;
				break;
				
			// No saved history, or reading it failed: the history panel stays hidden.
			case 5:
				layoutHistory.setVisibility(View.GONE);//历史记录为空不显示
				list.removeFooterView(footerView);
				isloadingData=false;
				break;
			default: 				
				isloadingData=false;
			}
			
		}
	};

	/**
	 * Message 1 resets paging and reloads the history; callers send it with a 500 ms delay after a
	 * tab change or an emptied box.
	 */
	Handler handlerClear = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					Loading();
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the page in order: skin the footer, choose the tabs and searchType from the caller
	 * and login state, wire the listeners, create the adapter, then load either history or a
	 * search passed in by FirstPage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			searchInstance = this;
			itentExtra = getIntent();
			// strFromPage keeps "" when the extra is missing, so the checks against
			// AddressListActivity and FirstPage below are simply false.
			if (itentExtra.hasExtra("fromPage")) {
				strFromPage = itentExtra.getStringExtra("fromPage");
				
			}

			setContentView(R.layout.search);		
			
			txt_searchword = ((EditText) this.findViewById(R.id.txt_searchword));
			
			/*设置页面变量*/
			MobclickAgentPageNmae="Search";	
			
			/**
			 * 页面自定义皮肤
			 */
			if(IsNightMode==null || IsNightMode.equals("0")){ 
				/**
				 * 列表底部的加载视图
				 */
				footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
				IsNightMode="0";
				sh.WriteItem("IsNightMode", IsNightMode);
			}else if(IsNightMode.equals("1")){
				footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
			}
			
			footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
			footerPadding = new int[]{footerView.getPaddingLeft(), footerView.getPaddingTop(), footerView.getPaddingRight(), footerView.getPaddingBottom()};
			

			layout_rel_return=(RelativeLayout)findViewById(R.id.layout_rel_return);
			btn_return=(AutoAlphaImageButton)findViewById(R.id.btn_return);
			
			// Dims the back arrow while pressed and restores the alpha of the current mode on
			// release; returning false lets the click listener still fire.
			layout_rel_return.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("ClickableViewAccessibility")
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
					}
					return false;
				}
			});
			
			
			layoutSearchAll= (RelativeLayout)findViewById(R.id.layoutSearchAll);
			layoutSearchContacts= (RelativeLayout)findViewById(R.id.layoutSearchContacts);
			layoutSearchFriend= (RelativeLayout)findViewById(R.id.layoutSearchFriend);
			layoutSearchMylibrary= (RelativeLayout)findViewById(R.id.layoutSearchMylibrary);
			// From the address-list screen only the two user tabs are offered; from anywhere else
			// only the full-search and library tabs are offered.
			if(!TextUtils.isEmpty(strFromPage) && strFromPage.equals("AddressListActivity")){
				layoutSearchAll.setVisibility(View.GONE);
				layoutSearchMylibrary.setVisibility(View.GONE);
				
				layoutSearchContacts.setVisibility(View.VISIBLE);
				layoutSearchFriend.setVisibility(View.VISIBLE);
			}else{
				layoutSearchAll.setVisibility(View.VISIBLE);
				layoutSearchMylibrary.setVisibility(View.VISIBLE);
				
				layoutSearchContacts.setVisibility(View.GONE);
				layoutSearchFriend.setVisibility(View.GONE);
			}
			
			
			layout_rel_return.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ClosePage();
				}});
			
			
			tableName = "Search";
			
			// Logged in means userID is not null and not "0": from the address list that gives
			// type 3 over 2, otherwise type 1 over 0.
			if(!TextUtils.isEmpty(strFromPage) && strFromPage.equals("AddressListActivity")){
				if(userID != null && !userID.equals("0"))
					searchType = "3";
				else
					searchType = "2";

					
			}else if (userID != null && !userID.equals("0"))
				searchType = "1";
			else
				searchType = "0";
			
			itemdataName = "FullSearchItem";
			itemdataID = "ItemID";
			// Page size sent as dn in every request; handlerload also parses it to spot the last,
			// short page.
			dnPage = "20";
			
			listItem = new ArrayList<Object>();
			listItemTempe = new ArrayList<Object>();
			runnableCreateSearchContent =
					new Runnable() {
						public void run() {
							try {	
							
								// Article replies must have Tit, SNName, Aid, arttype and SD;
								// ReadN, SaveN and SNID are optional and default to "".
								if (searchType.equals("0") || searchType.equals("1")) {
									String _strReadNum = "";
									String _strResaveNum = "";
									String _strResaverID = "";
									if (jsonObject.has("ReadN"))_strReadNum = jsonObject.getString("ReadN");
									if (jsonObject.has("SaveN"))_strResaveNum = jsonObject.getString("SaveN");
									if (jsonObject.has("SNID"))_strResaverID = jsonObject.getString("SNID");
									itemContent = new SearchArtContentInfo(StringUtil.unescape(jsonObject.getString("Tit")),
											StringUtil.unescape(jsonObject.getString("SNName")), 
											jsonObject.getInt("Aid"), 
											"",
											IsNightMode,
											jsonObject.getInt("arttype"),
											_strReadNum,
											_strResaveNum);	
									if (_strResaverID!=null && !_strResaverID.equals("")) {
										((SearchArtContentInfo) itemContent).setStrResaveUserID(_strResaverID);
										
									}
									((SearchArtContentInfo) itemContent).setSaveDate(jsonObject.getString("SD"));
									// Only mode 1 results carry source, permission and original
									// fields, so those extra setters run only for it.
									if (searchType.equals("1")) {
										if(jsonObject.has("Source")){
											String _strSource=jsonObject.getString("Source");
											((SearchArtContentInfo) itemContent).setSource(_strSource);
										}
										if (jsonObject.has("Artpermission")) {
											String _strPermission=jsonObject.getString("Artpermission");
											((SearchArtContentInfo) itemContent).setPermission(_strPermission);
										}
										if(jsonObject.has("Original")){
											String _strOriginal=jsonObject.getString("Original");
											((SearchArtContentInfo) itemContent).setOriginal(_strOriginal);
										}
										if(jsonObject.has("SNName")){
											String _strSNName=jsonObject.getString("SNName");
											((SearchArtContentInfo) itemContent).setStrSaverName(_strSNName);
										}
										
									}
									
								} else if (searchType.equals("2")) {
									itemContent = new UserInfoContentInfo(jsonObject.getString("UID"), StringUtil.unescape(jsonObject.getString("UNName")),
											jsonObject.getString("UPhoto"), jsonObject.getString("UPhotoSmall"),
											jsonObject.getString("UANum"), jsonObject.getString("CTime"),IsNightMode);
								} else if (searchType.equals("3")) {
									itemContent = new UserInfoContentInfo(jsonObject.getString("UID"), StringUtil.unescape(jsonObject.getString("UNName")),
											jsonObject.getString("UPhoto"), jsonObject.getString("UPhotoSmall"),
											jsonObject.getString("UANum"), jsonObject.getString("CTime"),IsNightMode);
									
									((UserInfoContentInfo) itemContent).setType(jsonObject.getString("type"));
								}
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};

			super.initBaseUI();

			cache= SQLiteCacheStatic.GetSQLiteHelper();
			// The cache helper is scoped to the logged-in user; an empty user ID leaves its
			// previous user setting in place.
			if(userID !=null && !userID.equals(""))cache.SetUserID(userID);	
			
			controller = new SearchHistoryController();
			
			layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);
			layout_rel_head=(RelativeLayout)findViewById(R.id.layout_rel_head);
			relativelayout_tabbottom_setting=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_setting);
			
			relativelayout_tabbottom_otherart=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_otherart);
			relativelayout_tabbottom_myart=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_myart);
			relativelayout_tabbottom_search=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_search);
			
			list = (ListView) findViewById(R.id.searchlist);
			
			layout_rel_bg_input=(RelativeLayout)findViewById(R.id.layout_rel_bg_input);
			layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);
			layout_rel_bottbar=(RelativeLayout)findViewById(R.id.layout_rel_bottbar);
			layout_rel_bottbar_line=(RelativeLayout)findViewById(R.id.layout_rel_bottbar_line);
			btn_SearchArt = (Button) findViewById(R.id.btn_SearchArt);
			btn_Main=(ImageButton)findViewById(R.id.btn_main);			
			btn_Search=(ImageButton)findViewById(R.id.btn_search);
			textview_search=(TextView)findViewById(R.id.textview_search);
			textview_setting=(TextView)findViewById(R.id.textview_setting);
			
			layoutHistory=(RelativeLayout)findViewById(R.id.layoutHistory);
			
			relativelayout_officialRedNod=(RelativeLayout)findViewById(R.id.relativelayout_officialRedNod);
			textview_otherart=(TextView)findViewById(R.id.textview_otherart);
			textview_myart=(TextView)findViewById(R.id.textview_myart);
			btn_More=(ImageButton)findViewById(R.id.btn_more);
			btn_Library=(ImageButton)findViewById(R.id.btn_library);
			
			txt_SearchAll=(TextView)findViewById(R.id.txt_SearchAll);
			txt_SearchFriend=(TextView)findViewById(R.id.txt_SearchFriend);
			txt_SearchContacts=(TextView)findViewById(R.id.txt_SearchContacts);
			txt_SearchMylibrary=(TextView)findViewById(R.id.txt_SearchMylibrary);
			
			txt_nothing = (TextView)this.findViewById(R.id.txt_nothing);
			txt_History = (TextView)this.findViewById(R.id.txt_History);
			
			
			txt_searchword.setFocusable(true);
			txt_searchword.setFocusableInTouchMode(true);
			txt_searchword.requestFocus();
			txt_searchword.setOnKeyListener(onKey);
			txt_nothing.setVisibility(View.GONE);
			
			txtHorizontalLine=(TextView)findViewById(R.id.txtHorizontalLine);
			layout_rel_search_trans=(RelativeLayout)findViewById(R.id.layout_rel_search_trans);
			btn_Clear = (Button)this.findViewById(R.id.btnClear);
			
			list.setFooterDividersEnabled(false);
			
			
			// layoutHistory is looked up a second time here; both lookups use the same view ID.
			layoutHistory=(RelativeLayout)findViewById(R.id.layoutHistory);
			imgSearchIco=(ImageView)findViewById(R.id.imgSearchIco);
			
			layoutHistory.setVisibility(View.GONE);//默认搜索历史不显示
			
			EditChangedListener TextWatcher = new EditChangedListener();  
	        txt_searchword.addTextChangedListener(TextWatcher); 
			
			layout_rel_head = (RelativeLayout)this.findViewById(R.id.layout_rel_head);
			
			// Clearing history hides the keyboard, deletes every saved word for this user and
			// type, and empties the list, with toasts for both outcomes.
			btn_Clear.setOnClickListener(new OnClickListener() {

				/**
				 * 清除历史记录
				 */
				public void onClick(View v) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						if (!IsClearnData) {
							IsClearnData = true;
							
							btn_Clear.setEnabled(false);
							
							if (controller!=null) {
								// The type is parsed to an int because the history table stores it
								// as a number; searchType only ever holds "0" to "3".
								controller.deleteSearchAll(userID,Integer.parseInt(searchType));
							}

							listItem.clear();
							layoutHistory.setVisibility(View.GONE);
							listItemAdapter.notifyDataSetChanged();
							ShowTiShi("清除成功", 3000, true);
							btn_Clear.setEnabled(true);
							IsClearnData = false;
						}
					} catch (Exception e) {
						ShowTiShi("清除失败", 3000, true);
						btn_Clear.setEnabled(true);
						IsClearnData = false; 
						e.printStackTrace();
					}
					
				}});
			
			

			// Switching to full search: when online it sends an analytics request in the
			// background, then resets the view to mode 0 and either searches the current text or
			// reloads history.
			txt_SearchAll.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (NetworkManager.isConnection()) {
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {

								RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" +
										CommClass.urlparam + "&e=31&",false);
							}
						});
					}
					txt_nothing.setVisibility(View.GONE);
					layoutHistory.setVisibility(View.GONE);
					searchType = "0";
					// The list is cleared and redrawn before SetSearchTab so results of the
					// previous mode are never shown under the new tab.
					listItem.clear();			
					listItemAdapter.notifyDataSetChanged();
					SetSearchTab();
					
					searchword = txt_searchword.getText().toString().trim();
					if (!searchword.equals("")) {
						
						StartSearch();
					} else {
						// Delayed by 500 ms before the history reload goes through handlerClear;
						// the other tabs get the same delay with sendEmptyMessageDelayed.
						new Handler().postDelayed(new Runnable() {

							@Override
							
							public void run() {

								handlerClear.sendEmptyMessage(1);
							
							}}, 500);
						
					}
					
				}
			});
			
			
			// Switches to nickname search (mode 2); it needs no login, unlike the contacts and
			// library tabs.
			txt_SearchFriend.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (NetworkManager.isConnection()) {
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" +
										CommClass.urlparam + "&e=32&",false);
								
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
					if (!searchword.equals("")) {
						StartSearch();
					} else {
						handlerClear.sendEmptyMessageDelayed(1, 500);
					}
				}
			});
			
			
			//通讯录
			txt_SearchContacts.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The user ID is read fresh from storage because the user may have logged in
					// or out since onCreate.
					userID = sh.ReadItem("userid");
					
					if(!TextUtils.isEmpty(userID) && !userID.equals("0")){
										
						layoutHistory.setVisibility(View.GONE);
						listItem.clear();
						listItemAdapter.notifyDataSetChanged();
						searchType = "3";
						SetSearchTab();
	
						searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")) {
	
							StartSearch();
						} else {
	
							handlerClear.sendEmptyMessageDelayed(1, 500);
						}
					
					}else{
						// searchType is set even when not logged in, so after login
						// handlerLoginSuccess reruns the search in this mode.
						searchType = "3";
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						Intent itent = new Intent();
						itent.putExtra("page", "search");
						itent.putExtra("cFrom", "search");
						itent.setClass(Search.this, LoginBack.class);
						startActivity(itent);
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
					}
				}
			});

			
			// Library search needs a stored user code other than "" or "0"; without one it records
			// the click and opens LoginBack instead of searching.
			txt_SearchMylibrary.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (NetworkManager.isConnection()) {
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" +
										CommClass.urlparam + "&e=33&",false);
							}
						});
					}
					UserCodeValue = sh.ReadItem("usercode");
					if (UserCodeValue != null && !UserCodeValue.equals("") &&!UserCodeValue.equals("0")) {

						txt_nothing.setVisibility(View.GONE);
						layoutHistory.setVisibility(View.GONE);
						searchType = "1";
						listItem.clear();
						listItemAdapter.notifyDataSetChanged();
						SetSearchTab();
	
						searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")) {
							StartSearch();
						} else {

							handlerClear.sendEmptyMessageDelayed(1, 500);
						}
					
					}else{
						searchType = "1";
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						MobclickAgent.onEvent(Search.this,"art_search_click","0");
						Intent itent = new Intent();
						itent.putExtra("page", "search");
						itent.putExtra("cFrom", "search");
						itent.setClass(Search.this, LoginBack.class);
						startActivity(itent);
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
					
					}
				}
			});
			
			 

			// Bottom-bar tabs open their page without a transition animation and then close this
			// one via ClosePage.
			relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener(){				
				public void onClick(View view){
					MobclickAgent.onEvent(Search.this,"more_menu_click");
					Intent itent = new Intent();
					itent.setClass(Search.this, Setting.class);							
					startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
				});
			 
			relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener(){				
				public void onClick(View view){
					MobclickAgent.onEvent(Search.this,"readroom_menu_click");
					Intent itent = new Intent();
					itent.setClass(Search.this, ReadRoomActivity.class);							
					startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});
			 
			relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					MobclickAgent.onEvent(Search.this,"mylib_menu_click","1");
					Intent itent = new Intent();
					itent.putExtra("userCode", UserCodeValue);
					itent.setClass(Search.this, MyLibrary.class);							
					startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});			
			 
			// The bar's search entry does nothing here since this page is already the search page.
			relativelayout_tabbottom_search.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
				}
			});
			 
			listItem.clear();
			
			btn_SearchArt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {					
					
					StartSearch();
				
				}
			});
			
			// Hides the keyboard on any touch; for a non-empty list that is not at its end, an
			// upward move of more than 10 px hides the bottom bar.
			list.setOnTouchListener(new View.OnTouchListener() {
				
					@SuppressLint("ClickableViewAccessibility")
					public boolean onTouch(View view, MotionEvent event) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						
						if (listItem.size() == 0) {
		
						} else {
		
							switch (event.getAction()) {
		
								case MotionEvent.ACTION_DOWN: {
									fMouseDownY = event.getY();
									break;
								}
		
								case MotionEvent.ACTION_UP: {
									fMouseDownY = 0;
		
									break;
								}
		
								case MotionEvent.ACTION_MOVE: {
									float fCurrentY = event.getY();
		
									// At the end of the list the bar is left alone, so reaching
									// the end does not move it.
									if (list.getLastVisiblePosition() + 1 == list.getCount()) {
										// 最后一个位置
		
									} else {
										// A move of 10 px or less leaves the bar as it is; for
										// example going from y 300 to 295 is ignored, while going
										// to 285 hides the bar.
										if (fMouseDownY != 0) {
		
											float fMarginY = fCurrentY - fMouseDownY;
		
											if (fMarginY > 10) {// 向下滑
												fMouseDownY = fCurrentY;
		
											} else if (fMarginY < -10) {// 上滑
		
												ShowBottbar(false);
		
												fMouseDownY = fCurrentY;
		
											}
		
										}
		
										// The reference point follows every move, so each check
										// compares against the previous event, not against the
										// touch-down.
										fMouseDownY = fCurrentY;
		
									}
		
									break;
								}
		
							}
		
						}
		
						return false;
		
					}
				});
			
			
			list.setOnScrollListener(new OnScrollListener() {
				
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Scroll state 0 is SCROLL_STATE_IDLE, so the first visible position is saved
					// only once scrolling stops, for handlerSearchArt.
					if (scrollState == 0) {
						scrolledX = list.getFirstVisiblePosition();
					}
					if (listItemAdapter != null) {
						View v = list.getChildAt(0);
						scrolledY = (v == null) ? 0 : v.getTop();
					}

					// Reaching the last row triggers the next page; getCount includes the footer
					// row, so this fires when the footer comes into view.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						searchword = txt_searchword.getText().toString().trim();
						unsearchword = searchword;
						
						// No paging without a query or while either ID is "-1", which is the state
						// after Loading() and before any first page arrives.
						if(searchword == null || searchword.equals("") || 
								MaxItemID.equals("-1") || MinItemID.equals("-1"))
							return;
						searchword = URLEncoder.encode(txt_searchword.getText().toString());
						setSearchUploadURL();
						
							UPRefreshData();
						
					}
					
				}
			});
			
			// Row taps do three things: a history row reruns that word, a user row opens a
			// profile, and an article row opens the article.
			list.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The footer is a row of the list too, so taps on it must be ignored
						// before reading the item views.
						if(view.getId()==R.id.footerviewid){ //为footer时跳过
							return;
						}
						TextView textArtID = (TextView) view.findViewById(R.id.ItemID);
						TextView textID = (TextView) view.findViewById(R.id.ItemID);
						
						String artID = textArtID.getText().toString();
						
						// History entries are built with ID -1 in LoadKeyWord, so an ItemID text
						// of -1 marks a history row, not a result.
						if (artID.equals("-1")) {
							
							layoutHistory.setVisibility(View.GONE);//点击历史搜索，关闭历史搜索表
							TextView tv_tag = (TextView)view.findViewById(R.id.tv_tag);
							searchword = tv_tag.getText().toString().trim();
							txt_searchword.setText(searchword);
							// Focus moves to the not-found text so that the search box loses
							// focus.
							txt_nothing.setFocusable(true);
							txt_nothing.setFocusableInTouchMode(true);
							txt_nothing.requestFocus();
							unsearchword = searchword;
							if(searchword != null && !searchword.equals("")){
								searchword = URLEncoder.encode(searchword);
								// Builds the same first-page URL as StartSearch for the tapped
								// word and mode, then runs Search() directly.
								if (searchType.equals("0")) {
									txt_nothing.setText("未找到你要找的文章");
									SendUserCodeValue=false;										
									searchURL = "/Ajax/search.ashx?" +CommClass.urlparam + 
											"&op=fullnew" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;
								} else if (searchType.equals("1")) {
									txt_nothing.setText("未找到你要找的文章");
									SendUserCodeValue=true;										
									searchURL = "/Ajax/search.ashx?" +CommClass.urlparam + 
											"&op=mynew" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;
								} else if (searchType.equals("2")) {
									txt_nothing.setText("未找到你要找的馆友");
									SendUserCodeValue=false;										
									searchURL = "/Ajax/search.ashx?" +CommClass.urlparam + 
											"&op=peoplenickname" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;
								} else if (searchType.equals("3")) {
									txt_nothing.setText("未找到你要找的馆友");
									SendUserCodeValue=true;										
									searchURL = "/Ajax/search.ashx?" +CommClass.urlparam + 
											"&op=addressbook" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;
								}									
								Search();
								MobclickAgent.onEvent(Search.this,"search_click");
							}
						}else if (!searchType.equals("0") && !searchType.equals("1")) {
							if (searchType.equals("2") || searchType.equals("3")) {
								if (!NetworkManager.isConnection()) {
				 					ShowTiShi("当前网络异常，请稍后重试", 3000);
				 				}else{
									// Tapping one's own user ID opens HomePage with the article
									// list; any other user opens HSLibrary.
									if(textID.getText().toString().equals(userID)){//个人主页带文章列表
										Intent itent = new Intent();
										itent.putExtra("art", "EssayPage");
										itent.putExtra("homePageToList", "");
										itent.putExtra("userID", textID.getText().toString());
										itent.setClass(Search.this, HomePage.class);
										startActivity(itent);
									}else{
										Intent itent = new Intent();
										itent.putExtra("userID", textID.getText().toString());
										itent.putExtra("userSex", "1");
										itent.putExtra("homePageToList", "true");
										itent.setClass(Search.this, HSLibrary.class);
										startActivity(itent);									
									}	
								}
							 }
						}else{
							// Opening an article first checks for free memory and shows a warning
							// dialog instead when too little is left.
							if (CacheUtility.hasEnoughMemory()) {
								Intent itent = new Intent();
								itent.putExtra("artID", artID);
								itent.putExtra("itemid", textID.getText().toString());
								if (searchType.equals("0")) {
									// The cid, art and cFrom extras tell Article whether the tap
									// came from full search (-60) or library search (-70).
									itent.putExtra("cid", "-60");
									itent.putExtra("art", "search");
									itent.putExtra("cFrom", "search");	
								} else {
									itent.putExtra("cid", "-70");
									itent.putExtra("art", "searchart");
									itent.putExtra("cFrom", "searchart");
									itent.putExtra("fatherActivityNameMyLibra","");							
								}
								//写入保存人信息
								itent.putExtra("saverName", ((SearchArtContentInfo) listItem.get(position)).getStrSaverName());
								String strStrSaverUserID = ((SearchArtContentInfo) listItem.get(position)).getStrResaveUserID();
								if(strStrSaverUserID != null && !strStrSaverUserID.equals("")){
									itent.putExtra("saverUserID", strStrSaverUserID);
								}
								itent.setClass(Search.this, Article.class);	
								MLog.d("cgashx","Search.this");						
								startActivity(itent);
							}else{								
								CacheUtility.AlertDialogResidual(Search.this.getActivity());		
							}
						}				
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The adapter shares listItem, so the handlers change that list and then call
			// notifyDataSetChanged; the starting type is passed in here and later updated by
			// SetSearchType.
			listItemAdapter = new SearchArtListAdapter(this, listItem,list,searchType);	
			
			// Night-mode skinning is sent as a message, so it runs after onCreate returns, once
			// the views above are set up.
			handlerIsNightMode.sendEmptyMessage(1);//按夜间模式设置换肤
			
			//合并旧的搜索历史到新数据库表中
			SearchHistoryController controller1 = new SearchHistoryController();
			// Copies old history into the current table every time the page opens.
			controller1.mergeDataFromOldDb();
			
			//从通讯录页进入时隐藏底部导航
			if (!TextUtils.isEmpty(strFromPage) && strFromPage.equals("AddressListActivity")) {
				layout_rel_bottbar.setVisibility(View.GONE);
			}
			
			
			//初始隐藏底部菜单
			ShowBottbar(false);
			// FirstPage can pass a word to search at once in mode 0; without one, history is
			// loaded as on any other entry.
			if(!TextUtils.isEmpty(strFromPage) && strFromPage.equals("FirstPage")){
				if(itentExtra.hasExtra("searchWord")){
					String strSearchWord = itentExtra.getStringExtra("searchWord");
					if(!TextUtils.isEmpty(strSearchWord)){
						this.searchType = "0";
						SetSearchTab();
						txt_searchword.setText(strSearchWord);
						this.searchword = strSearchWord;
						StartSearch();
					}else{
						Loading();
					}
					
				}else{
					Loading();
				}
				
				//页面打开后按要求不立刻弹出键盘
				String needToHideKeyboard = itentExtra.getStringExtra("hideKeyboard");
				// With hideKeyboard set to "1" the window opens without the keyboard, overriding
				// the focus request on the search box.
				if(!TextUtils.isEmpty(needToHideKeyboard) && needToHideKeyboard.equals("1")){
					//取消立刻弹出键盘
					this.getWindow().setSoftInputMode(  
		                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  		
				}
			}else{
				Loading();			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Starts a first-page search from the box text: it syncs the adapter's type, builds searchURL
	 * for the current mode, then calls Search().
	 */
	private void StartSearch(){
		try{
			
			//设置搜索列表的类型(用于适配器)
			((SearchArtListAdapter)listItemAdapter).SetSearchType(searchType);
			
			this.txt_nothing.setVisibility(View.GONE);
			
			// The trimmed text is checked for emptiness and kept for history, but the untrimmed
			// text is what gets URL-encoded for the request.
			searchword = txt_searchword.getText().toString().trim();
			unsearchword = searchword;
			//关键字是否为空
			if (searchword == null || searchword.equals("")) return;
			
			layoutHistory.setVisibility(View.GONE);
			searchword = URLEncoder.encode(txt_searchword.getText().toString());
			if (searchType.equals("0")) {
				
				txt_nothing.setText("未找到你要找的文章");
				SendUserCodeValue=false;				
				// First-page URLs always send p=1 and lID=0; later pages come from
				// setSearchUploadURL, which sends the real page number and MaxItemID.
				searchURL = "/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=fullnew" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;				
				
			} else if (searchType.equals("1")) {
				
				txt_nothing.setText("未找到你要找的文章");
				SendUserCodeValue=true;				
				searchURL ="/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=mynew" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;				
			
			} else if (searchType.equals("2")) {
				
				txt_nothing.setText("未找到你要找的馆友");
				SendUserCodeValue=false;				
				searchURL ="/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=peoplenickname" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;
							
			
			} else if (searchType.equals("3")) {
				
				txt_nothing.setText("未找到你要找的馆友");
				SendUserCodeValue=true;				
				searchURL ="/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=addressbook" + "&word=" + searchword + "&p=1&lID=0&dn=" + dnPage;
					
			}
			
			Search();
			MobclickAgent.onEvent(Search.this,"search_click");
			
		}catch(Exception e){
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Colors the four mode tabs so the active one is green and the rest white by day or grey by
	 * night.
	 */
	private void SetSearchTab(){
		
		if(searchType.equals("0"))
		{
			
			if(IsNightMode.equals("0"))
			{
				txt_SearchAll.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchFriend.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchContacts.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				txt_SearchAll.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#666666"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));				
			}	
			
		}
		else if(searchType.equals("1")) //我的文章
		{
			if(IsNightMode.equals("0"))
			{
				txt_SearchAll.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchFriend.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchContacts.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#0dad51"));
			}
			else
			{
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#666666"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#0dad51"));			
			}			
			
		}
		else if(searchType.equals("2"))
		{
			
			if(IsNightMode.equals("0"))
			{
				txt_SearchAll.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchFriend.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchContacts.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#666666"));				
			}		
			
			
		}
		else if(searchType.equals("3")) 
			{
			
			if(IsNightMode.equals("0"))
			{
				txt_SearchAll.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchContacts.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#FFFFFF"));				
				txt_SearchFriend.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchContacts.setTextColor(Color.parseColor("#0dad51"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));								
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
			}	
			
			
		}
		
	}
	
	
	
	/**
	 * Puts the page back into history mode: paging IDs are forced to "-1" so scrolling cannot
	 * page, the footer is hidden and LoadKeyWord runs on the pool.
	 */
	private void Loading()
	{
		setMinMaxItemID("-1","-1",true);
		((SearchArtListAdapter)listItemAdapter).SetSearchType(searchType);
		footerView.setVisibility(View.GONE);
		
		MyApplication.executeInThreadPool(new Runnable(){
			public void run(){
				LoadKeyWord();//加载历史搜索
			}
			
		});
	}
	
	/**
	 * Back goes through ClosePage so the keyboard is hidden and bitmap recycling is scheduled
	 * before the default back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
        {
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				break;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Enter in the search box starts a search and consumes the key; every other key is passed on.
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean bEnter=false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				StartSearch();
				bEnter=true;
				return bEnter;
			}
			return false;
		}
	
	};
	
	
	/**
	 * Hides the keyboard, finishes the page and recycles the emoji bitmaps one second later on the
	 * main thread.
	 */
	private void ClosePage(){
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btn_Search.getWindowToken(), 0);
						
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					FaceConversionUtil.getInstace().RecycleBitmap();
				}}, 1000);
			
			
			finish();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A touch that reaches the activity itself hides the keyboard and is then handled as usual.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Highlights one of four bottom tabs by index (0 to 3), gives the other three the unpressed
	 * look, then colors the bar for the current mode, read again from storage.
	 */
	private void setTabBottomStyle(int iTabBottomButton) {
		IsNightMode = sh.ReadItem("IsNightMode");
		
		if (IsNightMode.equals("0")) {

			switch (iTabBottomButton) {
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
			

			switch (iTabBottomButton) {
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
	 * 显示底部TABBOTTOM菜单
	 *
	 * @param IsShowBottbar true=显示 false=隐藏
	 */
	public void ShowBottbar(boolean IsShowBottbar) {
		try {
			TranslateAnimation botAnim;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(MyApplication.getMyApplication(), 60)
					, DensityUtil.dip2px(MyApplication.getMyApplication(),50));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			if (IsShowBottbar) {
				if (layout_rel_bottbar.getVisibility() == View.GONE) {

					botAnim = new TranslateAnimation(0, 0,
							DensityUtil.dip2px(MyApplication.getMyApplication(),54), 0);
					botAnim.setDuration(300);
					botAnim.setFillAfter(true);
					layout_rel_bottbar.startAnimation(botAnim);
					
					TranslateAnimation botMenuAnim = new TranslateAnimation(0, 0,
							DensityUtil.dip2px(MyApplication.getMyApplication(), 50), 0);
					botMenuAnim.setDuration(300);
					botMenuAnim.setFillAfter(true);
					
					layout_rel_bottbar.setVisibility(View.VISIBLE);
					

				}

			} else {
				if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
					botAnim = new TranslateAnimation(0, 0, 0,
							DensityUtil.dip2px(MyApplication.getMyApplication(), 54));
					botAnim.setDuration(300);
					botAnim.setFillAfter(false);
					layout_rel_bottbar.startAnimation(botAnim);
					
					
					
					layout_rel_bottbar.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** * 执行加载更多数据 */
	public void UPRefreshData() {
		if (isloadingData) {// 正在加载中就不执行
			if (footerView != null) {
				if (footerView.getVisibility() == View.GONE)
					footerView.setVisibility(View.VISIBLE);
			}
			return;
		}

		// Set before the worker starts so a second scroll event cannot start a second page load.
		isloadingData = true;// 始设值为已经加载中
		footerView.setVisibility(View.VISIBLE);
		
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					MLog.i("base.uploadURL", ""+"MinItemID:" + MinItemID);
					if (NetworkManager.isConnection()) {
						String data = RequestServerUtil.GetDataString(uploadURL,true);
						
						siteParseJson(data,false);
						// Maps the parse result to handlerload codes: 1 stays 1, 0 becomes 4
						// (nothing new) and -1 becomes 3 (error).
						if (inflag == 1) {
							msg.what = 1;
						} else if (inflag ==0){
							msg.what = 4;
						}else{
							msg.what = 3;// 加载出错
						}

					} else {
						msg.what = 3;// 加载出错
					}
				} catch (Exception e) {
					e.printStackTrace();
					// This return does not skip finally, so a thrown error still sends a message
					// with what 0, which clears the busy flag.
					return;
				} finally {
					handlerload.sendMessage(msg);
				}


			}
		});

	}
	

	/**
	 * Runs the request in searchURL on the pool, stages the reply, saves the word to history and
	 * reports to handlersearch with 1 for results, 2 for none or 3 for an error.
	 */
	public void Search() {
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
		// The old results and the paging IDs are cleared before the worker starts, so page 1 of
		// the new query sets MinItemID and MaxItemID from scratch.
		listItem.clear();
		listItemAdapter.notifyDataSetChanged();
		listItemTempe.clear();
		setMinMaxItemID("-1","-1",true);
		
		layout_rel_loading.setVisibility(View.VISIBLE);
		// Button and box stay disabled until handlersearch runs, which it does for every outcome
		// because the worker sends its message from finally.
		btn_SearchArt.setEnabled(false);
		txt_searchword.setEnabled(false);
		
		footerView.setVisibility(View.GONE);
		footerView.setPadding(footerPadding[0], footerPadding[1], footerPadding[2], footerPadding[3]);
		searchword = URLEncoder.encode(txt_searchword.getText().toString());
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
		
		
		isloadingData=true;//防止多次刷新
		MyApplication.executeInThreadPool(new Runnable(){
			public void run(){
				Message msg = new Message();
				try{
					
					if (NetworkManager.isConnection()) {
						String jsonData = RequestServerUtil.GetDataString(searchURL,SendUserCodeValue);
						
						// The reply text "-2000" is treated as an error, just like an empty reply.
						if (jsonData.equals("-2000")) {
							msg.what = 3;// 加载出错
						} else if (!TextUtils.isEmpty(jsonData)) {
							SearchPageNum = 1;
							if (searchType.equals("0")) {
								itemdataName = "FullSearchItem";
								itemdataID = "ItemID";
							}else if (searchType.equals("1")) {
								itemdataName = "MySearchItem";
								itemdataID = "ItemID";
							}else if (searchType.equals("2")) {
								itemdataName = "NickNameSearch";
								itemdataID = "UID";
							}else if (searchType.equals("3")) {
								itemdataName = "AddressBookSearch";
								itemdataID = "UID";							
							}
							
							JSONObject jsonObj = new JSONObject(jsonData);
							JSONArray jsonArray = jsonObj.getJSONArray(itemdataName);		//处理JSON			
							if(jsonArray.length() > 0){			
								// The first element gives the largest ID and the last the
								// smallest; for IDs 90 down to 71 that sets MaxItemID 90 and
								// MinItemID 71.
								String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
								String minid = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
								setMinMaxItemID(maxid,minid,false);
								for(int i=0;i<jsonArray.length();i++){
									jsonObject = jsonArray.getJSONObject(i);
									if(runnableCreateSearchContent != null){
										runnableCreateSearchContent.run();
									}
									listItemTempe.add(itemContent);
								}
								msg.what = 1;
							}else{
								msg.what = 2;
							}
							
						} else {
							msg.what = 3;// 加载出错
						}

					}else{
						msg.what = 3;// 加载出错
					}

					// History is written after every request, found or not; only mode 1 stores the
					// user's ID, other modes store 0, and deleteSearchLimit trims the history
					// after each insert.
					if (controller!=null) {
						int iUserIDArg=0;
						if (searchType.equals("1")) {
							// A user ID that does not parse as an int makes parseInt throw here,
							// and the catch below then reports code 3.
							iUserIDArg=Integer.parseInt(userID);
						}
						SearchHistoryModel model = new SearchHistoryModel(iUserIDArg, unsearchword, Integer.parseInt(searchType), new Long(System.currentTimeMillis()).doubleValue());
						controller.insert(model);
						controller.deleteSearchLimit(userID, Integer.parseInt(searchType));
					}
					
				}catch(Exception e){
					e.printStackTrace();
					msg.what = 3;//加载出错
				}finally{
					handlersearch.sendMessage(msg);
		            
				}
			}
		});
		
	}	
	
	/**
	 * 设定最大和最小的ID号
	 * @param newMaxItemID 这次数据加载中最大的ID号
	 * @param newMinItemID 这次数据加载中最小的ID号
	 * @param IsForce 无论有没新的ID号，强制设定MAX/MIN
	 */
	public void setMinMaxItemID(String newMaxItemID,String newMinItemID,Boolean IsForce){
		// Forced mode just copies both values, which is how "-1" resets are made; otherwise each
		// value only widens the known range.
		if(IsForce){
			MinItemID = newMinItemID;
			MaxItemID = newMaxItemID;
		}else{
			// Example: with MinItemID "50", a new minimum "40" replaces it while "60" is ignored;
			// IDs are compared as longs, so "100" beats "99".
			if(MinItemID.equals("-1")){//初始化
				MinItemID = newMinItemID;
			}else if(Long.parseLong(newMinItemID) < Long.parseLong(MinItemID)){//有更小的则更新
				MinItemID = newMinItemID;
			}
			if(MaxItemID.equals("-1")){//初始化
				MaxItemID = newMaxItemID;
			}else if(Long.parseLong(newMaxItemID) > Long.parseLong(MaxItemID)){//有更大的则更新
				MaxItemID = newMaxItemID;
			}
		}
		
	}
	
	/**
	 * Reads saved words for the current mode and stages them as rows with ID -1, then sends 4
	 * (rows found) or 5 (none or error) to handlersearch.
	 */
	public void LoadKeyWord() {
		// When another load is running this does nothing and sends no message, so the history is
		// simply not shown.
		if(!isloadingData){
			isloadingData=true;//防止多次刷新
			Message msg = new Message();
			try{
				// Article modes read history per user, where mode 0 uses user 0 and mode 1 the
				// parsed login ID; user modes always read user "0".
				if(searchType.equals("0") || searchType.equals("1")){
					int iUserIDArg=0;
					if (searchType.equals("1")) {
						iUserIDArg=Integer.parseInt(userID);
					}
					ArrayList<SearchHistoryModel> dataList=controller.getAll(String.valueOf(iUserIDArg), Integer.parseInt(searchType));
					if(dataList!=null && dataList.size()>0){
						listItemTempe.clear();
						for (int i = 0; i < dataList.size(); i++) {
							itemContent =new SearchArtContentInfo(dataList.get(i).getWord(),"",-1,"",IsNightMode);
							listItemTempe.add(itemContent);
						}
						msg.what = 4;
					}else{
						msg.what = 5;
					}
				}else if(searchType.equals("2") || searchType.equals("3")){
					ArrayList<SearchHistoryModel> dataList=controller.getAll("0", Integer.parseInt(searchType));
					if(dataList!=null && dataList.size()>0){
						listItemTempe.clear();
						for (int i = 0; i < dataList.size(); i++) {
							itemContent =new UserInfoContentInfo("-1", dataList.get(i).getWord(), "","","","",IsNightMode);
							listItemTempe.add(itemContent);
						}
						msg.what = 4;
					}else{
						msg.what = 5;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 5;
			} finally {
				handlersearch.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Json解析
	 * 
	 * @param jsonData
	 */
	public void siteParseJson(String jsonData,boolean isdown) {
		try {
			if (jsonData.equals("-2000")) {
					inflag =-1;
				return;
			} else if (!TextUtils.isEmpty(jsonData)) {
				if (searchType.equals("0")) {
					itemdataName = "FullSearchItem";
					itemdataID = "ItemID";
				}else if (searchType.equals("1")) {
					itemdataName = "MySearchItem";
					itemdataID = "ItemID";
				}else if (searchType.equals("2")) {
					itemdataName = "NickNameSearch";
					itemdataID = "UID";
				}else if (searchType.equals("3")) {
					itemdataName = "AddressBookSearch";
					itemdataID = "UID";							
				}
				JSONObject jsonObj = new JSONObject(jsonData);
				JSONArray jsonArray = jsonObj.getJSONArray(itemdataName);	
				if(jsonArray.length() > 0){			
					String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
					String minid = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
					
					int endIndex;
					// If the page's smallest ID equals the known MaxItemID, that last element is
					// dropped; for a 20-item page this gives endIndex 19.
					if(minid.equals(MaxItemID)){
						endIndex = jsonArray.length()-1;//去掉重复文章
					}else{
						endIndex = jsonArray.length();
					}
					
					// A one-item page whose only ID equals MaxItemID leaves endIndex 0, and is
					// reported as nothing new (inflag 0).
					if (endIndex > 0) {// 刷新成功
						listItemTempe.clear();
						isDownData=isdown;
						inflag=1;
						
						
						//设定最大和最小的ID号
						setMinMaxItemID(maxid,minid,false);
						
						for (int i = 0; i < endIndex; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							if(runnableCreateSearchContent != null){
								runnableCreateSearchContent.run();
							}
							if(isdown){
								// In insert mode each item goes to index i, so the staged list
								// keeps the server's order.
								listItemTempe.add(i,itemContent);
							}else{
								listItemTempe.add(itemContent);
							}									
						}
					} else {
						inflag =0;
					}
					
				} else {
					inflag =0;
				}
			} else {
				inflag =0;
			}
		} catch (Exception e) {
			inflag =-1;
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			this.IsNightMode=IsNightMode;
			SetSearchTab();
			if (IsNightMode.equals("0")) {
				layout_classlist.setBackgroundColor(Color.parseColor("#1e1e29"));
				layoutHistory.setBackgroundColor(Color.parseColor("#FFFFFF"));
				btn_SearchArt.setTextColor(Color.parseColor("#ffffff"));
				txtHorizontalLine.setBackgroundColor(Color.parseColor("#bbbbbb"));
				txt_History.setTextColor(Color.parseColor("#454648"));
				
				imgSearchIco.setAlpha((float) 1);
				layout_rel_search_trans.setBackgroundResource(R.drawable.shape_search_bg);
				txt_searchword.setTextColor(Color.parseColor("#454648"));
				txt_searchword.setHintTextColor(Color.parseColor("#E8E8E8"));
				
				list.setBackgroundResource(R.color.color_body_bg);
				
				layout_rel_head.setBackgroundColor(this.getResources().getColor(R.color.color_head_bg));
				
				list.setDivider(new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.list_offlinedown_divider)));
				list.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
			
				if(footertxtloading!=null)
					footertxtloading.setTextColor(this.getResources().getColor(R.color.color_footerview_text));
				
				btn_return.setAlpha((float) 1);
			} else {
				layout_classlist.setBackgroundColor(Color.parseColor("#181818"));
				layoutHistory.setBackgroundColor(Color.parseColor("#1e1e21"));
				btn_SearchArt.setTextColor(Color.parseColor("#666666"));
				txtHorizontalLine.setBackgroundColor(Color.parseColor("#464648"));
				txt_History.setTextColor(Color.parseColor("#666666"));
				
				imgSearchIco.setAlpha((float) 0.4);
				layout_rel_search_trans.setBackgroundResource(R.drawable.shape_search_bg_1);
				txt_searchword.setTextColor(Color.parseColor("#666666"));
				txt_searchword.setHintTextColor(Color.parseColor("#2B2C30"));
				
				list.setBackgroundResource(R.color.color_body_bg_1);
				
				layout_rel_head.setBackgroundColor(this.getResources().getColor(R.color.color_head_bg_1));
				
				list.setDivider(new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.list_offlinedown_divider_1)));
				list.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
			
				if(footertxtloading!=null)
					footertxtloading.setTextColor(this.getResources().getColor(R.color.color_footerview_text_1));
				btn_return.setAlpha((float) 0.4);
			}
			// 更新列表项的夜间模式
			if (listItem!=null && listItem.size()>0) {
				for(int i=0;i<listItem.size();i++){
					if (listItem.get(i) instanceof SearchArtContentInfo) {						
						SearchArtContentInfo searchinfo = (SearchArtContentInfo) listItem.get(i);	
						searchinfo.setIsNightMode(IsNightMode);
					}else if (listItem.get(i) instanceof UserInfoContentInfo) {						
						UserInfoContentInfo userinfoContentInfo = (UserInfoContentInfo) listItem.get(i);	
						userinfoContentInfo.setIsNightMode(IsNightMode);
					}
				}				
				listItemAdapter.notifyDataSetChanged();
			}
			
			//设置底部图标样式
			setTabBottomStyle(3);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the next-page URL: the counter is increased first, so after page 1 this requests p=2
	 * with lID set to the current MaxItemID.
	 */
	private void setSearchUploadURL() {
		try{
			SearchPageNum++;
			if (searchType.equals("0")) {
				
				uploadURL ="/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=fullnew" + "&word=" + searchword + "&p="+ SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;					
			} else if (searchType.equals("1")) {
				
				uploadURL ="/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=mynew" + "&word=" + searchword + "&p=" + SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;					
			} else if (searchType.equals("2")) {
				
				uploadURL ="/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=peoplenickname" + "&word=" + searchword + "&p=" + SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;					
			}  else if (searchType.equals("3")) {
				
				uploadURL = "/Ajax/search.ashx?" +CommClass.urlparam + 
						"&op=addressbook" + "&word=" + searchword + "&p=" + SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;					
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public static Search getCurrInstance()
	{
		return searchInstance;
	}
	
	protected void onDestroy(){
		if(searchInstance == this){
			searchInstance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 用于控制当用户的输入关键字搜索改变时，搜索列表显示隐藏问题
	 */
	class EditChangedListener implements TextWatcher {   
	  
		  @Override
		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {}   
		  
		  @Override
		  public void onTextChanged(CharSequence s, int start, int before, int count) {}   
		  
		  @Override
		  public void afterTextChanged(Editable s) {
			  if (s.toString().equals("")) {
				  
				  	txt_nothing.setVisibility(View.GONE);
			        handlerClear.sendEmptyMessageDelayed(1, 500);
				}
		  }
	}  
	
}
