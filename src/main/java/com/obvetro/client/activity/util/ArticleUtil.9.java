package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Helper that the Article screen uses for exporting by email, opening documents, showing the
 * bottom bar, filling article info and marking the article as read. It reads and writes many
 * fields on the Article instance directly.
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    //自定义变量
    Article article;
    private String username; //用来记录每次关联的用户名
    private String strArticleAuthorUserID; //用来记录每次关联的文章用户userid
    String strFromUrl = "";
    public RelativeLayout layout_rel_loading;
    TextView txt_SaverNum;
    private FrameLayout flBottomTab;
    private RelativeLayout rlCollect;
    private ChoiceDialog downloadDocumentTipDialog;
    String artFromPage;//上级页面名称
    private Intent itent;

    //公共变量
    public String strSaverNum; //临时存放收采数

    public String cid;
    public String artID; //当前文章id
    public Handler handlerUserInfo; //用来显示收藏该文章的用户信息
    public String currArtUserID; //当前文章所属用户id
    public CacheArtContentModel articleModel;


    /**
     * A non-VIP user without a reward grant gets the buy dialog: type 202 for documents and 201
     * otherwise. Any other user first has the reward flag cleared. This means one reward covers
     * one export attempt, even when that attempt ends at the private-content notice.
     */
    private void exportArticle() {
        try {
            if (!CommClass.isVip() && !isRewardExportTime()) {
                int type;
                if (isDocument()) {
                    type = 202;
                } else {
                    type = 201;
                }
                BuyVipDialog dialog = new BuyVipDialog(article, type);
                dialog.setRewardVideoCallback(createRewardVideoCallback(2));
                dialog.show();
                return;
            } else {
                setRewardExportTime(false);
                // Any permission other than "0", including null, gets the private notice and no
                // email dialog.
                if (!TextUtils.equals(articleModel.getPermission(), "0")) {
                    if (isDocument()) {
                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "私有文档不支持该服务", "我知道了");
                    } else {
                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "私有文章不支持该服务", "我知道了");
                    }
                } else {
                    ChoiceDialog choiceDialog = new ChoiceDialog(article);
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_EDIT);
                    choiceDialog.setTitle("输入邮箱");
                    choiceDialog.setEditTextHint("输入邮箱地址");
                    choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                    choiceDialog.setRightText("确定发送").setTextColor(Color.parseColor("#07c160"));
                    //监听输入框
                    choiceDialog.getTxtDialogEdit2().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                MLog.i("正则start:" + editable.length());
                                if (StringUtil.isEmailOK(editable.toString())) {
                                    choiceDialog.getTvTip().setVisibility(View.GONE);
                                } else {
                                    choiceDialog.getTvTip().setVisibility(View.VISIBLE);
                                    choiceDialog.getTvTip().setText("请输入正确的邮箱地址");
                                }
                                MLog.i("正则end:" + editable.length());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String content) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String content) {
                            requestExport(content);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }
                    });

                    // ALWAYS_VISIBLE opens the keyboard with the dialog. ADJUST_RESIZE shrinks the
                    // window so the input field stays above the keyboard.
                    choiceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    choiceDialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The network check comes before the loading view is shown, so an offline tap never leaves the
     * spinner visible. The request itself runs on the thread pool.
     */
    private void requestExport(String email) {
        try {
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(() -> {
                try {
                    String str = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=exporttodocument&articleid=" + artID + "&type=1&email=" + Uri.encode(email), true);
                    // An empty reply or "-2000" is treated as a network failure.
                    if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                        JSONObject jsonObjectResult = new JSONObject(str);
                        int result = jsonObjectResult.getInt("status");
                        //1成功 -100超时或异常 10001失败
                        article.runOnUiThread(() -> {
                            try {
                                layout_rel_loading.setVisibility(View.GONE);
                                if (result == 1) {
                                    ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档已发送至" + email + "，10分钟未收到请查看垃圾邮件", "我知道了");
                                } else if (result == -100) {
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (result == 10001) {
                                    // The server message is URL-decoded before it is shown.
                                    article.ShowTiShi(Uri.decode(jsonObjectResult.getString("message")), 3000);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    } else {
                        article.runOnUiThread(() -> {
                            layout_rel_loading.setVisibility(View.GONE);
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * An id containing "-" marks a local-only document, which can only be opened from its stored
     * path. Other ids go through the offline-download record.
     */
    private void openDocument() {
        try {
            if (artID.contains("-")) {
                if (new File(articleModel.getLocalDocumentUrl()).exists()) {
                    FileUtil.openFile(article, articleModel.getLocalDocumentUrl());
                } else {
                    article.ShowTiShi("源文件不存在");
                }
            } else {
                // Long.parseLong throws on a non-numeric first article id. The outer catch then
                // ends the method without any message.
                DownloadDocumentModel downloadDocumentModel = new DownloadDocumentController(SettingHelper.getUserID()).getData(Long.parseLong(articleModel.getFirstArtID()));
                if (downloadDocumentModel != null) { //有离线记录,看离线文件是否存在
                    // Status 3 opens the file if it exists and offers a re-download if it does
                    // not. Status 1 shows nothing. Every other status points the user to the
                    // offline reading list.
                    if (downloadDocumentModel.getDownloadStatus() == 3) {
                        if (new File(downloadDocumentModel.getLocalDocumentUrl()).exists()) {
                            FileUtil.openFile(article, downloadDocumentModel.getLocalDocumentUrl());
                        } else {
                            downloadDocumentTipDialog = new ChoiceDialog(article, new OnChoiceDialogClickListener() {
                                @Override
                                public boolean onLeftClick(String content) {
                                    return false;
                                }

                                @Override
                                public boolean onRightClick(String content) {
                                    if (NetworkManager.isConnection()) {
                                        if (CacheUtility.hasEnoughMemory()) {
                                            // The in-memory model and the stored record are both
                                            // reset to 0 before the task is queued, so the queued
                                            // task and the database agree.
                                            downloadDocumentModel.setDownloadStatus(0);
                                            new DownloadDocumentController(SettingHelper.getUserID()).updateDownloadStatus(0, downloadDocumentModel.getArticleID());
                                            DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);
                                        } else {
                                            article.ShowTiShi("离线失败，手机存储空间不足", 3000);
                                        }
                                    } else {
                                        article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }

                                    return false;
                                }

                                @Override
                                public boolean onCentreClick() {
                                    return false;
                                }
                            });
                            downloadDocumentTipDialog.setTitle("操作提示");
                            downloadDocumentTipDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                            downloadDocumentTipDialog.setRightText("重新离线").setTextColor(Color.parseColor("#07c160"));
                            downloadDocumentTipDialog.setContentText1("文件丢失或损坏重新离线后阅读");
                            // The mobile-data tip is always built, but only shown off WIFI.
                            // checkNetwork updates it later for this same dialog.
                            String strTip = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()) + "流量";
                            downloadDocumentTipDialog.setTip(strTip);

                            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                downloadDocumentTipDialog.setTipVisible(View.GONE);
                            } else {
                                downloadDocumentTipDialog.setTipVisible(View.VISIBLE);
                            }
                            downloadDocumentTipDialog.show();
                        }

                    } else if (downloadDocumentModel.getDownloadStatus() != 1) {
                        article.ShowTiShi("可在“馆藏-离线阅读”中查看");
                    }
                } else {
                    // With no offline record, a cached file is opened if its path is set and the
                    // file exists. Otherwise the article is downloaded again.
                    if (!TextUtils.isEmpty(articleModel.getLocalDocumentUrl())) {
                        if (new File(articleModel.getLocalDocumentUrl()).exists()) {
                            FileUtil.openFile(article, articleModel.getLocalDocumentUrl());

                        } else {
                            article.downloadArticle();
                        }
                    } else {
                        article.downloadArticle();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Call this on connectivity changes. It only refreshes the traffic tip of the last re-download
     * dialog and does nothing before one has been created.
     */
    public void checkNetwork() {
        try {
            if (downloadDocumentTipDialog != null) {
                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    downloadDocumentTipDialog.setTipVisible(View.GONE);
                } else {
                    downloadDocumentTipDialog.setTipVisible(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * A user id of "0" on a local "-" article hides the whole bottom bar. Otherwise, the source
     * page decides whether the collect button is shown.
     */
    private void setBottomBtnShow() {
        try {
            flBottomTab.setVisibility(View.VISIBLE);
            if (article.sh.ReadItem("userid").equals("0") && article.currArtID.contains("-")) {
                flBottomTab.setVisibility(View.GONE);
            } else {
                if(!article.artFromPage.equals("") && article.artFromPage.equals("search")){
                    rlCollect.setVisibility(View.VISIBLE);
                }else if (!article.artFromPage.equals("") && (article.artFromPage.equals("mylibrary") || article.artFromPage.equals("mylibrarynotice") || article.artFromPage.equals("searchart") || article.artFromPage.equals("folderlist"))) {
                    rlCollect.setVisibility(View.GONE);
                } else {
                    if (article.artFromPage.equals("offlineart")) {
                        rlCollect.setVisibility(View.GONE);
                    } else if(article.artFromPage.equals("mysingledownload")){
                        // From the single-download page, collect is shown only when a saver is
                        // known and that saver is not the current user.
                        if (!article.strSaverUserID.equals("") && !((Article) article).userID.equals(article.strSaverUserID)) {
                            rlCollect.setVisibility(View.VISIBLE);
                        } else {
                            rlCollect.setVisibility(View.GONE);
                        }
                    } else {
                        rlCollect.setVisibility(View.VISIBLE);
                    }
                    // A circle-article intent hides collect and overrides the choice just made. It
                    // is only checked outside the search and library pages.
                    if (article.getCircleArtIntentModel() != null) {
                        rlCollect.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 给页面隐藏的相关标签赋值
     *
     * @param ainf JSON信息
     */
    public void SetArtInfoValues(String ainf) {
        try {
            JSONObject articleJsonObject = new JSONObject(ainf);
            article.permission = articleJsonObject.getString("Permission");

            if (articleJsonObject.has("isOriginal")) {
                article.isOriginal = articleJsonObject.getString("isOriginal");
            }
            if (articleJsonObject.has("source")) {
                article.strSource = articleJsonObject.getString("source");
            }
            if (articleJsonObject.has("SaverUserid")) {
                currArtUserID = articleJsonObject.getString("SaverUserid");
            }

            article.articleType = articleJsonObject.getString("ArtType");
            // The top icons are refreshed as soon as ArtType is known, before the name, title and
            // saver number are set.
            article.handlerRefreshTopICO.sendEmptyMessage(1);
            article.checkArtTypeForbiddenScroll();
            article.userName = articleJsonObject.getString("SNName");
            username = article.userName;
            strArticleAuthorUserID = articleJsonObject.getString("SaverUserid");

            article.saveDate = articleJsonObject.getString("SD");
            article.artTit = articleJsonObject.getString("Tit");
            article.saverNum = articleJsonObject.getString("SNum");
            if (articleJsonObject.has("FromUrl")) {
                strFromUrl = articleJsonObject.getString("FromUrl");
            }
            String resaveAuthorName = "";
            if (articleJsonObject.has("resaveAuthorName")) {
                resaveAuthorName = articleJsonObject.getString("resaveAuthorName");
            }
            String resaveAuthorUserID = "";
            if (articleJsonObject.has("resaveAuthorUserID")) {
                resaveAuthorUserID = articleJsonObject.getString("resaveAuthorUserID");
            }

            // The resave author is copied only when the source page is known and is not the
            // single-download page. In other cases the existing saver fields are kept.
            if (TextUtils.isEmpty(artFromPage) || artFromPage.equals("mysingledownload")) {
            } else {
                article.strSaverUserName = resaveAuthorName;
                article.strSaverUserID = resaveAuthorUserID;
            }

            // Message 2 is sent last, so the user-info handler sees every field set above.
            handlerUserInfo.sendEmptyMessage(2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 上传文章收采数
     */
    public void UploadArtSaverNum() {
        try {
            // The count is the text after the first space. For example, "收采 12" gives "12". With
            // no space, indexOf returns -1, so the whole text is kept.
            if (this.txt_SaverNum != null) {
                String tmpValue = this.txt_SaverNum.getText().toString();
                tmpValue = tmpValue.substring(tmpValue.indexOf(" ") + 1);
                article.SetSaverNumValue(tmpValue, false);
            } else {
                article.SetSaverNumValue(strSaverNum, false);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * 改变缓存文章阅读状态
     */
    final void UpdateArtCacheIsRead() {
        // Circle articles are marked read in the single-download store, and that screen is told if
        // it is open. The cid checks below still run afterwards.
        try {
            String isCircleArticle = itent.getStringExtra("isCircleArticle");
            if (!TextUtils.isEmpty(isCircleArticle)) {
                if (isCircleArticle.equals("1")) {
                    article.mySingleDownLoadController.updateIsReadByArticleID(artID);
                    MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
                    if (mySingleDownLoad != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = artID;
                        mySingleDownLoad.handlerChangeIsReadStatus.sendMessage(message);
                    }
                }
            }
            // For cid -50, -60 and -90, the rest of the update is skipped entirely.
            if (cid.equals("-50") || cid.equals("-60") || cid.equals("-90")) {

            } else {

                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // A local copy is used so the cid field is never changed. Only the
                            // table lookup maps -70 to -100; the -80 check below still uses the
                            // raw cid.
                            String cidString = cid;
                            if (cid.equals("-70")) {
                                cidString = "-100";
                            }
                            try {
                                // Only one store is updated: the read room, the single-download
                                // store for cid -80, or the cache table for this cid.
                                if (artFromPage.equals("readroom")) {
                                    if (ReadRoomActivity.getCurrInstance() != null) {
                                        ReadRoomActivity.getCurrInstance().updateIsRead(artID);
                                    }
                                } else if (cid.equals("-80")) {
                                    article.mySingleDownLoadController.updateIsReadByArticleID(artID);
                                } else {
                                    ((Article) article).cache.UpdateCacheIsRead(artID, LocalStorageUtil.GetTABLENAME(cidString));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            Message message = new Message();
                            message.what = 1;
                            message.obj = artID;
                            // The offline article page gets no notification. The other pages are
                            // told through their open instance or through EventBus event 16.
                            if (artFromPage.equals("offlineart")) {
                            } else if (artFromPage.equals("mysingledownload")) {
                                MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
                                if (mySingleDownLoad != null) {
                                    Message message1 = new Message();
                                    message1.what = 1;
                                    message1.obj = artID;
                                    mySingleDownLoad.handlerChangeIsReadStatus.sendMessage(message1);
                                }
                            } else if (artFromPage.equals("readroom")) {
                                if (ReadRoomActivity.getCurrInstance() != null) {
                                    // Long.parseLong throws on ids containing "-", and the outer
                                    // catch ends the notification.
                                    ReadRoomActivity.getCurrInstance().addIsReadArtID(Long.parseLong(artID));
                                }
                            } else {
                                EventBus.getDefault().post(new EventModel<>(16, Long.valueOf(Long.parseLong(artID))));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
