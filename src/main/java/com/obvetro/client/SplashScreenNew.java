/*
 * Splash activity that, on launch, runs version-gated migrations of stored keys and the SQLite
 * cache, manages the launcher shortcut, clears the clipboard and then moves on to the next screen.
 * Each migration block compares a version string read once at the start against thresholds held in
 * fields, and writes a marker so it does not run again. Table creation runs on one background
 * thread while a second thread calls ClosePage after 1.7 s. ClosePage opens either MyLibrary or
 * the write-intro screen, unregisters the receiver, finishes and frees bitmaps.
 * readyAndStartAnimation with MyAnimationListener is a second path that also ends in ClosePage.
 */
package com.obvetro.client;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.coolerfall.daemon.Daemon;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.Doc360Service;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.NBSAppAgent;

import java.util.HashMap;
import java.util.Iterator;

public class SplashScreenNew extends ActivityBase {

    private static int LINEALPHAAMITIONTIME = 1000;//线1秒内从0.2变亮到1.0
    TranslateAnimation translateAnimation;//切片右移动画
    AlphaAnimation alphaAnimation;//线亮度动画

    CombinationUICutAndBlank combinationUICutAndBlank;
    ImageView imgLine;
    int sourceId;
    int disHeight;//屏幕的高度
    int disWidth;//屏幕的宽度
    double ph; //pixs/mm
    double pw;
    private static int CUTMOVETIME=700;//切片运动时间
    boolean DownSucceed = false;
    private SoundPool soundPool;
    private HashMap<String, Bitmap> imageCache = null;
    /**
     * Migration thresholds: each block runs when the stored version is below its value, except
     * LastDeleteVersion, which a stored version must reach (18 or more) to avoid the full data
     * wipe.
     */
    private int  LastDeleteVersion=18;
    private int  DelShortcutVersionCode=20;
    private int  DeleteCacheMyLibraryTable=20;
    private int  AddFieldBigImagePathes=24; //加入大图地址
    private int  MyLibraryWebWriteBubble=26; //写笔记气泡改版
    private int  AlterAppOfGuestMode=30; //修改游客模式
    private int  AlterAppBugOfGuestMode=31; //修改游客模式bug
    private int  AlterAppOldBug=32; //修改老客户bug
    private int  AlterAppOldBug33=33; //再次修改老客户bug
    private int  AlterAppOldBug34=34; //获取url时，用户数据没有存储到数据库
    String WebCutClosedByUse = "";
    private ClipboardManager clipboardManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Errors from starting the monitoring agent are ignored so they can never stop the
            // splash.
            NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
        }catch (Exception ex) {
        }
        try {
            // Set before super.onCreate, presumably so the base class sees this page name during
            // its own setup.
            MobclickAgentPageNmae ="SplashScreen";
            super.onCreate(savedInstanceState);
            try {
                // When the activity is not the task root, it was launched onto an existing task
                // (for example, the icon tapped while the app already runs). It finishes at once,
                // so none of the migrations below run twice.
                if (!isTaskRoot())
                {
                    finish();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Locks the screen to portrait, then inflates the layout before SetClipboardText and
            // the migrations run.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.start_page);
            SetClipboardText();

            //启动服务
            this.startService(new Intent("com.obvetro.util.Doc360Service"));

            //版本识别
            String versionCodeStr = sh.ReadItem("versionCodeInited");

            // These markers are read once here. Later writes to the same keys do not change the
            // decisions made in this method.
            String versionCodeReCreateIconStr = sh.ReadItem("versionCodeReCreateIcon");
            String versionCodeDelCacheMyLibraryStr = sh.ReadItem("versionCodeDelCacheMyLibrary");

            sh.ReadItem("versionCodeMyLibrarayBubble");//提示了收藏气泡版本号
            //重建图标，删除旧版图标，生成新版保有的icon
            if (versionCodeReCreateIconStr==null) {
                // Runs when no icon marker exists or it is below 20. For example, a stored "19"
                // removes the old shortcut and records the current version, so this happens once
                // per install.
                delShortcut();
                sh.WriteItem("versionCodeReCreateIcon", Integer.toString(version));
            }else if(Integer.parseInt(versionCodeReCreateIconStr)<DelShortcutVersionCode){
                delShortcut();
                sh.WriteItem("versionCodeReCreateIcon", Integer.toString(version));
            }

            //清除原来存储的亮度值
            if (sh.ReadItem("initBrightnessValueVersion")==null|| Integer.parseInt(sh.ReadItem("initBrightnessValueVersion"))<=22) {
                // Runs when the brightness marker is missing or 22 or lower. It drops the saved
                // brightness and main-menu flag, then records the current version.
                sh.DeleteItem("nowBrightnessValue");
                sh.DeleteItem("showmainmenu");
                sh.WriteItem("initBrightnessValueVersion", Integer.toString(version));
            }

            //添加快捷方式
            if (sh.ReadItem("Shortcut")==null||sh.ReadItem("Shortcut").equals("")) {
                // addShortcut writes "Shortcut" only when it does not throw, so a failed attempt
                // is retried on the next launch.
                addShortcut();
            }

            // Taken only when a stored version exists and is 18 or more. For example, "25" keeps
            // the database and applies incremental fixes, while a missing value or "15" goes to
            // the wipe branch below.
            if (versionCodeStr != null && (versionCodeStr == null || (LastDeleteVersion <= Integer.parseInt(versionCodeStr)))) {// 已经清理
                cache = SQLiteCacheStatic.GetSQLiteHelper(SplashScreenNew.this);
                if (userID != null && !userID.equals("")) {
                    cache.SetUserID(userID);
                }

                //获取分类列表&分类名称
                if(Integer.parseInt(versionCodeStr)<17){
                    // Stored versions below 17 rebuild the offline class list from scratch. Later
                    // ones only refresh the class names, once, guarded by
                    // UpDateOfflineCNameVersionCode.
                    Log.e("init","初始化InitOfflineClassList");
                    comm.SetHashMapClassData();
                    cache.InitOfflineClassList();
                }else{
                    String upDateOfflineCNameVersionCode = sh.ReadItem("UpDateOfflineCNameVersionCode");
                    if(upDateOfflineCNameVersionCode==null ||  upDateOfflineCNameVersionCode.equals("")){
                        Log.i("UpdateOfflineClassList","更新分类的类别名称:updateOfflineClassList");
                        cache.UpdateOfflineClassList();
                        sh.WriteItem("UpDateOfflineCNameVersionCode", Integer.toString(version));
                    }
                }
                // Below 20 (or with no marker), the user is reset to "0", the sync keys are
                // dropped and the library cache table is deleted. The key deletes sit in their own
                // try so a failure there still lets the table delete and marker write happen.
                if (versionCodeDelCacheMyLibraryStr == null || Integer.parseInt(versionCodeDelCacheMyLibraryStr) < DeleteCacheMyLibraryTable) {
                    try {
                        sh.WriteItem("usercode", "0");
                        sh.WriteItem("userid", "0");
                        sh.DeleteItem("UserInfo");
                        sh.DeleteItem("SyncEndLogID");
                        sh.DeleteItem("SyncMyFoldering");

                        sh.DeleteItem("SyncFolderTime");
                        sh.DeleteItem("SyncMyLibraryFinish");
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    cache.DeleteCacheMyLibraryTable();
                    sh.WriteItem("versionCodeDelCacheMyLibrary", Integer.toString(version));
                }

                //我的文库的写笔记气泡改版
                String strLastVersionCode = sh.ReadItem("MyLibraryWebWriteBubble");
                // Defaults a missing marker to "0" so the block below runs on first sight. It then
                // clears the note-tip flags and stores 26.
                if (strLastVersionCode == null) strLastVersionCode = "0";
                if (strLastVersionCode == null || Integer.parseInt(strLastVersionCode) < MyLibraryWebWriteBubble) {
                    try {
                        sh.DeleteItem("");
                        sh.DeleteItem("showwritetip");
                        sh.DeleteItem("ShowWebWriteHandIntent");
                        sh.WriteItem("MyLibraryWebWriteBubble", Integer.toString(MyLibraryWebWriteBubble));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

                //给文库缓存表添加字段
                if (userID != null && !userID.equals("")) {
                    // Adds the download-date column only when a user ID is known.
                    cache.AddField("CacheMyLibrary", "DownLoadDate");//我的文库添加下载时间字段
                }
            } else {
                //未初始化或版本小于LastDeleteVersion时执行
                try {
                    // Wipe branch, taken for a missing version or one below 18. It resets the user
                    // to "0", drops sync state, deletes the cache database and empties "sqldata"
                    // so splashTread rebuilds the tables.
                    sh.WriteItem("usercode", "0");
                    sh.WriteItem("userid", "0");
                    sh.DeleteItem("UserInfo");
                    sh.DeleteItem("SyncEndLogID");
                    sh.DeleteItem("SyncMyFoldering");
                    sh.DeleteItem("SyncFolderTime");
                    sh.DeleteItem("SyncMyLibraryFinish");
                }catch (Exception err){
                    err.printStackTrace();
                }
                //删除原来的数据库
                deleteDatabase("doc360ClientCache.db");
                sh.WriteItem("sqldata", "");

                // A non-null but old version (e.g. "15") is an upgrade, which renames the old root
                // directory. A null version is a fresh install, where the cache folders are
                // cleared on a background thread so onCreate is not held up.
                if (versionCodeStr != null) {
                    CacheUtility.SetActivity(this);
                    comm.UpGradeRenameOldRootDir();
                    sh.WriteItem("versionCodeInited", Integer.toString(version));
                }else {
                    //清除缓存文件夹
                    new Thread(new Runnable() {
                        public void run() {
                            try{
                                comm.RemoverCacheFolderToDeleteFolder(com.obvetro.util.CacheUtility.CACHETYPE_OFFLINE);
                                comm.RemoverCacheFolderToDeleteFolder(com.obvetro.util.CacheUtility.CACHETYPE_LOCAL);
                                comm.RemoverCacheFolderToDeleteFolder(com.obvetro.util.CacheUtility.CACHETYPE_MYDOWN);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Both sub-branches record the current version, and the two markers written
                    // after them make the later table-drop and column-add blocks skip on this run.
                    sh.WriteItem("versionCodeInited", Integer.toString(version));
                }
                sh.WriteItem("versionCodeDelCacheMyLibrary", Integer.toString(version));
                sh.WriteItem("versionCodeAddFieldBigImagePathes", Integer.toString(version));
            }

            //加入大图的表字段
            String versionCodeAddFieldBigImagePathes = sh.ReadItem("versionCodeAddFieldBigImagePathes");
            // Runs once. It adds BigImagePathes to ArticleCache_1 through ArticleCache_28, the hot
            // and res tables, and the current user's library article table when a user is set.
            if (versionCodeAddFieldBigImagePathes ==null || versionCodeAddFieldBigImagePathes.equals("")) {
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

            // Guest-mode migration for stored versions below 30 or missing. The user and code are
            // forced to "0", so the branch at the next condition always creates the login tables.
            // Columns, help articles and the newest-article table are then added, and the class
            // data is rebuilt.
            if(versionCodeStr == null || Integer.parseInt(versionCodeStr)<AlterAppOfGuestMode){
                try{
                    String TempuserID="0";
                    String TempUserCodeValue ="0";
                    sh.WriteItem("userid", TempuserID);
                    sh.WriteItem("usercode", TempUserCodeValue);
                    userID = TempuserID;
                    //先判断是否创建好表，如果没有调用创建表功能
                    if (cache == null) {
                        // cache is only assigned in the non-wipe branch, so it may still be null
                        // here and is fetched on demand.
                        cache = SQLiteCacheStatic.GetSQLiteHelper(this);
                    }
                    if(TempUserCodeValue.equals("0")){
                        UserCodeValue = "0";
                        cache.SetUserID(userID);
                        cache.CreateTableByLogin();
                    }
                    cache.AddColumnOfCacheMyLibrary();//插入字段
                    cache.InsertHelpArtToMylibraryOfGuest();//插入帮助文章
                    cache.AddNewestArticleTable();//添加最新的表，分区缓存

                    //删除分类缓存，获取分类，构造分类的数组
                    sh.WriteItem("classdata", "");
                    comm.SetHashMapClassData();

                    sh.DeleteItem("ShowWebWriteHandIntent");

                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Each later block writes its own threshold. Because versionCodeStr was read once,
                // a stored "29" runs every block from 30 through 34, and the last one leaves "34"
                // stored.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOfGuestMode));
            }
            // For stored versions below 31, class data is rebuilt again, the help articles are
            // removed and the library cache tables are rescanned.
            if(versionCodeStr == null || Integer.parseInt(versionCodeStr)<AlterAppBugOfGuestMode){
                try {
                    sh.WriteItem("classdata","");
                    comm.SetHashMapClassData();
                    if (cache==null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper(SplashScreenNew.this);
                    }
                    cache.DeleteHelpArt();
                    cache.ScanDataBaseFindCacheMyLibrary();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppBugOfGuestMode));
            }

            if(versionCodeStr == null ||Integer.parseInt(versionCodeStr)<AlterAppOldBug){//修改老版本用户Bug
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug));
            }
            if(versionCodeStr == null ||Integer.parseInt(versionCodeStr)<AlterAppOldBug33){//修改老版本用户Bug
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug33));
            }
            // For versions below 34, category columns are added to the clipboard and user category
            // tables. The folder sync time is then cleared for every user row returned by
            // getUserListData, plus guest "0", so folders sync fully again.
            if(versionCodeStr == null ||Integer.parseInt(versionCodeStr)<AlterAppOldBug34) {//补充分类相关字段，清空各用户的文件夹同步时间
                try {
                    sh.WriteItem("switchCategory", "1");
                    cache.AddField("ClipboarContent", "CategoryID");
                    cache.AddField("ClipboarContent", "SaveType");
                    cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                    cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                    cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                    cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");

                    // Column 0 of each row is taken as the user ID. The cursor is closed whether
                    // or not it had rows.
                    Cursor cursor = cache.getUserListData();//获取用户ID，清空每个用户的Folderdate
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String strCurUserID = cursor.getString(0);
                            sh.WriteItem("SyncFolderTime_" + strCurUserID, "");
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The guest user "0" is cleared separately from the users listed above.
                    sh.WriteItem("SyncFolderTime_0", "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug34));
            }
            Log.i("splashTread", "splashTread..start");
            //首次运行时建表
            final Thread splashTread = new Thread() {
                public void run() {
                    try {
                        String sqldata = sh.ReadItem("sqldata");
                        if (sqldata == null || sqldata.equals("")) {
                            Log.i("CreateTable","CreateTable1111");
                            cache = SQLiteCacheStatic.GetSQLiteHelper(SplashScreenNew.this);
                            if (userID != null && !userID.equals("")) {
                                cache.SetUserID(userID);
                            }
                            cache.CreateTable();
                            sh.WriteItem("sqldata", "sqldata");
                            Log.i("CreateTable","CreateTable2222");
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            };
            // Runs concurrently with the timer thread below, so navigation can happen before table
            // creation ends.
            splashTread.start();


            Thread nui=new Thread(){
                @Override
                public void run() {
                    try {
                        // Holds the splash for 1700 ms, then navigates from this worker thread. An
                        // interrupt skips ClosePage.
                        sleep(1700);
                        ClosePage();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            nui.start();

            // Turns the save feature on when the user has not closed it, meaning the key is
            // missing or "0".
            WebCutClosedByUse = sh.ReadItem("WebCutClosedByUser");
            if(WebCutClosedByUse == null || WebCutClosedByUse.equals("0")){
                sh.WriteItem("OpenSaveWeixin", "true");
            }

            //进行APP启动记录
            String strAppStartTime= sh.ReadItem("AppStartTime");
            // Launch counter: a missing or empty value becomes "1", and otherwise it is
            // incremented, e.g. "4" becomes "5". A non-numeric value throws and falls to the outer
            // catch.
            Integer iAppStartTime = 0;
            if (strAppStartTime!=null && !strAppStartTime.equals("")) {
                iAppStartTime = Integer.valueOf(Integer.parseInt(strAppStartTime));
                iAppStartTime = iAppStartTime + 1;
                sh.WriteItem("AppStartTime", Integer.toString(iAppStartTime));
            }else{
                sh.WriteItem("AppStartTime", "1");
            }

            // Schedules a repeating "ELITOR_CLOCK" broadcast, waking the device, starting now and
            // repeating every 3000 ms. Request code 0 with no flags means later launches reuse the
            // same PendingIntent.
            Intent intentAlarm = new Intent("ELITOR_CLOCK");
            intentAlarm.putExtra("msg", "360doc");
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3000, pi);
            try {
                // Keeps Doc360Service running through the Daemon helper. A failure is only logged.
                Daemon.run(this, Doc360Service.class, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            ClosePage();
        }
    }

    // 准备并开始动画
    public void readyAndStartAnimation(){
        // Fades the line in first. The slide animation is only built here and is started by
        // MyAnimationListener when the fade ends.
        combinationUICutAndBlank=(CombinationUICutAndBlank)findViewById(R.id.myLayout);
        imgLine=(ImageView)findViewById(R.id.imageViewLine);
        Animation.AnimationListener al = new MyAnimationListener();
        //线透明度动画
        alphaAnimation = new AlphaAnimation(0.2f,1.0f);
        // The fade runs from 0.2 to 1.0 alpha over 1000 ms. The slide then moves the cut view 800
        // px to the right over 700 ms.
        alphaAnimation.setDuration(LINEALPHAAMITIONTIME);
        alphaAnimation.setAnimationListener(al);
        imgLine.startAnimation(alphaAnimation);
        //切片运动动画
        translateAnimation = new TranslateAnimation(0f,800f,0f,0f);
        translateAnimation.setDuration(CUTMOVETIME);
        translateAnimation.setAnimationListener(al);
    }
    /**
     * One listener serves both animations and tells them apart by identity, chaining fade, then
     * slide, then ClosePage.
     */
    class MyAnimationListener implements Animation.AnimationListener{

        /**
         * After the slide ends, the cut view and line are hidden before leaving, so the last frame
         * is not left on screen.
         */
        public void onAnimationEnd(Animation animation) {
            if(animation==alphaAnimation){
                //切片开始运动
                combinationUICutAndBlank.setVisibility(View.VISIBLE);
                combinationUICutAndBlank.startAnimation(translateAnimation);
            }else if(animation==translateAnimation){
                combinationUICutAndBlank.setVisibility(View.INVISIBLE);
                imgLine.setVisibility(View.INVISIBLE);

                //当切片从屏幕消失后，关闭
                ClosePage();
            }
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
            if(animation==translateAnimation){


            }
        }
    }








    /**
     * Queries the launcher settings provider for a favorite whose title equals the trimmed app
     * name, and returns true when at least one row matches.
     */
    private boolean hasShortcut() {
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        final String AUTHORITY = "com.android.launcher.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorites?notify=true");
        // Only the title is filtered. The projected columns are not read, and the cursor is closed
        // before returning.
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
                "title=?",
                new String[]{ getString(R.string.app_name).trim() },
                null
        );
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }
    // 添加快捷方式
    private void addShortcut() {
        try{
            // Broadcasts an install request only when hasShortcut finds none, and "duplicate"
            // false asks the launcher not to add a second copy.
            if(!hasShortcut()){
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式的名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        getString(R.string.app_name));
                shortcut.putExtra("duplicate", false); // 不允许重复创建

                // The shortcut targets this activity by package plus local class name.
                ComponentName comp = new ComponentName(this.getPackageName(), this.getPackageName() + "."+ this.getLocalClassName());

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));

                Intent intent3=new Intent(Intent.ACTION_MAIN).setComponent(comp);
                intent3.addCategory("android.intent.category.LAUNCHER");
                // Replaces the intent set above with one carrying the LAUNCHER category, so only
                // this second intent is sent.
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);

                //快捷方式的图标
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                        SplashScreenNew.this, R.drawable.ic_launcher);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                sendBroadcast(shortcut);
            }
            // The marker is written even when a shortcut already existed, so later launches skip
            // the provider query.
            sh.WriteItem("Shortcut","Shortcut");
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    // 移除快捷方式
    private void delShortcut() {
        // Asks the launcher to remove the shortcut matching the app name and this activity's MAIN
        // intent. Any error is only logged.
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");

            // 快捷方式的名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            String appClass = this.getPackageName() + "."
                    + this.getLocalClassName();
            ComponentName comp = new ComponentName(this.getPackageName(),
                    appClass);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    new Intent(Intent.ACTION_MAIN).setComponent(comp));

            sendBroadcast(shortcut);
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }

    /**
     * Clears the clipboard at launch. Above API 11 it sets an empty plain-text clip, and on older
     * versions it uses the legacy text ClipboardManager.
     */
    private void SetClipboardText() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                }                       //SDK版本大于3.0调用
            } else {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setText("");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // On failure it retries with the legacy setText on the field. That field is only set
            // on the newer path, so there is nothing to retry when the older path failed.
            try{
                if (clipboardManager != null) {
                    clipboardManager.setText("");
                }
            }catch(Exception ex){
            }
        }
    }

    /**
     * Chooses the next screen from ShowWebWriteHandIntent. When it has any value, MyLibrary opens.
     * Otherwise the bubble version 26 is recorded and the write-intro screen opens by action name.
     */
    private void ClosePage() {//退出

        try {
            String showWebWriteHandIntent = sh.ReadItem("ShowWebWriteHandIntent");
            if(showWebWriteHandIntent!=null && !showWebWriteHandIntent.equals("")){
                Intent intent = new Intent(this, MyLibrary.class);
                startActivity(intent);
            }else{
                sh.WriteItem("MyLibraryWebWriteBubble", Integer.toString(MyLibraryWebWriteBubble));
                startActivity(new Intent("com.obvetro.client.SplashWebWriteIntroducNew"));
            }
            // The receiver is unregistered before finish so it is not left attached. Bitmap
            // release runs afterwards on its own thread.
            unRegisterReciver();
            finish();
            RecycleBitmap();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }


    @Override
    protected void onDestroy() {
        try {
            // Release is started again here, which also covers exits that do not go through
            // ClosePage.
            RecycleBitmap();
            super.onDestroy();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }

    // 释放图片资源
    private void RecycleBitmap() {
        // Waits 2000 ms on a background thread, presumably so the next screen has appeared before
        // bitmaps are freed. It then recycles any bitmap found, clears the map and sets it to
        // null.
        new Thread(new Runnable() {
            public void run() {
                try{
                    Thread.sleep(2000);
                    int i=0;
                    // Any exception, including a null map, ends the thread silently.
                    Iterator iter = imageCache.entrySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next().toString();
                        Bitmap sofbitmp =imageCache.get(key);
                        if(sofbitmp!=null){
                            sofbitmp.recycle();
                        }
                        Log.i("11", "i:"+i);
                        i=i+1;
                    }
                    imageCache.clear();
                    imageCache = null;
                }catch (Exception ex){

                }
            }
        }).start();

    }

    public Activity getActivity() {
        return this;
    }
    public Context getContent() {
        return this;
    }

    /**
     * Back releases the receiver, finishes and starts bitmap release, then still passes the key to
     * super. Other keys go straight to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    unRegisterReciver();
                    finish();
                    RecycleBitmap();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
