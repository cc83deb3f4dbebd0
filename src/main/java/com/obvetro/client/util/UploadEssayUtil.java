/*
 * Synchronises locally cached essays with the server on a background thread, one pass at a time.
 * startUpload walks the cache oldest first: it uploads each essay's local images through
 * upLoadImage, then sends the essay through uploadWriteEssay when its ID is not positive or
 * through uploadEditEssay otherwise, and records each outcome as a sync state in the cache.
 * Results go out on EventBus (code 42 for the pass, code 43 for each essay) so screens can
 * refresh, and rejected requests are reported to an error endpoint by postError. The private
 * helpers use the cache controller that startUpload creates, so they only work inside a pass.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EventModel;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UploadEssayUtil {
    /**
     * Single shared instance; the context given on the first call is kept, and later arguments are
     * ignored.
     */
    private static UploadEssayUtil uploadEssayUtil;
    /**
     * Guarded by this instance's monitor so that a second startUpload call made while a pass runs
     * returns at once instead of uploading the same essays twice.
     */
    private boolean IsUpLoading = false;
    /**
     * Multipart parts for one image upload; upLoadImage clears and refills it on each call, so it
     * holds only the current image.
     */
    private HashMap<String, ContentBody> hasEntity = new HashMap<String, ContentBody>();
    private Context context;
    private SettingHelper sh;
    private String userID;
    private EssayCacheController essayCacheController; 

    public static UploadEssayUtil getUploadEssayUtil(Context context){
        if(null == uploadEssayUtil){
            uploadEssayUtil = new UploadEssayUtil(context);
        }
        return uploadEssayUtil;
    }

    private UploadEssayUtil(Context context){
        this.context = context;
        sh = SettingHelper.getInstance();
    }

    public void startUpload(){
        // Without a connection nothing is scheduled at all, and no 42 events are posted.
        if (!NetworkManager.isConnection()) return;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                EssayCacheModel essayCacheModel = null;
                // Test and set happen under one lock, so of two concurrent runs only one gets past
                // this block.
                synchronized (UploadEssayUtil.this) {
                    if (IsUpLoading) {
                        return;
                    }
                    IsUpLoading = true;
                }
                try {
                    userID = sh.ReadItem("userid");
                    // An empty or "0" user ID ends the pass; because the return is inside the try,
                    // finally still clears the flag and posts the 42/5 event.
                    if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                        return;
                    }
                    essayCacheController = new EssayCacheController(userID);
                    essayCacheController.updateToUnSyncByUploadEssay();
                    // Event 42 with argument 1 is posted only when the cache reports essays
                    // needing sync; the closing 42/5 event is posted in every case.
                    if (essayCacheController.getNeedSyncNum() > 0) {
                        EventBus.getDefault().post(new EventModel<>(42, 1));
                    }
                    // Processes essays one by one until the cache returns none or the connection
                    // drops, so an interrupted pass leaves the remaining essays for a later call.
                    while((essayCacheModel = essayCacheController.getOldestEssay()) != null && NetworkManager.isConnection()){
                        // Sync state 1 is written before any network work; every failure path
                        // below overwrites it with -1.
                        essayCacheController.updateIsSync(essayCacheModel.getEssayID(),1);
                        boolean isAllUploadImage = true;
                        if(essayCacheModel.getImage() !=null && essayCacheModel.getImage().size() >0){//上传图片
                            int size = 0;//一共上传成功的图片数
                             // Example: three images where the first is already online, the second
                             // uploads and the third fails gives size 1, isAllUploadImage false,
                             // and the loop stops at the third.
                             for(EssayImageModel em : essayCacheModel.getImage()){
                                 //判断如果图片是线上路径则不上传
                                 if(em.getSmallImage().getUrl().startsWith("http")){
                                     continue;
                                 }
                                 // Only the small image's local path is sent; the server's reply
                                 // supplies all three sizes, which replace the local ones in
                                 // place.
                                 EssayImageModel eim = upLoadImage(em.getSmallImage());
                                 if(eim != null){
                                     em.setBigImage(eim.getBigImage());
                                     em.setMiddleImage(eim.getMiddleImage());
                                     em.setSmallImage(eim.getSmallImage());
                                     size ++;
                                 }else {
                                     isAllUploadImage = false;
                                     break;
                                 }
                             }
                             // Saved even when a later image failed, so images already uploaded
                             // keep their server data in the cache.
                             if(size > 0){//更新随便缓存图片数据
                                 essayCacheController.updateEssayImage(essayCacheModel.getEssayID(), essayCacheModel.getImage());
                             }
                        }
                        if(isAllUploadImage){//所有图片均已上传
                            // Captured before uploading because uploadWriteEssay replaces the
                            // model's ID with the server's, while the edit directory is keyed by
                            // the original local ID.
                            int localEssayID = essayCacheModel.getEssayID();
                            if(essayCacheModel.getEssayID()>0) {//修改随便
                                uploadEditEssay(essayCacheModel);
                            }else {//写随便
                                uploadWriteEssay(essayCacheModel);
                            }
                            LocalStorageUtil.DeleteEditDir(8,localEssayID+"");//删除编辑缓存目录
                        }else{
                            // One failed image keeps the whole essay from being sent and marks it
                            // -1.
                            essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception escaping the loop marks only the essay being processed as -1;
                    // the loop does not resume for the rest.
                    if (essayCacheModel != null) {
                        essayCacheController.updateIsSync(essayCacheModel.getEssayID(),-1);
                    }
                } finally {
                    MLog.d("ccaa", "随便同步完成");
                    EventBus.getDefault().post(new EventModel<>(42, 5));
                    synchronized (UploadEssayUtil.this) {
                        IsUpLoading = false;
                    }
                }
            }
        });
    }

    /**
     * 写随便
     */
    private void uploadWriteEssay(EssayCacheModel essayCacheModel) {
        try {
            String jsonImageList = "";
            if(!CommClass.isEmptyList(essayCacheModel.getImage())){
               jsonImageList= JSON.toJSONString(essayCacheModel.getImage());
            }
            // Relative path; unlike the image upload, the host is left to RequestServerUtil.
            // Permission, category and type go in the query string, content and images in the form
            // body.
            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=writenewessay&permission=" + essayCacheModel.getEssayPermission() + "&categoryid=" + essayCacheModel.getCategoryID() + "&essaytype=" + essayCacheModel.getEssayType();
            // With no images, "image" is sent as an empty value instead of a JSON array.
            String param ="content=" + URLEncoder.encode(essayCacheModel.getContent()) + "&image=" + URLEncoder.encode(jsonImageList);
            String msgcontent = RequestServerUtil.GetDataString(url, param,true);
            // A reply of exactly "-2000" marks the essay -1 without being parsed as JSON.
            if (msgcontent.equals("-2000")) {
                essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
            } else {
                JSONObject json = new JSONObject(msgcontent);
                int status = json.getInt("status");
                if (status == 1) {
                    int essayID = json.getInt("essayid");
                    long essayTime = json.getLong("essaytime");
                    // Example: a local essay with ID -3 accepted as 1207 gets essay ID and item ID
                    // 1207 and the server's time, while oldId stays -3 for the cache updates and
                    // events.
                    int oldId = essayCacheModel.getEssayID();
                    essayCacheModel.setEssayID(essayID);//设置成线上get到的essayID
                    essayCacheModel.setItemID(essayID);//同步essayid和itemid
                    essayCacheModel.setEssayTime(essayTime);//设置随便的时间
                    //缓存中已有新essayID的记录时，删除旧ID的随便缓存数据
                    if (essayCacheController.getData(essayID) != null) {
                        MLog.d("syncdev", "消息先");
                        essayCacheController.deleteEssayFromMyEssay(String.valueOf(oldId));
                        //刷新界面数据
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(43).bindArg1(5L).bindArg2(oldId).build());
                    } else {
                        MLog.d("syncdev", "接口先");
                        // Otherwise the cached row is moved from oldId to the server data, and the
                        // 43 event carries 3, the old ID and the new ID.
                        essayCacheController.updateInfoBySyncSuccess(essayCacheModel, oldId);
                        //刷新界面数据
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(43).bindArg1(3L).bindArg2(oldId).bindArg3(essayID).build());
                        //写随便之后 在用户信息缓存更新随便数量
                        try {
                            UserInfoController userInfoController = new UserInfoController();
                            String userId = SettingHelper.getInstance().ReadItem("userid");
                            // Increments the cached essay count by one, e.g. "12" becomes "13"; a
                            // missing or non-numeric count is caught here, so it cannot turn a
                            // successful upload into a failure.
                            int oldWriteEssayNum = Integer.parseInt(userInfoController.getEssayNumByUserID(userId));
                            String writeEssayNum = String.valueOf(oldWriteEssayNum + 1);
                            userInfoController.updateByUserID("essayNum", writeEssayNum, userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
                    // Type 1 tells the error collector that the failed request was a new essay.
                    postError(1, status, url, param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network or JSON errors leave the essay at -1, so a later pass can try it again.
            essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
        }
    }

    /**
     * 修改随便
     */
    private void uploadEditEssay(EssayCacheModel essayCacheModel){
        try {
            String jsonImageList =  "";
            if(!CommClass.isEmptyList(essayCacheModel.getImage())){
                jsonImageList = JSON.toJSONString(essayCacheModel.getImage());
            }
            // Unlike the write request, this one sends the existing essay ID and the image-changed
            // flag, and leaves out essay type.
            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=editessay&essayid=" + essayCacheModel.getEssayID() + "&permission=" + essayCacheModel.getEssayPermission() + "&categoryid=" + essayCacheModel.getCategoryID() + "&ischangeimage="+essayCacheModel.getIsChangeImage();
            String param = "content=" + URLEncoder.encode(essayCacheModel.getContent()) + "&image=" + URLEncoder.encode(jsonImageList);
            String msgcontent = RequestServerUtil.GetDataString(url, param,true);
            if (msgcontent.equals("-2000")) {
                essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
            } else {
                JSONObject json = new JSONObject(msgcontent);
                int status = json.getInt("status");
                if (status == 1) {
                    //修改随便 将同步状态改为已同步，并重置图片修改标记
                    essayCacheController.updateIsSync(essayCacheModel.getEssayID(), 2);
                    essayCacheController.updateIsChangeImage(essayCacheModel.getEssayID(), 0);
                    //刷新界面数据
                    EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(43).bindArg1(4L).bindArg2(essayCacheModel.getEssayID()).build());
                } else {
                    essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
                    // Type 2 marks the failed request as an edit in the error report.
                    postError(2, status, url, param);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            essayCacheController.updateIsSync(essayCacheModel.getEssayID(), -1);
        }
    }

    /**
     * 上传随便临时图片
     */
    private EssayImageModel upLoadImage(EssayImageContentModel mageContentModel) {
        EssayImageModel essayImageModel = null;
        try {
            String imagepath = mageContentModel.getUrl();
            // Built from the app's resource host, because HttpPostDataWithHost takes a full URL.
            String url = context.getResources().getString(R.string.app_Resaveart_api_host)+"/Ajax/uploadessayimage.ashx?"+CommClass.urlparam+"&op=uploadimage&ext=jpg&type=1";
            hasEntity.clear();
            String usercode = sh.ReadItem("usercode");

            File imageFile = new File(imagepath);
            hasEntity.put("userCode", new StringBody(usercode));
            hasEntity.put("image", new FileBody(imageFile));

            String msgcontent = RequestServerUtil.HttpPostDataWithHost(hasEntity, url);
            if (!TextUtils.isEmpty(msgcontent)) {
                JSONObject json = new JSONObject(msgcontent);
                int status = json.getInt("status");
                if (status == 1) {
                    String imageJsonArray = json.getString("image");
                    // Only the first element of the returned array is used; an empty array throws,
                    // which the catch below turns into a null result.
                    essayImageModel = JSON.parseArray(imageJsonArray,EssayImageModel.class).get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(essayImageModel != null){
            return essayImageModel;
        }
        // Null covers an empty reply, a status other than 1, and any exception, and each of these
        // makes startUpload mark the essay as failed.
        return null;
    }

    private void postError(final int type, final int status, String urlpath, String postinfo){
        // Reports are sent only while connected and on their own thread-pool task, so the sync
        // loop never waits for them.
        if(NetworkManager.isConnection()){
            final String updateUrl = urlpath;
            final String param = postinfo;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The failed URL and body are Uri-encoded so they travel as single
                        // parameters without breaking this request's own query or form.
                        String url = "/Ajax/errorcollector.ashx?"+CommClass.urlparam+"&op=postsyncessayerror&type="+type+"&status="+status+"&url="+Uri.encode(updateUrl);
                        String param1 = "postinfo="+ Uri.encode(param);
                        RequestServerUtil.GetDataString(url, param1,true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
