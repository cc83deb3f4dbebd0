/*
 * Runs as the app's first screen. Once the startup-permission helper runs its callback, init
 * executes on the shared thread pool and works through a long chain of one-time data migrations
 * keyed on the stored "versionCodeInited" setting. It then starts background jobs that refresh
 * server configuration, crawl rules, downloadable scripts, upgrade info and device registration.
 * Every migration step compares one snapshot of the previously stored version against an ascending
 * threshold, so an old install replays each later step, in order, during a single launch. Settings
 * go through the inherited sh helper, and database work goes through the inherited cache helper
 * together with the inherited userID and UserCodeValue. A pool task queued by init sleeps one
 * second and then calls ClosePage, which returns to the UI thread and routes to the festival page,
 * the splash ad or the library.
 */
package com.obvetro.client.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.coolerfall.daemon.Daemon;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.CrawlingJSDownload;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ActivityNoticeController;
import com.obvetro.client.controller.BannerController;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.CrawLoadParentUrlController;
import com.obvetro.client.controller.CrawPushUpController;
import com.obvetro.client.controller.CrawRuleController;
import com.obvetro.client.controller.CrawRuleOfIndexUrlController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.FestivalController;
import com.obvetro.client.controller.HomePageController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.OperatePushMsgLogController;
import com.obvetro.client.controller.PublishDateController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BannerModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.CrawLoadParentUrlModel;
import com.obvetro.client.model.CrawPushUpModel;
import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.model.CrawRuleOfIndexUrlModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.CrawlValidIntervalUtil;
import com.obvetro.client.util.EditorOneKeyTypesettingJsUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SplashAdVipUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncBookStoreClassUtil;
import com.obvetro.client.util.TTAdUIUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.util.UploadReadTimeUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//启动页（第一个启动的页面）
public class SplashScreenNew extends ActivityBase {
    public SplashScreenNew() {
    }

    private static int CUTMOVETIME = 700;
    private static int LINEALPHAAMITIONTIME = 1000;
    AlphaAnimation alphaAnimation;
    int disHeight;
    int disWidth;
    ImageView imgLine;
    double ph;
    double pw;
    /**
     * Set by the festival check near the end of init and read by ClosePage. When true, ClosePage
     * does not open the library itself and only finishes this page.
     */
    private boolean showFestval;
    private SoundPool soundPool;
    int sourceId;
    TranslateAnimation translateAnimation;
    /**
     * Scratch model reused across the user loop of the version-40 step. Each imported user's
     * settings are built into it and then handed to the import call, so it holds only the last
     * imported user afterwards.
     */
    private UserInfoModel userInfoModel;
    boolean DownSucceed = false;
    private HashMap<String, Bitmap> imageCache = null;
    /**
     * Threshold between the two database paths in init. A stored version of 18 or more is upgraded
     * in place; no stored version, or one below 18, gets a rebuilt database. Example: a stored
     * "17" goes to the rebuild branch and a stored "18" to the in-place branch.
     */
    private int LastDeleteVersion = 18;
    /**
     * A stored "versionCodeReCreateIcon" below this value makes init remove the launcher shortcut
     * once. The current version is then recorded, so later launches skip the removal.
     */
    private int DelShortcutVersionCode = 20;
    /**
     * On the in-place path, a missing "versionCodeDelCacheMyLibrary" or one below this value
     * resets the session to the guest identity and drops the cached library table, once.
     */
    private int DeleteCacheMyLibraryTable = 20;
    private int AddFieldBigImagePathes = 24;
    /**
     * Serves both as the threshold for the write-tip bubble reset and as the value stored after
     * it. The reset therefore runs again only if this number is raised above what is stored.
     */
    private int MyLibraryWebWriteBubble = 26;
    /**
     * Start of the ascending migration thresholds. Each field holds the number in its name, or 30
     * and 31 for the guest-mode pair. Each gates one block in init that runs when the stored
     * version snapshot is missing or lower. A new threshold needs to sit above the current
     * highest, and its block needs to come after the last one, for the steps to stay in ascending
     * order.
     */
    private int AlterAppOfGuestMode = 30;
    private int AlterAppBugOfGuestMode = 31;
    private int AlterAppOldBug = 32;
    private int AlterAppOldBug33 = 33;
    private int AlterAppOldBug34 = 34;
    private int AlterAppOldBug35 = 35;
    private int AlterAppOldBug36 = 36;
    private int AlterAppOldBug37 = 37;
    private int AlterAppOldBug38 = 38;
    private int AlterAppOldBug39 = 39;
    private int AlterAppOldBug40 = 40;
    private int AlterAppOldBug41 = 41;
    private int AlterAppOldBug42 = 42;
    private int AlterAppOldBug43 = 43;
    private int AlterAppOldBug44 = 44;
    private int AlterAppOldBug45 = 45;
    private int AlterAppOldBug46 = 46;
    private int AlterAppOldBug47 = 47;
    private int AlterAppOldBug48 = 48;
    private int AlterAppOldBug49 = 49;
    private int AlterAppOldBug50 = 50;
    private int AlterAppOldBug51 = 51;
    private int AlterAppOldBug52 = 52;
    private int AlterAppOldBug53 = 53;
    private int AlterAppOldBug54 = 54;
    private int AlterAppOldBug55 = 55;
    private int AlterAppOldBug56 = 56;
    private int AlterAppOldBug57 = 57;
    private int AlterAppOldBug58 = 58;
    private int AlterAppOldBug59 = 59;
    private int AlterAppOldBug60 = 60;
    private int AlterAppOldBug61 = 61;
    private int AlterAppOldBug62 = 62;
    private int AlterAppOldBug63 = 63;
    private int AlterAppOldBug64 = 64;
    private int AlterAppOldBug65 = 65;
    private int AlterAppOldBug66 = 66;
    private int AlterAppOldBug67 = 67;
    private int AlterAppOldBug68 = 68;
    private int AlterAppOldBug69 = 69;
    private int AlterAppOldBug70 = 70;
    private int AlterAppOldBug71 = 71;
    private int AlterAppOldBug72 = 72;
    private int AlterAppOldBug73 = 73;
    private int AlterAppOldBug74 = 74;
    private int AlterAppOldBug75 = 75;
    private int AlterAppOldBug76 = 76;
    private int AlterAppOldBug77 = 77;
    private int AlterAppOldBug78 = 78;
    private int AlterAppOldBug79 = 79;
    private int AlterAppOldBug80 = 80;
    private int AlterAppOldBug81 = 81;
    private int AlterAppOldBug82 = 82;
    private int AlterAppOldBug83 = 83;
    private int AlterAppOldBug84 = 84;
    private int AlterAppOldBug85 = 85;
    private int AlterAppOldBug86 = 86;
    private int AlterAppOldBug87 = 87;
    private int AlterAppOldBug88 = 88;
    private int AlterAppOldBug89 = 89;
    private int AlterAppOldBug90 = 90;
    private int AlterAppOldBug91 = 91;
    private int AlterAppOldBug92 = 92;
    private int AlterAppOldBug93 = 93;
    private int AlterAppOldBug94 = 94;
    private int AlterAppOldBug95 = 95;
    private int AlterAppOldBug96 = 96;
    private int AlterAppOldBug97 = 97;
    private int AlterAppOldBug98 = 98;
    private int AlterAppOldBug99 = 99;
    private int AlterAppOldBug100 = 100;
    private int AlterAppOldBug101 = 101;
    private int AlterAppOldBug102 = 102;
    private int AlterAppOldBug103 = 103;
    private int AlterAppOldBug104 = 104;
    private int AlterAppOldBug105 = 105;
    String WebCutClosedByUse = "";
    /**
     * Version code of the running build, read once when the activity is constructed. Init writes
     * it into several one-time markers, while the migration chain records its own thresholds
     * instead.
     */
    private final int version = CommClass.getLocalVersionCode();

