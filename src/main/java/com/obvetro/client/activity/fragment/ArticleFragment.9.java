package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import com.obvetro.client.R;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment{
    public String categoryID;
    public String artID;
    public ArticleFragmentUtil articleUtil;
    //记录文章是否已经被删除
    public boolean bCurrentArticleIsDelete = false;
    public String articleType;
    public String artCntResult;
    private CircleArtIntentModel circleArtIntentModel;

    /**
     * 判断文章是否可以被编辑
     */
    public void checkCanEdit() {
        try {
            // A deleted article stops here, before any network request.
            if(bCurrentArticleIsDelete){
                //当前文章已被删除
                activityBase.ShowTiShi("该文章已被删除",3000,true);
                return;
            }
            if (circleArtIntentModel != null) {
                //圈子内文章
                if (circleArtIntentModel.isQuote())
                    return;
                // Category "0" sends 11 without asking the server. Other categories ask on a pool
                // thread whether the group task is closed.
                if (categoryID.equals("0")) {
                    handlerDeleteCircle.sendEmptyMessage(11);
                } else {
                    // Results come back only as handler messages: 13 for open, 12 for closed,
                    // -1000 for offline, -2000 for a bad or missing reply.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkManager.isConnection()) {
                                try {
                                    String result = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=isclose&groupid=" + circleArtIntentModel.getGroupID() +"&taskid=" + circleArtIntentModel.getTaskID(),true);
                                    if (result == null || result.equals("-2000")) {
                                        //获取失败
                                        handlerDelete.sendEmptyMessage(-2000);
                                    } else {
                                        //获取成功
                                        JSONObject jo = new JSONObject(result);
                                        // isNull is true for a missing key as well as a JSON null,
                                        // so both fields must be present.
                                        if (jo.isNull("status") || jo.isNull("isclose")) {
                                            handlerDeleteCircle.sendEmptyMessage(-2000); //返回结果有问题
                                        } else {
                                            int status = jo.getInt("status");
                                            if (status == 1) {
                                                int type = jo.getInt("isclose"); //0没关闭，1关闭
                                                if (type == 0) {
                                                    handlerDeleteCircle.sendEmptyMessage(13); //未关闭
                                                } else {
                                                    handlerDeleteCircle.sendEmptyMessage(12); //已关闭
                                                }
                                            } else {
                                                // Any status other than 1 is sent on as the message
                                                // code itself. The handler must tell these apart
                                                // from its own codes 11, 12, 13, -1000 and -2000.
                                                handlerDeleteCircle.sendEmptyMessage(status);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handlerDeleteCircle.sendEmptyMessage(-2000);
                                }
                            } else {
                                handlerDeleteCircle.sendEmptyMessage(-1000); //网络异常
                            }
                        }
                    });
                }
            } else {
                // The offline check applies only when artID is positive. A zero or negative ID
                // goes on without a network check. A non-numeric artID throws here and is
                // swallowed by the outer catch.
                if (!NetworkManager.isConnection() && Integer.parseInt(artID) > 0) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                    return;
                }
                // A null body passes only for types 51 to 56 or 7. An empty or missing articleType
                // becomes -1 and is refused.
                if (artCntResult == null) {
                    int articleTypeId = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        articleTypeId = Integer.parseInt(articleType);
                    }
                    //正文为空时只有类型51到56或7的文章可以继续
                    if (!(articleTypeId >= 51 && articleTypeId <= 56)
                            && !(articleTypeId == 7)) {
                        activityBase.ShowTiShi("该文章无法修改",3000,true);
                        return;
                    }
                } else {
                    if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")) {
                        activityBase.ShowTiShi("该文章无法修改",3000,true);
                        return;
                    }
                }

                // Only types "0" and "1" get the sync and image-load checks. artCntResult is never
                // null here, because a null body passes the check above only for types 51 to 56 or
                // 7.
                if(articleType != null && (articleType.equals("0") || articleType.equals("1"))) {
                    // A status of 1 means the article is still syncing, and editing waits.
                    int clientUserOpLogStatus = cache.GetClientUserOpLogStatus(artID);
                    if(clientUserOpLogStatus != 1) {
                        if(articleUtil.ImageDownFinished){
                            // Audio, document and inner-browser content is editable only when the
                            // "iscaneditvideoart" setting is "1" and the user ID is not "0".
                            boolean isCanEditVideoArt = TextUtils.equals(sh.ReadItem("iscaneditvideoart"),"1");
                            // Order matters: the video marker is tested first, so an article with
                            // both video and audio is refused even when audio editing is allowed.
                            if (artCntResult.indexOf("src='img/play.png'") > -1) {
                                //包含视频
                                activityBase.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改",3000,true);
                            } else if (artCntResult.indexOf("pubimage.360doc.com") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1||artCntResult.indexOf("/documentplay.jpg") > -1)) {
                                //包含音频或者文档
                                //是否开启了文章编辑权限
                                if(isCanEditVideoArt && !(SettingHelper.getUserID().equals("0"))){
                                    getOriginalType(true);
                                }else{
                                    //包含音频视频的文章暂不支持编辑
                                    activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                                }
                            } else if (artCntResult.indexOf("showinnerBrower(") > -1) {
                                //是否开启了文章编辑权限
                                if(isCanEditVideoArt && !(SettingHelper.getUserID().equals("0"))){
                                    getOriginalType(true);
                                }else{
                                    activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                                }
                            } else if (artCntResult.indexOf("data-mindmap=") > -1 && artCntResult.indexOf("data-content=") > -1 && artCntResult.indexOf("www.360doc.com/eeg/index.aspx") > -1) {
                                //包含思维导图
                                activityBase.ShowTiShi("文章内包含思维导图\n手机端暂不支持修改",3000,true);
                            } else {
                                getOriginalType(true);
                            }
                        }else{
                            //正在加载正文
                            activityBase.ShowTiShi("正在加载正文，请稍后重试",3000,true);
                        }
                    } else {
                        //文章正在同步
                        activityBase.ShowTiShi("该文章正在同步，请稍后重试",3000,true);
                    }
                } else {
                    // For types other than "0" and "1", media content is always refused, with no
                    // permission check.
                    if (artCntResult.indexOf("src='img/play.png'") > -1) {
                        //包含视频
                        activityBase.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改",3000,true);
                    } else if (artCntResult.indexOf("pubimage.360doc.com") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1||artCntResult.indexOf("/documentplay.jpg") > -1)) {
                        //包含文档或者音频文件
                        activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                    } else if (artCntResult.indexOf("showinnerBrower(") > -1) {
                        activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                    } else {
                        int articleTypeId = -1;
                        if (!TextUtils.isEmpty(articleType)) {
                            articleTypeId = Integer.parseInt(articleType);
                        }
                        // Types 51 to 56, 7 and 8 go on to the original-status check. All other
                        // types are refused.
                        if ((articleTypeId >= 51 && articleTypeId <= 56)
                                || (articleTypeId == 7)) {
                            getOriginalType(true);
                        } else if(articleTypeId == 8){
                            getOriginalType(true);
                        } else {
                            activityBase.ShowTiShi("该文章无法修改",3000,true);
                        }
                    }
                }
            }
        }catch (Exception xe){
            // Every failure here, including parse errors, is only printed, and the user sees no
            // message.
            xe.printStackTrace();
        }
    }

    /**
     * 进入编辑前的原创状态确认
     * @param isOriginalMessageShow 是否先按原创状态弹出确认框
     */
    private  void getOriginalType(boolean isOriginalMessageShow){
        try {
            int artId = Integer.parseInt(artID);
            if (isOriginalMessageShow) {
                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(artId);
                // "1" and "2" each ask for confirmation first. Any other value, including null,
                // goes straight on.
                if ("1".equals(cacheArtContentModel.getIsOriginal())) {
                    final ChoiceDialog dialog = new ChoiceDialog(activityBase);
                    dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onRightClick(String rightClickString) {
                            // Calling again with false skips the dialog, so the prompt appears at
                            // most once per attempt.
                            getOriginalType(false);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String leftclickstring) {
                            // Returning false from the cancel and centre buttons leaves the
                            // article unedited.
                            return false;
                        }
                    });
                    dialog.setLeftText("取消").setTextColor(Color.BLACK);
                    dialog.setRightText("继续修改").setTextColor(0xFF11D16D);
                    dialog.setTitle("操作提示");
                    dialog.setContentText1("该文章已获取原创标识，修改内\n容或标题会重新进行原创审核，\n确定修改吗？");
                    dialog.show();
                } else if ("2".equals(cacheArtContentModel.getIsOriginal())) {
                    final ChoiceDialog dialog = new ChoiceDialog(activityBase);
                    dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onRightClick(String rightClickString) {
                            getOriginalType(false);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String leftclickstring) {
                            return false;
                        }
                    });
                    dialog.setLeftText("取消").setTextColor(Color.BLACK);
                    dialog.setRightText("继续修改").setTextColor(0xFF11D16D);
                    dialog.setTitle("操作提示");
                    dialog.setContentText1("该文章正在原创审核中，修改内容或标题会重新进行原创审核，确定修改吗？");
                    dialog.show();
                } else {
                    getOriginalType(false);
                }
            } else {
                // A negative artId opens the editor directly and skips the download-permission
                // step. Zero and positive IDs take the type check below.
                if (artId < 0) {
                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted through handlerTiShi so the editor opens on that handler's
                            // thread.
                            toEditor(articleUtil);
                        }
                    });
                } else {
                    int articleTypeId = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        articleTypeId = Integer.parseInt(articleType);
                    }
                    if ((articleTypeId >= 51 && articleTypeId <= 56)) {
                        //判断是否允许下载
                        if (articleUtil.isDocumentAllowDown == -1) {
                            //请求服务器 获取是否允许下载
                            getIsDocumentAllowDownFromServer();
                        } else {
                            lock();
                        }
                    } else {
                        lock();
                    }
                }
            }
        }catch (Exception sxe){
            sxe.printStackTrace();
        }
    }

    /**
     * Fetches the download permission and value for this article, stores them in articleUtil and
     * the cache, then opens the editor.
     */
    private void getIsDocumentAllowDownFromServer(){
        try {
            if(NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;
                            SettingHelper sh = SettingHelper.getInstance();
                            String userid = sh.ReadItem("userid");
                            String result = "";
                            if (circleArtIntentModel != null) {
                                //圈子内文章
                                if (articleUtil.articleModel.getIsRecommend() == 0) {
                                    // addreadnum is 0 only when the reader is the author of a
                                    // personal or non-recommended group article. isgroupart is 1
                                    // only for recommended group articles.
                                    if (userid.equals(articleUtil.articleModel.getAuthorUserID())) {
                                        //作者阅读文章（圈子）
                                        result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=0", "",true);
                                    } else {
                                        //读者阅读文章（圈子）
                                        result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=1", "",true);
                                    }
                                } else {
                                    //读者阅读文章（圈子）
                                    result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=1&addreadnum=1", "",true);
                                }
                            } else {
                                //个人阅读文章（非圈子）
                                if (userid.equals(articleUtil.articleModel.getAuthorUserID())) {
                                    //作者阅读文章
                                    result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=0", "",true);
                                } else {
                                    //读者阅读文章
                                    result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=1", "",true);
                                }
                            }
                            // An empty reply, "0" or "-2000" counts as a network failure.
                            if ((!TextUtils.isEmpty(result)) && !result.equals("0") && !result.equals("-2000")) {
                                JSONObject object = new JSONObject(result);
                                int status = object.getInt("status");
                                // A status other than 1 or -100 shows nothing and does not open
                                // the editor.
                                if (status == 1) {
                                    // A missing key keeps the earlier value, so
                                    // isDocumentAllowDown can stay -1. The cache is still updated
                                    // with whatever values are held.
                                    if (object.has("isdocumentallowdown")) {
                                        articleUtil.isDocumentAllowDown = object.getInt("isdocumentallowdown");
                                    }
                                    if (object.has("documentdownvalue")) {
                                        articleUtil.documentDownValue = object.getInt("documentdownvalue");
                                    }
                                    //更新缓存表
                                    new CacheArtContentController().updateAllowDownloadAndValue(articleUtil.artID,articleUtil.isDocumentAllowDown,articleUtil.documentDownValue);
                                    // This runs on a pool thread, so the editor must be opened on
                                    // the UI thread.
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toEditor(articleUtil);
                                        }
                                    });
                                } else if (status == -100) {
                                    //网络问题
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                        }
                                    });
                                }
                            } else {
                                //网络问题
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                // When offline, the message shows right away and no request is made.
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
            }
        }catch (Exception vse){
            vse.printStackTrace();
        }
    }
}
