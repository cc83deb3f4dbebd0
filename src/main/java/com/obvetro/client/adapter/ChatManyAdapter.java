/*
 * Renders a group-chat message list and plays its voice clips. getView picks a right or left row
 * layout by comparing the sender with the activity's user id, resets a recycled ViewHolder, then
 * fills it from the message's systemmsgtype and contentType: article cards, text with link checks,
 * images with send progress, voice clips, system notices or an upgrade placeholder. Playback
 * starts from a row click: startmPlayer makes sure a local copy of the clip exists, downloading it
 * off the calling thread if needed, then posts the entity to playerHandler. playerHandler creates
 * the MediaPlayer and starts updateMicStatus, which animates the play icon once a second. The
 * fields currChatMsgEntity, lastChatMsgEntity, IsPlaying and count hold that playback state, so a
 * click stops any playing clip before another starts. Rows are found again through view tags built
 * from the message id plus the user id or the send time.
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
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.ChatSocketManyUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatManyMsgController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.spanutil.MyLinkMovementMethod;
import com.obvetro.client.util.spanutil.MyURLSpan;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * ArrayAdapter over Object items that getView and getItemViewType cast to ChatMsgEntity, so every
 * item in the list must be a ChatMsgEntity. The host must be an ActivityBase that is also a
 * ChatManyActivityBase, because most paths cast to it for groupid, userID, taskid, role and the
 * chat actions such as ShowChatLongMenu and ReSend.
 */
