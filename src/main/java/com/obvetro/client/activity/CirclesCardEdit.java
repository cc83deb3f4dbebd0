/*
 * Lets a user view or edit one field of a study circle, either its name or its description as
 * picked by the "editType" extra, and sends a change to the server. onCreate reads the intent
 * extras, initView binds the views and listeners, and initData fills the field and locks it when
 * the role is neither "1" nor "2". save checks the text and then either reports success at once
 * when nothing changed or runs an editname or editdesc request on a pool thread. Each outcome,
 * local or from the server, goes to successHandler as an integer code, which shows a notice or
 * updates CircleCardActivity and closes the page.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.model.CirclesCardContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CirclesCardEdit extends ActivityBase
{
    private EditText txt_newText;
    private ImageView image_Delete;
    private Button btn_Save;
    private RelativeLayout layout_rel_return;
    private RelativeLayout relat_newtext;
    /**
     * oldText is the value passed in; newText holds the trimmed text being saved and is read later
     * by the pool thread and by handler case 1.
     */
    private String oldText = "";
    private String newText = "";
    private String editType = "";
    private String groupid = "";
    private String role = "";
    private TextView txt_tit;
    private RelativeLayout layout_container;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages sent from the pool thread are handled on the UI thread. A code comes from one of
     * three sources: a local check in save (1, 2, 3, 4, 5, 7), the server's JSON status, or a
     * network code (-1000, -2000). A code that matches no case is dropped with nothing shown.
     */
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // -2000 (request failure or exception), -1000 (no connection) and -100 all
                    // show the same network notice.
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -20:
                        // -20 is only reached through a server status and reports sensitive words
                        // in the circle name.
                        ShowTiShi("学习圈名称含有敏感词语",3000);
                        break;

                    case -1:
                        ShowTiShi("该名称已注册，换一个吧",3000);
                        break;
                    case -2:
                        // -2 means the user is no longer an admin of the circle. After 3000 ms the
                        // card screen gets message 11, and this page finishes directly, without
                        // going through closePage.
                        ShowTiShi("你已不是该学习圈管理员");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CircleCardActivity CircleCardActivityInstance = CircleCardActivity.getCurrInstance();
                                if (CircleCardActivityInstance != null)
                                {
                                    CircleCardActivityInstance.successHandler.sendEmptyMessage(11);
                                }
                                finish();
                            }
                        }, 3000);

                        break;
                    case 1:
                        // Only admins push the value back. EditeValue is set before message 4 is
                        // sent, so the card can read it while handling the message, and obj
                        // carries editType so it knows which field changed.
                        if (role.equals("1") || role.equals("2")) { //管理员，才做更新
                            CircleCardActivity circleCardActivity = CircleCardActivity.getCurrInstance();
                            if (circleCardActivity != null) {
                                Message message = new Message();
                                message.what = 4;
                                message.obj = editType;
                                circleCardActivity.EditeValue = newText;
                                circleCardActivity.successHandler.sendMessage(message);
                            }
                        }
                        // The page closes on success for every role, including an unchanged save.
                        closePage();

                        break;
                    case 2:
                        ShowTiShi("请输入学习圈名称",3000);
                        break;
                    case 3:
                        ShowTiShi("请输入学习圈简介",3000);
                        break;
                    case 4:
                        // Codes 4 and 5 come from the getStringSize limits of 30 and 600 in save.
                        ShowTiShi("名称最多15个汉字，30个英文",3000);
                        break;
                    case 5:
                        ShowTiShi("简介最多300个汉字，600个英文",3000);
                        break;
                    case 7:
                        // Code 7 is sent when the name fails the character pattern in save.
                        ShowTiShi("名称仅可为：汉字、英文、数字或下划线的组合",3000);
                        break;


                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent me = getIntent();
        editType = me.getStringExtra("editType");
        oldText = me.getStringExtra("oldText");
        groupid = me.getStringExtra("groupid");
        role = me.getStringExtra("role");
        // newText starts equal to oldText, so saving without edits takes the no-request path.
        newText = oldText;
        // A missing role becomes "", which the later role.equals checks treat as a non-admin,
        // read-only view.
        if(role == null)
        {
            role = "";
        }

        // initView must run first because initData writes to the views it binds.
        // setResourceByIsNightMode inside initView also reads role, which is already set at this
        // point.
        initView();
        initData();
    }

    private void initData() {

        if (oldText.length() > 0) {
            txt_newText.setText(oldText);
            Spannable spanText = txt_newText.getText();
            // Moves the cursor to the end of the prefilled text.
            Selection.setSelection(spanText, spanText.length());
            image_Delete.setVisibility(View.VISIBLE);
        }

        if (editType.equals(CirclesCardContent.TYPE_Name)) {
            txt_tit.setText("学习圈名称");
            txt_newText.setHint("学习圈名称");

        } else if (editType.equals(CirclesCardContent.TYPE_Desc)) {
            txt_tit.setText("学习圈简介");
            txt_newText.setHint("学习圈简介");
        }


        // Non-admins get a read-only view: save and clear are hidden, the field is disabled, and
        // the keyboard is hidden.
        if (!role.equals("1") && !role.equals("2")) {
            btn_Save.setVisibility(View.GONE);
            image_Delete.setVisibility(View.GONE);
            txt_newText.setEnabled(false);

            InputKeyBoard(false);
        }

        // The cursor ends at the start of the text, replacing the end position set above.
        txt_newText.setSelection(0);
    }

    private void initView() {
        setContentView(R.layout.editinfo);
        initBaseUI();
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        layout_container = (RelativeLayout) findViewById(R.id.layout_container);
        relat_newtext = (RelativeLayout) findViewById(R.id.relat_newtext);
        image_Delete = (ImageView) findViewById(R.id.image_Delete);
        btn_Save = (Button) findViewById(R.id.btn_save);
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        txt_newText = (EditText) findViewById(R.id.txt_newText);


        // The title takes focus so that the edit box does not start focused when the page opens.
        txt_tit.setFocusable(true);
        txt_tit.setFocusableInTouchMode(true);
        txt_tit.requestFocus();

        image_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_newText.setText("");
            }
        });
        //EditText输入监听
        txt_newText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is visible only while the field has text. Tapping it sets "" and
                // fires this watcher, which hides the icon again.
                if (txt_newText.getText().length() == 0) {
                    image_Delete.setVisibility(View.GONE);

                } else {
                    image_Delete.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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

        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();

            }
        });
        // Applies the theme once at start-up using the inherited IsNightMode value.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        // "0" selects the day palette; any other value selects the night one.
        if(isNightMode.equals("0")) {
            btn_Save.setTextColor(getResources().getColor(R.color.color_head_title));
            layout_container.setBackgroundResource(R.color.color_body_bg);
            image_Delete.setImageResource(R.drawable.del_2);
            txt_newText.setTextColor(0xFF383838);
            txt_newText.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            // Non-admins get a plain background instead of the input shape, matching the disabled
            // field.
            if(!role.equals("1") && !role.equals("2"))
            {
                relat_newtext.setBackgroundResource(R.color.color_body_bg);
            }
            else {
                relat_newtext.setBackgroundResource(R.drawable.shape_input_search);
            }
        }
        else
        {
            btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
            layout_container.setBackgroundResource(R.color.bg_level_1_night);
            image_Delete.setImageResource(R.drawable.del_1);
            txt_newText.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt_newText.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            if(!role.equals("1") && !role.equals("2"))
            {
                relat_newtext.setBackgroundResource(R.color.bg_level_1_night);
            }
            else {
                relat_newtext.setBackgroundResource(R.drawable.shape_input_search_1);
            }
        }
    }

    private void save() {

        try {
            // The text is trimmed first, so a name of only spaces counts as empty and sends code
            // 2.
            newText = txt_newText.getText().toString().trim();
            //校验
            if (editType.equals(CirclesCardContent.TYPE_Name)) {
                if (newText.equals("")) {
                    successHandler.sendEmptyMessage(2);
                    return;
                }

                // Only Latin letters, digits, underscore and CJK ideographs are allowed. For
                // example, "study_1" passes, but "study 1" fails on the space and sends 7. Checks
                // run in the order empty, characters, size, and the first failure wins.
                if(!newText.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$"))
                {
                    successHandler.sendEmptyMessage(7);
                    return;
                }

                // A getStringSize result above 30 sends code 4; the description path uses 600 and
                // code 5.
                if (StringUtil.getStringSize(newText) > 30) {
                    successHandler.sendEmptyMessage(4);
                    return;
                }

            } else if (editType.equals(CirclesCardContent.TYPE_Desc)) {
                if (newText.equals("")) {
                    successHandler.sendEmptyMessage(3);
                    return;
                }
                if (StringUtil.getStringSize(newText) > 600) {
                    successHandler.sendEmptyMessage(5);
                    return;
                }
            }

            // The comparison is against oldText after trimming. For example, old "abc" and typed
            // "abc " give "abc", so no request is made and code 1 closes the page.
            if (newText.equals(oldText)) {
                InputKeyBoard(false);
                successHandler.sendEmptyMessage(1);
            } else {
                InputKeyBoard(false);
                // Without a connection, -1000 is sent and nothing is queued.
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The text is URL-encoded because it goes into the query string.
                                String newText_ = URLEncoder.encode(newText);
                                // The request URL is the endpoint plus CommClass.urlparam plus the
                                // op, groupid and the encoded value.
                                String url = "/Ajax/group.ashx?" + CommClass.urlparam;
                                String param = "";
                                if (editType.equals(CirclesCardContent.TYPE_Name)) {
                                    param = "&op=editname&groupid=" + groupid + "&groupname=" + newText_;

                                } else if (editType.equals(CirclesCardContent.TYPE_Desc)) {
                                    param = "&op=editdesc&groupid=" + groupid + "&groupdesc=" + newText_;
                                }
                                url += param;
                                String data = RequestServerUtil.GetDataString(url, true);
                                // A reply of "-2000" means the request failed and is forwarded as
                                // that code. Any other reply is parsed as JSON, and its status is
                                // forwarded unchanged, so 1 closes the page while -1, -2 or -20
                                // show their notices.
                                if (!data.equals("-2000")) {
                                    JSONObject obj = new JSONObject(data);
                                    int status = obj.getInt("status");
                                    if (status == 1) {
                                        //修改成功后，更新sqlite的数据，并通知列表刷新
                                        if (editType.equals(CirclesCardContent.TYPE_Name)) {
                                            // After a name change succeeds, the local store is
                                            // updated under key "name" and the study circle list
                                            // gets message 1. The task list gets message 3 with
                                            // the new name only when it shows the same groupid. A
                                            // description change has no local follow-up.
                                            CircleListController circleListController = new CircleListController(userID);
                                            circleListController.update(groupid, new KeyValueModel("name", newText));
                                            if (StudyCircleActivity.getCurrInstance() != null) {
                                                StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                                            }

                                            if (CirclesTaskList.getCurrInstance() != null) {
                                                if (CirclesTaskList.getCurrInstance().groupid.equals(groupid)) {
                                                    //通知同一学习圈的 CirclesTaskList 更新名称
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    message.obj = newText;
                                                    CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
                                                }

                                            }
                                        } else if (editType.equals(CirclesCardContent.TYPE_Desc)) {

                                        }

                                    }

                                    // The status is sent only after the local updates, so the card
                                    // and lists are refreshed before the page closes.
                                    successHandler.sendEmptyMessage(status);

                                } else {
                                    successHandler.sendEmptyMessage(Integer.parseInt(data));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Any exception in the request or JSON parsing, such as a missing
                                // status field, ends as the -2000 network notice.
                                successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        }
                    });
                } else {
                    successHandler.sendEmptyMessage(-1000);
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * Shows or hides the soft keyboard for the edit box; hiding uses the box's window token.
     * Failures are printed and ignored.
     */
    private void InputKeyBoard(boolean showkeyboard) {
        try {
            InputMethodManager imm = (InputMethodManager) txt_newText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (showkeyboard) {
                imm.showSoftInput(txt_newText, 0);
            } else {
                imm.hideSoftInputFromWindow(txt_newText.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Hides the keyboard before finishing so it does not stay open over the previous screen.
     */
    public void closePage() {
        try {
            InputKeyBoard(false);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Back closes through closePage so the keyboard is hidden first; false is returned for every
     * key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;
        }
        return false;
    }

}
