/*
 * Runs one group chat room where only members whose role is "1" or "2" see the bottom input bar
 * and may post announcements. onCreate reads the room, group and role from the launching intent
 * and resets the group's unread counters. When no role was passed, it fetches the role from the
 * server. Pushed messages arrive in refreshByMessage, which checks them against this room or group
 * and then edits the shared message list, changes the role, or closes the screen. Background work
 * reaches the UI through handlerIsNightMode. A static reference lets other screens reach the open
 * instance.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.adapter.ChatManyAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatManyMsgController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;

import org.json.JSONObject;

public class ChatToManyActivity extends ChatManyActivityBase {
    private Button gotoAtme;
    private LinearLayout layout_nodata;
    private TextView tv_nodata_title;
    private TextView tv_nodata_detail;
    private RelativeLayout layout_rel_return;
    /**
     * Created during field initialisation, so it handles messages on the thread that builds the
     * activity. Background code such as getgtinfo posts codes here instead of touching views
     * directly.
     */
    public Handler handlerIsNightMode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    try {
                        // Code 1 only ever switches to style "0". If that style is already active,
                        // the method returns without restyling.
                        if ("0".equals(IsNightMode)) {
                            return;
                        }
                        IsNightMode = "0";



                        ChatToManyActivity.this.setResourceByIsNightMode(IsNightMode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case 2:
                    ((ChatManyAdapter) listItemAdapter).notifyDataSetChanged();
                    break;
                case 3:
                    // Posted after the role changes (getgtinfo, becomeManager). Roles "1" and "2"
                    // get the input bar and any other value hides it, the same rule onCreate
                    // applies.
                    if (role.equals("1") || role.equals("2")) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_bottbar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Code 1 carries the at-me data in msg.obj and forwards its toString. Code -1000 is posted by
     * the gotoAtme button when the socket cannot be used.
     */
    public Handler handlerToAtme = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // If an ATmeActivity instance already exists, the data goes to its handler as
                    // message 1 and no second screen is started.
                    if (null != ATmeActivity.getATmeActivity()) {

                        Message atmemessage = new Message();
                        atmemessage.what = 1;
                        atmemessage.obj = msg.obj.toString();
                        ATmeActivity.getATmeActivity().handler.sendMessage(atmemessage);

                    } else {

                        layout_rel_tishi.setVisibility(View.GONE);


                        Intent intent = new Intent(getApplicationContext(), ATmeActivity.class);
                        intent.putExtra("role", role);
                        intent.putExtra("atme", msg.obj.toString());
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("taskid", taskid);
                        intent.putExtra("chatroomid", chatRoomid);
                        intent.putExtra("atmeType", 0);
                        // isClosed is false only for roles "1" and "2", mirroring the bottom-bar
                        // rule.
                        if (role.equals("1") || role.equals("2")) {
                            intent.putExtra("isClosed", false);
                        } else {
                            intent.putExtra("isClosed", true);
                        }

                        startActivity(intent);

                    }
                    break;

                case -1000:
                    // Shows the tip for 3000 ms.
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
            }
        }

    };

    /**
     * Set in onCreate and reset to null by closeForce and close, so callers of getCurrInstance
     * must handle null.
     */
    static ChatToManyActivity currChatToManyActivity;

    public static ChatToManyActivity getCurrInstance() {
        return currChatToManyActivity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the instance and page key are already set while the
        // base class's onCreate runs.
        currChatToManyActivity = this;
        page = "chattomany";

        super.onCreate(savedInstanceState);
        try {

            LayoutInflater inflater = LayoutInflater.from(ChatToManyActivity.this);
            View v = inflater.inflate(R.layout.chat, null);

            setContentView(v);
            Intent intent = getIntent();

            chatRoomid = intent.getStringExtra("chatroomid");
            groupid = intent.getStringExtra("groupid");
            role = intent.getStringExtra("role");
            // This screen always uses task "0". The same value reaches the counter reset, the
            // server query, the at-me request and ClearMessageNum.
            taskid = "0";
            // Zeroes both the redNum and atMeNum counters stored for this group and task.
            new MyGroupTaskController(userID).update(groupid, taskid, new KeyValueModel("redNum", 0), new KeyValueModel("atMeNum", 0));


            // A missing role extra becomes "" so the later equals calls cannot throw. An empty
            // role also triggers getgtinfo below.
            if (role == null) {
                role = "";
            }

            CheckSocketConnect();
            InitControl();

            layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
            tv_nodata_title = (TextView)findViewById(R.id.tv_nodata_title);
            tv_nodata_detail = (TextView)findViewById(R.id.tv_nodata_detail);

            // Shown at first; checkNoData hides it once listItem has entries.
            layout_nodata.setVisibility(View.VISIBLE);

            InitChatControl(v);

            if (role.equals("1") || role.equals("2")) {
                layout_rel_bottbar.setVisibility(View.VISIBLE);
            } else {
                layout_rel_bottbar.setVisibility(View.GONE);
            }
            // The fetch is asynchronous, so the bar stays hidden until a status-1 reply posts code
            // 3.
            if (role.equals("")) {
                getgtinfo();
            }
            btnSend.setText("发公告");
            if (IsNightMode.equals("0")) {


            } else if (IsNightMode.equals("1")) {


            }
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();

                }
            });
            gotoAtme = (Button) v.findViewById(R.id.toAtmeId);
            gotoAtme.setVisibility(View.VISIBLE);
            gotoAtme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMsgService pushmsgsvr = PushMsgService.getPushMsgService();
                    // Sends only when the network, the push service and its socket are all
                    // available; otherwise the network tip is shown through code -1000.
                    if (NetworkManager.isConnection() && pushmsgsvr != null && pushmsgsvr.CheckSocketConnect()) {
                        // Type 501 request built by string concatenation from the room, group,
                        // task and user ids, with an empty startmsgid.
                        String pullAtmeData = "{\"type\":\"501\",\"roomid\":\"" + chatRoomid + "\",\"groupid\":\"" + groupid + "\",\"taskid\":\"" + taskid + "\",\"userid\":\"" + userID + "\",\"startmsgid\":\"" + "" + "\"}";
                        pushmsgsvr.Send("yqx_app", pullAtmeData);
                    } else {
                        handlerToAtme.sendEmptyMessage(-1000);
                    }
                }
            });
            // Runs after gotoAtme and the no-data views are looked up, because
            // setResourceByIsNightMode calls methods on them and would throw if they were still
            // null.
            setResourceByIsNightMode(IsNightMode);
            // Paired with comeInAndOut(6) in closeForce and close.
            comeInAndOut(5);

            ClearMessageNum(groupid, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the application thread pool and does nothing when there is no connection, which
     * leaves role as "". Any reply other than "-2000" is parsed as JSON. Only status 1 updates
     * role and taskuserid and then posts code 3 so the bar is updated by the handler.
     */
    private void getgtinfo() {
        // get group authorization info
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String rslt = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=getgtinfo&groupid=" + groupid + "&taskid=" + taskid, true);
                        MLog.i("点击通知栏进入时请求权限", rslt);
                        if (!rslt.equals("-2000")) {
                            JSONObject data = new JSONObject(rslt);
                            if (!data.isNull("status") && data.getInt("status") == 1) {
                                role = data.getString("role");
                                taskuserid = data.getString("taskuserid");
                                handlerIsNightMode.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * "0" selects the day resources and any other value the night ones; gotoAtme keeps the same
     * green in both. The parameter hides the field of the same name.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {

        super.setResourceByIsNightMode(IsNightMode);
        FaceRelativeLayout rootlayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        rootlayout.SetResourceByIsNightMode();
        if (IsNightMode.equals("0")) {
            gotoAtme.setTextColor(Color.parseColor("#11D16D"));
            btn_More.setImageResource(R.drawable.ic_more_menu);

            txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title));

            tv_nodata_title.setTextColor(0xFF333333);
            tv_nodata_detail.setTextColor(0xFF888888);

        } else {

            gotoAtme.setTextColor(Color.parseColor("#11D16D"));
            btn_More.setImageResource(R.drawable.ic_more_menu_1);
            txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title_1));

            tv_nodata_title.setTextColor(0xFF666666);
            tv_nodata_detail.setTextColor(0xFF666666);

        }

        // The adapter can still be null when this runs during setup.
        if (listItemAdapter != null) {
            listItemAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-registers with the shared socket on every resume; onDestroy undoes it with
        // clearInterface.
        chatSocketMany.setInterface();
    }



    @Override
    protected void onDestroy() {
        chatSocketMany.clearInterface();
        // Leaves the room before the base class tears down.
        inAndOutRoom(false);
        super.onDestroy();
    }

    /**
     * Back handling is layered: each call dismisses only the topmost of promptDialog,
     * promptTitDialog, the long-press menu or the emoji panel. Only when none of these is open
     * does the screen close.
     */
    public void closePage() {
        try {

            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.cancel();
                return;
            }
            if (promptTitDialog != null && promptTitDialog.isShowing()) {
                promptTitDialog.cancel();
                return;
            }
            if (layout_rel_long_menu.getVisibility() == View.VISIBLE) {
                layout_rel_long_menu.setVisibility(View.GONE);
                return;
            }

            FaceRelativeLayout rootlayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            if (rootlayout.hideFaceView()) {
                return;
            }

            closeForce();


            // When CommClass.isActivityAlive reports false, MyLibraryActivity is started after
            // this screen finishes.
            if (!CommClass.isActivityAlive()) {
                Intent intent = new Intent(ChatToManyActivity.this, MyLibraryActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Marks the page as closing and asks CirclesTaskList, if open, to refresh with code 1. It then
     * leaves the room, hides the keyboard, finishes and clears the static instance.
     */
    private void closeForce() {
        IsclosePage = true;

        CirclesTaskList instance = CirclesTaskList.getCurrInstance();
        if (instance != null) {
            instance.handlerRefresh.sendEmptyMessage(1);
        }
        comeInAndOut(6);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);

        finish();
        currChatToManyActivity = null;
        // Bitmaps in the emoji panel and adapter are recycled 1000 ms after finish() rather than
        // at the moment of the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                FaceRelativeLayout rootlayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                rootlayout.RecycleBitmap();

                ((ChatManyAdapter) listItemAdapter).RecycleBitmap();
            }
        }, 1000);


    }


    @Override
    protected void checkNoData() {
        super.checkNoData();

        try {
            // An empty list shows the no-data layout and any entries hide it.
            if (listItem.size() == 0)
                layout_nodata.setVisibility(View.VISIBLE);
            else
                layout_nodata.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as closeForce except that IsclosePage is not set and CirclesTaskList is not
     * refreshed. outFromCircle uses it.
     */
    public void close() {
        try {
            comeInAndOut(6);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
            finish();
            currChatToManyActivity = null;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FaceRelativeLayout rootlayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    rootlayout.RecycleBitmap();

                    ((ChatManyAdapter) listItemAdapter).RecycleBitmap();
                }
            }, 1000);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to closePage. Every key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK)// back pressed
        {
            closePage();
        }
        return false;
    }


    @Override
    public void refreshByMessage(JSONObject data) {
        // The base class handles the message first. A missing type is ignored here, as are types
        // not listed.
        super.refreshByMessage(data);
        try {
            if (data.isNull("type")) {
                return;
            }

            switch (data.getInt("type")) {
                // Mapping: 228 delete, 227 revoke, 249 examiner delete, 203 or 239 leave the
                // circle, 204 become manager, 205 cancel manager, 221 nickname change.
                case 228:
                    deleteMsg(data);
                    break;
                case 227:
                    revokeMsg(data);
                    break;
                case 249:
                    deleteMsgByExaminer(data);
                    break;
                case 203:
                case 239:
                    outFromCircle(data);
                    break;
                case 204:
                    becomeManager(data);
                    break;
                case 205:
                    cancleManager(data);
                    break;
                case 221:
                    someoneEditNickname(data);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Ignores other rooms, then removes only the first row whose id equals deletemsgid. With no
     * match the list is unchanged but still redrawn.
     */
    private void deleteMsgByExaminer(JSONObject data) {
        try {
            if (!data.getString("roomid").equals(chatRoomid)) {
                return;
            }

            String msgid = data.getString("deletemsgid");

            for (int i = 0; i < listItem.size(); i++) {
                if (((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(msgid)) {
                    listItem.remove(i);
                    break;
                }
            }

            listItemAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Loads the stored message by id and takes the data field from its msgcontent. The matching
     * row receives that text and system type "307". If the lookup or JSON parsing throws, the
     * exception is caught before the list changes.
     */
    private void deleteMsg(JSONObject data) {
        try {
            if (!data.getString("roomid").equals(chatRoomid)) {
                return;
            }

            String msgid = data.getString("deletemsgid");
            ChatManyMsgController controller = new ChatManyMsgController(userID, groupid);
            String msgData = controller.getMsgByID(msgid).getMsgData();
            JSONObject jsonObject = new JSONObject(msgData);
            for (int i = 0; i < listItem.size(); i++) {
                if (((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(msgid)) {
                    ((ChatMsgEntity) listItem.get(i)).setContent(jsonObject.getJSONObject("msgcontent").getString("data"));
                    ((ChatMsgEntity) listItem.get(i)).setSystemmsgtype("307");
                    break;
                }
            }

            listItemAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as deleteMsg, applied to push type 227.
     */
    private void revokeMsg(JSONObject data) {
        try {
            if (!data.getString("roomid").equals(chatRoomid)) {
                return;
            }

            String msgid = data.getString("deletemsgid");
            ChatManyMsgController controller = new ChatManyMsgController(userID, groupid);
            String msgData = controller.getMsgByID(msgid).getMsgData();
            JSONObject jsonObject = new JSONObject(msgData);
            for (int i = 0; i < listItem.size(); i++) {
                if (((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(msgid)) {
                    ((ChatMsgEntity) listItem.get(i)).setContent(jsonObject.getJSONObject("msgcontent").getString("data"));
                    ((ChatMsgEntity) listItem.get(i)).setSystemmsgtype("307");
                    break;
                }
            }

            listItemAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void someoneEditNickname(JSONObject data) {
        try {
            // Filtered by group id, not room id, unlike the other handlers.
            if (!data.getString("groupid").equals(groupid)) {
                return;
            }

            handlerIsNightMode.sendEmptyMessage(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cancleManager(JSONObject data) {
        try {
            if (!data.getString("roomid").equals(chatRoomid)) {
                return;
            }

            // Only updates the field; canSendMessage then refuses the next send.
            role = "3";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void becomeManager(JSONObject data) {
        try {
            if (!data.getString("roomid").equals(chatRoomid)) {
                return;
            }

            role = "2";
            // Code 3 shows the bottom bar for the new role.
            handlerIsNightMode.sendEmptyMessage(3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void outFromCircle(JSONObject data) {
        try {
            if (!data.getString("roomid").equals(chatRoomid)) {
                return;
            }

            // Uses close, so CirclesTaskList is not asked to refresh.
            close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sending is allowed only for roles "1" and "2". Otherwise, when showTipsAndClose is set, it
     * shows a tip and calls closeForce 3000 ms later. The return in finally means an exception
     * yields the current result, which is false.
     */
    @Override
    public boolean canSendMessage(boolean showTipsAndClose) {
        boolean result = false;
        try {
            result = role.equals("1") || role.equals("2");
            if (result) {
                return true;
            } else if (showTipsAndClose) {
                ShowTiShi("你已不是该学习圈管理员", 3000);
                handlerTiShi.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatToManyActivity.this.closeForce();
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }
}
