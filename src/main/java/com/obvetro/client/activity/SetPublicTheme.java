/*
 * Loads the task list for the group named in the launching intent and lets the user switch each
 * task's permission flag between "0" and "1" on the server. onCreate wires the views and starts
 * GetCloseTaskList, which fetches on a pool thread, fills a staging list and posts a result code
 * to handler; handler copies the staging list into the adapter's list on the UI thread. A tap
 * stores the task id and the new permission in fields, and SetThemePublic sends the change and
 * posts the server status to successHandler. successHandler patches the matching row in place and
 * clears issending, which allows only one change request at a time.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SetPublicThemeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.SetPublicThemeContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetPublicTheme extends ActivityBase {
	/**
	 * Holds the most recently created instance; it is set at the start of onCreate and returned by
	 * getCurrInstance.
	 */
	static SetPublicTheme currSetPublicTheme;
	
	/**
	 * 获取当前类的实例
	 *
	 * @return
	 */
	public static SetPublicTheme getCurrInstance() {
		return currSetPublicTheme;
	}
	TextView txt_tit;
	TextView txt_no;
	TextView txt1;
	SetPublicThemeAdapter setPublicThemeAdapter = null;
	ArrayList<SetPublicThemeContent> listItem = null;    //主题列表
	/**
	 * Staging list filled on the worker thread; its contents reach listItem only when handler
	 * receives code 1, so the adapter's own list is changed only on the UI thread.
	 */
	ArrayList<SetPublicThemeContent> listItemTempe = null;
	ListView settinglist = null;
	SetPublicThemeContent itemContent = null;
    RelativeLayout layout_classlist;
    RelativeLayout layout_rel_head;
    private RelativeLayout layout_rel_return;
    String groupid, groupname;
    
    /**
     * Id of the task whose change request is in flight; listSetDataChange uses it to find the row
     * to update once the server confirms.
     */
    String selectTaskID = "";    //当前选中的任务id
	/**
	 * Permission value that was sent, already flipped from the row's tag; it is written into the
	 * matching item on success.
	 */
	String permission = "";
	/**
	 * Blocks overlapping change requests: set just before SetThemePublic, cleared in
	 * successHandler's finally block or when the tap handler throws.
	 */
	boolean issending = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        try {
	        currSetPublicTheme = this;		
    		MobclickAgentPageNmae= "SetPublicTheme";
            super.onCreate(savedInstanceState);
          //接收参数
            groupid = getIntent().getStringExtra("groupid");
    		// sh, UserCodeValue and userID are inherited from ActivityBase; the stored user code
    		// and user id are read here on each creation.
    		UserCodeValue = sh.ReadItem("usercode");
            userID = sh.ReadItem("userid");
            //初始化
            setContentView(R.layout.setpublictheme);
            initBaseUI();

            txt_tit=(TextView)findViewById(R.id.txt_tit);
            txt_no=(TextView)findViewById(R.id.txt_no);
            txt1=(TextView)findViewById(R.id.txt1);


            layout_classlist = (RelativeLayout)findViewById(R.id.layout_classlist);
            settinglist = (ListView) findViewById(R.id.settinglist);
            
            // Both text views stay hidden until the first list result: code 1 shows txt1, code 2
            // shows txt_no.
            txt_no.setVisibility(View.GONE);
            txt1.setVisibility(View.GONE);
            
    		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
    		layout_rel_return.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				closePage();
    			}
    		});
    		
    		//刷新按钮 - 单击事件
    		txt_refresh.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Refresh re-runs the full list request; handler makes this button visible
    				// after a network failure.
    				GetCloseTaskList();
    			}
    		});

            //项显示点击事件
            settinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Taps on the header or footer row, recognised by view id, do nothing.
                        if (view.getId() == R.id.footerviewid || view.getId() == R.id.taskheadviewid) {
                        } else {
                            TextView txtthemeid = (TextView) view.findViewById(R.id.txthemeid);
                            TextView txtpermission = (TextView) view.findViewById(R.id.txttit);
                            // While a change request is pending, further taps are dropped without
                            // changing any state.
                            if (issending) //发送中
                                return;

                            String themeid = txtthemeid.getText().toString();
							selectTaskID = themeid;
							// The row's current permission comes from the tag of its title view,
							// not from the list item; if that tag is null the call throws, the
							// catch below resets issending and nothing is sent.
							permission= txtpermission.getTag().toString();

							issending= true;

							// Flip: a tag of "0" sends "1"; any other value, such as "1", sends
							// "0".
							if (permission.equals("0"))
								permission = "1";
							else
								permission = "0";
							SetThemePublic(themeid,permission); //请求
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Resets the guard so a failed tap does not block later taps.
                        issending = false;
                    }
                }
            });

            listItem = new ArrayList<SetPublicThemeContent>();
            listItemTempe = new ArrayList<SetPublicThemeContent>();
            // The adapter holds listItem itself, so handler refills that same list object rather
            // than replacing it.
            setPublicThemeAdapter = new SetPublicThemeAdapter(SetPublicTheme.this, listItem, settinglist);
            // Initial load; its result arrives later through handler, after the colors below are
            // applied.
            GetCloseTaskList();
            this.setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * 获取主题列表
	 */
	private void GetCloseTaskList()
    {
        // Without a connection, -1000 goes straight to handler, which hides the loading view and
        // shows the refresh button.
        if(NetworkManager.isConnection())
        {
            layout_rel_loading.setVisibility(View.VISIBLE);
            
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{

                        // Runs on a pool thread; the code treats the returned string "-2000" as a
                        // failed request.
                        String result = RequestServerUtil.GetDataString("/Ajax/quan.ashx?" + CommClass.urlparam + "&op=closetasklist&groupid=" + groupid,true);
                        if (!result.equals("-2000")) {
                            JSONObject jsonobject = new JSONObject(result);
                            int status = jsonobject.getInt("status");
                            if (status == 1) {

                                JSONArray gcuArray = jsonobject.getJSONArray("gculist");
                                if (gcuArray.length() > 0) {
                                    // Cleared only when the array has items, so an empty reply
                                    // leaves the staging list with its previous contents.
                                    listItemTempe.clear();
                                    for (int i = 0; i < gcuArray.length(); i++) {

                                        JSONObject itemobject = gcuArray.getJSONObject(i);

                                        itemContent = new SetPublicThemeContent(

                                                itemobject.getString("taskid"),
                                                itemobject.getString("taskname"),
                                                itemobject.getString("userid"),
                                                itemobject.getString("username"),
                                                itemobject.getString("userphoto"),
                                                itemobject.getString("permission"),
												IsNightMode);
                                        listItemTempe.add(itemContent);
                                    }

                                    // 1 tells handler the staging list is ready to copy; 2 below
                                    // means the server answered with an empty list.
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                            else{
                                // Other statuses pass through unchanged; handler acts only on
                                // -2000, -1000, 1 and 2, so a status of 0, for example, just hides
                                // the loading view.
                                handler.sendEmptyMessage(status);
                            }
                        }
                        else{
                            // A failed request and any JSON or missing-key error all end as -2000,
                            // the network-error prompt.
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }


                }
            });
        }
        else {
            handler.sendEmptyMessage(-1000);
        }
	}

	/**
	 * Sends one permission change for taskid in the current group; every path posts to
	 * successHandler, which is what clears issending.
	 */
	public void SetThemePublic(final String taskid,final String permission)
    {
        if(NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        String result = RequestServerUtil.GetDataString("/Ajax/quan.ashx?" + CommClass.urlparam + "&op=settaskpermission&taskid=" + taskid + "&groupid=" + groupid + "&permission=" + permission , true);
                        if (!result.equals("-2000")) {
                            JSONObject jsonobject = new JSONObject(result);
                            int status=jsonobject.getInt("status");

							// Server status is forwarded as is: 1 updates the row, 2 and 3 show
							// messages, -100 shows the network prompt, others are ignored.
							successHandler.sendEmptyMessage(status);

                        }
                        else{
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else{
            // Even with no connection a message is posted, so the finally block in successHandler
            // still clears issending.
            successHandler.sendEmptyMessage(-1000);
        }
    }
    
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs where views may be touched.
     */
    private Handler successHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	try{
                switch (msg.what) { 
            		case -2000:		
            			ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);        			
            			break;
            		case -100:
            			ShowTiShi("当前网络异常，请稍后重试", 3 * 1000); 
            			break;
            		case -1000:
            			ShowTiShi("当前网络异常，请稍后重试", 3 * 1000); 
            			break;
                	case 1:			
                		layout_rel_tishi.setVisibility(View.GONE);

						// Uses selectTaskID and permission captured at tap time; issending keeps
						// new taps from overwriting them before this runs.
						listSetDataChange();//刷新项状态

						break;
            		case 2:
        		 		ShowTiShi("找不到文件", 3 * 1000);
        		 		break;
					case 3:
						ShowTiShi("上传头像失败，请重试", 3 * 1000);
            			break;
            		default:
            			break;
            	}
        	}
        	catch (Exception ex) {
				ex.printStackTrace();
			}finally {
				// Runs for every code, including errors and unknown statuses, so each response
				// unlocks the next tap.
				issending=false;
            }
        }
    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
            	// The loading view is hidden first, for every code including unknown server
            	// statuses.
            	layout_rel_loading.setVisibility(View.GONE);

                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                    // Copies item by item into the list the adapter already holds, then
                    // re-attaches the adapter so the list redraws from the staging data.
                    case 1:
                        listItem.clear();
                        for(int i= 0;i<listItemTempe.size();i++) {
                            listItem.add(listItemTempe.get(i));
                        }

                        settinglist.setAdapter(setPublicThemeAdapter);

                        txt1.setVisibility(View.VISIBLE);
                        txt_no.setVisibility(View.GONE);
                        break;
                    // Empty result: only the text views change; rows already shown stay in place.
                    case 2:
                        txt1.setVisibility(View.GONE);
                        txt_no.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    };

	/**
	 * 设置项状态（如果列表中存在Themeid一致的数据，则修改此条的权限）
	 */
	private void listSetDataChange() {
		try {
			// Linear search by id; only the first match is updated, and if no id matches, only the
			// redraw below happens.
			for(int i=0;i<listItem.size();i++){
				SetPublicThemeContent delItem= listItem.get(i);
				if(delItem.getThemeid().equals(selectTaskID)){
					//发现此项
					delItem.setPermission(permission);
					break;
				}
			}
			setPublicThemeAdapter.notifyDataSetChanged();//更新列表
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			// "0" selects the day palette and any other value the alternate one; the divider
			// height is 0.5 dp in both, converted to pixels.
			if(IsNightMode.equals("0")){
				layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
	    		txt_no.setTextColor(Color.parseColor("#999999"));
	    		txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
	    		
	    		txt1.setTextColor(Color.parseColor("#999999"));

	    		settinglist.setDivider(new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.list_offlinedown_divider)));
	    		settinglist.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 0.5f));
	
            }else{
            	layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg_1));
	    		txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
	    		txt_no.setTextColor(Color.parseColor("#666666"));
	    		
	    		txt1.setTextColor(Color.parseColor("#666666"));
            	
            	settinglist.setDivider(new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.list_offlinedown_divider_1)));
            	settinglist.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 0.5f));
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void closePage()
    {
    	try {
    		this.finish();
    		// The adapter's bitmaps are released 1000 ms after finish is requested rather than at
    		// once; any error there is only logged.
    		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (setPublicThemeAdapter != null)
			            	setPublicThemeAdapter.RecycleBitmap();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }       
        // The key event still goes to the base class after closePage, so Back also gets its
        // default handling.
        return super.onKeyDown(keyCode, event);
    }
}
