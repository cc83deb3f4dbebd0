/*
 * Fills rows of a friend list from FriendUserContent items held in an ArrayAdapter of Object. Each
 * row shows the HTML-decoded nickname with a VIP icon, the friend user id, the check status text
 * and a rounded avatar. The item's type picks a checkbox style for "friend" and "setcreattheme",
 * or a radio style for "admin". Its check status picks on or off, and the item's own night-mode
 * string picks the theme colours.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.FriendUserContent;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendUserListAdapter extends ArrayAdapter<Object> {

	/**
	 * Used for the inflater, for resources and for the night-mode string passed to the VIP icon.
	 */
	private ActivityBase activity = null;

	public FriendUserListAdapter(
			ActivityBase activity, List<Object> artlist) {
		// Resource id 0 is passed because getView inflates its own layout rather than using the
		// built-in one.
		super(activity, 0, artlist);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a FriendUserContent, and its night-mode string must parse as an
		// integer, or getView throws.
		FriendUserContent friendUserContent = (FriendUserContent) getItem(position);
		int nightModel = Integer.parseInt(friendUserContent.getIsNightMode());
		String flag = friendUserContent.getType();
		View v = convertView;
		// A recycled row is reused as is, so every view state set below must be reset on each
		// call.
		if (v == null) {
			LayoutInflater li = activity.getLayoutInflater();
			v = li.inflate(R.layout.list_items_friend, null);
		}

		String UserId = friendUserContent.getNickname();
		UserId = StringUtil.htmlDecode(UserId);
		String FriendUserId = friendUserContent.getFrienduserid();
		String UserImgUrl = friendUserContent.getUserphoto();
		String strCheckStatus = friendUserContent.getCheckStatus();

		final RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.RelativeLayout01);
		final ImageView imgUrl = (ImageView) v.findViewById(R.id.ItemImgUrl);
		final ImageView imgBg = (ImageView) v.findViewById(R.id.ItemImgUrl_bg);
		final ImageView imgSelected = (ImageView) v.findViewById(R.id.ItemImageSelected);
		final ImageView imageDirect = (ImageView) v.findViewById(R.id.direct);
		final TextView tvName = (TextView) v.findViewById(R.id.ItemName);
		final TextView tvUserID = (TextView) v.findViewById(R.id.ItemUserID);
		final TextView tvCheckStatus = (TextView) v.findViewById(R.id.ItemImageSelectedflag);
		final RelativeLayout relBottomLine = v.findViewById(R.id.layout_rel_bottom_line);

		// These resets undo visibility and images left by the row's previous item when the view is
		// recycled.
		relBottomLine.setVisibility(View.VISIBLE);

		imgSelected.setVisibility(View.GONE);
		imageDirect.setVisibility(View.GONE);
		imgBg.setVisibility(View.GONE);
		imageDirect.setImageBitmap(null);


		tvUserID.setText(FriendUserId);
		tvCheckStatus.setText(strCheckStatus);
		tvName.setText(UserId);
		// The VIP icon uses the activity's IsNightMode, not the item's night mode used elsewhere
		// in this row.
		tvName.append(ImageUtil.getVIPIconSpannableString(friendUserContent.getIsVIP(),friendUserContent.getVipLevel(),activity.IsNightMode));
		ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(UserImgUrl), imgUrl, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
		// Only this type resizes the selector to a 16dp square with a 46dp left margin, centred
		// vertically.
		if(flag.equals("setcreattheme")){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity,16));
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.setMargins(DensityUtil.dip2px(activity, 46),0,0,0);
			imgSelected.setLayoutParams(layoutParams);
		}
		if (flag.equals("friend") || flag.equals("setcreattheme")) {
			imgSelected.setVisibility(View.VISIBLE);
			// The check status "0" shows the off image, which has day and night variants. Any
			// other value shows one on image for both themes.
			if (strCheckStatus.equals("0")) {
				if (nightModel == 0) {
					imgSelected.setImageResource(R.drawable.check_off);
				} else {
					imgSelected.setImageResource(R.drawable.check_off_1);
				}
			} else {
				imgSelected.setImageResource(R.drawable.check_on);
			}
		} else if (flag.equals("admin")) {
			imgSelected.setVisibility(View.VISIBLE);
			if (strCheckStatus.equals("0")) {
				if (nightModel == 0) {
					imgSelected.setImageResource(R.drawable.btn_radio_off_green);
				} else {
					imgSelected.setImageResource(R.drawable.btn_radio_off_green_1);
				}
			} else {
				imgSelected.setImageResource(R.drawable.btn_radio_on_green_selected);
			}
		} else if (flag.equals("black")) {
			imageDirect.setVisibility(View.GONE);
		}

		// A nightModel of 0 means day colours; any other integer takes the night background, name
		// colour, faded arrow and line colour.
		if (nightModel == 0) {
			relativeLayout.setBackgroundResource(R.drawable.selector_listview_classico_bg);
			tvName.setTextColor(activity.getResources().getColor(R.color.color_38));
			imageDirect.setAlpha(1f);
			relBottomLine.setBackgroundColor(Color.parseColor("#d9d9d9"));

		} else {
			relativeLayout.setBackgroundResource(R.drawable.listview_setting_bg_1);
			tvName.setTextColor(activity.getResources().getColor(R.color.text_tit_night));
			imageDirect.setAlpha(0.4f);
			relBottomLine.setBackgroundColor(activity.getResources().getColor(R.color.line_night));
		}



		return v;
	}
}
