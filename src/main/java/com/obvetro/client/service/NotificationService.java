/*
 * Handles taps on notifications. A start command carrying ACTION_CLICK_NOTIFICATION is routed by
 * its integer type extra to open a pushed article, the library screen or the offline reading list,
 * and the service then stops itself. When MyActivityManager's stack is empty, or, for articles,
 * when the app is in the background, it first puts a base screen in place so the target has
 * something beneath it.
 */
package com.obvetro.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;

/**
 * 通知点击事件服务
 */
public class NotificationService extends Service {
    /**
     * Callers must set this action on the start intent; onStartCommand ignores every other action.
     */
    public static final String ACTION_CLICK_NOTIFICATION="ACTION_CLICK_NOTIFICATION";

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.i(getClass().getSimpleName(),"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.i(getClass().getSimpleName(),"onStartCommand-->"+intent);
        // A null intent or any other action skips handling, and the service is not stopped here.
        if (intent != null && ACTION_CLICK_NOTIFICATION.equals(intent.getAction())){
            clickNotification(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void clickNotification(Intent intent){
        try {
            // type defaults to 0 when the extra is missing; 0 or any value other than 1, 2 or 3
            // matches no case and only leads to stopSelf.
            int type = intent.getIntExtra("type", 0);
            switch (type){
                case 1://跳转推荐文章
                    toPushArticle(intent);
                    break;
                case 2://跳转到我的小书房
                    toMyLibrary();
                    break;
                case 3://跳转到我的离线阅读
                    toMySingleDownload(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Being in finally, stopSelf runs after every click, whether the branch succeeded,
            // threw or matched nothing.
            stopSelf();
        }
    }

    /**
     * 跳转到离线阅读
     * @param intent
     */
    private void toMySingleDownload(Intent intent) {
        try {
            // An empty stack means no activity is tracked, so MyLibraryActivity is started first
            // as the base and MySingleDownLoad opens above it.
            if (MyActivityManager.getInstance().getActivityStack().size()==0){//没有后台的activity
                Intent intent1 = new Intent();
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //给个默认activity作为主activity
                intent1.setClass(getApplicationContext(), MyLibraryActivity.class);
                startActivity(intent1);
                // from = 1 is passed in both branches; NEW_TASK is needed when starting from a
                // service, and CLEAR_TOP clears anything above an existing MySingleDownLoad in its
                // task.
                Intent fromDocumentIntent = new Intent(MyApplication.getMyApplication(), MySingleDownLoad.class);
                fromDocumentIntent.putExtra("from",1);
                fromDocumentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(fromDocumentIntent);
            }else{
                Intent fromDocumentIntent = new Intent(MyApplication.getMyApplication(), MySingleDownLoad.class);
                fromDocumentIntent.putExtra("from",1);
                fromDocumentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(fromDocumentIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到推荐文章
     * @param intent
     */
    private void toPushArticle(Intent intent) {
        try {
            //跳转到阅读室
            Intent intentPush = new Intent();
            String artID = intent.getStringExtra("artID");
            // With no tracked activity or with the app in the background, every tracked activity
            // is finished and ReadRoomActivity starts first with pushart; the article then
            // launches over it with cid -90 and startIntention 1. In the foreground case only the
            // article launch happens, using the same extras.
            if (MyActivityManager.getInstance().getActivityStack().size()==0||CommClass.isApplicationBroughtToBackground(getApplicationContext())){//没有后台的activity
                MyActivityManager.getInstance().finishAllActivity();
                intentPush.setClass(getApplicationContext(),ReadRoomActivity.class);
                intentPush.putExtra("pushart",artID);
                intentPush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPush);

                Intent intentArticle = new Intent();
                intentArticle.putExtra("artID", artID);
                intentArticle.putExtra("itemid", artID);
                intentArticle.putExtra("cid", "-90");
                intentArticle.putExtra("art", "pusharticle");
                intentArticle.putExtra("cFrom", "pusharticle");
                intentArticle.putExtra("pushart", artID);
                intentArticle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentArticle.putExtra("startIntention", 1);
                ArticleLaunchUtil.INSTANCE.launch(getApplicationContext(), intentArticle, -1);
            }else{
                intentPush.putExtra("artID", artID);
                intentPush.putExtra("itemid", artID);
                intentPush.putExtra("cid", "-90");
                intentPush.putExtra("art", "pusharticle");
                intentPush.putExtra("cFrom", "pusharticle");
                intentPush.putExtra("pushart", artID);
                intentPush.putExtra("startIntention", 1);
                intentPush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ArticleLaunchUtil.INSTANCE.launch(getApplicationContext(), intentPush, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到我的小书房
     */
    private void toMyLibrary() {
        try {
            //跳转到我的小书房
            MyActivityManager.getInstance().finishAllActivity();
            // Runs after the tracked activities are finished, so the library opens in a new task.
            Intent intent1 = new Intent();
            intent1.setClass(getApplicationContext(), MyLibraryActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.i(getClass().getSimpleName(),"onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
