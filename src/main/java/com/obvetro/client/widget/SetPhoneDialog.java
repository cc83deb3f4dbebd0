/*
 * Confirmation dialog that offers to make the account's verified phone number its login number.
 * onCreate inflates the layout, binds the views, stretches the window and fills in the prompt. All
 * three buttons route through onViewClicked. Choosing the current number posts a request and
 * branches on the returned status. Success and the two known refusals close this dialog and open a
 * follow-up ChoiceDialog. A server message or any failure stays inside this dialog as a temporary
 * banner through ShowTiShi.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.SafetySettingActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.json.JSONObject;

public class SetPhoneDialog extends Dialog {

    private ActivityBase activityBase;


    @BindView(R.id.layout_rel_tishi)
    RelativeLayout layoutRelTishi;
    @BindView(R.id.txt_tishi)
    TextView txtTishi;
    @BindView(R.id.text)
    TextView text;

    /**
     * The number is used only to build display text, always through StringUtil.getHidePhoneString;
     * the request itself does not send it.
     */
    private String phone;

    public SetPhoneDialog(ActivityBase activityBase, String phone) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(getContext(), R.layout.dialog_set_phone, null);
        setContentView(inflate);
        // Binding must come after setContentView and before the setText below, because text stays
        // null until ButterKnife assigns it from the inflated view.
        ButterKnife.bind(this, inflate);
        initWindowParams();
        text.setText("是否将你的身份验证手机号" + StringUtil.getHidePhoneString(phone) + "设为登录手机号？设置成功后，此手机号可享受账号登录、找回密码服务");
    }

    /**
     * Both dimensions are MATCH_PARENT so the dialog window spans the screen, and the inflated
     * layout decides what is drawn inside it.
     */
    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    /**
     * The request identifies the account only by activityBase.UserCodeValue. The handled status
     * values are 1, -2, -1 and 10001; any other value, a parse failure or an HTTP error shows the
     * same network-error banner.
     */
    private void setThisPhone() {
        HttpUtil.Builder.create().post(activityBase.getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "setmobilebyvalidmobile")
                .postUserCode(activityBase.UserCodeValue).build()
                .execute(new HttpUtil.CallBack() {
            @Override
            public void onSuccess(int code, String value, int id) {
                try {
                    JSONObject jSONObject = new JSONObject(value);
                    switch (jSONObject.getInt("status")) {
                        case 1:
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "设置登录手机成功",
                                    "已将手机号" + StringUtil.getHidePhoneString(phone) + "设为你的登录手机号，如需更换，请在“设置-登录设置”中进行修改", "我知道了");
                            // Success closes this dialog after handing off to the separate
                            // ChoiceDialog tip, so the tip remains on screen on its own.
                            dismiss();
                            break;
                        case -2:
                            showDialog("当前手机号" + StringUtil.getHidePhoneString(phone) + "已绑定其他账号，如果该手机号非您所有，为确保账号安全，请尽快通过“设置-登录设置”绑定新手机号！", "去绑定");//手机已绑定其他号码

                            dismiss();
                            break;
                        case -1:
                            showDialog("当前账号已经设置了登录手机号，如需更换，请在“设置-登录设置”中进行修改", "去修改");//账号已设过手机

                            dismiss();
                            break;
                        // Status 10001 carries a URL-encoded server message, which is shown
                        // decoded in the banner. This dialog stays open, so the user can retry or
                        // pick another option.
                        case 10001:
                            ShowTiShi(Uri.decode(jSONObject.getString("message")));
                            break;
                        default:
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowTiShi("当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int code, int id, String value) {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        });
    }

    /**
     * Both refusal cases share this builder and differ only in message and right-button text. Only
     * the right button does anything beyond returning false: it opens SafetySettingActivity.
     */
    private void showDialog(String msg, String showBtnText) {
        ChoiceDialog showDialog = new ChoiceDialog(activityBase, new OnChoiceDialogClickListener() {


            @Override
            public boolean onRightClick(String content) {
                activityBase.startActivity(SafetySettingActivity.class);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String content) {
                return false;
            }
        });
        showDialog.setTitle("设置登录手机失败");
        showDialog.setContentText1(msg);
        showDialog.setLeftText("取消").setTextColor(Color.BLACK);
        showDialog.setRightText(showBtnText).setTextColor(0xff11d16d);
        showDialog.show();
    }

    /**
     * The three button ids share one handler, which dispatches on the clicked view's id. Only the
     * first option keeps the dialog open while its request runs.
     */
    @OnClick({R.id.btn_set_this, R.id.btn_set_other, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_set_this:
                setThisPhone();
                break;
            case R.id.btn_set_other:
                activityBase.startActivity(SafetySettingActivity.class);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();

                break;
        }
    }

    /**
     * Shows the inline banner and posts a task on the banner text view that hides both views 3000
     * ms later. Any exception while updating the views is printed and swallowed.
     */
    public void ShowTiShi(String StrTishi) {
        try {
            layoutRelTishi.setVisibility(View.VISIBLE);
            txtTishi.setVisibility(View.VISIBLE);
            txtTishi.setText(StrTishi);
            txtTishi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutRelTishi.setVisibility(View.GONE);
                    txtTishi.setVisibility(View.GONE);
                }
            }, 3000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
