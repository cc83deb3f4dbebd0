/*
 * Shows a paged list of quality scores for the user's articles or videos, chosen by the intent
 * extra "type", over a date range: yesterday, this month, last month or a custom range. A tab
 * click or a returned date range sets startDate/endDate and resets the page counter, then getData
 * marks loading and runs getDetailData on the application thread pool. getDetailData fetches the
 * allowed min/max dates once, requests one page of 20 rows and posts a Message to handler, which
 * fills listItem and the summary text or shows the retry panel. Loading flag, page counter and
 * date fields are shared between the UI thread and the worker, and isLoadingData is cleared only
 * in handler, so every worker path ends by posting a message.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.IncomeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.IncomeModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 原作收益详情
 */
public class OriginalIncomeDetailActivity extends ActivityBase {

    /**
     * Floating copy of the column titles, shown only while the list's first visible position is
     * past the header.
     */
    private LinearLayout llTab;
    private TextView tvRankingTab;
    private TextView tvArtTitleTab;
    private TextView tvScoreTab;
    private RelativeLayout layoutRelRefresh;
    private TextView titText;
    private TextView tvIncomeMonthText;
    /**
     * Inflated header added to the list; the tabs, date row and summary text are found in it
     * rather than in the activity layout.
     */
    View headerView;
    private LinearLayout llChooseDate;
    private TextView tvYesterday;
    private TextView tvMonth;
    private TextView tvCustom;
    private LinearLayout llCustomDate;
    private TextView tvDate;
    private ImageView ivDate;
    private ListView lvList;
    /**
     * Backing list handed to the adapter by reference; after a fresh load index 0 is a placeholder
     * row holding the column titles, followed by data rows.
     */
    private List<IncomeModel> listItem = new ArrayList<>();
    private int pageNumDayData = 1;
    /**
     * Next 1-based page to request; the worker increments it after a successful page, so it reads
     * 2 right after page 1 arrives.
     */
    private int pageNumDetailData = 1;
    private IncomeAdapter incomeAdapter;
    /**
     * Set in getData and cleared in handler; tabs, scroll paging, retry and the date picker all
     * check it so only one request runs at a time.
     */
    private boolean isLoadingData;
    private View footerView;
    /**
     * Parses and formats the "yyyy-MM-dd" strings sent to the server and to the date picker; it is
     * used only from UI-thread code in this class.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private Button btnTryRefresh;
    // 最小日期
    private String minDate;
    // 最大日期
    private String maxDate;
    // 开始时间
    private String startDate;
    // 结束时间
    private String endDate;
    private RelativeLayout layoutContainer;
    private View vDivider10;
    private TextView tvMonthLast;
    private TextView tvNoData;
    private View vDivider8;
    /**
     * 处理加载结果
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the UI thread, so results posted from the worker are
            // applied here on that thread.
            try {
                // Cleared before the switch so that success and failure both allow the next
                // request; the footer becomes INVISIBLE, keeping its space.
                isLoadingData = false;
                layout_rel_loading.setVisibility(View.GONE);
                footerView.setVisibility(View.INVISIBLE);
                switch (msg.what){
                    case 1:
                        // 数据成功
                        lvList.setVisibility(View.VISIBLE);
                        layoutRelRefresh.setVisibility(View.GONE);
                        // obj, arg1 and arg2 carry the parsed rows, "artnum" and "totalcount" as
                        // packed by getDetailData.
                        List<IncomeModel> list = (List<IncomeModel>) msg.obj;
                        showDetailData(list,msg.arg1,msg.arg2);
                        // Checked after showDetailData has run; a size of 1 means only the
                        // placeholder title row is present, so there are no data rows to show.
                        if(listItem.size()==1){
                            // 无数据
                            tvNoData.setVisibility(View.VISIBLE);
                        }else{
                            tvNoData.setVisibility(View.GONE);
                        }
                        break;
                    // -1000 comes from getData when offline and -2000 from getDetailData on any
                    // failure; each hides the list and shows the retry panel.
                    case -1000:
                    case -2000:
                    case -100:
                        //网络异常或服务器异常
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        lvList.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Read from the intent; 0 selects the article endpoint and labels, any other value the video
     * ones.
     */
    private int type;
    private IncomeModel dayAllModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData, which binds the adapter and triggers the first load.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // A missing extra falls back to 0, the article list.
            type = getIntent().getIntExtra("type", 0);
            if(type==0){
                titText.setText("文章明细");
            }else{
                titText.setText("视频明细");
            }
            // The adapter sees every change to listItem, so each change is followed by
            // notifyDataSetChanged.
            incomeAdapter = new IncomeAdapter(getActivity(),listItem);
            lvList.setAdapter(incomeAdapter);
            lvList.setVisibility(View.GONE);

