/*
 * Lists items fetched from the server page by page for a group and task, lets the user tick items,
 * and returns the ticked ids to the caller. getDataFromNet runs each request on the application
 * thread pool and reports back through the handler, using the response status as the message code;
 * code 1 appends the page to listItem. Scrolling to the bottom fetches the next page while the
 * last page held 20 items and no load is running, with the last qualifying id as the cursor. The
 * import button posts code 15, which checks the selection count and, for 1 to 200 items, sets a
 * result intent and finishes.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.FruitSelectAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件名：ImportFruitActivity.java
 * 功能说明：导入成果
 */
public class ImportFruitActivity extends ActivityBase {
    private PullToRefreshListView pull_refresh_list;// 下拉刷新控制器
    /**
     * Items on screen; the adapter holds this list from initData on, and only the handler appends
     * to it.
     */
    private List<FruitContent> listItem;
    private List<FruitContent> listItemTempe;
    private FruitSelectAdapter fruitSelectAdapter;
    private View footerView;
    private ListView listView;
    private Button btnImport;
    private TextView tv_count;
    private RelativeLayout layout_rel_return;
    TextView txt_tit;

    /**
     * Comma-separated selected ids built by resetCount, with a trailing comma, such as "a,b,".
     */
    String fruitids = "";
    String groupid = "";
    String taskid = "";
    /**
     * Result code passed to setResult when the import succeeds.
     */
    public final static int FRUIT_REQUEST_CODE = 900;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Every message except the import action (15) ends a load, so loading is cleared
                // on success, on network failures and on a server status with no case below.
                if (msg.what != 15)
                    loading = false;
                switch (msg.what) {
                    // -2000 comes from an empty or "-2000" response or from an exception, -1000
                    // from having no connection, and -100 only from the server's status field.
                    case -2000:
                        footerView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        footerView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        footerView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 1:// 数据正常
                        footerView.setVisibility(View.GONE);
                        // listItemTempe is taken from the message here on the main thread,
                        // merged, then cleared.
                        listItemTempe = (List<FruitContent>) msg.obj;
                        // Records the size of the page just received; the scroll listener fetches
                        // more only while this equals 20, so a shorter page ends paging.
                        fruitcount = listItemTempe.size();
                        if (listItemTempe.size() > 0) {
                            listItem.addAll(listItemTempe);
                            listItemTempe.clear();
                            fruitSelectAdapter.notifyDataSetChanged();
                        } else {
                            listItem.size();
                        }
                        break;
                    case 15:// 导入
                        layout_rel_loading.setVisibility(View.GONE);
                        // Uses count and fruitids as last computed by resetCount: 0 shows a
                        // prompt, more than 200 shows the limit, and 1 to 200 returns the ids.
                        if (count == 0)
                            ShowTiShi("请选择你要进行汇编的成果", 3000);
                        else if (count > 200) {
                            ShowTiShi("最多选择200条成果", 3000);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("type", "3");
                            intent.putExtra("groupid", groupid);
                            intent.putExtra("taskid", taskid);
                            intent.putExtra("fruitids", fruitids);
                            // categoryid is sent the same value as taskid.
                            intent.putExtra("categoryid", taskid);
                            intent.setClass(ImportFruitActivity.this, EditorActivity.class);
                            setResult(FRUIT_REQUEST_CODE, intent);
                            closePage();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 功能说明：创建调用 <br>
     */
    @Override
    public void onCreate(Bundle SavedInstanceState) {
        MobclickAgentPageNmae = "ImportFruitActivity";
        super.onCreate(SavedInstanceState);
        // Both values are concatenated into every request URL and put into the result intent.
        groupid = getIntent().getStringExtra("groupid");
        taskid = getIntent().getStringExtra("taskid");
        initView();
        initData();
    }

    private void initData() {
        // The lists are created before the adapter, which holds listItem, so a later addAll
        // followed by notifyDataSetChanged updates the view.
        listItem = new ArrayList<FruitContent>();
        listItemTempe = new ArrayList<FruitContent>();
        fruitSelectAdapter = new FruitSelectAdapter(this, listItem);
        pull_refresh_list.setAdapter(fruitSelectAdapter);
        getDataFromNet();
    }

    private void initView() {
        setContentView(R.layout.circlesfruitselect);
        initBaseUI();
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closePage();
            }
        });
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pull_refresh_list.getRefreshableView();
        // Pull-to-refresh gestures are disabled; paging is driven only by the scroll listener.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        // Footer is shown while a next page loads and hidden by every handler result except 15.
        footerView = getLayoutInflater().inflate(R.layout.footer, null);
        footerView.setVisibility(View.GONE);
        btnImport = (Button) findViewById(R.id.btnImport);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll updates bottom on every scroll, and onScrollStateChanged reads it, so
            // reaching the end triggers the load at the next scroll-state change.
            boolean bottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (bottom) {
                    // fruitcount of 20 means the previous page was full; the loading flag blocks a
                    // second request until the handler answers.
                    if (fruitcount == 20 && !loading) {
                        footerView.setVisibility(View.VISIBLE);
                        // The cursor is the last item in list order whose id does not start with
                        // "360docz"; ids 10, 11 and 360docz5 give 11. If no id qualifies, the
                        // previous cursor stays.
                        for (FruitContent itemmodal : listItem) {
                            if (!itemmodal.getFruitid().startsWith("360docz"))
                                lastfruitid = itemmodal.getFruitid();
                        }
                        getDataFromNet();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                bottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }

        });
        tv_count = (TextView) findViewById(R.id.tv_count);
        btnImport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sent through the handler, so the import check runs in the same message queue as
                // page results.
                handler.sendEmptyMessage(15);
            }
        });
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the first set of colors; any other value selects the "_1" and night set. The
        // adapter is then refreshed so the rows redraw.
        if (IsNightMode.equals("0")) {
            listView.setBackgroundColor(getResources().getColor(R.color.color_container_bg));
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line)));
            listView.setDividerHeight(DensityUtil.dip2px(getApplicationContext(), 0.5f));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            btnImport.setTextColor(getResources().getColor(R.color.color_head_title));
        } else {
            listView.setBackgroundColor(getResources().getColor(R.color.color_container_bg_1));
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
            listView.setDividerHeight(DensityUtil.dip2px(getApplicationContext(), 0.5f));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            btnImport.setTextColor(getResources().getColor(R.color.color_head_title_1));
        }

        // Null on the call from initView, because the adapter is built afterwards in initData.
        if (fruitSelectAdapter != null) {
            fruitSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts at 20 so that the first scroll to the bottom may fetch; "0" is the cursor for the
     * first request.
     */
    private int fruitcount = 20;
    private String lastfruitid = "0";
    private boolean loading = false;

    private void getDataFromNet() {
        // Set before the connection check; the -1000 path also goes through the handler, which
        // clears the flag.
        loading = true;
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // 引入异常处理
                    try {
                        // Requests 20 items after the lastfruitid cursor, with CommClass.urlparam
                        // placed ahead of the operation parameters.
                        String jsonstr = RequestServerUtil.GetDataString("/ajax/fruit.ashx?" + CommClass.urlparam + "&op=getnewfruitlist&groupid=" + groupid + "&taskid=" + taskid
                                + "&fruitid=" + lastfruitid + "&num=20", true);
                        MLog.i("成果列表", jsonstr);
                        // An empty or "-2000" body maps to code -2000; otherwise the JSON status
                        // becomes the message code.
                        if (!TextUtils.isEmpty(jsonstr) && !jsonstr.equals("-2000")) {
                            JSONObject jobject = new JSONObject(jsonstr);
                            int status = jobject.getInt("status");
                            Message msg = new Message();
                            msg.what = status;
                            // Only status 1 attaches a list; other statuses arrive with no obj and
                            // either hide the footer or match no case.
                            if (status == 1) {
                                List<FruitContent> pageList = JSON.parseArray(jobject.getString("list"), FruitContent.class);
                                for (FruitContent itemmodal : pageList) {
                                    // Item and comment nicknames are URL-decoded on the worker
                                    // thread before the page is handed to the main thread.
                                    itemmodal.setNickname(Uri.decode(itemmodal.getNickname()));
                                    if (itemmodal.getCommentlist() != null)
                                        for (FruitCommentContent commentModal : itemmodal.getCommentlist()) {
                                            commentModal.setNickname(Uri.decode(commentModal.getNickname()));
                                            commentModal.setTonickname(Uri.decode(commentModal.getTonickname()));
                                        }
                                }
                                msg.obj = pageList;
                            }
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        // Any parse or request exception is reported as -2000, so the footer hides
                        // and loading is cleared.
                        ex.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            // With no connection, -1000 is sent without starting a worker.
            handler.sendEmptyMessage(-1000);
        }
    }

    int count = 0;

    /**
     * Rebuilds count and fruitids from scratch, keeping items whose getSelected() is 1. Selecting
     * ids 7 and 9 gives "7,9," and the label "确定(2)"; the handler's import check reads these
     * values.
     */
    public void resetCount() {
        fruitids = "";
        count = 0;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getSelected() == 1) {
                fruitids += listItem.get(i).getFruitid() + ",";
                count++;
            }
        }
        if (count > 0) {
            btnImport.setText("确定(" + count + ")");
        } else {
            btnImport.setText("确定");
        }
    }

    /**
     * 功能说明：关闭当前页面 <br>
     */
    public void closePage() {
        // Any exception from finish is swallowed.
        try {
            finish();
        } catch (Exception ex) {
        }
    }

    /**
     * 功能说明：捕捉返回键 <br>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page; the method returns false for every key, including back, and never
        // calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;
    }

}
