/*
 * Shows a paged list of the user's recycled articles, lets the user toggle items by tapping them,
 * and sends clear, delete or restore requests to the MyFiles endpoint. The overrides getRequest
 * and transformData supply the page request and turn its NAItem array into models, and onSuccess
 * branches on the request code of each response. Selection flags live on the models in
 * articleRecycleModelList, which onSuccess repoints at the adapter's data so both share one list.
 * lastId holds the id of the last loaded item as the paging cursor, and is reset to -1 to start
 * from the top. Restore takes two steps: vg_restore opens FolderTree for a result, and
 * onActivityResult stores categoryID before restoreSelected sends it.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.ArticleRecycleAdapter;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.ArticleRecycleModel;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleRecycleActivity extends ListActivityBase<ArticleRecycleModel> {

    /**
     * Passed through setRequestCode so onSuccess can tell which action a response belongs to; they
     * differ from 111, which onSuccess and onError also test, and from 700, used for the folder
     * picker.
     */
    public final static int CLEAR_REQUEST_CODE = 1;
    public final static int DELETE_REQUEST_CODE = 2;
    public final static int RESTORE_REQUEST_CODE = 3;

    @BindView(R.id.line_bottom)
    View lineBottom;
    @BindView(R.id.img_restore)
    ImageView imgRestore;
    @BindView(R.id.tv_restore)
    TextView tvRestore;
    @BindView(R.id.vg_restore)
    LinearLayout vgRestore;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_delete_all)
    TextView tvDeleteAll;
    @BindView(R.id.vg_delete)
    LinearLayout vgDelete;
    @BindView(R.id.vg_bottom)
    LinearLayout vgBottom;
    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Selection state is kept on these models, so replacing this list also drops the user's
     * selection.
     */
    private List<ArticleRecycleModel> articleRecycleModelList = new ArrayList<>();
    /**
     * Sent as the id parameter of the page request: -1 starts from the beginning, otherwise it is
     * the id of the last loaded item.
     */
    private long lastId = -1;
    /**
     * Set in onActivityResult just before restoreSelected sends it, and parsed with
     * Integer.parseInt after a successful restore to update that folder's count.
     */
    private String categoryID;

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_article_recycle;
    }

    @Override
    public void initView() {
        initBaseUI();
        // Runs once before any selection exists, so restore and delete start disabled.
        updateBtnStyle();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes articleRecycleModelList directly, which matches the adapter
                // only because onSuccess makes them the same list; setNewData then redraws the
                // toggled state and the buttons are recomputed.
                ArticleRecycleModel model = articleRecycleModelList.get(position);
                model.setSelected(!model.isSelected());
                adapter.setNewData(articleRecycleModelList);
                updateBtnStyle();
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ArticleRecycleAdapter(this, articleRecycleModelList);
    }

    @Override
    protected HttpUtil getRequest() {
        // Asks for 20 items after lastId; onSuccess compares the loaded count with the same 20 to
        // decide there is no more data.
        return HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/MyFiles.ashx")
                .addGetParam("op", "getrecycle")
                .addGetParam("dn", "20")
                .addGetParam("id", String.valueOf(lastId))
                .postUserCode(UserCodeValue)
                .build();
    }

    @Override
    public String getStatCode() {
        return "a47-p0";
    }

    private void deleteAll() {
        // Ignored while a load is running or when offline; otherwise the clear request is sent
        // only from the confirmation dialog's right button, tagged with CLEAR_REQUEST_CODE.
        if (isLoading) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        StatManager.INSTANCE.statClick("a47-p0-b1");
        final ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitle("清空回收站");
        dialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
        dialog.setRightText("删除").setTextColor(Color.parseColor("#FF3B30"));
        dialog.setContentText1("彻底删除后文章将无法找回");
        dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onRightClick(String content) {
                loadingView.setVisibility(View.VISIBLE);
                HttpUtil.Builder.create()
                        .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/MyFiles.ashx")
                        .addGetParam("op", "clearrecycle")
                        .postUserCode(UserCodeValue)
                        .setRequestCode(CLEAR_REQUEST_CODE)
                        .build()
                        .execute(ArticleRecycleActivity.this);
                return false;
            }
        });
        dialog.show();
    }

    private void deleteSelected() {
        // Same guards and dialog as deleteAll; the selected ids are read when the right button is
        // tapped, not when the dialog opens.
        if (isLoading) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        StatManager.INSTANCE.statClick("a47-p0-b3");
        final ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitle("删除文章");
        dialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
        dialog.setRightText("删除").setTextColor(Color.parseColor("#FF3B30"));
        dialog.setContentText1("彻底删除后文章将无法找回");
        dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onRightClick(String content) {
                loadingView.setVisibility(View.VISIBLE);
                HttpUtil.Builder.create()
                        .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/MyFiles.ashx")
                        .addGetParam("op", "deleterecycle")
                        .addGetParam("articleid", geSelectedIds())
                        .postUserCode(UserCodeValue)
                        .setRequestCode(DELETE_REQUEST_CODE)
                        .build()
                        .execute(ArticleRecycleActivity.this);
                return false;
            }
        });
        dialog.show();
    }

    private void restoreSelected() {
        // Unlike the delete paths there is no confirmation dialog here; the selected ids go out
        // with the folder chosen in FolderTree.
        if (isLoading) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/MyFiles.ashx")
                .addGetParam("op", "restorerecycle")
                .addGetParam("articleid", geSelectedIds())
                .addGetParam("categoryid", categoryID)
                .postUserCode(UserCodeValue)
                .setRequestCode(RESTORE_REQUEST_CODE)
                .build()
                .execute(this);
    }

    @Override
    protected List<ArticleRecycleModel> transformData(JSONObject data) throws Exception {
        // Every item of the page gets the same item type, taken from the stored read style.
        List<ArticleRecycleModel> list = JSON.parseArray(data.getString("NAItem"), ArticleRecycleModel.class);
        int readStyle = getReadStyle();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setItemType(readStyle);
        }
        return list;
    }

    @Override
    protected void onSuccess(int requestType, JSONObject data, int requestCode) throws Exception {
        // Runs for every request code before the switch. Example: if the adapter holds three items
        // and the last has id 57, lastId becomes 57; with none it becomes -1.
        articleRecycleModelList = adapter.getData();
        if (0 == articleRecycleModelList.size()) {
            lastId = -1;
        } else {
            lastId = articleRecycleModelList.get(articleRecycleModelList.size() - 1).getId();
        }
        switch (requestCode) {
            // Refreshes the bottom bar, the delete-all link and the load-more footer from the
            // total loaded count: 0 hides them all, and any count from 0 to 19 marks that no more
            // data is expected.
            case 111:
                if (articleRecycleModelList.size() == 0) {
                    vgBottom.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.GONE);
                } else {
                    vgBottom.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                }
                if (articleRecycleModelList.size() < 20) {
                    loadMoreView.noMore(IsNightMode);
                    isNoMoreData = true;
                }
                if (articleRecycleModelList.size() == 0) {
                    tvDeleteAll.setVisibility(View.GONE);
                    loadMoreView.hide();
                } else {
                    tvDeleteAll.setVisibility(View.VISIBLE);
                }
                updateBtnStyle();
                break;
            case CLEAR_REQUEST_CODE:
                // Only requestType 1 is handled as done; any other value shows the network-error
                // message and leaves the list as it was.
                if (requestType == 1) {
                    // The list is emptied locally, with no reload, and the empty view is shown.
                    articleRecycleModelList.clear();
                    adapter.setNewData(articleRecycleModelList);
                    noDataView.setVisibility(View.VISIBLE);
                    loadMoreView.hide();
                    tvDeleteAll.setVisibility(View.GONE);
                    vgBottom.setVisibility(View.GONE);
                    ShowTiShi("删除成功");
                } else {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
                break;
            case DELETE_REQUEST_CODE:
                if (requestType == 1) {
                    replacement();
                    // The cursor is reset before loadData so the list is fetched again from the
                    // first page.
                    lastId = -1;
                    ShowTiShi("删除成功");
                    loadData();
                } else {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
                break;
            case RESTORE_REQUEST_CODE:
                if (requestType == 1) {
                    // Runs before replacement and the reload, while the selection flags still mark
                    // the restored articles, so their count is added to the target folder.
                    new CategoryMyLibraryController(userID).updateArtNum(Integer.parseInt(categoryID), getSelectedList().size());
                    replacement();
                    lastId = -1;
                    ShowTiShi("还原成功");
                    loadData();
                } else {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
                break;
        }
    }

    @Override
    public void onError(int errorType, int requestCode, String exceptionString) {
        // The base handling runs first; on request code 111 the delete-all link is also hidden.
        super.onError(errorType, requestCode, exceptionString);
        if (requestCode == 111) {
            tvDeleteAll.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layout_rel_return, R.id.vg_restore, R.id.tv_delete_all, R.id.vg_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.vg_restore:
                // The connectivity check happens here, before the folder picker opens, and again
                // in restoreSelected once a folder is chosen.
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }
                // Opens FolderTree in restore mode with an empty CategoryID under request code
                // 700; nothing is sent to the server until a result comes back.
                Intent intent = new Intent();
                intent.putExtra("type", "restore");
                intent.putExtra("CategoryID", "");
                intent.setClass(getActivity(), FolderTree.class);
                startActivityForResult(intent, 700);
                StatManager.INSTANCE.statClick("a47-p0-b2");
                break;
            case R.id.tv_delete_all:
                deleteAll();
                break;
            case R.id.vg_delete:
                deleteSelected();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分类选择
        if (requestCode == 700) {
            // Restore runs only when both request and result codes are 700 and data is present;
            // cancelling the picker or any other result sends nothing.
            if (resultCode == 700) {
                if (data != null) {
                    categoryID = data.getStringExtra("categoryID");
                    String categoryName = data.getStringExtra("categoryName");
                    restoreSelected();
                }
            }
        }
    }

    private void updateBtnStyle() {
        // Enables restore and delete when at least one item is selected. Icons and text colours
        // then come from one of four sets, chosen by enabled state and whether IsNightMode is "0".
        if (getSelectedList().size() > 0) {
            vgRestore.setEnabled(true);
            vgDelete.setEnabled(true);
            if (IsNightMode.equals("0")) {
                imgRestore.setImageResource(R.drawable.icon_recycle_restore_0);
                imgDelete.setImageResource(R.drawable.icon_recycle_delete_0);
                tvRestore.setTextColor(getResources().getColor(R.color.text_black_212732));
                tvDelete.setTextColor(getResources().getColor(R.color.text_black_212732));
            } else {
                imgRestore.setImageResource(R.drawable.icon_recycle_restore_1);
                imgDelete.setImageResource(R.drawable.icon_recycle_delete_1);
                tvRestore.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                tvDelete.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            }

        } else {
            vgRestore.setEnabled(false);
            vgDelete.setEnabled(false);
            if (IsNightMode.equals("0")) {
                imgRestore.setImageResource(R.drawable.icon_recycle_restore_unenable_0);
                imgDelete.setImageResource(R.drawable.icon_recycle_delete_unenable_0);
                tvRestore.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
                tvDelete.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            } else {
                imgRestore.setImageResource(R.drawable.icon_recycle_restore_unenable_1);
                imgDelete.setImageResource(R.drawable.icon_recycle_delete_unenable_1);
                tvRestore.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
                tvDelete.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            }
        }
    }

    /**
     * Joins the selected aid values with commas and drops the trailing comma: aids 12 and 7 give
     * "12,7", and no selection gives an empty string.
     */
    private String geSelectedIds() {
        List<ArticleRecycleModel> list = getSelectedList();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(Integer.toString(list.get(i).getAid()));
            stringBuffer.append(",");
        }
        if (stringBuffer.toString().endsWith(",")) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    private List<ArticleRecycleModel> getSelectedList() {
        // Keeps list order, so the ids sent follow the on-screen order.
        List<ArticleRecycleModel> list = new ArrayList<>();
        for (int i = 0; i < articleRecycleModelList.size(); i++) {
            if (articleRecycleModelList.get(i).isSelected()) {
                list.add(articleRecycleModelList.get(i));
            }
        }
        return list;
    }

    private int getReadStyle() {
        // Starts at 1, which is kept when userID is "0". Otherwise the value saved under
        // myLibraryReadStyle_ plus the user id is used, or 2 when nothing is saved. A stored value
        // that is not a number throws inside the try, so the result stays 1.
        int readStyle = 1;
        try {
            if (!userID.equals("0")) {
                String temReadStyle = sh.ReadItem("myLibraryReadStyle_" + userID);
                if (TextUtils.isEmpty(temReadStyle)) {
                    readStyle = 2;
                } else {
                    readStyle = Integer.parseInt(temReadStyle);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return readStyle;
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        // Runs the base colours first, then the error view, root, bottom bar, title and divider,
        // using the night set for any value other than "0".
        super.setResourceByIsNightMode(isNightMode);
        setErrorViewNightMode(isNightMode, 0);
        if (isNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            vgBottom.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            lineBottom.setBackgroundResource(R.color.line);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            vgBottom.setBackgroundResource(R.color.bg_black_0C0F13);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            lineBottom.setBackgroundResource(R.color.line_night);
        }
    }
}
