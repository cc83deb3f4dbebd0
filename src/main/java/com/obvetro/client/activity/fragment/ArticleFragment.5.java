package com.obvetro.client.activity.fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.obvetro.client.R;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment {
    public String artTit;
    public String artUrl = "";
    private String artShareUrl = "";
    private String miniappsid;
    private String miniapppath;
    private String miniappcoverimage;
    private String miniapptitle;
    private String miniappdesc;
    private int issharetominiapps;
    private String artShareUrlWeixin = "";
    public String artID;
    public String artCntResult;
    private CircleArtIntentModel circleArtIntentModel;
    public String articleEyeMode;
    public String cid;
    public String permission;
    public String articleType;
    public ArticleFragmentUtil articleUtil;
    UmShareUtil umShareUtil;
    private View articleContainer;

    private void shareArtToCircle() {
        // A nonzero cached op-log status posts message 5 with no network request.
        int hasClientUserArtOpLog = cache.getArtStatusOfClientUserOpLog(artID);
        if (hasClientUserArtOpLog != 0) {
            handlerCir.sendEmptyMessage(5);
        } else {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkManager.isConnection()) {
                        handlerCir.sendEmptyMessage(-1000);
                        return;
                    }
                    String result = RequestServerUtil.GetDataString("/Ajax/ArticleActivity.ashx?" + CommClass.urlparam + "&op=permitrecommend&aid="+ artID, true);
                    MLog.i("是否可推荐", result);
                    // Outcomes: -1000 when offline; -2000 for a failed request, missing fields or
                    // bad JSON; 4 or 3 for permit 1 or other when status is 1. Any other status is
                    // forwarded as the message code.
                    if (!result.equals("-2000")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (!json.isNull("permit") && !json.isNull("status")) {
                                int status = json.getInt("status");
                                if (status == 1) {
                                    if (json.getInt("permit") == 1) {
                                        handlerCir.sendEmptyMessage(4);
                                    } else {
                                        handlerCir.sendEmptyMessage(3);
                                    }
                                } else {
                                    handlerCir.sendEmptyMessage(status);
                                }

                            } else {
                                handlerCir.sendEmptyMessage(-2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handlerCir.sendEmptyMessage(-2000);
                        }
                    } else {
                        handlerCir.sendEmptyMessage(-2000);

                    }
                }
            });
        }
    }


    public void initArticleUtil() {
        try {
            articleUtil = new ArticleFragmentUtil(this);
            // Controls are bound before the ids and theme are set. hasLoadUrl is set only after
            // loadUrl returns. An exception leaves articleUtil assigned but partly initialized.
            articleUtil.initControl(articleContainer);
            articleUtil.cid = cid;
            articleUtil.artID = artID;
            articleUtil.itemID = artID;
            articleUtil.setThemeByUtil(articleEyeMode);
            articleUtil.loadUrl("file:///android_asset/www/Article.htm");
            articleUtil.hasLoadUrl = true;
            articleUtil.SetBtnSCBackground();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void checkShareArticle(final int otherTypeId, boolean fromShare) {
        try {
            if (CommClass.isSimpleMode()) {
                this.activityBase.showToast("退出仅浏览模式，开启完整版体验");
                return;
            }
            if (!NetworkManager.isConnection()) {
                this.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            boolean isJointArt = false;
            if (!TextUtils.isEmpty(articleType)) {
                // A non-numeric articleType throws and is caught by the outer catch, so the share
                // is dropped silently.
                int artType = Integer.parseInt(articleType);
                if (51 <= artType && artType <= 56) {
                    isJointArt = true;
                }
            }
            // A null content result is allowed only for joint articles (type 51 to 56). An empty
            // result or the "-1" marker means the article is deleted. The "-200" marker stops
            // silently with no message.
            if (artCntResult == null) {
                if (!isJointArt) {
                    this.activityBase.ShowTiShi("该文章已被删除，不能分享", 3000, true);
                    return;
                }
            } else {
                if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh")) {
                    this.activityBase.ShowTiShi("该文章已被删除，不能分享", 3000, true);
                    return;
                }

                if (artCntResult.equals("-200statuscwmdswzh")) {
                    return;
                }
            }
            // A non-numeric or null artID throws here, and the outer catch ends the method with no
            // message to the user.
            if (Integer.parseInt(artID) <= 0) {
                this.activityBase.ShowTiShi("该文章暂不能分享", 3000, true);
                return;
            }
            if ("3".equals(permission)) {
                this.activityBase.ShowTiShi("对不起，该文章权限不允许分享", 3000, true);
                return;
            }
            // Permissions "1" and "2" skip the server check. Only a circle share (type 1) by the
            // article's own author, outside a circle context, goes through.
            if ("2".equals(permission) || "1".equals(permission)) {
                if (circleArtIntentModel != null) {
                    this.activityBase.ShowTiShi("对不起，该文章权限不允许分享", 3000, true);
                } else {
                    if (otherTypeId == 1 && articleUtil != null && articleUtil.currArtUserID.equals(userID)) {
                        shareArticle(otherTypeId);
                    } else {
                        this.activityBase.ShowTiShi("对不起，该文章权限不允许分享", 3000, true);
                    }
                }
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Starts as "-1" so the handler still gets a status when the request fails,
                    // returns null or "-2000", lacks "status", or throws; the finally block always
                    // sends message 1.
                    String status = "-1";
                    try {
                        String resultStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid=" + artID, true);
                        if (resultStr == null || resultStr.equals("-2000")) {
                        }
                        else {
                            JSONObject res = new JSONObject(resultStr);
                            String checkStatus = res.getString("status");
                            artShareUrl = res.optString("shareurl");
                            artShareUrlWeixin = res.optString("shareurlweixin");
                            issharetominiapps = res.optInt("issharetominiapps");
                            miniappsid = res.optString("miniappsid");
                            miniapppath = Uri.decode(res.optString("miniapppath"));
                            miniappcoverimage = Uri.decode(res.optString("miniappcoverimage"));
                            miniapptitle = Uri.decode(res.optString("miniapptitle"));
                            miniappdesc = Uri.decode(res.optString("miniappdesc"));
                            // the status is only reported once all share data was read
                            status = checkStatus;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = status;
                        // arg1 carries the requested share target so the handler can continue with
                        // the same channel after the check.
                        msg.arg1 = otherTypeId;
                        handlerShare.sendMessage(msg);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void shareArticle(int otherTypeId) {
        String tmpurl = artUrl;
        if (userID != null && !userID.equals("") && cache != null) {
            cache.SetUserID(userID);
        }

        if (umShareUtil == null) {
            umShareUtil = new UmShareUtil(activityBase);
        }

        String pageUrl = TextUtils.isEmpty(artShareUrl) ? tmpurl : artShareUrl;

        try {
            // Joint articles (type 51 to 56) are shared under the document path, e.g.
            // ".../content/123.html" becomes ".../document/123.html". A parse failure keeps the
            // URL unchanged.
            if (articleType != null && !articleType.equals("") && 51 <= Integer.parseInt(articleType) && Integer.parseInt(articleType) <= 56 && pageUrl.indexOf("/content/") > -1) {
                pageUrl = pageUrl.replace("/content/", "/document/");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Target ids: 1 is circle, 7 is friend, 2 is WeChat, 3 is WeChat Moments, 4 is QQ, 5 is
        // Sina and 6 is QZone. Any other id returns without sharing or reporting.
        if (otherTypeId == 1) {
            shareArtToCircle();
        } else if(otherTypeId == 7){
            shareArtToFriend(null);
        } else {
            SHARE_MEDIA shareMedia = null;
            switch (otherTypeId) {
                case 2:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    // WeChat targets prefer the WeChat-specific share URL when the server sent
                    // one.
                    if (!TextUtils.isEmpty(artShareUrlWeixin))
                        pageUrl = artShareUrlWeixin;
                    break;
                case 3:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (!TextUtils.isEmpty(artShareUrlWeixin))
                        pageUrl = artShareUrlWeixin;
                    break;
                case 5:
                    shareMedia = SHARE_MEDIA.SINA;
                    break;
                case 4:
                    shareMedia = SHARE_MEDIA.QQ;
                    break;
                case 6:
                    shareMedia = SHARE_MEDIA.QZONE;
                    break;
                default:
                    return;
            }
            String imageURI = "";
            // The mini-program cover is used only for a WeChat chat share when mini-program
            // sharing is enabled. Every other case uses the article thumbnail.
            if (issharetominiapps == 1 && shareMedia == SHARE_MEDIA.WEIXIN) {
                imageURI = miniappcoverimage;
            }else{
                if (articleUtil.getArticleModel() != null) {
                    imageURI = articleUtil.getArticleModel().getThumbnail();
                }
            }
            String requestImgUrl = imageURI;
            String content = "《" + artTit + "》" + pageUrl;
            String shareUrl = pageUrl;
            SHARE_MEDIA shareMediaT = shareMedia;
            Runnable onShare = new Runnable() {
                private boolean toShare;

                @Override
                public void run() {
                    // A pause after the share UI opens is taken as the user leaving for the target
                    // app. The following resume runs the share-task check once for the current
                    // user and then detaches this observer.
                    LifecycleObserver observer = new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                        public void onPause() {
                            MLog.i("share-ON_PAUSE");
                            toShare = true;
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        public void onResume() {
                            MLog.i("share-ON_RESUME");
                            if (toShare) {
                                activityBase.getLifecycle().removeObserver(this);
                                new TaskDialogUtil().check(activityBase, "taskShareArticle" + SettingHelper.getUserID());
                            }
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        public void onDestroy() {
                            MLog.i("share-ON_RESUME");
                            activityBase.getLifecycle().removeObserver(this);
                        }
                    };
                    activityBase.getLifecycle().addObserver(observer);
                    // If no pause arrives within 3 seconds, the observer is removed so a later
                    // unrelated pause and resume cannot trigger the task check.
                    handlerShare.postDelayed(() -> {
                        if (!toShare) {
                            activityBase.getLifecycle().removeObserver(observer);
                        }
                    },3000);
                }
            };

            if (!TextUtils.isEmpty(imageURI)) {
                // Only the first image of a comma-separated list is used.
                String[] uriArr = imageURI.split(",");
                if (uriArr != null && uriArr.length > 0) {
                    // Sharing starts only once the image has loaded. Failure and cancellation do
                    // nothing, so no share UI opens in those cases.
                    ImageLoader.getInstance().loadImage(uriArr[0], new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                File file = ImageLoader.getInstance().getDiskCache().get(s);
                                String filePath = null;
                                if (file != null && file.exists()) {
                                    filePath = file.getAbsolutePath();
                                }
                                // A mini-program share needs the decoded bitmap. Otherwise the
                                // cached file path is passed, and it is null if the image is not
                                // on the disk cache.
                                if(bitmap != null && issharetominiapps == 1 && shareMediaT == SHARE_MEDIA.WEIXIN){
                                    umShareUtil.shareToWxMini(shareUrl, miniappsid, miniapppath, miniapptitle, miniappdesc, bitmap);
                                    onShare.run();
                                }else{
                                    umShareUtil.shareArtDistribute(artTit, "《" + artTit + "》" + shareUrl, shareUrl, filePath, shareMediaT ,onShare);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    umShareUtil.shareArtDistribute(artTit, content, shareUrl, requestImgUrl, shareMediaT, onShare);
                }
            } else {
                umShareUtil.shareArtDistribute(artTit, content, shareUrl, requestImgUrl, shareMediaT, onShare);
            }
            // Runs as soon as sharing is started for types 2 to 6, without waiting for the image
            // or the user. Circle and friend shares do not report here.
            reportOnShare();
        }
    }


    public void shareArtToFriend(final List<String> userList) {
        try {
            if (!NetworkManager.isConnection()) {
                this.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            if (CommClass.isGuest()) {
                activityBase.startActivity(LoginBack.class);
                return;
            }
            // With no recipients, the address list is opened and tagged with a timestamp request
            // code. The chosen list returns through event 54 and re-enters this method.
            if (CommClass.isEmptyList(userList)) {
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                intent.putExtra("requestUserList", true);
                intent.putExtra("requestCode", shareToLibraryRequestCode = System.currentTimeMillis());
                startActivity(intent);
            } else {
                if (!NetworkManager.isConnection()) {
                    EventBus.getDefault().post(new EventModel<>(55, Integer.valueOf(-1000)));
                    return;
                }
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StringBuffer userids = new StringBuffer();
                            // Joins ids with commas, e.g. ["12", "34"] gives "12,34".
                            for (int i = 0; i < userList.size(); i++) {
                                userids.append(userList.get(i));
                                if (i != userList.size() - 1) {
                                    userids.append(",");
                                }
                            }
                            String mStr = "/ajax/share.ashx?" + CommClass.urlparam + "&op=sharearttofriend&artid=" + artID + "&touserid=" + userids.toString();
                            // Group and task ids are -1 outside a circle context or for a quoted
                            // article.
                            if (circleArtIntentModel == null || circleArtIntentModel.isQuote()) {
                                mStr = mStr + "&groupid=-1&taskid=-1";
                            } else {
                                mStr = mStr + "&groupid=" + circleArtIntentModel.getGroupID() + "&taskid=" + circleArtIntentModel.getTaskID();
                            }
                            String str = RequestServerUtil.GetDataString(mStr, true);
                            // Results are posted as event 55: -2000 for a failed request,
                            // otherwise the server status. Status 10001 also carries the decoded
                            // server message.
                            if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                                JSONObject json = new JSONObject(str);
                                final int status = json.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (status == 1) {
                                                activityBase.setProgressDialogContents("正在处理中", "分享失败", "分享成功");
                                                // Status 1 shows a success dialog and hides it after
                                                // 2 seconds.
                                                activityBase.showProgressDialog(MyProgressDialog.STATE.success);
                                                handlerShare.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activityBase.hideProgressDialog();
                                                    }
                                                }, 2000L);
                                            }
                                            EventModel.Builder builder = new EventModel.Builder<>().bindEventCode(55)
                                                    .bindData(status);
                                            if (status == 10001) {
                                                builder.bindStr1(Uri.decode(json.getString("message")));
                                            }
                                            EventBus.getDefault().post(builder.build());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                EventBus.getDefault().post(new EventModel<>(55, Integer.valueOf(-2000)));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the latest address-list request code, so replies to older or unrelated requests are
     * ignored.
     */
    private long shareToLibraryRequestCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> data) {
        try {
            // Both the event code and the request code must match before sharing to the selected
            // users.
            if (data.getEventCode() == 54 && shareToLibraryRequestCode == data.getArg1()) {
                shareArtToFriend(data.getData());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void reportOnShare() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    //添加分享统计
                    RequestServerUtil.GetDataStringWithHost(getString(R.string.app_api_api_host) + "/ajax/ShareHandler.ashx?" + CommClass.urlparam + "&op=addsharestatic&artid=" + artID, false);

                    //完成分享文章任务
                    RequestServerUtil.GetDataString("/ajax/signin.ashx?" + CommClass.urlparam + "&op=shareartfinishtask&artid=" + artID, true);
                }
            });
        }
    }
}
