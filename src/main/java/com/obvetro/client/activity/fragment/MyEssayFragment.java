/*
 * Lists the user's essays for one folder (categoryID 0 means all essays) in a paged RecyclerView
 * with pull-to-refresh and scroll-to-load. Loads run on the application thread pool: getList shows
 * the cached page and then asks the server, upRefreshEssayData and downRefreshEssayData fetch
 * older and fresh pages, and results reach handlerMyEssay on the main thread, which copies the
 * shared staging list listItemTemp into the shown listItem. The isLoadingData flag keeps loads
 * from overlapping, and reloadPending queues a reload requested mid-load. An edit mode supports
 * batch delete, move and permission changes, while EventBus events and pushed server messages keep
 * rows and folder counts current.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.EssayDetailActivity;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.activity.EssayFolderTreeActivity;
import com.obvetro.client.adapter.MyEssayAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ItemModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyEssayUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.AlignTextView;
import com.obvetro.client.widget.LibraryManageDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemLongClickListener;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields used here but not declared, such as userID, activityBase, INDEX, currentPageIndex,
 * isLoadingData and sh, come from the superclass chain. A userID equal to "0" takes a local path
 * for the list: no server list or count requests, no folder header, and no move or permission
 * buttons.
 */
public final class MyEssayFragment extends MyLibraryFragmentItemBase {

