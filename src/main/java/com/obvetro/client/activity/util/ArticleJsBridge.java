/*
 * Gives the JavaScript in the article WebView access to native state and actions. Each
 * @JavascriptInterface method reads or writes fields on the shared ArticleUtil and its host
 * Article activity, or passes work onward. WebView calls these methods off the UI thread, so view
 * work is posted to myWebViewArt or articleListView. Network work runs in MyApplication's thread
 * pool through the ArticleUtil*Task runnables, and most UI outcomes are sent as numbered messages
 * to the handlers on ArticleUtil and Article. Page-supplied values stored by SetVaueString and
 * getainfo are the same fields that ShowBigImage and ScrollToPosition read.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.LoginBack;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 文章页 WebView 的 JavaScript 接口，供页面中的 JS 调用 ArticleUtil。
 */
class ArticleJsBridge extends CommChange {

    /**
     * The single state holder behind every bridge call; the task runnables built here receive the
     * bridge and reach the same ArticleUtil through this field.
     */
    final ArticleUtil articleUtil;

    ArticleJsBridge(ArticleUtil articleUtil) {
        this.articleUtil = articleUtil;
    }

    @JavascriptInterface
    public void resetHeight(final float h){
    }

    @JavascriptInterface
    public void docLoadMoreStat() {
        articleUtil.article.isMyArticle();
    }

    @JavascriptInterface
    public void playKgMusic(String id, String hash) {
        articleUtil.playKgMusicInternal(id, hash);
    }

    @JavascriptInterface
    public void PageToComm(){

    }

    /**
     * The title is HTML-decoded before it is returned, so the page receives the decoded text
     * rather than entity-encoded markup.
     */
    @JavascriptInterface
    public String getArticleTitle(){
        return StringUtil.htmlDecode(articleUtil.articleModel.getTitle());
    }

    /**
     * Returns 1 or 0 rather than a boolean, based on exact string equality between the stored
     * current user ID and the model's author ID.
     */
    @JavascriptInterface
    public int getIsArticleOwner(){//当前用户是不是文章主人
        String currUserId = SettingHelper.getUserID();
        String authorUserId = articleUtil.articleModel.getAuthorUserID();
        return currUserId.equals(authorUserId) ? 1 : 0;
    }

    @JavascriptInterface
    public void showOtherStickyList(String jsonData) {
        MLog.i("articleUtil", "showOtherStickyList:" + jsonData);
        articleUtil.showOtherStickyListInternal(jsonData);
    }

    /**
     * Parses the stored user ID as an int, so a non-numeric stored ID throws NumberFormatException
     * back into the call.
     */
    @JavascriptInterface
    public int getLookUserID(){
        return Integer.parseInt(SettingHelper.getUserID());
    }

    @JavascriptInterface
    public String GetCFromValue(){
        return "";
    }

    @JavascriptInterface
    public void reloadHighlight(){
        articleUtil.getHighlights();
    }

    /**
     * Position and size reads must run on the UI thread, so the popup work is posted to the
     * WebView.
     */
    @JavascriptInterface
    public void showPop(String jsonString){
        MLog.i("articleUtil", "showPop:" + jsonString);
        articleUtil.myWebViewArt.post(() -> {
            // The popup anchor is the container's top, plus the status bar, plus the header
            // height, minus how far the list has scrolled. For example, a top of 300, a status bar
            // of 60, a header of 120 and a scrollY of -200 give 300+60+120-200 = 280 px.
            int h = articleUtil.llWv.getTop() + CommClass.getStatusBarHeight(articleUtil.article) + articleUtil.article.layoutRelHead.getHeight() - Math.abs(articleUtil.svList.getScrollY());
            ArticlePopupWindow popupWindow = ArticlePopupWindow.Companion.show(articleUtil.article, jsonString, articleUtil.article.ivSpeech, h, true, CommClass.isVip(), true, "a5-p8",articleUtil.article.getNextStatCode());
            // Clicks in the popup are routed back to ArticleUtil, which acts as the popup's click
            // listener.
            if (popupWindow != null)
                popupWindow.setOnPopupClickListener(articleUtil);
        });
    }

    @JavascriptInterface
    public int getWebViewOffset(){
        // Gives the list's scroll distance past the top of the WebView container, converted from
        // px to dp. For example, a scroll of 900 px and a top of 300 px give 600 px, which is 300
        // dp at density 2.
        return DensityUtil.px2dip(articleUtil.article, Math.abs(articleUtil.svList.getScrollY()) - articleUtil.llWv.getTop());
    }

    @JavascriptInterface
    public void downloadImage(String url){
        articleUtil.downloadImageReceived(url);
    }

