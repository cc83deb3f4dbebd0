/*
 * Manages one paged article list: it loads a first page from the SQLite cache or the network, adds
 * newer items on pull-down and older items when the list is scrolled to its end. MaxItemID and
 * MinItemID bound the IDs loaded so far and go into each request URL. Worker threads parse rows
 * into listItemTempe through the caller's runnable, which turns jsonObject into itemContent, and
 * then post a code to a Handler: 1 for data, 2 for none, 3 for failure. On the handler's thread
 * the batch is merged into listItem and the status views are updated. InitHandler must run before
 * any load, because every worker reports through the handlers it creates.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.Article;
import com.obvetro.client.Main;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The owner assigns the public view fields, URLs, JSON keys and runnable, then calls InitHandler,
 * InitUtil and initData. Many fields are written by worker threads and read by the handlers.
 */
public class MainViewPagerListClassUtil {
	public CommClass comm;
	
	/**
	 * Its refresh listener starts GetDataTask, and onPostExecute ends its refreshing state.
	 */
	public PullToRefreshListView mPullRefreshListView;
	/**
	 * Shows listItem through listItemAdapter. It and mPullRefreshListView must be assigned before
	 * InitUtil, or the listener setup fails inside the catch.
	 */
	public ListView listView;
	/**
	 * The handlers call notifyDataSetChanged on it after merging a batch into listItem. When cid
	 * is "-2", ClosePage casts it to HotListAdapter.
	 */
	public BaseAdapter listItemAdapter;
	/**
	 * Only changIsNightMode touches it, and it skips the view when it is null.
	 */
	public TextView footertxtloading;
	public TextView txt_loading;
	/**
	 * Made visible when a load fails or leaves the list empty; tapping it clears the list and runs
	 * initData again.
	 */
	public TextView txt_refresh;
	/**
	 * Lower-cased and sent to Article as the "art" extra.
	 */
	public String currentPage ="";
	/**
	 * Smallest item ID loaded so far, with "-1" meaning none yet. The scroll listener sends it as
	 * id with ot=1 to fetch older items.
	 */
	public String MinItemID="-1";
	/**
	 * Largest item ID loaded so far, with "-1" meaning none yet. Pull-down URLs send it as id with
	 * ot=0 to fetch newer items.
	 */
	public String MaxItemID ="-1";
	/**
	 * Page size kept as text: it is sent as dn and parsed in handler to decide whether the footer
	 * shows.
	 */
	public String dnPage = "20";
	public String tableName ;
    /**
     * Category key sent in every URL. "-2" and "-1" decide which item class runnabaleIsRead casts
     * to, and "-2" decides the adapter cast in ClosePage.
     */
    public String cid;
    /**
     * isread, olstatus and chstatus are set before each call to runnable: all three are zero for
     * network rows, and for cache rows they come from cursor columns 2, 3 and 4.
     */
    public int isread;
    public int chstatus;
    public int olstatus;
    public String uploadURL;
    public String initloadURL;
    /**
     * Key of the JSON array in a reply; itemdataID is the key of the ID inside each element.
     * Element 0 is taken as the newest and the last element as the oldest.
     */
    public String itemdataName;
    public String itemdataID;
    public View footerView;
    private RelativeLayout layout_classlist;
    /**
     * Output of runnable for the current jsonObject, added to listItemTempe right after each run.
     */
    public Object itemContent;
    public JSONObject jsonObject;
    private JSONArray jsonArray;
    private JSONObject jsonObj;
    /**
     * Worker started by RefreshData, UPRefreshData or the retry tap. The handlers set it back to
     * null, and RefreshData and UPRefreshData start a new worker only while it is null.
     */
    private Thread loadThread;
    public String MobclickAgentPageNmae;
    /**
     * siteParseJson writes it, and the caller reads it on the same thread right after the call.
     */
    private int inflag = 0;//0:无数据  1:有数据 -1:解析出错
    /**
     * True when the last staged batch holds newer items. The handlers then insert the batch at the
     * front of listItem instead of appending it.
     */
    public boolean isDownData=false;
    public ArrayList listItem;
    /**
     * Batch filled by a worker thread and copied into listItem by whichever handler receives the
     * result.
     */
    public ArrayList<Object> listItemTempe;
    /**
     * Set while initData, UPRefreshData or GetDataTask runs; isRefreshingData plays the same part
     * for RefreshData. Each start checks both flags.
     */
    public boolean isloadingData = false;
    /**
     * UPRefreshData does not start while this is true; every handler path sets it back to false.
     */
    private boolean isLastData = false;
    private boolean isRefreshingData = false;
    /**
     * olstatus of the first cached row read by GetCacheData. When it is 1, handler skips the
     * automatic pull-down after the first page.
     */
    private int FirstDataOffLineStatus = 0;
    public SQLiteCacheStatic cache = null; 
    private boolean isCacheData;
    /**
     * When true, the next merge of a newer batch empties listItem first. Each handler resets it so
     * it applies to one merge only.
     */
    public Boolean IsClearOldList = false;
    private boolean isArtIsReadRefresh = false;       //返回文章列表是否刷新标识号
    public boolean uploadLastData = false;    //是否上拉最后一次标识
    /**
     * scrolledX holds the first visible position and scrolledY that row's top offset in pixels,
     * the two values setSelectionFromTop needs to restore the view.
     */
    public int scrolledX=0, scrolledY=0;//列表的滚动条位置值
    public  ArrayList<String> arrayIsread=new ArrayList<String>();
    public Runnable runnabaleIsRead = null;//List阅读后逻辑
    /**
     * RefreshData runs it just before fetching, so downloadURL carries the MaxItemID current at
     * that moment.
     */
    public Runnable runnableDownloadURL = null;//新ID大于当前ID所以是大于 取前20条 而不是endpage
    public String downloadURL;//下拉刷新(上面空白处)连接地址ot=0
    
