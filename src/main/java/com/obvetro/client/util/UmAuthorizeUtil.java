/*
 * Logs a user in through QQ, Sina Weibo or WeChat with the Umeng social SDK and turns the
 * platform's profile callback into one flat map for the caller. The caller builds it with an
 * activity and a UMShareAPI, registers an OnAuthorizeFinishedListener, then calls doAuthorize. The
 * single inner GetUserInfoListener receives the SDK callbacks, fills the shared string fields and
 * forwards the result through the registered listener. iType is never reset, so it keeps the value
 * from the previous callback until a QQ, Sina or WeChat completion overwrites it.
 */
package com.obvetro.client.util;

import com.obvetro.client.activity.base.ActivityBase;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UmAuthorizeUtil {
    ActivityBase activityBase;
    UMShareAPI umShareAPI;

    /**
     * 授权完成事件接口
     */
    public interface OnAuthorizeFinishedListener {
        //授权成功, userInfoMap 包含用户信息  type1 QQ   2 新浪微博   4微信; message: 错误信息
        public abstract void onComplete(HashMap<String, String> userInfoMap, int type, String message, SHARE_MEDIA platform);
        //取消授权
        public abstract void onCancel();
        //授权错误
        public abstract void onError();
    }

    /**
     * 设置授权完成事件
     *
     * @param listener
     */
    public void setOnAuthorizeFinishedListener(OnAuthorizeFinishedListener listener) {
        this.onAuthorizeFinishedListener = listener;
    }

    /**
     * Optional: every callback checks it for null, so results are dropped silently when none is
     * registered.
     */
    private OnAuthorizeFinishedListener onAuthorizeFinishedListener;//授权完成事件
    GetUserInfoListener umAuthGetUserInfo;
    /**
     * These fields live on the instance and are reset when each login completes, so a key missing
     * from a callback leaves its default value. "-1" is left when no uid or unionid arrives.
     */
    String strAuthorizeStatus = "-1";
    /**
     * Platform code handed to onComplete: 1 QQ, 2 Sina, 4 WeChat. The failure path of onComplete
     * and onError set -1, and onCancel sets 0; these stay until the next completion on a known
     * platform.
     */
    int iType = 4;
    /**
     * Ends up holding the formatted absolute expiry time, not the count of seconds received.
     */
    String strExpiresIn = "";
    String strToken = "";

    public UmAuthorizeUtil(ActivityBase activityBase, UMShareAPI umShareAPI) {
        this.activityBase = activityBase;
        this.umShareAPI = umShareAPI;
        // One listener serves every doAuthorize call; its nickname, avatar and openid fields are
        // reset when each login completes.
        umAuthGetUserInfo = new GetUserInfoListener();
    }

    /**
     * Starts the login and profile fetch; the result arrives later through umAuthGetUserInfo, not
     * as a return value. Only exceptions thrown by the getPlatformInfo call itself are caught
     * here. They are printed without notifying the listener, so the caller then gets no callback.
     */
    public void doAuthorize(SHARE_MEDIA mPlatform) {

        try {

            umShareAPI.getPlatformInfo(activityBase, mPlatform, umAuthGetUserInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    class GetUserInfoListener implements UMAuthListener {
        /**
         * Per-login profile values, reset at the start of each onComplete. strOpenID is filled and
         * sent only for WeChat.
         */
        String strNickName = "", strUserImg = "", strOpenID = "";


        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        /**
         * Parses the profile map for the known platform and always reports through the listener's
         * onComplete. On success it passes the built map. On any exception it passes a null map
         * with type -1, so parse failures never reach the listener's onError.
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            try {
                MLog.d("GetUserInfoListener", "onComplete:" + CommClass.mapToString(map));
                // Clearing first keeps a previous login's values out of this result when the new
                // map lacks a key.
                strAuthorizeStatus = "-1";
                strExpiresIn = "";
                strToken = "";
                strNickName = "";
                strUserImg = "";
                strOpenID = "";


                // Each platform names its fields differently. Sina uses screen_name,
                // profile_image_url and uid; WeChat uses name, iconurl and unionid, plus openid;
                // QQ uses name, iconurl and uid. Any other platform skips parsing, but the map is
                // still sent with the default values and the last iType.
                if (share_media == SHARE_MEDIA.SINA) {

                    iType = 2;
                    // Looping over every key makes key order irrelevant; each key equals at most
                    // one literal, and null keys fail every check.
                    ArrayList<String> list = new ArrayList<>(map.keySet());//map转list
                    if (list.size() > 0) {
                        for (String key : list) {
                            if (key != null && key.equals("screen_name")) { //名称
                                strNickName = map.get(key);
                            }
                            if (key != null && key.equals("profile_image_url")) {//头像
                                strUserImg = map.get(key);
                            }

                            if (key != null && key.equals("access_token")) {
                                strToken = map.get(key);
                            }

                            if (key != null && key.equals("uid")) {//uid
                                strAuthorizeStatus = map.get(key);

                            }
                            if (key != null && key.equals("expires_in")) {
                                strExpiresIn = map.get(key);

                                // expires_in is read as seconds from now. For "7200", 7200 * 1000
                                // = 7,200,000 ms is added to the current time, giving a moment two
                                // hours ahead, formatted in the device's default time zone. A
                                // value that is not a whole number makes parseLong throw, which
                                // lands in the catch and reports a null map.
                                long expiresin = Long.parseLong(strExpiresIn) * 1000 + System.currentTimeMillis();
                                Date d = new Date(expiresin);
                                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                strExpiresIn = sdf.format(d);


                            }

                            MLog.d("sinainfo", key + ":" + map.get(key));
                        }
                    }


                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    iType = 4;
                    ArrayList<String> list = new ArrayList<String>(map.keySet());//map转list
                    if (list.size() > 0) {
                        for (String key : list) {
                            if (key != null && key.equals("name")) {
                                strNickName = map.get(key);
                            }
                            if (key != null && key.equals("iconurl")) {//头像
                                strUserImg = map.get(key);
                            }
                            if (key != null && key.equals("openid")) {
                                // openid is kept apart from unionid: unionid becomes
                                // authorizeStatus, while openid is added to the result map only
                                // for WeChat.
                                strOpenID = map.get(key);
                            }
                            if (key != null && key.equals("unionid")) {//uid
                                strAuthorizeStatus = map.get(key);
                            }
                            if (key != null && key.equals("expires_in")) {
                                strExpiresIn = map.get(key);

                                long expiresin = Long.parseLong(strExpiresIn) * 1000 + System.currentTimeMillis();
                                Date d = new Date(expiresin);
                                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                strExpiresIn = sdf.format(d);


                            }
                            if (key != null && key.equals("access_token")) {
                                strToken = map.get(key);
                            }

                            MLog.d("weixininfo", key + ":" + map.get(key));
                        }
                    }

                } else if (share_media == SHARE_MEDIA.QQ) {
                    iType = 1;
                    ArrayList<String> list = new ArrayList<String>(map.keySet());//map转list
                    if (list.size() > 0) {
                        for (String key : list) {
                            if (key != null && key.equals("name")) {//名称
                                strNickName = map.get(key);
                            }
                            if (key != null && key.equals("iconurl")) {//头像
                                strUserImg = map.get(key);
                            }
                            if (key != null && key.equals("access_token")) {
                                strToken = map.get(key);
                            }
                            if (key != null && key.equals("uid")) {//uid
                                strAuthorizeStatus = map.get(key);

                            }
                            if (key != null && key.equals("expires_in")) {
                                strExpiresIn = map.get(key);
                                long expiresin = Long.parseLong(strExpiresIn) * 1000 + System.currentTimeMillis();
                                Date d = new Date(expiresin);
                                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                strExpiresIn = sdf.format(d);
                            }
                            MLog.d("weixininfo", key + ":" + map.get(key));
                        }
                    }

                }
                // Keys the listener can rely on: authorizeStatus holds the uid, the unionid or
                // "-1"; expiresin holds the formatted time or is empty; token holds the access
                // token or is empty.
                HashMap<String, String> userInfo = new HashMap<>();
                userInfo.put("authorizeStatus", strAuthorizeStatus);
                userInfo.put("nickname", strNickName);
                userInfo.put("figureurl", strUserImg);
                userInfo.put("expiresin", strExpiresIn);
                userInfo.put("token", strToken);

                if (share_media == SHARE_MEDIA.WEIXIN) {
                    userInfo.put("openid", strOpenID);
                }

                if (onAuthorizeFinishedListener != null) {
                    onAuthorizeFinishedListener.onComplete(userInfo, iType, "", share_media);
                }
                MLog.d("hashmap", "onComplete..." );


            } catch (Exception ex) {
                ex.printStackTrace();

                // The listener sees this failure as a null map with type -1; the message argument
                // stays empty.
                iType = -1;
                if (onAuthorizeFinishedListener != null) {
                    onAuthorizeFinishedListener.onComplete(null, iType, "", share_media);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            MLog.d("GetUserInfoListener", "授权错误" + i);
            throwable.printStackTrace();
            // The listener's onError takes no arguments, so the code and throwable are only
            // logged.
            iType = -1;
            if (onAuthorizeFinishedListener != null) {
                onAuthorizeFinishedListener.onError();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            MLog.d("GetUserInfoListener", "授权取消");
            // 0 marks a cancelled login in iType, though the listener's onCancel receives no type.
            iType = 0;
            if (onAuthorizeFinishedListener != null) {
                onAuthorizeFinishedListener.onCancel();
            }
        }
    }

}
