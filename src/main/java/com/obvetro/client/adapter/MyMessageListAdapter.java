package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MyMessageActivity;
import com.obvetro.client.model.MyMessageModel;

import java.util.List;

/**
 * Adapter for the message category rows. The context must be a MyMessageActivity, because getView
 * casts it for click handling and for the night-mode check.
 */
public class MyMessageListAdapter extends ArrayAdapter<MyMessageModel> {
	
	private Context context;

	public MyMessageListAdapter(Context context, List<MyMessageModel> listItem) {
		super(context, 0, listItem);
		this.context = context;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			final MyMessageModel listItem = getItem(position);
			
			if (convertView == null) {
				// A row is inflated only when none is recycled. Every view below is reset on each
				// call so that a reused row keeps nothing from the item it showed before.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_items_message, null);
			}
			final int type=listItem.getType();
			String title=listItem.getTitle();			
			final int  num=listItem.getNum();
			// This is the default tip. Type 10 keeps it because its case sets only the icon. Types
			// not listed get an empty tip.
			String tipstr = "新通知";
			
			RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.RelativeLayout01);
			ImageView imgIco = (ImageView) convertView.findViewById(R.id.imgico);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtmsgtit);
			TextView txtContent = (TextView)convertView.findViewById(R.id.txtmsgcnt);
			ImageView redPoint = (ImageView)convertView.findViewById(R.id.redPoint);
			ImageView settingDirect = (ImageView)convertView.findViewById(R.id.settingDirect);
			View divider = convertView.findViewById(R.id.divider);
			switch (type) {
				  case 0:
					  imgIco.setImageResource(R.drawable.ic_interaction);
					  tipstr = "新消息";
					  break;
				  case 1:
					  imgIco.setImageResource(R.drawable.ico_msgnotify);
					  tipstr = "新通知";
					  break;
				  case 2:
					  imgIco.setImageResource(R.drawable.ico_msgsys);
					  tipstr = "新消息";
					  break;
			  case 8:
				  imgIco.setImageResource(R.drawable.ic_circle_help);
				  tipstr = "新消息";
				  break;
				  case 9:
					  imgIco.setImageResource(R.drawable.ic_award);
					  tipstr = "新奖励";
					  break;
				  case 10:
					  imgIco.setImageResource(R.drawable.ic_activity);
					  break;
			  default:
				  tipstr = "";
			  }
			txtTitle.setText(title);


			// The count is capped for display. For example, 5 gives "5条新消息" and 150 gives
			// "99+条新消息". Zero or a negative count hides the red dot and shows "暂无" plus the tip.
			if(num>0){
				redPoint.setVisibility(View.VISIBLE);
				if(num<=99){
					txtContent.setText(num + "条" + tipstr);
				}else{
					txtContent.setText("99+" + "条" + tipstr);
				}
			}else{
				redPoint.setVisibility(View.GONE);
				txtContent.setText("暂无" + tipstr);
			}

			// The listener is created again on every bind, so a recycled row opens the page for
			// the type of the item it now shows.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((MyMessageActivity) context).toPage(type);
				}
			});
			
			MyMessageActivity MyMessageActivity = (MyMessageActivity) context;
			// "0" means day mode, and any other value uses the night styling.
			if (MyMessageActivity.IsNightMode.equals("0")) {
				imgIco.setAlpha(1f);
				txtTitle.setTextColor(Color.parseColor("#333333"));
				txtContent.setTextColor(Color.parseColor("#9b9b9b"));
				layout.setBackgroundResource(R.drawable.listview_bg);
				settingDirect.setImageResource(R.drawable.direct_no_frame);
				divider.setBackgroundColor(0xFFEDEDED);
			}else{
				imgIco.setAlpha(.4f);
				txtTitle.setTextColor(MyMessageActivity.getResources().getColor(R.color.text_tit_night));
				txtContent.setTextColor(MyMessageActivity.getResources().getColor(R.color.text_tip_night));
				layout.setBackgroundResource(R.drawable.listview_bg_1);
				settingDirect.setImageResource(R.drawable.direct_no_frame_1);
				divider.setBackgroundResource(R.color.line_night);
			}
		}catch(Exception err){
			// Any failure, including a context that is not a MyMessageActivity, is only printed.
			// The view is returned as far as it was bound, so the list keeps drawing.
			err.printStackTrace();
		}		
		return convertView;
		}
}
