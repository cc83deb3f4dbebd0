/*
 * Shows every highlight and sticky note saved for one article, fetched once from the server and
 * then filtered locally into three tabs. onCreate binds the views, then initData reads the article
 * summary from the intent and selects the first tab, which calls getData. getData either refilters
 * the cached allData or starts a background request. On success the rows land in allData, and
 * splitDataByTypeAndShow copies the rows matching type into modelList on the UI thread, where
 * HighlightAdapter renders them. isLoadingData blocks tab switches while a request runs. Tapping
 * the title, a row or a nested sticky opens the Article activity, passing the row's highlight id
 * when there is one.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleStickyModel;
import com.obvetro.client.model.ItemForArticleHighlight;
import com.obvetro.client.model.ItemHighlightModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ArticleHighlightDetailActivity extends ActivityBase {

    //控件
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.nsv_content)
    NestedScrollView nsvContent;
    //刷新
    @BindView(R.id.btn_tryRefresh)
    Button btnTryRefresh;
    @BindView(R.id.txt_tryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.img_tryRefresh)
    ImageView imgTryRefresh;
    @BindView(R.id.lay_rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.tv_tab_all)
    TextView tvTabAll;
    @BindView(R.id.tv_tab_highlight)
    TextView tvTabHighlight;
    @BindView(R.id.tv_tab_sticky)
    TextView tvTabSticky;

    //适配器
    private HighlightAdapter adapter;

    //数据
    private ItemForArticleHighlight itemForArticleHighlight;
    /**
     * Rows of the current tab. getData clears this list and splitDataByTypeAndShow refills it on
     * every tab change. HighlightAdapter reads it directly rather than keeping its own copy.
     */
    private List<ItemHighlightModel> modelList;
    /**
     * Every row from the server. It is filled by the first successful fetch only, because
     * hasGetAllData then makes getData skip the request and just refilter this list.
     */
    private List<ItemHighlightModel> allData;

    //网络锁
    private volatile boolean hasGetAllData;
    /**
     * True from the start of a request until its success or onLoadError; while it is set, all
     * three tab handlers ignore clicks. Both flags are written on the worker thread and read on
     * the UI thread, so volatile makes those writes visible across the threads.
     */
    private volatile boolean isLoadingData;

    //0全部1标记2批注
    private int type;


    /**
     * initView must run first, because it sets the layout and binds the ButterKnife fields that
     * initData writes to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Expects the intent extra "model" to hold an ItemForArticleHighlight. Without it the cast
     * yields null, and the first getter call throws.
     */
    private void initData() {

        //数据
        itemForArticleHighlight = (ItemForArticleHighlight) getIntent().getSerializableExtra("model");
        tvName.setText(itemForArticleHighlight.getArticleTitle());
        // Builds the summary from the non-zero counts only. For example, 3 highlights and 0
        // stickies give "3条标记    ", and both counts at zero leave the text empty.
        tvDesc.setText("");
        if(itemForArticleHighlight.getHighlightCount()>0){
            tvDesc.append(itemForArticleHighlight.getHighlightCount()+"条标记"+"    ");
        }
        if(itemForArticleHighlight.getStickyCount()>0){
            tvDesc.append(itemForArticleHighlight.getStickyCount()+"条批注");
        }

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes null as the highlight id, so the article opens without naming a
                // highlight.
                toArticle(null);
            }
        });

        //列表
        modelList = new ArrayList<>();
        allData = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HighlightAdapter();
        // Both lists and the adapter must exist before the first tab is selected, because getData
        // clears modelList and notifies the adapter straight away.
        rvList.setAdapter(adapter);

        //获取数据
        onTvTabAllClicked();

    }

    /**
     * 切换tab样式
     */
    private void changeTabUI() {
        // Selects exactly one tab for types 0 to 2; any other value leaves the tabs as they are.
        // The selected state drives the tab selectors and also makes the click handlers ignore a
        // repeat tap on that tab.
        switch (type){
            case 0:
                tvTabAll.setSelected(true);
                tvTabHighlight.setSelected(false);
                tvTabSticky.setSelected(false);
                break;
            case 1:
                tvTabAll.setSelected(false);
                tvTabHighlight.setSelected(true);
                tvTabSticky.setSelected(false);
                break;
            case 2:
                tvTabAll.setSelected(false);
                tvTabHighlight.setSelected(false);
                tvTabSticky.setSelected(true);
                break;
        }
    }

    /**
     * 去文章
     */
    private void toArticle(String highlightId) {
        // Starts the Article activity with the article id, the title and fixed source extras.
        // highlightId is null when the title was tapped. Any exception is printed and swallowed,
        // so a failed launch just leaves this screen open.
        try {
            Intent intent = new Intent();
            intent.putExtra("highlightId", highlightId);
            intent.putExtra("artID", itemForArticleHighlight.getArticleId());
            intent.putExtra("itemid", itemForArticleHighlight.getArticleTitle());
            intent.putExtra("cid","-70");
            intent.putExtra("art","searchart");
            intent.putExtra("cFrom", "searchart");
            intent.putExtra("fatherActivityNameMyLibra", "");
            intent.setClass(getActivity(), Article.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. It empties the visible list, hides the empty-text and refresh views,
     * and shows the loading view before it decides where the rows come from.
     */
    private void getData() {
        try {
            modelList.clear();
            adapter.notifyDataSetChanged();
            tvNoData.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);

            // After one successful fetch, a tab switch only refilters the cache, and no further
            // request is made.
            if(hasGetAllData){
                splitDataByTypeAndShow();
                return;
            }
            // Offline with no cache: the loading view is swapped for the refresh panel, whose
            // button calls back into this method once a connection exists.
            if(!NetworkManager.isConnection()){
                layout_rel_loading.setVisibility(View.GONE);
                layoutRelRefresh.setVisibility(View.VISIBLE);
                return;
            }
            // Set before the task is queued, so tab clicks are ignored until the request succeeds
            // or fails.
            isLoadingData = true;
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a pool thread. The URL combines the shared CommClass.urlparam
                        // with this article's id.
                        String url = "/ajax/article.ashx?" + CommClass.urlparam +
                                "&op=gethighlightstickydetail&articleid=" + itemForArticleHighlight.getArticleId();
                        String json = RequestServerUtil.GetDataString(url, true);
                        // An empty body or the literal string "-2000" is handled as a failed
                        // request.
                        if (!TextUtils.isEmpty(json) &&!json.equals("-2000")) {
                            JSONObject object = new JSONObject(json);
                            int status = object.getInt("status");
                            // Only status 1 carries rows. fastjson parses the "items" array into
                            // ItemHighlightModel objects.
                            if (status == 1) {
                                List<ItemHighlightModel> tempList = JSON.parseArray(object.getString("items"), ItemHighlightModel.class);
                                // hasGetAllData is set before the call below, because
                                // splitDataByTypeAndShow returns early while it is false. Clearing
                                // isLoadingData here unlocks the tabs.
                                allData.addAll(tempList);
                                hasGetAllData = true;
                                isLoadingData = false;
                                splitDataByTypeAndShow();
                            } else if (status == 10001) {
                                final String message = Uri.decode(object.optString("message"));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowTiShi(message,3000);
                                    }
                                });
                                onLoadError();
                            }else {
                                onLoadError();
                            }
                        } else {
                            onLoadError();
                        }
                    } catch (Exception e) {
                        // Parse and network exceptions end the same way, so the loading lock is
                        // released and the refresh panel appears.
                        e.printStackTrace();
                        onLoadError();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the cached rows of the current type into the displayed list. It does nothing until a
     * fetch has succeeded.
     */
    private void splitDataByTypeAndShow() {
        try {
            if(!hasGetAllData){
                return;
            }
            // Posted to the UI thread, because this method can also be called from the fetch
            // worker.
            runOnUiThread(() ->{
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    for (ItemHighlightModel item : allData) {
                        // Keeps every row for type 0, rows without stickies for type 1 and rows
                        // with at least one sticky for type 2. For example, sticky counts 0, 2, 0
                        // give 3 rows, 2 rows and 1 row for tabs 0, 1 and 2.
                        if (type == 0 || (type == 1 && item.getStickyCount() == 0)
                                || (type == 2 && item.getStickyCount() > 0)) {
                            // getData cleared modelList before this, so switching tabs does not
                            // repeat rows.
                            modelList.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Returns to the top, so a new tab does not open at the scroll offset of the
                    // previous one.
                    rvList.scrollToPosition(0);
                    // getData hid tvNoData, so it shows again only when the filter matched
                    // nothing.
                    if (modelList.size()==0){
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread. The flag is cleared on the calling thread, while the views
     * are switched on the UI thread.
     */
    protected void onLoadError() {
        isLoadingData = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The layout is set and initBaseUI run before ButterKnife.bind. The theme is applied last,
     * while adapter is still null, which setResourceByIsNightMode allows for.
     */
    private void initView() {
        //布局
        setContentView(R.layout.layout_article_highlight_detail);
        //初始化基本布局，标题栏等
        initBaseUI();
        ButterKnife.bind(this);

        //标题栏
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Makes the refresh panel take the taps itself, so they do not reach the views underneath.
        layoutRelRefresh.setClickable(true);
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);//刷新图标
                //导航栏 背景色及标题颜色
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);// 头部颜色
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));

                nsvContent.setBackgroundColor(Color.WHITE);
                tvName.setTextColor(0XFF212732);
                vDivider.setBackgroundResource(R.drawable.bp_divider);
                tvTabAll.setBackgroundResource(R.drawable.selector_annotation_tab_left_white);
                tvTabHighlight.setBackgroundResource(R.drawable.selector_annotation_tab_center_white);
                tvTabSticky.setBackgroundResource(R.drawable.selector_annotation_tab_right_white);
                tvTabAll.setTextColor(getResources().getColorStateList(R.color.selector_color_text_tab));
                tvTabHighlight.setTextColor(getResources().getColorStateList(R.color.selector_color_text_tab));
                tvTabSticky.setTextColor(getResources().getColorStateList(R.color.selector_color_text_tab));
            }else {
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);//刷新图标
                //导航栏 背景色及标题颜色
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);// 头部颜色
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));

                nsvContent.setBackgroundResource(R.color.bg_level_2_night);
                tvName.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDivider.setBackgroundResource(R.drawable.bp_divider_1);
                tvTabAll.setBackgroundResource(R.drawable.selector_annotation_tab_left_night);
                tvTabHighlight.setBackgroundResource(R.drawable.selector_annotation_tab_center_night);
                tvTabSticky.setBackgroundResource(R.drawable.selector_annotation_tab_right_night);
                tvTabAll.setTextColor(getResources().getColorStateList(R.color.selector_color_text_tab_1));
                tvTabHighlight.setTextColor(getResources().getColorStateList(R.color.selector_color_text_tab_1));
                tvTabSticky.setTextColor(getResources().getColorStateList(R.color.selector_color_text_tab_1));
            }
            // Rebinding makes every visible row run its holder's own theme method again. adapter
            // is null on the first call, which comes from initView.
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while offline, so the refresh panel stays in place. Otherwise it retries the
     * fetch for the current type.
     */
    @OnClick(R.id.btn_tryRefresh)
    public void onBtnTryRefreshClicked() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        getData();
    }

    /**
     * Each tab handler ignores a tap on the selected tab and any tap during a fetch; otherwise it
     * sets type, restyles the tabs and reloads. The first call, from initData, gets past the first
     * check because no tab is selected yet.
     */
    @OnClick(R.id.tv_tab_all)
    public void onTvTabAllClicked() {
        if(tvTabAll.isSelected()){
            return;
        }
        if(isLoadingData){
            return;
        }
        type = 0;
        changeTabUI();
        getData();
    }

    /**
     * Same guards as the all tab; type 1 lists only the rows with no stickies.
     */
    @OnClick(R.id.tv_tab_highlight)
    public void onTvTabHighlightClicked() {
        if(tvTabHighlight.isSelected()){
            return;
        }
        if(isLoadingData){
            return;
        }
        type = 1;
        changeTabUI();
        getData();
    }

    /**
     * Same guards as the all tab; type 2 lists only the rows with at least one sticky.
     */
    @OnClick(R.id.tv_tab_sticky)
    public void onTvTabStickyClicked() {
        if(tvTabSticky.isSelected()){
            return;
        }
        if(isLoadingData){
            return;
        }
        type = 2;
        changeTabUI();
        getData();
    }

    /**
     * Renders modelList directly, so any code that changes that list must notify this adapter
     * afterwards.
     */
    private final class HighlightAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return modelList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_article_highlight_detail,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder)holder).onBindViewHolder(position);
        }

        /**
         * Returns the row position as its id, so ids shift whenever the list is refiltered.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private ItemHighlightModel model;
            private TextView tvHighlight;
            private TextView tvIndicate;
            private TextView tvTime;
            private RecyclerView rvList;
            private View vDivider;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tv_time);
                vDivider = itemView.findViewById(R.id.v_divider);
                tvHighlight = itemView.findViewById(R.id.tv_highlight);
                rvList = itemView.findViewById(R.id.rv_list);
                tvIndicate = itemView.findViewById(R.id.tv_indicate);
            }

            /**
             * A row with no stickies shows as a highlight with its save time. Any other row hides
             * the time and shows its stickies in a nested list.
             */
            private void onBindViewHolder(int position) {

                // model is kept on the holder, so the click listener reads the row this holder was
                // bound to last.
                model = modelList.get(position);

                setResourceByIsNightMode();

                tvHighlight.setText(model.getTargetContent());

                if(model.getStickyCount()==0){
                    tvIndicate.setText("标记");
                    rvList.setVisibility(View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                    // getSaveDate is read as epoch milliseconds and formatted with the shared
                    // CommClass formatter.
                    String date = CommClass.sdf_ymd_hm_dot.format(new Date(model.getSaveDate()));
                    tvTime.setText(date);
                } else {
                    tvIndicate.setText("批注");
                    rvList.setVisibility(View.VISIBLE);
                    List<ArticleStickyModel> list = model.getStickyItems();
                    // Gives each sticky its parent's highlight id, so that tapping the sticky
                    // opens the article at that highlight.
                    for(int i=0;i<list.size();i++){
                        list.get(i).setHighlightid(model.getHighlightID());
                    }
                    // Sets a new StickyAdapter and layout manager on every bind of this row.
                    rvList.setAdapter(new StickyAdapter(list));
                    rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    tvTime.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        toArticle(model.getHighlightID());
                    }
                });
            }

            /**
             * Follows the activity's IsNightMode string and is checked again on every bind, so a
             * theme change followed by notifyDataSetChanged recolours the row.
             */
            private void setResourceByIsNightMode() {
                if(IsNightMode.equals("0")){
                    tvHighlight.setTextColor(0XFF858C96);
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip));
                    vDivider.setBackgroundResource(R.color.line);
                    rvList.setBackgroundResource(R.drawable.shape_f8_5);

                }else {
                    tvHighlight.setTextColor(0XFF6F747B);
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundResource(R.color.line_night);
                    rvList.setBackgroundResource(R.drawable.shape_bg_29_5);
                }
            }

        }
    }

    /**
     * Shows the sticky notes of one highlight inside a HighlightAdapter row. It keeps the list it
     * is given and makes no copy.
     */
    private final class StickyAdapter extends RecyclerView.Adapter{

        private List<ArticleStickyModel> stickyModelList;

        public StickyAdapter(List<ArticleStickyModel> stickyModelList) {
            this.stickyModelList = stickyModelList;
        }

        @Override
        public int getItemCount() {
            return stickyModelList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_article_sticky_detail,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder)holder).onBindViewHolder(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private ArticleStickyModel model;
            private TextView tvTime;
            private View vDivider;
            private TextView tvSticky;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tv_time);
                vDivider = itemView.findViewById(R.id.v_divider);
                tvSticky = itemView.findViewById(R.id.tv_sticky);
            }

            private void onBindViewHolder(int position) {

                model = stickyModelList.get(position);

                setResourceByIsNightMode();

                tvSticky.setText(model.getStickytext());
                String date = CommClass.sdf_ymd_hm_dot.format(new Date(model.getSavedate()));
                String privacy;
                // A privacy value of 1 labels the time 私有; every other value labels it 公开.
                if (model.getPrivacy() ==1){  //私有
                    privacy = date+"  私有";
                }else {
                    privacy = date+"  公开";
                }
                tvTime.setText(privacy);

                // Hides the divider under the last sticky only. With 3 stickies, for example, the
                // item at position 2 has no divider.
                if(position==getItemCount()-1){
                    vDivider.setVisibility(View.GONE);
                }else {
                    vDivider.setVisibility(View.VISIBLE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Uses the highlight id that the parent row set on this sticky.
                        toArticle(model.getHighlightid());
                    }
                });
            }

            private void setResourceByIsNightMode() {
                if(IsNightMode.equals("0")){
                    tvSticky.setTextColor(getResources().getColor(R.color.text_tit));
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip));
                    vDivider.setBackgroundResource(R.color.line);
                }else {
                    tvSticky.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            }

        }
    }
}
