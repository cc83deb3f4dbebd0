/*
 * Shows a read card the user has not bought and sells one of its child cards. onCreate calls
 * initView to build a ListView with two inflated headers (card details, then a class bar with sort
 * controls) and a floating copy of that bar, then calls initData to run three chained server calls
 * on a pool thread: card info, book-store classes, then the first page of books for the chosen
 * class. Each worker posts a status code to one of four Handlers, which move rows from
 * listItemTemp into listItem and restyle views on the main thread. Scrolling to the bottom,
 * tapping a class and tapping a sort option all refetch pages through getListByCardClassID, driven
 * by the shared fields cardID, selectClassIndex, order and pagenum.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ReadCardBookListAdapter;
import com.obvetro.client.adapter.ReadCardDetailUnPurchasedAdapter;
import com.obvetro.client.adapter.SmallReadCardListAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreTabAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.model.ReadCardBookModel;
import com.obvetro.client.model.ReadCardDetailUnPurchasedModel;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.BuyReadCardLayout;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadCardDetailUnPurchasedActivity extends ActivityBase {
    /**
     * Set in onCreate and cleared in closePage and onDestroy, so getInstance returns null before
     * the page is created and after it is closed.
     */
    private static ReadCardDetailUnPurchasedActivity instance;
    private FrameLayout flHead;
    private ImageView ivBgCover;
    private TextView tvCardName, tvTitle;
    private ImageButton btnReturnPlus;
    private TextView tvBookInnerText;
    private TextView tvChooseReadCardText;
    private ImageView ivBg,ivShare;
    /**
     * Read from the "cardID" intent extra, and 0 when that extra is absent. It goes into every
     * request (as pcardid or cardid) and into toBuy.
     */
    private int cardID;
    /**
     * Parsed by fastjson from the getreadcardinfo response and null until that call succeeds,
     * which is why the share click and showData check it first.
     */
    private ReadCardDetailUnPurchasedModel readCardDetailUnPurchasedModel;
    private TextView tvDesc;
    private RecyclerView rvCardList;
    private SmallReadCardListAdapter smallReadCardListAdapter;
    private RecyclerView rvBookListInner;
    private ReadCardBookListAdapter readCardBookListInnerAdapter;
    private TextView tvIntroduceText;
    private LinearLayout llDesc;
    private View vDivider3, vDivider4, vDivider1;
    private ListView lvList;
    private View header;
    private ReadCardDetailUnPurchasedAdapter readCardDetailUnPurchasedAdapter;
    /**
     * Page number sent with the list request. Class switches, sort changes and the in-list retry
     * reset it to 1. Each bottom-of-list load raises it by one and lowers it again if the fetch
     * fails.
     */
    private int pagenum = 1;
    /**
     * Sort code sent as the order parameter. The click handlers and setOrderStyle treat 1 as time,
     * 3 and 2 as the two price states and 4 as heat.
     */
    private int order = 1;
    /**
     * Holds the decoded message from whichever of the three requests ran last. The handlers show
     * it for status 10001.
     */
    private String message = "";
    /**
     * Purchase panel that initView adds to layoutLineCnt, hidden at first. toBuy drives it, and
     * closePage and onResume inspect it.
     */
    public BuyReadCardLayout buyReadCardLayout = null;
    private RelativeLayout layoutLineCnt;
    private LinearLayout layoutClassList, layoutLineList, layoutClassListTab, layoutLineListTab;
    private RecyclerView horizontalRecyclerView, horizontalRecyclerViewTab;
    private LinearLayoutManager linearLayoutManager, linearLayoutManagerTab;
    private View headerTab,divider2,divider2tab;
    /**
     * addAll copies object references, so the Tab lists hold the same BookStoreClassModel objects
     * as the main lists, and a selected flag set through one list shows in the other. The Temp
     * lists are filled or replaced on the worker thread. showData copies them into the adapter
     * lists on the main thread.
     */
    private List<BookStoreClassModel> horizontalClassModels, horizontalClassModelsTab, horizontalClassModelsTemp, horizontalClassModelsTempTab; //存放控制栏目类的实体类
    private BookStoreTabAdapter bookStoreTabAdapter, bookStoreTabAdapterTab;
    private RelativeLayout layoutRelOrdertime, layoutRelOrderprice, layoutRelOrderheat;
    private RelativeLayout layoutRelOrdertimeTab, layoutRelOrderpriceTab, layoutRelOrderheatTab;
    private TextView tvOrdertime, tvOrderprice, tvOrderheat;
    private TextView tvOrdertimeTab, tvOrderpriceTab, tvOrderheatTab;
    private ImageView ivOrderPrice,ivOrderPriceTab;
    /**
     * Set true just before a bottom-of-list fetch starts. The finally blocks of handlerUpRefresh,
     * handlerOrder and handlerSwitchUI reset it, so a second bottom-of-list request cannot start
     * while one is pending.
     */
    private boolean isLoadingData = false; //是否正在加载数据中
    //数据列表
    private List<BookStoreDataModel> listItem;
    /**
     * Receives each fetched page on the worker thread. The handlers on the main thread then either
     * append it to listItem (next page) or replace listItem with it (page 1), so listItem only
     * changes on the main thread.
     */
    private List<BookStoreDataModel> listItemTemp;
    private RelativeLayout layoutRelRefreshHead, rlNightFrame;
    private TextView txtTryRefreshHead;
    private ImageView imgTryRefreshHead;
    private Button btnTryRefreshHead;
    /**
     * Index of the chosen class. getListByCardClassID reads it to pick the classid, and both
     * class-bar click listeners ignore a tap on this index.
     */
    private int selectClassIndex = 0;//选中的索引
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    /**
     * firstVisiblePosition is recorded only when scrolling goes idle. scrollY is the top of the
     * first visible child. handlerOrder and handlerSwitchUI pass this pair to
     * smoothScrollToPositionFromTop after reloading page 1.
     */
    private int firstVisiblePosition;
    private int scrollY = 0;

    private View vDividerHead;

    //悬浮区domy
    private TextView tvBuyTip;
    private TextView tvBuy;

    /**
     * May return null, following the lifecycle of the instance field.
     */
    public static ReadCardDetailUnPurchasedActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData works on lvList, layoutRelRefresh
        // and the header views that initView looks up.
        instance = this;
        initView();
        initData();
    }

    private void initData() {
        // Registers this page type with WXPayEntryActivity before loading. A retry from
        // btnTryRefresh calls initData and registers it again.
        WXPayEntryActivity.setPayPage(WXPayEntryActivity.PAGE_TYPE_unpurchase_card);
        // The list stays INVISIBLE until showData succeeds. handler uses that INVISIBLE state to
        // tell a failed first load from a failed later one.
        lvList.setVisibility(View.INVISIBLE);
        layoutRelRefresh.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            // This runs before layout, so every height is 0. scrolledYDis is 0, abs(0) <= 0 holds,
            // 0f/0f gives NaN, and the int cast turns NaN into alpha 0, which leaves the head
            // fully transparent.
            updateHeadUI();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The three requests run one after another on the same pool thread. A
                        // later request starts only when the earlier one returned status 1, and
                        // the first status other than 1 is the one sent to handler.
                        final String getUri = getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getreadcardinfo&pcardid=" + cardID;
                        String result = RequestServerUtil.GetDataStringWithHost(getUri,true);
                        // An empty body or the literal "-2000" counts as a failed call. It is
                        // reported as -1000, the same code the catch block sends for any exception
                        // in this chain.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            handler.sendEmptyMessage(-1000);
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (!jsonObject.isNull("message")) {
                                // Decoded before the status check so that handler can show the
                                // text when the status is 10001.
                                message = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }

                            if (status == 1) {
                                //解析实体类
                                readCardDetailUnPurchasedModel = JSON.parseObject(result, ReadCardDetailUnPurchasedModel.class);
                                // getCardBookStoreClass must come first, because
                                // getListByCardClassID reads the horizontalClassModelsTemp and
                                // selectClassIndex values it sets.
                                int status1 = getCardBookStoreClass();
                                if (status1 == 1) {
                                    int status2 = getListByCardClassID();
                                    if (status2 == 1) {
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        handler.sendEmptyMessage(status2);
                                    }
                                } else {
                                    handler.sendEmptyMessage(status1);
                                }
                            } else {
                                //常规错误
                                handler.sendEmptyMessage(status);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(-1000);
                    }
                }
            });
        } else {
            // Offline, no request is made. The full-page refresh panel is shown, and the head gets
            // the same solid day or night style that handler uses for a failed first load.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);

                    if (IsNightMode.equals("0")) {
                        btnReturnPlus.setImageResource(R.drawable.ic_return);
                        ivShare.setImageResource(R.drawable.ic_share_black);
                        tvTitle.setTextColor(Color.BLACK);

                        layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                        StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                    } else {
                        btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                        ivShare.setImageResource(R.drawable.ic_fb_share_night);
                        tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));

                        layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                        StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                    }
                }
            });
        }
    }

    private void initView() {
        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no "cardID".
        cardID = intent.getIntExtra("cardID", 0);
        setUpdateStatusBarByNightMode(false);
        // initBaseUI runs only after setContentView, and layoutRelReturn is used only after
        // initBaseUI.
        setContentView(R.layout.layout_read_card_detail_un_purchased);
        //沉浸式状态栏最佳实践
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        //获取头部控件
        initBaseUI();
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvList = findViewById(R.id.lv_list);
        // Inflated with lvList as the parent only for layout params and not attached.
        // addHeaderView adds it to the list further down.
        header = getLayoutInflater().inflate(R.layout.header_read_card_detail_un_purchased, lvList, false);
        layoutLineCnt = findViewById(R.id.layout_line_cnt);
        //fl_head
        flHead = header.findViewById(R.id.fl_head);
        tvCardName = header.findViewById(R.id.tv_card_name);
        tvDesc = header.findViewById(R.id.tv_desc);

        tvChooseReadCardText = header.findViewById(R.id.tv_choose_read_card_text);
        rvCardList = header.findViewById(R.id.rv_card_list);
        vDivider1 = header.findViewById(R.id.v_divider1);
        vDivider4 = header.findViewById(R.id.v_divider4);
        tvBookInnerText = header.findViewById(R.id.tv_book_inner_text);
        rvBookListInner = header.findViewById(R.id.rv_book_list_inner);
        vDivider3 = header.findViewById(R.id.v_divider3);
        tvIntroduceText = header.findViewById(R.id.tv_introduce_text);
        ivBgCover = header.findViewById(R.id.iv_bg_cover);
        ivBg = header.findViewById(R.id.iv_bg);

        //按背景图的宽高比计算高度
        int height = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 25 * 2)) / 2.03125F);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        ivBg.setLayoutParams(layoutParams1);

        llDesc = header.findViewById(R.id.ll_desc);

        // Second header, which scrolls with the list. The *Tab fields found in the content layout
        // below repeat its class bar and sort row as a floating bar, which onScroll shows once
        // this header reaches the head.
        headerTab = getLayoutInflater().inflate(R.layout.header_read_card_detail_un_purchased_tab, lvList, false);
        layoutClassList = headerTab.findViewById(R.id.layout_class_list);
        horizontalRecyclerView = headerTab.findViewById(R.id.recyclerViewClassList);
        layoutLineList = headerTab.findViewById(R.id.layout_line_list);
        //时间排序
        layoutRelOrdertime = headerTab.findViewById(R.id.layout_rel_ordertime);
        tvOrdertime = headerTab.findViewById(R.id.tv_ordertime);
        //价格排序
        layoutRelOrderprice = headerTab.findViewById(R.id.layout_rel_orderprice);
        tvOrderprice = headerTab.findViewById(R.id.tv_orderprice);
        ivOrderPrice = headerTab.findViewById(R.id.iv_order_price);
        //购买热度排序
        layoutRelOrderheat = headerTab.findViewById(R.id.layout_rel_orderheat);
        tvOrderheat = headerTab.findViewById(R.id.tv_orderheat);

        //没有互联网的时候显示
        layoutRelRefreshHead = headerTab.findViewById(R.id.layout_rel_refresh_head);
        btnTryRefreshHead = headerTab.findViewById(R.id.btnTryRefresh_head);
        txtTryRefreshHead = headerTab.findViewById(R.id.txtTryRefresh_head);
        imgTryRefreshHead = headerTab.findViewById(R.id.imgTryRefresh_head);
        divider2 = headerTab.findViewById(R.id.divider2);
        // The in-list no-network panel starts hidden. handlerSwitchUI shows it when a class reload
        // fails.
        layoutRelRefreshHead.setVisibility(View.GONE);

        //悬浮区View
        layoutClassListTab = findViewById(R.id.layout_class_list_tab);
        horizontalRecyclerViewTab = findViewById(R.id.recyclerViewClassListTab);
        divider2tab = findViewById(R.id.divider2tab);
        layoutLineListTab = findViewById(R.id.layout_line_list_tab);
        layoutRelOrdertimeTab = findViewById(R.id.layout_rel_ordertime_tab);
        tvOrdertimeTab = findViewById(R.id.tv_ordertime_tab);
        layoutRelOrderpriceTab = findViewById(R.id.layout_rel_orderprice_tab);
        tvOrderpriceTab = findViewById(R.id.tv_orderprice_tab);
        ivOrderPriceTab = findViewById(R.id.iv_order_price_tab);
        layoutRelOrderheatTab = findViewById(R.id.layout_rel_orderheat_tab);
        tvOrderheatTab = findViewById(R.id.tv_orderheat_tab);
        // INVISIBLE rather than GONE. Both class RecyclerView scroll listeners test for exactly
        // INVISIBLE or VISIBLE to decide which bar mirrors the other, so GONE would stop the
        // mirroring both ways.
        layoutClassListTab.setVisibility(View.INVISIBLE);

        btnReturnPlus = (ImageButton) findViewById(R.id.btn_return_plus);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the first parent card. Nothing happens before the card info has loaded or
                // when its ShareURL is empty. The share text is passed as both the first and the
                // third argument.
                if (readCardDetailUnPurchasedModel != null) {
                    if (!TextUtils.isEmpty(readCardDetailUnPurchasedModel.getParentReadCardInfo().get(0).getShareURL())) {
                        new UmShareUtil(getActivity()).shareUrl(readCardDetailUnPurchasedModel.getParentReadCardInfo().get(0).getShareText(),
                                readCardDetailUnPurchasedModel.getParentReadCardInfo().get(0).getShareURL(),
                                readCardDetailUnPurchasedModel.getParentReadCardInfo().get(0).getShareText());
                    }
                }
            }
        });
        btnReturnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closePage first closes an open panel and finishes the page only when none is
                // open.
                closePage();
            }
        });
        vDividerHead = findViewById(R.id.v_divider_head);

        //没有互联网的时候显示
        layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = findViewById(R.id.btnTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline a tap does nothing and the refresh panel stays. Online it reruns
                // the whole three-step first load.
                if (!NetworkManager.isConnection()) {
                    return;
                }
                initData();
            }
        });
        txtTryRefresh = findViewById(R.id.txtTryRefresh);
        imgTryRefresh = findViewById(R.id.imgTryRefresh);

        rlNightFrame = findViewById(R.id.rl_night_frame);
        //悬浮区domy
        tvBuyTip = (TextView) findViewById(R.id.tv_buy_tip);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        // Disabled until updateBuyUI sets a price for an on-sale card.
        tvBuy.setEnabled(false);

        // Retry in the in-list panel reloads only page 1 of the current class, keeping the current
        // order. It reports through handlerSwitchUI.
        btnTryRefreshHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkManager.isConnection()) return;
                layout_rel_loading.setVisibility(View.VISIBLE);
                layoutRelRefreshHead.setVisibility(View.GONE);
                pagenum = 1;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        int status = getListByCardClassID();
                        handlerSwitchUI.sendEmptyMessage(status);
                    }
                });
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userID is read again at tap time. If it is empty or "0", LoginBack opens with
                // page "readcard_buy". Otherwise the purchase starts only when online, and offline
                // shows the "network error, please try again later" toast.
                userID = sh.ReadItem("userid");
                if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginBack.class);
                    intent.putExtra("page", "readcard_buy");
                    startActivity(intent);
                } else {
                    if (NetworkManager.isConnection()) {
                        toBuy();
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
            }
        });
        //时间排序
        layoutRelOrdertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the time sort while it is already active does nothing. Otherwise
                // OrderView reloads page 1 sorted by time.
                if (order == 1) return;
                OrderView(1);
            }
        });
        //时间排序
        layoutRelOrdertimeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order == 1) return;
                OrderView(1);
            }
        });
        //价格排序
        layoutRelOrderprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price sort toggles. Any other order goes to 3, and a tap while on 3 goes to
                // 2. Example: time (1) → 3 → 2 → 3.
                if (order != 3) {
                    OrderView(3);
                } else {
                    OrderView(2);
                }
            }
        });
        //价格排序
        layoutRelOrderpriceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order != 3) {
                    OrderView(3);
                } else {
                    OrderView(2);
                }
            }
        });
        //购买热度排序
        layoutRelOrderheat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Heat sort reloads only if it is not already the active order.
                if (order != 4) OrderView(4);
            }
        });
        //购买热度排序
        layoutRelOrderheatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order != 4) OrderView(4);
            }
        });

        listItem = new ArrayList<BookStoreDataModel>();
        listItemTemp = new ArrayList<BookStoreDataModel>();

        readCardDetailUnPurchasedAdapter = new ReadCardDetailUnPurchasedAdapter(getActivity(), listItem);
        // Both headers are added before setAdapter and as not selectable. The list therefore
        // starts with two header rows ahead of the first book.
        lvList.addHeaderView(header, null, false);
        lvList.addHeaderView(headerTab, null, false);
        lvList.setAdapter(readCardDetailUnPurchasedAdapter);
        // Indexes listItem directly with the position the adapter reports, then opens
        // BookDetailsActivity with producttype and productid.
        readCardDetailUnPurchasedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("producttype", listItem.get(position).getProductType());
                intent.putExtra("productid", listItem.get(position).getProductID());
                startActivity(intent);
            }
        });
        //设置ListView的滚动状态监听
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // ImageLoader is paused during a touch scroll or fling and resumed when
                    // scrolling goes idle, so image loads wait until the list stops.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滑动
                            ImageLoader.getInstance().pause();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滑动
                            ImageLoader.getInstance().resume();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触击滑动
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // firstVisiblePosition changes only at idle. scrollY changes at every state
                // change, taken from child 0's top, or 0 when the list has no children.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    firstVisiblePosition = lvList.getFirstVisiblePosition();
                }
                if (readCardDetailUnPurchasedAdapter != null) {
                    View c = lvList.getChildAt(0);
                    scrollY = c == null ? 0 : c.getTop();
                }

                // getCount includes the two headers. With 20 books the count is 22, and the load
                // fires when position 21 is visible. With no books the count is 2, so seeing the
                // class-bar header at the bottom also triggers a load.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    //表示滚动底部
                    if (isLoadingData) {
                        //表示已经在加载数据去了
                        return;
                    }
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    //表示有网络
                    isLoadingData = true;
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // pagenum is raised before the fetch. A success is rewritten to 2 for
                            // handlerUpRefresh. A failure restores pagenum and keeps it at least
                            // 1. Example: 3 becomes 4, the fetch fails, and it goes back to 3.
                            pagenum++;
                            int status = getListByCardClassID();
                            if (status == 1) {
                                status = 2;
                            } else {
                                pagenum--;
                                if (pagenum <= 1) {
                                    pagenum = 1;
                                }
                            }
                            handlerUpRefresh.sendEmptyMessage(status);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 更新顶部标题栏样式
                updateHeadUI();
                int[] location = new int[2];
                // Compares the screen y of the in-list class bar with the divider under the fixed
                // head. Example: with the divider at y1 = 200, the bar at 350 keeps the floating
                // copy hidden, and at 180 shows it. A y of 0 is skipped, which leaves visibility
                // unchanged.
                layoutClassList.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int[] location1 = new int[2];
                vDividerHead.getLocationOnScreen(location1);
                int x1 = location1[0];
                int y1 = location1[1];
                if (y != 0) {
                    if(y <= y1){
                        layoutClassListTab.setVisibility(View.VISIBLE);
                    }else{
                        layoutClassListTab.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCardList.setLayoutManager(layoutManager);
        smallReadCardListAdapter = new SmallReadCardListAdapter(getActivity());
        rvCardList.setAdapter(smallReadCardListAdapter);
        // Card spacing: the first item gets 15dp on the left, middle items 10dp, and the last item
        // 10dp left plus 15dp right. A single card matches position 0 first, so it gets no right
        // margin.
        rvCardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.set(DensityUtil.dip2px(getActivity(), 15), 0, 0, 0);
                } else if (itemPosition == smallReadCardListAdapter.getItemCount() - 1) {
                    outRect.set(DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 15), 0);
                } else {
                    outRect.set(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
                }
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBookListInner.setLayoutManager(layoutManager1);
        readCardBookListInnerAdapter = new ReadCardBookListAdapter(getActivity());
        rvBookListInner.setAdapter(readCardBookListInnerAdapter);
        // Same edge rule as the card row, but with 12dp gaps between recommended books.
        rvBookListInner.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.set(DensityUtil.dip2px(getActivity(), 15), 0, 0, 0);
                } else if (itemPosition == readCardBookListInnerAdapter.getItemCount() - 1) {
                    outRect.set(DensityUtil.dip2px(getActivity(), 12), 0, DensityUtil.dip2px(getActivity(), 15), 0);
                } else {
                    outRect.set(DensityUtil.dip2px(getActivity(), 12), 0, 0, 0);
                }
            }
        });

        // Runs after the views are found but before bookStoreTabAdapter and bookStoreTabAdapterTab
        // exist, which is why setResourceByIsNightMode null-checks each adapter. order is still 1
        // here, so the time sort is styled as active.
        setResourceByIsNightMode(IsNightMode);
        //调整内容区域顶部距离,和设置初始背景色
        int statusBarHeight = CommClass.getStatusBarHeight(this.getApplicationContext());
        // The head is padded by the status bar height because the root view does not fit system
        // windows. Light icons and a white title are set as the starting state over the cover
        // image. vDividerHead stays hidden until updateHeadUI passes the fade range.
        layoutRelHead.setPadding(0, statusBarHeight, 0, 0);
        btnReturnPlus.setImageResource(R.drawable.btn_return_home);
        tvTitle.setTextColor(0xffffffff);
        ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);
        vDividerHead.setVisibility(View.GONE);

        // The purchase panel starts hidden and is attached to layoutLineCnt, so it shows on top of
        // the page content when made visible.
        buyReadCardLayout = new BuyReadCardLayout(getActivity());
        buyReadCardLayout.setVisibility(View.GONE);
        layoutLineCnt.addView(buyReadCardLayout);

        horizontalClassModels = new ArrayList<>();
        horizontalClassModelsTemp = new ArrayList<>();
        bookStoreTabAdapter = new BookStoreTabAdapter(horizontalClassModels, getActivity());
        horizontalRecyclerView.setAdapter(bookStoreTabAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        // The in-list bar passes its dx and dy to the floating bar only while the floating bar is
        // INVISIBLE. The floating bar passes them back only while it is VISIBLE. Only one
        // condition holds at a time, so a mirrored scrollBy never echoes back.
        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(layoutClassListTab.getVisibility() == View.INVISIBLE) {
                    horizontalRecyclerViewTab.scrollBy(dx, dy);
                }
            }
        });
        // A tap on the class already selected is ignored. Any other tap goes to switchUI, which
        // reselects and reloads.
        bookStoreTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectClassIndex == position) return;
                switchUI(position);
            }
        });

        //悬浮区View
        horizontalClassModelsTab = new ArrayList<>();
        horizontalClassModelsTempTab = new ArrayList<>();
        bookStoreTabAdapterTab = new BookStoreTabAdapter(horizontalClassModelsTab, getActivity());
        horizontalRecyclerViewTab.setAdapter(bookStoreTabAdapterTab);
        linearLayoutManagerTab = new LinearLayoutManager(getActivity());
        linearLayoutManagerTab.setAutoMeasureEnabled(false);
        linearLayoutManagerTab.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Mirror of the in-list bar's listener. It acts only while the floating bar is the visible
        // one.
        horizontalRecyclerViewTab.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(layoutClassListTab.getVisibility() == View.VISIBLE) {
                    horizontalRecyclerView.scrollBy(dx, dy);
                }
            }
        });
        horizontalRecyclerViewTab.setLayoutManager(linearLayoutManagerTab);
        // Same rule as the in-list bar. Both bars share selectClassIndex, so tapping either one
        // moves the selection in both.
        bookStoreTabAdapterTab.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectClassIndex == position) return;
                switchUI(position);
            }
        });
    }

    private void updateHeadUI() {
        // header.getTop() is 0 at rest and goes negative as the header scrolls up, so its absolute
        // value is the distance scrolled.
        int scrolledY = header.getTop();
        MLog.d("Math.abs(scrolledY)", Math.abs(scrolledY) + "");

        // Fade range: the flHead height minus the choose-card text, the cover strip and the head.
        // Example: 900 - 100 - 60 - 240 = 500. With the header top at -250, alpha = 250 / 500 ×
        // 255 = 127.5, cast to 127.
        int scrolledYDis = flHead.getHeight() - tvChooseReadCardText.getHeight() - ivBgCover.getHeight() - layoutRelHead.getHeight();
        if (Math.abs(scrolledY) <= scrolledYDis) {
            //滑动区域以内
            StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
            float alpha = ((float) Math.abs(scrolledY) / (float) (scrolledYDis)) * 255;
            if (IsNightMode.equals("0")) {
                btnReturnPlus.setImageResource(R.drawable.btn_return_home);
                ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);

                tvTitle.setTextColor(0xffffffff);
                vDividerHead.setVisibility(View.GONE);
                layoutRelHead.setBackgroundColor(Color.argb((int) alpha, 0xff, 0xff, 0xff));
            } else {
                btnReturnPlus.setImageResource(R.drawable.btn_return_home_1);
                ivShare.setImageResource(R.drawable.ic_fb_share_night);

                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDividerHead.setVisibility(View.GONE);
                layoutRelHead.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
            }
        } else {
            // Past the fade range, the divider shows and the head takes its solid day or night
            // colours, icons and status-bar setting.
            vDividerHead.setVisibility(View.VISIBLE);
            if (IsNightMode.equals("0")) {
                //不是夜间模式，白天模式
                btnReturnPlus.setImageResource(R.drawable.ic_return);
                ivShare.setImageResource(R.drawable.ic_share_black);

                tvTitle.setTextColor(Color.BLACK);
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
            } else {
                btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                ivShare.setImageResource(R.drawable.ic_fb_share_night);

                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
            }
        }
    }

    private void showData() {
        try {
            // Without a model nothing is shown and the list stays INVISIBLE.
            if (readCardDetailUnPurchasedModel == null) return;
            //这个就是父卡卡片信息
            final ReadCardModel readCardModel = readCardDetailUnPurchasedModel.getParentReadCardInfo().get(0);
            if (TextUtils.isEmpty(readCardModel.getShareURL())) {
                ivShare.setVisibility(View.GONE);
            } else {
                ivShare.setVisibility(View.VISIBLE);
            }
            // A whole-station card (value 1) turns the title gold. Any other value keeps it white.
            // The card name below follows the same rule.
            if(readCardModel.getIsWholeStationCard() == 1) {
                //对于全站卡的标题显示为金色
                tvTitle.setTextColor(0xffe9c989);
            }else{
                tvTitle.setTextColor(0xffffffff);
            }
            ImageLoader.getInstance().displayImage(readCardModel.getImagePath(), ivBg);
            tvCardName.setText(readCardModel.getCardName());
            if(readCardModel.getIsWholeStationCard() == 1) {
                //对于全站卡的标题显示为金色
                tvCardName.setTextColor(0xffe9c989);
            }else {
                tvCardName.setTextColor(0xffffffff);
            }

            StringBuffer sbDesc = new StringBuffer();
            // Builds "含电子书N本  价值X元" ("contains N e-books, worth X yuan"). Example: BookCount 12
            // gives "含电子书12本  价值", then BookAmount formatted by CommClass.decimalFormat4, then
            // "元".
            sbDesc.append("含电子书").append(Integer.toString(readCardModel.getBookCount())).append("本  ").append("价值").append(CommClass.decimalFormat4.format(readCardModel.getBookAmount())).append("元");
            tvDesc.setText(sbDesc);
            showDescription(readCardModel);

            //默认选中最后一张类型比前一张高的子卡片
            int index = 0;
            for (int i = 0; i < readCardDetailUnPurchasedModel.getChildReadCardInfo().size() - 1; i++) {
                ReadCardModel preReadCardModel = readCardDetailUnPurchasedModel.getChildReadCardInfo().get(i);
                if (readCardDetailUnPurchasedModel.getChildReadCardInfo().get(i + 1).getCardType() > preReadCardModel.getCardType()) {
                    index = i + 1;
                }
            }
            // The flag on the child model is what toBuy later reads back through
            // getSelectedCardModel.
            readCardDetailUnPurchasedModel.getChildReadCardInfo().get(index).setSelected(true);
            smallReadCardListAdapter.setReadCardModels(readCardDetailUnPurchasedModel.getChildReadCardInfo());
            smallReadCardListAdapter.notifyDataSetChanged();
            // Marks only the tapped child as selected and clears the rest. It then refreshes the
            // row and reprices the buy button from the parent card and the tapped child.
            smallReadCardListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    final ReadCardModel[] selectedModel = {null};
                    for (int i = 0; i < readCardDetailUnPurchasedModel.getChildReadCardInfo().size(); i++) {
                        if (i == position) {
                            readCardDetailUnPurchasedModel.getChildReadCardInfo().get(i).setSelected(true);
                            selectedModel[0] = readCardDetailUnPurchasedModel.getChildReadCardInfo().get(i);
                        } else {
                            readCardDetailUnPurchasedModel.getChildReadCardInfo().get(i).setSelected(false);
                        }
                    }
                    smallReadCardListAdapter.notifyDataSetChanged();
                    updateBuyUI(readCardModel, selectedModel[0]);
                }
            });

            // The buy button starts from the default child chosen above.
            updateBuyUI(readCardModel, readCardDetailUnPurchasedModel.getChildReadCardInfo().get(index));

            readCardBookListInnerAdapter.setReadCardBookModels(readCardDetailUnPurchasedModel.getRecommendBook());
            readCardBookListInnerAdapter.notifyDataSetChanged();
            readCardBookListInnerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ReadCardBookModel readCardBookModel = readCardDetailUnPurchasedModel.getRecommendBook().get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookDetailsActivity.class);
                    intent.putExtra("producttype", readCardBookModel.getProductType());
                    intent.putExtra("productid", readCardBookModel.getProductID());
                    startActivity(intent);
                }
            });

            // The class lists are copied into the adapter lists only here, on the main thread.
            // From now on getListByCardClassID reads horizontalClassModels instead of the Temp
            // list.
            if (horizontalClassModels.size() > 0) horizontalClassModels.clear();
            horizontalClassModels.addAll(horizontalClassModelsTemp);
            bookStoreTabAdapter.notifyDataSetChanged();
            horizontalRecyclerView.setVisibility(View.VISIBLE);

            // Appends page 1 from initData. The list becomes VISIBLE only here, which marks the
            // first load as done for handler.
            listItem.addAll(listItemTemp);
            readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
            lvList.setVisibility(View.VISIBLE);

            //悬浮区View
            if (horizontalClassModelsTab.size() > 0) horizontalClassModelsTab.clear();
            horizontalClassModelsTab.addAll(horizontalClassModelsTempTab);
            bookStoreTabAdapterTab.notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parent card's OnSale decides whether buying is possible at all. The selected child
     * supplies the price, the period and the first-purchase flag.
     */
    private void updateBuyUI(ReadCardModel readCardModel, ReadCardModel selectedModel) {
        try {
            // OnSale 0 shows a grey, disabled "该产品已下架" ("this product is off sale") button.
            if (readCardModel.getOnSale() == 0) {
                //已下架
                tvBuy.setText("该产品已下架");
                tvBuy.setBackgroundColor(0xffd5d6d8);
                tvBuy.setTextColor(0xffffffff);
                tvBuy.setEnabled(false);
                tvBuy.setVisibility(View.VISIBLE);
            } else {
                tvBuy.setBackgroundResource(R.drawable.shape_btn_gradient_gold);
                tvBuy.setTextColor(0xff333333);
                String buttonPrice = "";
                // IsLimit 1 uses LimitPcPrice, and any other value uses PcPrice. Both go through
                // decimalFormat4, and the same string appears on the button and in the tip.
                if (selectedModel.getIsLimit() == 1) {
                    //有折扣的情况
                    buttonPrice = CommClass.decimalFormat4.format(selectedModel.getLimitPcPrice());
                } else {
                    buttonPrice = CommClass.decimalFormat4.format(selectedModel.getPcPrice());
                }
                // Type 1 adds "元/月", 2 "元/季" and 3 "元/年" (per month, quarter and year) after "立即购买
                // " ("buy now"). Any other type leaves the previous text. Example: type 3 with
                // price text "98" gives "立即购买 98元/年".
                switch (selectedModel.getCardType()) {
                    case 1:
                        tvBuy.setText("立即购买 " + buttonPrice + "元/月");
                        break;
                    case 2:
                        tvBuy.setText("立即购买 " + buttonPrice + "元/季");
                        break;
                    case 3:
                        tvBuy.setText("立即购买 " + buttonPrice + "元/年");
                        break;
                }
                // When IsDisplayFirstPurchased is 1, the tip reads "首次开通仅需X元" ("first activation
                // only X yuan") with the same price. Otherwise the tip is hidden.
                if (selectedModel.getIsDisplayFirstPurchased() == 1) {
                    //需要显示首次开通的价格文案
                    tvBuyTip.setVisibility(View.VISIBLE);
                    tvBuyTip.setText("首次开通仅需" + buttonPrice + "元");
                } else {
                    tvBuyTip.setVisibility(View.GONE);
                }
                tvBuy.setEnabled(true);
                tvBuy.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * llDesc is emptied first, so calling this again rebuilds the description instead of adding to
     * it. An empty introduction hides the heading, the container and vDivider1.
     */
    private void showDescription(final ReadCardModel readCardModel) {
        try {
            llDesc.removeAllViews();
            final String appGraphicIntroduction = readCardModel.getAppGraphicIntroduction();
            if (TextUtils.isEmpty(appGraphicIntroduction)) {
                tvIntroduceText.setVisibility(View.GONE);
                llDesc.setVisibility(View.GONE);
                vDivider1.setVisibility(View.GONE);
                return;
            }
            tvIntroduceText.setVisibility(View.VISIBLE);
            llDesc.setVisibility(View.VISIBLE);
            vDivider1.setVisibility(View.VISIBLE);
            final List<EssayImageContentModel> imgModelList = readCardModel.getAppGraphicIntroductionImg();
            // Plain-text path, taken when there are no image models or the text has no marker.
            // With images but no marker the images are not shown. With a marker but no images, the
            // marker stays in the text as written.
            if (imgModelList.size() == 0 || !appGraphicIntroduction.contains("[360docproductimage]")) {
                LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView text = new TextView(getActivity());
                text.setText(appGraphicIntroduction);
                if (IsNightMode.equals("0")) {
                    text.setTextColor(0xFF8B919B);
                } else {
                    text.setTextColor(0xFF6F747B);
                }
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                text.setLayoutParams(tvLayoutParams);
                text.setLineSpacing(0f, 1.2f);
                llDesc.addView(text);
                return;
            }

            // Example: "ab" + marker + "c" is 23 characters. i=0 and i=1 add 'a' and 'b'. At i=2
            // the window equals the marker, so "ab" is flushed and image 0 added, and i becomes 21
            // then 22. At i=22, the last index, "c" is flushed.
            int imgIndex = 0;
            StringBuffer sbDesc = new StringBuffer();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Slides a 20-character window one character at a time, shortened at the end of the
            // text. A non-matching window adds only its first character, and the last character
            // flushes the pending text. A match flushes the pending text, adds the image and
            // jumps past the marker.
            for (int i = 0; i < appGraphicIntroduction.length(); i++) {
                String str = appGraphicIntroduction.substring(i, Math.min(i + 20, appGraphicIntroduction.length()));
                // Images are used in marker order through imgIndex. More markers than image models
                // makes get throw, and the catch keeps only the views already added.
                if (str.equals("[360docproductimage]")) {
                    if (sbDesc.length() > 0) {
                        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView text = new TextView(getActivity());
                        text.setText(sbDesc.toString());
                        if (IsNightMode.equals("0")) {
                            text.setTextColor(0xFF8B919B);
                        } else {
                            text.setTextColor(0xFF6F747B);
                        }
                        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        text.setLayoutParams(tvLayoutParams);
                        text.setLineSpacing(0f, 1.2f);
                        llDesc.addView(text);
                    }
                    ImageView imageView = new ImageView(getActivity());
                    // Images wider than the screen minus 40dp are scaled down proportionally, and
                    // narrower ones keep their size. Example: 960px available and a 1200×600 image
                    // give 600×960/1200 = 480, so 960×480. Multiplying before dividing keeps the
                    // integer result exact enough.
                    int imageWidth = imgModelList.get(imgIndex).getWidth();
                    int imageHeight = imgModelList.get(imgIndex).getHeight();
                    int finalWodth = screenWidth - DensityUtil.dip2px(getActivity(), 20 * 2);
                    if (imageWidth > finalWodth) {
                        //等比例进行处理
                        imageHeight = (imgModelList.get(imgIndex).getHeight() * (finalWodth)) / imgModelList.get(imgIndex).getWidth();
                        imageWidth = finalWodth;
                    }
                    final LinearLayout.LayoutParams urLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    ImageLoader.getInstance().displayImage(imgModelList.get(imgIndex).getUrl(), imageView);
                    urLayoutParams.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(urLayoutParams);
                    // p holds this image's index for its click listener. The preview opens the
                    // card's full image list at that index.
                    final int p = imgIndex;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewImg(readCardModel.getAppGraphicIntroductionImg(), p);
                        }
                    });
                    llDesc.addView(imageView);
                    sbDesc = new StringBuffer();
                    //跳过图片标记，循环末尾还会再加1
                    i += 19;
                    imgIndex++;
                } else {
                    // At the last index the window is one character long, so appending str adds
                    // just that character before the final flush.
                    if (i == appGraphicIntroduction.length() - 1) {
                        sbDesc.append(str);
                        if (sbDesc.length() > 0) {
                            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            TextView text = new TextView(getActivity());
                            text.setText(sbDesc.toString());
                            if (IsNightMode.equals("0")) {
                                text.setTextColor(0xFF8B919B);
                            } else {
                                text.setTextColor(0xFF6F747B);
                            }
                            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            text.setLayoutParams(tvLayoutParams);
                            text.setLineSpacing(0f, 1.2f);
                            llDesc.addView(text);
                        }
                    } else {
                        sbDesc.append(appGraphicIntroduction.charAt(i));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 预览图片
     */
    public void previewImg(List<EssayImageContentModel> imgModelList, int index) {
        // Builds one checked PhotoModel per non-empty URL, with the path and the big URL both set
        // to that URL. index counts positions in this filtered list. An out-of-range index throws,
        // the catch handles it, and no preview opens.
        try {
            List<PhotoModel> imagePathList = new ArrayList<PhotoModel>();
            for (EssayImageContentModel uploadImageModel : imgModelList) {
                if (!TextUtils.isEmpty(uploadImageModel.getUrl())) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setChecked(true);
                    photoModel.setImagePath(uploadImageModel.getUrl());
                    photoModel.setBigImageUrl(uploadImageModel.getUrl());
                    photoModel.setOriginal("1");
                    imagePathList.add(photoModel);
                }
            }
            Intent _intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
            _intent.putExtra("currImagePath", imagePathList.get(index).getImagePath());
            _intent.putExtra("currImagePosition", index + "");
            _intent.putExtra("photos", (Serializable) imagePathList);
            _intent.putExtra("page", "book");
            ReadCardDetailUnPurchasedActivity.this.startActivity(_intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int getCardBookStoreClass() {
        // Returns -100 when the body is empty or "-2000", or when an exception is thrown before
        // the status is read. Otherwise it returns the server's status.
        int status = -100;
        try {
            final String getUri = getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getcardbookstoreclass&cardid=" + cardID;
            String result = RequestServerUtil.GetDataStringWithHost(getUri,true);
            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                return status;
            }
            JSONObject jsonObject = new JSONObject(result);
            status = jsonObject.getInt("status");
            if (!jsonObject.isNull("message")) {
                message = java.net.URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
            }
            if (status == 1) {
                // The Temp list is replaced by the parsed classitem array, its first class is
                // selected and selectClassIndex goes back to 0. An empty array makes get(0) throw
                // after status is already 1, so 1 is still returned.
                horizontalClassModelsTemp.clear();
                horizontalClassModelsTemp = JSON.parseArray(jsonObject.getString("classitem"), BookStoreClassModel.class);
                horizontalClassModelsTemp.get(0).setSelected(true);
                selectClassIndex = 0;
                //悬浮区View
                horizontalClassModelsTempTab.clear();
                horizontalClassModelsTempTab.addAll(horizontalClassModelsTemp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * 根据卡片类别ID，获取列表数据
     */
    private int getListByCardClassID() {
        // Same -100 fallback as getCardBookStoreClass, so every caller's handler treats -100 as a
        // failed request.
        int status = -100;
        try {
            // Until showData copies the classes, horizontalClassModels is empty, so the first load
            // reads the Temp list. Example: selectClassIndex 2 sends the classid of the third
            // class.
            int classID = horizontalClassModels.size() == 0 ? horizontalClassModelsTemp.get(selectClassIndex).getClassID() : horizontalClassModels.get(selectClassIndex).getClassID();
            // Sends cardid, classid, order, dn fixed at "20" and pagenum. Example: order 3 on page
            // 2 ends the query with "&order=3&dn=20&pagenum=2".
            final String getUri = getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getlistbycardclassid&cardid=" + cardID + "&classid=" + classID + "&order=" + order + "&dn=" + "20" + "&pagenum=" + pagenum;
            String result = RequestServerUtil.GetDataStringWithHost(getUri,true);
            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                return status;
            }
            JSONObject jsonObject = new JSONObject(result);
            status = jsonObject.getInt("status");
            if (!jsonObject.isNull("message")) {
                message = java.net.URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
            }
            if (status == 1) {
                // Status 1 replaces listItemTemp with this page. An empty listitem array leaves it
                // empty, so an append adds nothing and a page-1 reload shows an empty list.
                listItemTemp.clear();
                JSONArray arrayList = jsonObject.getJSONArray("listitem");
                if (arrayList.length() > 0) {
                    for (int i = 0; i < arrayList.length(); i++) {
                        BookStoreDataModel ad = creatModel(arrayList.getJSONObject(i));
                        listItemTemp.add(ad);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * Fields are read in order. A missing or mistyped key throws, the catch handles it, and the
     * model is still returned with the later fields unset, so it still joins the page. productname
     * uses the one-argument URLDecoder.decode, and the other text fields use
     * CommClass.DEFAULT_CODE.
     */
    private BookStoreDataModel creatModel(JSONObject jsonObject) {
        BookStoreDataModel model = new BookStoreDataModel();
        try {
            model.setProductID(jsonObject.getLong("productid"));
            model.setProductName(URLDecoder.decode(jsonObject.getString("productname")));
            model.setProductAuthor(URLDecoder.decode(jsonObject.getString("productauthor"), CommClass.DEFAULT_CODE));
            model.setAppIntroduction(URLDecoder.decode(jsonObject.getString("appintroduction"), CommClass.DEFAULT_CODE));
            model.setPrice(jsonObject.getDouble("pcprice"));
            model.setProductType(jsonObject.getInt("producttype"));
            model.setProductPhoto(jsonObject.getString("productphoto"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }

    /**
     * Null entries are skipped. The Tab list is indexed with the same i, so it must be at least as
     * long as horizontalClassModels. Selecting a new class also resets order to time and pagenum
     * to 1.
     */
    private void switchUI(final int position) {
        try {
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i) == null) continue; //如果绑定的是空的话继续循环
                if (position != i) {
                    horizontalClassModels.get(i).setSelected(false);
                    horizontalClassModelsTab.get(i).setSelected(false);
                } else {
                    //选中当前的要查询的栏目
                    selectClassIndex = position;
                    order = 1;
                    pagenum = 1;
                    horizontalClassModels.get(i).setSelected(true);
                    horizontalClassModelsTab.get(i).setSelected(true);
                }
            }
            bookStoreTabAdapter.notifyDataSetChanged();
            bookStoreTabAdapterTab.notifyDataSetChanged();
            // Offline, -1000 goes to handlerSwitchUI, which clears the list and shows the in-list
            // retry panel. The selection has already moved, so a retry loads the newly chosen
            // class.
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                layoutRelRefreshHead.setVisibility(View.GONE);
                order = 1; //默认按时间排序
                pagenum = 1;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        int status = getListByCardClassID();
                        handlerSwitchUI.sendEmptyMessage(status);
                    }
                });
            } else {
                handlerSwitchUI.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 选择排序方式
     */
    private void OrderView(final int iorder) {
        // order and pagenum are set before the worker starts because getListByCardClassID reads
        // them. The sort labels restyle only when handlerOrder receives status 1.
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefreshHead.setVisibility(View.GONE);
            order = iorder;
            pagenum = 1;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int status = getListByCardClassID();
                    handlerOrder.sendEmptyMessage(status);
                }
            });
        } else {
            ShowTiShi("当前网络异常，请稍后重试");
        }
    }


    /**
     * The active sort label turns dark in day mode or light in night mode, and the others turn
     * grey. The price arrow shows the up image for 3, the down image for 2 and the default image
     * otherwise. Both bars get identical styling, and any other order value leaves the styles
     * unchanged.
     */
    private void setOrderStyle() {
        switch (order) {
            case 1:
                if (IsNightMode.equals("0")) {
                    tvOrdertime.setTextColor(0xff212732);
                    tvOrderprice.setTextColor(0xff8b919b);
                    tvOrderheat.setTextColor(0xff8b919b);

                    tvOrdertimeTab.setTextColor(0xff212732);
                    tvOrderpriceTab.setTextColor(0xff8b919b);
                    tvOrderheatTab.setTextColor(0xff8b919b);
                    ivOrderPrice.setImageResource(R.drawable.order_default);
                    ivOrderPriceTab.setImageResource(R.drawable.order_default);

                } else {
                    tvOrdertime.setTextColor(0xffa6abb3);
                    tvOrderprice.setTextColor(0xff6f747b);
                    tvOrderheat.setTextColor(0xff6f747b);

                    tvOrdertimeTab.setTextColor(0xffa6abb3);
                    tvOrderpriceTab.setTextColor(0xff6f747b);
                    tvOrderheatTab.setTextColor(0xff6f747b);
                    ivOrderPrice.setImageResource(R.drawable.order_default_1);
                    ivOrderPriceTab.setImageResource(R.drawable.order_default_1);
                }
                break;
            case 2:
                if (IsNightMode.equals("0")) {
                    tvOrdertime.setTextColor(0xff8b919b);
                    tvOrderprice.setTextColor(0xff212732);
                    tvOrderheat.setTextColor(0xff8b919b);

                    tvOrdertimeTab.setTextColor(0xff8b919b);
                    tvOrderpriceTab.setTextColor(0xff212732);
                    tvOrderheatTab.setTextColor(0xff8b919b);
                    ivOrderPrice.setImageResource(R.drawable.read_card_by_down);
                    ivOrderPriceTab.setImageResource(R.drawable.read_card_by_down);
                } else {
                    tvOrdertime.setTextColor(0xff6f747b);
                    tvOrderprice.setTextColor(0xffa6abb3);
                    tvOrderheat.setTextColor(0xff6f747b);

                    tvOrdertimeTab.setTextColor(0xff6f747b);
                    tvOrderpriceTab.setTextColor(0xffa6abb3);
                    tvOrderheatTab.setTextColor(0xff6f747b);
                    ivOrderPrice.setImageResource(R.drawable.read_card_by_down_1);
                    ivOrderPriceTab.setImageResource(R.drawable.read_card_by_down_1);
                }
                break;
            case 3:
                if (IsNightMode.equals("0")) {
                    tvOrdertime.setTextColor(0xff8b919b);
                    tvOrderprice.setTextColor(0xff212732);
                    tvOrderheat.setTextColor(0xff8b919b);

                    tvOrdertimeTab.setTextColor(0xff8b919b);
                    tvOrderpriceTab.setTextColor(0xff212732);
                    tvOrderheatTab.setTextColor(0xff8b919b);
                    ivOrderPrice.setImageResource(R.drawable.read_card_by_up);
                    ivOrderPriceTab.setImageResource(R.drawable.read_card_by_up);
                } else {
                    tvOrdertime.setTextColor(0xff6f747b);
                    tvOrderprice.setTextColor(0xffa6abb3);
                    tvOrderheat.setTextColor(0xff6f747b);

                    tvOrdertimeTab.setTextColor(0xff6f747b);
                    tvOrderpriceTab.setTextColor(0xffa6abb3);
                    tvOrderheatTab.setTextColor(0xff6f747b);
                    ivOrderPrice.setImageResource(R.drawable.read_card_by_up_1);
                    ivOrderPriceTab.setImageResource(R.drawable.read_card_by_up_1);
                }
                break;
            case 4:
                if (IsNightMode.equals("0")) {
                    tvOrdertime.setTextColor(0xff8b919b);
                    tvOrderprice.setTextColor(0xff8b919b);
                    tvOrderheat.setTextColor(0xff212732);

                    tvOrdertimeTab.setTextColor(0xff8b919b);
                    tvOrderpriceTab.setTextColor(0xff8b919b);
                    tvOrderheatTab.setTextColor(0xff212732);
                    ivOrderPrice.setImageResource(R.drawable.order_default);
                    ivOrderPriceTab.setImageResource(R.drawable.order_default);
                } else {
                    tvOrdertime.setTextColor(0xff6f747b);
                    tvOrderprice.setTextColor(0xff6f747b);
                    tvOrderheat.setTextColor(0xffa6abb3);

                    tvOrdertimeTab.setTextColor(0xff6f747b);
                    tvOrderpriceTab.setTextColor(0xff6f747b);
                    tvOrderheatTab.setTextColor(0xffa6abb3);
                    ivOrderPrice.setImageResource(R.drawable.order_default_1);
                    ivOrderPriceTab.setImageResource(R.drawable.order_default_1);
                }
                break;
        }
    }

    /**
     * Results of bottom-of-list loads. Failure codes show the network toast for 3000ms, 1 or 2
     * appends the page and 10001 shows message. Every status hides the loading view and clears
     * isLoadingData, including statuses with no case.
     */
    private Handler handlerUpRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;

                    case 1:
                    case 2:
                        listItem.addAll(listItemTemp);
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        layoutLineList.setVisibility(View.VISIBLE);
                        break;
                    case 10001:
                        ShowTiShi(message, 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoadingData = false;
            }
        }
    };

    /**
     * Results of sort changes. Status 1 replaces the list with the new page 1, scrolls back to the
     * saved position and restyles the sort labels. Failures only toast.
     */
    private Handler handlerOrder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1:
                        if (listItem.size() > 0) listItem.clear();
                        listItem.addAll(listItemTemp);
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        layoutLineList.setVisibility(View.VISIBLE);

                        //恢复之前的滚动位置
                        MLog.d("handlerSwitchUI", "firstVisiblePosition:" + firstVisiblePosition + "scrollY:" + scrollY);
                        lvList.smoothScrollToPositionFromTop(firstVisiblePosition, scrollY);
                        setOrderStyle();
                        break;
                    case 10001:
                        ShowTiShi(message);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoadingData = false;
            }
        }
    };

    /**
     * Results of class switches and the in-list retry. Failure codes -1000 and -100 and status
     * 10001 empty the list, hide the sort row and show the in-list retry panel, and 10001 also
     * shows message. Status 1 replaces the list and status 2 appends.
     */
    private Handler handlerSwitchUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000:
                    case -100:
                        layoutLineList.setVisibility(View.GONE);
                        layoutRelRefreshHead.setVisibility(View.VISIBLE);
                        listItem.clear();
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (listItem.size() > 0) listItem.clear();
                        listItem.addAll(listItemTemp);
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        layoutLineList.setVisibility(View.VISIBLE);

                        //恢复之前的滚动位置
                        MLog.d("handlerSwitchUI", "firstVisiblePosition:" + firstVisiblePosition + "scrollY:" + scrollY);
                        lvList.smoothScrollToPositionFromTop(firstVisiblePosition, scrollY);
                        setOrderStyle();
                        break;
                    case 2:
                        listItem.addAll(listItemTemp);
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        layoutLineList.setVisibility(View.VISIBLE);
                        break;
                    case 10001:
                        layoutLineList.setVisibility(View.GONE);
                        layoutRelRefreshHead.setVisibility(View.VISIBLE);
                        listItem.clear();
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        ShowTiShi(message, 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoadingData = false;
            }
        }
    };

    /**
     * Results of the first-load chain from initData. A failure while the list is still INVISIBLE
     * shows the full-page retry panel and a solid head. A failure after a success only toasts.
     * This handler never touches isLoadingData, which only bottom-of-list loads set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                        if (lvList.getVisibility() == View.INVISIBLE) {
                            //首次加载失败
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            if (IsNightMode.equals("0")) {
                                btnReturnPlus.setImageResource(R.drawable.ic_return);
                                ivShare.setImageResource(R.drawable.ic_share_black);
                                tvTitle.setTextColor(Color.BLACK);
                                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                                StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                            } else {
                                btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                                ivShare.setImageResource(R.drawable.ic_fb_share_night);
                                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                            }
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                        break;

                    case 1:
                        showData();
                        break;

                    // 10001 always shows message. The full-page retry panel appears only while the
                    // first load has not yet succeeded.
                    case 10001:
                        ShowTiShi(message);
                        if (lvList.getVisibility() == View.INVISIBLE) {
                            //首次加载失败
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            if (IsNightMode.equals("0")) {
                                btnReturnPlus.setImageResource(R.drawable.ic_return);
                                ivShare.setImageResource(R.drawable.ic_share_black);
                                tvTitle.setTextColor(Color.BLACK);
                                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                                StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                            } else {
                                btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                                ivShare.setImageResource(R.drawable.ic_fb_share_night);
                                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
                                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Passes the parent cardID and the ID of the child card currently selected in the card row.
     * Callers check login and network first.
     */
    public void toBuy() {
        buyReadCardLayout.toBuy(cardID, smallReadCardListAdapter.getSelectedCardModel().getCardID());
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            layoutLineCnt.setBackgroundColor(0xffffffff);
            divider2.setBackgroundColor(0xffd5d6d8);
            divider2tab.setBackgroundColor(0xffd5d6d8);

            vDivider4.setBackgroundColor(0xffefeff4);
            layoutClassList.setBackgroundColor(0xffffffff);
            layoutClassListTab.setBackgroundColor(0xffffffff);
            btnTryRefreshHead.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            btnTryRefreshHead.setTextColor(Color.parseColor("#8a8a8a"));
            txtTryRefreshHead.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefreshHead.setImageResource(R.drawable.ic_refresh);
            //详情页上部
            ivBgCover.setImageResource(R.drawable.ic_read_card_detail_bg_cover);
            tvChooseReadCardText.setTextColor(0xFF333333);
            vDivider1.setBackgroundColor(0xFFefeff4);
            tvBookInnerText.setTextColor(0xFF333333);
            vDivider3.setBackgroundColor(0xFFefeff4);
            tvIntroduceText.setTextColor(0xFF333333);
            vDivider1.setBackgroundColor(0xFFefeff4);
            lvList.setBackgroundColor(Color.WHITE);
            tvChooseReadCardText.setBackgroundColor(0xffffffff);
            vDividerHead.setBackgroundColor(0xffd8d8d8);

            //初始数据没有网络
            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            layoutLineCnt.setBackgroundResource(R.color.bg_level_2_night);
            layoutClassList.setBackgroundResource(R.color.bg_level_2_night);
            layoutClassListTab.setBackgroundResource(R.color.bg_level_2_night);
            divider2.setBackgroundResource(R.color.line_night);
            divider2tab.setBackgroundResource(R.color.line_night);

            vDivider4.setBackgroundResource(R.color.bg_level_1_night);
            btnTryRefreshHead.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            btnTryRefreshHead.setTextColor(Color.parseColor("#898989"));
            txtTryRefreshHead.setTextColor(Color.parseColor("#666666"));
            imgTryRefreshHead.setImageResource(R.drawable.ic_refresh_1);
            //详情页上部
            ivBgCover.setImageResource(R.drawable.ic_read_card_detail_bg_cover_night);
            tvChooseReadCardText.setTextColor(getResources().getColor(R.color.text_tit_night));
            vDivider1.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            tvBookInnerText.setTextColor(getResources().getColor(R.color.text_tit_night));
            vDivider3.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            tvIntroduceText.setTextColor(getResources().getColor(R.color.text_tit_night));
            vDivider1.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            lvList.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
            tvChooseReadCardText.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
            vDividerHead.setBackgroundColor(getResources().getColor(R.color.line_night));
            //初始数据没有网络
            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        if (smallReadCardListAdapter != null)
            smallReadCardListAdapter.notifyDataSetChanged();
        if (readCardBookListInnerAdapter != null)
            readCardBookListInnerAdapter.notifyDataSetChanged();
        if (bookStoreTabAdapter != null)
            bookStoreTabAdapter.notifyDataSetChanged();
        if (bookStoreTabAdapterTab != null)
            bookStoreTabAdapterTab.notifyDataSetChanged();

        if (readCardDetailUnPurchasedAdapter != null) {
            readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
        }
        setOrderStyle();
        updateHeadUI();
        updateDescColor();
    }

    /**
     * Recolours only the TextView children of llDesc with the same colours showDescription uses.
     * Image children fail the instanceof check and are left alone.
     */
    private void updateDescColor() {
        try {
            if (llDesc.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < llDesc.getChildCount(); i++) {
                    if (llDesc.getChildAt(i) instanceof TextView) {
                        TextView childAt = (TextView) llDesc.getChildAt(i);
                        if (IsNightMode.equals("0")) {
                            childAt.setTextColor(0xFF8B919B);
                        } else {
                            childAt.setTextColor(0xFF6F747B);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back is layered: an open coupon chooser closes first, then a visible purchase panel hides,
     * and only then is instance cleared and the page finished.
     */
    public void closePage() {
        if (buyReadCardLayout.testSelectCouponIsVisible()) {
            buyReadCardLayout.closeSelectCoupon();
            return;
        }
        if (buyReadCardLayout.getVisibility() == View.VISIBLE) {
            buyReadCardLayout.setVisibility(View.GONE);
            return;
        }
        instance = null;
        finish();
    }

    @Override
    public void onResume() {
        // userID is re-read so a login made in LoginBack counts on return. If the pay-finished
        // dialog is showing with no result status yet, askServer runs before super.onResume.
        userID = sh.ReadItem("userid");
        try {
            if (buyReadCardLayout.payFinishedConfirmDialog != null &&
                    buyReadCardLayout.payFinishedConfirmDialog.isShowing()) {
                if (buyReadCardLayout.resultStatus == null || buyReadCardLayout.resultStatus.equals("")) {
                    buyReadCardLayout.askServer();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closePage may already have cleared instance, so this only clears what is left.
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closePage and is consumed, so the default finish never runs while a
        // panel is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
