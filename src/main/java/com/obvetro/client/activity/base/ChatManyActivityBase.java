/*
 * Drives a chat screen for group rooms and, through chatType, page and atmeType, lends its input
 * bar, voice recording, long-press menu and sending to one-to-one and at-me screens. Loaded
 * batches are read from listItemTempe after chatSocketMany.GetCacheData and merged into listItem
 * by handlerChatInit or handlerUpRefresh. Text goes to the push socket from handlerSend. Images
 * and audio are uploaded first and sent from handlerSuccess once their content is a server URL.
 * Delete and revoke rewrite the stored JSON into a type 307 notice. onCreate must build
 * chatSocketMany before InitChatControl loads a group chat.
 */
package com.obvetro.client.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.ATmeActivity;
import com.obvetro.client.activity.ChatToManyActivity;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.ChooseArticleActivity;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.SelectCircleMemberActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.ChatSocketManyUtil;
import com.obvetro.client.activity.util.ChatSocketOneUtil;
import com.obvetro.client.adapter.ChatManyAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatManyMsgController;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.controller.ChatOneMsgController;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChatManyMsgModel;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.ProgressListener;
import com.obvetro.client.util.ProgressOutHttpEntity;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.util.spanutil.MyURLSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

/**
 * Shared state lives in public fields that subclasses and other chat activities read or write
 * directly. For example, the at-me flow writes filePath, recorderTime, atlist and et_sendmessage
 * into another activity's instance before calling its sender. Most background work runs on
 * MyApplication's thread pool and reports back through the Handler fields. Those handlers are
 * created with the no-argument constructor while the activity is being built on the UI thread, so
 * their handleMessage bodies run on the UI thread.
 */
public class ChatManyActivityBase extends ActivityBase {

    /**
     * Target width in pixels for outgoing images; wider pictures are scaled down to this width
     * before sending. For example, a 4000-pixel-wide photo is re-encoded at 1280, while a
     * 1000-pixel-wide one is sent unchanged. The field is static and mutable, so changing it
     * affects every chat screen at once.
     */
    public static int PressImageWidth = 1280;
    /**
     * Request code for the @-mention member picker. onActivityResult only inserts a name when this
     * code comes back with SELECT_CIRCLE_MEMBER_RESPOND as the result code, not with RESULT_OK.
     */
    public static final int SELECT_CIRCLE_MEMBER_REQUEST = 300;
    public static final int SELECT_CIRCLE_MEMBER_RESPOND = 350;

    public  PullToRefreshListView mPullRefreshListView;
    /// <summary>
    ///  聊天ListView
    /// </summary>	
    public ListView listView ;
    /// <summary>
    /// 文字输入框
    /// </summary>	
    public EditText et_sendmessage;
    /// <summary>
    /// 数据源
    /// </summary>	
    public  ArrayList listItem;
    /**
     * Staging list for a batch of loaded messages. handlerChatInit and handlerUpRefresh copy its
     * entries into listItem and then clear it, so it must be empty again before the next batch is
     * read.
     */
    public  ArrayList listItemTempe;
    /**
     * Cleared by handlerSend after each outgoing message is handled, and also when handlerSend
     * catches an exception.
     */
    public  ArrayList listItemTempeSend;
    /**
     * Re-entry guard for downRefresh. It is reset in that method's finally block, so it only
     * blocks overlapping calls while the synchronous part of the method is running.
     */
    public  boolean isloadingData = false;
    /**
     * When set, handlerChatInit message 2 empties listItem before adding the staged batch and then
     * resets the flag, so a full reload replaces the list instead of appending to it.
     */
    public  boolean IsClearData = false;
    /**
     * True while older history is being paged in. handlerUpRefresh clears it once a cached batch
     * is at least chatSocketMany.msgNum items long.
     */
    public  boolean isRefreshingData = false;
    /// <summary>
        /// 发送按钮
    /// </summary>	
    public Button btnSend;
    /// <summary>
/// 自定义表情控件
/// </summary>	
    public FaceRelativeLayout faceRelativeLayout;



    public ViewPager vp_face;

    public LinearLayout layout_point;
    public ImageButton btn_More;
    public RelativeLayout layout_classlist;
    public TextView txt_tit;
    public String taskid;

    /// <summary>
    /// 群组ID
    /// </summary>
    public String groupid;
    /**
     * Records which long-press action opened a dialog: 1 for delete, 3 for report. The report
     * callback sets it and then checks it just before calling reportMsg.
     */
    protected int popType=0;

    /**
     * Length in milliseconds of the last voice take, computed in stopMediaRecorder as EndTime
     * minus StartTime. The release handler treats anything under 1000 as too short, and sendRecord
     * copies the value into the at-me target activity.
     */
    public  long recorderTime = 0;
    public RelativeLayout layout_rel_long_menu;
    public LinearLayout layout_rel_long_menu_bg;
    public RelativeLayout layout_rel_long_1;
    public RelativeLayout layout_rel_long_2;
    public RelativeLayout layout_rel_long_3;
    public RelativeLayout layout_rel_long_4;
    public RelativeLayout layout_rel_long_line2;
    public RelativeLayout layout_rel_long_line3;
    public RelativeLayout layout_rel_long_line4;
    public TextView txt_long_text1;
    public TextView txt_long_text2;
    public TextView txt_long_text3;
    public TextView txt_long_text4;

    public View view_facechoose;
    /**
     * Message chosen by the last long press. Copy, delete, revoke and report all act on it, and
     * handlerDelete sets it back to null when it finishes.
     */
    public ChatMsgEntity selectChatMsgEntity;
    /**
     * When this is "1", the long-press menu hides delete and revoke whatever the user's role.
     */
    public String isend = "0";
    public PromptTitDialog promptTitDialog;
    private int disHeight;
    private int hindH;
    public int barheight = 49;
    public int attheight = 134;
    public String iscreater = "";
    public String taskuserid = "";
    /**
     * Set in onCreate. While it is true, handlerChatInit message 2 scrolls once to the very last
     * row and then clears it.
     */
    public boolean IsFirstInit = false;
    /**
     * Name of the screen hosting this base. The code checks for chattomany, chattoone,
     * circlestaskchat and atme to choose the task ID for article picks and the table that receives
     * uploaded image URLs.
     */
    public String page = "";
    public boolean IsclosePage = false;

