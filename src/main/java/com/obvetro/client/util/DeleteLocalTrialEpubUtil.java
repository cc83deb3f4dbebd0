/*
 * Deletes downloaded trial books on a pool thread, using the user id read from settings each time
 * start runs. With an empty id or "0", every row from getData(0, 0, 1) is deleted: its epub file,
 * its download row with its own type, and its reading position in the library service. Otherwise
 * deleteByUserID runs, and only when online. It asks the server about those same rows and deletes
 * just the books the reply marks with isFavorite 0. In both paths the deletion runs on a pool
 * thread submitted from the service-bind callback, and the shadow is unbound afterwards.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;

import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.json.JSONObject;

/**
 * @description:删除本地试读书籍
 */
public class DeleteLocalTrialEpubUtil
{
    /**
     * Both fields are assigned inside start's pool task and then read by deleteByUserID and the
     * nested callbacks. They hold whatever the most recent start call set.
     */
    private DownloadEpubController controller;
    private String userID;

    /**
     * Returns at once; the work is queued on the application's thread pool.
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
                    userID = SettingHelper.getInstance().ReadItem("userid");
                    controller = new DownloadEpubController(userID);
                    // An empty id or "0" takes the unconditional delete path. Any other id goes to
                    // the server-checked path.
                    if (TextUtils.isEmpty(userID) || userID.equals("0"))
                    {
                        // This path has no empty-list check, so the service is bound and unbound
                        // even when there are no rows.
                        final List<DownloadEpubModel> models = controller.getData(0, 0, 1);
                        final BookCollectionShadow shadow = new BookCollectionShadow();
                        shadow.bindToService(MyApplication.getMyApplication(), new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // The callback only submits the work, so file and database
                                    // deletes run on a pool thread.
                                    MyApplication.executeInThreadPool(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                for (int j = 0; j < models.size(); j++)
                                                {
                                                    // Each row is deleted using its own type value,
                                                    // rather than a fixed type.
                                                    DownloadEpubModel downloadEpubModel = models.get(j);
                                                    //删除本地epub文件
                                                    LocalStorageUtil.deleteDoc360File(downloadEpubModel.getLocalEpubUrl());
                                                    //删除表
                                                    controller.delete(downloadEpubModel.getProductID(), downloadEpubModel.getType());
                                                    //删除位置
                                                    shadow.deletePosition(downloadEpubModel.getProductID(), downloadEpubModel.getType(), userID);
                                                }
                                            }
                                            catch (Exception ex)
                                            {
                                                // A failure stops the remaining rows, and the
                                                // finally block still unbinds the shadow.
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
                    else
                    {
                        // A known user's trial books are kept unless the server says they are not
                        // favorited.
                        deleteByUserID();
                    }
                }
                catch (Exception e)
                {
                    // Errors from reading settings, loading rows or binding are printed and end
                    // the run.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据用户ID删除未关注的试读书籍
     */
    private void deleteByUserID()
    {
        try
        {
            // Offline nothing is deleted. Unlike the full-copy cleanup, there is no local
            // fallback.
            if (!NetworkManager.isConnection())
            {
                return;
            }
            final List<DownloadEpubModel> models = controller.getData(0, 0, 1);
            // With no trial rows, no request is made.
            if (models.size() == 0)
            {
                return;
            }

            // Comma-joined id list, for example rows 7 and 9 give "7,9".
            StringBuffer productIDs = new StringBuffer();
            for (int i = 0; i < models.size(); i++)
            {
                productIDs.append(Long.toString(models.get(i).getProductID()));
                if (i != models.size() - 1)
                {
                    productIDs.append(",");
                }
            }
            // One request asks the product API for the status of all listed ids.
            String res = RequestServerUtil.GetDataStringWithHost
                    (MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=queryebookstatus&productid=" + productIDs.toString(), true);
            // An empty reply, "-2000", or any status other than 1 leaves every local file in
            // place.
            if (!TextUtils.isEmpty(res) && !res.equals("-2000"))
            {
                JSONObject jsonObject = new JSONObject(res);
                int status = jsonObject.getInt("status");
                if (status == 1)
                {
                    // The "items" array is bound to Result objects with fastjson; a null or empty
                    // list returns before any binding.
                    List<Result> results = JSON.parseArray(jsonObject.getString("items"), Result.class);
                    if (results == null || results.size() <= 0)
                    {
                        return;
                    }
                    final BookCollectionShadow shadow = new BookCollectionShadow();
                    shadow.bindToService(MyApplication.getMyApplication(), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                MyApplication.executeInThreadPool(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // Only server items are walked. A local row the server
                                            // does not mention is kept.
                                            for (int i = 0; i < results.size(); i++)
                                            {
                                                Result result = results.get(i);
                                                // isFavorite 0 deletes every local row with that
                                                // product id. For example, if the reply says product
                                                // 7 has isFavorite 0 and product 9 has 1, only 7's
                                                // file, row and position are removed.
                                                if (result.getIsFavorite() == 0)//如果当前书籍没有关注，则删除
                                                {
                                                    for (int j = 0; j < models.size(); j++)
                                                    {
                                                        DownloadEpubModel downloadEpubModel = models.get(j);
                                                        if (downloadEpubModel.getProductID() == result.getProductID())
                                                        {
                                                            //删除本地epub文件
                                                            LocalStorageUtil.deleteDoc360File(downloadEpubModel.getLocalEpubUrl());
                                                            //删除表
                                                            controller.delete(downloadEpubModel.getProductID(), downloadEpubModel.getType());
                                                            //删除位置
                                                            shadow.deletePosition(downloadEpubModel.getProductID(), downloadEpubModel.getType(), userID);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            // A failure stops the remaining items, and the finally
                                            // block still unbinds the shadow.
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

        }
        catch (Exception e)
        {
            // Network, JSON or bind errors are printed and nothing more happens.
            e.printStackTrace();
        }
    }

    /**
     * One item from the queryebookstatus reply, filled by fastjson through the setters below.
     */
    public static class Result
    {
        private long productID;
        private int isFavorite;
        private int isPurchased;

        public long getProductID()
        {
            return productID;
        }

        public void setProductID(long productID)
        {
            this.productID = productID;
        }

        public int getIsFavorite()
        {
            return isFavorite;
        }

        public void setIsFavorite(int isFavorite)
        {
            this.isFavorite = isFavorite;
        }

        public int getIsPurchased()
        {
            return isPurchased;
        }

        public void setIsPurchased(int isPurchased)
        {
            this.isPurchased = isPurchased;
        }
    }
}
