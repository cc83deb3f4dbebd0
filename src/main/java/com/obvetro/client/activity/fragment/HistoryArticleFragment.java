/*
 * Shows the user's article reading history as a paged list, loads more entries when the list is
 * scrolled to the bottom, and opens an article with launch extras that depend on where it was
 * first read. Pages come from ReadHistoryController on a pool thread and are merged into listItem
 * on the UI thread, which every other method also reads and changes. initView must run before
 * initData, because initData attaches the adapter to the list view that initView obtains. Each
 * change to the list's size posts event code 31 carrying the new count and this fragment's index,
 * so other screens can follow the count.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.adapter.ReadHistoryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadHistoryModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryArticleFragment extends HistoryFragmentBase {
    private TextView tvNoData;

    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private View footerView;
    /**
     * Backing list shared with readHistoryListAdapter, so it is only mutated in place and the
     * adapter is notified after each change.
     */
    private ArrayList<ReadHistoryModel> listItem;
    /**
     * Holds the page fetched on the pool thread until the UI-thread runnable appends it to
     * listItem.
     */
    private ArrayList<ReadHistoryModel> listItemTmpe;
    private TextView footertxtloading;
    private ReadHistoryListAdapter readHistoryListAdapter;
    /**
     * True from the start of getList until its result or failure reaches the UI thread; the scroll
     * listener checks it to avoid overlapping loads.
     */
    private boolean isLoadingData;

    private ReadHistoryController controller;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment host attaches the returned view.
        View view = inflater.inflate(R.layout.layout_history_article_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView, so the views set up by initView already
        // exist when initData binds the adapter.
        initData();
    }


    void initView(View view) {
        try {
            pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
            // Pull-to-refresh is disabled; more entries load only through the footer when the list
            // is scrolled to the bottom.
            pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            footerView = LayoutInflater.from(activityBase).inflate(R.layout.footer, null);
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
            listView = pullRefreshList.getRefreshableView();
            // The footer is added before any adapter is set, so it stays attached as the last row
            // and is hidden until a load begins.
            listView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        if (isLoadingData){
                            return;
                        }
                        // With nothing loaded there is no last read date to page from, so an empty
                        // first result also stops further loads.
                        if (listItem.size() == 0) {
                            return;
                        }
                        footerView.setVisibility(View.VISIBLE);
                        getList();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps on the footer row are ignored; it has no matching history entry.
                    if (view.getId() == R.id.footerviewid) {
                        return;
                    }

                    // position minus one indexes listItem, so the adapter-view position is taken
                    // to count one leading row before the first history entry.
                    ReadHistoryModel readHistoryModel = listItem.get(position - 1);
                    // The entry is marked as read before launching, whichever branch below is
                    // taken.
                    controller.updateIsRead(readHistoryModel.getArticleID());
                    //设置cFrom
                    Intent intent = new Intent();
                    intent.putExtra("art", readHistoryModel.getReadFrom());
                    intent.putExtra("isFromReadHistory", "1");
                    intent.putExtra("cFrom", readHistoryModel.getReadFrom());
                    // Default cid; each named origin below replaces it with its own fixed value,
                    // for example "search" gives "-60" and "hslibrary" gives "-50".
                    String cid = "-100";
                    CircleArtIntentModel circleArtIntentModel = null;
                    if (readHistoryModel.getReadFrom().equals("mylibrary")) {
                        cid = "-100";
                    } else if (readHistoryModel.getReadFrom().equals("search")) {
                        cid = "-60";
                    } else if (readHistoryModel.getReadFrom().equals("searchart")) {
                        cid = "-70";
                    } else if (readHistoryModel.getReadFrom().equals("hslibrary")) {
                        cid = "-50";
                    } else if (readHistoryModel.getReadFrom().equals("mysingledownload")) {
                        // Only articles from a single download carry the saver's ID and name as
                        // extras.
                        intent.putExtra("saverUserID", String.valueOf(readHistoryModel.getSaverUserID()));
                        intent.putExtra("saverName", String.valueOf(readHistoryModel.getUserName()));
                        cid = "-80";
                    } else if (readHistoryModel.getReadFrom().equals("pusharticle")) {
                        cid = "-90";
                    } else {
                        //判断是否为圈子的文章
                        String groupID = readHistoryModel.getGroupID();
                        String taskID = readHistoryModel.getTaskID();
                        // An origin not matched above counts as a circle article only when both
                        // groupID and taskID are non-empty; otherwise cid becomes "".
                        if (!TextUtils.isEmpty(groupID) && !TextUtils.isEmpty(taskID)) {
                            intent.putExtra("isCircleArticle", "0");
                            circleArtIntentModel = new CircleArtIntentModel();
                            circleArtIntentModel.setFromPage(readHistoryModel.getReadFrom());//保存当前从什么地方进去的
                            circleArtIntentModel.setGroupID(groupID);
                            circleArtIntentModel.setTaskID(taskID);
                            circleArtIntentModel.setArtID(String.valueOf(readHistoryModel.getArticleID()));
                            circleArtIntentModel.setChatArtID(readHistoryModel.getChatQuoteID());
                            String saverUserID = String.valueOf(readHistoryModel.getSaverUserID());
                            // With no chat quote, or a quote saved by someone other than the
                            // current user, the entry opens as a circle article with an empty cid
                            // and the circle model set.
                            if (TextUtils.isEmpty(readHistoryModel.getChatQuoteID())
                                    || !saverUserID.equals(userID)) {
                                cid = "";
                            } else {
                                //如果是自己的引用，设置cFrom，不作为圈子文章打开
                                intent.putExtra("cFrom", "mylibrary");
                                intent.putExtra("art", "mylibrary");
                                circleArtIntentModel = null;
                            }
                        } else {
                            cid = "";
                        }
                    }
                    intent.putExtra("cid", cid);
                    intent.putExtra("artID", String.valueOf(readHistoryModel.getArticleID()));
                    intent.putExtra("itemid", String.valueOf(readHistoryModel.getArticleID()));
                    // circleArtIntentModel is null for every branch except the circle-article
                    // case, so the extra is null for those branches.
                    intent.putExtra("circle", circleArtIntentModel);
                    // The article type decides which screen ArticleLaunchUtil opens with these
                    // extras.
                    ArticleLaunchUtil.INSTANCE.launch(activityBase,intent,readHistoryModel.getArtType());
                }
            });
            tvNoData = view.findViewById(R.id.txtNoHistoryTip);
            tvNoData.setVisibility(View.GONE);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showClearDialog() {
        try {
            ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
            choiceDialog.setTitle("清空历史");
            choiceDialog.setContentText1("你确定要清空历史文章吗?");
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String edit) {
                    // Only the right-hand button clears; the left and centre buttons just return
                    // false.
                    return false;
                }

                @Override
                public boolean onCentreClick() {

                    return false;
                }

                @Override
                public boolean onRightClick(String edit) {
                    clearDataInternal();
                    return false;
                }
            });
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击清空历史，清空当前页面数据
    private void clearDataInternal() {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> userIDList = new ArrayList<>();
                    userIDList.add(userID);
                    // The clear uses the current time and a list holding only this user's ID; the
                    // UI is left unchanged if the controller reports failure.
                    if (controller.clearReadHistory(System.currentTimeMillis(), userIDList)) {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because listItem is bound to the adapter;
                                // the list is cleared in place so the adapter keeps the same
                                // reference.
                                listItem.clear();
                                readHistoryListAdapter.notifyDataSetChanged();
                                showNoHistoryTip();
                                EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(31).bindData(getItemCount()).bindArg1(index).build());
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initData() {
        try {
            controller = new ReadHistoryController();
            // listItem is created here, so getItemCount returns 0 and the listeners must not fire
            // before this runs.
            listItem = new ArrayList<>();
            readHistoryListAdapter = new ReadHistoryListAdapter(activityBase, listItem);
            listView.setAdapter(readHistoryListAdapter);
            getList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getList() {
        try {
            // The empty-data tip is hidden during loading and reassessed by showNoHistoryTip once
            // the page arrives.
            tvNoData.setVisibility(View.GONE);
            // -1 asks the controller for the first page; otherwise the read date of the last
            // loaded entry is the cursor, so each page continues after the previous one.
            double lastReadDate = -1;
            if (listItem.size() > 0) {
                lastReadDate = listItem.get(listItem.size() - 1).getReadDate();
            }
            final double readDate = lastReadDate;
            // The flag is set here on the UI thread and stays set until the page has been merged
            // on the UI thread, so further scrolls to the bottom cannot start a second load in
            // the meantime.
            isLoadingData=true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a pool thread; the result is kept in listItemTmpe and only
                        // touched again inside the UI-thread runnable below.
                        listItemTmpe = controller.getData(readDate);

                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isLoadingData=false;
                                // Appending rather than replacing keeps earlier pages; the event
                                // below reports the new total, for example 20 then 40 after a
                                // second page of 20.
                                listItem.addAll(listItemTmpe);
                                readHistoryListAdapter.notifyDataSetChanged();
                                footerView.setVisibility(View.GONE);
                                showNoHistoryTip();
                                EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(31).bindData(getItemCount()).bindArg1(index).build());
                            }
                        });
                    } catch (Exception e) {
                        // On failure the flag is still cleared and the footer hidden, so a later
                        // scroll to the bottom can retry.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isLoadingData=false;
                                footerView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoHistoryTip() {
        try {
            if (listItem.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            // "0" selects the day colours; any other value selects the night colours.
            if (activityBase.IsNightMode.equals("0")) {
                // The footer and its text are null-checked because this can run before initView
                // has created them; tvNoData has no such check.
                if (footerView != null) {
                    footerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                if (footertxtloading != null) {
                    footertxtloading.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.btn_button_text));
                }

                tvNoData.setTextColor(getResources().getColor(R.color.text_tip));
            } else {
                tvNoData.setTextColor(getResources().getColor(R.color.text_tip_night));
                if (footerView != null) {
                    footerView.setBackgroundResource(R.color.bg_level_1_night);
                }
                if (footertxtloading != null) {
                    footertxtloading.setTextColor(getResources().getColor(R.color.text_other_night));
                }
            }
            // Notifying the adapter redraws rows so they pick up the new mode.
            if (readHistoryListAdapter != null) {
                readHistoryListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
        try {
            // The message type picks the action: 936 removes deleted articles and 950 renames one;
            // any other type is ignored.
            int type = jsonObject.getInt("type");
            switch (type) {
                case 936:
                    //删除文章
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<String> artIDs = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            // Each array element supplies an "articleid" string; the IDs are
                            // collected first and parsed to int when compared.
                            String artID = data.getString("articleid");
                            artIDs.add(artID);
                        }
                    }
                    if (artIDs.size() > 0) {
                        for (int i = 0; i < artIDs.size(); i++) {
                            // Only the first matching entry is removed for each ID, and the break
                            // avoids iterating past the shifted index after removal.
                            for (int j = 0; j < listItem.size(); j++) {
                                ReadHistoryModel readHistoryModel = listItem.get(j);
                                if (readHistoryModel.getArticleID() == Integer.parseInt(artIDs.get(i))) {
                                    listItem.remove(j);
                                    break;
                                }
                            }
                        }
                        // Adapter refresh, tip and count event happen once after all removals, and
                        // only when at least one ID was received.
                        readHistoryListAdapter.notifyDataSetChanged();
                        showNoHistoryTip();
                        EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(31).bindData(getItemCount()).bindArg1(index).build());
                    }
                    break;
                case 950:
                    JSONObject obj = jsonObject.getJSONObject("modfiyitems");
                    int ArticleID = jsonObject.getInt("articleid");
                    if (obj != null) {
                        // The new title is URL-decoded and then HTML-decoded before it replaces
                        // the title of the first entry with a matching ID.
                        String title = StringUtil.htmlDecode(URLDecoder.decode(obj.getString("title")));
                        for (int i = 0; i < listItem.size(); i++) {
                            if (listItem.get(i).getArticleID() == ArticleID) {
                                listItem.get(i).setTitle(title);
                                readHistoryListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 before initData has created the list.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public void clearData() {
        // Clearing always asks for confirmation first; the data is only removed from the dialog's
        // right button.
        showClearDialog();
    }

    /**
     * 删除文章后，删除对应的浏览记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteArticleByID(EventModel<Long> event) {
        try {
            // Event code 17 carries the deleted article's ID as a Long; other codes and a null ID
            // are ignored.
            if (event != null && event.getEventCode() == 17) {
                if (event.getData()==null){
                    return;
                }
                //删除文章浏览记录
                Long articleId = event.getData();
                int position = -1;
                for (int i = 0; i < listItem.size(); i++) {
                    // The Long is unboxed for the comparison with the entry's article ID.
                    if (listItem.get(i).getArticleID() == articleId) {
                        position = i;
                        break;
                    }
                }
                // Only the first entry with that ID is removed; when no entry matches, nothing is
                // refreshed and no count event is sent.
                if (position != -1) {
                    listItem.remove(position);
                    readHistoryListAdapter.notifyDataSetChanged();
                    // The tip only needs showing when this removal leaves the list empty, since it
                    // is already hidden while entries remain.
                    if (listItem.size() == 0) {
                        showNoHistoryTip();
                    }
                    EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(31).bindData(getItemCount()).bindArg1(index).build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章标题更新后，更新文章浏览记录标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateArticleTitleByID(EventModel<String> event) {
        try {
            // Event code 32 carries the article ID in arg1 and the new title in data; a null title
            // leaves the list unchanged.
            if (event != null && event.getEventCode() == 32) {
                if (event.getData()==null){
                    return;
                }
                //更新文章浏览记录
                long articleId = event.getArg1();
                for (int i = 0; i < listItem.size(); i++) {
                    // Only the first entry with a matching ID gets the new title, and the adapter
                    // is notified only when a match is found.
                    if (listItem.get(i).getArticleID() == articleId) {
                        listItem.get(i).setTitle(event.getData());
                        readHistoryListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
