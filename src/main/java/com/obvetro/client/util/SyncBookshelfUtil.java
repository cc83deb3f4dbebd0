/*
 * Pulls the signed-in user's bookshelf change log from the product API and replays each entry into
 * the local e-book cache and into the bookshelf order saved under "bookListOrder_" plus the user
 * id. sync() checks the shared flag, and startSync() checks the network and the user id, then runs
 * one Runnable on the calling thread or in the application thread pool. The runnable re-reads the
 * current user id before the request, after it and before each entry, and stops once it differs
 * from the captured one. After each entry is handled its logid goes into the user record, and if
 * anything changed one event is posted at the end.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookshelfOrderModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步书架数据
 */
public class SyncBookshelfUtil {
    /**
     * Captured once in startSync(); every cache, settings key and user-record write in the run
     * uses this id, and checkUserIDChange() compares the live setting against it.
     */
    private String userID;
    /**
     * Assigned inside the runnable, so it is only usable after the network check there.
     */
    private SettingHelper sh;
    private UserInfoController userInfoController;
    /**
     * Set by any entry that changed the cache; it decides whether the refresh event is posted
     * after the loop.
     */
    private boolean refreshUI;
    /**
     * Shared by every instance. It is set when the task is launched and the finally block clears it,
     * so sync() skips while a run is in progress.
     */
    private static volatile boolean isSyncing = false;

    /**
     * The class lock makes the flag check here and the flag set in startSync() one step, so two
     * callers cannot both start a run. With mainThread true the whole run happens while this lock
     * is held.
     */
    public static synchronized void sync(boolean mainThread) {
        if (isSyncing)
            return;
        new SyncBookshelfUtil().startSync(mainThread);
    }

