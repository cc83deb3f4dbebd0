package com.obvetro.client.activity.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.adapter.SearchBookAdapter;
import com.obvetro.client.adapter.SearchEssayAdapter;
import com.obvetro.client.adapter.SearchRecommendAdapter;
import com.obvetro.client.adapter.SearchUserAdapter;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.EssayLongClickProxy;
import com.obvetro.client.widget.FlowLayout;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * description: 全站搜索
 */
public class GlobalSearchFragment extends ListFragmentBase implements
        SearchArtAdapter.OnSelectChangeListener {


    private String tab; //子页面

    private SearchRecommendAdapter searchRecommendAdapter; //搜索推荐adapter

    private int longClickPositioon = 0;//列表项的长按位置


    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;

    private SearchHistoryController searchHistoryController; //搜索历史
    RelativeLayout vgSearchHistory;
    TextView titleSearchHistory;
    FlowLayout flowLayout;


    //列表脚
    private View vFootNoMoreBottom;
    private TextView tvFootTitle;
    private TextView tvBanner;
    private View vFootDividerBottom;

    //无数据
    @BindView(R.id.cl_foot_global)
    ConstraintLayout clFootGlobalNoData;
    @BindView(R.id.tv_foot_title)
    TextView tvFootTitleNoData;
    @BindView(R.id.v_foot_divider_bottom)
    View vFootDividerBottomNoData;
    @BindView(R.id.v_no_data_divider)
    View vNoDataDivider;
    @BindView(R.id.iv_foot_direct)
    ImageView ivFootDirectNoData;
    ImageView ivFootDirect;

    //总结果、排序
    @BindView(R.id.ll_global_order)
    LinearLayout llGlobalOrder;
    @BindView(R.id.tv_count_global)
    TextView tvCountGlobal;
    @BindView(R.id.tv_global_order_relevant)
    TextView tvGlobalOrderRelevant;
    @BindView(R.id.tv_global_order_time)
    TextView tvGlobalOrderTime;
    @BindView(R.id.v_global_order_divider)
    View vGlobalOrderDivider;


    private int totalCount;
    private int orderType; //1：相关 2：时间

    //我的搜索排序、筛选
    @BindView(R.id.ll_my_order)
    LinearLayout llMyOrder;
    @BindView(R.id.iv_my_order_time)
    ImageView ivMyOrderTime;
    @BindView(R.id.tv_my_order_time_text)
    TextView tvMyOrderTimeText;
    @BindView(R.id.iv_my_order_type)
    ImageView ivMyOrderType;
    @BindView(R.id.tv_my_order_type_text)
    TextView tvMyOrderTypeText;
    @BindView(R.id.iv_my_order_permission)
    ImageView ivMyOrderPermission;
    @BindView(R.id.tv_my_order_permission_text)
    TextView tvMyOrderPermissionText;


    private int dataTime; //全部'-1'
    private int dataType; //全部'-1'
    private int dataPermission; //全部'-1'


    //我的搜索操作
    @BindView(R.id.ll_operate)
    LinearLayout llOperate;
    @BindView(R.id.iv_operate_download)
    ImageView ivOperateDownload;
    @BindView(R.id.tv_operate_download)
    TextView tvOperateDownload;
    @BindView(R.id.iv_operate_move)
    ImageView ivOperateMove;
    @BindView(R.id.tv_operate_move)
    TextView tvOperateMove;
    @BindView(R.id.iv_operate_delete)
    ImageView ivOperateDelete;
    @BindView(R.id.tv_operate_delete)
    TextView tvOperateDelete;
    @BindView(R.id.iv_operate_original)
    ImageView ivOperateOriginal;
    @BindView(R.id.tv_operate_original)
    TextView tvOperateOriginal;
    @BindView(R.id.iv_operate_permission)
    ImageView ivOperatePermission;
    @BindView(R.id.tv_operate_permission)
    TextView tvOperatePermission;
    @BindView(R.id.iv_operate_more)
    ImageView ivOperateMore;
    @BindView(R.id.tv_operate_more)
    TextView tvOperateMore;


    private EssayLongClickProxy essayLongClickProxy; //随笔长按操作代理

    //加载弹窗
    private ShowLoadingTiShiDialog loadingDialog;

    //无数据提示
    @BindView(R.id.tv_no_data_title)
    TextView tvNoDataTitle;
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip;

    //ai提示
    @BindView(R.id.ll_ai_tip)
    LinearLayout llAiTip;

    GlobalSearchActivity globalSearchActivity;

    /**
     * Picks the list adapter from the "tab" argument, so the fragment must be created with that
     * argument or this line throws. A tab outside the four handled labels gets no adapter.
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
            // The book and user adapters read the search dimension from the host, so this fragment
            // must be hosted by GlobalSearchActivity.
            SearchBookAdapter searchBookAdapter = new SearchBookAdapter(activityBase, ((GlobalSearchActivity) activityBase).getLastDimensions());
            return searchBookAdapter;
        } else if (tab.equals("馆友") || tab.equals("通讯录")) {
            SearchUserAdapter searchUserAdapter = new SearchUserAdapter(activityBase, ((GlobalSearchActivity) activityBase).getLastDimensions());
            return searchUserAdapter;
        }
        return null;
    }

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

        // Reset the no-data footer on each response; otherwise it would stay visible after an
        // empty result is followed by a non-empty one.
        clFootGlobalNoData.setVisibility(View.GONE);
        vNoDataDivider.setVisibility(View.GONE);
        // The footer appears only for an empty list outside dimension 2, matching the tip below
        // that offers a site-wide search there.
        if (adapter.getData().size() == 0 && globalSearchActivity.getLastDimensions() != 2) {
            clFootGlobalNoData.setVisibility(View.VISIBLE);
            vNoDataDivider.setVisibility(View.VISIBLE);

        }

        if (globalSearchActivity.getLastDimensions() != 2) {
            tvNoDataTip.setText("可尝试更换搜索词或全站搜索");
        } else {
            tvNoDataTip.setText("可尝试更换搜索词");
        }

        // Only the article tab has the sort and filter bars and the multi-select mode.
        if (tab.equals("文章")) {
            if(globalSearchActivity.checkShowAiTip2()){
                llAiTip.setVisibility(View.VISIBLE);
            }
            // Dimension 2 shows the relevance/time bar and turns selection off. Dimension 1 shows
            // the filter bar and turns selection on.
            if (globalSearchActivity.getLastDimensions() == 2) {
                if (adapter.getData().size() > 0) {
                    llGlobalOrder.setVisibility(View.VISIBLE);
                }
                updateGlobalSearchTab();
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
                if (adapter instanceof SearchArtAdapter) {
                    ((SearchArtAdapter) adapter).setEdit(true);
                    adapter.notifyDataSetChanged();
                }

            }
        }
        // The host is told on every success, including empty results, so its search state can
        // settle.
        globalSearchActivity.onFirstSuccess();
        globalSearchActivity.onSearchFinish();

    }

    /**
     * Builds "共 N 条结果" with N colored through TextColorSpan. The sort buttons follow orderType: 1
     * selects relevance, 2 selects time, and any other value selects neither.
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
     * The dialog must be hidden and the host notified on failure too, or the loading state would
     * never end.
     */
    @Override
    public void onError(int cmdid, int errcode, String errmsg) {
        super.onError(cmdid, errcode, errmsg);

        loadingDialog.hide();
        globalSearchActivity.onSearchFinish();
    }

    /**
     * Asks for confirmation before deleting all search history. Only the right button acts: it
     * clears the stored history, the tag views and hides the history group.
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
        // Night mode can be switched before this fragment's view exists; in that case there is
        // nothing to recolor yet.
        if (getView() == null) {
            return;
        }

        // The essay tab passes 1 to the error view, every other tab passes 0.
        setErrorViewNightMode(activityBase.IsNightMode, tab.equals("随笔") ? 1 : 0);
        // IsNightMode "0" is day mode. Both branches must touch the same set of views, or a later
        // switch leaves some in the other theme.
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
            ivFootDirectNoData.setImageResource(R.drawable.direct_no_frame);
            vFootNoMoreBottom.setBackgroundResource(R.color.color_container_bg_gray_1);
            tvNoDataTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvNoDataTip.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            tvBanner.setTextColor(getResources().getColor(R.color.text_tit_night));
        }

        // The filter bar's own state is redrawn after the theme colors are set.
        updateMySearchTab();

        // Each adapter is cast by tab, so this must stay in step with getAdapter.
        if(tab.equals("文章")){
            ((SearchArtAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
        }else if(tab.equals("随笔")){
            ((SearchEssayAdapter)adapter).setIsNightMode();
        }else if(tab.equals("书籍")){
            ((SearchBookAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
        }else if(tab.equals("馆友") || tab.equals("通讯录")){
            ((SearchUserAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
        }
        // The recommend list is only redrawn when its adapter has been created.
        if (searchRecommendAdapter != null) {
            searchRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every list event acts on longClickPositioon, so it must still point at the long-pressed
     * item; a list change in between would hit another row. Each cast assumes the event belongs to
     * the current tab's model type.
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
           // When arg2 is 1 the move also sets permission 1, and only then is the list redrawn.
           if(evt.getArg2()==1){
               ((EssayCacheModel) adapter.getData().get(longClickPositioon)).setEssayPermission(1);
               // setNewData with the same list is used to redraw after a model was changed in
               // place.
               adapter.setNewData(adapter.getData());
           }
        }else if (evt.getEventCode() == 4116) {
            ((EssayCacheModel) adapter.getData().get(longClickPositioon)).setEssayPermission((int) evt.getArg1());
            adapter.setNewData(adapter.getData());
        }else if (evt.getEventCode() == 4119) {
            adapter.remove(longClickPositioon);
        }else if (evt.getEventCode() == 4120) {
            ((SearchArtModel) adapter.getData().get(longClickPositioon)).setArtpermission(String.valueOf(evt.getArg1()));
            adapter.setNewData(adapter.getData());
        }else if (evt.getEventCode() == 4121) {
            ((SearchArtModel) adapter.getData().get(longClickPositioon)).setCategoryid(((int) evt.getArg1()));
            // Same rule for articles: arg2 1 forces permission "1" with a redraw. The success tip
            // shows either way.
            if(evt.getArg2()==1){
                ((SearchArtModel) adapter.getData().get(longClickPositioon)).setArtpermission("1");
                adapter.setNewData(adapter.getData());
            }
            activityBase.ShowTiShi("移动成功", 3000);
        }else if(evt.getEventCode()==4122){
            // Marking an article as "2" for original also drops permission "1" or "2" to "0".
            // Other permission values are kept.
            SearchArtModel searchArtModel = (SearchArtModel)adapter.getData().get(longClickPositioon);
            searchArtModel.setOriginal("2");
            if("1".equals(searchArtModel.getArtpermission()) || "2".equals(searchArtModel.getArtpermission())){
                searchArtModel.setArtpermission("0");
            }
            adapter.setNewData(adapter.getData());
        }else if (evt.getEventCode() == 1) {
            // Codes 1, 4099 and 70 all lead to updateUser.
            updateAd();
        }else if (evt.getEventCode() == 4099) {
            updateAd();
        }else if (evt.getEventCode() == 70) {
            updateAd();
        }
    }

    private void updateAd() {
        updateUser();
    }

    /**
     * Essay moves go through the long-press proxy, which holds the essay being acted on.
     */
    public void moveEssay(int categoryID) {
        essayLongClickProxy.moveEssay(categoryID);
    }


    /**
     * The bottom action bar is visible only while at least one article is selected; it is hidden
     * again when the last one is cleared.
     */
    @Override
    public void onSelectChange() {
        try {
            List<SearchArtModel> searchArtModels = new ArrayList<>();
            // On a tab whose list holds another model the cast fails here, and the catch leaves
            // the bar as it was.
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
     * Clears every selection, redraws the list and then reruns onSelectChange so the action bar is
     * hidden too.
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

}
