/*
 * Binds a group chat history into list rows for ImportChatActivity, so the user can tick text and
 * image messages to pick them. Messages whose userid matches the activity's userID use the
 * right-hand row layout, and all others use the left-hand one. Each recycled row keeps its child
 * views in a ViewHolder. Every getView call first resets the row and looks up the sender's
 * nickname and photo, first in PushMsgService's shared map and then through
 * CircleMemberController. It then applies day or night styling and fills in one kind of content: a
 * system notice, an upgrade prompt for unsupported types, an article card, plain text, an image or
 * a voice message. Ticks change the activity's own selectedId list, and then the adapter asks the
 * activity to recount and redraws itself.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ImportChatActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.ChatSocketManyUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.spanutil.MyLinkMovementMethod;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ListView adapter over ChatMsgEntity rows that only works inside ImportChatActivity. It casts its
 * context to that class to read userID, groupid, IsNightMode and selectedId, and to call
 * resetCount.
 */
public class ChatManyHistoryAdapter extends ArrayAdapter<ChatMsgEntity> {

    /**
     * Typed as ActivityBase but always cast to ImportChatActivity where its fields are needed. It
     * also serves as the Context for inflation, resources and dp conversion.
     */
    private ActivityBase activityBase;

    /**
     * The same list handed to ArrayAdapter, so getItem(position) and listItem.get(position) read
     * the same entries. Selection flags are written straight onto these entities.
     */
    private List<ChatMsgEntity> listItem;

    private LayoutInflater mInflater;

    private CommClass comm;

    /**
     * Holds the activity's selectedId list object, not a copy, so adding or removing entries here
     * is what the activity sees when it counts the selection.
     */
    private ArrayList<ChatMsgEntity> selectedId;

    private DisplayImageOptions options;//画圆角头像

