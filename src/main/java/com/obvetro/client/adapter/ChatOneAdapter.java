/*
 * Binds a list of ChatMsgEntity objects to a ListView for a one-to-one chat, giving own messages a
 * right-side row and everyone else's a left-side row. getView reuses a cached ViewHolder and first
 * resets every view that any branch may show. It then applies day or night styling and fills one
 * branch chosen by system message type and content type: text with link checks, image with sizing
 * and send state, voice, shared article, shared book, a system line, or a placeholder for
 * unsupported messages. Voice playback is shared adapter state (IsPlaying, currChatMsgEntity,
 * lastChatMsgEntity, count): a tap calls startmPlayer, which downloads the file if needed and
 * posts to playerHandler, which creates the MediaPlayer and starts the updateMicStatus frame loop.
 * The activity is cast to both ChatToOneActivity and ChatManyActivityBase, so it must be an
 * instance of both or a ClassCastException follows.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.ChatSocketManyUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneMsgController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OfficialAccountUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.spanutil.MyLinkMovementMethod;
import com.obvetro.client.util.spanutil.MyURLSpan;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * Holds items as Object but casts each one to ChatMsgEntity in getView and getItemViewType, so
 * every element of the list must be a ChatMsgEntity.
 */
public class ChatOneAdapter extends ArrayAdapter<Object> {

    /**
     * Host activity; supplies userID, IsNightMode and the chat callbacks, and is cast to the two
     * chat activity types wherever those are needed.
     */
    private ActivityBase activityBase;
    private LayoutInflater mInflater;
    /**
     * Used to look up on-screen row views by tag (play icon, send progress bar) without holding
     * references to recycled views.
     */
    private ListView listView;

    /**
     * Same list instance passed to the ArrayAdapter super constructor, so listItem.get(position)
     * and getItem(position) refer to the same entries.
     */
    private List<Object> listItem;
    /**
     * Rounded-corner display options used only for avatars.
     */
    private DisplayImageOptions options;
    private CommClass comm;

    /**
     * The list is shared with the caller; changes the caller makes to it become visible after
     * notifyDataSetChanged.
     */
    public ChatOneAdapter(ActivityBase act, List<Object> listItem,
                          ListView listView) {
        // Resource id 0 is passed because getView inflates its own layouts and never relies on
        // ArrayAdapter's default row view.
        super(act, 0, listItem);

        this.listItem = listItem;
        this.activityBase = act;
        this.listView = listView;
        mInflater = LayoutInflater.from(activityBase);
        comm = new CommClass();
        // Corner radius for avatar images: 20 dp converted to pixels with the application context.
        int corner = DensityUtil.dip2px(MyApplication.getMyApplication(), 20);
        options = ImageUtil.getCornerOptions(corner);
    }

    /**
     * Per-row cache of view lookups, created once when a row is inflated and stored as that row's
     * tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout RelativeLayout01 = null;
        RelativeLayout layout_rel_sendimg = null;
        RelativeLayout layout_rel_content_img = null;
        RelativeLayout layout_rel_content = null;
        RelativeLayout layout_rel_sys = null;
        RelativeLayout layout_rel_chat = null;
        RelativeLayout layout_rel_sound = null;
        RelativeLayout layout_rel_sound_play = null;
        RelativeLayout layout_rel_art = null;
        TextView txtsyscnt = null;
        TextView txtsystime = null;
        TextView txtnickname = null;
        TextView txtsendTime = null;
        TextView txtContent = null;
        ImageView img_resend = null;
        ImageView imguserhead = null;
        ImageView artimgico = null;
        TextView txtsoundtime = null;
        TextView txt_tasktit = null;
        TextView txt_arttit = null;
        ImageView imgChat = null;
        ImageView imgsenderror = null;
        ImageView imgsoundplay = null;
        ImageView imgsoundnew = null;
        ProgressBar imgprogressbar = null;
        ProgressBar sendprogressbar = null;
        TextView txtloading = null;
        boolean imgloadfinished = false;
        View imageCover;

        private LinearLayout llArt;
        private TextView tvArtTitle;
        private ImageView ivArt1;
        private ImageView ivArt2;
        private ImageView ivArt3;
        private ImageView ivArt4;
        private TextView tvMessageTip;

        private LinearLayout llBook;
        private ImageView ivBookCover;
        private TextView tvBookTitle;
        private TextView tvBookAuthor;
        private TextView tvBookDesc;
    }


    /**
     * Must stay in step with getItemViewType, which only returns 0 or 1; with two types the
     * ListView keeps separate recycle pools, so a left-side row is never handed back for a
     * right-side message.
     */
    @Override
    public int getViewTypeCount() {
        //一共有几个视图
        return 2;
    }

