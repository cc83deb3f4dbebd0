package com.obvetro.client.activity.fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Search result list whose selected articles can be batch-deleted or, one at a time, put forward
 * for original-work status.
 */
public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    @BindView(R.id.ll_operate_delete)
    LinearLayout llOperateDelete;
    @OnClick(R.id.ll_operate_delete)
    public void onLlOperateDeleteClicked() {
        StatManager.INSTANCE.statClick("a18-p1-b15");
        showDeleteDialog();
    }

    /**
     * Collects the checked articles and asks for confirmation before deleting. Nothing is sent
     * when no article is selected.
     */
    protected void showDeleteDialog(){
        try {
            final List<SearchArtModel> tmpList = new ArrayList();
            List<SearchArtModel> dataList = adapter.getData();
            for(SearchArtModel model: dataList) {
                if(model.isSelected()){
                    tmpList.add(model);
                }
            }
            if(tmpList.size()==0){
                activityBase.ShowTiShi("请选择文章",3000);
                return;
            }
            // The network check is skipped when userID is "0", so that user always reaches the
            // dialog even offline.
            if(!NetworkManager.isConnection() && !userID.equals("0")){
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000, true);
                return;
            }
            PromptTitDialog deleteDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    delete(tmpList);
                }

                @Override
                public void onCancelClick() {

                }
            });
            // Only users other than "0" are told that deleted articles can be recovered from the
            // recycle bin.
            if(userID.equals("0")) {
                deleteDialog.setPopTitText("是否删除所选文章？");
            }else {
                deleteDialog.setPopTitText("删除的文章可在“回收站”中找回");
            }
            deleteDialog.setConfirmText("删除").setTextColor(0xFFFF4242);
            deleteDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    Handler handlerDelete;
    /**
     * Sends one request that deletes all given articles and always reports the outcome to
     * handlerDelete as a Message. handlerDelete must be assigned before this runs, because both
     * the offline path and the worker's finally block use it directly.
     */
    private void delete(final List<SearchArtModel> tmpList) {
        try {
            // Joins the article ids with commas. For example, aids 12, 34 and 56 give "12,34,56"
            // once the trailing comma is removed below.
            StringBuffer artids = new StringBuffer();
            for(int i=0;i<tmpList.size();i++) {
                SearchArtModel info = tmpList.get(i);
                artids.append(info.getAid());
                artids.append(",");
            }
            if(artids.toString().endsWith(",")){
                artids.deleteCharAt(artids.length()-1);
            }
            // The flag is set to "1" before the request starts. Within this method, only the
            // partial-success branch writes "0" back.
            sh.WriteItem("MyLibraryDeleteStatus","1");  //标示我的库开始批量删除文件
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);//开始删除
            // Disabled so a second tap cannot start an overlapping delete while this one runs.
            llOperateDelete.setEnabled(false);
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // what codes sent to the handler: 1 all deleted, 2 partly deleted, -3
                        // server message in obj, 3 any failure.
                        Message msg = new Message();
                        try {
                            MLog.i("btn_confirm_pop", "delete开始删除...");
                            String result = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid="+ artids.toString(), true);
                            // "-2000" is handled as a failed request rather than parsed as JSON.
                            if(!result.equals("-2000")){
                                JSONObject jsonObject=new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                if(status == 1){//删除成功
                                    String successArtId = jsonObject.getString("successArtID");
                                    // The server's id list may end with a comma. For example,
                                    // "12,34," is trimmed to "12,34" before it is used for cache
                                    // cleanup.
                                    if(!TextUtils.isEmpty(successArtId) && successArtId.endsWith(",")){
                                        successArtId = successArtId.substring(0,successArtId.length()-1);
                                    }
                                    StringBuffer successIDBuffer = new StringBuffer();
                                    if(!TextUtils.isEmpty(successArtId)){
                                        successIDBuffer.append(successArtId);
                                    }
                                    //1.删除成功的文件
                                    final StringBuffer successIDBufferCopy = successIDBuffer;
                                    // Database and cache removal runs on this worker thread before
                                    // the message is sent. The cleanup of downloads, crawled
                                    // articles and read history runs later on a separate pool
                                    // task.
                                    CacheUtility.deleteArtFromDBAndCache(successIDBuffer.toString());
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheUtility.DeleteMyDownCacheByArtID(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromCrawLingFinish(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromReadHistory(successIDBufferCopy.toString());
                                        }
                                    });
                                    //2.返回成功列表
                                    msg.what = 1;
                                    // obj carries only the ids the server confirmed, which may be
                                    // fewer than those requested.
                                    msg.obj = successIDBuffer.toString();
                                }else if(status == -2){//部分删除成功
                                    String successArtId = jsonObject.getString("successArtID");
                                    if(!TextUtils.isEmpty(successArtId) && successArtId.endsWith(",")){
                                        successArtId = successArtId.substring(0,successArtId.length()-1);
                                    }
                                    StringBuffer successIDBuffer = new StringBuffer();
                                    if(!TextUtils.isEmpty(successArtId)){
                                        successIDBuffer.append(successArtId);
                                    }
                                    //1.删除成功的文件
                                    final StringBuffer successIDBufferCopy = successIDBuffer;
                                    CacheUtility.deleteArtFromDBAndCache(successIDBuffer.toString());
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheUtility.DeleteMyDownCacheByArtID(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromCrawLingFinish(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromReadHistory(successIDBufferCopy.toString());
                                        }
                                    });
                                    //2.返回成功列表
                                    msg.what = 2;
                                    msg.obj = successIDBuffer.toString();
                                    sh.WriteItem("MyLibraryDeleteStatus","0");
                                }else if(status == -3)  {
                                    String message = jsonObject.getString("message");
                                    // The server message arrives URL-encoded and is decoded before
                                    // display.
                                    msg.obj = URLDecoder.decode(message);
                                    msg.what = -3;
                                } else{
                                    msg.what = 3;
                                }
                            }else{
                                msg.what = 3;
                            }
                        }catch (Exception ex) {
                            ex.printStackTrace();
                            msg.what = 3;
                        }finally {
                            MLog.i("btn_confirm_pop", "delete开始结束");
                            // Runs in finally so every attempt, failed or not, delivers exactly
                            // one message.
                            handlerDelete.sendMessage(msg);
                        }
                    }
                });
            }else{
                // If the connection dropped after the dialog, failure is reported without a
                // request.
                handlerDelete.sendEmptyMessage(3);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Applies for or declares original status for exactly one selected article. The local checks
     * run first, in order, so the user sees the first reason that blocks the action before any
     * network call.
     */
    public void onLlOperateOriginalClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b19");
            List<SearchArtModel> tmpList = new ArrayList();
            List<SearchArtModel> dataList = adapter.getData();
            for(SearchArtModel item: dataList) {
                if(item.isSelected()){
                    tmpList.add(item);
                }
            }
            int size = tmpList.size();
            if(size == 0){
                activityBase.ShowTiShi("请选择文章",3000);
                return;
            }
            // Batch requests are refused. Exactly one article must be selected.
            if(size > 1){
                activityBase.ShowTiShi("不支持批量申请或声明原创",3000);
                return;
            }
            final SearchArtModel finalInfo = tmpList.get(0);
            if(finalInfo == null){
                return;
            }
            // Articles of type 9 are videos and are rejected with the video message.
            if(finalInfo.getArttype() == 9){
                activityBase.ShowTiShi("视频无需申请或声明原创",3000);
                return;
            }
            //判断转藏文档不能声明原创和申请原创
            if(!TextUtils.isEmpty(finalInfo.getSNID())){
                activityBase.ShowTiShi("转藏文章不能申请或声明原创",3000);
                return;
            }
            //如果已经申请成功
            if("1".equals(finalInfo.getOriginal())){
                activityBase.ShowTiShi("该文章已获取原创标识，无需重新申请或声明原创",3000);
                return;
            }
            if("2".equals(finalInfo.getOriginal())){
                activityBase.ShowTiShi("该文章已提交原创申请，正在审核中，无需重新申请或声明原创",3000);
                return;
            }
            // An artpermission of "3" or "4" means the article was made private by reviewers.
            if("3".equals(finalInfo.getArtpermission()) || "4".equals(finalInfo.getArtpermission())){
                activityBase.ShowTiShi("该文章已被审核人员私有，不能申请或声明原创",3000);
                return;
            }
            //判断文件夹是否为私有
            CategoryMyLibraryModel mod = new CategoryMyLibraryController(userID).getCategoryByCID(String.valueOf(finalInfo.getCategoryid()));
            // A category visibility of 0 means a private folder, whose articles cannot apply.
            if(null != mod && (mod.getStrIsVisible() == 0)) {
                activityBase.ShowTiShi("私有文章文件夹及其子文件夹下的文章不能申请或声明原创",3000);
                return;
            }
            if(!NetworkManager.isConnection()){
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }

            // The loading overlay is hidden on the UI thread once the account request answers,
            // whether it succeeded or not.
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final UserInfoController userInfoController = new UserInfoController();
                        // Asks the account host for the user's real-name verification state before
                        // any original-status dialog is shown.
                        final String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo", true);
                        if(!TextUtils.isEmpty(result) && !result.equals("-2000")){
                            JSONObject jsonObject = new JSONObject(result);
                            // jsonObject is read again later inside the UI Runnable. Only status
                            // is extracted up front.
                            final int status = jsonObject.getInt("status");
                            // Dialogs and views are touched only from the UI thread, hence the
                            // hand-off from the pool thread.
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        if(status == 1){
                                            int idcardstatus = jsonObject.getInt("idcardstatus");
                                            // Only idcardstatus 2 lets the application go ahead.
                                            // Any other value shows the real-name prompt instead.
                                            if (idcardstatus == 2) {
                                                UserInfoModel dataByUserID = userInfoController.getDataByUserID(userID);
                                                // If no local user record exists, nothing further is
                                                // shown after the overlay is hidden.
                                                if (dataByUserID != null) {
                                                    // Users with OriginalUserType 0 first see the notice
                                                    // dialog. All other types go straight to
                                                    // originalApplyCheckActivity.
                                                    if (dataByUserID.getOriginalUserType() == 0) {// 普通用户，点击申请原创，先弹出提示弹框
                                                        VerticalChoiceDialog originalapplyDialog = new VerticalChoiceDialog(activityBase, new OnChoiceClickListener() {
                                                            @Override
                                                            public boolean onFirstClick() {
                                                                //申请原创确定按钮
                                                                originalApplyCheckActivity(finalInfo);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onSecondClick() {
                                                                //查看原创须知
                                                                Intent intent = new Intent(activityBase, BrowserActivity.class);
                                                                // "OriginalNotice" tells BrowserActivity which page
                                                                // to open.
                                                                intent.putExtra("frompage", "OriginalNotice");
                                                                activityBase.startActivity(intent);
                                                                // This button returns true while the other two
                                                                // return false.
                                                                return true;
                                                            }

                                                            @Override
                                                            public boolean onThirdClick() {
                                                                //取消按钮
                                                                return false;
                                                            }
                                                        });
                                                        originalapplyDialog.setTitle("操作提示");
                                                        originalapplyDialog.setDescription("请确保选中文章是你的原创作品，提交申请后会有三个工作日的审核期");
                                                        originalapplyDialog.setDescriptionColor(Color.GRAY);
                                                        originalapplyDialog.setFirstButtonText("申请原创");
                                                        originalapplyDialog.setFirstButtonColor(0xFF11D16D);
                                                        originalapplyDialog.setSecondButtonText("查看原创须知");
                                                        originalapplyDialog.setSecondButtonColor(0xFF000000);
                                                        originalapplyDialog.setThirdButtonText("取消");
                                                        originalapplyDialog.show();
                                                    } else {
                                                        originalApplyCheckActivity(finalInfo);
                                                    }
                                                }
                                            } else {
                                                // 实名认证弹窗
                                                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        // Opens the real-name verification screen so the
                                                        // user can qualify before applying again.
                                                        Intent intent = new Intent(activityBase, SetRealNameAuthenticActivity.class);
                                                        startActivity(intent);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                                                choiceDialog.setRightText("去实名").setTextColor(0xFF11D16D);
                                                choiceDialog.setTitle("申请原创");
                                                choiceDialog.setContentText1("未实名用户无法申请原创，你可以进行实名认证后再提交原创申请");
                                                choiceDialog.show();
                                            }
                                        }else if(status == 10001){
                                            String message = jsonObject.getString("message");
                                            activityBase.ShowTiShi(Uri.decode(message),3000);
                                        }else{
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                }
                            });
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
