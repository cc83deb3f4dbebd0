/*
 * Shows one chat contact's profile page and lets the user open that contact's home page, delete
 * every one-to-one message with them, or add them to or remove them from a blacklist. Contact
 * fields arrive as intent extras. Each server action runs on the application thread pool, sends a
 * request through RequestServerUtil, updates local chat storage through the chat controllers, and
 * posts a status code to one of three Handlers. Those handlers run on the main thread, hide the
 * loading overlay, redraw the blacklist switch from the shared relation field, and notify
 * ChatToOneActivity, CirclesChatOneList and AddressListActivity when they have live instances.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.controller.ChatOneMsgController;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 联系人个人信息界面
 */
public class ChatOneDetail extends ActivityBase{

    /**
     * Set in onCreate and cleared in onDestroy; getChatOneDetail returns null when no page is
     * open, so callers must check before posting to its handlers.
     */
    private static ChatOneDetail chatOneDetail;

    private String chatUserID;
    private String roomid;
    private String nickname;
    private String userphoto;

    /**
     * Read from the intent, where a missing extra gives 0. It is later rewritten by the blacklist
     * handlers, by moveBlack's worker thread and by outOrInBlack. setResourceByRelation treats
     * only 1 as on, so 0 and 2 both draw the off switch.
     */
    private int relation;//关系，1 表示黑名单

    private ImageView iv_userhead;
    private TextView tv_nickname;
    private ImageView switchBlack;
    private ImageView iv_direct;

    private LinearLayout layout_rel_userinfo;
    private LinearLayout layout_rel_clear;
    private LinearLayout layout_rel_black;
    private TextView tv_clear;
    private TextView tv_black;
    private TextView txt_tit;
    private RelativeLayout layout_container;

