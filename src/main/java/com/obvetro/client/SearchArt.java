/*
 * Runs a search screen with three tabs, keyed by the shared string searchType: "0" searches
 * everything, "1" searches the signed-in user's own saved items, and "2" searches people by
 * nickname. onCreate fills the paging and layout fields of ListActivityBase and installs runnables
 * that build list items from JSON, apply day or night colours and build next-page URLs. It then
 * wires the views, creates the adapter and calls Loading, which shows the keyword history for the
 * current tab. A search starts from the button, a tab or a history row; each path builds a page-1
 * searchURL and calls Search. Scrolling to the bottom then fetches further pages through
 * UPRefreshData. searchType also decides which item class is built and which screen a tapped
 * result opens.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CommClass;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SearchArtContentInfo;
import com.obvetro.util.SearchArtListAdapter;
import com.obvetro.client.model.UserInfoContentInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * Fields such as listItem, list, searchword, searchURL and MaxItemID, and methods such as Search,
 * UPRefreshData and ShowTiShi, are not declared here, so they come from ListActivityBase.
 */
public class SearchArt extends ListActivityBase {
	
	
	
	/*
	 * 来自哪个窗口？我的阅读库
	 */
	String fatherActivityNameMyLibra;
	RelativeLayout layout_rel_bg_input, layout_rel_clear, layout_rel_search_select;
	/**
	 * TAB,全部，好友文章，我摘的
	 */
	TextView txt_SearchAll, txt_SearchFriend,txt_SearchMylibrary;
	/**
	 * 来自哪里？main/mylibrary
	 */
	String fromPage = "";
	/**
	 * 是否正在清空搜索记录
	 */
	boolean IsClearnData = false;
	
