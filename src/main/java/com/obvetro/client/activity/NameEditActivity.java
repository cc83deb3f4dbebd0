/*
 * Lets the user edit their nickname, with a live length counter and local checks before the name
 * is sent to the server. initData reads the cached user record and picks the editing mode from the
 * organization verification status. For verified organizations it first fetches the yearly change
 * quota on a pool thread, and the reply unlocks or locks the field. save validates the name, may
 * ask for confirmation, then submits on a pool thread and reports a result code to successHandler.
 * On success that handler updates the local copies, broadcasts the change and closes the page.
 * initView must run before initData because initData uses the bound views.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NameEditActivity extends ActivityBase {

    private Button btnTryRefresh;
    private EditText editText;
    private ImageView imgTryRefresh;
    private RelativeLayout layoutAll;
    private RelativeLayout layoutRelRefresh;
    private LinearLayout llContent;
    private LinearLayout llInput;
    private TextView tvWarning;
    private TextView txtCancel;
    private TextView txtSave;
    private TextView txtTip;
    private TextView txtTipNum;
    private TextView txtTryRefresh;
    private TextView tit_text;
    /**
     * Set only from the quota response, where 1 means a name change is under review. It stays 0
     * until that response arrives, and save reads 0 as not under review.
     */
    int isChecking;// 是否正在审核
    private int maxChangeTimes;// 年度最大修改次数
    /**
     * Remaining changes this year, from the same response; save shows the confirmation dialog only
     * while this is above 0.
     */
    int overPlusChangeTimes;// 年度剩余修改次数
    /**
     * CheckNickName measures in half-width units, so this limit of 7 becomes 14 there, with each
     * character outside \x00-\xff counting as 2.
     */
    private final int maxInputLimit = 7;//输入限制 7个中文字的或14个英文字符

    /**
     * Set by save and read later by successHandler on the main thread, so it must be assigned
     * before the background request starts.
     */
    private String newText;
    /**
     * Nickname from the cached record. save compares the new text against it, and successHandler
     * uses it to decide whether the stored login username should be replaced.
     */
    private String oldText;
    private UserInfoController userInfoController;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.MobclickAgentPageNmae = "NameEditActivity";

        super.onCreate(savedInstanceState);
        initView();
        initData();



    }

    private void initData() {
        userInfoController = new UserInfoController();
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);

        // Every widget is reset to the editable default first. The retry button calls initData
        // again after a failed quota fetch, and the earlier loading or locked state must be
        // cleared.
        txtTip.setVisibility(View.GONE);
        tvWarning.setVisibility(View.INVISIBLE);
        editText.setEnabled(true);
        editText.setAlpha(1.0f);
        txtTipNum.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.VISIBLE);
        txtSave.setVisibility(View.VISIBLE);

        if (userInfoModel != null) {
            oldText = userInfoModel.getNickName();
            // Placeholder count. Setting oldText just below fires the text watcher, which
            // overwrites it with the real length.
            txtTipNum.setText("0/" + maxInputLimit);
            if (oldText.length() > 0) {
                editText.setText(oldText);
                editText.setSelection(oldText.length());
            }
            int organizationStatus = userInfoModel.getOrganizationVerifyStatus();
            // -1 and 0 are handled as ordinary accounts: editing is open and save(false) skips the
            // quota dialog.
            if (organizationStatus == -1 || organizationStatus == 0) {
                tvWarning.setVisibility(View.INVISIBLE);
                editText.setEnabled(true);
                editText.setAlpha(1.0f);
                txtTipNum.setVisibility(View.VISIBLE);
                txtSave.setOnClickListener(v -> save(false));
                txtSave.setVisibility(View.VISIBLE);
            } else if (organizationStatus == 1) {//机构已认证

                // Verified organizations take their controls from the server quota; the content
                // and the save button stay hidden until it answers.
                getOrganizationNameEditInfo();

            } else if (organizationStatus == 2) {//机构认证审核中
                tvWarning.setText("机构认证审核中，暂不支持修改馆名");
                tvWarning.setVisibility(View.VISIBLE);
                editText.setEnabled(false);
                editText.setAlpha(0.5f);
                txtTipNum.setVisibility(View.GONE);
                // While verification is pending, the save button only closes the page.
                txtSave.setOnClickListener(v -> finish());
                txtSave.setVisibility(View.VISIBLE);
            }

        }
    }


    private void getOrganizationNameEditInfo() {
        try {
            // When offline, only the retry panel is shown and no request is made; the retry button
            // re-enters initData.
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.setVisibility(View.VISIBLE);
                layout_rel_loading.setVisibility(View.GONE);
                return;
            }

            layoutRelRefresh.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            txtSave.setVisibility(View.GONE);

            // The request runs on the shared pool, and every outcome is posted back with
            // runOnUiThread before any view is touched.
            MyApplication.executeInThreadPool(() -> {
                try {
                    String response = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=changeusernameinfo", true);
                    // An empty reply or "-2000" is handled like a failure and brings back the
                    // retry panel.
                    if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                        runOnUiThread(() -> {
                            try{
                                layout_rel_loading.setVisibility(View.GONE);
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }catch(Exception ee){
                                ee.printStackTrace();
                            }

                        });
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // These fields are written on the pool thread and read on the main thread,
                        // inside the posted runnable and later by save.
                        isChecking = jsonObject.getInt("ischecking");
                        maxChangeTimes = jsonObject.getInt("maxchangetimes");
                        overPlusChangeTimes = jsonObject.getInt("overpluschangetimes");

                        runOnUiThread(() -> {
                            try{
                                llContent.setVisibility(View.VISIBLE);
                                layout_rel_loading.setVisibility(View.GONE);
                                txtSave.setVisibility(View.VISIBLE);

                                // Three outcomes in priority order. Under review locks the field
                                // with a warning; no changes left locks it without new warning
                                // text. Otherwise editing is enabled and save takes the
                                // organization path with its dialog.
                                if (isChecking == 1) {//正在审核状态
                                    tvWarning.setVisibility(View.VISIBLE);
                                    editText.setEnabled(false);
                                    editText.setAlpha(0.5f);
                                    txtTipNum.setVisibility(View.GONE);
                                    tvWarning.setText("馆名审核中，暂不支持修改");
                                    txtSave.setOnClickListener(v -> finish());
                                } else if (overPlusChangeTimes == 0) {
                                    editText.setEnabled(false);
                                    editText.setAlpha(0.5f);
                                    txtTipNum.setVisibility(View.GONE);
                                    txtSave.setOnClickListener(v -> finish());
                                } else {//符合修改条件
                                    editText.setEnabled(true);
                                    editText.setAlpha(1.0f);
                                    txtTipNum.setVisibility(View.VISIBLE);
                                    txtSave.setOnClickListener(v -> save(true));
                                }


                                // Example: maxchangetimes 2 and overpluschangetimes 1 give a tip
                                // saying two changes a year are allowed, followed by a highlighted
                                // "1 left this year".
                                txtTip.setVisibility(View.VISIBLE);
                                txtTip.setText("机构用户，一年内可申请修改" + maxChangeTimes + "次，");
                                txtTip.append(TextColorSpan.getTextSpan("今年还可修改" + overPlusChangeTimes + "次", 0xff576b95, null));
                            }catch(Exception ee){
                                ee.printStackTrace();
                            }

                        });
                    } else {
                        runOnUiThread(() -> {
                            try{
                                layout_rel_loading.setVisibility(View.GONE);
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }catch(Exception ee){
                                ee.printStackTrace();
                            }

                        });
                    }
                } catch (Exception e) {
                    // Parse or network exceptions also fall back to the retry panel.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        try{
                            layout_rel_loading.setVisibility(View.GONE);
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                        }catch(Exception ee){
                            ee.printStackTrace();
                        }

                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        setContentView(R.layout.layout_name_edit);
        initBaseUI();
        layoutRelRefresh = ((RelativeLayout) findViewById(R.id.layoutRelRefresh));
        imgTryRefresh = ((ImageView) findViewById(R.id.imgTryRefresh));
        txtTryRefresh = ((TextView) findViewById(R.id.txtTryRefresh));
        btnTryRefresh = ((Button) findViewById(R.id.btnTryRefresh));
        txtSave = (TextView) findViewById(R.id.txtSave);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtTipNum = (TextView) findViewById(R.id.txtTipNum);
        txtTip = (TextView) findViewById(R.id.txtTip);
        tit_text = (TextView) findViewById(R.id.tit_text);
        editText = (EditText) findViewById(R.id.txt_newText);
        tvWarning = (TextView) findViewById(R.id.tv_warning);
        layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llInput = (LinearLayout) findViewById(R.id.ll_input);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count comes from StringUtil.getLength and is compared with maxInputLimit.
                // Above the limit the count turns red, but input is not cut, so CheckNickName in
                // save is what rejects overlong names.
                int currLen = (int) StringUtil.getLength(s.toString());
                if (currLen > maxInputLimit) {
                    txtTipNum.setText(TextColorSpan.getTextSpan(String.valueOf(currLen), Color.parseColor("#FF3B30"), null));
                    txtTipNum.append("/");
                    txtTipNum.append(String.valueOf(maxInputLimit));
                } else {
                    txtTipNum.setText(currLen + "/" + maxInputLimit);
                }

                if (currLen == 0) {
                    // An empty field only dims the save button; it stays clickable, and save then
                    // shows the empty-name tip.
                    txtSave.setAlpha(0.5f);
                } else {
                    txtSave.setAlpha(1.0f);
                }
            }
        });

        txtCancel.setOnClickListener(v -> ClosePage());


        // Retry reruns the whole initData flow, including the quota fetch for verified
        // organizations.
        btnTryRefresh.setOnClickListener(v -> initData());


        // Runs after every view is bound, because the night-mode override styles all of them.
        setResourceByIsNightMode(this.IsNightMode);
    }

    /**
     * Validates the trimmed text, then closes, shows a tip, asks for confirmation or submits.
     * isOrganization true means the quota dialog may be needed. The dialog's confirm button calls
     * save(false), which repeats validation and goes straight to submission.
     */
    private void save(boolean isOrganization) {
        try {
            newText = editText.getText().toString().trim();

            // An unchanged name is not sent; the page just closes.
            if (oldText.equals(newText)) {
                ClosePage();
                return;

            }
            if (newText.equals("")) {
                ShowTiShi("馆名不能为空", 3000, true);
                return;
            }
            // Length is checked before characters, so a name that is both too long and has invalid
            // characters gets the length tip.
            int state = CheckNickName(newText);
            if (state == -3) {
                // The tip is built from the limit: 14 English characters or 7 Chinese characters.
                ShowTiShi("馆名最长" + maxInputLimit * 2 + "个英文或者" + maxInputLimit + "个汉字", 3000, true);
                return;
            } else if (state == -4) {
                ShowTiShi("馆名仅可使用汉字、数字、字母和下划线", 3000, true);
                return;
            }


            if (newText.equals(oldText)) {
                InputKeyBoard(false);
                ShowTiShi("修改成功", 3000, false);
                ClosePage();
                return;
            }

            if (isOrganization) {// 机构用户还有修改次数时，先弹窗确认

                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                // Re-reads the cached record, so the dialog is offered only while the account is
                // still a verified organization; otherwise the code falls through and submits
                // directly.
                if (userInfoModel != null && userInfoModel.getOrganizationVerifyStatus() == 1) {//机构已认证
                    if (isChecking == 0 && overPlusChangeTimes > 0) {
                        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                        choiceDialog.setTitle("修改馆名");
                        choiceDialog.setContentText1("机构用户修改馆名需进行审核，审核通过后扣除当年可修改次数");
                        choiceDialog.setLeftText("取消").setTextColor(0xff212732);
                        choiceDialog.setRightText("确认修改").setTextColor(0xff11d16d);
                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String btnText) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String btnText) {
                                // Confirming resubmits with isOrganization false, which skips this
                                // dialog on the second pass.
                                save(false);
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });
                        choiceDialog.show();
                        return;
                    }
                }

            }

            // Hides the keyboard before the loading view or any result tip appears.
            InputKeyBoard(false);

            if (NetworkManager.isConnection()) {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.VISIBLE);
                }
                //修改
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        Message localMessage = new Message();
                        try {
                            // The name is sent URL-encoded as the UNName parameter.
                            String str3 = URLEncoder.encode(newText);
                            String str2 = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=editinfo", "UNName=" + str3, true);
                            // A null reply throws at this comparison and is caught below, so it
                            // also yields code 4.
                            if (str2.equals("-2000")) {
                                localMessage.what = 4;
                            } else {
                                if ((str2 == null) || (str2.equals(""))) {
                                    localMessage.what = 4;
                                } else {
                                    JSONObject localObject = new JSONObject(str2);
                                    // Server status mapping: "1" to 1 (success), "-2" to 2 (name
                                    // taken), "-3" to 6 (sensitive words), "10001" to 7 with the
                                    // URL-decoded server message, and "-1" or anything else to 4
                                    // (failure).
                                    String status = localObject.getString("status").toString();
                                    if (status.equals("1")) {
                                        localMessage.what = 1;
                                    } else if (status.equals("-1")) {
                                        localMessage.what = 4;
                                    } else if (status.equals("-2")) {
                                        localMessage.what = 2;
                                    } else if (status.equals("-3")) {
                                        localMessage.what = 6;
                                    } else {
                                        if (status.equals("10001")) {
                                            localMessage.what = 7;
                                            localMessage.obj = URLDecoder.decode(localObject.getString("message"));
                                        } else {
                                            localMessage.what = 4;
                                        }
                                    }
                                }
                            }
                        } catch (Exception localException) {
                            localException.printStackTrace();
                            localMessage.what = 4;
                        }
                        // Exactly one message is sent per attempt, so the handler always gets to
                        // hide the loading view.
                        successHandler.sendMessage(localMessage);
                    }
                });
            } else {
                // Code 5 is the offline case; it is also used when save itself throws.
                successHandler
                        .sendEmptyMessage(5);
            }

        } catch (Exception e) {
            e.printStackTrace();
            successHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages sent from the
     * pool thread are handled there and may touch views.
     */
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.GONE);
            }
            // Hides any tip left from an earlier attempt before a new one is shown.
            layout_rel_tishi.setVisibility(View.GONE);
            try {
                switch (msg.what) {
                    case 1://成功
                        // On success the new name is pushed to the open UserData screen, the
                        // cached record, the saved login username when it matched the old name
                        // ignoring case, and EventBus subscribers, before the page closes.
                        UserData instance = UserData.getCurrInstance();
                        if (instance != null) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = newText;
                            instance.handlerDataChange.sendMessage(message);
                        }

                        userInfoController.updateByUserID("nickName", newText, userID);

                        String username = sh.ReadItem("username");
                        if (!TextUtils.isEmpty(username) && username.equalsIgnoreCase(oldText)) {
                            sh.WriteItem("username", newText);
                        }
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(30).bindArg1(1L).bindStr1(newText).build());

                        ShowTiShi("修改成功", 3000, false);
                        ClosePage();
                        break;
                    case 2://馆名重复
                        ShowTiShi("该馆名已被注册，换一个吧", 3000, true);
                        break;
                    case 4://修改失败
                        ShowTiShi("修改失败", 3000, true);
                        break;
                    case 5:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 6:
                        ShowTiShi("该馆名含有敏感词语", 3000, true);
                        break;
                    case 7:
                        // Shows the server-supplied message decoded in save, then falls into
                        // default, which does nothing.
                        String info = (String) msg.obj;
                        ShowTiShi(info, 3000, true);
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 检查馆名：1个汉字按2个英文计长度，且只允许汉字、数字、字母和下划线
     */
    private int CheckNickName(String nickName) {

        try {

            if (nickName.trim().equals("")) {
                //空
                return -5;
            }

            // Each character outside \x00-\xff becomes two asterisks. "ab中文" becomes "ab****" with
            // length 6, while eight Chinese characters give 16, over the limit of 14.
            String tempString = nickName.replaceAll("[^\\x00-\\xff]", "**");

            if (tempString.length() > maxInputLimit * 2) {
                //超过
                return -3;
            } else if (!nickName.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]+$")) {
                return -4;
            }

            return 1;

        } catch (Exception err) {
            err.printStackTrace();
        }

        // An exception is reported as -3, the too-long code.
        return -3;

    }

    /**
     * 键盘的显示和隐藏
     */
    private void InputKeyBoard(boolean Show) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

            if (Show) {
                inputMethodManager.showSoftInput(editText, 0);

            } else {

                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Used by cancel, back and unchanged or successful saves; hides the keyboard before finishing.
     */
    private void ClosePage() {
        try {

            InputKeyBoard(false);

            finish();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through ClosePage, so the keyboard is hidden first; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return false;
    }


    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);

            // "0" is day mode, with colours mostly given as literal hex values; any other value
            // applies the night colour resources.
            if (IsNightMode.equals("0")) {
                editText.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
                llInput.setBackgroundColor(Color.parseColor("#ffffff"));
                layoutAll.setBackgroundColor(Color.parseColor("#F8f8f7"));
                txtCancel.setTextColor(Color.parseColor("#000000"));
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                txtTip.setTextColor(Color.parseColor("#888888"));
                editText.setTextColor(Color.parseColor("#000000"));
                txtTipNum.setTextColor(Color.parseColor("#B2B2B2"));

                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);

                imgTryRefresh.setImageResource(R.drawable.ic_refresh);


            } else {
                editText.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                llInput.setBackgroundResource(R.color.bg_level_2_night);
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                txtCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
                tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                editText.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTipNum.setTextColor(getResources().getColor(R.color.text_tip_night));

                layoutRelRefresh.setBackgroundResource(R.color.color_container_bg_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);

                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
