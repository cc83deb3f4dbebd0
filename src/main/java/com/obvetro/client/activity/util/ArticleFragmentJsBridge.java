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
   final ArticleFragmentUtil fragmentUtil;

   ArticleFragmentJsBridge(final ArticleFragmentUtil fragmentUtil) {
      this.fragmentUtil = fragmentUtil;
   }

   @JavascriptInterface
   public String GetArtCategoryID() {
      return this.fragmentUtil.article.ResaveToCategoryID;
   }

   @JavascriptInterface
   public String showRefFlowerBtn() {
      boolean isMyselfArt = this.fragmentUtil.bIsMyselfArt;
      String result = "1";
      if (isMyselfArt) {
         if (SettingHelper.getUserID().equals("0")) {
            result = "0";
         }
      } else if (this.fragmentUtil.article.getCircleArtIntentModel() == null) {
         result = "2";
      }
      return result;
   }

   @JavascriptInterface
   public String displayReport() {
      if (this.fragmentUtil.bIsMyselfArt) {
         return "0";
      }
      return "1";
   }

   @JavascriptInterface
   public String GetArtFromPage() {
      return this.fragmentUtil.artFromPage;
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
      return this.fragmentUtil.viewIndex;
   }

   @JavascriptInterface
   public String GetCategoryID() {
      return this.fragmentUtil.categoryID;
   }

   @JavascriptInterface
   public String GetClassID() {
      return this.fragmentUtil.cid;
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
      return this.fragmentUtil.isOffLineArt;
   }

   @JavascriptInterface
   public String GetUserCodeValue() {
      return SettingHelper.getUserCode();
   }

   @JavascriptInterface
   public String GetartID() {
      return this.fragmentUtil.artID;
   }

   @JavascriptInterface
   public void onLoaded() {
      if (NetworkManager.isConnection() && !this.fragmentUtil.artID.contains("-")) {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilResolveOriginalTask(this));
      } else {
         this.fragmentUtil.article.activityBase.runOnUiThread(new ArticleFragmentUtilLoadedTask(this));
      }
   }

   @JavascriptInterface
   public boolean IsDocument() {
      boolean result = false;
      return 51 <= this.fragmentUtil.articleModel.getArtType() && this.fragmentUtil.articleModel.getArtType() <= 56 ? true : result;
   }

   @JavascriptInterface
   public void ShowToast(String toastTag) {
      Message message = new Message();
      message.what = 3;
      message.obj = toastTag;
      this.fragmentUtil.article.handlerResaveartReciver.sendMessage(message);
   }

   @JavascriptInterface
   public void ShowLoading(boolean flg, String str) {
      if (str.equals("sc")) {
         if (flg) {
            this.fragmentUtil.mCompHandler.sendEmptyMessage(3);
         } else {
            this.fragmentUtil.mCompHandler.sendEmptyMessage(4);
         }
      } else if (str.equals("loading")) {
         if (flg) {
            this.fragmentUtil.mCompHandler.sendEmptyMessage(1);
         } else {
            MLog.d("articleloadtime", "REFRSH_SHOWTXT_N_LOGING");
            this.fragmentUtil.mCompHandler.sendEmptyMessage(2);
         }
      } else if (str.equals("userinfo")) {
         if (flg) {
            this.fragmentUtil.mCompHandler.sendEmptyMessage(5);
         } else {
            this.fragmentUtil.mCompHandler.sendEmptyMessage(6);
         }
      }

   }

   @JavascriptInterface
   public void loadArticleFailTitAndInfo() {
      this.fragmentUtil.mCompHandler.sendEmptyMessage(-1);
   }

   @JavascriptInterface
   public void JSResaveArtToMyLibrary(String libraryArtID, String reArtURL, String oldArtID) {
      try {
         this.fragmentUtil.handlerResaveNumAdd.sendEmptyMessage(1);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.fragmentUtil.article.ResaveArtToMyLibrary(libraryArtID, reArtURL, oldArtID);
   }

   @JavascriptInterface
   public void ArtUpdateCacheIsRead() {
      this.fragmentUtil.UpdateArtCacheIsRead();
   }

   @JavascriptInterface
   public String getainfo() {
      String result;
      try {
         if (this.fragmentUtil.articleModel != null) {
            result = "{\"Tit\":\"" + StringUtil.String2Json(this.fragmentUtil.articleModel.getTitle()) + "\",\"SaverUserid\":\"" + this.fragmentUtil.articleModel.getAuthorUserID() + "\",\"SNName\":\"" + StringUtil.String2Json(String.valueOf(this.fragmentUtil.articleModel.getAuthorName())) + "\",\"SDVN\":\"\",\"SD\":\"" + this.fragmentUtil.articleModel.getSaveDate() + "\",\"SNum\":\"" + this.fragmentUtil.articleModel.getSaverNum() + "\",\"RefNum\":\"" + this.fragmentUtil.articleModel.getCommentNum() + "\",\"SUH\":\"" + this.fragmentUtil.articleModel.getAuthorHead() + "\",\"imagePath\":\"" + this.fragmentUtil.articleModel.getLocalImgUrl() + "\",\"ArtUrl\":\"" + this.fragmentUtil.articleModel.getPcArticleUrl() + "\",\"FromUrl\":\"" + this.fragmentUtil.articleModel.getSourceUrl() + "\",\"Tags\":\"\",\"Permission\":\"" + this.fragmentUtil.articleModel.getPermission() + "\",\"Abstract\":\"\",\"ArtType\":\"" + this.fragmentUtil.articleModel.getArtType() + "\",\"CategoryID\":\"" + this.fragmentUtil.articleModel.getCategoryID() + "\",\"BigImagePath\":\"" + this.fragmentUtil.articleModel.getBigImgUrl() + "\",\"resaveAuthorName\":\"" + StringUtil.String2Json(String.valueOf(this.fragmentUtil.articleModel.getResaveAuthorName())) + "\",\"resaveAuthorUserID\":\"" + this.fragmentUtil.articleModel.getResaveAuthorUserID() + "\",\"resaveAuthorUserID\":\"" + this.fragmentUtil.articleModel.getResaveAuthorUserID() + "\",\"firstartid\":\"" + this.fragmentUtil.articleModel.getFirstArtID() + "\",\"source\":\"" + StringUtil.String2Json(String.valueOf(this.fragmentUtil.articleModel.getSourceName())) + "\",\"isOriginal\":\"" + this.fragmentUtil.articleModel.getIsOriginal() + "\"}";
            if (this.fragmentUtil.articleModel.getIsNewEditor() == 1) {
               this.fragmentUtil.myWebViewArt.post(new ArticleFragmentUtilInjectCssTask(this));
            }

            // Articles taken from WeChat get a smaller h1 style
            if (!TextUtils.isEmpty(this.fragmentUtil.articleModel.getSourceUrl()) && this.fragmentUtil.articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {
               this.fragmentUtil.myWebViewArt.post(() -> {
                  try {
                     this.fragmentUtil.myWebViewArt.loadUrl("javascript:addCssByStyle('#artcontent h1{font-size:16px !important;font-weight: 400;}')");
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
         this.fragmentUtil.article.artReplaceImagepath = info.getString("imagePath");

         boolean isOwnDownload = this.fragmentUtil.artFromPage.equals("mysingledownload") && (this.fragmentUtil.article.strSaverUserID.equals("") || this.fragmentUtil.article.userID.equals(this.fragmentUtil.article.strSaverUserID));

         CircleArtIntentModel circleArtIntentModel = this.fragmentUtil.article.getCircleArtIntentModel();
         this.fragmentUtil.userPhoto = info.getString("SUH");
         if (circleArtIntentModel == null && !this.fragmentUtil.artFromPage.equals("mylibrary") && !this.fragmentUtil.artFromPage.equals("mylibrarynotice") && !this.fragmentUtil.artFromPage.equals("searchart") && !this.fragmentUtil.artFromPage.equals("folderlist") && !isOwnDownload && !this.fragmentUtil.artFromPage.equals("offlineart")) {
            Message message = new Message();
            message.what = 1;
            message.obj = this.fragmentUtil.userPhoto;
            this.fragmentUtil.handlerUserInfo.sendMessage(message);
         }
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      }

      if (!result.equals("")) {
         this.fragmentUtil.article.artAinfResult = result;
         this.fragmentUtil.strArtAinfResult = result;
      }
      return result;
   }

   @JavascriptInterface
   public void setClipboard(String data, String tip) {
      this.fragmentUtil.article.activityBase.runOnUiThread(() -> {
         CommClass.setClipboardText(data, "");
         if (!TextUtils.isEmpty(tip)) {
            this.fragmentUtil.article.activityBase.ShowTiShi(tip);
         }
      });
   }

   @JavascriptInterface
   public void SearchResult(int currentIndex, int totalNum) {
      this.fragmentUtil.article.activityBase.runOnUiThread(() -> {
         this.fragmentUtil.tvSearchIndex.setText(currentIndex + "/" + totalNum);
         if (totalNum == 0) {
            this.fragmentUtil.ivSearchLast.setEnabled(false);
            this.fragmentUtil.ivSearchLast.setAlpha(0.5F);
            this.fragmentUtil.ivSearchNext.setEnabled(false);
            this.fragmentUtil.ivSearchNext.setAlpha(0.5F);
         } else {
            this.fragmentUtil.ivSearchLast.setEnabled(true);
            this.fragmentUtil.ivSearchLast.setAlpha(1.0F);
            this.fragmentUtil.ivSearchNext.setEnabled(true);
            this.fragmentUtil.ivSearchNext.setAlpha(1.0F);
         }
      });
   }

   @JavascriptInterface
   public void playKgMusic(String id, String hash) {
      this.fragmentUtil.playKgMusicInternal(id, hash);
   }

   @JavascriptInterface
   public String getArticleTitle() {
      return StringUtil.htmlDecode(this.fragmentUtil.articleModel.getTitle());
   }

   @JavascriptInterface
   public int getIsArticleOwner() {
      return SettingHelper.getUserID().equals(this.fragmentUtil.articleModel.getAuthorUserID()) ? 1 : 0;
   }

   @JavascriptInterface
   public void showOtherStickyList(String json) {
      MLog.i("articleUtil", "showOtherStickyList:" + json);
      this.fragmentUtil.showOtherStickyListInternal(json);
   }

   @JavascriptInterface
   public int getLookUserID() {
      return Integer.parseInt(SettingHelper.getUserID());
   }

   @JavascriptInterface
   public void reloadHighlight() {
      this.fragmentUtil.getHighlights();
   }

   @JavascriptInterface
   public void showPop(String json) {
      MLog.i("articleUtil", "showPop:" + json);
      this.fragmentUtil.myWebViewArt.post(() -> {
         int top = this.fragmentUtil.llWv.getTop() + CommClass.getStatusBarHeight(this.fragmentUtil.article.activityBase) + this.fragmentUtil.article.layoutRelHead.getHeight() - Math.abs(this.fragmentUtil.svList.getScrollY());
         ArticlePopupWindow popupWindow = ArticlePopupWindow.Companion.show(this.fragmentUtil.article.activityBase, json, this.fragmentUtil.article.ivSpeech, top, true, CommClass.isVip(), true, "a5-p8", this.fragmentUtil.article.getStatCode());
         if (popupWindow != null) {
            popupWindow.setOnPopupClickListener(this.fragmentUtil);
         }
      });
   }

   @JavascriptInterface
   public int getWebViewOffset() {
      return DensityUtil.px2dip(this.fragmentUtil.article.activityBase, Math.abs(this.fragmentUtil.svList.getScrollY()) - this.fragmentUtil.llWv.getTop());
   }

   @JavascriptInterface
   public void downloadImage(String imageJson) {
      this.fragmentUtil.downloadImageReceived(imageJson);
   }

   @JavascriptInterface
   public void exportMindBase64(String base64) {
      this.fragmentUtil.myWebViewArt.post(() -> this.fragmentUtil.onReceiveExportResult(base64));
   }

   @JavascriptInterface
   public void showMindMap(String json) {
      this.fragmentUtil.myWebViewArt.post(() -> (new MindMapDialog(this.fragmentUtil.article.activityBase, this.fragmentUtil.articleModel.getAuthorUserID(), json)).show());
   }

   @JavascriptInterface
   public void scrollToHighlight(float top) {
      this.fragmentUtil.myWebViewArt.post(() -> {
         MLog.i("articleUtil", "scrollToHighlight:" + top);
         Message message = Message.obtain();
         message.what = 4;
         message.arg1 = DensityUtil.dip2px(this.fragmentUtil.article.activityBase, top);
         this.fragmentUtil.handlerScrolled.removeMessages(4);
         this.fragmentUtil.handlerScrolled.sendMessage(message);
      });
   }

   @JavascriptInterface
   public void tracking(String code) {
      ClickStatUtil.stat(code);
   }

   @JavascriptInterface
   public void addSticky(int appearIndex, String targetContent) {
      this.fragmentUtil.myWebViewArt.post(() -> this.fragmentUtil.addStickyInternal(appearIndex, targetContent));
   }

   @JavascriptInterface
   public void addHighlight(int appearIndex, String targetContent, String highlightidList, int colorType) {
      this.fragmentUtil.myWebViewArt.post(() -> {
         // The color comes from the saved setting, not from the page
         String savedColorType = SettingHelper.getInstance().ReadItem("highlightColorType", "1");
         this.fragmentUtil.addHighlightInternal(appearIndex, targetContent, highlightidList, Integer.parseInt(savedColorType));
      });
   }

   @JavascriptInterface
   public void showHighlightAlert(String text) {
      this.fragmentUtil.myWebViewArt.post(() -> ChoiceDialog.showTishiDialog(this.fragmentUtil.article.activityBase, this.fragmentUtil.article.activityBase.IsNightMode, "操作提示", text, "我知道了"));
   }

   @JavascriptInterface
   public void print() {
      this.fragmentUtil.myWebViewArt.post(new ArticleFragmentUtilPrintTask(this));
   }

   @JavascriptInterface
   public void parentsCanScroll(final int can) {
      this.fragmentUtil.myWebViewArt.post(new ArticleFragmentUtilScrollableTask(this, can));
   }

   @JavascriptInterface
   public String getValueByKey(String key) {
      String value = ArticleJsBridge.PAGE_SETTING_KEYS.contains(key) ? this.fragmentUtil.article.sh.ReadItem(key) : null;
      return value == null ? "" : value;
   }

   @JavascriptInterface
   public void ShowBigImage(String bigImageSrc, String position, int isHaveMath) {
      Intent intent;
      if (bigImageSrc.indexOf(".sample-library.example") <= -1 || bigImageSrc.indexOf("/audioplay.jpg") <= -1 && bigImageSrc.indexOf("/documentplay.jpg") <= -1) {
         intent = new Intent();
         if (!this.fragmentUtil.strFromUrl.equals("") && Integer.parseInt(this.fragmentUtil.artID) < 0) {
            return;
         }

         String[] bigImagePaths = this.fragmentUtil.bigImagePath.split(",");

         for (int i = 0; i < bigImagePaths.length; ++i) {
            if (bigImageSrc.equals(bigImagePaths[i].toString())) {
               position = Integer.toString(i);
               break;
            }
         }

         intent.putExtra("currImagePath", bigImageSrc);
         intent.putExtra("currImagePosition", position);
         intent.putExtra("bigImagePathes", this.fragmentUtil.bigImagePath);
         intent.putExtra("imagePathes", this.fragmentUtil.article.artReplaceImagepath);
         if (isHaveMath == 1) {
            intent.putExtra("backgroundColor", -1);
         }

         intent.setClass(this.fragmentUtil.article.activityBase, PhotoViewListPage.class);
         this.fragmentUtil.article.activityBase.startActivity(intent);
         this.fragmentUtil.SetPageFocusable();
      } else {
         intent = new Intent();
         intent.setClass(this.fragmentUtil.article.activityBase, BrowserActivity.class);
         intent.putExtra("frompage", "ArticleUtil");
         intent.putExtra("url", this.fragmentUtil.strFromUrl);
         this.fragmentUtil.article.activityBase.startActivity(intent);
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
         intent.setClass(this.fragmentUtil.article.activityBase, PhotoViewListPage.class);
         this.fragmentUtil.article.activityBase.startActivity(intent);
         this.fragmentUtil.SetPageFocusable();
      }

   }

   @JavascriptInterface
   public void ShowInnerBrower(String url) {
      Intent intent = new Intent();
      intent.setClass(this.fragmentUtil.article.activityBase, BrowserActivity.class);
      intent.putExtra("frompage", "ArticleUtil");
      intent.putExtra("url", url);
      this.fragmentUtil.article.activityBase.startActivity(intent);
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
      intent.setClass(this.fragmentUtil.article.activityBase, PlayFlash.class);
      this.fragmentUtil.article.activityBase.startActivity(intent);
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
         this.fragmentUtil.article.activityBase.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void ShowDocumentPage(String strDocInfo) {
      if (!strDocInfo.equals("")) {
         Intent intent = new Intent();
         intent.putExtra("DocInfo", strDocInfo);
         intent.setClass(this.fragmentUtil.article.activityBase, ShowDocument.class);
         this.fragmentUtil.article.activityBase.startActivity(intent);
      }

   }

   @JavascriptInterface
   public void SendFlower() {
      this.fragmentUtil.sendFlower();
   }

   @JavascriptInterface
   public void SetArtAinfResult(String ainf) {
      this.fragmentUtil.article.artAinfResult = ainf;
      this.fragmentUtil.strArtAinfResult = ainf;
      this.fragmentUtil.SetArtInfoValues(ainf);
      this.fragmentUtil.article.checkShowUserHomeTip(this.fragmentUtil.currArtUserID);
   }

   @JavascriptInterface
   public void SetArtCntResultValue(String cnt) {
      this.fragmentUtil.article.artCntResult = cnt;
      this.fragmentUtil.artcnt = cnt;
   }

   @JavascriptInterface
   public void SetVaueString(String t, String u, String artuserid, String bigPath) {
      if (u == null || u.equals("undefined")) {
         u = "";
      }

      if (bigPath == null || bigPath.equals("undefined")) {
         bigPath = "";
      }

      this.fragmentUtil.article.artTit = StringUtil.htmlDecode(t);
      this.fragmentUtil.article.artUrl = u;
      this.fragmentUtil.article.bigImagePath = bigPath;
      this.fragmentUtil.currArtUserID = artuserid;
      this.fragmentUtil.bigImagePath = bigPath;
   }

   @JavascriptInterface
   public void ReportArticle() {
      this.fragmentUtil.article.activityBase.runOnUiThread(new ArticleFragmentUtilReportTask(this));
   }

   @JavascriptInterface
   public void SetRefCommentNumber(String number) {
      String count = number;
      if (number.equals("")) {
         count = "0";
      }

      this.fragmentUtil.article.rcount = count;
      this.fragmentUtil.articleModel.setCommentNum(Integer.parseInt(count));
      ArticleFragmentUtil.cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(this.fragmentUtil.artID), Integer.parseInt(count));
      this.fragmentUtil.article.handlerRef.sendEmptyMessage(2);
   }

   @JavascriptInterface
   public void WriteWidthArtImage(String w) {
      if (this.fragmentUtil.article != null) {
         this.fragmentUtil.article.sh.WriteItem("WidthArtImage", w);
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
      if (!TextUtils.isEmpty(this.fragmentUtil.article.articleType)) {
         if (this.fragmentUtil.article.articleType.equals(String.valueOf(54)) && !isReachEdge.equals("1")) {
            this.fragmentUtil.myWebViewArt.requestDisallowInterceptTouchEvent(true);
         }
      }

   }

   @JavascriptInterface
   public void showPPTDocument(String imgUrls) {
      Message message = new Message();
      message.what = 4;
      message.obj = imgUrls;
      this.fragmentUtil.handlerDocument.sendMessage(message);
   }

   @JavascriptInterface
   public void ScrollToPosition() {
      try {
         this.fragmentUtil.articleListView.post(new ArticleFragmentUtilShowImagesTask(this));
         String lastReadPosition;
         if (this.fragmentUtil.articleModel != null) {
            lastReadPosition = this.fragmentUtil.articleModel.getLastReadPosition();
         } else {
            lastReadPosition = "";
         }

         int delay = 0;
         if (lastReadPosition != null && !lastReadPosition.equals("") && !lastReadPosition.trim().equals("0,0")) {
            try {
               // Longer texts wait longer before scrolling back to the last read position
               int length = Pattern.compile("<[^>]*>").matcher(this.fragmentUtil.article.artCntResult).replaceAll("").length();
               delay = length < 2000 ? 200
                     : length < 5000 ? 400
                     : length < 10000 ? 800
                     : length < 20000 ? 1600
                     : length < 40000 ? 2000 : length < 60000 ? 2500 : length < 100000 ? 3000 : 3500;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         this.fragmentUtil.handlerScrolled.sendEmptyMessageDelayed(1, delay);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @JavascriptInterface
   public void DownloadDocumentImage(String imagepath) {
      this.fragmentUtil.DisplayDocumentArticleImgs(imagepath);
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
            return this.fragmentUtil.getArticleContent();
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
         if (this.fragmentUtil.articleModel != null) {
            CacheUtility.DeleteArticleCacheByArtID(String.valueOf(this.fragmentUtil.articleModel.getArticleID()));
            ArticleFragmentUtil.cacheArtContentController.deleteArticleByArtID(String.valueOf(this.fragmentUtil.articleModel.getArticleID()));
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
         this.fragmentUtil.handlerReLoad.sendMessage(message);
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
         this.fragmentUtil.handlerReLoad.sendMessage(message);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @JavascriptInterface
   public void setSpeechCnt(String cnt) {
      try {
         this.fragmentUtil.speechCnt = cnt.replace("\t", "");
         MLog.d("speechCnt", this.fragmentUtil.speechCnt);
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
      this.fragmentUtil.handlerShowTiShi.sendMessage(message);
   }

   @JavascriptInterface
   public void ResaveArt(final String url) {
      Message message = new Message();
      if (NetworkManager.isConnection()) {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilResaveTask(this, message, url));
      } else {
         message.what = -1000;
         message.obj = "";
         this.fragmentUtil.handlerAfterResaveArt.sendMessage(message);
      }

   }

   @JavascriptInterface
   public void getDocumentInfo() {
      if (this.fragmentUtil.artID.contains("-")) {
         this.fragmentUtil.handlerDocument.sendEmptyMessage(5);
      } else if (NetworkManager.isConnection()) {
         MyApplication.executeInThreadPool(new ArticleFragmentUtilDocumentInfoTask(this));
      } else {
         this.fragmentUtil.handlerDocument.sendEmptyMessage(3);
      }

   }

   @JavascriptInterface
   public void showVideo(String url) {
      try {
         Intent intent = new Intent(this.fragmentUtil.article.activityBase, BrowserActivity.class);
         intent.putExtra("frompage", "video");
         intent.putExtra("url", url);
         this.fragmentUtil.article.activityBase.startActivity(intent);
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
