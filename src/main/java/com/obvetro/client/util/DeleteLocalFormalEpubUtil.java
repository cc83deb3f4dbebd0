/*
 * Finds the logged-in user's downloaded full-copy books whose access has lapsed and deletes them:
 * the epub file, the download row with type 2, and the saved reading position through the library
 * service. All work runs on pool threads. The rows to check are loaded under a class lock. The
 * deletion itself runs on a further pool thread that the service-bind callback submits. Offline,
 * or when the server reply is empty, "-2000" or not status 1, each row's stored deadline is
 * compared with the current time. Otherwise one request fetches the server's purchase state for
 * every listed id, and each item's ispurchased code decides whether to delete, clear the deadline
 * or refresh it.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.KeyValueModel;

import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:删除过期正式书籍
 */
public class DeleteLocalFormalEpubUtil
{
    /**
     * Read from settings when the object is created, so a later change of the stored user id is
     * not seen by this instance.
     */
    private String userID = SettingHelper.getInstance().ReadItem("userid");
    /**
     * Built from the userID above during field initialization, before start runs.
     */
    private DownloadEpubController downloadEpubController = new DownloadEpubController(userID);

    /**
     * Returns at once; all the work is queued on the application's thread pool.
     */
    public void start()
    {
        MyApplication.executeInThreadPool(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // An empty user id or "0" skips the whole check.
                    if (TextUtils.isEmpty(userID) || userID.equals("0"))
                    {
                        return;
                    }
                    synchronized (DeleteLocalFormalEpubUtil.class)
                    {
                        // An empty result ends the run here, before any service binding.
                        final List<DownloadEpubModel> eBookModels = downloadEpubController.getDataToSyncPurchaseStatus(-1, 0);
                        if (eBookModels.size() == 0)
                        {
                            return;
                        }
                        // The shadow is shared by every delete path below and is unbound in the
                        // inner finally.
                        final BookCollectionShadow shadow = new BookCollectionShadow();
                        shadow.bindToService(MyApplication.getMyApplication(), new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // The callback only submits work to the pool, so the file,
                                    // database and network steps run on a pool thread, not in the
                                    // callback.
                                    MyApplication.executeInThreadPool(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                // The local-only expiry pass, used when the server's
                                                // state is unavailable. A row is deleted when its
                                                // stored deadline is earlier than now in
                                                // milliseconds. For example, a deadline one hour in
                                                // the past is deleted, and one a day ahead is kept.
                                                Runnable deleteLocalBookFile = new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        for (int i = 0; i < eBookModels.size(); i++)
                                                        {
                                                            DownloadEpubModel downloadEpubModel = eBookModels.get(i);
                                                            // The current time is read again for each row.
                                                            long currentDateTime = System.currentTimeMillis();
                                                            if (downloadEpubModel.getDeadline() < currentDateTime)
                                                            {
                                                                //删除本地epub文件
                                                                LocalStorageUtil.deleteDoc360File(downloadEpubModel.getLocalEpubUrl());
                                                                //删除表
                                                                downloadEpubController.delete(downloadEpubModel.getProductID(), 2);
                                                                //删除阅读位置
                                                                shadow.deletePosition(downloadEpubModel.getProductID(), downloadEpubModel.getType(), userID);
                                                            }
                                                        }
                                                    }
                                                };

                                                // With no connection, only the local deadlines
                                                // decide.
                                                if (!NetworkManager.isConnection())//如果无网络
                                                {
                                                    deleteLocalBookFile.run();
                                                }
                                                else
                                                {
                                                    // Joins the ids with commas and no trailing comma.
                                                    // For example, rows 12, 34 and 56 give "12,34,56".
                                                    StringBuffer productIDs = new StringBuffer();
                                                    for (int i = 0; i < eBookModels.size(); i++)
                                                    {
                                                        productIDs.append(Long.toString(eBookModels.get(i).getProductID()));
                                                        if (i != eBookModels.size() - 1)
                                                        {
                                                            productIDs.append(",");
                                                        }
                                                    }
                                                    // A single request carries every id, built on the
                                                    // product API host and CommClass.urlparam.
                                                    String res = RequestServerUtil.GetDataStringWithHost
                                                            (MyApplication.getMyApplication().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getbookshelfebookinfo&productid=" + productIDs, true);
                                                    // An empty reply or the string "-2000" is handled
                                                    // the same as being offline.
                                                    if (TextUtils.isEmpty(res) || res.equals("-2000"))
                                                    {
                                                        deleteLocalBookFile.run();
                                                    }
                                                    else
                                                    {
                                                        JSONObject jsonObject = new JSONObject(res);
                                                        int status = jsonObject.getInt("status");
                                                        // Any status other than 1 falls back to the
                                                        // local-only pass at the else branch.
                                                        if (status == 1)
                                                        {
                                                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                                                            for (int i = 0; i < jsonArray.length(); i++)
                                                            {
                                                                // These getters throw if a field is missing. The
                                                                // exception skips the remaining items and goes to
                                                                // the catch below, though the shadow is still
                                                                // unbound.
                                                                long productID = jsonArray.getJSONObject(i).getLong("productid");
                                                                int isPurchased = jsonArray.getJSONObject(i).getInt("ispurchased");
                                                                long deadline = jsonArray.getJSONObject(i).getLong("deadline");
                                                                // Every local row with the item's product id is
                                                                // matched; items whose id has no local row are
                                                                // ignored.
                                                                for (int j = 0; j < eBookModels.size(); j++)
                                                                {
                                                                    if (eBookModels.get(j).getProductID() == productID)
                                                                    {
                                                                        DownloadEpubModel downloadEpubModel = eBookModels.get(j);
                                                                        // Code 0: the local copy is deleted whatever its
                                                                        // stored deadline.
                                                                        if (isPurchased == 0)//未购买
                                                                        {
                                                                            //删除本地epub文件
                                                                            LocalStorageUtil.deleteDoc360File(downloadEpubModel.getLocalEpubUrl());
                                                                            //删除表
                                                                            downloadEpubController.delete(downloadEpubModel.getProductID(), 2);
                                                                            //删除阅读位置
                                                                            shadow.deletePosition(downloadEpubModel.getProductID(), downloadEpubModel.getType(), userID);
                                                                        }
                                                                        else if (isPurchased == 1)//已购买，无期限
                                                                        {
                                                                            // Code 1: the stored deadline is set to -1 and the
                                                                            // file is kept.
                                                                            downloadEpubController.update(productID, 2,
                                                                                    new KeyValueModel("deadline", -1));
                                                                        }
                                                                        else if (isPurchased == 2 || isPurchased == 3 || isPurchased == 4)//有期限
                                                                        {
                                                                            // Codes 2, 3 and 4: the server deadline is stored.
                                                                            // The expiry check that follows reads the deadline
                                                                            // loaded before this update, not the value just
                                                                            // written. Other codes change nothing.
                                                                            downloadEpubController.update(productID, 2,
                                                                                    new KeyValueModel("deadline", deadline));
                                                                            long currentDateTime = System.currentTimeMillis();
                                                                            if (downloadEpubModel.getDeadline() < currentDateTime)
                                                                            {
                                                                                //删除本地epub文件
                                                                                LocalStorageUtil.deleteDoc360File(downloadEpubModel.getLocalEpubUrl());
                                                                                //删除表
                                                                                downloadEpubController.delete(downloadEpubModel.getProductID(), 2);
                                                                                //删除阅读位置
                                                                                shadow.deletePosition(downloadEpubModel.getProductID(), downloadEpubModel.getType(), userID);
                                                                            }
                                                                        }
                                                                    }


                                                                }
                                                            }
                                                        }
                                                        else
                                                        {
                                                            deleteLocalBookFile.run();
                                                        }
                                                    }
                                                }

                                            }
                                            catch (Exception ex)
                                            {
                                                // Errors are printed, and the finally block releases
                                                // the service binding.
                                                ex.printStackTrace();
                                            }
                                            finally
                                            {
                                                shadow.unbind();
                                            }
                                        }
                                    });
                                }
                                catch (Exception ex)
                                {
                                    // Only errors from submitting the task reach here.
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Errors from reading the rows or binding the service are printed and end the
                    // run.
                    e.printStackTrace();
                }
            }
        });
    }
}
