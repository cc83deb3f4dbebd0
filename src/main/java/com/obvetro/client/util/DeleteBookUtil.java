/*
 * Removes one book from the user's shelf and clears its local data. The book is found in the cache
 * table by its shelf id. If a downloaded copy exists, the library service is bound, and its
 * callback removes the book from the reader's collection and deletes the full or trial epub along
 * with its temp file. The method then lowers the category, parent-category and user book counts
 * (never below zero), deletes the book's reading history, reading time, annotations and bookmarks,
 * resets two per-book sync settings, drops the cache row, and takes the book out of the saved
 * shelf order. All of this is scoped to the userID passed to the constructor.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.controller.EBookmarkController;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookshelfOrderModel;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserInfoModel;

import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * @description 删除书籍
 */
public class DeleteBookUtil
{
    /**
     * Set once by the constructor. It scopes every controller built below and every settings key
     * this class writes.
     */
    private String userID = "";
    /**
     * This field and the seven after it start null. The getters at the end of the class create
     * each controller on first use and reuse it afterwards, so code here reaches them only through
     * those getters.
     */
    private UserInfoController userInfoController;
    private MyEBookCategoryController myEBookCategoryController;
    private CacheMyEBookController cacheMyEBookController;
    private DownloadEpubController downloadEpubController;
    private EBookRecentReadController eBookRecentReadController;
    private EBookReadTimeController eBookReadTimeController;
    private EBookAnnotationController eBookAnnotationController;
    private EBookmarkController eBookmarkController;

    /**
     * @param userID 用户ID
     */
    public DeleteBookUtil(String userID)
    {
        this.userID = userID;
    }

