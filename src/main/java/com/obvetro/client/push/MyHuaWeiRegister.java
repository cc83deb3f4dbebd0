/*
 * Registers with Huawei HMS push on devices judged to be Huawei and passes the token on. register
 * switches to the application context and returns outside the main process. On API 17+ with
 * checkDevice true, it adds a Huawei message parser and calls getToken. getToken schedules a task
 * five seconds later on the ACCS pool that reads the app id from manifest meta-data and fetches a
 * token from HmsInstanceId. It reports the token to NotifManager as "HW_TOKEN" and to
 * UploadTokenUtil with type 1. checkDevice combines brand, system properties read through get, and
 * an installed package.
 */
package com.obvetro.client.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvetro.client.push.util.UploadTokenUtil;
import com.huawei.hms.aaid.HmsInstanceId;
import com.taobao.accs.common.ThreadPoolExecutorFactory;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.android.agoo.control.NotifManager;
import org.android.agoo.huawei.HuaweiMsgParseImpl;

/** 华为Push注册类 */
public class MyHuaWeiRegister {

  public static final String TAG = "HuaWeiRegister";

  public static void register(Context context) {
    try {
      // The scheduled token task captures this application context rather than the caller's
      // context.
      context = context.getApplicationContext();
      if (!UtilityImpl.isMainProcess(context)) {
        ALog.e(TAG, "register not in main process, return");
        return;
      }
      // The API check comes first, so checkDevice is not evaluated below API 17.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && checkDevice(context)) {
        BaseNotifyClickActivity.addNotifyListener(new HuaweiMsgParseImpl());
        getToken(context);
      } else {
        ALog.e(TAG, "register checkDevice false");
      }
    } catch (Throwable e) {
      ALog.e(TAG, "register", e);
    }
  }

  public static void getToken(final Context context) {
    // The token call runs five seconds later on a pool thread, never on the caller's thread.
    ThreadPoolExecutorFactory.schedule(
        new Runnable() {
          @Override
          public void run() {
            ALog.i(TAG, "register begin");
            try {
              // GET_META_DATA is needed for the metaData bundle to be filled in; a missing bundle
              // ends in the catch below.
              ApplicationInfo applicationInfo =
                  context
                      .getPackageManager()
                      .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

              String appId =
                  applicationInfo.metaData.getString(
                      "com.huawei.hms.client.appid");

              String authStr = "";

              // A leading "appid=" is removed, e.g. "appid=12345" becomes "12345"; a value without
              // it is used unchanged, and a null or empty value leaves authStr empty.
              if (appId != null && appId.length() > 0) {
                authStr = appId.replace("appid=", "");
              }

              ALog.i(TAG, "onToken", "appId", authStr);

              String token = "";
              // With no app id the no-argument getToken is used; otherwise the id is passed with
              // scope "HCM".
              if (TextUtils.isEmpty(authStr)) {
                token = HmsInstanceId.getInstance(context).getToken();
              } else {
                token = HmsInstanceId.getInstance(context).getToken(authStr, "HCM");
              }
              // An empty token ends the task silently, with no report or upload.
              if (TextUtils.isEmpty(token)) {
                return;
              }
              ALog.i(TAG, "onToken", "token", token);
              NotifManager notifManager = new NotifManager();
              notifManager.init(context);
              notifManager.reportThirdPushToken(token, "HW_TOKEN");

              //自定义上传Token
              UploadTokenUtil.INSTANCE.setManufacturerToken(token);
              // Type 1 marks a Huawei token in the shared upload singleton.
              UploadTokenUtil.INSTANCE.setManufacturerType(1);
              UploadTokenUtil.INSTANCE.upload();
              return;
            } catch (Exception e) {
              // Failures are logged only; the token is not requested again.
              Log.e(TAG, "getToken failed.", e);
            }
          }
        },
        5,
        TimeUnit.SECONDS);
  }

  // 系统EMUI标识
  public static final String EMUI_PROPERTY = "ro.build.version.emui";
  // 系统鸿蒙标识
  public static final String HARMONYOS_PROPERTY = "hw_sc.build.platform.version";

  /**
   * Reads a system property by calling SystemProperties.get through reflection; any failure is
   * swallowed and the empty string is returned.
   */
  public static String get(String key) {
    String ret = "";
    try {
      Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
      // The receiver is null because get is a static method.
      Object BuildProperties = null;
      Method getMethod = SystemPropertiesClass.getMethod("get", String.class);
      ret = (String) getMethod.invoke(BuildProperties, key);
    } catch (Throwable t) {
    }
    return ret;
  }

  /**
   * 判断是否为华为设备：品牌或厂商为华为，或存在EMUI/鸿蒙系统标识，或安装了华为账号服务。
   */
  public static boolean checkDevice(Context appContext) {
    // A brand or manufacturer of "huawei" (any case) skips every other check and returns true.
    if (!"huawei".equalsIgnoreCase(Build.BRAND)
        && !"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
      try {
        String emuiValue = get(EMUI_PROPERTY); // 可能为null
        // A non-empty EMUI or HarmonyOS property is enough to count as Huawei.
        if (!TextUtils.isEmpty(emuiValue)) {
          return true;
        }
        String HarmonyOSValue = get(HARMONYOS_PROPERTY); // 可能为null
        if (!TextUtils.isEmpty(HarmonyOSValue)) {
          return true;
        }
      } catch (Throwable e) {
      }
      PackageInfo huaweiPackage = null;
      try {
        // Otherwise the device counts only if the com.huawei.hwid package is installed; a lookup
        // failure returns false.
        huaweiPackage = appContext.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
      } catch (Throwable e) {
        return false;
      }
      if (huaweiPackage == null) {
        return false;
      }
    }
    return true;
  }
}