            tvRankingTab.setText("排名");
            tvArtTitleTab.setText("标题");
            tvArtTitleTab.setGravity(Gravity.CENTER);
            tvScoreTab.setText("质量分");

            // No tab is selected yet, so this click passes getDataByData's selected check and
            // loads the single latest day.
            if(NetworkManager.isConnection()){
                // 默认查询昨天数据
                tvYesterday.callOnClick();
            }else{
                // Offline at start, no request is made; the retry button starts the first load
                // later.
                layoutRelRefresh.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示明细数据
     */
    private void showDetailData(List<IncomeModel> list,int artNum,int totalScore) {
        try {
            // 解码标题
            for(int i=0;i<list.size();i++){
                list.get(i).setArtTitle(URLDecoder.decode(list.get(i).getArtTitle()));
            }
            // Because the worker increments the page before posting, 2 means page 1 of a new range
            // just arrived, so the list is rebuilt with a fresh placeholder title row; later pages
            // only append.
            if(pageNumDetailData==2){
                // 刷新
                listItem.clear();
                IncomeModel item = new IncomeModel();
                item.setRank("排名");
                item.setArtTitle("标题");
                item.setTotalCount("质量分");
                listItem.add(item);
            }
            listItem.addAll(list);
            incomeAdapter.notifyDataSetChanged();

            // The label follows the selected tab; with none of the three fixed tabs selected it
            // shows the raw range with dashes turned into dots.
            if(tvYesterday.isSelected()){
                tvIncomeMonthText.setText("昨天");
            }else if(tvMonth.isSelected()){
                tvIncomeMonthText.setText("本月");
            }else if(tvMonthLast.isSelected()){
                tvIncomeMonthText.setText("上月");
            }else{
                tvIncomeMonthText.setText(startDate.replace("-",".")+" 至 "+endDate.replace("-","."));
            }
            // 设置汇总
            if(type==0){
                tvIncomeMonthText.append(",你共有"+artNum +"篇文章获得质量分，共计"+totalScore +"分");
            }else{
                tvIncomeMonthText.append(",你共有"+artNum +"个视频获得质量分，共计"+totalScore +"分");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取明细
     */
    private void getData() {
        try {
            // Offline is reported through handler so the list hides and the retry panel appears.
            if(!NetworkManager.isConnection()){
                handler.sendEmptyMessage(-1000);
                return;
            }
            if(isLoadingData){
                return;
            }
            // The flag is set on the UI thread before the task is queued, so a second trigger
            // before the worker starts is rejected.
            layout_rel_loading.setVisibility(View.VISIBLE);
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    getDetailData();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取明细
     */
    private void getDetailData(){
        try {
            boolean flag = true;
            // The allowed min/max dates are fetched only while minDate is empty, normally once per
            // activity, and reused by later pages and tabs.
            if(TextUtils.isEmpty(minDate)){
                // 获取最小最大日期
                String url = getString(R.string.app_account_api_host)+"/ajax/reporthandler.ashx?"+ CommClass.urlparam+"&op=getbeginenddate" +
                        "&type=5";
                String data = RequestServerUtil.GetDataStringWithHost(url, true);
                // An empty response or the string "-2000" from RequestServerUtil is treated as
                // failure.
                if (TextUtils.isEmpty(data)||data.equals("-2000")){
                    //网络异常或服务器异常
                    flag = false;
                }else {
                    JSONObject jobject = new JSONObject(data);
                    if (jobject.getInt("status") == 1){
                        minDate = jobject.getString("begindate");
                        maxDate = jobject.getString("enddate");
                    }else{
                        flag = false;
                    }
                }
            }
            // Without min/max dates no range can be built, so the page request is skipped.
            if (!flag){
                //网络异常或服务器异常
                handler.sendEmptyMessage(-2000);
                return;
            }
            // The Yesterday tab leaves both dates null, which becomes a single-day range on
            // maxDate.
            if(TextUtils.isEmpty(startDate)){
                // 默认取最大日期
                startDate = maxDate;
                endDate = maxDate;
            }
            // 根据类型切换接口
            String host = getString(R.string.app_account_api_host);
            String op = "";
            // type picks the endpoint: 0 uses the article list, any other value the video list.
            if(type==0){
                op = "getartlist";
            }else{
                op = "getvideoartlist";
            }
            // Dates go as "yyyy-MM-dd" strings; dn=20 is sent along with the current page number.
            String url = host+"/ajax/reporthandler.ashx?"+ CommClass.urlparam+"&op="+op+"&dn=20" +"&pagenum="+pageNumDetailData +
                    "&startdate="+startDate+"&enddate="+endDate;
            String data = RequestServerUtil.GetDataStringWithHost(url, true);
            if (TextUtils.isEmpty(data)||data.equals("-2000")){
                //网络异常或服务器异常
                handler.sendEmptyMessage(-2000);
            }else {
                JSONObject jobject = new JSONObject(data);
                if (jobject.getInt("status") == 1){
                    // 请求成功
                    pageNumDetailData++;
                    List<IncomeModel> list = JSON.parseArray(jobject.getString("list"), IncomeModel.class);
                    // A null parse result becomes an empty list so the handler still updates the
                    // summary and the empty-state text.
                    if(list==null){
                        list = new ArrayList<>();
                    }
                    Message message = new Message();
                    message.what = 1;
                    // getInt throws if a field is missing; the catch below then posts -2000.
                    message.arg1 = jobject.getInt("artnum");
                    message.arg2 = jobject.getInt("totalcount");
                    message.obj = list;
                    handler.sendMessage(message);
                }else{
                    //网络异常或服务器异常
                    handler.sendEmptyMessage(-2000);
                }
            }
        }catch (Exception e){
            // Any exception, including JSON parsing errors, still posts a message so isLoadingData
            // is reset in handler.
            e.printStackTrace();
            //网络异常或服务器异常
            handler.sendEmptyMessage(-2000);
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_original_income_detail);
            initBaseUI();
            // Inflated before its child views are looked up; it is attached to the list further
            // down.
            headerView = getLayoutInflater().inflate(R.layout.layout_header_income_detail,null);

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
            titText = (TextView) findViewById(R.id.tit_text);
            vDivider8 = headerView.findViewById(R.id.v_divider8);
            tvIncomeMonthText = (TextView) headerView.findViewById(R.id.tv_income_month_text);
            llChooseDate = (LinearLayout) headerView.findViewById(R.id.ll_choose_date);
            tvYesterday = (TextView) headerView.findViewById(R.id.tv_yesterday);
            // The three fixed-range tabs check the connection before switching; the custom tab
            // does not, since it only reveals the date row.
            tvYesterday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                    }else {
                        getDataByData(tvYesterday);
                    }
                }
            });
            tvMonth = (TextView) headerView.findViewById(R.id.tv_month);
            tvMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                    }else {
                        getDataByData(tvMonth);
                    }
                }
            });
            tvMonthLast = (TextView) headerView.findViewById(R.id.tv_month_last);
            tvMonthLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                    }else {
                        getDataByData(tvMonthLast);
                    }
                }
            });
            tvCustom = (TextView) headerView.findViewById(R.id.tv_custom);
            tvCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDataByData(tvCustom);
                }
            });
            vDivider10 = headerView.findViewById(R.id.v_divider10);

            tvDate = (TextView) headerView.findViewById(R.id.tv_date);
            ivDate = (ImageView) headerView.findViewById(R.id.iv_date);
            // Opens the date picker with the current range and the min/max limits; request code
            // 100 is matched in onActivityResult. Ignored while a page is loading.
            ivDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isLoadingData){
                        // 列表加载数据中
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), IncomeChooseDateActivity.class);
                    intent.putExtra("start",startDate);
                    intent.putExtra("end",endDate);
                    intent.putExtra("max",maxDate);
                    intent.putExtra("min",minDate);
                    startActivityForResult(intent,100);
                }
            });

            layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            layoutRelRefresh.setVisibility(View.GONE);
            btnTryRefresh = (Button) findViewById(R.id.btn_tryRefresh);
            // Retry does nothing while offline or loading; otherwise it hides the panel and
            // reloads the current range and page.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkManager.isConnection()){
                         return;
                    }
                    if(isLoadingData){
                        return;
                    }
                    layoutRelRefresh.setVisibility(View.GONE);
                    getData();
                }
            });
            txtTryRefresh = (TextView) findViewById(R.id.txt_tryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_tryRefresh);

            llTab = (LinearLayout) findViewById(R.id.ll_tab);
            llTab.setVisibility(View.GONE);
            tvRankingTab = (TextView) findViewById(R.id.tv_ranking);
            tvArtTitleTab = (TextView) findViewById(R.id.tv_art_title);
            tvScoreTab = (TextView) findViewById(R.id.tv_score);
            llCustomDate = (LinearLayout) headerView.findViewById(R.id.ll_custom_date);
            lvList = (ListView) findViewById(R.id.lv_list);
            lvList.setVisibility(View.GONE);
            lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
                boolean isBottom;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Runs on every scroll state change; if the last onScroll left the list at its
                    // bottom, the next page is requested.
                    if(isBottom){
                        if(isLoadingData){
                            //列表数据正在加载
                            return;
                        }
                        if(!NetworkManager.isConnection()){
                            ShowTiShi("当前网络异常，请稍后重试",3000);
                            return;
                        }
                        footerView.setVisibility(View.VISIBLE);
                        // Marks the list with the current type as a string; getDataByData clears
                        // it when the range changes.
                        lvList.setTag(Integer.toString(type));
                        getData();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Counts include the header and footer views. Example: header, 21 listItem
                    // rows and footer give 23, so the bottom is reached when first plus visible
                    // equals 23.
                    if( (firstVisibleItem+visibleItemCount)==totalItemCount ) {
                        isBottom = true;
                    }else {
                        isBottom = false;
                    }
                    // 显示浮动的Tab
                    if(lvList.getFirstVisiblePosition()>0){
                        llTab.setVisibility(View.VISIBLE);
                    }else{
                        llTab.setVisibility(View.GONE);
                    }
                }
            });
            // The footer starts GONE, appears while a next page loads, and the handler then makes
            // it INVISIBLE.
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            lvList.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            lvList.addHeaderView(headerView);
            tvNoData = (TextView)findViewById(R.id.tv_no_data);
            // Applies the day or night colours once all views are found; the adapter does not
            // exist yet at this point.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据选择加载列表数据
     */
    private void getDataByData(TextView tabView){
        try {
            // Clicking the tab that is already selected does nothing; the range is left as it is.
            if(tabView.isSelected()){
                return;
            }
            if(isLoadingData){
                //列表数据正在加载
                return;
            }
            // Switching range resets both page counters, so the next result rebuilds the list from
            // page 1.
            lvList.setTag(null);
            pageNumDayData = 1;
            pageNumDetailData = 1;
            tvYesterday.setSelected(false);
            tvMonth.setSelected(false);
            tvCustom.setSelected(false);
            tvMonthLast.setSelected(false);
            // 隐藏自定义日期
            llCustomDate.setVisibility(View.GONE);
            tabView.setSelected(true);
            // Null dates make getDetailData fall back to maxDate for both ends.
            if(tabView==tvYesterday){
                startDate = null;
                endDate = null;
                getData();
            }else if(tabView==tvMonth){
                // 获取本月的起止日期
                Date date = dateFormat.parse(maxDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                endDate = dateFormat.format(calendar.getTime());
                calendar.set(Calendar.DAY_OF_MONTH,1);
                startDate = dateFormat.format(calendar.getTime());
                getData();
            }else if(tabView==tvMonthLast){
                // 获取上月的起止日期
                Date date = dateFormat.parse(maxDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                calendar.add(Calendar.MONTH,-1);
                calendar.set(Calendar.DAY_OF_MONTH,1);
                startDate = dateFormat.format(calendar.getTime());
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                // A lenient Calendar turns day 0 into the last day of the previous month, so from
                // day 15 the end becomes the prior month's last day.
                calendar.set(Calendar.DAY_OF_MONTH,0);
                endDate = dateFormat.format(calendar.getTime());
                getData();
            }else if(tabView==tvCustom){
                // 显示自定义日期
                Date dateStart = dateFormat.parse(startDate);
                Date dateEnd = dateFormat.parse(endDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String res = sdf.format(dateStart) + " 至 " + sdf.format(dateEnd);
                tvDate.setText(res);
                llCustomDate.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only when both request and result codes are 100 and data was returned.
        if(requestCode==100&&resultCode==100){
            // 选择开始日期、结束日期
            if(data==null){
                return;
            }
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        } else {
                            // 显示日期、刷新数据
                            startDate = data.getStringExtra("start");
                            endDate = data.getStringExtra("end");
                            try {
                                Date dateStart = dateFormat.parse(startDate);
                                Date dateEnd = dateFormat.parse(endDate);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String res = sdf.format(dateStart) + " 至 " + sdf.format(dateEnd);
                                tvDate.setText(res);
                                // Page reset makes the next result rebuild the list instead of
                                // appending; getData itself rejects the call while loading.
                                pageNumDetailData = 1;
                                getData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置资源颜色(昼夜主题)
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // "0" selects day colours; any other value selects night colours.
            if (IsNightMode.equals("0")){
                //白天
                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                lvList.setBackgroundColor(0xFFFFFFFF);
                layoutContainer.setBackgroundColor(0xFFFFFFFF);
                headerView.setBackgroundColor(0xFFFFFFFF);
                vDivider10.setBackgroundColor(0xFFD8D8D8);
                vDivider8.setBackgroundColor(0xFFEFEFF4);
                tvIncomeMonthText.setTextColor(0xFF000000);
                tvYesterday.setBackgroundResource(R.drawable.shape_f8_4);
                tvMonth.setBackgroundResource(R.drawable.shape_f8_4);
                tvMonthLast.setBackgroundResource(R.drawable.shape_f8_4);
                tvCustom.setBackgroundResource(R.drawable.shape_f8_4);
                tvYesterday.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvMonth.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvMonthLast.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvCustom.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvDate.setTextColor(0xFF8E8E93);
                ivDate.setAlpha(1f);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xFFEFEFF4);
                tvScoreTab.setBackgroundResource(R.drawable.shape_income_gray);
                tvRankingTab.setBackgroundResource(R.drawable.shape_income_gray);
                tvArtTitleTab.setBackgroundResource(R.drawable.shape_income_gray);
                tvScoreTab.setTextColor(0xFF000000);
                tvRankingTab.setTextColor(0xFF000000);
                tvArtTitleTab.setTextColor(0xFF000000);
                tvNoData.setTextColor(0xFF999999);
            } else{
                //夜间
                titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
                lvList.setBackgroundResource(R.color.bg_level_1_night);
                layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
                headerView.setBackgroundResource(R.color.bg_level_2_night);
                vDivider10.setBackgroundResource(R.color.line_night);
                vDivider8.setBackgroundResource(R.color.bg_level_1_night);
                tvIncomeMonthText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvYesterday.setBackgroundResource(R.drawable.shape_292a2f_4);
                tvMonth.setBackgroundResource(R.drawable.shape_292a2f_4);
                tvMonthLast.setBackgroundResource(R.drawable.shape_292a2f_4);
                tvCustom.setBackgroundResource(R.drawable.shape_292a2f_4);
                tvYesterday.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvMonth.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvMonthLast.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvCustom.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvDate.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivDate.setAlpha(0.4f);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                tvScoreTab.setBackgroundResource(R.drawable.shape_income_gray_1);
                tvRankingTab.setBackgroundResource(R.drawable.shape_income_gray_1);
                tvArtTitleTab.setBackgroundResource(R.drawable.shape_income_gray_1);
                tvScoreTab.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvRankingTab.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvArtTitleTab.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvNoData.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // Null when called from initView, before initData creates the adapter; otherwise rows
            // are redrawn in the new colours.
            if (incomeAdapter != null){
                incomeAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
