/*
 * Shows the signed-in user's e-book shelf as a three-column grid, where each entry in one shared
 * list is either a single book (ID 1, exactly one child) or a category group (ID is the category,
 * children are its books). The first load for a user comes from the server, and later loads come
 * from the local cache. Both pass through convertBookData, which groups the books and applies an
 * order saved as JSON under "bookListOrder_" plus the user ID. Taps open a reader, open a group,
 * or drive an epub download through its status codes. In edit mode, taps toggle selection, and a
 * bottom bar inflated into the host activity moves the selected books into a group or removes them
 * through server calls. Network and database work runs on MyApplication's thread pool, results are
 * applied on the UI thread, and EventBus events keep edit mode, selection counts, download
 * progress and reloads in step with other screens.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookJoinInGroupDialog;
import com.obvetro.client.activity.CartoonReaderActivity;
import com.obvetro.client.activity.MyBookGroupActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.adapter.MyBookshelfAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookshelfModel;
import com.obvetro.client.model.BookshelfOrderModel;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DeleteBookUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.SyncBookshelfUtil;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class MyBookFragment extends MyLibraryFragmentItemBase {

    /**
     * Host for the load-failure frame that initBookList shows when the first server load fails.
     */
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * The shelf grid; initData gives it a three-column GridLayoutManager and a drag-and-merge
     * ItemTouchHelper.
     */
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    Unbinder unbinder;

    /**
     * The list the adapter displays, shared by reference with MyBookshelfAdapter, so every change
     * here needs a matching notify call. Entries with ID 1 are single books whose book is
     * getChildren().get(0). Any other ID is a category, and its children are that group's books.
     */
    private List<BookshelfModel> listItem;
    /**
     * Hand-off slot. Worker runnables store convertBookData's result here, and the UI runnable
     * they post then appends it to listItem.
     */
    private List<BookshelfModel> listItemTemp;

    /**
     * The most recently shown download confirmation dialog. networkChanged uses it to show or hide
     * the mobile-data tip while the dialog is open.
     */
    private ChoiceDialog downloadEpubTipDialog;

    private GridLayoutManager gridLayoutManager;
    private MyBookshelfAdapter adapter;
    /**
     * Drag helper for rvList. Its reset() is called whenever a drop-to-merge is cancelled or the
     * server rejects it, so the dragged item is restored.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Edit-mode flag. The manage button and drag start set it and broadcast event code 7 tagged
     * with INDEX. onEditChange receives that event and applies the flag to the adapter and the
     * bottom bar.
     */
    private boolean isEdit;

    /**
     * The operate-bar views belong to the host activity's layout (fl_operate_root), not to this
     * fragment's view, so ButterKnife does not bind them; initOperateView looks them up.
     */
    LinearLayout llOperate;
    LinearLayout llOperateGroup;
    ImageView ivOperateGroup;
    TextView tvOperateGroup;
    LinearLayout llOperateDelete;
    ImageView ivOperateDelete;
    TextView tvOperateDelete;

    private int appBarLayoutOffset = -1;

    /**
     * Registers with EventBus for the fragment's whole lifetime rather than the view's, so
     * subscriber methods can run while no view exists. downloadEpubUpdateUI checks isViewCreated
     * for that reason.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so that unregister is only called for a subscriber EventBus actually
        // holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes from XML are not resolved
        // against the container. The fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_my_book_fragment, null);

        // Binding must happen before initView and before initData in onActivityCreated, because
        // both read rvList and flContainer.
        unbinder = ButterKnife.bind(this, view);

        initOperateView();

        initView(view);

        return view;
    }

    /**
     * Inflates the bottom operate bar into the activity's fl_operate_root only while llOperate is
     * still null, so a recreated view reuses the bar already added. The child lookups and click
     * listeners are redone on every call so they point at that same bar. Any exception is printed
     * and leaves the later fields null.
     */
    private void initOperateView() {
        try {
            if (llOperate == null) {
                // LayoutInflater.inflate with a non-null root attaches the new layout to that root
                // and returns the root, so the bar is then found inside the returned container by
                // its ID.
                View view = activityBase.getLayoutInflater().inflate(R.layout.layout_book_operate, (ViewGroup) activityBase.findViewById(R.id.fl_operate_root));
                llOperate = view.findViewById(R.id.ll_book_operate);
            }

            llOperateGroup = llOperate.findViewById(R.id.ll_operate_group);
            ivOperateGroup = llOperate.findViewById(R.id.iv_operate_group);
            tvOperateGroup = llOperate.findViewById(R.id.tv_operate_group);
            llOperateDelete = llOperate.findViewById(R.id.ll_operate_delete);
            ivOperateDelete = llOperate.findViewById(R.id.iv_operate_delete);
            tvOperateDelete = llOperate.findViewById(R.id.tv_operate_delete);

            llOperateGroup.setOnClickListener(v -> onLlOperateGroupClicked());
            llOperateDelete.setOnClickListener(v -> onLlOperateDeleteClicked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only the day or night resources. Data loading waits for initData, which runs after
     * the activity is created.
     */
    private void initView(View view) {
        try {
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setResourceByIsNightMode() {
        try {
            if (!isCreated()) {
                return;
            }
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                llOperate.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivOperateGroup.setImageResource(R.drawable.ic_operate_move);
                tvOperateGroup.setTextColor(getResources().getColor(R.color.text_tip));
                ivOperateDelete.setImageResource(R.drawable.ic_my_book_delete);
                tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip));
            } else {
                llOperate.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivOperateGroup.setImageResource(R.drawable.ic_operate_move_1);
                tvOperateGroup.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivOperateDelete.setImageResource(R.drawable.ic_my_book_delete_1);
                tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    /**
     * Builds the grid: a fresh listItem shared with the adapter, the span lookup, click, add, drag
     * and merge listeners, and the touch helper. It ends with checkInit, which starts the first
     * data load. Any exception is printed and leaves the grid partly set up.
     */
    private void initData() {
        try {
            listItem = new ArrayList<>();

            // Three columns. The span lookup below lets some view types fill a whole row.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            rvList.setLayoutManager(gridLayoutManager);
            adapter = new MyBookshelfAdapter(listItem, activityBase);
            adapter.setShowAdd(true);
            adapter.setShowHead(true);

            // The record flag is set only when a user-info row exists. It is true only when
            // isPurchasedEBook is 1, and with no row the adapter keeps its default.
            UserInfoModel userInfo = new UserInfoController().getDataByUserID(userID);
            if (userInfo != null) {
                adapter.setShowRecord(userInfo.getIsPurchasedEBook() == 1);
            }

            // Enters edit mode only when it is not already on and the shelf has at least one
            // entry. The adapter itself is changed by onEditChange once the event code 7 posted
            // here comes back tagged with INDEX.
            adapter.setOnManageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        return;
                    }
                    if (CommClass.isEmptyList(listItem)) {
                        return;
                    }
                    isEdit = true;
                    EventBus.getDefault().post(new EventModel.Builder<>().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());

                    StatManager.INSTANCE.statClick("a1-p6-b7");
                }
            });

            rvList.setAdapter(adapter);

            // Full-row spans for headers and similar rows. Adapter view types -2 and -3 take all
            // three columns, and every other position takes one cell. For example, a position
            // reporting -2 sits alone on its row, and the books after it fill rows three at a
            // time.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    if (type == -2 || type == -3) {
                        return 3;
                    }

                    return 1;
                }
            });

            // The adapter passes a position that onBookClick uses directly as an index into
            // listItem.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    onBookClick(position);
                }
            });

            // The add tile opens ReadRoomActivity with classID 6000, finishes the host activity,
            // and passes -1 for both transition animations.
            adapter.setOnAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReadRoomActivity.class);
                    intent.putExtra("classID", 6000);
                    startActivity(intent);
                    activityBase.overridePendingTransition(-1, -1);
                    activityBase.finish();

                    StatManager.INSTANCE.statClick("a1-p6-b1");
                }
            });

            // A long-press drag switches into edit mode. If the dragged entry is a single book
            // that is not yet selected, it is selected first, so the drag also counts as a
            // selection. Groups are never selected here. Once edit mode is on, later drags return
            // at the first check and leave selection alone.
            adapter.setOnStartDragListener(new OnDragListener() {
                @Override
                public void onStartDrag(int position) {
                    try {
                        if (isEdit) {
                            return;
                        }
                        if (CommClass.isEmptyList(listItem)) {
                            return;
                        }
                        BookshelfModel tmpModel = listItem.get(position);
                        if (tmpModel.getID() == 1 && !tmpModel.isSelected()) {
                            tmpModel.setSelected(true);
                            adapter.notifyDataSetChanged();
                        }

                        isEdit = true;
                        EventBus.getDefault().post(new EventModel.Builder<>().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());

                        ClickStatUtil.stat(null, "52-7-1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only a drop that completes (isDrop) persists the new order. The copy is taken on
                // the UI thread, so later edits to listItem cannot change what saveNewOrder writes
                // on the pool thread.
                @Override
                public void onEndDrag(int position, boolean isDrop) {
                    if (isDrop) {
                        final List<BookshelfModel> orderList = new ArrayList<>(listItem);
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                saveNewOrder(orderList);
                            }
                        });
                    }
                }
            });

            // Keeps the direction of the last scroll step (dy > 0) in its own field `up`. Nothing
            // else in the fragment reads that field.
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {

                boolean up;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    boolean whichWay = dy > 0;
                    try {
                        if (up != whichWay) {
                            up = whichWay;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });

            // Enables merging, so dropping one item onto another asks the adapter's
            // OnCheckMergeListener instead of only reordering.
            ItemDragHelperCallback callback = new ItemDragHelperCallback() {
                @Override
                public boolean isItemMergeEnabled() {
                    return true;
                }
            };
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(rvList);

            // Refuses a merge while offline, showing the network-error toast and returning false.
            // Otherwise it starts merge with the two listItem indexes and returns true.
            adapter.setOnCheckMergeListener(new MyBookshelfAdapter.OnCheckMergeListener() {
                @Override
                public boolean onCheckMerge(int from, int to) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return false;
                    }
                    merge(from, to);
                    return true;
                }
            });
            // Called last so that every listener and the span lookup exist before any data
            // arrives.
            checkInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides what a drop of entry `from` onto entry `to` means. If the target is a single book
     * (ID 1), a name is requested for a new group that will hold both books. If the target is a
     * group, the dragged book joins it, and the group's name is taken from its first child's
     * category name.
     */
    private void merge(int from, int to) {
        try {
            BookshelfModel fromModel = listItem.get(from);
            final BookshelfModel toModel = listItem.get(to);

            if (toModel.getID() == 1) {
                mergeToGroup(fromModel, toModel);
            } else {
                //移动到已有分组
                moveToGroupByDrag(fromModel, toModel, toModel.getChildren().get(0).getCategoryName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompts for the new group's name. Cancelling with the left button or the back key calls
     * touchHelper.reset so the drag is undone. Confirming with empty text returns true and sends
     * nothing. Any other text, untrimmed, goes to moveToGroupByDrag.
     */
    private void mergeToGroup(final BookshelfModel fromModel, final BookshelfModel toModel) {
        try {
            EditDialog dialog = new EditDialog(activityBase, new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String flagStr) {
                    touchHelper.reset();
                    return false;
                }

                @Override
                public boolean onRightClick(String flagStr) {
                    if (TextUtils.isEmpty(flagStr)) {
                        return true;
                    } else {
                        moveToGroupByDrag(fromModel, toModel, flagStr);
                    }
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            }) {
                // The back key bypasses the dialog listener, so the drag is reset here as well
                // before the default handling runs.
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        touchHelper.reset();
                    }
                    return super.onKeyDown(keyCode, event);
                }
            };
            dialog.setTitle("新建分组");
            dialog.setContentHint("输入分组名称");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the move to the server on a pool thread, then applies the result on the UI thread. A
     * target ID of 1 means a new group made from both books (type=1, name sent separately). Any
     * other ID means the dragged book joins that group (type=2, tocategoryid). A status of 1
     * updates listItem, the cache and the saved order. A status of 10001 shows the server's
     * decoded message. Anything else, including an empty reply, "-2000" or an exception, shows the
     * network toast and resets the drag.
     */
    private void moveToGroupByDrag(final BookshelfModel fromModel, final BookshelfModel toModel, final String cName) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The target's ID as text. It is compared with "1" both when building the
                        // request and when applying the reply.
                        final String cID = Integer.toString(toModel.getID());
                        final List<BookshelfModel> tmpList = new ArrayList<>();
                        tmpList.add(fromModel);
                        // For a new group the target's own book is sent as well. Both product IDs
                        // then move, and the target entry becomes the group.
                        if (toModel.getID() == 1) {
                            tmpList.add(toModel);
                        }
                        // Joins the product IDs with commas and drops the trailing one. For
                        // example, IDs 12 and 34 give "12,34".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < tmpList.size(); i++) {
                            sb.append(Long.toString(tmpList.get(i).getChildren().get(0).getProductID()));
                            sb.append(",");
                        }
                        if (sb.toString().endsWith(",")) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append(getString(R.string.app_product_api_host));
                        sb2.append("/ajax/myeproduct.ashx?");
                        sb2.append(CommClass.urlparam);
                        // The query always carries categoryid=1 together with the product list.
                        // The move-specific parameters are appended to the url below.
                        sb2.append("&op=ebookmovecategory&categoryid=1");
                        sb2.append("&productid=");
                        sb2.append(sb);

                        String url = sb2.toString();
                        String result;
                        if (!cID.equals(Integer.toString(1))) {
                            //移动到已有分组
                            url += "&tocategoryid=";
                            url += cID;
                            url += "&type=2";
                            result = RequestServerUtil.GetDataStringWithHost(url, true);
                        } else {
                            //新建分组
                            url += "&type=1";
                            // The Uri-encoded group name goes in a separate "categoryname=" string
                            // passed to the two-string overload, not in the URL.
                            String cnameStr = "categoryname=";
                            cnameStr += Uri.encode(cName);
                            result = RequestServerUtil.GetDataStringWithHost(url, cnameStr, true);
                        }

                        // An empty reply or the literal "-2000" is treated as a failed request.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    touchHelper.reset();
                                }
                            });
                            return;
                        }
                        // A parse failure or a missing "status" throws into the outer catch, which
                        // shows the toast and resets the drag. The parsed object is also captured
                        // by the UI runnable so it can read categoryid and cname there.
                        JSONObject jsonObject = new JSONObject(result);
                        final int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        //成功
                                        int toCategoryID;
                                        String toCategoryName;
                                        // For a new group, the server supplies the category ID and
                                        // a URL-encoded name in "categoryid" and "cname". For an
                                        // existing group, the ID parsed from cID and the name
                                        // passed in are used.
                                        if (cID.equals(Integer.toString(1))) {
                                            toCategoryID = jsonObject.getInt("categoryid");
                                            toCategoryName = Uri.decode(jsonObject.getString("cname"));
                                        } else {
                                            toCategoryID = Integer.parseInt(cID);
                                            toCategoryName = cName;
                                        }

                                        // Collected now, on the UI thread, for the cache update
                                        // that runs later on a pool thread.
                                        final List<Long> updateProductIDs = new ArrayList<>();
                                        for (int i = 0; i < tmpList.size(); i++) {
                                            updateProductIDs.add(tmpList.get(i).getChildren().get(0).getProductID());
                                        }

                                        //移动到已有分组
                                        if (!cID.equals(Integer.toString(1))) {
                                            // The target's index is read before fromModel is
                                            // removed, so it is still correct for the change
                                            // notification. The dragged book is inserted as the
                                            // group's first child. Adapter positions are listItem
                                            // indexes plus getHeaderCount().
                                            int index = listItem.indexOf(toModel);
                                            final MyEBookModel myEBookModel = fromModel.getChildren().get(0);
                                            myEBookModel.setCategoryID(toCategoryID);
                                            myEBookModel.setCategoryName(toCategoryName);
                                            toModel.getChildren().add(0, myEBookModel);
                                            adapter.notifyItemChanged(index + adapter.getHeaderCount());
                                            index = listItem.indexOf(fromModel);
                                            listItem.remove(fromModel);
                                            adapter.notifyItemRemoved(index + adapter.getHeaderCount());
                                        } else {
                                            //新建分组
                                            toModel.setID(toCategoryID);
                                            toModel.getChildren().get(0).setCategoryID(toCategoryID);
                                            toModel.getChildren().get(0).setCategoryName(toCategoryName);

                                            final MyEBookModel myEBookModel = fromModel.getChildren().get(0);
                                            myEBookModel.setCategoryName(toCategoryName);
                                            myEBookModel.setCategoryID(toCategoryID);
                                            toModel.getChildren().add(0, myEBookModel);
                                            int index = listItem.indexOf(toModel);
                                            adapter.notifyItemChanged(index + adapter.getHeaderCount());
                                            index = listItem.indexOf(fromModel);
                                            // Removing by the freshly found index is equivalent to
                                            // removing the object here, and the same index, offset
                                            // by the header count, drives the removal
                                            // notification.
                                            listItem.remove(index);
                                            adapter.notifyItemRemoved(index + adapter.getHeaderCount());
                                        }
                                        activityBase.ShowTiShi("加入分组成功", 3000);
                                        // Event code 8 carries the selected count and the number
                                        // of single-book entries. onEditItemSelectStateChange uses
                                        // it to refresh the operate buttons.
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());

                                        final int tmpCategoryID = toCategoryID;
                                        final String tmpCategoryName = toCategoryName;
                                        // Snapshot of the new arrangement, taken on the UI thread
                                        // before the pool task writes it.
                                        final List<BookshelfModel> orderList = new ArrayList<>(listItem);
                                        MyApplication.executeInThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Rewrites each moved book's category in the cache
                                                    // and then saves the order, so a later showBookList
                                                    // rebuilds the same grouping.
                                                    CacheMyEBookController myEBookController = new CacheMyEBookController(userID);
                                                    for (int i = 0; i < updateProductIDs.size(); i++) {
                                                        myEBookController.update(updateProductIDs.get(i), new KeyValueModel("categoryID", tmpCategoryID), new KeyValueModel("categoryName", tmpCategoryName));
                                                    }
                                                    saveNewOrder(orderList);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else if (status == 10001) {
                                        String msg = Uri.decode(jsonObject.getString("message"));
                                        activityBase.ShowTiShi(msg, 3000);
                                        touchHelper.reset();
                                    } else {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        touchHelper.reset();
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
                                touchHelper.reset();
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
     * Picks the data source for a user ID other than "0": if "initBookList_" plus the user ID has
     * never been written, the server load runs, and otherwise the cached shelf is shown. For user
     * ID "0" nothing is loaded and only the add tile is refreshed.
     */
    private void checkInit() {
        try {
            if (!userID.equals("0")) {
                if (TextUtils.isEmpty(sh.ReadItem("initBookList_" + userID))) {
                    //没有初始化过书架
                    initBookList();
                } else {
                    showBookList();
                }
            } else {
                adapter.setShowAdd(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a listItem entry. In edit mode a group opens MyBookGroupActivity with
     * edit=true, and a single book toggles its selection and posts the new count. Outside edit
     * mode a group opens MyBookGroupActivity. A single book with productType 5 opens
     * CartoonReaderActivity. A book with productType 1 goes through the download-status switch,
     * and other product types do nothing.
     */
    private void onBookClick(int position) {
        try {
            if (isEdit) {
                final BookshelfModel model = listItem.get(position);
                if (model.getID() != 1) {
                    Intent intent = new Intent(getActivity(), MyBookGroupActivity.class);
                    intent.putExtra("model", listItem.get(position));
                    intent.putExtra("edit", true);
                    startActivity(intent);
                } else {
                    model.setSelected(!model.isSelected());
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());
                }
            } else {
                final BookshelfModel model = listItem.get(position);
                if (model.getID() != 1) {
                    Intent intent = new Intent(getActivity(), MyBookGroupActivity.class);
                    intent.putExtra("model", listItem.get(position));
                    startActivity(intent);
                } else {
                    //普通书
                    final MyEBookModel myEBookModel = model.getChildren().get(0);
                    if (myEBookModel.getProductType() == 5) {
                        Intent intent = new Intent(getActivity(), CartoonReaderActivity.class);
                        intent.putExtra("trialType", myEBookModel.getTrialType());
                        intent.putExtra("productID", myEBookModel.getProductID());
                        intent.putExtra("bookName", myEBookModel.getProductName());
                        intent.putExtra("isFavorite", true);
                        intent.putExtra("catalogID", 0);
                        startActivity(intent);
                    } else if (myEBookModel.getProductType() == 1) {
                        final DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                        // The status comes from the download record for this product and trial
                        // type rather than from the list model. With no record the book gets -2,
                        // so statuses 0 to 5 below only occur when downloadEpubModel is non-null.
                        DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());
                        if (downloadEpubModel == null) {
                            myEBookModel.setDownloadStatus(-2);
                        } else {
                            myEBookModel.setDownloadStatus(downloadEpubModel.getDownloadStatus());
                            myEBookModel.setDownloadProgress(downloadEpubModel.getDownloadProgress());
                        }
                        // Branches on download status. -2 and -1 start a download, 0, 2 and 3
                        // resume one, 1 and 5 pause, and 4 opens the downloaded file or offers to
                        // download it again. Statuses -2, -1 and 0 to 3 first check the connection
                        // and free storage and stop with a toast or dialog if either check fails.
                        switch (myEBookModel.getDownloadStatus()) {
                            case -2:
                            case -1: {
                                if (!NetworkManager.isConnection()) {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                if (!CacheUtility.hasEnoughMemory()) {
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                    return;
                                }
                                // On Wi-Fi the download starts without asking. Status -1 reuses
                                // the existing record, setting it to 0 and clearing
                                // isAllowUnWifiDownload. Status -2 inserts a new record whose type
                                // equals the trial type (1 or 2), with isAllowUnWifiDownload 1 for
                                // trial books and 0 otherwise.
                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                    if (myEBookModel.getDownloadStatus() == -1) {
                                        myEBookModel.setDownloadStatus(0);
                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                    } else {
                                        if (myEBookModel.getTrialType() == 1) {
                                            //添加
                                            DownloadEpubModel downloadEpubModelTmp = new DownloadEpubModel();
                                            downloadEpubModelTmp.setProductID(myEBookModel.getProductID());
                                            downloadEpubModelTmp.setType(1);
                                            downloadEpubModelTmp.setDownloadDate(System.currentTimeMillis());
                                            downloadEpubModelTmp.setDownloadStatus(myEBookModel.getDownloadStatus());
                                            downloadEpubModelTmp.setIsAllowUnWifiDownload(1);
                                            downloadEpubController.insert(downloadEpubModelTmp);
                                        } else {
                                            //添加
                                            DownloadEpubModel downloadEpubModelTmp = new DownloadEpubModel();
                                            downloadEpubModelTmp.setProductID(myEBookModel.getProductID());
                                            downloadEpubModelTmp.setType(2);
                                            downloadEpubModelTmp.setDownloadDate(System.currentTimeMillis());
                                            downloadEpubModelTmp.setDownloadStatus(myEBookModel.getDownloadStatus());
                                            downloadEpubModelTmp.setIsAllowUnWifiDownload(0);
                                            downloadEpubController.insert(downloadEpubModelTmp);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Trial copies download through a per-product
                                    // DownloadTrialEpubUtil, and full books through the shared
                                    // DownloadEpubManager queue, where this book is moved to the
                                    // front.
                                    if (myEBookModel.getTrialType() == 1) {
                                        DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                    } else {
                                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                    }
                                } else {

                                    // On mobile data the user confirms first. The tip estimates
                                    // the traffic as the whole product size, formatted by
                                    // FileUtil.formatFileSize1.
                                    downloadEpubTipDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                        @Override
                                        public boolean onLeftClick(String flagStr) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onRightClick(String flagStr) {
                                            if (!NetworkManager.isConnection()) {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                return false;
                                            }
                                            // Whether a record already exists (status -1) is
                                            // captured before the status is overwritten with 0. It
                                            // decides between updating that record and inserting a
                                            // new one.
                                            boolean isCanceled = myEBookModel.getDownloadStatus() == -1;
                                            myEBookModel.setDownloadStatus(0);
                                            if (isCanceled) {
                                                downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                            } else {
                                                if (myEBookModel.getTrialType() == 1) {
                                                    //添加
                                                    DownloadEpubModel downloadEpubModelTmp = new DownloadEpubModel();
                                                    downloadEpubModelTmp.setProductID(myEBookModel.getProductID());
                                                    downloadEpubModelTmp.setType(1);
                                                    downloadEpubModelTmp.setDownloadDate(System.currentTimeMillis());
                                                    downloadEpubModelTmp.setDownloadStatus(myEBookModel.getDownloadStatus());
                                                    downloadEpubModelTmp.setIsAllowUnWifiDownload(1);
                                                    downloadEpubController.insert(downloadEpubModelTmp);
                                                } else {
                                                    //添加
                                                    DownloadEpubModel downloadEpubModelTmp = new DownloadEpubModel();
                                                    downloadEpubModelTmp.setProductID(myEBookModel.getProductID());
                                                    downloadEpubModelTmp.setType(2);
                                                    downloadEpubModelTmp.setDownloadDate(System.currentTimeMillis());
                                                    downloadEpubModelTmp.setDownloadStatus(myEBookModel.getDownloadStatus());
                                                    downloadEpubModelTmp.setIsAllowUnWifiDownload(0);
                                                    downloadEpubController.insert(downloadEpubModelTmp);
                                                }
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
                                    String format1 = FileUtil.formatFileSize1(myEBookModel.getProductSize());
                                    String tip = "当前为移动网络，大约消耗" + format1 + "流量";
                                    downloadEpubTipDialog.setTip(tip);
                                    downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
                                    downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xff11d16d);
                                    downloadEpubTipDialog.show();
                                }
                                break;
                            }
                            case 0:
                            case 2:
                            case 3: {
                                if (!NetworkManager.isConnection()) {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                if (!CacheUtility.hasEnoughMemory()) {
                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                    return;
                                }
                                // Resuming on Wi-Fi sets the status to 0, clears the mobile-data
                                // permission and restarts the download.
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
                                    // On mobile data the download resumes without a dialog only if
                                    // this record was earlier allowed to use mobile data.
                                    // Otherwise the dialog below asks.
                                    if (downloadEpubModel.getIsAllowUnWifiDownload() == 1) {
                                        //曾经允许移动网络下载
                                        myEBookModel.setDownloadStatus(0);
                                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                        adapter.notifyDataSetChanged();
                                        if (myEBookModel.getTrialType() == 1) {
                                            DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                        } else {
                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                        }
                                    } else {

                                        downloadEpubTipDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String flagStr) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String flagStr) {
                                                if (!NetworkManager.isConnection()) {
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    return false;
                                                }
                                                // The connection type is checked again at confirm
                                                // time, since it may have changed while the dialog
                                                // was open. On mobile data the record is marked
                                                // isAllowUnWifiDownload 1, so later resumes on
                                                // mobile data skip this dialog.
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
                                        // The estimate covers only the part still to download,
                                        // using fractional progress. For example, a 20 MB book at
                                        // progress 0.25 shows 20 × (1 − 0.25) = 15 MB.
                                        double remainedSize = myEBookModel.getProductSize() * (1.0d - downloadEpubModel.getDownloadProgress());
                                        String format1 = FileUtil.formatFileSize1(remainedSize);
                                        String tip = "当前为移动网络，大约消耗" + format1 + "流量";
                                        downloadEpubTipDialog.setTip(tip);
                                        // The button reads "continue download" once some progress
                                        // exists, and "confirm download" otherwise.
                                        if (myEBookModel.getDownloadProgress() > 0) {
                                            downloadEpubTipDialog.setRightText("继续下载").setTextColor(0xff11d16d);
                                        } else {
                                            downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xff11d16d);
                                        }
                                        downloadEpubTipDialog.show();
                                    }
                                }
                                break;
                            }
                            // A tap during status 1 pauses: the status becomes 2 in the model and
                            // the record, and the download stops. For full books
                            // stopCurrentAndStartNext is called, so the manager may move on to the
                            // next queued book.
                            case 1: {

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
                            // Status 5 is paused exactly as status 1 is.
                            case 5: {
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
                            // Status 4 uses the record's localEpubUrl. If the file exists, the
                            // book opens in FBReader with its metadata, download code and language
                            // type, and the book moves to the top of the shelf. If the file is
                            // gone, the user is offered a fresh download.
                            case 4: {

                                String localEpubUrl = downloadEpubModel.getLocalEpubUrl();
                                File file = new File(localEpubUrl);
                                if (file.exists()) {
                                    Intent intent = new Intent(getActivity(), FBReader.class);
                                    intent.putExtra("path", localEpubUrl);
                                    intent.putExtra("productID", myEBookModel.getProductID());
                                    intent.putExtra("productName", myEBookModel.getProductName());
                                    intent.putExtra("author", myEBookModel.getProductAuthor());
                                    intent.putExtra("bookPhoto", myEBookModel.getProductPhoto());
                                    intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                                    intent.putExtra("type", myEBookModel.getTrialType());
                                    intent.putExtra("isFavorite", 1);
                                    intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                                    startActivity(intent);

                                    // Moves the book to the front only when it is found and not
                                    // already first. Index 0 and a missing book (-1) both leave
                                    // the list unchanged. The new order is saved in both cases.
                                    int index = listItem.indexOf(model);
                                    if (index > 0) {
                                        listItem.remove(model);
                                        listItem.add(0, model);
                                        adapter.notifyItemMoved(index + adapter.getHeaderCount(), 0 + adapter.getHeaderCount());
                                    }
                                    final List<BookshelfModel> orderList = new ArrayList<>(listItem);
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveNewOrder(orderList);
                                        }
                                    });
                                } else {
                                    // Re-downloading resets the record's localEpubUrl to empty,
                                    // progress to 0 and the date to now, in addition to setting
                                    // status 0 and the mobile-data flag for the current
                                    // connection.
                                    downloadEpubTipDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                        @Override
                                        public boolean onLeftClick(String flagStr) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onRightClick(String flagStr) {
                                            if (!NetworkManager.isConnection()) {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                return false;
                                            }
                                            if (!CacheUtility.hasEnoughMemory()) {
                                                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                                return false;
                                            }
                                            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                myEBookModel.setDownloadStatus(0);
                                                downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                adapter.notifyDataSetChanged();
                                                if (myEBookModel.getTrialType() == 1) {
                                                    DownloadTrialEpubUtil.getInstance(myEBookModel.getProductID()).start();
                                                } else {
                                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                }
                                            } else {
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
                                    String format1 = FileUtil.formatFileSize1(myEBookModel.getProductSize());
                                    String tip = "当前为移动网络，大约消耗" + format1 + "流量";
                                    downloadEpubTipDialog.setTip(tip);
                                    // The traffic tip appears only when connected on a non-Wi-Fi
                                    // network. networkChanged keeps it current while the dialog
                                    // stays open.
                                    if (!NetworkManager.isConnection() || NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                        downloadEpubTipDialog.setTipVisible(View.GONE);
                                    } else {
                                        downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                                    }
                                    downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
                                    downloadEpubTipDialog.setRightText("重新下载").setTextColor(0xff11d16d);
                                    downloadEpubTipDialog.show();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First-time load from the server. With no connection it shows the failure frame at once.
     * Otherwise a pool task fetches the shelf, decodes and sorts it, merges local download states,
     * caches it, converts it into listItem entries and marks the user as initialised. The retry
     * button hides the frame and calls this method again, but only while a connection exists.
     */
    private void initBookList() {
        try {
            final Runnable showLoadFail = new Runnable() {
                @Override
                public void run() {
                    LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkManager.isConnection()) {
                                LoadFailUtil.hideLoadFailFrame(flContainer);
                                initBookList();
                            }
                        }
                    });
                }
            };
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);

                            StringBuilder urlStringBuilder = new StringBuilder();
                            urlStringBuilder.append(getString(R.string.app_product_api_host));
                            urlStringBuilder.append("/ajax/myeproduct.ashx?");
                            urlStringBuilder.append(CommClass.urlparam);
                            urlStringBuilder.append("&op=getmyebookshelfdata");

                            String urlString = urlStringBuilder.toString();

                            // An empty reply or the literal "-2000" shows the failure frame and
                            // leaves the init flag unset, so the next checkInit tries the server
                            // again.
                            String result = RequestServerUtil.GetDataStringWithHost(urlString, true);
                            if (TextUtils.isEmpty(result)
                                    || result.equals("-2000")) {
                                activityBase.runOnUiThread(showLoadFail);
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                String items = jsonObject.getString("items");
                                // Parsed with fastjson into MyEBookModel objects. When the list is
                                // empty, nothing is shown, but the init flag below is still
                                // written.
                                List<MyEBookModel> eBookModelList = JSON.parseArray(items, MyEBookModel.class);
                                if (eBookModelList.size() > 0) {
                                    //将name和author、categoryName解码
                                    for (int i = 0; i < eBookModelList.size(); i++) {
                                        eBookModelList.get(i).setProductName(Uri.decode(eBookModelList.get(i).getProductName()));
                                        eBookModelList.get(i).setProductAuthor(Uri.decode(eBookModelList.get(i).getProductAuthor()));
                                        eBookModelList.get(i).setCategoryName(Uri.decode(eBookModelList.get(i).getCategoryName()));
                                    }

                                    // Download records of type 2 (full) and type 1 (trial) are
                                    // fetched once. Each book then takes the status and progress
                                    // of the first record with its product ID from the list
                                    // matching its trial type, or keeps -2 when none matches.
                                    DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                    List<DownloadEpubModel> listDownload = downloadEpubController.getData(2);
                                    List<DownloadEpubModel> listTrialDownload = downloadEpubController.getData(1);
                                    for (int i = 0; i < eBookModelList.size(); i++) {
                                        eBookModelList.get(i).setDownloadStatus(-2);

                                        //判断该书的下载状态
                                        if (eBookModelList.get(i).getTrialType() == 1) {
                                            for (int j = 0; j < listTrialDownload.size(); j++) {
                                                if (eBookModelList.get(i).getProductID() == listTrialDownload.get(j).getProductID()) {
                                                    eBookModelList.get(i).setDownloadStatus(listTrialDownload.get(j).getDownloadStatus());
                                                    eBookModelList.get(i).setDownloadProgress(listTrialDownload.get(j).getDownloadProgress());
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int j = 0; j < listDownload.size(); j++) {
                                                if (eBookModelList.get(i).getProductID() == listDownload.get(j).getProductID()) {
                                                    eBookModelList.get(i).setDownloadStatus(listDownload.get(j).getDownloadStatus());
                                                    eBookModelList.get(i).setDownloadProgress(listDownload.get(j).getDownloadProgress());
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Sorts by orderIndex, highest first. For example, values 5, 9
                                    // and 2 become 9, 5 and 2. Collections.sort is stable, so
                                    // books with equal orderIndex keep the server's order.
                                    Collections.sort(eBookModelList, new Comparator<MyEBookModel>() {
                                        @Override
                                        public int compare(MyEBookModel o1, MyEBookModel o2) {
                                            if (o1.getOrderIndex() > o2.getOrderIndex()) {
                                                return -1;
                                            }
                                            if (o1.getOrderIndex() < o2.getOrderIndex()) {
                                                return 1;
                                            }
                                            return 0;
                                        }
                                    });

                                    // Cached before conversion, so showBookList on later visits
                                    // reads the same books.
                                    cacheMyEBookController.insert(eBookModelList);

                                    listItemTemp = convertBookData(eBookModelList);
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Appends rather than replaces, which relies on
                                            // listItem being empty. reloadData clears it before
                                            // calling checkInit.
                                            listItem.addAll(listItemTemp);
                                            adapter.notifyDataSetChanged();
                                            if (isEdit) {
                                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());
                                            }
                                        }
                                    });
                                }

                                // Written only after a status of 1, whether or not any books came
                                // back, so later visits read from the cache.
                                sh.WriteItem("initBookList_" + userID, "1");
                                //显示红点
                                int logid = jsonObject.getInt("logid");
                                if (logid > 0) {
                                    sh.WriteItem("bookShowCircle_" + userID, "1");
                                }

                                UserInfoController userInfoController = new UserInfoController();
                                userInfoController.updateByUserID("myEbookLogID", logid, userID);
                            } else {
                                activityBase.runOnUiThread(showLoadFail);
                            }
                        } catch (Exception e) {
                            // After an exception the failure frame is shown only when nothing is
                            // on screen yet. Entries already appended stay visible.
                            e.printStackTrace();
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listItem.isEmpty()) {
                                        showLoadFail.run();
                                    }
                                }
                            });
                        }
                    }


                });
            } else {
                showLoadFail.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups books into shelf entries and then applies the saved order. Each category-1 book gets
     * its own entry. Other categories get one entry at the position of their first book, and the
     * LinkedHashMap collects the later books of that category. For example, A(1), B(7), C(1), D(7)
     * gives [A], [7: B, D], [C]. If an order was saved, the result is rebuilt from it. If no order
     * was saved, this grouping is saved as the initial order.
     */
    private List<BookshelfModel> convertBookData(List<MyEBookModel> itemsList) {
        List<BookshelfModel> resultModels = new ArrayList<>();
        try {
            LinkedHashMap<Integer, BookshelfModel> map = new LinkedHashMap<>();
            for (int i = 0; i < itemsList.size(); i++) {
                if (itemsList.get(i).getCategoryID() == 1) {
                    BookshelfModel bookshelfModel = new BookshelfModel();
                    bookshelfModel.setID(itemsList.get(i).getCategoryID());
                    List<MyEBookModel> children = new ArrayList<>();
                    children.add(itemsList.get(i));
                    bookshelfModel.setChildren(children);
                    resultModels.add(bookshelfModel);
                } else {
                    if (map.containsKey(itemsList.get(i).getCategoryID())) {
                        //已经存在
                        map.get(itemsList.get(i).getCategoryID()).getChildren().add(itemsList.get(i));
                    } else {
                        BookshelfModel bookshelfModel = new BookshelfModel();
                        bookshelfModel.setID(itemsList.get(i).getCategoryID());
                        List<MyEBookModel> children = new ArrayList<>();
                        children.add(itemsList.get(i));
                        bookshelfModel.setChildren(children);
                        resultModels.add(bookshelfModel);
                        map.put(itemsList.get(i).getCategoryID(), bookshelfModel);
                    }
                }
            }

            //获取本地排序
            String bookListOrder = sh.ReadItem("bookListOrder_" + userID);
            // Rebuilds the result in saved order. A saved single-book entry matches by its product
            // ID, and a saved group matches by category ID, with its children rearranged to the
            // saved child order. Entries and children that the saved order does not mention are
            // not copied into the result.
            if (!TextUtils.isEmpty(bookListOrder)) {
                List<BookshelfOrderModel> listOrder = JSON.parseArray(bookListOrder, BookshelfOrderModel.class);
                List<BookshelfModel> resultTmpModels = new ArrayList<>(resultModels);
                resultModels.clear();

                for (int i = 0; i < listOrder.size(); i++) {
                    for (int j = 0; j < resultTmpModels.size(); j++) {
                        if (listOrder.get(i).getID() == 1 && resultTmpModels.get(j).getID() == 1) {
                            if (listOrder.get(i).getChildren().get(0).getProductID() == resultTmpModels.get(j).getChildren().get(0).getProductID()) {
                                resultModels.add(resultTmpModels.get(j));
                                break;
                            }
                        } else if (listOrder.get(i).getID() == resultTmpModels.get(j).getID()) {
                            resultModels.add(resultTmpModels.get(j));
                            final BookshelfOrderModel bookshelfOrderModel = listOrder.get(i);
                            final BookshelfModel bookshelfModel = resultTmpModels.get(j);

                            List<MyEBookModel> bookModelList = new ArrayList<>(bookshelfModel.getChildren());
                            bookshelfModel.getChildren().clear();
                            for (int k = 0; k < bookshelfOrderModel.getChildren().size(); k++) {
                                for (int l = 0; l < bookModelList.size(); l++) {
                                    if (bookshelfOrderModel.getChildren().get(k).getProductID() == bookModelList.get(l).getProductID()) {
                                        bookshelfModel.getChildren().add(bookModelList.get(l));
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                saveNewOrder(resultModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultModels;
    }

    /**
     * Saves the shelf layout as JSON under "bookListOrder_" plus the user ID: one order entry per
     * shelf entry, with its ID and its children's product IDs, each child tagged with the entry's
     * ID as its category. For example, [A], [7: B, D] gives two entries, the second with B and D
     * each tagged 7. It is called from pool threads as well as from convertBookData.
     */
    private void saveNewOrder(List<BookshelfModel> resultModels) {
        try {
            List<BookshelfOrderModel> listOrder = new ArrayList<>();
            for (int i = 0; i < resultModels.size(); i++) {
                BookshelfOrderModel orderModel = new BookshelfOrderModel();
                listOrder.add(orderModel);
                orderModel.setID(resultModels.get(i).getID());
                List<BookshelfOrderModel.BookOrderModel> children = new ArrayList<>();
                orderModel.setChildren(children);
                for (int j = 0; j < resultModels.get(i).getChildren().size(); j++) {
                    BookshelfOrderModel.BookOrderModel bookOrderModel = new BookshelfOrderModel.BookOrderModel();
                    children.add(bookOrderModel);
                    bookOrderModel.setProductID(resultModels.get(i).getChildren().get(j).getProductID());
                    bookOrderModel.setCategoryID(resultModels.get(i).getID());
                }
            }
            String json = JSON.toJSONString(listOrder);
            sh.WriteItem("bookListOrder_" + userID, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the grid, then reloads through checkInit. That follows the init flag, so after the
     * first load it rebuilds from the cache and the saved order. Event 47 triggers it.
     */
    private void reloadData() {
        try {
            listItem.clear();
            adapter.notifyDataSetChanged();
            checkInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects every single-book entry and leaves groups unselected, then posts the new count with
     * event code 8.
     */
    @Override
    protected void selectAll() {
        try {
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getID() == 1) {
                    listItem.get(i).setSelected(true);
                }
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());

            StatManager.INSTANCE.statClick("a1-p6-b2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears selection on every entry, groups included, then posts the zero count.
     */
    @Override
    protected void selectNone() {
        try {
            for (int i = 0; i < listItem.size(); i++) {
                listItem.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());

            StatManager.INSTANCE.statClick("a1-p6-b3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts single-book entries only. For example, [A], [7: B, D], [C] gives 2. It is sent as
     * arg1 of event 8 next to the selected count.
     */
    private int getBookModelCount() {
        if (CommClass.isEmptyList(listItem)) {
            return 0;
        }
        int count = 0;
        for (int j = 0; j < listItem.size(); j++) {
            if (listItem.get(j).getID() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the shelf from the cache on a pool thread. It merges download states the same way
     * initBookList does and converts through convertBookData. On the UI thread it appends the
     * result, leaves edit mode if the shelf ends up empty, refreshes, calls
     * SyncBookshelfUtil.sync(false), and reposts the selection count while editing.
     */
    private void showBookList() {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        CacheMyEBookController myEBookController = new CacheMyEBookController(userID);
                        List<MyEBookModel> eBookModelList = myEBookController.getData();
                        DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                        List<DownloadEpubModel> listDownload = downloadEpubController.getData(2);
                        List<DownloadEpubModel> listTrialDownload = downloadEpubController.getData(1);
                        for (int i = 0; i < eBookModelList.size(); i++) {
                            eBookModelList.get(i).setDownloadStatus(-2);

                            if (eBookModelList.get(i).getTrialType() == 1) {
                                for (int j = 0; j < listTrialDownload.size(); j++) {
                                    if (eBookModelList.get(i).getProductID() == listTrialDownload.get(j).getProductID()) {
                                        eBookModelList.get(i).setDownloadStatus(listTrialDownload.get(j).getDownloadStatus());
                                        eBookModelList.get(i).setDownloadProgress(listTrialDownload.get(j).getDownloadProgress());
                                        break;
                                    }
                                }
                            } else {
                                for (int j = 0; j < listDownload.size(); j++) {
                                    if (eBookModelList.get(i).getProductID() == listDownload.get(j).getProductID()) {
                                        eBookModelList.get(i).setDownloadStatus(listDownload.get(j).getDownloadStatus());
                                        eBookModelList.get(i).setDownloadProgress(listDownload.get(j).getDownloadProgress());
                                        break;
                                    }
                                }
                            }
                        }
                        listItemTemp = convertBookData(eBookModelList);
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listItem.addAll(listItemTemp);
                                if (listItem.size() <= 0) {
                                    //书架里没书，自动退出编辑模式
                                    if (isEdit) {
                                        isEdit = false;
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
                                    }
                                }
                                adapter.notifyDataSetChanged();

                                SyncBookshelfUtil.sync(false);

                                if (isEdit) {
                                    EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe because the base class may ask before initData has created listItem.
     */
    @Override
    protected int getItemCount() {
        return listItem == null ? 0 : listItem.size();
    }

    /**
     * Operate-bar group button. It needs at least one selected entry and a connection. With no
     * group on the shelf it goes straight to the new-group name dialog. Otherwise it shows
     * BookJoinInGroupDialog, whose confirm button moves the selection into the first group
     * selected there, and whose new-group button opens the name dialog instead.
     */
    public void onLlOperateGroupClicked() {
        try {
            if (getSelectedCount() == 0) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            StatManager.INSTANCE.statClick("a1-p6-b5");

            final Runnable showCreateRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        EditDialog dialog = new EditDialog(activityBase, new OnChoiceDialogClickListener() {

                            @Override
                            public boolean onLeftClick(String flagStr) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String flagStr) {
                                if (TextUtils.isEmpty(flagStr)) {
                                    return true;
                                }

                                // The name is trimmed, and a null category ID tells moveToGroup to
                                // create a new group.
                                moveToGroup(null, flagStr.trim());
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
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

            // True as soon as any entry is not a single book, meaning at least one group exists to
            // offer.
            boolean isInGroup = false;
            for (int j = 0; j < listItem.size(); j++) {
                if (listItem.get(j).getID() != 1) {
                    isInGroup = true;
                    break;
                }
            }
            if (!isInGroup) {
                showCreateRunnable.run();
                return;
            }

            final BookJoinInGroupDialog bookJoinInGroupDialog = new BookJoinInGroupDialog(activityBase);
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
                        List<MyEBookModel> bookAddGroupList = bookJoinInGroupDialog.getListItem();
                        if (CommClass.isEmptyList(bookAddGroupList)) {
                            return;
                        }

                        MyEBookModel selectBook = null;
                        // Only the first selected entry in the dialog's list is used. With none
                        // selected, the dialog stays open.
                        for (int i = 0; i < bookAddGroupList.size(); i++) {
                            if (bookAddGroupList.get(i).isSelected()) {
                                selectBook = bookAddGroupList.get(i);
                                break;
                            }
                        }
                        if (selectBook == null) {
                            return;
                        }

                        bookJoinInGroupDialog.dismiss();

                        moveToGroup(Integer.toString(selectBook.getCategoryID()), selectBook.getCategoryName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bookJoinInGroupDialog.setNewGroupClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bookJoinInGroupDialog.dismiss();
                        showCreateRunnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bookJoinInGroupDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every selected entry into a category through the server. A non-empty cID targets an
     * existing category (type=2). A null or empty cID creates a group named cName (type=1). The
     * selected entries are collected on the UI thread before the pool task starts. In the shown
     * code only single books become selected, so each contributes its one child's product ID.
     */
    private void moveToGroup(final String cID, final String cName) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            final List<BookshelfModel> tmpList = new ArrayList<>();
            for (int j = 0; j < listItem.size(); j++) {
                if (listItem.get(j).isSelected()) {
                    tmpList.add(listItem.get(j));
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
                        StringBuffer sb2 = new StringBuffer();
                        sb2.append(getString(R.string.app_product_api_host));
                        sb2.append("/ajax/myeproduct.ashx?");
                        sb2.append(CommClass.urlparam);
                        sb2.append("&op=ebookmovecategory&categoryid=1");
                        sb2.append("&productid=");
                        sb2.append(sb);

                        String url = sb2.toString();
                        String result;
                        if (!TextUtils.isEmpty(cID)) {
                            //移动到已有分组
                            url += "&tocategoryid=";
                            url += cID;
                            url += "&type=2";
                            result = RequestServerUtil.GetDataStringWithHost(url, true);
                        } else {
                            //新建分组
                            url += "&type=1";
                            String cnameStr = "categoryname=";
                            cnameStr += Uri.encode(cName);
                            result = RequestServerUtil.GetDataStringWithHost(url, cnameStr, true);
                        }

                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        final int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        //成功
                                        listItem.removeAll(tmpList);
                                        adapter.notifyDataSetChanged();
                                        // A target of "1" is reported as moving out of a group,
                                        // and any other target as joining one.
                                        if (Integer.toString(1).equals(cID)) {
                                            activityBase.ShowTiShi("移出分组成功", 3000);
                                        } else {
                                            activityBase.ShowTiShi("加入分组成功", 3000);
                                        }

                                        int toCategoryID;
                                        String toCategoryName;
                                        if (!TextUtils.isEmpty(cID)) {
                                            //移动到已有分组
                                            toCategoryID = Integer.parseInt(cID);
                                            toCategoryName = cName;
                                        } else {
                                            //新建分组
                                            toCategoryID = jsonObject.getInt("categoryid");
                                            toCategoryName = Uri.decode(jsonObject.getString("cname"));
                                        }
                                        final int tmpCategoryID = toCategoryID;
                                        final String tmpCategoryName = toCategoryName;

                                        MyApplication.executeInThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    CacheMyEBookController myEBookController = new CacheMyEBookController(userID);
                                                    for (int i = 0; i < tmpList.size(); i++) {
                                                        myEBookController.update(tmpList.get(i).getChildren().get(0).getProductID(), new KeyValueModel("categoryID", tmpCategoryID), new KeyValueModel("categoryName", tmpCategoryName));
                                                    }

                                                    // Rewrites the saved order to match. Each moved
                                                    // single-book order entry is retagged and taken out.
                                                    // Their children are prepended to the target group's
                                                    // order entry, which then moves to the front, or
                                                    // they become a new front entry. For example,
                                                    // [A(1)], [7: B], [C(1)], with A and C moved to 7,
                                                    // gives [7: A, C, B]. With no saved order this step
                                                    // is skipped.
                                                    String bookListOrder = sh.ReadItem("bookListOrder_" + userID);
                                                    if (!TextUtils.isEmpty(bookListOrder)) {
                                                        List<BookshelfOrderModel> listOrder = JSON.parseArray(bookListOrder, BookshelfOrderModel.class);
                                                        List<BookshelfOrderModel> tmpBookOrderList = new ArrayList<>();
                                                        for (int i = 0; i < tmpList.size(); i++) {
                                                            for (int j = 0; j < listOrder.size(); j++) {
                                                                if (listOrder.get(j).getID() == 1 && tmpList.get(i).getChildren().get(0).getProductID() == listOrder.get(j).getChildren().get(0).getProductID()) {
                                                                    //移除指定位置的书籍
                                                                    listOrder.get(j).setID(tmpCategoryID);
                                                                    listOrder.get(j).getChildren().get(0).setCategoryID(tmpCategoryID);
                                                                    tmpBookOrderList.add(listOrder.get(j));
                                                                }
                                                            }
                                                        }
                                                        listOrder.removeAll(tmpBookOrderList);
                                                        //找出同组的
                                                        BookshelfOrderModel bookTmpList = null;
                                                        for (int i = 0; i < listOrder.size(); i++) {
                                                            if (listOrder.get(i).getID() == tmpCategoryID) {
                                                                bookTmpList = listOrder.get(i);
                                                                break;
                                                            }
                                                        }
                                                        List<BookshelfOrderModel.BookOrderModel> childrenList = new ArrayList<>();
                                                        for (int i = 0; i < tmpBookOrderList.size(); i++) {
                                                            childrenList.add(tmpBookOrderList.get(i).getChildren().get(0));
                                                        }
                                                        if (bookTmpList != null) {
                                                            bookTmpList.getChildren().addAll(0, childrenList);
                                                            listOrder.remove(bookTmpList);
                                                            listOrder.add(0, bookTmpList);
                                                        } else {
                                                            BookshelfOrderModel bookshelfOrderModel = new BookshelfOrderModel();
                                                            listOrder.add(0, bookshelfOrderModel);
                                                            bookshelfOrderModel.setID(tmpCategoryID);
                                                            bookshelfOrderModel.setChildren(childrenList);
                                                        }

                                                        String json = JSON.toJSONString(listOrder);
                                                        SettingHelper.getInstance().WriteItem("bookListOrder_" + userID, json);
                                                    }

                                                    // Posted only after the cache and order writes, so
                                                    // the reload started on the main thread reads the
                                                    // new grouping.
                                                    EventBus.getDefault().post(new EventModel<>(47));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else if (status == 10001) {
                                        String msg = Uri.decode(jsonObject.getString("message"));
                                        activityBase.ShowTiShi(msg, 3000);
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
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the selected books from the shelf on the server with op=moveoutbookshelf and a
     * comma-joined product list. On a status of 1 it drops them from listItem and reposts the
     * counts. It leaves edit mode when the shelf becomes empty, then deletes each book's local
     * data by its myProductID on a pool thread. A status of 10001 shows the server's message, and
     * other failures show the network toast.
     */
    private void delete() {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        final List<BookshelfModel> tmpList = new ArrayList<>();
        final List<MyEBookModel> selectBooks = new ArrayList<>();
        // Filled on the UI thread with a trailing comma after each ID. The pool task trims the
        // last comma before building the URL.
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelected()) {
                tmpList.add(listItem.get(i));
                selectBooks.add(listItem.get(i).getChildren().get(0));
                sb.append(Long.toString(listItem.get(i).getChildren().get(0).getProductID()));
                sb.append(",");
            }
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sb.toString().endsWith(",")) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(getString(R.string.app_product_api_host));
                    sb2.append("/ajax/myeproduct.ashx?");
                    sb2.append(CommClass.urlparam);
                    sb2.append("&op=moveoutbookshelf");
                    sb2.append("&productid=");
                    sb2.append(sb);

                    String url = sb2.toString();

                    String result = RequestServerUtil.GetDataStringWithHost(url, true);
                    if (TextUtils.isEmpty(result)
                            || result.equals("-2000")) {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    final int status = jsonObject.getInt("status");
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (status == 1) {
                                    //成功
                                    listItem.removeAll(tmpList);
                                    adapter.notifyDataSetChanged();
                                    activityBase.ShowTiShi("移出馆藏成功", 3000);
                                    if (isEdit) {
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());
                                        if (listItem.size() == 0) {
                                            isEdit = false;
                                            EventBus.getDefault().post(new EventModel.Builder<>().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
                                        }
                                    }
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                DeleteBookUtil deleteBookUtil = new DeleteBookUtil(userID);
                                                for (int i = 0; i < selectBooks.size(); i++) {
                                                    deleteBookUtil.delete(selectBooks.get(i).getMyProductID());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else if (status == 10001) {
                                    String msg = Uri.decode(jsonObject.getString("message"));
                                    activityBase.ShowTiShi(msg, 3000);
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
                }
            }
        });
    }

    /**
     * Operate-bar delete button. It needs a selection and a connection, then asks for
     * confirmation, and delete runs only when confirmed.
     */
    public void onLlOperateDeleteClicked() {
        try {
            if (getSelectedCount() == 0) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            StatManager.INSTANCE.statClick("a1-p6-b6");

            PromptTitDialog dialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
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
     * EventBus matches subscribers on the erased EventModel type, so every EventModel post reaches
     * each handler here, and each one filters by event code. Code 7 applies edit mode, but only
     * when arg1 equals this page's INDEX and the data is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditChange(EventModel<Boolean> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 7) {
                if (eventModel.getData() == null) {
                    return;
                }
                if (eventModel.getArg1() != INDEX) {
                    return;
                }
                isEdit = eventModel.getData();
                adapter.setEdit(isEdit);
                if (isEdit) {
                    // Entering edit mode hides the add tile, shows the operate bar and posts the
                    // current counts. Leaving it clears every selection. The bar is set INVISIBLE
                    // rather than GONE, so it keeps its space in the activity layout.
                    adapter.setShowAdd(false);
                    llOperate.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getBookModelCount()).build());
                } else {
                    adapter.setShowAdd(true);
                    llOperate.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < listItem.size(); i++) {
                        listItem.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts selected entries. It returns 0 before initData has created listItem.
     */
    private int getSelectedCount() {
        if (listItem == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Event 45 updates the traffic tip on an open download dialog. The tip is shown only when
     * connected on a non-Wi-Fi network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkChanged(EventModel eventModel) {
        try {
            if (eventModel == null) {
                return;
            }

            if (eventModel.getEventCode() == 45) {
                if (downloadEpubTipDialog != null && downloadEpubTipDialog.isShowing()) {
                    if (!NetworkManager.isConnection() || NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                        downloadEpubTipDialog.setTipVisible(View.GONE);
                    } else {
                        downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 46 carries a download record's status and progress. The first entry holding that
     * product ID, either a single book or any child of a group, takes the values, and the grid is
     * refreshed once. The trial type is not compared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEpubUpdateUI(EventModel<DownloadEpubModel> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }

            if (eventModel.getEventCode() == 46) {
                if (!isViewCreated()) {
                    return;
                }

                DownloadEpubModel downloadEpubModel = eventModel.getData();
                if (downloadEpubModel == null) {
                    return;
                }

                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getID() == 1) {
                        if (listItem.get(i).getChildren().get(0).getProductID() == downloadEpubModel.getProductID()) {
                            listItem.get(i).getChildren().get(0).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                            listItem.get(i).getChildren().get(0).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    } else {
                        for (int j = 0; j < listItem.get(i).getChildren().size(); j++) {
                            if (listItem.get(i).getChildren().get(j).getProductID() == downloadEpubModel.getProductID()) {
                                listItem.get(i).getChildren().get(j).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                listItem.get(i).getChildren().get(j).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 8 refreshes the operate buttons, but only while this page is the current one (INDEX
     * equals currentPageIndex). The count is recomputed from listItem rather than read from the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditItemSelectStateChange(EventModel<Integer> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 8) {
                if (eventModel.getData() == null) {
                    return;
                }
                if (INDEX != currentPageIndex) {
                    return;
                }
                updateOperateBtnStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With nothing selected, both operate buttons are dimmed to 30% alpha and disabled. Otherwise
     * they are fully opaque and enabled.
     */
    private void updateOperateBtnStatus() {
        try {
            if (getSelectedCount() == 0) {
                llOperateGroup.setAlpha(0.3f);
                llOperateDelete.setAlpha(0.3f);
                llOperateGroup.setEnabled(false);
                llOperateDelete.setEnabled(false);
            } else {
                llOperateGroup.setAlpha(1f);
                llOperateDelete.setAlpha(1f);
                llOperateGroup.setEnabled(true);
                llOperateDelete.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 47, posted by moveToGroup and possibly elsewhere, reloads the whole shelf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadData(EventModel eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 47) {
                reloadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 48 replaces the children of the first entry whose ID matches the posted model and
     * refreshes the grid. The saved order is not rewritten here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItem(EventModel<BookshelfModel> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 48) {
                BookshelfModel bookshelfModel = eventModel.getData();
                if (bookshelfModel == null) {
                    return;
                }
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getID() == bookshelfModel.getID()) {
                        listItem.get(i).setChildren(bookshelfModel.getChildren());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 50 moves the matching entry to the listItem index carried in arg1. An index outside 0
     * to size − 1 is ignored, so with five entries position 5 does nothing. Because the entry is
     * removed before it is reinserted, the target index counts positions after the removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItemPosition(EventModel<BookshelfModel> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() == 50) {
                BookshelfModel bookshelfModel = eventModel.getData();
                if (bookshelfModel == null) {
                    return;
                }
                int position = (int) eventModel.getArg1();
                if (position < 0 || position >= listItem.size()) {
                    return;
                }
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getID() == bookshelfModel.getID()) {
                        bookshelfModel = listItem.get(i);
                        listItem.remove(bookshelfModel);
                        listItem.add(position, bookshelfModel);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 0x1002 only redraws the grid, and only once the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleMessage(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() == 0x1002) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
