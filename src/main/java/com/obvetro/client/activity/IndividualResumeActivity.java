/*
 * Lets the user edit a profile description and manage a bound WeChat official account, with a live
 * preview of how both will appear. initView reads the locally stored user record and fills the
 * editor and preview through bindUserInfo. A text watcher posts countText, which keeps the counter
 * and the preview in step with the editor. Responses are routed by request code in onSuccess: 100
 * fills in the binding state, SAVE_REQUEST_CODE stores the new description locally and posts
 * events, and UNBIND_REQUEST_CODE reloads the binding state after two seconds. The load response,
 * the click handler and the unbind request all share isBindWx, niceName and qrCodeStr.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.BindWxQrCodeDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IndividualResumeActivity extends LoadActivityBase {
    /**
     * Each annotated field is injected from the view with the matching id in the layout returned
     * by getRootViewId.
     */
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_explain1)
    TextView tvExplain1;
    @BindView(R.id.tv_explain2)
    TextView tvExplain2;
    @BindView(R.id.preview_avatar)
    ImageView previewAvatar;
    @BindView(R.id.iv_user_photo_verify)
    ImageView ivUserPhotoVerify;
    @BindView(R.id.tv_preview_name)
    TextView tvPreviewName;
    @BindView(R.id.tv_verify_info)
    TextView tvVerifyInfo;
    @BindView(R.id.tv_verify_info2)
    TextView tvVerifyInfo2;
    @BindView(R.id.icon_qrCode)
    ImageView iconQrCode;
    @BindView(R.id.vg_preview)
    RelativeLayout vgPreview;
    @BindView(R.id.tv_explain3)
    TextView tvExplain3;
    @BindView(R.id.et_resume)
    EditText etResume;
    @BindView(R.id.tv_resume_num)
    TextView tvResumeNum;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.bind_avatar)
    ImageView bindAvatar;
    @BindView(R.id.tv_bind_name)
    TextView tvBindName;
    @BindView(R.id.tv_bind_info)
    TextView tvBindInfo;
    @BindView(R.id.tv_toBind)
    TextView tvToBind;
    @BindView(R.id.tv_original_num)
    TextView tvOriginalNum;
    @BindView(R.id.vg_bind_wx)
    RelativeLayout vgBindWx;
    @BindView(R.id.vg_preview_bg)
    RelativeLayout vgPreviewBg;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_preview_info)
    TextView tvPreviewInfo;
    @BindView(R.id.tv_preview_resume)
    TextView tvPreviewResume;

    /**
     * Request codes let onSuccess and onError tell responses apart; loadData uses the literal 100,
     * so neither constant may be changed to 100.
     */
    private final int SAVE_REQUEST_CODE = 1;
    private final int UNBIND_REQUEST_CODE = 2;
    /**
     * Description as stored locally when the screen opened. save compares the editor text against
     * it to skip the network call when nothing changed; it stays null if no user record was found,
     * so any text then counts as changed.
     */
    private String oldResumeStr;
    /**
     * Text captured at save time. onSuccess writes this value locally, not the editor's current
     * text, so the stored value matches what was sent.
     */
    private String newResumeStr;

    private UserInfoModel userInfoModel;

    /**
     * Set only by the load response (request 100); decides whether tv_toBind opens the unbind
     * dialog or the binding page.
     */
    private boolean isBindWx = false;
    /**
     * Updated only when the load response reports downloadstatus "1"; otherwise it keeps its
     * previous value, initially empty.
     */
    private String qrCodeStr = "";
    /**
     * Decoded nickname of the bound account. It is shown in the preview and sent URL-encoded with
     * the unbind request.
     */
    private String niceName = "";

    @Override
    public void initView() {
        initBaseUI();
        // Returns the cached record for userID; bindUserInfo checks for null before using it.
        userInfoModel = new UserInfoController().getDataByUserID(userID);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String str = "简介将展示在“馆藏”和原创文章末尾处，帮助原创作者宣传品牌，请认真填写 查看";
        spannableStringBuilder.append(str);
        String str2 = "《个人简介填写须知》";
        // The clickable span is coloured 0xff576b95 (opaque ARGB) and opens BrowserActivity tagged
        // "userDesc". It is appended after the plain explanation text.
        CharSequence spannableString = TextColorSpan.getTextSpan(str2, 0xff576b95, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "userDesc");
                startActivity(intent);
            }
        });
        spannableStringBuilder.append(spannableString);
        tvExplain1.setText(spannableStringBuilder);
        // Without a LinkMovementMethod, the span's click listener never receives touches.
        tvExplain1.setMovementMethod(new LinkMovementMethod());

        etResume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Only afterTextChanged does any work; the other two callbacks are empty.
            @Override
            public void afterTextChanged(Editable editable) {
                // Posting defers the count until the edit has finished. countText removes its own
                // pending copies when it runs, so a burst of edits ends in a single refresh.
                etResume.post(countText);
            }
        });

        bindUserInfo();

    }

    /**
     * Recomputes the length counter and copies the editor text into the preview. Any exception is
     * printed and swallowed, so a failure leaves the counter stale instead of crashing.
     */
    Runnable countText = new Runnable() {
        public void run() {
            try {
                // Drops any further queued copies of this runnable so the refresh runs once per
                // batch of posts.
                etResume.removeCallbacks(this);
                int tempLength = (int) StringUtil.getLength(etResume.getText().toString());
                // Above 100 the number is rendered in red. For example, a length of 120 shows a
                // red "120" followed by "/100", while 40 shows plain "40/100". Typing is not
                // blocked; save enforces its own limit.
                if (tempLength > 100) {
                    tvResumeNum.setText(TextColorSpan.getTextSpan(Integer.toString(tempLength), 0xffff3b30, null));
                } else {
                    tvResumeNum.setText(Integer.toString(tempLength));
                }
                tvResumeNum.append("/");
                tvResumeNum.append(Integer.toString(100));

                // An empty description hides the preview line instead of showing a blank row.
                if (tempLength == 0) {
                    tvPreviewResume.setVisibility(View.GONE);
                } else {
                    tvPreviewResume.setVisibility(View.VISIBLE);
                }
                tvPreviewResume.setText(etResume.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills the editor and preview from the local record. Setting the editor text fires the
     * watcher, so the counter and preview resume update through countText without extra code.
     */
    private void bindUserInfo() {
        try {
            if (userInfoModel != null) {
                oldResumeStr = userInfoModel.getDescription();
                etResume.setText(oldResumeStr);

                // Avatar corners are rounded with a radius of 30dp converted to pixels for the
                // current screen density.
                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()), previewAvatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
                // Nickname is passed through formatOverMax with a limit of 14 before display.
                tvPreviewName.setText(StringUtil.formatOverMax(userInfoModel.getNickName(), 14));

                // Badge precedence: an organization status of 1 wins; otherwise an interest or
                // profession flag of 1 gives the personal badge; with none of these, the badge and
                // both info lines are hidden.
                if (userInfoModel.getOrganizationVerifyStatus() == 1) {
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    tvVerifyInfo.setText(userInfoModel.getOrganizationVerifyInfo());

                    tvVerifyInfo2.setVisibility(View.GONE);

                    ivUserPhotoVerify.setVisibility(View.VISIBLE);
                    ivUserPhotoVerify.setImageResource(R.drawable.ic_head_verify_organization);

                } else if (userInfoModel.getIsInterestVerify() == 1 || userInfoModel.getIsProfessionVerify() == 1) {

                    // Profession info takes the first line and interest info the second. When only
                    // interest info exists, it moves up to the first line.
                    ivUserPhotoVerify.setImageResource(R.drawable.ic_head_verify);
                    if (!TextUtils.isEmpty(userInfoModel.getProfessionVerifyInfo())) {
                        tvVerifyInfo.setVisibility(View.VISIBLE);
                        tvVerifyInfo.setText(userInfoModel.getProfessionVerifyInfo());
                        if (!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())) {
                            tvVerifyInfo2.setVisibility(View.VISIBLE);
                            tvVerifyInfo2.setText(userInfoModel.getInterestVerifyInfo());
                        }
                    } else if (!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())) {
                        tvVerifyInfo.setVisibility(View.VISIBLE);
                        tvVerifyInfo.setText(userInfoModel.getInterestVerifyInfo());
                    }

                    // The badge is shown in this branch even when both info strings are empty.
                    ivUserPhotoVerify.setVisibility(View.VISIBLE);

                } else {
                    tvVerifyInfo.setVisibility(View.GONE);
                    tvVerifyInfo2.setVisibility(View.GONE);
                    ivUserPhotoVerify.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the WeChat binding state (op getintroduction). The isLoading guard stops a second
     * request while one is running. The result arrives in onSuccess under code 100.
     */
    @Override
    protected void loadData() {
        if (isLoading) {
            return;
        }
        showLoading();
        HttpUtil.Builder.create().post(getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "getintroduction")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);
    }


    private void save() {
        if (isLoading) {
            return;
        }
        // Length is measured with StringUtil.length, a different helper from the counter's
        // getLength. Anything above 200 shows a tip for 3000 ms and aborts before any request is
        // sent.
        int resumeLength = StringUtil.length(etResume.getText().toString());

        if (resumeLength > 200) {
            ShowTiShi("简介最长为100个汉字或200个英文", 3000, true);
            return;
        }


        newResumeStr = etResume.getText().toString();

        // Unchanged text closes the screen with the success tip and sends nothing.
        if (newResumeStr.equals(oldResumeStr)) {
            ShowTiShi("修改成功", 3000, false);
            finish();
            return;
        }

        showLoading();
        try {
            // The description is URL-encoded with Uri.encode and posted as UDesc under
            // SAVE_REQUEST_CODE.
            HttpUtil.Builder.create().post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                    .addGetParam("op", "editinfo")
                    .postUserCode(UserCodeValue)
                    .addPostParam("UDesc", Uri.encode(newResumeStr))
                    .setRequestCode(SAVE_REQUEST_CODE)
                    .build()
                    .execute(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the unbind request for the currently bound nickname; the isLoading guard blocks
     * overlapping requests.
     */
    private void unBindWx() {
        if (isLoading) {
            return;
        }
        showLoading();

        HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "unbindwx")
                .addGetParam("nickname", Uri.encode(niceName))
                .postUserCode(UserCodeValue)
                .setRequestCode(UNBIND_REQUEST_CODE)
                .build()
                .execute(this);
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // Load response. The save button becomes visible only after this succeeds; onError hides
        // it for the same code.
        if (requestCode == 100) {
            tvSave.setVisibility(View.VISIBLE);
            // An account counts as bound only when the nickname field is non-empty. getString
            // throws when a key is missing, and onSuccess lets that exception propagate.
            if (!TextUtils.isEmpty(responseJSON.getString("nickname"))) {
                isBindWx = true;
                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(Uri.decode(responseJSON.getString("head_img"))), bindAvatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
                niceName = Uri.decode(responseJSON.getString("nickname"));
                tvBindName.setText(niceName);
                tvBindInfo.setText("已绑定");
                tvToBind.setText("解绑");
                // IsNightMode "0" selects the day styling, matching the branch in
                // setResourceByIsNightMode.
                if (IsNightMode.equals("0")) {
                    tvToBind.setBackgroundResource(R.drawable.bg_white_black);
                    tvToBind.setTextColor(getResources().getColor(R.color.text_black_212732));
                } else {
                    tvToBind.setBackgroundResource(R.drawable.bg_black_gray);
                    tvToBind.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                }
            } else {
                isBindWx = false;
                bindAvatar.setImageResource(R.drawable.ic_share_weixin);
                tvBindName.setText("微信公众号");
                tvBindInfo.setText("未绑定");
                tvToBind.setText("去绑定");
                if (IsNightMode.equals("0")) {
                    tvToBind.setBackgroundResource(R.drawable.bg_green_gray);
                    tvToBind.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvToBind.setBackgroundResource(R.drawable.bg_green_gray);
                    tvToBind.setTextColor(getResources().getColor(R.color.bg_black_292A2F));
                }
            }

            // Shows the server's original-article count inside the fixed text.
            tvOriginalNum.setText("共" + responseJSON.getString("originalcount") + "篇原创");
            // The preview shows the account line and QR icon only when bound. The QR icon needs
            // downloadstatus "1" as well.
            if (isBindWx) {
                tvPreviewInfo.setVisibility(View.VISIBLE);
                tvPreviewInfo.setText("微信公众号：" + StringUtil.formatOverMax(niceName, 14));
                if (responseJSON.getString("downloadstatus").equals("1")) {
                    iconQrCode.setVisibility(View.VISIBLE);

                    // The QR value arrives URL-encoded; it is decoded once here and later passed
                    // as-is to BindWxQrCodeDialog.
                    qrCodeStr = Uri.decode(responseJSON.getString("qrcode"));
                } else {
                    iconQrCode.setVisibility(View.GONE);
                }
            } else {
                tvPreviewInfo.setVisibility(View.GONE);
                iconQrCode.setVisibility(View.GONE);
            }

        } else if (requestCode == SAVE_REQUEST_CODE) {
            // A status of 1 is treated as success. The local record is updated under the key
            // "description" before two EventBus events are posted: code 30 carries arg 5 and the
            // new text, and code 62 carries no data.
            if (status == 1) {
                UserInfoController userInfoController = new UserInfoController();
                userInfoController.updateByUserID("description", newResumeStr, userID);
                EventBus.getDefault().post(new EventModel.Builder<UserInfoModel>()
                        .bindEventCode(30)
                        .bindArg1(5L)
                        .bindStr1(newResumeStr)
                        .build());
                EventBus.getDefault().post(new EventModel<UserInfoModel>(62));
                ShowTiShi("修改成功", 3000, false);
                finish();
            } else {
                ShowTiShi("修改失败", 3000, true);
            }
        } else if (requestCode == UNBIND_REQUEST_CODE) {
            // On success a dialog is shown for 2000 ms. A reload posted with the same 2000 ms
            // delay then redraws the binding area in its unbound state.
            if (status == 1) {
                new ShowLoadingTiShiDialog(getActivity())
                        .showTiShiDialogDelayed("解绑成功", R.drawable.icon_toastsuccess, 2000);
                tvOriginalNum.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 2000);
            } else {
                // Any status other than 1 shows the network-error tip and leaves the binding UI
                // unchanged.
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    @Override
    public void onError(int status, int requestCode, String msg) {
        super.onError(status, requestCode, msg);
        // A failed load hides the save button, so a description cannot be saved from a screen
        // whose binding state never loaded.
        if (requestCode == 100) {
            tvSave.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_individual_resume;
    }

    /**
     * One handler covers the back button, the bind/unbind button, the QR icon and the save button.
     */
    @OnClick({R.id.layout_rel_return, R.id.tv_toBind, R.id.icon_qrCode, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.tv_toBind:
                // A bound account asks for confirmation before unbinding; an unbound one opens
                // BrowserActivity tagged "OriginalSyncAssistant".
                if (isBindWx) {
                    showUnBindDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), BrowserActivity.class);
                    intent.putExtra("frompage", "OriginalSyncAssistant");
                    startActivity(intent);
                }
                break;
            case R.id.icon_qrCode:
                // Uses whatever qrCodeStr holds; the icon is visible only when the load response
                // supplied a QR value.
                BindWxQrCodeDialog dialog = new BindWxQrCodeDialog(this, qrCodeStr);
                dialog.show();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    /**
     * Confirmation dialog for unbinding. Only the right button triggers an action, which is
     * unBindWx; the left and centre handlers do nothing.
     */
    private void showUnBindDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setTitle("操作提示");
        dialog.setLeftText("取消").setTextColor(getResources().getColor(R.color.black));
        dialog.setRightText("解除").setTextColor(getResources().getColor(R.color.text_red_FF4242));
        dialog.setContentText1("解除绑定后个人图书馆将停止同步该账号文章，每篇原创文章末尾处的微信公众号和二维码也将不再显示");
        dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String clickedText) {
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onRightClick(String clickedText) {
                unBindWx();
                return false;
            }


        });
        dialog.show();
    }

    /**
     * Applies the day palette when nightMode is "0" and the night palette for any other value. The
     * base class styles its own views first, and setErrorViewNightMode styles the error view.
     */
    @Override
    public void setResourceByIsNightMode(String nightMode) {
        super.setResourceByIsNightMode(nightMode);
        setErrorViewNightMode(nightMode, 1);
        if (nightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.bg_gray_EFEFF4);
            llDesc.setBackgroundResource(R.drawable.shape_bg_fff_8);
            vgBindWx.setBackgroundResource(R.drawable.shape_bg_fff_8);
            vgPreviewBg.setBackgroundResource(R.drawable.shape_bg_fff_8);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvExplain1.setTextColor(Color.GRAY);
            tvExplain2.setTextColor(Color.GRAY);
            tvExplain3.setTextColor(Color.GRAY);
            etResume.setTextColor(getResources().getColor(R.color.text_black_212732));
            etResume.setHintTextColor(getResources().getColor(R.color.text_gray_8B919B));
            tvResumeNum.setTextColor(Color.parseColor("#B2B2B2"));
            tvBindName.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvBindInfo.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            tvPreviewName.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOriginalNum.setTextColor(getResources().getColor(R.color.text_tip));
            tvPreviewInfo.setTextColor(getResources().getColor(R.color.text_tip));
            tvPreviewResume.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvVerifyInfo.setTextColor(getResources().getColor(R.color.text_tip));
            tvVerifyInfo2.setTextColor(getResources().getColor(R.color.text_tip));
        } else {
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            llDesc.setBackgroundResource(R.drawable.shape_bg_17191d_8);
            vgBindWx.setBackgroundResource(R.drawable.shape_bg_17191d_8);
            vgPreviewBg.setBackgroundResource(R.drawable.shape_bg_17191d_8);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvExplain1.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvExplain2.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvExplain3.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            etResume.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            etResume.setHintTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvResumeNum.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvBindName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvBindInfo.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvPreviewName.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvOriginalNum.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvPreviewInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvPreviewResume.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvVerifyInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvVerifyInfo2.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
    }
}
