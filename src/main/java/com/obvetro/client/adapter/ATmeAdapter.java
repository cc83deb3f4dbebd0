/*
 * Shows a list of chat messages, each row with the sender's photo and nickname, the time and the
 * message text with emoji and links rendered. getView first looks the sender up in the shared
 * PushMsgService.circlesUserHashMap under the key userid + "_" + group id. Only on a miss does it
 * ask a CircleMemberController built from the stored "userid" setting. The activity passed in must
 * be a ChatManyActivityBase, because its groupid is read by cast on every row and again when a
 * link is rewritten. When a link is reported through the callback, the entity is rewritten in
 * memory, the row is drawn again and the changed message is saved through ChatManyMsgController.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.controller.ChatManyMsgController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.spanutil.MyLinkMovementMethod;
import com.obvetro.client.util.spanutil.MyURLSpan;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ATmeAdapter extends BaseAdapter {
	private ActivityBase activityBase;
	/**
	 * Held by reference, not copied; the link callback in getView edits these entities in place.
	 */
	private List<ChatMsgEntity> list;

	public ATmeAdapter(final ActivityBase _activityBase,
			List<ChatMsgEntity> _list) {
		this.activityBase = _activityBase;
		this.list = _list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag, while
		// a recycled row reuses them. Every view therefore has to be set again on each call, or
		// values from an earlier row would show.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activityBase).inflate(
					R.layout.item_atmelist, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemCFace);
			holder.username = (TextView) convertView
					.findViewById(R.id.ItemSCUNN);
			holder.time = (TextView) convertView.findViewById(R.id.ItemCTime);
			holder.content = (TextView) convertView.findViewById(R.id.ItemCnt);
			holder.layout_rel_cnt = (RelativeLayout) convertView
					.findViewById(R.id.layout_rel_cnt);
			holder.RelativeLayout01 = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChatMsgEntity entity = this.list.get(position);
		String userid = entity.getUserid();
		String userName = "";
		String userIcon = "";
		// With no user id the name and photo both stay empty, which gives a blank name and the
		// default head image.
		if (!TextUtils.isEmpty(userid)) {
			String groupId = ((ChatManyActivityBase) activityBase).groupid;
			// The key joins user and group, so the same user can have a different nickname and
			// photo in each group.
			if (PushMsgService.circlesUserHashMap != null
					&& PushMsgService.circlesUserHashMap.containsKey(userid
							+ "_" + groupId)) {
				CirclesMemberModel circlesMemberModel = PushMsgService.circlesUserHashMap
						.get(userid + "_" + groupId);
				userName = circlesMemberModel.getNickname();
				userIcon = circlesMemberModel.getUserphoto();
			} else {
				// On a cache miss the controller is built from the stored current user id and
				// queried for this group and sender. A null result leaves both the name and the
				// photo empty.
				String agroupId = SettingHelper.getInstance().ReadItem("userid");
				CircleMemberController contactController = new CircleMemberController(
						agroupId);
				CirclesMemberModel circlesMemberModel = contactController
						.getUserNicknameAndPhoto(groupId, userid);
				if (circlesMemberModel == null) {
					userName = "";
				} else {
					userName = circlesMemberModel.getNickname();
					userIcon = circlesMemberModel.getUserphoto();
				}
			}
		}

		// An empty photo from any path above falls back to the bundled default head image.
		if (TextUtils.isEmpty(userIcon)) {
			holder.icon.setImageResource(R.drawable.ic_head_default);
		} else {
			ImageLoader.getInstance().displayImage(userIcon, holder.icon);
		}
		holder.username.setText(userName);
		holder.time.setText(entity.getTime());

		String textStr = entity.getContent();
		holder.content.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
		holder.content.setFocusable(false);
		// Carriage returns become newlines before HTML decoding, and then emoji codes are turned
		// into image spans.
		final SpannableString spannableString = FaceConversionUtil
				.getInstace().getExpressionString(activityBase,
						StringUtil.htmlDecode(textStr.replace('\r', '\n')));
		holder.content.setText(spannableString);

		// Link handling runs over the emoji-rendered text; the anonymous callback's
		// ifNotInWhiteList receives a URL to be replaced.
		MyURLSpan.parseLinkText(holder.content, spannableString, activityBase,
				new MyURLSpan.IfNotInWhiteList() {

					@Override
					public boolean checkWhiteList() {
						return false;
					}

					public void ifNotInWhiteList(String url) {
						// The stored message holds URI-encoded text, so both the URL and the fixed
						// notice text are encoded before replacing in it. The plain content is
						// replaced directly.
						entity.setMsg(entity.getMsg().replace(Uri.encode(url), Uri.encode("非备案网站，无法访问。")));
						entity.setContent(entity.getContent().replace(url, "非备案网站，无法访问。"));
						// The row is drawn again from the rewritten content, using the same steps
						// as the first render above.
						String textStr = entity.getContent();
						holder.content
								.setMovementMethod(MyLinkMovementMethod
										.getSharedInstance());
						holder.content.setFocusable(false);
						final SpannableString expressionString = FaceConversionUtil
								.getInstace().getExpressionString(activityBase,
										StringUtil.htmlDecode(textStr.replace('\r', '\n')));
						holder.content.setText(expressionString);

						// Passing this same callback lets any further link in the rewritten text
						// be handled the same way, one replacement per call.
						MyURLSpan.parseLinkText(holder.content,
								expressionString, activityBase, this);
						// Saves only the msgData field for this message id, under the current user
						// and group, so the replacement is still there after a reload.
						ChatManyMsgController chatGroupMsgController = new ChatManyMsgController(
								activityBase.userID, ((ChatManyActivityBase) activityBase).groupid);
						chatGroupMsgController.update(
								entity.getMsgsID(), new KeyValueModel(
										"msgData", entity.getMsg()));
					}
				});

		// A value of "0" selects the day colours; any other value gets the night backgrounds and
		// grey text.
		if (entity.getIsNightMode().equals("0")) {
			holder.RelativeLayout01.setBackgroundColor(Color.WHITE);
			holder.layout_rel_cnt
					.setBackgroundResource(R.drawable.chatfrom_bg_normal);
			holder.username.setTextColor(Color.parseColor("#999999"));
			holder.time.setTextColor(Color.parseColor("#999999"));
			holder.content.setTextColor(Color.parseColor("#383838"));
		} else {
			holder.RelativeLayout01
					.setBackgroundResource(R.drawable.selector_listview_bg_1);
			holder.layout_rel_cnt
					.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
			holder.username.setTextColor(Color.parseColor("#666666"));
			holder.time.setTextColor(Color.parseColor("#666666"));
			holder.content.setTextColor(Color.parseColor("#666666"));
		}

		return convertView;

	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView username;
		TextView time;
		TextView content;
		RelativeLayout layout_rel_cnt;
		RelativeLayout RelativeLayout01;
	}
}
