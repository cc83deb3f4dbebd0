/*
 * Screen for sending a request to join a group named by the "groupid" extra, together with a
 * message the user types. onCreate finds the views first and then fills the title from the intent
 * extras. The save button hides the keyboard and posts the message from a thread-pool worker. The
 * worker never touches views: it reduces the server reply to an integer code and sends it to
 * handlerApply. handlerApply runs on the main thread, where the activity is built, and shows a
 * prompt; for most outcomes it then schedules message 2 to close the page.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CirclesApply extends ActivityBase {
    /**
     * Filled from the text view only when save runs, so it is still null in initData and the
     * message view starts empty.
     */
    String content1;
    Button btn_save;
    TextView txt1, txt_content1;
    String tit;
    String groupid;
    String groupname;
    String type = "";
    private RelativeLayout layout_container, layout_rel_edit;
    private TextView txt_tit;
    private RelativeLayout layout_rel_return;
    private String UserNickName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initData writes into txt1 and txt_content1; in the
        // other order those fields would still be null and throw.
        initView();
        initData();

    }

    private void initData() {
        Intent intent = getIntent();  //获取已有的intent对象
        groupid = intent.getStringExtra("groupid");
        groupname = intent.getStringExtra("groupname");
        type = intent.getStringExtra("type");
        if (type == null) type = "";
        // Java string concatenation turns a missing "groupname" extra into the text "null" inside
        // the title.
        tit = UserNickName + "申请加入【" + groupname + "】学习圈";
        txt1.setText(tit);
        txt_content1.setText(content1);
    }

    private void initView() {
        setContentView(R.layout.circlesapply);
        initBaseUI();

        layout_rel_edit = (RelativeLayout) findViewById(R.id.layout_rel_edit);
        btn_save = (Button) findViewById(R.id.btn_save);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt_content1 = (TextView) findViewById(R.id.txt_content1);

        txt_tit = (TextView) findViewById(R.id.txt_tit);
        layout_rel_return = (RelativeLayout) this.findViewById(R.id.layout_rel_return);
        layout_container = (RelativeLayout) findViewById(R.id.layout_container);

        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        // 保存
        btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });

        // Called last because it dereferences every view found above; IsNightMode is inherited
        // from ActivityBase.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * 夜间模式或白天模式设置资源
     *
     * @param IsNightMode 1是夜间，0是白天
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Any value other than "0" or "1" keeps the layout's own colors; a null value would throw
        // at equals.
        if (IsNightMode.equals("0")) {
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
            txt1.setTextColor(0xff383838);
            txt_content1.setTextColor(0xff7c7c7c);
            txt_content1.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            layout_rel_edit.setBackgroundResource(R.drawable.shape_input_search);
            layout_container.setBackgroundResource(R.color.color_body_bg);
        } else if (IsNightMode.equals("1")) {
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
            txt1.setTextColor(0xff666666);
            txt_content1.setTextColor(0xff666666);
            txt_content1.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            layout_rel_edit.setBackgroundResource(R.drawable.shape_input_search_1);
            layout_container.setBackgroundResource(R.color.bg_level_1_night);
        }
    }

    // 保存
    private void save() {
        // Stored in a field so the worker Runnable can read it; trimming keeps surrounding spaces
        // out of the request.
        content1 = txt_content1.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the same window token, so txt1 is enough to close the
        // keyboard.
        imm.hideSoftInputFromWindow(txt1.getWindowToken(), 0);
        // When offline, no thread is started and code -1000 goes straight to the handler.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlstring = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=apply&groupid=" +
                                groupid;
                        // Only the message is URL-encoded, so a space, for example, is sent as
                        // "+"; groupid is appended to the URL as given.
                        String post = "tosay=" + URLEncoder.encode(content1);
                        String result = RequestServerUtil.GetDataString(urlstring, post, true);
                        MLog.i("申请加入学习圈", result);
                        // A reply of "-2000" or an empty reply both become the network-error code;
                        // a null reply throws at equals, is caught below and ends as -2000 too.
                        if (result.equals("-2000") || TextUtils.isEmpty(result)) {
                            handlerApply.sendEmptyMessage(Integer.parseInt("-2000"));
                        } else {
                            JSONObject jobj = new JSONObject(result);
                            // A reply that is not JSON or has no "status" throws and is reported
                            // as -2000; a status with no case below only hides the loading view.
                            int status = jobj.getInt("status");
                            handlerApply.sendEmptyMessage(status);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerApply.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });

        }
        else{
            handlerApply.sendEmptyMessage(-1000);
        }

    }

    Handler handlerApply = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Hidden for every message, including the delayed close message 2.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        ShowTiShi("发送成功", "请等待管理员验证，朋友验证30天内有效", 3000);
                        // After success the page closes 1 second later, even though the prompt is
                        // shown for 3 seconds.
                        handlerApply.sendEmptyMessageDelayed(2, 1000);
                        break;
                    case 2:
                        closePage();
                        break;
                    case -1:
                        ShowTiShi("申请失败", "该学习圈名额已满", 3000);
                        // Each refusal waits the full 3 seconds of its prompt before closing the
                        // page.
                        handlerApply.sendEmptyMessageDelayed(2, 3000);
                        break;
                    case -2:
                        ShowTiShi("该学习圈已被系统关闭", 3000);
                        handlerApply.sendEmptyMessageDelayed(2, 3000);
                        break;
                    case -3:
                        ShowTiShi("你已经在该学习圈中", 3000);
                        handlerApply.sendEmptyMessageDelayed(2, 3000);
                        break;
                    case -4:
                        // Unlike the other refusals, this one opens the phone-verification dialog
                        // and leaves the page open.
                        new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "circlesapply")
                                .setTitle("申请失败")
                                .setContent("根据国家实名制法规要求，需验\n证手机后才可使用学习圈功能")
                                .build().show();
                        break;
                    // The network-error codes keep the page open so the user can press save again.
                    case -2000:
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void closePage() {
        try {
            // Wrapped in try so that a failure while finishing is only logged and does not escape
            // the handler or the key event.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the page, and the back key event is still passed to the superclass afterward.
            closePage();
        }

        return super.onKeyDown(keyCode, event);
    }
}
