/*
 * Opens a promotional deep link in an external app and reports the related task as done.
 * openFuliDouyin checks the network, then fetches the link from the system-config endpoint on a
 * pool thread. On the UI thread it opens the link when the target package is installed, or shows a
 * message explaining why it could not. After a link is opened, callServer posts a finish-task
 * request on a pool thread. When the reply has status 1, it runs the caller's refresh callback on
 * the UI thread.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.network.OkhttpParam;

import org.json.JSONObject;

/**
 * @description:抖音广告工具类
 */
public class DouyinAdUtil
{
    /**
     * 打开抖音福利活动
     *
     * @param refreshTaskList 完成任务后刷新任务列表
     */
    public static void openFuliDouyin(final ActivityBase activityBase, final Runnable refreshTaskList)
    {
        //手机网络判断
        if (!NetworkManager.isConnection())
        {
            // Without a network connection no request is made and the user sees the network
            // message.
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
            return;
        }

        // The request runs off the UI thread, and every UI change is posted back through
        // runOnUiThread.
        MyApplication.executeInThreadPool(() -> {
            try
            {
                // Sends the user code with the request so the server can pick the link for this
                // user.
                OkhttpParam param = new OkhttpParam.Builder("/ajax/systemconfig.ashx?" + CommClass.urlparam)
                        .appendParam("op", "getdouyinecommerce")
                        .postUserCode(true)
                        .build();
                JSONObject jsonObject = param.requestJson();
                activityBase.runOnUiThread(() -> {
                    try
                    {
                        // A null reply is shown as a network error.
                        if (jsonObject != null)
                        {
                            // optInt returns 0 when status is missing. That matches neither 1,
                            // -100 nor 10001, so no message is shown.
                            int status = jsonObject.optInt("status");
                            if (status == 1)
                            {
                                String deeplink = jsonObject.optString("deeplink");
                                // Status 1 with an empty deeplink means no link to open, and the
                                // user is told the activity has ended.
                                if (!TextUtils.isEmpty(deeplink))
                                {
                                    if (CommClass.IsInstalledAPK("com.ss.android.ugc.aweme"))
                                    {
                                        CommClass.openUrlSystem(activityBase, deeplink);
                                        // Completion is reported right after the link is handed to
                                        // the system, without waiting for the user to return.
                                        callServer(activityBase, refreshTaskList);
                                    }
                                    else
                                    {
                                        activityBase.ShowTiShi("请安装抖音App后重试");
                                    }
                                }
                                else
                                {
                                    activityBase.ShowTiShi("活动已结束");
                                }
                            }
                            else
                            {
                                // Status -100 shows the network message; any other non-1 status
                                // except 10001 shows nothing.
                                if (status == -100)//当前网络异常，请稍后重试
                                {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                                }
                                else if (status == 10001)
                                {
                                    String message = jsonObject.optString("message");
                                    // The server message arrives URL-encoded and is decoded before
                                    // display.
                                    activityBase.ShowTiShi(Uri.decode(message));
                                }
                            }
                        }
                        else
                        {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                });


            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });

    }

    /**
     * 调用服务端接口=完成任务
     *
     * @param refreshTaskList 完成任务后刷新任务列表
     */
    private static void callServer(ActivityBase activityBase, Runnable refreshTaskList)
    {
        // Offline, the completion call is silently skipped, so the task is not recorded and the
        // list is not refreshed.
        if (!NetworkManager.isConnection())
        {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try
            {
                // Posts the finish-task operation with the user code, using the same builder
                // pattern as the link request.
                OkhttpParam param = new OkhttpParam.Builder("/ajax/signin.ashx?" + CommClass.urlparam)
                        .appendParam("op", "douyinfinishtask")
                        .postUserCode(true)
                        .build();
                JSONObject jsonObject = param.requestJson();
                activityBase.runOnUiThread(() -> {
                    try
                    {
                        if (jsonObject != null)
                        {
                            int status = jsonObject.optInt("status");
                            // Only status 1 triggers the refresh; a null reply or any other status
                            // does nothing.
                            if (status == 1)
                            {
                                // The refresh callback may be null, in which case the result is
                                // ignored.
                                if (refreshTaskList != null)
                                {
                                    refreshTaskList.run();
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
    }
}
