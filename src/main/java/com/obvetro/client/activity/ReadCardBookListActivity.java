/*
 * Shows the books bundled in one reading card: a header with the card's image, dates, remaining
 * days, gift amounts and share and buy actions, then a class bar with sort buttons, then a paged
 * book list. initData starts a chain of three readcard.ashx requests on a pool thread (card info,
 * the card's classes, then the first page of the first class) and posts one result code to a
 * Handler that fills the views on the main thread. Class switches, sort changes, retries and
 * scroll-to-end paging each fetch one page in the background and report to their own Handler. They
 * share the temp lists, order, pagenum, selectClassIndex and the isLoadingData flag, which paging,
 * class switches and sort changes check before starting. A floating copy of the class and sort bar
 * appears once the inline one scrolls under the title, and the two are kept in step for selection,
 * sort style and horizontal scroll.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.obvetro.client.adapter.ReadCardDetailUnPurchasedAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreTabAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 畅读卡书籍列表
 */
public class ReadCardBookListActivity extends ActivityBase {
    /**
     * Set in onCreate and cleared in closePage, so getInstance returns null before the page is
     * created and after it closes through closePage.
     */
    private static ReadCardBookListActivity instance = null;//当前Activity的实例
    private RecyclerView horizontalRecyclerView,horizontalRecyclerViewTab;
    private ImageView ivBg, ivShare;
    private LinearLayout layoutFrameSearch, layoutSearch, layoutClassList, layoutClassListTab, layoutLineList, layoutLineListTab;
    private ListView lvList;
    private RelativeLayout layoutRelGive, layoutRelCard, layoutHeadBg, layoutReturnPlus,
            layoutRelOrdertime, layoutRelOrderprice, layoutRelOrderheat, layoutLineCnt, layoutRelRefreshHead;
    private RelativeLayout layoutRelOrdertimeTab,layoutRelOrderpriceTab,layoutRelOrderheatTab;
    private TextView tip1,tvCardName, tvCardInfo, tvGiveInfo, tvGiveSelectTip, tvDay, tvOrdertime, tvOrderprice, tvOrderheat, tvOrderpriceTab;
    private TextView tvOrdertimeTab,tvOrderheatTab;
    private Button btnPurchaseRecord, btnTryRefreshHead;
    private TextView txtTryRefreshHead;
    private ImageView imgTryRefreshHead,imgSearch,imgTryRefresh;
    private ImageButton btnReturnPlus;
    private TextView tvTitle,tvSearch, tvTime;
    private TextView tvBuy;
    private View vDividerHead;//标题与内容区分隔线

    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;

    private RelativeLayout rlNightFrame;
    private ImageView ivOrderPrice,ivOrderPriceTab,ivDirect;
    private View divider1, divider2, divider2tab, divider3;
    /**
     * Read from the Intent extra "cardID", 0 when absent; sent in every request and forwarded to
     * each page this screen opens.
     */
    private int cardID;
    private int bookcount;
    private double bookamount;//图书总价值（元）
    private int iswholestationcard;//	是否是全站卡;0:不是全站卡 1:是全站卡
    public int ispurchased;//	是否购买过。0：没有购买过 1：有购买过
    private int overplusdays;//	剩余天数
    /**
     * updateBuyUI disables the buy bar when this is 0 and enables it for any other value.
     */
    private int onsale;
    /**
     * Start and end of the card in epoch milliseconds; showData formats them with
     * CommClass.sdf_ymd_1, and DateFormat.format accepts a Long as milliseconds.
     */
    private long starttime;
    private long endtime;
    private double overplusgiveamount;//	赠送赠书的剩余金额（元）
    private double overallgiveamount;//赠送赠书的总金额（元）
    private int ischoosedebook;//	是否任选一本;1:是
    /**
     * message is written by background requests whenever a reply carries a "message" field and
     * read by the handlers for code 10001, so it holds the last message any request decoded.
     */
    private String shareurl = "", sharetitle = "", sharetext = "", cardname = "", imagepath = "", message = "";
    /**
     * Child card whose price the buy bar shows; getCardOverallInfo picks the one with the lowest
     * average monthly price and never clears this field, so it survives a retry.
     */
    private ReadCardModel selectReadCardModel = null;

    /**
     * The *Temp lists are filled on the worker thread and showData copies them into the lists the
     * adapters hold, so adapters only see changes made on the main thread. The Tab pair feeds the
     * floating bar and holds the same model objects as the inline pair.
     */
    private List<BookStoreClassModel> horizontalClassModels, horizontalClassModelsTemp;//服务器下来的分类
    private List<BookStoreClassModel> horizontalClassModelsTab, horizontalClassModelsTempTab;
    /**
     * listItem is the adapter's list; listItemTemp receives each parsed page, and the handlers
     * either replace listItem with it (first page) or append it (later pages).
     */
    private List<BookStoreDataModel> listItem, listItemTemp;//图书列表
    private List<ReadCardModel> childListItem, childListItemTemp;//子卡信息
    private ReadCardDetailUnPurchasedAdapter readCardDetailUnPurchasedAdapter;
    private BookStoreTabAdapter bookStoreTabAdapter, bookStoreTabAdapterTab;
    private LinearLayoutManager linearLayoutManager,linearLayoutManagerTab;
    public static ReadCardBookListActivity getInstance() {
        return instance;
    }

    //更新赠书剩余金额
    public Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        tvGiveInfo.setText("赠送赠书金额" + CommClass.decimalFormat4.format(overallgiveamount) + "元，剩余" + CommClass.decimalFormat4.format(msg.obj) + "元");
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 1-based page of the current class and order. Class switches, sort changes and the inline
     * retry reset it to 1; scroll-to-end paging raises it and lowers it again when a page fails.
     */
    private int pagenum = 1;
    /**
     * Receives the status of a load-more request. On 1 the new page is appended; the failure codes
     * and 10001 only show a toast and leave the list as it is. The finally block clears
     * isLoadingData for every code, which is what lets the next scroll to the end fetch again.
     */
    private Handler handlerUpRefresh = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // The loading overlay is hidden first, for every code including ones no case
                // handles.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                        // All three failure codes get the same network toast, shown for 3000 ms.
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        break;
                    case 1://成功
                        // Appends without clearing: listItemTemp holds only the new page, so page
                        // 2's 20 books follow page 1's 20 and the list grows to 40.
                        listItem.addAll(listItemTemp);
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        layoutLineList.setVisibility(View.VISIBLE);