	/**
	 * This button sits inside searchFooterView, not in the activity layout, so it is visible only
	 * while that footer is attached to the list.
	 */
	Button btn_Clear;
	
	
	/**
	 * 初始化UI
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			itentExtra = this.getIntent();

			// These are assigned before super.onCreate, so they are already set for anything the
			// base class does during its own onCreate.
			currentPage = "search";
			Layout_Name_0 = R.layout.search_alert;
			Layout_Name_1 = R.layout.search_alert_2;
			MobclickAgentPageNmae = "Search";
			
			super.onCreate(savedInstanceState);

			// 表名
			tableName = "Search";
			
			// 搜索类型
			searchType = "0";
			itemdataName = "FullSearchItem";
			itemdataID = "ItemID";
			// 每页显示多少条数据
			dnPage = "20";
			
			// Converts the current jsonObject into itemContent. Types "0" and "1" build a
			// SearchArtContentInfo from Tit, SNName and Aid, and type "1" also stores SD as the
			// save date. Any other type builds a UserInfoContentInfo from the user fields. If a
			// key is missing, the exception is printed and itemContent keeps its previous value.
			runnable =  new Runnable(){
				@Override
				public void run() {
					try {
						if(searchType.equals("0")||searchType.equals("1"))
						{
							
							itemContent = new SearchArtContentInfo(comm.unescape(jsonObject.getString("Tit")), comm.unescape(jsonObject.getString("SNName")), jsonObject.getInt("Aid"), "",IsNightMode);
							if(searchType.equals("1"))
							{
								((SearchArtContentInfo)itemContent).setSaveDate(jsonObject.getString("SD"));
							}
						}
						else
						{

							itemContent = new UserInfoContentInfo(jsonObject.getString("UID"), comm.unescape(jsonObject.getString("UNName")), jsonObject.getString("UPhoto"), jsonObject.getString("UPhotoSmall"), jsonObject.getString("UANum"),jsonObject.getString("CTime"), IsNightMode);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
				
			};
			
			// A value of "0" selects the day palette and drawables; any other value selects the
			// night set. It restyles the search box, the Clear button, the return button and the
			// search button together.
			runnableIsNightMode = new Runnable(){
				@Override
				public void run() {
					try {
						if(IsNightMode.equals("0")){
							txt_searchword.setTextColor(getResources().getColor(R.color.btn_button_text));
							txt_searchword.setHintTextColor(getResources().getColor(R.color.color_e8));
							layout_rel_bg_input.setBackgroundResource(R.drawable.search_input);
							btn_Clear.setTextColor(getResources().getColor(R.color.color_60)); 
							btn_return.setBackgroundResource(R.drawable.btn_return_selector);
							btn_SearchArt.setBackgroundResource(R.drawable.btn_search_selector);
							
						}
						else
						{
							txt_searchword.setTextColor(getResources().getColor(R.color.txt_color));
							txt_searchword.setHintTextColor(getResources().getColor(R.color.list_item_bg2));
							layout_rel_bg_input.setBackgroundResource(R.drawable.search_input_1);
							btn_Clear.setTextColor(getResources().getColor(R.color.list_tit));
							btn_return.setBackgroundResource(R.drawable.btn_return_selector_1);
							btn_SearchArt.setBackgroundResource(R.drawable.btn_search_selector_1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					
				}
			};
			
			// Copies the current night-mode value into every loaded item, casting each one to
			// SearchArtContentInfo.
			runnabaleIsRead = new Runnable(){
				@Override
				public void run() {
					try {
						for (int i = 0; i < listItem.size(); i++) {
							SearchArtContentInfo searchinfo = (SearchArtContentInfo)listItem.get(i);
							searchinfo.setIsNightMode(IsNightMode);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			};
			
			// initUI runs before the findViewById lookups below.
			initUI();
			
			fatherActivityNameMyLibra = itentExtra.getStringExtra("fatherActivityNameMyLibra");
			fromPage = itentExtra.getStringExtra("FromPage");
			

			// A null value is treated the same as "0", so the day footer is the default.
			if (IsNightMode == null || IsNightMode.equals("0")) {
				searchFooterView = LayoutInflater.from(this).inflate(R.layout.searchfooter, null);
			} else {
				searchFooterView = LayoutInflater.from(this).inflate(R.layout.searchfooter_1, null);
			}
			
			list = (ListView)findViewById(R.id.searchlist);
			layout_rel_bg_input = (RelativeLayout)this.findViewById(R.id.layout_rel_bg_input);
			// btn_Clear and layout_rel_clear are looked up in the inflated footer, because they
			// are not part of the activity's content view.
			layout_rel_clear = (RelativeLayout)searchFooterView.findViewById(R.id.layout_rel_clear);
			layout_rel_search_select = (RelativeLayout)this.findViewById(R.id.layout_rel_search_select);
			txt_searchword = (EditText)this.findViewById(R.id.txt_searchword);
			btn_return = (ImageButton)this.findViewById(R.id.btn_return);
			btn_SearchArt = (ImageButton)this.findViewById(R.id.btn_SearchArt);
			btn_Clear = (Button)searchFooterView.findViewById(R.id.btn_Clear);
			txt_SearchAll = (TextView)this.findViewById(R.id.txt_SearchAll);
			txt_SearchFriend = (TextView)this.findViewById(R.id.txt_SearchFriend);
			txt_SearchMylibrary = (TextView)this.findViewById(R.id.txt_SearchMylibrary);
			txt_nothing = (TextView)this.findViewById(R.id.txt_nothing);
			txt_History = (TextView)this.findViewById(R.id.txt_History);
			
			// The search box takes focus on open, and the onKey listener swallows the Enter key.
			txt_searchword.setFocusable(true);
			txt_searchword.setFocusableInTouchMode(true);
			txt_searchword.requestFocus();
			txt_searchword.setOnKeyListener(onKey);
			
			txt_nothing.setVisibility(View.GONE);
			txt_History.setVisibility(View.GONE);
			
			list.setFooterDividersEnabled(false);
			
			// Only "mylibrary" opens on the saved-items tab; "main" and any other value start on
			// the full-search tab.
			if (fromPage.equals("mylibrary")) {
				searchType = "1";
			}
			else if(fromPage.equals("main")){
				searchType = "0";
			}
			else
			{
				searchType = "0";
			}
			
			// Encodes the raw, untrimmed text of the box and hides the soft keyboard.
			runnableSearch = new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					//搜索关键词
					searchword = URLEncoder.encode(txt_searchword.getText().toString());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
				}
			};
			// Builds the next-page URL. SearchPageNum is incremented first, so after page 1 the
			// request asks for p=2, and lID carries MaxItemID as the position to continue from. A
			// searchType outside "0" to "2" leaves uploadURL unchanged.
			runnableSearchuploadURL = new Runnable(){
				@Override
				public void run() {
					SearchPageNum = SearchPageNum + 1;
					
					if(searchType.equals("0")){
						uploadURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=full&word=" + searchword + "&p=" + SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;
					}
					else if(searchType.equals("1")){
						uploadURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=my&word=" + searchword + "&p=" + SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;
					}
					else if(searchType.equals("2")){
						uploadURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=peoplenickname&word=" + searchword + "&p=" + SearchPageNum + "&lID=" + MaxItemID + "&dn=" + dnPage;
					}
				}
			};
			
			btn_Clear.setOnClickListener(new View.OnClickListener() {  
		        @SuppressWarnings("deprecation")
				@Override  
		        public void onClick(View v) {
		        	
					NBSEventTrace.onClickEvent(v);
		        	try{
		        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
		        		
		        		//判断是否已经正在清空中...
		        		if(!IsClearnData)
		        		{
		        			// Setting the flag first and disabling the button means a repeated tap
		        			// during the clear is ignored.
		        			IsClearnData = true ; 
		        			
		        			btn_Clear.setEnabled(false);
		        			
		            		Log.i("searchType", "searchType:" + searchType);
		            		
		            		// Clears the stored keyword history for the current tab only; the
		            		// other tabs keep theirs.
		            		cache.ClearSearch(searchType);
		            		
		            		listItem.clear();
		            		txt_History.setVisibility(View.GONE);
		            		
		            		// Removing the footer also hides the Clear button, because the button
		            		// lives inside it.
		            		list.removeFooterView(searchFooterView);
		            		
		            		listItemAdapter.notifyDataSetChanged();
		            		
		            		ShowTiShi("清除成功", 3000, true);
		            		
		            		// The button and the flag are restored here on success and in the
		            		// catch block on failure, so a later clear can still run.
		            		btn_Clear.setEnabled(true);
		    				
		    				IsClearnData = false;  
		        		}
		        		
		        	}catch(Exception ex)
		        	{
		        		ShowTiShi("清除失败", 3000, true);
		        		btn_Clear.setEnabled(true);
		 				
		 				IsClearnData = false;  
		        		ex.printStackTrace();
		        	}
		        }  
		    });
			
			
			btn_return.setOnClickListener(new View.OnClickListener() {  
		        @Override  
		        public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
		        	ClosePage();
		        }  
		    });

			// Switching to this tab empties the list, drops the footer and restyles the tabs. A
			// non-empty trimmed word then searches again under the new type; an empty word reloads
			// the history instead. Tapping the tab that is already active only repeats the search,
			// and only when there is a word.
			txt_SearchAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					txt_nothing.setVisibility(View.GONE);
					txt_History.setVisibility(View.GONE);
					
					if(!searchType.equals("0"))
					{
						searchType = "0";
						
						listItem.clear();
						
						listItemAdapter.notifyDataSetChanged();
						
						list.removeFooterView(searchFooterView);
						
						SetSearchTab();
						
	 					searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")) {
							StartSearch();
						}
						else
						{
							// After 500 ms, message 1 is posted to handlerClear, which calls
							// Loading and shows the keyword history for the new tab.
							Handler handlerinnerSearch = new Handler();
							handlerinnerSearch.postDelayed(new Runnable() {
								@Override
								public void run() {
									handlerClear.sendEmptyMessage(1);
								}
							}, 500L);
						}	
					}
					else
					{
						searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")) {
							StartSearch();
						}
					}
					

				}
			});

			// Follows the same switch-or-repeat pattern as the All tab, with searchType "2".
			txt_SearchFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					txt_nothing.setVisibility(View.GONE);
					txt_History.setVisibility(View.GONE);
					
					if(!searchType.equals("2"))
					{
						searchType = "2";
						
						listItem.clear();
						
						listItemAdapter.notifyDataSetChanged();
						
						list.removeFooterView(searchFooterView);
						
						SetSearchTab();
						
	 					searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")) {
							StartSearch();
						}
						else
						{
							Handler handlerinnerSearch = new Handler();
							handlerinnerSearch.postDelayed(new Runnable() {
								@Override
								public void run() {
									handlerClear.sendEmptyMessage(1);
								}
							}, 500L);
						}	
					}
					else
					{
						searchword = txt_searchword.getText().toString().trim();
						if (!searchword.equals("")) {
							StartSearch();
						}
					}
				}
			});
			
			
			txt_SearchMylibrary.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					txt_nothing.setVisibility(View.GONE);
					txt_History.setVisibility(View.GONE);
					
					// This tab needs a non-empty stored usercode. Without one, the keyboard is
					// hidden, a message is shown and searchType stays as it was.
					UserCodeValue = sh.ReadItem("usercode"); // 用户登陆Code
					if (UserCodeValue != null && !UserCodeValue.equals("")) {
						if(!searchType.equals("1"))
						{
							searchType = "1";
							
							listItem.clear();
							
							listItemAdapter.notifyDataSetChanged();
							
							list.removeFooterView(searchFooterView);
							
							SetSearchTab();
							
		 					searchword = txt_searchword.getText().toString().trim();
							if (!searchword.equals("")) {
								StartSearch();
							}
							else
							{
								Handler handlerinnerSearch = new Handler();
								handlerinnerSearch.postDelayed(new Runnable() {
									@Override
									public void run() {
										handlerClear.sendEmptyMessage(1);
									}
								}, 500L);
							}	
						}
						else
						{
							searchword = txt_searchword.getText().toString().trim();
							if (!searchword.equals("")) {
								StartSearch();
							}
						}
					}
					else
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txt_searchword.getWindowToken(), 0);
						ShowTiShi("你还未登录，无法搜索我摘的", 3000, true);
					}
				}
			});
			
			listItem.clear();
			
			btn_SearchArt.setOnClickListener(new View.OnClickListener() {
		        @Override  
		        public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
		        	StartSearch();
		        }  
		    });
			
			// Returning false records the touch but still lets the ListView handle scrolling and
			// clicks.
			list.setOnTouchListener(new View.OnTouchListener() {  
		        @Override  
		        public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
		            return false;   
		        }  
		    });

			// listview滚动事件监听器
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 存储上一次Visible的项
					if (scrollState == SCROLL_STATE_IDLE) {
						// scrolledX and scrolledY save the first visible position and its top
						// offset, so the scroll position can be restored later.
						scrolledX = list.getFirstVisiblePosition();
					}

					// 不为空才能setSelection
					if (listItemAdapter != null) {
						View line = list.getChildAt(0);
						scrolledY = line == null ? 0 : line.getTop();
					}

					// The next page loads only when the last row is visible, the word is non-empty
					// and both item IDs differ from "-1". For example, with 20 rows the last
					// visible position 19 equals count - 1. Loading sets both IDs to "-1", so
					// scrolling the history list never pages.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						searchword = txt_searchword.getText().toString().trim();
						unsearchword = searchword;
						if (searchword != null && !searchword.equals("") && !MaxItemID.equals("-1") && !MinItemID.equals("-1")) {
							// The URL uses the encoded untrimmed text, while the emptiness check
							// above used the trimmed text.
							searchword = URLEncoder.encode(txt_searchword.getText().toString());
							UPRefreshData(0);
						}
					}
				}
			});

			// 点击列表事件
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					try {
						// Taps on the footer row are ignored.
						if (view.getId() != R.id.footerviewid)// 如果是页尾，忽略
						{
							TextView textArtID = (TextView) view.findViewById(R.id.ItemID);
							TextView textID = (TextView) view.findViewById(R.id.ItemID);

							String artID = textArtID.getText().toString();
							// An ItemID of "-1" marks a history keyword row. Tapping one copies
							// its title into the box and runs a page-1 search for that word. Focus
							// moves to txt_nothing so the search box gives it up.
							if (artID.equals("-1")) {
								txt_History.setVisibility(View.GONE);
								
								list.removeFooterView(searchFooterView);
								
								TextView txtTit = (TextView) view.findViewById(R.id.ItemTit);
								searchword = txtTit.getText().toString().trim();
								
								txt_searchword.setText(searchword);
								txt_nothing.setFocusable(true);
								txt_nothing.setFocusableInTouchMode(true);
								txt_nothing.requestFocus();

								unsearchword = searchword;

								if (searchword != null && !searchword.equals("")) {
									searchword = URLEncoder.encode(searchword);
									// SendUserCodeValue is true only for the saved-items search.
									if(searchType.equals("0")){
										// 当前用户是否需要读取usercode，true为读取，false不读取
										SendUserCodeValue = false;

										searchURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=full&word=" + searchword + "&p=1&lID=0" + "&dn=" + dnPage;
									}
									else if(searchType.equals("1")){
										// 当前用户是否需要读取usercode，true为读取，false不读取
										SendUserCodeValue = true;

										searchURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=my&word=" + searchword + "&p=1&lID=0" + "&dn=" + dnPage;
									}
									else if(searchType.equals("2")){
										// 当前用户是否需要读取usercode，true为读取，false不读取
										SendUserCodeValue = false;

										searchURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=peoplenickname&word=" + searchword + "&p=1&lID=0" + "&dn=" + dnPage;
									}
									
									Search();

									MobclickAgent.onEvent(SearchArt.this, "search_click");
								}
							} else {
								// 跳转到详细页
								if(searchType.equals("0")||searchType.equals("1")){

									// Results of types "0" and "1" open Article. The full search
									// passes cid -60 and tag "search"; the saved-items search
									// passes cid -70, tag "searchart" and the parent activity
									// name.
									Intent itent = new Intent();
									
									itent.putExtra("artID", artID);
									itent.putExtra("itemid", textID.getText().toString());
									
									if(searchType.equals("0")){
										//搜索全部
										itent.putExtra("cid", "-60");
										itent.putExtra("art", "search");
										itent.putExtra("cFrom", "search");
									}
									else{
										//搜索我摘的
										itent.putExtra("cid", "-70");
										itent.putExtra("art", "searchart");
										itent.putExtra("cFrom", "searchart");
										itent.putExtra("fatherActivityNameMyLibra", fatherActivityNameMyLibra);
									}
									itent.putExtra("fatherActivityName", ActivityName);
									itent.setClass(SearchArt.this, Article.class);
									startActivity(itent);
									
								}
								else if(searchType.equals("2")){
									// People results open HomePage, with the row's ItemID as
									// userID.
									Intent itent = new Intent();

									itent.putExtra("art", "search");
									itent.putExtra("userID", textID.getText().toString());
									itent.putExtra("fatherActivityName", ActivityName);

									itent.setClass(SearchArt.this, HomePage.class);

									startActivity(itent);
								}
							}
						}
					} catch (Exception ex) {
					}
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The adapter is created after the try block, so it exists even if part of the setup
		// threw. It receives the tab chosen from FromPage.
		listItemAdapter = new SearchArtListAdapter(this, listItem, list, searchType);
		// Shows the history for the starting tab.
		Loading();
	}
	
	
	
	/**
     * 切换TAB且无搜索词时，重新加载搜索记录
     */
	Handler handlerClear = new Handler() {
        @Override    
        public void handleMessage(Message msg) { 
        	try {
				// Only message 1 has an effect; any other value is ignored.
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
	 * Updates the adapter's type first, so rows render for the current tab. With an empty trimmed
	 * word it only hides txt_nothing. Otherwise it hides the history label, drops the footer,
	 * builds the page-1 URL with lID=0, calls Search and logs a search_click analytics event.
	 */
	private void StartSearch(){
		try {
			((SearchArtListAdapter) listItemAdapter).SetSearchType(searchType);
			txt_nothing.setVisibility(View.GONE);
			searchword = txt_searchword.getText().toString().trim();
			unsearchword = searchword;
			if (searchword != null && !searchword.equals("")) {
				txt_History.setVisibility(View.GONE);

				list.removeFooterView(searchFooterView);

				// The check uses the trimmed text, but encoding uses the raw text; "  cat " passes
				// as "cat" and is sent as "++cat+".
				searchword = URLEncoder.encode(txt_searchword.getText().toString());
 
				if(searchType.equals("0")){
					SendUserCodeValue = false;
					searchURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=full&word=" + searchword + "&p=1&lID=0" + "&dn=" + dnPage;
				}
				else if(searchType.equals("1")){
					SendUserCodeValue = true;
					searchURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=my&word=" + searchword + "&p=1&lID=0" + "&dn=" + dnPage;
				}
				else if(searchType.equals("2")){
					SendUserCodeValue = false;
					searchURL = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=peoplenickname&word=" + searchword + "&p=1&lID=0" + "&dn=" + dnPage;
				}

				Search();

				MobclickAgent.onEvent(SearchArt.this, "search_click");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The active tab gets a background drawable and white text, and the other two get no
	 * background and grey text. Type "1" uses search_tab_bg_2, while "0" and "2" use
	 * search_tab_bg_1. Night mode changes only the grey used for the inactive tabs.
	 */
	private void SetSearchTab() {
		if (searchType.equals("0")) {
			if (IsNightMode.equals("0")) {
				txt_SearchAll.setBackgroundResource(R.drawable.search_tab_bg_1);
				txt_SearchFriend.setBackgroundDrawable(null);
				txt_SearchMylibrary.setBackgroundDrawable(null);

				txt_SearchAll.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchFriend.setTextColor(Color.parseColor("#404040"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#404040"));

			} else {
				txt_SearchAll.setBackgroundResource(R.drawable.search_tab_bg_1);
				txt_SearchFriend.setBackgroundDrawable(null);
				txt_SearchMylibrary.setBackgroundDrawable(null);

				txt_SearchAll.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));

			}
		} else if(searchType.equals("1")) {
			if (IsNightMode.equals("0")) {
				txt_SearchAll.setBackgroundDrawable(null);
				txt_SearchFriend.setBackgroundDrawable(null);
				txt_SearchMylibrary.setBackgroundResource(R.drawable.search_tab_bg_2);
				
				txt_SearchAll.setTextColor(Color.parseColor("#404040"));
				txt_SearchFriend.setTextColor(Color.parseColor("#404040"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				txt_SearchAll.setBackgroundDrawable(null);
				txt_SearchFriend.setBackgroundDrawable(null);
				txt_SearchMylibrary.setBackgroundResource(R.drawable.search_tab_bg_2);
				
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#666666"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		else if(searchType.equals("2")) {
			if (IsNightMode.equals("0")) {
				txt_SearchAll.setBackgroundDrawable(null);
				txt_SearchFriend.setBackgroundResource(R.drawable.search_tab_bg_1);
				txt_SearchMylibrary.setBackgroundDrawable(null);
				
				txt_SearchAll.setTextColor(Color.parseColor("#404040"));
				txt_SearchFriend.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#404040"));
			} else {
				txt_SearchAll.setBackgroundDrawable(null);
				txt_SearchFriend.setBackgroundResource(R.drawable.search_tab_bg_1);
				txt_SearchMylibrary.setBackgroundDrawable(null);
				
				txt_SearchAll.setTextColor(Color.parseColor("#666666"));
				txt_SearchFriend.setTextColor(Color.parseColor("#FFFFFF"));
				txt_SearchMylibrary.setTextColor(Color.parseColor("#666666"));

			}
		}
	
	} 
	
	
	private void Loading() 
	{
		// Setting both IDs to "-1" turns off bottom-scroll paging until a search sets real IDs.
		setMinMaxItemID("-1","-1", true);

		((SearchArtListAdapter) listItemAdapter).SetSearchType(searchType);
		footerView.setVisibility(View.GONE);
		// LoadKeyWord runs on a new background thread, off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadKeyWord();
			}
		}).start();
	}
	/**
	 * 关闭本页，返回上一页
	 */
	private void ClosePage() {
		// Sends message 1 to the parent activity's handlerRefreshIsReadStatus, if that activity is
		// registered. It then removes this activity from the registry, unregisters its receiver
		// and finishes.
		try {
			ListActivityBase activity = ListActivityBase.getActivity(fatherActivityNameMyLibra);
			if (activity != null) {
				activity.handlerRefreshIsReadStatus.sendEmptyMessage(1);
			}
			ListActivityBase.RemoveActivity(ActivityName);
			unRegisterReciver();
			this.finish();
			SetLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page through ClosePage, then still passes the key to the superclass.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 除去软键盘回车事件
	View.OnKeyListener onKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Consuming Enter keeps the key from acting in the search box, so searches start only
			// from the button, the tabs or a history row.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
			return false;
		}
	};
}
