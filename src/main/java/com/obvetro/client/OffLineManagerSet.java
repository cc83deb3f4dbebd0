/*
 * Activity screen for offline download settings: it reads the stored category selection,
 * image-caching switch, mobile-network switch and per-category article count from the settings
 * store sh, shows them, and writes each switch or count change back at once. The category list is
 * built from CommClass.classData, and tapping a row toggles that category's ID inside offLineStr,
 * which is persisted only when the page is left. The cancel button, the return button and the Back
 * key all go through ClosePage. ClosePage first collapses the article-count sub-panel if it is
 * open; otherwise it calls UpdateOffLineStr to save the selection and stop, start or signal the
 * offline download, then finishes.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.Doc360ServiceOffLineDownLoad;
import com.obvetro.util.OffLineManagerSetAdapter;
import com.obvetro.util.OffLineManagerSetContentInfo;
import com.obvetro.util.OffLineUtility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OffLineManagerSet extends ActivityBase {
	/**
	 * Holds one OffLineManagerSetContentInfo per category, typed as Object and cast back in the
	 * item-click handler; the adapter is built over this same list, so flag changes made in place
	 * appear after notifyDataSetChanged.
	 */
	private List<Object> listItem=null;
	private BaseAdapter listItemAdapter=null;
	private ListView listView; 
	private Object itemContent;
	//已选离线类别记录
	private String offLineStr = "";
	//是否预先下载图片
	private String offlineimage;
	//移动网络离线缓存设置
	private String moveloadedoffline;
	//离线文章数量
	private String offLineNumber = "20";
	private ImageView image_downimage;
	private ImageView image_wifi;
	private ImageView image_radio1;
	private ImageView image_radio2;
	private ImageView image_radio3;
	private RelativeLayout layout_rel_downart1;
	private RelativeLayout layout_rel_downart2;
	private RelativeLayout layout_rel_downart3;
	private RelativeLayout layout_rel_wifi;
	private RelativeLayout layout_rel_downimage;
	private RelativeLayout layout_rel_downartnum;
	private RelativeLayout layout_rel_downartnum_setting;
	/**
	 * Hidden-state text fields: txt_wifi_flg holds "-1" or "1" and txt_downimage_flg holds "1" or
	 * "0"; the click handlers read these texts, not the stored settings, to decide which way to
	 * flip each switch.
	 */
	private TextView txt_wifi_flg;
	private TextView txt_downimage_flg;
	private TextView txt_downartnum;	
	private TextView btn_cancel;
	private ImageButton btn_return;
	//来源页面
	private String FromPage;
	private TextView tit_text;
	private ScrollView scrollview;
	OffLineUtility offlineUtil;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        try
        {
        	MobclickAgentPageNmae="OffLineManagerSet";
			super.onCreate(savedInstanceState);
			// FromPage is read again in UpdateOffLineStr, where the value "offlineclass" selects
			// the branch that can start a new download on close.
			FromPage = getIntent().getStringExtra("FromPage");
			//设置布局文件,根据页面背景来选择加载指定样式的布局
	 		if(IsNightMode==null||IsNightMode.equals("0"))
			{
	 			setContentView(R.layout.offlinemanagerset);
			}
	 		else if(IsNightMode.equals("1"))
			{
	 			setContentView(R.layout.offlinemanagerset_1);
			}
	 		//绘制控件
	        initBaseUI();
	        listItem=new ArrayList<Object>();
	        scrollview = (ScrollView) findViewById(R.id.scrollviewolsetting);
	        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			listView = mPullRefreshListView.getRefreshableView();
	        layout_rel_downartnum_setting=(RelativeLayout)findViewById(R.id.layout_rel_downartnum_setting);
	        layout_rel_downart1=(RelativeLayout)findViewById(R.id.layout_rel_downart1);
	        layout_rel_downart2=(RelativeLayout)findViewById(R.id.layout_rel_downart2);
	        layout_rel_downart3=(RelativeLayout)findViewById(R.id.layout_rel_downart3);
	        layout_rel_wifi=(RelativeLayout)findViewById(R.id.layout_rel_wifi);
	        layout_rel_downimage=(RelativeLayout)findViewById(R.id.layout_rel_downimage);
	        layout_rel_downartnum=(RelativeLayout)findViewById(R.id.layout_rel_downartnum);
	    	image_downimage=(ImageView)findViewById(R.id.image_downimage);
	    	image_wifi=(ImageView)findViewById(R.id.image_wifi);
	    	image_radio1=(ImageView)findViewById(R.id.image_radio1);
	    	image_radio2=(ImageView)findViewById(R.id.image_radio2);
	    	image_radio3=(ImageView)findViewById(R.id.image_radio3);
	        txt_wifi_flg=(TextView)findViewById(R.id.txt_wifi_flg);
	        txt_downimage_flg=(TextView)findViewById(R.id.txt_downimage_flg);
	        txt_downartnum=(TextView)findViewById(R.id.txt_downartnum);
	        tit_text=(TextView)findViewById(R.id.tit_text);
	        btn_cancel=(TextView)findViewById(R.id.btn_cancel);
	        offlineUtil=new OffLineUtility(this);
	        //后退按钮
	        btn_return=(ImageButton)findViewById(R.id.btn_return);
	        // The page opens on the main settings view: the return button and the article-count
	        // sub-panel stay hidden until the count row is tapped.
	        btn_return.setVisibility(View.GONE);
	        layout_rel_downartnum_setting.setVisibility(View.GONE);
	        btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
	        
	        //20元素
	        layout_rel_downart1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Each radio row updates the in-memory count, which ClosePage later copies
					// into txt_downartnum, and persists it at once through setOffLineNumber.
					offLineNumber="20";
		        	setOffLineNumber(offLineNumber);
				}
			});
	        //40元素
	        layout_rel_downart2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					offLineNumber="40";
		        	setOffLineNumber(offLineNumber);
				}
			});
	        //60元素
	        layout_rel_downart3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					offLineNumber="60";
		        	setOffLineNumber(offLineNumber);
				}
			});
	        //每类别下载文章数设置
	        layout_rel_downartnum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Switches to the sub-panel: return replaces cancel, and because the panel is
					// now visible ClosePage collapses it instead of leaving; setOffLineNumber
					// re-saves the current count and highlights its radio.
					btn_return.setVisibility(View.VISIBLE);
					layout_rel_downartnum_setting.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.GONE);
					tit_text.setText("每类别下载文章数");
					setOffLineNumber(offLineNumber);
				}
			});
	        //移动网络全部缓存
	        layout_rel_wifi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Text "-1" shows the switch on, so a tap turns it off and stores "1"; any
					// other text turns it on and stores "-1". The value is saved immediately, not
					// at close.
					if(txt_wifi_flg.getText().toString().equals("-1"))
		            {
						
		            	if(IsNightMode.equals("0"))
		        		{
		            		image_wifi.setBackgroundResource(R.drawable.btn_switch_off);
		        		}
		                else
		                {
		                	image_wifi.setBackgroundResource(R.drawable.btn_switch_off_1);
		                }
			    	 		
		            	txt_wifi_flg.setText("1");
		            	sh.WriteItem("moveloaded", "1");
		            }
		            else
		            {
		            	if(IsNightMode.equals("0"))
		        		{
		            		image_wifi.setBackgroundResource(R.drawable.btn_switch_on);
		        		}
		                else
		                {
		                	image_wifi.setBackgroundResource(R.drawable.btn_switch_on_1);
		                }
			    	 
		            	txt_wifi_flg.setText("-1");
		            	sh.WriteItem("moveloaded", "-1");
		            }
					
				}
			});
	        //图片离线缓存
	        layout_rel_downimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Same toggle for image caching with "1" meaning on and "0" off; for example
					// text "1" becomes "0" and the off icon is shown.
					if(txt_downimage_flg.getText().toString().equals("1"))
		            {
						
		            	if(IsNightMode.equals("0"))
		        		{
		            		image_downimage.setBackgroundResource(R.drawable.btn_switch_off);
		        		}
		                else
		                {
		                	image_downimage.setBackgroundResource(R.drawable.btn_switch_off_1);
		                }
			    	 		
		            	txt_downimage_flg.setText("0");
		            	sh.WriteItem("offlineimage", "0");
		            }
		            else
		            {
		            	if(IsNightMode.equals("0"))
		        		{
		            		image_downimage.setBackgroundResource(R.drawable.btn_switch_on);
		        		}
		                else
		                {
		                	image_downimage.setBackgroundResource(R.drawable.btn_switch_on_1);
		                }
			    	 
		            	txt_downimage_flg.setText("1");
		            	sh.WriteItem("offlineimage", "1");
		            }
					
				}
			});

	        //返回
	        btn_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
	        
	        //加载配置信息
	        offLineStr = sh.ReadItem("offLineStr");
	        offlineimage = sh.ReadItem("offlineimage");
	        moveloadedoffline = sh.ReadItem("moveloaded");
	        //默认20片离线资讯
	        offLineNumber=sh.ReadItem("offLineNumber");
	        
	        //处理离线类别信息
	        if(offLineStr==null)
	        {
	        	offLineStr = "";
	        }
	        else
	        {
	        	// The stored selection is URL-decoded as UTF-8; this decoded form is what
	        	// UpdateOffLineStr compares with the stored value and writes back.
	        	offLineStr = URLDecoder.decode(offLineStr,"UTF-8");
	        }
	        //图片默认离线
	        if(offlineimage==null||offlineimage.equals(""))
	        {
	        	// Missing settings get defaults that are also written back to the store: image
	        	// caching "1", mobile-network switch "-1" (shown as on by SettingItem) and 20
	        	// articles.
	        	offlineimage = "1";
	        	sh.WriteItem("offlineimage", offlineimage);
	        }
	        //移动网络缓存默认值
	        if(moveloadedoffline==null||moveloadedoffline.equals(""))
	        {
	        	moveloadedoffline = "-1";
	        	sh.WriteItem("moveloaded", moveloadedoffline);
	        }
	        //默认缓存20篇文章
	        if(offLineNumber==null||offLineNumber.equals(""))
	        {
	        	// The defaults must be in place before setListData, whose SettingItem call
	        	// dereferences offlineimage and moveloadedoffline and shows offLineNumber.
	        	offLineNumber = "20";
	        	sh.WriteItem("offLineNumber", offLineNumber);
	        }
	        
	        //绑定类别数据
	        setListData();
	        
	        
	        // The handler uses listItemAdapter only when a row is tapped, by which time onCreate
	        // has assigned it below.
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		         @Override
		         public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {

		             try
                     {
                         // Each row view carries its category ID and its current check flag in
                         // hidden TextViews; flag "0" means the category is not yet selected.
                         TextView settingListItemCid = (TextView) view.findViewById(R.id.setting_list_item_cid);
                         TextView settingListItemImgCheckFlg = (TextView) view.findViewById(R.id.setting_list_item_img_checkflg);

                         String cid=settingListItemCid.getText().toString();
                         // offLineStr wraps every selected ID in its own pair of commas, so
                         // matching ",cid," never hits part of a longer ID. Example: "" plus 12
                         // gives ",12,", plus 34 gives ",12,,34,", and removing 12 leaves ",34,".
                         if(settingListItemImgCheckFlg.getText().toString().equals("0"))
                         {
                             //加入
                             offLineStr = offLineStr + "," + cid + ",";
                         }
                         else
                         {
                             // Removal happens only when the wrapped ID is present; replace drops
                             // every occurrence of it.
                             if(offLineStr.indexOf("," + cid + ",")!=-1)
                             {
                                 //删除
                                 offLineStr = offLineStr.replace("," + cid + ",", "");
                             }
                         }

                         // The matching item's flags are recomputed from offLineStr rather than
                         // inverted, so the row always agrees with the string; the loop stops at
                         // the first item with that ID.
                         for(int i=0;i<listItem.size();i++)
                         {
                             OffLineManagerSetContentInfo setcontent=(OffLineManagerSetContentInfo)listItem.get(i);

                             if(setcontent.getCid().equals(cid.toString()))
                             {
                                 if (offLineStr.indexOf("," + setcontent.getCid() + ",") == -1)
                                 {
                                     setcontent.SetCheckFlag("0");
                                     setcontent.setOfflineStatus("0");
                                 }
                                 else
                                 {
                                     setcontent.SetCheckFlag("1");
                                     setcontent.setOfflineStatus("1");
                                 }
                                 break;
                             }
                         }
                         listItemAdapter.notifyDataSetChanged();
                     }catch (Exception ex)
                     {
                         ex.printStackTrace();
                     }

		         }
		     });

			// The adapter is attached only when at least one category exists; with none, the list
			// view is left without an adapter.
			listItemAdapter=new OffLineManagerSetAdapter(this, listItem,listView);
	        if(listItemAdapter != null && listItemAdapter.getCount()>0){

	        	listView.setAdapter(listItemAdapter);
	        }

            // The list sits inside the scroll view and gets a fixed height of 44 dp per category
            // plus 44 dp, converted to pixels; for 10 categories that is 484 dp.
            ViewGroup.LayoutParams listParam = listView.getLayoutParams();
            listParam.height = DensityUtil.dip2px(this,listItem.size() * 44 + 44);
            listView.setLayoutParams(listParam);
	        scrollview.smoothScrollTo(0, 0);
        }
        catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 设置离线阅读文章数
	 */
	private void setOffLineNumber(String number) {
		try
        {
        	// Persists first, then moves the green radio mark to the row for 20, 40 or 60 and
        	// clears the other two; any other value is still saved but leaves the radios
        	// unchanged.
        	sh.WriteItem("offLineNumber", number);
    		if(number.equals("20"))
    		{
    			image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
    			image_radio2.setBackgroundDrawable(null);
    			image_radio3.setBackgroundDrawable(null);
    		}
    		else if(number.equals("40"))
    		{
    			image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
    			image_radio1.setBackgroundDrawable(null);
    			image_radio3.setBackgroundDrawable(null);
    		}
    		else if(number.equals("60"))
    		{
    			image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
    			image_radio2.setBackgroundDrawable(null);
    			image_radio1.setBackgroundDrawable(null);
    		}
        }
        catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 设置类别数据
	 */
	private void setListData() {
		
        try
        {
        	//设置控件的显示信息
        	SettingItem();

            String cid;
            String cn;
            // classData is static shared data; it is filled through comm only while still null, so
            // a list already loaded is reused.
            if (CommClass.classData == null){
                comm.SetHashMapClassData();//获取comm.classData
            }
            for(int i=0;i<CommClass.classData.size();i++)
            {

                // Each entry is split at ":" into ID and display name; an entry with no ":"
                // throws, and the catch below ends the loop keeping the rows built so far.
                cid=CommClass.classData.get(i).split(":")[0];
                cn=CommClass.classData.get(i).split(":")[1];

               // Categories already in offLineStr start with both flags "1", the rest with both
               // "0".
               if(offLineStr.indexOf("," + cid + ",")!=-1)
                    {
                        itemContent = new OffLineManagerSetContentInfo(cid,
                                cn,
                                "1",
                                "1",
                                IsNightMode
                        );

                    }
                    else
                    {
                        itemContent = new OffLineManagerSetContentInfo(cid,
                                cn,
                                "0",
                                "0",
                                IsNightMode);
                    }

                    listItem.add(itemContent);

            }
            Log.i("listItem", "listItem"+listItem.size());
        }
        catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
	}

	/**
	 * 设置控件信息(控件显示图片)
	 */
	private void SettingItem() {
		
        try
        {
            // Shows the stored switch states and mirrors them into the hidden flag texts the click
            // handlers read; "-1" for the mobile-network setting and "1" for images mean on.
            if(moveloadedoffline.equals("-1"))
	        {
	        	if(IsNightMode.equals("0"))
        		{
        			image_wifi.setBackgroundResource(R.drawable.btn_switch_on);
        		}
                else
                {
                	image_wifi.setBackgroundResource(R.drawable.btn_switch_on_1);
                }
	        	txt_wifi_flg.setText("-1");
	        }
	        else
	        {
	        	if(IsNightMode.equals("0"))
        		{
	        		image_wifi.setBackgroundResource(R.drawable.btn_switch_off);
        		}
                else
                {
                	image_wifi.setBackgroundResource(R.drawable.btn_switch_off_1);
                }
	        	txt_wifi_flg.setText("1");
	        }
	        if(offlineimage.equals("1"))
	        {
	        	if(IsNightMode.equals("0"))
        		{
	        		image_downimage.setBackgroundResource(R.drawable.btn_switch_on);
        		}
                else
                {
                	image_downimage.setBackgroundResource(R.drawable.btn_switch_on_1);
                }
	        	txt_downimage_flg.setText("1");
	        }
	        else
	        {
	        	if(IsNightMode.equals("0"))
        		{
	        		image_downimage.setBackgroundResource(R.drawable.btn_switch_off);
        		}
                else
                {
                	image_downimage.setBackgroundResource(R.drawable.btn_switch_off_1);
                }
	        	
	        	txt_downimage_flg.setText("0");
	        }
	        txt_downartnum.setText(offLineNumber);
        }
        catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
		
	}
	  /**
	    * 更新类别标识
	    */
	   private void UpdateOffLineStr()
	   {
		   
		   try
            {
			    // offLineStrTemp is the selection saved before this visit and offlineDowningCid
			    // comes from the same store; both are checked against the in-memory choice to
			    // decide what to save and whether to stop, start or signal downloading.
			    String offLineStrTemp = sh.ReadItem("offLineStr");//加载离线类别信息内存
		        String offlineDowningCid = sh.ReadItem("offlineDowningCid");
		        // From the "offlineclass" page: save when nothing was stored or the selection
		        // changed, stopping the running download only in the changed case; then start
		        // downloading for a non-empty selection, or send message 1 to the current
		        // OffLineDownLoading instance, if any, for an empty one.
		        if(FromPage!=null && FromPage.equals("offlineclass"))
		        {
		        	//更新类别配置
		        	if(offLineStrTemp==null||offLineStrTemp.equals(""))
			        {
			        	sh.WriteItem("offLineStr", offLineStr);
			        	sh.WriteItem("offlineDowningCid", "");
			        }
			        else
			        {
			        	//当用户新设置的离线缓存文章列表与现有离线缓存文章列表不一致时
			        	if(!offLineStrTemp.equals(offLineStr))
			        	{
			        		sh.WriteItem("offLineStr", offLineStr);
				        	sh.WriteItem("offlineDowningCid", "");
				        	Doc360ServiceOffLineDownLoad.GetService().StopCurrDownload();
			        	}
			        }
		        	if(offLineStr!=null&&!offLineStr.equals(""))
		        		offlineUtil.StartOffLineDownLoad(GetConnection2(), GetConnection());//开始离线缓存文章
		        	
		        	if(offLineStr==null||offLineStr.equals(""))
					{
						OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
						if (currOffLineDownLoading != null) {
							currOffLineDownLoading.handlerStartDownLoading.sendEmptyMessage(1);
						}
					}
		        }
		        else
		        {
		        	//判断更新：只有用户的设置有变化时才更新缓存其他的不更新
		        	//用户曾经有设置过离线，且不是离线阅读全部刷新过来的
		        	if(offLineStrTemp!=null&&!offLineStrTemp.equals("")&&(!offlineDowningCid.equals("all")))
		        	{
		        		//用户再次设置了离线缓存文章列表，且与原有离线缓存文章列表不一致时
		        		if(offLineStrTemp!=null&&!offLineStrTemp.equals("")&&!offLineStrTemp.equals(offLineStr))
			        	{
			        		// Other entry pages with an earlier selection not marked "all": only a
			        		// changed selection is saved, the running download is stopped, and an
			        		// emptied selection also sends message 1; no new download is started
			        		// in this branch.
			        		sh.WriteItem("offLineStr", offLineStr);
				        	sh.WriteItem("offlineDowningCid", "");
				        	Doc360ServiceOffLineDownLoad.GetService().StopCurrDownload();
				        	
				        	if(offLineStr.equals(""))
							{
								OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
								if (currOffLineDownLoading != null) {
									currOffLineDownLoading.handlerStartDownLoading.sendEmptyMessage(1);
								}
							}
			        	}
		        	}
		        	else
		        	{
		        		// No earlier selection, or offlineDowningCid is "all": the current
		        		// selection is saved regardless, and the OffLineDownLoading instance, if
		        		// any, gets message 1.
		        		sh.WriteItem("offLineStr", offLineStr);
			        	sh.WriteItem("offlineDowningCid", "");
			        	
			        	OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
						if (currOffLineDownLoading != null) {
							currOffLineDownLoading.handlerStartDownLoading.sendEmptyMessage(1);
						}
		        	}
		        }
            }
            catch(Exception ex)
            {
            	ex.printStackTrace();
            }
	   }
	   
	   private void ClosePage()
	   {
       	
		   try
	        {
		   		// While the article-count sub-panel is open, closing only returns to the main view
		   		// and refreshes the count text from offLineNumber.
		   		if(layout_rel_downartnum_setting.getVisibility() == View.VISIBLE)
	            {
		   			tit_text.setText("离线下载设置");
		   			txt_downartnum.setText(offLineNumber);
		   			layout_rel_downartnum_setting.setVisibility(View.GONE);
		   			btn_return.setVisibility(View.GONE);
		   			btn_cancel.setVisibility(View.VISIBLE);
	            }
		   		else
		   		{
		   			//更新配置信息并更新离线缓存文章
		   			UpdateOffLineStr();
		   			// Leaving the page: the selection is saved and downloads updated before the
		   			// receiver is unregistered and the activity finishes.
		   			unRegisterReciver();
		   			finish();
		   			SetLayout();
		   		}
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        }

	   }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 
        // Back goes through ClosePage, so it first collapses the sub-panel when open; the base
        // onKeyDown is not called for any key.
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:       
        	ClosePage();
            break;
        }

        return false;
    }

	
	
}
