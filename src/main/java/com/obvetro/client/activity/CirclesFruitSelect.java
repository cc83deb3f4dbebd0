package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
 * @ClassName: CirclesFruitSelect
 * @Description: 选择成果
 */
public class CirclesFruitSelect extends ActivityBase {

    /**
     * Result code handed to setResult when a selection is confirmed; the caller must compare
     * resultCode against this value.
     */
    public static final int FRUIT_REQUEST_CODE = 900;

    private ListView listView;
    private Button btnImport;
    private View footerView;
    private PullToRefreshListView pull_refresh_list;
    private FruitSelectAdapter fruitSelectAdapter;
    private List<FruitContent> listItem;
    private List<FruitContent> listItemTempe;

    String fruitids = "";
    String groupid = "";
    String taskid = "";
    /**
     * Created as a field of the activity, so messages posted from pool threads are handled on the
     * thread that built the activity. Codes: -1000 no connection, -2000 failed or unparsable
     * request, -100 network error, 1 a page arrived, 15 import pressed. Other server statuses fall
     * through and are ignored.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                if (msg.what != 15) {
                    loading = false;
                }
                switch (msg.what)
                {

                    case -1000:
                        footerView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        footerView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        footerView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 1:
                        footerView.setVisibility(View.GONE);
                        // The worker thread replaces listItemTempe with the parsed page. It is
                        // merged into the adapter's list here and then cleared, so a repeated
                        // message cannot add the same page twice.
                        if (listItemTempe.size() > 0) {
                            listItem.addAll(listItemTempe);
                            listItemTempe.clear();
                            fruitSelectAdapter.notifyDataSetChanged();
                        } else {
                            if (listItem.size() == 0) {
                            }
                        }
                        break;
                    case 15:
                        layout_rel_loading.setVisibility(View.GONE);
                        // count and fruitids are only as current as the last resetCount() call.
                        if (count ==  0)
                        {
                            ShowTiShi("\u8bf7\u9009\u62e9\u4f60\u8981\u8fdb\u884c\u6c47\u7f16\u7684\u6210\u679c", 3000);
                        }
                        else if(count>200) {
                            ShowTiShi("最多选择200条成果", 3000);
                        }
                        else {


                            Intent intent = new Intent();
                            intent.putExtra("type", "3");
                            intent.putExtra("groupid", groupid);
                            intent.putExtra("taskid", taskid);
                            intent.putExtra("fruitids", fruitids);
                            // categoryid carries the taskid value, not a separate id.
                            intent.putExtra("categoryid", taskid);
                            // The intent is returned through setResult, not started, so the class
                            // set on it only reaches the caller.
                            intent.setClass(CirclesFruitSelect.this, EditorActivity.class);
                            setResult(FRUIT_REQUEST_CODE, intent);
                            CirclesFruitSelect.this.closePage();
                        }

                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Size of the last page received. A full page of 20 (the num sent) means more may follow;
     * anything shorter stops further paging. Starting at 20 allows the first scroll load.
     */
    private int fruitcount = 20;

    /** True while a page request is outstanding; touched only on the main thread. */
    private boolean loading = false;




    private TextView tv_count;
    private RelativeLayout layout_rel_return;
    private View divider;

    TextView txt_tit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so it is already set while the base class's onCreate
        // runs.
        MobclickAgentPageNmae = "CirclesFruitSelect";
        super.onCreate(savedInstanceState);
        groupid = getIntent().getStringExtra("groupid");
        taskid = getIntent().getStringExtra("taskid");
        // initView must run first: initData attaches the adapter to pull_refresh_list, which
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Paging cursor sent as fruitid: "0" asks for the first page; later requests carry the last
     * usable id already in the list.
     */
    private String lastfruitid = "0";
    private void initData() {
        listItem = new ArrayList<FruitContent>();
        listItemTempe = new ArrayList<FruitContent>();
        fruitSelectAdapter = new FruitSelectAdapter(CirclesFruitSelect.this, listItem);
        pull_refresh_list.setAdapter(fruitSelectAdapter);

        getDataFromNet();
    }

