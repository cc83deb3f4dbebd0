/*
 * Shows the details of one account order. On creation it builds the screen, reads an order ID and
 * an order type from the launching intent, and fetches the order from the account API on a pool
 * thread. The reply is parsed into an OrderDetailModel held in a field, and the outcome goes back
 * to the main thread as a Message code. The handler then either fills the rows or shows the retry
 * panel. showContent maps each order type onto a fixed set of numbered title/detail rows and hides
 * the rows that type does not use; the retry button reruns the same fetch.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.OrderDetailModel;
import com.obvetro.client.model.OrderInfoModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.TextColorSpan;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONObject;

/**
 * The order of calls matters: onCreate calls initView and then initData. showContent may only run
 * after a successful fetch has set orderDetailModel, and it is reached through the handler.
 */
public class OrderDetailActivity extends ActivityBase {
    private TextView tvTitle;
    private RelativeLayout rlContainer;
    private LinearLayout llContent;
    /**
     * Title and detail views for the numbered rows, plus the type/amount header. A row has no
     * fixed meaning, because showContent gives the same view a different label per order type. For
     * example, row two holds a trade ID for a tip paid through one channel, but the apply time for
     * a pending withdrawal.
     */
    private TextView tvType,tvAmount,tvPartOneTitle,tvPartOneDetail,tvPartTwoTitle,tvPartTwoDetail,tvPartThreeTitle,tvPartThreeDetail,tvPartFourTitle,tvPartFourDetail,tvPartFiveTitle,tvPartFiveDetail,tvPartSixTitle,tvPartSixDetail,tvPartSevenTitle,tvPartSevenDetail,tvRemarkDetail;
    private TextView tvPartEightTitle,tvPartEightDetail;
    /**
     * Row containers that showContent hides with GONE. In this class only row eight is ever set to
     * VISIBLE, so any other row stays hidden once a case has hidden it.
     */
    private LinearLayout llPartOne,llPartTwo,llPartThree,llPartFour,llPartFive,llPartSix,llPartSeven,llPartEight;
    private  View vDivider1,vDivider2;
    /**
     * Retry panel shown by the handler for failure codes; btnTryRefresh inside it starts a new
     * fetch.
     */
    private RelativeLayout layoutRelRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    /**
     * Order key sent to the server. It is read from the intent in initData and concatenated into
     * the request URL as given.
     */
    private String orderID;
    /**
     * Order type from the intent, 0 when the extra is absent. It is only sent in the request;
     * showContent switches on the type inside the parsed model instead.
     */
    private int orderType;
    /**
     * Written on the pool thread in initData and read on the main thread in showContent. The
     * success message is sent only after the assignment, so the handler finds the parsed model.
     */
    private OrderDetailModel orderDetailModel;


