package com.obvetro.client.activity.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.ArticleStickyListActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleStickyModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.MindMapImageModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ExportDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    Article article;//文章页
    public String artID;
    public CacheArtContentModel articleModel;
    public String strArtAinfResult;
    private ViewStub vsExportPreview;
    public AvalonWebView myWebViewArt;//WebView
    private RelativeLayout rlPrint,rlExport;//打印、导出
    private TextView tvPageNumber;
    LinearLayout llWv;
    NestedScrollView svList;
    public int iLayoutType;//0未布局1docml布局2思维导图布局
    public View viewItem;
    AvalonWebView wvExport;
    /**
     * Volatile because it is set outside the export worker and polled by it; without it the
     * polling loop in onLoadFinished might never see the change.
     */
    private volatile boolean downloadFinished;
    /**
     * Inflates the export preview only once and reuses wvExport afterwards. The bridge is
     * registered before the page loads, so the page's scripts can reach AliansBridge from their
     * first run. onFailure is always delivered on the UI thread.
     */
    private void prepareExportWebView(Runnable onLoaded,Runnable onFailure) {
        try {
            if (wvExport == null) {
                vsExportPreview.inflate();
                tvPageNumber = viewItem.findViewById(R.id.tv_page_number);
                wvExport = viewItem.findViewById(R.id.wv_export);
                wvExport.setMaxHeight(20000);
            }
            wvExport.addJavascriptInterface(new CommChange(){

                @JavascriptInterface
                public String getArticleTitle(){
                    return StringUtil.htmlDecode(articleModel.getTitle());
                }

                @JavascriptInterface
                public String GetartID() {
                    return artID;
                }

                @JavascriptInterface
                public boolean GetConnection2() {
                    return NetworkManager.isConnection();
                }

                @JavascriptInterface
                public void onLoadFinished(){
                    // Bridge methods are called on a WebView background thread, not the UI thread.
                    // The waiting loop runs in the pool so it blocks neither thread, and every
                    // loadUrl is posted back with runOnUiThread.
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            if (articleModel.getIsNewEditor() == 1) {
                                // Articles from the new editor also need the locally stored
                                // stylesheet linked into the export page.
                                article.runOnUiThread(() -> wvExport.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')"));
                            }
                            //公众号文章的h1设为16px、字重400
                            if (!TextUtils.isEmpty(articleModel.getSourceUrl()) && articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {
                                article.runOnUiThread(() -> wvExport.loadUrl("javascript:addCssByStyle('#artcontent h1{font-size:16px !important;font-weight: 400;}')"));
                            }
                            // Polls every 100 ms until downloadFinished is set. If the activity is
                            // destroyed first, the task returns and neither onLoaded nor onFailure
                            // ever runs.
                            while (true) {
                                if (downloadFinished) {
                                    break;
                                }
                                if (article.isDestroyed()) {
                                    return;
                                }
                                Thread.sleep(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String strImgPath = articleModel.getLocalImgUrl();
                        // Local image paths are comma-separated and matched by position to page
                        // elements "img0", "img1", and so on. For example, "a.jpg,b.jpg" sends
                        // replaceImage('img0','a.jpg') and then replaceImage('img1','b.jpg'). A
                        // blank value makes no replacements.
                        if (!strImgPath.trim().equals("")) {
                            MLog.i("ArticleExport", "onLoadFinished:strImgPath=" + strImgPath);
                            String[] imgPathArr = strImgPath.split(",");
                            for (int i = 0; i < imgPathArr.length; i++) {
                                // The lambda needs an effectively final copy of the loop index.
                                int finalI = i;
                                article.runOnUiThread(() -> wvExport.loadUrl("javascript:replaceImage('img" + finalI + "','" + imgPathArr[finalI] + "')"));
                            }
                        }
                        // Runs onLoaded on the UI thread no sooner than one second after the
                        // replaceImage calls were queued.
                        wvExport.postDelayed(onLoaded, 1000);
                    });
                }

                @JavascriptInterface
                public void onLoadFailed(){
                    article.runOnUiThread(onFailure);
                }

                @JavascriptInterface
                public String getArticleContentForJs(){
                    try {
                        String result = getArticleContent();
                        return result;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }catch (Throwable t){
                        //其他错误忽略，返回空内容
                    }
                    return "";
                }
                @JavascriptInterface
                public String getainfo(){
                    return strArtAinfResult;
                }
                @JavascriptInterface
                public void JSLOG(String msg) {
                    MLog.d("JSLOG", msg);
                }

            }, "AliansBridge");
            // Must come after addJavascriptInterface, or the page would load without the bridge.
            wvExport.loadUrl("file:///android_asset/www/ArticleForExport.htm");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Rules: with no article model or user ID "0", both buttons are hidden. A circle article, or
     * mind-map layout (2), hides export and shows print only to VIP users and never for XMind.
     * DOCML layout (1) shows both. Unlaid-out (0) hides both.
     */
    private void checkShowPrintExport(){
        try {
            //隐藏导出、打印按钮
            if (articleModel==null||SettingHelper.getUserID().equals("0")) {
                rlPrint.setVisibility(View.GONE);
                rlExport.setVisibility(View.GONE);
                return;
            }

            if (article.getCircleArtIntentModel()!=null){
                rlExport.setVisibility(View.GONE);
                if (isXMind()) rlPrint.setVisibility(View.GONE);
                else rlPrint.setVisibility(CommClass.isVip() ? View.VISIBLE : View.GONE);
            }else{
                if (iLayoutType==1){
                    //DOCML布局
                    rlPrint.setVisibility(View.VISIBLE);
                    rlExport.setVisibility(View.VISIBLE);
                }else if (iLayoutType==2){
                    //思维导图布局
                    rlExport.setVisibility(View.GONE);
                    if (isXMind()) rlPrint.setVisibility(View.GONE);//不显示打印
                    else rlPrint.setVisibility(CommClass.isVip() ? View.VISIBLE : View.GONE);
                }else {
                    rlPrint.setVisibility(View.GONE);
                    rlExport.setVisibility(View.GONE);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Each model in the JSON array gets its own pool task. Within a task, images download one
     * after another. A file already at its cache path is reused without downloading. A failed
     * download is skipped and leaves that image's local path unset. Once all of a model's images
     * are handled, that whole model goes to the page through updatelocalimg.
     */
    final void downloadImageReceived(String jsonStr){
        MLog.i("downloadImageReceived:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) return;
        MyApplication.executeInThreadPool(() -> {
            try {
                //把下载好的图片信息通知给页面
                class Notify {
                    void notify(String result) {
                        try {
                            // Posted to the WebView because this runs on a pool thread.
                            myWebViewArt.post(() -> myWebViewArt.loadUrl("javascript:updatelocalimg(" + result + ")"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Notify notifyUtil = new Notify();
                // All tasks share this list. Each task reads and writes only the entry at its own
                // index.
                List<MindMapImageModel> list = JSON.parseArray(jsonStr, MindMapImageModel.class);
                for (int i = 0; i < list.size(); i++) {
                    final int index = i;
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            for (int j = 0; j < list.get(index).getImages().size(); j++) {
                                String strOldPath = list.get(index).getImages().get(j).getOldPath();
                                MLog.i("开始下载：" + strOldPath);
                                String strLocalPath = LocalStorageUtil.getArtImageCachePath(artID, strOldPath);

                                //如果文件不存在，下载
                                File file1 =  new File(strLocalPath);
                                if(file1.exists()){
                                    list.get(index).getImages().get(j).setLocalPath(strLocalPath);
                                }else{
                                    try {
                                        RequestParams rq = new RequestParams(list.get(index).getImages().get(j).getOldPath());
                                        rq.addHeader("Referer", "http://mobi.360doc.com");
                                        // 设置文件路径
                                        rq.setSaveFilePath(strLocalPath);
                                        file1 = x.http().getSync(rq, File.class);
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                        continue;
                                    }
                                    if (file1 != null && file1.exists()) {
                                        MLog.i("下载完成：" + strLocalPath);
                                        // 下载完成
                                        list.get(index).getImages().get(j).setLocalPath(strLocalPath);
                                        String strFolderSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                                        if(strFolderSize==null){
                                            strFolderSize = "0";
                                        }
                                        // The running cache size is kept as a float string, so
                                        // "1024.0" plus a 2048-byte file is stored as "3072.0". A
                                        // missing value counts as 0. Only fresh downloads add to
                                        // it; cached files do not.
                                        float fSize = Float.parseFloat(strFolderSize) + file1.length();
                                        SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(fSize));
                                    }
                                }
                            }
                            notifyUtil.notify(JSON.toJSONString(list.get(index)));
                        }catch (Throwable t){
                            throw rethrow$(t);
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }
    ExportDialog exportMindMapDialog;
    /**
     * Ignored unless the export dialog is still showing. The result must be a
     * "data:image/png;base64" data URI, and the base64 payload is the text after its first comma.
     * With useNewDir, the image is written as .jpg into the app's pictures directory (external if
     * mounted, otherwise internal) and then handed to the media store. Otherwise a .png goes to
     * public DCIM and a media-scan broadcast makes it visible. Dialog updates are posted back to
     * the UI thread.
     */
    final void onReceiveExportResult(String result){
        try {
            if (exportMindMapDialog != null && exportMindMapDialog.isShowing()) {
                if (TextUtils.isEmpty(result)||!result.startsWith("data:image/png;base64")) {
                    exportMindMapDialog.onFail();
                    return;
                }
                MyApplication.executeInThreadPool(() -> {
                    if (LocalStorageUtil.useNewDir){
                        File filesDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                                article.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : article.getFilesDir();
                        String name = "360doc_mind_" + System.currentTimeMillis();
                        File targetPicFile = new File(filesDir, name + ".jpg");
                        if (ImageUtil.saveBase64Image(result.split(",")[1], targetPicFile.getAbsolutePath())) {
                            ImageUtil.saveImageToMediaApi29(article, targetPicFile, name);
                            myWebViewArt.post(() -> exportMindMapDialog.onSuccess());
                        } else {
                            myWebViewArt.post(() -> exportMindMapDialog.onFail());
                        }
                    }else {
                        File targetPicFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        String targetPic = targetPicFile.getAbsolutePath() + File.separator + "doc_mind_" + System.currentTimeMillis() + ".png";
                        boolean success = ImageUtil.saveBase64Image(result.split(",")[1], targetPic);

                        myWebViewArt.post(() -> {
                            try {
                                if (success) {
                                    Uri uri = Uri.fromFile(new File(targetPic));
                                    article.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    exportMindMapDialog.onSuccess();
                                } else {
                                    exportMindMapDialog.onFail();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * VIP users get the storage permission request first. Any earlier dialog is then dismissed
     * before a new one replaces it, and the retry listener reruns exportMind(); the page answers
     * through onReceiveExportResult. Non-VIP users see the purchase dialog, whose button re-enters
     * this method so the VIP check runs again.
     */
    private void exportMapClicked() {
        try {
            ClickStatUtil.stat("52-14-1");
            ClickStatUtil.stat("", "52-14-3", "52-14-2");
            if (CommClass.isVip()) {
                PermissionUtil.requestStoragePermission(() -> {
                    if (exportMindMapDialog != null){
                        exportMindMapDialog.dismiss();
                    }
                    Runnable doExportOnWebView = () -> myWebViewArt.loadUrl("javascript:exportMind();");
                    exportMindMapDialog = new ExportDialog.Builder("导出为图片",
                            "正在导出，请稍候···",
                            "",
                            "导出成功",
                            "图片已保存到手机相册",
                            "",
                            "导出遇到问题，请稍后重试",
                            "点击重新导出",
                            "",
                            article)
                            .build();
                    //重新导出时再次执行导出
                    exportMindMapDialog.setExportListener(() -> doExportOnWebView.run());
                    exportMindMapDialog.show();
                    doExportOnWebView.run();
                }, article);
            } else {
                BuyVipDialog dialog = new BuyVipDialog(article, 260,
                        new ChannelInfoModel("a1-6", artID, ""));
                dialog.setSuccessShowButton("立即导出", view -> {
                    exportMapClicked();
                });
                dialog.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    final void showOtherStickyListInternal(String json){
        try {
            ClickStatUtil.stat("53-2-99");
            SelectionPopupWindowModel model = JSON.parseObject(json, SelectionPopupWindowModel.class);
            getStickyAndShow(model);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * With no connection, a toast is shown and nothing is requested. An empty response or "-2000"
     * is treated as a network error. Status 1 opens the sticky list, -100 shows the network toast,
     * 10001 shows the server message, and any other status does nothing.
     */
    private void getStickyAndShow(SelectionPopupWindowModel model) {
        try {
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    String strResult = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getallstickiesnew&articleid="
                            + articleModel.getArticleID() + "&saveruserid=" + articleModel.getAuthorUserID() + "&highlightid=" + model.highlightIDList + "&isarticleowner=" + (TextUtils.equals(articleModel.getAuthorUserID(), SettingHelper.getUserID()) ? 1 : 0), true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        int status = jsonObject.getInt("status");
                        article.runOnUiThread(() -> {
                            try {
                                switch (status) {
                                    case 1:
                                        ArrayList<ArticleStickyModel> stickyModels = (ArrayList<ArticleStickyModel>) JSON.parseArray(jsonObject.getString("items"), ArticleStickyModel.class);
                                        if (!CommClass.isEmptyList(stickyModels)) {
                                            // Orders stickies by save date, oldest first.
                                            Collections.sort(stickyModels, (o1, o2) -> o1.getSavedate() > o2.getSavedate() ? 1 : -1);

                                            // Screen y of the selection: the WebView container's
                                            // top, plus status bar and header heights, minus the
                                            // scroll offset, plus the selection top converted from
                                            // dp to px.
                                            int top = llWv.getTop() + CommClass.getStatusBarHeight(article) + article.layoutRelHead.getHeight() - Math.abs(svList.getScrollY()) + DensityUtil.dip2px(article, model.top);
                                            DisplayMetrics metric = new DisplayMetrics();
                                            article.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
                                            // y1 and y2 are clamped to the real screen height. For
                                            // example, with heightPixels 2000, a top of 1950 and a
                                            // height of 120 px give y1 = 1950 and y2 = 2000; a top
                                            // of -50 gives y1 = 0.
                                            int y1 = top;
                                            if (y1 < 0) {
                                                y1 = 0;
                                            } else if (y1 > metric.heightPixels) {
                                                y1 = metric.heightPixels;
                                            }
                                            int y2 = top + DensityUtil.dip2px(article, model.height);
                                            if (y2 < 0) {
                                                y2 = 0;
                                            } else if (y2 > metric.heightPixels) {
                                                y2 = metric.heightPixels;
                                            }
                                            Intent intent = new Intent(article, ArticleStickyListActivity.class);
                                            intent.putExtra("list", stickyModels);
                                            intent.putExtra("highlightId", model.highlightIDList);
                                            intent.putExtra("authorUserID", articleModel.getAuthorUserID());
                                            intent.putExtra("y1", y1);
                                            intent.putExtra("y2", y2);
                                            intent.putExtra("height", DensityUtil.dip2px(article, model.height));
                                            intent.putExtra("articleId", String.valueOf(articleModel.getArticleID()));
                                            article.startActivity(intent);
                                        }
                                        break;
                                    case -100:
                                        article.runOnUiThread(() -> article.ShowTiShi("当前网络异常，请稍后重试", 3000));
                                        break;
                                    case 10001:
                                        // The server message arrives URL-encoded and is decoded
                                        // before display.
                                        article.runOnUiThread(() -> article.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000));
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        article.runOnUiThread(() -> article.ShowTiShi("当前网络异常，请稍后重试", 3000));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