    /**
     * Returns before the flag is set when offline or when the user id is empty or "0", so these
     * cases leave later calls free to try again.
     */
    private void startSync(boolean mainThread) {
        if (!NetworkManager.isConnection())
            return;
        userID = SettingHelper.getUserID();
        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    isSyncing = true;
                    // The user may have signed out or switched between scheduling and a pool
                    // thread picking the task up.
                    if (checkUserIDChange()) {
                        isSyncing = false;
                        return;
                    }
                    //无网络不做操作，等目标网络恢复
                    if (!NetworkManager.isConnection()) {
                        isSyncing = false;
                        return;
                    }
                    sh = SettingHelper.getInstance();
                    userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                    if (userInfoModel != null) {
                        // The stored log id is sent as logid in the request; a positive value also
                        // writes "1" under "bookShowCircle_" plus the user id.
                        int myEbookLogID = userInfoModel.getMyEbookLogID();
                        if (myEbookLogID > 0) {
                            sh.WriteItem("bookShowCircle_" + userID, "1");
                        }
                        String strServerUrl = MyApplication.getMyApplication().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=syncmyebooklog&logid=" + myEbookLogID;
                        String result = RequestServerUtil.GetDataStringWithHost(strServerUrl, true);

                        // The request can take long enough for the signed-in user to change, so
                        // the reply is dropped in that case.
                        if (checkUserIDChange()) {
                            isSyncing = false;
                            return;
                        }
                        // An empty reply or the literal "-2000" is treated as no data; only status
                        // 1 replies are read.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject json_data = new JSONObject(result);
                            if (json_data.getInt("status") == 1) {
                                JSONArray jArr_log = json_data.getJSONArray("logs");
                                if (jArr_log.length() > 0) {
                                    int logID;
                                    CacheMyEBookController cacheMyEBook = new CacheMyEBookController(userID);
                                    for (int h = 0; h < jArr_log.length(); h++) {
                                        if (checkUserIDChange()) {
                                            isSyncing = false;
                                            return;
                                        }
                                        // Type 1 deletes a book, 2 adds one, 3 moves one to
                                        // another category and 4 renames a category. Any other
                                        // type changes nothing but still advances the stored logid
                                        // below.
                                        int type = jArr_log.getJSONObject(h).getInt("type");
                                        switch (type) {
                                            case 1:
                                                // Books missing from the cache are skipped; the
                                                // delete uses the cached model's MyProductID, not
                                                // the productid from the log.
                                                long productIDDelete = jArr_log.getJSONObject(h).getJSONObject("data").getLong("productid");
                                                MyEBookModel model = cacheMyEBook.getData(productIDDelete);
                                                if (model == null)
                                                    break;
                                                refreshUI = true;
                                                DeleteBookUtil deleteBookUtil = new DeleteBookUtil(userID);
                                                deleteBookUtil.delete(model.getMyProductID());
                                                break;
                                            case 2:
                                                // The entry's data object is bound straight to
                                                // MyEBookModel by fastjson; name and author arrive
                                                // URL-encoded and are decoded before insert.
                                                MyEBookModel bookModel = JSON.parseObject(jArr_log.getJSONObject(h).getString("data"), MyEBookModel.class);
                                                if (bookModel == null)
                                                    break;
                                                bookModel.setProductName(Uri.decode(bookModel.getProductName()));
                                                bookModel.setProductAuthor(Uri.decode(bookModel.getProductAuthor()));
                                                // The order list is only touched when insert reports
                                                // success, and only if an order was already saved;
                                                // otherwise it is left as is.
                                                if (cacheMyEBook.insert(bookModel)) {
                                                    refreshUI = true;
                                                    String result_order = sh.ReadItem("bookListOrder_" + userID);
                                                    if (TextUtils.isEmpty(result_order))
                                                        break;

                                                    List<BookshelfOrderModel> list = JSON.parseArray(result_order, BookshelfOrderModel.class);
                                                    // Entries with ID 1 each hold a single uncategorised
                                                    // book, so the new book gets its own ID 1 entry at
                                                    // the front of the shelf.
                                                    BookshelfOrderModel model1 = new BookshelfOrderModel();
                                                    model1.setID(1);
                                                    List<BookshelfOrderModel.BookOrderModel> tmpOrder = new ArrayList<>();
                                                    BookshelfOrderModel.BookOrderModel bookOrderModel = new BookshelfOrderModel.BookOrderModel();
                                                    bookOrderModel.setProductID(bookModel.getProductID());
                                                    bookOrderModel.setCategoryID(bookModel.getCategoryID());
                                                    tmpOrder.add(bookOrderModel);
                                                    model1.setChildren(tmpOrder);
                                                    list.add(0, model1);

                                                    result_order = JSON.toJSONString(list);
                                                    sh.WriteItem("bookListOrder_" + userID, result_order);
                                                }
                                                break;
                                            case 3:
                                                // json_data is reused to hold this entry's data
                                                // object. Nothing happens unless the book is cached
                                                // and its category differs from tocategoryid.
                                                json_data = jArr_log.getJSONObject(h).getJSONObject("data");
                                                int toCategoryID = json_data.getInt("tocategoryid");
                                                long productID = json_data.getLong("productid");
                                                MyEBookModel bookModel2 = cacheMyEBook.getData(productID);
                                                if (bookModel2 != null && bookModel2.getCategoryID() != toCategoryID) {
                                                    refreshUI = true;
                                                    int categoryID = json_data.getInt("categoryid");
                                                    String categoryName = Uri.decode(json_data.getString("cname"));
                                                    int fid = json_data.getInt("fid");
                                                    // The cache takes the new category id, fid as parent
                                                    // category id, and the decoded cname as category
                                                    // name.
                                                    cacheMyEBook.update(productID, new KeyValueModel("categoryID", toCategoryID), new KeyValueModel("parentCategoryID", fid), new KeyValueModel("categoryName", categoryName));
                                                    // A target other than 1 moves the book into a
                                                    // category entry; a target of 1 turns it back into a
                                                    // loose ID 1 entry in the else branch.
                                                    if (toCategoryID != 1) {
                                                        String result_order = sh.ReadItem("bookListOrder_" + userID);
                                                        if (TextUtils.isEmpty(result_order))
                                                            break;

                                                        List<BookshelfOrderModel> list = JSON.parseArray(result_order, BookshelfOrderModel.class);
                                                        // 找到书籍当前所在的排序项和目标分类的排序项
                                                        BookshelfOrderModel sourceModel = null;
                                                        BookshelfOrderModel targetModel = null;
                                                        // ID 1 entries are matched by their only child;
                                                        // other entries are recorded as target when their ID
                                                        // equals tocategoryid and scanned for the book.
                                                        for (int j = 0; j < list.size(); j++) {
                                                            BookshelfOrderModel model1 = list.get(j);
                                                            if (model1.getID() == 1) {
                                                                if (model1.getChildren().get(0).getProductID() == productID)
                                                                    sourceModel = model1;
                                                                continue;
                                                            }
                                                            if (model1.getID() == toCategoryID)
                                                                targetModel = model1;
                                                            for (int k = 0; k < model1.getChildren().size(); k++) {
                                                                if (model1.getChildren().get(k).getProductID() == productID) {
                                                                    sourceModel = model1;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // The throw lands in the outer catch, which ends the
                                                        // run before this entry's logid is stored and before
                                                        // the event is posted.
                                                        if (sourceModel == null)
                                                            throw new NullPointerException("在排序列表中找不到对应书籍");

                                                        // A loose source entry is either removed and its
                                                        // book prepended to the target's children, or, with
                                                        // no target entry, relabelled as the target category
                                                        // and moved to the front.
                                                        if (sourceModel.getID() == 1) {
                                                            if (targetModel != null) {
                                                                list.remove(sourceModel);
                                                                BookshelfOrderModel.BookOrderModel bookOrderModel = sourceModel.getChildren().get(0);
                                                                bookOrderModel.setCategoryID(toCategoryID);
                                                                targetModel.getChildren().add(0, bookOrderModel);
                                                            } else {
                                                                sourceModel.setID(toCategoryID);
                                                                sourceModel.getChildren().get(0).setCategoryID(toCategoryID);
                                                                list.remove(sourceModel);
                                                                list.add(0, sourceModel);
                                                            }
                                                        } else {
                                                            // Example: order [{ID 5: A, B}, {ID 1: C}], moving A
                                                            // to category 7 with no entry 7. Entry 5 keeps B,
                                                            // and a new {ID 7: A} is inserted at index 0, giving
                                                            // [{7: A}, {5: B}, {1: C}]. A category emptied by
                                                            // the removal is dropped from the list.
                                                            BookshelfOrderModel.BookOrderModel bookOrderModel = null;
                                                            for (int k = 0; k < sourceModel.getChildren().size(); k++) {
                                                                if (sourceModel.getChildren().get(k).getProductID() == productID) {
                                                                    bookOrderModel = sourceModel.getChildren().get(k);
                                                                    sourceModel.getChildren().remove(k);
                                                                    if (sourceModel.getChildren().size() == 0) {
                                                                        list.remove(sourceModel);
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            bookOrderModel.setCategoryID(toCategoryID);
                                                            if (targetModel != null) {
                                                                targetModel.getChildren().add(0, bookOrderModel);
                                                            } else {
                                                                BookshelfOrderModel newModel = new BookshelfOrderModel();
                                                                newModel.setID(toCategoryID);
                                                                List<BookshelfOrderModel.BookOrderModel> tmpOrder = new ArrayList<>();
                                                                tmpOrder.add(bookOrderModel);
                                                                newModel.setChildren(tmpOrder);
                                                                list.add(0, newModel);
                                                            }
                                                        }
                                                        result_order = JSON.toJSONString(list);
                                                        SettingHelper.getInstance().WriteItem("bookListOrder_" + userID, result_order);
                                                    } else {
                                                        // Moving to 1 takes the book out of whichever
                                                        // category holds it, drops that category if emptied,
                                                        // and prepends a new ID 1 entry holding only the
                                                        // book. The break ends the scan of that category
                                                        // only.
                                                        String result_order = sh.ReadItem("bookListOrder_" + userID);
                                                        if (TextUtils.isEmpty(result_order))
                                                            break;

                                                        List<BookshelfOrderModel> list = JSON.parseArray(result_order, BookshelfOrderModel.class);
                                                        for (int k = 0; k < list.size(); k++) {
                                                            BookshelfOrderModel model1 = list.get(k);
                                                            if (model1.getID() == 1)
                                                                continue;
                                                            for (int l = 0; l < model1.getChildren().size(); l++) {
                                                                BookshelfOrderModel.BookOrderModel bookOrderModel2 = model1.getChildren().get(l);
                                                                if (bookOrderModel2.getProductID() == productID) {
                                                                    model1.getChildren().remove(bookOrderModel2);
                                                                    bookOrderModel2.setCategoryID(toCategoryID);
                                                                    if (model1.getChildren().size() == 0) {
                                                                        list.remove(model1);
                                                                    }
                                                                    BookshelfOrderModel newModel = new BookshelfOrderModel();
                                                                    newModel.setID(1);
                                                                    List<BookshelfOrderModel.BookOrderModel> tmpOrder = new ArrayList<>();
                                                                    tmpOrder.add(bookOrderModel2);
                                                                    newModel.setChildren(tmpOrder);
                                                                    list.add(0, newModel);
                                                                    result_order = JSON.toJSONString(list);
                                                                    SettingHelper.getInstance().WriteItem("bookListOrder_" + userID, result_order);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case 4:
                                                json_data = jArr_log.getJSONObject(h).getJSONObject("data");
                                                // The category is renamed in the cache by id, and
                                                // refreshUI is set whether or not any cached book
                                                // carries it.
                                                int categoryID = json_data.getInt("categoryid");
                                                String categoryName = Uri.decode(json_data.getString("cname"));
                                                cacheMyEBook.updateCategoryName(categoryID, categoryName);
                                                refreshUI = true;
                                                break;
                                        }
                                        // Storing the logid after every entry, not once at the
                                        // end, keeps the progress of entries already applied if a
                                        // later one throws.
                                        logID = jArr_log.getJSONObject(h).getInt("logid");
                                        userInfoController = new UserInfoController();
                                        userInfoController.updateByUserID("myEbookLogID", logID, userID);
                                    }
                                }
                            }
                        }
                    }
                    // 如果有需要刷新的地方  发送刷新的消息我的书架
                    if (refreshUI) {
                        // Posted at most once per run, after all entries, with event code 47.
                        EventBus.getDefault().post(new EventModel<>(47));
                    }
                } catch (Exception e) {
                    // A JSON key missing in any entry or a parse failure stops the remaining
                    // entries; finally still clears the flag.
                    e.printStackTrace();
                } finally {
                    isSyncing = false;
                }
            }
        };
        // Set while sync() still holds the class lock, so a call arriving while the task waits in
        // the pool is skipped.
        isSyncing = true;
        if (mainThread) {
            task.run();
        } else {
            MyApplication.executeInThreadPool(task);
        }
    }

    /**
     * True when the live setting differs from the id captured at start, e.g. after a sign-out or
     * an account switch.
     */
    private boolean checkUserIDChange() {
        return !SettingHelper.getUserID().equals(userID);
    }


}
