package com.obvetro.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.PayLayout;
import com.obvetro.client.widget.ScrollableViewpager;
import com.obvetro.client.widget.speech.CustomSpeechLayout;
import com.umeng.socialize.UMShareAPI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Article extends ActivityBase implements ViewPager.OnPageChangeListener {
    private static Stack<Article> articles = new Stack<Article>(); //打开的文章页

    public HashMap<String, ArticleUtil> articleUtilMap = new HashMap<String, ArticleUtil>();
    public HashMap<String, ArticleUtil> articleUtilMapHS = new HashMap<String, ArticleUtil>();

    public ArrayList<String> articleUtilList = new ArrayList<String>();
    public ArrayList<String> articleUtilListHS = new ArrayList<String>();

    public String artFromPage = "";

    /**
     * 再保存到其他分类页面相关属性
     */
    public String ResaveToCategoryID = "-1000";
    public String artUrl = "";//文章原链接
    public String artCntResult;//需要的文章内容原始数据
    public String artAinfResult;//需要的文章信息数据
    public String artReplaceImagepath;//再保而来的图片路径
    public String cid;//来自分类页面id

    private String strArtsToDeleteMySingleDownload = "";//待删除缓存的文章ID
    boolean deleteSuccState = false;//标识删除文章操作是否完成
    ArrayList<String> listArrayItemID = null;//删除文章Tag计数
    /**
     * 控件资源
     */
    public ScrollableViewpager viewpager;
    private ImageView imgTryRefresh;//重新加载图标
    private Button btnTryRefresh;//重新加载
    private TextView txtTryRefresh;//网络错误或已下架
    //菜单按钮
    AutoAlphaImageButton btn_Menu;
    RelativeLayout lay_Menu;
    public ImageView ivSpeech;//朗读图标
    RelativeLayout lay_Speech;
    public String articleEyeMode;//阅读模式
    private CustomSpeechLayout customSpeech;
    private PayLayout paylayoutview; // 赏文面板
    private ImageView ivFollowOwner;  // 关注图标按钮
    private ImageView ivComment;//评论

    /**
     * Runs on a pool thread. The old article's cached text and images are copied under
     * libraryArtID and a new cache row is inserted. The old article's saver count is raised, and
     * event 18 is posted with the new ID. A non-numeric ID or any other exception is printed and
     * ends the work silently.
     */
    public void ResaveArtToMyLibrary(final String libraryArtID, final String reArtURL, final String oldArtID) {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待文章内容加载，最多等待5次
                    for (int i = 0; i != 5; i++) {
                        if (artCntResult == null || artCntResult.equals("")) {
                            Thread.sleep(500);
                        } else {
                            break;
                        }
                    }
                    // This is reached after at most five 500 ms sleeps (2.5 s), whether or not
                    // artCntResult has arrived. Without a user code, nothing is saved and no event
                    // is posted.
                    if (UserCodeValue == null || UserCodeValue.equals(""))
                        return;
                    // 取得原文章的缓存数据
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    // This model for the old article is reused. Its fields are overwritten below
                    // and it is inserted as the new article's row.
                    CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(oldArtID));//拿到老文章的model同时拿LocalImgUrl
                    //拿到老文章的图片位置
                    artReplaceImagepath = cacheArtContentModel.getLocalImgUrl();
                    //从老路径拷贝到新路径
                    artReplaceImagepath = LocalStorageUtil.copyArtImgsForResaveArt(Integer.parseInt(libraryArtID), artReplaceImagepath);
                    //在新图片地址的基础下保存并拿到文本地址
                    String localArtUrl = LocalStorageUtil.getArtTxtLocalPath(Integer.parseInt(libraryArtID));
                    boolean resultflag = LocalStorageUtil.print(artCntResult, localArtUrl);
                    // Every later step depends on the text file having been written. If writing
                    // fails, nothing is inserted and no event is sent.
                    if (resultflag) {
                        //从服务端获取我的保存列表
                        long minItemID = cache.GetListDataMaxItemID("CacheMyLibrary_" + SettingHelper.getUserID());
                        // aid carries the value from GetListDataMaxItemID for the per-user library
                        // list.
                        String mypageurl = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + minItemID + "&ot=0&dn=" + dnPage;
                        String MyListResult = RequestServerUtil.GetDataString(mypageurl, true);
                        // "-2000" is the request-failure reply. A failed list refresh does not
                        // stop the re-save.
                        if (!MyListResult.equals("-2000") && MyListResult != null && !MyListResult.equals("")) {
                            //刷新缓存
                            cache.SaveMyLibraryList(MyListResult, cid, true, true, "CacheMyLibrary_" + SettingHelper.getUserID());
                        }
                        //修改json
                        artAinfResult = artAinfResult.replace("ArtUrl\":\"" + artUrl + "\",", "ArtUrl\":\"" + reArtURL + "\",");
                        //验证分类是否隐私
                        String cateIsVisiable = cache.GetCategoryIsVisiable(ResaveToCategoryID);
                        // The JSON replacements only match the exact text "Permission":"0" and
                        // "ArtUrl":"...", with no spaces. A private category forces Permission "1"
                        // in both the JSON and the model (see below), and the two must stay in
                        // step.
                        if (cateIsVisiable.equals("0")) {
                            artAinfResult = artAinfResult.replace("\"Permission\":\"0\"", "\"Permission\":\"1\"");
                        }
                        String HeadUrl = "";
                        // With userID "0" or no local user info, the author becomes head "" and
                        // name "0".
                        String userName = "0";
                        if (!userID.equals("0")) {
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                            if (userInfoModel != null) {
                                HeadUrl = userInfoModel.getUserHead();
                                userName = userInfoModel.getNickName();
                            }
                        }
                        cacheArtContentModel.setArticleID(Integer.parseInt(libraryArtID));
                        cacheArtContentModel.setRefCount(1);
                        cacheArtContentModel.setReadNum(0);
                        cacheArtContentModel.setFlowersNum(0);
                        cacheArtContentModel.setShareNum(0);
                        cacheArtContentModel.setIsOriginal("0");
                        // The original author must be copied into the Resave fields before the
                        // author fields are overwritten with the current user.
                        cacheArtContentModel.setResaveAuthorName(cacheArtContentModel.getAuthorName());
                        cacheArtContentModel.setResaveAuthorUserID(cacheArtContentModel.getAuthorUserID());
                        cacheArtContentModel.setAuthorHead(HeadUrl);
                        cacheArtContentModel.setAuthorUserID(userID);
                        cacheArtContentModel.setAuthorName(userName);
                        cacheArtContentModel.setSaveDate(System.currentTimeMillis());
                        cacheArtContentModel.setCategoryID(ResaveToCategoryID);
                        cacheArtContentModel.setLastReadPosition("0,0");
                        cacheArtContentModel.setLocalArtUrl(localArtUrl);
                        cacheArtContentModel.setLocalImgUrl(artReplaceImagepath);
                        cacheArtContentModel.setPcArticleUrl(reArtURL);
                        if (cateIsVisiable.equals("0")) {
                            cacheArtContentModel.setPermission("1");
                        }

                        // The row has to exist before the offline status, address and read flag
                        // are updated by article ID.
                        cacheArtContentController.insertArticle(cacheArtContentModel);
                        int txt = 0;
                        int img = 0;
                        //拿到文章的txtstatus和imgstatus相加进行判断
                        if (cacheArtContentModel.getTxtDownloadStatus() == 1) {
                            txt = 1;
                        }
                        if (cacheArtContentModel.getImgDownloadStatus() == 1) {
                            img = 1;
                        }
                        //拿到文章全部下载状态
                        int isOffLine = (txt + img);
                        // The value is 0, 1 or 2. For example, text downloaded without images
                        // gives 1, and both give 2.
                        cache.updateIsOffline(isOffLine, cacheArtContentModel.getArticleID());
                        cache.UpdateCacheAddress(localArtUrl, libraryArtID, false, "CacheMyLibrary");
                        cache.UpdateCacheIsRead(libraryArtID, "CacheMyLibrary");
                        //保存数+1
                        CacheArtContentModel oldCacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(oldArtID));
                        // The old article is re-read after the insert so its saver count is
                        // current. If its row is missing, the count is left alone.
                        if (oldCacheArtContentModel != null) {
                            int savenum = oldCacheArtContentModel.getSaverNum() + 1;
                            cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(oldArtID), savenum);
                        }
                        //更新文章所属分类
                        cache.UpdateArticleCategoryID(libraryArtID, ResaveToCategoryID, LocalStorageUtil.GetTABLENAME("-100"));

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = libraryArtID;
                        // Listeners receive the new article ID as a Long.
                        EventBus.getDefault().post(new EventModel<>(18, Long.valueOf(Long.parseLong(libraryArtID))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void SetButtonEnable(boolean isEnable) {
        try {
            lay_Menu.setEnabled(isEnable);
            lay_Speech.setEnabled(isEnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //主题机制 resource
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Any type other than "FontSize" takes the theme branch in setArticleUtilsHTML.
        setArticleUtilsHTML("IsNightMode");
    }

    /**
     * Saves and applies the size only when it differs. If the current FontSize is not numeric, the
     * exception is caught and nothing changes.
     */
    public void setFontSize(int newFontSize) {
        try {
            int oldfontsize = Integer.parseInt(FontSize);
            if (newFontSize != oldfontsize) {
                FontSize = String.valueOf(newFontSize);
                sh.WriteItem("FontSize", FontSize);
                setArticleUtilsHTML("FontSize");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the font size or the theme into every ArticleUtil's WebView. Released utils only get
     * the header font size, and JavaScript runs only once a page has loaded. The HS list is walked
     * only when cid is "-50". A null cid does nothing, and any exception closes the page.
     */
    public void setArticleUtilsHTML(String type) {
        try {
            if (cid != null) {
                setResourceByIsNightMode();
                if (cid.equals("-50")) {
                    for (int i = 0; i < articleUtilListHS.size(); i++) {
                        ArticleUtil articleUtil = articleUtilMapHS.get(articleUtilListHS.get(i));
                        if (articleUtil != null) {
                            articleUtil.setHeaderFontSize(FontSize);
                            if (!articleUtil.IsMemoryReleased) {
                                if (type.equals("FontSize")) {
                                    if (articleUtil.hasLoadUrl)
                                        articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + FontSize + "\");");
                                } else {
                                    if (articleUtil.hasLoadUrl)
                                        articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\"," + articleEyeMode + ");");
                                    // The native theme is applied even before the page has loaded,
                                    // when the JavaScript call is skipped.
                                    articleUtil.setThemeByUtil(articleEyeMode);
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < articleUtilList.size(); i++) {
                    ArticleUtil articleUtil = articleUtilMap.get(articleUtilList.get(i));
                    if (articleUtil != null) {
                        articleUtil.setHeaderFontSize(FontSize);
                        if (!articleUtil.IsMemoryReleased) {
                            if (type.equals("FontSize")) {
                                if (articleUtil.hasLoadUrl)
                                    articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + FontSize + "\");");
                            } else {
                                if (articleUtil.hasLoadUrl && articleUtil.myWebViewArt != null)
                                    articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\"," + articleEyeMode + ");");
                                articleUtil.setThemeByUtil(articleEyeMode);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClosePage();
        }
    }

    public void setResourceByIsNightMode() {
        try {
            // The button background is left alone when the article is the current user's own.
            if(!judgeArticleIsReferFromMe())  // 非本人文章时才刷新按钮背景
            {
                SetBtnSCBackground();
            }

            customSpeech.setResourceByIsNightMode();

            // "0" selects the day resources; any other value selects the night ones.
            if (IsNightMode.equals("0")) {
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);//按钮背景
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));//网络错误或已下架
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);//刷新图标
                btn_Menu.setBackgroundResource(R.drawable.ic_more_menu);
                ivSpeech.setColorFilter(0xFF212732);//扬声器图标
                ivFollowOwner.setImageResource(R.drawable.selector_article_follow);  // 关注图标
                ivComment.setImageResource(R.drawable.ic_comment_article);
            } else {
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btn_Menu.setBackgroundResource(R.drawable.ic_more_menu_1);
                ivSpeech.setColorFilter(0xFFA6ABB3);//扬声器图标
                ivFollowOwner.setImageResource(R.drawable.selector_article_follow_1);
                ivComment.setImageResource(R.drawable.ic_comment_article_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK receives its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses are consumed in order: an open speech UI first, then a visible pay panel, and
     * only after that is the page left. Even when an exception is thrown, finish still runs.
     */
    public void ClosePage() {
        try {
            // 如果是朗读状态响应点击返回键，先退出朗读
            if (customSpeech != null && customSpeech.hideSpeechUI()) {
                return;
            }
            if (paylayoutview != null && paylayoutview.getVisibility() == View.VISIBLE) {
                paylayoutview.hide();//关闭赏赞
                return;
            }

            try {
                CommClass.hindInput(true, getActivity(), viewpager);//关闭键盘
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cid != null) {
                // The read room is told to refresh its theme when the page was opened from it or
                // from cid "-60".
                if (artFromPage.equals("readroom")) {
                    if (ReadRoomActivity.getCurrInstance() != null) {
                        ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                    }
                } else if (!cid.equals("-100") && !cid.equals("-200") && !cid.equals("-70")) {
                    if (cid.equals("-60")) {
                        if (ReadRoomActivity.getCurrInstance() != null) {
                            ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                        }
                    }

                }
            }
            // In "-50" mode, only utils whose key contains "_" plus the userID are released.
            if (cid != null && cid.equals("-50")) {
                for (int i = 0; i < articleUtilListHS.size(); i++) {
                    if (articleUtilListHS.get(i).indexOf("_" + userID) != -1) {
                        ArticleUtil util = articleUtilMapHS.get(articleUtilListHS.get(i));
                        if (util != null)
                            util.releaseArtUtilMemory();
                    }
                }
            } else if (cid.equals("-90")) {
                for (int i = 0; i < articleUtilList.size(); i++) {
                    ArticleUtil util = articleUtilMap.get(articleUtilList.get(i));
                    if (util != null)
                        util.releaseArtUtilMemory();
                }
            } else {
                for (int i = 0; i < articleUtilList.size(); i++) {
                    ArticleUtil util = articleUtilMap.get(articleUtilList.get(i));
                    if (util != null)
                        util.releaseArtUtilMemory();
                }
            }

            // TextUtils.equals also handles a null stored value. Event 53 is posted only when the
            // value is exactly "2".
            if (android.text.TextUtils.equals(sh.ReadItem("bubbleArticleHighlight"), "2")) {
                EventBus.getDefault().post(new EventModel<>(53));
            }
            //数据释放
            deleteIntentData(true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // super.onKeyDown is never called, so the default back handling does not run. ClosePage
        // alone decides whether the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return false;
    }

    @Override
    public void finish() {
        try {
            // Removing this page here keeps changeLight from reaching a page that is finishing.
            // Every exit path, including ClosePage, ends up here.
            articles.remove(this);//从堆栈中移除当前文章
            MLog.i("ArticleStack.size=" + articles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * 设置成默认亮度
     */
    private void setDefaultScreenBrightness() {
        try {
            IsDefaultBrightness = true;
            sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
            // -1.0f falls outside the 0..15 clamp, so screenBrightness becomes negative, which
            // tells the window to follow the system brightness. setScreenBrightness also stores
            // "-1.0" under nowBrightnessValue, so the DeleteItem below must come after it.
            setScreenBrightness(-1.0f);//设置默认亮度
            sh.DeleteItem("nowBrightnessValue");//删除非默认亮度
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置亮度
     *
     * @param brightness
     */
    private void setScreenBrightness(float brightness) {
        // Raises any value from 0 to 15 up to 15; negative values pass through untouched. A
        // maximum of 100 with progress 50 would give a window brightness of 0.5.
        if (brightness >= 0 && brightness <= 15) {
            brightness = 15;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();//取得当前窗口属性
        lp.screenBrightness = (1.0f / CommClass.getBrightnessMax()) * brightness;//换算为窗口亮度
        nowBrightnessValue = (int) brightness;
        sh.WriteItem("nowBrightnessValue", Float.toString(brightness));//设置非默认亮度
        getWindow().setAttributes(lp);//应用窗口属性
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 联网删除文章
     */
    private void DeleteArticle() {
        try {
            int status = 0;
            JSONObject jsonObj;

            if (NetworkManager.isConnection()) {
                // A "-2000" reply is passed to handlerDelete as what -2000. Status 1 means
                // success, -3 carries a URL-encoded message, any other status sends 2, no network
                // sends -1000, and an exception sends -2000.
                String resultDeleteArticle = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + artID, true);
                if (resultDeleteArticle.equals("-2000")) {
                    deleteSuccState = false;
                    handlerDelete.sendEmptyMessage(Integer.parseInt(resultDeleteArticle));
                } else {
                    jsonObj = new JSONObject(resultDeleteArticle);
                    status = jsonObj.getInt("status");

                    //删除文章之后，删除本地数据库和缓存
                    if (status == 1) {
                        Message msg = new Message();
                        deleteSuccState = true;
                        msg.what = 1;
                        msg.obj = artID;
                        //是否本地已经存在此文章
                        CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                        // This must be checked before deleteArtFromDBAndCache removes the row.
                        // arg1 = -1 tells the handler that the article was never in the local
                        // library.
                        if (!cacheMylibraryController.checkIsExistInDB(artID)) {
                            msg.arg1 = -1;//本地不存在此文章
                        }
                        //删除数据库和缓存中的文章
                        deleteArtFromDBAndCache(artID);
                        // The field is set before the pool thread reads it, so the background
                        // deletes target this article.
                        strArtsToDeleteMySingleDownload = artID;
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除缓存
                                deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除抓取完成记录
                                deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史
                            }
                        });

                        //当前删除文章列表中包含时删除移除
                        if (listArrayItemID != null && listArrayItemID.contains(artID)) {
                            // ArrayList.remove with a String removes the first equal entry, not an
                            // index.
                            listArrayItemID.remove(artID);
                        }
                        handlerDelete.sendMessage(msg);
                    } else if (status == -3) {
                        deleteSuccState = false;
                        String delErrormsg = URLDecoder.decode(jsonObj.getString("message"));
                        Message msg = new Message();
                        msg.obj = delErrormsg;
                        msg.what = -3;
                        handlerDelete.sendMessage(msg);
                    } else {
                        deleteSuccState = false;
                        handlerDelete.sendEmptyMessage(2);
                    }
                }
            } else {
                handlerDelete.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteSuccState = false;
            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * 不联网删除文章
     */
    private void DeleteArticleNoNetwork() {
        // Makes no server call and always reports success with what 1. If an exception occurs, no
        // message is sent.
        try {
            Message msg = new Message();
            deleteSuccState = true;
            msg.what = 1;
            msg.obj = artID;
            deleteArtFromDBAndCache(artID);
            strArtsToDeleteMySingleDownload = artID;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除缓存
                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除抓取完成记录
                    deleteArtFromReadHistory(artID);//删除阅读记录
                }
            });
            boolean isContain = listArrayItemID != null && listArrayItemID.contains(artID);
            if (isContain) {
                listArrayItemID.remove(artID);
            }
            handlerDelete.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteSuccState = false;
        }
    }

    //举报文章成功弹窗
    public void reportSuccess() {
        // The tip stays up for 3000 ms.
        ShowTiShi("举报成功", 3000, true);
    }

    private void onProgressChanged(int progress) {
        //此次修改亮度为非默认亮度
        IsDefaultBrightness = false;

        setScreenBrightness((float) progress);
    }

    /**
     * 实时改变亮度
     */
    private void changeLight() {
        try {
            String IsDefaultBrightnessStr = sh.ReadItem("IsDefaultBrightness");
            //如果亮度初始化(未调整过)为默认亮度
            if (android.text.TextUtils.isEmpty(IsDefaultBrightnessStr) || IsDefaultBrightnessStr.equals("true")) {
                // Default brightness is applied to every open article page in the stack, not just
                // this one. An empty or missing setting counts as default.
                for (int i = 0; i < articles.size(); i++) {
                    Article article = articles.get(i);
                    article.setDefaultScreenBrightness();
                }
            } else {
                String nowBrightnessValueStr = sh.ReadItem("nowBrightnessValue");
                // If no value was stored, brightness is left unchanged.
                if (!android.text.TextUtils.isEmpty(nowBrightnessValueStr)) {
                    // 保存的值由 Float.toString 写入
                    int nowBrightnessValue = (int) Float.parseFloat(nowBrightnessValueStr);
                    for (int i = 0; i < articles.size(); i++) {
                        Article article = articles.get(i);
                        article.onProgressChanged(nowBrightnessValue);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //删除文章的本地下载缓存，多个ID以逗号分隔
    private void DeleteMyDownCache(String strArtID) {
        try {
            MLog.d("cgdelete", "删除文章：" + strArtID);
            // Empty pieces are skipped, so "12,,34" deletes 12 and 34.
            String[] arrID = strArtID.split(",");
            for (int k = 0; k < arrID.length; k++) {
                if (arrID[k] != null && !arrID[k].toString().equals("")) {
                    MLog.d("cgdelete", "删除缓存：" + arrID[k].toString());
                    CacheUtility.DeleteMyDownCacheByArtID(arrID[k].toString());
                }
            }
            // Runs once after all IDs have been handled, not once per ID.
            LocalStorageUtil.Delete_DEL_FolderDir();//清理待删除目录
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除文章时 同时删除抓取完成记录
     *
     * @param strArtID 删除的文章id，多个以逗号分隔
     */
    public void deleteArtFromCrawLingFinish(String strArtID) {
        try {
            CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
            // Every comma-separated piece must parse as an int. The first piece that does not ends
            // the loop through the catch, and any later IDs are left in place.
            if (strArtID.indexOf(",") != -1) { //批量删除
                String arrIDs[] = strArtID.split(",");
                for (int k = 0; k < arrIDs.length; k++) {
                    crawLingFinishController.deleteByArticleID(Integer.parseInt(arrIDs[k]));
                }
            } else {
                crawLingFinishController.deleteByArticleID(Integer.parseInt(strArtID));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
