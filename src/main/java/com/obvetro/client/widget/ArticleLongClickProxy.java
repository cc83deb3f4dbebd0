/*
 * Builds the long-press action menu for one article in the user's library and carries out the
 * chosen action: move, delete, permission change, offline reading, pin, original claim and, when
 * the system config enables it, contest submission. Each action first checks fields of
 * searchArtModel. It then calls the server, either on a pool thread through RequestServerUtil or
 * through the asynchronous HttpUtil builder. Results return to the UI through runOnUiThread or
 * main-looper Handlers, which show prompts or dialogs, update local cache controllers and post
 * EventBus events. The original-claim flow runs onOriginalClicked1, onOriginalClicked2,
 * originalApplyCheckActivity, optionally showOriginalActivityList and checkSubmitOriginalActivity,
 * and finally applyOriginal. Document offline runs downloadDoc, getInfoForDownloadDocumentDialog,
 * reduceValueForDownloadDocument and readyDownloadDocument, which share the fileSize, strExtension
 * and strDocumentUrl fields.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.OriginalActivityAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.OriginalActivityModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description:文章长按弹窗
 */
public class ArticleLongClickProxy {
    /**
     * Document size taken from the "filesize" field of the getdocdowninfo response. It is written
     * on a pool thread before a dialog message is sent, then read on the main thread by the
     * download dialog and by readyDownloadDocument.
     */
    double fileSize;
    /**
     * Host activity every action works through. It supplies userID, UserCodeValue, the loading
     * overlay, ShowTiShi prompts, the sh settings store, night mode and the context for dialogs
     * and intents.
     */
    ActivityBase activityBase;
    /**
     * The long-pressed article. Its aid, permission, original flag, type and firstartid drive each
     * branch, and onMoveClicked and onOriginalClicked1 write the server's category id back into
     * it.
     */
    SearchArtModel searchArtModel;
    /**
     * Document URL returned by a successful deductdegreevalue call in
     * reduceValueForDownloadDocument. readyDownloadDocument appends "&fromapp=1" to it, so the
     * empty default would produce only that suffix.
     */
    String strDocumentUrl = "";
    /**
     * File extension from the download-info response, stored on the DownloadDocumentModel so the
     * queued document keeps its type.
     */
    String strExtension = "";

    /**
     * Stores both references without checks; nearly every method dereferences both, so callers
     * must pass non-null values.
     */
    public ArticleLongClickProxy(ActivityBase activityBase, SearchArtModel searchArtModel) {
        this.activityBase = activityBase;
        this.searchArtModel = searchArtModel;
    }

    /**
     * Creates a fresh proxy on each call rather than sharing one, so the download fields and
     * handlers belong to one long-press and are not shared between articles.
     */
    public static ArticleLongClickProxy getInstance(ActivityBase activityBase, SearchArtModel searchArtModel) {
        return new ArticleLongClickProxy(activityBase, searchArtModel);
    }

    /**
     * Adds the menu items in a fixed order: move, delete, permission, offline, pin, original and
     * then the optional contest item. Each item gets a title, day and night icons and a click
     * listener bound to one action method of this proxy, and the popup opens beside the pressed
     * row.
     */
    public void onLongClick(View view) {
        // Reads the current user's local record, which can be null. Each use in this method checks
        // for null: a missing record leaves the permission item enabled and gives the original
        // item the "apply" title.
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);

