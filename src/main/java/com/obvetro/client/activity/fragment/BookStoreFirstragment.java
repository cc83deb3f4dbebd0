/*
 * Builds the book-store home tab: a banner carousel, three fixed book sections (hot, limited-time
 * price, new books), a VIP bar, and one module per extra book class. initData shows cached rows
 * from the local database first. It then fetches the home page from the server on a pool thread,
 * rewrites the database, and redraws. Background work reports back only through handlerList;
 * message 2 triggers the fetch, and message 1 calls showData, which copies the staged Temp lists
 * into the lists the adapters hold. The banner auto-advances through handlerChangeBanner together
 * with the pager's scroll-state callbacks, and a replaced ViewPager scroller controls the
 * animation speed.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BookStoreActivity;
import com.obvetro.client.activity.BooksListActivity;
import com.obvetro.client.activity.ReadCardIntroduceActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.adapter.bookstore.BannerAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreHotAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreLimitPricetAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreNewbookstAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreNoveltAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BookStoreBannerController;
import com.obvetro.client.controller.BookStoreClassController;
import com.obvetro.client.controller.BookStoreDataController;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookStoreBannerModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.FixedSpeedScroller;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.panatrip.datagridview.view.MyScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host can call setOnTextClickListener to receive the class id when a class module's "all"
 * link is tapped; the day and night palettes are reapplied through
 * setFragmentResourceByIsNightMode.
 */
public class BookStoreFirstragment extends BaseFragment {
    private LinearLayout layoutLineList;
    private RadioGroup radioGroup;
    private RelativeLayout layoutMain;
    private View divider1;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private TextView tvTitleHot, tvAllHot, tvTitleLimitprice, tvAllLimitprice, tvTitleNewBooks, tvAllNewBooks;
    private RecyclerView recyclerViewHot, recyclerViewLimitPrice, recyclerViewNewBooks;
    private ViewPager viewPagerBanner;
    /**
     * 底部小原点
     */
    private RadioButton[] radioBtns = new RadioButton[3];
    private RelativeLayout relativeLayout01;
    private RelativeLayout layoutRelHot, layoutRelHeadHot, layoutRelLimitprice, layoutRelHeadLimitprice, layoutRelNewBooks, layoutRelHeadNewBooks;
    private RelativeLayout layoutRelLoadingdialog;
    private MyScrollView scrollview;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private LinearLayout layoutNoNetWorkTip;
    private RelativeLayout layoutRelReadCard, layoutRelReadCardCnt;
    private TextView tvCardTitle1, tvCardTitle2, tvCardDirect;
    private ImageView ivReadCardDirect;
    private LinearLayout layoutLineCnt;
    private OnTextClickListener onTextClickListener;

    /**
     * These are the lists handed to the adapters, so they are refilled in place and never
     * reassigned, except listItemMouldModels, which gets a fresh list for each class module.
     */
    private List<BookStoreDataModel> listItemHotDataModels, listItemLimitPriceDataModels, listItemNewbooksDataModels, listItemMouldModels;//小说列表
    /**
     * Staging lists filled by loadListDataFromDB or the network thread; showData copies them into
     * the displayed lists on the handler thread.
     */
    private List<BookStoreDataModel> listItemHotDataModelsTemp, listItemLimitPriceDataModelsTemp, listItemNewbooksDataModelsTemp, listItemMouldModelsTemp;//临时数据
    /**
     * One adapter per class id, kept so night-mode switches can rebind every class module; a later
     * put for the same id replaces the earlier adapter.
     */
    private HashMap<Integer, BookStoreNoveltAdapter> hashMapMouldAdapter;//有间距的电子书
    private BookStoreHotAdapter bookStoreHotAdapter;//热门推荐
    private BookStoreLimitPricetAdapter bookStoreLimitPriceAdapter;//限时特价
    private BookStoreNewbookstAdapter bookStoreNewbooksAdapter;//新书推荐
    private BookStoreNoveltAdapter bookStoreMouldAdapter;//有间距的电子书
    /**
     * Section order for the page: -1, -2, -3 for the fixed sections, followed by positive class
     * ids in the order the database or server supplied.
     */
    private ArrayList<Integer> arrayClassID;


