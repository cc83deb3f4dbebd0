/*
 * Shows the purchase page for one reading card, whose ID arrives in the intent. The card's details
 * and its child purchase options are fetched on a pool thread. The results are written into
 * fields, and a status code is then posted to a main-thread Handler that fills the header and
 * list, or shows the retry screen. One child option is selected at a time, starting with the one
 * with the lowest monthly average price. The bottom button shows that option's price and hands the
 * purchase to a BuyReadCardLayout overlay. Scrolling fades the title bar from transparent over the
 * header image to an opaque bar, and Back closes the coupon picker, then the overlay, before
 * leaving the page.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.PurchasedReadCardAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.BuyReadCardLayout;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadCardToPurchaseActivity extends ActivityBase {

    /**
     * Set in onCreate and cleared in onDestroy and closePage, so getInstance returns null once the
     * page is closing or gone.
     */
    private static ReadCardToPurchaseActivity instance;

    public static ReadCardToPurchaseActivity getInstance() {
        return instance;
    }

    private ListView lvList;
    private List<ReadCardModel> listItem;
    private PurchasedReadCardAdapter purchasedReadCardAdapter;
    private Button btnTryRefresh;
    private Button btnPurchaseRecord;
    private RelativeLayout layoutRelRefresh;
    private RelativeLayout layoutRelLoadingdialog;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    /**
     * Buy overlay added to layoutLineCnt in initView and hidden until a purchase starts; onResume
     * and closePage read its dialog, status and visibility.
     */
    public BuyReadCardLayout buyReadCardLayout = null;

    private String shareurl = "";
    private String sharetitle = "";
    private String sharetext = "";
    private int cardID;
    private String cardname = "";
    private int bookcount;//包含的地摊总数
    private double bookamount;//可看的单独地摊总数
    private int iswholestationcard;//0=单独书卡;1=全站通用卡
    private int overplusdays;//剩余天数
    private double overplusgiveamount;//最多送数量
    private double overallgiveamount;//活动赠送总数
    private int ischoosedebook;//是否能选书
    private String imagepath = "";//滚动图片
    private int ispurchased;//是否已购买，0：未购买，1：已购买
    private String message = "";
    private View header;
    private RelativeLayout layoutRelCard;
    private ImageView ivBg;
    private TextView tvCardName;
    private RelativeLayout layoutHeadBg;
    private TextView tvTime;
    private TextView tvDay;
    private TextView tip1;
    private long starttime;
    private long endtime;
    /**
     * Parse target for the background request; its items are copied into listItem on the main
     * thread only when it is non-empty.
     */
    private List<ReadCardModel> listItemTemp;
    private ImageButton btnReturnPlus;
    private TextView tvTitleTip;
    private RelativeLayout layoutLineCnt;
    private TextView tvBuy;
    private TextView tvTitle;
    private ImageView ivShare;
    private View vDividerHead;
    /**
     * Index of the selected child option. The loader sets it as an index into listItemTemp, and
     * the click handler as an index into listItem. The two agree because the handler copies
     * listItemTemp into listItem in the same order.
     */
    private int selectIndex = 0;
    /**
     * Read by the buy button and setBuyStyle; 0 disables buying and shows the off-sale label, and
     * any other value counts as on sale.
     */
    private int onsale;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two flags let the layout extend under the status bar; initView then pads the title
        // bar by the status bar height so its contents sit below it.
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.layout_to_purchase_read_card);
        instance = ReadCardToPurchaseActivity.this;
        // initView must come first, because initData sets the list adapter and uses views that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        try {
            initBaseUI();
            // Inflated with no parent and later added as the list's header view, so it scrolls
            // with the list; updateHeadUI reads its top offset.
            header = getLayoutInflater().inflate(R.layout.layout_to_purchase_read_card_header, null);
            layoutHeadBg = (RelativeLayout) header.findViewById(R.id.layout_head_bg);
            layoutRelCard = (RelativeLayout) header.findViewById(R.id.layout_rel_card);
            ivBg = (ImageView) header.findViewById(R.id.iv_bg);
            tvCardName = (TextView) header.findViewById(R.id.tv_card_name);
            tvTime = (TextView) header.findViewById(R.id.tv_time);
            btnPurchaseRecord = (Button) header.findViewById(R.id.btn_purchase_record);
            tvDay = (TextView) header.findViewById(R.id.tv_day);
            tip1 = (TextView) header.findViewById(R.id.tip1);
            tvTitleTip = header.findViewById(R.id.tv_title_tip);
            btnReturnPlus = (ImageButton) findViewById(R.id.btn_return_plus);
            layoutLineCnt = (RelativeLayout) findViewById(R.id.layout_line_cnt);
            lvList = (ListView) findViewById(R.id.lv_list);
            tvBuy = (TextView) findViewById(R.id.tv_buy);
            // Hidden until the first successful load, so the price button never shows before an
            // option exists.
            tvBuy.setVisibility(View.GONE);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            ivShare = findViewById(R.id.iv_share);
            vDividerHead = findViewById(R.id.v_divider_head);
            layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
            txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);
            layoutRelLoadingdialog = (RelativeLayout) findViewById(R.id.layout_rel_loadingdialog);
            // Retries only when a connection exists; otherwise the tap does nothing and the
            // refresh screen stays up.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        getCardOverallInfo();
                    }
                }
            });
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            btnPurchaseRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.putExtra("cardID", cardID);
                    it.setClass(getActivity(), PurchasedReadCardActivity.class);
                    startActivity(it);
                }
            });
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share data comes from the server response, so sharing does nothing until a
                    // load has succeeded with a non-empty URL.
                    if (TextUtils.isEmpty(shareurl)) {
                        return;
                    }
                    new UmShareUtil(getActivity()).shareUrl(sharetitle, shareurl, sharetext);
                }
            });

            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Off-sale cards ignore the tap. For cards on sale, the user ID is read fresh
                    // on each tap, so a login made elsewhere counts.
                    if (onsale == 0) {
                        //下架，不用操作
                    } else {
                        //在售
                        userID = sh.ReadItem("userid");
                        // Both an empty ID and "0" mean not logged in; the login screen is opened
                        // with page "readcard_buy" and no purchase starts.
                        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                            //去登录
                            Intent it = new Intent();
                            it.setClass(getActivity(), LoginBack.class);
                            it.putExtra("page", "readcard_buy");
                            startActivity(it);
                            return;
                        }
                        if (NetworkManager.isConnection()) {
                            toBuy();
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试");
                        }
                    }
                }
            });
            // The header offset changes on every scroll callback, so the title bar style is
            // recomputed each time.
            lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    updateHeadUI();
                }
            });

            // Share starts hidden; nothing in this class makes it visible again.
            ivShare.setVisibility(View.GONE);
            int topStatusHeight = CommClass.getStatusBarHeight(getApplicationContext());
            layoutRelHead.setPadding(0, topStatusHeight, 0, 0);
            CommClass.setStatusBarTextColor(getActivity(), false);
            // The header is added here, before initData sets the adapter; on older Android
            // versions ListView rejects header views added after an adapter is set.
            lvList.addHeaderView(header);
            buyReadCardLayout = new BuyReadCardLayout(getActivity());
            buyReadCardLayout.setVisibility(View.GONE);
            layoutLineCnt.addView(buyReadCardLayout);
            // Applies day or night colours once all views exist; this also runs updateHeadUI for
            // the initial, unscrolled header.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initData() {
        // Tells the payment entry activity which page type is paying, so a finished payment is
        // routed to the card purchase flow.
        WXPayEntryActivity.setPayPage(WXPayEntryActivity.PAGE_TYPE_purchase_card);
        // Defaults to 0 when the intent has no cardID; the 0 is still sent to the server as is.
        cardID = getIntent().getIntExtra("cardID", 0);
        listItem = new ArrayList<>();
        listItemTemp = new ArrayList<>();
        purchasedReadCardAdapter = new PurchasedReadCardAdapter(getActivity(), listItem);
        lvList.setAdapter(purchasedReadCardAdapter);
        // Clicking an already selected row does nothing. Any other row becomes the only selected
        // one, and the buy button is restyled for it.
        purchasedReadCardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listItem.get(position).isSelected()) {
                    //之前选中了，直接不处理
                } else {
                    for (int i = 0; i < listItem.size(); i++) {
                        if (i == position) {
                            listItem.get(i).setSelected(true);
                            selectIndex = i;
                        } else {
                            listItem.get(i).setSelected(false);
                        }
                    }
                    purchasedReadCardAdapter.notifyDataSetChanged();
                    setBuyStyle();
                }
            }
        });
        // Starts the first load; every outcome ends in a handler message.
        getCardOverallInfo();
    }

    /**
     * Fetches card details off the main thread and reports the result as a message code. Status 1
     * means success and 10001 carries a server message; every other server status is passed
     * through unchanged. -1000 means no network, an empty reply, a "-2000" reply or a parse
     * failure.
     */
    private void getCardOverallInfo() {
        // The list and retry screen are hidden at the start, so only the loading overlay, or
        // nothing, shows during a request.
        lvList.setVisibility(View.INVISIBLE);
        layoutRelRefresh.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            // The runnable writes the card fields and listItemTemp, and only then posts the
            // status, so the handler reads completed values.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getcardoverallinfo&cardid=" + cardID, true);
                        // An empty reply and the literal "-2000" are both reported as -1000
                        // without parsing.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jo = new JSONObject(result);
                            int status = jo.getInt("status");
                            if (status == 1) {
                                // The text fields are URL-decoded with CommClass.DEFAULT_CODE; a
                                // missing key makes getString throw, and the whole load becomes
                                // -1000.
                                shareurl = URLDecoder.decode(jo.getString("shareurl"), CommClass.DEFAULT_CODE);
                                sharetitle = URLDecoder.decode(jo.getString("sharetitle"), CommClass.DEFAULT_CODE);
                                sharetext = URLDecoder.decode(jo.getString("sharetext"), CommClass.DEFAULT_CODE);
                                cardname = URLDecoder.decode(jo.getString("cardname"), CommClass.DEFAULT_CODE);
                                bookcount = jo.getInt("bookcount");
                                bookamount = jo.getDouble("bookcount");
                                iswholestationcard = jo.getInt("iswholestationcard");
                                overplusdays = jo.getInt("overplusdays");
                                overplusgiveamount = jo.getDouble("overplusgiveamount");
                                overallgiveamount = jo.getDouble("overallgiveamount");
                                ischoosedebook = jo.getInt("ischoosedebook");
                                imagepath = jo.getString("imagepath");
                                ispurchased = jo.getInt("ispurchased");
                                onsale = jo.getInt("onsale");
                                starttime = jo.getLong("starttime");
                                endtime = jo.getLong("endtime");
                                listItemTemp = JSON.parseArray(jo.getString("childreadcardinfo"), ReadCardModel.class);
                                // Picks the option with the lowest average price per month.
                                // Example: averages 30, 20, 25 select index 1 (20 < 30, then 25 is
                                // not below 20). On ties the earlier option stays selected,
                                // because the comparison is strict.
                                if (listItemTemp != null && listItemTemp.size() > 0) {
                                    //选中月均价格最低的一项
                                    for (int i = 0; i < listItemTemp.size(); i++) {
                                        if (i == 0) {
                                            //第一个时候直接选中
                                            listItemTemp.get(i).setSelected(true);
                                            selectIndex = i;
                                        } else {
                                            //对比是否比之前的性价比高
                                            if (listItemTemp.get(i).getAveragePcPricePerMonth() < listItemTemp.get(selectIndex).getAveragePcPricePerMonth()) {
                                                listItemTemp.get(i).setSelected(true);
                                                listItemTemp.get(selectIndex).setSelected(false);
                                                selectIndex = i;
                                            } else {
                                                listItemTemp.get(i).setSelected(false);
                                            }
                                        }
                                    }
                                }
                            } else if (status == 10001) {
                                message = URLDecoder.decode(jo.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            handler.sendEmptyMessage(status);
                        } else {
                            handler.sendEmptyMessage(-1000);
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
     * Runs on the main thread and hides the loading overlay for every message before acting on the
     * code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        //加载显示
                        ImageLoader.getInstance().displayImage(imagepath, ivBg, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 6f), R.color.color_bg_no_photo));
                        tvCardName.setText(cardname);
                        // starttime and endtime are formatted as millisecond timestamps with
                        // CommClass's date format and shown as a range.
                        String startDate = CommClass.sdf_ymd_1.format(starttime);
                        String endDate = CommClass.sdf_ymd_1.format(endtime);
                        tvTime.setText(startDate + "～" + endDate);
                        if (ispurchased == 0) {
                            btnPurchaseRecord.setVisibility(View.GONE);
                        } else {
                            //已购买
                            if (iswholestationcard == 0) {
                                tvDay.setTextColor(0xffffffff);
                                tvCardName.setTextColor(0xffffffff);
                                btnPurchaseRecord.setBackgroundResource(R.drawable.ic_purchase_record0);
                            } else {
                                tvDay.setTextColor(0xffe9c989);
                                tvCardName.setTextColor(0xffe9c989);
                                btnPurchaseRecord.setBackgroundResource(R.drawable.ic_purchase_record1);
                            }
                            btnPurchaseRecord.setVisibility(View.GONE);
                        }
                        tvDay.setText(overplusdays + "");
                        // An empty child list leaves the previous listItem in place. setBuyStyle
                        // then indexes whatever listItem holds, and on an empty list its exception
                        // is caught and printed.
                        if (listItemTemp != null && listItemTemp.size() > 0) {
                            listItem.clear();
                            listItem.addAll(listItemTemp);
                            purchasedReadCardAdapter.notifyDataSetChanged();
                        }
                        setBuyStyle();
                        tvBuy.setVisibility(View.VISIBLE);
                        lvList.setVisibility(View.VISIBLE);

                        break;
                    // There is no break here: after showing the server message, 10001 falls
                    // through to the same retry screen as -100 and -1000.
                    case 10001:
                        ShowTiShi(message);
                    case -100://加载失败
                    case -1000:
                        // After 400 ms the list is hidden and the retry screen shown. The title
                        // bar is forced to its opaque style for the current mode, because no
                        // header is visible to fade over.
                        layoutRelHead.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lvList.setVisibility(View.INVISIBLE);
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                                if (IsNightMode.equals("0")) {
                                    btnReturnPlus.setImageResource(R.drawable.ic_return);
                                    ivShare.setImageResource(R.drawable.ic_share_black);
                                    tvTitle.setTextColor(0xff000000);
                                    layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                                    vDividerHead.setBackgroundColor(0xffd8d8d8);
                                    vDividerHead.setVisibility(View.VISIBLE);
                                } else {
                                    btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                                    ivShare.setImageResource(R.drawable.ic_fb_share_night);
                                    tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                    layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                                }
                            }
                        }, 400);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Sets the bottom button for the selected option. Card type 2 shows the price per quarter, 3
     * per year, and any other type per month. Off-sale cards get a grey "off shelf" label instead
     * of a price.
     */
    private void setBuyStyle() {
        try {
            String timeUnit = "元/月";
            if (listItem.get(selectIndex).getCardType() == 2) {
                timeUnit = "元/季";
            } else if (listItem.get(selectIndex).getCardType() == 3) {
                timeUnit = "元/年";
            }
            if (onsale == 0) {
                //未上架
                tvBuy.setBackgroundColor(0xffc7c7cc);
                tvBuy.setTextColor(0xffffffff);
                tvBuy.setText("产品已下架");
            } else {
                tvBuy.setTextColor(0xff333333);
                tvBuy.setBackgroundResource(R.drawable.shape_btn_gradient_gold);
                // Price source: a limited option (isLimit ≠ 0) uses the limit price. Otherwise
                // isgradienprice 1 uses the gradient price and 0 the regular price. Any other
                // isgradienprice value leaves the button text unchanged.
                if (listItem.get(selectIndex).getIsLimit() == 0) {
                    //判断是否有梯度价格
                    if (listItem.get(selectIndex).getIsgradienprice() == 1) {
                        tvBuy.setText("立即续费 " + CommClass.decimalFormat4.format(listItem.get(selectIndex).getGradienpcprice()) + timeUnit);
                    } else if (listItem.get(selectIndex).getIsgradienprice() == 0) {
                        tvBuy.setText("立即续费 " + CommClass.decimalFormat4.format(listItem.get(selectIndex).getPcPrice()) + timeUnit);
                    }
                } else {
                    tvBuy.setText("立即续费 " + CommClass.decimalFormat4.format(listItem.get(selectIndex).getLimitPcPrice()) + timeUnit);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Buys the child card at selectIndex under the parent cardID. Does nothing when listItem is
     * empty.
     */
    public void toBuy() {
        if (listItem.isEmpty()) {
            return;
        }
        // selectIndex must point into listItem here. Both the loader and the click handler keep it
        // within the list when the list is non-empty.
        buyReadCardLayout.toBuy(cardID, listItem.get(selectIndex).getCardID());
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            tvTitleTip.setTextColor(0xff212732);
            layoutLineCnt.setBackgroundColor(0xffffffff);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            layoutLineCnt.setBackgroundResource(R.color.bg_level_2_night);
            tvTitleTip.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(Color.parseColor("#666666"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        updateHeadUI();
    }

    @Override
    public void onResume() {
        userID = sh.ReadItem("userid");
        try {
            // When the page returns while the payment-finished dialog is still open and no result
            // status has been recorded, the overlay asks the server for the payment result.
            if (buyReadCardLayout.payFinishedConfirmDialog != null && buyReadCardLayout.payFinishedConfirmDialog.isShowing() && (buyReadCardLayout.resultStatus == null || buyReadCardLayout.resultStatus.equals(""))) {
                buyReadCardLayout.askServer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Header top offset from the previous updateHeadUI call.
     */
    private int currHeadScrolledY;

    /**
     * Styles the title bar from the header's scroll position. Beyond maxDis the bar is fully
     * opaque with dark icons in day mode. Within that range its alpha grows with the distance
     * scrolled.
     */
    private void updateHeadUI() {
        // The header's top is 0 at rest and becomes negative as the list scrolls up, so its
        // absolute value is the distance scrolled.
        int scrolledY = header.getTop();
        if (scrolledY != 0) {
            //有变化
            int distance = Math.abs(scrolledY);
            int diff = Math.abs(currHeadScrolledY);
            if (distance - diff >= 0) {//上滑
            } else {//下滑

            }
        }
        currHeadScrolledY = scrolledY;
        // Scroll distance at which the title bar becomes opaque: 204dp minus the bar's height. For
        // example, at density 3 with a 200px bar, 612 − 200 = 412px.
        int maxDis = DensityUtil.dip2px(getActivity(), 204) - layoutRelHead.getHeight();
        if (Math.abs(scrolledY) > maxDis) {
            //标题栏完全显示
            vDividerHead.setVisibility(View.VISIBLE);
            if (IsNightMode.equals("0")) {
                MLog.d("(scrolledY)33333", scrolledY + "==" + "alpha:" + "");
                btnReturnPlus.setImageResource(R.drawable.ic_return);
                ivShare.setImageResource(R.drawable.ic_share_black);
                tvTitle.setTextColor(0xff000000);
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                vDividerHead.setBackgroundColor(0xffd8d8d8);
                CommClass.setStatusBarTextColor(getActivity(), true);
            } else {
                MLog.d("(scrolledY)4444", scrolledY + "==" + "alpha:" + "");
                vDividerHead.setBackgroundResource(R.color.line_night);
                btnReturnPlus.setImageResource(R.drawable.ic_return_1);
                ivShare.setImageResource(R.drawable.ic_fb_share_night);
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                CommClass.setStatusBarTextColor(getActivity(), false);
            }
        } else {
            //标题部分透明，需要展示背景图
            CommClass.setStatusBarTextColor(getActivity(),false);
            // Alpha starts at 100 and rises with the scroll, capped at 255. Example: maxDis 400
            // and offset −100 give 100/400·255 + 100 = 163.75, cast to 163.
            float alpha = (float) Math.abs(scrolledY) / (float) maxDis * 255f + 100;
            if (alpha >= 255) {
                alpha = 255;
            }
            if (IsNightMode.equals("0")) {
                MLog.d("(scrolledY)11111", scrolledY + "==" + "alpha:" + alpha);
                btnReturnPlus.setImageResource(R.drawable.btn_return_home);
                ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);
                // At offset 0 in day mode the bar is fully transparent with white title text over
                // the header image. Any nonzero offset switches to dark icons and applies the
                // computed alpha.
                if (scrolledY == 0) {
                    tvTitle.setTextColor(0xffffffff);
                    layoutRelHead.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else {
                    btnReturnPlus.setImageResource(R.drawable.ic_return);
                    ivShare.setImageResource(R.drawable.ic_share_black);
                    tvTitle.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                    layoutRelHead.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                }
                vDividerHead.setVisibility(View.GONE);
            } else {
                MLog.d("(scrolledY)22222", scrolledY + "==" + "alpha:" + alpha);
                btnReturnPlus.setImageResource(R.drawable.btn_return_home_1);
                ivShare.setImageResource(R.drawable.ic_fb_share_night);
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDividerHead.setVisibility(View.GONE);
                layoutRelHead.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
            }

        }
    }

    /**
     * Closes one layer per call: first the coupon picker, then a visible buy overlay, and only
     * then the page itself.
     */
    public void closePage() {
        if (buyReadCardLayout.testSelectCouponIsVisible()) {
            buyReadCardLayout.closeSelectCoupon();
        } else if (buyReadCardLayout.getVisibility() == View.VISIBLE) {
            buyReadCardLayout.setVisibility(View.GONE);
        } else {
            instance = null;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
