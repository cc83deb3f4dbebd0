/*
 * Builds one row per comment in an article's comment list and sends taps on the commenter's avatar
 * or name to a profile screen. getView picks a day or night row layout from the host activity's
 * IsNightMode flag. It fills the row from a CommentListContentInfo, loads the avatar through the
 * shared ImageLoader, and colors the row to match. Both click listeners call goToUserData with the
 * commenter's ID, which opens the viewer's own HomePage on a match and otherwise opens HSLibrary,
 * but only when the network is up.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.HSLibrary;
import com.obvetro.client.activity.HomePage;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.CommentListContentInfo;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文章评论列表主题适配器
 *
 */
public class ArtCommentListAdapter extends ArrayAdapter<Object> {
	/**
	 * Host activity; supplies the night-mode flag, resources, the viewer's userID and the context
	 * used to start profile screens.
	 */
	private ActivityBase currActivity;

	/**
	 * 构造方法
	 * @param currActivity
	 *            当前页面对象
	 * @param comminfo
	 *            data源
	 */
	public ArtCommentListAdapter(ActivityBase currActivity, List<Object> comminfo) {
		// The layout resource is 0 because getView inflates its own layouts instead of using
		// ArrayAdapter's default row.
		super(currActivity, 0, comminfo);
		this.currActivity = currActivity;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		Activity activity = (Activity) getContext();

		final View rowView = convertView;
		// Every item in the list must be a CommentListContentInfo; any other type fails this cast.
		final CommentListContentInfo comminfo = (CommentListContentInfo) getItem(position);
		MLog.i("comminfo","position:"+position+"==comminfo:"+comminfo.getSCUNN());
		// IsNightMode is a numeric string: 0 selects the day layout and colors, any other number
		// the night ones; a non-numeric value makes parseInt throw.
		int IsNightMode = Integer
				.parseInt(this.currActivity.IsNightMode);

		final RelativeLayout RelativeLayout01;
		final RelativeLayout RelativeLayout02;
		ImageView imageView;
		TextView txtViewCnt;
		TextView txtViewSCNN;
		TextView txtViewCTime;
		TextView txtViewCUID;

		//根据夜间模式加载布局
		if (rowView == null) {
			// A recycled convertView is reused as it is, so only new rows are inflated here.
			LayoutInflater inflater = activity.getLayoutInflater();
			if (IsNightMode == 0) {
				convertView = inflater.inflate(R.layout.list_items_comment, null);
			}else{
				convertView = inflater.inflate(R.layout.list_items_comment_2, null);
			}
		}

		//得到评论信息
		String imageUrl = comminfo.getImageUrl();
		String txtCnt = StringUtil.unescape(comminfo.getCnt());
		String txtSCUNN = StringUtil.unescape(comminfo.getSCUNN());
		String txtCTime = comminfo.getCTime();
		final int inCUID = comminfo.getCUserID();
		final int iCurrentId = inCUID;

		RelativeLayout01 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
		RelativeLayout02 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout02);
		imageView = (ImageView) convertView.findViewById(R.id.ItemCFace);
		txtViewCnt = (TextView) convertView.findViewById(R.id.ItemCnt);
		txtViewSCNN = (TextView) convertView.findViewById(R.id.ItemSCUNN);
		txtViewCTime = (TextView) convertView.findViewById(R.id.ItemCTime);
		txtViewCUID = (TextView) convertView.findViewById(R.id.ItemCUserID);
		
		// 设置图片
		imageView.setTag(imageUrl);

		//设置默认头像
		imageView.setImageResource(R.drawable.touxiang);

		// The listener is set on every bind, so a recycled row always opens the profile of the
		// comment it now shows.
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				goToUserData(String.valueOf(iCurrentId));
			}
		});
		
		if (imageUrl.startsWith("http")){
			ImageLoader.getInstance().displayImage(
					imageUrl, imageView,
					ImageUtil.getCornerOptions(31));
		}else{
			ImageLoader.getInstance().displayImage(
					"file://" + imageUrl, imageView,
					ImageUtil.getCornerOptions(31));
		}


		//设置评论
		txtViewCnt.setText(txtCnt);
		txtViewSCNN.setText(txtSCUNN);
		
		txtViewSCNN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				goToUserData(String.valueOf(iCurrentId));
			}
		});
		
		//显示评论时间
		txtViewCTime.setText(txtCTime);
		
		// 显示会员ID
		txtViewCUID.setText(Integer.toString(inCUID));
		
		//判断当前是否是夜间模式
		if (IsNightMode == 0) {
			RelativeLayout01.setBackgroundResource(R.drawable.listview_comment_bg);
			RelativeLayout02.setBackgroundResource(R.drawable.listview_comment_shape_bg);
			//设置文字颜色
			txtViewSCNN.setTextColor(this.currActivity.getResources().getColor(R.color.btn_button_text));
			txtViewCTime.setTextColor(this.currActivity.getResources().getColor(R.color.color_6e));
			txtViewCnt.setTextColor(this.currActivity.getResources().getColor(R.color.color_4b));
		}else {
			// Night mode uses alternate backgrounds and one fixed color literal for the name, time
			// and content text.
			RelativeLayout01.setBackgroundResource(R.drawable.listview_comment_bg_1);
			RelativeLayout02.setBackgroundResource(R.drawable.listview_comment_shape_bg_1);
			//设置文字颜色
			txtViewSCNN.setTextColor(Color.parseColor("#919191"));
			txtViewCTime.setTextColor(Color.parseColor("#919191"));
			txtViewCnt.setTextColor(Color.parseColor("#919191"));
		}

		return convertView;
	}

	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}
	
	//去到用户主页
	public void goToUserData(String vCurId) {
		// The int ID is compared as its decimal text, e.g. 1024 matches "1024"; a null viewer
		// userID always takes the other branch.
		if (this.currActivity.userID != null && this.currActivity.userID.equals(vCurId)) {
			// Own profile goes to HomePage with an empty homePageToList, whereas another user's
			// page gets "true".
			Intent itent = new Intent();
			itent.putExtra("art", "EssayPage");
			itent.putExtra("homePageToList", "");
			itent.putExtra("userID", this.currActivity.userID);
			itent.setClass(currActivity,HomePage.class);
			this.currActivity.startActivity(itent);
		} else {

			//判断网络是否可用
			if (!NetworkManager.isConnection()) {
				// When offline, a message is shown with 3000 as its second argument and nothing is
				// opened; the own-profile branch above skips this check.
				this.currActivity.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
				return;
			}

			Intent itent = new Intent();
			itent.putExtra("userID", vCurId);
			itent.putExtra("homePageToList", "true");
			itent.setClass(currActivity, HSLibrary.class);
			this.currActivity.startActivity(itent);
		}
	}

}