                        break;
                    case 10001:
                        ShowTiShi(message,3000);
                        break;
                    default:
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
     * Sort order sent as the order parameter: per setOrderStyle's labels, 1 is newest, 2 and 3 are
     * the two price directions and 4 is heat. Tapping price moves to 3 unless the order is already
     * 3, in which case it moves to 2, so repeated taps alternate 3, 2, 3.
     */
    private int order = 1;
    /**
     * Receives a sort-change result; arg1 and arg2 carry the order and page that were in force
     * before the change. Any status other than 1 restores them, so a failed switch from order 1
     * page 3 to heat (order 4, page 1) puts back 1 and 3 while the old list stays on screen. On
     * success the first page replaces the list, the view returns to the saved position and both
     * sort bars are restyled.
     */
    private Handler handlerOrder = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                if (msg.what != 1) {
                    order = msg.arg1;
                    pagenum = msg.arg2;
                }
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1://成功
                        if(listItem.size() > 0){
                            listItem.clear();
                        }
                        listItem.addAll(listItemTemp);

                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();

                        layoutLineList.setVisibility(View.VISIBLE);
                        MLog.d("handlerSwitchUI","firstVisiblePosition:" + firstVisiblePosition + "scrollY:" + scrollY);
                        // Returns the list to the row and pixel offset saved by the scroll
                        // listener, so the swap of data does not jump the view back to the top.
                        lvList.smoothScrollToPositionFromTop(firstVisiblePosition,scrollY);

                        setOrderStyle();

                        break;
                    case 10001:
                        ShowTiShi(message);
                        break;
                    default:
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
     * Index into both class lists of the selected class; getListByCardClassID reads the class id
     * through it, and getCardBookStoreClass resets it to 0.
     */
    private int selectClassIndex = 0;
    /**
     * Receives the results of class switches and the inline retry. On -1000, -100 or 10001 the
     * list is emptied, the sort row hidden and the inline retry shown inside the second header; on
     * 1 the first page replaces the list; on 2 the page is appended. isLoadingData is cleared in
     * finally.
     */
    private Handler handlerSwitchUI = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000:
                    case -100:
                    case 10001:
                        if(msg.what == 10001){
                            ShowTiShi(message,3000);
                        }
                        // Only the book area is swapped for the retry view, so the card header
                        // above stays visible and usable.
                        layoutLineList.setVisibility(View.GONE);
                        layoutRelRefreshHead.setVisibility(View.VISIBLE);

                        listItem.clear();
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();

                        break;
                    case 1://成功
                        if(listItem.size() > 0){
                            listItem.clear();
                        }
                        listItem.addAll(listItemTemp);

                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();

                        layoutLineList.setVisibility(View.VISIBLE);
                        MLog.d("handlerSwitchUI","firstVisiblePosition:" + firstVisiblePosition + "scrollY:" + scrollY);
                        lvList.smoothScrollToPositionFromTop(firstVisiblePosition,scrollY);

                        setOrderStyle();
                        break;
                    case 2://下滑更新
                        listItem.addAll(listItemTemp);
                        readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
                        layoutLineList.setVisibility(View.VISIBLE);
                        break;
                    default:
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
     * Receives the single result code of the full load from getCardOverallInfo. On 1 it calls
     * showData. On any failure code it shows the full-page retry layout 400 ms later and switches
     * the title bar to its opaque style for the current mode, because the list with the card image
     * stays hidden. It has no isLoadingData reset, as the full load never sets that flag.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000:
                    case -1000:
                    case -100:
                    case 10001:
                        if(msg.what == 10001){
                            ShowTiShi(message);
                        }

