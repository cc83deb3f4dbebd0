/*
 * Shows the user's recently read e-books in a paged RecyclerView, fetching each page on the app's
 * thread pool and applying it on the UI thread. onCreateView binds the views, then
 * onActivityCreated runs initData, which wires the adapter, item clicks and a scroll listener
 * before making the first getList call. getList pages by using the last loaded item's read date as
 * a cursor, and the isLoadingData flag lets only one load run at a time. Clearing asks for
 * confirmation first, then deletes on a worker thread and empties the list. Each finished load or
 * clear posts an event with code 31 carrying the item count and this fragment's index.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.adapter.RecentReadAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//最近阅读-书籍
public class HistoryBookFragment extends HistoryFragmentBase {

    /**
     * Created in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Holds the page most recently fetched on the worker thread; the UI-thread runnable posted
     * right after the fetch reads it.
     */
    private List<EBookRecentReadModel> listItemTemp;
    /**
     * The same list instance the adapter renders, so it is only mutated in place and followed by
     * notifyDataSetChanged; pages are only ever appended to it.
     */
    private List<EBookRecentReadModel> listItem;
    private RecentReadAdapter adapter;

    /**
     * Read and written on the UI thread: getList runs from initData or a posted runnable, and the
     * flag is cleared in UI-thread runnables.
     */
    private boolean isLoadingData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_history_book_fragment, null);

        // Binding must come before setResourceByIsNightMode, which sets tvNoData's text colour.
        unbinder = ButterKnife.bind(this, view);

        setResourceByIsNightMode();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rvList and tvNoData are already bound here.
        initData();

    }

    //初始化数据
    private void initData() {
        try {
            linearLayoutManager  = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);

            listItem = new ArrayList<EBookRecentReadModel>();
            listItemTemp = new ArrayList<EBookRecentReadModel>();

            // The adapter is given listItem itself, so later addAll and clear calls reach it
            // directly.
            adapter = new RecentReadAdapter(listItem, activityBase);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position){
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), BookDetailsActivity.class);
                    // The position indexes listItem directly; the item's type and product id go to
                    // the details screen as extras.
                    intent1.putExtra("producttype", listItem.get(position).getType());
                    intent1.putExtra("productid", listItem.get(position).getProductID());
                    startActivity(intent1);
                    ClickStatUtil.stat("52-8-4", "52-8-9");
                }
            });
            rvList.setAdapter(adapter);

            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // True when the last vertical delta was zero or positive, meaning the content was
                // moving toward its end.
                boolean up;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    up = dy >= 0;
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Image loading pauses while the list is dragged or flung and resumes once it
                    // comes to rest.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;
                    }

                    // A next page is requested only when a downward scroll has stopped and the
                    // adapter's last position is fully visible.
                    if (up && newState == RecyclerView.SCROLL_STATE_IDLE
                            && linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        if (isLoadingData){
                            return;
                        }
                        // With no items there is no read-date cursor to page from, and the first
                        // load already comes from initData.
                        if (listItem.size() == 0) {
                            return;
                        }
                        MLog.i("MyArticleFragment", "上拉开始加载");
                        // Posted so the footer change and the load start after the scroll callback
                        // has returned.
                        rvList.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setFooterViewVisible(true);
                                getList();
                            }
                        });
                    }
                }
            });

            getList();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getList() {
        try {
            // Only one load runs at a time; the flag is cleared on the UI thread once results are
            // added or the load fails, which also blocks the scroll trigger meanwhile.
            if (isLoadingData) {
                return;
            }
            isLoadingData = true;
            // -1 requests the first page. Otherwise the cursor is the last item's read date: if
            // that item has lastReadDate 1500, the next call asks for up to 100 records using
            // timestamp 1500.
            long lastReadDate = -1;
            if (listItem.size() > 0) {
                lastReadDate = listItem.get(listItem.size() - 1).getLastReadDate();
            }
            final long timestamp = lastReadDate;

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The controller call runs on the pool thread, so nothing here touches the
                        // views.
                        listItemTemp = new EBookRecentReadController(userID).getDataList(timestamp, 100);

                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared before the list is extended, so a later
                                // scroll to the end can start the next page.
                                isLoadingData = false;
                                listItem.addAll(listItemTemp);
                                adapter.notifyDataSetChanged();
                                adapter.setFooterViewVisible(false);
                                showNoDataTip();

                                // Event code 31 carries the new item count and this fragment's
                                // index so listeners can update.
                                EventBus.getDefault().post(new EventModel.Builder<Integer>()
                                        .bindEventCode(31)
                                        .bindData(getItemCount())
                                        .bindArg1(index)
                                        .build());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the list stays as it was, and the flag and footer are reset
                        // so another scroll can retry.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isLoadingData = false;
                                adapter.setFooterViewVisible(false);
                            }
                        });
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示无数据提示
    private void showNoDataTip(){
        try {
            // The tip shows only when the list is empty, whether after a load that returned
            // nothing or after clearing.
            if (listItem.size() == 0){
                tvNoData.setVisibility(View.VISIBLE);
            }else {
                tvNoData.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount(){
        // listItem is null until initData has run, so 0 is reported before then.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public void clearData() {
        // Clearing goes through a confirmation dialog rather than deleting at once.
        showClearDialog();
    }

    //弹出消息选信框
    public void showClearDialog() {
        try {
            final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
            choiceDialog.setTitle("清空历史");
            choiceDialog.setContentText1("你确定要清空读书足迹吗?");
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String text) { return false; }
                @Override
                public boolean onCentreClick() { return false; }
                @Override
                public boolean onRightClick(String text) {
                    clearDataInternal();
                    return false;
                }
            });
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void clearDataInternal(){
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Deletes this user's stored recent-read records off the UI thread. If it
                        // throws, the on-screen list is left unchanged.
                        new EBookRecentReadController(userID).delete();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Emptied on the UI thread only after the delete succeeded; the
                                // event then reports a count of 0.
                                listItem.clear();
                                adapter.notifyDataSetChanged();
                                showNoDataTip();

                                EventBus.getDefault().post(new EventModel.Builder<Integer>()
                                        .bindEventCode(31)
                                        .bindData(getItemCount())
                                        .bindArg1(index)
                                        .build());
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ButterKnife view references once the view hierarchy is destroyed.
        unbinder.unbind();

    }

    /**根据IsNightMode切换样式**/
    @Override
    public void setResourceByIsNightMode(){
        try {
            super.setResourceByIsNightMode();

            // "0" selects the day tip colour; any other value selects the night colour.
            if (activityBase.IsNightMode.equals("0")){
                tvNoData.setTextColor(getResources().getColor(R.color.text_tip));
            }else {
                tvNoData.setTextColor(getResources().getColor(R.color.text_tip_night));
            }

            // adapter is still null on the first call from onCreateView, since initData runs
            // later; afterwards the refresh redraws rows in the new mode.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
