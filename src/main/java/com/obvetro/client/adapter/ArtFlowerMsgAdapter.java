/*
 * Backs a list of article thanks messages, turning each MsgArtFlowerModel into one row inflated
 * from item_artcommentmsg. A row shows the sender's shortened nickname, an optional VIP badge, the
 * formatted time, a fixed action label, the article title and an optional article image. getView
 * builds or reuses a row through a ViewHolder stored as the view's tag, recolors it for day or
 * night mode, then fills it from the item at the given position and installs click handlers.
 * Tapping the name opens the sender's home page when a connection exists; tapping the article
 * block opens the article screen.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MsgArtFlowerModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArtFlowerMsgAdapter extends BaseAdapter {

	/**
	 * Serves as inflater context, resource source and night-mode flag for every row, and starts
	 * the activities opened by row taps.
	 */
	private ActivityBase activityBase;

	/**
	 * Kept by reference rather than copied, so getCount and getView read the caller's list as it
	 * stands at each call; after the list changes, notifyDataSetChanged lets the list view see it.
	 */
	private List<MsgArtFlowerModel> listItem;

	private DisplayMetrics displayMetrics;

	public ArtFlowerMsgAdapter(List<MsgArtFlowerModel> list,
			ActivityBase activityBase) {
		listItem = list;
		this.activityBase = activityBase;
		displayMetrics = activityBase.getResources().getDisplayMetrics();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when entries are inserted
		// or removed before it.
		return position;
	}

	/**
	 * Caches a row's child views once per inflated row so reused rows skip the findViewById
	 * lookups; one instance lives in each row's tag.
	 */
	private class ViewHolder {
		public ImageView iconVip;
		public TextView tv_username;
		public TextView tv_time;
		public TextView tv_artname;
		public TextView tv_text;
		public TextView tv_content;
		public TextView tv_alltext;
		public ImageView iv_artimg;
		public View v_divider;
		public RelativeLayout layout_switch;
		public LinearLayout layout_art;

		/**
		 * Root of the row, whose background is swapped between day and night resources.
		 */
		public RelativeLayout RelativeLayout01;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			ViewHolder holder = null;

			// A null convertView means no recycled row is on hand, so a fresh one is inflated and
			// its holder filled and tagged; otherwise the holder attached at inflation is read
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(activityBase).inflate(
						R.layout.item_artcommentmsg, null);

				holder = new ViewHolder();

				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.iconVip = (ImageView) convertView.findViewById(R.id.icon_vip);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_artname = (TextView) convertView.findViewById(R.id.tv_artname);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_alltext = (TextView) convertView
						.findViewById(R.id.tv_alltext);
				holder.iv_artimg = (ImageView) convertView
						.findViewById(R.id.iv_artimg);
				holder.v_divider = convertView.findViewById(R.id.v_divider);
				holder.layout_switch = (RelativeLayout) convertView
						.findViewById(R.id.layout_switch);
				holder.layout_art = (LinearLayout) convertView
						.findViewById(R.id.layout_art);
				holder.RelativeLayout01 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Runs on every bind, not only at inflation, because a recycled row may still carry
			// the colors of the mode in force when it was last bound.
			SetResourceByIsNightMode(holder);

			int arttype = listItem.get(position).getArttype();
			
			// Writes the title into tv_artname along with an icon chosen by the article type; the
			// two numbers are passed through as given.
			ImageUtil.addDocumentIcoForArticleTitAfterClear(holder.tv_artname, arttype,  listItem.get(position).getTitle(), 15, 19);
			
			String nickname = listItem.get(position).getFlNickName();
			String username = "";
			// A nickname whose getStringSize exceeds 14, for example one sized 20, is cut to its
			// first 7 characters followed by "..."; one sized 14 or less is shown whole.
			if (StringUtil.getStringSize(nickname) > 14) {
				username = nickname.substring(0, 7) + "...";
			} else {
				username = nickname;
			}
			holder.tv_username.setText(username);
			// The listener is replaced on each bind and captures the final position, so a recycled
			// row opens the home page of the user it now shows rather than the one bound before.
			holder.tv_username
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetworkManager.isConnection()) {
								Intent intent = new Intent();
								// The sender id becomes a string through concatenation before it
								// is put as the userID extra.
								intent.putExtra("userID", ""
										+ listItem.get(position)
												.getFlUserID());
								intent.setClass(activityBase,
										UserHomePageActivity.class);
								activityBase.startActivity(intent);
							} else {
								// Without a connection the home page is not opened and a notice is
								// shown instead for the given duration.
								activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
							}
						}
					});

			// Only an isVip value of 1 shows the badge, whose drawable depends on both the VIP
			// level and the night-mode flag; the else branch clears and hides it so a recycled row
			// does not keep the previous sender's badge.
			if (listItem.get(position).getIsVip() == 1) {
				holder.iconVip.setImageResource(VipLevelIconEnum
						.getDrawableIdByLevel(listItem.get(position)
								.getVipLevel(), 0,
								activityBase.IsNightMode));
				holder.iconVip.setVisibility(View.VISIBLE);
			} else {
				holder.iconVip.setImageResource(R.color.transparent);
				holder.iconVip.setVisibility(View.GONE);
			}

			// The content text stays hidden on every bind of this row.
			holder.tv_content.setVisibility(View.GONE);

			// The flower date is turned into a string by concatenation and then formatted by
			// CommClass.GetShowTime.
			holder.tv_time.setText(CommClass.GetShowTime(""
					+ listItem.get(position).getFlDate()));

			holder.tv_text.setText("感谢了文章");

			// TextUtils.isEmpty treats both null and an empty path as no image and hides the view;
			// any other path shows the view and lets the image loader fill it.
			if (TextUtils.isEmpty(listItem.get(position).getArtImagePath())) {
				holder.iv_artimg.setVisibility(View.GONE);
			} else {
				
				holder.iv_artimg.setVisibility(View.VISIBLE);
				
				
				ImageLoader.getInstance().displayImage(listItem.get(position).getArtImagePath(),holder.iv_artimg);
			}
			
			// The selected state of tv_alltext is the row's expanded flag; clearing it here starts
			// every bind in the collapsed state.
			holder.tv_alltext.setSelected(false);
			// A final copy lets the anonymous listener below capture the holder.
			final ViewHolder viewHolder = holder;
			holder.layout_switch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips between a 3-line limit and no limit and flips the flag to
					// match; the end ellipsis applies whenever the limit cuts the text.
					if (viewHolder.tv_alltext.isSelected()) {
						viewHolder.tv_content.setMaxLines(3);
						viewHolder.tv_alltext.setSelected(false);
					} else {
						viewHolder.tv_content.setMaxLines(Integer.MAX_VALUE);
						viewHolder.tv_alltext.setSelected(true);
					}
					viewHolder.tv_content.setEllipsize(TextUtils.TruncateAt.END);
				}
			});

			holder.layout_art.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转直达库文章
					Intent intent = new Intent();
					// Both artID and itemid carry the same article id; the remaining extras are
					// fixed values the article screen receives for this entry point.
					intent.putExtra("artID", listItem.get(position)
							.getArticleID());
					intent.putExtra("itemid", listItem.get(position)
							.getArticleID());
					intent.putExtra("cid", "-70");
					intent.putExtra("art", "searchart");
					intent.putExtra("cFrom", "searchart");
					intent.putExtra("fatherActivityNameMyLibra", "");
					intent.setClass(activityBase, Article.class);
					activityBase.startActivity(intent);
				}
			});

		} catch (Exception e) {
			// Any exception while binding is printed and swallowed, and convertView is returned as
			// it stands at that point, which may be a partly bound row.
			e.printStackTrace();
		}
		return convertView;
	}

	private void SetResourceByIsNightMode(ViewHolder viewHolder) {
		// Only the exact value "0" counts as day mode; any other value takes the night branch,
		// which uses color resources instead of literal values.
		if (activityBase.IsNightMode.equals("0")) {
			viewHolder.tv_text.setTextColor(0xffaaaaaa);
			viewHolder.tv_time.setTextColor(0xffaaaaaa);
			viewHolder.tv_content.setTextColor(0xff333333);
			viewHolder.tv_artname.setTextColor(0xff333333);
			viewHolder.iv_artimg.setAlpha(1.0f);
			viewHolder.v_divider.setBackgroundColor(0xffededed);
			viewHolder.layout_art.setBackgroundColor(0xfff2f2f4);
			viewHolder.tv_alltext.setAlpha(1.0f);
			viewHolder.RelativeLayout01.setBackgroundResource(R.color.art_list_item_default);
		} else {
			viewHolder.tv_text.setTextColor(activityBase.getResources()
					.getColor(R.color.text_tip_night));
			viewHolder.tv_time.setTextColor(activityBase.getResources()
					.getColor(R.color.text_tip_night));
			viewHolder.tv_content.setTextColor(activityBase.getResources()
					.getColor(R.color.text_tit_night));
			viewHolder.tv_artname.setTextColor(activityBase.getResources()
					.getColor(R.color.text_tit_night));
			// Night mode dims the article image and the expand label to 0.4 alpha, and the day
			// branch sets them back to 1.0 so a recycled row does not stay dimmed.
			viewHolder.iv_artimg.setAlpha(0.4f);
			viewHolder.v_divider.setBackgroundResource(R.color.line_night);
			viewHolder.RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
			viewHolder.tv_alltext.setAlpha(0.4f);
			viewHolder.layout_art
					.setBackgroundResource(R.color.bg_level_3_night);
		}
	}

}