    /**
     * Returns 0 (right layout) when the message's user id equals the activity's userID and 1 (left
     * layout) otherwise. Example: with userID "7", an entity whose getUserid() is "7" gets type 0,
     * and "9" gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        //判断为哪个视图，从左向右 从0 开始


        if (((ChatMsgEntity) listItem.get(position)).getUserid().equals(((ChatManyActivityBase) activityBase).userID))
            return 0;
        else
            return 1;
    }

    /**
     * Builds or rebinds one chat row. Order matters: reset shared state, style for day or night,
     * then show exactly one content branch and attach listeners that capture this position's
     * entity.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Starts as the recycled row when the ListView provides one; only replaced when a new row
        // is inflated.
        View view = convertView;
        //加载界面
        final ChatMsgEntity entity = (ChatMsgEntity) getItem(position);

        //获得当前item要加载的layout
        String cUserID = entity.getUserid();
        // Values read once from the entity and used throughout the branches below.
        int cContentType = entity.getContentType();
        int cMsgStatus = entity.getMsgstatus();
        final String cTime = entity.getTime();
        String cSystemMsgType = entity.getSystemmsgtype();

        final ViewHolder holder;
        // A recycled convertView always matches the side chosen here, because the two view types
        // are pooled separately.
        if (convertView == null) {
            //根据不同类型显示不同布局
            switch (getItemViewType(position)) {
                case 0:
                    // Inflated with a null parent, so the root element's layout_ attributes from
                    // the XML are not applied.
                    view = mInflater.inflate(R.layout.chatting_item_msg_right, null);
                    break;
                case 1:
                    view = mInflater.inflate(R.layout.chatting_item_msg_left, null);
                    break;
            }

            // Every view is looked up once here; later binds reach them through the holder only.
            holder = new ViewHolder();
            holder.imageCover = view.findViewById(R.id.bgId);
            holder.RelativeLayout01 = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
            holder.layout_rel_sendimg = (RelativeLayout) view.findViewById(R.id.layout_rel_sendimg);
            holder.layout_rel_content_img = (RelativeLayout) view.findViewById(R.id.layout_rel_content_img);
            holder.layout_rel_content = (RelativeLayout) view.findViewById(R.id.layout_rel_content);
            holder.layout_rel_sys = (RelativeLayout) view.findViewById(R.id.layout_rel_sys);
            holder.layout_rel_chat = (RelativeLayout) view.findViewById(R.id.layout_rel_chat);
            holder.layout_rel_sound = (RelativeLayout) view.findViewById(R.id.layout_rel_sound);
            holder.layout_rel_sound_play = (RelativeLayout) view.findViewById(R.id.layout_rel_sound_play);
            holder.layout_rel_art = view.findViewById(R.id.layout_rel_art);
            holder.llArt = view.findViewById(R.id.ll_art);
            holder.tvArtTitle = view.findViewById(R.id.tv_art_title);
            holder.ivArt1 = view.findViewById(R.id.iv_art_1);
            holder.ivArt2 = view.findViewById(R.id.iv_art_2);
            holder.ivArt3 = view.findViewById(R.id.iv_art_3);
            holder.ivArt4 = view.findViewById(R.id.iv_art_4);
            holder.tvMessageTip = view.findViewById(R.id.tv_message_tip);
            holder.txtsyscnt = (TextView) view.findViewById(R.id.txt_syscnt);
            holder.txtsystime = (TextView) view.findViewById(R.id.txt_systime);


            holder.txtnickname = (TextView) view.findViewById(R.id.txt_nickname);
            holder.txtsendTime = (TextView) view.findViewById(R.id.txt_sendtime);              //发送时间
            holder.txtContent = (TextView) view.findViewById(R.id.txt_chatcontent);

            holder.img_resend = (ImageView) view.findViewById(R.id.img_resend);
            holder.imguserhead = (ImageView) view.findViewById(R.id.img_userhead);
            holder.artimgico = (ImageView) view.findViewById(R.id.artimgico);
            holder.txtsoundtime = (TextView) view.findViewById(R.id.txt_sound_time);
            holder.txt_tasktit = (TextView) view.findViewById(R.id.txt_tasktit);
            holder.txt_arttit = (TextView) view.findViewById(R.id.txt_arttit);
            holder.imgChat = (ImageView) view.findViewById(R.id.img_chat);
            holder.imgsenderror = (ImageView) view.findViewById(R.id.imgsenderror);
            holder.imgsoundplay = (ImageView) view.findViewById(R.id.img_sound_play);
            holder.imgsoundnew = (ImageView) view.findViewById(R.id.img_sound_new);
            holder.imgprogressbar = (ProgressBar) view.findViewById(R.id.imgprogressbar);
            holder.sendprogressbar = (ProgressBar) view.findViewById(R.id.sendprogressbar);
            holder.txtloading = (TextView) view.findViewById(R.id.txtloading);
            holder.llBook = view.findViewById(R.id.ll_book);
            holder.ivBookCover = view.findViewById(R.id.iv_book_cover);
            holder.tvBookTitle = view.findViewById(R.id.tv_book_title);
            holder.tvBookAuthor = view.findViewById(R.id.tv_book_author);
            holder.tvBookDesc = view.findViewById(R.id.tv_book_desc);
            // The holder travels with the row so the else branch can recover it on reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reset block: rows are recycled, so anything a previous message made visible (retry icon,
        // error icon, progress bars, time label, tip) is hidden first; each branch below then
        // shows only what its message needs.
        holder.layout_rel_sys.setVisibility(View.GONE);
        holder.layout_rel_chat.setVisibility(View.GONE);
        holder.layout_rel_sound.setVisibility(View.GONE);
        holder.img_resend.setVisibility(View.GONE);
        holder.imgsenderror.setVisibility(View.GONE);
        holder.imgprogressbar.setVisibility(View.GONE);
        // INVISIBLE instead of GONE keeps the progress bar's space reserved so the bubble does not
        // shift when sending starts or ends.
        holder.sendprogressbar.setVisibility(View.INVISIBLE);
        holder.txtloading.setVisibility(View.GONE);
        holder.txtContent.setVisibility(View.GONE);
        holder.txtsendTime.setVisibility(View.GONE);
        // The error icon image is cleared too, not only hidden, so a reused row never shows an old
        // warning drawable.
        holder.imgsenderror.setImageBitmap(null);
        holder.tvMessageTip.setVisibility(View.GONE);

        // All three bubble backgrounds are cleared; only the one matching the content type is
        // given a background again below.
        holder.layout_rel_content.setBackgroundDrawable(null);
        holder.layout_rel_content_img.setBackgroundDrawable(null);
        holder.layout_rel_sound_play.setBackgroundDrawable(null);
        // Collects the text message's emoji spans and formatting before it is set on txtContent.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        holder.txtnickname.setText(StringUtil.htmlDecode(entity.getName()));
        // The nickname is filled in but kept hidden in this one-to-one view.
        holder.txtnickname.setVisibility(View.GONE);
        // Tag keys: the play icon is tagged with msgsID plus userid and the send progress bar with
        // msgsID plus time. startmPlayer, playerHandler, updateMicStatus and the sound click use
        // these same strings with listView.findViewWithTag. Example: msgsID "12" and userid "7"
        // give the tag "127".
        holder.imgsoundplay.setTag(entity.getMsgsID() + entity.getUserid());
        holder.sendprogressbar.setTag(entity.getMsgsID() + entity.getTime());

        //日夜间模式
        if (activityBase.IsNightMode.equals("0")) {
            // When IsNightMode is "0", own messages get the right-hand drawables for their content
            // type; only one of the five target views receives a background.
            if (cUserID.equals(activityBase.userID)) {
                //聊天
                if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT)
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE)
                    holder.imageCover.setBackgroundResource(R.drawable.right);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND)
                    holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatto_bg_normal);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE)
                    holder.llArt.setBackgroundResource(R.drawable.pao3);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK)
                    holder.llBook.setBackgroundResource(R.drawable.pao3);
            } else {
                // Messages from the other party get the left-hand drawables in the same
                // content-type order.
                if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT)
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE)
                    holder.imageCover.setBackgroundResource(R.drawable.left);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND)
                    holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE)
                    holder.llArt.setBackgroundResource(R.drawable.pao3_left);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK)
                    holder.llBook.setBackgroundResource(R.drawable.pao3_left);
            }
            //系统
            holder.layout_rel_sys.setBackgroundResource(R.drawable.shape_txt_bg);
            // System line and time label share one rounded background in this mode.
            holder.txtsendTime.setBackgroundResource(R.drawable.shape_txt_bg);
            //文字颜色
            holder.tvMessageTip.setBackgroundResource(R.drawable.shape_txt_bg);
            // Text colors for the "0" mode; they are set on every bind because a recycled row may
            // have been styled for the other mode.
            holder.tvMessageTip.setTextColor(Color.WHITE);
            holder.txtsystime.setTextColor(Color.parseColor("#ffffff"));
            holder.txtsendTime.setTextColor(Color.parseColor("#ffffff"));
            holder.txtnickname.setTextColor(Color.parseColor("#aaaaaa"));
            holder.txtsoundtime.setTextColor(Color.parseColor("#999999"));
            holder.txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            holder.txtloading.setTextColor(Color.parseColor("#ffffff"));

            // Article and book card text colors for this mode.
            holder.tvArtTitle.setTextColor(Color.parseColor("#353535"));
            holder.tvBookTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            holder.tvBookAuthor.setTextColor(0xff494f5a);
            holder.tvBookDesc.setTextColor(0xff8b919b);

        } else {
            // Any IsNightMode value other than "0" uses the "_1" and "_night" drawable sets, again
            // split by own versus other messages.
            if (cUserID.equals(activityBase.userID)) {
                //聊天
                if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT)
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE)
                    holder.imageCover.setBackgroundResource(R.drawable.right_1);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND)
                    holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE)
                    holder.llArt.setBackgroundResource(R.drawable.pao3_night);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK)
                    holder.llBook.setBackgroundResource(R.drawable.pao3_night);
            } else {
                // Left-hand drawable set for the other party's messages in this mode.
                if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT)
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE)
                    holder.imageCover.setBackgroundResource(R.drawable.left_1);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND)
                    holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE)
                    holder.llArt.setBackgroundResource(R.drawable.pao3_left_night);
                else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK)
                    holder.llBook.setBackgroundResource(R.drawable.pao3_left_night);
            }
            //系统
            holder.layout_rel_sys.setBackgroundResource(R.drawable.shape_txt_bg_1);
            // System line, time label and tip get the alternate rounded background and grey text.
            holder.txtsendTime.setBackgroundResource(R.drawable.shape_txt_bg_1);
            holder.txtsystime.setTextColor(Color.parseColor("#666666"));
            //文字颜色
            holder.tvMessageTip.setBackgroundResource(R.drawable.shape_txt_bg_1);
            holder.tvMessageTip.setTextColor(0xff666666);
            holder.txtsendTime.setTextColor(Color.parseColor("#666666"));
            holder.txtnickname.setTextColor(Color.parseColor("#666666"));
            holder.txtsoundtime.setTextColor(Color.parseColor("#666666"));
            holder.txtContent.setTextColor(Color.parseColor("#383838"));
            holder.txtloading.setTextColor(Color.parseColor("#666666"));

            // Card text colors for this mode come from resources rather than literals.
            holder.tvArtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            holder.tvBookTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            holder.tvBookAuthor.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            holder.tvBookDesc.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
        }

        // Article and book cards are not in the reset block, so they are hidden here on every
        // bind. The following if then picks one of three layouts: system type "901" with content
        // type 5 or lower renders a chat bubble; "307" renders a centered system line; any other
        // value shows a placeholder text bubble.
        holder.llArt.setVisibility(View.GONE);
        holder.llBook.setVisibility(View.GONE);
        //显示设置
        if (cSystemMsgType.equals("901") && cContentType <= 5) {
            //初始化布局

            holder.layout_rel_chat.setVisibility(View.VISIBLE);
            //聊天消息
            //聊天内容
            String userImgUrl = ((ChatToOneActivity) activityBase).chatPhoto;
            // The avatar defaults to the chat partner's photo (chatPhoto) and switches to
            // UserPhoto when the message was sent by the current user; an empty URL falls back to
            // the default head drawable.
            if (cUserID.equals(((ChatToOneActivity) activityBase).userID))
                userImgUrl = ((ChatToOneActivity) activityBase).UserPhoto;
            if (!TextUtils.isEmpty(userImgUrl)) {
                ImageLoader.getInstance().displayImage(userImgUrl, holder.imguserhead, options);
            } else {
                MLog.i("url", cUserID + "头像是空");
                holder.imguserhead.setImageResource(R.drawable.ic_head_default);
            }
            // Tapping the avatar opens the home page of the message's author, using the entity
            // captured for this bind.
            holder.imguserhead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((ChatToOneActivity) activityBase).ToHomePage(entity.getUserid());
                }
            });

            // Text message: the shared link movement method makes spans clickable, and
            // setFocusable(false) is applied after it so the TextView does not take focus away
            // from the list row.
            if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                holder.txtContent.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
                holder.txtContent.setFocusable(false);
                // The content is HTML-decoded, then emoji codes are turned into image spans, then
                // OfficialAccountUtil formats the result before it is set and links are parsed.
                spannableStringBuilder.append(FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(entity.getContent()), holder.txtContent));
                OfficialAccountUtil.formatSpannable(spannableStringBuilder, activityBase);
                holder.txtContent.setText(spannableStringBuilder);
                // Link callback: checkWhiteList returning true turns whitelist checking on. When a
                // URL is not whitelisted, ifNotInWhiteList replaces it with a notice in both the
                // stored msg and the content, re-renders the text and saves the new msg through
                // ChatOneMsgController so the replacement survives a reload.
                MyURLSpan.IfNotInWhiteList ifNotInWhiteList = new MyURLSpan.IfNotInWhiteList() {
                    @Override
                    public boolean checkWhiteList() {
                        return true;
                    }

                    @Override
                    public void ifNotInWhiteList(String strNoWhiteUrl) {
                        // The msg field holds the URI-encoded form, so both the URL and the notice
                        // are encoded before replacing; content holds the plain form and is
                        // replaced directly.
                        entity.setMsg(entity.getMsg().replace(Uri.encode(strNoWhiteUrl), Uri.encode("非备案网站，无法访问。")));
                        entity.setContent(entity.getContent().replace(strNoWhiteUrl, "非备案网站，无法访问。"));
                        holder.txtContent.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
                        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(entity.getContent()), holder.txtContent);
                        holder.txtContent.setText(spannableString);

                        // Links are parsed again on the rebuilt text, passing this same callback
                        // so any further non-whitelisted URL in the message is handled the same
                        // way.
                        MyURLSpan.parseLinkText(holder.txtContent, spannableString, activityBase, this);
                        // The controller is scoped to the chat room id and the current user, and
                        // updateMsgdata writes the edited msg back for this message id.
                        ChatOneMsgController ctrl = new ChatOneMsgController(((ChatManyActivityBase) activityBase).chatRoomid, activityBase.userID);
                        ctrl.updateMsgdata(entity.getMsgsID(), entity.getMsg());

                    }
                };
                // Link parsing runs after setText so the spans are applied to the text that is
                // actually displayed.
                MyURLSpan.parseLinkText(holder.txtContent, spannableStringBuilder, activityBase, ifNotInWhiteList);
                // Only the text bubble is shown; the image container and image progress state are
                // turned off.
                holder.txtContent.setVisibility(View.VISIBLE);
                holder.layout_rel_content.setVisibility(View.VISIBLE);
                holder.layout_rel_content_img.setVisibility(View.GONE);
                holder.imgprogressbar.setVisibility(View.GONE);
                holder.imgsenderror.setVisibility(View.GONE);
                holder.txtloading.setVisibility(View.GONE);
            } else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                // ipx is the display width and ipxW the display height of the image, both in
                // pixels.
                int ipx;
                int ipxW;

                // A width of 0 means the size is unknown, so a fixed FINAL_WIDTH by FINAL_HEIGHT
                // box is used. Otherwise the height is scaled by the same factor as the width and
                // clamped between FINAL_HEIGHT and FINAL_MAX_HEIGHT.
                if (entity.getWidth() == 0) {
                    ipx = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH);
                    ipxW = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT);
                } else {
                    ipx = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH);
                    // Float division is required: with ipx = 300 and a 600 px wide image, integer
                    // division gives 0, while float gives b = 0.5; a 1000 px tall image then gets
                    // ipxW = 500 before clamping.
                    float b = (float) ipx / (float) entity.getWidth();
                    ipxW = (int) (entity.getHeight() * b);
                    //如果高度大于最大高度，则重新设定高度
                    if (ipxW > DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT))
                        ipxW = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT);
                    //如果高度小于最小高度，则重新设定高度
                    if (ipxW < DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT))
                        ipxW = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT);
                }

                // The same size and centering are applied to both the image and its cover so the
                // bubble-shaped cover lines up exactly over the picture.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ipx, ipxW);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                holder.imgChat.setLayoutParams(params);
                holder.imageCover.setLayoutParams(params);
                String Imgcontent = entity.getContent();

                if (Imgcontent.startsWith("http"))
                    ImageLoader.getInstance().displayImage(Imgcontent, holder.imgChat);
                else
                    ImageLoader.getInstance().displayImage("file://" + Imgcontent, holder.imgChat);

                holder.imgChat.setVisibility(View.VISIBLE);
                holder.imageCover.setVisibility(View.VISIBLE);
                holder.layout_rel_content_img.setVisibility(View.VISIBLE);

                // Own image not yet confirmed as sent and not sending: only the FAIL status
                // changes the row. Other people's images and own images that are sent or sending
                // go to the else branch.
                if (cUserID.equals(((ChatToOneActivity) activityBase).userID)
                        && entity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS
                        && entity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2
                        && entity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SENDING) {
                    // Failed send: shows the warning icon and failure text, tints the picture and
                    // shows the send overlay.
                    if (entity.getMsgstatus() == ChatSocketIOUtil.MESSAGE_STATUS_FAIL) {
                        //发送失败设置
                        holder.txtloading.setText("图片发送失败");
                        if (activityBase.IsNightMode.equals("0"))
                            holder.imgsenderror.setImageResource(R.drawable.warning2);
                        else
                            holder.imgsenderror.setImageResource(R.drawable.warning2_1);
                        holder.layout_rel_content.setVisibility(View.GONE);
                        holder.imgprogressbar.setVisibility(View.GONE);
                        holder.imgsenderror.setVisibility(View.VISIBLE);
                        holder.txtloading.setVisibility(View.VISIBLE);
                        // A multiply color filter tints the picture while it is not delivered; the
                        // else branch below clears it for delivered images.
                        holder.imgChat.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
                        holder.layout_rel_sendimg.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The loading label is tagged with msgsID plus the image content.
                    String textTag = entity.getMsgsID() + Imgcontent;
                    holder.imgsenderror.setVisibility(View.INVISIBLE);
                    holder.txtloading.setTag(textTag);
                    // Sending: shows the transferred percentage, for example 42 becomes "42%",
                    // with the progress spinner and tinted image.
                    if (entity.getMsgstatus() == ChatSocketManyUtil.MESSAGE_STATUS_SENDING) {
                        holder.txtloading.setVisibility(View.VISIBLE);
                        holder.txtloading.setText(entity.getTransferred() + "%");
                        holder.imgprogressbar.setVisibility(View.VISIBLE);
                        holder.imgChat.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
                        holder.layout_rel_sendimg.setVisibility(View.VISIBLE);
                    } else {
                        // Delivered or received: the filter and overlay are cleared because a
                        // recycled row may still carry them from an earlier sending or failed
                        // image.
                        holder.imgsenderror.setImageBitmap(null);
                        holder.imgprogressbar.setVisibility(View.GONE);
                        holder.layout_rel_sendimg.setVisibility(View.GONE);
                        holder.imgChat.clearColorFilter();
                    }
                }
            } else if (cContentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                // Unplayed marker: never shown on own voice messages, and shown on others' only
                // while SoundPlay is "0"; playerHandler sets it to "1" after playback starts.
                if (cUserID.equals(((ChatManyActivityBase) activityBase).userID))
                    holder.imgsoundnew.setImageBitmap(null);
                else if (entity.SoundPlay.equals("0")) {
                    if (activityBase.IsNightMode.equals("0"))
                        holder.imgsoundnew.setImageResource(R.drawable.red);
                    else
                        holder.imgsoundnew.setImageResource(R.drawable.red_1);
                } else
                    holder.imgsoundnew.setImageBitmap(null);

                // Voice content is "url|seconds"; the pipe is escaped because split takes a
                // regular expression. Example: "a.amr|7" gives SoundURL "a.amr" and shows 7''.
                // SoundURL is stored on the entity for startmPlayer and playerHandler.
                String[] strs = entity.getContent().split("\\|");
                entity.SoundURL = strs[0];
                String soundTime = strs[1];
                // The idle icon is only set when this clip is not playing, so a rebind during
                // playback, such as the notifyDataSetChanged in playerHandler, does not overwrite
                // the animated frame.
                if (!entity.IsPlaying) {
                    if (cUserID.equals(((ChatManyActivityBase) activityBase).userID)) {
                        if (activityBase.IsNightMode.equals("0"))
                            holder.imgsoundplay.setImageResource(R.drawable.y3);
                        else
                            holder.imgsoundplay.setImageResource(R.drawable.y3_1);
                    } else {
                        if (activityBase.IsNightMode.equals("0"))
                            holder.imgsoundplay.setImageResource(R.drawable.y1);
                        else
                            holder.imgsoundplay.setImageResource(R.drawable.y1_1);
                    }
                }
                holder.txtsoundtime.setText(soundTime + "''");
                holder.layout_rel_content.setVisibility(View.GONE);
                holder.layout_rel_content_img.setVisibility(View.GONE);
                holder.layout_rel_sound.setVisibility(View.VISIBLE);

            } else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE) {
                // Shared article: only the article card and the "分享文章" tip are shown among the
                // content views.
                holder.layout_rel_content.setVisibility(View.GONE);
                holder.layout_rel_content_img.setVisibility(View.GONE);
                holder.layout_rel_sound.setVisibility(View.GONE);
                holder.layout_rel_chat.setVisibility(View.VISIBLE);
                holder.llArt.setVisibility(View.VISIBLE);
                holder.tvMessageTip.setVisibility(View.VISIBLE);
                holder.tvMessageTip.setText("分享文章");

                // Final so the click listener below can use it.
                final ChatMsgEntity.ChatArticleModel chatArticleModel = entity.getChatArticleModel();

                holder.llArt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opening the article is refused with a dialog when CacheUtility reports
                        // too little memory.
                        if (!CacheUtility.hasEnoughMemory()) {
                            CacheUtility.AlertDialogResidual(activityBase);
                            return;
                        }
                        // A group id of "-1" opens the article through a plain intent with fixed
                        // extras; any other group id builds a CircleArtIntentModel carrying group,
                        // task and article ids for ArticleActivity. Both go through
                        // ArticleLaunchUtil with request code -1.
                        if (TextUtils.equals(chatArticleModel.getGroupid(), "-1")) { //普通文章
                            Intent intent = new Intent();
                            intent.putExtra("artID", chatArticleModel.getArticleid());
                            intent.putExtra("itemid", chatArticleModel.getArticleid());
                            intent.putExtra("cid", "-60");
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("FromHomePage", "1");
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
                        } else { //同读看
                            CircleArtIntentModel artIntentModel = new CircleArtIntentModel();
                            artIntentModel.setFromPage("chat");
                            artIntentModel.setChat(true);
                            artIntentModel.setGroupID(chatArticleModel.getGroupid());
                            artIntentModel.setTaskID(chatArticleModel.getTaskid());
                            artIntentModel.setArtID(chatArticleModel.getArticleid());
                            Intent intent = new Intent(activityBase, ArticleActivity.class);
                            intent.putExtra("circle", artIntentModel);
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
                        }
                    }
                });

                // The title is URI-decoded first and then HTML-decoded, the reverse order of how
                // it would have been encoded.
                holder.tvArtTitle.setText(StringUtil.htmlDecode(Uri.decode(chatArticleModel.getArticletitle())));


                // Thumbnail width is one third of the screen width minus 154 dp and 17 px; height
                // is two thirds of that. Example: on a 1080 px screen where 154 dp is 462 px,
                // width = (1080 - 462 - 17) / 3 = 200 and height = 200 * 2 / 3 = 133.
                int img_width = (activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 154) - 17) / 3;
                int img_height = img_width * 2 / 3;
                int llPadding = DensityUtil.dip2px(activityBase, 10);
                holder.llArt.setPadding(llPadding, llPadding, llPadding, llPadding);
                int margin_top = DensityUtil.dip2px(activityBase, 5);
                int corner = DensityUtil.dip2px(activityBase, 3);
                // Image layout by count: none hides all four views; one or two show only the first
                // image in ivArt1; three or more show the first three in ivArt2 to ivArt4 and hide
                // ivArt1. Images beyond the third are not shown.
                if (CommClass.isEmptyList(chatArticleModel.getImagepath())) {
                    holder.ivArt1.setVisibility(View.GONE);
                    holder.ivArt2.setVisibility(View.GONE);
                    holder.ivArt3.setVisibility(View.GONE);
                    holder.ivArt4.setVisibility(View.GONE);
                } else if (chatArticleModel.getImagepath().size() < 3) {
                    // The existing LinearLayout params are edited in place and set back so the
                    // view picks up the new size and margin.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ivArt1.getLayoutParams();
                    params.width = img_width;
                    params.height = img_height;
                    params.leftMargin = llPadding;
                    holder.ivArt1.setLayoutParams(params);
                    holder.ivArt1.setVisibility(View.VISIBLE);
                    holder.ivArt2.setVisibility(View.GONE);
                    holder.ivArt3.setVisibility(View.GONE);
                    holder.ivArt4.setVisibility(View.GONE);
                    String url1 = chatArticleModel.getImagepath().get(0).getImage();
                    // Each thumbnail gets rounded corners of 3 dp and the reading-room loading
                    // placeholder.
                    DisplayImageOptions options1 = ImageUtil.getCornerOptions(corner, R.drawable.imgloading_readroom);
                    ImageLoader.getInstance().displayImage(url1, holder.ivArt1, options1);
                } else {
                    holder.ivArt1.setVisibility(View.GONE);

                    // The three-image row: each image gets the computed size and top margin; the
                    // first two also get a right margin as spacing.
                    LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) holder.ivArt2.getLayoutParams();
                    params0.width = img_width;
                    params0.height = img_height;
                    params0.rightMargin = llPadding;
                    params0.topMargin = margin_top;
                    holder.ivArt2.setLayoutParams(params0);
                    holder.ivArt2.setVisibility(View.VISIBLE);
                    String url0 = chatArticleModel.getImagepath().get(0).getImage();
                    DisplayImageOptions options0 = ImageUtil.getCornerOptions(corner, R.drawable.imgloading_readroom);
                    ImageLoader.getInstance().displayImage(url0, holder.ivArt2, options0);

                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.ivArt3.getLayoutParams();
                    params1.width = img_width;
                    params1.height = img_height;
                    params1.rightMargin = llPadding;
                    params1.topMargin = margin_top;
                    holder.ivArt3.setLayoutParams(params1);
                    holder.ivArt3.setVisibility(View.VISIBLE);
                    String url2 = chatArticleModel.getImagepath().get(1).getImage();
                    DisplayImageOptions options2 = ImageUtil.getCornerOptions(corner, R.drawable.imgloading_readroom);
                    ImageLoader.getInstance().displayImage(url2, holder.ivArt3, options2);

                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.ivArt4.getLayoutParams();
                    params2.width = img_width;
                    params2.height = img_height;
                    params2.topMargin = margin_top;
                    holder.ivArt4.setLayoutParams(params2);
                    holder.ivArt4.setVisibility(View.VISIBLE);
                    String url3 = chatArticleModel.getImagepath().get(2).getImage();
                    DisplayImageOptions options3 = ImageUtil.getCornerOptions(corner, R.drawable.imgloading_readroom);
                    ImageLoader.getInstance().displayImage(url3, holder.ivArt4, options3);
                }
            } else if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK) {
                // Shared book: only the book card and the "分享书籍" tip are shown among the content
                // views.
                holder.layout_rel_content.setVisibility(View.GONE);
                holder.layout_rel_content_img.setVisibility(View.GONE);
                holder.layout_rel_sound.setVisibility(View.GONE);
                holder.layout_rel_chat.setVisibility(View.VISIBLE);
                holder.llBook.setVisibility(View.VISIBLE);

                holder.tvMessageTip.setVisibility(View.VISIBLE);
                holder.tvMessageTip.setText("分享书籍");
                int llPadding = DensityUtil.dip2px(activityBase, 10);
                holder.llBook.setPadding(llPadding, llPadding, llPadding, llPadding);

                ChatMsgEntity.ChatBookModel chatBookModel = entity.getChatBookModel();
                // The lambda captures this bind's chatBookModel and opens book details with
                // producttype 1 and the product id.
                holder.llBook.setOnClickListener(v -> {
                    Intent intent = new Intent(activityBase, BookDetailsActivity.class);
                    intent.putExtra("producttype", 1);
                    intent.putExtra("productid", chatBookModel.getProductid());
                    activityBase.startActivity(intent);
                });
                // Book fields are stored URI-encoded and decoded only for display.
                holder.tvBookTitle.setText(Uri.decode(chatBookModel.getProductname()));
                holder.tvBookAuthor.setText(Uri.decode(chatBookModel.getProductauthor()));
                holder.tvBookDesc.setText(Uri.decode(chatBookModel.getAppintroduction()));

                ImageLoader.getInstance().displayImage(chatBookModel.getProductPhoto(), holder.ivBookCover);
            }

            // Own-message send state: sending shows the small spinner only for text and voice,
            // because images use their own overlay; failed shows the retry icon, fainter in the
            // non-"0" mode; any other status hides it.
            if (cUserID.equals(((ChatToOneActivity) activityBase).userID)) {
                if (cMsgStatus == ChatSocketIOUtil.MESSAGE_STATUS_SENDING) {
                    if (cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT || cContentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND)
                        holder.sendprogressbar.setVisibility(View.VISIBLE);
                } else if (cMsgStatus == ChatSocketIOUtil.MESSAGE_STATUS_FAIL) {
                    holder.img_resend.setImageResource(R.drawable.selector_retry_send);
                    if (activityBase.IsNightMode.equals("0"))
                        holder.img_resend.setAlpha(1f);
                    else
                        holder.img_resend.setAlpha(0.4f);
                    holder.img_resend.setVisibility(View.VISIBLE);
                } else
                    holder.img_resend.setVisibility(View.GONE);
            }

            // The time label is only considered for delivered messages. It compares this message's
            // time with the previous item's, using "0" at position 0, and GetShowTimeChat returns
            // an empty string when no label should appear.
            if (cMsgStatus == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS) {
                String LastTime = "0";
                if (position != 0)
                    if (listItem.size() > position - 1)
                        LastTime = ((ChatMsgEntity) listItem.get(position - 1)).getTime();

                String STime = CommClass.GetShowTimeChat(cTime, LastTime);
                if (!STime.equals(""))//聊天时间
                {
                    holder.txtsendTime.setText(STime);
                    holder.txtsendTime.setVisibility(View.VISIBLE);
                } else
                    holder.txtsendTime.setVisibility(View.GONE);
            }

            // Retry: when the network, the push service socket and relation 0 all check out, the
            // row switches to sending and is refreshed before resending; otherwise ReSend is still
            // called but the row keeps its failed state.
            holder.img_resend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PushMsgService ctlservice = PushMsgService.getPushMsgService();
                    if (NetworkManager.isConnection() && ctlservice != null && ctlservice.CheckSocketConnect() && (((ChatToOneActivity) activityBase).relation == 0)) {
                        holder.img_resend.setVisibility(View.GONE);
                        entity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);
                        notifyDataSetChanged();
                        ((ChatToOneActivity) activityBase).chatSocketOneUtil.ReSend(entity);
                    } else {
                        ((ChatToOneActivity) activityBase).chatSocketOneUtil.ReSend(entity);
                    }
                }
            });


            holder.layout_rel_content_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (entity.getContent().indexOf("http://") > -1) {
                        //显示图片
                        String strUrls = entity.getContent();
                        MLog.i("info", strUrls);
                        ((ChatToOneActivity) activityBase).toPhotoViewListPage(strUrls);
                    }
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire
            // after the menu opens.
            holder.layout_rel_content_img.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ((ChatToOneActivity) activityBase).ShowChatLongMenu(entity);
                    return true;
                }
            });

            // Long-pressing the voice bubble opens the same message menu.
            holder.layout_rel_sound_play.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ((ChatToOneActivity) activityBase).ShowChatLongMenu(entity);
                    return true;
                }
            });

            // The text bubble's long press opens the menu too; the placeholder branch below
            // removes this listener instead.
            holder.txtContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((ChatToOneActivity) activityBase).ShowChatLongMenu(entity);
                    return true;
                }
            });


            // Voice tap: the bubble is disabled while the tap is handled and re-enabled in
            // finally, even if something inside throws.
            holder.layout_rel_sound_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        holder.layout_rel_sound_play.setEnabled(false);

                        // The animation frame counter restarts at the first frame for whichever
                        // clip starts next.
                        count = 1;

                        // If a clip is playing it is stopped and released and its icon reset; the
                        // tapped clip then starts only when it is a different message, so tapping
                        // the playing clip turns playback off. With nothing playing, playback
                        // starts only when external storage is mounted.
                        if (IsPlaying) {
                            IsPlaying = false;
                            lastChatMsgEntity = currChatMsgEntity;
                            currChatMsgEntity = null;
                            lastChatMsgEntity.IsPlaying = false;
                            if (lastChatMsgEntity.mPlayer != null) {
                                lastChatMsgEntity.mPlayer.release();
                                lastChatMsgEntity.mPlayer = null;
                            }
                            // findViewWithTag returns null when the previous clip's row is off
                            // screen; nothing is drawn then.
                            if (listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid()) == null) {
                                // The row is off screen; getView shows the idle icon when it is rebuilt.
                            } else if (lastChatMsgEntity.getUserid().equals(((ChatManyActivityBase) activityBase).userID)) {
                                if (activityBase.IsNightMode.equals("0"))
                                    ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y3);
                                else
                                    ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y3_1);
                            } else {
                                if (activityBase.IsNightMode.equals("0"))
                                    ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y1);
                                else
                                    ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y1_1);
                            }


                            // Messages are compared by msgsID to decide whether this tap is a
                            // toggle-off or a switch to another clip.
                            if (!lastChatMsgEntity.getMsgsID().equals(entity.getMsgsID())) {
                                IsPlaying = true;
                                entity.IsPlaying = true;
                                currChatMsgEntity = entity;

                                startmPlayer(entity);
                            }
                        } else {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                IsPlaying = true;
                                entity.IsPlaying = true;
                                currChatMsgEntity = entity;

                                startmPlayer(entity);
                            } else
                                ((ChatManyActivityBase) activityBase).ShowTiShi("请插入SD卡", 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        holder.layout_rel_sound_play.setEnabled(true);
                    }

                }
            });

        } else if (cSystemMsgType.equals("307")) {
            // A "307" row shows only the entity content as a centered system line.
            holder.txtsystime.setText(entity.getContent());
            holder.txtsyscnt.setVisibility(View.GONE);
            holder.layout_rel_sys.setVisibility(View.VISIBLE);
        } else {
            // Any other system type gets a normal bubble background for its side and mode, then
            // the upgrade notice as its text.
            if (cUserID.equals(activityBase.userID)) {
                if (activityBase.IsNightMode.equals("0"))
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal);
                else
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal_1);
            } else {
                if (activityBase.IsNightMode.equals("0"))
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                else
                    holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
            }
            holder.layout_rel_chat.setVisibility(View.VISIBLE);
            //聊天消息
            //聊天内容
            String userImgUrl = ((ChatToOneActivity) activityBase).chatPhoto;
            if (cUserID.equals(((ChatToOneActivity) activityBase).userID))
                userImgUrl = ((ChatToOneActivity) activityBase).UserPhoto;
            if (!TextUtils.isEmpty(userImgUrl)) {
                ImageLoader.getInstance().displayImage(userImgUrl, holder.imguserhead, options);
            } else {
                MLog.i("url", cUserID + "头像是空");
                holder.imguserhead.setImageResource(R.drawable.ic_head_default);
            }
            holder.imguserhead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((ChatToOneActivity) activityBase).ToHomePage(entity.getUserid());
                }
            });

            {
                // Placeholder text asking the user to upgrade; the image, article and retry views
                // are hidden so no leftover content shows.
                holder.txtContent.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
                holder.txtContent.setFocusable(false);

                holder.txtContent.setText("当前版本不支持此类消息，请将app升级到最新版");
                holder.txtContent.setVisibility(View.VISIBLE);
                holder.layout_rel_content.setVisibility(View.VISIBLE);
                holder.layout_rel_content_img.setVisibility(View.GONE);
                holder.imgprogressbar.setVisibility(View.GONE);
                holder.imgsenderror.setVisibility(View.GONE);
                holder.txtloading.setVisibility(View.GONE);
                holder.llArt.setVisibility(View.GONE);
                holder.img_resend.setVisibility(View.GONE);
                // The long-press menu is removed so it cannot act on a message this client cannot
                // render.
                holder.txtContent.setOnLongClickListener(null);
            }
        }
        return view;
    }

    /**
     * Delay in milliseconds between voice animation frames; 1000 means one frame per second.
     */
    private int SPACE = 1000;
    /**
     * Current voice animation frame, cycling 1, 2, 3; it is adapter-wide, which fits because only
     * one clip plays at a time.
     */
    int count = 1;


