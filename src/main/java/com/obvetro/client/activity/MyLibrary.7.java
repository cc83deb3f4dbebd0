package com.obvetro.client.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.adapter.RecentReadAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.EBookFolderSynchronizeUtil;
import com.obvetro.client.util.EssayFolderSynchronizeUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.io.File;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

/**
 * The MyLibrary activity: recent reads, switching the list between the follow,
 * essay and all-article views, the more menu, network-change handling and the
 * e-book download tip dialog.
 */
public class MyLibrary extends ActivityBase {
    public String CategoryID;
    public String SelectCategoryName;
    public MyLibraryListAdapter listItemAdapter;
    public String currentPage;
    public int currentAdapterType;
    public RelativeLayout layout_rel_bottbar;
    RelativeLayout layout_rel_manage;
    private ListView list;
    private Runnable runnableShowTips;
    private RelativeLayout rlRecyclerView;
    private RelativeLayout rlFolderBookType;
    private RelativeLayout rlFolderBookTypeVirtual;
    private RecyclerView recyclerView;
    private RecentReadAdapter recentReadAdapter;
    private List<EBookRecentReadModel> listRecentModels;
    private EssayListAdapter listItemAdapterEssay;
    private MyBookListAdapter myBookListAdapter;
    private ChoiceDialog downloadEpubTipDialog;
    private UserInfoModel userInfoModel;
    private BroadcastReceiver broadcastReceiver;
    private int bookCategoryID;
    private int essayCategoryID;
    public Handler handler;
    private String essayCategoryName;
    private RelativeLayout layoutMoreMenu;
    private RelativeLayout layoutReadHistory;
    private RelativeLayout layoutMyDownload;
    private RelativeLayout layoutMyWallet;
    private RelativeLayout layoutActivityData;
    private RelativeLayout layoutExit;
    private RelativeLayout layoutPreference;
    private View divider7;
    private RelativeLayout layoutRelRefresh;
    private LinearLayout llNoData;
    private LinearLayout llHelpContainer;

