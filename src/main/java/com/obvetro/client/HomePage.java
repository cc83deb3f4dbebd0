/*
 * Activity that shows one user's profile page and lets the viewer either open that user's
 * collection or log out if the profile is their own. onCreate reads intent extras and stored
 * settings, picks the day or night layout, finds the views and wires the clicks, then calls
 * BindData. BindData fetches the profile JSON on a worker thread and posts it to handler. On the
 * main thread, handler fills the text, builds the degree icons and starts a second thread for the
 * head image, which reaches the screen through handlerUserHead. The static currhome and currhomes
 * fields let other code reach live instances.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ImageBitmapUtil;
import com.obvetro.util.ListActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePage extends ActivityBase {
	 /**
	  * Latest created instance: set in onCreate and set back to null in ClosePage, not in
	  * onDestroy.
	  */
	 static HomePage currhome = null;
	 /**
	  * Every created instance is added in onCreate and removed in onDestroy, so several stacked
	  * profile pages can all be reached.
	  */
	 static ArrayList<HomePage> currhomes = new ArrayList<HomePage>();
		
		public static HomePage getCurrInstance() {
	        try
	        {
	            return currhome;
	        }
	        catch (Exception ex)
	        {
	            return null;
	        }
	    }
	    /**
	     * Returns the shared list itself, so callers see later additions and removals.
	     */
	    public static ArrayList<HomePage> getCurrInstanceArr() {
	        try
	        {
	            return currhomes;
	        }
	        catch (Exception ex)
	        {
	            return null;
	        }
	    }
	    
	/**
	 * Comes from the "art" extra: "mylibrary" or "setting" makes BindData request the logged-in
	 * user's own info, and "search" makes ClosePage notify the parent list.
	 */
	String artType;
	String userIDHomePage;
	/**
	 * A non-empty value hides the visit button when the profile belongs to another user.
	 */
	String homePageToList;
	String currLoginUserID;
	String fatherActivityName;
	/**
	 * Number of description characters shown while collapsed; a 20-character description shows its
	 * first 12 plus the expand arrow.
	 */
	int UDescLeng=12;
	/**
	 * Screen width in pixels, read in onCreate and used to size txt_udesc.
	 */
	int disWidth = 0;
	String userSex;
	String UserCodeValue;
	/**
	 * Set by handler: false when the profile's UserCode equals the stored usercode, so the button
	 * logs out; true otherwise, so it opens HSLibrary.
	 */
	boolean toHomePageEnable = false;
	RelativeLayout layout_rel_userinfo;
	RelativeLayout layout_rel_user_line;
	RelativeLayout relativeLayout01;
	TextView tit_text, txt_udesc,txt_createtime,txt_userartnum,txt_degreeValue,txt_uintwd,txt_username,txt_loading,txt_udesctit,txt_uintwdtit,txt_degreeValuetit,txt_userartnumtit;
	ImageButton btn_Back;
	Button btn_tohome;
	ImageView imagemoreudesc, imageuser,imageusersex;
	
	String uANum;
	String UDesc;
	RelativeLayout layout_rel_head;
	LinearLayout layout_rel_imageDegreebg,layout_rel_imageDegree;
	Bitmap userHeadBitmap = null;
	 /**
	  * On what 1, re-reads IsNightMode and recolours the views in place; other what values are
	  * ignored. Only "0" gives the day colours, and any other value takes the night branch. The
	  * views must already be found, so this must not be sent before onCreate finishes.
	  */
	 public Handler handlerIsNightMode = new Handler()
     {
         @Override
         public void handleMessage(Message msg)
         {
             switch (msg.what)
             {
                 case 1: //切换日间/夜间模式
                     try
                     {
                       
                    		 setScreenBrightness();
                    		 IsNightMode=sh.ReadItem("IsNightMode");
                        		if(IsNightMode.equals("0")){//白天模式
                        			layout_rel_user_line.setBackgroundColor(Color.parseColor("#67b7cb"));
                            		relativeLayout01.setBackgroundColor(Color.parseColor("#41A5BE"));
                            		layout_rel_head.setBackgroundResource(R.drawable.bg_head_homepage);
                            		
                            		btn_Back.setBackgroundResource(R.drawable.btn_return_home);
                            		
                            		btn_tohome.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
                            		
                            		tit_text.setTextColor(Color.parseColor("#FFFFFF"));
                            		txt_udesc.setTextColor(Color.parseColor("#FFFFFF"));
                            		txt_udesctit.setTextColor(Color.parseColor("#B3DBE5"));
                            		txt_uintwd.setTextColor(Color.parseColor("#FFFFFF"));
                            		txt_uintwdtit.setTextColor(Color.parseColor("#B3DBE5"));
                            		txt_userartnum.setTextColor(Color.parseColor("#FFFFFF"));
                            		txt_degreeValue.setTextColor(Color.parseColor("#FFFFFF"));
                            		txt_username.setTextColor(Color.parseColor("#FFFFFF"));
                            		txt_createtime.setTextColor(Color.parseColor("#B3DBE5"));
                            		txt_userartnumtit.setTextColor(Color.parseColor("#B3DBE5"));
                            		txt_degreeValuetit.setTextColor(Color.parseColor("#B3DBE5"));
						
									}else{
										layout_rel_user_line.setBackgroundColor(Color.parseColor("#498ea3"));
										relativeLayout01.setBackgroundColor(Color.parseColor("#2F7B92"));
										layout_rel_head.setBackgroundResource(R.drawable.bg_head_homepage);
										
										btn_Back.setBackgroundResource(R.drawable.btn_return_selector_1);
										
										btn_tohome.setBackgroundResource(R.drawable.btn_homepage_bg);
										
										tit_text.setTextColor(Color.parseColor("#b0cad3"));
										txt_udesc.setTextColor(Color.parseColor("#82b0be"));
										txt_uintwd.setTextColor(Color.parseColor("#82b0be"));
										txt_userartnum.setTextColor(Color.parseColor("#82b0be"));
										txt_username.setTextColor(Color.parseColor("#82b0be"));
										txt_degreeValue.setTextColor(Color.parseColor("#82b0be"));
										txt_createtime.setTextColor(Color.parseColor("#64a1b3"));
										txt_userartnumtit.setTextColor(Color.parseColor("#64a1b3"));
										txt_udesctit.setTextColor(Color.parseColor("#64a1b3"));
										txt_uintwdtit.setTextColor(Color.parseColor("#64a1b3"));
										txt_degreeValuetit.setTextColor(Color.parseColor("#64a1b3"));
						
									}
                       
                     }
                     catch (Exception ex)
                     {
                         ex.printStackTrace();
                     }
                     break;
             }
         }
     };
	/**
	 * Set to true after a head-image attempt that had a bitmap, whether showing it succeeded or
	 * threw.
	 */
	boolean LoadedHeadbitmap=false;
	/**
	 * Created on the main thread, so it runs there. The worker thread in handler passes its result
	 * only through the userHeadBitmap field, then sends what 1.
	 */
	Handler handlerUserHead = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	
        	txt_loading.setVisibility(View.GONE);
            switch (msg.what) {
            case 1:
                try{
                
                	// A null or recycled bitmap shows nothing and leaves LoadedHeadbitmap false.
                	if (userHeadBitmap!=null && !userHeadBitmap.isRecycled())
                	{   userHeadBitmap = CommClass.GetBitmpCanvas(userHeadBitmap);
                		if (userHeadBitmap!=null &&!userHeadBitmap.isRecycled()){
                		imageuser.setImageBitmap(userHeadBitmap);}
                		LoadedHeadbitmap=true;
                    }
                }catch (Exception e) {
					e.printStackTrace();
					imageuser.setImageBitmap(null);
					LoadedHeadbitmap=true;
				} 
            	break;
            }
    }
    };
	/**
	 * Gets what 1 from BindData, with obj holding the response text. "-1000" or an empty string
	 * shows txt_refresh for a retry, and any other text is parsed as the profile. A parse or field
	 * failure is caught, so the loading text is hidden but layout_rel_userinfo stays hidden.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				txt_loading.setVisibility(View.GONE);
				switch (msg.what) {
				case 1: {
					String jsonstring = msg.obj.toString();
					// "-1000" is handled like a failed load: txt_refresh becomes visible, and
					// tapping it runs BindData again.
					if (jsonstring.equals("-1000")) {
						txt_refresh.setVisibility(View.VISIBLE);
					} else {
						if (jsonstring == null || jsonstring.equals("")) {
							txt_refresh.setVisibility(View.VISIBLE);
						} else {
							JSONObject jsonobject = NBSJSONObjectInstrumentation.init(jsonstring);
							JSONArray array = jsonobject.getJSONArray("NAItem");
							// Only the first NAItem element is read. An empty array throws, and
							// the catch below stops the rest of the fill.
							JSONObject obj = array.getJSONObject(0);// 取NAItem数组中的第一个元素
							uANum=obj.getString("UANum");
							 userSex = obj.getString("USex");
							// Matching the stored usercode means this is the viewer's own page, so
							// the button becomes a logout button.
							if (obj.getString("UserCode").equals(UserCodeValue)) {
								toHomePageEnable=false;
								btn_tohome.setText("退出登录");
								btn_tohome.setVisibility(View.VISIBLE);
							}else{
								toHomePageEnable=true;
								// USex "1" gives the "his" wording and any other value gives the
								// "her" wording.
								if (homePageToList==null || homePageToList.equals("")) {
									if (userSex.equals("1")) {
										btn_tohome.setText("访问他的馆藏");
							        }
							        else
							        {
							        	btn_tohome.setText("访问她的馆藏");
							        }
								}else {
									btn_tohome.setVisibility(View.GONE);
								}
								// A user with zero items gets no visit button. A non-numeric UANum
								// throws and stops the fill at this point.
								if(Integer.parseInt(uANum)==0){
									btn_tohome.setVisibility(View.GONE);
								}
							}
							txt_createtime.setText("建馆于 "+obj.getString("CTime"));
							txt_degreeValue.setText(obj.getString("UDegreeValue"));
							// The description is unescaped and trimmed before its length is
							// compared, so the cut-off and the arrow use the trimmed length.
							UDesc=comm.unescape(obj.getString("UDesc")).trim();
							if(UDesc.length()>UDescLeng){
								txt_udesc.setText(UDesc.substring(0, UDescLeng));
								imagemoreudesc.setVisibility(View.VISIBLE);
							}else{
								txt_udesc.setText(UDesc);
								imagemoreudesc.setVisibility(View.GONE);
							}
							txt_udesc.setVisibility(View.VISIBLE);
							txt_uintwd.setText(comm.unescape(obj.getString("UIntwd")));
							txt_username.setText(obj.getString("UNName"));
							txt_userartnum.setText(uANum);
							
							// USex "1" and "2" pick the two icons, and any other value clears the
							// image.
							if(userSex.equals("1")){
								imageusersex.setImageResource(R.drawable.nanan);
							}else if (userSex.equals("2")) {
								imageusersex.setImageResource(R.drawable.nvnv);
							}else {
								imageusersex.setImageBitmap(null);
							}
							layout_rel_userinfo.setVisibility(View.VISIBLE);
							// Declared final so the image Runnable below can capture it.
							final String UPhoto = obj.getString("UPhoto");
					        // 获取用户头像
					        Runnable imgRunnable = new Runnable()
					        {
					            public void run()
					            {
					            	// Runs off the main thread: the download result goes into the
					            	// shared field, and only then is handlerUserHead signalled to
					            	// display it.
					            	userHeadBitmap=CommClass.GetUserHeadImage(UPhoto);
					            	handlerUserHead.sendEmptyMessage(1);
					            }
					        };
					        new Thread(imgRunnable).start();
							//设置用户等级
							 int UDegree=Integer.parseInt(obj.getString("UDegree"));
							 // Each icon is 15dp square with a 5dp left margin, converted to
							 // pixels for this device.
							 int	widtheach	= DensityUtil.dip2px(HomePage.this, 15);
					         int	heightwze	= DensityUtil.dip2px(HomePage.this, 15);
						        
					         // Both LinearLayouts are appended to, not cleared, each time this
					         // branch runs.
					         for(int i=1;i<=5;i++){
					        	 LinearLayout.LayoutParams parmdegree = new LinearLayout.LayoutParams(widtheach,heightwze);
					        	 parmdegree.setMargins(DensityUtil.dip2px(HomePage.this, 5), 0, 0, 0);
					        	 ImageView img1 = new ImageView(HomePage.this);
					        	 img1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.degree_bg));
					        	 layout_rel_imageDegreebg.addView(img1, parmdegree);
					         }
							 if(UDegree>=1){
								 if(UDegree>=2){
									 for(int i=1;i<=UDegree/2;i++){
										 LinearLayout.LayoutParams parmdegree = new LinearLayout.LayoutParams(widtheach,heightwze);
										 parmdegree.setMargins(DensityUtil.dip2px(HomePage.this, 5), 0, 0, 0);
										 ImageView img1 = new ImageView(HomePage.this);
										 img1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.degree_1));
										 layout_rel_imageDegree.addView(img1, parmdegree);
									 }			 }
								 if(UDegree%2!=0){
									 LinearLayout.LayoutParams parmdegree = new LinearLayout.LayoutParams(widtheach,heightwze);
									 parmdegree.setMargins(DensityUtil.dip2px(HomePage.this, 5), 0, 0, 0);
									 ImageView img1 = new ImageView(HomePage.this);
									 img1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.degree_2));
									 layout_rel_imageDegree.addView(img1, parmdegree);
								 }
							 }

							


						}

					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	ImageBitmapUtil	imageBitmapUtil;
	public void onCreate(Bundle savedInstanceState) {
		// The instance is registered before super.onCreate, so it can be found from the start of
		// creation.
		currhome = this;
		currhomes.add(currhome);
		MobclickAgentPageNmae="HomePage";
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
        disWidth = display.getWidth();
        Intent itent2 = getIntent();
		artType = itent2.getStringExtra("art");
		userIDHomePage = itent2.getStringExtra("userID");
		homePageToList = itent2.getStringExtra("homePageToList");
		fatherActivityName = itent2.getStringExtra("fatherActivityName");
		// Stored "userid", "IsNightMode" and "usercode" values, read through sh.
		currLoginUserID = sh.ReadItem("userid");
		IsNightMode=sh.ReadItem("IsNightMode");
		UserCodeValue=sh.ReadItem("usercode");
		// "0" loads the day layout and "1" the night layout; the view ids below are looked up in
		// whichever one was set.
		if(IsNightMode.equals("0")){//白天模式
			setContentView(R.layout.homepage);
				}
				else if (IsNightMode.equals("1")){
					setContentView(R.layout.homepage_2);
				}
		imageBitmapUtil=new ImageBitmapUtil(this);
	
		initBaseUI();
		relativeLayout01=(RelativeLayout)findViewById(R.id.relativeLayout01);
		layout_rel_user_line=(RelativeLayout)findViewById(R.id.layout_rel_user_line);
		layout_rel_userinfo=(RelativeLayout)findViewById(R.id.layout_rel_userinfo);
		layout_rel_head=(RelativeLayout)findViewById(R.id.layout_rel_head);
		layout_rel_imageDegreebg=(LinearLayout)findViewById(R.id.layout_rel_imageDegreebg);
		layout_rel_imageDegree=(LinearLayout)findViewById(R.id.layout_rel_imageDegree);
		btn_tohome=(Button)findViewById(R.id.btn_tohome);
		imagemoreudesc=(ImageView)findViewById(R.id.imagemoreudesc);
		imageuser=(ImageView)findViewById(R.id.imageuser);
		imageusersex=(ImageView)findViewById(R.id.imageusersex);

		tit_text=(TextView)findViewById(R.id.tit_text);
		txt_udesc=(TextView)findViewById(R.id.txt_udesc);
		txt_udesctit=(TextView)findViewById(R.id.txt_udesctit);
		txt_createtime=(TextView)findViewById(R.id.txt_createtime);
		txt_userartnumtit=(TextView)findViewById(R.id.txt_userartnumtit);
		txt_degreeValuetit=(TextView)findViewById(R.id.txt_degreeValuetit);
		txt_degreeValue=(TextView)findViewById(R.id.txt_degreeValue);
		txt_uintwd=(TextView)findViewById(R.id.txt_uintwd);
		txt_uintwdtit=(TextView)findViewById(R.id.txt_uintwdtit);
		txt_userartnum=(TextView)findViewById(R.id.txt_userartnum);
		txt_username=(TextView)findViewById(R.id.txt_username);
		txt_loading=(TextView)findViewById(R.id.txt_loading);
		txt_loading.setText("正在加载中...");
		txt_loading.setVisibility(View.VISIBLE);
		btn_Back=(ImageButton)findViewById(R.id.btn_return);
		btn_tohome=(Button)findViewById(R.id.btn_tohome);
		// txt_udesc is sized from the screen width minus 83dp and placed below txt_udesctit with
		// 32/10/10/0 dp margins. For example, 1080px at density 3 gives 1080-249 = 831px.
		RelativeLayout.LayoutParams itemParamudesc = new RelativeLayout.LayoutParams(disWidth-DensityUtil.dip2px(this,83),RelativeLayout.LayoutParams.WRAP_CONTENT);
		itemParamudesc.addRule(RelativeLayout.BELOW, R.id.txt_udesctit);
		itemParamudesc.setMargins(DensityUtil.dip2px(this,32), DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,10), 0);
		txt_udesc.setLayoutParams(itemParamudesc);
		
		layout_rel_userinfo.setVisibility(View.GONE);
		imagemoreudesc.setVisibility(View.GONE);
		// The tag records the state: 1 means collapsed (arrow down) and 2 means expanded (arrow
		// up, full text). Each click toggles it.
		imagemoreudesc.setTag(1);
		 imagemoreudesc.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v)
	            {
	            	NBSEventTrace.onClickEvent(v);
	                if (Integer.parseInt(imagemoreudesc.getTag().toString())==1)
	                {
	                	imagemoreudesc.setImageResource(R.drawable.more_up);
	                	imagemoreudesc.setTag(2);
	                	txt_udesc.setText(UDesc);
	                } else
	                {
	                	imagemoreudesc.setImageResource(R.drawable.more_down);
	                	imagemoreudesc.setTag(1);
	                	// On collapse, the text is cut back only when it is longer than UDescLeng;
	                	// shorter text is left as it is.
	                	if(UDesc.length()>UDescLeng){
							txt_udesc.setText(UDesc.substring(0, UDescLeng));
						}
	                }
	                
	            }
	        });
		 // Behaviour depends on toHomePageEnable, which handler sets after the profile loads.
		 // Before that it is false, so a click would run UserExitLogin.
		 btn_tohome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if(toHomePageEnable){
					Intent itent = new Intent();
					itent.putExtra("userID", userIDHomePage);
					itent.putExtra("userSex", userSex);
					// Opens HSLibrary for the profiled user and passes homePageToList "true", the
					// same extra this page reads to hide its own visit button.
					itent.putExtra("homePageToList", "true");
					itent.setClass(HomePage.this, HSLibrary.class);
					startActivity(itent);
				}else{
					UserExitLogin("homepage");
				}

			}
		});
		btn_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
			}
		});
		// Retry after a failed load; BindData resets the visible state itself.
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				 BindData();
			}
		});
		BindData();

	}
	/**
	 * Sends logout to a live Setting instance and what 1 to a live MyLibrary's handlerExist, then
	 * closes this page. Absent instances are skipped, and exceptions are only printed.
	 */
	public void ExitLogin(){
		try {
			Setting currSetting = Setting.getCurrInstance();
			  if (currSetting != null)
	            {
				  currSetting.ExitLogin();
	            }
			  MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
	            if (currMyLibrary != null)
	            { currMyLibrary.handlerExist.sendEmptyMessage(1);
	            }
			  ClosePage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Shows the loading text, hides the refresh text and profile block, then requests data on a
	 * new thread. The finally block always posts exactly one what 1 message, with an empty string
	 * on failure, so handler always hides the loading text.
	 */
	private void BindData() {
		txt_refresh.setVisibility(View.GONE);
		txt_loading.setVisibility(View.VISIBLE);
		layout_rel_userinfo.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonstring = "";
				Message msg = new Message();
				String Murl = "";
				try {
					if (artType != null)
						Log.i("artType",artType);
					// Calling equals on the constants tolerates a null artType, which falls to the
					// other-user request with uid set to userIDHomePage.
					if ("mylibrary".equals(artType) || "setting".equals(artType)) {
						Murl += "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java";
						// SendUserCodeValue is true only for own-profile requests and false
						// otherwise, and it is set before GetDataString runs.
						SendUserCodeValue=true;
					} else {
						Murl +="/Ajax/User.ashx?" + CommClass.urlparam + "&userType=hs&op=ginf&reqType=java&uid=" + userIDHomePage;
						SendUserCodeValue=false;
					}
					jsonstring = GetDataString(Murl);
					msg.what = 1;
					msg.obj = jsonstring;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					msg.obj = "";

				} finally {
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	
	  
	/**
	 * Shared close path for the back button, the hardware back key and ExitLogin. A page opened
	 * from search first sends what 1 to the parent list's handlerSearchArt, then clears currhome,
	 * unregisters, finishes and drops both image bitmaps.
	 */
	private void ClosePage() {
		try {
			if (artType!=null && artType.equals("search")) {
				if (fatherActivityName!=null) {
					ListActivityBase momActivity =ListActivityBase.getActivity(fatherActivityName);
					if (momActivity!=null) {
						momActivity.handlerSearchArt.sendEmptyMessage(1);
					}
			}
		
			}
					
			currhome = null;
			unRegisterReciver();
			finish();
			imageuser.setImageBitmap(null);
			imageusersex.setImageBitmap(null);
			SetLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The back key runs ClosePage and is still passed on to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Removes this instance from the shared list, so it no longer holds the finished activity.
		currhomes.remove(this);
		super.onDestroy();
	}
}
