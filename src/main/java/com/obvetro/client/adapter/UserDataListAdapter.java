/*
 * Renders each UserDataContentInfo as one list_items_user row on the user profile screen, choosing
 * layout, visible widgets and text by the item's setting type. getView first resets everything a
 * recycled row may carry. It then applies one per-type branch (avatar, right-aligned text, or a
 * five-slot star rating), applies the light or dark palette from the activity's IsNightMode,
 * attaches a click handler, and finally sets the description text. Clicks cast the activity to
 * UserData and record the tapped type in its editType before opening an editor, a picker or
 * another activity, so the adapter expects to run inside UserData.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.IndividualResumeActivity;
import com.obvetro.client.activity.NameEditActivity;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.activity.UserDataEdit;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.UserDataContentInfo;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户资料页面信息的ListView的Adapter
 */
public class UserDataListAdapter extends ArrayAdapter<UserDataContentInfo> {

	/**
	 * The same activity passed to ArrayAdapter, kept with its ActivityBase type to reach
	 * IsNightMode and startActivity(Class).
	 */
	private ActivityBase currActivity;

	public UserDataListAdapter(ActivityBase context, List<UserDataContentInfo> objects, final ListView listView) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view creation.
		super(context, 0, objects);
		currActivity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getContext returns the activity given to super, so the cast holds; its inflater builds
		// new rows.
		final Activity activity = (Activity) getContext();

		// 数据item
		final UserDataContentInfo dataItem = getItem(position);
		// 主题/黑夜模式
		int isNightMode = Integer.parseInt(currActivity.IsNightMode);

		View v = convertView;

