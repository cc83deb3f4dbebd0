/*
 * Shows a study circle's profile to a visitor and lets them report it or apply to join. onCreate
 * reads the circle id from the launching intent and builds the views. BindData then fetches the
 * circle info on a pool thread and posts the raw reply to handler, which fills the header, builds
 * the four-card list and loads the photo. If the circle is banned or deleted, handler closes the
 * page after three seconds instead. Joining is a chain: apply checks login, getMyGroupNum fetches
 * the user's circle count, handlerApply compares it with the limit, and checkInCircle asks whether
 * the user is already a member before the apply page opens. Worker threads never touch views; they
 * only send message codes, with -1000 for no connection and -2000 for a failed request or parse.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.CirclesInfoByTouristAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CirCardContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 圈子资料
 */
public class CirclesInfoByTourist extends ActivityBase {
	CirclesInfoByTouristAdapter circlesInfoByTouristAdapter = null;// 圈子卡片适配器
	/**
	 * Card list for the ListView; a new one is built on every successful info reply.
	 */
	ArrayList<CirCardContent> listItem_1 = null;// 圈子卡片集合
	ListView listView_1 = null;// 圈子卡片列表
	CirCardContent content_1 = null;//圈子卡片对象
	/**
	 * Joined-circle count kept as text. The getMyGroupNum worker writes it before posting its
	 * message, so handlerApply reads the new value. It keeps its old value if the reply lacks
	 * groupnum.
	 */
	String mygroupnum = "0";//我的学习圈数量
	/**
	 * Taken from the "groupid" intent extra, then overwritten by the id in the info reply. It is
	 * used in the request URLs and passed to the report and apply pages.
	 */
	public String groupid;//学习圈编号
	/**
	 * Filled from the info reply; createuserid holds JSON array text whose first element carries
	 * the creator's uid, read by the report click.
	 */
	String groupname,role,describe,createtime,createuserid,isfull,groupstatus;//学习圈信息
	private Button btn_apply;//申请加入按钮
	RelativeLayout layout_classlist;//页面
	RelativeLayout layout_rel_circlesinfo;
	TextView txt_tit;//标题
	private RelativeLayout layout_rel_return;//返回按钮
	ImageView imgGroupPhoto,imgGroupPhoto_bg,direct_report;
	RelativeLayout layout_rel_cir,layout_rel_report,layoutMoreDesc;
	TextView txtGroupName,txtMembernum,txtTasknum,txtMoreDesc,txt_report;
	String groupphoto;
	String membernum;
	String tasknum;
    // 当前的Activity实例
    static CirclesInfoByTourist currCirclesInfoByTourist;

