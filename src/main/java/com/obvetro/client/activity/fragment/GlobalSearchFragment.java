/*
 * Shows one tab of the global search screen. With an empty keyword it shows search history chips
 * above a recommended-reading feed; otherwise it pages results 20 at a time from an endpoint
 * chosen by the tab name and the host activity's last dimension. The base list fragment drives
 * loading through getRequest, transformData and onSuccess. This class keeps the keyword, sort and
 * filter state and resets it whenever the keyword changes. When the user's own articles are
 * listed, rows can be selected and a bottom bar acts on the selection: delete, move, change
 * permission, offline download, pin to top and original-status requests. Worker threads report
 * back through the Handlers built in the constructor, through runOnUiThread, or through EventBus
 * events that initView registers for and onDestroy unregisters.
 */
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
import android.graphics.Color;
import android.util.TypedValue;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.adapter.SearchBookAdapter;
import com.obvetro.client.adapter.SearchEssayAdapter;
import com.obvetro.client.adapter.SearchUserAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.ArticleLongClickProxy;
import com.obvetro.client.widget.BookLongClickProxy;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.net.Uri;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSON;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.SearchHistoryModel;
import com.obvetro.client.model.SearchUserModel;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.statusbar.OSUtils;
import java.net.URLDecoder;
import org.json.JSONArray;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import androidx.appcompat.content.res.AppCompatResources;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import butterknife.OnClick;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.MyDownLoading;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.MyProgressDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import android.content.DialogInterface;
import com.obvetro.client.adapter.OriginalActivityAdapter;
import com.obvetro.client.model.OriginalActivityModel;
import com.obvetro.client.widget.BaseLoadMoreView;
import com.obvetro.client.widget.SearchLoadMoreView;
import com.obvetro.client.widget.api.LoadMoreApi;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import java.util.Date;
import java.util.Map;
import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.MySingleDownLoadController;

// Article operations of the search list: the more-actions dialog, pinning to top,
// download to the library, and moving articles into a folder.
/**
 * Search result list with a footer, sort and filter bars, and a bottom bar acting on selected
 * items. Delete, chat and permission replies come back through the handlers set up in the
 * constructor.
 *
 * Result list for one search tab. With no keyword it shows search history and recommended reading.
 * A footer lets the user switch to another tab.
 *
 * Result list for one search tab ("文章", "随笔", "书籍", "馆友"/"通讯录") in the global search screen. The
 * tab and the activity's last dimension (1, 2 or 3) pick the endpoint, op and JSON key. Time,
 * permission, type and order filters apply only to the article tab.
 *
 * description: 全站搜索
 *
 * Search result list whose selected articles can be batch-deleted or, one at a time, put forward
 * for original-work status.
 *
 * Search result list whose rows can be selected; it changes the permission of selected articles in
 * bulk and submits single articles as original.
 */

