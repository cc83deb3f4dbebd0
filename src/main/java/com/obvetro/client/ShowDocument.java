/*
 * Shows one document in a web view that renders a bundled HTML page, with a page-range picker for
 * paging through it. onCreate takes the document info passed in the intent, wires the controls and
 * registers a JavaScript bridge, then posts message 4 to handler. That message pulls the total
 * page count out of the info, builds five-page ranges, and 1.5 seconds later hands the whole info
 * to the page's GetDocumentInfo script. Picks from the range list or the previous/next bars go
 * through RadioChangeListItem to move the check mark, then through TurnPage to call the page's
 * turnPage script. The page reports loading state and failures back through the bridge, which
 * posts to handlerLoad or handler so the views change on the main thread.
 */
package com.obvetro.client;

import com.obvetro.client.util.CommChange;
import com.obvetro.client.activity.Search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.RadioContent;
import com.obvetro.util.RadioListAdapter;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShowDocument extends ActivityBase{
	AvalonWebView myWebViewDocument;//当前页的webview对象
	TextView Btn_loading;//loading按钮
	JSONObject reslutJson;//categoryJson对象
	/**
	 * Which step the refresh text replays: 1 re-parses the page info, 2 reruns the page's LoadHtml
	 * script, and 3 resends turnPage with strTurnPageTo.
	 */
	int iRefleshType;//点击刷新时候刷新界面类型

	String WebCutClosedByUse;
	String fatherActivityName;
	/**
	 * Index of the range currently checked in radiolistItem, arrKey and arrValue;
	 * RadioChangeListItem sets it to iSelectedItemNew after moving the check mark.
	 */
	int iSelectedItemOld;
	/**
	 * Index of the range about to be checked, set by the list and by the previous/next bars before
	 * RadioChangeListItem runs.
	 */
	int iSelectedItemNew;
	/**
	 * Document info from the DocInfo intent extra; message 4 reads the total page count from it
	 * and later passes it unchanged to the page script.
	 */
	String strResponseInfo = "";
	/**-- 选择页码控件，分页控件 --*/
	ListView radiolistView = null;
	String radioCheckKey = "";
	String radioCheckValue = "";
	RadioContent radiocontent = null;
	ArrayList<RadioContent> radiolistItem = null;
	RadioListAdapter radioListAdapter = null;
	TextView txt_refresh;
	/**
	 * First page number of each five-page range, kept in the same order as arrValue and the rows
	 * of radiolistItem; TurnPage is given these values.
	 */
	ArrayList<String> arrKey = new ArrayList<String>();
	/**
	 * Range label shown in the list and in text_Select, such as 6 - 10.
	 */
	ArrayList<String> arrValue = new ArrayList<String>();
	RelativeLayout layout_rel_radio_menu = null;
	RelativeLayout relativelayout_selectbar = null;
	RelativeLayout relativelayout_LastFivePage = null;
	RelativeLayout relativelayout_NextFivePage = null;
	LinearLayout LinearLayoutBottom = null;

	TextView txtradiotit = null;
	TextView text_Select = null;
	ImageView Btn_Close;
	/**-- 选择页码控件，分页控件 --*/
	Context contextShowDocument=null;
	/**
	 * Most recently created instance, set in onCreate and returned by getCurrInstance.
	 */
	static ShowDocument currLoginBack = null;
	/**
	 * Page argument that the page script reported as failing; the refresh text passes it back to
	 * turnPage.
	 */
	String strTurnPageTo;

//登录界面==================================================================================
	
	EditText txt_loginname,txt_keyword;//名称，密码
	Button btn_login_reg;//登录注册按钮
	String fromPage ,cid,cFrom;//来自哪个页面
	ImageButton btn_login_return;//返回按钮
	RelativeLayout layout_relat_login;
	String userCode,userID,name;//临时保存usercode，userid。
	TextView txt_backpws;//找回密码
	ScrollView scrollViewLogin;
	GifView imageloading;//loading图标
	
	
	public static ShowDocument getCurrInstance() {
		return currLoginBack;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae="LoginBack";
			super.onCreate(savedInstanceState);
			currLoginBack = this;
			contextShowDocument = this;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			strResponseInfo = this.getIntent().getStringExtra("DocInfo");
			setContentView(R.layout.showdocument);
			
			Btn_Close  =(ImageView) findViewById(R.id.btn_close);

			Btn_Close.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					finish();
				}});
			Btn_loading = (TextView)findViewById(R.id.txt_loading);
			
			text_Select = (TextView)findViewById(R.id.text_Select);
			txt_refresh = (TextView)findViewById(R.id.txt_refresh);
			txt_refresh.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Refresh hides itself and shows loading before replaying the failed step
					// chosen by iRefleshType.
					Btn_loading.setVisibility(View.VISIBLE);
					txt_refresh.setVisibility(View.GONE);
					if(iRefleshType==1)//重新加载页码信息
					{
						handler.sendEmptyMessage(4);
					}else if(iRefleshType==2)//页面加载出错，重新加载单篇文档
					{
						myWebViewDocument.loadUrl("javascript:LoadHtml()");
					}else if(iRefleshType==3)//分页加载出错，继续加载分页文档
					{
						myWebViewDocument.loadUrl("javascript:turnPage(" + toJsString(strTurnPageTo) + ")");
					}
				}
			});
			Btn_loading.setVisibility(View.VISIBLE);
			
			relativelayout_selectbar = (RelativeLayout)findViewById(R.id.relativelayout_selectbar);
			relativelayout_selectbar.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_rel_radio_menu.setVisibility(View.VISIBLE);
				}
			});
			//上一页
			relativelayout_LastFivePage = (RelativeLayout)findViewById(R.id.relativelayout_LastFivePage);
			relativelayout_LastFivePage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					//第一页
					if(iSelectedItemOld==0)
					{
						return;
					}
					
					// Steps back one range; the new index is set before RadioChangeListItem, which
					// moves the check mark and copies the index into iSelectedItemOld.
					iSelectedItemNew = iSelectedItemOld-1;
					RadioChangeListItem();
					TurnPage(arrKey.get(iSelectedItemNew));
				}
			});
			//下一页
			relativelayout_NextFivePage = (RelativeLayout)findViewById(R.id.relativelayout_NextFivePage);
			relativelayout_NextFivePage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					//最后一页
					if(iSelectedItemOld>=arrKey.size()-1)
					{
						return;
					}
					iSelectedItemNew = iSelectedItemOld+1;
					RadioChangeListItem();
					// RadioChangeListItem has already copied iSelectedItemNew into
					// iSelectedItemOld, so this key belongs to the newly selected range.
					TurnPage(arrKey.get(iSelectedItemOld));
				}
			});
			layout_rel_radio_menu = (RelativeLayout)findViewById(R.id.layout_rel_radio_menu);
			layout_rel_radio_menu.setVisibility(View.GONE);
			// Any touch on the overlay hides it; returning false leaves the event unconsumed so
			// the overlay's own touch handling still runs.
			layout_rel_radio_menu.setOnTouchListener(new android.view.View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					layout_rel_radio_menu.setVisibility(View.GONE);
					return false;
				}
			});
			
			txtradiotit = (TextView)findViewById(R.id.txtradiotit);

			LinearLayoutBottom = (LinearLayout)findViewById(R.id.LinearLayoutBottom);
			LinearLayoutBottom.setVisibility(View.GONE);
			radiolistView = (ListView)findViewById(R.id.radiolist);
			radiolistItem = new ArrayList<RadioContent>();
			radioListAdapter = new RadioListAdapter(ShowDocument.this, radiolistItem);	
			radiolistView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The clicked position indexes radiolistItem and arrKey alike, because
					// ShowSelectedRadio fills both in the same order.
					iSelectedItemNew = position;
					RadioChangeListItem();
					layout_rel_radio_menu.setVisibility(View.GONE);
					TurnPage(arrKey.get(position).toString());
				}});
			myWebViewDocument = (AvalonWebView)findViewById(R.id.webviewDocumentDocument);

			myWebViewDocument.SetWebViewSelectText(false);//设置文字可选择&&长按事件停止
			
			myWebViewDocument.setFocusableInTouchMode(false);
			myWebViewDocument.setFocusable(false);
			
			myWebViewDocument.loadUrl("file:///android_asset/www/document.html");

		    // The page sees this object as AliansBridgeForDocument; its methods run off the main
		    // thread, so they only set fields and post messages instead of touching views.
		    myWebViewDocument.addJavascriptInterface(new CommChange() {
		    	public void displayLoading(String strType) {
		    		// strType must be numeric: handlerLoad handles 1, -1 and 2 and ignores other
		    		// numbers, and a non-numeric value throws before anything is posted.
		    		handlerLoad.sendEmptyMessage(Integer.parseInt(strType));			    
	    		}  
		    	public void hideLoadingAndShowNetProblem(String strRefType) {
		    		// -1 marks a failed single-document load; any other value is taken as the page
		    		// whose turn failed and is kept for refresh.
		    		if(strRefType.equals("-1"))//单篇
		    		{
		    			iRefleshType = 2;
		    		}else{//分页
		    			iRefleshType = 3;
		    			strTurnPageTo = strRefType;
		    		}
		    		
		    		handler.sendEmptyMessage(3);
	    		}
				public boolean GetConnection2() {
					// Returns false when there is no context or no network manager, and otherwise
					// the manager's network check.
					if (contextShowDocument != null) {
						return ((ShowDocument) contextShowDocument).netman == null ? false
								: ((ShowDocument) contextShowDocument).netman
								.checkNetworkState();
					} else {
						return false;
					}
				}
	    	}, "AliansBridgeForDocument");
		    // Parses the intent's document info at once; it must contain the total page count for
		    // the range list and the delayed script call.
		    handler.sendEmptyMessage(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 加载文档信息
	 */
	private void GetDocuemntInfo(String strArtID) {
		HttpURLConnection conn = null;
		Message msg = new Message();
		String httpUrl = "/Ajax/Document.ashx?" + CommClass.urlparam+"&aid="+strArtID;
		try {
			if (GetConnection2()) {
				strResponseInfo = GetDataString(httpUrl);
				if (strResponseInfo.equals("-1")) {
					msg.what = 1;
				} else if (strResponseInfo.equals("-2")) {
					msg.what = 2;
				} else {
					msg.what = 4;
				}

			} else {
				msg.what = 3;
				iRefleshType = 1;
			}
		} catch (Exception e) {
			msg.what = 3;
			iRefleshType = 1;
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			handler.sendMessage(msg);
		}
	}
    /**
     * Moves the check mark from iSelectedItemOld to iSelectedItemNew and refreshes the list and
     * label, then makes the new index current; an index outside radiolistItem throws into the
     * catch before iSelectedItemOld changes.
     */
    private void RadioChangeListItem()
    {
    	try {
			radiolistItem.get(iSelectedItemOld).setCheckStatus("0");
			radiolistItem.get(iSelectedItemNew).setCheckStatus("1");
			radioListAdapter.notifyDataSetChanged();
			text_Select.setText(arrValue.get(iSelectedItemNew));
			iSelectedItemOld = iSelectedItemNew;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Builds ranges of five pages. For example, 12 pages gives IDivid 2, keys "1","6","11" and
	 * labels "1 - 5","6 - 10","11 - 12". A non-numeric total is reported after the list has been
	 * cleared.
	 */
	private void ShowSelectedRadio(String strTotalPage) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtradiotit.getWindowToken(), 0);
			radiolistItem.clear();
			txtradiotit.setText("选择页码");
			int ITotalPage = Integer.parseInt(strTotalPage);
			// Full ranges come first: 5 pages gives one range 1 - 5 and no remainder, while 3
			// pages gives none here.
			int IDivid = ITotalPage / 5;
			for (int i = 1; i <= IDivid; i++) {
				arrKey.add(Integer.toString((i - 1) * 5 + 1));
				arrValue.add((i - 1) * 5 + 1 + " - " + i * 5);
			}
			// Trailing partial range: 3 pages gives key 1 and label 1 - 3, and 0 pages leaves the
			// list empty.
			if (ITotalPage > IDivid * 5) {
				arrKey.add(Integer.toString(IDivid * 5 + 1));
				arrValue.add(IDivid * 5 + 1 + " - " + ITotalPage);
			}
			for (int i = 0; i < arrValue.size(); i++) {
				radiocontent = new RadioContent(arrKey.get(i), arrValue.get(i),
						IsNightMode);

				// The first range starts checked and becomes iSelectedItemOld, so the label and
				// check mark begin on page 1.
				if (i == 0) {
					radiocontent.setCheckStatus("1");
					text_Select.setText(arrValue.get(i));
					iSelectedItemOld = i;
				} else {
					radiocontent.setCheckStatus("0");
				}

				radiolistItem.add(radiocontent);
			}
			// The adapter is attached on first use and only notified afterwards.
			if (radiolistView.getAdapter() == null) {
				radiolistView.setAdapter(radioListAdapter);
			} else {
				radioListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowTiShi("加载页码错误",3000, true);
		}

	}
	/**
	 * 跳转到某页
	 * @param strPage
	 */
	private void TurnPage(String strPage)
	{
		// The page number is quoted by toJsString before it is placed in the script URL.
		myWebViewDocument.loadUrl("javascript:turnPage(" + toJsString(strPage) + ")");
	}
	/**
	 * 转换为JavaScript字符串字面量
	 */
	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// toHexString drops leading zeros, so short codes are padded to four digits; a
				// Java char never needs more than four.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('"');
		return sb.toString();
	}
	/**
	* 加载状态消息处理
	*/
	Handler handlerLoad = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// Codes come from the page through displayLoading: 1 while loading, -1 when done, and
			// 2 on a network failure; this handler runs on the main thread, so it can change
			// views.
			switch (msg.what) {
			case 1://开始加载
				Btn_loading.setVisibility(View.VISIBLE);
				LinearLayoutBottom.setVisibility(View.GONE);
				break;
			case -1://加载完成
				Btn_loading.setVisibility(View.GONE);
				LinearLayoutBottom.setVisibility(View.VISIBLE);
				break;
			case 2://文档加载失败，网络问题
				Btn_loading.setVisibility(View.GONE);
				ShowTiShi("加载页面错误，请检查网络连接",3000, true,true);
				txt_refresh.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	/**
	 * Main-thread handler for login results (1, 2), load failures (3) and parsing of the page info
	 * (4).
	 */
	Handler handler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://登录成功

				try {
					sh.WriteItem("usercode", userCode);
					sh.WriteItem("userid", userID);
					sh.WriteItem("username", name);

					// Folder sync is skipped when the caller is a my-library page.
					if(fromPage.indexOf("mylibrary")==-1)
					{
						SyncMyFolderUtil sm = new SyncMyFolderUtil(ShowDocument.this);
						sm.SyncMyFolder(userID);
					}
					

					if(cache==null)
					{
						cache = SQLiteCacheStatic.GetSQLiteHelper(ShowDocument.this);
					}
					
					cache.SetUserID(userID);

					cache.AddField("CacheMyLibrary", "DownLoadDate");
					
					// Each matching caller value notifies its own screen and then closes this one;
					// any other value only stores the login data.
					if (fromPage.equals("openweixin")) {
						OpenSaveWeixin = "true";
						sh.WriteItem("OpenSaveWeixin", "true");

						Setting curSetting = Setting.getCurrInstance();
						if (curSetting != null) {
							curSetting.CreateUserHeadImage();
							curSetting.ShowWeiXinHelp();
						}
						unRegisterReciver();
						finish();
					} else if (fromPage.equals("setting")) {
						Setting curSetting = Setting.getCurrInstance();
						if (curSetting != null) {
							curSetting.CreateUserHeadImage();
						}
						unRegisterReciver();
						finish();
					} else if (fromPage.equals("comment")) {
						Comment curComment = Comment.getCurrInstance();
						if (curComment != null) {
							curComment.handlerHit.sendEmptyMessage(1);
						}
						
						
						ShowDocument.this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);

						unRegisterReciver();
						finish();
						
					} else if (fromPage.indexOf("mylibrary") != -1) {
						MyLibrary mylibray = (MyLibrary) ListActivityBase.getActivity("mylibrary");
						if (mylibray != null) {
							mylibray.handlerLoginIni.sendEmptyMessage(1);
						}
						unRegisterReciver();

						finish();
					} else if (fromPage.equals("article")) {
						Intent intent = new Intent();
						intent.putExtra("type", "resave");
						intent.putExtra("CategoryID", cid);
						intent.setClass(ShowDocument.this, FolderTree.class);
						startActivity(intent);

						ShowDocument.this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
						unRegisterReciver();
						finish();

					} else if(fromPage.indexOf("search")!=-1)
					{
						Search currSearch = (Search)ListActivityBase.getActivity(fatherActivityName);
						if (currSearch != null) {
							currSearch.handlerLoginSuccess.sendEmptyMessage(1);
						}
						unRegisterReciver();

						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2://登录失败
				ShowTiShi("登录失败,请填写正确的登录信息",3000, true);
				break;

			case 3://文档加载失败，网络问题
				// Sent by the bridge after a failure; refresh then replays the step recorded in
				// iRefleshType.
				Btn_loading.setVisibility(View.GONE);
				txt_refresh.setVisibility(View.VISIBLE);
				LinearLayoutBottom.setVisibility(View.GONE);
				break;
			case 4://页码信息加载完成
				String strTotalPage = strResponseInfo;
				// The total is the text between the last two single quotes before the first '>':
				// <doc pages='12'> becomes <doc pages='12', then <doc pages='12, then 12. A
				// response without '>' makes substring throw.
				strTotalPage = strTotalPage.substring(0,strTotalPage.indexOf(">"));
				strTotalPage = strTotalPage.substring(0,strTotalPage.lastIndexOf("'"));
				strTotalPage = strTotalPage.substring(strTotalPage.lastIndexOf("'")+1);
				ShowSelectedRadio(strTotalPage);
				//加载界面，1.5秒后加载正文
	    		Handler handler = new Handler();
	    		handler.postDelayed(new Runnable() {
	    		@Override
					public void run() {
	    			myWebViewDocument.loadUrl("javascript:GetDocumentInfo(" + toJsString(strResponseInfo) + ")");
	    		}
	    		}, 1500);
				
				break;
			}
		}
	};
	
}
