/*
 * Binds each downloaded-article row of a list. getView takes one MySingleDownLoadListContentInfo
 * item and fills a row inflated from item_download_art with its title, info line, save time and
 * upload and selection markers, then colours the row for day or night. The night flag is
 * activityBase.IsNightMode parsed as an integer, and 0 selects the day resources. The info line is
 * built in priority order: a permission icon, then the SCUNN text, then an original or archive
 * icon plus the source, or else the name of the user it was copied from. Any exception while
 * binding returns an empty, freshly inflated row instead of crashing the list.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MySingleDownLoadListContentInfo;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

/**
 * ArrayAdapter over the item list; resource id 0 is passed because getView inflates its own layout
 * rather than using the default single-TextView binding.
 */
public class MySingleDownLoadListAdapter extends ArrayAdapter<MySingleDownLoadListContentInfo> {
	
    /**
     * Supplies the layout inflater, the night-mode flag, the window size and the stored
     * preferences (sh) used while binding.
     */
    private ActivityBase activityBase;
    private CommClass comm;

	public MySingleDownLoadListAdapter(ActivityBase activityBase, List<MySingleDownLoadListContentInfo> mySingleDownLoadListContentInfo) {
		super(activityBase, 0, mySingleDownLoadListContentInfo);
		this.activityBase = activityBase;
        comm = new CommClass();
	}

