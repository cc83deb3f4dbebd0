/*
 * Shows a paged feed of follow events for the user passed in the "model" argument, in a
 * RecyclerView with an empty-state view and a loading overlay. initData builds the list, adapter
 * and scroll listener, then reloadData clears the list and calls getList for the first page.
 * getList sends the request on a thread pool, using the time of the last loaded item as a paging
 * cursor, and parses the JSON there. It then switches to the UI thread to append the page, reset
 * the loading state and call showNoData. The isLoadingData flag is shared by the scroll listener,
 * reloadData and getList, so only one request runs at a time.
 */
package com.obvetro.client.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.adapter.MyTrendsAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserHomePageTrendsFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.layout_rel_loading)
     RelativeLayout layoutRelLoading;
     /**
      * Kept as a field because the scroll listener asks it for the last fully visible position.
      */
     private LinearLayoutManager linearLayoutManager;
    /**
     * Handle returned by ButterKnife.bind in onCreateView.
     */
    Unbinder unbinder;

    /**
     * List handed to MyTrendsAdapter in initData; afterwards it is only cleared or appended to,
     * each time followed by notifyDataSetChanged.
     */
    private List<FollowEventModel> listItem;
    /**
     * Replaced on the worker thread by the parsed page, then drained into listItem on the UI
     * thread and cleared.
     */
    private List<FollowEventModel> listItemTemp;
    private MyTrendsAdapter adapter;
    /**
     * Set to true just before a request is queued; every completion callback posted back to the UI
     * thread sets it to false again.
     */
    private boolean isLoadingData;
    /**
     * Read from the "model" argument; its uid goes both to the adapter and into every request URL.
     */
    UserDataModel userDataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_home_page_trends, null);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding so the views exist; adapter is still null here, so only the base
        // styling is applied.
        setResourceByIsNightMode();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has bound the views that initData configures.
        initData();
    }
    /**
     * Reapplies the base styling and rebinds every row so existing items pick up the current mode.
     */
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
    private void initData(){
        try{
            // If the "model" argument is missing, getUid() throws below; the catch at the end
            // leaves the list without an adapter or listener.
            userDataModel = (UserDataModel) getArguments().getSerializable("model");
            linearLayoutManager = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);
            listItem=new ArrayList<>();
            listItemTemp=new ArrayList<>();
            adapter=new MyTrendsAdapter(activityBase, listItem, userDataModel.getUid());
            rvList.setAdapter(adapter);
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                long lastTime;
                boolean up;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy of zero also counts as up, so a layout pass that reports no movement can
                    // still trigger the end-of-list check.
                    up=dy>=0;
                    try {
                        if(up){
                            // Loads more only when the last adapter position is fully on screen.
                            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                                long currentTime=System.currentTimeMillis();
                                // Throttle: with lastTime 1000 and currentTime 1300 the call is
                                // dropped; lastTime is updated only when a load starts, so the
                                // next one can start at 1500 or later.
                                if(currentTime-lastTime<500){
                                    return;
                                }
                                if (isLoadingData) {
                                    return;
                                }
                                // An empty list means the first page has not arrived or was empty,
                                // so there is no cursor to page from.
                                if (listItem.size() == 0) {
                                    return;
                                }
                                lastTime=currentTime;
                                MLog.i("MyArticleFragment", "上拉开始加载");
                                // Posted to the RecyclerView so the footer change and the fetch
                                // run after this scroll callback returns, not during it.
                                rvList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setFooterViewVisible(true);
                                        getList(true);
                                    }
                                });
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Pauses image loading while the list is dragged or flinging and resumes it
                    // once scrolling stops.
                    switch (newState){
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            //拖动
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //惯性
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //停稳
                            ImageLoader.getInstance().resume();
                            break;
                    }
                }
            });
            reloadData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ignored while a request is running, so a reload never clears the list under an in-flight
     * page; it posts EventModel code 2 with false to EventBus, then fetches the first page.
     */
    private void reloadData(){
        if(isLoadingData){
            return;
        }
        listItem.clear();
        adapter.notifyDataSetChanged();

        EventBus.getDefault().post(new EventModel<Boolean>(2,false));
        getList(false);
    }
    private void getList(final boolean isLoadMore) {
        try {
            // A second caller only hides its footer; the running request keeps the flag.
            if (isLoadingData) {
                adapter.setFooterViewVisible(false);
                return;
            }
            // Without a connection nothing is queued and isLoadingData stays false, so a later
            // scroll can retry.
            if(!NetworkManager.isConnection()){
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                adapter.setFooterViewVisible(false);
                layoutRelLoading.setVisibility(View.GONE);
                return;
            }
            // The full-screen overlay is used only for the first page; load-more relies on the
            // adapter footer.
            if(!isLoadMore){
                layoutRelLoading.setVisibility(View.VISIBLE);
            }
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Paging cursor: "-1" when the list is empty, otherwise getTime() of the
                        // last loaded item, so each load-more request is keyed by the last item
                        // currently shown.
                        String einit = "-1";
                        if (listItem.size() > 0) {
                            einit = listItem.get(listItem.size() - 1).getTime();
                        }
                        String result = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getotherfollowlist&type=0&dn=20&ot=1&uid=" + userDataModel.getUid() + "&eventtime=" + einit, false);
                        // An empty body or the literal "-2000" takes the same failure path as a
                        // network error.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        isLoadingData = false;
                                        layoutRelLoading.setVisibility(View.GONE);
                                        adapter.setFooterViewVisible(false);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        // Also called on failure so a failed first page shows the
                                        // empty state instead of a blank list.
                                        showNoData();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only status 1 counts as success; a missing status key throws
                            // JSONException and ends in the catch below.
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // Parsed off the UI thread; listItem is not touched until the
                                // runOnUiThread block.
                                listItemTemp = JSON.parseArray(jsonObject.getString("followinfo"), FollowEventModel.class);
                                for (FollowEventModel model : listItemTemp) {
                                    // User names arrive percent-encoded, e.g. "ab%20cd" becomes
                                    // "ab cd".
                                    model.setUserName(Uri.decode(model.getUserName()));
                                }
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            isLoadingData = false;
                                            layoutRelLoading.setVisibility(View.GONE);
                                            // An empty followinfo array leaves listItem unchanged,
                                            // and showNoData then shows the empty view only if
                                            // nothing was loaded before.
                                            listItem.addAll(listItemTemp);
                                            listItemTemp.clear();
                                            adapter.notifyDataSetChanged();
                                            adapter.setFooterViewVisible(false);
                                            showNoData();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            isLoadingData = false;
                                            layoutRelLoading.setVisibility(View.GONE);
                                            adapter.setFooterViewVisible(false);
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            showNoData();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isLoadingData = false;
                                    layoutRelLoading.setVisibility(View.GONE);
                                    adapter.setFooterViewVisible(false);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    showNoData();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts to the UI thread itself, so it is safe to call from the worker callbacks; the empty
     * view is shown exactly when listItem has no entries.
     */
    private void showNoData(){
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(listItem.size()==0){
                        tvNoData.setText("空空如也");
                        nsvNoData.setVisibility(View.VISIBLE);
                    }else{
                        nsvNoData.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
