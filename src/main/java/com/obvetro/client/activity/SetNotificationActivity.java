/*
 * Shows and edits the user's push-notification preferences: the system permission state, a sign-in
 * reminder switch, five subscription switches in a list, and shortcuts into per-channel system
 * settings. onCreate builds the views, then initData creates the notification manager, fills the
 * list with fixed rows and calls getData. getData fetches the server's switch values on a pool
 * thread and posts them back to the UI thread. The values are stored in switchMap, keyed by type
 * code, and refreshUI copies them into the sign-in switch and the list rows. Toggling calls
 * changeSwitch, which posts the new value and, on success, updates switchMap and calls refreshUI
 * again.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ItemModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.RefreshButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ActivityBase and uses IsNightMode, txtTit, layout_rel_loading and ShowTiShi from it;
 * none of these are declared in this class.
 */
public class SetNotificationActivity extends ActivityBase {

    @BindView(R.id.layout_classlist)
    View layoutClasslist;
    @BindView(R.id.layout_rel_notice)
    RelativeLayout layoutRelNotice;
    @BindView(R.id.txt_notice)
    TextView txtNotice;
    /**
     * Reflects the system notification permission rather than a server value; onResume re-reads
     * it, and clicking it opens system settings instead of toggling it here.
     */
    @BindView(R.id.noticeWitch)
    ImageView noticeWitch;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.txtTipVibrate)
    TextView txtTipVibrate;

    /**
     * The sign-in reminder views are looked up with findViewById in initView rather than bound, so
     * they stay null until initView runs; the switch is driven by switchMap key 1.
     */
    private RelativeLayout layoutRelNoticeSignIn;
    private TextView txtNoticeSignIn;
    private ImageView ivSwitchSignIn;
    private TextView tvTipSignIn;

    @BindView(R.id.txtTipCloseCircleMsg)
    TextView txtTipCloseCircleMsg;

    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.rl_recommend)
    RelativeLayout rlRecommend;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.iv_circle)
    ImageView ivCircle;
    @BindView(R.id.tv_circle)
    TextView tvCircle;
    @BindView(R.id.rl_circle)
    RelativeLayout rlCircle;
    @BindView(R.id.iv_tip)
    ImageView ivTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.rl_tip)
    RelativeLayout rlTip;

    @BindView(R.id.iv_recommend_channel)
    ImageView ivRecommendChannel;
    @BindView(R.id.tv_recommend_channel)
    TextView tvRecommendChannel;
    @BindView(R.id.rl_recommend_channel)
    RelativeLayout rlRecommendChannel;
    @BindView(R.id.iv_chat_channel)
    ImageView ivChatChannel;
    @BindView(R.id.tv_chat_channel)
    TextView tvChatChannel;
    @BindView(R.id.rl_chat_channel)
    RelativeLayout rlChatChannel;
    @BindView(R.id.iv_circle_channel)
    ImageView ivCircleChannel;
    @BindView(R.id.tv_circle_channel)
    TextView tvCircleChannel;
    @BindView(R.id.rl_circle_channel)
    RelativeLayout rlCircleChannel;
    @BindView(R.id.iv_tip_channel)
    ImageView ivTipChannel;
    @BindView(R.id.tv_tip_channel)
    TextView tvTipChannel;
    @BindView(R.id.rl_tip_channel)
    RelativeLayout rlTipChannel;

    @BindView(R.id.ll_detail)
    LinearLayout llDetail;

    /**
     * llContent holds the settings and is shown only after a successful fetch; layoutRelRefresh is
     * the retry panel shown in its place when offline or when the fetch fails.
     */
    private LinearLayout llContent;
    private ImageView imgTryRefresh;
    private RefreshButton btnTryRefresh;
    private TextView txtTryRefresh;
    private RelativeLayout layoutRelRefresh;

    /**
     * Binds switchList rows to item_notification_switch; each row's switch state comes from the
     * row's status field.
     */
    private BaseQuickAdapter<ItemModel, BaseViewHolder> adapter;

    /**
     * Created in initData and read in onResume; onCreate always runs before onResume, so it is set
     * by the time it is read.
     */
    NotificationManagerCompat manager;
    /**
     * Fixed rows built once in initRvList; only their status values change, and only refreshUI
     * writes them.
     */
    private List<ItemModel> switchList;
    /**
     * Maps a server type code to its switch value, where only 1 shows as on. It is written on the
     * UI thread by the getData callback and by a successful changeSwitch.
     */
    private HashMap<Integer, Integer> switchMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData uses llContent and rvList, which initView
        // looks up and binds.
        initView();
        initData();
    }

    private void initData() {
        manager = NotificationManagerCompat.from(this);
        // Content stays hidden until the server values arrive, so default switch states are never
        // shown as real ones.
        llContent.setVisibility(View.GONE);
        // The list and adapter must exist before getData, because its callback calls refreshUI,
        // which walks switchList and notifies the adapter.
        initRvList();
        getData();
    }

    private void initRvList() {
        // Row order is fixed here. Each type code is the key the server uses in getpushswitch
        // items and is sent back unchanged by changeSwitch.
        switchList = new ArrayList<>();

        // Each row gets a title, a description and a type code; its status keeps the ItemModel
        // default until refreshUI overwrites it.
        ItemModel itemModel1 = new ItemModel();
        itemModel1.setTitle("订阅点赞互动消息通知");
        itemModel1.setDesc("保持开启，及时了解你的内容是否被认可");
        itemModel1.setType(7);
        switchList.add(itemModel1);
        ItemModel itemModel2 = new ItemModel();
        itemModel2.setTitle("订阅评论互动消息通知");
        itemModel2.setDesc("保持开启，不错过每一次对知识的探讨");
        itemModel2.setType(2);
        switchList.add(itemModel2);
        ItemModel itemModel3 = new ItemModel();
        itemModel3.setTitle("订阅转藏互动消息通知");
        itemModel3.setDesc("保持开启，帮你找到与你同频的人");
        itemModel3.setType(4);
        switchList.add(itemModel3);
        ItemModel itemModel4 = new ItemModel();
        itemModel4.setTitle("订阅关注互动消息通知");
        itemModel4.setDesc("保持开启，时刻关注自己在平台的曝光度");
        itemModel4.setType(5);
        switchList.add(itemModel4);
        ItemModel itemModel5 = new ItemModel();
        itemModel5.setTitle("订阅赞赏消息通知");
        itemModel5.setDesc("保持开启，及时回应对你文章赞赏的人");
        itemModel5.setType(6);
        switchList.add(itemModel5);

        // convert runs on every bind. Because rows are recycled, it re-applies text, switch state
        // and day or night resources each time.
        adapter = new BaseQuickAdapter<ItemModel, BaseViewHolder>(R.layout.item_notification_switch,switchList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ItemModel item) {
                baseViewHolder.setText(R.id.tv_title,item.getTitle());
                baseViewHolder.setText(R.id.tv_desc,item.getDesc());
                // The switch is selected only when status is exactly 1; any other value shows as
                // off.
                baseViewHolder.getView(R.id.iv_switch).setSelected(item.getStatus() == 1?true:false);
                // Per the setResourceByIsNightMode doc, "0" means day mode; any other value takes
                // the night resources.
                if(IsNightMode.equals("0")){
                    baseViewHolder.setTextColor(R.id.tv_title,getResources().getColor(R.color.text_tit));
                    baseViewHolder.setTextColor(R.id.tv_desc,getResources().getColor(R.color.text_tip));
                    baseViewHolder.setImageResource(R.id.iv_switch,R.drawable.selector_switch);
                    baseViewHolder.setBackgroundRes(R.id.v_line,R.color.line);
                }else{
                    baseViewHolder.setTextColor(R.id.tv_title,getResources().getColor(R.color.text_tit_night));
                    baseViewHolder.setTextColor(R.id.tv_desc,getResources().getColor(R.color.text_tip_night));
                    baseViewHolder.setImageResource(R.id.iv_switch,R.drawable.selector_switch_night);
                    baseViewHolder.setBackgroundRes(R.id.v_line,R.color.line_night);
                }
                // The listener is set again on each bind so it captures the current item. 1 -
                // status turns 1 into 0 and 0 into 1. The row does not flip locally; it changes
                // only after the server confirms and refreshUI runs.
                baseViewHolder.getView(R.id.iv_switch).setOnClickListener(v -> {
                    changeSwitch(item.getType(),1 - item.getStatus());
                });
            }
        };
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getData() {
        // When offline, no request is made and the retry panel is shown; its button calls getData
        // again.
        if(!NetworkManager.isConnection()){
            llContent.setVisibility(View.GONE);
            layoutRelRefresh.setVisibility(View.VISIBLE);
            layout_rel_loading.setVisibility(View.GONE);
            return;
        }
        layout_rel_loading.setVisibility(View.VISIBLE);
        // Clearing first keeps values from an earlier fetch from mixing with the new response.
        switchMap.clear();
        // The request runs off the main thread, and every view change below is posted back with
        // runOnUiThread.
        MyApplication.executeInThreadPool(() -> {
            try {
                // Here op is sent as a parameter, while changeSwitch puts its op in the URL
                // itself.
                JSONObject jsonObject = new OkhttpParam.Builder("/ajax/user.ashx?" + CommClass.urlparam)
                        .appendParam("op", "getpushswitch")
                        .postUserCode(true).build().requestJson();
                if(jsonObject != null){
                    // Only status 1 is treated as success. A null response or any other status
                    // hides the content and shows the retry panel.
                    if(jsonObject.optInt("status") == 1){
                        runOnUiThread(() -> {
                            try {
                                JSONArray itemsJson = jsonObject.getJSONArray("items");
                                for(int i = 0;i < itemsJson.length();i++){
                                    // Each item maps its type to its switch value, and a later
                                    // duplicate type overwrites an earlier one. For example,
                                    // {"type":7,"switch":1} stores 7 → 1, which marks the first
                                    // row as on.
                                    switchMap.put(itemsJson.getJSONObject(i).optInt("type"),itemsJson.getJSONObject(i).optInt("switch"));
                                }
                                llContent.setVisibility(View.VISIBLE);
                                layoutRelRefresh.setVisibility(View.GONE);
                                layout_rel_loading.setVisibility(View.GONE);
                                refreshUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }else{
                        runOnUiThread(() -> {
                            llContent.setVisibility(View.GONE);
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            layout_rel_loading.setVisibility(View.GONE);
                        });
                    }
                }else{
                    runOnUiThread(() -> {
                        llContent.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        layout_rel_loading.setVisibility(View.GONE);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Copies switchMap into the views. A type that is absent from the map keeps its current status
     * rather than being reset.
     */
    private void refreshUI() {
        try {
            // Key 1 is the sign-in switch; onIvSwitchSignInClicked sends the same code to
            // changeSwitch.
            if(switchMap.containsKey(1))
                ivSwitchSignIn.setSelected(switchMap.get(1) == 1?true:false);
            // For example, with the map {7:1, 2:0}, row 0 gets status 1 and row 1 gets status 0,
            // while the rows for types 4, 5 and 6 keep their previous status.
            for(int i = 0;i<switchList.size();i++){
                if(switchMap.containsKey(switchList.get(i).getType())){
                    switchList.get(i).setStatus(switchMap.get(switchList.get(i).getType()));
                }
            }
            // A full rebind is needed so convert re-reads every row's status.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The layout must be set and ButterKnife bound before any view field is touched;
        // initBaseUI follows the bind.
        setContentView(R.layout.layout_set_notification);
        ButterKnife.bind(this);
        this.initBaseUI();

        layoutRelNoticeSignIn = findViewById(R.id.layout_rel_notice_sign_in);
        txtNoticeSignIn = findViewById(R.id.txt_notice_sign_in);
        ivSwitchSignIn = findViewById(R.id.iv_switch_sign_in);
        tvTipSignIn = findViewById(R.id.tv_tip_sign_in);

        llContent = findViewById(R.id.ll_content);

        layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
        imgTryRefresh = findViewById(R.id.img_try_refresh);
        txtTryRefresh = findViewById(R.id.txt_try_refresh);
        btnTryRefresh = findViewById(R.id.btn_try_refresh);
        // Retry simply reruns getData, which repeats the connectivity check.
        btnTryRefresh.setOnClickListener(view -> getData());
        // Applies the current theme; every view it touches must already be found above, or the
        // method's catch stops at the first null.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void onResume() {
        // This is re-read on every resume, so returning from the system settings page updates both
        // the switch and the tip text.
        noticeWitch.setSelected(manager.areNotificationsEnabled());
        if(noticeWitch.isSelected()) {
            txtTipCloseCircleMsg.setText("关闭后，你将无法接收任何推送消息");
        }else{
            txtTipCloseCircleMsg.setText("开启通知权限，避免错过推送消息");
        }
        super.onResume();
    }

    @Override
    public String getStatCode() {
        // Fixed statistics code returned to ActivityBase.
        return "a4-p28";
    }

    @OnClick(R.id.layout_rel_return)
    public void onLayoutRelReturnClicked() {
        this.finish();
    }

    @OnClick(R.id.iv_switch_sign_in)
    public void onIvSwitchSignInClicked() {
        try {
            // Integer.valueOf(1).equals avoids unboxing a null when key 1 is absent. An absent key
            // or any value other than 1 counts as off, so tapping sends changeSwitch(1,1) straight
            // away.
            if(Integer.valueOf(1).equals(switchMap.get(1))){
                // Turning the reminder off goes through a confirmation dialog; only the confirm
                // button sends changeSwitch(1,0).
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_close_sign_in_notification, null);
                final Dialog dialog = new Dialog(this, R.style.pop_bottom_dialog);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The dialog window fills the screen. Tapping the container or cancel dismisses it
                // without any request.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setGravity(Gravity.CENTER);
                window.setAttributes(layoutParams);

                FrameLayout fl_container = contentView.findViewById(R.id.fl_container);
                fl_container.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
                tv_confirm.setOnClickListener(v -> {
                    // The dialog is dismissed before the request. If the request fails, the switch
                    // is unchanged because switchMap is updated only on success.
                    dialog.dismiss();
                    changeSwitch(1,0);
                });

                TextView tv_content = contentView.findViewById(R.id.tv_content);
                // The message is built from plain segments and TextColorSpan segments colored
                // 0xff000000, which is opaque black in ARGB.
                SpannableStringBuilder sb = new SpannableStringBuilder("你将可能会错过：每日");
                sb.append(TextColorSpan.getTextSpan("签到积分奖励、宝箱奖励、",0xff000000,null));
                sb.append("其他平台");
                sb.append(TextColorSpan.getTextSpan("临时活动奖励。",0xff000000,null));
                sb.append("\n\n积分可兑换道具、VIP、抽奖得现金。");
                tv_content.setText(sb);

                dialog.show();
            }else{
                changeSwitch(1,1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a type code and its new value. Nothing local changes unless the server answers with
     * status 1.
     */
    private void changeSwitch(int type,int swt) {
        // When offline, a ShowTiShi message is shown and no request is made.
        if(!NetworkManager.isConnection()){
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                // op is part of the URL here; type and switch are appended as request parameters.
                JSONObject jsonObject = new OkhttpParam.Builder("/ajax/user.ashx?op=setpushswitch&" + CommClass.urlparam)
                        .appendParam("type", type)
                        .appendParam("switch", swt)
                        .postUserCode(true).build().requestJson();
                if(jsonObject != null) {
                    runOnUiThread(() -> {
                        try {
                            int status = jsonObject.optInt("status");
                            // Status -100, like a null response, shows the network error. Status 1
                            // stores the value and refreshes. Status 10001 shows the server's
                            // URL-decoded message. Any other status is ignored, so the switch
                            // stays as it was.
                            switch (status){
                                case -100:
                                    ShowTiShi("当前网络异常，请稍后重试");
                                    break;
                                case 1:
                                    // For example, a successful changeSwitch(7,0) stores 7 → 0,
                                    // and refreshUI then sets the first row's status to 0 and
                                    // unselects its switch.
                                    switchMap.put(type,swt);
                                    refreshUI();
                                    break;
                                case 10001:
                                    ShowTiShi(Uri.decode(jsonObject.optString("message")));
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }else{
                    runOnUiThread(() -> {
                        ShowTiShi("当前网络异常，请稍后重试");
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @OnClick(R.id.noticeWitch)
    public void onNoticeWitchClicked() {
        try {
            // Leaves for the system notification settings; onResume re-reads the permission when
            // the user returns.
            CommClass.toNotificationSetting(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_recommend_channel)
    public void onRlRecommendChannelClicked() {
        try {
            // Opens the system page for a single notification channel, identified by this app's
            // package and the channel id string, which must match a channel id the app registered.
            // If startActivity throws, the exception is caught and printed and nothing is shown.
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "chanel_id_boutique");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_chat_channel)
    public void onRlChatChannelClicked() {
        try {
            // Same as the recommend channel row, but for the chat channel id.
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "chanel_id_chat_to_one");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_tip_channel)
    public void onRlTipChannelClicked() {
        try {
            // Same as the recommend channel row, but for the tip channel id.
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "chanel_id_tip");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置白天黑夜模式
     * @param IsNightMode 0：白天模式  1：夜间模式
     */
    @Override
    public void setResourceByIsNightMode(final String IsNightMode){
        // The base class styles its own views first; this method then themes the views declared
        // here.
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // Any value other than "0" takes the night branch. Because one try wraps the whole
            // branch, an exception on one view skips every view after it.
            if(IsNightMode.equals("0")){
                layoutClasslist.setBackgroundColor(Color.parseColor("#ebebeb"));
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                layoutRelNotice.setBackgroundResource(R.drawable.shape_input_search);
                rlRecommend.setBackgroundResource(R.drawable.shape_input_search);
                rlChat.setBackgroundResource(R.drawable.shape_input_search);
                rlCircle.setBackgroundResource(R.drawable.shape_input_search);
                rlTip.setBackgroundResource(R.drawable.shape_input_search);
                rlRecommendChannel.setBackgroundResource(R.drawable.shape_input_search);
                rlChatChannel.setBackgroundResource(R.drawable.shape_input_search);
                rlCircleChannel.setBackgroundResource(R.drawable.shape_input_search);
                rlTipChannel.setBackgroundResource(R.drawable.shape_input_search);
                layoutRelNoticeSignIn.setBackgroundResource(R.drawable.shape_input_search);
                txtNoticeSignIn.setTextColor(getResources().getColor(R.color.text_tit));
                ivSwitchSignIn.setImageResource(R.drawable.selector_switch);
                noticeWitch.setImageResource(R.drawable.selector_switch);
                tvTipSignIn.setTextColor(getResources().getColor(R.color.text_tip));
                txtNotice.setTextColor(getResources().getColor(R.color.text_tit));
                tvRecommend.setTextColor(getResources().getColor(R.color.text_tit));
                tvChat.setTextColor(getResources().getColor(R.color.text_tit));
                tvCircle.setTextColor(getResources().getColor(R.color.text_tit));
                tvTip.setTextColor(getResources().getColor(R.color.text_tit));
                tvRecommendChannel.setTextColor(getResources().getColor(R.color.text_tit));
                tvChatChannel.setTextColor(getResources().getColor(R.color.text_tit));
                tvCircleChannel.setTextColor(getResources().getColor(R.color.text_tit));
                tvTipChannel.setTextColor(getResources().getColor(R.color.text_tit));
                txtTipVibrate.setTextColor(getResources().getColor(R.color.text_tip));
                txtTipCloseCircleMsg.setTextColor(getResources().getColor(R.color.text_tip));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                // The list background is set here, while the row colors come from convert, which
                // reads the IsNightMode field rather than this parameter.
                rvList.setBackgroundResource(R.color.color_container_bg);
            }else{
                layoutClasslist.setBackgroundResource(R.color.bg_level_1_night);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layoutRelNotice.setBackgroundResource(R.drawable.shape_input_search_1);
                rlRecommend.setBackgroundResource(R.drawable.shape_input_search_1);
                rlChat.setBackgroundResource(R.drawable.shape_input_search_1);
                rlCircle.setBackgroundResource(R.drawable.shape_input_search_1);
                rlTip.setBackgroundResource(R.drawable.shape_input_search_1);
                rlRecommendChannel.setBackgroundResource(R.drawable.shape_input_search_1);
                rlChatChannel.setBackgroundResource(R.drawable.shape_input_search_1);
                rlCircleChannel.setBackgroundResource(R.drawable.shape_input_search_1);
                rlTipChannel.setBackgroundResource(R.drawable.shape_input_search_1);
                layoutRelNoticeSignIn.setBackgroundResource(R.drawable.shape_input_search_1);
                txtNoticeSignIn.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivSwitchSignIn.setImageResource(R.drawable.selector_switch_night);
                noticeWitch.setImageResource(R.drawable.selector_switch_night);
                tvTipSignIn.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtNotice.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvRecommend.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvChat.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvCircle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTip.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvRecommendChannel.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvChatChannel.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvCircleChannel.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTipChannel.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTipVibrate.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtTipCloseCircleMsg.setTextColor(getResources().getColor(R.color.text_tip_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                rvList.setBackgroundResource(R.color.color_container_bg_1);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
