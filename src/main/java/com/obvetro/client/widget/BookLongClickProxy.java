/*
 * Drives the long-press menu for a single book in the user's collection. onLongClick builds a
 * two-entry popup beside the anchor view. The first entry fetches the user's shelf groups, then
 * offers a group picker or a create-group dialog, and ends in moveToGroup. The second entry asks
 * for confirmation before delete removes the book on the server and then locally. moveToGroup and
 * delete send their requests on the application thread pool and return to the UI thread with
 * runOnUiThread for prompts, while results are broadcast as EventBus events.
 */
package com.obvetro.client.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookJoinInGroupDialog2;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookCategoryModel;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DeleteBookUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
  书籍长按代理类
  */
public class BookLongClickProxy {

    private ActivityBase activityBase;
    private BookListModel bookListModel;
    /**
     * Filled by the group request in onOperateGroupClick and read by showOperateGroup; it stays
     * null until that request returns status 1.
     */
    private List<BookCategoryModel> bookCategoryModelList;

    public BookLongClickProxy(ActivityBase activityBase, BookListModel bookListModel) {
        this.activityBase = activityBase;
        this.bookListModel = bookListModel;
    }

    /**
     * Builds a fresh proxy on every call; no instance is cached.
     */
    public static BookLongClickProxy getInstence(ActivityBase activityBase, BookListModel bookListModel) {
        return new BookLongClickProxy(activityBase, bookListModel);
    }