		if (null == v) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflating against parent with attachToRoot false gives the row its parent's layout
			// params without adding it; the ListView adds the row itself.
			v = inflater.inflate(R.layout.list_items_user, parent, false);
		}
		// descrip is trimmed once and shared by the layout branches, the click handler and the
		// text step; if getDescrip returns null, trim throws.
		final String setType = dataItem.getSetType();
		final String descrip = dataItem.getDescrip().trim();
		final String setTit = dataItem.getSetTit();
		RelativeLayout RelativeLayout01 = ((RelativeLayout) v.findViewById(R.id.RelativeLayout01));
		RelativeLayout linearInfoLyout = ((RelativeLayout) v.findViewById(R.id.linearInfoLyout));
		View redView = v.findViewById(R.id.v_red);
		// Hidden by default; only the Sex and Birthday text step turns it on, and only for unset
		// values.
		redView.setVisibility(View.GONE);
		TextView userTxtTit = (TextView) v.findViewById(R.id.usertit);// 标题
		TextView userTxtDescrip = (TextView) v.findViewById(R.id.userdescrip);// 具体信息
		ImageView userImgDirect = (ImageView) v.findViewById(R.id.userDirect);// 右箭头
		ImageView userImgImage = (ImageView) v.findViewById(R.id.userImage);// 头像
		LinearLayout layout_linear_view = (LinearLayout) v.findViewById(R.id.layout_linear_view);// 等级
		// These visibility resets and the WRAP_CONTENT height below undo what earlier binds did to
		// a recycled row, for example the 70dp height and hidden text of the avatar row.
		userImgDirect.setVisibility(View.VISIBLE);
		userTxtDescrip.setVisibility(View.VISIBLE);// 具体信息
		userImgImage.setVisibility(View.GONE);// 头像
		layout_linear_view.setVisibility(View.GONE);// 等级
		linearInfoLyout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		userTxtTit.setText(setTit);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
		// An anchor of 0 removes a rule, undoing the anchoring, centring and right alignment the
		// type branches add to a recycled view.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		// dip2px of 0 is 0, so both side margins are cleared before a branch sets its own.
		layoutParams.leftMargin = DensityUtil.dip2px(MyApplication.getMyApplication(), 0);
		layoutParams.rightMargin = 0;
		userTxtDescrip.setLayoutParams(layoutParams);
		userTxtDescrip.setGravity(Gravity.NO_GRAVITY);

		// 设置头像和右箭头,还有具体信息 visibility、margin、gravity
		if (setType.equals(UserDataContentInfo.SETTING_TYPE_UserHead)) {
			// The string "false" marks an item with no photo. Otherwise descrip holds the image
			// address, which is turned into a display URL and drawn with corner options sized from
			// 30dp.
			if (!descrip.equals("false")) {
				ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(descrip), userImgImage, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
			} else {// 默认用户头像
				// Clearing the bitmap keeps a recycled row from showing another user's image.
				userImgImage.setImageBitmap(null);
			}
			userImgImage.setVisibility(View.VISIBLE);
			userTxtDescrip.setVisibility(View.GONE);
			// The avatar row gets a fixed 70dp height in place of the WRAP_CONTENT set above.
			linearInfoLyout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(currActivity, 70)));
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UDesc) || setType.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
			RelativeLayout.LayoutParams uddepLayoutParams = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
			// The description is anchored right of the title with a 10dp gap and right-aligned
			// text.
			uddepLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.usertit);
			uddepLayoutParams.leftMargin = DensityUtil.dip2px(MyApplication.getMyApplication(), 10);
			userTxtDescrip.setLayoutParams(uddepLayoutParams);
			userTxtDescrip.setGravity(Gravity.RIGHT);
		}

		else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Organization)) {
			// Centred vertically at the parent's right edge with a 15dp right margin. The arrow is
			// hidden, matching the click handler, which has no case for this type.
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
			layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.usertit);
			layoutParams1.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
			userTxtDescrip.setLayoutParams(layoutParams1);
			userImgDirect.setVisibility(View.GONE);
			userTxtDescrip.setGravity(Gravity.RIGHT);
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
			// Width is in pixels. At 480 or less, for example a 480-wide screen, the text gets a
			// 100dp left margin; wider screens keep the reset margin of 0.
			int currentWidth = currActivity.getWindowManager().getDefaultDisplay().getWidth();
			if (currentWidth <= 480) {
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
				layoutParams1.leftMargin = DensityUtil.dip2px(currActivity, 100);
				userTxtDescrip.setLayoutParams(layoutParams1);
			}
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
			userTxtDescrip.setGravity(Gravity.RIGHT);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
			if (descrip.length() >= 14) {
				layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.usertit);
				layoutParams1.leftMargin = DensityUtil.dip2px(currActivity, 10);
			}
			userTxtDescrip.setLayoutParams(layoutParams1);

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_CreateTime)) {
			// Same right-edge placement as the organization row but without the anchor to the
			// title; the arrow is hidden, and no click case exists for this type.
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
			layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams1.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
			userTxtDescrip.setLayoutParams(layoutParams1);
			userImgDirect.setVisibility(View.GONE);
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UANum)) {
			// UANum and DegreeValue below repeat the CreateTime layout exactly.
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
			layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams1.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
			userTxtDescrip.setLayoutParams(layoutParams1);
			userImgDirect.setVisibility(View.GONE);
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_DegreeValue)) {
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) userTxtDescrip.getLayoutParams();
			layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams1.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
			userTxtDescrip.setLayoutParams(layoutParams1);
			userImgDirect.setVisibility(View.GONE);
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UDegree)) {
			// The star row gets new params on every bind, so its placement never depends on what a
			// recycled row held.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
			layout_linear_view.setLayoutParams(params);
			userImgDirect.setVisibility(View.GONE);
			userTxtDescrip.setVisibility(View.GONE);
			// descrip must be an integer string here; anything else makes parseInt throw
			// NumberFormatException.
			int degree = Integer.parseInt(descrip);
			// Stars from a previous bind are removed before the new ones are added.
			layout_linear_view.removeAllViews();
			int count = 0;
			// Every 2 points make one user_degree_1 star, an odd remainder adds one user_degree_2
			// star, and the remaining slots of five are user_degree_3. Example: degree 5 gives 5/2
			// = 2 full stars plus 1 half star, so count is 3, then 2 empty stars, five in all.
			// Degree 0 or below gives five user_degree_3 stars.
			if (degree >= 1) {
				if (degree >= 2) {
					for (int i = 1; i <= degree / 2; i++) {
						ImageView star = new ImageView(currActivity);
						android.widget.RelativeLayout.LayoutParams layoutParam = new android.widget.RelativeLayout.LayoutParams(DensityUtil.dip2px(currActivity, 18), DensityUtil.dip2px(currActivity, 18));
						star.setLayoutParams(layoutParam);
						// Each star is 18dp square with 5dp left padding, which spaces the stars
						// apart.
						star.setPadding(DensityUtil.dip2px(currActivity, 5), 0, 0, 0);
						star.setImageResource(R.drawable.user_degree_1);
						// Stars are dimmed to 0.6 only when the parsed mode is exactly 1; any
						// other value shows them fully opaque.
						if(isNightMode==1){
							star.setAlpha(0.6f);
						}else {
							star.setAlpha(1.0f);
						}
						layout_linear_view.addView(star);
						count++;
					}
				}
				if (degree % 2 != 0) {
					ImageView star = new ImageView(currActivity);
					android.widget.RelativeLayout.LayoutParams layoutParam = new android.widget.RelativeLayout.LayoutParams(DensityUtil.dip2px(currActivity, 18), DensityUtil.dip2px(currActivity, 18));
					star.setLayoutParams(layoutParam);
					star.setPadding(DensityUtil.dip2px(currActivity, 5), 0, 0, 0);
					star.setImageResource(R.drawable.user_degree_2);
					if(isNightMode==1){
						star.setAlpha(0.6f);
					}else {
						star.setAlpha(1.0f);
					}
					layout_linear_view.addView(star);
					count++;
				}
			}
			// Fills the rest of the five slots. At degree 10 count is already 5 and this adds
			// none; from degree 11 up count exceeds 5, so this adds none and the row holds more
			// than five stars.
			for (int i = 1; i <= 5 - count; i++) {
				ImageView star = new ImageView(currActivity);
				android.widget.RelativeLayout.LayoutParams layoutParam = new android.widget.RelativeLayout.LayoutParams(DensityUtil.dip2px(currActivity, 18), DensityUtil.dip2px(currActivity, 18));
				star.setLayoutParams(layoutParam);
				star.setPadding(DensityUtil.dip2px(currActivity, 5), 0, 0, 0);
				star.setImageResource(R.drawable.user_degree_3);
				if(isNightMode==1){
					star.setAlpha(0.6f);
				}else {
					star.setAlpha(1.0f);
				}
				layout_linear_view.addView(star);
			}
			layout_linear_view.setVisibility(View.VISIBLE);
		}
		// 设置亮/黑
		if (0 == isNightMode) {// 亮
			// Mode 0 takes the light palette and any other parsed value the dark one; both set the
			// same four properties, so a recycled row never keeps the other palette.
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
			userImgDirect.setImageResource(R.drawable.direct_no_frame);
			userTxtTit.setTextColor(getContext().getResources().getColor(R.color.color_33));
			userTxtDescrip.setTextColor(getContext().getResources().getColor(R.color.color_99));
		} else {// 黑
			RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
			userImgDirect.setImageResource(R.drawable.direct_no_frame_1);
			userTxtTit.setTextColor(getContext().getResources().getColor(R.color.text_tit_night));
			userTxtDescrip.setTextColor(getContext().getResources().getColor(R.color.text_tip_night));
		}

		// A new listener on each bind captures this row's setType and descrip. The handler stores
		// setType in UserData.editType and then dispatches; the cast throws ClassCastException in
		// any other activity. Types with no case still update editType but open nothing.
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((UserData) currActivity).editType = setType;
				if (setType.equals(UserDataContentInfo.SETTING_TYPE_UserHead)) {
					((UserData) currActivity).showLayoutHeadPhoto();
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
					// The nickname, sex, birthday, UIntwd and description taps log a click event
					// through StatManager before acting.
					StatManager.INSTANCE.statClick("a46-p0-b4");
					currActivity.startActivity(NameEditActivity.class);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
					// Real name, signature, email and UIntwd all open UserDataEdit with the same
					// two extras: the type as editType and the current trimmed text as oldText.
					Intent intent = new Intent();
					intent.putExtra("editType", UserDataContentInfo.SETTING_TYPE_RealName);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
					Intent intent = new Intent();
					intent.putExtra("editType", UserDataContentInfo.SETTING_TYPE_Signature);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Email)) {
					Intent intent = new Intent();
					intent.putExtra("editType", UserDataContentInfo.SETTING_TYPE_Email);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Sex)) {
					StatManager.INSTANCE.statClick("a46-p0-b5");
					((UserData) currActivity).chooseSex(true);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Birthday)) {
					StatManager.INSTANCE.statClick("a46-p0-b8");
					((UserData) currActivity).chooseBirthday();
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)) {
					StatManager.INSTANCE.statClick("a46-p0-b6");
					Intent intent = new Intent();
					intent.putExtra("editType", UserDataContentInfo.SETTING_TYPE_UIntwd);
					intent.putExtra("oldText", descrip);
					intent.setClass(currActivity, UserDataEdit.class);
					currActivity.startActivity(intent);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {
					StatManager.INSTANCE.statClick("a46-p0-b7");
					currActivity.startActivity(IndividualResumeActivity.class);
				} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_bg)) {
					((UserData) currActivity).chooseBg();
				}
			}
		});
		// 具体信息
		if (setType.equals(UserDataContentInfo.SETTING_TYPE_Sex)) {

			// Sex codes "2" and "1" map to the two labels; any other value, empty included, shows
			// the not-set text with the red dot.
			if (descrip.equals("2")) {
				userTxtDescrip.setText("女");
				userImgDirect.setVisibility(View.VISIBLE);
				redView.setVisibility(View.GONE);
			} else if (descrip.equals("1")) {
				userTxtDescrip.setText("男");
				userImgDirect.setVisibility(View.VISIBLE);
				redView.setVisibility(View.GONE);
			} else {
				userTxtDescrip.setText("未设置");
				userImgDirect.setVisibility(View.VISIBLE);
				redView.setVisibility(View.VISIBLE);
			}

		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_Birthday)) {
			// An empty birthday shows the not-set text and the red dot; a set one shows the stored
			// text and hides the dot again for recycled rows.
			if (TextUtils.isEmpty(descrip)) {
				userTxtDescrip.setText("未设置");
				redView.setVisibility(View.VISIBLE);
			} else {
				userTxtDescrip.setText(descrip);
				redView.setVisibility(View.GONE);
			}
		} else if (setType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {
			// An empty description shows the tap-to-edit prompt instead of blank text.
			if (TextUtils.isEmpty(descrip)) {
				userTxtDescrip.setText("点击编辑");
			} else {
				userTxtDescrip.setText(descrip);
			}
		} else {
			// All other types show descrip as is; the avatar and star rows hide this view, so the
			// text set there is not seen.
			userTxtDescrip.setText(descrip);
		}

		return v;
	}
}