public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    //无数据
    @BindView(R.id.cl_foot_global)
    ConstraintLayout clFootGlobalNoData;
    /**
     * Footer row inside the load-more view that offers the same keyword in another tab. initView
     * looks it up from loadMoreView and hides it at first. It is shown when the last page is
     * reached, except in dimension 2.
     */
    private ConstraintLayout clFootGlobal;
    /**
     * Declared constant whose value marks a history entry type.
     */
    private final int HISTORT_TYPE = -1;
    /**
     * Arrow icon of the load-more footer. setResourceByIsNightMode swaps its drawable for day or
     * night.
     */
    ImageView ivFootDirect;
    /**
     * Icon of the load-more footer row, looked up from loadMoreView in initView.
     */
    private ImageView ivFootIcon;
    /**
     * Arrow of the no-data footer, bound by ButterKnife. It is kept separate from ivFootDirect
     * because the no-data layout and the list footer are different view trees.
     */
    @BindView(R.id.iv_foot_direct)
    ImageView ivFootDirectNoData;
    /**
     * Icon of the no-data footer row, the counterpart of ivFootIcon in the empty-result layout.
     */
    @BindView(R.id.iv_foot_icon)
    ImageView ivFootIconNoData;
    //ai提示
    @BindView(R.id.ll_ai_tip)
    LinearLayout llAiTip;
    //加载弹窗
    private ShowLoadingTiShiDialog loadingDialog;
    /**
     * List that shows history and recommended reading while the keyword is empty. search hides it,
     * and onKeyWordNull shows it again.
     */
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    /**
     * Adapter over recommendList. It also carries historyHeader and historyHeader2 as its first
     * two headers.
     */
    private SearchRecommendAdapter searchRecommendAdapter;  //搜索推荐adapter
    /**
     * Backing list shared with searchRecommendAdapter. It is only changed on the UI thread, inside
     * getRecommendList's runOnUiThread block, followed by notifyDataSetChanged.
     */
    private List<SearchRecommendModel> recommendList;
    /**
     * Shows "共 N 条结果". updateGlobalSearchTab fills it from totalCount.
     */
    @BindView(R.id.tv_count_global)
    TextView tvCountGlobal;
    /**
     * Keyword echoed in the list footer. search sets it together with tvFootKeywordNoData so both
     * footers name the current query.
     */
    private TextView tvFootKeyword;
    /**
     * Keyword shown in the no-data footer. It is set in search alongside tvFootKeyword.
     */
    @BindView(R.id.tv_foot_keyword)
    TextView tvFootKeywordNoData;
    /**
     * Title of the list footer. Only its colour is changed here, in setResourceByIsNightMode.
     */
    private TextView tvFootTitle;
    /**
     * Title of the no-data footer. Only its colour is changed here.
     */
    @BindView(R.id.tv_foot_title)
    TextView tvFootTitleNoData;
    /**
     * Title view inside historyHeader2. initView sets it to "推荐阅读" at 14 dp.
     */
    private TextView tvBanner;
    /**
     * Hint under the no-data title. onSuccess sets its text: the longer hint mentioning site-wide
     * search appears unless the dimension is 2.
     */
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip;
    //无数据提示
    @BindView(R.id.tv_no_data_title)
    TextView tvNoDataTitle;
    /**
     * Divider inside the site-wide count and sort bar. Its colour follows night mode.
     */
    @BindView(R.id.v_global_order_divider)
    View vGlobalOrderDivider;
    /**
     * Divider above the no-data footer. onSuccess shows it only for an empty result outside
     * dimension 2.
     */
    @BindView(R.id.v_no_data_divider)
    View vNoDataDivider;
    /**
     * Filters for searching the user's own library; -1 means no filter. dataTime counts days (1,
     * 7, 30 or 365); dataType is 1 to 4; dataPermission is 0 or 1.
     *
     * The time filter in days: -1 means all, or one of 1, 7, 30 or 365. It is sent as "day" only
     * for article searches in dimension 1.
     */
    private int dataTime = -1;  //全部'-1'
    /**
     * Permission filter, sent as "permission" only for article searches in dimension 1. 0 is
     * labelled "公开" and 1 "私有".
     */
    private int dataPermission = -1;  //全部'-1'
    /**
     * Type filter, sent as "datatype" only for article searches in dimension 1. updateMySearchTab
     * labels 1 to 4 as 文章, 文档, 思维导图 and 视频.
     */
    private int dataType = -1;  //全部'-1'
    /**
     * Icon of the AI tip row. llAiTip is the view that onSuccess and the reset methods show or
     * hide.
     */
    @BindView(R.id.iv_ai_tip)
    ImageView ivAiTip;
    /**
     * Inflated search-history layout, used as the first header of searchRecommendAdapter. Its
     * inner views are kept in vgSearchHistory, titleSearchHistory and flowLayout.
     */
    private View historyHeader;
    /**
     * "推荐阅读" banner, used as the second header. It stays GONE until getRecommendList has items to
     * show.
     */
    private View historyHeader2;
    /**
     * Container of the history chips and title. initSearchHistory hides it when the stored history
     * is empty.
     */
    RelativeLayout vgSearchHistory;
    TextView titleSearchHistory;
    /**
     * Holds one TextView chip per stored history word. initSearchHistory rebuilds it from scratch
     * each time.
     */
    FlowLayout flowLayout;
    /**
     * Receives getChatOneUserInfo results. what 1 carries a Bundle with the chat partner and opens
     * the chat screen. -1000, -2000 and -100 only show the network tip.
     */
    private Handler handlerChat;  //获取userID 后信息
    /**
     * Receives batchEditArticlePermission results on the thread that built it. obj holds the
     * changed IDs and arg1 holds the new permission.
     */
    Handler handlerBatchArticlePermission;
    /**
     * Shared with the host activity through getSearchHistoryController in initView, so history
     * written here is the activity's history too.
     */
    private SearchHistoryController searchHistoryController;  //搜索历史

    /**
     * Receives delete() results. msg.what selects the outcome and msg.obj holds the
     * comma-separated IDs or the server message.
     */
    Handler handlerDelete;
    /**
     * Value of the "op" query parameter. refreshParam sets it from the tab and the dimension.
     */
    private String op;
    /**
     * Total hit count. transformData reads it from "totalnum" on page 1 only and sets it to 0 for
     * blocked keywords. updateGlobalSearchTab displays it.
     */
    private int totalCount;
    /**
     * Key of the result array in the response JSON. transformData reads data.getString(jsonItem),
     * so it must match the op that refreshParam chose.
     */
    private String jsonItem;
    /*这个是当前API的参数*/
    private String api;
    //我的搜索操作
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

    /**
     * Keyword of the previous search call. search compares it with the current keyword to decide
     * whether to reset order and filters. transformData and onLlAiClicked also read it.
     */
    private String lastKeyword;
    /**
     * Host activity, cast from activityBase in initView. Search state, dimension, cached result
     * lists and tab switching all go through it.
     */
    GlobalSearchActivity globalSearchActivity;
    /**
     * Tab name from the "tab" argument. Its value picks the adapter, the model class, the JSON key
     * and which actions apply.
     */
    private String tab;  //子页面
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
    /**
     * Bottom divider of the load-more footer. It is looked up in initView and recoloured in
     * setResourceByIsNightMode.
     */
    private View vFootDividerBottom;
    //列表脚
    private View vFootNoMoreBottom;
    //总结果、排序
    @BindView(R.id.ll_global_order)
    LinearLayout llGlobalOrder;
    /**
     * Order and filter values chosen in the popups and order tabs, sent with each search(null).
     *
     * The sort order sent as "ordertype", only for article searches in dimension 2. It is reset to
     * 1 whenever the keyword changes.
     */
    private int orderType = 1;  //1：相关 2：时间
    /**
     * Selected when orderType is 2. Its text colour comes from a ColorStateList, so the selected
     * flag also changes its colour.
     */
    @BindView(R.id.tv_global_order_time)
    TextView tvGlobalOrderTime;
    /**
     * Selected when orderType is 1. Tapping it asks for relevance order.
     */
    @BindView(R.id.tv_global_order_relevant)
    TextView tvGlobalOrderRelevant;
    //我的搜索排序、筛选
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
    /**
     * Shows the current time filter. It is also the anchor view of the time popup.
     */
    @BindView(R.id.tv_my_order_time)
    TextView tvMyOrderTime;
    /**
     * Shows the current type filter and anchors the type popup.
     */
    @BindView(R.id.tv_my_order_type)
    TextView tvMyOrderType;
    /**
     * Shows the current permission filter and anchors the permission popup.
     */
    @BindView(R.id.tv_my_order_permission)
    TextView tvMyOrderPermission;
    /**
     * Set only by a long press on an essay row. moveEssay forwards the chosen folder to it, so it
     * is null until such a press has happened.
     */
    private EssayLongClickProxy essayLongClickProxy;  //随笔长按操作代理

    /**
     * Adapter position recorded at the last long press. onEventBusReceive changes or removes the
     * row at this position, so the list must not have been reordered in between.
     */
    private int longClickPositioon = 0;//列表项的长按位置

    /**
     * Builds three Handlers tied to the Looper of the thread that constructs the fragment. Worker
     * tasks in delete, getChatOneUserInfo and batchEditArticlePermission post Messages to them, so
     * all view and adapter changes stay on that thread.
     */
    public GlobalSearchFragment() {
        // Outcomes by what: 1 full success, 2 partial success, 3 failure, -3 server message in a
        // dialog, 5 single removal by ID. Every case resets the shared "MyLibraryDeleteStatus"
        // flag to "0".
        handlerDelete = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    MLog.i("btn_confirm_pop", "handlerDelete====over");
                    // Runs for every outcome because delete() shows the loading layer and disables
                    // the delete button before the request starts.
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                    llOperateDelete.setEnabled(true);
                    // Per-user cache map from CommClass keyed by userID. It can be null, so both
                    // removals below are guarded.
                    HashMap<String, String> map = CommClass.userIDResaveArtID.get(userID);/*数据池map*/
                    switch (msg.what) {
                        case 1:  //批量删除成功
                            // msg.obj is the server's successArtID list with any trailing comma
                            // removed. For example "12,34" splits into two IDs, and empty pieces
                            // are skipped by the check below.
                            String jsonItem = msg.obj.toString();
                            String[] idList = jsonItem.split(",");
                            List<SearchArtModel> deleteList = new ArrayList<>();
                            List<SearchArtModel> data = (ArrayList) adapter.getData();
                            for (int i = 0; i < idList.length; i++) {
                                if (idList[i] == null || idList[i].equals("")) {
                                    continue;
                                }
                                // Collects every row whose aid equals the ID. Rows are removed
                                // only after all IDs are scanned, so list indices do not shift
                                // during the loops.
                                for (int j = 0; j < data.size(); j++) {
                                    SearchArtModel item = data.get(j);
                                    if (TextUtils.equals(item.getAid(), idList[i])) {
                                        deleteList.add(item);
                                    }
                                }
                                // Two removals per ID: first the key equal to the value stored
                                // under the ID, then the ID key itself. For example, with
                                // {"100":"200","200":"100"}, ID "100" removes key "200" and then
                                // key "100".
                                if (map != null) {
                                    map.remove(map.get(idList[i]));/*删除以该ID对应的值为key的数据*/
                                    map.remove(idList[i]);/*删除以该ID为key的数据*/
                                }
                            }
                            data.removeAll(deleteList);
                            adapter.notifyDataSetChanged();
                            // When obj equals the decimal text of -66666666, the toast is skipped
                            // but the rows are still removed and the selection is still cleared.
                            if (!TextUtils.equals(msg.obj.toString(), Integer.toString(-66666666))) {/*为-66666666时不弹出删除成功的文字*/
                                activityBase.ShowTiShi("删除成功", 3000);
                            }
                            // Clears the flag that delete() set to "1". While it stays "1",
                            // onLlOperateDownloadClicked refuses to start with "正在删除数据,请稍后".
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            clearSelect();
                            break;
                        // Same row removal as case 1, but limited to the IDs the server reported
                        // as deleted. The rest stay in the list, and a partial-failure toast is
                        // shown.
                        case 2:  //部分删除成功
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
                        // Nothing is removed and the selection is kept, so the user can retry on
                        // the same rows.
                        case 3:   //删除失败
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            break;
                        // msg.obj is the URL-decoded server message placed there by delete(). The
                        // selection is left unchanged.
                        case -3:
                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            break;
                        // Removes at most the first row whose aid matches. An ID of "0" skips the
                        // removal but still shows the success toast and clears the selection.
                        case 5:  //单个删除成功
                            String deleteItemId = msg.obj.toString();
                            List<SearchArtModel> search = (ArrayList) adapter.getData();
                            if (!deleteItemId.equals("0")) {
                                for (int i = 0; i < search.size(); i++) {
                                    SearchArtModel item = search.get(i);
                                    if (TextUtils.equals(item.getAid(), deleteItemId)) {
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
        // Only what 1 carries data. -100 also hides the loading layer, while -1000 and -2000 only
        // show the tip.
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
                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // Copies the Bundle filled by getChatOneUserInfo into extras for
                    // ChatToOneActivity. "relation" is an int (0, 1 or 2) and the other extras are
                    // strings.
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
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a ChatToOneActivity already in the task
                        // and closes the activities above it, instead of stacking a second chat
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(getContext(), ChatToOneActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        // Outcomes by what: 1 success with IDs in obj and the new permission in arg1, 2 and 3
        // network tip, 4 server message in a dialog. The loading layer is hidden first in every
        // case.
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
                            List<SearchArtModel> searchArtModels = adapter.getData();
                            // For each returned ID, only the first row with that aid is updated;
                            // the inner loop breaks on a match. The permission is stored as a
                            // string, e.g. arg1 0 becomes "0".
                            if (!TextUtils.isEmpty(articleIds)) {
                                for (int i = 0; i < articleIdList.length; i++) {
                                    for (int j = 0; j < searchArtModels.size(); j++) {
                                        SearchArtModel searchArtModel = searchArtModels.get(j);
                                        if (TextUtils.equals(searchArtModel.getAid(), articleIdList[i])) {
                                            searchArtModel.setArtpermission(String.valueOf(articleArtpermission));
                                            break;
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            activityBase.ShowTiShi("操作完成", 3000, false);
                            // Deselects every row and, through onSelectChange, hides the bottom
                            // bar, since the batch action is finished.
                            clearSelect();
                            break;
                        case 3:
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            break;
                        case 2:
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            break;
                        case 4:
                            // 0xff11d16d is passed as the dialog's button colour, the same green
                            // the filter popups use for their highlight.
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
     * Turns the three filter ints into label text. A value outside the listed cases leaves that
     * label unchanged. For example dataTime 7, dataType 3 and dataPermission -1 give "一周内", "思维导图"
     * and "全部".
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

    /**
     * Setup order matters. EventBus registration and the host cast come first, the two headers
     * exist before initRvRecommend adds them, refreshParam runs before any request, and footer
     * views are looked up from loadMoreView, which the base class builds from getFootView.
     */
    @Override
    public void initView() {
        // Registers the @Subscribe methods onTopChanged and onArticleMoved. onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);

        // This cast requires the fragment to be hosted by GlobalSearchActivity.
        globalSearchActivity = (GlobalSearchActivity) activityBase;
        searchHistoryController = globalSearchActivity.getSearchHistoryController();
        // Starts paging at page 1. The restore block below may move pageNum on when cached rows
        // exist.
        pageNum = 1;
        // The "tab" argument is required: getAdapter and most branches call tab.equals, which
        // throws when it is null.
        tab = getArguments().getString("tab");

        loadingDialog = new ShowLoadingTiShiDialog(activityBase);


        // Inflated with a null parent because it is used as an adapter header, not attached to a
        // container here.
        View historyLayout = getLayoutInflater().inflate(R.layout.frame_search_history, null);
        vgSearchHistory = (RelativeLayout) historyLayout.findViewById(R.id.vg_search_history);
        titleSearchHistory = (TextView) historyLayout.findViewById(R.id.title_search_history);
        historyLayout.findViewById(R.id.tv_clear_history).setOnClickListener(v -> {
            clearHistoryClicked();
        });
        flowLayout = (FlowLayout) historyLayout.findViewById(R.id.flowLayout);
        historyHeader = historyLayout;
        historyHeader2 = getLayoutInflater().inflate(R.layout.item_more_article_header, null);
        tvBanner = historyHeader2.findViewById(R.id.tv_banner);
        tvBanner.setText("推荐阅读");
        tvBanner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        // Hidden until getRecommendList has items, so an empty or failed recommendation request
        // shows no orphan banner.
        historyHeader2.setVisibility(View.GONE);

        // 初始化
        initRvRecommend();

        // History is hidden by default and filled only when the activity has no keyword yet.
        // onKeyWordNull refreshes it later.
        vgSearchHistory.setVisibility(View.GONE);
        if (TextUtils.isEmpty(globalSearchActivity.getKeyword())) {
            initSearchHistory();
        }


        // Picks api, op and jsonItem before any request, and sets the article or essay adapter's
        // mode for the current dimension.
        refreshParam(); //刷新参数

        // These views belong to the footer built by getFootView. They are fetched here because the
        // base class creates that footer before initView runs.
        vFootNoMoreBottom = loadMoreView.findViewById(R.id.v_foot_no_more_bottom);
        clFootGlobal = loadMoreView.findViewById(R.id.cl_foot_global);
        ivFootIcon = loadMoreView.findViewById(R.id.iv_foot_icon);
        tvFootTitle = loadMoreView.findViewById(R.id.tv_foot_title);
        tvFootKeyword = loadMoreView.findViewById(R.id.tv_foot_keyword);
        vFootDividerBottom = loadMoreView.findViewById(R.id.v_foot_divider_bottom);
        ivFootDirect = loadMoreView.findViewById(R.id.iv_foot_direct);
        clFootGlobal.setVisibility(View.GONE);

        // Both footers call the activity's tabCheck with R.id.rb1 and this tab. The switch itself
        // is handled by the activity.
        clFootGlobal.setOnClickListener(view -> {
            globalSearchActivity.tabCheck(R.id.rb1, tab);
        });

        clFootGlobalNoData.setOnClickListener(view -> {
            globalSearchActivity.tabCheck(R.id.rb1, tab);
        });

        vFootNoMoreBottom.setVisibility(View.GONE);


        // Restores results the activity cached through onSuccess for this tab, so a recreated
        // fragment shows them without a new request. A null list means nothing is cached and the
        // view is left as it is.
        if (globalSearchActivity != null) {
            if (TextUtils.isEmpty(globalSearchActivity.getKeyword())) {
                noDataView.setVisibility(View.GONE);
            } else {
                List newModelList = globalSearchActivity.getModelList(tab);
                // An empty cached list means the search already ran and found nothing. The no-data
                // view shows, the footer is hidden, and the site-wide entry appears outside
                // dimension 2.
                if (newModelList != null && newModelList.size() == 0) {//没有加载到数据
                    noDataView.setVisibility(View.VISIBLE);
                    loadMoreView.hide();
                    if (globalSearchActivity.getLastDimensions() != 2) {
                        clFootGlobal.setVisibility(View.VISIBLE);
                    }
                    vFootNoMoreBottom.setVisibility(View.GONE);
                } else if (newModelList != null) {
                    adapter.setNewData(newModelList);
                    contentView.setVisibility(View.VISIBLE);
                    finishLoad();
                    loadMoreView.normal(activityBase.IsNightMode);

                    //得到具体的条数
                    int normalItemSize = getNormalItemSize(newModelList);

                    if (normalItemSize % 20 == 0) {
                        pageNum = normalItemSize / 20 + 1;
                    } else {
                        pageNum = normalItemSize / 20 + 2;
                        isNoMoreData = true;
                        loadMoreView.noMore(activityBase.IsNightMode);
                        if (globalSearchActivity.getLastDimensions() != 2) {
                            clFootGlobal.setVisibility(View.VISIBLE);
                        }
                        vFootNoMoreBottom.setVisibility(View.VISIBLE); //零零到页尾的线
                    }
                }
            }
        }

        //列表项长按
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Long press only acts when the last dimension is 1, where the opened menu consumes
                // the press. Otherwise the press is not consumed. The chosen position is stored
                // before the proxy opens.
                if (adapter instanceof SearchArtAdapter) { //文章
                    if (globalSearchActivity.getLastDimensions() != 1) {
                        return false;
                    }
                    longClickPositioon =position;
                    ArticleLongClickProxy articleLongClickProxy = ArticleLongClickProxy.getInstance(globalSearchActivity, ((SearchArtAdapter) adapter).getItem(position));
                    articleLongClickProxy.onLongClick(view);
                    return true;
                } else if (adapter instanceof SearchEssayAdapter) { //文档
                    if (globalSearchActivity.getLastDimensions() != 1) {
                        return false;
                    }

                    longClickPositioon =position;
                    // The essay proxy is kept in a field so moveEssay can use it after a folder is
                    // chosen. The second argument is true here because dimension 1 was just
                    // checked.
                    essayLongClickProxy = EssayLongClickProxy.getInstence(globalSearchActivity, ((SearchEssayAdapter) adapter).getItem(position));
                    essayLongClickProxy.onLongClick(view, globalSearchActivity.getLastDimensions() == 1);
                    return true;
                } else if (adapter instanceof SearchBookAdapter) {
                    if (globalSearchActivity.getLastDimensions() != 1) {
                        return false;
                    }
                    longClickPositioon =position;
                    BookLongClickProxy bookLongClickProxy = BookLongClickProxy.getInstence(globalSearchActivity, ((SearchBookAdapter) adapter).getItem(position));
                    bookLongClickProxy.onLongClick(view);
                    return true;
                } else if (adapter instanceof SearchUserAdapter){

                }
                return false;
            }
        });

        // 智能排序点击事件
        tvGlobalOrderRelevant.setOnClickListener(v -> {
            if (orderType == 1) { //点击的是同样的
                return;
            }
            StatManager.INSTANCE.statClick("a18-p8-b1");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            orderType = 1;
            updateGlobalSearchTab();
            search(null);
        });

        // 按时间排序
        tvGlobalOrderTime.setOnClickListener(v -> {
            if (orderType == 2) { //点击的是同样的
                return;
            }

            // 按时间排序
            StatManager.INSTANCE.statClick("a18-p8-b2");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            orderType = 2;
            updateGlobalSearchTab();
            search(null);
        });

        // Each filter label opens a popup. A pick changes the field, relabels the bar and repeats
        // the search.
        llMyOrderTime.setOnClickListener(v -> showTimePopup());

        llMyOrderType.setOnClickListener(v->showTypePopup());

        llMyOrderPermission.setOnClickListener(v -> showPermissionPopup());
    }

    /**
     * Builds the recommendation list under the history header. Image loading pauses while the list
     * scrolls, and the recommendation request starts once the adapter is attached.
     */
    private void initRvRecommend() {
        recommendList = new ArrayList<>();
        searchRecommendAdapter = new SearchRecommendAdapter(recommendList, activityBase);
        rvRecommend.setAdapter(searchRecommendAdapter);
        rvRecommend.setLayoutManager(new LinearLayoutManager(activityBase));

        rvRecommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pauses ImageLoader while dragging or settling and resumes it when idle, so
                // images are fetched only for rows that stay on screen.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.getInstance().pause(); //滑动时暂停加载
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume(); //停止滑动时恢复加载
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.getInstance().pause();
                        break;
                }
            }
        });
        // Header order decides display: history chips first, then the "推荐阅读" banner, then the
        // recommendations.
        searchRecommendAdapter.addHeaderView(historyHeader);
        searchRecommendAdapter.addHeaderView(historyHeader2);

        getRecommendList();
    }

    /**
     * Returns at once when offline, so no recommendations and no banner appear. The request runs
     * on the app thread pool, and the list changes are posted to the UI thread.
     */
    private void getRecommendList() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                // The query string has fixed values. Only CommClass.urlparam varies between calls.
                OkhttpParam okhttpParam = new OkhttpParam.Builder("/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getartlist&classid=600&pclassid=0&id=-1&dn=20&ot=0").build();
                JSONObject jsonObject = okhttpParam.requestJson();
                // Anything other than status 1 or an empty "item" array adds nothing, and the
                // banner header stays hidden.
                if (jsonObject.optInt("status") == 1) {
                    List<SearchRecommendModel> searchRecommendModels = com.alibaba.fastjson.JSON.parseArray(jsonObject.optString("item"), SearchRecommendModel.class);
                    if (searchRecommendModels.size() > 0) {
                        // CommClass.showAd() is read on the worker thread, and its result is
                        // captured for the UI block.
                        boolean showAd = CommClass.showAd();
                        activityBase.runOnUiThread(() ->{

                            // With ads on, one ad goes first and a second is inserted at index 5
                            // once the list has at least 5 entries. For example, 20 items make 21
                            // entries, and the second ad lands at 5, so real items sit at 1–4 and
                            // 6–21. 3 items give 4 entries and no second ad.
                            if (showAd) {
                                SearchRecommendModel searchRecommendModel = new SearchRecommendModel();
                                searchRecommendModel.setIsAd(1);
                                searchRecommendModel.setAdID("954141626");
                                recommendList.add(searchRecommendModel);
                                recommendList.addAll(searchRecommendModels);
                                if (recommendList.size() >= 5) {
                                    SearchRecommendModel searchRecommendModel5 = new SearchRecommendModel();
                                    searchRecommendModel5.setIsAd(1);
                                    searchRecommendModel5.setAdID("954141643");
                                    recommendList.add(5, searchRecommendModel5);
                                }
                            } else {
                                recommendList.addAll(searchRecommendModels);
                            }
                            searchRecommendAdapter.notifyDataSetChanged();
                            // The banner is revealed only once rows exist, after
                            // notifyDataSetChanged.
                            historyHeader2.setVisibility(View.VISIBLE);
                        });


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 权限 popu
     */
    private void showPermissionPopup() {
        try {
            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();

            ExtensibleShadowPopupWindow.PopupWindowModel popAll = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popAll.setTitle("全部");
            popAll.setOnClickListener(v -> {
                if (dataPermission != -1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataPermission = -1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b11");
                }
            });
            // The current choice is drawn locked in the highlight green rgb(17,209,109), so the
            // popup shows which value is active.
            if (dataPermission==-1) {
                popAll.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popAll);

            ExtensibleShadowPopupWindow.PopupWindowModel popPublic = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popPublic.setTitle("公开");
            popPublic.setOnClickListener(v -> {
                if (dataPermission != 0) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataPermission = 0;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b12");
                }
            });
            if (dataPermission==0) {
                popPublic.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popPublic);

            ExtensibleShadowPopupWindow.PopupWindowModel popPrivate = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popPrivate.setTitle("私有");
            popPrivate.setOnClickListener(v -> {
                if (dataPermission != 1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataPermission = 1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b13");
                }
            });
            if (dataPermission==1) {
                popPrivate.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popPrivate);

            // Anchored to the permission label in STYLE_CENTER_UP with a vertical deviation of
            // minus 15 dp.
            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_CENTER_UP, true);
            popupWindow.setVerticalDeviation(-DensityUtil.dip2px(activityBase,15.0F));
            popupWindow.showPopupWindow(tvMyOrderPermission);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 类型 popu
     */
    private void showTypePopup() {
        try {
            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();

            ExtensibleShadowPopupWindow.PopupWindowModel popAll = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popAll.setTitle("全部");
            popAll.setOnClickListener(v -> {
                if (dataType != -1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = -1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b6");
                }

            });
            if (dataType==-1) {
                popAll.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popAll);

            ExtensibleShadowPopupWindow.PopupWindowModel popArticle = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popArticle.setTitle("文章");
            popArticle.setOnClickListener(v -> {
                if (dataType != 1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b7");
                }

            });
            if (dataType==1) {
                popArticle.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popArticle);

            ExtensibleShadowPopupWindow.PopupWindowModel popEssay = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popEssay.setTitle("文档");
            popEssay.setOnClickListener(v -> {
                if (dataType != 2) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 2;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b8");
                }

            });
            if (dataType==2) {
                popEssay.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popEssay);

            ExtensibleShadowPopupWindow.PopupWindowModel popVideo = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popVideo.setTitle("视频");
            popVideo.setOnClickListener(v -> {
                if (dataType != 4) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 4;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b9");
                }

            });
            if (dataType==4) {
                popVideo.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popVideo);

            ExtensibleShadowPopupWindow.PopupWindowModel popMind = new ExtensibleShadowPopupWindow.PopupWindowModel();
            popMind.setTitle("思维导图");
            popMind.setOnClickListener(v -> {
                if (dataType != 3) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataType = 3;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b10");
                }

            });
            if (dataType==3) {
                popMind.setLockColor(true, Color.rgb(17, 209, 109));
            }
            list.add(popMind);

            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_CENTER_UP, true);
            popupWindow.setVerticalDeviation(-DensityUtil.dip2px(activityBase,15.0F));
            popupWindow.showPopupWindow(tvMyOrderType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for dataTime with day counts -1, 1, 7, 30 and 365. 0xFF11D16D is the same
     * colour as Color.rgb(17, 209, 109) in the other popups.
     */
    private void showTimePopup() {
        try {
            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();
            ExtensibleShadowPopupWindow.PopupWindowModel model;

            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("全部");
            model.setOnClickListener((v) -> {
                // Qualified with GlobalSearchFragment.this, but this is the same dataTime field
                // the other entries use.
                if (GlobalSearchFragment.this.dataTime != -1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    GlobalSearchFragment.this.dataTime = -1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b1");
                }
            });
            if (dataTime == -1) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);
            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一天内");
            model.setOnClickListener((v) -> {
                if (dataTime != 1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b2");
                }
            });
            if (dataTime == 1) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);

            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一周内");
            model.setOnClickListener((v) -> {
                if (dataTime != 7) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 7;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b3");
                }
            });
            if (dataTime == 7) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);

            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一月内");
            model.setOnClickListener((v) -> {
                if (dataTime != 30) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 30;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b4");
                }
            });
            if (dataTime == 30) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);
            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一年内");
            model.setOnClickListener((v) -> {
                if (dataTime != 365) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 365;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b5");
                }
            });
            if (dataTime == 365) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);

            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_CENTER_UP, true);
            // Same minus 15 dp deviation as the other popups, computed by dip2px.
            popupWindow.setVerticalDeviation(-DensityUtil.dip2px(activityBase, 15));
            popupWindow.showPopupWindow(tvMyOrderTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts the results that are not ads.
    private int getNormalItemSize(List resultList) {
        // Each row is cast to the model class of the current tab, so the list must hold the type
        // getAdapter and transformData produce for that tab. An unknown tab returns 0, which
        // initView treats as an exact page boundary.
        int result = 0;
        if (tab.equals("文章")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((SearchArtModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        } else if (tab.equals("随笔")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((EssayCacheModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        } else if (tab.equals("书籍")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((BookListModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        } else if (tab.equals("馆友") || tab.equals("通讯录")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((SearchUserModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Maps tab and dimension to the endpoint. Articles, essays and people use search.ashx on the
     * Resaveart host, and books use eproduct.ashx on the product host. It runs again before each
     * new search because the activity's dimension can change between searches.
     */
    private void refreshParam() {
        int dimensions = globalSearchActivity.getLastDimensions();
        // Articles also set the adapter's search type: "1" for dimension 1, "0" for dimension 2
        // and "2" for dimension 3.
        if (tab.equals("文章") && dimensions == 1) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "mynew";
            jsonItem = "MySearchItem";
            ((SearchArtAdapter) adapter).setSearchType("1");
        } else if (tab.equals("文章") && dimensions == 2) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "fullnew";
            jsonItem = "FullSearchItem";
            ((SearchArtAdapter) adapter).setSearchType("0");
        } else if (tab.equals("文章") && dimensions == 3) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "otherart";
            jsonItem = "SearchItem";
            ((SearchArtAdapter) adapter).setSearchType("2");
        } else if (tab.equals("随笔") && dimensions == 1) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "myessay";
            jsonItem = "essayitem";
            ((SearchEssayAdapter) adapter).setIsMine(true);
        } else if (tab.equals("随笔") && dimensions == 2) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "allessay";
            jsonItem = "essayitem";
            ((SearchEssayAdapter) adapter).setIsMine(false);
        } else if (tab.equals("随笔") && dimensions == 3) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "otheressay";
            jsonItem = "essayitem";
            ((SearchEssayAdapter) adapter).setIsMine(false);
        } else if (tab.equals("书籍") && dimensions == 1) {
            api = getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx";
            op = "mysearchepubnew";
            jsonItem = "ebooksearchitem";
        } else if (tab.equals("书籍") && dimensions == 2) {
            api = getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx";
            op = "searchepubnew";
            jsonItem = "ebooksearchitem";
        } else if (tab.equals("书籍") && dimensions == 3) {
            api = getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx";
            op = "othersearchepub";
            jsonItem = "ebooksearchitem";
        } else if ((tab.equals("馆友")||tab.equals("通讯录")) && dimensions == 1) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "addressbook";
            jsonItem = "AddressBookSearch";
        } else if ((tab.equals("馆友")||tab.equals("通讯录"))  && dimensions == 2) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "peoplenickname";
            jsonItem = "NickNameSearch";
        }
    }

    /**
     * Rebuilds the chips from the search history rows of type "0" and scope -1, hiding the whole
     * section when none exist. Each chip shows at most 10 characters via cutStr1, with a one-line
     * ellipsis. Tapping a chip passes the full word to the activity's keyword field.
     */
    private void initSearchHistory() {
        // Cleared first so repeated calls from onKeyWordNull do not duplicate chips.
        flowLayout.removeAllViews();
        ArrayList<SearchHistoryModel> list = searchHistoryController.getAll("0", -1);
        if (list == null || list.size() == 0) {
            vgSearchHistory.setVisibility(View.GONE);
            return;
        }
        vgSearchHistory.setVisibility(View.VISIBLE);
        // One MarginLayoutParams is shared by every chip, giving each 10 dp right and top margins
        // inside the FlowLayout.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtil.dip2px(getContext(), 10);
        params.topMargin = DensityUtil.dip2px(getContext(), 10);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setPadding(DensityUtil.dip2px(getContext(), 15), DensityUtil.dip2px(getContext(), 7),
                    DensityUtil.dip2px(getContext(), 15), DensityUtil.dip2px(getContext(), 7));
            final String word = list.get(i).getWord();
            tv.setText(StringUtil.cutStr1(word, 10));
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // IsNightMode "0" is day mode. Any other value takes the night colours and background.
            if (activityBase.IsNightMode.equals("0")) {
                //正常模式
                tv.setTextColor(getResources().getColor(R.color.text_black_212732));
                tv.setBackgroundResource(R.drawable.shape_search_bg);
            } else {
                //夜间模式
                tv.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                tv.setBackgroundResource(R.drawable.shape_search_bg_1);
            }
            tv.setTextSize(13);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a18-p0-b3");
                    globalSearchActivity.setEtKeyword(word);
                }
            });

            flowLayout.addView(tv, params);
        }
    }

    /**
     * Resets the screen to the empty-keyword state. Every result-related view and bar is hidden,
     * history is reloaded so words searched since creation appear, and the recommendations are
     * shown.
     */
    public void onKeyWordNull() {
        try {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            llGlobalOrder.setVisibility(View.GONE);
            llMyOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
            llAiTip.setVisibility(View.GONE);
            initSearchHistory();
            rvRecommend.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every view this fragment controls, including the recommendations, so nothing of this
     * tab shows while the activity's suggestion state is visible.
     */
    public void onAssociateVisible() {
        try {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            rvRecommend.setVisibility(View.GONE);
            llGlobalOrder.setVisibility(View.GONE);
            llAiTip.setVisibility(View.GONE);
            llMyOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored without a host or keyword. With a non-null results argument it only updates the
     * footers, resets filters on a keyword change and hides recommendations. A network query and
     * the history update happen only for null.
     */
    public void search(List results) {
        if (globalSearchActivity == null) {
            return;
        }

        String keyword = globalSearchActivity.getKeyword();
        if (keyword == null || keyword.equals("")) {
            return;
        }

        tvFootKeyword.setText(keyword);
        tvFootKeywordNoData.setText(keyword);
        // A new keyword restores relevance order and clears all filters. For example, after "A"
        // with orderType 2 and dataTime 7, searching "B" sends ordertype 1 and day -1. The labels
        // are refreshed through runOnUiThread, which runs at once when already on the UI thread.
        if (!TextUtils.equals(lastKeyword, keyword)) {
            orderType = 1;
            dataType = -1;
            dataPermission = -1;
            dataTime = -1;
            globalSearchActivity.runOnUiThread(() -> {
                updateGlobalSearchTab();
                updateMySearchTab();
            });
        }

        lastKeyword = keyword;

        rvRecommend.setVisibility(View.GONE);
        if (results == null) {
            llOperate.setVisibility(View.GONE);
            // Deleting the word before inserting it with the current time moves a repeated keyword
            // to the newest slot instead of storing it twice. deleteSearchLimit then trims the
            // type "0" history to the controller's limit.
            searchHistoryController.deleteWordByType("0", keyword, -1);
            searchHistoryController.insert(new SearchHistoryModel(0, keyword, -1, new Long(System.currentTimeMillis()).doubleValue()));
            searchHistoryController.deleteSearchLimit("0", -1);
            // Hides the previous rows while the new query loads. onSuccess and the base class
            // decide what becomes visible afterwards.
            contentView.setVisibility(View.GONE);
            replacement();
            // Called before notifyDataSetChanged and loadData so the adapter mode and endpoint
            // match the current dimension.
            refreshParam();
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    /**
     * Hides the result list and the history block. Nothing happens before initView has set the
     * host.
     */
    public void clearCache() {
        if (globalSearchActivity != null) {
            contentView.setVisibility(View.GONE);
            vgSearchHistory.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs to api with query parameters op, word (URI-encoded), dn 20, lID 0 and p. Articles in
     * dimension 2 add ordertype, and articles in dimension 1 add day, permission and datatype. For
     * example, defaults in dimension 1 send day=-1, permission=-1 and datatype=-1.
     */
    @Override
    protected HttpUtil getRequest() {
        HttpUtil.Builder builder = null;
        try {
            builder = HttpUtil.Builder.create().post(api)
                    .addGetParam("op", op)
                    .addGetParam("word", Uri.encode(globalSearchActivity.getKeyword()))
                    .addGetParam("dn", String.valueOf(20))
                    .addGetParam("lID", "0")
                    .addGetParam("p", String.valueOf(pageNum));
            if (tab.equals("文章") && globalSearchActivity.getLastDimensions() == 2) {
                builder.addGetParam("ordertype", Integer.toString(orderType));
            }
            if (tab.equals("文章") && globalSearchActivity.getLastDimensions() == 1) {
                builder.addGetParam("day", Integer.toString(dataTime));
                builder.addGetParam("permission", Integer.toString(dataPermission));
                builder.addGetParam("datatype", Integer.toString(dataType));
            }
            // Dimension 3 searches another user's content, and the activity's current user ID is
            // added only when non-empty.
            if (globalSearchActivity.getLastDimensions() == 3
                    && !TextUtils.isEmpty(globalSearchActivity.getCurrentUserID())) {
                builder.addGetParam("userid", globalSearchActivity.getCurrentUserID());
            }
            // Only searches of the user's own data post the user code.
            if (globalSearchActivity.getLastDimensions() == 1) {
                builder.postUserCode(activityBase.UserCodeValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Only page 1 shows the blocking "正在搜索中" dialog and clears a previous error view. Later pages
     * rely on the list footer.
     */
    @Override
    public void loadData() {
        if (pageNum == 1) {
            loadingDialog.showTiShiDialog("正在搜索中");
            errorView.setVisibility(View.GONE);
        }
        super.loadData();
    }

    // Checks the keyword against the comma-separated list stored under "searchBlackWords".
    private boolean isBlackWords(String keyword) {
        // Entries come from the stored comma-separated "searchBlackWords" value. Empty entries are
        // skipped, and the match is a substring test, so entry "ab" matches keyword "xaby".
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        for (String word : sh.ReadItem("searchBlackWords").split(",")) {
            if (!TextUtils.isEmpty(word) && keyword.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the JSON array under jsonItem into the tab's model class and gives each row the
     * highlight words. These come from "wordrule" when present, otherwise from the keyword. Page 1
     * also records totalnum for the count bar.
     */
    @Override
    protected List transformData(JSONObject data) throws Exception {
        List resulList = null;
        if (pageNum == 1) {
            totalCount = data.optInt("totalnum", 0);
        }

        // Outside the user's own data, when OSUtils.getName() reports the checked OS name and
        // lastKeyword hits the stored block list, the page is returned empty and the total is
        // forced to 0.
        if (globalSearchActivity.getLastDimensions() != 1 && TextUtils.equals(OSUtils.getName(), "EMUI") && isBlackWords(lastKeyword)) {
            totalCount = 0;
            return new ArrayList<>();
        }
        if (tab.equals("文章")) {
            resulList = JSON.parseArray(data.getString(jsonItem), SearchArtModel.class);

            List wordRule = new ArrayList();
            // Each "word" of the wordrule array is URI-decoded before use. Without the array, the
            // whole keyword is the only highlight.
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else wordRule.add(globalSearchActivity.getKeyword());

            // The SNName field arrives URI-encoded and is decoded here so the adapter shows plain
            // text.
            for (Object model : resulList) {
                ((SearchArtModel) model).setSNName(Uri.decode(((SearchArtModel) model).getSNName()));
                ((SearchArtModel) model).setHighlightList(wordRule);
            }

            // Site-wide page 1 with more than one result gets an ad row at index 2 when ads are
            // enabled. For example, 20 results become 21 rows with the ad third. getNormalItemSize
            // skips it in the page maths.
            if (globalSearchActivity.getLastDimensions() == 2 && this.pageNum == 1 && resulList.size() > 1 && CommClass.showAd()) {
                SearchArtModel searchArtModel = new SearchArtModel();
                searchArtModel.setIsAd(1);
                resulList.add(2, searchArtModel);
            }
        } else if (tab.equals("随笔")) {
            resulList = JSON.parseArray(data.getString(jsonItem), EssayCacheModel.class);

            List wordRule = new ArrayList();
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else wordRule.add(globalSearchActivity.getKeyword());

            // Saver names are URI-decoded. The loop below then URL-decodes the content with
            // CommClass.DEFAULT_CODE, which also turns "+" into spaces, unlike Uri.decode.
            for (int i = 0; i < resulList.size(); i++) {
                ((EssayCacheModel) resulList.get(i)).setSaverUserName(Uri.decode(((EssayCacheModel) resulList.get(i)).getSaverUserName()));
                ((EssayCacheModel) resulList.get(i)).setSaverFromUserName(Uri.decode(((EssayCacheModel) resulList.get(i)).getSaverFromUserName()));
                ((EssayCacheModel) resulList.get(i)).setHighlightList(wordRule);
            }

            for (int i = 0; i < resulList.size(); i++) {
                EssayCacheModel model = ((EssayCacheModel) resulList.get(i));
                model.setContent(URLDecoder.decode(model.getContent(), CommClass.DEFAULT_CODE));
                if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                    model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName(), CommClass.DEFAULT_CODE));
                }
            }
        } else if (tab.equals("书籍")) {
            resulList = JSON.parseArray(data.getString(jsonItem), BookListModel.class);

            List wordRule = new ArrayList();
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else {
                // Books without wordrule highlight each character of the keyword separately. For
                // example, "读书" becomes ["读", "书"].
                String word = globalSearchActivity.getKeyword();
                for (int i = 0; i < word.length(); i++) {
                    wordRule.add(String.valueOf(word.charAt(i)));
                }
            }

            for (int i = 0; i < resulList.size(); i++) {
                ((BookListModel) resulList.get(i)).setHighlightList(wordRule);
            }

        } else if (tab.equals("馆友")||tab.equals("通讯录")) {
            resulList = JSON.parseArray(data.getString(jsonItem), SearchUserModel.class);

            List wordRule = new ArrayList();
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else wordRule.add(globalSearchActivity.getKeyword());

            // The UNName field of people results is URI-decoded before display.
            for (Object model : resulList) {
                ((SearchUserModel) model).setUNName(Uri.decode(((SearchUserModel) model).getUNName()));
                ((SearchUserModel) model).setHighlightList(wordRule);
            }

        }
        // A tab outside the four handled names leaves resulList null, and an empty list is
        // returned instead.
        if (resulList != null) {
            return resulList;
        }
        return new ArrayList();
    }

    /**
     * Reads tab from the arguments itself rather than relying on initView. The article adapter
     * reports selection changes to onSelectChange. Book and people adapters receive the dimension
     * once, at construction. An unknown tab returns null.
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        tab = getArguments().getString("tab");//子页面
        if (tab.equals("文章")) {
            SearchArtAdapter searchArtAdapter = new SearchArtAdapter(activityBase);
            searchArtAdapter.setOnSelectChangeListener(this);
            return searchArtAdapter;
        } else if (tab.equals("随笔")) {
            SearchEssayAdapter searchEssayAdapter = new SearchEssayAdapter(activityBase);
            return searchEssayAdapter;
        } else if (tab.equals("书籍")) {
            SearchBookAdapter searchBookAdapter = new SearchBookAdapter(activityBase, ((GlobalSearchActivity) activityBase).getLastDimensions());
            return searchBookAdapter;
        } else if (tab.equals("馆友") || tab.equals("通讯录")) {
            SearchUserAdapter searchUserAdapter = new SearchUserAdapter(activityBase, ((GlobalSearchActivity) activityBase).getLastDimensions());
            return searchUserAdapter;
        }
        return null;
    }

    /**
     * Hands the adapter's rows to the activity per tab; initView reads them back through
     * getModelList. Then it sets the empty-state footer and hint, and shows the bar that fits the
     * dimension for articles. Finally it tells the activity the search finished.
     */
    @Override
    protected void onSuccess(int cmdid, JSONObject jObject, int refresh) throws Exception {
        if(tab.equals("文章")){
            globalSearchActivity.setSearchArtModelList(adapter.getData());
        }else if(tab.equals("随笔")){
            globalSearchActivity.setEssayCacheModelList(adapter.getData());
        }else if(tab.equals("书籍")){
            globalSearchActivity.setBookListModelList(adapter.getData());
        }else if(tab.equals("馆友") || tab.equals("通讯录")){
            globalSearchActivity.setSearchUserModelList(adapter.getData());
        }
        loadingDialog.hide();

        clFootGlobalNoData.setVisibility(View.GONE);
        vNoDataDivider.setVisibility(View.GONE);
        // The site-wide footer in the empty state appears only outside dimension 2, the same rule
        // the list footer follows.
        if (adapter.getData().size() == 0 && globalSearchActivity.getLastDimensions() != 2) {
            clFootGlobalNoData.setVisibility(View.VISIBLE);
            vNoDataDivider.setVisibility(View.VISIBLE);

        }

        if (globalSearchActivity.getLastDimensions() != 2) {
            tvNoDataTip.setText("可尝试更换搜索词或全站搜索");
        } else {
            tvNoDataTip.setText("可尝试更换搜索词");
        }

        if (tab.equals("文章")) {
            // The AI tip row is only ever shown here, for articles, when the activity's
            // checkShowAiTip2 allows it. The reset methods hide it again.
            if(globalSearchActivity.checkShowAiTip2()){
                llAiTip.setVisibility(View.VISIBLE);
            }
            if (globalSearchActivity.getLastDimensions() == 2) {
                if (adapter.getData().size() > 0) {
                    llGlobalOrder.setVisibility(View.VISIBLE);
                }
                updateGlobalSearchTab();
                // Site-wide results are not the user's own, so row editing is turned off and the
                // adapter is redrawn.
                if (adapter instanceof SearchArtAdapter) {
                    ((SearchArtAdapter) adapter).setEdit(false);
                    adapter.notifyDataSetChanged();
                }
            } else if (globalSearchActivity.getLastDimensions() == 1) {
                if (adapter.getData().size() > 0) {
                    llMyOrder.setVisibility(View.VISIBLE);
                } else if (dataTime != -1 || dataType != -1 || dataPermission != -1) {
                    llMyOrder.setVisibility(View.VISIBLE);
                }

                updateMySearchTab();
                // In the user's own articles, edit mode lets rows be selected, which drives
                // onSelectChange and the bottom bar.
                if (adapter instanceof SearchArtAdapter) {
                    ((SearchArtAdapter) adapter).setEdit(true);
                    adapter.notifyDataSetChanged();
                }

            }
        }
        // The activity is told of the first success before the search is marked finished. onError
        // only calls onSearchFinish.
        globalSearchActivity.onFirstSuccess();
        globalSearchActivity.onSearchFinish();

    }

    /**
     * -15609491 is the signed int form of 0xFF11D16D, the same green as the popup highlight. The
     * selected flags drive the ColorStateList that setResourceByIsNightMode gives both order tabs.
     */
    private void updateGlobalSearchTab() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("共 ");
        builder.append(TextColorSpan.getTextSpan(String.valueOf(totalCount), -15609491, null));
        builder.append(" 条结果");
        tvCountGlobal.setText(builder);
        tvGlobalOrderRelevant.setSelected(orderType ==1);
        tvGlobalOrderTime.setSelected(orderType ==2);
    }

    /**
     * The base class handles the error state. The page-1 loading dialog is closed here so a failed
     * search does not leave it on screen.
     */
    @Override
    public void onError(int cmdid, int errcode, String errmsg) {
        super.onError(cmdid, errcode, errmsg);

        loadingDialog.hide();
        globalSearchActivity.onSearchFinish();
    }

    /**
     * Asks for confirmation first. Only the right button deletes through deleteSearchAllData and
     * then clears the chips and hides the section. The other buttons leave history untouched.
     */
    public void clearHistoryClicked() {
        StatManager.INSTANCE.statClick("a18-p0-b4");
        ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
        choiceDialog.setTitle("操作提示");
        choiceDialog.setContentText1("确认删除全部历史记录?");
        choiceDialog.setRightText("确定删除").setTextColor(0xFFFF4242);
        choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String s) {
                searchHistoryController.deleteSearchAllData();
                flowLayout.removeAllViews();
                vgSearchHistory.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String s) {
                return false;
            }
        });
        choiceDialog.show();
    }


    //夜间模式
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        if (getView() == null) {
            return;
        }

        // The error view's night styling gets index 1 for the essay tab and 0 for the others.
        setErrorViewNightMode(activityBase.IsNightMode, tab.equals("随笔") ? 1 : 0);
        if (activityBase.IsNightMode.equals("0")) {
            //推荐搜索
            rvRecommend.setBackgroundColor(getResources().getColor(R.color.color_container_bg));
            titleSearchHistory.setTextColor(getResources().getColor(R.color.text_black_212732));

            getView().setBackgroundColor(Color.TRANSPARENT);

            llGlobalOrder.setBackgroundResource(R.drawable.shape_head_bg);
            tvCountGlobal.setTextColor(getResources().getColor(R.color.text_tit));
            ColorStateList globalOrderTextColor = AppCompatResources.getColorStateList(activityBase, R.color.selector_text_color_title);
            tvGlobalOrderRelevant.setTextColor(globalOrderTextColor);
            tvGlobalOrderTime.setTextColor(globalOrderTextColor);
            vGlobalOrderDivider.setBackgroundResource(R.color.line);

            llMyOrder.setBackgroundResource(R.drawable.shape_head_bg);
            tvMyOrderTimeText.setTextColor(getResources().getColor(R.color.text_tit));
            tvMyOrderTypeText.setTextColor(getResources().getColor(R.color.text_tit));
            tvMyOrderPermissionText.setTextColor(getResources().getColor(R.color.text_tit));
            ivMyOrderTime.setColorFilter(getResources().getColor(R.color.text_tit));
            ivMyOrderType.setColorFilter(getResources().getColor(R.color.text_tit));
            ivMyOrderPermission.setColorFilter(getResources().getColor(R.color.text_tit));

            llOperate.setBackgroundResource(R.drawable.shape_bottom_bg);
            ivOperateDownload.setImageResource(R.drawable.ic_operate_download);
            ivOperateMove.setImageResource(R.drawable.ic_operate_move);
            ivOperateDelete.setImageResource(R.drawable.ic_operate_delete);
            ivOperateOriginal.setImageResource(R.drawable.ic_operate_original);
            ivOperatePermission.setImageResource(R.drawable.ic_operate_permission);
            ivOperateMore.setImageResource(R.drawable.ic_operate_more);

            tvOperateDownload.setTextColor(getResources().getColor(R.color.text_tip));
            tvOperateMove.setTextColor(getResources().getColor(R.color.text_tip));
            tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip));
            tvOperateOriginal.setTextColor(getResources().getColor(R.color.text_tip));
            tvOperatePermission.setTextColor(getResources().getColor(R.color.text_tip));
            tvOperateMore.setTextColor(getResources().getColor(R.color.text_tip));

            vFootDividerBottom.setBackgroundResource(R.color.line);
            vFootDividerBottomNoData.setBackgroundResource(R.color.line);
            vNoDataDivider.setBackgroundResource(R.color.line);
            tvFootTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvFootTitleNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            ivFootDirect.setImageResource(R.drawable.direct_no_frame);
            ivFootDirectNoData.setImageResource(R.drawable.direct_no_frame);
            vFootNoMoreBottom.setBackgroundResource(R.color.color_container_bg_f5);
            tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvNoDataTip.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            tvBanner.setTextColor(getResources().getColor(R.color.text_tit));
        } else {
            //推荐搜索
            rvRecommend.setBackgroundResource(R.color.color_container_bg_1);
            titleSearchHistory.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));

            getView().setBackgroundColor(Color.TRANSPARENT);

            llGlobalOrder.setBackgroundResource(R.drawable.shape_head_bg_1);
            tvCountGlobal.setTextColor(getResources().getColor(R.color.text_tit_night));
            ColorStateList globalOrderTextColor = AppCompatResources.getColorStateList(activityBase, R.color.selector_text_color_title_1);
            tvGlobalOrderRelevant.setTextColor(globalOrderTextColor);
            tvGlobalOrderTime.setTextColor(globalOrderTextColor);
            vGlobalOrderDivider.setBackgroundResource(R.color.line_night);

            llMyOrder.setBackgroundResource(R.drawable.shape_head_bg_1);
            tvMyOrderTimeText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvMyOrderTypeText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvMyOrderPermissionText.setTextColor(getResources().getColor(R.color.text_tit_night));
            ivMyOrderTime.setColorFilter(getResources().getColor(R.color.text_tit_night));
            ivMyOrderType.setColorFilter(getResources().getColor(R.color.text_tit_night));
            ivMyOrderPermission.setColorFilter(getResources().getColor(R.color.text_tit_night));

            llOperate.setBackgroundResource(R.drawable.shape_bottom_bg_1);
            ivOperateDownload.setImageResource(R.drawable.ic_operate_download_1);
            ivOperateMove.setImageResource(R.drawable.ic_operate_move_1);
            ivOperateDelete.setImageResource(R.drawable.ic_operate_delete_1);
            ivOperateOriginal.setImageResource(R.drawable.ic_operate_original_1);
            ivOperatePermission.setImageResource(R.drawable.ic_operate_permission_1);
            ivOperateMore.setImageResource(R.drawable.ic_operate_more_1);

            tvOperateDownload.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvOperateMove.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvOperateDelete.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvOperateOriginal.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvOperatePermission.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvOperateMore.setTextColor(getResources().getColor(R.color.text_tip_night));

            vFootDividerBottom.setBackgroundResource(R.color.line_night);
            vFootDividerBottomNoData.setBackgroundResource(R.color.line_night);
            vNoDataDivider.setBackgroundResource(R.color.line_night);
            tvFootTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvFootTitleNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            ivFootDirect.setImageResource(R.drawable.direct_no_frame_1);
            ivFootDirectNoData.setImageResource(R.drawable.direct_no_frame_1);
            vFootNoMoreBottom.setBackgroundResource(R.color.color_container_bg_gray_1);
            tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvNoDataTip.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            tvBanner.setTextColor(getResources().getColor(R.color.text_tit_night));
        }

        // The labels are refreshed with updateMySearchTab before the adapter of the current tab
        // gets the night-mode value.
        updateMySearchTab();

        if(tab.equals("文章")){
            ((SearchArtAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
        }else if(tab.equals("随笔")){
            ((SearchEssayAdapter)adapter).setIsNightMode();
        }else if(tab.equals("书籍")){
            ((SearchBookAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
        }else if(tab.equals("馆友") || tab.equals("通讯录")){
            ((SearchUserAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
        }
        // Rows of the recommendation list are redrawn so they pick up the new mode.
        if (searchRecommendAdapter != null) {
            searchRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event codes act on the row at longClickPositioon, and the casts assume its model matches
     * this tab. 4113, 4115 and 4119 remove it, and 4114, 4117, 4116, 4120, 4121 and 4122 change a
     * book, essay or article field. 1, 4099 and 70 refresh the user data through updateAd.
     */
    public void onEventBusReceive(EventModel evt) {
        if (evt.getEventCode() == 4113) {
            adapter.remove(longClickPositioon);
        } else if (evt.getEventCode() == 4114) {
            ((BookListModel) adapter.getData().get(longClickPositioon)).setCategoryID(((int) evt.getArg1()));
        }else if (evt.getEventCode() == 4115) {
            adapter.remove(longClickPositioon);
        }else if (evt.getEventCode() == 4117) {
            ((EssayCacheModel) adapter.getData().get(longClickPositioon)).setCategoryID(((int) evt.getArg1()));
           // Event 4117 always stores the new category from arg1, and arg2 1 also sets the essay's
           // permission to 1. Only then is setNewData called, so the list is redrawn only in that
           // case.
           if(evt.getArg2()==1){
               ((EssayCacheModel) adapter.getData().get(longClickPositioon)).setEssayPermission(1);
               adapter.setNewData(adapter.getData());
           }
        }else if (evt.getEventCode() == 4116) {
            ((EssayCacheModel) adapter.getData().get(longClickPositioon)).setEssayPermission((int) evt.getArg1());
            // Event 4116 stores the essay permission from arg1. Re-setting the same data list
            // redraws every row.
            adapter.setNewData(adapter.getData());
        }else if (evt.getEventCode() == 4119) {
            adapter.remove(longClickPositioon);
        }else if (evt.getEventCode() == 4120) {
            ((SearchArtModel) adapter.getData().get(longClickPositioon)).setArtpermission(String.valueOf(evt.getArg1()));
            // Event 4120 stores the article permission as the string form of arg1, e.g. 1 becomes
            // "1".
            adapter.setNewData(adapter.getData());
        }else if (evt.getEventCode() == 4121) {
            ((SearchArtModel) adapter.getData().get(longClickPositioon)).setCategoryid(((int) evt.getArg1()));
            // Event 4121 stores the new folder from arg1 and, when arg2 is 1, sets the permission
            // to "1". The "移动成功" tip shows either way.
            if(evt.getArg2()==1){
                ((SearchArtModel) adapter.getData().get(longClickPositioon)).setArtpermission("1");
                adapter.setNewData(adapter.getData());
            }
            activityBase.ShowTiShi("移动成功", 3000);
        }else if(evt.getEventCode()==4122){
            // Event 4122 marks the row as pending original ("2") and changes a private permission
            // of "1" or "2" to "0", matching what applyOriginal does on success.
            SearchArtModel searchArtModel = (SearchArtModel)adapter.getData().get(longClickPositioon);
            searchArtModel.setOriginal("2");
            if("1".equals(searchArtModel.getArtpermission()) || "2".equals(searchArtModel.getArtpermission())){
                searchArtModel.setArtpermission("0");
            }
            adapter.setNewData(adapter.getData());
        }else if (evt.getEventCode() == 1) {
            updateAd();
        }else if (evt.getEventCode() == 4099) {
            updateAd();
        }else if (evt.getEventCode() == 70) {
            updateAd();
        }
    }

    /**
     * Only calls the base class's updateUser.
     */
    private void updateAd() {
        updateUser();
    }

    /**
     * essayLongClickProxy is set only by a long press on an essay row, so this must follow one.
     */
    public void moveEssay(int categoryID) {
        essayLongClickProxy.moveEssay(categoryID);
    }


    /**
     * Called by SearchArtAdapter when a checkbox changes, and by clearSelect and onTopChanged. The
     * bottom bar is visible exactly while at least one row is selected.
     */
    @Override
    public void onSelectChange() {
        try {
            List<SearchArtModel> searchArtModels = new ArrayList<>();
            for (SearchArtModel searchArtModel : (List<SearchArtModel>) adapter.getData()) {
                if (searchArtModel.isSelected()) {
                    searchArtModels.add(searchArtModel);
                }
            }

            if (searchArtModels.size() > 0) {
                llOperate.setVisibility(View.VISIBLE);
            } else {
                llOperate.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deselects every row, redraws, and lets onSelectChange hide the bottom bar. The batch actions
     * call it once the server has answered.
     */
    private void clearSelect() {
        try {
            for (SearchArtModel searchArtModel : (List<SearchArtModel>) adapter.getData()) {
                searchArtModel.setSelected(false);
            }

            adapter.notifyDataSetChanged();
            onSelectChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen bottom sheet with "置顶/取消置顶" and "申请原创/声明原创" entries. A tap on the
     * container outside the buttons dismisses it. The pin label and target depend on the selected
     * rows, and the original label depends on the stored user's OriginalUserType.
     */
    @OnClick(R.id.ll_operate_more)
    public void onLlOperateMoreClicked() {
        try {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.dialog_operate_more, null);
            Dialog BottomDialog = new Dialog(activityBase, R.style.pop_bottom_dialog);
            BottomDialog.setContentView(view);

            Window window = BottomDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);

            FrameLayout flContainer = (FrameLayout) view.findViewById(R.id.fl_container);
            RelativeLayout rlArticleTop = (RelativeLayout) view.findViewById(R.id.rl_article_top);
            TextView tvArticleTop = (TextView) view.findViewById(R.id.tv_article_top);
            ImageView ivArticleTop = (ImageView) view.findViewById(R.id.iv_article_top);
            TextView tvOriginal = (TextView) view.findViewById(R.id.tv_original);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            flContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.dismiss();
                }
            });
            tvOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.dismiss();
                    onLlOperateOriginalClicked();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.dismiss();
                }
            });
            BottomDialog.show();
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }

            //显示文案
            UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
            // An original-user type of 1 gets "声明原创", and anyone else, including a user missing
            // from the local store, gets "申请原创".
            if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1) {
                tvOriginal.setText("声明原创");
            } else {
                tvOriginal.setText("申请原创");
            }

            int size = selectList.size();
            // With nothing selected both entries are faded, but pin still calls
            // onRlOperateArticleTopClicked(true), which then shows "请选择文章".
            if (size == 0) {
                tvOriginal.setAlpha(0.5f);
                tvArticleTop.setAlpha(0.5f);
                tvArticleTop.setText("置顶");
                ivArticleTop.setVisibility(View.VISIBLE);
                rlArticleTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomDialog.dismiss();
                        //引导置顶
                        onRlOperateArticleTopClicked(true);
                    }
                });
            } else if (size == 1) {
                tvOriginal.setAlpha(1f);
                tvArticleTop.setAlpha(1f);
                // A single row toggles by its isTop flag: 1 offers unpinning, anything else offers
                // pinning.
                if (selectList.get(0).getIsTop() == 1) {
                    tvArticleTop.setText("取消置顶");
                    ivArticleTop.setVisibility(View.GONE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            //取消置顶
                            onRlOperateArticleTopClicked(false);
                        }
                    });
                } else {
                    tvArticleTop.setText("置顶");
                    ivArticleTop.setVisibility(View.VISIBLE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            //置顶
                            onRlOperateArticleTopClicked(true);
                        }
                    });
                }
            } else {
                // Several rows fade both entries. The pin label comes from summing isTop: for
                // example flags 1,1,0 sum to 2, neither 3 nor 0, so "置顶" is offered, and the
                // handler then refuses batch pinning.
                tvOriginal.setAlpha(0.5f);
                tvArticleTop.setAlpha(0.5f);
                //计算出置顶文章数
                int topArt = 0;
                for (int i = 0; i < selectList.size(); i++) {
                    topArt += selectList.get(i).getIsTop();
                }
                if (topArt == selectList.size()) {
                    tvArticleTop.setText("取消置顶");
                    ivArticleTop.setVisibility(View.GONE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            //取消置顶
                            onRlOperateArticleTopClicked(false);
                        }
                    });
                } else if (topArt == 0) {
                    tvArticleTop.setText("置顶");
                    ivArticleTop.setVisibility(View.VISIBLE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            onRlOperateArticleTopClicked(true);
                        }
                    });
                } else {
                    tvArticleTop.setText("置顶");
                    ivArticleTop.setVisibility(View.VISIBLE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            onRlOperateArticleTopClicked(true);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both directions accept exactly one selected row and refuse several with a tip. Pinning also
     * needs CommClass.isVip(); otherwise a BuyVipDialog opens with the arguments shown. Unpinning
     * has no VIP check.
     */
    public void onRlOperateArticleTopClicked(boolean isTop) {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b18");
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }
            int size = selectList.size();
            if (size == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }
            if (isTop) {
                if (size > 1) {
                    activityBase.ShowTiShi("不支持批量置顶", 3000);
                    return;
                }
                if (CommClass.isVip()) {
                    setTop(selectList.get(0), 1);
                } else {
                    //引导开通会员
                    BuyVipDialog buyVipDialog = new BuyVipDialog(activityBase, 265, new ChannelInfoModel("a7-1"));
                    buyVipDialog.show();
                }
            } else {
                if (size > 1) {
                    activityBase.ShowTiShi("不支持批量取消置顶", 3000);
                    return;
                }
                setTop(selectList.get(0), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends arttop or cancelarttop for one article off the UI thread. On status 1 it stores the
     * returned rankvalue and isTop in the local library cache, then posts event 116 carrying isTop
     * and the aid for onTopChanged.
     */
    private void setTop(final SearchArtModel model, final int isTop) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&articleid=" + model.getAid();
                        if (isTop == 1) {//置顶/取消置顶(1置顶 0取消置顶)
                            url += "&op=arttop";
                        } else {
                            url += "&op=cancelarttop";
                        }
                        String loadingDataFromServer = RequestServerUtil.GetDataString(url, true);
                        // An empty reply and the "-2000" marker from RequestServerUtil both count
                        // as a network failure.
                        if (!TextUtils.isEmpty(loadingDataFromServer) && !loadingDataFromServer.equals("-2000")) {
                            JSONObject objectDate = new JSONObject(loadingDataFromServer);
                            final int status = objectDate.getInt("status");
                            if (status == 1) {
                                long value = objectDate.getLong("rankvalue");
                                CacheMylibraryController controller = new CacheMylibraryController();
                                controller.updateArticleRankValue(model.getAid(), value);
                                controller.updateArticleIsTop(model.getAid(), isTop);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new EventModel.Builder<String>().bindEventCode(116).bindArg1(isTop).bindData(model.getAid()).build());
                                    }
                                });
                            } else {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                            // -100 shows the network tip, and 10001 shows the
                                            // decoded server message. Any other status only hides
                                            // the loading layer.
                                            if (status == -100) {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            } else if (status == 10001) {
                                                activityBase.ShowTiShi(Uri.decode(objectDate.optString("message")), 3000);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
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
     * Reacts only to event 116 on the article tab. Every row with the posted aid is deselected and
     * gets the new isTop. The selection bar is re-evaluated, then a success dialog closes itself
     * after 2000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopChanged(EventModel<String> message) {
        try {
            if (message.getEventCode() == 116 && tab.equals("文章")) {
                List<SearchArtModel> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(data.get(i).getAid(), message.getData())) {
                        data.get(i).setSelected(false);
                        data.get(i).setIsTop((int) message.getArg1());
                        adapter.notifyDataSetChanged();
                    }
                }
                onSelectChange();
                MyProgressDialog dialog = new MyProgressDialog(activityBase);
                dialog.setState(MyProgressDialog.STATE.success);
                if (message.getArg1() == 1) {
                    dialog.setContents("", "", "已置顶");
                } else {
                    dialog.setContents("", "", "已取消置顶");
                }
                dialog.show();
                dialog.dismissAfter(2000L);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks run in order: a selection exists, a lone row is not a video (arttype 9), the network
     * is up, no offline download is running, no delete is running, no document (arttype 51–56) or
     * video is selected, and cache space suffices. Only then does download start.
     */
    @OnClick(R.id.ll_operate_download)
    public void onLlOperateDownloadClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b17");
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }
            int size = selectList.size();
            if (size == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }
            if (size == 1 && selectList.get(0).getArttype() == 9) {
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "视频暂不支持离线", "我知道了");
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            // A "1" status with no running download is stale, so the status and list mark are
            // reset and the request continues.
            if (sh.ReadItem("MyLibraryDownStatus") != null && sh.ReadItem("MyLibraryDownStatus").equals("1")) {
                boolean IsDowning = OffLineUtility.GetIsStatusDowning();
                if (IsDowning) {
                    String listMark = sh.ReadItem("MyLibraryListDataMark");
                    listMark = listMark == null ? "" : listMark;
                    // A mark containing ":artcile" names its list before the first colon. For
                    // example "Notes:artcile" shows "Notes". The "我摘的" mark, written by
                    // download(), opens the progress screen instead.
                    if (listMark.indexOf(":artcile") != -1) {
                        activityBase.ShowTiShi("正在离线文章：【" + listMark.split(":")[0] + "】请稍后", 3000, false);
                    } else if (listMark.equals("我摘的")) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, MyDownLoading.class);
                        startActivity(intent);
                        activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    } else {
                        activityBase.ShowTiShi("正在离线文章,请稍后", 3000, true);
                    }
                    return;
                } else {
                    sh.WriteItem("MyLibraryDownStatus", "0");
                    sh.WriteItem("MyLibraryListDataMark", "");
                }

            }
            if (sh.ReadItem("MyLibraryDeleteStatus") != null && sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
                activityBase.ShowTiShi("正在删除数据,请稍后", 3000, true);
                return;
            }
            //检查是否包含文档或视频
            for (int i = 0; i < selectList.size(); i++) {
                // Documents cannot be taken offline from this list. The message wording depends on
                // whether the document is the only selected row.
                if (51 <= selectList.get(i).getArttype() && selectList.get(i).getArttype() <= 56) {
                    if (selectList.size() == 1) {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "此处不支持文档离线功能，打开对应文档后，在正文页点击右上角“…”，可进行离线操作！", "我知道了");
                    } else {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "选中的列表中包含文档，此处不支持文档离线功能，打开对应文档后，在正文页点击右上角“…”，可进行离线操作！", "我知道了");
                    }
                    return;
                }
                if (selectList.get(i).getArttype() == 9) {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "选中的列表中包含视频，对视频取消选中后，重新进行离线操作", "我知道了");
                    return;
                }
            }
            //缓存空间不足，引导清理
            if (!CacheUtility.hasEnoughMemory()) {
                CacheUtility.AlertDialogResidual(activityBase);
                return;
            }
            //文章离线
            download(selectList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the selected aids with commas (e.g. "11,12"), resets the shared download-progress
     * keys, opens MyDownLoading with the IDs, and starts OffLineUtility. The selection is cleared
     * a second later.
     */
    private void download(List<SearchArtModel> list) {
        try {
            if (list.size() == 0) {
                return;
            }
            final List<SearchArtModel> tmpList = list;
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < tmpList.size(); i++) {
                            sb.append(tmpList.get(i).getAid()).append(",");
                        }
                        if (sb.toString().endsWith(",")) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        // "我摘的" marks this download so onLlOperateDownloadClicked can reopen the
                        // progress screen while it runs.
                        sh.WriteItem("MyLibraryListDataMark", "我摘的");
                        sh.WriteItem("MyDownloadedCurrCount", "0");//重置已下载数量
                        sh.WriteItem("MyDownloadedAllCount", Integer.toString(tmpList.size()));//重置要下载的总数
                        sh.WriteItem("MyDowningArtID", "");//重置当前正在下载的文章ID
                        sh.WriteItem("MyDownArtIDS", sb.toString());
                        sh.WriteItem("MyArtDownfinishedArtID", "");//重置空下载完成的文章ID
                        sh.WriteItem("MyArtDownLoserArtID", "");//重置空下载失败的文章ID
                        Intent intent = new Intent();
                        intent.setClass(activityBase, MyDownLoading.class);//显示进度的
                        intent.putExtra("strArtIDs", sb.toString());
                        startActivity(intent);
                        activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                        // Set once the progress screen is launched. onLlOperateDownloadClicked
                        // reads it together with OffLineUtility.GetIsStatusDowning to block a
                        // second download.
                        sh.WriteItem("MyLibraryDownStatus", "1");
                        sh.WriteItem("StopMyDownLoad", "false");
                        MLog.d("cgdown", "开始下载）");
                        OffLineUtility DWUtility = new OffLineUtility(activityBase.getContext());
                        DWUtility.DownLoadArticleToMyLibrary(sb.toString(), "-100", userID, 2, "0", "", null, false);
                        // The selection is cleared after a 1000 ms delay on a new Handler of the
                        // UI thread.
                        new Handler().postDelayed(() -> clearSelect(), 1000);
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
     * Opens FolderTree in move mode with the selected aids joined by commas. The selection is not
     * cleared here; onArticleMoved clears it when event 12 arrives.
     */
    @OnClick({R.id.ll_operate_move})
    public void onLlOperateMoveClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b14");
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }
            if (selectList.size() == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            ClickStatUtil.stat(null, "52-11-2");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectList.size(); i++) {
                sb.append(selectList.get(i).getAid()).append(",");
            }
            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("type", "move");
            intent.putExtra("launchFrom", "search");
            intent.putExtra("CategoryID", "");
            intent.putExtra("page", "mylibrary");
            intent.putExtra("artIDs", sb.toString());
            intent.setClass(activityBase, FolderTree.class);
            startActivity(intent);
            activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Event code 12 clears the selection after 1000 ms. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleMoved(EventModel<String> message) {
        try {
            if (message != null) {
                if (message.getEventCode() == 12) {
                    new Handler().postDelayed(() -> clearSelect(), 1000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.ll_operate_delete)
    public void onLlOperateDeleteClicked() {
        StatManager.INSTANCE.statClick("a18-p1-b15");
        showDeleteDialog();
    }

    /**
     * Collects the selected rows and asks for confirmation. A userID of "0" may continue offline
     * and sees a plain confirm text, while other users need the network and are told deleted
     * articles can be found in the recycle bin.
     */
    protected void showDeleteDialog(){
        try {
            final List<SearchArtModel> tmpList = new ArrayList();
            List<SearchArtModel> dataList = adapter.getData();
            for(SearchArtModel model: dataList) {
                if(model.isSelected()){
                    tmpList.add(model);
                }
            }
            if(tmpList.size()==0){
                activityBase.ShowTiShi("请选择文章",3000);
                return;
            }
            if(!NetworkManager.isConnection() && !userID.equals("0")){
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000, true);
                return;
            }
            PromptTitDialog deleteDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    delete(tmpList);
                }

                @Override
                public void onCancelClick() {

                }
            });
            if(userID.equals("0")) {
                deleteDialog.setPopTitText("是否删除所选文章？");
            }else {
                deleteDialog.setPopTitText("删除的文章可在“回收站”中找回");
            }
            deleteDialog.setConfirmText("删除").setTextColor(0xFFFF4242);
            deleteDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Joins the aids, sets "MyLibraryDeleteStatus" to "1", shows the loading layer and disables
     * the delete button. The request then runs off the UI thread, and the finally block always
     * sends exactly one message to handlerDelete. Offline, it sends what 3 at once.
     */
    private void delete(final List<SearchArtModel> tmpList) {
        try {
            StringBuffer artids = new StringBuffer();
            for(int i=0;i<tmpList.size();i++) {
                SearchArtModel info = tmpList.get(i);
                artids.append(info.getAid());
                artids.append(",");
            }
            if(artids.toString().endsWith(",")){
                artids.deleteCharAt(artids.length()-1);
            }
            sh.WriteItem("MyLibraryDeleteStatus","1");  //标示我的库开始批量删除文件
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);//开始删除
            llOperateDelete.setEnabled(false);
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            MLog.i("btn_confirm_pop", "delete开始删除...");
                            String result = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid="+ artids.toString(), true);
                            if(!result.equals("-2000")){
                                JSONObject jsonObject=new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                // Status 1 removes the deleted aids from the local DB here, then
                                // clears the offline cache, crawl list and read history on a
                                // second pool task. what 1 is sent without waiting for that task.
                                if(status == 1){//删除成功
                                    String successArtId = jsonObject.getString("successArtID");
                                    if(!TextUtils.isEmpty(successArtId) && successArtId.endsWith(",")){
                                        successArtId = successArtId.substring(0,successArtId.length()-1);
                                    }
                                    StringBuffer successIDBuffer = new StringBuffer();
                                    if(!TextUtils.isEmpty(successArtId)){
                                        successIDBuffer.append(successArtId);
                                    }
                                    //1.删除成功的文件
                                    final StringBuffer successIDBufferCopy = successIDBuffer;
                                    CacheUtility.deleteArtFromDBAndCache(successIDBuffer.toString());
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheUtility.DeleteMyDownCacheByArtID(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromCrawLingFinish(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromReadHistory(successIDBufferCopy.toString());
                                        }
                                    });
                                    //2.返回成功列表
                                    msg.what = 1;
                                    msg.obj = successIDBuffer.toString();
                                }else if(status == -2){//部分删除成功
                                    String successArtId = jsonObject.getString("successArtID");
                                    if(!TextUtils.isEmpty(successArtId) && successArtId.endsWith(",")){
                                        successArtId = successArtId.substring(0,successArtId.length()-1);
                                    }
                                    StringBuffer successIDBuffer = new StringBuffer();
                                    if(!TextUtils.isEmpty(successArtId)){
                                        successIDBuffer.append(successArtId);
                                    }
                                    //1.删除成功的文件
                                    final StringBuffer successIDBufferCopy = successIDBuffer;
                                    CacheUtility.deleteArtFromDBAndCache(successIDBuffer.toString());
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheUtility.DeleteMyDownCacheByArtID(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromCrawLingFinish(successIDBufferCopy.toString());
                                            CacheUtility.deleteArtFromReadHistory(successIDBufferCopy.toString());
                                        }
                                    });
                                    //2.返回成功列表
                                    msg.what = 2;
                                    msg.obj = successIDBuffer.toString();
                                    sh.WriteItem("MyLibraryDeleteStatus","0");
                                }else if(status == -3)  {
                                    String message = jsonObject.getString("message");
                                    msg.obj = URLDecoder.decode(message);
                                    msg.what = -3;
                                } else{
                                    msg.what = 3;
                                }
                            }else{
                                msg.what = 3;
                            }
                        }catch (Exception ex) {
                            ex.printStackTrace();
                            msg.what = 3;
                        }finally {
                            MLog.i("btn_confirm_pop", "delete开始结束");
                            handlerDelete.sendMessage(msg);
                        }
                    }
                });
            }else{
                handlerDelete.sendEmptyMessage(3);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Local checks run before any request: exactly one selected row, not a video, not saved from
     * another user (empty SNID), original not "1" or "2", permission not "3" or "4", folder not
     * private, and the network up. Then the real-name status is fetched from the account host.
     */
    public void onLlOperateOriginalClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b19");
            List<SearchArtModel> tmpList = new ArrayList();
            List<SearchArtModel> dataList = adapter.getData();
            for(SearchArtModel item: dataList) {
                if(item.isSelected()){
                    tmpList.add(item);
                }
            }
            int size = tmpList.size();
            if(size == 0){
                activityBase.ShowTiShi("请选择文章",3000);
                return;
            }
            if(size > 1){
                activityBase.ShowTiShi("不支持批量申请或声明原创",3000);
                return;
            }
            final SearchArtModel finalInfo = tmpList.get(0);
            if(finalInfo == null){
                return;
            }
            if(finalInfo.getArttype() == 9){
                activityBase.ShowTiShi("视频无需申请或声明原创",3000);
                return;
            }
            //判断转藏文档不能声明原创和申请原创
            if(!TextUtils.isEmpty(finalInfo.getSNID())){
                activityBase.ShowTiShi("转藏文章不能申请或声明原创",3000);
                return;
            }
            //如果已经申请成功
            if("1".equals(finalInfo.getOriginal())){
                activityBase.ShowTiShi("该文章已获取原创标识，无需重新申请或声明原创",3000);
                return;
            }
            if("2".equals(finalInfo.getOriginal())){
                activityBase.ShowTiShi("该文章已提交原创申请，正在审核中，无需重新申请或声明原创",3000);
                return;
            }
            if("3".equals(finalInfo.getArtpermission()) || "4".equals(finalInfo.getArtpermission())){
                activityBase.ShowTiShi("该文章已被审核人员私有，不能申请或声明原创",3000);
                return;
            }
            //判断文件夹是否为私有
            CategoryMyLibraryModel mod = new CategoryMyLibraryController(userID).getCategoryByCID(String.valueOf(finalInfo.getCategoryid()));
            if(null != mod && (mod.getStrIsVisible() == 0)) {
                activityBase.ShowTiShi("私有文章文件夹及其子文件夹下的文章不能申请或声明原创",3000);
                return;
            }
            if(!NetworkManager.isConnection()){
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }

            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final UserInfoController userInfoController = new UserInfoController();
                        final String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo", true);
                        if(!TextUtils.isEmpty(result) && !result.equals("-2000")){
                            JSONObject jsonObject = new JSONObject(result);
                            final int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        // Status 1 with idcardstatus 2 continues. Any other
                                        // idcardstatus opens the real-name dialog. When the user
                                        // is missing from the local store, nothing else happens
                                        // after the loading layer is hidden.
                                        if(status == 1){
                                            int idcardstatus = jsonObject.getInt("idcardstatus");
                                            if (idcardstatus == 2) {
                                                UserInfoModel dataByUserID = userInfoController.getDataByUserID(userID);
                                                if (dataByUserID != null) {
                                                    // Users of original-user type 0 first see a dialog
                                                    // explaining the review period. Others go straight
                                                    // to originalApplyCheckActivity.
                                                    if (dataByUserID.getOriginalUserType() == 0) {// 普通用户，点击申请原创，先弹出提示弹框
                                                        VerticalChoiceDialog originalapplyDialog = new VerticalChoiceDialog(activityBase, new OnChoiceClickListener() {
                                                            @Override
                                                            public boolean onFirstClick() {
                                                                //申请原创确定按钮
                                                                originalApplyCheckActivity(finalInfo);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onSecondClick() {
                                                                //查看原创须知
                                                                Intent intent = new Intent(activityBase, BrowserActivity.class);
                                                                intent.putExtra("frompage", "OriginalNotice");
                                                                activityBase.startActivity(intent);
                                                                return true;
                                                            }

                                                            @Override
                                                            public boolean onThirdClick() {
                                                                //取消按钮
                                                                return false;
                                                            }
                                                        });
                                                        originalapplyDialog.setTitle("操作提示");
                                                        originalapplyDialog.setDescription("请确保选中文章是你的原创作品，提交申请后会有三个工作日的审核期");
                                                        originalapplyDialog.setDescriptionColor(Color.GRAY);
                                                        originalapplyDialog.setFirstButtonText("申请原创");
                                                        originalapplyDialog.setFirstButtonColor(0xFF11D16D);
                                                        originalapplyDialog.setSecondButtonText("查看原创须知");
                                                        originalapplyDialog.setSecondButtonColor(0xFF000000);
                                                        originalapplyDialog.setThirdButtonText("取消");
                                                        originalapplyDialog.show();
                                                    } else {
                                                        originalApplyCheckActivity(finalInfo);
                                                    }
                                                }
                                            } else {
                                                // 实名认证弹窗
                                                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        Intent intent = new Intent(activityBase, SetRealNameAuthenticActivity.class);
                                                        startActivity(intent);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                                                choiceDialog.setRightText("去实名").setTextColor(0xFF11D16D);
                                                choiceDialog.setTitle("申请原创");
                                                choiceDialog.setContentText1("未实名用户无法申请原创，你可以进行实名认证后再提交原创申请");
                                                choiceDialog.show();
                                            }
                                        }else if(status == 10001){
                                            String message = jsonObject.getString("message");
                                            activityBase.ShowTiShi(Uri.decode(message),3000);
                                        }else{
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                }
                            });
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Rechecks the reviewer-private permissions, then fetches the reward activity list. Private
     * articles ("1" or "2") need a confirmation first because the request makes them public; other
     * articles fetch at once. An empty list applies directly with no activity.
     */
    private void originalApplyCheckActivity(final SearchArtModel info) {
        try {
            if ("3".equals(info.getArtpermission())||"4".equals(info.getArtpermission())) {
                activityBase.ShowTiShi("该文章已被审核人员私有，不能申请或声明原创", 3000);
                return;
            }
            //原创申请，检查活动列表
            Runnable getActivity = new Runnable() {
                // Runs on the UI thread, since both callers are the dialog button or this method
                // itself. Only the list request goes to the pool.
                @Override
                public void run() {
                    try {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        } else {
                            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                            //检查活动列表
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalactivitylist", false);
                                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                            activityBase.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                }
                                            });
                                        } else {
                                            JSONObject jsonObject = new JSONObject(result);
                                            int status = jsonObject.getInt("status");
                                            if (status == 1) {
                                                List<OriginalActivityModel> activityModels = JSON.parseArray(jsonObject.getString("activitylist"), OriginalActivityModel.class);
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                                        //有奖征文活动列表为空
                                                        if (activityModels.size() == 0) {
                                                            applyOriginal("", info);
                                                        } else {
                                                            final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                                                            // Choosing "参加" opens the activity picker with
                                                            // applyOriginal true. "不参加" cancels the dialog,
                                                            // which fires the cancel listener below, so the
                                                            // article is still submitted without an activity.
                                                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                                @Override
                                                                public boolean onLeftClick(String content) {
                                                                    choiceDialog.cancel();
                                                                    return true;
                                                                }

                                                                @Override
                                                                public boolean onRightClick(String content) {
                                                                    //参与有奖征文
                                                                    showOriginalActivityList(activityModels, true, info);
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onCentreClick() {
                                                                    return false;
                                                                }
                                                            });
                                                            choiceDialog.setTitle("有奖征文");
                                                            choiceDialog.setContentText1("原创文章可参加有奖征文活动，是否参加");
                                                            choiceDialog.setLeftText("不参加").setTextColor(Color.BLACK);
                                                            choiceDialog.setRightText("参加").setTextColor(Color.rgb(17, 209, 109));
                                                            // Any cancel, including the "不参加" button and a back
                                                            // press, submits the article as original with an
                                                            // empty activity ID.
                                                            choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                @Override
                                                                public void onCancel(DialogInterface dialog) {
                                                                    applyOriginal("", info);
                                                                }
                                                            });
                                                            choiceDialog.show();
                                                        }
                                                    }
                                                });
                                            } else {
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                                            if (status == 10001) {
                                                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                            } else if (status == -100) {
                                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            }
                                                        } catch (Exception e3) {
                                                            e3.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };

            if ("1".equals(info.getArtpermission())||"2".equals(info.getArtpermission())) {
                final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("该文章为私有文章，申请或声明原创后会自动变为公开，继续吗？");
                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                choiceDialog.setRightText("继续").setTextColor(Color.rgb(17, 209, 109));
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onRightClick(String content) {
                        getActivity.run();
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
                choiceDialog.show();
            } else {
                getActivity.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Full-screen dialog (width and height -1, i.e. MATCH_PARENT) listing activities. Cancel
     * closes it and, when applyOriginal is true, submits without an activity. Submit goes on to
     * checkSubmitOriginalActivity with the same flag.
     */
    private void showOriginalActivityList(final List<OriginalActivityModel> activityModels, final boolean applyOriginal, final SearchArtModel info) {
        try {
            View dialog_list = getLayoutInflater().inflate(R.layout.layout_dialog_original_activity_list, null);
            final Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
            dialog.setContentView(dialog_list);

            RecyclerView rvList = (RecyclerView) dialog_list.findViewById(R.id.rv_list);
            TextView tvCancel = (TextView) dialog_list.findViewById(R.id.tv_cancel);
            TextView tvSubmit = (TextView) dialog_list.findViewById(R.id.tv_submit);

            OriginalActivityAdapter activityAdapter = new OriginalActivityAdapter(activityModels, activityBase);
            rvList.setAdapter(activityAdapter);
            rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (applyOriginal) {
                        //直接申请
                        applyOriginal("", info);
                    }
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkSubmitOriginalActivity(activityModels, applyOriginal, info);
                }
            });

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = -1;
            lp.height = -1;
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The footer's noMore callback shows the site-wide entry and the bottom spacer, except in
     * dimension 2. The other callbacks do nothing.
     */
    @Override
    protected BaseLoadMoreView getFootView() {
        SearchLoadMoreView loadMoreView = new SearchLoadMoreView(activityBase);
        loadMoreView.setLoadMoreApi(new LoadMoreApi() {
            @Override
            public void noMore() {
                if(globalSearchActivity.getLastDimensions()!=2){
                    clFootGlobal.setVisibility(View.VISIBLE);
                    vFootNoMoreBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error() {

            }

            @Override
            public void loading() {

            }

            @Override
            public void normal() {
            }
        });
        return loadMoreView;
    }

    /**
     * Uses the first activity marked selected in the picker and asks the server whether this
     * article may join it. permit 1 continues with the activity ID, -1 reports the entry limit, -2
     * reports an earlier entry, and other values do nothing.
     */
    private void checkSubmitOriginalActivity(final List<OriginalActivityModel> activityModels, final boolean applyOriginal, final SearchArtModel info) {
        try {
            //找出选中的征文活动
            OriginalActivityModel model = null;
            for (int i = 0; i < activityModels.size(); i++) {
                if (activityModels.get(i).isSelected()) {
                    model = activityModels.get(i);
                    break;
                }
            }
            final OriginalActivityModel finalModel = model;
            if (finalModel == null) {
                activityBase.ShowTiShi("请选择要参加的征文活动", 3000);
                return;
            } else if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            //检查活动限制
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getactivitypermit&activityid=" + finalModel.getActivityID() + "&articleid=" + info.getAid(), true);
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        } else {
                            final JSONObject jsonObject = new JSONObject(result);
                            final int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        if (status == 1) {
                                            int permit = jsonObject.getInt("permit");
                                            int artLimit = jsonObject.getInt("artlimit");
                                            if (permit == -1) {
                                                // In the limit dialog, "取消" submits without an
                                                // activity when applyOriginal is true. "重新选择"
                                                // cancels the dialog, and its cancel listener
                                                // reopens the picker.
                                                final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        if (applyOriginal) {
                                                            //直接申请
                                                            applyOriginal("", info);
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        choiceDialog.cancel();
                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        showOriginalActivityList(activityModels, applyOriginal, info);
                                                    }
                                                });
                                                choiceDialog.setTitle("操作提示");
                                                // artLimit comes from the response. For example, 3
                                                // gives "该征文活动最多可投3篇原创文章…".
                                                choiceDialog.setContentText1("该征文活动最多可投" + artLimit + "篇原创文章，你的投稿次数已达上限");
                                                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                                                choiceDialog.setRightText("重新选择").setTextColor(Color.rgb(17, 209, 109));
                                                choiceDialog.show();
                                            } else if (permit == -2) {
                                                String joinAcitivyid = jsonObject.getString("joinactivityid");
                                                // Compares the activity the article already joined
                                                // with the one just picked, to choose between the
                                                // two explanations.
                                                if (TextUtils.equals(joinAcitivyid, finalModel.getActivityID())) {
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章已参加过本征文活动", "我知道了", Color.rgb(17, 209, 109));
                                                } else {
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章已参加过其他征文活动，同一篇文章只能参加一个征文活动", "我知道了", Color.rgb(17, 209, 109));
                                                }
                                            } else if (permit == 1) {
                                                //检查通过
                                                if (applyOriginal) {
                                                    //直接申请
                                                    applyOriginal(finalModel.getActivityID(), info);
                                                } else {
                                                    //提交活动
                                                    submitOriginalActivity(finalModel.getActivityID(), info.getAid());
                                                }
                                            }
                                        } else if (status == -100) {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        } else if (status == 10001) {
                                            activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins an already-original article to an activity. Status 1, -1, -100 and 10001 each show
     * their own message; other statuses only hide the loading layer.
     */
    private void submitOriginalActivity(final String activityID, final String aid) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else {
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                //提交征文活动
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=joinartrewardactivity&activityid=" + activityID + "&articleid=" + aid, true);
                            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            } else {
                                final JSONObject jsonObject = new JSONObject(result);
                                final int status = jsonObject.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                            if (status == 1) {
                                                activityBase.ShowTiShi("申请成功", 3000);
                                            } else if (status == -1) {
                                                activityBase.ShowTiShi("申请失败", 3000);
                                            } else if (status == -100) {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            } else if (status == 10001) {
                                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits one article as original, with an optional activity ID (empty for none), and maps the
     * response status to dialogs. On status 1 the matching row is marked original "2", public and
     * deselected, and the local library cache is updated.
     */
    public  void  applyOriginal(final String activityID, final SearchArtModel info) {
        if(!NetworkManager.isConnection()){
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    String getUrl = "/ajax/article.ashx?" + CommClass.urlparam + "&op=submitoriginal&aid=" + info.getAid()+"&activityid="+activityID;
                    String retMessage = RequestServerUtil.GetDataString(getUrl,true);

                    if (!TextUtils.isEmpty(retMessage) && !retMessage.equals("-2000")) {

                        final JSONObject obj = new JSONObject(retMessage);
                        final int status = obj.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    String tishi = "";
                                    switch (status) {
                                        case -4: //文章正在网页端修改
                                            ChoiceDialog.showTishiDialog(activityBase ,activityBase.IsNightMode, "操作提示", "该文章正在网页端进行修改，请稍候再试或在网页端操作"  , "我知道了");
                                            break;
                                        case -3: //-3是每日提交原创数超出限制
                                            // A null "maxartnum" falls back to 5 in the message.
                                            int maxartNum = obj.isNull("maxartnum") ? 5 : obj.getInt("maxartnum");
                                            ChoiceDialog.showTishiDialog(activityBase ,activityBase.IsNightMode, "操作提示", "每日只允许提交"+maxartNum+"篇原创文章", "我知道了");
                                            break;
                                        case -2: //-2是原创功能被封禁
                                            // An empty enddate offers a dialog whose top button
                                            // opens a chat with the fixed user ID passed to
                                            // getChatOneUserInfo. Otherwise enddate is read as
                                            // epoch milliseconds and formatted with
                                            // CommClass.sdf_ymd for the ban message.
                                            String enddate = obj.getString("enddate");
                                            if (TextUtils.isEmpty(enddate)) {
                                                ChoiceDialog dialog = new ChoiceDialog(activityBase,new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String currentText) {
                                                        getChatOneUserInfo("8871613","");
                                                        return false;
                                                    }
                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                    @Override
                                                    public boolean onRightClick(String currentText) {
                                                        return false;
                                                    }
                                                });
                                                dialog.setTitle("操作提示");
                                                dialog.setContentText1("请联系360doc小编辑提交原创凭证，在提交凭证前，所有文章不予采纳原创");
                                                dialog.setTopText("联系360doc小编辑");
                                                dialog.setBottomText("关闭");
                                                dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_VERTICAL);
                                                dialog.show();
                                            } else {
                                                ChoiceDialog dialog = new ChoiceDialog(activityBase,activityBase.IsNightMode);
                                                String time = CommClass.sdf_ymd.format(new Date(Long.parseLong(enddate)));
                                                dialog.setTitle("封禁180天");
                                                dialog.setContentText1("因多次违反《个人图书馆原创审核细则》你的原创功能已被封禁到" + time);
                                                dialog.setCentreText("我知道了").setTextColor(0xffff3b30);
                                                dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                                dialog.show();
                                            }
                                            break;
                                        case -1: //-1代表未实名认证的用户无法申请原创，也无法声明原创
                                            tishi = "未实名用户无法申请或声明原创";
                                            activityBase.ShowTiShi(tishi, 3000);
                                            break;
                                        case 1: //1代表原创成功


                                            // The success text depends on the user's original-user
                                            // type, the same rule that labels the entry in the
                                            // more dialog.
                                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                                            if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1) {
                                                tishi = "声明原创成功";

                                            } else {
                                                tishi = "申请原创成功";
                                            }
                                            activityBase.ShowTiShi(tishi, 3000);
                                            // Only the first row with the same aid is updated. Its
                                            // permission becomes "0" because an original article
                                            // is public.
                                            List<SearchArtModel> list = adapter.getData(); //调接口成功以后也要更新页面的
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getAid().equals(info.getAid())) {
                                                    list.get(i).setOriginal("2");       //原创成功为2
                                                    list.get(i).setArtpermission("0");  //原创文章也是公开的
                                                    list.get(i).setSelected(false);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                            // The local cache gets original "2", and it gets
                                            // permission "0" when info still reads as "1" or "2".
                                            CacheMylibraryController cachedata = new CacheMylibraryController();
                                            cachedata.updateOriginal(info.getAid(), "2");      //更改本地数据库
                                            if ("1".equals(info.getArtpermission())
                                                    || "2".equals(info.getArtpermission())) {  //原创了肯定是公开的
                                                cachedata.updatePermission("0", info.getAid() + "");//更改本地数据库
                                            }

                                            break;
                                        case 10001: //10001显示服务端返回的提示
                                            activityBase.ShowTiShi(Uri.decode(obj.getString("message")), 3000);
                                            break;
                                        default:
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                } else {
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
    }

    /**
     * First asks the chat endpoint for a room with the given user, then asks for that room's
     * partner details, and hands them to handlerChat as what 1. Any failure along the way sends
     * -100, and being offline sends -1000.
     */
    public void getChatOneUserInfo(final String toUserID,final String sendCnt) {
        if(NetworkManager.isConnection()) {
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String retMessage = "";
                        int status = 0;
                        int relation = 0;
                        String roomid = "";
                        String touserid = "";
                        String nickname = "";
                        String userphoto = "";
                        String getUrl = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID;
                        retMessage = RequestServerUtil.GetDataString(getUrl, true);

                        if (!retMessage.equals("-2000") && !retMessage.equals("")) {
                            JSONObject json = new JSONObject(retMessage);
                            status = json.getInt("status");
                            // Hyphens are stripped from the room ID. For example "ab-cd" becomes
                            // "abcd", and that form is used in the second request and the chat
                            // extras.
                            if (!json.isNull("roomid")) {
                                roomid = json.getString("roomid");
                                roomid =roomid.replace("-","");
                            }

                            // Status 10001 and -4 are handled completely here on the UI thread,
                            // and return before the relation and room lookup.
                            if (status == 10001) {
                                final JSONObject finalJson = json;
                                activityBase.runOnUiThread(() -> {
                                    String message = Uri.decode(finalJson.optString("message"));
                                    activityBase.ShowTiShi(message);
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                });
                                return;
                            } else if (status == -4) {
                                final JSONObject finalJson1 = json;
                                activityBase.runOnUiThread(() -> {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    String alertText = Uri.decode(finalJson1.optString("alerttext" , ""));
                                    ChoiceDialog.showTishiDialog(activityBase ,activityBase.IsNightMode, "操作提示", alertText, "我知道了");
                                });
                                return;
                            }

                            //status -2 记为1，-1和-3 记为2，其余记为0
                            relation = status == -2 ? 1
                                    : status == -1 || status == -3 ? 2
                                    : 0;
                        }

                        // An empty room ID, whether missing from the reply or because the first
                        // request failed, ends with -100.
                        if (!TextUtils.isEmpty(roomid)) {
                            String getOppositeUrl = "/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomid ;
                            String retOppositeMessage = RequestServerUtil.GetDataString(getOppositeUrl, true);
                            MLog.i("一对一信息","-->" + retOppositeMessage);
                            if (!TextUtils.isEmpty(retOppositeMessage) && !retOppositeMessage.equals("-2000")) {
                                JSONObject oppositeJson = new JSONObject(retOppositeMessage);
                                int oppositeStatus = oppositeJson.getInt("status");
                                if (oppositeStatus == 1) {
                                    touserid = oppositeJson.getString("touserid");
                                    nickname = Uri.decode(oppositeJson.getString("nickname"));
                                    userphoto = oppositeJson.getString("userphoto");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomid);
                                    bundle.putInt("relation", relation);
                                    bundle.putString("userid", touserid);
                                    bundle.putString("nickname", nickname);
                                    bundle.putString("userphoto", userphoto);
                                    bundle.putString("sendcnt", sendCnt);

                                    Message message = new Message();
                                    message.what = 1;
                                    message.setData(bundle);
                                    handlerChat.sendMessage(message);
                                } else {
                                    handlerChat.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);
                    }
                }
            });
        } else {
            handlerChat.sendEmptyMessage(-1000);
        }
    }

    /**
     * Checks the network and the selection, then needs the user's local profile; without it
     * nothing happens. A three-button dialog then offers "公开" and "私有". Making articles public
     * adds real-name, phone-verification and folder checks.
     */
    @OnClick(R.id.ll_operate_permission)
    public void onLlOperatePermissionClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b16");
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            final List<SearchArtModel> tmpList = new ArrayList<>();
            for (SearchArtModel am : (List<SearchArtModel>) adapter.getData()) {
                if (am.isSelected()) {
                    tmpList.add(am);
                }
            }
            int selectCount = tmpList.size();
            if (selectCount == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }

            UserInfoController userInfoController = new UserInfoController();
            final UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            if (userInfoModel == null) {
                return;
            }

            CategoryMyLibraryController cmlc = new CategoryMyLibraryController(userID);
            final List<CategoryMyLibraryModel> categoryList = cmlc.getAll();
            // Maps folder ID to StrIsVisible from the local folder store, so each selected
            // article's folder visibility can be looked up.
            final Map<Integer, Integer> categoryMap = new HashMap<>();
            for (int i = 0; i < categoryList.size(); i++) {
                categoryMap.put(categoryList.get(i).getCategoryID(), categoryList.get(i).getStrIsVisible());
            }

            boolean canCheckPrivate = true;
            boolean isAllPrivate = true;
            // isAllPrivate stays true only when every row is "3" or "4". canCheckPrivate stays
            // true only when no row's folder has visibility 1, and unknown folders count as not
            // visible. For example, two rows with one in a visible folder make canCheckPrivate
            // false.
            for (int j = 0; j < tmpList.size(); j++) {
                if (!"3".equals(tmpList.get(j).getArtpermission()) && !"4".equals(tmpList.get(j).getArtpermission())) {
                    isAllPrivate = false;
                }
                Integer status = categoryMap.get(tmpList.get(j).getCategoryid());
                if (status != null && status == 1) {//文件夹可见
                    canCheckPrivate = false;
                }
            }
            if (isAllPrivate) {
                if (selectCount == 1) {
                    activityBase.ShowTiShi("该文章被审核人员私有，无法修改权限");
                } else {
                    activityBase.ShowTiShi("文章被审核人员私有，无法修改权限");
                }
                return;
            }

            final boolean isPrivateCategory = canCheckPrivate;

            PromptTitDialogThree promptTitDialogThree = new PromptTitDialogThree(activityBase, new OnPromptThreeDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onBtnOneClick() {
                    // Without real-name authentication, any document (arttype 51–56) in the
                    // selection blocks making articles public and offers the real-name screen.
                    if (userInfoModel.getRealnameAuthenticationStatus() == 0) {//0则是没有
                        for (int i = 0; i < tmpList.size(); i++) {
                            if (51 <= tmpList.get(i).getArttype() && tmpList.get(i).getArttype() <= 56) { //51到56是文档
                                ChoiceDialog cd = new ChoiceDialog(activityBase,activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                    @Override
                                    public boolean onCentreClick() {
                                        return false;
                                    }

                                    @Override
                                    public boolean onRightClick(String currentText) {
                                        activityBase.startActivity(SetRealNameAuthenticActivity.class);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(String currentText) {
                                        return false;
                                    }
                                });
                                cd.setLeftText("取消").setTextColor(0xff000000);
                                cd.setRightText("去实名").setTextColor(0xff11d16d);
                                cd.setTitle("操作提示");
                                cd.setContentText1("选中的列表中包含文档，未实名认证不可公开文档");
                                cd.show();
                                return;
                            }
                        }
                    }
                    // Only users with IsValid 1 may make articles public. All rows being in
                    // non-visible folders gives a tip instead of a request.
                    if (userInfoModel.getIsValid() == 1) {
                        if (isPrivateCategory) {
                            activityBase.ShowTiShi("私有文件夹内的文章不支持公开", 3000);
                        } else {
                            batchEditArticlePermission(0);
                        }
                    } else {
                        new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "open").setTitle("操作提示")
                                .setContent("根据国家实名制发规要求，需验证手机后才可公开发表文章、随笔！").build().show();
                    }
                }

                @Override
                public void onBtnTwoClick() {
                    batchEditArticlePermission(1);
                }
            });

            promptTitDialogThree.setBtnItemOneContentOne("公开");
            promptTitDialogThree.setBtnItemTwoContent("私有");
            promptTitDialogThree.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量修改开放私有
     *
     * @param permission 0为公开 1为私有
     */
    public void batchEditArticlePermission(final int permission) {
        try {
            // The selection is collected again at call time, so rows deselected since the dialog
            // opened are not sent.
            final List<SearchArtModel> tmpList = new ArrayList<>();
            for (SearchArtModel am : (List<SearchArtModel>) adapter.getData()) {
                if (am.isSelected()) {
                    tmpList.add(am);
                }
            }

            if (NetworkManager.isConnection()) {
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String retMessage = "";
                        int status = 0;
                        Message msg = new Message();
                        try {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < tmpList.size(); i++) {
                                sb.append(tmpList.get(i).getAid());
                                sb.append(",");
                            }
                            if (sb.toString().endsWith(",")) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            // The IDs go in the "aricleid" parameter as spelled here, together
                            // with the target permission.
                            String getUrl = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=updateartpermission&aricleid=" + sb.toString() + "&permission=" + permission;
                            retMessage = RequestServerUtil.GetDataString(getUrl, true);
                            if (!retMessage.equals("-2000")) {
                                JSONObject json = new JSONObject(retMessage);
                                status = json.getInt("status");
                                //status =1代表批量修改开放或私有成功
                                if(status == 1) {
                                    String successartid = json.getString("successartid");
                                    // Local stores are updated on the worker thread before
                                    // handlerBatchArticlePermission redraws the rows.
                                    batchEditPermissionInDb(successartid, permission);
                                    msg.what = 1;
                                    msg.obj = successartid;
                                    msg.arg1 = permission;
                                }else if(status == -100) {
                                    msg.what = 2;
                                } else if(status == -1){
                                    msg.what = 4;
                                    msg.obj = URLDecoder.decode(json.getString("message"));
                                }else {
                                    msg.what = 3;
                                }
                            } else {
                                msg.what = 3;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = 3;
                        }finally {
                            handlerBatchArticlePermission.sendMessage(msg);
                        }
                    }
                });

            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Batch-update the permission of comma-separated article IDs in the local DB. */
    private void batchEditPermissionInDb(String artId, int permission) {
        // Each ID is written to three stores: library cache, article content cache and
        // single-download records. Integer.parseInt requires numeric IDs; a non-numeric one
        // throws, and the catch then stops the remaining updates.
        try {
            if (!TextUtils.isEmpty(artId)) {
                String[] aritcleIDs = artId.split(",");
                if (aritcleIDs != null && aritcleIDs.length > 0) {
                    CacheMylibraryController cacheMylibraryController=new CacheMylibraryController();
                    CacheArtContentController cacheArtContentController=new CacheArtContentController();
                    MySingleDownLoadController mySingleDownLoadController=new MySingleDownLoadController();
                    for (int i = 0; i < aritcleIDs.length; i++) {
                        cacheMylibraryController.updatePermission(String.valueOf(permission), aritcleIDs[i]);
                        cacheArtContentController.updatePermissionByOperation(Integer.parseInt(aritcleIDs[i]), String.valueOf(permission));
                        mySingleDownLoadController.updatePermissionByArticleID(aritcleIDs[i], String.valueOf(permission));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered only when registered, since EventBus throws for a subscriber it does not
        // know.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_global_search;
    }

    /**
     * No request on creation: the first load comes from search(null), or from results restored in
     * initView.
     */
    @Override
    protected boolean isLoadWhenCreate() {
        return false;
    }

    @Override
    protected int getNoDataViewId() {
        return R.id.fl_no_data;
    }

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    /**
     * Opens the AI chat with lastKeyword, which is null until search has run once.
     */
    @OnClick(R.id.ll_ai)
    public void onLlAiClicked() {
        AiChatActivity.launch(activityBase, this.lastKeyword);
    }
}
