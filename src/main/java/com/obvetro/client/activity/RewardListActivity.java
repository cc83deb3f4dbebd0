/*
 * Shows the users who tipped an article in a four-column grid, loading them 50 at a time from the
 * account API host. initData reads the article id and total count from the Intent, sets up the
 * grid and calls getData. getData runs the request on a pool thread and reports back through
 * handler messages. handler runs on the main thread and either appends the fetched page or shows a
 * network tip and the retry panel. A scroll listener calls getData again when the last cell is
 * fully visible and fewer than the total have been loaded, and isLoadingData keeps only one
 * request in flight at a time.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.RewardListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文章打赏列表
 */
public class RewardListActivity extends ActivityBase {

    private RelativeLayout layoutContainer;
    private TextView tvTitle;
    private RecyclerView rvList;
    /**
     * listItem is the list the adapter displays, and it only grows; listItemTemp holds the page
     * most recently parsed by getData's worker, is replaced on each request, and is appended to
     * listItem when message 1 arrives.
     */
    private List<RewardModel.RewardUserModel> listItem, listItemTemp;
    private RewardListAdapter rewardListAdapter;
    private RelativeLayout layoutTryRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private TextView tvEmptyTip;
    /**
     * Set from the moment getData queues a request until handler processes the reply; getData and
     * the scroll listener both return early while it is true.
     */
    private boolean isLoadingData;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private String artID;
    /**
     * Total number of tippers, from the Intent "count" extra with a default of 0; load-more stops
     * once listItem reaches it, so with 0 only the first page is fetched.
     */
    private int allCount;
    private String startID = "0";
    //处理接收的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the in-flight request, whatever its outcome: the loading flag is
            // cleared and the footer and the base loading layout are hidden before the switch.
            try {
                isLoadingData = false;
                rewardListAdapter.setFooterViewVisible(false);
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        // Appends the new page; an empty page leaves the list as it was but still
                        // refreshes the adapter.
                        listItem.addAll(listItemTemp);
                        rewardListAdapter.notifyDataSetChanged();
                    }
                    break;
                    // All three error codes are handled alike: a network tip, plus the retry panel
                    // only when nothing has been loaded yet, so a failed load-more leaves the
                    // current grid on screen.
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initView must run first, because initData uses rvList and the retry panel found there.
        initView();
        initData();
    }

    private void initData() {
        try {
            // The "artid" extra is sent as aid in every request; "count" bounds how far paging
            // goes.
            artID=getIntent().getStringExtra("artid");
            allCount=getIntent().getIntExtra("count",0);
            listItem=new ArrayList<>();
            listItemTemp=new ArrayList<>();
            // Four vertical spans, so each row holds four tippers.
            staggeredGridLayoutManager=new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setAutoMeasureEnabled(true);
            rvList.setLayoutManager(staggeredGridLayoutManager);
            rewardListAdapter=new RewardListAdapter(listItem,getActivity());

            rewardListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Rows whose user ID is empty or "-1" do not open a home page.
                    String userID=listItem.get(position).getUserID();
                    if (!TextUtils.isEmpty(userID)&&!userID.equals("-1")){
                        goToUserData(userID);
                    }
                }
            });

            rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every cell gets 10 dp of margin on both sides, converted with dip2px, and 7
                    // dp below. Cells at positions 0 to 3, the first row with four spans, get 14
                    // dp above instead of 7, which gives the grid a wider top margin.
                    int leftAndRightSpace = DensityUtil.dip2px(getActivity(),10);
                    int rightSpace = DensityUtil.dip2px(getActivity(),7);
                    int position = parent.getChildAdapterPosition(view);
                    if (position<4){
                        outRect.set(leftAndRightSpace,rightSpace*2,leftAndRightSpace,rightSpace);
                    }else {
                        outRect.set(leftAndRightSpace,rightSpace,leftAndRightSpace,rightSpace);
                    }
                }
            });

            rvList.setAdapter(rewardListAdapter);

            rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean up;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    try {
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // Image loading pauses while the list is dragged or settling and
                                // resumes once it is idle.
                                ImageLoader.getInstance().resume();
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                ImageLoader.getInstance().pause();
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                ImageLoader.getInstance().pause();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Load-more needs all of the following: no request in flight, a non-empty
                        // list, an idle state after a downward scroll, fewer items than allCount,
                        // and the last cell fully visible.
                        if (isLoadingData) {
                            return;
                        }
                        if (listItem.size() == 0) {
                            return;
                        }
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && up) {
                            if (listItem.size() < allCount) {

                                // The manager returns one position per span, and the branches take
                                // the last entry of an array of 1 to 4 entries; otherwise the
                                // value stays 1. Example: positions {48,49,50,51} with 52 adapter
                                // items gives 51 == 52 - 1, so the footer is shown and the next
                                // page is requested.
                                int[] positions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                                int lastCompletelyVisibleItemPosition = 1;
                                if (positions.length == 1) {
                                    lastCompletelyVisibleItemPosition = positions[0];
                                }else if (positions.length == 2) {
                                    lastCompletelyVisibleItemPosition = positions[1];
                                }else if (positions.length == 3) {
                                    lastCompletelyVisibleItemPosition = positions[2];
                                }else if (positions.length == 4) {
                                    lastCompletelyVisibleItemPosition = positions[3];
                                }
                                if (lastCompletelyVisibleItemPosition == (rewardListAdapter.getItemCount() - 1)) {
                                    MLog.i("recyclerView","上拉开始加载");
                                    rewardListAdapter.setFooterViewVisible(true);
                                    getData();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // up is true when the last scroll moved toward the end of the list, and also
                    // when there was no vertical movement (dy == 0).
                    up = dy >= 0;
                }
            });
             // First page; later pages come only from the scroll listener or the retry button.
             getData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getData() {
        if (isLoadingData) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            // With no connection, -1000 is reported straight away and no thread is started.
            handler.sendEmptyMessage(-1000);
            return;
        }
        // Set before the task is queued, so a second call made before the reply arrives returns at
        // once.
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    // The cursor is the ID of the last loaded tipper, or "0" for the first page;
                    // it is sent as id together with dn=50 and the article id.
                    String id=listItem.size()>0?listItem.get(listItem.size()-1).getID():"0";

                    String requestUrl=getString(R.string.app_account_api_host)+"/ajax/queryhandler.ashx";
                    String param="?"+CommClass.urlparam+"&op=gettipuserlist&dn="+50+"&id="+id+"&aid="+artID;

                    String data= RequestServerUtil.GetDataStringWithHost(requestUrl+param,false);
                    // An empty response, "-2000" or a non-1 status leaves listItemTemp empty,
                    // but message 1 is still sent.
                    listItemTemp=new ArrayList<>();
                    if(!TextUtils.isEmpty(data)&&!data.equals("-2000")){
                        JSONObject jsonObject=new JSONObject(data);
                        int status=jsonObject.getInt("status");
                        if (status== 1){
                            listItemTemp= JSON.parseArray(jsonObject.getString("userlist"),RewardModel.RewardUserModel.class);
                        }
                    }
                    handler.sendEmptyMessage(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including JSON parsing errors, is reported as -2000.
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_reward_list);
            // initBaseUI runs after setContentView and before layoutRelReturn is used below.
            initBaseUI();
            layoutContainer=findViewById(R.id.layout_container);
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle=findViewById(R.id.tv_title);
            rvList=findViewById(R.id.rv_list);
            layoutTryRefresh=findViewById(R.id.layout_tryrefresh);
            btnTryRefresh=findViewById(R.id.btn_tryconnect);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry hides the panel and requests again from the current cursor.
                    layoutTryRefresh.setVisibility(View.GONE);
                    getData();
                }
            });
            txtTryRefresh=findViewById(R.id.txt_hinttryrefresh);
            imgTryRefresh=findViewById(R.id.iv_tryconnect);
            tvEmptyTip=findViewById(R.id.tv_empty_tip);

             // Called only after every view it touches has been found; the adapter does not exist
             // yet at this point, hence the null check inside.
             setResourceByIsNightMode(IsNightMode);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // "0" selects the day palette, and any other value selects the night one.
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                rvList.setBackgroundColor(Color.WHITE);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rvList.setBackgroundColor(0xFF1E1E21);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            }
            // Rebinds existing rows after a mode change; the step is skipped during initView, when
            // the adapter has not been created yet.
            if (rewardListAdapter != null) {
                rewardListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  跳转到用户主页
     * @param vCurId
     */
    public void goToUserData(String vCurId) {
        try {
            // Without a connection the user gets a tip and stays on the list.
            if (!NetworkManager.isConnection()){
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;

            }
            Intent intent = new Intent();
            // The tipper's ID is passed to UserHomePageActivity under the "userID" extra.
            intent.putExtra("userID", vCurId);
            intent.setClass(getActivity(), UserHomePageActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
