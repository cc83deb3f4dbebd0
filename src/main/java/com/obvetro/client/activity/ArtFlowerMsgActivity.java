/*
 * Shows a paged list of flower messages fetched from the server. Pages load on a worker thread and
 * are applied on the UI thread through a Handler. initData resets the list and adapter, reads the
 * page size and type from the launching Intent, then calls getData. getData uses the date of the
 * last loaded item as a cursor, parses the JSON reply into listItemTempe and posts a what-code to
 * handler, which appends items, toggles the footer, empty and retry views, and clears
 * isLoadingData. Scrolling to the bottom while no request is running fetches the next page, and a
 * static field exposes the live instance to other screens.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ArtFlowerMsgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MsgArtFlowerModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArtFlowerMsgActivity extends ActivityBase {
    /**
     * Backing list shared with the adapter; it is changed only on the UI thread (initData and
     * handler case 1), while the worker thread reads its last element to build the date cursor.
     */
    private List<MsgArtFlowerModel> listItem=new ArrayList<MsgArtFlowerModel>();//数据源
    /**
     * Holds the page parsed by the worker; the worker replaces this reference and handler case 1
     * appends its contents to listItem.
     */
    private List<MsgArtFlowerModel> listItemTempe=new ArrayList<MsgArtFlowerModel>();//临时变量
    private ListView listView;//消息列表控件
    private ArtFlowerMsgAdapter artResaveMsgAdapter;//适配器
    private View footerView;//底部视图，用于加载更多操作
    private TextView footertxtloading;//列表底部-加载文字
    private TextView tasklistfoot;//列表底部-提示文字
    private TextView txt_no;//暂无数据提示
    private RelativeLayout layout_rel_return;
    private TextView txt_tit;
    private static ArtFlowerMsgActivity artFlowerMsgActivity;//当前活动实例
    private RelativeLayout layout_rel_refresh;
    private	Button btnTryRefresh;
    private	TextView txtTryRefresh;
    private	ImageView imgTryRefresh;

    /**
     * May return null, because the field is cleared in onDestroy, so callers must check it before
     * use.
     */
    public static ArtFlowerMsgActivity getArtFlowerMsgActivity() {
        return artFlowerMsgActivity;
    }

    /**
     * 是否正在请求数据
     */
    private boolean isLoadingData;
    /**
     * 加载数据条数
     */
    private int dn;

    /**
     * 是否显示加载更多
     */
    private boolean showLoadFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artFlowerMsgActivity=this;
        // initView must run first, since initData uses listView, layout_rel_loading and
        // layout_rel_refresh, which are looked up there.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        try{
            listItem.clear();
            listItemTempe.clear();
            artResaveMsgAdapter=new ArtFlowerMsgAdapter(listItem, getActivity());
            listView.setAdapter(artResaveMsgAdapter);
            // A missing extra gives 0, which means a default page of 20 with no footer hint; any
            // nonzero count turns on the one-time footer hint and is capped at 100, e.g. dn=150
            // becomes 100 while dn=0 becomes 20.
            dn = this.getIntent().getIntExtra("dn",0);
            type = this.getIntent().getIntExtra("type",0);
            if(dn == 0)
            {
                dn = 20;
            }
            else
            {
                showLoadFooter = true;
            }
            if(dn>100){ dn=100; }
            // When offline, the retry panel is shown instead of loading; its button calls initData
            // again, which clears both lists and builds a new adapter.
            if(NetworkManager.isConnection())
            {
                layout_rel_loading.setVisibility(View.VISIBLE);
                getData();//获取数据
            }
            else
            {
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void getData()
    {
        if(NetworkManager.isConnection())
        {
            // Set before the worker starts so the scroll listener will not start a second
            // overlapping request; handleMessage clears it for every outcome.
            isLoadingData = true;
            layout_rel_refresh.setVisibility(View.GONE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // "-1" is sent as the time for the first page; later pages send the last
                        // loaded item's getFlDate so the server continues from there.
                        String fldate = "-1";
                        if(listItem.size()>0){
                            fldate = listItem.get(listItem.size()-1).getFlDate() + ""	;
                        }
                        String result = RequestServerUtil.GetDataString("/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmyflowersmsg&dn="+dn+"&time="+ fldate, true);
                        // An empty reply and the literal "-2000" are both treated as failure.
                        if(!TextUtils.isEmpty(result)&&!result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // The count from the Intent applies only to the first successful
                                // page, e.g. dn=50 asks for 50 items once, then every later page
                                // asks for 20.
                                dn = 20;
                                listItemTempe = JSON.parseArray(jsonObject.getString("data"), MsgArtFlowerModel.class);
                                if (listItemTempe != null) {
                                    for (int i = 0; i < listItemTempe.size(); i++) {
                                        // Titles are URL-decoded with the platform default charset
                                        // and then unescaped, while nicknames are only decoded; an
                                        // exception here lands in the catch and is reported as
                                        // -2000.
                                        listItemTempe.get(i).setTitle(StringUtil.unescapeNoNewLines(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                        listItemTempe.get(i).setFlNickName(URLDecoder.decode(listItemTempe.get(i).getFlNickName()));
                                    }
                                    handler.sendEmptyMessage(1);
                                }
                                else
                                {
                                    // A null data array counts as a failure, not as an empty page.
                                    handler.sendEmptyMessage(-2000);
                                }
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        }
                        else
                        {
                            handler.sendEmptyMessage(-2000);
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        }
        else
        {
            // -1000 marks being offline at request time; handleMessage treats it the same as
            // -2000.
            handler.sendEmptyMessage(-1000);
        }
    }
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, which lets it touch views posted from the worker.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // These three steps run for every message code, so any outcome ends the loading state
            // and hides the loading footer.
            footerView.setVisibility(View.GONE);
            isLoadingData = false;
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what){
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    // The retry panel appears only when nothing has been loaded; if earlier pages
                    // exist, only the toast is shown and the list stays.
                    if(listItem.size()==0){ layout_rel_refresh.setVisibility(View.VISIBLE); }
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    if(listItem.size()==0){ layout_rel_refresh.setVisibility(View.VISIBLE); }
                    break;
                case 1:
                    listItem.addAll(listItemTempe);
                    artResaveMsgAdapter.notifyDataSetChanged();
                    // True only when dn came from the Intent, so after the first success the hint
                    // is shown, the red mark for this type is cleared in MyMessageActivity and
                    // Setting refreshes its red point; the flag is then reset so this happens
                    // once.
                    if(showLoadFooter)
                    {
                        showLoadFooter = false;
                        tasklistfoot.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        tasklistfoot.setText("上拉查看更多历史消息");
                        if(MyMessageActivity.getMyMessageActivity() != null){
                            MyMessageActivity.getMyMessageActivity().clearRed(type);
                        }

                        if(Setting.getCurrInstance() != null){
                            Setting.getCurrInstance().showMsgRedPoint();
                        }
                    }
                    // After a successful load, the empty-state text shows only if the list is
                    // still empty, e.g. when the first page returns zero items.
                    if(listItem.size() > 0){
                        txt_no.setVisibility(View.GONE);
                    } else {
                        txt_no.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private int type;

    /**
     * 初始化UI组件等对象
     */
    private void initView()
    {
        try{
            setContentView(R.layout.layout_artcommentmsg);
            initBaseUI();
            layout_rel_return=(RelativeLayout)this.findViewById(R.id.layout_rel_return);
            listView=(ListView)this.findViewById(R.id.listView);

            txt_no=(TextView)this.findViewById(R.id.txt_no);
            txt_tit=(TextView)this.findViewById(R.id.txt_tit);
            txt_tit.setText("馆友献花");
            txt_no.setText("当前暂无新动态");

            // Inflated with no parent and added as a footer here, before initData sets the
            // adapter, which older ListView versions require.
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            footerView.setVisibility(View.GONE);
            footertxtloading = (TextView)footerView.findViewById(R.id.footertxtloading);
            tasklistfoot = (TextView)footerView.findViewById(R.id.tasklistfoot);
            listView.addFooterView(footerView);
            // The loading overlay is hidden again at the end of initView; initData shows it again
            // only if a network connection exists.
            layout_rel_loading.setVisibility(View.VISIBLE);
            //设置ListView滑动事件，滑到底部时加载更多
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Updated on every scroll callback and read when the scroll state changes.
                boolean isBottom;

                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Every scroll state change at the bottom with no request running fetches
                    // again, with the footer's loading text shown and the hint hidden.
                    if (isBottom && !isLoadingData){
                        tasklistfoot.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                        getData();
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // The count includes the footer view, e.g. first=0, visible=10, total=10 gives
                    // true, so a list that fits on screen counts as being at the bottom.
                    isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                }
            });

            //点击底部视图不做处理
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            layout_rel_loading.setVisibility(View.GONE);
            // Found after the listeners are set but before initData runs, which depends on it.
            layout_rel_refresh = (RelativeLayout)this.findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = (Button)this.findViewById(R.id.btn_tryrefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
            txtTryRefresh = (TextView)this.findViewById(R.id.txt_tryrefresh);
            imgTryRefresh = (ImageView)this.findViewById(R.id.img_tryrefresh);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePage();
                }
            });
            // Applied last because setResourceByIsNightMode touches views that are looked up
            // above.
            setResourceByIsNightMode(IsNightMode); //更改夜间模式值
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * 关闭页面
     */
    private void ClosePage()
    {
        finish();
    }
    /**
     * 开启或关闭夜间模式
     * @param NightMode 0：否 1：是
     */
    @Override
    public void setResourceByIsNightMode(String NightMode) {
        try {
            super.setResourceByIsNightMode(NightMode);
            // Only "0" selects day mode and any other value selects night mode; a null value
            // throws here and is caught below.
            if (NightMode.equals("0")) {
                //变为日间模式
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                txt_no.setTextColor(Color.parseColor("#999999"));
                listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
                tasklistfoot.setBackgroundResource(R.color.color_body_bg);
                tasklistfoot.setTextColor(Color.parseColor("#d1d1d1"));
                footertxtloading.setTextColor(Color.parseColor("#000000"));
                layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            }
            else {
                //变为夜间模式
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                txt_no.setTextColor(getResources().getColor(R.color.text_tit_night));
                listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                tasklistfoot.setBackgroundResource(R.color.bg_level_1_night);
                tasklistfoot.setTextColor(getResources().getColor(R.color.text_other_night));
                footertxtloading.setTextColor(getResources().getColor(R.color.text_other_night));
                layout_rel_refresh.setBackgroundResource(R.color.bg_level_1_night);
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            }
            // The adapter is null when this runs from initView before initData, so rows are only
            // redrawn once it exists.
            if(artResaveMsgAdapter != null){
                artResaveMsgAdapter.notifyDataSetChanged();//刷新数据
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
    	// The field is cleared only if it still points to this instance, so a newer instance
    	// created before this one is destroyed stays reachable.
    	if(artFlowerMsgActivity==this){
    		artFlowerMsgActivity=null;
    	}
        super.onDestroy();
    }
}
