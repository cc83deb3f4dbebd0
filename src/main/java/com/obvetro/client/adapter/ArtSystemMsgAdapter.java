/*
 * Backs a list of system notices about articles, turning each MsgArtSystemModel into a row from
 * item_artsystemmsg whose title, body and hint depend on the notice type. getView reuses rows
 * through a ViewHolder kept in the view tag, applies day or night colors, sets the formatted time
 * and makes the article block open the article screen. Types 1, 2 and 3 fill the text views, and
 * types 1 and 3 put labels colored by getTextSpan in front of the hint values.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MsgArtSystemModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.TextColorSpan;

import java.util.List;

public class ArtSystemMsgAdapter extends BaseAdapter {

	private ActivityBase activityBase;

	/**
	 * Kept by reference, so changes to the caller's list appear once notifyDataSetChanged is
	 * called.
	 */
	private List<MsgArtSystemModel> listItem;

	private DisplayMetrics displayMetrics;

	public ArtSystemMsgAdapter(List<MsgArtSystemModel> list, ActivityBase activityBase) {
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
		// Ids equal positions and so move when the list is reordered.
		return position;
	}

	/**
	 * Caches the row's views once per inflated row; the instance is stored as the row's tag and
	 * read back when the row is reused.
	 */
	private class ViewHolder {

		public TextView tv_title;

		public TextView tv_time;
		
		public TextView tv_hint;
		
		public TextView tv_text;
		
		public TextView tv_content;
		
		public TextView tv_toart;
		
		public ImageView iv_direct;
		
		public View v_divider;
		
		public RelativeLayout layout_rel_art;
		
		public LinearLayout layout_container;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			ViewHolder holder = null;

			// Only a null convertView leads to inflation and a new holder; a reused row returns
			// its tagged holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_artsystemmsg, null);

				holder = new ViewHolder();

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_toart = (TextView) convertView.findViewById(R.id.tv_toart);
				holder.iv_direct = (ImageView) convertView.findViewById(R.id.iv_direct);
				holder.v_divider = convertView.findViewById(R.id.v_divider);
				holder.layout_rel_art = (RelativeLayout) convertView.findViewById(R.id.layout_rel_art);
				holder.layout_container = (LinearLayout) convertView.findViewById(R.id.layout_container);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Recoloring happens on each bind so a row recycled across a mode change picks up the
			// current colors.
			SetResourceByIsNightMode(holder);

			// The system date is stringified by concatenation and formatted with
			// CommClass.GetShowTime3.
			holder.tv_time.setText(CommClass.GetShowTime3(""
					+ listItem.get(position).getSysdate()));
			
			// Set again on every bind with the final position captured, so a reused row opens the
			// article of the notice it now shows.
			holder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转直达库文章
					Intent intent = new Intent();
					// artID and itemid carry the same article id; the other extras are fixed
					// values for the article screen.
					intent.putExtra("artID", listItem.get(position).getArticleID());
					intent.putExtra("itemid", listItem.get(position).getArticleID());
					intent.putExtra("cid", "-70");
					intent.putExtra("art", "searchart");
					intent.putExtra("cFrom", "searchart");
					intent.putExtra("fatherActivityNameMyLibra", "");
					intent.setClass(activityBase, Article.class);
					activityBase.startActivity(intent);
				}
			});
			
			// The type selects the title and what the hint holds; any type other than 1, 2 or 3
			// leaves the title, content, text and hint views as they were.
			int type = listItem.get(position).getType();
			switch (type) {
			case 1:
				holder.tv_title.setText("文章标精通知");
				holder.tv_content.setText(listItem.get(position).getTitle());
				holder.tv_text.setText(listItem.get(position).getDesc());
				// setText with a colored label replaces the previous hint and append adds plain
				// values, giving two labeled lines, channel then class name, split by the newline.
				holder.tv_hint.setText(getTextSpan("精华频道："));
				holder.tv_hint.append(listItem.get(position).getChannel() + "\n");
				holder.tv_hint.append(getTextSpan("精华类别："));
				holder.tv_hint.append(listItem.get(position).getClassname());
				break;
			case 2:
				holder.tv_title.setText("原创文章审核");
				holder.tv_content.setText(listItem.get(position).getTitle());
				holder.tv_text.setText(listItem.get(position).getDesc());
				// Type 2 shows the reason on its own, without a label.
				holder.tv_hint.setText(listItem.get(position).getReason());
				break;
			case 3:
				holder.tv_title.setText("原创文章审核");
				holder.tv_content.setText(listItem.get(position).getTitle());
				holder.tv_text.setText(listItem.get(position).getDesc());
				// Type 3 shows the reason after a colored label.
				holder.tv_hint.setText(getTextSpan("审核原因："));
				holder.tv_hint.append(listItem.get(position).getReason());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception while binding is printed and swallowed, and convertView is returned as
			// far as it got.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Colors a whole label by the night-mode flag; for the five-character channel label the span
	 * covers 0 to 5, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over text added at its
	 * edges, so appended values keep tv_hint's own color.
	 */
	private SpannableString getTextSpan(String content) {
		int colors = 0;
		if (activityBase.IsNightMode.equals("0")) {
			colors = 0xff2b313a;
		} else {
			colors = 0xff666666;
		}
		SpannableString sb = new SpannableString(content);
		TextColorSpan span = new TextColorSpan(null, colors);
		sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	private void SetResourceByIsNightMode(ViewHolder viewHolder) {
		// Only "0" selects day colors; in night mode all text views share one literal color, and
		// the arrow drawable and container shape are swapped for their night resources.
		if (activityBase.IsNightMode.equals("0")) {
			viewHolder.tv_text.setTextColor(0xff212832);
			viewHolder.tv_toart.setTextColor(0xff212832);
			viewHolder.tv_content.setTextColor(0xff212832);
			viewHolder.tv_title.setTextColor(0xff212832);
			viewHolder.tv_time.setTextColor(0xff858c96);
			viewHolder.tv_hint.setTextColor(0xff8f8f8f);
			viewHolder.iv_direct.setImageResource(R.drawable.direct);
			viewHolder.v_divider.setBackgroundColor(0xffededed);
			viewHolder.layout_container.setBackgroundResource(R.drawable.shape_notify_ui);
		} else {
			viewHolder.tv_text.setTextColor(0xff666666);
			viewHolder.tv_toart.setTextColor(0xff666666);
			viewHolder.tv_content.setTextColor(0xff666666);
			viewHolder.tv_title.setTextColor(0xff666666);
			viewHolder.tv_time.setTextColor(0xff666666);
			viewHolder.tv_hint.setTextColor(0xff666666);
			viewHolder.iv_direct.setImageResource(R.drawable.direct_1);
			viewHolder.v_divider.setBackgroundColor(0xff464648);
			viewHolder.layout_container.setBackgroundResource(R.drawable.shape_notify_ui_2);
		}
	}

}