    /**
     * Builds the popup entries in a fixed order (group first, remove second), picks the popup
     * style from the free space around the anchor, shows the popup and records a page statistic.
     */
    public void onLongClick(View anchorView) {
        List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();
        ExtensibleShadowPopupWindow.PopupWindowModel model = new ExtensibleShadowPopupWindow.PopupWindowModel();
        model.setTitle("加入分组");
        model.setImageResourceId(R.drawable.ic_operate_move);
        model.setImageResourceIdNight(R.drawable.ic_operate_move_1);
        model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperateGroupClick();
            }
        });
        list.add(model);

        model = new ExtensibleShadowPopupWindow.PopupWindowModel();
        model.setTitle("移出馆藏");
        model.setImageResourceId(R.drawable.ic_my_book_delete);
        model.setImageResourceIdNight(R.drawable.ic_my_book_delete_1);
        model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        list.add(model);

        DisplayMetrics dm = new DisplayMetrics();
        activityBase.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // h is the space below the anchor and h1 the space above it, in pixels, taken from the
        // display height and the anchor's getTop; e.g. a 2000 px display with an anchor at top
        // 1500 and height 200 gives h = 300 and h1 = 1500, so STYLE_RIGHT_DOWN is picked.
        int h = dm.heightPixels - anchorView.getTop() - anchorView.getHeight();
        int h1 = anchorView.getTop();
        ExtensibleShadowPopupWindow popupWindow;
        // Both branches show the popup at the right of the view and differ only in style; a tie
        // goes to STYLE_RIGHT_UP.
        if (h < h1) {
            popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_DOWN);
            popupWindow.showPopupWindowAtRight(anchorView);
        } else {
            popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_UP);
            popupWindow.showPopupWindowAtRight(anchorView);
        }
        StatManager.INSTANCE.statPage("a18-p6", activityBase.getNextStatCode());
    }

    /**
     * Posts the user code to fetch the shelf groups. Status 1 stores the parsed items and opens
     * the group UI, -100 shows the network prompt, 10001 shows the server's URL-decoded message,
     * and any other status shows nothing.
     */
    private void onOperateGroupClick() {
        StatManager.INSTANCE.statClick("a18-p6-b1");
        HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx")
                .addGetParam("op", "getbookshelfgroup")
                .postUserCode(activityBase.UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int type, String data, int requestCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                bookCategoryModelList = JSON.parseArray(jsonObject.getString("items"), BookCategoryModel.class);
                                showOperateGroup();
                            } else if (status == -100) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            } else if (status == 10001) {
                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error is routed to onError so the user still gets the
                            // network prompt instead of silence.
                            onError(-100, 0, "");
                        }
                    }

                    @Override
                    public void onError(int code, int requestCode, String message) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                });
    }

    /**
     * Checks the connection first and stops before any dialog appears if it is down. With no
     * groups it opens the create-group dialog directly; otherwise it opens the picker, whose
     * new-group action closes the picker and opens the same create dialog.
     */
    private void showOperateGroup() { // 修改分组
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // Shared by the empty-list path and the picker's new-group button so both show the
            // same create dialog.
            Runnable showCreateRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        EditDialog dialog = new EditDialog(activityBase, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String editString) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String editString) {
                                // Input that is empty or only whitespace returns true without any
                                // request; otherwise the trimmed name is sent with a null id,
                                // which moveToGroup treats as creating a new group.
                                if (TextUtils.isEmpty(editString) || TextUtils.isEmpty(editString.trim())) {
                                    return true;
                                }
                                moveToGroup(null, editString.trim());
                                return false;
                            }
                        });
                        dialog.setTitle("新建分组");
                        dialog.setContentHint("输入分组名称");
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // A null or empty list skips the picker entirely.
            if (bookCategoryModelList == null || bookCategoryModelList.size() == 0) {
                showCreateRunnable.run();
            } else {
                BookJoinInGroupDialog2 bookJoinInGroupDialog2 = new BookJoinInGroupDialog2(activityBase, bookListModel, bookCategoryModelList);
                bookJoinInGroupDialog2.getTvCancel().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookJoinInGroupDialog2.dismiss();
                    }
                });
                bookJoinInGroupDialog2.getTvConfirm().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            List<BookCategoryModel> listItem = bookJoinInGroupDialog2.getListItem();
                            if (CommClass.isEmptyList(listItem)) {
                                return;
                            }
                            // Only the first selected item is used; with an empty list or nothing
                            // selected the confirm tap returns early and the dialog stays open.
                            BookCategoryModel selectedCategoryModel = null;
                            for (int i = 0; i < listItem.size(); i++) {
                                if (listItem.get(i).isSelected()) {
                                    selectedCategoryModel = listItem.get(i);
                                    break;
                                }
                            }
                            if (selectedCategoryModel == null) {
                                return;
                            }
                            // Picking the group the book is already in shows a notice and closes
                            // the dialog without contacting the server.
                            if (selectedCategoryModel.getCategoryid() == bookListModel.getCategoryID()) {
                                activityBase.ShowTiShi("当前书籍已经在该分组内，无需重复操作");
                                bookJoinInGroupDialog2.dismiss();
                                return;
                            }
                            bookJoinInGroupDialog2.dismiss();
                            // The category id is passed as a string, and a non-empty value sends
                            // moveToGroup down its move-to-existing branch.
                            moveToGroup(Integer.toString(selectedCategoryModel.getCategoryid()), selectedCategoryModel.getCategoryname());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                bookJoinInGroupDialog2.setNewGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            bookJoinInGroupDialog2.dismiss();
                            showCreateRunnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                bookJoinInGroupDialog2.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null cID means create a group named cName and put the book in it; a non-empty
     * cID means move the book to that existing category. The request runs off the UI thread and
     * reports back on it.
     */
    private void moveToGroup(final String cID, final String cName) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL always carries the book's current category id and product id;
                        // the branch below adds the target.
                        String url = activityBase.getString(R.string.app_product_api_host) +
                                "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=ebookmovecategory&categoryid=" +
                                bookListModel.getCategoryID() +
                                "&productid=" +
                                bookListModel.getProductID();
                        String json;
                        // For a new group (type=1) the URL-encoded name is sent as the extra
                        // string argument; for an existing group (type=2) the id goes into the
                        // query as tocategoryid.
                        if (TextUtils.isEmpty(cID)) {
                            json = RequestServerUtil.GetDataStringWithHost(url + "&type=1", "categoryname=" + Uri.encode(cName), true);
                        } else {
                            json = RequestServerUtil.GetDataStringWithHost(url + "&tocategoryid=" + cID + "&type=2", true);
                        }
                        // An empty reply or the literal "-2000" is treated as a network failure.
                        if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(json);
                        int status = jsonObject.getInt("status");
                        // status and jsonObject are read on the worker thread and captured,
                        // effectively final, by the UI runnable.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        if (Integer.toString(1).equals(cID)) {
                                            activityBase.ShowTiShi("移出分组成功", 3000);
                                        } else {
                                            activityBase.ShowTiShi("加入分组成功", 3000);
                                        }
                                        int categoryID;
                                        String categoryName;
                                        // For a newly created group the id comes from the reply's
                                        // categoryid field, since the client had none; otherwise
                                        // the passed id is parsed back to an int.
                                        if (TextUtils.isEmpty(cID)) {
                                            categoryID = jsonObject.getInt("categoryid");
                                            categoryName = Uri.decode(jsonObject.getString("cname"));
                                        } else {
                                            categoryID = Integer.parseInt(cID);
                                            categoryName = cName;
                                        }
                                        // Event 4114 carries the resulting category id in arg1,
                                        // and event 47 is posted after it.
                                        EventBus.getDefault().post(new EventModel.Builder<>()
                                                .bindEventCode(4114)
                                                .bindArg1(categoryID)
                                                .build());

                                        EventBus.getDefault().post(new EventModel<>(47));
                                    } else if (status == 10001) {
                                        activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                    } else {
                                        // Any status other than 1 or 10001 shows the generic
                                        // network prompt.
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A request or JSON exception on the worker thread still reaches the user
                        // through the UI thread.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the click statistic before the connection check, then asks for confirmation; only
     * the confirm button leads to delete, and cancel does nothing.
     */
    private void onDeleteClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p6-b2");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            PromptTitDialog dialog = new PromptTitDialog(activityBase, new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    delete();
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.setPopTitText("是否将所选书籍移出馆藏？");
            dialog.setConfirmText("移出");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the connection again at confirm time, because it may have changed while the dialog
     * was open.
     */
    private void delete() {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = activityBase.getString(R.string.app_product_api_host) +
                            "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=moveoutbookshelf&productid=" + bookListModel.getProductID();
                    String json = RequestServerUtil.GetDataStringWithHost(url, true);
                    // Uses the same failure test as moveToGroup: an empty reply or "-2000".
                    if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                        return;
                    }
                    final JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    activityBase.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (status == 1) {
                                    activityBase.ShowTiShi("移出馆藏成功", 3000);
                                    // Local removal runs on another pool thread only after the
                                    // server reports status 1. Events 4113 and 47 are posted only
                                    // after DeleteBookUtil returns, so a local failure is only
                                    // logged and no event is sent, although the server removal has
                                    // already happened.
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // DeleteBookUtil is created for the activity's
                                                // userID and given the book's product id.
                                                DeleteBookUtil deleteBookUtil = new DeleteBookUtil(activityBase.userID);
                                                deleteBookUtil.delete(bookListModel.getProductID());
                                                EventBus.getDefault().post(new EventModel<>(4113));
                                                EventBus.getDefault().post(new EventModel<>(47));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else if (status == 10001) {
                                    activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                } else {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                    });
                }
            }
        });

    }
}