	/**
	 * Reuses convertView when one is given and otherwise inflates item_download_art with no
	 * parent; every widget is looked up by id on each call, with no holder cache.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MySingleDownLoadListContentInfo MySingleDownLoadListContentInfoItem;
		View view = convertView;
		try {
        	MySingleDownLoadListContentInfoItem = getItem(position);
            // IsNightMode must hold an integer string; anything else throws NumberFormatException,
            // which the catch below handles.
            int nightStatus = Integer.parseInt(activityBase.IsNightMode);
            if (convertView == null) {
            	view = activityBase.getLayoutInflater()
                        .inflate(R.layout.item_download_art, null);
            }
            int OLstatus = MySingleDownLoadListContentInfoItem.getOLstatus();
            
            String title = MySingleDownLoadListContentInfoItem.getTit();
            String SCUNN = MySingleDownLoadListContentInfoItem.getSCUNN();
            String saveTime = MySingleDownLoadListContentInfoItem.getCTime();
            String checkFlag = MySingleDownLoadListContentInfoItem.getCheckFlag();
            String categoryID = MySingleDownLoadListContentInfoItem.getCategoryID();
            String permission = MySingleDownLoadListContentInfoItem.getPermission();
            String readCount = MySingleDownLoadListContentInfoItem.getReadNum();
            String saverNum = MySingleDownLoadListContentInfoItem.getSaverNum();
            String source = MySingleDownLoadListContentInfoItem.getSource();
            String original = MySingleDownLoadListContentInfoItem.getOriginal();
            MySingleDownLoadListContentInfoItem.getFromSaverUserID();
            String userName = MySingleDownLoadListContentInfoItem.getFromUserName();
            Boolean isEditState = MySingleDownLoadListContentInfoItem.getIsEditState();
            long aid = MySingleDownLoadListContentInfoItem.getAid();
            
            // Title and SCUNN arrive HTML-encoded and are decoded before display.
            title = StringUtil.htmlDecode(title);
            SCUNN = StringUtil.htmlDecode(SCUNN);
            StringUtil.formatNumRounded(readCount);
            StringUtil.formatNumRounded(saverNum);
            // A source whose getStringSize is over 14 is cut to its first six characters plus
            // "...", so a source measuring 20 shows 6 characters and the ellipsis.
            if(StringUtil.getStringSize(source)>14){
            	source = source.substring(0, 6)+"...";
            }
            
            RelativeLayout ItemMyArt_ItemView = (RelativeLayout)view.findViewById(R.id.layout_item_my);
            View viewDivider = view.findViewById(R.id.voidView);
            TextView ItemTit = (TextView) view.findViewById(R.id.ItemTit);
            ImageView ItemUploadArt = (ImageView) view.findViewById(R.id.ItemUploadArt);
            TextView ItemAid = (TextView) view.findViewById(R.id.ItemAid);
            TextView ItemCategoryID = (TextView) view.findViewById(R.id.ItemCategoryID);
            TextView ItemImageSelectedflg = (TextView) view.findViewById(R.id.ItemImageSelectedflg);
            ImageView ItemImageSelected = (ImageView) view.findViewById(R.id.ItemImageSelected);
            
            TextView ItemOLstatus = (TextView) view.findViewById(R.id.ItemOLstatus);
            TextView Info = (TextView) view.findViewById(R.id.TxtInfo);
            TextView ItemSD = (TextView) view.findViewById(R.id.ItemSD);
            
            // Info is cleared first because a reused row still holds the previous item's text and
            // every branch below appends to it.
            Info.setText("");
            
			// Permission values 1 to 4 take priority: only the permission icon is shown and the
			// source or user text is skipped. permission must not be null, or equals throws.
			if (permission.equals("1") || permission.equals("2") || permission.equals("3") || permission.equals("4")) {
				SpannableString iconStr = ImageUtil.addPermissionIconForList(Integer.parseInt(permission), nightStatus);
				if(iconStr!=null){
					Info.append(iconStr);
				}
			}
			else if(SCUNN!=null && !SCUNN.equals("")){
				Info.append(SCUNN);
			}else{
				// With no permission icon and no SCUNN, an empty userName marks the user's own
				// article; any other userName marks an article copied from that user.
				if (userName.equals("")){
                    //文章（原创或存档）
                    if(original.equals("1") || original.equals("2")){
                    	//用于显示原创、存档
                    	String originalTypeStr=original;
                    	
                    	// Looks up the current user by the stored userid; when that user's
                    	// OriginalUserType is 1, an archived article (original "2") gets the
                    	// original icon ("1").
                    	UserInfoModel mUserInfoModel = new UserInfoController().getDataByUserID(activityBase.sh.ReadItem("userid"));
                        if(mUserInfoModel!=null && mUserInfoModel.getOriginalUserType()==1 && original.equals("2")){
                        	originalTypeStr="1";//存档变原创
                        }
                    	
						SpannableString iconStr = ImageUtil.addOriginalIconForList(Integer.parseInt(originalTypeStr), nightStatus);
						if(iconStr!=null){
							Info.append(iconStr);
							Info.append("  ");
						}
                    }
                    
                    //文章是否存在来源信息
                    if(!source.equals("")){
                    	// Screens 480 pixels wide or narrower show only the "excerpted from" label
                    	// without the source name.
                    	if(activityBase.getWindowManager().getDefaultDisplay().getWidth()<=480){
                    		Info.append("摘自...  ");
                    	}else{
                    		Info.append("摘自  " +source+"  ");
                    	}
                    }
				}else{
					//转存的文章
					Info.append("转自  " + userName);
				}
			}
            // The save time goes into ItemSD first; the offline branch below may replace it.
            ItemSD.setText(CommClass.getShowTimeDownload(saveTime));
            // Sets the title text together with a document icon chosen from the item's art type.
            ImageUtil.addDocumentIcoForArticleTitAfterClear(ItemTit, MySingleDownLoadListContentInfoItem.getArtType(), title, 16, 20);


            //判读是否显示上传标识
	        Boolean IsShowUploadImg = MySingleDownLoadListContentInfoItem.getIsShowUploadImg();
	        // getIsShowUploadImg returns a Boolean, so a null value throws when unboxed here.
	        if(IsShowUploadImg){
                if (nightStatus == 0) {
                    ItemUploadArt.setImageResource(R.drawable.upload);
                } else {
                    ItemUploadArt.setImageResource(R.drawable.upload_1);
                }
	        	ItemUploadArt.setVisibility(View.VISIBLE);
	        }
	        else {
	        	ItemUploadArt.setVisibility(View.GONE);
	        }

	        
            // The article id, the category id and a "1"/"0" selection flag are written into the
            // row's own TextViews.
            ItemAid.setText(Long.toString(aid));
            ItemCategoryID.setText(categoryID);

            // checkFlag "1" marks the row as checked and picks the "on" radio image; any other
            // value counts as unchecked.
            if(checkFlag.equals("1")){
            	ItemImageSelectedflg.setText("1");
            	if (nightStatus == 0) {
                    ItemImageSelected.setImageResource(R.drawable.btn_radio_on_green);
                } else {
                	ItemImageSelected.setImageResource(R.drawable.btn_radio_on_green);
                }
            }else{
            	ItemImageSelectedflg.setText("0");
            	if (nightStatus == 0) {
                	ItemImageSelected.setImageResource(R.drawable.btn_radio_off_blue);
                } else {
                	ItemImageSelected.setImageResource(R.drawable.btn_radio_off_blue);
                }
            }
			// An offline item (OLstatus 1) whose getShowDown is true has its save time replaced by
			// the offline label, and its selection image replaced by the download icon, overriding
			// the radio image chosen above.
			if (OLstatus==1 && MySingleDownLoadListContentInfoItem.getShowDown()) {
				ItemSD.setText("已离线");
					if(nightStatus == 0){
						ItemImageSelected.setImageResource(R.drawable.mydownload_unchoose);
					}else{
						ItemImageSelected.setImageResource(R.drawable.mydownload_unchoose_1);
					}

			} else {
				ItemOLstatus.setVisibility(View.GONE);
			}
			
			//处于编辑模式，则要显示编辑图标
			if(isEditState){
				// The selection image is visible only in edit mode, so the offline icon set above
				// is hidden outside edit mode as well.
				ItemImageSelected.setVisibility(View.VISIBLE);
			}else{
				ItemImageSelected.setVisibility(View.GONE);
			}
			
			if (nightStatus == 0) {
             	viewDivider.setBackgroundColor(Color.parseColor("#dddddd"));
             } else {
              	viewDivider.setBackgroundResource(R.color.line_night);
             }
			// Title and detail colours depend on the read state and the night mode; getIsread is
			// turned into a string for CommClass.getTextColor.
			int colorIdTit = CommClass.getTextColor(getContext(), Integer.toString(MySingleDownLoadListContentInfoItem.getIsread()), CommClass.ArtListTitle, activityBase.IsNightMode);
			int colorIdDetail = CommClass.getTextColor(getContext(), Integer.toString(MySingleDownLoadListContentInfoItem.getIsread()), CommClass.ArtListDetail, activityBase.IsNightMode);
			ItemTit.setTextColor(colorIdTit);
			ItemSD.setTextColor(colorIdDetail);
			Info.setTextColor(colorIdDetail);
			
			//如果文章编辑状态、是选中状态
			if(checkFlag.equals("1")&& MySingleDownLoadListContentInfoItem.getIsEditState()){
				//白天状态
	            if(nightStatus==0){
	            	// By day a checked row in edit mode gets a highlighted background and every
	            	// other row gets white; at night both cases use bg_level_2_night.
	            	ItemMyArt_ItemView.setBackgroundColor(0xFFE2E6ED);
	            }
	            //夜间状态 
	            else{
	            	ItemMyArt_ItemView.setBackgroundResource(R.color.bg_level_2_night);
	            }
			}
			else{
				//白天状态
		        if(nightStatus==0){
		        	ItemMyArt_ItemView.setBackgroundColor(0xFFFFFFFF);// 白色
		        }else{
		        	ItemMyArt_ItemView.setBackgroundResource(R.color.bg_level_2_night);
		        }
			}
			
        } catch (Exception err) {
            // Exceptions are only printed, and a freshly inflated, unbound row is returned.
            err.printStackTrace();
            view = activityBase.getLayoutInflater()
                    .inflate(R.layout.item_download_art, null);
        }
		return view;
	}
}
