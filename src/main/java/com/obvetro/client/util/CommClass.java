/*
 * Collects the client's static helpers: turning stored timestamps into short Chinese display
 * labels, clipboard access, theme colors, system-bar, brightness and screen metrics, stopping the
 * library sync threads, the logout flow, and checks such as VIP status and whether ads may show.
 * Many methods read settings through SettingHelper and user rows through UserInfoController, and
 * catch their own exceptions, returning an empty or default value instead of throwing. Shared
 * state sits in static fields: the date and decimal formatters, the cached device ID, and the
 * class list and id-to-name map that SetHashMapClassData fills and getCN reads. A normal logout
 * runs UserExitLogin, then exitCheckYoungMode, then ClearUserData; LogoutForce is a separate path.
 */
package com.obvetro.client.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obvetro.client.R;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.YoungModeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.push.util.UploadTokenUtil;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.qq.e.ads.cfg.VideoOption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Almost every member is static; only splashID, artID, grabTitleJs, SetHashMapClassData and getCN
 * need an instance, and those two methods still work on the static class-list fields.
 */
public class CommClass {

    /**
     * Result codes for request outcomes: the client-side failure kinds are negative, while
     * ERROR_WITH_MESSAGE is positive so it cannot be confused with them.
     */
    public static final int CONNECTION_ERROR = -1000;//连接断网错误类型
    public static final int FILE_ERROR = -3000;//文件错误类型
    public static final int SERVICE_ERROR = -100;//服务端处理错误(返回的是json)
    public static final int JSON_ERROR = -1001;//json格式不再规定内容范围内的错误(找不到相关数据、被服务端删除、返回json属性不完整等)
    public static final int ERROR_WITH_MESSAGE = 10001;//服务端返回错误类型，提供了消息给前端展示，基于该错误码，一般情况下code=-1
    public static final int POST_DATA_ERROR_INT = -2000;//POST数据错误类型,考虑到常规的GetDataString方法会返回服务器错误信息内容，所以POST一般都是后缀提交的内容和返回内容的消息区分开

    public static final String CONNECTION_ERROR_TISHI = "当前网络异常，请稍后重试";
    /**
     * Holds the same digits as POST_DATA_ERROR_INT, so a POST result that comes back as a string
     * can be compared against it directly.
     */
    public static final String POST_DATA_ERROR_String = "-2000";
    public static final String POST_DATA_ERROR_TISHI = "当前网络异常，请稍后重试";
    public static final String SENDING_TISHI = "正在处理中";

    public static int CAMERA = 1;
    public static int PICTURE = 2;
    public static final int PHOTO_REQUEST_CUT = 3;

    public static String img_orig = "orig_0_0";//原尺寸
    public static String img_big = "big_1600_0";//等比缩略
    /**
     * Query-string prefix appended after "?" in the user.ashx token-removal requests built by
     * ClearUserData and LogoutForce.
     */
    public static String urlparam = "os=android&ver=7.7.7";//url链接参数
    public static String urlparamReadRoom = "os=android&ver=7.7.7";//url链接参数

    /**
     * These formatters are shared static instances; sdf is the one getTime, getShowTimeDownload
     * and GetShowTime parse with, so their string inputs must carry seconds in the yyyy-MM-dd
     * HH:mm:ss layout. sdf_ymd_hm and sdf_yy_mm_dd_hh_mm use the same pattern.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf_ymd_hm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdf_ymd_separate_bias = new SimpleDateFormat("yyyy/MM/dd");
    public static SimpleDateFormat sdf_yy_mm_dd_hh_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat sdf_ymd_1 = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat sdf_ymd_2 = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat sdf_ymd_hm_dot = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public static SimpleDateFormat sdf_sf = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat sdf_md = new SimpleDateFormat("MM月dd日");
    public static SimpleDateFormat sdf_md_1 = new SimpleDateFormat("MM.dd");
    public static SimpleDateFormat sdf_dd = new SimpleDateFormat("dd");
    public static SimpleDateFormat sdf_mm_hh_mm = new SimpleDateFormat("MM月 HH:mm");
    public static SimpleDateFormat sdf_mm_yy_hh_mm = new SimpleDateFormat("MM月yyyy年 HH:mm");
    public static SimpleDateFormat sdf_e = new SimpleDateFormat("E");
    /**
     * Alpha factors in the range 0 to 1; the night values dim to 40 percent while the day values
     * leave full opacity.
     */
    public static final float PressBgAlpha = 0.2f;
    public static final float DayBgAlpha = 1.0f;
    public static final float NightBgAlpha = 0.4f;
    public static final float DefaultDayAlpha = 1.0f;
    public static final float DefaultNightAlpha = 0.4f;

    /**
     * Parallel to Final_CountryNo: both arrays hold 80 entries, and index i of one belongs to
     * index i of the other. getCountryIndexByAreacode and getCountryNumDisplay depend on the two
     * staying the same length and order.
     */
    public static final String[] Final_CountryNames = {"中国大陆","中国香港","中国澳门","中国台湾","阿尔及利亚","阿根廷","阿联酋","埃及","埃塞俄比亚","爱尔兰","安哥拉","奥地利","澳大利亚","巴基斯坦","巴西","白俄罗斯","保加利亚","比利时","波兰","丹麦","德国","俄罗斯","厄瓜多尔","法国","菲律宾","芬兰","哥伦比亚",
            "哈萨克斯坦","韩国","荷兰","吉尔吉斯斯坦","加拿大","加纳","柬埔寨","捷克","卡塔尔","科威特","肯尼亚","老挝","罗马尼亚","马来西亚","毛里求斯","美国","蒙古","孟加拉国","秘鲁","缅甸","摩洛哥","墨西哥","南非","尼泊尔","尼日利亚","挪威","葡萄牙","日本","瑞典","瑞士","沙特阿拉伯",
            "斯里兰卡","塔吉克斯坦","泰国","坦桑尼亚","土耳其","委内瑞拉","文莱","乌克兰","乌兹别克斯坦","西班牙","希腊","新加坡","新西兰","匈牙利","伊拉克","以色列","意大利","印度","印度尼西亚","英国","越南","智利"};
    /**
     * Dialing codes are not unique here: "7" appears at indexes 21 and 27, and "1" at indexes 31
     * and 42, so a search by code finds only the first of each pair.
     */
    public static final String[] Final_CountryNo = {"86","852","853","886","213","54","971","20","251","353","244","43","61","92","55","375","359","32","48","45","49","7","593","33","63","358","57",
            "7","82","31","996","1","233","855","420","974","965","254","856","40","60","230","1","976","880","51","95","212","52","27","977","234","47","351","81","46","41","966",
            "94","992","66","255","90","58","673","380","998","34","30","65","64","36","964","972","39","91","62","44","84","56"};

    /**
     * Follow-feed type codes; value 8 is not defined, so the numbering jumps from 7 to 9.
     */
    public static final int MY_FOLLOW_TYPE_ALL = 0; //全部
    public static final int MY_FOLLOW_TYPE_RESAVE_ART = 1; //转藏文章
    public static final int MY_FOLLOW_TYPE_NEW_ART = 2; //新发文章
    public static final int MY_FOLLOW_TYPE_COMMENT = 3; //发表评论
    public static final int MY_FOLLOW_TYPE_ATTENTION = 4; //关注馆友
    public static final int MY_FOLLOW_TYPE_RECOMMEND = 5; //推荐
    public static final int MY_FOLLOW_TYPE_ESSAY = 6; //发表随笔
    public static final int MY_FOLLOW_TYPE_FOLLOW_ESSAY = 7; //转发随笔
    public static final int MY_FOLLOW_TYPE_BOOK_BUY = 9; //书籍入手
    public static final int MY_FOLLOW_TYPE_BOOK_COLLECT = 10; //书籍收藏
    public static final int MY_FOLLOW_TYPE_BOOK_NOTE = 11; //书籍笔记
    public static final int MY_FOLLOW_TYPE_BOOK_COMMENT = 12; //书籍评论

    /**
     * The seven labels line up with types 1 to 7 in order, so the label for type t is at index t -
     * 1; the book types from 9 upward have no entry here.
     */
    public static final String[] My_Follow_Type = {"转藏文章","新发文章","发表评论","关注馆友","推荐","发表随笔","转发随笔"};
    public static final String CLASS_OL_PROGRESS = "OL_PROGRESS";
    public static final String CLASS_OL_BG = "OL_BG";
    public static final String CLASS_IMAGE_TAB = "CLASS_TAB";
    public static final String CLASS_IMAGE_ICO = "CLASS_ICO";
    /**
     * TabBottomButton_FirstPage and TabBottomButton_Setting both equal 4, so the two cannot appear
     * as separate case labels in one switch over these values.
     */
    public static final int TabBottomButton_MyArt = 0;//tab我的阅览室按钮
    public static final int TabBottomButton_OtherArt = 1;
    public static final int TabBottomButton_Circle = 2;//tab圈子按钮
    public static final int TabBottomButton_FirstPage = 4;//tab首页按钮
    public static final int TabBottomButton_Search = 3;
    public static final int TabBottomButton_Setting = 4;
    public static final String articleCSS = "https://www.360doc.cn/css/3new.css";
    public static final String downloadJS = "https://clipper.360doc.com/js/mobileclipper5.js";
    public static final String downloadTitleJS = "https://clipper.360doc.com/js/mobileclippertitle1.js";


    /**
     * Being a compile-time constant false, any if block guarded by it can be removed at compile
     * time.
     */
    public static final boolean ShowDebugLog = false;
    public static final String AssistantUserID = "5302279"; //小荟助手
    public static final String ServiceUserID = "8871613";   //客服小荟
    public static final String ALiPlayerUserAgent = "doc360androidapp.360doc.com";
    public static final String ALiPlayerReferer ="doc360androidapp.360doc.com";


