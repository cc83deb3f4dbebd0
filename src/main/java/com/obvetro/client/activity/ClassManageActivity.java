/*
 * Runs a screen where the user reorders content categories and turns their subscriptions on or
 * off, in two draggable lists: parents on the left, and the children of the selected parent on the
 * right. getData deep-copies the shared tree in ClassSynchronizeUtil on a pool thread. It moves
 * locked parents into listItemLock, puts a synthetic first row in front of each remaining parent's
 * children, and posts the result to the handler as message 1. saveChange compares the on-screen
 * orders and subscription flags with ClassSynchronizeUtil.myClassMap and posts only the
 * differences to the server. It reports through handler codes 2, 8, 10 or -2000, and a sync
 * failure opens a retry dialog that calls ClassSynchronizeUtil.synClass. A visible save button
 * marks unsaved edits, and the return button and the back key both check it before closing.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ChildClassAdapter;
import com.obvetro.client.adapter.ParentClassAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyClassConfigController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.classconfig.ClassConfigSystemModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback2;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassManageActivity extends ActivityBase {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
     * destroying an older instance never clears the registration of a newer one.
     */
    private static ClassManageActivity classManageActivity;
    /**
     * The same list object is handed to parentClassAdapter in initData, so reloads clear and
     * refill it in place instead of assigning a new list.
     */
    private List<MyClassConfigModel> listItem;
    /**
     * Holds the locked parents, which never appear in listItem. Its size is the offset into
     * ClassSynchronizeUtil.parentOrders in saveChange: with 2 locked parents, shown parent 0 takes
     * parentOrders.get(2).
     */
    public List<MyClassConfigModel> listItemLock;
    private ChoiceDialog choiceDialogClass;
    private RelativeLayout layout_rel_return;
    private RelativeLayout layout_rel_head;
    /**
     * Counts retries made from the sync-failure dialog. While it is 0, 1 or 2, synFail offers a
     * single retry; from 3 on, it offers exit or retry. Message 7 resets it to 0 on success.
     */
    private int repeatCount = 0;
    /**
     * Each of these three holds the currently shown bubble overlay; its show method removes the
     * old one before creating a new one, so at most one of each kind exists.
     */
    private HighLight highLightshowBubbleOfFinish = null;
    private HighLight highLightshowBubbleOfSubscribe = null;
    private HighLight highLightshowBubbleOfOrder = null;
    RecyclerView parentRecyclerView;
    RecyclerView childRecyclerView;
    private ParentClassAdapter parentClassAdapter;
    private ChildClassAdapter childClassAdapter;
    private ChoiceDialog choiceDialog;
    private TextView tv_hint;
    private TextView txt_tit;
    private TextView tv_save;

    /**
     * Returns null when no instance is registered, for example after onDestroy.
     */
    public static ClassManageActivity getClassManageActivity() {
        return classManageActivity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before the views are built, so the instance can be reached even if
        // initialisation throws below.
        classManageActivity = this;
        try {
            // initView must come first: initData uses the recycler views and tv_save that it looks
            // up. An exception in either is printed, and the screen stays open with whatever was
            // built so far.
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            listItem = new ArrayList<>();
            parentClassAdapter = new ParentClassAdapter(this, listItem);
            parentClassAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Tapping the parent that is already selected does nothing, so its child list
                    // and scroll position are kept.
                    if (listItem.get(position).isSelected()) {
                        return;
                    }
                    // Keeps a single selection: only the tapped index ends up selected, and every
                    // other parent is cleared.
                    for (int i = 0; i < listItem.size(); i++) {
                        if (position == i) {
                            listItem.get(i).setSelected(true);
                        } else {
                            listItem.get(i).setSelected(false);
                        }
                    }
                    parentClassAdapter.notifyDataSetChanged();

                    // A fresh child adapter is built for the tapped parent and swapped into the
                    // right-hand list, instead of the old adapter's model being changed.
                    if (listItem.size() > 0) {
                        childClassAdapter = new ChildClassAdapter(ClassManageActivity.this, parentClassAdapter);
                        childClassAdapter.setParentClassModel(listItem.get(position));
                        childRecyclerView.setAdapter(childClassAdapter);
                    }
                }
            });

            // The parent list gets its own drag callback and touch helper so rows can be dragged;
            // the child list gets a second, separate pair below.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            parentRecyclerView.setLayoutManager(layoutManager);
            ItemDragHelperCallback2 callback = new ItemDragHelperCallback2();
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(parentRecyclerView);
            parentRecyclerView.setAdapter(parentClassAdapter);

            // This first child adapter has no parent model yet; message 1 replaces it once a
            // loaded parent is selected.
            childClassAdapter = new ChildClassAdapter(this, parentClassAdapter);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
            childRecyclerView.setLayoutManager(layoutManager2);
            ItemDragHelperCallback2 callback2 = new ItemDragHelperCallback2();
            ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(callback2);
            itemTouchHelper2.attachToRecyclerView(childRecyclerView);
            childRecyclerView.setAdapter(childClassAdapter);

            // Sets the progress dialog captions (syncing, failed, done) before getData, since a
            // reload and a save can show that dialog.
            setProgressDialogContents("同步中", "同步失败", "同步完成");
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取类别结构
     */
    private void getData() {
        // 8 is View.GONE: a reload clears the unsaved-changes marker, and checkSaveBtn shows it
        // again.
        tv_save.setVisibility(8);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; locking on the current instance keeps two reloads (from
                // onCreate, message 7 or message 11) from rebuilding listItemLock at the same time;
                // the shown listItem is only swapped on the main thread, in message 1.
                synchronized (ClassManageActivity.this) {
                    // userID and sh are inherited; the id read here is later used by saveChange
                    // for the log ids and by checkIsTourist to detect a guest.
                    userID = sh.ReadItem("userid");
                    // Loads the shared tree first if it is missing or empty, so the deep copy
                    // below has data.
                    if (ClassSynchronizeUtil.myListItem == null || ClassSynchronizeUtil.myListItem.size() == 0) {
                        ClassSynchronizeUtil.initClass();
                    }
                    boolean isSelected = false;
                    // Works on a deep copy, so the selection flags and synthetic rows added below
                    // never reach ClassSynchronizeUtil.myListItem.
                    List<MyClassConfigModel> listItem = (List<MyClassConfigModel>) CommClass.deepClone(ClassSynchronizeUtil.myListItem);
                    listItemLock = new ArrayList<>();
                    for (MyClassConfigModel myClassConfigModel : listItem) {
                        // A parent whose isLock is 1 is collected as it is, with no synthetic
                        // child, and is dropped from the shown list further down.
                        if (myClassConfigModel.getClassConfigSystemModel().getIsLock() == 1) {//锁住的类移入
                            listItemLock.add(myClassConfigModel);
                        } else {
                            // Every unlocked parent gets a synthetic row at child index 0. It
                            // carries the parent's own name when the parent has no children,
                            // otherwise "订阅全部". It copies the parent's isSubscribe and is given no
                            // class id. saveChange skips index 0 for this reason.
                            MyClassConfigModel myClassConfigModel2 = new MyClassConfigModel();
                            ClassConfigSystemModel classConfigSystemModel2 = new ClassConfigSystemModel();
                            if (myClassConfigModel.getChildren().size() == 0) {//无子类
                                classConfigSystemModel2.setClassName(myClassConfigModel.getClassConfigSystemModel().getClassName());
                            } else {//有子类
                                classConfigSystemModel2.setClassName("订阅全部");
                                // Only the first unlocked parent that has children is preselected.
                                // If no parent has children, nothing is selected, and message 1
                                // leaves the previous child adapter in place.
                                if (!isSelected) {
                                    isSelected = true;
                                    myClassConfigModel.setSelected(true);
                                }
                            }
                            myClassConfigModel2.setClassConfigSystemModel(classConfigSystemModel2);
                            myClassConfigModel2.setIsSubscribe(myClassConfigModel.getIsSubscribe());
                            myClassConfigModel.getChildren().add(0, myClassConfigModel2);
                        }
                    }
                    // Removes the locked parents collected above, so only unlocked parents reach
                    // the screen.
                    listItem.removeAll(listItemLock);

                    // The local listItem shadows the field. It is passed as msg.obj so the field
                    // and the adapters are only touched on the main thread.
                    handler.obtainMessage(1, listItem).sendToTarget();
                }
            }
        });
    }

    private void initView() {
        try {
            // The layout must be set before any findViewById call, and initBaseUI runs before the
            // views specific to this screen are looked up.
            setContentView(R.layout.layout_classmanage);
            initBaseUI();
            tv_hint = findViewById(R.id.tv_hint);
            txt_tit = findViewById(R.id.txt_tit);
            parentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView1);
            childRecyclerView = (RecyclerView) findViewById(R.id.recyclerView2);
            layout_rel_return = findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The return button goes through the same unsaved-changes check as the back
                    // key in onKeyDown.
                    checkClosePage();
                }
            });
            tv_save = findViewById(R.id.tv_save);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveChange();
                }
            });
            // Runs before initData creates the adapters, which is why setResourceByIsNightMode
            // checks them for null.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkClosePage() {
        // A visible save button means unsaved edits. The first dialog button saves, the second
        // closes without saving, and the third does nothing further.
        if (tv_save.getVisibility() == View.VISIBLE) {
            VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                @Override
                public boolean onFirstClick() {
                    saveChange();
                    return false;
                }

                @Override
                public boolean onSecondClick() {
                    closePage();
                    return false;
                }

                @Override
                public boolean onThirdClick() {
                    return false;
                }
            });
            verticalChoiceDialog.setTitle("你的修改尚未保存");
            verticalChoiceDialog.setDescription("你要保存吗？");
            verticalChoiceDialog.show();
        } else {
            closePage();
        }
    }

    private void closePage() {
        finish();
    }

    /**
     * Marks the page as edited. It only acts when the button is GONE, so repeated calls are
     * harmless.
     */
    public void checkSaveBtn() {
        if (tv_save.getVisibility() == View.GONE) {
            tv_save.setVisibility(View.VISIBLE);
        }
    }

    private void saveChange() {
        // Checks the network on the main thread before showing the loading state, so an offline
        // tap leaves no progress dialog behind.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        showProgressDialog(MyProgressDialog.STATE.loading);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tracks whether at least one unlocked parent is subscribed; if none is,
                    // message 10 stops the save before anything is built or sent.
                    boolean isSubscirbe = false;//false：一个类都未订阅
                    // Request body prefix. Changed entries are appended as id|order|subscribe
                    // followed by a comma, for example "detail=12|3|1," for one entry, and the
                    // final comma is cut below.
                    String strSyn = "detail=";
                    List<MyClassConfigModel> listChange = new ArrayList<>();//需要修改的类
                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).getClassConfigSystemModel().getIsLock() != 1 && listItem.get(i).getIsSubscribe() == 1) {//不是锁住的类且已订阅
                            isSubscirbe = true;
                        }
                        //排序
                        listItem.get(i).setCustomClassOrder(ClassSynchronizeUtil.parentOrders.get(i + listItemLock.size()));
                        // Each parent is compared with its stored model by class id. It is queued
                        // once if its order differs; only when the order matches is its
                        // subscription flag compared.
                        if (listItem.get(i).getCustomClassOrder() != ClassSynchronizeUtil.myClassMap.get(listItem.get(i).getClassID()).getCustomClassOrder()) {//需要同步的
                            listChange.add(listItem.get(i));
                        } else {//父类排序相同
                            //isSubscribe
                            if (listItem.get(i).getIsSubscribe() != ClassSynchronizeUtil.myClassMap.get(listItem.get(i).getClassID()).getIsSubscribe()) {//需要同步的
                                listChange.add(listItem.get(i));
                            }
                        }

                        // Child orders are written to child j+1 because index 0 is the synthetic
                        // row from getData. A child is queued under the same
                        // order-then-subscription rule as its parent.
                        List<Long> childrenOrders = listItem.get(i).getChildrenOrders();
                        for (int j = 0; j < childrenOrders.size(); j++) {
                            listItem.get(i).getChildren().get(j + 1).setCustomClassOrder(childrenOrders.get(j));
                            if (listItem.get(i).getChildren().get(j + 1).getCustomClassOrder() != ClassSynchronizeUtil.myClassMap.get(listItem.get(i).getChildren().get(j + 1).getClassID()).getCustomClassOrder()) {
                                listChange.add(listItem.get(i).getChildren().get(j + 1));
                            } else {//子类排序相同
                                //isSubscribe
                                if (listItem.get(i).getChildren().get(j + 1).getIsSubscribe() != ClassSynchronizeUtil.myClassMap.get(listItem.get(i).getChildren().get(j + 1).getClassID()).getIsSubscribe()) {//需要同步的
                                    listChange.add(listItem.get(i).getChildren().get(j + 1));
                                }
                            }
                        }
                    }
                    //一个类都未订阅
                    if (!isSubscirbe) {
                        // Message 10 hides the progress dialog and explains that at least one
                        // category must stay subscribed; nothing is sent.
                        handler.sendEmptyMessage(10);
                        return;
                    }

                    // With no differences there is no network call; message 2 reports success and
                    // closes the page.
                    if (listChange.size() == 0) {//直接保存
                        handler.sendEmptyMessage(2);//成功
                    } else {
                        for (MyClassConfigModel myClassConfigModel : listChange) {
                            strSyn += myClassConfigModel.getClassID() + "|" + myClassConfigModel.getCustomClassOrder() + "|" + myClassConfigModel.getIsSubscribe() + ",";
                        }
                        // Length 8 is just past "detail=" plus one character, so the last comma is
                        // cut only when at least one entry was appended.
                        if (strSyn.length() > 8) {
                            strSyn = strSyn.substring(0, strSyn.length() - 1);//去除最后一个逗号
                        }

                        // The request carries the user's stored myClassLogID and the system's
                        // classSysLogID next to the common CommClass.urlparam, with op=modify.
                        UserInfoController userInfoController = new UserInfoController();
                        int myClassLogID = userInfoController.getDataByUserID(userID).getMyClassLogID();
                        SystemConfigController systemConfigController = new SystemConfigController();
                        int classSysLogID = systemConfigController.getAll().getClassSysLogID();
                        String param = "&op=modify&mylogid=" + myClassLogID + "&syslogid=" + classSysLogID;
                        String serviceaddress = "/ajax/myreadroom.ashx?" + CommClass.urlparam + param;
                        String strResult = RequestServerUtil.GetDataString(serviceaddress, strSyn, true);
                        MLog.i("同步类", "-->" + strResult);
                        // An empty reply or the literal "-2000" counts as a failure; any other
                        // reply is parsed as JSON below.
                        if (TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                            handler.sendEmptyMessage(-2000);
                        } else {
                            JSONObject json = new JSONObject(strResult);
                            int status = json.getInt("status");
                            // Status 1 saves the changed rows locally and reloads the shared tree.
                            // It refreshes ReadRoomActivity, schedules its bubble 2000 ms later,
                            // and stores the new mylogid before reporting success.
                            if (status == 1) {//成功
                                //更新同步类
                                MyClassConfigController myClassConfigController = new MyClassConfigController(userID);
                                myClassConfigController.update(listChange);
                                ClassSynchronizeUtil.initClass();

                                //readroom刷新类型
                                if (ReadRoomActivity.getCurrInstance() != null) {
                                    ReadRoomActivity.getCurrInstance().reInit(false);
                                    ReadRoomActivity.getCurrInstance().handlerShowBubble.sendEmptyMessageDelayed(1, 2000);
                                }

                                json.getInt("syslogid");
                                userInfoController.updateByUserID("myClassLogID", json.getInt("mylogid"), userID);
                                handler.sendEmptyMessage(2);//成功
                            } else {
                                // Status -1 returns the server's current log ids; they travel in
                                // arg1 and arg2 of message 8 to synFail, which passes them to
                                // synClass on retry. Any other status is a plain failure.
                                if (status == -1) {//同步失败
                                    int syslogid = json.getInt("syslogid");
                                    int mylogid = json.getInt("mylogid");
                                    Message msg = new Message();
                                    msg.what = 8;
                                    msg.arg1 = mylogid;
                                    msg.arg2 = syslogid;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(-2000);//失败
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while comparing, building the request or parsing the reply
                    // ends as the failure state.
                    ex.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }

    /**
     * 游客状态
     */
    public boolean checkIsTourist() {
        // A user id of "0" marks a guest. The dialog is built once and reused, and its left button
        // opens LoginBack with "page" set to "classmanage". It returns true when the guest prompt
        // was shown.
        if (userID.equals("0")) {
            if (choiceDialog == null) {
                choiceDialog = new ChoiceDialog(this, IsNightMode, new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String content) {
                        Intent i = new Intent();
                        i.putExtra("page", "classmanage");
                        i.setClass(getContext(), LoginBack.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String content) {
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                choiceDialog.setTitle("登录后才可使用管理功能");
                choiceDialog.setContentText1("你要去登录吗？");
                choiceDialog.setLeftText("去登录");
                choiceDialog.setRightText("再逛逛");
                choiceDialog.setCancelable(true);
                choiceDialog.setCanceledOnTouchOutside(false);
            }
            choiceDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Handler bound to the main thread's looper, since it is created with the activity. Pool
     * threads report through it, so every view and adapter change runs on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2000://失败
                    // Failure shows the fail state, and message 3 hides it 3000 ms later.
                    showProgressDialog(MyProgressDialog.STATE.fail);
                    sendEmptyMessageDelayed(3, 3000);
                    break;
                // Runs after getData on the main thread with the rebuilt list in msg.obj. The child
                // list is rebuilt for the first selected parent; if no parent is selected, the
                // previous child adapter stays.
                case 1:
                    listItem.clear();
                    listItem.addAll((List<MyClassConfigModel>) msg.obj);
                    parentClassAdapter.notifyDataSetChanged();
                    if (listItem.size() > 0) {
                        childClassAdapter = new ChildClassAdapter(ClassManageActivity.this, parentClassAdapter);
                        for (int i = 0; i < listItem.size(); i++) {
                            if (listItem.get(i).isSelected()) {
                                childClassAdapter.setParentClassModel(listItem.get(i));
                                childRecyclerView.setAdapter(childClassAdapter);
                                break;
                            }
                        }
                    }
                    showBubbleOfOrder();
                    break;
                case 2://成功
                    // Success shows the done state, then hides the dialog and closes the page
                    // after 1000 ms each.
                    showProgressDialog(MyProgressDialog.STATE.success);
                    sendEmptyMessageDelayed(3, 1000);
                    sendEmptyMessageDelayed(4, 1000);
                    break;
                case 3://关闭progress
                    hideProgressDialog();
                    break;
                case 4://页面关闭
                    closePage();
                    break;
                case 6:
                    // Sent by the retry buttons in synFail just before they call synClass.
                    showProgressDialog(MyProgressDialog.STATE.loading);
                    break;
                case 7://成功
                    // Counts as success only when both ClassSynchronizeUtil flags are set. It then
                    // resets the retry count, reloads the lists and refreshes ReadRoomActivity. An
                    // optional Boolean in msg.obj becomes isTop, and a missing obj gives false.
                    if (ClassSynchronizeUtil.classMySuccess && ClassSynchronizeUtil.classSysSuccess) {
                        repeatCount = 0;
                        showProgressDialog(MyProgressDialog.STATE.success);
                        sendEmptyMessageDelayed(3, 2000);
                        getData();
                        int isTop = 0;
                        if (msg.obj != null) {
                            boolean isAddAttention = (boolean) msg.obj;
                            isTop = isAddAttention ? 1 : 0;
                        }
                        if (ReadRoomActivity.getCurrInstance() != null) {
                            ReadRoomActivity.getCurrInstance().reInit(isTop == 1);
                        }
                    } else {
                        // Either failed flag reopens the retry dialog with the log ids carried in
                        // arg1 and arg2.
                        synFail(msg.arg1, msg.arg2);
                    }
                    break;
                case 8://失败
                    synFail(msg.arg1, msg.arg2);
                    break;
                case 9:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 10:
                    // Hides the progress dialog first, so the hint dialog is not shown behind it.
                    sendEmptyMessage(3);
                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "请至少保留一个类别", "再看看喜欢的", "我知道啦");
                    break;
                case 11:
                    // Lets a message from elsewhere trigger a full reload from the shared tree.
                    getData();
                    break;
            }
        }

        // The dialog is built once and cannot be cancelled, so the user must pick a button. Its
        // buttons and texts change with repeatCount: under 3 it shows the hint style with a single
        // centre retry; from 3 on, it shows the default style with exit and retry.
        private void synFail(final int mylogid, final int syslogid) {
            if (choiceDialogClass == null) {
                choiceDialogClass = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String content) {
                        // Exit also force-closes ReadRoomActivity when it is running, then
                        // finishes this page.
                        if (ReadRoomActivity.getCurrInstance() != null) {
                            ReadRoomActivity.getCurrInstance().closePageForce();
                        }
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onRightClick(String content) {
                        // Offline, the hint appears inside the dialog and the method returns true.
                        // Otherwise the retry counts up, message 6 shows loading, and synClass
                        // runs with the stored log ids.
                        if (!NetworkManager.isConnection()) {
                            choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return true;
                        }
                        repeatCount++;
                        sendEmptyMessage(6);
                        ClassSynchronizeUtil.synClass(mylogid, syslogid, true, true);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        // The centre button does the same as the right button; which one is
                        // visible depends on the dialog style chosen below.
                        if (!NetworkManager.isConnection()) {
                            choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return true;
                        }
                        repeatCount++;
                        sendEmptyMessage(6);
                        ClassSynchronizeUtil.synClass(mylogid, syslogid, true, true);
                        return false;
                    }
                });
                choiceDialogClass.setCancelable(false);
                choiceDialogClass.setCanceledOnTouchOutside(false);
            }
            // The first three failures show a plain retry; from the fourth on, the user is also
            // offered a way out.
            if (repeatCount < 3) {
                choiceDialogClass.setTitle("同步失败");
                choiceDialogClass.setContentText1("请重试");
                choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                choiceDialogClass.setCentreText("重试");
            } else {
                choiceDialogClass.setTitle("服务器开小差了");
                choiceDialogClass.setContentText1("一会再来吧");
                choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                choiceDialogClass.setRightText("重试");
                choiceDialogClass.setLeftText("退出");
            }
            choiceDialogClass.show();
        }
    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" is day mode, with fixed colours; any other value uses the night colour resources.
        // The adapters are refreshed afterwards so their rows repaint for the new mode.
        if (IsNightMode.equals("0")) {
            childRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
            parentRecyclerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            tv_hint.setBackgroundColor(Color.parseColor("#f2f2f2"));
            tv_hint.setTextColor(Color.parseColor("#999999"));
            tv_save.setTextColor(Color.parseColor("#11D16D"));
            txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title));
        } else {
            childRecyclerView.setBackgroundResource(R.color.bg_level_3_night);
            parentRecyclerView.setBackgroundResource(R.color.bg_level_1_night);
            tv_hint.setBackgroundResource(R.color.bg_level_1_night);
            tv_hint.setTextColor(this.getResources().getColor(R.color.text_tip_night));
            tv_save.setTextColor(Color.parseColor("#137339"));
            txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title_1));
        }
        // Null checks are needed because initView calls this before initData creates the adapters.
        if (childClassAdapter != null) {
            childClassAdapter.notifyDataSetChanged();
        }
        if (parentClassAdapter != null) {
            parentClassAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        // Only clears the static reference if a newer instance has not already replaced it.
        if (classManageActivity == this) {
            classManageActivity = null;
        }
        // Dismisses the retry dialog so it does not outlive the activity's window.
        if (choiceDialogClass != null) {
            choiceDialogClass.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the unsaved-changes check, so the default back
        // action never finishes the page directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkClosePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 完成设置气泡
     */
    private void showBubbleOfFinish() {
        // The bubble shows only when the stored flag is exactly "0". A null or any other value
        // skips it, and dealAfterAppear writes "1" so it appears once.
        String IsClassMMFinishShowTips = sh.ReadItem("Bubble_classmManage_finish");
        boolean IsClassMMFinishShow = (IsClassMMFinishShowTips != null && IsClassMMFinishShowTips.equals("0"));
        MLog.d("cgbubble", "进入显示完成修改气泡流程");
        try {
            // The screen width and the dp offsets 38 and 10 position the bubble near the save
            // button.
            int windowsWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int bubbleId = IsNightMode.equals("0") ? R.layout.bubble_classmanage_finish : R.layout.bubble_classmanage_finish_1;
            //显示设置完成修改气泡
            if (highLightshowBubbleOfFinish != null) {
                highLightshowBubbleOfFinish.remove();
                highLightshowBubbleOfFinish = null;
            }
            highLightshowBubbleOfFinish = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfFinish, getActivity(), windowsWidth, tv_save, bubbleId, 0, IsClassMMFinishShow, DensityUtil.dip2px(getActivity(), 38),
                    DensityUtil.dip2px(getActivity(), 10), new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭完成修改气泡");
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示完成修改气泡");
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完完成修改气泡后修改sh值");
                            sh.WriteItem("Bubble_classmManage_finish", "1");
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 订阅气泡
     */
    private void showBubbleOfSubscribe() {
        // Uses the same show-once rule as the finish bubble, keyed on
        // "Bubble_classmManage_subscribe".
        String IsClassMMSubscribeTips = sh.ReadItem("Bubble_classmManage_subscribe");
        boolean IsClassMMSubscribeShow = (IsClassMMSubscribeTips != null && IsClassMMSubscribeTips.equals("0"));
        MLog.d("cgbubble", "进入显示订阅气泡流程");
        try {
            int windowsWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int bubbleId = IsNightMode.equals("0") ? R.layout.bubble_classmanage_subscribe : R.layout.bubble_classmanage_subscribe_1;
            //订阅
            if (highLightshowBubbleOfSubscribe != null) {
                highLightshowBubbleOfSubscribe.remove();
                highLightshowBubbleOfSubscribe = null;
            }
            // Once this bubble disappears or is not needed, the order bubble is shown next, so the
            // two tips appear in turn.
            highLightshowBubbleOfSubscribe = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfSubscribe, getActivity(), windowsWidth, tv_save, bubbleId, 0, IsClassMMSubscribeShow, DensityUtil.dip2px(getActivity(), 115),
                    DensityUtil.dip2px(getActivity(), 10), new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭订阅气泡");
                            showBubbleOfOrder();
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示订阅气泡");
                            showBubbleOfOrder();
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完订阅气泡后修改sh值");
                            sh.WriteItem("Bubble_classmManage_subscribe", "1");
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 排序气泡
     */
    private void showBubbleOfOrder() {
        // Called from message 1 after every reload; the "0"-then-"1" flag stops it from appearing
        // more than once.
        String IsClassMMOrderTips = sh.ReadItem("Bubble_classmManage_order");
        boolean IsClassMMOrderShow = (IsClassMMOrderTips != null && IsClassMMOrderTips.equals("0"));
        MLog.d("cgbubble", "进入显示排序气泡流程");
        try {
            int windowsWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int bubbleId = IsNightMode.equals("0") ? R.layout.bubble_classmanage_order : R.layout.bubble_classmanage_order_1;
            //排序
            if (highLightshowBubbleOfOrder != null) {
                highLightshowBubbleOfOrder.remove();
                highLightshowBubbleOfOrder = null;
            }
            // Anchored below btnReturn. The horizontal offset is half the screen width minus half
            // of 204 dp: if 204 dp is 612 px on a 1080 px wide screen, 540 - 306 = 234 px.
            highLightshowBubbleOfOrder = BubbleUtil.showBubbleBottom(highLightshowBubbleOfOrder, getActivity(), windowsWidth, btnReturn, bubbleId, 0,
                    DensityUtil.dip2px(getActivity(), 207) / 2, IsClassMMOrderShow, DensityUtil.dip2px(getActivity(), 135), windowsWidth / 2 - DensityUtil.dip2px(getActivity(), 204) / 2, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭排序气泡");
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示排序气泡");
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完排序气泡后修改sh值");
                            sh.WriteItem("Bubble_classmManage_order", "1");
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
