/*
 * Lists the user's saved drafts in pages, opens a tapped draft in EditorActivity, and offers an
 * edit mode for selecting and deleting several drafts. Everything works on draftModelList:
 * loadData appends pages to it, the selection flag on each DraftModel records checked rows, and
 * after each change the list is handed back to the adapter and the hint, select-all label and
 * delete bar are refreshed. Event-bus messages from elsewhere insert, move or drop entries in the
 * same list. Paging stops once a query comes back empty, and deleting the last rows leaves edit
 * mode and queries again from the start.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.DraftAdapter;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.DraftController;
import com.obvetro.client.model.DraftModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftActivity extends ActivityBase {

    @BindView(R.id.layout_rel_return)
    RelativeLayout layoutRelReturn;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.vg_delete)
    LinearLayout vgDelete;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    /**
     * Built in onCreate from userID; it reads pages, total count, updates and batch deletes for
     * the draft store.
     */
    private DraftController draftController;
    private DraftAdapter draftAdapter;
    /**
     * Set once a page query returns nothing; the scroll listener checks it to stop asking for more
     * pages.
     */
    private boolean isNoMoreData = false;
    /**
     * Single backing list for the adapter; rows are appended by loadData, inserted or removed by
     * events and deletion, and each model's selected flag holds the edit-mode selection.
     */
    private List<DraftModel> draftModelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        // Views must be bound before anything below touches them, and the controller and adapter
        // must exist before loadData runs.
        ButterKnife.bind(this);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        initBaseUI();
        draftController = new DraftController(userID);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        draftAdapter = new DraftAdapter(this);
        recyclerView.setAdapter(draftAdapter);

        loadData();

        setResourceByIsNightMode(IsNightMode);

        draftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside edit mode a tap opens the draft; in edit mode it toggles that row's
                // selection and refreshes every selection-dependent control.
                if (!draftAdapter.isEditMode()) {
                    DraftModel draftModel = draftModelList.get(position);
                    onDraftClick(draftModel);
                } else {
                    draftModelList.get(position).setSelected(!draftModelList.get(position).isSelected());
                    adapter.setNewData(draftModelList);
                    updateDeleteBtn();
                    updateHint();
                    updateSeletAllBtn();
                }
            }
        });

        draftAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long press only enters edit mode, preselecting the pressed row; during edit mode
                // it is ignored.
                if (draftAdapter.isEditMode()) {
                    return false;
                }
                draftModelList.get(position).setSelected(true);
                setEditMode(true);
                return false;
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the list is dragged or flinging and resumed once
                // it stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }

                // The next page loads only when scrolling has stopped with the last row fully
                // visible and an earlier query has not already come back empty.
                if (!isNoMoreData && linearLayoutManager.findLastCompletelyVisibleItemPosition() == draftAdapter.getItemCount() - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadData();
                }
            }
        });

    }

    /**
     * 点击草稿
     *
     * @param draftModel
     */
    private void onDraftClick(DraftModel draftModel) {
        // Any exception while opening a draft is printed and the tap then does nothing more.
        try {
            // Data type 1 opens the editor straight away with editType "1"; data type 2 depends on
            // whether the linked article is still in the cache.
            if (draftModel.getDataType() == 1) {
                Intent intent = new Intent();
                intent.putExtra("editType", "1");
                intent.putExtra("draftID", String.valueOf(draftModel.getDraftID()));
                intent.setClass(getActivity(), EditorActivity.class);
                startActivity(intent);
            } else if (draftModel.getDataType() == 2) {
                String articleID = draftModel.getArticleID();
                CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                // When the cached article exists, the user must confirm in a dialog that names the
                // draft's save time, and only the right button opens the editor, with editType
                // "2".
                if (cacheMylibraryController.getDataByArticleID(articleID) != null) {
                    ChoiceDialog dialog = new ChoiceDialog(getActivity());
                    dialog.setTitle("操作提示");
                    // The save date is a millisecond timestamp wrapped in a Date and formatted as
                    // year-month-day hour-minute.
                    dialog.setContentText1(new StringBuffer().append("该文章已发表，并于")
                            .append(CommClass.sdf_ymd_hm.format(new Date(draftModel.getSaveDate())))
                            .append("保存一份最新草稿，确定打开本草稿进行修改吗？修改后发表，将覆盖原文章。").toString());
                    dialog.setLeftText("取消").setTextColor(0xff212732);
                    dialog.setRightText("修改草稿").setTextColor(0xff11D16D);
                    dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onRightClick(String value) {
                            Intent intent = new Intent();
                            intent.putExtra("editType", "2");
                            intent.putExtra("draftID", String.valueOf(draftModel.getDraftID()));
                            intent.setClass(getActivity(), EditorActivity.class);
                            startActivity(intent);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String value) {
                            return false;
                        }
                    });
                    dialog.show();
                } else {
                    DraftController ctrl = new DraftController(userID);
                    // With no cached article, the draft is turned into type 1 with its article ID
                    // cleared and saved before the editor opens it as a plain draft.
                    draftModel.setDataType(1);
                    draftModel.setArticleID(null);
                    ctrl.update(draftModel.getDraftID(), draftModel);

                    Intent intent = new Intent();
                    intent.putExtra("editType", "1");
                    intent.putExtra("draftID", String.valueOf(draftModel.getDraftID()));
                    intent.setClass(getActivity(), EditorActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyset paging: the first call passes 0, later calls pass the save date of the last row
     * loaded; for example, after a page ending with a draft saved at 1700000000000, that value is
     * the cursor for the next page.
     */
    private void loadData() {
        long saveDate;
        if (draftModelList.size() == 0) {
            saveDate = 0;
        } else {
            saveDate = draftModelList.get(draftModelList.size() - 1).getSaveDate();
        }
        List<DraftModel> desList = draftController.getDataBySaveDate(saveDate);
        if (desList.size() == 0) {
            isNoMoreData = true;
            // The empty view appears and the manage button is hidden only when the very first
            // query is empty; an empty later page just ends paging.
            if (saveDate == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
            }
        } else {
            draftModelList.addAll(desList);
            draftAdapter.setNewData(draftModelList);
        }
        // Run on every path so the hint and select-all label follow the current list, empty or
        // not.
        updateHint();
        updateSeletAllBtn();
    }

    /**
     * Switches the adapter, bottom delete bar, select-all button, back button and the cancel
     * button's label together.
     */
    private void setEditMode(boolean isEditMode) {
        draftAdapter.setEditMode(isEditMode);
        if (isEditMode) {
            vgDelete.setVisibility(View.VISIBLE);
            tvSelectAll.setVisibility(View.VISIBLE);
            layoutRelReturn.setVisibility(View.GONE);
            tvCancel.setText("完成");
        } else {
            vgDelete.setVisibility(View.GONE);
            tvSelectAll.setVisibility(View.GONE);
            layoutRelReturn.setVisibility(View.VISIBLE);
            tvCancel.setText("管理");
            //清除选中条目
            for (int i = 0; i < draftModelList.size(); i++) {
                draftModelList.get(i).setSelected(false);
            }
        }
        draftAdapter.setNewData(draftModelList);
        updateSeletAllBtn();
        updateHint();
        updateDeleteBtn();
    }

    /**
     * Compares selected count with list size: with 3 rows and 3 selected the label offers to
     * clear, with 2 selected it offers to select all; an empty list counts as fully selected (0
     * equals 0).
     */
    private void updateSeletAllBtn() {
        if (getSelectedCount() == draftModelList.size()) {
            tvSelectAll.setText("取消全选");
        } else {
            tvSelectAll.setText("全选");
        }
    }

    /**
     * In edit mode the hint counts selected rows; otherwise it shows the total from the store, not
     * just the rows loaded so far.
     */
    private void updateHint() {
        if (draftAdapter.isEditMode()) {
            tvHint.setText("已选择" + getSelectedCount() + "篇");
        } else {
            tvHint.setText(draftController.getCount() + "篇文章");
        }
    }

    /**
     * The delete bar is dimmed to 30% opacity and disabled while nothing is selected.
     */
    private void updateDeleteBtn() {
        if (getSelectedCount() == 0) {
            vgDelete.setAlpha(0.3f);
            vgDelete.setEnabled(false);
        } else {
            vgDelete.setAlpha(1f);
            vgDelete.setEnabled(true);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.layout_rel_return, R.id.tv_select_all, R.id.vg_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                setEditMode(!draftAdapter.isEditMode());
                break;
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.tv_select_all:
                // Selects everything unless everything is already selected, in which case it
                // clears all; 2 of 3 selected gives true, 3 of 3 gives false.
                boolean newSelected = getSelectedCount() != draftModelList.size();
                for (int i = 0; i < draftModelList.size(); i++) {
                    draftModelList.get(i).setSelected(newSelected);
                }
                draftAdapter.setNewData(draftModelList);
                updateSeletAllBtn();
                updateHint();
                updateDeleteBtn();
                break;
            case R.id.vg_delete:
                showDeleteDialog();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        try {
            // Code 4111 carries a DraftModel: any row with the same draft ID is removed and the
            // model is put first, and the empty view is hidden because the list now has a row.
            if (eventModel.getEventCode() == 4111) {
                DraftModel draftModel = (DraftModel) eventModel.getData();
                if (draftModel != null) {
                    for (DraftModel model : draftModelList) {
                        if (model.getDraftID() == draftModel.getDraftID()) {
                            // Removing inside the for-each is only fine because the loop breaks
                            // right after; continuing would throw ConcurrentModificationException.
                            draftModelList.remove(model);
                            break;
                        }
                    }
                    draftModelList.add(0, draftModel);
                    draftAdapter.setNewData(draftModelList);
                    tvNoData.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    updateHint();
                    updateDeleteBtn();
                    updateSeletAllBtn();
                }
            } else if (eventModel.getEventCode() == 4112) {
                for (DraftModel model : draftModelList) {
                    if (eventModel.getData().equals(model.getDraftID())) {
                        draftModelList.remove(model);
                        break;
                    }
                }
                draftAdapter.notifyDataSetChanged();
                // Once the list is empty, edit mode is left and loading restarts from cursor 0,
                // which shows the empty view if the store has nothing left.
                if (draftModelList.size() == 0) {
                    setEditMode(false);
                    loadData();
                } else {
                    updateHint();
                    updateDeleteBtn();
                    updateSeletAllBtn();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each selected draft its local file, found by draft ID and user ID, is deleted, then the
     * store rows are removed in one batch and the same models are dropped from the list.
     */
    private void delete() {
        List<DraftModel> selectedList = getSeletedDraftList();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < selectedList.size(); i++) {
            ids.add(selectedList.get(i).getDraftID());
            FileUtil.deleteFile(new File(LocalStorageUtil.getNewDraftPath(String.valueOf(selectedList.get(i).getDraftID()), userID)));
        }
        draftController.deleteBatch(ids);
        draftModelList.removeAll(selectedList);
        draftAdapter.setNewData(draftModelList);

        // An empty list takes the same reset path as the delete event: leave edit mode, then query
        // again from the start.
        if (draftModelList.size() == 0) {
            setEditMode(false);
            loadData();
        } else {
            updateHint();
            updateDeleteBtn();
            updateSeletAllBtn();
        }
        ShowTiShi("删除成功");
    }

    /**
     * Counts models whose selected flag is set; a null list counts as zero.
     */
    private int getSelectedCount() {
        if (draftModelList == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < draftModelList.size(); i++) {
            if (draftModelList.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps list order, and the models are the same objects held in draftModelList, so removeAll
     * in delete drops exactly these rows.
     */
    private List<DraftModel> getSeletedDraftList() {
        List<DraftModel> seletedList = new ArrayList<>();
        for (int i = 0; i < draftModelList.size(); i++) {
            DraftModel model = draftModelList.get(i);
            if (model.isSelected()) {
                seletedList.add(model);
            }
        }
        return seletedList;
    }

    private void showDeleteDialog() {
        ChoiceDialog choiceDialog = new ChoiceDialog(this);
        choiceDialog.setTitle("确认删除草稿吗？");
        choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
        choiceDialog.setRightText("删除").setTextColor(Color.parseColor("#FF3B30"));
        choiceDialog.setContentText1("删除草稿文章后将无法找回");
        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String value) {
                // Only the right button deletes; every handler returns false.
                delete();
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String value) {
                return false;
            }
        });
        choiceDialog.show();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the light palette; any other value selects the dark one for the background,
        // title, hint, select-all text and delete bar.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvHint.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvSelectAll.setTextColor(getResources().getColor(R.color.text_black_212732));
            vgDelete.setBackgroundResource(R.drawable.shape_bottom_bg);
            ivDelete.setImageResource(R.drawable.ic_operate_delete);
            tvDelete.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        } else {
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvHint.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvSelectAll.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            vgDelete.setBackgroundResource(R.drawable.shape_bottom_bg_1);
            ivDelete.setImageResource(R.drawable.ic_operate_delete_1);
            tvDelete.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the event bus would keep a reference to the destroyed activity and still
        // deliver events to it.
        EventBus.getDefault().unregister(this);
    }
}
