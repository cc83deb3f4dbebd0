/*
 * Lets a manager of one circle (group id from the launching intent) page through its topics, pick
 * one, and either delete it or reopen a closed one on the server. Loading runs getData on a pool
 * thread into listItemTempe, then handler merges that buffer into listItem on the main thread.
 * isloadingdata, lasttaskid, isdownload and count carry the paging state between those two steps.
 * Delete and open requests report through handlerDelete and handlerOpen, which also update the
 * local list and re-enable the bottom buttons. Day or night styling comes from
 * setResourceByIsNightMode and setOpenBtn, with IsNightMode "0" meaning day.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习圈 主题管理
 *
 */
public class CirclesTaskManage extends ActivityBase {

    private TextView txt_tit;
    private TextView txtTryRefresh;
    private ListView listView;
    private RelativeLayout relat_delete,relat_open;
    private Button btnTryRefresh;
    private ImageButton btn_Delete,btn_Open;
    private ImageView imgTryRefresh;
    private RelativeLayout layout_rel_bottbar;
    private RelativeLayout layout_rel_head;
    private RelativeLayout layout_rel_refresh;
    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout layout_rel_return;
    private PromptTitDialog promptTitDialog;
    private PromptDialog promptDialog;

    /**
     * Built in initData over listItem itself, so changes to listItem show once
     * notifyDataSetChanged runs; edit mode is switched on right after creation.
     */
    private CirTaskListAdapter cirTaskListAdapter;
    private TextView txt_Delete,txt_Open;

    /**
     * True from the start of getData until handler handles the reply; pull-to-refresh and scroll
     * paging both skip a new request while it is set.
     */
    private boolean isloadingdata = false;
    /**
     * Paging cursor sent as taskid. "0" asks for the first page, and after each parsed item it
     * becomes that item's id, so the next request continues after the last row received.
     */
    private String lasttaskid = "0";
    /**
     * Tells handler whether a successful page replaces listItem (true, set by pull-to-refresh) or
     * is appended to it (false, set by scroll paging).
     */
    private boolean isdownload = false;
    /**
     * Filled in initData from the "groupid" intent extra and sent with every list, delete and open
     * request.
     */
    public String groupid;

    /**
     * 主题列表
     */
    private List<MyGroupTaskModel> listItem = new ArrayList<>();

    /**
     * 主题列表临时对象
     */
    private List<MyGroupTaskModel> listItemTempe = new ArrayList<>();

