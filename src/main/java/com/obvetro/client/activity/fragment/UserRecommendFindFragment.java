/*
 * Shows a vertical list of recommended users loaded from the server, lets the reader follow or
 * unfollow each one, and recolors its views for night mode. onViewCreated registers with EventBus
 * and calls initData, which builds the adapter around listItem and starts getDataFromInternet;
 * that request runs on the thread pool, parses into listItemTempe and reports through handler,
 * which copies the result into listItem. Follow and unfollow requests also run off the main thread
 * and post their outcome back with runOnUiThread, updating the clicked model, the stored follow
 * count and other subscribers through an EventBus event with code 121. isLoadingData is shared
 * between the worker and handler so a new list request is skipped while one is pending.
 */
package com.obvetro.client.activity.fragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A BaseFragment whose activityBase and userID fields come from the superclass, since neither is
 * declared here and there are no static imports.
 */
public class UserRecommendFindFragment extends BaseFragment {

    /**
     * The pull gesture is set to DISABLED in initView, so this widget serves only as a themed
     * container and as the source of recyclerView.
     */
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;

    /**
     * These retry-panel views are recolored by setResourceByIsNightMode; the panel itself is shown
     * only when a load fails while listItem is empty.
     */
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private RelativeLayout layout_rel_refresh;

    /**
     * listItem is the list instance handed to the adapter, so it is changed in place with clear
     * and addAll rather than reassigned; listItemTempe receives each parsed response on the worker
     * thread before handler copies it across.
     */
    private UserRankingFindAdapter userRankingAdapter;
    private List<UserRankingFindModel> listItem;
    private List<UserRankingFindModel> listItemTempe;

