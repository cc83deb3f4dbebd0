/*
 * Fills a ListView with comment messages. Each row shows the commenter, an optional VIP icon, the
 * comment time, the comment text and the article it was made on. getView reuses rows through a
 * ViewHolder kept in the view's tag, then rebinds colors, text and click listeners for the current
 * position on every call. getTextLines estimates how many lines the comment will wrap to, so that
 * long comments start folded to three lines behind an expand or collapse switch. Tapping the
 * commenter opens their user page, and tapping the article block opens Article, with extras that
 * depend on whether the reader owns the article.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.TextPaint;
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
import com.obvetro.client.model.MsgArtCommentModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArtCommentMsgAdapter extends BaseAdapter {

	/**
	 * Read directly on every call; getCount throws if it is null, and changes show only after the
	 * adapter is notified.
	 */
	private List<MsgArtCommentModel> listItem;
	private ActivityBase activityBase;

	/**
	 * Screen metrics, read once in the constructor, that give the screen width used to estimate
	 * line wrapping.
	 */
	private DisplayMetrics dm;

	public ArtCommentMsgAdapter(List<MsgArtCommentModel> listItem, ActivityBase activityBase) {
		super();
		this.listItem = listItem;
		this.activityBase = activityBase;
		dm = activityBase.getResources().getDisplayMetrics();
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
		// The position serves as the id, so ids are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_artcommentmsg, null);
				holder = new ViewHolder();
				//时间，发表：回复了的内容，评价的内容，被评论的文章
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);//用户名称
				holder.iconVip = convertView.findViewById(R.id.icon_vip);//vip标志
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//时间
				holder.tv_artname = (TextView) convertView.findViewById(R.id.tv_artname);//文章名称
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);//说明文字
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);//回复内容
				holder.tv_alltext = (TextView) convertView.findViewById(R.id.tv_alltext);//展开切换
				holder.iv_artimg = (ImageView) convertView.findViewById(R.id.iv_artimg);//文章图片

				holder.v_divider = convertView.findViewById(R.id.v_divider);//分隔线横线

				holder.layout_switch = (RelativeLayout) convertView.findViewById(R.id.layout_switch);//伸缩切换按钮
				holder.layout_art = (LinearLayout) convertView.findViewById(R.id.layout_art);//文章内容

				holder.RelativeLayout01 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);

				convertView.setTag(holder);
			} else {
				// A recycled row keeps its listeners, colors and fold state from its last
				// position, so everything below is set again on every bind.
				holder = (ViewHolder) convertView.getTag();
			}

			// Colors are applied before content, so a row recycled across a night-mode switch
			// picks up the current theme.
			SetResourceByIsNightMode(holder);

			//评论文章
			int arttype = listItem.get(position).getArttype();
			ImageUtil.addDocumentIcoForArticleTitAfterClear(holder.tv_artname, arttype,
					listItem.get(position).getTitle(), 16, 20);


			String cnickname = listItem.get(position).getComNickName();
			// When getStringSize reports more than 14, only the first 7 characters are kept and
			// "..." is appended.
			if (StringUtil.getStringSize(cnickname) > 14) {
				cnickname = cnickname.substring(0, 7) + "...";
			}
			//评论用户
			holder.tv_username.setText(cnickname);
			//点击评论用户时进行处理
			holder.tv_username.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection a three-second tip is shown and no screen is opened.
					if (!NetworkManager.isConnection()) {
						activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("userID", "" + listItem.get(position).getComUserID());
					intent.setClass(activityBase, UserHomePageActivity.class);
					activityBase.startActivity(intent);
				}
			});

			//vip icon
			if (listItem.get(position).getIsVip() == 1) {
				holder.iconVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(listItem.get(position).
						getVipLevel(), 0, activityBase.IsNightMode));//VIP的icon
				holder.iconVip.setVisibility(View.VISIBLE);
			} else {
				// Clearing the image as well as hiding it stops a recycled row from keeping the
				// previous user's VIP icon.
				holder.iconVip.setImageResource(R.color.transparent);
				holder.iconVip.setVisibility(View.GONE);
			}


			//回复内容
			int lines = getTextLines(listItem.get(position).getComCnt(), holder.tv_content);
			// Comments estimated to need more than three lines start folded to three lines with
			// the switch shown. Shorter ones show in full with no switch.
			if (lines > 3) {
				holder.tv_content.setMaxLines(3);
				holder.layout_switch.setVisibility(View.VISIBLE);
			} else {
				holder.tv_content.setMaxLines(Integer.MAX_VALUE);
				holder.layout_switch.setVisibility(View.GONE);
			}
			holder.tv_content.setEllipsize(TextUtils.TruncateAt.END);
			holder.tv_content.setText(listItem.get(position).getComCnt());
			//回复时间
			holder.tv_time.setText(CommClass.GetShowTime("" + listItem.get(position).getComDate()));
			holder.tv_text.setText("评论了文章");
			if (TextUtils.isEmpty(listItem.get(position).getArtImagePath())) {
				holder.iv_artimg.setVisibility(View.GONE);
			} else {
				//显示文章图片
				holder.iv_artimg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(listItem.get(position).getArtImagePath(), holder.iv_artimg);
			}

			// Unselected means folded. This matches the three-line limit set above, so the switch
			// starts in the right state on recycled rows.
			holder.tv_alltext.setSelected(false);
			//设置展开和收起按钮事件
			final ViewHolder viewHolder = holder;
			holder.layout_switch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tv_alltext selected state records whether the comment is expanded; each
					// tap flips both the state and the line limit together.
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
			//点击评论文章时的处理
			holder.layout_art.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Owners get cid "-70" with the "searchart" source, and others get cid "-60"
					// with "search". Both pass the article id as artID and itemid.
					if (listItem.get(position).getIsOwner() == 1) {
						Intent intent = new Intent();
						intent.putExtra("artID", listItem.get(position).getArticleID());
						intent.putExtra("itemid", listItem.get(position).getArticleID());
						intent.putExtra("cid", "-70");
						intent.putExtra("art", "searchart");
						intent.putExtra("cFrom", "searchart");
						intent.putExtra("fatherActivityNameMyLibra", "");
						intent.setClass(activityBase, Article.class);
						activityBase.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("artID", listItem.get(position).getArticleID());
						intent.putExtra("itemid", listItem.get(position).getArticleID());
						intent.putExtra("cid", "-60");
						intent.putExtra("art", "search");
						intent.putExtra("cFrom", "search");
						intent.putExtra("fatherActivityNameMyLibra", "");
						intent.setClass(activityBase, Article.class);
						activityBase.startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 获取回复内容的行数
	 */
	private int getTextLines(String content, TextView textView) {
		TextPaint textPaint = textView.getPaint();

		if (content == null) {
			content = "";
		}
		// Usable width is the screen width minus 30dp, which assumes the comment spans the screen
		// less that fixed margin.
		int width = dm.widthPixels - DensityUtil.dip2px(activityBase, 30);
		int lineCount = 1;
		int contentLength = content.length();
		float textRealWidth = 0;

		float[] measureCounts = new float[contentLength];
		char[] charArr = content.toCharArray();

		// Per-character widths from the view's own paint, so the estimate follows its current font
		// and size.
		textPaint.getTextWidths(content, measureCounts);


		for (int j = 0; j < contentLength; j++) {
			float singleWidth = measureCounts[j];
			if (charArr[j] == '\n') {
				lineCount++;
				textRealWidth = 0;
				continue;
			}
			if ((width - textRealWidth) < singleWidth) {
				lineCount++;
				textRealWidth = 0;
			}
			textRealWidth += singleWidth;
		}
		return lineCount;
	}

	/**
	 * 切换界面颜色
	 */
	private void SetResourceByIsNightMode(ViewHolder viewHolder) {
		// Only "0" is day mode; any other value takes the night resources.
		if (activityBase.IsNightMode.equals("0")) {
			viewHolder.tv_text.setTextColor(0xffaaaaaa);
			viewHolder.tv_time.setTextColor(0xffaaaaaa);
			viewHolder.tv_content.setTextColor(0xff333333);
			viewHolder.tv_artname.setTextColor(0xff333333);
			viewHolder.iv_artimg.setAlpha(1f);
			viewHolder.v_divider.setBackgroundColor(0xffededed);
			viewHolder.layout_art.setBackgroundColor(0xfff2f2f4);
			viewHolder.tv_alltext.setAlpha(1f);
			viewHolder.RelativeLayout01.setBackgroundResource(R.color.art_list_item_default);
		} else {
			viewHolder.tv_text.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
			viewHolder.tv_time.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
			viewHolder.tv_content.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
			viewHolder.tv_artname.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
			viewHolder.iv_artimg.setAlpha(0.4f);
			viewHolder.v_divider.setBackgroundResource(R.color.line_night);
			viewHolder.RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
			viewHolder.tv_alltext.setAlpha(0.4f);
			viewHolder.layout_art.setBackgroundResource(R.color.bg_level_3_night);
		}
	}

	/**
	 * View lookups cached once per inflated row and stored as the row's tag.
	 */
	private class ViewHolder {
		TextView tv_username;//用户名称
		ImageView iconVip;//vip标志
		TextView tv_time;//时间
		TextView tv_alltext;
		TextView tv_artname;
		TextView tv_text;
		ImageView iv_artimg;//文章图片
		TextView tv_content;
		LinearLayout layout_art;
		View v_divider;//分割横线
		RelativeLayout layout_switch;

		RelativeLayout RelativeLayout01;
	}

}
