/*
 * Drives a new-user task prompt for one activity: a full-screen guide dialog, a tip card placed in
 * the article list through the adapter, and the server calls that open the task page or claim the
 * reward. A shared instance, bound to the first activity passed in, follows that activity's
 * lifecycle and listens on EventBus for login and hide events. check() uses the locally stored
 * user row and settings to decide whether to show the dialog, the tip card or nothing, and reports
 * back through doNext. The toTask and toLogin flags record that the user left for the task or
 * login page, so onResume and the login event can refresh the dialog or card when the user comes
 * back.
 */
package com.obvetro.client.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.VipPrivilegeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyArticleAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.TipModel;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnResultListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 新手任务工具
 * 1.新手任务引导弹窗
 * 2.关闭后的新手任务浮窗（关闭浮窗后隔日再显示）
 * 3.新手任务的错误提示
 */
public class NewHandTaskUtil implements LifecycleObserver{
    private static final String TAG = "NewHandTaskUtil";
    private ActivityBase activityBase;

    /**
     * Receives the tip card through putTip and removeTip; it is replaced on every getInstance
     * call.
     */
    private MyArticleAdapter adapter;
    /**
     * Read only by showCancelAnim, to place the vertical pivot of the closing animation.
     */
    private RecyclerView recyclerView;
    private OnResultListener doNext;//结果返回后需要调用
    private String userID;
    /**
     * Reads and writes the local user row by userID; check, onResume and the login handler take
     * task status from here, not from the server.
     */
    private UserInfoController userInfoController;//从数据库获取用户信息
    private UserInfoModel userInfoModel;//对应服务端的用户信息
    /**
     * The tip card currently given to the adapter, or null when none is shown; checkShowFloat
     * replaces it, hideFloat clears it, and the request callbacks toggle its clickability.
     */
    private TipModel tipModel;

    private static NewHandTaskUtil instance;//单例
    /**
     * Static, so it survives onDestroy clearing instance; together with the per-user setting it
     * stops check from offering the guide dialog a second time in the same process.
     */
    private static boolean dialogShowed;//避免重复弹窗
    private int toTask;//toTask=1:从弹窗进入新手任务，toTask=2:从浮窗进入新手任务；否则无需处理onResume的变化
    private int toLogin;//toLogin=1:从弹窗去登录，toLogin=2:从浮窗去登录；否则无需处理登录后的操作
    /**
     * Read only by getFloatVisibility.
     */
    private int layoutId = R.id.fl_float_new_hand_task;
    /**
     * Null until showDialog builds it, and set back to null by its dismiss listener.
     */
    private Dialog dialog;
    /**
     * The ll_content container inside the dialog; it is the view the closing animation scales.
     */
    private View dialogContentView;

    /**
     * 禁止外部调用
     * @param activityBase
     */
    private NewHandTaskUtil(ActivityBase activityBase){
        this.activityBase = activityBase;
        // Read once here and refreshed only by loginStatusChanged, so the per-user setting keys
        // built from it follow the last login event.
        userID = SettingHelper.getUserID();
        // Observing the lifecycle is what makes onResume and onDestroy below run; onDestroy also
        // undoes the EventBus registration on the next line.
        activityBase.getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
        userInfoController = new UserInfoController();
    }

    public void setDoNext(OnResultListener doNext) {
        this.doNext = doNext;
    }

