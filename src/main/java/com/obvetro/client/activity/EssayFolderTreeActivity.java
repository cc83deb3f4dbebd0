/*
 * Shows the user's essay folder tree and lets the user either pick a folder or manage folders. In
 * the picking modes, a tapped folder is handed back through setResult and an EventBus event, or it
 * is saved together with a read permission chosen on the page. In management mode, the selected
 * folder can get a new subfolder, be renamed or be deleted. Own folders are read from the local
 * store on a pool thread, shown, and read again after a server synchronization succeeds; another
 * user's folders come from the server as JSON and are built into a tree. Each create, rename or
 * delete goes to the server first and, on success, is mirrored in the local store before the list
 * reloads, while the row list, the mode, the loading flag and the permission are shared by every
 * handler.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.SwipeBackActivity;
import com.obvetro.client.adapter.EssayFolderAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.EssayCategoryComparator;
import com.obvetro.client.util.EssayFolderSynchronizeUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ChooseItemDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SwipeBackActivity, which supplies the userID, IsNightMode, layout_rel_loading,
 * handlerTiShi and ShowTiShi members read throughout this class, together with the swipe and float
 * toggles it calls.
 */
public class EssayFolderTreeActivity extends SwipeBackActivity {

    /**
     *页面模式
     */
    public static final String CATEGORY_ARG_MODE = "mode";
    /**
     * Rows handed to EssayFolderAdapter when it is created. The code changes this list in place
     * and then calls notifyDataSetChanged. Selection lives on the models through setSelected, and
     * findSelectedModel scans this list to find it.
     */
    private List<EssayFolderModel> listItem;
    /**
     * Top-level folders that convertData builds from the server response in
     * getHSEssayCategoryData; they are sorted and appended to listItem on the UI thread.
     */
    private List<EssayFolderModel> listItemTemp;
    private RecyclerView listTree;
    private EssayFolderAdapter essayFolderAdapter;
    private RelativeLayout layoutClasslist;
    private RelativeLayout layoutRel1;
    private ImageView imgManager;
    private RelativeLayout relatNewFolder;
    private RelativeLayout relatChildFolder;
    private RelativeLayout relatReNameFolder;
    private RelativeLayout relatDeleteFolder;    private LinearLayout layoutRelMovebar;
    private RelativeLayout layoutRelBottbar;
    private Button btnClose;
    private Button btnClose_0;    private TextView tvSaveBottom;
    private TextView btnSave;
    private TextView btnCancel;
    private TextView titText;
    private ImageButton btnNewFolder;
    private ImageButton btnChildFolder;
    private ImageButton btnReNameFolder;
    private ImageButton btnDeleteFolder;
    private TextView txtNewFolder;
    private TextView txtChildFolder;
    private TextView txtReNameFolder;
    private TextView txtDeleteFolder;    private LinearLayout llPermission;
    private TextView tvPermission;
    private TextView tvConvention;
    private View vDivider12;
    private LinearLayout llRvContainer;
    private TextView tvSearch;
    private LinearLayout llSearch;
    private View vDivider1;
    private ImageView ivSearch;
    private AppCompatImageView ivPermission;
    private TextView tvPermissionSet;
    private AppCompatImageView ivPermissionDirect;
    private ImageView ivIcon;
    /**
     * 创建文件夹时需要打开的文件夹ID，不大于0表示不需要打开子文件夹
     */
    private int defaultSelectedCategoryID;

    /**
     * Used as the result code, not a request code, in every setResult call of this activity:
     * picking a folder, picking the all row, saving, and returning a search hit.
     */
    public static final int CODE_REQUEST = 1000;
    /**
     * 底部按钮文字，默认是确定
     */
    private String btnSaveText;

    /**
     * Read from the "type" extra and -1 when the extra is absent. Only the value 0 is acted on, in
     * showLayoutFolder and setLayoutStyle, where it hides the close button and replaces the title
     * and the bottom text.
     */
    public int type;
    /**
     * Current interaction mode. 0 selects a folder and saves it with a permission through the save
     * buttons, 1 returns as soon as a row is tapped, and 2 is management with the new, rename and
     * delete bar. Clicks, the back key and the result handler all branch on it, and the adapter
     * receives it through setMode whenever it changes.
     */
    private int mode;
    /**
     * 第一次进入页面时的交互模式
     */
    private int modeFirst;
    private boolean halfScreen;
    private boolean translucent;
    /**
     * From the "showPermission" extra. In mode 0 it shows the permission row and decides which
     * mode number the search page receives.
     */
    private boolean showPermission;
    private boolean showConvention;
    /**
     * 强制采用日间模式
     */
    private boolean forceDayMode;
    private String title;
    /**
     * Holds the folder with category ID 2 while management mode is on. It is removed from listItem
     * on entering mode 2 and appended back to the end of listItem on leaving.
     */
    private EssayFolderModel unclassifiedCategory;
    /**
     * True while a local load or a server synchronization is running. newFolder, renameFolder and
     * deleteFolder return silently while it is set, so they do not act on a list that is about to
     * be replaced.
     */
    private boolean isLoadingData;
    /**
     * Count passed to the adapter for its all row and returned with categoryID 0 when that row is
     * tapped. It comes from the "essayNum" extra and falls back to the field's current value,
     * which is 0 on first creation.
     */
    private int allEssayCount;
    /**
     * 是不是自己的文件夹
     */
    private boolean isMine;
    private LinearLayout llConvention;
    /**
     * 是否显示图标
     */
    private boolean showIcon;

    /**
     * Owner whose folders are fetched from the server when isMine is false; it is sent as the uid
     * query parameter.
     */
    private String otherUserID;

    /**
     * Read permission returned by save. 0 is shown as public and any other value as private, and
     * the values 3 and 4 block the permission dialog. It starts at 0 and changes through
     * updatePermissionByCategory, the choice dialog and onActivityResult.
     */
    private int permission;

