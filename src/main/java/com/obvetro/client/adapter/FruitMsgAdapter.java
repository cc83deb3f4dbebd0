/*
 * Binds a list of message records to rows showing who acted, a preview of the shared item, a text
 * line chosen by message type and a display time. getView reuses row views through a ViewHolder
 * kept in the view tag and repaints them in a day or night palette taken from the host activity.
 * It swaps in locally stored names and photos from CommClass when they are present. The message
 * line is built with spans: emoji conversion, clickable names or titles, or an inline icon. Row
 * taps go to an optional listener that can be set at any time.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.FruitMsgActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FruitMsgContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.fruit.ArtClickListener;
import com.obvetro.client.util.fruit.CircleMovementMethod;
import com.obvetro.client.util.fruit.NameClickListener;
import com.obvetro.client.util.fruit.NameClickable;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.fruit.CommentListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

/**
 * 消息列表
 */
public class FruitMsgAdapter extends BaseAdapter {
    /**
     * Host activity, used for inflating, for the night-mode flag, and as the context for spans and
     * click handlers.
     */
    private ActivityBase activityBase;
    /**
     * The caller's list is stored as given, so later changes to it appear once the adapter is
     * notified of a data change.
     */
    private List<FruitMsgContent> listItem;
    /**
     * Read when a row is tapped rather than when it is bound, so setting it after rows exist still
     * takes effect.
     */
    private CommentListView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(CommentListView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FruitMsgAdapter(List<FruitMsgContent> listItem, ActivityBase activityBase) {
        this.listItem = listItem;
        this.activityBase = activityBase;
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
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * Caches the row's child views in the view tag, so a recycled row skips findViewById on every
     * bind.
     */
    private class ViewHolder {
        TextView tv_nickname; //名称
        TextView tv_time;   //时间
        TextView tv_content;//消息内容
        TextView tv_fruitcontent;//分享文字
        ImageView iv_fruitimg;    //分享的img
        TextView iv_userhead_bg;
        ImageView iv_userhead;  //头像
        View divider;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                // Inflating with a null parent means the root's layout params from XML are not
                // applied.
                view = LayoutInflater.from(activityBase).inflate(R.layout.item_fruitmsg, null);
                holder.iv_fruitimg = (ImageView) view.findViewById(R.id.iv_fruitimg);
                holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_fruitcontent = (TextView) view.findViewById(R.id.tv_fruitcontent);
                holder.iv_userhead_bg = (TextView) view.findViewById(R.id.iv_userhead_bg);
                holder.iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
                holder.divider = view.findViewById(R.id.divider);
                view.setTag(holder);
            }
            // A value of "0" selects the day palette and any other value selects the night
            // palette; a null value throws here and the outer catch blanks the row.
            String nightMode = activityBase.IsNightMode;
            //夜间模式
            if (nightMode.equals("0")) {
                holder.tv_content.setTextColor(0xff000000);
                holder.tv_time.setTextColor(Color.parseColor("#999999"));
                holder.tv_fruitcontent.setTextColor(Color.parseColor("#999999"));
                view.setBackgroundResource(R.drawable.selector_listview_classico_bg);
                holder.iv_userhead_bg.setBackgroundResource(R.drawable.selector_quan_head_bg);
                holder.divider.setBackgroundColor(Color.parseColor("#d9d9d9"));
            } else {
                view.setBackgroundResource(R.drawable.listview_setting_bg_1);
                holder.tv_content.setTextColor(Color.parseColor("#727273"));
                holder.tv_time.setTextColor(Color.parseColor("#666666"));
                holder.tv_fruitcontent.setTextColor(Color.parseColor("#666666"));
                holder.iv_userhead_bg.setBackgroundResource(R.drawable.selector_quan_head_bg_1);
                holder.divider.setBackgroundColor(Color.parseColor("#464648"));
            }

            FruitMsgContent fruitMsgContent = listItem.get(position);

            int msgtype = fruitMsgContent.getMsgtype();
            String nickname = fruitMsgContent.getNickname();
            String userphoto = fruitMsgContent.getUserphoto();
            // Element 0 is a local nickname and element 1 a local photo; each replaces the
            // record's value only when non-empty.
            String[] localPhotoAndName = CommClass.getCirNameAndPhoto(fruitMsgContent.getGroupid(), fruitMsgContent.getUserid());
            if (!TextUtils.isEmpty(localPhotoAndName[0])) {
                nickname = localPhotoAndName[0];
            }
            if (!TextUtils.isEmpty(localPhotoAndName[1])) {
                userphoto = localPhotoAndName[1];
            }
            ImageLoader.getInstance().displayImage(userphoto, holder.iv_userhead, ImageUtil.userHeadOptions);

            holder.tv_nickname.setText(nickname);

            // For type 0 the preview picks the first non-empty of the shared image, the article
            // image and the shared text, otherwise a default article icon; each branch sets both
            // visibilities because rows are recycled.
            if (fruitMsgContent.getFruittype() == 0) {

                if (!TextUtils.isEmpty(fruitMsgContent.getFruitimg())) {

                    ImageLoader.getInstance().displayImage(fruitMsgContent.getFruitimg(), holder.iv_fruitimg);
                    holder.iv_fruitimg.setVisibility(View.VISIBLE);
                    holder.tv_fruitcontent.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(fruitMsgContent.getFruitartimg())) {
                    holder.iv_fruitimg.setVisibility(View.VISIBLE);
                    holder.tv_fruitcontent.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(fruitMsgContent.getFruitartimg(), holder.iv_fruitimg);
                } else if (!TextUtils.isEmpty(fruitMsgContent.getFruitcontent())) {
                    holder.iv_fruitimg.setVisibility(View.GONE);
                    holder.tv_fruitcontent.setVisibility(View.VISIBLE);
                    String content = fruitMsgContent.getFruitcontent();
                    try {
                        content = URLDecoder.decode(content);
                    } catch (Exception ex) {
                        content = fruitMsgContent.getMsgcontent();
                    }
                    // Carriage returns become newlines before HTML decoding, so "a\r\nb" becomes
                    // "a\n\nb".
                    content = StringUtil.htmlDecode(content.replace('\r', '\n'));
                    SpannableString iconText = FaceConversionUtil.getInstace().getExpressionString(activityBase, content, holder.tv_content);
                    holder.tv_fruitcontent.setText(iconText);

                }else{
                    holder.iv_fruitimg.setVisibility(View.VISIBLE);
                    holder.iv_fruitimg.setImageResource(R.drawable.selected_art_icon);
                    holder.tv_fruitcontent.setVisibility(View.GONE);
                }
            } else if (fruitMsgContent.getFruittype() == 1 || fruitMsgContent.getFruittype() == 2) {
                holder.iv_fruitimg.setVisibility(View.VISIBLE);
                if (nightMode.equals("0")) {
                    holder.iv_fruitimg.setImageResource(R.drawable.ic_fruit_msg_book);
                } else {
                    holder.iv_fruitimg.setImageResource(R.drawable.ic_fruit_msg_book_1);
                }
                holder.tv_fruitcontent.setVisibility(View.GONE);
            } else {
                holder.iv_fruitimg.setVisibility(View.VISIBLE);
                if (nightMode.equals("0")) {
                    holder.iv_fruitimg.setImageResource(R.drawable.ic_fruit_msg_disable);
                } else {
                    holder.iv_fruitimg.setImageResource(R.drawable.ic_fruit_msg_disable_1);
                }
                holder.tv_fruitcontent.setVisibility(View.GONE);
            }


            int movementColor = R.color.name_selector_color;
            // Only "1" switches the link color here, while the palette above treats every value
            // except "0" as night.
            if (nightMode.equals("1")) {
                movementColor = R.color.color_bg_1;
            }
            // Built on every bind, but it is attached only for type 3, whose title span needs a
            // movement method to receive taps.
            final CircleMovementMethod ling = new CircleMovementMethod(movementColor,movementColor);
            if (msgtype == 1) {
                String content = fruitMsgContent.getMsgcontent();
                try {
                    content = URLDecoder.decode(content);
                } catch (Exception ex) {
                    content = fruitMsgContent.getMsgcontent();
                }
                // When a reply target is set and a name is found for it, the target's name is
                // placed ahead of the body as a clickable span that carries the target's user id.
                if(!TextUtils.isEmpty(fruitMsgContent.getTouserid())){

                    String toNickname=fruitMsgContent.getTonickname();
                    String[] localto_PhotoAndName = CommClass.getCirNameAndPhoto(fruitMsgContent.getGroupid(), fruitMsgContent.getTouserid());
                    if (!TextUtils.isEmpty(localto_PhotoAndName[0])) {
                        toNickname = localto_PhotoAndName[0];
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if(!TextUtils.isEmpty(toNickname)){
                        builder.append("回复了");
                        builder.append(setClickableSpan(toNickname + "：",fruitMsgContent.getTouserid(),1));
                    }
                    // The same newline and HTML decoding as the preview, then emoji conversion
                    // sized against tv_content.
                    content = StringUtil.htmlDecode(content.replace('\r', '\n'));
                    SpannableString iconText = FaceConversionUtil.getInstace().getExpressionString(activityBase, content, holder.tv_content);
                    builder.append(iconText);
                    holder.tv_content.setText(builder);

                }else{
                    content = StringUtil.htmlDecode(content.replace('\r', '\n'));
                    SpannableString iconText = FaceConversionUtil.getInstace().getExpressionString(activityBase, content, holder.tv_content);
                    holder.tv_content.setText(iconText);
                }

                // Resets any movement method left on a recycled view by a type 3 row.
                holder.tv_content.setMovementMethod(null);
            } else if(msgtype==2) {
                // Type 2 shows only an inline icon and no text.
                holder.tv_content.setText(setImageSpan());
                holder.tv_content.setMovementMethod(null);
            }else if(msgtype==3) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // With an empty actor nickname the builder stays empty and the row shows no text.
                if(!TextUtils.isEmpty(nickname)){
                    builder.append("修改了文章 ");
                    // The title span uses the overload that opens the article from the whole
                    // record.
                    builder.append(setClickableSpan(fruitMsgContent.getArttitle(),fruitMsgContent,1));
                }
                holder.tv_content.setMovementMethod(ling);
                holder.tv_content.setText(builder);
            }else if(msgtype==4){
                // The numeric creation time is turned into a string before GetShowTime formats it.
                String time= CommClass.GetShowTime(fruitMsgContent.getFruitcreatetime()+"");
                String text="";
                // A null fruit user id throws here, and the outer catch clears the row's text.
                if(fruitMsgContent.getFruituserid().equals(fruitMsgContent.getUserid())){
                    // When the deleted share's author is the actor, the text names only the
                    // share's time; otherwise it also names the author, preferring the local name.
                    text = "删除了" + time + "发表的一条分享";
                }else{
                    String toNickname=fruitMsgContent.getFruitnickname();
                    String[] localto_PhotoAndName = CommClass.getCirNameAndPhoto(fruitMsgContent.getGroupid(), fruitMsgContent.getFruituserid());
                    if (!TextUtils.isEmpty(localto_PhotoAndName[0])) {
                        toNickname = localto_PhotoAndName[0];
                    }
                    text = "删除了 "+toNickname+" 在" + time + "发表的一条分享";
                }

                holder.tv_content.setText(text);
            }

            final int mposition = position;
            // A fresh listener is set on each bind so that it captures this row's position and not
            // the position of the recycled view's earlier row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(mposition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            String showtime = CommClass.GetShowTime(fruitMsgContent.getCreatetime());
            holder.tv_time.setText(showtime);

        }catch (Exception ex){
            ex.printStackTrace();
            if (holder != null) {
                holder.tv_content.setText("");
                holder.tv_time.setText("");
            }
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
        return view;
    }

    /**
     * The span covers the whole text, trailing colon included, and a tap goes to NameClickListener
     * with the given user id.
     */
    private SpannableString setClickableSpan(String textStr,String userid,int color) {

        final SpannableString spanableInfo = new SpannableString(textStr);
        spanableInfo.setSpan(new NameClickable(new NameClickListener(spanableInfo,userid,activityBase), color), 0, spanableInfo.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Casts the host to FruitMsgActivity, so hosting this adapter in any other activity throws on
     * type 3 rows and the outer catch blanks them.
     */
    private SpannableString setClickableSpan(String textStr,FruitMsgContent fruitMsgContentContent,int color) {

        final SpannableString spanableInfo = new SpannableString(textStr);
        spanableInfo.setSpan(new NameClickable(new ArtClickListener(spanableInfo,fruitMsgContentContent,(FruitMsgActivity)activityBase), color), 0, spanableInfo.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
    private SpannableString setImageSpan(){
        // Two spaces with the icon over only the first, leaving the second as a gap after it.
        SpannableString spanableInfo = new SpannableString("  ");
        VerticalImageSpan span = new VerticalImageSpan(activityBase,R.drawable.im_ic_dig_tips,1);
        spanableInfo.setSpan(span, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }
}