    private void initView() {
        setContentView(R.layout.circlesfruitselect);
        initBaseUI();
        txt_tit=(TextView)findViewById(R.id.txt_tit);
        layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pull_refresh_list.getRefreshableView();
        // Pull gestures are off; paging comes only from the scroll listener.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        footerView = getLayoutInflater().inflate(R.layout.footer, null);
        footerView.setVisibility(View.GONE);
        btnImport = (Button)findViewById(R.id.btnImport);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean bottom = false;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only when the scroll state changes while the end is visible
                // and the previous page was full.
                if (bottom && fruitcount==20 && !loading) {
                    footerView.setVisibility(View.VISIBLE);
                    // Ids starting with "360docz" are never used as the cursor. For example, ids
                    // [a, b, 360docz1] give lastfruitid = b.
                    for (FruitContent fruitContent : listItem) {
                        if (!fruitContent.getFruitid().startsWith("360docz")) {
                            lastfruitid = fruitContent.getFruitid();
                        }
                    }
                    getDataFromNet();
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, the footer included, is on screen.
                bottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
            }
        });
        tv_count = (TextView)findViewById(R.id.tv_count);
        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.sendEmptyMessage(15);
            }
        });
        //间隔线
        divider=findViewById(R.id.divider);
        //设置资源
        setResourceByIsNightMode(IsNightMode);

    }
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        this.IsNightMode = IsNightMode;
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the day palette; any other value gets the night colours.
        if (this.IsNightMode.equals("0")) {

            listView.setBackgroundColor(getResources().getColor(
                    R.color.color_bg));

            listView.setDivider(new ColorDrawable(Color.parseColor("#e1e1df")));
            listView.setDividerHeight(DensityUtil.dip2px(
                    getApplicationContext(), 0.5f));
            divider.setBackgroundColor(Color.parseColor("#dddddd"));

            txt_tit.setTextColor(getResources().getColor(
                    R.color.color_head_title));
            btnImport.setTextColor(getResources().getColor(
                    R.color.color_head_title));

        } else {
            listView.setBackgroundColor(getResources().getColor(
                    R.color.color_bg_1));

            listView.setDivider(new ColorDrawable(Color.parseColor("#464648")));
            listView.setDividerHeight(DensityUtil.dip2px(
                    getApplicationContext(), 0.5f));
            divider.setBackgroundColor(Color.parseColor("#2b2c30"));
            txt_tit.setTextColor(getResources().getColor(
                    R.color.color_head_title_1));
            btnImport.setTextColor(getResources().getColor(
                    R.color.color_head_title_1));
        }
        // The adapter is still null when this runs from initView, before initData.
        if (fruitSelectAdapter != null)
        {
            fruitSelectAdapter.notifyDataSetChanged();
        }
    }

    private void getDataFromNet()
    {
        loading = true;
        // Offline: report -1000 at once and send no request.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String str = RequestServerUtil.GetDataString("/ajax/fruit.ashx?" + CommClass.urlparam + "&op=getnewfruitlist&groupid="+groupid+"&taskid="+taskid+"&fruitid="+lastfruitid+"&num=20",true);
                        MLog.i("成果列表",str);
                        // An empty body or the literal "-2000" counts as a failure.
                        if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(str);
                            int status = jsonObject.getInt("status");
                            Message msg = new Message();
                            // The server's status becomes the message code, so only status 1 takes
                            // the page-loaded path.
                            msg.what = status;
                            if (status == 1) {
                                listItemTempe = JSON.parseArray(jsonObject.getString("list"), FruitContent.class);
                                fruitcount = listItemTempe.size();
                            }
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else
        {
            handler.sendEmptyMessage(-1000);
        }
    }
    int count=0;
    /**
     * Rebuilds the selection from the list. Ids are joined with a trailing comma, e.g. two
     * selected give fruitids "a,b," and count 2, and the button reads "确定(2)".
     */
    public void resetCount()
    {
        fruitids = "";
        count =0;
        for (int i = 0; i < listItem.size(); i++)
        {
            if (listItem.get(i).getSelected() ==1) {
                fruitids =fruitids + listItem.get(i).getFruitid() +",";
                count++;
            }
        }

        if (count > 0)
        {
            btnImport.setText("确定("+count+")");
        }
        else {
            btnImport.setText("确定");
        }
    }

    public void closePage()
    {

        // Any exception from finish() is swallowed.
        try
        {
            this.finish();
        }
        catch(Exception ex) {}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back closes the page. false is returned for every key and super is not called, so other
        // keys get no default handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                closePage();
                break;
        }
        return false;
    }
}
