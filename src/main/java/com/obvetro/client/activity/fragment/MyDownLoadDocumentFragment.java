/*
 * Shows the user's completed document downloads as a paged, pull-to-refresh list, with a header
 * that counts tasks still pending in DownloadDocumentManager. getData reads pages of 20 from
 * DownloadDocumentController on a pool thread, stores the page in listItemTempe and sends message
 * 1 to the handler. The handler merges the page into listItem and then sends message 2, which runs
 * checkIsDownloading to refresh the header and the empty-state view. isLoadingData allows only one
 * load at a time. The host MySingleDownLoad drives edit mode through setEdit and delete, and this
 * fragment calls back into it through setBtnDeleteEnable, setEditable and setEdit.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.DownloadingDocumentActivity;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.adapter.MyDownloadDocumentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownLoadDocumentFragment extends BaseFragment {
    /**
     * Kept in a field so onNetworkChanged can update the description of the missing-file dialog
     * while it is showing; replaced each time ifFileNotExists runs.
     */
    private VerticalChoiceDialog onFailedDialog;
    /**
     * Rows backing the adapter; created in initData, so it is null until onActivityCreated, which
     * is why hasData and checkDeletable check for null.
     */
    private List<DownloadDocumentModel> listItem;
    private MySingleDownLoad mySingleDownLoad;
    private MyDownloadDocumentAdapter myDownloadDocumentAdapter;
    /**
     * True from the start of getData until message 1 is handled or the load throws; it blocks
     * overlapping loads and makes a pull-to-refresh end at once.
     */
    private boolean isLoadingData;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Handoff buffer: the worker thread replaces it with the fetched page before sending message
     * 1, and the handler reads it only when that message arrives.
     */
    private List<DownloadDocumentModel> listItemTempe;
    private ListView listView;
    private View headerView;
    private TextView tvCount;
    private ImageView ivDirect;
    private TextView tvTxt;
    private TextView tvNoData;
    private View footerView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Message
     * 1 merges a loaded page; message 2 refreshes the header and the empty state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        isLoadingData = false;
                        pullToRefreshListView.onRefreshComplete();
                        footerView.setVisibility(View.GONE);
                        // arg1 is 1 for a first page, which replaces the contents, and 2 for a
                        // following page, which is appended, as set in getData.
                        if (msg.arg1 == 1) {
                            listItem.clear();
                        }
                        listItem.addAll(listItemTempe);
                        myDownloadDocumentAdapter.notifyDataSetChanged();
                        // The header count and empty-state view depend on the new list size, so
                        // they are refreshed only after the page is merged.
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
    private View contentView;
    private View vDivider;
    private RelativeLayout rlNoData;
    private TextView tvNoDataTitle;

    /**
     * Returns false both before initData creates the list and when it is empty; callers use it to
     * decide whether edit mode is still available.
     */
    public boolean hasData() {
        if (this.listItem == null) {
            return false;
        } else {
            return listItem.size() > 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityBase must be a MySingleDownLoad here, or the cast throws ClassCastException.
        this.mySingleDownLoad = (MySingleDownLoad) activityBase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_my_download_document, null);
        initView();
        return contentView;

    }

    /**
     * Runs from onCreateView, before initData, so listItem and the adapter are still null when
     * checkIsDownloading and setResourceByIsNightMode are called at the end.
     */
    private void initView() {
        pullToRefreshListView = contentView.findViewById(R.id.pull_refresh_list);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a load is running, the gesture is ended without starting a new request;
                // posting defers onRefreshComplete until after this callback returns.
                if (isLoadingData) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
                    return;
                }
                getData(true);
            }
        });

        tvNoData = contentView.findViewById(R.id.tv_no_data);

        listView = pullToRefreshListView.getRefreshableView();
        View view = LayoutInflater.from(activityBase).inflate(R.layout.header_download_document, null);
        listView.addHeaderView(view);
        headerView = view.findViewById(R.id.layout_container);
        // Tapping the header opens the in-progress downloads screen; FLAG_ACTIVITY_CLEAR_TOP
        // reuses an instance already in the task by clearing the activities above it.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityBase, DownloadingDocumentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityBase.startActivity(intent);
            }
        });

        vDivider = view.findViewById(R.id.v_divider);
        tvCount = view.findViewById(R.id.tv_count);
        ivDirect = view.findViewById(R.id.iv_direct);
        tvTxt = view.findViewById(R.id.tv_txt);
        checkIsDownloading();
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getId() == R.id.footerviewid) return;
                // Positions count the header views, so with one header the first document row
                // arrives as position 1 and maps to listItem index 0.
                DownloadDocumentModel downloadDocumentModel = listItem.get(position - listView.getHeaderViewsCount());
                // In edit mode a tap only toggles the row's selection and lets the host update its
                // delete button; outside edit mode, rows whose status is not 3 do nothing.
                if (myDownloadDocumentAdapter.isEditing()) {
                    downloadDocumentModel.setSelected(!downloadDocumentModel.isSelected());
                    myDownloadDocumentAdapter.notifyDataSetChanged();
                    mySingleDownLoad.setBtnDeleteEnable();
                } else {
                    ClickStatUtil.stat(null, "52-9-4");
                    // 3: download completed
                    if (downloadDocumentModel.getDownloadStatus() == 3) {
                        // A missing file leads to the re-download or delete dialog; otherwise the
                        // row is marked read in storage and in memory before the file is opened.
                        if (!new File(downloadDocumentModel.getLocalDocumentUrl()).exists()) {
                            ifFileNotExists(downloadDocumentModel);
                            return;
                        } else {
                            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
                            downloadDocumentController.updateIsRead(1, downloadDocumentModel.getArticleID());
                            downloadDocumentModel.setIsRead(1);
                            myDownloadDocumentAdapter.notifyDataSetChanged();
                            openFile(downloadDocumentModel);
                        }
                    }
                }
            }
        });
        // The footer is shown only while a following page loads and is hidden again when message 1
        // is handled.
        footerView = LayoutInflater.from(activityBase).inflate(R.layout.footer, null);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set in onScroll when the last visible position is the last adapter item, header and
            // footer included: first 10, visible 8, total 18 gives true. Any later scroll-state
            // change then asks for the next page, and getData rejects the request while loading or
            // when the list is empty.
            boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isBottom) {
                    getData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        rlNoData = contentView.findViewById(R.id.rl_no_data);
        tvNoDataTitle = contentView.findViewById(R.id.tv_no_data_title);
        setResourceByIsNightMode();
    }

    /**
     * Errors from FileUtil.openFile are printed and otherwise ignored.
     */
    private void openFile(DownloadDocumentModel downloadDocumentModel) {
        try {
            FileUtil.openFile(getActivity(), downloadDocumentModel.getLocalDocumentUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one selected row is found; a null list or no selection gives false.
     */
    public boolean checkDeletable() {
        if (listItem == null) return false;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dialog for a completed row whose local file is missing. The first button re-queues it, but
     * only when there is a connection and enough storage. The second button deletes the record,
     * removes the row and updates the host, leaving edit mode once the list is empty.
     */
    private void ifFileNotExists(final DownloadDocumentModel downloadDocumentModel) {
        try {
            onFailedDialog = new VerticalChoiceDialog(activityBase, new OnChoiceClickListener() {
                @Override
                public boolean onFirstClick() {
                    if (NetworkManager.isConnection()) {
                        if (!CacheUtility.hasEnoughMemory()) {
                            activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000);
                            return false;
                        }

                        // 0: waiting to download
                        downloadDocumentModel.setDownloadStatus(0);
                        // The status change is written to storage and the model is handed to
                        // DownloadDocumentManager; the row then leaves this list because it is no
                        // longer a completed download.
                        DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
                        downloadDocumentController.updateDownloadStatus(0, downloadDocumentModel.getArticleID());
                        DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);
                        listItem.remove(downloadDocumentModel);
                        myDownloadDocumentAdapter.notifyDataSetChanged();
                    } else {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    return false;
                }

                @Override
                public boolean onSecondClick() {
                    DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
                    downloadDocumentController.delete(downloadDocumentModel.getArticleID());
                    listItem.remove(downloadDocumentModel);
                    myDownloadDocumentAdapter.notifyDataSetChanged();
                    mySingleDownLoad.setBtnDeleteEnable();
                    checkIsDownloading();
                    if (!hasData()) {
                        mySingleDownLoad.setEdit(1, false);
                    }
                    return false;
                }

                @Override
                public boolean onThirdClick() {
                    return false;
                }
            });
            onFailedDialog.setTitle("该文档已被删除或损坏");
            onFailedDialog.setFirstButtonText("重新离线");
            onFailedDialog.setSecondButtonText("删除任务");
            onFailedDialog.setSecondButtonColor(0xFFFF3B30);
            onFailedDialog.setFirstButtonTypeface(Typeface.DEFAULT);
            // The description gives the file size, formatted by FileUtil.formatFileSize1, as the
            // expected mobile data use; it is hidden when offline or on WIFI, and onNetworkChanged
            // toggles it later.
            onFailedDialog.setDescription("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()) + "流量");
            onFailedDialog.setDescriptionColor(0xFFFF3B30);
            if (!NetworkManager.isConnection() || NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                onFailedDialog.setDescriptionEnabled(false);
            }
            onFailedDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the header when the manager has no pending tasks and shows the count otherwise. The
     * empty-state view appears only when there are neither rows nor pending tasks: 0 rows and 2
     * tasks shows the header and hides the empty view. That check is skipped while listItem is
     * null. The host is then told whether editing is possible.
     */
    public void checkIsDownloading() {
        try {
            int count = DownloadDocumentManager.getInstance().getCount();
            if (count == 0) {
                headerView.setVisibility(View.GONE);
            } else {
                tvCount.setText("共计还有" + count + "个任务");
                headerView.setVisibility(View.VISIBLE);
            }
            if (listItem != null) {
                if (listItem.size() == 0 && count == 0) {
                    rlNoData.setVisibility(View.VISIBLE);
                } else {
                    rlNoData.setVisibility(View.GONE);
                }
            }
            mySingleDownLoad.setEditable(1, hasData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Runs after initView has created listView. The adapter is given this same listItem instance,
     * so later add, clear and remove calls show up after notifyDataSetChanged. It then registers
     * the fragment with DownloadDocumentManager and loads the first page.
     */
    private void initData() {
        this.listItem = new ArrayList<>();
        this.listItemTempe = new ArrayList<>();
        myDownloadDocumentAdapter = new MyDownloadDocumentAdapter(false, activityBase, listItem);
        listView.setAdapter(myDownloadDocumentAdapter);
        DownloadDocumentManager.getInstance().registerFragment(this);
        getData(true);
    }

    /**
     * A pull-down loads from cursor -1. A scroll load uses the downloadDate of the last row as the
     * cursor: a last row dated D calls getSuccessData(D, 20). A scroll load returns early when the
     * list is empty, and any call returns early while a load is running.
     */
    private void getData(final boolean isPullDown) {
        if (isLoadingData) return;
        if (!isPullDown) {
            if (this.listItem.size() == 0) return;
            footerView.setVisibility(View.VISIBLE);
        }
        isLoadingData = true;
        final boolean isFirstPage = isPullDown || listItem.size() == 0;
        // The cursor is read on the calling thread, before the worker starts, so the worker never
        // reads listItem.
        final long cursorDate = isFirstPage ? -1L : listItem.get(listItem.size() - 1).getDownloadDate();
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isFirstPage) {
                        listItemTempe = new DownloadDocumentController(userID).getSuccessData(-1L, 20);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        if (!isFirstPage) {
                            long downloadDate = cursorDate;
                            listItemTempe = new DownloadDocumentController(userID).getSuccessData(downloadDate, 20);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // The flag is reset so later loads can run; no message is sent in this case.
                    isLoadingData = false;
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaving edit mode clears every selection, so rows start unselected in the next edit session.
     * Before initData the adapter is null and nothing happens.
     */
    public void setEdit(boolean isEdit) {
        try {
            if (myDownloadDocumentAdapter != null) {
                if (!isEdit) {
                    for (int i = 0; i < listItem.size(); i++) {
                        listItem.get(i).setSelected(false);
                    }
                }
                myDownloadDocumentAdapter.setEditing(isEdit);
                myDownloadDocumentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isAll clears the list, deletes every downloaded record and removes the user's document root
     * directory. Otherwise it collects the ids and local paths of the selected rows, removes those
     * rows from the list, then deletes their records and files. Either way it then refreshes the
     * delete button and header, and leaves edit mode when no rows remain.
     */
    public void delete(boolean isAll) {
        try {
            if (isAll) {
                DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
                listItem.clear();
                myDownloadDocumentAdapter.notifyDataSetChanged();
                downloadDocumentController.deleteAllDownloaded();
                LocalStorageUtil.deleteDoc360File(LocalStorageUtil.getUserDocumentRootDirectory(activityBase.userID));
            } else {
                DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
                List<DownloadDocumentModel> temp = new ArrayList<>();
                List<Long> ids = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).isSelected()) {
                        urls.add(listItem.get(i).getLocalDocumentUrl());
                        ids.add(Long.valueOf(listItem.get(i).getArticleID()));
                        temp.add(listItem.get(i));
                    }
                }
                listItem.removeAll(temp);
                myDownloadDocumentAdapter.notifyDataSetChanged();
                downloadDocumentController.delete(ids);
                LocalStorageUtil.deleteDoc360Files(urls);
                // If every loaded row was deleted, the first page is reloaded: deleting all 20
                // loaded rows of a 30-row history brings back the remaining 10.
                if (listItem.size() == 0) {
                    getData(true);
                }
            }

            mySingleDownLoad.setBtnDeleteEnable();
            checkIsDownloading();
            if (!hasData()) {
                mySingleDownLoad.setEdit(1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An IsNightMode of "0" selects day colors; any other value selects the night resources. The
     * adapter is null on the call from initView, hence the check.
     */
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            if (activityBase.IsNightMode.equals("0")) {
                pullToRefreshListView.setBackgroundColor(0xFFFFFFFF);
                vDivider.setBackgroundColor(0xFFE5E5E5);
                tvTxt.setTextColor(0xFF000000);
                tvCount.setTextColor(0xFF888888);
                ivDirect.setImageResource(R.drawable.direct);
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            } else {
                pullToRefreshListView.setBackgroundResource(R.color.color_container_bg_1);
                vDivider.setBackgroundResource(R.color.line_night);
                tvTxt.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvCount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                ivDirect.setImageResource(R.drawable.direct_1);
            }
            if (myDownloadDocumentAdapter != null) {
                myDownloadDocumentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting through the handler lets this be called from any thread. The row goes in at index 0,
     * the top of the list, and message 2 then refreshes the header. listItem must exist by the
     * time the runnable runs.
     */
    public void addItem(final DownloadDocumentModel downloadDocumentModel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listItem.add(0, downloadDocumentModel);
                myDownloadDocumentAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Acts only on a missing-file dialog that is showing: a mobile connection enables the data-use
     * description, and being offline or on WIFI disables it, the same rule used when the dialog is
     * built.
     */
    public void onNetworkChanged() {
        try {
            if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                if (onFailedDialog != null) {
                    if (onFailedDialog.isShowing()) {
                        onFailedDialog.setDescriptionEnabled(true);
                    }
                }
            } else {
                if (onFailedDialog != null) {
                    if (onFailedDialog.isShowing()) {
                        onFailedDialog.setDescriptionEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
