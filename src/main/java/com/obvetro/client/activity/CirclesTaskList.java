/*
 * Shows the topic (task) list of one circle group, with a header row for the group's shared board,
 * chat and pull-to-refresh paging. onCreate reads the group from the Intent and builds the views.
 * For role "4" it fetches a public list through GetPublicTaskList and handlerTourist; otherwise it
 * first fills the list from the local database (GetCacheData) and later from the server
 * (GetTaskList, UpRefreshTaskList). Background loaders fill the staging list listItemTempe and
 * post a code to handler, which copies rows into listItem on the main thread, sorts them with
 * taskComparator and notifies the adapter. Push events reach refreshByMessage and are routed to
 * per-type methods, many of which post to handlerRefresh. The flags isloadingData and
 * isRefreshingData block overlapping loads and are reset in the handlers' finally blocks.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.CirTaskListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.controller.TaskRedController;
import com.obvetro.client.model.CirTaskListContent;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.model.TaskRedModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskComparator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesTaskList extends ActivityBase {
	/**
	 * Set to the live screen in onCreate and cleared by closePage and close, so other screens
	 * reach this one through getCurrInstance only while it is open; handlerRefresh case 21 also
	 * goes through it.
	 */
	static CirclesTaskList currCirclesTaskList;
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout layout_classlist;
	private ListView listView;

	TextView txt_groupname;
	TextView txt_no;
	private TextView txt_tit;
	private RelativeLayout rlCreateTask;
	/**
	 * Identity of the circle shown, copied from the Intent extras in onCreate; groupid also scopes
	 * every local-database query and server URL in this class.
	 */
	public String groupname = "";
	public String groupid = "";
	public String groupphoto = "";
	/**
	 * Role code of the current user in this circle; "4" switches to the public read-only list and
	 * hides the add controls, "1" and "2" show the manage entry, and it is overwritten from the
	 * server in GetTaskList or from the cache in GetCacheData.
	 */
	public String role = "";
	/**
	 * Written back to CircleListController as memberNum after each server load.
	 */
	String membernum = "2";//圈子成员数量
	/**
	 * Group type code; "4" hides the add button and create row in handler case 1, and it can be
	 * replaced by server data, push type 224 or handlerRefresh case 11.
	 */
	public String gtype="";
	String taskName="";
	/**
	 * Limit reported by the server in the permitadd and starttask replies; it is only used to fill
	 * the number into the -3 dialogs of handlerAdd and handlerOpen.
	 */
	int maxtopicnum = 0;
	/**
	 * Paging window for the tasklist request, recomputed in GetTaskList from the current list
	 * size, e.g. 25 rows give startid 25 and endid 44.
	 */
	int startid = 0;
	int endid = 19;
	/**
	 * State of the header row for the board chat, which the local database stores as task id "0";
	 * chatnum is the unread count shown by SetChatnumValue.
	 */
	public int chatnum = 0;
	public String chatlastinfo = "";
	public String lastinfouserid = "";
	/**
	 * Millisecond timestamp as a string; "0" or empty is turned into "" by SetViewShow before it
	 * is formatted.
	 */
	public String chatlastinfotime = "0";
	/**
	 * Set only by the two create-topic controls, so a late permitadd reply opens CirAddTask only
	 * while the user still wants it; closePage and close clear it.
	 */
	boolean tonewtask = false;
	String isEnd = "0";
	/**
	 * Paging cursor for UpRefreshTaskList: the last time of the oldest shown task and whether that
	 * task is still open decide which local query is used next.
	 */
	long lastTaskMsgTime = 0;
	boolean isopen = false;
	View viewHead;
	public TextView txtHeadlastinfo,txtHeadTime;
	public TextView txtstuts_atme;
	private View footerView;
	TextView txtHeadTit;
	TextView txttasktit;
	TextView txtno;
    /**
     * Guard flags for list loads: a new paging or refresh load starts only when both loading flags
     * are false, and the handlers reset them in finally.
     */
    private boolean isRefreshingData;
    private boolean isloadingData;
    /**
     * True for a full reload of the first page, false while appending the next page; handler case
     * 2 and GetTaskList branch on it.
     */
    private boolean isDownData;
    ImageButton btn_Add;
    ImageView introduce_arrow_create;
    ImageView introduce_arrow_invite;
    ImageBitmapUtil imageBitmapUtil;

    RelativeLayout layout_introducing_add;
    TextView txt_chatnum;
    ImageView chatImage;
    Button btn_Task;
    private TextView tasklistfoot;

    ImageButton btn_Open,btn_Delete,btn_Card;
    /**
     * The card button's day icon, kept so night mode can swap the image and day mode can put the
     * original back.
     */
    private Drawable btnCardDayDrawable;
    RelativeLayout layout_rel_add,layout_rel_card;
    RelativeLayout layout_rel_add_menu,layout_rel_add_list;
    RelativeLayout layout_rel_bottbar;
    private RelativeLayout layout_rel_return;
    TextView txt_TaskTit,txt_InviTit,txt_ReferenceTit,txt_DeleteTit;
    TextView txt_Open,txt_Delete;


    /**
     * Adapter over listItem itself, so handlers only change listItem and call
     * notifyDataSetChanged.
     */
    public CirTaskListAdapter listItemAdapter;
    /**
     * Created on the main thread, so messages run there; code 1 forces day mode back to "0",
     * re-themes the views when it changed, and redraws the rows.
     */
    public Handler handlerRefreshIsReadStatus = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    try {
                        if (!"0".equals(IsNightMode)) {
                            IsNightMode = "0";
                            setResourceByIsNightMode(IsNightMode);
                        }
                        listItemAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Main-thread dispatcher for single-row updates from other screens and push events; every code
     * first hides the loading view and runs inside one try block, so a bad payload only logs a
     * stack trace.
     */
    public Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {

            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        // Code 1 just re-sorts and redraws after another screen changed task data.
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    case 0:
                        // Code 0 re-enables both create-topic controls; handlerAdd posts it 500 ms
                        // after every permitadd reply.
                        btn_Task.setEnabled(true);
                        layout_rel_Task.setEnabled(true);
                        break;
                    case 2: {
                        // Code 2 carries a task id in obj and marks that task ended before
                        // re-sorting.
                        String taskid=msg.obj.toString();
                        for (int i = 0; i < listItem.size(); i++) {
                            MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                            if(myGroupTaskModel.getTaskID().equals(taskid)){
                                myGroupTaskModel.setIsEnd(1);
                                break;
                            }
                        }
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 3:
                        // Code 3 carries the new group name; SetTitLeng re-applies the width limit
                        // along with the text.
                        groupname = msg.obj.toString();
                        SetTitLeng();
                        break;
                    case 4: {
                        // Code 4 carries the numeric task id in arg1 and the title in obj, and the
                        // title is also written to the local task row so it survives a cache
                        // reload.
                        String topicid = Integer.toString(msg.arg1);
                        String topicname = msg.obj.toString();
                        for (int i = 0; i < listItem.size(); i++) {
                            MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                            if (myGroupTaskModel.getTaskID().equals(topicid)) {
                                myGroupTaskModel.setTitle(topicname);

                                MyGroupTaskController controller = new MyGroupTaskController(userID);
                                controller.update(groupid, topicid, new KeyValueModel("title", topicname));
                                break;
                            }
                        }
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 5: {
                        // Code 5 marks a room read: obj "0" clears the board header counts, any
                        // other id clears that task's unread and @-me counts and stores isRead 1
                        // locally.
                        if (msg.obj == null) {
                            return;
                        }
                        String topicid53 = msg.obj.toString();
                        if (topicid53.equals("0")) {
                            chatnum = 0;
                            tipnum = 0;
                            SetChatnumValue();
                        } else {
                            for (int i = 0; i < listItem.size(); i++) {
                                MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                                if (myGroupTaskModel.getTaskID().equals(topicid53)) {
                                    myGroupTaskModel.setIsRead(1);
                                    myGroupTaskModel.setRedNum(0);
                                    myGroupTaskModel.setAtMeNum(0);
                                    break;
                                }
                            }
                            Collections.sort(listItem, taskComparator);
                            listItemAdapter.notifyDataSetChanged();

                            MyGroupTaskController controller = new MyGroupTaskController(userID);
                            controller.update(groupid, topicid53, new KeyValueModel("isRead", 1));
                        }
                        break;
                    }
                    case 6: {
                        // Code 6 puts a new board preview in the header and stamps it with the
                        // current time rather than a message time.
                        String lastinfo = (String) msg.obj;
                        txtHeadlastinfo.setText(lastinfo);
                        txtHeadTime.setText(CommClass.GetShowTime("" + System.currentTimeMillis()));
                        break;
                    }
                    case 7:
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    case 8:
                        // Code 8 starts a server reload of the first page.
                        InitTaskList();
                        break;
                    case 9:
                        // Code 9 re-arms clicks; every launcher posts it 500 or 1000 ms after
                        // startActivity so a double tap cannot open two screens.
                        clickable = true;
                        break;
                    case 10:
                        // Code 10 re-reads the local cache on the pool and posts handler code 2
                        // with isDownData true, so the cached rows replace the list instead of
                        // being appended.
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                isDownData = true;
                                hascache = GetCacheData();
                                CirclesTaskList.this.handler.sendEmptyMessage(2);
                            }
                        });
                        break;
                    case 11:
                        // Code 11 carries a new group type string and refreshes role-dependent
                        // visibility.
                        gtype = msg.obj.toString();
                        SetViewShow();
                        break;
                    case 12: {
                        // Code 12 with arg1 1 reopens a task: matching rows get isEnd 0 and the
                        // new time, and if none matches a row is built from the JSON plus the
                        // local last preview and red flags; arg1 2 builds and adds a row without
                        // looking for an existing one.
                        int type = msg.arg1;
                        if (type == 1) {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            String taskid = jsonObject.getString("taskid");
                            long lastTime = jsonObject.getLong("time");

                            boolean isfind = false;
                            for (MyGroupTaskModel task : listItem) {
                                if (taskid.equals(task.getTaskID())) {
                                    task.setIsEnd(0);
                                    task.setLastTime(lastTime);
                                    isfind = true;
                                }
                            }

                            MyGroupTaskModel model = null;
                            if (!isfind) {
                                model = new MyGroupTaskModel();
                                model.setGroupID(groupid);
                                model.setTaskID(jsonObject.getString("taskid"));
                                // Title and user name arrive percent-encoded and are decoded with
                                // the single-argument URLDecoder.decode.
                                model.setTitle(URLDecoder.decode(jsonObject.getString("taskname")));
                                model.setIsEnd(jsonObject.getInt("isend"));
                                model.setStartUserID(jsonObject.getString("userid"));
                                model.setStartUserName(URLDecoder.decode(jsonObject.getString("username")));
                                model.setLastTime(lastTime);

                                MyGroupTaskController controller = new MyGroupTaskController(userID);
                                // The JSON has no last-message preview, so it is taken from the
                                // locally stored row when one exists.
                                MyGroupTaskModel m = controller.getTaskModelByID(groupid, taskid);
                                if (m != null) {
                                    model.setLastInfo(m.getLastInfo());
                                    model.setLastInfoUserID(m.getLastInfoUserID());
                                }

                                TaskRedController controller1 = new TaskRedController(userID);
                                // Red-dot flags for the task's results come from TaskRedController
                                // rather than from the JSON.
                                TaskRedModel m2 = controller1.getData(groupid, taskid);
                                model.setFruitMsgRed(m2.getFruitMsgRed());
                                model.setFruitArtRed(m2.getFruitArtRed());
                                model.setIsShowRed(m2.getIsShowRed());
                                model.setStartUserPhoto(jsonObject.getString("taskphoto"));
                            }

                            if (model != null) {
                                // Recording the id in taskidall keeps GetTaskList from adding the
                                // same task again when the next page arrives.
                                taskidall.add(model.getTaskID());
                                listItem.add(model);
                            }
                        } else if (type == 2) {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            String taskid = jsonObject.getString("taskid");

                            MyGroupTaskModel model = new MyGroupTaskModel();
                            model.setGroupID(groupid);
                            model.setTaskID(taskid);
                            model.setTitle(URLDecoder.decode(jsonObject.getString("taskname")));
                            model.setIsEnd(jsonObject.getInt("isend"));
                            model.setStartUserID(jsonObject.getString("userid"));
                            model.setStartUserName(URLDecoder.decode(jsonObject.getString("username")));
                            model.setLastTime(jsonObject.getLong("time"));

                            MyGroupTaskController controller = new MyGroupTaskController(userID);
                            MyGroupTaskModel m = controller.getTaskModelByID(groupid, taskid);
                            if (m != null) {
                                model.setLastInfo(m.getLastInfo());
                                model.setLastInfoUserID(m.getLastInfoUserID());
                            }

                            TaskRedController controller1 = new TaskRedController(userID);
                            TaskRedModel m2 = controller1.getData(groupid, taskid);
                            model.setFruitMsgRed(m2.getFruitMsgRed());
                            model.setFruitArtRed(m2.getFruitArtRed());
                            model.setIsShowRed(m2.getIsShowRed());
                            model.setStartUserPhoto(jsonObject.getString("taskphoto"));

                            taskidall.add(model.getTaskID());
                            listItem.add(model);
                        }
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 13: {
                        // Code 13 ends every row with the given id, not just the first, before
                        // re-sorting.
                        String endtaskid = msg.obj.toString();
                        for(int i=0;i<listItem.size();i++){
                            if(endtaskid.equals(listItem.get(i).getTaskID())){
                                listItem.get(i).setIsEnd(1);
                            }
                        }
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 14: {
                        // Code 14 removes the first row with the id; if that empties the list,
                        // code 20 loads the next page so the screen is not left blank, otherwise
                        // handlerDelete code 0 just updates the empty text.
                        String deletetaskid = msg.obj.toString();
                        for (int i = 0; i < listItem.size(); i++) {
                            if (deletetaskid.equals(listItem.get(i).getTaskID())) {
                                listItem.remove(i);
                                break;
                            }
                        }
                        Collections.sort(listItem, taskComparator);
                        if (!listItem.isEmpty()) {
                            listItemAdapter.notifyDataSetChanged();
                            handlerDelete.sendEmptyMessage(0);
                        } else {
                            listItemAdapter.notifyDataSetChanged();
                            handlerRefresh.sendEmptyMessage(20);
                        }
                        break;
                    }
                    case 15: {
                        // Code 15 adds a newly created task only when its id is not already
                        // listed, then lets handlerDelete code 0 hide the empty text.
                        JSONObject jsonObject15 = (JSONObject) msg.obj;
                        String taskid15 = jsonObject15.getString("taskid");

                        boolean isfind15 = false;
                        for (MyGroupTaskModel task : listItem) {
                            if (taskid15.equals(task.getTaskID())) {
                                isfind15 = true;
                            }
                        }

                        MyGroupTaskModel model15 = null;
                        if (!isfind15) {
                            model15 = new MyGroupTaskModel();
                            model15.setGroupID(groupid);
                            model15.setTaskID(jsonObject15.getString("taskid"));
                            model15.setTitle(URLDecoder.decode(jsonObject15.getString("taskname")));
                            model15.setIsEnd(jsonObject15.getInt("isend"));
                            model15.setStartUserID(jsonObject15.getString("userid"));
                            model15.setStartUserName(URLDecoder.decode(jsonObject15.getString("username")));
                            model15.setLastTime(jsonObject15.getLong("time"));

                            TaskRedController controller1 = new TaskRedController(userID);
                            TaskRedModel m2 = controller1.getData(groupid, taskid15);
                            model15.setFruitMsgRed(m2.getFruitMsgRed());
                            model15.setFruitArtRed(m2.getFruitArtRed());
                            model15.setIsShowRed(m2.getIsShowRed());
                            // Unlike code 12, the photo value is URL-decoded here as well.
                            model15.setStartUserPhoto(URLDecoder.decode(jsonObject15.getString("taskphoto")));
                        }

                        if (model15 != null) {
                            taskidall.add(model15.getTaskID());
                            listItem.add(model15);
                        }
                        Collections.sort(listItem, taskComparator);
                        listItemAdapter.notifyDataSetChanged();
                        handlerDelete.sendEmptyMessage(0);
                        break;
                    }
                    case 16: {
                        // Code 16 reloads red counts from local storage: with no obj every listed
                        // task is refreshed, obj "0" refreshes the board header counts, any other
                        // id refreshes just that task.
                        if (msg.obj == null) {
                            for (int i = 0; i < listItem.size(); i++) {
                                MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                                if (TextUtils.isEmpty(myGroupTaskModel.getTaskID())) {
                                    continue;
                                }
                                String taskid16 = myGroupTaskModel.getTaskID();
                                MyGroupTaskController controller = new MyGroupTaskController(userID);
                                MyGroupTaskModel m = controller.getTaskModelByID(groupid, taskid16);
                                if (m != null) {
                                    myGroupTaskModel.setRedNum(m.getRedNum());
                                    myGroupTaskModel.setAtMeNum(m.getAtMeNum());
                                }

                                TaskRedController controller1 = new TaskRedController(userID);
                                TaskRedModel m2 = controller1.getData(groupid, taskid16);
                                myGroupTaskModel.setIsShowRed(m2.getIsShowRed());
                                myGroupTaskModel.setFruitMsgRed(m2.getFruitMsgRed());
                                myGroupTaskModel.setFruitArtRed(m2.getFruitArtRed());
                            }
                            listItemAdapter.notifyDataSetChanged();
                            return;
                        }

                        if (msg.obj.toString().equals("0")) {
                            MyGroupTaskController controller = new MyGroupTaskController(userID);
                            // Looks up the board row, stored under task id "0", to refill the
                            // header unread and @-me counts.
                            MyGroupTaskModel model = controller.getTaskModelByID(groupid, msg.obj.toString());
                            if (model != null) {
                                chatnum = model.getRedNum();
                                tipnum = model.getAtMeNum();

                                SetChatnumValue();
                            }
                        } else {
                            for (int i = 0; i < listItem.size(); i++) {
                                MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                                if (TextUtils.isEmpty(myGroupTaskModel.getTaskID())) {
                                    continue;
                                }
                                if (myGroupTaskModel.getTaskID().equals(msg.obj.toString())) {
                                    String taskid16 = myGroupTaskModel.getTaskID();
                                    MyGroupTaskController controller = new MyGroupTaskController(userID);
                                    MyGroupTaskModel m = controller.getTaskModelByID(groupid, msg.obj.toString());
                                    if (m != null) {
                                        myGroupTaskModel.setRedNum(m.getRedNum());
                                        myGroupTaskModel.setAtMeNum(m.getAtMeNum());
                                    }

                                    TaskRedController controller1 = new TaskRedController(userID);
                                    TaskRedModel m2 = controller1.getData(groupid, taskid16);
                                    myGroupTaskModel.setIsShowRed(m2.getIsShowRed());
                                    myGroupTaskModel.setFruitMsgRed(m2.getFruitMsgRed());
                                    myGroupTaskModel.setFruitArtRed(m2.getFruitArtRed());
                                    break;
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case 17:
                        // Code 17 renames a row from arg1 and obj like code 4, but only in memory,
                        // with no database write and no re-sort.
                        if (msg.obj == null) {
                            return;
                        }
                        for (int i = 0; i < listItem.size(); i++) {
                            MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                            if (TextUtils.isEmpty(myGroupTaskModel.getTaskID())) {
                                continue;
                            }
                            if (myGroupTaskModel.getTaskID().equals(msg.arg1 + "")) {
                                myGroupTaskModel.setTitle(msg.obj.toString());
                                break;
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    case 18:
                        // Code 18 applies one chat message: obj is the message JSON as a string
                        // and arg1 1 means this user sent it. A roomid like "12_0" splits to
                        // ["12","0"] and updates the board header; "12_34" moves task 34 to the
                        // top with the new preview and time.
                        if (msg.what == 18) {
                            boolean isSend = msg.arg1 == 1;
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String type = jsonObject.getString("type");
                            String userid = jsonObject.getString("userid");
                            String roomid = jsonObject.getString("roomid");
                            String lastinfo = PushMsgService.getString(jsonObject);
                            long msgtime = jsonObject.getLong("msgtime");

                            // Type "307" messages keep no sender, and below they also leave the
                            // stored preview unchanged while still moving the time.
                            if (type.equals("307")) {
                                userid = "";
                            }


                            String[] values = null;

                            if (roomid.contains("_")) {
                                values = roomid.split("_");
                            }
                            // The unread count grows only when the message was not sent by this
                            // user, its type counts per PushMsgService.checkMsgType, the room is
                            // not the one stored under "roomchat"+userID, and the matching chat
                            // screen is not showing it.
                            boolean needAddRedNum = PushMsgService.checkMsgType(type);
                            String currRoomIDOnTop = sh.ReadItem("roomchat" + userID);
                            if (currRoomIDOnTop == null) {
                                currRoomIDOnTop = "";
                            }

                            boolean isInRoom = currRoomIDOnTop.equals(roomid);
                            if (roomid.contains("_")) {
                                // Messages for other groups are dropped; rooms without "_" never
                                // reach this split.
                                if (values[0].equals(groupid)) {
                                    if (values[1].equals("0")) {
                                        if (!isSend && ChatToManyActivity.getCurrInstance() == null
                                                && needAddRedNum && !isInRoom) {
                                            chatnum += 1;
                                        }
                                        if (!type.equals("307")) {
                                            lastinfouserid = userid;
                                            chatlastinfo = lastinfo;
                                        }
                                        chatlastinfotime = "" + msgtime;
                                        SetChatnumValue();
                                        SetViewShow();
                                    } else {
                                        for (int i = 0; i < listItem.size(); i++) {
                                            MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                                            if (values[1].equals(myGroupTaskModel.getTaskID())) {
                                                listItem.remove(myGroupTaskModel);
                                                // For a task room the count is skipped only while
                                                // CirclesTaskChat is open on this same task with
                                                // indexCurr 0.
                                                if (!isSend && (CirclesTaskChat.getCurrInstance() == null ||
                                                        (!CirclesTaskChat.getCurrInstance().taskid.equals(values[1]) || CirclesTaskChat.getCurrInstance().indexCurr != 0)) &&
                                                        needAddRedNum && !isInRoom) {
                                                    myGroupTaskModel.setRedNum(myGroupTaskModel.getRedNum() + 1);
                                                }
                                                if (!type.equals("307")) {
                                                    myGroupTaskModel.setLastInfo(lastinfo);
                                                    myGroupTaskModel.setLastInfoUserID(userid);
                                                }
                                                myGroupTaskModel.setLastTime(msgtime);
                                                // Reinserted at index 0 so the latest activity shows
                                                // first; this path does not re-sort with
                                                // taskComparator.
                                                listItem.add(0, myGroupTaskModel);
                                            }
                                        }

                                        listItemAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                    case 19: {
                        if (msg.obj == null) {
                            return;
                        }
                        // Code 19 carries a FruitContent; for this group the matching task moves
                        // to the top and takes the result's creation time as its last time.
                        FruitContent fruitContent = (FruitContent) msg.obj;
                        long createtime = Long.parseLong(fruitContent.getCreatetime());
                        String groupID = fruitContent.getGroupid();

                        if (groupID.equals(groupid)) {
                            for (int i = 0; i < listItem.size(); i++) {
                                MyGroupTaskModel model = listItem.get(i);
                                if (fruitContent.getTaskid().equals(model.getTaskID())) {
                                    listItem.remove(model);
                                    model.setLastTime(createtime);
                                    listItem.add(0, model);
                                    break;
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case 20:
                        // Code 20 starts loading the next page under the same guard as the scroll
                        // listener; the footer is shown with its end text hidden while
                        // UpRefreshTaskList runs on the pool.
                        if (isRefreshingData || isloadingData) {
                            return;
                        }
                        isloadingData = true;
                        isDownData = false;
                        tasklistfoot.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);

                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                UpRefreshTaskList();
                            }
                        });
                        break;
                    case 21: {
                        if (msg.obj == null) {
                            return;
                        }
                        // Code 21 shows an @-me marker: obj "0" sets tipnum 1 and shows it in the
                        // header, any other id sets atMeNum 1 on that task's row.
                        String tipseroomid = (String) msg.obj;
                        if (tipseroomid.equals("0")) {
                            tipnum = 1;
                            txtstuts_atme.setVisibility(View.VISIBLE);
                        } else {
                            List<MyGroupTaskModel> models = listItem;
                            for (int i = 0; i < models.size(); i++) {
                                MyGroupTaskModel myGroupTaskModel = models.get(i);
                                if (tipseroomid.equals(myGroupTaskModel.getTaskID())) {
                                    myGroupTaskModel.setAtMeNum(1);
                                    getCurrInstance().listItemAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the public list loaded for role "4"; every message re-applies visibility and hides
     * the loading view, and finally clears both loading flags.
     */
    public Handler handlerTourist = new Handler() {
        public void handleMessage(Message msg) {

            try {
                SetViewShow();
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        SetChatnumValue();
                        // Code 1 appends the staged rows, attaches the header at most once and
                        // binds the adapter; an empty result shows a centered "no public topics"
                        // text.
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }
                        // viewHead is added only while fewer than two headers are present, so a
                        // second message does not stack another copy.
                        if(listView.getHeaderViewsCount()<2) {
                            listView.addHeaderView(viewHead, null, false);
                            listView.setHeaderDividersEnabled(false);
                        }
                        listView.setAdapter(listItemAdapter);

                        if(listItem.size() == 0){
                            txtno.setText("暂时没有对外公开的主题");
                            txtno.setGravity(Gravity.CENTER);
                            txtno.setVisibility(View.VISIBLE);
                        }else{
                            txtno.setVisibility(View.GONE);
                        }
                        break;
                    case -1:
                        // Codes -1, -1000 and -2000 all show the same network-error notice for
                        // three seconds.
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                    case -1000:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                    case -2000:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isloadingData=false;
                isRefreshingData=false;
            }
        }
    };
    /**
     * isfirst only records that the first fill happened; showfoot asks the next fill to show the
     * footer with its end-of-list text, and is set by GetCacheData and GetTaskList.
     */
    boolean isfirst=true;
    boolean showfoot = false;
    /**
     * Receives the results of the cache and server loads; each message hides the loading and retry
     * views, re-applies visibility, and finally clears both loading flags so any outcome ends the
     * current load.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                layout_rel_loading.setVisibility(View.GONE);
                txt_refresh.setVisibility(View.GONE);
                SetViewShow();
                switch (msg.what) {
                    case 1:
                        SetChatnumValue();
                        // Code 1 is the first fill from the local cache: staged rows are appended,
                        // the header and footer are attached once, and the list is sorted before
                        // the adapter is bound.
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }
                        if(listView.getHeaderViewsCount()<2) {
                            listView.addHeaderView(viewHead, null, false);
                            listView.setHeaderDividersEnabled(false);
                        }
                        if (listView.getFooterViewsCount() == 0) {
                            // The footer is attached only once; its visibility is toggled
                            // afterwards.
                            listView.addFooterView(footerView);
                        }
                        Collections.sort(listItem, taskComparator);
                        listView.setAdapter(listItemAdapter);

                        if(listItem.size()==0){
                            txtno.setVisibility(View.VISIBLE);
                        }
                        if(isfirst) {
                            isfirst=false;
                        }
                        if (showfoot) {
                            showfoot = false;
                            footerView.setVisibility(View.VISIBLE);
                            tasklistfoot.setVisibility(View.VISIBLE);
                        }
                        // Group type "4" hides both ways to add a topic.
                        if ("4".equals(gtype)) {
                            layout_rel_add.setVisibility(View.GONE);
                            rlCreateTask.setVisibility(View.GONE);
                        } else {
                            layout_rel_add.setVisibility(View.VISIBLE);
                            rlCreateTask.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // Code 2 with isDownData replaces the list with the staged rows, but only
                        // when some rows came back, so an empty reply keeps what is shown.
                        if (isDownData) {
                            if(tipnum>0){
                                txtstuts_atme.setVisibility(View.VISIBLE);
                            }else{
                                txtstuts_atme.setVisibility(View.GONE);
                            }
                            if(listItemTempe.size()>0){
                                SetChatnumValue();
                                if(listItem.size()!=0){
                                    listItem.clear();
                                }
                                for (int i = 0; i < listItemTempe.size(); i++) {
                                    listItem.add(listItemTempe.get(i));
                                }
                                Collections.sort(listItem, taskComparator);
                                // On the first fill the adapter may not yet be bound, so it is set
                                // on the pull-to-refresh view instead of notified.
                                if(listView.getAdapter()==null){
                                    mPullRefreshListView.setAdapter(listItemAdapter);
                                }else {
                                    listItemAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // When paging, the staged rows are appended and the whole list
                            // re-sorted.
                            for (int i = 0; i < listItemTempe.size(); i++) {
                                listItem.add(listItemTempe.get(i));
                            }
                            Collections.sort(listItem, taskComparator);
                            listItemAdapter.notifyDataSetChanged();
                        }
                        // The footer stays visible only for a full reload that GetCacheData or
                        // GetTaskList flagged with showfoot; a paging result hides it.
                        if(isDownData && showfoot){
                            footerView.setVisibility(View.VISIBLE);
                            tasklistfoot.setVisibility(View.VISIBLE);
                        }else{
                            footerView.setVisibility(View.GONE);
                        }
                        if(listItem.size()==0){
                            txtno.setVisibility(View.VISIBLE);
                        }else{
                            txtno.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        // Code 3 is an empty page: only the empty text and footer change.
                        if(listItem.size()==0){
                            txtno.setVisibility(View.VISIBLE);
                        }else{
                            txtno.setVisibility(View.GONE);
                        }
                        footerView.setVisibility(View.GONE);
                        break;
                    case 4:
                        // Code 4 replaces the list like code 2 but without touching the @-me
                        // marker or the empty text.
                        SetChatnumValue();
                        if (listItemTempe.size() > 0) {
                            listItem.clear();
                            listItem.addAll(listItemTempe);
                            Collections.sort(listItem, taskComparator);
                            listItemAdapter.notifyDataSetChanged();
                        }
                        footerView.setVisibility(View.GONE);
                        break;
                    case 5:
                        // Code 5 clears all rows when a full reload returned no tasks.
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    case -1:
                        // On a failure code the retry text is shown when nothing is listed,
                        // otherwise a toast keeps the current rows.
                        if(listItem.size()==0){
                            txt_refresh.setVisibility(View.VISIBLE);
                        }else{
                            ShowTiShi( "当前网络异常，请稍后重试",
                                    3000);
                        }
                        break;
                    case -1000:
                        if(listItem.size()==0){
                            txt_refresh.setVisibility(View.VISIBLE);
                        }else{
                            ShowTiShi( "当前网络异常，请稍后重试",
                                    3000);
                        }
                        break;
                    case -2000:
                        if(listItem.size()==0){
                            txt_refresh.setVisibility(View.VISIBLE);
                        }else{
                            ShowTiShi( "当前网络异常，请稍后重试",
                                    3000);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isloadingData=false;
                isRefreshingData=false;
            }
        }
    };
    /**
     * Returns the open instance or null after closePage or close.
     */
    public static CirclesTaskList getCurrInstance()
    {
        return currCirclesTaskList;
    }
    /**
     * Binds every view, wires the listeners and creates the adapter; SetViewShow and
     * setResourceByIsNightMode run near the end because they touch views bound earlier in this
     * method.
     */
    private void initView(){
        try {
            txt_tit = (TextView) findViewById(R.id.txt_tit);
            layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
            listView = mPullRefreshListView.getRefreshableView();

            // Inflated against listView without attaching, so the header gets list layout params
            // before addHeaderView in the handlers.
            viewHead = LayoutInflater.from(this).inflate(R.layout.headtasklist, listView, false);
            rlCreateTask = (RelativeLayout) viewHead.findViewById(R.id.rl_create_task);

            // These two views are inherited and are null-checked because they are used here before
            // initBaseUI is called.
            if (layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.VISIBLE);
            }
            if (txt_refresh != null) {
                txt_refresh.setVisibility(View.GONE);
            }
            initBaseUI();
            txt_tit = (TextView) findViewById(R.id.txt_tit);
            layout_rel_add_list = (RelativeLayout)findViewById(R.id.layout_rel_add_list);
            layout_rel_bottbar = (RelativeLayout)findViewById(R.id.layout_rel_bottbar);
            layout_rel_bottadmin=(RelativeLayout) findViewById(R.id.layout_rel_bottadmin);
            layout_rel_botttask=(RelativeLayout) findViewById(R.id.layout_rel_botttask);
            relat_open =(RelativeLayout) findViewById(R.id.relat_open);
            relat_delete=(RelativeLayout) findViewById(R.id.relat_delete);

            layout_rel_invi=(RelativeLayout)findViewById(R.id.layout_rel_invi);//邀请
            layout_rel_Task=(RelativeLayout)findViewById(R.id.layout_rel_Task);
            layout_rel_Reference = (RelativeLayout)findViewById(R.id.layout_rel_Reference);
            layout_rel_Delete= (RelativeLayout)findViewById(R.id.layout_rel_Delete);
            layout_rel_add= (RelativeLayout)findViewById(R.id.layout_rel_add);
            // Dims the add icon while pressed and restores it on release; returning false lets the
            // click listener still fire.
            layout_rel_add.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_Add.setAlpha(0.2f);
                            break;
                        case MotionEvent.ACTION_UP:
                            btn_Add.setAlpha(1.0f);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            layout_rel_card= (RelativeLayout)findViewById(R.id.layout_rel_card);
            layout_rel_card.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_Card.setAlpha(0.2f);
                            break;
                        case MotionEvent.ACTION_UP:
                            btn_Card.setAlpha(1.0f);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            layout_rel_add_menu = (RelativeLayout)findViewById(R.id.layout_rel_add_menu);
            // Inflated with no parent; handler case 1 adds it as the list footer, and tasklistfoot
            // inside it is the end-of-list text.
            footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            tasklistfoot=(TextView)footerView.findViewById(R.id.tasklistfoot);

            btn_Open=(ImageButton)findViewById(R.id.btn_Open);
            btn_Delete=(ImageButton)findViewById(R.id.btn_Delete);
            btn_Card=(ImageButton)findViewById(R.id.btn_Card);
            btnCardDayDrawable = btn_Card.getDrawable();
            btn_Add=(ImageButton)findViewById(R.id.btn_Add);

            txt_groupname=(TextView)findViewById(R.id.ItemName);
            txt_TaskTit=(TextView)findViewById(R.id.txt_TaskTit);
            txt_DeleteTit=(TextView)findViewById(R.id.txt_DeleteTit);

            txt_ReferenceTit=(TextView)findViewById(R.id.txt_ReferenceTit);
            txt_InviTit=(TextView)findViewById(R.id.txt_InviTit);
            txt_Open=(TextView)findViewById(R.id.txt_Open);
            txt_Delete=(TextView)findViewById(R.id.txt_Delete);

            txt_chatnum= (TextView)viewHead.findViewById(R.id.txt_chatnum);
            txtHeadTit= (TextView)viewHead.findViewById(R.id.txtHeadTit);
            txttasktit=(TextView)viewHead.findViewById(R.id.txttasktit);
            txtHeadlastinfo= (TextView)viewHead.findViewById(R.id.txtHeadlastinfo);
            txtHeadTime = (TextView)viewHead.findViewById(R.id.txtHeadTime);
            txtstuts_atme = (TextView)viewHead.findViewById(R.id.txtHeadlast_atme);
            txtno = (TextView)viewHead.findViewById(R.id.txtno);
            btn_Task = (Button)viewHead.findViewById(R.id.btn_Task);
            chatImage = (ImageView)viewHead.findViewById(R.id.ItemImgUrl);
            layout_line = (RelativeLayout)viewHead.findViewById(R.id.layout_line);
            layout_rel_chat = (RelativeLayout)viewHead.findViewById(R.id.layout_rel_chat);
            layout_rel_task_add = (RelativeLayout)viewHead.findViewById(R.id.layout_rel_task_add);
            layout_rel_task_line = (RelativeLayout)viewHead.findViewById(R.id.layout_rel_task_line);
            layout_rel_add_menu.setVisibility(View.GONE);
            layout_rel_bottadmin.setVisibility(View.VISIBLE);
            txt_chatnum.setVisibility(View.INVISIBLE);
            txtno.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            v_triangle = findViewById(R.id.v_triangle);
            ImageTaskICO = (ImageView)findViewById(R.id.ImageTaskICO);
            ImageInviICO = (ImageView)findViewById(R.id.ImageInviICO);
            ImageReferenceICO = (ImageView)findViewById(R.id.ImageReferenceICO);
            ImageDeleteICO = (ImageView)findViewById(R.id.ImageDeleteICO);

            SetViewShow();
            SetTitLeng();
            // Toggles the more menu based on its current visibility.
            layout_rel_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(layout_rel_add_menu.getVisibility()==View.GONE){
                        ShowMoreMenu(true);
                    }else{
                        ShowMoreMenu(false);
                    }
                }
            });

            layout_rel_invi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check runs before clickable is consumed, so an offline tap does
                    // not lock the other buttons.
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        return;
                    }
                    if (!clickable)
                        return;
                    clickable = false;
                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("groupname", groupname);
                    intent.putExtra("groupphoto", groupphoto);
                    intent.setClass(CirclesTaskList.this, CirclesJoin.class);
                    startActivity(intent);
                    // clickable is re-armed 500 ms later by handlerRefresh code 9.
                    handlerRefresh.sendEmptyMessageDelayed(9, 500);
                    ShowMoreMenu(false);
                }
            });
            layout_rel_add_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ShowMoreMenu(false);
                }
            });

            layout_rel_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Role "4" only gets an explanatory dialog instead of the board chat.
                    if (role.equals("4")) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提示", "你还不是该学习圈成员，不能查看公告板", "知道了");
                    } else {
                        if(!clickable)
                            return;
                        clickable = false;
                        Intent intent = new Intent();
                        // The board room id is the group id plus "_0", matching the "0" task id
                        // used for the header row.
                        intent.putExtra("chatroomid",groupid+"_0");
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("role",role);
                        intent.setClass(CirclesTaskList.this, ChatToManyActivity.class);
                        startActivity(intent);
                        handlerRefresh.sendEmptyMessageDelayed(9, 1000);
                        // Counts are cleared locally at once so the badge disappears before the
                        // chat screen marks the room read.
                        chatnum = 0;
                        tipnum=0;
                        SetChatnumValue();
                    }
                }
            });
            btn_Task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (role.equals("4")) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提示", "你还不是该学习圈成员，不能创建主题", "知道了");
                    } else {
                        // Disabled until handlerRefresh code 0 re-enables it after the permitadd
                        // reply, which blocks repeated server checks.
                        btn_Task.setEnabled(false);
                        tonewtask = true;
                        AddTask();
                    }
                }
            });
            relat_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening needs a selected task in taskidArr and isEnd "1"; popType is checked
                    // again when the dialog is confirmed.
                    if(isEnd.equals("1") && taskidArr.size()>0){ //开启
                        popType = "open";
                        PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                if(popType.equals("open")){
                                    // Both actions are disabled until handlerOpen's finally
                                    // re-enables them.
                                    relat_open.setEnabled(false);
                                    relat_delete.setEnabled(false);
                                    OpenTask();
                                }
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onPop1Click() {

                            }
                        });
                        promptDialog.setConfirmText("确认开启主题").setTextColor(getResources().getColor(R.color.color_font));
                        promptDialog.show();
                    }
                }
            });
            relat_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting uses the first id in taskidArr after the user confirms the dialog.
                    if (taskidArr.size() > 0) { //删除
                        promptTitDialog = new PromptTitDialog(getActivity(),
                                new OnPromptTitDialogClickListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        try {
                                            DeleteTask();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                        promptTitDialog.setPopTitText("确定要删除该主题吗？删除后资料室对应的文件夹及内容将一并删除").setGravity(Gravity.CENTER_VERTICAL);
                        promptTitDialog.show();
                    }
                }
            });
            layout_rel_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the invite button, the click guard is checked before the network
                    // check here.
                    if (!clickable)
                        return;
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试",
                                3000);
                        return;
                    }
                    clickable = false;
                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupid);
                    intent.setClass(CirclesTaskList.this, CircleCardActivity.class);
                    startActivity(intent);
                    handlerRefresh.sendEmptyMessageDelayed(9, 500);
                    ShowMoreMenu(false);
                }
            });

            layout_rel_Task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same permitadd flow as btn_Task, started from the more menu.
                    layout_rel_Task.setEnabled(false);
                    tonewtask=true;
                    AddTask();
                    ShowMoreMenu(false);
                }
            });
            layout_rel_Reference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable)
                        return;
                    clickable = false;
                    Intent intentart = new Intent();
                    intentart.putExtra("groupid",groupid);
                    intentart.putExtra("role",role);
                    intentart.setClass(CirclesTaskList.this, CirclesArtList.class);
                    startActivity(intentart);
                    handlerRefresh.sendEmptyMessageDelayed(9,500);
                    ShowMoreMenu(false);
                }
            });

            // Opens the topic management screen with no click guard; this entry is visible only
            // for roles "1" and "2".
            layout_rel_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.putExtra("groupid",groupid);
                    intent.setClass(CirclesTaskList.this, CirclesTaskManage.class);
                    startActivity(intent);
                    ShowMoreMenu(false);
                }
            });

            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Role "4" never refreshes by pulling; SetViewShow also disables the pull mode
                    // for it.
                    if(!role.equals("4")) {
                        new GetDataTask().execute();
                    }
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    try {
                        if (listItem.isEmpty())
                            return;

                        // Reaching the last adapter position, which counts header and footer,
                        // loads the next page unless a load is already running or the device is
                        // offline.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if(!role.equals("4")) {

                                if (isRefreshingData || isloadingData) {
                                    return;
                                }

                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi( "当前网络异常，请稍后重试",
                                            3000);
                                    return;
                                }

                                isloadingData = true;
                                isDownData = false;
                                tasklistfoot.setVisibility(View.GONE);
                                footerView.setVisibility(View.VISIBLE);

                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpRefreshTaskList();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Taps on the footer or header are recognized by their view ids and
                        // ignored.
                        if (view.getId() == R.id.footerviewid)
                            return;
                        if(view.getId() == R.id.taskheadviewid)
                            return;
                        // The task id, starter id and ended flag are read back from hidden views
                        // in the row, the flag from the id view's tag.
                        TextView lblTaskID = (TextView) view.findViewById(R.id.txthemeid);
                        TextView txtTaskName = (TextView) view.findViewById(R.id.txttaskname);
                        String taskid = lblTaskID.getText().toString();
                        if (!clickable) {
                            return;
                        }
                        clickable = false;
                        TextView lblTaskUserID = (TextView) view.findViewById(R.id.ItemTaskUserID);
                        String taskuserid = lblTaskUserID.getText().toString();
                        Intent intent = new Intent();
                        // A task's chat room id is the group id and task id joined by "_".
                        intent.putExtra("chatroomid",groupid+"_"+taskid);
                        intent.putExtra("taskuserid",taskuserid);
                        intent.putExtra("groupid",groupid);
                        intent.putExtra("taskid",taskid);
                        intent.putExtra("role",role);
                        intent.putExtra("isend",lblTaskID.getTag().toString());
                        intent.putExtra("taskname", txtTaskName.getText().toString());
                        intent.setClass(CirclesTaskList.this, CirclesTaskChat.class);
                        startActivity(intent);
                        handlerRefresh.sendEmptyMessageDelayed(9, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Retry after a failed load reloads the local cache and posts handler code 1 to refill
            // the list.
            txt_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    txt_refresh.setVisibility(View.GONE);
                    layout_rel_loading.setVisibility(View.VISIBLE);

                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // Set here so a scroll or refresh cannot start while the cache reload
                            // runs; handler's finally clears it.
                            isloadingData = true;
                            GetCacheData();
                            CirclesTaskList.this.handler.sendEmptyMessage(1);
                        }
                    });
                }
            });

            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePage();
                }
            });
            listItemAdapter = new CirTaskListAdapter(this,
                    CirclesTaskList.this.listItem);
            //加载中
            layout_rel_loading.setVisibility(View.VISIBLE);
            // Applies the current theme once all themed views are bound.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Applies role-based visibility and fills the header's board preview and time; it runs after
     * every load and push update that can change role, type or the board preview.
     */
    public void SetViewShow(){
        if (role.equals("4")) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            layout_rel_add.setVisibility(View.GONE);
            btn_Card.setVisibility(View.GONE);
            txtHeadlastinfo.setVisibility(View.GONE);
            txtHeadTime.setVisibility(View.GONE);
            layout_rel_Delete.setVisibility(View.GONE);
        } else {
            if (role.equals("1") || role.equals("2")) {
                layout_rel_Delete.setVisibility(View.VISIBLE);
            } else {
                layout_rel_Delete.setVisibility(View.GONE);
            }
        }

        if(gtype!=null && gtype.equals("1")){
            txttasktit.setText("主题交流");
        }else {
            txttasktit.setText("主题交流");
        }

        String lastinfo="";
        if (!TextUtils.isEmpty(lastinfouserid) && !TextUtils.isEmpty(chatlastinfo)) {
            String circlename="";
            // The sender's nickname is looked up in the push service's in-memory map under
            // "userid_groupid", e.g. "u5_12", and otherwise in the local member table; the preview
            // is nickname plus text.
            if(PushMsgService.circlesUserHashMap!=null && PushMsgService.circlesUserHashMap.containsKey(lastinfouserid + "_" + groupid)){
                circlename = PushMsgService.circlesUserHashMap.get(lastinfouserid + "_" + groupid).getNickname();
            }else {
                String userid = SettingHelper.getInstance().ReadItem("userid");
                CircleMemberController circlesMemberController = new CircleMemberController(userid);
                CirclesMemberModel memberModel = circlesMemberController.getUserNicknameAndPhoto(groupid, lastinfouserid);
                if(memberModel!=null){
                    circlename = memberModel.getNickname();
                }
            }
            lastinfo = circlename + chatlastinfo;
        }
        // With no sender or no text the header shows a "no new notice" placeholder and hides the
        // time.
        if(TextUtils.isEmpty(lastinfo)){
            txtHeadlastinfo.setText("暂无新公告");
            txtHeadTime.setVisibility(View.GONE);
        }else{
            txtHeadlastinfo.setText(lastinfo);
            txtHeadTime.setVisibility(View.VISIBLE);
        }
        // A missing or "0" time becomes "" before formatting.
        if (TextUtils.isEmpty(chatlastinfotime) || chatlastinfotime.equals("0"))
            chatlastinfotime = "";

        txtHeadTime.setText(CommClass.GetShowTime(chatlastinfotime));
    }
    /**
     * Created in onCreate before any load is started, so every sort in the handlers has a
     * comparator.
     */
    private TaskComparator taskComparator;
    boolean hascache=false;
    /**
     * Starts a full server reload on the pool, or reports -1000 to handler straight away when
     * offline.
     */
    private void InitTaskList(){
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    isloadingData = true;
                    isDownData = true;
                    GetTaskList();
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Loads the next page from the local database first and falls back to the server. With an
     * empty list, or when the oldest shown task is still open, getTaskListClose is asked for up to
     * 20 rows with no cursor; otherwise the cursor is that task's last time, e.g. "1700". Rows
     * found go to handler code 2, which appends them.
     */
    private void UpRefreshTaskList() {
        try {
            MyGroupTaskController controller = new MyGroupTaskController(userID);
            // Sorted on a copy so listItem, read by the adapter on the main thread, is not
            // reordered from this pool thread.
            List<MyGroupTaskModel> sortedItems = new ArrayList<MyGroupTaskModel>(listItem);
            if (sortedItems.size() > 0) {
                Collections.sort(sortedItems, taskComparator);
                lastTaskMsgTime = sortedItems.get(sortedItems.size() - 1).getLastTime();
                isopen = sortedItems.get(sortedItems.size() - 1).getIsEnd() == 0;
            } else {
                isopen = true;
            }

            List<MyGroupTaskModel> tempeListItem;
            if (isopen) {
                tempeListItem = controller.getTaskListClose(groupid, 20, null);
            } else {
                tempeListItem = controller.getTaskListClose(groupid, 20, lastTaskMsgTime + "");
            }

            if (tempeListItem.size() > 0) {
                listItemTempe.clear();
                TaskRedController controller1 = new TaskRedController(userID);
                for (MyGroupTaskModel task : tempeListItem) {
                    String taskid = task.getTaskID();
                    taskidall.add(taskid);
                    // The cursor follows each row, so after the loop it holds the values of the
                    // last row returned.
                    isopen = task.getIsEnd() == 0;
                    lastTaskMsgTime = task.getLastTime();

                    TaskRedModel m = controller1.getData(groupid, taskid);
                    task.setFruitMsgRed(m.getFruitMsgRed());
                    task.setFruitArtRed(m.getFruitArtRed());
                    task.setIsShowRed(m.getIsShowRed());
                    listItemTempe.add(task);
                }

                handler.sendEmptyMessage(2);
            } else {
                // No local rows left: the next page is fetched from the server with isDownData
                // false, so it is appended.
                if (NetworkManager.isConnection()) {
                    isDownData=false;
                    GetTaskList();
                } else {
                    handler.sendEmptyMessage(-1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error the load flag is cleared here as well, and handler code -1000 shows the
            // retry view or toast.
            isloadingData=false;
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Rows bound to the adapter; the handlers change it on the main thread.
     */
    public List<MyGroupTaskModel> listItem = new ArrayList<MyGroupTaskModel>();
    /**
     * Staging rows filled by the background loaders and copied into listItem by handler messages.
     */
    public List<MyGroupTaskModel> listItemTempe = new ArrayList<MyGroupTaskModel>();
    /**
     * Fetches a page of tasks from the server on the calling pool thread. A full reload asks for
     * rows 0 to 19; paging starts at the current list size and adds the last row's id only when
     * that task has ended. Status 1 rows are merged with locally cached previews and counts,
     * posted to handler, then stored locally.
     */
    public void GetTaskList(){
        try{
            String result = "";
            String temprul = "";
            String taskid = "";
            if(isDownData) {
                temprul = "/Ajax/quan.ashx?" + CommClass.urlparam
                        + "&op=tasklist&groupid=" + groupid
                        + "&startid=0&endid=19";
            }else{
                if(listItem.size()>0) {
                    MyGroupTaskModel myGroupTaskModel = listItem.get(listItem.size() - 1);
                    if (myGroupTaskModel.getIsEnd() == 1) {
                        taskid = myGroupTaskModel.getTaskID();
                    }
                }
                startid=listItem.size();
                endid = startid+19;
                temprul = "/Ajax/quan.ashx?" + CommClass.urlparam
                        + "&op=tasklist&groupid=" + groupid
                        + "&startid=" + startid+"&endid=" + endid+"&taskid=" + taskid;
            }
            if (NetworkManager.isConnection()) {
                result = RequestServerUtil.GetDataString(temprul, true);
                MLog.i("主题列表", result);
            } else {
                handler.sendEmptyMessage(-1000);
                return;
            }
            // The code treats the reply "-2000" as a failed request and forwards it as the message
            // code.
            if (!result.equals("-2000")) {
                JSONObject jb = new JSONObject(result);
                int status = jb.getInt("status");

                MyGroupTaskController controller = new MyGroupTaskController(userID);
                CircleListController circleListController = new CircleListController(userID);

                // Header counts come from the local board row stored under task id "0", not from
                // the reply.
                MyGroupTaskModel m = controller.getTaskModelByID(groupid, "0");
                List<MyGroupTaskModel> tempeListItem = new ArrayList<MyGroupTaskModel>();

                if (m != null) {
                    chatnum = m.getRedNum();
                    tipnum = m.getAtMeNum();
                }

                if (!jb.isNull("lastinfotime")) {
                    chatlastinfotime = jb.getString("lastinfotime");
                }

                if (!jb.isNull("grouptype"))
                    gtype = jb.getString("grouptype");
                if (!jb.isNull("role"))
                    role = jb.getString("role");
                if (!jb.isNull("membernum"))
                    membernum = jb.getString("membernum");

                // Type, role and member count from the reply are stored on the circle's local
                // record, where GetCacheData reads them next time.
                circleListController.update(groupid, new KeyValueModel("groupType", gtype),
                        new KeyValueModel("role", role),
                        new KeyValueModel("memberNum", membernum));

                //缓存
                HashMap<String, String[]> circlesTalkCache = new HashMap<String, String[]>();
                // A full reload snapshots up to 30 local rows before deleting them, so unread and
                // @-me counts survive the replacement.
                if (isDownData) {
                    taskidall.clear();

                    List<MyGroupTaskModel> tempList = controller.getData(groupid, 30);
                    for (MyGroupTaskModel model : tempList) {
                        String topicid = model.getTaskID();
                        String lasttime = Long.toString(model.getLastTime());
                        String info = model.getLastInfo();
                        String userid = model.getLastInfoUserID();
                        int chatnum = model.getRedNum();//未读数
                        int tipnum = model.getAtMeNum();
                        // Each cache entry is {preview, sender id, unread count, "0", @-me count,
                        // last time}; the indexes 0 to 5 are read back when rows are rebuilt.
                        circlesTalkCache.put(topicid, new String[]{info, userid, chatnum + "", 0 + "", tipnum + "", lasttime});
                    }

                    // The reply's board preview overwrites the cached text and sender but keeps
                    // the cached counts; type "307" clears the sender.
                    JSONObject jsonobject = StringUtil.getJSONObject(jb.getString("lastinfo"));
                    if (jsonobject != null) {
                        String type = jsonobject.getString("type");
                        String userid = jsonobject.getString("userid");
                        String info = PushMsgService.getString(jsonobject);
                        if (type.equals("307")) {
                            userid = "";
                        }
                        String[] values;
                        if (circlesTalkCache.containsKey("0")) {
                            values = circlesTalkCache.get("0");
                            values[0] = info;
                            values[1] = userid;
                        } else {
                            values = new String[]{info, userid, "0", "0", "0", chatlastinfotime};
                        }
                        circlesTalkCache.put("0", values);
                    }
                    controller.delete(groupid, null);//先删除缓存的聊天主题，然后插入新的

                    // The board row is rebuilt and put first in the rows stored below, so later
                    // loads still find task id "0".
                    m = new MyGroupTaskModel();
                    if (circlesTalkCache.containsKey("0")) {
                        chatlastinfo = circlesTalkCache.get("0")[0];
                        lastinfouserid = circlesTalkCache.get("0")[1];
                        chatlastinfotime = circlesTalkCache.get("0")[5];

                        m.setGroupID(groupid);
                        m.setTaskID("0");
                        m.setLastTime(Long.parseLong(chatlastinfotime));
                        m.setLastInfo(circlesTalkCache.get("0")[0]);
                        m.setLastInfoUserID(circlesTalkCache.get("0")[1]);
                        m.setAtMeNum(Integer.parseInt(circlesTalkCache.get("0")[4]));
                        m.setRedNum(Integer.parseInt(circlesTalkCache.get("0")[2]));
                    } else {
                        chatlastinfo = "";
                        lastinfouserid = "";
                        chatlastinfotime = "";

                        m.setTaskID("0");
                        m.setGroupID(groupid);
                        m.setLastInfo("");
                        m.setLastInfoUserID("");
                    }

                    tempeListItem.add(m);
                }

                if (status == 1) {
                    JSONArray array = jb.getJSONArray("gculist");
                    if (array.length() > 0) {
                        listItemTempe.clear();
                        CircleListModel model = circleListController.getCircleByID(groupid);
                        TaskRedController controller1 = new TaskRedController(userID);
                        int num = model.getTaskNum();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            taskid = json.getString("taskid");
                            String time = json.getString("time");

                            // Skips the board id and ids already listed, which keeps a page from
                            // repeating tasks already shown.
                            if (!taskid.equals("0") && !taskidall.contains(taskid)) {
                                taskidall.add(taskid);
                                JSONObject jsonobject = StringUtil.getJSONObject(json.getString("lastinfo"));
                                if (jsonobject != null) {
                                    String type = jsonobject.getString("type");
                                    String userid = jsonobject.getString("userid");
                                    String lastinfo = PushMsgService.getString(jsonobject);
                                    if (time == null)
                                        time = "";

                                    if (type.equals("307")) {
                                        userid = "";
                                    }
                                    String[] values;
                                    if (circlesTalkCache.containsKey(taskid)) {
                                        values = circlesTalkCache.get(taskid);
                                        values[0] = lastinfo;
                                        values[1] = userid;
                                    } else {
                                        values = new String[]{lastinfo, userid, "0", "0", "0", time};
                                    }
                                    circlesTalkCache.put(taskid, values);
                                }

                                // Tasks with a cached entry keep its counts and latest preview;
                                // others start with the reply's fields only.
                                if (circlesTalkCache.containsKey(taskid)) {
                                    m = new MyGroupTaskModel();
                                    m.setTaskID(taskid);
                                    m.setGroupID(groupid);
                                    m.setTitle(json.getString("taskname"));
                                    m.setIsEnd(json.getInt("isend"));
                                    m.setStartUserID(json.getString("userid"));
                                    m.setStartUserName(Uri.decode(json.getString("username")));
                                    m.setLastTime(Long.parseLong(time));
                                    m.setRedNum(Integer.parseInt(circlesTalkCache.get(taskid)[2]));
                                    m.setLastInfo(circlesTalkCache.get(taskid)[0]);
                                    m.setLastInfoUserID(circlesTalkCache.get(taskid)[1]);
                                    m.setIsShowRed(Integer.parseInt(circlesTalkCache.get(taskid)[3]));
                                    m.setAtMeNum(Integer.parseInt(circlesTalkCache.get(taskid)[4]));
                                } else {
                                    m = new MyGroupTaskModel();
                                    m.setTaskID(taskid);
                                    m.setGroupID(groupid);
                                    m.setTitle(json.getString("taskname"));
                                    m.setIsEnd(json.getInt("isend"));
                                    m.setStartUserID(json.getString("userid"));
                                    m.setStartUserName(Uri.decode(json.getString("username")));
                                    m.setLastTime(Long.parseLong(time));
                                }

                                TaskRedModel m2 = controller1.getData(groupid, taskid);
                                m.setFruitMsgRed(m2.getFruitMsgRed());
                                m.setFruitArtRed(m2.getFruitArtRed());
                                m.setIsShowRed(m2.getIsShowRed());
                                m.setStartUserPhoto(json.getString("taskphoto"));
                                listItemTempe.add(m);
                                if (isDownData) {
                                    // The footer is flagged on a full reload when an open task
                                    // arrives and the circle's stored task count exceeds this
                                    // page, e.g. 30 tasks against 20 returned.
                                    if (m.getIsEnd() == 0 && num > array.length()) {
                                        showfoot = true;
                                    }
                                }
                                tempeListItem.add(m);
                            }
                        }
                        // The screen is updated before the rows, including the board row on a full
                        // reload, are written to the local store.
                        handler.sendEmptyMessage(2);
                        controller.insert(tempeListItem);
                    } else {
                        if (isDownData) {
                            // A full reload with no tasks clears the list with code 5 before code
                            // 3 updates the empty state.
                            handler.sendEmptyMessage(5);
                        }
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    // A non-1 status goes to handler as its message code.
                    handler.sendEmptyMessage(status);
                }
            } else {
                handler.sendEmptyMessage(Integer.parseInt(result));
            }
        }catch(Exception e){
            e.printStackTrace();
            handler.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }
    /**
     * Loads the public task list for role "4" on the pool and posts handlerTourist code 1 whenever
     * status is 1, even with no rows, so the empty text can show; id "0" rows are skipped.
     */
    private void GetPublicTaskList() {
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String temprul = "/Ajax/quan.ashx?" + CommClass.urlparam
                                + "&op=publictasklist&groupid=" + groupid;
                        String result = RequestServerUtil.GetDataString(temprul, true);
                        if (!result.equals("-2000")) {
                            JSONObject jb = new JSONObject(result);
                            int status = jb.getInt("status");
                            // This reply names the type field "gtype", unlike "grouptype" in the
                            // member list reply.
                            if (!jb.isNull("gtype")) {
                                gtype = jb.getString("gtype");
                            }
                            if (status == 1) {
                                JSONArray array = jb.getJSONArray("gculist");
                                if (array.length() > 0) {
                                    listItemTempe.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        String taskid = json.getString("taskid");
                                        if (!taskid.equals("0")) {
                                            MyGroupTaskModel m = new MyGroupTaskModel();
                                            m.setTaskID(taskid);
                                            m.setTitle(json.getString("taskname"));
                                            m.setIsEnd(json.getInt("isend"));
                                            m.setStartUserID(json.getString("userid"));
                                            m.setStartUserName(json.getString("username"));
                                            m.setLastTime(json.getLong("time"));
                                            m.setStartUserPhoto(json.getString("userphoto"));
                                            listItemTempe.add(m);
                                        }
                                    }

                                    CirclesTaskList.this.handlerTourist.sendEmptyMessage(1);
                                } else {
                                    CirclesTaskList.this.handlerTourist.sendEmptyMessage(1);
                                }
                            } else {
                                handlerTourist.sendEmptyMessage(status);
                            }
                        } else {
                            handlerTourist.sendEmptyMessage(Integer.parseInt(result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerTourist.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });

        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * @-me count for the board header; above zero shows the header marker.
     */
    public int tipnum;
    /**
     * Fills listItemTempe from the local database and returns true when getTaskListOpen gave any
     * rows. The "0" row fills the header fields instead of a list row, and other ids are recorded
     * in taskidall. With exactly one row, up to 20 more rows from getData are added, skipping "0"
     * and ids already taken.
     */
    private boolean GetCacheData() {
        boolean hasNext = false;
        try{
            CircleListController circleListController = new CircleListController(userID);
            CircleListModel circleListModel = circleListController.getCircleByID(groupid);
            if (circleListModel != null) {
                // The circle record supplies type, role and member count so the view matches the
                // last server load before any request.
                gtype = circleListModel.getGroupType() + "";
                role = circleListModel.getRole();
                membernum = circleListModel.getMemberNum() + "";
            }

            MyGroupTaskController controller = new MyGroupTaskController(userID);
            List<MyGroupTaskModel> list = controller.getTaskListOpen(groupid);
            if (list.size() > 0) {
                taskidall.clear();
                listItemTempe.clear();
                TaskRedController controller1 = new TaskRedController(userID);
                for (MyGroupTaskModel model : list) {
                    String taskid = model.getTaskID();
                    if (taskid.equals("0")) {
                        chatlastinfotime = Long.toString(model.getLastTime());
                        chatlastinfo = model.getLastInfo();
                        chatnum = model.getRedNum();
                        tipnum = model.getAtMeNum();
                        lastinfouserid = model.getLastInfoUserID();
                        continue;
                    } else {
                        taskidall.add(taskid);
                    }
                    isopen = model.getIsEnd() == 0;
                    lastTaskMsgTime = model.getLastTime();

                    TaskRedModel m = controller1.getData(groupid, taskid);
                    model.setFruitMsgRed(m.getFruitMsgRed());
                    model.setFruitArtRed(m.getFruitArtRed());
                    model.setIsShowRed(m.getIsShowRed());

                    listItemTempe.add(model);
                }
                hasNext = true;
                // One row is assumed to be the header, so e.g. 6 rows against a stored task count
                // of 9 gives 9 > 5 and the footer is flagged.
                if (circleListModel != null && circleListModel.getTaskNum() > (list.size() - 1) && list.size()>1) {
                    showfoot = true;
                }
                hasNext = true;
            } else {
                hasNext = false;
            }

            if (list.size() == 1) {
                List<MyGroupTaskModel> templist = controller.getData(groupid, 20);
                TaskRedController controller1 = new TaskRedController(userID);
                for (MyGroupTaskModel model : templist) {
                    String taskid = model.getTaskID();
                    if (taskid.equals("0")) {
                        continue;
                    }
                    if (taskidall.contains(taskid)) {
                        continue;
                    }
                    taskidall.add(taskid);
                    isopen = model.getIsEnd() == 0;
                    lastTaskMsgTime = model.getLastTime();

                    TaskRedModel m = controller1.getData(groupid, taskid);
                    model.setFruitMsgRed(m.getFruitMsgRed());
                    model.setFruitArtRed(m.getFruitArtRed());
                    model.setIsShowRed(m.getIsShowRed());

                    listItemTempe.add(model);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return hasNext;
    }

    /**
     * Asks the server whether this user may create a topic; the status becomes handlerAdd's
     * message code, and the reply's taskname and maxtopicnum are kept for the dialogs.
     */
    public void AddTask(){
        if(NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String temprul = "/Ajax/task.ashx?" + CommClass.urlparam
                                +"&op=permitadd&groupid="+groupid;
                        String result = RequestServerUtil.GetDataString(temprul, true);
                        MLog.i("判断是否能创建主题", result);
                        if (!result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (!jsonObject.isNull("taskname")) {
                                taskName = jsonObject.getString("taskname");
                            }
                            if (!jsonObject.isNull("maxtopicnum")) {
                                maxtopicnum = jsonObject.getInt("maxtopicnum");
                            }
                            CirclesTaskList.this.handlerAdd.sendEmptyMessage(status);
                        } else {
                            CirclesTaskList.this.handlerAdd.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CirclesTaskList.this.handlerAdd.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });

        }else {
            //无网络状态
            handlerAdd.sendEmptyMessage(-1000);
        }
    }
    /**
     * Shows the result of the permitadd check: code 1 opens CirAddTask only while tonewtask is
     * set, the negative codes show the matching refusal dialog, and network failures show a toast.
     */
    public Handler handlerAdd = new Handler(){
        public void handleMessage(Message message){
            try {
                layout_rel_tishi.setVisibility(View.GONE);
                switch (message.what){
                    case 1:
                        //可以创建主题
                        if(tonewtask){
                            Intent intent = new Intent();
                            intent.putExtra("role",role);
                            intent.putExtra("groupid",groupid);
                            intent.putExtra("type","1");
                            intent.setClass(CirclesTaskList.this, CirAddTask.class);
                            startActivity(intent);
                        }
                        break;
                    case -1:
                        //提示：最多创建3个开启的主题
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法创建主题", "最多创建3个开启的主题", "知道了");
                        break;
                    case -2:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法创建主题", "管理员最多创建5个开启的主题", "知道了");
                        break;
                    case -3:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法创建主题", "管理员设定正在进行的主题最多只能有" + maxtopicnum + "个，名额已满，不能创建主题", "知道了");
                        break;
                    case -4:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法创建主题", "你没有创建主题的权限，请和管理员联系", "知道了");
                        break;
                    case -6:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法创建主题", "最多创建3个开启的主题", "知道了");
                        break;
                    case -100:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",
                                3000);
                        break;
                    case -2000:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every outcome so the create controls disabled on click are re-enabled
                // 500 ms later through handlerRefresh code 0.
                handlerRefresh.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Shows the board unread badge and @-me marker: 0 hides the badge but keeps its space, 5 shows
     * "5", and 120 is above 99 so a dots string is shown.
     */
    public void SetChatnumValue(){
        try{
            if(chatnum>0){
                if(chatnum>99){
                    txt_chatnum.setText("···");
                }else{
                    txt_chatnum.setText(Integer.toString(chatnum));
                }
                txt_chatnum.setAlpha(1.0f);
                txt_chatnum.setVisibility(View.VISIBLE);
            }else{
                txt_chatnum.setVisibility(View.INVISIBLE);
            }
            if(tipnum>0){
                txtstuts_atme.setVisibility(View.VISIBLE);
            }else{
                txtstuts_atme.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Click guard shared by the screen launchers; cleared on launch and re-armed by handlerRefresh
     * code 9.
     */
    boolean clickable = true;
    /**
     * Caps the title width at the screen width minus 190 dp, e.g. 1080 px at density 3 leaves 1080
     * - 570 = 510 px.
     */
    private void SetTitLeng(){
        try {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels;

            int panddingleng = DensityUtil.dip2px(getActivity(), 190.0f);
            int showwidth = width - panddingleng;
            txt_tit.setMaxWidth(showwidth);
            txt_tit.setText(groupname);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //更多
    private void ShowMoreMenu(boolean showmenu){
        try {
            if (showmenu) {
                if(layout_rel_add_menu.getVisibility()==View.VISIBLE){
                    return;
                }else{
                    layout_rel_add_menu.setVisibility(View.VISIBLE);
                }
            } else {
                if(layout_rel_add_menu.getVisibility()==View.GONE){
                    return;
                }else{
                    layout_rel_add_menu.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView ImageReferenceICO,ImageInviICO,ImageTaskICO,ImageDeleteICO;
    private View v_triangle;
    /**
     * Pull-to-refresh worker: runs a full GetTaskList in the background and then ends the refresh
     * animation.
     */
    public class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // A running load skips this one, but onPostExecute still ends the pull animation.
                if (isRefreshingData || isloadingData) {
                    return null;
                }
                isloadingData = true;
                isDownData = true;
                GetTaskList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Called in every case so the pull indicator never stays spinning.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    RelativeLayout layout_line;
    RelativeLayout relat_open,relat_delete;
    RelativeLayout layout_rel_chat,layout_rel_bottadmin,layout_rel_botttask;
    RelativeLayout layout_rel_invi,layout_rel_Task,layout_rel_Reference,layout_rel_Delete;
    RelativeLayout layout_rel_task_add,layout_rel_task_line;

    /**
     * Re-themes the views: "0" selects the day palette and any other value the night one. The @-me
     * text is red only when it equals the marker text, and the adapter is redrawn so rows follow
     * the theme.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        if (isNightMode.equals("0")) {
            String lastatme = txtstuts_atme.getText().toString();
            if (!TextUtils.isEmpty(lastatme)) {
                if (lastatme.equals("[有人@你]")) {
                    txtstuts_atme.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    txtstuts_atme.setTextColor(Color.parseColor("#aaaaaa"));
                }
            } else {
                txtstuts_atme.setTextColor(Color.parseColor("#aaaaaa"));
            }
            mPullRefreshListView.setBackgroundColor(Color.parseColor("#ffffff"));
            layout_rel_chat.setBackgroundResource(R.drawable.layer_list_input);
            txtHeadTit.setTextColor(Color.parseColor("#363636"));
            txttasktit.setTextColor(Color.parseColor("#666666"));
            txtHeadlastinfo.setTextColor(Color.parseColor("#aaaaaa"));
            txtHeadTime.setTextColor(Color.parseColor("#bbbbbb"));
            layout_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
            txtno.setTextColor(Color.parseColor("#BFBFBF"));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));

            layout_rel_task_add.setBackgroundColor(Color.parseColor("#ffffff"));
            layout_rel_task_line.setBackgroundColor(Color.parseColor("#ebebeb"));
            layout_rel_add_list.setBackgroundResource(R.drawable.shape_popupwindow);
            layout_rel_Reference.setBackgroundResource(R.drawable.selector_menu_gb);
            layout_rel_Delete.setBackgroundResource(R.drawable.selector_menu_gb);
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg);
            relat_open.setBackgroundResource(R.drawable.selector_menu_gb);
            relat_delete.setBackgroundResource(R.drawable.selector_menu_gb);

            txt_TaskTit.setTextColor(getResources().getColor(R.color.color_pop_text));
            txt_InviTit.setTextColor(getResources().getColor(R.color.color_pop_text));
            txt_ReferenceTit.setTextColor(Color.parseColor("#4d4d4d"));
            txt_DeleteTit.setTextColor(Color.parseColor("#4d4d4d"));
            txt_Open.setTextColor(Color.parseColor("#4d4d4d"));
            txt_Delete.setTextColor(Color.parseColor("#4d4d4d"));

            txt_chatnum.setTextColor(Color.parseColor("#ffffff"));
            v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle);
            btn_Delete.setAlpha(1.0f);
            btn_Open.setAlpha(1.0f);
            btn_Card.setAlpha(1.0f);
            // Restores the icon saved in initView, which night mode replaces with another image.
            btn_Card.setImageDrawable(btnCardDayDrawable);
            btn_Add.setImageResource(R.drawable.btn_add);
            ImageInviICO.setAlpha(1.0f);
            ImageTaskICO.setAlpha(1.0f);

            ImageReferenceICO.setImageResource(R.drawable.quan_reference_ico);
            ImageDeleteICO.setImageResource(R.drawable.quan_admin_edit_ico);

            // Role "4" gets muted task button and header colors on top of the palette.
            if (role.equals("4")) {
                btn_Task.setBackgroundResource(R.drawable.shape_button_art_bg);
                btn_Task.setTextColor(Color.parseColor("#999999"));
                txtHeadTit.setTextColor(Color.parseColor("#999999"));
                txttasktit.setTextColor(Color.parseColor("#999999"));
            }
            tasklistfoot.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            String lastatme = txtstuts_atme.getText().toString();
            if (!TextUtils.isEmpty(lastatme)) {
                if (lastatme.equals("[有人@你]")) {
                    txtstuts_atme.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    txtstuts_atme.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                txtstuts_atme.setTextColor(Color.parseColor("#666666"));
            }
            mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            layout_rel_chat.setBackgroundResource(R.color.bg_level_2_night);
            txtHeadTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            txttasktit.setTextColor(getResources().getColor(R.color.text_tit_night));
            txtHeadlastinfo.setTextColor(Color.parseColor("#666666"));
            txtHeadTime.setTextColor(getResources().getColor(R.color.text_tip_night));
            layout_line.setBackgroundColor(Color.parseColor("#464648"));
            txtno.setTextColor(Color.parseColor("#666666"));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));

            layout_rel_task_add.setBackgroundResource(R.color.bg_level_2_night);
            layout_rel_task_line.setBackgroundResource(R.color.bg_level_1_night);
            layout_rel_add_list.setBackgroundResource(R.drawable.shape_popupwindow_1);
            layout_rel_Reference.setBackgroundColor(0xff181818);
            layout_rel_Delete.setBackgroundColor(0xff181818);
            relat_open.setBackgroundResource(R.drawable.selector_menu_gb_1);
            relat_delete.setBackgroundResource(R.drawable.selector_menu_gb_1);
            layout_rel_bottbar.setBackgroundResource(R.color.bg_level_2_night);

            txt_TaskTit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
            txt_InviTit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
            txt_ReferenceTit.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt_DeleteTit.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt_Open.setTextColor(Color.parseColor("#666666"));
            txt_Delete.setTextColor(Color.parseColor("#666666"));

            txt_chatnum.setTextColor(Color.parseColor("#ffffff"));
            v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle_1);
            btn_Delete.setAlpha(0.4f);
            btn_Open.setAlpha(0.4f);
            btn_Card.setImageResource(R.drawable.quan_info_ico_1);
            btn_Add.setImageResource(R.drawable.btn_add_1);
            ImageInviICO.setAlpha(0.4f);
            ImageTaskICO.setAlpha(0.4f);

            ImageReferenceICO.setImageResource(R.drawable.quan_reference_ico_1);
            ImageDeleteICO.setImageResource(R.drawable.quan_admin_edit_ico_1);

            if (role.equals("4")) {
                btn_Task.setBackgroundResource(R.drawable.shape_button_art_bg_1);
                btn_Task.setTextColor(Color.parseColor("#666666"));
                txtHeadTit.setTextColor(Color.parseColor("#666666"));
                txttasktit.setTextColor(Color.parseColor("#666666"));
            }

            tasklistfoot.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        }
        if (listItemAdapter != null) {
            listItemAdapter.notifyDataSetChanged();
        }
    }

/**
 * Back action: an open intro overlay blocks closing and an open more menu is only closed;
 * otherwise the page finishes, the static instance is cleared and the adapter's bitmaps are
 * recycled one second later on a new Handler.
 */
public void closePage(){
    try {
        if (layout_introducing_add != null && layout_introducing_add.getVisibility() == View.VISIBLE) {
            return;
        }
        if (layout_rel_add_menu.getVisibility() == View.VISIBLE) {
            ShowMoreMenu(false);
            return;
        }
        tonewtask=false;
        finish();
        currCirclesTaskList = null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listItemAdapter != null) {
                        listItemAdapter.RecycleBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }catch(Exception e){
        e.printStackTrace();
    }
}
    /**
     * Sends the back key to closePage and consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Publishes the instance before super.onCreate, reads the Intent extras, builds the views and
     * starts the first load: the public list for role "4", otherwise the local cache followed by
     * handler code 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        currCirclesTaskList = this;
        super.onCreate(savedInstanceState);

        groupid=getIntent().getStringExtra("groupid");
        groupname=getIntent().getStringExtra("groupname");
        groupphoto = getIntent().getStringExtra("groupphoto");
        role = getIntent().getStringExtra("role");
        gtype = getIntent().getStringExtra("gtype");
        imageBitmapUtil = new ImageBitmapUtil();
        // Null role and type become "" so the equals checks across the class need no null guard.
        if(role==null){
            role="";
        }
        if(gtype==null){
            gtype="";
        }
        setContentView(R.layout.cirtasklist);
        initView();

        // Created before any load is started, because the handlers sort with it.
        taskComparator = new TaskComparator();
        if (role.equals("4")) {
            GetPublicTaskList();
        } else {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    CircleListController circleListController = new CircleListController(userID);
                    CircleListModel circleListModel = circleListController.getCircleByID(groupid);
                    if(circleListModel != null)
                        membernum = circleListModel.getMemberNum() + "";
                    hascache = GetCacheData();
                    CirclesTaskList.this.handler.sendEmptyMessage(1);
                }
            });
        }

        showBubbleOfAdd();
    }

    /**
     * The guide bubble now on screen; both bubble methods remove it before showing the next one.
     */
    private HighLight	highLightshowBubbleOfOrder			= null;
    /**
     * Shows a one-time guide bubble at the add button: it shows only when the stored flag is "0",
     * writes "1" after it appears, and chains to showBubbleOfArt when it disappears.
     */
    private void showBubbleOfAdd(){
        String bubbleShowed = sh.ReadItem("Bubble_tasklist_add");//添加按钮的气泡
        boolean needShow = bubbleShowed != null && bubbleShowed.equals("0");
        MLog.d("cgbubble","进入显示类别更改气泡流程");
        try{
            // "window" is the window service, used here for the display width passed to the
            // bubble.
            int wid = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
            int res = R.layout.bubble_tasklist_add;

            if (!IsNightMode.equals("0")) {
                res = R.layout.bubble_tasklist_add_1;
            }
            if(highLightshowBubbleOfOrder!=null)
            {
                highLightshowBubbleOfOrder.remove();
                highLightshowBubbleOfOrder = null;
            }
            highLightshowBubbleOfOrder = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfOrder,
                    getActivity(), wid, btn_Add, res, DensityUtil.dip2px(getActivity(),15.0f), needShow, -1, -1, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭类别更改气泡");
                            showBubbleOfArt();
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
                            sh.WriteItem("Bubble_tasklist_add", "1");
                        }

                        @Override
                        public void dealNotNeedAppear() {

                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Second guide bubble, anchored at the reference icon in the more menu, with its own stored
     * flag set to "1" once shown.
     */
    private void showBubbleOfArt(){
        String bubbleShowed = sh.ReadItem("Bubble_tasklist_art");//资料室按钮的气泡
        boolean needShow = bubbleShowed != null && bubbleShowed.equals("0");
        MLog.d("cgbubble","进入显示类别更改气泡流程");
        try{
            ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
            int res = R.layout.bubble_tasklist_art;
            if (!IsNightMode.equals("0")) {
                res = R.layout.bubble_tasklist_art_1;
            }
            if(highLightshowBubbleOfOrder!=null)
            {
                highLightshowBubbleOfOrder.remove();
                highLightshowBubbleOfOrder = null;
            }
            highLightshowBubbleOfOrder = BubbleUtil.showBubbleLeftTop(highLightshowBubbleOfOrder,
                    getActivity(), ImageReferenceICO, res,0,needShow, -1, -1, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {

                        }
                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
                            sh.WriteItem("Bubble_tasklist_art", "1");
                        }

                        @Override
                        public void dealNotNeedAppear() {

                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes push events for this screen by their numeric "type"; an event without a type is
     * ignored and a payload that fails to parse is only logged. Each handler first checks that the
     * event's group id matches this circle.
     */
    @Override
    public void refreshByMessage(final JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
        try{
            if (jsonObject.isNull("type"))
                return;

            switch (jsonObject.getInt("type")) {
                case 201:
                    editTaskName(jsonObject);
                    break;
                case 203:
                case 239:
                    outFromCircle(jsonObject);
                    break;
                case 204:
                    becomeManager(jsonObject);
                    break;
                case 205:
                    cancleManager(jsonObject);
                    break;
                case 206:
                    openTask(jsonObject);
                    break;
                case 207:
                    closeTask(jsonObject);
                    break;
                case 208:
                case 235:
                    addTask(jsonObject);
                    break;
                case 209:
                case 236:
                    deleteTask(jsonObject);
                    break;
                case 219:
                    someoneAtMe(jsonObject);
                    break;
                case 221:
                case 222:
                    someoneEditUserInfo(jsonObject);
                    break;
                case 224:
                    editCircleType(jsonObject);
                    break;
                case 225:
                    editCircleName(jsonObject);
                    break;
                case 227:
                    revokeMsg(jsonObject);
                    break;
                case 228:
                    deleteMsg(jsonObject);
                    break;
                case 229:
                    addFruit(jsonObject);
                    break;
                case 230:
                    deleteFruit(jsonObject);
                    break;
                case 231:
                    commentFruit(jsonObject);
                    break;
                case 233:
                    likeFruit(jsonObject);
                    break;
                case 237:
                    fruitArtChange(jsonObject);
                    break;
                case 248:
                    clearFruitMsgArtRed(jsonObject);
                    break;
                case 249:
                    deleteMsgByExaminer(jsonObject);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Type 249: only task rooms, whose id contains "_", in this group are handled, and the row's
     * preview is reloaded from the local task record.
     */
    private void deleteMsgByExaminer(JSONObject jsonObject) {
        try {
            String roomid = jsonObject.getString("roomid");
            if (!roomid.contains("_"))
                return;

            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String taskid = jsonObject.getString("taskid");
            MyGroupTaskController controller = new MyGroupTaskController(userID);
            MyGroupTaskModel tempMode = controller.getTaskModelByID(groupid, taskid);

            if (tempMode != null) {
                for (MyGroupTaskModel myGroupTaskModel : listItem) {
                    if (taskid.equals(myGroupTaskModel.getTaskID())) {
                        myGroupTaskModel.setLastInfo(tempMode.getLastInfo());
                        myGroupTaskModel.setLastInfoUserID(tempMode.getLastInfoUserID());
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 248: the room id splits into group and task, e.g. "12_34", and handlerRefresh code 16
     * reloads that task's red counts or, for "0", the header counts.
     */
    private void clearFruitMsgArtRed(JSONObject jsonObject) {
        try {
            String roomid = jsonObject.getString("roomid");

            String[] values = roomid.split("_");
            String groupid = values[0];
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;
            Message message = new Message();
            message.what = 16;
            message.obj = values[1];
            handlerRefresh.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 225: decodes the new name and re-applies the width-limited title.
     */
    private void editCircleName(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            String groupname = jsonObject.getString("groupname");
            groupname = URLDecoder.decode(groupname);
            if (groupid.equals(this.groupid)) {
                this.groupname = groupname;
                SetTitLeng();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 224: stores the numeric group type as a string and refreshes visibility.
     */
    private void editCircleType(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            int grouptype = jsonObject.getInt("grouptype");
            gtype = grouptype + "";
            SetViewShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 221 or 222: a member's details changed, so visible rows are redrawn.
     */
    private void someoneEditUserInfo(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            listItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 209 and 236: removes the first matching row; an emptied list loads the next page
     * through handlerRefresh code 20, otherwise handlerDelete code 0 fixes the empty text.
     */
    private void deleteTask(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;
            String taskid = jsonObject.getString("taskid");

            for (int i = 0; i < listItem.size(); i++) {
                if (taskid.equals(listItem.get(i).getTaskID())) {
                    listItem.remove(i);
                    break;
                }
            }
            if (!listItem.isEmpty()) {
                listItemAdapter.notifyDataSetChanged();
                handlerDelete.sendEmptyMessage(0);
            } else {
                listItemAdapter.notifyDataSetChanged();
                handlerRefresh.sendEmptyMessage(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 207: marks every matching row ended and redraws without re-sorting.
     */
    private void closeTask(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;
            String taskid = jsonObject.getString("taskid");
            for(int i=0;i<listItem.size();i++){
                if(taskid.equals(listItem.get(i).getTaskID())){
                    listItem.get(i).setIsEnd(1);
                }
            }
            listItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 206: the id and time are read from the top level while a missing row is built from the
     * nested "task" object; when the circle's stored task count equals the list size the empty
     * text and footer are hidden.
     */
    private void openTask(JSONObject jsonObject) {
        try{
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            JSONObject jb = jsonObject.getJSONObject("task");
            String taskid = jsonObject.getString("taskid");
            long msgtime = jsonObject.getLong("msgtime");

            boolean isfind = false;
            for (MyGroupTaskModel task : listItem) {
                if (taskid.equals(task.getTaskID())) {
                    task.setIsEnd(0);
                    task.setLastTime(msgtime);
                    isfind = true;
                }
            }

            MyGroupTaskModel model = null;
            if (!isfind) {
                model = new MyGroupTaskModel();
                model.setGroupID(groupid);
                model.setTaskID(jb.getString("taskid"));
                model.setTitle(URLDecoder.decode(jb.getString("taskname")));
                model.setIsEnd(jb.getInt("isend"));
                model.setStartUserID(jb.getString("userid"));
                model.setStartUserName(URLDecoder.decode(jb.getString("username")));
                model.setLastTime(jb.getLong("time"));

                MyGroupTaskController controller = new MyGroupTaskController(userID);
                MyGroupTaskModel m = controller.getTaskModelByID(groupid, taskid);
                if (m != null) {
                    model.setLastInfo(m.getLastInfo());
                    model.setLastInfoUserID(m.getLastInfoUserID());
                }

                TaskRedController controller1 = new TaskRedController(userID);
                TaskRedModel m2 = controller1.getData(groupid, taskid);
                model.setFruitMsgRed(m2.getFruitMsgRed());
                model.setFruitArtRed(m2.getFruitArtRed());
                model.setIsShowRed(m2.getIsShowRed());

                model.setStartUserPhoto(jb.getString("taskphoto"));
            }

            if (model != null) {
                taskidall.add(model.getTaskID());
                listItem.add(model);
            }

            Collections.sort(listItem, taskComparator);
            listItemAdapter.notifyDataSetChanged();
            CircleListController controller1 = new CircleListController(userID);
            CircleListModel model1 = controller1.getCircleByID(groupid);
            if (model1.getTaskNum() == listItem.size()) {
                txtno.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Type 205 sets role "3" and 204 sets role "2"; visibility follows on the next SetViewShow
     * call.
     */
    private void cancleManager(JSONObject jsonObject) {
        try{
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;
            role = "3";
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void becomeManager(JSONObject jsonObject) {
        try{
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;
            role = "2";
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Types 203 and 239 close the screen when they concern this circle.
     */
    private void outFromCircle(JSONObject jsonObject) {
        try{
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if(isCircles){
                close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Type 201: decodes the new title and renames the first matching row.
     */
    private void editTaskName(JSONObject jsonObject) {
        try{
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if(!isCircles)
                return;
            String taskid = jsonObject.getString("taskid");
            String taskname = jsonObject.getString("taskname");
            taskname=URLDecoder.decode(taskname);
            for(int i=0;i<listItem.size();i++){
                if(taskid.equals(listItem.get(i).getTaskID())){
                    listItem.get(i).setTitle(taskname);
                    break;
                }
            }
            listItemAdapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Types 208 and 235: adds the task from the nested "task" object unless its id is already
     * listed, then re-sorts and lets handlerDelete code 0 hide the empty text.
     */
    private void addTask(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (isCircles) {
                JSONObject jb = jsonObject.getJSONObject("task");
                String taskid = jb.getString("taskid");
                boolean isfind = false;
                for (MyGroupTaskModel task : listItem) {
                    if (taskid.equals(task.getTaskID())) {
                        isfind = true;
                    }
                }

                MyGroupTaskModel model = null;
                if (!isfind) {
                    model = new MyGroupTaskModel();
                    model.setGroupID(groupid);
                    model.setTaskID(jb.getString("taskid"));
                    model.setTitle(URLDecoder.decode(jb.getString("taskname")));
                    model.setIsEnd(jb.getInt("isend"));
                    model.setStartUserID(jb.getString("userid"));
                    model.setStartUserName(URLDecoder.decode(jb.getString("username")));
                    model.setLastTime(jb.getLong("time"));

                    TaskRedController controller1 = new TaskRedController(userID);
                    TaskRedModel m2 = controller1.getData(groupid, taskid);
                    model.setFruitMsgRed(m2.getFruitMsgRed());
                    model.setFruitArtRed(m2.getFruitArtRed());
                    model.setIsShowRed(m2.getIsShowRed());

                    model.setStartUserPhoto(URLDecoder.decode(jb.getString("taskphoto")));
                }

                if (model != null) {
                    taskidall.add(model.getTaskID());
                    listItem.add(model);
                }

                Collections.sort(listItem, taskComparator);
                listItemAdapter.notifyDataSetChanged();

                handlerDelete.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 219 applies only when the payload has a "refresh" key; the @-me count is read back from
     * the local row, for the header when the task id is "0".
     */
    private void someoneAtMe(JSONObject jsonObject) {
        try{
            String groupid = jsonObject.getString("groupid");
            if(jsonObject.isNull("refresh"))
                return;
            boolean isCircles = groupid.equals(this.groupid);
            if (isCircles) {
                MyGroupTaskController controller = new MyGroupTaskController(userID);
                String taskid = jsonObject.getString("taskid");
                MyGroupTaskModel m = controller.getTaskModelByID(groupid, taskid);

                if (!taskid.equals("0")) {
                    for (int i = 0; i < listItem.size(); i++) {
                        MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                        if (taskid.equals(myGroupTaskModel.getTaskID())) {
                            myGroupTaskModel.setAtMeNum(m.getAtMeNum());
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    tipnum = m.getAtMeNum();
                    SetChatnumValue();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Type 237: changes made by the current user are ignored; others refresh the task's red counts
     * through handlerRefresh code 16.
     */
    private void fruitArtChange(JSONObject jsonObject) {
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;
            String taskid = jsonObject.getString("taskid");
            String userid = jsonObject.getString("userid");
            if (userid.equals(this.userID))
                return;

            Message message = new Message();
            message.what = 16;
            message.obj = taskid;
            handlerRefresh.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 229: a result from another user moves its task to the top with the message time, then
     * code 16 refreshes its red counts.
     */
    private void addFruit(JSONObject jsonObject){
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String userid = jsonObject.getString("userid");
            if (userid.equals(this.userID))
                return;

            String taskid = jsonObject.getString("taskid");
            long msgtime = jsonObject.getLong("msgtime");
            for (int i = 0; i < listItem.size(); i++) {
                MyGroupTaskModel myGroupTaskModel = listItem.get(i);
                if (taskid.equals(myGroupTaskModel.getTaskID())) {
                    listItem.remove(myGroupTaskModel);
                    myGroupTaskModel.setLastTime(msgtime);
                    listItem.add(0, myGroupTaskModel);
                }
            }
            listItemAdapter.notifyDataSetChanged();

            Message message = new Message();
            message.what = 16;
            message.obj = taskid;
            handlerRefresh.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void deleteFruit(JSONObject jsonObject){
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String userid = jsonObject.getString("userid");
            if (userid.equals(this.userID))
                return;

            String taskid = jsonObject.getString("taskid");
            Message message = new Message();
            message.what = 16;
            message.obj = taskid;
            handlerRefresh.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 231: counts are refreshed only when the current user owns the result or is the
     * comment's addressee.
     */
    private void commentFruit(JSONObject jsonObject){
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String userid = jsonObject.getString("userid");
            if (userid.equals(this.userID))
                return;

            String fruituserid = jsonObject.getString("fruituserid");
            String taskid = jsonObject.getString("taskid");
            JSONObject jsonObject1 = jsonObject.getJSONObject("comment");
            String touserid = jsonObject1.getString("touserid");

            if (this.userID.equals(fruituserid) || touserid.equals(this.userID)) {
                Message message = new Message();
                message.what = 16;
                message.obj = taskid;
                handlerRefresh.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 233: only likes on the current user's own result refresh the counts.
     */
    private void likeFruit(JSONObject jsonObject){
        try {
            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String userid = jsonObject.getString("userid");
            if (userid.equals(this.userID))
                return;

            String fruituserid = jsonObject.getString("fruituserid");
            String taskid = jsonObject.getString("taskid");

            if (this.userID.equals(fruituserid)) {
                Message message = new Message();
                message.what = 16;
                message.obj = taskid;
                handlerRefresh.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 227: task-room messages only; the row's preview is reloaded from the local task record.
     */
    private void revokeMsg(JSONObject jsonObject) {
        try {
            String roomid = jsonObject.getString("roomid");
            if (!roomid.contains("_"))
                return;

            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String taskid = jsonObject.getString("taskid");
            MyGroupTaskController controller = new MyGroupTaskController(userID);
            MyGroupTaskModel tempMode = controller.getTaskModelByID(groupid, taskid);

            if (tempMode != null) {
                for (MyGroupTaskModel myGroupTaskModel : listItem) {
                    if (taskid.equals(myGroupTaskModel.getTaskID())) {
                        myGroupTaskModel.setLastInfo(tempMode.getLastInfo());
                        myGroupTaskModel.setLastInfoUserID(tempMode.getLastInfoUserID());
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Type 228: same preview reload as revokeMsg.
     */
    private void deleteMsg(JSONObject jsonObject) {
        try {
            String roomid = jsonObject.getString("roomid");
            if (!roomid.contains("_"))
                return;

            String groupid = jsonObject.getString("groupid");
            boolean isCircles = groupid.equals(this.groupid);
            if (!isCircles)
                return;

            String taskid = jsonObject.getString("taskid");
            MyGroupTaskController controller = new MyGroupTaskController(userID);
            MyGroupTaskModel tempMode = controller.getTaskModelByID(groupid, taskid);

            if (tempMode != null) {
                for (MyGroupTaskModel myGroupTaskModel : listItem) {
                    if (taskid.equals(myGroupTaskModel.getTaskID())) {
                        myGroupTaskModel.setLastInfo(tempMode.getLastInfo());
                        myGroupTaskModel.setLastInfoUserID(tempMode.getLastInfoUserID());
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the page like closePage but without the overlay and menu checks; used when the user
     * leaves the circle.
     */
    public void close() {
        try {
            tonewtask=false;
            finish();
            currCirclesTaskList = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listItemAdapter != null) {
                            listItemAdapter.RecycleBitmap();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //开启，删除主题
    String popType="";
    String selecttaskname="";
    /**
     * taskidArr holds the selected task for opening or deleting, and only its first entry is used;
     * taskidall holds every task id already listed so server pages skip duplicates.
     */
    ArrayList<String> taskidArr = new ArrayList<String>();
    ArrayList<String> taskidall = new ArrayList<String>();
    private PromptTitDialog promptTitDialog;
    /**
     * Deletes the first selected task on the server; on status 1 the local row is removed and the
     * circle's stored task count is lowered by one, e.g. 8 to 7, before handlerDelete shows the
     * result.
     */
    public void DeleteTask(){
        if(NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String taskid = taskidArr.get(0);
                        String temprul = "/Ajax/task.ashx?" + CommClass.urlparam
                                + "&op=deltask&groupid=" + groupid + "&taskid=" + taskid;
                        String result = RequestServerUtil.GetDataString(temprul, true);
                        if (!result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                MyGroupTaskController controller = new MyGroupTaskController(userID);
                                controller.delete(groupid, taskid);

                                CircleListController circleListController = new CircleListController(userID);
                                CircleListModel circleListModel = circleListController.getCircleByID(groupid);
                                int tasknum = circleListModel.getTaskNum();

                                circleListController.update(groupid, new KeyValueModel("taskNum", tasknum - 1));
                            }
                            CirclesTaskList.this.handlerDelete.sendEmptyMessage(status);
                        } else {
                            CirclesTaskList.this.handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CirclesTaskList.this.handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }else {
            //无网络状态
            handlerDelete.sendEmptyMessage(-1000);
        }
    }
    /**
     * Shows a delete result: code 1 removes the selected row, hides the footer below 20 rows and
     * clears the selection; code 0 only syncs the empty text, and finally re-enables the open and
     * delete actions.
     */
    public Handler handlerDelete = new Handler(){
        public void handleMessage(Message message){
            try {
                switch (message.what){
                    case 1:
                        if (!taskidArr.isEmpty()) {
                            for (int i = 0; i < listItem.size(); i++) {
                                if (taskidArr.get(0).equals(listItem.get(i).getTaskID())) {
                                    listItem.remove(i);
                                    break;
                                }
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        if(listItem.size()<20){
                            footerView.setVisibility(View.GONE);
                        }
                        if(listItem.size()==0){
                            txtno.setVisibility(View.VISIBLE);
                        }
                        taskidArr.clear();
                        selectCirTask = null;
                        layout_rel_tishi.setVisibility(View.GONE);
                        break;
                    case -100:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                    case -1000:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                    case -2000:
                        ShowTiShi( "当前网络异常，请稍后重试",
                                3000);
                        break;
                    case 0:
                        if (listItem.size() == 0) {
                            txtno.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                        } else {
                            if (txtno.getVisibility() == View.VISIBLE) {
                                txtno.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                relat_delete.setEnabled(true);
                relat_open.setEnabled(true);
            }
        }
    };

    /**
     * Reopens the first selected task on the server; status 1 also marks the local row open with
     * the current time, and codes -5 and -6 carry a nickname in obj for the dialog text.
     */
    public void OpenTask(){
        if(NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String taskid = taskidArr.get(0);
                        String temprul = "/Ajax/task.ashx?" + CommClass.urlparam
                                + "&op=starttask&groupid=" + groupid + "&taskid=" + taskid;
                        String result = RequestServerUtil.GetDataString(temprul, true);
                        if (!result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            Message message = new Message();
                            message.what = status;
                            if (status == 1) {
                                MyGroupTaskController controller = new MyGroupTaskController(userID);
                                controller.update(groupid, taskid, new KeyValueModel("isEnd", 0), new KeyValueModel("lastTime", System.currentTimeMillis()));
                            }
                            if (!jsonObject.isNull("taskname")) {
                                taskName = jsonObject.getString("taskname");
                            }
                            if (!jsonObject.isNull("maxtopicnum")) {
                                maxtopicnum = jsonObject.getInt("maxtopicnum");
                            }
                            if(status == -5 || status == -6){
                                message.obj = jsonObject.getString("nickname");
                            }
                            handlerOpen.sendMessage(message);
                        } else {
                            handlerOpen.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerOpen.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }else {
            //无网络状态
            handlerOpen.sendEmptyMessage(-1000);
        }
    }
    /**
     * Shows the reopen result: code 1 marks the selected entry open and clears the selection, each
     * negative code shows its refusal dialog, and finally re-enables both actions.
     */
    public Handler handlerOpen = new Handler(){
        public void handleMessage(Message message){
            try {
                switch (message.what){
                    case 1:
                        ShowTiShi( "开启成功！", 3000);
                        selectCirTask.setIsend("0");
                        selectCirTask.setCheckstatus("0");
                        listItemAdapter.notifyDataSetChanged();
                        taskidArr.clear();
                        selectCirTask = null;
                        break;
                    case -6:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "“" + message.obj.toString() + "”的身份与“设置谁能创建主题”中所允许的成员身份不符，因此该操作不能进行", "知道了");
                        break;
                    case -5:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "管理员名下只能保持五个开启状态的主题，" + message.obj.toString() + "已有五个正在进行的主题，因此该操作不能进行", "知道了");
                        break;
                    case -4:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "该主题的创建人已离开学习圈，无法开启", "知道了");
                        break;
                    case -3:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "管理员设定正在进行的主题最多只能有" + maxtopicnum + "个，名额已满，不能开启主题", "知道了");
                        break;
                    case -2:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "你最多可以创建5个正在进行中的主题，需要关闭1个才可以开启新主题", "知道了");
                        break;
                    case -1:
                        if (selectCirTask != null) {
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "普通成员名下只能保持一个开启状态的主题，“" + selectCirTask.getUsername() + "”创建的另一个主题“" + taskName + "”现在处于开启状态，因此该操作不能进行", "知道了");
                        }
                        layout_rel_tishi.setVisibility(View.GONE);
                        break;
                    case -100:
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                relat_delete.setEnabled(true);
                relat_open.setEnabled(true);
            }
        }
    };

    /**
     * Entry chosen for open or delete; handlerOpen code 1 updates it and the handlers reset it to
     * null after use.
     */
    CirTaskListContent selectCirTask;
}
