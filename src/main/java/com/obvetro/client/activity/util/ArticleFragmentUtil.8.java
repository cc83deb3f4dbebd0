package com.obvetro.client.activity.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleStickyListActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ArticleStickyModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONObject;

/**
 * Bridges the article fragment's web view and its selection popup: adds highlights and stickies
 * through the server, then asks the page to roll back its optimistic UI whenever an add fails.
 */
public class ArticleFragmentUtil implements
        ArticlePopupWindow.OnPopupClickListener,
        ArticleOperateListener{

    ArticleFragment article;
    LinearLayout llWv;
    public WebView myWebViewArt;
    ScrollListenNestedScrollView svList;
    public CacheArtContentModel articleModel;

    private TextView tvTextCount;
    
    private String newHighlightID;

    /**
     * Asks for confirmation first. Only the right-hand "删除" button deletes; the other buttons just
     * close.
     */
    private void deleteHighlightClicked(String highlightId) {
        try {
            ChoiceDialog d = new ChoiceDialog(article.activityBase);

            d.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String column) {
                    return false;
                }

                @Override
                public boolean onRightClick(String column) {
                    deleteHighlight(highlightId);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });

            d.setTitle("操作提示");
            d.setContentText1("确定删除当前标记？");
            d.setLeftText("取消").setTextColor(0xFF212732);
            d.setRightText("删除").setTextColor(0xFFFF3B30);
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a highlight of the given colour at offset. deleteHighlightID is sent in the same
     * request. The request runs on the thread pool, and every outcome is handed back to the UI
     * thread.
     */
    final void addHighlightInternal(final int offset, final String content,
                                    final String deleteHighlightID, final int color) {
        try {
            if (!NetworkManager.isConnection()) {
                // Offline adds are refused before any request. The page is told to undo its
                // optimistic highlight.
                myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");

                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer strURL = new StringBuffer("/ajax/article.ashx?");
                    strURL.append(CommClass.urlparam);
                    strURL.append("&op=addhighlightnew");//标记
                    strURL.append("&appearindex=").append(offset);//标记内容开始索引
                    strURL.append("&deletehighlightid=").append(deleteHighlightID);//被删除的标记id
                    strURL.append("&color=").append(color);//颜色
                    strURL.append("&articleid=").append(articleModel.getArticleID());//文章id
                    strURL.append("&saveruserid=").append(articleModel.getAuthorUserID());//文章作者用户id
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                    // The nickname is sent only when a local record exists for the current user
                    // ID. Otherwise the parameter is left out.
                    if (userInfoModel != null) {
                        strURL.append("&lookusernickname=").append(Uri.encode(userInfoModel.getNickName()));
                    }

                    StringBuilder strPost = new StringBuilder();
                    // The selected text goes in the POST body, encoded, rather than in the URL.
                    strPost.append("targetcontent=").append(Uri.encode(content));//标记内容

                    String urlResult = RequestServerUtil.GetDataString(strURL.toString(), strPost.toString(), true);
                    // An empty reply or "-2000" counts as a network failure. Either way the
                    // highlight is undone and the generic network message is shown.
                    if (!TextUtils.isEmpty(urlResult) && !urlResult.equals("-2000")) {
                        JSONObject obj = new JSONObject(urlResult);
                        int status = obj.getInt("status");
                        article.activityBase.runOnUiThread(() -> {
                            try {
                                // Only statuses 1, 10001 and -100 are handled. Any other status
                                // leaves the page and the message area unchanged.
                                switch (status) {
                                    case 1:
//                                        新增标记成功
                                        if (TextUtils.isEmpty(article.sh.ReadItem("bubbleArticleHighlight"))) {//判断有没显示过泡泡
                                            article.sh.WriteItem("bubbleArticleHighlight", "2");
                                        }
                                        // Falls back to "-1" when the reply has no highlightid.
                                        // This is stored before getHighlights is called.
                                        newHighlightID = obj.optString("highlightid", "-1");
                                        getHighlights();
                                        break;
                                    case 10001:
                                        try {
                                            // This already runs on the UI thread, so runOnUiThread
                                            // executes the block immediately.
                                            article.activityBase.runOnUiThread(() -> {
                                                myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                                // Server messages arrive URL-encoded and are decoded
                                                // before display.
                                                article.activityBase.ShowTiShi(Uri.decode(obj.optString("message")),3000);
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case -100:
                                        article.activityBase.runOnUiThread(() -> {
                                            myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                        });
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        article.activityBase.runOnUiThread(() -> {
                            myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the sticky editor for the text at offset, with the 500-count limit, a public/private
     * toggle and phone-verification gating. It posts the note and the target text together.
     */
    final void addStickyInternal(final int offset, final String content) {
        try {
            //获取用戶信息
            final String USER_ID = SettingHelper.getUserID();
            UserInfoController userInfoController = new UserInfoController();
            // Read once when the dialog opens. The permission toggle and the save check use this
            // snapshot, while the request reloads the user for the nickname.
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(USER_ID);

            View v = article.getLayoutInflater().inflate(R.layout.dialog_article_add_highlight, null);
            Dialog d = new Dialog(article.activityBase, R.style.comment_dialog);
            d.setContentView(v);
            Window window = d.getWindow();
            // Full-screen dialog with the keyboard forced open, so typing can start at once after
            // etContent takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);


            TextView tvReturn = v.findViewById(R.id.tv_return);
            TextView tvTextCount = v.findViewById(R.id.tv_text_count);
            TextView tvSave = v.findViewById(R.id.tv_save);
            EditText etContent = v.findViewById(R.id.et_content);
            TextView tvPick = v.findViewById(R.id.tv_pick);
            Button btnPermission = v.findViewById(R.id.btn_permission);
            TextView tvTiShi = v.findViewById(R.id.txt_tishi);
            TextView tvPermissionDesc = v.findViewById(R.id.tv_permission_desc);

            tvReturn.setOnClickListener(view -> d.cancel());

            Runnable countText = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every edit posts this same Runnable. The first run removes the rest
                        // still queued, so a burst of edits recounts once.
                        etContent.removeCallbacks(this);

                        String subject = etContent.getText().toString();
                        int len = (int) StringUtil.getLength(subject);
                        // Save is enabled only when the count is at most 500 and the text is not
                        // blank. The count comes from StringUtil.getLength, not String.length().
                        boolean isOver = len > 500;
                        int textColor = isOver ? 0xFFFF3B30 : 0xFFABAFB6;

                        tvTextCount.setText(TextColorSpan.getTextSpan(Integer.toString(len), textColor, null));
                        tvTextCount.append("/");
                        tvTextCount.append(Integer.toString(500));

                        if (isOver) {
                            tvSave.setEnabled(false);
                            tvSave.setAlpha(0.5f);
                        } else {
                            if (subject.trim().length() == 0) {
                                tvSave.setEnabled(false);
                                tvSave.setAlpha(0.5f);
                            } else {
                                tvSave.setEnabled(true);
                                tvSave.setAlpha(1f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    etContent.post(countText);
                }
            });

            //点亮的文字
            tvPick.setText(content);

            tvSave.setOnClickListener(new View.OnClickListener() {
                private Handler handler = new Handler();

                public void showTiShi(String detail) {
                    // Clears any pending hide first, so each new message stays visible for the
                    // full 3 seconds.
                    handler.removeCallbacksAndMessages(null);
                    // The handler belongs to the thread that built the listener, the UI thread.
                    // This lets the worker-thread call in the else branch below still update the
                    // view safely.
                    handler.post(() -> {
                        tvTiShi.setText(detail);
                        tvTiShi.setVisibility(View.VISIBLE);
                    });
                    handler.postDelayed(() -> tvTiShi.setVisibility(View.GONE), 3000L);
                }

                @Override
                public void onClick(View view) {
                    String subject = etContent.getText().toString().trim();
                    // Rechecks on the trimmed text, because the counter above measures the
                    // untrimmed text and a click can come before the posted recount runs.
                    if (
                            ((int) StringUtil.getLength(subject)) > 500 ||
                                    subject.length() == 0)
                        return;

                    if (!NetworkManager.isConnection()) {
                        showTiShi("当前网络异常，请稍后重试");
                        return;
                    }

                    // Unverified users (getIsValid() == 0) cannot save. The editor is hidden, not
                    // dismissed, so typed text survives, and it reappears when the verification
                    // dialog closes.
                    if (userInfoModel != null && userInfoModel.getIsValid() == 0) {
                        d.hide();
                        ChoiceDialog _d = new VerificationChoiceDialogCreator.InnerBuilder(article.activityBase, "system")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build();
                        _d.setOnDismissListener(dialog -> d.show());
                        _d.show();
                        return;
                    }

                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                StringBuffer strURL = new StringBuffer("/ajax/article.ashx?");
                                strURL.append(CommClass.urlparam);
                                strURL.append("&op=addstickynew");//添加观点
                                strURL.append("&appearindex=").append(offset);//添加标记开始位置索引
                                // Selected means "所有人可见" and is sent as privacy=0. Unselected,
                                // meaning only the author sees it, is sent as 1.
                                strURL.append("&privacy=").append(btnPermission.isSelected() ? 0 : 1);//公开隐私设置，
                                strURL.append("&articleid=").append(articleModel.getArticleID());//文章id
                                strURL.append("&saveruserid=").append(articleModel.getAuthorUserID());//文章作者userid
                                UserInfoController userInfoController = new UserInfoController();
                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                                if (userInfoModel != null) {
                                    strURL.append("&lookusernickname=").append(Uri.encode(userInfoModel.getNickName()));
                                }

                                StringBuilder strPost = new StringBuilder();
                                // Both the note and the target text are URL-encoded into the POST
                                // body.
                                strPost.append("stickytext=").append(Uri.encode(subject));//观点
                                strPost.append("&targetcontent=").append(Uri.encode(content));//要高亮的内容

                                String strResult = RequestServerUtil.GetDataString(strURL.toString(), strPost.toString(), true);
                                if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                                    JSONObject obj = new JSONObject(strResult);

                                    int status = obj.getInt("status");
                                    article.activityBase.runOnUiThread(() -> {
                                        try {
                                            switch (status) {
                                                case 1:
//                                                    保存观点成功
                                                    if (TextUtils.isEmpty(article.sh.ReadItem("bubbleArticleHighlight"))) {//判断有没显示过泡泡
                                                        article.sh.WriteItem("bubbleArticleHighlight", "2");
                                                    }
                                                    // Closes the editor only on success. On failure it
                                                    // stays open with the text, and the error shows
                                                    // inside it.
                                                    d.dismiss();
                                                    getHighlights();
                                                    break;
                                                case 10001:
                                                    try {
                                                        showTiShi(Uri.decode(obj.optString("message")));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    break;
                                                case -100:
                                                    try {
                                                        showTiShi("当前网络异常，请稍后重试");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } else {
                                    // A failed or "-2000" reply keeps the dialog open and shows
                                    // the network message inside it.
                                    showTiShi("当前网络异常，请稍后重试");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            btnPermission.setOnClickListener(view -> {
                // Only switching to public needs verification. Switching back to private is always
                // allowed.
                if (!btnPermission.isSelected() && (userInfoModel != null && userInfoModel.getIsValid() == 0)) {
                    d.hide();
                    ChoiceDialog _d = new VerificationChoiceDialogCreator.InnerBuilder(article.activityBase, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build();
                    _d.setOnDismissListener(dialog -> d.show());
                    _d.show();
                } else {
                    btnPermission.setSelected(!btnPermission.isSelected());
                    tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
                }
            });
            // Defaults to public only for a verified user. A missing user record starts private.
            btnPermission.setSelected(userInfoModel != null && userInfoModel.getIsValid() == 1);
            tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
            etContent.requestFocus();
            // The watcher fires only on edits, so the empty initial state is set by hand: count 0
            // and save disabled.
            tvTextCount.setText("0/500");
            tvSave.setEnabled(false);
            tvSave.setAlpha(0.5f);
            // Only a cancel (back key or tvReturn) rolls back the page. dismiss() after a
            // successful save and hide() for verification do not trigger this listener.
            d.setOnCancelListener(dialogInterface -> myWebViewArt.loadUrl("javascript:failAddStickyRefreshUI();"));
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * arg is JSON describing the tapped selection. It is parsed into SelectionPopupWindowModel,
     * and its stickies are fetched and shown.
     */
    final void showOtherStickyListInternal(final String arg) {
        try {
            ClickStatUtil.stat("53-2-99");
            SelectionPopupWindowModel model = JSON.parseObject(arg, SelectionPopupWindowModel.class);
            getStickyAndShow(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every sticky for the selection's highlight IDs. On success it opens
     * ArticleStickyListActivity, positioned over the selection's on-screen band.
     */
    private void getStickyAndShow(SelectionPopupWindowModel model) {
        try {
            // Offline requests stop here with a message. No page rollback is needed because
            // nothing was changed.
            if (!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuffer sbUrl = new StringBuffer("/ajax/article.ashx?");
                        sbUrl.append(CommClass.urlparam);
                        sbUrl.append("&op=getallstickiesnew");//普遍观点
                        sbUrl.append("&articleid=").append(articleModel.getArticleID());
                        sbUrl.append("&saveruserid=").append(articleModel.getAuthorUserID());
                        sbUrl.append("&highlightid=").append(model.highlightIDList);
                        // "1" only when the signed-in user is the article's author.
                        sbUrl.append("&isarticleowner=").append(TextUtils.equals(articleModel.getAuthorUserID(), SettingHelper.getUserID()) ? "1" : "0");


                        String result = RequestServerUtil.GetDataString(sbUrl.toString(), true);
                        // Empty or "-2000" means a network failure. Only a message is shown.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            article.activityBase.runOnUiThread(() -> {
                                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                            });
                        } else {
                            JSONObject object = new JSONObject(result);
                            final int STATUS = object.getInt("status");
                            article.activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (STATUS) {
                                            case 1:
//                                                    获取普遍观点成功
                                                try {
                                                    ArrayList<ArticleStickyModel> list = (ArrayList<ArticleStickyModel>) JSON.parseArray(object.getString("items"), ArticleStickyModel.class);
                                                    // An empty or missing list returns silently: no
                                                    // screen opens and no message is shown.
                                                    if (CommClass.isEmptyList(list))
                                                        return;
                                                    // Sorts oldest first by getSavedate. Equal dates
                                                    // never compare as 0; the later one in the
                                                    // comparison always goes first.
                                                    Collections.sort(list, (o1, o2) -> {
                                                        if (o1.getSavedate() > o2.getSavedate())
                                                            return 1;
                                                        return -1;
                                                    });

                                                    // Screen Y of the selection's top: web view top plus
                                                    // status bar and header, minus scroll, plus the
                                                    // page-reported top converted from dp. Example: top
                                                    // 200, status 60, header 150, scroll 1000, model.top
                                                    // 400dp at density 3 gives 200+60+150-1000+1200 =
                                                    // 610 px.
                                                    int y1 = llWv.getTop() + CommClass.getStatusBarHeight(article.activityBase) + article.layoutRelHead.getHeight() - Math.abs(svList.getScrollY())
                                                            + DensityUtil.dip2px(article.activityBase, model.top);

                                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                                    article.activityBase.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                                                    // the bottom edge is measured from the unclamped top
                                                    int y2 = y1 + DensityUtil.dip2px(article.activityBase, model.height);
                                                    // Both edges are clamped to the real display height,
                                                    // so a selection partly off screen still yields a
                                                    // band on screen. Example: height 2000, y1 -150,
                                                    // model.height 100dp at density 3: y2 = 150, and y1
                                                    // becomes 0.
                                                    y1 = y1 < 0 ? 0 : y1 > outMetrics.heightPixels ? outMetrics.heightPixels : y1;
                                                    y2 = y2 < 0 ? 0 : y2 > outMetrics.heightPixels ? outMetrics.heightPixels : y2;

                                                    Intent intent = new Intent(article.activityBase, ArticleStickyListActivity.class);
                                                    intent.putExtra("list", list);
                                                    intent.putExtra("highlightId", model.highlightIDList);
                                                    intent.putExtra("authorUserID", articleModel.getAuthorUserID());
                                                    intent.putExtra("y1", y1);
                                                    intent.putExtra("y2", y2);
                                                    // The height is sent unclamped in pixels, so it can
                                                    // exceed y2 - y1 when the selection is clipped.
                                                    intent.putExtra("height", DensityUtil.dip2px(article.activityBase, model.height));
                                                    intent.putExtra("articleId", String.valueOf(articleModel.getArticleID()));
                                                    article.activityBase.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case -100:
                                                try {
                                                    article.activityBase.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 10001:
                                                try {

                                                    article.activityBase.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            article.activityBase.ShowTiShi(Uri.decode(object.optString("message")),3000);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
