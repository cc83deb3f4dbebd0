package com.obvetro.client.activity.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.PlayFlash;
import com.obvetro.client.activity.ShowDocument;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MindMapDialog;

import java.util.regex.Pattern;

import org.json.JSONObject;

class ArticleFragmentJsBridge extends CommChange {
   final ArticleFragmentUtil this$0;

   ArticleFragmentJsBridge(final ArticleFragmentUtil this$0) {
      this.this$0 = this$0;
   }

   @JavascriptInterface
   public String GetArtCategoryID() {
      return this.this$0.article.ResaveToCategoryID;
   }

   @JavascriptInterface
   public String showRefFlowerBtn() {
      boolean isMyselfArt = this.this$0.bIsMyselfArt;
      String result = "1";
      if (isMyselfArt) {
         if (SettingHelper.getUserID().equals("0")) {
            result = "0";
         }
      } else if (this.this$0.article.getCircleArtIntentModel() == null) {
         result = "2";
      }
      return result;
   }

   @JavascriptInterface
   public String displayReport() {
      if (this.this$0.bIsMyselfArt) {
         return "0";
      }
      return "1";
   }

   @JavascriptInterface
   public String GetArtFromPage() {
      return this.this$0.artFromPage;
   }

   @JavascriptInterface
   public String GetCFromValue() {
      return "";
   }

   @JavascriptInterface
   public int GetBuildVERSIONSDKINT() {
      int sdkInt = 0;

      try {
         sdkInt = Build.VERSION.SDK_INT;
      } catch (Exception e) {
         e.printStackTrace();
      }

      MLog.i("GetBuildVERSIONSDKINT", "Build.VERSION.SDK_INT:" + sdkInt);
      return sdkInt;
   }

   @JavascriptInterface
   public int GetViewIndex() {
      return this.this$0.viewIndex;
   }

   @JavascriptInterface
   public String GetCategoryID() {
      return this.this$0.categoryID;
   }

   @JavascriptInterface
   public String GetClassID() {
      return this.this$0.cid;
   }

   @JavascriptInterface
   public String GetConnection() {
      return NetworkManager.getActiveConnectionInfo();
   }

   @JavascriptInterface
   public boolean GetConnection2() {
      return NetworkManager.isConnection();
   }

   @JavascriptInterface
   public boolean GetIsOffLineArt() {
      return this.this$0.isOffLineArt;
   }

   @JavascriptInterface
   public String GetUserCodeValue() {
      return SettingHelper.getUserCode();
   }

   @JavascriptInterface
   public String GetartID() {
      return this.this$0.artID;
   }