    @JavascriptInterface
    public void exportMindBase64(String base64){
        // The export result is handed to ArticleUtil on the UI thread, not on the calling thread.
        articleUtil.myWebViewArt.post(() -> articleUtil.onReceiveExportResult(base64));
    }

    @JavascriptInterface
    public void showMindMap(String fileName){
        articleUtil.myWebViewArt.post(() -> { new MindMapDialog(articleUtil.article, articleUtil.articleModel.getAuthorUserID(), fileName).show(); });
    }

    @JavascriptInterface
    public void scrollToHighlight(final float height){
        // The page sends the height in dp, and it is converted to px for the scroll handler. For
        // example, 150 dp at density 3 becomes 450 px.
        articleUtil.myWebViewArt.post(() -> {
            MLog.i("articleUtil", "scrollToHighlight:" + height);
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = DensityUtil.dip2px(articleUtil.article, height);
            // Any scroll request that is still queued is dropped first, so only the most recent
            // highlight position is acted on.
            articleUtil.handlerScrolled.removeMessages(4);
            articleUtil.handlerScrolled.sendMessage(msg);
        });
    }

    @JavascriptInterface
    public void tracking(String stat){
        ClickStatUtil.stat(stat);
    }
    @JavascriptInterface
    public void addSticky(int pos, String content) {
        articleUtil.myWebViewArt.post(() -> articleUtil.addStickyInternal(pos, content));
    }

    @JavascriptInterface
    public void addHighlight(int paraIndex, String dataHkey, String highlightID, int paragraphType) {
        // The highlight colour comes from the stored "highlightColorType" setting, which defaults
        // to "1". A stored value that is not numeric makes parseInt throw inside the posted
        // runnable.
        articleUtil.myWebViewArt.post(() -> {
            String colorType = SettingHelper.getInstance().ReadItem("highlightColorType", "1");
            articleUtil.addHighlightInternal(paraIndex, dataHkey, highlightID, Integer.parseInt(colorType));
        });
    }
    @JavascriptInterface
    public void showHighlightAlert(String content){
        articleUtil.myWebViewArt.post(() -> ChoiceDialog.showTishiDialog(articleUtil.article, articleUtil.article.IsNightMode, "操作提示", content, "我知道了"));
    }
    @JavascriptInterface//打印文章
    public void print() {
        // The print work is posted to the WebView so it runs on the UI thread.
        articleUtil.myWebViewArt.post(new ArticleUtilPrintTask(this));
    }

    @JavascriptInterface
    public void parentsCanScroll(int doIt) {
        // The flag is passed through unchanged to the posted task, which applies it on the UI
        // thread.
        articleUtil.myWebViewArt.post(new ArticleUtilScrollableTask(this, doIt));
    }

    @JavascriptInterface
    public void interruptViewPagerScroll(int doIt) {
        articleUtil.myWebViewArt.post(new ArticleUtilInterruptScrollTask(this, doIt));
    }

    /** The stored settings the article pages read (font size and theme); no other key is handed to a page. */
    static final List<String> PAGE_SETTING_KEYS = Arrays.asList("FontSize", "IsNightMode", "articleEyeMode", "artthemindex");

    /**
     * 根据key读取缓存的配置值
     */
    @JavascriptInterface
    public String getValueByKey(String key) {
        // A key outside PAGE_SETTING_KEYS is never looked up. Both a rejected key and a missing
        // stored value reach the page as "".
        String value = PAGE_SETTING_KEYS.contains(key) ? articleUtil.article.sh.ReadItem(key) : null;
        if (value == null) {
            value = "";
        }
        return value;
    }
    @JavascriptInterface
    public int GetViewIndex()
    {
        return articleUtil.viewIndex;
    }

    /**
     * Stores the page's title, URL, owner and comma-separated large-image list. ShowBigImage later
     * searches articleUtil.bigImagePath.
     */
    @JavascriptInterface
    public void SetVaueString(String artTitle, String artUrl, String artUserID,
                              String bigImagePath) {

        // The literal string "undefined", which is what a JavaScript undefined becomes when turned
        // into a string, is treated the same as null and stored as "".
        if (artUrl == null || artUrl.equals("undefined")) {
            artUrl = "";
        }

        if (bigImagePath == null || bigImagePath.equals("undefined")) {
            bigImagePath = "";
        }

        articleUtil.article.artTit = StringUtil.htmlDecode(artTitle);

        articleUtil.article.artUrl = artUrl;
        articleUtil.article.bigImagePath = bigImagePath;
        articleUtil.currArtUserID = artUserID;
        // The image list is kept on both the activity and ArticleUtil, because different readers
        // use each copy.
        articleUtil.bigImagePath = bigImagePath;

    }

    @JavascriptInterface
    public String GetCategoryID() {
        return articleUtil.categoryID;
    }

