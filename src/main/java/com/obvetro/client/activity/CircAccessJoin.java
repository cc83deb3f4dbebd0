/*
 * Shows a form where the user confirms the nickname to use when accepting an invitation into a
 * group, then sends the acceptance to the server. onCreate builds the views before reading the
 * Intent extras, because initData writes the stored nickname into the input field. The save button
 * checks the text and, for the accessjoin type, calls AccessJoin. AccessJoin posts the request as
 * a Runnable and reports the returned status to handlerAccessJoin. That handler shows a message
 * for network and duplicate-name codes, and relays the other handled statuses to the
 * SystemMessageActivity instance captured in initData before closing the page.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CircAccessJoin extends ActivityBase {
    private Button btn_Save;
    private RelativeLayout layout_rel_nickname;
    private RelativeLayout layout_rel_return;
    private TextView txt1;
    private TextView txt_tit;
    private EditText txt_nickname;
    /**
     * Shared by initData, the save click, the request URL built in AccessJoin and the success
     * message. After a save it holds the trimmed text that was sent.
     */
    private String nickname = "";
    /**
     * Member count from the server. AccessJoin sets it only when the response has a non-null
     * memnum. handlerAccessJoin forwards it as arg1 on success, so without that field it stays 0.
     */
    private int memnum = 0;//学习圈人数
    private int joinnum = 1;
    private String userid;
    private String msgid;
    private int isfirst = 0;
    private String type = "";
    private RelativeLayout relativeLayout01;//背景
    /**
     * Captured once in initData from SystemMessageActivity.getCurrInstance(). It may be null, and
     * each use in handlerAccessJoin checks for that before sending.
     */
    private SystemMessageActivity currSystemMessageActivity = null;
    private String groupid;
    private String groupname;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData calls setText and requestFocus on
        // txt_nickname, which is only assigned in initView.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // type decides whether the save button sends anything; only the value accessjoin leads to
        // AccessJoin.
        type = intent.getStringExtra("type");
        groupid = intent.getStringExtra("groupid");
        userid = intent.getStringExtra("userid");
        msgid = intent.getStringExtra("msgid");
        groupname = intent.getStringExtra("groupname");
        currSystemMessageActivity = SystemMessageActivity.getCurrInstance();
        UserInfoController uic = new UserInfoController();
        // The lookup uses the inherited userID, not the userid extra read above. When no record is
        // found, nickname keeps its empty default and the field starts blank.
        UserInfoModel uc = uic.getDataByUserID(userID);
        if(uc != null){
            nickname = uc.getNickName();
        }
        txt_nickname.setText(nickname);
        //默认获取焦点
        txt_nickname.setFocusable(true);
        txt_nickname.setFocusableInTouchMode(true);
        txt_nickname.requestFocus();

    }

    private void initView() {
        setContentView(R.layout.circaccessjoin);
        this.initBaseUI();

        txt1 = (TextView)findViewById(R.id.txt1);
        txt_tit = findViewById(R.id.txt_tit);
        btn_Save = findViewById(R.id.btn_save);
        layout_rel_return = findViewById(R.id.layout_rel_return);
        txt_nickname = findViewById(R.id.txt_nickname);
        layout_rel_nickname =  findViewById(R.id.layout_rel_nickname);
        relativeLayout01 =  findViewById(R.id.relativeLayout01);
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is trimmed, so input made only of spaces counts as empty and takes
                    // the empty-name branch below, which passes a message and 3000 to ShowTiShi.
                    nickname = txt_nickname.getText().toString().trim();
                    if(nickname.equals("")){
                        ShowTiShi("馆名不能为空",3000);
                    }else{
                        InputKeyBoard(false);
                        // Only the accessjoin type sends the request; any other type, including
                        // accesscreate, leaves the click with no further effect. A null type
                        // throws here and is caught below.
                        if(!type.equals("accesscreate") && type.equals("accessjoin")) {
                            AccessJoin();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //返回按钮
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // Applied last, because setResourceByIsNightMode touches every view found above.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // The string 0 selects the day palette and any other value the night one. Only txt1 keeps
        // the same red in both.
        if(IsNightMode.equals("0")){
            txt1.setTextColor(Color.parseColor("#E64340"));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            btn_Save.setTextColor(getResources().getColor(R.color.color_head_title));
            txt_nickname.setTextColor(Color.parseColor("#383838"));
            txt_nickname.setHintTextColor(Color.parseColor("#BFBFBF"));
            layout_rel_nickname.setBackgroundResource(R.drawable.shape_input_search);
            relativeLayout01.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
        }else{
            txt1.setTextColor(Color.parseColor("#E64340"));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
            txt_nickname.setTextColor(Color.parseColor("#666666"));
            txt_nickname.setHintTextColor(Color.parseColor("#4c4c4c"));
            layout_rel_nickname.setBackgroundResource(R.drawable.shape_input_search_1);
            relativeLayout01.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg_1));
        }
    }

    public Handler handlerAccessCreate = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Handles each status from AccessJoin. The three network codes -2000, -1000 and -100 only show
     * a message. -7 shows a duplicate-nickname message and keeps the page open so the name can be
     * edited. 1, -1, -2, -5, -6 and -8 are passed on to the system message page, and then this
     * page closes. Any other status is ignored and the page stays.
     */
    public Handler handlerAccessJoin = new Handler() {
        public void handleMessage(Message msg) {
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
                    case 1:
                        //通知系统消息页面加入成功
                        if(currSystemMessageActivity != null){
                            // On success the member count and the nickname that was sent travel to
                            // the system message page in arg1 and obj, with what set to 1.
                            Message lastmsg = new Message();
                            lastmsg.what = 1;
                            lastmsg.arg1 = memnum;
                            lastmsg.obj = nickname;
                            currSystemMessageActivity.handlerAccessJoin.sendMessage(lastmsg);

                        }
                        closePage();
                        break;
                    case -2:
                        //关闭当前页面
                        if(currSystemMessageActivity != null){
                            currSystemMessageActivity.handlerAccessJoin.sendEmptyMessage(-2);
                        }
                        closePage();
                        break;
                    case -1:
                        //关闭当前页面
                        if(currSystemMessageActivity != null){
                            currSystemMessageActivity.handlerAccessJoin.sendEmptyMessage(-1);
                        }
                        closePage();
                        break;
                    case -5:
                        //关闭当前页面
                        if(currSystemMessageActivity != null){
                            currSystemMessageActivity.handlerAccessJoin.sendEmptyMessage(-5);
                        }
                        closePage();
                        break;
                    case -6:
                        //关闭当前页面
                        if(currSystemMessageActivity != null){
                            currSystemMessageActivity.handlerAccessJoin.sendEmptyMessage(-6);
                        }
                        closePage();
                        break;
                    case -7:
                        ShowTiShi("该昵称与他人重复",3000);
                        break;
                    case -8:
                        //关闭当前页面
                        if(currSystemMessageActivity != null){
                            currSystemMessageActivity.handlerAccessJoin.sendEmptyMessage(-8);
                        }
                        closePage();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 接受邀请加入学习圈
    public void AccessJoin() {
        // With no connection the request is skipped, and -1000 goes straight to the handler, which
        // shows the network message.
        if (NetworkManager.isConnection()) {
            //开启线程加载数据
            MyApplication.handlerMsgProcess.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds the query from the group id, the inviter id, the message
                                // id and the nickname. The nickname is URL-encoded so characters
                                // such as spaces or Chinese text can travel in the query string.
                                String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=accessjoin&groupid=" + groupid + "&inviteid="+userid+"&messageid="+msgid+"&unname=" + URLEncoder.encode(nickname);
                                String ret = RequestServerUtil.GetDataString(url, true);
                                // The string -2000 from GetDataString is treated as a failed
                                // request; it is not parsed and is forwarded as status -2000.
                                if (!ret.equals("-2000")) {
                                    JSONObject jo = new JSONObject(ret);
                                    // status is required: a response without it throws, and the
                                    // catch below then reports -2000.
                                    int result = jo.getInt("status");
                                    if(!jo.isNull("memnum")){
                                        memnum = jo.getInt("memnum");
                                    }

                                    // The server status goes to the handler as it is, so its
                                    // values must match the cases in handlerAccessJoin.
                                    handlerAccessJoin.sendEmptyMessage(result);
                                }else{
                                    handlerAccessJoin.sendEmptyMessage(Integer.parseInt("-2000"));
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                handlerAccessJoin.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        }
                    }
            );
        } else {
            handlerAccessJoin.sendEmptyMessage(-1000);
        }
    }

    /**
     * Shows or hides the keyboard for txt_nickname. In this class it is only called with false,
     * from the save click and from closePage.
     */
    private void InputKeyBoard(boolean showkeyboard) {
        try {
            InputMethodManager imm = (InputMethodManager) txt_nickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (showkeyboard) {
                imm.showSoftInput(txt_nickname, 0);
            } else {
                imm.hideSoftInputFromWindow(txt_nickname.getWindowToken(), 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key goes through closePage, so the keyboard is hidden as well. Returning false
     * leaves the event not marked as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK){
            closePage();
        }
        return false;
    }

    public void closePage() {
        try {
            // Hides the keyboard while the field still has its window token, then finishes.
            InputKeyBoard(false);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