    /**
     * 删除书籍
     *
     * @param myProductID 我的电子书产品id(myproductid)
     * @return MyEBookModel 返回要删除的电子书信息，未找到该书返回null
     */
    public MyEBookModel delete(long myProductID)
    {
        // The lock is on the class, not the instance, so delete calls from different
        // DeleteBookUtil objects run one at a time. This keeps the read-decrement-write updates of
        // the counts from interleaving.
        synchronized (DeleteBookUtil.class)
        {
            // The lookup uses the shelf id (myProductID). Every later step is keyed by the book's
            // productID instead, except the cache-row delete.
            MyEBookModel myEBookModel = getCacheMyEBookController().getDataByMyProductID(myProductID);
            if (myEBookModel == null)
            {
                // If the shelf id is unknown, nothing is changed and callers get null.
                return null;
            }
            try
            {
                // Looks up the download row for this product and the book's trial type. With no
                // row there is no local file, so the service binding is skipped and cleanup goes
                // straight to the counts.
                DownloadEpubModel downloadEpubModel = getDownloadEpubController().getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());
                if (downloadEpubModel != null)
                {
                    //删除本地epub数据库
                    final BookCollectionShadow shadow = new BookCollectionShadow();
                    // The file and collection removal runs inside the callback given to
                    // bindToService, not inline. The finally block unbinds the shadow even when
                    // the removal throws.
                    shadow.bindToService(MyApplication.getMyApplication(), new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                //FBReaderApp可能尚未初始化，此时传null
                                FBReaderApp fbReaderApp = FBReaderApp.Instance() != null ? (FBReaderApp) FBReaderApp.Instance() : null;
                                // Takes the book and its stored local epub path out of the
                                // reader's collection for this user. The reader app instance is
                                // passed only if it already exists.
                                shadow.removeBook(myEBookModel.getProductID(), userID, downloadEpubModel.getLocalEpubUrl(), fbReaderApp);
                                // A nonzero purchase flag selects the full copy, whose paths are
                                // built with type 2. Zero selects the trial copy, type 1, whose
                                // download row is deleted with that type. In both cases the temp
                                // path gets ".tmp" appended before deletion.
                                if (myEBookModel.getIsPurchased() != 0)//已购买
                                {
                                    //删除本地正式书籍
                                    getDownloadEpubController().delete(myEBookModel.getProductID());
                                    LocalStorageUtil.deleteDoc360File(LocalStorageUtil.getEpubPath(userID, myEBookModel.getProductID(), 2));
                                    //删除本地临时文件
                                    LocalStorageUtil.deleteDoc360File(LocalStorageUtil.getEpubPathTmp(userID, myEBookModel.getProductID(), 2) + ".tmp");
                                }
                                else
                                {
                                    //删除本地试读书
                                    getDownloadEpubController().delete(myEBookModel.getProductID(), 1);
                                    LocalStorageUtil.deleteDoc360File(LocalStorageUtil.getEpubPath(userID, myEBookModel.getProductID(), 1));
                                    //删除本地临时文件
                                    LocalStorageUtil.deleteDoc360File(LocalStorageUtil.getEpubPathTmp(userID, myEBookModel.getProductID(), 1) + ".tmp");
                                }
                            }
                            catch (Exception ex)
                            {
                                // Errors in the callback are printed and swallowed. They do not
                                // stop the count and record cleanup in the outer method.
                                ex.printStackTrace();
                            }
                            finally
                            {
                                shadow.unbind();
                            }
                        }
                    });

                }
                //更新当前分类数量
                MyEBookCategoryModel currentCategory = getMyEBookCategoryController().getData(myEBookModel.getCategoryID());
                // A missing category is skipped. Otherwise the count drops by one with a floor of
                // zero (3 becomes 2, 0 stays 0) and is written back by category id.
                if (currentCategory != null)
                {
                    currentCategory.setEBookNum((currentCategory.getEBookNum() > 0) ? (currentCategory.getEBookNum() - 1) : 0);
                    getMyEBookCategoryController().updateCategoryEBookNumByCategoryID(currentCategory.getCategoryID(), currentCategory.getEBookNum());
                }
                //更新父分类数量
                MyEBookCategoryModel parentCategory = getMyEBookCategoryController().getData(myEBookModel.getParentCategoryID());
                // Same floored decrement for the parent category, looked up by the book's parent
                // category id.
                if (parentCategory != null)
                {
                    parentCategory.setEBookNum((parentCategory.getEBookNum() > 0) ? (parentCategory.getEBookNum() - 1) : 0);
                    getMyEBookCategoryController().updateCategoryEBookNumByCategoryID(parentCategory.getCategoryID(), parentCategory.getEBookNum());
                }
                //更新书籍总数量
                UserInfoModel userInfoModel = getUserInfoController().getDataByUserID(userID);
                // The user's total is stored under the column name "eBookNum", using the same
                // floored decrement.
                if (userInfoModel != null)
                {
                    userInfoModel.setEBookNum((userInfoModel.getEBookNum() > 0) ? (userInfoModel.getEBookNum() - 1) : 0);
                    getUserInfoController().updateByUserID("eBookNum", userInfoModel.getEBookNum(), userID);
                }

                //删除阅读记录
                getEBookRecentReadController().delete(myEBookModel.getProductID());
                //删除阅读时长
                getEBookReadTimeController().deleteByProductID(myEBookModel.getProductID());
                //删除随笔
                getEBookAnnotationController().delete(myEBookModel.getProductID());
                //删除书签
                getEBookmarkController().deleteByProductID(myEBookModel.getProductID());
                //重置随笔首次同步标志
                SettingHelper.getInstance().WriteItem("annotationFirstSyncNew_" + myEBookModel.getProductID() + "_" + userID, "0");
                //重置图书新系统同步随笔记录ID
                SettingHelper.getInstance().WriteItem("annotationSyncLogIDNew_" + myEBookModel.getProductID() + "_" + userID, "-1");
                //删除缓存表书籍
                getCacheMyEBookController().delete(myProductID);
                //重建电子书列表排序
                reorderList(myEBookModel.getProductID());
            }
            catch (Exception e)
            {
                // If any step in the block throws, the steps after it are skipped. The model found
                // at the start is still returned.
                e.printStackTrace();
            }

            // The removed book's details are returned so the caller can act on them.
            return myEBookModel;
        }
    }

    /**
     * 重排书籍列表
     *
     * @param productID 产品ID
     */
    private void reorderList(long productID)
    {
        // The shelf order is a JSON array of BookshelfOrderModel stored under "bookListOrder_"
        // plus the userID. Entries whose ID is not 1 hold a list of children, and the first child
        // matching the product is removed from it. An entry with ID 1 is matched on its first
        // child only, and a match removes the whole entry. Example: [{ID 2: A,B}, {ID 1: C}] minus
        // C gives [{ID 2: A,B}]; minus B gives [{ID 2: A}, {ID 1: C}].
        try
        {
            String bookOrder = SettingHelper.getInstance().ReadItem("bookListOrder_" + userID);
            if (TextUtils.isEmpty(bookOrder))
            {
                // With no saved order there is nothing to rewrite.
                return;
            }
            List<BookshelfOrderModel> bookList = JSON.parseArray(bookOrder, BookshelfOrderModel.class);
            for (int i = 0; i < bookList.size(); i++)
            {
                BookshelfOrderModel bookItem = bookList.get(i);
                if (bookItem.getID() != 1)
                {
                    for (int j = 0; j < bookItem.getChildren().size(); j++)
                    {
                        if (bookItem.getChildren().get(j).getProductID() == productID)
                        {
                            bookItem.getChildren().remove(j);
                            break;
                        }
                    }
                }
                else
                {
                    // For ID 1 entries only children[0] is compared.
                    if (bookItem.getChildren().get(0).getProductID() == productID)
                    {
                        // The loop stops right after removing entry i, so the shifted indices of
                        // later entries are never visited.
                        bookList.remove(i);
                        break;
                    }
                }
            }
            // The list is serialized and saved even when nothing matched, which rewrites the same
            // order.
            String bookOrderJson = JSON.toJSONString(bookList);
            SettingHelper.getInstance().WriteItem("bookListOrder_" + userID, bookOrderJson);
        }
        catch (Exception e)
        {
            // Parse or write errors are printed, and the stored order stays as it was.
            e.printStackTrace();
        }

    }

    public UserInfoController getUserInfoController()
    {
        // The only controller created without the userID; this class passes the user id on each
        // call instead.
        userInfoController = userInfoController == null ? new UserInfoController() : userInfoController;
        return userInfoController;
    }

    public MyEBookCategoryController getMyEBookCategoryController()
    {
        // Each getter below follows the same pattern: build the controller with the userID on
        // first call, then return the cached one.
        myEBookCategoryController = myEBookCategoryController == null ? new MyEBookCategoryController(userID) : myEBookCategoryController;
        return myEBookCategoryController;
    }

    public CacheMyEBookController getCacheMyEBookController()
    {
        cacheMyEBookController = cacheMyEBookController == null ? new CacheMyEBookController(userID) : cacheMyEBookController;
        return cacheMyEBookController;
    }

    public DownloadEpubController getDownloadEpubController()
    {
        downloadEpubController = downloadEpubController == null ? new DownloadEpubController(userID) : downloadEpubController;
        return downloadEpubController;
    }

    public EBookRecentReadController getEBookRecentReadController()
    {
        eBookRecentReadController = eBookRecentReadController == null ? new EBookRecentReadController(userID) : eBookRecentReadController;
        return eBookRecentReadController;
    }

    public EBookReadTimeController getEBookReadTimeController()
    {
        eBookReadTimeController = eBookReadTimeController == null ? new EBookReadTimeController(userID) : eBookReadTimeController;
        return eBookReadTimeController;
    }

    public EBookAnnotationController getEBookAnnotationController()
    {
        eBookAnnotationController = eBookAnnotationController == null ? new EBookAnnotationController(userID) : eBookAnnotationController;
        return eBookAnnotationController;
    }

    public EBookmarkController getEBookmarkController()
    {
        eBookmarkController = eBookmarkController == null ? new EBookmarkController(userID) : eBookmarkController;
        return eBookmarkController;
    }
}
