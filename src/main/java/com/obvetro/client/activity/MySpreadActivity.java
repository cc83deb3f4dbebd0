/*
 * Shows the user's referral commission page: a header with the commission ratio, the withdrawable
 * amount and a referral link to copy or share, above a list of recent records. On startup,
 * initView builds the layout and attaches the header to the list, then initData fetches the
 * commission summary on a pool thread. Background requests never touch views directly; they post
 * what-codes to the handler. On success the handler fills the header and then chains a second
 * request for the records. Withdrawal is confirmed in a dialog, sent to the server, and the shown
 * amount is updated from the reply on the UI thread.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyWalletDetailAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.WalletDetailModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MySpreadActivity extends ActivityBase {

    private RelativeLayout rlContainer;
    private TextView tvTitle;
    private TextView tvProportion;
    private TextView tvAmount;
    private TextView tvAmountText;
    private ImageView ivHelp;
    private Button btnWithdraw;
    private TextView tvUrlText;
    private TextView tvUrl;
    private Button btnCopy;
    private ListView lvList;
    private LinearLayout llTip;
    private TextView tvTip;
    private TextView tvMore;
    private TextView tvUrlTip;
    private Button btnShare;
    private RelativeLayout layoutRelRefresh;
    private ImageView imgTryRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;

    /**
     * Fraction from the server, turned into a whole percent for display in showHeaderData.
     */
    private double commissionRatio;
    /**
     * Withdrawable amount shown with the ¥ sign. It sets the withdraw button's enabled state and
     * is the amount sent by withdraw. It is zeroed locally after a successful withdrawal and
     * replaced by the server's figure on a status -1 reply.
     */
    private double commissionAmount;
    /**
     * listItem is the instance the adapter was built with and is only changed in place on the UI
     * thread. listItemTemp holds the page parsed on the pool thread until handler case 2 copies it
     * over.
     */
    private List<WalletDetailModel> listItem;
    private List<WalletDetailModel> listItemTemp;
    private MyWalletDetailAdapter myWalletDetailAdapter;

    /**
     * Referral link, share title and share text from the summary reply; the title and text arrive
     * URL-encoded and are decoded in initData.
     */
    private String spreadURL;
    private String shareTitle;
    private String shareText;

    /**
     * Smallest amount checkWithdraw lets through to a request. It is set from the summary and
     * refreshed when the server rejects a withdrawal with status -2.
     */
    private double minWithdrawAmount;

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * thread's looper; every background request reports here by what-code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Any message hides the loading overlay before its code is handled.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    // These codes share the network-error branch; the requests here send -2000 for
                    // an empty reply, an unexpected status or a failure. The retry view appears
                    // only while the list is still hidden, so a failure after the page has loaded
                    // only shows a toast.
                    case -1000:
                    case -100:
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (lvList.getVisibility() == View.GONE) {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 10001:
                        // Server-supplied text, already URL-decoded by the sender.
                        String message = (String) msg.obj;
                        ShowTiShi(message, 3000);
                        if (lvList.getVisibility() == View.GONE) {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Summary loaded: reveal the list with its header, fill the header, and only
                    // then start the records request. Records are therefore never fetched when the
                    // summary fails.
                    case 1:
                        lvList.setVisibility(View.VISIBLE);
                        showHeaderData();
                        getRecentData();
                        break;
                    case 2:
                        // Records loaded: copy them into the adapter's own list rather than
                        // swapping the reference, so notifyDataSetChanged sees the new rows.
                        listItem.clear();
                        listItem.addAll(listItemTemp);
                        if (listItem.size() >0) {
                            // Flags only the final row, e.g. with 3 records, index 2.
                            listItem.get(listItem.size()-1).setLast(true);
                        }
                        myWalletDetailAdapter.notifyDataSetChanged();
                        // The tip block in the header appears only when there is at least one
                        // record.
                        if (listItem.size() > 0) {
                            llTip.setVisibility(View.VISIBLE);
                        } else {
                            llTip.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches one page of records with fixed query parameters. Failures are silent: no connection,
     * an empty or "-2000" reply, a status other than 1 or 10001, or an exception posts nothing,
     * leaving the header shown with the previous rows.
     */
    private void getRecentData() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Like the other requests, the URL is the host from resources plus a
                        // handler path, followed by the shared CommClass.urlparam query and the
                        // operation parameters.
                        String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getaccountdetaillist&dn=20&pagenum=1&ot=0&type=7", true);
                        if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        int i = jsonObject.getInt("status");
                        if (i == 1) {
                            // Parsed on the pool thread into the holding field; the adapter's list
                            // is only touched later in case 2.
                            listItemTemp = JSON.parseArray(jsonObject.getString("list"), WalletDetailModel.class);
                            handler.sendEmptyMessage(2);
                        } else if (i == 10001) {
                            Message message = new Message();
                            message.what = 10001;
                            message.obj = Uri.decode(jsonObject.getString("message"));
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fills the header from the summary fields and wires its buttons. It runs on the UI thread
     * from handler case 1, so calling it again resets the texts and replaces the listeners.
     */
    private void showHeaderData() {
        // The ratio is a fraction and the conversion truncates rather than rounds: 0.125 gives 12.5,
        // shown as 12%.
        int proportionInt = BigDecimal.valueOf(commissionRatio).multiply(BigDecimal.valueOf(100)).intValue();
        SpannableStringBuilder proportionSb = new SpannableStringBuilder("当前推广返佣比例：" + proportionInt + "%  ");
        // Appends a clickable span that opens the help dialog. The LinkMovementMethod set below is
        // what lets the TextView deliver clicks on the span.
        proportionSb.append(TextColorSpan.getTextSpan("说明须知", 0xFF4281CB, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        }));
        tvProportion.setText(proportionSb);
        tvProportion.setMovementMethod(new LinkMovementMethod());

        // Uses the shared decimalFormat, the same formatter the minimum-amount dialogs use.
        tvAmount.setText("¥" + CommClass.decimalFormat.format(commissionAmount));

        // Only an exact zero disables withdrawal. Any positive amount, even one below the minimum,
        // leaves the button active so that checkWithdraw can explain the minimum.
        if (commissionAmount == 0) {
            btnWithdraw.setTextColor(0xFF86D6A8);
            btnWithdraw.setEnabled(false);
        } else {
            btnWithdraw.setTextColor(Color.WHITE);
            btnWithdraw.setEnabled(true);
        }

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWithdraw();
            }
        });

        tvUrl.setText(spreadURL);
        // Copies spreadURL as it is at click time, not as it was when the listener was set.
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommClass.setClipboardText(spreadURL, "");
                    ShowTiShi("复制成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same link shown in the header, with the decoded title and text from
                // the summary.
                UmShareUtil.getInstance(getActivity()).shareUrl(shareTitle, spreadURL, shareText);
            }
        });
    }

    /**
     * Client-side gate before any request. For example, an amount of 8.00 with a minimum of 10.00
     * shows the minimum-amount dialog and sends nothing, while 10.00 or more asks for
     * confirmation.
     */
    private void checkWithdraw() {
        try {
            if (commissionAmount >= minWithdrawAmount) {
                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("佣金将全部提现至我的钱包中");
                choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                choiceDialog.setRightText("确定").setTextColor(0xFF11D16D);
                // Only the right button starts withdraw; the left and centre callbacks do nothing
                // themselves.
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String message) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String message) {
                        withdraw();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                choiceDialog.show();
            } else {
                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作失败", "最低提取额为：" + CommClass.decimalFormat.format(minWithdrawAmount) + "元", "我知道了", 0xFFFF3B30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole commissionAmount to the server on a pool thread and applies the reply on the
     * UI thread. The progress dialog is shown before the thread starts. The empty-reply branch,
     * each status branch and the outer exception branch all hide it.
     */
    private void withdraw() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }

        setProgressDialogContents("正在处理中", "提取失败", "提取成功");
        showProgressDialog(MyProgressDialog.STATE.loading);

        MyApplication.executeInThreadPool(new Runnable() {

            @Override
            public void run() {
                try {
                    // The amount is concatenated as a Java double, e.g. 12.5 becomes
                    // commissionamount=12.5.
                    String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=withdrawmycommission&commissionamount=" + commissionAmount, true);
                    if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                        // Goes through the handler's network-error branch, which also hides the
                        // loading overlay and may show the retry view.
                        handler.sendEmptyMessage(-2000);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // A minimum reported with the rejection is stored before posting to the UI
                    // thread, so the dialog below shows the server's figure rather than the old
                    // one.
                    if (status == -2) {
                        if (jsonObject.has("minwithdrawamount")) {
                            minWithdrawAmount = jsonObject.getDouble("minwithdrawamount");
                        }
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Success: the amount is cleared locally without refetching, and
                                // the button is disabled the same way showHeaderData does for
                                // zero. The success state then stays visible for 2000 ms.
                                if (status == 1) {
                                    tvAmount.setText("¥0.00");
                                    commissionAmount = 0;
                                    btnWithdraw.setTextColor(0xFF86D6A8);
                                    btnWithdraw.setEnabled(false);
                                    showProgressDialog(MyProgressDialog.STATE.success);
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                        }
                                    }, 2000);
                                } else if (status == -2) {
                                    hideProgressDialog();
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作失败", "最低提取额为：" + CommClass.decimalFormat.format(minWithdrawAmount) + "元", "我知道了", 0xFFFF3B30);
                                } else if (status == -1) {
                                    hideProgressDialog();
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作失败", "可用佣金不足", "我知道了", 0xFFFF3B30);
                                    commissionAmount = jsonObject.getDouble("commissionamount");
                                    tvAmount.setText("¥" + CommClass.decimalFormat.format(commissionAmount));
                                } else if (status == 10001) {
                                    hideProgressDialog();
                                    String message = Uri.decode(jsonObject.getString("message"));
                                    ShowTiShi(message, 3000);
                                } else {
                                    hideProgressDialog();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A request or parse failure hides the dialog but shows no message.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a full-screen help dialog whose layout depends on night mode; its close icon dismisses
     * it.
     */
    private void showHelp() {
        try {
            final Dialog helpDialog = new Dialog(getActivity(), R.style.comment_dialog);
            View helpDilogView;
            // "0" selects the day layout and any other value the night one, matching
            // setResourceByIsNightMode.
            if (IsNightMode.equals("0")) {
                helpDilogView = getLayoutInflater().inflate(R.layout.frame_my_spread_help, null);
            } else {
                helpDilogView = getLayoutInflater().inflate(R.layout.frame_my_spread_help_1, null);
            }
            helpDilogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpDialog.dismiss();
                }
            });
            helpDialog.setContentView(helpDilogView);
            Window dialogWindow = helpDialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            layoutParams.width = -1;
            layoutParams.height = -1;
            dialogWindow.setAttributes(layoutParams);
            // Attributes are set after setContentView, and the window is shown last, so the size
            // and animation apply to the first display.
            dialogWindow.setWindowAnimations(R.style.pop_dialog_animation);
            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData immediately touches lvList and
        // layoutRelRefresh, which initView looks up.
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * Loads the commission summary. The list and retry view are hidden first so a retry starts
     * from a blank page. Without a connection, the loading overlay is dropped and the retry view
     * is shown at once, with no request made.
     */
    private void initData() {
        try {
            lvList.setVisibility(View.GONE);
            layoutRelRefresh.setVisibility(View.GONE);
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getmycommission", true);
                            if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                                handler.sendEmptyMessage(-2000);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            int i = jsonObject.getInt("status");
                            // All six fields are stored before code 1 is posted, so the handler
                            // reads a complete set.
                            if (i == 1) {
                                commissionRatio = jsonObject.getDouble("commissionratio");
                                commissionAmount = jsonObject.getDouble("commissionamount");
                                spreadURL = jsonObject.getString("spreadurl");
                                shareTitle = Uri.decode(jsonObject.getString("sharetitle"));
                                shareText = Uri.decode(jsonObject.getString("sharetext"));
                                minWithdrawAmount = jsonObject.getDouble("minwithdrawamount");
                                handler.sendEmptyMessage(1);
                            } else if (i == 10001) {
                                Message message = new Message();
                                message.what = 10001;
                                message.obj = Uri.decode(jsonObject.getString("message"));
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error, such as a missing field, also ends in the
                            // network-error branch, so the retry view appears.
                            handler.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                layout_rel_loading.setVisibility(View.GONE);
                layoutRelRefresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view. The header views come from a separately inflated layout, so they are
     * found through headerView rather than the activity.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_my_spread);
            initBaseUI();
            rlContainer = findViewById(R.id.rl_container);
            btnReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle = findViewById(R.id.tv_title);
            lvList = findViewById(R.id.lv_list);
            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            // Retry does nothing while offline; when online it reruns the whole summary load.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        initData();
                    }
                }
            });
            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);

            View headerView = getLayoutInflater().inflate(R.layout.layout_header_my_spread, null);
            // Added before setAdapter, which older Android versions require for header views.
            lvList.addHeaderView(headerView);
            tvProportion = headerView.findViewById(R.id.tv_proportion);
            tvAmount = headerView.findViewById(R.id.tv_amount);
            tvAmountText = headerView.findViewById(R.id.tv_amount_text);
            ivHelp = headerView.findViewById(R.id.iv_help);
            btnWithdraw = headerView.findViewById(R.id.btn_withdraw);
            tvUrlText = headerView.findViewById(R.id.tv_url_text);
            tvUrl = headerView.findViewById(R.id.tv_url);
            btnCopy = headerView.findViewById(R.id.btn_copy);
            llTip = headerView.findViewById(R.id.ll_tip);
            tvTip = headerView.findViewById(R.id.tv_tip);
            tvMore = headerView.findViewById(R.id.tv_more);
            tvUrlTip = headerView.findViewById(R.id.tv_url_tip);
            btnShare = headerView.findViewById(R.id.btn_share);

            // The adapter keeps this list instance; handler case 2 relies on that by editing it in
            // place.
            listItem = new ArrayList<WalletDetailModel>();
            myWalletDetailAdapter = new MyWalletDetailAdapter(getActivity(), listItem);
            lvList.setAdapter(myWalletDetailAdapter);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //处理headView
                    if (position - lvList.getHeaderViewsCount() < 0) {
                        return;
                    }

                    // Positions count header views first. With one header, position 0 is the
                    // header and returns above, and position 1 maps to listItem index 0. Positions
                    // past the last record are ignored here.
                    if (position - lvList.getHeaderViewsCount() > listItem.size() - 1) {
                        return;
                    }

                    String orderID = listItem.get(position - lvList.getHeaderViewsCount()).getOrderID();
                    int orderType = listItem.get(position - lvList.getHeaderViewsCount()).getOrderType();
                    // The record's order type and ID are the only extras handed to the detail
                    // screen.
                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("orderID", orderID);
                    startActivity(intent);
                }
            });

            // Applies colours last, after every view it recolours has been looked up.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolours the page for day ("0") or night (any other value) and then redraws the list rows.
     * A failure part-way, such as a view that initView could not find, is caught and stops
     * recolouring at that point.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                rlContainer.setBackgroundColor(Color.WHITE);
                tvProportion.setBackgroundColor(0xFFEFEFF4);
                tvProportion.setTextColor(0xFF888888);
                tvAmount.setTextColor(0xFF000000);
                tvAmountText.setTextColor(0xFF8E8E93);
                ivHelp.setImageResource(R.drawable.icon_incomeexplain);
                tvUrlText.setBackgroundColor(0xFFEFEFF4);
                tvUrlText.setTextColor(0xFF888888);
                tvUrlTip.setTextColor(0xFF000000);
                tvUrl.setTextColor(0xFFB2B2B2);
                btnCopy.setTextColor(0xFF212732);
                btnCopy.setBackgroundResource(R.drawable.shape_my_spread_copy);
                btnShare.setTextColor(0xFF212732);
                btnShare.setBackgroundResource(R.drawable.shape_my_spread_copy);
                llTip.setBackgroundColor(0xFFEFEFF4);
                tvTip.setTextColor(0xFF888888);

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xFFEFEFF4);
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                tvProportion.setBackgroundColor(getResources().getColor(R.color.bg_level_3_night));
                tvProportion.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvAmount.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAmountText.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivHelp.setImageResource(R.drawable.icon_incomeexplain);
                tvUrlText.setBackgroundColor(getResources().getColor(R.color.bg_level_3_night));
                tvUrlText.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvUrlTip.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvUrl.setTextColor(getResources().getColor(R.color.text_tip_night));
                btnCopy.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnCopy.setBackgroundResource(R.drawable.shape_my_spread_copy_1);
                btnShare.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnShare.setBackgroundResource(R.drawable.shape_my_spread_copy_1);
                llTip.setBackgroundColor(getResources().getColor(R.color.bg_level_3_night));
                tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                // Unlike the day branch, which sets a colour value, the night retry background is
                // set from a colour resource.
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
            }
            // The adapter is null if this runs before initView has created it.
            if (myWalletDetailAdapter != null) {
                myWalletDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