    @JavascriptInterface
    public void SetRefCommentNumber(String strRefNumber) {
        // An empty count is treated as zero. A count that is not numeric, or an artID that is not
        // numeric, makes parseInt throw before the cache or the UI is updated.
        if (strRefNumber.equals("")) {
            strRefNumber = "0";
        }
        // The same count is written to three places (activity text, model, content cache) before
        // handlerRef message 2 tells the activity to refresh.
        articleUtil.article.rcount = strRefNumber;
        articleUtil.articleModel.setCommentNum(Integer.parseInt(strRefNumber));
        ArticleUtil.cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(articleUtil.artID), Integer.parseInt(strRefNumber));
        articleUtil.article.handlerRef.sendEmptyMessage(2);
    }

    @JavascriptInterface
    public boolean GetIsOffLineArt() {
        return articleUtil.isOffLineArt;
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
    public void WriteWidthArtImage(String _value) {
        if (articleUtil.article != null) {
            // Persists the page-reported image width under the "WidthArtImage" setting. The call
            // does nothing when no activity is attached.
            articleUtil.article.sh.WriteItem("WidthArtImage", _value);
        }
    }

	@JavascriptInterface
	public void SetArtCntResultValue(String strArtCntResultVal) {
		// This raw content string is the text ScrollToPosition later strips of tags to size its
		// scroll delay.
		articleUtil.article.artCntResult = strArtCntResultVal;
		articleUtil.artcnt = strArtCntResultVal;
	}

	@JavascriptInterface
	public void SetArtAinfResult(String strArtAinfResultVal) {
		articleUtil.article.artAinfResult = strArtAinfResultVal;
		// 在这里初始化文章基本信息
		articleUtil.strArtAinfResult = strArtAinfResultVal;
		// Also called from getainfo with the JSON that getainfo builds, so both copies of the info
		// string and the parsed values stay in step.
		articleUtil.SetArtInfoValues(strArtAinfResultVal);
	}

	@JavascriptInterface
	public String GetUserCodeValue() {
		return articleUtil.article.UserCodeValue;
	}


	@JavascriptInterface
	public String GetartID() {
		return articleUtil.artID;
	}

	/**
	 * 页面加载完成时由JS调用
	 */
	@JavascriptInterface
	public void onLoaded() {
        // 已联网且文章ID不含"-"时在线程池中处理，否则在UI线程处理
        if (NetworkManager.isConnection() && !articleUtil.artID.contains("-")) {

            // IDs containing "-" never take the thread-pool path, even when the device is online;
            // they are handled on the UI thread as if offline.
            MyApplication.executeInThreadPool(new ArticleUtilResolveOriginalTask(this));
        } else {
            articleUtil.article.runOnUiThread(new ArticleUtilLoadedTask(this));
        }

    }

    @JavascriptInterface
    public String showRefFlowerBtn() {

        // Returns one of three codes. For the reader's own article: "1" when UserCodeValue is set
        // and not "0", otherwise "0". For other articles: "2" when there is no
        // CircleArtIntentModel, otherwise "1".
        String isShowflowerBtn = "0";
        if (articleUtil.bIsMyselfArt) {
            if (articleUtil.article.UserCodeValue == null || articleUtil.article.UserCodeValue.equals("") || articleUtil.article.UserCodeValue.equals("0")) {
                isShowflowerBtn = "0";
            } else {
                isShowflowerBtn = "1";
            }
        } else {
            CircleArtIntentModel circleArtIntentModel = articleUtil.article.getCircleArtIntentModel();
            if (circleArtIntentModel == null) {
                isShowflowerBtn = "2";
            } else {
                isShowflowerBtn = "1";
            }

        }

        return isShowflowerBtn;
    }

    @JavascriptInterface
    public String displayReport(){
        // Returns "0" for the reader's own article and "1" for any other.
        if(articleUtil.bIsMyselfArt){
            return "0";
        }else{
            return "1";
        }
    }

    @JavascriptInterface
    public String GetArtFromPage() {
        return articleUtil.artFromPage;
    }

	@JavascriptInterface
	public String GetClassID() {
		return articleUtil.cid;
	}

	@JavascriptInterface
	public String GetArtCategoryID() {
		return articleUtil.article.ResaveToCategoryID;
	}

	@JavascriptInterface
	public void UMENG_Comment() {
		MobclickAgent.onEvent(articleUtil.article, "art_comment_click");
	}

	/**
	 * 显示提示，文本由toastTag指定
	 *
	 * @param toastTag 提示标识
	 */
	@JavascriptInterface
	public void ShowToast(String toastTag) {
		// Only the tag is sent, as message 3. The Article handler resolves the tag to the text
		// that is shown.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = toastTag;
		articleUtil.article.handlerResaveartReciver.sendMessage(msg);
	}

	@JavascriptInterface
	public void ShowLoading(boolean isShow, String str) {
		// Maps pairs of tag and state to handler messages: "sc" gives 3 or 4, "loading" gives 1 or
		// 2, and "userinfo" gives 5 or 6, for show or hide. Any other tag sends nothing, and a
		// null tag throws.
		if (str.equals("sc")) {
			if (isShow) {
				articleUtil.mCompHandler.sendEmptyMessage(3);
			} else {
				articleUtil.mCompHandler.sendEmptyMessage(4);
			}
		} else if (str.equals("loading")) {
			if (isShow) {
				articleUtil.mCompHandler.sendEmptyMessage(1);
			} else {
				MLog.d("articleloadtime", "REFRSH_SHOWTXT_N_LOGING");
				articleUtil.mCompHandler.sendEmptyMessage(2);
			}
		}
		else if (str.equals("userinfo"))
		{
			// 用于显示和隐藏用户信息
			if (isShow) {
				articleUtil.mCompHandler.sendEmptyMessage(5);
			} else {
				articleUtil.mCompHandler.sendEmptyMessage(6);
			}
		}

	}

	@JavascriptInterface
	public void loadArticleFailTitAndInfo() {
		// Message -1 tells the completion handler that loading the title and info failed.
		articleUtil.mCompHandler.sendEmptyMessage(-1);

	}

	@JavascriptInterface
	public void JSResaveArtToMyLibrary(String libraryArtID, String reArtURL, String oldArtID) {
        try {
            // The resave counter message is sent first. A failure here is only logged and does not
            // stop the library resave below.
            articleUtil.handlerResaveNumAdd.sendEmptyMessage(1);

        } catch (Exception e) {
			e.printStackTrace();
		}
        articleUtil.article.ResaveArtToMyLibrary(libraryArtID, reArtURL, oldArtID);
    }

    @JavascriptInterface
    public void ArtUpdateCacheIsRead() {
        articleUtil.UpdateArtCacheIsRead();
    }

    // 获取文章基本信息
    @JavascriptInterface
    public String getainfo() {
        // Builds the info JSON by hand. Only the title, author name, resave author name and source
        // name pass through String2Json; the other values are inserted as they are.
        String strAinfo = "";
        try {
            if (articleUtil.articleModel != null) {
                strAinfo = "{\"Tit\":\"" + StringUtil.String2Json(articleUtil.articleModel.getTitle()) + "\","
                        + "\"SaverUserid\":\"" + articleUtil.articleModel.getAuthorUserID() + "\","
                        + "\"SNName\":\"" + StringUtil.String2Json(String.valueOf(articleUtil.articleModel.getAuthorName())) + "\","
                        + "\"SDVN\":\"\","
                        + "\"SD\":\"" + articleUtil.articleModel.getSaveDate() + "\","
                        + "\"SNum\":\"" + articleUtil.articleModel.getSaverNum() + "\","
                        + "\"RefNum\":\"" + articleUtil.articleModel.getCommentNum() + "\","
                        + "\"SUH\":\"" + articleUtil.articleModel.getAuthorHead() + "\","
                        + "\"imagePath\":\"" + articleUtil.articleModel.getLocalImgUrl() + "\","
                        + "\"ArtUrl\":\"" + articleUtil.articleModel.getPcArticleUrl() + "\","
                        + "\"FromUrl\":\"" + articleUtil.articleModel.getSourceUrl() + "\","
                        + "\"Tags\":\"\","
                        + "\"Permission\":\"" + articleUtil.articleModel.getPermission() + "\","
                        + "\"Abstract\":\"\","
                        + "\"ArtType\":\"" + articleUtil.articleModel.getArtType() + "\","
                        + "\"CategoryID\":\"" + articleUtil.articleModel.getCategoryID() + "\","
                        + "\"BigImagePath\":\"" + articleUtil.articleModel.getBigImgUrl() + "\","

						// 转存者用户名称
						+ "\"resaveAuthorName\":\"" + StringUtil.String2Json(String.valueOf(articleUtil.articleModel.getResaveAuthorName())) + "\","

						// 转存者用户ID
						+ "\"resaveAuthorUserID\":\"" + articleUtil.articleModel.getResaveAuthorUserID() + "\","
						+ "\"resaveAuthorUserID\":\"" + articleUtil.articleModel.getResaveAuthorUserID() + "\","

						// 最初文章id
						+ "\"firstartid\":\"" + articleUtil.articleModel.getFirstArtID() + "\","

						+ "\"source\":\"" + StringUtil.String2Json(String.valueOf(articleUtil.articleModel.getSourceName())) + "\","
						+ "\"isOriginal\":\"" + articleUtil.articleModel.getIsOriginal() + "\""

						+ "}";
				if (articleUtil.articleModel.getIsNewEditor() == 1) {
					// Articles from the new editor get extra CSS injected by a task posted to the
					// UI thread.
					articleUtil.myWebViewArt.post(new ArticleUtilInjectCssTask(this));
				}
				// When the source URL contains this host, one more style rule is applied to h1
				// inside #artcontent. This relies on addCssByStyle existing in the page's script.
				if (!TextUtils.isEmpty(articleUtil.articleModel.getSourceUrl()) && articleUtil.articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {// 如果是公众号文章
					articleUtil.myWebViewArt.post(() -> {
						try {
							articleUtil.myWebViewArt.loadUrl("javascript:addCssByStyle('#artcontent h1{font-size:16px !important;font-weight: 400;}')");
						} catch (Exception e) {
							e.printStackTrace();
						}
					});
				}

			}
			// This runs even when articleModel is null. In that case SetArtAinfResult receives "",
			// the JSONObject below then throws on the empty string, and the catch returns "".
			SetArtAinfResult(strAinfo);
			JSONObject jsonObject = new JSONObject(strAinfo);
			// The "imagePath" value becomes artReplaceImagepath, which ShowBigImage sends as the
			// "imagePathes" extra.
			articleUtil.article.artReplaceImagepath = jsonObject.getString("imagePath");

            boolean isLimitUser = false;
            // From the single-download page, the user counts as limited when the saver is unknown
            // ("") or is the current user.
            if (articleUtil.artFromPage.equals("mysingledownload")) {
                if (articleUtil.article.strSaverUserID.equals("") || articleUtil.article.userID.equals(articleUtil.article.strSaverUserID)) {
                    isLimitUser = true;
                }
            }

            CircleArtIntentModel circleArtIntentModel = articleUtil.article.getCircleArtIntentModel();
            articleUtil.userPhoto = jsonObject.getString("SUH");
            // The author header is only requested when all of these hold: there is no circle
            // context, the article was not opened from the library, notice, search or folder
            // pages, the user is not limited, and the source is not "offlineart".
            if (circleArtIntentModel == null && !articleUtil.artFromPage.equals("mylibrary") && !articleUtil.artFromPage.equals("mylibrarynotice") && !articleUtil.artFromPage.equals("searchart") && !articleUtil.artFromPage.equals("folderlist") && !isLimitUser) {
                if (!articleUtil.artFromPage.equals("offlineart")) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = articleUtil.userPhoto;
                    articleUtil.handlerUserInfo.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or parsing returns "" to the page. Because of the check
            // below, the stored info string is then not written again.
            strAinfo = "";
        }

        if (!strAinfo.equals("")) {
            articleUtil.article.artAinfResult = strAinfo;
            articleUtil.strArtAinfResult = strAinfo;
        }
        return strAinfo;
    }

    /**
     * 查看大图时用到的 js接口<br>
     * 含有math计算公式时通过isHaveMathValue传递 <br>
     *
     * @param imagePath       当前图片的地址
     * @param imagePosition   当前图片在文章中对应的位置
     * @param isHaveMathValue 1表示有math
     */
    @JavascriptInterface
    public void ShowBigImage(String imagePath, String imagePosition, int isHaveMathValue) {
        // When the path contains this host fragment and one of the two play placeholders, the
        // source URL opens in BrowserActivity instead of the image viewer.
        if (imagePath.indexOf(".reader.example") > -1 && (imagePath.indexOf("/audioplay.jpg") > -1 || imagePath.indexOf("/documentplay.jpg") > -1)) {
            Intent intent = new Intent();
            intent.setClass(articleUtil.article, BrowserActivity.class);
            intent.putExtra("frompage", "ArticleUtil");
            intent.putExtra("url", articleUtil.strFromUrl);
            articleUtil.article.startActivity(intent);
            return;
        } else {
            Intent intent = new Intent();
            // For a page with a source URL and a negative artID, nothing opens. artID is only
            // parsed when strFromUrl is non-empty.
            if (!articleUtil.strFromUrl.equals("") && Integer.parseInt(articleUtil.artID) < 0) {
                return;
            } else {
                // Searches the stored comma list for an exact match, and the match's index
                // replaces the page-supplied position. For "a.jpg,b.jpg,c.jpg" and "b.jpg" the
                // position becomes "1". With no match, the page's value is kept.
                for (int i = 0; i < articleUtil.bigImagePath.split(",").length; i++) {
                    Boolean _bo = imagePath.equals(articleUtil.bigImagePath.split(",")[i].toString());
                    if (_bo) {
                        imagePosition = Integer.toString(i);
                        break;
                    }
                }
                intent.putExtra("currImagePath", imagePath);
                intent.putExtra("currImagePosition", imagePosition);
                intent.putExtra("bigImagePathes", articleUtil.bigImagePath);
                intent.putExtra("imagePathes", articleUtil.article.artReplaceImagepath);

                //如果有公式,则传背景色给PhotoViewListPage页
                if (isHaveMathValue == 1) {
                    // Formula images get an explicit white background in the viewer.
                    intent.putExtra("backgroundColor", Color.WHITE);
                }

                intent.setClass(articleUtil.article, PhotoViewListPage.class);
                articleUtil.article.startActivity(intent);
                // Called after the viewer activity is started.
                articleUtil.SetPageFocusable();
            }
        }
    }

    @JavascriptInterface
    public void showDocumentBigImage(String imgUrls, String clickImgNum) {
        // clickImgNum is a zero-based index into the comma list: "x,y,z" with "2" opens z. An
        // index out of range, or one that is not numeric, throws. The same list is sent as both
        // image extras.
        if (TextUtils.isEmpty(imgUrls)) return;
        String[] split = imgUrls.split(",");
        String imagePath = split[Integer.parseInt(clickImgNum)];
        Intent intent = new Intent();
        intent.putExtra("currImagePath", imagePath);
        intent.putExtra("currImagePosition", clickImgNum);
        intent.putExtra("bigImagePathes", imgUrls);
        intent.putExtra("imagePathes", imgUrls);
        intent.setClass(articleUtil.article, PhotoViewListPage.class);
        articleUtil.article.startActivity(intent);
        articleUtil.SetPageFocusable();
    }

	@JavascriptInterface
	public void ShowInnerBrower(String url) {
		Intent intent = new Intent();
		intent.setClass(articleUtil.article, BrowserActivity.class);
		intent.putExtra("frompage", "ArticleUtil");
		intent.putExtra("url", url);
		articleUtil.article.startActivity(intent);
	}

	/**
	 * 检查是否安装 adobe flash player
	 */
	@JavascriptInterface
	public boolean check() {
		String strPackageName = "com.adobe.flashplayer";
		// Returns whether the named package is installed, as reported by CommClass.
		boolean isInstalled = CommClass.IsInstalledAPK(strPackageName);
		if (isInstalled) {
			return true;
		} else {
			return false;
		}
	}

	@JavascriptInterface
	public void PlayFlash(String filePath) {

		Intent intent = new Intent();
		intent.putExtra("flashSrc", filePath);
		intent.setClass(articleUtil.article, PlayFlash.class);
		articleUtil.article.startActivity(intent);

	}

	/**
	 * 获取android版本属于以下选项中的那个值<br>
	 * {@link Build.VERSION_CODES#BASE} <br>
	 * {@link Build.VERSION_CODES#BASE_1_1} <br>
	 * {@link Build.VERSION_CODES#CUPCAKE} <br>
	 * {@link Build.VERSION_CODES#CUR_DEVELOPMENT} <br>
	 * {@link Build.VERSION_CODES#DONUT} <br>
	 * {@link Build.VERSION_CODES#ECLAIR} <br>
	 * {@link Build.VERSION_CODES#ECLAIR_0_1} <br>
	 * {@link Build.VERSION_CODES#ECLAIR_MR1} <br>
	 * {@link Build.VERSION_CODES#FROYO} <br>
	 * {@link Build.VERSION_CODES#GINGERBREAD} <br>
	 * {@link Build.VERSION_CODES#GINGERBREAD_MR1} <br>
	 * {@link Build.VERSION_CODES#HONEYCOMB} <br>
	 * {@link Build.VERSION_CODES#HONEYCOMB_MR1} <br>
	 * {@link Build.VERSION_CODES#HONEYCOMB_MR2} <br>
	 * {@link Build.VERSION_CODES#ICE_CREAM_SANDWICH} <br>
	 */
	@JavascriptInterface
	public int GetBuildVERSIONSDKINT(){
		// Falls back to 0 if reading SDK_INT throws; otherwise it returns the device API level.
		int _sdk_int=0;

		try {
			_sdk_int=Build.VERSION.SDK_INT;

		} catch (Exception e) {
			e.printStackTrace();
		}

		MLog.i("GetBuildVERSIONSDKINT","Build.VERSION.SDK_INT:"+ _sdk_int);
		return _sdk_int;
	}


	@JavascriptInterface
	public void DownLoadFlashPlayer() {

		try {

			MLog.i("Build.VERSION.SDK_INT","Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);

			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url;
			// API level 14 is the dividing line between the two download URIs.
			if (Build.VERSION.SDK_INT >= 14) {
				content_url = Uri
						.parse("http://files.reader.example/AdobeFlashPlayer11.1.apk");
			} else {
				content_url = Uri
						.parse("http://files.reader.example/AdobeFlashPlayer10.3.apk");
			}
			intent.setData(content_url);
			articleUtil.article.startActivity(intent);

		} catch (Exception e) {
			// A device with no activity able to view the URI makes startActivity throw; that
			// failure is only logged.
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void UMENG_ShowBigImage() {
		MobclickAgent.onEvent(articleUtil.article, "art_img_click");
	}

	@JavascriptInterface
	public void ShowDocumentPage(String docInfo) {
		// An empty string opens nothing; a null argument would throw on equals.
		if (docInfo.equals(""))
			return;

		Intent intent = new Intent();
		intent.putExtra("DocInfo", docInfo);
		intent.setClass(articleUtil.article, ShowDocument.class);
		articleUtil.article.startActivity(intent);
	}

	/**
	 * A stored user ID of "0" means no one is logged in, and the login page opens with type 5.
	 * When logged in but offline, handlerSendFlower receives message 1. Otherwise the send runs in
	 * the thread pool.
	 */
	@JavascriptInterface
	public void SendFlower() {
        // 检查是否登录,若没有登录,则跳转到登录页面
        if (articleUtil.article.sh.ReadItem("userid").equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("type", 5);
            intent.putExtra("page", "article");
            intent.setClass(articleUtil.article, LoginBack.class);
            articleUtil.article.startActivity(intent);
        } else { // 检测是否连网,若未联网,则系统提示网络连接异常
            if (!NetworkManager.isConnection()) {
                articleUtil.handlerSendFlower.sendEmptyMessage(1);
            } else {
                MyApplication.executeInThreadPool(new ArticleUtilSendFlowerTask(this));
            }

        }

    }

	/**
	 * 举报此文章
	 */
	@JavascriptInterface
	public void ReportArticle() {
		// The report action is handed to the UI thread.
		articleUtil.article.runOnUiThread(new ArticleUtilReportTask(this));

    }

    /**
     * 调试接口，打印日志
     */
    @JavascriptInterface
    public void JSLOG(String message) {
        MLog.d("JSLOG", message);
    }

	/**
	 * 文章类型为54且未滚动到边缘时，禁止上层拦截touch事件。
	 */
	@JavascriptInterface
	public void setIsReachEdge(String t){
        // Only for article type "54" and an edge flag other than "1" (for example "0"), parents
        // are asked not to intercept touches. Any other combination leaves the touch handling as
        // it is.
        if(!TextUtils.isEmpty(articleUtil.article.articleType) && articleUtil.article.articleType.equals(String.valueOf(54)) && !t.equals("1")){
            articleUtil.myWebViewArt.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 查看ppt
     *
     * @param strDocInfo
     */
    @JavascriptInterface
    public void showPPTDocument(String strDocInfo) {
        Message message = new Message();
        // Message 4 on the document handler carries the raw document info string.
        message.what = 4;
        message.obj = strDocInfo;
        articleUtil.handlerDocument.sendMessage(message);
    }

    /**
     * 按正文长度计算延迟后发送滚动消息
     */
    @JavascriptInterface
    public void ScrollToPosition() {
        try {
            // Image display is posted to the list view before the scroll message is scheduled.
            articleUtil.articleListView.post(new ArticleUtilShowImagesTask(this));
            // 上次阅读到的位置
            String lastReadPosition = "";
            if (articleUtil.articleModel != null) {
                lastReadPosition = articleUtil.articleModel.getLastReadPosition();
            }
            int delayTime = 0;
            // With no saved position, or a saved position of "0,0", the delay stays 0 and the
            // scroll message is sent at once.
            if (lastReadPosition != null && !lastReadPosition.equals("") && !lastReadPosition.trim().equals("0,0")) {
                try {
                    String articleContentstr = articleUtil.article.artCntResult;
                    String regEx_html = "<[^>]*>";
                    Pattern p_html = Pattern.compile(regEx_html);
                    Matcher m_html = p_html.matcher(articleContentstr);
                    // 过滤html标签
                    articleContentstr = m_html.replaceAll("");

                    int contentLength = articleContentstr.length();
                    // The delay grows in steps with the text length. For example, 7,500 characters
                    // falls under 10,000 and gives 800 ms, and 150,000 characters gives the 3,500
                    // ms cap.
                    if (contentLength < 2000) {
                        delayTime = 200;
                    } else if (contentLength < 5000) {
                        delayTime = 400;
                    } else if (contentLength < 10000) {
                        delayTime = 800;
                    } else if (contentLength < 20000) {
                        delayTime = 1600;
                    } else if (contentLength < 40000) {
                        delayTime = 2000;
                    } else if (contentLength < 60000) {
                        delayTime = 2500;
                    } else if (contentLength < 100000) {
                        delayTime = 3000;
                    } else {
                        delayTime = 3500;
                    }
                } catch (Exception e) {
                    // If stripping fails, for example on null content, the delay stays 0.
                    e.printStackTrace();
                }
            }
            articleUtil.handlerScrolled.sendEmptyMessageDelayed(1, delayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	@JavascriptInterface
	public void dealGetArticleContentFail(){
		try {
			if (articleUtil.articleModel != null) {
				// 清除文章内容缓存
				CacheUtility.DeleteArticleCacheByArtID(String.valueOf(articleUtil.articleModel.getArticleID()));

				// Removes the article from both the file cache and the content-cache store, keyed
				// by the model's ID as a string. Nothing is deleted when the model is null.
				ArticleUtil.cacheArtContentController.deleteArticleByArtID(String.valueOf(articleUtil.articleModel.getArticleID()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void cglog() {
        MLog.d("articleloadtime", "finish");
    }

    /**
     * 用于显示获取编辑器中的问题信息
     *
     * @param ss 具体错误信息
     */
    @JavascriptInterface
    public void cglog2(String ss) {
        MLog.d("cgeditor", "js error:" + ss);
    }

    /**
     * 方便在js里通过这个方法打印信息
     *
     * @param strInfo 要输出的信息
     */
    @JavascriptInterface
    public void ShowLog(String strInfo) {
        MLog.d("cgtest", strInfo);
    }

	@JavascriptInterface
    public void showArticle() {
        try {
            // Loading the article runs in the thread pool rather than on the calling thread.
            MyApplication.executeInThreadPool(new ArticleUtilLoadArticleTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getArticleContentForJs() {
        try {
            return articleUtil.getArticleContent();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            return "";
        }
    }

	/**
	 * 显示刷新view, 错误重新加载用
	 *
	 * @param isDisplay
	 */
	@JavascriptInterface
	public void showRefreshView(boolean isDisplay) {
		try {
			Message msg = new Message();
			msg.what = 2;
			// isDisplay is boxed into the message as a Boolean and sent as message 2.
			msg.obj = isDisplay;
			articleUtil.handlerReLoad.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 显示刷新view, 自定义显示文本
	 *
	 * @param str 内容文本
	 * @param btnText 按钮文本
	 */
	@JavascriptInterface
	public void showRefreshViewCustomText(String str,String btnText) {
		try {
			Message msg = new Message();
			msg.what = 4;
			// Message 4 carries a two-element array ordered as text first, then button label.
			String strArray[] = {str,btnText};
			msg.obj = strArray;
			articleUtil.handlerReLoad.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@JavascriptInterface
	public void setSpeechCnt(String cnt) {
		try {
			// Tabs are removed from the text before it is stored as the speech content.
			articleUtil.speechCnt = cnt.replace("\t", "");
			MLog.d("speechCnt", articleUtil.speechCnt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 测试。html中用来调用java加密
	 * @param strid
	 */
	@JavascriptInterface
	public String ResaveArttest(String strid){
		return RequestServerUtil.EncryptParameter(strid, "", false);
	}


    /**
     * js 提示 由JS调用
     *
     * @param str 内容
     */
    @JavascriptInterface
    public void showTishiForJs(String str) {
        Message msg = new Message();
        // Message 1 on the prompt handler carries the text to show.
        msg.what = 1;
        msg.obj = str;
        articleUtil.handlerShowTiShi.sendMessage(msg);
    }


    /**
     * 新增转存文章
     *
     * @param strJson json字符串
     */
    @JavascriptInterface
    public void ResaveArt(final String strJson) {
        Message msg = new Message();
        if (NetworkManager.isConnection()) {
            // The same Message instance goes to the task, which sets its fields before sending it.
            MyApplication.executeInThreadPool(new ArticleUtilResaveTask(this, msg, strJson));
        } else {// 网络异常
            // When offline, -1000 with an empty obj reports the network failure to the resave
            // handler.
            msg.what = -1000;
            msg.obj = "";
            articleUtil.handlerAfterResaveArt.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void getDocumentInfo() {
        // IDs containing "-" send message 5 without any network check.
        if (articleUtil.artID.contains("-")) {

            articleUtil.handlerDocument.sendEmptyMessage(5);

            return;
        }

        // 检测是否进网
        if (NetworkManager.isConnection()) {

            MyApplication.executeInThreadPool(new ArticleUtilDocumentInfoTask(this));

        } else {
            // When offline, message 3 reports the network failure; when online, the task above
            // fetches the document info.
            articleUtil.handlerDocument.sendEmptyMessage(3);//网络异常
        }
    }

    /**
     * 播放视频
     *
     * @param url 视频播放地址
     */
    @JavascriptInterface
    public void showVideo(String url) {
        try {
            // Video opens in BrowserActivity with the frompage value "video". A failure to start
            // the activity is only logged.
            Intent intent = new Intent(articleUtil.article, BrowserActivity.class);
            intent.putExtra("frompage", "video");
            intent.putExtra("url", url);
            articleUtil.article.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
