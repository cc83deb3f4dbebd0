/*
 * Displays a document in a web view that loads the bundled document.html, passes it the "DocInfo"
 * text from the starting intent, and lets the user jump between pages in groups of five. onCreate
 * wires the views, registers the AliansBridgeForDocument bridge and sends message 4. Handler case
 * 4 reads the total page count out of that text, fills the group picker through ShowSelectedRadio,
 * and after 1500 ms calls the page's GetDocumentInfo script. Script callbacks reach the views only
 * through handlerLoad and handler. The picker list and the previous/next buttons share arrKey,
 * arrValue, radiolistItem and iSelectedItemOld, which RadioChangeListItem keeps in step before
 * TurnPage asks the script for a page.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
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
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.RadioListAdapter;
import com.obvetro.client.model.RadioContent;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.widget.MyProgressBar;
import com.obvetro.client.widget.avalon.AvalonWebView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowDocument extends ActivityBase 
{
	ImageView Btn_Close;	
	EditText txt_keyword;
	EditText txt_loginname;
	Button btn_login_reg;
	ImageButton btn_login_return;
	
	TextView txt_backpws;
	TextView txt_refresh;
	String userCode;
	String name;
	String userID;
	JSONObject reslutJson;
	String artID;
	/**
	 * Set to the newest instance in onCreate and handed out by getCurrInstance.
	 */
	static ShowDocument currLoginBack;	
	RelativeLayout layout_relat_login;
	ScrollView scrollViewLogin;
	GifView imageloading;
	/**
	 * Chooses what a tap on the refresh text retries: 1 resends message 4, 2 runs the script's
	 * LoadHtml, and 3 turns to strTurnPageTo. At the initial 0, a tap only shows the progress bar
	 * and hides the refresh text.
	 */
	int iRefleshType;
	AvalonWebView myWebViewDocument;
	MyProgressBar myprogressbar;
	/**
	 * Page the script failed to load, as reported through hideLoadingAndShowNetProblem; it is
	 * retried when iRefleshType is 3.
	 */
	String strTurnPageTo;
	String WebCutClosedByUse;
	String cFrom;
	String cid;
	String articleUtilName;
	String fromPage;
	/**
	 * Document text from the intent's "DocInfo" extra; handler case 4 parses it and then passes it
	 * whole to the script as a quoted string.
	 */
	String strResponseInfo = "";
	CommClass comm;
	String fatherActivityName;
	
	ListView radiolistView = null;
	/**
	 * Index of the checked group in radiolistItem, arrKey and arrValue; iSelectedItemNew is the
	 * target index that RadioChangeListItem moves it to.
	 */
	int iSelectedItemOld;
	int iSelectedItemNew;
	String radioCheckKey = "";
	String radioCheckValue = "";
	RadioContent radiocontent = null;
	ArrayList<RadioContent> radiolistItem = null;
	RadioListAdapter radioListAdapter = null;
	RelativeLayout layout_rel_radio_menu = null;
	
	RelativeLayout relativelayout_selectbar = null;
	RelativeLayout relativelayout_LastFivePage = null;
	RelativeLayout relativelayout_NextFivePage = null;
	LinearLayout LinearLayoutBottom = null;
	TextView txtradiotit = null;
	TextView text_Select = null;
	Context contextShowDocument = null;
	public static ShowDocument getCurrInstance()
	{
		return currLoginBack;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Any failure during setup is only printed, so the activity can stay open with some views
		// unwired.
		try
		{
		MobclickAgentPageNmae = "LoginBack";
		super.onCreate(savedInstanceState);
		currLoginBack = this;
		contextShowDocument = this;
		strResponseInfo = this.getIntent().getStringExtra("DocInfo");
		setContentView(R.layout.showdocument);
		Btn_Close = (ImageView) findViewById(R.id.btn_close);
		Btn_Close.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	
		myprogressbar = (MyProgressBar) findViewById(R.id.myprogressbar);
		text_Select = (TextView)findViewById(R.id.text_Select);
		txt_refresh = (TextView)findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
					
				myprogressbar.setVisibility(View.VISIBLE);
				txt_refresh.setVisibility(View.GONE);
				if (iRefleshType == 1)
					handler.sendEmptyMessage(4);
				else if (iRefleshType == 2)
					myWebViewDocument.loadUrl("javascript:LoadHtml()");
				else if (iRefleshType == 3)
					myWebViewDocument.loadUrl("javascript:turnPage(" + JSONObject.quote(strTurnPageTo) + ")");
			}
		});
		myprogressbar.setVisibility(View.VISIBLE);
		relativelayout_selectbar = (RelativeLayout)findViewById(R.id.relativelayout_selectbar);
		relativelayout_selectbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// Opens the page-group menu; any touch that reaches the menu layout hides it
				// again.
				layout_rel_radio_menu.setVisibility(View.VISIBLE);
			}
		});
		relativelayout_LastFivePage = (RelativeLayout)findViewById(R.id.relativelayout_LastFivePage);
		relativelayout_LastFivePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// At the first group there is nothing earlier, so nothing happens; from index 2
				// the new index is 1, whose arrKey entry is "6".
				if (iSelectedItemOld == 0)
					return;
				iSelectedItemNew = iSelectedItemOld - 1;
				RadioChangeListItem();
				TurnPage(arrKey.get(iSelectedItemNew));
			}
		});
		relativelayout_NextFivePage = (RelativeLayout)findViewById(R.id.relativelayout_NextFivePage);
		relativelayout_NextFivePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// Stops at the last group; with 12 pages arrKey.size() is 3, so index 2 goes no
				// further.
				if (iSelectedItemOld >= arrKey.size() - 1)
					return;
				iSelectedItemNew = iSelectedItemOld + 1;
				RadioChangeListItem();
				// RadioChangeListItem has already copied iSelectedItemNew into iSelectedItemOld,
				// so this is the new group's first page; if that call threw, the old group is
				// reloaded instead.
				TurnPage(arrKey.get(iSelectedItemOld));
			}
		});
		
		layout_rel_radio_menu = (RelativeLayout)findViewById(R.id.layout_rel_radio_menu);
		layout_rel_radio_menu.setVisibility(View.GONE);
		layout_rel_radio_menu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				layout_rel_radio_menu.setVisibility(View.GONE);
				// Returning false leaves the touch unconsumed after hiding the menu.
				return false;
			}
		});
		txtradiotit = (TextView)findViewById(R.id.txtradiotit);
		LinearLayoutBottom = (LinearLayout)findViewById(R.id.LinearLayoutBottom);
		LinearLayoutBottom.setVisibility(View.GONE);
		radiolistView = (ListView)findViewById(R.id.radiolist);
		radiolistItem = new ArrayList<RadioContent>();
		// The adapter wraps radiolistItem itself, so ShowSelectedRadio fills that list and
		// attaches the adapter to the ListView on the first fill.
		radioListAdapter = new RadioListAdapter(ShowDocument.this, radiolistItem);

		radiolistView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				iSelectedItemNew = position;
				RadioChangeListItem();
				layout_rel_radio_menu.setVisibility(View.GONE);
				// position indexes arrKey directly because the rows were built from arrKey in the
				// same order.
				TurnPage(arrKey.get(position).toString());
			}
		});
		myWebViewDocument = (AvalonWebView) findViewById(R.id.webviewDocumentDocument);
		myWebViewDocument.setFocusableInTouchMode(false);
		myWebViewDocument.setFocusable(false);
		myWebViewDocument.loadUrl("file:///android_asset/www/document.html");
		// Bridge methods are called on a WebView background thread, not the UI thread, so they
		// touch no views and only post messages to handlerLoad and handler.
		myWebViewDocument.addJavascriptInterface(new CommChange() {
			@JavascriptInterface
			public void displayLoading(String strType) {
				// strType must be an integer string; handlerLoad has cases for 1, -1 and 2,
				// ignores other numbers, and a non-number throws here.
				handlerLoad.sendEmptyMessage(Integer.parseInt(strType));
			}
			
			@JavascriptInterface
			public void hideLoadingAndShowNetProblem(String strRefType) {
				
				// "-1" means the whole document failed and is retried with LoadHtml; any other
				// value is taken as the page to retry with turnPage.
				if (strRefType.equals("-1"))
					iRefleshType = 2;
				else
				{
					iRefleshType = 3;
					strTurnPageTo = strRefType;
				}
				handler.sendEmptyMessage(3);
			}
			@JavascriptInterface
			public boolean GetConnection2() {
				// Lets the page's script ask whether the device has a network connection.
				return NetworkManager.isConnection();
			}
		}, "AliansBridgeForDocument");
	
		// Starts the first load: handler case 4 parses strResponseInfo and hands it to the page.
		handler.sendEmptyMessage(4);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Applies the script's loading states on the UI thread: 1 shows the progress bar and hides the
	 * bottom bar, -1 does the reverse, and 2 shows a network-error notice and the refresh text.
	 */
	Handler handlerLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
		    case 1:
		    	myprogressbar.setVisibility(View.VISIBLE);
		    	LinearLayoutBottom.setVisibility(View.GONE);
		    	break;
		    case -1:
		    	myprogressbar.setVisibility(View.GONE);
		    	LinearLayoutBottom.setVisibility(View.VISIBLE);
		    	break;
			case 2:	   	
				myprogressbar.setVisibility(View.GONE);
				ShowTiShi("当前网络异常，请稍后重试", 3000,true);
				txt_refresh.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case 1:
				try 
				{
					// Stores the user's code, id and name through sh, syncs folders and sets the
					// cache user, then acts according to fromPage.
					sh.WriteItem("usercode", userCode);
					sh.WriteItem("userid", userID);
					sh.WriteItem("username", name);
					
					
					if (fromPage.indexOf("mylibrary") == -1)
					{
						SyncMyFolderUtil sUtil = new SyncMyFolderUtil();
						sUtil.SyncMyFolder(userID);
					}
					
					if (cache == null)
					{
						cache = SQLiteCacheStatic.GetSQLiteHelper();
					}
					cache.SetUserID(userID);
					cache.AddField("CacheMyLibrary", "DownLoadDate");
					
										
					if(fromPage.equals("openweixin"))
					{
						OpenSaveWeixin = "true";
						sh.WriteItem("OpenSaveWeixin", "true");
						Setting settingd = Setting.getCurrInstance();
						if (settingd != null)
						{
							settingd.CreateUserHeadImage();
							settingd.ShowWeiXinHelp();
						}
					}
					else if(fromPage.equals("setting"))
					{
						
						Setting settingd = Setting.getCurrInstance();
						if (settingd != null)
							settingd.CreateUserHeadImage();
						finish();
					}
					else if(fromPage.equals("comment"))
					{
					}
					else if(fromPage.indexOf("mylibrary") != -1)
					{
						finish();
					}else if(fromPage.equals("article")){
						
						Intent it = new Intent();
						it.putExtra("type", "resave");
						it.putExtra("CategoryID", cid);
						it.setClass(ShowDocument.this, FolderTree.class);
						startActivity(it);
						overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		case 2:		
			ShowTiShi("登录失败,请填写正确的登录信息", 3000,true);
			break;
			// Used when the script reports a load failure: it hides the bottom bar and shows the
			// refresh text to offer a retry.
			case 3:
				myprogressbar.setVisibility(View.GONE);
				txt_refresh.setVisibility(View.VISIBLE);
				LinearLayoutBottom.setVisibility(View.GONE);
				break;
			case 4:
				// Takes the text before the first ">", cuts it at its last quote, then keeps what
				// follows the quote before that. For example, "<doc pages='12'>..." gives "12".
				// The text must hold a quoted value before a ">", or substring throws.
				String strTempInfo = strResponseInfo.substring(0, strResponseInfo.indexOf(">"));
				strTempInfo = strTempInfo.substring(0, strTempInfo.lastIndexOf("'"));
				strTempInfo = strTempInfo.substring(strTempInfo.lastIndexOf("'") + 1);
				ShowSelectedRadio(strTempInfo);
				// GetDocumentInfo runs 1500 ms after the call starts, against whatever
				// document.html has loaded by then since onCreate began the load.
				Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable()
				{
				    public void run() 
				    {
				    	myWebViewDocument.loadUrl("javascript:GetDocumentInfo(" + JSONObject.quote(strResponseInfo) + ")");
				    }
				}, 1500);	

				break;
			}
		}
	};
	
	private void GetDocuemntInfo(String strArtID)
	{
		Message message = new Message();;
		String param = "/Ajax/Document.ashx?" + CommClass.urlparam + "&aid=" + strArtID;
		try {
			if(NetworkManager.isConnection()){
				strResponseInfo = RequestServerUtil.GetDataString(param, false);
				if (strResponseInfo.equals("-1")){
					message.what = 1;
				}else
				{
					if (strResponseInfo.equals("-2"))
						message.what = 2;
					else
						message.what = 4;
				}
			}
			else
			{
			
				message.what = 3;
				iRefleshType = 1;
			}					
		} 
		catch(Exception e)
		{
			message.what = 3;
			iRefleshType = 1;
			e.printStackTrace();
		} finally {
			handler.sendMessage(message);
		}
	}
	/**
	 * Moves the check mark from iSelectedItemOld to iSelectedItemNew, updates the label, and then
	 * makes the new index current. An out-of-range index throws before the last step, so the
	 * current index stays as it was.
	 */
	private void RadioChangeListItem()
	{
		try
		{
			radiolistItem.get(iSelectedItemOld).setCheckStatus("0");
			radiolistItem.get(iSelectedItemNew).setCheckStatus("1");		
			radioListAdapter.notifyDataSetChanged();
			text_Select.setText(arrValue.get(iSelectedItemNew));
			iSelectedItemOld = iSelectedItemNew;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * First page number of each group as text, in list order; arrValue holds the matching "a - b"
	 * labels, and radiolistItem holds the rows built from both.
	 */
	ArrayList<String> arrKey = new ArrayList<String>();
	ArrayList<String> arrValue = new ArrayList<String>();
	/**
	 * Example: 12 pages gives keys "1", "6" and "11" with labels "1 - 5", "6 - 10" and "11 - 12".
	 * 10 pages gives two groups, and 0 gives none. A non-numeric count throws, and the catch
	 * reports it and leaves radiolistItem cleared.
	 */
	private void ShowSelectedRadio(String strTotalPage)
	{
		try
		{
			// Hides the soft keyboard before the picker is filled.
			InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(txtradiotit.getWindowToken(), 0);
			radiolistItem.clear();
			txtradiotit.setText("选择页码");
		

			// 每5页一组
			int iTotalPage = Integer.parseInt(strTotalPage);
			int iGroupPage = iTotalPage / 5;
			// Full group i runs from page (i - 1) * 5 + 1 to page i * 5.
			for(int i = 1; i <= iGroupPage; i++)
			{
				arrKey.add(Integer.toString((i -1 ) * 5 + 1));
				arrValue.add((i -1 ) * 5 + 1 + " - " + (i) * 5 + "");
			}
			
			// Leftover pages, one to four of them, form a last, shorter group that ends at
			// iTotalPage.
			if (iTotalPage > iGroupPage * 5)
			{
				arrKey.add(Integer.toString(iGroupPage * 5 + 1));
				arrValue.add(iGroupPage * 5 + 1 + " - " + iTotalPage + "");
			}		
			
			for(int i = 0; i < arrValue.size(); i++)
			{
				radiocontent = new RadioContent(arrKey.get(i), arrValue.get(i),IsNightMode);
				
				// The first group starts checked, its label fills text_Select, and it becomes the
				// current index.
				if (i == 0)
				{
					radiocontent.setCheckStatus("1");
					text_Select.setText(arrValue.get(i));
					iSelectedItemOld = i;
				}
				else
					radiocontent.setCheckStatus("0");
				radiolistItem.add(radiocontent);
			}
			// The adapter is attached on the first fill; later fills only notify it, because it
			// already wraps radiolistItem.
			if(radiolistView.getAdapter() == null){
				radiolistView.setAdapter(radioListAdapter);
			} else {
				radioListAdapter.notifyDataSetChanged();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			ShowTiShi("加载页码错误", 3000,true);
		}
	}
	 private void TurnPage(String strPage)
	 {
		 // JSONObject.quote escapes the page and wraps it in double quotes, so it forms a valid
		 // JavaScript string literal inside the javascript: URL.
		 myWebViewDocument.loadUrl("javascript:turnPage(" + JSONObject.quote(strPage) + ")");
	 }
	 
}
