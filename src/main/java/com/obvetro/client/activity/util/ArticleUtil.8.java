package com.obvetro.client.activity.util;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import java.util.List;
import org.json.JSONObject;

/**
 * Handles popup and article-operation callbacks for the Article screen. Highlight and sticky
 * requests run in the thread pool, and their results are applied on the UI thread.
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    Article article;
    public CacheArtContentModel articleModel; // 详情
    private List<MoreArticleModel> moreArticleModels;
    public AvalonWebView myWebViewArt;
    NestedScrollView svList;
    private TextView tvTextCount;
    private View header;
    private String newHighlightID;
    private volatile boolean needLoadFeed;
    private Runnable saveReadPositionRunnable;

    /**
     * Asks for confirmation before deleting. Only the right button ("删除") starts deleteHighlight;
     * the other buttons do nothing here.
     */
    private void deleteHighlightClicked(final String highlightid) {
        try {
            ChoiceDialog dialog = new ChoiceDialog(article);
            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String btnText) {
                    return false;
                }

                @Override
                public boolean onRightClick(String btnText) {
                    deleteHighlight(highlightid);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            dialog.setTitle("操作提示");
            dialog.setContentText1("确定删除当前标记？");
            dialog.setLeftText("取消").setTextColor(0xFF212732);
            dialog.setRightText("删除").setTextColor(0xFFFF3B30);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, no request is sent: the web view is told to roll back through
     * failAddHighLightRefreshUI and the network tip is shown.
     */
    final void addHighlightInternal(final int appearindex, final String targetcontent, final String deletehighlightid, int color) {
        try {
            if (!NetworkManager.isConnection()) {
                myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("/ajax/article.ashx?");
                    sb.append(CommClass.urlparam);
                    sb.append("&op=addhighlightnew");
                    sb.append("&appearindex=");
                    sb.append(appearindex);
                    sb.append("&deletehighlightid=");
                    sb.append(deletehighlightid);
                    sb.append("&color=");
                    sb.append(color);
                    sb.append("&articleid=");
                    sb.append(articleModel.getArticleID());
                    sb.append("&saveruserid=");
                    sb.append(articleModel.getAuthorUserID());
                    // The user record is read again on the worker thread. lookusernickname is only
                    // sent when a record exists.
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                    if (userInfoModel != null) {
                        sb.append("&lookusernickname=");
                        // The nickname is Uri-encoded so characters such as & or = in it cannot
                        // split the query.
                        sb.append(Uri.encode(userInfoModel.getNickName()));
                    }
                    // The selected text goes in the POST body, encoded, rather than in the URL.
                    final String postText = "targetcontent=" + Uri.encode(targetcontent);
                    String responseText = RequestServerUtil.GetDataString(sb.toString(), postText, true);
                    // An empty response or "-2000" is treated like a lost connection: the web view
                    // rolls back, the tip is shown, and nothing is parsed.
                    if (TextUtils.isEmpty(responseText) || responseText.equals("-2000")) {
                        article.runOnUiThread(() -> {
                            myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                        return;
                    }
                    // If the body is not JSON or has no "status", the exception is only logged by
                    // the outer catch, and the web view gets no failure call.
                    final JSONObject jmessage = new JSONObject(responseText);
                    final int status = jmessage.getInt("status");
                    article.runOnUiThread(() -> {
                        try {
                            switch (status) {
                                case 1:
                                    try {
                                        // The bubble flag is written only when it is still empty,
                                        // so an existing value is never overwritten.
                                        if (TextUtils.isEmpty(article.sh.ReadItem("bubbleArticleHighlight"))) {
                                            article.sh.WriteItem("bubbleArticleHighlight", "2");
                                        }
                                        // Keeps the id of the new highlight, or "-1" if the server
                                        // omits it, before reloading all highlights.
                                        newHighlightID = jmessage.optString("highlightid", "-1");
                                        getHighlights();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case -100:
                                    article.runOnUiThread(() -> {
                                        myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                        article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    });
                                    break;
                                case 10001:
                                    article.runOnUiThread(() -> {
                                        myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                        article.ShowTiShi(Uri.decode(jmessage.optString("message")), 3000);
                                    });
                                    break;
                                // Any other status leaves the web view as it is, with no rollback
                                // and no tip.
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog for writing a note on the selected text. The user record is read
     * once here and used for both verification checks below.
     */
    final void addStickyInternal(final int appearindex, final String targetcontent) {
        try {
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
            View view = article.getLayoutInflater().inflate(R.layout.dialog_article_add_highlight, null);
            Dialog dialog = new Dialog(article, R.style.comment_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // The soft keyboard is shown as soon as the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams dialog_params = window.getAttributes();
            dialog_params.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
            dialog_params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(dialog_params);
            final TextView tvReturn = view.findViewById(R.id.tv_return);
            final TextView tvTextCount = view.findViewById(R.id.tv_text_count);
            final TextView tvSave = view.findViewById(R.id.tv_save);
            final EditText etContent = view.findViewById(R.id.et_content);
            final TextView tvPick = view.findViewById(R.id.tv_pick);
            final Button btnPermission = view.findViewById(R.id.btn_permission);
            final TextView tvTiShi = view.findViewById(R.id.txt_tishi);
            final TextView tvPermissionDesc = view.findViewById(R.id.tv_permission_desc);
            tvReturn.setOnClickListener(view1 -> dialog.cancel());
            // Refreshes the counter and the save button. It first removes its own pending posts,
            // so several quick edits collapse into one run.
            Runnable run = new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           etContent.removeCallbacks(this);
                                           String textStr = etContent.getText().toString();
                                           // The limit uses StringUtil.getLength, the same measure
                                           // as the check in onClick, so the counter and the save
                                           // check agree.
                                           int textLen = (int) StringUtil.getLength(textStr);
                                           // Above 500 the count turns red and saving is disabled;
                                           // for example, 501 shows "501/500" in red.
                                           boolean isOver500 = textLen > 500;
                                           int textColor = isOver500 ? 0xFFFF3B30 : 0xFFABAFB6;
                                           tvTextCount.setText(TextColorSpan.getTextSpan(Integer.toString(textLen),
                                                   textColor, null));
                                           tvTextCount.append("/");
                                           tvTextCount.append(Integer.toString(500));
                                           if (isOver500) {
                                               tvSave.setEnabled(false);
                                               tvSave.setAlpha(0.5F);
                                           } else {
                                               // Text made only of whitespace also keeps save
                                               // disabled.
                                               if (textStr.trim().length() == 0) {
                                                   tvSave.setEnabled(false);
                                                   tvSave.setAlpha(0.5F);
                                               } else {
                                                   tvSave.setEnabled(true);
                                                   tvSave.setAlpha(1F);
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
                    // Posting defers the refresh until the edit has been applied to the view.
                    etContent.post(run);
                }
            });
            tvPick.setText(targetcontent);
            tvSave.setOnClickListener(new View.OnClickListener() {
                // The handler is created on the UI thread while the dialog is being built.
                // showTiShi can therefore be called from the worker thread and its updates still
                // run on the UI thread.
                private Handler handler = new Handler();

                public void showTiShi(String text) {
                    // Clears any earlier show or hide, so each new tip stays visible for the full
                    // 3000 ms.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(() -> {
                        tvTiShi.setText(text);
                        tvTiShi.setVisibility(View.VISIBLE);
                    });
                    handler.postDelayed(() -> tvTiShi.setVisibility(View.GONE), 3000);
                }

                @Override
                public void onClick(View view) {
                    // The limit and the empty check are repeated on the trimmed text before any
                    // request is made.
                    final String content = etContent.getText().toString().trim();
                    int textLen = (int) StringUtil.getLength(content);
                    if (textLen > 500) {
                        return;
                    }

                    if (content.length() == 0) {
                        return;
                    }

                    if (!NetworkManager.isConnection()) {
                        showTiShi("当前网络异常，请稍后重试");
                        return;
                    }

                    // Unverified users (getIsValid() == 0) must verify first. The dialog is
                    // hidden, not dismissed, and reappears when the verification dialog closes, so
                    // the typed text is kept.
                    if (userInfoModel != null && userInfoModel.getIsValid() == 0) {
                        dialog.hide();
                        ChoiceDialog choiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(article, "system")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build();
                        choiceDialog.setOnDismissListener(dialogInterface -> dialog.show());
                        choiceDialog.show();
                        return;
                    }

                    MyApplication.executeInThreadPool(() -> {
                        try {
                            StringBuffer sb = new StringBuffer();
                            sb.append("/ajax/article.ashx?");
                            sb.append(CommClass.urlparam);
                            sb.append("&op=addstickynew");
                            sb.append("&appearindex=");
                            sb.append(appearindex);
                            sb.append("&privacy=");
                            // Sends privacy 0 when the button is selected ("所有人可见") and 1
                            // otherwise.
                            sb.append(btnPermission.isSelected() ? 0 : 1);
                            sb.append("&articleid=");
                            sb.append(articleModel.getArticleID());
                            sb.append("&saveruserid=");
                            sb.append(articleModel.getAuthorUserID());
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                            if (userInfoModel != null) {
                                sb.append("&lookusernickname=");
                                sb.append(Uri.encode(userInfoModel.getNickName()));
                            }

                            // The note and the selected text are sent in the body, each encoded
                            // separately.
                            final String postText = "stickytext=" + Uri.encode(content)
                                    + "&targetcontent=" + Uri.encode(targetcontent);
                            String responseText = RequestServerUtil.GetDataString(sb.toString(), postText, true);
                            // On failure the dialog stays open and shows the tip inside itself.
                            if (TextUtils.isEmpty(responseText) || responseText.equals("-2000")) {
                                showTiShi("当前网络异常，请稍后重试");
                                return;
                            }
                            final JSONObject jmessage = new JSONObject(responseText);
                            final int status = jmessage.getInt("status");
                            article.runOnUiThread(() -> {
                                try {
                                    switch (status) {
                                        case 1:
                                            try {
                                                if (TextUtils.isEmpty(article.sh.ReadItem
                                                        ("bubbleArticleHighlight"))) {
                                                    article.sh.WriteItem("bubbleArticleHighlight", "2");
                                                }
                                                // The dialog is dismissed only on success. dismiss
                                                // does not fire the cancel listener, so
                                                // failAddStickyRefreshUI is not sent.
                                                dialog.dismiss();
                                                getHighlights();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case -100:
                                            showTiShi("当前网络异常，请稍后重试");
                                            break;
                                        case 10001:
                                            showTiShi(Uri.decode(jmessage.optString("message")));
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            btnPermission.setOnClickListener(v -> {
                // Switching to public requires a verified user; switching back to private is
                // always allowed.
                if (!btnPermission.isSelected() && userInfoModel != null && userInfoModel.getIsValid() == 0) {
                    dialog.hide();
                    ChoiceDialog choiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(article, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build();
                    choiceDialog.setOnDismissListener(dialogInterface -> dialog.show());
                    choiceDialog.show();
                    return;
                }
                btnPermission.setSelected(!btnPermission.isSelected());
                tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
            });
            // Starts as public only for verified users (getIsValid() == 1). With no user record it
            // starts as private.
            btnPermission.setSelected(userInfoModel != null && userInfoModel.getIsValid() == 1);
            tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");

            etContent.requestFocus();
            // The watcher only runs after a change, so the empty state is set by hand here.
            tvTextCount.setText("0/500");
            tvSave.setEnabled(false);
            tvSave.setAlpha(0.5F);

            // Cancelling with the return button or back tells the web view to drop the pending
            // sticky UI.
            dialog.setOnCancelListener(dialog1 -> myWebViewArt.loadUrl("javascript:failAddStickyRefreshUI();"));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike adding, a failed delete only shows a tip, with no web view rollback. On success the
     * highlights are reloaded.
     */
    private void deleteHighlight(final String highlightid) {
        try {
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("/ajax/article.ashx?");
                    sb.append(CommClass.urlparam);
                    sb.append("&op=deletehighlightnew");
                    sb.append("&highlightid=");
                    sb.append(highlightid);
                    sb.append("&articleid=");
                    sb.append(articleModel.getArticleID());
                    sb.append("&saveruserid=");
                    sb.append(articleModel.getAuthorUserID());
                    // Sent without a body; every parameter is in the query.
                    String responseText = RequestServerUtil.GetDataString(sb.toString(), true);
                    if (TextUtils.isEmpty(responseText) || responseText.equals("-2000")) {
                        article.runOnUiThread(() -> article.ShowTiShi("当前网络异常，请稍后重试", 3000));
                        return;
                    }
                    final JSONObject jmessage = new JSONObject(responseText);
                    final int status = jmessage.getInt("status");
                    article.runOnUiThread(() -> {
                        try {
                            switch (status) {
                                case 1:
                                    try {
                                        getHighlights();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case -100:
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                case 10001:
                                    article.ShowTiShi(Uri.decode(jmessage.optString("message")), 3000);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts ad loading once the scroll reaches the header height minus 1.5 screen heights. For
     * example, a 5000 px header on a 2000 px screen gives distance 2000, so ads load at scrollY
     * 2000 or more. A header shorter than 1.5 screens gives a negative distance, which is always
     * reached.
     */
    private void checkLoadAd() {
        try {
            int distance = (int) (header.getHeight() - article.getResources().getDisplayMetrics().heightPixels * 1.5F);
            if (Math.abs(svList.getScrollY()) >= distance) {
                loadListAd(0);
                // The second slot needs the related-article list. If that list is still empty,
                // needLoadFeed is set (volatile) so the load can happen later.
                if (!CommClass.isEmptyList(moreArticleModels)) {
                    loadListAd(1);
                } else {
                    needLoadFeed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call restarts the 100 ms delay, so the position is saved only after scrolling has
     * paused for 100 ms.
     */
    private void checkSaveReadPosition() {
        try {
            svList.removeCallbacks(saveReadPositionRunnable);
            svList.postDelayed(saveReadPositionRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
