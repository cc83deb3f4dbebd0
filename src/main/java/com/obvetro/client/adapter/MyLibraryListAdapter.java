/*
 * Binds MyArticleModel rows to the list_items_my layout for the user's library list. getView
 * reuses or inflates the row, then reads the model's fields. It formats the collected time and
 * builds an info line from permission, source, original type, summary and read/save counts. It
 * then sets the selection icon, divider, colours and background from the checked flag, edit state
 * and the night mode held on the ActivityBase. A failure while reading the model returns the row
 * unbound; later failures are caught and leave it partly bound.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//我的图书馆列表适应器
public class MyLibraryListAdapter extends ArrayAdapter<MyArticleModel> {

	/**
	 * Gives access to IsNightMode, the sh store read for "userid", and the window manager; inside
	 * getView it is reached only as this.currActivity.
	 */
	private ActivityBase currActivity;
	private CommClass comm;
	//构造
	public MyLibraryListAdapter(ActivityBase ctxt, List<MyArticleModel> artDesinfo) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(ctxt, 0, artDesinfo);
		currActivity = ctxt;
		comm = new CommClass();
	}

	// 重载getView
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// This local shadows the field, so unqualified currActivity below (inflater, dip2px) is
		// the context Activity, while this.currActivity is the ActivityBase.
		Activity currActivity = (Activity) getContext();

		//各个字段的值
		int OLstatus = 0;
		String Tit = "";
		String CUNN = "";
		String CTime = "";
		String checkFlag = "";
		String categoryID = "";
		String permission = "";
		String readnum = "";
		String saversnum = "";
		String source = "";
		String original = "";
		Boolean isEditState;
		int artType = 0;
		long aid = 0;

		String summary = "";


		try {
			MyArticleModel artInfo = getItem(position);
			TextView testView = null;
			RelativeLayout layout_item_my = null;
			RelativeLayout layout_rel_mylibrary_item = null;
			RelativeLayout layout_rel_mylibrary_item_line=null;
			TextView TextInfo = null;
			TextView ItemSD = null;
			ImageView ItemUploadArt = null;
			TextView ItemAid = null;
			TextView ItemCategoryID = null;
			TextView ItemOLstatus = null;
			// A non-numeric IsNightMode throws here and is caught by the outer catch, which
			// returns v as it is.
			int IsNightMode = Integer.parseInt(this.currActivity.IsNightMode);//0白天模式，1夜间模式
			// A recycled row keeps the previous row's state, so each setting below is made in both
			// branches, such as VISIBLE and GONE.
			if (v == null) {
				LayoutInflater vi = currActivity.getLayoutInflater();
				// 确定使用布局
				v = vi.inflate(R.layout.list_items_my,null);
			}
			layout_item_my = (RelativeLayout) v.findViewById(R.id.layout_item_my);
			layout_rel_mylibrary_item = (RelativeLayout) v.findViewById(R.id.layout_rel_mylibrary_item);
			layout_rel_mylibrary_item_line = (RelativeLayout) v.findViewById(R.id.layout_rel_mylibrary_item_line);

			testView = (TextView) v.findViewById(R.id.ItemTit);
			ItemUploadArt = (ImageView) v.findViewById(R.id.ItemUploadArt);
			ItemAid = (TextView) v.findViewById(R.id.ItemAid);
			ItemCategoryID = (TextView) v.findViewById(R.id.ItemCategoryID);
			ItemOLstatus = (TextView) v.findViewById(R.id.ItemOLstatus);//文章OLstatus 为1时为离线
			TextInfo = (TextView) v.findViewById(R.id.TxtInfo);
			ItemSD = (TextView) v.findViewById(R.id.ItemSD);
			// If any getter or decode fails, the row is returned without this item's data.
			try {
				// 取得文章详细信息
				OLstatus = artInfo.getOLstatus(); // 离线状态
				Tit = StringUtil.htmlDecode(artInfo.getTit());
				CUNN = StringUtil.htmlDecode(artInfo.getSCUNN());
				CTime = artInfo.getCTime();
				checkFlag=artInfo.getCheckFlag();
				categoryID = artInfo.getCategoryID();
				permission = artInfo.getPermission();//权限
				readnum = artInfo.getReadNum();
				saversnum = artInfo.getSaverNum();
				source=artInfo.getSource();
				original=artInfo.getOriginal();//原创
				isEditState=artInfo.getIsEditState();
				artType=artInfo.getArtType();
				aid=artInfo.getAid();
				// The later "-10001" check compares against this formatted value, not the raw one.
				readnum = StringUtil.formatNumRounded(readnum);
				saversnum = StringUtil.formatNumRounded(saversnum);
			} catch (Exception e) {
				e.printStackTrace();
				return v;
			}
			
			//格式化收藏时间
			try {
				// Strings with "-" are reparsed only if their length is not 16, 11 or 5. These are
				// the lengths of "yyyy-MM-dd HH:mm", "MM-dd HH:mm" and "HH:mm", the forms produced
				// below, so already shortened text is left as it is.
				if (CTime.indexOf("-") > -1) {
					if (CTime != null && !CTime.equals("") && CTime.length() != 16 && CTime.length() != 11 && CTime.length() != 5) {
						// Now is formatted and reparsed with the same formatter, so both dates
						// carry the same precision.
						String currTime = CommClass.sdf.format(new Date())
								.toString();
						Date d =CommClass.sdf.parse(currTime);
						Date d1 = CommClass.sdf.parse(CTime);

						if(d1!=null){

							// Compares year, month and day with the Date getters. Today gives
							// "HH:mm", the same year gives "MM-dd HH:mm", and anything else gives
							// the full "yyyy-MM-dd HH:mm".
							if(d1.getYear()==d.getYear() && d1.getMonth()==d.getMonth() && d1.getDate()==d.getDate()){//==今天
								CTime = new SimpleDateFormat("HH:mm").format(d1);
							}else if(d1.getYear()==d.getYear()) {//==今年
								CTime = new SimpleDateFormat("MM-dd HH:mm").format(d1);
							}else {//!=今年
								CTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d1);
							}

						}

					}
				} else {
					// Times without "-" are handed to CommClass.GetShowTime for display.
					CTime = CommClass.GetShowTime(CTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// 摘要过长时截断
				if (StringUtil.getStringSize(summary) > 14) {
					summary = summary.substring(0, 6) + "...";
				}
				
				// The row width is the screen width less 46dp in edit mode or 10dp otherwise. For
				// example, 1080px at density 3 gives 1080 - 138 = 942px in edit mode.
				int screenwidth=this.currActivity.getWindowManager().getDefaultDisplay().getWidth();
				int scrWidth=0;
				
				// The divider is 1px high, sits below the item row with an 8dp top margin, and in
				// edit mode is also aligned to the row's left edge.
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				
				layoutParams1.addRule(RelativeLayout.BELOW,layout_rel_mylibrary_item.getId());
				layoutParams1.setMargins(0, DensityUtil.dip2px(currActivity, 8), 0, 0); 
				if(isEditState){
					layoutParams1.addRule(RelativeLayout.ALIGN_LEFT,layout_rel_mylibrary_item.getId());
					scrWidth=screenwidth-DensityUtil.dip2px(this.currActivity, 46);
				}else{
					scrWidth=screenwidth-DensityUtil.dip2px(this.currActivity, 10);
				}
				
				layout_rel_mylibrary_item_line.setLayoutParams(layoutParams1);
				
				
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(scrWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				par.addRule(RelativeLayout.RIGHT_OF,R.id.ItemImageSelected);

				ImageUtil.addDocumentIcoForArticleTitAfterClear(testView,artType,Tit,16,20);

				 if(artInfo.getIsShowUploadImg()){
					if(IsNightMode==0){
						ItemUploadArt.setImageResource(R.drawable.upload);
					}else{
						ItemUploadArt.setImageResource(R.drawable.upload_1);
					}

					ItemUploadArt.setVisibility(View.VISIBLE);

				}else{
					ItemUploadArt.setVisibility(View.GONE);
				}

				ItemAid.setText(Long.toString(aid));
				ItemCategoryID.setText(categoryID);

				TextInfo.setText("");
				// Permission "1" to "4" shows only a permission icon; since only those strings
				// reach the parseInt in the else branch, it cannot fail on this value.
				if (!(permission.equals("1")
						|| permission.equals("2")
						|| permission.equals("3")
						|| permission.equals("4")
						)){
					// A non-empty source user name gives just the "转自" text; the original icon,
					// summary and counts are skipped.
					if(CUNN!=null && !CUNN.equals(""))
					{
						TextInfo.append("转自  "+CUNN);

					}else{
						if(original.equals("1")
								|| original.equals("2")){
							UserInfoController userInfoController = new UserInfoController();
							UserInfoModel userInfoModel = userInfoController.getDataByUserID(this.currActivity.sh.ReadItem("userid"));
							if(userInfoModel !=null){
								int originalUserType=userInfoModel.getOriginalUserType();
								
								// If the user read by the stored userid has originalUserType 1,
								// original "2" is shown with the icon for "1".
								if(originalUserType==1 && original.equals("2")){
									original="1";
								}
							}
							SpannableString spannableString=ImageUtil.addOriginalIconForList(Integer.parseInt(original),IsNightMode);
									
							if(spannableString!=null){
								TextInfo.append(spannableString);
								
								TextInfo.append("  ");
							}
						}

						if (!summary.equals("")) {//摘自显示规则
							if(this.currActivity.getWindowManager().getDefaultDisplay().getWidth()<=480){
								TextInfo.append("摘自...  ");
							}else{
								TextInfo.append("摘自  " + summary + "  ");
							}
						}

						if(!isEditState){
							if(this.currActivity!=null ) {
								// Counts are shown only outside edit mode, when userid is not "0"
								// and the formatted readnum is not "-10001".
								if(!this.currActivity.sh.ReadItem("userid").equals("0") && !readnum.equals("-10001")){//用户已登陆
									TextInfo.append("阅 " + readnum + "  转 " + saversnum);
								}
							}else{
								if(!readnum.equals("-10001")){
									TextInfo.append("阅 " + readnum + "  转 " + saversnum);
								}
							}
						}

					}
				}else{
					SpannableString spannableString=ImageUtil.addPermissionIconForList(Integer.parseInt(permission),IsNightMode);
					if(spannableString!=null){
						TextInfo.append(spannableString);
					}


				}
				
				ItemSD.setText(CTime);
				
				ImageView imageView = (ImageView) v.findViewById(R.id.ItemImageSelected);
				// The hidden ItemImageSelectedflg text records the selection as "1" or "0" next to
				// the icon.
				if(checkFlag.equals("1")){
					TextView testView2=(TextView) v.findViewById(R.id.ItemImageSelectedflg);
					testView2.setText("1");
					
					imageView.setImageResource(R.drawable.recharge_select);
				}else{
					TextView testView2=(TextView) v.findViewById(R.id.ItemImageSelectedflg);
					testView2.setText("0");
					imageView.setImageResource(R.drawable.recharge_unselect);

				}
				//调整选择图标透明度
				if(IsNightMode==0){
					imageView.setAlpha(1.0f); //非夜间模式 透明度设置为1
				} else {
					imageView.setAlpha(0.4f); //夜间模式 透明度设置为0.4
				}

				// An offline item shown with download info replaces the time text with "已离线" and
				// swaps the selection icon.
				if (OLstatus == 1 && artInfo.getShowDown()) {//显示已下载信息
					ItemSD.setText("已离线");
					if (IsNightMode == 0) {
						imageView.setImageResource(R.drawable.recharge_default_select);
					} else {
						imageView.setImageResource(R.drawable.recharge_default_select);
					}
				} else {
					// 直接隐藏
					ItemOLstatus.setVisibility(View.GONE);
				}

				boolean show_down=artInfo.getShowDown();//是否显示下载
				if(show_down==true){
					
					// For artType 51 to 56 inclusive, with download shown, the forbid icon is set
					// last, so it wins over any icon chosen above.
					if(51<=artType&& artType<=56){
						if (IsNightMode == 0) {
							imageView.setImageResource(R.drawable.ic_choose_download_forbid);
						} else {
							imageView.setImageResource(R.drawable.ic_choose_download_forbid_1);
						}
					}
				}

				// The selection icon is visible only in edit mode.
				if(isEditState){
					imageView.setVisibility(View.VISIBLE);
				}else{
					imageView.setVisibility(View.GONE);
				}
				
					
				//设置分隔线颜色
                if(IsNightMode==0){
                    layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#dddddd"));
                } else {
                    layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#464648"));

                }
				

                
                // Title and detail colours come from CommClass, keyed by the read flag and night
                // mode.
                int color = comm.getTextColor(getContext(), Integer.toString(artInfo.getIsread()), CommClass.ArtListTitle,this.currActivity.IsNightMode);
				int descColor = comm.getTextColor(getContext(), Integer.toString(artInfo.getIsread()), CommClass.ArtListDetail,this.currActivity.IsNightMode);

				testView.setTextColor(color);

				ItemSD.setTextColor(descColor);
				TextInfo.setTextColor(descColor);

				// Only a checked row in edit mode gets the pressed background; all other rows get
				// the normal list background.
				if ((checkFlag.equals("1")) && isEditState) {
					
					if (IsNightMode == 0) {
						layout_item_my.setBackgroundResource(R.color.art_list_item_press);
					} else {
						layout_item_my.setBackgroundResource(R.color.art_list_item_press_1);
					}
				} else {
					if (IsNightMode==0) {
						layout_item_my.setBackgroundResource(R.drawable.listview_bg);
					} else {
						layout_item_my.setBackgroundResource(R.drawable.listview_mylibrary_bg_1);
					}
				}
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	// 设置图片
	public void setViewImage(ImageView v, int value) {
		// Shows the given drawable resource id in the ImageView.
		v.setImageResource(value);
	}
}