    /**
     * Created with no Looper argument while the activity object is built, so it binds to the main
     * thread's Looper. handleMessage therefore runs on the UI thread even though initData sends
     * from a pool thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Hides the loading overlay for every message, including codes the switch does not
                // list, so the spinner never stays up after a reply.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    // Code 1 is sent only after orderDetailModel has been parsed and found
                    // non-null.
                    case 1:
                        showContent();
                        break;
                    // All failure codes share one path: content is hidden and the retry panel is
                    // shown. initData sends -1000 when there is no connection and -2000 for an
                    // empty, rejected or unparseable reply.
                    case -1000:
                    case -2000:
                    case -100:
                        llContent.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                // Exceptions from view updates are printed and dropped, so a bad reply does not
                // propagate out of handleMessage.
                e.printStackTrace();
            }

        }
    };

    /**
     * Fills the rows for the loaded order by switching on the type stored in the model, not on the
     * intent's orderType. Each case sets only the labels and values it needs and hides unused
     * rows, so anything a case leaves alone keeps what the layout defines. The whole body sits in
     * one try. A failure such as a malformed time string stops filling at that point, while the
     * content stays on screen with the rows set so far.
     */
    private void showContent()
    {
        try {
            // Returns early if the fetch has not set the model. The handler only calls this after
            // success, so the check covers other callers.
            if (null==orderDetailModel){
                return;
            }
            // Made visible before any row is filled, so an exception later in the switch leaves a
            // partly filled card rather than a hidden one.
            llContent.setVisibility(View.VISIBLE);
            // The nested info object carries amounts, payment channel, user and article data. The
            // outer model carries the order ID, order time and type.
            OrderInfoModel orderInfoModel=orderDetailModel.getOrderInfo();
            switch (orderDetailModel.getOrderType()){
                case 1:
                    //收到赞赏
                    tvType.setText("收到赞赏金额");
                    // The amount is the raw string from the model with the currency sign prefixed;
                    // no formatting or rounding is applied.
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    // The trade ID is written before the channel check. For types 3 and 5 it lands
                    // in row two, which is then hidden.
                    tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                    tvPartFourTitle.setText("赞赏方式");
                    tvPartThreeTitle.setText("收到赞赏时间");
                    // Order time is a string of epoch milliseconds. For example, "1500000000000"
                    // is parsed to a long, wrapped in a Date and formatted with the shared
                    // CommClass.sdf pattern. A non-numeric or null string throws
                    // NumberFormatException, which the outer catch swallows, so the rows after
                    // this one are not filled.
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    // Trade type picks the payment channel label. Types 1 and 2 keep row two for
                    // the trade ID and set its title, while types 3 and 5 hide row two. Any other
                    // value leaves row four's detail and row two's title as the layout has them.
                    if (orderInfoModel.getTradeType() == 1){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("微信支付");
                    }else if(orderInfoModel.getTradeType() == 2){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("支付宝支付");
                    }else if (orderInfoModel.getTradeType() == 3){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("余额支付");
                    }else if (orderInfoModel.getTradeType() == 5){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("个图币支付");
                        // For type 5 the amount is written again with the same prefixed text as
                        // above, so the header reads the same as for the other channels.
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                    }
                    tvPartFiveTitle.setText("赞赏人");
                    // A user ID of "-1" gets a plain label and no link, so there is no profile to
                    // open from this row.
                    if (orderInfoModel.getUserID().equals("-1")){
                        tvPartFiveDetail.setText("游客");
                    }else {
                        // The tipper's name is URL-decoded and passed to TextColorSpan with a
                        // color and a click listener. When offline, the listener shows a 3000 ms
                        // notice instead of opening the profile. URLDecoder turns '+' into a
                        // space, unlike the Uri.decode calls used for other fields.
                        tvPartFiveDetail.setText(TextColorSpan.getTextSpan(URLDecoder.decode(orderInfoModel.getUserName()), 0xff11d16d, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                Intent intent = new Intent();
                                // The profile screen receives the user ID from the same info
                                // object this listener captured.
                                intent.putExtra("userID", orderInfoModel.getUserID());
                                intent.setClass(getContext(), UserHomePageActivity.class);
                                startActivity(intent);
                            }
                        }));
                        // Without LinkMovementMethod a TextView does not pass taps to clickable
                        // spans in its text, so the name would not respond.
                        tvPartFiveDetail.setMovementMethod(new LinkMovementMethod());
                    }
                    tvPartSixTitle.setText("赞赏文章");
                    // Article titles are capped at two lines with a trailing ellipsis.
                    tvPartSixDetail.setMaxLines(2);
                    tvPartSixDetail.setEllipsize(TextUtils.TruncateAt.END);
                    // Opens the article through ArticleLaunchUtil, with "artID" and "itemid" both
                    // set to the same ID plus this branch's fixed source extras. The paid-tip
                    // branch below passes different "cid", "art" and "cFrom" values to the same
                    // screen.
                    tvPartSixDetail.setText(TextColorSpan.getTextSpan(URLDecoder.decode(orderInfoModel.getArticleTitle()),0xff4a90e2,new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", orderInfoModel.getArticleID());
                            intent.putExtra("itemid", orderInfoModel.getArticleID());
                            intent.putExtra("cid", "-70");
                            intent.putExtra("art", "searchart");
                            intent.putExtra("cFrom", "searchart");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            intent.setClass(getContext(), ArticleActivity.class);
                            ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, -1);
                        }
                    }));
                    tvPartSixDetail.setMovementMethod(new LinkMovementMethod());
                    tvPartSevenTitle.setText("赞赏留言");
                    // With no memo, row seven's detail shows a fixed placeholder and the separate
                    // remark view is hidden. With a memo the roles swap: the row's detail view is
                    // hidden and the decoded memo goes into tvRemarkDetail.
                    if (TextUtils.isEmpty(orderInfoModel.getMemo())) {
                        tvPartSevenDetail.setText("未留言");
                        tvRemarkDetail.setVisibility(View.GONE);
                    }else{
                        tvPartSevenDetail.setVisibility(View.GONE);
                        tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    }
                    break;
                // The paid-tip case mirrors the received-tip case in rows one to four. Row seven
                // and the remark are hidden.
                case 2:
                    //支付赞赏
                    tvType.setText("支付赞赏金额");
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                    tvPartFourTitle.setText("赞赏方式");
                    tvPartThreeTitle.setText("支付赞赏时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    if (orderInfoModel.getTradeType() == 1){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("微信支付");
                    }else if(orderInfoModel.getTradeType() == 2){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("支付宝支付");
                    }else if (orderInfoModel.getTradeType() == 3){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("余额支付");
                    }else if (orderInfoModel.getTradeType() == 5){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("个图币支付");
                        // Unlike the other channels in this case, type 5 shows the amount without
                        // the currency prefix.
                        tvAmount.setText(orderInfoModel.getAmount());
                    }
                    tvPartFiveTitle.setText("被赞赏人");
                    // Same decode-and-link pattern as the tipper row, but applied with no check of
                    // the user ID.
                    tvPartFiveDetail.setText(TextColorSpan.getTextSpan(URLDecoder.decode(orderInfoModel.getUserName()),  0xff11d16d, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NetworkManager.isConnection()) {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("userID", orderInfoModel.getUserID());
                            intent.setClass(getContext(), UserHomePageActivity.class);
                            startActivity(intent);
                        }
                    }));
                    tvPartFiveDetail.setMovementMethod(new LinkMovementMethod());
                    tvPartSixTitle.setText("被赞赏文章");
                    // Here the title is plain text, and the whole TextView gets a click listener
                    // plus a fixed text color instead of a clickable span. Tapping anywhere on the
                    // detail text opens the article.
                    tvPartSixDetail.setText(URLDecoder.decode(orderInfoModel.getArticleTitle()));
                    tvPartSixDetail.setMaxLines(2);
                    tvPartSixDetail.setEllipsize(TextUtils.TruncateAt.END);
                    tvPartSixDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", orderInfoModel.getArticleID());
                            intent.putExtra("itemid", orderInfoModel.getArticleID());
                            intent.putExtra("cid", "-60");
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("fatherActivityNameMyLibra", "");
                            intent.setClass(getContext(), ArticleActivity.class);
                            ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, -1);
                        }
                    });
                    // Set after the theme has been applied in initView, so this color replaces the
                    // day or night detail color for this row.
                    tvPartSixDetail.setTextColor(0xff4a90e2);
                    llPartSeven.setVisibility(View.GONE);
                    tvRemarkDetail.setVisibility(View.GONE);
                    break;
                // Only the order ID, the arrival time and the decoded memo (as the remark) are
                // shown. Rows two, four, five and six are hidden, and row seven keeps only its
                // title.
                case 3:
                    //原创质量收益
                    tvType.setText("原创质量收益");
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("到账时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    tvPartSevenDetail.setVisibility(View.GONE);
                    tvPartSevenTitle.setText("备注");
                    tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    break;
                // Recharge: the header amount gets a suffix instead of the currency prefix. Rows
                // five and seven and the remark are hidden.
                case 4:
                    //充值
                    tvType.setText("充值金额");
                    tvAmount.setText(orderInfoModel.getAmount()+"元");
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                    tvPartFourTitle.setText("充值方式");
                    tvPartThreeTitle.setText("充值时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    // Types 1 and 2 hide row six. Type 4 reuses row six for the amount actually
                    // paid and rewrites the header amount with no suffix. Any other type leaves
                    // rows two, four and six as the layout has them.
                    if (orderInfoModel.getTradeType() == 1){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("微信支付");
                        llPartSix.setVisibility(View.GONE);
                    }else if(orderInfoModel.getTradeType() == 2){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("支付宝支付");
                        llPartSix.setVisibility(View.GONE);
                    }else if (orderInfoModel.getTradeType() == 4){
                        tvPartTwoTitle.setText("交易号");
                        tvPartFourDetail.setText("iOS内购");
                        tvPartSixTitle.setText("支付金额");
                        // For type 4 the header shows the credited amount and row six shows the
                        // paid amount, so the two values can differ.
                        tvPartSixDetail.setText("¥"+orderInfoModel.getActualAmount());
                        tvAmount.setText(orderInfoModel.getAmount());
                    }
                    llPartFive.setVisibility(View.GONE);
                    llPartSeven.setVisibility(View.GONE);
                    tvRemarkDetail.setVisibility(View.GONE);
                    break;
                // Withdrawal: the row layout depends on the trade status. Status 1 uses all eight
                // rows, with the trade ID in row two. Statuses 0 and 2 put the apply time in row
                // two, the status in row six and the memo in the remark. Any other status fills
                // only the header and the order ID.
                case 5:
                    //提现
                    tvType.setText("提现金额");
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    if (orderInfoModel.getTradeStatus() == 1){
                        //提现成功
                        tvPartThreeTitle.setText("申请提现时间");
                        tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                        tvPartFiveTitle.setText("提现方式");
                        // The channel label wraps the decoded account in parentheses. Trade types
                        // other than 1 and 2 leave row five's detail unset.
                        if (orderInfoModel.getTradeType() == 1){
                            tvPartFiveDetail.setText("微信钱包("+URLDecoder.decode(orderInfoModel.getTradeAccount())+")");
                        }else if (orderInfoModel.getTradeType() == 2){
                            tvPartFiveDetail.setText("支付宝("+URLDecoder.decode(orderInfoModel.getTradeAccount())+")");
                        }
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        // Both branches set the same title. For other trade types the title keeps
                        // the layout text, while the trade ID is still written.
                        if (orderInfoModel.getTradeType() == 1){
                            tvPartTwoTitle.setText("交易号");
                        }else if(orderInfoModel.getTradeType() == 2){
                            tvPartTwoTitle.setText("交易号");
                        }
                        tvPartFourTitle.setText("审核通过时间");
                        // Check time goes through the same epoch-millisecond parsing as the order
                        // time. A null or non-numeric check time throws here, so the fee, amount
                        // and status rows of this branch stay unfilled.
                        tvPartFourDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderInfoModel.getCheckTime()))));
                        tvPartSixTitle.setText("提现手续费");
                        tvPartSixDetail.setText("¥"+orderInfoModel.getFeeAmount());
                        tvPartSevenTitle.setText("实际到账金额");
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getRealAmount());
                        // The status text is built by TextColorSpan with a null listener, so the
                        // span is used only for its color.
                        tvPartEightDetail.setText(TextColorSpan.getTextSpan("成功",0xff11d16d,null));
                        tvPartEightTitle.setText("提现状态");
                        // Row eight is made visible only here and in the purchase cases 101, 301
                        // and 302.
                        llPartEight.setVisibility(View.VISIBLE);
                        tvRemarkDetail.setVisibility(View.GONE);
                    }else if (orderInfoModel.getTradeStatus() == 0){
                        //处理中
                        tvPartTwoTitle.setText("申请提现时间");
                        tvPartTwoDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                        tvPartThreeTitle.setText("提现方式");
                        if (orderInfoModel.getTradeType() == 1){
                            tvPartThreeDetail.setText("微信钱包("+URLDecoder.decode(orderInfoModel.getTradeAccount())+")");
                        }else if (orderInfoModel.getTradeType() == 2){
                            tvPartThreeDetail.setText("支付宝("+URLDecoder.decode(orderInfoModel.getTradeAccount())+")");
                        }
                        tvPartFourTitle.setText("提现手续费");
                        tvPartFourDetail.setText("¥"+orderInfoModel.getFeeAmount());
                        tvPartFiveTitle.setText("预计到账金额");
                        tvPartFiveDetail.setText("¥"+orderInfoModel.getRealAmount());
                        tvPartSixTitle.setText("提现状态");
                        tvPartSixDetail.setText(TextColorSpan.getTextSpan("处理中",0xff4a90e2,null));
                        tvPartSevenTitle.setText("备注");
                        tvPartSevenDetail.setVisibility(View.GONE);
                        tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));;
                    }else if (orderInfoModel.getTradeStatus() == 2){
                        //提现失败
                        tvPartTwoTitle.setText("申请提现时间");
                        // Failed withdrawal uses the same row layout as the pending one. Only the
                        // status span's color and row seven's title differ.
                        tvPartTwoDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                        tvPartThreeTitle.setText("提现方式");
                        if (orderInfoModel.getTradeType() == 1){
                            tvPartThreeDetail.setText("微信钱包("+URLDecoder.decode(orderInfoModel.getTradeAccount())+")");
                        }else if (orderInfoModel.getTradeType() == 2){
                            tvPartThreeDetail.setText("支付宝("+URLDecoder.decode(orderInfoModel.getTradeAccount())+")");
                        }
                        tvPartFourTitle.setText("提现手续费");
                        tvPartFourDetail.setText("¥"+orderInfoModel.getFeeAmount());
                        tvPartFiveTitle.setText("预计到账金额");
                        tvPartFiveDetail.setText("¥"+orderInfoModel.getRealAmount());
                        tvPartSixTitle.setText("提现状态");
                        tvPartSixDetail.setText(TextColorSpan.getTextSpan("失败",0xffff3b30,null));
                        tvPartSevenTitle.setText("审核结果");
                        tvPartSevenDetail.setVisibility(View.GONE);
                        tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    }
                    break;
                // Same row layout as case 3; only the header label differs.
                case 6:
                    //原创月榜奖励
                    tvType.setText("原创月榜奖励");
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("到账时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    tvPartSevenDetail.setVisibility(View.GONE);
                    tvPartSevenTitle.setText("备注");
                    tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    break;
                // Cases 10, 12 and 16 take the header label from the server's display title,
                // decoded with Uri.decode, which keeps '+' as a literal character unlike
                // URLDecoder. Cases 10 and 12 also use a different row-one label from the other
                // cases.
                case 10:
                    //分成
                    tvType.setText(Uri.decode(orderInfoModel.getDisplayTitle()));
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("流水号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("分成时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    tvPartSevenDetail.setVisibility(View.GONE);
                    tvPartSevenTitle.setText("备注");
                    tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    break;
                // Same rows as case 202: only the order ID and the withdrawal time are shown,
                // while rows two and four to seven and the remark are hidden.
                case 11:
                    //佣金提现
                    tvType.setText("佣金提现金额");
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("提取时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    llPartSeven.setVisibility(View.GONE);
                    tvRemarkDetail.setVisibility(View.GONE);
                    break;
                case 12:
                    //发放
                    tvType.setText(Uri.decode(orderInfoModel.getDisplayTitle()));
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("流水号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("发放时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    tvPartSevenDetail.setVisibility(View.GONE);
                    tvPartSevenTitle.setText("备注");
                    tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    break;
                case 16:
                    //兑换
                    tvType.setText(Uri.decode(orderInfoModel.getDisplayTitle()));
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("兑换时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    tvPartSevenDetail.setVisibility(View.GONE);
                    tvPartSevenTitle.setText("备注");
                    tvRemarkDetail.setText(URLDecoder.decode(orderInfoModel.getMemo()));
                    break;
                // Purchase: rows one and three to eight are labelled before the channel check, and
                // the channel then fills the amount, price and discount. Types 1 and 2 also show
                // the trade ID in row two, while 3 and 5 hide row two. Type 5 writes the three
                // amounts without the currency prefix. Any other type leaves the header amount,
                // price and discount unset.
                case 101:
                    //电子书消费
                    tvType.setText("消费金额");
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    tvPartFourTitle.setText("付款方式");
                    tvPartThreeTitle.setText("付款时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    tvPartFiveTitle.setText("消费类别");
                    tvPartFiveDetail.setText("电子书");
                    tvPartSixTitle.setText("商品名称");
                    // The product name is decoded with Uri.decode, so a '+' in it stays a plus
                    // sign.
                    tvPartSixDetail.setText(Uri.decode(orderInfoModel.getProductName()));
                    tvPartSevenTitle.setText("商品价格");
                    tvPartEightTitle.setText("优惠金额");
                    if (orderInfoModel.getTradeType() == 1){
                        tvPartTwoTitle.setText("交易号");
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        tvPartFourDetail.setText("微信支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if(orderInfoModel.getTradeType() == 2){
                        tvPartTwoTitle.setText("交易号");
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        tvPartFourDetail.setText("支付宝支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 3){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("余额支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 5){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("个图币支付");
                        tvAmount.setText(orderInfoModel.getAmount());
                        tvPartSevenDetail.setText(orderInfoModel.getPrice());
                        tvPartEightDetail.setText(orderInfoModel.getPreferentialAmount());
                    }
                    tvRemarkDetail.setVisibility(View.GONE);
                    llPartEight.setVisibility(View.VISIBLE);
                    break;
                case 201:
                    //推广奖励
                    tvType.setText("推广奖励金额");
                    // The header shows the commission earned, while the order's full amount goes
                    // to row five with a suffix.
                    tvAmount.setText("¥"+orderInfoModel.getCommissionAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("交易时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    tvPartFourTitle.setText("产品名称");
                    tvPartFourDetail.setText(Uri.decode(orderInfoModel.getProductName()));
                    tvPartFiveTitle.setText("订单金额");
                    tvPartFiveDetail.setText(orderInfoModel.getAmount()+"元");
                    tvPartSixTitle.setText("返佣比例");
                    // The ratio goes through its string form so that BigDecimal multiplies its
                    // decimal digits exactly. For example, a ratio printing as "0.15" gives 0.15 ×
                    // 100 = 15.00, intValue 15, displayed as "15%". intValue drops any fraction,
                    // so "0.125" gives 12.5 and displays "12%".
                    tvPartSixDetail.setText(new BigDecimal(String.valueOf(orderInfoModel.getCommissionRatio())).multiply(BigDecimal.valueOf(100)).intValue()+"%");
                    llPartSeven.setVisibility(View.GONE);
                    tvRemarkDetail.setVisibility(View.GONE);
                    break;
                case 202:
                    //佣金提现
                    tvType.setText("佣金提现金额");
                    tvAmount.setText("¥"+orderInfoModel.getAmount());
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    llPartTwo.setVisibility(View.GONE);
                    tvPartThreeTitle.setText("提取时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    llPartFour.setVisibility(View.GONE);
                    llPartFive.setVisibility(View.GONE);
                    llPartSix.setVisibility(View.GONE);
                    llPartSeven.setVisibility(View.GONE);
                    tvRemarkDetail.setVisibility(View.GONE);
                    break;
                // Follows case 101, except that the product name comes from the card name and type
                // 4 is also handled. Type 4 hides row two like balance payment and keeps the
                // currency prefix.
                case 301:
                    //畅读卡消费
                    tvType.setText("消费金额");
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    tvPartFourTitle.setText("付款方式");
                    tvPartThreeTitle.setText("付款时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    tvPartFiveTitle.setText("消费类别");
                    tvPartFiveDetail.setText("畅读卡");
                    tvPartSixTitle.setText("商品名称");
                    tvPartSixDetail.setText(Uri.decode(orderInfoModel.getCardName()));
                    tvPartSevenTitle.setText("商品价格");
                    tvPartEightTitle.setText("优惠金额");
                    if (orderInfoModel.getTradeType() == 1){
                        tvPartTwoTitle.setText("交易号");
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        tvPartFourDetail.setText("微信支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if(orderInfoModel.getTradeType() == 2){
                        tvPartTwoTitle.setText("交易号");
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        tvPartFourDetail.setText("支付宝支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 3){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("余额支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 4){
                        //iOS内购
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("iOS内购");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 5){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("个图币支付");
                        tvAmount.setText(orderInfoModel.getAmount());
                        tvPartSevenDetail.setText(orderInfoModel.getPrice());
                        tvPartEightDetail.setText(orderInfoModel.getPreferentialAmount());
                    }
                    tvRemarkDetail.setVisibility(View.GONE);
                    llPartEight.setVisibility(View.VISIBLE);
                    break;
                // Identical to case 301 apart from the category text in row five.
                case 302:
                    //个图VIP消费
                    tvType.setText("消费金额");
                    tvPartOneTitle.setText("订单号");
                    tvPartOneDetail.setText(orderDetailModel.getOrderID());
                    tvPartFourTitle.setText("付款方式");
                    tvPartThreeTitle.setText("付款时间");
                    tvPartThreeDetail.setText(CommClass.sdf.format(new Date(Long.parseLong(orderDetailModel.getOrderTime()))));
                    tvPartFiveTitle.setText("消费类别");
                    tvPartFiveDetail.setText("个图VIP");
                    tvPartSixTitle.setText("商品名称");
                    tvPartSixDetail.setText(Uri.decode(orderInfoModel.getCardName()));
                    tvPartSevenTitle.setText("商品价格");
                    tvPartEightTitle.setText("优惠金额");
                    if (orderInfoModel.getTradeType() == 1){
                        tvPartTwoTitle.setText("交易号");
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        tvPartFourDetail.setText("微信支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if(orderInfoModel.getTradeType() == 2){
                        tvPartTwoTitle.setText("交易号");
                        tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                        tvPartFourDetail.setText("支付宝支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 3){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("余额支付");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 4){
                        //iOS内购
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("iOS内购");
                        tvAmount.setText("¥"+orderInfoModel.getAmount());
                        tvPartSevenDetail.setText("¥"+orderInfoModel.getPrice());
                        tvPartEightDetail.setText("¥"+orderInfoModel.getPreferentialAmount());
                    }else if (orderInfoModel.getTradeType() == 5){
                        llPartTwo.setVisibility(View.GONE);
                        tvPartFourDetail.setText("个图币支付");
                        tvAmount.setText(orderInfoModel.getAmount());
                        tvPartSevenDetail.setText(orderInfoModel.getPrice());
                        tvPartEightDetail.setText(orderInfoModel.getPreferentialAmount());
                    }
                    tvRemarkDetail.setVisibility(View.GONE);
                    llPartEight.setVisibility(View.VISIBLE);
                    break;
                // Unknown types hide the card without showing the retry panel. The screen stays
                // empty below the header, with no reload control.
                default:
                    llContent.setVisibility(View.GONE);
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * initView has to run before initData. The fetch shows the loading overlay, and the handler
     * later touches the rows and the retry panel, all of which initView sets up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initData();
    }

    /**
     * Reads the intent extras. When offline it posts code -1000 at once; otherwise it shows the
     * loading overlay and runs the request on the application's thread pool. Each path through the
     * request ends in a handler message: 1 on success, -2000 on any failure, including exceptions.
     * The retry button calls this again, and the extras are read afresh each time.
     */
    private void initData() {
        try {
            orderID = getIntent().getStringExtra("orderID");
            orderType = getIntent().getIntExtra("orderType", 0);
            if (NetworkManager.isConnection()) {
                // Hidden again by handleMessage whatever code comes back.
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The URL joins the configured account host, the shared
                            // CommClass.urlparam query string, and the order ID and type as raw
                            // query values.
                            String strUrl = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getorderdetail&orderid=" + orderID + "&ordertype="+orderType;
                            String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                            // An empty reply or the literal "-2000" from RequestServerUtil counts
                            // as a failed request.
                            if (TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                                handler.sendEmptyMessage(-2000);
                            } else {
                                // The reply is read twice: org.json checks the status field first,
                                // and only when it equals 1 does fastjson bind the whole document
                                // to OrderDetailModel. A missing status field throws, which ends
                                // in -2000 via the catch below.
                                JSONObject jsonObject = new JSONObject(strResult);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // Assigned before any message is sent, so showContent finds
                                    // the field set.
                                    orderDetailModel = JSON.parseObject(strResult, OrderDetailModel.class);
                                    if (orderDetailModel!=null)
                                    {
                                        handler.sendEmptyMessage(1);
                                    }else {
                                        handler.sendEmptyMessage(-2000);
                                    }
                                } else {
                                    handler.sendEmptyMessage(-2000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including JSON errors, is reported as -2000, so the
                            // retry panel appears instead of the loading state staying up.
                            handler.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                // No request is made, and the handler shows the retry panel straight away.
                handler.sendEmptyMessage(-1000);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Inflates the layout, runs the base class UI setup, looks up every row view and wires the
     * back and retry buttons. An exception anywhere is printed and skips the remaining lookups.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_order_detail);
            // layoutRelReturn is an inherited field that is used right below, so the base setup
            // comes before it.
            initBaseUI();
            rlContainer=(RelativeLayout)findViewById(R.id.rl_container);
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            tvTitle=(TextView)findViewById(R.id.tv_title);
            llContent=(LinearLayout)findViewById(R.id.ll_content);
            tvType=(TextView)findViewById(R.id.tv_type);
            tvAmount=(TextView)findViewById(R.id.tv_amount);
            vDivider1 =findViewById(R.id.v_divider1);
            llPartOne=(LinearLayout)findViewById(R.id.ll_part_one);
            tvPartOneTitle=(TextView)findViewById(R.id.tv_part_one_title);
            tvPartOneDetail=(TextView)findViewById(R.id.tv_part_one_detail);
            llPartTwo=(LinearLayout)findViewById(R.id.ll_part_two);
            tvPartTwoTitle=(TextView)findViewById(R.id.tv_part_two_title);
            tvPartTwoDetail=(TextView)findViewById(R.id.tv_part_two_detail);
            llPartThree=(LinearLayout)findViewById(R.id.ll_part_three);
            tvPartThreeTitle=(TextView)findViewById(R.id.tv_part_three_title);
            tvPartThreeDetail=(TextView)findViewById(R.id.tv_part_three_detail);
            llPartFour=(LinearLayout)findViewById(R.id.ll_part_four);
            tvPartFourTitle=(TextView)findViewById(R.id.tv_part_four_title);
            tvPartFourDetail=(TextView)findViewById(R.id.tv_part_four_detail);
            llPartFive=(LinearLayout)findViewById(R.id.ll_part_five);
            tvPartFiveTitle=(TextView)findViewById(R.id.tv_part_five_title);
            tvPartFiveDetail=(TextView)findViewById(R.id.tv_part_five_detail);
            llPartSix=(LinearLayout)findViewById(R.id.ll_part_six);
            tvPartSixTitle=(TextView)findViewById(R.id.tv_part_six_title);
            tvPartSixDetail=(TextView)findViewById(R.id.tv_part_six_detail);
            llPartSeven=(LinearLayout)findViewById(R.id.ll_part_seven);
            tvPartSevenTitle=(TextView)findViewById(R.id.tv_part_seven_title);
            tvPartSevenDetail=(TextView)findViewById(R.id.tv_part_seven_detail);
            tvRemarkDetail=(TextView)findViewById(R.id.tv_remark_detail);
            vDivider2 =findViewById(R.id.v_divider2);
            layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            // Hidden at start; only the handler's failure path shows it.
            layoutRelRefresh.setVisibility(View.GONE);
            btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps while offline are ignored and the panel stays up. When online, the
                    // panel is hidden and initData shows the loading overlay again.
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    layoutRelRefresh.setVisibility(View.GONE);
                    initData();
                }
            });
            txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);
            llPartEight=(LinearLayout)findViewById(R.id.ll_part_eight);
            tvPartEightTitle=(TextView)findViewById(R.id.tv_part_eight_title);
            tvPartEightDetail=(TextView)findViewById(R.id.tv_part_eight_detail);
            // Runs last because it recolors row eight and the retry views, which are looked up
            // only just above.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Recolors the header, container, dividers, retry panel and every row view. "0" selects a day
     * palette of literal ARGB colors; any other value selects the night color resources. The base
     * class method runs first, outside the try. TextColorSpan calls in showContent pass their own
     * color argument, and case 2 sets row six's color after this has run.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // A null value throws here and is caught, leaving the views in their layout colors.
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                rlContainer.setBackgroundColor(0xffefeff4);
                vDivider2.setBackgroundColor(0xffd8d8d8);
                vDivider1.setBackgroundColor(0xffd8d8d8);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xffefeff4);
                llContent.setBackgroundColor(0xffffffff);
                tvType.setTextColor(0xff282828);
                tvAmount.setTextColor(0xff000000);
                tvPartOneTitle.setTextColor(0xff282828);
                tvPartOneDetail.setTextColor(0xff8e8e93);
                tvPartTwoTitle.setTextColor(0xff282828);
                tvPartTwoDetail.setTextColor(0xff8e8e93);
                tvPartThreeTitle.setTextColor(0xff282828);
                tvPartThreeDetail.setTextColor(0xff8e8e93);
                tvPartFourTitle.setTextColor(0xff282828);
                tvPartFourDetail.setTextColor(0xff8e8e93);
                tvPartFiveTitle.setTextColor(0xff282828);
                tvPartFiveDetail.setTextColor(0xff8e8e93);
                tvPartSevenTitle.setTextColor(0xff282828);
                tvPartSevenDetail.setTextColor(0xff8e8e93);
                tvPartSixTitle.setTextColor(0xff282828);
                tvPartSixDetail.setTextColor(0xff8e8e93);
                tvRemarkDetail.setTextColor(0xff8e8e93);
                tvPartEightTitle.setTextColor(0xff282828);
                tvPartEightDetail.setTextColor(0xff8e8e93);
            } else {
                // The night branch sets colors through resources rather than literals, so changing
                // night colors means editing the color resources.
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundResource(R.color.bg_level_1_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                vDivider1.setBackgroundResource(R.color.line_night);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                llContent.setBackgroundResource(R.color.bg_level_2_night);
                tvType.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAmount.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartOneTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartOneDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartTwoTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartTwoDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartThreeTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartThreeDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartFourTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartFourDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartFiveTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartFiveDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartSevenTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartSevenDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartSixTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartSixDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvRemarkDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartEightTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartEightDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a fixed identifier for this screen through the ActivityBase override; nothing in
     * this class reads it.
     */
    @Override
    public String getStatCode() {
        return "a48-p5";
    }
}