    public String currGL;
    public String cFrom = "comm";
    public String refreshdataCountUR;
    public Runnable runnableRefreshDataCount;
    /**
     * Item IDs in list order, with listHashMapIDS mapping item ID to article ID. Both are passed
     * to the open Article screen after older items load, and ClosePage clears them.
     */
    public ArrayList<String> listArrayItemID = new ArrayList<String>();
    public HashMap<String,String> listHashMapIDS = new HashMap<String,String>();
    private String arryArtID="";
    private String arryItemID="";
    public String mainClassUtilName = null;
    /**
     * Caller-supplied converter: it reads jsonObject and the status fields and must leave the
     * built row in itemContent.
     */
    public Runnable runnable;
    public Handler handler = null;
    public Handler handlerload = null;
    public Handler handlerrefresh = null;
    public Handler handlerRefreshIsReadStatus = null;//阅读状态
    public Handler handlerRefreshCount = null;//处理显示头条新文章数
    private Handler handlerClosePage = null;
    String RefreshAuto;
    /**
     * Count of new articles reported to Main through handlerRefreshCount. Each successful
     * pull-down resets it to zero.
     */
    private int refreshDataCount=0;
    public String upNextItemLoadUrl;//检查下一页数据是否离线
    public String IsNightMode;
    private Context context;
    private View view;
    
    /**
     * The activity must be a Main, because the handlers and listeners cast context to Main.
     */
    public MainViewPagerListClassUtil(Activity activ,View view)
    {
    	// The field starts as null, so GetSQLiteHelper is called on every construction.
    	if (cache == null) {// 初始化离线数据类
			cache = SQLiteCacheStatic.GetSQLiteHelper(activ);
		}
    	context=activ;
    	this.view=view;
    	// IsNightMode has not been assigned yet at construction, so the else branch runs: the
    	// default footer layout is inflated and the mode starts as "0". InitUtil later reads the
    	// stored setting.
    	if(IsNightMode!=null&&!IsNightMode.equals("0")){
    		if(IsNightMode.equals("1")){
    			footerView = LayoutInflater.from(context).inflate(R.layout.footer_1,null);
    		}
    	}else{
    		footerView = LayoutInflater.from(context).inflate(R.layout.footer,null);
    		IsNightMode="0";
    	}
    	// Both lists must exist before any loader runs, since workers and handlers use them
    	// without null checks.
    	listItemTempe = new ArrayList<Object>();
        listItem = new ArrayList();
    }
    
    
    /**
     * new Handler() binds each handler to the Looper of the calling thread, so this must run on
     * the UI thread for the view updates inside them. Everything runs in one try, so an exception
     * part way leaves the later handlers null.
     */
    public void InitHandler()
    {
    	try {
    	// Receives the result of initData.
    	handler = new Handler(){
            @Override
        public void handleMessage(Message msg) {
            	
            	if(txt_loading!=null){
            		txt_loading.setVisibility(View.GONE);
            	}

            	switch(msg.what){
            	case 1:
            		// For a newer batch that follows a gap, the old rows are dropped first.
            		// Resetting the flag limits this to one merge.
            		if(isDownData && IsClearOldList){listItem.clear();IsClearOldList=false;}
            		// Inserting at index i keeps the batch in its own order at the front: batch
            		// [A,B] merged into [C] gives [A,B,C]. Older batches are appended.
            		for(int i=0;i<listItemTempe.size();i++){
                		if(isDownData){
                			listItem.add(i, listItemTempe.get(i));
                		}else{
                			listItem.add(listItemTempe.get(i));
                		}
                	}
            		if(listItemAdapter!=null&&listItemAdapter.getCount()>0){
            			// The footer is removed before it is added again, so repeated first loads
            			// do not stack footers. The adapter is set again after the footer is
            			// added.
            			if(listView.getFooterViewsCount()!=0) listView.removeFooterView(footerView);
            			listView.addFooterView(footerView);
            			listView.setAdapter(listItemAdapter);
            			// With dnPage "20" and only 12 items loaded, there is no further page to
            			// expect, so the footer stays hidden.
            			if(listItem.size()<Integer.parseInt(dnPage)){
            				footerView.setVisibility(View.GONE);
                		}else{
                			footerView.setVisibility(View.VISIBLE);
                		}
            			txt_refresh.setVisibility(View.GONE);
            		}else{
            			txt_refresh.setVisibility(View.VISIBLE);
            		}
            		
            		isLastData=false;
            		listView.setItemsCanFocus(false);
            		isloadingData=false;
            		loadThread=null;
            		
            		    // After a normal first load an automatic pull-down runs (isInit true, so
            		    // no loading text) unless the first cached row has olstatus 1. A
            		    // read-status reload only restores the scroll position.
            		    if (!isArtIsReadRefresh)// isArtIsReadRefresh是否是所有阅读刷新标识
            		    {
                            if (FirstDataOffLineStatus != 1)
                            {
                                RefreshData(true, false);
                            }
                    }
                    else
                    {
                            listView.setSelectionFromTop(scrolledX, scrolledY);
	                    }

                    isArtIsReadRefresh = false;
                    ((Main)context).WriteShowMainMenuValue(false);
                    ((Main)context).CheckMainScroollShow();
                    ((Main) context).layout_rel_bottbar_menu.setVisibility(View.VISIBLE);
                 // The refresh timer is created once; on later first loads only the new-article
                 // count is fetched again.
                 if(((Main)context).refreshTimer==null)
                 {
                     ((Main)context).SetRefreshTimer();
                 }
                else
                {
                     //重新获取新文章数
                    GetRefreshDataCount();
                  }
            		break;
            	// Codes 2 and 3 both show the toast and txt_refresh so the user can retry. The
            	// default case, which is also code 0 when the worker was interrupted before
            	// setting a code, does the same without the toast.
            	case 2:

            		((Main)context).ShowTiShi("网络连接失败,请稍后", 3000, true);
            		txt_refresh.setVisibility(View.VISIBLE);
            		footerView.setVisibility(View.GONE);
            		isloadingData=false;
            		isLastData=false;
            		isArtIsReadRefresh=false;
            		loadThread=null;
            		break;
            	case 3:
            		
            		((Main)context).ShowTiShi("网络连接失败,请稍后", 3000, true);
            		txt_refresh.setVisibility(View.VISIBLE);
            		footerView.setVisibility(View.GONE);
            		isloadingData=false;
            		isLastData=false;
            		isArtIsReadRefresh=false;
            		loadThread=null;
            		break;
            	default:
            		txt_refresh.setVisibility(View.VISIBLE);
            		footerView.setVisibility(View.GONE);
            		isloadingData=false;
            		isLastData=false;
            		isArtIsReadRefresh=false;
            		loadThread=null;
            		break;}
            	}
            };
            
            
            // Receives results of UPRefreshData and GetDataTask. For an older batch, the open
            // Article screen, if any, gets message 3 before the result is handled.
            handlerload = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	uploadLastData=false;
            	 Article currAart = null;
                 if(!isDownData){
                	 currAart =Article.getCurrArticleInstance();
                	 if(currAart!=null){
                		 currAart.handlerList.sendEmptyMessage(3);
                	 }
                 }
            	switch(msg.what){
            	case 1:
					 // The same list and map objects are placed in the messages, not copies, so
					 // Article sees later changes made here.
					 if (!isDownData) {
		                    Message msg1 = new Message();
		                    Message msg2 = new Message();
		                    if (currAart != null)
		                    {
		                        msg1.what = 1;
		                        msg1.obj = listArrayItemID;
		                        currAart.handlerList.sendMessage(msg1);
		                        msg2.what = 2;
		                        msg2.obj = listHashMapIDS;
		                        currAart.handlerList.sendMessage(msg2);
		                    }
		                }
            		if(isDownData && IsClearOldList){listItem.clear();IsClearOldList=false;}
            		for(int i=0;i<listItemTempe.size();i++){
                		if(isDownData){
                			listItem.add(i, listItemTempe.get(i));
                		}else{
                			listItem.add(listItemTempe.get(i));
                		}
                	}
            		listItemAdapter.notifyDataSetChanged();
            		isloadingData=false;
            		loadThread=null;
            		isLastData=false;
            		// uploadLastData becomes true only after a successful merge; every other path,
            		// and the start of this method, set it back to false.
            		uploadLastData=true;
            		// After a newer batch the count of new articles is reset to zero and passed on
            		// to Main.
            		if(isDownData){
            			refreshDataCount=0;
            			handlerRefreshCount.sendEmptyMessage(1);
            		}
            		break;
            	case 2:
            		uploadLastData=false;
            		isLastData=false;
            		isloadingData=false;
            		loadThread=null;
            		if(isDownData){
            			refreshDataCount=0;
            			handlerRefreshCount.sendEmptyMessage(1);
            		}
            		break;
            	case 3:
            		
            		((Main)context).ShowTiShi("网络连接失败,请稍后", 3000, true);
            		uploadLastData=false;
            		footerView.setVisibility(View.GONE);
            		isLastData=false;
            		isloadingData=false;
            		loadThread=null;
            		break;
            	default:
            		uploadLastData=false;
            		footerView.setVisibility(View.GONE);
            		isLastData=false;
            		isloadingData=false;
            		loadThread=null;
            		break;}
            	}
            };
            
            
            // Receives the result of RefreshData. On success it merges the batch, clears the
            // new-article count and jumps back to the top.
            handlerrefresh = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	
            	txt_loading.setVisibility(View.GONE);
            	
