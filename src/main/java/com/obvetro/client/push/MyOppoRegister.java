/*
 * Registers with OPPO (Heytap) push using the caller's appKey and appSecret. register stores the
 * application context in mContext, returns outside the main process, and initializes
 * HeytapPushManager with a debug flag taken from the manifest. If the device supports push, it
 * adds an OPPO message parser and registers; the onRegister callback hands the token to
 * reportToken. reportToken sends a non-empty token to NotifManager as OPPO_TOKEN and to
 * UploadTokenUtil with type 4. The other callbacks only log.
 */
package com.obvetro.client.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.obvetro.client.push.util.UploadTokenUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;

import org.android.agoo.control.NotifManager;
import org.android.agoo.oppo.OppoMsgParseImpl;

/** Oppo 注册类 */
public class MyOppoRegister {

  public static final String TAG = "OppoPush";

  /**
   * Set on each register call and read by the onRegister callback when it passes the token on.
   */
  public static Context mContext;

  public static final String OPPO_TOKEN = "OPPO_TOKEN";

  /** 注册 OPPO */
  public static void register(Context context, String appKey, String appSecret) {
    try {
      mContext = context.getApplicationContext();
      if (!UtilityImpl.isMainProcess(mContext)) {
        ALog.i(TAG, "not in main process, return");
        return;
      }

      final int debugFlag = ApplicationInfo.FLAG_DEBUGGABLE;
      final int flag = mContext.getApplicationInfo().flags;
      // isDebug is true only when the FLAG_DEBUGGABLE bit is set in the app's flags, as in a
      // debuggable build.
      boolean isDebug = (flag & debugFlag) != 0;
      // init comes before the support check and register.
      HeytapPushManager.init(mContext, isDebug);

      // 判断当前设备是否支持Push功能
      if (HeytapPushManager.isSupportPush(context)) {
        BaseNotifyClickActivity.addNotifyListener(new OppoMsgParseImpl());

        ALog.i(TAG, "register oppo begin ");
        HeytapPushManager.register(
            mContext,
            appKey, // 输入OPPO开发者后台应用的appKey
            appSecret, // 输入OPPO开发者后台应用的appSecret
            new ICallBackResultService() { // 注册结果通过接口回调

              @Override
              public void onRegister(int code, String token) {
                // The result code is not checked; reportToken filters out empty tokens.
                ALog.i(TAG, "onRegister " + "regid=" + token);
                reportToken(mContext, token);
              }

              @Override
              public void onUnRegister(int code) {
                ALog.e(TAG, "onUnRegister " + "code=" + code);
              }

              @Override
              public void onSetPushTime(int code, String message) {
                ALog.i(TAG, "onSetPushTime");
              }

              @Override
              public void onGetPushStatus(int code, int status) {
                ALog.i(TAG, "onGetPushStatus");
              }

              @Override
              public void onGetNotificationStatus(int code, int status) {
                ALog.i(TAG, "onGetNotificationStatus");
              }

              @Override
              public void onError(int code, String message) {
                ALog.i(TAG, "onError");
              }
            });
      } else {
        ALog.i(TAG, "not support oppo push");
      }
    } catch (Throwable e) {
      ALog.e(TAG, "register error", e);
    }
  }

  public static void reportToken(Context context, String token) {
    // Nothing happens unless the token is non-empty and the context is non-null.
    if (!TextUtils.isEmpty(token) && context != null) {
      NotifManager notifManager = new NotifManager();
      notifManager.init(context.getApplicationContext());
      notifManager.reportThirdPushToken(token, OPPO_TOKEN, true);

      UploadTokenUtil.INSTANCE.setManufacturerToken(token);
      // Type 4 marks an OPPO token in the shared upload singleton.
      UploadTokenUtil.INSTANCE.setManufacturerType(4);
      UploadTokenUtil.INSTANCE.upload();
    }
  }
}
