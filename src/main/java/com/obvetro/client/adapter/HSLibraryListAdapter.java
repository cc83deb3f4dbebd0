/*
 * Binds each list row to a HSLibraryListContentInfo item. getView inflates a day or night row
 * layout, shortens the time stamp by comparing it with the current date, and builds an info line
 * from the repost name, original flag, source and counts. It then applies colors by night mode and
 * read state. The night-mode flag is read from each item as a numeric string. The HSLibrary
 * activity passed in is kept for the screen width check, while CommClass supplies the shared date
 * format, GetShowTime and the final text colors.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.HSLibrary;
import com.obvetro.client.model.HSLibraryListContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Items are held as Object, but getView casts each one to HSLibraryListContentInfo, so the list
 * must contain only that type.
 */
public class HSLibraryListAdapter extends ArrayAdapter<Object> {
	private HSLibrary currActivity;
	private CommClass comm;
	/**
	 * Passes 0 as the resource id because getView inflates its own layouts instead of using
	 * ArrayAdapter's default row view.
	 */
	public HSLibraryListAdapter(HSLibrary activity, List<Object> hslibraryinfo) {
        super(activity, 0,hslibraryinfo);
        currActivity=activity;
        this.comm=new CommClass();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Activity activity = (Activity) getContext();
        View rowView=convertView;
        HSLibraryListContentInfo hslibraryinfo=(HSLibraryListContentInfo) getItem(position);
        // Parsed with Integer.parseInt, so a null or non-numeric flag throws here; 0 means day
        // mode and any other number means night mode.
        int IsNightMode=Integer.parseInt(hslibraryinfo.getIsNightMode());
        // Check if an existing view is being reused, otherwise inflate the view
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            if(IsNightMode==0){
                rowView = inflater.inflate(R.layout.list_items_hs, null);
            }else{
                rowView = inflater.inflate(R.layout.list_items_hs_2, null);
            }
        }
        String txtTit=StringUtil.unescape(hslibraryinfo.getTit());
        String txtSCUNN=StringUtil.unescape(hslibraryinfo.getSCUNN());//收藏人
        String txtCTime=hslibraryinfo.getCTime();
        String strSource=hslibraryinfo.getSource();
        String strOriginal=hslibraryinfo.getOriginal();
        String strReadNum=hslibraryinfo.getReadNum();
        String strSaverNum=hslibraryinfo.getSaverNum();
        int inAid=hslibraryinfo.getAid();
        RelativeLayout RelativeLayoutItem=(RelativeLayout)rowView.findViewById(R.id.layout_item_hs);
        RelativeLayout layout_rel_mylibrary_item_line = (RelativeLayout)rowView.findViewById(R.id.layout_rel_mylibrary_item_line);
        TextView txtViewTit=(TextView)rowView.findViewById(R.id.ItemTit);
        TextView txtViewSD=(TextView)rowView.findViewById(R.id.ItemSD);
        TextView txtViewAid=(TextView)rowView.findViewById(R.id.ItemAid);
        TextView textviewInfo=(TextView)rowView.findViewById(R.id.TxtInfo);
        try{
            // Time stamps containing "-" are treated as dates to shorten; any other value is
            // handed to CommClass.GetShowTime.
            if (txtCTime.indexOf("-") > -1){

                //格式化时间
                if (txtCTime == null || txtCTime.equals("") || txtCTime.length() == ("yyyy-MM-dd HH:mm").length() || txtCTime.length() == ("MM-dd HH:mm").length() || txtCTime.length() == ("HH:mm").length()) {

                }else{

                    // Reached only when the value is not already 16, 11 or 5 characters long,
                    // which are the lengths of the three output patterns. The current time is
                    // formatted and parsed back through the same CommClass.sdf, so it is compared
                    // on the same fields as the parsed stamp.
                    String nTime = CommClass.sdf.format(new Date()).toString();
                    Date nowTime = CommClass.sdf.parse(nTime);
                    Date dsTime = CommClass.sdf.parse(txtCTime);

                    if(dsTime != null){
                        // A stamp from the same calendar day shows only the time, such as 09:30.
                        // One from another day of the same year shows like 03-14 09:30, and
                        // anything older keeps the full year.
                        if (dsTime.getYear() == nowTime.getYear() && dsTime.getMonth() == nowTime.getMonth() && dsTime.getDate() == nowTime.getDate()) {
                            txtCTime = new SimpleDateFormat("HH:mm").format(dsTime);
                        } else if (dsTime.getYear() == nowTime.getYear()) {
                            txtCTime = new SimpleDateFormat("MM-dd HH:mm").format(dsTime);
                        } else {
                            txtCTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dsTime);
                        }
                    }
                }

            }else{
                txtCTime = CommClass.GetShowTime(txtCTime);
            }
        }catch (Exception ex){
            // On a parse failure the exception is only printed, and txtCTime keeps the value it
            // had at that point, so the raw string can be shown.
            ex.printStackTrace();
        }

        // When StringUtil.getStringSize reports more than 14, the source is cut to its first 6
        // characters plus "...", so a 20-character name becomes 9 characters.
        if(StringUtil.getStringSize(strSource)>14){
            strSource=strSource.substring(0,6);
            strSource=strSource+"...";
        }
        // Cleared first because a recycled row still holds the previous item's text and every part
        // below is appended.
        textviewInfo.setText("");
        // A non-empty repost name replaces the whole line, so no original marker, source or counts
        // are shown for such items.
        if(txtSCUNN!=null&&!txtSCUNN.equals("")){
            textviewInfo.append("转自  "+txtSCUNN);
        }else{
            if(strOriginal.equals("1")){
                SpannableString ss=new SpannableString("原创  ");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
                // Only the first two characters, the marker word, get the color; the two trailing
                // spaces stay uncolored.
                ss.setSpan(colorSpan,0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textviewInfo.append(ss);
            }
            if(!strSource.equals("")){
                // On displays 480 pixels wide or narrower the source name is left out and only the
                // label with an ellipsis is shown.
                if(currActivity.getWindowManager().getDefaultDisplay().getWidth()<=480){
                    textviewInfo.append("摘自...  ");
                }else{
                    textviewInfo.append("摘自  "+strSource+"  ");
                }

            }
            textviewInfo.append("阅 "+ strReadNum +"  转 "+strSaverNum);
        }

        txtViewSD.setText(txtCTime);
        txtViewTit.setText(txtTit);
        txtViewAid.setText(Integer.toString(inAid));
        // Read items (getIsread() == 1) and unread ones use different color resources, each chosen
        // separately for day or night mode.
        if(hslibraryinfo.getIsread()==1){
            if(Integer.parseInt(hslibraryinfo.getIsNightMode())==0){
                txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_7f));
            }else{
                txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_45));
            }

        }else{
            if(Integer.parseInt(hslibraryinfo.getIsNightMode())==0){
                txtViewTit.setTextColor(getContext().getResources().getColor(R.color.btn_button_text));
            }else{
                txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_66));
            }
        }
        if(Integer.parseInt(hslibraryinfo.getIsNightMode())==0){
            RelativeLayoutItem.setBackgroundResource(R.drawable.listview_bg);
        }else{
            RelativeLayoutItem.setBackgroundResource(R.drawable.listview_bg_1);
        }
        if(Integer.parseInt(hslibraryinfo.getIsNightMode())==0){
            layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#dddddd"));
        }else{
            layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#464648"));
        }
        // These colors are applied last, so the title color from comm.getTextColor takes
        // precedence over the one set above; the date and info text share the detail color.
        int iTitleColor =comm.getTextColor(getContext(), Integer.toString(hslibraryinfo.getIsread()),comm.ArtListTitle, hslibraryinfo.getIsNightMode());
        int iDetailColor =comm.getTextColor(getContext(), Integer.toString(hslibraryinfo.getIsread()),comm.ArtListDetail, hslibraryinfo.getIsNightMode());
        txtViewTit.setTextColor(iTitleColor);
        textviewInfo.setTextColor(iDetailColor);
        txtViewSD.setTextColor(iDetailColor);
        // Return the completed view to render on screen
        return rowView;
    }
    public void  setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }
}
