/*
 * Shows the books of one bookshelf group in a three-column grid and runs the actions the user
 * takes on them. Each book is wrapped in its own single-book BookshelfModel in listItem, which the
 * adapter draws and every handler reads. Taps either toggle selection (edit mode), open a details
 * page, or drive the per-book epub download/read state stored through DownloadEpubController.
 * Reordering, deleting, renaming and moving books call the server or local storage on the thread
 * pool, then come back to the UI thread to change listItem, rewrite the saved order JSON, and post
 * EventBus events. onCreate must read isMine before initView, and initView must bind the views
 * before initData fills the grid.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.adapter.MyBookshelfAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.BookshelfModel;
import com.obvetro.client.model.BookshelfOrderModel;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DeleteBookUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.EditDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnDragListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemTouchHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Extends ActivityBase, which supplies the members used here but not declared in this class: sh,
 * userID, IsNightMode, layoutRelReturn, ShowTiShi, getActivity and initBaseUI.
 */
public class MyBookGroupActivity extends ActivityBase {

    /**
     * True when the shelf shown is the user's own: only then can the user drag, edit, download and
     * read; otherwise a tap opens the details page.
     */
    private boolean isMine;
    /**
     * Edit mode flag; updateEdit must run after every change so the header, bottom bar and adapter
     * match it.
     */
    private boolean isEdit;
    /**
     * ID of the group being shown, taken from the model passed in; saveNewOrder and moveToGroup
     * use it to find this group's entry in the saved order and in server requests.
     */
    private int categoryID;
    /**
     * Group title shown when not editing; a successful rename replaces it.
     */
    private String categoryName;
    /**
     * One single-book BookshelfModel per book, in display order; shared by the adapter, every
     * click handler and the background tasks that snapshot it.
     */
    private List<BookshelfModel> listItem;
    private MyBookshelfAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Grid of books; the drag helper and the GridLayoutManager are attached to it in initData.
     */
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    /**
     * Bottom action bar holding the move, move-out, delete and rename buttons; visible only in
     * edit mode.
     */
    @BindView(R.id.ll_operate)
    LinearLayout llOperate;
    @BindView(R.id.ll_operate_move_to_group)
    LinearLayout llOperateMoveToGroup;
    @BindView(R.id.ll_operate_move_out_from_group)
    LinearLayout llOperateMoveOutFromGroup;
    @BindView(R.id.ll_operate_delete)
    LinearLayout llOperateDelete;
    @BindView(R.id.ll_operate_edit_name)
    LinearLayout llOperateEditName;
    @BindView(R.id.tv_edit_cancel)
    TextView tvEditCancel;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit_detail)
    TextView tvEditDetail;
    /**
     * Its label text also serves as the select-all state: onTvEditSelectAllClicked compares it to
     * decide between selecting and clearing.
     */
    @BindView(R.id.tv_edit_select_all)
    TextView tvEditSelectAll;

    @BindView(R.id.iv_operate_move_to_group)
    ImageView ivOperateMoveToGroup;
    @BindView(R.id.tv_operate_move_to_group)
    TextView tvOperateMoveToGroup;
    @BindView(R.id.iv_operate_move_out_from_group)
    ImageView ivOperateMoveOutFromGroup;
    @BindView(R.id.tv_operate_move_out_from_group)
    TextView tvOperateMoveOutFromGroup;
    @BindView(R.id.iv_operate_delete)
    ImageView ivOperateDelete;
    @BindView(R.id.tv_operate_delete)
    TextView tvOperateDelete;
    @BindView(R.id.iv_operate_edit_name)
    ImageView ivOperateEditName;
    @BindView(R.id.tv_operate_edit_name)
    TextView tvOperateEditName;
    @BindView(R.id.layoutRel_loading)
    RelativeLayout layoutRelLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered first so the two @Subscribe handlers get events from the start; onDestroy
            // undoes it.
            EventBus.getDefault().register(this);
            // Read before initView because initView hides the edit button when the shelf is not
            // the user's own.
            isMine = getIntent().getBooleanExtra("mine", true);
            initView();
            initData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called on an object that never
        // registered, for example if registration itself threw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData() {
        categoryID = getIntent().getIntExtra("categoryID", 0);
        // The "model" extra is required: if it is null, the next line throws and onCreate's catch
        // handles it.
        BookshelfModel bookshelfModel = (BookshelfModel) getIntent().getSerializableExtra("model");
        categoryID = bookshelfModel.getID();
        // The group's name comes from its first book, so the group must hold at least one book or
        // this throws.
        categoryName = bookshelfModel.getChildren().get(0).getCategoryName();
        // Lets the caller open the screen straight into edit mode; updateEdit at the end of this
        // method applies it.
        isEdit = getIntent().getBooleanExtra("edit", false);
        // 每本书包装成一个书架项
        listItem = new ArrayList<>();
        for (int i = 0; i < bookshelfModel.getChildren().size(); i++) {
            BookshelfModel item = new BookshelfModel();
            // ID 1 marks a wrapper holding exactly one book; selection, select-all and drag-start
            // act only on items carrying this ID.
            item.setID(1);
            item.setChildren(new ArrayList<MyEBookModel>());
            item.getChildren().add(bookshelfModel.getChildren().get(i));
            listItem.add(item);
        }
        adapter = new MyBookshelfAdapter(listItem, getActivity());
        // The adapter is told the shelf owner so it can draw the items to match; the click
        // handling below branches on the same flag.
        adapter.setMine(isMine);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                onBookClick(position);
            }
        });
        // Dragging and reordering exist only on the user's own shelf; other shelves get no drag
        // helper.
        if (isMine) {
            adapter.setOnStartDragListener(new OnDragListener() {

                @Override
                public void onStartDrag(int position) {
                    try {
                        // A drag started while already editing leaves selection alone; outside
                        // edit mode the pressed book becomes selected and the screen switches to
                        // edit mode.
                        if (isEdit) {
                            return;
                        } else if (CommClass.isEmptyList(listItem)) {
                            return;
                        } else {
                            BookshelfModel bookshelfModel = listItem.get(position);
                            // Selecting only if not yet selected keeps a second long-press from
                            // clearing the book by accident.
                            if (bookshelfModel.getID() == 1 && !bookshelfModel.isSelected()) {
                                bookshelfModel.setSelected(true);
                                adapter.notifyDataSetChanged();
                                onSelectedCountChanged();
                            }
                        }
                        // Runs after the selection so updateEdit's header count already includes
                        // the pressed book; the edit-on branch of updateEdit does not clear
                        // selections.
                        isEdit = true;
                        updateEdit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onEndDrag(int position, boolean hasChange) {
                    // When the drop leaves the order unchanged, nothing is posted or saved.
                    if (hasChange) {
                        // Rebuilds the group as one model whose children are the books in their
                        // new grid order, taking the one child of each wrapper.
                        BookshelfModel newBookshelfModel = new BookshelfModel();
                        newBookshelfModel.setID(categoryID);
                        newBookshelfModel.setChildren(new ArrayList<MyEBookModel>());
                        for (int i = 0; i < listItem.size(); i++) {
                            newBookshelfModel.getChildren().add(listItem.get(i).getChildren().get(0));
                        }
                        // Posts event code 48 carrying the reordered group.
                        EventBus.getDefault().post(new EventModel<BookshelfModel>(48, newBookshelfModel));
                        MyApplication.executeInThreadPool(new Runnable() {

                            @Override
                            public void run() {
                                // Passes a copy so the background save loops over a fixed order
                                // even if the UI thread changes listItem meanwhile; -1 keeps the
                                // group's own place among the saved groups.
                                saveNewOrder(new ArrayList<>(listItem), -1);
                            }
                        });
                    }
                }
            });
            ItemDragHelperCallback callBack = new ItemDragHelperCallback();

            // Attaching before the adapter is set is fine: the helper works on whatever adapter
            // rvList has when a touch arrives.
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callBack);

            mItemTouchHelper.attachToRecyclerView(rvList);
            // Sets the bottom buttons' dimming and the select-all label for the starting
            // selection.
            onSelectedCountChanged();
        }

        // Three columns; the span lookup below decides how many each item takes.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.setAdapter(adapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // View types -2 and -3 span all three columns, each on its own row; every other
                // item takes one cell.
                if (viewType == -2 || viewType == -3) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        // Applies the starting mode from the "edit" extra to the header, bottom bar and adapter.
        updateEdit();
    }

    @OnClick(R.id.tv_edit_select_all)
    public void onTvEditSelectAllClicked() {
        try {
            // The label is the state: onSelectedCountChanged sets it to "select all" unless every
            // item is selected, so a click selects every single-book item or clears them all.
            if (tvEditSelectAll.getText().equals("全选")) {
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getID() == 1) {
                        listItem.get(i).setSelected(true);
                    }
                }
            } else {
                for (int i = 0; i < listItem.size(); i++) {
                    // Clearing touches every item, not just ID 1 ones, so no stray selection
                    // survives.
                    listItem.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            // Refreshes the header count, button dimming and the label that this method reads next
            // time.
            onSelectedCountChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rewrites this group's entry in the saved order JSON, stored under "bookListOrder_" plus
     * userID, so the books keep the order of newOrderList. A negative newCategoryId keeps the
     * group's position among groups; a value of 0 or more moves the group's entry to that index.
     * Example: stored groups [5, 9, 12], categoryID 12, newCategoryId 0 gives [12, 5, 9]. Nothing
     * is written when no order is stored yet or no entry matches categoryID. Runs on the thread
     * pool, so it only touches its arguments and storage.
     */
    private void saveNewOrder(ArrayList<BookshelfModel> newOrderList, int newCategoryId) {
        try {
            String json = sh.ReadItem("bookListOrder_" + userID);
            if (!TextUtils.isEmpty(json)) {
                List<BookshelfOrderModel> bookshelfOrderModelList = JSON.parseArray(json, BookshelfOrderModel.class);
                for (int i = 0; i < bookshelfOrderModelList.size(); i++) {
                    BookshelfOrderModel bookshelfOrderModel = bookshelfOrderModelList.get(i);
                    if (bookshelfOrderModel.getID() == categoryID) {
                        // The entry's book list is replaced outright, so its order becomes exactly
                        // newOrderList; any stored book not in that list is dropped from the
                        // entry.
                        bookshelfOrderModel.setChildren(new ArrayList<BookshelfOrderModel.BookOrderModel>());
                        for (int j = 0; j < newOrderList.size(); j++) {
                            BookshelfOrderModel.BookOrderModel bookOrderModel = new BookshelfOrderModel.BookOrderModel();
                            // The entry is added before its fields are set; it is the same object,
                            // so the fields set next still end up in the saved list.
                            bookshelfOrderModel.getChildren().add(bookOrderModel);
                            bookOrderModel.setProductID(newOrderList.get(j).getChildren().get(0).getProductID());
                            bookOrderModel.setCategoryID(categoryID);
                        }
                        // The entry is removed before it is re-added so it appears only once; an
                        // index larger than the shortened list throws, is caught below, and
                        // nothing is written.
                        if (newCategoryId >= 0) {
                            //更改目录
                            bookshelfOrderModelList.remove(bookshelfOrderModel);
                            bookshelfOrderModelList.add(newCategoryId, bookshelfOrderModel);
                        }
                        String newJson = JSON.toJSONString(bookshelfOrderModelList);
                        SettingHelper.getInstance().WriteItem("bookListOrder_" + userID, newJson);
                        // Only the first entry with a matching ID is changed.
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles a tap on grid item i. In edit mode it toggles selection of single-book items. On
     * someone else's shelf it opens the book details page. On the user's own shelf, product type 5
     * opens the comic reader and product type 1 goes through the download/read states below; any
     * other product type does nothing.
     */
    private void onBookClick(int i) {
        try {
            if (isEdit) {
                BookshelfModel bookshelfModel = listItem.get(i);
                // Items without ID 1 can't be selected.
                if (bookshelfModel.getID() == 1) {
                    bookshelfModel.setSelected(!bookshelfModel.isSelected());
                    adapter.notifyDataSetChanged();
                    onSelectedCountChanged();
                }
            } else {
                BookshelfModel bookshelfModel = listItem.get(i);
                if (!isMine) {
                    //打开书籍详情页
                    Intent intent = new Intent(getActivity(),
                            BookDetailsActivity.class);
                    intent.putExtra("productid", bookshelfModel.getChildren().get(0).getProductID());
                    intent.putExtra("producttype",
                            bookshelfModel.getChildren().get(0).getProductType());
                    startActivity(intent);
                } else {
                    if (bookshelfModel.getID() == 1) {
                        MyEBookModel myEBookModel = bookshelfModel.getChildren().get(0);
                        // Type 5 skips the download checks and opens CartoonReaderActivity with
                        // fixed extras (trialType 1, favourite, catalog 0).
                        if (myEBookModel.getProductType() == 5) {
                            Intent intent = new Intent(getActivity(),
                                    CartoonReaderActivity.class);
                            intent.putExtra("trialType", 1);
                            intent.putExtra("productID", myEBookModel.getProductID());
                            intent.putExtra("bookName", myEBookModel.getProductName());
                            intent.putExtra("isFavorite", true);
                            intent.putExtra("catalogID", 0);
                            startActivity(intent);
                        } else {
                            if (myEBookModel.getProductType() == 1) {
                                // The controller is keyed by userID, so download records are kept
                                // per user; the final local is also captured by the dialog
                                // listeners below.
                                final DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                // Looks up the stored record for this product and trial type; the
                                // result is read again in the later branches.
                                DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());
                                // With no stored record the status is forced to -2 so the switch
                                // takes the new-download branch; otherwise the stored status and
                                // progress are copied onto the book so the switch and the grid
                                // reflect storage.
                                if (downloadEpubModel == null) {
                                    myEBookModel.setDownloadStatus(-2);
                                } else {
                                    myEBookModel.setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                    myEBookModel.setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                }
                                // Branches on status: -2 and -1 start a download; 0, 2 and 3
                                // resume one; 1 and 5 pause; 4 opens the book or offers to
                                // download it again. Any other value does nothing.
                                switch (myEBookModel.getDownloadStatus()) {
                                    case -2:
                                    case -1:
                                        // Network is checked and then free storage, and both end
                                        // the tap before any record changes.
                                        if (!NetworkManager.isConnection()) {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            return;
                                        }
                                        if (!CacheUtility.hasEnoughMemory()) {
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                            return;
                                        }
                                        // On Wi-Fi the download starts at once; on any other
                                        // connection the user is asked first.
                                        if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                            // With an existing record (-1) the record is updated
                                            // to status 0 with the mobile-data permission flag
                                            // cleared; with no record (-2) a new one is inserted.
                                            if (myEBookModel.getDownloadStatus() == -1) {
                                                myEBookModel.setDownloadStatus(0);
                                                downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                            } else {
                                                // A new record for a trial copy (trial type 1) gets
                                                // type 1 and is allowed on mobile data; any other
                                                // trial type gets type 2 and is not. The record
                                                // carries the book's current download status.
                                                if (myEBookModel.getTrialType() == 1) {
                                                    DownloadEpubModel model = new DownloadEpubModel();
                                                    model.setProductID(myEBookModel.getProductID());
                                                    model.setType(1);
                                                    model.setDownloadDate(System.currentTimeMillis());
                                                    model.setDownloadStatus(myEBookModel.getDownloadStatus());
                                                    model.setIsAllowUnWifiDownload(1);
                                                    downloadEpubController.insert(model);
                                                } else {
                                                    DownloadEpubModel model = new DownloadEpubModel();
                                                    model.setProductID(myEBookModel.getProductID());
                                                    model.setType(2);
                                                    model.setDownloadDate(System.currentTimeMillis());
                                                    model.setDownloadStatus(myEBookModel.getDownloadStatus());
                                                    model.setIsAllowUnWifiDownload(0);
                                                    downloadEpubController.insert(model);
                                                }
                                            }
                                            // Refreshes the grid before the download starts so the
                                            // new status shows.
                                            adapter.notifyDataSetChanged();
                                            // Trial copies use their own per-product downloader;
                                            // other books go to the shared DownloadEpubManager
                                            // queue and move ahead of what is already queued.
                                            if (myEBookModel.getTrialType() == 1) {
                                                DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                            } else {
                                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                            }
                                        } else {
                                            //弹出对话框
                                            downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String leftContent) {
                                                    // The left button starts nothing.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onRightClick(String rightContent) {
                                                    // Checked again because the connection may have
                                                    // dropped while the dialog was open.
                                                    if (!NetworkManager.isConnection()) {
                                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                        return false;
                                                    }
                                                    myEBookModel.setDownloadStatus(0);
                                                    if (myEBookModel.getDownloadStatus() == -1) {
                                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                                    } else if (myEBookModel.getTrialType() == 1) {
                                                        DownloadEpubModel model = new DownloadEpubModel();
                                                        model.setProductID(myEBookModel.getProductID());
                                                        model.setType(1);
                                                        model.setDownloadDate(System.currentTimeMillis());
                                                        model.setDownloadStatus(myEBookModel.getDownloadStatus());
                                                        model.setIsAllowUnWifiDownload(1);
                                                        downloadEpubController.insert(model);
                                                    } else {
                                                        DownloadEpubModel model = new DownloadEpubModel();
                                                        model.setProductID(myEBookModel.getProductID());
                                                        model.setType(2);
                                                        model.setDownloadDate(System.currentTimeMillis());
                                                        model.setDownloadStatus(myEBookModel.getDownloadStatus());
                                                        model.setIsAllowUnWifiDownload(0);
                                                        downloadEpubController.insert(model);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    if (myEBookModel.getTrialType() == 1) {
                                                        DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                                    } else {
                                                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }
                                            });
                                            downloadEpubTipDialog.setTitle("操作提示");
                                            downloadEpubTipDialog.setContentText1("电子书需要下载后阅读");
                                            // The data estimate uses the full product size because
                                            // nothing has been downloaded yet.
                                            String tip = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                                            downloadEpubTipDialog.setTip(tip);
                                            downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
                                            downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xFF11D16D);
                                            downloadEpubTipDialog.show();
                                        }
                                        break;
                                    // Statuses 0, 2 and 3 resume a download; a stored record
                                    // always exists here because a missing one forces status -2.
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
                                        // On Wi-Fi the mobile-data permission is reset to 0 before
                                        // resuming, so a later resume on mobile data asks again.
                                        if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                            myEBookModel.setDownloadStatus(0);
                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                            adapter.notifyDataSetChanged();
                                            if (myEBookModel.getTrialType() == 1) {
                                                DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                            } else {
                                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                            }
                                        } else {
                                            // A record already allowed on mobile data (flag 1)
                                            // resumes without a dialog; only the status is
                                            // written, so the permission stays.
                                            if (downloadEpubModel.getIsAllowUnWifiDownload() == 1) {
                                                myEBookModel.setDownloadStatus(0);
                                                downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                                adapter.notifyDataSetChanged();
                                                if (myEBookModel.getTrialType() == 1) {
                                                    DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                                } else {
                                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                }
                                            } else {
                                                //弹出对话框
                                                downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String leftContent) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String rightContent) {
                                                        if (!NetworkManager.isConnection()) {
                                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            return false;
                                                        }
                                                        // The connection type is checked again at confirm
                                                        // time: on Wi-Fi the permission flag is written as
                                                        // 0, otherwise as 1, so later resumes on mobile data
                                                        // skip this dialog through the check above.
                                                        if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                            //打开该控制下载设置
                                                            myEBookModel.setDownloadStatus(0);
                                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                                            adapter.notifyDataSetChanged();
                                                            if (myEBookModel.getTrialType() == 1) {
                                                                DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                                            } else {
                                                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                            }
                                                        } else {
                                                            //打开该控制下载设置
                                                            myEBookModel.setDownloadStatus(0);
                                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 1), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                                            adapter.notifyDataSetChanged();
                                                            if (myEBookModel.getTrialType() == 1) {
                                                                DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                                            } else {
                                                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                            }
                                                        }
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
                                                // The estimate covers only what is left, treating
                                                // the stored progress as a fraction: a product size
                                                // of 10,000,000 with progress 0.25 gives 10,000,000
                                                // × 0.75 = 7,500,000 passed to formatFileSize1.
                                                String tip = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize() * (1 - downloadEpubModel.getDownloadProgress())) + "流量";
                                                downloadEpubTipDialog.setTip(tip);
                                                // The button reads "continue download" once any
                                                // progress exists and "confirm download" otherwise;
                                                // the progress is the one copied onto the book from
                                                // the stored record.
                                                if (myEBookModel.getDownloadProgress() > 0) {
                                                    downloadEpubTipDialog.setRightText("继续下载").setTextColor(0xFF11D16D);
                                                } else {
                                                    downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xFF11D16D);
                                                }
                                                downloadEpubTipDialog.show();
                                            }
                                        }
                                        break;
                                    // Status 1 pauses: the status goes to 2, the grid refreshes
                                    // and the record is written before the downloader is stopped.
                                    case 1:
                                        //暂停下载
                                        myEBookModel.setDownloadStatus(2);
                                        adapter.notifyDataSetChanged();
                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                        if (myEBookModel.getTrialType() == 1) {
                                            DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).stopDownload();
                                        } else {
                                            // For non-trial books the shared manager stops the
                                            // current download and moves on to the next queued
                                            // one.
                                            DownloadEpubManager.getInstance().stopCurrentAndStartNext();
                                        }
                                        break;
                                    // Status 4 means the stored record holds a local file path;
                                    // the book opens only if that file still exists.
                                    case 4: {
                                        //打开阅读界面
                                        String folderPath = downloadEpubModel.getLocalEpubUrl();
                                        File epubFile = new File(folderPath);
                                        if (epubFile.exists()) {
                                            // Opens FBReader with the file path and the book's
                                            // details, plus the download code and language type
                                            // from the stored record.
                                            Intent intent = new Intent(getActivity(), FBReader.class);
                                            intent.putExtra("path", folderPath);
                                            intent.putExtra("productID", myEBookModel.getProductID());
                                            intent.putExtra("productName", myEBookModel.getProductName());
                                            intent.putExtra("author", myEBookModel.getProductAuthor());
                                            intent.putExtra("bookPhoto", myEBookModel.getProductPhoto());
                                            intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                                            intent.putExtra("type", myEBookModel.getTrialType());
                                            intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                                            intent.putExtra("isFavorite", 1);
                                            startActivity(intent);
                                            //更新排序
                                            int slocation = listItem.indexOf(bookshelfModel);
                                            if (slocation > 0) {
                                                listItem.remove(bookshelfModel);
                                                listItem.add(0, bookshelfModel);
                                                // Adapter positions include any header rows, so both
                                                // ends are shifted by the header count; with one
                                                // header, a book at list index 3 moves from adapter
                                                // position 4 to 1.
                                                adapter.notifyItemMoved(slocation + adapter.getHeaderCount(), 0 + adapter.getHeaderCount());
                                            }
                                            // Posts the group in its new order twice, under event
                                            // codes 48 and 50.
                                            BookshelfModel newFlodModel = new BookshelfModel();
                                            newFlodModel.setID(categoryID);
                                            newFlodModel.setChildren(new ArrayList<MyEBookModel>());
                                            for (int j = 0; j < listItem.size(); j++) {
                                                newFlodModel.getChildren().add(listItem.get(j).getChildren().get(0));
                                            }
                                            EventBus.getDefault().post(new EventModel<>(48, newFlodModel));
                                            EventBus.getDefault().post(new EventModel<>(50, newFlodModel));
                                            MyApplication.executeInThreadPool(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Index 0 also moves this group to the front of the
                                                    // saved group order, along with the new book order
                                                    // inside it.
                                                    saveNewOrder(new ArrayList<>(listItem), 0);
                                                }
                                            });
                                        } else {
                                            //文件已经丢失，提示重新下载到阅读
                                            downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String leftContent) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onRightClick(String rightContent) {
                                                    if (!NetworkManager.isConnection()) {
                                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                        return false;
                                                    }
                                                    // Storage is checked only at confirm time here,
                                                    // since the dialog itself changes nothing.
                                                    if (!CacheUtility.hasEnoughMemory()) {
                                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                                        return false;
                                                    }
                                                    //重新下载
                                                    if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                        //打开该控制下载设置
                                                        myEBookModel.setDownloadStatus(0);
                                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                        adapter.notifyDataSetChanged();
                                                        // On Wi-Fi this branch always uses the shared
                                                        // DownloadEpubManager queue, whatever the trial
                                                        // type.
                                                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                    } else {
                                                        //打开该控制下载设置
                                                        myEBookModel.setDownloadStatus(0);
                                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 1), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                        adapter.notifyDataSetChanged();
                                                        if (myEBookModel.getTrialType() == 1) {
                                                            DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                                        } else {
                                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                        }
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }
                                            });
                                            downloadEpubTipDialog.setTitle("操作提示");
                                            downloadEpubTipDialog.setContentText1("文件丢失或损坏重新下载后阅读");
                                            String tip = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                                            downloadEpubTipDialog.setTip(tip);
                                            // The data-use tip is shown only when connected and
                                            // not on Wi-Fi; networkChanged keeps this up to date
                                            // while the dialog is open.
                                            if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                                            } else {
                                                downloadEpubTipDialog.setTipVisible(View.GONE);
                                            }
                                            downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
                                            downloadEpubTipDialog.setRightText("重新下载").setTextColor(0xFF11D16D);
                                            downloadEpubTipDialog.show();
                                        }
                                        break;
                                    }
                                    // Status 5 is handled like status 1: the status is marked as 2
                                    // and the matching downloader is stopped.
                                    case 5:
                                        MLog.i("DownloadEpubManager", "STATUS_READY");
                                        myEBookModel.setDownloadStatus(2);
                                        adapter.notifyDataSetChanged();
                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                        if (myEBookModel.getTrialType() == 1) {
                                            DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).stopDownload();
                                        } else {
                                            DownloadEpubManager.getInstance().stopCurrentAndStartNext();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The most recent download dialog; each new dialog replaces it, and networkChanged reads it.
     */
    private ChoiceDialog downloadEpubTipDialog;

    /**
     * On event code 45, shows the open download dialog's data-use tip when connected and not on
     * Wi-Fi, and hides it otherwise; does nothing when no dialog is showing. Delivered on the main
     * thread, so it can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkChanged(EventModel event) {
        try {
            if (event != null && event.getEventCode() == 45) {
                if (downloadEpubTipDialog != null && downloadEpubTipDialog.isShowing()) {
                    if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                        downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                    } else {
                        downloadEpubTipDialog.setTipVisible(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts selected items in one pass; a null list counts as 0, so this can be called before
     * initData.
     */
    private int getSelectedCount() {
        if (listItem == null) {
            return 0;
        } else {
            int count = 0;
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Syncs the selection-dependent UI: the move, move-out and delete buttons are dimmed to 0.3
     * alpha when nothing is selected (their click handlers also return early then), while rename
     * is never dimmed. The header count changes only in edit mode. The select-all label flips when
     * every item is selected; with an empty list, 0 equals 0, so it shows the deselect text.
     */
    private void onSelectedCountChanged() {
        try {
            if (getSelectedCount() == 0) {
                llOperateMoveToGroup.setAlpha(0.3f);
                llOperateMoveOutFromGroup.setAlpha(0.3f);
                llOperateDelete.setAlpha(0.3f);
            } else {
                llOperateMoveToGroup.setAlpha(1f);
                llOperateMoveOutFromGroup.setAlpha(1f);
                llOperateDelete.setAlpha(1f);
            }
            if (isEdit) {
                tvEditDetail.setText("选择" + getSelectedCount() + "本");
            }
            if (getSelectedCount() == listItem.size()) {
                tvEditSelectAll.setText("取消全选");
            } else {
                tvEditSelectAll.setText("全选");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        // The layout has to be set and bound before any view field below is used; all later
        // methods depend on this binding.
        setContentView(R.layout.layout_my_book_manager);
        ButterKnife.bind(this);
        initBaseUI();
        tvEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles both ways; its text is set by updateEdit ("edit" or "done").
                isEdit = !isEdit;
                updateEdit();
            }
        });
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the owner sees the edit toggle.
        if (isMine) {
            tvEditCancel.setVisibility(View.VISIBLE);
        } else {
            tvEditCancel.setVisibility(View.GONE);
        }
        // Applies the current day/night colours once the views exist.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while editing only leaves edit mode and consumes the key; otherwise the default
        // back handling runs.
        if (keyCode == event.KEYCODE_BACK && isEdit) {
            isEdit = false;
            updateEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation before removing the selected books from the collection; does nothing
     * when none are selected and stops early when offline.
     */
    @OnClick(R.id.ll_operate_delete)
    public void onLlOperateDeleteClicked() {
        try {
            if (getSelectedCount() == 0) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            PromptTitDialog promptTitDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    delete();
                }

                @Override
                public void onCancelClick() {

                }
            });
            promptTitDialog.setPopTitText("是否将所选书籍移出馆藏？");
            promptTitDialog.setConfirmText("移出");
            promptTitDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the selected books from the collection on the server, then locally. The selection is
     * read on the thread pool, the request is sent, and the result is handled back on the UI
     * thread. The network is checked again here because the confirm dialog may have been open a
     * while.
     */
    private void delete() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {

            @Override
            public void run() {
                try {
                    final List<BookshelfModel> tmplistItem = new ArrayList<>();
                    List<MyEBookModel> models = new ArrayList<>();
                    // Builds the comma-separated product ID list: IDs 101 and 205 give "101,205"
                    // once the trailing comma is dropped.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).isSelected()) {
                            tmplistItem.add(listItem.get(i));
                            models.add(listItem.get(i).getChildren().get(0));
                            sb.append(Long.toString(listItem.get(i).getChildren().get(0).getProductID()));
                            sb.append(",");
                        }
                    }
                    if (sb.toString().endsWith(",")) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String retval = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=moveoutbookshelf&productid=" + sb.toString(), true);
                    // An empty reply or "-2000" is treated as a network failure and only a toast
                    // is shown; nothing local changes.
                    if (TextUtils.isEmpty(retval) || retval.equals("-2000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });

                    } else {
                        final JSONObject json = new JSONObject(retval);
                        final int status = json.getInt("status");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Status 1 is success; 10001 carries a URL-decoded server
                                    // message to show; any other status shows the generic network
                                    // toast.
                                    if (status == 1) {
                                        // removeAll matches the same wrapper objects gathered
                                        // earlier, so only the books that were sent are removed.
                                        listItem.removeAll(tmplistItem);
                                        adapter.notifyDataSetChanged();
                                        ShowTiShi("移出馆藏成功", 3000);
                                        // Local copies are deleted by each book's MyProductID off
                                        // the UI thread, after which event code 47 is posted.
                                        MyApplication.executeInThreadPool(new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    DeleteBookUtil deleteBookUtil = new DeleteBookUtil(userID);
                                                    for (int i = 0; i < models.size(); i++) {
                                                        deleteBookUtil.delete(models.get(i).getMyProductID());
                                                    }
                                                    EventBus.getDefault().post(new EventModel(47));
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                        // An emptied group closes the screen after a one-second
                                        // delay, which leaves time to see the success toast.
                                        if (listItem.size() == 0) {
                                            rvList.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 1000);
                                        } else {
                                            onSelectedCountChanged();
                                        }
                                    } else if (status == 10001) {
                                        String message = Uri.decode(json.getString("message"));
                                        ShowTiShi(message, 3000);
                                    } else {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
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

    /**
     * "0" selects the day palette; any other value selects the resources with the _1 and _night
     * suffixes. The adapter is refreshed afterwards so the grid items switch too.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                tvEditSelectAll.setTextColor(getResources().getColor(R.color.color_head_title));
                tvEditDetail.setTextColor(getResources().getColor(R.color.color_head_title));
                llOperate.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivOperateMoveToGroup.setImageResource(R.drawable.ic_operate_move);
                tvOperateMoveToGroup.setTextColor(getResources().getColor(R.color.text_tip));
                ivOperateDelete.setImageResource(R.drawable.ic_my_book_delete);
                tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip));
                ivOperateMoveOutFromGroup.setImageResource(R.drawable.ic_operate_move_out_from_group);
                tvOperateMoveOutFromGroup.setTextColor(getResources().getColor(R.color.text_tip));
                ivOperateEditName.setImageResource(R.drawable.ic_operate_edit_name);
                tvOperateEditName.setTextColor(getResources().getColor(R.color.text_tip));
                rlContainer.setBackgroundResource(R.color.color_container_bg);
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvEditSelectAll.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvEditDetail.setTextColor(getResources().getColor(R.color.color_head_title_1));
                llOperate.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivOperateMoveToGroup.setImageResource(R.drawable.ic_operate_move_1);
                tvOperateMoveToGroup.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivOperateDelete.setImageResource(R.drawable.ic_my_book_delete_1);
                tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivOperateMoveOutFromGroup.setImageResource(R.drawable.ic_operate_move_out_from_group_1);
                tvOperateMoveOutFromGroup.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivOperateEditName.setImageResource(R.drawable.ic_operate_edit_name_1);
                tvOperateEditName.setTextColor(getResources().getColor(R.color.text_tip_night));
                rlContainer.setBackgroundResource(R.color.color_container_bg_1);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies isEdit to the header, bottom bar and adapter. Leaving edit mode clears every
     * selection before calling onSelectedCountChanged, so the dimming and label reflect zero
     * selected, then shows the book count and the group name as the title.
     */
    private void updateEdit() {
        try {
            if (isEdit) {
                layoutRelReturn.setVisibility(View.GONE);
                tvEditSelectAll.setVisibility(View.VISIBLE);
                tvEditCancel.setText("完成");
                tvEditDetail.setText("选择" + getSelectedCount() + "本");
                llOperate.setVisibility(View.VISIBLE);
                // In edit mode the title is a fixed prompt, so a rename made while editing shows
                // only once edit mode ends.
                tvTitle.setText("选择书籍");
            } else {
                for (int i = 0; i < listItem.size(); i++) {
                    listItem.get(i).setSelected(false);
                }
                layoutRelReturn.setVisibility(View.VISIBLE);
                tvEditSelectAll.setVisibility(View.GONE);
                onSelectedCountChanged();
                tvEditCancel.setText("编辑");
                tvEditDetail.setText("共有" + listItem.size() + "本");
                llOperate.setVisibility(View.GONE);
                tvTitle.setText(categoryName);
            }
            if (adapter != null) {
                adapter.setEdit(isEdit);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a rename dialog prefilled with the current name; stops early when offline.
     */
    @OnClick(R.id.ll_operate_edit_name)
    public void onLlOperateEditNameClicked() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            EditDialog editDialog = new EditDialog(getActivity(), new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String leftContent) {
                    return false;
                }

                @Override
                public boolean onRightClick(String rightContent) {
                    // Empty input returns true without renaming; any other input starts the rename
                    // and returns false.
                    if (TextUtils.isEmpty(rightContent)) {
                        return true;
                    }
                    editGroupName(rightContent);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            editDialog.setTitle("修改组名");
            editDialog.setContent(categoryName);
            editDialog.setContentHint("输入分组名称");
            editDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renames this group on the server with the trimmed name. On success it updates categoryName,
     * the cached books' category name and each book's model, then posts event code 48 with the
     * group. The name is URL-encoded into a separate "categoryname=" parameter string, unlike the
     * other values, which go into the URL.
     */
    private void editGroupName(String newName) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            String encodeName = newName.trim();
            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {
                    try {
                        String retval = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=renamecategory&categoryid=" + categoryID, "categoryname=" + Uri.encode(encodeName), true);
                        // As in delete: an empty reply or "-2000" means network failure, 10001
                        // shows the server's message, and any other status except 1 shows the
                        // generic toast.
                        if (TextUtils.isEmpty(retval) || retval.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        } else {
                            final JSONObject json = new JSONObject(retval);
                            final int status = json.getInt("status");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) {
                                            ShowTiShi("修改组名成功", 3000);
                                            // The trimmed name is stored, not the raw input, so
                                            // the title, cache and events all share it.
                                            categoryName = encodeName;
                                            new CacheMyEBookController(userID).updateCategoryName(categoryID, categoryName);
                                            BookshelfModel model = new BookshelfModel();
                                            model.setID(categoryID);
                                            model.setChildren(new ArrayList<MyEBookModel>());
                                            for (int i = 0; i < listItem.size(); i++) {
                                                MyEBookModel myEBookModel = listItem.get(i).getChildren().get(0);
                                                myEBookModel.setCategoryName(categoryName);
                                                model.getChildren().add(myEBookModel);
                                            }
                                            // Posts event code 48 with the group's books, each now
                                            // carrying the new category name.
                                            EventBus.getDefault().post(new EventModel<>(48, model));

                                        } else if (status == 10001) {
                                            String message = Uri.decode(json.getString("message"));
                                            ShowTiShi(message, 3000);
                                        } else {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the group picker for the selected books. Confirm moves them to the first group ticked
     * in the picker. The new-group option closes the picker and asks for a name, then moves them
     * to a new group. Nothing happens when no book is selected, and it stops early when offline.
     */
    @OnClick(R.id.ll_operate_move_to_group)
    public void onLlOperateMoveToGroupClicked() {
        try {
            if (getSelectedCount() == 0) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            final BookJoinInGroupDialog bookJoinInGroupDialog = new BookJoinInGroupDialog(getActivity());
            bookJoinInGroupDialog.getTvCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookJoinInGroupDialog.dismiss();
                }
            });
            bookJoinInGroupDialog.getTvConfirm().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This listItem is the picker's list of groups, not the field of the same
                        // name.
                        List<MyEBookModel> listItem = bookJoinInGroupDialog.getListItem();
                        if (CommClass.isEmptyList(listItem)) {
                            return;
                        } else {
                            MyEBookModel selGroup = null;
                            for (int i = 0; i < listItem.size(); i++) {
                                if (listItem.get(i).isSelected()) {
                                    selGroup = listItem.get(i);
                                    break;
                                }
                            }
                            // Confirm without a ticked group leaves the picker open and does
                            // nothing.
                            if (selGroup == null) {
                                return;
                            }
                            bookJoinInGroupDialog.dismiss();
                            moveToGroup(Integer.toString(selGroup.getCategoryID()), selGroup.getCategoryName());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            bookJoinInGroupDialog.setNewGroupClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bookJoinInGroupDialog.dismiss();
                        EditDialog editDialog = new EditDialog(getActivity(), new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String leftContent) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String rightContent) {
                                if (TextUtils.isEmpty(rightContent)) {
                                    return true;
                                }
                                // A null ID tells moveToGroup to create the group from this
                                // trimmed name.
                                moveToGroup(null, rightContent.trim());
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });
                        editDialog.setTitle("新建分组");
                        editDialog.setContentHint("输入分组名称");
                        editDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            bookJoinInGroupDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the selected books out of this group on the server. A non-empty cID moves them into
     * that existing group (type=2); an empty or null cID creates a group named cName (type=1). On
     * success it updates the local cache and the saved order on the thread pool and posts event
     * code 47. If the destination differs from this group, it also drops the moved books from the
     * grid.
     */
    private void moveToGroup(final String cID, final String cName) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The selection is copied on the UI thread before the background work, so later taps
            // can't change which books are sent.
            final List<BookshelfModel> tmpList = new ArrayList<>();
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).isSelected()) {
                    tmpList.add(listItem.get(i));
                }
            }
            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {
                    try {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < tmpList.size(); i++) {
                            sb.append(Long.toString(tmpList.get(i).getChildren().get(0).getProductID()));
                            sb.append(",");
                        }
                        if (sb.toString().endsWith(",")) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        String retval;
                        String url = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=ebookmovecategory&categoryid=" + categoryID + "&productid=" + sb;
                        if (!TextUtils.isEmpty(cID)) {
                            retval = RequestServerUtil.GetDataStringWithHost(url + "&tocategoryid=" + cID + "&type=2", true);
                        } else {
                            retval = RequestServerUtil.GetDataStringWithHost(url + "&type=1", "categoryname=" + Uri.encode(cName), true);
                        }
                        if (TextUtils.isEmpty(retval) || retval.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        } else {
                            final JSONObject json = new JSONObject(retval);
                            final int status = json.getInt("status");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) {
                                            // Category ID "1" is the move-out case used by
                                            // onLlOperateMoveOutFromGroupClicked, so its toast
                                            // reads "moved out of group".
                                            if (Integer.toString(1).equals(cID)) {
                                                ShowTiShi("移出分组成功", 3000);
                                            } else {
                                                ShowTiShi("加入分组成功", 3000);
                                            }
                                            int toCategoryID;
                                            String toCategoryName;
                                            // For a new group, the destination ID and URL-decoded
                                            // name come from the server reply; otherwise they come
                                            // from the arguments.
                                            if (TextUtils.isEmpty(cID)) {
                                                //新建
                                                toCategoryID = json.getInt("categoryid");
                                                toCategoryName = Uri.decode(json.getString("cname"));
                                            } else {
                                                toCategoryID = Integer.parseInt(cID);
                                                toCategoryName = cName;
                                            }
                                            MyApplication.executeInThreadPool(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
                                                        for (int i = 0; i < tmpList.size(); i++) {
                                                            // Each moved book's cached category ID and name are
                                                            // changed to the destination.
                                                            cacheMyEBookController.update(tmpList.get(i).getChildren().get(0).getProductID(), new KeyValueModel("categoryID", toCategoryID), new KeyValueModel("categoryName", toCategoryName));
                                                        }
                                                        // This json is the saved order string read from
                                                        // storage; it hides the server reply of the same
                                                        // name.
                                                        String json = sh.ReadItem("bookListOrder_" + userID);
                                                        if (!TextUtils.isEmpty(json)) {
                                                            List<BookshelfOrderModel> bookshelfOrderModelList = JSON.parseArray(json, BookshelfOrderModel.class);
                                                            for (int i = 0; i < bookshelfOrderModelList.size(); i++) {
                                                                BookshelfOrderModel bookshelfOrderModel = bookshelfOrderModelList.get(i);
                                                                if (bookshelfOrderModel.getID() == categoryID) {
                                                                    //找出要移走的书籍
                                                                    List<BookshelfOrderModel.BookOrderModel> queryList = new ArrayList<>();
                                                                    //找到
                                                                    for (int j = 0; j < tmpList.size(); j++) {
                                                                        // Each selected book is looked up in this group's
                                                                        // saved entry. Matches are re-tagged with the
                                                                        // destination ID and gathered in selection order;
                                                                        // books missing from the saved entry are skipped.
                                                                        for (int k = 0; k < bookshelfOrderModel.getChildren().size(); k++) {
                                                                            if (bookshelfOrderModel.getChildren().get(k).getProductID() == tmpList.get(j).getChildren().get(0).getProductID()) {
                                                                                bookshelfOrderModel.getChildren().get(k).setCategoryID(toCategoryID);
                                                                                queryList.add(bookshelfOrderModel.getChildren().get(k));
                                                                            }
                                                                        }
                                                                    }
                                                                    bookshelfOrderModel.getChildren().removeAll(queryList);
                                                                    // A group emptied by the move loses its entry
                                                                    // entirely.
                                                                    if (bookshelfOrderModel.getChildren().size() == 0) {
                                                                        bookshelfOrderModelList.remove(bookshelfOrderModel);
                                                                    }
                                                                    // Into a real group: the books go to the front of
                                                                    // its existing entry and that entry moves to the
                                                                    // front; if the group has no entry yet, a new entry
                                                                    // holding just these books is put first.
                                                                    if (toCategoryID != 1) {
                                                                        BookshelfOrderModel existCategoryModel = null;
                                                                        for (int j = 0; j < bookshelfOrderModelList.size(); j++) {
                                                                            if (bookshelfOrderModelList.get(j).getID() == toCategoryID) {
                                                                                existCategoryModel = bookshelfOrderModelList.get(j);
                                                                                break;
                                                                            }
                                                                        }
                                                                        if (existCategoryModel != null) {
                                                                            existCategoryModel.getChildren().addAll(0, queryList);
                                                                            bookshelfOrderModelList.remove(existCategoryModel);
                                                                            bookshelfOrderModelList.add(0, existCategoryModel);
                                                                        } else {
                                                                            BookshelfOrderModel newBookshelfOrderModel = new BookshelfOrderModel();
                                                                            bookshelfOrderModelList.add(0, newBookshelfOrderModel);
                                                                            newBookshelfOrderModel.setID(toCategoryID);
                                                                            newBookshelfOrderModel.setChildren(queryList);
                                                                        }
                                                                    } else {
                                                                        List<BookshelfOrderModel> addList = new ArrayList<>();
                                                                        for (int j = 0; j < queryList.size(); j++) {
                                                                            BookshelfOrderModel newModel = new BookshelfOrderModel();
                                                                            newModel.setID(1);
                                                                            newModel.setChildren(new ArrayList<BookshelfOrderModel.BookOrderModel>());
                                                                            newModel.getChildren().add(queryList.get(j));
                                                                            addList.add(newModel);
                                                                        }
                                                                        bookshelfOrderModelList.addAll(0, addList);
                                                                    }
                                                                    String newJson = JSON.toJSONString(bookshelfOrderModelList);
                                                                    SettingHelper.getInstance().WriteItem("bookListOrder_" + userID, newJson);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // Posted whether or not a saved order existed to
                                                        // change.
                                                        EventBus.getDefault().post(new EventModel(47));
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                            // When the destination is this same group, the grid is
                                            // left as it is.
                                            if (categoryID != toCategoryID) {
                                                //移走
                                                listItem.removeAll(tmpList);
                                                adapter.notifyDataSetChanged();
                                                // As in delete, an emptied group closes the screen
                                                // one second later; otherwise the selection UI is
                                                // refreshed for the books left.
                                                if (listItem.size() == 0) {
                                                    rvList.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            finish();
                                                        }
                                                    }, 1000);
                                                } else {
                                                    onSelectedCountChanged();
                                                }
                                            }
                                        } else if (status == 10001) {
                                            String message = Uri.decode(json.getString("message"));
                                            ShowTiShi(message, 3000);
                                        } else {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After confirmation, moves the selected books to category 1 with a fixed category name, using
     * the existing-group path of moveToGroup. Does nothing when none are selected, and stops early
     * when offline.
     */
    @OnClick(R.id.ll_operate_move_out_from_group)
    public void onLlOperateMoveOutFromGroupClicked() {
        try {
            if (getSelectedCount() == 0) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            PromptTitDialog promptTitDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    moveToGroup(Integer.toString(1), "电子书分类");
                }

                @Override
                public void onCancelClick() {

                }
            });
            promptTitDialog.setPopTitText("是否将所选书籍移出分组？");
            promptTitDialog.setConfirmText("移出");
            promptTitDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * On event code 46 carrying a DownloadEpubModel, copies its status and progress onto the first
     * book with the same product ID and redraws the grid. The match uses the product ID alone, not
     * the trial type. Runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEpubUpdateUI(EventModel<DownloadEpubModel> event) {
        try {
            if (event != null && event.getEventCode() == 46) {
                DownloadEpubModel downloadEpubModel = event.getData();
                // An event without a model is ignored.
                if (downloadEpubModel == null) {
                    return;
                }
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getChildren().get(0).getProductID() == downloadEpubModel.getProductID()) {
                        listItem.get(i).getChildren().get(0).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                        listItem.get(i).getChildren().get(0).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
