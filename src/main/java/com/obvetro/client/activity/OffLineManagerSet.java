/*
 * Activity for the offline-download settings, with switches for mobile-network downloading and
 * image downloading, a per-category article count of 20, 40 or 60, and a list of categories to
 * check for offline download. onCreate reads the stored settings into fields, fills in defaults,
 * and builds the category list from CommClass.classData. Each toggle writes its new value to the
 * sh store straight away. The chosen category ids are kept in offLineStr and saved only when the
 * page closes, through ClosePage and UpdateOffLineStr. Depending on FromPage and on what changed,
 * closing may stop the current download, start a new one through Doc360ServiceOffLineDownLoad, or
 * send message 1 to an open OffLineDownLoading page.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.OffLineManagerSetAdapter;
import com.obvetro.client.model.OffLineManagerSetContentInfo;
import com.obvetro.client.service.Doc360ServiceOffLineDownLoad;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class OffLineManagerSet extends ActivityBase {
	
	private TextView tit_text;//标题区域
	private AutoAlphaImageButton btn_return; //返回按钮
	private TextView btn_cancel; //取消按钮
	/**
	 * Holds only OffLineManagerSetContentInfo items; the item-click handler casts each entry to
	 * that type.
	 */
	private List<Object> listItem = null; //列表数据
	private BaseAdapter listItemAdapter = null; //列表使用的适配器
	private Object itemContent; //当前构造的列表项
	/**
	 * Selected category ids, each wrapped in commas and joined with no separator, e.g. ",3,,7,".
	 * Membership is tested with indexOf(",cid,").
	 */
	private String offLineStr = ""; 
	/**
	 * Article count per category as text, expected to be "20", "40" or "60"; it is replaced by the
	 * stored value in onCreate.
	 */
	private String offLineNumber = "20";
	private PullToRefreshListView mPullRefreshListView;
	private ScrollView scrollview;
	private ListView listView;
	//返回按钮区域容器
	private RelativeLayout layout_rel_return;
	//文章数选项区域容器
	private RelativeLayout layout_rel_downartnum_setting;
	//选项 20
	private RelativeLayout layout_rel_downart1;	
	//选项 40
	private RelativeLayout layout_rel_downart2;	
	//选项 60
	private RelativeLayout layout_rel_downart3;	
	//wifi开关
	private RelativeLayout  layout_rel_wifi;
	//下载图片
	private RelativeLayout layout_rel_downimage;
	//每类别下载文章数
	private RelativeLayout layout_rel_downartnum;
	//下载图片提示图片
	private ImageView image_downimage;
	//wifi 开关背景图
	private ImageView image_wifi;
	//radio 选择图片 1
	private ImageView image_radio1;
	//radio 选择图片 2
	private ImageView image_radio2;
	//radio 选择图片 3
	private ImageView image_radio3;
	//wifi 开关标志
	private TextView txt_wifi_flg;
	//下载图片标志
	private TextView txt_downimage_flg;
	//每类别下载文章数
	private TextView  txt_downartnum;
	/**
	 * Stored image-download flag, "1" or "0"; it defaults to "1" when missing.
	 */
	private String offlineimage;
	/**
	 * Stored mobile-network download flag under the key "moveloaded", "-1" (off) or "1"; it
	 * defaults to "-1".
	 */
	private String moveloadedoffline;
	OffLineUtility offlineUtil;
	
	/** 调用此类的页面名 **/
	private String FromPage;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			MobclickAgentPageNmae="OffLineManagerSet";
			super.onCreate(savedInstanceState);
			FromPage=this.getIntent().getStringExtra("FromPage");


			// A null mode or "0" loads the day layout and "1" the night layout. Any other value
			// sets no layout, and the findViewById calls below would then return null.
			if(IsNightMode ==null || IsNightMode.equals("0")) {
				setContentView(R.layout.mainpicscroll);
			} else if(IsNightMode.equals("1")) {
				setContentView(R.layout.mainpicscroll_1);
			}
			initBaseUI();
			
			listItem = new ArrayList<Object>();
			scrollview = (ScrollView)findViewById(R.id.layout_rel_return);
			mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.layout_rel_titbar);
			listView = mPullRefreshListView.getRefreshableView();
			
			//文章数选项区域容器
			layout_rel_downartnum_setting = (RelativeLayout)findViewById(R.id.layout_rel_btn_more); 
			//选项 20
			layout_rel_downart1 = (RelativeLayout)findViewById(R.id.layout_rel_info);	
			//选项 40
			layout_rel_downart2 = (RelativeLayout)findViewById(R.id.txt_nothing1);	
			//选项 60
			layout_rel_downart3 = (RelativeLayout)findViewById(R.id.btn_downLoad);		
 			//wifi开关
			layout_rel_wifi = (RelativeLayout)findViewById(R.id.layout_rel_editmydownload);
			//下载图片
			layout_rel_downimage = (RelativeLayout)findViewById(R.id.txtNoNotifyShow);
			//每类别下载文章数
			layout_rel_downartnum = (RelativeLayout)findViewById(R.id.downloadPercent_offline);
			//下载图片提示图片
			image_downimage = (ImageView)findViewById(R.id.imageView_offline);
			//wifi 开关背景图
			image_wifi = (ImageView)findViewById(R.id.txtDeleteAll);
			//radio 选择图片 1
			image_radio1 = (ImageView)findViewById(R.id.btn_keyboard);
			//radio 选择图片 2
			image_radio2  = (ImageView)findViewById(R.id.image_radio1);
			//radio 选择图片 3
			image_radio3  = (ImageView)findViewById(R.id.image_radio2);
			//wifi 开关标志
			txt_wifi_flg = (TextView)findViewById(R.id.showNotifyLayout);
			//下载图片标志
			txt_downimage_flg = (TextView)findViewById(R.id.lay_right_offline);
			//每类别下载文章数
			txt_downartnum = (TextView)findViewById(R.id.downloadPercent_offline_CN);
			tit_text = (TextView)findViewById(R.id.layout_rel_head);
			btn_cancel = (TextView)findViewById(R.id.imagebtn_progress);
			offlineUtil=new OffLineUtility(this);

			btn_return = (AutoAlphaImageButton)findViewById(R.id.rotate);
			layout_rel_return = (RelativeLayout)findViewById(R.id.flip);
			// The page starts on its main view; the back bar and the 20/40/60 panel appear only
			// after layout_rel_downartnum is tapped.
			layout_rel_return.setVisibility(View.GONE);
			layout_rel_downartnum_setting.setVisibility(View.GONE);
			
			btn_cancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					ClosePage();
				}
			});
			
			layout_rel_downart1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					offLineNumber = "20";
					setOffLineNumber(offLineNumber);
				}
			});
			
			layout_rel_downart2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					offLineNumber = "40";
					setOffLineNumber(offLineNumber);
				}
			});
			
			layout_rel_downart3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					
					offLineNumber = "60";
					setOffLineNumber(offLineNumber);
				}
			});
			
			// Opens the count sub-panel in place of a new page. ClosePage checks whether this
			// panel is visible to decide between returning to the main view and leaving.
			layout_rel_downartnum.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					layout_rel_return.setVisibility(View.VISIBLE);
					layout_rel_downartnum_setting.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.GONE);
					tit_text.setText("每类别下载文章数");
					setOffLineNumber(offLineNumber);
				}
			});
			
			// The switch state is held as the text of txt_wifi_flg. Each tap flips it between "-1"
			// and "1", swaps the day or night drawable, and writes the new value to "moveloaded".
			layout_rel_wifi.setOnClickListener(new View.OnClickListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {		
					if(txt_wifi_flg.getText().toString().equals("-1")){	
						if(IsNightMode.equals("0")){
							image_wifi.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
						}else{
							image_wifi.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
						}
						txt_wifi_flg.setText("1");
						sh.WriteItem("moveloaded", "1");
					}else{
						if(IsNightMode.equals("0")){
							image_wifi.setBackgroundResource(R.drawable.btn_switch_off);
						}else{
							image_wifi.setBackgroundResource(R.drawable.btn_switch_off_1);
						}
						txt_wifi_flg.setText("-1");
						sh.WriteItem("moveloaded", "-1");
					}
				}
			});
			
			// Same pattern as the wifi switch, flipping txt_downimage_flg between "1" and "0" and
			// writing "offlineimage". The value "1" shows the switch_off drawable, matching
			// SettingItem.
			layout_rel_downimage.setOnClickListener(new View.OnClickListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					if(txt_downimage_flg.getText().toString().equals("1")){
						if(IsNightMode.equals("0")){
							image_downimage.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
						}else{
							image_downimage.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
						}
						txt_downimage_flg.setText("0");
						sh.WriteItem("offlineimage", "0");
					}else{
						if(IsNightMode.equals("0")){
							image_downimage.setBackgroundResource(R.drawable.btn_switch_off);
						}else{
							image_downimage.setBackgroundResource(R.drawable.btn_switch_off_1);
						}
						txt_downimage_flg.setText("1");
						sh.WriteItem("offlineimage", "1");
					}
				}
			});
			
			layout_rel_return.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});

			// Dims the return button on press and restores it on release to 1.0 in day mode or 0.4
			// in night mode.
			layout_rel_return.setOnTouchListener(new View.OnTouchListener() {

				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btn_return.setAlpha(0.2f);
						break;
					case MotionEvent.ACTION_UP:
						if(IsNightMode.equals("0"))
							btn_return.setAlpha(1.0f);
						else
							btn_return.setAlpha(0.4f);
						break;
					}
					// Returning false leaves the event unconsumed, so the click listener above
					// still runs ClosePage.
					return false;
				}
			});
			
			// The stored values must be read before setListData, because SettingItem and the
			// checked state of each item are built from these fields.
			offLineStr = sh.ReadItem("offLineStr");
			offlineimage = sh.ReadItem("offlineimage");
			moveloadedoffline = sh.ReadItem("moveloaded");
			offLineNumber = sh.ReadItem("offLineNumber");
			if(offLineStr == null){
				offLineStr = "";
			}else{
				// The stored selection is URL-encoded; it is decoded here before any ",cid,"
				// lookups.
				offLineStr = URLDecoder.decode(offLineStr,"UTF-8");
			}
			// Missing or empty settings get defaults that are written back, so the sh store and
			// the fields agree from here on.
			if ((offlineimage == null) || (offlineimage.equals(""))) {
				offlineimage = "1";
				sh.WriteItem("offlineimage", offlineimage);
			}
			if ((moveloadedoffline == null) || (moveloadedoffline.equals(""))) {
				moveloadedoffline = "-1";
				sh.WriteItem("moveloaded", moveloadedoffline);
			}
			if ((offLineNumber == null) || (offLineNumber.equals(""))) {
				offLineNumber = "20";
				sh.WriteItem("offLineNumber", offLineNumber);
			}
			
			setListData();
			// A tap toggles one category. The hidden txtVisit view holds the cid, and imgGender
			// holds the current check flag, "0" meaning unchecked.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try{
						TextView cidView = (TextView)arg1.findViewById(R.id.txtVisit);
						TextView checkflgView = (TextView)arg1.findViewById(R.id.imgGender);
						String textCid = cidView.getText().toString();
						// Unchecked: appends ",cid,", e.g. "" then ",3," then ",3,,7,". Checked:
						// removes ",cid,", so unchecking 3 in ",3,,7," leaves ",7,". A duplicate
						// append is possible only if the flag and the string disagree; one replace
						// call then removes both copies.
						if(checkflgView.getText().toString().equals("0")){
							offLineStr = offLineStr+","+textCid+",";	
						}else{
							if(offLineStr.indexOf(","+textCid+",")!=-1){
								offLineStr = offLineStr.replace(","+textCid+",", "");
							}
						}
						// Re-derives the tapped item's flags from offLineStr instead of flipping
						// them, so the row always shows what the string holds. The loop stops at
						// the first matching cid.
						for(int i=0;i<listItem.size();i++){
							OffLineManagerSetContentInfo setcontent = (OffLineManagerSetContentInfo)listItem.get(i);
							if(setcontent.getCid().equals(textCid)){
								if(offLineStr.indexOf(","+setcontent.getCid()+",")==-1){
									setcontent.SetCheckFlag("0");
									setcontent.setOfflineStatus("0");
								}else{
									setcontent.SetCheckFlag("1");
									setcontent.setOfflineStatus("1");
								}
								break;
							}
						}
						// listItemAdapter is assigned further down in onCreate; it is read only
						// when a tap happens, after onCreate has finished.
						listItemAdapter.notifyDataSetChanged();
					}catch(Exception ex){
						ex.printStackTrace();
					}

				}
			});

			listItemAdapter = new OffLineManagerSetAdapter(this, listItem,listView);
			// The adapter is attached only when there is at least one category, so an empty list
			// keeps no adapter.
			if(listItemAdapter != null && listItemAdapter.getCount()>0){
				listView.setAdapter(listItemAdapter);
			}
			
			ViewGroup.LayoutParams listParam = listView.getLayoutParams();
			// The list sits inside a ScrollView and is sized to hold every row, 44dp per item plus
			// 44dp; for example, 10 categories give 484dp before conversion to pixels.
			// smoothScrollTo then brings the page back to the top.
			listParam.height =  DensityUtil.dip2px(this, (44*listItem.size())+44); 
			listView.setLayoutParams(listParam);
			scrollview.smoothScrollTo(0, 0);
			
			if(IsNightMode.equals("0"))
			    btn_return.setAlpha(1.0f);
			else
				if(IsNightMode.equals("1"))
					btn_return.setAlpha(0.4f);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Saves the count at once and marks the matching radio image, clearing the other two. A value
	 * other than "20", "40" or "60" is still written, but the images are left as they were.
	 */
	private void setOffLineNumber(String number){
		try{
			sh.WriteItem("offLineNumber", number);
			if(number.equals("20")){			
				image_radio1.setBackgroundResource(R.drawable.btn_radio_off_green_1);
				image_radio2.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}else if(number.equals("40")){			
				image_radio2.setBackgroundResource(R.drawable.btn_radio_off_green_1);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			} else if(number.equals("60")){			
				image_radio3.setBackgroundResource(R.drawable.btn_radio_off_green_1);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sets up the two switches first, then adds one item per category. Each item is checked
	 * ("1","1") when its cid appears in offLineStr and unchecked ("0","0") otherwise.
	 */
	private void setListData(){
		try{
			SettingItem();
			 //分类数据为空时先加载分类
            if (CommClass.classData == null) { 
                // Category data is loaded on demand when the shared CommClass.classData is still
                // null.
                CommClass comm = new CommClass();
                comm.SetHashMapClassData();
            }
            // Each entry is split on ":" into cid and name. An entry without ":" throws, and the
            // catch ends the loop, keeping the items added before it.
            for(int i=0;i< CommClass.classData.size();i++){   
                String cid = CommClass.classData.get(i).split(":")[0];
                String cn = CommClass.classData.get(i).split(":")[1];
				// The category with cid "-5" is never offered for offline download.
				if(!cid.equals("-5"))
				{
					if(offLineStr.indexOf(","+cid+",")!=-1){
						itemContent = new OffLineManagerSetContentInfo(cid,cn,"1","1",IsNightMode);
					}else{
						itemContent = new OffLineManagerSetContentInfo(cid,cn,"0","0",IsNightMode);
					}
					listItem.add(itemContent);
				}
			}
			Log.i("listItem", "listItem"+listItem.size());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Draws both switches and the count label from the fields loaded in onCreate, and stores each
	 * state as text in the hidden flag views that the click handlers later read.
	 */
	private void SettingItem(){
		try{
			if(moveloadedoffline.equals("-1")){
				if(IsNightMode.equals("0")){
					image_wifi.setBackgroundResource(R.drawable.btn_switch_off);
				}else{
					image_wifi.setBackgroundResource(R.drawable.btn_switch_off_1);
				}
				txt_wifi_flg.setText("-1");
			}else{
				if(IsNightMode.equals("0")){
					image_wifi.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
				}else{
					image_wifi.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
				}
				txt_wifi_flg.setText("1");
			}
			if(offlineimage.equals("1")){
				if(IsNightMode.equals("0")){
					image_downimage.setBackgroundResource(R.drawable.btn_switch_off);
				}else{
					image_downimage.setBackgroundResource(R.drawable.btn_switch_off_1);
				}
				txt_downimage_flg.setText("1");
			}else{
				if(IsNightMode.equals("0")){
					image_downimage.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
				}else{
					image_downimage.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
				}
				txt_downimage_flg.setText("0");
			}
			txt_downartnum.setText(offLineNumber);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	

	/**
	 * Back runs ClosePage, so it first leaves the count sub-panel before the page closes. The
	 * method returns false for every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;  
		}
		return false;
	}


	/**
	 * Saves offLineStr and clears "offlineDowningCid" when the selection changed or was never
	 * stored. The follow-up depends on FromPage: from "offlineclass" it always tries to start a
	 * download for a non-empty selection. From other pages it stops the current download when the
	 * selection changed, and only notifies OffLineDownLoading.
	 */
	private void UpdateOffLineStr(){
		try{
			String offLineStrTemp = sh.ReadItem("offLineStr");
			String offlineDowningCid = sh.ReadItem("offlineDowningCid");
			if(FromPage!=null && FromPage.equals("offlineclass")){//从offlineclass页面进入时，总是更新本地保存的离线类别cid

				if(offLineStrTemp==null || offLineStrTemp.equals("")){//本地尚未保存离线类别cid
					sh.WriteItem("offLineStr", offLineStr);	
					sh.WriteItem("offlineDowningCid", "");
				}else{
					// A changed selection stops the running download, so the service does not
					// continue with categories the user removed.
					if(!offLineStrTemp.equals(offLineStr)){//离线类别cid有修改
						sh.WriteItem("offLineStr", offLineStr);	
						sh.WriteItem("offlineDowningCid", "");
						Doc360ServiceOffLineDownLoad.GetService().StopCurrDownload();//停止当前下载

					}
				}			
				// Runs whether or not anything changed, with the current connection state and
				// type.
				if(offLineStr!=null && !offLineStr.equals(""))
				{
					StartOffLineDownLoad(NetworkManager.isConnection(),NetworkManager.getActiveConnectionInfo());
				}
				// An empty selection tells an open OffLineDownLoading page, through message 1 on
				// its handler, that nothing is left to download.
				if(offLineStr==null || offLineStr.equals("")){
					OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
					if(currOffLineDownLoading !=null)
					{
						currOffLineDownLoading.handlerStartDownLoading.sendEmptyMessage(1);  
					}
				}
			}else{//从其他页面进入
				// A "offlineDowningCid" of "all" is handled like a first save: the selection is
				// written and the progress page is notified without stopping the service.
				if(offLineStrTemp==null ||offLineStrTemp.equals("") || offlineDowningCid.equals("all")){//本地尚未保存离线类别cid，或当前下载标记为all
					sh.WriteItem("offLineStr", offLineStr);	
					sh.WriteItem("offlineDowningCid", "");
					//通知离线下载页面
					OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
					if(currOffLineDownLoading !=null)
					{
						currOffLineDownLoading.handlerStartDownLoading.sendEmptyMessage(1);  
					}
				}else if(offLineStrTemp!=null && !offLineStrTemp.equals("") && !offLineStrTemp.equals(offLineStr)){//离线类别cid有修改
					sh.WriteItem("offLineStr", offLineStr);	
					sh.WriteItem("offlineDowningCid", "");					
					Doc360ServiceOffLineDownLoad.GetService().StopCurrDownload();//停止当前下载
					// The progress page is told only when the new selection is empty; otherwise
					// the service is stopped and nothing new is started here.
					if(offLineStr.equals("")){//已无选中的类别时通知离线下载页面
						OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
						if(currOffLineDownLoading !=null)
						{
							currOffLineDownLoading.handlerStartDownLoading.sendEmptyMessage(1);
						}
					}
				}
			
			}	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void ClosePage(){
		try{
			// Two-level close: with the count panel open it restores the main view and shows the
			// chosen number. Otherwise it saves the selection and finishes.
			if(layout_rel_downartnum_setting.getVisibility()==View.VISIBLE)
			{
				tit_text.setText("离线下载设置");
				txt_downartnum.setText(offLineNumber);
				layout_rel_downartnum_setting.setVisibility(View.GONE);
				layout_rel_return.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.VISIBLE);
			}else{
				//写入选中的分类cid到本地				
				UpdateOffLineStr();
				// UpdateOffLineStr runs before finish, and it may start OffLineDownLoading from
				// this activity.
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 开始离线文章下载. connstatus: whether the network is up; connType: its kind, "WIFI" or a
	 * mobile type, which needs the user's mobile-download setting. While a download is running its
	 * progress page opens instead of a new one.
	 */
	private void StartOffLineDownLoad(boolean connstatus, String connType) {
		try {
			int w = 0;//文章图片宽度
			String iW = sh.ReadItem("WidthArtImage");
			if (iW != null && !iW.equals("")) w = Integer.parseInt(iW);
			// The stored width is used as read, except that 1000 becomes 1001 and a missing, empty
			// or 0 value becomes 200. A non-numeric value throws in parseInt, and the catch then
			// skips the download.
			if (w == 1000) w = 1001;
			if (w == 0) w = 200;
			if (!connstatus) {
				ShowTiShi("网络连接异常", 3000);
				return;
			}
			// Any connection type other than "WIFI", compared without regard to case, counts as
			// mobile and needs "moveloaded" set to a value other than "-1".
			if (!connType.toUpperCase().equals("WIFI")) {
				String moveloaded = sh.ReadItem("moveloaded");
				if (moveloaded == null || moveloaded.equals("") || moveloaded.equals("-1")) {
					ShowTiShi("你没有开通移动网络下载离线，无法下载", 3000);
					return;
				}
			}
			String s = sh.ReadItem("OfflineDownLoadState");
			boolean downloading;
			// With "OfflineDownLoadState" equal to "1", a non-empty task string from the service
			// means a download is running. Otherwise "isOffLineDownLoading" counts as running
			// unless it is missing, empty or "false".
			if (s != null && s.equals("1")) {
				downloading = !TextUtils.isEmpty(Doc360ServiceOffLineDownLoad.GetDownloadTaskStr());
			} else {
				String offLineDownloadState = sh.ReadItem("isOffLineDownLoading");
				downloading = offLineDownloadState != null && !offLineDownloadState.equals("") && !offLineDownloadState.equals("false");
			}
			if (downloading) {
				startActivity(new Intent(this, OffLineDownLoading.class));
			} else if (!CacheUtility.hasEnoughMemory()) {
				CacheUtility.AlertDialogResidual(this);
			} else if (Doc360ServiceOffLineDownLoad.GetService() != null) {
				Doc360ServiceOffLineDownLoad.GetService().StartDownload(this, w);
				startActivity(new Intent(this, OffLineDownLoading.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
