package com.obvetro.client.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.List;
import org.json.JSONObject;

/**
 * Lists the user's purchased read cards or e-books in pages of 20. Each page is merged with local
 * reading and download data before it is handed to handlerBook.
 */
public class MyLibrary extends ActivityBase {

    private List<ReadCardModel> listItemReadCard;
    private List<MyEBookModel> listItemEBookTmp;
    private List<MyEBookModel> listItemEBook;
    private int bookType=0;
    private PullToRefreshListView mPullRefreshListView;
    private Runnable runnable;
    /**
     * The value -1000 switches the screen to the read-card list. That list has no cache and no
     * paging.
     */
    private int bookCategoryID=0;

    /**
     * Set before background work starts and checked by getOldBookList, so a second page request is
     * not issued while one is running.
     */
    private boolean isLoadingDataBook=false;
    private View footerView;

    public Handler handler;

    /**
     * Receives the results posted from worker threads. Code 1 is the first e-book page, and its
     * obj may carry the server refresh runnable. Code 2 is a further page, 3 is read cards, and
     * 10001 carries a server message string in obj. Codes -1000 and -2000 are failures.
     */
    public Handler handlerBook;

    private void initBookListData(){
        // Set before dispatch so a scroll-triggered getOldBookList during the initial load returns
        // early.
        isLoadingDataBook=true;
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    // Read-card mode always goes to the server. Offline it sends -1000, and a bad
                    // reply sends -2000.
                    if(bookCategoryID==-1000){
                        if (NetworkManager.isConnection()) {
                            String param = getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getpurchasedcardlist";
                            String result =  RequestServerUtil.GetDataStringWithHost(param,true);
                            // The literal result "-2000" is treated the same as an empty reply.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 1:
                                        listItemReadCard = JSON.parseArray(jsonObject.getString("readcardlist"), ReadCardModel.class);
                                        handlerBook.sendEmptyMessage(3);
                                        break;
                                    case 10001:
                                        Message message = new Message();
                                        message.what = 10001;
                                        // The message key is optional here, so a missing key
                                        // yields an empty string rather than an exception.
                                        message.obj = jsonObject.has("message") ? Uri.decode(jsonObject.getString("message")) : "";
                                        handlerBook.sendMessage(message);
                                        break;
                                    default:
                                        handlerBook.sendEmptyMessage(-2000);
                                }
                            }
                            else{
                                handlerBook.sendEmptyMessage(-2000);
                            }
                        }
                        else{
                            handlerBook.sendEmptyMessage(-1000);
                        }
                    }
                    else {
                        final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                        // Loads the first page from the server and refreshes the cache
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                // Hands the work to the thread pool again, so the network request
                                // never runs on whichever thread calls run(), including a
                                // Handler's thread when the handler starts it from message.obj.
                                MyApplication.executeInThreadPool(new Runnable() {
                                    public void run() {
                                        try {
                                            // When offline, this refresh sends no message, so the
                                            // cached page already shown stays as it is.
                                            if (NetworkManager.isConnection()) {
                                                // The values myproductid=-1 and ot=0 request the
                                                // newest 20 items, the same request getNewBookList
                                                // makes.
                                                String param = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getmyebooklist&myproductid=" + -1 + "&dn=" + 20 + "&categoryid=" + bookCategoryID + "&ot=" + 0 + "&type=" + bookType ;
                                                String result = RequestServerUtil.GetDataStringWithHost(param, true);
                                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    int status = jsonObject.getInt("status");
                                                    if (status == 1) {
                                                        listItemEBookTmp = JSON.parseArray(jsonObject.getString("items"), MyEBookModel.class);
                                                        if (listItemEBookTmp.size() > 0) {
                                                            for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                                                // Names and authors arrive URL-encoded and are
                                                                // decoded before the insert, so the cache holds
                                                                // decoded text.
                                                                listItemEBookTmp.get(i).setProductName(Uri.decode(listItemEBookTmp.get(i).getProductName()));
                                                                listItemEBookTmp.get(i).setProductAuthor(Uri.decode(listItemEBookTmp.get(i).getProductAuthor()));
                                                            }
                                                            // The decoded server page is written to the cache
                                                            // before local reading and download data are merged
                                                            // in.
                                                            ceBookController.insert(listItemEBookTmp);
                                                            EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                                                            DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                                            EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                                                            for (int j = 0; j < listItemEBookTmp.size(); j++) {
                                                                // Read progress is overwritten only when a
                                                                // recent-read record exists for this product.
                                                                // Otherwise the value from the server or cache
                                                                // stays.
                                                                EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(j).getProductID());
                                                                if (recentReadModel != null) {
                                                                    listItemEBookTmp.get(j).setReadProgress(recentReadModel.getReadProgress());
                                                                }
                                                                // The total read time is the server's figure plus
                                                                // the time counted locally for this product. For
                                                                // example, 120 from the server plus 30 counted
                                                                // locally gives 150.
                                                                long readTime = listItemEBookTmp.get(j).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(j).getProductID());
                                                                listItemEBookTmp.get(j).setReadTime(readTime);
                                                                // The download record is matched by both product ID
                                                                // and trial type. With no record the status is -2,
                                                                // and the download progress is left as parsed.
                                                                DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(j).getProductID(),listItemEBookTmp.get(j).getTrialType());
                                                                if (downloadEpubModel == null) {
                                                                    listItemEBookTmp.get(j).setDownloadStatus(-2);
                                                                } else {
                                                                    listItemEBookTmp.get(j).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                                                    listItemEBookTmp.get(j).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                                                }
                                                            }
                                                            updatePrice(listItemEBookTmp);
                                                            updateReadTime(listItemEBookTmp);
                                                        }

                                                        // Sent for any status-1 reply, including an empty
                                                        // item list.
                                                        handlerBook.sendEmptyMessage(1);
                                                    } else {
                                                        handlerBook.sendEmptyMessage(-1000);
                                                    }
                                                } else {
                                                    handlerBook.sendEmptyMessage(-1000);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        };

                        // Cache-first: the cached first page is shown at once, and the server
                        // refresh travels in message.obj for the handler to start afterwards. When
                        // the cache is empty there is nothing to show, so the refresh is started
                        // directly instead.
                        listItemEBookTmp=ceBookController.getData(0L,20,bookCategoryID,bookType);
                        if (listItemEBookTmp.size() > 0) {
                            EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                            DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                            EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                            for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                                if (recentReadModel != null) {
                                    listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                                }
                                long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                                listItemEBookTmp.get(i).setReadTime(readTime);
                                DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                                if (downloadEpubModel == null) {
                                    listItemEBookTmp.get(i).setDownloadStatus(-2);
                                } else {
                                    listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                    listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                }
                            }
                            // Applied after the per-item merge, on the same list that is then
                            // handed to the handler.
                            updatePrice(listItemEBookTmp);
                            updateReadTime(listItemEBookTmp);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = runnable;
                            handlerBook.sendMessage(message);
                        } else {
                            runnable.run();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Appends the next 20 older items after the last one shown. It is skipped in read-card mode,
     * while a load is running, or when userID is "0".
     */
    private void getOldBookList(){
        if (bookCategoryID == -1000) {
            return;
        }
        if (isLoadingDataBook) {
            return;
        }
        if (userID.equals("0")) {
            return;
        }
        isLoadingDataBook = true;
        // The footer is shown before the worker starts, so the loading row appears immediately.
        footerView.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                if (!NetworkManager.isConnection()) {
                    // Offline paging reads from the cache after the last shown item's myProductID.
                    // With nothing shown, -1 is used as the cursor.
                    long myBookID=-1;
                    if(listItemEBook.size()>0){
                        myBookID = listItemEBook.get(listItemEBook.size() - 1).getMyProductID();
                    }
                    final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                    listItemEBookTmp=ceBookController.getData(myBookID,20,bookCategoryID,bookType);
                    if (listItemEBookTmp.size() > 0) {
                        EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                        DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                        EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                        for (int i = 0; i < listItemEBookTmp.size(); i++) {
                            EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                            if (recentReadModel != null) {
                                listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                            }
                            long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                            listItemEBookTmp.get(i).setReadTime(readTime);
                            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                            if (downloadEpubModel == null) {
                                listItemEBookTmp.get(i).setDownloadStatus(-2);
                            } else {
                                listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                            }
                        }
                        updatePrice(listItemEBookTmp);
                        updateReadTime(listItemEBookTmp);
                        handlerBook.sendEmptyMessage(2);
                    } else {
                        handlerBook.sendEmptyMessage(-1000);
                    }
                }
                else {
                    try {
                        long myBookID=-1;
                        if(listItemEBook.size()>0){
                            myBookID = listItemEBook.get(listItemEBook.size() - 1).getMyProductID();
                        }
                        // The values ot=1 and myproductid set to the last shown item ask the
                        // server for the items after it. The category and type match the current
                        // view.
                        String param = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getmyebooklist&myproductid=" + myBookID + "&dn=" + 20 + "&categoryid=" + bookCategoryID  + "&ot=" + 1 + "&type=" + bookType;
                        String result = RequestServerUtil.GetDataStringWithHost(param, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 1:
                                    listItemEBookTmp = JSON.parseArray(jsonObject.getString("items"), MyEBookModel.class);
                                    // An empty page skips the cache work but still sends 2, so the
                                    // handler sees the end of the list.
                                    if (listItemEBookTmp.size() > 0) {
                                        for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                            listItemEBookTmp.get(i).setProductName(Uri.decode(listItemEBookTmp.get(i).getProductName()));
                                            listItemEBookTmp.get(i).setProductAuthor(Uri.decode(listItemEBookTmp.get(i).getProductAuthor()));
                                        }
                                        final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                                        ceBookController.insert(listItemEBookTmp);
                                        // After the insert, the list is read back from the cache
                                        // with the same cursor, category and type. What gets shown
                                        // is the cache's rows for that slice, not the raw server
                                        // items.
                                        listItemEBookTmp=ceBookController.getData(myBookID,20,bookCategoryID,bookType);
                                        DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                        EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                                        EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                                        for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                            EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                                            if (recentReadModel != null) {
                                                listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                                            }
                                            long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                                            listItemEBookTmp.get(i).setReadTime(readTime);
                                            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                                            if (downloadEpubModel == null) {
                                                listItemEBookTmp.get(i).setDownloadStatus(-2);
                                            } else {
                                                listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                                listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                            }
                                        }
                                        updatePrice(listItemEBookTmp);
                                        updateReadTime(listItemEBookTmp);
                                    }
                                    // Code 2 is for an appended page, unlike code 1, which is used
                                    // for the first page.
                                    handlerBook.sendEmptyMessage(2);
                                    break;
                                case 10001:
                                    Message message = new Message();
                                    message.what = 10001;
                                    message.obj = Uri.decode(jsonObject.getString("message"));
                                    handlerBook.sendMessage(message);
                                    break;
                                default:
                                    handlerBook.sendEmptyMessage(-1000);
                            }
                        }
                        else{
                            handlerBook.sendEmptyMessage(-1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Pull-to-refresh reloads the first page from the server. It is not used for the read-card
     * list or when offline.
     */
    private void getNewBookList(){
        if(bookCategoryID==-1000){
            // In read-card mode there is nothing to reload, so only the refresh indicator is
            // ended, through handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            });
            return;
        }
        if(!NetworkManager.isConnection()){
            // The loading flag is not touched on this path, because no worker was started.
            handlerBook.sendEmptyMessage(-1000);
            return;
        }
            // Set only after the early returns, so those paths never leave the flag stuck.
            isLoadingDataBook = true;
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    String param = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getmyebooklist&myproductid=-1&dn=" + 20 + "&categoryid=" + bookCategoryID  + "&ot=" + 0 + "&type=" + bookType;
                    String result = RequestServerUtil.GetDataStringWithHost(param, true);
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            listItemEBookTmp = JSON.parseArray(jsonObject.getString("items"), MyEBookModel.class);
                            if (listItemEBookTmp.size() > 0) {
                                for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                    listItemEBookTmp.get(i).setProductName(Uri.decode(listItemEBookTmp.get(i).getProductName()));
                                    listItemEBookTmp.get(i).setProductAuthor(Uri.decode(listItemEBookTmp.get(i).getProductAuthor()));
                                }
                                final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                                ceBookController.insert(listItemEBookTmp);
                                // The first page is read back from the cache after the insert, so
                                // the refreshed page uses the same source and filtering as the
                                // cache-first load in initBookListData.
                                listItemEBookTmp=ceBookController.getData(0L,20,bookCategoryID,bookType);
                                DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                                EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                                for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                    EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                                    if (recentReadModel != null) {
                                        listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                                    }
                                    long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                                    listItemEBookTmp.get(i).setReadTime(readTime);
                                    DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                                    if (downloadEpubModel == null) {
                                        listItemEBookTmp.get(i).setDownloadStatus(-2);
                                    } else {
                                        listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                        listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                    }
                                }
                                updatePrice(listItemEBookTmp);
                                updateReadTime(listItemEBookTmp);
                            }
                            handlerBook.sendEmptyMessage(1);
                        }
                        else {
                            // Non-success paths send no message, so the flag is cleared here or
                            // paging would stay blocked.
                            isLoadingDataBook = false;
                        }
                    }
                    else{
                        isLoadingDataBook=false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Also cleared on a parse or network exception for the same reason.
                    isLoadingDataBook=false;
                }
            }
        });
    }
}
