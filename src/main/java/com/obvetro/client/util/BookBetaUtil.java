/*
 * Gates a feature behind a beta-user check and runs the caller's runnable only when the account
 * API confirms the user. A user ID of "0" gets the beta tip dialog and no connection gets a
 * network message, both without a request. Otherwise a pool thread queries the API, parses the
 * status and posts the outcome to the UI thread, where each status maps to the runnable, a message
 * or the dialog.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.widget.ChoiceDialog;

import org.json.JSONObject;

public class BookBetaUtil {
    /**
     * The runnable runs on the UI thread through runOnUiThread, and only for status 1.
     */
    public static void check(final ActivityBase activityBase, final Runnable runnable){
        try {
            if(SettingHelper.getUserID().equals("0")){
                showBetaTip(activityBase);
                return;
            }
            if (!NetworkManager.isConnection()){
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The host comes from a string resource and the query carries the shared
                        // CommClass parameters.
                        String url = activityBase.getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=isebookbetauser";
                        final String strUrl = RequestServerUtil.GetDataStringWithHost(url, true);

                        // An empty response or the value "-2000" is shown as a network failure
                        // without parsing.
                        if (TextUtils.isEmpty(strUrl)  || strUrl.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(strUrl);
                        // getInt throws when the status is missing or not numeric, and the outer
                        // catch then shows the network message.
                        final int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        runnable.run();
                                    } else if (status == -100) {//获取服务端接口是否是内测用户，网络异常
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } else if (status == 10001) {//显示服务端返回的提示
                                        // The server message is URL-decoded before display; a
                                        // missing message throws and falls to the network message.
                                        String message = Uri.decode(jsonObject.getString("message"));
                                        activityBase.ShowTiShi(message, 3000);
                                    } else if (status == -1) {//非内测用户
                                        showBetaTip(activityBase);
                                    } else {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                }catch (Exception ex2){
                                    ex2.printStackTrace();
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            }
                        });

                    }catch (final Exception ex){
                        ex.printStackTrace();
                        // Errors on the worker thread, including JSON parsing, are reported by
                        // posting the network message to the UI thread.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private static void showBetaTip(ActivityBase activityBase){
        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该功能为内测版本， 请登录\n内测账号或下载公测版本， 避免\n影响正常使用", "我知道了");

    }
}
