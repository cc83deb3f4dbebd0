/*
 * Loads a list of users from the server into a RecyclerView and lets the reader follow or unfollow
 * each listed user. initData binds the adapter to listItem and then starts the first load.
 * getDataFromInternet fetches and parses the list on a pool thread into listItemTempe, then sends
 * a message code to handler. The handler, on the main thread, copies the result into listItem or
 * shows the retry layout. Follow and unfollow requests also run on a pool thread and return
 * through runOnUiThread to update the stored follow count, the row's follow flag and the adapter,
 * and to post an EventBus event. isLoadingData stops a second list load from starting while one is
 * running.
 */
package com.obvetro.client.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.adapter.UserRankingFindAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.UserRankingFindModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发现
 */
public class UserRankingFindFragment extends ReadRoomBaseFragment {
    /**
     * The inner list of pullToRefreshRecyclerView; it carries the scroll listener set up in
     * initView.
     */
    private RecyclerView recyclerView;
    private UserRankingFindAdapter userRankingAdapter;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * listItem is the list object the adapter is bound to. listItemTempe receives parsed server
     * items on a worker thread and is copied into listItem only inside handler case 1, so the
     * bound list changes only on the main thread.
     */
    private List<UserRankingFindModel> listItem, listItemTempe;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Added to the adapter in initData and kept hidden until the first successful load makes it
     * visible.
     */
    private View footerView;
    private TextView tvToMore;
    /**
     * Set on the worker thread when the list request starts and cleared by the handler on any
     * result message; refreshData and getDataFromInternet return early while it is true.
     */
    private boolean isLoadingData;
    private RelativeLayout loadingDialog;
    /**
     * Retry layout; handler case 2 shows it only when no items have been loaded.
     */
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.layout_myclassitemfragment, null);
        // Only looks up views and sets listeners; data loading waits for onViewCreated.
        initView(view);
        return view;
    }

    private void initView(View view) {
        pullToRefreshRecyclerView = view.findViewById(R.id.pullToRefreshRecyclerView);
        // Pull gestures are turned off, so the list reloads only through the retry button or
        // refreshData.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // Every scroll state change is broadcast with event code 137 and the new state
                    // before image loading is adjusted.
                    EventBus.getDefault().post(new EventModel<>(137, newState));
                    // Image loading is paused while the list is dragged or settling and resumed
                    // when it goes idle, so image work does not compete with scrolling.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /** 获取控件高度*/
                height = view.getHeight();
                /** 手指上划dy为正，下滑值为负;verticalOffset为recyclerView的实时偏移值(0~无穷)*/
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                // The stored offset follows the list only when the change agrees with the scroll
                // direction. For example, dy = 12 with the offset going from 300 to 312 stores
                // 312. dy > 0 with an offset that did not grow leaves it unchanged. dy == 0, as
                // after a layout pass, always takes the current value.
                if (dy > 0 && verticalOffset > UserRankingFindFragment.this.verticalOffset) {
                    //当手指上滑为正，且verticalOffset大于之前的偏移量，则页面向上滚动
                    UserRankingFindFragment.this.verticalOffset = verticalOffset;
                } else if (dy < 0 && verticalOffset < UserRankingFindFragment.this.verticalOffset) {
                    //当手指下滑为负，且verticalOffset小应之前的偏移量，则页面向下滚动
                    UserRankingFindFragment.this.verticalOffset = verticalOffset;
                } else if (dy == 0) {
                    UserRankingFindFragment.this.verticalOffset = verticalOffset;
                }
                /** 根据当前偏移量，刷新自定义tab布局位置*/
                ((ReadRoomActivity) activityBase).updateTabStatus();
            }
        });

        btnTryRefresh = view.findViewById(R.id.btnTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline the tap does nothing, and the retry layout stays on screen.
                if (!NetworkManager.isConnection()) {
                    return;
                }
                refreshData();
            }
        });
        layout_rel_refresh = view.findViewById(R.id.layout_rel_refresh);
        // A clickable layout consumes taps, so the list underneath does not receive them while it
        // is shown.
        layout_rel_refresh.setClickable(true);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = view.findViewById(R.id.imgTryRefresh);
        txtTryRefresh = view.findViewById(R.id.txtTryRefresh);
        loadingDialog = view.findViewById(R.id.loadingDialog);
        loadingDialog.setClickable(true);
        // Runs before initData, so userRankingAdapter is still null here and the adapter refresh
        // in setResourceByIsNightMode is skipped.
        setResourceByIsNightMode();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data setup waits until initView has found every view it needs.
        initData();
    }

    @Override
    public void pullDownRefreshAuto(boolean headerScroll, boolean footerScroll) {
        super.pullDownRefreshAuto(headerScroll, footerScroll);
        // Only a footer-triggered auto refresh jumps the list back to the first item.
        if (footerScroll) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshData() {
        // A refresh requested during a running load is dropped, not queued.
        if (isLoadingData) {
            return;
        }
        getDataFromInternet();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Starting state: retry layout hidden and loading overlay shown until the handler gets
            // its first message.
            layout_rel_refresh.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.VISIBLE);
            // The adapter keeps a reference to listItem, so later updates must change this same
            // list object rather than assign a new one.
            listItem = new ArrayList<>();
            listItemTempe = new ArrayList<>();
            userRankingAdapter = new UserRankingFindAdapter(activityBase, listItem);
            linearLayoutManager = new LinearLayoutManager(activityBase);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(userRankingAdapter);
            // The footer is hidden right after it is added and appears only in handler case 1.
            footerView = getLayoutInflater().inflate(R.layout.footer_user_ranking_find, null);
            userRankingAdapter.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            tvToMore = footerView.findViewById(R.id.tv_to_more);
            // Tapping the footer text posts event code 122 with the value 3.
            tvToMore.setOnClickListener(v -> {
                //查看更多
                EventBus.getDefault().post(new EventModel<>(122, 3));
            });
            // Any child click in a row is treated as a follow tap, and position is used directly
            // as an index into listItem.
            userRankingAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
                final UserRankingFindModel model = listItem.get(position);
                doFollowClick(model);
            }));
            // The header stays hidden until a successful load.
            userRankingAdapter.getHeaderView().setVisibility(View.GONE);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注事件处理
     */
    private void doFollowClick(final UserRankingFindModel model) {
        // The click is recorded under this stat key before any branch, whether or not the user is
        // logged in.
        StatManager.INSTANCE.statClick("a2-p17-b1");
        userID = SettingHelper.getUserID();
        // A user ID of "0" does not send a request; it opens the tapped user's home page with
        // their userID instead.
        if (userID.equals("0")) {
            //未登录不能关注
            Intent intent = new Intent(activityBase, UserHomePageActivity.class);
            intent.putExtra("userID", model.getUserID());
            activityBase.startActivity(intent);
        } else {
            // isFollow values 0 and 2 both count as not followed and go straight to follow. Any
            // other value first asks for confirmation before unfollowing.
            if (model.getIsFollow() == 0 || model.getIsFollow() == 2) {
                //未关注，点击关注操作
                follow(model);
            } else {
                //点击取消关注操作
                final ChoiceDialog dialog = new ChoiceDialog(activityBase);
                dialog.getTxtDialogTit().setText("取消关注");
                dialog.setContentText1("确定不再关注该馆友？");
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("确定").setTextColor(Color.parseColor("#11d16d"));
                // Only the right button triggers deleteFollow; the left and centre callbacks do
                // nothing.
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String content) {

                        return false;
                    }

                    @Override
                    public boolean onRightClick(String content) {
                        deleteFollow(model);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                // Tapping outside closes the dialog and keeps the follow.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    /**
     * 取消关注
     */
    private void deleteFollow(final UserRankingFindModel model) {
        try {
            // The connection is checked on the calling thread before any worker starts, and a hint
            // shows for 3000 ms.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        //发起取消关注请求
                        String urlItems = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + model.getUserID() + "&reqType=java";
                        final String itemsResult = RequestServerUtil.GetDataString(urlItems, true);
                        // An empty body or the literal "-2000" is treated as a network failure
                        // before any JSON parsing.
                        if (TextUtils.isEmpty(itemsResult) || itemsResult.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        final JSONObject jsonObject = new JSONObject(itemsResult);
                        // getInt throws if status is missing or not numeric; the outer catch then
                        // shows the network hint.
                        final int status = jsonObject.getInt("status");
                        // Status handling moves to the UI thread because it touches the adapter,
                        // dialogs and toasts.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        UserInfoController userInfoController = new UserInfoController();
                                        // Reads the locally stored profile of the signed-in user,
                                        // keyed by activityBase.userID, to keep its follow count
                                        // in step.
                                        UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                        if (userInfoModel != null) {
                                            // The decrement is clamped at zero. A stored count of
                                            // 0 gives -1, which is saved as 0.
                                            int followNum = userInfoModel.getFollowNum() - 1;
                                            if (followNum < 0) {
                                                followNum = 0;
                                            }
                                            userInfoController.updateByUserID("followNum", followNum, activityBase.userID);
                                        }
                                        // The row's flag comes from the server's isfollow. optInt
                                        // gives 0 when the key is absent, and doFollowClick treats
                                        // 0 as not followed.
                                        model.setIsFollow(jsonObject.optInt("isfollow"));
                                        userRankingAdapter.notifyDataSetChanged();
                                        //通知其他界面更新关注状态
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(121)
                                                .bindData(model.getIsFollow())
                                                .bindStr1(model.getUserID())
                                                .build());
                                    } else if (status == 10001) {
                                        // The server message is URL-decoded before it is shown.
                                        final String msg = Uri.decode(jsonObject.getString("message"));
                                        activityBase.ShowTiShi(msg, 3000);
                                    } else if (status == -100) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any request or parse failure on the worker thread shows the same network
                        // hint, posted to the UI thread.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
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
     * 关注
     */
    private void follow(final UserRankingFindModel model) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        //发起关注请求
                        String urlItems = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + model.getUserID() + "&reqType=java";
                        final String itemsResult = RequestServerUtil.GetDataString(urlItems, true);
                        if (TextUtils.isEmpty(itemsResult) || itemsResult.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        final JSONObject jsonObject = new JSONObject(itemsResult);
                        final int status = jsonObject.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        UserInfoController userInfoController = new UserInfoController();
                                        UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                        if (userInfoModel != null) {
                                            // The local count is incremented with no upper bound;
                                            // limits come only from the server response.
                                            int followNum = userInfoModel.getFollowNum() + 1;
                                            userInfoController.updateByUserID("followNum", followNum, activityBase.userID);
                                        }
                                        model.setIsFollow(jsonObject.optInt("isfollow"));
                                        userRankingAdapter.notifyDataSetChanged();
                                        //通知其他界面更新关注状态
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(121)
                                                .bindData(model.getIsFollow())
                                                .bindStr1(model.getUserID())
                                                .build());
                                        // Limit handling runs only when the response includes
                                        // follownum.
                                        if (jsonObject.has("follownum")) {
                                            int followNum = jsonObject.getInt("follownum");
                                            //非VIP限制数量
                                            int unViplimit = jsonObject.getInt("unviplimit");
                                            //最大可关注数量
                                            int maxViplimit = jsonObject.optInt("maxviplimit");
                                            // The non-VIP limit is saved as a string under
                                            // "followUnVipLimit".
                                            activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(unViplimit));
                                            // For a non-VIP user: unviplimit 100 with follownum 92
                                            // leaves 8, which is 10 or less, so a toast and a buy
                                            // dialog with code 204 appear. With follownum 85 the
                                            // gap is 15, so no dialog. VIP users never see this
                                            // warning.
                                            if (!CommClass.isVip() && (unViplimit - followNum) <= 10) {
                                                activityBase.showToast("关注成功");
                                                //非VIP，关注接近非VIP的限制数时需要弹出
                                                new BuyVipDialog(activityBase, 204, new ChannelInfoModel("a5-6")).setTitle("你目前关注用户较多，临近" + unViplimit + "人上限，开通VIP最多可增加至" + maxViplimit + "人！").show();
                                            }
                                        }
                                        //完成任务-关注用户
                                        new TaskDialogUtil().check(activityBase, "taskFollowUser_" + SettingHelper.getUserID());
                                    } else if (status == 2) {
                                        // Status 2 only syncs the row's flag; the stored count is
                                        // not changed and no event is posted.
                                        activityBase.ShowTiShi("你已关注过该馆友", 3000);
                                        //更新关注状态
                                        int isfollow = jsonObject.optInt("isfollow");
                                        model.setIsFollow(isfollow);
                                        userRankingAdapter.notifyDataSetChanged();
                                    } else if (status == 3) {
                                        //关注人数超限制
                                        if (jsonObject.has("follownum")) {
                                            jsonObject.getInt("follownum");
                                            // As on success, the non-VIP limit from the response
                                            // is saved under "followUnVipLimit".
                                            int viplimit = jsonObject.getInt("unviplimit");
                                            int maxVipFollowNum = jsonObject.optInt("maxviplimit");
                                            activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(viplimit));
                                            // Non-VIP users get a toast and a buy dialog with code
                                            // 205. VIP users get a level-based explanation
                                            // instead.
                                            if (!CommClass.isVip()) {
                                                activityBase.showToast("关注失败");
                                                new BuyVipDialog(activityBase, 205, new ChannelInfoModel("a5-6")).setTitle("关注人数已达上限，开通VIP最多可增加至" + maxVipFollowNum + "人！").show();
                                            } else {
                                                int vipLevel = jsonObject.optInt("viplevel");
                                                //当前等级限制数量
                                                int currentGradientMaxFollowNum = jsonObject.optInt("currentgradientmaxfollownum");
                                                //下一等级
                                                int nextGradientlevel = jsonObject.optInt("nextgradientlevel");
                                                //下一等级限制
                                                int nextGradientMaxFollownum = jsonObject.optInt("nextgradientmaxfollownum");
                                                //升级需要的天数
                                                int nextGradientneedday = jsonObject.optInt("nextgradientneedday");
                                                // Level 10 gets a fixed message built from
                                                // maxviplimit alone.
                                                if (vipLevel == 10) {
                                                    //LV10状态
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注" + maxVipFollowNum + "人", "我知道了");
                                                } else {
                                                    //非LV10
                                                    StringBuilder builder = new StringBuilder();
                                                    builder.append("VIP等级Lv");
                                                    // Levels are grouped into tiers. For example,
                                                    // vipLevel 5 falls in "4-6", and 0 (also the optInt
                                                    // default when the key is absent) falls in "1-3".
                                                    if (vipLevel >= 7) {
                                                        builder.append("7-9");
                                                    } else if (vipLevel >= 4) {
                                                        builder.append("4-6");
                                                    } else {
                                                        builder.append("1-3");
                                                    }
                                                    // Example: level 5, current max 200, 30 days needed,
                                                    // next level 7 and next max 300 give
                                                    // "VIP等级Lv4-6最多可关注200人，请继续保持会员状态30天，升级到Lv7后可关注300人！".
                                                    builder.append("最多可关注").append(currentGradientMaxFollowNum).append("人，请继续保持会员状态").append(nextGradientneedday).append("天，升级到Lv").append(nextGradientlevel).append("后可关注").append(nextGradientMaxFollownum).append("人！");
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限", builder.toString(), "我知道了");
                                                }
                                            }
                                        }
                                    } else if (status == 4) {
                                        //不能关注自己
                                        activityBase.ShowTiShi("不能关注自己", 3000);
                                    } else if (status == 10001) {
                                        final String msg = Uri.decode(jsonObject.getString("message"));
                                        activityBase.ShowTiShi(msg, 3000);
                                    } else if (status == -100) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        getDataFromInternet();
    }

    /**
     * A Handler created without a Looper binds to the looper of the thread that constructs the
     * fragment. Codes: 1 means success, 2 means recheck the retry layout, -2000 means an empty or
     * rejected response, and -1000 means an exception.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            // Each message first clears the loading flag and hides both the overlay and the retry
            // layout; case 2 may then show the retry layout again.
            isLoadingData = false;
            loadingDialog.setVisibility(View.GONE);
            layout_rel_refresh.setVisibility(View.GONE);
            switch (msg.what) {
                case -2000:
                    // Error codes queue message 2, so the retry decision runs in a later pass,
                    // after this pass has hidden the layout.
                    handler.sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 1:
                    // clear plus addAll keeps the adapter's list object and replaces its contents
                    // with the new result.
                    listItem.clear();
                    listItem.addAll(listItemTempe);
                    userRankingAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.VISIBLE);
                    userRankingAdapter.getHeaderView().setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // When earlier items exist they stay visible, and only an empty list shows the
                    // retry layout.
                    if (listItem.size() == 0) {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_refresh.setVisibility(View.GONE);
                    }
                    break;
                case -1000:
                    handler.sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
            }
        }
    };

    /**
     * 获取数据
     */
    private void getDataFromInternet() {
        try {
            if (isLoadingData) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                // When offline no request starts and isLoadingData stays false; message 2 shows
                // the retry layout if nothing is loaded.
                handler.sendEmptyMessage(2);
                return;
            }
            layout_rel_refresh.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set on the worker thread and cleared only by the handler on the main
                        // thread.
                        isLoadingData = true;
                        //发起网络请求
                        String urlItems = "/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getfinduserlist";
                        // Sent through the request helper with an empty second argument.
                        final String itemsResult = RequestServerUtil.GetDataStringSupportPostGuest(urlItems, "", true);
                        if (TextUtils.isEmpty(itemsResult) || itemsResult.equals("-2000")) {
                            handler.sendEmptyMessage(-2000);
                            return;
                        }
                        final JSONObject jsonObject = new JSONObject(itemsResult);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Parsed on the worker thread into the temporary list; the handler
                            // does the copy into the bound list.
                            listItemTempe = JSON.parseArray(jsonObject.getString("items"), UserRankingFindModel.class);
                            Message messageHandler = Message.obtain();
                            messageHandler.what = 1;
                            handler.sendMessage(messageHandler);
                        } else {
                            // Any status other than 1 is handled exactly like an empty response.
                            handler.sendEmptyMessage(-2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // JSON or parsing errors end the load through message -1000.
                        handler.sendEmptyMessage(-1000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        // Passes the night-mode string directly to the pull-to-refresh view.
        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        // "0" selects the day colours, and any other value selects the night colours.
        if (activityBase.IsNightMode.equals("0")) {
            //白天
            pullToRefreshRecyclerView.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
            recyclerView.setBackgroundResource(R.color.color_container_bg);
            txtTryRefresh.setTextColor(Color.parseColor("#FFAAA7A7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            //晚上
            pullToRefreshRecyclerView.setBackgroundColor(Color.parseColor("#FF1E1E21"));
            recyclerView.setBackgroundResource(R.color.color_container_bg_1);
            txtTryRefresh.setTextColor(Color.parseColor("#FF666666"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        // The adapter is null when initView calls this, so rows and header are refreshed only
        // after initData has run.
        if (userRankingAdapter != null) {
            userRankingAdapter.notifyDataSetChanged();
            userRankingAdapter.updateHeader();
        }
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        try {
            if (userRankingAdapter != null) {
                // The adapter is updated only when its network flag differs from the activity's
                // current one. The host must be a ReadRoomActivity for the cast.
                if (userRankingAdapter.getNetworkEnable() == ((ReadRoomActivity) activityBase).isNetworkEnable()) {
                    return;
                }
                userRankingAdapter.setNetworkEnable(((ReadRoomActivity) activityBase).isNetworkEnable());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
