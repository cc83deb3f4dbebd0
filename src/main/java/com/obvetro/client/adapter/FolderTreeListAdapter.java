/*
 * Shows a folder tree as a flat RecyclerView list. Expanding a folder splices its direct children
 * into treeNodes right after it, and collapsing it removes the deeper-level rows that follow.
 * IsTreeEditStateType decides whether one header row sits before the folders: an edit tip in
 * "edit", an all-articles entry in "select". Because of that header, every adapter position is
 * shifted by getHeaderCount() before it indexes treeNodes. Row clicks update node selection flags
 * and write the chosen folder into the host FolderTree or ShareFolderTree activity, chosen by
 * formPage. A drag runs onItemSelected, then onItemMove/checkMerge, then onItemFinish, whose
 * doAtDragEnd checks the move, posts a movefolder request and either relinks the nodes or puts the
 * row back.
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FolderTreeProvider;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnMergeListener;
import com.obvetro.client.widget.api.OnTouchDragListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements OnItemMoveListener so the drag helper can reorder treeNodes live and report merge
 * targets while a row is dragged.
 */
public class FolderTreeListAdapter extends RecyclerView.Adapter implements OnItemMoveListener {


    /**
     * The two negative types are only returned for adapter position 0, and only when a header is
     * present; every other row is a folder row.
     */
    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_TIP = -1;
    public static final int VIEW_TYPE_ALL_ARTICLE = -2;

    /**
     * Called with the view and the node's current index in treeNodes after an icon or row click
     * has already updated selection.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Receives a ViewHolder when the user touches the move handle in edit mode, so the host can
     * start a drag on that row.
     */
    private OnTouchDragListener onTouchDragListener;
    /**
     * Forwarded from the all-articles header in "select" mode; when null, header clicks do
     * nothing.
     */
    private View.OnClickListener onAllArticleClickListener;
    /**
     * Set to the row being dragged in onItemSelected and cleared in onItemFinish.
     */
    private ViewHolder dragViewHolder;

    /**
     * Compared with equals, so it must never be null. getHeaderCount, getItemViewType and
     * getItemCount all read it, so after changing it the whole list needs a refresh or positions
     * will be off by one.
     */
    public String IsTreeEditStateType = ""; // 树的显示状态，如edit、select、move、writeart、editart、resave、pick、default、document
    ActivityBase activityBase;
    /**
     * The visible rows in display order, with expanded children placed after their parent. It is
     * the caller's list object, mutated in place by expand, collapse, drag and server replies.
     */
    ArrayList<FolderTreeListContentInfo> treeNodes;
    /**
     * "sharefoldertree" makes selection code cast activityBase to ShareFolderTree; any other value
     * casts it to FolderTree, so the activity type must match.
     */
    private String formPage;
    /**
     * Read only when an AllArticleViewHolder is built, so later changes are not shown on an
     * existing header.
     */
    private int allArticleNum;

    public FolderTreeListAdapter(ActivityBase context, ArrayList<FolderTreeListContentInfo> treeNodes, String currentStateType, String formPage,
                                 int allArticleNum) {
        activityBase = context;
        this.treeNodes = treeNodes;
        IsTreeEditStateType = currentStateType;
        this.formPage = formPage;
        this.allArticleNum = allArticleNum;
    }

