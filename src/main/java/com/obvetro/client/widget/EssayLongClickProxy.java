/*
 * Shows a long-press menu for one cached essay and carries out its three actions: moving it to
 * another folder, deleting it, and switching it between public and private. Each action first
 * checks connectivity. It then sends a request to the essay endpoint on a pool thread and posts
 * the result prompt back to the UI thread. On success it updates the local essay and folder stores
 * on a further pool thread, then posts EventBus events so screens can refresh. Every action works
 * on the single essay model and host activity captured at construction, and moving is split
 * between onMoveClicked, which only opens the folder picker, and moveEssay, which performs the
 * move for a given folder ID.
 */
package com.obvetro.client.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.activity.EssayFolderTreeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds no state beyond the two constructor arguments, so one instance serves one essay in one
 * activity and a new proxy is needed for each long-pressed essay.
 */
public class EssayLongClickProxy {
    /**
     * Host activity: supplies the current userID and UserCodeValue, the prompt method ShowTiShi,
     * runOnUiThread for results coming from pool threads, and startActivityForResult for the move
     * picker.
     */
    private ActivityBase activityBase;
    /**
     * The one essay every action targets; its ID goes into each request and its categoryID and
     * permission drive the local updates. The move and permission paths change this same object in
     * place after a successful reply.
     */
    private EssayCacheModel essayCacheModel;

    public EssayLongClickProxy(ActivityBase activityBase, EssayCacheModel essayCacheModel) {
        this.activityBase = activityBase;
        this.essayCacheModel = essayCacheModel;
    }

    /**
     * Builds a fresh proxy on every call; nothing is cached or shared between instances.
     */
    public static EssayLongClickProxy getInstence(ActivityBase activityBase, EssayCacheModel essayCacheModel) {
        return new EssayLongClickProxy(activityBase, essayCacheModel);
    }

