/*
 * Turns on vivo push and passes the registration id on. register stores the application context in
 * mContext and returns outside the main process. If the device is supported, it adds a vivo
 * message parser, initializes PushClient and turns push on. On state 0 it reads the reg id and
 * reports it to NotifManager as "VIVO_TOKEN" and to UploadTokenUtil with type 5. unregister turns
 * push off through mContext, so it relies on register having stored a context first.
 */
package com.obvetro.client.push;

import android.content.Context;
import android.text.TextUtils;

import com.obvetro.client.push.util.UploadTokenUtil;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import org.android.agoo.control.NotifManager;
import org.android.agoo.vivo.VivoMsgParseImpl;

/**
 * vivo注册类
 */
public class MyVivoRegister {

  public static final String TAG = "VivoRegister";

  /**
   * Set only by register, before the main-process check, and used by unregister.
   */
  public static Context mContext;

  public static void register(final Context context) {
    // A null context returns at once without logging anything.
    if (context != null) {
      try {
        mContext = context.getApplicationContext();
        if (!UtilityImpl.isMainProcess(context)) {
          ALog.i(TAG, "not in main process, return");
          return;
        }
        if (PushClient.getInstance(context).isSupport()) {
          ALog.d(TAG, "register start");
          BaseNotifyClickActivity.addNotifyListener(new VivoMsgParseImpl());
          // 打开push开关
          PushClient.getInstance(context).initialize();
          // initialize runs before turnOnPush, as the call order here requires.
          PushClient.getInstance(context)
              .turnOnPush(
                  new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                      ALog.d(TAG, "turnOnPush", "state", state);
                      // Only state 0 leads to a token report; any other state is just logged.
                      if (state == 0) {
                        // The reg id is read back from PushClient, not taken from the callback.
                        String regId = PushClient.getInstance(context).getRegId();
                        if(!TextUtils.isEmpty(regId)){
                          NotifManager notifManager = new NotifManager();
                          notifManager.init(context.getApplicationContext());
                          notifManager.reportThirdPushToken(regId, "VIVO_TOKEN", "1.1.5", true);
                          //自定义上传Token
                          UploadTokenUtil.INSTANCE.setManufacturerToken(regId);
                          // Type 5 marks a vivo token in the shared upload singleton.
                          UploadTokenUtil.INSTANCE.setManufacturerType(5);
                          UploadTokenUtil.INSTANCE.upload();
                        }
                      }
                    }
                  });
        } else {
          ALog.e(TAG, "this device is not support vivo push");
        }
      } catch (Throwable e) {
        ALog.e(TAG, "register", e);
      }
    }
  }

  /**
   * 关闭vivo推送
   */
  public static void unregister() {
    // 关闭push开关
    ALog.i(TAG, "unregister");
    // Unlike register, this call has no try/catch, and it uses whatever context register last
    // stored.
    PushClient.getInstance(mContext)
        .turnOffPush(
            new IPushActionListener() {
              @Override
              public void onStateChanged(int state) {
                ALog.d(TAG, "turnOffPush", "state", state);
              }
            });
  }
}
