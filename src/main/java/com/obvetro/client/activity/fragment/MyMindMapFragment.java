/*
 * Shows the user's saved mind-map articles in a pull-to-refresh list and lets the hosting
 * MySingleDownLoad activity switch the list into a select-and-delete mode. getData reads pages of
 * up to 20 records from MySingleDownLoadController on a pool thread and stages them in
 * listItemTempe. The main-thread handler then merges them into listItem, prepending after a
 * pull-down and appending after a load-more, and refreshes the empty view and the host's editable
 * flag. The isLoadingData flag lets only one load run at a time. Deletion removes records and
 * reference-counted article caches off the main thread, then trims listItem on the UI thread and
 * posts the deleted ids on EventBus.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.adapter.MySingleDownLoadListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MySingleDownLoadListContentInfo;
import com.obvetro.client.model.MySingleDownLoadModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only works inside a MySingleDownLoad activity, since onCreate casts activityBase to it and the
 * click, edit and delete paths read and update that activity's state.
 */
public class MyMindMapFragment extends BaseFragment {
    private View contentView;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View footerView;

    /**
     * Rows backing listAdapter; it is created in initData, so it is null until the view exists,
     * and hasData, checkDeletable and checkIsDownloading treat null as empty.
     */
    private List<MySingleDownLoadListContentInfo> listItem;
    /**
     * Staging list shared between threads: getData fills it on a pool thread and the handler
     * drains it on the main thread, so its content only matters between those two steps.
     */
    private List<MySingleDownLoadListContentInfo> listItemTempe;
    /**
     * Set before a load starts and cleared only by the handler's message 1 or by the empty-list
     * runnable, so every load path must reach one of them or later loads never run.
     */
    private boolean isLoadingData;//是否正在获取数据
    private MySingleDownLoad mySingleDownLoad;
    private MySingleDownLoadListAdapter listAdapter;

    private VerticalChoiceDialog onFailedDialog;

    private TextView tvNoDataTitle;

