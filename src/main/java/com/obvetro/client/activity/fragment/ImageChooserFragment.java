/*
 * Shows network images in a three-column grid, loaded page by page from a pluggable ImageProvider,
 * and lets the user pick up to maxNum of them. setImageProvider installs a listener that appends
 * each page to modelList and refreshes the grid; onActivityCreated builds the grid and asks for
 * the first page, and scrolling to the bottom asks for more. Selection lives both in each model's
 * selected flag and in selectedList, and is kept in step by grid taps and by event 65 from the
 * preview screen. The confirm button posts event 66, which this fragment handles by passing
 * selectedList to the provider's callback. setImageProvider must be called before
 * onActivityCreated, because that method calls requestProvide on the provider.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.ImagePreviewActivity;
import com.obvetro.client.adapter.ImageChooserAdapter;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.NetworkImageModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageChooserFragment extends BaseFragment {

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_limit_tip)
    TextView tvLimitTip;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Source of image pages; the listener installed on it writes straight into this fragment's
     * lists and views.
     */
    private ImageProvider imageProvider;
    private ImageChooserAdapter adapter;
    /**
     * Every loaded image in display order; the adapter shares this list, so changes need a notify
     * call.
     */
    private List<NetworkImageModel> modelList;
    /**
     * The picked items taken from modelList, in pick order; its size drives the confirm button
     * text.
     */
    private List<NetworkImageModel> selectedList;
    private GridLayoutManager layoutManager;
    /**
     * Blocks overlapping page requests: it is set before requestProvide(false) and cleared in both
     * onReceive and onError.
     */
    private boolean isLoadingDta;//正在加载数据
    /**
     * Replaced by the "maxnum" argument in onCreate; a value of 1 switches the grid to
     * single-choice mode.
     */
    private int maxNum = 9;
    /**
     * Forwarded to each preview launch and updated by event 69.
     */
    private boolean hasShowedInternetTip;

    public ImageChooserFragment() {
        // Required empty public constructor
    }


    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
        // The listener touches adapter and views, so replies must arrive after initIfNot has run.
        imageProvider.setOnProvideListener(new OnProvideListener() {
            @Override
            public void onReceive(List<NetworkImageModel> data) {
                // Cleared first so that the next scroll to the bottom may request again.
                isLoadingDta = false;
                adapter.setFooterViewVisible(false);
                // Hides a failure frame left over from an earlier error.
                LoadFailUtil.hideLoadFailFrame(flContainer);
                // An empty page leaves the list, the grid and the bottom bar as they are.
                if (!CommClass.isEmptyList(data)) {
                    modelList.addAll(data);
                    adapter.notifyDataSetChanged();
                    // Only the new page is sent, not the whole list.
                    EventBus.getDefault().post(new EventModel<>(64, data));/////发送到预览页面缓存数据
                    rlBottom.setVisibility(View.VISIBLE);
                }
                // Checks the whole list, so an empty later page does not bring back the no-data
                // text.
                if (modelList.size() == 0) {
                    tvNoData.setText(imageProvider.getNoDataTip());
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
                refreshConfirmBtn();////刷新确定按钮的文字
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                isLoadingDta = false;
                adapter.setFooterViewVisible(false);
                // The full-screen failure frame appears only when nothing has loaded yet. Its
                // retry does nothing while offline, and otherwise reloads from scratch with
                // isRefresh true.
                if (CommClass.isEmptyList(modelList)) {
                    LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!NetworkManager.isConnection()){
                                return;
                            }
                            LoadFailUtil.hideLoadFailFrame(flContainer);
                            imageProvider.requestProvide(true);
                        }
                    });
                } else {
                    // With images already shown, the error becomes a tip shown for 3000 ms, and
                    // only when the message is not empty.
                    LoadFailUtil.hideLoadFailFrame(flContainer);
                    if(!TextUtils.isEmpty(errorMsg)) {
                        activityBase.ShowTiShi(errorMsg, 3000);
                    }
                }
                // Event 68 is posted in both branches, with the error code and message.
                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(68).bindArg1(errorCode).bindStr1(errorMsg).build());
            }
        });
    }

    /**
     * Creates the lists once per instance and sets up the grid once per created view.
     */
    private void initIfNot() {
        // A recreated view brings a new rvList with no adapter while the lists survive, so the
        // grid is rebuilt but loaded data is kept.
        if (modelList == null || rvList.getAdapter() == null) {
            if (modelList == null) {
                modelList = new ArrayList<>();
                selectedList = new ArrayList<>();
            }
            layoutManager = new GridLayoutManager(getContext(), 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The position just past the last image is the footer, and it spans all three
                    // columns; with 7 images, positions 0 to 6 take one cell each and position 7
                    // takes the full row.
                    if (position == modelList.size()) {
                        return 3;
                    }
                    return 1;
                }
            });
            rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // The footer gets no gap. Each image gets a 5dp right gap, and the first
                    // column also gets a 5dp left gap. The top gap is 15dp for the first row and
                    // 5dp below it: position 1 gets (0,15,5,0) and position 3 gets (5,5,5,0), in
                    // dp.
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == modelList.size()) {
                        outRect.set(0, 0, 0, 0);
                    } else {
                        int hspace = DensityUtil.dip2px(activityBase, 5);
                        int vspace = hspace;
                        if (pos < 3) {
                            vspace = DensityUtil.dip2px(activityBase, 15);
                        }
                        if (pos % 3 == 0) {
                            outRect.set(hspace, vspace, hspace, 0);
                        } else {
                            outRect.set(0, vspace, hspace, 0);
                        }
                    }

                }
            });
            // The last argument tells the adapter whether several images may be picked.
            adapter = new ImageChooserAdapter(activityBase, modelList, selectedList, maxNum != 1);
            adapter.setOnImageListener(new ImageChooserAdapter.OnImageListener() {
                @Override
                public void onImageClick(int position) {
                    // Opens the preview with the whole list and the tapped index; the preview
                    // reports selection changes back through event 65.
                    Intent intent = new Intent(activityBase, ImagePreviewActivity.class);/////点击图片，查看大图
                    intent.putExtra("list", (Serializable) modelList);
                    intent.putExtra("index", position);
                    intent.putExtra("maxnum", maxNum);
                    intent.putExtra("hasShowedInternetTip", hasShowedInternetTip);
                    startActivity(intent);
                }

                @Override
                public void onSelectorClick(int position) {
                    // Tapping an already selected image unselects it, in either mode.
                    NetworkImageModel clickImageModel = modelList.get(position);
                    if (selectedList.contains(clickImageModel)) {
                        clickImageModel.setSelected(false);
                        selectedList.remove(clickImageModel);
                        adapter.notifyDataSetChanged();
                    } else {
                        // In single-choice mode the new pick replaces any earlier one; the loop
                        // resets every flag so that only this position stays selected.
                        if (maxNum == 1) {
                            for (int i = 0; i < modelList.size(); i++) {
                                modelList.get(i).setSelected(i == position);
                            }
                            selectedList.clear();
                            selectedList.add(clickImageModel);
                            adapter.notifyDataSetChanged();
                        } else {
                            // In multi mode an image is added only while below the limit; with
                            // maxNum 9 and nine picked, the dialog shows and nothing changes.
                            if (selectedList.size() != maxNum) {
                                clickImageModel.setSelected(true);
                                selectedList.add(clickImageModel);
                                adapter.notifyDataSetChanged();
                            } else {
                                ChoiceDialog.showTishiDialog2(activityBase, activityBase.IsNightMode, "每次最多只能选择" + maxNum + "张图片", "我知道了");
                            }
                        }
                    }
                    refreshConfirmBtn();////刷新确定按钮的文字
                }
            });
            rvList.setLayoutManager(layoutManager);
            rvList.setAdapter(adapter);
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // True when the last scroll delta was zero or positive, that is, moving toward the
                // end of the list.
                boolean up;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading pauses while the list moves and resumes once it stops.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:///手指没有对屏幕进行操作，滚动惯性越来越小结束滚动
                            try {
                                ImageLoader.getInstance().resume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING://///手指拖动滚动
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING://///惯性滚动
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    //滚动到底
                    try {
                        // No paging until the first page has arrived.
                        if (modelList.size() == 0) {
                            return;
                        }
                        // Loads more only when scrolling stops after moving down with the last
                        // adapter position in view.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && up && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            MLog.i("如果是滚动到底部");
                            if (isLoadingDta) {
                                return;
                            }
                            // Set before the request so that repeated idle events cannot fire a
                            // second request.
                            isLoadingDta = true;
                            adapter.setFooterViewVisible(true);
                            imageProvider.requestProvide(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    up = dy >= 0;
                }
            });
            // The limit tip has no meaning when only one image can be picked.
            if (maxNum == 1) {
                tvLimitTip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * With nothing picked, the confirm button hides and the limit tip shows in multi mode;
     * otherwise the button shows the count, so three picks give "确定(3)", while single-choice mode
     * shows plain "确定".
     */
    private void refreshConfirmBtn() {
        int selectedCount = getSelectedCount();
        if (getSelectedCount() == 0) {
            tvConfirm.setVisibility(View.GONE);
            if (maxNum > 1) {
                tvLimitTip.setVisibility(View.VISIBLE);
            }
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvLimitTip.setVisibility(View.GONE);
            if (maxNum == 1) {
                tvConfirm.setText("确定");
            } else {
                tvConfirm.setText("确定(" + selectedCount + ")");
            }
        }
    }

    private int getSelectedCount() {
        return selectedList.size();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the default of 9.
            maxNum = getArguments().getInt("maxnum");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_image_chooser, null);
        ButterKnife.bind(this, root);
        // onCreateView can run again for the same instance while unregistering happens only in
        // onDestroy, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setResourceByIsNightMode();
        return root;
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {


            // "0" selects day resources; errors here are printed and ignored.
            if (activityBase.IsNightMode.equals("0")) {
                rlBottom.setBackgroundResource(R.drawable.shape_bottom_bg);
                tvLimitTip.setTextColor(getResources().getColor(R.color.text_tip));
            } else {
                rlBottom.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                tvLimitTip.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onCreateView, which stays in place across view
        // rebuilds.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // The callback is reached through event 66 and the submit handler below, not called
        // directly.
        EventBus.getDefault().post(new EventModel<>(66));
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // A null modelList means initIfNot has not run yet, and then there is nothing to clear.
        try {
            if (modelList != null) {
                modelList.clear();
                selectedList.clear();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initIfNot();
        // Builds the grid before the first request, so the reply finds an adapter.
        imageProvider.requestProvide(true);
    }

    /**
     * Returns the live list, not a copy; it is null before initIfNot runs.
     */
    public List<NetworkImageModel> getData() {
        return modelList;
    }

    /**
     * Receives the selection when the user confirms.
     */
    public interface Callback {
        void submit(List<NetworkImageModel> selectedList);
    }

    /**
     * The way an ImageProvider reports a page or a failure back to the fragment.
     */
    public interface OnProvideListener {
        void onReceive(List<NetworkImageModel> data);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * A subclass fetches images in requestProvide and reports through onProvideListener. isRefresh
     * is true for the first load and the retry, and false for the next page and for event 63.
     */
    public static abstract class ImageProvider {
        /**
         * Null when the no-arg constructor is used.
         */
        public Callback callback;
        public OnProvideListener onProvideListener;

        public ImageProvider(Callback callback) {
            this.callback = callback;
        }

        public ImageProvider() {
        }

        public void setOnProvideListener(OnProvideListener onProvideListener) {
            this.onProvideListener = onProvideListener;
        }

        /**
         * 请求数据
         */
        public abstract void requestProvide(boolean isRefresh);


        public abstract String getNoDataTip();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gewNewData(EventModel eventModel) {
        try {
            // Event 63 asks for a page with isRefresh false.
            if (eventModel.getEventCode() == 63) {/////刷新页面
                imageProvider.requestProvide(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submit(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() == 66) {
                // Passes the live selectedList, not a copy.
                imageProvider.callback.submit(selectedList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageSelectChange(EventModel<NetworkImageModel> eventModel) {
        try {
            if (eventModel.getEventCode() == 65) {
                NetworkImageModel changedImageModel = eventModel.getData();////////发生改变的ImageModel,可能是取消选中也可能是选中
                // Matches by id rather than by reference, so a model sent from the preview screen
                // still finds its grid item; the loop stops at the first match.
                for (int i = 0; i < modelList.size(); i++) {
                    if (modelList.get(i).getId().equals(changedImageModel.getId())) {
                        modelList.get(i).setSelected(changedImageModel.isSelected());
                        if (changedImageModel.isSelected()) {////选中
                            selectedList.add(modelList.get(i));
                        } else {
                            selectedList.remove(modelList.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        refreshConfirmBtn();////刷新确定按钮的文字
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHasShowedInternetTip(EventModel<Boolean> eventModel) {
        try {
            if (eventModel.getEventCode() == 69) {
                // Stored so that the next preview launch receives it.
                hasShowedInternetTip = eventModel.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
