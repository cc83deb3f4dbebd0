package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleRecycleActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.adapter.MyArticleAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ItemModel;
import com.obvetro.client.model.MyArticleListModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.VideoContentBean;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.SyncMyArticleSortUtil;
import com.obvetro.client.util.SyncMyArticleUtil;
import com.obvetro.client.widget.AlignTextView;
import com.obvetro.client.widget.ArticleSortDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.LibraryManageDialog;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的资料库-文章
 */
public class MyArticleFragment extends MyLibraryFragmentItemBase {

    public static boolean inBubbleProcess;

    @BindView(R.id.iv_folder_icon)
    ImageView ivFolderIcon;
    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rl_folder)
    RelativeLayout rlFolder;
    @BindView(R.id.iv_folder_manage)
    ImageView ivFolderManage;
    @BindView(R.id.iv_manage)
    ImageView ivManage;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_folder)
    LinearLayout llFolder;
    @BindView(R.id.layout_rel_loading)
    View layoutRelLoading;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.layout_upload_data)
    RelativeLayout layoutUploadData;
    @BindView(R.id.tv_help_title)
    AlignTextView tvHelpTitle;
    @BindView(R.id.tv_help_1)
    AlignTextView tvHelp1;
    @BindView(R.id.tv_help_2)
    AlignTextView tvHelp2;
    @BindView(R.id.tv_help_3)
    AlignTextView tvHelp3;
    @BindView(R.id.nsv_help)
    NestedScrollView nsvHelp;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;
    @BindView(R.id.tv_help_title_0)
    AlignTextView tvHelpTitle0;
    @BindView(R.id.tv_help_4)
    AlignTextView tvHelp4;
    @BindView(R.id.tv_help_5)
    AlignTextView tvHelp5;
    @BindView(R.id.ll_help_common)
    LinearLayout llHelpCommon;
    @BindView(R.id.tv_help_6)
    AlignTextView tvHelp6;
    @BindView(R.id.tv_help_7)
    AlignTextView tvHelp7;
    @BindView(R.id.tv_help_8)
    AlignTextView tvHelp8;
    @BindView(R.id.ll_help_android_10)
    LinearLayout llHelpAndroid10;
    @BindView(R.id.tv_help_9)
    AlignTextView tvHelp9;
    @BindView(R.id.tv_help_10)
    AlignTextView tvHelp10;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.iv_no_data_1)
    ImageView ivNoData1;
    @BindView(R.id.iv_no_data_2)
    ImageView ivNoData2;
    @BindView(R.id.ll_sieve_empty)
    LinearLayout llSieveEmpty;
    @BindView(R.id.tv_sieve_empty)
    TextView tvSieveEmpty;
    @BindView(R.id.iv_sieve_empty)
    ImageView ivSieveEmpty;
    @BindView(R.id.iv_more)
    ImageView ivMore;

    MyArticleAdapter adapter;
    private Unbinder unbinder;
    private LinearLayoutManager linearLayoutManager;
    private final List<MyArticleModel> listItem = new ArrayList<>();
    private boolean isEdit;
    private boolean noMoreData;
    private boolean reloadPending;
    // "" is the whole library
    private String categoryID = "";
    private String categoryName = "全部";
    private int orderType = 7;
    private final ArrayList<Integer> dataType = new ArrayList<>();
    private int permissionType = 1;
    private int originalType = 1;
    private final UserInfoController userInfoController = new UserInfoController();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataType.add(0);
        EventBus.getDefault().register(this);
        SyncMyArticleUtil.sync(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_article_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layoutRelLoading.setClickable(true);
        layoutRelLoading.setVisibility(View.GONE);
        setResourceByIsNightMode();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
        updateCategoryUI();
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        adapter = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void initList() {
        linearLayoutManager = new LinearLayoutManager(activityBase);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new MyArticleAdapter(activityBase, listItem, getReadStyle());
        adapter.setCategoryID(categoryID);
        adapter.setOrderType(orderType);
        adapter.setOnItemClickListener((v, position) -> {
            if (position < 0 || position >= listItem.size()) {
                return;
            }
            if (isEdit) {
                listItem.get(position).setSelected(!listItem.get(position).isSelected());
                adapter.notifyDataSetChanged();
                postSelectCount();
            } else {
                openArticle(listItem.get(position));
            }
        });
        adapter.setOnItemLongClickListener((v, position) -> {
            if (isEdit || position < 0 || position >= listItem.size()) {
                return;
            }
            listItem.get(position).setSelected(true);
            setEdit(true);
        });
        rvList.setAdapter(adapter);
        // a row is dragged by its move handle (iv_move), as the folder tree's rows are
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                // only among the articles, not onto the tip, help or footer rows
                return target.getItemViewType() == MyArticleAdapter.VIEW_TYPE_WORD || target.getItemViewType() == MyArticleAdapter.VIEW_TYPE_WORDIMG;
            }
        });
        touchHelper.attachToRecyclerView(rvList);
        adapter.setOnTouchDragListener(touchHelper::startDrag);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !isLoadingData && !noMoreData && !listItem.isEmpty()
                        && linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    rvList.post(() -> {
                        if (!isLoadingData && adapter != null) {
                            loadData(true);
                        }
                    });
                }
            }
        });
        srlContent.setOnRefreshListener(refreshLayout -> {
            if (isEdit || !NetworkManager.isConnection()) {
                srlContent.finishRefresh(0);
                return;
            }
            // the sync posts event 4 when it brought changes, which reloads the list
            SyncMyArticleUtil.sync(false);
            SyncMyArticleSortUtil.sync(false);
            getNumFromCache();
            srlContent.finishRefresh(1000);
        });
    }

    private int getReadStyle() {
        String style = sh.ReadItem("myLibraryReadStyle_" + userID);
        return "1".equals(style) ? MyArticleAdapter.VIEW_TYPE_WORD : MyArticleAdapter.VIEW_TYPE_WORDIMG;
    }

    private void reloadData() {
        if (adapter == null) {
            return;
        }
        if (isLoadingData) {
            // the load under way reads the list as it was: load it again when that one ends
            reloadPending = true;
            return;
        }
        listItem.clear();
        noMoreData = false;
        adapter.notifyDataSetChanged();
        loadData(false);
    }

    private void loadData(final boolean more) {
        isLoadingData = true;
        if (more) {
            adapter.setFooterViewVisible(true);
        }
        final int offset = listItem.size();
        final String cid = categoryID;
        MyApplication.executeInThreadPool(() -> {
            final List<MyArticleModel> page = new ArrayList<>();
            try {
                int limit = Integer.parseInt(activityBase.dnPage);
                List<MyArticleListModel> rows = new CacheMylibraryController().getData(cid, orderType, dataType, permissionType, originalType, offset, limit);
                for (MyArticleListModel row : rows) {
                    page.add(toModel(row));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activityBase.runOnUiThread(() -> {
                isLoadingData = false;
                if (reloadPending) {
                    reloadPending = false;
                    reloadData();
                    return;
                }
                if (!TextUtils.equals(cid, categoryID) || adapter == null) {
                    return;
                }
                noMoreData = page.size() < Integer.parseInt(activityBase.dnPage);
                listItem.addAll(page);
                adapter.setFooterViewVisible(false);
                adapter.notifyDataSetChanged();
                showNoData();
            });
        });
    }

    private MyArticleModel toModel(MyArticleListModel row) {
        String userName = "";
        String saverID = "";
        try {
            JSONObject content = new JSONObject(row.getContent());
            userName = content.optString("UName");
            saverID = content.has("UID") ? content.optString("UID") : content.optString("Uid");
        } catch (Exception ignored) {
        }
        MyArticleModel model = new MyArticleModel(row.getTitle(), userName, Long.toString(row.getSaveDate()),
                Long.parseLong(row.getArtID()), row.getIsRead(), activityBase.IsNightMode, false, "0",
                Integer.toString(row.getCategoryID()), row.getOfflineStatus(), row.getCacheStatus(),
                Integer.toString(row.getPermission()), saverID);
        model.setReadNum(Integer.toString(row.getReadNum()));
        model.setSaverNum(Integer.toString(row.getSaverNum()));
        model.setSource(row.getSourceName());
        model.setOriginal(Integer.toString(row.getOriginal()));
        model.setArtType(row.getArtType());
        if (!TextUtils.isEmpty(row.getImagePath())) {
            model.setImagePath(JSON.parseArray(row.getImagePath(), ReadRoomImageModel.class));
        }
        model.setIsExtractImage(row.getIsExtractImage());
        model.setIsTop(row.getIsTop());
        model.setRankValue(row.getRankValue());
        model.setUpdateTime(row.getUpdateTime());
        model.setTitleInitial(row.getTitleInitial());
        model.setIsInitialOrder(row.getIsInitialOrder());
        model.setDuration(row.getDuration());
        model.setVideoSize(row.getVideoSize());
        return model;
    }

    private void openArticle(MyArticleModel model) {
        Intent intent = new Intent();
        intent.putExtra("art", "mylibrary");
        intent.putExtra("artID", String.valueOf(model.getAid()));
        intent.putExtra("itemid", String.valueOf(model.getAid()));
        intent.putExtra("cid", "-100");
        intent.putExtra("cFrom", "mylibrary");
        intent.putExtra("categoryID", categoryID);
        intent.putExtra("orderType", orderType);
        intent.putExtra("parentCode", getStatCode());
        if (!TextUtils.isEmpty(model.getSCUNN())) {
            intent.putExtra("saverName", model.getSCUNN());
            intent.putExtra("saverUserID", model.getSaverID());
        }
        ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, model.getArtType());
        if (model.getIsread() == 0) {
            model.setIsread(1);
            adapter.notifyDataSetChanged();
        }
    }

    private void showNoData() {
        boolean empty = listItem.isEmpty();
        nsvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvList.setVisibility(empty ? View.GONE : View.VISIBLE);
        boolean filtered = !dataType.contains(0) || permissionType != 1 || originalType != 1;
        llSieveEmpty.setVisibility(empty && filtered ? View.VISIBLE : View.GONE);
        llNoData.setVisibility(empty && !filtered && TextUtils.isEmpty(categoryID) ? View.VISIBLE : View.GONE);
        tvNoData.setVisibility(empty && !filtered && !TextUtils.isEmpty(categoryID) ? View.VISIBLE : View.GONE);
        ivManage.setEnabled(!empty);
        ivManage.setAlpha(empty ? 0.3f : 1.0f);
    }

    private void updateCategoryUI() {
        if (userID.equals("0")) {
            llFolder.setVisibility(View.GONE);
            return;
        }
        llFolder.setVisibility(View.VISIBLE);
        tvFolderName.setText(categoryName);
        getNumFromCache();
    }

    private void getNumFromCache() {
        String num;
        if (TextUtils.isEmpty(categoryID)) {
            num = String.valueOf(toLong(userInfoController.getArticleNumByUserID(userID)) + new CacheMylibraryController().getLocalNewArticleNum(-1));
        } else {
            num = new CategoryMyLibraryController(userID).getArtNumByCategoryID(categoryID);
        }
        tvNum.setText("(" + (TextUtils.isEmpty(num) ? "0" : num) + ")");
        getNumFromWeb();
    }

    /** The server's count (article:getuartnum) plus the articles not uploaded yet: kept in the cache and shown. */
    private void getNumFromWeb() {
        if (userID.equals("0") || !NetworkManager.isConnection()) {
            return;
        }
        final String cid = categoryID;
        MyApplication.executeInThreadPool(() -> {
            try {
                int id = TextUtils.isEmpty(cid) ? -1 : Integer.parseInt(cid);
                JSONObject json = new JSONObject(RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getuartnum&categoryid=" + id, true));
                if (json.getInt("status") != 1) {
                    return;
                }
                int num = json.getInt("artnum") + new CacheMylibraryController().getLocalNewArticleNum(id);
                if (id == -1) {
                    userInfoController.updateByUserID("articleNum", json.getInt("artnum"), userID);
                } else {
                    new CategoryMyLibraryController(userID).setArtNum(id, num);
                }
                activityBase.runOnUiThread(() -> {
                    if (tvNum != null && TextUtils.equals(cid, categoryID)) {
                        tvNum.setText("(" + num + ")");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        EventBus.getDefault().post(new EventModel.Builder().bindArg1(INDEX).bindEventCode(7).bindData(isEdit).build());
    }

    private int getSelectedCount() {
        int count = 0;
        for (MyArticleModel model : listItem) {
            if (model.isSelected()) {
                count++;
            }
        }
        return count;
    }

    private void postSelectCount() {
        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(8).bindData(getSelectedCount()).bindArg1(listItem.size()).build());
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return -1;
        }
    }

    private MyArticleModel findByID(long artID) {
        for (MyArticleModel model : listItem) {
            if (model.getAid() == artID) {
                return model;
            }
        }
        return null;
    }

    private void removeByIDs(String ids) {
        String wrapped = "," + ids + ",";
        for (int i = listItem.size() - 1; i >= 0; i--) {
            if (wrapped.contains("," + listItem.get(i).getAid() + ",")) {
                listItem.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        showNoData();
        getNumFromCache();
    }

    private void changeCategory(String id, String name) {
        categoryID = id == null ? "" : id;
        categoryName = TextUtils.isEmpty(categoryID) ? "全部" : name;
        if (adapter != null) {
            adapter.setCategoryID(categoryID);
        }
        updateCategoryUI();
        reloadData();
    }

    @Override
    protected int getItemCount() {
        return listItem.size();
    }

    @Override
    protected void selectAll() {
        for (MyArticleModel model : listItem) {
            model.setSelected(true);
        }
        adapter.notifyDataSetChanged();
        postSelectCount();
    }

    @Override
    protected void selectNone() {
        for (MyArticleModel model : listItem) {
            model.setSelected(false);
        }
        adapter.notifyDataSetChanged();
        postSelectCount();
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        if (llFolder == null) {
            return;
        }
        boolean day = activityBase.IsNightMode.equals("0");
        llFolder.setBackgroundResource(day ? R.drawable.shape_head_bg : R.drawable.shape_head_bg_1);
        tvFolderName.setTextColor(getResources().getColor(day ? R.color.color_head_title : R.color.text_tit_night));
        ivFolderIcon.setImageResource(day ? R.drawable.ic_my_lib_folder : R.drawable.ic_my_lib_folder_1);
        ivSort.setImageResource(day ? R.drawable.ic_sort : R.drawable.ic_sort_1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void wyltest() {
        onRlFolderClicked();
    }

    @OnClick(R.id.rl_folder)
    public void onRlFolderClicked() {
        if (isEdit) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("mode", 1);
        intent.putExtra("isMine", true);
        intent.putExtra("type", "select");
        intent.putExtra("articleNum", (int) toLong(userInfoController.getArticleNumByUserID(userID)));
        intent.setClass(activityBase, FolderTree.class);
        startActivity(intent);
        activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
    }

    @OnClick(R.id.iv_folder_manage)
    public void onIvNewFolderClicked() {
        if (isEdit) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("mode", 2);
        intent.setClass(activityBase, FolderTree.class);
        startActivity(intent);
        activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
        StatManager.INSTANCE.statClick("a1-p1-b9");
    }

    @OnClick(R.id.iv_manage)
    public void onIvDownloadClicked() {
        if (isEdit) {
            return;
        }
        activityBase.startActivity(MySingleDownLoad.class);
        StatManager.INSTANCE.statClick("a1-p1-b10");
    }

    @OnClick({R.id.iv_sort, R.id.tv_sieve})
    public void onIvSortClicked(View view) {
        if (isEdit) {
            return;
        }
        ArticleSortDialog dialog = new ArticleSortDialog(activityBase, orderType, dataType, permissionType, originalType, true);
        dialog.setOnSortListener((orderType, dataType, permissionType, originalType) -> {
            this.orderType = orderType;
            this.dataType.clear();
            this.dataType.addAll(dataType);
            this.permissionType = permissionType;
            this.originalType = originalType;
            adapter.setOrderType(orderType);
            reloadData();
        });
        dialog.show();
    }

    @OnClick(R.id.iv_no_data_2)
    public void onIvNoData2Clicked() {
        BrowserActivity.launchActivity("mylibrary_no_art_help", activityBase, getStatCode());
    }

    @OnClick(R.id.iv_more)
    public void onIvMoreClicked() {
        if (isEdit) {
            return;
        }
        List<ItemModel> list = new ArrayList<>();
        LibraryManageDialog manageDialog = new LibraryManageDialog(activityBase, TextUtils.isEmpty(categoryID) ? "全部文章" : categoryName, list);
        ItemModel folderItem = new ItemModel();
        folderItem.setTitle("文件夹管理");
        folderItem.setImageResource(R.drawable.ic_my_lib_new_folder);
        folderItem.setOnClickListener(v -> {
            manageDialog.dismiss();
            onIvNewFolderClicked();
        });
        list.add(folderItem);
        ItemModel manageItem = new ItemModel();
        manageItem.setTitle("文章管理");
        manageItem.setImageResource(R.drawable.ic_manage);
        manageItem.setOnClickListener(v -> {
            manageDialog.dismiss();
            if (listItem.isEmpty()) {
                activityBase.showToast("暂无文章可操作");
                return;
            }
            setEdit(true);
        });
        list.add(manageItem);
        ItemModel recycleItem = new ItemModel();
        recycleItem.setTitle("回收站");
        recycleItem.setImageResource(R.drawable.ic_library_recycler);
        recycleItem.setOnClickListener(v -> {
            manageDialog.dismiss();
            activityBase.startActivity(ArticleRecycleActivity.class);
        });
        list.add(recycleItem);
        manageDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshArticleList(EventModel eventModel) {
        if (eventModel != null && (eventModel.getEventCode() == 4 || eventModel.getEventCode() == 4119) && !isEdit) {
            getNumFromCache();
            reloadData();
        } else if (eventModel != null && eventModel.getEventCode() == 23) {
            // an upload gave the article its server id: counted by the server now, no more as a local one
            getNumFromCache();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChange(EventModel eventModel) {
        if (eventModel != null && eventModel.getEventCode() == 5) {
            changeCategory(eventModel.getStr1(), eventModel.getStr2());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditChange(EventModel<Boolean> eventModel) {
        if (eventModel == null || eventModel.getEventCode() != 7 || eventModel.getData() == null || eventModel.getArg1() != INDEX) {
            return;
        }
        isEdit = eventModel.getData();
        adapter.setEdit(isEdit);
        llFolder.setAlpha(isEdit ? 0.3f : 1.0f);
        if (isEdit) {
            postSelectCount();
        } else {
            for (MyArticleModel model : listItem) {
                model.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMoveArticleTipDialog(EventModel eventModel) {
        // 12: articles moved; a one-time tip that they are in the target folder
        if (eventModel == null || eventModel.getEventCode() != 12) {
            return;
        }
        String key = "moveArticleTip_" + userID;
        if (TextUtils.isEmpty(sh.ReadItem(key))) {
            sh.WriteItem(key, "1");
            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "文章已移动到目标文件夹，可在该文件夹中查看", "我知道了");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListAfterDeleteCache(EventModel<String> eventModel) {
        // 51: offline copies deleted, ids as ",12,34,"
        if (eventModel == null || eventModel.getEventCode() != 51 || eventModel.getData() == null) {
            return;
        }
        for (MyArticleModel model : listItem) {
            if (eventModel.getData().contains("," + model.getAid() + ",")) {
                model.setOLstatus(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListAfterDwonload(EventModel<String> eventModel) {
        // 52: one article downloaded for offline reading
        if (eventModel == null || eventModel.getEventCode() != 52 || eventModel.getData() == null) {
            return;
        }
        MyArticleModel model = findByID(toLong(eventModel.getData()));
        if (model != null) {
            model.setOLstatus(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleMoved(EventModel eventModel) {
        // 12: data is the target folder, str1 the moved article ids
        if (eventModel == null || eventModel.getEventCode() != 12 || TextUtils.isEmpty(eventModel.getStr1())) {
            return;
        }
        if (TextUtils.isEmpty(categoryID) || categoryID.equals(String.valueOf(eventModel.getData()))) {
            reloadData();
        } else {
            removeByIDs(eventModel.getStr1());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFromArticle(EventModel eventModel) {
        // 10: the article pager reached the end of the loaded list
        if (eventModel != null && eventModel.getEventCode() == 10 && !isLoadingData && !noMoreData) {
            loadData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnTop(EventModel eventModel) {
        if (eventModel != null && eventModel.getEventCode() == 13 && INDEX == currentPageIndex) {
            rvList.smoothScrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadStyleChanged(EventModel eventModel) {
        if (eventModel != null && eventModel.getEventCode() == 14) {
            adapter.setReadStyle(getReadStyle());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setArticleRead(EventModel<Long> eventModel) {
        if (eventModel != null && eventModel.getEventCode() == 16 && eventModel.getData() != null) {
            setIsRead(eventModel.getData(), 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setArticleUnRead(EventModel<Long> eventModel) {
        if (eventModel != null && eventModel.getEventCode() == 44 && eventModel.getData() != null) {
            setIsRead(eventModel.getData(), 0);
        }
    }

    private void setIsRead(long artID, int isRead) {
        MyArticleModel model = findByID(artID);
        if (model != null) {
            model.setIsread(isRead);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteArticleByID(EventModel eventModel) {
        // 17: deleted from the article page (Long id); 22 with data 3: a local article deleted (str1)
        if (eventModel == null) {
            return;
        }
        if (eventModel.getEventCode() == 17 && eventModel.getData() != null) {
            removeByIDs(String.valueOf(eventModel.getData()));
        } else if (eventModel.getEventCode() == 22 && Integer.valueOf(3).equals(eventModel.getData()) && eventModel.getStr1() != null) {
            removeByIDs(eventModel.getStr1());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insertIntoListItemForResaveArt(EventModel<Long> eventModel) {
        // 18: an article was saved into the library from the article page
        if (eventModel == null || eventModel.getEventCode() != 18 || eventModel.getData() == null) {
            return;
        }
        MyArticleListModel row = new CacheMylibraryController().getDataByArticleID(String.valueOf(eventModel.getData()));
        if (row == null || findByID(eventModel.getData()) != null) {
            return;
        }
        if (TextUtils.isEmpty(categoryID) || categoryID.equals(String.valueOf(row.getCategoryID()))) {
            listItem.add(0, toModel(row));
            adapter.notifyDataSetChanged();
            showNoData();
        }
        getNumFromCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditItemSelectStateChange(EventModel<Integer> eventModel) {
        // 8 with data -1 from the library page asks for the count again
        if (eventModel != null && eventModel.getEventCode() == 8 && isEdit && INDEX == currentPageIndex
                && Integer.valueOf(-1).equals(eventModel.getData())) {
            postSelectCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFolder(EventModel eventModel) {
        // 19: an article was saved from the clipboard
        if (eventModel != null && eventModel.getEventCode() == 19) {
            updateCategoryUI();
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewArticle(EventModel eventModel) {
        // 21: a new article was written into folder arg1 (name in str1)
        if (eventModel == null || eventModel.getEventCode() != 21) {
            return;
        }
        String newCategoryID = String.valueOf(eventModel.getArg1());
        if (TextUtils.isEmpty(categoryID) || categoryID.equals(newCategoryID)) {
            updateCategoryUI();
            reloadData();
        } else {
            changeCategory(newCategoryID, eventModel.getStr1());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditArticle(EventModel<Long> eventModel) {
        // 67: an article of the list was edited (Long id)
        if (eventModel == null || eventModel.getEventCode() != 67 || eventModel.getData() == null) {
            return;
        }
        MyArticleListModel row = new CacheMylibraryController().getDataByArticleID(String.valueOf(eventModel.getData()));
        for (int i = 0; row != null && i < listItem.size(); i++) {
            if (listItem.get(i).getAid() == eventModel.getData()) {
                listItem.set(i, toModel(row));
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditVideoArticle(EventModel<VideoContentBean> eventModel) {
        // 125: the title of a video article was edited
        if (eventModel == null || eventModel.getEventCode() != 125 || eventModel.getData() == null) {
            return;
        }
        VideoContentBean.ArticleInfo info = eventModel.getData().getArticleInfo();
        MyArticleModel model = findByID(toLong(info.getArticleID()));
        if (model != null && !TextUtils.isEmpty(info.getArticleTitle())) {
            model.setTit(info.getArticleTitle());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUploadTip(EventModel<Integer> eventModel) {
        // 22: 1 while local saves upload, 2 when the upload run ends
        if (eventModel == null || eventModel.getEventCode() != 22 || eventModel.getData() == null) {
            return;
        }
        if (eventModel.getData() == 1 && !userID.equals("0")) {
            layoutUploadData.setVisibility(View.VISIBLE);
        } else if (eventModel.getData() == 2) {
            layoutUploadData.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(EventModel eventModel) {
        // 23: local article str1 was uploaded and got the server id str2
        if (eventModel == null || eventModel.getEventCode() != 23 || eventModel.getStr1() == null) {
            return;
        }
        MyArticleModel model = findByID(toLong(eventModel.getStr1()));
        if (model != null) {
            long newID = toLong(eventModel.getStr2());
            if (newID > 0) {
                model.setAid((int) newID);
            }
            model.SetIsShowUploadImg(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryDelete(EventModel<List> eventModel) {
        // 38: folders deleted, data is the list of their ids
        if (eventModel != null && eventModel.getEventCode() == 38 && eventModel.getData() != null
                && eventModel.getData().contains(categoryID)) {
            changeCategory("", "全部");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryRename(EventModel eventModel) {
        // 39: folder str1 renamed to str2
        if (eventModel != null && eventModel.getEventCode() == 39 && TextUtils.equals(categoryID, eventModel.getStr1())) {
            categoryName = eventModel.getStr2();
            updateCategoryUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopChanged(EventModel<String> eventModel) {
        // 116: article data pinned (arg1 1) or unpinned (arg1 0)
        if (eventModel == null || eventModel.getEventCode() != 116 || eventModel.getData() == null) {
            return;
        }
        MyArticleModel model = findByID(toLong(eventModel.getData()));
        if (model != null && model.getIsTop() != eventModel.getArg1()) {
            reloadData();
        }
    }
}
