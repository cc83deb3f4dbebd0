package com.obvetro.client.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import butterknife.OnClick;
import com.obvetro.client.R;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Search result list whose rows can be selected; it changes the permission of selected articles in
 * bulk and submits single articles as original.
 */
public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    /**
     * Receives what = 1 with the chat bundle, -100 when the chat lookup fails, and -1000 when
     * there is no network.
     */
    private Handler handlerChat;  //获取userID 后信息

    /**
     * Receives what = 1 (success, with IDs and permission), 2 (status -100), 3 (any other failure)
     * and 4 (status -1, with a decoded message).
     */
    Handler handlerBatchArticlePermission;


    public  void  applyOriginal(final String activityID, final SearchArtModel info) {
        // Checked before the loading view is shown, so an offline tap leaves nothing to hide.
        if(!NetworkManager.isConnection()){
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    String getUrl = "/ajax/article.ashx?" + CommClass.urlparam + "&op=submitoriginal&aid=" + info.getAid()+"&activityid="+activityID;
                    String retMessage = RequestServerUtil.GetDataString(getUrl,true);

                    // "-2000" and an empty response are both treated as a network failure: the
                    // loading view is hidden and the generic error is shown.
                    if (!TextUtils.isEmpty(retMessage) && !retMessage.equals("-2000")) {

                        final JSONObject obj = new JSONObject(retMessage);
                        final int status = obj.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    String tishi = "";
                                    switch (status) {
                                        case -4: //文章正在网页端修改
                                            ChoiceDialog.showTishiDialog(activityBase ,activityBase.IsNightMode, "操作提示", "该文章正在网页端进行修改，请稍候再试或在网页端操作"  , "我知道了");
                                            break;
                                        case -3: //-3是每日提交原创数超出限制
                                            // Falls back to a limit of 5 when the server sends no
                                            // maxartnum.
                                            int maxartNum = obj.isNull("maxartnum") ? 5 : obj.getInt("maxartnum");
                                            ChoiceDialog.showTishiDialog(activityBase ,activityBase.IsNightMode, "操作提示", "每日只允许提交"+maxartNum+"篇原创文章", "我知道了");
                                            break;
                                        case -2: //-2是原创功能被封禁
                                            String enddate = obj.getString("enddate");
                                            if (TextUtils.isEmpty(enddate)) {
                                                ChoiceDialog dialog = new ChoiceDialog(activityBase,new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String currentText) {
                                                        getChatOneUserInfo("8871613","");
                                                        return false;
                                                    }
                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                    @Override
                                                    public boolean onRightClick(String currentText) {
                                                        return false;
                                                    }
                                                });
                                                dialog.setTitle("操作提示");
                                                dialog.setContentText1("请联系360doc小编辑提交原创凭证，在提交凭证前，所有文章不予采纳原创");
                                                dialog.setTopText("联系360doc小编辑");
                                                dialog.setBottomText("关闭");
                                                dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_VERTICAL);
                                                dialog.show();
                                            } else {
                                                ChoiceDialog dialog = new ChoiceDialog(activityBase,activityBase.IsNightMode);
                                                // enddate is read as epoch milliseconds and shown as
                                                // a year-month-day date.
                                                String time = CommClass.sdf_ymd.format(new Date(Long.parseLong(enddate)));
                                                dialog.setTitle("封禁180天");
                                                dialog.setContentText1("因多次违反《个人图书馆原创审核细则》你的原创功能已被封禁到" + time);
                                                dialog.setCentreText("我知道了").setTextColor(0xffff3b30);
                                                dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                                dialog.show();
                                            }
                                            break;
                                        case -1: //-1代表未实名认证的用户无法申请原创，也无法声明原创
                                            tishi = "未实名用户无法申请或声明原创";
                                            activityBase.ShowTiShi(tishi, 3000);
                                            break;
                                        case 1: //1代表原创成功


                                            // Picks the wording: users whose originalUserType is 1
                                            // get "declared", everyone else gets "applied".
                                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                                            if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1) {
                                                tishi = "声明原创成功";

                                            } else {
                                                tishi = "申请原创成功";
                                            }
                                            activityBase.ShowTiShi(tishi, 3000);
                                            // Only the first row with the same aid is updated, and
                                            // the list is redrawn once.
                                            List<SearchArtModel> list = adapter.getData(); //调接口成功以后也要更新页面的
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getAid().equals(info.getAid())) {
                                                    list.get(i).setOriginal("2");       //原创成功为2
                                                    list.get(i).setArtpermission("0");  //原创文章也是公开的
                                                    list.get(i).setSelected(false);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                            CacheMylibraryController cachedata = new CacheMylibraryController();
                                            cachedata.updateOriginal(info.getAid(), "2");      //更改本地数据库
                                            // The cached permission is set to "0" only when it was
                                            // "1" or "2"; other values are left as they are.
                                            if ("1".equals(info.getArtpermission())
                                                    || "2".equals(info.getArtpermission())) {  //原创了肯定是公开的
                                                cachedata.updatePermission("0", info.getAid() + "");//更改本地数据库
                                            }

                                            break;
                                        case 10001: //10001显示服务端返回的提示
                                            // The server message arrives URL-encoded and is
                                            // decoded before it is shown.
                                            activityBase.ShowTiShi(Uri.decode(obj.getString("message")), 3000);
                                            break;
                                        default:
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
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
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
     * Looks up the chat room for toUserID, then the other user's details for that room, and
     * reports the result through handlerChat.
     */
    public void getChatOneUserInfo(final String toUserID,final String sendCnt) {
        if(NetworkManager.isConnection()) {
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String retMessage = "";
                        int status = 0;
                        int relation = 0;
                        String roomid = "";
                        String touserid = "";
                        String nickname = "";
                        String userphoto = "";
                        String getUrl = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID;
                        retMessage = RequestServerUtil.GetDataString(getUrl, true);

                        if (!retMessage.equals("-2000") && !retMessage.equals("")) {
                            JSONObject json = new JSONObject(retMessage);
                            status = json.getInt("status");
                            if (!json.isNull("roomid")) {
                                roomid = json.getString("roomid");
                                // Dashes are removed from the room ID before it goes into the
                                // second request.
                                roomid =roomid.replace("-","");
                            }

                            // 10001 and -4 hide the loading view here and return without sending
                            // anything to handlerChat.
                            if (status == 10001) {
                                final JSONObject finalJson = json;
                                activityBase.runOnUiThread(() -> {
                                    String message = Uri.decode(finalJson.optString("message"));
                                    activityBase.ShowTiShi(message);
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                });
                                return;
                            } else if (status == -4) {
                                final JSONObject finalJson1 = json;
                                activityBase.runOnUiThread(() -> {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    String alertText = Uri.decode(finalJson1.optString("alerttext" , ""));
                                    ChoiceDialog.showTishiDialog(activityBase ,activityBase.IsNightMode, "操作提示", alertText, "我知道了");
                                });
                                return;
                            }

                            //status -2 记为1，-1和-3 记为2，其余记为0
                            relation = status == -2 ? 1
                                    : status == -1 || status == -3 ? 2
                                    : 0;
                        }

                        // Without a room ID, either from a failed first request or a missing
                        // "roomid", the second request is skipped and handlerChat gets -100.
                        if (!TextUtils.isEmpty(roomid)) {
                            String getOppositeUrl = "/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomid ;
                            String retOppositeMessage = RequestServerUtil.GetDataString(getOppositeUrl, true);
                            MLog.i("一对一信息","-->" + retOppositeMessage);
                            if (!TextUtils.isEmpty(retOppositeMessage) && !retOppositeMessage.equals("-2000")) {
                                JSONObject oppositeJson = new JSONObject(retOppositeMessage);
                                int oppositeStatus = oppositeJson.getInt("status");
                                if (oppositeStatus == 1) {
                                    touserid = oppositeJson.getString("touserid");
                                    nickname = Uri.decode(oppositeJson.getString("nickname"));
                                    userphoto = oppositeJson.getString("userphoto");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomid);
                                    bundle.putInt("relation", relation);
                                    bundle.putString("userid", touserid);
                                    bundle.putString("nickname", nickname);
                                    bundle.putString("userphoto", userphoto);
                                    bundle.putString("sendcnt", sendCnt);

                                    // what = 1 is the only message that carries data; the bundle
                                    // keys are roomid, relation, userid, nickname, userphoto and
                                    // sendcnt.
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
            // When offline the loading view is never shown, and handlerChat gets -1000 instead of
            // -100.
            handlerChat.sendEmptyMessage(-1000);
        }
    }

    @OnClick(R.id.ll_operate_permission)
    public void onLlOperatePermissionClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b16");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            final List<SearchArtModel> tmpList = new ArrayList<>();
            for (SearchArtModel am : (List<SearchArtModel>) adapter.getData()) {
                if (am.isSelected()) {
                    tmpList.add(am);
                }
            }
            int selectCount = tmpList.size();
            // Nothing is sent when no row is selected.
            if (selectCount == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }

            UserInfoController userInfoController = new UserInfoController();
            final UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            // Without a local record for the current user, the tap does nothing.
            if (userInfoModel == null) {
                return;
            }

            CategoryMyLibraryController cmlc = new CategoryMyLibraryController(userID);
            final List<CategoryMyLibraryModel> categoryList = cmlc.getAll();
            final Map<Integer, Integer> categoryMap = new HashMap<>();
            for (int i = 0; i < categoryList.size(); i++) {
                categoryMap.put(categoryList.get(i).getCategoryID(), categoryList.get(i).getStrIsVisible());
            }

            // canCheckPrivate stays true only when no selected article sits in a category whose
            // visibility flag is 1; it becomes isPrivateCategory, which blocks making the
            // selection public.
            boolean canCheckPrivate = true;
            // isAllPrivate stays true only when every selected article has permission "3" or "4";
            // one article with any other value is enough to continue to the dialog.
            boolean isAllPrivate = true;
            for (int j = 0; j < tmpList.size(); j++) {
                if (!"3".equals(tmpList.get(j).getArtpermission()) && !"4".equals(tmpList.get(j).getArtpermission())) {
                    isAllPrivate = false;
                }
                int status = categoryMap.get(tmpList.get(j).getCategoryid());
                if (status == 1) {//文件夹可见
                    canCheckPrivate = false;
                }
            }
            // Same refusal either way; only the wording changes between one article and several.
            if (isAllPrivate) {
                if (selectCount == 1) {
                    activityBase.ShowTiShi("该文章被审核人员私有，无法修改权限");
                } else {
                    activityBase.ShowTiShi("文章被审核人员私有，无法修改权限");
                }
                return;
            }

            final boolean isPrivateCategory = canCheckPrivate;

            PromptTitDialogThree promptTitDialogThree = new PromptTitDialogThree(activityBase, new OnPromptThreeDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onBtnOneClick() {
                    // Without real-name authentication, one document in the selection stops the
                    // whole public change, before the phone check and the private-folder check.
                    if (userInfoModel.getRealnameAuthenticationStatus() == 0) {//0则是没有
                        for (int i = 0; i < tmpList.size(); i++) {
                            if (51 <= tmpList.get(i).getArttype() && tmpList.get(i).getArttype() <= 56) { //51到56是文档
                                ChoiceDialog cd = new ChoiceDialog(activityBase,activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                    @Override
                                    public boolean onCentreClick() {
                                        return false;
                                    }

                                    @Override
                                    public boolean onRightClick(String currentText) {
                                        activityBase.startActivity(SetRealNameAuthenticActivity.class);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(String currentText) {
                                        return false;
                                    }
                                });
                                cd.setLeftText("取消").setTextColor(0xff000000);
                                cd.setRightText("去实名").setTextColor(0xff11d16d);
                                cd.setTitle("操作提示");
                                cd.setContentText1("选中的列表中包含文档，未实名认证不可公开文档");
                                cd.show();
                                return;
                            }
                        }
                    }
                    // Making articles public requires getIsValid() == 1; making them private
                    // (button two) goes through without any of these checks.
                    if (userInfoModel.getIsValid() == 1) {
                        if (isPrivateCategory) {
                            activityBase.ShowTiShi("私有文件夹内的文章不支持公开", 3000);
                        } else {
                            batchEditArticlePermission(0);
                        }
                    } else {
                        new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "open").setTitle("操作提示")
                                .setContent("根据国家实名制发规要求，需验证手机后才可公开发表文章、随笔！").build().show();
                    }
                }

                @Override
                public void onBtnTwoClick() {
                    batchEditArticlePermission(1);
                }
            });

            promptTitDialogThree.setBtnItemOneContentOne("公开");
            promptTitDialogThree.setBtnItemTwoContent("私有");
            promptTitDialogThree.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量修改开放私有
     *
     * @param permission 0为公开 1为私有
     */
    public void batchEditArticlePermission(final int permission) {
        try {
            // The selection is read again when this runs, not taken from the list built when the
            // permission dialog opened.
            final List<SearchArtModel> tmpList = new ArrayList<>();
            for (SearchArtModel am : (List<SearchArtModel>) adapter.getData()) {
                if (am.isSelected()) {
                    tmpList.add(am);
                }
            }

            if (NetworkManager.isConnection()) {
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String retMessage = "";
                        int status = 0;
                        Message msg = new Message();
                        try {
                            // Joins the selected aids with commas and drops the trailing comma,
                            // e.g. aids 11 and 22 give "11,22"; an empty selection gives "".
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < tmpList.size(); i++) {
                                sb.append(tmpList.get(i).getAid());
                                sb.append(",");
                            }
                            if (sb.toString().endsWith(",")) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            String getUrl = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=updateartpermission&aricleid=" + sb.toString() + "&permission=" + permission;
                            retMessage = RequestServerUtil.GetDataString(getUrl, true);
                            // Only "-2000" is checked here; an empty response makes the JSONObject
                            // constructor throw, and the catch reports it as what = 3.
                            if (!retMessage.equals("-2000")) {
                                JSONObject json = new JSONObject(retMessage);
                                status = json.getInt("status");
                                //status =1代表批量修改开放或私有成功
                                if(status == 1) {
                                    String successartid = json.getString("successartid");
                                    // The local database is updated on the worker thread before
                                    // the message is sent, and only for the IDs listed in
                                    // successartid, which may be fewer than were sent.
                                    batchEditPermissionInDb(successartid, permission);
                                    msg.what = 1;
                                    // obj carries the accepted article IDs and arg1 the
                                    // permission, so the handler can update exactly those rows.
                                    msg.obj = successartid;
                                    msg.arg1 = permission;
                                }else if(status == -100) {
                                    msg.what = 2;
                                } else if(status == -1){
                                    msg.what = 4;
                                    // The single-argument URLDecoder.decode uses the platform
                                    // default charset.
                                    msg.obj = URLDecoder.decode(json.getString("message"));
                                }else {
                                    msg.what = 3;
                                }
                            } else {
                                msg.what = 3;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = 3;
                        }finally {
                            // Sent from finally, so the handler always gets exactly one message
                            // with what set to 1, 2, 3 or 4, even when the request or the JSON
                            // parsing throws.
                            handlerBatchArticlePermission.sendMessage(msg);
                        }
                    }
                });

            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
