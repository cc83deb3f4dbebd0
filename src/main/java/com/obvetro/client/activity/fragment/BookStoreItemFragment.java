/*
 * Shows one book category as a paged list of e-books, with a recommendation strip above it and
 * "new"/"hot" sort tabs in a list header. initView reads the category arguments, wires the views
 * and listeners, and starts the first loadData. The base class then calls getRequest,
 * transformData, onSuccess and onError for each page. The order and oldOrder fields are shared
 * between the tab handlers and these callbacks, so a sort switch only sticks once a load succeeds.
 * The fragment also listens on the default EventBus, which initView registers and onDestroy
 * unregisters, to refresh the offline tip, VIP bar and theme.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ListReadRoomFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.BookVerticalAdapter;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BookStoreItemFragment extends ListReadRoomFragmentBase<BookListModel> {

    /**
     * Category id from the arguments; it picks the request's classid, the recommendation size, the
     * adapter and the click-stat code.
     */
    private int classID;
    private String title;
    @BindView(R.id.fl_seat_fragment)
    public BookStoreRecommendView bookStoreRecommendView;
    /**
     * Sort sent to the server: 1 for the "new" tab, 2 for the "hot" tab.
     */
    private int order = 1;
    /**
     * Sort of the last successful load; onError restores it so a failed switch leaves the previous
     * sort in place.
     */
    private int oldOrder = 1;
    @BindView(R.id.content)
    public CoordinatorLayout content;
    @BindView(R.id.layoutNoNetWorkTip)
    public LinearLayout layoutNoNetWorkTip;
    @BindView(R.id.vip_bar)
    public CardView vipBar;
    @BindView(R.id.tv_vip_desc)
    public TextView tvVipDesc;
    @BindView(R.id.rl_container)
    public RelativeLayout rlContainer;
    private View headerView;
    private TextView tvNew;
    private TextView tvHot;

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_book_store;
    }

    @Override
    public void initView() {
        // getArguments() must hold "title" and "classID", or this throws before anything is set
        // up.
        title = getArguments().getString("title");
        classID = getArguments().getInt("classID");
        // Registered here and unregistered in onDestroy; both subscriber methods take EventModel,
        // so every EventModel posted reaches both, including the 137 events this fragment posts
        // itself.
        EventBus.getDefault().register(BookStoreItemFragment.this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerViewHon, int newState) {
                super.onScrollStateChanged(recyclerViewHon, newState);
                // Forwards each scroll state change as event code 137, with the RecyclerView state
                // as payload.
                EventBus.getDefault().post(new EventModel<>(137, newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerViewHon, int dx, int dy) {
                super.onScrolled(recyclerViewHon, dx, dy);
                height = recyclerViewHon.getHeight();
                int newVerticalOffset = recyclerViewHon.computeVerticalScrollOffset();

                // verticalOffset only follows the new offset when it moves the same way as dy, or
                // when dy is 0, so a reading against the scroll direction is skipped.
                if (dy > 0 && newVerticalOffset > verticalOffset) {
                    verticalOffset = newVerticalOffset;
                } else if (dy < 0 && newVerticalOffset < verticalOffset) {
                    verticalOffset = newVerticalOffset;
                } else if (dy == 0) {
                    verticalOffset = newVerticalOffset;
                }

                ((ReadRoomActivity) activityBase).updateTabStatus();
            }
        });


        // The header holding the two sort tabs sits above the list items as an adapter header.
        headerView = LayoutInflater.from(activityBase).inflate(R.layout.fragment_bookstore_item_head, null);
        adapter.addHeaderView(headerView);
        tvNew = (TextView) headerView.findViewById(R.id.tv_new);
        tvHot = (TextView) headerView.findViewById(R.id.tv_hot);
        showVipBar();
        vipBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 99, new ChannelInfoModel("a3-1"));
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                clickStat("6");
                BookListModel item = (BookListModel) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BookDetailsActivity.class);
                intent.putExtra("producttype", item.getProductType());
                intent.putExtra("productid", item.getProductID());
                activityBase.startActivity(intent);
            }
        });
        // Until the first load succeeds, the list and content are hidden and the error view may
        // show; onSuccess reverses this.
        setShowErrorView(true);
        contentView.setVisibility(View.GONE);
        if (NetworkManager.isConnection())
            layoutNoNetWorkTip.setVisibility(View.GONE);
        else
            layoutNoNetWorkTip.setVisibility(View.VISIBLE);

        content.setVisibility(View.GONE);

        tvNew.setOnClickListener(v -> {
            onRbNewClicked();
        });
        tvHot.setOnClickListener(v -> {
            onRbHotClicked();
        });
        // Starts on the "new" tab to match the initial order of 1.
        tvNew.setSelected(true);
        refreshTabUI();

        loadData();
    }

    @Override
    public void pullDownRefreshAuto(boolean isFlashLayout, boolean isScrollTop) {
        super.pullDownRefreshAuto(isFlashLayout, isScrollTop);
        // Only jumps to the top when the caller asks; the base refresh runs either way.
        if (isScrollTop)
            recyclerView.scrollToPosition(0);
    }

    private void onRbNewClicked() {
        // Tapping the tab already shown does nothing. Selection changes only in onSuccess, so a
        // tab stays unselected until its load succeeds.
        if (tvNew.isSelected()) {
            return;
        }
        // Saves the current sort first, so onError can fall back to it if this load fails.
        oldOrder = order;
        order = 1;
        replacement();
        loadData();
    }

    public void setRecyclerViewHeight(int height) {
        // Writes the base class's height field, which onScrolled overwrites with the list's real
        // height on each scroll.
        this.height = height;
    }

    private void onRbHotClicked() {
        if (tvHot.isSelected()) {
            return;
        }
        oldOrder = order;
        order = 2;
        replacement();
        loadData();
    }


    /**
     * Reloads only when the error view is showing and the network is back; otherwise the current
     * list stays as it is.
     */
    public void update() {
        if (errorView.getVisibility() == View.VISIBLE && NetworkManager.isConnection()) {
            loadData();
        }
    }

    private void showVipBar() {
        // The bar shows only to non-VIP users. The price text is used only when a config exists
        // and its VIP price is above 0; otherwise the shorter text is shown.
        if (!CommClass.isVip()) {
            vipBar.setVisibility(View.VISIBLE);
            SystemConfigModel modelSystemConfig = new SystemConfigController().getAll();
            if (modelSystemConfig != null && modelSystemConfig.getVipPrice() > 0) {
                tvVipDesc.setText("畅读全站正版好书，最低" + CommClass.decimalFormat4.format(modelSystemConfig.getVipPrice()) + "元/月");
            } else
                tvVipDesc.setText("畅读全站正版好书");
        } else
            vipBar.setVisibility(View.GONE);
    }

    /**
     * Builds a stat code from classID and the given index, e.g. classID 3 with "6" gives "54-4-6".
     * Class 1000 always sends "54-13-1" whatever the index, and any class id not listed sends
     * nothing.
     */
    private void clickStat(String index) {
        switch (classID) {
            case 1:
                ClickStatUtil.stat("54-2-" + index);
                break;
            case 2:
                ClickStatUtil.stat("54-3-" + index);
                break;
            case 3:
                ClickStatUtil.stat("54-4-" + index);
                break;
            case 4:
                ClickStatUtil.stat("54-5-" + index);
                break;
            case 5:
                ClickStatUtil.stat("54-6-" + index);
                break;
            case 8:
                ClickStatUtil.stat("54-7-" + index);
                break;
            case 9:
                ClickStatUtil.stat("54-8-" + index);
                break;
            case 11:
                ClickStatUtil.stat("54-9-" + index);
                break;
            case 15:
                ClickStatUtil.stat("54-10-" + index);
                break;
            case 19:
                ClickStatUtil.stat("54-11-" + index);
                break;
            case 21:
                ClickStatUtil.stat("54-12-" + index);
                break;
            case 1000:
                ClickStatUtil.stat("54-13-1");
                break;

        }
    }


    @Override
    protected BaseQuickAdapter getAdapter() {
        // setResourceByIsNightMode relies on this adapter type when it casts adapter.
        return new BookVerticalAdapter(activityBase, classID);
    }

    @Override
    protected HttpUtil getRequest() {
        // The action and paging values go on as GET parameters of a POST to this endpoint.
        String url = activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx";
        return HttpUtil.Builder.create()
                .post(url)
                .addGetParam("op", "getebooklistbyclassid")
                .addGetParam("classid", String.valueOf(classID))
                .addGetParam("order", String.valueOf(order))
                .addGetParam("dn", "20")
                .addGetParam("recommenddn", (classID == 1000) ? "10" : "5")
                .addGetParam("pagenum", String.valueOf(pageNum))
                .build();
    }

    @Override
    protected List<BookListModel> transformData(JSONObject response) throws Exception {
        // Only the "listitem" array becomes the page's rows; the recommendations are read in
        // onSuccess.
        List<BookListModel> items = JSON.parseArray(response.getString("listitem"), BookListModel.class);
        return items;
    }

    @Override
    protected void onSuccess(int status, JSONObject response, int requestCode) throws Exception {
        // The recommendation strip is rebuilt only for the first page, so loading more pages
        // leaves it unchanged.
        if (pageNum == 1) {
            ArrayList<BookListModel> recommenditem = (ArrayList<BookListModel>) JSON.parseArray(response.getString("recommenditem"), BookListModel.class);
            // A missing "recommenditem" hides the strip; its header is the category title plus a
            // suffix, or a fixed text for class 1000.
            if (recommenditem != null) {
                String desc = title + "精选";
                if (classID == 1000)
                    desc = "VIP精选";
                BookStoreRecommendModel model = new BookStoreRecommendModel(desc, classID, recommenditem);
                bookStoreRecommendView.setModel(model);
                bookStoreRecommendView.setVisibility(View.VISIBLE);
            } else
                bookStoreRecommendView.setVisibility(View.GONE);
        }
        // The load succeeded, so the requested sort becomes the one to fall back to and the tab
        // selection now follows it.
        oldOrder = order;
        if (order == 1) {
            tvNew.setSelected(true);
            tvHot.setSelected(false);
        } else {
            tvNew.setSelected(false);
            tvHot.setSelected(true);
        }
        refreshTabUI();
        setShowErrorView(false);
        content.setVisibility(View.VISIBLE);
        // The offline tip follows the live network state, not the load result.
        if (NetworkManager.isConnection())
            layoutNoNetWorkTip.setVisibility(View.GONE);
        else
            layoutNoNetWorkTip.setVisibility(View.VISIBLE);
    }


    @Override
    public void onError(int status, int requestCode, String msg) {
        super.onError(status, requestCode, msg);
        // Undoes a sort switch that failed, so the next page or retry uses the sort still on
        // screen.
        order = oldOrder;
        loadMoreView.error(activityBase.IsNightMode);
        // The offline tip appears only when the device is offline and the error view is up;
        // otherwise it is left as it was.
        if (!NetworkManager.isConnection() && errorView.getVisibility() == View.VISIBLE) {
            layoutNoNetWorkTip.setVisibility(View.VISIBLE);
        }
        // Hides the strip only if no load ever filled it, so an earlier strip stays visible after
        // a later failure.
        if (bookStoreRecommendView.getModel() == null)
            bookStoreRecommendView.setVisibility(View.GONE);
        MLog.i("隐藏-------");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNoNetWorkTip(EventModel eventModel) {
        // Only event code 45 is acted on; it re-checks the network and shows or hides the offline
        // tip.
        if (eventModel != null && eventModel.getEventCode() == 45) {
            if (NetworkManager.isConnection())
                layoutNoNetWorkTip.setVisibility(View.GONE);
            else
                layoutNoNetWorkTip.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        // Any exception from restyling is caught and printed, so a theme change never ends in a
        // crash here.
        try {
            bookStoreRecommendView.setResourceByIsNightMode();
            setErrorViewNightMode(activityBase.IsNightMode,1);
            ((BookVerticalAdapter) adapter).setIsNightMode(activityBase.IsNightMode);
            // An IsNightMode of "0" selects the f5 background and the light tab colours; any other
            // value selects the gray_1 and _1 resources.
            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.color.color_container_bg_f5);
                headerView.setBackgroundResource(R.drawable.shape_fff_8_top);
                tvNew.setTextColor(AppCompatResources.getColorStateList(activityBase, R.color.selector_color_rg_text));
                tvHot.setTextColor(AppCompatResources.getColorStateList(activityBase, R.color.selector_color_rg_text));

            } else {
                rlContainer.setBackgroundResource(R.color.color_container_bg_gray_1);
                headerView.setBackgroundResource(R.drawable.shape_17191d_8_top);
                tvNew.setTextColor(AppCompatResources.getColorStateList(activityBase, R.color.selector_color_rg_text_1));
                tvHot.setTextColor(AppCompatResources.getColorStateList(activityBase, R.color.selector_color_rg_text_1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel eventModel) {
        // Code 1 refreshes the user and then the VIP bar; code 4099 only refreshes the VIP bar;
        // other codes are ignored here. eventModel is not checked for null in this handler.
        if (eventModel.getEventCode() == 1) {
            updateUser();
            showVipBar();
        } else if (eventModel.getEventCode() == 4099) {
            showVipBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BookStoreItemFragment.this);
    }

    /**
     * Makes the selected tab bold and the other plain; callers change isSelected first, then call
     * this.
     */
    private void refreshTabUI() {
        if (tvNew.isSelected()) {
            tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvNew.setTypeface(Typeface.DEFAULT);
        }
        if (tvHot.isSelected()) {
            tvHot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvHot.setTypeface(Typeface.DEFAULT);
        }
    }

}