            	switch(msg.what){
            	case 1:
            		if(isDownData && IsClearOldList){listItem.clear();IsClearOldList=false;}
            		for(int i=0;i<listItemTempe.size();i++){
                		if(isDownData){
                			listItem.add(i, listItemTempe.get(i));
                		}else{
                			listItem.add(listItemTempe.get(i));
                		}
                	}
            		listItemAdapter.notifyDataSetChanged();
            		isRefreshingData=false;
            		loadThread=null;
            		refreshDataCount=0;
            		handlerRefreshCount.sendEmptyMessage(1);
            		// Resetting the saved position stops a later restore from jumping back to
            		// where the user was before the refresh.
            		scrolledX = 0;
                	scrolledY = 0;
                	listView.setSelectionFromTop(scrolledX, scrolledY);
                	listView.scrollTo(scrolledX,scrolledY);
            		break;
            	case 2:
            		isRefreshingData=false;
            		loadThread=null;
            		refreshDataCount=0;
            		handlerRefreshCount.sendEmptyMessage(1);
            		break;
            	case 3:
            		
            		((Main)context).ShowTiShi("网络连接失败,请稍后", 3000, true);
		    		// On failure the retry text is shown only when there is nothing else on
		    		// screen.
		    		if(listItem.size()==0){
		    			txt_refresh.setVisibility(View.VISIBLE);
		    		}else{
		    			txt_refresh.setVisibility(View.GONE);
		    		}
            		isRefreshingData=false;
            		loadThread=null;
            		break;
            	default:
            		isRefreshingData=false;
            		loadThread=null;
            		break;}
            	}
            };
            
                
             // Applies read marks collected in arrayIsread, then redraws and restores the scroll
             // position. Clearing the array afterwards stops the same marks being applied on the
             // next message.
             handlerRefreshIsReadStatus = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	
            	
            	switch(msg.what){
            	case 1:
            		try{
            			Log.i("arrayIsread",arrayIsread.toString());
            			if(runnabaleIsRead!=null){ runnabaleIsRead.run();}
            			listItemAdapter.notifyDataSetChanged();
            			listView.setSelectionFromTop(scrolledX, scrolledY);
            			arrayIsread.clear();
            		}catch(Exception ex){
            			ex.printStackTrace();
            		}
            		break;
				default:
					break;
            	}
            	
            }
            };   
            
            // Passes this list's cid and the current refreshDataCount to Main; other message codes
            // are ignored.
            handlerRefreshCount = new Handler(){
           	 @Override
               public void handleMessage(Message msg) {
           		try{
           			switch(msg.what){
	               	case 1:
	               		((Main)context).SetRefreshDataNumberParam(cid,refreshDataCount);
	               		break;
					default:
						break;
	               	}
           		}catch(Exception ex){
           			ex.printStackTrace();
           		}
               		
               	}
               };
               
               // ClosePage posts to it, so the footer removal and the adapter refresh run on the
               // handler's thread.
               handlerClosePage = new Handler(){
              	 @Override
                  public void handleMessage(Message msg) {
              		try{
              			switch(msg.what){
   	               	case 1:
   	               		if(listItemAdapter!=null){
	   	               		listView.removeFooterView(footerView);
	   	               		listItemAdapter.notifyDataSetChanged();
   	               		}
   	               		break;
   					default:
   						break;
   	               	}
              		}catch(Exception ex){
              			ex.printStackTrace();
              		}
                  		
                  	}
              };
               
            // Builds the pull-down URL for items newer than MaxItemID, using ot=0.
            runnableDownloadURL = new Runnable() {
                public void run() {
                	  downloadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=" + currGL + "&cid=" + cid + "&cFrom="+cFrom+"&id=" + MaxItemID + "&dn=" + dnPage + "&ot=0";
                }
            };
            
            // Re-reads the night mode setting and applies it to every row, marking as read each
            // row whose article ID appears in arrayIsread. If a row is not of the class chosen by
            // cid, the cast throws, the catch ends the loop, and later rows are left unmarked.
            runnabaleIsRead = new Runnable() {
             	public void run() {
             		try
             		{
             		IsNightMode=((Main)context).sh.ReadItem("IsNightMode");
             		if(cid.equals("-2")){
             			for (int i = 0; i < listItem.size(); i++) {
             				HotListContentInfo hotinfo =(HotListContentInfo) listItem.get(i);
             				hotinfo.setIsNightMode(IsNightMode);
             				// contains compares with equals, so integer aids are turned into
             				// strings before they are matched against arrayIsread.
             				if (arrayIsread.contains(Integer.toString(hotinfo.getAid()))) {
             					hotinfo.setIsread(1);
             				}
     					}
             		}
             		else if(cid.equals("-1")){
             			for (int i = 0; i < listItem.size(); i++) {
             				ResaverArtListContentInfo resinfo =(ResaverArtListContentInfo) listItem.get(i);
             				resinfo.setIsNightMode(IsNightMode);
             				if (arrayIsread.contains(Integer.toString(resinfo.getAid()))) {
             					resinfo.setIsread(1);
             				}
     					}
             			
             		}else {
             			for (int i = 0; i < listItem.size(); i++) {
             				ClassArtContentInfo classinfo =(ClassArtContentInfo) listItem.get(i);
             				classinfo.setIsNightMode(IsNightMode);
             				if (arrayIsread.contains(classinfo.getAid())) {
             					classinfo.setIsread(1);
             				}
     					}
                     }
             		}
             		catch(Exception ex){
             			ex.printStackTrace();
             		}
             	}
             };
             
             // Same query as the pull-down URL, but with "nn" added to the op value and no cFrom
             // parameter.
             runnableRefreshDataCount = new Runnable() {
                 public void run() {
                	  refreshdataCountUR = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=" + currGL + "nn&cid=" + cid + "&id=" + MaxItemID + "&dn=" + dnPage + "&ot=0";
                 }
             };
            
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Runs on a new thread each call and does nothing unless this list's cid is the selected one
     * and GetConnection2 succeeds. The result reaches Main through handlerRefreshCount.
     */
    public void GetRefreshDataCount()
    {
    	 new Thread(new Runnable() {
 	        public void run() {
 	            try
 	            {
                    if (cid.equals(((Main)context).currSelectClassID) && ((Main)context).GetConnection2())
                    {
                        int refreshDataCountTemp = 0;
                        String data = "";
                        if (runnableRefreshDataCount != null)
                        {
                        	runnableRefreshDataCount.run();
                            data = ((Main)context).GetDataString(refreshdataCountUR);
                            // A reply that is empty or equals "-1000" is not parsed, and the count
                            // stays zero.
                            if (data != "-1000" && !data.equals(""))
                            {

                                JSONObject jsonObj = new JSONObject(data);
                                refreshDataCountTemp = Integer.parseInt(jsonObj.getString("NewArtNum"));
                                
                            }
                            // Only a positive count replaces the stored value, so a reply of 0
                            // keeps the count shown before.
                            if (refreshDataCountTemp > 0)
                            {
                                refreshDataCount = refreshDataCountTemp;
                            }
                            handlerRefreshCount.sendEmptyMessage(1);
                        }
                    }
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
 	        }
 	    }).start();
    }
    
    /**
     * Finds the status views, wires the retry, pull, scroll, click and touch listeners, then
     * applies the stored night mode. A failure stops the remaining setup, since everything runs in
     * one try.
     */
    public void InitUtil()
    {
    	try
    	{
    		layout_classlist = (RelativeLayout)view.findViewById(R.id.layout_classlist);
    		txt_loading = (TextView)view.findViewById(R.id.txt_loading);
        	txt_refresh = (TextView)view.findViewById(R.id.txt_refresh);
        	txt_loading.setVisibility(View.GONE);
        	txt_refresh.setVisibility(View.GONE);
            
        	txt_refresh.setOnClickListener(new View.OnClickListener() {//txt_refresh加载失败时候点击再重新加载--中间loading那个
    			public void onClick(View arg0) {
    				try{
    					// The retry runs only while no load or refresh is active. It empties both
    					// lists and runs initData on a new thread.
    					if (!isRefreshingData && !isloadingData) {
    						listItem.clear();
    						listItemTempe.clear();
    						txt_loading.setVisibility(View.VISIBLE);
    						txt_refresh.setVisibility(View.GONE);
    						loadThread=new Thread(new Runnable() {
    							public void run() {
    								initData();
    							}
    						});
    						loadThread.start();
    					}
    				}catch(Exception ex){
    					
    					ex.printStackTrace();
    				}
    				
    			}
    		});

        	// A pull-down rebuilds downloadURL from the current MaxItemID and fetches in
        	// GetDataTask. The result goes to handlerload with isDownData true.
        	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        			downloadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=" + currGL + "&cFrom="+cFrom+"&cid=" + cid + "&id=" + MaxItemID + "&dn=" + dnPage + "&ot=0";
        			Log.i("downloadURL", downloadURL);
        			new GetDataTask().execute();
        		}
        	});

        	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		
        				@Override
        				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        						int totalItemCount) {
        				}
        		
        				@Override
        				public void onScrollStateChanged(AbsListView view, int scrollState) {
                           
                            try
                            {
                            ((Main)context).ShowBottbar(false);
                            
                            // The position is recorded only when scrolling stops; the offset of
                            // the top child is read on every state change.
                            if (scrollState == SCROLL_STATE_IDLE) {
                            	scrolledX = listView.getFirstVisiblePosition();
                            }

                            if (listItemAdapter!= null) {
                                View v = listView.getChildAt(0);
                                scrolledY = (v == null) ? 0 : v.getTop();
                            }

        					// At the last row, uploadURL asks for dnPage items older than
        					// MinItemID. upNextItemLoadUrl asks for just one (dn=1), which
        					// IsNextItemInCache uses to probe the cache.
        					if (view.getLastVisiblePosition() == view.getCount() - 1) {	
        						uploadURL="/Ajax/readroom.ashx?"+CommClass.urlparam+"&op="+currGL+"&cid="+cid+"&cFrom="+cFrom+"&id="+MinItemID+"&dn="+dnPage+"&ot=1";
        						upNextItemLoadUrl =  "/Ajax/readroom.ashx?"+CommClass.urlparam+"&op="+currGL+"&cid="+cid+"&id="+MinItemID+"&dn=1&ot=1";
        						UPRefreshData();
        					}
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
        				}});
        	
        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
        				@Override
        				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                        try
                        {
                        // While the scroll overlay is visible, a tap only records that state and
                        // opens nothing.
                        if (((Main)context).layout_rell_scrooll_show.getVisibility() == View.VISIBLE)
                        {
                        	((Main)context).WriteShowScroollValue(true);
                        }
                        else
                        {

                            // Taps on the footer row are ignored.
                            if (arg1.getId() != R.id.footerviewid)
                            {
                                if(CacheUtility.hasEnoughMemory()){//判断内存是否足够
                                // The item and article IDs are read from TextViews inside the
                                // tapped row, so every row layout must contain R.id.ItemID and
                                // R.id.ItemAid.
                                TextView textID = (TextView) arg1.findViewById(R.id.ItemID);
        						TextView textAid= (TextView) arg1.findViewById(R.id.ItemAid);
        						Intent itent =new Intent();
        						itent.putExtra("artID", textAid.getText().toString());
        						itent.putExtra("art", currentPage.toLowerCase());
        						itent.putExtra("itemid", textID.getText().toString());
                        itent.putExtra("cid",cid);
                        itent.putExtra("cFrom", cFrom);
        						itent.setClass(context, Article.class);
        						context.startActivity(itent);
                                }else{
                                    CacheUtility.AlertDialogResidual();//离线下载的内存不足提示框
                                }
                            }
                            
                        }
                        }
                        catch (Exception e)
                        {

                        }
        				}});
        	
        	listView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent e) {
                	((Main)context).WriteShowScroollValue(true);
                    // Returning false lets the list go on handling the touch for scrolling and
                    // clicks.
                    return false;
                }

            });
        	IsNightMode=((Main)context).sh.ReadItem("IsNightMode");
        	changIsNightMode();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    }
    
   
    
    /**
     * Loads the first page. It resets the ID window to "-1", tries the cache first, and falls back
     * to initloadURL when GetConnection2 succeeds. The result code goes to handler.
     */
    public void initData() {
    	if(!isloadingData){
    		isloadingData=true;
    		if(listItem.size()>0){
    			listItem.clear();
    			listItemAdapter.notifyDataSetChanged();
    		}
    		txt_loading.setVisibility(View.VISIBLE);
    		setMinMaxItemID("-1", "-1",true);
    		new Thread(new Runnable() {
    			public void run() {
    				Message msg =new Message();
            
                try{
                	// MaxItemID is "-1" at this point, so the cache is asked for its first dnPage
                	// rows.
                	if(cache!=null&&GetCacheData(MaxItemID,dnPage,true)){
                        msg.what=1;
                	}else if(((Main)context).GetConnection2()){
                        String jsonData =((Main)context).GetDataString(initloadURL);
            			if(jsonData!="-1000"){
                    		if(jsonData!=null&&!jsonData.equals("")){
                    			listItemTempe.clear();
                    			isDownData=true;
                    			jsonObj =new JSONObject(jsonData);
                    			jsonArray = jsonObj.getJSONArray(itemdataName);// JSONArray items中的数据
                    			String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
                    			String minid = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
                    			// If the oldest item of the fresh page is not in the cache, the
                    			// page and the cached rows do not meet, so the old list is cleared
                    			// and the window is replaced. Otherwise the window is widened.
                    			if (cache!=null&&cache.IsCacheData("ItemID",String.valueOf(minid),tableName) ==0 ){
                					IsClearOldList=true;
                					setMinMaxItemID(maxid, minid,true);
                					
                				}else{
                					setMinMaxItemID(maxid, minid, false);
                				}
                				if(jsonArray.length()>0){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                    	jsonObject = jsonArray.getJSONObject(i);
                                    	isread = 0;
                                    	olstatus=0;
                                    	chstatus=0;
                                    	// The ID lists are updated only when runnable is set. Item
                                    	// IDs already present are skipped, so a repeated load adds
                                    	// no duplicates.
                                    	if(runnable!=null)
                                    	{
                                    		runnable.run();
                                    		
                                    		arryArtID = jsonObject.getString("Aid");
                                    		arryItemID = jsonObject.getString("ID");
                                    		
                                    		if ((listArrayItemID != null) && !listArrayItemID.contains(arryItemID))
                                            {
                                                listArrayItemID.add(arryItemID);
                                            }
                                            if ((listHashMapIDS != null) && !listHashMapIDS.containsKey(arryItemID))
                                            {
                                                listHashMapIDS.put(arryItemID, arryArtID);
                                            }
                                    	}
                                    	listItemTempe.add(itemContent);
                                    }
                                    if(cache!=null){
                                		// The whole raw reply is saved with isDownData true, so
                                		// the cache marks it as a newer page.
                                		cache.SaveReadroomList(jsonData, cid, isDownData, tableName);
                                	}
                                    msg.what=1;
                				}else{
                                    msg.what=2;
                				}
                    		}else{
                                msg.what=2;
                    		}
            			}else{
                            msg.what=3;
            			}
        			}else{
                        msg.what=3;
        			}
                
                }catch(Exception ex){
                	ex.printStackTrace();
                    msg.what=3;
                }finally{
                    // The message is sent even after an exception, so handler always clears
                    // isloadingData. Exceptions end as code 3.
                    handler.sendMessage(msg);
                }
                
            }}).start();
    	}
	}

    /**
     * isInit marks the automatic refresh after a first load; isrefrest forces a refresh even when
     * the RefreshAuto setting is "0". With no stored setting, auto refresh is on.
     */
    public void RefreshData(final boolean isInit,boolean isrefrest) //下拉刷新
    {
    	// 读取刷新参数
        RefreshAuto = new SettingHelper(context).ReadItem("RefreshAuto");
        if (RefreshAuto == null)
        {
            RefreshAuto = "1";
        }
        if ("0".equals(RefreshAuto) && !isrefrest)
        {
            //不刷新
            return;
        }
    	if(!isRefreshingData&&!isloadingData){
    		isRefreshingData=true;
    		// The automatic refresh keeps the central loading text hidden, so the first page stays
    		// visible while newer items load.
    		if(isInit){
    			txt_loading.setVisibility(View.GONE);
    		}else{
    			txt_loading.setVisibility(View.VISIBLE);
    		}
    		txt_refresh.setVisibility(View.GONE);
    		// If a worker is still referenced, the flag is rolled back and nothing starts.
    		if(loadThread==null){    		
        		loadThread=new Thread(new Runnable() {
        			public void run() {
        				Message msg =new Message();
                        try{
				    		if(((Main)context).GetConnection2()){
				    			if (runnableDownloadURL != null)
				                    	runnableDownloadURL.run();  
				    				String data=((Main)context).GetDataString(downloadURL);
				    				siteParseJson(data,true);
                                if(inflag==1){
                                	msg.what=1;
                            	}else if(inflag==0){
                                	msg.what=2;
                            	}else{
                            		// A parse failure or "-1000" reply during the automatic
                            		// refresh is reported as 2, which handlerrefresh handles
                            		// without a toast. A user-started refresh gets 3.
                            		if(isInit){
                            			msg.what=2;
                            		}else{
                            			msg.what=3;
                            		}
                            		
                            	}
				    		}else{
                                if (isInit)
                                {
                                    msg.what=2;
                                }
                                else
                                {
                                    msg.what=3;
                                }

		                	}
                        }catch(Exception ex){
                        	ex.printStackTrace();
                        }finally{
                            // If an exception skips the code assignment, what stays 0, and the
                            // default branch of handlerrefresh only clears the flags.
                            handlerrefresh.sendMessage(msg);
                        }
                    
        		}});
        		loadThread.start();
        	} else {
        		isRefreshingData=false;
        	}
    	}
    	
    }
    
    /**
     * Loads the page older than MinItemID. When IsNextItemInCache says the next item is cached,
     * the cache is read first and the network is used only if no rows come back. Otherwise the
     * network is used directly.
     */
    public void UPRefreshData() //上拉刷新
    {
    	if(!isRefreshingData&&!isloadingData&&!isLastData){
    		isloadingData=true;
    		
    		if(loadThread==null){    		
    			footerView.setVisibility(View.VISIBLE);
        		loadThread=new Thread(new Runnable() {
        			public void run() {
        				Message msg =new Message();
                        try
                        {
                        	  Log.i("base.uploadURL","MinItemID:"+ MinItemID);
                            if(IsNextItemInCache())//下次请求的数据是否在缓存中
						    {
						    	if(cache!=null){
	                        		// Cached rows are appended (isdown false), and the window is
	                        		// widened to their IDs.
	                        		if(GetCacheData(MinItemID,dnPage,false)){//本地数据加载
	                        			msg.what=1;
	                                }else{  //加载在线数据                      	
	                                	if(((Main)context).GetConnection2()){
	                                        Log.i("UPRefreshData", "uploadURL:" + uploadURL);
	                                        String data = ((Main)context).GetDataString(uploadURL) ;
	                                        siteParseJson(data,false);
	    				    				if(inflag==1){
	    				                    	msg.what=1;
	    				                	}else if(inflag==0){
	    				                    	msg.what=2;
	    				                	}else{
	    				                		msg.what=3;
	    				                	}
						   		            		
	    				    			}else{
	                                        msg.what=3;
	                        			}
	                                }						    		
	                        	}else{
	                    			if(((Main)context).GetConnection2()){
	                                    Log.i("UPRefreshData", "uploadURL:" + uploadURL);
	                                    String data = ((Main)context).GetDataString(uploadURL);
	                                	siteParseJson(data,false);
	                	                                    
	                		            if(inflag==1){
	                		            	 msg.what=1;
	                		        	}else if(inflag==0){
	                		            	 msg.what=2;
	                		        	}else{
	                		        		 msg.what=3;
	                		        	}
	                		           		
	                		    	}else{
                                        msg.what=3;
					    			}
	                    		}
						    }
						    else
						    {//下次加载的数据不在本地缓存中，从网络加载
						    	if(((Main)context).GetConnection2()){
	                                Log.i("UPRefreshData", "uploadURL:" + uploadURL);
	                                String data = ((Main)context).GetDataString(uploadURL);
	                            	siteParseJson(data,false);
	            	                
	            	
								    if(inflag==1){
								    	msg.what=1;
							        }else if(inflag==0){
							            msg.what=2;
							        }else{
							        	msg.what=3;
						        	}		  
						   		            		
						    	}else{
                                    msg.what=3;
			    				}
						    
						    }

                        }
                        catch (Exception ex)
                        {
                        	ex.printStackTrace();
                        }
                        finally
                        {
                            // An exception leaves what at 0, and handlerload's default branch
                            // hides the footer and clears the flags.
                            handlerload.sendMessage(msg);
                        }
				    	
                    
			    	
        		}});
        		loadThread.start();
        	}
    	}
    	
    }
    
    /// <summary>
    /// 下一个将要加载的数据是否在离线中
    /// </summary>
    private boolean IsNextItemInCache()
    {

        // Result starts true, so an offline device, an empty probe URL, a "-1000" reply or any
        // exception all send UPRefreshData to the cache first.
        boolean Result = true;

        if (!((Main)context).GetConnection2() || upNextItemLoadUrl == null || upNextItemLoadUrl.equals(""))
        {
            return Result;
        }

        try
        {
            String info = ((Main)context).GetDataString(upNextItemLoadUrl);
            if(info.equals("-1000"))
            {
                return Result;
            }
            JSONObject jsonObj1 = new JSONObject(info);
            // The probe asks for one item older than MinItemID, so element 0 is the next item that
            // would load.
            int iNextID = jsonObj1.getJSONArray(itemdataName).getJSONObject(0).getInt(itemdataID);
            if (cache != null)
            {
                if (cache.IsCacheData("ItemID",String.valueOf(iNextID), tableName)>0)
                {
                    Result = true;
                }
                else {
                    Result = false;
                }

            }
            else
            {
                // Without a cache the answer is false, and UPRefreshData goes straight to the
                // network.
                Result = false;
            }
        }
        catch (Exception ex)
        {
        }

        return Result;
    }

    /**
     * Parses one reply into listItemTempe and sets inflag: 1 when rows were staged, 0 when the
     * reply held none, and -1 for a "-1000" reply or a parse error. isdown true means the rows are
     * newer than those shown.
     */
    public void siteParseJson(String jsonData,boolean isdown)
    {
    	try {
    				if (jsonData != "-1000")
    				{
    					if (jsonData != null && !jsonData.equals(""))
    					{
    						jsonObj =new JSONObject(jsonData);
    						jsonArray=jsonObj.getJSONArray(itemdataName);
    						if (jsonArray.length() > 0)
    						{
    	                       String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
    				           String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);

                                int endIndex = 0;
                                // If the oldest item in the reply equals MaxItemID, that item is
                                // already shown and is dropped. With MaxItemID "120" and a reply
                                // of 125 down to 120 (6 items), endIndex is 5 and only 125 to 121
                                // are staged. A reply of just 120 gives 0 and inflag 0.
                                if (minid.equals(MaxItemID))
                                {
                                    endIndex = jsonArray.length() - 1;
                                }
                                else
                                {
                                
                                    endIndex = jsonArray.length()-0;

                                        if (isdown)
                                        {

                                            // A full page of 20 or more newer items whose oldest
                                            // ID is not cached marks a gap, so the old list is
                                            // cleared on the next merge.
                                            if (endIndex >= 20)
                                            {


                                                if (cache != null && cache.IsCacheData("ItemID", String.valueOf(minid), tableName) ==0)
                                                {
                                                    IsClearOldList = true;
                                                }

                                            }
                                        }
                                
                                }



    						    if (endIndex > 0)
    						    {
    						        // isDownData changes only when rows are actually staged.
    						        isDownData=isdown;
    						        
    						        listItemTempe.clear();
    						        inflag = 1;
    						         for (int i = 0; i < endIndex; i++) {
                                     	jsonObject = jsonArray.getJSONObject(i);
                                     	isread = 0;
                     					olstatus=0;
                     					chstatus=0;
                     					
                     					
                     					if(runnable!=null)
                                    	{
                                    		runnable.run();
                                    		
                                    		arryArtID = jsonObject.getString("Aid");
                                    		arryItemID = jsonObject.getString("ID");
                                    		
                                            if (isdown)
                                            {

                                                if ((listArrayItemID != null) && !listArrayItemID.contains(arryItemID))
                                                {
                                                    // Newer IDs are inserted at i, keeping the batch in
                                                    // reply order ahead of the IDs already held, just as
                                                    // listItemTempe holds the rows.
                                                    listArrayItemID.add(i,arryItemID);
                                                }
                                                if ((listHashMapIDS != null) && !listHashMapIDS.containsKey(arryItemID))
                                                {
                                                    listHashMapIDS.put(arryItemID, arryArtID);
                                                }
                                            }
                                            else
                                            {
                                                if ((listArrayItemID != null) && !listArrayItemID.contains(arryItemID))
                                                {
                                                    listArrayItemID.add(arryItemID);
                                                }
                                                if ((listHashMapIDS != null) && !listHashMapIDS.containsKey(arryItemID))
                                                {
                                                    listHashMapIDS.put(arryItemID, arryArtID);
                                                }
                                            }
                                    	}
                                     	if(isdown){
                                     		listItemTempe.add(i, itemContent);
                                     	}else{
                                     		listItemTempe.add(itemContent);
                                     	}
                                     }

                                     if (cache != null)
                                     {
    									 // The full reply is cached, including an element left out
    									 // by the endIndex trim.
    									 cache.SaveReadroomList(jsonData, cid, isDownData, tableName);
                                     }
                                     // The reply is cached first, and then the window is widened
                                     // to include it, or replaced when the old list is cleared.
                                     setMinMaxItemID(maxid, minid, isdown && IsClearOldList);

    						    }
    						    else
    						    {
    								inflag = 0;
    							}
    							
    						}
    						else
    						{
    							inflag = 0;
    						}
    					}
                        else
                        {
                            inflag = 0;
                        }
    				}
    				else
    				{
                        inflag = -1;
    				}
    	} catch (Exception e) {
    		inflag= -1;
    		e.printStackTrace();
    	}
    }
    
    /**
     * Stages cached rows into listItemTempe and returns whether any were found. Normally it reads
     * up to topnum rows starting at itemID. During a read-status refresh it reads the rows between
     * MaxItemID and MinItemID instead, and ignores itemID and topnum.
     */
    public boolean GetCacheData(String itemID,String topnum,boolean isdown){
		Cursor cursor = null;
		try{
			
			if(isArtIsReadRefresh)
            {
                cursor = cache.GetIsReadReadroomList(MaxItemID, MinItemID, cid,tableName);
            }
            else
            {				
                cursor = cache.GetReadroomList(itemID,topnum,cid,tableName);
            }if (cursor != null && cursor.getCount() > 0) {
            	Log.i("cursor.getCount()", "cursor.getCount():"+cursor.getCount());
            	listItemTempe.clear();
            	isDownData=isdown;
            	String maxID = "0";
            	String minID = "0";
            	// index counts the rows staged so far. The first row gives maxID and
            	// FirstDataOffLineStatus, and the last gives minID. Rows with IDs 50, 49 and 48
            	// give maxID "50" and minID "48".
            	int index = 0;
				isCacheData=true;               
					        
					        while(cursor.moveToNext())
					        {       	
					        		String cnt=cursor.getString(1);//第一个字段是Content，第零个字段是ID
                                    isread = cursor.getInt(2);
                                    olstatus= cursor.getInt(3);
                                    chstatus= cursor.getInt(4);

                                 jsonObject = new JSONObject(cnt);
                                  // The ID lists are filled here too, because opening a cached
                                  // article needs the IDs.
                                  if(runnable!=null)
								  {
                                	 runnable.run();
									
                            		
                            		arryArtID = jsonObject.getString("Aid");
                            		arryItemID = jsonObject.getString("ID");
                            		
                            		if(isdown){
	                            		if ((listArrayItemID != null) && !listArrayItemID.contains(arryItemID))
	                                    {
	                                        listArrayItemID.add(index,arryItemID);
	                                    }
	                                    if ((listHashMapIDS != null) && !listHashMapIDS.containsKey(arryItemID))
	                                    {
	                                        listHashMapIDS.put(arryItemID, arryArtID);
	                                    }
                            		}else{
                            			if ((listArrayItemID != null) && !listArrayItemID.contains(arryItemID))
	                                    {
	                                        listArrayItemID.add(arryItemID);
	                                    }
	                                    if ((listHashMapIDS != null) && !listHashMapIDS.containsKey(arryItemID))
	                                    {
	                                        listHashMapIDS.put(arryItemID, arryArtID);
	                                    }
                            		}
                                 }//跳转到缓存文章要用到ID  
                                 
                                  // index always equals the number of rows already staged, so both
                                  // branches append in cursor order.
                                  if(isdown){
                              		listItemTempe.add(index, itemContent);                        		
                              	}else{
                              		listItemTempe.add(itemContent);
                              	}
                                  index++;
                                  
                                  Log.i("cursor.getCount()", "index:"+index);
                                  if (index == 1) {
                                      maxID = cursor.getString(0); //ID
                                      FirstDataOffLineStatus = olstatus;
                                  }
                                  if(index==cursor.getCount()){
                                	  minID=cursor.getString(0);//ID
                                  }
					        }
					        // The window is widened, never replaced, so cached rows can only push
					        // the bounds outward.
					        setMinMaxItemID(maxID,minID,false);
                    }else{
                    	isCacheData=false;
                    	if (cursor != null) {
                            cursor.close();
                        }
                    }              
                
			
			}catch (Exception e) {
			isCacheData=false;
			e.printStackTrace();
		}
		finally{
			if (cursor != null) {
                cursor.close();
            }
		}
		    // false is returned when the cursor is null or empty, or when reading a row throws.
		    return isCacheData;
        
		}
       
    /**
     * IsForce replaces both bounds. Otherwise "-1" counts as unset and the window only grows, by
     * numeric comparison: with 120..101 loaded, new bounds 140..121 give 140..101. IDs must parse
     * as long, or the NumberFormatException goes to the caller.
     */
    public void setMinMaxItemID(String newMaxItemID,String newMinItemID,Boolean IsForce){
    	if(IsForce){
    		MinItemID = newMinItemID;
            MaxItemID = newMaxItemID;
    	}else{
    		if(MinItemID.equals("-1")){
    	    	MinItemID=newMinItemID;
        	}else if(Long.parseLong(newMinItemID)<Long.parseLong(MinItemID)){
        		MinItemID=newMinItemID;
    		}
        	if(MaxItemID.equals("-1")){
        		MaxItemID=newMaxItemID;
        	}else if(Long.parseLong(newMaxItemID)>Long.parseLong(MaxItemID)){
        		MaxItemID=newMaxItemID;
    		}
    	}
    }
    
    /**
     * "0" selects the first color set; any other value selects the second. A null list view throws
     * inside the try and stops the remaining color changes.
     */
    public void changIsNightMode(){
    	try {
    		if(IsNightMode.equals("0")){
            	if(layout_classlist!=null){
            		layout_classlist.setBackgroundColor(Color.parseColor("#F5F5F5"));
            	}
        		
        		mPullRefreshListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.list_offlinedown_divider)));//颜色
        		listView.setDividerHeight( DensityUtil.dip2px(context, 1)); //分割线高度
        		if(footerView!=null){
        			footerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        		}
        		if(footertxtloading!=null){
        			footertxtloading.setTextColor(context.getResources().getColor(R.color.btn_button_text));
        		}
        	}else{
        		if(layout_classlist!=null){
            		layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
            	}
        		
        		mPullRefreshListView.setBackgroundColor(Color.parseColor("#2B2C30"));
        		listView.setBackgroundColor(Color.parseColor("#2B2C30"));        		
        		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.list_offlinedown_divider_1)));//颜色
        		listView.setDividerHeight( DensityUtil.dip2px(context, 1)); //分割线高度
        		if(footerView!=null){
        			footerView.setBackgroundColor(Color.parseColor("#2B2C30"));
        		}
        		if(footertxtloading!=null){
        			footertxtloading.setTextColor(context.getResources().getColor(R.color.list_item_bg));
        		}
        	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Background worker for a pull-down. It reads downloadURL as set by the refresh listener and
     * reports to handlerload with isDownData true.
     */
    public class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			Message msg = new Message();
			boolean started = false;
			try {
				// If a load or refresh is already running, nothing is sent to handlerload, so
				// the running load keeps its state.
				if (!isRefreshingData && !isloadingData) {
					isloadingData = true;
					started = true;
					if (((Main)context).GetConnection2()) {
						 String data = ((Main)context).GetDataString(downloadURL);

						siteParseJson(data, true);

						if (inflag == 1) {
							msg.what = 1;// 数据从网络加载
						} else if (inflag == 0) {
							msg.what = 2;// 没有获取到数据
						} else {
							msg.what = 3;// 连接失败
						}

					} else {
						msg.what = 3;// 连接失败
					}
				}
				// The 500 ms sleep runs whether or not a fetch started, so the pull indicator
				// stays at least that long before onPostExecute ends it.
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				if (started) {
					handlerload.sendMessage(msg);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
				// onPostExecute runs on the UI thread, where the pull-to-refresh view can end its
				// refreshing state.
				if (mPullRefreshListView!=null) {
					mPullRefreshListView.onRefreshComplete();
				}
			super.onPostExecute(result);
		}
	}
    /**
     * Empties this list when its page closes. The footer removal and adapter refresh are posted
     * through handlerClosePage, and both ID lists are cleared so a later load starts without stale
     * IDs.
     */
    public void ClosePage() {
    	try{
    		// The adapter is told about the cleared list only when handlerClosePage exists, that
    		// is, after InitHandler has run.
    		if(listItem!=null){
    			listItem.clear();
    			if(handlerClosePage!=null){
    				handlerClosePage.sendEmptyMessage(1);
    			}
    		}
    		if(listView!=null){
    			listView.destroyDrawingCache();
    		}
    		if(mPullRefreshListView!=null){
    			mPullRefreshListView.destroyDrawingCache();
    		}
    		if(view!=null){
    			view.destroyDrawingCache();
    		}
    		
    		if(listArrayItemID!=null){
    			listArrayItemID.clear();
    		}
    		if(listHashMapIDS!=null){
    			listHashMapIDS.clear();
    		}
    		// Only the adapter used for cid "-2" gets its drawables recycled.
    		if(cid.equals("-2")){
    			if(listItemAdapter!=null){
    				((HotListAdapter)listItemAdapter).RecycleDrawable();
    			}
    		}
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
}
