/*
 * Holds SDK-wide settings and device identifiers in one shared instance reached through
 * getInstance, and extends PhoneStateProvider so the same getters serve both. Each identifier
 * getter uses a value set by the host app if one exists, otherwise reads it from the system and
 * caches it in its field; IMEI, IMSI, MAC and Android ID are only read while crp is true. Every
 * identifier getter except getCustomId turns null into "". The Context comes from reflection on
 * framework classes during construction, which also initialises ActivityTracker; the OAID is
 * requested from an optional library by reflection.
 */
package com.elrilin.sdk.client;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elrilin.sdk.ss.ActivityTracker;
import com.elrilin.sdk.ss.OaidCallbackHandler;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Config配置类
 */
public class ConfigHelper extends PhoneStateProvider {

  public static final String TAG = "PIJ-Config";

  /**
   * Filled from getSDKPackageName when the class is initialised.
   */
  public static String PKG = getSDKPackageName();
  //对外版本号
  public static int V_CODE = 2220;
  public static String V_NAME = "2.2.2-0";

  // token
  public String t = "";
  // Android ID
  public String aid;
  // IMSI
  public String is;
  // IMEI
  public String ie;
  // OAID
  public String oi;
  /**
   * Cached by getMacAddress or set by setMacAddress.
   */
  public String mac;

  // 自定义ID
  public String cid;
  // 应用名称
  public String n = "";

  // 是否可读取手机状态
  public boolean crp = true;
  // 是否可读取位置
  public boolean crl = true;

  /**
   * lat and lon are only changed by their setters and stay 0.0 otherwise.
   */
  public double lat;
  public double lon;

  // 调试模式
  public boolean d = false;
  // 是否支持多进程
  public boolean s = false;
  //安全模式
  public boolean m = true;
  /**
   * bm and um start empty and only change through setBootMark and setUpdateMark.
   */
  public String bm = "";
  public String um = "";

  /**
   * May be null when both reflective lookups fail; the getPhone* readers return "" for a null
   * context.
   */
  public final Context mContext;

