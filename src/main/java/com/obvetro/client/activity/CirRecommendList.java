/*
 * Shows the groups passed in as JSON and the tasks fetched for each group, then lets the user pick
 * one task to share an article into before opening CirAddFruit. onCreate reads the intent extras
 * and builds the views, then BindData parses the groups on a pool thread, fetches each group's
 * task list and posts to handler, which publishes the result into the adapter's list. The save
 * button looks for the chosen task, and checkHaveShare asks the server whether the article was
 * already shared there. The server status is posted to handlerNext, which either continues, warns
 * the user or asks for confirmation. The static currCirclesList lets other code reach the live
 * screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.CirSelectAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.SelectCircleContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirRecommendList extends ActivityBase {

    /**
     * Public so code outside the activity can reach the list view; it is assigned in initView and
     * gets its adapter in initData.
     */
    public RecyclerView recyclerView;
    private CirSelectAdapter cirSelectAdapter;

    private TextView tv_tishi, txt_tit;
    private RelativeLayout layout_rel_return, layout_rel_search;
    private View layout_rel_head;

    /**
     * Article id and title read from the intent; they are sent to the share check and forwarded to
     * CirAddFruit.
     */
    private String artID = "";
    private String artTit = "";
    /**
     * JSON text holding a "grouplist" array; BindData parses it into the top-level group entries.
     */
    private String groupdata = "";
    public String selectGroupid = "";
    public String selectGroupname = "";
    private String page = "";

    /**
     * Article type from the intent, -1 when the extra is absent; it is only forwarded to the next
     * screen.
     */
    private int arttype = -1;
    private LinearLayout layout_rel_warning;
    private TextView txt_warning;
    private Button btn_save;
    private ListView listView;

    /**
     * The adapter is built on this list, so it may only change on the main thread; handler appends
     * the worker's results to it.
     */
    private List<SelectCircleContent> listItem;
    /**
     * Filled by the BindData worker thread and then copied into listItem by handler, so the
     * adapter never sees a list that is half built.
     */
    private ArrayList<SelectCircleContent> listItemTempe;

    /**
     * Points at the most recently created instance. It is cleared in onDestroy when it still
     * refers to the screen being destroyed.
     */
    static CirRecommendList currCirclesList;

    /**
     * The task entry found by the save button; checkHaveShare and the message 1 branch of
     * handlerNext read its group, task and role.
     */
    private SelectCircleContent selected;

    /**
     * Ids carried through from the caller and forwarded unchanged to CirAddFruit; onCreate turns
     * missing values into empty strings.
     */
    private String oldgroupid = "";
    private String oldtaskid = "";
    private String olduserid = "";

    public static CirRecommendList getCurrInstance() {
        return currCirclesList;
    }

    @Override
    public void onDestroy() {
        // Clears the static pointer only when it still refers to this screen, so a newer screen
        // registered since then stays reachable.
        if (currCirclesList == this) {
            currCirclesList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Registered before anything else, so getCurrInstance returns this screen even while
            // the setup below is still running.
            currCirclesList = this;
            super.onCreate(savedInstanceState);
            artID = getIntent().getStringExtra("artID");
            artTit = getIntent().getStringExtra("artTit");
            groupdata = getIntent().getStringExtra("groupdata");
            oldtaskid = getIntent().getStringExtra("oldtaskid");
            oldgroupid = getIntent().getStringExtra("oldgroupid");
            olduserid = getIntent().getStringExtra("olduserid");
            // Only the forwarded old ids get a fallback; artID, artTit, groupdata and page can
            // still be null.
            oldtaskid = oldtaskid == null ? "" : oldtaskid;
            oldgroupid = oldgroupid == null ? "" : oldgroupid;
            olduserid = olduserid == null ? "" : olduserid;
            page = getIntent().getStringExtra("page");
            arttype = getIntent().getIntExtra("arttype", -1);
            // initView must run before initData, because initData attaches the adapter to the
            // recyclerView found here.
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            layout_rel_loading.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setContentView(R.layout.layout_selcir);
        initBaseUI();
        txt_tit = findViewById(R.id.txt_tit);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setText("下一步");
        txt_refresh = findViewById(R.id.txt_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        layout_rel_return = findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the first entry of type 1 that is selected. Type 1 marks a task and type 0
                // a group, so choosing a group alone does not enable the next step.
                boolean isCanSaver = false;
                for (SelectCircleContent info : listItem) {
                    if (info.getType() == 1 && info.isSelected()) {
                        selected = info;
                        isCanSaver = true;
                        break;
                    }
                }
                if (isCanSaver) {
                    checkHaveShare();// 检查是否已经分享过
                } else {
                    // Message 10 asks the user to choose a topic.
                    handlerNext.sendEmptyMessage(10);
                }
            }
        });

        // Stays visible until one of the handlers hides it when data or a status arrives.
        layout_rel_loading.setVisibility(View.VISIBLE);
        layout_rel_warning = findViewById(R.id.layout_rel_warning);
        txt_warning = findViewById(R.id.txt_warning);
        layout_rel_head = findViewById(R.id.layout_rel_head);
        layout_rel_search = findViewById(R.id.layout_rel_search);
        tv_tishi = findViewById(R.id.tv_tishi);
        setResourceByIsNightMode(IsNightMode);
    }

    private void checkHaveShare() {
        // Without a connection no request is made and -1000 is posted, which shows the network
        // error text.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request returns the string "-2000" on failure. Otherwise its JSON
                        // "status" is posted as the message code, so the meaning of each status is
                        // decided in handlerNext.
                        String data = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?" + CommClass.urlparam + "&op=isshareart&groupid=" + selected.getGroupid()
                                + "&taskid=" + selected.getTaskid() + "&artid=" + artID, true);
                        if (!data.equals("-2000")) {
                            JSONObject jsonitem = new JSONObject(data);
                            int status = jsonitem.getInt("status");
                            handlerNext.sendEmptyMessage(status);
                        } else {
                            handlerNext.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors and request errors both become -2000, which gives the same
                        // network error text as a failed request.
                        handlerNext.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerNext.sendEmptyMessage(-1000);
        }
    }


    private void initData() {
        listItem = new ArrayList<>();
        listItemTempe = new ArrayList<>();
        cirSelectAdapter = new CirSelectAdapter(this, listItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cirSelectAdapter);
        BindData();
    }

    /**
     * Runs on the main thread and turns status codes into UI. 1 opens CirAddFruit, 2 says the
     * article is already shared under this topic, 3 asks for confirmation, 10 asks for a
     * selection, 11 hides the warning bar, and the negative codes show a network error. Any other
     * code only hides the indicators.
     */
    Handler handlerNext = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_tishi.setVisibility(View.GONE);
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        // Passes the chosen task, the article and the forwarded ids to
                        // CirAddFruit, then closes this screen so going back skips it.
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.putExtra("arttype", arttype);
                        intent.putExtra("groupid", selected.getGroupid());
                        intent.putExtra("taskid", selected.getTaskid());
                        intent.putExtra("role", selected.getRole());
                        intent.putExtra("artid", artID);
                        intent.putExtra("arttitle", artTit);
                        intent.putExtra("oldgroupid", oldgroupid);
                        intent.putExtra("oldtaskid", oldtaskid);
                        intent.putExtra("olduserid", olduserid);
                        intent.putExtra("page", page);
                        intent.setClass(getApplicationContext(), CirAddFruit.class);
                        startActivity(intent);
                        closePage();
                        break;
                    case 2:
                        ShowTiShi("您已经在主题下分享过该文章了", 3000);
                        break;
                    case 3:
                        ChoiceDialog dialog = new ChoiceDialog(CirRecommendList.this.getActivity(), IsNightMode);
                        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                            @Override
                            public boolean onRightClick(String data) {
                                // Choosing the right-hand "share" button re-sends code 1, which
                                // continues to CirAddFruit as if the server had allowed the share.
                                handlerNext.sendEmptyMessage(1);
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String data) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });
                        dialog.setRightText("分享");
                        dialog.setContentText1("该文章已在分享区，是否继续分享？");
                        dialog.show();
                        break;
                    case 10:
                        ShowTiShi("请选择一个学习圈主题", 3000);
                        break;
                    case 11:
                        layout_rel_warning.setVisibility(View.GONE);
                        break;
                    case -1000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                    case -2:
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Shows msg in the warning bar and schedules message 11, which hides the bar again after 3000
     * ms.
     */
    public void showNotask(String msg) {
        txt_warning.setText(msg);
        layout_rel_warning.setVisibility(View.VISIBLE);
        handlerNext.sendEmptyMessageDelayed(11, 3000);
    }

    /**
     * Makes one blocking request per group on a pool thread. For example, a grouplist with 3
     * groups makes 3 sequential calls before message 1 is posted.
     */
    public void BindData() {

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    MLog.i("学习圈选择列表", groupdata);
                    JSONObject jsonItem = new JSONObject(groupdata);
                    JSONArray arryGroup = jsonItem.getJSONArray("grouplist");
                    SelectCircleContent info = null;
                    // The temporary list is reset so each run starts empty, but handler appends
                    // rather than replaces, so listItem keeps what earlier runs added.
                    listItemTempe.clear();
                    for (int i = 0; i < arryGroup.length(); i++) {
                        JSONObject jsonitem = arryGroup.getJSONObject(i);
                        info = new SelectCircleContent();
                        String groupid = "";
                        String role = "";
                        info.setType(0);
                        groupid = jsonitem.getString("groupid");
                        role = jsonitem.getString("role");
                        info.setGroupid(groupid);
                        info.setRole(role);
                        info.setName(jsonitem.getString("groupname"));
                        info.setPhoto(jsonitem.getString("groupphoto"));
                        List<SelectCircleContent> tasks = new ArrayList<>();
                        // The tasks list is attached before it is filled, so a group whose request
                        // fails or whose status is not 1 is still listed with no tasks.
                        info.setTasks(tasks);
                        String result = RequestServerUtil.GetDataString("/Ajax/groupcategory.ashx?" + CommClass.urlparam + "&op=getcategory&groupid=" + groupid + "&type=1", true);
                        MLog.i("文件夹列表", result);
                        if (!result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                JSONArray items = jsonObject.getJSONArray("Items");
                                SelectCircleContent taskBean = null;
                                for (int j = 0; j < items.length(); j++) {
                                    taskBean = new SelectCircleContent();
                                    taskBean.setType(1);
                                    taskBean.setGroupid(groupid);
                                    taskBean.setRole(role);
                                    taskBean.setTaskid(items.getJSONObject(j).getString("CID"));
                                    taskBean.setName(items.getJSONObject(j).getString("CName"));
                                    taskBean.setCreateuserid(items.getJSONObject(j).getString("userid"));
                                    // The username arrives URL-encoded and is decoded with
                                    // Uri.decode before it is stored.
                                    taskBean.setCreateusername(Uri.decode(items.getJSONObject(j).getString("username")));
                                    taskBean.setCreateuserphoto(items.getJSONObject(j).getString("userphoto"));
                                    tasks.add(taskBean);
                                }
                            }
                        }
                        // Groups keep the order of the grouplist array.
                        listItemTempe.add(info);

                    }
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A single failure in any group, such as a missing JSON key, drops all the
                    // parsed groups. Only -2000 is posted and listItem stays empty.
                    handler.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        // Runs on the main thread, so the adapter's list and notifyDataSetChanged
                        // are updated together.
                        listItem.addAll(listItemTempe);
                        cirSelectAdapter.notifyDataSetChanged();
                        break;
                    case -1000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            // "0" selects the day colours and any other value selects night; the warning bar uses
            // the same colour in both modes.
            if (IsNightMode.equals("0")) {
                recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                layout_rel_search.setBackgroundResource(R.color.color_bg);
                tv_tishi.setTextColor(Color.parseColor("#999999"));
                layout_rel_warning.setBackgroundColor(Color.parseColor("#FFDBCC"));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
            } else {
                recyclerView.setBackgroundColor(Color.parseColor("#2B2C30"));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layout_rel_search.setBackgroundResource(R.color.color_bg_1);
                tv_tishi.setTextColor(Color.parseColor("#333333"));
                layout_rel_warning.setBackgroundColor(Color.parseColor("#FFDBCC"));
            }
            // The adapter is null when this runs from initView before initData. Later calls redraw
            // the rows so they pick up the new mode.
            if (cirSelectAdapter != null) {
                cirSelectAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If finish throws, it is called a second time from the catch.
     */
    public void closePage() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closePage. The method returns false for every key, so the event is
        // never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;
    }
}
