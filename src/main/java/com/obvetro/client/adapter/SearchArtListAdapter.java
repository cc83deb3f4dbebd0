/*
 * Binds search results to a ListView in one of two row shapes chosen by searchType: "0" and "1"
 * treat every item as a SearchArtContentInfo and use the article layout, and any other value
 * treats items as UserInfoContentInfo and uses the people layout. getView reads the night-mode
 * flag from the owning activity on each call and fills the row's content. An item ID of "-1"
 * switches the row to its tag layout. The row is then colored for day or night. showBottomText2 is
 * called from getView for type "1" rows and reads the night-mode value getView has just stored, so
 * it depends on being called inside a bind.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.SearchArtContentInfo;
import com.obvetro.client.model.UserInfoContentInfo;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchArtListAdapter  extends ArrayAdapter<Object> {

	private ActivityBase currActivity = null;
	private ListView listView = null;
	/**
	 * "0" and "1" select article rows and anything else selects people rows; the same test is
	 * repeated throughout getView.
	 */
	private String searchType = "0";
	/**
	 * Refreshed at the start of every getView; 0 means day colors, and any other value means night
	 * colors.
	 */
	private int IsNightMode;
	private DisplayImageOptions displayImageOptions ;

	public SearchArtListAdapter(ActivityBase currActivity, List<Object> objects,ListView listView,String searchType) {
		super(currActivity, 0, objects);
		this.listView = listView;
		this.currActivity = currActivity;
		this.searchType = searchType;
		// The options are built once, from 60 dp converted to pixels for the current density, and
		// are used for user photos in people rows.
		displayImageOptions = ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 60));
	}

	/**
	 * Rows are recycled per layout type, so a new type only reuses rows inflated with its own
	 * layout.
	 */
	public void SetSearchType(String type){
		// The items already in the adapter must match the new type, or the casts in getView throw
		// ClassCastException.
		this.searchType = type;
	}

	@Override
	public int getViewTypeCount() {
		// Two types match the two inflated layouts.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the adapter-wide searchType, so all rows share one type at a
		// time, and convertView is never a row from the other layout.
		return (searchType.equals("0") || searchType.equals("1")) ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity)getContext();
		// parseInt throws NumberFormatException if the activity's flag is not numeric.
		IsNightMode = Integer.parseInt(currActivity.IsNightMode);//是否夜间模式
		SearchArtContentInfo info = null;
		UserInfoContentInfo item = null;
		if (searchType.equals("0") || searchType.equals("1")) {
			info = (SearchArtContentInfo) getItem(position);
		}else{
			item = (UserInfoContentInfo) getItem(position);
		}
		View view = convertView;
		if (view == null) {
			LayoutInflater li = activity.getLayoutInflater();
			if (searchType.equals("0") || searchType.equals("1")) {
				view = li.inflate(R.layout.list_items_search_art, null);
			}else {
				view = li.inflate(R.layout.list_items_search_people, null);
			}
		}

		// Both row kinds look up this same set of IDs, so each layout must provide all of them, or
		// a later call on a null view fails.
		RelativeLayout rlItemsReadList = (RelativeLayout)view.findViewById(R.id.RelativeLayout01);
		RelativeLayout linearInfoLyout = (RelativeLayout)view.findViewById(R.id.linearInfoLyout);
		RelativeLayout layout_taglist = (RelativeLayout)view.findViewById(R.id.layout_taglist);
		TextView ItemTit = (TextView)view.findViewById(R.id.ItemTit);
		TextView ItemSNName = (TextView)view.findViewById(R.id.ItemSNName);
		TextView ItemID = (TextView)view.findViewById(R.id.ItemID);
		TextView VerticalLine=(TextView)view.findViewById(R.id.VerticalLine);
		TextView ReadNum=(TextView)view.findViewById(R.id.txtReadNum);
		TextView tagRelationText=(TextView)view.findViewById(R.id.txtResaveNum);
		TextView tv_tag=(TextView)view.findViewById(R.id.tv_tag);
		ImageView iv_attention=(ImageView)view.findViewById((R.id.iv_attention));
		ImageView iv_fans=(ImageView)view.findViewById((R.id.iv_fans));
		// The follow icons are reset on every bind because a recycled row may still show them from
		// an earlier item.
		iv_attention.setVisibility(View.GONE);
		iv_fans.setVisibility(View.GONE);
		ImageView ItemImg = (ImageView)view.findViewById(R.id.ItemImg);
		// ItemID stays hidden and only carries the item's ID as text.
		ItemID.setVisibility(View.GONE);
		String title="";
		if (!searchType.equals("0") && !searchType.equals("1")) {
			ReadNum.setVisibility(View.GONE);
			tagRelationText.setVisibility(View.GONE);
			item = (UserInfoContentInfo) getItem(position);
			String uID = item.getUserID();
			ItemID.setText(uID);
			ItemSNName.setText(item.getUANum()+"篇馆藏");

			//tag搜索项
			if (uID.equals("-1")){
				tv_tag.setText(item.getUNName());
				ItemSNName.setVisibility(View.GONE);
				ItemImg.setVisibility(View.GONE);
				linearInfoLyout.setVisibility(View.GONE);
				layout_taglist.setVisibility(View.VISIBLE);
				ReadNum.setVisibility(View.GONE);
				tagRelationText.setVisibility(View.GONE);
			}
			else {
				linearInfoLyout.setVisibility(View.VISIBLE);
				layout_taglist.setVisibility(View.GONE);
				ItemSNName.setVisibility(View.VISIBLE);
				title = item.getUNName();
				// When the measured size exceeds 14, only the first 7 characters are kept; for
				// example, a size of 15 gives 7 characters plus "...", which is 10 in all.
				if (StringUtil.getStringSize(title) > 14) {
					title = title.substring(0, 7) + "...";
				}
				ItemTit.setText(title);

				String imageurl = item.getUPhoto();
				ImageLoader.getInstance().displayImage(imageurl,ItemImg,displayImageOptions);
				ItemImg.setVisibility(View.VISIBLE);
				//设置关注
				if (!TextUtils.isEmpty(item.getType())) {
					// A type longer than one character shows both icons, "1" shows only fans, and
					// "2" shows only attention. Any other single character leaves both hidden
					// because of the reset above.
					if (item.getType().length()>1){
						iv_attention.setVisibility(View.VISIBLE);
						iv_fans.setVisibility(View.VISIBLE);
					}else {
						int typeId=Integer.parseInt(item.getType());
						if (typeId==1){
							iv_attention.setVisibility(View.GONE);
							iv_fans.setVisibility(View.VISIBLE);
						}else if (typeId==2){
							iv_attention.setVisibility(View.VISIBLE);
							iv_fans.setVisibility(View.GONE);
						}
					}
				}
			}
		}else {
			// 标题
			String Tit = info.getTit();
			String titleString = StringUtil.unescape(Tit);

			// 文章来源
			String SNName = info.getSNName();
			SNName = StringUtil.unescape(SNName);
			
			// 保存类型
			int type = info.getArtType();
			
			String id=Integer.toString(info.getID());
			ImageUtil.addDocumentIcoForArticleTitAfterClear(ItemTit, type, titleString,16,20);
			ItemSNName.setText(SNName);
			ItemID.setText(id);
			ItemImg.setVisibility(View.GONE);
			// Cleared first so that a recycled row never keeps an older item's counts; counts are
			// filled only for search type "0".
			ReadNum.setText("");
			tagRelationText.setText("");
			if (info.getReadNum()!=null && !info.getReadNum().equals("") && searchType.equals("0")) {
				ReadNum.setText("阅"+StringUtil.formatNumRounded(info.getReadNum()));
			}
			if (info.getResaveNum()!=null && !info.getResaveNum().equals("") && searchType.equals("0")) {
				tagRelationText.setText("转"+StringUtil.formatNumRounded(info.getResaveNum()));
			}
			//存入时间
			if (searchType.equals("1") || searchType.equals("0")) {
				TextView ItemSD = (TextView)view.findViewById(R.id.ItemSD);

				String showTime = "";
				// Lengths 16, 11 and 5 are taken as already formatted and kept unchanged. Other
				// dated strings are shown as "HH:mm" for today, "MM-dd HH:mm" for this year, and
				// in full otherwise. Any parse error yields "", which clears ItemSD.
				try {
					showTime = info.getSaveDate();
					if (showTime != null) {
						if (showTime.indexOf("-") > -1) {
							if (showTime != null && !showTime.equals("")) {
								if (showTime.length() != 16) {
									if (showTime.length() != 11 ) {
										if (showTime.length() != 5) {
											// The current time is formatted and parsed again
											// through the same CommClass.sdf, so both dates come
											// from one pattern. The day and year checks below then
											// use the deprecated Date getters in the default time
											// zone.
											String currTime = CommClass.sdf.format(new Date()).toString();
											Date currDT = CommClass.sdf.parse(currTime);
											Date showDT = CommClass.sdf.parse(showTime);
											String forString = "";
											if (showDT != null ) {
												if (showDT.getYear() == currDT.getYear() && showDT.getMonth() == currDT.getMonth() && showDT.getDate() == currDT.getDate()) {
													forString = "HH:mm";
												}else if (showDT.getYear() == currDT.getYear()) {
													forString = "MM-dd HH:mm";
												}else {
													forString = "yyyy-MM-dd HH:mm";
												}
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat(forString); 
												showTime = simpleDateFormat.format(showDT);
											}
										}
									}
								}	
							}
						}else {
							// Dates without "-" are left entirely to CommClass.GetShowTime.
							showTime = CommClass.GetShowTime(showTime);
						}
					}else {
						showTime = "";
					}
				} catch (Exception E) {
					showTime = "";
					E.printStackTrace();
				}
				if (!showTime.equals("")) {
					ItemSD.setText(showTime);
					ItemSD.setVisibility(View.VISIBLE);
					if(IsNightMode==0)
					{
						ItemSD.setTextColor(Color.parseColor("#999999"));
					}else{
						ItemSD.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
					}
				} else {
					ItemSD.setText("");
				}
			}
			// An ID of "-1" marks a tag entry, so the row shows only the raw title in the tag
			// layout.
			if (id.equals("-1")){
				layout_taglist.setVisibility(View.VISIBLE);
				linearInfoLyout.setVisibility(View.GONE);
				ReadNum.setVisibility(View.GONE);
				tagRelationText.setVisibility(View.GONE);
				ItemSNName.setVisibility(View.GONE);
				tv_tag.setText(info.getTit());
			}else {
				linearInfoLyout.setVisibility(View.VISIBLE);
				layout_taglist.setVisibility(View.GONE);
				// These are made visible again because a recycled tag row may have hidden them.
				ReadNum.setVisibility(View.VISIBLE);
				tagRelationText.setVisibility(View.VISIBLE);
				//文章名字
				if (searchType.equals("1")) {
					// Only type "1" rows get the permission, source or original line; the other
					// types keep the article's source name as it was set above.
					showBottomText2(info,ItemSNName);
					ItemSNName.setVisibility(View.VISIBLE);
					String permission = info.getPermission();
					// Any permission from 1 to 4 hides the read and resave counts.
					if (permission.equals("1")||permission.equals("2")||permission.equals("3")||permission.equals("4") )
					{
						ReadNum.setVisibility(View.GONE);
						tagRelationText.setVisibility(View.GONE);
					}
				}else {
					ItemSNName.setVisibility(View.VISIBLE);
				}
			}

		}
		// Coloring runs last, after both branches, so it covers every row kind and overrides any
		// earlier color, including the ItemSD color set above.
		if(IsNightMode == 0){
			rlItemsReadList.setBackgroundResource(R.drawable.listview_bg );
			ItemTit.setTextColor(Color.parseColor("#333333"));
			ItemSNName.setTextColor(Color.parseColor("#999999"));
			ReadNum.setTextColor(Color.parseColor("#999999"));
			tagRelationText.setTextColor(Color.parseColor("#999999"));
			tv_tag.setTextColor(Color.parseColor("#333333"));
		}else{
			rlItemsReadList.setBackgroundResource(R.drawable.listview_bg_1);
			ItemTit.setTextColor(activity.getResources().getColor( R.color.text_tit_night));
			ItemSNName.setTextColor(activity.getResources().getColor( R.color.text_tip_night));
			ReadNum.setTextColor(activity.getResources().getColor( R.color.text_tip_night));
			tagRelationText.setTextColor(activity.getResources().getColor( R.color.text_tip_night));
			tv_tag.setTextColor(activity.getResources().getColor( R.color.text_tit_night));
		}
		return view;
	}

	public void setViewImage(ImageView v, int id) {
		v.setImageResource(id);
	}
	/**
	 * Returns the first matching label: permission "1" or "3" gives private, a non-empty original
	 * gives the original label, a non-empty SNName gives "转自" with the name, and a non-empty
	 * source gives "摘自" with the source. Any exception is printed and swallowed, so the result is
	 * "" when nothing matches or the info is null.
	 */
	public String showBottomText(SearchArtContentInfo info) {
		StringBuilder stringBuilder=new StringBuilder();
		try {
			if (info.getPermission()!=null && (info.getPermission().equals("1") || info.getPermission().equals("3"))) {
				stringBuilder.append("私有    ");
			}
			else if (info.getOriginal()!=null && !info.getOriginal().equals("")) {
				stringBuilder.append("原创    ");
			}
			else if (info.getSNName()!=null && !info.getSNName().equals("")) {
				stringBuilder.append("转自    "+info.getSNName());
			}
			else if (info.getSource()!=null && !info.getSource().equals("")) {
				String source=info.getSource();
				int stringSize=StringUtil.getStringSize(source);
				if (stringSize>14)
				{
					// When the measured size differs from the character count, 7 characters are
					// kept; otherwise 15 are kept. For example, a 20-character source whose size
					// equals its length becomes its first 15 characters.
					if (info.getSource().length()!=stringSize)
					{
						source=source.substring(0, 7);
					}else {
						source=source.substring(0, 15);
					}
				}
				stringBuilder.append("摘自    "+source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	/**
	 * Clears tvcon, then appends either a permission icon for permissions "1" to "4", or "转自" with
	 * the SN name, or else an optional original icon followed by the source. An exception stops
	 * appending partway, and whatever text was already written stays.
	 */
	public void showBottomText2(SearchArtContentInfo info,TextView tvcon){
		String perm=info.getPermission();
		String ori=info.getOriginal();
		String snname=info.getSNName();
		String sourcename=info.getSource();
		try {
			int stringSize=StringUtil.getStringSize(sourcename);
			if (stringSize>14){
				// Cut to 6 characters plus "...", so an over-long source shows as 9 characters.
				sourcename=sourcename.substring(0, 6);
				sourcename=sourcename+"...";
			}
			tvcon.setText("");
			//权限图标
			if (perm.equals("1") || perm.equals("2") || perm.equals("3") || perm.equals("4")){
				SpannableString ss=ImageUtil.addPermissionIconForList(Integer.parseInt(perm),IsNightMode);
				if (ss!=null)
				{
					tvcon.append(ss);
				}

			}
			else {
				if (snname!=null && !snname.equals("")) {//转自
					tvcon.append("转自  "+snname);
				} else {
					if (ori.equals("1") || ori.equals("2")) {
						// A new controller is created for each bound row to look up the signed-in
						// user by the userid stored in the activity's sh.
						UserInfoController userinfoController = new UserInfoController();
						UserInfoModel userInfoModel = userinfoController.getDataByUserID(currActivity.sh.ReadItem("userid"));
						//当前用户为原创用户类型1时，类型2按1显示
						if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1 && ori.equals("2")) {
							ori="1";
						}
						SpannableString ss=ImageUtil.addOriginalIconForList(Integer.parseInt(ori),IsNightMode);
						if (ss!=null)
						{
							tvcon.append(ss);
							tvcon.append("  ");
						}
					}
					if (!sourcename.equals("")) {//摘自
						// On displays 480 pixels wide or narrower, the source name is dropped and
						// only "摘自..." is shown.
						if(((Activity) currActivity).getWindowManager().getDefaultDisplay().getWidth()<=480)
						{
							tvcon.append("摘自...  ");
						}
						else
						{
							tvcon.append("摘自  " + sourcename + "  ");
						}

					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