  public static Context getAppContext() {
    Context context = null;
    try {
      // First tries ActivityThread.currentApplication and, if that yields nothing,
      // AppGlobals.getInitialApplication; either failure is only printed.
      Class<?> activityThread = Class.forName("android.app.ActivityThread");
      Method currentApplicationMethod = activityThread.getMethod("currentApplication");
      context = (Application) currentApplicationMethod.invoke(null, (Object[]) null);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    if (context == null) {
      try {
        Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
        Method getInitialApplicationMethod = appGlobalsClass.getMethod("getInitialApplication");
        context = (Application) getInitialApplicationMethod.invoke(null, (Object[]) null);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }

    return context;
  }//getAppContext

  public static String getSDKPackageName() {
    return "com.elrilin.sdk";
  }

  public ConfigHelper(OaidCallbackHandler oaidCallbackHandler) {
    this();
  }

  /**
   * The holder class is initialised on first use, so the instance is created once, lazily, with
   * JVM class-initialisation guarding concurrent first calls.
   */
  public static ConfigHelper getInstance() {
    return InstanceHolder.get();
  }

  public ConfigHelper() {
    mContext = getAppContext();
    // ActivityTracker is only set up when the context really is an Application; a null context
    // skips it.
    if (mContext instanceof Application) {
      ActivityTracker.init((Application) mContext);
    }
  }

  /**
   * 从Wifi中获取Mac地址
   */
  public static String getMacDefault(Context context) {
    String mac = "";
    try {
      // Any failure returns ""; a null address from the platform is returned as null and
      // getMacAddress maps it to "".
      WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      mac = info.getMacAddress();
      if (!TextUtils.isEmpty(mac)) {
        // An English locale keeps upper-casing the same whatever the device language is.
        mac = mac.toUpperCase(Locale.ENGLISH);
      }
    } catch (Throwable e) {

    }
    return mac;
  }//getMacDefault

  /**
   * Android 7.0及以后获取Mac地址
   * 遍历所有的网络接口，找到wlan0并读取其硬件地址
   */
  public static String getMacFromHardware() {
    String strMac = "";
    List<NetworkInterface> all;
    try {
      all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        // Only the interface named wlan0, in any letter case, is used; if none exists the method
        // returns "".
        if (!nif.getName().equalsIgnoreCase("wlan0")) {
          continue;
        }
        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
        }
        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          // Each byte becomes two upper-case hex digits and a colon; negative bytes format as
          // unsigned, so -1 gives FF.
          res1.append(String.format("%02X:", b));
        }
        // Drops the trailing colon, so six bytes give the usual 17-character form.
        if (!TextUtils.isEmpty(res1)) {
          res1.deleteCharAt(res1.length() - 1);
        }
        return res1.toString();
      }
    } catch (Throwable e) {

    }
    return strMac;
  }//getMacFromHardware

  /**
   * Android 6.0获取Mac地址
   * 读取wlan0接口的地址文件
   */
  public static String getMacSerial() {
    String str = "";
    String macSerial = "";
    Process pp = null;
    LineNumberReader input = null;
    try {
      // Reads the wlan0 address from sysfs through a shell process and keeps the first line,
      // trimmed.
      pp = Runtime.getRuntime().exec(
              "cat /sys/class/net/wlan0/address");
      InputStreamReader ir = new InputStreamReader(pp.getInputStream());
      input = new LineNumberReader(ir);
      // One line is read; if the stream ends at once, readLine gives null, the loop runs again and
      // returns the empty macSerial.
      do {
        if (str == null) return macSerial;
        str = input.readLine();
      } while (str == null);
      macSerial = str.trim();// 去空格
    } catch (Throwable e) {

    } finally {
      // The reader is closed and the process destroyed whether or not reading succeeded.
      try {
        if (input != null) {
          input.close();
        }
      } catch (Throwable e) {

      }
      if (pp != null) {
        pp.destroy();
      }
    }
    return macSerial;
  }//getMacSerial

  private static class InstanceHolder {
    public static final ConfigHelper INSTANCE = new ConfigHelper(null);

    public static ConfigHelper get() {
      return INSTANCE;
    }
  }

  @Override
  public boolean canReadPhoneState() {
    return this.crp;
  }//canReadPhoneState

  public boolean isDebug() {
    return d;
  }//isDebug

  /**
   * 当前是否为【安全模式】
   */
  public boolean isSafeMode() {
    return m;
  }//isSafeMode

  @Override
  public String getImei() {
    // A value from setImei wins; otherwise the lookup runs while crp is true. An empty result is
    // not cached, so each later call retries and logs the warning again.
    if (this.crp && TextUtils.isEmpty(this.ie)) {
      this.ie = getPhoneImei(mContext);
      if (TextUtils.isEmpty(this.ie)) {
        Log.w(TAG, "IMEI为空，可能会影响广告填充，从而影响广告收益，如可获取，建议传值！");
      }
    }
    return this.ie == null ? "" : this.ie;
  }//getImei

  @Override
  public String getOaid() {
    // Unlike the other identifiers this lookup does not depend on crp.
    if (TextUtils.isEmpty(this.oi)) {
      // getPhoneOaid returns oi itself after issuing its request, so this assignment keeps
      // whatever oi holds at that point.
      this.oi = getPhoneOaid();
      if (TextUtils.isEmpty(this.oi)) {
        Log.w(TAG, "oaid为空，可能会影响广告填充，从而影响广告收益，建议传值！");
      }
    }
    return this.oi == null ? "" : this.oi;
  }//getOaid

  @Override
  public String getMacAddress() {
    // Which reader runs depends on the SDK level; see getPhoneMac.
    if (this.crp && TextUtils.isEmpty(this.mac)) {
      this.mac = getPhoneMac(mContext);
    }
    return this.mac == null ? "" : this.mac;
  }//getMacAddress

  @Override
  public String getCustomId() {
    return this.cid;
  }//getCustomId

  @Override
  public String getImsi() {
    // Lookup only while crp is true and no IMSI is stored; an empty result is retried on the next
    // call.
    if (this.crp && TextUtils.isEmpty(this.is)) {
      this.is = getPhoneImsi(mContext);
    }
    return this.is == null ? "" : this.is;
  }//getImsi

  @Override
  public double getLongitude() {
    return this.lon;
  }//getLongitude

  @Override
  public double getLatitude() {
    return this.lat;
  }//getLatitude

  public void setDebug(boolean debug) {
    this.d = debug;
  }//setDebug

  /**
   * @param safeMode 是否启用安全模式，默认为 true
   */
  public void setSafeMode(boolean safeMode) {
    this.m = safeMode;
  }//setSafeMode

  public void setSupportMultiProcess(boolean supportMultiProcess) {
    this.s = supportMultiProcess;
  }//setSupportMultiProcess

  public boolean supportMultiProcess() {
    return s;
  }//supportMultiProcess

  /**
   * @param canReadPhoneState 是否可以读取手机状态，默认可读取
   */
  public void setCanReadPhoneState(boolean canReadPhoneState) {
    this.crp = canReadPhoneState;
  }//setCanReadPhoneState

  @Override
  public boolean canReadLocation() {
    return this.crl;
  }//canReadLocation

  /**
   * @param canReadLocation 是否启用位置读取服务，默认可读取
   */
  public void setCanReadLocation(boolean canReadLocation) {
    this.crl = canReadLocation;
  }//setCanReadLocation

  /**
   * @param lat 设置用户所在的纬度
   */
  public void setLatitude(double lat) {
    this.lat = lat;
  }//setLatitude

  /**
   * @param lon 设置用户所在的经度
   */
  public void setLongitude(double lon) {
    this.lon = lon;
  }//setLongitude

  public void setAppName(String appName) {
    this.n = appName;
  }//setAppName

  @Override
  public String getAndroidId() {
    // Same caching rule as the other phone-state getters: a stored value wins, otherwise it is
    // read while crp is true.
    if (this.crp && TextUtils.isEmpty(this.aid)) {
      this.aid = getPhoneAndroidId(mContext);
    }
    return this.aid == null ? "" : this.aid;
  }//getAndroidId

  /**
   * 获取token
   */
  public String getToken() {
    return this.t;
  }//getToken


  public String getAppName() {
    // When no name was set, the app's label resource is read; any failure, including a null
    // context or a missing label, leaves n empty so the next call tries again.
    if (TextUtils.isEmpty(this.n)) {
      try {
        ApplicationInfo applicationInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).applicationInfo;
        this.n = mContext.getResources().getString(applicationInfo.labelRes);
      } catch (Throwable e) {
        //swallow exception
      }
    }
    return this.n;
  }//getAppName

  public void setImei(String imei) {
    this.ie = imei;
  }

  public void setImsi(String imsi) {
    this.is = imsi;
  }

  public void setMacAddress(String mac) {
    this.mac = mac;
  }

  public void setCustomId(String customId) {
    this.cid = customId;
  }

  public void setAndroidId(String androidId) {
    this.aid = androidId;
  }

  public void setOaid(String oaid) {
    this.oi = oaid;
  }

  public void setToken(String token) {
    this.t = token;
  }//setToken

  public String getBootMark() {
    return this.bm;
  }//getBootMark

  public String getUpdateMark() {
    return this.um;
  }//getUpdateMark

  public void setBootMark(String bootMark) {
    this.bm = bootMark;
  }//setBootMark

  public void setUpdateMark(String updateMark) {
    this.um = updateMark;
  }//setUpdateMark

  public String getPhoneAndroidId(Context context) {
    if (context == null) {
      return "";
    }
    String androidId = "";
    try {
      // Any exception from the settings lookup yields "".
      androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Throwable e) {
      androidId = "";
    }
    return androidId;
  }//getPhoneAndroidId

  public String getPhoneMac(Context context) {
    if (context == null) {
      return "";
    }
    String macAddress = "";
    // Below API 23 the WifiManager address is used, from 23 up to 24 the sysfs file, and from 24
    // on the wlan0 network interface.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      macAddress=getMacDefault(context);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      macAddress=getMacSerial();
    }else{
      macAddress=getMacFromHardware();
    }
    return macAddress;
  }//getPhoneMac

  public String getPhoneOaid() {
    if (TextUtils.isEmpty(this.oi)) {
      Class<?> idProviderImpl_cls, supplier_cls;
      try {
        // Both classes are loaded by name; if the optional library is absent, the exception is
        // swallowed below and oi stays as it was.
        idProviderImpl_cls = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        supplier_cls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        Object supplier = supplier_cls.newInstance();

        try {
          // Sets a 5000 timeout on the helper; failure here is ignored so initialisation still
          // goes ahead.
          Method setGlobalTimeout_mtd = supplier_cls.getDeclaredMethod("setGlobalTimeout", long.class);
          setGlobalTimeout_mtd.setAccessible(true);
          setGlobalTimeout_mtd.invoke(supplier, 5000);
        } catch (Throwable e) {

        }

        // Looks up the helper's InitSdk(Context, boolean, listener) method.
        Method m = supplier_cls.getDeclaredMethod("InitSdk", Context.class, boolean.class, idProviderImpl_cls);
        m.setAccessible(true);

        // A dynamic proxy implements the library's listener interface and routes its calls to an
        // OaidCallbackHandler built on this instance.
        Object iIdentifierListener = Proxy.newProxyInstance(idProviderImpl_cls.getClassLoader(), new Class[]{idProviderImpl_cls}, new OaidCallbackHandler(this));
        m.invoke(supplier, mContext, true, iIdentifierListener);
      } catch (Throwable e) {

      }
    }
    return this.oi;
  }//getPhoneOaid

  public String getPhoneImsi(Context context) {
    if (context == null) {
      return "";
    }
    String imsi = "";
    TelephonyManager telephonyManager = null;
    try {
      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Any exception, including a missing permission, yields "".
      imsi = telephonyManager.getSubscriberId();
    } catch (Throwable e) {
      imsi = "";
    }
    return imsi;
  }//getPhoneImsi

  public String getPhoneImei(Context context) {
    if (context == null) {
      return "";
    }

    // From API 29 on no lookup is attempted and "" is returned.
    if (Build.VERSION.SDK_INT >= 29) {
      return "";
    }

    String imei = "";
    TelephonyManager telephonyManager = null;
    try {
      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // API 26 and up use getImei, older levels getDeviceId; any exception yields "".
      imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
    } catch (Throwable e) {
      imei = "";
    }
    return imei;
  }//getPhoneImei
}