    /**
     * The context must be an ImportChatActivity, or the cast to read selectedId throws
     * ClassCastException while the adapter is being built.
     */
    public ChatManyHistoryAdapter(ActivityBase activityBase, List<ChatMsgEntity> listItem) {
        // The resource id 0 is never inflated by ArrayAdapter, because getView below is fully
        // overridden and inflates its own two layouts.
        super(activityBase, 0, listItem);
        this.listItem = listItem;
        this.activityBase = activityBase;
        this.mInflater = LayoutInflater.from(activityBase);
        this.comm = new CommClass();
        this.selectedId = ((ImportChatActivity)activityBase).selectedId;
        // Avatar display options for ImageLoader, built once and reused for every row. The
        // argument is 20 dp converted to pixels for the current screen density.
        this.options = ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),20));
    }

    /**
     * Must cover every value getItemViewType returns (0 and 1). The ListView keeps a separate
     * recycle pool per type, so a left row is never handed back for a right-hand message.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 selects chatting_item_msg_right and type 1 selects chatting_item_msg_left in getView.
     * For example, with the activity's userID "u7", a message from "u7" gets 0 and one from "u3"
     * gets 1.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = listItem.get(position);
        String userid = entity.getUserid();
        if (userid.equals(((ImportChatActivity) activityBase).userID)) {
            return 0;
        } else {
            return 1;
        }
    }
    /**
     * Caches the findViewById results for one inflated row, so later binds of a recycled view skip
     * the lookups. It is stored as the row's tag.
     */
    private class ViewHolder {
        TextView checkbox;
        RelativeLayout layout_rel_checkbox;
        View view;
        /**
         * Outer container of the row. It is looked up but not otherwise touched by this adapter.
         */
        RelativeLayout RelativeLayout01 = null;
        RelativeLayout layout_rel_sendimg = null;
        RelativeLayout layout_rel_content_img = null;
        RelativeLayout layout_rel_content = null;//文字内容父容器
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
        /**
         * Not read or written anywhere in this adapter.
         */
        boolean imgloadfinished = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            final ChatMsgEntity mChatMsgEntity = getItem(position);
            String systemmsgtype = mChatMsgEntity.getSystemmsgtype();
            String userid = mChatMsgEntity.getUserid();
            // realname and strUserPhotoUrl stay empty when the sender cannot be resolved. Later
            // that gives an empty nickname and the default head image.
            String realname = "";
            int contentType = mChatMsgEntity.getContentType();
            String strUserPhotoUrl = "";
            int msgstatus = mChatMsgEntity.getMsgstatus();
            String SendTime = mChatMsgEntity.getTime();
            String circleid = "";

            // Rows without a userid skip the member lookup entirely. The sender's data is scoped
            // to the current group, so the key combines the user with the activity's groupid.
            if (!TextUtils.isEmpty(userid)) {
                circleid = ((ImportChatActivity) activityBase).groupid;
                // The shared map is keyed as userid + "_" + groupid. For user "u3" in group "g9"
                // the key is "u3_g9", and a hit supplies both the nickname and the photo URL.
                if (PushMsgService.circlesUserHashMap != null && PushMsgService.circlesUserHashMap.containsKey(userid + "_" + circleid)) {
                    realname = PushMsgService.circlesUserHashMap.get(userid + "_" + circleid).getNickname();
                    strUserPhotoUrl = PushMsgService.circlesUserHashMap.get(userid + "_" + circleid).getUserphoto();
                } else {
                    // On a cache miss, a CircleMemberController built for the logged-in user id
                    // from settings is asked for this member. A null result leaves both values
                    // empty.
                    String myuserid = SettingHelper.getInstance().ReadItem("userid");
                    CircleMemberController circleMemberController = new CircleMemberController(myuserid);
                    CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(circleid, userid);
                    if (circlesMemberModel != null) {
                        realname = circlesMemberModel.getNickname();
                        strUserPhotoUrl = circlesMemberModel.getUserphoto();
                    }
                }
            }

            // Decides which layout a newly inflated row uses. A recycled convertView already
            // matches this type, because the ListView reuses views per type.
            int type = getItemViewType(position);
            //对象为空
            if (convertView == null) {
                // getItemViewType only returns 0 or 1, so the default case is never taken in
                // practice.
                switch (type) {
                    /*0 和1 均为聊天对话框*/
                    case 0:
                        // Inflated with a null parent, so no LayoutParams from the ListView are
                        // applied at inflation time.
                        convertView = mInflater.inflate(R.layout.chatting_item_msg_right, null);
                        break;
                    case 1:
                        convertView = mInflater.inflate(R.layout.chatting_item_msg_left, null);
                        break;
                    default:
                        break;
                }
                // All lookups happen once per inflated view. Later code calls methods on these
                // fields without null checks, so both layouts need each id. A missing id ends in
                // the catch block.
                holder = new ViewHolder();
                //holder父view
                holder.view = convertView.findViewById(R.id.bgId);
                holder.RelativeLayout01 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
                holder.layout_rel_sendimg = (RelativeLayout) convertView.findViewById(R.id.layout_rel_sendimg);
                holder.layout_rel_content_img = (RelativeLayout) convertView.findViewById(R.id.layout_rel_content_img);
                holder.layout_rel_content = (RelativeLayout) convertView.findViewById(R.id.layout_rel_content);
                holder.layout_rel_sys = (RelativeLayout) convertView.findViewById(R.id.layout_rel_sys);
                holder.layout_rel_chat = (RelativeLayout) convertView.findViewById(R.id.layout_rel_chat);
                holder.layout_rel_sound = (RelativeLayout) convertView.findViewById(R.id.layout_rel_sound);
                holder.layout_rel_sound_play = (RelativeLayout) convertView.findViewById(R.id.layout_rel_sound_play);
                holder.layout_rel_art = (RelativeLayout) convertView.findViewById(R.id.layout_rel_art);
                holder.txtsyscnt = (TextView) convertView.findViewById(R.id.txt_syscnt);
                holder.txtsystime = (TextView) convertView.findViewById(R.id.txt_systime);
                holder.txtnickname = (TextView) convertView.findViewById(R.id.txt_nickname);
                holder.txtsendTime = (TextView) convertView.findViewById(R.id.txt_sendtime);
                holder.txtContent = (TextView) convertView.findViewById(R.id.txt_chatcontent);
                holder.img_resend = (ImageView) convertView.findViewById(R.id.img_resend);
                holder.imguserhead = (ImageView) convertView.findViewById(R.id.img_userhead);
                holder.artimgico = (ImageView) convertView.findViewById(R.id.artimgico);
                holder.txtsoundtime = (TextView) convertView.findViewById(R.id.txt_sound_time);
                holder.txt_tasktit = (TextView) convertView.findViewById(R.id.txt_tasktit);
                holder.txt_arttit = (TextView) convertView.findViewById(R.id.txt_arttit);
                holder.imgChat = (ImageView) convertView.findViewById(R.id.img_chat);
                holder.imgsenderror = (ImageView) convertView.findViewById(R.id.imgsenderror);
                holder.imgsoundplay = (ImageView) convertView.findViewById(R.id.img_sound_play);
                holder.imgsoundnew = (ImageView) convertView.findViewById(R.id.img_sound_new);
                holder.imgprogressbar = (ProgressBar) convertView.findViewById(R.id.imgprogressbar);
                holder.sendprogressbar = (ProgressBar) convertView.findViewById(R.id.sendprogressbar);
                holder.txtloading = (TextView) convertView.findViewById(R.id.txtloading);
                holder.layout_rel_checkbox = (RelativeLayout) convertView.findViewById(R.id.layout_rel_checkbox);
                holder.checkbox = (TextView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                // Reused row: the holder was stored as the tag when the view was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            // Only type "101" messages with text or image content can be ticked. INVISIBLE rather
            // than GONE keeps the box's space in the layout for the other rows.
            if (systemmsgtype.equals("101") && (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT || contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE))
                holder.layout_rel_checkbox.setVisibility(View.VISIBLE);
            else
                holder.layout_rel_checkbox.setVisibility(View.INVISIBLE);

            // A new listener is set on every bind so it captures this bind's position. Otherwise a
            // recycled row would toggle the message it showed earlier.
            holder.layout_rel_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the selection. Deselecting drops every selectedId entry whose msgsID
                    // equals this message's msgsID and clears the flag. Selecting sets the flag
                    // and appends the entity itself.
                    if (listItem.get(position).isSelected()) {
                        for (int i = 0; i < selectedId.size(); i++) {
                            if (listItem.get(position).getMsgsID().equals(selectedId.get(i).getMsgsID())) {
                                selectedId.remove(i);
                            }
                        }
                        listItem.get(position).setIsSelected(false);
                    } else {
                        listItem.get(position).setIsSelected(true);
                        selectedId.add(listItem.get(position));
                    }
                    ((ImportChatActivity)activityBase).resetCount();
                    notifyDataSetChanged();
                }
            });

            // Restored on every bind because the checkbox view may come from a row that was
            // selected for a different message.
            if (listItem.get(position).isSelected()) {
                holder.checkbox.setSelected(true);
            } else {
                holder.checkbox.setSelected(false);
            }

            /*画面初期化*/
            holder.layout_rel_sys.setVisibility(View.GONE);
            holder.layout_rel_chat.setVisibility(View.GONE);
            holder.layout_rel_sound.setVisibility(View.GONE);
            holder.layout_rel_art.setVisibility(View.GONE);
            holder.img_resend.setVisibility(View.GONE);
            holder.imgsenderror.setVisibility(View.GONE);
            holder.imgprogressbar.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the send spinner keeps its space in the layout even
            // when not shown.
            holder.sendprogressbar.setVisibility(View.INVISIBLE);
            holder.txtloading.setVisibility(View.GONE);
            holder.txtContent.setVisibility(View.GONE);
            holder.txtsendTime.setVisibility(View.GONE);
            holder.txt_tasktit.setVisibility(View.GONE);
            holder.artimgico.setVisibility(View.GONE);

            // Clears leftover bitmaps and the image bubble background from whatever message this
            // view displayed before.
            holder.artimgico.setImageBitmap(null);
            holder.imgsenderror.setImageBitmap(null);
            holder.layout_rel_content_img.setBackgroundDrawable(null);
            // Rewritten on every bind so a recycled view carries the key of the message it now
            // shows: msgsID followed by userid.
            holder.imgsoundplay.setTag(mChatMsgEntity.getMsgsID() + mChatMsgEntity.getUserid());//话音动画tag

            // Key is msgsID followed by the message time, again rewritten per bind for the same
            // reason.
            holder.sendprogressbar.setTag(mChatMsgEntity.getMsgsID()+mChatMsgEntity.getTime());//发送进度tag

            /*背景时间描述左右气泡区分背景*/
            if (mChatMsgEntity.getIsNightMode().equals("0")) {
                holder.checkbox.setBackgroundResource(R.drawable.checkbox);
                // Compares against the userID field on ActivityBase, while the view-type choice
                // reads ImportChatActivity's userID.
                if (userid.equals(activityBase.userID)) {
                    /*文章气泡*/
                    if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305")) {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.pao3);
                    } else {
                        /*普通文本右侧绿色气泡 左侧灰色气泡*/
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                            // Image messages put the bubble shape on the bgId view that frames the
                            // picture, not on the text container.
                            holder.view.setBackgroundResource(R.drawable.right);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            // Voice messages put the bubble on the playback area rather than on
                            // the text container.
                            holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatto_bg_normal);
                        }
                    }
                } else {
                    if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                    } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                        holder.view.setBackgroundResource(R.drawable.left);
                    } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                        holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                    }
                }

                /*发送时间和系统消息文字的颜色*/
                holder.layout_rel_sys.setBackgroundResource(R.drawable.shape_txt_bg);
                holder.txtsendTime.setBackgroundResource(R.drawable.shape_txt_bg);
                holder.txtsystime.setTextColor(Color.parseColor("#ffffff"));
                holder.txtsyscnt.setTextColor(Color.parseColor("#ffffff"));
                holder.txtsendTime.setTextColor(Color.parseColor("#ffffff"));
                holder.txtnickname.setTextColor(Color.parseColor("#aaaaaa"));
                holder.txtsoundtime.setTextColor(Color.parseColor("#999999"));
                holder.txtContent.setTextColor(Color.parseColor("#353535"));
                holder.txtloading.setTextColor(Color.parseColor("#ffffff"));
                holder.txt_arttit.setTextColor(Color.parseColor("#383838"));

            } else {
                //唯美夜色 气泡背景
                holder.checkbox.setBackgroundResource(R.drawable.checkbox);
                //属主自己
                if (userid.equals(activityBase.userID)) {
                    //文章气泡
                    if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305")) {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.pao3_night);
                    } else {
                        /*普通文本右侧绿色气泡 左侧灰色气泡*/
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                            holder.view.setBackgroundResource(R.drawable.right_1);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                        }
                    }
                    // In night mode the article title color depends on the sender side. In day
                    // mode it is set once for both sides.
                    holder.txt_arttit.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                } else {
                    if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                    } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                        holder.view.setBackgroundResource(R.drawable.left_1);
                    } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                        holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                    }
                    holder.txt_arttit.setTextColor(Color.parseColor("#666666"));
                }

                /*发送时间和系统消息文字的背景*/
                holder.txtsendTime.setBackgroundResource(R.drawable.shape_txt_bg_1);
                holder.layout_rel_sys.setBackgroundResource(R.drawable.shape_txt_bg_1);
                holder.txtsendTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtsystime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtsyscnt.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtnickname.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtsoundtime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtContent.setTextColor(Color.parseColor("#383838"));
                holder.txtloading.setTextColor(Color.parseColor("#666666"));
            }
            //聊天体
            if (!(systemmsgtype.equals("101") || systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305") || systemmsgtype.equals("301")) || (contentType > 3)) {
                // Type 307 is rendered as a centered system notice, not as a chat bubble.
                if (systemmsgtype.equals("307")) {//系统消息客户端特殊处理的消息类型
                    String strcontent = mChatMsgEntity.getContent();
                    // Content ending in either of the two suffixes checked here is shown on its
                    // own in the notice's time line, with the content line hidden.
                    if (strcontent.endsWith("消息") || strcontent.endsWith("发言")) {//显示xxx的消息xxx的发言
                        holder.txtsystime.setText(mChatMsgEntity.getContent());
                        holder.txtsyscnt.setVisibility(View.GONE);
                        holder.layout_rel_sys.setVisibility(View.VISIBLE);
                    } else {
                        // Other 307 content shows the formatted send time on the first line and
                        // the content, parsed as HTML, on the second.
                        strcontent = mChatMsgEntity.getContent();
                        String showtime = CommClass.GetShowTimeChat(SendTime);
                        holder.txtsystime.setText(showtime);
                        holder.txtsyscnt.setVisibility(View.VISIBLE);
                        holder.txtsyscnt.setText(Html.fromHtml(strcontent));
                        holder.layout_rel_sys.setVisibility(View.VISIBLE);
                    }
                } else {
                    //不支持的消息类型，以文字气泡显示升级提示
                    if (userid.equals(((ImportChatActivity) activityBase).userID)) {
                        if (((ImportChatActivity) activityBase).IsNightMode.equals("0")) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal);
                        } else {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                        }
                    } else {
                        if (((ImportChatActivity) activityBase).IsNightMode.equals("0")) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                        } else {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                        }
                    }

                    holder.layout_rel_chat.setVisibility(View.VISIBLE);
                    // Avatar comes from the resolved photo URL through ImageLoader with
                    // rounded-corner options, or the default head when no URL was found.
                    if (!TextUtils.isEmpty(strUserPhotoUrl)) {
                        ImageLoader.getInstance().displayImage(strUserPhotoUrl, holder.imguserhead, options);
                    } else {
                        holder.imguserhead.setImageResource(R.drawable.ic_head_default);
                    }

                    String show = StringUtil.htmlDecode(realname);
                    holder.txtnickname.setText(show);
                    holder.txtnickname.setVisibility(View.VISIBLE);
                    // Link movement is set even for the fixed prompt text. The text view is also
                    // made non-focusable, so taps on it do not take list focus.
                    holder.txtContent.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
                    holder.txtContent.setFocusable(false);
                    holder.txtContent.setText("当前版本不支持此类消息，请将app升级到最新版");
                    holder.txtContent.setVisibility(View.VISIBLE);
                    holder.layout_rel_content.setVisibility(View.VISIBLE);
                    holder.layout_rel_content_img.setVisibility(View.GONE);
                    holder.imgprogressbar.setVisibility(View.GONE);
                    holder.imgsenderror.setVisibility(View.GONE);
                    holder.txtloading.setVisibility(View.GONE);
                    holder.img_resend.setVisibility(View.GONE);
                    // Drops any long-click handler a recycled text view may still carry.
                    holder.txtContent.setOnLongClickListener(null);
                }
            } else {
                // The article, 301 and 101 types all show the nickname and the chat body.
                holder.txtnickname.setVisibility(View.VISIBLE);
                holder.layout_rel_chat.setVisibility(View.VISIBLE);

                // Article content is JSON. artid and arttitle are read with getString, which
                // throws if either key is missing. arttype is optional, and a null or empty value
                // leaves it at -1.
                if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305")) {
                    String artid = "";
                    String artname = "";
                    int arttype = -1;
                    try {
                        // For example, {"artid":"a1","arttitle":"T","arttype":"2"} yields artid
                        // "a1", title "T" and type 2. A non-numeric arttype throws on parseInt,
                        // which leaves the type at -1 and keeps the id and title.
                        JSONObject json = new JSONObject(mChatMsgEntity.getContent());
                        artid = json.getString("artid");
                        artname = json.getString("arttitle");
                        String strArttype = null;
                        if (!json.isNull("arttype")) {
                            strArttype = json.getString("arttype");
                        }
                        if (!TextUtils.isEmpty(strArttype)) {
                            arttype = Integer.parseInt(strArttype);
                        }
                    } catch (Exception e) {
                        //解析失败时保留已取得的值
                    }
                    String show = "";
                    // The label after the nickname and the leading icon depend on the article
                    // type. Types 304 and 305 share one label, and 305 uses the harvest icon
                    // instead of the reference icon.
                    if (systemmsgtype.equals("302")) {
                        show = StringUtil.htmlDecode(realname);
                        holder.txtnickname.setText(show + " 引用文章");
                        holder.artimgico.setImageResource(R.drawable.quan_chat_reference_ico);
                        holder.txt_tasktit.setVisibility(View.GONE);
                    } else if (systemmsgtype.equals("303")) {
                        show = StringUtil.htmlDecode(realname);
                        holder.txtnickname.setText(show + " 汇编成果");
                        holder.artimgico.setImageResource(R.drawable.quan_chat_havest_ico);
                        holder.txt_tasktit.setVisibility(View.GONE);
                    } else if (systemmsgtype.equals("304") || systemmsgtype.equals("305")) {
                        show = StringUtil.htmlDecode(realname);
                        holder.txtnickname.setText(show + " 修改了文章");
                        if (systemmsgtype.equals("305"))
                            holder.artimgico.setImageResource(R.drawable.quan_chat_havest_ico);
                        else
                            holder.artimgico.setImageResource(R.drawable.quan_chat_reference_ico);
                        holder.txt_tasktit.setVisibility(View.GONE);
                    } else if (systemmsgtype.equals("306")) {
                        show = StringUtil.htmlDecode(realname);
                        holder.txtnickname.setText(show + " 撰写文章");
                        holder.artimgico.setImageResource(R.drawable.quan_chat_reference_ico);
                        holder.txt_tasktit.setVisibility(View.GONE);
                    }
                    // The title text, with an icon chosen from arttype, is built by ImageUtil. The
                    // article id goes into the title's tag.
                    ImageUtil.addDocumentIcoForArticleTitAfterClear(holder.txt_arttit, arttype, artname, 16, 20);
                    holder.txt_arttit.setTag(artid);
                    holder.txt_arttit.setVisibility(View.VISIBLE);
                    holder.artimgico.setVisibility(View.VISIBLE);
                    holder.layout_rel_art.setVisibility(View.VISIBLE);

                    // Article cards use the content container but hide the plain text view, the
                    // image area and the voice area.
                    holder.layout_rel_content.setVisibility(View.VISIBLE);
                    holder.txtContent.setVisibility(View.GONE);
                    holder.layout_rel_content_img.setVisibility(View.GONE);
                    holder.layout_rel_sound.setVisibility(View.GONE);
                    holder.imgsenderror.setVisibility(View.GONE);
                    holder.imgprogressbar.setVisibility(View.GONE);
                    holder.txtloading.setVisibility(View.GONE);
                } else if (systemmsgtype.equals("301")) {
                    // Type 301 is shown as plain text with emoji, the same as a 101 text message.
                    String show = StringUtil.htmlDecode(realname);
                    holder.txtnickname.setText(show);
                    holder.txtnickname.setVisibility(View.VISIBLE);
                    holder.txtContent.setFocusable(false);

                    // Carriage returns become line feeds, HTML entities are decoded, and then
                    // emoji codes are turned into spans sized against the text view.
                    CharSequence spanString = FaceConversionUtil.getInstace().getExpressionString(activityBase,StringUtil.htmlDecode(mChatMsgEntity.getContent().replace('\r', '\n')),holder.txtContent);

                    holder.txtContent.setText(spanString);

                    holder.txtContent.setVisibility(View.VISIBLE);


                    holder.layout_rel_content_img.setVisibility(View.GONE);
                    holder.layout_rel_sound.setVisibility(View.GONE);
                    holder.imgsenderror.setVisibility(View.GONE);
                    holder.imgprogressbar.setVisibility(View.GONE);
                    holder.txtloading.setVisibility(View.GONE);
                    holder.layout_rel_content.setVisibility(View.VISIBLE);
                } else {
                    String show = StringUtil.htmlDecode(realname);
                    holder.txtnickname.setText(show);
                    holder.txtnickname.setVisibility(View.VISIBLE);

                    // Type 101 uses the content type to choose text, image or voice. These checks
                    // read ChatSocketManyUtil's constants, while the styling above read
                    // ChatSocketIOUtil's.
                    if (contentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                        holder.txtContent.setFocusable(false);
                        CharSequence spanString = FaceConversionUtil.getInstace().getExpressionString(activityBase,StringUtil.htmlDecode(mChatMsgEntity.getContent().replace('\r', '\n')),holder.txtContent);
                        holder.txtContent.setText(spanString);
                        holder.txtContent.setVisibility(View.VISIBLE);
                        holder.layout_rel_content_img.setVisibility(View.GONE);
                        holder.layout_rel_sound.setVisibility(View.GONE);
                        holder.imgsenderror.setVisibility(View.GONE);
                        holder.imgprogressbar.setVisibility(View.GONE);
                        holder.txtloading.setVisibility(View.GONE);
                        holder.layout_rel_content.setVisibility(View.VISIBLE);
                    } else if (contentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                        // Images with no recorded width get the fixed FINAL_WIDTH by FINAL_HEIGHT
                        // box. Otherwise the width is fixed, the height follows the aspect ratio,
                        // and it is clamped between FINAL_HEIGHT and FINAL_MAX_HEIGHT.
                        int img_width = 0;
                        int img_height = 0;
                        if (mChatMsgEntity.getWidth() == 0) {
                            img_width = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH);
                            img_height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT);
                        } else {
                            img_width = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH);
                            // Say the fixed width converts to 300 px and the picture is 600 by
                            // 1000. Then scale is 0.5 and the scaled height is 500 px, which is
                            // then cut to the maximum or raised to the minimum height if it falls
                            // outside them.
                            float scale = img_width * 1.0f / mChatMsgEntity.getWidth();
                            int scaleheight = (int) (mChatMsgEntity.getHeight() * scale);
                            if (scaleheight > DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT)) {
                                img_height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT);
                            } else {
                                img_height = scaleheight;
                            }
                            if (img_height < DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT)) {
                                img_height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT);
                            }
                        }

                        holder.layout_rel_sound_play.setVisibility(View.GONE);
                        holder.layout_rel_content.setVisibility(View.GONE);
                        // One LayoutParams object, centered both ways, sizes the picture and its
                        // bubble frame identically.
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(img_width, img_height);
                        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        holder.imgChat.setLayoutParams(layoutParam);
                        holder.view.setLayoutParams(layoutParam);

                        String strtxt = mChatMsgEntity.getContent();

                        if (strtxt.startsWith("http")) {
                            ImageLoader.getInstance().displayImage(strtxt, holder.imgChat);
                        } else {
                            ImageLoader.getInstance().displayImage("file://" + strtxt, holder.imgChat);
                        }
                        holder.imgChat.setVisibility(View.VISIBLE);
                        holder.view.setVisibility(View.VISIBLE);
                        holder.layout_rel_content_img.setVisibility(View.VISIBLE);

                        // The user's own image whose status is neither success, second success nor
                        // sending. Only the failure status gets handled inside this branch.
                        if (userid.equals(((ImportChatActivity) activityBase).userID) && mChatMsgEntity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS && mChatMsgEntity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 && mChatMsgEntity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SENDING) {
                            if (mChatMsgEntity.getMsgstatus() == ChatSocketIOUtil.MESSAGE_STATUS_FAIL) {
                                holder.txtloading.setText("图片发送失败");
                                if (mChatMsgEntity.getIsNightMode().equals("0")) {//没有遮罩层了直接用吧
                                    holder.imgsenderror.setImageResource(R.drawable.warning2);
                                } else {
                                    holder.imgsenderror.setImageResource(R.drawable.warning2_1);
                                }
                                holder.layout_rel_content.setVisibility(View.GONE);
                                holder.imgprogressbar.setVisibility(View.GONE);
                                holder.imgsenderror.setVisibility(View.VISIBLE);
                                holder.txtloading.setVisibility(View.VISIBLE);
                                // A gray multiply filter dims the picture under the failure mark
                                // and text.
                                holder.imgChat.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                holder.layout_rel_sendimg.setVisibility(View.VISIBLE);
                                holder.layout_rel_content_img.setVisibility(View.VISIBLE);
                            }
                        } else {//发送中显示进度条，否则清除遮罩
                            // Tag is msgsID followed by the image content string, set so the
                            // loading text of this row can be told apart from other rows.
                            String strTag = mChatMsgEntity.getMsgsID() + strtxt;
                            holder.imgsenderror.setVisibility(View.INVISIBLE);
                            holder.txtloading.setTag(strTag);
                            // A sending image starts at "0%" with the progress spinner and the
                            // dimming filter shown.
                            if (mChatMsgEntity.getMsgstatus() == ChatSocketManyUtil.MESSAGE_STATUS_SENDING) {
                                holder.txtloading.setVisibility(View.VISIBLE);
                                holder.txtloading.setText("0%");
                                holder.imgprogressbar.setVisibility(View.VISIBLE);
                                holder.imgChat.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                holder.layout_rel_sendimg.setVisibility(View.VISIBLE);
                            } else {
                                // For every other case the overlay is removed and the color filter
                                // cleared. Otherwise a recycled view could keep the gray tint from
                                // a failed or sending image.
                                holder.imgsenderror.setImageBitmap(null);
                                holder.imgprogressbar.setVisibility(View.GONE);
                                holder.layout_rel_sendimg.setVisibility(View.GONE);
                                holder.imgChat.clearColorFilter();
                            }
                        }
                    } else if (contentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                        //处理是否播放过
                        if (userid.equals(((ImportChatActivity) activityBase).userID)) {
                            holder.imgsoundnew.setImageBitmap(null);
                            holder.imgsoundnew.setVisibility(View.GONE);
                        } else {
                            if (mChatMsgEntity.SoundPlay.equals("0")) {
                                if (mChatMsgEntity.getIsNightMode().equals("0")) {
                                    holder.imgsoundnew.setImageResource(R.drawable.red);
                                } else {
                                    holder.imgsoundnew.setImageResource(R.drawable.red_1);
                                }
                                holder.imgsoundnew.setVisibility(View.VISIBLE);
                            } else {
                                holder.imgsoundnew.setImageBitmap(null);
                                holder.imgsoundnew.setVisibility(View.GONE);
                            }
                        }
                        // Voice content is the sound URL and the length joined by "|". For
                        // example, "path|7" gives SoundURL "path" and a label of 7''. Content
                        // without "|" has no index 1, which throws and ends in the catch block.
                        String[] ContentArray = mChatMsgEntity.getContent().split("\\|");
                        mChatMsgEntity.SoundURL = ContentArray[0];
                        String mLength = ContentArray[1];
                        /*添加语音动画初始显示*/
                        if (!mChatMsgEntity.IsPlaying) {//判断是否已经是播放中的动画，不是再初始化
                            // The resting playback icon differs by side: y3 for the user's own
                            // messages and y1 for others, each with a night variant.
                            if (userid.equals(((ImportChatActivity) activityBase).userID)) {
                                if (mChatMsgEntity.getIsNightMode().equals("0")) {
                                    holder.imgsoundplay.setImageResource(R.drawable.y3);
                                } else {
                                    holder.imgsoundplay.setImageResource(R.drawable.y3_1);
                                }
                            } else {
                                if (mChatMsgEntity.getIsNightMode().equals("0")) {
                                    holder.imgsoundplay.setImageResource(R.drawable.y1);
                                } else {
                                    holder.imgsoundplay.setImageResource(R.drawable.y1_1);
                                }
                            }
                        }

                        holder.layout_rel_sound_play.setVisibility(View.VISIBLE);
                        holder.txtsoundtime.setText(mLength + "''");
                        holder.layout_rel_content.setVisibility(View.GONE);
                        holder.layout_rel_content_img.setVisibility(View.GONE);
                        holder.layout_rel_sound.setVisibility(View.VISIBLE);
                    }
                }
                //自己发送的消息显示发送进度或重发按钮
                if (userid.equals(((ImportChatActivity) activityBase).userID)) {
                    if (msgstatus == ChatSocketManyUtil.MESSAGE_STATUS_SENDING) {
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT || contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            holder.sendprogressbar.setVisibility(View.VISIBLE);
                        } else {
                            holder.sendprogressbar.setVisibility(View.INVISIBLE);
                        }
                    } else if (msgstatus == ChatSocketManyUtil.MESSAGE_STATUS_FAIL) {
                        // A failed send shows the retry button, at full opacity in day mode and at
                        // 0.4 alpha in night mode.
                        holder.img_resend.setImageResource(R.drawable.selector_retry_send);
                        if (mChatMsgEntity.getIsNightMode().equals("0")) {
                            holder.img_resend.setAlpha(1f);
                        } else {
                            holder.img_resend.setAlpha(0.4f);
                        }
                        holder.img_resend.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_resend.setVisibility(View.GONE);
                    }
                }

                // The time label is only considered for successfully delivered messages. All
                // others keep it hidden from the reset above.
                if (msgstatus == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS || msgstatus == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2) {

                    // The first row has no predecessor and compares against "0". Later rows
                    // compare against the time of the row above.
                    String pretime = "0";
                    if (position!=0 && listItem.size() > position - 1) {
                        pretime = listItem.get(position - 1).getTime();
                    }
                    String strSendTime = CommClass.GetShowTimeChat(SendTime, pretime);

                    if (strSendTime.equals("")) {//如果时间跟上一条消息的时间相差不大，不显示出来
                        holder.txtsendTime.setVisibility(View.GONE);
                    } else {
                        holder.txtsendTime.setText(strSendTime);
                        holder.txtsendTime.setVisibility(View.VISIBLE);
                    }
                }


                //设置用户头像
                if (!TextUtils.isEmpty(strUserPhotoUrl)) {
                    ImageLoader.getInstance().displayImage(strUserPhotoUrl, holder.imguserhead, options);
                } else {
                    holder.imguserhead.setImageResource(R.drawable.ic_head_default);
                }
            }
        } catch (Exception ex) {
            // Any failure during binding is printed to the log and not rethrown, so one bad
            // message does not stop the list from drawing.
            ex.printStackTrace();
            // Hide whatever a recycled row still shows from an earlier message.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.layout_rel_checkbox.setVisibility(View.INVISIBLE);
                holder.layout_rel_sys.setVisibility(View.GONE);
                holder.layout_rel_chat.setVisibility(View.GONE);
                holder.layout_rel_sound.setVisibility(View.GONE);
                holder.layout_rel_art.setVisibility(View.GONE);
                holder.txtsendTime.setVisibility(View.GONE);
            }
        }
        // Returns the bound view, or after a failure the recycled view with its panels hidden.
        return convertView;
    }
}
