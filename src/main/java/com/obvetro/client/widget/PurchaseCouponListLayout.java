/*
 * Runs a coupon picker panel for a purchase screen. initCouponListData parses cash and discount
 * coupon lists from the product JSON and may preselect the best-matching ones.
 * showCouponList(true) then replaces the host's purchase info with the panel, which shows the
 * chosen tab's usable and unusable coupons in two recycler views. currentCouponType is shared by
 * every method: it records whether a coupon is in use and of what kind, decides the opening tab
 * and which list is cleared on close, and drives what getCouponIDs and getCouponPreferential
 * return. Type-1 cash coupons can be combined while their total stays within cashcouponmaxvalue,
 * while a type-4 entry or a discount coupon is a single pick that closes the panel at once.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.ReadCardDetailUnPurchasedActivity;
import com.obvetro.client.activity.ReadCardToPurchaseActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.BookCouponAdapter;
import com.obvetro.client.model.BookCouponModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Only the three-argument constructor inflates the layout and runs initView and initData; the two
 * attribute constructors do neither, so the view fields, lists and adapters stay null when the
 * view is built that way.
 */
public class PurchaseCouponListLayout extends RelativeLayout {
    private TextView tvCoupon;
    private int couponusecondition;  // 0 可以使用现金券和折扣券 1 可以使用折扣券，不可以使用现金券 2 可以使用现金券，不可以使用折扣券 -1 都不可以使用
    /**
     * The click handler compares this limit with the selected total plus a candidate's amount, and
     * reaching it exactly is still allowed.
     */
    private double cashcouponmaxvalue;//当前订单可用的最大优惠券金额
    private int optimalmatchresult;//最优匹配结果

    private View contentView;
    private ScrollView scrollViewCoupon;
    private RelativeLayout layoutRelCouponHead, layoutRelCouponClose, layoutRelNoCoupon, layoutBottom;
    private LinearLayout layoutBuyInfo;
    private ImageView ivCouponClose, ivUnuserCoupon;
    private RecyclerView recyclerViewUseable, recyclerViewUnUseable;
    private LinearLayoutManager linearLayoutManagerUseabl;
    private View divider12, divider9, divider8;
    private Button btnCash, btnDiscount, btnUseCoupon;
    private int scrollCouponY = 0;
    private TextView tvSelectCouponTitle, tvTip2, tvTip3, tvCouponInfo, tvNocoupon;

    /**
     * Codes as the code sets them: 0 when couponnum is 0, 1 when coupons exist but none is usable,
     * 2 when none is chosen, 3 for selected type-1 cash coupons, 6 for a selected type-4 entry in
     * the cash list, and 4 or 5 for a selected discount entry of type 2 or 3.
     */
    private int currentCouponType = 2;//当前支付使用的优惠券类型
    /**
     * 1 shows the cash lists and 2 the discount lists, as set by btnCash and btnDiscount.
     */
    private int selectCouponTab = 1;//当前列表切换类型

    public LinearLayout layoutLineCoupon, layoutLine;
    private int selectCouponIndex = 0;

    private int couponnum = 0;//优惠券数量
    private int cashuseablenum = 0;//可使用现金券数量
    private int discountuseablenum = 0;//可使用折扣券数量

    private ActivityBase activityBase;

    public PurchaseCouponListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseCouponListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come before initView, whose findViewById calls need the inflated children,
     * and initView must come before initData, which attaches adapters to the recycler views found
     * there. tvCoupon and layoutBuyInfo belong to the host screen: this view recolors the first
     * and hides or shows the second.
     */
    public PurchaseCouponListLayout(ActivityBase context, TextView tvCoupon, LinearLayout layoutBuyInfo) {
        super(context);
        this.activityBase = context;
        this.tvCoupon = tvCoupon;
        this.layoutBuyInfo = layoutBuyInfo;

        LayoutInflater.from(context).inflate(R.layout.framebookdetailcouponlist, this);
        initView();
        initData();
    }