   @JavascriptInterface
   public void onLoaded() {
      if (NetworkManager.isConnection() && !this.this$0.artID.contains("-")) {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilResolveOriginalTask(this));
      } else {
         this.this$0.article.activityBase.runOnUiThread(new ArticleFragmentUtilLoadedTask(this));
      }
   }

   @JavascriptInterface
   public boolean IsDocument() {
      boolean result = false;
      return 51 <= this.this$0.articleModel.getArtType() && this.this$0.articleModel.getArtType() <= 56 ? true : result;
   }

   @JavascriptInterface
   public void ShowToast(String toastTag) {
      Message message = new Message();
      message.what = 3;
      message.obj = toastTag;
      this.this$0.article.handlerResaveartReciver.sendMessage(message);
   }

   @JavascriptInterface
   public void ShowLoading(boolean flg, String str) {
      if (str.equals("sc")) {
         if (flg) {
            this.this$0.mCompHandler.sendEmptyMessage(3);
         } else {
            this.this$0.mCompHandler.sendEmptyMessage(4);
         }
      } else if (str.equals("loading")) {
         if (flg) {
            this.this$0.mCompHandler.sendEmptyMessage(1);
         } else {
            MLog.d("articleloadtime", "REFRSH_SHOWTXT_N_LOGING");
            this.this$0.mCompHandler.sendEmptyMessage(2);
         }
      } else if (str.equals("userinfo")) {
         if (flg) {
            this.this$0.mCompHandler.sendEmptyMessage(5);
         } else {
            this.this$0.mCompHandler.sendEmptyMessage(6);
         }
      }

   }

   @JavascriptInterface
   public void loadArticleFailTitAndInfo() {
      this.this$0.mCompHandler.sendEmptyMessage(-1);
   }

   @JavascriptInterface
   public void JSResaveArtToMyLibrary(String libraryArtID, String reArtURL, String oldArtID) {
      try {
         this.this$0.handlerResaveNumAdd.sendEmptyMessage(1);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.this$0.article.ResaveArtToMyLibrary(libraryArtID, reArtURL, oldArtID);
   }

   @JavascriptInterface
   public void ArtUpdateCacheIsRead() {
      this.this$0.UpdateArtCacheIsRead();
   }

   @JavascriptInterface
   public String getainfo() {
      String result;
      try {
         if (this.this$0.articleModel != null) {
            result = "{\"Tit\":\"" + StringUtil.String2Json(this.this$0.articleModel.getTitle()) + "\",\"SaverUserid\":\"" + this.this$0.articleModel.getAuthorUserID() + "\",\"SNName\":\"" + StringUtil.String2Json(String.valueOf(this.this$0.articleModel.getAuthorName())) + "\",\"SDVN\":\"\",\"SD\":\"" + this.this$0.articleModel.getSaveDate() + "\",\"SNum\":\"" + this.this$0.articleModel.getSaverNum() + "\",\"RefNum\":\"" + this.this$0.articleModel.getCommentNum() + "\",\"SUH\":\"" + this.this$0.articleModel.getAuthorHead() + "\",\"imagePath\":\"" + this.this$0.articleModel.getLocalImgUrl() + "\",\"ArtUrl\":\"" + this.this$0.articleModel.getPcArticleUrl() + "\",\"FromUrl\":\"" + this.this$0.articleModel.getSourceUrl() + "\",\"Tags\":\"\",\"Permission\":\"" + this.this$0.articleModel.getPermission() + "\",\"Abstract\":\"\",\"ArtType\":\"" + this.this$0.articleModel.getArtType() + "\",\"CategoryID\":\"" + this.this$0.articleModel.getCategoryID() + "\",\"BigImagePath\":\"" + this.this$0.articleModel.getBigImgUrl() + "\",\"resaveAuthorName\":\"" + StringUtil.String2Json(String.valueOf(this.this$0.articleModel.getResaveAuthorName())) + "\",\"resaveAuthorUserID\":\"" + this.this$0.articleModel.getResaveAuthorUserID() + "\",\"resaveAuthorUserID\":\"" + this.this$0.articleModel.getResaveAuthorUserID() + "\",\"firstartid\":\"" + this.this$0.articleModel.getFirstArtID() + "\",\"source\":\"" + StringUtil.String2Json(String.valueOf(this.this$0.articleModel.getSourceName())) + "\",\"isOriginal\":\"" + this.this$0.articleModel.getIsOriginal() + "\"}";
            if (this.this$0.articleModel.getIsNewEditor() == 1) {
               this.this$0.myWebViewArt.post(new ArticleFragmentUtilInjectCssTask(this));
            }

            // Articles taken from WeChat get a smaller h1 style
            if (!TextUtils.isEmpty(this.this$0.articleModel.getSourceUrl()) && this.this$0.articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {
               this.this$0.myWebViewArt.post(() -> {
                  try {
                     this.this$0.myWebViewArt.loadUrl("javascript:addCssByStyle('#artcontent h1{font-size:16px !important;font-weight: 400;}')");
                  } catch (Exception e1) {
                     e1.printStackTrace();
                  }
               });
            }
         } else {
            result = "";
         }

         this.SetArtAinfResult(result);
         JSONObject info = new JSONObject(result);
         this.this$0.article.artReplaceImagepath = info.getString("imagePath");

         boolean isOwnDownload = this.this$0.artFromPage.equals("mysingledownload") && (this.this$0.article.strSaverUserID.equals("") || this.this$0.article.userID.equals(this.this$0.article.strSaverUserID));

         CircleArtIntentModel circleArtIntentModel = this.this$0.article.getCircleArtIntentModel();
         this.this$0.userPhoto = info.getString("SUH");
         if (circleArtIntentModel == null && !this.this$0.artFromPage.equals("mylibrary") && !this.this$0.artFromPage.equals("mylibrarynotice") && !this.this$0.artFromPage.equals("searchart") && !this.this$0.artFromPage.equals("folderlist") && !isOwnDownload && !this.this$0.artFromPage.equals("offlineart")) {
            Message message = new Message();
            message.what = 1;
            message.obj = this.this$0.userPhoto;
            this.this$0.handlerUserInfo.sendMessage(message);
         }
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      }

      if (!result.equals("")) {
         this.this$0.article.artAinfResult = result;
         this.this$0.strArtAinfResult = result;
      }
      return result;
   }

   @JavascriptInterface
   public void setClipboard(String data, String tip) {
      this.this$0.article.activityBase.runOnUiThread(() -> {
         CommClass.setClipboardText(data, "");
         if (!TextUtils.isEmpty(tip)) {
            this.this$0.article.activityBase.ShowTiShi(tip);
         }
      });
   }

   @JavascriptInterface
   public void SearchResult(int currentIndex, int totalNum) {
      this.this$0.article.activityBase.runOnUiThread(() -> {
         this.this$0.tvSearchIndex.setText(currentIndex + "/" + totalNum);
         if (totalNum == 0) {
            this.this$0.ivSearchLast.setEnabled(false);
            this.this$0.ivSearchLast.setAlpha(0.5F);
            this.this$0.ivSearchNext.setEnabled(false);
            this.this$0.ivSearchNext.setAlpha(0.5F);
         } else {
            this.this$0.ivSearchLast.setEnabled(true);
            this.this$0.ivSearchLast.setAlpha(1.0F);
            this.this$0.ivSearchNext.setEnabled(true);
            this.this$0.ivSearchNext.setAlpha(1.0F);
         }
      });
   }

   @JavascriptInterface
   public void playKgMusic(String id, String hash) {
      this.this$0.playKgMusicInternal(id, hash);
   }

   @JavascriptInterface
   public String getArticleTitle() {
      return StringUtil.htmlDecode(this.this$0.articleModel.getTitle());
   }

   @JavascriptInterface
   public int getIsArticleOwner() {
      return SettingHelper.getUserID().equals(this.this$0.articleModel.getAuthorUserID()) ? 1 : 0;
   }

   @JavascriptInterface
   public void showOtherStickyList(String json) {
      MLog.i("articleUtil", "showOtherStickyList:" + json);
      this.this$0.showOtherStickyListInternal(json);
   }

   @JavascriptInterface
   public int getLookUserID() {
      return Integer.parseInt(SettingHelper.getUserID());
   }

   @JavascriptInterface
   public void reloadHighlight() {
      this.this$0.getHighlights();
   }

   @JavascriptInterface
   public void showPop(String json) {
      MLog.i("articleUtil", "showPop:" + json);
      this.this$0.myWebViewArt.post(() -> {
         int top = this.this$0.llWv.getTop() + CommClass.getStatusBarHeight(this.this$0.article.activityBase) + this.this$0.article.layoutRelHead.getHeight() - Math.abs(this.this$0.svList.getScrollY());
         ArticlePopupWindow.Companion.show(this.this$0.article.activityBase, json, this.this$0.article.ivSpeech, top, true, CommClass.isVip(), true, "a5-p8", this.this$0.article.getStatCode()).setOnPopupClickListener(this.this$0);
      });
   }

   @JavascriptInterface
   public int getWebViewOffset() {
      return DensityUtil.px2dip(this.this$0.article.activityBase, Math.abs(this.this$0.svList.getScrollY()) - this.this$0.llWv.getTop());
   }

   @JavascriptInterface
   public void downloadImage(String imageJson) {
      this.this$0.downloadImageReceived(imageJson);
   }

   @JavascriptInterface
   public void exportMindBase64(String base64) {
      this.this$0.myWebViewArt.post(() -> this.this$0.onReceiveExportResult(base64));
   }

   @JavascriptInterface
   public void showMindMap(String json) {
      this.this$0.myWebViewArt.post(() -> (new MindMapDialog(this.this$0.article.activityBase, this.this$0.articleModel.getAuthorUserID(), json)).show());
   }

   @JavascriptInterface
   public void scrollToHighlight(float top) {
      this.this$0.myWebViewArt.post(() -> {
         MLog.i("articleUtil", "scrollToHighlight:" + top);
         Message message = Message.obtain();
         message.what = 4;
         message.arg1 = DensityUtil.dip2px(this.this$0.article.activityBase, top);
         this.this$0.handlerScrolled.removeMessages(4);
         this.this$0.handlerScrolled.sendMessage(message);
      });
   }

   @JavascriptInterface
   public void tracking(String code) {
      ClickStatUtil.stat(code);
   }

   @JavascriptInterface
   public void addSticky(int appearIndex, String targetContent) {
      this.this$0.myWebViewArt.post(() -> this.this$0.addStickyInternal(appearIndex, targetContent));
   }

   @JavascriptInterface
   public void addHighlight(int appearIndex, String targetContent, String highlightidList, int colorType) {
      this.this$0.myWebViewArt.post(() -> {
         // The color comes from the saved setting, not from the page
         String savedColorType = SettingHelper.getInstance().ReadItem("highlightColorType", "1");
         this.this$0.addHighlightInternal(appearIndex, targetContent, highlightidList, Integer.parseInt(savedColorType));
      });
   }

   @JavascriptInterface
   public void showHighlightAlert(String text) {
      this.this$0.myWebViewArt.post(() -> ChoiceDialog.showTishiDialog(this.this$0.article.activityBase, this.this$0.article.activityBase.IsNightMode, "操作提示", text, "我知道了"));
   }

   @JavascriptInterface
   public void print() {
      this.this$0.myWebViewArt.post(new ArticleFragmentUtilPrintTask(this));
   }

   @JavascriptInterface
   public void parentsCanScroll(final int can) {
      this.this$0.myWebViewArt.post(new ArticleFragmentUtilScrollableTask(this, can));
   }

   @JavascriptInterface
   public String getValueByKey(String key) {
      String value = this.this$0.article.sh.ReadItem(key);
      return value == null ? "" : value;
   }

   @JavascriptInterface
   public void ShowBigImage(String bigImageSrc, String position, int isHaveMath) {
      Intent intent;
      if (bigImageSrc.indexOf(".sample-library.example") <= -1 || bigImageSrc.indexOf("/audioplay.jpg") <= -1 && bigImageSrc.indexOf("/documentplay.jpg") <= -1) {
         intent = new Intent();
         if (!this.this$0.strFromUrl.equals("") && Integer.parseInt(this.this$0.artID) < 0) {
            return;
         }

         String[] bigImagePaths = this.this$0.bigImagePath.split(",");

         for (int i = 0; i < bigImagePaths.length; ++i) {
            if (bigImageSrc.equals(bigImagePaths[i].toString())) {
               position = Integer.toString(i);
               break;
            }
         }

         intent.putExtra("currImagePath", bigImageSrc);
         intent.putExtra("currImagePosition", position);
         intent.putExtra("bigImagePathes", this.this$0.bigImagePath);
         intent.putExtra("imagePathes", this.this$0.article.artReplaceImagepath);
         if (isHaveMath == 1) {
            intent.putExtra("backgroundColor", -1);
         }

         intent.setClass(this.this$0.article.activityBase, PhotoViewListPage.class);
         this.this$0.article.activityBase.startActivity(intent);
         this.this$0.SetPageFocusable();
      } else {
         intent = new Intent();
         intent.setClass(this.this$0.article.activityBase, BrowserActivity.class);
         intent.putExtra("frompage", "ArticleUtil");
         intent.putExtra("url", this.this$0.strFromUrl);
         this.this$0.article.activityBase.startActivity(intent);
      }

   }

   @JavascriptInterface
   public void showDocumentBigImage(String imgUrls, String position) {
      if (!TextUtils.isEmpty(imgUrls)) {
         String currImagePath = imgUrls.split(",")[Integer.parseInt(position)];
         Intent intent = new Intent();
         intent.putExtra("currImagePath", currImagePath);
         intent.putExtra("currImagePosition", position);
         intent.putExtra("bigImagePathes", imgUrls);
         intent.putExtra("imagePathes", imgUrls);
         intent.setClass(this.this$0.article.activityBase, PhotoViewListPage.class);
         this.this$0.article.activityBase.startActivity(intent);
         this.this$0.SetPageFocusable();
      }

   }

   @JavascriptInterface
   public void ShowInnerBrower(String url) {
      Intent intent = new Intent();
      intent.setClass(this.this$0.article.activityBase, BrowserActivity.class);
      intent.putExtra("frompage", "ArticleUtil");
      intent.putExtra("url", url);
      this.this$0.article.activityBase.startActivity(intent);
   }

   @JavascriptInterface
   public void ShowLog(String strInfo) {
      MLog.d("cgtest", strInfo);
   }

   @JavascriptInterface
   public boolean check() {
      return CommClass.IsInstalledAPK("com.adobe.flashplayer");
   }

   @JavascriptInterface
   public void PlayFlash(String flashSrc) {
      Intent intent = new Intent();
      intent.putExtra("flashSrc", flashSrc);
      intent.setClass(this.this$0.article.activityBase, PlayFlash.class);
      this.this$0.article.activityBase.startActivity(intent);
   }

   @JavascriptInterface
   public void DownLoadFlashPlayer() {
      try {
         MLog.i("Build.VERSION.SDK_INT", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
         Intent intent = new Intent();
         intent.setAction("android.intent.action.VIEW");
         Uri uri;
         if (Build.VERSION.SDK_INT >= 14) {
            uri = Uri.parse("http://mobi.sample-library.example/AdobeFlashPlayer11.1.apk");
         } else {
            uri = Uri.parse("http://mobi.sample-library.example/AdobeFlashPlayer10.3.apk");
         }

         intent.setData(uri);
         this.this$0.article.activityBase.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void ShowDocumentPage(String strDocInfo) {
      if (!strDocInfo.equals("")) {
         Intent intent = new Intent();
         intent.putExtra("DocInfo", strDocInfo);
         intent.setClass(this.this$0.article.activityBase, ShowDocument.class);
         this.this$0.article.activityBase.startActivity(intent);
      }

   }

   @JavascriptInterface
   public void SendFlower() {
      this.this$0.sendFlower();
   }

   @JavascriptInterface
   public void SetArtAinfResult(String ainf) {
      this.this$0.article.artAinfResult = ainf;
      this.this$0.strArtAinfResult = ainf;
      this.this$0.SetArtInfoValues(ainf);
      this.this$0.article.checkShowUserHomeTip(this.this$0.currArtUserID);
   }

   @JavascriptInterface
   public void SetArtCntResultValue(String cnt) {
      this.this$0.article.artCntResult = cnt;
      this.this$0.artcnt = cnt;
   }

   @JavascriptInterface
   public void SetVaueString(String t, String u, String artuserid, String bigPath) {
      if (u == null || u.equals("undefined")) {
         u = "";
      }

      if (bigPath == null || bigPath.equals("undefined")) {
         bigPath = "";
      }

      this.this$0.article.artTit = StringUtil.htmlDecode(t);
      this.this$0.article.artUrl = u;
      this.this$0.article.bigImagePath = bigPath;
      this.this$0.currArtUserID = artuserid;
      this.this$0.bigImagePath = bigPath;
   }

   @JavascriptInterface
   public void ReportArticle() {
      this.this$0.article.activityBase.runOnUiThread(new ArticleFragmentUtilReportTask(this));
   }

   @JavascriptInterface
   public void SetRefCommentNumber(String number) {
      String count = number;
      if (number.equals("")) {
         count = "0";
      }

      this.this$0.article.rcount = count;
      this.this$0.articleModel.setCommentNum(Integer.parseInt(count));
      ArticleFragmentUtil.cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(this.this$0.artID), Integer.parseInt(count));
      this.this$0.article.handlerRef.sendEmptyMessage(2);
   }

   @JavascriptInterface
   public void WriteWidthArtImage(String w) {
      if (this.this$0.article != null) {
         this.this$0.article.sh.WriteItem("WidthArtImage", w);
      }

   }

   @JavascriptInterface
   public void JSLOG(String log) {
      MLog.d("JSLOG", log);
   }

   @JavascriptInterface
   public void PageToComm() {
   }

   @JavascriptInterface
   public void setIsReachEdge(String isReachEdge) {
      if (!TextUtils.isEmpty(this.this$0.article.articleType)) {
         if (this.this$0.article.articleType.equals(String.valueOf(54)) && !isReachEdge.equals("1")) {
            this.this$0.myWebViewArt.requestDisallowInterceptTouchEvent(true);
         }
      }

   }

   @JavascriptInterface
   public void showPPTDocument(String imgUrls) {
      Message message = new Message();
      message.what = 4;
      message.obj = imgUrls;
      this.this$0.handlerDocument.sendMessage(message);
   }

   @JavascriptInterface
   public void ScrollToPosition() {
      try {
         this.this$0.articleListView.post(new ArticleFragmentUtilShowImagesTask(this));
         String lastReadPosition;
         if (this.this$0.articleModel != null) {
            lastReadPosition = this.this$0.articleModel.getLastReadPosition();
         } else {
            lastReadPosition = "";
         }

         int delay = 0;
         if (lastReadPosition != null && !lastReadPosition.equals("") && !lastReadPosition.trim().equals("0,0")) {
            try {
               // Longer texts wait longer before scrolling back to the last read position
               int length = Pattern.compile("<[^>]*>").matcher(this.this$0.article.artCntResult).replaceAll("").length();
               delay = length < 2000 ? 200
                     : length < 5000 ? 400
                     : length < 10000 ? 800
                     : length < 20000 ? 1600
                     : length < 40000 ? 2000 : length < 60000 ? 2500 : length < 100000 ? 3000 : 3500;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         this.this$0.handlerScrolled.sendEmptyMessageDelayed(1, delay);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @JavascriptInterface
   public void DownloadDocumentImage(String imagepath) {
      this.this$0.DisplayDocumentArticleImgs(imagepath);
   }

   @JavascriptInterface
   public void showArticle() {
      try {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilLoadArticleTask(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public String getArticleContentForJs() {
      try {
         try {
            return this.this$0.getArticleContent();
         } catch (Exception e) {
            e.printStackTrace();
            return "";
         }
      } catch (Throwable e) {
      }

      return "";
   }

   @JavascriptInterface
   public void dealGetArticleContentFail() {
      try {
         if (this.this$0.articleModel != null) {
            CacheUtility.DeleteArticleCacheByArtID(String.valueOf(this.this$0.articleModel.getArticleID()));
            ArticleFragmentUtil.cacheArtContentController.deleteArticleByArtID(String.valueOf(this.this$0.articleModel.getArticleID()));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void showRefreshView(boolean isDisplay) {
      try {
         Message message = new Message();
         message.what = 2;
         message.obj = isDisplay;
         this.this$0.handlerReLoad.sendMessage(message);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void showRefreshViewCustomText(String contentText, String btnText) {
      try {
         Message message = new Message();
         String[] texts = new String[]{contentText, btnText};
         message.what = 4;
         message.obj = texts;
         this.this$0.handlerReLoad.sendMessage(message);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void setSpeechCnt(String cnt) {
      try {
         this.this$0.speechCnt = cnt.replace("\t", "");
         MLog.d("speechCnt", this.this$0.speechCnt);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void cglog() {
      MLog.d("articleloadtime", "finish");
   }

   @JavascriptInterface
   public void cglog2(String ss) {
      MLog.d("cgeditor", "js error:" + ss);
   }

   @JavascriptInterface
   public String ResaveArttest(String url) {
      return RequestServerUtil.EncryptParameter(url, "", false);
   }

   @JavascriptInterface
   public void showTishiForJs(String content) {
      Message message = new Message();
      message.what = 1;
      message.obj = content;
      this.this$0.handlerShowTiShi.sendMessage(message);
   }

   @JavascriptInterface
   public void ResaveArt(final String url) {
      Message message = new Message();
      if (NetworkManager.isConnection()) {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilResaveTask(this, message, url));
      } else {
         message.what = -1000;
         message.obj = "";
         this.this$0.handlerAfterResaveArt.sendMessage(message);
      }

   }

   @JavascriptInterface
   public void getDocumentInfo() {
      if (this.this$0.artID.contains("-")) {
         this.this$0.handlerDocument.sendEmptyMessage(5);
      } else if (NetworkManager.isConnection()) {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilDocumentInfoTask(this));
      } else {
         this.this$0.handlerDocument.sendEmptyMessage(3);
      }

   }

   @JavascriptInterface
   public void showVideo(String url) {
      try {
         Intent intent = new Intent(this.this$0.article.activityBase, BrowserActivity.class);
         intent.putExtra("frompage", "video");
         intent.putExtra("url", url);
         this.this$0.article.activityBase.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void UMENG_ShowBigImage() {
   }

   @JavascriptInterface
   public void UMENG_Comment() {
   }

   @JavascriptInterface
   public void interruptViewPagerScroll(final int interrupt) {
   }

   @JavascriptInterface
   public void docLoadMoreStat() {
   }

   @JavascriptInterface
   public void resetHeight(final float h) {
   }
}