    /**
     * footerView and the adapter header stay hidden until the first successful load; loadingDialog
     * is the overlay shown while a request is pending.
     */
    private View footerView;
    private TextView tvToMore;
    private RelativeLayout loadingDialog;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Set true inside the worker before the request and back to false at the start of every
     * handler message, whatever its code.
     */
    private boolean isLoadingData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied against
        // the container.
        View mView = inflater.inflate(R.layout.layout_myclassitemfragment, null);
        initView(mView);
        return mView;

    }

    private void initView(View mView) {
        pullToRefreshRecyclerView = mView.findViewById(R.id.pullToRefreshRecyclerView);
        // Mode.DISABLED turns off pull-to-refresh; the only ways to reload are refreshData and the
        // retry button.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // Pauses ImageLoader while the list is dragged or settling and resumes it when scrolling
        // stops, so image decoding does not compete with the scroll; each call is wrapped so an
        // exception there is only logged.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滚动时暂停图片加载，停止后恢复
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            ImageLoader.getInstance().resume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            ImageLoader.getInstance().pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            ImageLoader.getInstance().pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }

            // Only forwards to the superclass; no work is tied to scroll distance.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        btnTryRefresh = (Button) mView.findViewById(R.id.btnTryRefresh);
        // Does nothing while offline; otherwise refreshData, which itself ignores the click while
        // a load is already pending.
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!NetworkManager.isConnection()) {
                    return;
                }
                refreshData();

            }
        });

        layout_rel_refresh = (RelativeLayout) mView.findViewById(R.id.layout_rel_refresh);
        // Marked clickable so taps on the retry panel are consumed by it and do not reach the list
        // beneath.
        layout_rel_refresh.setClickable(true);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = (ImageView) mView.findViewById(R.id.imgTryRefresh);
        txtTryRefresh = (TextView) mView.findViewById(R.id.txtTryRefresh);
        loadingDialog = mView.findViewById(R.id.loadingDialog);
        loadingDialog.setClickable(true);

        // On first creation userRankingAdapter is still null here, because initData runs later in
        // onViewCreated, so only the view colors are applied.
        setResourceByIsNightMode();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens here and is undone in onDestroy; onNetworkChange receives events
        // only while registered.
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Public entry for reloading; it returns at once while isLoadingData is true.
     */
    public void refreshData() {
        if(isLoadingData){
            return;
        }
        getDataFromInternet();
    }
    private void initData() {
        try {
            // The loading overlay is shown and the retry panel hidden before the adapter exists,
            // so the first request starts with a clean screen.
            layout_rel_refresh.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.VISIBLE);
            listItem = new ArrayList<>();
            listItemTempe = new ArrayList<>();
            // The adapter keeps this listItem reference, which is why later updates mutate the
            // list rather than replace it.
            userRankingAdapter = new UserRankingFindAdapter(activityBase, listItem);
            linearLayoutManager = new LinearLayoutManager(activityBase);
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(userRankingAdapter);
            // The footer is inflated with no parent, attached through addFooterView and kept GONE
            // until handler receives message 1.
            footerView = getLayoutInflater().inflate(R.layout.footer_user_ranking_find, null);
            userRankingAdapter.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            tvToMore = footerView.findViewById(R.id.tv_to_more);

            // Tapping the footer link posts an EventModel with code 122 and data 3 for other
            // subscribers; this fragment's own subscriber reacts only to code 45.
            tvToMore.setOnClickListener(v -> {

                EventBus.getDefault().post(new EventModel<>(122, 3));
            });
            // Any child click of a row sends the row's model to doFollowClick, with the adapter
            // position used directly as an index into listItem.
            userRankingAdapter.setOnItemChildClickListener((adapter, view, position) -> {

                doFollowClick(listItem.get(position));
            });
            // The header stays hidden until data arrives; an exception anywhere in this setup is
            // only logged.
            userRankingAdapter.getHeaderView().setVisibility(View.GONE);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the click statistic, then chooses an action from the stored user ID and the model's
     * isFollow value. When SettingHelper returns "0" the clicked user's home page opens instead of
     * following; otherwise isFollow 0 or 2 follows at once, and any other value, for example 1,
     * asks for confirmation before unfollowing.
     */
    private void doFollowClick(UserRankingFindModel model) {
        StatManager.INSTANCE.statClick("a2-p17-b1");
        // Writes into the inherited userID field before comparing, so the check always uses the
        // current stored value.
        userID = SettingHelper.getUserID();
        if (userID.equals("0")) {
            Intent intent = new Intent(activityBase, UserHomePageActivity.class);
            intent.putExtra("userID", model.getUserID());
            activityBase.startActivity(intent);
        } else {
            if (model.getIsFollow()==0 || model.getIsFollow()==2) {
                follow(model);
            } else {
                // The confirmation dialog calls deleteFollow only from its right button; the left
                // and centre handlers do nothing besides returning false.
                ChoiceDialog dialog = new ChoiceDialog(activityBase);
                dialog.getTxtDialogTit().setText("取消关注");
                dialog.setContentText1("确定不再关注该馆友？");
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("确定").setTextColor(0xff11D16D);
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {


                    @Override
                    public boolean onRightClick(String data) {

                        deleteFollow(model);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String data) {
                        return false;
                    }
                });
                // Touching outside the dialog dismisses it, leaving the follow state unchanged.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    /**
     * Sends the unfollow request for the model's user on the thread pool and applies the result on
     * the UI thread. An empty reply or "-2000" is treated as a network failure. Status 1 updates
     * the stored count, the model and subscribers; -100 shows the network prompt; 10001 shows the
     * server's message; any other status changes nothing.
     */
    private void deleteFollow(UserRankingFindModel model) {
        try {
            // The offline check runs on the calling thread, so no request is queued when there is
            // no connection.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    try {
                        String returnData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + model.getUserID() + "&reqType=java", true);
                        if (TextUtils.isEmpty(returnData) || returnData.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        } else {
                            JSONObject jsonObject = new JSONObject(returnData);
                            // getInt throws when status is missing or not numeric; the outer catch
                            // then shows the network prompt.
                            int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (status) {
                                            case 1:
                                                try {
                                                    UserInfoController userInfoController = new UserInfoController();
                                                    // Reads the activity's userID field, not the
                                                    // fragment's own userID, to find the local record
                                                    // whose followNum is adjusted.
                                                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                                    if (userInfoModel != null) {
                                                        // The decrement is clamped so the stored count never
                                                        // goes negative: a followNum of 0 gives -1, which is
                                                        // reset to 0.
                                                        int followNum = userInfoModel.getFollowNum() - 1;
                                                        if (followNum < 0) {
                                                            followNum = 0;
                                                        }
                                                        userInfoController.updateByUserID("followNum", followNum, activityBase.userID);
                                                    }
                                                    // optInt returns 0 when isfollow is absent, which
                                                    // doFollowClick then treats as not followed.
                                                    model.setIsFollow(jsonObject.optInt("isfollow"));
                                                    userRankingAdapter.notifyDataSetChanged();

                                                    // Subscribers receive event code 121 with the
                                                    // model's new isFollow as data and its user ID as
                                                    // str1, so other screens can mirror the change.
                                                    EventBus.getDefault().post(new EventModel
                                                            .Builder<>()
                                                            .bindEventCode(121)
                                                            .bindData(model.getIsFollow())
                                                            .bindStr1(model.getUserID())
                                                            .build());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case -100:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case 10001:
                                                // Uri.decode turns percent-escapes in the server
                                                // message back into text before it is shown.
                                                String errorMessage = Uri.decode(jsonObject.getString("message"));
                                                activityBase.ShowTiShi(errorMessage, 3000);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure in the request or in parsing is logged and reported as a
                        // network problem on the UI thread.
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
     * Same request and threading pattern as deleteFollow, but with op=followUser and more status
     * codes: 2 for already followed, 3 for the follow limit reached and 4 for following oneself.
     */
    private void follow(UserRankingFindModel model) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    try {
                        String returnData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + model.getUserID() + "&reqType=java", true);
                        if (TextUtils.isEmpty(returnData) || returnData.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        } else {
                            JSONObject jsonObject = new JSONObject(returnData);
                            int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (status) {
                                            case 1:
                                                try {
                                                    //成功
                                                    UserInfoController userInfoController = new UserInfoController();
                                                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                                                    if (userInfoModel != null) {
                                                        // Unlike the unfollow path there is no clamp; the
                                                        // stored count is simply raised by one.
                                                        userInfoController.updateByUserID("followNum", userInfoModel.getFollowNum() + 1, activityBase.userID);
                                                    }
                                                    model.setIsFollow(jsonObject.optInt("isfollow"));
                                                    userRankingAdapter.notifyDataSetChanged();
                                                    EventBus.getDefault().post(new EventModel
                                                            .Builder<>()
                                                            .bindEventCode(121)
                                                            .bindData(model.getIsFollow())
                                                            .bindStr1(model.getUserID())
                                                            .build());
                                                    // Stores the non-VIP limit under followUnVipLimit
                                                    // and warns non-VIP users within ten follows of it.
                                                    // With unviplimit 200 and follownum 192, 200 - 192 =
                                                    // 8 is at most 10, so the toast and the VIP dialog
                                                    // with code 204 appear; with follownum 185 the gap
                                                    // is 15 and nothing is shown.
                                                    if (jsonObject.has("follownum")) {
                                                        int follownum = jsonObject.getInt("follownum");
                                                        // getInt throws if unviplimit is absent, which lands
                                                        // in the catch below after the model, adapter and
                                                        // event have already been updated; maxviplimit
                                                        // defaults to 0 through optInt.
                                                        int unviplimit = jsonObject.getInt("unviplimit");
                                                        int maxviplimit = jsonObject.optInt("maxviplimit");
                                                        activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));
                                                        if (!CommClass.isVip() && unviplimit - follownum <= 10) {
                                                            activityBase.showToast("关注成功");
                                                            new BuyVipDialog(activityBase, 204, new ChannelInfoModel("a5-6"))
                                                                    .setTitle("你目前关注用户较多，临近" + unviplimit + "人上限，开通VIP最多可增加至" + maxviplimit + "人！").show();
                                                        }
                                                    }
                                                    // Runs after every successful follow that gets this
                                                    // far, with a key built from the current user ID.
                                                    new TaskDialogUtil().check(activityBase, "taskFollowUser_" + SettingHelper.getUserID());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case -100:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case 10001:
                                                String errorMessage = Uri.decode(jsonObject.getString("message"));
                                                activityBase.ShowTiShi(errorMessage, 3000);
                                                break;
                                            // The server says the user is already followed; the
                                            // model still takes the returned isfollow so the row
                                            // matches the server.
                                            case 2:
                                                activityBase.ShowTiShi("你已关注过该馆友", 3000);
                                                model.setIsFollow(jsonObject.optInt("isfollow"));
                                                userRankingAdapter.notifyDataSetChanged();
                                                break;
                                            // Limit reached. Non-VIP users get a toast and the VIP
                                            // dialog with code 205; VIP users get a notice built
                                            // from the tier fields. Every tier field is read with
                                            // optInt, so a missing field becomes 0.
                                            case 3:
                                                if (jsonObject.has("follownum")) {
                                                    int follownum = jsonObject.getInt("follownum");
                                                    int unviplimit = jsonObject.getInt("unviplimit");
                                                    int maxviplimit = jsonObject.optInt("maxviplimit");
                                                    activityBase.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));
                                                    if (!CommClass.isVip()) {
                                                        activityBase.showToast("关注失败");
                                                        new BuyVipDialog(activityBase, 205, new ChannelInfoModel("a5-6"))
                                                                .setTitle("关注人数已达上限，开通VIP最多可增加至" + maxviplimit + "人！").show();
                                                    } else {
                                                        int viplevel = jsonObject.optInt("viplevel");
                                                        int currentgradientmaxfollownum = jsonObject.optInt("currentgradientmaxfollownum");
                                                        int nextgradientlevel = jsonObject.optInt("nextgradientlevel");
                                                        int nextgradientmaxfollownum = jsonObject.optInt("nextgradientmaxfollownum");
                                                        int nextgradientneedday = jsonObject.optInt("nextgradientneedday");
                                                        //Lv10
                                                        if (viplevel == 10) {
                                                            ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注"+maxviplimit+"人", "我知道了");
                                                        }else {
                                                            StringBuilder stringBuilder = new StringBuilder();
                                                            stringBuilder.append("VIP等级Lv");
                                                            // Levels fall into three brackets: 7 and above reads
                                                            // 7-9, 4 to 6 reads 4-6, and everything lower,
                                                            // including a missing viplevel of 0, reads 1-3. For
                                                            // example viplevel 5 gives Lv4-6 followed by the
                                                            // current maximum and the days still needed to reach
                                                            // nextgradientlevel.
                                                            if (viplevel >= 7) {
                                                                //7 8 9
                                                                stringBuilder.append("7-9");
                                                            }else if (viplevel >= 4){
                                                                //4 5 6
                                                                stringBuilder.append("4-6");
                                                            }else {
                                                                //1 2 3
                                                                stringBuilder.append("1-3");
                                                            }
                                                            stringBuilder.append("最多可关注"+currentgradientmaxfollownum+"人，请继续保持会员状态"+nextgradientneedday+"天，升级到Lv"+nextgradientlevel+"后可关注"+nextgradientmaxfollownum+"人！");
                                                            ChoiceDialog.showTishiDialog(activityBase,activityBase.IsNightMode, "您关注的人数已达上限", stringBuilder.toString(), "我知道了");

                                                        }
                                                    }
                                                }
                                                break;
                                            // Status 4 refuses a follow of the user's own account;
                                            // the model is left untouched.
                                            case 4:
                                                activityBase.ShowTiShi("不能关注自己", 3000);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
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
    /**
     * Only delegates, so the first load in initData and refreshData share the same guard and
     * request path.
     */
    private void getData() {
        getDataFromInternet();
    }

    /**
     * Returns at once when a load is pending. When offline it posts message 2 instead of a
     * request, which shows the retry panel only if no list has been shown yet.
     */
    private void getDataFromInternet() {
        try {
            if(isLoadingData){
                return;
            }
            if (!NetworkManager.isConnection()) {
                handler.sendEmptyMessage(2);
                return;
            }
            layout_rel_refresh.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is set on the worker thread, so it becomes true only once the
                        // pool actually starts this task.
                        isLoadingData = true;
                        // A missing or unreadable body, "-2000", or a status other than 1 all
                        // become message -2000; an exception becomes -1000.
                        String returnData = RequestServerUtil.GetDataStringSupportPostGuest("/ajax/readroom.ashx?" + CommClass.urlparam + "&op=getfinduserlist", "", true);
                        if (TextUtils.isEmpty(returnData) || returnData.equals("-2000")) {
                            handler.sendEmptyMessage(-2000);
                        } else {
                            JSONObject jsonObject = new JSONObject(returnData);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // fastjson builds a fresh list from the items array; if items is
                                // missing, getString throws and the catch sends -1000.
                                listItemTempe = JSON.parseArray(jsonObject.getString("items"), UserRankingFindModel.class);
                                // Message.obtain takes a message from the shared pool instead of
                                // allocating one.
                                Message msg = Message.obtain();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-1000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message first clears isLoadingData and hides both overlays. Codes -2000 and -1000 show
     * the network prompt and queue message 2, which then shows the retry panel only if listItem is
     * empty, so a list already on screen stays visible after a failed refresh. Code 1 copies
     * listItemTempe into listItem and reveals the footer and header.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoadingData = false;
            loadingDialog.setVisibility(View.GONE);
            layout_rel_refresh.setVisibility(View.GONE);
            switch (msg.what) {
                case -2000:
                    handler.sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -1000:
                    handler.sendEmptyMessage(2);
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 1:
                    // Clearing and refilling the same list keeps the adapter's reference valid, so
                    // one notifyDataSetChanged redraws every row.
                    listItem.clear();
                    listItem.addAll(listItemTempe);
                    userRankingAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.VISIBLE);
                    userRankingAdapter.getHeaderView().setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (listItem.size() == 0) {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_refresh.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };


    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        pullToRefreshRecyclerView.changeNightMode(activityBase.IsNightMode);
        if (activityBase.IsNightMode.equals("0")) {
            pullToRefreshRecyclerView.setBackgroundColor(0xfff2f2f2);
            recyclerView.setBackgroundResource(R.color.color_container_bg);
            txtTryRefresh.setTextColor(0xffAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshRecyclerView.setBackgroundColor(0xff1e1e21);
            recyclerView.setBackgroundResource(R.color.color_container_bg_1);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        if (userRankingAdapter != null) {
            userRankingAdapter.notifyDataSetChanged();
            userRankingAdapter.updateHeader();
        }
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps unregister from running when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; only event code 45 is handled, passing the current
     * connectivity to the adapter and redrawing every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(EventModel eventModel) {
        if (eventModel.getEventCode() == 45) {
            if (userRankingAdapter != null) {
                userRankingAdapter.setNetworkEnable(NetworkManager.isConnection());
                userRankingAdapter.notifyDataSetChanged();
            }
        }
    }
}
