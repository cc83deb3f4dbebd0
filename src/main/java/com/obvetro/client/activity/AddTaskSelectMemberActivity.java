/*
 * Lets the user choose who takes part in a task, either every member of a group or a chosen
 * subset, and hands that choice back to the calling screen. initData builds two fixed option rows.
 * getData then fetches the group's members on a pool thread and passes them to the main-thread
 * handler, which marks the members named in the incoming uids, sorts them and appends them after
 * the option rows. The full list and the horizontal strip of selected members hold the same
 * ContactContent objects, so a status change made through one shows in the other. checkSelectAll
 * keeps the strip and the count on the save button in step, and commit packs the selection into a
 * uids string and finishes with result code 102.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.AddTaskSelectMemberAdapter;
import com.obvetro.client.adapter.SelectedMemRecyclerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MixComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.fruit.CommentListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTaskSelectMemberActivity extends ActivityBase{
    /**
     * Relative request path that initData builds from CommClass.urlparam and the group id; getData
     * reads it on the worker thread.
     */
    private String url = "";
    private String groupid = "";
    private Button btn_save;
    private AddTaskSelectMemberAdapter adapter;
    private ListView listView ;
    private RecyclerView listView_selected;
    private TextView txt_tit; // 栏目-名称
    private RelativeLayout layout_rel_return;// 栏目-返回键
    private LinearLayout layout_rel_bottbar;

    /**
     * Rows shown by listView: index 0 is the all-members option, index 1 the some-members option,
     * and members follow from index 2, which is why the click listener handles positions 0 and 1
     * separately.
     */
    private ArrayList<ContactContent> listItem = new ArrayList<>();
    /**
     * Sorted members without the option rows; checkSelectAll rebuilds the strip and counts from
     * this list.
     */
    private ArrayList<ContactContent> listItem_1 = new ArrayList<ContactContent>();
    /**
     * Filled by the pool thread and copied into listItem_1 only when the handler receives status
     * 1.
     */
    private ArrayList<ContactContent> listItemTempe = new ArrayList<ContactContent>();
    /**
     * Backing list of the horizontal strip; when rebuilt, the current user's entry is placed
     * first.
     */
    private ArrayList<ContactContent> listItem_selected = new ArrayList<ContactContent>();


    /**
     * Comma-separated user ids, read from the intent on entry and rewritten by commit on exit.
     */
    private String uids ="";
    /**
     * "0" means all members and "1" means some members; any other value leaves both option rows
     * unchecked.
     */
    private String parttype ="0";

    private SelectedMemRecyclerAdapter selectedMemRecyclerAdapter;
    private View divider;
    private LinearLayoutManager linearLayoutManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        groupid = getIntent().getStringExtra("groupid");
        uids = getIntent().getStringExtra("uids");
        // The caller must pass parttype, since equals on a null string throws and onCreate only
        // catches it; because txt_refresh reruns this method, a retry also restores the extras
        // passed at launch.
        parttype = getIntent().getStringExtra("parttype");

        // Clearing is needed on a retry, otherwise the option rows and members would be appended a
        // second time.
        listItem.clear();
        ContactContent cc1 = new ContactContent();
        cc1.setNickname("全部成员");
        cc1.setIsNightMode(IsNightMode);
        if (parttype.equals("0")){
            cc1.setCheckStatus("1");
        }
        listItem.add(cc1);

        ContactContent cc2 = new ContactContent();
        cc2.setIsNightMode(IsNightMode);
        cc2.setNickname("部分成员");
        if (parttype.equals("1")){
            cc2.setCheckStatus("1");
        }
        listItem.add(cc2);
        adapter =new AddTaskSelectMemberAdapter(this,listItem);

        listView.setAdapter(adapter);
        if (parttype.equals("0")){
            adapter.setHind(true);
        }

        selectedMemRecyclerAdapter = new SelectedMemRecyclerAdapter(this,listItem_selected);
        listView_selected.setAdapter(selectedMemRecyclerAdapter);
        // A strip item can be removed only in some-members mode and never for the current user;
        // unchecking the shared object also unchecks its row in listView, and
        // checkSelectAll(false,false) then only refreshes the count.
        selectedMemRecyclerAdapter.setOnItemClickListener(new CommentListView.OnItemClickListener(){
            @Override
            public void onItemClick(int position) {
                if (!listItem_selected.get(position).getFrienduserid().equals(userID) && parttype.equals("1")){
                    listItem_selected.get(position).setCheckStatus("0");
                    listItem_selected.remove(position);
                    selectedMemRecyclerAdapter.notifyItemRemoved(position);
                    adapter.notifyDataSetChanged();
                    checkSelectAll(false,false);
                }
            }
        });
        url = "/Ajax/group.ashx?" + CommClass.urlparam +"&op=getmember&groupid=" + groupid;
        getData();

    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        try {
            super.setResourceByIsNightMode(isNightMode);
            if (isNightMode.equals("0")) {
                listView.setBackgroundColor(0xffffffff);
                divider.setBackgroundColor(0xffd9d9d9);
                layout_rel_bottbar.setBackgroundColor(getResources().getColor(R.color.color_bg));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            } else {
                listView.setBackgroundResource(R.color.bg_level_1_night);
                divider.setBackgroundColor(Color.parseColor("#2B2C30"));
                layout_rel_bottbar.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread. Each message
     * first hides the loading and refresh views, then acts on its code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                txt_refresh.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: //成功
                        // Worked case: uids "7,9" with members 7, 9 and 12, where 9 is the current
                        // user, checks only 7; the current user is marked through clickable
                        // instead.
                        listItem_1.clear();
                        listItem_1.addAll(listItemTempe);
                        if (!TextUtils.isEmpty(uids)){
                            String[] str = uids.split(",");
                            for (int i =0;i<str.length;i++){
                                for (int j = 0; j<listItem_1.size();j++){
                                    if (str[i].equals(listItem_1.get(j).getFrienduserid()) && !str[i].equals(userID)){
                                        listItem_1.get(j).setCheckStatus("1");
                                    }
                                }
                            }
                        }
                        // Sorted by pinyin-based contact order and appended after the option rows,
                        // so listItem becomes [all, some, sorted members].
                        Collections.sort(listItem_1, new MixComparator("contact"));
                        listItem.addAll(listItem_1);
                        adapter.notifyDataSetChanged();

                        checkSelectAll(true,false);
                        break;
                    case 2:
                        // Scrolls the strip to its last entry after a member has been added.
                        linearLayoutManager.smoothScrollToPosition(listView_selected,null,listItem_selected.size());
                        break;
                    // Every failure code (-100, -1 for unparsable JSON, -1000, -2000) only shows
                    // txt_refresh, whose click reruns initData; a code with no case just leaves
                    // the loading view hidden.
                    case -100:
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -1000:  //没有网络
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -2000:
                        txt_refresh.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * With no connection, it posts -1000 and makes no request; otherwise it shows the loading view
     * and runs the request on the pool thread.
     */
    private void getData() {
        if (NetworkManager.isConnection()){
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    String jsonStr = RequestServerUtil.GetDataString(url,true);
                    // GetDataString's "-2000" result is forwarded unchanged as message code -2000
                    // without parsing.
                    if(!jsonStr.equals("-2000")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // The server's status becomes the message code, so any status other
                            // than 1 reaches the handler without filling the list.
                            msg.what = jsonObject.getInt("status");
                            if (msg.what == 1) {
                                JSONArray array  = jsonObject.getJSONArray("users");
                                // Parsing goes into listItemTempe rather than listItem, so the
                                // lists bound to adapters are changed only on the main thread.
                                listItemTempe.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    ContactContent cc = new ContactContent();
                                    cc.setIsNightMode(IsNightMode);
                                    // Names are percent-decoded before their pinyin is computed,
                                    // so MixComparator sorts by the readable name.
                                    cc.setNickname(Uri.decode(array.getJSONObject(i).getString("unname")));
                                    cc.setUserphoto(array.getJSONObject(i).getString("uphoto"));
                                    cc.setFrienduserid(array.getJSONObject(i).getString("uid"));
                                    cc.setPinyin(MixComparator.converterToPinYin(cc.getNickname()));
                                    // Marking the current user with clickable 1 locks that row in
                                    // both click listeners, puts it first in the strip and always
                                    // includes it in commit.
                                    if (cc.getFrienduserid().equals(userID)){
                                        cc.setClickable(1);
                                    }
                                    listItemTempe.add(cc);
                                }
                            }
                            handler.sendEmptyMessage(msg.what);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(-1);
                        }
                    }else{
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }else{
            handler.sendEmptyMessage(-1000);
        }
    }


    private void initView() {
        setContentView(R.layout.layout_addtask_selectmember);
        initBaseUI();
        listView = (ListView) findViewById(R.id.listView);

        listView_selected = (RecyclerView) findViewById(R.id.listView_selected);
        // Horizontal layout for the strip of chosen members.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView_selected.setLayoutManager(linearLayoutManager);
        layout_rel_bottbar =(LinearLayout) findViewById(R.id.layout_rel_bottbar);
        txt_tit = (TextView) findViewById(R.id.txt_tit);// 栏目-名称
        layout_rel_return =(RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTaskSelectMemberActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Selecting the all-members row sets parttype "0" and rebuilds the strip; this
                    // branch and the next return early after their own notify.
                    if (position == 0) {
                        listItem.get(0).setCheckStatus("1");
                        listItem.get(1).setCheckStatus("0");
                        adapter.setHind(true);
                        parttype="0";
                        adapter.notifyDataSetChanged();
                        checkSelectAll(true,false);
                        return;
                    } else if (position == 1) {
                        listItem.get(1).setCheckStatus("1");
                        listItem.get(0).setCheckStatus("0");
                        if (adapter.isHind()) {
                            adapter.setHind(false);
                        } else {
                            adapter.setHind(true);
                        }
                        parttype="1";
                        adapter.notifyDataSetChanged();
                        checkSelectAll(true,false);
                        return;
                    } else {
                        // The current user's row is locked and ignores clicks.
                        if (listItem.get(position).getClickable() == 1) return;
                        if (listItem.get(position).getCheckstatus().equals("0")){
                            listItem.get(position).setCheckStatus("1");
                            // The contains check prevents a duplicate, since an all-members
                            // rebuild can already have put this member in the strip.
                            if (!listItem_selected.contains(listItem.get(position))){
                                listItem_selected.add(listItem.get(position));
                                selectedMemRecyclerAdapter.notifyDataSetChanged();
                                checkSelectAll(false,true);
                            }
                        }else{
                            listItem.get(position).setCheckStatus("0");
                            if (listItem_selected.contains(listItem.get(position))){
                                // The index is taken before removal so notifyItemRemoved receives
                                // the position the item had.
                                int pos = listItem_selected.indexOf(listItem.get(position));
                                listItem_selected.remove(listItem.get(position));
                                selectedMemRecyclerAdapter.notifyItemRemoved(pos);
                                checkSelectAll(false,false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first-time notice appears only in some-members mode and only while the
                // stored "taskmember" marker is empty; the marker is written before the dialog is
                // shown, and only the centre button calls commit.
                if (parttype.equals("1") && TextUtils.isEmpty(sh.ReadItem("taskmember"))){
                    sh.WriteItem("taskmember","taskmember");
                    ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String tag) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String tag) {
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            commit();
                            return false;
                        }
                    });
                    dialog.setContentText1("您指定的参与人为“部分成员”，\n主题创建后仅选中成员可以看到主题");
                    dialog.setCentreText("确定");
                    dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    dialog.show();
                }else{
                    commit();
                }
            }
        });

        divider = findViewById(R.id.divider);




        initBaseUI();
        // Retry reruns initData, which refetches the members and rebuilds both adapters.
        txt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();

            }
        });
        // Applies the day or night colours once all the views have been found.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Builds uids from the strip, keeping only entries with status "1" or the locked current user.
     * For example, the current user 5 plus checked member 8 gives "5,8," with a trailing comma.
     */
    private void commit(){
        uids = "";
        for (ContactContent cc:listItem_selected){
            if (cc.getCheckstatus().equals("1") || cc.getClickable()==1){
                uids = uids+cc.getFrienduserid()+",";
            }
        }
        Intent intent =new Intent(getApplicationContext(), CirAddTask.class);
        intent.putExtra("uids",uids);
        intent.putExtra("parttype",parttype);
        // Result code 102 carries uids and parttype back to the caller; CirAddTask only names the
        // intent's component.
        setResult(102, intent);
        finish();
    }

    /**
     * isInit rebuilds the strip from listItem_1, and isSmoothToEnd asks the handler to scroll the
     * strip to its end. The count shown on the button is recomputed on every call.
     */
    private void checkSelectAll(boolean isInit,boolean isSmoothToEnd){
        int count = 0;
        if (isInit){
            listItem_selected.clear();
        }
        if (parttype.equals("0")){
            if (isInit){
                for (int i=0;i<listItem_1.size();i++){
                    if (listItem_1.get(i).getClickable() == 1){
                        listItem_selected.add(0,listItem_1.get(i));
                    }else{
                        listItem_selected.add(listItem_1.get(i));
                    }
                }
            }
            // In all-members mode the count is every member. With 6 members the button reads
            // 确定(6).
            count = listItem_1.size();
        }else{
            // In some-members mode only the locked user and checked members count, so 6 members
            // with the user and 2 others checked gives 确定(3). Without isInit only the count
            // changes, because the click handlers have already edited the strip.
            for (int j = 0; j<listItem_1.size();j++){
                if (listItem_1.get(j).getClickable()==1){
                    if (isInit){
                        listItem_selected.add(0,listItem_1.get(j));
                    }
                    count++;
                }else if (listItem_1.get(j).getCheckstatus().equals("1")){
                    if (isInit){
                        listItem_selected.add(listItem_1.get(j));
                    }
                    count++;
                }
            }
        }
        if (isInit){
            selectedMemRecyclerAdapter.notifyDataSetChanged();
        }
        btn_save.setText("确定("+count+")");
        if (isSmoothToEnd){
            // The scroll is posted through the handler, so it runs after the current click
            // handling returns.
            handler.sendEmptyMessage(2);
        }

    }
}
