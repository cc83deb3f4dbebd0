/*
 * Builds each row of the library list from a MyLibraryListContentInfo item. getView picks a day or
 * night layout from the item's night-mode string, shortens the stored time, and sizes the title to
 * the screen width. It shows or hides the permission, offline, upload and selection widgets from
 * the item's flags and colours the row by read state and night mode. Hidden text views and a tag
 * keep the row's id, category, selection flag and offline status inside the view. Any exception is
 * printed and the row is returned as far as it was built.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.MyLibrary;
import com.obvetro.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyLibraryListAdapter extends ArrayAdapter<Object> {
 
	private Activity currActivity;
	private CommClass comm;
 
	public MyLibraryListAdapter(Activity context, List<Object> mylibraryinfo, ListView list, int pageIndex)
	{
		// Resource id 0 is passed because getView inflates its own layouts and never uses the
		// ArrayAdapter default.
		super(context, 0, mylibraryinfo); 
		currActivity = context; 
		// Used to unescape the title and the second name string.
		comm = new CommClass(context);
	}
 
	/**
	 * A reused convertView keeps the layout it was first inflated with; only a new row is inflated
	 * from the current item's night mode ("0" means day).
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		try { 

		// Items are stored as Object, so each must be a MyLibraryListContentInfo or the cast
		// throws and is caught below.
		MyLibraryListContentInfo mylibraryinfo = (MyLibraryListContentInfo) getItem(position);
		
		// If this string is not an integer, parseInt throws before any inflation, and with a null
		// convertView the method returns null.
		int IsNightMode = Integer.parseInt(mylibraryinfo.getIsNightMode());
		 
		
		 if (rowView == null)
		 {
			LayoutInflater inflater = activity.getLayoutInflater(); 
				if(IsNightMode==0)
				{
					rowView = inflater.inflate(R.layout.list_items_my, null); 
				}
				else
				{
					rowView = inflater.inflate(R.layout.list_items_my_2, null); 
				}
		}
		 
				
		
		 int olstatus = mylibraryinfo.getOLstatus();
		 
		String txtTit = comm.unescape(mylibraryinfo.getTit());
		String txtSCUNN = comm.unescape(mylibraryinfo.getSCUNN());
		String txtCTime = mylibraryinfo.getCTime();
		String txtChFlag = mylibraryinfo.getCheckFlag();
		String txtCategoryID = mylibraryinfo.getCategoryID();
		String strPermission = mylibraryinfo.getPermission();

		 
			 MyLibrary ml = (MyLibrary) currActivity;
			 if(ml.sh.ReadItem("mylibraryliststatus")==null )
			 {
				 

			 }
			 
		// -99999999 serves as a marker value: the permission label below stays hidden for an aid
		// equal to it.
		int inAid = -99999999;
		inAid = mylibraryinfo.getAid();

       try
       {
           // Only strings containing '-' are reformatted here; all others go through
           // CommClass.GetShowTime.
           if(txtCTime.indexOf("-")>-1)
           {
               // Shorten full timestamps: time only for today, month and day for this year
               if(txtCTime != null && !txtCTime.equals("") && txtCTime.length() != "yyyy-MM-dd HH:mm".length() && txtCTime.length() != "MM-dd HH:mm".length() && txtCTime.length() != "HH:mm".length())
               {
                   // Formatting and re-parsing the current time through the same CommClass.sdf
                   // keeps both dates at the same precision before their fields are compared.
                   String nTime = (CommClass.sdf.format(new Date())).toString();

                   Date nowTime = CommClass.sdf.parse(nTime);
                   Date dsTime = CommClass.sdf.parse(txtCTime);

                   // A string of 16, 11 or 5 characters matches one of the three output patterns
                   // and is left as it is. Otherwise a time on today's date becomes "HH:mm", an
                   // earlier day of this year becomes "MM-dd HH:mm", and other years keep
                   // "yyyy-MM-dd HH:mm". If parsing throws, the catch keeps the original string.
                   if (dsTime != null)
                   {
                       if (dsTime.getYear() == nowTime.getYear() && dsTime.getMonth() == nowTime.getMonth() && dsTime.getDate() == nowTime.getDate())
                       {
                           txtCTime = new SimpleDateFormat("HH:mm").format(dsTime);
                       }
                       else
                           if (dsTime.getYear() == nowTime.getYear())
                           {
                               txtCTime = new SimpleDateFormat("MM-dd HH:mm").format(dsTime);
                           }
                           else
                           {
                               txtCTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dsTime);
                           }



                   }
               }


           }
           else
           {
               txtCTime =   CommClass.GetShowTime(txtCTime);
           }

       }
       catch(Exception ex)
       {
           ex.printStackTrace();
       }


		

		
		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
		RelativeLayout layout_rel_mylibrary_item = (RelativeLayout) rowView.findViewById(R.id.layout_rel_mylibrary_item);
		RelativeLayout layout_rel_mylibrary_item_line = (RelativeLayout) rowView.findViewById(R.id.layout_rel_mylibrary_item_line);

		

		TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
		TextView txtViewSNN = (TextView) rowView.findViewById(R.id.ItemSNName);
		ImageView imageviewUpload = (ImageView) rowView.findViewById(R.id.ItemUploadArt);
		TextView txtViewSD = (TextView) rowView.findViewById(R.id.ItemSD);
		TextView txtViewAid = (TextView) rowView.findViewById(R.id.ItemAid);
		TextView txtViewtxt = (TextView) rowView.findViewById(R.id.ItemTxt);
		TextView txtViewCategoryID = (TextView) rowView.findViewById(R.id.ItemCategoryID);
		TextView txtImageSelectedflg = (TextView) rowView.findViewById(R.id.ItemImageSelectedflg);
		ImageView viewImageSelected = (ImageView) rowView.findViewById(R.id.ItemImageSelected);

		TextView txtViewOLstatus = (TextView) rowView.findViewById(R.id.ItemOLstatus);

        TextView textviewPermission = (TextView) rowView.findViewById(R.id.Permission);
        // The label shows only for permission "1" or "3" with a real aid; any other permission
        // string hides it.
        if(strPermission.equals("1") || strPermission.equals("3")){
            if(inAid == -99999999){
                textviewPermission.setVisibility(View.GONE);
            }else{
                textviewPermission.setVisibility(View.VISIBLE);
            }
        }else{
            textviewPermission.setVisibility(View.GONE);
        }


		// The title gets the screen width minus room for the edit-mode selection image (46 dp) or
		// minus a 10 dp margin. If dip2px(46) returns 138, a 1080-pixel screen leaves 942 pixels.
		int txtTit_width = currActivity.getWindowManager().getDefaultDisplay().getWidth();

        // The divider is 1 dp tall, placed below the item with an 8 dp top gap, and in edit state
        // it starts at the item's left edge.
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 1));

        lineParam.addRule(RelativeLayout.BELOW, layout_rel_mylibrary_item.getId());
        lineParam.setMargins(0, DensityUtil.dip2px(activity,8), 0, 0);

        if(mylibraryinfo.getIsEditState())
        {
            txtTit_width = txtTit_width - DensityUtil.dip2px(currActivity, 46);
            lineParam.addRule(RelativeLayout.ALIGN_LEFT,layout_rel_mylibrary_item.getId());

        }
        else
        {
            txtTit_width = txtTit_width-DensityUtil.dip2px(currActivity, 10);


        }
        layout_rel_mylibrary_item_line.setLayoutParams(lineParam);

        RelativeLayout.LayoutParams  lp_txtTit = new RelativeLayout.LayoutParams(txtTit_width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp_txtTit.addRule(RelativeLayout.RIGHT_OF, R.id.ItemImageSelected);

        txtViewTit.setLayoutParams(lp_txtTit);

		// The offline label appears only for status 1 while the item allows it; the tag keeps the
		// status as a string either way.
		if(olstatus==1 && mylibraryinfo.getShowDown()) {
			txtViewOLstatus.setVisibility(View.VISIBLE);
		} else{
			txtViewOLstatus.setVisibility(View.GONE);
		}

		
		txtViewOLstatus.setTag(Integer.toString(olstatus));
		
		txtViewTit.setText(txtTit);
		txtViewSNN.setText(txtSCUNN);
		txtViewSD.setText(txtCTime);


		if(mylibraryinfo.getIsShowUploadImg())
        {
            if(IsNightMode==0)
            {
                imageviewUpload.setImageResource(R.drawable.upload);

            }else
            {
                imageviewUpload.setImageResource(R.drawable.upload_1);
            }

            imageviewUpload.setVisibility(View.VISIBLE);

        }else
        {
            imageviewUpload.setVisibility(View.GONE);
        }



		txtViewAid.setText(Integer.toString(inAid));
		txtViewCategoryID.setText(txtCategoryID);
		// Only "1" counts as selected. The hidden text view mirrors the choice as "1" or "0", and
		// both night modes use the same radio images.
		if(txtChFlag.equals("1"))
		{
			txtImageSelectedflg.setText("1");
			if(IsNightMode==0)
			{
				viewImageSelected.setImageResource(R.drawable.btn_radio_on_green);

			}
			else
			{
				viewImageSelected.setImageResource(R.drawable.btn_radio_on_green);

			}
		}
		else
		{
			txtImageSelectedflg.setText("0");

			if(IsNightMode==0)
			{
				viewImageSelected.setImageResource(R.drawable.btn_radio_off_blue);

			}
			else
			{
				viewImageSelected.setImageResource(R.drawable.btn_radio_off_blue);

			}
		}
		
		
		// The second name and its companion text view are shown together and only when the
		// unescaped name is non-empty.
		if (txtSCUNN != null && !txtSCUNN.equals(""))
		{
			txtViewtxt.setVisibility(View.VISIBLE);
			txtViewSNN.setVisibility(View.VISIBLE);
		}
		else
		{
			txtViewtxt.setVisibility(View.GONE);
			txtViewSNN.setVisibility(View.GONE);
		}

		if(mylibraryinfo.getIsEditState())
		{
			
			viewImageSelected.setVisibility(View.VISIBLE);

			
		}
		else
		{
			
			viewImageSelected.setVisibility(View.GONE);

		}

		// The first row gets 13 dp of top padding and every later row 8 dp.
		if(position==0)
		{
			RelativeLayout01.setPadding(0, DensityUtil.dip2px(currActivity, 13), 0, 0);
		}
		else
		{
			RelativeLayout01.setPadding(0, DensityUtil.dip2px(currActivity, 8), 0, 0);
		}

		
		// Read state 1 picks the read colours; any other value picks the unread ones, each split
		// again by night mode.
		if (mylibraryinfo.getIsread() == 1)
		{
			if (Integer.parseInt(mylibraryinfo.getIsNightMode()) == 0)
			{
				layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#ededed"));

				RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_7f));
				txtViewSD.setTextColor(getContext().getResources().getColor(R.color.color_84));
				txtViewtxt.setTextColor(getContext().getResources().getColor(R.color.color_84));

				txtViewSNN.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_name_0));


			}
			else
			{

				layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#464648"));

				RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_45));
                textviewPermission.setTextColor(getContext().getResources().getColor(R.color.color_45));

                txtViewSD.setTextColor(getContext().getResources().getColor(R.color.color_45));
				txtViewtxt.setTextColor(getContext().getResources().getColor(R.color.color_45));
                txtViewSNN.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_name_1));

			}
		} else
		{

			if (Integer.parseInt(mylibraryinfo.getIsNightMode()) == 0)
			{
				layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#ededed"));

				RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.btn_button_text));
				txtViewSD.setTextColor(getContext().getResources().getColor(R.color.color_84));
				txtViewtxt.setTextColor(getContext().getResources().getColor(R.color.color_84));
				txtViewSNN.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_noread_name));

			}
			else
			{
				layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#464648"));

				RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_66));
				txtViewSD.setTextColor(getContext().getResources().getColor(R.color.color_66));
				txtViewtxt.setTextColor(getContext().getResources().getColor(R.color.color_66));
				txtViewSNN.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_noread_name));


			}
		}

		
		
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return rowView;
	}
	
    public void setViewImage(ImageView v, int value) {      
        v.setImageResource(value);    
    }   
	

 
}