    /**
     * Gives other screens access to the page that is currently open; the result may be null.
     */
    public  static ChatOneDetail getChatOneDetail(){

        return chatOneDetail;
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer page registered when it was created before this older
        // one is destroyed, because that newer onCreate already overwrote the static field.
        if(this==chatOneDetail){
            chatOneDetail = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        chatOneDetail = this;
        // initView must run before initData, because initData writes the avatar, nickname and
        // theme into the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = this.getIntent();
        // A missing string extra yields null; chatUserID and roomid are concatenated into every
        // request URL this page sends.
        chatUserID = intent.getStringExtra("userid");
        roomid = intent.getStringExtra("roomid");
        nickname = intent.getStringExtra("nickname");
        userphoto = intent.getStringExtra("userphoto");
        relation = intent.getIntExtra("relation", 0);

        // 加载圆角头像
        ImageLoader.getInstance().displayImage(userphoto, iv_userhead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),30)));
        tv_nickname.setText(nickname);

        // Applying the theme last also draws the blacklist switch, because
        // setResourceByIsNightMode calls setResourceByRelation, so the switch matches the relation
        // extra just read.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * 设置黑名单开关
     */
    private void setResourceByRelation() {
        // Picks one of four switch images. relation 1 selects the on image and any other value the
        // off image; the IsNightMode value "0" selects the plain drawable and any other value the
        // _1 variant. For example, relation 2 with a non-"0" mode shows btn_switch_off_1.
        if (relation == 1) {
            if(IsNightMode.equals("0")){
                switchBlack.setImageResource(R.drawable.btn_switch_on);
            }else{
                switchBlack.setImageResource(R.drawable.btn_switch_on_1);
            }
        } else {
            if(IsNightMode.equals("0")){
                switchBlack.setImageResource(R.drawable.btn_switch_off);
            }else {
                switchBlack.setImageResource(R.drawable.btn_switch_off_1);
            }
        }
    }

    /**
     * Calls the base implementation first, then redraws the switch and recolors every view of this
     * page. The handler's case 2 calls it again when the stored theme setting changes, so each
     * view touched here must already have been found in initView.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);
        setResourceByRelation();
        if(IsNightMode.equals("0")){
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            // The day background is a fixed ARGB value, while the night branch reads the
            // bg_level_1_night color resource.
            layout_container.setBackgroundColor(0xFFefeff4);
            layout_rel_black.setBackgroundResource(R.drawable.listview_bg);
            layout_rel_clear.setBackgroundResource(R.drawable.listview_bg);
            layout_rel_userinfo.setBackgroundResource(R.drawable.listview_bg);
            iv_direct.setImageResource(R.drawable.direct);
            tv_nickname.setTextColor(0xFF333333);
            tv_black.setTextColor(0xFF333333);
            tv_clear.setTextColor(0xFF333333);
        }else{
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            layout_container.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            layout_rel_black.setBackgroundResource(R.drawable.listview_bg_1);
            layout_rel_clear.setBackgroundResource(R.drawable.listview_bg_1);
            layout_rel_userinfo.setBackgroundResource(R.drawable.listview_bg_1);
            iv_direct.setImageResource(R.drawable.direct_1);
            tv_nickname.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_black.setTextColor(getResources().getColor(R.color.text_tit_night));
            tv_clear.setTextColor(getResources().getColor(R.color.text_tit_night));
        }
    }

    /*
     *
     * 初始化UI
     */
    private void initView() {

        setContentView(R.layout.layout_chatonedetail);

        // layout_rel_loading and layoutRelReturn are not looked up in this method; they are used
        // only after initBaseUI, which runs once the layout is set.
        initBaseUI();

        // The loading overlay starts hidden; each server action shows it and each handler hides it
        // again.
        layout_rel_loading.setVisibility(View.GONE);
        layout_rel_userinfo = (LinearLayout) findViewById(R.id.layout_rel_userinfo);
        layout_rel_clear = (LinearLayout) findViewById(R.id.layout_rel_clear);
        layout_rel_black = (LinearLayout) findViewById(R.id.layout_rel_black);
        iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        switchBlack = (ImageView) findViewById(R.id.switchBlack);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_black = (TextView) findViewById(R.id.tv_black);
        layout_container = (RelativeLayout)findViewById(R.id.layout_container);
        iv_direct = (ImageView) findViewById(R.id.iv_direct);
        txt_tit = (TextView) findViewById(R.id.txt_tit);

        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClosePage();
            }
        });

        layout_rel_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the home page is refused while offline. The contact ID is passed under
                // the key "userID", which differs in case from the "userid" extra this page
                // received.
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("userID",chatUserID);
                    //前往用户的主页界面
                    intent.setClass(getApplicationContext(),UserHomePageActivity.class);
                    startActivity(intent);
                }

            }
        });

        layout_rel_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deleting asks for confirmation first; cancel does nothing and confirm starts
                // clearMessage.
                PromptTitDialog myPopdialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        clearMessage();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                myPopdialog.setPopTitText("确定要删除和" + nickname + "的全部对话记录吗？");
                myPopdialog.setConfirmText("确认删除");
                myPopdialog.show();

            }
        });

        layout_rel_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing someone from the blacklist starts at once with no dialog. Adding needs
                // confirmation, because the prompt warns that the two users can no longer chat.
                if (relation == 1) { //移出黑名单
                    moveBlack();
                } else { //加入黑名单
                    PromptTitDialog myPopdialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            toBlack();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });

                    myPopdialog.setPopTitText("确认把" + nickname +"加入黑名单吗？加入后你们将无法进行对话");
                    myPopdialog.setConfirmText("确认加入黑名单");
                    myPopdialog.show();
                }
            }
        });
    }

    /**
     * 清除聊天记录
     */
    private void clearMessage(){
        // Shows the overlay, then does the work off the main thread. Whatever happens, the finally
        // block posts one message with what 1 to handler, so the overlay is hidden again. obj
        // carries the Integer status only on success; each failure path stores a text instead,
        // which the handler does not display.
        layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Message msg = new Message();
                msg.what = 1;
                try{
                    if(NetworkManager.isConnection()){
                        // The request uses the one-to-one message type and includes both the
                        // contact ID and the room ID, so it identifies the conversation whose log
                        // is cleared.
                        String url = "/Ajax/chat.ashx?" + CommClass.urlparam
                                + "&op=clearchatlog&type=" + ChatSocketIOUtil.SOCKETIO_MESSAGE_TYPE_USER + "&uid=" + chatUserID +"&rid="+roomid;
                        String result = RequestServerUtil.GetDataString(url, true);
                        MLog.i("清除聊天记录",result);
                        // The text "-2000" is treated as a failed request and mapped to the
                        // network message before any JSON parsing is attempted.
                        if (result.equals("-2000")) {
                            msg.obj = "当前网络异常，请稍后重试";
                        }else{
                            JSONObject object = new JSONObject(result);
                            status = object.getInt("status");
                            // Local records change only after the server confirms with status 1.
                            // All stored messages of this room are deleted, and the room's
                            // chat-list entry is updated with two empty strings.
                            if(status==1){
                                //删除本房间所有消息
                                new ChatOneMsgController(roomid,userID).deleteMsgListByRoomID();
                                //更新
                                new ChatOneListController(userID).updateChatOneLastinfo(roomid,"","");
                                msg.obj = status;
                            }else{
                                msg.obj = "清除失败";
                            }
                        }
                    }else{
                        msg.obj = "当前网络异常，请稍后重试";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    msg.obj = "清除出错";
                }finally {
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 关闭这个窗体
     */
    private void ClosePage() {
        this.finish();
    }

    /**
     * 移出黑名单
     */
    private void moveBlack() {
        // Being offline is detected before any thread starts and is reported as -1000. Otherwise
        // the worker posts one status to handlerMoveBlack: -2000 for a failed request or an
        // exception, or else the server's status.
        layout_rel_loading.setVisibility(View.VISIBLE);
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=removeblack&uid=" + chatUserID;
                        String result = RequestServerUtil.GetDataString(url, true);
                        MLog.i("移出黑名单", result);
                        if (result.equals("-2000")) {
                            handlerMoveBlack.sendEmptyMessage(-2000);
                        } else {
                            JSONObject obj = new JSONObject(result);
                            int status = obj.getInt("status");
                            // Status -3 is processed like success here, so the local list is
                            // realigned even when the server reports that the contact was not
                            // blacklisted. The new relation depends on the returned room ID: rid
                            // "15" gives relation 0, while rid "0" or a negative value gives 2. A
                            // parse error in this inner block is swallowed, so the status is still
                            // posted.
                            if (status == 1 || status == -3) {
                                //成功更新聊天列表
                                try {
                                    String rid = obj.getJSONObject("userinfo").getString("roomid");
                                    String uid = obj.getJSONObject("userinfo").getString("id");
                                    String userID = SettingHelper.getInstance().ReadItem("userid");
                                    ChatOneListController controller = new ChatOneListController(userID);
                                    if (Integer.parseInt(rid)>0) {
                                        // relation is written here on the worker thread before the
                                        // status is posted. handlerMoveBlack then reads it on the
                                        // main thread to redraw the switch.
                                        relation = 0;
                                        controller.updateChatOneRelation("0", uid);
                                    }else{
                                        controller.updateChatOneRelation("2", uid);
                                        relation = 2;
                                    }
                                    // CirclesChatOneList receives what 5 with the contact ID in
                                    // obj and the new relation in arg1, so it can update that row.
                                    if (CirclesChatOneList.getCurrInstance() != null) {
                                        Message msg = new Message();
                                        msg.what = 5;
                                        msg.obj = uid;
                                        msg.arg1 = relation;
                                        CirclesChatOneList.getCurrInstance().handlerRefresh.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            handlerMoveBlack.sendEmptyMessage(status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerMoveBlack.sendEmptyMessage(-2000);

                    }
                }
            });
        } else {
            handlerMoveBlack.sendEmptyMessage(-1000);
        }
    }

    /**
     * 加入黑名单
     */
    private void toBlack() {
        // Follows the same flow as moveBlack but reports to handlerBlack. Only status 1 writes
        // relation "1" for chatUserID into the local chat list, on the worker thread. The relation
        // field itself is set later by handlerBlack on the main thread.
        layout_rel_loading.setVisibility(View.VISIBLE);
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=addtoblack&uid=" + chatUserID+"&rid="+roomid;
                        String result = RequestServerUtil.GetDataString(url, true);
                        MLog.i("拉黑",result);
                        if (result.equals("-2000")) {
                            handlerBlack.sendEmptyMessage(-2000);
                        } else {
                            JSONObject obj = new JSONObject(result);
                            int status = obj.getInt("status");
                            if (status == 1) {
                                String userID = SettingHelper.getInstance().ReadItem("userid");
                                new ChatOneListController(userID).updateChatOneRelation("1", chatUserID);
                            }
                            handlerBlack.sendEmptyMessage(status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerBlack.sendEmptyMessage(-2000);
                    }
                }
            });
        }else{
            handlerBlack.sendEmptyMessage(-1000);
        }
    }

    /**
     * Every message first hides the loading overlay. clearMessage posts only what 1; what 2
     * triggers a theme check, and -1000 and -2000 show the network message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    // Comparing the text form lets the Integer 1 from a successful clear match,
                    // while the failure strings never do. On success it sends what 2 to the open
                    // ChatToOneActivity, asks CirclesChatOneList to refresh this room with what 9
                    // and roomid, and sends what 5 to AddressListActivity; each target is skipped
                    // when it has no live instance.
                    if(msg.obj!=null && msg.obj.toString().equals("1")) {
                        ShowTiShi("操作成功", 3000);
                        if (ChatToOneActivity.getCurrInstance() != null) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = msg.obj;
                            ChatToOneActivity.getCurrInstance().successHandler.sendMessage(message);
                        }

                        // 通知刷新聊天界面
                        if (CirclesChatOneList.getCurrInstance() != null) {
                            Message message2 = new Message();
                            message2.what = 9;
                            message2.obj = roomid;
                            CirclesChatOneList.getCurrInstance().handlerRefresh.sendMessage(message2);
                        }

                        // 通知刷新联系人界面
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().handler.sendEmptyMessage(5);
                        }
                    }
                    break;
                case 2:
                    // Rereads the stored theme setting and redraws only when it differs from the
                    // value in use, so repeated what 2 messages with no change leave the views
                    // alone.
                    String IsNight = sh.ReadItem("IsNightMode");
                    if (!IsNightMode.equals(IsNight)) {
                        IsNightMode = IsNight;
                        setResourceByIsNightMode(IsNightMode);
                    }
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;
            }
        }
    };

    /**
     * Handles the status posted by moveBlack. Statuses 1 and -3 both redraw the switch from the
     * relation already set on the worker thread and pass it in arg1 to ChatToOneActivity under the
     * same what code. -1 reports failure, and the three network codes share one message. Any other
     * status only hides the overlay.
     */
    Handler handlerMoveBlack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        setResourceByRelation();
                        // 通知刷新聊天界面
                        if (ChatToOneActivity.getCurrInstance() != null) {
                            Message message2 = new Message();
                            message2.what = 1;
                            message2.arg1 = relation;
                            ChatToOneActivity.getCurrInstance().handlerMoveBlack.sendMessage(message2);
                        }
                        break;
                    case -1:
                        ShowTiShi("操作失败",3000);
                        break;
                    case -3:
                        ShowTiShi("对方并不在你的黑名单",3000);
                        setResourceByRelation();
                        // 通知刷新聊天界面
                        if (ChatToOneActivity.getCurrInstance() != null) {
                            Message message2 = new Message();
                            message2.what = -3;
                            message2.arg1 = relation;
                            ChatToOneActivity.getCurrInstance().handlerMoveBlack.sendMessage(message2);
                        }
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the status posted by toBlack; unlike handlerMoveBlack, it sets relation to 1 here on
     * the main thread. Status -2 reports that the contact is already blacklisted, so the local
     * chat list is written to match before the switch is redrawn. Both cases forward the same code
     * to ChatToOneActivity.
     */
    public Handler handlerBlack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        relation = 1;
                        setResourceByRelation();
                        // 通知刷新聊天界面
                        if (ChatToOneActivity.getCurrInstance() != null) {
                            ChatToOneActivity.getCurrInstance().handlerBlack.sendEmptyMessage(1);
                        }
                        break;
                    case -2:
                        ShowTiShi("对方已在你的黑名单",3000);
                        String userID = SettingHelper.getInstance().ReadItem("userid");
                        new ChatOneListController(userID).updateChatOneRelation("1", chatUserID);
                        relation = 1;
                        setResourceByRelation();
                        // 通知刷新聊天界面
                        if (ChatToOneActivity.getCurrInstance() != null) {
                            ChatToOneActivity.getCurrInstance().handlerBlack.sendEmptyMessage(-2);
                        }
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pushed messages go to the base class first. Only type 210 is handled here, and a missing
     * type field or any JSON error is ignored.
     */
    @Override
    public void refreshByMessage(JSONObject jobj){
        super.refreshByMessage(jobj);
        try{
            if(!jobj.isNull("type")){
                switch (jobj.getInt("type"))
                {
                    case 210:
                        outOrInBlack(jobj);
                        break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 收到黑名单变化通知，更新与对方的关系
     */
    private void outOrInBlack(final JSONObject jobj) {
        try {
            String rid = jobj.getString("roomid");
            // A minus sign in the pushed room ID is removed before comparing, so "-42" matches
            // roomid "42", and messages for other rooms are dropped. Only the relation field
            // changes here; the switch keeps its current image until setResourceByRelation next
            // runs.
            if(!roomid.equals(rid.replace("-",""))){
                return;
            }
            relation = jobj.getInt("relation");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