    /**
     * The superclass call sits inside a try, so an exception there is only printed.
     */
    @Override
    protected void onFinishInflate() {
        try {
            super.onFinishInflate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // contentView simply refers to this view itself.
            contentView = this;
            layoutLineCoupon = findViewById(R.id.layout_line_coupon);

            layoutRelCouponHead = findViewById(R.id.layout_rel_coupon_head);
            layoutRelCouponClose = findViewById(R.id.layout_rel_coupon_close);
            ivCouponClose = findViewById(R.id.iv_coupon_close);
            tvSelectCouponTitle = findViewById(R.id.tv_select_coupon_title);
            btnCash = findViewById(R.id.btn_cash);
            btnDiscount = findViewById(R.id.btn_discount);
            divider12 = findViewById(R.id.divider12);
            scrollViewCoupon = findViewById(R.id.scrollViewCoupon);
            layoutRelNoCoupon = findViewById(R.id.layout_rel_no_coupon);
            tvTip2 = findViewById(R.id.tv_tip2);
            ivUnuserCoupon = findViewById(R.id.iv_unuser_coupon);
            recyclerViewUseable = findViewById(R.id.recyclerViewUseable);
            layoutLine = findViewById(R.id.layout_line);
            divider8 = findViewById(R.id.divider8);
            tvTip3 = findViewById(R.id.tv_tip3);
            divider9 = findViewById(R.id.divider9);
            recyclerViewUnUseable = findViewById(R.id.recyclerViewUnUseable);
            layoutBottom = findViewById(R.id.layout_bottom);
            tvCouponInfo = findViewById(R.id.tv_coupon_info);
            btnUseCoupon = findViewById(R.id.btn_use_coupon);
            tvNocoupon = findViewById(R.id.tv_nocoupon);

            // Cancelling puts the cash list back to the selected and clickable flags saved when
            // the panel opened, so toggles made since then are dropped. showCouponList(false) then
            // clears whichever list the unchanged currentCouponType marks as not in use.
            layoutRelCouponClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    restoreCashConponListStatus();
                    showCouponList(false);
                }
            });
            // The no-coupon row sets type 2, so closing clears the selections in both lists. The
            // host hears onSelected from showCouponList first, then unUseableCoupon here.
            layoutRelNoCoupon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentCouponType = 2;
                    showCouponList(false);

                    // BookDetailsActivity gets no direct call and is reached only through
                    // onSelectedListener, while the two read-card activities are told through
                    // their buyReadCardLayout first.
                    if (!(activityBase instanceof BookDetailsActivity)) {
                        if (activityBase instanceof ReadCardDetailUnPurchasedActivity) {
                            ((ReadCardDetailUnPurchasedActivity) activityBase).buyReadCardLayout.unUseableCoupon();
                        } else if (activityBase instanceof ReadCardToPurchaseActivity) {
                            ((ReadCardToPurchaseActivity) activityBase).buyReadCardLayout.unUseableCoupon();
                        }
                    }

                    if (onSelectedListener != null) {
                        onSelectedListener.unUseableCoupon();
                    }
                }
            });
            // Shown only on the cash tab. A positive selected total keeps the picks as type 3; for
            // example, coupons of 5 and 3 give 8, so the type becomes 3. A total of 0 is handled
            // exactly like tapping the no-coupon row.
            btnUseCoupon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCashCouponPreferentialAmount() > 0) {
                        currentCouponType = 3;
                        showCouponList(false);
                    } else {
                        currentCouponType = 2;
                        showCouponList(false);

                        if (!(activityBase instanceof BookDetailsActivity)) {
                            if (activityBase instanceof ReadCardDetailUnPurchasedActivity) {
                                ((ReadCardDetailUnPurchasedActivity) activityBase).buyReadCardLayout.unUseableCoupon();
                            } else if (activityBase instanceof ReadCardToPurchaseActivity) {
                                ((ReadCardToPurchaseActivity) activityBase).buyReadCardLayout.unUseableCoupon();
                            }
                        }

                        if (onSelectedListener != null) {
                            onSelectedListener.unUseableCoupon();
                        }
                    }
                }
            });
            btnCash.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Condition 1 or -1 forbids cash coupons, so a toast is shown and the tab
                    // stays as it is. Tapping the active tab does nothing, and a real switch only
                    // redraws through initCouponUI without touching any selection.
                    if (couponusecondition == 1 || couponusecondition == -1) {
                        new FrameToastDialog(activityBase).ShowTiShi("该产品不可使用现金券");
                        return;
                    }
                    if (selectCouponTab == 1) {
                        return;
                    }

                    selectCouponTab = 1;
                    initCouponUI();
                }
            });
            btnDiscount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the cash tab: condition 2 or -1 forbids discount coupons and blocks
                    // the switch with a toast.
                    if (couponusecondition == 2 || couponusecondition == -1) {
                        new FrameToastDialog(activityBase).ShowTiShi("该产品不可使用折扣券");
                        return;
                    }
                    if (selectCouponTab == 2) {
                        return;
                    }

                    selectCouponTab = 2;
                    initCouponUI();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional; every call site checks it for null before use.
     */
    private OnSelectedListener onSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * onSelected fires on every close through showCouponList(false), cancel included.
     * unUseableCoupon fires in addition, after onSelected, when the user ends up with no coupon.
     */
    public interface OnSelectedListener {
        void onSelected();

        void unUseableCoupon();
    }

    /**
     * initCouponListData replaces these four lists with newly parsed ones, so the adapters receive
     * the current list through setData in initCouponUI rather than keeping the ones made here.
     */
    private List<BookCouponModel> listItemCashUseable = null;
    private List<BookCouponModel> listItemCashUnUseable = null;
    private List<BookCouponModel> listItemDiscountUseable = null;
    private List<BookCouponModel> listItemDiscountUnUseable = null;
    /**
     * Both tabs share each adapter; initCouponUI hands it the cash or discount list of the active
     * tab.
     */
    private BookCouponAdapter couponAdapterUseable, couponAdapterUnUseable;

    private void initData() {
        listItemCashUseable = new ArrayList<>();
        listItemCashUnUseable = new ArrayList<>();
        listItemDiscountUseable = new ArrayList<>();
        listItemDiscountUnUseable = new ArrayList<>();

        // Starts with an empty list; real data arrives only through setData in initCouponUI.
        couponAdapterUseable = new BookCouponAdapter(activityBase, new ArrayList<BookCouponModel>(), true);
        couponAdapterUseable.setFooterViewCount(0);
        recyclerViewUseable.setAdapter(couponAdapterUseable);
        // Vertical scrolling is turned off here and nested scrolling just below, which leaves
        // scrolling to the enclosing scrollViewCoupon.
        linearLayoutManagerUseabl = new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewUseable.setLayoutManager(linearLayoutManagerUseabl);
        recyclerViewUseable.setNestedScrollingEnabled(false);
        // Only the usable list reacts to taps; the unusable adapter gets no listener. position
        // indexes the list of the tab currently shown, because initCouponUI set that list on this
        // adapter.
        couponAdapterUseable.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // On the discount tab a tap is a single pick: only the tapped entry stays
                    // selected, and the panel closes at once. The type becomes 5 for a type-3
                    // entry or 4 for a type-2 entry; any other entry type leaves currentCouponType
                    // unchanged.
                    if (selectCouponTab == 2) {
                        ivUnuserCoupon.setBackgroundResource(R.drawable.recharge_unselect);

                        for (int i = 0; i < listItemDiscountUseable.size(); i++) {
                            if (i == position) {
                                listItemDiscountUseable.get(i).setSelected(true);

                                //获取主页优惠券文字
                                if (listItemDiscountUseable.get(i).getType() == 3) {//折扣团购
                                    currentCouponType = 5;
                                } else if (listItemDiscountUseable.get(i).getType() == 2) {//折扣优惠券
                                    currentCouponType = 4;
                                }

                            } else {
                                listItemDiscountUseable.get(i).setSelected(false);

                            }
                        }
                        showCouponList(false);
                    } else {
                        // A type-4 entry in the cash list is also a single pick. All other entries
                        // are deselected and made clickable again, the type becomes 6, and the
                        // panel closes without the confirm button.
                        if (listItemCashUseable.get(position).getType() == 4) {//从优惠券到现金券
                            ivUnuserCoupon.setBackgroundResource(R.drawable.recharge_unselect);

                            for (int i = 0; i < listItemCashUseable.size(); i++) {
                                if (i == position) {
                                    listItemCashUseable.get(i).setSelected(true);

                                    currentCouponType = 6;
                                } else {
                                    listItemCashUseable.get(i).setSelected(false);
                                    listItemCashUseable.get(i).setClickable(true);
                                }
                            }
                            showCouponList(false);
                        } else if (listItemCashUseable.get(position).getType() == 1 && position <= listItemCashUseable.size() - 1 && listItemCashUseable.get(position).isClickable()){//现金券
                            //清除所有优惠券选中状态
                            clearReachCashCouponSelected();

                            // Reached only for a clickable type-1 entry, after
                            // clearReachCashCouponSelected above has dropped any type-4 pick, so
                            // the two kinds never combine. The tap toggles this coupon and the
                            // panel stays open; currentCouponType stays unchanged until
                            // btnUseCoupon is pressed.
                            if (!listItemCashUseable.get(position).isSelected()) {
                                ivUnuserCoupon.setBackgroundResource(R.drawable.recharge_unselect);

                                listItemCashUseable.get(position).setSelected(true);
                            } else {
                                listItemCashUseable.get(position).setSelected(false);
                            }
                            // The total is taken after the toggle, so it already includes or
                            // excludes the tapped coupon.
                            double preferentialamount = getCashCouponPreferentialAmount();//当前已选现金券优惠金额
                            // Recomputes which unselected type-1 coupons may still be added. With
                            // cashcouponmaxvalue 10 and 6 already selected, a 5 coupon gives 11,
                            // which is over 10, so it is locked; a 4 coupon gives exactly 10 and
                            // stays clickable. Selected coupons keep their flag so they can still
                            // be deselected, and type-4 entries are reset to unselected and
                            // clickable.
                            for (int i = 0; i < listItemCashUseable.size(); i++) {
                                if (listItemCashUseable.get(i).getType() == 4) {
                                    listItemCashUseable.get(i).setClickable(true);
                                    listItemCashUseable.get(i).setSelected(false);
                                } else if (listItemCashUseable.get(i).getType() == 1) {
                                    if (!listItemCashUseable.get(i).isSelected()) {
                                        if (listItemCashUseable.get(i).getAmount() + preferentialamount > cashcouponmaxvalue) {
                                            listItemCashUseable.get(i).setClickable(false);
                                        } else {
                                            listItemCashUseable.get(i).setClickable(true);
                                        }
                                    }
                                }
                            }
                            // Shows the order's limit and the running selected total, both
                            // formatted with CommClass.decimalFormat3, and keeps the confirm bar
                            // visible.
                            tvCouponInfo.setText("当前订单可用" + CommClass.decimalFormat3.format(cashcouponmaxvalue) + "元优惠券，已选" + CommClass.decimalFormat3.format(preferentialamount) + "元");
                            layoutBottom.setVisibility(View.VISIBLE);

                            // A full refresh is needed because one tap can change the selected or
                            // clickable flag of many rows.
                            couponAdapterUseable.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // No item listener is set on this adapter, so unusable coupons only display.
        couponAdapterUnUseable = new BookCouponAdapter(activityBase, new ArrayList<BookCouponModel>(), false);
        couponAdapterUnUseable.setFooterViewCount(0);
        recyclerViewUnUseable.setAdapter(couponAdapterUnUseable);

        // Same non-scrolling setup as the usable list.
        LinearLayoutManager linearLayoutManager01 = new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewUnUseable.setLayoutManager(linearLayoutManager01);
        recyclerViewUnUseable.setNestedScrollingEnabled(false);
    }

    /**
     * true opens the panel and false closes it. Both paths read currentCouponType, so a close acts
     * on whatever the last tap or button stored there.
     */
    public void showCouponList(boolean bIsOpen) {
        try {
            if (bIsOpen) {
                // Opens on the tab of the coupon kind in use. With none in use (types 0, 1 and 2),
                // only condition 1 opens the discount tab and the other listed conditions open the
                // cash tab; for example, type 2 with condition 1 gives tab 2. Any other type keeps
                // the last tab.
                switch (currentCouponType) {
                    case 3:
                    case 6:
                        selectCouponTab = 1;
                        break;
                    case 4:
                    case 5:
                        selectCouponTab = 2;
                        break;
                    case 0:
                    case 1:
                    case 2:
                        if (couponusecondition == -1) {
                            selectCouponTab = 1;
                        } else if (couponusecondition == 1) {
                            selectCouponTab = 2;
                        } else if (couponusecondition == 2) {
                            selectCouponTab = 1;
                        } else if (couponusecondition == 0) {
                            selectCouponTab = 1;
                        }
                        break;
                    default:
                        break;
                }
                // Clears every selection in the other tab's list, so only one coupon kind carries
                // selections while the panel is open.
                if (selectCouponTab == 1) {
                    initDiscountConponListStatus(false);
                } else if (selectCouponTab == 2) {
                    initCashConponListStatus(false);
                }

                // The snapshot is taken after that clearing, so cancelling returns the cash list
                // to its state at opening.
                initCashConponListOriginalStatus();
                initDiscountConponListOriginalStatus();

                // Sorting comes after the snapshot and moves selected coupons to the top; each
                // model carries its own saved flags, so the move does not disturb them.
                orderCashCoupon();
                orderDiscountCoupon();

                // The no-coupon indicator is checked only for type 2.
                if (currentCouponType == 2) {
                    ivUnuserCoupon.setBackgroundResource(R.drawable.recharge_select);
                } else {
                    ivUnuserCoupon.setBackgroundResource(R.drawable.recharge_unselect);
                }

                // initCouponUI fills the tab picked above and sets the tab and tvCoupon colors.
                initCouponUI();

                // The panel takes the place of the host's purchase info view until it is closed.
                layoutLineCoupon.setVisibility(View.VISIBLE);
                layoutBuyInfo.setVisibility(View.GONE);

                // Each opening starts scrolled to the top.
                scrollViewCoupon.scrollTo(0, 0);
            } else {
                // On close, the list not in use is reset: a cash type clears discount picks, a
                // discount type clears cash picks, and types 0 to 2 clear both. Any other value
                // leaves both lists as they are.
                switch (currentCouponType) {
                    case 3:
                    case 6:
                        initDiscountConponListStatus(false);
                        break;
                    case 4:
                    case 5:
                        initCashConponListStatus(false);
                        break;
                    case 0:
                    case 1:
                    case 2:
                        initCashConponListStatus(false);
                        initDiscountConponListStatus(false);
                        break;
                    default:
                        break;
                }

                layoutLineCoupon.setVisibility(View.GONE);
                layoutBuyInfo.setVisibility(View.VISIBLE);

                // Same host dispatch as the no-coupon row: the read-card layouts refresh their
                // coupon style, and BookDetailsActivity relies on the listener alone.
                if (!(activityBase instanceof BookDetailsActivity)) {
                    if (activityBase instanceof ReadCardDetailUnPurchasedActivity) {
                        ((ReadCardDetailUnPurchasedActivity) activityBase).buyReadCardLayout.setCouponSelectStyle();
                    } else if (activityBase instanceof ReadCardToPurchaseActivity) {
                        ((ReadCardToPurchaseActivity) activityBase).buyReadCardLayout.setCouponSelectStyle();
                    }
                }

                if (onSelectedListener != null) {
                    onSelectedListener.onSelected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the panel for selectCouponTab from the current lists and currentCouponType. Opening
     * and tab switches both call it, and it changes no selection.
     */
    private void initCouponUI() {
        try {
            // tvCoupon on the host takes one color when no coupon is in use (types 0 to 2) and
            // another for every other type.
            if (currentCouponType == 0 || currentCouponType == 1 || currentCouponType == 2) {
                tvCoupon.setTextColor(-7630437);
            } else {
                tvCoupon.setTextColor(-45500);
            }

            // On the discount tab the confirm bar stays hidden, because a discount tap closes the
            // panel itself.
            if (selectCouponTab == 2) {
                tvNocoupon.setText("暂无折扣券");

                btnDiscount.setTextColor(-14604494);
                btnCash.setTextColor(-7630437);
                // An empty list hides its recycler view instead of showing an empty one.
                if (listItemDiscountUseable.size() > 0) {
                    couponAdapterUseable.setData(listItemDiscountUseable);
                    couponAdapterUseable.notifyDataSetChanged();
                    recyclerViewUseable.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewUseable.setVisibility(View.GONE);
                }
                // layoutLine is shown and hidden together with the unusable list.
                if (listItemDiscountUnUseable.size() > 0) {
                    couponAdapterUnUseable.setData(listItemDiscountUnUseable);
                    couponAdapterUnUseable.notifyDataSetChanged();
                    layoutLine.setVisibility(View.VISIBLE);
                    recyclerViewUnUseable.setVisibility(View.VISIBLE);
                } else {
                    layoutLine.setVisibility(View.GONE);
                    recyclerViewUnUseable.setVisibility(View.GONE);
                }
                layoutBottom.setVisibility(View.GONE);
                // The empty-state text appears only when both lists of the tab are empty.
                if (listItemDiscountUseable.size() == 0 && listItemDiscountUnUseable.size() == 0) {
                    tvNocoupon.setVisibility(View.VISIBLE);
                } else {
                    tvNocoupon.setVisibility(View.GONE);
                }
            } else if (selectCouponTab == 1) {
                tvNocoupon.setText("暂无现金券");
                // Refreshes the limit and the selected total, since type-1 picks may have changed
                // since the last draw.
                tvCouponInfo.setText("当前订单可用" + CommClass.decimalFormat3.format(cashcouponmaxvalue) + "元优惠券，已选" + CommClass.decimalFormat3.format(getCashCouponPreferentialAmount()) + "元");

                btnDiscount.setTextColor(-7630437);
                btnCash.setTextColor(-14604494);
                if (listItemCashUseable.size() > 0) {
                    couponAdapterUseable.setData(listItemCashUseable);
                    couponAdapterUseable.notifyDataSetChanged();
                    recyclerViewUseable.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    // With a type-4 pick the confirm bar is hidden; that pick already closed the
                    // panel when it was tapped.
                    if (currentCouponType == 6) {
                        layoutBottom.setVisibility(View.GONE);
                    }
                } else {
                    layoutBottom.setVisibility(View.GONE);
                    recyclerViewUseable.setVisibility(View.GONE);
                }
                if (listItemCashUnUseable.size() > 0) {
                    couponAdapterUnUseable.setData(listItemCashUnUseable);
                    couponAdapterUnUseable.notifyDataSetChanged();
                    layoutLine.setVisibility(View.VISIBLE);
                    recyclerViewUnUseable.setVisibility(View.VISIBLE);
                } else {
                    layoutLine.setVisibility(View.GONE);
                    recyclerViewUnUseable.setVisibility(View.GONE);
                }

                // Same empty-state rule as the discount tab.
                if (listItemCashUseable.size() == 0 && listItemCashUnUseable.size() == 0) {
                    tvNocoupon.setVisibility(View.VISIBLE);
                } else {
                    tvNocoupon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化优惠券数据
    public void initCouponListData(JSONObject jsonProductInfo) {
        // Resets the panel from one product JSON object and needs the keys couponnum,
        // cashcouponmaxvalue, couponusecondition, optimalmatchresult, cashcouponitem and
        // discountcouponitem. A missing key throws an org.json JSONException, which is only
        // printed. Fields read before the failure keep their new values, and later ones keep their
        // old values.
        try {
            // The cash tab is the default; only result 2 switches to the discount tab below.
            selectCouponTab = 1;

            // The old lists are emptied before the parsed ones replace them.
            listItemCashUseable.clear();
            listItemCashUnUseable.clear();
            listItemDiscountUnUseable.clear();
            listItemDiscountUseable.clear();

            couponnum = jsonProductInfo.getInt("couponnum");
            cashcouponmaxvalue = jsonProductInfo.getDouble("cashcouponmaxvalue");
            couponusecondition = jsonProductInfo.getInt("couponusecondition");
            optimalmatchresult = jsonProductInfo.getInt("optimalmatchresult");
            // Only the first element of each array is read. Its useable and unuseable strings are
            // parsed by fastjson into BookCouponModel lists.
            listItemCashUseable = JSON.parseArray(jsonProductInfo.getJSONArray("cashcouponitem").getJSONObject(0).getString("useable"), BookCouponModel.class);
            listItemCashUnUseable = JSON.parseArray(jsonProductInfo.getJSONArray("cashcouponitem").getJSONObject(0).getString("unuseable"), BookCouponModel.class);
            listItemDiscountUseable = JSON.parseArray(jsonProductInfo.getJSONArray("discountcouponitem").getJSONObject(0).getString("useable"), BookCouponModel.class);
            listItemDiscountUnUseable = JSON.parseArray(jsonProductInfo.getJSONArray("discountcouponitem").getJSONObject(0).getString("unuseable"), BookCouponModel.class);
            // These counts decide between types 1 and 2 when nothing is preselected.
            discountuseablenum = listItemDiscountUseable.size();
            cashuseablenum = listItemCashUseable.size();

            // Result 2 preselects the discount entries flagged best and clears the cash list;
            // result 1 does the reverse. With either result, if no entry has best 1,
            // currentCouponType keeps its earlier value. Result 0 clears both lists and takes the
            // type from the counts; for example, couponnum 3 with no usable coupons gives type 1.
            if (optimalmatchresult == 2) {
                selectCouponTab = 2;
                initCashConponListStatus(false);
                initDiscountConponListStatus(true);
            } else if (optimalmatchresult == 1) {
                selectCouponTab = 1;
                initCashConponListStatus(true);
                initDiscountConponListStatus(false);
            } else if (optimalmatchresult == 0) {
                initCashConponListStatus(false);
                initDiscountConponListStatus(false);

                // If coupons exist and at least one is usable, currentCouponType becomes 2, since
                // nothing is preselected.
                if (couponnum == 0) {
                    //无优惠券
                    currentCouponType = 0;
                } else {
                    // couponnum comes from the JSON, while the two counts come from the parsed
                    // usable lists.
                    if (discountuseablenum == 0 && cashuseablenum == 0) {
                        //无可用优惠券
                        currentCouponType = 1;
                    } else {
                        currentCouponType = 2;
                    }
                }
            }

            //optimalmatchresult=0不符合最优匹配规则（不会预选任何券）
            //optimalmatchresult=1符合最优匹配规则1（优先预选现金券）
            //optimalmatchresult=2符合最优匹配规则2（优先预选折扣券）
            initCashConponListOrder();
            // Order numbers for the cash list, and here the discount list, are stamped only after
            // the lists are replaced, so the sort on opening can keep the parse order within each
            // group.
            initDiscountConponListOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return -1 未选中优惠券，其他即为已选优惠券的id逗号拼接字符串
     * @Description: 返回选择的 优惠券
     */
    public String getCouponIDs() {
        // Types 3 and 6 read the cash list, and 4 and 5 the discount list. Every other type, and
        // any exception, yields "-1". For example, selected cash coupons with ids 11 and 14 give
        // "11,14".
        try {
            String couponIDs = "-1";
            switch (currentCouponType) {
                case 3:
                    couponIDs = getSelectdCashConponListID();
                    break;
                case 6:
                    couponIDs = getSelectdCashConponListID();
                    break;
                case 4:
                    couponIDs = getSelectdDiscountConponListID();
                    break;
                case 5:
                    couponIDs = getSelectdDiscountConponListID();
                    break;
                default:
                    break;
            }
            return couponIDs;
        } catch (Exception e) {
            e.printStackTrace();

            return "-1";
        }
    }

    /**
     * @return 返回优惠券的优惠情况 金额
     * @Description: 返回优惠券的优惠情况---现金券
     */
    private double getCashCouponPreferentialAmount() {
        // Sums getAmount over every selected entry in the usable cash list, type-4 entries
        // included; selected amounts 5 and 3 give 8. The return sits in finally, so an exception
        // yields the total reached so far.
        double preferentialamount = 0;
        try {
            List<BookCouponModel> couponList = listItemCashUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).isSelected()) {
                        preferentialamount = preferentialamount + couponList.get(i).getAmount();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return preferentialamount;
        }
    }

    /**
     * @return 返回优惠券的优惠情况 折扣, 如果没有折扣券,则返回 1
     * @Description: 返回优惠券的优惠情况——折扣券
     */
    private double getDiscountCouponPreferentialRatio() {
        // Starts at 1, and a selected entry overrides it with its amount, the last selected one
        // winning; a tap leaves exactly one discount entry selected. As above, the finally block
        // returns whatever value was reached.
        double preferentialamount = 1;
        try {
            List<BookCouponModel> couponList = listItemDiscountUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).isSelected()) {
                        preferentialamount = couponList.get(i).getAmount();//优惠率
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return preferentialamount;
        }
    }

    //保存当前界面初始时的已选，优先选中状态
    private void initCashConponListOriginalStatus() {
        // Copies each cash entry's current selected and clickable flags into its initial fields;
        // restoreCashConponListStatus reads them back on cancel.
        try {
            List<BookCouponModel> couponList = listItemCashUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    listItemCashUseable.get(i).setInitialSelected(listItemCashUseable.get(i).isSelected());
                    listItemCashUseable.get(i).setInitialClickable(listItemCashUseable.get(i).isClickable());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //保存当前界面初始时的已选，优先选中状态
    private void initDiscountConponListOriginalStatus() {
        // Same snapshot for the discount list, taken at the same moment on opening.
        try {
            List<BookCouponModel> couponList = listItemDiscountUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    listItemDiscountUseable.get(i).setInitialSelected(listItemDiscountUseable.get(i).isSelected());
                    listItemDiscountUseable.get(i).setInitialClickable(listItemDiscountUseable.get(i).isClickable());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return 返回已选择现金券的id, 多个id 之间用, 隔开
     * @Description: 返回已选择现金券的id, 多个id 之间用, 隔开
     */
    private String getSelectdCashConponListID() {
        // Appends each selected id with a trailing comma, then StringUtil.trimEnd strips trailing
        // commas; ids 11 and 14 build "11,14," and become "11,14". With no selection the string
        // stays empty, and "-1" is returned instead.
        try {
            String selectdCashConponID = "";//已选择券的id
            List<BookCouponModel> couponList = listItemCashUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).isSelected()) {
                        selectdCashConponID = selectdCashConponID + couponList.get(i).getCouponid() + ",";
                    }
                }
            }
            selectdCashConponID = StringUtil.trimEnd(selectdCashConponID, new char[]{','});
            if (!selectdCashConponID.equals("")) {
                return selectdCashConponID;
            } else {
                //默认都未选中
                return "-1";
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return "-1";
        }
    }

    /**
     * @return 返回已选择折扣券的id, 多个id 之间用, 隔开
     * @Description: 返回已选择折扣券的id, 多个id 之间用, 隔开
     */
    private String getSelectdDiscountConponListID() {
        // Same construction over the discount list; the result is "-1" when nothing is selected or
        // an exception occurs.
        try {
            String selectdDiscountConponID = "";//已选择券的id
            List<BookCouponModel> couponList = listItemDiscountUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).isSelected()) {
                        selectdDiscountConponID = selectdDiscountConponID + couponList.get(i).getCouponid() + ",";
                    }
                }
            }
            selectdDiscountConponID = StringUtil.trimEnd(selectdDiscountConponID, new char[]{','});
            if (!selectdDiscountConponID.equals("")) {
                return selectdDiscountConponID;
            } else {
                //默认都未选中
                return "-1";
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return "-1";
        }
    }

    //取消选择的时候恢复当前界面初始时的已选状态
    public void restoreCashConponListStatus() {
        // Rewrites every cash entry's selected and clickable flags from the snapshot taken by
        // initCashConponListOriginalStatus when the panel opened, undoing only cash changes.
        try {
            List<BookCouponModel> couponList = listItemCashUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    listItemCashUseable.get(i).setSelected(listItemCashUseable.get(i).getInitialSelected());
                    listItemCashUseable.get(i).setClickable(listItemCashUseable.get(i).getInitialClickable());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true selects every entry flagged best and sets the type to 5 for a type-3 entry or 4 for a
     * type-2 entry, leaving the others unselected. false clears all selections. Every entry ends
     * up clickable either way.
     */
    private void initDiscountConponListStatus(boolean bOptimalMatchResult) {
        try {
            if (bOptimalMatchResult) {
                List<BookCouponModel> couponList = listItemDiscountUseable;
                if (null != couponList){
                    for (int i = 0; i < couponList.size(); i++) {
                        listItemDiscountUseable.get(i).setClickable(true);
                        if (listItemDiscountUseable.get(i).getBest() == 1) {
                            listItemDiscountUseable.get(i).setSelected(true);
                            if (listItemDiscountUseable.get(i).getType() == 3) {//团购
                                currentCouponType = 5;
                            } else if (listItemDiscountUseable.get(i).getType() == 2) {//折扣优惠券
                                currentCouponType = 4;
                            }
                        } else {
                            listItemDiscountUseable.get(i).setSelected(false);
                        }
                    }
                }

            } else {
                List<BookCouponModel> couponList = listItemDiscountUseable;
                if (null != couponList) {
                    for (int i = 0; i < couponList.size(); i++) {
                        listItemDiscountUseable.get(i).setSelected(false);
                        listItemDiscountUseable.get(i).setClickable(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true selects the entries flagged best, giving type 3 for a type-1 entry or 6 for a type-4
     * entry, then sets clickability around that pick. false clears all selections and makes every
     * entry clickable.
     */
    private void initCashConponListStatus(boolean bOptimalMatchResult) {
        try {
            if (bOptimalMatchResult) {
                List<BookCouponModel> couponList = listItemCashUseable;
                if (null != couponList) {
                    //将Best=1的反显为选中
                    for (int i = 0; i < couponList.size(); i++) {
                        if (couponList.get(i).getBest() == 1) {
                            couponList.get(i).setSelected(true);
                            couponList.get(i).setClickable(true);
                            if (couponList.get(i).getType() == 1) {//现金券
                                currentCouponType = 3;
                            } else if (couponList.get(i).getType() == 4) {//优惠券到现金券
                                currentCouponType = 6;
                            }

                        } else {
                            couponList.get(i).setSelected(false);
                        }
                    }
                    //处理同type之前的可点击状态（为了保障一进入界面时最优匹配优先选中的券，后续点击同type时最优匹配优先选中的券也必须高亮状态）
                    for (int i = 0; i < couponList.size(); i++) {
                        // Type 6 makes every unselected entry clickable. Type 3 locks the other
                        // type-1 coupons and keeps type-4 entries open, so a preselected best cash
                        // coupon stands alone. Any other currentCouponType value leaves these
                        // flags as set before.
                        if (!couponList.get(i).isSelected()) {
                            if (currentCouponType == 6){
                                //当前为选中优惠券到现金券
                                couponList.get(i).setClickable(true);
                            }else if (currentCouponType == 3){
                                //当前为现金券
                                if (couponList.get(i).getType() == 1) {
                                    couponList.get(i).setClickable(false);
                                }else if (couponList.get(i).getType() == 4){
                                    couponList.get(i).setClickable(true);
                                }
                            }

                        }
                    }
                }
            } else {
                List<BookCouponModel> couponList = listItemCashUseable;
                if (null != couponList) {
                    for (int i = 0; i < couponList.size(); i++) {
                        listItemCashUseable.get(i).setSelected(false);
                        listItemCashUseable.get(i).setClickable(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //优惠券的优惠情况，现金券返回金额，折扣券返回折扣率
    public double getCouponPreferential() {
        // Types 3 and 6 return the selected cash total, types 4 and 5 the discount rate, and all
        // other types 0. For example, type 4 with a selected rate of 0.8 gives 0.8, and type 2
        // gives 0.
        try {
            double preferentialamount = 0;
            switch (currentCouponType) {
                case 3:
                    preferentialamount = getCashCouponPreferentialAmount();
                    break;
                case 6:
                    preferentialamount = getCashCouponPreferentialAmount();
                    break;
                case 4:
                    preferentialamount = getDiscountCouponPreferentialRatio();
                    break;
                case 5:
                    preferentialamount = getDiscountCouponPreferentialRatio();
                    break;
                default:
                    break;
            }

            return preferentialamount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //获取当前支付优惠券状态
    public int getCouponType() {
        // See currentCouponType for the codes; the value changes on taps, confirm, cancel and
        // parsing.
        return currentCouponType;
    }

    //获取当前优惠券使用要求
    public int getCouponUsecondition() {
        return couponusecondition;
    }

    /**
     * Returns the value it just stored. The new condition affects later tab switches and which tab
     * opens, but does not reselect coupons.
     */
    public int setCouponUsecondition(int couponUsecondition) {
        return couponusecondition = couponUsecondition;
    }

    //获取当前优惠券数量
    public int getCouponNum() {
        // The raw count from the last parsed JSON, not the number of usable coupons.
        return couponnum;
    }

    /**
     * @Description: 排序现金券
     */
    private void orderCashCoupon() {
        // Orders the usable cash list so selected coupons come first and, within the selected and
        // unselected groups, a higher initialOrder comes first. Because initialOrder counts down
        // in parse order, parsed coupons A, B and C get 3, 2 and 1; with only C selected, the
        // result is C, A, B. An exception inside compare returns 0.
        try {
            Collections.sort(listItemCashUseable, new Comparator<BookCouponModel>() {
                public int compare(BookCouponModel objBookCouponModel1, BookCouponModel objBookCouponModel2)
                {
                    try {
                        boolean selected1 = objBookCouponModel1.isSelected();
                        boolean selected2 = objBookCouponModel2.isSelected();
                        int initialOrder1 =objBookCouponModel1.getInitialOrder();
                        int initialOrder2 =objBookCouponModel2.getInitialOrder();

                        if (selected1 && selected2) {
                            if (initialOrder1 > initialOrder2) {
                                return -1;
                            }else {
                                return 1;
                            }
                        } else if (selected1 && !selected2) {
                            return -1;
                        } else if (!selected1 && selected2) {
                            return 1;
                        } else {
                            if (initialOrder1 > initialOrder2) {
                                return -1;
                            }else {
                                return 1;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @Description: 排序折扣券
     */
    private void orderDiscountCoupon() {
        // Same ordering for the usable discount list.
        try {
            Collections.sort(listItemDiscountUseable, new Comparator<BookCouponModel>() {
                public int compare(BookCouponModel objBookCouponModel1, BookCouponModel objBookCouponModel2)
                {
                    try {
                        boolean selected1 = objBookCouponModel1.isSelected();
                        boolean selected2 = objBookCouponModel2.isSelected();
                        int initialOrder1 =objBookCouponModel1.getInitialOrder();
                        int initialOrder2 =objBookCouponModel2.getInitialOrder();

                        if (selected1 && selected2) {
                            if (initialOrder1 > initialOrder2) {
                                return -1;
                            }else {
                                return 1;
                            }
                        } else if (selected1 && !selected2) {
                            return -1;
                        } else if (!selected1 && selected2) {
                            return 1;
                        } else {
                            if (initialOrder1 > initialOrder2) {
                                return -1;
                            }else {
                                return 1;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives the first entry the list size and counts down; four entries get 4, 3, 2 and 1, so a
     * descending sort on this number restores parse order.
     */
    private void initDiscountConponListOrder() {
        try {
            List<BookCouponModel> couponList = listItemDiscountUseable;
            if (null != couponList) {
                int changeInitialOrder = couponList.size();
                for (int i = 0; i < couponList.size(); i++) {
                    listItemDiscountUseable.get(i).setInitialOrder(changeInitialOrder);
                    changeInitialOrder --;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same numbering for the usable cash list.
     */
    private void initCashConponListOrder() {
        try {
            List<BookCouponModel> couponList = listItemCashUseable;
            if (null != couponList) {
                int changeInitialOrder = couponList.size();
                for (int i = 0; i < couponList.size(); i++) {
                    listItemCashUseable.get(i).setInitialOrder(changeInitialOrder);
                    changeInitialOrder --;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deselects only type-4 entries, leaving type-1 picks and every clickable flag as they are.
     */
    private void clearReachCashCouponSelected() {
        try {
            List<BookCouponModel> couponList = listItemCashUseable;
            if (null != couponList) {
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).getType() == 4) {
                        couponList.get(i).setSelected(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
