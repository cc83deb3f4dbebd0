package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DeleteBookUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SyncBookPurchaseStatusUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExtensiblePopupWindow;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONObject;

/**
 * 我的图书馆Activity
 */

public class MyLibrary extends ActivityBase {

    /**
     * This is the adapter's backing list. It is cleared and mutated in place, so the adapter must
     * be notified after each change.
     */
    private List<MyEBookModel> listItemEBook;

    private MyBookListAdapter myBookListAdapter;

    /**
     * 0 = all, 1 = purchased, 2 = favourites, matching the popup entries and labels.
     */
    private int bookType;

    /**
     * This is sent as categoryid with every delete request.
     */
    private int bookCategoryID;

    private Handler handlerDeleteBook;

    private TextView tvFolderBookType;

    private TextView tvFolderBookTypeVirtual;

    private ChoiceDialog downloadEpubTipDialog;

    private ListView list;

    /**
     * 同步电子书购买状态
     */
    private void syncEBookPurchaseStatus() {
        try {
            SyncBookPurchaseStatusUtil syncBookPurchaseStatusUtil = new SyncBookPurchaseStatusUtil();
            syncBookPurchaseStatusUtil.sync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entries are added in index order 0, 1, 2, matching the bookType values handled in
     * updateBookTypeUI.
     */
    private void showBookTypePopupWindow(View view) {
        try {
            List<ExtensiblePopupWindow.PopupWindowModel> popupWindowModels = new ArrayList<>();
            ExtensiblePopupWindow.PopupWindowModel popupWindowModel = new ExtensiblePopupWindow.PopupWindowModel();
            popupWindowModel.setTitle("全部");
            popupWindowModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBookListType(0);
                }
            });
            popupWindowModels.add(popupWindowModel);

            ExtensiblePopupWindow.PopupWindowModel popupWindowModel1 = new ExtensiblePopupWindow.PopupWindowModel();
            popupWindowModel1.setTitle("已购");
            popupWindowModel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBookListType(1);
                }
            });
            popupWindowModels.add(popupWindowModel1);

            ExtensiblePopupWindow.PopupWindowModel popupWindowModel2 = new ExtensiblePopupWindow.PopupWindowModel();
            popupWindowModel2.setTitle("收藏");
            popupWindowModel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBookListType(2);
                }
            });
            popupWindowModels.add(popupWindowModel2);

            ExtensiblePopupWindow extensiblePopupWindow = new ExtensiblePopupWindow(getActivity(), popupWindowModels, ExtensiblePopupWindow.STYLE.STYLE_RIGHT_UP, true);
            extensiblePopupWindow.showPopupWindow(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeBookListType(int type) {
        try {
            // Choosing the type already shown does nothing and avoids a needless reload.
            if (bookType == type) {
                return;
            }

            bookType = type;

            updateBookTypeUI();

            // The rows are cleared and the adapter refreshed before reloading, so rows from the
            // previous filter are neither shown nor clickable while the new list loads.
            listItemEBook.clear();
            myBookListAdapter.notifyDataSetChanged();

            initBookListData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBookTypeUI() {
        try {
            // A type outside 0 to 2 leaves both labels unchanged.
            switch (bookType) {
                case 0:
                    tvFolderBookType.setText("全部");
                    tvFolderBookTypeVirtual.setText("全部");
                    break;

                case 1:
                    tvFolderBookType.setText("已购");
                    tvFolderBookTypeVirtual.setText("已购");
                    break;

                case 2:
                    tvFolderBookType.setText("收藏");
                    tvFolderBookTypeVirtual.setText("收藏");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快速移除弹窗
     *
     * @param position 删除选项
     */
    private void onBookLongClick(final int position) {
        try {
            PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {
                }

                @Override
                public void onConfirmClick() {
                    // The position was captured when the dialog opened. The list may have shrunk
                    // or been cleared since then (for example by switching the book type), so it
                    // is checked again before indexing.
                    if (position < listItemEBook.size()) {
                        MyEBookModel myEBookModel = listItemEBook.get(position);
                        delete(myEBookModel);
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
            promptDialog.setConfirmText("确定移出");
            promptDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个电子书
     *
     * @param myEBookModel
     */
    private void delete(final MyEBookModel myEBookModel) {
        // The network is checked on the UI thread before the request is queued, so going offline
        // never starts a thread.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    // This runs on a pool thread. Every outcome reaches the UI only through
                    // handlerDeleteBook. An empty reply, the literal "-2000" and any exception all
                    // map to message -2000.
                    String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=deletebookshelf&productid=" + myEBookModel.getProductID() + "&categoryid=" + bookCategoryID, true);
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        handlerDeleteBook.sendEmptyMessage(-2000);
                    } else {
                        JSONObject objResult = new JSONObject(result);
                        int status = objResult.getInt("status");

                        // Ordering matters. The what=1 message is queued before
                        // onBookManageFinished is posted, and both go to the same handler, so the
                        // row update runs first. The callback is posted only after the download
                        // queue entry and the local data have been removed.
                        if (status == 1) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = myEBookModel;
                            handlerDeleteBook.sendMessage(message);

                            // 移除缓存
                            DownloadEpubManager.getInstance().deleteAndStartNext(myEBookModel.getProductID());

                            // 删除用户本地的关联数据
                            DeleteBookUtil deleteBookUtil = new DeleteBookUtil(userID);
                            deleteBookUtil.delete(myEBookModel.getMyProductID());

                            handlerDeleteBook.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The product ID is passed as a one-element string array.
                                    onBookManageFinished(new String[]{myEBookModel.getProductID() + ""});
                                }
                            });

                        } else if (status == 10001) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = Uri.decode(objResult.getString("message"));
                            handlerDeleteBook.sendMessage(message);

                        } else {
                            // Any other server status is forwarded unchanged as the message code.
                            handlerDeleteBook.sendEmptyMessage(status);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                    handlerDeleteBook.sendEmptyMessage(-2000);
                }
            }
        });
    }

    /**
     * 列表单击事件
     *
     * @param position
     */
    private void onBookClick(int position) {
        // Position is not range-checked here, unlike the long-click path.
        MyEBookModel myEBookModel = listItemEBook.get(position);

        //已购与未购的点击处理不同
        if (myEBookModel.getIsPurchased() == 0) {
            //未购
            Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
            intent.putExtra("productid", myEBookModel.getProductID());
            intent.putExtra("producttype", myEBookModel.getProductType());
            startActivity(intent);
        } else {
            //已购进行下载操作
            final DownloadEpubController downloadEpubController = new DownloadEpubController(userID);

            // 1 and 5 pause, 4 opens the reader, and the remaining statuses start or resume a
            // download. Every start path sets status 0, refreshes the row, then moves the book to
            // the front of the download queue.
            switch (myEBookModel.getDownloadStatus()) {
                case -1:
                case -2:

                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }

                    // A download never starts unless there is network and enough storage.
                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                        return;
                    }

                    if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {// wifi状态下直接下载
                        // Status -1 updates an existing download row. Status -2 has no row yet, so
                        // a new one is inserted.
                        if (myEBookModel.getDownloadStatus() == -1) {
                            // The model is set first because the downloadStatus value written
                            // below is read back from the model.
                            myEBookModel.setDownloadStatus(0);

                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                    new KeyValueModel("isAllowUnWifiDownload", 0),
                                    new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                        } else {
                            DownloadEpubModel downloadEpubModel = new DownloadEpubModel();
                            downloadEpubModel.setProductID(myEBookModel.getProductID());
                            downloadEpubModel.setType(2);
                            downloadEpubModel.setDownloadDate(System.currentTimeMillis());
                            downloadEpubModel.setDownloadStatus(myEBookModel.getDownloadStatus());
                            downloadEpubModel.setIsAllowUnWifiDownload(0);
                            downloadEpubController.insert(downloadEpubModel);
                        }

                        myBookListAdapter.notifyDataSetChanged();
                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                    } else { // 移动网络下
                        // On mobile data nothing is queued until the user confirms. The network is
                        // checked again on confirm because it may change while the dialog is open.
                        downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String inputText) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return false;
                                }

                                // 先记下原状态，再置为等待下载
                                int previousStatus = myEBookModel.getDownloadStatus();
                                myEBookModel.setDownloadStatus(0);

                                if (previousStatus == -1) {
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 0),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                } else {
                                    DownloadEpubModel downloadEpubModel = new DownloadEpubModel();
                                    downloadEpubModel.setProductID(myEBookModel.getProductID());
                                    downloadEpubModel.setType(2);
                                    downloadEpubModel.setDownloadDate(System.currentTimeMillis());
                                    downloadEpubModel.setDownloadStatus(myEBookModel.getDownloadStatus());
                                    downloadEpubModel.setIsAllowUnWifiDownload(0);
                                    downloadEpubController.insert(downloadEpubModel);
                                }
                                myBookListAdapter.notifyDataSetChanged();
                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());

                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String inputText) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        downloadEpubTipDialog.setTitle("操作提示");

                        downloadEpubTipDialog.setContentText1("电子书需要下载后阅读");

                        // A fresh download has no progress, so the estimate is the full product
                        // size.
                        String tipTxt = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                        downloadEpubTipDialog.setTip(tipTxt);

                        downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);

                        downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xFF07C160);

                        downloadEpubTipDialog.show();
                    }
                    break;
                // These statuses only update the row, never insert one, so a download record is
                // expected to exist for the book and trial type.
                case 0:
                case 2:
                case 3:

                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }

                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                        return;
                    }

                    if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {

                        myEBookModel.setDownloadStatus(0);
                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                new KeyValueModel("isAllowUnWifiDownload", 0),
                                new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                        myBookListAdapter.notifyDataSetChanged();
                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                    } else { // 移动网络下
                        // The stored record supplies both the mobile-data permission and the
                        // progress used in the traffic estimate.
                        DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());

                        // The user has already allowed mobile data for this book, so the download
                        // resumes without asking again.
                        if (downloadEpubModel.getIsAllowUnWifiDownload() == 1) {// 已授权继续下载
                            myEBookModel.setDownloadStatus(0);
                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                    new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                            myBookListAdapter.notifyDataSetChanged();
                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                            break;
                        }

                        downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String inputText) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return false;
                                }

                                // The network is checked again at confirm time. On Wi-Fi the
                                // mobile permission flag is cleared to 0. On mobile it is stored
                                // as 1, so later resumes of this book skip the dialog (see the
                                // check at 394).
                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                    myEBookModel.setDownloadStatus(0);
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 0),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                } else { // 移动网络
                                    myEBookModel.setDownloadStatus(0);
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 1),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                }

                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String inputText) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        downloadEpubTipDialog.setTitle("操作提示");
                        downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);

                        downloadEpubTipDialog.setContentText1("电子书需要下载后阅读");

                        // The estimate treats the stored progress as a fraction of 1. For example,
                        // a 10 MB book at progress 0.3 shows about 7 MB. The estimate uses the
                        // stored record's progress, while the button label below uses the list
                        // model's progress.
                        String tipTxt = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize() * (1 - downloadEpubModel.getDownloadProgress())) + "流量";
                        downloadEpubTipDialog.setTip(tipTxt);

                        // Wording depends on whether any progress exists: "继续下载" for a partial
                        // download, "确认下载" otherwise.
                        if (myEBookModel.getDownloadProgress() > 0) {
                            downloadEpubTipDialog.setRightText("继续下载").setTextColor(0xFF07C160);
                        } else {
                            downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xFF07C160);
                        }

                        downloadEpubTipDialog.show();
                    }

                    break;
                // Pausing stores status 2, so a later tap takes the resume path. The manager then
                // moves on to the next queued book.
                case 1: // 下载中  点击暂停下载按钮，结束下载任务
                    myEBookModel.setDownloadStatus(2);
                    myBookListAdapter.notifyDataSetChanged();

                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                    DownloadEpubManager.getInstance().stopCurrentAndStartNext();

                    break;
                // Status 5 is paused the same way as status 1.
                case 5:
                    MLog.i("DownloadEpubManager", "STATUS_READY");

                    myEBookModel.setDownloadStatus(2);
                    myBookListAdapter.notifyDataSetChanged();

                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                    DownloadEpubManager.getInstance().stopCurrentAndStartNext();

                    break;
                case 4:// 已下载 点击进入阅读模式
                    // The reader is opened from the stored local path, not from the list model.
                    DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());

                    String bookPath = downloadEpubModel.getLocalEpubUrl();

                    File file = new File(bookPath);

                    if (!file.exists()) {// 如果为文件不存在，提示重新下载后阅读

                        downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String inputText) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return false;
                                }

                                if (!CacheUtility.hasEnoughMemory()) {
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                    return false;
                                }

                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {// wifi状态下直接下载
                                    myEBookModel.setDownloadStatus(0);

                                    // The path, date and progress are reset, so the new download
                                    // starts from zero instead of resuming into the lost file.
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 0),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()),
                                            new KeyValueModel("localEpubUrl", ""),
                                            new KeyValueModel("downloadDate", System.currentTimeMillis()),
                                            new KeyValueModel("downloadProgress", 0));
                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                } else { // 移动网络下
                                    myEBookModel.setDownloadStatus(0);
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 1),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()),
                                            new KeyValueModel("localEpubUrl", ""),
                                            new KeyValueModel("downloadDate", System.currentTimeMillis()),
                                            new KeyValueModel("downloadProgress", 0));

                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                }

                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String inputText) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        downloadEpubTipDialog.setTitle("操作提示");
                        downloadEpubTipDialog.setContentText1("文件丢失或损坏重新下载后阅读");
                        String tipTxt = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                        downloadEpubTipDialog.setTip(tipTxt);
                        // The traffic tip is shown only on a mobile connection. It is hidden when
                        // offline or on Wi-Fi.
                        if (!NetworkManager.isConnection()) {
                            downloadEpubTipDialog.setTipVisible(View.GONE);
                        } else {
                            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                downloadEpubTipDialog.setTipVisible(View.GONE);
                            } else {
                                downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                            }
                        }

                        downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);

                        downloadEpubTipDialog.setRightText("重新下载").setTextColor(0xFF07C160);

                        downloadEpubTipDialog.show();

                        // Returning here keeps the reader from opening on a missing file.
                        return;
                    }

                    Intent intent = new Intent(getActivity(), FBReader.class);
                    intent.putExtra("path", bookPath);
                    intent.putExtra("productID", myEBookModel.getProductID());
                    intent.putExtra("productName", myEBookModel.getProductName());
                    intent.putExtra("author", myEBookModel.getProductAuthor());
                    intent.putExtra("bookPhoto", myEBookModel.getProductPhoto());
                    intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                    intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                    intent.putExtra("type", 2);
                    intent.putExtra("isFavorite", 1);
                    startActivity(intent);
                    break;
            }

        }
    }

}
