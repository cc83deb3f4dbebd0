/*
 * Shows one user's collection as a pull-to-refresh list with a profile header, built on the list
 * base class's shared fields and loading methods. onCreate reads the user id, sex and origin page
 * from the intent and sets the layout and page fields before calling super.onCreate. It then
 * installs the row, URL, read-state and theme runnables, the header views and the listeners.
 * Pull-down and the refresh button request from MaxItemID with ot=0, while scrolling to the end
 * requests from MinItemID with ot=1. The list and the profile load on two background threads, and
 * the profile thread hands its results to a main-thread Handler by message code.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CommClass;
import com.obvetro.util.HSLibraryListAdapter;
import com.obvetro.util.HSLibraryListContentInfo;
import com.obvetro.util.ListActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSLibrary extends ListActivityBase{
	String userID; 
	String userSex; 
	String homePageToList;
    LinearLayout head_line_div;
   
    RelativeLayout layout_rel_userinfo;
    RelativeLayout layout_rel_userinfo_guest;
    ImageView imageUserHead;
    TextView txt_ItemSCUNN;
    TextView txt_ItemInfo;
    /**
     * Written by the profile thread and read by the handler on message 2; while it is still null,
     * message 2 changes nothing.
     */
    Bitmap bitmapUserHead = null;
    /**
     * Set by GetUserInfo before message 1 is sent, so the handler always reads filled values.
     */
    String ItemSCUNN; 
   
	String ItemInfo; 
	
	/**
	 * Created during field initialisation with the no-arg constructor, so it binds to the Looper
	 * of the thread constructing the activity, the main thread, and GetUserInfo's background
	 * thread can update views only through it. Any exception while handling is logged and dropped.
	 */
	Handler handlershowheadImage = new Handler(){
	 	   
		@Override
		public void handleMessage(Message msg) {
			
			try{
				switch(msg.what)
				{
				   case 1:
					   
					    txt_ItemSCUNN.setText(ItemSCUNN);

					    txt_ItemInfo.setText(ItemInfo);

		    		    break; 
				   case 2:
					   
					   if(bitmapUserHead != null)
						{
							
							// The processed bitmap replaces the field, so a repeated message 2
							// would process the already processed image again.
							bitmapUserHead = CommClass.GetBitmpCanvas(bitmapUserHead);
							
							imageUserHead.setImageBitmap(bitmapUserHead);
					    }
		    		   break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  
		
		 try{
			
			 itentExtra = getIntent();
			 userID = itentExtra.getStringExtra("userID");
			 userSex = itentExtra.getStringExtra("userSex");
			 homePageToList = itentExtra.getStringExtra("homePageToList");
			 // These page settings are assigned before super.onCreate, so they are already in
			 // place while the base class's onCreate runs.
			 Layout_Name_0 = R.layout.hslibrary;
			 Layout_Name_1 = R.layout.hslibrary_2;
			 currentPage = "hslibrary";
			 MobclickAgentPageNmae = "HSLibrary";
			
			
	        super.onCreate(savedInstanceState);
	      
		    itemdataName = "NAItem";
		    itemdataID = "Aid";
		    // dnPage is sent as the dn parameter of every page request; initloadURL captures
		    // MaxItemID as it stands at this point.
		    dnPage = "20";
			initloadURL = "/Ajax/MyFiles.ashx?"+ CommClass.urlparam +"&op=gf&uid=" + userID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage ;

		    runnable = new Runnable() {  
		        @Override
		        public void run() {  
		        	
		          try{
		          
		          // Builds one row from the current jsonObject's Tit, UName, SD and Aid plus the
		          // current isread and IsNightMode; a missing key throws, is only logged, and
		          // leaves itemContent as it was.
		          itemContent = new HSLibraryListContentInfo(jsonObject.getString("Tit"), jsonObject.getString("UName"),jsonObject.getString("SD"),jsonObject.getInt("Aid"),isread,IsNightMode);
				
		          }catch (Exception e) {
					e.printStackTrace();
				}
		        }  
		    };  
		    
		    runnableData  = new Runnable() {  
		        @Override
		        public void run() {  
		        	
		          // Rebuilds the refresh URL so it carries the current MaxItemID rather than the
		          // value captured in initloadURL.
		          downloadURL= "/Ajax/MyFiles.ashx?"+ CommClass.urlparam +"&op=gf&uid=" + userID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;
		         
		      
		          
		        }  
		    };  
	        
		    runnabaleIsRead  = new Runnable() {  
		        @Override
		        public void run() {  
		        	
		        	
		        	try{
		        		
		        		// Applies the current night-mode flag to every loaded item and marks an
		        		// item read when its Aid as a string is in arrayIsread, so Aid 57 matches
		        		// the entry "57"; unmatched items keep their existing read flag rather
		        		// than being reset.
		        		for(int i = 0;i<listItem.size();i++)
				  		{
				  			HSLibraryListContentInfo hsinfo = (HSLibraryListContentInfo)listItem.get(i);
				  			hsinfo.setIsNightMode(IsNightMode);
				  			
				  			if(arrayIsread.contains(Integer.toString(hsinfo.getAid())))
				  			{
				  				hsinfo.setIsread(1);
				  				
				  			}
				  			
				  		}
		        		
		        			        		  
		        	}catch (Exception e) {
						e.printStackTrace();
					}
		          
		        }  
		    };  
		    
		    runnableIsNightMode  = new Runnable() {  
		        @Override
		        public void run() {  
		        	
		        	try{
		        		SetResourceByIsNightMode();
					}catch (Exception e) {
						e.printStackTrace();
					}
		          
		        }  
		    };  
		    
	       initUI();
	       
	       
	      
	        
	        // These lookups go through headerView, so they must run after initUI; the member
	        // header is shown and the guest header hidden.
	        layout_rel_userinfo  = (RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo);
	        layout_rel_userinfo.setVisibility(View.VISIBLE);
	        layout_rel_userinfo_guest  = (RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo_guest);
	        layout_rel_userinfo_guest.setVisibility(View.GONE);

	        imageUserHead  = (ImageView)headerView.findViewById(R.id.imageuser);
	        txt_ItemSCUNN  = (TextView)headerView.findViewById(R.id.ItemSCUNN);
	        txt_ItemInfo  = (TextView)headerView.findViewById(R.id.ItemInfo);
	        head_line_div  = (LinearLayout)headerView.findViewById(R.id.head_line_div);
	       
	       
	        tit_text = (TextView)findViewById(R.id.tit_text);
			
			btn_return=(ImageButton)findViewById(R.id.btn_return);
			btn_refresh=(ImageButton)findViewById(R.id.btn_refresh);
			
			mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
			list =  mPullRefreshListView.getRefreshableView();
	        // A null userSex throws here, and the outer catch then skips the rest of setup,
	        // including every listener and both loading threads.
	        if(userSex.equals("1")){
	        	 tit_text.setText("他的馆藏");
	        }else {
	        	 tit_text.setText("她的馆藏");
	        }
	       
	      
	       btn_return.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 NBSEventTrace.onClickEvent(v);
					 ClosePage();
					
			     }
	          });
			
			btn_refresh.setOnClickListener( new View.OnClickListener() {
						 public void onClick(View v) {
							 NBSEventTrace.onClickEvent(v);
							 // Same request as the pull-down refresh, but loaded through
							 // RefreshData(false) instead of GetDataTask.
							 downloadURL = "/Ajax/MyFiles.ashx?"+ CommClass.urlparam +"&op=gf&uid=" + userID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;
						     RefreshData(false);	
					     }
			          }
			);
			
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				   @Override
				   public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						downloadURL = "/Ajax/MyFiles.ashx?"+ CommClass.urlparam +"&op=gf&uid=" + userID + "&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;
						// The instrumentation wrapper starts GetDataTask as an AsyncTask with no
						// parameters.
						NBSAsyncTaskInstrumentation.execute(new GetDataTask(), new Void[0]);

				   }
				});
			
			list.setOnScrollListener(new AbsListView.OnScrollListener() {   
				
				@Override    
				public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
					
					
				}    
					    
				@Override    
					    
				public void onScrollStateChanged(AbsListView view, int scrollState) {  
				
					// The first visible position is stored only when scrolling stops, while
					// scrolledY is taken on every state change as the first child's top offset, or
					// 0 when the list has no children.
					if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					{
						scrolledX = list.getFirstVisiblePosition();  
					}
					
					if(listItemAdapter != null)
					{	 View v = list.getChildAt(0);  
			            scrolledY = (v == null) ? 0 : v.getTop();  
			             
					}
					
					// reached the last item: load the next (older) page
					if(view.getLastVisiblePosition() == view.getCount() - 1){  
						  
						 try{
							  
							    // Unlike refresh requests, this one starts from MinItemID with
							    // ot=1.
							    uploadURL = "/Ajax/MyFiles.ashx?"+ CommClass.urlparam +"&op=gf&uid=" + userID + "&aid=" + MinItemID + "&ot=1&dn=" + dnPage;
							    UPRefreshData(0);
							
								
							 
						 }catch (Exception e) {
								e.printStackTrace();
						 }
				
					}
				}
		    			
			 }); 
		
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        	
		        	// The footer row is skipped by its id; for any other row, the text of its
		        	// ItemAid view is passed to Article as both artID and itemid.
		        	if(view.getId() != (R.id.footerviewid)){
		    	     
		        	        
		              
			                TextView text = (TextView) view.findViewById(R.id.ItemAid);  // 获取该View下的TextView
			                String aid = text.getText().toString();
				     
			                Intent itent = new Intent();	   
						    itent.putExtra("art", "hslibrary");
				            itent.putExtra("userID", userID);
						    itent.putExtra("artID", aid);
		            		itent.putExtra("itemid", aid);
		            		itent.putExtra("cid", "-50");
		            		itent.putExtra("homePageToList", homePageToList);
		            		itent.putExtra("fatherActivityName", ActivityName);
		            		itent.putExtra("cFrom", "hslibrary");
		            		itent.setClass(HSLibrary.this,Article.class);		
		                    startActivity(itent);	  	      	   
		     	    
		        	   }
		      	  }
		       });
		    
			// The adapter is built on the shared listItem, so the read-state runnable's changes to
			// those items reach it.
			listItemAdapter = new HSLibraryListAdapter(HSLibrary.this,listItem,list,version);
			
			txt_loading.setVisibility(View.VISIBLE);
			
			// The list and the profile load at the same time with no order between them; only the
			// profile results go through the handler.
			new Thread(new Runnable() {
	    	    @Override
	    	    public void run() {
	    	    	initData();
	    	    }
	    	  }).start();
			new Thread(new Runnable() {

	    	    @Override
	    	    public void run() {
	    	    	GetUserInfo();
	    	    }
	    	  }).start();
	      
			changIsNightMode();
	    
        }catch (Exception e) {
    		e.printStackTrace();
    	}
	
	}
	
	
	
	private void GetUserInfo(){
		
		try{
		
			Message msg = new Message();
		   
		 
 	       // When there is no connection, or the response is null, "-1000" or empty, no message is
 	       // sent and the header keeps its layout defaults.
 	       if(GetConnection2()){
			
	    	   String userinfo = GetDataString("/Ajax/User.ashx?"+ CommClass.urlparam +"&userType=hs&op=ginf&uid=" + userID + "&reqType=java");
											
				if(userinfo != null && !userinfo.equals("-1000") && !userinfo.equals("")){
					
					JSONObject jsonobject =  NBSJSONObjectInstrumentation.init(userinfo);
				    JSONArray  jsonarray = jsonobject.getJSONArray("NAItem");	 		   
				    // Only the first NAItem element is read; an empty array throws and the
				    // exception is only logged.
				    String httpPath = ((JSONObject)jsonarray.get(0)).getString("UPhoto");
				    String UNName = ((JSONObject)jsonarray.get(0)).getString("UNName");
				    String UANum = ((JSONObject)jsonarray.get(0)).getString("UANum");
				    String Ctime = ((JSONObject)jsonarray.get(0)).getString("CTime");
				    
				    ItemSCUNN = UNName; 
					// For example, UANum "12" and CTime "T" give "12篇馆藏  建馆于T".
					ItemInfo = UANum+ "篇馆藏  建馆于"+Ctime;
					
					
				    // Sending the text first lets the name and info appear before the head image
				    // download finishes.
				    msg.what =1; 
				    handlershowheadImage.sendMessage(msg);
				    

				    
				    
				    // A fresh Message is needed because msg already belongs to the queue once it
				    // has been sent.
				    Message msg2 = new Message(); 				    
				    msg2.what =2; 
				    
					// The download runs on this background thread, and the field is written before
					// msg2 is queued, so the handler sees the new bitmap.
					bitmapUserHead = CommClass.GetUserHeadImage(httpPath);
					
					handlershowheadImage.sendMessage(msg2);

				 }
			 }
						
		}catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	
	public void SetResourceByIsNightMode(){


		// The base class's shared night-mode UI changes run first, then this page's header and
		// title colours.
		IsNightModeUI();

		// "0" selects the day palette and any other value the night palette; a null IsNightMode
		// throws to the caller.
		if(IsNightMode.equals("0")){
			
		
		    btn_return.setBackgroundResource(R.drawable.btn_return_selector);
		    tit_text.setTextColor(Color.parseColor("#000000"));

			head_line_div.setBackgroundColor(getResources().getColor(R.color.list_offlinedown_divider));
			layout_rel_userinfo.setBackgroundColor(getResources().getColor(R.color.color_e6));
			
			txt_ItemSCUNN.setTextColor(getResources().getColor(R.color.color_6c));
			txt_ItemInfo.setTextColor(getResources().getColor(R.color.color_80));
			
		 }else {
			 
		       btn_return.setBackgroundResource(R.drawable.btn_return_selector_1);
		       tit_text.setTextColor(Color.parseColor("#666666"));

				head_line_div.setBackgroundColor(getResources().getColor(R.color.list_offlinedown_divider_1));
				layout_rel_userinfo.setBackgroundColor(Color.parseColor("#1A1A1A"));
				txt_ItemSCUNN.setTextColor(getResources().getColor(R.color.color_6c));
				txt_ItemInfo.setTextColor(getResources().getColor(R.color.color_66));
				
			
		}
	
	}
		
	
	private void  ClosePage(){
		
		
		   try{
		    	   
				// Each list is nulled after clearing, so a repeat call passes over it.
				if(listArrayItemID != null){
			    	   
			    	   listArrayItemID.clear();
			    	   listArrayItemID = null;
			    }
					
				if(listHashMapIDS != null){
			    	   
			    	   listHashMapIDS.clear();
			    	   listHashMapIDS = null;
			    }
		    	   
	    	   // The activity is deregistered and its receiver released before finish; SetLayout
	    	   // still runs afterwards because finish does not end this method.
	    	   ListActivityBase.RemoveActivity(ActivityName);
	    	   unRegisterReciver();
		       finish();	    	   
		    
		       SetLayout();
		    	
				            
		    }catch (Exception e) {
				e.printStackTrace();
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		  // Back closes the page through ClosePage and is still passed to super.onKeyDown, whose
		  // result is returned; other keys go only to super.
		  case KeyEvent.KEYCODE_BACK:
				
				ClosePage();
			 
			    break;
		}
	
		return super.onKeyDown(keyCode, event);
	}
}