    /**
     * True only when listItem exists and holds at least one row; the host uses it as the editable
     * state.
     */
    public boolean hasData() {
        if (listItem == null) {
            return false;
        }
        return listItem.size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mySingleDownLoad = (MySingleDownLoad) activityBase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_mind_map, null);
        // initView must run before initData, because initData sets the adapter on the listView
        // found here.
        initView();
        return contentView;
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);

       pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during a running load is not queued; the posted onRefreshComplete runs
                // after this callback returns and only closes the refresh header.
                if (isLoadingData) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();//下拉刷新，显示和隐藏操作可能繁忙。这里强行松开显示
                        }
                    });
                    return;
                }
                getData(true);
            }
        });
        tvNoData = (TextView) contentView.findViewById(R.id.tv_no_data);
        listView = pullToRefreshListView.getRefreshableView();
        // listItem is still null here, so rlNoData, which is not yet looked up, is left alone and
        // only the editable flag (false) reaches the host.
        checkIsDownloading();
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int in, long id) {
                try {
                    // The row id is used as the index into listItem; footer taps are filtered out
                    // by view id below.
                    int index = (int) id;
                    if (view.getId() == R.id.footerviewid) {
                        //do nothing
                    } else {
                        if (mySingleDownLoad.IsEditState) {
                            // While the stored MyLibraryDeleteStatus item equals "1", taps in edit
                            // mode are ignored.
                            if (sh.ReadItem("MyLibraryDeleteStatus") != null && sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
                                //如果第一次进入了删除状态 点击item是否有反应？
                                return;
                            }
                            MySingleDownLoadListContentInfo ss = listItem.get(index);
                            // Toggles the row's check flag between "0" and "1"; any other value
                            // becomes "0". The host then re-reads the selection through
                            // setBtnDeleteEnable.
                            if ("0".equals(ss.getCheckFlag())) {
                                ss.SetCheckFlag("1");
                            } else {
                                ss.SetCheckFlag("0");
                            }
                            listAdapter.notifyDataSetChanged();
                            mySingleDownLoad.setBtnDeleteEnable();
                        } else {

                            CircleArtIntentModel circleArtIntentModel = null;//记录圈子文章数据，传递到文章页使用

                            ClickStatUtil.stat(null, "52-9-9");
                            MySingleDownLoadListContentInfo ss = listItem.get(index);
                            String connectionType = NetworkManager.getActiveConnectionInfo();
                            // Without a cached copy of the article, opening is refused unless the
                            // active connection reports "WIFI"; a null connection type counts as
                            // not WIFI.
                            if (mySingleDownLoad.cacheArtContentController.getCacheArtContentModelByArtID((int) ss.getAid()) == null
                                    && (connectionType == null || !connectionType.equals("WIFI"))) {
                                        //弹出对话框提示用户
                                        ChoiceDialog choiceDialog = new ChoiceDialog(mySingleDownLoad, mySingleDownLoad.IsNightMode);
                                        // Every button handler returns false and does nothing
                                        // else, so the dialog is only a notice.
                                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onLeftClick(String content) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String content) {
                                                return false;
                                            }
                                        });
                                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                        choiceDialog.setCentreText("我知道了");
                                        choiceDialog.setTitle("该文章离线阅读数据异常，WIFI环境时自动修复，数据不会丢失");
                                        choiceDialog.show();
                            } else {

                                // cid "-80" and cFrom "mysingledownload" are the defaults; the
                                // circle branch below may overwrite them.
                                Intent intent = new Intent();
                                intent.putExtra("art", mySingleDownLoad.currentPage);
                                intent.putExtra("artID", String.valueOf(ss.getAid()));
                                intent.putExtra("itemid", String.valueOf(ss.getAid()));
                                intent.putExtra("cid", "-80");
                                intent.putExtra("categoryID", ss.getCategoryID());
                                intent.putExtra("cFrom", "mysingledownload");
                                MySingleDownLoadListContentInfo ss2 = listItem.get(index);
                                String sCUNN = ss2.getSCUNN();
                                String saverID = ss2.getSaverID();
                                String fUN = ss2.getFromUserName();
                                String fID = ss2.getFromSaverUserID();

                                // Optional saver and sharer fields are added only when non-empty,
                                // so the article screen sees missing extras rather than empty
                                // strings.
                                if (!TextUtils.isEmpty(sCUNN)) {
                                    intent.putExtra("saverName", sCUNN);
                                }
                                if (!TextUtils.isEmpty(saverID)) {
                                    intent.putExtra("saverUserID", saverID);
                                }
                                if (!TextUtils.isEmpty(fUN)) {
                                    intent.putExtra("fromUserName", fUN);
                                }
                                if (!TextUtils.isEmpty(fID)) {
                                    intent.putExtra("fromUserID", fID);
                                }

                                // 解析圈子的文章对象
                                String groupID = ss2.getGroupID();
                                String taskID = ss2.getTaskID();
                                String chatQuoteID = ss2.getChatQuoteID();
                                // A row counts as a circle article only when both groupID and
                                // taskID are non-empty; a CircleArtIntentModel then carries the
                                // group, task, article and chat quote ids.
                                if (!TextUtils.isEmpty(groupID) && !TextUtils.isEmpty(taskID)) {
                                    intent.putExtra("isCircleArticle", "1");
                                    circleArtIntentModel = new CircleArtIntentModel();
                                    circleArtIntentModel.setGroupID(groupID);
                                    circleArtIntentModel.setTaskID(taskID);
                                    circleArtIntentModel.setArtID(String.valueOf(ss.getAid()));
                                    circleArtIntentModel.setChatArtID(chatQuoteID);
                                    // A quoted chat article whose saverID equals userID opens as a
                                    // library article instead: cFrom, art and cid are replaced and
                                    // the circle model is dropped, so "circle" is put as null.
                                    if (!TextUtils.isEmpty(ss2.getChatQuoteID()) && saverID.equals(userID)) {
                                        intent.putExtra("cFrom", "mylibrary");
                                        intent.putExtra("art", "mylibrary");
                                        intent.putExtra("cid", "-100");
                                        circleArtIntentModel = null;
                                    }
                                }

                                intent.putExtra("circle", circleArtIntentModel);
                                ArticleLaunchUtil.INSTANCE.launch(activityBase, intent,ss2.getArtType());

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The footer is the load-more indicator; getData shows it only for load-more and the
        // handler hides it.
        footerView = LayoutInflater.from(activityBase).inflate(R.layout.footer, null);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll callback and read when the scroll state changes.
            boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change while at the bottom requests the next page; getData
                // ignores the request if a load is running or the list is empty.
                if (isBottom) {
                    getData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer; for example firstVisibleItem 5 plus
                // visibleItemCount 6 equals totalItemCount 11, so the bottom is reached.
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });

        rlNoData = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
        tvNoDataTitle = (TextView) contentView.findViewById(R.id.tv_no_data_title);
        // Needs tvNoData and tvNoDataTitle from the lookups above, so it must stay after them.
        setResourceByIsNightMode();
    }

    /**
     * Returns true as soon as any row has check flag "1"; a null or empty list gives false.
     */
    public boolean checkDeletable() {
        if (listItem == null) {
            return false;
        }
        for (int i = 0; i < listItem.size(); i++) {
            if ("1".equals(listItem.get(i).getCheckFlag())) {
                return true;
            }
        }
        return false;
    }

    public void checkIsDownloading() {
        try {
            // With a null listItem the no-data view is left unchanged, but the editable flag is
            // still reported to the host.
            if (listItem != null) {
                if (listItem.size() == 0) {
                    rlNoData.setVisibility(View.VISIBLE);//没有下载信息
                } else {
                    rlNoData.setVisibility(View.GONE);
                }
            }
            mySingleDownLoad.setEditable(2, hasData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so listView exists; the first load starts with an empty list
        // and therefore sends time "-1".
        initData();
    }

    private void initData() {
        listItem = new ArrayList<>();
        listItemTempe = new ArrayList<>();
        listAdapter = new MySingleDownLoadListAdapter(activityBase, listItem);
        listView.setAdapter(listAdapter);
        getData(true);
    }


    /**
     * isPullDown true fetches relative to the first row's CTime, or the first page when empty, and
     * prepends the result. False fetches relative to the last row's CTime, appends, and needs a
     * non-empty list.
     */
    private void getData(final boolean isPullDown) {
        if (isLoadingData) {
            return;
        }

        if (!isPullDown) {
            // Load-more on an empty list returns before the flag is set, so nothing changes.
            if (listItem.size() == 0) {
                return;
            }
            footerView.setVisibility(View.VISIBLE);
        }
        // Set on the main thread before the task is queued, so a second call made before the task
        // finishes returns at the guard above.
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<MySingleDownLoadModel> list;
                    // Anchor time for the controller: "-1" when the list is empty, otherwise the
                    // first row's CTime for pull-down or the last row's for load-more; up to "20"
                    // records are requested.
                    String time = "-1";
                    if (listItem.size() > 0) {
                        if (isPullDown) {
                            time = listItem.get(0).getCTime();
                        } else {
                            time = listItem.get(listItem.size() - 1).getCTime();
                        }
                    }

                    MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
                    list = mySingleDownLoadController.getMindMapList(time, "20", isPullDown);

                    // Cleared before filling so the handler merges only this load's rows.
                    listItemTempe.clear();
                    if (list.size() > 0) {
                        for (int k = 0; k < list.size(); k++) {
                            try {
                                MySingleDownLoadModel model = list.get(k);
                                String d = model.getDownloadDate();
                                // A blank IsRead counts as 0; a non-numeric value throws, and the
                                // inner catch skips this record.
                                int isRead = 0;
                                if (!TextUtils.isEmpty(model.getIsRead())) {
                                    isRead = Integer.parseInt(model.getIsRead());
                                }

                                // Records whose saver id equals userID get an empty user name.
                                if(userID.equals(model.getSaverUserID())) {
                                    model.setUserName("");
                                }

                                // Long.parseLong on the article id also throws for a malformed
                                // record, and only that record is dropped. New rows start with
                                // check flag "0" and the host's current edit state.
                                MySingleDownLoadListContentInfo ii = new MySingleDownLoadListContentInfo(model.getTitle(), model.getUserName(), d, Long.parseLong(model.getArticleID()), isRead, activityBase.IsNightMode, mySingleDownLoad.IsEditState, "0", model.getCategoryID(), 0, 0, model.getPermission(), model.getSaverUserID());
                                ii.setSource(model.getSourceName());
                                ii.setOriginal(model.getOriginal());
                                ii.setFromSaverUserID(model.getFromSaverUserID());
                                ii.setFromUserName(model.getFromUserName());
                                ii.setGroupID(model.getGroupID());
                                ii.setTaskID(model.getTaskID());
                                ii.setChatQuoteID(model.getChatQuoteID());
                                ii.setArtType(model.getArtType());
                                listItemTempe.add(ii);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // arg1 tells the handler where to merge: 1 prepends the staged rows, 2 appends
                    // them.
                    if (isPullDown) {
                        //刷新完成
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        if (listItem.size() > 0) {
                            Message message = new Message();
                            message.what = 1;
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        } else {
                            handler.post(() -> {
                                isLoadingData = false;
                                footerView.setVisibility(View.GONE);
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the staged rows are discarded, but the message is still sent so
                    // the handler clears isLoadingData and closes the header and footer.
                    listItemTempe.clear();
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = isPullDown ? 1 : 2;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Resets every row's check flag to "0" and applies the new edit state; does nothing until the
     * adapter exists.
     */
    public void setEdit(boolean isEdit) {
        try {
            if (listAdapter != null) {
                for (int i = 0; i < listItem.size(); i++) {
                    listItem.get(i).SetCheckFlag("0");//0未选中  1选中
                    listItem.get(i).SetIsEditState(isEdit);
                }
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(final boolean isClearAll) {
        try {
            // Checked ids are collected here on the calling thread, before the background task, so
            // the task does not walk listItem for them.
            final List<String> checkedIDs = new ArrayList<>();
            if (!isClearAll) {
                for (int j = 0; j < listItem.size(); j++) {
                    if ("1".equals(listItem.get(j).getCheckFlag())) {
                        checkedIDs.add(String.valueOf(listItem.get(j).getAid()));
                    }
                }
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    List<String> aIDList = new ArrayList<>();
                    MySingleDownLoadController downLoadController = new MySingleDownLoadController();
                    if (isClearAll) {
                        // Clear-all takes every mind-map article id from the controller, not only
                        // the loaded rows, so records on pages not yet loaded are deleted too.
                        aIDList.addAll(downLoadController.getAllMapArticleIDs());
                    } else {
                        aIDList.addAll(checkedIDs);
                    }
                    // With nothing to delete, the task ends without touching the UI or posting an
                    // event.
                    if (aIDList.size() == 0) {
                        return;
                    }
                    // ids becomes a comma-terminated list, so ids 12 and 34 give "12,34,"; it is
                    // sent with the event below.
                    String ids = "";
                    ArrayList<Integer> deleteCacheList = new ArrayList<>();
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    for (int i = 0; i < aIDList.size(); i++) {
                        ids += aIDList.get(i) + ",";
                        downLoadController.delete(aIDList.get(i));
                        // minusRefcount decides for each article whether its cached content should
                        // go; those ids have their cache files deleted after the loop.
                        // Integer.parseInt throws for a non-numeric id, which ends the task at
                        // that point.
                        boolean needDeleteCache = cacheArtContentController.minusRefcount(Integer.parseInt(aIDList.get(i)));
                        if (needDeleteCache) {
                            deleteCacheList.add(Integer.parseInt(aIDList.get(i)));
                        }
                    }
                    MLog.d("cg_MySingleDownload", "DeleteCache: " + deleteCacheList.size());
                    if (deleteCacheList.size() > 0) {
                        for (Integer artID : deleteCacheList) {
                            CacheUtility.DeleteArticleCacheByArtID(String.valueOf(artID));
                        }
                    }

                    // List changes run on the UI thread because listAdapter is bound to listItem.
                    mySingleDownLoad.runOnUiThread(() -> {
                        try {
                            if (isClearAll) {
                                listItem.clear();
                                listAdapter.notifyDataSetChanged();
                            } else {
                                List<MySingleDownLoadListContentInfo> permanentlyDeleteArticles = new ArrayList<>();
                                for (int i = 0; i < listItem.size(); i++) {
                                    for (int j = 0; j < aIDList.size(); j++) {
                                        // Rows match when the aid's decimal string equals a
                                        // deleted id; matches are collected first and removed
                                        // afterwards rather than inside the loop.
                                        if (TextUtils.equals(String.valueOf(listItem.get(i).getAid()), aIDList.get(j))) {
                                            permanentlyDeleteArticles.add(listItem.get(i));
                                        }
                                    }
                                }
                                listItem.removeAll(permanentlyDeleteArticles);
                                listAdapter.notifyDataSetChanged();
                                // When a selective delete empties the loaded rows, a pull-down
                                // load refetches from time "-1" so any remaining records appear.
                                if (listItem.size() == 0) {
                                    getData(true);
                                }
                            }
                            mySingleDownLoad.setBtnDeleteEnable();
                            checkIsDownloading();
                            // With no rows left, the host leaves edit mode, and editing is then
                            // reported as unavailable.
                            if (!hasData()) {
                                mySingleDownLoad.setEdit(2, false);
                            }
                            mySingleDownLoad.setEditable(2, hasData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    // Posts the deleted ids, the full set for clear-all, to EventBus subscribers
                    // with event code 51.
                    EventBus.getDefault().post(new EventModel<String>(51, ids));
                    LocalStorageUtil.Delete_DEL_FolderDir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; getData's background task updates the list only by sending messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Message 1 ends any load: it clears the flag and closes the pull header
                        // and footer, then merges the staged rows.
                        isLoadingData = false;
                        pullToRefreshListView.onRefreshComplete();
                        footerView.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            //下拉刷新
                            listItem.addAll(0, listItemTempe);
                        } else {
                            listItem.addAll(listItemTempe);
                        }
                        listAdapter.notifyDataSetChanged();
                        // The empty-view and editable check is queued as a separate message, so it
                        // runs after this merge has been applied.
                        sendEmptyMessage(2);
                        break;
                    case 2:
                        checkIsDownloading();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            // "0" selects the day colors; any other value selects the night resources.
            if (activityBase.IsNightMode.equals("0")) {
                pullToRefreshListView.setBackgroundColor(Color.WHITE);
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            } else {
                pullToRefreshListView.setBackgroundResource(R.color.color_container_bg_1);
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            }
            // Existing rows are redrawn after the colors change.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while onFailedDialog exists and is showing: its description is enabled on a
     * connected non-WIFI network and disabled otherwise.
     */
    public void onNetworkChanged() {
        try {
            if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                if (onFailedDialog != null && onFailedDialog.isShowing()) {
                    onFailedDialog.setDescriptionEnabled(true);
                }
            } else {
                if (onFailedDialog != null && onFailedDialog.isShowing()) {
                    onFailedDialog.setDescriptionEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