    private String optaskname = "";
    /**
     * Creator nickname taken from an open reply with status -5 or -6, shown in the matching
     * dialog.
     */
    private String opnickname = "";
    /**
     * Limit read from the open reply's maxtopicnum and shown in the -3 dialog; it keeps its last
     * value when a reply omits it.
     */
    private int maxtopicnum = 0;
    /**
     * Currently selected task, or null; the open and delete actions act on it, and setOpenBtn
     * styles the buttons from it.
     */
    MyGroupTaskModel selectCirTask;
    /**
     * Loading row below the list; shown while a further page is fetched and hidden again by
     * handler on any reply.
     */
    private View footerView;
    /**
     * Size of the last page received. It starts at 20 so the first scroll to the bottom may fetch,
     * and any page shorter than the requested 20 (say 7 rows) stops further paging until count
     * changes again.
     */
    private int count = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during view or data setup is only printed, so the activity stays open even
        // if setup stopped part way.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        groupid = getIntent().getStringExtra("groupid");
        cirTaskListAdapter = new CirTaskListAdapter(this, listItem);
        cirTaskListAdapter.setEdit(true);
        pullToRefreshListView.setAdapter(cirTaskListAdapter);
        // On the first load from onCreate, isdownload is false and listItem is empty, so the page
        // is simply appended.
        getData();
    }

    private void initView() {
        setContentView(R.layout.layout_task_manage);
        initBaseUI();

        btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
        layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
        // The retry panel starts hidden; handler shows it on the failure codes.
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);
        txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing while offline; otherwise initData builds a new adapter over
                // the same listItem and requests from the current lasttaskid.
                if (!NetworkManager.isConnection())return;
                initData();
            }
        });
        layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
        relat_open = (RelativeLayout) findViewById(R.id.relat_open);
        relat_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectCirTask == null)return;
                // Only a closed task (isEnd not 0) can be opened, so a tap with an open task
                // selected does nothing.
                if(selectCirTask.getIsEnd() == 0)return;
                if (listItem.contains(selectCirTask)) {//有选中的主题
                    promptDialog = new PromptDialog(CirclesTaskManage.this.getActivity(), new OnPromptDialogClickListener() {

                        @Override
                        public void onConfirmClick() {
                            // Both actions stay disabled until handlerOpen's finally block
                            // re-enables them, so a second request cannot start while this one is
                            // pending.
                            relat_open.setEnabled(false);
                            relat_delete.setEnabled(false);
                            openTask();
                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onPop1Click() {

                        }
                    });
                    promptDialog.setConfirmText("确认开启主题");
                    promptDialog.show();
                }
            }
        });

        relat_delete = (RelativeLayout) findViewById(R.id.relat_delete);
        relat_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectCirTask == null)return;
                // Delete needs a selection still present in listItem. Unlike open, it accepts open
                // and closed tasks alike and does not disable the buttons first.
                if (listItem.contains(selectCirTask)) {//有选中的主题
                    promptTitDialog = new PromptTitDialog(CirclesTaskManage.this.getActivity(), new OnPromptTitDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            deleteTask();
                        }
                        @Override
                        public void onCancelClick() {
                        }
                    });
                    promptTitDialog.setPopTitText("确定要删除该主题吗？删除后资料室对应的文件夹及内容将一并删除");
                    promptTitDialog.show();
                }
            }
        });
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-to-refresh restarts from the first page and, through isdownload,
                        // makes handler replace the list; while a load is running the gesture
                        // starts nothing.
                        if (!isloadingdata) {
                            isdownload = true;
                            lasttaskid = "0";
                            getData();
                        }
                    }
                });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Adapter positions include header rows, so subtracting the header count gives
                    // the listItem index. Tapping the already selected task does nothing. A tap on
                    // the footer maps one past the end of listItem, and the exception from get is
                    // caught below.
                    if (selectCirTask == listItem.get(i - listView.getHeaderViewsCount())) {
                        return;
                    }
                    // Clearing every flag first keeps at most one task marked selected.
                    for (int j = 0; j < listItem.size(); j++) {
                        listItem.get(j).setSelected(false);
                    }
                    selectCirTask = listItem.get(i - listView.getHeaderViewsCount());
                    selectCirTask.setSelected(true);
                    cirTaskListAdapter.notifyDataSetChanged();

                    // Restyles the open and delete buttons for the new selection's state.
                    setOpenBtn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row, footer included, is visible; read when the scroll
            // state changes.
            boolean bottom = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When the scroll state changes while the last row is visible and no load is
                // running, the next page is fetched with isdownload false, so handler appends it.
                if (bottom && !isloadingdata) {//说明滑动到了底部
                    // A last page under 20 rows means the server had no more, so no request is
                    // sent.
                    if (count < 20) {
                        return;
                    }
                    isdownload = false;
                    footerView.setVisibility(View.VISIBLE);
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first visible index plus the visible count equals the total item count
                // exactly when the last row shows; e.g. rows 15 to 21 visible (15 + 7 = 22) out of
                // 22 items, footer counted.
                if (i + i1 == i2)
                    bottom = true;
                else
                    bottom = false;
            }
        });
        //返回
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        txt_tit = (TextView) findViewById(R.id.txt_tit);
        txt_Open = (TextView) findViewById(R.id.txt_Open);
        txt_Delete = (TextView) findViewById(R.id.txt_Delete);
        btn_Delete = (ImageButton) findViewById(R.id.btn_Delete);
        btn_Open = (ImageButton) findViewById(R.id.btn_Open);
        // Inflated without a parent and added as the list's footer; it must exist before getData
        // runs, since handler hides it on every reply.
        footerView = this.getLayoutInflater().inflate(R.layout.footer, null);
        listView.addFooterView(footerView);

        // Runs before initData creates the adapter, which is why setResourceByIsNightMode checks
        // the adapter for null.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * 设置开关按钮的样式
     */
    private void setOpenBtn() {
        // With a selection, the open icon depends on isEnd. In day mode a closed task gets the
        // enabled open icon and an open task the disabled icon with pale text; night mode assigns
        // the opposite icon in each case.
        if (selectCirTask != null) {
            if (IsNightMode.equals("0")) {
                if (selectCirTask.getIsEnd() == 0) {
                    btn_Open.setImageResource(R.drawable.quan_task_open_task_disable_ico);
                    txt_Open.setTextColor(0xffd1d1d2);
                } else {
                    btn_Open.setImageResource(R.drawable.quan_task_open_task_ico);
                    txt_Open.setTextColor(0xff4c4c4d);
                }
            } else {//夜间模式
                if (selectCirTask.getIsEnd() == 0) {
                    btn_Open.setImageResource(R.drawable.quan_task_open_task_ico);
                    txt_Open.setTextColor(0xff4c4c4d);
                } else {
                    btn_Open.setImageResource(R.drawable.quan_task_open_task_disable_ico);
                    txt_Open.setTextColor(0xffd1d1d2);
                }
            }
            // Once a task is selected, the delete button's look depends only on the mode.
            if (IsNightMode.equals("0")) {
                btn_Delete.setImageResource(R.drawable.quan_task_delete_task_ico);
                txt_Delete.setTextColor(0xff4c4c4d);
            } else {
                btn_Delete.setImageResource(R.drawable.quan_task_delete_task_ico_1);
                txt_Delete.setTextColor(0xffd1d1d2);
            }

        } else {
            // With nothing selected, day mode shows both buttons with pale text and the _1 or
            // disabled icons, while night mode shows the normal icons with dark text.
            if (IsNightMode.equals("0")) {
                btn_Delete.setImageResource(R.drawable.quan_task_delete_task_ico_1);
                txt_Delete.setTextColor(0xffd1d1d2);
                btn_Open.setImageResource(R.drawable.quan_task_open_task_disable_ico);
                txt_Open.setTextColor(0xffd1d1d2);
            } else {
                btn_Delete.setImageResource(R.drawable.quan_task_delete_task_ico);
                txt_Delete.setTextColor(0xff4c4c4d);
                btn_Open.setImageResource(R.drawable.quan_task_open_task_ico);
                txt_Open.setTextColor(0xff4c4c4d);
            }
        }
    }

    private void getData() {
        // Set before the network check, so the flag is also held on the offline path until handler
        // clears it.
        isloadingdata = true;
        if (NetworkManager.isConnection()) {
            layout_rel_refresh.setVisibility(View.GONE);
            // The request runs on a pool thread, and results come back only through handler
            // messages, so no view is touched here.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // listItemTempe is reused by each load; it is cleared here and read in
                        // handler only after this thread posts its status.
                        listItemTempe.clear();
                        // Always asks for 20 tasks after lasttaskid; count and the scroll listener
                        // compare against the same 20.
                        String data = RequestServerUtil.GetDataString("/Ajax/task.ashx?" + CommClass.urlparam + "&op=gettaskalllist&groupid=" + groupid + "&taskid=" + lasttaskid + "&num=" + 20, true);
                        MLog.i("主题列表", "-->" + data);
                        // A "-2000" reply from GetDataString marks a failed request and is passed
                        // on as that code.
                        if (!data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // count changes only on status 1, so a failed reply leaves paging
                                // as it was.
                                count = jsonArray.length();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data2 = jsonArray.getJSONObject(i);
                                    MyGroupTaskModel tasklistModel = new MyGroupTaskModel();
                                    tasklistModel.setTaskID(data2.getString("taskid"));//主题id
                                    tasklistModel.setTitle(data2.getString("taskname"));//标题
                                    tasklistModel.setIsEnd(data2.getInt("isclose"));
                                    tasklistModel.setStartUserName(Uri.decode(data2.getString("uname")));//创始人名称
                                    tasklistModel.setStartUserPhoto(data2.getString("uphoto"));//创始人图像
                                    tasklistModel.setStartUserID(data2.getString("uid"));//创始人id

                                    listItemTempe.add(tasklistModel);

                                    // After the loop, lasttaskid holds the last item's id; an
                                    // empty list leaves it unchanged.
                                    lasttaskid = tasklistModel.getTaskID();
                                }
                            }
                            // Every status is forwarded. 1 merges the buffer, the negative codes
                            // handled in handler show the retry panel, and any other value only
                            // resets the loading state.
                            handler.sendEmptyMessage(status);
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            // Offline: handler clears isloadingdata and shows the retry panel.
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * 删除主题
     */
    private void deleteTask() {
        if (NetworkManager.isConnection()) {
            // The request is posted to MyApplication.handlerMsgProcess rather than the thread
            // pool; its replies go to handlerDelete.
            MyApplication.handlerMsgProcess.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The task id is read when the runnable runs, from whatever selectCirTask
                        // holds then, and travels in msg.obj so handlerDelete removes that same
                        // task.
                        String taskid = selectCirTask.getTaskID();
                        String data = RequestServerUtil.GetDataString("/Ajax/task.ashx?" + CommClass.urlparam + "&op=deltask&groupid=" + groupid + "&taskid=" + taskid, true);
                        if (!data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            Message msg = new Message();
                            msg.what = status;
                            msg.obj = taskid;

                            // On success the stored group task row is removed and the circle's
                            // stored taskNum is lowered by one (8 becomes 7) before the list on
                            // screen is updated.
                            if (status == 1) {
                                //更新群 任务
                                MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
                                myGroupTaskController.delete(groupid, taskid);

                                CircleListController controller = new CircleListController(userID);
                                final int taskNum = controller.getCircleByID(groupid).getTaskNum();
                                controller.update(groupid, new KeyValueModel("taskNum", taskNum - 1));
                            }
                            handlerDelete.sendMessage(msg);
                        } else {
                            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerDelete.sendEmptyMessage(-1000);
        }
    }

    /**
     * Created on the main thread, so its messages run there. It completes every load started by
     * getData and also acts as the redraw trigger (message 2) for the other handlers.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // These resets run for every message, including 2. Each reply ends the pull-to-refresh
            // spinner and hides the footer and retry panel before the case logic runs.
            isloadingdata = false;
            pullToRefreshListView.onRefreshComplete();
            footerView.setVisibility(View.GONE);
            layout_rel_refresh.setVisibility(View.GONE);
            switch (msg.what) {//1为成功，其他为失败
                case 1:
                    // A refresh empties the list first so the new first page replaces it; a paging
                    // load keeps the earlier rows.
                    if (isdownload) {//网络下载 回到第一栏
                        listItem.clear();
                    }
                    if (listItemTempe.size() > 0) {
                        listItem.addAll(listItemTempe);
                    }
                    // The redraw is sent as a separate message 2, which the other handlers also
                    // send to refresh the list.
                    handler.sendEmptyMessage(2);
                    break;
                case 2://显示数据
                    int total = listItem.size();
                    cirTaskListAdapter.notifyDataSetChanged();
                    break;
                // Codes -100, -1000 and -2000 show the same network message and bring back the
                // retry panel.
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    layout_rel_refresh.setVisibility(View.VISIBLE);
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    layout_rel_refresh.setVisibility(View.VISIBLE);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    layout_rel_refresh.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public Handler handlerDelete = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Hides the base class tip layout before any result is shown.
                layout_rel_tishi.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000://请求失败
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000://本地网络不稳定
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:// 请求网络异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    // -1 means the user is no longer a manager of the circle. The message is
                    // shown, and a message 2 three seconds later closes the page.
                    case -1:
                        ShowTiShi("你已不是该学习圈管理员");
                        sendEmptyMessageDelayed(2, 3000);//关闭当前页面
                        break;
                    case 1://删除成功
                        //删除本地保存的数据记录
                        ShowTiShi("删除成功", 3000);
                        // Removes only the first task whose id matches the one sent with the
                        // request, then asks handler to redraw.
                        String topicid = msg.obj.toString();
                        for (int i = 0; i < listItem.size(); i++) {
                            if (topicid.equals(listItem.get(i).getTaskID())) {
                                listItem.remove(i);
                                break;
                            }
                        }
                        handler.sendEmptyMessage(2);
                        // The selection is cleared after removal, so both buttons return to their
                        // no-selection look.
                        selectCirTask = null;
                        setOpenBtn();
                        break;
                    case 2:
                        closePage();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every message, including those that only close the page, and re-enables
                // the actions disabled by the open flow.
                relat_delete.setEnabled(true);
                relat_open.setEnabled(true);
            }
        }
    };

    /**
     * 开启主题
     */
    private void openTask() {
        if (NetworkManager.isConnection()) {
            MyApplication.handlerMsgProcess.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // As in deleteTask, the id comes from selectCirTask when the runnable runs
                        // and travels in msg.obj.
                        String taskid = selectCirTask.getTaskID();
                        String data = RequestServerUtil.GetDataString("/Ajax/task.ashx?" + CommClass.urlparam + "&op=starttask&groupid=" + groupid + "&taskid=" + taskid, true);
                        if (!data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");

                            Message msg = new Message();
                            msg.what = status;
                            msg.obj = taskid;
                            if (status == 1) {
                                MyGroupTaskController controller = new MyGroupTaskController(userID);
                                // A successful open marks the stored task as open (isEnd 0).
                                controller.update(groupid, taskid, new KeyValueModel("isEnd", 0));
                            }

                            // These fields are written before handlerOpen.sendMessage, so the
                            // dialogs for -3, -5 and -6 read values from this same reply. If
                            // nickname is absent for -5 or -6, getString throws, and the catch
                            // sends -2000 instead.
                            if (!jsonObject.isNull("taskname"))
                                optaskname = jsonObject.getString("taskname");

                            if (!jsonObject.isNull("maxtopicnum")) {
                                maxtopicnum = jsonObject.getInt("maxtopicnum");
                            }

                            if (status == -5 || status == -6) {
                                opnickname = jsonObject.getString("nickname");
                            }
                            handlerOpen.sendMessage(msg);
                        } else {
                            handlerOpen.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerOpen.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerOpen.sendEmptyMessage(-1000);
        }
    }

    /**
     * Maps the open reply's status to a prompt. -1 to -6 explain why the server refused, -7 closes
     * the page like -1 in handlerDelete, and 1 updates the local row.
     */
    public Handler handlerOpen = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -2000://请求失败
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:// 请求网络异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000://本地网络不稳定
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    // -1 names the selected task's creator as the member who already has three
                    // open tasks; with no selection, only the tip layout is hidden.
                    case -1:
                        if (selectCirTask != null) {
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "普通成员名下只能保持三个开启状态的主题，“" + selectCirTask.getStartUserName() + "”已有三个正在进行的主题，因此该操作不能进行", "知道了");
                        }
                        layout_rel_tishi.setVisibility(View.GONE);
                        break;
                    case -2:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "你最多可以创建5个正在进行中的主题，需要关闭1个才可以开启新主题", "知道了");
                        break;
                    case -3:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "管理员设定正在进行的主题最多只能有" + maxtopicnum + "个，名额已满，不能开启主题", "知道了");
                        break;
                    case -4:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "该主题的创建人已离开学习圈，无法开启", "知道了");
                        break;
                    case -5:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "管理员名下只能保持五个开启状态的主题，“" + opnickname + "”已有五个正在进行的主题，因此该操作不能进行", "知道了");
                        break;
                    case -6:
                        layout_rel_tishi.setVisibility(View.GONE);
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "无法开启主题", "“" + opnickname + "”的身份与“设置谁能创建主题”中所允许的成员身份不符，因此该操作不能进行", "知道了");
                        break;
                    case -7:
                        ShowTiShi("你已不是该学习圈管理员");
                        sendEmptyMessageDelayed(2, 3000);//关闭当前页面
                        break;
                    case 1://开启成功
                        ShowTiShi("开启成功", 3000);
                        String topicid = msg.obj.toString();
                        // Marks the matching row open, which in day mode switches the open button
                        // to its disabled look, and asks handler to redraw.
                        for (int i = 0; i < listItem.size(); i++) {
                            if (topicid.equals(listItem.get(i).getTaskID())) {
                                listItem.get(i).setIsEnd(0);
                                setOpenBtn();
                                //通知数据
                                handler.sendEmptyMessage(2);
                                break;
                            }
                        }
                        // Restyles the buttons even when no row matched the id.
                        setOpenBtn();
                        break;
                    case 2:
                        closePage();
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

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // IsNightMode "0" is day mode; any other value gets the night resources and 0.4 alpha on
        // the action labels and icons.
        if (IsNightMode.equals("0")) {//白天模式
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg);
            relat_open.setBackgroundResource(R.drawable.selector_menu_gb);
            relat_delete.setBackgroundResource(R.drawable.selector_menu_gb);
            txt_Open.setAlpha(1.0f);
            txt_Delete.setAlpha(1.0f);
            btn_Delete.setAlpha(1.0f);
            btn_Open.setAlpha(1.0f);

            pullToRefreshListView.setBackgroundColor(Color.parseColor("#ffffff"));
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg);
            pullToRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);

        } else {//夜间模式
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            relat_open.setBackgroundResource(R.drawable.selector_menu_gb_1);
            relat_delete.setBackgroundResource(R.drawable.selector_menu_gb_1);
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg_1);
            txt_Open.setAlpha(0.4f);
            txt_Delete.setAlpha(0.4f);
            btn_Delete.setAlpha(0.4f);
            btn_Open.setAlpha(0.4f);

            pullToRefreshListView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg_1);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        // The action buttons depend on both the mode and the selection, so setOpenBtn is rerun
        // after every mode change.
        setOpenBtn();
        // The adapter is null on the first call from initView, because initData creates it later.
        if (cirTaskListAdapter != null)
            cirTaskListAdapter.notifyDataSetChanged();
    }

    /**
     * 系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through closePage, so open dialogs are cancelled before the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        // Cancelling a showing dialog before finish keeps it from outliving the activity's window.
        if (promptDialog != null) {
            if (promptDialog.isShowing()) {
                promptDialog.cancel();
            }
        }
        if (promptTitDialog != null) {
            if (promptTitDialog.isShowing()) {
                promptTitDialog.cancel();
            }
        }
        CirclesTaskManage.this.finish();
    }
}