    /**
     * Resolves the clip's file: http URLs map to a cached local path, anything else is used as a
     * path directly. A missing file shows the row's send spinner and is downloaded on the thread
     * pool, and playback is posted only if the download left a non-empty file; an existing file is
     * posted at once. Playback itself always runs in playerHandler.
     */
    private void startmPlayer(ChatMsgEntity entity) {
        try {
            final ChatMsgEntity currEnt = entity;
            // The message (what = 1, obj = entity) is built before any download so the worker
            // thread can post it when done.
            final Message msg = new Message();
            msg.what = 1;
            msg.obj = currEnt;
            MLog.i("startmPlayer", currEnt.SoundURL);
            final String url = currEnt.SoundURL;

            String filePath = currEnt.SoundURL;
            if (currEnt.SoundURL.indexOf("http://") != -1) {
                filePath = LocalStorageUtil.getPath(currEnt.SoundURL, CacheUtility.CACHETYPE_LOCAL,
                        3, "");
            }
            final File soundFile = new File(filePath);
            // The spinner is reached through its msgsID plus time tag set in getView.
            if (!soundFile.exists()) {
                ((ProgressBar) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getTime())).setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        // downloadFile runs off the main thread; a missing or zero-length file
                        // after it means nothing is posted and playback never starts.
                        RequestServerUtil.downloadFile(url, soundFile);
                        if (soundFile.exists()) {
                            if (soundFile.length() > 0)
                                playerHandler.sendMessage(msg);
                        }
                    }
                });

            } else {
                playerHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Last resolved sound file and URI; each handled message overwrites them.
     */
    Uri soundUri = null;
    File soundFile = null;

    /**
     * Created without an explicit Looper, so it runs messages on the thread that constructed the
     * adapter; the download worker posts here so MediaPlayer setup and view changes happen on that
     * thread.
     */
    Handler playerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final ChatMsgEntity currEnt = (ChatMsgEntity) msg.obj;
                if (currEnt != null) {

                    try {

                        // The path is resolved again the same way as in startmPlayer, because only
                        // the entity travels in the message.
                        String filePath = currEnt.SoundURL;

                        if (currEnt.SoundURL.indexOf("http://") != -1) {
                            filePath = LocalStorageUtil.getPath(currEnt.SoundURL, CacheUtility.CACHETYPE_LOCAL,
                                    3, "");
                        }

                        soundFile = new File(filePath);

                        soundUri = Uri.fromFile(soundFile);

                        // Any earlier player on this entity is released before a new one is created
                        // for the file.
                        if (currEnt.mPlayer != null)
                            currEnt.mPlayer.release();
                        // MediaPlayer.create returns null when the file cannot be opened; that
                        // case hides the spinner and deletes the file, so the next tap downloads
                        // it again instead of retrying the bad copy.
                        currEnt.mPlayer = MediaPlayer.create(activityBase, soundUri);
                        if (currEnt.mPlayer != null) {
                            ((ProgressBar) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getTime())).setVisibility(View.GONE);
                            // The frame loop starts just before playback and runs until the
                            // entity's IsPlaying turns false.
                            updateMicStatus(currEnt);
                            // create() hands back a prepared player; stop followed by prepare
                            // brings it back to the prepared state right before start.
                            currEnt.mPlayer.stop();
                            currEnt.mPlayer.prepare();
                            currEnt.mPlayer.start();

                            // On completion the flags are cleared, the player is released and the
                            // idle icon is restored, which also ends the updateMicStatus loop at
                            // its next tick.
                            currEnt.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        IsPlaying = false;
                                        currEnt.IsPlaying = false;
                                        if (currEnt.mPlayer != null) {
                                            currEnt.mPlayer.release();
                                            currEnt.mPlayer = null;
                                        }

                                        if (currEnt.getUserid().equals(((ChatManyActivityBase) activityBase).userID)) {
                                            if (activityBase.IsNightMode.equals("0"))
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y3);
                                            else
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y3_1);
                                        } else {
                                            if (activityBase.IsNightMode.equals("0"))
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y1);
                                            else
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y1_1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // Marks the clip as played and refreshes the list so the unplayed
                            // marker disappears, then saves the played flag for this message id in
                            // the room's store.
                            currEnt.SoundPlay = "1";
                            notifyDataSetChanged();

                            // The controller here is built with the user id from SettingHelper
                            // rather than the activity's field.
                            String UID = SettingHelper.getInstance().ReadItem("userid");
                            ChatOneMsgController ctrl = new ChatOneMsgController(((ChatManyActivityBase) activityBase).chatRoomid, UID);
                            ctrl.updateMsgPlayByRoomID("1", currEnt.getMsgsID());
                            MLog.i("播放时长", "播放时长:" + currEnt.mPlayer.getDuration());
                        } else {
                            ((ProgressBar) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getTime())).setVisibility(View.GONE);
                            soundFile.delete();
                        }
                    } catch (Exception e) {

                        // Any failure during setup still hides the spinner so the row does not
                        // stay in a loading state.
                        e.printStackTrace();
                        ((ProgressBar) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getTime())).setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Frame loop: while the entity is playing, each call shows the next frame from the sender set
     * (y4) or the receiver set (y2) in the current mode, moves count 1 to 2 to 3 and back to 1,
     * and schedules itself again after SPACE ms. It stops once IsPlaying is false.
     */
    private void updateMicStatus(final ChatMsgEntity currEnt) {

        try {
            if (currEnt.IsPlaying) {
                boolean isSender = currEnt.getUserid().equals(((ChatManyActivityBase) activityBase).userID);
                MLog.i("updateMicStatus", "count:" + count);
                switch (count) {
                    case 1:
                        if (isSender) {
                            if (activityBase.IsNightMode.equals("0"))
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y4_1);
                            else
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y4_1_1);
                        } else {
                            if (activityBase.IsNightMode.equals("0"))
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y2_1);
                            else
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y2_1_1);
                        }
                        count++;
                        break;
                    case 2:
                        if (isSender) {
                            if (activityBase.IsNightMode.equals("0"))
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y4_2);
                            else
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y4_2_1);
                        } else {
                            if (activityBase.IsNightMode.equals("0"))
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y2_2);
                            else
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y2_2_1);
                        }
                        count++;
                        break;
                    case 3:
                        if (isSender) {
                            if (activityBase.IsNightMode.equals("0"))
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y4_3);
                            else
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y4_3_1);
                        } else {
                            if (activityBase.IsNightMode.equals("0"))
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y2_3);
                            else
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y2_3_1);
                        }
                        // Frame 3 resets the counter so the next call shows frame 1 again.
                        count = 1;
                        break;

                    default:
                        break;
                }

                // A new Handler on the calling thread's looper; calls come from playerHandler and
                // from this posted runnable, so the loop stays on one thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        updateMicStatus(currEnt);
                    }
                }, SPACE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currChatMsgEntity is the clip playing now; lastChatMsgEntity holds the one being stopped
     * during a tap so its player and icon can be reset.
     */
    private ChatMsgEntity currChatMsgEntity = null;   //	当前消息这个实体
    private ChatMsgEntity lastChatMsgEntity = null;   //	上次播放的消息实体


    /**
     * Releases the current clip's player and clears its IsPlaying flag, which ends the frame loop
     * at its next tick; the adapter-wide IsPlaying field and currChatMsgEntity are left as they
     * are.
     */
    public void RecycleBitmap() {
        if (currChatMsgEntity != null) {
            currChatMsgEntity.IsPlaying = false;
            if (currChatMsgEntity.mPlayer != null) {
                currChatMsgEntity.mPlayer.release();
                currChatMsgEntity.mPlayer = null;
            }
        }
    }

    /**
     * Adapter-wide flag that is true while any clip plays; it decides in the voice tap handler
     * whether to stop the current clip first, separately from each entity's own IsPlaying.
     */
    private boolean IsPlaying = false;
}
