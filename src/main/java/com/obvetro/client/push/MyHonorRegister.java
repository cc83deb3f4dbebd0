/*
 * Registers this app with Honor push on Honor-branded devices and passes the resulting token on.
 * register works only in the main process: it adds a Honor message parser to
 * BaseNotifyClickActivity, then posts getToken to the main looper with a five-second delay.
 * getToken initializes HonorPushClient on the ACCS thread pool and asks for a token. A non-empty
 * token is reported to NotifManager as "HONOR_TOKEN" and to the shared UploadTokenUtil singleton
 * with type 2.
 */
package com.obvetro.client.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvetro.client.push.util.UploadTokenUtil;
import com.obvetro.client.util.SystemUtil;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.taobao.accs.common.ThreadPoolExecutorFactory;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;

import org.android.agoo.control.NotifManager;
import org.android.agoo.honor.HonorMsgParseImpl;

/**
 * 荣耀SDK接入和注册类
 */
public class MyHonorRegister {

    public static final String TAG = "HonorRegister";

    public static void register(final Context context) {
        try {
            // Secondary processes stop here, so listener registration and the token request happen
            // only in the main process.
            if (!UtilityImpl.isMainProcess(context)) {
                ALog.e(TAG, "register not in main process, return");
                return;
            }
            // Both the brand check and API level 19 (KITKAT) must pass; otherwise only an error is
            // logged and nothing is registered.
            if (isSupport(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                BaseNotifyClickActivity.addNotifyListener(new HonorMsgParseImpl());
                // The delay is 5000 ms, so getToken starts about five seconds after register
                // returns.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ALog.i(TAG, "register begin");
                        getToken(context);
                    }
                }, 5000);
            } else {
                ALog.e(TAG, "register checkDevice false");
            }
        } catch (Throwable e) {
            // Any Throwable from the checks or setup is logged and swallowed, so register never
            // throws to its caller.
            ALog.e(TAG,"register",e);
        }
    }

    public static void getToken(final Context context) {
        // Exceptions thrown directly by init or getPushToken are caught and logged in this task,
        // while failures the SDK reports later arrive in onFailure.
        ThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // init runs on every getToken call, before the token request.
                    HonorPushClient.getInstance().init(context, false);
                    HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            ALog.i(TAG,"onToken","token",s);
                            // A null or empty token skips both the NotifManager report and the
                            // custom upload.
                            if(!TextUtils.isEmpty(s)){
                                NotifManager notifManager = new NotifManager();
                                notifManager.init(context);
                                notifManager.reportThirdPushToken(s,"HONOR_TOKEN");
                                //自定义上传Token
                                UploadTokenUtil.INSTANCE.setManufacturerToken(s);
                                // Type 2 marks a Honor token; the other register classes here
                                // write the same singleton with types 1, 3, 4 and 5, so token and
                                // type must be set before upload.
                                UploadTokenUtil.INSTANCE.setManufacturerType(2);
                                UploadTokenUtil.INSTANCE.upload();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            // A failure is only logged; no retry is scheduled.
                            ALog.e(TAG,"onToken failed!","code",i,"msg",s);
                        }
                    });
                } catch (Exception e) {
                    ALog.e(TAG,"getToken failed.",e);
                }
            }
        });
    }

    /**
     * 检测设备是否是荣耀手机
     */
    public static boolean isSupport(Context context){
        // The match ignores case, so "Honor" and "HONOR" both count.
        return "HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand());
    }
}