    public void showRecentRead() {
        if (userID.equals("0")) {
            return;
        }
        // A bookCategoryID of -1000 hides the recent-read strip and skips loading it entirely.
        if (bookCategoryID == -1000) {
            rlRecyclerView.setVisibility(View.GONE);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loads run on the thread pool and are serialized on the activity instance, so
                    // two overlapping calls cannot interleave while filling listRecentModels.
                    synchronized (getCurrInstance()) {
                        EBookRecentReadController eBookRecentReadController = new EBookRecentReadController(userID);
                        listRecentModels = eBookRecentReadController.getDataList(10);
                        if (listRecentModels.size() > 0) {
                            CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
                            EBookReadTimeController eBookReadTimeController = new EBookReadTimeController(userID);
                            for (int i = 0; i < listRecentModels.size(); i++) {
                                EBookRecentReadModel eBookRecentReadModel = listRecentModels.get(i);
                                // Displayed read time is the cached book's stored time plus the
                                // time counted by EBookReadTimeController. For example, 120 stored
                                // plus 30 counted shows 150; a book missing from the cache shows
                                // only the counted part and keeps no cover path.
                                long readTime = 0;
                                MyEBookModel myEBookModel = cacheMyEBookController.getData(eBookRecentReadModel.getProductID());
                                if (myEBookModel != null) {
                                    readTime += myEBookModel.getReadTime();
                                    eBookRecentReadModel.setImagePath(myEBookModel.getProductPhoto());
                                }
                                readTime += eBookReadTimeController.countTime(eBookRecentReadModel.getProductID());
                                eBookRecentReadModel.setReadTime(readTime);
                            }
                        }
                        // listRecentModels is a field written on the worker thread and read here
                        // on the UI thread, including later by the click listener through its
                        // position.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listRecentModels.size() > 0) {
                                    recentReadAdapter = new RecentReadAdapter(listRecentModels, getActivity());
                                    recentReadAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The book and its download record are looked up again
                                            // at click time; if either is gone, the click does
                                            // nothing.
                                            CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
                                            MyEBookModel myEBookModel = cacheMyEBookController.getData(listRecentModels.get(position).getProductID());
                                            if (myEBookModel == null) {
                                                return;
                                            }
                                            DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());
                                            if (downloadEpubModel == null) {
                                                return;
                                            }
                                            String localEpubUrl = downloadEpubModel.getLocalEpubUrl();
                                            File file = new File(localEpubUrl);
                                            // A local file that still exists opens directly in
                                            // FBReader. Otherwise the user is offered a
                                            // re-download, because the recorded path no longer
                                            // points to a file.
                                            if (file.exists()) {
                                                Intent intent = new Intent(getActivity(), FBReader.class);
                                                intent.putExtra("path", localEpubUrl);
                                                intent.putExtra("productID", myEBookModel.getProductID());
                                                intent.putExtra("productName", myEBookModel.getProductName());
                                                intent.putExtra("author", myEBookModel.getProductAuthor());
                                                intent.putExtra("bookPhoto", myEBookModel.getProductPhoto());
                                                intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                                                intent.putExtra("type", 2);
                                                intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                                                startActivity(intent);
                                            } else {
                                                downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onRightClick(String msg) {
                                                        // The re-download needs a connection and enough free
                                                        // storage; each failure shows its own message and
                                                        // leaves the record unchanged.
                                                        boolean isConnection = NetworkManager.isConnection();
                                                        if (!isConnection) {
                                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            return false;
                                                        }
                                                        if (!CacheUtility.hasEnoughMemory()) {
                                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                                            return false;
                                                        }
                                                        // Both branches reset the record the same way:
                                                        // status 0, empty localEpubUrl, progress 0, download
                                                        // date now. They differ only in
                                                        // isAllowUnWifiDownload: 0 when started on WIFI, 1
                                                        // otherwise. The book is then moved to the front of
                                                        // the download queue.
                                                        if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                            myEBookModel.setDownloadStatus(0);
                                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                            myBookListAdapter.notifyDataSetChanged();
                                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                        } else {
                                                            myEBookModel.setDownloadStatus(0);
                                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 1), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                            myBookListAdapter.notifyDataSetChanged();
                                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLeftClick(String msg) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                downloadEpubTipDialog.setTitle("操作提示");
                                                downloadEpubTipDialog.setContentText1("文件丢失或损坏重新下载后阅读");
                                                // The mobile-data tip text is always built from the
                                                // product size; only its visibility depends on the
                                                // network.
                                                String s = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                                                downloadEpubTipDialog.setTip(s);
                                                // Shown only when connected and not on WIFI.
                                                // changeDownloadEpubDialogTip applies the same rule
                                                // when the network changes, so keep the two
                                                // conditions identical.
                                                if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                    downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                                                } else {
                                                    downloadEpubTipDialog.setTipVisible(View.GONE);
                                                }
                                                downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
                                                downloadEpubTipDialog.setRightText("重新下载").setTextColor(0xff07c160);
                                                downloadEpubTipDialog.show();
                                            }
                                        }
                                    });
                                    // A span count of 1 with horizontal orientation gives a single
                                    // scrolling row.
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                                    gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    // The tag marks that the decoration was already added. Without
                                    // it, every refresh would stack another decoration and widen
                                    // the gaps.
                                    if (recyclerView.getTag() == null) {
                                        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                                            @Override
                                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                                // Every item gets a 20dp left gap, and the last item
                                                // also gets a 20dp right gap. At a density of 2 that
                                                // is 40px on each side. The check reads the
                                                // recentReadAdapter field, so it follows whichever
                                                // adapter was set last.
                                                int widthPixels = DensityUtil.dip2px(getActivity(), 20);
                                                outRect.set(widthPixels, 0, parent.getChildAdapterPosition(view) == recentReadAdapter.getItemCount() - 1 ? widthPixels : 0, 0);
                                            }
                                        };
                                        recyclerView.addItemDecoration(itemDecoration);
                                        recyclerView.setTag(itemDecoration);
                                    }
                                    recyclerView.setAdapter(recentReadAdapter);
                                    rlRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    rlRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Selects which count setFolderheaderViewNum shows in the folder header.
     */
    public enum enumShowUINum {
        EssayNum,
        LibraryNum,
        FolderNum,
        FollowUnReadNum,
        BookNum
    }

    /**
     * Follow view uses CategoryID "-3" with adapter type 3. The essay view pairs "-2" with 2, and
     * all-articles pairs "" with 1, so keep each pair together.
     */
    private void changeToMyFollow() {
        rlFolderBookType.setVisibility(View.GONE);
        rlFolderBookTypeVirtual.setVisibility(View.GONE);
        CategoryID = "-3";
        currentPage = "mylibrary";
        currentAdapterType = 3;
        // The last category is stored per user under "lastCategoryID_" plus userID.
        sh.WriteItem("lastCategoryID_" + userID, CategoryID);
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        layout_rel_manage.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        llHelpContainer.setVisibility(View.GONE);
        initMyFollowData();
        setFolderheaderViewNum("我的关注", "-1", enumShowUINum.FollowUnReadNum, null);
        showReturnTop(false);
        ShowBottbar(true);
    }

    public void changeToEssay() {
        rlFolderBookType.setVisibility(View.GONE);
        rlFolderBookTypeVirtual.setVisibility(View.GONE);
        CategoryID = "-2";
        currentAdapterType = 2;
        sh.WriteItem("lastCategoryID_" + userID, CategoryID);
        currentPage = "mylibrary";
        // Switching to essays always resets the essay folder to id 0, named "全部", before loading.
        essayCategoryID = 0;
        essayCategoryName = "全部";
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        // The adapter is attached before the background load, so the list shows the adapter's
        // current contents until the load posts a refresh.
        list.setAdapter(listItemAdapterEssay);
        llNoData.setVisibility(View.GONE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // userID "0" takes the tourist path, which reads essays from the local database
                // only.
                if (userID.equals("0")) {
                    getTouristEssay();
                } else {
                    initEssayListData();
                }
            }
        });
        setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
        showReturnTop(false);
        ShowBottbar(true);
    }

    private void getTouristEssay() {
        try {
            getEssayFromDb();
            // Runs on a worker thread, so UI work is posted through handler. The list is refreshed
            // regardless, but tips and the manage button are shown only if the essay view is still
            // current.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listItemAdapterEssay.notifyDataSetChanged();
                    if (currentAdapterType != 2) {
                        return;
                    }
                    runnableShowTips.run();
                    testShowManageBtn();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are printed and swallowed, so the caller continues with whatever folder data is
     * already stored.
     */
    private void syncEssayCategory() {
        try {
            new EssayFolderSynchronizeUtil(this.userID).synchronize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncEBookCategory() {
        try {
            new EBookFolderSynchronizeUtil(this.userID).synchronize(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeToAllArticle() {
        rlFolderBookType.setVisibility(View.GONE);
        rlFolderBookTypeVirtual.setVisibility(View.GONE);
        currentAdapterType = 1;
        CategoryID = "";
        list.setAdapter(listItemAdapter);
        sh.WriteItem("lastCategoryID_" + userID, CategoryID);
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        currentPage = "mylibrary";
        SelectCategoryName = "全部";
        ChangeListData();
        setFolderheaderViewNum(SelectCategoryName, "", enumShowUINum.LibraryNum, null);
    }

    private void showMoreMenu() {
        try {
            layoutMoreMenu.setVisibility(View.VISIBLE);
            // For userID "0" the history, download, exit and divider rows are hidden. Wallet,
            // activity data and preference rows are hidden for every user.
            if (userID.equals("0")) {
                layoutReadHistory.setVisibility(View.GONE);
                layoutMyDownload.setVisibility(View.GONE);
                layoutMyWallet.setVisibility(View.GONE);
                layoutActivityData.setVisibility(View.GONE);
                layoutExit.setVisibility(View.GONE);
                divider7.setVisibility(View.GONE);
            } else {
                layoutReadHistory.setVisibility(View.VISIBLE);
                layoutMyDownload.setVisibility(View.VISIBLE);
                layoutMyWallet.setVisibility(View.GONE);
                layoutActivityData.setVisibility(View.GONE);
                layoutExit.setVisibility(View.VISIBLE);
                divider7.setVisibility(View.VISIBLE);
            }
            layoutPreference.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadRedNum() {
        MyBottomBarUtil.getInstance().init(layout_rel_bottbar, 0, getActivity());
    }

    private void registerNetworkChangeReceiver() {
        //BroadcastReceiver广播事件接收
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MLog.i(MobclickAgentPageNmae, "网络变化");
                setRedTip(true);
                changeDownloadEpubDialogTip();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //动态注册BroadcastReceiver
        registerReceiver(broadcastReceiver, filter);
    }

    private void changeDownloadEpubDialogTip() {
        try {
            // Only acts on a dialog that exists and is currently showing; otherwise there is
            // nothing to update.
            if (downloadEpubTipDialog != null && downloadEpubTipDialog.isShowing()) {
                if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                } else {
                    downloadEpubTipDialog.setTipVisible(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmIdentitySuccess() {
        // Has no effect until userInfoModel is loaded. When it is, marks the user valid and
        // refreshes the red tip.
        if (userInfoModel != null) {
            userInfoModel.setIsValid(1);
            setRedTip(true);
        }
    }

}
