/*
 * Shows the settings page of a one-to-one chat: the other user's avatar and nickname, a row that
 * opens their home page, a row that clears the conversation, and a blacklist switch. onCreate
 * finds the views first, then reads intent extras, and relation decides which switch image is
 * drawn. Clearing the conversation, adding to the blacklist and removing from it each send a
 * request to the server on MyApplication's thread pool, update local records through the chat list
 * controllers, then post a status code to a Handler on the UI thread. That Handler hides the
 * loading layer, shows a prompt, and passes the result on to other screens whose static instances
 * are present. The static instance field lets other classes reach this page, and socket messages
 * of type 210 update relation through refreshByMessage.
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
import com.obvetro.client.activity.fragment.MessageFragment;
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
 * 私聊（双人）内>设置详情
 */
public class ChatOneDetailActivity extends ActivityBase {
    private String nickname;
    private String userphoto;
    private String chatUserID;
    private String roomid;
    /**
     * Value 1 draws the switch as on, meaning blacklisted. moveBlack sets it to 0 or 2, and
     * outOrInBlack copies it from a socket message. It starts at 0 and defaults to 0 when the
     * intent has no extra.
     */
    private int relation = 0;
    private RelativeLayout layout_container;
    private TextView txt_tit;
    private LinearLayout layout_rel_userinfo;
    private LinearLayout layout_rel_clear;
    private LinearLayout layout_rel_black;
    private ImageView iv_userhead;
    private TextView tv_nickname;
    private ImageView switchBlack;
    private TextView tv_clear;
    private TextView tv_black;
    private ImageView iv_direct;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this page is
     * alive.
     */
    private static ChatOneDetailActivity chatOneDetailActivity;
    /**
     * 获取当前的实例
     */
    public static ChatOneDetailActivity getChatOneDetailActivity(){
        return chatOneDetailActivity;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points to this instance. An older copy being destroyed
        // after a newer one was created must not wipe out the newer reference.
        if(chatOneDetailActivity==this){
            chatOneDetailActivity=null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatOneDetailActivity=this;
        // initView must run before initData, because initData writes to the views found there and
        // setResourceByIsNightMode touches every one of them.
        initView();
        initData();
    }

    /**
     * 绘制数据
     */
    private void initData() {
        // Extras come from the starting intent. Any missing string extra stays null, and nickname
        // is then shown and used in the dialog text as null.
        chatUserID=getIntent().getStringExtra("userid");
        roomid=getIntent().getStringExtra("roomid");
        nickname=getIntent().getStringExtra("nickname");
        userphoto=getIntent().getStringExtra("userphoto");
        relation=getIntent().getIntExtra("relation",0);

        // The corner radius is 30dp turned into pixels for the current screen density before the
        // avatar URL is loaded into iv_userhead.
        ImageLoader.getInstance().displayImage(userphoto,iv_userhead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),30.0F)));

        tv_nickname.setText(nickname);

        // Runs after relation is read, so the theme pass also draws the switch in the right state.
        setResourceByIsNightMode(IsNightMode);

    }

    /**
     * 根据关系设置资源
     */
    private void setResourceByRelation(){
        // Only relation 1 shows the on image, so 0, 2 and any other value show the off image.
        // Within each branch, the inherited IsNightMode field equal to "0" picks the plain
        // drawable, and any other value picks the "_1" drawable.
        if(relation==1){
            if(IsNightMode.equals("0")){
                switchBlack.setImageResource(R.drawable.btn_switch_on);
            }else {
                switchBlack.setImageResource(R.drawable.btn_switch_on_1);
            }
        }else {
            if(IsNightMode.equals("0")){
                switchBlack.setImageResource(R.drawable.btn_switch_off);
            }else {
                switchBlack.setImageResource(R.drawable.btn_switch_off_1);
            }
        }
    }
    /**
     * 根据日夜模式重设资源
     * @param IsNightMode 是否为夜间模式
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // setResourceByRelation reads the inherited IsNightMode field, not this parameter, so the
        // switch image follows whatever that field holds.
        setResourceByRelation();
        if(IsNightMode.equals("0")) {
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));

            // Hard-coded ARGB colours are used in the "0" branch. The other branch takes every
            // colour from resources instead.
            layout_container.setBackgroundColor(0xffefeff4);

            layout_rel_black.setBackgroundResource(R.drawable.listview_bg);

            layout_rel_clear.setBackgroundResource(R.drawable.listview_bg);

            layout_rel_userinfo.setBackgroundResource(R.drawable.listview_bg);

            iv_direct.setImageResource(R.drawable.direct);

            tv_nickname.setTextColor(0xff333333);

            tv_black.setTextColor(0xff333333);

            tv_clear.setTextColor(0xff333333);
        }else {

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

    private void initView() {
        setContentView(R.layout.layout_chatonedetail);
        initBaseUI();
        // The loading layer starts hidden. Each network action shows it, and its Handler hides it
        // again.
        layout_rel_loading.setVisibility(View.GONE);
        layout_rel_userinfo =findViewById(R.id.layout_rel_userinfo);
        layout_rel_clear =findViewById(R.id.layout_rel_clear);
        layout_rel_black =findViewById(R.id.layout_rel_black);

        iv_userhead =findViewById(R.id.iv_userhead);

        tv_nickname =findViewById(R.id.tv_nickname);
        switchBlack =findViewById(R.id.switchBlack);
        tv_clear =findViewById(R.id.tv_clear);
        tv_black =findViewById(R.id.tv_black);
        layout_container =findViewById(R.id.layout_container);
        iv_direct =findViewById(R.id.iv_direct);
        txt_tit =findViewById(R.id.txt_tit);


        layoutRelReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClosePage();
            }
        });
        layout_rel_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the other user's home page only when a connection exists. The extra key is
                // "userID", not the "userid" key this page reads.
                if(NetworkManager.isConnection()) {
                    Intent intent = new Intent();
                    intent.putExtra("userID", chatUserID);
                    intent.setClass(getApplicationContext(), UserHomePageActivity.class);
                    startActivity(intent);
                }else {
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                }
            }
        });
        layout_rel_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing always asks for confirmation first. Cancel does nothing, and confirm
                // starts clearMessage.
                PromptTitDialog dialog=new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        clearMessage();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.setPopTitText("确定要删除和"+nickname+"的全部对话记录吗？");
                dialog.setConfirmText("确认删除");
                dialog.show();

            }
        });
        layout_rel_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When already blacklisted, removal starts at once with no dialog. Any other
                // relation asks for confirmation before adding the user to the blacklist.
                if(relation==1){
                    moveBlack();
                }else {
                    PromptTitDialog dialog=new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            toBlack();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.setPopTitText("你确定把 "+nickname+" 加入黑名单吗？加入后此用户将无法再关注你和发起对话");
                    dialog.setConfirmText("加入黑名单");
                    dialog.show();
                }
            }
        });

    }

    private void clearMessage() {
        // The loading layer is shown on the UI thread before the background work starts. The
        // Handler hides it, and the finally block below makes sure a message is always sent.
        layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                // what is always 1 here. The outcome goes in obj: the Integer status 1 on success,
                // otherwise a message string.
                message.what=1;
                try{
                    if(NetworkManager.isConnection()){
                        // Sends op=clearchatlog with the user message type, the other user's id
                        // and the room id.
                        String reStr= RequestServerUtil.GetDataString("/Ajax/chat.ashx?"+CommClass.urlparam+"&op=clearchatlog&type="+ ChatSocketIOUtil.SOCKETIO_MESSAGE_TYPE_USER+"&uid="+chatUserID+"&rid="+roomid,true);
                        MLog.i("清除聊天记录",reStr);
                        // The string "-2000" returned by the request helper is treated as a
                        // network failure, and no JSON is parsed in that case.
                        if(!reStr.equals("-2000")){
                            JSONObject jsobj=new JSONObject(reStr);
                            int status= jsobj.getInt("status");//1-成功 0失败

                            // Local messages and the last-message summary are cleared only after
                            // the server reports status 1, so a failed request leaves local data
                            // as it was.
                            if(status==1){
                                // 删除sqlite
                                new ChatOneMsgController(roomid,userID).deleteMsgListByRoomID();
                                // 更新最后一条dynrecord
                                new ChatOneListController(userID).updateChatOneLastinfo(roomid,"","");
                                // Stored as an Integer. The Handler turns it into "1" with
                                // toString to recognise success.
                                message.obj=status;
                            }else {
                                message.obj="清除失败";
                            }
                        }else {
                            message.obj="当前网络异常，请稍后重试";
                        }
                    }else {
                        message.obj="当前网络异常，请稍后重试";
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    message.obj="清除出错";
                }finally {
                    // Sent in finally, so a parse error or any other exception still reaches the
                    // Handler and the loading layer is hidden.
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    public Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what){
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;

                case 1:
                    // Only an obj whose text is "1" gives a prompt and notifications. Error
                    // strings from clearMessage fall through with only the loading layer hidden.
                    if(msg.obj!=null&&msg.obj.toString().equals("1")){
                        ShowTiShi("操作成功",3000);
                        // Tells the open chat screen with what 2, the message list with what 9 and
                        // the room id, and the address list with empty message 5. Each is notified
                        // only if its static instance is present.
                        if(ChatToOneActivity.getCurrInstance()!=null){
                            Message message=new Message();
                            message.what=2;
                            message.obj=msg.obj;
                            ChatToOneActivity.getCurrInstance().successHandler.sendMessage(message);
                        }
                        if(MessageFragment.Companion.getInstance()!=null){

                            Message message=new Message();
                            message.what=9;
                            message.obj=roomid;
                            MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(message);
                        }
                        if(AddressListActivity.getAddressListActivity()!=null){
                            AddressListActivity.getAddressListActivity().handler.sendEmptyMessage(5);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void ClosePage() {
        finish();
    }

    /**
     * 把用户移出黑名单
     */
    private void moveBlack() {
        layout_rel_loading.setVisibility(View.VISIBLE);
            // Connectivity is checked on the UI thread. When offline, -1000 is posted straight to
            // the Handler with no background work.
            if(NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Sends op=removeblack with only the other user's id.
                            String reStr= RequestServerUtil.GetDataString("/Ajax/chat.ashx?"+ CommClass.urlparam+"&op=removeblack&uid="+chatUserID,true);
                            MLog.i("移出黑名单",reStr);

                            if(!reStr.equals("-2000")){
                                JSONObject jsobj=new JSONObject(reStr);
                                int status= jsobj.getInt("status");//1 移除成功 -3对方并不在你的黑名单
                                // This if has no braces, so it covers only the try block. Both 1
                                // (removed) and -3 (not in the blacklist) update local state, and
                                // the status is still posted below for every status.
                                if(status==1||status==-3)
                                    try{
                                        String  roomID=jsobj.getJSONObject("userinfo").getString("roomid");
                                        String  userid=jsobj.getJSONObject("userinfo").getString("id");//用户ID

                                        String myuserid= SettingHelper.getInstance().ReadItem("userid");

                                        ChatOneListController listController =new ChatOneListController(myuserid);

                                        // A positive room id from the server sets relation 0, and
                                        // any other value sets 2. For example, roomid "15" gives 0
                                        // and "0" gives 2. A non-numeric id throws and is caught,
                                        // so relation stays as it was while the status is still
                                        // posted.
                                        if(Integer.parseInt(roomID)>0){
                                            relation=0;
                                            listController.updateChatOneRelation("0",userid);
                                        }else{
                                            listController.updateChatOneRelation("2",userid);
                                            relation=2;
                                        }

                                        if(MessageFragment.Companion.getInstance()!=null){
                                            // 事件处理
                                            Message message=new Message();
                                            // Tells the message list with what 5, the user id in
                                            // obj and the new relation in arg1.
                                            message.what=5;
                                            message.obj=userid;
                                            message.arg1=relation;
                                            MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(message);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                // The server status becomes the message code. The Handler acts on
                                // 1, -3 and -1, and other codes only hide the loading layer.
                                handlerMoveBlack.sendEmptyMessage(status);
                            }else {
                                handlerMoveBlack.sendEmptyMessage(-2000);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            // Any exception, including bad JSON, is reported as -2000, which shows
                            // the network error prompt.
                            handlerMoveBlack.sendEmptyMessage(-2000);
                        }
                    }
                });
            }else {
                handlerMoveBlack.sendEmptyMessage(-1000);
            }

    }
    Handler handlerMoveBlack =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what){
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;

                    // relation was already changed on the worker thread, so the switch is redrawn
                    // here and the value is forwarded to the chat screen in arg1.
                    case -3://对方并不在你的黑名单
                        ShowTiShi("对方并不在你的黑名单",3000);
                        setResourceByRelation();
                        if(ChatToOneActivity.getCurrInstance()!=null){
                            Message message=new Message();
                            message.what=-3;
                            message.arg1=relation;
                            ChatToOneActivity.getCurrInstance().handlerMoveBlack.sendMessage(message);
                        }
                        break;
                    case -1://操作失败
                        ShowTiShi("操作失败",3000);
                        break;
                    // A successful removal redraws the switch with the relation set on the worker
                    // thread and forwards it to the open chat screen with the same code.
                    case 1:
                        setResourceByRelation();
                        if(ChatToOneActivity.getCurrInstance()!=null){
                            Message message=new Message();
                            message.what=1;
                            message.arg1=relation;
                            ChatToOneActivity.getCurrInstance().handlerMoveBlack.sendMessage(message);
                        }
                        break;

                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 拉黑
     */
    private void toBlack() {
        layout_rel_loading.setVisibility(View.VISIBLE);

        if(NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Sends op=addtoblack with the other user's id and the room id.
                        String reStr= RequestServerUtil.GetDataString("/Ajax/chat.ashx?"+ CommClass.urlparam+"&op=addtoblack&uid="+chatUserID+"&rid="+roomid,true);
                        MLog.i("拉黑",reStr);

                        if(!reStr.equals("-2000")){
                            JSONObject jsobj=new JSONObject(reStr);
                            int status= jsobj.getInt("status");
                            // Only status 1 records relation "1" locally on the worker thread. A
                            // -2 status is recorded later in the Handler.
                            if(status==1){
                                String myuserid= SettingHelper.getInstance().ReadItem("userid");
                                new ChatOneListController(myuserid).updateChatOneRelation("1",chatUserID);
                            }

                            // The server status becomes the message code. The Handler acts on 1
                            // and -2.
                            handlerBlack.sendEmptyMessage(status);
                        }else {
                            handlerBlack.sendEmptyMessage(-2000);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        handlerBlack.sendEmptyMessage(-2000);
                    }
                }
            });
        }else {
            handlerBlack.sendEmptyMessage(-1000);
        }



    }
    public Handler handlerBlack=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what){
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    // Even when the server says the user was already blacklisted, the local
                    // record, the relation field and the switch are set to blacklisted so the page
                    // matches the server.
                    case -2://对方已在你的黑名单
                        ShowTiShi("对方已在你的黑名单",3000);
                        String myid= SettingHelper.getInstance().ReadItem("userid");
                        new ChatOneListController(myid).updateChatOneRelation("1",chatUserID);
                        relation=1;
                        setResourceByRelation();
                        if(ChatToOneActivity.getCurrInstance()!=null){
                            ChatToOneActivity.getCurrInstance().handlerBlack.sendEmptyMessage(-2);
                        }
                        break;
                    case 1:
                        // relation is set here on the UI thread, not on the worker thread, before
                        // the switch is redrawn and the open chat screen is notified.
                        relation=1;
                        setResourceByRelation();
                        if(ChatToOneActivity.getCurrInstance()!=null){
                            ChatToOneActivity.getCurrInstance().handlerBlack.sendEmptyMessage(1);
                        }
                        break;

                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    @Override
    public void refreshByMessage(JSONObject jsobj) {
        super.refreshByMessage(jsobj);
        try {
            // The isNull check avoids a JSONException when "type" is missing. Only type 210 is
            // handled here.
            if(!jsobj.isNull("type")&&jsobj.getInt("type")==210){
                    outOrInBlack(jsobj);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 拉黑或者移出黑名单
     *
     */
    private void outOrInBlack(JSONObject jsobj) {
        try {
            String roomid=jsobj.getString("roomid");

            // A minus sign in the incoming room id is removed before comparing, so "-15" matches a
            // page opened for room "15". Messages for other rooms are ignored.
            if(!this.roomid.equals(roomid.replace("-",""))){
                return;
            }
            // Only the field changes here. The switch image is redrawn the next time
            // setResourceByRelation runs.
            relation=jsobj.getInt("relation");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