    /**
     * Builds three menu entries in a fixed order (move, delete, permission) and shows them in a
     * popup anchored to the pressed view.
     */
    public void onLongClick(View view, boolean isMine) {
        List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList();

        // Each entry pairs a title, day and night icons and a click listener that calls one
        // private handler; the same variable is reused for the next entry once the previous one is
        // in the list.
        ExtensibleShadowPopupWindow.PopupWindowModel popupWindowModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        popupWindowModel.setTitle("移  动");
        popupWindowModel.setImageResourceId(R.drawable.ic_operate_move);
        popupWindowModel.setImageResourceIdNight(R.drawable.ic_operate_move_1);
        popupWindowModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoveClicked();
            }
        });
        list.add(popupWindowModel);

        popupWindowModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        popupWindowModel.setTitle("删  除");
        popupWindowModel.setImageResourceId(R.drawable.ic_operate_delete);
        popupWindowModel.setImageResourceIdNight(R.drawable.ic_operate_delete_1);
        popupWindowModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClicked();
            }
        });
        list.add(popupWindowModel);

        // getDataByUserID must return a record for the current user, because its isValid field is
        // read directly; with isValid 0 the permission entry is still added but disabled through
        // setEnable(false).
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
        popupWindowModel = new ExtensibleShadowPopupWindow.PopupWindowModel();
        popupWindowModel.setTitle("权限管理");
        if (userInfoModel.getIsValid() == 0) {
            popupWindowModel.setEnable(false);
        }
        popupWindowModel.setImageResourceId(R.drawable.ic_operate_permission);
        popupWindowModel.setImageResourceIdNight(R.drawable.ic_operate_permission_1);
        popupWindowModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOperatePermissionClicked();
            }
        });
        list.add(popupWindowModel);

        // Screen metrics are read so the popup style can depend on how much room lies above and
        // below the pressed view.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activityBase.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Space under the view is screen height minus the view's top and its height. Example:
        // height 1920, top 1500, view height 200 gives 220, which is less than 1500, so
        // STYLE_RIGHT_DOWN is used; with top 300 it gives 1420, which is not less than 300, so
        // STYLE_RIGHT_UP is used.
        int bottom = displayMetrics.heightPixels - view.getTop() - view.getHeight();

        if (bottom < view.getTop()) {
            new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_DOWN).showPopupWindowAtRight(view);
        } else {
            new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_UP).showPopupWindowAtRight(view);
        }
        // Logs the menu page view after the popup is shown, passing the activity's next stat code.
        StatManager.INSTANCE.statPage("a18-p4", activityBase.getNextStatCode());
    }

    /**
     * Shows the confirm-delete dialog; the request itself is sent only from the dialog's confirm
     * button through batchDeleteEssay. Any exception while preparing the dialog is printed and no
     * dialog appears.
     */
    private void onDeleteClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p4-b2");
            // A userID of "0" skips this connectivity check, so that user reaches the dialog even
            // offline; any other user who is offline gets only the network prompt.
            if (!NetworkManager.isConnection() && !activityBase.userID.equals("0")) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            PromptTitDialog promptTitDialog = new PromptTitDialog(activityBase, new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    //确认删除
                    batchDeleteEssay();
                }

                @Override
                public void onCancelClick() {

                }
            });

            // The confirm button gets delete wording in the red colour 0xFFFF4242 before any of
            // the show calls below.
            promptTitDialog.setPopTitText("是否删除所选随笔？");
            promptTitDialog.setConfirmText("删除").setTextColor(0xFFFF4242);

            // For the "0" user the dialog opens at once without consulting the local cache.
            if (activityBase.userID.equals("0")) {
                promptTitDialog.show();
            } else {
                // Looks up this user's cached copy of the essay by ID. When that copy exists and
                // its isSync value is 2, the dialog is shown only while connected and otherwise
                // the network prompt replaces it; a missing copy or any other isSync value falls
                // through to the plain show below.
                EssayCacheController essayCacheController = new EssayCacheController(activityBase.userID);
                EssayCacheModel essayCacheModel1 = essayCacheController.getEssayCacheModel(essayCacheModel.getEssayID());
                if (essayCacheModel1 != null && essayCacheModel1.getIsSync() == 2) {
                    if (NetworkManager.isConnection()) {
                        promptTitDialog.show();
                    } else {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    return;
                }
                promptTitDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the delete request and reports back on the UI thread. Without a connection it shows
     * the network prompt and sends nothing, whatever the userID.
     */
    private void batchDeleteEssay() {
        try {
            if (NetworkManager.isConnection()) {
                // executeInThreadPool keeps the blocking GetDataString call off the UI thread;
                // each prompt raised inside it is sent through runOnUiThread.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request carries the shared CommClass.urlparam query plus
                            // op=deleteessay and this essay's ID, as a path relative to the server
                            // used by RequestServerUtil.
                            String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=deleteessay&essayid=" + essayCacheModel.getEssayID();
                            String json = RequestServerUtil.GetDataString(url, true);
                            // An empty reply or the literal string "-2000" only shows the network
                            // prompt. The JSON is parsed here on the pool thread, so a reply that
                            // is not JSON ends in the outer catch with no prompt.
                            if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            } else {
                                final JSONObject jsonobject = new JSONObject(json);
                                // status is read on the pool thread and captured as final so the
                                // UI runnable can switch on it.
                                final int status = jsonobject.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Only statuses 1, -100 and 10001 are handled; any
                                            // other status shows nothing and leaves local data
                                            // unchanged.
                                            switch (status) {
                                                case 1:
                                                    activityBase.ShowTiShi("操作完成", 3000);
                                                    // Local cleanup runs on another pool thread, started
                                                    // after the success prompt is shown, so cache writes
                                                    // stay off the UI thread.
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // successessayid is a comma-separated list of IDs
                                                                // the server deleted, and the local essay is removed
                                                                // only if its own ID appears in it. Example: a reply
                                                                // of "101,102" for essay 102 matches on the second
                                                                // item, adds the model and posts event 4115; an
                                                                // empty string leaves split null, so nothing is
                                                                // deleted locally and no event is posted.
                                                                String successessayid = jsonobject.getString("successessayid");
                                                                List<EssayCacheModel> tongbuliebiao = new ArrayList<>();
                                                                String[] split = null;
                                                                if (!TextUtils.isEmpty(successessayid)) {
                                                                    split = successessayid.split(",");
                                                                }
                                                                if (split != null) {
                                                                    for (int i = 0; i < split.length; i++) {
                                                                        // IDs are compared as strings, so the essay ID is
                                                                        // turned into text with + "" before equals.
                                                                        if (split[i].equals(essayCacheModel.getEssayID() + "")) {
                                                                            tongbuliebiao.add(essayCacheModel);
                                                                            EventBus.getDefault().post(new EventModel<>(4115));
                                                                        }
                                                                    }
                                                                }
                                                                // Each matched model is removed with
                                                                // deleteEssayComplete, and event 25 is posted once
                                                                // afterwards, only when at least one ID matched.
                                                                if (tongbuliebiao.size() > 0) {
                                                                    EssayCacheController controller_EssayCache = new EssayCacheController(activityBase.userID);
                                                                    for (int i = 0; i < tongbuliebiao.size(); i++) {
                                                                        //处理本地数据库中随笔
                                                                        controller_EssayCache.deleteEssayComplete(tongbuliebiao.get(i).getEssayID() + "");
                                                                    }
                                                                    //刷新列表数据
                                                                    EventBus.getDefault().post(new EventModel<>(25));
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                // Status -100 gets the same network prompt as an
                                                // empty reply.
                                                case -100:
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                                case 10001: {
                                                    // Status 10001 carries a URL-encoded message;
                                                    // URLDecoder also turns + into a space before the
                                                    // text is shown as is.
                                                    String message = URLDecoder.decode(jsonobject.getString("message"));
                                                    activityBase.ShowTiShi(message, 3000);
                                                    break;
                                                }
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
                });
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a dialog whose two choices map to permission 0 for public and 1 for private, while
     * cancel does nothing. Offline it only shows the network prompt, here through the
     * three-argument ShowTiShi with true.
     */
    private void onOperatePermissionClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p4-b3");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }

            PromptTitDialogThree promptTitDialogThree = new PromptTitDialogThree(activityBase, new OnPromptThreeDialogClickListener() {
                @Override
                public void onBtnOneClick() {
                    //公开
                    checkFolderPermission(0);
                }

                @Override
                public void onBtnTwoClick() {
                    //私有
                    checkFolderPermission(1);
                }

                @Override
                public void onCancelClick() {

                }
            });
            promptTitDialogThree.setBtnItemOneContentOne("公开");
            promptTitDialogThree.setBtnItemTwoContent("私有");
            // The title tells the user that essays in diary folders and essays made private by
            // reviewers cannot have their permission changed; checkFolderPermission applies both
            // rules before any update is sent.
            promptTitDialogThree.setTitle("日记文件夹里的内容和被审核人员私有的内容\n目前暂不支持修改随笔权限");
            promptTitDialogThree.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the permission update for this essay and, on success, mirrors it into the local cache.
     * Reached only from checkFolderPermission after its folder check passes.
     */
    private void batchEditEssayPermission(int permission) {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // permission is the value chosen in the dialog, 0 or 1 from the
                            // callers shown, and becomes the permission query parameter next to
                            // op=updatepermission.
                            final String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=updatepermission&essayid=" + essayCacheModel.getEssayID() + "&permission=" + permission;
                            String json = RequestServerUtil.GetDataString(url, true);
                            // An empty or "-2000" reply is skipped here without showing any
                            // prompt, unlike the delete path.
                            if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                                final JSONObject jsonobject = new JSONObject(json);
                                final int status = jsonobject.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (status) {
                                                case 1:
                                                    activityBase.ShowTiShi("操作完成", 3000);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // successessayid is split on commas exactly as in
                                                                // batchDeleteEssay; a missing key throws and ends in
                                                                // the catch below.
                                                                String successessayid = jsonobject.getString("successessayid");
                                                                List<EssayCacheModel> tongbuliebiao = new ArrayList<>();
                                                                EssayFolderController controller_EssayFolder = new EssayFolderController(activityBase.userID);
                                                                String[] split = null;
                                                                if (!TextUtils.isEmpty(successessayid)) {
                                                                    split = successessayid.split(",");
                                                                }
                                                                if (split != null) {
                                                                    for (int i = 0; i < split.length; i++) {
                                                                        // The local copy changes only when the server lists
                                                                        // this essay, its current permission is not 3, and
                                                                        // it differs from the requested value. Example:
                                                                        // essay 55 at permission 0, reply "55" and
                                                                        // permission 1 adds the model and posts 4116 with
                                                                        // arg1 1; if it were already 1, nothing is added,
                                                                        // and event 25 is not sent either.
                                                                        if (split[i].equals(essayCacheModel.getEssayID() + "")) {
                                                                            //数据库中随笔的权限不等于修改权限
                                                                            if (essayCacheModel.getEssayPermission() != 3
                                                                                    && essayCacheModel.getEssayPermission() != permission) {
                                                                                tongbuliebiao.add(essayCacheModel);
                                                                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(4116).bindArg1(permission).build());
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (tongbuliebiao.size() > 0) {
                                                                    EssayCacheController essayCacheController;
                                                                    for (int i = 0; i < tongbuliebiao.size(); i++) {
                                                                        // The in-memory model is updated first, then the
                                                                        // stored row through a new EssayCacheController for
                                                                        // each item, with ID and permission passed as
                                                                        // strings.
                                                                        tongbuliebiao.get(i).setEssayPermission(permission);
                                                                        //处理本地数据库中随笔
                                                                        essayCacheController = new EssayCacheController(activityBase.userID);
                                                                        essayCacheController.updateEssayPermission(tongbuliebiao.get(i).getEssayID() + "", permission + "");
                                                                    }
                                                                    //刷新列表数据
                                                                    EventBus.getDefault().post(new EventModel<>(25));
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                case -100:
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                                case 10001: {
                                                    String message = URLDecoder.decode(jsonobject.getString("message"));
                                                    activityBase.ShowTiShi(message, 3000);
                                                    break;
                                                }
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
                });
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server about the essay's folder before batchEditEssayPermission runs. Permission 3
     * is rejected locally with no request; its prompt says the essay was made private by
     * reviewers.
     */
    private void checkFolderPermission(final int permission) {
        if (essayCacheModel.getEssayPermission() == 3) {
            activityBase.ShowTiShi("该随笔被审核人员私有，无法修改权限", 3000, true);
            return;
        }

        // Unlike the other requests this one goes through HttpUtil: a POST to the full host from
        // the app_Resaveart_api_host string resource, with op and essayid added as query
        // parameters and the activity's UserCodeValue posted.
        HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/essay.ashx")
                .addGetParam("op", "getcategoryinfobyessayid")
                .addGetParam("essayid", String.valueOf(essayCacheModel.getEssayID()))
                .postUserCode(activityBase.UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int code, String response, int mark) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            switch (status) {
                                case 1:
                                    // isvisible 0 marks a folder whose essays may not become
                                    // public, so a request for 0 is refused with a prompt while a
                                    // request for 1 still proceeds. Example: isvisible 0 with
                                    // permission 1 calls batchEditEssayPermission(1); isvisible 1
                                    // lets either value through.
                                    int isVisible = object.getInt("isvisible");
                                    if (isVisible == 0 && permission == 0) {
                                        activityBase.ShowTiShi("日记文件夹及其子文件夹下的随笔不可以修改权限为公开", 3000);
                                        return;
                                    }
                                    batchEditEssayPermission(permission);

                                    break;
                                case -100:

                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);

                                    break;
                                case 10001:

                                    // This message is decoded with Uri.decode, which leaves +
                                    // characters as they are, whereas the other handlers use
                                    // URLDecoder.
                                    String message = Uri.decode(object.getString("message"));
                                    activityBase.ShowTiShi(message, 3000);

                                    break;
                            }
                        } catch (Exception ex) {
                            // A reply that is not JSON or lacks status or isvisible is routed into
                            // onError, so the user sees the same prompt as for a transport
                            // failure.
                            ex.printStackTrace();
                            onError(-100, 0, "");
                        }
                    }

                    @Override
                    public void onError(int code, int mark, String msg) {

                        // Every failure shows the same network prompt, whatever its code, mark or
                        // message.
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);

                    }
                });
    }

    /**
     * Only opens the folder picker for a result with request code 1002 and a slide-out transition;
     * nothing is moved here. moveEssay performs the move once it receives a target folder ID.
     */
    public void onMoveClicked() {
        StatManager.INSTANCE.statClick("a18-p4-b1");
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activityBase, EssayFolderTreeActivity.class);
        activityBase.startActivityForResult(intent, 1002);
        activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
    }

    /**
     * Moves the essay to targetCategoryID on the server, then updates the local essay row and the
     * essay counts of the folders involved. It returns early with a prompt when offline or when
     * the target already equals the essay's cached categoryID, so no request is sent in those
     * cases.
     */
    public void moveEssay(int targetCategoryID) {
        try {

            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            if (targetCategoryID == essayCacheModel.getCategoryID()) {
                activityBase.ShowTiShi("随笔已在该文件夹下", 3000);
                return;
            }

            if (NetworkManager.isConnection()) {
                final int finalCategoryID = targetCategoryID;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // finalCategoryID becomes the tocategoryid parameter of the move
                            // request.
                            final String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=move&essayid=" + essayCacheModel.getEssayID() + "&tocategoryid=" + finalCategoryID;
                            String json = RequestServerUtil.GetDataString(url, true);
                            // As in the permission path, an empty or "-2000" reply shows no prompt
                            // and changes nothing.
                            if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                                final JSONObject jsonobject = new JSONObject(json);
                                final int status = jsonobject.getInt("status");

                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (status) {
                                                case 1:
                                                    activityBase.ShowTiShi("操作完成", 3000);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The local move happens only when the essay's ID is
                                                                // in successessayid and its cached folder still
                                                                // differs from the target; tongbuliebiao then holds
                                                                // this one model.
                                                                String successessayid = jsonobject.getString("successessayid");
                                                                List<EssayCacheModel> tongbuliebiao = new ArrayList<>();
                                                                //查询日志文件夹
                                                                EssayFolderController controller_EssayFolder = new EssayFolderController(activityBase.userID);
                                                                String[] split = null;
                                                                if (!TextUtils.isEmpty(successessayid)) {
                                                                    split = successessayid.split(",");
                                                                }
                                                                // Event 25 is posted whenever successessayid is
                                                                // non-empty, even when this essay's ID was not among
                                                                // the listed ones.
                                                                if (split != null) {
                                                                    //权限是否修改
                                                                    boolean permissionFlag = false;
                                                                    for (int i = 0; i < split.length; i++) {
                                                                        if (split[i].equals(essayCacheModel.getEssayID() + "")) {
                                                                            if (essayCacheModel.getCategoryID() != finalCategoryID) {
                                                                                tongbuliebiao.add(essayCacheModel);
                                                                            }
                                                                            if (tongbuliebiao.size() > 0) {
                                                                                EssayCacheController controller_EssayCache = new EssayCacheController(activityBase.userID);
                                                                                // The target folder record is read first because its
                                                                                // isVisible value decides the permission change
                                                                                // below; getData must find that folder, since esmd
                                                                                // is used directly.
                                                                                EssayFolderModel esmd = controller_EssayFolder.getData(finalCategoryID);
                                                                                // The target folder's count is raised by the number
                                                                                // of moved essays, one in the usual case, before the
                                                                                // source folders are lowered.
                                                                                controller_EssayFolder.updateCategoryEssayNumByID(finalCategoryID, tongbuliebiao.size());
                                                                                // Counts moved essays per source folder; duplicates
                                                                                // of the same folder add up, so two essays leaving
                                                                                // folder 7 give the entry 7 to 2.
                                                                                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                                                                                for (int j = 0; j < tongbuliebiao.size(); j++) {
                                                                                    if (map.containsKey(tongbuliebiao.get(j).getCategoryID())) {
                                                                                        map.put(tongbuliebiao.get(j).getCategoryID(), map.get(tongbuliebiao.get(j).getCategoryID()) + 1);
                                                                                    } else {
                                                                                        map.put(tongbuliebiao.get(j).getCategoryID(), 1);
                                                                                    }
                                                                                    // setCategoryID runs only after the old folder was
                                                                                    // counted in the map above; swapping the two would
                                                                                    // count the target folder instead of the source.
                                                                                    tongbuliebiao.get(j).setCategoryID(finalCategoryID);
                                                                                    //随笔移动到非公开文件夹下，随笔权限改为私有
                                                                                    if (esmd.getIsVisible() == 0 && tongbuliebiao.get(j).getEssayPermission() != 3 && tongbuliebiao.get(j).getEssayPermission() != 1) {
                                                                                        controller_EssayCache.updateEssayPermission(tongbuliebiao.get(j).getEssayID() + "", 1 + "");
                                                                                        permissionFlag = true;
                                                                                    }
                                                                                    // The stored row gets the new categoryID through a
                                                                                    // key/value update.
                                                                                    controller_EssayCache.update(tongbuliebiao.get(j).getEssayID(), new KeyValueModel[]{new KeyValueModel("categoryID", finalCategoryID)});
                                                                                }
                                                                                // After each source count is lowered, event 4117 is
                                                                                // posted with the target folder as arg1 and arg2 set
                                                                                // to 1 when a permission was changed above, else 0.
                                                                                Iterator<Integer> it = map.keySet().iterator();
                                                                                while (it.hasNext()) {
                                                                                    int id = it.next();
                                                                                    //原有文件夹数量-移动过的随笔数量
                                                                                    int num = controller_EssayFolder.getData(id).getEssayNum() - map.get(id);
                                                                                    if (num < 0) {
                                                                                        num = 0;
                                                                                    }
                                                                                    //原有的文件夹减少随笔数量
                                                                                    controller_EssayFolder.updateCategoryEssayNumByCategoryID(id, num);
                                                                                }
                                                                                //刷新文件夹数据
                                                                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(4117).bindArg1(finalCategoryID).bindArg2(permissionFlag ? 1 : 0).build());
                                                                            }
                                                                        }
                                                                    }
                                                                    //刷新列表数据
                                                                    EventBus.getDefault().post(new EventModel<>(25));
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                case -100:
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                                case 10001: {
                                                    String message = URLDecoder.decode(jsonobject.getString("message"));
                                                    activityBase.ShowTiShi(message, 3000);
                                                    break;
                                                }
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
                });
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