    private BannerAdapter bannerAdapter;
    //轮播图
    private List<BookStoreBannerModel> listItemBannerModels, listItemBannerModelsTemp;//列表
    /**
     * One inflated page per banner entry, passed to BannerAdapter; its size also drives the
     * indicator dots and the paddings in showData.
     */
    private List<View> bannerViews;//轮播图视图
    private FixedSpeedScroller fixedSpeedScroller;
    /**
     * ViewPager's private scroller field, opened by reflection so a FixedSpeedScroller can replace
     * it and control how long page changes take.
     */
    private Field mScroller;
    /**
     * Cleared while the user drags the banner and set again when the pager settles; a pending tick
     * that fires while it is false does not advance the page.
     */
    private boolean isAutoPlay = true;
    /**
     * Delay in milliseconds between automatic banner advances, passed to sendEmptyMessageDelayed.
     */
    public static final int INTERVAL_TIME = 4200;
    /**
     * Page index the auto-advance moves from; it is kept in step by onPageSelected and increased
     * by one on each tick.
     */
    private int currentIndex = 0;
    /**
     * True only after loadListDataFromDB found rows; it decides whether a failed fetch keeps the
     * cached content or shows the retry panel.
     */
    private boolean hasDBData = false;
    private String errMessage = "";
    private BookStoreClassController classController = new BookStoreClassController();
    private BookStoreDataController bookStoreDataController = new BookStoreDataController();
    /**
     * Read from shared storage in initData; the read-card entry stays only when the value is "1",
     * and that value also lowers the top padding of the later sections.
     */
    private String IsDisplayReadCard = "-1";
    private RelativeLayout vipBar;
    private TextView vipBarInfo;//信息显示

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root params are ignored; the fragment
        // container supplies its own.
        View view = inflater.inflate(R.layout.fragment_bookstore_first, null);
        // The check avoids a second registration when the view is created again for the same
        // fragment instance, because unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every view field must be bound here before onActivityCreated runs init, which wires
        // adapters onto these views.
        bindView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // init must come first: initData reaches loadListDataFromDB, which clears arrayClassID
            // and the Temp lists that init creates.
            this.init();
            this.initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the list and banner state, swaps in the fixed-speed scroller, and attaches an
     * adapter, a layout manager and a click handler to each fixed section. Everything shares one
     * try, so an exception from the reflection step skips all the adapter setup after it.
     */
    private void init() {
        try {
            arrayClassID = new ArrayList<>();
            hashMapMouldAdapter = new HashMap<>();
            listItemBannerModels = new ArrayList<>();
            listItemBannerModelsTemp = new ArrayList<>();
            bannerViews = new ArrayList<>();
            // getDeclaredField throws if the field is not present; the catch below then leaves the
            // fixed lists without adapters.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            fixedSpeedScroller = new FixedSpeedScroller(viewPagerBanner.getContext(), new LinearInterpolator());
            // From here on, page animations run through fixedSpeedScroller, whose duration is
            // changed to 300 on drag and 600 on auto-advance.
            mScroller.set(viewPagerBanner, fixedSpeedScroller);

            //初始化热门列表
            listItemHotDataModelsTemp = new ArrayList<>();
            listItemHotDataModels = new ArrayList<BookStoreDataModel>();
            bookStoreHotAdapter = new BookStoreHotAdapter(BookStoreFirstragment.this, listItemHotDataModels);
            recyclerViewHot.setAdapter(bookStoreHotAdapter);
            // Refusing vertical scrolling leaves vertical gestures to the enclosing MyScrollView;
            // this list scrolls horizontally.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setAutoMeasureEnabled(false);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewHot.setLayoutManager(layoutManager);
            bookStoreHotAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ClickStatUtil.stat("54-1-50");
                    Intent intent = new Intent();
                    intent.setClass(BookStoreFirstragment.this.getActivity(), BookDetailsActivity.class);
                    // The position from the adapter indexes the displayed list, so the item opened
                    // is the one shown at that row; BookDetailsActivity receives its type and id.
                    intent.putExtra("producttype", listItemHotDataModels.get(position).getProductType());
                    intent.putExtra("productid", listItemHotDataModels.get(position).getProductID());
                    startActivity(intent);
                }
            });

            //初始化限时特价列表
            listItemLimitPriceDataModels = new ArrayList<BookStoreDataModel>();
            listItemLimitPriceDataModelsTemp = new ArrayList<>();
            // The adapter receives the screen width in pixels and the same 2 used as the grid's
            // span count below.
            bookStoreLimitPriceAdapter = new BookStoreLimitPricetAdapter(BookStoreFirstragment.this, listItemLimitPriceDataModels, activityBase.getResources().getDisplayMetrics().widthPixels, 2);
            recyclerViewLimitPrice.setAdapter(bookStoreLimitPriceAdapter);
            // A two-column grid that cannot scroll vertically, so all rows are laid out at full
            // height inside the page scroll.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activityBase, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerViewLimitPrice.setLayoutManager(gridLayoutManager);
            bookStoreLimitPriceAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ClickStatUtil.stat("54-1-52");
                    Intent intent = new Intent();
                    intent.setClass(BookStoreFirstragment.this.getActivity(), BookDetailsActivity.class);
                    intent.putExtra("producttype", listItemLimitPriceDataModels.get(position).getProductType());
                    intent.putExtra("productid", listItemLimitPriceDataModels.get(position).getProductID());
                    startActivity(intent);
                }
            });

            //vip相关模块
            initVipBar();
            // Tapping the VIP bar opens the VIP details screen with the source value 99.
            vipBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipDetailsActivity.startVipDetailsActivityWithFrom(BookStoreFirstragment.this.getActivity(), 99);
                }
            });

            //初始化新书推荐列表
            listItemNewbooksDataModels = new ArrayList<BookStoreDataModel>();
            listItemNewbooksDataModelsTemp = new ArrayList<BookStoreDataModel>();
            bookStoreNewbooksAdapter = new BookStoreNewbookstAdapter(BookStoreFirstragment.this, listItemNewbooksDataModels);
            recyclerViewNewBooks.setAdapter(bookStoreNewbooksAdapter);
            // The orientation is already set to vertical in this constructor; the setOrientation
            // call below repeats it.
            LinearLayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            RecyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewNewBooks.setLayoutManager(RecyclerViewLayoutManager);
            bookStoreNewbooksAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ClickStatUtil.stat("54-1-54");
                    Intent intent = new Intent();
                    intent.setClass(BookStoreFirstragment.this.getActivity(), BookDetailsActivity.class);
                    intent.putExtra("producttype", listItemNewbooksDataModels.get(position).getProductType());
                    intent.putExtra("productid", listItemNewbooksDataModels.get(position).getProductID());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示底部vip相关模块
     */
    private void initVipBar() {
        // Hides the bar for a user whose VIP level is nonzero and not expired, and builds the bar
        // text from the system config. The bar is never made visible again here, so once hidden it
        // stays hidden until the view is rebuilt.
        UserInfoController controller = new UserInfoController();
        UserInfoModel model = controller.getDataByUserID(userID);
        if (model != null) {
            int vipLevel = model.getVipLevel();
            // Both conditions are needed: a level other than 0 with an expired flag other than 0
            // still shows the bar.
            if (vipLevel != 0 && model.getVipIsExpired() == 0) {
                vipBar.setVisibility(View.GONE);
            }
        }
        SystemConfigController configController = new SystemConfigController();
        SystemConfigModel systemConfig = configController.getAll();
        // The price is added only when a config row exists with a positive price; otherwise the
        // shorter text without a price is used.
        if (systemConfig != null && systemConfig.getVipPrice() > 0) {
            vipBarInfo.setText("个图VIP·全站电子书免费读·最低" + CommClass.decimalFormat4.format(systemConfig.getVipPrice()) + "元/月");
        } else {
            vipBarInfo.setText("个图VIP·全站电子书免费读");
        }
    }

    /**
     * 更新数据
     */
    public void initData() {
        // Resets the screen to the loading state before any data is read, so a retry starts with
        // the content hidden and the spinner shown.
        layoutLineCnt.setVisibility(View.GONE);
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        layoutRelRefresh.setVisibility(View.GONE);
        // An empty stored value is replaced by "-1" and written back, so later reads find a value
        // and the read-card entry stays hidden.
        IsDisplayReadCard = sh.ReadItem("IsDisplayReadCard");
        if (TextUtils.isEmpty(IsDisplayReadCard)) {
            IsDisplayReadCard = "-1";
            sh.WriteItem("IsDisplayReadCard", IsDisplayReadCard);
        }
        // Loading is only ever started here; it reads the database and then, through message 2,
        // triggers the network fetch.
        updateUser();

        //加载列表
        loadListDataFromDB();
    }

    /**
     * 初始化书城列表
     */
    private void initBookStoreList() {
        try {
            // Runs on a pool thread, started from handlerList message 2, so view changes are
            // posted with runOnUiThread and results are sent as handler messages.
            if (NetworkManager.isConnection()) {//如果有网络
                activityBase.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner appears only when no cached page was shown, so cached
                        // content is not covered during the refresh.
                        if (!hasDBData) {
                            layoutRelLoadingdialog.setVisibility(View.VISIBLE);//显示正在加载
                        }
                    }
                });

                //获取时间戳
                ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                // The stored timestamp for key 7 is sent with the request; after a successful
                // parse, the server's timestamp is saved back under the same key.
                long timestamp = configTimeStampController.getTimeStamp(7);
                String strUrl = activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=gethomepage&timestamp=" + timestamp;
                String strData = RequestServerUtil.GetDataStringWithHost(strUrl, false);

                // An empty body or the literal "-2000" from RequestServerUtil counts as a failed
                // request and becomes message -100.
                if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
                    JSONObject jSONObject = new JSONObject(strData);
                    // Any status other than 1 is treated the same as a server error.
                    if (jSONObject.getInt("status") == 1) {
                        long resTimestamp = jSONObject.getLong("timestamp");//时间戳
                        String resJsonBanner = jSONObject.getString("homepagebanner");
                        //解析数据(轮播图)
                        List<BookStoreBannerModel> listBannerData = com.alibaba.fastjson.JSONObject.parseArray(resJsonBanner, BookStoreBannerModel.class);
                        // Banner rows in the database and the staged banners are replaced only
                        // when the response has at least one banner; an empty array keeps the
                        // cached ones.
                        if (listBannerData != null && listBannerData.size() > 0) {
                            BookStoreBannerController bookStoreBannerController = new BookStoreBannerController();
                            bookStoreBannerController.deleteAll();
                            bookStoreBannerController.insert(listBannerData);
                            listItemBannerModelsTemp.clear();
                            listItemBannerModelsTemp.addAll(listBannerData);
                        }
                        JSONArray jSONArrayList = jSONObject.getJSONArray("homepagelist");
                        // Each entry holds a classid and a data array; every product row is tagged
                        // with its entry's classid, so the fixed sections come back later by
                        // querying class -1, -2 or -3.
                        if (jSONArrayList != null && jSONArrayList.length() > 0) {
                            ArrayList<Integer> newClassID = new ArrayList<>();
                            List<BookStoreDataModel> newModels = new ArrayList<>();
                            for (int i = 0; i < jSONArrayList.length(); i++) {
                                JSONObject jSONObject2 = jSONArrayList.getJSONObject(i);
                                int classid = jSONObject2.getInt("classid");
                                newClassID.add(classid);//添加分类id
                                JSONArray jSONArray = jSONObject2.getJSONArray("data");
                                if (jSONArray != null && jSONArray.length() > 0) {
                                    for (int j = 0; j < jSONArray.length(); j++) {
                                        JSONObject jSONObject3 = jSONArray.getJSONObject(j);
                                        BookStoreDataModel model = new BookStoreDataModel();
                                        model.setClassID(classid);//存储当前分类的ID
                                        model.setProductID(jSONObject3.getLong("productid"));
                                        // Text fields arrive URL-encoded and are decoded with
                                        // CommClass.DEFAULT_CODE; a missing key or bad encoding
                                        // throws and ends in message -100.
                                        model.setProductName(URLDecoder.decode(jSONObject3.getString("productname"), CommClass.DEFAULT_CODE));
                                        model.setProductType(jSONObject3.getInt("producttype"));
                                        model.setProductAuthor(URLDecoder.decode(jSONObject3.getString("productauthor"), CommClass.DEFAULT_CODE));
                                        model.setIntroduction(URLDecoder.decode(jSONObject3.getString("appintroduction"), CommClass.DEFAULT_CODE));
                                        model.setLimitPrice(jSONObject3.getDouble("limitpcprice"));
                                        model.setIsLimitPrice(jSONObject3.getInt("islimitprice"));
                                        model.setPrice(jSONObject3.getDouble("pcprice"));
                                        model.setProductPhoto(jSONObject3.getString("productphoto"));
                                        newModels.add(model);
                                    }
                                }
                            }
                            // All parsing finishes before the table is wiped, so a malformed
                            // response leaves the cached rows untouched.
                            bookStoreDataController.deleteAll();
                            for (BookStoreDataModel model : newModels) {
                                bookStoreDataController.insert(model);
                            }
                            //更新时间戳
                            configTimeStampController.insert(new ConfigTimeStampModel(7, resTimestamp));
                            //更新列表数据与插入分类
                            listItemHotDataModelsTemp.clear();
                            // The three fixed sections are re-read from the freshly written table;
                            // unlike the database path, removeSame is not applied here.
                            listItemHotDataModelsTemp = bookStoreDataController.getDataByClassID(-1);
                            listItemLimitPriceDataModelsTemp.clear();
                            listItemLimitPriceDataModelsTemp = bookStoreDataController.getDataByClassID(-2);
                            listItemNewbooksDataModelsTemp.clear();
                            listItemNewbooksDataModelsTemp = bookStoreDataController.getDataByClassID(-3);
                            // The class ids travel in msg.obj in server order, and the handler
                            // adopts them as arrayClassID before calling showData.
                            handlerList.obtainMessage(1, newClassID).sendToTarget();
                        } else {
                            // With an empty homepagelist, showData still runs, but arrayClassID
                            // keeps the ids loaded from the database.
                            handlerList.sendEmptyMessage(1);
                        }
                    } else {
                        handlerList.sendEmptyMessage(-100);
                    }
                } else {
                    handlerList.sendEmptyMessage(-100);
                }
            } else {
                // -1000 marks no connection; the handler treats it the same as -100.
                handlerList.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            // Parse errors, database errors and network exceptions all end here, so the handler
            // always gets a reply and hides the spinner.
            handlerList.sendEmptyMessage(-100);//网络异常
            e.printStackTrace();
        }
    }

    /**
     * Created without a Looper, so it uses the thread that builds the fragment; every view change
     * for the list flow happens in this callback.
     */
    private Handler handlerList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs for every message, so the offline banner follows the connection state after
                // each load step.
                showNoNetWorkTip();
                switch (msg.what) {
                    // There is no break: after the toast, the error layout below is applied.
                    case 10001:
                        activityBase.ShowTiShi(errMessage);
                        //提示后继续按异常状态刷新界面
                    case -1000://无网络
                    case -100://服务器异常
                        // With cached data, the fixed sections are shown only if their displayed
                        // lists already hold rows; with none, the retry panel replaces the
                        // content.
                        if (hasDBData) {
                            if (listItemHotDataModels.size() > 0)
                                layoutRelHot.setVisibility(View.VISIBLE);
                            if (listItemLimitPriceDataModels.size() > 0)
                                layoutRelLimitprice.setVisibility(View.VISIBLE);
                            if (listItemNewbooksDataModels.size() > 0)
                                layoutRelNewBooks.setVisibility(View.VISIBLE);
                            layoutLineCnt.setVisibility(View.VISIBLE);
                            layoutRelRefresh.setVisibility(View.GONE);
                        } else {
                            layoutLineCnt.setVisibility(View.GONE);
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                        }
                        layoutRelLoadingdialog.setVisibility(View.GONE);
                        break;
                    // Reached after a network load. When msg.obj is present, it replaces the
                    // section order before showData builds the modules.
                    case 1:
                        if (msg.obj != null) {
                            arrayClassID = (ArrayList<Integer>) msg.obj;
                        }
                        showData();
                        break;
                    // Sent by loadListDataFromDB, even when it fails. Cached rows are drawn at
                    // once, then the network refresh starts on a pool thread.
                    case 2:
                        if (hasDBData) {
                            showData();
                        }
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                initBookStoreList();
                            }
                        });
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Looks up every view and attaches the listeners that do not depend on adapter data. It ends
     * by applying the current day or night colors, so the views must be found before that call.
     */
    public void bindView(View view) {
        try {
            layoutLineList = (LinearLayout) view.findViewById(R.id.layout_line_list);
            layoutLineCnt = (LinearLayout) view.findViewById(R.id.layout_line_cnt);
            scrollview = view.findViewById(R.id.scrollview);
            relativeLayout01 = view.findViewById(R.id.relativeLayout01);
            layoutMain = (RelativeLayout) view.findViewById(R.id.layoutMain);
            viewPagerBanner = (ViewPager) view.findViewById(R.id.viewPagerBanner);
            radioGroup = view.findViewById(R.id.radioGroup);

            radioBtns[0] = (RadioButton) view.findViewById(R.id.radioBtn1);
            radioBtns[1] = (RadioButton) view.findViewById(R.id.radioBtn2);
            radioBtns[2] = (RadioButton) view.findViewById(R.id.radioBtn3);
            layoutRelHot = view.findViewById(R.id.layout_rel_hot);
            layoutRelHeadHot = view.findViewById(R.id.layout_rel_head_hot);
            tvTitleHot = view.findViewById(R.id.tv_title_hot);
            tvAllHot = view.findViewById(R.id.tv_all_hot);
            recyclerViewHot = view.findViewById(R.id.recyclerViewHot);
            layoutRelLimitprice = view.findViewById(R.id.layout_rel_limitprice);
            layoutRelHeadLimitprice = view.findViewById(R.id.layout_rel_head_limitprice);
            tvTitleLimitprice = view.findViewById(R.id.tv_title_limitprice);
            tvAllLimitprice = view.findViewById(R.id.tv_all_limitprice);
            recyclerViewLimitPrice = view.findViewById(R.id.recyclerViewLimitPrice);
            layoutRelNewBooks = view.findViewById(R.id.layout_rel_newbooks);
            layoutRelHeadNewBooks = view.findViewById(R.id.layout_rel_head_newbooks);
            tvTitleNewBooks = view.findViewById(R.id.tv_title_newbooks);
            tvAllNewBooks = view.findViewById(R.id.tv_all_newbooks);
            recyclerViewNewBooks = view.findViewById(R.id.recyclerViewNewBooks);
            layoutRelRefresh = view.findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = view.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = view.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = view.findViewById(R.id.img_try_refresh);
            layoutRelLoadingdialog = (RelativeLayout) view.findViewById(R.id.layout_rel_loadingdialog);
            layoutNoNetWorkTip = view.findViewById(R.id.layoutNoNetWorkTip);
            divider1 = view.findViewById(R.id.divider1);
            layoutRelReadCard = view.findViewById(R.id.layout_rel_read_card);
            layoutRelReadCardCnt = view.findViewById(R.id.layout_rel_read_card_cnt);
            vipBar = view.findViewById(R.id.vip_bar);
            vipBarInfo = view.findViewById(R.id.vip_bar_info);
            tvCardTitle1 = view.findViewById(R.id.tv_card_title_1);
            tvCardTitle2 = view.findViewById(R.id.tv_card_title_2);
            tvCardDirect = view.findViewById(R.id.tv_card_direct);
            ivReadCardDirect = view.findViewById(R.id.iv_read_card_direct);

            layoutRelReadCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BookStoreFirstragment.this.getActivity(), ReadCardIntroduceActivity.class);
                    startActivity(intent);
                }
            });

            // Compares each move event with the previous one: a move down by more than 10 px shows
            // the host's bottom bar, and a move up by more than 10 px hides it.
            scrollview.setOnTouchListener(new View.OnTouchListener() {
                private float fMouseDownY;

                {
                    fMouseDownY = 0;
                }

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                fMouseDownY = motionEvent.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                fMouseDownY = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float y = motionEvent.getY();
                                // A stored value of 0 means no reference point after ACTION_DOWN
                                // or ACTION_UP was reset, so a touch that starts exactly at y 0 is
                                // also ignored on its first move.
                                if (fMouseDownY != 0) {
                                    if (y - fMouseDownY > 10) {
                                        ((BookStoreActivity) BookStoreFirstragment.this.getActivity()).ShowBottbar(true);
                                    } else if (fMouseDownY - y > 10) {
                                        ((BookStoreActivity) BookStoreFirstragment.this.getActivity()).ShowBottbar(false);
                                    }
                                }
                                // The reference moves with every event, so the 10 px threshold
                                // applies between consecutive events, not since the finger went
                                // down. For example, going from 200 to 215 shows the bar, and
                                // going from 215 to 220 does nothing.
                                fMouseDownY = y;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the scroll view handle the event and scroll normally.
                    return false;
                }
            });

            //监听轮播图
            viewPagerBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        // Storing the selected page keeps the next automatic advance going on from
                        // the page the user swiped to.
                        currentIndex = position;
                        int size = bannerViews.size();
                        // Two banners are doubled to four pages in showData, so four pages map to
                        // two dots. For example, page 3 gives 3 % 2 = 1, the second dot.
                        if (size == 4) {
                            size = 2;
                        }
                        for (int i = 0; i < size; i++) {
                            radioBtns[i].setChecked(false);
                        }
                        // Only the dot for the selected page stays checked.
                        radioBtns[position % (size)].setChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        switch (state) {
                            // ViewPager没有发生滚动
                            case ViewPager.SCROLL_STATE_IDLE:
                                break;
                            // ViewPager正在滚动
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                // A drag uses the shorter 300 duration and cancels any pending
                                // advance, so the banner does not jump while the user holds it.
                                fixedSpeedScroller.setmDuration(300);
                                isAutoPlay = false;
                                handlerChangeBanner.removeMessages(1);
                                break;
                            // 手指抬起, ViewPager自动播放
                            case ViewPager.SCROLL_STATE_SETTLING:
                                // The settling state also follows the animated setCurrentItem in
                                // handlerChangeBanner, so this schedule is what keeps the
                                // automatic advance repeating.
                                isAutoPlay = true;
                                handlerChangeBanner.sendEmptyMessageDelayed(1, INTERVAL_TIME);
                                break;
                        }
                        MLog.d("BannerViewHolder", "BannerViewHolder state: " + state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            //按钮监听
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection the tap does nothing, so the retry panel stays on
                    // screen.
                    if (NetworkManager.isConnection()) {
                        showNoNetWorkTip();
                        layoutRelRefresh.setVisibility(View.GONE);
                        initData();
                    }
                }
            });

            tvAllHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickStatUtil.stat("54-1-51");
                    Intent intent = new Intent();
                    intent.putExtra("classname", "热门推荐");
                    // The type value tells BooksListActivity which full list to show: 1 hot, 2
                    // limited-price, 3 new books, matching the section titles passed with it.
                    intent.putExtra("type", 1);
                    intent.setClass(activityBase, BooksListActivity.class);
                    startActivity(intent);
                }
            });

            tvAllLimitprice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickStatUtil.stat("54-1-53");
                    Intent intent = new Intent();
                    intent.putExtra("classname", "限时特价");
                    intent.putExtra("type", 2);
                    intent.setClass(activityBase, BooksListActivity.class);
                    startActivity(intent);
                }
            });

            tvAllNewBooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickStatUtil.stat("54-1-55");
                    Intent intent = new Intent();
                    intent.putExtra("classname", "新书上架");
                    intent.putExtra("type", 3);
                    intent.setClass(activityBase, BooksListActivity.class);
                    startActivity(intent);
                }
            });

            //设置按钮不可被点击
            radioBtns[0].setClickable(false);
            radioBtns[1].setClickable(false);
            radioBtns[2].setClickable(false);
            // The offline banner starts hidden; showNoNetWorkTip changes it after each list
            // message.
            layoutNoNetWorkTip.setVisibility(View.GONE);
            this.setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据分类ID创建有间距的模块
     */
    private void createClassModule() {
        // Rebuilds the class modules under the fixed sections from arrayClassID. Ids 1000 and 2000
        // are moved in front of the other positive ids, and each positive id known to the class
        // table that has cached rows becomes a module with its own adapter, stored in
        // hashMapMouldAdapter.
        try {
            layoutLineList.removeAllViews();
            // Boxed as Integer so that arrayClassID.remove removes the value 1000 and not the
            // element at index 1000.
            Integer json1000 = 1000;
            for (int j = 0; j < arrayClassID.size(); j++) {
                // Finds the first positive id and moves 1000 into its slot. For example,
                // [-1,-2,-3,5,7,1000] becomes [-1,-2,-3,1000,5,7].
                if ((arrayClassID.get(j) > 0) && (arrayClassID.contains(json1000))) {
                    arrayClassID.remove(json1000);
                    arrayClassID.add(j, json1000);
                    break;
                }
            }
            // The same move for 2000 runs second, so it ends up ahead of 1000:
            // [-1,-2,-3,2000,1000,5,7].
            Integer json2000 = 2000;
            for (int j = 0; j < arrayClassID.size(); j++) {
                if ((arrayClassID.get(j) > 0) && (arrayClassID.contains(json2000))) {
                    arrayClassID.remove(json2000);
                    arrayClassID.add(j, json2000);
                    break;
                }
            }
            List<Integer> allClassId = classController.getClassIDs();//获取分类id
            int count = 0;
            for (int i = 0; i < arrayClassID.size(); i++) {//创建电子书模块
                // The fixed ids pass this test, but the size check below leaves out -1, -2 and -3,
                // so only positive class ids that are in the class table and have rows add a
                // module.
                if (arrayClassID.get(i) == -1 || arrayClassID.get(i) == -2 || arrayClassID.get(i) == -3 || allClassId.contains(arrayClassID.get(i))) {//判断是否创建模块
                    listItemMouldModels = new ArrayList<>();//创建数据列表
                    listItemMouldModelsTemp = new ArrayList<>();
                    listItemMouldModelsTemp = bookStoreDataController.getDataByClassID(arrayClassID.get(i));
                    if (listItemMouldModelsTemp.size() > 0 && arrayClassID.get(i) != -1 && arrayClassID.get(i) != -2 && arrayClassID.get(i) != -3) {
                        View convertView = LayoutInflater.from(activityBase).inflate(R.layout.fragment_bookstore_first_class_mould, null);//导入模块
                        RelativeLayout layoutRelMould = convertView.findViewById(R.id.layout_rel_mould);
                        RelativeLayout layoutRelHead = convertView.findViewById(R.id.layout_rel_head);
                        TextView tvTitle = convertView.findViewById(R.id.tv_title);
                        TextView tvAll = convertView.findViewById(R.id.tv_all);
                        //设置颜色
                        if (activityBase.IsNightMode.equals("0")) {
                            tvTitle.setTextColor(0xFF212732);
                        } else {
                            tvTitle.setTextColor(0xFFA6ABB3);
                        }
                        //动态设置上边距
                        if (count == 0 && listItemHotDataModels.size() == 0 && listItemLimitPriceDataModels.size() == 0 && listItemNewbooksDataModels.size() == 0) {
                            // A module gets no top gap only when it is the first one added and all
                            // three fixed sections are empty; every other module gets 30 dp.
                            layoutRelMould.setPadding(DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 0), 0);
                        } else {
                            layoutRelMould.setPadding(DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 30), DensityUtil.dip2px(activityBase, 0), 0);
                        }

                        if (arrayClassID.get(i) == -3) {//新上架
                            RecyclerView recyclerView = convertView.findViewById(R.id.recyclerView);
                            bookStoreMouldAdapter = new BookStoreNoveltAdapter(BookStoreFirstragment.this, listItemMouldModels);
                            recyclerView.setAdapter(bookStoreMouldAdapter);
                            LinearLayoutManager myGridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            recyclerView.setLayoutManager(myGridLayoutManager);
                            tvTitle.setText("新书上架");//设置分类名称
                            tvAll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ClickStatUtil.stat("54-1-55");
                                    Intent intent = new Intent();
                                    intent.putExtra("classname", "新书上架");
                                    intent.putExtra("type", 3);
                                    intent.setClass(activityBase, BooksListActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {//其他
                            RecyclerView recyclerView = convertView.findViewById(R.id.recyclerView);
                            // This adapter also receives the class id; its list is still empty
                            // here and is filled after the view is added.
                            bookStoreMouldAdapter = new BookStoreNoveltAdapter(BookStoreFirstragment.this, listItemMouldModels, arrayClassID.get(i));
                            recyclerView.setAdapter(bookStoreMouldAdapter);
                            LinearLayoutManager myGridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            recyclerView.setLayoutManager(myGridLayoutManager);
                            tvTitle.setText(classController.getClassName(arrayClassID.get(i)));//设置分类名称
                            int finalI = i;
                            tvAll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With no listener set, the tap records nothing and does
                                    // nothing. Otherwise a stat code chosen by class id is
                                    // recorded and the id is passed to the host.
                                    if (onTextClickListener != null) {
                                        switch (arrayClassID.get(finalI)) {
                                            case 1:
                                                ClickStatUtil.stat("54-1-59");
                                                break;
                                            case 2:
                                                ClickStatUtil.stat("54-1-61");
                                                break;
                                            case 3:
                                                ClickStatUtil.stat("54-1-63");
                                                break;
                                            case 4:
                                                ClickStatUtil.stat("54-1-65");
                                                break;
                                            case 5:
                                                ClickStatUtil.stat("54-1-67");
                                                break;
                                            case 8:
                                                ClickStatUtil.stat("54-1-69");
                                                break;
                                            case 9:
                                                ClickStatUtil.stat("54-1-71");
                                                break;
                                            case 11:
                                                ClickStatUtil.stat("54-1-73");
                                                break;
                                            case 15:
                                                ClickStatUtil.stat("54-1-75");
                                                break;
                                            case 19:
                                                ClickStatUtil.stat("54-1-77");
                                                break;
                                            case 21:
                                                ClickStatUtil.stat("54-1-79");
                                                break;
                                            case 1000:
                                                ClickStatUtil.stat("54-1-57");
                                                break;
                                            case 2000:
                                                ClickStatUtil.stat("54-1-86");
                                                break;
                                        }
                                        // arrayClassID is read again at tap time through finalI,
                                        // so if the list is rebuilt or reordered afterwards, the
                                        // id passed to the host comes from the current list.
                                        onTextClickListener.onClick(arrayClassID.get(finalI));
                                    }
                                }
                            });
                        }
                        count++;
                        // The rows are added only after the view is in the layout, followed by
                        // notifyDataSetChanged so the new adapter draws them.
                        layoutLineList.addView(convertView);//添加模块
                        listItemMouldModels.addAll(listItemMouldModelsTemp);
                        bookStoreMouldAdapter.notifyDataSetChanged();
                        hashMapMouldAdapter.put(arrayClassID.get(i), bookStoreMouldAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载列表数据
     */
    private void loadListDataFromDB() {
        // Reads the cached page from the database into the Temp lists and arrayClassID, setting
        // hasDBData only when at least one product row exists. The finally always sends message 2,
        // so the network refresh starts even when the cache is empty or unreadable.
        hasDBData = false;
        try {
            arrayClassID.clear();
            // With zero rows, the Temp lists and arrayClassID are left cleared, and the handler
            // skips showData.
            int count = bookStoreDataController.getDataCount();
            if (count > 0) {
                //获取轮播图数据
                BookStoreBannerController bookStoreBannerController = new BookStoreBannerController();
                // The banner list is replaced by the one the controller returns, not cleared and
                // refilled.
                listItemBannerModelsTemp = bookStoreBannerController.getAllData();
                //获取热门推荐数据
                listItemHotDataModelsTemp.clear();
                listItemHotDataModelsTemp = bookStoreDataController.getDataByClassID(-1);//热门
                // Cached rows can repeat within a class, so each fixed section is reduced to its
                // first occurrences before display.
                listItemHotDataModelsTemp = removeSame(listItemHotDataModelsTemp);
                //获取限时特价数据
                listItemLimitPriceDataModelsTemp.clear();
                listItemLimitPriceDataModelsTemp = bookStoreDataController.getDataByClassID(-2);//限时特价
                listItemLimitPriceDataModelsTemp=removeSame(listItemLimitPriceDataModelsTemp);
                //获取新上架数据
                listItemNewbooksDataModelsTemp.clear();
                listItemNewbooksDataModelsTemp = bookStoreDataController.getDataByClassID(-3);//新上架
                listItemNewbooksDataModelsTemp=removeSame(listItemNewbooksDataModelsTemp);
                // Inserting at index 0 three times in the order -3, -2, -1 leaves the list
                // starting [-1,-2,-3], followed by the class table's ids.
                arrayClassID = classController.getClassIDs();//获取分类列表
                arrayClassID.add(0, -3);//添加新上架(模拟)
                arrayClassID.add(0, -2);//添加限时特价(模拟)
                arrayClassID.add(0, -1);//添加热门
                hasDBData = true;//设置有数据状态
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasDBData = false;
        } finally {
            handlerList.sendEmptyMessage(2);
        }
    }


    /**
     * A height of 0 selects the default of 180 dp; any other value is taken as pixels. The params
     * are rebuilt each time, so the rule placing the list below the hot header and its 20 dp top
     * margin are set again here.
     */
    public void setRecyclerViewHeight(int height) {
        try {
            RelativeLayout.LayoutParams layoutParams;
            if (height == 0) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, 180));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);//设置新长度
            }
            layoutParams.addRule(RelativeLayout.BELOW, layoutRelHeadHot.getId());//设置父节点
            layoutParams.setMargins(0, DensityUtil.dip2px(activityBase, 20), 0, 0);
            recyclerViewHot.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置电子书城界面工具栏
     */
    public void setFragmentResourceByIsNightMode() {
        // Reapplies the palette to the fixed views, then forces every adapter, including each
        // class module's, to rebind so items pick up the new colors. Class titles are recolored by
        // finding tv_title in each child of layoutLineList.
        try {
            this.setResourceByIsNightMode();
            //刷新热门推荐数据
            bookStoreHotAdapter.notifyDataSetChanged();
            //刷新限时特价数据
            bookStoreLimitPriceAdapter.notifyDataSetChanged();
            //刷新新书推荐数据
            bookStoreNewbooksAdapter.notifyDataSetChanged();
            //刷新更多电子书
            Iterator iterator = hashMapMouldAdapter.values().iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                ((RecyclerView.Adapter) next).notifyDataSetChanged();
            }
            //刷新分类标题
            for (int i = 0; i < layoutLineList.getChildCount(); i++) {
                // Every child added to layoutLineList comes from createClassModule's module
                // layout, so each one has a tv_title.
                TextView title = layoutLineList.getChildAt(i).findViewById(R.id.tv_title);
                if (activityBase.IsNightMode.equals("0")) {
                    title.setTextColor(0xFF212732);
                } else {
                    title.setTextColor(0xFFA6ABB3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        // The base class updates its own resources before this fragment's views are colored.
        super.setResourceByIsNightMode();
        try {
            // Any IsNightMode value other than "0" selects the dark palette.
            if (activityBase.IsNightMode.equals("0")) {//日间模式
                //刷新背景色
                relativeLayout01.setBackgroundColor(0xFFFFFFFF);
                divider1.setBackgroundColor(0xFFEFEFF4);
                tvTitleHot.setTextColor(0xFF212732);
                tvTitleLimitprice.setTextColor(0xFF212732);
                tvTitleNewBooks.setTextColor(0xFF212732);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            } else {
                //刷新背景色
                relativeLayout01.setBackgroundColor(0xFF17191D);
                divider1.setBackgroundColor(0xFF0C0F13);
                tvTitleHot.setTextColor(0xFFA6ABB3);
                tvTitleLimitprice.setTextColor(0xFFA6ABB3);
                tvTitleNewBooks.setTextColor(0xFFA6ABB3);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                btnTryRefresh.setTextColor(Color.parseColor("#898989"));
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick stops handlerChangeBanner from moving the pager after the
        // fragment is destroyed; unregistering balances the register in onCreateView.
        try {
            stopBannerRepeat();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel eventModel) {
        // Code 1 reloads the user and then rebuilds the VIP bar; code 4099 rebuilds only the bar;
        // other codes are ignored.
        if (eventModel.getEventCode() == 1) {
            updateUser();
            initVipBar();
        } else if (eventModel.getEventCode() == 4099) {
            initVipBar();
        }
    }


    /**
     * 显示无网络
     */
    public void showNoNetWorkTip() {
        // The divider and the offline tip are shown in turn, so only one of them is visible at a
        // time.
        try {
            if (NetworkManager.isConnection()) {//有网络
                divider1.setVisibility(View.VISIBLE);
                layoutNoNetWorkTip.setVisibility(View.GONE);
            } else {//无网络
                divider1.setVisibility(View.GONE);
                layoutNoNetWorkTip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示数据
     */
    private void showData() {
        // Copies the staged Temp lists into the displayed ones and sets each section's visibility
        // and top gap, then rebuilds the class modules. A section whose staged list is empty is
        // hidden, even if it showed rows before.
        try {
            //显示轮播图
            if (listItemBannerModelsTemp.size() > 0) {
                bannerViews.clear();
                // Two banners are doubled to four pages. onPageSelected maps four pages back to
                // two dots, so the indicator cycles 0,1,0,1.
                if (listItemBannerModelsTemp.size() == 2) {
                    listItemBannerModelsTemp.add(listItemBannerModelsTemp.get(0));//添加图片
                    listItemBannerModelsTemp.add(listItemBannerModelsTemp.get(1));
                }
                for (int i = 0; i < listItemBannerModelsTemp.size(); i++) {//绘制轮播图
                    View inflate = LayoutInflater.from(activityBase).inflate(R.layout.bookstore_banner_item, null);
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels - DensityUtil.dip2px(getContext(), 30);//屏幕宽度
                    ImageView ivBookPhoto = (ImageView) inflate.findViewById(R.id.iv_book_photo);
                    RelativeLayout.LayoutParams ivBookPhotoLayoutParams = (RelativeLayout.LayoutParams) ivBookPhoto.getLayoutParams();
                    // Pages keep a fixed aspect ratio. On a 1080 px screen at density 3, the width
                    // is 1080 − 90 = 990 and the height is (int)(990 / 2.15625) = 459.
                    ivBookPhotoLayoutParams.height = (int) (width / 2.15625f);//赋予长度
                    ivBookPhoto.setLayoutParams(ivBookPhotoLayoutParams);//设置长度
                    // All pages share one height, so the pager takes its height from the first
                    // page.
                    if (i == 0) {//调整整体轮播部分大小
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewPagerBanner.getLayoutParams();
                        layoutParams1.height = ivBookPhotoLayoutParams.height;
                        viewPagerBanner.setLayoutParams(layoutParams1);
                    }
                    bannerViews.add(inflate);
                }
                listItemBannerModels.clear();
                listItemBannerModels.addAll(listItemBannerModelsTemp);
                // A new BannerAdapter is created on every call and receives both the models and
                // the inflated pages.
                bannerAdapter = new BannerAdapter(activityBase, listItemBannerModels, bannerViews);//创建轮播部分
                viewPagerBanner.setAdapter(bannerAdapter);
                // A single page hides the dots. Two or four pages show two dots, and three pages
                // show all three.
                if (bannerViews.size() > 1) {
                    if (bannerViews.size() == 2 || bannerViews.size() == 4) {
                        radioBtns[0].setVisibility(View.VISIBLE);
                        radioBtns[1].setVisibility(View.VISIBLE);
                        radioBtns[2].setVisibility(View.GONE);
                    } else if (bannerViews.size() == 3) {
                        radioBtns[0].setVisibility(View.VISIBLE);
                        radioBtns[1].setVisibility(View.VISIBLE);
                        radioBtns[2].setVisibility(View.VISIBLE);
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    radioGroup.setVisibility(View.GONE);
                }
                // The carousel always starts at page 0, which also checks the first dot.
                startBannerRepeat(0);
                layoutMain.setVisibility(View.VISIBLE);
            } else {//预设置数据为空
                // When nothing new is staged, the banner stays visible only if earlier banners are
                // still displayed.
                if (listItemBannerModels.size() == 0) {
                    layoutMain.setVisibility(View.GONE);
                } else {
                    layoutMain.setVisibility(View.VISIBLE);
                }
            }

            //显示读书卡快速申请
            if (!IsDisplayReadCard.equals("1")) {//不显示
                // Only the hidden state is set here; the visible case relies on the layout's
                // default.
                layoutRelReadCard.setVisibility(View.GONE);
            }

            //显示热门推荐
            if (listItemHotDataModelsTemp.size() > 0) {
                // The old rows are cleared and announced before the new ones are added, so the
                // adapter never sees both sets at once.
                if (listItemHotDataModels.size() > 0) {
                    listItemHotDataModels.clear();
                    bookStoreHotAdapter.notifyDataSetChanged();
                }
                listItemHotDataModels.addAll(listItemHotDataModelsTemp);
                bookStoreHotAdapter.notifyDataSetChanged();
                layoutRelHot.setVisibility(View.VISIBLE);
            } else {
                layoutRelHot.setVisibility(View.GONE);
            }

            //显示限时特价
            if (listItemLimitPriceDataModelsTemp.size() > 0) {
                if (listItemLimitPriceDataModels.size() > 0) {
                    listItemLimitPriceDataModels.clear();
                }
                listItemLimitPriceDataModels.addAll(listItemLimitPriceDataModelsTemp);
                bookStoreLimitPriceAdapter.notifyDataSetChanged();
                layoutRelLimitprice.setVisibility(View.VISIBLE);
                // The limited-price section sits flush at the top only when neither banners nor
                // hot books are above it. Otherwise its top gap is 20 dp with the read card shown
                // and 30 dp without, with 17 dp side padding.
                if (listItemHotDataModels.size() == 0 && bannerViews.size() == 0) {
                    layoutRelLimitprice.setPadding(DensityUtil.dip2px(activityBase, 17), DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 17), 0);
                } else {
                    if (IsDisplayReadCard.equals("1"))//显示
                        layoutRelLimitprice.setPadding(DensityUtil.dip2px(activityBase, 17), DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 17), 0);
                    else
                        layoutRelLimitprice.setPadding(DensityUtil.dip2px(activityBase, 17), DensityUtil.dip2px(activityBase, 30), DensityUtil.dip2px(activityBase, 17), 0);
                }
            } else {
                layoutRelLimitprice.setVisibility(View.GONE);
            }

            //显示新书推荐
            if (listItemNewbooksDataModelsTemp.size() > 0) {
                if (listItemNewbooksDataModels.size() > 0) {
                    listItemNewbooksDataModels.clear();
                }
                listItemNewbooksDataModels.addAll(listItemNewbooksDataModelsTemp);
                bookStoreNewbooksAdapter.notifyDataSetChanged();
                layoutRelNewBooks.setVisibility(View.VISIBLE);
                // The same rule as the limited-price section, but the gap is removed only when the
                // banner, hot and limited-price sections are all empty, and there is no side
                // padding.
                if (listItemHotDataModels.size() == 0 && listItemLimitPriceDataModels.size() == 0 && bannerViews.size() == 0) {
                    layoutRelNewBooks.setPadding(DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 0), 0);
                } else {
                    if (IsDisplayReadCard.equals("1"))//显示
                        layoutRelNewBooks.setPadding(DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 0), 0);
                    else
                        layoutRelNewBooks.setPadding(DensityUtil.dip2px(activityBase, 0), DensityUtil.dip2px(activityBase, 30), DensityUtil.dip2px(activityBase, 0), 0);
                }
            } else {
                layoutRelNewBooks.setVisibility(View.GONE);
            }

            //创建有间距的模块
            createClassModule();
            // The spinner is hidden and the content shown only at the end, so a partly built page
            // is not displayed.
            layoutRelLoadingdialog.setVisibility(View.GONE);
            layoutLineCnt.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始轮播图
     *
     * @param index 默认开始的位置
     */
    public void startBannerRepeat(int index) {
        // Shows the given page and schedules the first automatic advance after INTERVAL_TIME.
        // index also selects a dot, so it must be 0 to 2; other values throw into the catch before
        // the pager moves.
        try {
            MLog.d("BannerViewHolder", "startBannerRepeat index:" + index);
            this.currentIndex = index;
            radioBtns[index].setChecked(true);
            viewPagerBanner.setCurrentItem(currentIndex);
            handlerChangeBanner.sendEmptyMessageDelayed(1, INTERVAL_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束循环图(轮播图)
     */
    public void stopBannerRepeat() {
        // Only message 1 is removed, which is the only message handlerChangeBanner acts on.
        try {
            handlerChangeBanner.removeMessages(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each message 1 switches the scroller to the 600 duration and, if autoplay is on, advances
     * one page. It schedules nothing itself; the next tick is posted by onPageScrollStateChanged
     * when the pager settles.
     */
    Handler handlerChangeBanner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                fixedSpeedScroller.setmDuration(600);
                // Dropping any other queued tick keeps at most one advance pending.
                handlerChangeBanner.removeMessages(1);
                if (isAutoPlay) {
                    currentIndex++;
                    viewPagerBanner.setCurrentItem(currentIndex);
                }
            }
        }
    };


    /**
     * Callback for a class module's "all" link; the value passed as Position is the class id from
     * arrayClassID, such as 1000 or 2000.
     */
    public interface OnTextClickListener {
        void onClick(int Position);
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    /**
     * 去除listItemHotDataModelsTemp相同的数据，以第一个数据为标准
     */
    private List<BookStoreDataModel> removeSame(List<BookStoreDataModel> listItemHotDataModelsTemp) {
         // Keeps the first occurrence of each model in its original order, with equality decided
         // by BookStoreDataModel.equals through contains; each check scans the kept list, so the
         // cost grows with the square of the input size.
         List<BookStoreDataModel>   bookStoreDataModelList = new ArrayList(); //临时集合
        for (BookStoreDataModel model : listItemHotDataModelsTemp) {
            if (!bookStoreDataModelList.contains(model)) {
                bookStoreDataModelList.add(model);//加入集合
            }
        }

        return bookStoreDataModelList;
    }
}
