package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Either download method runs only after sh, activityBase and mySingleDownLoadController are set,
 * and (except for an empty articleType) articleType and artID must parse as integers. Any
 * exception, including NumberFormatException, is caught and printed, so a bad value shows no
 * message.
 */
public class ArticleFragment extends BaseFragment {

    public MySingleDownLoadController mySingleDownLoadController;

    public String artAinfResult;

    // 文档对象
    DocumentBaseInfo documentBaseInfo;

    // 圈子文章相关参数
    private CircleArtIntentModel circleArtIntentModel;

    // 当前文章是否被删除
    public boolean bCurrentArticleIsDelete = false;

    public String articleType;

    public String artCntResult;

    public String artID;

    public ArticleFragmentUtil articleUtil;

    public void downloadForOthers() {
        try {
            // A stored userid of "0" is treated as not logged in. The login page gets
            // "page"="article" so it can return to the article afterwards.
            if (sh.ReadItem("userid").equals("0")) {
                // 未登录时将类型传给登录页，用于区分文章和文档
                int i = -1;
                // An empty articleType leaves i at -1, which follows the article path. A
                // non-numeric type throws and ends the method in the outer catch.
                if (!TextUtils.isEmpty(articleType)) {
                    i = Integer.parseInt(articleType);
                }
                // 文档需要特殊处理下
                if (51 <= i && i <= 56) {
                    // Types 51 to 56 are documents. The login page gets type 6 only for them, so
                    // it can tell a document from an article.
                    Intent it = new Intent(getContext(), LoginBack.class);
                    it.putExtra("page", "article");
                    it.putExtra("type", 6);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getContext(), LoginBack.class);
                    it.putExtra("page", "article");
                    startActivity(it);
                }
            } else {
                // Only a positive numeric artID can be taken offline. An ID such as one containing
                // "-" is not numeric, so parseInt throws and no message is shown.
                if (Integer.parseInt(artID) > 0) {
                    int i = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        i = Integer.parseInt(articleType);
                    }
                    String artType = "文章";
                    if (i == 7) {
                        artType = "思维导图";
                    }

                    // 判空
                    if (artCntResult == null) {
                        activityBase.ShowTiShi("该" + artType + "已被删除，不能离线阅读", 3000, true);
                    }

                    // 判断是否为文档，文档需要特殊处理下 articleType
                    if (51 <= i && i <= 56) {
                        // 检测内存
                        if (!CacheUtility.hasEnoughMemory()) {
                            activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
                        } else {
                            String userIdLocal = SettingHelper.getInstance().ReadItem("userid");
                            String strDocumentID = "";
                            if (this.documentBaseInfo != null) {
                                strDocumentID = String.valueOf(this.documentBaseInfo.getArticleId());
                            }
                            // 优先使用documentBaseInfo，没有时从artAinfResult中解析firstartid
                            if (strDocumentID.equals("") && !TextUtils.isEmpty(artAinfResult)) {
                                // A malformed artAinfResult is only logged, and strDocumentID
                                // stays empty.
                                try {
                                    JSONObject jso = new JSONObject(artAinfResult);
                                    if (jso.has("firstartid")) {
                                        strDocumentID = jso.getString("firstartid");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // With no document ID from either source, the handler gets message 3
                            // instead of opening the download dialog.
                            if (!TextUtils.isEmpty(strDocumentID)) {
                                // 检查本地是否存在
                                boolean isAlreadyDown = new DownloadDocumentController(userIdLocal).checkIsExist(strDocumentID);
                                if (isAlreadyDown) {
                                    activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                                } else {
                                    getInfoForDownloadDocumentDialog();
                                }
                            } else {
                                handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                            }
                        }
                    } else {
                        // An empty download date means this article has no offline copy yet. The
                        // network is checked only on this path; the document path checks storage
                        // instead.
                        if (mySingleDownLoadController.getDownLoadDateByArticleID(artID).equals("")) {
                            if (!NetworkManager.isConnection()) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            } else {
                                if (articleUtil != null) {
                                    articleUtil.DownLoadArtBySingle();
                                }
                            }
                        } else {
                            activityBase.ShowTiShi("该" + artType + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                        }
                    }
                } else {
                    activityBase.ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadForMine() {
        try {
            if (bCurrentArticleIsDelete) {
                activityBase.ShowTiShi("该文章已被删除",3000,true);
            } else {
                // Unlike downloadForOthers, the network is checked here for every type, and before
                // storage space.
                if (!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                } else {
                    // 判断是否为文档，文档需要特殊处理下 articleType
                    int i = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        i = Integer.parseInt(articleType);
                    }
                    String artType = "文章";
                    if (i == 7) {
                        artType = "思维导图";
                    }

                    if (51 <= i && i <= 56) {
                        // A document ID with "-" is tested before any parsing, so this case shows
                        // a message instead of throwing.
                        if (artID.contains("-")) {// 判断文档是否已上传
                            activityBase.ShowTiShi("该文档正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                        } else {
                            // 检测内存
                            if (!CacheUtility.hasEnoughMemory()) {
                                activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
                            } else {
                                String strDocumentID = "";
                                if (this.documentBaseInfo != null) {
                                    strDocumentID = String.valueOf(this.documentBaseInfo.getArticleId());
                                }
                                if (!TextUtils.isEmpty(strDocumentID)) {
                                    String userIdLocal = SettingHelper.getInstance().ReadItem("userid");
                                    // 检查本地是否存在
                                    boolean isAlreadyDown = new DownloadDocumentController(userIdLocal).checkIsExist(strDocumentID);
                                    if (isAlreadyDown) {
                                        activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                                    } else {
                                        getInfoForDownloadDocumentDialog();
                                    }
                                } else {
                                    handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                                }
                            }
                        }
                    } else {
                        if (mySingleDownLoadController.getDownLoadDateByArticleID(artID).equals("")) {
                            // artID is parsed only after the local-copy lookup, so an article that
                            // is already offline reports that even if its ID is not numeric.
                            if (Integer.parseInt(artID) > 0) {
                                if (articleUtil != null) {
                                    articleUtil.DownLoadArtBySingle();
                                }
                            } else {
                                activityBase.ShowTiShi("该" + artType + "正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                            }
                        } else {
                            activityBase.ShowTiShi("该" + artType + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除标识
    boolean deleteSuccState = false;

    /**
     * Runs the server call on the thread pool. Only the handlers touch the UI: handlerDeleteCircle
     * for results, handlerDelete when offline or when scheduling fails.
     */
    private void deleteArticleCircle() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result;
                            Message msg;
                            // A quoted article is removed by its chat article ID and category, and
                            // only the reference goes. No local cache is cleared on this path.
                            if (circleArtIntentModel.isQuote()) {
                                result = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=deletereference"
                                        + "&groupid=" + circleArtIntentModel.getGroupID()
                                        + "&categoryid=" + circleArtIntentModel.getTaskID()
                                        + "&id=" + circleArtIntentModel.getChatArtID(), true);
                                // "-2000" is the request failure result. It is passed on unchanged
                                // as the message code, the same as the -2000 sent from the catch
                                // below.
                                if (!result.equals("-2000")) {
                                    JSONObject jso = new JSONObject(result);
                                    if (jso.getInt("status") == 1) {
                                        msg = new Message();
                                        deleteSuccState = true;
                                        msg.what = 1;
                                        msg.obj = artID;
                                        handlerDeleteCircle.sendMessage(msg);
                                    } else {
                                        deleteSuccState = false;
                                        handlerDeleteCircle.sendEmptyMessage(2);
                                    }
                                } else {
                                    deleteSuccState = false;
                                    handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(result));
                                }
                            } else {
                                // aidlist pairs the article with its category as "artID:taskID",
                                // for example "123:45".
                                result = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=del"
                                        + "&groupid=" + circleArtIntentModel.getGroupID()
                                        + "&aidlist=" + artID + ":" + circleArtIntentModel.getTaskID(), true);
                                if (!result.equals("-2000")) {
                                    JSONObject jso = new JSONObject(result);
                                    if (jso.getInt("status") == 1) {
                                        msg = new Message();
                                        deleteSuccState = true;
                                        msg.what = 1;
                                        msg.obj = artID;
                                        // 删除文章文件及离线内容
                                        CacheUtility.DeleteArticleCacheByArtID(artID);
                                        // 删除缓存的文章内容
                                        new CacheArtContentController().deleteArticleByArtID(artID);
                                        // Files, cached content, the offline record, read history
                                        // and the offline list UI are all cleared before message 1
                                        // is sent. The handler therefore sees the article already
                                        // gone locally.
                                        DeleteMyDownCache(artID);
                                        deleteArtFromReadHistory(artID);
                                        MySingleDownLoad msdInstance = MySingleDownLoad.getCurrInstance();
                                        if (msdInstance != null) {
                                            msdInstance.removeArticleFromUI(artID);
                                        }

                                        //若来源于历史记录
                                        if (!TextUtils.isEmpty(strIsFromReadHistory)) {
                                            // Event 17 carries the article ID as a long. A
                                            // non-numeric artID throws here after the local data
                                            // is already cleared, and the handler gets -2000
                                            // instead of 1.
                                            EventBus.getDefault().post(new EventModel<Object>(17,Long.parseLong(artID)));
                                        }

                                        handlerDeleteCircle.sendMessage(msg);
                                    } else {
                                        deleteSuccState = false;
                                        handlerDeleteCircle.sendEmptyMessage(2);
                                    }
                                } else {
                                    deleteSuccState = false;
                                    handlerDeleteCircle.sendEmptyMessage(-2000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerDeleteCircle.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                // No network goes to handlerDelete with -1000, not to handlerDeleteCircle.
                handlerDelete.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteSuccState = false;
            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    public String strIsFromReadHistory = "";
}
