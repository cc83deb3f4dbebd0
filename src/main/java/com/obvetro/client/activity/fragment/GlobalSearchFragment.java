package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.obvetro.client.R;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.adapter.SearchRecommendAdapter;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.SearchRecommendModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.EssayLongClickProxy;
import com.obvetro.client.widget.FlowLayout;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search result list with a footer, sort and filter bars, and a bottom bar acting on selected
 * items. Delete, chat and permission replies come back through the handlers set up in the
 * constructor.
 */
public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    @BindView(R.id.cl_foot_global)
    ConstraintLayout clFootGlobalNoData;
    private ConstraintLayout clFootGlobal;
    private final int HISTORT_TYPE = -1;
    ImageView ivFootDirect;
    private ImageView ivFootIcon;
    @BindView(R.id.iv_foot_direct)
    ImageView ivFootDirectNoData;
    @BindView(R.id.iv_foot_icon)
    ImageView ivFootIconNoData;
    @BindView(R.id.ll_ai_tip)
    LinearLayout llAiTip;
    private ShowLoadingTiShiDialog loadingDialog;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    private SearchRecommendAdapter searchRecommendAdapter;
    private List<SearchRecommendModel> recommendList;
    @BindView(R.id.tv_count_global)
    TextView tvCountGlobal;
    private TextView tvFootKeyword;
    @BindView(R.id.tv_foot_keyword)
    TextView tvFootKeywordNoData;
    private TextView tvFootTitle;
    @BindView(R.id.tv_foot_title)
    TextView tvFootTitleNoData;
    private TextView tvBanner;
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip;
    @BindView(R.id.tv_no_data_title)
    TextView tvNoDataTitle;
    @BindView(R.id.v_global_order_divider)
    View vGlobalOrderDivider;
    @BindView(R.id.v_no_data_divider)
    View vNoDataDivider;
    /**
     * Filters for searching the user's own library; -1 means no filter. dataTime counts days (1,
     * 7, 30 or 365); dataType is 1 to 4; dataPermission is 0 or 1.
     */
    private int dataTime = -1;
    private int dataPermission = -1;
    private int dataType = -1;
    @BindView(R.id.iv_ai_tip)
    ImageView ivAiTip;
    private View historyHeader;
    private View historyHeader2;
    RelativeLayout vgSearchHistory;
    TextView titleSearchHistory;
    FlowLayout flowLayout;
    private Handler handlerChat;
    Handler handlerBatchArticlePermission;
    private SearchHistoryController searchHistoryController;

    Handler handlerDelete;
    private String op;
    private int totalCount;
    private String jsonItem;
    /*这个是当前API的参数*/
    private String api;
    @BindView(R.id.ll_operate)
    LinearLayout llOperate;
    @BindView(R.id.iv_operate_move)
    ImageView ivOperateMove;
    @BindView(R.id.ll_operate_move)
    LinearLayout llOperateMove;
    @BindView(R.id.tv_operate_move)
    TextView tvOperateMove;
    @BindView(R.id.iv_operate_permission)
    ImageView ivOperatePermission;
    @BindView(R.id.ll_operate_permission)
    LinearLayout llOperatePermission;
    @BindView(R.id.tv_operate_permission)
    TextView tvOperatePermission;
    @BindView(R.id.iv_operate_delete)
    ImageView ivOperateDelete;
    @BindView(R.id.ll_operate_delete)
    LinearLayout llOperateDelete;
    @BindView(R.id.tv_operate_delete)
    TextView tvOperateDelete;
    @BindView(R.id.iv_operate_more)
    ImageView ivOperateMore;
    @BindView(R.id.ll_operate_more)
    LinearLayout llOperateMore;
    @BindView(R.id.tv_operate_more)
    TextView tvOperateMore;

    private String lastKeyword;
    GlobalSearchActivity globalSearchActivity;
    private String tab;
    @BindView(R.id.iv_operate_download)
    ImageView ivOperateDownload;
    @BindView(R.id.ll_operate_download)
    LinearLayout llOperateDownload;
    @BindView(R.id.tv_operate_download)
    TextView tvOperateDownload;
    @BindView(R.id.iv_operate_original)
    ImageView ivOperateOriginal;
    @BindView(R.id.ll_operate_original)
    LinearLayout llOperateOriginal;
    @BindView(R.id.tv_operate_original)
    TextView tvOperateOriginal;
    @BindView(R.id.v_foot_divider_bottom)
    View vFootDividerBottomNoData;
    private View vFootDividerBottom;
    private View vFootNoMoreBottom;
    @BindView(R.id.ll_global_order)
    LinearLayout llGlobalOrder;
    private int orderType = 1;
    @BindView(R.id.tv_global_order_time)
    TextView tvGlobalOrderTime;
    @BindView(R.id.tv_global_order_relevant)
    TextView tvGlobalOrderRelevant;
    @BindView(R.id.ll_my_order)
    LinearLayout llMyOrder;
    @BindView(R.id.ll_my_order_time)
    LinearLayout llMyOrderTime;
    @BindView(R.id.tv_my_order_time_text)
    TextView tvMyOrderTimeText;
    @BindView(R.id.iv_my_order_time)
    ImageView ivMyOrderTime;
    @BindView(R.id.ll_my_order_type)
    LinearLayout llMyOrderType;
    @BindView(R.id.tv_my_order_type_text)
    TextView tvMyOrderTypeText;
    @BindView(R.id.iv_my_order_type)
    ImageView ivMyOrderType;
    @BindView(R.id.ll_my_order_permission)
    LinearLayout llMyOrderPermission;
    @BindView(R.id.tv_my_order_permission_text)
    TextView tvMyOrderPermissionText;
    @BindView(R.id.iv_my_order_permission)
    ImageView ivMyOrderPermission;
    @BindView(R.id.tv_my_order_time)
    TextView tvMyOrderTime;
    @BindView(R.id.tv_my_order_type)
    TextView tvMyOrderType;
    @BindView(R.id.tv_my_order_permission)
    TextView tvMyOrderPermission;
    private EssayLongClickProxy essayLongClickProxy;
    /**
     * Position of the item last long-pressed.
     */
    private int longClickPositioon;

    public GlobalSearchFragment() {
        // Reply handler for delete requests. Codes: 1 batch deleted, 2 partly deleted, 3 network
        // failure, -3 show the text in msg.obj in a dialog, 5 one item deleted. Every code resets
        // "MyLibraryDeleteStatus" to "0"; only the success codes clear the selection, so after 3
        // or -3 the user keeps the selected items.
        handlerDelete = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    MLog.i("btn_confirm_pop", "handlerDelete====over");
                    // Hiding the loading layer and re-enabling the delete button come before
                    // anything that can throw, so even when the catch below swallows an error the
                    // screen is not left blocked.
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    llOperateDelete.setEnabled(true);
                    // Cache of saved article IDs for the current user. It may be null, and then
                    // only the visible list is updated.
                    HashMap<String, String> map = CommClass.userIDResaveArtID.get(userID);/*数据池map*/
                    switch (msg.what) {
                        case 1:  //批量删除成功
                            String jsonItem = msg.obj.toString();
                            // msg.obj is a comma-separated ID list. Empty pieces are skipped; for
                            // example "12,,34" yields "12", "" and "34", and only 12 and 34 are
                            // processed.
                            String[] idList = jsonItem.split(",");
                            List<SearchArtModel> deleteList = new ArrayList<>();
                            // Rows are removed from the list getData() returns, and the notify
                            // call afterwards redraws from it.
                            List<SearchArtModel> data = (ArrayList) adapter.getData();
                            for (int i = 0; i < idList.length; i++) {
                                if (idList[i] == null || idList[i].equals("")) {
                                    continue;
                                }
                                for (int j = 0; j < data.size(); j++) {
                                    SearchArtModel item = data.get(j);
                                    // Matches are gathered here and removed in one removeAll after
                                    // both loops, so the list is never changed while it is being
                                    // indexed. Every row with the ID is collected, not just the
                                    // first.
                                    if (TextUtils.equals(item.getAid(), idList[i])) {
                                        deleteList.add(item);
                                    }
                                }
                                if (map != null) {
                                    // Order matters: the entry keyed by this ID's value is removed
                                    // first, because once the ID key is gone map.get would return
                                    // null and that entry would stay.
                                    map.remove(map.get(idList[i]));/*删除以该ID对应的值为key的数据*/
                                    map.remove(idList[i]);/*删除以该ID为key的数据*/
                                }
                            }
                            data.removeAll(deleteList);
                            adapter.notifyDataSetChanged();
                            // The sentinel -66666666 arrives as msg.obj; for it the list is still
                            // refreshed, but no success text is shown.
                            if (!TextUtils.equals(msg.obj.toString(), Integer.toString(-66666666))) {/*为-66666666时不弹出删除成功的文字*/
                                activityBase.ShowTiShi("删除成功", 3000);
                            }
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            clearSelect();
                            break;
                        case 2:  //部分删除成功
                            // Same cleanup as code 1 for the IDs that did succeed. The notice
                            // about the partial failure is always shown, even when no ID matched.
                            String jsonId = msg.obj.toString();
                            String[] articleIds = jsonId.split(",");
                            List<SearchArtModel> deleteIds = new ArrayList<>();
                            List<SearchArtModel> dataList = (ArrayList) adapter.getData();
                            if (articleIds != null && articleIds.length > 0) {
                                for (int i = 0; i < articleIds.length; i++) {
                                    if (articleIds[i] == null || articleIds[i].equals("")) {
                                        continue;
                                    }
                                    for (int j = 0; j < dataList.size(); j++) {
                                        SearchArtModel essay = dataList.get(j);
                                        if (TextUtils.equals(essay.getAid(), articleIds[i])) {
                                            deleteIds.add(essay);
                                        }
                                    }
                                    if (map != null) {
                                        map.remove(map.get(articleIds[i]));/*删除以该ID对应的值为key的数据*/
                                        map.remove(articleIds[i]);/*删除以该ID为key的数据*/
                                    }
                                }
                            }
                            dataList.removeAll(deleteIds);
                            adapter.notifyDataSetChanged();
                            activityBase.ShowTiShi("部分删除失败", 3000);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            clearSelect();
                            break;
                        case 3:   //删除失败
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            break;
                        case -3:
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            break;
                        case 5:  //单个删除成功
                            String deleteItemId = msg.obj.toString();
                            List<SearchArtModel> search = (ArrayList) adapter.getData();
                            // "0" carries no ID: nothing is removed, but the list is refreshed and
                            // the success text still shows.
                            if (!deleteItemId.equals("0")) {
                                for (int i = 0; i < search.size(); i++) {
                                    SearchArtModel item = search.get(i);
                                    if (TextUtils.equals(item.getAid(), deleteItemId)) {
                                        // Only the first matching row is removed; the break also
                                        // stops the loop straight after the index shift caused by
                                        // remove.
                                        search.remove(i);
                                        break;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            activityBase.ShowTiShi("删除成功", 3000);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            clearSelect();
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Reply handler for opening a private chat. Codes -1000, -2000 and -100 only show the
        // network notice. Code 1 copies the user, room and relation data from the message bundle
        // into the extras ChatToOneActivity is started with.
        handlerChat = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1:
                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                        Bundle bundle = msg.getData();
                        Intent intent = new Intent();
                        intent.putExtra("chatuserid", bundle.getString("userid"));
                        intent.putExtra("chatnickename", bundle.getString("nickname"));
                        intent.putExtra("chatphoto", bundle.getString("userphoto"));
                        intent.putExtra("chatroomid", bundle.getString("roomid"));
                        intent.putExtra("relation", bundle.getInt("relation"));
                        intent.putExtra("sendcnt", bundle.getString("sendcnt"));
                        intent.putExtra("frompage", "system");
                        // With CLEAR_TOP, if the chat screen is already in the task, the
                        // activities above it are closed instead of a second copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(getContext(), ChatToOneActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        // Reply handler for batch permission changes. In code 1, msg.obj holds comma-separated IDs
        // and arg1 the new permission, stored on each matching row as a string. Codes 2 and 3 show
        // the network notice. Code 4 shows the text in msg.obj in a dialog. The loading layer is
        // hidden for every code.
        handlerBatchArticlePermission = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                try {
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 1:
                            String articleIds = (String) msg.obj;
                            int articleArtpermission = msg.arg1;
                            String[] articleIdList = articleIds.split(",");
                            List<SearchArtModel> searchArtModels = (List) adapter.getData();
                            if (!TextUtils.isEmpty(articleIds)) {
                                for (int i = 0; i < articleIdList.length; i++) {
                                    for (int j = 0; j < searchArtModels.size(); j++) {
                                        SearchArtModel searchArtModel = searchArtModels.get(j);
                                        // IDs are assumed unique in the list: only the first row
                                        // with each ID is updated.
                                        if (TextUtils.equals(searchArtModel.getAid(), articleIdList[i])) {
                                            searchArtModel.setArtpermission(String.valueOf(articleArtpermission));
                                            break;
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            activityBase.ShowTiShi("操作完成", 3000, false);
                            // The selection is cleared only after a change that succeeded, so a
                            // failed request can be retried on the same items.
                            clearSelect();
                            break;
                        case 3:
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            break;
                        case 2:
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            break;
                        case 4:
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "提示操作", (String) msg.obj, "我知道了", 0xff11d16d);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Writes the current filter values into the three filter labels. A value missing from a switch
     * leaves that label's previous text unchanged.
     */
    private void updateMySearchTab() {
        switch (dataTime) {
            case -1:
                tvMyOrderTime.setText("全部");
                break;
            case 1:
                tvMyOrderTime.setText("一天内");
                break;
            case 7:
                tvMyOrderTime.setText("一周内");
                break;
            case 30:
                tvMyOrderTime.setText("一月内");
                break;
            case 365:
                tvMyOrderTime.setText("一年内");
                break;
        }

        switch (dataType) {
            case -1:
                tvMyOrderType.setText("全部");
                break;
            case 1:
                tvMyOrderType.setText("文章");
                break;
            case 2:
                tvMyOrderType.setText("文档");
                break;
            case 3:
                tvMyOrderType.setText("思维导图");
                break;
            case 4:
                tvMyOrderType.setText("视频");
                break;
        }

        switch (dataPermission) {
            case -1:
                tvMyOrderPermission.setText("全部");
                break;
            case 0:
                tvMyOrderPermission.setText("公开");
                break;
            case 1:
                tvMyOrderPermission.setText("私有");
                break;
        }
    }
}
