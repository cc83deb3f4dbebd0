package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import com.obvetro.client.R;
import com.obvetro.client.activity.CirRecommendList;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.DownloadDocumentDialog;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment {

    public ArticleFragmentUtil articleUtil;

    public String artCntResult;

    public String artID;

    /**
     * Default target: ID "-1000" paired with the "unclassified" name. handlerResave replaces both
     * at once.
     */
    public String ResaveToCategoryID = "-1000";

    public String ResaveToCategoryName = "待分类";

    public String permission;

    public String artTit;

    public HashMap<String, String> ResaveArtID = null;

    public String articleType;

    public Handler handlerFlower = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                try {
                    // This calls a script function in the loaded page. If the page or WebView is
                    // not ready, the error is printed and nothing else happens.
                    articleUtil.myWebViewArt.loadUrl("javascript:SendFlower();");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };
    private CircleArtIntentModel circleArtIntentModel;
    public Handler handlerDeleteCircle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == -2000) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == -1000) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == -100) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == 1) {
                    Message MsgCatalog = new Message();
                    MsgCatalog.what = 2;
                    MsgCatalog.obj = artID;
                    // ResaveArtID is a two-way map: each resaved pair is stored under both IDs
                    // (see handlerartidCollection). Both keys are removed so no reverse entry is
                    // left behind. If the key is absent, CatalogID is null and removing null from
                    // a HashMap changes nothing.
                    ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                    if (ResaveArtID != null) {
                        String CatalogID = ResaveArtID.get(msg.obj.toString());
                        ResaveArtID.remove(msg.obj.toString());
                        ResaveArtID.remove(CatalogID);
                    }
                    activityBase.ShowTiShi("删除成功", 3000);
                    // The page closes after 2000 ms, so the 3000 ms success tip is visible for a
                    // while before closePage runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            closePage();
                        }
                    }, 2000);


                } else if (msg.what == 2) {
                    activityBase.ShowTiShi("删除失败", 3000);
                    SetButtonEnable(true);
                } else if (msg.what == 11) {
                    //编辑
                    try {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        // These three content results mark an article whose body cannot be edited.
                        // A null artCntResult throws here and is caught below, so no editor opens.
                        if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2")) {
                            activityBase.ShowTiShi("该文章无法修改", 3000);
                            return;
                        }
                        // Only article types "0" and "1" can be edited, and only after articleUtil
                        // reports that image download has finished. Otherwise the editor would
                        // open on a half-loaded body.
                        if (articleType.equals("0") || articleType.equals("1")) {
                            if (articleUtil.ImageDownFinished) {
                                // The flag is inverted: arg1 of 1 stores 0, and any other value
                                // stores 1.
                                int isShared = msg.arg1 == 1 ? 0 : 1;
                                circleArtIntentModel.setIsShared(isShared);

                                Intent intentEdit = new Intent();
                                intentEdit.putExtra("editType", "2");
                                intentEdit.putExtra("artType", articleType);
                                // A non-numeric permission throws NumberFormatException. The inner
                                // catch absorbs it and no editor is started.
                                intentEdit.putExtra("permission", Integer.parseInt(permission));

                                intentEdit.putExtra("circle", circleArtIntentModel);

                                intentEdit.setClass(getActivity(), EditorActivity.class);
                                startActivity(intentEdit);
                            } else {
                                activityBase.ShowTiShi("正在加载正文，请稍后重试", 3000);
                            }
                        } else {
                            activityBase.ShowTiShi("该文章无法修改", 3000);
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 12) {
                    activityBase.ShowTiShi("主题已关闭，不能修改", 3000);
                } else if (msg.what == 13) {
                    //分享
                    checkShare();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String resArtid = "";
    public Handler handlerResave = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 1) {
                    userID = sh.ReadItem("userid");
                    // The article ID is remembered here so that handlerartidCollection can pair it
                    // with the ID that comes back later.
                    resArtid = artID;
                    // Category ID (arg1) and name (obj) are overwritten together, so they stay a
                    // matching pair. A null obj throws and is caught, which leaves the ID updated
                    // but the name unchanged.
                    ResaveToCategoryID = Integer.toString(msg.arg1);
                    ResaveToCategoryName = msg.obj.toString();
                    int uione = msg.arg2;
                    articleUtil.myWebViewArt.loadUrl("javascript:resaveArt(\"" + resArtid
                            + "\",\"" + uione + "\");");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Handler handlerartidCollection = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                try {
                    if (CommClass.userIDResaveArtID
                            .containsKey(SettingHelper.getUserID())) {
                        ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                    } else {
                        ResaveArtID = new HashMap<String, String>();
                    }
                    // Entries are added only when absent, so an existing pairing is never
                    // overwritten. Both directions are stored: obj maps to resArtid, and resArtid
                    // maps to obj.
                    if (!ResaveArtID.containsKey("" + msg.obj.toString())) {
                        ResaveArtID.put(msg.obj.toString(), resArtid);
                    }
                    if (!ResaveArtID.containsKey(resArtid)) {
                        ResaveArtID.put(resArtid, msg.obj.toString());
                    }

                    // The map is put back every time, because it may be a fresh HashMap that is
                    // not yet registered for this user.
                    CommClass.userIDResaveArtID.put(SettingHelper.getUserID(),
                            ResaveArtID);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    public Handler handlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            // Each case resumes the action that required login. Case 4 goes straight to handlerCir
            // message 6, skipping the login check in message 4.
            switch (msg.what) {
                case 1:
                    articleUtil.like();
                    break;
                case 2:
                    articleUtil.discuss();
                    break;
                case 3:
                    Intent intent = new Intent();
                    intent.putExtra("type", "resave");
                    intent.putExtra("showIcon", false);
                    intent.putExtra("title", "选择文件夹");
                    intent.setClass(getContext(), ShareFolderTree.class);
                    startActivity(intent);
                    activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);

                    break;
                case 4:
                    handlerCir.sendEmptyMessage(6);
                    break;
                case 5:
                    handlerFlower.sendEmptyMessage(1);
                    break;
                case 6:
                    downloadDocAfterLoginSuccessFul();
                    break;
                case 7:
                    dealFollow();
                    break;
                case 8:
                    shareArtToFriend(null);

                    break;

            }
        }
    };

    public Handler handlerCir = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == -1000) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == -100) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("groupdata", msg.obj.toString());
                    intent.putExtra("artID", artID);
                    intent.putExtra("artTit", artTit);
                    intent.putExtra("arttype", articleUtil.getArticleModel().getArtType());
                    if (circleArtIntentModel != null) {
                        intent.putExtra("oldgroupid", circleArtIntentModel.getGroupID());
                        intent.putExtra("oldtaskid", circleArtIntentModel.getTaskID());
                    }
                    intent.putExtra("olduserid", articleUtil.getArticleModel().getAuthorUserID());
                    intent.putExtra("page", "article");
                    intent.setClass(activityBase,
                            CirRecommendList.class);
                    startActivity(intent);
                    // The tip layout is hidden before the new screen shows, so it does not stay
                    // visible behind it.
                    activityBase.layout_rel_tishi.setVisibility(View.GONE);
                } else if (msg.what == 2) {
                    activityBase.ShowTiShi("无法分享，你目前没有加入学习圈", 3000);

                } else if (msg.what == 3) {
                    activityBase.ShowTiShi("该文章已被系统私有，不能分享", 3000);
                } else if (msg.what == 4) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                        Intent intent = new Intent(getContext(),
                                LoginBack.class);
                        intent.putExtra("page", "article");
                        // Type 4 matches handlerLogin case 4, which resumes sharing at message 6.
                        intent.putExtra("type", 4);
                        startActivity(intent);
                        activityBase.overridePendingTransition(R.anim.slide_in_from_bottom,
                                R.anim.notmove);
                    } else {
                        // When already logged in, it jumps directly to the circle-list request.
                        sendEmptyMessage(6);
                    }

                } else if (msg.what == 5) {
                    activityBase.ShowTiShi("该文章还未同步，暂不能分享", 3000);
                } else if (msg.what == 6) {
                    userID = sh.ReadItem("userid");
                    UserInfoModel userModel = new UserInfoController()
                            .getDataByUserID(userID);
                    // An unverified user (isValid 0) gets the phone-verification dialog and no
                    // request is sent. A null model skips this check.
                    if (userModel != null && userModel.getIsValid() == 0) {
                        VerificationChoiceDialogCreator.InnerBuilder builder = new VerificationChoiceDialogCreator
                                .InnerBuilder(activityBase, "sharetocircle");
                        builder.setTitle("分享失败").setContent("根据国家实名制法规要求，需验\n证手机后才可使用分享功能").build().show();
                        return;
                    }
                    if (NetworkManager.isConnection()) {

                        // The request runs off the main thread. Every outcome is posted back to
                        // handlerCir, so UI work stays on the handler's thread.
                        MyApplication.executeInThreadPool(new Runnable() {
                            public void run() {
                                String getUrl = "/Ajax/group.ashx?" + CommClass.urlparam
                                        + "&op=getmylist";
                                try {
                                    // 加载学习圈列表
                                    String result = RequestServerUtil.GetDataString(
                                            getUrl, true);
                                    // The string "-2000" returned by the request is treated as a
                                    // failed request and forwarded as message -2000. Any exception
                                    // during parsing is sent the same way.
                                    if (!result.equals("-2000")) {
                                        JSONObject data = new JSONObject(result);
                                        int state = data.getInt("status");
                                        if (state == 1) {
                                            JSONArray grouplistarray = data
                                                    .getJSONArray("grouplist");
                                            // A successful status with an empty list is reported
                                            // as message 2 ("not in any circle").
                                            if (grouplistarray.length() > 0) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = result;
                                                handlerCir.sendMessage(msg);
                                            } else {
                                                handlerCir.sendEmptyMessage(2);
                                            }

                                        } else {
                                            // Any status other than 1 is reused directly as the
                                            // message code. For example, status 3 shows the
                                            // "system private" tip and status 5 shows "not yet
                                            // synced".
                                            handlerCir.sendEmptyMessage(state);
                                        }
                                    } else {
                                        handlerCir.sendEmptyMessage(-2000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handlerCir.sendEmptyMessage(-2000);
                                }
                            }
                        });
                    } else {
                        handlerCir.sendEmptyMessage(-1000);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Case 1 shows the price dialog, and cases 2 to 4 show failure tips. Case 5 goes straight to
     * readyDownloadDocument without a dialog. It is the last case, so no break is needed.
     */
    Handler handlerShowDownloadDocumentDialog = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // obj must be a Double holding the price. Anything else throws
                    // ClassCastException, and this handler has no catch.
                    double prcie = (Double) msg.obj;
                    // arg2 and arg1 are passed in that order. The click listener starts the value
                    // deduction for the download.
                    downloadDocumentDialog = new DownloadDocumentDialog(activityBase, prcie, msg.arg2, msg.arg1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reduceValueForDownloadDocument();

                        }
                    });
                    downloadDocumentDialog.show();

                    break;
                case 2:
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 3:
                    activityBase.ShowTiShi("离线失败", 3000, true);
                    break;
                case 4:
                    activityBase.ShowTiShi("该文档不允许离线", 3000, true);
                    break;
                case 5:
                    readyDownloadDocument();

            }
        }
    };
    /**
     * These are results of the deduction step. Case 1 proceeds to the download, and case 2 means
     * the contribution value is insufficient.
     */
    Handler handlerShowDownloadDocument = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        readyDownloadDocument();
                        break;
                    case 2:
                        activityBase.ShowTiShi("对不起你的奉献值不够", 3000, true);

                        break;
                    case 3:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 4:
                        activityBase.ShowTiShi("离线失败", 3000, true);
                        break;
                    case 5:
                        activityBase.ShowTiShi("该文档不允许离线", 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    private DownloadDocumentDialog downloadDocumentDialog;

    private String toPayArtID = "";

}
