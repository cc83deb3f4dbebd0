/*
 * Shows the signed-in user's new followers in a paged RecyclerView and lets the user follow or
 * unfollow each one. Pages are fetched on a pool thread from the `getmyfans` endpoint and parsed
 * into `listItemTmp` by `siteParseJson`. `handlerAfterGetData` then copies that list into
 * `listItem`, which backs the adapter, on the main thread. `isloadingData` keeps a second page
 * request from starting while one is in flight, and `isNoMoreData` stops paging once a short page
 * arrives. Follow and unfollow calls update the row, adjust the locally stored follow count and
 * post event code 121 on EventBus.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.adapter.MyNewFansAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.AttentionMeModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyNewFansActivity extends ActivityBase {
    /**
     * Holds the URL of the most recent paging request; it is rebuilt on every `UPRefreshData`
     * call.
     */
    String uploadURL = "";
    public View footerView;
    /**
     * Backs `MyNewFansAdapter` and is changed only on the main thread, either in the handler or
     * through follow-state updates, so adapter notifications always match its contents.
     */
    ArrayList<AttentionMeModel> listItem;
    /**
     * Staging list filled on the worker thread by `siteParseJson`. For a next-page parse it holds
     * the old rows followed by the new ones, so its size minus `listItem`'s size is the number of
     * rows just fetched.
     */
    ArrayList<AttentionMeModel> listItemTmp;
    MyNewFansAdapter adapter;
    TextView txt_tit;
    RecyclerView rvList;
    RelativeLayout layout_rel_return;
    LinearLayout loading, llTip;
    RelativeLayout layout_rel_head;
    //是否正在加载数据
    private boolean isloadingData = false;
    /**
     * Set by the handler when a short page arrives and checked by the scroll listener before
     * paging. Nothing in this class sets it back to false.
     */
    private boolean isNoMoreData;

    /**
     * Bound to the main looper, so every view and `listItem` change after a fetch runs on the UI
     * thread even though `sendEmptyMessage` is called from a pool thread.
     */
    Handler handlerAfterGetData = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Clears the in-flight flag first, so a new page request becomes possible once this
            // message is handled, whatever the result.
            isloadingData = false;
            footerView.setVisibility(View.INVISIBLE);
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    // Fewer than 20 newly fetched rows, the same size as downloadNum, marks the
                    // end of data and stops further paging from the scroll listener.
                    if (listItemTmp.size() - listItem.size() < 20) {
                        isNoMoreData = true;
                        // Checked before the swap below, so the sum counts old and new rows.
                        // Example: the first load returns 0 rows, the sum is 0, and the footer
                        // stays hidden while `siteParseJson` has already shown the empty tip. When
                        // a later page is empty, `listItemTmp` is 0 and `listItem` is 20, so the
                        // difference is -20 and the end-of-data footer appears.
                        if (listItem.size() + listItemTmp.size() > 0) {
                            loading.setVisibility(View.GONE);
                            llTip.setVisibility(View.VISIBLE);
                            tasklistfoot.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Skipped when the staging list is empty, so an empty next page leaves the
                    // rows already shown in place instead of wiping them.
                    if (listItemTmp.size() > 0) {
                        listItem.clear();
                        listItem.addAll(listItemTmp);
                        listItemTmp.clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private LinearLayoutManager layoutManager;
    private RelativeLayout rlContainer;
    private TextView tasklistfoot;
    /**
     * Page size sent as the `dn` parameter on both the first load and later pages.
     */
    private int downloadNum = 20;

    private RelativeLayout layoutTryRefresh;
    private Button btnTryRefresh;
    private TextView txtEmptyTip;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;

    /**
     * Cursor for the first page. Nothing in this class changes it, so `initData` always requests
     * from the top with `time=-1`.
     */
    private int time = -1;
    private LinearLayout llScoreTip;
    private TextView tvScoreExchange;
    private AppCompatImageView ivScoreClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `initView` must run first: `initData` and the handler use the adapter, footer and
        // refresh views it finds, and `checkShowScoreTip` needs `llScoreTip`.
        initView();
        initData();
        checkShowScoreTip();

    }

    public void initView() {
        try {
            setContentView(R.layout.activity_my_new_fans);
            initBaseUI();

            // Both lists are created before the adapter, which is given `listItem` directly, so
            // later `clear`/`addAll` calls on that same list are what the adapter displays.
            listItem = new ArrayList<AttentionMeModel>();
            listItemTmp = new ArrayList<AttentionMeModel>();
            rvList = findViewById(R.id.rv_list);
            rlContainer = findViewById(R.id.rl_container);
            txt_tit = (TextView) findViewById(R.id.tit_text);
            txt_tit.setText("新增粉丝");

            // The footer holds both a loading spinner and an end-of-data tip. Paging shows it, and
            // the handler switches it to the tip once `isNoMoreData` is set.
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            tasklistfoot = (TextView) footerView.findViewById(R.id.tasklistfoot);
            tasklistfoot.setText("已无更多数据");
            loading = (LinearLayout) footerView.findViewById(R.id.loading);
            llTip = (LinearLayout) footerView.findViewById(R.id.ll_tip);
            footerView.setVisibility(View.INVISIBLE);

            adapter = new MyNewFansAdapter(this, listItem);
            adapter.addFooterView(footerView);
            rvList.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(this);
            rvList.setLayoutManager(layoutManager);

            // Row position `i` indexes `listItem` directly, and the fan's user id is passed as the
            // `userID` extra to open that user's home page.
            adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                String fansuserid = listItem.get(i).getFansuserid();
                Intent intent = new Intent();
                intent.putExtra("userID", fansuserid);
                intent.setClass(getActivity(), UserHomePageActivity.class);
                startActivity(intent);
            });
            // Only the follow icon is handled. It routes through `doFollowClick`, which decides
            // between following at once and asking before unfollowing, and then records the click
            // stat.
            adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
                switch (view.getId()) {
                    case R.id.iv_follow:
                        doFollowClick(listItem.get(i));

                        StatManager.INSTANCE.statClick("a45-p2-b1");
                        break;

                }

            });

            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            layoutTryRefresh = findViewById(R.id.layout_try_refresh);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            txtEmptyTip = findViewById(R.id.txtEmptyTip);
            txtEmptyTip.setText("空空如也");

            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);

            // Retry hides the no-network panel and reruns the first-page load, which replaces the
            // list rather than appending to it.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutTryRefresh.setVisibility(View.GONE);
                    initData();
                }
            });
            // Image loading is paused while the list is dragged or settling and resumed when it
            // stops, which keeps scrolling from competing with photo decoding.
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE: // 滚动停止
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动中
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滚动
                            ImageLoader.getInstance().pause();
                            break;
                    }
                    // Paging starts only when scrolling has stopped and the last adapter position
                    // is fully visible, so a fling past the end triggers at most one request per
                    // stop.
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = adapter.getItemCount();
                    if (lastCompletelyVisibleItemPosition == itemCount - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // `UPRefreshData` also returns early while a request is in flight, so
                        // repeated idle events near the bottom do not stack requests.
                        if (!isNoMoreData) {
                            UPRefreshData();
                        }
                    }
                }
            });

            llScoreTip = findViewById(R.id.ll_score_tip);
            tvScoreExchange = findViewById(R.id.tv_score_exchange);
            ivScoreClose = findViewById(R.id.iv_score_close);

            // Opens the sign-in page with an extra URL suffix that takes it to the exchange
            // section.
            tvScoreExchange.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                intent.putExtra("appendUrl", "&gotopage=duihuantool");
                startActivity(intent);
            });

            // Stores today's date in `sh` under `fansScoreTipCloseDate`. `checkShowScoreTip`
            // compares against it, so closing the tip hides it for the rest of that day only.
            ivScoreClose.setOnClickListener(v -> {
                sh.WriteItem("fansScoreTipCloseDate", CommClass.sdf_ymd.format(new Date()));
                llScoreTip.setVisibility(View.GONE);
            });

            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares two strings produced by the same `sdf_ymd` formatter. If nothing was ever stored,
     * `equals` is false and the tip is shown.
     */
    private void checkShowScoreTip() {
        String date = CommClass.sdf_ymd.format(new Date());
        String closeDate = sh.ReadItem("fansScoreTipCloseDate");
        if (date.equals(closeDate)) {
            llScoreTip.setVisibility(View.GONE);
        } else {
            llScoreTip.setVisibility(View.VISIBLE);
        }
    }

    private void doFollowClick(AttentionMeModel model) {
        // Refreshes the inherited `userID` before either path runs, because the follow and
        // unfollow callbacks read it when updating the locally stored follow count.
        userID = SettingHelper.getUserID();
        // Values 0 and 2 follow at once without asking. Any other value is treated as already
        // followed and goes through a confirmation dialog.
        if (model.getIsFollow() == 0 || model.getIsFollow() == 2) {
            follow(model);
        } else {
            ChoiceDialog dialog = new ChoiceDialog(this);
            dialog.getTxtDialogTit().setText("取消关注");
            dialog.setContentText1("确定不再关注该馆友？");
            dialog.setLeftText("取消").setTextColor(Color.BLACK);
            dialog.setRightText("确定").setTextColor(Color.parseColor("#11D16D"));
            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String taskid) {
                    return false;
                }

                @Override
                public boolean onRightClick(String taskId) {
                    deleteFollow(model);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 添加关注
     *
     * @param data
     */
    private void follow(AttentionMeModel data) {
        try {
            // Checks connectivity on the calling thread before any work is queued, so an offline
            // tap shows only the tip and sends no request.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The request and JSON parse run on a pool thread. Every view change is posted back
            // with `runOnUiThread`, because the adapter and dialogs must be touched on the main
            // thread.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String str = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + data.getFansuserid() + "&reqType=java";
                        String result = RequestServerUtil.GetDataString(str, true);
                        // An empty body or the literal "-2000" is handled like a network failure
                        // and shows the network tip instead of being parsed.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            // `getInt` throws if `status` is missing or not numeric. The outer
                            // catch then shows the network tip, and no UI branch runs.
                            int status = jsonObject.getInt("status");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Status values other than 1, 2, 3, 4, 10001 and -100 fall
                                        // through every branch and leave the row unchanged with no
                                        // message.
                                        if (status == 1) {
                                            // Bumps the stored follow count of the current user by
                                            // one, so other screens reading `UserInfoController`
                                            // see the new total without a refetch. This is skipped
                                            // when no local record exists.
                                            UserInfoController userInfoController = new UserInfoController();
                                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(getActivity().userID);
                                            if (userInfoModel != null) {
                                                userInfoController.updateByUserID("followNum", userInfoModel.getFollowNum() + 1, getActivity().userID);
                                            }
                                            // The row's state comes from the server's `isfollow`,
                                            // not a local guess. `optInt` yields 0 if the field is
                                            // absent, which the next tap treats as not followed.
                                            data.setIsFollow(jsonObject.optInt("isfollow"));
                                            adapter.notifyDataSetChanged();
                                            // Broadcasts code 121 with the new follow state and
                                            // the fan's user id, so other subscribers can update
                                            // their copy of this relationship.
                                            EventBus.getDefault().post(new EventModel.Builder<>()
                                                    .bindEventCode(121)
                                                    .bindData(data.getIsFollow())
                                                    .bindStr1(data.getFansuserid())
                                                    .build());

                                            // Limit data is optional. When `follownum` is present,
                                            // the non-VIP limit is cached in `sh` under
                                            // `followUnVipLimit`.
                                            if (jsonObject.has("follownum")) {
                                                int followNum = jsonObject.getInt("follownum");
                                                int limit = jsonObject.getInt("unviplimit");
                                                int maxLimit = jsonObject.optInt("maxviplimit");
                                                sh.WriteItem("followUnVipLimit", Integer.toString(limit));
                                                // Example: `unviplimit` 200 and `follownum` 192
                                                // leave 8 ≤ 10, so a non-VIP user sees the success
                                                // toast and a VIP upsell naming both limits. With
                                                // `follownum` 150 nothing extra is shown, since the
                                                // success toast appears only inside this branch.
                                                if (!CommClass.isVip() && (limit - followNum) <= 10) {
                                                    showToast("关注成功");
                                                    // 非VIP用户，关注人数距离上限小于等于10，弹提示
                                                    BuyVipDialog buyVipDialog = new BuyVipDialog(getActivity(), 204, new ChannelInfoModel("a5-6"));
                                                    buyVipDialog.setTitle("你目前关注用户较多，临近" + limit + "人上限，开通VIP最多可增加至" + maxLimit + "人！")
                                                            .show();
                                                }
                                            }

                                            // 关注任务提示
                                            TaskDialogUtil taskDialogHelper = new TaskDialogUtil();
                                            // The task check key is built per user, so each
                                            // account's follow-task prompt is tracked separately.
                                            taskDialogHelper.check(getActivity(), "taskFollowUser_" + SettingHelper.getUserID());
                                        } else if (status == 2) {
                                            // The server reports an existing follow. The row still
                                            // takes the server's `isfollow`, so a stale icon is
                                            // corrected.
                                            ShowTiShi("你已关注过该馆友", 3000);
                                            data.setIsFollow(jsonObject.optInt("isfollow"));
                                            adapter.notifyDataSetChanged();
                                        } else if (status == 3) {
                                            // Status 3 means the follow was refused at the limit.
                                            // Without a `follownum` field no message is shown at
                                            // all.
                                            if (jsonObject.has("follownum")) {
                                                int followNum = jsonObject.getInt("follownum");
                                                int limit = jsonObject.getInt("unviplimit");
                                                int maxLimit = jsonObject.optInt("maxviplimit");
                                                sh.WriteItem("followUnVipLimit", Integer.toString(limit));
                                                // Non-VIP users get a failure toast plus a purchase
                                                // dialog naming `maxviplimit`. VIP users get a plain
                                                // notice instead, built from the tier fields below.
                                                if (!CommClass.isVip()) {
                                                    showToast("关注失败");
                                                    // 非VIP用户，弹提示
                                                    BuyVipDialog buyVipDialog = new BuyVipDialog(getActivity(), 205, new ChannelInfoModel("a5-6"));
                                                    buyVipDialog.setTitle("关注人数已达上限，开通VIP最多可增加至" + maxLimit + "人！")
                                                            .show();
                                                } else {
                                                    int currentVipLevel = jsonObject.optInt("viplevel");
                                                    int currentGradientMaxFollowNum = jsonObject.optInt("currentgradientmaxfollownum");
                                                    int nextGradientLevel = jsonObject.optInt("nextgradientlevel");
                                                    int nextGradientMaxFollowNum = jsonObject.optInt("nextgradientmaxfollownum");
                                                    int nextGradientNeedDay = jsonObject.optInt("nextgradientneedday");

                                                    // Level 10 gets a fixed notice with `maxviplimit`.
                                                    // Every lower level gets a message naming its tier
                                                    // band and what the next tier allows.
                                                    if (currentVipLevel == 10) {
                                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注" + maxLimit + "人", "我知道了");
                                                    } else {
                                                        StringBuilder tipBuilder = new StringBuilder("VIP等级Lv");
                                                        // Levels map to bands by lower bound. Example:
                                                        // `viplevel` 5 fails `>= 7`, passes `>= 4`, and
                                                        // gives "Lv4-6". Level 0 or a missing field
                                                        // (`optInt` returns 0) falls to "1-3".
                                                        if (currentVipLevel >= 7) {
                                                            tipBuilder.append("7-9");
                                                        } else if (currentVipLevel >= 4) {
                                                            tipBuilder.append("4-6");
                                                        } else {
                                                            tipBuilder.append("1-3");
                                                        }
                                                        tipBuilder.append("最多可关注").append(currentGradientMaxFollowNum).append("人，请继续保持会员状态")
                                                                .append(nextGradientNeedDay).append("天，升级到Lv").append(nextGradientLevel)
                                                                .append("后可关注").append(nextGradientMaxFollowNum).append("人！");
                                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "您关注的人数已达上限", tipBuilder.toString(), "我知道了");
                                                    }
                                                }
                                            }
                                        } else if (status == 4) {
                                            ShowTiShi("不能关注自己", 3000);
                                        } else if (status == 10001) {
                                            // The server message is URL-decoded with `Uri.decode`
                                            // before being shown as a tip.
                                            String message = Uri.decode(jsonObject.getString("message"));
                                            ShowTiShi(message, 3000);
                                        } else if (status == -100) {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception on the pool thread, including JSON errors, ends in the
                        // same network tip on the main thread, so the user always gets a message
                        // when the request fails.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors `follow` with the `cancelFollowUser` operation. Only statuses 1, 10001 and -100
     * produce a visible result.
     */
    private void deleteFollow(AttentionMeModel data) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String str = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + data.getFansuserid() + "&reqType=java";
                        String result = RequestServerUtil.GetDataString(str, true);
                        // Uses the same empty-or-"-2000" failure rule as `follow`.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) {
                                            UserInfoController userInfoController = new UserInfoController();
                                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                                            if (userInfoModel != null) {
                                                // Decrements the stored follow count but clamps it
                                                // at zero. Example: a stored 0 becomes -1 and is
                                                // written as 0, so a count that was already out of
                                                // step with the server cannot go negative.
                                                int newFollowNum = userInfoModel.getFollowNum() - 1;
                                                userInfoController.updateByUserID("followNum", newFollowNum < 0 ? 0 : newFollowNum, userID);
                                            }
                                            data.setIsFollow(jsonObject.optInt("isfollow"));
                                            adapter.notifyDataSetChanged();
                                            // Posts the same event code 121 as a follow, so
                                            // subscribers handle both directions with one code and
                                            // read the new state from the data field.
                                            EventBus.getDefault().post(new EventModel.Builder<>()
                                                    .bindEventCode(121)
                                                    .bindData(data.getIsFollow())
                                                    .bindStr1(data.getFansuserid())
                                                    .build());
                                        } else if (status == 10001) {
                                            String message = Uri.decode(jsonObject.getString("message"));
                                            ShowTiShi(message, 3000);
                                        } else if (status == -100) {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化数据
    public void initData() {
        // Without a connection the no-network panel is shown and no request is made. Its retry
        // button calls this method again.
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {
                        // The flag is set on the pool thread here, whereas `UPRefreshData` sets it
                        // on the main thread before queueing. In both cases the handler clears it.
                        isloadingData = true;
                        String str = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getmyfans&dn=" + downloadNum + "&time=" + time;
                        String date = RequestServerUtil.GetDataString(str, true);
                        // `init_status` true makes the parse replace the list rather than append,
                        // and makes an empty result show the empty tip.
                        if (siteParseJson(date, true)) {
                            handlerAfterGetData.sendEmptyMessage(1);

                            //清除新增粉丝数量
                            MyMessageController myMessageController = new MyMessageController();
                            // Runs only after a successful parse, so the stored unread count is
                            // cleared only when the list was actually loaded.
                            myMessageController.updateNum(5, 0, userID);
                            //更新消息tab小红点数量
                            MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
                            // `MessageFragment` may not exist, so its red count is reloaded only
                            // when an instance is present, and on the main thread.
                            runOnUiThread(() -> {
                                if (MessageFragment.Companion.getInstance() != null) {
                                    MessageFragment.Companion.getInstance().loadSystemRedNum();
                                }
                            });
                        } else {
                            // On a failed parse the flag is cleared and the loading view hidden,
                            // so paging and retry still work afterwards.
                            isloadingData = false;
                            MyNewFansActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The try-refresh panel stays visible until its button is tapped, so no automatic
            // retry happens when the network returns.
            layoutTryRefresh.setVisibility(View.VISIBLE);
        }

    }

    //新增粉丝数据解析
    public boolean siteParseJson(String date, boolean init_status) {

        try {
            // An empty body or "-2000" skips parsing but still reaches `return true`. On the first
            // load the empty tip is shown, and the handler still runs with an empty staging list.
            if (!TextUtils.isEmpty(date) && !date.equals("-2000")) {
                JSONObject object = new JSONObject(date);
                // Clearing here discards rows left by an earlier parse that failed midway, so the
                // staging list starts from nothing before the status check.
                listItemTmp.clear();
                String status = object.getString("status");
                // Any status other than "1" returns false, which makes the callers show the
                // network failure path instead of calling the handler.
                if (status != null && status.equals("1")) {
                    String data = object.getString("data");
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        if (!init_status) {
                            // For a next page the current rows are copied in first, so the handler
                            // can swap the whole list at once. Example: 20 shown plus 20 new gives
                            // 40, and the difference of 20 keeps paging on.
                            listItemTmp.addAll(listItem);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            AttentionMeModel model = new AttentionMeModel();
                            model.setFansuserid(item.getString("fansuserid"));
                            // Nicknames arrive URL-encoded and are decoded here. The string fields
                            // use `getString`, so one item missing a key throws and fails the
                            // whole page.
                            model.setFansnickname(URLDecoder.decode(item.getString("fansnickname")));
                            model.setFansuserphoto(item.getString("fansuserphoto"));
                            model.setFansnum(item.getString("fansnum"));
                            model.setDegree(item.getString("degree"));
                            model.setFansdate(item.getString("fansdate"));

                            model.setIsvip(item.getInt("isvip"));
                            model.setViplevel(item.getInt("viplevel"));
                            model.setIsProfessionVerify(item.getInt("isprofessionverify"));
                            model.setIsInterestVerify(item.getInt("isinterestverify"));
                            model.setIsOrganizationVerify(item.getInt("isorganizationverify"));
                            // Only `isfollow` uses `optInt`, so a row without it parses as 0 (not
                            // followed) instead of failing the page.
                            model.setIsFollow(item.optInt("isfollow"));

                            listItemTmp.add(model);
                        }
                    } else {
                        // An empty array on a next page shows nothing here. The handler's size
                        // check then marks the end of data.
                        if (init_status) {
                            runOnUiThread(() -> txtEmptyTip.setVisibility(View.VISIBLE));
                        }
                    }
                } else {
                    return false;
                }
            } else {
                if (init_status) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtEmptyTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            // Throwables that are not Exceptions are reported as success, so the handler runs with
            // whatever the staging list holds.
            return true;
        }

    }

    public void UPRefreshData() {
        // Returns at once while a first load or earlier page is still pending, so two pages cannot
        // be merged into the staging list at the same time.
        if (isloadingData) return;

        if (NetworkManager.isConnection()) {
            // Set on the main thread before queueing, so a second scroll event that arrives before
            // the worker starts is already blocked.
            isloadingData = true;
            footerView.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {

                    // The cursor is the `fansdate` of the last shown row, or "-1" when the list is
                    // empty, which asks for the first page as `initData` does.
                    String fansdate=listItem.size()>0?listItem.get(listItem.size()-1).getFansdate():"-1";
                    uploadURL = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getmyfans&dn=" + downloadNum + "&time=" + fansdate;
                    String date = RequestServerUtil.GetDataString(uploadURL, true);

                    // `init_status` false makes the parse keep the current rows and append the new
                    // page after them.
                    if (siteParseJson(date, false)) {
                        handlerAfterGetData.sendEmptyMessage(1);
                    } else {
                        MyNewFansActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // On failure the flag is cleared on the main thread and the footer
                                // removed, so scrolling to the bottom again can retry the page.
                                isloadingData = false;
                                footerView.setVisibility(View.GONE);
                                ShowTiShi("当前网络异常，请稍后重试");
                            }
                        });
                    }
                }
            });
        } else {
            ShowTiShi("当前网络异常，请稍后重试");
        }

    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            // "0" selects the day colours. Any other value, not only "1", selects the night
            // resources.
            if (IsNightMode.equals("0")) {
                txt_tit.setTextColor(getResources().getColor(R.color.color_title));
                rlContainer.setBackgroundColor(getResources().getColor(R.color.color_container_bg));
                txtEmptyTip.setTextColor(Color.parseColor("#8c8c8c"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                tasklistfoot.setTextColor(0xFFbfbfbf);
            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundColor(getResources().getColor(R.color.color_container_bg_1));
                txtEmptyTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                tasklistfoot.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
            // Redraws rows so the adapter can apply the new mode. The null check lets this run
            // before `initView` has created the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String getStatCode() {
        // Screen code for statistics. The follow-button click stat above uses the same prefix with
        // a `-b1` suffix.
        return "a45-p2";
    }
}
