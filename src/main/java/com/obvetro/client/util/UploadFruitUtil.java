/*
 * Uploads a locally stored fruit post to the server, sending its images first and then the post
 * itself, and records the outcome in the local cache and the open chat screen. startUpload drives
 * the flow. It passes each local image to UpLoadImage, which may shrink or convert the image,
 * posts it, and replaces its path with the server path it gets back. startUpload then posts the
 * fruit with those server image paths. Both methods rebuild the shared hasEntity map of multipart
 * fields before each post, so every image must finish before the fruit body is built. The single
 * instance also holds the IsUpLoading, stopUpload and fruitid state that callers read.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.controller.FruitController;
import com.obvetro.client.model.ArtContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

public class UploadFruitUtil {
    private List<ImgContent> imgs = new ArrayList<ImgContent>();
    private List<ArtContent> listItem = new ArrayList<ArtContent>();
    /**
     * Cancel flag, checked before each local image upload and once more just before the fruit is
     * posted. startUpload resets it to false at the start of each online run, so it only takes
     * effect if set during a run.
     */
    private boolean stopUpload = false;
    /**
     * Multipart fields for the request being built, keyed by part name. UpLoadImage and
     * startUpload each clear and refill it, so it holds only the parts of the current request.
     */
    HashMap<String, ContentBody> hasEntity = new HashMap<String, ContentBody>();
    /**
     * True from the start of an online run until its finally block. The offline path also sets it
     * to false.
     */
    private boolean IsUpLoading = false;
    /**
     * Id of the fruit last passed to an online startUpload. It keeps that value after the run
     * ends.
     */
    private String fruitid = "";
    private Context context;
    /**
     * The one shared instance. The first getUploadFruitUtil call creates it and fixes its Context.
     */
    private static UploadFruitUtil uploadFruitUtil;
    private ConnectivityManager mConnMan;
    private SettingHelper sh;

    private UploadFruitUtil(Context context) {
        this.context = context;
        sh = SettingHelper.getInstance();
        mConnMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Lazy creation: the Context from the first call is kept, and the Context argument of every
     * later call is ignored.
     */
    public static UploadFruitUtil getUploadFruitUtil(Context context) {
        if (uploadFruitUtil == null) {
            uploadFruitUtil = new UploadFruitUtil(context);
        }
        return uploadFruitUtil;
    }

    public boolean isStopUpload() {
        return stopUpload;
    }

    public void setStopUpload(boolean stopUpload) {
        this.stopUpload = stopUpload;
    }

    public String getFruitid() {
        return fruitid;
    }

    public boolean isUpLoading() {
        return IsUpLoading;
    }

    /**
     * Returns true only when the server replies with status 1. With isLoadData true, success
     * deletes the cached row and failure marks it failed, and the open CirclesTaskChat handler
     * gets message 10 or 4 with the fruit. With isLoadData false, success returns at once and
     * failure changes nothing stored. Without a connection the row is marked failed whatever
     * isLoadData is. A stop request returns false and marks nothing.
     */
    public boolean startUpload(FruitContent fruitContent, boolean isLoadData) {
        boolean isLogin = NetworkManager.isConnection();
        boolean result = false;
        if (isLogin) {
            try {
                IsUpLoading = true;
                stopUpload = false;
                fruitid = fruitContent.getFruitid();
                imgs = fruitContent.getImglist();
                if (imgs.size() > 0) {
                    for (int i = 0; i < imgs.size(); i++) {
                        String strPhoto = imgs.get(i).getImgpath();
                        // A non-empty path not starting with "http" is a local file that needs
                        // uploading; server paths are left as they are. A failed upload throws out
                        // of this loop into the catch below, so the remaining images are not
                        // tried.
                        if (!TextUtils.isEmpty(strPhoto) && !strPhoto.startsWith("http")) {
                            if (stopUpload)
                                return false;
                            UpLoadImage(imgs.get(i));
                        }
                    }
                }
                //判断是拖动笔记上来还是上疯了显示的界面，因为接口类型不一样
                listItem = fruitContent.getArtlist();
                String fruitphoto = "";
                String artidlist = "";
                for (int i = 0; i < listItem.size(); i++) {
                    // Art ids are joined with a trailing comma, so ids 5 and 7 give "5,7,".
                    artidlist += listItem.get(i).getArtid() + ",";
                }
                // The default request, op=newfruit, sends the whole art id list with arttype=2.
                String RequestURL = "/Ajax/fruit.ashx?" + CommClass.urlparam + "&sf=1&op=newfruit&groupid="
                        + fruitContent.getGroupid() + "&taskid=" + fruitContent.getTaskid() + "&artlist=" + artidlist + "&arttype=2";
                // Interface types 1 and 3 use op=newfruitart instead, which names only the first
                // art item and where it came from. Blank origin fields on that item are filled
                // from the fruit, which changes the item object itself. An empty art list throws
                // here, and the fruit is then handled as failed.
                if (fruitContent.getInterfacetype() == 1 || fruitContent.getInterfacetype() == 3) {

                    ArtContent group = listItem.get(0);
                    if (TextUtils.isEmpty(group.getOldgroupid())) {
                        group.setOldgroupid(fruitContent.getGroupid());
                    }
                    if (TextUtils.isEmpty(group.getOldtaskid())) {
                        group.setOldtaskid(fruitContent.getTaskid());
                    }
                    if (TextUtils.isEmpty(group.getOlduserid())) {
                        group.setOlduserid(fruitContent.getUserid());
                    }
                    group.getArtid();
                    RequestURL = "/Ajax/fruit.ashx?" + CommClass.urlparam + "&sf=1&op=newfruitart&groupid="
                            + fruitContent.getGroupid() + "&taskid=" + fruitContent.getTaskid() + "&artid=" + group.getArtid()
                            + "&arttype=" + fruitContent.getInterfacetype() + "&oldgroupid=" + group.getOldgroupid()
                            + "&oldtaskid=" + group.getOldtaskid() + "&olduserid=" + group.getOlduserid() + "&repeattype=" + group.getRepeattype();
                }
                MLog.i("提交成果url->", RequestURL);
                // Only paths that now start with "http" are sent: remote images and local ones
                // whose upload worked. A failed upload throws above and the fruit is not posted;
                // only a local image whose file is missing is left out. Each entry reads
                // "original$path$size,".
                if (imgs.size() > 0) {
                    for (int i = 0; i < imgs.size(); i++) {
                        String strPhoto = imgs.get(i).getImgpath();
                        if (!TextUtils.isEmpty(strPhoto) && strPhoto.startsWith("http")) {
                            fruitphoto += imgs.get(i).getOriginal() + "$" + imgs.get(i).getImgpath() + "$" + imgs.get(i).getSize() + ",";
                        }
                    }
                }
                // The trimmed text only decides emptiness. Non-blank content is sent untrimmed,
                // and blank content is sent as the empty string.
                String fruitcontent = fruitContent.getFruitcontent().trim();
                if (!TextUtils.isEmpty(fruitcontent)) {
                    fruitcontent = fruitContent.getFruitcontent();
                }
                // Cleared here because UpLoadImage leaves its userCode and image file parts in the
                // map.
                hasEntity.clear();
                // The photo list and content are URL-encoded before going into the multipart body;
                // userCode is sent as read.
                hasEntity.put("fruitphoto", new StringBody(URLEncoder.encode(fruitphoto)));
                String userCode = sh.ReadItem("usercode");
                hasEntity.put("userCode", new StringBody(userCode));
                URLEncoder.encode(fruitcontent);
                hasEntity.put("fruitcontent", new StringBody(URLEncoder.encode(fruitcontent)));
                // Last cancel point: once the post is sent the run can no longer be stopped.
                if (stopUpload) {
                    return false;
                }
                String result1 = RequestServerUtil.HttpPostData(hasEntity, RequestURL);
                MLog.i("提交或修改成果返回值->", result1);
                String userid = "";
                SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
                userid = sh.ReadItem("userid");
                sqlcs.SetUserID(userid);
                int status = 0;
                // An empty reply or "-2000" leaves status at 0, which counts as failure. A reply
                // that is not JSON, or has no status field, throws into the catch.
                if (!TextUtils.isEmpty(result1) && !result1.equals("-2000")) {
                    JSONObject json = new JSONObject(result1);
                    status = json.getInt("status");
                }
                if (status == 1) {
                    //成功后，把库里的数据删除
                    if (isLoadData) {
                        // result is set before the delete, so if a later step here throws, the
                        // catch does not mark an accepted fruit as failed.
                        result = true;
                        FruitController fruitController = new FruitController(userid);
                        fruitController.delete(fruitContent.getRoomid(), fruitContent.getFruitid());

                        if (CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null) {
                            Message message = new Message();
                            message.what = 10;
                            message.obj = fruitContent;
                            CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
                        }
                    } else {
                        // Success without isLoadData returns straight away; the finally block
                        // still clears IsUpLoading.
                        return true;
                    }
                } else {
                    if (isLoadData) {
                        FruitController fruitController = new FruitController(userid);
                        fruitController.update(fruitContent.getRoomid(), fruitContent.getFruitid(), new KeyValueModel("sendStatus", ChatSocketIOUtil.MESSAGE_STATUS_FAIL));
                        fruitContent.setSendstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                        if (CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null) {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = fruitContent;
                            CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
                        }
                    }
                    result = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Skipped once result is true, so only a run the server has not accepted is marked
                // failed and reported with message 4.
                if (isLoadData && !result) {
                    try {
                        FruitController fruitController = new FruitController(sh.ReadItem("userid"));
                        fruitController.update(fruitContent.getRoomid(), fruitContent.getFruitid(), new KeyValueModel("sendStatus", ChatSocketIOUtil.MESSAGE_STATUS_FAIL));
                        fruitContent.setSendstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                        if (CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null) {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = fruitContent;
                            CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                IsUpLoading = false;
            }
        } else {
            // Offline: nothing is sent, and the row is marked failed and the screen told, even
            // when isLoadData is false.
            try {
                IsUpLoading = false;
                String userid = "";
                userid = sh.ReadItem("userid");
                FruitController fruitController = new FruitController(userid);
                fruitController.update(fruitContent.getRoomid(), fruitContent.getFruitid(), new KeyValueModel("sendStatus", ChatSocketIOUtil.MESSAGE_STATUS_FAIL));
                fruitContent.setSendstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                if (CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = fruitContent;
                    CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return result;
    }

    /**
     * Posts the map's parts as one multipart request to the host from app_Resaveart_api_host
     * followed by RequestURL. On HTTP 200 it returns the body text. On any other status, or on an
     * IOException, it returns the empty string. If reading the body fails, the entity's toString
     * value is returned instead.
     */
    public String HttpPostData(HashMap<String, ContentBody> hashMapEntity,
                               String RequestURL) {
        String reValue = "";
        HttpClient httpClient = new DefaultHttpClient();
        BasicHttpContext httpContext = new BasicHttpContext();
        RequestURL = context.getString(R.string.app_Resaveart_api_host) + RequestURL;
        HttpPost httpPost = new HttpPost(RequestURL);
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (String key : hashMapEntity.keySet()) {
                String var = key.toString();
                ContentBody con = hashMapEntity.get(var);
                multipartEntity.addPart(var, con);
            }
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            int statesCode = response.getStatusLine().getStatusCode();
            MLog.i("Code--HttpPostData", "" + statesCode);
            if (statesCode == 200) {
                HttpEntity resEntity = response.getEntity();
                reValue = resEntity.toString();
                try {
                    reValue = InputStreamTOString(resEntity.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MLog.e("lidm", "网络请求错误码 ：" + statesCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reValue;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes the bytes as
     * ISO-8859-1, so each byte becomes one char whatever charset the server used. The stream is
     * not closed here.
     */
    public String InputStreamTOString(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        while ((count = in.read(data, 0, 1024)) != -1)
            out.write(data, 0, count);
        return new String(out.toByteArray(), "ISO-8859-1");
    }

    /**
     * Prepares the image file and uploads it. On success, imgpath becomes the server path. A
     * failed conversion or upload throws, so the caller marks the fruit failed and keeps it.
     */
    private void UpLoadImage(ImgContent imgContent) throws Exception {
        try {
            File file = new File(imgContent.getImgpath());
            boolean flag = file.exists();
            if (flag) {
                String strPhoto = imgContent.getImgpath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without
                // allocating the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(strPhoto, options);
                int scaled_width = options.outWidth;
                int scaled_height = options.outHeight;
                // Original "0" marks an image that may be shrunk. One wider than PressImageWidth
                // is scaled to that width and saved as a new JPEG at quality 100 under a fresh
                // temp path. A narrower one is only converted if it is webp.
                if (imgContent.getOriginal().equals("0")) {
                    if (scaled_width > ChatManyActivityBase.PressImageWidth) {
                        String compressUrl = LocalStorageUtil.getFilePath(1);
                        Bitmap bm[] = ImageUtil.GetPressImage(strPhoto, ChatManyActivityBase.PressImageWidth, 0);
                        FileOutputStream out = new FileOutputStream(compressUrl);
                        if (bm[0] != null) {
                            if (bm[0] != null) {
                                bm[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
                            }
                        }
                        out.close();
                        if (bm[0] != null) {
                            if (bm[0] != null) {
                                bm[0].recycle();
                            }
                        }
                        // From here on the scaled copy, not the user's file, is what gets
                        // uploaded.
                        strPhoto = compressUrl;
                    } else {
                        //宽度没超过压缩宽度,如果是webp格式转化为jpg，放到临时目录下，因为后台缩略图时会用到.webp格式的图片无法生成缩略图，所以转换为jpg格式
                        if (strPhoto.endsWith("webp")) {
                            String compressURL = LocalStorageUtil.getFilePath(1);
                            ImageUtil.BitmapSwitchFilePath(compressURL, strPhoto);
                            strPhoto = compressURL;
                        }
                    }
                } else {
                    //原图，如果是webp格式转化为jpg，放到临时目录下，因为后台缩略图时会用到.webp格式的图片无法生成缩略图，所以转换为jpg格式
                    if (strPhoto.endsWith("webp")) {
                        String compressURL = LocalStorageUtil.getFilePath(1);
                        ImageUtil.BitmapSwitchFilePath(compressURL, strPhoto);
                        strPhoto = compressURL;
                    }
                }
                // imgpath is switched to the prepared file before upload, so that is the path
                // checked and posted below.
                imgContent.setImgpath(strPhoto);
            }
            File saveFile = new File(imgContent.getImgpath());
            // A missing or zero-length file is skipped with no request and no exception, and
            // imgpath stays local.
            if (saveFile.exists() && saveFile.length() > 0) {
                String reValue = "";
                String RequestURL = "/Ajax/UploadAvatarUiHandler.ashx?" + CommClass.urlparam
                        + "&op=upload4&type=2&orig=" + imgContent.getOriginal();
                // Clearing drops the parts left over from the previous request.
                hasEntity.clear();
                String userCode = sh.ReadItem("usercode");
                hasEntity.put("userCode", new StringBody(userCode));
                hasEntity.put("android_image1", new FileBody(saveFile));
                reValue = RequestServerUtil.HttpPostData(hasEntity, RequestURL);
                if (reValue != null) {
                    // A usable reply contains "|", and the part after the first "|" is the server
                    // path. "上传失败", a reply without "|", or an empty path leaves imgpath local
                    // and the check below throws.
                    int reValueCount = reValue.indexOf("|");
                    MLog.i("reValue", "reValue:" + reValue);
                    // For example, the reply "x|y" gives the path "y". A reply ending in "|", such
                    // as "x|", loses its empty tail in split, so reValues[1] throws, and the
                    // caller again sees a failure.
                    if (!reValue.equals("上传失败") && reValueCount != -1) {
                        String[] reValues = reValue.split("\\|");
                        String filePath = reValues[1];
                        if (!filePath.equals("")) {
                            imgContent.setImgpath(filePath);
                        }
                    }
                }
                // Success means the new path starts with "http". Any other value, including a
                // returned path without that prefix, ends in this IOException.
                if (!imgContent.getImgpath().startsWith("http")) {
                    throw new IOException("上传失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so that startUpload stops and handles the fruit as failed.
            throw e;
        }
    }

}