    // 静态方法，获取当前的Activity实例
    public static CirclesInfoByTourist getCurrInstance() {
        // Returns the page set at the start of onCreate; this class does not clear it, so after
        // finish it still refers to that instance.
        return currCirclesInfoByTourist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Assigned first, so getCurrInstance returns this page even if a later step throws;
            // every exception in onCreate is only printed, which can leave the page partly built.
            currCirclesInfoByTourist = this;
            MobclickAgentPageNmae = "CirclesInfoByTourist";
            super.onCreate(savedInstanceState);
            // If the extra is absent this is null, and string concatenation then puts the text
            // null into the request URL.
            groupid = getIntent().getStringExtra("groupid");

            // initView must run before BindData, because the handler writes to the views looked up
            // there.
            initView();// 绑定布局
            BindData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initView() {
        setContentView(R.layout.circlesinfobytourist);
        initBaseUI();
        btn_apply=(Button)findViewById(R.id.btn_apply);
        txt_tit = (TextView)findViewById(R.id.txt_tit);
        listView_1 = (ListView) findViewById(R.id.listView_1);
        layout_classlist=(RelativeLayout) findViewById(R.id.layout_classlist);
        layout_rel_circlesinfo=(RelativeLayout)findViewById(R.id.layout_rel_circlesinfo);
        layoutMoreDesc=(RelativeLayout)findViewById(R.id.layoutMoreDesc);
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        layoutMoreDesc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

        txtMoreDesc=(TextView)findViewById(R.id.txtMoreDesc);
        layout_rel_cir=(RelativeLayout)findViewById(R.id.layout_rel_cir);
        imgGroupPhoto=(ImageView)findViewById(R.id.ItemImgUrl);
		imgGroupPhoto_bg=(ImageView)findViewById(R.id.ItemImgUrl_bg);
        txtGroupName=(TextView)findViewById(R.id.ItemName);
        txtMembernum=(TextView)findViewById(R.id.ItemMember);
        txtTasknum=(TextView)findViewById(R.id.ItemTask);
        layout_rel_report=(RelativeLayout)findViewById(R.id.layout_rel_report);
        layout_rel_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                // Report type 8 with the circle id as content id; byuserid is added in the finally
                // block.
                intent.putExtra("type",8);
                intent.putExtra("contentid",groupid);
                String uid="";
                try {
                    // createuserid is JSON array text, e.g. [{"uid":"42"}] gives uid 42. A
                    // JSONException leaves uid empty, and finally still opens the report page with
                    // it.
                    JSONArray ja=new JSONArray(createuserid);
                    JSONObject oj= ja.getJSONObject(0);
                    uid=oj.getString("uid");
                } catch (JSONException e) {

                    e.printStackTrace();
                }finally {
                    intent.putExtra("byuserid",uid);
                    startActivity(intent);
                }
            }
        });
        txt_report=(TextView)findViewById(R.id.txt_report);
        direct_report=(ImageView)findViewById(R.id.direct_report);

        userID = sh.ReadItem("userid");
        // The info panel stays hidden until a status-1 reply fills it.
        layout_rel_circlesinfo.setVisibility(View.GONE);
        btnReturn.setVisibility(View.VISIBLE);
        imgGroupPhoto.setImageResource(R.drawable.default_quan_tou_image);
		//申请加入
		btn_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				apply();
			}
		});
		//返回按钮
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Return first dismisses the full-description overlay if it is shown, matching
				// onKeyDown.
				if (layoutMoreDesc.getVisibility() == View.VISIBLE) {
					layoutMoreDesc.setVisibility(View.GONE);
				} else {
					closePage();
				}
			}
		});
		//刷新按钮
		txt_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refresh repeats the whole info request.
				BindData();
			}
		});
        // Applies day or night colours only after every view above has been looked up, since the
        // method touches most of them.
        setResourceByIsNightMode(IsNightMode);
    }
	private void apply() {
		userID=sh.ReadItem("userid");
		// A stored user id of "0" marks a guest. Guests are sent to login with page tag
		// "circleinfo" instead of running the join checks.
		if(userID.equals("0")){
			Intent intent=new Intent();
			intent.putExtra("page", "circleinfo");
			intent.setClass(getContext(), LoginBack.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
		}else{
			//获取我的学习圈数量
			getMyGroupNum();
		}	
	}
	private void BindData() {
		// Shows the loading view; handler hides it again for every code it receives.
		txt_refresh.setVisibility(View.GONE);
		layout_rel_loading.setVisibility(View.VISIBLE);
		if (NetworkManager.isConnection()) {
              MyApplication.executeInThreadPool(new Runnable(){
				@Override
				public void run() {
					Message msg = new Message();
					try {
						// Builds the op=getinfo request for this circle, appended after
						// CommClass.urlparam.
						String urlstr = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getinfo&groupid="+groupid;
						String strURLresult = RequestServerUtil.GetDataString(urlstr, true);
						MLog.i("学习圈info",strURLresult);
						msg.what = 1;
						msg.obj = strURLresult;
					} catch (Exception ex) {
						ex.printStackTrace();
						// An exception posts code -2000, whose case in handler only shows refresh.
						msg.what = Integer.parseInt("-2000");
						msg.obj = "";
					} finally {
						// Sent in finally so a reply or error code always reaches handler and
						// loading ends.
						handler.sendMessage(msg);
					}
				
				}
		});

		} else {
			// Without a connection, code -1000 shows refresh without trying the request.
			handler.sendEmptyMessage(-1000);
		}
	}
    /**
     * Runs the join flow on the main thread. Codes 1 and -100 are statuses from getMyGroupNum, and
     * 3 and 4 come from checkInCircle. -1000 and -2000 can come from either. Any other status,
     * such as 0, matches no case and nothing is shown.
     */
    @SuppressLint("HandlerLeak")
	public Handler handlerApply = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Example: with a limit of 5, a count of "5" gives 5 >= 5 and shows the limit
					// tip, while "4" goes on to the membership check. A non-numeric count throws
					// and is only printed.
					if (Integer.parseInt(mygroupnum) >= CommClass.Group_MaxAddNum) {
						ShowTiShi("你已经加入了" + CommClass.Group_MaxAddNum + "个学习圈，不能再加入了",3000);
					} else {
						checkInCircle();
					}
					break;
				case 2:
					// Code 2 re-reads the user id and restarts the count check.
					userID = sh.ReadItem("userid");
					getMyGroupNum();
					break;
				case 3:
					Intent intent = new Intent();
					intent.putExtra("groupid", groupid);
					intent.putExtra("groupname", groupname);
					intent.setClass(CirclesInfoByTourist.this, CirclesApply.class);
					startActivity(intent);
					// Hides layout_rel_tishi once the apply page has been started.
					layout_rel_tishi.setVisibility(View.GONE);
					break;
				case 4:
					ShowTiShi("你已经在该学习圈中",3000);
					break;
				case -100:  
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
    /**
     * Handles the getinfo reply. The loading view and refresh are hidden first, then each case
     * decides whether refresh comes back.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                txt_refresh.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        String strResult = msg.obj.toString();
				// A reply of the literal text "-2000" is treated as a failed request and shows
				// refresh rather than being parsed.
				if (strResult.equals("-2000")) {
					txt_refresh.setVisibility(View.VISIBLE);
				} else {
					JSONObject json = new JSONObject(strResult);
					int status=json.getInt("status");
					// Status 1 fills fields and views. -1 (banned) and -2 (deleted) show a tip and
					// close the page through code 2 after 3000 ms, and -100 offers refresh. Any
					// other status changes nothing beyond hiding the loading view.
					if (status == 1) {
						// getString throws if a key is missing, which skips every view update
						// after it; the catch only prints.
						groupid = json.getString("groupid");
						groupname = json.getString("groupname");
						groupphoto = json.getString("groupphoto");
						membernum = json.getString("membernum");
						tasknum = json.getString("tasknum");
						role = json.getString("role");
						groupstatus = json.getString("groupstatus");
						describe = json.getString("describe");
						createtime = json.getString("createtime");
						createuserid=json.getString("createuserid");
						isfull=json.getString("isfull");
						txtGroupName.setText(groupname);
						txtMembernum.setText("成员：" + membernum);
						txtTasknum.setText("主题：" + tasknum);
						// The list is built before the panel is shown, and the whole reply string
						// is handed on to the adapter.
						BindDataList(strResult);
						layout_rel_circlesinfo.setVisibility(View.VISIBLE);
						// An empty photo URL falls back to ic_head_default; the layout started
						// with default_quan_tou_image.
						if (!TextUtils.isEmpty(groupphoto)) {
							ImageLoader.getInstance().displayImage(groupphoto, imgGroupPhoto);
						} else {
							imgGroupPhoto.setImageResource(R.drawable.ic_head_default);
						}
					} else if (status == -1) {
						ShowTiShi("学习圈已被封号");
						// The delayed code 2 goes to this same handler, whose case 2 finishes the
						// page.
						handler.sendEmptyMessageDelayed(2, 3000);
					}else if(status == -100){
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						txt_refresh.setVisibility(View.VISIBLE);
					}else if(status == -2){
						ShowTiShi("该学习圈已被删除");
						handler.sendEmptyMessageDelayed(2, 3000);
					}
				}
			          break;
                    case 2:
                        closePage();
                        break;
                    case -1000:
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -2000:
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    public void closePage() {
    	try {
    		finish();
		} catch (Exception ex) {
			ex.printStackTrace();
            // If finish throws, it is tried once more; a second failure propagates out of the
            // catch.
            finish();
        }
    }
    //绑定列表
	private void BindDataList(String json) {
  		try {
  			// A new list and adapter are made on every call, so a refresh replaces the old cards.
  			listItem_1 = new ArrayList<CirCardContent>();
  			// Creator and member cards get empty text here, while description and creation time
  			// use values parsed in handler. Those fields must therefore be set before this call.
  			content_1=new CirCardContent(CirCardContent.TYPE_CreatePeople, "创建人", "",IsNightMode);
			listItem_1.add(content_1);
			content_1 = new CirCardContent(CirCardContent.TYPE_Member, "成员", "",IsNightMode);
			listItem_1.add(content_1);
			content_1 = new CirCardContent(CirCardContent.TYPE_UDesc, "简介", describe,IsNightMode);
			listItem_1.add(content_1);
			content_1 = new CirCardContent(CirCardContent.TYPE_CreateTime, "创建时间", createtime,IsNightMode);
			listItem_1.add(content_1);
  			// Fixed 200 dp list height for the four cards.
  			SetListParam(200);

  			circlesInfoByTouristAdapter = new CirclesInfoByTouristAdapter(CirclesInfoByTourist.this, listItem_1, listView_1);
  			listView_1.setAdapter(circlesInfoByTouristAdapter);
  			// setRole and setData run after setAdapter, using the role and raw JSON from the same
  			// reply.
  			circlesInfoByTouristAdapter.setRole(role);
  			circlesInfoByTouristAdapter.setData(json);
  			} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
  	//获取我的学习圈数量
    private void getMyGroupNum() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable(){
				@Override
				public void run() {
					String strResult ="";
					try {
						// No circle id is sent; the groupnum field in the reply is the count
						// compared against CommClass.Group_MaxAddNum.
						String urlstr = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getmygroupnum";
						strResult = RequestServerUtil.GetDataString(urlstr, true);
						
						if (!strResult.equals("-2000")) {
							JSONObject json = new JSONObject(strResult);
							int status=json.getInt("status");
							if(status == 1){//成功
								// groupnum is read only on status 1 and only when present;
								// otherwise the previous value stays.
								if(!json.isNull("groupnum")){
									mygroupnum = json.getString("groupnum");
								}
							}
							// The reply status itself becomes the message code, so status 1
							// triggers the limit check and -100 the network tip.
							handlerApply.sendEmptyMessage(status);
						} else {
							handlerApply.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						handlerApply.sendEmptyMessage(Integer.parseInt("-2000"));
					} 
				}
			});

		}else{
			handlerApply.sendEmptyMessage(-1000);
		}
	}
  	//检查是否已在学习圈中
  	private void checkInCircle() {
		// Unlike the other two requests, this one checks the connection inside the worker thread.
		MyApplication.executeInThreadPool(new Runnable(){
			@Override
			public void run() {
				if (NetworkManager.isConnection()) {
					String url = "/Ajax/group.ashx?op=ingroup&groupid="+groupid;
					String result = RequestServerUtil.GetDataString(url, true);
					MLog.i("进入主题列表", result);
					try {
						if (result.equals("-2000")) {
							handlerApply.sendEmptyMessage(-2000);
						} else {
							JSONObject jso = new JSONObject(result);
							// ingroup 1 means already a member (code 4); any other value leads to
							// the apply page (code 3). A missing key throws JSONException and
							// posts -2000.
							int ingroup = jso.getInt("ingroup");
							if (ingroup == 1) {
								handlerApply.sendEmptyMessage(4);//在圈子里面
							} else {
								handlerApply.sendEmptyMessage(3);//提交申请
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
						handlerApply.sendEmptyMessage(-2000);
					}
				} else {
					handlerApply.sendEmptyMessage(-1000);
				}
			}
		});
	}
	/**
	 * Maps description length to a height: under 15 characters gives 50, 15 to 29 gives 60, and 30
	 * or more keeps 80. For example, a 20-character text gives 60.
	 */
	public int GetUDescHeight(String UDesc) {
		int UdescLen = UDesc.length();
		int UDescheight = 80;
		if (UdescLen < 15) {
			UDescheight = 50;
		} else if (UDesc.length() < 30) {
			UDescheight = 60;
		}

		return UDescheight;
	}
    //设置列表
  	public void SetListParam(int height) {
  		try {
  			// Converts both the height and the 40 dp top margin to pixels with DensityUtil. The
  			// rule places the list below the circle header layout_rel_cir.
  			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this, height));
			int margin = DensityUtil.dip2px(this, 40.0f);//圈子标题和下面列表之间的间距
  			layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_rel_cir);
  			layoutParams.setMargins(0, margin, 0, 0);
  			listView_1.setLayoutParams(layoutParams);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
  	//切换背景
  	@Override
	public void setResourceByIsNightMode(String isNight) {
		try {
			super.setResourceByIsNightMode(isNight);
			// Only the text "0" selects day colours; any other value selects night.
			if (isNight.equals("0")) {//日间模式
				layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
				layout_rel_report.setBackgroundResource(R.drawable.layer_list_input);
				txt_tit.setTextColor(getResources().getColor(R.color.color_title));
				txtGroupName.setTextColor(Color.parseColor("#383838"));
				txt_report.setTextColor(Color.parseColor("#383838"));
                txtMembernum.setTextColor(Color.parseColor("#999999"));
                txtTasknum.setTextColor(Color.parseColor("#999999"));
				layout_rel_cir.setBackgroundResource(R.drawable.layer_list_input);
				listView_1.setBackgroundResource(R.drawable.layer_list_input);
				imgGroupPhoto_bg.setBackgroundResource(R.drawable.selector_user_head_white_bg);
                listView_1.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
                listView_1.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 0.5f));
                direct_report.setAlpha(1.0f);
				layoutMoreDesc.setBackgroundColor(Color.parseColor("#ebebeb"));
				txtMoreDesc.setTextColor(Color.parseColor("#383838"));
				txtMoreDesc.setBackgroundColor(Color.parseColor("#ffffff"));
				btn_apply.setBackgroundResource(R.drawable.login_btn_login_bg);
				btn_apply.setTextColor(Color.WHITE);
            }else {//夜间模式
				layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.bg_level_1_night));
				layout_rel_report.setBackgroundResource(R.drawable.layer_list_input_1);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txtGroupName.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_report.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtMembernum.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtTasknum.setTextColor(getResources().getColor(R.color.text_tip_night));
				layout_rel_cir.setBackgroundResource(R.drawable.layer_list_input_1);
				listView_1.setBackgroundResource(R.drawable.layer_list_input_1);
				imgGroupPhoto_bg.setBackgroundResource(R.drawable.selector_user_head_white_bg_1);
                listView_1.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider_1)));
                listView_1.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 0.5f));
                direct_report.setAlpha(0.4f);
				layoutMoreDesc.setBackgroundColor(Color.parseColor("#1e1e21"));
				txtMoreDesc.setTextColor(Color.parseColor("#666666"));
				txtMoreDesc.setBackgroundColor(Color.parseColor("#2b2c30"));
				btn_apply.setBackgroundResource(R.drawable.login_btn_login_bg);
				btn_apply.setTextColor(Color.WHITE);
			}
			// The adapter is null until the first successful info reply, so a mode change before
			// then skips the refresh.
			if(circlesInfoByTouristAdapter!=null){
				circlesInfoByTouristAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back first closes the overlay and consumes the key. Otherwise closePage runs and the
        	// key still goes to the base onKeyDown.
        	if (layoutMoreDesc.getVisibility() == View.VISIBLE) {
				layoutMoreDesc.setVisibility(View.GONE);
        		return true;
       	     } else 	     
				closePage();
        }
        return super.onKeyDown(keyCode, event);
    }
	public void showMoreDesc(String strDes) {
		try {
			// Empty or null text is ignored, so the overlay never opens blank.
			if (TextUtils.isEmpty(strDes))
				return;
			layoutMoreDesc.setVisibility(View.VISIBLE);
			txtMoreDesc.setText(strDes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void toHsLibrary(String tuid) {//跳转到用户主页
		try {
			Intent intent=new Intent();
			// Opens the user home page, passing the given id under the key "userID".
			intent.putExtra("userID",tuid);
			intent.setClass(getActivity(),UserHomePageActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
