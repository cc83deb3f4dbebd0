/*
 * Receives a push-notification click or a deep link, turns it into one navigation action, and then
 * closes itself about a second later. Parameters arrive one of three ways: as URI query
 * parameters, as intent extras, or in the extra object of a push payload handed over by the Umeng
 * click helper. Each source fills the same seven string fields and calls handleParams when op is
 * non-empty. handleParams reads those fields to open the splash, login or article screen, to
 * record a click, or to post an event.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息推送中间页
 */
public class MiddleActivity extends FragmentActivity{
    private static final String TAG = "MiddleActivity";
    /**
     * Main-thread handler used both for the delayed finish and for posting the activity-stack
     * cleanup after a login redirect.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Umeng's click helper gets the launch intent in onCreate and later intents in onNewIntent,
     * and calls onMessage with the push payload.
     */
    private final UmengNotifyClick mNotificationClick = new UmengNotifyClick() {
        public void onMessage(UMessage msg) {
            MLog.d(TAG, "body: " + msg.getRaw().toString());
            try {
                // getJSONObject throws if the payload has no extra object, and the catch below
                // absorbs that. optString returns an empty string for a missing key, so absent
                // values become "" here rather than null.
                op = msg.getRaw().getJSONObject("extra").optString("op");
                artID = msg.getRaw().getJSONObject("extra").optString("artid");
                openapponly = msg.getRaw().getJSONObject("extra").optString("openapponly");
                artTypeStr = msg.getRaw().getJSONObject("extra").optString("arttype");
                docmsgid = msg.getRaw().getJSONObject("extra").optString("docmsgid");
                switchtorecommendlist = msg.getRaw().getJSONObject("extra").optString("switchtorecommendlist");
                pusharticleaddscore = msg.getRaw().getJSONObject("extra").optString("pusharticleaddscore");
                if (!TextUtils.isEmpty(op)) {
                    handleParams();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_null);

        CommClass.showStatusBar(this, false);

        handle();

        // Runs after handle(), so if both the intent and the push payload carry an op,
        // handleParams is reached from each of them for the same launch.
        mNotificationClick.onCreate(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the helper see intents delivered to an already-running instance; handle() is not
        // run again for them.
        mNotificationClick.onNewIntent(intent);
    }


    /**
     * Shared state written by handle() or onMessage and read by handleParams and by the result
     * receivers it creates.
     */
    String op = null;
    String artID = null;
    String openapponly = null;
    String artTypeStr = null;
    String docmsgid = null;
    String switchtorecommendlist;
    String pusharticleaddscore;

    /**
     * 开始处理
     */
    private void handle() {
        try {
            // A data URI takes precedence; only when the intent has none are the same keys read
            // from extras. A missing key leaves its field null.
            Uri uri = getIntent().getData();
            MLog.i(TAG, "handle-uri:" + uri);
            if (uri != null) {
                op = uri.getQueryParameter("op");
                artID = uri.getQueryParameter("artid");
                openapponly = uri.getQueryParameter("openapponly");
                artTypeStr = uri.getQueryParameter("arttype");
                docmsgid = uri.getQueryParameter("docmsgid");
                switchtorecommendlist = uri.getQueryParameter("switchtorecommendlist");
                pusharticleaddscore = uri.getQueryParameter("pusharticleaddscore");
            } else {
                op = getIntent().getStringExtra("op");
                artID = getIntent().getStringExtra("artid");
                openapponly = getIntent().getStringExtra("openapponly");
                artTypeStr = getIntent().getStringExtra("arttype");
                docmsgid = getIntent().getStringExtra("docmsgid");
                switchtorecommendlist = getIntent().getStringExtra("switchtorecommendlist");
                pusharticleaddscore = getIntent().getStringExtra("pusharticleaddscore");
            }
            if (!TextUtils.isEmpty(op)) {
                handleParams();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Scheduled in finally, so the page closes one second later whether or not parsing or
            // navigation threw, and also when op is empty.
            handler.postDelayed(() -> finish(), 1000);
        }
    }

    /**
     * 处理参数
     */
    private void handleParams() {
        MLog.i(TAG, "handle-op:" + op);
        // 极简模式下不接受推送打开消息
        if (CommClass.isSimpleMode()) {
            return;
        }
        //op=showarticle&artid=123&switchtorecommendlist=1
        if ("showarticle".equals(op)) {
            // 确定文章打开方式
            int artType = -1;
            // artType stays -1 when arttype is missing or not an integer: "2" gives 2, while "abc"
            // throws, is printed and leaves -1.
            if (!TextUtils.isEmpty(artTypeStr)) {
                try {
                    artType = Integer.parseInt(artTypeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // openapponly="1" only brings the app up. The splash screen starts when the activity
            // stack is empty, and nothing opens otherwise; the article ID is ignored on this
            // branch.
            if (!TextUtils.isEmpty(openapponly) && openapponly.equals("1")) {
                if (MyActivityManager.getInstance().getActivityStack().size() == 0) {
                    Intent i = new Intent();
                    // NEW_TASK is required because the start uses the application context rather
                    // than an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("ignoreTaskRoot", true);
                    i.setClass(getApplicationContext(), SplashActivity.class);
                    startActivity(i);
                }
            } else if (!TextUtils.isEmpty(artID)) {
                // An empty stack means no screen of the app is open, so the article launch waits
                // until this receiver is sent RESULT_OK.
                if (MyActivityManager.getInstance().getActivityStack().size() == 0) {

                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.putExtra("ignoreTaskRoot", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // artType is copied into a final local for the callback, whereas artID and
                    // pusharticleaddscore are read from the fields when the result arrives.
                    final int finalArtType = artType;
                    i.putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultCode == RESULT_OK) {
                                Intent toArticle = new Intent();
                                // The ID goes under both artID and itemid, and the cid, art and
                                // cFrom values are the same on all three article paths.
                                toArticle.putExtra("artID", artID);
                                toArticle.putExtra("itemid", artID);
                                toArticle.putExtra("cid", "-90");
                                toArticle.putExtra("art", "pusharticle");
                                toArticle.putExtra("cFrom", "pusharticle");
                                toArticle.putExtra("pusharticleaddscore", pusharticleaddscore);
                                toArticle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                toArticle.setClass(getApplicationContext(), ArticleActivity.class);
                                ArticleLaunchUtil.INSTANCE.launch(getApplicationContext(), toArticle, finalArtType);
                            }
                        }
                    });
                    startActivity(i);
                } else {
                    if (SettingHelper.getUserID().equals("0")) {
                        // 未登录时先登录，登录成功后打开文章
                        Intent intent = new Intent(getApplicationContext(), LoginBack.class);
                        final int finalArtType1 = artType;
                        intent.putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                if (resultCode == RESULT_OK) {
                                    Intent toArticle = new Intent();
                                    toArticle.putExtra("artID", artID);
                                    toArticle.putExtra("itemid", artID);
                                    toArticle.putExtra("cid", "-90");
                                    toArticle.putExtra("art", "pusharticle");
                                    toArticle.putExtra("cFrom", "pusharticle");
                                    toArticle.putExtra("pusharticleaddscore", pusharticleaddscore);
                                    toArticle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    toArticle.setClass(getApplicationContext(), ArticleActivity.class);
                                    ArticleLaunchUtil.INSTANCE.launch(getApplicationContext(), toArticle, finalArtType1);
                                }

                            }
                        });
                        startActivity(intent);
                        // Posted to the main looper, so finishAllActivityExcept runs only after
                        // this method has returned. The return then skips the click count below.
                        MiddleActivity.this.handler.post(() -> MyActivityManager.getInstance().finishAllActivityExcept(LoginBack.class));
                        return;
                    } else {
                        // 文章在应用中新打开
                        Intent toArticle = new Intent();
                        toArticle.putExtra("artID", artID);
                        toArticle.putExtra("itemid", artID);
                        toArticle.putExtra("cid", "-90");
                        toArticle.putExtra("art", "pusharticle");
                        toArticle.putExtra("cFrom", "pusharticle");
                        toArticle.putExtra("pusharticleaddscore", pusharticleaddscore);
                        toArticle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        toArticle.setClass(getApplicationContext(), ArticleActivity.class);
                        // Here artType is passed directly, since no callback defers the launch.
                        ArticleLaunchUtil.INSTANCE.launch(getApplicationContext(), toArticle, artType);
                    }
                }
            }

            // Reached on the openapponly path and on the article paths, but not after the login
            // redirect, which returned early.
            if (!TextUtils.isEmpty(docmsgid)) {
                if (NetworkManager.isConnection()) {
                    // Sent only when a connection exists, and on the thread pool so the network
                    // call stays off the main thread; its response is not read.
                    final String urlStr = "/ajax/article.ashx?" + CommClass.urlparam + "&op=addpusharticleclicknum&id=" + docmsgid;
                    // 统计点击量
                    MyApplication.executeInThreadPool(() -> OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(urlStr).build()));
                }
            }
        } else if ("continuousvipbuy".equals(op)) {
            // Only this op and showarticle are handled, so any other non-empty op does nothing.
            // The event goes through the default EventBus to whatever subscribers are registered.
            EventBus.getDefault().post(new EventModel(97));
        }
    }
}
