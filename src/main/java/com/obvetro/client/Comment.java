/*
 * Shows the comments of one article in a pull-to-refresh list, lets the user post a new comment
 * and keeps a stored comment count for each article. onCreate reads the article id and other
 * extras from the intent, wires the buttons and list listeners, and starts initData on a
 * background thread. Pulling down fetches rows with ot=0 from MaxItemID, and reaching the end of
 * the list fetches rows with ot=1 from MinItemID. Posting checks the length, sends a user with no
 * user code to LoginBack, and otherwise lets SendComment post on a single worker thread whose
 * outcome code goes to handlerRef. On success handlerRef increments the stored count and reloads
 * the list; ClosePage notifies the open Article before finishing.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CommClass;
import com.obvetro.util.CommentListAdapter;
import com.obvetro.util.CommentListContentInfo;
import com.obvetro.util.ListActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Comment extends ListActivityBase{
	LinearLayout layout_line_bottbar;
	RelativeLayout layout_rel_bg_line_shadow;
	
	/**
	 * Copied from the "homePageToList" intent extra in onCreate and only read back through the
	 * getter, so it is null when the extra is absent.
	 */
	String homePageToList;
	
	public  String getHomePageToList(){
		return this.homePageToList;
	}
	
	/**
	 * Holds the most recently created instance: onCreate sets it and ClosePage sets it back to
	 * null, so getCurrInstance returns null once the page is closed.
	 */
	static Comment currComm=null; 
	public static Comment getCurrInstance(){
		return Comment.currComm;
	}
	
	/**
	 * Each onCreate appends the new instance; ClosePage resets currComm but does not remove the
	 * entry from this list.
	 */
	static ArrayList<Comment> currComms=new ArrayList<Comment>();
	public static ArrayList<Comment> getCurrInstanceArr(){
		return Comment.currComms;
	}
	
	EditText txt_commentCnt;
	TextView txt_commentnum;
	TextView txt_commentinfo;

	String artID;
	String artType;
	String articleUtilName;
	/**
	 * User id from the intent, replaced by "0" when missing; the inherited userID is a separate
	 * value that is re-read from storage before each use.
	 */
	String UserID;

	/**
	 * Comment count shown in the header as （n）. It is loaded from the storage key
	 * RefCommentNumber+artID and overwritten by GetRefCount.
	 */
	String  refnum="0";

	/**
	 * Non-null while a post is in flight. SendComment starts a thread only when this is null, and
	 * handlerRef result codes 1 to 4 clear it, so repeated taps cannot send two posts at once.
	 */
	Thread appThread=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		try
		{	
		// The instance is registered first, so the static getters see it even if a later step
		// throws into the catch at the end.
		currComm = this;
		currComms.add(Comment.currComm);
		itentExtra = getIntent();	
		SendUserCodeValue=true;
		homePageToList=itentExtra.getStringExtra("homePageToList");
		artType = itentExtra.getStringExtra("art");
		artID = itentExtra.getStringExtra("artID");		
		UserID=itentExtra.getStringExtra("userid");
		articleUtilName=itentExtra.getStringExtra("articleUtilName");
		// These are assigned before super.onCreate so they are already set when the inherited
		// onCreate runs.
		Layout_Name_0=R.layout.comment;
		Layout_Name_1=R.layout.comment_2;
		currentPage="comment";
		MobclickAgentPageNmae="Comment";
 		super.onCreate(savedInstanceState);	
 		
		itemdataName="CommItem";
		itemdataID="CID";
		dnPage="10";
		// Request for the first page: op=gcfa and ot=0, with dn=10 rows counted from the current
		// MaxItemID of this article.
		initloadURL="/Ajax/comment.ashx?"+com.obvetro.util.CommClass.urlparam+"&op=gcfa&ot=0&dn="+dnPage+"&id="+MaxItemID+"&aid="+artID; 
		
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
		
					// Builds a list item from the CFace, Cnt, CUNN, CTime and CUserID fields of
					// the current row and the night-mode flag. If any field is missing, the
					// exception is only printed and itemContent keeps its previous value.
					itemContent= new CommentListContentInfo(jsonObject.getString("CFace"),jsonObject.getString("Cnt"),jsonObject.getString("CUNN"),jsonObject.getString("CTime"),jsonObject.getInt("CUserID"),IsNightMode);
				} catch (Exception e) {
					e.printStackTrace();	
				}
	
			}
		};

		runnabaleIsRead = new Runnable() {
			@Override
			public void run() {		
				try {			
					// Pushes the current IsNightMode into every loaded item, so a theme switch
					// also reaches rows already in the list.
					for (int i=0;i<listItem.size();i++)
					{
						CommentListContentInfo comminfo=(CommentListContentInfo) listItem.get(i);
						comminfo.setIsNightMode(IsNightMode);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		};
		
		
		runnableIsNightMode = new Runnable() {
			@Override
			public void run() {					
				try {
					// IsNightMode "0" selects the light palette and any other value selects the
					// dark one. Both branches restyle the same five views, which are looked up
					// further down, so running this before those findViewById calls only throws
					// into the catch.
					if(IsNightMode.equals("0")){
						txt_commentCnt.setTextColor(getResources().getColor(R.color.btn_button_text));
						txt_commentCnt.setHintTextColor(getResources().getColor(R.color.color_e8));
						txt_commentCnt.setBackgroundResource(R.drawable.search_input);
						layout_rel_bg_line_shadow.setBackgroundResource(R.drawable.comment_bg_line);
						tit_text.setTextColor(Color.parseColor("#000000"));
						btn_return.setBackgroundResource(R.drawable.btn_return_selector);
						layout_line_bottbar.setBackgroundColor(Color.parseColor("#F8F8F8"));
						
					}
								
					else{					
						txt_commentCnt.setTextColor(getResources().getColor(R.color.txt_color));
						txt_commentCnt.setHintTextColor(getResources().getColor(R.color.list_item_bg2));
						txt_commentCnt.setBackgroundResource(R.drawable.search_input_1);					
						tit_text.setTextColor(Color.parseColor("#666666"));
						btn_return.setBackgroundResource(R.drawable.btn_return_selector_1);
						layout_rel_bg_line_shadow.setBackgroundResource(R.drawable.comment_bg_line_1);
						layout_line_bottbar.setBackgroundColor(Color.parseColor("#2B2C30"));
		
					}


					
				} catch (Exception e) {
					e.printStackTrace();
				}	

			}
		};
		
		initUI();
		
		refnum=sh.ReadItem("RefCommentNumber"+artID);//读取更新过的文章回复数
		// A missing or empty stored count falls back to "0", so the header shows （0） instead of
		// null.
		if(refnum==null||refnum.equals(""))
		{
			refnum="0";
		}
		if(UserID==null){
			UserID="0";						
		}
	
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		list=mPullRefreshListView.getRefreshableView();
		layout_rel_bg_line_shadow=(RelativeLayout)findViewById(R.id.layout_rel_bg_line_shadow);
		layout_line_bottbar=(LinearLayout)findViewById(R.id.layout_line_bottbar);
		btn_return=(ImageButton)findViewById(R.id.btn_return);		
		btn_refresh=(ImageButton)findViewById(R.id.btn_refresh);	
		btn_appear=(Button) findViewById(R.id.btn_appear);
		tit_text=(TextView)findViewById(R.id.tit_text);
		txt_commentCnt=(EditText)findViewById(R.id.txt_commentCnt);
		txt_commentnum=(TextView)findViewById(R.id.txt_commentnum);
		txt_commentinfo=(TextView)findViewById(R.id.txt_comentifo);	
		// Focus moves to the refresh button so the comment box does not start out focused.
		txt_commentinfo.clearFocus();
		btn_refresh.setFocusable(true);
		btn_refresh.setFocusableInTouchMode(true);
		btn_refresh.requestFocus();
		txt_commentnum.setText("（" + refnum + "）");
		
		if (refnum.equals("0")){
			txt_commentinfo.setVisibility(View.GONE);		
		}
		else{
			txt_commentinfo.setVisibility(View.GONE);			
		}
		UserCodeValue=sh.ReadItem("usercode"); 
		runnable_txt_refresh = new Runnable() {
			public void run() {
				// Fetches the count from the server and stores it under the same key read above.
				// If the fetch fails, refnum keeps its earlier value and that value is written
				// back.
				GetRefCount();
				sh.WriteItem("RefCommentNumber"+artID, refnum);
			}
		};
		
		btn_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					ClosePage();	
				}
			});
		
		btn_appear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				try
				{
					String rcntnow=txt_commentCnt.getText().toString();
					// Text that is empty or longer than 200 characters only shows a notice. A
					// missing, empty or "0" user code opens LoginBack with the article extras and
					// page "comment". Otherwise the text goes to SendComment. The length is
					// String.length, so the limit counts UTF-16 units.
					if (rcntnow!=null && !rcntnow.equals("")){
						
						if (rcntnow.length()> 0 && rcntnow.length()<=200){

							UserCodeValue=sh.ReadItem("usercode"); 

							
							userID=sh.ReadItem("userid"); 
							if (userID!=null&&!userID.equals("")&&!userID.equals("0")){
								if (cache!=null)
									cache.SetUserID(userID);
							}
							
							if(UserCodeValue==null || UserCodeValue.equals("") || UserCodeValue.equals("0"))
							{
								Intent itent=new Intent();
								itent.putExtra("art", artType);
								itent.putExtra("page", "comment");
								itent.putExtra("artID", artID);				
								itent.putExtra("cid", cid);
								itent.putExtra("articleUtilName",articleUtilName);				
								itent.setClass(Comment.this,LoginBack.class);
								startActivity(itent);
								overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
							}
							else
							{
								SendComment(rcntnow);
							}
							
						}
						else{							
							// The notice says the comment must be 1 to 200 characters long.
							ShowTiShi("评论内容长度只能在1~200字之间",3000,true);							
						}
					}
					else{						
						ShowTiShi("评论内容长度只能在1~200字之间",3000,true);						
					}

				}catch (Exception e)
				{
					e.printStackTrace();					
				}
			}});
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pulling down asks for rows newer than MaxItemID (ot=0) and runs GetDataTask with
				// no arguments.
				downloadURL="/Ajax/comment.ashx?"+com.obvetro.util.CommClass.urlparam+"&op=gcfa&ot=0&dn="+dnPage+"&id="+MaxItemID+"&aid="+artID; 
				GetDataTask task=new GetDataTask();
				NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
			}			
		}
		);	
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1){
					try
					{					
						uploadURL="/Ajax/comment.ashx?"+com.obvetro.util.CommClass.urlparam+"&op=gcfa&ot=1&dn="+dnPage+"&id="+MinItemID+"&aid="+artID; 
						UPRefreshData(0);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}}
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
	
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3){
				try{	

						// Any row except the footer opens the popup relabeled 举报 (report).
						// Confirming opens Report with only the article id, not the tapped
						// comment, and hides the popup.
						if(arg1.getId()!=R.id.footerviewid)
						{
							btn_confirm_pop.setText("举报");
							btn_confirm_pop.setTextColor(Color.parseColor("#007AFF"));
							btn_confirm_pop.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									Intent intent=new Intent();
									intent.setClass(Comment.this,Report.class);
									intent.putExtra("artID", artID);								
									startActivity(intent);
									
									layout_rel_pop.setVisibility(View.GONE);
									
								}
							});
							btn_cancel_pop.setTextColor(Color.parseColor("#2CC1D0"));
							layout_rel_pop.setVisibility(View.VISIBLE);
						}						
						
					
				}catch(Exception ex){
					ex.printStackTrace();
				}	
			}
			});
		

		ChangeCommentHintText();
		listItemAdapter = new CommentListAdapter(this,listItem,list,this.version);
		txt_loading.setVisibility(View.VISIBLE);

		// initData runs on a new thread so onCreate returns without waiting for the first page;
		// the loading text is made visible before it starts.
		new Thread(new Runnable() {
			
		@Override
				public void run() {
				initData();	
				}
			}).start();

		}
		catch(Exception ex){
			// Any failure during setup is only printed, which leaves the page partly built.
			ex.printStackTrace();	
		}
	}
	
	/**
	 * Asks the server (op=gcrnm) for the article's comment count and stores the rcount field in
	 * refnum; for example, a reply of {"rcount":"12"} sets refnum to "12". When GetConnection2
	 * returns false or the reply is "-1000", refnum stays as it was.
	 */
	private void GetRefCount(){
    	HttpURLConnection conn=null;
    	boolean re=false;
    	try
    	{   				
    		String httpUrl="/Ajax/comment.ashx?"+com.obvetro.util.CommClass.urlparam+"&op=gcrnm&aid="+artID;
    		

    		
    		if(GetConnection2()){  
    			String data=GetDataString(httpUrl);
    			if (!data.equals("-1000"))
    			{
    				JSONObject jsonObject =  NBSJSONObjectInstrumentation.init(data);
    				refnum=jsonObject.getString("rcount"); 
    			}
    		}

    	}catch(Exception ex)
    	{ex.printStackTrace();	
    	}finally
    	{if(re)
		{conn.disconnect();}}
    }
	
	/**
	 * Updates the first loaded comment whose CUserID matches the stored user id. "nickname" sets
	 * the display name, "headImage" sets the image url, and any other value changes nothing but
	 * still ends the search. A missing or non-numeric stored id throws into the catch before
	 * notifyDataSetChanged runs, except that with an empty list parseInt is never reached.
	 */
	public void listSetDataChange(String which,String data){
		try{
			userID=sh.ReadItem("userid").toString();
					
			for (int i=0;i<listItem.size();i++)
			{
				CommentListContentInfo content=(CommentListContentInfo) listItem.get(i);
				if(content.getCUserID()==Integer.parseInt(userID)){
					if(which.equals("nickname")){
						content.setSCUNN(data);
					}else if(which.equals("headImage")){
						content.setImageUrl(data);
					}
					break;
				}
			}
			
			listItemAdapter.notifyDataSetChanged();
		
	
		}catch(Exception ex){
			ex.printStackTrace();	
		}
	
	}
	
	
	private void SendComment(final String refCnt)
	{ShowTextViewTiShi("正在发送中...");
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(txt_commentCnt.getWindowToken(), 0); 
		
		if(appThread==null){
		 appThread = new Thread(new Runnable(){
		     @Override  
		     public void run() {
		 		HttpURLConnection conn=null;
		 		boolean re=false;
		 		Message msg = new Message(); 
				try
				{		
					String httpUrl="/Ajax/comment.ashx?"+com.obvetro.util.CommClass.urlparam+"&op=gcref&aid="+artID;
					// The comment text is URL-encoded so that characters such as & or = cannot
					// split the form fields; for example, "a&b" is sent as a%26b.
					String postParam="code="+CommClass.EncodeUserCode(UserCodeValue)+"&rcnt="+URLEncoder.encode(refCnt);
			
						
					    String data=GetDataString(httpUrl,postParam);
					    // Outcome codes for handlerRef: status "1" gives 1 (posted), "-2" gives 4
					    // (account frozen) and any other status gives 2 (failed). A reply of
					    // "-1000" or any exception gives 3.
					    if(!data.equals("-1000"))
					    {
					      
					        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
					        String status = jsonObject.getString("status");
					        if(status.equals("1")){
					        	msg.what = 1;			        		
					        }
					        else if(status.equals("-2")){
					        	msg.what=4;			        	
					        }
					        else{
					        	msg.what = 2;
							}
					        
					    }
					    else
		        		{
		        			msg.what=3;
		        		}
					

				
				}catch (Exception e)
				{
					e.printStackTrace();				
					msg.what=3;
				}
				finally
				{
					if(re)
					{conn.disconnect();}
					// Sending from finally means handlerRef receives an outcome on every path, and
					// that outcome is what clears appThread for the next post.
					handlerRef.sendMessage(msg);
				}
		     }
		 });
		
		appThread.start();
		}
			
	}
	
	public void ClosePage(){
		try{
			// Sends what=1 to the open Article's handlerRef, if there is one, then drops the
			// static reference, deregisters and finishes. Bitmap recycling is put off for one
			// second through a Handler on the calling thread, so it runs after finish.
			Article currArtObj=Article.getCurrArticleInstance();
			Message m = new Message();
			m.what = 1;
			
			if(currArtObj!=null){
				currArtObj.handlerRef.sendMessage(m); 
			}
			currComm=null;
			RemoveActivity(ActivityName);
			unRegisterReciver();
			finish();
			SetLayout();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((CommentListAdapter)listItemAdapter).RecycleBitmap();
				}
			}, 1000);
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int key,KeyEvent event)
	{
		// Back calls ClosePage. The method returns false for every key and never calls super, so
		// no key gets the default Activity handling from here.
		switch (key)
		{			
			case KeyEvent.KEYCODE_BACK://退出
				ClosePage();
				break;
		}
		return false;
	}
	
	private void ChangeCommentHintText(){
		// A stored user id that is present and not "0" counts as logged in and gets the hint
		// "enter your comment"; any other value gets the hint "log in to post a comment".
		userID=sh.ReadItem("userid"); 		
		if (userID!=null&&!userID.equals("")&&!userID.equals("0"))
		{
			txt_commentCnt.setHint("输入你要评论的内容");
		}
		else
		{
			txt_commentCnt.setHint("登录后才能发表评论");
		}
	}
	
	/**
	 * what=1 focuses the comment box, refreshes the hint and repeats the length check. It then
	 * calls SendComment directly, without the login redirect the send button performs; other codes
	 * are ignored.
	 */
	public Handler handlerHit = new Handler() { // 处理子线程的消息           
		public void handleMessage(Message msg) { 
			try
			{		
				
			switch (msg.what)
			{
				case 1:
					{
						txt_commentCnt.setFocusable(true);
						txt_commentCnt.setFocusableInTouchMode(true);
						txt_commentCnt.requestFocus();
						
						ChangeCommentHintText();						
						String rcntnow=txt_commentCnt.getText().toString();
						if (rcntnow!=null && !rcntnow.equals("")){
							
							if (rcntnow.length()> 0 && rcntnow.length()<=200){
								
								UserCodeValue=sh.ReadItem("usercode"); 
			
								userID=sh.ReadItem("userid");  
								if (userID!=null&&!userID.equals("")&&!userID.equals("0")){
									if (cache!=null)
										cache.SetUserID(userID);
								}
								
								SendComment(rcntnow);
							
								
							}
							else
							{								
								ShowTiShi("评论内容长度只能在1~200字之间",3000,true);							
							}
						}
						else{							
							ShowTiShi("评论内容长度只能在1~200字之间",3000,true);							
						}
					}
					break;
			}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();	
			}
			
		}
   };
   
	/**
	 * Each message first hides txt_tishi. Codes 1 to 4 are the SendComment outcomes; 5 and 6 carry
	 * a new nickname or head image in msg.obj.
	 */
	public Handler handlerRef = new Handler() { // 处理子线程的消息           
		public void handleMessage(Message msg) { 
			try
			{		
				txt_tishi.setVisibility(View.GONE);
				
			switch (msg.what)
			{
				case 1:
					{
						listItem.clear();
						listItemTempe.clear();
						
						// This local refnum shadows the field, so the field keeps its older count.
						// The stored count is incremented, for example from "4" to "5", and then
						// read back for the header.
						String refnum=sh.ReadItem("RefCommentNumber"+artID);
						if(refnum==null||refnum.equals(""))
						{
							refnum="0"; 
						}
						sh.WriteItem("RefCommentNumber"+artID, Integer.toString(Integer.parseInt(refnum)+1));
						// Both ids are passed as "-1" before initData reloads the cleared list on
						// a new thread.
						setMinMaxItemID("-1", "-1",true);
						
						refnum=sh.ReadItem("RefCommentNumber"+artID);
						txt_commentnum.setText("（" + refnum + "）");		
						txt_commentCnt.setText("");
																
						if (refnum.equals("0")){
							txt_commentinfo.setVisibility(View.GONE);
							
						}
						else{
							txt_commentinfo.setVisibility(View.GONE);
						}
						
						new Thread(new Runnable() {
							
							@Override
									public void run() {
									initData();	
									}
								}).start();
						
						// Clearing appThread lets SendComment post again. If parseInt threw on a
						// non-numeric stored count, this line is skipped.
						appThread=null;
							
					}
					break;
				case 2:
					// Codes 2 to 4 show a "post failed", "network timeout" or "account frozen"
					// notice and allow posting again.
					ShowTiShi("发表失败",3000,true);
					
					appThread=null;
					break;
				case 3:
					ShowTiShi("网络连接超时",3000,true);
					appThread=null;
					break;
				case 4:
					ShowTiShi("对不起，你的帐号已被冻结",3000,true);
					appThread=null;
					break;
				case 5:
					// Codes 5 and 6 only update the loaded rows and leave appThread as it is.
					listSetDataChange("nickname", msg.obj.toString());
					break;
				case 6:
					listSetDataChange("headImage", msg.obj.toString());
					break;				
			}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();	
			}
			
		}
   };
}