                        layoutRelHead.postDelayed(new Runnable() {
                            public void run() {
                                Log.i("xxxxxxxx", "111111111111");
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                                // Throughout this class IsNightMode "0" selects the day branch and
                                // any other value the night branch.
                                if(IsNightMode.equals("0")){
                                    btnReturnPlus.setImageResource(R.drawable.ic_return);
                                    ivShare.setImageResource(R.drawable.ic_share_black);
                                    tvTitle.setTextColor(0xFF000000);

                                    layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));

                                    vDividerHead.setBackgroundColor(0xffd8d8d8);
                                    vDividerHead.setVisibility(View.VISIBLE);
                                }else {
                                    btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                                    ivShare.setImageResource(R.drawable.ic_fb_share_night);
                                    tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                    layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));

                                }

                            }
                        },400);
                        break;
                    case 1:
                        showData();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * instance is published before initView and initData run, so getInstance already returns this
     * page while the first load is in progress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initView();
        initData();
    }

    /**
     * initView must have run first, because the full load uses the lists and views it creates. The
     * list stays INVISIBLE until showData, so the empty headers are not shown while loading.
     */
    private void initData() {
        cardID = getIntent().getIntExtra("cardID", 0);
        lvList.setVisibility(View.INVISIBLE);
        layoutRelRefresh.setVisibility(View.GONE);
        getCardOverallInfo();
    }

    /**
     * First list header; updateHeadUI reads its top offset to know how far the page has scrolled.
     */
    private View header;
    private int firstVisiblePosition;//第一个可见的Item
    /**
     * Header top recorded by the previous updateHeadUI call.
     */
    private int currHeadScrolledY;
    /**
     * Builds the views and wires every listener. Order matters here: both header views are found
     * before setResourceByIsNightMode colors them, listItem and its adapter exist before the
     * scroll listener can page, and the class bar adapters are created after the night-mode call,
     * which is why that call null-checks them.
     */
    private void initView() {
        // These flags let the layout extend under the status bar; further down the head bar gets
        // the status bar height as top padding so its buttons and title stay below it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.layout_read_card_book_list);
        //初始化一些头部信息
        initBaseUI();

        lvList = (ListView) findViewById(R.id.lv_list);

        layoutLineCnt = (RelativeLayout) findViewById(R.id.layout_line_cnt);

        // lvList is passed only for layout params, with attach false; the view is attached through
        // addHeaderView further down.
        header = getLayoutInflater().inflate(R.layout.header_read_card_book_list, lvList, false);
        layoutHeadBg = header.findViewById(R.id.layout_head_bg);
        layoutRelCard = (RelativeLayout) header.findViewById(R.id.layout_rel_card);
        ivBg = (ImageView) header.findViewById(R.id.iv_bg);
        tvCardName = (TextView) header.findViewById(R.id.tv_card_name);
        tvTime = (TextView) header.findViewById(R.id.tv_time);
        btnPurchaseRecord = (Button) header.findViewById(R.id.btn_purchase_record);
        tvDay = (TextView) header.findViewById(R.id.tv_day);
        tip1 = header.findViewById(R.id.tip1);
        divider1 = header.findViewById(R.id.divider1);
        tvCardInfo = (TextView) header.findViewById(R.id.tv_card_info);
        divider2 = header.findViewById(R.id.divider2);
        tvGiveInfo = (TextView) header.findViewById(R.id.tv_give_info);
        tvGiveSelectTip = (TextView) header.findViewById(R.id.tv_give_select_tip);
        ivDirect = (ImageView) header.findViewById(R.id.iv_direct);
        layoutFrameSearch = (LinearLayout) header.findViewById(R.id.layout_frame_search);
        layoutSearch = (LinearLayout) header.findViewById(R.id.layout_search);
        imgSearch = (ImageView) header.findViewById(R.id.img_search);
        tvSearch = (TextView) header.findViewById(R.id.tv_search);
        layoutRelGive = header.findViewById(R.id.layout_rel_give);//任选一本----查看(已选图书)
        tvSearch.setText("搜索畅读卡内好书");

        // The inline class and sort bar lives in a second list header, while the matching *Tab
        // views below come from the activity layout and form the floating copy shown when this
        // header scrolls under the title.
        View headerTab = getLayoutInflater().inflate(R.layout.header_read_card_book_list_tab, lvList, false);
        layoutClassList = (LinearLayout) headerTab.findViewById(R.id.layout_class_list);
        horizontalRecyclerView = (RecyclerView) headerTab.findViewById(R.id.recyclerViewClassList);
        layoutLineList = (LinearLayout) headerTab.findViewById(R.id.layout_line_list);
        layoutRelOrdertime = (RelativeLayout) headerTab.findViewById(R.id.layout_rel_ordertime);
        tvOrdertime = (TextView) headerTab.findViewById(R.id.tv_ordertime);
        layoutRelOrderprice = (RelativeLayout) headerTab.findViewById(R.id.layout_rel_orderprice);
        tvOrderprice = (TextView) headerTab.findViewById(R.id.tv_orderprice);
        ivOrderPrice = (ImageView) headerTab.findViewById(R.id.iv_order_price);
        layoutRelOrderheat = (RelativeLayout) headerTab.findViewById(R.id.layout_rel_orderheat);
        tvOrderheat = (TextView) headerTab.findViewById(R.id.tv_orderheat);
        layoutRelRefreshHead = (RelativeLayout) headerTab.findViewById(R.id.layout_rel_refresh_head);
        btnTryRefreshHead = (Button) headerTab.findViewById(R.id.btnTryRefresh_head);
        txtTryRefreshHead = (TextView) headerTab.findViewById(R.id.txtTryRefresh_head);
        imgTryRefreshHead = (ImageView) headerTab.findViewById(R.id.imgTryRefresh_head);
        //刷新按钮默认隐藏
        layoutRelRefreshHead.setVisibility(View.GONE);
        divider3 = headerTab.findViewById(R.id.divider3);

        layoutClassListTab = (LinearLayout) findViewById(R.id.layout_class_list_tab);
        horizontalRecyclerViewTab = (RecyclerView) findViewById(R.id.recyclerViewClassListTab);
        divider2tab = findViewById(R.id.divider2tab);
        layoutLineListTab = (LinearLayout) findViewById(R.id.layout_line_list_tab);
        layoutRelOrdertimeTab = (RelativeLayout) findViewById(R.id.layout_rel_ordertime_tab);
        tvOrdertimeTab = (TextView) findViewById(R.id.tv_ordertime_tab);
        layoutRelOrderpriceTab = (RelativeLayout) findViewById(R.id.layout_rel_orderprice_tab);
        tvOrderpriceTab = (TextView) findViewById(R.id.tv_orderprice_tab);
        ivOrderPriceTab = (ImageView) findViewById(R.id.iv_order_price_tab);
        layoutRelOrderheatTab = (RelativeLayout) findViewById(R.id.layout_rel_orderheat_tab);
        tvOrderheatTab = (TextView) findViewById(R.id.tv_orderheat_tab);
        // The floating bar starts hidden; onScroll in the list's listener decides when to show it.
        layoutClassListTab.setVisibility(View.INVISIBLE);

        layoutReturnPlus = (RelativeLayout) findViewById(R.id.layout_return_plus);

        btnReturnPlus = (ImageButton) findViewById(R.id.btn_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivShare = (ImageView) findViewById(R.id.iv_share);

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a card info load has set a non-empty shareurl; showData
                // also hides the icon in that case. Otherwise the title, URL and text go to
                // UmShareUtil.shareUrl.
                if (TextUtils.isEmpty(shareurl)) {
                    return;
                }
                //分享
                UmShareUtil umShareUtil = new UmShareUtil(getActivity());
                umShareUtil.shareUrl(sharetitle, shareurl, sharetext);
            }
        });

        layoutReturnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        vDividerHead = findViewById(R.id.v_divider_head);
        layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
        txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
        imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);

        rlNightFrame = (RelativeLayout) findViewById(R.id.rl_night_frame);

        //中间刷新
        btnTryRefreshHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    layoutRelRefreshHead.setVisibility(View.GONE);
                    pagenum = 1;
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            //重新加载第一页
                            int status = getListByCardClassID();
                            handlerSwitchUI.sendEmptyMessage(status);
                        }
                    });
                }
            }
        });
        //顶层刷新
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    lvList.setVisibility(View.INVISIBLE);
                    layoutRelRefresh.setVisibility(View.GONE);
                    getCardOverallInfo();
                }
            }
        });

        tvBuy = (TextView) findViewById(R.id.tv_buy);
        tvBuy.setVisibility(View.GONE);
        // Opens the purchase page for this card; updateBuyUI disables the bar when the card is off
        // sale, and showData makes it visible only after a successful load.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    Intent intent = new Intent();
                    intent.putExtra("cardID", cardID);
                    intent.setClass(getActivity(), ReadCardToPurchaseActivity.class);
                    startActivity(intent);
                } else {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
            }
        });

        //进入搜索页面
        layoutFrameSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cardID", cardID);
                intent.setClass(getActivity(), ReadCardSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
            }
        });

        layoutRelGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看已选图书
                Intent intent = new Intent();
                intent.putExtra("cardID", cardID);
                intent.setClass(getActivity(), SelectedBookActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the sort already active does nothing. The inline and floating buttons for each
        // sort share the same logic, so both bars behave alike.
        layoutRelOrdertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == 1) {
                    return;
                }
                OrderView(1);
            }
        });

        layoutRelOrdertimeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == 1) {
                    return;
                }
                OrderView(1);
            }
        });

        // Price toggles between its two orders: from 1 or 4 it goes to 3, from 3 to 2, and from 2
        // back to 3.
        layoutRelOrderprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != 3) {
                    OrderView(3);
                } else {
                    OrderView(2);
                }
            }
        });

        layoutRelOrderpriceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != 3) {
                    OrderView(3);
                } else {
                    OrderView(2);
                }
            }
        });

        layoutRelOrderheat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == 4) {
                    return;
                }
                OrderView(4);
            }
        });

        layoutRelOrderheatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == 4) {
                    return;
                }
                OrderView(4);
            }
        });

        // The adapter keeps this list by reference, so later code mutates it with clear and addAll
        // and never assigns a new list to the field.
        listItem = new ArrayList<>();
        listItemTemp = new ArrayList<>();
        readCardDetailUnPurchasedAdapter = new ReadCardDetailUnPurchasedAdapter(getActivity(), listItem);
        // Both headers are added before setAdapter and with isSelectable false, so taps on them
        // reach only their own listeners and not the item click.
        lvList.addHeaderView(header, null, false);
        lvList.addHeaderView(headerTab, null, false);
        lvList.setAdapter(readCardDetailUnPurchasedAdapter);
        // Uses the position the adapter reports as an index into listItem and forwards the card
        // id, product type and product id to the detail page.
        readCardDetailUnPurchasedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("cardID", cardID);
                intent.putExtra("producttype", listItem.get(position).getProductType());
                intent.putExtra("productid", listItem.get(position).getProductID());
                startActivity(intent);
            }
        });


        // Handles image pausing, saves the scroll position, starts paging when the end is reached,
        // and on every frame restyles the title bar and shows or hides the floating class bar.
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused during touch scrolling and flinging and resumed at rest,
                // so images are only fetched and decoded while the list is still.
                try {
                    switch (scrollState) {
                        case SCROLL_STATE_FLING:
                            ImageLoader.getInstance().pause();
                            break;
                        case SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The position is saved only at rest, while scrollY, the first visible child's top
                // in pixels or 0 with no children, is refreshed on every state change; the reload
                // handlers pass both to smoothScrollToPositionFromTop.
                if (scrollState == SCROLL_STATE_IDLE) {
                    firstVisiblePosition = lvList.getFirstVisiblePosition();
                }

                if (readCardDetailUnPurchasedAdapter != null) {
                    View firstVisiView = lvList.getChildAt(0);
                    scrollY = firstVisiView != null ? firstVisiView.getTop() : 0;
                }

                //最后一个显示出来
                if (view.getLastVisiblePosition() == view.getCount() - 1 && listItem.size() > 0) {
                    //判断正在加载
                    if (isLoadingData) {
                        return;
                    }
                    if (NetworkManager.isConnection()) {
                        isLoadingData = true;
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                //加载更多
                                pagenum++;
                                int status = getListByCardClassID();
                                if (status != 1) {
                                    pagenum--;
                                    if (pagenum <= 1) {
                                        pagenum = 1;
                                    }
                                }
                                handlerUpRefresh.sendEmptyMessage(status);
                            }
                        });
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
            }

            // Runs on every scroll frame: restyles the title bar and decides whether the floating
            // class bar is shown.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                updateHeadUI();

                int[] location = new int[2];
                layoutClassList.getLocationOnScreen(location);
                int l = location[0];//分类栏在屏幕上的x坐标
                int n = location[1];//分类栏在屏幕上的y坐标
                int[] location1 = new int[2];
                vDividerHead.getLocationOnScreen(location1);
                int left = location1[0];//标题分隔线在屏幕上的x坐标
                int top = location1[1];//标题分隔线在屏幕上的y坐标

                //分类栏滚到标题下方时显示悬浮的分类栏
                if(n != 0) {
                    if (n <= top) {
                        layoutClassListTab.setVisibility(View.VISIBLE);
                    } else {
                        layoutClassListTab.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

        setResourceByIsNightMode(IsNightMode);

        // Pads the head bar by the status bar height, since the window flags above let the layout
        // start under the status bar.
        int statusHeight = CommClass.getStatusBarHeight(getApplicationContext());
        layoutRelHead.setPadding(0, statusHeight, 0, 0);

        //设置默认（白天）的一些资源隐藏的值
        btnReturnPlus.setImageResource(R.drawable.btn_return_home);
        tvTitle.setTextColor(0xFFffffff);
        ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);
        vDividerHead.setVisibility(View.GONE);

        //设置状态栏文字颜色（true:黑色;false:白色）
        CommClass.setStatusBarTextColor(getActivity(), false);


        horizontalClassModels = new ArrayList<>();
        horizontalClassModelsTemp = new ArrayList<>();
        bookStoreTabAdapter = new BookStoreTabAdapter(horizontalClassModels, getActivity());
        horizontalRecyclerView.setAdapter(bookStoreTabAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        // Horizontal scroll is mirrored to the floating bar only while the inline bar is the one
        // in use (floating INVISIBLE), and the floating bar's listener mirrors back only while it
        // is VISIBLE, so the scrollBy calls never bounce back and forth between the two.
        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutClassListTab.getVisibility() == View.INVISIBLE) {
                    horizontalRecyclerViewTab.scrollBy(dx, dy);
                    Log.i("horizontalRecyclerView", "dx:" + dx + "===dy:" + dy);
                }
            }
        });

        // Taps on the already selected class are ignored; otherwise switchUI selects it in both
        // bars and loads its first page.
        bookStoreTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectClassIndex == position) {
                    return;
                }
                switchUI(position);
            }
        });

        horizontalClassModelsTab = new ArrayList<>();
        horizontalClassModelsTempTab = new ArrayList<>();
        bookStoreTabAdapterTab = new BookStoreTabAdapter(horizontalClassModelsTab, getActivity());
        horizontalRecyclerViewTab.setAdapter(bookStoreTabAdapterTab);
        linearLayoutManagerTab = new LinearLayoutManager(getActivity());
        linearLayoutManagerTab.setAutoMeasureEnabled(false);
        linearLayoutManagerTab.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerViewTab.setLayoutManager(linearLayoutManagerTab);


        bookStoreTabAdapterTab.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectClassIndex == position) {
                    return;
                }
                switchUI(position);
            }
        });
        horizontalRecyclerViewTab.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutClassListTab.getVisibility() == View.VISIBLE) {
                    horizontalRecyclerView.scrollBy(dx, dy);
                    Log.i("horizontalRecyclerViewT", "dx:" + dx + "===dy:" + dy);
                }
            }
        });
    }

    /**
     * Full load for the card. It clears the temp lists, then on a pool thread fetches card info,
     * picks a child card, fetches the classes and the first page of the first class, and posts one
     * code to handler: 1 only when all three requests return 1, otherwise the first failing
     * status, 10001 with message, or -1000 for an empty or "-2000" reply, a parse error or no
     * connection.
     */
    public void getCardOverallInfo() {
        layoutRelRefresh.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            // Clearing before the thread starts keeps a retry from carrying over the classes and
            // books of the previous attempt.
            listItemTemp.clear();
            horizontalClassModelsTemp.clear();
            horizontalClassModelsTempTab.clear();
            //开启一个线程
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL is built from the API host string, CommClass.urlparam and the op
                        // name. GetDataStringWithHost returns the reply as a String, so the call
                        // waits for the response, which is why this runs on the pool thread.
                        String str = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getcardoverallinfo&cardid=" + cardID, true);

                        // An empty reply or the literal "-2000" is handled like a failed
                        // connection.
                        if (TextUtils.isEmpty(str) || str.equals("-2000")) {
                            handler.sendEmptyMessage(-1000);
                            return;
                        }
                        JSONObject data = new JSONObject(str);
                        int status = data.getInt("status");
                        if (status == 1) {
                            // Text fields arrive URL-encoded and are decoded with
                            // CommClass.DEFAULT_CODE; imagepath is used as received.
                            shareurl = URLDecoder.decode(data.getString("shareurl"), CommClass.DEFAULT_CODE);
                            sharetitle = URLDecoder.decode(data.getString("sharetitle"), CommClass.DEFAULT_CODE);
                            sharetext = URLDecoder.decode(data.getString("sharetext"), CommClass.DEFAULT_CODE);
                            cardname = URLDecoder.decode(data.getString("cardname"), CommClass.DEFAULT_CODE);
                            bookcount = data.getInt("bookcount");
                            bookamount = data.getDouble("bookamount");
                            iswholestationcard = data.getInt("iswholestationcard");
                            overplusdays = data.getInt("overplusdays");
                            overplusgiveamount = data.getDouble("overplusgiveamount");
                            overallgiveamount = data.getDouble("overallgiveamount");
                            ischoosedebook = data.getInt("ischoosedebook");
                            imagepath = data.getString("imagepath");
                            ispurchased = data.getInt("ispurchased");
                            onsale = data.getInt("onsale");
                            starttime = data.getLong("starttime");
                            endtime = data.getLong("endtime");

                            // Child cards are parsed with fastjson, and the one with the lowest
                            // average monthly price is marked selected; a strict less-than keeps
                            // the earlier card on ties, so averages 30, 25, 25 select the second
                            // and unmark the first. selectReadCardModel is not cleared first, so a
                            // repeated load compares against the card kept from the earlier one.
                            childListItemTemp = JSON.parseArray(data.getString("childreadcardinfo"), ReadCardModel.class);
                            for (int i = 0; i < childListItemTemp.size(); i++) {
                                if (selectReadCardModel == null) {
                                    childListItemTemp.get(i).setSelected(true);
                                    selectReadCardModel = childListItemTemp.get(i);
                                } else {
                                    if (childListItemTemp.get(i).getAveragePcPricePerMonth() < selectReadCardModel.getAveragePcPricePerMonth()) {
                                        childListItemTemp.get(i).setSelected(true);
                                        selectReadCardModel.setSelected(false);
                                        //替换
                                        selectReadCardModel = childListItemTemp.get(i);
                                    }
                                }
                            }

                            // Classes must load before the book list, because getListByCardClassID
                            // takes the class id from horizontalClassModelsTemp while the
                            // displayed class list is still empty.
                            int classStatus = getCardBookStoreClass();
                            if (classStatus == 1) {
                                int status2 = getListByCardClassID();
                                if (status2 == 1) {
                                    handler.sendEmptyMessage(status2);
                                } else {
                                    handler.sendEmptyMessage(status2);
                                }
                            } else {
                                handler.sendEmptyMessage(classStatus);
                            }
                        } else if (status == 10001) {
                            message = URLDecoder.decode(data.getString("message"), CommClass.DEFAULT_CODE);
                            handler.sendEmptyMessage(10001);
                        } else {
                            handler.sendEmptyMessage(status);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(-1000);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Runs on the main thread from handler after a successful full load and copies the fetched
     * values into the views. The displayed lists are cleared and refilled rather than replaced,
     * because the adapters hold them; tvBuy is made visible only after updateBuyUI has set its
     * text and state.
     */
    private void showData() {
        try {
            ImageLoader.getInstance().displayImage(imagepath, ivBg, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 6), R.color.color_bg_no_photo));
            tvCardName.setText(cardname);
            // starttime and endtime are formatted the same way and joined with a separator into
            // one range line.
            String startDateTime = CommClass.sdf_ymd_1.format(starttime);
            String endDateTime = CommClass.sdf_ymd_1.format(endtime);
            tvTime.setText(startDateTime + "～" + endDateTime);

            // The purchase-record button shows only for a purchased card; whole-site cards
            // (iswholestationcard 1) get a second text color and the ic_purchase_record1
            // background, other cards white text and ic_purchase_record0.
            if (ispurchased == 0) {
                btnPurchaseRecord.setVisibility(View.GONE);
            } else {
                if (iswholestationcard == 0) {
                    tvDay.setTextColor(0xffffffff);
                    tvCardName.setTextColor(0xffffffff);
                    btnPurchaseRecord.setBackgroundResource(R.drawable.ic_purchase_record0);
                } else {
                    tvDay.setTextColor(0xffe9c989);
                    tvCardName.setTextColor(0xffe9c989);
                    btnPurchaseRecord.setBackgroundResource(R.drawable.ic_purchase_record1);
                }
                btnPurchaseRecord.setVisibility(View.VISIBLE);
                btnPurchaseRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("cardID", cardID);
                        intent.setClass(getActivity(), PurchasedReadCardActivity.class);
                        startActivity(intent);
                    }
                });
            }

            tvDay.setText(overplusdays+"");
            // decimalFormat4 is also used by handlerRefresh, so a later gift update keeps the same
            // number format as this first fill.
            tvCardInfo.setText("含有电子书" + bookcount + "本，价值" + CommClass.decimalFormat4.format(bookamount) + "元");
            tvGiveInfo.setText("赠送赠书金额" + CommClass.decimalFormat4.format(overallgiveamount) + "元，剩余" + CommClass.decimalFormat4.format(overplusgiveamount) + "元");

            // The gift row shows when the card lets the user pick a book (ischoosedebook 1) or has
            // a non-zero gift total; a total of exactly 0.0 hides it.
            if (ischoosedebook == 1) {
                layoutRelGive.setVisibility(View.VISIBLE);
            } else {
                if (overallgiveamount == 0.0) {
                    layoutRelGive.setVisibility(View.GONE);
                } else {
                    layoutRelGive.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtils.isEmpty(shareurl)) {
                ivShare.setVisibility(View.GONE);
            } else {
                ivShare.setVisibility(View.VISIBLE);
            }
            updateBuyUI();

            if (horizontalClassModels.size() > 0) {
                horizontalClassModels.clear();
            }
            horizontalClassModels.addAll(horizontalClassModelsTemp);
            bookStoreTabAdapter.notifyDataSetChanged();
            horizontalRecyclerView.setVisibility(View.VISIBLE);

            if (listItem.size() > 0) {
                listItem.clear();
            }
            listItem.addAll(listItemTemp);
            readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
            lvList.setVisibility(View.VISIBLE);


            // The floating bar is refilled from its own temp list, which getCardBookStoreClass
            // filled with the same class objects as the inline one.
            if (horizontalClassModelsTab.size() > 0) {
                horizontalClassModelsTab.clear();
            }
            horizontalClassModelsTab.addAll(horizontalClassModelsTempTab);
            bookStoreTabAdapterTab.notifyDataSetChanged();

            tvBuy.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets the buy bar from onsale and the selected child card. The price is the limit price when
     * getIsLimit is 1, else the gradient price when getIsgradienprice is 1, else the regular
     * price, each formatted by decimalFormat4. The label switches to the renew wording when
     * ispurchased is 1, and card types 1, 2 and 3 add a per-month, per-quarter or per-year suffix;
     * another type leaves the earlier text.
     */
    private void updateBuyUI() {
        try {
            if (onsale == 0) {
                tvBuy.setText("该产品已下架");
                tvBuy.setBackgroundColor(0xffd5d6d8);
                tvBuy.setTextColor(0xffffffff);
                tvBuy.setEnabled(false);
            } else {
                tvBuy.setEnabled(true);
                tvBuy.setBackgroundResource(R.drawable.shape_btn_gradient_gold);
                tvBuy.setTextColor(0xff333333);
                String price = "";
                if (selectReadCardModel.getIsLimit() == 1) {//如果是限时 取限时价格
                    price = CommClass.decimalFormat4.format(selectReadCardModel.getLimitPcPrice());
                } else {
                    if (selectReadCardModel.getIsgradienprice() == 1) {
                        price = CommClass.decimalFormat4.format(selectReadCardModel.getGradienpcprice());
                    } else {
                        price = CommClass.decimalFormat4.format(selectReadCardModel.getPcPrice());
                    }
                }
                String purchaseTip = "立即购买 ";
                if (ispurchased == 1) {
                    purchaseTip = "立即续费 ";
                }
                switch (selectReadCardModel.getCardType()) {
                    case 1:
                        tvBuy.setText(purchaseTip + price + "元/月");
                        break;
                    case 2:
                        tvBuy.setText(purchaseTip + price + "元/季");
                        break;
                    case 3:
                        tvBuy.setText(purchaseTip + price + "元/年");
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the card's book classes on the calling thread and returns the server status, or -100
     * when the reply is empty, equals "-2000" or fails before the status is read. On 1 the first
     * class is marked selected, selectClassIndex goes back to 0 and the floating bar's temp list
     * is filled with the same model objects, so marking one marks both.
     */
    private int getCardBookStoreClass() {
        int status = -100;
        try {
            String str = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getcardbookstoreclass&cardid=" + cardID, true);
            if (TextUtils.isEmpty(str) || str.equals("-2000")) {
                return status;
            }
            JSONObject data = new JSONObject(str);
            status = data.getInt("status");
            // message is updated whenever the reply carries one, whatever the status.
            if (!data.isNull("message")) {
                message = URLDecoder.decode(data.getString("message"), CommClass.DEFAULT_CODE);
            }
            if (status == 1) {
                horizontalClassModelsTemp.clear();
                horizontalClassModelsTemp = JSON.parseArray(data.getString("classitem"), BookStoreClassModel.class);
                horizontalClassModelsTemp.get(0).setSelected(true);
                selectClassIndex = 0;
                horizontalClassModelsTempTab.clear();
                horizontalClassModelsTempTab.addAll(horizontalClassModelsTemp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * Fetches one page of books (dn=20) for the selected class with the current order and pagenum,
     * on the calling thread, and returns the server status or -100 as in getCardBookStoreClass.
     * Within this method only a status of 1 replaces listItemTemp; on other statuses it keeps the
     * previous page, which the handlers do not read on failure.
     */
    private int getListByCardClassID() {
        int status = -100;
        try {
            int classid = 0;
            // During the full load showData has not yet filled the displayed class list, so the
            // class id comes from the temp list; afterwards it comes from the displayed one.
            if (horizontalClassModels.size() == 0) {
                classid = horizontalClassModelsTemp.get(selectClassIndex).getClassID();
            } else {
                classid = horizontalClassModels.get(selectClassIndex).getClassID();
            }
            String str = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getlistbycardclassid&cardid=" + cardID + "&classid=" + classid + "&order=" + order + "&dn=20&pagenum=" + pagenum, true);
            if (TextUtils.isEmpty(str) || str.equals("-2000")) {
                return status;
            }
            JSONObject data = new JSONObject(str);
            status = data.getInt("status");
            if (!data.isNull("message")) {
                message = URLDecoder.decode(data.getString("message"), CommClass.DEFAULT_CODE);
            }
            if (status == 1) {
                // With an empty listitem array the page is empty, so the handlers append nothing
                // and the list stays as it was.
                listItemTemp.clear();
                JSONArray jsonArray = data.getJSONArray("listitem");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BookStoreDataModel m = creatModel(jsonArray.getJSONObject(i));
                        listItemTemp.add(m);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * Builds one book from a list item: URL-decodes the name, author and introduction and maps
     * pcprice to the price. A missing or bad field stops filling at that point, and the partly
     * filled model is still returned and added to the page.
     */
    private BookStoreDataModel creatModel(JSONObject jsonObject) {
        BookStoreDataModel m = new BookStoreDataModel();
        try {
            m.setProductID(jsonObject.getLong("productid"));
            m.setProductName(URLDecoder.decode(jsonObject.getString("productname")));
            m.setProductAuthor(URLDecoder.decode(jsonObject.getString("productauthor"), CommClass.DEFAULT_CODE));
            m.setAppIntroduction(URLDecoder.decode(jsonObject.getString("appintroduction"), CommClass.DEFAULT_CODE));
            m.setPrice(jsonObject.getDouble("pcprice"));
            m.setProductType(jsonObject.getInt("producttype"));
            m.setProductPhoto(jsonObject.getString("productphoto"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return m;
    }

    /**
     * Selects the class at position in both bars and reloads its first page in newest order;
     * ignored while another list request runs. The selection and the order and page reset happen
     * even without a connection, in which case handlerSwitchUI receives -1000 and shows the inline
     * retry with an empty list.
     */
    private void switchUI(final int position) {
        if (isLoadingData) {
            return;
        }
        try {
            // Both lists hold the same model objects at each index, so setting the flag through
            // either changes one shared value; both adapters are refreshed afterwards so both bars
            // redraw.
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i) != null) {
                    if (position != i) {
                        horizontalClassModels.get(i).setSelected(false);
                        horizontalClassModelsTab.get(i).setSelected(false);
                    } else {
                        selectClassIndex = position;
                        order = 1;
                        pagenum = 1;
                        horizontalClassModels.get(i).setSelected(true);
                        horizontalClassModelsTab.get(i).setSelected(true);
                    }
                }
            }
            bookStoreTabAdapter.notifyDataSetChanged();
            bookStoreTabAdapterTab.notifyDataSetChanged();
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                layoutRelRefreshHead.setVisibility(View.GONE);
                isLoadingData = true;
                order = 1;
                pagenum = 1;

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        //加载所选分类的第一页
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
     * Reloads page 1 of the current class in a new order. The previous order and page travel in
     * the message so handlerOrder can restore them on failure. Without a connection only a toast
     * shows and order stays unchanged.
     */
    private void OrderView(final int iorder) {
        if (isLoadingData) {
            return;
        }

        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefreshHead.setVisibility(View.GONE);
            isLoadingData = true;
            final int oldOrder = order;
            final int oldPage = pagenum;
            order = iorder;
            pagenum = 1;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    //按新排序加载第一页
                    int status = getListByCardClassID();
                    // obtainMessage(what, arg1, arg2): what is the request status, arg1 the old
                    // order and arg2 the old page.
                    handlerOrder.sendMessage(handlerOrder.obtainMessage(status, oldOrder, oldPage));
                }
            });
        } else {
            ShowTiShi("当前网络异常，请稍后重试");
        }
    }

    //上下滑动的y值
    private int scrollY;

    /**
     * Colors the three sort labels and sets the price icon in both bars from order: the active
     * label gets the mode's emphasis color and the others the muted one. Orders 2 and 3 share
     * label colors and differ only in the read_card_by_down or read_card_by_up icon, while orders
     * 1 and 4 show the order_default icon. Any other order changes nothing.
     */
    private void setOrderStyle() {
        switch (order) {
            case 1://最新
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
            case 2://价格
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
            case 3://价格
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
            case 4://热度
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
     * True while a list request started by paging, a class switch or a sort change is running; set
     * on the main thread before the worker starts and cleared in the result handler's finally
     * block.
     */
    private boolean isLoadingData = false;

    /**
     * Fades the title bar from transparent over the card image to opaque as the first header
     * scrolls away. header.getTop() is 0 at rest and negative when scrolled up. While the scroll
     * stays within maxScrollY the background alpha grows with it; beyond that the bar takes its
     * full opaque style, with divider and status bar text color chosen for the mode.
     */
    private void updateHeadUI() {
        Log.i("xxxxx", "22222222222222");
        int scrolledY = header.getTop();
        if(scrolledY != 0){
            int dValue = Math.abs(scrolledY) - Math.abs(this.currHeadScrolledY);//计算上次的值距离现在滑动的值的差值
        }
        this.currHeadScrolledY = scrolledY;//记录当前滑动的值

        // maxScrollY is 204 dp minus the head bar height. With maxScrollY 400 px and a header top
        // of -100, alpha is 100 + 100 / 400 * 255 = 163.75, cast to 163; from a top of -244 on the
        // sum passes 255 and is capped there.
        int maxScrollY = DensityUtil.dip2px(getActivity(), 204) - layoutRelHead.getHeight();
        if (Math.abs(scrolledY) <= maxScrollY) {

            CommClass.setStatusBarTextColor(getActivity(), false);
            float alpha = 100 + (float) Math.abs(scrolledY) / (float) maxScrollY * 255;
            if (alpha >= 0xff) {
                alpha = 0xff;
            }

            if(IsNightMode.equals("0")){
                MLog.d("(scrolledY)11111",scrolledY + "==alpha:" + alpha);
                btnReturnPlus.setImageResource(R.drawable.btn_return_home);
                ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);
                // In day mode a top of exactly 0 gives a fully transparent bar with a white title;
                // any scroll switches to the dark icons, with the black title and white background
                // sharing the computed alpha.
                if (scrolledY == 0) {
                    tvTitle.setTextColor(0xffffffff);
                    layoutRelHead.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
                } else {
                    btnReturnPlus.setImageResource(R.drawable.ic_return);
                    ivShare.setImageResource(R.drawable.ic_share_black);
                    tvTitle.setTextColor(Color.argb((int) alpha, 0x00, 0x00, 0x00));
                    layoutRelHead.setBackgroundColor(Color.argb((int) alpha, 0xff, 0xff, 0xff));

                }
                vDividerHead.setVisibility(View.GONE);

            }else {
                MLog.d("(scrolledY)22222",scrolledY + "==alpha:" + alpha);
                btnReturnPlus.setImageResource(R.drawable.btn_return_home_1);
                ivShare.setImageResource(R.drawable.ic_fb_share_night);
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDividerHead.setVisibility(View.GONE);

                // In night mode the icons and title color stay fixed and only the black
                // background's alpha follows the scroll.
                layoutRelHead.setBackgroundColor(Color.argb((int) alpha, 0x00, 0x00, 0x00));

            }
        } else {
            vDividerHead.setVisibility(View.VISIBLE);
            if (IsNightMode.equals("0")) {
                MLog.d("(scrolledY)33333",scrolledY + "==alpha:" );
                btnReturnPlus.setImageResource(R.drawable.ic_return);
                ivShare.setImageResource(R.drawable.ic_share_black);
                tvTitle.setTextColor(0xFF000000);
                vDividerHead.setBackgroundColor(0xffd8d8d8);
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));

                //设置状态栏文字颜色（true:黑色;false:白色）
                CommClass.setStatusBarTextColor(getActivity(), true);
            } else {
                MLog.d("(scrolledY)4444",scrolledY + "==alpha:" );
                vDividerHead.setBackgroundResource(R.color.line_night);
                btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                ivShare.setImageResource(R.drawable.ic_fb_share_night);
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                //设置状态栏文字颜色（true:黑色;false:白色）
                CommClass.setStatusBarTextColor(getActivity(), false);

            }
        }
    }

    /**
     * Recolors the views this page adds for day ("0") or night, then reapplies the sort and title
     * bar styling and redraws the three adapters so their rows follow the mode. initView calls
     * this before the class bar adapters exist, hence the null checks.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if(IsNightMode.equals("0")){

            divider1.setBackgroundColor(0xffd5d6d8);
            divider2.setBackgroundColor(0xffd5d6d8);
            divider3.setBackgroundColor(0xffd5d6d8);
            divider2tab.setBackgroundColor(0xffd5d6d8);

            layoutLineCnt.setBackgroundColor(0xffffffff);
            layoutClassList.setBackgroundColor(0xffffffff);
            layoutClassListTab.setBackgroundColor(0xffffffff);
            tvGiveInfo.setTextColor(0xff8b919b);
            tvCardInfo.setTextColor(0xff8b919b);
            tip1.setTextColor(0xffFFFFFF);
            tvTime.setTextColor(0xffFFFFFF);

            tvSearch.setTextColor(0xff8b919b);
            layoutSearch.setBackgroundResource(R.drawable.shape_bookcity_search_bg);
            rlNightFrame.setVisibility(View.GONE);

            ivDirect.setBackgroundResource(R.drawable.iv_direct);
            tvGiveSelectTip.setTextColor(0xff494f5a);

            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            btnTryRefreshHead.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            btnTryRefreshHead.setTextColor(Color.parseColor("#8a8a8a"));
            txtTryRefreshHead.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefreshHead.setImageResource(R.drawable.ic_refresh);

        }else {

            layoutLineCnt.setBackgroundResource(R.color.bg_level_2_night);
            layoutClassList.setBackgroundResource(R.color.bg_level_2_night);
            layoutClassListTab.setBackgroundResource(R.color.bg_level_2_night);

            divider1.setBackgroundResource(R.color.line_night);
            divider2.setBackgroundResource(R.color.line_night);
            divider3.setBackgroundResource(R.color.line_night);
            divider2tab.setBackgroundResource(R.color.line_night);

            tip1.setTextColor(0xffFFFFFF);
            tvTime.setTextColor(0xffFFFFFF);
            tvSearch.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvGiveInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvCardInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvGiveSelectTip.setTextColor(getResources().getColor(R.color.text_tit_night));

            ivDirect.setBackgroundResource(R.drawable.iv_direct_1);
            layoutSearch.setBackgroundResource(R.drawable.shape_bookcity_search_bg_1);

            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(Color.parseColor("#666666"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

            btnTryRefreshHead.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            btnTryRefreshHead.setTextColor(Color.parseColor("#898989"));
            txtTryRefreshHead.setTextColor(Color.parseColor("#666666"));
            imgTryRefreshHead.setImageResource(R.drawable.ic_refresh_1);

            // The night frame view is shown only in night mode and hidden in day mode.
            rlNightFrame.setVisibility(View.VISIBLE);

        }

        // Reapplied after the color swap because setOrderStyle and updateHeadUI also pick their
        // colors from IsNightMode.
        setOrderStyle();
        updateHeadUI();
        if(bookStoreTabAdapter != null){
            bookStoreTabAdapter.notifyDataSetChanged();
        }
        if(bookStoreTabAdapterTab != null){
            bookStoreTabAdapterTab.notifyDataSetChanged();
        }
        if(readCardDetailUnPurchasedAdapter != null){
            readCardDetailUnPurchasedAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears the static instance before finishing, so getInstance stops returning this page.
     */
    private void closePage() {
        instance = null;
        finish();
    }

    //点击系统中的后退按钮退出画面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through closePage so instance is cleared; the event is still passed on to
        // the base onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }
}