    public void setAdapter(MyArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Double-checked creation: activityBase is used only when no instance exists, so later calls
     * from another activity still get the helper bound to the first one until its ON_DESTROY
     * clears instance.
     */
    public static NewHandTaskUtil getInstance(ActivityBase activityBase, MyArticleAdapter adapter, RecyclerView recyclerView, OnResultListener doNext){
        if(instance == null){
            synchronized(NewHandTaskUtil.class){
                if(instance == null){
                    instance = new NewHandTaskUtil(activityBase);
                }
            }
        }
        instance.setDoNext(doNext);
        instance.setAdapter(adapter);
        instance.setRecyclerView(recyclerView);
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // The isRegistered check keeps unregister from running on an instance that is no longer
        // registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            MLog.i(TAG,"馆藏关闭，NewHandTaskUtil取消EventBus注册");
        }
        // Lets the next getInstance build a fresh helper; dialogShowed is static and keeps its
        // value.
        instance = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        try {
            // The checks run 500 ms after ON_RESUME, posted on the activity's handlerTiShi, and
            // each branch clears its flag first so that a later resume does nothing.
            activityBase.handlerTiShi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Returning from login without logging in clears toLogin; otherwise
                        // check() would keep returning early.
                        if (toLogin > 0 && SettingHelper.getUserID().equals("0")) {//从登录页返回但未登录
                            toLogin = 0;
                        }
                        if (toTask == 1) {//从弹窗进入新手任务，没做完新手任务，或任务做完未领取，状态需要刷新处理
                            toTask = 0;
                            // Rereads the local row. Status 1 or 2 folds the still-open dialog
                            // with the animation, and the dialog's cancel listener then puts up
                            // the tip card.
                            userInfoModel = userInfoController.getDataByUserID(userID);
                            if (userInfoModel != null) {
                                if (userInfoModel.getTaskStatus() == 1 || userInfoModel.getTaskStatus() == 2) {
                                    //收起弹窗
                                    if(dialog!=null && dialog.isShowing()){
                                        showCancelAnim();
                                    }
                                }
                            }
                        } else if (toTask == 2) {//从浮窗进入新手任务，刷新浮窗
                            toTask = 0;
                            userInfoModel = userInfoController.getDataByUserID(userID);
                            if (userInfoModel != null) {
                                checkShowFloat();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },500);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 在UI线程调用doNext回调
     * @param resultCode
     */
    private void dispatchNext(int resultCode){
        // Posting to the UI thread lets worker-thread callers report. doNext is read when the
        // runnable runs, so a listener cleared before then, as the dialog image's click does, gets
        // nothing.
        activityBase.runOnUiThread(()->{
            if (doNext != null) {
                doNext.onResult(resultCode);
            }
        });
    }

    /**
     * 外部调用引导：新用户培植引导->新手任务(弹窗引导)
     */
    public void check() {
        try {
            // While a return from the task or login page is pending, report 0 and leave the
            // current dialog and card as they are.
            if(toTask>0 || toLogin>0){
                dispatchNext(0);
                return;//此时无需处理
            }
            // Any dialog and card are removed first, so each check starts with nothing shown.
            dismissDialog();
            hideFloat();
            // No local row for the user means nothing is shown and 0 is reported.
            userInfoModel = userInfoController.getDataByUserID(userID);
            if (userInfoModel == null) {
                dispatchNext(0);
                return;
            } else {
                //新手培植引导
                if (TextUtils.isEmpty(activityBase.sh.ReadItem("openTimes"))) {
                    //未完成新手培植，返回
                    dispatchNext(0);
                    return;
                }
            }
            //新手任务开关
            String isOpen = SettingHelper.getInstance().ReadItem("isnewhandtaskopen");
            // The switch counts as off when the setting is empty or "0"; any other value
            // continues.
            if(TextUtils.isEmpty(isOpen) || isOpen.equals("0")){
                //开关关闭
                if (doNext != null) {
                    dispatchNext(0);
                }
                return;
            }
            //新手任务引导开关打开的情况
            //弹窗处理
            if(!TextUtils.equals(SettingHelper.getInstance().ReadItem("isNewHandTaskDialogShowed_"+userID),"1")
                && !dialogShowed) {
                //没有弹过
                if (userInfoModel == null) {//没查到
                    showDialog();
                } else if (userInfoModel.getTaskStatus() == 1) {//需要完成新手任务
                    // Status 1 shows the guide dialog without reporting now; the report comes
                    // later from the dialog's cancel listener, with code 1.
                    showDialog();
                } else if (userInfoModel.getTaskStatus() == 2) {//待领取奖励
                    //待领取奖励的引导（第一次待领取的场景直接浮窗）
                    checkShowFloat();
                    // Status 2 skips the dialog and goes straight to the claim card.
                    dispatchNext(0);
                }else {//返回结果
                    dispatchNext(0);
                }
            }else{
                //浮窗处理
                String nextDay = SettingHelper.getInstance().ReadItem("newHandTaskFloatTime_"+userID);
                // nextDay holds the epoch millis written by the card's close button. While the
                // current time is earlier, the card stays hidden and only 0 is reported.
                if(!TextUtils.isEmpty(nextDay) && System.currentTimeMillis()<Long.parseLong(nextDay)){
                    //结果返回，返回结果
                    dispatchNext(0);
                }else{
                    if(userInfoModel == null){//数据库查不到用户数据，也浮窗显示新手任务引导
                        checkShowFloat();
                        dispatchNext(0);
                        return;
                    }
                    // Only status 1 or 2 brings the card back after the snooze; status 3 or any
                    // other value just reports 0.
                    if(userInfoModel.getTaskStatus() == 1
                            || userInfoModel.getTaskStatus() == 2) {//未完成或待领取奖励
                        //浮窗显示
                        checkShowFloat();
                        dispatchNext(0);
                    }else{
                        //返回结果
                        dispatchNext(0);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示新手任务设置的Float
     */
    private void checkShowFloat() {
        try {
            // A finished task removes any card and builds none.
            if(userInfoModel!=null && userInfoModel.getTaskStatus() == 3){
                //已完成，隐藏浮窗
                hideFloat();
                return;
            }
            // A new TipModel replaces the field on each call. The click handlers read the field at
            // click time, not the instance they were built with.
            tipModel = new TipModel();
            if(userInfoModel!=null && userInfoModel.getTaskStatus() == 2){//待领取奖励
                tipModel.setTitle("已完成新手任务，点击免费领取VIP");
                tipModel.setShowClose(false);
                tipModel.setDesc("领取");
                tipModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!tipModel.isClickable()){
                            return;
                        }
                        StatManager.INSTANCE.statClick("a1-p1-b1");
                        getPrize();
                    }
                });
            }else{//其他任务状态，或没有数据
                tipModel.setTitle("做新手任务，免费领取VIP");
                tipModel.setDesc("去完成");
                tipModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!tipModel.isClickable()){
                            return;
                        }
                        // User ID "0" means not logged in. toLogin 2 tells loginStatusChanged and
                        // onResume that the login started from the card.
                        if(SettingHelper.getUserID().equals("0")){
                            Intent intent = new Intent(activityBase, LoginBack.class);
                            intent.putExtra("from","newHandTask");
                            activityBase.startActivity(intent);
                            toLogin = 2;
                        }else{
                            toDo();
                        }
                        StatManager.INSTANCE.statClick("a1-p1-b1");
                    }
                });
            }
            tipModel.setBackgroundColor(-1442830);
            tipModel.setMainColor(-15813026);
            tipModel.setNightBackgroundColor(-4141368);
            tipModel.setNightMainColor(-15813026);
            tipModel.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏浮窗，次日零点前不再显示
                    hideFloat();
                    // Example: closing at 15:30 adds one day and then zeroes hour through
                    // millisecond, which stores the millis of 00:00:00.000 on the next day in the
                    // device time zone; check() keeps the card hidden until then.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE,1);
                    calendar.set(Calendar.HOUR_OF_DAY,0);
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);
                    calendar.set(Calendar.MILLISECOND,0);
                    SettingHelper.getInstance().WriteItem("newHandTaskFloatTime_"+userID,Long.toString(calendar.getTimeInMillis()));
                }
            });
            // putTip followed by notifyDataSetChanged redraws the whole list.
            adapter.putTip(tipModel);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * 去完成任务
     */
    private void toDo(){
        // Checks the activity's own userID field, not this helper's.
        if(activityBase.userID.equals("0")){
            return;
        }
        if (!NetworkManager.isConnection()){
            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
            return;
        }
        // Disabled before the request. Every failure path below turns it back on, and a parsed
        // model turns it back on at once.
        tipModel.setClickable(false);
        MyApplication.executeInThreadPool(()->{
            try{
                // The account info is fetched from the server on a pool thread instead of the
                // local table, and the first NAItem entry is parsed into the model.
                String sRest = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java", true);
                // An empty reply or "-2000" counts as a failure.
                if (!TextUtils.isEmpty(sRest) && !sRest.equals("-2000")) {
                    userInfoModel = UserInfoController.getUserInfoModel(new JSONObject(sRest).getJSONArray("NAItem").getJSONObject(0));
                    if(userInfoModel!=null){
                        tipModel.setClickable(true);
                        if(userInfoModel.getTaskStatus() == 2){//待领取奖励
                            // Status 2 claims the reward straight away; getPrize is called from
                            // this worker thread and starts its own request.
                            getPrize();
                        }else if(userInfoModel.getTaskStatus() == 3){//任务完成
                            ArrayList<UpdateColumnModel> arrayList  = new ArrayList<>();

                            // Copies the server's status and VIP fields into the local row, so
                            // later local reads in check and onResume see status 3.
                            arrayList.add(new UpdateColumnModel("taskStatus",String.valueOf(userInfoModel.getTaskStatus())));
                            arrayList.add(new UpdateColumnModel("vipLevel",String.valueOf(userInfoModel.getVipLevel())));
                            arrayList.add(new UpdateColumnModel("vipIsExpired",String.valueOf(userInfoModel.getVipIsExpired())));
                            arrayList.add(new UpdateColumnModel("vipExpireTime",String.valueOf(userInfoModel.getVipExpireTime())));
                            userInfoController.updateByUserID(arrayList, userID);
                            activityBase.runOnUiThread(()->{
                                ChoiceDialog choiceDialog = ChoiceDialog.showTishiDialog(activityBase, "", "操作提示", "你已完成任务并领取奖励", "我知道了");
                                choiceDialog.getBtnDialogCentre().setOnClickListener(v->choiceDialog.dismiss());
                                choiceDialog.setOnDismissListener(dialog -> {
                                    //隐藏浮窗
                                    hideFloat();
                                    // Event 70 is also received by hideFloat(EventModel) here,
                                    // which removes the card and dismisses any guide dialog.
                                    EventBus.getDefault().post(new EventModel<>(70));
                                    EventBus.getDefault().post(new EventModel<>(4099));
                                });
                                choiceDialog.show();
                            });
                        }else if(userInfoModel.getTaskStatus() == 1){//任务未完成
                            //进入新手任务
                            activityBase.runOnUiThread(()->{
                                Intent intent = new Intent(activityBase, BrowserActivity.class);
                                intent.putExtra("frompage","newHandTask");
                                activityBase.startActivity(intent);
                                // Set inside the UI runnable after startActivity, so onResume's
                                // delayed check sees 2 and rebuilds the card.
                                toTask = 2;
                            });
                        }else if(userInfoModel.getTaskStatus() == 0){//默认
                            activityBase.runOnUiThread(()->{
                                // Status 0 is also reported to the user as a network error.
                                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                            });
                        }
                    }else{
                        activityBase.runOnUiThread(()->{
                            if (tipModel != null) {
                                tipModel.setClickable(true);
                            }
                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                        });
                    }
                }else{
                    activityBase.runOnUiThread(()->{
                        if (tipModel != null) {
                            tipModel.setClickable(true);
                        }
                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
                activityBase.runOnUiThread(()->{
                    if (tipModel != null) {
                        tipModel.setClickable(true);
                    }
                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                });
            }
        });
    }

    public void getPrize(){
        if (!NetworkManager.isConnection()){
            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
            return;
        }
        // Re-enabled in the finally block on the UI thread for every parsed status, including
        // unknown ones, in the empty-response branch and in the outer catch.
        tipModel.setClickable(false);//防止重复点击
        MyApplication.executeInThreadPool(()->{
           try{
               // Runs on a pool thread; the reply's status field picks the branch below.
               String sRest = RequestServerUtil.GetDataString("/Ajax/NewUserTask.ashx?"+CommClass.urlparam+"&op=newgetgift", true);
               if (!TextUtils.isEmpty(sRest) && !sRest.equals("-2000")) {
                   JSONObject jsonObject = new JSONObject(sRest);
                   // A missing status key throws, and the outer catch shows a network error.
                   int status = jsonObject.getInt("status");
                   // The switch runs on the UI thread because every branch either shows a dialog
                   // or a hint.
                   activityBase.runOnUiThread(()->{
                       try {
                           switch (status) {
                               case 1://成功领取3天VIP
                                   ChoiceDialog choiceDialog = ChoiceDialog.showTishiDialog(activityBase, "", "完成任务", "恭喜你成功领取3天VIP", "去了解VIP权益");
                                   choiceDialog.getBtnDialogCentre().setOnClickListener(v -> {
                                       choiceDialog.dismiss();
                                       activityBase.startActivity(VipPrivilegeActivity.class);
                                   });
                                   // Back cannot close this dialog; only its button does, and the
                                   // button also opens the VIP page.
                                   choiceDialog.setCancelable(false);
                                   choiceDialog.setOnDismissListener(dialog -> {
                                       //隐藏浮窗
                                       hideFloat();
                                       EventBus.getDefault().post(new EventModel<>(4099));
                                   });
                                   choiceDialog.show();
                                   //数据库本地更改为3
                                   updateUserInfo(jsonObject.getInt("viplevel"), jsonObject.getInt("vipisexpired"), jsonObject.getLong("vipexpiretime"), 3);
                                   break;
                               case 10001://显示服务端返回的提示
                                   // The server message is URL-decoded before it is shown.
                                   activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")),3000);
                                   break;
                               case -1://已完成任务并领取过奖励
                                   ChoiceDialog choiceDialog2 = ChoiceDialog.showTishiDialog(activityBase, "", "操作提示", "你已完成任务并领取奖励", "我知道了");
                                   choiceDialog2.getBtnDialogCentre().setOnClickListener(v -> choiceDialog2.dismiss());
                                   choiceDialog2.setOnDismissListener(dialog -> {
                                       //隐藏浮窗
                                       hideFloat();
                                       EventBus.getDefault().post(new EventModel<>(4099));
                                   });
                                   choiceDialog2.show();
                                   //数据库本地更改为3
                                   updateUserInfo(jsonObject.getInt("viplevel"), jsonObject.getInt("vipisexpired"), jsonObject.getLong("vipexpiretime"), 3);
                                   break;
                               // Status values other than these four show nothing.
                               case -100:
                                   activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                   break;
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       } finally {
                           tipModel.setClickable(true);
                       }
                   });
               }else{
                   tipModel.setClickable(true);
                   activityBase.runOnUiThread(()->{
                       activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                   });
               }
           }catch (Exception e){
               e.printStackTrace();
               activityBase.runOnUiThread(()->{
                   if (tipModel != null) {
                       tipModel.setClickable(true);
                   }
                   activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
               });
           }
        });
    }

    private void updateUserInfo(int mylevel,int isexpired,long expiretime,int taskStatus){
        ArrayList<UpdateColumnModel> arrayList = new ArrayList<>();
        arrayList.add(new UpdateColumnModel("vipLevel",String.valueOf(mylevel)));
        arrayList.add(new UpdateColumnModel("vipIsExpired",String.valueOf(isexpired)));
        arrayList.add(new UpdateColumnModel("vipExpireTime",String.valueOf(expiretime)));
        arrayList.add(new UpdateColumnModel("taskStatus",String.valueOf(taskStatus)));
        userInfoController.updateByUserID(arrayList, userID);
    }

    public void shake(final View view) {
        MLog.i(TAG,"shake");
        // Swings the view with YoYo repeat(-1), which repeats without end, in 1.2 s cycles around
        // a pivot 40 dp right and 28 dp down from the view's top-left corner, converted to px.
        YoYo.with(Techniques.Swing).duration(1200).repeat(-1)
                .pivot(DensityUtil.dip2px(activityBase, 40),
                        DensityUtil.dip2px(activityBase, 28))
                .interpolate(new AccelerateDecelerateInterpolator()).playOn(view);
    }

    private void hideFloat() {
        try {
            if(tipModel!=null) {
                adapter.removeTip(tipModel);
            }
            // Clearing the field makes the null-guarded setClickable calls in the request
            // callbacks skip.
            tipModel = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int getFloatVisibility() {
        // GONE is returned when the layout is missing or the lookup throws.
        int visibility = View.GONE;
        try {
            View layout = activityBase.getRootLayout().findViewById(layoutId);
            if (layout != null) {
                visibility = layout.getVisibility();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return visibility;
    }

    private void showDialog(){
        try {
            StatManager.INSTANCE.statPage("a34-p0",activityBase.getStatCode());
            //设置为显示过
            dialogShowed = true;
            // The dialog is built only when none exists. Because the dismiss listener nulls the
            // field, each showing after a dismissal inflates the layout again.
            if (dialog == null) {
                View contentView = activityBase.getLayoutInflater().inflate(R.layout.layout_new_hand_task_dialog, null);
                dialogContentView = contentView.findViewById(R.id.ll_content);
                dialog = new Dialog(activityBase, R.style.comment_dialog){
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        // Returning true stops the immediate cancel; the animation calls cancel
                        // when it ends.
                        if(keyCode == KeyEvent.KEYCODE_BACK){//点击物理返回键时，收起弹窗
                            showCancelAnim();//自定义动画
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                };
                // Every close that goes through showCancelAnim ends here, putting up the card and
                // reporting 1. dismissDialog dismisses without cancelling, so this listener does
                // not run then.
                dialog.setOnCancelListener(dialog->{
                    checkShowFloat();
                    dispatchNext(1);
                });
                dialog.setContentView(contentView);

                ImageView ivContent = contentView.findViewById(R.id.iv_content);
                ImageView iv_close = contentView.findViewById(R.id.iv_close);//右上角
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatManager.INSTANCE.statClick("a34-p0-b1");
                        showCancelAnim();//自定义动画
                    }
                });
                //根据尺寸调节
                ivContent.setAdjustViewBounds(true);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivContent.getLayoutParams();
                // The image is fixed at 320×400 dp with 20 dp side margins, converted to px for
                // the current screen.
                layoutParams.width = DensityUtil.dip2px(activityBase, 320);
                layoutParams.height = DensityUtil.dip2px(activityBase, 400);
                layoutParams.leftMargin = DensityUtil.dip2px(activityBase, 20);//居中对齐
                layoutParams.rightMargin = DensityUtil.dip2px(activityBase, 20);
                ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing doNext means that, when the dialog is later folded on return
                        // from the task or login page, the caller gets no report.
                        doNext = null;
                        //跳转登录，或者直接去
                        if (SettingHelper.getUserID().equals("0")) {
                            Intent intent = new Intent(activityBase, LoginBack.class);
                            intent.putExtra("from","newHandTask");
                            activityBase.startActivity(intent);
                            toLogin = 1;
                        } else {
                            //直接去做
                            Intent intent = new Intent(activityBase, BrowserActivity.class);
                            intent.putExtra("frompage","newHandTask");
                            activityBase.startActivity(intent);
                            toTask = 1;
                        }
                        ClickStatUtil.stat("56-15-1");
                    }
                });
                // Stretches the dialog window to full screen and centres it.
                Window win = dialog.getWindow();
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
                lp.height = WindowManager.LayoutParams.MATCH_PARENT; //设置高度
                win.setGravity(Gravity.CENTER);
                win.setAttributes(lp);
            }
            ImageView iv_close = dialogContentView.findViewById(R.id.iv_close);//右上角
            // Shown again because showCancelAnim hides it at the start of the fold.
            iv_close.setVisibility(View.VISIBLE);
            // pushDialog here is paired with removeDialog in the dismiss listener.
            activityBase.pushDialog(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activityBase.removeDialog(NewHandTaskUtil.this.dialog);
                    NewHandTaskUtil.this.dialog = null;
                }
            });
            dialog.show();
            // The per-user flag is persisted, so check will not offer the dialog to this account
            // again after a restart.
            SettingHelper.getInstance().WriteItem( "isNewHandTaskDialogShowed_"+userID,"1");//弹过
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showCancelAnim(){
        try {
            // With no dialog there is nothing to fold.
            if(dialog == null){
                return;
            }
            //布局显示关闭动画，关闭按钮隐藏
            ImageView iv_close = dialogContentView.findViewById(R.id.iv_close);
            iv_close.setVisibility(View.GONE);
            ImageView ivContent = dialogContentView.findViewById(R.id.iv_content);
            //以列表顶部相对弹窗内容的位置为纵向缩放中心
            int[] ivContentLocation = new int[2];
            dialogContentView.getLocationInWindow(ivContentLocation);
            MLog.i(TAG,"ivContent:"+ivContentLocation[0]+","+ivContentLocation[1]);
            int[] recyclerLocation = new int[2];
            recyclerView.getLocationInWindow(recyclerLocation);
            // The pivot is in px relative to the animated content. Example: list top at y=300,
            // content top at y=200, status bar 60 gives a pivot of 40 px.
            float pointYValue = recyclerLocation[1] - ivContentLocation[1] - CommClass.getStatusBarHeight(activityBase);
            MLog.i(TAG,"recyclerView:"+recyclerLocation[0]+","+recyclerLocation[1]);
            AnimationSet animationSet = new AnimationSet(true);
            // Width stays the same while the height shrinks to 0.1125 of its size toward the
            // pivot; float pivots here are absolute px.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.0f,
                    1.0f,
                    1.0f,
                    0.1125f,
                    0,
                    pointYValue);
            MLog.i(TAG,"pointXValue=0,pointYValue="+pointYValue);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(500);
            // fillAfter keeps the content shrunk until cancel removes the dialog.
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // cancel runs the cancel listener (card and doNext(1)) and then the dismiss
                    // listener, which nulls the dialog field.
                    dialog.cancel();//关闭行为统一在setOnCancelListener中处理
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialogContentView.startAnimation(animationSet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideFloat(EventModel eventModel){
        try{
            if(eventModel.getEventCode() == 70){//隐藏浮窗并关闭弹窗
                MLog.i(TAG,"hideFloat");
                hideFloat();
                dismissDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChanged(EventModel eventModel){
        try{
            if(eventModel.getEventCode() == 1){//登录状态变化
                MLog.i(TAG,"loginStatusChanged");
                // The ID is reread so the setting keys and the local lookup below use the account
                // that just logged in.
                userID = SettingHelper.getUserID();
                if(!userID.equals("0") && toLogin>0){
                    // When login started from the dialog or card, the new account is marked as
                    // having seen the dialog, so check will not offer it to that account.
                    SettingHelper.getInstance().WriteItem( "isNewHandTaskDialogShowed_"+userID,"1");//弹过
                }
                if(toLogin>0){
                    //从数据库拿数据判断任务状态
                    userInfoModel = userInfoController.getDataByUserID(userID);
                    if (userInfoModel != null) {
                        if(userInfoModel.getTaskStatus() == 1 || userInfoModel.getTaskStatus() == 2) {//未完成或待领取
                            //跳转到新手任务页面
                            Intent intent = new Intent(activityBase, BrowserActivity.class);
                            intent.putExtra("frompage","newHandTask");
                            activityBase.startActivity(intent);
                            // Copying toLogin keeps where the login started, so onResume folds the
                            // dialog (1) or rebuilds the card (2) on return.
                            toTask = toLogin;
                        }else if(userInfoModel.getTaskStatus() == 3) {//已经完成新手任务
                            //Dialog提示，完成新手任务
                            dismissDialog();
                            hideFloat();
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "您已完成任务并领取奖励", "我知道了");
                        }else{//其他任务状态
                            dismissDialog();
                            hideFloat();
                            // For other statuses, the activity's popupState setting is cleared as
                            // well as the dialog and card.
                            activityBase.sh.WriteItem("popupState","");
                        }
                    }
                    // Cleared whether or not a local row was found, so check() is no longer
                    // blocked.
                    toLogin = 0;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dismissDialog(){
        // dismiss rather than cancel, so neither the card nor a doNext report follows; the dismiss
        // listener still nulls the field.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