    /**
     * Binds the title bar and the four-item long-press menu (copy, delete, revoke, report) and
     * attaches their actions. Every action closes the menu overlay and acts on
     * selectChatMsgEntity, which ShowChatLongMenu sets before it shows the menu. An exception from
     * a missing view is printed, and the rest of the setup is skipped.
     */
    public void InitControl(){
        try {

            initBaseUI();
            btn_More = findViewById(R.id.btn_More);
            layout_classlist = findViewById(R.id.layout_classlist);
            txt_tit = findViewById(R.id.txt_tit);

            layout_rel_long_menu_bg = (LinearLayout) findViewById(R.id.layout_rel_long_menu_bg);
            layout_rel_long_menu = (RelativeLayout)findViewById(R.id.layout_rel_long_menu);
            layout_rel_long_1 = (RelativeLayout)findViewById(R.id.layout_rel_long_1);
            layout_rel_long_2 = (RelativeLayout)findViewById(R.id.layout_rel_long_2);
            layout_rel_long_3 = (RelativeLayout)findViewById(R.id.layout_rel_long_3);
            layout_rel_long_4 = (RelativeLayout)findViewById(R.id.layout_rel_long_4);
            layout_rel_long_line2 = (RelativeLayout)findViewById(R.id.layout_rel_long_line2);
            layout_rel_long_line3 = (RelativeLayout)findViewById(R.id.layout_rel_long_line3);
            layout_rel_long_line4 = (RelativeLayout)findViewById(R.id.layout_rel_long_line4);
            txt_long_text1 = (TextView)findViewById(R.id.txt_long_text1);
            txt_long_text2 = (TextView)findViewById(R.id.txt_long_text2);
            txt_long_text3 = (TextView)findViewById(R.id.txt_long_text3);
            txt_long_text4 = (TextView)findViewById(R.id.txt_long_text4);


            layout_rel_loading.setVisibility(View.GONE);
            layout_rel_long_menu.setVisibility(View.GONE);
            txt_tit.requestFocus();
            txt_tit.setFocusable(true);
            txt_tit.setFocusableInTouchMode(true);
            btn_More.setVisibility(View.GONE);
            txt_tit.setText("公告板");

            txt_long_text1.setText("复制");
            txt_long_text2.setText("删除");
            txt_long_text3.setText("撤回");
            txt_long_text4.setText("举报");


            // Tapping the menu's backdrop layout dismisses it without taking any action.
            layout_rel_long_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_rel_long_menu.setVisibility(View.GONE);
                }
            });

            // Copy goes through copy(), which may rewrite links before anything reaches the
            // clipboard. With no selection, the menu just closes.
            layout_rel_long_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectChatMsgEntity!=null){

                        copy(selectChatMsgEntity);
                    }
                    layout_rel_long_menu.setVisibility(View.GONE);
                }
            });


            // Delete asks for confirmation first. Messages whose ID carries the local prefix
            // tested below exist only on this device, so they skip the server and go straight to
            // handlerDelete. Other messages go through deleteMsg and reach handlerDelete only
            // after the server confirms the delete.
            layout_rel_long_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处理删除操作
                    popType = 1;
                    promptTitDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // For a local message, handlerDelete receives what 1 with the ID in
                            // obj and arg1 left at its default of 0. The message and the posted
                            // Runnable go onto the same main-thread queue in order, so
                            // handlerDelete rewrites the stored row before deleteByMsgID removes
                            // it.
                            if (selectChatMsgEntity.getMsgsID().startsWith("360docz")){
                                String msgid = selectChatMsgEntity.getMsgsID();
                                Message message = new Message();
                                message.what = 1;
                                message.obj = msgid;
                                handlerDelete.sendMessage(message);


                                handlerDelete.post(() -> {
                                    ChatManyMsgController chatManyMsgController = new ChatManyMsgController(userID, groupid);
                                    chatManyMsgController.deleteByMsgID(msgid);
                                });
                            }else {
                                deleteMsg();
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    promptTitDialog.setConfirmText("确认删除");
                    promptTitDialog.setPopTitText("删除后将不会出现在所有成员的消息记录中");
                    promptTitDialog.show();
                    layout_rel_long_menu.setVisibility(View.GONE);
                }
            });

            // Revoke shows an explanatory dialog only once. The first press stores the revokemsg
            // setting and reaches revokeMsg through the dialog's centre button. Every later press
            // finds the setting present and calls revokeMsg directly. The dialog's left and right
            // buttons do nothing.
            layout_rel_long_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sh.ReadItem("revokemsg")==null){
                        sh.WriteItem("revokemsg","revokemsg");
                        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onCentreClick() {
                                revokeMsg();
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String content) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String content) {
                                return false;
                            }
                        });
                        choiceDialog.setContentText1("你可以撤回2分钟内发送的消息");
                        choiceDialog.setCentreText("确定");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                    }else {
                        revokeMsg();
                    }


                    layout_rel_long_menu.setVisibility(View.GONE);
                }
            });

            // Report asks for confirmation in a dialog with a red confirm label, and only
            // confirming sends the report.
            layout_rel_long_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            popType = 3;
                            if (selectChatMsgEntity != null && popType == 3) {
                                //处理举报操作
                                reportMsg();
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onPop1Click() {

                        }
                    });
                    promptDialog.setConfirmText("确认举报").setTextColor(Color.parseColor("#ff0000"));
                    promptDialog.show();
                    layout_rel_long_menu.setVisibility(View.GONE);
                }
            });
        }catch (Exception ex){
        ex.printStackTrace();}
    }

    /**
     * Copies a message's text. Group chats, and any chat while offline, copy the raw content right
     * away. Otherwise it first asks the server whether each external link is allowed. If no link
     * is flagged, the content is copied. If a link is flagged, it is replaced by a notice in both
     * the JSON msg and the displayed content, the one-to-one message table is updated, and nothing
     * is put on the clipboard.
     */
    private void copy(ChatMsgEntity selectChatMsgEntity) {
        if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many || !NetworkManager.isConnection()) {
            CommClass.setClipboardText(selectChatMsgEntity.getContent());
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                String content = selectChatMsgEntity.getContent();
                // Each URL found by WEB_URL2 is reduced to its host with HOST. A URL whose host
                // match is empty, or whose host passes the two internal-domain tests below, is
                // never sent to the server.
                Matcher matcher = MyURLSpan.WEB_URL2.matcher(content);
                Matcher matcher2;
                String group;
                Pattern compile = MyURLSpan.HOST;
                List<String> hostList = new ArrayList<>();
                while (matcher.find()) {
                    group = matcher.group();
                    matcher2 = compile.matcher(group);
                    if (matcher2.find()) {
                        String group2 = matcher2.group();
                        if (!TextUtils.isEmpty(group2)) {
                            // 屏蔽内部链接
                            if (!group2.contains(".docsite.") && !(group2.contains(".docsite") && group2.contains(".example"))) {
                                // This is one blocking request per external URL, so it has to stay
                                // on the pool thread. An empty reply or -2000 counts as no answer
                                // and the URL stays copyable; only status 1 together with
                                // iswhiteurl 0 flags it.
                                String GetDataStringNoUserCode = RequestServerUtil.GetDataStringNoUserCode("/ajax/chat.ashx?" + CommClass.urlparam + "&op=iswhiteurl", "url=" + Uri.encode(group));
                                if (!TextUtils.isEmpty(GetDataStringNoUserCode) && !GetDataStringNoUserCode.equals("-2000")) {
                                    JSONObject jSONObject = new JSONObject(GetDataStringNoUserCode);
                                    if (jSONObject.getInt("status") == 1 && jSONObject.getInt("iswhiteurl") == 0) {
                                        hostList.add(group);
                                    }
                                }
                            }
                        }
                    }
                }

                if (hostList.isEmpty()) {
                    runOnUiThread(() -> CommClass.setClipboardText(content));
                    return;
                }

                // The controller is created off the UI thread but only used inside the
                // runOnUiThread block. The msg field holds URL-encoded text, so there the URL and
                // the notice are passed through Uri.encode before replacing. In content the
                // replacement uses the plain forms.
                ChatOneMsgController chatOneMsgController = new ChatOneMsgController(chatRoomid, userID);

                runOnUiThread(() -> {
                    for (int i = 0; i < hostList.size(); i++) {
                        selectChatMsgEntity.setMsg(selectChatMsgEntity.getMsg().replace(Uri.encode(hostList.get(i)), Uri.encode("非备案网站，无法复制。")));
                        selectChatMsgEntity.setContent(selectChatMsgEntity.getContent().replace(hostList.get(i), "非备案网站，无法复制。"));
                        //更新message表
                        chatOneMsgController.updateMsgdata(selectChatMsgEntity.getMsgsID(), selectChatMsgEntity.getMsg());
                    }
                    listItemAdapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Binds the input bar, panels, record overlay and message list inside msgView and attaches all
     * their listeners. For group chats it ends by creating the ChatManyAdapter over listItem and
     * starting initChatData, which uses chatSocketMany, so onCreate must have built that helper
     * first. An exception anywhere stops the rest of the binding and is only printed.
     */
    public void InitChatControl(View msgView){
        try {
            txt_refresh = msgView.findViewById(R.id.txt_refresh);
            if (txt_refresh != null) {
                txt_refresh.setVisibility(View.GONE);
            }

            faceRelativeLayout = (FaceRelativeLayout) msgView.findViewById(R.id.FaceRelativeLayout);
            btnSend = (Button) msgView.findViewById(R.id.btn_send);
            mPullRefreshListView = (PullToRefreshListView) msgView.findViewById(R.id.pull_refresh_list);
            listView = mPullRefreshListView.getRefreshableView();
            // Any touch on the message list hides the soft keyboard and the emoji or attachment
            // panel. Returning false leaves scrolling and item clicks to the list itself.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
                        view_facechoose.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            et_sendmessage = (EditText) msgView.findViewById(R.id.et_txt_sendmessage);

            image_Photo = (ImageView) msgView.findViewById(R.id.image_Photo);
            image_Album = (ImageView) msgView.findViewById(R.id.image_Album);
            txt_Photo = (TextView) msgView.findViewById(R.id.txt_Photo);
            txt_recommend = (TextView) msgView.findViewById(R.id.txt_recommend);
            txt_Album = (TextView) msgView.findViewById(R.id.txt_Album);
            vp_face = msgView.findViewById(R.id.vp_contains);
            btn_face = (ImageButton) msgView.findViewById(R.id.btn_face);
            btn_Attachment = (ImageButton) msgView.findViewById(R.id.btn_Attachment);

            layout_point = msgView.findViewById(R.id.iv_image);
            layout_rel_bottbar = msgView.findViewById(R.id.layout_rel_bottbar);
            layout_rel_attachment = msgView.findViewById(R.id.layout_rel_attachment);
            layout_rel_edittext = msgView.findViewById(R.id.layout_rel_edittext);

            view_facechoose = msgView.findViewById(R.id.ll_facechoose);
            btnRecord = msgView.findViewById(R.id.btn_record);
            txt1 = msgView.findViewById(R.id.txt1);
            image_1 = msgView.findViewById(R.id.image_1);
            image_2 = msgView.findViewById(R.id.image_2);
            image_3 = msgView.findViewById(R.id.image_3);
            image_4 = msgView.findViewById(R.id.image_4);

            image_record = msgView.findViewById(R.id.image_record);
            layout_rel_record = msgView.findViewById(R.id.layout_rel_record);
            layout_rel_img = msgView.findViewById(R.id.layout_rel_img);
             image_recommend = msgView.findViewById(R.id.image_recommend);
            lefttime = msgView.findViewById(R.id.lefttime);





            // The article button is optional in the layout. The task ID sent to the article picker
            // depends on page: "0" for chattomany and empty for chattoone. For circlestaskchat or
            // atme it is the second underscore-separated part of chatRoomid, so "12_345" gives
            // "345". Any other page sends no taskid extra.
            if (image_recommend!=null){
                image_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canSendMessage(true)) {
                            return;
                        }

                        Intent intent = new Intent(getApplicationContext(), ChooseArticleActivity.class);
                        intent.putExtra("groupid",groupid);
                        intent.putExtra("groupname",groupname);
                        intent.putExtra("frompage","chat");

                        if (page.equals("chattomany")){
                            intent.putExtra("taskid","0");
                        }else if (page.equals("chattoone")){
                            intent.putExtra("taskid","");
                        }else if (page.equals("circlestaskchat")||page.equals("atme")){
                        intent.putExtra("taskid",chatRoomid.split("_")[1]);
                    }


                        startActivity(intent);
                    }
                });
            }

            // The screen starts with the recording overlay hidden and send disabled. The text
            // watcher enables send once there is non-blank text, and handlerChatInit enables it
            // after a batch loads.
            layout_rel_img.setVisibility(View.GONE);
            image_1.setVisibility(View.GONE);
            image_2.setVisibility(View.GONE);
            image_3.setVisibility(View.GONE);
            image_4.setVisibility(View.GONE);
            btnRecord.setVisibility(View.GONE);
            layout_rel_record.setVisibility(View.GONE);
            btnSend.setEnabled(false);
            // Switches between voice and keyboard input once the record permission is granted. If
            // the hold-to-talk button is hidden, it hides the panel and keyboard and shows that
            // button in place of the text box; otherwise it restores the text box. Users who fail
            // checkUserValid(2) get the verification dialog instead.
            image_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkUserValid(2)) {
                        return;
                    }
                    PermissionUtil.requestRecordPermission(new Runnable() {
                        @Override
                        public void run() {
                            if (btnRecord.getVisibility() == View.GONE) {
                                view_facechoose.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
                                if (IsNightMode.equals("0")){
                                    image_record.setImageResource(R.drawable.keyboard);
                                }else{
                                    image_record.setImageResource(R.drawable.keyboard);
                                }

                                layout_rel_edittext.setVisibility(View.GONE);
                                btnRecord.setVisibility(View.VISIBLE);
                            } else {
                                if (IsNightMode.equals("0")){
                                image_record.setImageResource(R.drawable.record);}else{
                                image_record.setImageResource(R.drawable.record);
                                }
                                layout_rel_edittext.setVisibility(View.VISIBLE);
                                btnRecord.setVisibility(View.GONE);
                            }
                        }
                    }, getActivity());
                }
            });

            //录音按钮事件
            btnRecord.setOnTouchListener(new View.OnTouchListener() {
                // Hold-to-talk: pressing starts a take and records the finger's y. Releasing stops
                // the take and then either discards it or sends it. Moving the finger updates the
                // hint. Returning true keeps every later event of the gesture on this button.
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            MLog.i("ACTION_DOWN", event.getY()+"==x:"+event.getX());
                            s_m_y = event.getY();
                            startMediaRecorder();
                            break;
                        case MotionEvent.ACTION_UP:
                            // A take already stopped and sent at the time limit is not handled again.
                            if (IsFinished && recorderTime >= MAX_LENGTH) {
                                break;
                            }
                            if (mediaRecorder != null) {
                                stopMediaRecorder();
                            }
                            e_m_y = event.getY();
                            // The cancel test uses the absolute vertical distance. Pressing at y
                            // 900 and releasing at y 750 (150 pixels) deletes the take's file,
                            // while releasing at y 850 (50 pixels) keeps it.
                            if (Math.abs(e_m_y - s_m_y) > 100) {
                                //放弃录音
                                if (audioFile!=null && audioFile.exists()){
                                    audioFile.delete();
                                }
                            } else {
                                // A kept take shorter than one second is reported as too short and
                                // its file is deleted. From 1000 ms up, it goes to sendRecord.
                                if (recorderTime < 1000) {
                                    //录音时间过短
                                    if (recorderTime < 1000)  {
                                        showTipRecord("说话时间太短");
                                    }
                                    if (audioFile!=null && audioFile.exists()){
                                        audioFile.delete();
                                    }
                                }else {
                                    sendRecord();
                                }
                            }
                            MLog.i("ACTION_UP", event.getY()+"==x:"+event.getX());
                            break;
                        // While the finger moves, the hint and icons follow the same 100-pixel
                        // rule as release, so the screen always shows what letting go would do.
                        case MotionEvent.ACTION_MOVE:
                            e_m_y = event.getY();
                            if (Math.abs(e_m_y - s_m_y) > 100) {
                                txt1.setText("松开手指，取消发送");
                                txt1.setBackgroundResource(R.drawable.concel_txt_bg);
                                image_3.setVisibility(View.VISIBLE);
                                image_1.setVisibility(View.GONE);
                                image_2.setVisibility(View.GONE);
                                image_4.setVisibility(View.GONE);
                            } else {
                                txt1.setText("手指上滑，取消发送");
                                txt1.setBackgroundDrawable(null);
                                image_3.setVisibility(View.GONE);
                                image_1.setVisibility(View.VISIBLE);
                                image_2.setVisibility(View.VISIBLE);
                                image_4.setVisibility(View.GONE);
                            }
                            break;
                    }
                    return true;
                }
            });


            //监听键盘删除
            et_sendmessage.setOnKeyListener(onKeyListener);

            // Runs on every edit. It toggles between the send and attachment buttons, opens the
            // member picker when a single @ was just typed in a group or at-me chat, and schedules
            // a scroll to the bottom 800 ms later.
            et_sendmessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Text that is only whitespace counts as empty, so the attachment button
                        // shows instead of send.
                        if (et_sendmessage.getText().toString().trim().length() == 0) {
                            btnSend.setVisibility(View.GONE);
                            btn_Attachment.setVisibility(View.VISIBLE);
                        } else {   //发送按钮可用
                            btnSend.setEnabled(true);

                            btnSend.setVisibility(View.VISIBLE);
                            btn_Attachment.setVisibility(View.GONE);
                        }


                        // The @ check only fires when exactly one character was inserted and the
                        // text up to the cursor ends with @. Pasting text that ends in @ (count
                        // greater than 1) does not open the picker.
                        if ((s.length() > 0 && s.toString().substring(0, et_sendmessage.getSelectionEnd()).endsWith("@") && count == 1)) {
                            // An @ directly after a letter, digit or underscore is treated as
                            // ordinary text. For "me@" the character before the @ is e, so no
                            // picker opens; " @" or an @ at the very start does open it.
                            if (et_sendmessage.getSelectionEnd()>1&&s.toString().substring(et_sendmessage.getSelectionEnd()-2, et_sendmessage.getSelectionEnd() -1).matches("[0-9a-zA-Z_]")){
                                return;
                            }
                            if (chatType == ChatSocketIOUtil.ROOM_TYPE_ATME||chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {

                                // atmePosition is the cursor just after the @, where
                                // onActivityResult later inserts the chosen nickname. The picker
                                // offers @all to role 1 or 2 members and to the task creator.
                                atmePosition = et_sendmessage.getSelectionEnd();
                                InputMethodManager imm = (InputMethodManager) et_sendmessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
                                final Intent intent = new Intent(getApplicationContext(), SelectCircleMemberActivity.class);
                                intent.putExtra("groupid", groupid);
                                intent.putExtra("taskid", taskid);
                                if (role.equals("1") || role.equals("2")||isCreater()) {
                                    intent.putExtra("showatall", true);
                                }
                                startActivityForResult(intent, SELECT_CIRCLE_MEMBER_REQUEST);
                            }
                        }


                        // A new Handler is created on each keystroke. It uses the looper of the
                        // current thread, which here is the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listView.getCount() > 1) {
                                    listView.setSelection(listView.getCount() - 1);
                                }

                            }
                        }, 800);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Gaining focus, or a tap on the box, closes the emoji and attachment container and
            // scrolls to the newest message.
            et_sendmessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view_facechoose.setVisibility(View.GONE);
                        SetListViewScroll();
                    }
                }
            });
            et_sendmessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_facechoose.setVisibility(View.GONE);
                    SetListViewScroll();
                }
            });

            // Emoji and attachments share the view_facechoose container. The emoji button closes
            // the container when it is already showing emoji. Otherwise it shows the container
            // with the emoji pager and page dots and hides the attachment grid. The keyboard is
            // always hidden first.
            btn_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) et_sendmessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
                    SetListViewScroll();
                    if (view_facechoose.getVisibility() == View.VISIBLE && vp_face.getVisibility() == View.VISIBLE) {
                        vp_face.setVisibility(View.GONE);
                        view_facechoose.setVisibility(View.GONE);
                    } else {
                        vp_face.setVisibility(View.VISIBLE);
                        layout_rel_attachment.setVisibility(View.GONE);
                        layout_point.setVisibility(View.VISIBLE);
                        view_facechoose.setVisibility(View.VISIBLE);
                    }
                }
            });

            //点击附件按钮
            btn_Attachment.setOnClickListener(new View.OnClickListener() {
                // The attachment button works like the emoji button on the same container. A
                // second press closes it; otherwise the attachment grid shows and the emoji pager
                // and dots are hidden. Users who fail checkUserValid stop at the verification
                // dialog.
                @Override
                public void onClick(View view) {
                    if (!checkUserValid(2)) {
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) et_sendmessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
                    SetListViewScroll();
                    if (view_facechoose.getVisibility() == View.VISIBLE && layout_rel_attachment.getVisibility() == View.VISIBLE) {
                        layout_rel_attachment.setVisibility(View.GONE);
                        view_facechoose.setVisibility(View.GONE);
                    } else {
                        layout_rel_attachment.setVisibility(View.VISIBLE);
                        vp_face.setVisibility(View.GONE);
                        layout_point.setVisibility(View.GONE);
                        view_facechoose.setVisibility(View.VISIBLE);
                    }
                }
            });


            //拍照
            image_Photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canSendMessage(true)) {
                        return;
                    }
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {

                        PermissionUtil.requestCameraPermission(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                fileName = Long.toString(System.currentTimeMillis());
                                String path = LocalStorageUtil.getPath(fileName, 1, 1, "");
                                filePath = path;

                                MLog.i("filePath", filePath);
                                sh.WriteItem("filePath", filePath);
                                File out = new File(filePath);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uri = FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", out);
                                } else {
                                    uri = Uri.fromFile(out);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        uri);

                                startActivityForResult(intent, CommClass.CAMERA);
                            }
                        }, getActivity());

                    } else {
                        // Camera and album both need mounted external storage; otherwise a
                        // three-second prompt asks for an SD card.
                        ShowTiShi("请插入SD卡", 3000);
                    }
                }
            });


            //点击相册
            image_Album.setOnClickListener(new View.OnClickListener() {
                // The album picker is started with startActivity rather than for a result, so its
                // choice does not come back through onActivityResult. page and atmeType are passed
                // along in the intent.
                @Override
                public void onClick(View view) {
                    if (!canSendMessage(true)) {
                        return;
                    }
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("page", page);
                                intent.putExtra("atmeType",atmeType);
                                intent.setClass(getApplicationContext(), PhotoSelectorActivity.class);
                                startActivity(intent);
                            }
                        }, getActivity());

                    } else {
                        ShowTiShi("请插入SD卡", 3000);
                    }

                }
            });


            btnSend.setOnClickListener(new View.OnClickListener() {
                // Sends the typed text. Send is disabled at once so repeated taps cannot send
                // twice; the text watcher and the load handlers enable it again.
                @Override
                public void onClick(View v) {
                    if (!checkUserValid(1)) {
                        return;
                    }
                    if (!canSendMessage(true)) {
                        return;
                    }

                    btnSend.setEnabled(false);



                    // On the at-me screen, the text and mention list are copied into the chat
                    // activity chosen by atmeType (0 group chat, 1 task chat) and sent by that
                    // activity's socket helper. The at-me page is then closed. Any other atmeType
                    // sends nothing but still closes the page.
                    if (chatType == ChatSocketIOUtil.ROOM_TYPE_ATME) {
                        if (atmeType==0) {
                            ChatToManyActivity.getCurrInstance().et_sendmessage.setText(et_sendmessage.getText());
                            ChatToManyActivity.getCurrInstance().atlist.clear();
                            ChatToManyActivity.getCurrInstance().atlist.addAll(atlist);
                            ChatToManyActivity.getCurrInstance().chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_TEXT, "");
                        }else if (atmeType==1) {
                            CirclesTaskChat.getCurrInstance().et_sendmessage.setText(et_sendmessage.getText());
                            CirclesTaskChat.getCurrInstance().atlist.clear();
                            CirclesTaskChat.getCurrInstance().atlist.addAll(atlist);
                            CirclesTaskChat.getCurrInstance().chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_TEXT, "");
                        }
                        ATmeActivity.getATmeActivity().closePage(true);
                    } else {
                        chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_TEXT, "");
                    }
                }
            });

            // Set a listener to be invoked when the list should be refreshed.
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                // Pulling the list down loads older messages through downRefresh.
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    downRefresh();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
            });

            // Until GetMyNickNameInCir runs, the user's in-group nickname defaults to the account
            // nickname.
            myincirnickname = UserNickName;

            // New lists are created on each call. The adapter is bound to this listItem instance,
            // so later code must change the list in place rather than replace it.
            listItem = new ArrayList();
            listItemTempe = new ArrayList();
            listItemTempeSend = new ArrayList();
            if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                listItemAdapter = new ChatManyAdapter(this, listItem,listView);
                initChatData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Adapter over listItem, created only for group chats. The handlers below call
     * notifyDataSetChanged on it after every change to listItem.
     */
    public BaseAdapter listItemAdapter;
    int scrolledX = 0;
    int scrolledY = 0;
    public FrameLayout layout_rel_edittext;
    public RelativeLayout layout_rel_bottbar;
    public RelativeLayout layout_rel_img;
    public TextView lefttime;


    private long Times = 0;
    /**
     * Longest voice take in milliseconds (60 s). StartTimeThread stops and sends at this limit.
     */
    private final int MAX_LENGTH = 60000;
    private final int MIN_LENGTH = 1000;
    private long EndTime=0;
    private long StartTime = 0;
    /**
     * True once the current take has been stopped. It makes stopMediaRecorder act only once per
     * take and ends both the timer thread and the mic level loop.
     */
    private boolean IsFinished = false;
    /**
     * File size in bytes of the last image sent at original quality. sendImageHandler resets it to
     * 0 for each image and sets it only when Original is 1.
     */
    public long OriginalSize = 0;
    /// <summary>
    /// 添加图片，原图
    /// </summary>
    public int Original = 0;
    public int atmeType = 0;//atme类型 0对应ChatToManyActivity 1对应CirclesTaskChat

    public ArrayList<ContactContent> atlist = new ArrayList<>();






    /**
     * Loads older messages, first from the local cache through GetCacheData(true). The server is
     * asked through UPRefreshMessage only when the cache returns nothing and a network is
     * available. Results arrive through handlerUpRefresh: 1 for a cached batch, -1000 when
     * offline.
     */
    protected void downRefresh() {

        try {
            if (!isloadingData) {
                isloadingData = true;
                isRefreshingData = true;
                isuprefre=true;
                int loadRecNum = chatSocketMany.GetCacheData(true);

                if (loadRecNum > 0) {
                    handlerUpRefresh.sendEmptyMessage(1);
                } else {
                    if (NetworkManager.isConnection()) {
                        chatSocketMany.UPRefreshMessage();
                    } else {
                        handlerUpRefresh.sendEmptyMessage(-1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            isloadingData=false;
            handlerUpRefresh.sendEmptyMessage(0);
        }

    }
    /**
     * Direction of the next merge. True means the staged messages are older and go in at the top;
     * false means they are newer and go at the bottom.
     */
    public boolean isuprefre=false;

    /// <summary>
    /// 处理下拉刷新
    /// </summary>
    public Handler handlerUpRefresh = new Handler() {
        // Message 1 merges a staged batch of older messages above the current ones. Each item is
        // inserted at index 0 in turn, so a staged [a, b, c] ends up as c, b, a at the top of the
        // list. Message 2 reports that there is no more history; -2000 and -1000 show a network
        // prompt.
        @Override
        public void handleMessage(Message msg) {
            mPullRefreshListView.onRefreshComplete();
            try {
                switch (msg.what) {
                    case 1:
                        int size = listItemTempe.size();
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(0, listItemTempe.get(i));
                        }
                        listItemAdapter.notifyDataSetChanged();
                        // A batch smaller than chatSocketMany.msgNum means the cache ran short, so
                        // the rest is requested from the server; a full batch ends the refresh.
                        // For example, with msgNum 20 a 12-item cached batch triggers
                        // UPRefreshMessage.
                        if (size < chatSocketMany.msgNum) {
                            chatSocketMany.UPRefreshMessage();
                        } else {
                            isRefreshingData = false;
                        }
                        // Selects the last inserted index: after 20 rows go on top, position 19 is
                        // just above the row that used to be first.
                        if (listItemTempe.size() > 0) {
                            listView.setSelection(listItemTempe.size() - 1);
                            listItemTempe.clear();
                        }
                        break;
                    case 2:
                        ShowTiShi("没有更多消息", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 初始化聊天信息
     */
    private void initChatData() {
        // Reads the first cached batch on a pool thread with isuprefre set, so handlerChatInit
        // places it above anything already listed. It then posts message 1 whatever the returned
        // count is.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    isuprefre=true;
                    int loadRecNum = chatSocketMany.GetCacheData(isuprefre);
                    handlerChatInit.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public String myincirnickname = "";
    /// <summary>
    /// 处理聊天初始化信息
    /// </summary>
    public Handler handlerChatInit = new Handler() {
        // Merges staged batches into listItem on the UI thread. Message 1 is the first load: it
        // binds the adapter, enables send and more, and for chatType 1 calls inAndOutRoom(true).
        // Message 2 merges a later batch, up or down depending on isuprefre, and chooses how to
        // scroll. Message 3 only redraws, and message 4 raises the keyboard after a mention is
        // inserted.
        @Override
        public void handleMessage(Message msgload) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                switch (msgload.what) {
                    case 1:
                        if (listItemTempe.size() > 0) {
                            for (int i = 0; i < listItemTempe.size(); i++) {
                                //有可能是下拉刷新
                                if (isuprefre){
                                    listItem.add(0,listItemTempe.get(i));
                                }else
                                listItem.add(listItemTempe.get(i));
                            }
                            layout_rel_loading.setVisibility(View.GONE);
                            // Send and more are enabled only after a non-empty batch has been
                            // merged.
                            btnSend.setEnabled(true);
                            btn_More.setEnabled(true);

                        } else {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        checkNoData();
                        // The adapter is bound here rather than when it is created, so the list
                        // stays blank until the first batch is merged.
                        listView.setAdapter(listItemAdapter);
                        if (listItemTempe.size() > 0) {
                            listView.setSelection(listItemTempe.size());
                        }

                        listItemTempe.clear();

                        // The isIn path of inAndOutRoom sends a read marker for the newest server
                        // message, then a type 111 message, over the push socket.
                        if (chatType == 1) {
                            inAndOutRoom(true);
                        }
                        break;
                    case 2:
                        layout_rel_loading.setVisibility(View.GONE);
                        if (IsClearData) {

                            listItem.clear();
                            IsClearData = false;
                        }
                        if (listItemTempe.size() > 0) {
                            for (int i = 0; i < listItemTempe.size(); i++) {
                                if (isuprefre){
                                        listItem.add(0,listItemTempe.get(i));
                                }else
                                listItem.add(listItemTempe.get(i));
                            }
                            listItemAdapter.notifyDataSetChanged();
                            // Scroll choice for a merged batch. On the first batch it jumps to the
                            // last row. When prepending, it selects the batch size plus one if the
                            // list is longer than that, else the batch size minus one; 20 rows
                            // prepended to 30 gives 21. When appending, it follows the bottom only
                            // if the user was within six rows of it: 50 items with row 46 last
                            // visible gives 4 and scrolls, while row 30 gives 20 and stays.
                            if (IsFirstInit) {
                                IsFirstInit = false;
                                listView.setSelection(listItem.size() - 1);
                            }else if (isuprefre){
                                if (listItem.size()>listItemTempe.size()+1){
                                    listView.setSelection(listItemTempe.size()+1);
                                }else {
                                    listView.setSelection(listItemTempe.size()-1);
                                }
                            } else {
                                if (listItemAdapter.getCount() - listView.getLastVisiblePosition() < 6) {
                                    listView.setSelection(listView.getBottom());
                                }
                            }
                            listItemTempe.clear();
                        }else {
                            IsFirstInit=false;
                        }
                        checkNoData();
                        btnSend.setEnabled(true);
                        btn_More.setEnabled(true);
                        break;
                    case 3:
                        //更新UI
                        if (listItemAdapter != null) {
                            listItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_sendmessage, InputMethodManager.SHOW_FORCED);
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Empty in this class; it is called after each merge and after each sent message.
     */
    protected void checkNoData() {

    }

    public String UserNickName = "";
    public String UserPhoto = "";

    /**
     * Finds the user's nickname and photo within the current group. It looks first in
     * PushMsgService's in-memory map, keyed userID_groupid (e.g. "7_12"), and then in the local
     * member table. Nothing changes when userID is empty or no row is found. Only an exception
     * falls back, through handlerMyNickName 2, to the saved nickname setting.
     */
    public void GetMyNickNameInCir() {
        try {

            if (!TextUtils.isEmpty( userID )){
                if (PushMsgService.circlesUserHashMap!=null&&PushMsgService.circlesUserHashMap.containsKey(userID+"_"+groupid)) {
                    myincirnickname = PushMsgService.circlesUserHashMap.get(userID+"_"+groupid).getNickname();
                    UserPhoto = PushMsgService.circlesUserHashMap.get(userID+"_"+groupid).getUserphoto();
                }else {
                    String mymUserID = SettingHelper.getInstance().ReadItem("userid");
                    CircleMemberController circleMemberController = new CircleMemberController(mymUserID);
                    CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(groupid, userID);
                    if (circlesMemberModel!=null){
                        myincirnickname = circlesMemberModel.getNickname();
                        UserPhoto = circlesMemberModel.getUserphoto();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            handlerMyNickName.sendEmptyMessage(2);
        }

    }
    /// <summary>
    /// 处理我的群昵称信息
    /// </summary>
    public Handler handlerMyNickName = new Handler() {
        // Every message hides the loading view and enables send. Messages 2, -2000 and -1000 all
        // take the nickname from the myincirnickname_<groupid>_<userID> setting, or from
        // UserNickName when that setting is missing or empty. The last two also show a network
        // prompt.
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                btnSend.setEnabled(true);
                switch (msg.what) {
                    case 2:
                        myincirnickname = sh.ReadItem("myincirnickname_" + groupid+"_"+userID);
                        if (myincirnickname == null || myincirnickname.equals("")) {
                            myincirnickname = UserNickName;
                        }
                        break;
                    case -2000:
                        myincirnickname = sh.ReadItem("myincirnickname_" + groupid+"_"+userID);
                        if (myincirnickname == null || myincirnickname.equals("")) {
                            myincirnickname = UserNickName;
                        }
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        myincirnickname = sh.ReadItem("myincirnickname_" + groupid+"_"+userID);
                        if (myincirnickname == null || myincirnickname.equals("")) {
                            myincirnickname = UserNickName;
                        }
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
    public String groupname = "";
    public String groupPhoto = "";

    /**
     * 图片或录音文件路径
     */
    public String filePath = "";
    /**
     * 文件名称
     */
    public String fileName = "";
    public RelativeLayout layout_rel_record;
    public TextView txt1;
    public ImageView image_record;
    public ImageView image_recommend;
    public ImageView image_1;
    public ImageView image_2;
    public ImageView image_3;
    public ImageView image_4;
    public RelativeLayout layout_rel_attachment;
    public Button btnRecord;
    public ImageButton btn_face;
    public ImageButton btn_Attachment;
    public ImageView image_Photo;
    public ImageView image_Album;
    public TextView txt_Photo;
    public TextView txt_recommend;
    public TextView txt_Album;

    /**
     * Decides which long-press actions apply and shows the menu only when at least one does. For
     * system types 101, 302, 304 and 306: on another user's message, report is offered, plus
     * delete for the task creator or, in task "0", for role 1 or 2. On the user's own message,
     * revoke is offered within two minutes of its time, and after that delete is offered for role
     * 1 or 2 or the creator. Copy is offered for anything that is not an image, a sound, or type
     * 302, 304 or 306.
     */
    public void ShowChatLongMenu(ChatMsgEntity chatMsgEntity) {
        try {
            layout_rel_long_1.setVisibility(View.GONE);
            layout_rel_long_2.setVisibility(View.GONE);
            layout_rel_long_3.setVisibility(View.GONE);
            layout_rel_long_4.setVisibility(View.GONE);
            layout_rel_long_line2.setVisibility(View.VISIBLE);
            layout_rel_long_line3.setVisibility(View.VISIBLE);
            layout_rel_long_line4.setVisibility(View.VISIBLE);

            layout_rel_long_menu.setVisibility(View.GONE);


            if (chatMsgEntity.getSystemmsgtype().equals("101")||chatMsgEntity.getSystemmsgtype().equals("306")||chatMsgEntity.getSystemmsgtype().equals("304")||chatMsgEntity.getSystemmsgtype().equals("302")){
                if (!chatMsgEntity.getUserid().equals(userID)){
                    layout_rel_long_4.setVisibility(View.VISIBLE);
                    if (userID.equals(taskuserid)) {
                        layout_rel_long_2.setVisibility(View.VISIBLE);
                    }else if (taskid.equals("0")&&(role.equals("1")||role.equals("2"))){
                        layout_rel_long_2.setVisibility(View.VISIBLE);
                    }
                }else{
                    // getTime is read as epoch milliseconds. A message sent 90 seconds ago gives
                    // 90000, which is under 120000, so revoke shows; at 3 minutes it gives 180000
                    // and only delete can show. A non-numeric time throws, and the menu stays
                    // hidden.
                    if (System.currentTimeMillis()-Long.parseLong(chatMsgEntity.getTime())<120000){
                        layout_rel_long_3.setVisibility(View.VISIBLE);
                    }else if (role.equals("1")||role.equals("2")||userID.equals(taskuserid)){
                        layout_rel_long_2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A chat with isend "1" drops delete and revoke even after the rules above allowed
            // them.
            if (isend.equals("1")){
                layout_rel_long_2.setVisibility(View.GONE);
                layout_rel_long_3.setVisibility(View.GONE);
            }

            if (chatMsgEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE||(chatMsgEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND)||(chatMsgEntity.getSystemmsgtype().equals("306")||chatMsgEntity.getSystemmsgtype().equals("304")||chatMsgEntity.getSystemmsgtype().equals("302"))) {
                layout_rel_long_1.setVisibility(View.GONE);
            }else {
                layout_rel_long_1.setVisibility(View.VISIBLE);
            }
            // Divider 2 is hidden when copy is hidden, divider 3 when copy and delete are hidden,
            // and divider 4 when copy, delete and revoke are all hidden. With only report visible,
            // all three dividers are hidden.
            if (layout_rel_long_1.getVisibility()==View.GONE){
                layout_rel_long_line2.setVisibility(View.GONE);

                if (layout_rel_long_2.getVisibility()==View.GONE){
                    layout_rel_long_line3.setVisibility(View.GONE);
                    if (layout_rel_long_3.getVisibility()==View.GONE){
                    layout_rel_long_line4.setVisibility(View.GONE);
                }
                }
            }

            // selectChatMsgEntity is replaced only when the menu will actually show, so a press
            // that offers no actions keeps the earlier selection.
            if (layout_rel_long_1.getVisibility()==View.VISIBLE||layout_rel_long_2.getVisibility()==View.VISIBLE||layout_rel_long_3.getVisibility()==View.VISIBLE||layout_rel_long_4.getVisibility()==View.VISIBLE) {
                selectChatMsgEntity = chatMsgEntity;
                layout_rel_long_menu.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.fade_in);
                layout_rel_long_menu.startAnimation(animation);
                // IsNightMode "0" means day mode, with dark text on the light background; any
                // other value uses grey text and the _1 background.
                if (IsNightMode.equals("0")) {
                    layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg);
                    txt_long_text1.setTextColor(Color.parseColor("#383838"));
                    txt_long_text2.setTextColor(Color.parseColor("#383838"));
                    txt_long_text3.setTextColor(Color.parseColor("#383838"));
                    txt_long_text4.setTextColor(Color.parseColor("#383838"));
                    layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg);

                } else {

                    txt_long_text1.setTextColor(Color.parseColor("#666666"));
                    txt_long_text2.setTextColor(Color.parseColor("#666666"));
                    txt_long_text3.setTextColor(Color.parseColor("#666666"));
                    txt_long_text4.setTextColor(Color.parseColor("#666666"));

                    layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg_1);
                }
                txt_long_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Revokes the selected message only if it is at most 120000 ms old; the age is checked again
     * at the moment of the action. Local-only messages go straight to backHandler as a success.
     * Other messages ask the server, whose status becomes the handler's what. An empty reply, the
     * -2000 marker or any exception sends -2000, and being offline sends -1000.
     */
    protected void revokeMsg() {
        if (System.currentTimeMillis()-Long.parseLong(selectChatMsgEntity.getTime())>120000){
            ShowTiShi("该消息已发送超过2分钟，不能撤回",3000);
            return;
        }

        if (selectChatMsgEntity.getMsgsID().startsWith("360docz")){
            Message message = new Message();
            message.what = 1;
            message.obj = selectChatMsgEntity.getMsgsID();
            backHandler.sendMessage(message);
        }else {
            if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String msgid = selectChatMsgEntity.getMsgsID();
                        String result = RequestServerUtil.GetDataString("/Ajax/chat.ashx?op=backmsg&msgid="+msgid+"&roomid="+chatRoomid, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            Message message = new Message();
                            message.what = status;
                            message.obj = msgid;
                            backHandler.sendMessage(message);
                        } else {
                            backHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        backHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            backHandler.sendEmptyMessage(-1000);
        }
        }
    }

    /**
     * Shows the outcome of a revoke. On 1 it turns the stored and displayed message into a type
     * 307 notice saying the user revoked a message. The steps match handlerDelete: rewrite
     * msgData, refresh the task and circle list summaries, update the row, patch the entity in
     * memory and redraw.
     */
    Handler backHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                PushMsgService pushMsgService=PushMsgService.getPushMsgService();
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("网络无法连接", 3000);
                        break;
                    case -100:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1:
                            ShowTiShi("撤回失败", 3000);
                        break;
                    case 1:
                            ShowTiShi("撤回成功", 3000);

                            ChatManyMsgController chatManyMsgController = new ChatManyMsgController(userID, groupid);
                            ChatManyMsgModel chatManyMsgModel = chatManyMsgController.getMsgByID(msg.obj.toString());
                            String msgData = chatManyMsgModel.getMsgData();

                            JSONObject jsonObject = new JSONObject(msgData);
                            JSONObject obj = jsonObject.getJSONObject("msgcontent");
                            String data = obj.getString("data");

                            // msgData is edited as text rather than re-serialised: the type value
                            // is swapped for 307, and the start of data for the notice. The second
                            // data replace covers JSON stored with escaped slashes, such as data
                            // a/b stored as a\/b, which the first replace does not match.
                            msgData = msgData.replace("\"type\":\"" + jsonObject.getString("type") + "\"", "\"type\":\"307\"");
                            msgData = msgData.replace("\"data\":\"" + data, "\"data\":\"" + "你撤回了一条" + "消息");
                            msgData = msgData.replace("\"data\":\"" + data.replace("/", "\\/"), "\"data\":\"" + "你撤回了一条" + "消息");

                            // getUserMsg(chatRoomid, 2) fetches up to two rows for this room. With
                            // exactly two, the task list summary is refreshed only if the revoked
                            // ID equals the first row's ID. With fewer, the room's last info is
                            // cleared in PushMsgService and in the task table.
                            List<ChatManyMsgModel> chatMsgModels = chatManyMsgController.getUserMsg(chatRoomid, 2);
                            if (chatMsgModels.size() == 2) {
                                if (msg.obj.toString().equals(chatMsgModels.get(0).getMsgID())) {
                                    if (pushMsgService != null) {
                                        pushMsgService.updateTasklist(chatMsgModels.get(0).getMsgData());
                                    }
                                }

                            } else {
                                if (pushMsgService != null) {
                                    pushMsgService.clearLastinfo(chatRoomid);
                                }
                                MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
                                myGroupTaskController.update(groupid, taskid, new KeyValueModel("lastInfo", ""), new KeyValueModel("lastInfoUserID", ""));
                            }

                            // The same check with a null room covers the group's circle list, but
                            // it refreshes from the second row's data. With fewer than two rows,
                            // the circle's lastInfo fields are emptied.
                            chatMsgModels = chatManyMsgController.getUserMsg(null, 2);
                            if (chatMsgModels.size() == 2) {
                                if (msg.obj.toString().equals(chatMsgModels.get(0).getMsgID())) {
                                    if (pushMsgService != null) {
                                        pushMsgService.updateCirclelist(chatMsgModels.get(1).getMsgData());
                                    }
                                }
                            } else {
                                CircleListController circleListController = new CircleListController(userID);
                                circleListController.update(groupid, new KeyValueModel("lastInfo", ""), new KeyValueModel("lastInfoUserID", ""));
                            }

                            // The row is stored as a text message of type 307, so reloads show the
                            // notice instead of the original content.
                            chatManyMsgController.update(msg.obj.toString(), new KeyValueModel("msgData", msgData), new KeyValueModel("msgType", "307"), new KeyValueModel("contentType", ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT));

                            // The entity patched in memory is the selected one if its ID still
                            // matches. Otherwise it is the first listItem entry with the same ID;
                            // if none matches, only the database changes.
                            if (selectChatMsgEntity != null && selectChatMsgEntity.getMsgsID().equals(msg.obj.toString())) {
                                selectChatMsgEntity.setSystemmsgtype("307");
                                selectChatMsgEntity.setContent("你撤回了一条消息");
                            } else {
                                for (int i = 0; i < listItem.size(); i++) {
                                    if (((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(msg.obj.toString())) {
                                        ((ChatMsgEntity) listItem.get(i)).setSystemmsgtype("307");
                                        ((ChatMsgEntity) listItem.get(i)).setContent("你撤回了一条消息");
                                        break;
                                    }
                                }
                            }



                            listItemAdapter.notifyDataSetChanged();

                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Asks the server to delete the selected message for everyone, passing the author's ID, the
     * message ID and the room. The returned status becomes deleteHandler's what, with the ID in
     * obj and the author's numeric ID in arg1. An empty or -2000 reply, or any exception
     * (including a non-numeric user ID), is reported as -2000.
     */
    protected void deleteMsg() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String msgid = selectChatMsgEntity.getMsgsID();
                        String result = RequestServerUtil.GetDataString("/Ajax/chat.ashx?op=deletemsg&deleteuserid="+selectChatMsgEntity.getUserid()+"&msgid="+msgid+"&roomid="+chatRoomid, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            Message message = new Message();
                            message.what = status;
                            message.obj = msgid;
                            message.arg1= Integer.parseInt(selectChatMsgEntity.getUserid());
                            deleteHandler.sendMessage(message);
                        } else {
                            deleteHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        deleteHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            deleteHandler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Reports the result of the delete request. Only 1 continues, passing the same ID and author
     * on to handlerDelete to rewrite the message.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1:
                            ShowTiShi("删除失败", 3000);
                        break;
                    case 1:
                            ShowTiShi("删除成功", 3000);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj;
                            message.arg1 = msg.arg1;
                            handlerDelete.sendMessage(message);

                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /// <summary>
    /// 将被删除的消息替换为删除提示
    /// </summary>
    public Handler handlerDelete = new Handler() {
        // Turns a deleted message into a type 307 notice that names its author, using the same
        // rewrite and summary refresh as backHandler. The name is the word for oneself when arg1
        // is the current user; otherwise it is the cached group nickname, then the member table's
        // nickname, then empty. selectChatMsgEntity is cleared in finally whatever the outcome.
        @Override
        public void handleMessage(Message msg) {
            try {
                PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 1:
                        layout_rel_tishi.setVisibility(View.GONE);
                        String nickName;
                        // Integer.parseInt(userID) throws for a non-numeric ID. The catch then
                        // skips the rewrite, and finally still clears the selection.
                        if (msg.arg1 == Integer.parseInt(userID)) {
                            nickName = "自己";
                        } else if (PushMsgService.circlesUserHashMap != null && PushMsgService.circlesUserHashMap.containsKey(msg.arg1 + "_" + groupid)) {
                            nickName = PushMsgService.circlesUserHashMap.get(msg.arg1 + "_" + groupid).getNickname();
                        } else {
                            String myUserID = SettingHelper.getInstance().ReadItem("userid");
                            CircleMemberController circleMemberController = new CircleMemberController(myUserID);
                            CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(groupid, "" + msg.arg1);
                            if (circlesMemberModel != null) {
                                nickName = circlesMemberModel.getNickname();
                            } else {
                                nickName = "";
                            }
                        }

                        ChatManyMsgController chatManyMsgController = new ChatManyMsgController(userID, groupid);
                        String msgData = chatManyMsgController.getMsgByID(msg.obj.toString()).getMsgData();

                        JSONObject jsonObject = new JSONObject(msgData);
                        String data = jsonObject.getJSONObject("msgcontent").getString("data");

                        msgData = msgData.replace("\"type\":\"" + jsonObject.getString("type") + "\"", "\"type\":\"307\"");
                        msgData = msgData.replace("\"data\":\"" + data, "\"data\":\"" + "你删除了" + nickName + "的一条发言");
                        msgData = msgData.replace("\"data\":\"" + data.replace("/", "\\/"), "\"data\":\"" + "你删除了" + nickName + "的一条发言");

                        List<ChatManyMsgModel> chatMsgModels = chatManyMsgController.getUserMsg(chatRoomid, 2);
                        if (chatMsgModels.size() == 2) {
                            if (msg.obj.toString().equals(chatMsgModels.get(0).getMsgID())) {
                                if (pushMsgService != null) {
                                    pushMsgService.updateTasklist(chatMsgModels.get(0).getMsgData());
                                }
                            }
                        } else {
                            if (pushMsgService != null) {
                                pushMsgService.clearLastinfo(chatRoomid);
                            }
                            MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
                            myGroupTaskController.update(groupid, taskid, new KeyValueModel("lastInfo", ""), new KeyValueModel("lastInfoUserID", ""));
                        }

                        chatMsgModels = chatManyMsgController.getUserMsg(null, 2);
                        if (chatMsgModels.size() == 2) {
                            if (msg.obj.toString().equals(chatMsgModels.get(0).getMsgID())) {
                                if (pushMsgService != null) {
                                    pushMsgService.updateCirclelist(chatMsgModels.get(1).getMsgData());
                                }
                            }
                        } else {
                            CircleListController circleListController = new CircleListController(userID);
                            circleListController.update(groupid, new KeyValueModel("lastInfo", ""), new KeyValueModel("lastInfoUserID", ""));
                        }

                        chatManyMsgController.update(msg.obj.toString(), new KeyValueModel("msgData", msgData), new KeyValueModel("msgType", "307"), new KeyValueModel("contentType", ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT));

                        if (selectChatMsgEntity != null && selectChatMsgEntity.getMsgsID().equals(msg.obj.toString())) {
                            selectChatMsgEntity.setSystemmsgtype("307");
                            selectChatMsgEntity.setContent("你删除了" + nickName + "的一条发言");
                        } else {
                            for (int i = 0; i < listItem.size(); i++) {
                                if (((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(msg.obj.toString())) {
                                    ((ChatMsgEntity) listItem.get(i)).setSystemmsgtype("307");
                                    ((ChatMsgEntity) listItem.get(i)).setContent("你删除了" + nickName + "的一条发言");
                                    break;
                                }
                            }
                        }

                        listItemAdapter.notifyDataSetChanged();
                        layout_rel_tishi.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                selectChatMsgEntity = null;
            }
        }
    };


    /**
     * Reports the selected message. The type is 3 for a group chat whose groupid is "0", 4 for
     * other groups and 5 outside group chat; only types 3 and 4 add groupid and taskid to the URL.
     * The content and a fixed reason text are URL-encoded and posted. The status goes to
     * reportHandler, with -2000 when there is no usable reply and -1000 when offline.
     */
    protected void reportMsg() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        int type = 0;

                        if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                            if (groupid.equals("0")) {
                                type = 3;
                            } else {
                                type = 4;
                            }
                        } else {
                            type = 5;
                        }

                        String postString = "content=" + URLEncoder.encode(selectChatMsgEntity.getContent().trim()) + "&otherreason=" +
                                URLEncoder.encode("聊天举报");
                        String url = "/Ajax/report.ashx?op=reportnew&reason=7&type=" + type + "&contentid=" + selectChatMsgEntity.getMsgsID() + "&byuserid=" + selectChatMsgEntity.getUserid();
                        if (type != 5) {
                            url = url + "&groupid=" + groupid + "&taskid=" + taskid;
                        }
                        String result = RequestServerUtil.GetDataString(url, postString, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            reportHandler.sendEmptyMessage(status);
                        } else {
                            reportHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            reportHandler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Maps report statuses to prompts: 1 means submitted, -9 already reported, -10 save failed,
     * and -1 through -8 bad parameters. -2000, -1000 and -100 show the network message, and any
     * other code shows nothing.
     */
    Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        ShowTiShi("你的举报已提交！我们会尽快处理", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -10:
                        ShowTiShi("保存失败", 3000);
                        break;
                    case -9:
                        ShowTiShi("请勿重复举报", 3000);
                        break;
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        ShowTiShi("参数错误", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Opens another user's home page, or shows a prompt and stops when offline. The parameter
     * hides the userID field inside this method.
     */
    public void ToHomePage(String userID) {
        try {

            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("userID", userID);
            intent.setClass(getApplicationContext(), UserHomePageActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the image viewer over every image message in listItem, in list order, with the
     * middle_340_0 size marker in each URL swapped for big_1600_0. The start position is the index
     * in photos of the image whose content equals currImagePath, found with indexOf; it stays "0"
     * when none matches. Tapping the third image message passes "2".
     */
    public void toPhotoViewListPage(String currImagePath) {
        try {
            // listItem is a raw ArrayList, so this assignment is unchecked and assumes every
            // element is a ChatMsgEntity.
            List<ChatMsgEntity> chatMsgEntityList = listItem;
            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
            String position="0";
            for (int i = 0; i < chatMsgEntityList.size(); i++) {
                if (chatMsgEntityList.get(i).getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                    PhotoModel photo = new PhotoModel();
                    photo.setWidth(chatMsgEntityList.get(i).getWidth());
                    photo.setHeight(chatMsgEntityList.get(i).getHeight());

                    photo.setImagePath(chatMsgEntityList.get(i).getContent().replace("middle_340_0", "big_1600_0"));

                    photo.setBigImageUrl(photo.getImagePath());
                    photos.add(photo);

                    if (chatMsgEntityList.get(i).getContent().equals(currImagePath)) {
                        position = photos.indexOf(photo) + "";
                    }
                }
            }
            currImagePath = currImagePath.replace("middle_340_0", "big_1600_0");
            Intent intent = new Intent();
            intent.putExtra("currImagePath", currImagePath);
            intent.putExtra("currImagePosition", position);
            intent.putExtra("photos", photos);
            intent.putExtra("page","chat");
            intent.setClass(getApplicationContext(), PhotoViewListPage.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /// <summary>
    /// 发送图片消息到Soket
    /// </summary>
    public Handler sendImageHandler = new Handler() {
        // Sends photos chosen in the album picker. They arrive as what 1, with the list in obj and
        // the original-quality flag in arg1. For each existing file it records width,height from a
        // bounds-only decode and then picks the file to send. With Original 0, images wider than
        // PressImageWidth are re-encoded as a new JPEG at that width. Otherwise, and for
        // originals, the file is used as it is, except webp files, which are first converted into
        // a new file.
        @Override
        public void handleMessage(Message msgload) {
            try {
                if (msgload.what == 1) {
                    if (!canSendMessage(true)) {
                        return;
                    }
                    Original=msgload.arg1;
                    ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) msgload.obj;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            OriginalSize=0;
                            String bigPath = list.get(i).getImagePath();
                            File file = new File(bigPath);
                            if (file.exists()) {
                                int w = 0;
                                int h = 0;

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // inJustDecodeBounds fills outWidth and outHeight without
                                // allocating pixels, so large photos are measured cheaply. A file
                                // that fails to decode gives -1 for both.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(bigPath,options);
                                w = options.outWidth;
                                h = options.outHeight;

                                uploadImgWidthHeight = w + "," + h;
                                String bigPathNew="";
                                if (Original==0) {

                                    if (w > PressImageWidth) {
                                        //先压缩，再发送
                                        bigPathNew = LocalStorageUtil.getPath(System.currentTimeMillis() + "", 1, 1, "");
                                        // Only the first bitmap returned by GetPressImage is used.
                                        // It is written at JPEG quality 100 and recycled, and the
                                        // stream is closed even if compress throws.
                                        Bitmap[] bitmaps = ImageUtil.GetPressImage(bigPath, PressImageWidth, 0);
                                        bitmap = bitmaps[0];

                                        FileOutputStream out = null;
                                        out = new FileOutputStream(bigPathNew);
                                        try {
                                            if (bitmap != null) {
                                                if (bitmap != null) {
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                }
                                            }
                                        } finally {
                                            out.close();
                                        }
                                        if (bitmap != null) {
                                            if (bitmap != null) {
                                                bitmap.recycle();
                                                bitmap=null;
                                            }
                                        }
                                    }else {
                                        bigPathNew = bigPath;
                                        // Only paths ending in webp are converted; the check looks
                                        // at the name's suffix, not at the file's contents.
                                        if (bigPathNew.endsWith("webp")) {
                                            String filePath = LocalStorageUtil.getPath(Long.toString(System.currentTimeMillis()), 1, 1, "");
                                            ImageUtil.BitmapSwitchFilePath(filePath, bigPathNew);
                                            bigPathNew = filePath;
                                        }
                                    }
                                } else {
                                    // Original quality keeps the picked file and records its byte
                                    // size before sending.
                                    OriginalSize=file.length();
                                    bigPathNew = bigPath;
                                    if (bigPathNew.endsWith("webp")) {
                                        String filePath = LocalStorageUtil.getPath(Long.toString(System.currentTimeMillis()), 1, 1, "");
                                        ImageUtil.BitmapSwitchFilePath(filePath, bigPathNew);
                                        bigPathNew = filePath;
                                    }
                                }

                                // Group chats send through chatSocketMany. Anything else goes
                                // through the open one-to-one chat, and nothing is sent if no such
                                // chat is open.
                                if (chatType==ChatSocketIOUtil.ROOM_TYPE_Many) {
                                    chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE, bigPathNew);
                                }else{
                                    ChatToOneActivity chatToOneActivity = ChatToOneActivity.getCurrInstance();
                                    if (chatToOneActivity!=null){
                                        chatToOneActivity.chatSocketOneUtil.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE, bigPathNew);
                                }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Maps the EXIF orientation tag to clockwise degrees: 6 is 90, 3 is 180 and 8 is 270. Normal,
     * mirrored or missing orientations, and unreadable files, give 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates the image at filePath in place by the given degrees and saves it again as JPEG
     * quality 100. The pivot given to setRotate does not change the result, because createBitmap
     * sizes the output to the rotated bounds; a 4000x3000 photo rotated 90 degrees becomes
     * 3000x4000. Zero degrees, or a file that does not decode, leaves the file untouched.
     */
    public void rotate(int rotate) {

        if (rotate == 0) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (rotate != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate, bitmap.getWidth(), bitmap.getHeight());
                Bitmap bm2 = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != bm2) {
                    bitmap.recycle();
                }
                bitmap = bm2;

                File file = new File(filePath);

                fileOutputStream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStream);
            }
        } catch (Exception ex) {
            MLog.i("rotate", "rotate==");
            ex.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Exception ex) {
                }
            }
        }
    }

    public Bitmap bitmap = null;

    public int SelectedItemPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_CIRCLE_MEMBER_REQUEST && resultCode == SELECT_CIRCLE_MEMBER_RESPOND) {
            et_sendmessage.setFocusable(true);
            et_sendmessage.requestFocus();
            ContactContent contactContent = (ContactContent) data.getSerializableExtra("user");
            atlist.add(contactContent);
            String nickName = contactContent.getNickname() + " ";

            et_sendmessage.getText().insert(atmePosition, nickName);
            et_sendmessage.setSelection(atmePosition + nickName.length());
            handlerChatInit.sendEmptyMessage(4);
            return;
        }
        // The member picker returns its own result code rather than RESULT_OK, so it has to be
        // tested before this check.
        if (resultCode != Activity.RESULT_OK) {
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        FileOutputStream out = null;
        try {
            if (!canSendMessage(true)) {

                return;
            }
            if (requestCode == CommClass.CAMERA
                    && resultCode == Activity.RESULT_OK) {

                // The camera path is read from settings, where the photo button saved it, and the
                // file is turned upright from its EXIF data before scaling.
                filePath = sh.ReadItem("filePath");

                // 调用旋转图片方法
                int degree = readPictureDegree(filePath);
                rotate(degree);

            } else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK && null != data) {
                try {

                    String fileabsolutePath = "";
                    if (data
                            .toString().indexOf(
                                    "file://") == -1) {
                        Uri uri = data.getData();
                        fileabsolutePath = LocalStorageUtil.getPath(getApplicationContext(), uri);
                    } else {
                        fileabsolutePath = data.getDataString()
                                .replace("file://", "");
                    }

                    LocalStorageUtil.copyfile(new File(fileabsolutePath), new File(filePath), true);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    bitmap=null;
                }
            }


            // The photo is measured for uploadImgWidthHeight, then GetPressImage's first bitmap
            // overwrites the same file as JPEG quality 100. Sending happens only when that bitmap
            // is non-null, and the stream is flushed and closed in finally.
            File fileUP = new File(filePath);
            if (fileUP.exists()) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int w = options.outWidth;
                int h = options.outHeight;

                uploadImgWidthHeight = w + "," + h;

                bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, 0)[0];

                if (bitmap != null) {
                    out = new FileOutputStream(filePath);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }
            }

            if (bitmap != null) {

                // As with text, an at-me screen passes the file to the chat activity chosen by
                // atmeType, setting that activity's filePath first, and then closes the at-me
                // page.
                if (chatType == ChatSocketIOUtil.ROOM_TYPE_ATME) {
                    if (atmeType==0) {
                        ChatToManyActivity.getCurrInstance().filePath = filePath;
                        ChatToManyActivity.getCurrInstance().chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE, filePath);
                    }else if (atmeType==1) {
                        CirclesTaskChat.getCurrInstance().filePath = filePath;
                        CirclesTaskChat.getCurrInstance().chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE, filePath);
                    }
                    ATmeActivity.getATmeActivity().closePage(true);
                } else {
                    chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_IMAGE, filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public PromptDialog promptDialog;

    /**
     * For group chats, the group info must load before ChatSocketManyUtil is built, because the
     * helper takes groupname. The room ID comes from the chatroomid intent extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IsFirstInit = true;
        // Display height in pixels, read through the deprecated getHeight.
        disHeight = getWindowManager().getDefaultDisplay().getHeight();
        chatRoomid = getIntent().getStringExtra("chatroomid");
        if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
            getGroupInfo();
            chatSocketMany = new ChatSocketManyUtil(this, groupname, chatRoomid);
        }
    }

    /**
     * groupid is the room ID up to the first underscore, so "12_345" gives "12"; groupname,
     * groupPhoto and role come from the local circle list. A room ID without an underscore makes
     * substring throw, and the catch leaves all four fields as they were.
     */
    private void getGroupInfo() {
        try {
            groupid = chatRoomid.substring(0,chatRoomid.indexOf("_"));
            CircleListController circleListController=new CircleListController(userID);
            final CircleListModel circleListModel= circleListController.getCircleByID(groupid);
            if (circleListModel!=null){
                groupname=circleListModel.getName();
                groupPhoto=circleListModel.getHeadUrl();
                role=circleListModel.getRole();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String role;

    /**
     * Fetches the other party of a one-to-one room from the server, using the room ID with every
     * underscore removed ("12_34" becomes "1234"). On status 1 it stores the URL-decoded nickname,
     * the user ID and the photo in the one-to-one list, and asks MessageFragment, if it exists, to
     * refresh with message 4. Offline, an empty or -2000 reply, or any other status changes
     * nothing.
     */
    public void getChatOneUserInfo(final String roomid) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String tempRoomId = roomid.replace("_", "");
                        String result = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + tempRoomId, true);
                        MLog.i("一对一信息","-->"+result);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                String touserid = jsonObject.getString("touserid");
                                String nickname = Uri.decode(jsonObject.getString("nickname"));
                                String userphoto = jsonObject.getString("userphoto");
                                String userID = SettingHelper.getInstance().ReadItem("userid");
                                ChatOneListController chatOneListController = new ChatOneListController(userID);
                                chatOneListController.updateChatOneToUserInfoByRoomID(tempRoomId, touserid, nickname, userphoto);
                                if (MessageFragment.Companion.getInstance() != null) {
                                    MessageFragment.Companion.getInstance().getHandlerRefresh().sendEmptyMessage(4);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    }


    /**
     * Leaving the screen stops any take in progress; the stopped take is neither sent nor deleted
     * here.
     */
    @Override
    public void onPause() {
        try {
            MLog.i("ceshionPause", "1111111111111111");
            super.onPause();
            stopMediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For group chats, records the list's scroll offsets before the base class's resume runs.
     */
    @Override
    public void onResume() {
        try {
            MLog.i("ceshionResume", "222222222222222222222222");
            if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                if (listView != null) {
                    scrolledX = listView.getScrollX();
                    scrolledY = listView.getScrollY();
                }

            }
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recorder for the current take. It is released in stopMediaRecorder but never set to null, so
     * IsFinished is what keeps later calls away from it.
     */
    MediaRecorder mediaRecorder = null;

    /**
     * BASE is the amplitude reference for the decibel estimate, and SPACE is the mic level refresh
     * interval in milliseconds. s_m_y and e_m_y hold the touch y at the press and at the latest
     * move or release.
     */
    private int BASE = 1;
    private int SPACE = 150;
    float s_m_y, e_m_y;
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Starts a voice take into a new AMR narrowband file named record_yyyyMMdd_hhmmss on a 12-hour
     * clock. If prepare and start together take more than 800 ms, the take is abandoned at once as
     * too short. Otherwise the overlay shows, StartTimeThread starts the countdown and
     * updateMicStatus starts the level loop. Clearing IsFinished first re-arms stopMediaRecorder
     * for this take.
     */
    private void startMediaRecorder() {
        try {
            if (!canSendMessage(true)) {
                return;
            }

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                btnRecord.setText("松开 结束");
                if (IsNightMode.equals("0")) {
                    btnRecord.setBackgroundResource(R.drawable.btn_record_press);
                }else {
                    btnRecord.setBackgroundResource(R.drawable.btn_record_press_1);
                }
                txt1.setText("手指上滑，取消发送");
                lefttime.setVisibility(View.GONE);
                txt1.setBackgroundDrawable(null);

                IsFinished = false;

                fileName = DateFormat
                        .format("record_yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)).toString();
                String path = LocalStorageUtil.getPath(fileName, 7, 3, "");
                filePath = path;
                mediaRecorder = new MediaRecorder();
                audioFile = new File(filePath);

                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
                // MediaRecorder also stops writing by itself at 60000 ms, the same as MAX_LENGTH.
                mediaRecorder.setMaxDuration(60000);

                long starttime = System.currentTimeMillis();

                mediaRecorder.prepare();
                mediaRecorder.start();
                // StartTime is taken after start returns, so setup time is not counted in
                // recorderTime.
                StartTime = System.currentTimeMillis();
                if ((System.currentTimeMillis() - starttime) > 800) {
                    stopMediaRecorder();
                    showTipRecord("说话时间太短");
                    return;
                }

                layout_rel_img.setVisibility(View.VISIBLE);
                image_4.setVisibility(View.GONE);
                image_1.setVisibility(View.VISIBLE);
                image_2.setVisibility(View.VISIBLE);
                image_3.setVisibility(View.GONE);
                layout_rel_record.setVisibility(View.VISIBLE);
                StartTimeThread();
                updateMicStatus();
            } else {
                ShowTiShi("请插入SD卡", 3000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops and releases the recorder once per take and sets recorderTime; StartTime 1000 and
     * EndTime 4500 give 3500 ms. stop can throw when almost nothing was recorded, and that is
     * caught so release still runs. The button text and background are reset on every call, even
     * with no recorder. On an unexpected error the whole overlay is hidden and the take is marked
     * finished.
     */
    private void stopMediaRecorder() {
        try {
            if (mediaRecorder != null) {
                if (IsFinished) {
                    return;
                }
                IsFinished = true;
                EndTime = System.currentTimeMillis();
                try {
                    mediaRecorder.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mediaRecorder.release();

                recorderTime = EndTime - StartTime;

                layout_rel_record.setVisibility(View.GONE);
            }
            btnRecord.setText("按住 说话");
            if (IsNightMode.equals("0")) {
                btnRecord.setBackgroundResource(R.drawable.btn_record_0);
            }else {
                btnRecord.setBackgroundResource(R.drawable.btn_record_1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            layout_rel_img.setVisibility(View.GONE);
            image_1.setVisibility(View.GONE);
            image_2.setVisibility(View.GONE);
            image_3.setVisibility(View.GONE);
            image_4.setVisibility(View.GONE);
            layout_rel_record.setVisibility(View.GONE);
            btnRecord.setText("按住 说话");
            if (IsNightMode.equals("0")) {
                btnRecord.setBackgroundResource(R.drawable.btn_record_0);
            }else {
                btnRecord.setBackgroundResource(R.drawable.btn_record_1);
            }
            IsFinished = true;
        }


    }

    /**
     * Shows a short message in the record overlay with the warning icon, and hides it one second
     * later through handlerSend, whose queue runs on the UI thread.
     */
    private void showTipRecord(String content) {
        if (!canSendMessage(false)) {
            return;
        }
        layout_rel_img.setVisibility(View.VISIBLE);
        image_1.setVisibility(View.GONE);
        image_2.setVisibility(View.GONE);
        image_3.setVisibility(View.GONE);
        lefttime.setVisibility(View.GONE);
        image_4.setVisibility(View.VISIBLE);
        layout_rel_record.setVisibility(View.VISIBLE);
        txt1.setText(content);
        txt1.setBackgroundDrawable(null);
        handlerSend.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_rel_record.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * 录音计时，超过50秒显示剩余时间，超过60秒自动发送
     */
    private void StartTimeThread() {
        // Polls every 100 ms on a pool thread. It ends when IsFinished is set, posts 1 at
        // MAX_LENGTH to stop and send, and after 50000 ms posts 4 on every tick to update the
        // countdown. Any exception, including an interrupted sleep, posts 2.
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Times = 0;
                        EndTime = 0;
                        while (true) {
                            EndTime = System.currentTimeMillis();
                            Times = EndTime - StartTime;
                            if (IsFinished) {
                                return;
                            }
                            if (Times >= MAX_LENGTH) {
                                finishHandler.sendEmptyMessage(1);
                                return;
                            }
                            if (Times > 50000) {
                                finishHandler.sendEmptyMessage(4);
                            }
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishHandler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Carries out the timer's requests on the UI thread. 1 stops, shows the over-length tip and
     * sends; 2 stops with an error tip; 3 stops as cancelled. 4 replaces the mic image with the
     * seconds left, 60 minus whole elapsed seconds, so Times 53500 shows 7 and 59900 shows 1.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopMediaRecorder();
                    showTipRecord("时间超长");
                    sendRecord();
                    break;
                case 2:
                    stopMediaRecorder();
                    showTipRecord("超时器异常");
                    break;
                case 3:
                    stopMediaRecorder();
                    showTipRecord("取消录音");
                    break;
                case 4:
                    layout_rel_img.setVisibility(View.INVISIBLE);
                    lefttime.setVisibility(View.VISIBLE);
                    lefttime.setText("" + (60 - Times / 1000));
                    break;
            }
        }
    };

    /**
     * 根据录音音量更新话筒图标
     */
    private void updateMicStatus() {
        // Estimates loudness as 20 times log10 of maxAmplitude over BASE and picks one of six mic
        // images. It then schedules itself again every SPACE ms until the take finishes. An
        // amplitude of 1000 gives 60 dB and the third image, 0 leaves db at 0 and the first image,
        // and 32767 gives about 90 and the last.
        if (mediaRecorder != null && !IsFinished) {
            double ratio = (double) mediaRecorder.getMaxAmplitude() / BASE;
            int db = 0;
            if (ratio > 1) {
                db = (int) (Math.log10(ratio) * 20);
            }
            MLog.i("updateMicStatus", "分贝值：" + db + "==ratio:" + ratio + "==时长:" + recorderTime);
            if (db >= 0 && db <= 30) {
                image_2.setImageResource(R.drawable.mk_vol_1);
            } else if (db > 30 && db <= 45) {
                image_2.setImageResource(R.drawable.mk_vol_2);
            } else if (db > 45 && db <= 60) {
                image_2.setImageResource(R.drawable.mk_vol_3);
            } else if (db > 60 && db <= 75) {
                image_2.setImageResource(R.drawable.mk_vol_4);
            } else if (db > 75 && db <= 80) {
                image_2.setImageResource(R.drawable.mk_vol_5);
            } else {
                image_2.setImageResource(R.drawable.mk_vol_6);
            }
            // Scheduled on mHandler, so the loop runs on the UI thread and stops by itself once
            // IsFinished is set.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * The width,height of the image being sent, such as "1280,960"; it is set for each image
     * before its sendMessage call.
     */
    public String uploadImgWidthHeight = "0,0";

    /**
     * Sends the last take with the sender that fits chatType: the group helper, the at-me target
     * chosen by atmeType after filePath and recorderTime are copied into it, or the open
     * one-to-one chat. Nothing is sent when the audio file is missing.
     */
    private void sendRecord() {
        if (!canSendMessage(true)) {
            return;
        }

        if (audioFile != null && audioFile.exists()) {

            if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_SOUND, "");
            } else if (chatType == ChatSocketIOUtil.ROOM_TYPE_ATME) {
                if (atmeType==0) {
                    ChatToManyActivity.getCurrInstance().filePath = filePath;
                    ChatToManyActivity.getCurrInstance().recorderTime = recorderTime;
                    ChatToManyActivity.getCurrInstance().chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_SOUND, "");
                }else if (atmeType==1){
                    CirclesTaskChat.getCurrInstance().filePath = filePath;
                    CirclesTaskChat.getCurrInstance().recorderTime = recorderTime;
                    CirclesTaskChat.getCurrInstance().chatSocketMany.sendMessage(ChatSocketManyUtil.MESSAGE_CONTENT_TYPE_SOUND, "");
                }
                ATmeActivity.getATmeActivity().closePage(true);
            } else {
                ChatToOneActivity chatToOneActivity = ChatToOneActivity.getCurrInstance();
                if (chatToOneActivity != null) {
                    chatToOneActivity.chatSocketOneUtil.sendMessage(ChatSocketOneUtil.MESSAGE_CONTENT_TYPE_SOUND, "");
                }
            }
        }
    }

    /**
     * Connection timeout in milliseconds for image uploads.
     */
    private final int ConnectTimeout = 15000;

    /**
     * Starts the upload of an image message whose content is still a local path. It posts to the
     * upload4 endpoint with the orig flag taken from Original and with the user code. A missing or
     * empty file, or a failure while setting up the request, marks the message failed and posts
     * what 1 to the success handler of this screen or of the open one-to-one chat.
     */
    public void UpLoadImage(ChatMsgEntity chatMsgEntity) {
        Message message = new Message();
        message.what = 1;
        message.obj = chatMsgEntity;
        try {
            String imageUrl = chatMsgEntity.getContent();
            File file = new File(imageUrl);
            if (file.exists() && file.length() > 0) {
                String urlString = "/Ajax/UploadAvatarUiHandler.ashx?" + CommClass.urlparam + "&op=upload4&type=1&orig="+Original;

                HashMap mapImage = new HashMap();
                StringBody stringBody = new StringBody(UserCodeValue);
                mapImage.put("userCode", stringBody);
                FileBody fileBody = new FileBody(file);
                mapImage.put("android_image1", fileBody);

                FileUploadAsyncTask task = new FileUploadAsyncTask(RequestServerUtil.urlHost + urlString, chatMsgEntity);
                task.execute(mapImage);


            } else {

                chatMsgEntity.setMsgstatus(ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                    handlerSuccess.sendMessage(message);
                } else {
                    ChatToOneActivity chatToOneActivity = ChatToOneActivity.getCurrInstance();
                    if (chatToOneActivity!=null){
                        chatToOneActivity.handlerSuccess.sendMessage(message);
                }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            chatMsgEntity.setMsgstatus(ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
            if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                handlerSuccess.sendMessage(message);
            } else {
                ChatToOneActivity chatToOneActivity = ChatToOneActivity.getCurrInstance();
                if (chatToOneActivity!=null){
                    chatToOneActivity.handlerSuccess.sendMessage(message);
                }
            }
        }
    }

    /*上传文件
     *进度有变化时，通知界面更新进度
     */
    public class FileUploadAsyncTask extends AsyncTask<Object, Integer, String> {
        /**
         * The message being uploaded. uploadFile rewrites its content and msg to the server URL,
         * or marks it failed; tr and totalSize hold the last percentage and the body length.
         */
        private ChatMsgEntity asyncEntity;
        private String url;
        private int tr;
        private long totalSize;

        public FileUploadAsyncTask(String url, ChatMsgEntity chatMsgEntity) {
            this.url = url;
            asyncEntity = chatMsgEntity;
        }

        /**
         * Builds a browser-compatible multipart body from the map passed to execute and wraps it
         * so each transferred count posts what 4 with a percentage. The arithmetic is done in
         * long, so 512000 of 1024000 bytes gives 50, and num times 100 cannot overflow for a large
         * file.
         */
        @Override
        protected String doInBackground(Object... objects) {
            // 创建表单
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            HashMap<String, ContentBody> map = (HashMap<String, ContentBody>) objects[0];
            for (String str : map.keySet()) {
                String key = str.toString();
                ContentBody body = map.get(key);
                reqEntity.addPart(key, body);
            }

            totalSize = reqEntity.getContentLength();
            ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(
                    reqEntity, new ProgressListener() {
                @Override
                public void transferred(long num) {
                    tr = (int) ((num * 100) / totalSize);
                    MLog.i("progressHttpEntity", asyncEntity.getMsgsID() + ":进度：" + ((int) ((num * 100) / totalSize)));
                    Message message = new Message();
                    message.what = 4;
                    message.arg1 = tr;
                    message.obj = asyncEntity;
                    if (chatType == ChatSocketIOUtil.ROOM_TYPE_Many) {
                        handlerSend.sendMessage(message);
                    } else {
                        ChatToOneActivity chatToOneActivity = ChatToOneActivity.getCurrInstance();
                        if (chatToOneActivity!=null){
                            chatToOneActivity.handlerSend.sendMessage(message);
                        }
                    }
                }
            });
            // 发送文件，并获取返回值
            return uploadFile(url, progressHttpEntity);
        }

        /**
         * Posts the body over HTTP/1.1 with a 15 s connect timeout and parses a reply of the form
         * prefix|url. The upload-failed reply, or a body without |, marks the message failed.
         * Otherwise the local path is replaced by the URL in content and in msg, and the row is
         * updated in the one-to-one or group table depending on page. In every case the client is
         * shut down and what 1 goes to handlerSuccess.
         */
        public String uploadFile(String url, ProgressOutHttpEntity reqEntity) {
            String textResult = "";
            Message message = new Message();
            message.what = 1;
            message.obj = asyncEntity;
            // 创建客户端
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    ConnectTimeout);

            HttpPost httpPost = new HttpPost(url);
            // 设置表单
            httpPost.setEntity(reqEntity);
            // 执行完成，并获取返回值
            try {
                HttpResponse response = client.execute(httpPost);
                // A non-200 status leaves the entity unchanged. Its content is still the local
                // path, so handlerSuccess treats it as failed because it does not start with http.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity resEntity = response.getEntity();
                    textResult = resEntity.toString();

                    String reValue = null;
                    try {
                        reValue = RequestServerUtil.InputStreamTOString(resEntity.getContent());
                        if (reValue != null) {
                            int indexF = reValue.indexOf("|");
                            MLog.i("reValue", asyncEntity.getMsgsID() + ":indexF:" + indexF + "=reValue:" + reValue);
                            if (reValue.equals("上传失败") || indexF == -1) {

                                asyncEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            } else {
                                // The | is escaped because split takes a regex; a reply like a|b
                                // gives b, and anything after a second | is dropped.
                                String fileUrl = reValue.split("\\|")[1];
                                if (!fileUrl.equals("")) {
                                    MLog.i("UPhoto", asyncEntity.getContent());
                                    // URLEncoder writes spaces as +, so they are changed to %20; a
                                    // local path "a b.jpg" is then looked for in msg as a%20b.jpg.
                                    String oldReValue = URLEncoder.encode(asyncEntity.getContent()).replace("+", "%20");
                                    oldReValue = asyncEntity.getMsg().replace(oldReValue, fileUrl);
                                    asyncEntity.setContent(fileUrl);
                                    asyncEntity.setMsg(oldReValue);

                                    if (page.equals("chattoone")) {
                                        String oldUserid=SettingHelper.getInstance().ReadItem("userid");
                                        ChatOneMsgController chatOneMsgController=new ChatOneMsgController(chatRoomid, oldUserid);
                                        chatOneMsgController.updateMsgdata(asyncEntity.getMsgsID(), oldReValue);
                                    }else {
                                        ChatManyMsgController chatManyMsgController = new ChatManyMsgController(userID, groupid);
                                        chatManyMsgController.update(asyncEntity.getMsgsID(), new KeyValueModel("msgData", oldReValue));
                                    }
                                } else {
                                    asyncEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                                }
                            }
                        } else {
                            asyncEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                        }
                        textResult = reValue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (reValue != null) {
                            textResult = reValue;
                        }
                        asyncEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                asyncEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
            } finally {
                if (client.getConnectionManager() != null) {
                    client.getConnectionManager().shutdown();
                }
                handlerSuccess.sendMessage(message);
            }
            return textResult;
        }
    }

    /**
     * True when the current user created the task.
     */
    public boolean isCreater() {
        return taskuserid.equals(userID);
    }

    /**
     * Group socket helper built in onCreate for group chats. It sends messages and provides cached
     * history through GetCacheData.
     */
    public ChatSocketManyUtil chatSocketMany;
    /**
     * Room ID taken from the chatroomid extra; for groups, the part before the first underscore is
     * groupid.
     */
    public String chatRoomid;

    /**
     * The kind of room this screen serves. The default is group chat; other values send text,
     * images and audio through the at-me target or the one-to-one chat.
     */
    public int chatType = ChatSocketIOUtil.ROOM_TYPE_Many;
    /**
     * Finishes a send after an upload, on the UI thread. For 1, a message that has not failed and
     * whose content now starts with http is sent as its msg JSON over the push socket and marked
     * successful in the group table. If there is no network or the socket is not connected, it is
     * marked failed. For 2, obj "1" empties the shown list and any other value is shown as a
     * prompt.
     */
    public Handler handlerSuccess = new Handler() {
        @Override
        public void handleMessage(Message msgload) {
            layout_rel_loading.setVisibility(View.GONE);
            try {

                switch (msgload.what) {
                    case 1:
                        if (msgload.obj != null) {
                            ChatMsgEntity chatMsgEntity = (ChatMsgEntity) msgload.obj;
                            // Content starting with http shows that the upload replaced the local
                            // path. Anything else is recorded as failed without using the socket.
                            if (chatMsgEntity.getMsgstatus() != ChatSocketIOUtil.MESSAGE_STATUS_FAIL && chatMsgEntity.getContent().startsWith("http")) {
                                PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                                if (NetworkManager.isConnection() && pushMsgService != null && pushMsgService.CheckSocketConnect()) {
                                    pushMsgService.Send("yqx_app", chatMsgEntity.getMsg());
                                    UpdateChatSendStatus(chatMsgEntity.getMsgsID(), ChatSocketManyUtil.MESSAGE_STATUS_SUCCESS);
                                    chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS);
                                    pushMsgService.updateUI(chatMsgEntity.getMsg(),true);
                                } else {
                                    chatMsgEntity.setMsgstatus(ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                                    UpdateChatSendStatus(chatMsgEntity.getMsgsID(), ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                                }
                            } else {
                                UpdateChatSendStatus(chatMsgEntity.getMsgsID(), ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        layout_rel_loading.setVisibility(View.GONE);
                        if (msgload.obj.toString().equals("1")) {
                            if (listItem != null) {
                                listItem.clear();
                                listItemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ShowTiShi(msgload.obj.toString(), 3000);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes msgStatus for a message in the group message table; errors are only printed.
     */
    public void UpdateChatSendStatus(String msgsID, int status) {
        try {

            ChatManyMsgController chatManyMsgController = new ChatManyMsgController(userID, groupid);
            chatManyMsgController.update(msgsID, new KeyValueModel("msgStatus", status));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles sending on the UI thread. 1 appends a text message and pushes it at once. 2 appends
     * an image or audio message and starts its upload. 3 uploads a message that is already in the
     * list. 4 shows upload progress on the row's TextView tagged with message ID plus content.
     * -2000 and -1000 show a network prompt.
     */
    public Handler handlerSend = new Handler() {
        @Override
        public void handleMessage(Message msgload) {
            try {
                switch (msgload.what) {
                    case 1://发送文字
                        ChatMsgEntity chatMsgEntity=(ChatMsgEntity) msgload.obj;
                        listItem.add(chatMsgEntity);
                        // The adapter is bound on the first message if no batch has bound it yet.
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(listItemAdapter);
                        } else {
                            listItemAdapter.notifyDataSetChanged();
                        }
                        checkNoData();




                        PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                        if (NetworkManager.isConnection() && pushMsgService != null && pushMsgService.CheckSocketConnect()) {
                            pushMsgService.Send("yqx_app", chatMsgEntity.getMsg());
                            UpdateChatSendStatus(chatMsgEntity.getMsgsID(), ChatSocketManyUtil.MESSAGE_STATUS_SUCCESS);
                            chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS);
                            pushMsgService.updateUI(chatMsgEntity.getMsg(),true);
                        } else {
                            chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            UpdateChatSendStatus(chatMsgEntity.getMsgsID(), ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                        }

                        listItemTempeSend.clear();
                        SetListViewScroll();
                        break;
                    case 2://发送图片或录音
                        chatMsgEntity=(ChatMsgEntity) msgload.obj;
                        listItem.add(chatMsgEntity);
                        if (NetworkManager.isConnection()) {
                            if (chatMsgEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                                UpLoadImage(chatMsgEntity);
                            } else if (chatMsgEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                                try {
                                    // Audio content has the form path|extra. The path part is put
                                    // into filePath because UpLoadAudio reads that field, so this
                                    // assignment must come first.
                                    String[] group = chatMsgEntity.getContent().split("\\|");
                                    filePath = group[0];
                                    UpLoadAudio(chatMsgEntity);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // When offline, the message stays in the list marked failed, and no
                            // upload starts.
                            chatMsgEntity.setMsgstatus(ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                        }

                        if (listView.getAdapter() == null) {
                            listView.setAdapter(listItemAdapter);
                        } else {
                            listItemAdapter.notifyDataSetChanged();
                        }
                        checkNoData();
                        SetListViewScroll();

                        listItemTempeSend.clear();
                        break;
                    case 3://发送选择的图片
                        chatMsgEntity=(ChatMsgEntity) msgload.obj;
                        if (chatMsgEntity != null) {
                            listItemAdapter.notifyDataSetChanged();
                            if (NetworkManager.isConnection()) {
                                if (chatMsgEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                                    UpLoadImage(chatMsgEntity);
                                } else if (chatMsgEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                                    String[] group = chatMsgEntity.getContent().split("\\|");
                                    filePath = group[0];
                                    UpLoadAudio(chatMsgEntity);
                                }
                            } else {
                                chatMsgEntity.setMsgstatus(ChatSocketManyUtil.MESSAGE_STATUS_FAIL);
                            }
                        }

                        break;
                    case 4://更新进度

                        int progress=msgload.arg1;
                        chatMsgEntity=(ChatMsgEntity) msgload.obj;
                        if (chatMsgEntity!=null) {
                            chatMsgEntity.setTransferred(progress);
                            // Progress is drawn directly into the visible row instead of notifying
                            // the adapter. For a row that is off screen, the value is still stored
                            // on the entity.
                            TextView progressTxt= listView.findViewWithTag((chatMsgEntity.getMsgsID()+chatMsgEntity.getContent()));
                            if (progressTxt!=null){
                                progressTxt.setText(progress+"%");
                            }
                        }
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                listItemTempeSend.clear();
            }

        }
    };

    /**
     * 上传音频文件
     *
     * @param chatMsgEntity
     */
    private void UpLoadAudio(final ChatMsgEntity chatMsgEntity) {
        // filePath is copied before the pool thread starts, because a new recording or photo can
        // overwrite the field while the upload runs.
        final String audioPath = filePath;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.obj = chatMsgEntity;
                try {
                    File file = new File(audioPath);
                    if (file.exists() && file.length() > 0) {
                        // Uploads to the audio endpoint with the room ID and the user code. The
                        // reply must contain success and a |. The second |-separated part is
                        // URL-encoded and used both as the cached file name and as the new
                        // content, replacing the local path in content and, URL-encoded, in msg.
                        // Any failure marks the message failed, and what 1 is always posted to
                        // handlerSuccess.
                        String urlString = "/Ajax/UploadAudio.ashx?" + CommClass.urlparam + "&op=upload&rid="+chatRoomid;

                        HashMap<String, ContentBody> map = new HashMap<>();
                        StringBody stringBody = new StringBody(UserCodeValue);
                        map.put("userCode", stringBody);
                        FileBody fileBody = new FileBody(file);
                        map.put("android_audio1", fileBody);
                        String reValue = RequestServerUtil.HttpPostData(map,urlString);

                        if (reValue != null) {
                            int indexF = reValue.indexOf("|");
                            MLog.i("reValue", "indexF:" + indexF + "=reValue:" + reValue);
                            if (reValue.indexOf("success") == -1 || indexF == -1) {
                                chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            } else {
                                String oldReValue = reValue;
                                reValue = reValue.split("\\|")[1];
                                reValue= URLEncoder.encode(reValue);
                                if (!reValue.equals("")) {
                                    String newPath = LocalStorageUtil.getPath(reValue, CacheUtility.CACHETYPE_LOCAL, 3, "");

                                    // The recorded file is renamed into the cache under that
                                    // encoded name; delete then acts on the old path.
                                    file.renameTo(new File(newPath));
                                    file.delete();


                                    oldReValue = chatMsgEntity.getMsg().replace(URLEncoder.encode(audioPath), reValue);
                                    String newContent = chatMsgEntity.getContent().replace(audioPath, reValue);
                                    chatMsgEntity.setContent(newContent);
                                    chatMsgEntity.setMsg(oldReValue);
                                    chatMsgEntity.SoundURL = reValue;


                                    ChatManyMsgController chatManyMsgController = new ChatManyMsgController(userID, groupid);
                                    chatManyMsgController.update(chatMsgEntity.getMsgsID(), new KeyValueModel("msgData", oldReValue));

                                    message.obj = chatMsgEntity;
                                } else {
                                    chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                                }
                            }
                        } else {
                            chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                        }
                    } else {
                        chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                } finally {
                    handlerSuccess.sendMessage(message);
                }
            }
        });

    }

    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if ((keyCode == KeyEvent.KEYCODE_DEL) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                int index = et_sendmessage.getSelectionStart();
                try {

                    String sendContent = et_sendmessage.getText().toString();
                    String content = "";
                    String beforeContent = "";
                    if (index > 16) {
                        int last = index - 16;
                        beforeContent = sendContent.substring(last, index);
                        content = sendContent.substring(0, last);
                    } else {
                        beforeContent = sendContent.substring(0, index);
                    }
                    if (!beforeContent.contains("@")) {
                        return false;
                    }
                    int position = beforeContent.lastIndexOf("@");
                    String afterContent = sendContent.substring(index, sendContent.length());
                    // index minus content.length() equals beforeContent.length(), so nickName is
                    // everything between the @ and the cursor, and content becomes the text before
                    // the @.
                    String nickName = beforeContent.substring(position + 1, index - content.length());
                    content = content + beforeContent.substring(0, position);
                    if (nickName.contains(" ") && nickName.lastIndexOf(" ") == nickName.length() - 1) {
                        nickName = nickName.substring(0, nickName.length() - 1);
                        if (nickName.contains(" ")) {
                            return false;
                        }
                        for (int i = 0; i < atlist.size(); i++) {
                            if (atlist.get(i).getNickname().equals(nickName)) {
                                atlist.remove(i);
                                et_sendmessage.setText(content + afterContent);
                                if (et_sendmessage.getText().length() > 0) {
                                    et_sendmessage.setSelection(content.length());
                                }
                                return true;
                            }
                        }
                    } else if (nickName.lastIndexOf(" ") < 0) {
                        if (nickName.length() < 16) {
                            String checkContent = afterContent;
                            if (afterContent.length() > (16 - nickName.length())) {
                                checkContent = afterContent.substring(0, 16 - nickName.length());
                            }
                            if (checkContent.contains(" ")) {
                                beforeContent = checkContent.substring(0, checkContent.indexOf(" "));
                                afterContent = afterContent.substring(beforeContent.length() + 1, afterContent.length());
                                nickName = nickName + beforeContent;
                                for (int i = 0; i < atlist.size(); i++) {
                                    if (atlist.get(i).getNickname().equals(nickName)) {
                                        atlist.remove(i);
                                        et_sendmessage.setText(content + afterContent);
                                        if (et_sendmessage.getText().length() > 0) {
                                            et_sendmessage.setSelection(content.length());
                                        }
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // No matching member, a space inside the name, or any exception lets the key
                // delete one character as usual.
                return false;
            } else {
                return false;
            }

        }
    };

    /**
     * Scrolls to the newest row after 300 ms; with one row or none, nothing moves.
     */
    public void SetListViewScroll() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getCount() > 1) {
                    listView.setSelection(listView.getCount() - 1);
                }

            }
        }, 300);


    }

    /**
     * Cursor position just after the typed @, saved before the member picker opens.
     */
    private int atmePosition;

    /**
     * Applies day ("0") or night colours to the title, bottom bar, attachment labels, record
     * button and send button. It uses views bound in InitControl and InitChatControl without null
     * checks, so it must run after both.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")){
            txt_tit.setTextColor(getResources().getColor(R.color.color_title));
            layout_classlist.setBackgroundColor(Color.WHITE);

            if (layout_rel_bottbar != null) {
                layout_rel_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            txt_Photo.setTextColor(Color.parseColor("#383838"));
            txt_recommend.setTextColor(Color.parseColor("#383838"));
            txt_Album.setTextColor(Color.parseColor("#383838"));
            btnRecord.setTextColor(Color.parseColor("#999999"));
            btnRecord.setBackgroundResource(R.drawable.btn_record_0);





            image_Album.setImageResource(R.drawable.selector_btn_attpicture);
            image_recommend.setImageResource(R.drawable.selector_addart_bg);
            image_Photo.setImageResource(R.drawable.selector_btn_attphoto);
            btn_Attachment.setBackgroundResource(R.drawable.selector_btn_attachment);
            if (btnSend != null) {
                btnSend.setTextColor(getResources().getColor(R.color.color_pop_text));
            }
        }else {

            layout_classlist.setBackgroundColor(this.getContext().getResources().getColor(R.color.bg_level_1_night));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            if (layout_rel_bottbar != null) {
                layout_rel_bottbar.setBackgroundResource(R.color.bg_level_2_night);
            }
            txt_Photo.setTextColor(Color.parseColor("#666666"));
            txt_recommend.setTextColor(Color.parseColor("#666666"));
            txt_Album.setTextColor(Color.parseColor("#666666"));
            btnRecord.setTextColor(Color.parseColor("#666666"));
            btnRecord.setBackgroundResource(R.drawable.btn_record_1);

            image_Album.setImageResource(R.drawable.selector_btn_attpicture_1);
            image_recommend.setImageResource(R.drawable.selector_addart_bg_1);
            image_Photo.setImageResource(R.drawable.selector_btn_attphoto_1);
            btn_Attachment.setBackgroundResource(R.drawable.selector_btn_attachment);
            if (btnSend != null) {
                btnSend.setTextColor(0xffaaaaaa);
            }
        }
        if (faceRelativeLayout!=null){
            faceRelativeLayout.SetResourceByIsNightMode();
        }
    }

    /**
     * Makes sure the push socket is up, off the UI thread. It starts PushMsgService when no
     * instance exists and otherwise asks the service to check its connection. When offline it does
     * nothing.
     */
    public void CheckSocketConnect() {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (NetworkManager.isConnection()) {
                        PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                        if (pushMsgService == null) {

                            MLog.i("LeaveCurrPage", "重连actionStart");
                            PushMsgService.actionStart(getApplicationContext());

                        } else {
                            pushMsgService.CheckSocketConnect(true);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /** 当前录音文件 */
    File audioFile = null;
    /**
     * Shows the seconds left once the last take has passed 50 s, like finishHandler message 4 but
     * based on recorderTime.
     */
    private Runnable mUpdateLeftTime = new Runnable() {
        @Override
        public void run() {
            MLog.i("语音时长",recorderTime+"");
            if (recorderTime > 50000 && recorderTime <= 60000){
                layout_rel_img.setVisibility(View.INVISIBLE);
                lefttime.setVisibility(View.VISIBLE);
                lefttime.setText((60 - recorderTime / 1000)+"");
            }
        }
    };

    /**
     * Runs on a pool thread and only when the push socket is connected. With isIn true, it scans
     * listItem from the end for the newest ID without the local prefix and sends it as a read
     * marker, then sends a type 111 message. With isIn false, it sends a type 112 message.
     */
    protected void inAndOutRoom(final boolean isIn) {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                    if (pushMsgService != null && pushMsgService.CheckSocketConnect()) {
                        if (isIn){
                            String msgid = "";

                            if (listItem!=null&&listItem.size()>0){
                                for (int i=listItem.size()-1;i>=0;i--){
                                    msgid = ((ChatMsgEntity) listItem.get(i)).getMsgsID();
                                    if (!msgid.startsWith("360docz")) {
                                        break;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(msgid)){
                                pushMsgService.Send("yqx_fb", "{\"localid\":\"\",\"msgid\":\"" + msgid + "\",\"msgtime\":\"\",\"roomid\":\"" + chatRoomid + "\",\"read\":\"1\"}");
                            }

                            pushMsgService.Send("yqx_app", "{\"type\":\"111\",\"roomid\":\"" + chatRoomid + "\",\"terminal\":\"1\"}");

                        }else {
                            pushMsgService.Send("yqx_app", "{\"type\":\"112\",\"roomid\":\"" + chatRoomid + "\",\"terminal\":\"1\"}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Empty in this class.
     */
    public void comeInAndOut(int whichpage) {

    }

    /**
     * 清除圈子任务聊天消息数
     *
     */
    public void ClearMessageNum(final String groupid,final String taskid){

    }
    /**
     * Returns false and shows the phone verification dialog when the user's stored record has
     * IsValid 0. No record, or an exception, counts as valid.
     */
    public boolean checkUserValid(int type) {
        boolean isValid = true;
        try {
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            if (userInfoModel != null) {
                if (userInfoModel.getIsValid() == 0) {
                    isValid = false;
                }
            }
            if (!isValid) {
                VerificationChoiceDialogCreator.InnerBuilder innerBuilder = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system");
                innerBuilder.setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！").build().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isValid;
    }

    /**
     * Always true in this class, so every guard that calls it passes.
     */
    public boolean canSendMessage(boolean isCloseCurrPage) {
        return true;
    }
}
