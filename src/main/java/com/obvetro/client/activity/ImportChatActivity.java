/*
 * Lets a user pick messages from one chat room's history and send them back to the calling
 * activity. On create, a pool thread fetches the room's members and its creation and current
 * times. handlerMember then fills the member list, builds the start and end date wheels between
 * those two times, turns on the filter controls and starts the first message load. Each getData
 * call fetches one batch for the chosen member and date range and stages it in listItemTempe;
 * handler then merges it into listItem on the UI thread, in front of the list on a pull-to-refresh
 * and after it otherwise. msgid and msgtimelast carry paging state from batch to batch and are
 * cleared only when btn_getdata starts a new query; btnImport sorts selectedId and returns it as
 * the result.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.adapter.ChatManyHistoryAdapter;
import com.obvetro.client.adapter.CirMemberListAdapter;
import com.obvetro.client.adapter.DateArrayAdapter;
import com.obvetro.client.adapter.DateNumericAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MsgComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.wheel.OnWheelChangedListener;
import com.obvetro.client.widget.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImportChatActivity extends ActivityBase implements View.OnClickListener {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * The ListView inside pullToRefreshListView. Scroll positions and setSelection calls go
     * through this view, not the pull-to-refresh wrapper.
     */
    private ListView listView;
    private LinearLayout layout_member, layout_date,layout_memberlist,layout_datelist,layout_enddate,layout_startdate;
    private ListView memberlist;
    /**
     * listItem_mem backs cirMemberListAdapter and is changed only on the UI thread.
     * listItemTempe_mem is filled by the getMember pool thread, and handlerMember copies it
     * across.
     */
    private List<CirclesMemberModel> listItem_mem,listItemTempe_mem;
    private TextView txt_allmember,txt_date,txt_alldate,txt_starttime,txt_endtime,tv_start,tv_end;
    private CircleImageView selectedIcon;
    private CirMemberListAdapter cirMemberListAdapter;
    /**
     * listItem backs chatManyHistoryAdapter. listItemTempe stages one fetched batch between the
     * pool thread and handler; both sides lock on it, and handler empties it after each merge.
     */
    private List<ChatMsgEntity> listItem, listItemTempe;
    /**
     * Paging cursor sent as the msgid request parameter. It is set to the id of the first entry of
     * each parsed batch and cleared to empty when btn_getdata starts a new query.
     */
    private String msgid = "";
    /**
     * roomid comes from the "roomid" intent extra. groupid is its text before the first
     * underscore.
     */
    public String roomid = "";
    public String groupid = "";
    /**
     * Index into listItem_mem of the chosen member filter. Index 0 is the "全部成员" entry that
     * getMember puts first, so 0 means no user filter and an empty msguserid.
     */
    private int selected = 0;
    private ChatManyHistoryAdapter chatManyHistoryAdapter;
    public static final int CHAT_REQUEST_CODE = 800;
    /**
     * Time string of the most recently parsed message. It becomes the timelast value of the next
     * parsed entry, so it must persist across batches.
     */
    private String msgtimelast = "";
    /**
     * Set to true by a pull-to-refresh. While it is true, staged and merged batches go in front of
     * listItem instead of after it. btn_getdata leaves it as it is.
     */
    private boolean isdown = false;
    /**
     * True until the first non-empty batch is merged, so only that batch jumps the list to its
     * last item.
     */
    private boolean IsFirstInit = true;
    /**
     * Set while a request is in flight. A pull-to-refresh that comes in meanwhile only ends the
     * refresh animation and starts no second request.
     */
    private boolean isLoadingData = false;
    private Button btnImport;
    /**
     * Messages currently chosen for import. handler matches incoming entries against it by msgsID
     * and marks them selected, so choices survive a reload; btnImport sorts it in place before
     * returning it.
     */
    public ArrayList<ChatMsgEntity> selectedId = new ArrayList<>();
    MsgComparator msgComparator = new MsgComparator();
    /**
     * calendar1 holds the room creation time and calendar2 the server's current time, both set in
     * handlerMember. Both year wheels start at calendar1's year, and the update methods add the
     * wheel index to it.
     */
    Calendar calendar1 = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    private WheelView year_start;
    private WheelView month_start;
    private WheelView day_start;
    private WheelView year_end;
    private WheelView month_end;
    private WheelView day_end;

    /**
     * calendar月份对应的字符串数组
     */
    private String months[] = new String[] {"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11", "12"};
    /**
     * Both listeners are attached in handlerMember. Any change to a start or end wheel rebuilds
     * that side's day wheel and refreshes its label.
     */
    OnWheelChangedListener listenerStart,listenerEnd;
    private TextView txt_memicon,txt_dateicon,txt_endicon,txt_starticon;
    private LinearLayout layout_rel_title;
    private RelativeLayout layout_rel_date1,layout_rel_date2,layout_rel_head;
    private RelativeLayout layout_rel_return;
    private TextView txt_tit;
    Button btn_getdata;
    private TextView tvCondition;
    private View divider1,divider2;
    private LinearLayout selector;
    /**
     * createtime, currenttime and nowtime are millisecond strings from the member request; the
     * code parses them with Long.parseLong. starttime and endtime are the "year-month-day" label
     * texts built by the update methods, without zero padding.
     */
    private String createtime,currenttime,nowtime,endtime,starttime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData runs, because initData attaches adapters to them and
        // starts getMember. Any exception in either step is printed and the rest of setup is
        // skipped.
        super.onCreate(savedInstanceState);
        try{
            initView();
            initData();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Handler created on the main thread, so messages from the getMember pool thread run here on
     * the UI thread. msg.what is the server status, or -1000 when there is no connection, or -2000
     * when the request or its parsing fails.
     */
    private Handler handlerMember = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Cleared for every result. In case 1, getData sets it again right away.
                isLoadingData = false;
                switch (msg.what) {
                    case 1:
                        // The filter controls and btn_getdata get their listeners only after a
                        // successful member load. Until then taps on them do nothing, so
                        // createtime, nowtime and endtime are already set when btn_getdata parses
                        // them.
                        layout_member.setOnClickListener(ImportChatActivity.this);
                        layout_date.setOnClickListener(ImportChatActivity.this);
                        layout_enddate.setOnClickListener(ImportChatActivity.this);
                        layout_startdate.setOnClickListener(ImportChatActivity.this);
                        btn_getdata.setOnClickListener(ImportChatActivity.this);
                        //获取成功
                        for (int i=0; i < listItemTempe_mem.size(); i ++){
                            listItem_mem.add(listItemTempe_mem.get(i));
                        }
                        cirMemberListAdapter.notifyDataSetChanged();

                        // Both server times are epoch milliseconds. The start picker opens on the
                        // creation date and the end picker on the current date.
                        calendar1.setTimeInMillis(Long.parseLong(createtime));
                        calendar2.setTimeInMillis(Long.parseLong(currenttime));

                        txt_starttime.setText(calendar1.get(Calendar.YEAR) + "-" + (calendar1.get(Calendar.MONTH)+1) + "-" + calendar1.get(Calendar.DAY_OF_MONTH));
                        int selectM = calendar1.get(Calendar.MONTH);
                        int selectY = calendar1.get(Calendar.YEAR);
                        // Month wheel indices 0 to 11 match Calendar.MONTH values. For example, a
                        // room created in March gets index 2, shown as "3".
                        month_start.setViewAdapter(new DateArrayAdapter(ImportChatActivity.this, months, selectM));
                        month_start.setCurrentItem(selectM);
                        month_start.addChangingListener(listenerStart);

                        // The year wheel runs from the creation year to the current year, so index
                        // 0 is the creation year. updateStartDate relies on this when it adds the
                        // index to calendar1's year.
                        year_start.setViewAdapter(new DateNumericAdapter(ImportChatActivity.this, selectY, calendar2.get(Calendar.YEAR), 0));

                        year_start.addChangingListener(listenerStart);
                        // day
                        day_start.addChangingListener(listenerStart);
                        // The day wheel gets its adapter here, sized to the chosen month. This
                        // must happen before setCurrentItem can pick the creation day.
                        updateStartDate(year_start, month_start, day_start);
                        // Day wheel indices are zero-based, so the 15th is index 14.
                        day_start.setCurrentItem(calendar1.get(Calendar.DAY_OF_MONTH)-1);

                        txt_endtime.setText(calendar2.get(Calendar.YEAR) + "-" + (calendar2.get(Calendar.MONTH)+1) + "-" + calendar2.get(Calendar.DAY_OF_MONTH));
                        int selectMend = calendar2.get(Calendar.MONTH);
                        day_end.addChangingListener(listenerEnd);
                        int selectYend = calendar2.get(Calendar.YEAR);
                        month_end.setViewAdapter(new DateArrayAdapter(ImportChatActivity.this, months, selectMend));
                        month_end.setCurrentItem(selectMend);
                        month_end.addChangingListener(listenerEnd);

                        // The end year wheel also starts at the creation year, not the current
                        // year. updateEndDate adds its index to calendar1's year in the same way.
                        year_end.setViewAdapter(new DateNumericAdapter(ImportChatActivity.this, selectY, selectYend, 0));
                        // set current time
                        year_end.setCurrentItem(selectYend - selectY);
                        year_end.addChangingListener(listenerEnd);
                        // day
                        updateEndDate(year_end, month_end, day_end);
                        // Runs after updateEndDate, which built the day adapter for this month.
                        day_end.setCurrentItem(calendar2.get(Calendar.DAY_OF_MONTH)-1);
                        // First message load. updateEndDate has already run above, so endtime is
                        // set before getData parses it.
                        getData();
                        break;
                    // -1000 means no connection, -2000 an empty, "-2000" or unparsable reply. Any
                    // other status only clears isLoadingData.
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    /**
     * Main-thread handler for getData results and for pull-to-refresh taps during a load (what ==
     * 2). A status other than 1 from the server leaves the list unchanged.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Every message ends the pull animation, including code 2.
                pullToRefreshListView.onRefreshComplete();
                // Code 2 comes from a pull while a load is in flight. isLoadingData and the hint
                // stay as they are, because the running request will post its own result.
                if(msg.what != 2)
                {
                    isLoadingData = false;
                    layout_rel_tishi.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    case 1:
                        // The lock is held while the batch is read and cleared, so a second
                        // getData on the pool cannot add to the batch in the middle of a merge.
                        synchronized (listItemTempe) {
                            if (listItemTempe.size() > 0) {
                                for (int i=0;i<listItemTempe.size();i++){
                                    for (int j=0;j<selectedId.size();j++){
                                        // Matched by message id, so an entry chosen earlier shows
                                        // as selected when it is fetched again after a reset.
                                        if (selectedId.get(j).getMsgsID().equals(listItemTempe.get(i).getMsgsID())){
                                            listItemTempe.get(i).setIsSelected(true);
                                        }
                                    }
                                    // With isdown, getData has already reversed the batch. Adding
                                    // each entry at index 0 reverses it again, so server order m1,
                                    // m2, m3 ends up as m1, m2, m3 at the head of listItem.
                                    if (isdown){
                                        listItem.add(0,listItemTempe.get(i));
                                    }else{
                                        listItem.add(listItemTempe.get(i));
                                    }

                                }
                                chatManyHistoryAdapter.notifyDataSetChanged();
                                // The first non-empty batch scrolls to the newest item. An empty
                                // batch leaves IsFirstInit true.
                                if (IsFirstInit) {
                                    IsFirstInit = false;
                                    listView.setSelection(listItem.size()-1);
                                } else {
                                     // After a pull, the view stays near where the old items
                                     // start. For example, a 20-entry batch on a 50-entry list
                                     // selects position 21; when the list is no longer than the
                                     // batch plus one, it selects position 19 instead.
                                     if (isdown) {
                                        if(listItem.size() > listItemTempe.size() +1) {
                                            listView.setSelection(listItemTempe.size() + 1);
                                        }
                                        else{
                                            listView.setSelection(listItemTempe.size() -1);
                                        }
                                    } else if (chatManyHistoryAdapter.getCount() - listView.getLastVisiblePosition() < 6) {
                                        listView.setSelection(listItem.size()-1);

                                    }
                                }
                                // Cleared only when the batch had entries. An empty batch has
                                // nothing to clear.
                                listItemTempe.clear();
                            }
                        }
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Runs after initView, because it attaches adapters to the bound views. The lists are created
     * before getMember starts, since its pool thread adds to listItemTempe_mem.
     */
    private void initData(){
        roomid = getIntent().getStringExtra("roomid");
        // roomid must contain an underscore. For example, "12_34" gives groupid "12"; without one,
        // substring throws and onCreate's catch ends setup here.
        groupid = roomid.substring(0,roomid.indexOf("_"));
        listItem_mem = new ArrayList<CirclesMemberModel>();
        listItemTempe_mem = new ArrayList<CirclesMemberModel>();
        listItem = new ArrayList<>();
        listItemTempe = new ArrayList<>();
        chatManyHistoryAdapter  = new ChatManyHistoryAdapter(ImportChatActivity.this, listItem);
        pullToRefreshListView.setAdapter(chatManyHistoryAdapter);

        cirMemberListAdapter = new CirMemberListAdapter(listItem_mem,getApplicationContext());
        memberlist.setAdapter(cirMemberListAdapter);
        getMember();
    }
    /**
     * Shows the number of selected messages on btnImport, for example "确定(3)" for three, and the
     * plain label when none are selected.
     */
    public void resetCount(){
        if (selectedId.size()>0){
            btnImport.setText("确定("+selectedId.size()+")");
        }else{
            btnImport.setText("确定");
        }
    }
    /**
     * Fetches members and room times on a pool thread and posts the status to handlerMember. With
     * no connection, it posts -1000 at once and sends no request.
     */
    private void getMember(){
        if (NetworkManager.isConnection()) {
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String memberDetails = RequestServerUtil.GetDataString("/Ajax/chat.ashx?op=getuserlist&groupid=" + groupid + "&roomid=" + roomid, true);
                        MLog.i("获取成员列表",memberDetails);
                        // An empty reply or the literal "-2000" counts as failure. Any other reply
                        // must be a JSON object with an int status, or the catch below reports
                        // -2000.
                        if (!TextUtils.isEmpty(memberDetails) && !memberDetails.equals("-2000")) {
                            JSONObject objResult = new JSONObject(memberDetails);
                            int status = objResult.getInt("status");
                            if (status == 1) {
                                createtime = objResult.getString("createtime");
                                currenttime = objResult.getString("currenttime");
                                nowtime = objResult.getString("currentrequesttime");
                                JSONArray jsonArray = objResult.getJSONArray("userlist");
                                // A synthetic first entry, selected by default, stands for "all
                                // members". This is why index 0 of listItem_mem means no user
                                // filter.
                                CirclesMemberModel cirMem = new CirclesMemberModel();
                                cirMem.setIsSelected(true);
                                cirMem.setNickname("全部成员");
                                cirMem.setIsNightMode(IsNightMode);
                                listItemTempe_mem.add(cirMem);
                                for (int i = 0; i < jsonArray.length(); i ++){
                                    cirMem = new CirclesMemberModel();
                                    cirMem.setUserid(jsonArray.getJSONObject(i).getString("userid"));
                                    cirMem.setUserphoto(jsonArray.getJSONObject(i).getString("userphoto"));
                                    // Nicknames arrive URL-encoded and are decoded with
                                    // Uri.decode.
                                    cirMem.setNickname(Uri.decode(jsonArray.getJSONObject(i).getString("nickname")));
                                    cirMem.setIsNightMode(IsNightMode);
                                    listItemTempe_mem.add(cirMem);
                                }
                            }
                            // A status other than 1 is posted as it is, and it adds no members and
                            // no times.
                            handlerMember.sendEmptyMessage(status);
                        } else {
                            handlerMember.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        handlerMember.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            // No request is made without a connection.
            handlerMember.sendEmptyMessage(-1000);
        }
    }
    /**
     * Binds views and wires the listeners that do not depend on loaded data. The date and member
     * filter listeners are added later, in handlerMember.
     */
    private void initView(){
        setContentView(R.layout.layout_importchat);
        initBaseUI();
        btnImport = (Button)findViewById(R.id.btnImport);
        // Returns the chosen messages to the caller and closes the activity. An empty selection
        // shows a hint and returns nothing.
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedId.isEmpty()){
                    ShowTiShi("请选择要导入的消息",3000);
                    return;
                }
                // Sorted in place with MsgComparator, so the order handler inserted them in does
                // not matter.
                Collections.sort(selectedId, msgComparator);
                Intent intent2 = new Intent(getApplicationContext(), EditorActivity.class);
                // Passes the whole ArrayList as one extra, so each ChatMsgEntity in it must be
                // serializable by the Intent.
                intent2.putExtra("msglist", selectedId);
                // CHAT_REQUEST_CODE is passed as the result code, so the caller checks 800 in its
                // result callback.
                setResult(CHAT_REQUEST_CODE, intent2);
                finish();
            }
        });
        // 选择结果
        tvCondition = (TextView) findViewById(R.id.tv_condition);
        // 分类
        layout_member = (LinearLayout) findViewById(R.id.layout_member);
        layout_date = (LinearLayout) findViewById(R.id.layout_date);
        // 消息列表
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Positions and setSelection calls in handler refer to this inner list.
        listView = pullToRefreshListView.getRefreshableView();
        // 成员列表
        layout_memberlist = (LinearLayout) findViewById(R.id.layout_memberlist);
        memberlist = (ListView) findViewById(R.id.memberlist);
        // 日期列表
        layout_datelist = (LinearLayout) findViewById(R.id.layout_datelist);
        txt_allmember = (TextView) findViewById(R.id.txt_allmember);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_alldate = (TextView) findViewById(R.id.txt_alldate);
        txt_starttime = (TextView) findViewById(R.id.txt_starttime);
        txt_endtime = (TextView) findViewById(R.id.txt_endtime);
        selectedIcon = (CircleImageView) findViewById(R.id.selectedIcon);
        layout_enddate = (LinearLayout) findViewById(R.id.layout_enddate);
        layout_startdate = (LinearLayout) findViewById(R.id.layout_startdate);
        layout_rel_date1 = (RelativeLayout) findViewById(R.id.layout_rel_date1);
        layout_rel_date2 = (RelativeLayout) findViewById(R.id.layout_rel_date2);
        btn_getdata = (Button) findViewById(R.id.btn_getdata);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        //图标
        txt_memicon = (TextView) findViewById(R.id.txt_memicon);
        txt_dateicon = (TextView) findViewById(R.id.txt_dateicon);
        txt_endicon = (TextView) findViewById(R.id.txt_endicon);
        txt_starticon = (TextView) findViewById(R.id.txt_starticon);

        // 头部标题
        layout_rel_title = (LinearLayout) findViewById(R.id.layout_rel_title);
        txt_tit = (TextView) findViewById(R.id.txt_tit);

        selector = (LinearLayout) findViewById(R.id.selector);
        year_start = (WheelView) findViewById(R.id.year_start);
        month_start = (WheelView) findViewById(R.id.month_start);
        day_start = (WheelView) findViewById(R.id.day_start);
        year_end = (WheelView) findViewById(R.id.year_end);
        month_end = (WheelView) findViewById(R.id.month_end);
        day_end = (WheelView) findViewById(R.id.day_end);

        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);

        // Each wheel shows seven rows at a time.
        year_start.setVisibleItems(7);
        month_start.setVisibleItems(7);
        day_start.setVisibleItems(7);
        year_end.setVisibleItems(7);
        month_end.setVisibleItems(7);
        day_end.setVisibleItems(7);

        // Both listeners rebuild the whole date from all three wheels of their side, whichever
        // wheel moved.
        listenerStart = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateStartDate(year_start, month_start, day_start);
            }
        };
        listenerEnd = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateEndDate(year_end, month_end, day_end);
            }
        };
        // The start date group opens marked as selected, matching the layout_startdate branch of
        // onClick.
        txt_starticon.setSelected(true);
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(this);
        // Marks only the tapped member as selected and updates the filter label and icon. The new
        // filter takes effect only when btn_getdata starts a query.
        memberlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                for (int j = 0; j < listItem_mem.size(); j++) {
                    if (j == i) {
                        listItem_mem.get(j).setIsSelected(true);
                        selected = j;
                        // Index 0 is the synthetic all-members entry, so it hides the avatar and
                        // shows "全部成员". Any other index shows that member's photo.
                        if (listItem_mem.size() > selected && (selected != 0 )) {
                            ImageLoader.getInstance().displayImage(listItem_mem.get(selected).getUserphoto(), selectedIcon);
                            txt_allmember.setText("成员");
                            selectedIcon.setVisibility(View.VISIBLE);
                        } else {
                            txt_allmember.setText("全部成员");
                            selectedIcon.setVisibility(View.GONE);
                        }
                    } else {
                        listItem_mem.get(j).setIsSelected(false);
                    }
                }
                cirMemberListAdapter.notifyDataSetChanged();

            }
        });
        // A pull loads the next page with the current msgid cursor and sets isdown so the batch
        // goes in front of the list.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A load is already running, so this only asks handler to end the refresh
                // animation.
                if (isLoadingData) {
                    handler.sendEmptyMessage(2);
                } else {
                    isdown = true;
                    getData();
                }
            }
        });

        //设置模式
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Rebuilds the start day wheel for the chosen year and month and writes the start date to
     * txt_starttime, starttime and the summary in txt_date.
     */
    private void updateStartDate(WheelView year, WheelView month, WheelView day) {
        try {
            // 获取选择的具体时间，这里把时间具体到日。
            Calendar calendar = Calendar.getInstance();
            // The day is set to 1 before the month changes. Otherwise a today of the 31st with
            // month set to April would roll over into May.
            calendar.set(Calendar.DATE, 1);
            // The year is calendar1's year plus the wheel index. With creation in 2022, index 1
            // gives 2023.
            calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR) + year.getCurrentItem());
            calendar.set(Calendar.MONTH, month.getCurrentItem());

            // Days in the chosen month, for example 29 for February 2024 and 30 for April.
            int maxDate = calendar.getActualMaximum(Calendar.DATE);
            day.setViewAdapter(new DateNumericAdapter(this, 1, maxDate, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
            // Clamps a day past the new month's end. A wheel on the 31st moved to April lands on
            // the 30th, index 29.
            int curDate = Math.min(maxDate, day.getCurrentItem()+1);
            day.setCurrentItem(curDate - 1, true);
            calendar.set(Calendar.DATE, day.getCurrentItem()+1);
            txt_starttime.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            // starttime is the label text, for example "2024-3-5". btn_getdata and getData parse
            // this string.
            starttime = txt_starttime.getText().toString();
            txt_date.setText ("从"+txt_starttime.getText().toString() + "\n至"+txt_endtime.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same steps as updateStartDate for the end wheels. It writes txt_endtime, the endtime field
     * and the summary.
     */
    private void updateEndDate(WheelView year, WheelView month, WheelView day) {
        try {
            // 获取选择的具体时间，这里把时间具体到日。
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, 1);
            // The base is calendar1's year, not calendar2's, because handlerMember starts the end
            // year wheel at the creation year.
            calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR) + year.getCurrentItem());
            calendar.set(Calendar.MONTH, month.getCurrentItem());
            int maxDate = calendar.getActualMaximum(Calendar.DATE);
            day.setViewAdapter(new DateNumericAdapter(this, 1, maxDate, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
            int curDate = Math.min(maxDate, day.getCurrentItem()+1);
            day.setCurrentItem(curDate - 1, true);
            calendar.set(Calendar.DATE, day.getCurrentItem()+1);
            txt_endtime.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-"+ calendar.get(Calendar.DAY_OF_MONTH));

            // endtime keeps the chosen day itself. getData adds one day only to its own request
            // string.
            endtime = txt_endtime.getText().toString();
            txt_date.setText ("从"+txt_starttime.getText().toString() + "\n至"+txt_endtime.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Extends the base styling with this screen's colours. "0" selects day mode, and any other
     * value of ISNightMode gets the night resources.
     */
    @Override
    public void setResourceByIsNightMode(String ISNightMode) {
        try {
            super.setResourceByIsNightMode(ISNightMode);
            if (ISNightMode.equals("0")) {//白天模式
                pullToRefreshListView.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title));
                btnImport.setTextColor(this.getResources().getColor(R.color.color_head_title));
                layout_rel_title.setBackgroundColor(this.getResources().getColor(R.color.color_bg));
                txt_memicon.setBackgroundResource(R.drawable.selector_importchat_mem);
                txt_dateicon.setBackgroundResource(R.drawable.selector_importchat_mem);
                txt_starticon.setBackgroundResource(R.drawable.selector_importchat_date);
                txt_endicon.setBackgroundResource(R.drawable.selector_importchat_date);
                divider1.setBackgroundColor(Color.parseColor("#b2b2b2"));
                divider2.setBackgroundColor(Color.parseColor("#b2b2b2"));
                year_start.setWheelBackground(R.color.color_bg);
                month_start.setWheelBackground(R.color.color_bg);
                day_start.setWheelBackground(R.color.color_bg);
                year_end.setWheelBackground(R.color.color_bg);
                month_end.setWheelBackground(R.color.color_bg);
                day_end.setWheelBackground(R.color.color_bg);
                year_start.setShadowColor(0xefe9e9e9, 0xcfe9e9e9, 0x3fe9e9e9);
                month_start.setShadowColor(0xefe9e9e9, 0xcfe9e9e9, 0x3fe9e9e9);
                day_start.setShadowColor(0xefe9e9e9, 0xcfe9e9e9, 0x3fe9e9e9);
                year_end.setShadowColor(0xefe9e9e9, 0xcfe9e9e9, 0x3fe9e9e9);
                month_end.setShadowColor(0xefe9e9e9, 0xcfe9e9e9, 0x3fe9e9e9);
                day_end.setShadowColor(0xefe9e9e9, 0xcfe9e9e9, 0x3fe9e9e9);
                btn_getdata.setBackgroundColor(0xff11d16d);
                layout_startdate.setBackgroundColor(0xffffffff);
                layout_enddate.setBackgroundColor(0xffffffff);
                tv_start.setTextColor(0xff101010);
                tv_end.setTextColor(0xff101010);
                tvCondition.setTextColor(0xff9c9c9c);
                txt_allmember.setTextColor(0xff4d4d4d);
                txt_alldate.setTextColor(0xff4d4d4d);
                txt_date.setTextColor(0xff4d4d4d);
                txt_endtime.setTextColor(0xff101010);

            } else {//夜间模式
                pullToRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
                txt_tit.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                btnImport.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                layout_rel_title.setBackgroundResource(R.color.color_head_bg_1);
                txt_memicon.setBackgroundResource(R.drawable.selector_importchat_mem_1);
                txt_dateicon.setBackgroundResource(R.drawable.selector_importchat_mem_1);
                txt_starticon.setBackgroundResource(R.drawable.selector_importchat_date_1);
                txt_endicon.setBackgroundResource(R.drawable.selector_importchat_date_1);
                divider1.setBackgroundResource(R.color.line_night);
                divider2.setBackgroundResource(R.color.line_night);
                year_start.setWheelBackground(R.color.bg_level_2_night);
                month_start.setWheelBackground(R.color.bg_level_2_night);
                day_start.setWheelBackground(R.color.bg_level_2_night);
                year_end.setWheelBackground(R.color.bg_level_2_night);
                month_end.setWheelBackground(R.color.bg_level_2_night);
                day_end.setWheelBackground(R.color.bg_level_2_night);
                year_start.setShadowColor(0xef1e1e21, 0xcf1e1e21, 0x3f1e1e21);
                month_start.setShadowColor(0xef1e1e21, 0xcf1e1e21, 0x3f1e1e21);
                day_start.setShadowColor(0xef1e1e21, 0xcf1e1e21, 0x3f1e1e21);
                year_end.setShadowColor(0xef1e1e21, 0xcf1e1e21, 0x3f1e1e21);
                month_end.setShadowColor(0xef1e1e21, 0xcf1e1e21, 0x3f1e1e21);
                day_end.setShadowColor(0xef1e1e21, 0xcf1e1e21, 0x3f1e1e21);
                btn_getdata.setBackgroundColor(0xff097f3b);
                layout_startdate.setBackgroundColor(0xff2b2c30);
                layout_enddate.setBackgroundColor(0xff2b2c30);
                tv_start.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                tv_end.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                tvCondition.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                txt_allmember.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                txt_alldate.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                txt_date.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                txt_endtime.setTextColor(this.getResources().getColor(R.color.text_tip_night));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the back button, the two filter tabs, the start and end date tabs and btn_getdata.
     * Exceptions, including date parse failures, are printed and ignore the tap.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()){
                case R.id.layout_rel_return:
                    finish();
                    break;
                case R.id.layout_member:

                    // The member and date panels never show together. Opening one hides the other
                    // and clears that tab's highlight.
                    if (layout_memberlist.getVisibility() == View.GONE){
                        selector.setVisibility(View.VISIBLE);
                        txt_allmember.setTextColor(Color.parseColor("#11D16D"));
                        txt_memicon.setSelected(true);
                        layout_memberlist.setVisibility(View.VISIBLE);
                    }else{
                        selector.setVisibility(View.GONE);
                        if (IsNightMode.equals("0")) {//白天模式
                            txt_allmember.setTextColor(Color.parseColor("#4d4d4d"));
                        } else {
                            txt_allmember.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                        }
                        layout_memberlist.setVisibility(View.GONE);
                        txt_memicon.setSelected(false);
                    }
                    if (IsNightMode.equals("0")) {//白天模式
                        txt_alldate.setTextColor(Color.parseColor("#9c9c9c"));
                    } else {
                        txt_alldate.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                    }
                    layout_datelist.setVisibility(View.GONE);
                    txt_dateicon.setSelected(false);
                    break;
                case R.id.layout_date:
                    // Toggles the date panel the same way, and always hides the member panel.
                    if (layout_datelist.getVisibility() == View.GONE){
                        selector.setVisibility(View.VISIBLE);
                        layout_datelist.setVisibility(View.VISIBLE);
                        txt_alldate.setTextColor(Color.parseColor("#11D16D"));
                        txt_dateicon.setSelected(true);
                    }else{
                        selector.setVisibility(View.GONE);
                        if (IsNightMode.equals("0")) {//白天模式
                            txt_alldate.setTextColor(Color.parseColor("#9c9c9c"));
                        } else {
                            txt_alldate.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                        }
                        txt_dateicon.setSelected(false);
                        layout_datelist.setVisibility(View.GONE);
                    }
                    layout_memberlist.setVisibility(View.GONE);
                    if (IsNightMode.equals("0")) {//白天模式
                        txt_allmember.setTextColor(Color.parseColor("#4d4d4d"));
                    } else {
                        txt_allmember.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                    }
                    txt_memicon.setSelected(false);
                    break;
                case R.id.layout_enddate:
                    // Switches which picker group is visible and highlights the end label. The
                    // start label goes back to the normal colour for the current mode.
                    txt_endtime.setTextColor(Color.parseColor("#11D16D"));
                    if (IsNightMode.equals("0")) {//白天模式
                        txt_starttime.setTextColor(Color.parseColor("#101010"));
                    } else {
                        txt_starttime.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                    }
                    txt_starticon.setSelected(false);
                    txt_endicon.setSelected(true);
                    layout_rel_date1.setVisibility(View.GONE);
                    layout_rel_date2.setVisibility(View.VISIBLE);
                    break;
                case R.id.layout_startdate:
                    txt_starttime.setTextColor(Color.parseColor("#11D16D"));
                    if (IsNightMode.equals("0")) {//白天模式
                        txt_endtime.setTextColor(Color.parseColor("#101010"));
                    } else {
                        txt_endtime.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                    }
                    txt_starticon.setSelected(true);
                    txt_endicon.setSelected(false);
                    layout_rel_date2.setVisibility(View.GONE);
                    layout_rel_date1.setVisibility(View.VISIBLE);
                    break;

                // Starts a new query: clears the paging cursor, the previous-time chain and the
                // shown list, then validates the range before fetching. isdown and IsFirstInit
                // keep their values.
                case R.id.btn_getdata:
                    msgid = "";
                    msgtimelast = "";
                    // The list is cleared before validation, so a rejected range leaves it empty.
                    listItem.clear();
                    chatManyHistoryAdapter.notifyDataSetChanged();
                    //开始时间晚于结束时间
                    starttime = txt_starttime.getText().toString();
                    // starttime is read back from the label, while endtime comes from the last
                    // updateEndDate run. Both parse with CommClass.sdf_ymd.
                    long starttimelong = CommClass.sdf_ymd.parse(starttime).getTime();
                    long endtimelong = CommClass.sdf_ymd.parse(endtime).getTime();
                    if(starttimelong > endtimelong){
                        ShowTiShi("开始时间不能晚于结束时间",3000);
                        return;
                    }
                    //结束时间早于创建时间
                    long createtimelong = Long.parseLong(createtime);
                    // Adds one day so the whole end day counts. For example, a room created at
                    // 10:00 on 2024-3-5 rejects an end day of 2024-3-4, since its start plus 24
                    // hours is 00:00 on 3-5, but accepts 2024-3-5.
                    if(endtimelong + 24L * 60 * 60 * 1000 <= createtimelong){
                        ShowTiShi("结束时间不能早于主题创建时间",3000);
                        return;
                    }
                    //开始时间晚于当前时间
                    long nowtimelong = Long.parseLong(nowtime);
                    // nowtime is the server's request time from getMember, so a start day after it
                    // cannot hold messages.
                    if(starttimelong > nowtimelong){
                        ShowTiShi("开始时间不能晚于当前时间",3000);
                        return;
                    }
                    // Resets the member label from the stored filter index. Index 0 shows "全部成员"
                    // with no avatar.
                    if (selected == 0){
                        txt_allmember.setText("全部成员");
                        selectedIcon.setVisibility(View.GONE);
                    }else{
                        if (listItem_mem.size() > selected && (selected != 0)) {
                            ImageLoader.getInstance().displayImage(listItem_mem.get(selected).getUserphoto(), selectedIcon);
                        }
                        txt_allmember.setText("成员");
                        selectedIcon.setVisibility(View.VISIBLE);
                    }
                    // Closes both filter panels and clears their highlights before the query runs.
                    layout_memberlist.setVisibility(View.GONE);
                    layout_datelist.setVisibility(View.GONE);
                    selector.setVisibility(View.GONE);
                    if (IsNightMode.equals("0")) {//白天模式
                        txt_allmember.setTextColor(Color.parseColor("#9c9c9c"));
                    } else {
                        txt_allmember.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                    }
                    if (IsNightMode.equals("0")) {//白天模式
                        txt_alldate.setTextColor(Color.parseColor("#4d4d4d"));
                    } else {
                        txt_alldate.setTextColor(this.getResources().getColor(R.color.text_tip_night));
                    }
                    txt_dateicon.setSelected(false);
                    txt_memicon.setSelected(false);
                    // getData reads selected, starttime and endtime at request time, so the values
                    // set above are the ones sent.
                    getData();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Requests one batch of messages on a pool thread and stages it in listItemTempe, then posts
     * the status to handler. A missing connection posts -1000 and sends nothing.
     */
    private void getData() {
        if (NetworkManager.isConnection()) {
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userid ="";
                        // Index 0 and any index past the list end send an empty msguserid, meaning
                        // all members.
                        if (listItem_mem.size() > selected && (selected != 0)) {
                            userid = listItem_mem.get(selected).getUserid();
                        }
                        Calendar end = Calendar.getInstance();
                        // endtime must already be set by updateEndDate, or parsing fails and the
                        // catch posts -2000.
                        long endtimel = CommClass.sdf_ymd.parse(endtime).getTime();
                        end.setTimeInMillis(endtimel);
                        // Moves the end bound one day forward so the whole chosen end day falls
                        // before it. The 31st of a 31-day month becomes the 1st of the next month,
                        // and the last day of December rolls into the next year. The result goes
                        // only into the request; endtime keeps the label value.
                        end.add(Calendar.DAY_OF_MONTH,1);
                        String endtimequery = end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH)+1) + "-" + end.get(Calendar.DAY_OF_MONTH);
                        // The range and member filters go into the query string as they are. msgid
                        // is empty on the first request of a query and after that carries the
                        // cursor.
                        String msglist = RequestServerUtil.GetDataString("/Ajax/chat.ashx?op=getmsglist&roomid=" + roomid+"&starttime="+starttime+"&endtime="+endtimequery+"&msguserid="+userid+"&msgid=" + msgid, true);
                        MLog.i("获取聊天记录",msglist);
                        // Same failure rule as getMember: an empty or "-2000" reply posts -2000.
                        if (!TextUtils.isEmpty(msglist) && !msglist.equals("-2000")) {
                            JSONObject objResult = new JSONObject(msglist);
                            int status = objResult.getInt("status");
                            if (status == 1) {
                                JSONArray jsonArray = objResult.getJSONArray("msglist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ChatMsgEntity chatMsgEntity;
                                    try {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        JSONObject msgdata = object.getJSONObject("msgdata");
                                        // The local named nickname holds the message's userid
                                        // field and is stored through setUserid. The display name
                                        // comes from usernickname.
                                        String nickname = msgdata.getString("userid");
                                        int contentType = msgdata.getJSONObject("cmsgcontent").getInt("type");
                                        String content;
                                        // Message data arrives URL-encoded and is decoded with the
                                        // one-argument URLDecoder.decode.
                                        content = URLDecoder.decode(msgdata.getJSONObject("cmsgcontent").getString("data"));
                                        chatMsgEntity = new ChatMsgEntity();
                                        chatMsgEntity.setSystemmsgtype(msgdata.getString("systemmsgtype"));
                                        if (!msgdata.getJSONObject("cmsgcontent").isNull("widthheight")) {
                                            //图片长宽
                                            String heigthandWidth = msgdata.getJSONObject("cmsgcontent").getString("widthheight");
                                            if (!TextUtils.isEmpty(heigthandWidth)) {
                                                String[] heigthandWidthArr = heigthandWidth.split(",");
                                                // Sizes may arrive as decimals, e.g. "640.0,480.5"
                                                // gives 640 and 480. Each part is truncated at its
                                                // own point. Fewer than two parts throws, and the
                                                // loop stops at this message.
                                                if (heigthandWidthArr[0].contains(".")) {
                                                    heigthandWidthArr[0] = heigthandWidthArr[0].substring(0, heigthandWidthArr[0].indexOf("."));
                                                }
                                                if (heigthandWidthArr[1].contains(".")) {
                                                    heigthandWidthArr[1] = heigthandWidthArr[1].substring(0, heigthandWidthArr[1].indexOf("."));
                                                }
                                                int width = Integer.parseInt(heigthandWidthArr[0]);
                                                int height = Integer.parseInt(heigthandWidthArr[1]);
                                                chatMsgEntity.setWidth(width);
                                                chatMsgEntity.setHeight(height);
                                            }
                                        }
                                        chatMsgEntity.setIsNightMode(IsNightMode);
                                        chatMsgEntity.setUserhead(msgdata.getString("userphoto"));
                                        chatMsgEntity.setName(URLDecoder.decode(msgdata.getString("usernickname")));
                                        chatMsgEntity.setUserid(nickname);
                                        chatMsgEntity.setMsgsID(msgdata.getString("msgid"));
                                        chatMsgEntity.setTime(object.getString("msgtime"));
                                        // Each entry gets the time of the message parsed just
                                        // before it. For the first entry of a batch that is the
                                        // last message of the previous batch, or empty on the
                                        // first load of a query.
                                        chatMsgEntity.setTimelast(msgtimelast);
                                        chatMsgEntity.setContentType(contentType);
                                        chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS);
                                        // Keeps the raw JSON text of the whole entry, not only
                                        // msgdata.
                                        chatMsgEntity.setMsg(jsonArray.getString(i));
                                        chatMsgEntity.setContent(content);
                                        chatMsgEntity.setIsoriginal(msgdata.getJSONObject("cmsgcontent").getString("isoriginal"));
                                        // Only the first entry of a batch moves the cursor. The
                                        // next request sends the id of the first message in this
                                        // batch.
                                        if(i == 0)
                                        {
                                            msgid = chatMsgEntity.getMsgsID();
                                        }
                                        msgtimelast = object.getString("msgtime");
                                    } catch (Exception ex) {
                                        // 解析失败时停止读取后续消息
                                        ex.printStackTrace();
                                        // Entries parsed before the bad one stay staged and are
                                        // still merged. The rest of the batch is dropped.
                                        break;
                                    }
                                    // A button press can start a second load while this one
                                    // runs, so the shared batch list is locked against it and
                                    // against the handler.
                                    synchronized (listItemTempe) {
                                        // On a pull, each entry is inserted at the front, which
                                        // reverses the batch. handler's front inserts reverse it
                                        // back into server order.
                                        if (isdown) {
                                            listItemTempe.add(0,chatMsgEntity);
                                        } else {
                                            listItemTempe.add(chatMsgEntity);
                                        }
                                    }
                                }
                            }
                            // Status 1 makes handler merge what was staged. Any other status
                            // leaves listItemTempe as it is.
                            handler.sendEmptyMessage(status);
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }
}
