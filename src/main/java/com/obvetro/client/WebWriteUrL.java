/*
 * Lets the user type a web address, loads it in a WebView, injects an extraction script into the
 * page and forwards the article JSON it posts back to WebWrite. The send button validates the
 * address and calls WebViewLoad, which marks the URL as pending in IsFinishedURL and starts a
 * 45-second content timer. onPageFinished, or the timer through message 100, calls AddJS, which
 * injects the script held in comm.js once and starts a 5-second script timer. The page script
 * reaches StartCreateClipper and PostMainContent through the "AliansBridge" object. Worker threads
 * and the bridge only post messages to handlerSend, and ClosePage sets IsStopWrite so both timers
 * and the bridge stop acting.
 */
package com.obvetro.client;

import com.obvetro.client.util.CommChange;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class WebWriteUrL extends ActivityBase
{
	GifView imageloading;
	ImageView image_Delete;
	RelativeLayout layout_relat_send;
	WebView myWebView;
	/**
	 * Set to true by ClosePage; both timer loops and PostMainContent test it, so nothing reloads
	 * or opens WebWrite after the page has closed.
	 */
	boolean IsStopWrite = false;
	TextView txt_url;
	TextView txt_backurl;
	ImageButton btn_return;
	String categoryID;
	String fatherActivityName;
	Handler handlerSend;
	/**
	 * Elapsed whole seconds since the matching timer started, recomputed on each one-second poll.
	 */
	private long contentTimes = 0;
	private long jsTimes = 0;
    private String contentEndTime = "";
    private String contentStartTime = "";
    private String jsEndTime = "";
    private String jsStartTime = "";
    private boolean contentOutTimeStop = false;
    private boolean jsOutTimeStop = false;
    /**
     * Limits in seconds; a loop fires once elapsed time exceeds the limit, so the content timer
     * fires at about 46 s and the script timer at about 6 s.
     */
    private int contentOutTime = 45;
    private int jsOutTime = 5;
    private Thread ContentOutTimeThread=null;
    private Thread JsOutTimeThread=null;
    private String saveUrl = "";
    /**
     * With iRetryTotal at 1, a failure while the count is 0 reloads once; the next failure shows
     * the download-failed message and re-enables the inputs.
     */
    private int iRetryCount=0;
  	private int iRetryTotal=1;
  	private int weiXinTiShi_Time=4000;
    /**
     * Maps a URL to "false" while the script still has to be injected; AddJS removes the entry, so
     * a page finish and a timeout cannot both inject for the same load.
     */
    private HashMap<String, String> IsFinishedURL = new HashMap<String, String>();
    
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		try
		{
			MobclickAgentPageNmae = "WebWriteUrL";
			
			super.onCreate(savedInstanceState);    
			// Only "0" and "1" select a layout.
			if(IsNightMode.equals("0")){
				setContentView(R.layout.webwriteurl);
			}
			else if(IsNightMode.equals("1")){
				setContentView(R.layout.webwriteurl_1);
			}
			
			Intent itent = getIntent();
	        IsStopWrite = false;
	        categoryID = itent.getStringExtra("categoryID");
	        fatherActivityName = itent.getStringExtra("fatherActivityName");
	        
	        initBaseUI();

			myWebView = (WebView) findViewById(R.id.webview);
			  
			image_Delete = (ImageView) findViewById(R.id.image_Delete);
			txt_url = (TextView) findViewById(R.id.txt_url);
			txt_backurl = (TextView) findViewById(R.id.txt_backurl);
			layout_relat_send = (RelativeLayout) findViewById(R.id.layout_relat_send);
			btn_return = (ImageButton) findViewById(R.id.btn_return);
			
			image_Delete.setVisibility(View.GONE);
			
			imageloading = (GifView) findViewById(R.id.imageloading);
		    imageloading.setGifImage(R.drawable.loading);
		    imageloading.setGifImageType(GifView.GifImageType.COVER); 
		    imageloading.setShowDimension(DensityUtil.dip2px(this, 24), DensityUtil.dip2px(this, 24));
		    imageloading.setVisibility(View.GONE);
		    imageloading.showAnimation();	
		    
		    txt_url.setFocusable(true);
		    txt_url.setFocusableInTouchMode(true);
		    txt_url.requestFocus();
			
		 	image_Delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					txt_url.setText("");
				}
			});
			
			txt_url.addTextChangedListener(new TextWatcher()
		    {
				@Override
				public void afterTextChanged(Editable s)
				{
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{
					// The clear icon is shown only while the address field holds text.
					if (txt_url.getText().length() == 0)
					{
						image_Delete.setVisibility(View.GONE);
					} 
					else
					{
						image_Delete.setVisibility(View.VISIBLE);
					}	
				}
		    }); 
			
			btn_return.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ClosePage();
				}
			});
			
			txt_backurl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent();
					intent.setClass(WebWriteUrL.this, WebWriteUseHelp.class);
					startActivity(intent);
				}
			});
		   
			// The send area is disabled at once so a second tap cannot start a second load; every
			// rejecting branch below re-enables it, and handler messages 1, 3 and 200 re-enable it
			// after a load.
			layout_relat_send.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						boolean IsConnection = GetConnection2();
						if(IsConnection)
						{
							HidKeyBoard(true);
							btn_return.setFocusable(true);
							btn_return.setFocusableInTouchMode(true);
							btn_return.requestFocus();
							layout_relat_send.setEnabled(false);
							saveUrl = txt_url.getText().toString();
							if (saveUrl.equals(""))
							{
								ShowTiShi("请输入网址", 3000, true);
								layout_relat_send.setEnabled(true);
							}
							else
							{
								if(!saveUrl.toLowerCase().startsWith("http://") && !saveUrl.toLowerCase().startsWith("https://"))
								{
									saveUrl = "http://"+saveUrl;
								}
								
								if (IsHttpOK(saveUrl))
								{
									// Addresses on either 360doc domain are refused and the user
									// is pointed to the other save feature.
									if (saveUrl.toLowerCase().indexOf("360doc.com") != -1 || saveUrl.toLowerCase().indexOf("360doc.cn") != -1)
									{
										ShowTiShi("请使用转藏功能保存360doc的文章", 3000, true);
										
										layout_relat_send.setEnabled(true);	
									}
									else
									{
										// Input stays locked until handler message 1, 3 or 200
										// unlocks it.
										image_Delete.setEnabled(false);
										txt_url.setEnabled(false);
										
										imageloading.setVisibility(View.VISIBLE);
										
										WebViewLoad();
									}
								} 
								else
								{
									ShowTiShi("网址格式不正确", 3000, true);
									layout_relat_send.setEnabled(true);
								}
							}
						}
						else
						{
							ShowTiShi("网络连接超时，请重试", 3000, true);
							layout_relat_send.setEnabled(true);
						}
					}
					catch (Exception e)
					{
						Log.i("pageweb","layout_relat_send.setOnClickListener");
						e.printStackTrace();
						layout_relat_send.setEnabled(true);
					}
				}
			});
			
			
			// Created on the UI thread, so messages from the timer threads and from the page
			// script bridge are handled where the views may be touched.
			handlerSend = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					try
					{
						switch (msg.what)
						{
							// Sent after a successful extraction: restores the inputs and hides
							// the spinner.
							case 1:
							{
								layout_relat_send.setEnabled(true);
								txt_url.setEnabled(true);
								image_Delete.setEnabled(true);
								imageloading.setVisibility(View.GONE);
								break;
							}
							// The script asked to start; stopping the script timer first keeps
							// message 200 from firing while createClipper() runs.
							case 2:
							{
								jsOutTimeStop = true;
								myWebView.loadUrl("javascript:createClipper();");
								break;
							}
							// Empty or missing content. With the count at 0 it becomes 1 and the
							// page reloads; a second empty result gives up. Unlike 200, this
							// branch also hides the spinner while retrying.
							case 3:
							{
								if(iRetryCount<iRetryTotal){
									iRetryCount++;
									WebViewLoad();
									ShowTiShi("保存失败，正在重试中",3000,true);
									imageloading.setVisibility(View.GONE);
								}
								else{
									layout_relat_send.setEnabled(true);
									txt_url.setEnabled(true);
									image_Delete.setEnabled(true);
									ShowTiShi("文章下载失败，请检查您的网络是否正常！", 3000, true);
									imageloading.setVisibility(View.GONE);
								}
								break;
							}
							// The content timer ran out before a tracked page finished; AddJS
							// still injects if the URL is pending.
							case 100:
							{
								AddJS(saveUrl);

								break;
							}
							// The script timer ran out without the script calling
							// StartCreateClipper.
							case 200:
							{
								if(iRetryCount<iRetryTotal){
									iRetryCount++;
									WebViewLoad();
									ShowTiShi("保存失败，正在重试中",3000,true);
								}
								else{
									layout_relat_send.setEnabled(true);
									txt_url.setEnabled(true);
									image_Delete.setEnabled(true);
									ShowTiShi("文章下载失败，请检查您的网络是否正常！", 3000, true);
									imageloading.setVisibility(View.GONE);
								}
								break;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			
			// JavaScript must be on for the injected script and for createClipper() to run.
			WebSettings s = myWebView.getSettings();
			s.setJavaScriptEnabled(true);
			s.setJavaScriptCanOpenWindowsAutomatically(true);
			s.setPluginState(WebSettings.PluginState.ON);
			s.setAllowFileAccess(true);
			s.setAppCacheEnabled(true);
			s.setLoadWithOverviewMode(true);
			s.setSupportZoom(true); 
			s.setBuiltInZoomControls(true);
			// The inner class named WebViewClient extends WebChromeClient, so it is installed as
			// the chrome client and only logs progress.
			myWebView.setWebChromeClient(new WebViewClient());
			myWebView.setWebViewClient(new MyWebViewClient());
			// Exposed to page script as AliansBridge; both methods run off the UI thread and so
			// only post messages or start an activity.
			myWebView.addJavascriptInterface(new CommChange()
			{
				public void StartCreateClipper()
				{
					handlerSend.sendEmptyMessage(2);
				}
				public void PostMainContent(String resultjson)
				{
					try
					{	
						// Results arriving after ClosePage are dropped.
						if (!IsStopWrite)
						{
							if (resultjson != null && !resultjson.equals(""))
							{
								Log.i("webview_ClipboarClipboar:resultjson",resultjson);
								//保存文章逻辑
								
								JSONObject jsonArtInfo = new JSONObject(resultjson);
								// getString throws when "title" is missing, and the catch below
								// only logs and counts the attempt; the trimmed title itself is
								// discarded.
								jsonArtInfo.getString("title").trim();
								// Newlines become "<br/>" and then every "<br/>" is removed, so
								// content made only of line breaks and spaces, such as "\n<br/> ",
								// ends up empty and leads to message 3.
								String strContent = jsonArtInfo.getString("content").replace("\n","<br/>");
								strContent = strContent.replace("<br/>","").trim();
								if(strContent.equals(""))
								{
									handlerSend.sendEmptyMessage(3);
								}
								else
								{
									// The full JSON is handed on untouched, together with the
									// source address, category and editType "1".
									iRetryCount++;
									Intent intent = new Intent();
									intent.putExtra("FromUrl", saveUrl);
						        	intent.putExtra("resultjson", resultjson);
						        	intent.putExtra("fatherActivityName", fatherActivityName);
						        	intent.putExtra("categoryID", categoryID);
						        	intent.putExtra("editType", "1");	
								    intent.setClass(WebWriteUrL.this,WebWrite.class);
								    startActivity(intent); 
								    handlerSend.sendEmptyMessage(1);
								    ClosePage();
								}
							}
							else
							{
								handlerSend.sendEmptyMessage(3);
							}
						}
					}
					catch (Exception e)
					{
						iRetryCount++;
						Log.i("wbview_PostMainContent","异常resultjson" + resultjson);
						e.printStackTrace();
					}
				}
			}, "AliansBridge");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ClosePage();
		}
    }
	
	/**
	 * Re-puts the URL as "false" even when it is already present, so a retry re-arms injection for
	 * the same address before the reload and the new content timer start.
	 */
	public void WebViewLoad()
	{
		try
		{
			if(IsFinishedURL.containsKey(saveUrl)){
				IsFinishedURL.remove(saveUrl);
			}
			
			IsFinishedURL.put(saveUrl, "false");
			myWebView.stopLoading();
			myWebView.loadUrl(saveUrl);
			StartContentOutTimeThread();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ShowTiShi("WebViewLoad异常，下载失败！", 3000, true);
		}
	}
	
	/**
	 * Acts only for a URL still marked "false" and removes it before scheduling, so a later call
	 * for the same load does nothing. The script is injected 2000 ms later, and the 5-second
	 * script timer starts only then. Both callers run on the UI thread, so the new Handler posts
	 * there.
	 */
	private void AddJS(final String url)
	{
		try
		{
			Log.i("webview_ClipboaronPageFinished",IsFinishedURL.toString()+"==Start=="+url);
			if(IsFinishedURL.containsKey(url)){
				if(IsFinishedURL.get(url).equals("false")){
					Log.i("webview_ClipboaronPageFinished","js..."+url);
					IsFinishedURL.remove(url);
					new Handler().postDelayed(new Runnable()
					{
					    @Override
					    public void run()
					    {
					    	myWebView.loadUrl("javascript:"+comm.js);
							StartJsOutTimeThread();
					    }
					}, 2000);
				}
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	class MyWebViewClient extends android.webkit.WebViewClient
	{
		public void onLoadResource (WebView view, String url)
		{
			try
			{
				Log.i("webview_ClipboaronLoadResource","onLoadResource"+url);
				super.onLoadResource(view, url);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
		
		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
		{
			try
			{
				Log.i("webview_ClipboaronReceivedError",errorCode+"onReceivedError"+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
		
		/**
		 * Every navigation stays inside this WebView. A redirected address is not a key in
		 * IsFinishedURL, so its finish does not stop the content timer; after about 45 s, message
		 * 100 injects for saveUrl.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			try
			{
				Log.i("pagewebshouldOverrideUrlLoading","shouldOverrideUrlLoading");
				view.loadUrl(url);
			}
			catch (Exception e)
			{
				Log.i("pagewebshouldOverrideUrlLoading","shouldOverrideUrlLoading异常");
				e.printStackTrace();
			}
			return true;
		}
		
				
		/**
		 * 处理HTTP认证请求
		 */
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
		{
			try
			{
				Log.i("webview_ClipboaronReceivedHttpAuthRequest","onReceivedHttpAuthRequest");
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
	   
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			try 
			{
				Log.i("webview_ClipboaronPageStarted","onPageStarted"+url);
				super.onPageStarted(view, url, favicon);				
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Only a finish for a tracked URL stops the content timer; AddJS itself ignores untracked
		 * URLs.
		 */
		public void onPageFinished (WebView view, final String url)
		{
			try
			{
				if(IsFinishedURL.containsKey(url)){
					contentOutTimeStop = true;
				}
				
				AddJS(url);
				super.onPageFinished(view, url);
			}
			catch (Exception e)
			{
				Log.i("webview_ClipboaronPageFinished","Catch...");
				e.printStackTrace();
			}
		};
   
    }
	
	class WebViewClient extends WebChromeClient
	{
		public void onProgressChanged (WebView view, int newProgress)
		{
			try
			{
				Log.i("webview_onProgressChanged","newProgress:"+newProgress);
				super.onProgressChanged(view, newProgress);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * Polls once a second, computing elapsed time by formatting and re-parsing the clock with
	 * CommClass.sdf. It sends 100 when the limit is passed, and ends quietly when onPageFinished
	 * sets the stop flag, the page closes, or parsing or sleep fails.
	 */
	private void StartContentOutTimeThread()
    {
		try
		{
			contentTimes = 0;
	        contentEndTime = "";
	        contentStartTime = CommClass.sdf.format(new Date()).toString();
	        contentOutTimeStop=false;
	        ContentOutTimeThread=new Thread(new Runnable()
	        {
				@Override
				public void run()
				{
					try
				    {
						while (!contentOutTimeStop && !IsStopWrite)
						{
							Log.w("ContentOutTimeThread","contentTimes:"+contentTimes);
						    if(contentTimes>contentOutTime)
							{
							    contentOutTimeStop = true;
							    handlerSend.sendEmptyMessage(100);
							    break;
							}
							else
							{
								contentEndTime = CommClass.sdf.format(new Date()).toString();
						    	Date begin = CommClass.sdf.parse(contentStartTime);//开始时间
								Date end = CommClass.sdf.parse(contentEndTime);//结束时间
								contentTimes = (end.getTime() - begin.getTime())/1000;//时间差（秒）
								try
								{
									Thread.sleep(1000);//1秒循环一次
								}
								catch (Exception e)
								{
									break;
								}
							}
						}
				    }
		       		catch (Exception e)
				    {
		            	
				    }	       		
				}
			},"ContentOutTimeThread");
	        ContentOutTimeThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}    
    }
	
	/**
	 * Same polling as the content timer, but it sends 200 after 5 s unless message 2 sets
	 * jsOutTimeStop first.
	 */
	private void StartJsOutTimeThread()
    {
		try
		{
			jsTimes = 0;
			jsEndTime = "";
			jsStartTime = CommClass.sdf.format(new Date()).toString();
			jsOutTimeStop=false;
			JsOutTimeThread=new Thread(new Runnable()
	        {
			   @Override
			   public void run()
			   {
			       try
			       {
			    	   while (!jsOutTimeStop && !IsStopWrite)
					   {
			    		   
			    		   Log.w("JsOutTimeThread","jsTimes:"+jsTimes);
			    		   if(jsTimes>jsOutTime)
			               {
			    			   jsOutTimeStop = true;
			    			   handlerSend.sendEmptyMessage(200);
			    			   break;
			               }
			    		   else
			               {
				    		   jsEndTime = CommClass.sdf.format(new Date()).toString();
					    	   Date begin = CommClass.sdf.parse(jsStartTime);//开始时间
							   Date end = CommClass.sdf.parse(jsEndTime);//结束时间
							   jsTimes = (end.getTime() - begin.getTime())/1000;//时间差（秒）
							   try
						       {
							       Thread.sleep(1000);//1秒循环一次
						       }
						       catch (Exception e)
						       {
							       break;
						       }
			               }
					   }
			       }
			       catch (Exception e)
			       {
                	
			       }
			   }
		    },"JsOutTimeThread");
			JsOutTimeThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
	@SuppressWarnings("finally")
	private boolean IsHttpOK(String httpURL)
	{
		boolean isOK = false;
		try
		{
			if (httpURL.trim() != "")
			{
				String strRegex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
				if (httpURL.matches(strRegex))
				{
					isOK = true;
				} else
				{
					isOK = false;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			return isOK;
		}
	}
	
	/**
	 * IsStopWrite is set before the other steps, and again in the catch, so the timers and the
	 * bridge stop even if a later step throws.
	 */
	private void ClosePage()
	{
		try
		{
			IsStopWrite = true;
			MobclickAgentPageEnd();
			unRegisterReciver();
			finish();
		} 
		catch (Exception e)
		{
			IsStopWrite = true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Back runs ClosePage before the default handling, so the timers stop and late script results
	 * are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				ClosePage();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示/隐藏输入法
	 * @param hidkeyboard true 隐藏输入法  false 打开输入法
	 */
	private void HidKeyBoard(boolean hidkeyboard)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hidkeyboard)
			{
				// Hides the keyboard using the address field's window token; the shown code only
				// calls this with true.
				imm.hideSoftInputFromWindow(txt_url.getWindowToken(), 0);
			} else
			{
				imm.toggleSoftInput(R.id.btn_login, 0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