    /**
     * Screen setup happens here on the UI thread. All migration and startup work is deferred to
     * init, which runs on the thread pool inside the callback handed to the permission helper. Any
     * exception in this method falls through to ClosePage, so the user still leaves the splash
     * screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            MobclickAgentPageNmae = "SplashScreenNew";

            super.onCreate(savedInstanceState);
            try{
                // When this activity is not the root of its task, it finishes at once. It returns
                // before init is scheduled, so the migrations and startup jobs are not started a
                // second time on top of a task that already has activities.
                if(!isTaskRoot()){
                    finish();
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // On API 19 and above, the layout is set first and the status-bar helpers then adjust
            // the attached root view. On older releases the full-screen window flag is set before
            // setContentView, so the window comes up without the status bar.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                setContentView(R.layout.start_page);
                StatusBarUtil.setRootViewFitsSystemWindows(this,false);
                CommClass.showStatusBar(getActivity(), false);
            }
            else
            {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.start_page);

            }

            // init runs off the UI thread, so nothing it calls may touch views directly;
            // navigation goes through ClosePage, which posts back to the UI thread. Exceptions
            // that escape init are caught and logged here. An escape ends init at that point, so
            // none of its later steps run, including the scheduling of the page close.
            PermissionUtil.requestNecessaryPermissionWhenAPPStart(new Runnable() {
                @Override
                public void run() {
                    // Each permission callback queues one pool task; init itself then queues
                    // several more tasks, so most startup work is spread across pool threads.
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            MLog.i("启动页初始化开始--" + System.currentTimeMillis());
                            init();
                            MLog.i("启动页初始化结束--" + System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // Routes onward even when setup failed. ClosePage posts its work to the UI thread
            // itself, so it can be called from here as well as from a pool thread.
            ClosePage();
        }
    }

    /**
     * Performs the whole startup sequence on a pool thread. In order, it handles one-time shortcut
     * and settings fixes, chooses between upgrading the database in place or rebuilding it, runs
     * the numbered migration steps, then schedules the page close and the background jobs.
     * versionCodeStr is read once at the top and never re-read, so every step tests the version
     * stored before this launch even though the steps keep overwriting "versionCodeInited".
     * Example: a stored "43" runs the steps for 44 through 105 plus the [40,45) reset, and leaves
     * "105" stored.
     */
    private void init() {
        try {

            // Starts the background service before any migration. The version-38 step later checks
            // for a live instance of it and, if none exists, starts it with an import request.
            Doc360Service.startService(getContext());
            // The flag is static, so it keeps its value for the life of the process. It is reset
            // at each launch so a value from an earlier launch in the same process is not reused.
            SplashAdVipUtil.splashAdCloseClicked = false;
            // A missing value marks a fresh install. This snapshot decides every later branch:
            // null enters each step that tests for it, while the range-limited resets and the
            // upgrade-only inner parts are skipped.
            String versionCodeStr = sh.ReadItem("versionCodeInited");
            if (versionCodeStr == null) {
                MyApplication.getMyApplication().setNewInstall(true);
            }

            //每升级版本后只删除1次桌面图标
            String versionCodeReCreateIcon = sh.ReadItem("versionCodeReCreateIcon");
            // Read once here and consulted only inside the in-place branch. The rebuild branch
            // overwrites it with the current version without reading it.
            String versionCodeDelCacheMyLibrary = sh.ReadItem("versionCodeDelCacheMyLibrary");
            sh.ReadItem("versionCodeMyLibrarayBubble");

            // A missing marker triggers the removal immediately. Otherwise the stored number is
            // compared with DelShortcutVersionCode. Example: "19" is below 20, so the shortcut is
            // removed and the current version is stored; "25" does nothing. A non-numeric marker
            // makes parseInt throw out of init.
            if (versionCodeReCreateIcon == null) {
                //未记录versionCodeReCreateIcon
                delShortcut();
                sh.WriteItem("versionCodeReCreateIcon", Integer.toString(version));
            } else {
                //有记录versionCodeReCreateIcon
                int lastVersionCode = Integer.parseInt(versionCodeReCreateIcon);
                if (lastVersionCode < DelShortcutVersionCode) {
                    //低于删除快捷方式的版本号
                    delShortcut();
                    sh.WriteItem("versionCodeReCreateIcon", Integer.toString(version));
                }
            }

            // Runs when the marker is missing or at most 22. It deletes the saved brightness value
            // and the main-menu key, then stores the current version so later launches skip this.
            // Example: "22" runs it and "23" does not. The marker is read twice, and a non-numeric
            // value throws from parseInt.
            if(sh.ReadItem("initBrightnessValueVersion")==null||Integer.parseInt(sh.ReadItem("initBrightnessValueVersion"))<=22) {
                sh.DeleteItem("nowBrightnessValue");
                sh.DeleteItem("showmainmenu");
                sh.WriteItem("initBrightnessValueVersion", Integer.toString(version));
            }



            // addShortcut writes this marker whether or not it sent a broadcast. The launcher
            // lookup therefore repeats only until one attempt completes without an exception.
            if (sh.ReadItem("Shortcut")==null||sh.ReadItem("Shortcut").equals("")){
                addShortcut();
            }

            //老版本号不低于LastDeleteVersion时逐项升级数据库，否则重建数据库
            if (versionCodeStr != null && (versionCodeStr == null || LastDeleteVersion <= Integer.parseInt(versionCodeStr))) {
                // The helper obtained here is what the rest of init uses on the in-place path. On
                // the rebuild path it is first assigned in the guest-mode step, which runs for
                // every rebuild because every such version is below 30.
                cache = SQLiteCacheStatic.GetSQLiteHelper();
                // Scopes the helper's per-user tables to the signed-in user before any
                // user-specific call. A null or empty userID leaves the helper without a user ID
                // set here.
                if (userID != null && !userID.equals("")) {
                    cache.SetUserID(userID);
                }

                if (Integer.parseInt(versionCodeStr) < 17) {
                    MLog.d("init", "初始化InitOfflineClassList");
                    new CommClass().SetHashMapClassData();

                    //按照classname配置文件重新初始化类别名称
                    cache.InitOfflineClassList();
                } else {
                    // Renames offline categories once. Only the marker's presence is checked, not
                    // its number, so once it is written this never repeats, whatever version it
                    // holds.
                    String upDateOfflineCNameVersionCode = sh.ReadItem("UpDateOfflineCNameVersionCode");
                    if (upDateOfflineCNameVersionCode == null || upDateOfflineCNameVersionCode.equals("")) {
                        MLog.i("UpdateOfflineClassList", "更新分类的类别名称:updateOfflineClassList");
                        cache.UpdateOfflineClassList();
                        sh.WriteItem("UpDateOfflineCNameVersionCode", Integer.toString(version));
                    }

                }

                // Runs for a missing marker or one below 20. It signs the device out to the guest
                // identity "0", drops the cached user info and sync checkpoints, then deletes the
                // cached library table and records the current version.
                if (versionCodeDelCacheMyLibrary == null || Integer.parseInt(versionCodeDelCacheMyLibrary) < DeleteCacheMyLibraryTable) {
                    try {
                        // Both identity keys become "0", the same guest value the guest-mode step
                        // writes further down.
                        sh.WriteItem("usercode", "0");
                        sh.WriteItem("userid", "0");

                        //这次更新的信息移到登录时重新同步
                        sh.DeleteItem("UserInfo");
                        sh.DeleteItem("SyncEndLogID");
                        sh.DeleteItem("SyncMyFoldering");
                        sh.DeleteItem("SyncFolderTime");
                        sh.DeleteItem("SyncMyLibraryFinish");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sits outside the try above, so a failure while clearing settings does not
                    // stop the table deletion or the marker write.
                    cache.DeleteCacheMyLibraryTable();
                    sh.WriteItem("versionCodeDelCacheMyLibrary", Integer.toString(version));
                }

                //处理我的收藏书写提示气泡
                String helpBubbleStr = sh.ReadItem("MyLibraryWebWriteBubble");
                // Defaulting to "0" lets parseInt succeed for a missing key. A first-time value of
                // 0 is below 26 and triggers the bubble reset.
                if (helpBubbleStr == null) {
                    helpBubbleStr = "0";
                }

                int helpBubbleInt = Integer.parseInt(helpBubbleStr);
                // Example: stored "20" runs the reset, while stored "26" or higher skips it.
                if (helpBubbleStr == null || helpBubbleInt < MyLibraryWebWriteBubble) {
                    try {
                        sh.DeleteItem("");
                        //引导新手指操作气泡

                        sh.DeleteItem("showwritetip");
                        sh.DeleteItem("ShowWebWriteHandIntent");

                        // Stores the threshold rather than the app version, so raising
                        // MyLibraryWebWriteBubble is what makes this reset run again.
                        sh.WriteItem("MyLibraryWebWriteBubble", Integer.toString(MyLibraryWebWriteBubble));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                //添加CacheMyLibrary表DownLoadDate字段
                if (userID != null && !userID.equals("")) {
                    // Only a signed-in session adds DownLoadDate, to its own library table; guest
                    // tables are not touched here.
                    cache.AddField("CacheMyLibrary", "DownLoadDate");
                }
            } else {
                //新安装或低于LastDeleteVersion的版本，重建数据库
                try {
                    // Same sign-out as the in-place branch: the stored identity becomes guest "0"
                    // and the sync checkpoints are cleared before the database is recreated.
                    sh.WriteItem("usercode", "0");
                    sh.WriteItem("userid", "0");

                    //这次更新的信息移到登录时重新同步
                    sh.DeleteItem("UserInfo");
                    sh.DeleteItem("SyncEndLogID");
                    sh.DeleteItem("SyncMyFoldering");
                    sh.DeleteItem("SyncFolderTime");
                    sh.DeleteItem("SyncMyLibraryFinish");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rebuilds the whole database from the context. The empty "sqldata" written next
                // makes the background task that follows the migrations call CreateTable on this
                // launch.
                SQLiteCacheStatic.reCreateDatabase(getContext());

                //设置创建数据表第一次创建
                sh.WriteItem("sqldata", "");

                // An existing old version moves its files into the new root directory. A fresh
                // install instead moves the three cache folders to the deletion folder on another
                // pool thread, so init does not wait for it. Both paths record the current
                // version, and the later steps then overwrite that record with their own
                // thresholds.
                if (versionCodeStr != null) {
                    //老版本目录下的文件迁移到新目录
                    LocalStorageUtil.UpGradeRenameOldRootDir();

                    sh.WriteItem("versionCodeInited", Integer.toString(version));
                } else {
                    // This folder move runs concurrently with the remaining migration steps;
                    // nothing in init waits for it.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_OFFLINE);
                                LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_LOCAL);
                                LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_MYDOWN);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    sh.WriteItem("versionCodeInited", Integer.toString(version));
                }

                // Marks both one-time fixes as done. The BigImagePathes step below is skipped
                // after a rebuild, and the DelCacheMyLibrary check does not fire on later
                // launches.
                sh.WriteItem("versionCodeDelCacheMyLibrary", Integer.toString(version));
                sh.WriteItem("versionCodeAddFieldBigImagePathes", Integer.toString(version));
            }

            // Runs once, when the marker is empty. Given the writes above, that only happens on
            // the in-place path. It adds BigImagePathes to the 28 numbered article caches, to the
            // hot and res caches and, when signed in, to the user's own library article cache.
            String versionCodeAddFieldBigImagePathes = sh.ReadItem("versionCodeAddFieldBigImagePathes");
            if (versionCodeAddFieldBigImagePathes == null || versionCodeAddFieldBigImagePathes.equals("")) {
                //加BigImagePathes字段
                for (int i = 1; i <= 28; i++) {
                    cache.AddField("ArticleCache_" + i, "BigImagePathes");
                }
                cache.AddField("ArticleCacheHot", "BigImagePathes");
                cache.AddField("ArticleCacheRes", "BigImagePathes");
                if (userID != null && !userID.equals("")) {
                    cache.AddField("ArticleCacheMyLibrary_" + userID, "BigImagePathes");
                }
                sh.WriteItem("versionCodeAddFieldBigImagePathes", Integer.toString(version));
            }

            //游客模式
            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOfGuestMode) {
                // Guest-mode step for stored versions below 30, including fresh installs. It
                // forces the guest identity in both the stored settings and the in-memory userID
                // and UserCodeValue, so later steps that build table names from userID target the
                // "_0" tables on this launch. It then creates the guest tables, columns, help
                // article and newest-article table, clears "classdata", and reloads the category
                // map from it.
                try {
                    sh.WriteItem("userid", "0");
                    sh.WriteItem("usercode", "0");

                    //赋值用户id,usercode
                    userID = "0";
                    // On the rebuild paths cache is still unset at this point. This assignment
                    // covers them, and the later steps call cache without checking it.
                    if (cache == null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                    }

                    UserCodeValue = "0";

                    // 设置userID给cache
                    cache.SetUserID(userID);

                    //创建没有的表
                    cache.CreateTableByLogin();

                    //添加字段
                    cache.AddColumnOfCacheMyLibrary();

                    //向游客添加帮助文章
                    cache.InsertHelpArtToMylibraryOfGuest();

                    //增加最新文章表
                    cache.AddNewestArticleTable();

                    //重新获取离线类别
                    sh.WriteItem("classdata", "");
                    // The category map is rebuilt from the "classdata" just cleared, so it
                    // reflects the reset list rather than the old one.
                    new CommClass().SetHashMapClassData();

                    sh.DeleteItem("ShowWebWriteHandIntent");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Records 30, not the app version. Each later step likewise advances the record to
                // its own threshold.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOfGuestMode));
            }

            //游客模式 bug修复
            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppBugOfGuestMode) {
                // For stored versions below 31: clears and reloads the category list again, calls
                // DeleteHelpArt, then scans the database for library tables. On a fresh install
                // this step runs right after the guest-mode step in the same launch.
                try {
                    //重新获取离线类别
                    sh.WriteItem("classdata", "");
                    new CommClass().SetHashMapClassData();

                    if (cache == null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                    }
                    cache.DeleteHelpArt();

                    cache.ScanDataBaseFindCacheMyLibrary();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppBugOfGuestMode));
            }


            // Marker-only step: it has nothing to migrate and only advances the stored version.
            // The same pattern repeats for other thresholds below, such as 33, 36, 37, 39, 46, 49
            // and 50.
            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug33) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug33));
            }

            // For stored versions below 34: turns on "switchCategory", adds category and save-type
            // columns to the clipboard table and four flag columns to the session user's folder
            // table. It then blanks "SyncFolderTime_<id>" for every user in the user list and for
            // guest "0", so no stored folder sync time remains for any of them.
            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug34) {
                try {
                    sh.WriteItem("switchCategory", "1");
                    cache.AddField("ClipboarContent", "CategoryID");
                    cache.AddField("ClipboarContent", "SaveType");
                    cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                    cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                    cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                    cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");

                    // The cursor is closed below whether or not it had rows; a null cursor skips
                    // both the loop and the close.
                    Cursor cursor = cache.getUserListData();
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // The loop variable shadows the userID field. The AddField calls above
                            // use the session user, while this loop walks every listed user.
                            String userID = cursor.getString(0);
                            sh.WriteItem("SyncFolderTime_" + userID, "");
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Guest "0" is blanked separately because it may not appear in the user list.
                    sh.WriteItem("SyncFolderTime_0", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug34));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug35) {
                // For stored versions below 35: adds SourceName to the session user's two library
                // tables. A signed-in user also gets the column on the guest "_0" tables through
                // AddFieldGuest, and is entered into the user list with the flag true.
                try {
                    cache.AddField("ArticleCacheMyLibrary_" + userID, "SourceName");
                    cache.AddField("CacheMyLibrary_" + userID, "SourceName");

                    if (!userID.equals("0")) {
                        //登录用户调用
                        cache.AddFieldGuest("ArticleCacheMyLibrary_0", "SourceName");
                        cache.AddFieldGuest("CacheMyLibrary_0", "SourceName");

                        cache.InsertIntoUserList(userID, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug35));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug36) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug36));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug37) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug37));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug38) {
                // Version-38 step. It adds SourceName to the shared article caches and the 28
                // numbered ones, creates per-user event, essay and download tables, sets help
                // bubbles, requests a service import, and adds the followed category. Three
                // bubbles depend on whether a version existed before this launch: fresh installs
                // get "0" and upgraders get "1".
                try {
                    cache.AddField("ArticleCacheHot", "SourceName");
                    cache.AddField("ArticleCacheNewest", "SourceName");
                    cache.AddField("ArticleCacheRes", "SourceName");

                    for (int i = 1; i <= 28; i++) {
                        cache.AddField("ArticleCache_" + i, "SourceName");
                    }

                    // Only a signed-in user gets the follow, essay and download tables plus the
                    // read/save count columns on both their own library and the guest library. A
                    // guest gets only the guest columns.
                    if (!userID.equals("0")) {
                        //如果不是游客新建我关注的用户动态表
                        cache.CreateTableMyFollowAllEvent();
                        cache.CreateTableMyFollowSpecialEvent();
                        cache.CreateTableMyEssay();
                        cache.CreateTableMyEssayReply();
                        cache.CreateTableMyEssayForward();
                        cache.CreateTableMySingleDownLoad();

                        cache.AddColumnReadNumSaverNumOfCacheMyLibrary();
                        cache.AddColumnReadNumSaverNumOfCacheMyLibraryGuest();
                    } else {
                        //如果是游客修改CacheMyLibrary_游客
                        cache.AddColumnReadNumSaverNumOfCacheMyLibraryGuest();
                    }

                    //以下气泡为老版本用户设置为不显示
                    if (versionCodeStr == null) {
                        //新用户
                        sh.WriteItem("Bubble_mylibrary_Help", "0");
                        // Written with the same split as the line above: fresh installs get "0"
                        // and upgraders "1".
                        sh.WriteItem("Bubble_mylibrary_UserPhoto", "0");
                        sh.WriteItem("Bubble_readroom_Order", "0");
                        sh.WriteItem("deletedowncache", "");
                    } else {
                        //老版本用户
                        sh.WriteItem("Bubble_mylibrary_Help", "1");
                        sh.WriteItem("Bubble_mylibrary_UserPhoto", "1");
                        sh.WriteItem("Bubble_readroom_Order", "1");
                        sh.WriteItem("deletedowncache", "1");
                    }

                    // These five are set to "0" regardless of install history.
                    sh.WriteItem("Bubble_readroom_PushDown", "0");
                    sh.WriteItem("Bubble_article_UserPhoto", "0");
                    sh.WriteItem("Bubble_article_Download", "0");
                    sh.WriteItem("Bubble_mylibrary_folder", "0");
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "0");

                    //如果是登录用户自动从服务器导入数据
                    if (!userID.equals("0")) {
                        // A running service instance is asked to import through its handler with
                        // message 1. Without a running instance, the service is started with an
                        // import request instead.
                        if (Doc360Service.getDoc360Service() != null) {
                            Doc360Service.getDoc360Service().handler.sendEmptyMessage(1);
                        } else {
                            Doc360Service.startServiceWithImportData(this);
                        }
                    }
                    //设置关注分类
                    String classData = sh.ReadItem("classdata");
                    // Inserts the followed category only when its marker text is absent, so
                    // repeated runs do not add it twice. replace substitutes every "[" in the
                    // string. For a list like "[1:a,2:b]", the result starts with the followed
                    // entry followed by "1:a,2:b]". The category map is then rebuilt from the
                    // updated setting.
                    if (classData != null && classData.indexOf("-5:我关注的") < 0) {
                        String newClassData = classData.replace("[", "[-5:我关注的,");
                        sh.WriteItem("classdata", newClassData);
                    }
                    new CommClass().SetHashMapClassData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug38));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug39) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug39));
            }

            //把老用户的缓存信息导入用户信息表
            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug40) {
                // Version-40 step, the largest. It resets bubbles, merges old search history, adds
                // IsOffline columns and creates guest history and crawl tables. It then imports
                // each listed user's legacy settings into the user-info table, flags old downloads
                // for re-download, and rewrites each user's unsent articles into the shared
                // content cache. The last three parts each have their own try, so a failure in one
                // leaves the others running.
                try {
                    ArrayList<String> userids = new ArrayList<String>();

                    //新手指操作气泡
                    sh.WriteItem("Bubble_mylibrary_readHistory", "0");
                    sh.WriteItem("Bubble_readroom_classManage", "0");
                    sh.WriteItem("Bubble_readroom_changeDisplayStyle", "0");
                    sh.WriteItem("Bubble_readroom_Order", "0");
                    sh.WriteItem("Bubble_classmManage_finish", "0");
                    sh.WriteItem("Bubble_classmManage_subscribe", "0");
                    sh.WriteItem("Bubble_classmManage_order", "0");

                    // Merges search history from the old database before the import below, which
                    // reads the user list.
                    SearchHistoryController searchHistoryController=new SearchHistoryController();
                    searchHistoryController.mergeDataFromOldDb();


                    // The session user's library gets IsOffline with 0. When a real user is signed
                    // in, the guest "_0" library gets the same column below.
                    cache.AddFieldAssignFieldType("CacheMyLibrary_" + userID, "IsOffline", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    ReadHistoryController readHistoryController = new ReadHistoryController();
                    if (userID != null && !userID.equals("") && !userID.equals("0")) {
                        readHistoryController.creatableOfGuest();

                        cache.AddFieldAssignFieldType("CacheMyLibrary_0", "IsOffline", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    }

                    CrawLingController crawLingController = new CrawLingController();
                    CrawLingFinishController crawLingFinishController = new CrawLingFinishController();

                    CacheArtContentController cacheArtContentController = new CacheArtContentController();

                    SystemConfigController systemConfigController = new SystemConfigController();

                    //创建阅读历史表
                    readHistoryController.creatableOfGuest();

                    // Guest crawl-finish table is created for every install, signed in or not.
                    crawLingFinishController.createTableOfGuest();

                    // Walks the user list. For each id, the stored "UserInfo_<id>" JSON is parsed
                    // and its first "NAItem" element becomes the model. Older per-user settings
                    // keys then override the matching fields whenever they are non-empty. A parse
                    // failure on one user ends the whole loop through the catch below, so later
                    // users are not imported; the cursor is closed in finally either way.
                    Cursor cursor = cache.getUserListData();
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String userid = cursor.getString(0);
                                // The collected ids feed the two loops further down. Duplicates
                                // are skipped so each user is processed once.
                                if (!userids.contains(userid)) {
                                    userids.add(userid);
                                }

                                // Users without a stored JSON are still collected above but
                                // produce no import.
                                String jsonUserInfo = sh.ReadItem("UserInfo_" + userid);
                                if (jsonUserInfo != null && !jsonUserInfo.equals("")) {
                                    JSONObject json = new JSONObject(jsonUserInfo);
                                    JSONArray jsonArray = json.getJSONArray("NAItem");
                                    // Only element 0 of "NAItem" is used; an empty array throws
                                    // and ends the loop.
                                    userInfoModel = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));

                                    //处理是否第三方登录用户
                                    if (sh.ReadItem("isSNS" + userid) != null && sh.ReadItem("isSNS" + userid).length() > 0) {
                                        // Numeric keys go through parseInt. A non-numeric stored
                                        // value throws and ends the import loop as described
                                        // above.
                                        userInfoModel.setIsThird(Integer.parseInt(sh.ReadItem("isSNS" + userid)));
                                    }

                                    //处理个性化背景
                                    if (sh.ReadItem("userBg" + userid) != null && sh.ReadItem("userBg" + userid).length() > 0) {
                                        userInfoModel.setBackground(sh.ReadItem("userBg" + userid));
                                    }
                                    //处理个性化签名
                                    if (sh.ReadItem("signature" + userid) != null && sh.ReadItem("signature" + userid).length() > 0) {
                                        userInfoModel.setSignature(sh.ReadItem("signature" + userid));
                                    }
                                    //处理粉丝数
                                    if (sh.ReadItem("fansNum" + userid) != null && sh.ReadItem("fansNum" + userid).length() > 0) {
                                        userInfoModel.setFanNum(Integer.parseInt(sh.ReadItem("fansNum" + userid)));
                                    }
                                    //处理访问数
                                    if (sh.ReadItem("visitNum" + userid) != null && sh.ReadItem("visitNum" + userid).length() > 0) {
                                        userInfoModel.setVisitNum(Integer.parseInt(sh.ReadItem("visitNum" + userid)));
                                    }
                                    //处理关注数
                                    if (sh.ReadItem("followNum" + userid) != null && sh.ReadItem("followNum" + userid).length() > 0) {
                                        userInfoModel.setFollowNum(Integer.parseInt(sh.ReadItem("followNum" + userid)));
                                    }

                                    //处理真实姓名
                                    if (sh.ReadItem("realname" + userid) != null && sh.ReadItem("realname" + userid).length() > 0) {
                                        userInfoModel.setRealName(sh.ReadItem("realname" + userid));
                                    }
                                    //处理是否绑定手机
                                    if (sh.ReadItem("isvalid" + userid) != null && sh.ReadItem("isvalid" + userid).length() > 0) {
                                        userInfoModel.setIsValid(Integer.parseInt(sh.ReadItem("isvalid" + userid)));
                                    }

                                    //处理已验证的手机号
                                    if (sh.ReadItem("validmobile" + userid) != null && sh.ReadItem("validmobile" + userid).length() > 0) {
                                        userInfoModel.setVerifyMobile(sh.ReadItem("validmobile" + userid));
                                    }

                                    //处理手机号
                                    if (sh.ReadItem("usermobile" + userid) != null && sh.ReadItem("usermobile" + userid).length() > 0) {
                                        userInfoModel.setMobile(sh.ReadItem("usermobile" + userid));
                                    }

                                    //处理 个人动态日志id
                                    if (sh.ReadItem("SyncEssayLogID_" + userid) != null && sh.ReadItem("SyncEssayLogID_" + userid).length() > 0) {
                                        userInfoModel.setMyEssayLogID(Integer.parseInt(sh.ReadItem("SyncEssayLogID_" + userid)));
                                    }

                                    //处理 我的收藏日志id
                                    if (sh.ReadItem("SyncEndLogID_" + userid) != null && sh.ReadItem("SyncEndLogID_" + userid).length() > 0) {
                                        userInfoModel.setMyArtLogID(Integer.parseInt(sh.ReadItem("SyncEndLogID_" + userid)));
                                    }

                                    //处理 我的分类日志id
                                    userInfoModel.setMyClassLogID(-1);

                                    //处理 我的分类收藏夹日志id
                                    if (sh.ReadItem("SyncFolderTime_" + userid) != null && sh.ReadItem("SyncFolderTime_" + userid).length() > 0) {
                                        userInfoModel.setMyCategoryLogID(Integer.parseInt(sh.ReadItem("SyncFolderTime_" + userid)));
                                    }

                                    if (sh.ReadItem("md5pwd_" + userid) != null && sh.ReadItem("md5pwd_" + userid).length() > 0) {
                                        userInfoModel.setAddress(sh.ReadItem("md5pwd_" + userid));
                                    }

                                    // Marks the session user so the user-info table records which
                                    // user was signed in last.
                                    if (userid.equals(userID)) {
                                        //当前登录用户
                                        userInfoModel.setIsLastUser(1);
                                    }
                                    userInfoController.importDataAfterUpdateVersion(userInfoModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the cursor even when the loop stopped part way.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    try {
                        for (int l = 0; l < userids.size(); l++) {
                            if(userids.get(l)==null||userids.get(l).equals("")){
                                continue;
                            }
                            // Adds isNeedReDownload to each collected user's download table with 1
                            // for existing rows, as the log line states. The library cache for
                            // that user is then updated with "0".
                            cache.AddFieldAssignFieldTypeAndInitData("MySingleDownLoad_" + userids.get(l), "isNeedReDownload", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, null, "1");
                            MLog.d("cgmydownload", "添加MySingleDownLoad_" + userids.get(l) + "表中isNeedReDownload字段并把旧数据改为1");

                            cache.updateCacheMylibrary(userids.get(l), "0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //把各用户未上传文章的正文重新写入正文缓存表
                    try {
                        // Guest "0" is added if it is missing: at the end when a real user is
                        // signed in, otherwise at the front. Example: ids [12, 7] with session 12
                        // become [12, 7, 0]; ids [7] with a guest session become [0, 7].
                        if (!userids.contains("0")) {
                            if (userID != null && !userID.equals("") && !userID.equals("0")) {
                                userids.add("0");
                            } else {
                                userids.add(0, "0");
                            }
                        }
                        for (int i = 0; i < userids.size(); i++) {
                            if(userids.get(i)==null||userids.get(i).equals("")){
                                continue;
                            }
                            MLog.d("cgupdate", "获取用户:（userID:" + userids.get(i) + "）的未上传文章");
                            // Each user's article ids come from the client operation log; a null
                            // or empty result skips that user.
                            ArrayList<String> artids = cache.GetClientUserOpLogArtByUserID(userids.get(i));
                            if (artids != null && artids.size() > 0) {
                                for (int k = 0; k < artids.size(); k++) {
                                    String artid = artids.get(k);
                                    MLog.d("cgupdate", "获取文章:(artID:" + artid + ")信息");
                                    // Each unsent article is re-read from the user's tables. When
                                    // found, its row is deleted from the content cache and
                                    // inserted again, so the inserted row replaces whatever was
                                    // stored under that id.
                                    CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelOfUpdate(userids.get(i), artid);
                                    if (cacheArtContentModel != null) {
                                        cacheArtContentController.deleteArticleByArtID(artid);
                                        cacheArtContentController.insertArticle(cacheArtContentModel);
                                        MLog.d("cgupdate", "插入文章数据到本地正文缓存表 userID:" + userids.get(i) + " artid:" + artid);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug40));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug41) {
                // Version-41 step. It adds rankvalue with 0 to each user's folder table and the
                // guest's, sets each user's myCategoryLogID to -1, and adds sfms with 1 to the
                // content table. Recovery of the download and content tables is handed to a pool
                // thread, so init does not wait for it.
                try {
                    UpgradeController upgradeController = new UpgradeController();

                    UserInfoController userInfoController = new UserInfoController();

                    //分类表添加排序字段rankvalue
                    ArrayList<UserInfoModel> listUserInfoModel = new ArrayList<UserInfoModel>();
                    listUserInfoModel = userInfoController.getAll();
                    try {
                        if (listUserInfoModel != null) {
                            for (int i = 0; i < listUserInfoModel.size(); i++) {
                                if (listUserInfoModel.get(i) != null) {
                                    UserInfoModel userInfoModel = listUserInfoModel.get(i);
                                    cache.AddFieldAssignFieldTypeAndInitData("CategoryMyLibrary_" + userInfoModel.getUserID(), "rankvalue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                                    MLog.d("cgcategorymylibrary", "添加CategoryMyLibrary_" + userInfoModel.getUserID() + "表中rankvalue字段");
                                    // The category log id goes back to -1 for each user whose
                                    // folder table just got the new column.
                                    userInfoController.updateByUserID("myCategoryLogID", -1, String.valueOf(userInfoModel.getUserID()));

                                }
                            }
                        }
                        // Guest "_0" folder table gets the column even when it is not in the user
                        // list.
                        cache.AddFieldAssignFieldTypeAndInitData("CategoryMyLibrary_0", "rankvalue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //正文表添加字段sfms
                    try {
                        cache.AddFieldAssignFieldTypeAndInitData("CacheArtContent", "sfms", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs concurrently with the remaining migration steps. It loads its own
                    // controllers and user list rather than sharing the ones above.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            //修复老版本的离线下载表和正文表
                            UserInfoController userInfoController = new UserInfoController();
                            MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();

                            ArrayList<UserInfoModel> listUserInfoModel = new ArrayList<UserInfoModel>();

                            listUserInfoModel = userInfoController.getAll();

                            CacheArtContentController cacheArtContentController = new CacheArtContentController();

                            try {
                                if (listUserInfoModel != null) {
                                    for (int i = 0; i < listUserInfoModel.size(); i++) {
                                        if (listUserInfoModel.get(i) != null) {
                                            UserInfoModel userInfoModel = listUserInfoModel.get(i);

                                            if (userInfoModel != null) {
                                                MLog.d("errorcorrect", "处理用户:" + userInfoModel.getUserID());
                                                // Download recovery runs per user first; the shared
                                                // content-table recovery follows once all users are
                                                // done.
                                                mySingleDownLoadController.errorRecoveryOfMysingleDownload(userInfoModel.getUserID());
                                            }
                                        }
                                    }
                                }

                                cacheArtContentController.errorRecoveryOfCacheArtContent();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug41));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug42) {
                // Setting the stored crawling time to -1 makes getSysConfigData see any server
                // time above -1 as newer. The crawl scripts and rules are then downloaded again on
                // this launch if the server answers.
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    //重置配置表中的摘取时间
                    systemConfigController.updateCrawLingTime(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug42));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug43) {
                // Version-43 step. It creates a message-center row per login user, adds four
                // UserInfo counters with 0, resets every listed help bubble and the task and
                // circle bubbles to "0", clears "mainscroollshow", and resets the crawling time as
                // in step 42.
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    MyMessageController myMessageController = new MyMessageController();

                    ArrayList<String> userids = userInfoController.getAllLoginUserIDs(false);
                    if (userids != null && userids.size() > 0) {
                        for (int i = 0; i < userids.size(); i++) {
                            if (userids.get(i) != null && !userids.get(i).equals("")) {
                                MLog.d("splashscreen43", "添加用户数据到消息中心（userID:" + userids.get(i) + "）");
                                // Each non-empty id from getAllLoginUserIDs(false) gets a
                                // message-center row.
                                myMessageController.insertByUserID(userids.get(i));
                            }
                        }
                    }


                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "circleNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：circleNum");
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "circleMemberNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：circleMemberNum");
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "visitorNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：visitorNum");

                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "isModifyEmail", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：isModifyEmail");


                    sh.WriteItem("Bubble_mylibrary_Search", "0");
                    sh.WriteItem("Bubble_mylibrary_Manage", "0");
                    sh.WriteItem("Bubble_mylibrary_UserPhoto", "0");
                    sh.WriteItem("Bubble_mylibrary_GuestPhoto", "0");
                    sh.WriteItem("Bubble_mylibrary_folder", "0");
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "0");
                    sh.WriteItem("Bubble_mylibrary_readHistory", "0");
                    sh.WriteItem("Bubble_mylibrary_Help", "0");
                    sh.WriteItem("Bubble_article_UserPhoto", "0");
                    sh.WriteItem("Bubble_article_Download", "0");
                    sh.WriteItem("Bubble_article_Share", "0");
                    sh.WriteItem("Bubble_article_SendFlower", "0");
                    sh.WriteItem("Bubble_classmManage_finish", "0");
                    sh.WriteItem("Bubble_classmManage_subscribe", "0");
                    sh.WriteItem("Bubble_classmManage_order", "0");
                    sh.WriteItem("Bubble_readroom_classManage", "0");
                    sh.WriteItem("Bubble_readroom_changeDisplayStyle", "0");
                    sh.WriteItem("Bubble_readroom_Order", "0");
                    sh.WriteItem("Bubble_readroom_PushDown", "0");
                    sh.WriteItem("mainscroollshow", "");

                    sh.WriteItem("Bubble_task_addfruit", "0");
                    sh.WriteItem("Bubble_task_addart","0");
                    sh.WriteItem("Bubble_circle_add","0");
                    sh.WriteItem("Bubble_circle_help","0");
                    sh.WriteItem("Bubble_tasklist_add","0");
                    sh.WriteItem("Bubble_tasklist_art","0");
                    SystemConfigController systemConfigController = new SystemConfigController();
                    //重置配置表中的摘取时间
                    systemConfigController.updateCrawLingTime(-1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug43));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug44) {
                // Adds a download status column to the content cache and an item id to pushed
                // articles, passing 0 and -1 respectively as their values.
                try {
                    cache.AddFieldAssignFieldTypeAndInitData("CacheArtContent", "downloadStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    cache.AddFieldAssignFieldTypeAndInitData("PushArticle", "itemID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug44));
            }

            MLog.d("cgsplashscreen", "当前versionCodeStr:" + versionCodeStr);
            //老版本号在[40,45)之间时，重置分类日志id
            if (versionCodeStr != null && Integer.parseInt(versionCodeStr) >= AlterAppOldBug40 && Integer.parseInt(versionCodeStr) < AlterAppOldBug45) {
                // Only for upgrades from 40 up to 44. The class sync id in the system config, and
                // myClassLogID in every user record, are set back to -1 wherever they are above
                // -1. Fresh installs, versions below 40, and 45 or above skip this. Example:
                // stored "42" runs it and "45" does not.
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null) {
                        if (systemConfigModel.getClassSysLogID() > -1) {
                            MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                            systemConfigController.updateClassSysLogID(-1);
                        }
                    }

                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> listUserInfoModel = userInfoController.getAll();
                    if (listUserInfoModel != null) {
                        for (int i = 0; i < listUserInfoModel.size(); i++) {
                            if (listUserInfoModel.get(i) != null) {
                                UserInfoModel userInfoModel = listUserInfoModel.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug45) {
                // Version-45 step: seeds the timestamp table with types 1 to 4, each holding -1.
                try {
                    HomePageController homePageController = new HomePageController();
                    PublishDateController publishDateController = new PublishDateController();
                    ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                    configTimeStampController.insert(new ConfigTimeStampModel(1, -1L));
                    configTimeStampController.insert(new ConfigTimeStampModel(2, -1L));
                    configTimeStampController.insert(new ConfigTimeStampModel(3, -1L));
                    configTimeStampController.insert(new ConfigTimeStampModel(4, -1L));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug45));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug46) {
                // Marker-only step for 46.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug46));
            }

            //列表表添加artType字段
            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug47) {
                // Version-47 step. It builds a list of guest "0" plus each known user, adds
                // artType with -1 to their library and history tables, and re-derives artType for
                // each history table. It then adds the same column to every first-level
                // reading-room table and to ReadRoom_0.
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> listUserInfoModel = userInfoController.getAll();
                    ArrayList<String> userids = new ArrayList<String>();
                    ReadHistoryController readHistoryController = new ReadHistoryController();
                    ArrayList<String> readroomids = new ArrayList<String>();

                    // Guest first, so its tables are updated even when no user records exist.
                    userids.add("0");
                    if (listUserInfoModel != null) {
                        for (int i = 0; i < listUserInfoModel.size(); i++) {
                            if (listUserInfoModel.get(i) != null) {
                                UserInfoModel userInfoModel = listUserInfoModel.get(i);
                                if (!userids.contains(userInfoModel.getUserID())) {
                                    userids.add(String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }

                    for (int i = 0; i < userids.size(); i++) {
                        if (userids.get(i) != null && !userids.get(i).equals("")) {
                            String tablename = "CacheMyLibrary_" + userids.get(i);
                            cache.AddFieldAssignFieldTypeAndInitData(tablename, "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                            MLog.d("splashscreen_version_47", "正在添加馆藏列表artType字段：" + tablename);

                            tablename = "ReadHistory_" + userids.get(i);
                            cache.AddFieldAssignFieldTypeAndInitData(tablename, "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                            MLog.d("splashscreen_version_47", "正在添加阅读历史表artType字段：" + tablename);
                            // Re-derives artType for history rows right after the column is added,
                            // so existing rows do not all stay at -1.
                            readHistoryController.reInitArtType(tablename);
                        }
                    }


                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    ArrayList<Integer> listFirstClassID = classConfigSystemController.getAllFirstClassID();
                    for (Integer firstClassID : listFirstClassID) {
                        readroomids.add("ReadRoom_" + firstClassID.intValue());
                    }
                    // ReadRoom_0 is added on top of the first-level class ids, covering the room
                    // not tied to a first-level class.
                    readroomids.add("ReadRoom_0");

                    for (int i = 0; i < readroomids.size(); i++) {
                        if (readroomids.get(i) != null && !readroomids.get(i).equals("")) {
                            String tablename = readroomids.get(i);
                            cache.AddFieldAssignFieldTypeAndInitData(tablename, "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                            MLog.d("splashscreen_version_47", "正在添加阅览室列表artType字段：" + tablename);
                        }
                    }

                    // The first-download bubble is reset so it can show again after this step.
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "0");
                } catch (Exception e) {

                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug47));
            }

            //老版本号在[45,48)之间时，重置分类日志id
            if (versionCodeStr != null && Integer.parseInt(versionCodeStr) >= AlterAppOldBug45 && Integer.parseInt(versionCodeStr) < AlterAppOldBug48) {
                // Same reset as the [40,45) block, for upgrades from 45 to 47. A single launch
                // runs at most one of the two, because the ranges do not overlap.
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null) {
                        if (systemConfigModel.getClassSysLogID() > -1) {
                            MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                            systemConfigController.updateClassSysLogID(-1);
                        }
                    }

                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> listUserInfoModel = userInfoController.getAll();
                    if (listUserInfoModel != null) {
                        for (int i = 0; i < listUserInfoModel.size(); i++) {
                            if (listUserInfoModel.get(i) != null) {
                                UserInfoModel userInfoModel = listUserInfoModel.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug48) {
                // For stored versions below 48: adds unreadFollowEventNum, then sets the font size
                // to "2" and auto refresh to "1", overwriting any values stored before.
                try {
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "unreadFollowEventNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen_version_48", "正在添加用户信息表字段：用户信息表新增unreadfolloweventnum字段unreadfolloweventnum");
                    sh.WriteItem("FontSize", "2");
                    sh.WriteItem("RefreshAuto", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug48));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug49) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug49));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug50) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug50));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug51) {
                // For stored versions below 51: adds the cream status and the recommendation,
                // attribute, group and task columns. Each user from getAllLoginUserIDs(true) gets
                // group, task and chat-quote ids on their history and download tables, plus the
                // chat-list refresh flag.
                try {
                    cache.addColumnForTable("UserInfo", "creamStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                    MLog.d("splashscreen_version_50", "正在添加用户信息表字段：用户信息表新增creamStatus字段默认值为1");

                    cache.addColumnForTable("CacheArtContent", "isRecommend", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("CacheArtContent", "artAttr", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("CacheArtContent", "groupID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("CacheArtContent", "taskID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userids = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userids.size(); i++) {
                        if (userids.get(i) != null && !userids.get(i).equals("")) {
                            String tablename = "ReadHistory_" + userids.get(i);
                            cache.addColumnForTable(tablename, "groupID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                            cache.addColumnForTable(tablename, "taskID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                            cache.addColumnForTable(tablename, "chatQuoteID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                            tablename = "MySingleDownLoad_" + userids.get(i);
                            cache.addColumnForTable(tablename, "groupID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                            cache.addColumnForTable(tablename, "taskID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                            cache.addColumnForTable(tablename, "chatQuoteID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                            //老用户升级后 一对一聊天列表重新刷新
                            sh.WriteItem("refreshChatOneList_" + userids.get(i), "1");
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug51));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug52) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug52));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug53) {
                // For stored versions below 53: sets "showWalletTip" to "0" and adds message rows,
                // upgrade-info and user-type columns, and original/cream flags on the reading
                // rooms. The version-55 step later sets the tip to "1", so an upgrade from 52 runs
                // both and ends with "1".
                try {
                    sh.WriteItem("showWalletTip", "0");

                    UserInfoController userInfoController = new UserInfoController();
                    MyMessageController myMessageController = new MyMessageController();

                    ArrayList<String> listAllUserIDs = userInfoController.getAllLoginUserIDs(false);
                    if (listAllUserIDs != null && listAllUserIDs.size() > 0) {
                        for (int i = 0; i < listAllUserIDs.size(); i++) {
                            if (listAllUserIDs.get(i) != null && !listAllUserIDs.get(i).equals("")) {
                                // Same per-user message row insert as step 43, this time for every
                                // login user from getAllLoginUserIDs(false).
                                myMessageController.insertByUserID(listAllUserIDs.get(i));
                            }
                        }
                    }

                    //强制升级版本号
                    cache.addColumnForTable("UpgradeInfo", "forceUpgradeVersionCode", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    //强制升级内容
                    cache.addColumnForTable("UpgradeInfo", "forceUpgradeContent", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    //最低系统版本
                    cache.addColumnForTable("UpgradeInfo", "minSystemVersionNo", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "16");

                    //原始用户类型
                    cache.addColumnForTable("UserInfo", "originalUserType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    //阅览室列表加原创、精华字段
                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    // Reading-room table names are rebuilt here from the current first-level class
                    // ids, plus ReadRoom_0, as in step 47.
                    ArrayList<Integer> arrayFirstClassId = classConfigSystemController.getAllFirstClassID();
                    ArrayList<String> readroomids = new ArrayList<String>();
                    for (Integer id : arrayFirstClassId) {
                        readroomids.add("ReadRoom_" + id.intValue());
                    }
                    readroomids.add("ReadRoom_0");

                    for (int i = 0; i < readroomids.size(); i++) {
                        if (readroomids.get(i) != null && !readroomids.get(i).equals("")) {
                            String tablename = readroomids.get(i);
                            cache.AddFieldAssignFieldTypeAndInitData(tablename, "original", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                            cache.AddFieldAssignFieldTypeAndInitData(tablename, "cream", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug53));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug54) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug54));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug55) {
                // For stored versions below 55: adds the essay category log id with -1 and turns
                // the wallet tip back on.
                try {
                    //我的随笔分类logid
                    cache.addColumnForTable("UserInfo", "myEssayCategoryLogID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");

                    sh.WriteItem("showWalletTip", "1");
                } catch (Exception e) {

                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug55));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug56) {
                // For stored versions below 56: area-code columns on the user table, and rewardNum
                // with 0 on each reading-room table.
                try {
                    cache.addColumnForTable("UserInfo", "verifyMobileAreaCode", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo", "mobileAreaCode", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    //阅览室列表加打赏数字段
                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    ArrayList<Integer> arrayFirstClassId = classConfigSystemController.getAllFirstClassID();
                    ArrayList<String> readroomids = new ArrayList<String>();
                    for (Integer id : arrayFirstClassId) {
                        readroomids.add("ReadRoom_" + id.intValue());
                    }
                    readroomids.add("ReadRoom_0");

                    for (int i = 0; i < readroomids.size(); i++) {
                        if (readroomids.get(i) != null && !readroomids.get(i).equals("")) {
                            String tablename = readroomids.get(i);
                            cache.addCulomnForTableWithInitData(tablename, "rewardNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug56));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug57) {
                // For stored versions below 57: essayType with initial value 1 on each user's
                // essay cache table.
                try {
                    //我的随笔表加随笔类型
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> arrayUserID = userInfoController.getAllLoginUserIDs(true);
                    if (arrayUserID != null && arrayUserID.size() > 0) {
                        for (int i = 0; i < arrayUserID.size(); i++) {
                            if (arrayUserID.get(i) != null && !arrayUserID.get(i).equals("")) {
                                cache.addCulomnForTableWithInitData("CacheMyEssay_" + arrayUserID.get(i), "essayType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "", "1");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug57));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug58) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug58));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug59) {
                // For stored versions below 59: payment-password and real-name status columns,
                // with empty defaults passed.
                try {
                    //支付密码设置状态
                    cache.addColumnForTable("UserInfo", "paySettingStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    //实名认证状态
                    cache.addColumnForTable("UserInfo", "realnameAuthenticationStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug59));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug60) {
                // For stored versions below 60: permission column on the crawling table.
                try {
                    cache.addColumnForTable("CrawLing", "permission", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug60));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug61) {
                // Marker-only steps follow for 61 and 62.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug61));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug62) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug62));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug63) {
                // For stored versions below 63: the new editorCssTimeStamp starts at -1.
                // getSysConfigData then treats any server CSS timestamp above -1 as newer and
                // downloads the CSS.
                try {
                    //正文表-是否是新版编辑器保存的
                    cache.addColumnForTable("CacheArtContent", "isNewEditor", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    //配置表-新版编辑器css timestamp
                    cache.addColumnForTable("SystemConfig", "editorCssTimeStamp", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug63));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug64) {
                // Same crawling-time reset as steps 42 and 43, so the crawl downloads repeat after
                // this upgrade.
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    //重置配置表中的摘取时间
                    systemConfigController.updateCrawLingTime(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug64));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug65) {
                // Marker-only steps follow for 65 through 69.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug65));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug66) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug66));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug67) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug67));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug68) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug68));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug69) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug69));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug70) {
                // For stored versions below 70: e-book, VIP and price columns on the user and
                // config tables, VIP fields on the top list, and image-extraction and VIP columns
                // on each user's tables. All search history is then deleted.
                try {
                    //购买过的电子书本数
                    cache.addColumnForTable("UserInfo", "eBookNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");

                    //是否购买过电子书
                    cache.addColumnForTable("UserInfo", "isPurchasedEBook", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");

                    //电子书分类logid
                    cache.addColumnForTable("UserInfo", "myEBookCategoryLogID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");

                    //电子书logid
                    cache.addColumnForTable("UserInfo", "myEbookLogID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");

                    //VIP字段
                    cache.addColumnForTable("UserInfo", "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipIsExpired", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipExpireTime", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipExperience", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipUpgradeNeedExperience", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");

                    cache.addColumnForTable("SystemConfig", "vipPrice", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "");

                    //用户排行榜
                    cache.addColumnForTable("UserTopList", "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserTopList", "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    // Per-user tables are named from getAllLoginUserIDs(true); the list is used
                    // without a null check before the loop.
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userids = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userids.size(); i++) {
                        if (userids.get(i) != null && !userids.get(i).equals("")) {
                            //图片提取
                            cache.addCulomnForTableWithInitData("CacheMyLibrary_" + userids.get(i), "isExtractImage", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                            MLog.d("splashscreen_version_68", "正在添加馆藏列表isExtractImage字段：CacheMyLibrary_" + userids.get(i));
                            //图片地址
                            cache.addCulomnForTableWithInitData("CacheMyLibrary_" + userids.get(i), "imagePath", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "", "");
                            MLog.d("splashscreen_version_68", "正在添加馆藏列表imagePath字段：CacheMyLibrary_" + userids.get(i));


                            //VIP字段
                            cache.addColumnForTable("MyEssayReply_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("MyEssayReply_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            cache.addColumnForTable("One2OneList_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("One2OneList_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            cache.addColumnForTable("MyFollowSpecialEvent_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("MyFollowSpecialEvent_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            cache.addColumnForTable("MyFollowAllEvent_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("MyFollowAllEvent_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");


                        }
                    }

                    //删除搜索数据
                    SearchHistoryController searchHistoryController = new SearchHistoryController();
                    // Search history is deleted after the column changes, within the same try, so
                    // an earlier failure in this step skips it.
                    searchHistoryController.deleteSearchAllData();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug70));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug71) {
                // For stored versions below 71: vipMaxDiscount on the config table, which
                // getSysConfigData fills from the server later in the launch.
                try {
                    //会员最大折扣
                    cache.addColumnForTable("SystemConfig", "vipMaxDiscount", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug71));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug72) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug72));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug73) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug73));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug74) {
                // For stored versions below 74: share count and third-party binding columns, then
                // timestamp rows for types 1, 2, 3 and 5. One model object is reused and only its
                // type changes between inserts, so all four rows share its other field values.
                try {
                    //表加字段
                    cache.addColumnForTable("CacheArtContent", "shareNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    //第三方账号绑定状态
                    cache.addColumnForTable("UserInfo", "isBindWeixin", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "nicknameWeixin", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo", "isBindQQ", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "nicknameQQ", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo", "isBindSina", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "nicknameSina", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                    ConfigTimeStampModel configTimeStampModel = new ConfigTimeStampModel();
                    configTimeStampModel.setType(1);
                    configTimeStampController.insert(configTimeStampModel);

                    configTimeStampModel.setType(2);
                    configTimeStampController.insert(configTimeStampModel);

                    configTimeStampModel.setType(3);
                    configTimeStampController.insert(configTimeStampModel);

                    configTimeStampModel.setType(5);
                    configTimeStampController.insert(configTimeStampModel);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug74));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug75) {

                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userids = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userids.size(); i++) {
                        if (userids.get(i) != null && !userids.get(i).equals("")) {
                            cache.addCulomnForTableWithInitData("CacheMyLibrary_" + userids.get(i), "isExtractImage", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                            MLog.d("splashscreen_version_68", "正在添加馆藏列表isExtractImage字段：CacheMyLibrary_" + userids.get(i));
                            cache.addCulomnForTableWithInitData("CacheMyLibrary_" + userids.get(i), "imagePath", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "", "");
                            MLog.d("splashscreen_version_68", "正在添加馆藏列表imagePath字段：CacheMyLibrary_" + userids.get(i));

                            cache.addColumnForTable("MyEssayReply_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("MyEssayReply_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            cache.addColumnForTable("One2OneList_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("One2OneList_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            cache.addColumnForTable("MyFollowSpecialEvent_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("MyFollowSpecialEvent_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            cache.addColumnForTable("MyFollowAllEvent_" + userids.get(i), "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable("MyFollowAllEvent_" + userids.get(i), "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug75));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug76) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug76));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug77) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug77));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug78) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug78));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug79) {
                // For stored versions below 79: activity columns on the config table, invitedNum
                // on users, fruit columns on each user's circle tables, and a message row per
                // user.
                try {
                    //赠送活动介绍
                    cache.addColumnForTable("SystemConfig", "give1Get1Introduction", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    //赠送活动是否开启
                    cache.addColumnForTable("SystemConfig", "isVipActivityOpen", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    //赠送活动用户条件
                    cache.addColumnForTable("SystemConfig", "vipActivityUserCondition", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");

                    //用户表新增邀请人数
                    cache.addColumnForTable("UserInfo", "invitedNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    UserInfoController userInfoController = new UserInfoController();
                    MyMessageController myMessageController = new MyMessageController();
                    ArrayList<String> userids = userInfoController.getAllLoginUserIDs(true);

                    for (int i = 0; i < userids.size(); i++) {
                        cache.addColumnForTable("CircleFruitList_" + userids.get(i), "fruitType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("CircleFruitList_" + userids.get(i), "fruitJsonContent", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable("CircleFruitMsgList_" + userids.get(i), "fruitType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        myMessageController.insertByUserID(userids.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug79));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug80) {
                // For stored versions below 80: the default 200 matches the fallback
                // getSysConfigData uses when the server omits speechwordnum.
                try {
                    cache.addColumnForTable("SystemConfig", "speechWordNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "200");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug80));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug81) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug81));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug82) {
                // For stored versions below 82: VIP discount on users, and thumbnail and
                // local-document columns on the content cache.
                try {
                    //用户表新增会员折扣
                    cache.addColumnForTable("UserInfo", "vipDiscount", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "");

                    //正文表-缩略图
                    cache.addColumnForTable("CacheArtContent", "thumbnail", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    //正文表-本地文档
                    cache.addColumnForTable("CacheArtContent", "localDocumentUrl", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("CacheArtContent", "localDocumentName", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("CacheArtContent", "localDocumentSize", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "0");
                    cache.addColumnForTable("CacheArtContent", "localDocumentUploadServerUrl", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug82));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug83) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug83));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug84) {
                // For stored versions below 84: article reward activity columns on the config
                // table and the watermark status on users.
                try {
                    //文章奖励活动
                    cache.addColumnForTable("SystemConfig", "isArtRewardActivity", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("SystemConfig", "artRewardActivityIntroduction", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    //用户表新增水印开启状态
                    cache.addColumnForTable("UserInfo", "waterMarkStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug84));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug85) {
                // For stored versions below 85: the insert-book limit default 10 matches the
                // fallback in getSysConfigData. The document download columns get -1 and 0.
                try {
                    //配置表新增，编辑器插入图书限制
                    cache.addColumnForTable("SystemConfig", "editorInsertBookLimit", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "10");

                    //正文表-文档是否允许下载及下载所需值
                    cache.addColumnForTable("CacheArtContent", "isDocumentAllowDown", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                    cache.addColumnForTable("CacheArtContent", "documentDownValue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug85));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug86) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug86));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug87) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug87));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug88) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug88));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug89) {
                // For stored versions below 89: productType with 1 on each user's e-book
                // recent-read table.
                try {
                    //电子书阅读记录新增字段
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> arrayUserIDs = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < arrayUserIDs.size(); i++) {
                        String tablename = "EBookRecentRead_" + arrayUserIDs.get(i);
                        cache.addColumnForTable(tablename, "productType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug89));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug90) {
                // For stored versions below 90: ordering columns on each user's library table.
                try {

                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> arrayUserIDs = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < arrayUserIDs.size(); i++) {
                        String tablename = "CacheMyLibrary_" + arrayUserIDs.get(i);
                        cache.addColumnForTable(tablename, "rankValue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(tablename, "updateTime", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(tablename, "titleInitial", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable(tablename, "isInitialOrder", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");

                        // The update sets isInitialOrder to 0 on every existing row right after
                        // the column is added with "1", so entries that predate this step end up
                        // at 0.
                        String sql = "update " + tablename + " set isInitialOrder=?";
                        cache.update(sql, new Object[]{0});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug90));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug91) {
                // For stored versions below 91: ad script timestamp 0 and crawlValidInterval -1 on
                // the config table.
                try {
                    cache.addColumnForTable("SystemConfig", "adJSTimestamp", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("SystemConfig", "crawlValidInterval", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug91));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug92) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug92));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug93) {
                // For stored versions below 93: the ad script timestamp is set to -1, so
                // getSysConfigData treats any server value above -1 as newer and downloads the
                // script.
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    //重置广告js时间戳，使下次启动重新下载
                    systemConfigController.updateAdJSTimestamp(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug93));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug94) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug94));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug95) {
                // For stored versions below 95, upgrades only: adds taskStatus and stores the
                // current time as "firstShowSplashAdInterval". Because that key is then non-empty,
                // getSysConfigData skips computing it from the server value for these users. Fresh
                // installs leave it empty and get the server-based time.
                try {
                    if (versionCodeStr != null) {
                        //用户表增加任务状态字段
                        cache.addColumnForTable("UserInfo", "taskStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        //老用户升级时设置 firstShowSplashAdInterval 时间戳
                        SettingHelper.getInstance().WriteItem("firstShowSplashAdInterval", Long.toString(System.currentTimeMillis()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug95));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug96) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug96));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug97) {
                // For stored versions below 97. For each login user, when the essay cache reports
                // help data, folder 3's essay count is reduced by 1. When the library reports help
                // data, folder -1000's article count is reduced by 1. Because the step is gated by
                // the stored version, each subtraction happens at most once per user per upgrade.
                try {
                    //修复帮助数据的计数
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> arrayUserIDs = userInfoController.getAllLoginUserIDs(false);
                    if (arrayUserIDs != null && arrayUserIDs.size() > 0) {
                        for (int i = 0; i < arrayUserIDs.size(); i++) {
                            if (arrayUserIDs.get(i) != null && !arrayUserIDs.get(i).equals("")) {
                                //随笔
                                EssayCacheController essayCacheController = new EssayCacheController(arrayUserIDs.get(i));
                                boolean hasEssatHelpArt = essayCacheController.checkHelpData();
                                MLog.d("essayhelpdata", "(随笔)用户" + arrayUserIDs.get(i) + "，是否找到帮助数据:" + hasEssatHelpArt);
                                if (hasEssatHelpArt) {
                                    EssayFolderController essayFolderController = new EssayFolderController(arrayUserIDs.get(i));
                                    // Subtracts exactly 1 from folder 3, whatever amount of help
                                    // data was found.
                                    essayFolderController.subtractCategoryEssayNumByID(3, 1);
                                    MLog.d("essayhelpdata", "文件夹3的随笔数减1");
                                }

                                //文章
                                CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                                boolean hasArtHelpArt = cacheMylibraryController.checkHelpData(arrayUserIDs.get(i));
                                MLog.d("essayhelpdata", "(文章)用户" + arrayUserIDs.get(i) + "，是否找到帮助数据:" + hasArtHelpArt);
                                if (hasArtHelpArt) {
                                    CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(arrayUserIDs.get(i));
                                    // Subtracts exactly 1 from folder -1000, matching the single
                                    // check above.
                                    categoryMyLibraryController.subtractCategoryArtNumByID(-1000, 1);
                                    MLog.d("essayhelpdata", "文件夹-1000的文章数减1");
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug97));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug98) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug98));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug99) {
                try {
                    cache.addColumnForTable("SystemConfig", "editorJsTimeStamp", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug99));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug100) {
                // For stored versions below 100: article id and data type columns on each user's
                // draft table. Upgrades also reset that user's VIP tip and alert keys.
                try {

                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> arrayUserIDs = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < arrayUserIDs.size(); i++) {
                        String tablename = "MyDraft_" + arrayUserIDs.get(i);
                        cache.addColumnForTable(tablename, "articleID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable(tablename, "dataType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");

                        //老用户重置vip提示记录
                        if (versionCodeStr != null) {
                            // The tip key embeds the user's present VIP state, e.g.
                            // "mylibrary_vip_tip_true_12" for VIP user 12. Only the key for that
                            // state is reset.
                            boolean isVip = CommClass.isVip(arrayUserIDs.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + arrayUserIDs.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + arrayUserIDs.get(i), "0");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug100));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug101) {
                // For stored versions below 101, upgrades only: sets "reportStatus" to "-1" and
                // resets each login user's VIP tip and alert keys as in step 100.
                if (versionCodeStr != null) {
                    try {
                        sh.WriteItem("reportStatus", "-1");
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> arrayUserIDs = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < arrayUserIDs.size(); i++) {
                            boolean isVip = CommClass.isVip(arrayUserIDs.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + arrayUserIDs.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + arrayUserIDs.get(i), "0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug101));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug102) {

                // For stored versions below 102, upgrades only: sets the stored festival value to
                // "-1" and recreates the festival table. This happens before the festival check
                // later in init reads it.
                if (versionCodeStr != null) {
                    try {
                        SettingHelper.getInstance().WriteItem("festival", "-1");
                        FestivalController festivalController = new FestivalController();
                        festivalController.deleteTableAndCreateNew();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug102));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug103) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug103));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug104) {
                // For stored versions below 104, upgrades only: title columns on the crawling
                // table, then the same report and VIP resets as step 101.
                if (versionCodeStr != null) {
                    try {
                        cache.addColumnForTable("CrawLing", "title", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable("CrawLing", "isGrabTitle", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        sh.WriteItem("reportStatus", "-1");
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> arrayUserIDs = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < arrayUserIDs.size(); i++) {
                            boolean isVip = CommClass.isVip(arrayUserIDs.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + arrayUserIDs.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + arrayUserIDs.get(i), "0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug104));
            }

            if (versionCodeStr == null || Integer.parseInt(versionCodeStr) < AlterAppOldBug105) {
                // Last marker in the chain. A new step belongs after this one, with a higher
                // threshold.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug105));
            }

            // Everything from here runs on every launch that reaches it, after the migrations.
            MLog.i("splashTread", "splashTread..start");

            //检测节日，完成启动页节日配置
            showFestval =FestivalActivity.checkFestival(this);
            // The festival check just above has set showFestval, which ClosePage reads once the
            // delayed close fires. "receivecoupon" is reset to "0" on every launch.
            SettingHelper.getInstance().WriteItem("receivecoupon", "0");
            IsDisplayReadCard();
            IsdisplayMyspReadModel();

            // Creates the base tables once per database. "sqldata" is empty after a fresh or
            // rebuilt database and is set to "sqldata" after CreateTable, so later launches skip
            // it. This runs on its own pool thread, in parallel with the rest of init.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String sqldata = sh.ReadItem("sqldata");
                        if (sqldata == null || sqldata.equals("")) {
                            MLog.i("CreateTable", "CreateTable1111");
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                            if (userID != null && !userID.equals("")) {
                                // The helper is scoped to the current userID before CreateTable,
                                // which on upgrades from below 30 is guest "0" by now.
                                cache.SetUserID(userID);
                            }
                            cache.CreateTable();

                            sh.WriteItem("sqldata", "sqldata");
                            MLog.i("CreateTable", "CreateTable2222");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Category sync only with a network connection, on its own thread. The connection is
            // checked once here, not again when the task runs.
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        SyncBookStoreClassUtil.SyncClass();
                    }
                });
            }


            // Schedules the page close: a pool task sleeps one second, then calls ClosePage. init
            // keeps running meanwhile, so the steps below may still be executing after the splash
            // screen finishes, and they keep using this activity as their context. If the sleep is
            // interrupted, the exception is logged and ClosePage is not called.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                        ClosePage();//跳转到首页

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            // If "WebCutClosedByUser" is missing or "0", "OpenSaveWeixin" is set to "true" on
            // every launch. Any other stored value leaves that setting unchanged.
            WebCutClosedByUse = sh.ReadItem("WebCutClosedByUser");
            if (WebCutClosedByUse == null || WebCutClosedByUse.equals("0")) {
                sh.WriteItem("OpenSaveWeixin", "true");
            }

            // Launch counter: a missing or empty value becomes "1"; otherwise it is incremented by
            // one, e.g. "4" becomes "5". A non-numeric value throws from parseInt and ends init at
            // this point.
            String strAppStartTime = sh.ReadItem("AppStartTime");
            Integer appStartTime = 0;
            if (strAppStartTime == null || strAppStartTime.equals("")) {
                sh.WriteItem("AppStartTime", "1");
            } else {

                appStartTime = Integer.valueOf(Integer.parseInt(strAppStartTime));
                appStartTime = (Integer) ((appStartTime + 1));
                sh.WriteItem("AppStartTime", Integer.toString(appStartTime));
            }

            // Intent for the repeating alarm below. Its extra is not part of PendingIntent
            // matching, so only the action and target decide which alarm it is.
            Intent intent = new Intent("ELITOR_CLOCK");
            intent.putExtra("msg", "docsite");
            // Request code 0 and flags 0 yield the same PendingIntent on each launch. Setting the
            // alarm again therefore replaces the previous one rather than adding another.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
            // getBroadcast(context, requestCode, intent, flags)

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The first broadcast is due at once; the alarm then repeats every 3000 ms, waking the
            // device (RTC_WAKEUP), until it is cancelled elsewhere.
            long triggerAtTime = System.currentTimeMillis();

            //每3秒重复发送广播
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 3000, sender);

            try {
                // Daemon runs the service class with the argument 16. A failure is logged and
                // startup continues.
                Daemon.run(this, Doc360Service.class, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removes crawl data older than its validity interval. This runs before the config
            // refresh on a pool thread may replace that interval.
            CrawlValidIntervalUtil.deleteTimeoutCrawlData();

            // Returns at once; the network work happens on a pool thread and only when connected.
            getSysConfigData();

            // Upgrade info is fetched on its own pool thread, independent of the config refresh.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    UpdateManager.getUpgradeInfoData();
                }
            });

            try {
                // Runs only for a signed-in user whose "pushapp_<id>" is not "1". getPushApp sets
                // it after a successful reply, so the submission repeats on each launch until the
                // server accepts it once.
                if (userID != null && !userID.equals("0")) {
                    final String pushapp = sh.ReadItem("pushapp_" + userID);
                    if (pushapp == null || !pushapp.equals("1")) {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                getPushApp(); //每个用户只提交1次
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //上传token给服务器
            try {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // Runs for guests as well as signed-in users; putTokenToServer checks
                        // connectivity itself.
                        putTokenToServer();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // userID is read when the task runs, not when it is queued.
                        if (userID != null && !userID.equals("0")) {
                            new OperatePushMsgLogController(userID).checkDataCount();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                // Any failure in the upload is logged so countApplicationStart still runs after
                // it.
                uploadEBookReadTime();
            }catch (Exception e){
                e.printStackTrace();
            }

            countApplicationStart();

        }catch (Throwable throwable){
            throw throwable;
        }

    }

    /**
     * Counts one launch per user, per calendar day, per VIP state, and only when online. The last
     * successful count is stored as a millisecond timestamp under a key that embeds the user id
     * and a 0/1 VIP flag. A user who becomes VIP during the day is therefore counted once more
     * under the new key.
     */
    private void countApplicationStart() {
        if(!NetworkManager.isConnection()){
            return;
        }
        //每个用户每天按是否vip统计一次启动
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try{
                    UserInfoController userInfoController=new UserInfoController();
                    UserInfoModel userInfoModel=userInfoController.getDataByUserID(userID);
                    boolean countFlag=false;
                    int isVip=0;
                    // VIP means a level above 0 with the expired flag at 0. A missing user record
                    // counts as non-VIP.
                    if(userInfoModel!=null&&userInfoModel.getVipLevel()>0&&userInfoModel.getVipIsExpired()==0){
                        //是vip
                        isVip=1;
                    }
                    String countApplicationStartStr=sh.ReadItem("countApplicationStart_"+userID+"_"+isVip);

                    // An empty or missing stored value means this user and state have never been
                    // counted.
                    if(TextUtils.isEmpty(countApplicationStartStr)){
                        //没统计过
                        countFlag=true;
                    }else{
                        // Compares calendar fields in the device's default time zone rather than
                        // 24-hour spans. Example: a last count at 23:50 and a launch at 00:10 the
                        // next day differ in day, so a new count is sent. A non-numeric stored
                        // value throws and is logged, and no count is made.
                        long lastCountSuccessTimeStamp=Long.parseLong(countApplicationStartStr);
                        Calendar calendarLast=Calendar.getInstance();
                        calendarLast.setTimeInMillis(lastCountSuccessTimeStamp);

                        Calendar calendarNow=Calendar.getInstance();
                        int lastCountYear=calendarLast.get(Calendar.YEAR);
                        int lastCountMonth=calendarLast.get(Calendar.MONTH);
                        int lastCountDay=calendarLast.get(Calendar.DAY_OF_MONTH);

                        int nowYear=calendarNow.get(Calendar.YEAR);
                        int nowMonth=calendarNow.get(Calendar.MONTH);
                        int nowDay=calendarNow.get(Calendar.DAY_OF_MONTH);

                        if(nowYear!=lastCountYear||nowMonth!=lastCountMonth||nowDay!=lastCountDay){
                            countFlag=true;
                        }
                    }

                    if(countFlag){
                        ClickStatUtil.stat("56-13-1","56-13-2","56-13-3");

                        // The timestamp is written only after the stat call returns without
                        // throwing. A failed call leaves the previous date, and the next launch
                        // tries again.
                        sh.WriteItem("countApplicationStart_"+userID+"_"+isVip, Long.toString(System.currentTimeMillis()));

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadEBookReadTime(){
        try{
            UploadReadTimeUtil uploadReadTimeUtil=new UploadReadTimeUtil();
            // Delegates to the uploader's start hook; the caller wraps it in a second try as well.
            uploadReadTimeUtil.onApplicationStart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the system configuration and distributes it. Required fields are read with getInt or
     * getLong; if any is missing, the catch below swallows the exception before anything from this
     * reply is stored. Optional fields fall back to local defaults or are written only when
     * present. Runs only when connected, on a pool thread.
     */
    private void getSysConfigData(){
        if(!NetworkManager.isConnection()){
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The second argument is false here, unlike the push-app request, which passes
                    // true.
                    String strResult = RequestServerUtil.GetDataString("/Ajax/systemconfig.ashx?" + CommClass.urlparam + "&op=getdata", false);
                    // An empty reply or the string "-2000" is treated as no data, and nothing is
                    // updated.
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // Any status other than 1 leaves every stored value and script untouched.
                        if (jsonObject.getInt("status") == 1) {
                            // These five reads are required; a missing key throws here before any
                            // write happens.
                            long crawlingTime = jsonObject.getLong("crawling");
                            int artStayTime = jsonObject.getInt("artstaytime");
                            int artMaxScroll = jsonObject.getInt("artmaxscroll");
                            int classSysLogID = jsonObject.getInt("syslogid");

                            long cssTimeStamp = jsonObject.getLong("editorcsstimestamp");

                            // Fallbacks used when a key is absent. speechWordNum and
                            // editorInsertBookLimit match the values the migrations pass for those
                            // columns (200 and 10).
                            double vipPrice = 0;
                            double vipMaxDiscount = 0;
                            String give1Get1Introduction = "";
                            int speechWordNum = 200;

                            //赠送活动开关
                            int isVipActivityOpen=0;
                            //编辑器插入图书限制
                            int editorInsertBookLimit=10;
                            //赠送活动用户条件
                            int vipActivityUserCondition=1;

                            long adJSTimestamp = 0;

                            if(jsonObject.has("vippcprice")){
                                vipPrice = jsonObject.getDouble("vippcprice");
                            }
                            if(jsonObject.has("vipmaxdiscount")){
                                vipMaxDiscount = jsonObject.getDouble("vipmaxdiscount");
                            }

                            if(jsonObject.has("give1get1introduction")){
                                give1Get1Introduction = jsonObject.getString("give1get1introduction");
                            }
                            if(jsonObject.has("speechwordnum")){
                                speechWordNum = jsonObject.getInt("speechwordnum");
                            }

                            if(jsonObject.has("isvipactivityopen")){
                                isVipActivityOpen = jsonObject.getInt("isvipactivityopen");
                            }
                            if(jsonObject.has("editorinsertbooklimit")){
                                editorInsertBookLimit = jsonObject.getInt("editorinsertbooklimit");
                            }
                            if(jsonObject.has("vipactivityusercondition")){
                                vipActivityUserCondition = jsonObject.getInt("vipactivityusercondition");
                            }

                            // Stored as notice type 1, inserted or updated in place.
                            if(jsonObject.has("mylibrarytopnotice")){
                                ActivityNoticeController activityNoticeController = new ActivityNoticeController();
                                activityNoticeController.insertOrUpdate(1, jsonObject.getString("mylibrarytopnotice"));
                            }

                            // The key is lowercased before lookup, so the reply must carry it as
                            // "adjstimestamp".
                            if(jsonObject.has("adJSTimestamp".toLowerCase())){
                                adJSTimestamp = jsonObject.getLong("adJSTimestamp".toLowerCase());
                            }

                            // Only the "android" entry of the platform object is kept; a missing
                            // entry throws and skips the rest of this reply.
                            if(jsonObject.has("splashadplatform")){
                                JSONObject jsonSplashPlatform = jsonObject.getJSONObject("splashadplatform");
                                SettingHelper.getInstance().WriteItem("adSplashPlatform", jsonSplashPlatform.getString("android"));
                            }

                            if(jsonObject.has("isnewhandtaskopen")){
                                String isNewHandTaskOpen = jsonObject.getString("isnewhandtaskopen");
                                SettingHelper.getInstance().WriteItem("isnewhandtaskopen", isNewHandTaskOpen);
                            }

                            //首次显示启动广告的时间，仅设置一次
                            if(TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("firstShowSplashAdInterval"))) {
                                // Sets the first-ad time once, as the current time plus the
                                // server's seconds. Example: "3600" received at 10:00 stores the
                                // millisecond time of 11:00. Upgraders from below 95 already have
                                // this key from the migration and skip it.
                                if (jsonObject.has("fisrtshowsplashadinterval")) {
                                    String firstShowSplashAdInterval = jsonObject.getString("fisrtshowsplashadinterval");
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.add(Calendar.SECOND, Integer.parseInt(firstShowSplashAdInterval));
                                    SettingHelper.getInstance().WriteItem("firstShowSplashAdInterval", Long.toString(calendar.getTimeInMillis()));
                                }
                            }

                            // Both counts must be present inside "maxfoldernum". Otherwise
                            // getString throws and the remaining steps of this reply are skipped,
                            // while earlier writes stay.
                            if(jsonObject.has("maxfoldernum")){
                                SettingHelper.getInstance().WriteItem("maxFolderNumVip", jsonObject.getJSONObject("maxfoldernum").getString("vipnum"));
                                SettingHelper.getInstance().WriteItem("maxFolderNumUnVip", jsonObject.getJSONObject("maxfoldernum").getString("unvipnum"));
                            }

                            if(jsonObject.has("mylibraryvipalertinterval")){
                                SettingHelper.getInstance().WriteItem("vipAlertInterval", jsonObject.getString("mylibraryvipalertinterval"));
                            }
                            if(jsonObject.has("mylibraryvipalerttimes")){
                                SettingHelper.getInstance().WriteItem("vipAlertTimes", jsonObject.getString("mylibraryvipalerttimes"));
                            }

                            //随笔字数限制
                            SettingHelper.getInstance().WriteItem("essayWordMinCount",jsonObject.optString("extracttextminimumcount"));

                            // optString writes an empty string when the key is absent, replacing
                            // any earlier value for these four keys.
                            SettingHelper.getInstance().WriteItem("isAutoReplyDialog",jsonObject.optString("isautoreplydialog"));

                            SettingHelper.getInstance().WriteItem("officialCustomerUserIds",jsonObject.optString("officialcustomeruserid"));

                            SettingHelper.getInstance().WriteItem("speechprecreate",jsonObject.optString("speechprecreate"));

                            // 同步分类到数据库
                            ClassSynchronizeUtil.synSysClass(classSysLogID);


                            //配置表逻辑
                            SystemConfigController systemConfigController = new SystemConfigController();
                            //更新配置表里的artStayTime、artMaxScroll字段
                            systemConfigController.updateArtStayTimeMaxScroll(artStayTime,artMaxScroll);

                            //更新会员价格
                            systemConfigController.updateVipPrice(vipPrice);
                            //更新会员最大折扣
                            systemConfigController.updateVipMaxDiscount(vipMaxDiscount);
                            //更新赠送活动介绍
                            systemConfigController.updateGive1Get1Introduction(give1Get1Introduction);
                            // Config-table updates run after the class sync. Absent optional
                            // values write their local fallback; for example, a reply without
                            // speechwordnum stores 200.
                            systemConfigController.updateSpeechWordNum(speechWordNum);
                            //更新赠送活动开关
                            systemConfigController.updateIsVipActivityOpen(isVipActivityOpen);
                            //更新赠送活动用户条件
                            systemConfigController.updateVipActivityUserCondition(vipActivityUserCondition);
                            //更新编辑器插入图书限制
                            systemConfigController.updateEditorInsertBookLimit(editorInsertBookLimit);

                            if(jsonObject.has("isartrewardactivity")){
                                int isArtRewardActity=jsonObject.getInt("isartrewardactivity");
                                String artRewardActivityIntroduction=jsonObject.getString("artrewardactivityintroduction");
                                // The introduction arrives URL-encoded and is decoded before it is
                                // stored.
                                artRewardActivityIntroduction= Uri.decode(artRewardActivityIntroduction);

                                systemConfigController.updateArtRewardInfo(isArtRewardActity,artRewardActivityIntroduction);
                            }

                            // The VIP and non-VIP splash-ad rules are kept under separate keys and
                            // written only when present.
                            if(jsonObject.has("vipuseradrule")){
                                String adRule =jsonObject.getString("vipuseradrule");
                                sh.WriteItem("adSplashRuleVip", adRule);
                            }
                            if(jsonObject.has("unvipuseradrule")){
                                String adRule =jsonObject.getString("unvipuseradrule");
                                sh.WriteItem("adSplashRule", adRule);
                            }
                            if(jsonObject.has("isshowincentivead")){
                                String isshowincentivead =jsonObject.getString("isshowincentivead");
                                sh.WriteItem("isshowincentivead", isshowincentivead);
                            }
                            if(jsonObject.has("incentiveadhour")){
                                String incentiveadhour =jsonObject.getString("incentiveadhour");
                                sh.WriteItem("incentiveadhour", incentiveadhour);
                            }

                            // Lowercased before lookup, so the reply must use
                            // "crawlvalidinterval".
                            if(jsonObject.has("crawlValidInterval".toLowerCase())){
                                long crawlValidInterval = jsonObject.getLong("crawlValidInterval".toLowerCase());
                                //更新crawlValidInterval时间
                                systemConfigController.updateCrawlValidInterval(crawlValidInterval);
                            }

                            long editorJsTimeStamp = 0;
                            if(jsonObject.has("editorjstimestampandroid".toLowerCase())){
                                editorJsTimeStamp = jsonObject.getLong("editorjstimestampandroid".toLowerCase());
                            }

                            // Stores "0" when the key is absent.
                            sh.WriteItem("isShowMyLibraryAdLayer",jsonObject.optString("isshowmylibraryadlayer","0"));

                            //分享相关
                            sh.WriteItem("shareAppUrlWeixin",jsonObject.optString("shareappurlweixin",""));
                            sh.WriteItem("shareAppUrlOther",jsonObject.optString("shareappurlother",""));

                            //vip购买选项
                            JSONObject vipBuyOption=jsonObject.optJSONObject("vipbuyoption");
                            // Payment options are written only when the object exists, so an
                            // absent object keeps earlier values. Inside it, missing fields store
                            // "" or "1".
                            if(vipBuyOption!=null){
                                sh.WriteItem("vipBuyShowAlipay",vipBuyOption.optString("isshowalipay",""));
                                sh.WriteItem("vipBuyShowWeixin",vipBuyOption.optString("isshowweixinpay",""));
                                sh.WriteItem("vipBuyDefaultSelect",vipBuyOption.optString("defaultselect","1"));
                            }

                            //图书购买选项
                            JSONObject bookBuyOption=jsonObject.optJSONObject("bookbuyoption");
                            if(bookBuyOption!=null){
                                sh.WriteItem("bookBuyShowAlipay",bookBuyOption.optString("isshowalipay",""));
                                sh.WriteItem("bookBuyShowWeixin",bookBuyOption.optString("isshowweixinpay",""));
                                sh.WriteItem("bookBuyDefaultSelect",bookBuyOption.optString("defaultselect","1"));
                            }

                            // "mytabmiddlebanner" is read with getString, so a reply without it
                            // throws here. That skips the script and rule downloads below, while
                            // the settings written above stay.
                            BannerModel bannerModel=new BannerModel(jsonObject.getString("mytabmiddlebanner"),1);
                            BannerController bannerController=new BannerController();
                            bannerController.insertOrUpdateByType(bannerModel);

                            // The local config row decides between comparing timestamps and
                            // downloading everything unconditionally.
                            SystemConfigModel systemConfigModel = systemConfigController.getAll();
                            if (systemConfigModel != null) {

                                //服务器摘取时间更新时，下载摘取代码和摘取规则
                                if (crawlingTime > systemConfigModel.getCrawLingTime()) {
                                    // When the server's crawling time is newer than the stored
                                    // one, both clipper scripts and the rules are fetched. The
                                    // stored time is advanced only when all three succeed, so a
                                    // partial failure repeats the whole download next launch.
                                    // Example: stored -1 after a reset step and server time 1700
                                    // trigger the download; if the rules fail, -1 stays.
                                    CrawlingJSDownload crawlingJSDownload = new CrawlingJSDownload(SplashScreenNew.this);
                                    boolean isDownSuccess = crawlingJSDownload.downLoadAndSaveJsFile("https://clipper.docsite.example/js/mobileclipper4.js", "crawling.js");

                                    crawlingJSDownload = new CrawlingJSDownload(SplashScreenNew.this);
                                    boolean isDownSuccess2 = crawlingJSDownload.downLoadAndSaveJsFile("https://clipper.docsite.example/js/mobileclippertitle.js", "crawlingtitle.js");
                                    //从服务器获取摘取规则
                                    boolean isGetSuccess = getCrawRule();

                                    if (isDownSuccess && isGetSuccess&&isDownSuccess2) {
                                        systemConfigController.updateCrawLingTime(crawlingTime);
                                        MLog.d("zero", "下载成功，更新时间" + crawlingTime);

                                    }
                                }


                                // CSS, ad script and editor script follow the same rule. A newer
                                // server timestamp triggers a download; otherwise a download
                                // happens only when the local file is missing, so a deleted file
                                // is restored without a timestamp change.
                                CSSInjectUtil cssInjectUtil = new CSSInjectUtil();
                                if (cssTimeStamp > systemConfigModel.getEditorCssTimeStamp()) {
                                    cssInjectUtil.downloadCSS(cssTimeStamp);
                                } else {
                                    //时间戳未更新时，仅在本地不存在css时下载
                                    if (!cssInjectUtil.isCSSExists()) {
                                        cssInjectUtil.downloadCSS(cssTimeStamp);
                                    }
                                }

                                if (adJSTimestamp > systemConfigModel.getAdJSTimestamp()) {
                                    TTAdUIUtil.downloadJS(adJSTimestamp);
                                } else {
                                    //时间戳未更新时，仅在本地不存在ad.js时下载
                                    if (!TTAdUIUtil.isJsExists()) {
                                        TTAdUIUtil.downloadJS(adJSTimestamp);
                                    }
                                }

                                if (editorJsTimeStamp > systemConfigModel.getEditorJsTimeStamp()) {
                                    EditorOneKeyTypesettingJsUtil.downloadJS(editorJsTimeStamp);
                                } else {
                                    if (!EditorOneKeyTypesettingJsUtil.isJsExists()) {
                                        EditorOneKeyTypesettingJsUtil.downloadJS(editorJsTimeStamp);
                                    }
                                }

                            } else {

                                // Without a local config row, the crawl scripts, rules, CSS and ad
                                // script are downloaded regardless of timestamps. The editor
                                // script is not fetched in this branch. The crawling time is
                                // recorded only if all three crawl downloads succeed.
                                CrawlingJSDownload crawlingJSDownload = new CrawlingJSDownload(SplashScreenNew.this);
                                boolean isDownSuccess = crawlingJSDownload.downLoadAndSaveJsFile("https://clipper.docsite.example/js/mobileclipper4.js", "crawling.js");

                                CrawlingJSDownload crawlingJSDownloadTitile = new CrawlingJSDownload(SplashScreenNew.this);
                                boolean isDownSuccess2 = crawlingJSDownloadTitile.downLoadAndSaveJsFile("https://clipper.docsite.example/js/mobileclippertitle.js", "crawlingtitle.js");

                                //从服务器获取摘取规则
                                boolean isGetSuccess = getCrawRule();
                                if (isDownSuccess&&isDownSuccess2 && isGetSuccess) {
                                    systemConfigController.updateCrawLingTime(crawlingTime);
                                }

                                new CSSInjectUtil().downloadCSS(cssTimeStamp);
                                TTAdUIUtil.downloadJS(adJSTimestamp);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadReadReport(){
        HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host)+"/ajax/report.ashx")
                .addGetParam("op", "isshowmyreadreporttip")
                .postUserCode(UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int method, String data, int isShowToast) {
                        try{
                            JSONObject jsonObject=new JSONObject(data);
                            int status=jsonObject.getInt("status");
                            if(status==1){
                                //显示
                                sh.WriteItem("reportStatus", "1");
                                String tiptext=jsonObject.getString("tiptext");
                                tiptext = Uri.decode(tiptext);
                                String url=jsonObject.getString("url");
                                sh.WriteItem("reportText", tiptext);
                                sh.WriteItem("reportUrl", url);
                            }else{
                                sh.WriteItem("reportStatus", "-1");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, int i1, String s) {

                    }

                });
    }

    /**
     * 从服务器获取摘取规则
     * @return 是否执行成功true成功，false不成功
     */
    private boolean getCrawRule() {
        // Fetches the four rule lists and stores each through its controller. Each list arrives as
        // a JSON array encoded inside a string field; an empty string or empty array counts as
        // success for that list. The result is true only if the reply status is 1 and every insert
        // that ran returned true. An exception, an empty reply or "-2000" gives false, which keeps
        // the caller from advancing the crawling time.
        boolean bReturn = false;

        try {
            String strResult = RequestServerUtil.GetDataString("/Ajax/Crawling.ashx?" + CommClass.urlparam + "&op=getcrawrule", false);
            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.getInt("status") == 1) {

                    CrawRuleController crawRuleController=new CrawRuleController();
                    CrawPushUpController crawPushUpController=new CrawPushUpController();
                    CrawRuleOfIndexUrlController crawRuleOfIndexUrlController=new CrawRuleOfIndexUrlController();
                    CrawLoadParentUrlController crawLoadParentUrlController=new CrawLoadParentUrlController();

                    ArrayList<CrawRuleModel> listCrawRuleModel=new ArrayList<CrawRuleModel>();
                    ArrayList<CrawPushUpModel> listCrawPushUpModel=new ArrayList<CrawPushUpModel>();
                    ArrayList<CrawRuleOfIndexUrlModel> listCrawRuleOfIndexUrlModel=new ArrayList<CrawRuleOfIndexUrlModel>();
                    ArrayList<CrawLoadParentUrlModel> listCrawLoadParentUrlModel=new ArrayList<CrawLoadParentUrlModel>();

                    // All four fields are required. A missing one throws, and the method returns
                    // false before any insert.
                    String crawRule=jsonObject.getString("crawrule");
                    String crawPushUp=jsonObject.getString("crawpushup");
                    String crawRuleOfIndexUrl=jsonObject.getString("crawruleofindexurl");
                    String crawLoadParentUrl=jsonObject.getString("crawloadparenturl");

                    MLog.d("craw","crawrule:"+crawRule);
                    MLog.d("craw","crawpushup:"+crawPushUp);
                    MLog.d("craw","crawruleofindexurl:"+crawRuleOfIndexUrl);
                    MLog.d("craw","crawloadparenturl:"+crawLoadParentUrl);

                    //解析摘取规则
                    boolean isCrawRuleSuccess = true;
                    // Entries are parsed into models before this list's insert. A malformed entry
                    // throws before this list is stored, though lists handled earlier may already
                    // be inserted.
                    if (crawRule != null && !crawRule.equals("")) {
                        JSONArray jsonArrayCrawRule = new JSONArray(crawRule);
                        if (jsonArrayCrawRule.length() > 0) {
                            for (int i = 0; i < jsonArrayCrawRule.length(); i++) {

                                JSONObject json = jsonArrayCrawRule.getJSONObject(i);

                                String containStr = json.getString("containStr");
                                String indexstrfrom = json.getString("indexstrfrom");
                                String indexstrto = json.getString("indexstrto");
                                int isdecode = json.getInt("isdecode");

                                CrawRuleModel crawRuleModel=new CrawRuleModel();
                                crawRuleModel.setContainStr(containStr);
                                crawRuleModel.setIndexStrFrom(indexstrfrom);
                                crawRuleModel.setIndexStrTo(indexstrto);
                                crawRuleModel.setIsDecode(isdecode);

                                listCrawRuleModel.add(crawRuleModel);
                            }

                            // The insert's result becomes this list's success flag; an empty
                            // parsed list keeps the initial true.
                            if (listCrawRuleModel.size() > 0) {
                                isCrawRuleSuccess = crawRuleController.insert(listCrawRuleModel);
                            }
                        }
                    }

                    //解析上推规则
                    boolean isCrawPushUpSuccess = true;
                    if (crawPushUp != null && !crawPushUp.equals("")) {
                        JSONArray jsonArrayCrawPushUp = new JSONArray(crawPushUp);
                        if (jsonArrayCrawPushUp.length() > 0) {
                            for (int i = 0; i < jsonArrayCrawPushUp.length(); i++) {

                                JSONObject json = jsonArrayCrawPushUp.getJSONObject(i);

                                String containStr = json.getString("containStr");
                                int pushtimes = json.getInt("pushtimes");

                                CrawPushUpModel crawPushUpModel=new CrawPushUpModel();
                                crawPushUpModel.setContainStr(containStr);
                                crawPushUpModel.setPushTimes(pushtimes);

                                listCrawPushUpModel.add(crawPushUpModel);
                            }

                            if (listCrawPushUpModel.size() > 0) {
                                isCrawPushUpSuccess = crawPushUpController.insert(listCrawPushUpModel);
                            }
                        }
                    }

                    //解析首页url规则
                    boolean isCrawRuleOfIndexUrlSuccess = true;
                    if (crawRuleOfIndexUrl != null && !crawRuleOfIndexUrl.equals("")) {
                        JSONArray jsonArrayCrawRuleOfIndexUrl = new JSONArray(crawRuleOfIndexUrl);
                        if (jsonArrayCrawRuleOfIndexUrl.length() > 0) {
                            for (int i = 0; i < jsonArrayCrawRuleOfIndexUrl.length(); i++) {

                                JSONObject json = jsonArrayCrawRuleOfIndexUrl.getJSONObject(i);

                                String containStr = json.getString("containStr");
                                String indexstrfrom = json.getString("indexstrfrom");
                                String indexstrto = json.getString("indexstrto");
                                int isdecode = json.getInt("isdecode");

                                CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel=new CrawRuleOfIndexUrlModel();
                                crawRuleOfIndexUrlModel.setContainStr(containStr);
                                crawRuleOfIndexUrlModel.setIndexStrFrom(indexstrfrom);
                                crawRuleOfIndexUrlModel.setIndexStrTo(indexstrto);
                                crawRuleOfIndexUrlModel.setIsDecode(isdecode);

                                listCrawRuleOfIndexUrlModel.add(crawRuleOfIndexUrlModel);
                            }

                            if (listCrawRuleOfIndexUrlModel.size() > 0) {
                                isCrawRuleOfIndexUrlSuccess = crawRuleOfIndexUrlController.insert(listCrawRuleOfIndexUrlModel);
                            }
                        }
                    }

                    //解析加载父页面url规则
                    boolean isCrawLoadParentUrlSuccess = true;
                    if (crawLoadParentUrl != null && !crawLoadParentUrl.equals("")) {
                        JSONArray jsonArrayCrawLoadParentUrl = new JSONArray(crawLoadParentUrl);
                        if (jsonArrayCrawLoadParentUrl.length() > 0) {
                            for (int i = 0; i < jsonArrayCrawLoadParentUrl.length(); i++) {

                                JSONObject json = jsonArrayCrawLoadParentUrl.getJSONObject(i);

                                String containStr = json.getString("containStr");
                                String loadParentUrl = json.getString("loadParentUrl");

                                CrawLoadParentUrlModel crawLoadParentUrlModel=new CrawLoadParentUrlModel();
                                crawLoadParentUrlModel.setContainStr(containStr);
                                crawLoadParentUrlModel.setParentUrl(loadParentUrl);

                                listCrawLoadParentUrlModel.add(crawLoadParentUrlModel);
                            }

                            if (listCrawLoadParentUrlModel.size() > 0) {
                                isCrawLoadParentUrlSuccess = crawLoadParentUrlController.insert(listCrawLoadParentUrlModel);
                            }
                        }
                    }

                    // Example: the rule and index-url inserts return true but the push-up insert
                    // returns false, so the method returns false.
                    bReturn = isCrawRuleSuccess && isCrawPushUpSuccess && isCrawRuleOfIndexUrlSuccess && isCrawLoadParentUrlSuccess;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.d("craw","获取摘取规则:"+bReturn);
        return bReturn;
    }


    /**
     * Looks up the launcher favorites for an entry titled with the app name. A null cursor counts
     * as no shortcut. An exception from the query reaches the try in addShortcut.
     */
    private boolean hasShortcut() {
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        //权限 <uses-permission android:name="com.android.launcher.permission.READ_SETTINGS"></uses-permission>
        final String AUTHORITY = "com.android.launcher.settings";
        final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"},
                "title=?",
                new String[]{getString(R.string.app_name).trim()}, null);
        // Any matching row, even more than one, counts as installed.
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    /**
     * Sends the install broadcast only when hasShortcut finds none, then records "Shortcut" in
     * either case. An exception in the lookup or the broadcast skips that write, so init tries
     * again on the next launch.
     */
    private void addShortcut() {
        try {
            if (!hasShortcut()) {
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        this.getString(R.string.app_name));

                //不允许重复创建
                shortcut.putExtra("duplicate",false);
                // The package name plus the local class name resolves back to this activity, so
                // the shortcut relaunches the splash page.
                ComponentName comp = new ComponentName(this.getPackageName(), this.getPackageName() + "." + this.getLocalClassName());

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.setComponent(comp);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The second put uses the same key and replaces the first, so the launcher
                // receives the intent that carries CATEGORY_LAUNCHER.
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                //设置图标
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(this,
                                R.drawable.ic_launcher));
                sendBroadcast(shortcut);
            }


            // Written only when no exception occurred above, whether or not a broadcast was
            // needed.
            sh.WriteItem("Shortcut", "Shortcut");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the uninstall broadcast for a shortcut matching the app name with this activity as its
     * target. It does not check whether such a shortcut exists.
     */
    private void delShortcut() {
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");
            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

            // Built the same way as in addShortcut, so the removal targets the same component the
            // install broadcast used.
            String shortActivityClass = getPackageName() + "." + getLocalClassName();

            ComponentName cn = new ComponentName(this.getPackageName(), shortActivityClass);
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setComponent(cn);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 关闭启动页，不显示节日页和启动广告时进入我的收藏页
     */
    private void ClosePage() {
        try {
            // All the work is posted to the UI thread because callers include the pool thread that
            // sleeps in init.
            runOnUiThread(() -> {
                try {
                    // The library is opened here only when neither the festival page nor the
                    // splash ad applies. When either check is true, no activity is started here.
                    if (!showFestval && !SplashAdActivity.checkShowSplashAd(this,null)) {
                        MyLibraryActivity.startFromLauncher(getActivity());
                    }

                    // Finishes the splash page in every case, after any start above.
                    this.finish();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            RecycleBitmap();
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void RecycleBitmap() {

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    int i = 0;
                    for (Object item : imageCache.entrySet()) {
                        String key = item.toString();
                        Bitmap bitmap = imageCache.get(key);
                        if (bitmap != null) {
                            bitmap.recycle();

                        }
                        MLog.i("11", "i:" + i);
                        i++;
                    }
                    imageCache.clear();
                    imageCache = null;
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Back finishes the splash page and queues the bitmap cleanup, then still passes the key event
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                this.finish();
                RecycleBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传push app
     */
    public void getPushApp() {
        // Skips the request entirely when offline, leaving the per-user marker unset for the next
        // launch.
        if(!NetworkManager.isConnection()){
            return;
        }
        try {
            // The second argument is true here, unlike the other server calls in this class.
            String strResult = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=pushapp", true);
            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(strResult);
                int status = jsonObject.getInt("status");
                // Only status 1 writes the marker. Any other reply or a failure leaves it unset,
                // so the call repeats on the next launch.
                if (status == 1) {
                    sh.WriteItem("pushapp_" + userID, "1"); //确保一个userID只提交1次
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //把设备的ANDROID_ID作为token上传给服务器
    private void putTokenToServer() {
        if(!NetworkManager.isConnection()){
            return;
        }
        try {
            // Sends nothing when the ANDROID_ID lookup returns null or an empty string.
            String androidID = Settings.Secure.getString(SplashScreenNew.this.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (androidID != null && !androidID.equals("")) {
                // Sends the ID as the new token with an empty old token and the encoded user code.
                // The reply's status is read, but nothing is stored from it.
                String strResult = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=setdevicetokennew&newtoken=" + androidID + "&oldtoken=&userCode=" + StringUtil.encodeUserCode(UserCodeValue), false);
                if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                    JSONObject jsonObject = new JSONObject(strResult);
                    jsonObject.getInt("status");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否显示阅读卡入口
    private void IsDisplayReadCard(){
        try{
            String IsDisplayReadCard = sh.ReadItem("IsDisplayReadCard");
            // On first run the flag becomes "-1", so the entry stays hidden until a server reply
            // says otherwise.
            if (TextUtils.isEmpty(IsDisplayReadCard)) {
                sh.WriteItem("IsDisplayReadCard", "-1");
            }
            if(NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Asks the product host, with guest support, on a pool thread; offline
                            // launches keep the stored value.
                            String strResult =  RequestServerUtil.GetDataStringSupportPostGuest(getResources().getString(R.string.app_product_api_host) + "/ajax/readcard.ashx?" + CommClass.urlparam + "&op=isdisplayreadcardad", "", true);
                            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                                JSONObject jsonObject =new JSONObject(strResult);
                                int status = jsonObject.getInt("status");
                                // Status 1 shows the entry. -1, -100 and 10001 hide it. Any other
                                // status leaves the previous value in place.
                                if (status == 1) {
                                    sh.WriteItem("IsDisplayReadCard", "1");
                                }else if (status == -1 || status== -100 || status == 10001) {
                                    sh.WriteItem("IsDisplayReadCard", "-1");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //是否展示我的收藏漫游模式
    private void IsdisplayMyspReadModel() {
        try{
            // Same pattern as IsDisplayReadCard: "-1" on first run, then a background server check
            // when connected.
            String isdisplaymyspreadmodel = sh.ReadItem("isdisplaymyspreadmodel");
            if (TextUtils.isEmpty(isdisplaymyspreadmodel)) {
                sh.WriteItem("isdisplaymyspreadmodel", "-1");
            }
            if(NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String strResult =  RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_account_api_host) + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=isdisplaymyspreadmodel",  false);
                            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                                JSONObject jsonObject =new JSONObject(strResult);
                                int status = jsonObject.getInt("status");
                                // Status 1 enables the mode. -1, -100 and 10001 disable it. Other
                                // statuses keep the stored value.
                                if (status == 1) {
                                    sh.WriteItem("isdisplaymyspreadmodel", "1");
                                }else if (status == -1 || status== -100 || status == 10001) {
                                    sh.WriteItem("isdisplaymyspreadmodel", "-1");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