    /**
     * initView must run before initData. initData uses views such as listTree and ivIcon, and
     * flags such as showPermission, that initView binds and reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When the page is started with fromOut set to true, the two floating widgets from the
        // base class are turned off before any view is built.
        if (getIntent().getBooleanExtra("fromOut",false)) {
            setShowClawFloat(false);
            setShowSpeechFloat(false);
        }
        initView();
        initData();

    }

    /**
     * Reads the selection extras, sets up the layout for the starting mode, creates the adapter
     * and its click handlers, then loads data. Own folders are shown first from the local store
     * and loaded again when the server synchronization succeeds. Another user's folders come only
     * from the server.
     */
    private void initData() {
        try {
            defaultSelectedCategoryID = getIntent().getIntExtra("defaultSelectedCategoryID", 0);
            mode = getIntent().getIntExtra(CATEGORY_ARG_MODE, 0);
            modeFirst = mode;
            showIcon = getIntent().getBooleanExtra("showIcon", false);
            if (showIcon) {
                ivIcon.setVisibility(View.VISIBLE);
            }
            allEssayCount = getIntent().getIntExtra("essayNum", allEssayCount);
            isMine = getIntent().getBooleanExtra("isMine", true);
            otherUserID = getIntent().getStringExtra("otherUserID");

            // showLayoutFolder reads mode and isMine, so both extras must be read above this call;
            // showPermission and type were already read in initView.
            showLayoutFolder();

            // A fresh list and adapter are created on every call, so a run through onNewIntent
            // also discards the old rows and their selection.
            listItem = new ArrayList<>();
            essayFolderAdapter = new EssayFolderAdapter(getActivity(), listItem, mode);
            essayFolderAdapter.setAllNum(allEssayCount);
            // The adapter's all row returns category ID 0 with the total count, both as an
            // activity result and as an EventBus event with code 6 carrying the ID as a long, and
            // then closes the page.
            essayFolderAdapter.setOnAllClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("categoryID", 0);
                    intent.putExtra("categoryName", "全部");
                    intent.putExtra("essayNum", allEssayCount);
                    setResult(CODE_REQUEST, intent);
                    EventBus.getDefault().post(new EventModel.Builder<>()
                            .bindEventCode(6)
                            .bindArg1(0l)
                            .bindStr1("全部")
                            .build());
                    closePage();
                }
            });
            listTree.setAdapter(essayFolderAdapter);
            listTree.setLayoutManager(new LinearLayoutManager(getActivity()));
            essayFolderAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        if (mode == 1) {//选中后直接返回
                            // The tapped row's ID, name and count go back through setResult and
                            // through the same code 6 event before the page closes.
                            EssayFolderModel folderModel = listItem.get(position);
                            folderModel.setSelected(true);
                            essayFolderAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("categoryID", folderModel.getCategoryID());
                            intent.putExtra("categoryName", folderModel.getCategoryName());
                            intent.putExtra("essayNum", folderModel.getEssayNum());
                            setResult(CODE_REQUEST, intent);
                            EventBus.getDefault().post(new EventModel.Builder<>()
                                    .bindEventCode(6)
                                    .bindArg1(folderModel.getCategoryID())
                                    .bindStr1(folderModel.getCategoryName())
                                    .build());
                            closePage();
                        } else {
                            if (mode == 2) {//管理模式
                                if (listItem.get(position).getIsHaveChildren() == 0
                                        && listItem.get(position).getIsLocked() == 1) {//锁定且没有子文件夹的不可选
                                    return;
                                }
                                // Selection is single. Tapping the selected row clears it, and
                                // tapping another row first clears all rows. For example, with A
                                // selected, tapping B leaves only B selected; tapping B again
                                // leaves nothing selected, and changeButtonState then greys out
                                // rename, delete and new subfolder.
                                if (listItem.get(position).isSelected()) {
                                    listItem.get(position).setSelected(false);
                                } else {
                                    for (int i = 0; i < listItem.size(); i++) {
                                        listItem.get(i).setSelected(false);
                                    }
                                    listItem.get(position).setSelected(true);
                                }
                                essayFolderAdapter.notifyDataSetChanged();
                                changeButtonState();
                            } else {//单选模式
                                // Uses the same single-selection toggle as mode 2, but it also
                                // drives the save controls. With no selection, btnSave is half
                                // transparent and disabled; with one, it is opaque and enabled.
                                // updatePermissionByCategory then checks the permission against
                                // the newly selected folder.
                                if (listItem.get(position).isSelected()) {
                                    listItem.get(position).setSelected(false);
                                    if (IsNightMode.equals("0")) {
                                        tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tip));
                                    } else {
                                        tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tip_night));
                                    }
                                    btnSave.setAlpha(0.5f);
                                    btnSave.setEnabled(false);
                                } else {
                                    for (int i = 0; i < listItem.size(); i++) {
                                        listItem.get(i).setSelected(false);
                                    }
                                    listItem.get(position).setSelected(true);
                                    tvSaveBottom.setTextColor(0xff11d16d);
                                    btnSave.setAlpha(1f);
                                    btnSave.setEnabled(true);
                                }
                                essayFolderAdapter.notifyDataSetChanged();
                                updatePermissionByCategory();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs before any rows exist, so the management labels start disabled and grey.
            changeButtonState();
            // The local data is shown first while checkOpenSelectedItem is true, which blocks the
            // one-time auto-open in getDataAndShow during this first load. When the
            // synchronization ends, the flag drops to false; only if it succeeded does a second
            // load run, and that load may open the requested folder.
            if (isMine) {
                checkOpenSelectedItem = true;
                getDataAndShow();
                isLoadingData = true;
                EssayFolderSynchronizeUtil util = new EssayFolderSynchronizeUtil(userID);
                util.setOnSynchronizeFinishListener(new EssayFolderSynchronizeUtil.OnSynchronizeFinishListener() {
                    @Override
                    public void onSynchronizeFinish(boolean isSuccess) {
                        isLoadingData = false;
                        checkOpenSelectedItem = false;
                        if (isSuccess) {
                            getDataAndShow();
                        }
                    }
                });
                util.synchronize();
            } else {
                // Another user's folders cannot be managed here, so the button that enters
                // management mode is hidden.
                btnClose_0.setVisibility(View.GONE);
                getHSEssayCategoryData();//服务端拿
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches another user's folders from the server on a pool thread and shows them. Every
     * failure path (no connection, an empty or "-2000" response, a status other than 1, or an
     * exception while parsing) hides the loading overlay and shows the same network tip, and
     * nothing is added to listItem.
     */
    private void getHSEssayCategoryData() {
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String updateUrl = "/ajax/essaycategory.ashx?" + CommClass.urlparam + "&op=getothercategory&uid=" + otherUserID;
                        String _ret = RequestServerUtil.GetDataString(updateUrl, false);
                        if (!TextUtils.isEmpty(_ret) && !_ret.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(_ret);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Items");
                                List<EssayFolderModel> listItems = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each item maps CategoryID, FID, CName, EssayNum and
                                    // rankvalue onto a model. A missing key makes the JSON getter
                                    // throw, which ends in the catch below. Visibility is set to 1
                                    // for every fetched folder.
                                    EssayFolderModel model = new EssayFolderModel();
                                    model.setCategoryID(jsonArray.getJSONObject(i).getInt("CategoryID"));
                                    model.setFatherCategoryID(jsonArray.getJSONObject(i).getInt("FID"));
                                    model.setCategoryName(jsonArray.getJSONObject(i).getString("CName"));
                                    model.setEssayNum(jsonArray.getJSONObject(i).getInt("EssayNum"));
                                    model.setRankValue(jsonArray.getJSONObject(i).getLong("rankvalue"));
                                    model.setIsVisible(1);
                                    listItems.add(model);
                                }
                                // Rebuilds the tree from the flat list, starting with folders
                                // whose parent ID is 1. Only those top-level folders end up in
                                // listItemTemp; all deeper ones hang off their parents' children
                                // lists.
                                listItemTemp = convertData(listItems, 1);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        // Sorting runs on the UI thread and covers only the
                                        // top-level list, so children keep the order from the
                                        // server. addAll appends without clearing listItem.
                                        Collections.sort(listItemTemp, new EssayCategoryComparator(true));
                                        listItem.addAll(listItemTemp);
                                        essayFolderAdapter.notifyDataSetChanged();

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } else {
            layout_rel_loading.setVisibility(View.GONE);
            ShowTiShi("当前网络异常，请稍后重试", 3000);
        }
    }

    /**
     * Returns the folders whose parent ID equals categoryID and, by recursion, sets each one's
     * children to its own direct subfolders. Example: items A(id 3, FID 1), B(id 5, FID 3) and
     * C(id 7, FID 1) with categoryID 1 give [A, C]; A's children become [B], and B and C get empty
     * lists. Each level rescans the whole flat list, and a folder whose chain of FIDs never
     * reaches 1 is left out.
     */
    private List<EssayFolderModel> convertData(List<EssayFolderModel> listItems, int categoryID) {
        List<EssayFolderModel> listResult = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).getFatherCategoryID() == categoryID) {
                listResult.add(listItems.get(i));
                listItems.get(i).setChildren(convertData(listItems, listItems.get(i).getCategoryID()));
            }
        }
        return listResult;
    }

    /**
     * Applies the visibility and texts for the starting mode. It runs from initData, while later
     * mode switches set the same views directly in the btnClose_0 handler and in onKeyDown.
     * setLayoutStyle runs last so that type 0 can override the title and close button set here.
     */
    private void showLayoutFolder() {
        try {
            switch (mode) {
                case 0://选择并保存
                    titText.setText("选择文件夹");
                    btnClose_0.setText("管理");
                    btnClose.setVisibility(View.VISIBLE);
                    // The permission row appears only in mode 0, and only when the caller asked
                    // for it through the showPermission extra.
                    if (showPermission) {
                        llPermission.setVisibility(View.VISIBLE);
                    } else {
                        llPermission.setVisibility(View.GONE);
                    }
                    btnSave.setAlpha(0.5f);
                    btnSave.setEnabled(false);
                    layoutRelMovebar.setVisibility(View.VISIBLE);
                    tvSaveBottom.setVisibility(View.GONE);
                    titText.setVisibility(View.VISIBLE);
                    // For type 0, the close button shown a few lines above is hidden again.
                    if (type == 0) {
                        btnClose.setVisibility(View.GONE);
                    }
                    if (isMine) {
                        llSearch.setVisibility(View.VISIBLE);
                    } else {
                        llSearch.setVisibility(View.GONE);
                    }
                    break;
                case 1://选择即返回
                    titText.setText("选择文件夹");
                    titText.setVisibility(View.VISIBLE);
                    tvSaveBottom.setVisibility(View.VISIBLE);
                    if (IsNightMode.equals("0")) {
                        tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit));
                    } else {
                        tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit_night));
                    }
                    btnClose_0.setText("管理");
                    tvSaveBottom.setText("关闭");
                    if (isMine) {
                        llSearch.setVisibility(View.VISIBLE);
                    } else {
                        llSearch.setVisibility(View.GONE);
                    }
                    layoutRelMovebar.setVisibility(View.GONE);
                    break;
                case 2://2管理模式
                    // Swiping to close is turned off while folders are managed; both exits from
                    // mode 2 turn it back on.
                    setEnableSwipe(false);
                    titText.setText("管理文件夹");
                    btnClose_0.setText("完成");
                    titText.setVisibility(View.VISIBLE);
                    layoutRelBottbar.setVisibility(View.VISIBLE);
                    llSearch.setVisibility(View.GONE);
                    break;
            }
            setLayoutStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据账号验证状态和选中文件夹的可见性更新权限
     */
    private void updatePermissionByCategory() {
        try {
            UserInfoController userInfoController = new UserInfoController();
            //需要手机验证的
            UserInfoModel model = userInfoController.getDataByUserID(userID);
            if (model != null) {
                if (model.getIsValid() != 1) {
                    permission = 1;
                } else {
                    //和选中的文件夹权限一样
                    EssayFolderModel categoryModel = findSelectedModel();
                    if (categoryModel != null && categoryModel.getIsVisible() == 0) {
                        permission = 1;
                    }
                }
            }
            updatePermissionUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新权限UI
     */
    private void updatePermissionUI() {
        // Any non-zero value, including 3 and 4, shows the private label. The icon's selected
        // state is true only for public.
        if (permission == 0) {
            tvPermission.setText("公开 · 所有人可见");
        } else {
            tvPermission.setText("私有 · 仅自己可见");
        }
        ivPermission.setSelected(permission == 0);
    }

    /**
     * Request code for FolderSearchActivity; onActivityResult matches it together with RESULT_OK.
     */
    public static final int FOLDER_REQUEST_CODE_SEARCH = 800;

    /**
     * Does nothing when the value is unchanged, so callers may pass the current permission without
     * causing a redraw.
     */
    private void updatePermission(int newPermission) {
        try {
            if (newPermission == permission) {
                return;
            }
            permission = newPermission;
            //修改UI
            updatePermissionUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((modeFirst == 1 || modeFirst == 0) && mode == 2) {
                    mode = modeFirst;
                    // Selections made during management are cleared, and the folder with ID 2 is
                    // appended back at the end of listItem.
                    for (int i = 0; i < listItem.size(); i++) {
                        listItem.get(i).setSelected(false);
                    }
                    if (unclassifiedCategory != null) {
                        listItem.add(unclassifiedCategory);
                    }
                    essayFolderAdapter.setMode(mode);
                    essayFolderAdapter.notifyDataSetChanged();
                    btnClose_0.setText("管理");
                    changeButtonState();
                    titText.setText("选择文件夹");
                    layoutRelBottbar.setVisibility(View.GONE);
                    llSearch.setVisibility(View.VISIBLE);
                    // The save button starts disabled because the selection was just cleared.
                    btnSave.setAlpha(0.5f);
                    btnSave.setEnabled(false);
                    if (modeFirst == 1) {
                        btnClose.setVisibility(View.GONE);
                        tvSaveBottom.setVisibility(View.VISIBLE);
                        if (IsNightMode.equals("0")) {
                            tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit));
                        } else {
                            tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit_night));
                        }
                    } else {
                        btnClose.setVisibility(View.VISIBLE);
                        if (showPermission) {
                            llPermission.setVisibility(View.VISIBLE);
                        } else {
                            llPermission.setVisibility(View.GONE);
                        }
                        layoutRelMovebar.setVisibility(View.VISIBLE);
                        tvSaveBottom.setVisibility(View.GONE);
                    }
                    if (!halfScreen) {
                        setEnableSwipe(true);
                    }
                    setLayoutStyle();
                } else {
                    // 处理默认的 back 键行为
                    closePage();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Contains the only finish() call in this class, so every exit path gets the same
     * slide-to-bottom animation.
     */
    private void closePage() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * Reloads listItem from the local folder store. The read and the sort run on a pool thread;
     * the list swap, the preselection, the save button state and the management extras run on the
     * UI thread. It is called after a synchronization and after each successful create, rename or
     * delete.
     */
    private void getDataAndShow() {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    isLoadingData = true;
                    EssayFolderController essayFolderController = new EssayFolderController(userID);
                    // The list is loaded into a local variable here on a pool thread and read in
                    // the runnable posted below, so another load cannot replace it.
                    final List<EssayFolderModel> loadedList = essayFolderController.getData(null);
                    if (mode == 2) {
                        Collections.sort(loadedList, new EssayCategoryComparator(true));
                    } else {
                        Collections.sort(loadedList, new EssayCategoryComparator(true));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listItem.clear();
                            listItem.addAll(loadedList);
                            // The requested folder is preselected only when it is a row of
                            // listItem itself, because this loop does not look into children. For
                            // example, defaultSelectedCategoryID 12 matching the third row marks
                            // only that row and stops the loop.
                            if (defaultSelectedCategoryID > 0) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    if (listItem.get(i).getCategoryID() == defaultSelectedCategoryID) {
                                        listItem.get(i).setSelected(true);
                                        break;
                                    }
                                }
                            }
                            // Mirrors the selection after the preselection above: btnSave is
                            // enabled exactly when some row is selected.
                            if (findSelectedModel() == null) {
                                //点击确定按钮是不可用状态
                                btnSave.setAlpha(0.5f);
                                btnSave.setEnabled(false);
                            } else {
                                btnSave.setAlpha(1f);
                                btnSave.setEnabled(true);
                            }
                            essayFolderAdapter.notifyDataSetChanged();
                            // Cleared only after the new rows are in place, so the edit actions
                            // stay blocked until the list they act on can be read.
                            isLoadingData = false;
                            // In management mode, each reload drops the ID 2 folder again, tries
                            // the one-time auto-open, and refreshes the bar, because the new rows
                            // carry fresh selection state.
                            if (mode == 2) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    if (listItem.get(i).getCategoryID() == 2) {
                                        unclassifiedCategory = listItem.get(i);
                                    }
                                }
                                if (unclassifiedCategory != null) {
                                    listItem.remove(unclassifiedCategory);
                                }
                                checkOpenSelectedItem();
                                changeButtonState();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search: each row is checked, then its children before the next sibling. It
     * returns the first model with the ID, or null. getChildren() is called on every model that
     * does not match, so each must return a list.
     */
    public EssayFolderModel findFolderById(List<EssayFolderModel> datas, int categoryid) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getCategoryID() == categoryid) {
                return datas.get(i);
            } else if (datas.get(i).getChildren().size() > 0) {
                EssayFolderModel model = findFolderById(datas.get(i).getChildren(), categoryid);
                if (model != null) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Guard for the one-time auto-open, where true blocks it. initData sets it to true before the
     * first local load, and the synchronization callback clears it, so only the load after
     * synchronization can open the folder. checkOpenSelectedItem() sets it to true again once it
     * has run.
     */
    private boolean checkOpenSelectedItem;

    /**
     * 是否需要打开选中的文件
     */
    private void checkOpenSelectedItem() {
        try {
            int create = getIntent().getIntExtra("create", 0);
            if (create == 1 && mode == 2 && !checkOpenSelectedItem) {
                checkOpenSelectedItem = true;
                if (defaultSelectedCategoryID > 0) {
                    EssayFolderModel bean = findFolderById(listItem, defaultSelectedCategoryID);
                    if (bean == null) {
                        return;
                    }
                    // Ancestors are collected nearest first. For example, for C inside B inside
                    // the top-level A, the list is [B, A].
                    List<EssayFolderModel> listTemp = new ArrayList<>(0);
                    EssayFolderModel next = bean;
                    while (next != null) {
                        if (next.getParent() != null) {
                            listTemp.add(next.getParent());
                        }
                        next = next.getParent();
                    }
                    // Expansion runs from the outermost ancestor inward, because each parent must
                    // already be in listItem for indexOf to find it. A's children, including B,
                    // are inserted after A, and only then is B found and C inserted after it.
                    // Going the other way would ask for B's index before B is in the list.
                    for (int i = listTemp.size() - 1; i >= 0; i--) {
                        EssayFolderModel parent = listTemp.get(i);
                        //先展开对应的父级文件夹
                        parent.setFolded(false);
                        //再把对应的子文件夹数据添加到列表原位置下方
                        int index = listItem.indexOf(parent);
                        listItem.addAll(index + 1, parent.getChildren());
                    }
                    //选中目标文件夹并弹出新建子文件夹对话框
                    bean.setSelected(true);
                    essayFolderAdapter.notifyDataSetChanged();
                    // The adapter's header rows come before the rows of listItem, so the header
                    // count is added to the list index to get the adapter position.
                    listTree.scrollToPosition(listItem.indexOf(bean) + essayFolderAdapter.getHeaderCount());
                    // Posted so the dialog opens after this pass on the UI thread; by then
                    // newFolder finds bean as the selected model, and isLoadingData was already
                    // cleared by getDataAndShow.
                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            newFolder();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the display extras, picks the theme, inflates the layout, binds each view and its
     * click handler, and applies the day or night resources. It must run before initData, and it
     * runs again from onNewIntent, which inflates the layout anew.
     */
    private void initView() {
        try {
            setImmersionStatusBarEnable(false);
            setUpdateStatusBarByNightMode(false);
            type = getIntent().getIntExtra("type", -1);
            halfScreen = false;
            translucent = getIntent().getBooleanExtra("translucent", false);
            showPermission = getIntent().getBooleanExtra("showPermission", false);
            showConvention = getIntent().getBooleanExtra("showConvention", false);
            forceDayMode = getIntent().getBooleanExtra("forceDayMode", false);
            btnSaveText = getIntent().getStringExtra("btnSaveText");
            // A missing or empty "btnSaveText" extra falls back to the default label.
            if (TextUtils.isEmpty(btnSaveText)) {
                btnSaveText = "确定";
            }
            // Forcing IsNightMode here, before setResourceByIsNightMode below, makes the day
            // resources apply regardless of the global setting; every later night check in this
            // class also sees "0".
            if (forceDayMode) {
                IsNightMode = "0";
            }
            // The theme is set before setContentView, because Android applies a theme when the
            // layout is inflated.
            if (translucent) {
                setTheme(R.style.Theme_Swipe_Back);
            } else {
                setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            }
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            setContentView(R.layout.foldertree_essay);
            // Swipe-back is dragged from the top edge, which matches the slide-from-bottom
            // transitions.
            setDragEdge(SwipeBackLayout.DragEdge.TOP);
            if (halfScreen) {
                setEnableSwipe(false);
            }

            initBaseUI();
            //拦截加载层下方的点击
            layout_rel_loading.setClickable(true);

            layoutClasslist = (RelativeLayout) findViewById(R.id.layout_classlist);
            layoutRel1 = (RelativeLayout) findViewById(R.id.layout_rel1);
            btnClose = (Button) findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            btnClose_0 = (Button) findViewById(R.id.btn_close_0);
            // Toggles management. From mode 0 or 1 it enters mode 2: selections are cleared, the
            // ID 2 folder is removed, and the bottom bars are swapped. From mode 2 it returns to
            // modeFirst when that was 0 or 1; otherwise the page was opened in mode 2, and the
            // button closes it. setLayoutStyle reapplies the type 0 overrides after each switch.
            btnClose_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mode == 0 || mode == 1) {
                            mode = 2;

                            // One loop both clears the selections and finds the ID 2 folder. The
                            // removal waits until after the loop, so the list does not change
                            // while it is being indexed.
                            for (int i = 0; i < listItem.size(); i++) {
                                listItem.get(i).setSelected(false);
                                if (listItem.get(i).getCategoryID() == 2) {
                                    unclassifiedCategory = listItem.get(i);
                                }
                            }
                            if (unclassifiedCategory != null) {
                                listItem.remove(unclassifiedCategory);
                            }
                            btnSave.setAlpha(0.5f);
                            btnSave.setEnabled(false);
                            essayFolderAdapter.setMode(mode);
                            essayFolderAdapter.notifyDataSetChanged();
                            layoutRelBottbar.setVisibility(View.VISIBLE);
                            tvSaveBottom.setVisibility(View.GONE);
                            layoutRelMovebar.setVisibility(View.GONE);
                            llSearch.setVisibility(View.GONE);
                            btnClose_0.setText("完成");
                            changeButtonState();
                            titText.setText("管理文件夹");
                            btnClose.setVisibility(View.GONE);
                            setEnableSwipe(false);
                        } else if (mode == 2) {
                            if (modeFirst == 1 || modeFirst == 0) {
                                mode = modeFirst;
                                for (int i = 0; i < listItem.size(); i++) {
                                    listItem.get(i).setSelected(false);
                                }
                                if (unclassifiedCategory != null) {
                                    listItem.add(unclassifiedCategory);
                                }
                                essayFolderAdapter.setMode(mode);
                                essayFolderAdapter.notifyDataSetChanged();
                                btnSave.setAlpha(0.5f);
                                btnSave.setEnabled(false);
                                btnClose_0.setText("管理");
                                changeButtonState();
                                titText.setText("选择文件夹");
                                layoutRelBottbar.setVisibility(View.GONE);
                                llSearch.setVisibility(View.VISIBLE);
                                if (modeFirst == 1) {
                                    btnClose.setVisibility(View.GONE);
                                    tvSaveBottom.setVisibility(View.VISIBLE);
                                    if (IsNightMode.equals("0")) {
                                        tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit));
                                    } else {
                                        tvSaveBottom.setTextColor(getResources().getColor(R.color.text_tit_night));
                                    }
                                } else {
                                    btnClose.setVisibility(View.VISIBLE);
                                    if (showPermission) {
                                        llPermission.setVisibility(View.VISIBLE);
                                    } else {
                                        llPermission.setVisibility(View.GONE);
                                    }
                                    layoutRelMovebar.setVisibility(View.VISIBLE);
                                    tvSaveBottom.setVisibility(View.GONE);
                                }
                                if (!halfScreen) {
                                    setEnableSwipe(true);
                                }
                            } else {
                                closePage();
                            }
                        }
                        setLayoutStyle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ivIcon = findViewById(R.id.icon_folder_tree_essay);
            titText = (TextView) findViewById(R.id.tit_text);
            btnCancel = (TextView) findViewById(R.id.btn_cancel);
            imgManager = (ImageView) findViewById(R.id.imgManager);
            listTree = (RecyclerView) findViewById(R.id.list_tree);
            layoutRelBottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
            relatNewFolder = (RelativeLayout) findViewById(R.id.relat_NewFolder);
            btnNewFolder = (ImageButton) findViewById(R.id.btn_NewFolder);
            txtNewFolder = (TextView) findViewById(R.id.txt_NewFolder);
            relatChildFolder = (RelativeLayout) findViewById(R.id.relat_ChildFolder);
            btnChildFolder = (ImageButton) findViewById(R.id.btn_ChildFolder);
            txtChildFolder = (TextView) findViewById(R.id.txt_ChildFolder);
            // The text labels, not the image buttons, carry the management click handlers;
            // changeButtonState enables and disables these same labels.
            txtChildFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newFolder();
                }
            });
            relatReNameFolder = (RelativeLayout) findViewById(R.id.relat_ReNameFolder);
            btnReNameFolder = (ImageButton) findViewById(R.id.btn_ReNameFolder);
            txtReNameFolder = (TextView) findViewById(R.id.txt_ReNameFolder);
            txtReNameFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameFolder();
                }
            });
            relatDeleteFolder = (RelativeLayout) findViewById(R.id.relat_DeleteFolder);
            btnDeleteFolder = (ImageButton) findViewById(R.id.btn_DeleteFolder);
            txtDeleteFolder = (TextView) findViewById(R.id.txt_DeleteFolder);
            txtDeleteFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFolder();
                }
            });

            tvSaveBottom = (TextView) findViewById(R.id.tv_save_bottom);
            // Saves the selected folder in mode 0 and closes the page in mode 1. In mode 2 a tap
            // does nothing.
            tvSaveBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 0) {
                        save(findSelectedModel());
                    } else if (mode == 1) {
                        closePage();
                    }
                }
            });

            vDivider1 = findViewById(R.id.v_divider1);
            layoutRelMovebar = (LinearLayout) findViewById(R.id.layout_rel_movebar);
            llPermission = findViewById(R.id.ll_permission);
            tvPermission = findViewById(R.id.tv_permission);
            // Does nothing without a stored user record. A user whose record has getIsValid()
            // other than 1 sees the verification dialog instead of the permission choice.
            llPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoController userInfoController = new UserInfoController();
                    //需要手机验证的
                    UserInfoModel model = userInfoController.getDataByUserID(userID);
                    if (model == null) {
                        return;
                    }
                    if (model.getIsValid() == 1) {
                        EssayFolderModel categoryModel = findSelectedModel();
                        // Values 3 and 4 cannot be changed from here. With a folder of visibility
                        // 0 selected, the dialog opens only while permission is 0; otherwise a tip
                        // explains the limit.
                        if (permission == 3
                                || permission == 4) {
                            ShowTiShi("该随笔被审核人员私有，无法修改权限", 3000);
                        } else if ((categoryModel != null && categoryModel.getIsVisible() == 0) && (permission != 0)) {//日记文件夹保存添加随笔
                            ShowTiShi("日记文件夹及其子文件夹不支持公开保存", 3000);
                        } else {
                            showChoosePermissionDialog();
                        }
                    } else {
                        VerificationChoiceDialogCreator.InnerBuilder builder = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system");
                        builder.setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build()
                                .show();
                    }
                }
            });
            tvConvention = findViewById(R.id.tv_convention);
            // Opens BrowserActivity with frompage set to articleAgreement.
            tvConvention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserActivity.class);
                    intent.putExtra("frompage", "articleAgreement");
                    startActivity(intent);
                }
            });
            vDivider12 = findViewById(R.id.v_divider12);
            llRvContainer = findViewById(R.id.ll_rv_container);
            btnSave = (TextView) findViewById(R.id.btn_Save);
            // Behaves like tvSaveBottom: saves in mode 0 and closes in mode 1. In mode 0 it stays
            // disabled until a folder is selected.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 0) {
                        save(findSelectedModel());
                    } else if (mode == 1) {
                        closePage();
                    }
                }
            });

            llSearch = findViewById(R.id.ll_search);
            // The search page gets mode 8 from mode 0 when showPermission is set, mode 6 from mode
            // 0 otherwise, and mode 7 from modes 1 and 2. Its answer comes back in
            // onActivityResult under FOLDER_REQUEST_CODE_SEARCH.
            llSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FolderSearchActivity.class);
                    intent.putExtra("mode", mode == 0 ?
                            (showPermission ? 8 : 6)
                            : 7);
                    intent.putExtra("folderType", 1);
                    intent.putExtra("forceDayMode", forceDayMode);
                    intent.putExtra("halfScreen", halfScreen);
                    startActivityForResult(intent, FOLDER_REQUEST_CODE_SEARCH);
                    overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    ClickStatUtil.stat("52-12-1");
                }
            });
            ivSearch = findViewById(R.id.iv_search);
            tvSearch = findViewById(R.id.tv_search);

            ivPermission = findViewById(R.id.iv_permission);
            tvPermissionSet = findViewById(R.id.tv_permission_set);
            ivPermissionDirect = findViewById(R.id.iv_permission_direct);
            llConvention = findViewById(R.id.ll_convention);
            // INVISIBLE, unlike GONE, keeps the row's space, so the layout does not shift when the
            // convention row is hidden.
            if (showConvention) {
                llConvention.setVisibility(View.VISIBLE);
            } else {
                llConvention.setVisibility(View.INVISIBLE);
            }
            btnSave.setText(btnSaveText);

            // Called before initData, so on first creation listItem is still null and only the
            // account check can change permission.
            updatePermissionByCategory();
            setResourceByIsNightMode(IsNightMode);
            setLayoutStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公开 所有人可见
     * 私有 仅自己可见
     */
    private void showChoosePermissionDialog() {
        List<ChooseItemDialog.ItemModel> listItem = new ArrayList<>();
        ChooseItemDialog.ItemModel model_0 = new ChooseItemDialog.ItemModel();
        model_0.setTitle("公开 · 所有人可见");
        model_0.setArg(0);
        if (permission == 0) {
            model_0.setSelected(true);
        }
        listItem.add(model_0);
        ChooseItemDialog.ItemModel model_1 = new ChooseItemDialog.ItemModel();
        model_1.setTitle("私有 · 仅自己可见");
        model_1.setArg(1);
        if (permission != 0) {
            model_1.setSelected(true);
        }
        listItem.add(model_1);
        ChooseItemDialog chooseItemDialog = new ChooseItemDialog(getActivity(), listItem, "设置阅读权限");
        chooseItemDialog.setOnItemClickListener((adapter, view, position) -> {
            chooseItemDialog.dismiss();
            // Choosing the current value only closes the dialog.
            if (permission == listItem.get(position).getArg()) {
                return;
            }
            updatePermission(listItem.get(position).getArg());
        });
        chooseItemDialog.show();
    }

    /**
     * 保存到指定文件夹并返回
     */
    private void save(EssayFolderModel folderModel) {
        if (folderModel == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("resave", true);
        intent.putExtra("categoryID", folderModel.getCategoryID());
        intent.putExtra("permission", permission);
        setResult(CODE_REQUEST, intent);
        //可能是编辑页或详情页
        EssayEditorActivity essayEditorActivity = EssayEditorActivity.getcurrEssayActivity();
        if (essayEditorActivity != null) {
            essayEditorActivity.SetCategoryName(folderModel.getCategoryID());
        }
        ShareEssayActivity shareEssayActivity = ShareEssayActivity.getcurrEssayActivity();
        if (shareEssayActivity != null) {
            shareEssayActivity.SetCategoryName(folderModel.getCategoryID());
        }
        closePage();
    }

    /**
     * Checks in order that no load is running, that a folder is selected (otherwise a tip
     * appears), that the folder is not locked, and that the local cache has no unuploaded essays
     * in it. Only then does it show the confirmation, whose right button starts the server delete.
     * A locked folder returns without a tip.
     */
    private void deleteFolder() {
        try {
            if (isLoadingData) {
                return;
            }
            EssayFolderModel folderModel = findSelectedModel();
            if (folderModel != null) {
                if (folderModel.getIsLocked() == 1) {
                    return;
                }
            } else {
                ShowTiShi("请先选中一个文件夹", 3000);
                return;
            }
            EssayCacheController essayCacheController = new EssayCacheController(userID);
            //文件夹下有未上传的随笔时不能删除
            if (essayCacheController.hasUnUploadEssayInCategory(folderModel.getCategoryID() + "")) {
                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "删除失败", "文件夹内含有随笔，无法删除", "确定", 0xffff3b30);
                return;
            }
            // All three handlers return false, and only the right button starts the delete.
            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String content) {
                    delete(folderModel);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }
            });
            choiceDialog.getBtnDialogRight().setTextColor(0xffff3b30);
            choiceDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
            choiceDialog.setTitle("删除提示");
            choiceDialog.setContentText1("你确定要删除该文件夹吗？");
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends op=delete for the folder on a pool thread and reports the status on the UI thread.
     * Only status 1 touches local data: the folder is removed from the local store, the list
     * reloads, and a full synchronization runs that reloads once more if it succeeds. A status not
     * listed in the switch only hides the overlay.
     */
    private void delete(final EssayFolderModel folderModel) {
        try {
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String updateUrl = "/ajax/essaycategory.ashx?" + CommClass.urlparam + "&op=delete&categoryID=" + folderModel.getCategoryID();
                            String _ret = RequestServerUtil.GetDataString(updateUrl, true);
                            // An empty response and "-2000" are both handled as network failures.
                            if (!TextUtils.isEmpty(_ret) && !_ret.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(_ret);
                                final int status = jsonObject.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        switch (status) {
                                            case -100://请求代码异常
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case 1://成功
                                                ShowTiShi("删除成功", 3000);
                                                //删除本地文件夹
                                                EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                essayFolderController.deleteCategoryByID(folderModel.getCategoryID());
                                                // Reloads from the local store right away, so the
                                                // deletion shows before the synchronization below,
                                                // which reloads again on success.
                                                getDataAndShow();
                                                //重新同步文件夹
                                                isLoadingData = true;
                                                EssayFolderSynchronizeUtil util = new EssayFolderSynchronizeUtil(userID);
                                                util.setOnSynchronizeFinishListener(new EssayFolderSynchronizeUtil.OnSynchronizeFinishListener() {
                                                    @Override
                                                    public void onSynchronizeFinish(boolean isSuccess) {
                                                        isLoadingData = false;
                                                        if (isSuccess) {
                                                            getDataAndShow();
                                                        }
                                                    }
                                                });
                                                util.synchronize();
                                                break;
                                            case -1://失败
                                                ShowTiShi("操作失败", 3000);
                                                break;
                                            case -2://被冻结
                                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "你的账号已被冻结，如有疑问请联系客服处理", "我知道了");
                                                break;
                                            case -3://操作失败
                                                ShowTiShi("操作失败", 3000);
                                                break;
                                            case -4://该文件夹无法删除
                                                ShowTiShi("该文件夹无法删除", 3000);
                                                break;
                                            case -5:
                                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "删除失败", "文件夹内含有随笔，无法删除", "确定", 0xffff3b30);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }
                });
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same guards as deleteFolder, then opens an edit dialog prefilled with the current
     * name; the right button hands the typed text to rename.
     */
    private void renameFolder() {
        try {
            if (isLoadingData) {
                return;
            }
            EssayFolderModel folderModel = findSelectedModel();
            if (folderModel != null) {
                if (folderModel.getIsLocked() == 1) {
                    return;
                }
            } else {
                ShowTiShi("请先选中一个文件夹", 3000);
                return;
            }

            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String content) {
                    return rename(choiceDialog, folderModel, content);
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }
            });
            choiceDialog.setTitle("重命名文件夹");
            choiceDialog.setContentText1("最多20个汉字或者40个字符");
            choiceDialog.getTxtDialogEdit2().setHint("请输入文件夹名");
            choiceDialog.getTxtDialogEdit2().setText(folderModel.getCategoryName());
            choiceDialog.getTxtDialogEdit2().requestFocus();
            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_EDIT);
            choiceDialog.getBtnDialogLeft().setText("取消");
            choiceDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
            choiceDialog.getBtnDialogRight().setText("确定");
            choiceDialog.getBtnDialogRight().setTextColor(0xff11d16d);
            choiceDialog.show();

            // Posted so that the call with false on the dialog's edit field runs after the dialog
            // has been shown.
            handlerTiShi.post(new Runnable() {
                @Override
                public void run() {
                    CommClass.hindInput(false, getActivity(), choiceDialog.getTxtDialogEdit2());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the name locally, then sends op=rename with the encoded name. An empty or too long
     * name shows a tip inside the dialog and returns true; every other path, including a network
     * failure, returns false, and onRightClick hands that value back to ChoiceDialog. On status 1
     * the local store gets the new name and the list reloads.
     */
    private boolean rename(ChoiceDialog choiceDialog, final EssayFolderModel folderModel, final String name) {
        try {
            // Only the empty string counts as empty. Length is measured with
            // StringUtil.getStringSize against a limit of 40.
            if (name.equals("")) {
                CommClass.hindInput(true, getActivity(), choiceDialog.getTxtDialogEdit2());
                choiceDialog.ShowTiShi("文件夹名字不能为空", 3000);
                return true;

            } else if (StringUtil.getStringSize(name) > 40) {
                CommClass.hindInput(true, getActivity(), choiceDialog.getTxtDialogEdit2());
                choiceDialog.ShowTiShi("文件夹名最长40个英文或者20个汉字", 3000);
                return true;
            }
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uri.encode percent-escapes the name, so characters such as "&", "="
                            // or spaces do not break the query string.
                            String updateUrl = "/ajax/essaycategory.ashx?" + CommClass.urlparam + "&op=rename&categoryID=" + folderModel.getCategoryID() + "&name=" + Uri.encode(name);
                            String _ret = RequestServerUtil.GetDataString(updateUrl, true);
                            if (!TextUtils.isEmpty(_ret) && !_ret.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(_ret);
                                final int status = jsonObject.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        switch (status) {
                                            case -100://请求代码异常
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case 1://成功
                                                ShowTiShi("修改成功", 3000);
                                                //修改数据库
                                                new EssayFolderController(userID).updateCategoryNameByID(folderModel.getCategoryID(), name);
                                                getDataAndShow();
                                                break;
                                            case -1://失败
                                                ShowTiShi("操作失败", 3000);
                                                break;
                                            case -2://被冻结
                                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "你的账号已被冻结，如有疑问请联系客服处理", "我知道了");
                                                break;
                                            case -3://操作失败
                                                ShowTiShi("操作失败", 3000);
                                                break;
                                            case -4://该文件夹无法修改
                                                ShowTiShi("该文件夹无法修改", 3000);
                                                break;
                                        }
                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }
                });

            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the dialog for a subfolder under the selected folder. It returns silently when a load
     * is running, when nothing is selected, or when the folder's getIsHaveChildren() flag is 0. It
     * shows a tip when the folder's getLevel() is 4 or more.
     */
    private void newFolder() {
        try {
            if (isLoadingData) {
                return;
            }
            EssayFolderModel folderModel = findSelectedModel();
            //没有选中文件夹时不处理
            if (folderModel == null) {
                return;
            }
            if (folderModel.getIsHaveChildren() == 0) {
                return;
            }
            if (folderModel.getLevel() >= 4) {
                ShowTiShi("手机端最多只能建五级文件夹", 3000);
                return;
            }

            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String content) {
                    return createFolder(choiceDialog, content, folderModel);
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }
            });
            choiceDialog.setTitle("新建文件子夹");
            choiceDialog.setContentText1("最多20个汉字或者40个字符");
            choiceDialog.getTxtDialogEdit2().setHint("请输入文件夹名");
            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_EDIT);
            choiceDialog.getBtnDialogLeft().setText("取消");
            choiceDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
            choiceDialog.getBtnDialogRight().setText("确定");
            choiceDialog.getBtnDialogRight().setTextColor(0xff11d16d);
            choiceDialog.show();

            handlerTiShi.post(new Runnable() {
                @Override
                public void run() {
                    CommClass.hindInput(false, getActivity(), choiceDialog.getTxtDialogEdit2());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same validation and return values as rename. Sends op=create with the encoded name
     * and the parent ID. On status 1, the categoryid and rankvalue from the response describe the
     * new folder, which is written to the local store under the parent with the parent's
     * visibility, and then the list reloads.
     */
    private boolean createFolder(ChoiceDialog choiceDialog, final String name, final EssayFolderModel folderModel) {
        try {
            if (name.equals("")) {
                CommClass.hindInput(true, getActivity(), choiceDialog.getTxtDialogEdit2());
                choiceDialog.ShowTiShi("文件夹名字不能为空", 3000);
                return true;

            } else if (StringUtil.getStringSize(name) > 40) {
                CommClass.hindInput(true, getActivity(), choiceDialog.getTxtDialogEdit2());
                choiceDialog.ShowTiShi("文件夹名最长40个英文或者20个汉字", 3000);
                return true;
            }
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String updateUrl = "/ajax/essaycategory.ashx?" + CommClass.urlparam + "&op=create&name=" + Uri.encode(name) + "&f_categoryid=";
                            if (folderModel != null) {
                                updateUrl = updateUrl + folderModel.getCategoryID();
                            } else {
                                //没有父文件夹时放在ID为1的顶级文件夹下
                                updateUrl = updateUrl + "1";
                            }
                            String _ret = RequestServerUtil.GetDataString(updateUrl, true);
                            if (!TextUtils.isEmpty(_ret) && !_ret.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(_ret);
                                final int status = jsonObject.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            layout_rel_loading.setVisibility(View.GONE);
                                            switch (status) {
                                                case -100://请求代码异常
                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                                case 1://成功
                                                    // Read on the UI thread from the parsed response. A
                                                    // missing key lands in the catch below, which hides
                                                    // the overlay and shows the network tip.
                                                    long rankvalue = jsonObject.getLong("rankvalue");
                                                    int categoryid = jsonObject.getInt("categoryid");
                                                    ShowTiShi("创建成功", 3000);
                                                    //写入数据库
                                                    EssayFolderModel essayFolderModel = new EssayFolderModel();
                                                    essayFolderModel.setCategoryID(categoryid);
                                                    // New folders get the children flag 1, so newFolder
                                                    // and changeButtonState allow subfolders under them.
                                                    essayFolderModel.setIsHaveChildren(1);
                                                    essayFolderModel.setRankValue(rankvalue);
                                                    essayFolderModel.setCategoryName(name);
                                                    if (folderModel != null) {
                                                        essayFolderModel.setFatherCategoryID(folderModel.getCategoryID());
                                                        // A child inherits its parent's visibility, so a
                                                        // subfolder of a visibility 0 folder is also 0 and
                                                        // falls under the same permission limits.
                                                        essayFolderModel.setIsVisible(folderModel.getIsVisible());
                                                    } else {
                                                        essayFolderModel.setFatherCategoryID(1);
                                                        essayFolderModel.setIsVisible(1);
                                                    }
                                                    EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                    essayFolderController.insert(essayFolderModel);
                                                    getDataAndShow();
                                                    break;
                                                case -1://失败
                                                    ShowTiShi("操作失败", 3000);
                                                    break;
                                                case -2://被冻结
                                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "你的账号已被冻结，如有疑问请联系客服处理", "我知道了");
                                                    break;
                                                case -3://操作失败
                                                    ShowTiShi("操作失败", 3000);
                                                    break;
                                                case -4://无法创建新文件夹
                                                    ShowTiShi("无法创建新文件夹", 3000);
                                                    break;
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            layout_rel_loading.setVisibility(View.GONE);
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }
                });
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first selected row in listItem, or null when no row is selected or the list has
     * not been created yet, as during initView. Only rows currently in listItem count; children
     * that were never inserted into it are not searched.
     */
    private EssayFolderModel findSelectedModel() {
        if (listItem == null) {
            return null;
        }
        EssayFolderModel selectedModel = null;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelected()) {
                selectedModel = listItem.get(i);
                break;
            }
        }
        return selectedModel;
    }

    /**
     * Sets the enabled state and colour of the three management labels from the selected folder.
     * With none selected, all three are disabled and grey. Otherwise rename and delete follow the
     * lock flag, and new subfolder follows the children flag. Example: a folder with isLocked 1
     * and isHaveChildren 1 leaves only new subfolder enabled. The grey shade depends on
     * IsNightMode being "1".
     */
    public void changeButtonState() {
        EssayFolderModel essayFolderModel = findSelectedModel();
        if (essayFolderModel == null) {
            if (IsNightMode.equals("1")) {
                txtReNameFolder.setTextColor(0xff494b51);
                txtDeleteFolder.setTextColor(0xff494b51);
                txtChildFolder.setTextColor(0xff494b51);
            } else {
                txtReNameFolder.setTextColor(0xff8b919b);
                txtDeleteFolder.setTextColor(0xff8b919b);
                txtChildFolder.setTextColor(0xff8b919b);
            }
            setEnableOfView(txtReNameFolder, false);
            setEnableOfView(txtDeleteFolder, false);
            setEnableOfView(txtChildFolder, false);
        } else {
            //新建子文件夹默认可用
            txtChildFolder.setTextColor(0xff007aff);
            setEnableOfView(txtChildFolder, true);
            if (essayFolderModel.getIsLocked() == 1) {//锁定的文件夹不能重命名和删除
                setEnableOfView(txtReNameFolder, false);
                setEnableOfView(txtDeleteFolder, false);
                if (IsNightMode.equals("1")) {
                    txtReNameFolder.setTextColor(0xff494b51);
                    txtDeleteFolder.setTextColor(0xff494b51);
                } else {
                    txtReNameFolder.setTextColor(0xff8b919b);
                    txtDeleteFolder.setTextColor(0xff8b919b);
                }
            } else {
                setEnableOfView(txtReNameFolder, true);
                setEnableOfView(txtDeleteFolder, true);
                if (IsNightMode.equals("0")) {
                    txtReNameFolder.setTextColor(0xff212732);
                } else {
                    txtReNameFolder.setTextColor(0xffa6abb3);
                }
                txtDeleteFolder.setTextColor(0xffff3b30);
            }
            if (essayFolderModel.getIsHaveChildren() == 0) {
                setEnableOfView(txtChildFolder, false);
                if (IsNightMode.equals("1")) {
                    txtChildFolder.setTextColor(0xff494b51);
                } else {
                    txtChildFolder.setTextColor(0xff8b919b);
                }
            } else {
                setEnableOfView(txtChildFolder, true);
                if (IsNightMode.equals("0")) {
                    txtChildFolder.setTextColor(0xff212732);
                } else {
                    txtChildFolder.setTextColor(0xffa6abb3);
                }
            }
        }
    }

    /**
     * Any exception from setEnabled, such as a NullPointerException for a null view, is printed
     * and ignored.
     */
    private void setEnableOfView(View view, boolean bClickableState) {
        try {
            view.setEnabled(bClickableState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述:按白夜切换参数值.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            layoutRel1.setBackgroundResource(R.drawable.shape_folder);
            listTree.setBackgroundResource(R.color.list_item_bg);
            titText.setTextColor(getResources().getColor(R.color.color_head_title));
            layoutRelBottbar.setBackgroundResource(R.color.color_head_bg);
            btnNewFolder.setBackgroundResource(R.drawable.btn_write);
            btnChildFolder.setBackgroundResource(R.drawable.btn_newfolder_selector);
            btnReNameFolder.setBackgroundResource(R.drawable.btn_rename_selector);
            btnDeleteFolder.setBackgroundResource(R.drawable.btn_deletefolder_selector);
            btnCancel.setTextColor(Color.parseColor("#ffffff"));
            vDivider1.setBackgroundResource(R.color.line);
            llSearch.setBackgroundResource(R.drawable.shape_search_bg);
            ivSearch.setImageResource(R.drawable.btn_search_ico);
            tvSearch.setTextColor(0xffabafb6);
            tvPermission.setTextColor(getResources().getColor(R.color.text_tit));
            ivPermission.setColorFilter(getResources().getColor(R.color.text_tit));
            ivPermissionDirect.setColorFilter(0xffbfbfbf);
            tvPermissionSet.setTextColor(0xffbfbfbf);
            vDivider12.setBackgroundResource(R.color.line);
            llRvContainer.setBackgroundResource(R.color.color_container_bg_gray_f8);
        } else {
            layoutRel1.setBackgroundResource(R.drawable.shape_folder_new_1);
            listTree.setBackgroundResource(R.color.bg_level_1_night);
            titText.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnNewFolder.setBackgroundResource(R.drawable.btn_write_1);
            btnChildFolder.setBackgroundResource(R.drawable.btn_newfolder_selector_1);
            btnReNameFolder.setBackgroundResource(R.drawable.btn_rename_selector_1);
            btnDeleteFolder.setBackgroundResource(R.drawable.btn_deletefolder_selector_1);
            layoutRelBottbar.setBackgroundResource(R.color.color_head_bg_1);
            btnCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
            vDivider1.setBackgroundResource(R.color.line_night);
            llSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
            ivSearch.setImageResource(R.drawable.btn_search_ico_1);
            tvSearch.setTextColor(0xff494b51);
            tvPermission.setTextColor(getResources().getColor(R.color.text_tit_night));
            ivPermission.setColorFilter(getResources().getColor(R.color.text_tit_night));
            ivPermissionDirect.setColorFilter(getResources().getColor(R.color.text_tit_night));
            tvPermissionSet.setTextColor(getResources().getColor(R.color.text_tit_night));
            vDivider12.setBackgroundResource(R.color.line_night);
            llRvContainer.setBackgroundResource(R.color.color_container_bg_gray_1);
        }
        if (essayFolderAdapter != null) {
            essayFolderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reapplies overrides that must win over the mode setup: type 0 forces its title, hides the
     * close button and sets the bottom text, and showIcon shows the icon. It runs after
     * showLayoutFolder and after every mode switch.
     */
    private void setLayoutStyle() {
        try {
            if (type == 0) {
                if (mode == 2) {
                    titText.setText("管理文件夹");
                } else {
                    titText.setText("保存至文件夹");
                }
                btnClose.setVisibility(View.GONE);
                tvSaveBottom.setText("确定");
            }
            if (halfScreen) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, DensityUtil.dip2px(this, 150), 0, 0);
                layoutRel1.setLayoutParams(layoutParams);
                if (!translucent) {
                    setBackgroundColor(0x00000000);
                    layoutClasslist.setBackgroundColor(0x00000000);
                }
            }
            if (showIcon) {
                ivIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent is replaced first, because initView and initData read all their settings from
     * getIntent(). The views, the adapter and the data are then rebuilt from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
        initData();
    }

    /**
     * Handles two results. Request and result code 1234 carry a new permission. The search page,
     * returning under FOLDER_REQUEST_CODE_SEARCH with RESULT_OK, carries the chosen folder as the
     * serializable "category" extra. runOnUiThread runs each block at once here, since activity
     * results are delivered on the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1234 && resultCode == 1234) {
                if (data != null) {
                    // A missing "permission" extra keeps the current value, which updatePermission
                    // then ignores.
                    int newPermission = data.getIntExtra("permission", permission);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updatePermission(newPermission);
                        }
                    });
                }
            } else if (requestCode == FOLDER_REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
                EssayFolderModel folderModel = (EssayFolderModel) data.getSerializableExtra("category");
                // In mode 0, a search hit is saved directly, taking the permission chosen on the
                // search page when the permission row is in use. In the other modes, the hit is
                // returned in the same way as tapping a row in mode 1.
                if (mode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (showPermission) {
                                permission = data.getIntExtra("permission", permission);
                                updatePermission(permission);
                            }
                            save(folderModel);
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("categoryID", folderModel.getCategoryID());
                    intent.putExtra("categoryName", folderModel.getCategoryName());
                    intent.putExtra("essayNum", folderModel.getEssayNum());
                    setResult(CODE_REQUEST, intent);
                    EventBus.getDefault().post(new EventModel.Builder<>()
                            .bindEventCode(6)
                            .bindArg1(folderModel.getCategoryID())
                            .bindStr1(folderModel.getCategoryName())
                            .build());
                    closePage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed page code for this screen, overriding the base class method.
     */
    @Override
    public String getStatCode() {
        return "a14-p0";
    }
}