    public void setOnAllArticleClickListener(View.OnClickListener onAllArticleClickListener) {
        this.onAllArticleClickListener = onAllArticleClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Any view type other than content or all-articles gets the tip layout, which covers
     * VIEW_TYPE_TIP.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CONTENT) {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.list_items_tree, parent, false);
            return new FolderTreeListAdapter.ViewHolder(view);
        } else if (viewType == VIEW_TYPE_ALL_ARTICLE) {
            final View header = activityBase.getLayoutInflater()
                    .inflate(R.layout.layout_header_folder, parent, false);
            return new AllArticleViewHolder(header);
        } else {
            final View header = activityBase.getLayoutInflater()
                    .inflate(R.layout.item_library_edit_tip, parent, false);
            return new EditTipViewHolder(header);
        }

    }

    /**
     * Subtracts the header count so folder holders index treeNodes directly; header holders at
     * position 0 receive -1 in edit or select mode and ignore it. Exceptions are printed and
     * swallowed, so a failing bind leaves the recycled row showing old content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof EditTipViewHolder) {
                ((EditTipViewHolder) holder).onBindViewHolder(position - getHeaderCount());
            } else if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).onBindViewHolder(position - getHeaderCount());
            } else if (holder instanceof AllArticleViewHolder) {
                ((AllArticleViewHolder) holder).onBindViewHolder(position - getHeaderCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one header row in "edit" or "select", none in any other state. For example, in
     * "edit" adapter position 3 maps to treeNodes index 2.
     */
    public int getHeaderCount() {
        if (IsTreeEditStateType.equals("edit") || IsTreeEditStateType.equals("select")) {
            return 1;
        } else
            return 0;
    }

    /**
     * Position 0 is the tip in "edit" and the all-articles header in "select"; every other
     * position is a folder row.
     */
    @Override
    public int getItemViewType(int position) {
        if (IsTreeEditStateType.equals("edit")) {
            if (position == 0) {
                return VIEW_TYPE_TIP;
            } else return VIEW_TYPE_CONTENT;
        } else if (IsTreeEditStateType.equals("select")) {
            if (position == 0) {
                return VIEW_TYPE_ALL_ARTICLE;
            } else return VIEW_TYPE_CONTENT;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    /**
     * A null list still shows the header, if any. For example, 5 nodes in "select" give 6 items.
     */
    @Override
    public int getItemCount() {
        if (treeNodes == null) {
            return 0 + getHeaderCount();
        } else {
            return treeNodes.size() + getHeaderCount();
        }
    }

    /**
     * IDs equal the current position, so an item's ID changes whenever rows move or expand.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set by checkMerge when the dragged row hovers over a merge target and cleared by each
     * onItemMove. doAtDragEnd reads it at drop time, and the server-response runnable reads the
     * field again when the reply is handled.
     */
    boolean isMerge;
    /**
     * treeNodes index (header already removed) of the row last reported as merge target.
     */
    private int mergePosition;

    /**
     * Moves one element in treeNodes and notifies with the header offset added back. For example,
     * in "edit" adapter 3 to 1 moves treeNodes[2] to index 0 and notifies 3 to 1. Clearing isMerge
     * means a reorder after hovering over a merge target counts as a plain move.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        MLog.i("onItemMove");
        fromPosition = fromPosition - getHeaderCount();
        toPosition = toPosition - getHeaderCount();
        FolderTreeListContentInfo temp = treeNodes.get(fromPosition);
        treeNodes.remove(fromPosition);
        treeNodes.add(toPosition, temp);
        notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        isMerge = false;
    }

    /**
     * Records the merge target and returns false in every case; the actual merge is decided later
     * in doAtDragEnd from isMerge and mergePosition.
     */
    @Override
    public boolean checkMerge(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        MLog.i("checkMerge");
        isMerge = true;
        mergePosition = target.getAdapterPosition() - getHeaderCount();
        return false;
    }

    /**
     * Indexes are treeNodes indexes taken at drag start and at drop. Because onItemMove has
     * already moved the node, current sits at currentPosition. Every rejected case calls
     * recoverPosition to undo the visual move, and only a checked move reaches the server.
     */
    private void doAtDragEnd(int startPosition, int currentPosition) {
        try {
            // A drop back at the start index without a merge needs no work.
            if (startPosition != currentPosition || isMerge) {
                FolderTreeListContentInfo current = treeNodes.get(currentPosition);
                FolderTreeListContentInfo oldParent = current.getParent();
                FolderTreeListContentInfo target;
                // The target is the hovered row when merging. Otherwise it is the row now just
                // above the dropped row when it was dragged down, or just below it when dragged
                // up. For example, start 2 and drop 5 give target treeNodes[4].
                if (isMerge) {
                    target = treeNodes.get(mergePosition);
                } else if (startPosition < currentPosition) {
                    target = treeNodes.get(currentPosition - 1);
                } else {
                    target = treeNodes.get(currentPosition + 1);
                }
                FolderTreeListContentInfo newParent;
                // A plain drop makes current a sibling of target. Dragging down under an expanded
                // target, or merging, makes target itself the parent, with current placed among
                // its children.
                if (!isMerge && (startPosition >= currentPosition || !target.isExpanded())) {
                    newParent = target.getParent();
                } else {
                    // 合并，或向下拖动到展开的目标下方时，目标即为新的父节点
                    newParent = target;
                }

                // Merging into the folder that already holds it would change nothing, so the row
                // is put back.
                if (isMerge && newParent == oldParent) {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文件夹已在目标文件夹内", "我知道了");
                    // 移到原来的位置
                    recoverPosition(startPosition, currentPosition);
                    return;
                }


                // Rows at level 4 or deeper cannot be moved here; the bind code fades their move
                // handle to match.
                if (current.getLevel() >= 4) {
                    // 本身超过5级，不支持移动
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "5级以上文件夹不支持在手机端操作，请登录PC网站调整\nwww.library-site.example", "我知道了");
                    // 移到原来的位置
                    recoverPosition(startPosition, currentPosition);
                    return;
                }

                // The folder with CID "-1000" cannot be moved.
                if (current.getCID().equals("-1000")) {
                    // 待分类
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“待分类”和“私有文章”文件夹不支持移动", "我知道了");
                    // 移到原来的位置
                    recoverPosition(startPosition, currentPosition);
                    return;
                }
                // The folder with CID "-2000" cannot be moved either.
                if (current.getCID().equals("-2000")) {
                    // 私有文章
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”文件夹不支持移动", "我知道了");
                    // 移到原来的位置
                    recoverPosition(startPosition, currentPosition);
                    return;
                }

                // The check below stops the moved row from reaching level 4: a parent at level 3
                // would put it there.
                if (newParent != null) { // 若拖动到最顶层，则虚拟的父节点为null
                    if (newParent.getLevel() >= 3) {
                        // 目标层级超过5级，不支持移动
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "5级以上文件夹不支持在手机端操作，请登录PC网站调整\nwww.library-site.example", "我知道了");
                        // 移到原来的位置
                        recoverPosition(startPosition, currentPosition);
                        return;
                    }
                    // Nothing may be moved into the folder with CID "-1000".
                    if (newParent.getCID().equals("-1000")) {
                        // 待分类
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”不接收文件夹移入", "我知道了");
                        // 移到原来的位置
                        recoverPosition(startPosition, currentPosition);
                        return;
                    }
                }
                // A folder whose getStrIsVisible() is "0" may only move under another "0" parent,
                // and never to the top level; any other folder may not move under a "0" parent.
                if (current.getStrIsVisible().equals("0")) {
                    //移动的是私有文件夹
                    if (newParent == null || !newParent.getStrIsVisible().equals("0")) {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”文件夹不支持移动", "我知道了");
                        // 移到原来的位置
                        recoverPosition(startPosition, currentPosition);
                        return;
                    }
                } else {
                    //移动的是非私有文件夹
                    if (newParent != null && newParent.getStrIsVisible().equals("0")) {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”不接收文件夹移入", "我知道了");
                        // 移到原来的位置
                        recoverPosition(startPosition, currentPosition);
                        return;
                    }
                }

                String categoryID = current.getCID();
                // The top level is sent to the server as parent ID "1".
                String fatherCategoryID = newParent == null ? "1" : newParent.getCID();
                String preCategoryID;
                String nextCategoryID;

                // preCategoryID and nextCategoryID are the IDs of the siblings that will sit
                // before and after current under the new parent, with "0" meaning no sibling on
                // that side. A merge appends after target's last child, or uses "0"/"0" when
                // target has no children.
                if (isMerge) {
                    if (CommClass.isEmptyList(target.getChildNodes())) {
                        preCategoryID = nextCategoryID = "0";
                    } else {
                        preCategoryID = target.getChildNodes().get(target.getChildNodes().size() - 1).getCID();
                        nextCategoryID = "0";
                    }
                } else if (startPosition < currentPosition) {
                    // 从上往下
                    if (target.isExpanded()) {
                        preCategoryID = "0";
                        nextCategoryID = target.getChildNodes().get(0).getCID();
                    } else {
                        // Otherwise target becomes the previous sibling. treeNodes2 collects, in
                        // list order, the visible rows that share target's parent, so the next
                        // sibling can be found.
                        preCategoryID = target.getCID();
                        List<FolderTreeListContentInfo> treeNodes2 = new ArrayList<FolderTreeListContentInfo>();// 同级树节点
                        for (int ii = 0; ii < treeNodes.size(); ii++) {
                            if (treeNodes.get(ii).getParent() == target.getParent()) {
                                treeNodes2.add(treeNodes.get(ii));
                            }
                        }

                        // With the same old parent, current is in treeNodes2 just after target, so
                        // the row after current is the next sibling. Otherwise current is not in
                        // treeNodes2 and the row after target is used. The last row of the group
                        // gives "0".
                        if (current.getParent() == target.getParent()) {
                            // 同级移动
                            int index = treeNodes2.indexOf(current);
                            if (index < treeNodes2.size() - 1) {
                                nextCategoryID = treeNodes2.get(index + 1).getCID();
                            } else {
                                nextCategoryID = "0";
                            }
                        } else {
                            // 获取的是target的同辈
                            int index = treeNodes2.indexOf(target);
                            if (index < treeNodes2.size() - 1) {
                                nextCategoryID = treeNodes2.get(index + 1).getCID();
                            } else {
                                nextCategoryID = "0";
                            }
                        }
                    }
                } else {
                    // 从下往上
                    List<FolderTreeListContentInfo> treeNodes2 = new ArrayList<FolderTreeListContentInfo>();// 同级树节点
                    for (int ii = 0; ii < treeNodes.size(); ii++) {
                        if (treeNodes.get(ii).getParent() == target.getParent()) {
                            treeNodes2.add(treeNodes.get(ii));
                        }
                    }
                    if (current.getParent() == target.getParent()) {
                        // 同级移动
                        int index = treeNodes2.indexOf(current);
                        if (index > 0) {
                            preCategoryID = treeNodes2.get(index - 1).getCID();
                        } else {
                            preCategoryID = "0";
                        }
                        nextCategoryID = target.getCID();
                    } else {
                        int index = treeNodes2.indexOf(target);
                        if (index > 0) {
                            preCategoryID = treeNodes2.get(index - 1).getCID();
                        } else {
                            preCategoryID = "0";
                        }
                        nextCategoryID = target.getCID();
                    }
                }

                // When placing among siblings rather than inside target, neither neighbor may be
                // one of the "-1000"/"-2000" folders.
                if (newParent != target) {
                    if (TextUtils.equals(preCategoryID, "-1000") || TextUtils.equals(preCategoryID, "-2000") || TextUtils.equals(nextCategoryID, "-1000") || TextUtils.equals(nextCategoryID, "-2000")) {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”不接收文件夹移入", "我知道了");
                        // 移到原来的位置
                        recoverPosition(startPosition, currentPosition);
                        return;
                    }
                }
                // Checked before the loading overlay is shown, so a missing connection only shows
                // a tip and restores the row.
                if (!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    // 移到原来的位置
                    recoverPosition(startPosition, currentPosition);
                    return;
                }
                // The clickable overlay blocks further touches, and so new drags, until the
                // response hides it.
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                activityBase.layout_rel_loading.setClickable(true);

                String finalPreCategoryID = preCategoryID;
                String finalNextCategoryID = nextCategoryID;
                String finalFatherCategoryID = fatherCategoryID;

                // The request and the cache write run on a pool thread; every change to the list
                // or views is posted back with runOnUiThread.
                MyApplication.executeInThreadPool(() -> {
                    try {
                        String paramter = "";
                        // The IDs are joined into the query as plain strings after
                        // CommClass.urlparam.
                        paramter = "/ajax/category.ashx?" + CommClass.urlparam + "&op=movefolder&categoryid=" + categoryID + "&fathercategoryid=" + finalFatherCategoryID + "&precategoryid=" + finalPreCategoryID + "&nextcategoryid=" + finalNextCategoryID;
                        String result = RequestServerUtil.GetDataString(paramter, true);

                        // An empty reply or the literal "-2000" is handled like a network error:
                        // hide the overlay and restore the row.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            //服务器故障
                            activityBase.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        activityBase.layout_rel_loading.setClickable(false);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);

                                        // 移到原来的位置
                                        recoverPosition(startPosition, currentPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }
                        // A reply that is not valid JSON or has no integer "status" throws and
                        // ends in the outer catch, which also restores the row.
                        JSONObject json = new JSONObject(result);
                        final int status = json.getInt("status");
                        // Only status 1 changes the model; every status still reaches the final UI
                        // runnable below, which hides the overlay.
                        if (status == 1) {
                            // 从之前的父节点中移除
                            activityBase.runOnUiThread(() -> {
                            try {
                            FolderTreeListContentInfo oldParentModel = current.getParent();
                            // The model tree is changed on the UI thread, before the UI
                            // callback runs. The old parent is collapsed when it has no children
                            // left, so it is not shown as an expanded empty folder.
                            if (oldParentModel != null) {
                                current.getParent().getChildNodes().remove(current);
                                if (current.getParent().getChildNodes().size() == 0) {
                                    current.getParent().setExpanded(false);
                                }
                            }
                            // 添加到新的父节点
                            current.setParent(newParent);
                            // The new level is one below the parent; for example, parent level 2
                            // gives level 3, which the indent in onBindViewHolder uses.
                            if (newParent != null) {
                                current.setLevel(newParent.getLevel() + 1);
                                // With a previous sibling, current is inserted right after the
                                // child whose CID equals preCategoryID; with "0" it becomes the
                                // first child, matching what was sent to the server.
                                if (!preCategoryID.equals("0")) {
                                    for (int i = 0; i < newParent.getChildNodes().size(); i++) {
                                        if (newParent.getChildNodes().get(i).getCID().equals(preCategoryID)) {
                                            newParent.getChildNodes().add(i + 1, current);
                                            break;
                                        }
                                   }
                                } else {
                                    // 添加到父节点的第一个位置
                                    newParent.getChildNodes().add(0, current);
                                }
                            } else {
                                current.setLevel(0);
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            });
                            // A non-empty Items array is written to the cache, its CategoryTS is
                            // saved as myCategoryLogID for this user, and current's children are
                            // rebuilt from the provider on the UI thread.
                            if (!json.isNull("Items")) {
                                if (json.getJSONArray("Items").length() > 0) {
                                    String categoryLogID = json.getString("CategoryTS");
                                    activityBase.cache.InsertFolder(result);
                                    MLog.i("f", "写入数据库文件夹内容完成...");
                                    // 更新日志ID记录
                                    UserInfoController userInfoController = new UserInfoController();
                                    userInfoController.updateByUserID("myCategoryLogID", categoryLogID, activityBase.userID);

                                    // 处理返回的数据
                                    activityBase.runOnUiThread(() -> {
                                        try {
                                            current.getChildNodes().clear();
                                            FolderTreeProvider folderTreeProvider = new FolderTreeProvider(activityBase);
                                            folderTreeProvider.createTree(current);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }

                        }
                        activityBase.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.layout_rel_loading.setClickable(false);
                                    if (status == 1) {
                                        // Found again by identity because the list may have
                                        // changed since the drop.
                                        int index = treeNodes.indexOf(current);
                                        // A merged row is still at its drop position, so it is
                                        // removed. If the new parent is expanded, the row is
                                        // reinserted at the end of its visible subtree; otherwise
                                        // expanding the parent splices in all its children,
                                        // current included.
                                        if (isMerge) {
                                            treeNodes.remove(index);
                                            notifyItemRemoved(index + getHeaderCount());
                                            if (newParent != null) {
                                                if (newParent.isExpanded()) {
                                                    int insertIndex = treeNodes.size();
                                                    // The subtree ends at the first later row whose
                                                    // level is not deeper than the parent. For example,
                                                    // a parent at index 2 with level 1, rows 3 and 4 at
                                                    // level 2 and row 5 at level 1 give insertIndex 5;
                                                    // with no such row it is the list end.
                                                    for (int j = treeNodes.indexOf(newParent) + 1; j < treeNodes.size(); j++) {
                                                        if (treeNodes.get(j).getLevel() <= newParent.getLevel()) {
                                                            insertIndex = j;
                                                            break;
                                                        }
                                                    }
                                                    treeNodes.add(insertIndex, current);
                                                    notifyItemInserted(insertIndex + getHeaderCount());
                                                } else {
                                                    unfoldOrRetract(newParent, null, true);
                                                }
                                            }
                                        } else {
                                            // A reordered row is already in place; rebinding it
                                            // applies the new level's indent.
                                            notifyItemChanged(index + getHeaderCount());
                                        }

                                        // The old parent's icon depends on its child count and
                                        // expanded flag, both possibly changed by the relink, so
                                        // it is rebound.
                                        if (oldParent != null) {
                                            notifyItemChanged(treeNodes.indexOf(oldParent) + getHeaderCount());
                                        }

                                    } else if (status == -100) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        // 移到原来的位置
                                        recoverPosition(startPosition, currentPosition);
                                    } else if (status == 10001) {
                                        activityBase.ShowTiShi(Uri.decode(json.getString("message")), 3000);
                                        // 移到原来的位置
                                        recoverPosition(startPosition, currentPosition);
                                    } else if(status==-1)
                                    {
                                        //私有文章不支持拖入
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”不接收文件夹移入", "我知道了");
                                        // 移到原来的位置
                                        recoverPosition(startPosition, currentPosition);
                                    }else if(status==-2)
                                    {
                                        //私有文章不支持拖动
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "“私有文章”文件夹不支持移动", "我知道了");
                                        // 移到原来的位置
                                        recoverPosition(startPosition, currentPosition);
                                    }else {
                                        // 移到原来的位置
                                        recoverPosition(startPosition, currentPosition);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(() -> {
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                            activityBase.layout_rel_loading.setClickable(false);
                            // 移到原来的位置
                            recoverPosition(startPosition, currentPosition);
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归累加：节点层级等于level且有子节点时计数加一，并继续统计下一层
     */
    private int getChildrenLevels(FolderTreeListContentInfo node, int childrenLevel, int level) {
        if (node.getChildNodes().size() == 0) return childrenLevel;
        if (node.getLevel() == level) {
            childrenLevel++;
            level++;
        }
        for (int i = 0; i < node.getChildNodes().size(); i++) {
            childrenLevel = getChildrenLevels(node.getChildNodes().get(i), childrenLevel, level);
        }
        return childrenLevel;
    }

    /**
     * 将移动的节点恢复到原来的位置
     */
    final void recoverPosition(int oldPositon, int currentPositon) {
        try {
            FolderTreeListContentInfo node = treeNodes.get(currentPositon);
            treeNodes.remove(currentPositon);
            treeNodes.add(oldPositon, node);
            notifyItemMoved(currentPositon + getHeaderCount(), oldPositon + getHeaderCount());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // 展开折叠
    public void unfoldOrRetract(FolderTreeListContentInfo model, ViewHolder holder, boolean isUnFold) {
        if (isUnFold) {
            try {
                int position = treeNodes.indexOf(model);
                model.setExpanded(true);
                for (FolderTreeListContentInfo node : model.getChildNodes()) {
                    node.setExpanded(false);
                    node.setLoadingICO(true);
                }
                // Children go right after the parent, so with the parent at index 4 and 3
                // children, indexes 5 to 7 are inserted and adapter positions 5+header onward are
                // notified.
                treeNodes.addAll(position + 1, model.getChildNodes());
                if (holder != null) {
                    holder.onBindViewHolder(position);
                } else {
                    notifyItemChanged(position + getHeaderCount());
                }

                notifyItemRangeInserted(position + 1 + getHeaderCount(), model.getChildNodes().size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else    //否则就是收缩
        {
            // When model is not in the list, indexOf gives -1 and the scan starts at index 0.
            int position = treeNodes.indexOf(model);
            model.setExpanded(false);
            List<FolderTreeListContentInfo> temp = new ArrayList<>();
            int start = position + 1;
            int tagLevel = model.getLevel();
            // Stops at the first row whose level is not deeper than model. For example, model at
            // index 2 with level 1 and rows 3 (level 2), 4 (level 3) and 5 (level 1) removes rows
            // 3 and 4 and notifies 3+header with count 2.
            for (int i = start; i < treeNodes.size(); i++) {
                if (tagLevel < treeNodes.get(i).getLevel()) {
                    if (treeNodes.get(i).isSelected()) {
                        treeNodes.get(i).setSelected(false);
                        try {
                            if (formPage.equals("sharefoldertree")) {
                                ((ShareFolderTree) activityBase).IsSelected = false;
                            } else {
                                ((FolderTree) activityBase).setIsSelected(false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Descendants are also marked collapsed so that expanding model again shows
                    // only its direct children.
                    treeNodes.get(i).setExpanded(false);
                    temp.add(treeNodes.get(i));
                } else
                    break;
            }
            treeNodes.removeAll(temp);
            notifyItemRangeRemoved(start + getHeaderCount(), temp.size());
            if (holder != null) {
                holder.onBindViewHolder(holder.getAdapterPosition() - getHeaderCount());
            } else {
                notifyItemChanged(position + getHeaderCount());
            }
            // Every collapse clears the host's selected flag, even when no removed row was
            // selected.
            try {
                if (formPage.equals("sharefoldertree")) {
                    ((ShareFolderTree) activityBase).IsSelected = false;
                } else {
                    ((FolderTree) activityBase).setIsSelected(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setOnTouchDragListener(OnTouchDragListener onTouchDragListener) {
        this.onTouchDragListener = onTouchDragListener;
    }

    /**
     * Folder row: binds one treeNodes entry, handles icon and row clicks, and takes part in drag
     * and merge through the drag helper callbacks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener, OnMergeListener {
        RelativeLayout layout_rel_category;
        RelativeLayout layout_rel_icon;
        ImageView ivSelector;
        View vDivider;
        TextView tvDefault;
        TextView txtCategoryName;
        TextView txtCategoryArtNum;
        ImageView imageviewIcon;
        ImageView imageviewDirect;
        ImageView imageviewCheck;
        ImageView ivMove;
        RelativeLayout rlContainer;

        /**
         * treeNodes index of this row when the drag started, later passed with the drop index to
         * doAtDragEnd.
         */
        private int startPosition;

        public ViewHolder(View v) {
            super(v);
            layout_rel_category = (RelativeLayout) v.findViewById(R.id.layout_rel_category);
            layout_rel_icon = (RelativeLayout) v.findViewById(R.id.layout_rel_icon);
            ivSelector = (ImageView) v.findViewById(R.id.iv_selector);
            vDivider = v.findViewById(R.id.v_divider);
            tvDefault = (TextView) v.findViewById(R.id.tv_default);
            txtCategoryName = (TextView) v.findViewById(R.id.ItemCategoryName);
            txtCategoryArtNum = (TextView) v.findViewById(R.id.ItemCategoryArtNum);
            imageviewIcon = (ImageView) v.findViewById(R.id.ItemIcon);
            imageviewDirect = (ImageView) v.findViewById(R.id.ItemDirect);
            imageviewCheck = (ImageView) v.findViewById(R.id.ItemCheck);
            ivMove = (ImageView) v.findViewById(R.id.iv_move);
            rlContainer = (RelativeLayout) v.findViewById(R.id.rl_container);
        }

        /**
         * position is a treeNodes index, already without the header.
         */
        void onBindViewHolder(int position) {
            final FolderTreeListContentInfo node = treeNodes.get(position);
            // The default tag is only shown in these states and only when getStrIsDefault() is
            // "1".
            if (IsTreeEditStateType.equals("edit") || IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart") || IsTreeEditStateType.equals("resave") || IsTreeEditStateType.equals("pick") || IsTreeEditStateType.equals("default") || IsTreeEditStateType.equals("document")) {
                if (TextUtils.equals(node.getStrIsDefault(), "1")) {
                    tvDefault.setVisibility(View.VISIBLE);
                } else {
                    tvDefault.setVisibility(View.GONE);
                }
            } else {
                tvDefault.setVisibility(View.GONE);
            }
            txtCategoryName.setText(node.getTitle());
            txtCategoryArtNum.setText(node.getArtNum());
            if (IsTreeEditStateType.equals("move")) {
                txtCategoryArtNum.setVisibility(View.GONE);
            } else {
                txtCategoryArtNum.setVisibility(View.VISIBLE);
            }

            // The right arrow is only used in "select", and is hidden for the selected folder.
            if (IsTreeEditStateType.equals("select")) {
                if (node.isSelected()) {
                    // 选中后，不显示右箭头
                    imageviewDirect.setVisibility(View.GONE);
                } else {
                    // 没有选中，显示右箭头
                    imageviewDirect.setVisibility(View.VISIBLE);
                }
            } else {
                imageviewDirect.setVisibility(View.GONE);
            }

            // This block decides the final visibility of the article count: hidden in "edit" or
            // for a selected node, shown otherwise.
            if (IsTreeEditStateType.equals("edit")) {
                txtCategoryArtNum.setVisibility(View.GONE);
            } else if (node.isSelected()) {
                // 选中后不显示文章数
                txtCategoryArtNum.setVisibility(View.GONE);
            } else {
                // 显示文章数
                txtCategoryArtNum.setVisibility(View.VISIBLE);
            }


            // IsNightMode "0" picks the day colors; any other value uses the night resources. The
            // arrow image is only drawn while the node's loading icon flag is on.
            if (activityBase.IsNightMode.equals("0")) {
                txtCategoryName.setTextColor(activityBase.getResources().getColor(R.color.tree_tit));
                txtCategoryArtNum.setTextColor(activityBase.getResources().getColor(R.color.color_80));
                if (node.getLoadingICO())
                    imageviewDirect.setImageResource(R.drawable.direct_no_frame);
                else
                    imageviewDirect.setImageDrawable(null);
                vDivider.setBackgroundColor(0xffd8d8d8);
            } else {
                if (node.getLoadingICO())
                    imageviewDirect.setImageResource(R.drawable.direct_no_frame_1);
                else
                    imageviewDirect.setImageDrawable(null);
                txtCategoryName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txtCategoryArtNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
            }
            // An empty-flagged folder's name turns red, overriding the palette color set just
            // above.
            if (node.getIsEmpty() == 1) {
                txtCategoryName.setTextColor(0xffff6562);
            }


            // Toggles expansion only for folders with children. In the listed states it then
            // clears every row's selection and resets the host selection to its defaults ("-1000"
            // for the share tree, "1" otherwise) before a full refresh. The listener gets the
            // node's index looked up again, since expansion may have moved rows.
            layout_rel_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (node.getChildNodes().size() > 0) {
                        if (node.isExpanded()) {
                            unfoldOrRetract(node, ViewHolder.this, false);
                        } else {
                            unfoldOrRetract(node, ViewHolder.this, true);
                        }
                    }
                    if (IsTreeEditStateType.equals("edit") || IsTreeEditStateType.equals("move") || IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart") || IsTreeEditStateType.equals("resave") || IsTreeEditStateType.equals("pick") || IsTreeEditStateType.equals("document") || IsTreeEditStateType.equals("default")) {
                        for (int j = 0; j < treeNodes.size(); j++) {
                            treeNodes.get(j).setSelected(false);
                        }
                        if (formPage.equals("sharefoldertree")) {
                            ((ShareFolderTree) activityBase).IsSelected = false;
                            ((ShareFolderTree) activityBase).selectCategoryID = "-1000";
                            ((ShareFolderTree) activityBase).selectCategoryName = "待分类";
                        } else {
                            ((FolderTree) activityBase).setIsSelected(false);
                            ((FolderTree) activityBase).selectCategoryID = "1";
                            ((FolderTree) activityBase).selectCategoryName = "我摘的";
                        }

                        notifyDataSetChanged();
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(arg0, treeNodes.indexOf(node));
                    }
                }
            });
            // The listener is set again on every bind because a recycled holder may now show a
            // different node.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // 编辑状态下，待分类文件夹不可选中
                    if (IsTreeEditStateType.equals("edit") && node.getCID().equals("-1000")) {
                        return;
                    }

                    // States outside the list, such as "select", use single selection: clear every
                    // row, select this node and publish it to the host activity.
                    if (!IsTreeEditStateType.equals("edit") && !IsTreeEditStateType.equals("move") && !IsTreeEditStateType.equals("writeart") && !IsTreeEditStateType.equals("editart") && !IsTreeEditStateType.equals("resave") && !IsTreeEditStateType.equals("pick") && !IsTreeEditStateType.equals("document") && !IsTreeEditStateType.equals("default")) {
                        //设置文件夹选中状态
                        for (int j = 0; j < treeNodes.size(); j++) {
                            treeNodes.get(j).setSelected(false);
                        }
                        node.setSelected(true);
                        notifyDataSetChanged();
                        if (node.isSelected()) {
                            if (formPage.equals("sharefoldertree")) {
                                //在树形页面设置文件夹选中状态
                                ((ShareFolderTree) activityBase).selectFolder = node;
                                ((ShareFolderTree) activityBase).IsSelected = true;
                                ((ShareFolderTree) activityBase).selectCategoryID = node.getCID();
                                ((ShareFolderTree) activityBase).selectCategoryName = node.getTitle();
                            } else {
                                //在树形页面设置文件夹选中状态
                                ((FolderTree) activityBase).selectFolder = node;
                                ((FolderTree) activityBase).selectCategoryID = node.getCID();
                                ((FolderTree) activityBase).selectCategoryName = node.getTitle();
                                ((FolderTree) activityBase).setIsSelected(true);
                                //设置按钮状态
                                ((FolderTree) activityBase).changeButtonState(node.getStrIsLocked(), node.getStrIsHaveChildren());
                            }
                            // mode为1时，通过EventBus通知选中的文件夹
                            if (activityBase instanceof FolderTree && ((FolderTree) activityBase).getMode() == 1) {

                                // 我的图书馆
                                if (((FolderTree) activityBase).isMine()) {
                                    EventBus.getDefault().post(new EventModel.Builder<>()
                                            .bindEventCode(5)
                                            .bindStr1(node.getCID())
                                            .bindStr2(node.getTitle())
                                            .bindArg1(node.getLevel())
                                            .build());
                                } else {  // 他人图书馆
                                    EventBus.getDefault().post(new EventModel.Builder<>()
                                            .bindEventCode(29)
                                            .bindStr1(node.getCID())
                                            .bindStr2(node.getTitle())
                                            .bindStr3(node.getArtNum())
                                            .build());
                                }
                            }

                        } else {
                            if (formPage.equals("sharefoldertree")) {
                                //在树形页面设置文件夹选中状态
                                ((ShareFolderTree) activityBase).selectFolder = null;
                                ((ShareFolderTree) activityBase).IsSelected = false;
                                ((ShareFolderTree) activityBase).selectCategoryID = "-1000";
                                ((ShareFolderTree) activityBase).selectCategoryName = "待分类";
                            } else {
                                //在树形页面设置文件夹选中状态
                                ((FolderTree) activityBase).selectFolder = null;
                                ((FolderTree) activityBase).setIsSelected(false);
                                ((FolderTree) activityBase).selectCategoryID = "1";
                                ((FolderTree) activityBase).selectCategoryName = "我摘的";
                            }
                        }


                    } else {
                        //更新选中状态
                        for (int j = 0; j < treeNodes.size(); j++) {
                            if (treeNodes.get(j).getCID() == node.getCID()) {
                                if (treeNodes.get(j).isSelected()) {
                                    //取消选中
                                    treeNodes.get(j).setSelected(false);
                                    node.setSelected(false);
                                } else {
                                    //选中
                                    treeNodes.get(j).setSelected(true);
                                    node.setSelected(true);
                                }
                            } else {
                                //取消选中
                                treeNodes.get(j).setSelected(false);
                            }
                        }
                        // The host activity mirrors the result: the node when selected, or the
                        // default ID and name when unselected.
                        if (node.isSelected()) {
                            if (formPage.equals("sharefoldertree")) {
                                //在树形页面设置文件夹选中状态
                                ((ShareFolderTree) activityBase).selectFolder = node;
                                ((ShareFolderTree) activityBase).IsSelected = true;
                                ((ShareFolderTree) activityBase).selectCategoryID = node.getCID();
                                ((ShareFolderTree) activityBase).selectCategoryName = node.getTitle();
                            } else {
                                //在树形页面设置文件夹选中状态
                                ((FolderTree) activityBase).selectFolder = node;
                                ((FolderTree) activityBase).selectCategoryID = node.getCID();
                                ((FolderTree) activityBase).selectCategoryName = node.getTitle();
                                ((FolderTree) activityBase).setIsSelected(true);
                                //设置按钮状态
                                ((FolderTree) activityBase).changeButtonState(node.getStrIsLocked(), node.getStrIsHaveChildren());
                            }
                        } else {
                            if (formPage.equals("sharefoldertree")) {
                                //在树形页面设置文件夹选中状态
                                ((ShareFolderTree) activityBase).selectFolder = null;
                                ((ShareFolderTree) activityBase).IsSelected = false;
                                ((ShareFolderTree) activityBase).selectCategoryID = "-1000";
                                ((ShareFolderTree) activityBase).selectCategoryName = "待分类";
                            } else {
                                //在树形页面设置文件夹选中状态
                                ((FolderTree) activityBase).selectFolder = null;
                                ((FolderTree) activityBase).setIsSelected(false);
                                ((FolderTree) activityBase).selectCategoryID = "1";
                                ((FolderTree) activityBase).selectCategoryName = "我摘的";
                            }
                        }
                        // Several rows may change selection at once, so the whole list is redrawn.
                        notifyDataSetChanged();
                    }
                    // The index is looked up by identity, so it is a treeNodes index without the
                    // header.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(arg0, treeNodes.indexOf(node));
                    }
                }
            });

            // Private folders use their own icon set; each set has three icons, for no children,
            // collapsed and expanded.
            if (node.isPrivate()) {
                if (node.getChildNodes().size() == 0)
                    imageviewIcon.setImageResource(R.drawable.node_edit_private);
                else if (!node.isExpanded()) {
                    imageviewIcon.setImageResource(R.drawable.node_edit_private_expand);
                } else {
                    imageviewIcon.setImageResource(R.drawable.node_edit_private_unexpand);
                }
            } else {
                if (node.getChildNodes().size() == 0)
                    imageviewIcon.setImageResource(R.drawable.node_edit);
                else if (!node.isExpanded()) {
                    imageviewIcon.setImageResource(R.drawable.node_edit_expand);
                } else {
                    imageviewIcon.setImageResource(R.drawable.node_edit_unexpand);
                }
            }

            // In edit mode a touch-down on the move handle hands this holder to
            // onTouchDragListener. Returning false lets the touch keep reaching other handlers.
            if (IsTreeEditStateType.equals("edit")) {
                ivSelector.setVisibility(View.VISIBLE);
                imageviewCheck.setVisibility(View.GONE);
                ivMove.setVisibility(View.VISIBLE);
                ivMove.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (onTouchDragListener != null) {
                                onTouchDragListener.onTouchDrag(ViewHolder.this);
                            }
                        }
                        return false;
                    }
                });
                // The handle is faded at level 4 and deeper, matching the level check that rejects
                // such drags in doAtDragEnd.
                if (node.getLevel() >= 4)   //5级以上，ivMove变为很淡，表示不可以拖动
                    ivMove.setAlpha(0.2f);
                else
                    ivMove.setAlpha(1.0f);
                if (activityBase.IsNightMode.equals("0")) {
                    if (node.isSelected()) {
                        ivSelector.setImageResource(R.drawable.recharge_select);
                    } else if (node.getCID().equals("-1000")) {
                        ivSelector.setImageResource(R.drawable.recharge_select_unable);
                    } else {
                        ivSelector.setImageResource(R.drawable.recharge_unselect);
                    }
                } else {
                    if (node.isSelected()) {
                        ivSelector.setImageResource(R.drawable.recharge_select);
                    } else if (node.getCID().equals("-1000")) {
                        ivSelector.setImageResource(R.drawable.recharge_select_unable_1);
                    } else {
                        ivSelector.setImageResource(R.drawable.recharge_unselect_1);
                    }
                }
                if (activityBase.IsNightMode.equals("0")) {
                    rlContainer.setBackgroundResource(R.drawable.listview_bg);
                } else {
                    rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                }
            } else {
                // Outside edit mode a check mark and tinted background mark the selected row
                // instead of the selector.
                ivSelector.setVisibility(View.GONE);
                imageviewCheck.setVisibility(View.VISIBLE);
                ivMove.setVisibility(View.GONE);
                if (node.isSelected()) {
                    imageviewCheck.setImageResource(R.drawable.checkedfodler);
                } else {
                    imageviewCheck.setImageDrawable(null);
                }
                if (activityBase.IsNightMode.equals("0")) {
                    if (node.isSelected()) {
                        rlContainer.setBackgroundColor(0xffFAFAFA);
                    } else {
                        rlContainer.setBackgroundResource(R.drawable.listview_bg);
                    }
                } else {
                    if (node.isSelected()) {
                        rlContainer.setBackgroundColor(0xff292a2f);
                    } else {
                        rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                    }
                }
            }

            // The last row's divider aligns to the parent's left edge, and other rows align it
            // under the icon. Both rules are set in either case because recycled holders keep
            // rules from earlier binds.
            if (position == treeNodes.size() - 1) {
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_rel_icon);
            }

            // Indents 10dp per level, so level 3 becomes 30dp converted to pixels.
            layout_rel_category.setPadding(DensityUtil.dip2px(activityBase, (10 * node.getLevel())), 0, 0, 0);
        }

        /**
         * Folder rows start dragging on long press; the header holders return false.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * Records the start index and fades the row. An expanded folder is collapsed first, so its
         * children are removed from the list instead of staying behind while it moves.
         */
        @Override
        public void onItemSelected() {
            MLog.i("onItemSelected");
            //统计埋点
            StatManager.INSTANCE.statClick("a14-p0-b2");
            dragViewHolder = ViewHolder.this;
            itemView.setAlpha(0.7f);
            ViewHolder.this.startPosition = getAdapterPosition() - getHeaderCount();
            FolderTreeListContentInfo node = treeNodes.get(startPosition);
            if (node.isExpanded()) {
                unfoldOrRetract(node, ViewHolder.this, false);
            }
        }

        /**
         * The drop index comes from getAdapterPosition without the header and, with the saved
         * start index, is handed to doAtDragEnd for checks and the server move.
         */
        @Override
        public void onItemFinish() {//拖动结束
            MLog.i("onItemFinish");
            dragViewHolder = null;
            itemView.setAlpha(1.0f);
            int currentPosition = getAdapterPosition() - getHeaderCount();
            doAtDragEnd(startPosition, currentPosition);
        }

        @Override
        public void onPrepareBeMerge() {
            MLog.i("onPrepareBeMerge");
        }

        /**
         * Draws a framed background on this row while a dragged row is held over it as a merge
         * target; onCancelMerge restores the normal background.
         */
        @Override
        public void onPrepareMerge() {
            MLog.i("onPrepareMerge");
            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.drawable.shape_frame_e8e9ea_10dp);
            } else {
                rlContainer.setBackgroundResource(R.drawable.shape_frame_292a2f_10dp);
            }
        }

        @Override
        public void onCancelMerge() {
            MLog.i("onCancelMerge");
            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.drawable.listview_bg);
            } else {
                rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
            }
        }

        @Override
        public void onMerge(RecyclerView.ViewHolder selected) {
            MLog.i("onMerge");
        }

        @Override
        public boolean canBeMerged() {
            return true;
        }
    }

    /**
     * Header row for "edit"; it has no data to bind and cannot be dragged.
     */
    private class EditTipViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView tvTitle;

        public EditTipViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
        }

        void onBindViewHolder(int position) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }
    }

    /**
     * Header row for "select" showing the all-articles entry; it cannot be dragged.
     */
    private class AllArticleViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {

        private View header;
        private LinearLayout llAllArt;
        private ImageView ivHeaderIcon;
        private TextView tvHeaderTitle;
        private TextView tvHeaderNum;
        private ImageView ivHeaderDirect;

        public AllArticleViewHolder(View v) {
            super(v);
            // The clickable area is the ll_content view, not the whole item view.
            header = itemView.findViewById(R.id.ll_content);
            llAllArt = (LinearLayout) v.findViewById(R.id.ll_all_art);
            ivHeaderIcon = (ImageView) v.findViewById(R.id.iv_header_icon);
            tvHeaderTitle = (TextView) v.findViewById(R.id.tv_header_title);
            tvHeaderTitle.setText("全部文章");
            tvHeaderNum = (TextView) v.findViewById(R.id.tv_header_num);
            // The count is set once here, so a recycled header keeps the value from construction.
            tvHeaderNum.setText(allArticleNum + "");
            ivHeaderDirect = (ImageView) v.findViewById(R.id.iv_header_direct);
        }

        void onBindViewHolder(int position) {
            // Clicks are forwarded to onAllArticleClickListener, read when the click happens, so
            // setting it after binding still works.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAllArticleClickListener != null) {
                        onAllArticleClickListener.onClick(v);
                    }
                }
            });
            if (activityBase.IsNightMode.equals("0")) {
                header.setBackgroundColor(0xffefeff4);
                llAllArt.setBackgroundResource(R.drawable.listview_bg);
                tvHeaderTitle.setTextColor(0xff282828);
                tvHeaderNum.setTextColor(0xff999999);
                ivHeaderDirect.setImageResource(R.drawable.direct_no_frame);
                ivHeaderIcon.setImageResource(R.drawable.new_article_mylib);
            } else {
                header.setBackgroundResource(R.color.bg_level_1_night);
                llAllArt.setBackgroundResource(R.drawable.listview_bg_1);
                tvHeaderTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvHeaderNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                ivHeaderDirect.setImageResource(R.drawable.direct_no_frame_1);
                ivHeaderIcon.setImageResource(R.drawable.new_article_mylib_1);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }
    }
}
