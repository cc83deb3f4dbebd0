package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.CartoonReaderActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.BookCatelogModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONObject;

/**
 * 书籍详情-试读目录集合绑定适配器
 */
public class BookDetailCatalogForRecyclerViewAdapter extends BaseQuickAdapter<BookCatelogModel, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private ActivityBase activityBase;
    private BookStoreDataModel bookStoreDataModel;

    public BookDetailCatalogForRecyclerViewAdapter(ActivityBase mContext, BookStoreDataModel order) {
        super(R.layout.bookdetail_catelog_item);
        this.activityBase = mContext;
        this.bookStoreDataModel = order;
        // The adapter handles its own row clicks, so callers need not register a listener.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookCatelogModel item) {
        if (item != null) {
            LinearLayout layout_rel_1 = helper.getView(R.id.layout_rel_1);
            TextView tv_title = helper.getView(R.id.tv_title);
            tv_title.setText(item.getCatelogName());
            TextView tv_tryread = helper.getView(R.id.tv_tryread);
            View divider1 = helper.getView(R.id.divider1);
            layout_rel_1.setPadding(DensityUtil.dip2px(mContext, 15) * item.getLevel(), 0, DensityUtil.dip2px(mContext, 15), 0);
            if (activityBase.IsNightMode.equals("0")) {
                tv_title.setTextColor(0xFF5C5C5C);
                divider1.setBackgroundResource(R.color.line);
            } else {
                tv_title.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                divider1.setBackgroundResource(R.color.line_night);
            }
            // Shows the try-read label only when the chapter is trial-readable, the book is
            // unpurchased and its sale flag is 1, the same rows that onItemClick opens with type
            // 1.
            if (item.getIsread() == 1 && bookStoreDataModel.getIspurchased() == 0 && bookStoreDataModel.getOnsale() == 1) {
                tv_tryread.setVisibility(View.VISIBLE);
            } else {
                tv_tryread.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chapter id that toRead stores before taking any EPUB path; toFBReader passes it to FBReader
     * as a string, and it stays null if toFBReader runs before toRead has taken that branch.
     */
    private String readCatalogID;

    /**
     * Opens the given chapter; trialType selects which stored download record is used (1 for
     * trial, 2 for full as called from onItemClick). Any exception is caught and only printed, so
     * a failure leaves the page as it was.
     */
    public void toRead(int catalogID, int trialType) {
        try {
            // Product type 5 skips downloads entirely and hands the chapter straight to the
            // cartoon reader.
            if (this.bookStoreDataModel.getProductType() == 5) {
                Intent intent = new Intent(this.activityBase, CartoonReaderActivity.class);
                intent.putExtra("trialType", trialType);
                intent.putExtra("productID", this.bookStoreDataModel.getProductID());
                intent.putExtra("bookName", this.bookStoreDataModel.getProductName());
                intent.putExtra("isFavorite", this.bookStoreDataModel.getIsfavorite() == 1);
                intent.putExtra("catalogID", catalogID);
                this.activityBase.startActivity(intent);
            } else {
                readCatalogID = String.valueOf(catalogID);
                DownloadEpubController downloadEpubController = new DownloadEpubController(activityBase.userID);
                // Looks up the record stored for this product and type; null means none has been
                // saved yet, so a new one is built and inserted.
                DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(bookStoreDataModel.getProductID(), trialType);
                if (downloadEpubModel == null) {
                    if (NetworkManager.isConnection()) {
                        // Storage is checked before anything is written, so a full device leaves
                        // no new record behind.
                        if (!CacheUtility.hasEnoughMemory()) {
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                            return;
                        }
                        //初始化数据
                        downloadEpubModel = new DownloadEpubModel();
                        downloadEpubModel.setProductID(bookStoreDataModel.getProductID());
                        downloadEpubModel.setProductSize(bookStoreDataModel.getProductsize());
                        downloadEpubModel.setType(trialType);
                        downloadEpubModel.setDownloadDate(CommClass.getUTCTimeInMillis());
                        downloadEpubModel.setDownloadStatus(0);
                        downloadEpubModel.setDownloadProgress(0.0);
                        // A new record starts at status 0 with zero progress and with non-WIFI
                        // downloading allowed.
                        downloadEpubModel.setIsAllowUnWifiDownload(1);
                        //判断当前网络是不是WIFI环境
                        if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                            //显示提示弹窗
                            DownloadEpubModel finalDownloadEpubModel = downloadEpubModel;
                            // On a mobile connection the insert is deferred into the dialog's
                            // confirm action, so cancelling leaves no record. The copy into a
                            // separate variable is needed because downloadEpubModel is reassigned
                            // above, and a lambda may capture only effectively final locals.
                            ShowDownLoadChoiceDialog(downloadEpubModel, () -> downloadEpubController.insert(finalDownloadEpubModel));
                        } else {
                            //执行插入方法
                            downloadEpubController.insert(downloadEpubModel);
                            toDownload(trialType);
                        }
                    } else {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    }
                } else {
                    // Status 4 is the only case that reads the local file; any other status is
                    // treated as an unfinished download and restarted.
                    if (downloadEpubModel.getDownloadStatus() == 4) {
                        String localUrl = downloadEpubModel.getLocalEpubUrl();
                        File file = new File(localUrl);
                        // A finished record whose file has since been deleted is reset below and
                        // downloaded again instead of opened.
                        if (file.exists()) {
                            //直接去FBReader界面
                            toFBReader(trialType);
                        } else {
                            if (NetworkManager.isConnection()) {
                                if (!CacheUtility.hasEnoughMemory()) {
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                                    return;
                                }
                                //重新下载
                                downloadEpubModel.setLocalEpubUrl("");
                                // Clears the path and progress and returns the record to status 0
                                // before it is persisted, so the saved row looks like a fresh
                                // download.
                                downloadEpubModel.setDownloadDate(CommClass.getUTCTimeInMillis());
                                downloadEpubModel.setDownloadStatus(0);
                                downloadEpubModel.setDownloadProgress(0.0);
                                downloadEpubModel.setIsAllowUnWifiDownload(1);
                                if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                    DownloadEpubModel finalDownloadEpubModel = downloadEpubModel;
                                    // Only the five reset fields are written back, through an
                                    // update keyed by product and type, and on a mobile connection
                                    // only after the user confirms.
                                    ShowDownLoadChoiceDialog(downloadEpubModel, () -> downloadEpubController.update(bookStoreDataModel.getProductID(), trialType,
                                            new KeyValueModel("localEpubUrl", finalDownloadEpubModel.getLocalEpubUrl()),
                                            new KeyValueModel("downloadDate", finalDownloadEpubModel.getDownloadDate()),
                                            new KeyValueModel("downloadStatus", finalDownloadEpubModel.getDownloadStatus()),
                                            new KeyValueModel("downloadProgress", finalDownloadEpubModel.getDownloadProgress()),
                                            new KeyValueModel("isAllowUnWifiDownload", finalDownloadEpubModel.getIsAllowUnWifiDownload())));
                                } else {
                                    //执行更新方法
                                    downloadEpubController.update(bookStoreDataModel.getProductID(), trialType,
                                            new KeyValueModel("localEpubUrl", downloadEpubModel.getLocalEpubUrl()),
                                            new KeyValueModel("downloadDate", downloadEpubModel.getDownloadDate()),
                                            new KeyValueModel("downloadStatus", downloadEpubModel.getDownloadStatus()),
                                            new KeyValueModel("downloadProgress", downloadEpubModel.getDownloadProgress()),
                                            new KeyValueModel("isAllowUnWifiDownload", downloadEpubModel.getIsAllowUnWifiDownload()));
                                    toDownload(trialType);
                                }
                            } else {
                                // With no connection the handler receives -1000, which hides the
                                // loading overlay and shows the network error.
                                handlerDownLoad.sendEmptyMessage(-1000);
                            }
                        }
                    } else {
                        if (NetworkManager.isConnection()) {
                            if (!CacheUtility.hasEnoughMemory()) {
                                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                                return;
                            }
                            //让状态恢复到等待状态
                            downloadEpubModel.setDownloadStatus(0);
                            // Unfinished records keep their saved path and progress; only the
                            // status and the non-WIFI flag are reset before restarting.
                            downloadEpubModel.setIsAllowUnWifiDownload(1);
                            toDownload(trialType);
                            DownloadEpubModel finalDownloadEpubModel1 = downloadEpubModel;
                            if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                ShowDownLoadChoiceDialog(downloadEpubModel, () -> downloadEpubController.update(bookStoreDataModel.getProductID(), trialType,
                                        new KeyValueModel("downloadStatus", finalDownloadEpubModel1.getDownloadStatus()),
                                        new KeyValueModel("isAllowUnWifiDownload", finalDownloadEpubModel1.getIsAllowUnWifiDownload())));
                            } else {
                                //执行更新方法
                                downloadEpubController.update(bookStoreDataModel.getProductID(), trialType,
                                        new KeyValueModel("downloadStatus", downloadEpubModel.getDownloadStatus()),
                                        new KeyValueModel("isAllowUnWifiDownload", downloadEpubModel.getIsAllowUnWifiDownload()));
                                toDownload(trialType);
                            }
                        } else {
                            handlerDownLoad.sendEmptyMessage(-1000);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示下载选择弹窗
     */
    private void ShowDownLoadChoiceDialog(DownloadEpubModel downloadEpubModel, Runnable doAfter) {
        ChoiceDialog dialog = new ChoiceDialog(activityBase);
        dialog.setTitle("下载提示");
        dialog.setLeftText("取消").setTextColor(Color.parseColor("#FF000000"));
        dialog.setContentText1("电子书需要下载后阅读");
        // The traffic estimate is the book's size formatted by FileUtil, and it is shown only when
        // the active connection is not WIFI.
        dialog.setTip("当前为移动网络，大约消耗" + FileUtil.formatFileSize2(bookStoreDataModel.getProductsize()) + "流量");
        dialog.setRightText("确认下载").setTextColor(0xFF11D16D);
        if (NetworkManager.isConnection()) {
            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                dialog.setTipVisible(View.GONE);
            } else {
                dialog.setTipVisible(View.VISIBLE);
            }
        } else {
            dialog.setTipVisible(View.GONE);
        }
        dialog.show();
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String text) {
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onRightClick(String text) {
                if (!CacheUtility.hasEnoughMemory()) {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                } else {
                    //步骤一、执行插入或者更新方法
                    doAfter.run();
                    //步骤二、从服务器上下载该电子书
                    toDownload(downloadEpubModel.getType());
                }
                return false;
            }
        });
    }

    /**
     * 从服务器上下载电子书
     */
    private void toDownload(int trialType) {
        try {
            if (NetworkManager.isConnection()) {
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String json = RequestServerUtil.GetDataStringSupportPostGuest(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam +
                                            "&op=getproductinfo&productid=" + bookStoreDataModel.getProductID() + "&type=" + bookStoreDataModel.getProductType()
                                    , "", true);
                            if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(json);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // Stores the fresh sale flag on the shared model, so later
                                    // taps in onItemClick also see a book that has gone off sale.
                                    bookStoreDataModel.setOnsale(jsonObject.getInt("onsale"));
                                    //下载
                                    activityBase.runOnUiThread(() -> {
                                        if (bookStoreDataModel.getOnsale() == 0) {
                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该产品已下架", "我知道了", Color.parseColor("#FF3B30"));
                                        } else {
                                            // trialType 1 goes to DownloadTrialEpubUtil for this
                                            // product; any other value goes to
                                            // DownloadEpubManager's jumpTheQueueAndStart.
                                            if (trialType == 1) {
                                                DownloadTrialEpubUtil.getInstance(bookStoreDataModel.getProductID()).start(2);
                                            } else {
                                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(bookStoreDataModel.getProductID(), 2);
                                            }
                                        }
                                    });
                                } else {
                                    handlerDownLoad.sendEmptyMessage(status);
                                }
                            } else {
                                handlerDownLoad.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerDownLoad.sendEmptyMessage(-1000);
                        }
                    }
                });
            } else {
                handlerDownLoad.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handlerDownLoad.sendEmptyMessage(-1000);
        }
    }

    /**
     * Opens FBReader on the stored EPUB for this product and type, passing book metadata and
     * readCatalogID. Nothing happens if the file is missing, and a missing record throws inside
     * the try and is only printed.
     */
    public void toFBReader(int type) {
        try {
            DownloadEpubController downloadEpubController = new DownloadEpubController(activityBase.userID);
            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(bookStoreDataModel.getProductID(), type);
            String localUrl = downloadEpubModel.getLocalEpubUrl();
            MLog.d("toFBReader", "type:" + type + "==localUrl:" + localUrl);
            File file = new File(localUrl);
            if (file.exists()) {
                Intent intent = new Intent(activityBase, FBReader.class);
                intent.putExtra("path", localUrl);
                intent.putExtra("productID", bookStoreDataModel.getProductID());
                intent.putExtra("productName", bookStoreDataModel.getProductName());
                intent.putExtra("author", bookStoreDataModel.getProductAuthor());
                intent.putExtra("bookPhoto", bookStoreDataModel.getProductPhoto());
                intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                intent.putExtra("type", type);
                intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                intent.putExtra("isFavorite", bookStoreDataModel.getIsfavorite());
                intent.putExtra("catalogID", readCatalogID);
                activityBase.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message hides the loading overlay; codes 10001, -100 and -1000 also show the network
     * error, while other server status codes only hide the overlay. Built with the no-argument
     * constructor, it handles messages on the looper of the thread that creates the adapter.
     */
    private Handler handlerDownLoad = new Handler() {
        public void handleMessage(Message msg) {
            try {
                activityBase.layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 10001:
                    case -100:
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A book that is off sale ignores taps on any row.
        if (bookStoreDataModel.getOnsale() == 0) return;
        // Unpurchased books open trial-readable chapters as type 1 and show the buy dialog for the
        // other chapters; purchased books always open the full edition, type 2.
        if (bookStoreDataModel.getIspurchased() == 0) {
            if (getItem(position).getIsread() == 1) {
                toRead(getItem(position).getCatelogID(), 1);
            } else {
                new BuyVipDialog(activityBase, 276, new ChannelInfoModel("a3-5", "", String.valueOf(bookStoreDataModel.getProductID()))).show();
            }
        } else {
            toRead(getItem(position).getCatelogID(), 2);
        }
    }
}
