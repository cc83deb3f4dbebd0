/*
 * Binds a list of CircleListModel circles to list rows. Each row shows the HTML-decoded name, the
 * avatar loaded through ImageLoader, an unread count or a red dot, an "at me" tip, the last
 * message prefixed with the sender's nickname, and the formatted time, all styled for day or night
 * from the activity's IsNightMode. Tapping a row opens CirclesTaskList, and the shared clickable
 * flag plus the handler ignore further taps for one second. notifyDataSetChanged sorts the backing
 * list with CircleComparator before refreshing. A runnable posted during each bind caps the name
 * width from the screen width.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesTaskList;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.util.CircleComparator;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class QuanListAdapter extends ArrayAdapter<CircleListModel> {
	private ActivityBase activityBase;
	LayoutInflater inflater;
	private ListView listView;
	/**
	 * Same list instance handed to super, so sorting it in place reorders the adapter's data; its
	 * size also marks which row is last.
	 */
	private List<CircleListModel> listItem;
	private DisplayMetrics metrics;
	private int textWidth;
	/**
	 * Shared by all rows and overwritten by every posted width runnable, so it only holds the most
	 * recently computed cap.
	 */
	private int maxWidth;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter; message
	 * what == 1 arrives one second after a tap and re-enables taps.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				clickable = true;
			}
		}

	};

	/**
	 * Shared by every row: it is false between a tap and the delayed message, so a second tap
	 * within that second starts no further activity.
	 */
	boolean clickable = true;

	private CircleComparator circleComparator = new CircleComparator();

	/**
	 * Resource id 0 is passed to super because getView inflates its own layout; the inflater and
	 * display metrics are cached once here.
	 */
	public QuanListAdapter(ActivityBase QuanListActivity, List<CircleListModel> planetList, ListView listView) {
		super(QuanListActivity, 0, planetList);
		listItem = planetList;
		activityBase = QuanListActivity;
		this.listView = listView;

		inflater = activityBase.getLayoutInflater();
		metrics = activityBase.getResources().getDisplayMetrics();
		textWidth = DensityUtil.dip2px(activityBase, 15);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CircleListModel item = getItem(position);
		View view;
		final ViewHolder holder;
		// "0" selects day styling and any other number selects night styling; a non-numeric
		// IsNightMode throws NumberFormatException.
		final int nightMode = Integer.parseInt(activityBase.IsNightMode);
		// New rows cache their child views in a ViewHolder stored as the tag; recycled rows reuse
		// that holder instead of calling findViewById again.
		if (convertView == null) {
			view = inflater.inflate(R.layout.list_items_cirlist, null);
			holder = new ViewHolder();
			holder.RelativeLayout01 = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
			holder.imageView = (ImageView) view.findViewById(R.id.ItemImgUrl);
			holder.imgViewRole1 = (ImageView) view.findViewById(R.id.ItemRole1);
			holder.imgViewRole2 = (ImageView) view.findViewById(R.id.ItemRole2);
			holder.txt_Num = (TextView) view.findViewById(R.id.ItemNum);
			holder.txtViewName = (TextView) view.findViewById(R.id.ItemName);
			holder.txtViewChatText = (TextView) view.findViewById(R.id.ItemChatText);
			holder.txtViewTime = (TextView) view.findViewById(R.id.ItemTime);
			holder.txtViewType = (TextView) view.findViewById(R.id.ItemType);
			holder.layout_rel_bottom_line = (RelativeLayout) view.findViewById(R.id.layout_rel_bottom_line);
			holder.tipnum = (TextView) view.findViewById(R.id.ItemChatText_atme);
			holder.Itemred = (TextView) view.findViewById(R.id.Itemred);
			view.setTag(holder);
			holder.divider = view.findViewById(R.id.divider);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();

		}
		if (item.getAtMeNum() > 0) {
			holder.tipnum.setVisibility(View.VISIBLE);
		} else {
			holder.tipnum.setVisibility(View.GONE);
		}
		final String name = StringUtil.htmlDecode(item.getName());
		final String groupID = item.getGroupID();
		final String role = item.getRole();
		final String url = item.getHeadUrl();
		String lastInfo = item.getLastInfo();
		String lastInfoUserID = item.getLastInfoUserID();
		// The preview is only rewritten when both a sender id and text exist: for sender nickname
		// "Ann" and text "hi" it becomes "Annhi", and if the first element of the lookup is empty
		// the preview is cleared.
		if (!TextUtils.isEmpty(lastInfoUserID) && !TextUtils.isEmpty(lastInfo)) {
			String nickName = CommClass.getCirNameAndPhoto(groupID, lastInfoUserID)[0];
			if (TextUtils.isEmpty(nickName)) {
				lastInfo = "";
			} else {
				lastInfo = nickName + lastInfo;
			}

		}
		String lastTime = Long.toString(item.getTime());
		// Both role icons start hidden, and the role check further down decides which ones are
		// shown again.
		holder.imgViewRole1.setVisibility(View.INVISIBLE);
		holder.imgViewRole2.setVisibility(View.INVISIBLE);

		int num = item.getRedNum();
		int isRed = item.getIsShowRed();
		boolean isShowRed = false;
		if (isRed > 0) {
			isShowRed = true;
		}

		holder.txtViewTime.setVisibility(View.VISIBLE);
		// Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
		if (num > 0) {
			if (num > 99) {
				holder.txt_Num.setText("99+");
			} else {
				holder.txt_Num.setText(Integer.toString(num));
			}
			holder.txt_Num.setAlpha(1);
			holder.txt_Num.setVisibility(View.VISIBLE);
		} else {
			holder.txt_Num.setVisibility(View.GONE);
		}
		// The red dot appears only when there is no count and IsShowRed is positive, so the dot
		// and the number are never visible together.
		if (num == 0 && isShowRed) {
			holder.Itemred.setVisibility(View.VISIBLE);
		} else {
			holder.Itemred.setVisibility(View.GONE);
		}

		holder.txtViewChatText.setText(lastInfo);

		// A stored time of 0 leaves the time text blank; any other value is formatted by
		// CommClass.GetShowTime.
		if (!lastTime.equals("") && !lastTime.equals("0"))
			holder.txtViewTime.setText(CommClass.GetShowTime(lastTime));
		else
			holder.txtViewTime.setText("");
		// Posted so it runs after this getView returns, which gives the time view a chance to be
		// measured before its width is read. Example at 3x density with all three theme values at
		// 15dp (45px), role "1", a 1080px screen and a 150px time view: 1080 - 90 - 45 - 135 - 45
		// - 150 = 615px. Every other role subtracts 25dp (75px) instead of 45dp.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 动态计算剩余显示的宽度
				int LeftFirstElementMargin = CommClass.resolveCurrentThemeAttribute(activityBase, R.attr.doublelinelist_leftfirstelement_marginleft, DensityUtil.dip2px(activityBase, 15));
				int LeftFirstPictureSize = CommClass.resolveCurrentThemeAttribute(activityBase, R.attr.doublelinelist_leftpicture_size, DensityUtil.dip2px(activityBase, 15));
				int RightFirstElementMargin = CommClass.resolveCurrentThemeAttribute(activityBase, R.attr.doublelinelist_rightfirstelement_marginright, DensityUtil.dip2px(activityBase, 15));
				if (role.equals("1")) {
					maxWidth = metrics.widthPixels - LeftFirstElementMargin * 2 - LeftFirstPictureSize - DensityUtil.dip2px(activityBase, 45) - RightFirstElementMargin - holder.txtViewTime.getWidth();
				} else if (role.equals("2")) {
					maxWidth = metrics.widthPixels - LeftFirstElementMargin * 2 - LeftFirstPictureSize - DensityUtil.dip2px(activityBase, 25) - RightFirstElementMargin - holder.txtViewTime.getWidth();
				} else {
					maxWidth = metrics.widthPixels - LeftFirstElementMargin * 2 - LeftFirstPictureSize - DensityUtil.dip2px(activityBase, 25) - RightFirstElementMargin - holder.txtViewTime.getWidth();
				}
				
				holder.txtViewName.setMaxWidth(maxWidth);
			}
		});
		// The avatar is loaded with ImageUtil corner options built from a 6dp radius and the
		// mygroup drawable.
		ImageLoader.getInstance().displayImage(url, holder.imageView,
				ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 6), R.drawable.mygroup));

		holder.txtViewName.setText(name);
		holder.imageView.setTag(url);

		// Role "1" shows both icons, role "2" shows only the second, and any other role shows
		// neither.
		if (role.equals("1")) {
			holder.imgViewRole1.setVisibility(View.VISIBLE);
			holder.imgViewRole2.setVisibility(View.VISIBLE);
		} else if (role.equals("2")) {
			holder.imgViewRole2.setVisibility(View.VISIBLE);
			holder.imgViewRole1.setVisibility(View.GONE);
		} else {
			holder.imgViewRole1.setVisibility(View.GONE);
			holder.imgViewRole2.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind, so the captured id, name, photo and role always
		// belong to the item currently shown in this row.
		holder.RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (clickable) {
						clickable = false;
						Intent intent = new Intent();
						intent.putExtra("groupid", groupID);
						intent.putExtra("groupname", name);
						intent.putExtra("groupphoto", url);
						intent.putExtra("role", role);
						intent.setClass(activityBase, CirclesTaskList.class);
						activityBase.startActivity(intent);

					}

				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					// Runs after every tap, including ignored taps and failed starts, so clickable
					// is always re-armed one second later.
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});

		// The last row shows the full-width divider, and every other row shows the bottom line
		// instead.
		if (position == (listItem.size() - 1)) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.layout_rel_bottom_line.setVisibility(View.GONE);
		} else {
			holder.layout_rel_bottom_line.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}

		// Day mode uses hard-coded colours and a fully opaque avatar; night mode uses theme colour
		// resources and dims the avatar to 0.4 alpha.
		if (nightMode == 0) {
			holder.RelativeLayout01.setBackgroundResource(R.drawable.selector_listview_classico_bg);
			holder.txtViewName.setTextColor(Color.parseColor("#363636"));
			holder.txt_Num.setTextColor(Color.parseColor("#ffffff"));
			holder.txtViewChatText.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txtViewTime.setTextColor(Color.parseColor("#bbbbbb"));
			holder.layout_rel_bottom_line.setBackgroundColor(0xffededed);
			holder.imageView.setAlpha(1f);
			holder.divider.setBackgroundColor(0xffededed);
		} else {
			holder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
			holder.txtViewName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
			holder.txt_Num.setTextColor(Color.parseColor("#ffffff"));
			holder.txtViewChatText.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
			holder.txtViewTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
			holder.layout_rel_bottom_line.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
			holder.imageView.setAlpha(0.4f);
			holder.divider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
		}

		return view;
	}

	private class ViewHolder {
		RelativeLayout RelativeLayout01 = null;
		ImageView imageView = null;
		ImageView imgViewRole1 = null;
		ImageView imgViewRole2 = null;
		TextView txt_Num = null;
		TextView txtViewName = null;
		TextView txtViewChatText = null;
		TextView txtViewTime = null;
		TextView txtViewType = null;
		RelativeLayout layout_rel_bottom_line = null;
		TextView tipnum;
		TextView Itemred;
		View divider;
	}

	/**
	 * Sorting happens before super so that observers redraw in comparator order; a null or empty
	 * list is passed straight through unsorted.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (null != listItem && listItem.size() > 0) {
			Collections.sort(listItem, circleComparator);
		}
		super.notifyDataSetChanged();
	}
}