        // Insertion order here is the display order, because the list goes straight into
        // ExtensibleShadowPopupWindow.
        List<ExtensibleShadowPopupWindow.PopupWindowModel> popupWindowModels = new ArrayList<>();
        ExtensibleShadowPopupWindow.PopupWindowModel operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        operationMenuModel.setTitle("移  动");
        operationMenuModel.setImageResourceId(R.drawable.ic_operate_move);
        operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_move_1);
        operationMenuModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveClicked();
            }
        });
        popupWindowModels.add(operationMenuModel);

        // The variable is reassigned only after the previous model was added, so the list holds a
        // separate model object for each item.
        operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        operationMenuModel.setTitle("删  除");
        operationMenuModel.setImageResourceId(R.drawable.ic_operate_delete);
        operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_delete_1);
        operationMenuModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        popupWindowModels.add(operationMenuModel);

        operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        operationMenuModel.setTitle("权限管理");
        // The permission item is disabled only when a user record exists and its isValid flag is
        // 0. The listener is still attached, so whether a disabled item can fire depends on the
        // popup window.
        if (userInfoModel != null && userInfoModel.getIsValid() == 0) {
            operationMenuModel.setEnable(false);
        }
        operationMenuModel.setImageResourceId(R.drawable.ic_operate_permission);
        operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_permission_1);
        operationMenuModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperatePermissionClicked();
            }
        });
        popupWindowModels.add(operationMenuModel);

        operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        operationMenuModel.setTitle("离线阅读");
        operationMenuModel.setImageResourceId(R.drawable.ic_operate_download);
        operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_download_1);
        operationMenuModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClicked();
            }
        });
        popupWindowModels.add(operationMenuModel);

        operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        // An isTop of 1 shows the cancel title; any other value shows the pin title with the VIP
        // badge, which matches the VIP check that onTopClicked runs before pinning.
        if (searchArtModel.getIsTop() == 1) {
            operationMenuModel.setTitle("取消置顶");
        } else {
            operationMenuModel.setTitle("置  顶");
            operationMenuModel.setShowVip(true);
        }
        operationMenuModel.setImageResourceId(R.drawable.ic_operate_top);
        operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_top_1);
        operationMenuModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopClicked();
            }
        });
        popupWindowModels.add(operationMenuModel);

        operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        // OriginalUserType 1 gives the "declare" title and anything else gives "apply". Both
        // titles open the same onOriginalClicked1 flow, and the same rule picks texts again in
        // onClickArtReward and applyOriginal.
        if (userInfoModel != null) {
            if (userInfoModel.getOriginalUserType() == 1) {
                operationMenuModel.setTitle("声明原创");
            } else {
                operationMenuModel.setTitle("申请原创");
            }
        } else {
            operationMenuModel.setTitle("申请原创");
        }

        operationMenuModel.setImageResourceId(R.drawable.ic_operate_original);
        operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_original_1);
        operationMenuModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOriginalClicked1();
            }
        });
        popupWindowModels.add(operationMenuModel);

        // The contest item is added only when a system config row exists and its
        // IsArtRewardActivity flag equals 1; otherwise the menu has six items.
        SystemConfigController systemConfigController = new SystemConfigController();
        SystemConfigModel systemConfigModel = systemConfigController.getAll();
        if (systemConfigModel != null) {
            if (systemConfigModel.getIsArtRewardActivity() == 1) {
                operationMenuModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
                operationMenuModel.setTitle("征文投稿");
                operationMenuModel.setImageResourceId(R.drawable.ic_operate_contribute);
                operationMenuModel.setImageResourceIdNight(R.drawable.ic_operate_contribute_1);
                operationMenuModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickArtReward();
                    }
                });
                popupWindowModels.add(operationMenuModel);
            }
        }

        // Picks the popup direction from the space below the row. Example: display height 2000,
        // top 1500, height 200 gives lastHeight 300, which is less than 1500, so STYLE_RIGHT_DOWN;
        // with top 200 the space is 1600, which is not less than 200, so STYLE_RIGHT_UP.
        DisplayMetrics dm = new DisplayMetrics();
        activityBase.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int lastHeight = dm.heightPixels - view.getTop() - view.getHeight();
        if (lastHeight < view.getTop()) {
            ExtensibleShadowPopupWindow extensibleShadowPopupWindow = new ExtensibleShadowPopupWindow(activityBase, popupWindowModels, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_DOWN);
            extensibleShadowPopupWindow.showPopupWindowAtRight(view);
        } else {
            ExtensibleShadowPopupWindow extensibleShadowPopupWindow = new ExtensibleShadowPopupWindow(activityBase, popupWindowModels, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_UP);
            extensibleShadowPopupWindow.showPopupWindowAtRight(view);
        }

        // The page statistic is recorded after the popup is shown and uses the activity's next
        // stat code as its source.
        StatManager.INSTANCE.statPage("a18-p2", activityBase.getNextStatCode());
    }

    /**
     * Pins only when isTop is exactly 0, and then only for VIP users; non-VIP users get
     * BuyVipDialog and the request is skipped. Every other isTop value is treated as pinned and
     * sends a cancel request.
     */
    private void onTopClicked() {
        StatManager.INSTANCE.statClick("a18-p2-b5");
        if (searchArtModel.getIsTop() == 0) {
            if (!CommClass.isVip()) {
                new BuyVipDialog(activityBase, 266, new ChannelInfoModel("a7-2")).show();
                return;
            }
            setTop(searchArtModel, 1);
        } else {
            setTop(searchArtModel, 0);
        }
    }

    /**
     * 置顶或取消置顶
     */
    private void setTop(final SearchArtModel model, final int isTop) {
        // Shows the loading overlay and then does the request on a pool thread. Each completion
        // path of the background task, including the exception path, hides the overlay again on
        // the UI thread. When there is no connection the method returns before the overlay is
        // shown.
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The same endpoint serves both directions: isTop 1 appends op=arttop and
                        // 0 appends op=cancelarttop.
                        String strURL = "/Ajax/article.ashx?" + CommClass.urlparam + "&articleid=" + model.getAid();
                        if (isTop == 1) {
                            strURL += "&op=arttop";
                        } else {
                            strURL += "&op=cancelarttop";
                        }

                        // An empty response or the "-2000" marker counts as a failed request and
                        // goes to the network-error branch below.
                        String data1 = RequestServerUtil.GetDataString(strURL, true);

                        if (!TextUtils.isEmpty(data1) && !data1.equals("-2000")) {
                            final JSONObject jsonObject = new JSONObject(data1);
                            final int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // 更新文章列表置顶状态
                                long rankvalue = jsonObject.getLong("rankvalue");
                                CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                                cacheMylibraryController.updateArticleRankValue(model.getAid(), rankvalue);
                                cacheMylibraryController.updateArticleIsTop(model.getAid(), isTop);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        // The event carries the new top state in arg1 and the
                                        // article id as data, so receivers can update one row
                                        // without reloading.
                                        EventBus.getDefault().post(new EventModel.Builder<>()
                                                .bindEventCode(116)
                                                .bindArg1(isTop)
                                                .bindData(model.getAid())
                                                .build());
                                    }
                                });
                            } else {
                                activityBase.runOnUiThread(() -> {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        // Only -100 and 10001 produce a prompt; any other
                                        // non-success status just hides the overlay silently.
                                        if (status == -100) {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }else if (status == 10001) {
                                            // optString returns an empty string when "message" is
                                            // absent, so a 10001 without a message shows an empty
                                            // decoded prompt.
                                            activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                        }

                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                });
                            }
                        } else {
                            activityBase.runOnUiThread(() -> {
                                try {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(() -> {
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper so that getChatOneUserInfo can post from a pool thread. what 1
     * opens the chat, and the negative codes show a prompt.
     */
    private Handler handlerChat = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // -1000 is sent only when getChatOneUserInfo finds no connection, before it has shown
            // the overlay, so that case has nothing to hide.
            switch (msg.what) {
                case -2000:
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -100:
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000://未连接上互联网
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                // Unpacks the keys that getChatOneUserInfo wrote into the Bundle; relation is read
                // as an int and the rest as strings. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                // chat activity in the task instead of stacking a second one.
                case 1:
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();
                    Intent intent = new Intent();
                    intent.putExtra("chatuserid", bundle.getString("userid"));
                    intent.putExtra("chatnickename", bundle.getString("nickname"));
                    intent.putExtra("chatphoto", bundle.getString("userphoto"));
                    intent.putExtra("chatroomid", bundle.getString("roomid"));
                    intent.putExtra("relation", bundle.getInt("relation"));
                    intent.putExtra("sendcnt", bundle.getString("sendcnt"));
                    intent.putExtra("frompage", "system");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activityBase, ChatToOneActivity.class);
                    activityBase.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs a chain of gates before fetching the contest list: the article must be original ("1"),
     * public ("0"), have a non-negative aid and the device must be online. Each failed gate shows
     * its own prompt. A non-original article gets a dialog that can start the original-claim flow
     * instead.
     */
    public void onClickArtReward() {
        try {
            if (TextUtils.equals(searchArtModel.getOriginal(), "1")) {//原创
                if (TextUtils.equals(searchArtModel.getArtpermission(), "0")) {//公开
                    // Integer.valueOf parses the aid, so it must be numeric; a negative aid gets
                    // the "not uploaded" prompt instead of a request.
                    if (Integer.valueOf(searchArtModel.getAid()) >= 0) {//已经上传服务器
                        if (NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String strURL = "/ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalactivitylist";
                                        String data = RequestServerUtil.GetDataString(strURL, false);
                                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                            final JSONObject jsonObject = new JSONObject(data);
                                            final int status = jsonObject.getInt("status");
                                            if (status == 1) {
                                                // The list is parsed with fastjson into
                                                // OriginalActivityModel objects. It is captured by
                                                // the UI runnable and later handed to
                                                // showOriginalActivityList with applyOriginal false,
                                                // so a confirmed choice leads to
                                                // submitOriginalActivity rather than applyOriginal.
                                                List<OriginalActivityModel> activityModels = JSON.parseArray(jsonObject.getString("activitylist"), OriginalActivityModel.class);

                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // An empty list means no contest is running and
                                                        // shows a one-button notice; otherwise the user
                                                        // picks from the list.
                                                        if (activityModels.size() == 0) {
                                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "征文活动已结束，感谢您的参与，敬请关注下次有奖征文活动通知", "我知道了", 0xFF11D16D);
                                                        } else {
                                                            showOriginalActivityList(activityModels, false);
                                                        }
                                                    }
                                                });
                                            } else {
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Statuses other than -100 and 10001 produce no
                                                            // feedback here.
                                                            if (status == -100) {
                                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            } else if (status == 10001) {
                                                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                            }
                                        } else {
                                            activityBase.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                }
                                            });
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                    } else {
                        activityBase.ShowTiShi("该文章尚未上传服务器，无法投稿", 3000);
                    }
                } else {
                    activityBase.ShowTiShi("该文章权限为私有，无法投稿", 3000);
                }
            } else {
                // The left button opens onOriginalClicked1 so the user can claim originality
                // first; the right button runs no action of its own.
                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String content) {
                        onOriginalClicked1();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String content) {
                        return false;
                    }
                });
                // Button and body texts follow the same OriginalUserType rule as the menu title,
                // with a missing user record treated as "apply".
                UserInfoController userInfoController = new UserInfoController();
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                if (userInfoModel != null) {
                    if (userInfoModel.getOriginalUserType() == 1) {//已开通原创
                        choiceDialog.setLeftText("声明原创").setTextColor(Color.BLACK);
                        choiceDialog.setContentText1("仅支持原创文章投稿，非原创文章请先声明原创");
                    } else {
                        choiceDialog.setLeftText("申请原创").setTextColor(Color.BLACK);
                        choiceDialog.setContentText1("仅支持原创文章投稿，非原创文章请先申请原创");

                    }
                } else {
                    choiceDialog.setLeftText("申请原创").setTextColor(Color.BLACK);
                    choiceDialog.setContentText1("仅支持原创文章投稿，非原创文章请先申请原创");
                }
                choiceDialog.setRightText("重选文章").setTextColor(0xFF11D16D);
                choiceDialog.setTitle("操作提示");
                choiceDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks, in this order, that the article is not a video (arttype 9), not forwarded (empty
     * SNName), not already original ("1"), not pending ("2") and not made private by reviewers
     * (permission "3" or "4"). Only then does it ask the server for the article's folder and
     * continue to onOriginalClicked2 when that folder is visible.
     */
    public void onOriginalClicked1() {
        try {
            StatManager.INSTANCE.statClick("a18-p2-b6");
            if (searchArtModel.getArttype() == 9) {//视频
                activityBase.ShowTiShi("视频无需申请或声明原创", 3000);
                return;
            }
            if (!TextUtils.isEmpty(searchArtModel.getSNName())) {//转藏文章
                activityBase.ShowTiShi("转藏文章不能申请或声明原创", 3000);
            } else {
                if ("1".equals(searchArtModel.getOriginal())) {
                    activityBase.ShowTiShi("该文章已获取原创标识，无需重新申请或声明原创", 3000);
                    return;
                }
                if ("2".equals(searchArtModel.getOriginal())) {
                    activityBase.ShowTiShi("该文章已提交原创申请，正在审核中，无需重新申请或声明原创", 3000);
                    return;
                }
                //该文章已被审核人员私有
                if ("3".equals(searchArtModel.getArtpermission()) || "4".equals(searchArtModel.getArtpermission())) {
                    activityBase.ShowTiShi("该文章已被审核人员私有，不能申请或声明原创", 3000);
                    return;
                }
                // Asks the resave host for the article's category info; the same request is used
                // by onMoveClicked and checkFolderPermission.
                HttpUtil.Builder.create()
                        .post(activityBase.getResources().getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx")
                        .addGetParam("op", "getcategoryinfobyartid")
                        .addGetParam("articleid", searchArtModel.getAid())
                        .postUserCode(activityBase.UserCodeValue)
                        .build()
                        .execute(new HttpUtil.CallBack() {
                            @Override
                            public void onSuccess(int statusCode, String result, int requestCode) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int status = jsonObject.getInt("status");
                                    if (status == 1) {
                                        // The category id is written back into the model as a side
                                        // effect, and showMoveFolder later reads the same field.
                                        searchArtModel.setCategoryid(jsonObject.getInt("categoryid"));
                                        // isvisible 0 marks a private folder; articles under it or
                                        // its subfolders are refused before the real-name check.
                                        if (jsonObject.getInt("isvisible") == 0) {//文件夹不可见
                                            activityBase.ShowTiShi(
                                                    "私有文章文件夹及其子文件夹下的文章不能申请或声明原创", 3000);
                                        } else {
                                            onOriginalClicked2();
                                        }
                                    } else if (status == 10001) {
                                        activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                    } else {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            }

                            @Override
                            public void onError(int errorCode, int requestCode, String message) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks real-name status against the account host, so it uses GetDataStringWithHost with a
     * full URL instead of the default host. Only status 1 with idcardstatus 2 moves on toward
     * originalApplyCheckActivity; any other idcardstatus offers a dialog leading to
     * SetRealNameAuthenticActivity.
     */
    public void onOriginalClicked2() {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String strURL = "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo";

                    String data = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_account_api_host) + strURL, true);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        final JSONObject jsonObject = new JSONObject(data);

                        final int status = jsonObject.getInt("status");

                        // The whole JSON result is handed to the UI thread because the dialogs
                        // below need it; parse errors inside the runnable are caught there and
                        // show nothing.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        int idcardstatus = jsonObject.getInt("idcardstatus");
                                        if (idcardstatus == 2) {//已成功进行实名认证
                                            UserInfoController userInfoController = new UserInfoController();

                                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                            if (userInfoModel != null) {
                                                // Users with OriginalUserType 0 first see the notice
                                                // dialog; any other type goes straight to
                                                // originalApplyCheckActivity.
                                                if (userInfoModel.getOriginalUserType() == 0) {
                                                    // 未开通原创时先提示原创须知
                                                    VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(activityBase, new OnChoiceClickListener() {
                                                        @Override
                                                        public boolean onFirstClick() {
                                                            originalApplyCheckActivity();
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onSecondClick() {
                                                            Intent intent = new Intent(activityBase, BrowserActivity.class);
                                                            intent.putExtra("frompage", "OriginalNotice");
                                                            activityBase.startActivity(intent);
                                                            return true;
                                                        }

                                                        @Override
                                                        public boolean onThirdClick() {
                                                            return false;
                                                        }
                                                    });
                                                    verticalChoiceDialog.setTitle("操作提示");
                                                    verticalChoiceDialog.setDescription("请确保选中文章是你的原创作品，提交申请后会有三个工作日的审核期");
                                                    verticalChoiceDialog.setDescriptionColor(Color.GRAY);
                                                    verticalChoiceDialog.setFirstButtonText("申请原创");
                                                    verticalChoiceDialog.setFirstButtonColor(0xFF11D16D);
                                                    verticalChoiceDialog.setSecondButtonText("查看原创须知");
                                                    verticalChoiceDialog.setSecondButtonColor(Color.BLACK);
                                                    verticalChoiceDialog.setThirdButtonText("取消");
                                                    verticalChoiceDialog.show();
                                                } else {
                                                    originalApplyCheckActivity();
                                                }
                                            }
                                        } else {
                                            ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String content) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onRightClick(String content) {
                                                    // The right button sends the user to real-name
                                                    // authentication; the left button runs no action.
                                                    activityBase.startActivity(new Intent(activityBase, SetRealNameAuthenticActivity.class));
                                                    return false;
                                                }
                                            });
                                            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                                            choiceDialog.setRightText("去实名").setTextColor(0xFF11D16D);
                                            choiceDialog.setTitle("申请原创");
                                            choiceDialog.setContentText1("未实名用户无法申请原创，你可以进行实名认证后再提交原创申请");
                                            choiceDialog.show();
                                        }
                                    } else if (status == 10001) {
                                        String mess = Uri.decode(jsonObject.getString("message"));
                                        activityBase.ShowTiShi(mess, 3000);
                                    } else {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } else {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Blocks reviewer-private articles (permission "3" or "4") again because this step can also be
     * reached from the notice dialog. It wraps the contest lookup in getActivity so it can run
     * either at once or after the user confirms turning a private article public.
     */
    private void originalApplyCheckActivity() {
        try {
            //该文章已被审核人员私有
            if ("3".equals(searchArtModel.getArtpermission()) || "4".equals(searchArtModel.getArtpermission())) {
                activityBase.ShowTiShi("该文章已被审核人员私有，不能申请或声明原创", 3000);
                return;
            }
            // getActivity runs on the main thread, so its own network check can call ShowTiShi
            // directly; only the request is moved to the pool.
            Runnable getActivity = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        } else {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String strURL = "/ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalactivitylist";
                                        String data = RequestServerUtil.GetDataString(strURL, false);
                                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                            final JSONObject jsonObject = new JSONObject(data);
                                            final int status = jsonObject.getInt("status");
                                            if (status == 1) {
                                                List<OriginalActivityModel> activityModels = JSON.parseArray(jsonObject.getString("activitylist"), OriginalActivityModel.class);

                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // With no running contest the claim is submitted at
                                                        // once with an empty activity id.
                                                        if (activityModels.size() == 0) {
                                                            applyOriginal("");//无活动，直接申请或声明原创
                                                        } else {
                                                            // Asks whether to join a contest. The left button
                                                            // calls cancel(), which fires the cancel listener
                                                            // below and submits the claim with an empty activity
                                                            // id, so declining still applies for originality.
                                                            // The right button opens the contest list in claim
                                                            // mode instead.
                                                            ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                                                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                                @Override
                                                                public boolean onLeftClick(String content) {
                                                                    choiceDialog.cancel();
                                                                    return true;
                                                                }

                                                                @Override
                                                                public boolean onCentreClick() {
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onRightClick(String content) {
                                                                    showOriginalActivityList(activityModels, true);
                                                                    return false;
                                                                }
                                                            });
                                                            choiceDialog.setTitle("有奖征文");
                                                            choiceDialog.setContentText1("原创文章可参加有奖征文活动，是否参加");
                                                            choiceDialog.setLeftText("不参加").setTextColor(Color.BLACK);
                                                            choiceDialog.setRightText("参加").setTextColor(0xFF11D16D);
                                                            choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                @Override
                                                                public void onCancel(DialogInterface dialog) {
                                                                    applyOriginal("");
                                                                }
                                                            });
                                                            choiceDialog.show();


                                                        }
                                                    }
                                                });
                                            } else {
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Only 10001 and -100 show a prompt; other failing
                                                            // statuses end the flow without feedback.
                                                            if (status == 10001) {
                                                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                            } else if (status == -100) {
                                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            activityBase.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                }
                                            });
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
            };
            // Permission "1" or "2" marks a private article. The user must confirm, because a
            // successful claim makes it public, as applyOriginal also records in the cache by
            // setting its permission to "0".
            if ("1".equals(searchArtModel.getArtpermission()) || "2".equals(searchArtModel.getArtpermission())) {
                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("该文章为私有文章，申请或声明原创后会自动变为公开，继续吗？");
                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                choiceDialog.setRightText("继续").setTextColor(0xFF11D16D);
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String content) {
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String content) {
                        getActivity.run();
                        return false;
                    }
                });
                choiceDialog.show();
            } else {
                getActivity.run();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the contests in a full-screen dialog. OriginalActivityAdapter works on the same model
     * objects, so selections it makes are visible to checkSubmitOriginalActivity through
     * isSelected. applyOriginal true means the list came from the claim flow, where cancelling
     * still submits the claim with no contest.
     */
    private void showOriginalActivityList(List<OriginalActivityModel> activityModels, boolean applyOriginal) {
        try {
            LayoutInflater inflate = activityBase.getLayoutInflater();
            View view = inflate.inflate(R.layout.layout_dialog_original_activity_list, null);
            final Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
            dialog.setContentView(view);
            RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_list);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            TextView tvSubmit = view.findViewById(R.id.tv_submit);

            // The adapter and the submit check share one list instance; building a copy here would
            // hide the user's selection from checkSubmitOriginalActivity.
            rvList.setAdapter(new OriginalActivityAdapter(activityModels, activityBase));
            rvList.setLayoutManager(new LinearLayoutManager(activityBase));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // In claim mode, cancelling the list still submits the claim, just without a
                    // contest id.
                    if (applyOriginal) {//申请原创页面点击不参加
                        applyOriginal("");
                    }
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the check, so a rejected choice must reopen
                    // the list, as the permit -1 path does.
                    dialog.dismiss();
                    checkSubmitOriginalActivity(activityModels, applyOriginal);
                }
            });
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog window fills the screen in
            // both directions.
            params.width = -1;
            params.height = -1;
            window.setAttributes(params);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first selected contest, or prompts when none is selected. It then asks the server
     * whether this article may join it and branches on permit: -1 shows the limit dialog, -2 says
     * the article already joined a contest, 1 either submits the claim with the contest id or
     * submits the article to the contest. Other permit values show nothing.
     */
    private void checkSubmitOriginalActivity(List<OriginalActivityModel> activityModels, boolean applyOriginal) {
        try {
            OriginalActivityModel originalActivityModel = null;
            for (int i = 0; i < activityModels.size(); i++) {
                if (activityModels.get(i).isSelected()) {
                    originalActivityModel = activityModels.get(i);
                    break;
                }
            }
            if (originalActivityModel == null) {
                activityBase.ShowTiShi("请选择要参加的征文活动", 3000);
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // Copied into an effectively final variable so the anonymous runnables can capture it.
            OriginalActivityModel finalModel = originalActivityModel;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strURL = "/ajax/article.ashx?" + CommClass.urlparam + "&op=getactivitypermit&activityid=" + finalModel.getActivityID() + "&articleid=" + searchArtModel.getAid();
                        String data = RequestServerUtil.GetDataString(strURL, true);
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");

                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) {
                                          /*  permit -2=已经参加过活动 -1=投稿次数已达上限 1=允许提交*/
                                            int permit = jsonObject.getInt("permit");
                                            int artLimit = jsonObject.getInt("artlimit");
                                            // Submission limit reached. The left button, in claim
                                            // mode, submits the claim without a contest. The right
                                            // button calls cancel(), whose listener reopens the
                                            // list with the same models, so the previous selection
                                            // is still marked.
                                            if (permit == -1) {
                                                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        if (applyOriginal) {//原创申请的此弹窗，点击取消，不带活动提交原创申请
                                                            applyOriginal("");
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        choiceDialog.cancel();
                                                        return true;
                                                    }
                                                });
                                                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        showOriginalActivityList(activityModels, applyOriginal);
                                                    }
                                                });
                                                choiceDialog.setTitle("操作提示");
                                                // The limit text embeds artlimit; for example
                                                // artlimit 3 gives a message saying at most 3
                                                // original articles can be submitted.
                                                choiceDialog.setContentText1("该征文活动最多可投" + artLimit + "篇原创文章，你的投稿次数已达上限");
                                                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                                                choiceDialog.setRightText("重新选择").setTextColor(0xFF11D16D);
                                                choiceDialog.show();
                                            } else if (permit == -2) {
                                                // joinactivityid is compared as text with the chosen
                                                // contest id to decide between "already in this
                                                // contest" and "already in another one".
                                                if (TextUtils.equals(jsonObject.getString("joinactivityid"), finalModel.getActivityID())) {
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章已参加过本征文活动", "我知道了", 0xFF11D16D);
                                                } else {
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章已参加过其他征文活动，同一篇文章只能参加一个征文活动", "我知道了", 0xFF11D16D);
                                                }
                                            } else if (permit == 1) {
                                                // applyOriginal selects the caller's intent: the
                                                // claim flow passes the contest id to applyOriginal,
                                                // while the contest menu item submits the article
                                                // directly.
                                                if (applyOriginal) {//申请原创时，带活动ID提交原创申请
                                                    applyOriginal(finalModel.getActivityID());
                                                } else {//征文投稿
                                                    submitOriginalActivity(finalModel.getActivityID(), searchArtModel.getAid());
                                                }
                                            }
                                        } else if (status == -100) {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        } else if (status == 10001) {
                                            activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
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

    /**
     * Joins an already original article to a contest. Statuses 1, -1, -100 and 10001 each show a
     * prompt; other statuses show nothing.
     */
    private void submitOriginalActivity(String activityId, String aid) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strURL = "/ajax/article.ashx?" + CommClass.urlparam + "&op=joinartrewardactivity&activityid=" + activityId + "&articleid=" + aid;
                        String data = RequestServerUtil.GetDataString(strURL, true);
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");

                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) { //提交成功
                                            activityBase.ShowTiShi("申请成功", 3000);
                                        } else if (status == -1) { //服务器端提交失败
                                            activityBase.ShowTiShi("申请失败", 3000);
                                        } else if (status == -100) {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        } else if (status == 10001) {
                                            activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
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

    /**
     * Submits the original claim. activityId may be empty, which still appends an empty activityid
     * parameter. On status 1 it posts event 4122, marks the article as pending ("2") in the
     * library cache, and makes private ones ("1" or "2") public there. Statuses -1 to -4 and 10001
     * get dedicated prompts, and anything else shows the network error.
     */
    public void applyOriginal(String activityId) {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String strURL = "/ajax/article.ashx?" + CommClass.urlparam + "&op=submitoriginal&aid=" + searchArtModel.getAid() + "&activityid=" + activityId;
                    String data = RequestServerUtil.GetDataString(strURL, true);

                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        final JSONObject jsonObject = new JSONObject(data);

                        final int status = jsonObject.getInt("status");


                        //	-4 文章正在网页端进行修改
                        //	-3 每日可提交数已达上限
                        //	-2 封禁原创功能
                        //	-1 未实名用户无法声明原创
                        //	1 成功

                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    switch (status) {
                                        case 1://成功
                                            // The success text follows the same OriginalUserType
                                            // rule as the menu: 1 gives "declared", anything else
                                            // or a missing record gives "applied".
                                            UserInfoController userInfoController = new UserInfoController();

                                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                            String strTishi;
                                            if (userInfoModel != null) {
                                                if (userInfoModel.getOriginalUserType() == 1) {//已开通原创
                                                    strTishi = "声明原创成功";
                                                } else {
                                                    strTishi = "申请原创成功";
                                                }
                                            } else {
                                                strTishi = "申请原创成功";
                                            }


                                            EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(4122).build());

                                            activityBase.ShowTiShi(strTishi, 3000);

                                            CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();

                                            // Only the cache is set to pending here; the in-memory
                                            // searchArtModel keeps its old original value.
                                            cacheMylibraryController.updateOriginal(searchArtModel.getAid(), "2");

                                            if ("1".equals(searchArtModel.getArtpermission()) || "2".equals(searchArtModel.getArtpermission())) {
                                                cacheMylibraryController.updatePermission("0", searchArtModel.getAid());
                                            }
                                            break;
                                        case -1:
                                            activityBase.ShowTiShi("未实名用户无法申请或声明原创", 3000);
                                            break;
                                        case -2:
                                            // -2 means the original feature is blocked for this
                                            // user. An empty enddate opens a vertical dialog whose
                                            // top button starts a one-to-one chat through
                                            // getChatOneUserInfo with a fixed user id. Otherwise
                                            // enddate is parsed as epoch milliseconds and
                                            // formatted with CommClass.sdf_ymd into the ban
                                            // message.
                                            String enddate = jsonObject.getString("enddate");
                                            if (TextUtils.isEmpty(enddate)) {
                                                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        getChatOneUserInfo("8871613", "");
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setTitle("操作提示");
                                                choiceDialog.setContentText1("请联系360doc小编辑提交原创凭证，在提交凭证前，所有文章不予采纳原创");
                                                choiceDialog.setTopText("联系360doc小编辑");
                                                choiceDialog.setBottomText("关闭");
                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_VERTICAL);
                                                choiceDialog.show();

                                            } else {
                                                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
                                                choiceDialog.setTitle("封禁180天");
                                                choiceDialog.setContentText1("因多次违反《个人图书馆原创审核细则》你的原创功能已被封禁到" + CommClass.sdf_ymd.format(new Date(Long.parseLong(enddate))));
                                                choiceDialog.setCentreText("我知道了").setTextColor(0xFFFF3B30);
                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                                choiceDialog.show();

                                            }
                                            break;
                                        case -3:
                                            // 5 is used when maxartnum is absent or JSON null; for
                                            // example maxartnum 3 makes the prompt say only 3
                                            // original articles may be submitted per day.
                                            int maxartnum = 5;
                                            if (!jsonObject.isNull("maxartnum")) {
                                                maxartnum = jsonObject.getInt("maxartnum");


                                            }
                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "每日只允许提交" + maxartnum + "篇原创文章", "我知道了");
                                            break;
                                        case -4:
                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章正在网页端进行修改，请稍候再试或在网页端操作", "我知道了");
                                            break;
                                        case 10001:
                                            String mess = Uri.decode(jsonObject.getString("message"));
                                            activityBase.ShowTiShi(mess, 3000);
                                            break;
                                        default:
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves a chat room in two requests. The grid request maps status -1 and -3 to relation 2,
     * -2 to 1 and 1 to 0, and any other status keeps 0. It also yields the room id. The second
     * request fetches the peer's id, nickname and photo for that room, and the result reaches
     * handlerChat as what 1 with a Bundle, or -100 on any failure.
     */
    public void getChatOneUserInfo(final String toUserID, final String sendCnt) {
        if (NetworkManager.isConnection()) {
            // The overlay is hidden by handlerChat what 1, -100 and -2000 and by the 10001 and -4 branches.
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strURL = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID;
                        String data1 = RequestServerUtil.GetDataString(strURL, true);
                        int relation = 0;
                        String roomID = "";
                        // data1 is compared with equals directly, so a null response throws and is
                        // caught below, which sends -100.
                        if (!data1.equals("-2000") && !data1.equals("")) {
                            JSONObject jsonObject = new JSONObject(data1);
                            int status = jsonObject.getInt("status");
                            // The room id is stored without dashes; for example "ab-cd-12" becomes
                            // "abcd12", and that form is sent to getuserinfotoroomid and put in
                            // the Bundle.
                            if (!jsonObject.isNull("roomid"))
                                roomID = jsonObject.getString("roomid").replace("-", "");
                            switch (status) {
                                case -1:
                                case -3:
                                    relation = 2;
                                    break;
                                case -2:
                                    relation = 1;
                                    break;
                                case 1:
                                    relation = 0;
                                    break;
                                case 10001:
                                    String content = Uri.decode(jsonObject.optString("message"));
                                    activityBase.runOnUiThread(() -> {
                                        activityBase.ShowTiShi(content);
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    });
                                    return;
                                case -4:
                                    String alertText = jsonObject.optString("alerttext", "");
                                    activityBase.runOnUiThread(() -> {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", Uri.decode(alertText), "我知道了");
                                    });
                                    return;
                            }

                        }
                        // A room id alone is enough to continue, so statuses such as -1 or -2
                        // still open the chat as long as the response carried a room id.
                        if (!TextUtils.isEmpty(roomID)) {
                            data1 = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomID, true);
                            MLog.i("一对一信息", "-->" + data1);
                            if (!TextUtils.isEmpty(data1) && !data1.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(data1);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomID);
                                    bundle.putInt("relation", relation);
                                    bundle.putString("userid", jsonObject.getString("touserid"));
                                    bundle.putString("nickname", Uri.decode(jsonObject.getString("nickname")));
                                    bundle.putString("userphoto", jsonObject.getString("userphoto"));
                                    bundle.putString("sendcnt", sendCnt);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.setData(bundle);
                                    handlerChat.sendMessage(message);
                                } else {
                                    handlerChat.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);

                    }
                }
            });
        } else {
            handlerChat.sendEmptyMessage(-1000);

        }
    }

    /**
     * Fetches the article's current category from the server so that FolderTree opens with the
     * right folder; showMoveFolder runs only on status 1.
     */
    public void onMoveClicked() {

        StatManager.INSTANCE.statClick("a18-p2-b1");

        HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx")
                .addGetParam("op", "getcategoryinfobyartid")
                .addGetParam("articleid", searchArtModel.getAid())
                .postUserCode(activityBase.UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int statusCode, String result, int requestCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                searchArtModel.setCategoryid(jsonObject.getInt("categoryid"));
                                showMoveFolder();
                            } else if (status == 10001) {
                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                            } else {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                    }

                    @Override
                    public void onError(int errorCode, int requestCode, String message) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                });
    }

    /**
     * Opens FolderTree in move mode for this single article. CategoryID is passed as the string
     * form of the int stored by onMoveClicked, and artIDs holds just this aid.
     */
    public void showMoveFolder() {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", "move");
            intent.putExtra("launchFrom", "search");
            intent.putExtra("CategoryID", String.valueOf(searchArtModel.getCategoryid()));
            intent.putExtra("page", "mylibrary");
            intent.putExtra("artIDs", searchArtModel.getAid());
            intent.setClass(activityBase, FolderTree.class);
            activityBase.startActivity(intent);
            // Must follow startActivity to replace the default transition with the right-to-center
            // slide for the new screen.
            activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers public and private in a three-button dialog; button one maps to permission 0 and
     * button two to 1, and both go through checkFolderPermission.
     */
    public void onOperatePermissionClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p2-b3");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }

            PromptTitDialogThree promptTitDialogThree = new PromptTitDialogThree(activityBase, new OnPromptThreeDialogClickListener() {
                @Override
                public void onBtnOneClick() {
                    checkFolderPermission(0);
                }

                @Override
                public void onBtnTwoClick() {
                    checkFolderPermission(1);
                }

                @Override
                public void onCancelClick() {

                }
            });
            promptTitDialogThree.setBtnItemOneContentOne("公开");
            promptTitDialogThree.setBtnItemTwoContent("私有");
            promptTitDialogThree.setTitle("私有文件夹的文章和被审核人员私有的文章目前暂不支持修改文章权限");
            promptTitDialogThree.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*修改权限*/
    private void checkFolderPermission(final int permission) {

        // getArtpermission is dereferenced with equals, so the model must carry a non-null
        // permission here. Reviewer-private articles ("3" or "4") are refused before any request.
        if (searchArtModel.getArtpermission().equals("3") || searchArtModel.getArtpermission().equals("4")) {
            activityBase.ShowTiShi("该文章被审核人员私有，无法修改权限", 3000, true);
            return;
        }
        HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/article.ashx")
                .addGetParam("op", "getcategoryinfobyartid")
                .addGetParam("articleid", searchArtModel.getAid())
                .postUserCode(activityBase.UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int statusCode, String result, int requestCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // Only switching to public is blocked inside an invisible folder;
                                // switching to private always goes on to
                                // batchEditArticlePermission.
                                if (jsonObject.getInt("isvisible") == 0 && permission == 0) {
                                    activityBase.ShowTiShi("私有文章文件夹及其子文件夹下的文章不可以修改权限为公开", 3000);
                                } else {
                                    batchEditArticlePermission(permission);
                                }
                            } else if (status == -100) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            } else if (status == 10001) {
                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures reuse the onError path so they show the same network
                            // prompt.
                            onError(-100, 0, "");
                        }
                    }

                    @Override
                    public void onError(int errorCode, int requestCode, String message) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                });
    }


    /**
     * Sends the permission change on a pool thread. On success it updates the local databases on
     * that same thread, and the finally block always hands the Message to
     * handlerBatchArticlePermission. what 1 carries the ids and the permission, 2 and 3 mean
     * network failure, and 4 carries a server message.
     */
    public void batchEditArticlePermission(final int permission) {
        try {
            if (!NetworkManager.isConnection()) {
                //提示信息
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    try {
                        // The permission value 0 or 1 comes straight from the dialog button, and
                        // the article id goes into the query.
                        String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=updateartpermission&aricleid=" + searchArtModel.getAid() + "&permission=" + permission;

                        String data = RequestServerUtil.GetDataString(url, true);

                        if (!data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {//修改权限成功
                                // successartid is a comma-separated id list; it is written to the
                                // databases before the UI hears about it, so event receivers read
                                // updated rows.
                                String successArtID = jsonObject.getString("successartid");
                                //改库
                                batchEditPermissionInDb(successArtID, permission);
                                message.what = 1;
                                message.obj = successArtID;
                                message.arg1 = permission;
                            } else if (status == -100) {
                                message.what = 2;
                            } else if (status == -1) {
                                message.what = 4;
                                // Single-argument URLDecoder.decode uses the platform default
                                // charset to turn the server's encoded message into text.
                                message.obj = URLDecoder.decode(jsonObject.getString("message"));
                            } else {
                                message.what = 3;
                            }
                        } else {
                            message.what = 3;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = 3;
                    } finally {

                        handlerBatchArticlePermission.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-looper handler for batchEditArticlePermission results, where it shows prompts and posts
     * events on the UI thread.
     */
    Handler handlerBatchArticlePermission = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        String successArtID = (String) msg.obj;
                        //替换列表中对应文章的权限
                        int permission = msg.arg1;
                        activityBase.ShowTiShi("操作完成", 3000, false);


                        // Posts one 4120 event per id in the list, each carrying only the new
                        // permission; for example "12,34" posts two identical events.
                        if (!TextUtils.isEmpty(successArtID)) {
                            String[] artIDs = successArtID.split(",");
                            for (int i = 0; i < artIDs.length; i++) {
                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(4120).bindArg1(permission).build());
                            }
                        }

                        break;
                    case 2:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 3:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    // A -1 status from the server arrives here with its decoded message, which is
                    // shown in a dialog rather than a transient prompt.
                    case 4:
                        //操作提示
                        String strTishi = (String) msg.obj;
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "提示操作", strTishi, "我知道了", 0xFF11D16D);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * For each id it updates three local stores: the library list, the cached article content and
     * the offline-reading records. It then posts event 4 once. Integer.parseInt needs numeric ids;
     * a non-numeric one throws, stops the loop and skips the event, and the exception is caught.
     */
    private void batchEditPermissionInDb(String successArtID, int permission) {
        try {
            if (TextUtils.isEmpty(successArtID)) {
                return;
            }
            String[] artIDs = successArtID.split(",");

            // split never returns null, and an input without commas yields one element, so a
            // single id such as "12" still runs the loop once.
            if (artIDs != null && artIDs.length > 0) {
                CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
                for (int i = 0; i < artIDs.length; i++) {
                    cacheMylibraryController.updatePermission(String.valueOf(permission), artIDs[i]);
                    //更新文章内容权限
                    cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artIDs[i]), String.valueOf(permission));
                    //更新离线阅读权限
                    mySingleDownLoadController.updatePermissionByArticleID(artIDs[i], String.valueOf(permission));
                }
                EventBus.getDefault().post(new EventModel<>(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The confirmation appears when online or when userID is "0". That account sees a plain
     * confirmation text, while other users are told deleted articles can be recovered from the
     * recycle bin. Confirming runs delete.
     */
    protected void onDeleteClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p2-b2");
            if (NetworkManager.isConnection() || activityBase.userID.equals("0")) {
                final PromptTitDialog promptTitDialog = new PromptTitDialog(activityBase, new OnPromptTitDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        delete();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                if (activityBase.userID.equals("0")) {
                    promptTitDialog.setPopTitText("是否删除所选文章？");
                } else {
                    promptTitDialog.setPopTitText("删除的文章可在“回收站”中找回");
                }
                promptTitDialog.setConfirmText("删除").setTextColor(0xFFFF4242);
                promptTitDialog.show();
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets MyLibraryDeleteStatus to "1" before anything else. Each message handlerDelete receives
     * from this method, and the partial-failure path on the worker, write it back to "0". Offline
     * it sends what 3 at once, which shows the network prompt and resets the flag.
     */
    private void delete() {
        try {
            activityBase.sh.WriteItem("MyLibraryDeleteStatus", "1");
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        try {
                            MLog.i("btn_confirm_pop", "delete开始删除...");
                            String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + searchArtModel.getAid();
                            String data = RequestServerUtil.GetDataString(url, true);

                            if (!data.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(data);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {//删除文章成功，全部删除
                                    String successArtID = jsonObject.getString("successArtID");
                                    // The server list may end with a comma, which is dropped; for
                                    // example "12,34," becomes "12,34".
                                    if (!TextUtils.isEmpty(successArtID) && successArtID.endsWith(",")) {
                                        successArtID = successArtID.substring(0, successArtID.length() - 1);
                                    }
                                    String finalSuccessArtID = successArtID;
                                    //清除该文章的缓存、离线及阅读记录等数据
                                    CacheUtility.deleteArtFromDBAndCache(successArtID);
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheUtility.DeleteMyDownCacheByArtID(finalSuccessArtID);
                                            CacheUtility.deleteArtFromCrawLingFinish(finalSuccessArtID);//阅读记录静默抓取成功文章ID队列
                                            CacheUtility.deleteArtFromReadHistory(finalSuccessArtID);//阅读记录入库静默抓取成功文章ID队列
                                        }
                                    });

                                    message.what = 1;
                                    message.obj = successArtID;
                                } else if (status == -2) {//部分删除失败
                                    String successArtID = jsonObject.getString("successArtID");
                                    if (!TextUtils.isEmpty(successArtID) && successArtID.endsWith(",")) {
                                        successArtID = successArtID.substring(0, successArtID.length() - 1);
                                    }

                                    if (!successArtID.equals("")) {
                                        //清除该文章的缓存、离线及阅读记录等数据
                                        CacheUtility.deleteArtFromDBAndCache(searchArtModel.getAid());
                                        String finalSuccessArtID = successArtID;
                                        MyApplication.executeInThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                CacheUtility.DeleteMyDownCacheByArtID(finalSuccessArtID);
                                                CacheUtility.deleteArtFromCrawLingFinish(finalSuccessArtID);//阅读记录静默抓取成功文章ID队列
                                                CacheUtility.deleteArtFromReadHistory(finalSuccessArtID);//阅读记录入库静默抓取成功文章ID队列
                                            }
                                        });
                                    }
                                    message.what = 2;
                                    message.obj = successArtID;
                                    activityBase.sh.WriteItem("MyLibraryDeleteStatus", "0");


                                } else if (status == -3) {
                                    // -3 carries a server explanation, decoded here and shown in a
                                    // dialog by handlerDelete.
                                    message.obj = URLDecoder.decode(jsonObject.getString("message"));
                                    message.what = -3;
                                } else {
                                    message.what = 3;
                                }
                            } else {
                                message.what = 3;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            message.what = 3;
                        } finally {
                            MLog.i("btn_confirm_pop", "delete开始结束");
                            handlerDelete.sendMessage(message);
                        }

                    }
                });
            } else {
                handlerDelete.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-looper handler for delete results. Event 4119 is posted only for the success codes, and
     * every listed case resets MyLibraryDeleteStatus to "0".
     */
    Handler handlerDelete = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            try {
                MLog.i("btn_confirm_pop", "handlerDelete====over");
                HashMap<String, String> resaveArtIDMap = CommClass.userIDResaveArtID.get(activityBase.userID);
                switch (msg.what) {
                    case 1:
                        activityBase.ShowTiShi("删除成功", 3000);
                        EventBus.getDefault().post(new EventModel<>(4119));
                        activityBase.sh.WriteItem("MyLibraryDeleteStatus", "0");
                        break;
                    case 2:
                        activityBase.ShowTiShi("删除失败", 3000);
                        activityBase.sh.WriteItem("MyLibraryDeleteStatus", "0");
                        break;
                    case 3:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        activityBase.sh.WriteItem("MyLibraryDeleteStatus", "0");
                        break;
                    case 5:
                        activityBase.ShowTiShi("删除成功", 3000);
                        EventBus.getDefault().post(new EventModel<>(4119));
                        activityBase.sh.WriteItem("MyLibraryDeleteStatus", "0");
                        break;
                    case -3:
                        String strTishi = (String) msg.obj;
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", strTishi, "我知道了");
                        activityBase.sh.WriteItem("MyLibraryDeleteStatus", "0");

                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * arttype 51 to 56 inclusive goes to document offline, 9 (video) is refused, and every other
     * type is saved as a web article. For example 53 calls downloadDoc and 50 calls
     * downloadArticle1.
     */
    private void onDownloadClicked() {
        StatManager.INSTANCE.statClick("a18-p2-b4");
        if (51 <= searchArtModel.getArttype() && searchArtModel.getArttype() <= 56) {
            downloadDoc();
        } else if (9 == searchArtModel.getArttype()) {
            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "视频暂不支持离线", "我知道了");
        } else {
            downloadArticle1();
        }
    }

    /**
     * Checks free storage first, then whether this document is already stored offline. An empty
     * firstartid cannot be looked up and ends in the generic offline-failed prompt (what 3).
     */
    private void downloadDoc() {
        if (!CacheUtility.hasEnoughMemory()) {
            activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
            return;
        }

        if (!TextUtils.isEmpty(searchArtModel.getFirstartid())) {
            String userID = SettingHelper.getInstance().ReadItem("userid");
            // The document controller is scoped by the userid from SettingHelper, the same key
            // readyDownloadDocument uses when inserting.
            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
            if (!downloadDocumentController.checkIsExist(searchArtModel.getFirstartid())) {
                getInfoForDownloadDocumentDialog();
            } else {
                activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
            }
        } else {
            handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
        }
    }

    /*文档下载弹框*/
    Handler handlerShowDownloadDocumentDialog = new Handler(Looper.getMainLooper()) {
        // what 1 opens the confirmation dialog with fileSize, the file name number in arg2 and the
        // user's value in arg1, and its confirm button calls reduceValueForDownloadDocument. 2 to
        // 4 are prompts, and 5 goes straight to readyDownloadDocument.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    downloadDocumentDialog = new DownloadDocumentDialog(activityBase, fileSize, msg.arg2, msg.arg1, new View.OnClickListener() {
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
                    //开始下载文档，入库
                    readyDownloadDocument();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Holds the most recently shown download dialog; each what 1 message replaces it with a new
     * instance.
     */
    private DownloadDocumentDialog downloadDocumentDialog;

    /**
     * When havedegreevalue is present, an error key means "not allowed" (4). Otherwise the dialog
     * needs have ≥ need. When it is absent, need 0 skips the dialog and goes straight to
     * reduceValueForDownloadDocument.
     */
    public void getInfoForDownloadDocumentDialog() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The info request uses firstartid, the document's own article id,
                            // rather than the library aid.
                            String data = RequestServerUtil.GetDataString("/ajax/document.ashx?" + CommClass.urlparam + "&op=getdocdowninfo&aid=" + searchArtModel.getFirstartid(), true);
                            if (!data.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(data);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    if (!jsonObject.isNull("havedegreevalue")) {
                                        if (!jsonObject.isNull("error")) {
                                            handlerShowDownloadDocumentDialog.sendEmptyMessage(4);
                                        } else {
                                            int haveDegreeValue = jsonObject.getInt("havedegreevalue");
                                            int needDegreeValue = jsonObject.getInt("needdegreevalue");
                                            // Example: have 10 and need 8 leaves 2, which is not
                                            // negative, so the dialog opens with arg1 10; have 5
                                            // and need 8 gives -3, which goes to
                                            // handlerShowDownloadDocument with what 2 and shows
                                            // the insufficient-value prompt.
                                            if (haveDegreeValue - needDegreeValue >= 0) {
                                                fileSize = jsonObject.getDouble("filesize");
                                                String filename = jsonObject.getString("filename");
                                                strExtension = jsonObject.getString("extension");
                                                Message message = new Message();
                                                message.what = 1;
                                                message.arg1 = haveDegreeValue;

                                                // The file name must be numeric for
                                                // Integer.parseInt; any other text throws, is caught
                                                // below, and shows the network prompt via what 2.
                                                message.arg2 = Integer.parseInt(filename);
                                                handlerShowDownloadDocumentDialog.sendMessage(message);
                                            } else {
                                                handlerShowDownloadDocument.sendEmptyMessage(2);
                                            }
                                        }
                                    } else {
                                        if (!jsonObject.isNull("error")) {
                                            handlerShowDownloadDocumentDialog.sendEmptyMessage(4);
                                        } else {
                                            int needDegreeValue = jsonObject.getInt("needdegreevalue");
                                            String filename = jsonObject.getString("filename");
                                            if (needDegreeValue == 0) { //说明是免费文档
                                                fileSize = jsonObject.getDouble("filesize");
                                                strExtension = jsonObject.getString("extension");
                                                // Free documents skip the dialog.
                                                // reduceValueForDownloadDocument is called from this
                                                // pool thread, but it only checks the network and
                                                // schedules its own pool task, so nothing runs on
                                                // the UI here.
                                                reduceValueForDownloadDocument();
                                            } else {
                                                fileSize = jsonObject.getDouble("filesize");
                                                filename = jsonObject.getString("filename");
                                                strExtension = jsonObject.getString("extension");

                                                Message message = new Message();
                                                message.what = 1;
                                                // With no havedegreevalue in the response, the
                                                // dialog shows 0 as the user's current value.
                                                message.arg1 = 0;

                                                message.arg2 = Integer.parseInt(filename);
                                                handlerShowDownloadDocumentDialog.sendMessage(message);
                                            }
                                        }
                                    }
                                } else {
                                    handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                                }
                            } else {
                                handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
                        }
                    }
                });
            } else {
                handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
        }
    }

    /**
     * Main-looper handler for the deduct step: 1 creates the download record, and 2 to 5 are
     * prompts for insufficient value, network error, failure and not-allowed.
     */
    Handler handlerShowDownloadDocument = new Handler(Looper.getMainLooper()) {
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
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Calls deductdegreevalue for the document. Status 1 stores documenturl and triggers
     * readyDownloadDocument on the main thread; -100, 2 and 3 map to prompts. Other statuses and
     * the "-2000" marker post nothing, and an empty firstartid or an exception posts the
     * offline-failed prompt.
     */
    public void reduceValueForDownloadDocument() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(searchArtModel.getFirstartid())) {
                                String data = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=deductdegreevalue&aid=" + searchArtModel.getFirstartid(), true);
                                if (!data.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int status = jsonObject.getInt("status");
                                    if (status == 1) {
                                        // strDocumentUrl is set before the message is sent, so
                                        // readyDownloadDocument reads the new URL.
                                        strDocumentUrl = jsonObject.getString("documenturl");
                                        handlerShowDownloadDocument.sendEmptyMessage(1);
                                    } else if (status == -100) {
                                        handlerShowDownloadDocument.sendEmptyMessage(3);
                                    } else if (status == 2) {
                                        handlerShowDownloadDocument.sendEmptyMessage(5);
                                    } else if (status == 3) {
                                        handlerShowDownloadDocument.sendEmptyMessage(2);
                                    }

                                }

                            } else {
                                handlerShowDownloadDocument.sendEmptyMessage(4);
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                handlerShowDownloadDocument.sendEmptyMessage(4);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                handlerShowDownloadDocument.sendEmptyMessage(4);
                            }

                        }
                    }
                });
            } else {
                handlerShowDownloadDocument.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new pending record (status 0, progress 0.0, unread, dated now) and inserts it. It
     * then removes any web-offline record for the same firstartid, tells an open MySingleDownLoad
     * screen to drop that id from its list, and queues the download. firstartid must parse as a
     * long.
     */
    public void readyDownloadDocument() {
        try {
            String userID = SettingHelper.getInstance().ReadItem("userid");
            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
            DownloadDocumentModel downloadDocumentModel = new DownloadDocumentModel();
            downloadDocumentModel.setArticleID(Long.parseLong(searchArtModel.getFirstartid()));
            downloadDocumentModel.setTitle(searchArtModel.getTit());
            downloadDocumentModel.setFileSize(fileSize);
            // "&fromapp=1" is appended with an ampersand, so the server URL is expected to already
            // contain a query string.
            downloadDocumentModel.setDownloadUrl(strDocumentUrl + "&fromapp=1");
            downloadDocumentModel.setLocalDocumentUrl("");
            downloadDocumentModel.setDownloadDate(System.currentTimeMillis());
            downloadDocumentModel.setDownloadStatus(0);
            downloadDocumentModel.setDownloadProgress(0.0);
            downloadDocumentModel.setArtType(searchArtModel.getArttype());
            downloadDocumentModel.setIsRead(0);
            downloadDocumentModel.setExtension(strExtension);
            downloadDocumentModel.setUserID(userID);


            downloadDocumentController.insertData(downloadDocumentModel);
            //在文档离线列表中删除对应网页离线数据
            MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
            mySingleDownLoadController.delete(searchArtModel.getFirstartid());

            MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
            if (mySingleDownLoad != null) {
                Message message = new Message();
                message.what = 1;
                message.obj = Long.parseLong(searchArtModel.getFirstartid());
                // getCurrInstance returns null when that screen is not open; the message then goes
                // nowhere and only the database delete applies.
                mySingleDownLoad.handlerOuterDeleteFromList.sendMessage(message);
            }
            //添加到下载队列中
            DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);

            activityBase.ShowTiShi("正在离线，可在“馆藏-离线阅读”中查看", 3000, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses articles that already have an offline download date, articles whose aid is 0 or
     * negative (not yet on the server) and offline devices, in that order, before starting the
     * web-article download.
     */
    private void downloadArticle1() {
        // getDownLoadDateByArticleID is compared with "" directly, so it is expected to return an
        // empty string, not null, when no record exists.
        if (!new MySingleDownLoadController().getDownLoadDateByArticleID(searchArtModel.getAid()).equals("")) {
            activityBase.ShowTiShi("该文章已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
            return;
        }


        if (Integer.parseInt(searchArtModel.getAid()) <= 0) {
            activityBase.ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
            return;
        }

        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        downloadArticle2();

    }

    /**
     * Allows only one web-article download at a time through settings keys. If MyLibraryDownStatus
     * is "1" and OffLineUtility reports a running download, it names the busy article and stops. A
     * stale "1" with nothing running is cleared and the new download goes ahead.
     */
    public void downloadArticle2() {
        try {

            if (null != activityBase.sh.ReadItem("MyLibraryDownStatus") && activityBase.sh.ReadItem("MyLibraryDownStatus").equals("1")) {
                boolean bool = OffLineUtility.GetIsStatusDowning();

                if (bool) {
                    String artName = activityBase.sh.ReadItem("MyLibraryListDataMark");
                    if (null == artName) {
                        artName = "";
                    }
                    // The mark is stored as "<title>:artcile". For example "Notes:artcile" names
                    // "Notes" in the busy prompt; a title with its own colon shows only the part
                    // before the first colon.
                    if (artName.indexOf(":artcile") != -1) {//整篇文章
                        // The current title is trimmed the same way as when the mark is written
                        // below, so the same article is recognised and gets the shorter prompt.
                        if (artName.equals(searchArtModel.getTit().trim() + ":artcile")) {
                            activityBase.ShowTiShi("该文章正在离线，请稍后", 3000);
                        } else {
                            activityBase.ShowTiShi("正在离线文章：【" + artName.split(":")[0] + "】请稍后", 3000);
                        }
                    } else {
                        activityBase.ShowTiShi("正在离线文章,请稍后", 3000);
                    }
                    return;
                } else {
                    activityBase.sh.WriteItem("MyLibraryDownStatus", "0");
                    activityBase.sh.WriteItem("MyLibraryListDataMark", "");
                }
            }

            // These keys describe a one-article batch: the mark, the id list and current id,
            // progress 0 of 1, status "1", and the stop flag cleared. OffLineUtility reads them
            // during the download, so they must be written before it starts.
            activityBase.sh.WriteItem("MyLibraryListDataMark", searchArtModel.getTit().trim() + ":artcile");
            activityBase.sh.WriteItem("MyDownArtIDS", searchArtModel.getAid());
            activityBase.sh.WriteItem("MyDownloadedCurrCount", "0");
            activityBase.sh.WriteItem("MyDownloadedAllCount", "1");
            activityBase.sh.WriteItem("MyDowningArtID", searchArtModel.getAid());
            activityBase.sh.WriteItem("MyLibraryDownStatus", "1");
            activityBase.sh.WriteItem("StopMyDownLoad", "false");

            OffLineUtility downloadUtil = new OffLineUtility(activityBase);
            // "-100" is passed both as the class id and as a call argument, so this download is
            // not tied to a real library folder.
            downloadUtil.setClassID("-100");
            downloadUtil.DownLoadArticleToMyLibrary(searchArtModel.getAid(),
                    "-100", activityBase.userID, 2, "0", "",
                    null, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
