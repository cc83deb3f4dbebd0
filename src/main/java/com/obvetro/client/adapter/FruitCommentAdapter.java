/*
 * Adapter that feeds a list view with comment rows from a list of FruitCommentContent, reusing
 * inflated rows through a ViewHolder kept in each view's tag. For each row, getView looks up
 * display names (and the author's photo) through CommClass.getCirNameAndPhoto using the host
 * activity's group id. It then builds spanned text: an optional clickable reply-target name,
 * followed by the decoded, emoji-converted content. Colors follow the host's IsNightMode flag. Row
 * clicks, long clicks and avatar clicks are passed by position to listeners that callers install.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.FruitActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.fruit.NameClickListener;
import com.obvetro.client.util.fruit.NameClickable;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.fruit.CommentListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class FruitCommentAdapter extends BaseAdapter {
    /**
     * Kept by reference, so changes the caller makes to this list show through directly; getCount
     * and getItem read it without a null check.
     */
    List<FruitCommentContent> listItem ;
    /**
     * Host activity, used as the inflation context and for the night-mode flag; it is also cast to
     * FruitActivity or CirclesTaskChat to read the group id and the like list.
     */
    ActivityBase activityBase;

    public FruitCommentAdapter(List<FruitCommentContent> list, ActivityBase contex) {
        listItem = list;
        activityBase = contex;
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
        // The id is just the row position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        ViewHolder viewHolder;
        // Child views are looked up only for a fresh row; recycled rows reuse the cached holder,
        // so every per-row property set below must be reset on each bind.
        if(convertView == null){
            viewHolder = new ViewHolder();
            view = View.inflate(activityBase, R.layout.item_fruitcomment,null);
            viewHolder.layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
            viewHolder.layout_content.setBackgroundResource(R.drawable.selector_fruitcomment);
            viewHolder.headIv = (ImageView) view.findViewById(R.id.iv_userhead);
            viewHolder.usernameTv = (TextView) view.findViewById(R.id.tv_nickname);
            viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.commentTv = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.divider = view.findViewById(R.id.divider);
            viewHolder.iccommentTv = (TextView) view.findViewById(R.id.iccommentTv);
            viewHolder.lin_dig = view.findViewById(R.id.lin_dig);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        //如果集合没赞数据，不显示
        if(position==0) {
            // Only the first row hides its divider and shows the comment icon. Other rows reverse
            // both, so a recycled first row does not keep its header look.
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.iccommentTv.setVisibility(View.VISIBLE);
            // The cast requires the host to be a FruitActivity whenever position 0 is bound; the
            // like strip shows only when that activity's like list is non-empty.
            if (((FruitActivity) activityBase).fruitContent.getLikelist().size() > 0)
                viewHolder.lin_dig.setVisibility(View.VISIBLE);
            else
                viewHolder.lin_dig.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.iccommentTv.setVisibility(View.INVISIBLE);
            viewHolder.lin_dig.setVisibility(View.GONE);
        }
        // "0" selects day colors and any other value selects night colors; the day background is
        // set again because a recycled row may still carry the night selector.
        if(activityBase.IsNightMode.equals("0")) {
            viewHolder.commentTv.setTextColor(Color.parseColor("#000000"));
            viewHolder.timeTv.setTextColor(Color.parseColor("#999999"));
            viewHolder.divider.setBackgroundColor(Color.parseColor("#d9d9d9"));
            viewHolder.layout_content.setBackgroundResource(R.drawable.selector_fruitcomment);
            viewHolder.lin_dig.setBackgroundColor(Color.parseColor("#d9d9d9"));
        } else {
            viewHolder.commentTv.setTextColor(Color.parseColor("#666666"));
            viewHolder.timeTv.setTextColor(Color.parseColor("#666666"));
            viewHolder.divider.setBackgroundColor(Color.parseColor("#464648"));
            viewHolder.layout_content.setBackgroundResource(R.drawable.selector_fruitcomment_1);
            viewHolder.lin_dig.setBackgroundColor(Color.parseColor("#464648"));
        }

        FruitCommentContent fruitCommentContent = listItem.get(position);
        viewHolder.timeTv.setText(CommClass.GetShowTime(fruitCommentContent.getTime()));
        String sourceNickname = fruitCommentContent.getNickname ();
        String sourceUserPhoto = fruitCommentContent.getUserphoto ();
        String sourceUserId = fruitCommentContent.getUserid ();

        String subNickname = fruitCommentContent.getTonickname ();
        String subUserId = fruitCommentContent.getTouserid ();
        // Stays empty when the host is neither activity, so the name lookup below is then made
        // with an empty group id.
        String groupId = "";
        if(activityBase instanceof  CirclesTaskChat){
            groupId = ((CirclesTaskChat)activityBase).groupid;
        } else if (activityBase instanceof FruitActivity) {
            groupId = ((FruitActivity)activityBase).groupid;
        }
        // Index 0 holds a name and index 1 a photo; a non-empty name replaces both the comment's
        // nickname and its photo, even if the returned photo is empty.
        String cirNameAndPhoto [] = CommClass.getCirNameAndPhoto (groupId, sourceUserId);
        if (!TextUtils.isEmpty (cirNameAndPhoto [0])) {
            sourceNickname = cirNameAndPhoto [0];
            sourceUserPhoto = cirNameAndPhoto [1];
        }

        viewHolder.usernameTv.setText(sourceNickname);
        ImageLoader.getInstance().displayImage(sourceUserPhoto, viewHolder.headIv, ImageUtil.userHeadOptions);

        // Same lookup for the reply target, but only the name is used because no photo is shown
        // for the target.
        cirNameAndPhoto = CommClass.getCirNameAndPhoto (groupId, fruitCommentContent.getTouserid ());
        if (!TextUtils.isEmpty (cirNameAndPhoto [0])) {
            subNickname = cirNameAndPhoto [0];
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Example: a reply to "Ann" renders as 回复Ann: followed by the text, with Ann as a type-1
        // clickable span. A plain comment shows only the text, since the author name has its own
        // TextView.
        if(!TextUtils.isEmpty(subNickname)){
            sb.append("回复");
            sb.append(setClickableSpan (subNickname, subUserId, 1));
            sb.append(": ");
        }

        String content = fruitCommentContent.getCommentcontent();
        // URL decoding also turns '+' into spaces; if it throws, for example on a malformed %
        // escape, the raw content is used instead.
        try {
            content = URLDecoder.decode(content);
        } catch (Exception e) {
            content = fruitCommentContent.getCommentcontent();
        }
        // Carriage returns become newlines before HTML decoding, and the emoji helper receives
        // commentTv along with the text.
        SpannableString ss = FaceConversionUtil.getInstace ().getExpressionString (activityBase,
                StringUtil.htmlDecode (content.replace ('\r', '\n')) , viewHolder.commentTv);
        sb.append(ss);
        viewHolder.commentTv.setText(sb);

        // Listeners are attached again on every bind so the captured final position matches the
        // row now shown; the listener fields are read at click time, so setting them after binding
        // still works.
        viewHolder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }

            }
        });

        viewHolder.layout_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(position);
                }
                // The long press is always consumed, even with no listener set.
                return true;
            }
        });

        viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no head listener has been assigned.
                if(onHeadClickListener != null) {
                    onHeadClickListener.onHeadClick(position);
                }
            }
        });
        return view;
    }

    private CommentListView.OnItemLongClickListener onItemLongClickListener;
    public void setOnItemLongClickListener(CommentListView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private CommentListView.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(CommentListView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnHeadClickListener onHeadClickListener;

    /**
     * Callback for avatar taps; it receives the adapter position of the tapped row.
     */
    public interface OnHeadClickListener {
        void onHeadClick(int position);
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        ImageView headIv;
        TextView usernameTv;
        TextView timeTv;
        TextView commentTv;
        TextView iccommentTv;
        LinearLayout layout_content;
        View lin_dig;
        View divider;
    }
    /**
     * Wraps the whole name in a NameClickable span whose listener gets the user id and host
     * activity; type is passed through, and this adapter always passes 1.
     */
    private SpannableString setClickableSpan(String name, String userId, int type) {

        SpannableString spanableInfo = new SpannableString(name);
        spanableInfo.setSpan(new NameClickable(new NameClickListener (spanableInfo,userId,activityBase),type), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
