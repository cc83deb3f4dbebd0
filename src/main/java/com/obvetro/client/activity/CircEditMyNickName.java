/*
 * Lets the user change their nickname within one group and save it on the server. initData fills
 * the field with the old nickname passed in the Intent. The save button runs save, which checks
 * the text with CheckNickName, skips the request when nothing changed, and otherwise sends the new
 * name through a thread pool. Local check results and server statuses alike reach successHandler
 * as status codes. On status 1 the handler passes the new name to the CircleCardActivity instance
 * as message 7 and closes the page; the other handled statuses show a message.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CircEditMyNickName extends ActivityBase {

    private Button btn_Save;
    private RelativeLayout layout_rel_return;
    private TextView txt_newText;
    private ImageView image_Delete;
    /**
     * newText is written by save and read by the background request and by successHandler. After a
     * save it holds the trimmed text that was saved.
     */
    private String oldText, newText;//获取修改前文本
    private String groupid;//学习圈id
    private RelativeLayout relat_newtext;
    private RelativeLayout layoutContainer;
    private RelativeLayout.LayoutParams param;
    private TextView txt_tit;
    private String role;

    private String editType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView first, since initData writes into txt_newText and image_Delete, which initView
        // assigns.
        initView();
        initData();

    }


    private void initData() {
        Intent intent = getIntent();
        oldText = intent.getStringExtra("oldText");
        groupid = intent.getStringExtra("groupid");
        role = intent.getStringExtra("role");

        // The oldText extra must be present. When it is non-empty, the field is prefilled, the
        // cursor is placed after the last character, and the clear button is shown.
        if (oldText.length() > 0) {
            txt_newText.setText(oldText);
            Spannable spanText = (Spannable) txt_newText.getText(); //编辑框添加原文本
            // Setting the selection at spanText.length() moves the cursor to the end. For a
            // 5-character name it sits after the 5th character, so typing continues the old text.
            Selection.setSelection(spanText, spanText.length());
            image_Delete.setVisibility(View.VISIBLE);
        }

        txt_tit.setText("我在该学习圈的昵称");
        txt_newText.setHint("昵称");
    }

    private void initView() {
        setContentView(R.layout.editinfo);
        this.initBaseUI();

        txt_tit = findViewById(R.id.txt_tit);
        relat_newtext = findViewById(R.id.relat_newtext);
        image_Delete = findViewById(R.id.image_Delete);
        btn_Save = findViewById(R.id.btn_save);
        layout_rel_return = findViewById(R.id.layout_rel_return);
        txt_newText = findViewById(R.id.txt_newText);
        //弹出输入法
        txt_newText.setFocusable(true);
        txt_newText.setFocusableInTouchMode(true);
        txt_newText.requestFocus();

        //清空输入框
        image_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides this button again.
                txt_newText.setText("");
            }
        });


        txt_newText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit: the clear button is hidden when the field is empty and shown
                // otherwise.
                if (txt_newText.getText().length() == 0) {
                    image_Delete.setVisibility(View.GONE);
                } else {
                    image_Delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        //返回按钮
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
        // Called after every view used by setResourceByIsNightMode is found, including
        // layoutContainer just above.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // 0 selects the day colors and backgrounds; any other value selects the night ones.
        if (IsNightMode.equals("0")) {
            btn_Save.setTextColor(getResources().getColor(R.color.color_head_title));
            relat_newtext.setBackgroundResource(R.drawable.shape_input_search);
            image_Delete.setImageResource(R.drawable.del_2);
            txt_newText.setTextColor(0xff383838);
            txt_newText.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            layoutContainer.setBackgroundResource(R.color.color_body_bg);
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
        } else {
            btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
            relat_newtext.setBackgroundResource(R.drawable.shape_input_search_1);
            image_Delete.setImageResource(R.drawable.del_1);
            txt_newText.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt_newText.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
        }
    }

    /**
     * Receives both local check results from save and server statuses. The network codes, -1
     * (duplicate), -2 (sensitive words), 2 (too long) and 3 (invalid characters) only show a
     * message and leave the page open. 1 means the name was saved or was unchanged.
     */
    Handler successHandler = new Handler() {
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
                        ShowTiShi("与其他成员的学习圈昵称重复", 3000);
                        break;
                    case -2:
                        ShowTiShi("该昵称含有敏感词语", 3000);
                        break;
                    case 1:
                        //将本次修改的文本返回到我的学习圈名片
                        CircleCardActivity currInstance = CircleCardActivity.getCurrInstance();
                        if (currInstance!=null){
                            Message lastmsg = new Message();
                            lastmsg.what = 7;
                            lastmsg.obj = newText;
                            currInstance.successHandler.sendMessage(lastmsg);
                        }
                        closePage();
                        break;
                    case 2:
                        //长度超过14（一个汉字算2）
                        ShowTiShi("昵称不能超过7个汉字", 3000);
                        break;
                    case 3:
                        ShowTiShi("汉字、英文、数字或下划线的组合", 3000);
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    //保存用户修改的用户昵称
    private void save() {
        try {
            // Trimmed before checking and comparing, so leading or trailing spaces neither count
            // toward the length nor make the name look changed.
            newText = txt_newText.getText().toString().trim();
            int num = CheckNickName(newText);
            // Any result other than 1 (2, 3, -5 or -3) goes straight to successHandler, and no
            // request is made.
            if (num != 1) {
                successHandler.sendEmptyMessage(num);
            } else {
                //判断昵称是否有修改
                if (newText.equals(oldText)) {
                    //未修改，直接返回到圈名片页
                    InputKeyBoard(false);
                    // Sending 1 here means the card page still receives message 7 with the
                    // unchanged name, without a network call.
                    successHandler.sendEmptyMessage(1);
                } else {
                    InputKeyBoard(false);
                    // 保存
                    if (NetworkManager.isConnection()) {
                        // The request is handed to MyApplication.executeInThreadPool, and its
                        // result comes back only through successHandler.
                        MyApplication.executeInThreadPool(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String encodeText = URLEncoder.encode(newText);
                                            String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=editmyname&groupid=" + groupid + "&unname=" + encodeText;
                                            String ret = RequestServerUtil.GetDataString(url, true);
                                            // The string -2000 from GetDataString marks a failed
                                            // request and is forwarded as status -2000 without
                                            // parsing.
                                            if (!ret.equals("-2000")) {
                                                JSONObject jo = new JSONObject(ret);
                                                int result = jo.getInt("status");
                                                // The server status is forwarded as it is, so it
                                                // shares one code space with the CheckNickName
                                                // results. A server value of 2 or 3 shows the same
                                                // length or character message.
                                                successHandler.sendEmptyMessage(result);
                                            } else {
                                                successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                                        }
                                    }
                                }
                        );
                    } else {
                        successHandler.sendEmptyMessage(-1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading or checking the text is reported as the network error.
            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    //校验昵称：1 通过，-5 为空，2 过长，3 含非法字符
    private int CheckNickName(String Name) {
        try {

            if (!TextUtils.isEmpty(Name.trim())) {
                //汉字、英文、数字或下划线的组合，长度不超过14
                String str = Name.replaceAll("[^\\x00-\\xff]", "**");///统计字符串长度，一个中文算2个字或者数字、字符、空格算一个
                if (str.length() > 14) {
                    return 2;
                } else {
                    //检测特殊字符  汉字、英文、数字或下划线的组合
                    String specialStr = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
                    // The length check runs first, so a name that is both too long and has bad
                    // characters returns 2, not 3. The pattern allows only ASCII letters, digits,
                    // underscore and the CJK range 4E00 to 9FA5, so a hyphen or a space inside the
                    // name gives 3.
                    if (!Name.matches(specialStr)) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            } else {
                return -5;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // -3 reports an unexpected failure, for example a null Name. save forwards it like any
            // other result that is not 1.
            return -3;
        }
    }


    /**
     * Shows or hides the keyboard for txt_newText; this class only calls it with false.
     */
    private void InputKeyBoard(boolean showkeyboard) {
        try {
            InputMethodManager imm = (InputMethodManager) txt_newText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (showkeyboard) {
                imm.showSoftInput(txt_newText, 0);
            } else {
                imm.hideSoftInputFromWindow(txt_newText.getWindowToken(), 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void closePage() {
        try {
            // The keyboard is hidden before finish, while the field still has its window token.
            InputKeyBoard(false);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through closePage, so the keyboard is hidden too. Returning false leaves the event
     * not marked as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;

    }

}
