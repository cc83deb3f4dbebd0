/*
 * Lists the user's article submissions to solicitation activities, filtered by an in-progress
 * ("1") or ended ("2") tab, above a line showing counts. Nothing loads on creation. A tab click
 * saves the current tab in oldActivityType, sets activityType and calls reload, which fetches with
 * that filter. onSuccess commits the tab, fills in the counts, stops paging when a page comes back
 * short and repaints the tabs. onError restores the previous tab. transformData puts an empty
 * model at the front of page 1, and onSuccess reads a list of one row as "no articles".
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SolicitArticleDetailAdapter;
import com.obvetro.client.model.SolicitArticleDetailModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.MyHorizontalScrollView2;

import java.util.List;

import org.json.JSONObject;

public class SolicitArticleDetailFragment extends ListFragmentBase<SolicitArticleDetailModel> {


    //1：进行中 2：已结束
    private String activityType="1";
    /**
     * The tab value last loaded successfully. onError restores activityType from it, so a failed
     * load does not leave the list filtered by the new tab.
     */
    private String oldActivityType="1";
    /**
     * onSuccess repaints both tab views after every successful load, so the selected look always
     * follows the tab whose data was actually loaded.
     */
    @BindView(R.id.tab_underway)
    TextView tabUnderway;
    @BindView(R.id.tab_closing)
    TextView tabClosing;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tab_bar)
    LinearLayout tabBar;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_detail_hint)
    TextView tvDetailHint;
    @BindView(R.id.vg_detail)
    RelativeLayout vgDetail;
    @BindView(R.id.vg_head)
    LinearLayout vgHead;
    @BindView(R.id.horizontalScrollView)
    MyHorizontalScrollView2 horizontalScrollView;
    @BindView(R.id.line1)
    View line1;

    @Override
    public void initView() {
        // Posted to the RecyclerView so it runs on a later pass of the UI thread rather than
        // during initView.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //设置loadmore、noData图标的边距
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The load-more view is set to the full screen width; the cast requires its layout
                // params to be LinearLayout.LayoutParams.
                LinearLayout.LayoutParams  layoutParams=(LinearLayout.LayoutParams ) loadMoreView.getLayoutParams();
                layoutParams.width=metrics.widthPixels;
                loadMoreView.setLayoutParams(layoutParams);
                // The left padding is half the screen width minus 32dp, which centres a 64dp-wide
                // area; the top padding is 155dp. Example: a 1080px screen at 3px per dp gives 540
                // − 96 = 444px on the left.
                noDataView.setPadding(metrics.widthPixels/2- DensityUtil.dip2px(getContext(),32),DensityUtil.dip2px(getContext(),155),0,0);
            }
        });

    }

    /**
     * 返回列表的Adapter
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SolicitArticleDetailAdapter(activityBase.IsNightMode);
    }

    /**
     * 获取请求数据对象
     */
    @Override
    protected HttpUtil getRequest() {
        // Page size 20; onSuccess uses the same 20 to detect the last page, so the two must change
        // together.
        int dn=20;
        return HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host)+"/ajax/ReportHandler.ashx")
                .addGetParam("op", "getactivityuserartlist")
                .addGetParam("dn", String.valueOf(dn))
                .addGetParam("pagenum", String.valueOf(pageNum))
                .addGetParam("activityid","")
                .addGetParam("isactivityloading",activityType)
                .postUserCode(activityBase.UserCodeValue)
                .build();
    }

    /**
     * 转换为实体类List
     *
     * @param jsonObject 请求成功后返回的全部数据
     */
    @Override
    protected List<SolicitArticleDetailModel> transformData(JSONObject jsonObject) throws Exception {
        // Parses activityartlist; getString throws if the key is missing, and the exception
        // propagates out of this method.
        List<SolicitArticleDetailModel> dataList = JSON.parseArray(jsonObject.getString("activityartlist"), SolicitArticleDetailModel.class);
        if(pageNum==1){
            // Page 1 gets an empty model at index 0, so it holds one more row than the server
            // sent, and an empty result still leaves one row.
            dataList.add(0,new SolicitArticleDetailModel());
        }
        return dataList;
    }

    /**
     * 请求成功的方法回调
     */
    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        setShowErrorView(false);
        // The load succeeded, so this tab becomes the one onError falls back to.
        oldActivityType= activityType;
        String artCount=responseJSON.getString("artcount");
        // An artcount of "0" hides the summary line; otherwise the line shows artcount and
        // chekcount exactly as the server sent them.
        if(artCount.equals("0")){
            tvInfo.setVisibility(View.GONE);
        }else{
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText("你共有"+artCount+"篇文章投稿征文活动，通过"+responseJSON.getString("chekcount")+"篇");
        }
        // Fewer than 20 rows in the returned page ends paging.
        if(JSON.parseArray(responseJSON.getString("activityartlist")).size()<20){
            // Counted on the raw server array, so the empty front row is not included: 20 items
            // allow another page, 19 stop paging.
            isNoMoreData=true;
            loadMoreView.noMore(activityBase.IsNightMode);//显示没有更多数据
        }
        // A size of 1 is read as the empty page-1 row alone, so the no-data view is shown and
        // load-more is hidden.
        if(adapter.getData().size()==1){
            noDataView.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.GONE);
        }
        // The active tab gets the selected background, with white text when IsNightMode is "0" and
        // dark text otherwise; the other tab gets the unselected background and green text.
        if(activityType.equals("1")){
            tabUnderway.setBackgroundResource(R.drawable.shape_real_name_tab1_selected);
            if(activityBase.IsNightMode.equals("0")){
                tabUnderway.setTextColor(getResources().getColor(R.color.white));
            }else{
                tabUnderway.setTextColor(getResources().getColor(R.color.bg_black_17191D));
            }
            tabClosing.setBackgroundResource(R.drawable.shape_real_name_tab2_unselected);
            tabClosing.setTextColor(getResources().getColor(R.color.text_green_07c160));
        }else{
            tabUnderway.setBackgroundResource(R.drawable.shape_real_name_tab1_unselected);
            tabUnderway.setTextColor(getResources().getColor(R.color.text_green_07c160));
            tabClosing.setBackgroundResource(R.drawable.shape_real_name_tab2_selected);
            if(activityBase.IsNightMode.equals("0")){
                tabClosing.setTextColor(getResources().getColor(R.color.white));
            }else{
                tabClosing.setTextColor(getResources().getColor(R.color.bg_black_17191D));
            }
        }
    }

    public void reload(){
        // Unlike SelectBookFragment.reload, this changes neither the error view nor the content
        // visibility before loading.
        replacement();
        loadData();
    }

    /**
     * 请求失败的方法回调
     */
    @Override
    public void onError(int status, int requestCode, String msg) {
        super.onError(status, requestCode, msg);
        //尝试加载失败，修复状态
        activityType = oldActivityType;
    }

    @Override
    protected boolean isLoadWhenCreate() {
        // The first load waits until reload is called, either by a tab click or by a caller of the
        // public reload().
        return false;
    }

    /**
     * 获取布局文件
     */
    @Override
    public int getRootViewId() {
        return R.layout.fragment_solicit_article_detail;
    }

    /**
     * Clicking the tab that is already active does nothing. Clicking the other tab saves the
     * current value, switches activityType and reloads; onSuccess or onError then settles which
     * value remains.
     */
    @OnClick({R.id.tab_underway, R.id.tab_closing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_underway:
                if(activityType.equals("1")){
                    //已选中
                }else{
                    oldActivityType= activityType;
                    activityType="1";
                    reload();
                }
                break;
            case R.id.tab_closing:
                if(activityType.equals("2")){
                    //已选中
                }else{
                    oldActivityType= activityType;
                    activityType="2";
                    reload();
                }
                break;
        }
    }

    /**
     * 切换主题色值进行重新设置
     */
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        setErrorViewNightMode(activityBase.IsNightMode,0);
        // When IsNightMode is "0" the light palette is applied; any other value applies the dark
        // palette to the header, tab bar, detail row, divider and texts.
        if(activityBase.IsNightMode.equals("0")){
            vgHead.setBackgroundResource(R.color.bg_gray_EFEFF4);
            horizontalScrollView.setBackgroundResource(R.color.white);
            noDataView.setBackgroundResource(R.color.white);
            tabBar.setBackgroundResource(R.color.white);
            vgDetail.setBackgroundResource(R.color.white);
            line1.setBackgroundResource(R.color.line);
            tvInfo.setTextColor(Color.GRAY);
            tvDetail.setTextColor(getResources().getColor(R.color.black));
            tvDetailHint.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        }else{
            vgHead.setBackgroundResource(R.color.bg_black_0C0F13);
            horizontalScrollView.setBackgroundResource(R.color.bg_black_17191D);
            noDataView.setBackgroundResource(R.color.bg_black_17191D);
            tabBar.setBackgroundResource(R.color.bg_black_17191D);
            vgDetail.setBackgroundResource(R.color.bg_black_17191D);
            line1.setBackgroundResource(R.color.line_night);
            tvInfo.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvDetail.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvDetailHint.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }


}