    /**
     * Created once in initList around the same listItem object, so a change to listItem shows only
     * after notifyDataSetChanged runs on the main thread.
     */
    private MyEssayAdapter adapter;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_folder_manage)
    ImageView ivFolderManage;
    @BindView(R.id.iv_manage)
    ImageView ivManage;
    Unbinder unbinder;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    /**
     * The bottom operation bar and its buttons are not part of this fragment's layout;
     * initOperateView finds them in, or inflates them into, the host activity, and they stay null
     * if that lookup throws.
     */
    LinearLayout llOperate;
    LinearLayout llOperateMove;
    ImageView ivOperateMove;
    TextView tvOperateMove;
    LinearLayout llOperateDelete;
    ImageView ivOperateDelete;
    TextView tvOperateDelete;
    LinearLayout llOperatePermission;
    ImageView ivOperatePermission;
    TextView tvOperatePermission;
    @BindView(R.id.layout_rel_loading)
    View layoutRelLoading;
    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;
    @BindView(R.id.ll_folder)
    LinearLayout llFolder;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.rl_folder)
    RelativeLayout rlFolder;
    @BindView(R.id.iv_folder_icon)
    ImageView ivFolderIcon;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Folder being shown, with 0 for all essays. It goes into list requests as categoryid and into
     * cache reads as the folder filter, while getNumFromWeb turns 0 into -1 for its count request
     * and local count.
     */
    private int categoryID;
    /**
     * Edit (multi-select) mode. Code that enters or leaves it sets this flag and posts event code
     * 7 with arg1 set to INDEX; onEditChange then applies the flag to the adapter, the operation
     * bar and the help entry.
     */
    private boolean isEdit;
    /**
     * Rows on screen, changed on the main thread. It may hold the help entry, which
     * getRealDataCount leaves out of counts and edit mode takes out of the list.
     */
    private List<EssayCacheModel> listItem;
    /**
     * Staging list written by background loads and by siteEssayParseJson, then copied into
     * listItem by the handler or by a runOnUiThread block. It is reassigned rather than refilled,
     * so a holder of an older reference keeps the older rows.
     */
    private List<EssayCacheModel> listItemTemp;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.iv_no_data_1)
    ImageView ivNoData1;
    @BindView(R.id.iv_no_data_2)
    ImageView ivNoData2;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * Help entry held aside while edit mode keeps it out of listItem; null when nothing is held.
     * Reset to null whenever listItem is rebuilt, because a held entry belongs to the list it came
     * from.
     */
    private EssayCacheModel helpModel;
    @BindView(R.id.tv_help_title)
    AlignTextView tvHelpTitle;
    @BindView(R.id.tv_help_1)
    AlignTextView tvHelp1;
    @BindView(R.id.tv_help_2)
    AlignTextView tvHelp2;
    @BindView(R.id.tv_help_3)
    AlignTextView tvHelp3;
    @BindView(R.id.tv_help_4)
    AlignTextView tvHelp4;
    @BindView(R.id.tv_help_5)
    AlignTextView tvHelp5;
    @BindView(R.id.tv_help_6)
    AlignTextView tvHelp6;
    @BindView(R.id.tv_help_7)
    AlignTextView tvHelp7;
    @BindView(R.id.tv_help_8)
    AlignTextView tvHelp8;
    @BindView(R.id.tv_help_9)
    AlignTextView tvHelp9;
    @BindView(R.id.ll_help_common)
    LinearLayout llHelpCommon;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    /**
     * Folder title shown in the header and handed to EssayDetailActivity with each opened row;
     * initFolder sets it to the all-essays label whenever categoryID is 0.
     */
    private String categoryName;
    @BindView(R.id.nsv_help)
    NestedScrollView nsvHelp;
    @BindView(R.id.layout_upload_data)
    RelativeLayout layoutUploadData;
    @BindView(R.id.ll_help_android_10)
    LinearLayout llHelpAndroid10;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;

    /**
     * Request code for the folder picker opened by onRlFolderClicked. onActivityResult acts only
     * on 1002, the value of requestCodeEssayMove, which is used when the picker chooses a
     * destination for selected essays.
     */
    private static final int requestCodeEssayChangeSelectedCategory = 1000;
    private static final int requestCodeEssayMove = 1002;

    /**
     * Comma-separated positive essay IDs of the page loaded last, for example "12,15,40".
     * getEssayNumFormWeb sends it to fetch fresh forward, reply and like counts, and an empty
     * string skips that request entirely.
     */
    private String strEssayIDsForUpdateNum = "";
    /**
     * Reads the cached server essay count and the account's validity, and stores refreshed counts
     * for the all-essays view.
     */
    private UserInfoController userInfoController = new UserInfoController();
    private int appBarLayoutOffset = -1;
    /**
     * Set by reloadData when it arrives while a load is running; runPendingReload clears it and
     * reloads once that load's result has been handled.
     */
    private boolean reloadPending;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here until onDestroy, so subscriber methods can run before
        // onCreateView has bound views; most of them catch the exception that view access would
        // then raise.
        EventBus.getDefault().register(this);
        SyncMyEssayUtil.sync(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied. ButterKnife then fills the @BindView fields from this view, and unbinder keeps
        // the handle for releasing them.
        View view = inflater.inflate(R.layout.layout_my_essay_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        // A clickable view consumes touches while visible, so this overlay blocks the list during
        // server calls; it starts hidden and each load or delete path hides it again.
        layoutRelLoading.setClickable(true);
        layoutRelLoading.setVisibility(View.GONE);
        // Must run before setResourceByIsNightMode, which sets colors and images on the operation
        // bar views this call looks up; with them null the styling throws and its catch skips the
        // rest.
        initOperateView();
        setResourceByIsNightMode();
        return view;
    }

    private void initOperateView() {
        try {
            // An operation bar already present in the activity is reused, and layout_essay_operate
            // is inflated into fl_operate_root only when none exists. Inflating with a parent
            // attaches the layout and returns the parent, hence the findViewById on the result.
            llOperate = activityBase.findViewById(R.id.ll_essay_operate);
            if (llOperate == null) {
                llOperate = (LinearLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_essay_operate, activityBase.findViewById(R.id.fl_operate_root)).findViewById(R.id.ll_essay_operate);
            }
            llOperateMove = llOperate.findViewById(R.id.ll_operate_move);
            ivOperateMove = llOperate.findViewById(R.id.iv_operate_move);
            tvOperateMove = llOperate.findViewById(R.id.tv_operate_move);
            llOperateDelete = llOperate.findViewById(R.id.ll_operate_delete);
            ivOperateDelete = llOperate.findViewById(R.id.iv_operate_delete);
            tvOperateDelete = llOperate.findViewById(R.id.tv_operate_delete);
            llOperatePermission = llOperate.findViewById(R.id.ll_operate_permission);
            ivOperatePermission = llOperate.findViewById(R.id.iv_operate_permission);
            tvOperatePermission = llOperate.findViewById(R.id.tv_operate_permission);
            // setOnClickListener replaces any earlier listener, so on a shared bar the fragment
            // that ran this last receives the taps.
            llOperateMove.setOnClickListener(v -> {
                onLlOperateMoveClicked();
            });
            llOperateDelete.setOnClickListener(v -> {
                onOperateDeleteClicked();
            });
            llOperatePermission.setOnClickListener(v -> {
                onLlOperatePermissionClicked();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the manage dialog with a folder-management item and an essay-management item; ignored
     * in edit mode. The item list is filled after the dialog is constructed and before show() is
     * called.
     */
    @OnClick(R.id.iv_more)
    public void onIvMoreClicked() {
        if (isEdit) {
            return;
        }
        StatManager.INSTANCE.statClick("a1-p4-b11");
        StatManager.INSTANCE.statPage("a1-p23", getStatCode());
        List<ItemModel> list = new ArrayList<>();
        LibraryManageDialog manageDialog;
        // The dialog title is the all-essays label for categoryID 0, otherwise the current folder
        // name.
        if (categoryID == 0) {
            manageDialog = new LibraryManageDialog(activityBase, "全部随笔", list);
        } else {
            manageDialog = new LibraryManageDialog(activityBase, categoryName, list);
        }

        ItemModel folderItemModel = new ItemModel();
        folderItemModel.setTitle("文件夹管理");
        folderItemModel.setImageResource(R.drawable.ic_my_lib_new_folder);
        folderItemModel.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a1-p23-b1");
            manageDialog.dismiss();
            if (isEdit) {
                return;
            }
            try {
                // The total handed to the folder tree is the server count cached in user info plus
                // local essays from getLocalNewEssayNum(-1), for example 40 + 3 = 43. A
                // non-numeric cached count makes parseInt throw, and the catch leaves the tree
                // unopened after the dialog has closed.
                String strCountWeb = userInfoController.getEssayNumByUserID(userID);
                int userArticleCount = Integer.parseInt(strCountWeb);
                EssayCacheController controller = new EssayCacheController(userID);
                int localCount = controller.getLocalNewEssayNum(-1);
                int sum = userArticleCount + localCount;
                Intent intent = new Intent();
                // Mode 2 opens the tree as a plain screen; onRlFolderClicked uses mode 1 and waits
                // for a result.
                intent.putExtra("mode", 2);
                intent.putExtra("essayNum", sum);
                intent.setClass(getContext(), EssayFolderTreeActivity.class);
                startActivity(intent);
                activityBase.overridePendingTransition(R.anim.notmove,
                        R.anim.slide_out_to_bottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        list.add(folderItemModel);

        ItemModel articleManageItem = new ItemModel();
        articleManageItem.setTitle("随笔管理");
        articleManageItem.setImageResource(R.drawable.ic_manage);
        articleManageItem.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a1-p23-b2");
            // showHelpAndNoData disables ivManage when there are no real essays, so this check
            // reuses that state. The dialog stays open and a toast explains there is nothing to
            // manage.
            if (!ivManage.isEnabled()) {
                activityBase.showToast("暂无随笔可操作");
                return;
            }
            manageDialog.dismiss();
            if (isEdit) {
                return;
            }
            // Only the flag is set here; the adapter and operation bar change when onEditChange
            // receives the event code 7 posted next with this page's INDEX.
            isEdit = true;
            EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
        });
        list.add(articleManageItem);
        manageDialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Folder header first so categoryName is set before the list loads and before rows pass it
        // to EssayDetailActivity.
        initFolder();
        initList();
    }

    /**
     * Configures the list, its adapter, click, long-click and scroll listeners and the refresh
     * listener, then starts the first load through reloadData. An exception anywhere here leaves
     * the list partly configured, and the catch only logs it.
     */
    private void initList() {
        try {
            linearLayoutManager = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            adapter = new MyEssayAdapter(activityBase, listItem, true);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // In edit mode a tap toggles selection and posts event code 8 carrying the
                    // selected count as data and the real row count as arg1;
                    // onEditItemSelectStateChange answers it by updating the operation buttons.
                    if (isEdit) {
                        listItem.get(position).setSelected(!listItem.get(position).isSelected());
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                    } else {
                        EssayCacheModel model = listItem.get(position);
                        // The help entry opens BrowserActivity and records a click statistic;
                        // every other row opens EssayDetailActivity with the row model and the
                        // current folder's ID and name.
                        if (model.getEssayID() == -66666666) {
                            Intent intent = new Intent();
                            intent.setClass(activityBase, BrowserActivity.class);
                            intent.putExtra("frompage", "mine");
                            startActivity(intent);
                            ClickStatUtil.stat("52-1-46");
                        } else {
                            Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                            intent.putExtra("essayModel", model);
                            intent.putExtra("frompage", "mylibrary");
                            intent.putExtra("categoryID", categoryID);
                            intent.putExtra("categoryName", categoryName);
                            activityBase.startActivity(intent);
                        }
                    }
                }
            });
            // Forward, comment and like taps on a row behave exactly like a tap on the row itself:
            // they toggle selection in edit mode and otherwise open the help page or the detail
            // screen.
            adapter.setEssayClickListener(new MyEssayAdapter.EssayClickListener() {

                @Override
                public void forwardClick(int position) {
                    if (isEdit) {
                        listItem.get(position).setSelected(!listItem.get(position).isSelected());
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                    } else {
                        EssayCacheModel model = listItem.get(position);
                        if (model.getEssayID() == -66666666) {
                            Intent intent = new Intent();
                            intent.setClass(activityBase, BrowserActivity.class);
                            intent.putExtra("frompage", "mine");
                            startActivity(intent);
                            ClickStatUtil.stat("52-1-46");
                        } else {
                            Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                            intent.putExtra("essayModel", model);
                            intent.putExtra("frompage", "mylibrary");
                            intent.putExtra("categoryID", categoryID);
                            intent.putExtra("categoryName", categoryName);
                            activityBase.startActivity(intent);
                        }
                    }
                }

                @Override
                public void commentClick(int position) {
                    if (isEdit) {
                        listItem.get(position).setSelected(!listItem.get(position).isSelected());
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                    } else {
                        EssayCacheModel model = listItem.get(position);
                        if (model.getEssayID() == -66666666) {
                            Intent intent = new Intent();
                            intent.setClass(activityBase, BrowserActivity.class);
                            intent.putExtra("frompage", "mine");
                            startActivity(intent);
                            ClickStatUtil.stat("52-1-46");
                        } else {
                            Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                            intent.putExtra("essayModel", model);
                            intent.putExtra("frompage", "mylibrary");
                            intent.putExtra("categoryID", categoryID);
                            intent.putExtra("categoryName", categoryName);
                            activityBase.startActivity(intent);
                        }
                    }
                }

                @Override
                public void praiseClick(int position) {
                    if (isEdit) {
                        listItem.get(position).setSelected(!listItem.get(position).isSelected());
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                    } else {
                        EssayCacheModel model = listItem.get(position);
                        if (model.getEssayID() == -66666666) {
                            Intent intent = new Intent();
                            intent.setClass(activityBase, BrowserActivity.class);
                            intent.putExtra("frompage", "mine");
                            startActivity(intent);
                            ClickStatUtil.stat("52-1-46");
                        } else {
                            Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                            intent.putExtra("essayModel", model);
                            intent.putExtra("frompage", "mylibrary");
                            intent.putExtra("categoryID", categoryID);
                            intent.putExtra("categoryName", categoryName);
                            activityBase.startActivity(intent);
                        }
                    }
                }
            });
            adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View v, int position) {
                    // A long press enters edit mode with the pressed row already selected. It is
                    // ignored in edit mode, outside the list bounds and on the help entry, which
                    // cannot be selected this way.
                    if (isEdit) {
                        return;
                    }
                    if (position >= 0 && position < listItem.size()) {
                        if (listItem.get(position).getEssayID() == -66666666) {
                            return;
                        }
                        isEdit = true;
                        listItem.get(position).setSelected(true);
                        EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
                        ClickStatUtil.stat(null, "52-6-1");
                    }
                }
            });
            rvList.setAdapter(adapter);
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A positive dy means the content moves up, that is the user scrolls toward
                    // older rows further down.
                    final boolean up = dy > 0;
                    try {
                        if (up) {
                            int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            // Triggers only when the adapter's final item is fully visible. The
                            // guards below drop repeat triggers within 500 ms, triggers during a
                            // load, and a list that is empty or holds only the help entry, since
                            // such a list has no row to page from.
                            if (last == adapter.getItemCount() - 1) {
                                long currentTime = System.currentTimeMillis();
                                if (currentTime - lastTime < 500) {
                                    return;
                                }
                                if (isLoadingData) {
                                    return;
                                }
                                if (listItem.size() == 0) {
                                    return;
                                }
                                if (listItem.size() == 1) {
                                    if (listItem.get(0).getEssayID() == -66666666) {
                                        return;
                                    }
                                }
                                // The throttle timestamp lives in this listener's own lastTime
                                // field, declared below; it is set only after all guards pass.
                                lastTime = currentTime;
                                MLog.i("MyArticleFragment", "上拉开始加载");
                                // Posting moves the footer change and the page load out of the
                                // scroll callback, where RecyclerView rejects adapter updates.
                                rvList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The footer is shown before the load starts and is hidden
                                        // again by whichever path ends it: the handler, the cache
                                        // append block or an early return in upRefreshEssayData.
                                        adapter.setFooterViewVisible(true);
                                        upRefreshEssayData();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                long lastTime;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Image loading pauses while the list is dragged or flinging and
                            // resumes once it comes to rest, so scrolling does not compete with
                            // decoding.
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;
                    }
                }
            });
            srlContent.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    try {
                        // Refresh is refused in edit mode, during a load or offline, and
                        // finishRefresh(0) closes the spinner at once. isLoadingData is set before
                        // the request so scroll loads and reloads wait; handlerMyEssay clears it
                        // when the result arrives.
                        if (isEdit || isLoadingData || !NetworkManager.isConnection()) {
                            srlContent.finishRefresh(0);
                            return;
                        }
                        isLoadingData = true;
                        downRefreshEssayData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts selected rows, including a selected help entry; returns 0 before initList has created
     * the list.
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
     * First load of the current folder. On a pool thread it reads one page from the cache; a
     * non-empty page is decoded and sent as message 1 together with the server step, so the
     * handler shows cached rows first and then runs that step. An empty page runs the server step
     * on the same pool thread, or for userID "0" ends the load with the empty state.
     */
    private void getList() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        EssayCacheController controller = new EssayCacheController(userID);
                        // Server step: shows the loading overlay on the main thread, then on
                        // another pool thread asks the server for the newest page, lets
                        // siteEssayParseJson cache it, and re-reads the page from the cache so
                        // server rows and unsynced local rows come back together in one list.
                        Runnable server = new Runnable() {
                            @Override
                            public void run() {
                                // userID "0" has no server list, so the step ends here and only
                                // clears the flag.
                                if (userID.equals("0")) {
                                    isLoadingData = false;
                                    return;
                                }
                                // The overlay is switched on the main thread because this step can
                                // run on a pool thread when the cache was empty.
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutRelLoading.setVisibility(View.VISIBLE);
                                    }
                                });
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (NetworkManager.isConnection()) {
                                                // ot=0 with essayID=-1 asks for the newest page;
                                                // upRefreshEssayData uses ot=1 with the last row's
                                                // ID for older pages. dn, the page size, is parsed
                                                // as an int and is also the row limit of the cache
                                                // read below.
                                                String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + activityBase.dnPage + "&categoryid=" + categoryID;
                                                String result = RequestServerUtil.GetDataString(url, true);
                                                int count = siteEssayParseJson(result, true, false, controller);
                                                // Both 1 (rows cached) and 0 (nothing new or an
                                                // unusable reply) re-read the cache; only -1 counts
                                                // as a failure and is sent as -2000.
                                                if (count > -1) {
                                                    listItemTemp = controller.getData(Integer.parseInt(activityBase.dnPage), 0, categoryID, false);
                                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                                        EssayCacheModel model = listItemTemp.get(i);
                                                        // isSync 2 marks a row as known to the server. The
                                                        // delete check, permission changes and moves read it
                                                        // to decide which IDs need a server request.
                                                        model.setIsSync(2);
                                                        // Content and sender name are URL-decoded on each
                                                        // read from the cache, so listItem holds decoded
                                                        // text; an empty sender name is left as it is.
                                                        model.setContent(URLDecoder.decode(model.getContent()));
                                                        if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                                            model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                                        }
                                                    }
                                                    strEssayIDsForUpdateNum = "";
                                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                                        // Only positive IDs are sent for count updates,
                                                        // since rows with IDs of zero or below are local.
                                                        // For IDs 12, -3 and 15 the loop builds "12,15," and
                                                        // the trailing comma is then cut to "12,15".
                                                        if (listItemTemp.get(i).getEssayID() > 0) {
                                                            strEssayIDsForUpdateNum = strEssayIDsForUpdateNum + listItemTemp.get(i).getEssayID() + ",";
                                                        }
                                                    }
                                                    if (strEssayIDsForUpdateNum.endsWith(",")) {
                                                        strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                                    }
                                                    // Message 1 without obj: the handler replaces the
                                                    // list and does not start another server step.
                                                    handlerMyEssay.sendEmptyMessage(1);
                                                } else {
                                                    handlerMyEssay.sendEmptyMessage(-2000);
                                                }
                                            } else {
                                                // Offline: message 0 only refreshes the empty state,
                                                // keeping any cached rows already shown.
                                                handlerMyEssay.sendEmptyMessage(0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handlerMyEssay.sendEmptyMessage(-2000);
                                        }
                                    }
                                });
                            }
                        };
                        // Cache read of the newest page: limit dn, time offset 0, current folder.
                        listItemTemp = controller.getData(Integer.parseInt(activityBase.dnPage), 0, categoryID, false);
                        if (listItemTemp.size() > 0) {
                            strEssayIDsForUpdateNum = "";
                            for (int i = 0; i < listItemTemp.size(); i++) {
                                EssayCacheModel model = listItemTemp.get(i);
                                model.setContent(URLDecoder.decode(model.getContent()));
                                if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                    model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                }
                            }

                            for (int i = 0; i < listItemTemp.size(); i++) {
                                if (listItemTemp.get(i).getEssayID() > 0) {
                                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum + listItemTemp.get(i).getEssayID() + ",";
                                }
                            }
                            if (strEssayIDsForUpdateNum.endsWith(",")) {
                                strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                            }
                            // Show the cached page first, then load from the server
                            Message message = new Message();
                            message.what = 1;
                            // The handler runs this runnable on the main thread after the cached
                            // rows are in place; the runnable moves its own network call onto the
                            // pool.
                            message.obj = server;
                            handlerMyEssay.sendMessage(message);
                        } else {
                            if (!userID.equals("0")) {
                                // Nothing cached: the server step runs directly on this pool
                                // thread, and isLoadingData stays set until its result message
                                // reaches the handler.
                                server.run();
                            } else {
                                // userID "0" with an empty cache: the load ends without a handler
                                // message, so the flag, the edit-mode check and the empty state
                                // are handled here, and a pending reload is posted to the main
                                // thread because it touches the adapter.
                                isLoadingData = false;
                                checkQuitEdit();
                                showHelpAndNoData();
                                activityBase.runOnUiThread(() -> runPendingReload());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure reaches the handler as -2000, which shows the load-fail
                        // frame when nothing is listed and a toast otherwise.
                        handlerMyEssay.sendEmptyMessage(-2000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread end point for load results. Every message first hides the overlay, clears
     * isLoadingData, hides the footer and ends the refresh spinner, and after the switch a pending
     * reload runs. Codes: -1000 and -2000 failure, 0 offline, 1 replace from listItemTemp, 2
     * clear, 3 offline or guest during paging or refresh, 4 refresh or page result.
     */
    public Handler handlerMyEssay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layoutRelLoading.setVisibility(View.GONE);
                isLoadingData = false;
                adapter.setFooterViewVisible(false);
                srlContent.finishRefresh(true);
                switch (msg.what) {
                    case -1000:
                    case -2000:
                        // With nothing listed a load-fail frame covers the container and its tap
                        // retries through reloadData, but only when online; with rows shown a
                        // three-second network-error toast is enough.
                        if (listItem.size() == 0) {
                            LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (NetworkManager.isConnection()) {
                                        LoadFailUtil.hideLoadFailFrame(flContainer);
                                        reloadData();
                                    }
                                }
                            });
                        } else {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                        break;
                    case 0:
                        showHelpAndNoData();
                        break;
                    case 1:
                        // Replace, not append: the held help entry is dropped with the old list,
                        // and checkRemoveHelp sets the new one aside again if edit mode is on.
                        listItem.clear();
                        helpModel = null;
                        listItem.addAll(listItemTemp);
                        checkRemoveHelp();
                        adapter.notifyDataSetChanged();
                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }
                        showHelpAndNoData();
                        // Afterwards fresh counts are requested for the IDs collected with this
                        // page, and edit mode ends if the page came back empty.
                        getEssayNumFormWeb();
                        checkQuitEdit();
                        if (msg.obj instanceof Runnable) {
                            ((Runnable) msg.obj).run();
                        }
                        break;
                    case 2:
                        listItem.clear();
                        helpModel = null;
                        // Code 2 empties the list; refreshByMessage sends it when a cache rebuild
                        // finds no rows for the folder shown.
                        adapter.notifyDataSetChanged();
                        showHelpAndNoData();
                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }
                        break;
                    case 3:
                        // The network-error toast is skipped for userID "0", where paging and
                        // refresh send 3 without asking the server.
                        if (!userID.equals("0")) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        showHelpAndNoData();
                        break;
                    case 4:
                        // An empty staging list leaves the shown rows untouched, which is how a
                        // refresh with no new data or an empty older page ends.
                        if (listItemTemp.size() > 0) {
                            // arg1 == -1 appends the next page instead of replacing the list
                            if (msg.arg1 != -1) {
                                listItem.clear();
                                helpModel = null;
                            }
                            listItem.addAll(listItemTemp);
                            checkRemoveHelp();
                        }
                        // listItem holds its own references after addAll, so clearing the staging
                        // list does not affect the shown rows.
                        listItemTemp.clear();
                        adapter.notifyDataSetChanged();
                        if (isEdit) {
                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                        }
                        showHelpAndNoData();
                        break;
                }
                // Runs after every message, success or not, so a reload requested during the load
                // starts now that isLoadingData is false.
                runPendingReload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the page older than the last row. The cache is tried first, keyed by the last row's
     * essayTime; if it has nothing, the server is asked with ot=1 and the last essay ID. Cached
     * rows are appended directly on the main thread, while server results go through
     * handlerMyEssay as message 4, or as 3 when offline or for userID "0".
     */
    public void upRefreshEssayData() {
        try {
            isLoadingData = true;
            EssayCacheModel cacheModel = listItem.get(listItem.size() - 1);
            // A trailing help entry or a zero essayTime leaves no anchor for the next page, so
            // loading stops and the footer is hidden without any request.
            if (cacheModel.getEssayID() == -66666666) {
                isLoadingData = false;
                adapter.setFooterViewVisible(false);
                return;
            }
            long lastEssayTime = cacheModel.getEssayTime();
            int lastId = cacheModel.getEssayID();
            if (lastEssayTime == 0) {
                isLoadingData = false;
                adapter.setFooterViewVisible(false);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    EssayCacheController controller = new EssayCacheController(userID);
                    // Cache read limited to one page of dn rows, keyed by the last row's essayTime
                    // in the current folder.
                    listItemTemp = controller.getData(Integer.parseInt(activityBase.dnPage), lastEssayTime, categoryID, false);
                    if (listItemTemp.size() == 0) {
                        Message message = new Message();
                        if (NetworkManager.isConnection() && !userID.equals("0")) {
                            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=1&essayID=" + lastId + "&dn=" + activityBase.dnPage + "&categoryid=" + categoryID;
                            String result = RequestServerUtil.GetDataString(url, true);
                            int count = siteEssayParseJson(result, false, true, controller);
                            // Result 1 means siteEssayParseJson put the server page into
                            // listItemTemp, so arg1 -1 makes the handler append it; other results
                            // send a plain 4, which replaces only when the staging list has rows.
                            if (count == 1) {
                                message.what = 4;
                                message.arg1 = -1;
                            } else {
                                message.what = 4;
                            }
                        } else {
                            message.what = 3;
                        }
                        handlerMyEssay.sendMessage(message);
                    } else {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The ID string is rebuilt from the appended rows only, so
                                    // getEssayNumFormWeb refreshes counts for the new page alone.
                                    strEssayIDsForUpdateNum = "";
                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                        EssayCacheModel model = listItemTemp.get(i);
                                        model.setContent(URLDecoder.decode(model.getContent()));
                                        if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                            model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                        }
                                    }
                                    // Appended rows pass through checkRemoveHelp so a help entry
                                    // among them is set aside while edit mode is on.
                                    listItem.addAll(listItemTemp);
                                    checkRemoveHelp();
                                    adapter.notifyDataSetChanged();
                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                        if (listItemTemp.get(i).getEssayID() > 0) {
                                            strEssayIDsForUpdateNum = strEssayIDsForUpdateNum + listItemTemp.get(i).getEssayID() + ",";
                                        }
                                    }
                                    if (strEssayIDsForUpdateNum.endsWith(",")) {
                                        strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                    }
                                    getEssayNumFormWeb();
                                    // This path ends the load itself instead of going through
                                    // handlerMyEssay, so it clears the flag, hides the footer and
                                    // runs a pending reload here.
                                    isLoadingData = false;
                                    adapter.setFooterViewVisible(false);
                                    runPendingReload();
                                    showHelpAndNoData();
                                    if (isEdit) {
                                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
     * Fetches forward, reply and like counts for the IDs in strEssayIDsForUpdateNum. Matching rows
     * are updated on the main thread, and the same values are then written to the cache on a pool
     * thread. The ID string is read when the pool task runs, not when this method is called.
     */
    private void getEssayNumFormWeb() {
        try {
            if (!TextUtils.isEmpty(strEssayIDsForUpdateNum)) {
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strEssayIDsForUpdateNum;
                                String result = RequestServerUtil.GetDataString(url, true);
                                // An empty result or "-2000" is treated as failure, and the shown
                                // counts stay as they are.
                                if (result.equals("-2000") || TextUtils.isEmpty(result)) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if (status.equals("1")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("essaynum");
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (jsonArray.length() > 0) {
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        // Each entry maps essayid to ren, rn and thumbupnum,
                                                        // which feed the forward, reply and like counts
                                                        // respectively.
                                                        int essayid = jsonArray.getJSONObject(i).getInt("essayid");
                                                        int forwardNum = jsonArray.getJSONObject(i).getInt("ren");
                                                        int replyNum = jsonArray.getJSONObject(i).getInt("rn");
                                                        int thumbUpNum = jsonArray.getJSONObject(i).getInt("thumbupnum");
                                                        // Every row with the returned ID gets the numbers,
                                                        // so a duplicated row is updated as well.
                                                        for (int j = 0; j < listItem.size(); j++) {
                                                            EssayCacheModel model = listItem.get(j);
                                                            if (model.getEssayID() == essayid) {
                                                                model.setForwardNum(forwardNum);
                                                                model.setReplyNum(replyNum);
                                                                model.setThumbUpNum(thumbUpNum);
                                                            }
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    // The cache write reuses the parsed array on a pool
                                                    // thread after the list has been refreshed, keeping
                                                    // disk work off the main thread.
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                EssayCacheController controller = new EssayCacheController(userID);
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    int essayid = jsonArray.getJSONObject(i).getInt("essayid");
                                                                    controller.updateReplyResaveNum(jsonArray.getJSONObject(i).getInt("ren"), jsonArray.getJSONObject(i).getInt("rn"), jsonArray.getJSONObject(i).getInt("thumbupnum"), essayid);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 1 when essays were parsed and cached, 0 when there were none or the response was unusable,
    // -1 when the status was not successful or parsing failed
    public int siteEssayParseJson(String result, boolean isdown, boolean isNeedSave2Temp, EssayCacheController controller) {
        try {
            // Starts at -1 so a status other than "1" returns -1. Examples: status "1" with three
            // essays returns 1, status "1" with an empty essayinfo returns 0, status "0" returns
            // -1, and a body without a status key returns 0.
            int count = -1;
            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                return 0;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("status")) {
                return 0;
            }
            String status = jsonObject.getString("status");
            if (status.equals("1")) {
                // Overwrites the shared staging list. upRefreshEssayData appends these parsed rows
                // as they are, while getList and downRefreshEssayData replace them with a fresh
                // cache read afterwards.
                listItemTemp = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
                if (listItemTemp.size() > 0) {
                    for (int i = 0; i < listItemTemp.size(); i++) {
                        EssayCacheModel model = listItemTemp.get(i);
                        // Parsed rows are marked synced and decoded before they reach the cache,
                        // matching the rows that cache reads later return.
                        model.setIsSync(2);
                        model.setContent(URLDecoder.decode(model.getContent()));
                        if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                            model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                        }
                    }
                    // A separate list goes to the cache so the insert does not share the staging
                    // list object.
                    List<EssayCacheModel> list = new ArrayList<>();
                    list.addAll(listItemTemp);
                    controller.insert(list);
                    count = 1;
                } else {
                    count = 0;
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Pull-to-refresh and the push fallback: asks the server for the newest page and, when it
     * returned essays, re-reads that page from the cache. The finally block sends the message in
     * every case so the handler clears isLoadingData; after an exception what stays 0 and the
     * handler only refreshes the empty state.
     */
    private void downRefreshEssayData() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    EssayCacheController controller = new EssayCacheController(userID);
                    if (NetworkManager.isConnection() & !userID.equals("0")) {
                        String url = "";
                        url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + activityBase.dnPage + "&categoryid=" + categoryID;
                        if (!url.equals("")) {
                            String result = RequestServerUtil.GetDataString(url, true);
                            int count = siteEssayParseJson(result, true, true, controller);
                            if (count == 1) {
                                // The refresh time is stored in sh under myLibrary_refreshTime
                                // only when the server returned essays.
                                sh.WriteItem("myLibrary_refreshTime", System.currentTimeMillis() + "");
                                listItemTemp = controller.getData(Integer.parseInt(activityBase.dnPage), 0, categoryID, false);
                                for (int i = 0; i < listItemTemp.size(); i++) {
                                    EssayCacheModel model = listItemTemp.get(i);
                                    model.setIsSync(2);
                                    model.setContent(URLDecoder.decode(model.getContent()));
                                    if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                        model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                    }
                                }
                                strEssayIDsForUpdateNum = "";
                                for (int i = 0; i < listItemTemp.size(); i++) {
                                    if (listItemTemp.get(i).getEssayID() > 0) {
                                        strEssayIDsForUpdateNum = strEssayIDsForUpdateNum + listItemTemp.get(i).getEssayID() + ",";
                                    }
                                }
                                if (strEssayIDsForUpdateNum.endsWith(",")) {
                                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                }
                                message.what = 4;
                            } else {
                                // No essays or an unusable reply: an empty staging list makes
                                // message 4 leave the shown list as it is.
                                MLog.d("zero", "接口中无新数据");
                                listItemTemp = new ArrayList<>();
                                message.what = 4;
                            }
                        } else {
                            message.what = 4;
                        }
                    } else {
                        // Offline or userID "0": message 3 shows the network toast for signed-in
                        // users only.
                        message.what = 3;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handlerMyEssay.sendMessage(message);
                }
            }
        });
    }

    /**
     * Clears the list, drops any held help entry, notifies the adapter and restarts loading from
     * the first page through getList.
     */
    private void reloadData() {
        // While a load runs, the reload is deferred until that load ends.
        if (isLoadingData) {
            reloadPending = true;
            return;
        }
        // Clearing first makes the empty state and the load-fail frame decisions in the handler
        // see an empty list until new rows arrive.
        listItem.clear();
        helpModel = null;
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventModel(2, false));
        getList();
    }

    /**
     * Called on the main thread after a load finishes. It runs at most one deferred reload and
     * resets the flag first, so a reload that is deferred again can set it anew.
     */
    private void runPendingReload() {
        if (reloadPending && !isLoadingData) {
            reloadPending = false;
            reloadData();
        }
    }

    private void initFolder() {
        try {
            // The all-essays view gets its folder label, then the header is rebuilt from cached
            // and server counts.
            if (categoryID == 0) {
                categoryName = "全部";
            }
            updateCategoryUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCategoryUI() {
        try {
            // userID "0" has no folder header.
            if (userID.equals("0")) {
                llFolder.setVisibility(View.GONE);
            } else {
                llFolder.setVisibility(View.VISIBLE);
                if (categoryID == 0) {
                    // All essays: the cached server count plus local new essays, for example 40 +
                    // 2 shown as (42). A folder shows its cached essayNum, or (0) when the folder
                    // is missing from the cache.
                    String strEssayNumWeb = userInfoController.getEssayNumByUserID(userID);
                    EssayCacheController controller = new EssayCacheController(userID);
                    int localCount = controller.getLocalNewEssayNum(-1);
                    int totalCount = Integer.parseInt(strEssayNumWeb) + localCount;
                    tvNum.setText("(" + totalCount + ")");
                } else {
                    EssayFolderController controller = new EssayFolderController(userID);
                    EssayFolderModel folderModel = controller.getData(categoryID);
                    String count = "0";
                    if (folderModel != null) {
                        count = folderModel.getEssayNum() + "";
                    }
                    tvNum.setText("(" + count + ")");
                }
                tvFolderName.setText(categoryName);
                // Leaves room for the count and icons: on a 1080 px wide screen at 3x density with
                // a 60 px count this gives 1080 - 300 - 60 = 720 px. tvNum reports a width of 0
                // before its first layout.
                tvFolderName.setMaxWidth(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 100) - tvNum.getWidth());
                // A server count follows asynchronously and overwrites the number shown here.
                getNumFromWeb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNumFromWeb() {
        try {
            if (userID.equals("0")) {
                return;
            }
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int cagtegoryIDNew;
                            // The request and the local count use -1 for all essays instead of 0.
                            if (categoryID == 0) {
                                cagtegoryIDNew = -1;
                            } else {
                                cagtegoryIDNew = categoryID;
                            }
                            final int categoryIDFinal = cagtegoryIDNew;
                            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getuessaynum&categoryid=" + categoryIDFinal;
                            String result = RequestServerUtil.GetDataString(url, true);
                            MLog.d("getnum", "url:" + url + "  result:" + result);
                            if (result.equals("-2000") || TextUtils.isEmpty(result)) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                int count = jsonObject.getInt("essaynum");
                                EssayCacheController controller = new EssayCacheController(userID);
                                int localCount = controller.getLocalNewEssayNum(categoryIDFinal);
                                int totalNum = localCount + count;
                                MLog.d("getnum", "本地随笔数：" + localCount + " 总随笔数：" + totalNum);
                                // For all essays only the server part is stored, because
                                // updateCategoryUI adds the local count when it reads it back; a
                                // folder stores the sum. With server 40 and local 2 both paths
                                // show (42).
                                if (categoryIDFinal == -1) {
                                    userInfoController.updateByUserID("essayNum", count, userID);
                                } else {
                                    EssayFolderController folderController = new EssayFolderController(userID);
                                    folderController.updateCategoryEssayNumByCategoryID(categoryIDFinal, totalNum);
                                }
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvNum.setText("(" + totalNum + ")");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkQuitEdit() {
        try {
            // Edit mode ends when the last row is gone; the event code 7 posted next makes
            // onEditChange hide the operation bar.
            if (listItem.size() == 0 & isEdit) {
                isEdit = false;
                EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the folder tree in mode 1 with the same total as the manage dialog and waits for a
     * result; ignored in edit mode.
     */
    @OnClick(R.id.rl_folder)
    public void onRlFolderClicked() {
        try {
            if (isEdit) {
                return;
            }
            String strCountWeb = userInfoController.getEssayNumByUserID(userID);
            int userArticleCount = Integer.parseInt(strCountWeb);
            EssayCacheController controller = new EssayCacheController(userID);
            int localCount = controller.getLocalNewEssayNum(-1);
            int sum = userArticleCount + localCount;
            Intent intent = new Intent();
            intent.putExtra("mode", 1);
            intent.putExtra("essayNum", sum);
            intent.setClass(getContext(), EssayFolderTreeActivity.class);
            startActivityForResult(intent, requestCodeEssayChangeSelectedCategory);
            activityBase.overridePendingTransition(R.anim.notmove,
                    R.anim.slide_out_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the folder-management item of the manage dialog, opened directly from the header
     * icon and recorded with its own click statistic.
     */
    @OnClick(R.id.iv_folder_manage)
    public void onIvNewFolderClicked() {
        try {
            if (isEdit) {
                return;
            }
            String strCountWeb = userInfoController.getEssayNumByUserID(userID);
            int userArticleCount = Integer.parseInt(strCountWeb);
            EssayCacheController controller = new EssayCacheController(userID);
            int localCount = controller.getLocalNewEssayNum(-1);
            int sum = userArticleCount + localCount;
            Intent intent = new Intent();
            intent.putExtra("mode", 2);
            intent.putExtra("essayNum", sum);
            intent.setClass(getContext(), EssayFolderTreeActivity.class);
            startActivity(intent);
            activityBase.overridePendingTransition(R.anim.notmove,
                    R.anim.slide_out_to_bottom);
            StatManager.INSTANCE.statClick("a1-p4-b9");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_manage)
    public void onIvManageClicked() {
        try {
            if (isEdit) {
                return;
            }
            // Enters edit mode only when rows exist; showHelpAndNoData disables the icon when
            // every row is a help entry.
            if (listItem.size() > 0) {
                isEdit = true;
                EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
                StatManager.INSTANCE.statClick("a1-p4-b10");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main thread so background load paths can call it. With no rows the no-data
     * view replaces the list: the all-essays view shows the illustrated prompt, a folder shows
     * plain text. The manage icon is dimmed and disabled when getRealDataCount is 0, so a list
     * holding only the help entry still shows that row but cannot enter edit mode from the icon.
     */
    private void showHelpAndNoData() {
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listItem.size() == 0) {
                        srlContent.setVisibility(View.VISIBLE);
                        nsvNoData.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);
                        if (categoryID == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        srlContent.setVisibility(View.VISIBLE);
                        nsvNoData.setVisibility(View.GONE);
                        rvList.setVisibility(View.VISIBLE);
                    }
                    if (getRealDataCount() == 0) {
                        ivManage.setAlpha(0.3f);
                        ivManage.setEnabled(false);
                    } else {
                        ivManage.setAlpha(1.0f);
                        ivManage.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every subscriber here takes EventModel, and generic arguments are erased at runtime, so each
     * event reaches all of them and each filters by event code. Code 6 takes the folder ID from
     * arg1 and its name from str1, then rebuilds the header and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChange(EventModel eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() != 6) {
                return;
            }
            categoryID = (int) eventModel.getArg1();
            categoryName = eventModel.getStr1();
            initFolder();
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditChange(EventModel<Boolean> eventModel) {
        if (eventModel == null) {
            return;
        }
        if (eventModel.getEventCode() != 7) {
            return;
        }
        if (eventModel.getData() == null) {
            return;
        }
        // arg1 must match this page's INDEX, so an edit toggle aimed at another library page
        // leaves this one alone.
        if (eventModel.getArg1() != INDEX) {
            return;
        }
        isEdit = eventModel.getData();
        adapter.setEdit(isEdit);
        // Entering edit mode shows the operation bar, dims the header, sets the help entry aside
        // and posts the current selection count; leaving deselects every row, restores the help
        // entry in time order and rechecks the empty state.
        if (isEdit) {
            llOperate.setVisibility(View.VISIBLE);
            llFolder.setAlpha(0.3f);
            checkRemoveHelp();
            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
        } else {
            llOperate.setVisibility(View.INVISIBLE);
            llFolder.setAlpha(1.0f);
            for (int i = 0; i < listItem.size(); i++) {
                listItem.get(i).setSelected(false);
            }
            checkMoveBackHelp();
            showHelpAndNoData();
        }
        adapter.notifyDataSetChanged();
    }

    // Puts the help entry set aside during editing back at its place by essay time
    private void checkMoveBackHelp() {
        if (helpModel == null) {
            return;
        }
        if (isEdit) {
            return;
        }
        // The list runs newest first, so the entry goes before the first row older than it. With
        // row times 500, 400, 300 and a help time of 350, position becomes 2; with no older row
        // the entry is appended.
        int position = -1;
        for (int i = 0; i < listItem.size(); i++) {
            EssayCacheModel model = listItem.get(i);
            if (model.getEssayTime() < helpModel.getEssayTime()) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            listItem.add(helpModel);
        } else {
            listItem.add(position, helpModel);
        }
        helpModel = null;
    }

    // In edit mode the help entry (essay ID -66666666) is taken out of the list and kept aside
    private void checkRemoveHelp() {
        if (isEdit) {
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getEssayID() == -66666666) {
                    helpModel = listItem.get(i);
                    break;
                }
            }
            // remove matches by object, so a held helpModel that is not in the list leaves the
            // list unchanged.
            if (helpModel != null) {
                listItem.remove(helpModel);
            }
        }
    }

    /**
     * Selects every row and posts event code 8 with the new counts, which enables the operation
     * buttons.
     */
    @Override
    protected void selectAll() {
        try {
            for (int i = 0; i < listItem.size(); i++) {
                listItem.get(i).setSelected(true);
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
            StatManager.INSTANCE.statClick("a1-p4-b2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every selection; the event code 8 posted next dims and disables the operation
     * buttons.
     */
    @Override
    protected void selectNone() {
        try {
            for (int i = 0; i < listItem.size(); i++) {
                listItem.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
            StatManager.INSTANCE.statClick("a1-p4-b3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirms and deletes the selection. With nothing selected it returns; a signed-in user
     * offline gets a toast, while userID "0" sees the confirm dialog at once. Otherwise the cached
     * copy of each selected row is checked, and the first synced one (isSync 2) decides: online
     * shows the dialog, offline shows a toast. With no synced row the dialog shows directly.
     */
    public void onOperateDeleteClicked() {
        try {
            StatManager.INSTANCE.statClick("a1-p4-b6");
            int selectedCount = getSelectedCount();
            if (selectedCount == 0) {
                return;
            }
            if (!NetworkManager.isConnection() && !userID.equals("0")) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            PromptTitDialog dialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    batchDeleteEssay();
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.setPopTitText("是否删除所选随笔？");
            // The confirm button is relabeled and colored red before the dialog is shown;
            // batchDeleteEssay runs only from its confirm callback.
            dialog.setConfirmText("删除").setTextColor(0xFFFF4242);
            if (userID.equals("0")) {
                dialog.show();
            } else {
                EssayCacheController controller = new EssayCacheController(userID);
                for (int i = 0; i < listItem.size(); i++) {
                    EssayCacheModel model = listItem.get(i);
                    if (model.isSelected()) {
                        EssayCacheModel tempModel = controller.getEssayCacheModel(listItem.get(i).getEssayID());
                        if (tempModel != null) {
                            if (tempModel.getIsSync() == 2) {
                                if (NetworkManager.isConnection()) {
                                    dialog.show();
                                } else {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                                return;
                            }
                        }
                    }
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the selection by ID sign, using the cached copy when there is one: positive IDs go to
     * the server in one request, the rest are local. With 12, 15 and -3 selected, ids ends as
     * "12,15" and localids as "-3". With no positive IDs only local rows are deleted, without a
     * request.
     */
    private void batchDeleteEssay() {
        try {
            EssayCacheController controller = new EssayCacheController(userID);
            StringBuilder ids = new StringBuilder();
            StringBuilder localids = new StringBuilder();
            List<EssayCacheModel> selectedList = new ArrayList<>();
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).isSelected()) {
                    selectedList.add(listItem.get(i));
                    EssayCacheModel model = controller.getEssayCacheModel(listItem.get(i).getEssayID());
                    if (model == null) {
                        model = listItem.get(i);
                    }
                    // The cached copy's ID decides the side when the cache has the essay;
                    // otherwise the shown row's ID does.
                    if (model.getEssayID() > 0) {
                        ids.append(model.getEssayID() + ",");
                    } else {
                        localids.append(model.getEssayID() + ",");
                    }
                }
            }

            if (localids.length() > 0) {
                localids.delete(localids.length() - 1, localids.length());
            }
            if (ids.length() > 0) {
                ids.delete(ids.length() - 1, ids.length());
                if (NetworkManager.isConnection()) {
                    // The overlay is shown only for the server request and hidden on every outcome
                    // below, including exceptions.
                    layoutRelLoading.setVisibility(View.VISIBLE);
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // One request deletes all server IDs; on success the reply lists
                                // the deleted ones in successessayid.
                                String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=deleteessay&essayid=" + String.valueOf(ids);
                                String result = RequestServerUtil.GetDataString(url, true);
                                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutRelLoading.setVisibility(View.GONE);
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
                                            layoutRelLoading.setVisibility(View.GONE);
                                            // Status 1 is success, 10001 shows the URL-decoded
                                            // server message, -100 shows the network toast; any
                                            // other status only hides the overlay.
                                            switch (status) {
                                                case 1:
                                                    // Selection is cleared before rows are removed, so
                                                    // rows the server did not delete stay listed but
                                                    // unselected.
                                                    for (int i = 0; i < listItem.size(); i++) {
                                                        listItem.get(i).setSelected(false);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    activityBase.ShowTiShi("操作完成", 3000);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                String strIDList = jsonObject.getString("successessayid");
                                                                List<EssayCacheModel> listNeedDeleteDB = new ArrayList<>();
                                                                String[] arr = null;
                                                                if (!TextUtils.isEmpty(strIDList)) {
                                                                    arr = strIDList.split(",");
                                                                }
                                                                // Rows are removed from the cache and the list if
                                                                // successessayid names their ID, or if their ID is
                                                                // negative. For successessayid "12" with 12, 15 and
                                                                // -3 selected, 12 and -3 are deleted and 15 stays.
                                                                for (int i = 0; i < selectedList.size(); i++) {
                                                                    if (arr != null) {
                                                                        for (int k = 0; k < arr.length; k++) {
                                                                            if (arr[k].equals(selectedList.get(i).getEssayID() + "")) {
                                                                                listNeedDeleteDB.add(selectedList.get(i));
                                                                            }
                                                                        }
                                                                    }
                                                                    if (selectedList.get(i).getEssayID() < 0) {
                                                                        listNeedDeleteDB.add(selectedList.get(i));
                                                                    }
                                                                }
                                                                if (listNeedDeleteDB.size() > 0) {
                                                                    for (int i = 0; i < listNeedDeleteDB.size(); i++) {
                                                                        controller.deleteEssayComplete(listNeedDeleteDB.get(i).getEssayID() + "");
                                                                    }
                                                                    activityBase.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            List<EssayCacheModel> needNotifyDataList = new ArrayList<>();
                                                                            for (int i = 0; i < listItem.size(); i++) {
                                                                                for (int j = 0; j < listNeedDeleteDB.size(); j++) {
                                                                                    if (listItem.get(i).getEssayID() == listNeedDeleteDB.get(j).getEssayID()) {
                                                                                        needNotifyDataList.add(listItem.get(i));
                                                                                    }
                                                                                }
                                                                            }
                                                                            if (needNotifyDataList.size() > 0) {
                                                                                listItem.removeAll(needNotifyDataList);
                                                                                adapter.notifyDataSetChanged();
                                                                                EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());

                                                                            }
                                                                            // The header counts are refreshed, and an emptied
                                                                            // list reloads so the next page or the empty state
                                                                            // appears.
                                                                            initFolder();
                                                                            if (listItem.size() == 0) {
                                                                                reloadData();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                case 10001:
                                                    String message = URLDecoder.decode(jsonObject.getString("message"));
                                                    activityBase.ShowTiShi(message, 3000);
                                                    break;
                                                case -100:
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On an exception the overlay is hidden so the screen does not
                                // stay blocked.
                                activityBase.runOnUiThread(() -> layoutRelLoading.setVisibility(View.GONE));
                            }
                        }
                    });
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            } else {
                // No server IDs: the selection is cleared and rows with IDs below zero are deleted
                // from the cache and the list on a pool thread; a selected row with ID 0 stays
                // listed.
                for (int i = 0; i < listItem.size(); i++) {
                    listItem.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                activityBase.ShowTiShi("操作完成", 3000);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<EssayCacheModel> listNeedDeleteDB = new ArrayList<>();
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (selectedList.get(i).getEssayID() < 0) {
                                    listNeedDeleteDB.add(selectedList.get(i));
                                }
                            }
                            if (listNeedDeleteDB.size() > 0) {
                                for (int i = 0; i < listNeedDeleteDB.size(); i++) {
                                    controller.deleteEssayComplete(listNeedDeleteDB.get(i).getEssayID() + "");
                                }
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<EssayCacheModel> needNotifyDataList = new ArrayList<>();
                                        for (int i = 0; i < listItem.size(); i++) {
                                            for (int j = 0; j < listNeedDeleteDB.size(); j++) {
                                                if (listItem.get(i).getEssayID() == listNeedDeleteDB.get(j).getEssayID()) {
                                                    needNotifyDataList.add(listItem.get(i));
                                                }
                                            }
                                        }
                                        if (needNotifyDataList.size() > 0) {
                                            listItem.removeAll(needNotifyDataList);
                                            adapter.notifyDataSetChanged();
                                            EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                                        }
                                        showHelpAndNoData();
                                        initFolder();
                                        if (listItem.size() == 0) {
                                            reloadData();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List size minus help entries, for example 21 rows with one help entry count as 20; 0 before
     * initList.
     */
    private int getRealDataCount() {
        if (listItem == null) {
            return 0;
        }
        int count = listItem.size();
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getEssayID() == -66666666) {
                count--;
            }
        }
        return count;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnTop(EventModel event) {
        try {
            if (event == null) {
                return;
            }
            if (event.getEventCode() != 13) {
                return;
            }
            // Only the page currently shown scrolls to the top on event code 13.
            if (INDEX != currentPageIndex) {
                return;
            }
            rvList.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLlOperateMoveClicked() {
        StatManager.INSTANCE.statClick("a1-p4-b5");
        int selectedCount = getSelectedCount();
        if (selectedCount == 0) {
            return;
        }
        // A single selected help entry gets a toast instead of the picker; with several rows
        // selected the help entry is skipped later in moveEssay.
        if (selectedCount == 1) {
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).isSelected()) {
                    if (listItem.get(i).getEssayID() == -66666666) {
                        activityBase.ShowTiShi("该随笔不支持移动", 3000);
                        return;
                    }
                    break;
                }
            }
        }
        if (NetworkManager.isConnection()) {
            ClickStatUtil.stat(null, "52-11-8");
            Intent intent = new Intent();
            intent.setClass(getActivity(), EssayFolderTreeActivity.class);
            // onActivityResult reads the chosen folder from the categoryID extra under request
            // code 1002 and passes it to moveEssay.
            startActivityForResult(intent, requestCodeEssayMove);
            activityBase.overridePendingTransition(R.anim.notmove,
                    R.anim.slide_out_to_bottom);
        } else {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
        }
    }

    /**
     * Offers public (0) or private (1) for the selection after checks. Each folder's isVisible is
     * mapped by categoryID from the cache. If every selected row has permission 3 or 4, a toast
     * blocks the change. Public needs an account with isValid 1, otherwise a phone verification
     * dialog opens, and it is also refused when no selected row sits in a folder with isVisible 1.
     */
    public void onLlOperatePermissionClicked() {
        try {
            StatManager.INSTANCE.statClick("a1-p4-b7");
            int selectedCount = getSelectedCount();
            if (selectedCount == 0) {
                return;
            }
            if (NetworkManager.isConnection()) {
                UserInfoModel model = userInfoController.getDataByUserID(userID);
                if (model != null) {
                    boolean isVeriticationFinal = model.getIsValid() == 1;
                    EssayFolderController controller = new EssayFolderController(userID);
                    List<EssayFolderModel> list = controller.getAll();
                    Map<Integer, Integer> map = new HashMap<>();
                    for (int i = 0; i < list.size(); i++) {
                        map.put(list.get(i).getCategoryID(), list.get(i).getIsVisible());
                    }
                    boolean isSelectedEssayAllPermissionClear = true;
                    boolean isSelectedEssayAllCategoryPrivate = true;
                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i).isSelected()) {
                            if (listItem.get(i).getEssayPermission() != 3) {
                                if (listItem.get(i).getEssayPermission() != 4) {
                                    isSelectedEssayAllPermissionClear = false;
                                }
                            }
                            // Integer.valueOf(1).equals handles a folder missing from the map:
                            // null does not equal 1, so such a row counts toward the
                            // private-folder case.
                            if (Integer.valueOf(1).equals(map.get(listItem.get(i).getCategoryID()))) {
                                isSelectedEssayAllCategoryPrivate = false;
                            }
                        }
                    }
                    if (isSelectedEssayAllPermissionClear) {
                        if (selectedCount == 1) {
                            activityBase.ShowTiShi("该随笔被审核人员私有，无法修改权限");
                        } else {
                            activityBase.ShowTiShi("随笔被审核人员私有，无法修改权限");
                        }
                        return;
                    }
                    ClickStatUtil.stat(null, "52-11-10");
                    final boolean isSelectedEssayAllCategoryPrivateFinal = isSelectedEssayAllCategoryPrivate;
                    PromptTitDialogThree dialog = new PromptTitDialogThree(activityBase, new OnPromptThreeDialogClickListener() {
                        @Override
                        public void onBtnOneClick() {
                            if (!isVeriticationFinal) {
                                new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "open").setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！").build().show();
                            } else {
                                if (isSelectedEssayAllCategoryPrivateFinal) {
                                    activityBase.ShowTiShi("日记文件夹内的随笔不支持公开", 3000);
                                    return;
                                }
                                batchEditEssayPermission(0);
                            }
                        }

                        @Override
                        public void onBtnTwoClick() {
                            batchEditEssayPermission(1);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    dialog.setBtnItemOneContentOne("公开");
                    dialog.setBtnItemTwoContent("私有");
                    dialog.show();
                }
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies permission to the selection, skipping the help entry. Rows whose cached copy has
     * isSync 2 go to the server in one request; the rest change only locally. Afterwards the cache
     * and rows change for rows named in successessayid, unless their permission is 3 or already
     * the target, and for unsynced rows whose folder has isVisible other than 0.
     */
    private void batchEditEssayPermission(int permission) {
        try {
            if (getSelectedCount() == 1) {
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).isSelected()) {
                        if (listItem.get(i).getEssayID() == -66666666) {
                            activityBase.ShowTiShi("该随笔不支持修改权限", 3000);
                            return;
                        }
                        break;
                    }
                }
            }
            EssayCacheController controller = new EssayCacheController(userID);
            StringBuilder ids = new StringBuilder();
            StringBuilder localids = new StringBuilder();
            List<EssayCacheModel> selectedList = new ArrayList<>();
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).isSelected()) {
                    if (listItem.get(i).getEssayID() == -66666666) {
                        continue;
                    }
                    selectedList.add(listItem.get(i));
                    EssayCacheModel model = controller.getEssayCacheModel(listItem.get(i).getEssayID());
                    if (model.getIsSync() == 2) {
                        ids.append(model.getEssayID() + ",");
                    } else {
                        localids.append(model.getEssayID() + ",");
                    }
                }
            }

            if (localids.length() > 0) {
                localids.delete(localids.length() - 1, localids.length());
            }
            if (ids.length() > 0) {
                ids.delete(ids.length() - 1, ids.length());
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // One request carries all synced IDs and the target permission; an
                                // empty or "-2000" reply ends the pool task without a message.
                                String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=updatepermission&essayid=" + String.valueOf(ids) + "&permission=" + permission;
                                String result = RequestServerUtil.GetDataString(url, true);
                                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                final int status = jsonObject.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (status) {
                                                case 1:
                                                    for (int i = 0; i < listItem.size(); i++) {
                                                        listItem.get(i).setSelected(false);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                                                    activityBase.ShowTiShi("操作完成", 3000);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                String strIDList = jsonObject.getString("successessayid");
                                                                List<EssayCacheModel> listNeedDeleteDB = new ArrayList<>();
                                                                String[] arr = null;
                                                                if (!TextUtils.isEmpty(strIDList)) {
                                                                    arr = strIDList.split(",");
                                                                }
                                                                EssayFolderController folderController = new EssayFolderController(userID);
                                                                for (int i = 0; i < selectedList.size(); i++) {
                                                                    if (arr != null) {
                                                                        for (int k = 0; k < arr.length; k++) {
                                                                            if (arr[k].equals(selectedList.get(i).getEssayID() + "")) {
                                                                                // Rows at permission 3, or already at the target,
                                                                                // are left untouched.
                                                                                if (selectedList.get(i).getEssayPermission() == 3 || selectedList.get(i).getEssayPermission() == permission) {
                                                                                    continue;
                                                                                }
                                                                                listNeedDeleteDB.add(selectedList.get(i));
                                                                            }
                                                                        }
                                                                    }
                                                                    if (selectedList.get(i).getIsSync() != 2) {
                                                                        if ((selectedList.get(i).getEssayPermission() == 3) || (selectedList.get(i).getEssayPermission() == permission)) {
                                                                            continue;
                                                                        }
                                                                        EssayFolderModel folderModel = folderController.getData(selectedList.get(i).getCategoryID());
                                                                        // An unsynced row in a folder with isVisible 0 keeps
                                                                        // its permission.
                                                                        if (folderModel.getIsVisible() != 0) {
                                                                            listNeedDeleteDB.add(selectedList.get(i));
                                                                        }
                                                                    }
                                                                }
                                                                if (listNeedDeleteDB.size() > 0) {
                                                                    for (int i = 0; i < listNeedDeleteDB.size(); i++) {
                                                                        // The row object is shared with listItem, so setting
                                                                        // it here changes the shown row, and the cache gets
                                                                        // the same value.
                                                                        listNeedDeleteDB.get(i).setEssayPermission(permission);
                                                                        controller.updateEssayPermission(listNeedDeleteDB.get(i).getEssayID() + "", permission + "");
                                                                    }
                                                                    activityBase.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                    });
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                case 10001:
                                                    String message = URLDecoder.decode(jsonObject.getString("message"));
                                                    activityBase.ShowTiShi(message, 3000);
                                                    break;
                                                case -100:
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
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
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            } else {
                for (int i = 0; i < listItem.size(); i++) {
                    listItem.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                activityBase.ShowTiShi("操作完成", 3000);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<EssayCacheModel> listNeedDeleteDB = new ArrayList<>();
                            EssayFolderController folderController = new EssayFolderController(userID);
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (selectedList.get(i).getIsSync() != 2) {
                                    if ((selectedList.get(i).getEssayPermission() == 3) || (selectedList.get(i).getEssayPermission() == permission)) {
                                        continue;
                                    }
                                    EssayFolderModel folderModel = folderController.getData(selectedList.get(i).getCategoryID());
                                    if (folderModel.getIsVisible() != 0) {
                                        listNeedDeleteDB.add(selectedList.get(i));
                                    }
                                }
                            }
                            if (listNeedDeleteDB.size() > 0) {
                                for (int i = 0; i < listNeedDeleteDB.size(); i++) {
                                    listNeedDeleteDB.get(i).setEssayPermission(permission);
                                    controller.updateEssayPermission(listNeedDeleteDB.get(i).getEssayID() + "", permission + "");
                                }
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the move picker is handled; the chosen folder defaults to 0 when the extra is
        // missing.
        if (requestCode == 1002) {
            if (data != null) {
                try {
                    int categoryIDToMove = data.getIntExtra("categoryID", 0);
                    moveEssay(categoryIDToMove);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the selection to categoryIDToMove, skipping the help entry. Selected rows are split by
     * isSync into server and local IDs, and server IDs go in one request. Rows that moved, those
     * named in successessayid plus unsynced ones, get the new folder in the cache, folder counts
     * are adjusted, and in a folder view the rows leave the list. Moving to the folder being shown
     * is refused.
     */
    private void moveEssay(final int categoryIDToMove) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            if (categoryIDToMove == categoryID) {
                activityBase.ShowTiShi("随笔已在该文件夹下", 3000);
                return;
            }
            EssayCacheController controller = new EssayCacheController(userID);
            StringBuilder ids = new StringBuilder();
            StringBuilder localids = new StringBuilder();
            List<EssayCacheModel> selectedList = new ArrayList<>();
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).isSelected()) {
                    if (listItem.get(i).getEssayID() == -66666666) {
                        continue;
                    }
                    selectedList.add(listItem.get(i));
                    EssayCacheModel model = controller.getEssayCacheModel(listItem.get(i).getEssayID());
                    if (model.getIsSync() == 2) {
                        ids.append(model.getEssayID() + ",");
                    } else {
                        localids.append(model.getEssayID() + ",");
                    }
                }
            }

            if (localids.length() > 0) {
                localids.delete(localids.length() - 1, localids.length());
            }
            if (ids.length() > 0) {
                ids.delete(ids.length() - 1, ids.length());
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=move&essayid=" + String.valueOf(ids) + "&tocategoryid=" + categoryIDToMove;
                                String result = RequestServerUtil.GetDataString(url, true);
                                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                final int status = jsonObject.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (status) {
                                                case 1:
                                                    for (int i = 0; i < listItem.size(); i++) {
                                                        listItem.get(i).setSelected(false);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    activityBase.ShowTiShi("操作完成", 3000);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                String strIDList = jsonObject.getString("successessayid");
                                                                List<EssayCacheModel> listNeedEditDB = new ArrayList<>();
                                                                String[] arr = null;
                                                                if (!TextUtils.isEmpty(strIDList)) {
                                                                    arr = strIDList.split(",");
                                                                }
                                                                EssayFolderController folderController = new EssayFolderController(userID);
                                                                for (int i = 0; i < selectedList.size(); i++) {
                                                                    if (arr != null) {
                                                                        for (int k = 0; k < arr.length; k++) {
                                                                            if (arr[k].equals(selectedList.get(i).getEssayID() + "")) {
                                                                                // A row already in the target folder needs no cache
                                                                                // change and does not count toward folder totals.
                                                                                if (selectedList.get(i).getCategoryID() != categoryIDToMove) {
                                                                                    listNeedEditDB.add(selectedList.get(i));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    if (selectedList.get(i).getIsSync() != 2) {
                                                                        if (selectedList.get(i).getCategoryID() != categoryIDToMove) {
                                                                            listNeedEditDB.add(selectedList.get(i));
                                                                        }
                                                                    }
                                                                }
                                                                if (listNeedEditDB.size() > 0) {
                                                                    EssayFolderModel folderModel = folderController.getData(categoryIDToMove);
                                                                    // The target folder's count is adjusted by the
                                                                    // number moved before the source folders are
                                                                    // reduced.
                                                                    folderController.updateCategoryEssayNumByID(categoryIDToMove, listNeedEditDB.size());
                                                                    // Count the moved essays per source folder
                                                                    Map<Integer, Integer> map = new HashMap<>();
                                                                    for (int j = 0; j < listNeedEditDB.size(); j++) {
                                                                        // The source folder is counted before setCategoryID
                                                                        // overwrites it; swapping these steps would count
                                                                        // the target folder instead.
                                                                        if (map.containsKey(listNeedEditDB.get(j).getCategoryID())) {
                                                                            map.put(listNeedEditDB.get(j).getCategoryID(), map.get(listNeedEditDB.get(j).getCategoryID()) + 1);
                                                                        } else {
                                                                            map.put(listNeedEditDB.get(j).getCategoryID(), 1);
                                                                        }
                                                                        listNeedEditDB.get(j).setCategoryID(categoryIDToMove);
                                                                        // Moving into a folder with isVisible 0 sets
                                                                        // permission 1, unless the row is already at 1 or 3.
                                                                        if (folderModel.getIsVisible() == 0) {
                                                                            if (listNeedEditDB.get(j).getEssayPermission() == 3 || listNeedEditDB.get(j).getEssayPermission() == 1) {
                                                                            } else {
                                                                                controller.updateEssayPermission(listNeedEditDB.get(j).getEssayID() + "", "1");
                                                                            }
                                                                        }
                                                                        controller.update(listNeedEditDB.get(j).getEssayID(), new KeyValueModel("categoryID", categoryIDToMove));
                                                                    }
                                                                    for (int da : map.keySet()) {
                                                                        // Each source folder loses its moved rows, clamped
                                                                        // at 0. Moving two essays from folder 5 (count 10)
                                                                        // and one from folder 7 (count 1) sets folder 5 to 8
                                                                        // and folder 7 to 0.
                                                                        int count = folderController.getData(da).getEssayNum() - map.get(da);
                                                                        if (count < 0) {
                                                                            count = 0;
                                                                        }
                                                                        folderController.updateCategoryEssayNumByCategoryID(da, count);
                                                                    }

                                                                    // In the all-essays view moved rows stay listed; in
                                                                    // a folder view they are removed, and edit mode ends
                                                                    // when none are left.
                                                                    if (categoryID != 0) {
                                                                        activityBase.runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                List<EssayCacheModel> needNotifyDataList = new ArrayList<>();
                                                                                for (int i = 0; i < listItem.size(); i++) {
                                                                                    for (int j = 0; j < listNeedEditDB.size(); j++) {
                                                                                        if (listItem.get(i).getEssayID() == listNeedEditDB.get(j).getEssayID()) {
                                                                                            needNotifyDataList.add(listItem.get(i));
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (needNotifyDataList.size() > 0) {
                                                                                    listItem.removeAll(needNotifyDataList);
                                                                                    adapter.notifyDataSetChanged();
                                                                                }
                                                                                initFolder();
                                                                                showHelpAndNoData();
                                                                                if (listItem.size() == 0) {
                                                                                    isEdit = false;
                                                                                    EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                case 10001:
                                                    String message = URLDecoder.decode(jsonObject.getString("message"));
                                                    activityBase.ShowTiShi(message, 3000);
                                                    break;
                                                case -100:
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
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
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            } else {
                // No synced rows: only unsynced rows change, without a request, through the same
                // count and permission steps as above.
                for (int i = 0; i < listItem.size(); i++) {
                    listItem.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                activityBase.ShowTiShi("操作完成", 3000);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<EssayCacheModel> listNeedEditDB = new ArrayList<>();
                            EssayFolderController folderController = new EssayFolderController(userID);
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (selectedList.get(i).getIsSync() != 2) {
                                    if (selectedList.get(i).getCategoryID() != categoryIDToMove) {
                                        listNeedEditDB.add(selectedList.get(i));
                                    }
                                }
                            }
                            if (listNeedEditDB.size() > 0) {
                                EssayFolderModel folderModel = folderController.getData(categoryIDToMove);
                                folderController.updateCategoryEssayNumByID(categoryIDToMove, listNeedEditDB.size());
                                Map<Integer, Integer> map = new HashMap<>();
                                for (int j = 0; j < listNeedEditDB.size(); j++) {
                                    if (map.containsKey(listNeedEditDB.get(j).getCategoryID())) {
                                        map.put(listNeedEditDB.get(j).getCategoryID(), map.get(listNeedEditDB.get(j).getCategoryID()) + 1);
                                    } else {
                                        map.put(listNeedEditDB.get(j).getCategoryID(), 1);
                                    }
                                    listNeedEditDB.get(j).setCategoryID(categoryIDToMove);
                                    if (folderModel.getIsVisible() == 0) {
                                        if (listNeedEditDB.get(j).getEssayPermission() == 3 || listNeedEditDB.get(j).getEssayPermission() == 1) {
                                        } else {
                                            controller.updateEssayPermission(listNeedEditDB.get(j).getEssayID() + "", "1");
                                        }
                                    }
                                    controller.update(listNeedEditDB.get(j).getEssayID(), new KeyValueModel("categoryID", categoryIDToMove));
                                }
                                for (int da : map.keySet()) {
                                    int count = folderController.getData(da).getEssayNum() - map.get(da);
                                    if (count < 0) {
                                        count = 0;
                                    }
                                    folderController.updateCategoryEssayNumByCategoryID(da, count);
                                }
                                if (categoryID != 0) {
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<EssayCacheModel> needNotifyDataList = new ArrayList<>();
                                            for (int i = 0; i < listItem.size(); i++) {
                                                for (int j = 0; j < listNeedEditDB.size(); j++) {
                                                    if (listItem.get(i).getEssayID() == listNeedEditDB.get(j).getEssayID()) {
                                                        needNotifyDataList.add(listItem.get(i));
                                                    }
                                                }
                                            }
                                            if (needNotifyDataList.size() > 0) {
                                                listItem.removeAll(needNotifyDataList);
                                                adapter.notifyDataSetChanged();
                                            }
                                            initFolder();
                                            showHelpAndNoData();
                                            if (listItem.size() == 0) {
                                                isEdit = false;
                                                EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 35 copies reply and forward counts onto the first row with the same ID; the like
     * count is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEssayNumCallback(EventModel<EssayCacheModel> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() != 35) {
                return;
            }
            EssayCacheModel model = eventModel.getData();
            if (model == null) {
                return;
            }
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getEssayID() == model.getEssayID()) {
                    EssayCacheModel showModel = listItem.get(i);
                    showModel.setReplyNum(model.getReplyNum());
                    showModel.setForwardNum(model.getForwardNum());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 36 removes the first row with the given ID, refreshes counts and the empty state,
     * and reloads when the list empties. getData() is unboxed to int, so a null payload throws and
     * is caught.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEssayCallback(EventModel<Integer> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() != 36) {
                return;
            }
            int essayid = eventModel.getData();
            for (int i = 0; i < listItem.size(); i++) {
                if (listItem.get(i).getEssayID() == essayid) {
                    listItem.remove(i);
                    adapter.notifyDataSetChanged();
                    if (isEdit) {
                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                    }
                    showHelpAndNoData();
                    initFolder();
                    if (listItem.size() == 0) {
                        reloadData();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 37 switches to the all-essays view and reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forwardEssayCallback(EventModel<Integer> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() != 37) {
                return;
            }
            categoryID = 0;
            initFolder();
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 25 rebuilds the header and reloads the list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEssayList(EventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        if (eventModel.getEventCode() != 25) {
            return;
        }
        initFolder();
        reloadData();
    }



    /**
     * Event code 42 shows the upload banner for data 1, for signed-in users only, and hides it for
     * 5; other values change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUploadTip(EventModel<Integer> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() != 42) {
                return;
            }
            switch (eventModel.getData()) {
                case 1:
                    if (!userID.equals("0")) {
                        layoutUploadData.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    layoutUploadData.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 43 with arg1 as the kind: 3 swaps a local ID for the server ID, 4 copies
     * permission, content and images from the cache, 5 removes the row. Each case acts only on the
     * first matching row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(EventModel event) {
        try {
            if (event == null) {
                return;
            }
            if (event.getEventCode() != 43) {
                return;
            }
            int type = (int) event.getArg1();
            switch (type) {
                case 3:
                    try {
                        int oldID = (int) event.getArg2();
                        int newID = (int) event.getArg3();
                        for (int i = 0; i < listItem.size(); i++) {
                            EssayCacheModel model = listItem.get(i);
                            if (model.getEssayID() == oldID) {
                                // After the swap the row is marked synced, so later delete, move
                                // and permission operations send its new ID to the server.
                                model.setEssayID(newID);
                                model.setIsSync(2);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4: {
                    try {
                        int essayID = (int) event.getArg2();
                        for (int i = 0; i < listItem.size(); i++) {
                            EssayCacheModel model = listItem.get(i);
                            if (model.getEssayID() == essayID) {
                                EssayCacheController controller = new EssayCacheController(userID);
                                EssayCacheModel tempModel = controller.getEssayCacheModel(essayID);
                                if (tempModel.getEssayPermission() != model.getEssayPermission()) {
                                    model.setEssayPermission(tempModel.getEssayPermission());
                                }
                                if (!tempModel.getContent().equals(model.getContent())) {
                                    model.setContent(tempModel.getContent());
                                }
                                // Images are compared by their toString form, and any difference
                                // replaces the whole image list.
                                if (!tempModel.getImage().toString().equals(model.getImage().toString())) {
                                    model.setImage(tempModel.getImage());
                                }
                                model.setIsSync(2);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5: {
                    try {
                        int essayidTemp = (int) event.getArg2();
                        for (int i = 0; i < listItem.size(); i++) {
                            EssayCacheModel model = listItem.get(i);
                            if (model.getEssayID() == essayidTemp) {
                                listItem.remove(i);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Handles pushed messages by type: 942 new essays, 943 deletion, 944 field changes, 945 one
     * reply fewer, 946 one forward more, 947 one reply more.
     */
    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        try {
            super.refreshByMessage(jsonObject);
            int type = jsonObject.getInt("type");
            switch (type) {
                case 942:
                    int opcode = jsonObject.getInt("opcode");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (opcode == 1) {
                        if (jsonObject.has("NotRefreshUI")) {
                            MLog.d("cgpaichong", "mylibrary(essay) has NotRefreshUI");
                            return;
                        }
                        // Each new essay is inserted at index 0, so a pushed array [A, B] ends
                        // with B above A at the top.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Pushed essays are added to the top only if their ID is not
                                // listed yet, so a repeated push does not duplicate a row, and, in a
                                // folder view, only if they belong to that folder. Content
                                // and sender name are URL-decoded and then HTML-decoded.
                                if (!hasData(obj.getInt("essayid")) && (categoryID == 0 || obj.getInt("categoryid") == categoryID)) {
                                    EssayCacheModel model = new EssayCacheModel();
                                    model.setEssayID(obj.getInt("essayid"));
                                    String strContent = obj.getString("content");
                                    strContent = URLDecoder.decode(strContent);
                                    strContent = StringUtil.htmlDecode(strContent);
                                    model.setContent(strContent);
                                    model.setEssayTime(obj.getLong("essaytime"));
                                    model.setEssayPermission(obj.getInt("permission"));
                                    model.setThumbUpNum(obj.getInt("thumbupnum"));
                                    List<EssayImageModel> listImage;
                                    listImage = JSON.parseArray(obj.getString("image"), EssayImageModel.class);
                                    model.setImage(listImage);
                                    model.setCategoryID(obj.getInt("categoryid"));
                                    model.setForwardNum(obj.getInt("forwardnum"));
                                    model.setReplyNum(obj.getInt("replynum"));
                                    model.setSaverFromUserID(obj.getString("saverfromuserid"));
                                    String saverfromusername = obj.getString("saverfromusername");
                                    saverfromusername = URLDecoder.decode(saverfromusername);

                                    saverfromusername = StringUtil.htmlDecode(saverfromusername);
                                    model.setSaverFromUserName(saverfromusername);
                                    model.setIsSync(2);
                                    listItem.add(0, model);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (isEdit) {
                                EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                            }
                            initFolder();
                            showHelpAndNoData();
                        }
                    } else {
                        // Any other opcode falls back to a full refresh of the newest page and a
                        // header rebuild.
                        downRefreshEssayData();
                        initFolder();
                    }
                    break;
                case 943:
                    for (int i = 0; i < listItem.size(); i++) {
                        // Only the first row with the ID is removed; an emptied list reloads.
                        if (listItem.get(i).getEssayID() == jsonObject.getInt("essayid")) {
                            listItem.remove(i);
                            adapter.notifyDataSetChanged();
                            if (isEdit) {
                                EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(getRealDataCount()).build());
                            }
                            initFolder();
                            if (listItem.size() == 0) {
                                reloadData();
                            }
                            break;
                        }
                    }
                    break;
                case 944:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            // Each key in the message updates one field; the categoryid key
                            // handles moves into and out of the folder being shown.
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String stitemp = it.next().toString();
                                switch (stitemp) {
                                    case "permission":
                                        model.setEssayPermission(jsonObject.getInt(stitemp));
                                        break;
                                    case "categoryid":
                                        int categoryidTemp = jsonObject.getInt(stitemp);
                                        int oldcategoryTemp = jsonObject.getInt("oldcategoryid");
                                        // Moved into the folder shown: the list is rebuilt from
                                        // the cache and scrolled back to the previous first
                                        // visible position.
                                        if (categoryidTemp == categoryID) {
                                            // Reload from the local cache, rounding the size up to whole pages of 20
                                            int count = listItem.size();
                                            // With 23 rows the limit becomes 40, with 40 it stays
                                            // 40, and an empty list or one above 100 rows reads
                                            // 20.
                                            if (count == 0 || count > 100) {
                                                count = 20;
                                            } else {
                                                if ((count % 20) != 0) {
                                                    int page = count / 20 + 1;
                                                    count = page * 20;
                                                }
                                            }
                                            EssayCacheController controller = new EssayCacheController(userID);
                                            List<EssayCacheModel> listTemp = controller.getData(count, 0, categoryID, true);
                                            for (int j = 0; j < listTemp.size(); j++) {
                                                EssayCacheModel modelTemp = listTemp.get(j);
                                                modelTemp.setIsSync(2);
                                                modelTemp.setContent(URLDecoder.decode(modelTemp.getContent()));
                                                if (!TextUtils.isEmpty(modelTemp.getSaverFromUserName())) {
                                                    modelTemp.setSaverFromUserName(URLDecoder.decode(modelTemp.getSaverFromUserName()));
                                                }
                                            }
                                            // The first visible position is taken before the list
                                            // is cleared, because clearing changes what the layout
                                            // manager reports.
                                            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                                            listItem.clear();
                                            helpModel = null;
                                            listItem.addAll(listTemp);
                                            checkRemoveHelp();
                                            adapter.notifyDataSetChanged();
                                            // Message 2 clears the list and shows the empty state
                                            // when the cache has nothing for this folder.
                                            if (listItem.size() == 0) {
                                                handlerMyEssay.sendEmptyMessage(2);
                                            } else {
                                                rvList.smoothScrollToPosition(firstVisiblePosition);
                                            }
                                            initFolder();
                                        } else {
                                            // Moved out of the folder shown: the row is removed
                                            // and an emptied list reloads.
                                            if (oldcategoryTemp == categoryID) {
                                                listItem.remove(i);
                                                adapter.notifyDataSetChanged();
                                                initFolder();
                                                if (listItem.size() == 0) {
                                                    reloadData();
                                                }
                                            }
                                        }
                                        break;
                                    case "content":
                                        model.setContent(URLDecoder.decode(jsonObject.getString(stitemp)));
                                        break;
                                    case "image":
                                        List<EssayImageModel> imgList;
                                        imgList = JSON.parseArray(jsonObject.getString(stitemp), EssayImageModel.class);
                                        model.setImage(imgList);
                                        break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 945:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            // Reply counts do not drop below 0.
                            if (model.getReplyNum() > 0) {
                                model.setReplyNum(model.getReplyNum() - 1);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 946:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            model.setForwardNum(model.getForwardNum() + 1);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 947:
                    for (int i = 0; i < listItem.size(); i++) {
                        EssayCacheModel model = listItem.get(i);
                        if (model.getEssayID() == jsonObject.getInt("essayid")) {
                            model.setReplyNum(model.getReplyNum() + 1);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan by ID, used to skip pushed essays that are already listed; an empty list has no
     * match.
     */
    private boolean hasData(int essayid) {
        if (CommClass.isEmptyList(listItem)) {
            return false;
        }
        for (int i = 0; i < listItem.size(); i++) {
            EssayCacheModel model = listItem.get(i);
            if (model.getEssayID() == essayid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Driven by event code 8: userID "0" hides move and permission and keeps delete; with nothing
     * selected all three are dimmed to 0.3 alpha and disabled.
     */
    public void updateOperateBtnStatus() {
        try {
            if (userID.equals("0")) {
                llOperateMove.setVisibility(View.GONE);
                llOperatePermission.setVisibility(View.GONE);
            } else {
                llOperateMove.setVisibility(View.VISIBLE);
                llOperatePermission.setVisibility(View.VISIBLE);
            }
            if (getSelectedCount() == 0) {
                llOperateMove.setAlpha(0.3f);
                llOperateDelete.setAlpha(0.3f);
                llOperatePermission.setAlpha(0.3f);
                llOperateMove.setEnabled(false);
                llOperateDelete.setEnabled(false);
                llOperatePermission.setEnabled(false);
            } else {
                llOperateMove.setAlpha(1f);
                llOperateDelete.setAlpha(1f);
                llOperatePermission.setAlpha(1f);
                llOperateMove.setEnabled(true);
                llOperateDelete.setEnabled(true);
                llOperatePermission.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditItemSelectStateChange(EventModel<Integer> eventModel) {
        try {
            if (eventModel == null) {
                return;
            }
            if (eventModel.getEventCode() != 8) {
                return;
            }
            if (eventModel.getData() == null) {
                return;
            }
            // Only the page on screen updates the operation bar.
            if (INDEX != currentPageIndex) {
                return;
            }
            updateOperateBtnStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewEssay(EventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        if (eventModel.getEventCode() != 20) {
            return;
        }
        int categoryidTemp = (int) eventModel.getArg1();
        String categoryNameTemp = eventModel.getStr1();
        // Event code 20 after a new essay: reload in place when it belongs to the folder shown or
        // when all essays are shown, otherwise switch to its folder from arg1 and str1 first.
        if (categoryidTemp == categoryID || categoryID == 0) {
            initFolder();
            reloadData();
        } else {
            categoryID = categoryidTemp;
            categoryName = categoryNameTemp;
            initFolder();
            reloadData();
        }
    }

    @Override
    protected int getItemCount() {
        // Reported to the superclass as real rows, so help entries are not counted.
        return getRealDataCount();
    }

    /**
     * Returns without styling when isCreated() is false. IsNightMode "0" picks the day resources
     * and any other value the night ones; the adapter is then notified so its rows pick up the
     * change.
     */
    @Override
    public void setResourceByIsNightMode() {
        try {
            if (!isCreated()) {
                return;
            }
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                llFolder.setBackgroundResource(R.drawable.shape_head_bg);
                tvFolderName.setTextColor(getResources().getColor(R.color.color_head_title));
                tvNum.setTextColor(0xFF8B919B);
                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder);
                ivFolderManage.setImageResource(R.drawable.ic_my_lib_new_folder);
                ivManage.setImageResource(R.drawable.ic_manage);
                llOperate.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivOperateMove.setImageResource(R.drawable.ic_operate_move);
                ivOperateDelete.setImageResource(R.drawable.ic_operate_delete);
                ivOperatePermission.setImageResource(R.drawable.ic_operate_permission);
                tvOperateMove.setTextColor(getResources().getColor(R.color.text_tip));
                tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip));
                tvOperatePermission.setTextColor(getResources().getColor(R.color.text_tip));
                tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tit));
                tvHelp1.setTextColor(0xFF8B919B);
                tvHelp2.setTextColor(0xFF8B919B);
                tvHelp3.setTextColor(0xFF8B919B);
                tvHelp4.setTextColor(0xFF8B919B);
                tvHelp5.setTextColor(0xFF8B919B);
                tvHelp6.setTextColor(0xFF8B919B);
                tvHelp7.setTextColor(0xFF8B919B);
                tvHelp8.setTextColor(0xFF8B919B);
                tvHelp9.setTextColor(0xFF8B919B);
                tvNoData.setTextColor(0xFF8B919B);
                ivNoData1.setImageResource(R.drawable.ic_essay_no_data);
                ivNoData2.setImageResource(R.drawable.ic_essay_no_data_btn);
                ivMore.setColorFilter(getResources().getColor(R.color.text_tit));
            } else {
                llFolder.setBackgroundResource(R.drawable.shape_head_bg_1);
                tvFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvNum.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder_1);
                ivFolderManage.setImageResource(R.drawable.ic_my_lib_new_folder_1);
                ivManage.setImageResource(R.drawable.ic_manage_1);
                llOperate.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivOperateMove.setImageResource(R.drawable.ic_operate_move_1);
                ivOperateDelete.setImageResource(R.drawable.ic_operate_delete_1);
                ivOperatePermission.setImageResource(R.drawable.ic_operate_permission_1);
                tvOperateMove.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvOperatePermission.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvHelp1.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp2.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp3.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp4.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp5.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp6.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp7.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp8.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvHelp9.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvNoData.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivNoData1.setImageResource(R.drawable.ic_essay_no_data_1);
                ivNoData2.setImageResource(R.drawable.ic_essay_no_data_btn_1);
                ivMore.setColorFilter(getResources().getColor(R.color.text_tit_night));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write button of the no-data view: records a click statistic and opens EssayEditorActivity.
     */
    @OnClick(2131298004)
    public void onNoDataWriteClicked(View view) {
        StatManager.INSTANCE.statClick("a1-p4-b8");
        activityBase.startActivity(EssayEditorActivity.class);
    }
}
