/*
 * Shows the user's essays for one folder as a paged list, reading each page from the local essay
 * cache first and then filling or refreshing it from the server's essay.ashx endpoint. Loads run
 * on the application thread pool, stage rows in listItemTemp and post a what code to
 * handlerMyEssay, which copies them into listItem, clears isLoadingData and updates the empty
 * state; isLoadingData keeps the common load paths from starting twice. Scrolling to the end pages
 * in older rows, pull-to-refresh reloads the first page, and push messages in refreshByMessage
 * plus EventBus events add, remove or patch rows in place. A header shows the folder name and an
 * essay count that joins a server count with a local new-essay count. A userID of "0" is treated
 * as a guest: server loads and count refreshes are skipped.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.EssayDetailActivity;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.activity.EssayFolderTreeActivity;
import com.obvetro.client.adapter.MyEssayAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyEssayUtil;
import com.obvetro.client.widget.AlignTextView;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MineEssayFragment extends BaseFragment {
    /**
     * When true, every change to the rows posts an event with code 8 carrying the selected-row
     * count as data and the real-row count as arg1, and folder taps and pull-to-refresh are
     * ignored.
     */
    private boolean isEdit;

    @BindView(R.id.layout_rel_loading)
    View layoutRelLoading;
    /**
     * Set before a background load starts and cleared by handlerMyEssay, by the local branch of
     * upRefreshEssayData or by the guest branches in getList; while true, reloadData, getList,
     * scroll paging and pull-to-refresh back off.
     */
    private boolean isLoadingData;
    @BindView(R.id.iv_no_data_2)
    ImageView ivNoData2;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    @BindView(R.id.ll_folder)
    LinearLayout llFolder;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.iv_folder_icon)
    ImageView ivFolderIcon;
    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_folder_manage)
    ImageView ivFolderManage;
    @BindView(R.id.rl_folder)
    RelativeLayout rlFolder;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;
    @BindView(R.id.tv_help_title)
    AlignTextView tvHelpTitle;
    @BindView(R.id.tv_help_1)
    AlignTextView tvHelp1;
    @BindView(R.id.tv_help_2)
    AlignTextView tvHelp2;
    @BindView(R.id.tv_help_3)
    AlignTextView tvHelp3;
    @BindView(R.id.tv_help_4)
    AlignTextView tvHelp4;
    @BindView(R.id.tv_help_5)
    AlignTextView tvHelp5;
    @BindView(R.id.tv_help_6)
    AlignTextView tvHelp6;
    @BindView(R.id.tv_help_7)
    AlignTextView tvHelp7;
    @BindView(R.id.tv_help_8)
    AlignTextView tvHelp8;
    @BindView(R.id.tv_help_9)
    AlignTextView tvHelp9;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.ll_help_common)
    LinearLayout llHelpCommon;
    @BindView(R.id.ll_help_android_10)
    LinearLayout llHelpAndroid10;
    @BindView(R.id.nsv_help)
    NestedScrollView nsvHelp;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_no_data_1)
    TextView tvNoData1;
    @BindView(R.id.iv_manage)
    ImageView ivManage;

    @BindView(R.id.layout_upload_data)
    RelativeLayout layoutUploadData;
    /**
     * Folder shown; 0 is the all-essays view, which initFolder labels itself and getNumFromWeb
     * sends to the server as -1. Starts at 0 and is changed by onCategoryChange and
     * forwardEssayCallback.
     */
    private int categoryID;

    private String categoryName;

    /**
     * Rows bound to the adapter. Created once in initList and afterwards only cleared, refilled or
     * edited in place.
     */
    private List<EssayCacheModel> listItem;
    /**
     * Staging list: worker threads and siteEssayParseJson assign it, and handler cases 1 and 4 or
     * the local branch of upRefreshEssayData copy it into listItem.
     */
    private List<EssayCacheModel> listItemTemp;
    /**
     * Comma-joined positive essay IDs of the last loaded batch, read by getEssayNumFormWeb; IDs of
     * 0 or below, such as the -66666666 row, are left out. For a batch with IDs 12, -3 and 7 the
     * loops build "12,7," and the trailing comma is then cut to give "12,7".
     */
    private String strEssayIDsForUpdateNum = "";

    private LinearLayoutManager linearLayoutManager;
    private MyEssayAdapter adapter;

    Unbinder unbinder;
    private static final int requestCodeEssayMove = 1002;
    private int appBarLayoutOffset = -1;
    /**
     * Request code passed with the folder picker opened by onRlFolderClicked.
     */
    private static final int requestCodeEssayChangeSelectedCategory = 1000;

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment; its cases touch views and listItem, so that has to be the UI
     * thread. Workers choose the case through msg.what: failure, offline first load, loaded batch,
     * cleared list, offline or guest paging, and merge after paging or refresh.
     */
    public Handler handlerMyEssay = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Every message ends the pending load whatever its code: the overlay, the paging
                // footer and the refresh header are closed and isLoadingData is cleared before the
                // case runs.
                layoutRelLoading.setVisibility(View.GONE);
                isLoadingData = false;
                adapter.setFooterViewVisible(false);
                srlContent.finishRefresh(true);

                switch (msg.what) {
                    // Load failure. With nothing on screen a full-frame error with a retry tap
                    // replaces the list; with rows already shown only a short toast appears, so
                    // the visible rows stay.
                    case -2000:
                    case -1000:
                        if (listItem.size() == 0) {
                            LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A retry tap made while offline does nothing, leaving the
                                    // error frame in place until a tap made with a connection.
                                    if (NetworkManager.isConnection()) {
                                        LoadFailUtil.hideLoadFailFrame(flContainer);
                                        reloadData();
                                    }
                                }
                            });
                        } else {
                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                        }
                        break;

                    // Sent by getList's web pass when there is no connection; only the empty-state
                    // views are refreshed, so any cached rows already shown stay.
                    case 0:
                        showHelpAndNoData();
                        break;

                    // A batch is ready in listItemTemp: the rows are replaced wholesale and the
                    // counters for the new IDs are requested. When getList sent this from the
                    // local cache, msg.obj holds its web pass, which therefore starts only after
                    // the cached rows are on screen.
                    case 1:
                        listItem.clear();
                        listItem.addAll(listItemTemp);
                        adapter.notifyDataSetChanged();
                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }
                        showHelpAndNoData();
                        getEssayNumFormWeb();
                        // The web pass runs here on the UI thread; it only shows the overlay and
                        // hands its network work to the pool.
                        if (msg.obj instanceof Runnable) {
                            ((Runnable) msg.obj).run();
                        }
                        break;

                    // Sent by the categoryid branch of refreshByMessage when the folder reread
                    // from the cache is empty.
                    case 2:
                        listItem.clear();
                        adapter.notifyDataSetChanged();
                        showHelpAndNoData();
                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }
                        break;

                    case 3:
                        // Code 3 comes from paging or refresh when offline or for a guest; guests
                        // get no toast because they never reach the server.
                        if (!userID.equals("0")) {
                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000, true);
                        }
                        showHelpAndNoData();
                        break;

                    // Merge after paging or pull-to-refresh. With arg1 -1, sent when paging saved
                    // a server page, the staged rows are appended; with any other arg1 (0 by
                    // default) they replace the list. An empty stage leaves the rows as they are,
                    // and the stage is cleared either way. Example: 20 rows shown and 20 staged
                    // give 40 rows after paging but 20 after a refresh.
                    case 4:
                        if (listItemTemp.size() > 0) {
                            if (msg.arg1 != -1) {
                                listItem.clear();
                            }
                            listItem.addAll(listItemTemp);
                        }
                        listItemTemp.clear();
                        adapter.notifyDataSetChanged();
                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }
                        showHelpAndNoData();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 异步调用接口刷新随笔内容
     */
    private void getEssayNumFormWeb() {
        try {
            // Nothing is requested when no batch IDs were gathered or there is no connection; the
            // counters shown then stay as loaded.
            if (!TextUtils.isEmpty(strEssayIDsForUpdateNum)) {
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // op=getessaynum with essayidlist set to the joined IDs, e.g.
                                // essayidlist=12,7.
                                String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strEssayIDsForUpdateNum;
                                String result = RequestServerUtil.GetDataString(url, true);

                                // A body of "-2000" or an empty body counts as failure and is
                                // dropped without retry.
                                if (!result.equals("-2000") && !TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("status").equals("1")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("essaynum");
                                        // The rows are patched on the UI thread, where listItem
                                        // and the adapter are used; the parsed array is captured
                                        // by the inner runnables.
                                        activityBase.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (jsonArray.length() > 0) {
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            // Each entry maps essayid to ren (stored as forward
                                                            // count), rn (reply count) and thumbupnum (thumbs-up
                                                            // count).
                                                            int essayID = jsonArray.getJSONObject(i).getInt("essayid");
                                                            int forwardNum = jsonArray.getJSONObject(i).getInt("ren");
                                                            int replyNum = jsonArray.getJSONObject(i).getInt("rn");
                                                            int thumbUpNum = jsonArray.getJSONObject(i).getInt("thumbupnum");

                                                            // Every row with a matching ID is updated, not just
                                                            // the first, and entries whose ID is not listed are
                                                            // ignored.
                                                            for (int j = 0; j < listItem.size(); j++) {
                                                                EssayCacheModel essayCacheModel = listItem.get(j);
                                                                if (essayCacheModel.getEssayID() == essayID) {
                                                                    essayCacheModel.setForwardNum(forwardNum);
                                                                    essayCacheModel.setReplyNum(replyNum);
                                                                    essayCacheModel.setThumbUpNum(thumbUpNum);
                                                                }
                                                            }
                                                        }

                                                        adapter.notifyDataSetChanged();
                                                        // After the screen is updated the same counts are
                                                        // written to the essay cache on a pool thread; each
                                                        // updateReplyResaveNum call takes the forward, reply
                                                        // and thumbs-up counts before the essay ID.
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    EssayCacheController essayCacheController = new EssayCacheController(userID);
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        int essayID = jsonArray.getJSONObject(i).getInt("essayid");
                                                                        int forwardNum = jsonArray.getJSONObject(i).getInt("ren");
                                                                        int replyNum = jsonArray.getJSONObject(i).getInt("rn");
                                                                        int thumbUpNum = jsonArray.getJSONObject(i).getInt("thumbupnum");
                                                                        essayCacheController.updateReplyResaveNum(forwardNum, replyNum, thumbUpNum, essayID);
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);

        SyncMyEssayUtil.sync(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; ButterKnife then fills every @BindView field, which all
        // later steps use.
        View view = inflater.inflate(R.layout.layout_mine_essay_fragment, null);
        unbinder = ButterKnife.bind(this, view);

        // A clickable overlay consumes touches while it is visible, so taps do not reach the list
        // during a load.
        layoutRelLoading.setClickable(true);
        layoutRelLoading.setVisibility(View.GONE);

        llFolder.setVisibility(View.GONE);

        // Runs before initList has created the adapter, which is why setResourceByIsNightMode
        // checks the adapter for null.
        setResourceByIsNightMode();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // The header is filled before the list starts loading; initList ends by calling
        // reloadData.
        initFolder();
        initList();
    }

    private int getSelectedCount() {
        // Null until initList runs, so edit-mode counts read 0 before then.
        if (listItem == null) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    private void initList() {
        try {
            linearLayoutManager = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);
            // Created once; the adapter below is built with this list, and later code changes it
            // only through clear, add, addAll and remove.
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();

            adapter = new MyEssayAdapter(activityBase, listItem, true);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The row with ID -66666666 opens BrowserActivity and is logged with
                    // ClickStatUtil instead of opening an essay; every other row opens
                    // EssayDetailActivity with the model and the current folder's ID and name.
                    EssayCacheModel model = listItem.get(position);
                    if (model.getEssayID() == -66666666) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, BrowserActivity.class);
                        intent.putExtra("frompage", "mine");
                        startActivity(intent);
                        ClickStatUtil.stat("52-1-46");
                    } else {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        intent.putExtra("essayModel", model);
                        intent.putExtra("frompage", "mylibrary");
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        activityBase.startActivity(intent);
                    }
                }
            });
            // The forward, comment and praise buttons all behave exactly like a row tap; none of
            // them acts on the essay from the list itself.
            adapter.setEssayClickListener(new MyEssayAdapter.EssayClickListener() {
                @Override
                public void forwardClick(int position) {
                    EssayCacheModel model = listItem.get(position);
                    if (model.getEssayID() == -66666666) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, BrowserActivity.class);
                        intent.putExtra("frompage", "mine");
                        startActivity(intent);
                        ClickStatUtil.stat("52-1-46");
                    } else {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        intent.putExtra("essayModel", model);
                        intent.putExtra("frompage", "mylibrary");
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        activityBase.startActivity(intent);
                    }
                }

                @Override
                public void commentClick(int position) {
                    EssayCacheModel model = listItem.get(position);
                    if (model.getEssayID() == -66666666) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, BrowserActivity.class);
                        intent.putExtra("frompage", "mine");
                        startActivity(intent);
                        ClickStatUtil.stat("52-1-46");
                    } else {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        intent.putExtra("essayModel", model);
                        intent.putExtra("frompage", "mylibrary");
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        activityBase.startActivity(intent);
                    }
                }

                @Override
                public void praiseClick(int position) {
                    EssayCacheModel model = listItem.get(position);
                    if (model.getEssayID() == -66666666) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, BrowserActivity.class);
                        intent.putExtra("frompage", "mine");
                        startActivity(intent);
                        ClickStatUtil.stat("52-1-46");
                    } else {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        intent.putExtra("essayModel", model);
                        intent.putExtra("frompage", "mylibrary");
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        activityBase.startActivity(intent);
                    }
                }
            });
            rvList.setAdapter(adapter);
            // Drives two things: image loading pauses while the list moves, and reaching the last
            // item while scrolling forward loads the next page.
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean up;
                long lastTime;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Image loading is paused during drag and fling and resumed at IDLE, so
                    // pending images load once the list stops.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;

                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;

                        case RecyclerView.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // dy above 0 means the content moved toward its end; only that direction
                        // can trigger paging.
                        up = dy > 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (up) { //上滚
                            //当前屏幕所看到的子项个数---最后一项的位置
                            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                                // Throttle: a trigger within 500 ms of the last one that started a
                                // load is dropped, e.g. callbacks at 1000 ms and 1300 ms start
                                // only one load. lastTime is updated only after every guard below
                                // passes.
                                long currTime = System.currentTimeMillis();
                                if (currTime - lastTime < 500) {
                                    return;
                                }

                                if (isLoadingData) {
                                    return;
                                }

                                if (listItem.size() == 0) {
                                    return;
                                }

                                // A list holding only the -66666666 row has nothing more to page.
                                if (listItem.size() == 1) {
                                    if (listItem.get(0).getEssayID() == -66666666) {
                                        return;
                                    }
                                }

                                lastTime = currTime;
                                MLog.i("MyArticleFragment", "上拉开始加载");
                                // Posted so the footer change and the load start after this scroll
                                // callback returns rather than inside it.
                                rvList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setFooterViewVisible(true);
                                        upRefreshEssayData();
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            srlContent.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    try {
                        // Refresh is refused while editing, while another load runs or when
                        // offline; finishRefresh(0) closes the header at once without any reload.
                        if (!(!isEdit && !isLoadingData && NetworkManager.isConnection())) {
                            srlContent.finishRefresh(0);
                            return;
                        }

                        downRefreshEssayData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // First load of the current folder.
            reloadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void reloadData() {
        // Ignored while a load is running, so a reload requested then is dropped rather than
        // queued.
        if (isLoadingData) {
            return;
        }
        // Rows are cleared before loading, so the screen stays empty until the handler fills it.
        listItem.clear();
        adapter.notifyDataSetChanged();
        // An EventModel with code 2 and value false is posted before loading; none of this class's
        // own subscribers acts on code 2.
        EventBus.getDefault().post(new EventModel<Boolean>(2, false));
        getList();
    }

    private void getList() {
        if (isLoadingData) {
            return;
        }
        // The flag is set on the calling thread before the work is queued, so a second call
        // arriving before the pool starts it is already turned away.
        isLoadingData = true;
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EssayCacheController essayCacheController = new EssayCacheController(userID);
                        // Web pass: fills or refreshes the first page from the server. It runs
                        // directly on the pool when the cache is empty, or is handed to handler
                        // case 1 to run on the UI thread after cached rows are shown.
                        final Runnable pullDataFromWebThread = new Runnable() {
                            @Override
                            public void run() {
                                // Guests never reach the server; the flag is cleared here because
                                // no handler message follows.
                                if (userID.equals("0")) {
                                    isLoadingData = false;
                                    return;
                                }

                                //用服务端接口填补
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutRelLoading.setVisibility(View.VISIBLE);
                                    }
                                });
                                // The request always goes through the pool because this runnable
                                // may be running on the UI thread when started from handler case
                                // 1.
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (NetworkManager.isConnection()) {
                                                // ot=0 with essayID=-1 asks for the newest page; dn
                                                // is the same number getData receives as its row
                                                // count, and categoryid selects the folder.
                                                String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + activityBase.dnPage + "&categoryid=" + categoryID;
                                                String webResult = RequestServerUtil.GetDataString(url, true);
                                                // Parsing writes the server rows to the cache and
                                                // also overwrites listItemTemp; the page is then
                                                // read back from the cache rather than used
                                                // directly.
                                                int webparseJsonResult = siteEssayParseJson(webResult, true, false, essayCacheController);

                                                // Both 1 (rows saved) and 0 (nothing new) count as
                                                // success here; only -1 becomes a load failure.
                                                if (webparseJsonResult > -1) {
                                                    //从本地重新读取
                                                    listItemTemp = essayCacheController.getData(Integer.parseInt(activityBase.dnPage), 0, categoryID, false);
                                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                                        EssayCacheModel essayCacheModel = listItemTemp.get(i);
                                                        // Rows read back from the cache are flagged with
                                                        // sync state 2 and their text URL-decoded before
                                                        // display.
                                                        essayCacheModel.setIsSync(2);
                                                        //解码数据
                                                        essayCacheModel.setContent(URLDecoder.decode(essayCacheModel.getContent()));
                                                        if (!TextUtils.isEmpty(essayCacheModel.getSaverFromUserName())) {
                                                            essayCacheModel.setSaverFromUserName(URLDecoder.decode(essayCacheModel.getSaverFromUserName()));
                                                        }
                                                    }

                                                    // The ID list is rebuilt from scratch so it names
                                                    // only this page's essays.
                                                    strEssayIDsForUpdateNum = "";
                                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                                        if (listItemTemp.get(i).getEssayID() > 0) {
                                                            strEssayIDsForUpdateNum += listItemTemp.get(i).getEssayID() + ",";
                                                        }
                                                    }
                                                    if (strEssayIDsForUpdateNum.endsWith(",")) {
                                                        strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                                    }
                                                    // Sent without a runnable, so case 1 does not start
                                                    // another web pass.
                                                    handlerMyEssay.sendEmptyMessage(1);
                                                } else {
                                                    handlerMyEssay.sendEmptyMessage(-2000);
                                                }
                                            } else {
                                                // Offline during the web pass: code 0 only refreshes
                                                // the empty state, keeping any cached rows that case
                                                // 1 already showed.
                                                handlerMyEssay.sendEmptyMessage(0);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            handlerMyEssay.sendEmptyMessage(-2000);
                                        }
                                    }
                                });
                            }
                        };

                        // Local first page: a time cursor of 0 starts from the newest cached rows
                        // of this folder.
                        listItemTemp = essayCacheController.getData(Integer.parseInt(activityBase.dnPage), 0, categoryID, false);
                        if (listItemTemp.size() > 0) {
                            strEssayIDsForUpdateNum = "";
                            for (int i = 0; i < listItemTemp.size(); i++) {
                                EssayCacheModel essayCacheModel = listItemTemp.get(i);
                                //解码数据
                                essayCacheModel.setContent(URLDecoder.decode(essayCacheModel.getContent()));
                                if (!TextUtils.isEmpty(essayCacheModel.getSaverFromUserName())) {
                                    essayCacheModel.setSaverFromUserName(URLDecoder.decode(essayCacheModel.getSaverFromUserName()));
                                }
                            }
                            for (int i = 0; i < listItemTemp.size(); i++) {
                                if (listItemTemp.get(i).getEssayID() > 0) {
                                    strEssayIDsForUpdateNum += listItemTemp.get(i).getEssayID() + ",";
                                }
                            }
                            if (strEssayIDsForUpdateNum.endsWith(",")) {
                                strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                            }

                            // Cached rows go to case 1 together with the web pass, so the screen
                            // shows the cache before the server answer and is then refreshed.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = pullDataFromWebThread;
                            handlerMyEssay.sendMessage(msg);

                        } else {
                            // Empty cache: signed-in users load straight from the server on this
                            // pool thread, and guests only see the empty state.
                            if (!userID.equals("0")) {
                                //没有缓存，服务器填补
                                pullDataFromWebThread.run();
                            } else {
                                isLoadingData = false;
                                showHelpAndNoData();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerMyEssay.sendEmptyMessage(-2000);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void upRefreshEssayData() {
        try {
            // Set without checking it first; the scroll listener is what keeps this from
            // overlapping another load.
            isLoadingData = true;
            // The last row is the paging cursor, so the list must be non-empty here; the scroll
            // listener checks that before calling.
            EssayCacheModel model = listItem.get(listItem.size() - 1);
            if (model.getEssayID() == -66666666) { //没有更多
                isLoadingData = false;
                adapter.setFooterViewVisible(false);
                return;
            }

            // The last row's time bounds the next cache read and its ID bounds the server request,
            // so pages continue from the oldest row shown.
            final long lastEssayTime = model.getEssayTime();
            final int essayMinID = model.getEssayID();
            // A cursor time of 0 gives nothing to page from, and the else branch ends paging
            // without loading.
            if (lastEssayTime != 0) {
                try {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            EssayCacheController essayCacheController = new EssayCacheController(userID);
                            // Next cached page older than the cursor time, read on the pool
                            // thread.
                            listItemTemp = essayCacheController.getData(Integer.parseInt(activityBase.dnPage), lastEssayTime, categoryID, false);
                            if (listItemTemp.size() == 0) { //本地没有了
                                Message message = new Message();
                                //从服务器拉取更多
                                if (NetworkManager.isConnection() && !userID.equals("0")) {
                                    // ot=1 with essayID set to the last row's ID asks the server
                                    // for the page after that essay.
                                    String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=1&essayID=" + essayMinID + "&dn=" + activityBase.dnPage + "&categoryid=" + categoryID;
                                    String result = RequestServerUtil.GetDataString(url, true);

                                    int webValue = siteEssayParseJson(result, false, true, essayCacheController);
                                    // arg1 -1 makes case 4 append the parsed rows instead of
                                    // replacing the list.
                                    if (webValue == 1) {
                                        message.what = 4;
                                        message.arg1 = -1;
                                    } else {
                                        message.what = 4;
                                    }
                                } else {
                                    // Offline or guest: case 3 ends the load with at most a toast.
                                    message.what = 3;
                                }
                                handlerMyEssay.sendMessage(message);
                            } else { //更新列表
                                // Cached rows were found: they are decoded, appended and their
                                // counters requested on the UI thread with no handler message, so
                                // this branch clears isLoadingData and hides the footer itself.
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            strEssayIDsForUpdateNum = "";
                                            for (int i = 0; i < listItemTemp.size(); i++) {
                                                EssayCacheModel essayCacheModel = listItemTemp.get(i);
                                                //解码数据
                                                essayCacheModel.setContent(URLDecoder.decode(essayCacheModel.getContent()));
                                                if (!TextUtils.isEmpty(essayCacheModel.getSaverFromUserName())) {
                                                    essayCacheModel.setSaverFromUserName(URLDecoder.decode(essayCacheModel.getSaverFromUserName()));
                                                }
                                            }

                                            // Appended after the rows already shown, keeping the
                                            // list oldest-last.
                                            listItem.addAll(listItemTemp);
                                            adapter.notifyDataSetChanged();

                                            for (int i = 0; i < listItemTemp.size(); i++) {
                                                if (listItemTemp.get(i).getEssayID() > 0) {
                                                    strEssayIDsForUpdateNum += listItemTemp.get(i).getEssayID() + ",";
                                                }
                                            }
                                            if (strEssayIDsForUpdateNum.endsWith(",")) {
                                                strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                            }
                                            getEssayNumFormWeb();
                                            isLoadingData = false;
                                            adapter.setFooterViewVisible(false);
                                            showHelpAndNoData();
                                            if (isEdit) {
                                                EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // No usable cursor time: paging ends without loading.
                isLoadingData = false;
                adapter.setFooterViewVisible(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the first page from the server only; unlike getList it never reads the cache first,
     * and it always answers through a handler message.
     */
    private void downRefreshEssayData() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // A new Message has what 0, so if anything below throws, the finally block sends
                // code 0 and the handler only refreshes the empty state.
                Message msg = new Message();
                try {
                    EssayCacheController essayCacheController = new EssayCacheController(userID);

                    // Offline or guest skips the request and sends code 3.
                    if (NetworkManager.isConnection() & !userID.equals("0")) {
                        String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + activityBase.dnPage + "&categoryid=" + categoryID;
                        if (!url.equals("")) {
                            String webResult = RequestServerUtil.GetDataString(url, true);
                            // Same first-page request as getList; parsing saves any rows to the
                            // cache.
                            int webparseJsonResult = siteEssayParseJson(webResult, true, true, essayCacheController);
                            // 重新加载数据
                            if (webparseJsonResult == 1) // 更新全局列表
                            {
                                // 记录下载新数据的时间戳
                                sh.WriteItem("myLibrary_refreshTime", System.currentTimeMillis() + "");

                                //这里已经写到缓存里了，直接从表读
                                listItemTemp = essayCacheController.getData(Integer.parseInt(activityBase.dnPage), 0, categoryID, false);
                                for (int i = 0; i < listItemTemp.size(); i++) {
                                    EssayCacheModel essayCacheModel = listItemTemp.get(i);
                                    essayCacheModel.setIsSync(2);
                                    //解码数据
                                    essayCacheModel.setContent(URLDecoder.decode(essayCacheModel.getContent()));
                                    if (!TextUtils.isEmpty(essayCacheModel.getSaverFromUserName())) {
                                        essayCacheModel.setSaverFromUserName(URLDecoder.decode(essayCacheModel.getSaverFromUserName()));
                                    }
                                }
                                strEssayIDsForUpdateNum = "";
                                for (int i = 0; i < listItemTemp.size(); i++) {
                                    if (listItemTemp.get(i).getEssayID() > 0) {
                                        strEssayIDsForUpdateNum += listItemTemp.get(i).getEssayID() + ",";
                                    }
                                }
                                if (strEssayIDsForUpdateNum.endsWith(",")) {
                                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                }
                                // Code 4 with the default arg1 replaces the whole list with this
                                // freshly read first page.
                                msg.what = 4;
                            } else //没有新数据
                            {
                                MLog.d("zero", "接口中无新数据");
                                // listItemTemp is emptied here, so case 4 keeps the current rows.
                                listItemTemp = new ArrayList<>();
                                msg.what = 4;
                            }
                        } else {
                            msg.what = 4;
                        }
                    } else {
                        // Code 3 ends the refresh with a toast for signed-in users.
                        msg.what = 3;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally so the refresh header and loading state are closed on every
                    // path, even after an exception.
                    handlerMyEssay.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 解析json并将数据保存至本地
     *
     * @param result json
     * @return 1 有数据并已保存，0 无数据，-1 失败
     */
    public int siteEssayParseJson(String result, boolean isdown, boolean isNeedSave2Temp, EssayCacheController essayCacheController) {
        // Starts at 0, so an empty body, "-2000" or a body without status all return 0 like an
        // empty page. A status other than "1" or any exception gives -1; 1 means a non-empty
        // essayinfo array was parsed, decoded and inserted into the cache.
        int resultValue = 0;
        try {
            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {

                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.has("status")) {
                    if (jsonObject1.getString("status").equals("1")) {
                        // listItemTemp is reassigned here as a side effect, even when the array is
                        // empty, so callers read the parsed rows from it afterwards.
                        if ((listItemTemp = JSON.parseArray(jsonObject1.getString("essayinfo"), EssayCacheModel.class)).size() > 0) {

                            for (int i = 0; i < listItemTemp.size(); i++) {
                                EssayCacheModel essayCacheModel = listItemTemp.get(i);
                                essayCacheModel.setIsSync(2);
                                //解码数据
                                essayCacheModel.setContent(URLDecoder.decode(essayCacheModel.getContent()));
                                if (!TextUtils.isEmpty(essayCacheModel.getSaverFromUserName())) {
                                    essayCacheModel.setSaverFromUserName(URLDecoder.decode(essayCacheModel.getSaverFromUserName()));
                                }
                            }

                            // The cache receives a separate list holding the same models.
                            List<EssayCacheModel> list = new ArrayList<EssayCacheModel>();
                            list.addAll(listItemTemp);
                            essayCacheController.insert(list);
                            resultValue = 1;
                        } else {
                            resultValue = 0;
                        }
                    } else {
                        resultValue = -1;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            resultValue = -1;
        }
        return resultValue;
    }


    private void initFolder() {
        try {
            // Category 0 is given the all-essays label; other folders keep the name set by
            // onCategoryChange.
            if (categoryID == 0) {
                categoryName = "全部";
            }

            updateCategoryUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the folder name and count from local data, then refreshes the count from the server
     * through getNumFromWeb.
     */
    private void updateCategoryUI() {
        try {

            // Guests get no header count or name update.
            if (!userID.equals("0")) {
                String num = "0";
                // All essays: the count shown is the server count stored in user info plus the
                // local new-essay count, e.g. "120" and 3 give "(123)". Integer.parseInt throws on
                // a non-numeric stored value, which the catch below absorbs, leaving the rest of
                // the header unchanged.
                if (categoryID == 0) {
                    //全部
                    //数据库本地取
                    UserInfoController userInfoController = new UserInfoController();
                    String serverNum = userInfoController.getEssayNumByUserID(userID);

                    EssayCacheController essayCacheController = new EssayCacheController(userID);
                    int newNum = essayCacheController.getLocalNewEssayNum(-1);
                    int total = newNum + Integer.parseInt(serverNum);

                    tvNum.setText("(" + total + ")");

                } else {
                    //直接取缓存表
                    EssayFolderController essayFolderController = new EssayFolderController(userID);
                    // Other folders show the count kept in the folder cache, or (0) when the
                    // folder has no cached row.
                    EssayFolderModel model = essayFolderController.getData(categoryID);
                    if (model != null) {
                        num = model.getEssayNum() + "";
                    }

                    tvNum.setText("(" + num + ")");

                }

                String str = categoryName;
                String newStr = str;
                int length = StringUtil.getStringSize(str);
                // Names whose StringUtil.getStringSize exceeds 14 are shortened with cutStr1(str,
                // 7); shorter names are shown whole.
                if (length > 14) {
                    newStr = StringUtil.cutStr1(str, 7);
                }
                tvFolderName.setText(newStr);

                // The local figure is shown at once and replaced when the server count arrives.
                getNumFromWeb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNumFromWeb() {
        try {
            if (userID.equals("0")) {
                //游客不刷新随笔数
                return;
            }

            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The server and the local counter both use -1 for the all-essays
                            // view, so category 0 is mapped to -1 here.
                            int localCategoryID = categoryID == 0 ? -1 : categoryID;
                            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getuessaynum&categoryid=" + localCategoryID;
                            String result = RequestServerUtil.GetDataString(url, true);
                            MLog.d("getnum", "url:" + url + "  result:" + result);
                            if (!result.equals("-2000") && !TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equals("1")) {
                                    int serverEssayNum = jsonObject.getInt("essaynum");
                                    EssayCacheController essayCacheController = new EssayCacheController(userID);
                                    int localEssayNum = essayCacheController.getLocalNewEssayNum(localCategoryID);

                                    // The shown total joins both counts, e.g. 40 from the server
                                    // and 2 local new ones show "(42)".
                                    int iTotalNum = localEssayNum + serverEssayNum;

                                    MLog.d("getnum", "本地随笔数：" + localEssayNum + " 总随笔数：" + iTotalNum);

                                    // Storage differs by view: for all essays only the server
                                    // count is saved, because updateCategoryUI adds the local
                                    // count when reading it; for a folder the full total is saved,
                                    // because updateCategoryUI shows the folder count as stored.
                                    // So 40 plus 2 stores 40 in user info but 42 for a folder.
                                    if (localCategoryID == -1) {
                                        //全部
                                        UserInfoController userInfoController = new UserInfoController();
                                        userInfoController.updateByUserID("essayNum", serverEssayNum, userID);

                                    } else {
                                        EssayFolderController essayFolderController = new EssayFolderController(userID);
                                        essayFolderController.updateCategoryEssayNumByCategoryID(localCategoryID, iTotalNum);
                                    }


                                    // The text view is set on the UI thread; iTotalNum is captured
                                    // by the runnable.
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tvNum.setText("(" + iTotalNum + ")");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.rl_folder)
    public void onRlFolderClicked() {
        try {
            // Ignored in edit mode, like the folder-manage icon.
            if (isEdit) {
                return;
            }
            UserInfoController userInfoController = new UserInfoController();
            String serverNum = userInfoController.getEssayNumByUserID(userID);

            EssayCacheController essayCacheController = new EssayCacheController(userID);
            int newNum = essayCacheController.getLocalNewEssayNum(-1);
            // Same all-essays total as the header, computed fresh and passed to the picker as
            // essayNum.
            int total = newNum + Integer.parseInt(serverNum);
            Intent intent = new Intent();
            intent.putExtra("mode", 1);
            intent.putExtra("essayNum", total);
            intent.setClass(getContext(), EssayFolderTreeActivity.class);
            // mode 1 opens the folder screen for a result tagged with
            // requestCodeEssayChangeSelectedCategory.
            startActivityForResult(intent, requestCodeEssayChangeSelectedCategory);

            // Set right after the start call so the transition applies to this launch.
            activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_folder_manage)
    public void onIvNewFolderClicked() {
        try {
            if (isEdit) {
                return;
            }
            UserInfoController userInfoController = new UserInfoController();
            String serverNum = userInfoController.getEssayNumByUserID(userID);

            EssayCacheController essayCacheController = new EssayCacheController(userID);
            int newNum = essayCacheController.getLocalNewEssayNum(-1);
            int total = newNum + Integer.parseInt(serverNum);
            Intent intent = new Intent();
            // mode 2 opens the same screen without waiting for a result.
            intent.putExtra("mode", 2);
            intent.putExtra("essayNum", total);
            intent.setClass(getContext(), EssayFolderTreeActivity.class);
            startActivity(intent);

            activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showHelpAndNoData() {
        // Posted through runOnUiThread because it is called from pool threads, such as getList's
        // guest branch, as well as from the UI thread, where it runs at once.
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no rows the refresh layout stays visible but the list is swapped for
                    // the empty view.
                    if (listItem.size() == 0) {
                        srlContent.setVisibility(View.VISIBLE);
                        nsvNoData.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);

                        // The all-essays view shows the help block; a specific folder shows
                        // tvNoData, whose tap opens the editor through onNoDataWriteClicked.
                        if (categoryID == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);

                        } else {

                            llNoData.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        srlContent.setVisibility(View.VISIBLE);
                        nsvNoData.setVisibility(View.GONE);
                        rvList.setVisibility(View.VISIBLE);
                    }

                    // The manage icon is dimmed to 0.3 alpha and disabled when no real rows
                    // remain, which also covers a list holding only the -66666666 row.
                    int realCount = getRealDataCount();
                    if (realCount == 0) {
                        ivManage.setAlpha(0.3f);
                        ivManage.setEnabled(false);
                    } else {
                        ivManage.setAlpha(1f);
                        ivManage.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChange(EventModel eventModel) {
        try {
            if (eventModel != null) {
                // Code 6 switches folder: arg1 is the new category ID and str1 its name; the
                // header and list are then rebuilt.
                if (eventModel.getEventCode() == 6) {
                    int categoryID = (int) eventModel.getArg1();
                    String categoryName = eventModel.getStr1();

                    // Both fields are set before initFolder, since it reads categoryID and
                    // overwrites categoryName for 0.
                    this.categoryID = categoryID;
                    this.categoryName = categoryName;

                    initFolder();
                    reloadData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getRealDataCount() {
        if (listItem == null) {
            return 0;
        }

        // Counts rows other than -66666666, e.g. 21 rows with one such row give 20.
        int realCount = listItem.size();

        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getEssayID() == -66666666) {
                realCount--;
            }
        }

        return realCount;
    }

    private boolean hasData(int essayid) {
        // Linear scan by ID; it keeps a pushed essay that is already listed from being added
        // twice.
        if (CommClass.isEmptyList(listItem)) {
            return false;
        }

        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getEssayID() == essayid) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        try {
            // The base class handles the message first; the switch then applies any change to the
            // shown rows.
            super.refreshByMessage(jsonObject);

            int type = jsonObject.getInt("type");
            switch (type) {
                // New essays pushed by the server: opcode 1 carries them in data, and any other
                // opcode makes the fragment refetch the first page instead.
                case 942:
                    int downOrUp = jsonObject.getInt("opcode");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    //向下拉(增加数据)
                    if (downOrUp == 1) {

                        // A NotRefreshUI key stops the handling before any row is added.
                        if (jsonObject.has("NotRefreshUI")) {
                            MLog.d("cgpaichong", "mylibrary(essay) has NotRefreshUI");
                            return;
                        }

                        // An empty data array returns at once, without refreshing the header.
                        if (jsonArray == null || jsonArray.length() <= 0) return;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            if (hasData(json.getInt("essayid"))) {
                                continue;
                            }
                            EssayCacheModel model = new EssayCacheModel();

                            int categoryid = json.getInt("categoryid");
                            // An essay whose categoryid is neither the shown folder nor 0 is
                            // skipped; later essays in the message are still processed.
                            if (!(categoryid == categoryID || categoryid == 0)) {
                                continue;
                            }

                            model.setEssayID(json.getInt("essayid"));
                            // Pushed text is URL-decoded and then HTML-decoded, and the saver name
                            // gets the same two steps, whereas rows read from the cache are only
                            // URL-decoded.
                            model.setContent(StringUtil.htmlDecode(URLDecoder.decode((json.getString("content")))));
                            model.setEssayTime(json.getLong("essaytime"));
                            model.setEssayPermission(json.getInt("permission"));
                            model.setThumbUpNum(json.getInt("thumbupnum"));
                            model.setImage(JSON.parseArray(json.getString("image"), EssayImageModel.class));
                            model.setCategoryID(json.getInt("categoryid"));
                            model.setForwardNum(json.getInt("forwardnum"));
                            model.setReplyNum(json.getInt("replynum"));
                            model.setSaverFromUserID(json.getString("saverfromuserid"));
                            model.setSaverFromUserName(StringUtil.htmlDecode(URLDecoder.decode(json.getString("saverfromusername"))));
                            model.setIsSync(2);


                            // Each accepted essay goes to index 0, so the data order is reversed
                            // on screen: data [A, B] gives B, A, then the older rows.
                            listItem.add(0, model);
                        }

                        adapter.notifyDataSetChanged();

                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }

                        // initFolder reruns updateCategoryUI, which rereads the local counts and
                        // asks the server for a fresh total.
                        initFolder();
                        showHelpAndNoData();

                    } else {
                        // 重新加载数据
                        downRefreshEssayData();
                        // For any opcode other than 1 the first page is refetched in the
                        // background above, and the header count is refreshed here at the same
                        // time.
                        initFolder();
                    }
                    break;

                //删除随笔
                case 943:

                    // Removes the first row with the pushed essayid; the inner break ends the scan
                    // and the outer one leaves the switch.
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            listItem.remove(i);
                            adapter.notifyDataSetChanged();

                            if (isEdit) {
                                EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                            }

                            initFolder();
                            // An emptied page triggers a full reload, which may bring in older
                            // rows or end in the empty state.
                            if (listItem.size() == 0) {
                                reloadData();
                            }
                            break;
                        }
                    }
                    break;

                //修改随笔
                case 944:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            // Every key of the push message is visited; only permission, content,
                            // categoryid and image change the row, and other keys such as type or
                            // essayid fall through.
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                switch (key) {
                                    case "permission":
                                        model.setEssayPermission(jsonObject.getInt(key));
                                        break;

                                    case "content":
                                        model.setContent(URLDecoder.decode(jsonObject.getString(key)));
                                        break;

                                    case "categoryid":
                                        int newCategoryID = jsonObject.getInt(key);
                                        // A categoryid change must also carry oldcategoryid;
                                        // without it getInt throws and the outer catch abandons
                                        // the rest of this message.
                                        int oldCategoryID = jsonObject.getInt("oldcategoryid");

                                        //新目标文件夹和当前文件夹ID一致
                                        if (newCategoryID == categoryID) {
                                            // The page size for rereading the folder is the
                                            // current row count rounded up to a multiple of 20, or
                                            // 20 when the list is empty or above 100. Examples: 33
                                            // gives (33 / 20 + 1) * 20 = 40, 40 stays 40, 0 gives
                                            // 20 and 120 gives 20.
                                            int pageSize = listItem.size();
                                            if (pageSize == 0 || pageSize > 100) {
                                                pageSize = 20;
                                            } else {
                                                if (pageSize % 20 == 0) {
                                                    //缓存是页大小的整数倍
                                                } else {
                                                    pageSize = (pageSize / 20 + 1) * 20;
                                                }
                                            }

                                            EssayCacheController essayCacheController = new EssayCacheController(userID);

                                            // The folder is reread from the cache so the moved
                                            // essay is included with the rows already cached for
                                            // it.
                                            List<EssayCacheModel> dataList = essayCacheController.getData(pageSize, 0, categoryID, true);

                                            for (int j = 0; j < dataList.size(); j++) {
                                                EssayCacheModel essayCacheModel = dataList.get(j);
                                                essayCacheModel.setIsSync(2);
                                                //解码数据
                                                essayCacheModel.setContent(URLDecoder.decode(essayCacheModel.getContent()));
                                                if (!TextUtils.isEmpty(essayCacheModel.getSaverFromUserName())) {
                                                    essayCacheModel.setSaverFromUserName(URLDecoder.decode(essayCacheModel.getSaverFromUserName()));
                                                }
                                            }

                                            // The first visible position is kept and scrolled back
                                            // to, so the view stays near the same spot after the
                                            // list is replaced.
                                            int oldPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                            listItem.clear();
                                            listItem.addAll(dataList);
                                            adapter.notifyDataSetChanged();
                                            // An empty reread goes through handler case 2 to clear
                                            // the list and show the empty state.
                                            if (listItem.size() == 0) {
                                                handlerMyEssay.sendEmptyMessage(2);
                                            } else {
                                                rvList.smoothScrollToPosition(oldPosition);
                                            }
                                            initFolder();

                                        } else {
                                            // Moved out of the shown folder: the row is dropped. A
                                            // move between two other folders leaves the list
                                            // unchanged.
                                            if (oldCategoryID == categoryID) {
                                                //新目标文件夹和当前文件夹ID不一致
                                                //旧文件夹和当前文件夹ID一致
                                                listItem.remove(i);
                                                adapter.notifyDataSetChanged();
                                                initFolder();

                                                if (listItem.size() == 0) {
                                                    reloadData();
                                                }
                                                // This break leaves only the key switch; the loop
                                                // over the remaining keys goes on with the removed
                                                // model.
                                                break;
                                            }
                                        }


                                        break;

                                    case "image":
                                        model.setImage(JSON.parseArray(jsonObject.getString(key), EssayImageModel.class));
                                        break;
                                }
                            }

                            // One notify covers every key applied; the break then ends the row
                            // scan.
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;

                //随笔评论数
                case 947:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            // Adds 1 to the reply count of the matching row; an essay that is not
                            // listed is ignored.
                            model.setReplyNum(model.getReplyNum() + 1);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                //随笔转发数
                case 946:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            // Adds 1 to the forward count of the matching row; an essay that is
                            // not listed is ignored.
                            model.setForwardNum(model.getForwardNum() + 1);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 945:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            int replyNum = model.getReplyNum();
                            // Lowers the reply count by 1 but never below 0, e.g. 0 stays 0.
                            if (replyNum > 0) {
                                model.setReplyNum(--replyNum);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewEssay(EventModel eventModel) {
        if (eventModel != null) {
            // Code 20 rebuilds the header and reloads the current folder.
            if (eventModel.getEventCode() == 20) {
                initFolder();
                reloadData();
            }
        }
    }


    @Override
    public void setResourceByIsNightMode() {
        try {
            // Returns at once while isCreated() is false; onCreateView calls it after binding the
            // views.
            if (!isCreated()) {
                return;
            }

            super.setResourceByIsNightMode();
            // IsNightMode "0" selects the day resources; any other value selects the night ones.
            if (activityBase.IsNightMode.equals("0")) {

                llFolder.setBackgroundResource(R.drawable.shape_head_bg);
                tvFolderName.setTextColor(getResources().getColor(R.color.color_head_title));
                tvNum.setTextColor(0xFF8B919B);
                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder);
                ivFolderManage.setImageResource(R.drawable.ic_my_lib_new_folder);
                ivManage.setImageResource(R.drawable.ic_manage);

                tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tit));
                tvHelp1.setTextColor(0xFF8B919B);
                tvHelp2.setTextColor(0xFF8B919B);
                tvHelp3.setTextColor(0xFF8B919B);
                tvHelp4.setTextColor(0xFF8B919B);
                tvHelp5.setTextColor(0xFF8B919B);
                tvHelp6.setTextColor(0xFF8B919B);
                tvHelp7.setTextColor(0xFF8B919B);
                tvHelp8.setTextColor(0xFF8B919B);
                tvHelp9.setTextColor(0xFF8B919B);

                tvNoData.setTextColor(0xFF8B919B);
                tvNoData1.setTextColor(getResources().getColor(R.color.text_tip));
            } else {

                llFolder.setBackgroundResource(R.drawable.shape_head_bg_1);
                tvFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvNum.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder_1);
                ivFolderManage.setImageResource(R.drawable.ic_my_lib_new_folder_1);
                ivManage.setImageResource(R.drawable.ic_manage_1);

                tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvHelp1.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp2.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp3.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp4.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp5.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp6.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp7.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp8.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp9.setTextColor(getResources().getColor(R.color.text_tip_night));

                tvNoData.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvNoData1.setTextColor(getResources().getColor(R.color.text_tip_night));
            }

            // The adapter is null on the call from onCreateView; when present it is told to redraw
            // its rows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.tv_no_data)
    public void onNoDataWriteClicked(View view) {
        // The tap is recorded before the editor opens.
        StatManager.INSTANCE.statClick("a50-p1-b1");
        activityBase.startActivity(EssayEditorActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEssayNumCallback(EventModel<EssayCacheModel> essayCacheModelEventModel) {
        try {

            if (essayCacheModelEventModel != null) {
                // Code 35 copies the reply and forward counts from the detail screen's model onto
                // the matching row; the thumbs-up count is left as it was.
                if (essayCacheModelEventModel.getEventCode() == 35) { // 随笔详情刷新数字
                    EssayCacheModel currentModel = essayCacheModelEventModel.getData();
                    if (currentModel == null) {
                        return;
                    }

                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).getEssayID() == currentModel.getEssayID()) {
                            EssayCacheModel model = listItem.get(i);
                            model.setReplyNum(currentModel.getReplyNum());
                            model.setForwardNum(currentModel.getForwardNum());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEssayCallback(EventModel<Integer> modelEventModel) {
        try {
            if (modelEventModel != null) {
                if (modelEventModel.getEventCode() == 36) { // 详情页面删除回调
                    // The value is compared with essay IDs, so it carries the deleted essay's ID.
                    int position = modelEventModel.getData();

                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).getEssayID() == position) {
                            listItem.remove(i);
                            adapter.notifyDataSetChanged();

                            if (isEdit) {
                                EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                            }

                            showHelpAndNoData();

                            initFolder();
                            // As with push deletes, emptying the page triggers a reload.
                            if (listItem.size() == 0) {
                                reloadData();
                            }

                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forwardEssayCallback(EventModel<Integer> modelEventModel) {
        try {
            if (modelEventModel != null) {
                if (modelEventModel.getEventCode() == 37) {

                    //刷新全部
                    categoryID = 0;
                    // categoryID is reset to 0 first, so initFolder relabels the header for all
                    // essays and the reload uses the all-essays view.
                    initFolder();
                    reloadData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEssayList(EventModel eventModel) {
        if (eventModel != null) {
            // Code 25 rebuilds the header and reloads, like code 20.
            if (eventModel.getEventCode() == 25) {
                initFolder();
                reloadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUploadTip(EventModel<Integer> integerEventModel) {
        try {
            if (integerEventModel != null) {
                if (integerEventModel.getEventCode() == 42) {
                    int status = integerEventModel.getData();
                    // Status 1 shows the upload banner for signed-in users, 5 hides it, and other
                    // statuses leave it as it is.
                    switch (status) {
                        case 1:
                            if (!userID.equals("0")) {
                                layoutUploadData.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            layoutUploadData.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(EventModel eventModel) {
        try {
            if (eventModel != null) {
                if (eventModel.getEventCode() == 43) {
                    // arg1 picks the outcome: 4 for an edited essay, 3 for a newly posted one, 5
                    // for a deleted one; in each case arg2 is the ID of the listed row, and for 3
                    // arg3 is the new ID.
                    int uploadEventStatus = (int) eventModel.getArg1();
                    switch (uploadEventStatus) {

                        // 随笔修改成功
                        case 4:
                            try {
                                int oldEssayID = (int) eventModel.getArg2();

                                for (int i = 0; i < listItem.size(); i++) {
                                    EssayCacheModel model = listItem.get(i);
                                    if (model.getEssayID() == oldEssayID) {
                                        EssayCacheController essayCacheController = new EssayCacheController(userID);
                                        // The edited essay is reread from the cache and its
                                        // permission, content and images copied onto the row when
                                        // they differ; a null result or null image list throws and
                                        // is caught below, which skips the sync flag and the
                                        // redraw.
                                        EssayCacheModel resaveModel = essayCacheController.getEssayCacheModel(oldEssayID);

                                        if (resaveModel.getEssayPermission() != model.getEssayPermission()) {
                                            model.setEssayPermission(resaveModel.getEssayPermission());
                                        }

                                        if (!resaveModel.getContent().equals(model.getContent())) {
                                            model.setContent(resaveModel.getContent());
                                        }

                                        // Image lists are compared by their toString text rather
                                        // than element by element.
                                        if (!resaveModel.getImage().toString().equals(model.getImage().toString())) {
                                            model.setImage(resaveModel.getImage());
                                        }

                                        if (resaveModel.getCategoryID() != model.getCategoryID()) {
                                            //修改了目标文件夹时不刷新界面
                                        }

                                        // The row is marked with sync state 2 whether or not any
                                        // field changed.
                                        model.setIsSync(2);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // 随笔发表成功
                        case 3: {
                            try {
                                int oldEssayID = (int) eventModel.getArg2();
                                int newEssayID = (int) eventModel.getArg3();

                                for (int i = 0; i < listItem.size(); i++) {
                                    EssayCacheModel essayCacheModel = listItem.get(i);
                                    if (essayCacheModel.getEssayID() == oldEssayID) {
                                        // The local ID is replaced by the new ID, so later pushes
                                        // and count updates that use the new ID find this row.
                                        essayCacheModel.setEssayID(newEssayID);
                                        essayCacheModel.setIsSync(2);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        // 随笔删除成功
                        case 5: {
                            try {
                                int oldEssayID = (int) eventModel.getArg2();

                                for (int i = 0; i < listItem.size(); i++) {
                                    EssayCacheModel essayCacheModel = listItem.get(i);
                                    if (essayCacheModel.getEssayID() == oldEssayID) {
                                        // Removed without refreshing the empty state or the header
                                        // count.
                                        listItem.remove(i);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;

                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
