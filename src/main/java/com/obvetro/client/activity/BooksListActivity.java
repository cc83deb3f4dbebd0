/*
 * Shows a paged list of books for one category, fetched from the product API, and appends another
 * page each time the user scrolls to the bottom. getList claims a page on the main thread by
 * incrementing pagenum and setting isLoadingData. A pool thread then requests and parses that page
 * into listItemTemp and posts the response status to handler. On the main thread, handler copies
 * listItemTemp into the adapter's listItem and updates the footer or the retry panel. Its finally
 * block then releases isLoadingData and rolls pagenum back when the page did not load.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.BooksListActivityAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.ttad.AdPool;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BooksListActivity extends ActivityBase {
    private ListView listView;
    private ArrayList<BookStoreDataModel> listItem;
    /**
     * Holds one parsed page and is shared between the worker thread, which clears and fills it,
     * and handler case 1, which appends it to listItem; isLoadingData keeps a second request from
     * refilling it before that copy.
     */
    private ArrayList<BookStoreDataModel> listItemTemp;
    private BooksListActivityAdapter booksListActivityAdapter;
    private View footerView;
    private ProgressBar footprogress2;
    private TextView footertxtloading;
    private int type;
    /**
     * True from the moment getList claims a page until handler's finally block runs; while set,
     * further getList calls return without touching pagenum.
     */
    private boolean isLoadingData = false;
    private String className = "0";
    /**
     * Number of the last page claimed; 0 means nothing is loaded yet. getList increments it before
     * the request, so the first request sends pagenum=1.
     */
    private int pagenum =0;
    private String order = "1";
    private PullToRefreshListView pullToRefreshListView;
    private String errMessage = "";
    private RelativeLayout layout_rel_0;
    /**
     * Set only by a status-1 response, true when its listitem array is empty; setFooterView uses
     * it to choose the footer text.
     */
    private boolean isfinished = false;
    private TextView txtTit;
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    /**
     * Built with this activity, 2 and the screen width in dp; handed out through getAdPool.
     */
    private AdPool adPool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData uses listView and txtTit, and the night-mode
        // styling touches views that initView looks up.
        initView();
        initData();
        setResourceByIsNightMode(IsNightMode);
    }

    //初始化
    private void initView() {
        try{
            setContentView(R.layout.books_list);
            initBaseUI();
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            // Converts the width to dp for the ad pool, e.g. 1080 px at density 3 gives 360.
            int width = DensityUtil.px2dip(this, widthPixels);
            adPool = new AdPool(this,2,width);
            //获取footerview
            footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
            footprogress2 = (ProgressBar) footerView.findViewById(R.id.footprogress2);

            layout_rel_0 = findViewById(R.id.layout_rel_0);
            txtTit = findViewById(R.id.txt_tit);
            pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshRecyclerView);
            listView = pullToRefreshListView.getRefreshableView();
            // The pull gesture is switched off, so new pages come only from the scroll listener
            // reaching the footer.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // The footer is added here, before initData sets the adapter, which older Android
            // versions require.
            listView.addFooterView(footerView);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = findViewById(R.id.img_tryRefresh);
            txtTryRefresh = findViewById(R.id.txtTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps do nothing, so the retry panel stays on screen.
                    if (!NetworkManager.isConnection()){
                        return;
                    }
                    layout_rel_refresh.setVisibility(View.GONE);
                    // The retry panel is only shown while listItem is empty, so restarting at 0
                    // makes getList show the full-screen loading view and request page 1 again.
                    pagenum = 0;
                    getList();
                }
            });

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage();
                }
            });

            //设置滚动监听
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Image loading is paused while the finger drags or the list flings, and
                    // resumed once scrolling stops.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            try {
                                //重新加载图片
                                ImageLoader.getInstance().resume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            try {
                                //禁止加载图片
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            try {
                                //禁止加载图片
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    // getCount includes the footer, so this is true when the footer is visible;
                    // any scroll-state change there requests the next page, and getList's
                    // isLoadingData check drops repeats while a request is pending.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        //底部自动加载后面的数据
                        getList();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
            // Stays hidden until the first page arrives; handler case 1 makes it visible.
            pullToRefreshListView.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //初始化数据
    private void initData() {
        // type falls back to -1 when the extra is absent and is sent unchanged in the request
        // query.
        type = getIntent().getIntExtra("type",-1);
        className = getIntent().getStringExtra("classname");
        listItemTemp = new ArrayList<>();
        listItem = new ArrayList<>();
        booksListActivityAdapter = new BooksListActivityAdapter(getActivity(),listItem);
        listView.setAdapter(booksListActivityAdapter);
        txtTit.setText(className);

        booksListActivityAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                // position indexes listItem directly, the same list the adapter was built with.
                intent.putExtra("producttype", listItem.get(position).getProductType());
                intent.putExtra("productid",listItem.get(position).getProductID());
                startActivity(intent);
            }
        });
        //加载列表数据
        getList();
    }

    private void getList() {
        try {
            if ( NetworkManager.isConnection()){
                // The full-screen loading view is only for the first page; later pages show
                // progress in the footer instead.
                if ( pagenum == 0) {
                    layout_rel_loading.setVisibility(View.VISIBLE);
                }else {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                // The check comes before pagenum++, so a rejected call leaves the page counter
                // unchanged.
                if (isLoadingData) return;
                pagenum++;
                isLoadingData = true;
                // 设置底部view为加载状态
                loadingFooterView();
                // The request runs off the main thread; results go back only through handler
                // messages.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // pagenum is read here on the worker thread after getList has already
                            // incremented it.
                            String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host)+"/ajax/eproduct.ashx?"+ CommClass.urlparam+"&op=getmorelist&dn=20&type="+type+"&pagenum="+ pagenum+"&order="+order, false);
                            // An empty result or the string "-2000" is reported as -100, the same
                            // code as a network failure.
                            if (!(TextUtils.isEmpty(result))&& !result.equals("-2000")){
                                JSONObject json = new JSONObject(result);
                                int status = json.getInt("status");
                                if(!json.isNull("message")){
                                    // Kept for the UI: handler case 10001 shows this decoded
                                    // message as the prompt.
                                    errMessage = URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE);
                                }
                                // Only status 1 rebuilds listItemTemp; any other status goes to
                                // handler unchanged as msg.what, and codes without a case just
                                // reset the footer and roll back pagenum.
                                if(status == 1){
                                    listItemTemp.clear();
                                    JSONArray listArray = json.getJSONArray("listitem");
                                    JSONObject bookObject = null;
                                    BookStoreDataModel bookStoreDataModel = null;
                                    if(listArray.length() > 0) {
                                        for (int i = 0; i < listArray.length(); i++) {
                                            bookObject = listArray.getJSONObject(i);
                                            bookStoreDataModel = new BookStoreDataModel();
                                            bookStoreDataModel.setProductID(bookObject.getLong("productid"));
                                            // Text fields are URI-decoded, while productphoto is
                                            // stored as received.
                                            bookStoreDataModel.setProductName(Uri.decode(bookObject.getString("productname")));
                                            bookStoreDataModel.setProductAuthor(Uri.decode(bookObject.getString("productauthor")));
                                            bookStoreDataModel.setAppIntroduction(Uri.decode(bookObject.getString("appintroduction")));
                                            bookStoreDataModel.setIsfree(bookObject.getInt("isfree"));
                                            bookStoreDataModel.setProductType(bookObject.getInt("producttype"));
                                            bookStoreDataModel.setProductPhoto(bookObject.getString("productphoto"));
                                            bookStoreDataModel.setClassName(Uri.decode(bookObject.getString("classname")));
                                            bookStoreDataModel.setIsvipproduct(bookObject.getInt("isvipbook"));
                                            listItemTemp.add(bookStoreDataModel);
                                        }
                                        isfinished = false;
                                    }else {
                                        // An empty array marks the end of the list, which only
                                        // changes the footer text.
                                        isfinished = true;
                                    }
                                }
                                handler.sendEmptyMessage(status);
                            }else{
                                handler.sendEmptyMessage(-100);
                            }

                        } catch (Exception e) {
                            // Any parse error, such as a missing field, ends as -100; a partly
                            // filled listItemTemp is not appended because case 1 never runs.
                            e.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });

            }else{
                // Sent before pagenum or isLoadingData change, which is why the handler leaves
                // both alone for -1000.
                handler.sendEmptyMessage(-1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //加载更多，设置底部加载中
    private void loadingFooterView(){
        footertxtloading.setText("正在加载，请稍后...");
        // IsNightMode "0" means day mode; the footer text is black by day and grey at night.
        if (IsNightMode.equals("0")){
            footertxtloading.setTextColor(0xFF000000);
        }else {
            footertxtloading.setTextColor(0xFF45464F);
        }
        footprogress2.setVisibility(View.VISIBLE);
    }

    //异步消息处理，显示数据或其他提示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // Every outcome hides the first-page loading view and resets the footer before the
                // status-specific handling.
                layout_rel_loading.setVisibility(View.GONE);
                setFooterView();

                switch (msg.what) {
                    // Appends the new page after the rows already shown, so the list grows one
                    // page per successful request.
                    case 1:
                        listItem.addAll(listItemTemp);
                        booksListActivityAdapter.notifyDataSetChanged();
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        break;
                    case -100:
                        // A failure with nothing loaded shows the retry panel; with rows already
                        // visible, it shows a short prompt and keeps the list.
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试");
                        }
                        break;
                    case -1000:
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试");
                        }
                        break;
                    // Server-reported errors always show errMessage, and also show the retry panel
                    // when the list is empty.
                    case 10001:
                        ShowTiShi(errMessage);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The flag is cleared in finally, so a failing UI update cannot block later loads.
                // Offline notices never set the flag, so they leave it and the page counter alone.
                if (msg.what != -1000) {
                    // Any status other than 1 undoes getList's increment; e.g. if page 3 fails,
                    // pagenum drops back to 2, so the next request asks for page 3 again.
                    if (msg.what != 1) pagenum--;
                    isLoadingData = false;
                }

            }

        }
    };
    //加载结束后设置底部提示
    private void setFooterView() {
        // Called after every response, whatever its status; it hides the footer spinner and picks
        // the end-of-list or load-more text.
        if (isfinished) {
            footertxtloading.setText("已无更多数据");
            if (IsNightMode.equals("0")){
                footertxtloading.setTextColor(0xFFC7C7CC);
            }else {
                footertxtloading.setTextColor(0xFF45464F);
            }
        } else {
            footertxtloading.setText("上拉加载更多");
            if (IsNightMode.equals("0")) {
                footertxtloading.setTextColor(0xFFC7C7CC);
            }else {
                footertxtloading.setTextColor(0xFF45464F);
            }
        }
        footprogress2.setVisibility(View.GONE);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")){
            // -1 is the ARGB value 0xFFFFFFFF, white.
            layout_rel_0.setBackgroundColor(-1);
            pullToRefreshListView.setBackgroundColor(-1);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            layoutRelHead.setBackgroundResource(R.color.color_head_bg);
            btnReturn.setBackgroundResource(R.drawable.btn_return_bookstore);
            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);


        }else {
            layout_rel_0.setBackgroundColor(0xff17191d);
            pullToRefreshListView.setBackgroundColor(0xff17191d);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
            btnReturn.setBackgroundResource(R.drawable.btn_return_home_1);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }

    }

    /**
     * Returns the pool created in initView; it stays null if initView threw before reaching that
     * line.
     */
    public AdPool getAdPool(){
        return adPool;
    }

    private void closePage(){
        try{
            // Any exception from finish is only printed, so the return button never crashes the
            // page.
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