public class ChatManyAdapter extends ArrayAdapter<Object>{
    /**
     * The same list handed to the ArrayAdapter superclass. getItemViewType reads it directly, and
     * so does the time-header logic, which looks at the item just before the current position.
     */
    private List<Object> listItem;
    private LayoutInflater mInflater;
    /**
     * Host activity. It supplies the night-mode flag, the current user id, resources, and the
     * navigation and send helpers that the row listeners call.
     */
    private ActivityBase activityBase;
    /**
     * The list this adapter fills. Playback code searches it with findViewWithTag to reach the
     * play icon and the download spinner of rows now on screen.
     */
    private ListView listView;
    //定义播放对象
    private ChatMsgEntity currChatMsgEntity = null;//正播放的实体
    /**
     * Set by the click toggle just before the running clip is stopped, so its message id can be
     * compared with the newly clicked message to decide whether to start another clip.
     */
    private ChatMsgEntity lastChatMsgEntity = null;//上次最后停止播放的实体
    /**
     * Adapter-wide flag that some clip is playing. A click sets it and the toggle clears it, and
     * so does the completion listener in playerHandler. Each entity's own IsPlaying flag is kept
     * alongside it and drives the icon animation.
     */
    private boolean IsPlaying=false;
    /**
     * soundUri and soundFile hold the clip file most recently resolved. startmPlayer and
     * playerHandler both overwrite them, and playerHandler deletes soundFile when MediaPlayer
     * cannot open it.
     */
    Uri soundUri=null;
    File soundFile=null;
    /**
     * Rounded-corner display options for avatar images. They are built once in the constructor and
     * reused on every bind.
     */
    private DisplayImageOptions options;
    /**
     * Passes 0 as the layout resource because getView inflates its own two row layouts. The avatar
     * corner radius is 20 dp, converted to pixels through DensityUtil with the application
     * context.
     */
    public ChatManyAdapter(ActivityBase activity,List<Object> list,ListView listView) {
        super(activity, 0, list);
        this.listItem=list;
        activityBase=activity;
        this.listView = listView;
        mInflater = LayoutInflater.from(activity);
        options = ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),20.0f));
    }

    /**
     * Two row layouts exist: one for the current user's messages and one for everyone else's. This
     * count must match the values getItemViewType returns, so ListView only hands a recycled row
     * back to the same side.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns 0 when the message's sender equals the activity's userID, and 1 otherwise. getView
     * inflates chatting_item_msg_right for 0 and chatting_item_msg_left for 1. A null sender id
     * throws here, because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        if(((ChatMsgEntity)listItem.get(position)).getUserid().equals(((ChatManyActivityBase)activityBase).userID))
        {
            return 0;
        }
        return 1;
    }
    /**
     * Builds one row in four stages. First it resolves the sender's nickname and avatar, then it
     * inflates or reuses the row and its ViewHolder. Next it hides every optional part and applies
     * the day or night palette. Last it fills the parts for the message kind. Any exception is
     * printed, and convertView is returned as it stands, possibly only partly filled.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final ChatMsgEntity entity = (ChatMsgEntity)getItem(position);
            String rawSystemmsgtype = entity.getSystemmsgtype();
            // 未指定类型的消息按普通聊天消息处理
            if(rawSystemmsgtype.equals("0") || rawSystemmsgtype.equals("")){
                rawSystemmsgtype = "101";
            }
            // A final copy is needed because the text long-click listener below reads the
            // normalised type.
            final String systemmsgtype = rawSystemmsgtype;
            final ViewHolder holder;
            final String userid = entity.getUserid();
            final int contentType = entity.getContentType();
            final int messageStatus = entity.getMsgstatus();
            final String time = entity.getTime();
            String nickname="";
            String imgUrl="";
            // Nickname and avatar come first from the shared map in PushMsgService, keyed by
            // sender id, an underscore, then group id; user 42 in group 7 is looked up as "42_7".
            // On a miss, the member table is queried through a CircleMemberController opened for
            // the logged-in user read from SettingHelper. A null result leaves both strings empty,
            // which later shows the default head.
            if(!TextUtils.isEmpty(userid)) {
                String groupid = ((ChatManyActivityBase) activityBase).groupid;
                if(PushMsgService.circlesUserHashMap!=null && PushMsgService.circlesUserHashMap.containsKey(userid+"_"+groupid)) {
                    nickname = PushMsgService.circlesUserHashMap.get(userid + "_" + groupid).getNickname();
                    imgUrl =PushMsgService.circlesUserHashMap.get(userid + "_" + groupid).getUserphoto();
                }else{
                    String currUserID = SettingHelper.getInstance().ReadItem("userid");
                    CircleMemberController circleMemberController = new CircleMemberController(currUserID);
                    CirclesMemberModel cirMoModel = circleMemberController.getUserNicknameAndPhoto(groupid, userid);
                    if(cirMoModel!=null) {
                        nickname = cirMoModel.getNickname();
                        imgUrl = cirMoModel.getUserphoto();
                    }
                }
            }
            // 得到itemType类型
            int type = getItemViewType(position);
            // A new row is inflated with a null parent, so no parent layout params are applied.
            // Each view is looked up once and kept in a ViewHolder stored as the row's tag.
            // Recycled rows skip this block and reuse the holder.
            if (convertView == null) {

                switch (type) {
                    case 0:
                        // 对不同的类型，进行不同的初始化
                        convertView = mInflater.inflate(R.layout.chatting_item_msg_right, null);
                        break;
                    case 1:
                        convertView = mInflater.inflate(R.layout.chatting_item_msg_left, null);
                        break;
                }
                holder = new ViewHolder();

                holder.view=convertView.findViewById(R.id.bgId);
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //清除部分控件内容
            holder.layout_rel_sys.setVisibility(View.GONE);
            holder.layout_rel_chat.setVisibility(View.GONE);
            holder.layout_rel_sound.setVisibility(View.GONE);
            holder.layout_rel_art.setVisibility(View.GONE);
            // The retry button, error image, progress indicators and text are hidden on every
            // bind, so a recycled row never keeps another message's send state.
            holder.img_resend.setVisibility(View.GONE);
            holder.imgsenderror.setVisibility(View.GONE);
            holder.imgprogressbar.setVisibility(View.GONE);
            // sendprogressbar is set to INVISIBLE rather than GONE, so it keeps its space in the
            // layout while hidden.
            holder.sendprogressbar.setVisibility(View.INVISIBLE);
            holder.txtloading.setVisibility(View.GONE);
            holder.txtContent.setVisibility(View.GONE);
            holder.txtsendTime.setVisibility(View.GONE);
            holder.txt_tasktit.setVisibility(View.GONE);
            holder.artimgico.setVisibility(View.GONE);
            // Images and the image-frame background left by a previous message on a recycled row
            // are cleared so they cannot show through.
            holder.artimgico.setImageBitmap(null);
            holder.imgsenderror.setImageBitmap(null);
            holder.layout_rel_content_img.setBackgroundDrawable(null);
            // These tags are how playback finds rows later: the play icon by message id plus user
            // id, and the download spinner by message id plus send time. Setting them on every
            // bind moves the tag with the message when a row is recycled.
            holder.imgsoundplay.setTag(entity.getMsgsID() +entity.getUserid());
            holder.sendprogressbar.setTag(entity.getMsgsID() + entity.getTime());
            // IsNightMode "0" selects the day drawables and fixed text colours; any other value
            // selects the _1 or night variants and the night colour resources. Types 302 to 306
            // get a pao3 card background. Other messages get a bubble chosen by content type, each
            // on a different view: layout_rel_content for text, the image frame view for images
            // and layout_rel_sound_play for voice.
            if (activityBase.IsNightMode.equals("0")) {
                if (userid.equals(activityBase.userID)) {
                    if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305"))
                    {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.pao3);
                    } else {
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                            holder.view.setBackgroundResource(R.drawable.right);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatto_bg_normal);
                        }

                    }
                } else {
                    if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305"))
                    {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.pao3_left);
                    } else {
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                            holder.view.setBackgroundResource(R.drawable.left);
                        } else if(contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND){
                            holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                        }
                    }
                }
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
            }else{
                if (userid.equals(activityBase.userID)) {
                    if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305"))
                    {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.pao3_night);
                    } else {
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                            holder.view.setBackgroundResource(R.drawable.right_1);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                        }
                    }
                } else {
                    if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305"))
                    {
                        holder.layout_rel_content.setBackgroundResource(R.drawable.pao3_left_night);
                    } else {
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                            holder.view.setBackgroundResource(R.drawable.left_1);
                        } else if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            holder.layout_rel_sound_play.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                        }
                    }
                }
                holder.txtsendTime.setBackgroundResource(R.drawable.shape_txt_bg_1);
                holder.layout_rel_sys.setBackgroundResource(R.drawable.shape_txt_bg_1);
                holder.txtsendTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtsystime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtsyscnt.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtnickname.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtsoundtime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.txtContent.setTextColor(Color.parseColor("#383838"));
                holder.txtloading.setTextColor(Color.parseColor("#666666"));
                holder.txt_arttit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            }
            // Chat-style rows: type 101 (which includes "0" and empty, normalised above), 301, and
            // 302 to 306, each only with contentType 3 or below. Everything else goes to the final
            // else branch. There, type 307 becomes a centred system notice and any other type
            // shows an upgrade placeholder.
            if ((systemmsgtype.equals("101") || systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305") || systemmsgtype.equals("301")) && contentType <= 3) {
                holder.txtnickname.setVisibility(View.VISIBLE);
                holder.layout_rel_chat.setVisibility(View.VISIBLE);

                // Article cards. The message content is a JSON object with artid, arttitle,
                // arttype and id. A parse failure is swallowed and leaves the defaults, so the
                // card still shows, with an empty title and arttype -1.
                if (systemmsgtype.equals("302") || systemmsgtype.equals("306") || systemmsgtype.equals("303") || systemmsgtype.equals("304") || systemmsgtype.equals("305")) {

                    String arttitle = "";
                    String artid = "";
                    String finalid = "";
                    int arttype = -1;
                    try {
                        JSONObject jsonObj = new JSONObject(entity.getContent());
                        artid = jsonObj.getString("artid");
                        arttitle = StringUtil.htmlDecode(jsonObj.getString("arttitle"));
                        // An absent, JSON-null or empty arttype yields -1. A non-numeric value
                        // makes parseInt throw; the catch swallows it, arttype stays -1, and id is
                        // never read, so finalid stays empty.
                        String arttypeStr = jsonObj.isNull("arttype") ? null : jsonObj.getString("arttype");
                        arttype = !TextUtils.isEmpty(arttypeStr) ? Integer.parseInt(arttypeStr) : -1;
                        finalid = jsonObj.isNull("id") ? "" : jsonObj.getString("id");
                    } catch (Exception ex) {
                    }
                    // Each article type adds its own label after the nickname, picks an icon and
                    // sets a click handler. The handler opens ArticleActivity with a
                    // CircleArtIntentModel under the extra "circle", filled from this message and
                    // the activity's group, task and role. Only 302 marks the model as a quote;
                    // 303 to 306 set the same fields without it.
                    if (systemmsgtype.equals("302")) {
                        holder.txtnickname.setText(StringUtil.htmlDecode(nickname) + " " + "引用文章");
                        holder.artimgico.setImageResource(R.drawable.quan_chat_reference_ico);
                        // These are copied into finals so the click listener captures this bind's
                        // values. The listener is replaced on every bind, so a recycled row never
                        // opens the previous message's article.
                        final String finalArtid = artid;
                        final String finalid1 = finalid;
                        holder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CircleArtIntentModel RemoveModel = new CircleArtIntentModel();
                                RemoveModel.setFromPage("chat");
                                RemoveModel.setChat(true);
                                RemoveModel.setQuote(true);

                                RemoveModel.setChatArtID(finalid1);

                                RemoveModel.setGroupID(((ChatManyActivityBase) activityBase).groupid);
                                RemoveModel.setTaskID(((ChatManyActivityBase) activityBase).taskid);
                                RemoveModel.setRole(((ChatManyActivityBase) activityBase).role);
                                RemoveModel.setArtID(finalArtid);
                                Intent artIntent = new Intent(activityBase, ArticleActivity.class);
                                artIntent.putExtra("circle", RemoveModel);
                                activityBase.startActivity(artIntent);
                                activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            }
                        });
                        holder.txt_tasktit.setVisibility(View.GONE);
                    } else if (systemmsgtype.equals("303")) {
                        holder.txtnickname.setText(StringUtil.htmlDecode(nickname) + " " + "汇编成果");
                        holder.artimgico.setImageResource(R.drawable.quan_chat_havest_ico);
                        final String finalArtid = artid;
                        final String finalid1 = finalid;
                        holder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CircleArtIntentModel RemoveModel = new CircleArtIntentModel();
                                RemoveModel.setFromPage("chat");
                                RemoveModel.setChat(true);

                                RemoveModel.setChatArtID(finalid1);

                                RemoveModel.setGroupID(((ChatManyActivityBase) activityBase).groupid);
                                RemoveModel.setTaskID(((ChatManyActivityBase) activityBase).taskid);
                                RemoveModel.setRole(((ChatManyActivityBase) activityBase).role);
                                RemoveModel.setArtID(finalArtid);
                                Intent artIntent = new Intent(activityBase, ArticleActivity.class);
                                artIntent.putExtra("circle", RemoveModel);
                                activityBase.startActivity(artIntent);
                                activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            }
                        });
                        holder.txt_tasktit.setVisibility(View.GONE);
                    } else if (systemmsgtype.equals("304") || systemmsgtype.equals("305")) {
                        holder.txtnickname.setText(StringUtil.htmlDecode(nickname) + " " + "修改文章");
                        // 304 and 305 share the label; only the icon differs. 305 uses the same
                        // icon as 303, and 304 the same icon as 302.
                        if (systemmsgtype.equals("305")) {
                            holder.artimgico.setImageResource(R.drawable.quan_chat_havest_ico);
                        } else {
                            holder.artimgico.setImageResource(R.drawable.quan_chat_reference_ico);
                        }
                        final String finalArtid = artid;
                        final String finalid1 = finalid;
                        holder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent artIntent = new Intent();

                                CircleArtIntentModel RemoveModel = new CircleArtIntentModel();

                                RemoveModel.setFromPage("chat");
                                RemoveModel.setChat(true);

                                RemoveModel.setChatArtID(finalid1);

                                RemoveModel.setGroupID(((ChatManyActivityBase) activityBase).groupid);
                                RemoveModel.setTaskID(((ChatManyActivityBase) activityBase).taskid);
                                RemoveModel.setRole(((ChatManyActivityBase) activityBase).role);
                                RemoveModel.setArtID(finalArtid);
                                Intent artIntent2 = new Intent(activityBase, ArticleActivity.class);
                                artIntent2.putExtra("circle", RemoveModel);
                                activityBase.startActivity(artIntent2);
                                activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            }
                        });
                        holder.txt_tasktit.setVisibility(View.GONE);
                    } else if (systemmsgtype.equals("306")) {
                        holder.txtnickname.setText(StringUtil.htmlDecode(nickname) + " " + "撰写文章");
                        holder.artimgico.setImageResource(R.drawable.quan_chat_reference_ico);
                        final String finalArtid = artid;
                        final String finalid1 = finalid;
                        holder.layout_rel_art.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CircleArtIntentModel RemoveModel = new CircleArtIntentModel();
                                RemoveModel.setFromPage("chat");
                                RemoveModel.setChat(true);

                                RemoveModel.setChatArtID(finalid1);

                                RemoveModel.setGroupID(((ChatManyActivityBase) activityBase).groupid);
                                RemoveModel.setTaskID(((ChatManyActivityBase) activityBase).taskid);
                                RemoveModel.setRole(((ChatManyActivityBase) activityBase).role);
                                RemoveModel.setArtID(finalArtid);
                                Intent artIntent = new Intent(activityBase, ArticleActivity.class);
                                artIntent.putExtra("circle", RemoveModel);
                                activityBase.startActivity(artIntent);
                                activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            }
                        });
                        holder.txt_tasktit.setVisibility(View.GONE);
                    }
                    // ImageUtil draws the title with an icon chosen from arttype; the numbers 16
                    // and 20 are passed through as given. The card parts are then shown and the
                    // text, image and sound parts hidden, so only the card remains in the bubble.
                    ImageUtil.addDocumentIcoForArticleTitAfterClear(holder.txt_arttit, arttype, arttitle, 16, 20);
                    holder.txt_arttit.setTag(artid);
                    holder.txt_arttit.setVisibility(View.VISIBLE);
                    holder.artimgico.setVisibility(View.VISIBLE);
                    holder.layout_rel_art.setVisibility(View.VISIBLE);
                    holder.layout_rel_content.setVisibility(View.VISIBLE);
                    holder.txtContent.setVisibility(View.GONE);
                    holder.layout_rel_content_img.setVisibility(View.GONE);
                    holder.layout_rel_sound.setVisibility(View.GONE);
                    holder.imgsenderror.setVisibility(View.GONE);
                    holder.imgprogressbar.setVisibility(View.GONE);
                    holder.txtloading.setVisibility(View.GONE);
                } else if(systemmsgtype.equals("301")){
                    holder.txtnickname.setText(StringUtil.htmlDecode(nickname));
                    holder.txtnickname.setVisibility(View.VISIBLE);
                    holder.txtContent.setFocusable(false);
                    SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(entity.getContent().replace('\r', '\n')), holder.txtContent);
                    holder.txtContent.setText(spannableString);
                    holder.txtContent.setVisibility(View.VISIBLE);
                    holder.layout_rel_content_img.setVisibility(View.GONE);
                    holder.layout_rel_sound.setVisibility(View.GONE);
                    holder.imgsenderror.setVisibility(View.GONE);
                    holder.imgprogressbar.setVisibility(View.GONE);
                    holder.txtloading.setVisibility(View.GONE);
                    holder.layout_rel_content.setVisibility(View.VISIBLE);
                } else {
                    holder.txtnickname.setText(StringUtil.htmlDecode(nickname));
                    holder.txtnickname.setVisibility(View.VISIBLE);
                    // Plain text of type 101. It renders the same way as 301, but
                    // MyLinkMovementMethod makes spans clickable and MyURLSpan.parseLinkText turns
                    // URLs into links. setMovementMethod makes a TextView focusable, so
                    // setFocusable(false) must come after it or the row would stop receiving list
                    // clicks.
                    if (contentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                        holder.txtContent.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
                        holder.txtContent.setFocusable(false);
                        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(entity.getContent().replace('\r', '\n')), holder.txtContent);
                        holder.txtContent.setText(spannableString);

                        //处理链接
                        MyURLSpan.IfNotInWhiteList ifNotInWhiteList = new MyURLSpan.IfNotInWhiteList() {

                            @Override
                            public void ifNotInWhiteList(String url) {
                                entity.setMsg(entity.getMsg().replace(Uri.encode(url), Uri.encode("非备案网站，无法访问。")));
                                entity.setContent(entity.getContent().replace(url, "非备案网站，无法访问。"));
                                holder.txtContent.setMovementMethod(MyLinkMovementMethod.getSharedInstance());
                                holder.txtContent.setFocusable(false);
                                SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(entity.getContent().replace('\r', '\n')), holder.txtContent);
                                holder.txtContent.setText(spannableString);
                                MyURLSpan.parseLinkText(holder.txtContent, spannableString, activityBase, this);
                                //更新数据库
                                ChatManyMsgController msgController = new ChatManyMsgController(activityBase.userID,((ChatManyActivityBase) activityBase).groupid);
                                msgController.update(entity.getMsgsID(), new KeyValueModel("msgData", entity.getMsg()));

                            }

                            @Override
                            public boolean checkWhiteList() {
                                return false;
                            }
                        };

                        MyURLSpan.parseLinkText(holder.txtContent, spannableString, activityBase, ifNotInWhiteList);


                        holder.txtContent.setVisibility(View.VISIBLE);
                        holder.layout_rel_content_img.setVisibility(View.GONE);
                        holder.layout_rel_sound.setVisibility(View.GONE);
                        holder.imgsenderror.setVisibility(View.GONE);
                        holder.imgprogressbar.setVisibility(View.GONE);
                        holder.txtloading.setVisibility(View.GONE);
                        holder.layout_rel_content.setVisibility(View.VISIBLE);

                    } else if (contentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                        // Display size. Width is always FINAL_WIDTH dp in pixels; height keeps the
                        // image's aspect ratio and is clamped between FINAL_HEIGHT and
                        // FINAL_MAX_HEIGHT dp. For example, if the width comes to 300 px and the
                        // image is 600 by 1500, rate is 0.5 and height is 750 before clamping. A
                        // stored width of 0 skips the ratio and uses the fixed FINAL_WIDTH by
                        // FINAL_HEIGHT box.
                        int width;
                        int height;
                        if (entity.getWidth() == 0) {
                            width = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH);
                            height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT);;
                        } else {
                            width = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_WIDTH);
                            float rate = (float) width / entity.getWidth();
                            height = (int) (entity.getHeight() * rate);
                            if(height>DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT)){
                                height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_MAX_HEIGHT);;
                            }
                            if(height<DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT)){
                                height = DensityUtil.dip2px(activityBase, ChatSocketIOUtil.FINAL_HEIGHT);;
                            }
                        }
                        holder.layout_rel_sound_play.setVisibility(View.GONE);
                        holder.layout_rel_content.setVisibility(View.GONE);
                        // The image and the bubble frame view get the same centred params, so the
                        // bubble background matches the picture's size exactly.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        holder.imgChat.setLayoutParams(params);
                        holder.view.setLayoutParams(params);
                        String contentHttpUrl = entity.getContent();
                        //判断是否是本地文件
                        if (contentHttpUrl.startsWith("http")) {
                            ImageLoader.getInstance().displayImage(contentHttpUrl,holder.imgChat);
                        } else {
                            ImageLoader.getInstance().displayImage("file://"+contentHttpUrl,holder.imgChat);
                        }
                        holder.imgChat.setVisibility(View.VISIBLE);
                        holder.view.setVisibility(View.VISIBLE);
                        holder.layout_rel_content_img.setVisibility(View.VISIBLE);

                        //如果是自己，并且是未发送成功的样式
                        if (userid.equals(((ChatManyActivityBase) activityBase).userID) && entity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS && entity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 && entity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SENDING) {
                            // This branch covers an own image that is neither sent nor sending.
                            // Only MESSAGE_STATUS_FAIL changes anything here: the image gets a
                            // grey multiplied tint, and the overlay shows a failure caption.
                            if (entity.getMsgstatus() == ChatSocketIOUtil.MESSAGE_STATUS_FAIL) {
                                holder.txtloading.setText("图片发送失败");
                                holder.layout_rel_content.setVisibility(View.GONE);
                                holder.imgprogressbar.setVisibility(View.GONE);
                                holder.imgsenderror.setVisibility(View.GONE);
                                holder.txtloading.setVisibility(View.VISIBLE);
                                holder.imgChat.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                holder.layout_rel_sendimg.setVisibility(View.VISIBLE);
                                holder.layout_rel_content_img.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reached for other people's images, and for own images that are sent
                            // or still sending. While sending, the caption shows getTransferred()
                            // followed by a percent sign, so 45 shows as "45%" over a greyed image
                            // with a spinner. Once sent, the tint and overlay are removed, so a
                            // recycled row does not keep them.
                            String oldkey=entity.getMsgsID()+contentHttpUrl;
                            holder.imgsenderror.setVisibility(View.GONE);
                            holder.txtloading.setTag(oldkey);
                            if (entity.getMsgstatus() == ChatSocketManyUtil.MESSAGE_STATUS_SENDING) {
                                //文件上传中的状态
                                holder.txtloading.setVisibility(View.VISIBLE);

                                holder.txtloading.setText(entity.getTransferred() + "%");
                                holder.imgprogressbar.setVisibility(View.VISIBLE);
                                holder.imgChat.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                holder.layout_rel_sendimg.setVisibility(View.VISIBLE);
                            } else {
                                holder.imgsenderror.setImageBitmap(null);
                                holder.imgprogressbar.setVisibility(View.GONE);
                                holder.layout_rel_sendimg.setVisibility(View.GONE);
                                holder.imgChat.clearColorFilter();
                            }

                        }

                    } else if (contentType == ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                        // The unread dot shows only on other people's clips, and only while
                        // SoundPlay is "0". playerHandler sets SoundPlay to "1" once playback
                        // starts, and the next bind then hides the dot.
                        if (userid.equals(((ChatManyActivityBase)activityBase).userID)) {
                            holder.imgsoundnew.setImageBitmap(null);
                            holder.imgsoundnew.setVisibility(View.GONE);
                        } else {
                            if (entity.SoundPlay.equals("0")) {
                                if (activityBase.IsNightMode.equals("0")) {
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
                        // Voice content has the form "location|seconds". The first field is stored
                        // in entity.SoundURL for the player, and the second is shown followed by
                        // two apostrophes, so "path|12" displays as 12''. Content without a |
                        // makes the [1] access throw, and the outer catch returns the row partly
                        // bound.
                        String[] strSounds = entity.getContent().split("\\|");
                        entity.SoundURL = strSounds[0];//第一位是链接地址
                        String soundTime = strSounds[1];//第二位是时长
                        // The idle icon is set only when this clip is not playing. Rebinding a
                        // playing row therefore leaves the animation frame that updateMicStatus is
                        // cycling.
                        if (!entity.IsPlaying) {
                            if (userid.equals(((ChatManyActivityBase) activityBase).userID)) {
                                if (activityBase.IsNightMode.equals("0")) {
                                    holder.imgsoundplay.setImageResource(R.drawable.y3);
                                } else {
                                    holder.imgsoundplay.setImageResource(R.drawable.y3_1);
                                }
                            } else {
                                if (activityBase.IsNightMode.equals("0")) {
                                    holder.imgsoundplay.setImageResource(R.drawable.y1);
                                } else {
                                    holder.imgsoundplay.setImageResource(R.drawable.y1_1);
                                }
                            }
                        }
                        holder.layout_rel_sound_play.setVisibility(View.VISIBLE);
                        holder.txtsoundtime.setText(soundTime + "''");
                        holder.layout_rel_content.setVisibility(View.GONE);
                        holder.layout_rel_content_img.setVisibility(View.GONE);
                        holder.layout_rel_sound.setVisibility(View.VISIBLE);
                    }
                }

                // Send status for own messages. While sending, the small spinner shows for text
                // and voice only, because images show their own percentage overlay. A failed
                // message shows the retry button, dimmed to alpha 0.4 in night mode.
                if (userid.equals(((ChatManyActivityBase)activityBase).userID)) {
                    if (messageStatus == ChatSocketManyUtil.MESSAGE_STATUS_SENDING) {
                        if (contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT || contentType == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                            holder.sendprogressbar.setVisibility(View.VISIBLE);
                        } else {
                            holder.sendprogressbar.setVisibility(View.INVISIBLE);
                        }
                    } else if (messageStatus == ChatSocketManyUtil.MESSAGE_STATUS_FAIL) {
                        holder.img_resend.setImageResource(R.drawable.selector_retry_send);
                        if (activityBase.IsNightMode.equals("0")) {
                            holder.img_resend.setAlpha(1f);
                        } else {
                            holder.img_resend.setAlpha(0.4f);
                        }
                        holder.img_resend.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_resend.setVisibility(View.GONE);
                    }
                }
                // A time header appears only on delivered messages. This message's time and the
                // previous item's time go to CommClass.GetShowTimeChat, and the first row passes
                // "0" as the previous time. An empty result means no header for this row.
                if (messageStatus == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS || messageStatus == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2) {
                    String timePre="0";
                    if(position!=0 && listItem.size()>(position-1)) {
                        timePre = ((ChatMsgEntity) listItem.get(position - 1)).getTime();
                    }
                    String showtime = CommClass.GetShowTimeChat(time,timePre);
                    if (!showtime.equals("")) {
                        holder.txtsendTime.setText(showtime);
                        holder.txtsendTime.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtsendTime.setVisibility(View.GONE);
                    }
                }
                // With an empty avatar URL the default head is set directly, so a recycled row
                // never keeps another user's picture.
                if(!TextUtils.isEmpty(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl,holder.imguserhead,options);
                }else{
                    holder.imguserhead.setImageResource(R.drawable.ic_head_default);
                }

                // All listeners are set again on every bind, so each one captures this row's
                // entity and holder rather than those of a message that used the row earlier.
                holder.imguserhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatManyActivityBase)activityBase).ToHomePage(entity.getUserid());
                    }
                });
                holder.img_resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend stops here when the activity's canSendMessage(true) refuses. With
                        // a network and a connected socket, the row switches to sending and the
                        // list refreshes before ReSend is called. Otherwise ReSend is still
                        // called, but the status and retry button are not changed here.
                        if(!((ChatManyActivityBase)activityBase).canSendMessage(true))return;;
                        final PushMsgService pushMsgService =  PushMsgService.getPushMsgService();
                        if(NetworkManager.isConnection() && pushMsgService!=null && pushMsgService.CheckSocketConnect()) {
                            holder.img_resend.setVisibility(View.GONE);
                            entity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);
                            notifyDataSetChanged();
                            ((ChatManyActivityBase) activityBase).chatSocketMany.ReSend(entity);
                        }else{
                            ((ChatManyActivityBase) activityBase).chatSocketMany.ReSend(entity);
                        }

                    }
                });
                holder.layout_rel_art.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatManyActivityBase) activityBase).ShowChatLongMenu(entity);
                        return true;
                    }
                });
                holder.txtContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on the text always consumes the event, but the menu opens
                        // only for types 101 and 301. Article rows open their menu from the card's
                        // own long-click listener.
                        if (systemmsgtype.equals("101") || systemmsgtype.equals("301")) {
                            ((ChatManyActivityBase) activityBase).ShowChatLongMenu(entity);
                        }
                        return true;
                    }
                });
                holder.layout_rel_content_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getContent().indexOf("http://") > -1) {
                            String imgUrl = entity.getContent();
                            ((ChatManyActivityBase) activityBase).toPhotoViewListPage(imgUrl);
                        }
                    }
                });
                holder.layout_rel_content_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatManyActivityBase) activityBase).ShowChatLongMenu(entity);
                        return true;
                    }
                });
                holder.layout_rel_sound_play.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ChatManyActivityBase) activityBase).ShowChatLongMenu(entity);
                        return true;
                    }
                });
                holder.layout_rel_sound_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles playback. The row is disabled while this runs and enabled again
                        // in finally, and count is reset so the animation starts on its first
                        // frame. A playing clip is stopped and released, and its icon is reset if
                        // its row is on screen. A new clip starts only when the clicked message
                        // differs from the stopped one, so tapping the playing clip just stops it.
                        try {
                            holder.layout_rel_sound_play.setEnabled(false);
                            count = 1;
                            if (IsPlaying) {
                                IsPlaying = false;
                                lastChatMsgEntity = currChatMsgEntity;
                                currChatMsgEntity = null;
                                lastChatMsgEntity.IsPlaying = false;
                                if (lastChatMsgEntity.mPlayer != null) {
                                    lastChatMsgEntity.mPlayer.stop();
                                    lastChatMsgEntity.mPlayer.release();
                                    lastChatMsgEntity.mPlayer = null;
                                }
                                if (listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid()) == null) {
                                    // The row is off screen; getView shows the idle icon when it is rebuilt.
                                } else if (lastChatMsgEntity.getUserid().equals(((ChatManyActivityBase) activityBase).userID)) {
                                    if (activityBase.IsNightMode.equals("0")) {
                                        ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y3);
                                    } else {
                                        ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y3_1);
                                    }
                                } else {
                                    if (activityBase.IsNightMode.equals("0")) {
                                        ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y1);
                                    } else {
                                        ((ImageView) listView.findViewWithTag(lastChatMsgEntity.getMsgsID() + lastChatMsgEntity.getUserid())).setImageResource(R.drawable.y1_1);
                                    }
                                }
                                //如果前后2次点击不是同一个播放对象，则开始播放，否则仅仅停止播放
                                if (!lastChatMsgEntity.getMsgsID().equals(entity.getMsgsID())) {
                                    IsPlaying = true;
                                    entity.IsPlaying = true;
                                    currChatMsgEntity = entity;
                                    startmPlayer(entity);
                                }
                            } else {
                                // With nothing playing, external storage must be mounted before a
                                // clip starts. Otherwise a tip is shown for 3000 ms and no state
                                // changes.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    IsPlaying = true;
                                    entity.IsPlaying = true;
                                    currChatMsgEntity = entity;
                                    startmPlayer(entity);
                                } else {
                                    ((ChatManyActivityBase) activityBase).ShowTiShi("请插入SD卡", 3000);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            holder.layout_rel_sound_play.setEnabled(true);
                        }
                    }
                });
            } else {
                // Type 307 system notice. Content ending in 消息 or 发言 is shown alone in the time
                // line with the count line hidden. Any other content shows the formatted send
                // time, with the content rendered as HTML beneath it.
                if(systemmsgtype.equals("307")){
                    String content = entity.getContent();
                    if(content.endsWith("消息") || content.endsWith("发言")){
                        holder.txtsystime.setText(entity.getContent());
                        holder.txtsyscnt.setVisibility(View.GONE);
                        holder.layout_rel_sys.setVisibility(View.VISIBLE);
                    }else {
                        // Uses the single-argument GetShowTimeChat. Chat rows use the two-argument
                        // form, which compares this time with the previous message's time.
                        String showTime = CommClass.GetShowTimeChat(time);
                        holder.txtsystime.setText(showTime);
                        holder.txtsyscnt.setVisibility(View.VISIBLE);
                        holder.txtsyscnt.setText(Html.fromHtml(entity.getContent()));
                        holder.layout_rel_sys.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Unknown types get a normal bubble with the sender's details and fixed text
                    // asking the user to upgrade the app. The time header here checks
                    // MESSAGE_STATUS_SUCCESS only, not SUCCESS2. The text long-press listener is
                    // removed, so a recycled row cannot open the menu for this message.
                    if (userid.equals(activityBase.userID)) {
                        if(activityBase.IsNightMode.equals("0")){
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal);
                        }else{
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatto_bg_normal_1);
                        }
                    } else {
                        if(activityBase.IsNightMode.equals("0")){
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                        }else{
                            holder.layout_rel_content.setBackgroundResource(R.drawable.chatfrom_bg_normal_1);
                        }
                    }
                    holder.layout_rel_chat.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(imgUrl)){
                        ImageLoader.getInstance().displayImage(imgUrl,holder.imguserhead,options);
                    }else{
                        holder.imguserhead.setImageResource(R.drawable.ic_head_default);
                    }
                    holder.imguserhead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ChatManyActivityBase)activityBase).ToHomePage(entity.getUserid());
                        }
                    });
                    holder.txtnickname.setText(StringUtil.htmlDecode(nickname));
                    holder.txtnickname.setVisibility(View.VISIBLE);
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
                    if (messageStatus == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS) {
                        String timePre="0";
                        if(position!=0 && listItem.size()>(position-1)) {
                            timePre = ((ChatMsgEntity) listItem.get(position - 1)).getTime();
                        }
                        String showtime = CommClass.GetShowTimeChat(time,timePre);
                        if (!showtime.equals("")) {
                            holder.txtsendTime.setText(showtime);
                            holder.txtsendTime.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtsendTime.setVisibility(View.GONE);
                        }
                    }
                    holder.txtContent.setOnLongClickListener(null);
                }
            }
            return convertView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * 时间显示逻辑
     */
    public String GetShowTime(String strtime)
    {
        // Formats a millisecond timestamp string, and the order of the tests matters. The
        // yesterday test runs first, then the same-year and same-WEEK_OF_MONTH test, and otherwise
        // a full date. Take a time at 9:05. If its day of month is one less than today's, in the
        // same year and month, the result is "昨天 09:05". On today's date it is "09:05", and on
        // another day in the same week it is a weekday name with no space, such as "周三09:05".
        String showtime="";
        long time;
        try {
            // A non-numeric string is logged and treated as 0 ms, which then formats through the
            // full-date branch.
            time = Long.parseLong(strtime);
        }catch (Exception ex){
            time=0;
            MLog.i("strtime","strtime:"+strtime);
            ex.printStackTrace();
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            Calendar _calendar=Calendar.getInstance();
            String _yeart = String.valueOf(calendar.get(Calendar.YEAR));
            String _montht = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String _daytt = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String _days = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
            String _week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
            String _hourt = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String _mintt = String.valueOf(calendar.get(Calendar.MINUTE));
            String _sect = String.valueOf(calendar.get(Calendar.SECOND));
            // 获得当前年月日
            String _currentyear = String.valueOf(_calendar.get(Calendar.YEAR));
            String _currentmonth = String.valueOf(_calendar.get(Calendar.MONTH) + 1);
            String _currentday = String.valueOf(_calendar.get(Calendar.DAY_OF_MONTH));
            String _currentdays=String.valueOf(_calendar.get(Calendar.DAY_OF_WEEK));
            String _currentweek=String.valueOf(_calendar.get(Calendar.WEEK_OF_MONTH));

            // Only hour and minute are zero-padded. Month and day in the full-date form are not,
            // so the date reads 2-3 rather than 02-03.
            if (_hourt.length() == 1) {
                _hourt = "0" + _hourt;
            }
            if (_mintt.length() == 1) {
                _mintt = "0" + _mintt;
            }
            if (_yeart.equals(_currentyear)&&(_montht).equals(_currentmonth)&&(Integer.parseInt(_daytt) + 1)==Integer.parseInt(_currentday))
            {
                showtime="昨天 "+_hourt+":"+_mintt;
            }else if(_yeart.equals(_currentyear)&&_week.equals(_currentweek))
            {
                if(_daytt.equals(_currentday))
                {
                    showtime=_hourt+":"+_mintt;
                }
                else
                {
                    // Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, which is
                    // why 1 maps to 周日 and 7 to 周六.
                    if ("1".equals(_days)) {
                        _days = "周日";
                    } else if ("2".equals(_days)) {
                        _days = "周一";
                    } else if ("3".equals(_days)) {
                        _days = "周二";
                    } else if ("4".equals(_days)) {
                        _days = "周三";
                    } else if ("5".equals(_days)) {
                        _days = "周四";
                    } else if ("6".equals(_days)) {
                        _days = "周五";
                    } else if ("7".equals(_days)) {
                        _days = "周六";
                    }
                    showtime = _days + _hourt + ":" + _mintt;
                }
            }else
            {
                showtime=_yeart+"-"+_montht+"-"+_daytt+" "+_hourt+":"+_mintt;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return showtime;
    }
    //操作状态图
    int count=1;
    /**
     * Delay in milliseconds between animation frames in updateMicStatus. The field count, declared
     * just above, is the next frame number, 1 to 3, and every clip shares it.
     */
    private int SPACE = 1000;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * adapter. startmPlayer posts here from the download thread, so player creation and view
     * changes happen on that Looper's thread. Only what == 1 is handled, and it carries the
     * ChatMsgEntity to play.
     */
    Handler playerHandler=new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final ChatMsgEntity currEnt = (ChatMsgEntity) msg.obj;
                    if (currEnt != null) {
                        try {
                            String url_Decode = URLDecoder.decode(currEnt.SoundURL);
                            String soundurl = url_Decode;
                            //网络地址换成本地缓存路径
                            if (url_Decode.indexOf("http://") != -1) {
                                soundurl = LocalStorageUtil.getPath(url_Decode, CacheUtility.CACHETYPE_LOCAL, 3,"");
                            }
                            soundFile = new File(soundurl);
                            soundUri=Uri.fromFile(soundFile);
                            if (currEnt.mPlayer != null) {
                                // Any player left on this entity is released before it is replaced by
                                // a new one.
                                currEnt.mPlayer.release();
                            }
                            // MediaPlayer.create returns null when the file cannot be opened. In
                            // that case the spinner is hidden and the file deleted, so the next
                            // tap downloads it again instead of reusing the bad copy.
                            currEnt.mPlayer = MediaPlayer.create(activityBase, soundUri);
                            if (currEnt.mPlayer != null) {
                                ProgressBar progressBarSound = (ProgressBar)listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getTime());
                                progressBarSound.setVisibility(View.GONE);
                                // updateMicStatus starts before playback and keeps re-posting
                                // itself while currEnt.IsPlaying is true. MediaPlayer.create
                                // returns a prepared player, so stop() moves it to the Stopped
                                // state, and prepare() is needed again before start().
                                updateMicStatus(currEnt);
                                currEnt.mPlayer.stop();
                                currEnt.mPlayer.prepare();
                                currEnt.mPlayer.start();
                                // On completion both playing flags are cleared, the player is
                                // released and the idle icon restored. Clearing currEnt.IsPlaying
                                // also ends the animation loop at its next tick.
                                currEnt.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        IsPlaying = false;
                                        currEnt.IsPlaying = false;//停止播放
                                        if (currEnt.mPlayer != null) {
                                            currEnt.mPlayer.stop();
                                            currEnt.mPlayer.release();
                                            currEnt.mPlayer = null;
                                        }
                                        if (currEnt.getUserid().equals(((ChatManyActivityBase)activityBase).userID)) {
                                            if (activityBase.IsNightMode.equals("0")) {
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y3);
                                            } else {
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y3_1);
                                            }
                                        } else {
                                            if (currEnt.getIsNightMode().equals("0")) {
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y1);
                                            } else {
                                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID() + currEnt.getUserid())).setImageResource(R.drawable.y1_1);
                                            }
                                        }
                                    }
                                });


                                // Marks the clip as heard. SoundPlay "1" hides the unread dot on
                                // the rebind that notifyDataSetChanged triggers, and isPlayAudio 1
                                // is stored for the message in the database.
                                currEnt.SoundPlay = "1";
                                notifyDataSetChanged();
                                ChatManyMsgController msgController = new ChatManyMsgController(activityBase.userID,((ChatManyActivityBase) activityBase).groupid);
                                msgController.update(currEnt.getMsgsID(), new KeyValueModel("isPlayAudio", 1));
                                MLog.i("播放时长", "播放时长:" + currEnt.mPlayer.getDuration());
                            } else {
                                ProgressBar progressBarSound = (ProgressBar)listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getTime());
                                progressBarSound.setVisibility(View.GONE);
                                soundFile.delete();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // If an exception occurs while the clip is opened or started, the
                            // download spinner found by message id plus send time is hidden.
                            ProgressBar progressBarSound = (ProgressBar)listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getTime());
                            progressBarSound.setVisibility(View.GONE);
                        }
                    }

                    break;
            }

        }

    };

    /**
     * Makes sure a local copy of the clip exists, then hands the entity to playerHandler. If the
     * file is missing, the row's spinner is shown and the file is downloaded on the application
     * thread pool. The message is sent only when the file then exists with a length above 0, after
     * its size is added to the local cache total. An existing file is sent at once, and the
     * Message is sent at most once.
     */
    private void startmPlayer(final ChatMsgEntity currEnt)
    {
        try {
            final Message msg = new Message();
            msg.what = 1;
            msg.obj = currEnt;
            MLog.i("startmPlayer",currEnt.SoundURL);
            final String url=URLDecoder.decode(currEnt.SoundURL);
            String url_Decode=URLDecoder.decode(currEnt.SoundURL);
            String soundurl = url_Decode;
            //网络地址换成本地缓存路径
            if (url_Decode.indexOf("http://") != -1) {
                soundurl = LocalStorageUtil.getPath(url_Decode, CacheUtility.CACHETYPE_LOCAL, 3,"");
            }
            final File localSoundFile = new File(soundurl);
            soundFile = localSoundFile;
            if(!localSoundFile.exists()) {
                ProgressBar progressBarSound = (ProgressBar)listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getTime());
                progressBarSound.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        RequestServerUtil.downloadFile(url, localSoundFile);
                        if(localSoundFile.exists() && localSoundFile.length()>0) {
                            CacheUtility.AddCacheSize(localSoundFile.length(), CacheUtility.CACHETYPE_LOCAL);
                            playerHandler.sendMessage(msg);
                        }
                    }
                });
            }
            else {
                playerHandler.sendMessage(msg);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Animation tick. While currEnt.IsPlaying is true, it shows frame count (1, 2, then 3) on the
     * row's play icon, advances count and schedules itself again after SPACE ms. Starting from
     * count 1, ticks at 0, 1000 and 2000 ms show frames 1, 2 and 3, and the tick at 3000 ms shows
     * frame 1 again. Own clips use the y4 set and others the y2 set.
     */
    private void updateMicStatus(final ChatMsgEntity currEnt)
    {
        try {
            if (currEnt.IsPlaying) {
                boolean IsssSelf=currEnt.getUserid().equals(((ChatManyActivityBase)activityBase).userID);
                MLog.i("updateMicStatus", "count:" + count);
                switch (count) {
                    case 1:
                        if (IsssSelf) {
                            // Night variants here follow the entity's getIsNightMode, not the
                            // activity's IsNightMode flag used elsewhere in the adapter.
                            if (currEnt.getIsNightMode().equals("0")) {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y4_1);
                            }
                            else
                            {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y4_1_1);
                            }
                        } else {
                            if (currEnt.getIsNightMode().equals("0")) {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y2_1);
                            }
                            else
                            {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y2_1_1);
                            }
                        }
                        count++;
                        break;
                    case 2:
                        if (IsssSelf) {
                            if (currEnt.getIsNightMode().equals("0")) {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y4_2);
                            }
                            else
                            {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y4_2_1);
                            }
                        } else {
                            if (currEnt.getIsNightMode().equals("0")) {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y2_2);
                            }
                            else
                            {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y2_2_1);
                            }
                        }
                        count++;
                        break;
                    case 3:
                        if (IsssSelf) {
                            if (currEnt.getIsNightMode().equals("0")) {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y4_3);
                            }
                            else
                            {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y4_3_1);
                            }
                        } else {
                            if (currEnt.getIsNightMode().equals("0")) {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y2_3);
                            }
                            else
                            {
                                ((ImageView) listView.findViewWithTag(currEnt.getMsgsID()+currEnt.getUserid())).setImageResource(R.drawable.y2_3_1);
                            }
                        }
                        count = 1;
                        break;
                }
                // 设置每隔1秒
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updateMicStatus(currEnt);
                    }
                }, SPACE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 停止当前播放
     */
    public void RecycleBitmap() {
        // Stops and releases the current clip's player and clears its IsPlaying flag, which also
        // ends its animation loop at the next tick. The adapter's IsPlaying and currChatMsgEntity
        // fields and the row's icon are left unchanged.
        if (currChatMsgEntity != null) {
            currChatMsgEntity.IsPlaying = false;
            if (currChatMsgEntity.mPlayer != null) {
                currChatMsgEntity.mPlayer.stop();
                currChatMsgEntity.mPlayer.release();
                currChatMsgEntity.mPlayer = null;
            }
        }
    }
    /**
     * Per-row cache of view lookups, created with the row and stored as its tag so recycled rows
     * skip findViewById. Both row layouts must contain every id that is looked up, because getView
     * uses each field without a null check.
     */
    static class ViewHolder {
        View view;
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

    }
}
