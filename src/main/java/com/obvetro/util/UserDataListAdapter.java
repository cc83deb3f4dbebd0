/*
 * Turns each UserDataContentInfo into a row of the profile screen and handles taps on that row.
 * getView reuses or inflates a row and resets every view it may change. It then shapes the row by
 * type: an avatar for UserHead, a height based on text length for UDesc, a narrow-screen margin
 * for RealName, right-aligned read-only values, and a five-icon strip for UDegree. Colours follow
 * the row's night-mode value. The click listener stores the type in the UserData activity as
 * editType, then opens that activity's popup, calls setSex, or starts UserDataEdit with the
 * current text.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.UserDataEdit;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class UserDataListAdapter extends ArrayAdapter<UserDataContentInfo> {
	/**
	 * Cast to UserData for the avatar bitmap and in the click listener, so those paths need the
	 * activity to be a UserData.
	 */
	private Activity currActivity;
	
	/**
	 * Supplies the arrow and degree-icon bitmaps; RecycleBitmap forwards to it.
	 */
	private ImageBitmapUtil imageBitmapUtil = null;

	public UserDataListAdapter(Activity activity, List<UserDataContentInfo> listItem, ListView list) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(activity, 0, listItem);
		currActivity = activity;
		imageBitmapUtil = new ImageBitmapUtil(activity);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;

		UserDataContentInfo userDataContentInfo = getItem(position);
		// NumberFormatException on null or non-numeric text; 0 means the day theme and any other
		// number the night theme.
		int IsNightMode = Integer.parseInt(userDataContentInfo.getIsNightMode());

		// Only on first inflation, a copy of userdescrip's layout params from the XML is stored in
		// its own tag. Later calls restore from it after a type branch has replaced the params.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (IsNightMode == 0) {
				rowView = inflater.inflate(R.layout.list_items_user, null);
			} else {
				rowView = inflater.inflate(R.layout.list_items_user, null);
			}
			View descripView = rowView.findViewById(R.id.userdescrip);
			descripView.setTag(R.id.userdescrip, new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) descripView.getLayoutParams()));
		}

		// 获取每一行子元素资源
		final String setType = userDataContentInfo.getSetType();
		// A null description throws here. The values are final because the click listener captures
		// them.
		final String descrip = userDataContentInfo.getDescrip().trim();
		final String setTit = userDataContentInfo.getSetTit();

		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView
				.findViewById(R.id.RelativeLayout01);

		RelativeLayout linearInfoLyout = (RelativeLayout) rowView
				.findViewById(R.id.linearInfoLyout);

		TextView txtViewSetTit = (TextView) rowView.findViewById(R.id.usertit);
		TextView txtViewSetDescrip = (TextView) rowView
				.findViewById(R.id.userdescrip);
		ImageView imageDirect = (ImageView) rowView.findViewById(R.id.userDirect);

		ImageView userImage = (ImageView) rowView.findViewById(R.id.userImage);

		LinearLayout layout_linear_view = (LinearLayout) rowView
				.findViewById(R.id.layout_linear_view);

		int dHeight = 45;

		// A recycled row may carry another type's state, so the arrow, text, avatar, text params
		// and icon strip are all reset before the type branches run.
		imageDirect.setVisibility(View.VISIBLE);
		txtViewSetDescrip.setVisibility(View.VISIBLE);
		userImage.setVisibility(View.GONE);
		// A new copy is made from the tag, so the RealName branch, which edits the current params
		// in place, never alters the stored original.
		txtViewSetDescrip.setLayoutParams(new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) txtViewSetDescrip.getTag(R.id.userdescrip)));
		layout_linear_view.removeAllViews();
		layout_linear_view.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(currActivity, dHeight));

		linearInfoLyout.setLayoutParams(layoutParam);

		txtViewSetTit.setText(setTit);

		// UserHead rows are 70dp tall and show the picture instead of text; a description of
		// "false" clears the image.
		if (setType.equals(UserDataContentInfo.SETTING_TYPE_UserHead)) {
			dHeight = 70;

			if (!descrip.equals("false")) {
				// 设置头像
				userImage.setImageBitmap(((UserData) currActivity).userHeadBitmap);
			} else {
				userImage.setImageBitmap(null);
			}
			
			userImage.setVisibility(View.VISIBLE);
			txtViewSetDescrip.setVisibility(View.GONE);

			layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(currActivity, dHeight));

			linearInfoLyout.setLayoutParams(layoutParam);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {

			// Height steps by trimmed length, for example 37 characters gives 130dp, 30 gives
			// 80dp, 13 gives 60dp and 12 gives 45dp.
			if (descrip.length() > 36) {
				dHeight = 130;
			} else if (descrip.length() > 24) {
				dHeight = 80;
			} else if (descrip.length() > 12) {
				dHeight = 60;
			} else {
				dHeight = 45;
			}

			layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(currActivity, dHeight));

			linearInfoLyout.setLayoutParams(layoutParam);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {

		    // getWidth is in pixels; on displays 480px wide or narrower the row grows to 60dp and
		    // the value moves 100dp from the left.
		    if(currActivity.getWindowManager().getDefaultDisplay().getWidth()<=480){
				dHeight = 60;
				
				// 获取RelativeLayout对应的属性对象  
	            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtViewSetDescrip.getLayoutParams();  
	            // 设置左边距  
	            params.leftMargin=DensityUtil.dip2px(currActivity, 100);
	            // 给控件设置属性  
	            txtViewSetDescrip.setLayoutParams(params);
			}

			layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(currActivity, dHeight));

			linearInfoLyout.setLayoutParams(layoutParam);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_CreateTime)) {

			// CreateTime, UANum and DegreeValue share this setup: the value is centred vertically,
			// 15dp from the right edge, with no arrow. onClick has no branch for these types.
			RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			desParam.addRule(RelativeLayout.CENTER_VERTICAL);
			desParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			desParam.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);

			txtViewSetDescrip.setLayoutParams(desParam);

			imageDirect.setVisibility(View.GONE);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UANum)) {

			RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			desParam.addRule(RelativeLayout.CENTER_VERTICAL);
			desParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			desParam.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);

			txtViewSetDescrip.setLayoutParams(desParam);

			imageDirect.setVisibility(View.GONE);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_DegreeValue)) {

			RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			desParam.addRule(RelativeLayout.CENTER_VERTICAL);
			desParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			desParam.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);

			txtViewSetDescrip.setLayoutParams(desParam);

			imageDirect.setVisibility(View.GONE);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UDegree)) {

			RelativeLayout.LayoutParams desParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			desParam.addRule(RelativeLayout.CENTER_VERTICAL);
			desParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			desParam.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);

			// For UDegree the right-aligned params go to the icon strip rather than the hidden
			// text view.
			layout_linear_view.setLayoutParams(desParam);

			imageDirect.setVisibility(View.GONE);
			txtViewSetDescrip.setVisibility(View.GONE);

			LinearLayout.LayoutParams tempparams = null;

			ImageView imageDegree = null;

			int count = 0;

			// The description must be an integer string, or parseInt throws.
			int UDegree = Integer.parseInt(descrip);

			// Builds UDegree/2 user_degree_1 icons, then one user_degree_2 icon if UDegree is odd.
			// For example, 7 gives three plus one, so count is 4.
			if (UDegree >= 1) {

				if (UDegree >= 2) {
					for (int i = 1; i <= UDegree / 2; i++) {
						tempparams = new LinearLayout.LayoutParams(
								DensityUtil.dip2px(currActivity, 15),
								DensityUtil.dip2px(currActivity, 15));

						tempparams.setMargins(
								DensityUtil.dip2px(currActivity, 5), 0, 0, 0);

						imageDegree = new ImageView(currActivity);

						imageDegree.setImageBitmap(imageBitmapUtil
								.GetImageBitmap(R.drawable.user_degree_1));
						imageDegree.setLayoutParams(tempparams);

						layout_linear_view.addView(imageDegree);

						count++;
					}
				}

				if (UDegree % 2 != 0) {
					tempparams = new LinearLayout.LayoutParams(
							DensityUtil.dip2px(currActivity, 15),
							DensityUtil.dip2px(currActivity, 15));

					tempparams.setMargins(DensityUtil.dip2px(currActivity, 5),
							0, 0, 0);

					imageDegree = new ImageView(currActivity);

					imageDegree.setImageBitmap(imageBitmapUtil
							.GetImageBitmap(R.drawable.user_degree_2));
					imageDegree.setLayoutParams(tempparams);

					layout_linear_view.addView(imageDegree);

					count++;
				}

			}

			// Pads the strip to five icons with user_degree_3, so 7 gets one filler and 0 gets
			// five. Above 10, count is already past 5, so no fillers are added and more than five
			// icons show.
			for (int i = 1; i <= 5 - count; i++) {
				tempparams = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(currActivity, 15),
						DensityUtil.dip2px(currActivity, 15));

				tempparams.setMargins(DensityUtil.dip2px(currActivity, 5), 0, 0,
						0);

				imageDegree = new ImageView(currActivity);

				imageDegree.setImageBitmap(imageBitmapUtil
						.GetImageBitmap(R.drawable.user_degree_3));
				imageDegree.setLayoutParams(tempparams);

				layout_linear_view.addView(imageDegree);
			}

			layout_linear_view.setVisibility(View.VISIBLE);

		}
		
		if (IsNightMode == 0) { 
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
			imageDirect.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.direct));
			txtViewSetTit.setTextColor(getContext().getResources().getColor(R.color.btn_button_text));
			txtViewSetDescrip.setTextColor(getContext().getResources().getColor(R.color.color_84));
		} else {
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_1);
			imageDirect.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.direct_1));
			txtViewSetTit.setTextColor(getContext().getResources().getColor(R.color.color_66));
			txtViewSetDescrip.setTextColor(getContext().getResources().getColor(R.color.color_66));
		}

			// A new listener is set on every call, so a recycled row acts on its current item's
			// captured setType and descrip.
			RelativeLayout01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				((UserData) currActivity).editType = setType;

				// UserHead shows the activity's popup; its labels and colours are set again on
				// each tap.
				if (setType.equals(UserDataContentInfo.SETTING_TYPE_UserHead)) {

					((UserData) currActivity).btn_pop_1.setText("拍照");

					((UserData) currActivity).btn_confirm_pop
							.setText("从手机相册中选择");
					((UserData) currActivity).btn_pop_1
							.setTextColor(((UserData) currActivity)
									.getResources().getColor(R.color.color_7a));
					((UserData) currActivity).btn_confirm_pop
							.setTextColor(((UserData) currActivity)
									.getResources().getColor(R.color.color_7a));

					((UserData) currActivity).btn_pop_1
							.setVisibility(View.VISIBLE);

					((UserData) currActivity).layout_rel_pop
							.setVisibility(View.VISIBLE);

				} else if (setType
						.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
					// The text-edit types all pass the type and the trimmed current value to
					// UserDataEdit as editType and oldText.
					Intent intent = new Intent();
					intent.putExtra("editType",
							UserDataContentInfo.SETTING_TYPE_NickName);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType
						.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
					Intent intent = new Intent();
					intent.putExtra("editType",
							UserDataContentInfo.SETTING_TYPE_RealName);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType
						.equals(UserDataContentInfo.SETTING_TYPE_Email)) {
					Intent intent = new Intent();
					intent.putExtra("editType",
							UserDataContentInfo.SETTING_TYPE_Email);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType
						.equals(UserDataContentInfo.SETTING_TYPE_Sex)) {

					((UserData) currActivity).setSex(descrip);
				} else if (setType
						.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)) {
					Intent intent = new Intent();
					intent.putExtra("editType",
							UserDataContentInfo.SETTING_TYPE_UIntwd);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType
						.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {

					Intent intent = new Intent();
					intent.putExtra("editType",
							UserDataContentInfo.SETTING_TYPE_UDesc);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);

				}

			}
		});

		// Sex is stored as a code: "2" shows the female label, "1" the male label, and any other
		// value the undisclosed label.
		if (setType.equals(UserDataContentInfo.SETTING_TYPE_Sex)) {
			if (descrip.equals("2")) {
				txtViewSetDescrip.setText("女");
			} else if (descrip.equals("1")) {
				txtViewSetDescrip.setText("男");
			} else {
				txtViewSetDescrip.setText("保密");
			}

		} else {
			txtViewSetDescrip.setText(descrip);
		}

		return rowView;
	}

	/**
	 * Forwards to the ImageBitmapUtil that supplied every bitmap this adapter sets, apart from the
	 * avatar.
	 */
	public void RecycleBitmap() {
		imageBitmapUtil.RecycleBitmap();
	}
}
