/*
 * Keeps a folder hierarchy shown in a RecyclerView as a flat row list, treeNodes, in which an
 * expanded folder's children sit directly below it and collapsed subtrees have no rows. A load
 * runs on a thread-pool worker: the provider builds the nodes, the comparator sorts them into
 * treeNodesTemp, and handlerTree on the main thread copies them into treeNodes, marks the selected
 * row, builds the adapter, layout manager and drag helper on the first load, then opens the path
 * to the selected folder or to empty folders. Server calls for delete, move and the create check
 * also run on workers; delete and move report to handlerTreeSuccess through a what code, while the
 * create check resumes on the UI thread and may open FolderNew. Messages posted to
 * handlerTreeEditRefresh rename or insert rows in place, or reload the tree. The adapter and
 * layoutManager exist only after the first handlerTree load, and SelectCategoryID and opTypeTree
 * must be set before a handler that reads them runs.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.activity.FolderNew;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.FolderTreeListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.ArticleCategoryComparator;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnTouchDragListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback;
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemTouchHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FolderTreeUtil {
    /**
     * Stores the id that the showFolderTree worker passes to the provider; the worker reads the
     * field when it runs, so set it before starting a load.
     */
    public void SetUserID(String UserID){
        userID = UserID;
        MLog.w("sql","SetUserID:"+userID);
    }

    /**
     * Per-user key for getTreeNodes; null until SetUserID is called.
     */
    String userID;
    /**
     * Built once in InitListTree and shared by both loaders, which copy LoadingICO onto it before
     * each fetch.
     */
    com.obvetro.client.util.FolderTreeProvider dataProvider = null;

    /**
     * Rows currently shown, in display order. The same list object is given to the adapter when it
     * is created, so it is changed in place and followed by notifyDataSetChanged, never
     * reassigned. A folder's children have rows right after it only while it is expanded.
     */
    public ArrayList<FolderTreeListContentInfo> treeNodes = new ArrayList<FolderTreeListContentInfo>();

    /**
     * Sorted result of the latest background load. Workers swap in a whole new list; handlerTree
     * case 1 copies it into treeNodes and handlerTreeEditRefresh case 2 walks it to reopen the
     * selected path.
     */
    public ArrayList<FolderTreeListContentInfo> treeNodesTemp = new ArrayList<FolderTreeListContentInfo>();

    /**
     * Stays null until handlerTree handles its first what 1 message, which builds it around
     * treeNodes.
     */
    public FolderTreeListAdapter adapter=null;
    /**
     * 是否正在同步中
     */
    public boolean isIngSync = false;


    ActivityBase activityBase;
    RecyclerView listTree;
    /**
     * Decides which host class is cast to: "sharefoldertree" means ShareFolderTree, "foldertree"
     * means FolderTree, and "mylibrary" skips the loading overlay. The casts assume the value
     * matches the real host.
     */
    String formPage;
    private int allArticleNum;
    private View.OnClickListener onAllArticleClickListener;
    private OnItemClickListener onItemClickListener;


    /**
     * Only registers the provider and the scroll listener; no rows, adapter or layout manager
     * exist until showFolderTree or showCategoryTree finishes.
     */
    public FolderTreeUtil(ActivityBase activityBase, RecyclerView listTree, String formPage, int allArticleNum) {
        this.activityBase = activityBase;
        this.listTree = listTree;

        this.formPage = formPage;
        this.allArticleNum = allArticleNum;
        InitListTree();
    }

    /**
     * 全部文章点击事件
     *
     * @param onAllArticleClickListener
     */
    public void setOnAllArticleClickListener(View.OnClickListener onAllArticleClickListener) {
        // Kept so handlerTree can hand it to the adapter it creates on the first load; also passed
        // on at once when the adapter already exists.
        this.onAllArticleClickListener = onAllArticleClickListener;
        if (adapter != null) {
            adapter.setOnAllArticleClickListener(onAllArticleClickListener);
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Only stored; handlerTree passes it to the adapter when it creates one, so set it before the
     * first load completes.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    boolean IsSelected = false;
    /**
     * Mode string. It chooses which row handlerTree marks selected, makes "edit" drop the -1000
     * row, is passed to the provider and the adapter, and limits checkScrollToDefault and
     * clearSelected to certain modes. Empty by default, which selects no row after a load.
     */
    public String IsTreeEditStateType = "";
    /**
     * Last requested folder operation. handlerTreeEditRefresh case 1 branches on it and
     * handlerTree reacts to "new" and "refreshshow"; "refreshshow" is cleared after use so it
     * triggers only once.
     */
    public String opTypeTree = "";
    /**
     * Last flag given to a loader; copied to the provider before the fetch and onto every node in
     * handlerTree.
     */
    public boolean LoadingICO = true;

    public void InitListTree(){
        dataProvider = new com.obvetro.client.util.FolderTreeProvider(activityBase);

        // Records the position to restore after rows are inserted: when scrolling stops, the first
        // visible adapter position; on every state change, the pixel top of the first child view,
        // or 0 with no children.
        listTree.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    if (newState==RecyclerView.SCROLL_STATE_IDLE){
                        scrolledX = layoutManager.findFirstVisibleItemPosition();
                    }
                    if (adapter != null) {
                        View topView = listTree.getChildAt(0);
                        scrolledY = topView != null ? topView.getTop() : 0;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }



    /**
     * 选中时检查是否需要展开目录，如果是，则展开目录。
     */
    private boolean checkOpenSelectedItem;
    /**
     * Created together with the adapter in handlerTree and reused; every scroll call in this class
     * goes through it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * 检查是否需要默认选中项
     */
    private void checkScrollToDefault() {
        try {
            //writeart时，需要定位到默认目录，这时列表需要滚动到默认位置
            // default 列表需要滚动到保存到位置
            if (IsTreeEditStateType.equals("pick")
                    || IsTreeEditStateType.equals("resave")
                    || IsTreeEditStateType.equals("writeart")
                    || IsTreeEditStateType.equals("default")
                    || IsTreeEditStateType.equals("document")) {
                // 寻找默认项
                int position = -1;
                for (int i = 0; i < treeNodes.size(); i++) {
                    if (TextUtils.equals(treeNodes.get(i).getStrIsDefault(), "1")) {
                        position = i;
                        break;
                    }
                }
                // 如果没有默认项，查找待分类
                if (position == -1) {
                    for (int i = 0; i < treeNodes.size(); i++) {
                        if (TextUtils.equals(treeNodes.get(i).getCID(), "-1000")) {
                            position = i;
                            treeNodes.get(i).setStrIsDefault("1");
                            break;
                        }
                    }
                }
                // 滚动到目标位置
                if (position >= 0) {
                    // The row is placed half the list height from the top, less 22dp. Example: a
                    // 1000px tall list at density 3 gives 500 − 66 = 434px.
                    int offset = listTree.getMeasuredHeight() / 2 - DensityUtil.dip2px(activityBase, 22);
                    layoutManager.scrollToPositionWithOffset(position, offset);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Opens every ancestor of the folder with id SelectCategoryID, and the folder itself if it has
     * children, marks it selected and scrolls to it. handlerTree calls it after each load started
     * by showFolderTree.
     */
    private void checkOpenSelectedItem() {
        try {
            // Skipped with no selected id, or once the guard field of the same name is set; after
            // the guard is set, later loads no longer reopen the path.
            if (TextUtils.isEmpty(SelectCategoryID) || checkOpenSelectedItem) {
                return;
            }
            if (!isIngSync) {
                checkOpenSelectedItem = true;
            }
            // Looked up with the provider's search over the loaded nodes; an id it does not find
            // leaves the rows unchanged.
            FolderTreeListContentInfo categoryInfo = com.obvetro.client.util.FolderTreeProvider.findFolderById(treeNodes, SelectCategoryID);
            if (categoryInfo == null) {
                return;
            }
            // 存放需要展开的文件夹
            List<FolderTreeListContentInfo> openItemList = new ArrayList<>();
            if(categoryInfo.getHasChild()){
                openItemList.add(categoryInfo);
            }
            // Adds each ancestor, nearest first, so the list ends with the top-level folder.
            FolderTreeListContentInfo p = categoryInfo;
            while (p != null) {
                if (p.getParent() != null) {
                    // 树和子树都加入，分别展开节点用。
                    openItemList.add(p.getParent());
                }
                p = p.getParent();
            }

            // Expands from the top-level folder down, because a folder has a row for indexOf only
            // after its parent's children were inserted. Example: for A > B > C where C has
            // children, the list is [C, B, A]; A's children go in after A, then B's after B, then
            // C's after C.
            for (int i = openItemList.size() - 1; i >= 0; i--) {
                FolderTreeListContentInfo item = openItemList.get(i);
                item.setExpanded(true);
                int index = treeNodes.indexOf(item);
                treeNodes.addAll(index + 1, item.getChildNodes());
            }
            categoryInfo.setSelected(true);
            // The share page keeps its own selected folder and permission state in step with this
            // selection.
            if(activityBase instanceof ShareFolderTree){
                ((ShareFolderTree)activityBase).selectFolder = categoryInfo;
                ((ShareFolderTree)activityBase).updatePermissionByCategory();
            }
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(treeNodes.indexOf(categoryInfo));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after a showCategoryTree load. Flattens the whole tree, flags every ancestor of each
     * folder whose empty marker is 1 as needing to unfold, then expands the flagged rows.
     */
    private void checkOpenEmptyItem() {
        try {
            List<FolderTreeListContentInfo> list = new ArrayList();
            com.obvetro.client.util.FolderTreeProvider.getListFromTree(treeNodes, list);
            for (FolderTreeListContentInfo info : list) {
                if (info.getIsEmpty() == 1) {
                    FolderTreeListContentInfo tmp = info.getParent();
                    while (tmp != null) {
                        tmp.setNeedUnfold(true);
                        tmp = tmp.getParent();
                    }
                }
            }
            // Children are inserted right after their parent, so the loop reaches them later in
            // the same pass and expands flagged descendants too. Example: with R and its child S
            // flagged, R's children are inserted after R; a later step reaches S and inserts S's
            // children.
            for (int i = 0; i < treeNodes.size(); i++) {
                FolderTreeListContentInfo f = treeNodes.get(i);
                if (f.isNeedUnfold() && !CommClass.isEmptyList(f.getChildNodes())) {
                    f.setExpanded(true);
                    treeNodes.addAll(treeNodes.indexOf(f) + 1, f.getChildNodes());
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the selected mark on all visible rows; folders inside collapsed parents have no row
     * and keep theirs.
     */
    public void changeFolderTreeSelect(){
        try {
            if (treeNodes != null && treeNodes.size() > 0) {
                for (int i=0; i< treeNodes.size(); i++){
                    treeNodes.get(i).setSelected(false);
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Starts a full reload: empties the visible list at once, shows the loading overlay except on
     * the library page, then fetches on a worker and hands over to handlerTree with what 1 and
     * arg1 0, which leads to checkOpenSelectedItem.
     */
    public void showFolderTree(boolean isLoadingICO) {
        try {
            MLog.i("showFolderTree","showFolderTree");
            LoadingICO = isLoadingICO;
            if (treeNodes != null && treeNodes.size() > 0) {
                treeNodes.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
            //写入或编辑，我的图书馆进入不显示loading
            if (!formPage.equals("mylibrary")) {
                // handlerTree clears the same isLoadingTree flag and hides the overlay when the
                // data arrives.
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                if(formPage.equals("sharefoldertree")){
                    ((ShareFolderTree)activityBase).isLoadingTree = true;
                }else if(formPage.equals("foldertree")){
                    ((FolderTree)activityBase).isLoadingTree = true;
                }
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // The lock makes overlapping showFolderTree workers run one after another, so
                    // two fetches do not use the provider or set treeNodesTemp at the same time.
                    synchronized (FolderTreeUtil.this){
                        try {
                            IsSelected = false;
                            dataProvider.LoadingICO = LoadingICO;
                            // The field is replaced by the provider's list once it is sorted, so
                            // the list the main thread may be copying is never changed here.
                            ArrayList<FolderTreeListContentInfo> loadedNodes = dataProvider.getTreeNodes(userID, IsTreeEditStateType);
                            if (IsTreeEditStateType.equals("edit")) {
                                Collections.sort(loadedNodes, new ArticleCategoryComparator(true));
                            } else {
                                Collections.sort(loadedNodes, new ArticleCategoryComparator(true));
                            }
                            treeNodesTemp = loadedNodes;
                            // Posted after treeNodesTemp is assigned so the handler can read this
                            // load's result.
                            handlerTree.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示缓存文件夹树形。
     */
    public void showCategoryTree(boolean isLoadingICO, final HashMap<String, ArrayList<FolderTreeListContentInfo>> hashMapCategory) {
        try {
            LoadingICO = isLoadingICO;
            if (treeNodes != null && treeNodes.size() > 0) {
                treeNodes.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        IsSelected = false;
                        dataProvider.LoadingICO = LoadingICO;
                        ArrayList<FolderTreeListContentInfo> loadedNodes = dataProvider.getCategoryTreeNodes(hashMapCategory);
                        Collections.sort(loadedNodes, new ArticleCategoryComparator(true));
                        treeNodesTemp = loadedNodes;
                        Message message = Message.obtain();
                        message.what = 1;
                        // arg1 1 tells handlerTree to open folders flagged empty instead of the
                        // selected path.
                        message.arg1 = 1;
                        handlerTree.sendMessage(message);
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
     * Id of the folder being acted on or selected. Set by PostRequestByCategoryID and both
     * OperateFolder methods; read by handlerTree for selection, by AddChileTree to find the parent
     * or sibling row, and by the rename, move and delete handlers.
     */
    public String SelectCategoryID;
    /***
     * 根据目录ID对该目录进行相关操作
     * @param op 操作英文简写
     * @param categoryID 操作的目录ID
     * 操作说明
     * delete 删除文件夹
     * move 移动文章
     * **/
    public void PostRequestByCategoryID(String op, String categoryID, final String ArtIDs) {
        try {
            // Returns before any field or overlay changes, so a refused call leaves the state as
            // it was.
            if (!NetworkManager.isConnection()) {

                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            // These fields are set for the handlers. The worker uses the op and categoryID
            // passed to this call.
            opTypeTree = op;
            if (activityBase.layout_rel_loading != null) {
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            } else {
                activityBase.ShowTiShi("正在处理中");
            }
            SelectCategoryID = categoryID;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
                    Message message = new Message();
                    try {
                        String respstr, respjson;
                        // Any other op value gives an empty path, which is still sent.
                        if (op.equals("delete")) {
                            respstr = "/Ajax/Category.ashx?" + CommClass.urlparam + "&op=deletenew&categoryID=" + categoryID;
                        } else if (op.equals("move")) {
                            respstr = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=move&aid=" + ArtIDs + "&categoryid=&t_categoryID=" + categoryID;
                        } else {
                            respstr = "";
                        }
                        respstr = RequestServerUtil.GetDataString(respstr, true);
                        // A reply equal to "-2000" or an empty reply gives what 2; a null reply
                        // throws here and the catch also gives what 2.
                        if (!respstr.equals("-2000")) {
                            if (respstr != null && !respstr.equals("")) {
                                JSONObject json = new JSONObject(respstr);
                                // The status is read as a string and compared against string
                                // codes.
                                respjson = json.getString("status").toString();
                                if (respjson.equals("1")) {
                                    if (op.equals("delete")) {
                                        message.what = 1;
                                    } else if (op.equals("move")) {
                                        String aids = json.getString("successarticleid");
                                        message.what = 4;
                                        message.obj = aids;
                                        if (aids != null && !aids.equals("")) {
                                            // Example: "12,34,56" gives arg1 3. With an empty id
                                            // list arg1 stays 0.
                                            message.arg1 = aids.split(",").length;
                                        }
                                        //同步更新本地数据库
                                        String tablename = LocalStorageUtil.GetTABLENAME("-100");
                                        sqlcs.UpdateArticleCategoryID(aids, categoryID, tablename);
                                        /**移动到不展示目录需要同时更新权限**/
                                        String isvisiable = sqlcs.GetCategoryIsVisiable(categoryID);
                                        if (isvisiable.equals("0")) {
                                            sqlcs.UpateArticlePermission(aids);
                                        }
                                        CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
                                        CacheArtContentController cacheArtContentController = new CacheArtContentController();
                                        // An empty successarticleid gives no ids to update.
                                        String[] aidArr = TextUtils.isEmpty(aids) ? new String[0] : aids.split(",");
                                        // Each id must parse as an int; if one does not, the catch
                                        // below turns the result into what 2 after the earlier
                                        // local updates have run.
                                        for (int i = 0; i < aidArr.length; i++) {
                                            crawLingFinishController.updateCategoryInfo(Integer.parseInt(aidArr[i]), categoryID);
                                            cacheArtContentController.updateCategoryIDByOperation(Integer.parseInt(aidArr[i]), categoryID);
                                        }
                                    }
                                } else if (respjson.equals("-1")) {
                                    message.what = 2;
                                } else if (respjson.equals("-2")) {
                                    message.what = 3;
                                } else if (respjson.equals("-3")) {
                                    message.what = 6;
                                } else if (respjson.equals("-4")) {
                                    String respMsg = json.getString("message");
                                    respMsg = URLDecoder.decode(respMsg);
                                    message.what = 8;
                                    message.obj = respMsg;
                                }
                            } else {
                                message.what = 2;
                            }
                        } else {
                            message.what = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = 2;
                    }
                    handlerTreeSuccess.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     * 对文件夹进行编辑
     * @param op
     * @param categoryID
     * @param CategoryName
     * @param istreeedit
     */
    public void OperateFolder(String op, String categoryID, String CategoryName, String istreeedit) {
        try {
            SelectCategoryID = categoryID;
            opTypeTree = op;
            Intent intent = new Intent();
            intent.putExtra("opTypeTree", op);
            intent.putExtra("formPage", formPage);
            intent.putExtra("CategoryID", SelectCategoryID);
            intent.putExtra("CategoryName", CategoryName);
            intent.putExtra("IsTreeEditStateType", istreeedit);
            // Copies the host's fromOut extra, false when it is absent.
            intent.putExtra("fromOut", activityBase.getIntent().getBooleanExtra("fromOut", false));
            intent.setClass(activityBase, FolderNew.class);

            activityBase.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     * 对文件夹进行编辑
     * @param op
     * @param categoryID
     * @param CategoryName
     * @param istreeedit
     */
    public void OperateFolder(final String op, final String categoryID, final String CategoryName, final String istreeedit, final String strIsNightMode) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            //创建文件夹前先请求是否可以创建，重命名不请求
            Runnable toNext = () -> {
                try {
                    SelectCategoryID = categoryID;
                    opTypeTree = op;
                    Intent intent = new Intent();
                    intent.putExtra("opTypeTree", op);
                    intent.putExtra("formPage", formPage);
                    intent.putExtra("CategoryID", SelectCategoryID);
                    intent.putExtra("CategoryName", CategoryName);
                    intent.putExtra("IsTreeEditStateType", istreeedit);
                    intent.putExtra("strIsNightMode", strIsNightMode);
                    intent.setClass(activityBase, FolderNew.class);
                    intent.putExtra("fromOut", activityBase.getIntent().getBooleanExtra("fromOut", false));
                    activityBase.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            if(op.equals("rename")){
                toNext.run();
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String respstr;
                        int status;
                        JSONObject json;
                        respstr = "/ajax/Category.ashx?" + CommClass.urlparam + "&op=iscancreate";
                        respstr = RequestServerUtil.GetDataString(respstr, true);
                        // TextUtils.isEmpty also covers null, so a null, empty or "-2000" reply
                        // hides the overlay and shows the network message.
                        if (TextUtils.isEmpty(respstr) || respstr.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        json = new JSONObject(respstr);
                        // A missing status key throws and ends in the outer catch, which shows the
                        // same network message.
                        status = json.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    // Status 1 with iscancreatefolder 1 opens FolderNew; with any
                                    // other value an EventModel with code 74 is posted on EventBus
                                    // instead. Status -100 shows the network message, 10001 shows
                                    // the server's URI-decoded message, and any other status only
                                    // hides the overlay.
                                    if (status == 1) {
                                        //iscancreatefolder=0就是不能创建1就可以创建
                                        int canCreateFolder = json.getInt("iscancreatefolder");
                                        if (canCreateFolder == 1) {
                                            toNext.run();
                                        } else {
                                            EventBus.getDefault().post(new EventModel<>(74));
                                        }
                                    } else if (status == -100) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } else if (status == 10001) {
                                        activityBase.ShowTiShi(Uri.decode(json.getString("message")), 3000);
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
                                activityBase.layout_rel_loading.setVisibility(View.GONE);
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


    /****
     * 对加载出来的文件树进行操作
     * @param ParentNode
     * @param CategoryID
     * @param CategoryName
     * @param position
     */
    private void CreateChildNode(FolderTreeListContentInfo ParentNode, String CategoryID, String CategoryName, int position, String strIsDefault, String strIsLocked, String strIsVisible,String strIsHaveChildren) {
        try {
            MLog.i("parentNode", ParentNode.getTitle());
            MLog.i("CategoryName", CategoryName);
            FolderTreeListContentInfo fc = new FolderTreeListContentInfo(CategoryID, CategoryName, "0", activityBase.IsNightMode, strIsDefault, strIsLocked, strIsVisible,strIsHaveChildren);
            fc.setHasParent(true);
            fc.setLevel(ParentNode.getLevel() + 1);
            fc.setParent(ParentNode);
            // 超过四级时不展开该节点。
            boolean observe = ParentNode.getLevel() + 1 > 4;

            ParentNode.addChild(0, fc);
            ParentNode.setIsDirectory(true);
            ParentNode.setHasChild(true);
            if (!observe) {
                ReExpandedNode(position, ParentNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved by the scroll listener: scrolledX is the first visible adapter position, scrolledY the
     * pixel top of the first child view; ReExpandedNode and the share reopen scroll back to them.
     */
    int scrolledX = 0;
    int scrolledY = 0;

    /**
     * Inserts a newly created folder into the visible rows. With ischile it becomes a child of the
     * visible row whose id is SelectCategoryID; otherwise it becomes a top-level folder or a
     * sibling of that row. In the child and sibling cases nothing is added when no visible row has
     * that id.
     */
    public void AddChileTree(String CategoryID, String CategoryName, boolean ischile, String strIsDefault, String strIsLocked, String strIsVisible,String strIsHaveChildren) {
        try {
            if (ischile) {
                for (int i = 0; i < treeNodes.size(); i++) {
                    FolderTreeListContentInfo parentNode = treeNodes.get(i);
                    MLog.i("ExpandedTree", "parentNode.getCID():" + parentNode.getCID());
                    if (parentNode.getCID().equals(SelectCategoryID)) {
                        // Parents at level 4 or deeper take no children here.
                        if (parentNode.getLevel() >= 4) {

                            return;
                        }
                        CreateChildNode(parentNode, CategoryID, CategoryName, i, strIsDefault, strIsLocked, strIsVisible,strIsHaveChildren);
                        break;
                    }
                }

            } else {
                // These three ids start a new top-level folder instead of a sibling.
                if (SelectCategoryID.equals("1") || SelectCategoryID.equals("-100") || SelectCategoryID.equals("-1000")) {
                    MLog.i("AddChileTree", "创建一级文件夹");

                    FolderTreeListContentInfo fc = new FolderTreeListContentInfo(CategoryID, CategoryName, "0", activityBase.IsNightMode, strIsDefault, strIsLocked, strIsVisible,strIsHaveChildren);
                    fc.setHasParent(false);
                    fc.setLevel(0);
                    fc.setParent(null);
                    fc.setIsDirectory(false);
                    fc.setHasChild(false);
                    fc.setExpanded(false);
                    int index = 0;
                    // Finds the top-level row whose negative id is closest to zero and inserts the
                    // new folder before it; every top-level id must parse as an int. Example:
                    // top-level ids 1, 25, -1000, -100 in rows 0 to 3: -1000 at row 2 is replaced
                    // by -100 at row 3, so the folder goes in at row 3, ahead of -100.
                    int customFolderMinID = -99999999;
                    for (int i = 0; i < treeNodes.size(); i++) {
                        if (!treeNodes.get(i).getHasParent()) {
                            int categoryID = Integer.parseInt(treeNodes.get(i).getCID());
                            if (categoryID < 0 && categoryID > customFolderMinID) {
                                customFolderMinID = categoryID;
                                index = i;
                            }

                        }
                    }
                    // customFolderMinID keeps its start value when no top-level row has a
                    // negative CID. The folder is then appended at the end.
                    if (customFolderMinID == -99999999) {
                        treeNodes.add(fc);
                    } else {
                        treeNodes.add(index, fc);
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last row wherever the folder was placed.
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    MLog.i("AddChileTree", "创建同级文件夹");
                    for (int i = 0; i < treeNodes.size(); i++) {
                        FolderTreeListContentInfo parentNode = treeNodes.get(i);
                        if (parentNode.getCID().equals(SelectCategoryID)) {
                            FolderTreeListContentInfo pnode = parentNode.getParent();
                            // With a parent, the new folder joins that parent's children; without
                            // one, it is appended as a top-level row.
                            if (pnode != null) {
                                CreateChildNode(pnode, CategoryID, CategoryName, treeNodes.indexOf(pnode), strIsDefault, strIsLocked, strIsVisible,strIsHaveChildren);
                            } else {
                                MLog.i("AddChileTree", "null创建一级文件夹");

                                FolderTreeListContentInfo fc = new FolderTreeListContentInfo(CategoryID, CategoryName, "0", activityBase.IsNightMode, strIsDefault, strIsLocked, strIsVisible,strIsHaveChildren);
                                fc.setHasParent(false);
                                fc.setLevel(0);
                                fc.setParent(null);
                                fc.setIsDirectory(false);
                                fc.setHasChild(false);
                                fc.setExpanded(false);
                                treeNodes.add(fc);
                                adapter.notifyDataSetChanged();
                                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     * 重新展开文件夹树形
     */
    private void ReExpandedNode(final int position, final FolderTreeListContentInfo ParentNode) {
        try {
            int count = 0;
            for (FolderTreeListContentInfo f : ParentNode.getChildNodes()) {
                f.SetIsNightMode(activityBase.IsNightMode);
                f.setExpanded(false);
                if (ParentNode.getIsDirectory() && ParentNode.isExpanded()) {
                    //判断该目录下多少目录树并且展开的情况
                    //所在行数增加
                    for (int i = 0; i < ParentNode.getChildNodes().size(); i++) {
                        // GetPosition counts the new child as one row, so the sum is the existing
                        // block's rows plus one and position + count is just past the block.
                        // Example: two collapsed existing children give count 3; their rows are
                        // position + 1 and position + 2, and the new row goes at position + 3.
                        count += GetPosition(ParentNode.getChildNodes().get(i));
                    }
                    MLog.i("count", "count:" + count+"=="+"position:" + position);
                    treeNodes.add(position + count, f);
                    break;
                } else {
                    treeNodes.add(position + 1, f);
                }
            }
            ParentNode.setExpanded(true);
            adapter.notifyDataSetChanged();

            // Shifts the saved top offset up by count × 51dp; count is 0 when the parent was
            // collapsed. Example: count 3 at density 3 subtracts 3 × 153 = 459px.
            layoutManager.scrollToPositionWithOffset(scrolledX, scrolledY - count*DensityUtil.dip2px(activityBase, 51));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****
     * 获取文件树的行数
     * @return
     */
    private int GetPosition(FolderTreeListContentInfo ParentNode) {
        int count = 1;
        if (ParentNode.getIsDirectory() && ParentNode.isExpanded()) {
            //判断该目录下多少目录树并且展开的情况
            //所在行数增加
            for (int i = 0; i < ParentNode.getChildNodes().size(); i++) {
                count += GetPosition(ParentNode.getChildNodes().get(i));
            }
        }
        return count;
    }

    /**
     * Turns the loading-icon flag off on every visible row and refreshes; folders in collapsed
     * parents keep their flag.
     */
    public void RecycleBitmap() {
        try {
            if (treeNodes != null && treeNodes.size() > 0) {
                for (int i=0; i< treeNodes.size(); i++){
                    treeNodes.get(i).setLoadingICO(false);
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread handler for folder changes. For what 1 it acts on opTypeTree: "rename" sets
     * msg.obj as the title, "child" and "new" insert the folder with id msg.arg1 and name msg.obj,
     * "move" reloads the tree. what 2 reopens the share page's selected folder.
     */
    public Handler handlerTreeEditRefresh = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
                switch (msg.what) {
                    case 1:
                        MLog.i("opTypeTree", "opTypeTree:" + opTypeTree);
                        // Only the first visible row with the id is renamed; a folder inside a
                        // collapsed parent has no row and keeps its title here.
                        if (opTypeTree.equals("rename")) {
                            for (int i = 0; i < treeNodes.size(); i++) {
                                FolderTreeListContentInfo parentNode = treeNodes.get(i);
                                if (parentNode.getCID().equals(SelectCategoryID)) {
                                    treeNodes.get(i).SetTitle(msg.obj.toString());
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (opTypeTree.equals("child")) {

                            // The insert is skipped when the id already exists, so a repeated
                            // message adds no duplicate row. Visibility comes from the local
                            // database; the new node is neither default nor locked.
                            FolderTreeListContentInfo chileNode = com.obvetro.client.util.FolderTreeProvider.findFolderById(treeNodes, Integer.toString(msg.arg1));
                            if (chileNode == null) {
                                String isvisiable = sqlcs.GetCategoryIsVisiable(Integer.toString(msg.arg1));
                                AddChileTree(Integer.toString(msg.arg1), msg.obj.toString(), true, "0", "0", isvisiable,"1");
                            }
                        } else if (opTypeTree.equals("new")) {

                            // Same as "child" but with ischile false, so AddChileTree makes a
                            // top-level folder or a sibling of the selected one.
                            FolderTreeListContentInfo fc = com.obvetro.client.util.FolderTreeProvider.findFolderById(treeNodes, Integer.toString(msg.arg1));
                            if (fc == null) {
                                String isvisiable = sqlcs.GetCategoryIsVisiable(Integer.toString(msg.arg1));
                                AddChileTree(Integer.toString(msg.arg1), msg.obj.toString(), false, "0", "0", isvisiable,"1");
                            }
                        } else if (opTypeTree.equals("move")) {
                            // The rows are emptied first so the list is blank while showFolderTree
                            // reloads.
                            if (treeNodes != null && treeNodes.size() > 0) {
                                treeNodes.clear();
                                adapter.notifyDataSetChanged();
                            }
                            MLog.i("f", "移除或 新建成功重新展示树Tree...");
                            showFolderTree(true);
                        }
                        break;
                    // Reached from handlerTree after a load when opTypeTree was "refreshshow"; the
                    // host must be ShareFolderTree. FindFolderParent fills selectArry with the
                    // path from the top-level ancestor down to the selected folder; the row
                    // matching that ancestor drops its own entry and ExpandedFolder opens the
                    // rest. Every other row of treeNodesTemp is collapsed and unselected.
                    case 2: {
                        // 展开到当前选中的文件夹
                        selectArry.clear();
                        FolderTreeListContentInfo category = FindFolderParent(((ShareFolderTree)activityBase).selectFolder);
                        if (category != null) {
                            for (int i = 0; i < treeNodesTemp.size(); i++) {
                                FolderTreeListContentInfo parentNode = treeNodesTemp.get(i);
                                if (parentNode.getCID().equals(category.getCID())) {
                                    selectArry.remove(0);
                                    ExpandedFolder(parentNode, ((ShareFolderTree)activityBase).selectFolder, treeNodesTemp.size());
                                } else {
                                    parentNode.setSelected(false);
                                    parentNode.setExpanded(false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Restores the saved scroll even when no selected folder was found.
                        layoutManager.scrollToPositionWithOffset(scrolledX, scrolledY);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies the what code sent by PostRequestByCategoryID after hiding the overlay. The finally
     * block clears the FolderTree host's OperateDataing flag after every message, including the
     * early return in case 4.
     */
    public Handler handlerTreeSuccess = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (activityBase.layout_rel_loading != null) {
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    // After a delete the rows are emptied and the overlay shown again, while the
                    // current FolderTree instance, if any, is sent what 1 on its
                    // handlerSyncMyFolder.
                    case 1:
                        activityBase.ShowTiShi("删除成功", 1000);
                        treeNodes.clear();
                        adapter.notifyDataSetChanged();
                        if (activityBase.layout_rel_loading != null) {
                            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                        }
                        FolderTree folderTree = FolderTree.getCurrInstance();
                        if (folderTree != null) {
                            folderTree.handlerSyncMyFolder.sendEmptyMessage(1);
                        }
                        break;
                    case 2:
                        activityBase.ShowTiShi("操作失败", 3000, false);
                        break;
                    case 3:
                        activityBase.ShowTiShi("操作失败", 3000, false);
                        break;
                    // Posts event code 12 with the target folder id and the moved ids, then closes
                    // the FolderTree host; the return still runs the finally block.
                    case 4:
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(12).
                                bindData(SelectCategoryID).bindStr1(msg.obj + "").build());
                        ((FolderTree) activityBase).ClosePage();
                        return;
                    // PostRequestByCategoryID never sends what 5; when it is posted, this empties
                    // the rows and shows the overlay except on the library page.
                    case 5:{
                        if (!formPage.equals("mylibrary")) {
                            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                        }
                        if (treeNodes != null && treeNodes.size() > 0) {
                            treeNodes.clear();
                        }
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Status -3: a dialog says the folder cannot be deleted because it holds
                    // articles.
                    case 6:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "删除失败", "文件夹内含有文章，无法删除", "确定", -50384);
                        break;
                    // Status -4: the decoded server message and the host's launchFrom extra are
                    // posted as event code 40, then the FolderTree host closes.
                    case 8: {
                        String launchFrom = activityBase.getIntent().getStringExtra("launchFrom");
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(40).
                                bindStr1((String) msg.obj).bindStr2(launchFrom).build());
                        ((FolderTree) activityBase).ClosePage();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (formPage.equals("foldertree")) {
                    ((FolderTree) activityBase).OperateDataing = false;
                }
            }
        }
    };

    /**
     * what 1 copies the host's current night-mode value onto every visible row and refreshes;
     * other codes do nothing.
     */
    public Handler handlerIsNightMode = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if (treeNodes != null && treeNodes.size() > 0) {
                            for (int i=0; i< treeNodes.size(); i++){
                                treeNodes.get(i).SetIsNightMode(activityBase.IsNightMode);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Main-thread end of a load. For every message it first hides the overlay and clears the
     * host's isLoadingTree, except on the library page. what 1 copies treeNodesTemp into
     * treeNodes, what 2 inserts a folder's child rows through ReExpandedNode with arg1 as its row
     * and obj as the folder, and what 3 shows the overlay again.
     */
    public Handler handlerTree = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (!formPage.equals("mylibrary")) {
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    if(formPage.equals("sharefoldertree")){
                        ((ShareFolderTree)activityBase).isLoadingTree = false;
                    }else if(formPage.equals("foldertree")){
                        ((FolderTree)activityBase).isLoadingTree = false;
                    }
                }
                switch (msg.what) {
                    case 1:
                        // The nodes are copied by reference, so later flag changes on rows are
                        // seen through treeNodesTemp too.
                        treeNodes.clear();
                        for (int i = 0; i < treeNodesTemp.size(); i++) {
                            FolderTreeListContentInfo node = treeNodesTemp.get(i);
                            node.setLoadingICO(LoadingICO);
                            // Selection: on the share page the row matching the host's
                            // selectCategoryID; in the writeart, editart and default modes the row
                            // matching SelectCategoryID; in all other modes no row.
                            if(formPage.equals("sharefoldertree")){
                                if(node.getCID().equals(((ShareFolderTree)activityBase).selectCategoryID)){
                                    node.setSelected(true);
                                }else{
                                    node.setSelected(false);
                                }
                            }else{
                                if (IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart")
                                        || IsTreeEditStateType.equals("default")) {
                                    if (node.getCID().equals(SelectCategoryID)) {
                                        node.setSelected(true);
                                    } else {
                                        node.setSelected(false);
                                    }
                                } else {
                                    node.setSelected(false);
                                }
                            }
                            treeNodes.add(node);
                        }
                        // Edit mode shows no -1000 row; the removed node is kept in
                        // unclassifiedCategory.
                        if (IsTreeEditStateType.equals("edit")) {
                            for (int i = 0; i < treeNodes.size(); i++) {
                                treeNodes.get(i).setSelected(false);
                                if (treeNodes.get(i).getCID().equals("-1000")) {
                                    unclassifiedCategory = treeNodes.get(i);
                                }
                            }
                            if (unclassifiedCategory != null) {
                                treeNodes.remove(unclassifiedCategory);
                            }
                        }

                        // First load only: the adapter is built around treeNodes itself, and the
                        // layout manager and drag helper are attached once.
                        if (adapter == null) {
                            adapter = new FolderTreeListAdapter(activityBase, treeNodes, IsTreeEditStateType, formPage, allArticleNum);
                            adapter.setOnAllArticleClickListener(onAllArticleClickListener);
                            adapter.setOnItemClickListener(onItemClickListener);

                            layoutManager = new LinearLayoutManager(activityBase);
                            listTree.setAdapter(adapter);
                            listTree.setLayoutManager(layoutManager);

                            // Merging on drop is enabled and long-press drag disabled, so a drag
                            // starts only when the adapter reports a touch through onTouchDrag.
                            ItemDragHelperCallback callback = new ItemDragHelperCallback() {
                                @Override
                                public boolean isItemMergeEnabled() {
                                    return true;
                                }

                                @Override
                                public boolean isLongPressDragEnabled() {
                                    return false;
                                }
                            };
                            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                            itemTouchHelper.attachToRecyclerView(listTree);

                            adapter.setOnTouchDragListener(new OnTouchDragListener() {
                                @Override
                                public void onTouchDrag(RecyclerView.ViewHolder holder) {
                                    itemTouchHelper.startDrag(holder);
                                }

                            });
                        } else {
                            // Later loads reuse the adapter; a load after creating a folder ends
                            // at the last row, any other at the top.
                            adapter.notifyDataSetChanged();
                            if (opTypeTree.equals("new")) {
                                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                            } else {
                                layoutManager.scrollToPosition(0);
                            }
                        }

                        // 选中展开该项目
                        if (msg.arg1 == 1) {
                            // arg1 1 comes from showCategoryTree and arg1 0 from showFolderTree.
                            checkOpenEmptyItem();
                        } else {
                            checkOpenSelectedItem();
                        }

                        // Reopens the share page's selected path once, then resets the operation
                        // so later loads skip it.
                        if (opTypeTree != null && opTypeTree.equals("refreshshow")) {
                            handlerTreeEditRefresh.sendEmptyMessage(2);

                            opTypeTree = "";
                        }
                        break;
                    case 2:
                        ReExpandedNode(msg.arg1, (FolderTreeListContentInfo) msg.obj);
                        break;
                    case 3:
                        activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Path from a top-level folder down to the selected one, filled by FindFolderParent and
     * consumed from the front by the what 2 refresh and ExpandedFolder.
     */
    ArrayList<FolderTreeListContentInfo> selectArry = new ArrayList<FolderTreeListContentInfo>();

    /**
     * Walks up through getParent while the node reports a parent, adding each node to the front of
     * selectArry, and returns the top-level ancestor; a null argument gives null and leaves
     * selectArry unchanged. Example: called on C in A > B > C, selectArry becomes [A, B, C] and A
     * is returned. The caller clears selectArry first.
     */
    private FolderTreeListContentInfo FindFolderParent(FolderTreeListContentInfo selectedChild) {
        if (selectedChild == null) {
            return selectedChild;
        }
        FolderTreeListContentInfo reValue = null;
        try {
            selectArry.add(0, selectedChild);
            if (selectedChild.getHasParent()) {
                reValue = FindFolderParent(selectedChild.getParent());
            } else {
                reValue = selectedChild;
            }
            return reValue;
        } catch (Exception e) {
            e.printStackTrace();
            return reValue;
        } finally {
            return reValue;
        }
    }

    /**
     * Opens one level at a time along selectArry. For a folder that is not the target, every child
     * is reset (collapsed, unselected, loading icon on), numbered and inserted right after the
     * folder; since each goes in at the same index, they end in reverse child order. The child
     * whose id equals selectArry's first entry is removed from the path and expanded next;
     * reaching the target marks it selected, and no matching child ends the walk.
     */
    private void ExpandedFolder(FolderTreeListContentInfo treenode, FolderTreeListContentInfo noCopySelectedFolder, int iMaxPosition) {
        try {
            if (treenode != null) {
                if (!treenode.getCID().equals(noCopySelectedFolder.getCID())) {
                    FolderTreeListContentInfo subnode = null;
                    for (FolderTreeListContentInfo childfolder : treenode.getChildNodes()) {
                        childfolder.SetIsNightMode("0");
                        childfolder.setExpanded(false);
                        childfolder.setLoadingICO(true);
                        childfolder.setSelected(false);
                        // Example: with iMaxPosition 10 and three children they get positions 11,
                        // 12 and 13, and the next level counts on from 13.
                        childfolder.setPosition(++iMaxPosition);
                        int index = treeNodes.indexOf(treenode);
                        treeNodes.add(index + 1, childfolder);
                        if (childfolder.getCID().equals(selectArry.get(0).getCID())) {
                            subnode = childfolder;
                        }
                    }
                    treenode.setExpanded(true);
                    treenode.setSelected(false);
                    if (subnode != null) {
                        selectArry.remove(0);
                    }
                    ExpandedFolder(subnode, noCopySelectedFolder, iMaxPosition);
                } else {
                    treenode.setSelected(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The -1000 node taken out of the rows in edit mode; set by handlerTree and otherwise kept
     * from an earlier load.
     */
    public FolderTreeListContentInfo unclassifiedCategory;



    /**
     * Renames the first visible row with that id and refreshes; does nothing when there are no
     * rows, and needs the adapter to exist.
     */
    public void reNameFolder(String categoryID, String newName) {
        try {
            if (treeNodes != null && treeNodes.size() > 0) {
                for (int i=0; i< treeNodes.size(); i++){
                    FolderTreeListContentInfo folder = treeNodes.get(i);
                    if (folder.getCID().equals(categoryID)) {
                        folder.SetTitle(newName);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the edit, move, writeart, editart, resave and pick modes, unselects every visible row and
     * resets the host's selection to a fixed default folder: -1000 on the share page, and "1" on
     * any other page, whose host is cast to FolderTree.
     */
    public void clearSelected(){
        if (IsTreeEditStateType.equals("edit") || IsTreeEditStateType.equals("move")
                || IsTreeEditStateType.equals("writeart") || IsTreeEditStateType.equals("editart")
                || IsTreeEditStateType.equals("resave") || IsTreeEditStateType.equals("pick")) {
            for (int i=0;i<treeNodes.size(); i++){
                treeNodes.get(i).setSelected(false);
            }
            if(formPage.equals("sharefoldertree")){
                ((ShareFolderTree)activityBase).IsSelected = false;
                ((ShareFolderTree)activityBase).selectCategoryID = "-1000";
                ((ShareFolderTree)activityBase).selectCategoryName = "待分类";
            }else{
                ((FolderTree)activityBase).setIsSelected(false);
                ((FolderTree)activityBase).selectCategoryID = "1";
                ((FolderTree)activityBase).selectCategoryName = "我摘的";
            }
            adapter.notifyDataSetChanged();
        }
    }
}