    public static final String ART_THEME_BG_IMAGE = "ART_THEME_BG_IMAGE";
    public static final String ART_THEME_BG_NAME = "ART_THEME_BG_NAME";

    /**
     * FileProvider authority string; it has to equal the authority declared for the provider in
     * the manifest, or URI building through the provider fails.
     */
    public static final String FileProvider = "com.obvetro.client.Doc360FileProvider";

    /**
     * Cached result of getDeviceID; stays null until the privacy check has passed and one read has
     * succeeded.
     */
    private static String deviceID;

    public static HashMap<String, HashMap<String, String>> userIDResaveArtID = new HashMap<>();//用户多条信息记录
    public static boolean IsAppShowAndRunning = false;

    public String splashID;
    public String artID;

    /**
     * Script text that adds a script element pointing at the clipper URL; the query value is the
     * current time divided by 100000, which differs on every injection, so each load uses a new
     * URL. Any error while adding the element is swallowed by the script's own try/catch.
     */
    public static String js = "var CLIP_HOST = 'https://clipper.360doc.com/js/mobileclipper5.js';try {var x = document.createElement('SCRIPT'); x.type = 'text/javascript'; x.src = CLIP_HOST + '?' + (new Date().getTime() / 100000); x.charset = 'utf-8'; document.getElementsByTagName('head')[0].appendChild(x);} catch(e) {}";
    /**
     * Same injection pattern as js but for the title script, and held per instance rather than
     * statically.
     */
    public String grabTitleJs = "var CLIP_HOST = 'https://clipper.360doc.com/js/mobileclippertitle1.js';try {var x = document.createElement('SCRIPT'); x.type = 'text/javascript'; x.src = CLIP_HOST + '?' + (new Date().getTime() / 100000); x.charset = 'utf-8'; document.getElementsByTagName('head')[0].appendChild(x);} catch(e) {}";


    /**
     * Values passed as iType to getTextColor to pick the title or the detail color set.
     */
    public static int ArtListTitle = 1;
    public static int ArtListDetail = 2;
    //图库分组最大创建数量
    public static int Group_MaxCreateNum = 3;
    //图库分组最大加入数量
    public static int Group_MaxAddNum = 10;
    //图库分组邀请好友数量
    public static int Group_MaxInvitFriendNum = 49;

    public static String DEFAULT_CODE = "UTF-8";

