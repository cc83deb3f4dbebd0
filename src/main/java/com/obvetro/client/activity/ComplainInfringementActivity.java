package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.ComplainInfringementInfringeFragment;
import com.obvetro.client.activity.fragment.ComplainInfringementPlagiarizeFragment;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;

import org.json.JSONObject;

/**
 * 侵权投诉：抄袭（plagiarize）和侵权（infringe）两个表单页，共用条款勾选、提交按钮和提交请求
 */
public class ComplainInfringementActivity extends ActivityBase {
    private String articleId;
    private String articleUrl;
    private String realName = "";
    private String idCard = "";
    private boolean authName;

    private ComplainInfringementPlagiarizeFragment plagiarizeFragment;
    private ComplainInfringementInfringeFragment infringeFragment;
    private Fragment currentFragment;
    private TextView tvTabPlagiarize, tvTabInfringe, btnCommit;
    private CheckBox cbClause;
    private ScrollView svContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_infringement);
        initBaseUI();
        articleId = getIntent().getStringExtra("articleId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        svContent = findViewById(R.id.sv_content);
        tvTabPlagiarize = findViewById(R.id.tv_tab_plagiarize);
        tvTabInfringe = findViewById(R.id.tv_tab_infringe);
        cbClause = findViewById(R.id.cb_clause);
        btnCommit = findViewById(R.id.btn_commit);
        plagiarizeFragment = new ComplainInfringementPlagiarizeFragment();
        infringeFragment = new ComplainInfringementInfringeFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, plagiarizeFragment)
                .add(R.id.fl_content, infringeFragment)
                .hide(infringeFragment)
                .commitNow();
        currentFragment = plagiarizeFragment;
        tvTabPlagiarize.setSelected(true);
        tvTabPlagiarize.setOnClickListener(v -> switchTab(plagiarizeFragment));
        tvTabInfringe.setOnClickListener(v -> switchTab(infringeFragment));
        cbClause.setOnCheckedChangeListener((buttonView, isChecked) -> checkButton());
        btnCommit.setOnClickListener(v -> {
            if (currentFragment == plagiarizeFragment) {
                plagiarizeFragment.commit();
            } else {
                infringeFragment.commit();
            }
        });
        setCommitButtonStyle(false);
        loadRealName();
        setResourceByIsNightMode(IsNightMode);
    }

    private void switchTab(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
        currentFragment = fragment;
        tvTabPlagiarize.setSelected(fragment == plagiarizeFragment);
        tvTabInfringe.setSelected(fragment == infringeFragment);
        checkButton();
    }

    private void checkButton() {
        if (currentFragment == plagiarizeFragment) {
            plagiarizeFragment.checkBtnCanClick();
        } else {
            infringeFragment.checkBtnCanClick();
        }
    }

    /** A user whose real name is verified (idcardstatus 2) gets name and ID card filled in. */
    private void loadRealName() {
        if (userID.equals("0") || !NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_account_api_host) + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo", true);
                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                    return;
                }
                JSONObject jo = new JSONObject(result);
                if (jo.getInt("status") == 1 && jo.getInt("idcardstatus") == 2) {
                    realName = Uri.decode(jo.getString("name"));
                    idCard = jo.getString("idcard");
                    authName = true;
                    runOnUiThread(() -> {
                        plagiarizeFragment.initPerson();
                        infringeFragment.initPersion();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public boolean isAuthName() {
        return authName;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getEncryptRealName() {
        return realName.length() < 2 ? realName : realName.charAt(0) + "*" + (realName.length() > 2 ? realName.substring(realName.length() - 1) : "");
    }

    public String getEncryptIdCard() {
        return idCard.length() < 8 ? idCard : idCard.substring(0, 3) + "***********" + idCard.substring(idCard.length() - 4);
    }

    public boolean getClauseIsChecked() {
        return cbClause.isChecked();
    }

    public boolean isLoading() {
        return layout_rel_loading != null && layout_rel_loading.getVisibility() == View.VISIBLE;
    }

    public void setCommitButtonStyle(boolean canClick) {
        btnCommit.setAlpha(canClick ? 1f : 0.4f);
    }

    public void scrollToView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] scrollLocation = new int[2];
        svContent.getLocationInWindow(scrollLocation);
        svContent.smoothScrollBy(0, location[1] - scrollLocation[1]);
    }

    public void commitToHttp(String obligeeType, String infringementUrls, String originalUrl, String info, String picUrls,
                             String obligeeName, String obligeeIdCard, String countryNo, String phone, String linkman, String email) {
        showLoading(true);
        HttpUtil.Builder builder = HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                .addGetParam("op", "reportinfringement")
                .addGetParam("articleid", articleId)
                .addGetParam("type", currentFragment == plagiarizeFragment ? "1" : "2")
                .addGetParam("obligeetype", obligeeType)
                .addPostParam("infringementurls", Uri.encode(infringementUrls))
                .addPostParam("info", Uri.encode(info))
                .addPostParam("picurls", Uri.encode(picUrls))
                .addPostParam("obligeename", Uri.encode(obligeeName))
                .addPostParam("obligeeidcard", Uri.encode(obligeeIdCard))
                .addPostParam("countryno", countryNo)
                .addPostParam("phone", phone)
                .addPostParam("linkman", Uri.encode(linkman))
                .addPostParam("email", Uri.encode(email));
        if (originalUrl != null) {
            builder.addPostParam("originalurl", Uri.encode(originalUrl));
        }
        builder.build().execute(new HttpUtil.CallBack() {
            @Override
            public void onSuccess(int requestType, String json, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        showLoading(false);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提交成功", "你的投诉已提交，馆方会尽快处理，处理结果通过邮件告知", "我知道了")
                                .setOnDismissListener(dialog -> finish());
                    } else if (status == 10001) {
                        onError(status, 0, Uri.decode(jsonObject.getString("message")));
                    } else {
                        onError(status, 0, "当前网络异常，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-100, 0, "当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int requestType, int requestCode, String message) {
                ShowTiShi(message);
                showLoading(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