    /**将yyyy-MM-dd HH:mm:ss格式的时间转换为距今的显示时间**/
    public static String getTime(String strTime) {
        String result = "";
        if (strTime != null) {
            try {
                // Now is formatted and re-parsed so it is cut to whole seconds, the same precision
                // strTime has, before the two are subtracted.
                String strNow = sdf.format(new Date()).toString();
                Date dateNow = sdf.parse(strNow);
                Date date = sdf.parse(strTime);
                // Example: a time 2 h 5 min ago gives 7500 s, then 125 min, then 2 h, so "2小时前".
                // Anything under 60 s, including a time in the future (negative seconds), yields
                // "1分钟前".
                long seconds = (dateNow.getTime() - date.getTime()) / 1000;
                if (seconds > 59) {
                    long minutes = seconds / 60;
                    if (minutes > 59) {
                        long hours = minutes / 60;
                        // Older than 23 hours: a date in the current year is reformatted as MM-dd
                        // HH:mm; a date from another year keeps the original input string
                        // unchanged.
                        if (hours > 23) {
                            if (date.getYear() == dateNow.getYear()) {
                                strTime = new SimpleDateFormat("MM-dd HH:mm").format(date);
                            }
                        } else {
                            strTime = hours + "小时前";
                        }
                    } else {
                        strTime = minutes + "分钟前";
                    }
                } else {
                    strTime = "1分钟前";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure returns "" rather than the input string.
                return result;
            }
        } else {
            strTime = "";
        }
        result = strTime;
        return result;
    }

    /**最近一次刷新时间**/
    public static String getLastRefreshTime() {
        // The stored value is epoch milliseconds written as a decimal string under this key.
        return getReadRoomRefreshTime(SettingHelper.getInstance().ReadItem("readroom_refreshTime"));
    }

    /**我的-我的图库 最近一次刷新时间**/
    public static String getMyLibraryLastRefreshTime() {
        return getReadRoomRefreshTime(SettingHelper.getInstance().ReadItem("myLibrary_refreshTime"));
    }

    /**最近一次刷新时间**/
    public static String getReadRoomRefreshTime(String strTime) {
        String refreshTime = "";
        try {
            if (!TextUtils.isEmpty(strTime)) {
                // Elapsed milliseconds since the stored refresh; the two quotients below are whole
                // minutes and whole hours.
                long time = System.currentTimeMillis() - Long.parseLong(strTime);
                long tian = time / 1000 / 60;
                long day = time / 1000 / 60 / 60;

                // Example: 90 min ago gives 90 minutes, which is over 60, and 1 hour, so "1小时前";
                // exactly 60 min is not over 60 and becomes "60分钟前"; 25 hours or more is capped at
                // "24小时前"; under a minute is "刚刚".
                if (tian > 60) {
                    if (day > 24) {
                        strTime = "24小时前";
                    } else {
                        strTime = day + "小时前";
                    }
                } else {
                    if (time / 1000 > 60) {
                        strTime = tian + "分钟前";
                    } else {
                        strTime = "刚刚";
                    }
                }
                refreshTime = "最后更新：" + strTime;
            } else {
                // An empty or missing stored time reads as just refreshed; a non-numeric one
                // throws in parseLong, is caught, and leaves the result "".
                refreshTime = "最后更新：刚刚";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshTime;
    }

    /**
     * 关闭同步文件夹线程-普通方式，设置线程结束标记，等待其结束，如果超时则强制关闭
     */
    public static void StopMyLibSyncFolderNormal(final Handler afterStop, final int afterStopMessageWhat)
    {
        // The stop runs on a pool thread, so the up-to-10-second wait below never blocks the
        // caller, which may be the main thread.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try
                {
                    //如果文件夹同步线程不为空，且在运行中，则等待其结束
                    if (SyncMyFolderUtil.SyncFolderThread != null)
                    {
                        // Only a RUNNABLE sync thread gets the cooperative stop. A thread that is
                        // sleeping, blocked or already finished goes straight to the forced path,
                        // and afterStop is notified once that forced stop has run.
                        if (SyncMyFolderUtil.SyncFolderThread.getState() == Thread.State.RUNNABLE)
                        {
                            SyncMyFolderUtil.IsStopSyncFolder = true; //将标志改为true，结束正在运行的线程
                            MLog.i("StopMyLibSyncFolderNor", "设置线程结束标记，开始等待停止【文件夹同步线程】");

                            //等待最多10秒
                            int LoopCount = 0;
                            // Polls every 100 ms for at most 100 rounds, about 10 seconds; the
                            // loop only ends early if something clears IsStopSyncFolder while it
                            // waits.
                            while (SyncMyFolderUtil.IsStopSyncFolder && LoopCount != 100)
                            {
                                LoopCount++;
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            MLog.i("StopMyLibSyncFolderNor", "【同步线程】已停止");

                            //如果线程没有结束，则采用强制关闭
                            if (SyncMyFolderUtil.SyncFolderThread != null)
                            {
                                SyncMyFolderUtil.SyncFolderThread.interrupt();
                                SyncMyFolderUtil.SyncFolderThread = null;
                                SyncMyFolderUtil.IsStopSyncFolder = false;
                            }

                            // On this path afterStop is notified after the wait and any forced
                            // stop have finished.
                            if (afterStop != null)
                            {
                                afterStop.sendEmptyMessage(afterStopMessageWhat);
                                MLog.i("StopMyLibSyncFolderNor", "发送同步停止后的HandlerMessage");
                            }
                        }
                        else
                        {
                            //关闭线程
                            StopMyLibSyncFolderForce();
                            if (afterStop != null) afterStop.sendEmptyMessage(afterStopMessageWhat);
                        }
                    }
                    else
                    {
                        //关闭线程
                        StopMyLibSyncFolderForce();
                        if (afterStop != null) afterStop.sendEmptyMessage(afterStopMessageWhat);
                    }

                }  catch (Exception e) {
                    // Any exception here is only printed; afterStop is then not notified.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭同步我的库线程-普通方式，设置线程结束标记，等待其结束(最多10秒)，如果超时则强制关闭，
     * 然后通知afterStop。同步线程和结束标记是MyLibrary的静态字段，按名字取得。
     */
    public static void StopMyLibSyncNormal(final Handler afterStop, final int afterStopMessageWhat)
    {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // MyLibrary and its public static fields are reached by name at run time; a
                    // missing class or field throws, is caught, skips the stop, and afterStop is
                    // still notified below.
                    Class<?> myLibrary = Class.forName("com.obvetro.client.activity.MyLibrary");
                    Thread syncThread = (Thread) myLibrary.getField("SyncThread").get(null);
                    // Any state other than TERMINATED counts as live, so a thread that was created
                    // but not yet started is also stopped and cleared.
                    if (syncThread != null && syncThread.getState() != Thread.State.TERMINATED) {
                        myLibrary.getField("IsStopSyncList").setBoolean(null, true);
                        myLibrary.getField("IsStopSyncLog").setBoolean(null, true);
                        // join returns as soon as the thread ends, or after 10000 ms; only a
                        // thread still alive after that is interrupted.
                        syncThread.join(10000);
                        if (syncThread.isAlive()) {
                            syncThread.interrupt();
                        }
                        // The reference and both flags are reset whatever the join outcome, so a
                        // later sync starts with no pending stop request.
                        myLibrary.getField("SyncThread").set(null, null);
                        myLibrary.getField("IsStopSyncList").setBoolean(null, false);
                        myLibrary.getField("IsStopSyncLog").setBoolean(null, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so afterStop is notified on every path, including after a
                // reflection failure.
                if (afterStop != null) {
                    afterStop.sendEmptyMessage(afterStopMessageWhat);
                }
            }
        });
    }

    /**关闭同步文件夹线程-强制方式*/
    public static void StopMyLibSyncFolderForce()
    {
        // interrupt only requests a stop; the reference is dropped at once, so later callers see
        // no sync thread even if it is still winding down. Unlike the normal path,
        // IsStopSyncFolder is left as it is.
        try {
            if (SyncMyFolderUtil.SyncFolderThread != null)
            {
                SyncMyFolderUtil.SyncFolderThread.interrupt(); //强制停止线程
                SyncMyFolderUtil.SyncFolderThread = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * TYPE chooses the output: ART_THEME_BG_IMAGE returns the theme color as a decimal int string,
     * ART_THEME_BG_NAME returns its display name, and any other TYPE returns "". Theme 0's color
     * depends on IsNightMode ("0" gives the light gray, anything else the dark color); themes 1 to
     * 6 ignore night mode. An unknown theme gives the light gray color, or "" for the name.
     */
    public static String getArtThemeBG(int theme, String TYPE, String IsNightMode) {
        String RESULT = "";
        int colorTHEME = Color.parseColor("#F5F5F5");
        //浅灰 #F5F5F5
        //青葱绿 #C8E3CC
        //丁香紫 #EAE8F6
        //天际蓝 #DAE4ED
        //羊皮纸 #CCC5B5
        //梦里花 #F4D7DF
        //果冻粉 #EF848B
        try {
            switch (theme) {
                case 0://浅灰
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = (IsNightMode.equals("0") ? Color.parseColor("#F5F5F5") : Color.parseColor("#2B2C30"));
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "默认";
                        }
                    }
                    break;
                case 1://青葱绿
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = Color.parseColor("#C8E3CC");
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "青葱绿";
                        }
                    }
                    break;
                case 2://丁香紫
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = Color.parseColor("#EAE8F6");
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "丁香紫";
                        }
                    }
                    break;
                case 3://天际蓝
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = Color.parseColor("#DAE4ED");
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "天际蓝";
                        }
                    }
                    break;
                case 4://羊皮纸
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = Color.parseColor("#CCC5B5");
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "羊皮纸";
                        }
                    }
                    break;
                case 5://梦里花
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = Color.parseColor("#F4D7DF");
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "梦里花";
                        }
                    }
                    break;
                case 6://果冻粉
                    if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                        colorTHEME = Color.parseColor("#EF848B");
                    } else {
                        if (TYPE.equals(ART_THEME_BG_NAME)) {
                            RESULT = "果冻粉";
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // On an exception the color falls back to the light gray and the name to "1".
            if (TYPE.equals(ART_THEME_BG_IMAGE)) {
                colorTHEME = Color.parseColor("#F5F5F5");
            } else {
                if (TYPE.equals(ART_THEME_BG_NAME)) {
                    RESULT = "1";
                }
            }
        }
        if (TYPE.equals(ART_THEME_BG_IMAGE)) {
            // Color.parseColor adds full alpha, so the int is negative: theme 1 gives 0xFFC8E3CC,
            // written as "-3611700"; callers need Integer.parseInt to turn it back into a color.
            RESULT = Integer.toString(colorTHEME);
        }
        return RESULT;
    }

    /**
     * Sizes 1 to 5 map to labels; 2 and every out-of-range value share the default label.
     */
    public static String GetFontSize(int size) {
        String FontName = "";
        if (size == 1) FontName = "小号";
        else if (size == 2) FontName = "默认";
        else if (size == 3) FontName = "中号";
        else if (size == 4) FontName = "大号";
        else if (size == 5) FontName = "超大";
        else
            FontName = "默认";
        return FontName;
    }

    /**
     * -1 follows the system, 0 is locked landscape, and every other value is reported as locked
     * portrait.
     */
    public static String GetLockScreenValue(int orientation) {
        String LockName = "";
        if (orientation == -1) LockName = "跟随系统";
        else if (orientation == 0) LockName = "横屏锁定";
        else
            LockName = "竖屏锁定";
        return LockName;
    }

    //判断某个包名是否安装到手机内
    public static boolean IsInstalledAPK(String pckName) {
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // catching it leaves packageInfo null, so the result is false.
            packageInfo = MyApplication.getMyApplication().getPackageManager().getPackageInfo(pckName, 0);
        } catch (Exception e) {
            // 未安装
        }
        result = packageInfo != null;
        return result;
    }

    public static String getPackageName() {
        return MyApplication.getMyApplication().getPackageName();
    }

    /**
     * 设置剪贴板内容
     */
    public static void setClipboardText(String text) {
        // Uses the default success toast text; see the two-argument form for trimming and the
        // toast rule.
        setClipboardText(text, "内容复制成功");
    }

    public static void setClipboardText(String text, String msg) {
        ClipboardManager clipboardManager = null;
        try {
            text = StringUtil.trimEnd(text, ' ');
            text = StringUtil.trimEnd(text, '　');
            text = StringUtil.trimStart(text, '\n');
            text = StringUtil.trimStart(text, ' ');
            text = StringUtil.trimStart(text, '　');
            text = StringUtil.trimStart(text, '\n');
            clipboardManager = (ClipboardManager) MyApplication.getMyApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // The clip's label is the app's package name; only the text is what paste targets
                // read.
                ClipData clipData = ClipData.newPlainText(getPackageName(), text);
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When setPrimaryClip throws, the older setText call is tried once as a fallback; a
            // failure there is ignored.
            try {
                if (clipboardManager != null) {
                    //noinspection deprecation
                    clipboardManager.setText(text);
                }
            } catch (Exception e1) {
            }
        } finally {
            // In finally, so the toast shows whenever text and msg are non-empty, even if the copy
            // failed; passing an empty or null msg suppresses it.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(msg)) {
                Toast.makeText(MyApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static CharSequence getTextFromClipboard() {
        CharSequence text = null;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getMyApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {

                // Returns null when no clip exists or the clip has no items; otherwise only the
                // first item is read, and getText is null when that item holds a URI or intent
                // rather than text.
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip == null) {
                    return null;
                }
                if (primaryClip.getItemCount() == 0) {
                    return null;
                }
                ClipData.Item cbItem = primaryClip.getItemAt(0);
                text = cbItem.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Example outputs for 1.5: "1.50", "1.5", "1.5", "1.5"; for 2.0: "2.00", "2.0", "2", "2".
     * decimalFormat3 is the one min2hour uses.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public static DecimalFormat decimalFormat2 = new DecimalFormat("0.0#");
    public static DecimalFormat decimalFormat3 = new DecimalFormat("0.#");
    public static DecimalFormat decimalFormat4 = new DecimalFormat("0.##");

    /*
     * 将分钟转换为分钟或小时的显示
     * */
    public static String min2hour(int times) {
        String str = "";
        // Example: 45 gives "45分钟"; 90 gives 1.5, so "1.5小时"; 120 gives "2小时"; 100 gives 1.666,
        // rounded to "1.7小时". Zero and negative values stay in minutes.
        if (times < 60) {
            str = times + "分钟";
        } else {
            str = decimalFormat3.format(times / 60.0f) + "小时";
        }
        return str;
    }


    public static String getShowTimeDownload(String txtCTime) {
        try {
            if (TextUtils.isEmpty(txtCTime)) {
                return "";
            }

            //当cTime为读取数据库的时间
            if (txtCTime.indexOf("-") > -1) {
                // Lengths 16, 11 and 5 are the lengths of this method's own outputs (yyyy-MM-dd
                // HH:mm, MM-dd HH:mm, HH:mm), so an already formatted value passes through
                // unchanged instead of failing to parse.
                if (txtCTime != null && !txtCTime.equals("") && txtCTime.length() != 16 && txtCTime.length() != 11 && txtCTime.length() != 5) {
                    String strTime = sdf.format(new Date()).toString();
                    Date date2 = sdf.parse(strTime);
                    Date date1 = sdf.parse(txtCTime);
                    if (date1 != null) {
                        // Same calendar day shows HH:mm, same year MM-dd HH:mm, older dates the
                        // full date and time.
                        if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate())
                            txtCTime = new SimpleDateFormat("HH:mm").format(date1);
                        else if (date1.getYear() == date2.getYear())
                            txtCTime = new SimpleDateFormat("MM-dd HH:mm").format(date1);
                        else
                            txtCTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date1);
                    }
                }
            } else {
                txtCTime = GetShowTime(txtCTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back whatever txtCTime holds when a parse fails, which
            // is the input string.
            return txtCTime;
        }

    }

    /**
     * 格式化时间为聊天中的时间显示,strtime为当前消息的时间，strtimelast为该组消息头一个的时间
     */
    public static String GetShowTimeChat(String strtime, String strtimelast) {

        // strtime is the message's epoch milliseconds and strtimelast the first message of its
        // group; the result is "" when the two lie within ChatSocketIOUtil.FINALTIME minutes, so
        // no time header is shown for that message.
        String strTimeValue = "";
        try {
            String timeNow = "";
            // Starting above FINALTIME means a missing, empty, zero or unparsable last time always
            // produces a header.
            long diff = ChatSocketIOUtil.FINALTIME + 1;
            //当前时间的时间戳
            long timestampNow = 0;
            try {
                timestampNow = Long.parseLong(strtime);
            } catch (Exception e) {
                // A bad strtime leaves timestampNow at 0, so the label is built from the epoch
                // start rather than the message.
                Log.i("strtime", "strtime:" + strtime);
                e.printStackTrace();
            }

            //上次时间的时间戳
            long timestampLast = 0;
            // A null strtimelast throws here; the outer catch turns that into "".
            if (!strtimelast.equals("")) {
                try {
                    timestampLast = Long.parseLong(strtimelast);
                } catch (Exception e) {
                    Log.i("strtimelast", "strtimelast:" + strtimelast);
                    e.printStackTrace();
                }
            }

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(timestampNow);

            if (timestampLast > 0) {
                //相差时间的分钟
                diff = (timestampNow - timestampLast) / (1000 * 60);
            }
            if (diff > ChatSocketIOUtil.FINALTIME) {
                Calendar now = Calendar.getInstance();

                String year = String.valueOf(calendar.get(Calendar.YEAR));
                String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String day = String.valueOf(calendar.get(Calendar.DATE));
                String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
                String weekOfMonth = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
                String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String minute = String.valueOf(calendar.get(Calendar.MINUTE));
                String second = String.valueOf(calendar.get(Calendar.SECOND));
                String nowyear = String.valueOf(now.get(Calendar.YEAR));
                String nowmonth = String.valueOf(now.get(Calendar.MONTH) + 1);
                String nowday = String.valueOf(now.get(Calendar.DATE));
                String nowdayOfWeek = String.valueOf(now.get(Calendar.DAY_OF_WEEK));
                String nowweekOfMonth = String.valueOf(now.get(Calendar.WEEK_OF_MONTH));

                if (hour.length() == 1) {
                    hour = "0" + hour;
                }
                if (minute.length() == 1) {
                    minute = "0" + minute;
                }
                // now moves back one day before the first test, but that test compares the string
                // copies taken earlier, so it still checks for today; the calendar is then used as
                // yesterday in the second test.
                now.add(Calendar.DAY_OF_MONTH, -1);
                if (year.equals(nowyear) && month.equals(nowmonth) && Integer.parseInt(day) == Integer.parseInt(nowday)) {
                    timeNow = hour + ":" + minute;
                } else if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    timeNow = "昨天 " + hour + ":" + minute;
                } else {
                    boolean beforeCalendar = false;

                    // Steps back five more days, covering 2 to 6 days ago; a match shows the
                    // weekday name instead of a date.
                    for (int i = 0; i < 5; i++) {
                        now.add(Calendar.DAY_OF_MONTH, -1);
                        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                                calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                                calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                            String week = "";
                            if ("1".equals(dayOfWeek))
                                week = "星期日";
                            else if ("2".equals(dayOfWeek))
                                week = "星期一";
                            else if ("3".equals(dayOfWeek))
                                week = "星期二";
                            else if ("4".equals(dayOfWeek))
                                week = "星期三";
                            else if ("5".equals(dayOfWeek))
                                week = "星期四";
                            else if ("6".equals(dayOfWeek))
                                week = "星期五";
                            else if ("7".equals(dayOfWeek))
                                week = "星期六";
                            timeNow = week;
                            beforeCalendar = true;
                            break;
                        }
                    }

                    if (!beforeCalendar) {
                        // Older messages show year-month-day; month and day are not zero-padded
                        // here, while hour and minute are.
                        timeNow = year + "-" + month + "-" + day;
                    }
                    timeNow += " " + hour + ":" + minute;
                }
                strTimeValue = timeNow;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTimeValue;
    }

    /**
     * 格式化聊天时间
     *
     * @param strtime 当前消息时间
     */
    public static String GetShowTimeChat(String strtime) {
        String strTimeValue = "";
        try {
            // Uses the same today, yesterday, weekday and full-date rules as the two-argument form
            // but always returns a label; a null strtime throws and the catch returns "".
            if (strtime.equals("")) {
                return "";
            }
            String timeNow = "";
            //当前消息的时间戳
            long timestampLast = 0;
            // A non-numeric string throws NumberFormatException here and the method returns "".
            timestampLast = Long.parseLong(strtime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestampLast);

            Calendar now = Calendar.getInstance();

            String year = String.valueOf(calendar.get(Calendar.YEAR));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String day = String.valueOf(calendar.get(Calendar.DATE));
            String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
            String weekOfMonth = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
            String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(calendar.get(Calendar.MINUTE));
            String second = String.valueOf(calendar.get(Calendar.SECOND));
            String nowyear = String.valueOf(now.get(Calendar.YEAR));
            String nowmonth = String.valueOf(now.get(Calendar.MONTH) + 1);
            String nowday = String.valueOf(now.get(Calendar.DATE));
            String nowdayOfWeek = String.valueOf(now.get(Calendar.DAY_OF_WEEK));
            String nowweekOfMonth = String.valueOf(now.get(Calendar.WEEK_OF_MONTH));

            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (minute.length() == 1) {
                minute = "0" + minute;
            }
            // Same ordering trick as the two-argument form: the same-day test uses the saved
            // strings, so moving now back a day only affects the yesterday test.
            now.add(Calendar.DAY_OF_MONTH, -1);
            if (year.equals(nowyear) && month.equals(nowmonth) && Integer.parseInt(day) == Integer.parseInt(nowday)) {
                timeNow = hour + ":" + minute;
            } else if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                timeNow = "昨天 " + hour + ":" + minute;
            } else {
                boolean beforeCalendar = false;

                for (int i = 0; i < 5; i++) {
                    now.add(Calendar.DAY_OF_MONTH, -1);
                    if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                            calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                            calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                        String week = "";
                        if ("1".equals(dayOfWeek))
                            week = "星期日";
                        else if ("2".equals(dayOfWeek))
                            week = "星期一";
                        else if ("3".equals(dayOfWeek))
                            week = "星期二";
                        else if ("4".equals(dayOfWeek))
                            week = "星期三";
                        else if ("5".equals(dayOfWeek))
                            week = "星期四";
                        else if ("6".equals(dayOfWeek))
                            week = "星期五";
                        else if ("7".equals(dayOfWeek))
                            week = "星期六";
                        timeNow = week;
                        beforeCalendar = true;
                        break;
                    }
                }

                if (!beforeCalendar) {
                    timeNow = year + "-" + month + "-" + day;
                }
                timeNow += " " + hour + ":" + minute;
            }
            strTimeValue = timeNow;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTimeValue;
    }

    /**
     * Accepts either a yyyy-MM-dd HH:mm:ss string (anything containing "-") or epoch milliseconds;
     * empty or null input gives "".
     */
    public static String GetShowTime(String strSaveDate) {
        String timeNow = strSaveDate;

        if (TextUtils.isEmpty(strSaveDate)) {
            return "";
        }

        //当cTime为读取数据库的时间
        if (strSaveDate.contains("-")) {
            try {
                // As in getShowTimeDownload, strings with the length of an already formatted label
                // are returned as they are; a parse failure also returns the input unchanged.
                if (strSaveDate.length() != 16 && strSaveDate.length() != 11 && strSaveDate.length() != 5) {
                    String strTime = sdf.format(new Date()).toString();
                    Date date2 = sdf.parse(strTime);
                    Date date1 = sdf.parse(strSaveDate);
                    if (date1 != null) {
                        if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()) {
                            timeNow = sdf_sf.format(date1);
                        } else if (date1.getYear() == date2.getYear()) {
                            timeNow = new SimpleDateFormat("MM-dd HH:mm").format(date1);
                        } else {
                            timeNow = sdf_ymd_hm.format(date1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (strSaveDate.length() > 0) {
            try {
                if (strSaveDate.equals("")) {
                    return "";
                }
                String strYear = "";
                String strMonth = "";
                String strDay = "";

                //保存时间的时间戳
                long time = 0;
                // Epoch-millisecond branch; a non-numeric string throws and the catch returns "".
                time = Long.parseLong(strSaveDate);

                Calendar calendar = Calendar.getInstance();

                calendar.setTimeInMillis(time);

                strYear = String.valueOf(calendar.get(Calendar.YEAR));
                strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                if (strMonth.length() == 1) {
                    strMonth = "0" + strMonth;
                }
                strDay = String.valueOf(calendar.get(Calendar.DATE));
                if (strDay.length() == 1) {
                    strDay = "0" + strDay;
                }

                Calendar now = Calendar.getInstance();

                long nowTime = now.getTimeInMillis();

                long ctime = nowTime - time;

                long days = ctime / 1000 / 60 / 60 / 24;
                long hours = ctime / 1000 / 60 / 60;
                long minutes = ctime / 1000 / 60;

                // Same calendar day: under 1 min is "刚刚", under an hour "N分钟前", otherwise "N小时前".
                // Example: 3 h 20 min ago gives hours 3, so "3小时前". A future time on the same day
                // has negative minutes and shows "刚刚".
                if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    if (hours < 1) {
                        if (minutes < 1) {
                            timeNow = "刚刚";
                        } else {
                            timeNow = minutes + "分钟前";
                        }
                    } else
                        timeNow = hours + "小时前";
                } else {
                    // days is reset so it counts calendar days, not elapsed time: a message from
                    // 23:50 yesterday seen at 00:10 matches at i = 1 and shows "1天前" though only
                    // 20 minutes passed.
                    days = 0;
                    for (int i = 1; i <= 7; i++) {
                        now.add(Calendar.DAY_OF_MONTH, -1);
                        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                                calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                                calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                            days = i;
                            break;
                        }
                    }
                    // Beyond 7 calendar days the label is MM.dd within the current year, or
                    // yyyy.MM.dd otherwise, both zero-padded.
                    if (days > 0)
                        timeNow = days + "天前";
                    else if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                        timeNow = strMonth + "." + strDay;
                    else
                        timeNow = strYear + "." + strMonth + "." + strDay;
                }
            } catch (Exception e) {
                e.printStackTrace();
                timeNow = "";
            }
        }
        return timeNow;
    }
    /**
     * Epoch-millisecond input only, with GetShowTime's today and 1-to-7-day buckets; older times
     * always show the full yyyy.MM.dd HH:mm, whatever the year. Empty input gives ""; an
     * unparsable or null value gives "" through the catch.
     */
    public static String GetShowTimeWithHM(String strSaveDate) {
        String timeNow = "";
        try {
            if (strSaveDate.equals("")) {
                return "";
            }

            String strYear = "";
            String strMonth = "";
            String strDay = "";
            String strHour = "";
            String strMin = "";

            //保存时间的时间戳
            long time = 0;
            time = Long.parseLong(strSaveDate);

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(time);

            strYear = String.valueOf(calendar.get(Calendar.YEAR));
            strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            if (strMonth.length() == 1) {
                strMonth = "0" + strMonth;
            }
            strDay = String.valueOf(calendar.get(Calendar.DATE));
            if (strDay.length() == 1) {
                strDay = "0" + strDay;
            }
            strHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            if (strHour.length() == 1) {
                strHour = "0" + strHour;
            }
            strMin = String.valueOf(calendar.get(Calendar.MINUTE));
            if (strMin.length() == 1) {
                strMin = "0" + strMin;
            }

            Calendar now = Calendar.getInstance();

            long nowTime = now.getTimeInMillis();

            long ctime = nowTime - time;

            long days = ctime / 1000 / 60 / 60 / 24;
            long hours = ctime / 1000 / 60 / 60;
            long minutes = ctime / 1000 / 60;

            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                if (hours < 1) {
                    if (minutes < 1) {
                        timeNow = "刚刚";
                    } else {
                        timeNow = minutes + "分钟前";
                    }
                } else
                    timeNow = hours + "小时前";
            } else {
                days = 0;
                for (int i = 1; i <= 7; i++) {
                    now.add(Calendar.DAY_OF_MONTH, -1);
                    if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                            calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                            calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                        days = i;
                        break;
                    }
                }
                if (days > 0){
                    timeNow = days + "天前";
                }else{
                    timeNow =  strYear + "." + strMonth + "." + strDay+" "+strHour+":"+strMin;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeNow;
    }

    /**
     * Formats epoch milliseconds as a zero-padded yyyy-MM-dd in the device's default time zone;
     * empty or unparsable input gives "".
     */
    public static String GetShowTime3(String strSaveDate) {
        String timeNow = "";
        try {
            if (strSaveDate.equals("")) {
                return "";
            }

            String strYear = "";
            String strMonth = "";
            String strDay = "";

            //保存时间的时间戳
            long time = 0;
            time = Long.parseLong(strSaveDate);

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(time);

            strYear = String.valueOf(calendar.get(Calendar.YEAR));
            strMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            if (strMonth.length() == 1) {
                strMonth = "0" + strMonth;
            }
            strDay = String.valueOf(calendar.get(Calendar.DATE));
            if (strDay.length() == 1) {
                strDay = "0" + strDay;
            }

            timeNow = strYear + "-" + strMonth + "-" + strDay;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeNow;
    }

    /**
     * @Title: getCountryIndexByAreacode
     * @Description: 根据区号获取国家索引。未找到的话返回中国的索引。
     * @param areacode
     * @return int
     */
    public static int getCountryIndexByAreacode(String areacode) {
        // Starts at 0, so empty, null or unknown codes map to the first entry. Duplicated codes
        // resolve to their first index: "1" gives 31 and "7" gives 21.
        int contryIndex = 0;
        if (!TextUtils.isEmpty(areacode)) {
            for (int i = 0; i < Final_CountryNo.length; i++) {
                if (Final_CountryNo[i].equals(areacode)) {
                    contryIndex = i;
                    break;
                }
            }
        }
        return contryIndex;
    }

    public static String getCountryNumDisplay(int position) {
        // Example: position 1 gives "(+852)"; a negative or too-large position falls back to
        // "(+86)", the same text as entry 0.
        if (-1 < position && position < Final_CountryNo.length) {
            return "(+" + Final_CountryNo[position] + ")";
        } else {
            return "(+86)";
        }
    }


    public static boolean checkInstallByPackage(String strPackageName, Context context) {
        // context is not used; the check goes through the application's package manager.
        return IsInstalledAPK(strPackageName);
    }


    public static String getDataFromJsonObj(JSONObject responseObject, String strFieldName) {
        String strReturnValue = "";

        try {

            // A null object or a missing field both yield ""; a present field is read with
            // getString, which also turns a number or boolean value into text.
            if (responseObject != null
                    && responseObject.has(strFieldName)) {
                strReturnValue = responseObject.getString(strFieldName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return strReturnValue;
        }
    }

    /**
     * 根据是否已读和文字的样式来获取颜色
     *
     * @param context  上下文
     * @param strIsRead 是否已读
     * @param iType     样式
     * @return 要求的颜色
     */
    public static int getTextColor(Context context, String strIsRead, int iType, String strDayNightMode) {
        // strIsRead "0" means unread and "1" read; strDayNightMode "0" is day and "1" night. At
        // night, read titles and read details share one color.
        if (strIsRead.equals("0")) {
            if (iType == ArtListTitle) {
                if (strDayNightMode.equals("0"))
                    return context.getResources().getColor(R.color.art_list_item_title_unread);
                else if (strDayNightMode.equals("1"))
                    return context.getResources().getColor(R.color.text_tit_night);
            } else if (iType == ArtListDetail) {
                if (strDayNightMode.equals("0"))
                    return context.getResources().getColor(R.color.art_list_item_detail_unread);
                else if (strDayNightMode.equals("1"))
                    return context.getResources().getColor(R.color.text_tip_night);
            }
        } else if (strIsRead.equals("1")) {
            if (iType == ArtListTitle) {
                if (strDayNightMode.equals("0"))
                    return context.getResources().getColor(R.color.art_list_item_title_readed);
                else if (strDayNightMode.equals("1"))
                    return context.getResources().getColor(R.color.text_other_night);
            } else if (iType == ArtListDetail) {
                if (strDayNightMode.equals("0"))
                    return context.getResources().getColor(R.color.art_list_item_detail_readed);
                else if (strDayNightMode.equals("1"))
                    return context.getResources().getColor(R.color.text_other_night);
            }

        }
        // Any other combination of read flag, type or mode returns 0, which as a color is fully
        // transparent.
        return 0;
    }

    public static int getLocalVersionCode() {
        int localVerCode = 0;
        try {
            // If getPackageInfo returned null, the field access throws and is caught, leaving 0.
            localVerCode = getPackageInfo().versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVerCode;
    }

    public static String getVersionName() {
        String localVerName = null;
        try {
            // Same path as getLocalVersionCode, but a failure leaves null rather than 0.
            localVerName = getPackageInfo().versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVerName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Looks up this app's own package, so the not-found case should not normally arise;
            // any failure gives null, which both callers catch.
            return MyApplication.getMyApplication().getPackageManager()
                    .getPackageInfo(MyApplication.getMyApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The user's classes in display order, each "id:name"; null until SetHashMapClassData() reads
     * them from the "classdata" setting.
     */
    public static ArrayList<String> classData;
    /**
     * Maps class id to class name; replaced as a whole by SetHashMapClassData rather than updated
     * in place.
     */
    private static HashMap<String, String> classNames = new HashMap<>();

    /**
     * Reads the stored class list ("[id:name, id:name]", the form savesh writes) into classData
     * and the id-to-name map that getCN reads.
     */
    public void SetHashMapClassData() {
        ArrayList<String> list = new ArrayList<>();
        HashMap<String, String> names = new HashMap<>();
        String stored = SettingHelper.getInstance().ReadItem("classdata");
        if (stored != null) {
            stored = stored.trim();
            // One leading "[" and one trailing "]" are removed, then items split on commas, so a
            // name that itself contains a comma is cut into two items.
            if (stored.startsWith("[")) stored = stored.substring(1);
            if (stored.endsWith("]")) stored = stored.substring(0, stored.length() - 1);
            for (String item : stored.split(",")) {
                item = item.trim();
                int i = item.indexOf(':');
                // Only the first ":" splits id from name, so "12:A:B" gives id "12" and name
                // "A:B"; an item with no colon or an empty id is dropped.
                if (i > 0) {
                    list.add(item);
                    names.put(item.substring(0, i), item.substring(i + 1));
                }
            }
        }
        // The new map and list take the place of the old ones only after parsing finishes; a
        // missing setting leaves both empty.
        classNames = names;
        classData = list;
    }

    /**
     * The name of class cid, or "" when the stored class list has no such class.
     */
    public String getCN(String cid) {
        // Loads lazily on the first call; after that classData is non-null even when empty, so a
        // miss does not reload the setting.
        if (classData == null) {
            SetHashMapClassData();
        }
        String name = classNames.get(cid);
        return name == null ? "" : name;
    }

    /**
     * "1" while the night skin is on, else "0".
     */
    public static String getSkinValue() {
        // A missing setting or any value other than "1" reads as "0".
        return "1".equals(SettingHelper.getInstance().ReadItem("IsNightMode")) ? "1" : "0";
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String GetError(StackTraceElement[] sts) {
        String error = "";

        try {
            if (sts != null && sts.length > 0) {
                for (int i = 0; i < sts.length; i++) {
                    // Each frame is preceded by a newline, so a non-empty result starts with "\n";
                    // a null or empty array gives "".
                    error += "\n" + sts[i].toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return error;
        }
    }

    /**
     * 用户退出登录，若有未摘取完成的文章则先弹窗确认
     */
    public static void UserExitLogin(final ActivityBase activity) {
        try {
            // Number of saved articles still waiting to be fetched; any positive count asks the
            // user before logging out.
            int offlineNum = new CrawLingController().getCount();
            MLog.i("downCount","downCount:"+offlineNum);
            if (offlineNum > 0){

                final ChoiceDialog exit = new ChoiceDialog(activity, SettingHelper.getInstance().ReadItem("IsNightMode"), new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onRightClick(String content) {
                        // Only the right button continues the logout; the other two buttons do
                        // nothing and the user stays logged in.
                        exitCheckYoungMode(activity);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String content) {
                        return false;
                    }
                });
                exit.setTitle("你还有"+offlineNum+"篇文章未摘取完成,是否退出?");
                exit.show();
            }else{
                // When toBackground returns false the exit goes ahead at once; when it returns
                // true, the exit is left to the Runnable handed to it.
                if (!DownloadDocumentManager.getInstance().toBackground(activity, new Runnable() {
                    @Override
                    public void run() {
                        exitCheckYoungMode(activity);
                    }
                })){
                    exitCheckYoungMode(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void exitCheckYoungMode(ActivityBase activity) {
        // A non-empty young-mode setting for this user means logout must be confirmed in
        // YoungModeActivity first.
        if (!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID()))) {
            Intent intent = new Intent(activity, YoungModeActivity.class);
            intent.putExtra("close", true);
            // The receiver's Handler uses the main looper, so the result callback runs on the main
            // thread.
            intent.putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Only RESULT_OK clears the user data; any other result keeps the user logged
                    // in and the pending articles kept.
                    if (resultCode == Activity.RESULT_OK) {
                        ClearUserData(activity);
                        new CrawLingController().deleteAll();
                        MLog.d("cgdeletecrab", "删除全部待摘取文章1");
                    }
                }
            });
            activity.startActivity(intent);
        } else {
            ClearUserData(activity);
            new CrawLingController().deleteAll();
            MLog.d("cgdeletecrab", "删除全部待摘取文章1");
        }
    }

    private static void ClearUserData(ActivityBase activity) {
        try
        {
            if (NetworkManager.isConnection()){
                // The request body is built before usercode is overwritten with "0" below, so the
                // server is asked to drop the outgoing user's token.
                String strInPut = "userCode=" + StringUtil.encodeUserCode(SettingHelper.getInstance().ReadItem("usercode"));
                MyApplication.executeInThreadPool(() -> RequestServerUtil.GetDataStringNoUserCode("/Ajax/user.ashx?" + CommClass.urlparam + "&op=deltokenzs", strInPut));
            }
            // These per-user keys use activity.userID, so they must be written before userID is
            // reset to "0" a few lines down.
            SettingHelper.getInstance().WriteItem("lastCategoryID_"+activity.userID,"");
            SettingHelper.getInstance().WriteItem("lastEssayCategoryID_"+activity.userID,"");
            MyLibraryFragment.setHasSetPreference(false);
            activity.userID="0";
            activity.UserCodeValue="0";
            SettingHelper.getInstance().WriteItem("usercode", "0");
            SettingHelper.getInstance().WriteItem("userid", "0");
            // Writes "1" to loginbefore, the same value LogoutForce writes on its path.
            SettingHelper.getInstance().WriteItem("loginbefore", "1");
            if (PushMsgService.getPushMsgService() != null) {
                PushMsgService.getPushMsgService().setOnlineMode();
            }
            //停止文档下载相关业务
            DownloadDocumentManager.getInstance().stopAndClear();

            String myLibraryStatus = SettingHelper.getInstance().ReadItem("MyLibraryDownStatus");
            // Only when the library download status is "1" is a stop requested through the
            // StopMyDownLoad setting.
            if (myLibraryStatus != null && myLibraryStatus.equals("1")) {
                SettingHelper.getInstance().WriteItem("StopMyDownLoad", "true");
            }
            //停止离线下载
            AutoOfflineMyLibraryUtil.stopOfflineMyLibrary();
            UpgradeDownloadArticleUtil.stopDownloadUpgrade();
            UploadTokenUtil.INSTANCE.upload();

            // ReadRoomActivity is started first, and finishing the other activities is posted to
            // the main looper so it runs after this call returns and the new activity is already
            // requested.
            activity.startActivity(ReadRoomActivity.class);
            new Handler(Looper.getMainLooper()).post(() -> MyActivityManager.getInstance().finishAllActivityExcept(ReadRoomActivity.class));
            // EventModel with 1 is the logout event, the same one LogoutForce posts, sent so
            // listeners can drop user-specific state.
            EventBus.getDefault().post(new EventModel<>(1));
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Class data is reset on a pool thread, away from the main thread.
                        ClassSynchronizeUtil.initClass();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //强制退出登陆功能
    public static void LogoutForce(final Context context, final int toPageIndex)
    {
        //获取当前响应的userCode
        final String userCode = SettingHelper.getInstance().ReadItem("usercode");

        //清除当前用户信息
        SettingHelper.getInstance().WriteItem("usercode", "0");
        // usercode, read just above, is cleared first; the saved value is later passed to the
        // login screen and the token-removal call.
        SettingHelper.getInstance().WriteItem("userid", "0");
        SettingHelper.getInstance().WriteItem("loginbefore", "1");
        if (PushMsgService.getPushMsgService() != null)
        {
            PushMsgService.getPushMsgService().setOnlineMode();
        }

        // Same download-stop rule as ClearUserData; unlike it, this path leaves the per-user
        // category keys untouched and does not call DownloadDocumentManager.stopAndClear.
        String myLibraryStatus = SettingHelper.getInstance().ReadItem("MyLibraryDownStatus");
        if (myLibraryStatus != null && myLibraryStatus.equals("1")) {
            SettingHelper.getInstance().WriteItem("StopMyDownLoad", "true");
        }
        //停止离线下载
        AutoOfflineMyLibraryUtil.stopOfflineMyLibrary();
        UpgradeDownloadArticleUtil.stopDownloadUpgrade();
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                ClassSynchronizeUtil.initClass();

            }
        });

        //结束全部其他Activity
        MyActivityManager.getInstance().finishAllActivity();
        //发出退出登录广播
        EventBus.getDefault().post(new EventModel<>(1));
        //跳转到登录页
        MyApplication.handlerRefreshUI.post(new Runnable() {
            @Override
            public void run() {
                // FLAG_ACTIVITY_NEW_TASK lets the login screen start even when context is not an
                // Activity, such as the application context.
                Intent login = new Intent(context, LoginBack.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                login.putExtra("page", "mylibrary");
                login.putExtra("type", toPageIndex);
                login.putExtra("userCode", userCode);
                context.startActivity(login);
            }
        });
        //uploadToken
        UploadTokenUtil.INSTANCE.upload();

        //当退出时，通过userCode移除服务端的令牌记录
        if (toPageIndex == 2 && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(() -> {
                String strInPut = "userCode=" +  StringUtil.encodeUserCode(userCode);
                RequestServerUtil.GetDataStringNoUserCode("/Ajax/user.ashx?"+ CommClass.urlparam+"&op=deltokenzs",strInPut);
            });
        }
    }
    /**
     * Copies by Java serialization, so the list and every element must be Serializable; otherwise
     * the exception is caught and null is returned, which callers must check.
     */
    public static  <T> ArrayList<T> deepClone(ArrayList<T> value)
    {
        ArrayList<T> newOne = null;
        try {
            //将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于 JVM 里面。所以利用这个特性可以实现对象的深拷贝
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(value);
            objectOutputStream.close();

            //将流序列化成对象
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    byteArray);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            newOne = (ArrayList<T>) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newOne;
    }

    /**
     * Same serialization copy for any single object; the result is null when the object or
     * something it references is not Serializable.
     */
    public static  <T> T deepClone(T object)
    {
        T newOne = null;
        try {
            //将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于 JVM 里面。所以利用这个特性可以实现对象的深拷贝
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.close();

            //将流序列化成对象
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    byteArray);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            newOne = (T) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newOne;
    }


    /**
     * 获取当前日期的00:00:00
     */
    public static long getTodayMorningTimeStamp(){
        long morningTime = 0;
        try{
            // Midnight at the start of today in the device's default time zone, in epoch
            // milliseconds.
            Calendar calendarNow  = Calendar.getInstance();
            calendarNow.set(Calendar.MILLISECOND, 0);
            calendarNow.set(Calendar.HOUR_OF_DAY, 0);//24小时制
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            morningTime = calendarNow.getTimeInMillis();
        }catch (Exception e){
            e.printStackTrace();
        }
        return morningTime;
    }

    /**
     * 获取当前周一的00:00:00的时间戳
     * 注意：上一周日当做一周的最后一天
     */
    public static long getWeekMorningTimeStamp(){
        long monday = 0;
        try{
            Calendar calendarNow  = Calendar.getInstance();
            int calculateValue = 0;
            int dayOfWeek = calendarNow.get(Calendar.DAY_OF_WEEK);
            System.out.println(dayOfWeek);
            // Days to step back to Monday: Wednesday gives 2, Sunday gives 6, because Sunday is
            // counted as the last day of the previous week.
            switch(dayOfWeek){
                case Calendar.SUNDAY:calculateValue=6;break;
                case Calendar.MONDAY:
                    break;
                case Calendar.TUESDAY:calculateValue = 1;break;
                case Calendar.WEDNESDAY:calculateValue = 2;break;
                case Calendar.THURSDAY:calculateValue = 3;break;
                case Calendar.FRIDAY:calculateValue = 4;break;
                case Calendar.SATURDAY:calculateValue = 5;break;
            }
            calendarNow.set(Calendar.MILLISECOND, 0);
            calendarNow.set(Calendar.HOUR_OF_DAY, 0);//24小时制
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            monday = calendarNow.getTimeInMillis();
            System.out.println("delete day: "+calculateValue);
            // 6 * 24 * 60 * 60 still fits in an int; the 1000L turns the last multiplication into
            // a long. Example: Wednesday subtracts 2 * 86400000 ms from today's midnight.
            monday = monday - calculateValue*24*60*60*1000L;
            System.out.println(monday);
        }catch (Exception e){
            e.printStackTrace();
        }
        return monday;
    }

    /**
     * @param strTime 格式为yyyy-MM-dd的时间
     */
    public static double convertTimeToTimestamp(String strTime) {
        double timeStamp = 0;
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // parse reads from the start and ignores trailing text, so a string with a time after
            // the date still gives that date's local midnight; a failure returns 0.
            Date date = format.parse(strTime);
            timeStamp = date.getTime();
        }catch(Exception e){
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 将时间戳转化为日期
     */
    public static Calendar convertTimestampToCalendar(long timestamp) {
        // Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        return calendar;
    }

    public static long getMorningTimeStampOfDate(int numOfToday){
        long morningTime = 0;
        try{
            Calendar calendarNow  = Calendar.getInstance();
            // numOfToday is a day offset from today (0 today, 1 tomorrow, -1 yesterday); the
            // lenient calendar rolls over month ends, so day 30 plus 5 in a 31-day month becomes
            // the 4th of the next month.
            calendarNow.set(Calendar.DAY_OF_MONTH,calendarNow.get(Calendar.DATE)+numOfToday);
            calendarNow.set(Calendar.MILLISECOND, 0);
            calendarNow.set(Calendar.HOUR_OF_DAY, 0);//24小时制
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            morningTime = calendarNow.getTimeInMillis();
        }catch (Exception e){
            e.printStackTrace();
        }
        return morningTime;
    }

    /**
     * 隐藏或者是显示输入法
     * @param flag true为隐藏，false为显示
     */
    public static void hindInput(boolean flag, Context context, View v){
        try {
            if(v == null){
                // A null view throws into the catch below, so the call simply does nothing apart
                // from printing the trace.
                throw new RuntimeException("In CommClass 's hindInput method, input view is null object！");
            }
            if(flag){
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }else{
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断app是否处于后台
     * 推荐使用 LifeCycleUtil.getInstance().isAppBackground()替换
     */
    @Deprecated
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // context is not used.
        return LifeCycleUtil.getInstance().isAppBackground();
    }


    /**
     * 获取圈子用户昵称和头像
     * @param cirID 圈子ID
     * @param toUserID 要指定的用户
     * @return 字符串
     */
    public static String[] getCirNameAndPhoto(String cirID, String toUserID) {
        String[] cirUserNickNameAndPhoto = {"", ""};
        try {
            if (!TextUtils.isEmpty(cirID) && !TextUtils.isEmpty(toUserID)) {
                // Entries are keyed as "userID_circleID"; a missing key or any failure leaves both
                // values as "".
                if (PushMsgService.circlesUserHashMap != null && PushMsgService.circlesUserHashMap.containsKey(toUserID + "_" + cirID)) {
                    cirUserNickNameAndPhoto[0] = PushMsgService.circlesUserHashMap.get(toUserID + "_" + cirID).getNickname();
                    cirUserNickNameAndPhoto[1] = PushMsgService.circlesUserHashMap.get(toUserID + "_" + cirID).getUserphoto();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cirUserNickNameAndPhoto[0] = "";
            cirUserNickNameAndPhoto[1] = "";
        }

        return cirUserNickNameAndPhoto;
    }

    /**
     * 获取UTC时间毫秒
     */
    public  static long getUTCTimeInMillis() {
        long utcTime=0 ;
        try {
            // Epoch milliseconds, which do not depend on the time zone.
            utcTime = System.currentTimeMillis() ;
        }catch (Exception e){
            e.printStackTrace();
        }
        return utcTime;
    }


    public static boolean isActivityAlive(){
        // True while the activity manager's stack holds at least one activity.
        return !isEmptyList(MyActivityManager.getInstance().getActivityStack());
    }

    /**
     * 利用TypedArray获取主题内指定属性的尺寸值。
     * @param themeAttr 指定属性
     * @param defaultValue 默认值。
     */
    public static int resolveCurrentThemeAttribute(Activity activityBase, int themeAttr, int defaultValue) {
        int value = -1;
        try {
            TypedValue typedValue = new TypedValue();
            // First resolves the attribute to its resource id, then reads that resource's value
            // for the same attribute as a pixel size.
            activityBase.getTheme().resolveAttribute(themeAttr, typedValue, true);
            int[] attribute = new int[1];
            attribute[0] = themeAttr;
            TypedArray ta = activityBase.obtainStyledAttributes(typedValue.resourceId, attribute);
            // defaultValue is returned when the style lacks the attribute; -1 only when something
            // throws.
            value = ta.getDimensionPixelSize(0, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    public static String getDeviceID(Context context){
        // Double-checked under the class lock; while CheckPrivacy.privacyPassed is false nothing
        // is read and null is returned, and later calls try again.
        if (deviceID == null){
            synchronized (CommClass.class){
                if (deviceID == null && CheckPrivacy.privacyPassed){
                    deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }
        return deviceID;
    }

    public static String getSystemModel(){
        return Build.MODEL;
    }
    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    public static int getStatusBarHeight(Context context){
        // Looks up the framework dimension by name; 0 when the platform does not define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int resultValue = 0;
        if (resourceId > 0) {
            resultValue = context.getResources().getDimensionPixelSize(resourceId);
        }
        return resultValue;
    }
    public static void showStatusBar(Activity activity, boolean show){
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (show){
            // Only the fullscreen bit is changed; the window's other flags are kept.
            params.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            params.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        activity.getWindow().setAttributes(params);
    }
    public static void showNavigationBar(Activity activity, boolean show){
        if(!show)      // 隐藏导航栏
        {
            // Hiding sets both the hide-navigation and fullscreen flags; showing replaces all
            // flags with SYSTEM_UI_FLAG_VISIBLE, which is 0.
            int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);

        }
        else
        {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        // No navigation bar means no height, even though the dimension may still exist.
        if (!hasNavBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // An override of "1" means hardware keys are present, so no bar; "0" forces the bar
            // on; any other value keeps the framework setting.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the framework flag, a device lacking a permanent menu key is assumed to show
            // an on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is a hidden class, so it is reached through reflection; any
                // failure leaves the override null, which leaves the framework value in force.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }


    public static  float setScreenBrightness(Activity activity, float brightnessValue){
        float resultValue = brightnessValue;
        // Values from 0 to 15 are raised to 15 before scaling. Example with a maximum of 255: 10
        // becomes 15, giving 15 / 255, about 0.059. A negative value is not clamped, and a
        // negative window brightness tells the window to follow the system setting.
        if(brightnessValue >= 0f && brightnessValue <= 15f){
            resultValue = 15f;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = 1.0f / getBrightnessMax() * resultValue;
        activity.getWindow().setAttributes(params);
        return resultValue;
    }
    public static int getScreenBrightness(Context context) {
        int value = getBrightnessMax();
        try {
            // Falls back to the maximum when the system setting cannot be read.
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,getBrightnessMax());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.i("getScreenBrightness", "value="+value);
        return value;
    }
    public static int getBrightnessMax(){
        try{
            Resources system = Resources.getSystem();
            // Reads the framework's maximum brightness by name, and uses 255 when it is not
            // defined.
            int resId = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if(resId != 0){
                int value = system.getInteger(resId);
                return value;
            }
        }catch(Exception e){

        }
        return 255;
    }

    public static String getDuration(long duration){
        String result = "";
        try {
            long second = duration/1000;
            // Input is milliseconds. Up to 60 seconds, including 0 and negative values, shows
            // "1分钟". Example: 61 s rounds up to 2 minutes; 5400000 ms is 90 minutes, so "1.5小时".
            if (second <= 60) {
                result = "1分钟";
            } else {
                int minute = (int) Math.ceil(second / 60.0);
                if (minute < 60) {
                    result = minute + "分钟";
                } else {
                    String hour = new DecimalFormat("0.0").format(minute / 60.0);
                    result = hour + "小时";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isEmptyList(Collection data) {
        return data == null || data.size() == 0;
    }

    /**
     * 设置沉浸式style下statusBar字体颜色的深浅。
     * @param activity
     * @param darkMode 是否可以深色显示
     * */
    public static void setStatusBarTextColor(Activity activity,final boolean darkMode){
        final View decorView = activity.getWindow().getDecorView();
        // Posted to the decor view's queue, so the flags are applied on the UI thread after the
        // current pass.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (darkMode){
                    // Both branches replace every visibility flag; LIGHT_STATUS_BAR draws dark
                    // status-bar icons, suited to a light background.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else{
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        });

    }

    /**
     * 判断是否是三方登录
     * @return true  三方登录
     *         false  非三方登录
     */
    public static boolean isTreeParty(){
        boolean relult = false;
        try {
            String userid = SettingHelper.getUserID();
            // Guests (empty or "0") are never counted as third-party logins.
            if (userid != null && !userid.equals("") && !userid.equals("0")){
                UserInfoModel  userinfo = new UserInfoController().getDataByUserID(userid);
                String  mobile="";//登录用户的手机号
                String  email="";//登录用户的邮箱
                if (userinfo != null) {
                    mobile = userinfo.getMobile();
                    email =  userinfo.getEmail();
                }
                // Third-party means neither an email nor a mobile number on record; a user with no
                // stored row also counts, because both values stay "".
                if (email==null || email.equals("")){
                    if (mobile==null || mobile.equals("")){
                        //表示是三方登录~
                        relult = true;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return relult;
    }
    /*
     * 判断代码域名是不是360doc域名
     */
    public static boolean testIsSelfDomain(String strDomain){
        boolean relust = false;
        try {
            try {
                URL domain = new URL(strDomain);
                String host = domain.getHost();
                host = host.toLowerCase();

                // The leading dot makes the bare domain match its own suffix, while a host that
                // only ends in the same letters without a dot before them does not. A malformed
                // URL leaves the result false.
                if (!host.startsWith(".")) {
                    host = "." + host;
                }
                if (host.endsWith(".360doc.com") || host.endsWith(".360doc.cn")) {
                    relust = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return relust;
    }

    /**
     * 该人员是否是vip
     */
    public static boolean isVip(){
        boolean result = false;
        try {
            UserInfoModel userInfo = null;
            String userID = SettingHelper.getUserID();
            // A guest is never VIP; otherwise VIP means a level above 0 and an expiry flag of 0.
            if (!TextUtils.equals(userID,"0")){
                UserInfoController userInfoController = new UserInfoController();
                userInfo = userInfoController.getDataByUserID(userID);
                if (userInfo != null){
                    if (userInfo.getVipLevel() > 0) {
                        if (userInfo.getVipIsExpired() == 0){
                            result = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same rule as the no-argument form, applied to a model the caller already has; null gives
     * false.
     */
    public static boolean isVip(UserInfoModel userInfoModel){
        boolean result = false;
        try {
            if (userInfoModel != null){
                if (userInfoModel.getVipLevel() > 0) {
                    if (userInfoModel.getVipIsExpired() == 0){
                        result = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    public static boolean isVip(String userID){
        boolean result = false;
        try {
            UserInfoModel userInfo = null;
            // Null and "0" both give false without a database read.
            if (userID != null && !TextUtils.equals(userID,"0")){
                UserInfoController userInfoController = new UserInfoController();
                userInfo = userInfoController.getDataByUserID(userID);
                if (userInfo != null){
                    if (userInfo.getVipLevel() > 0) {
                        if (userInfo.getVipIsExpired() == 0){
                            result = true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否为简单模式，即免打扰模式
     */
    public static boolean isSimpleMode(){
        // True only when the setting is exactly "1".
        return TextUtils.equals("1",SettingHelper.getInstance().ReadItem("simpleMode"));
    }

    /**
     * 判断是否展示广告
     * @return true：展示， false：不展示
     */
    public static boolean showAd(){
        // Checks run in order and the first that matches decides; any exception, including a
        // missing firstInstallTime, results in showing ads.
        try {
            if ("26794451".equals(SettingHelper.getUserID())){
                return false;
            }
            if ("1".equals(SettingHelper.getInstance().ReadItem("simpleMode"))){ //简单模式不展示广告
                return false;
            }
            if (!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("youngMode_"+SettingHelper.getUserID()))){
                return false;
            }
            if (isVip()){
                return false;
            }
            if ("OPPO".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){
                if (!"1".equals(SettingHelper.getInstance().ReadItem("isShowInnerAdOppo"))){
                    return false;
                }
            }
            String firstShowAdInterval = SettingHelper.getInstance().ReadItem("firstShowAdInterval");
            // Default delay is 43200 seconds, that is 12 hours, after the first install time
            // before ads may show; the setting overrides it in seconds.
            long interval = 43200;
            if (!TextUtils.isEmpty(firstShowAdInterval)){
                interval = Long.parseLong(firstShowAdInterval);
            }
            long now = System.currentTimeMillis();
            if (now < Long.parseLong(SettingHelper.getInstance().ReadItem("firstInstallTime")) + interval*1000){
                return false;
            }

            // Ads are hidden only strictly inside the reward window for this user; a missing start
            // or end, or a time outside it, shows ads.
            String adRewardTimeStart = SettingHelper.getInstance().ReadItem("adRewardTimeStart_"+SettingHelper.getUserID());
            String adRewardTimeEnd = SettingHelper.getInstance().ReadItem("adRewardTimeEnd_"+SettingHelper.getUserID());
            if (TextUtils.isEmpty(adRewardTimeStart)){
                return true;
            }else if(TextUtils.isEmpty(adRewardTimeEnd)){
                return true;
            }else if(now > Long.parseLong(adRewardTimeStart) && now < Long.parseLong(adRewardTimeEnd)){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    //视频设置
    public static VideoOption getVideoOption(){
        VideoOption.Builder builder = new VideoOption.Builder();
        // Sets the ad SDK's auto-play policy to 0 on a fresh builder.
        builder.setAutoPlayPolicy(0);
        VideoOption videoOption = builder.build();
        return videoOption;
    }

    public static <T> T getChildView(Class<T> clazz, View view){
        // The given view is only searched, not tested itself; a non-ViewGroup gives null at once.
        if(view == null || !(view instanceof ViewGroup)){
            return null;
        }
        try{
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order: the first match wins, and a nested group is searched
            // fully before the next sibling.
            for(int i = 0; i < group.getChildCount(); i++){
                if(clazz.isAssignableFrom(group.getChildAt(i).getClass())){
                    return (T) (group.getChildAt(i));
                }else if(group.getChildAt(i) instanceof ViewGroup){
                    T child = getChildView(clazz, (ViewGroup)group.getChildAt(i));
                    if (child != null) {
                        return child;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return powerManager != null ? powerManager.isIgnoringBatteryOptimizations(context.getPackageName()) : false;
    }

    /**
     * 请求将App添加到省电白名单
     * @param context
     */
    public static void requestIgnoreBatteryOptimizations(Context context) {
        try{
            // This intent needs the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission in the
            // manifest; a failure to start it is caught and printed.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getShareUrl(boolean isWeChat){
        String consumerUrl;
        if (isWeChat){
            consumerUrl = SettingHelper.getInstance().ReadItem("shareAppUrlWeixin");
        }else{
            consumerUrl = SettingHelper.getInstance().ReadItem("shareAppUrlOther");
        }
        // An empty or missing setting falls back to the fixed default URL, for both share targets.
        if (TextUtils.isEmpty(consumerUrl)){
            consumerUrl = "http://www.360doc.cn/kehuduan.aspx";
        }
        return consumerUrl;
    }

    public static String getNetExtraInfo(Context mContext) {
        String providerName = "其他";
        TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a ready SIM the default "其他" label is returned.
        if (telephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY) {
            String providerCode = telephonyManager.getSimOperator();
            // 未识别的运营商直接返回运营商代码
            providerName = providerCode;
            if (providerCode != null) {
                if (providerCode.equals("46000") || providerCode.equals("46002") || providerCode.equals("46007") || providerCode.equals("46008")) {
                    providerName = "中国移动";
                } else if (providerCode.equals("46001") || providerCode.equals("46006") || providerCode.equals("46009") || providerCode.equals("46010")) {
                    providerName = "中国联通";
                } else if (providerCode.equals("46003") || providerCode.equals("46005") || providerCode.equals("46011")) {
                    providerName = "中国电信";
                }else if (providerCode.equals("46020")) {
                    providerName = "中国铁通";
                }
            }
        }
        return providerName;
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否全为数字
     * @param str 判断的字符串
     */
    public static boolean isNumeric(CharSequence str) {
        // The * also matches an empty string, so "" counts as numeric; a null argument throws from
        // matcher.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();

    }

    public static boolean isGuest(){
        // Guest means the stored user ID is exactly "0".
        return SettingHelper.getUserID().equals("0");
    }

    public static void openUrlSystem(Activity context, String url){
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        // No fallback is provided; startActivity throws ActivityNotFoundException when no app can
        // open the URL.
        context.startActivity(intent);
    }

    /**
     * Opens the VIP purchase page with the given extras (e.g. "statID"); finishCurrent also
     * closes the calling activity.
     */
    public static void jumpToOpenVipCenterActivity(Activity activity, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(activity, com.obvetro.client.activity.VipDetailsActivity.class);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
        if (finishCurrent) activity.finish();
    }

    public static void toNotificationSetting(Context context) {
        try {
            Intent intent = new Intent();
            // API 26 and up use the documented package and channel extras; older versions use the
            // app_package and app_uid extras. Both target the app notification settings screen.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", CommClass.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else {
                // android 8.0以下
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", CommClass.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the settings screen cannot be opened, the app details screen is opened instead;
            // an exception there is not caught.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", CommClass.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    public static boolean isHarmonyOs() {
        try {
            // Reaches the vendor BuildEx class by reflection; where the class or method is
            // missing, the Throwable is caught and the result is false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Map集合转换成String(<-->,\n)
     * @param map
     * @return
     */
    public static String mapToString(Map map){
        // Each entry is written as key, "<-->", value, then a newline, in the map's own key order;
        // a null map gives null and an empty map "".
        if(map == null){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Set set = map.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()){
            Object key = iterator.next();
            builder.append(key);
            builder.append("<-->"+map.get(key));
            builder.append("\n");
        }
        return builder.toString();
    }

}
