/*
 * Shows a swipeable full-screen pager of network or local images passed in the launching intent,
 * and lets the user mark images as selected up to a maximum count, reporting each change over the
 * default EventBus. The adapter picks each page's image path by whether the active connection
 * reports "WIFI". Tapping any image toggles the header, bottom bar and system bars together.
 * modelList is shared by the adapter, the page listener and the selection handlers, and it grows
 * when an event with code 64 delivers more items. Confirming posts code 66 and closes the
 * activity.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.NetworkImageModel;
import com.obvetro.client.photoselector.polites.GestureImageView;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagePreviewActivity extends ActivityBase {
    @BindView(R.id.vp_image)
    ViewPager vpImage;
    @BindView(R.id.tv_selector)
    TextView tvSelector;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    /**
     * Items to page through, read from the "list" extra. Selection toggles change these items in
     * place, and later pages are appended to the list, so the adapter count follows its size.
     */
    private List<NetworkImageModel> modelList;
    /**
     * Page that the selector button acts on; it starts from the "index" extra and onPageSelected
     * keeps it current.
     */
    private int currentIndex;
    /**
     * Seeded from the caller's extra and set once the mobile-network tip has been shown, so each
     * instance shows the tip at most once.
     */
    private boolean hasShowedInternetTip;
    /**
     * Selection limit from the "maxnum" extra, default 9; a value of 1 makes each new selection
     * replace the previous one.
     */
    private int maxNum = 9;

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        // Read before initData, because refreshConfirmBtn, called from there, uses it to choose
        // the button label.
        maxNum = getIntent().getIntExtra("maxnum", 9);
        initView();
        initData();
    }

    private void initView() {
        try {
            // These flags let content extend under the status and navigation bars; the header and
            // bottom bar are padded by those bar sizes below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setContentView(R.layout.layout_image_preview);
            ButterKnife.bind(this);
            // Registered here and unregistered in onDestroy, so the two @Subscribe methods receive
            // extra pages and load-failure messages only while the activity lives.
            EventBus.getDefault().register(this);
            initBaseUI();
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //修改标题，底部导航的高度
            ViewGroup.LayoutParams layoutParams;
            int headHeight;
            int faxianHeight;

            // Header height is the status bar height plus 44dp; for example, a 24px status bar at
            // density 3 gives 24 + 132 = 156px.
            headHeight = CommClass.getStatusBarHeight(getApplicationContext()) + DensityUtil.dip2px(getApplicationContext(), 44);
            layoutParams = layoutRelHead.getLayoutParams();
            layoutParams.height = headHeight;

            // Bottom bar height is the navigation bar height plus 60dp, which keeps its buttons
            // above the navigation bar while the layout draws behind it.
            faxianHeight = CommClass.getNavigationBarHeight(getActivity()) + DensityUtil.dip2px(getApplicationContext(), 60);
            layoutParams = rlBottom.getLayoutParams();
            layoutParams.height = faxianHeight;

            // Starts with the system bars visible, matching the visible header and bottom bar that
            // the tap handler toggles.
            showSystemUI(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus deliveries from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        try {
            // Unchecked cast of the "list" extra; the code below assumes the list is non-null and
            // that "index" is a valid position in it.
            modelList = (List<NetworkImageModel>) getIntent().getSerializableExtra("list");
            currentIndex = getIntent().getIntExtra("index", 0);
            hasShowedInternetTip = getIntent().getBooleanExtra("hasShowedInternetTip", false);

            //图片列表
            vpImage.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // Count reads the live list, so after gewNewData appends items,
                    // notifyDataSetChanged exposes the new pages.
                    return modelList.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page object is the GestureImageView returned from instantiateItem, so
                    // an identity check is enough.
                    return view == object;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // A new view is built on each instantiation; ViewPager removes distant pages
                    // through destroyItem and asks for them again when they are swiped back.
                    GestureImageView iv = new GestureImageView(getActivity());
                    container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    final NetworkImageModel model = modelList.get(position);
                    final String path;
                    // The path is chosen when the page is created: the WIFI path if the connection
                    // info equals "WIFI", otherwise the normal preview path.
                    if (TextUtils.equals(NetworkManager.getActiveConnectionInfo(), "WIFI"))
                        //wifi
                        path = model.getPreviewImagePathWIFI();
                    else {
                        //移动网络
                        //上次如果显示过本提示了 就不再显示
                        path = model.getPreviewImagePath();
                        // The tip is shown only for a page whose normal path differs from its WIFI
                        // path, and an event with code 69 carrying true is posted at the same
                        // time.
                        if (!hasShowedInternetTip
                                && !TextUtils.equals(model.getPreviewImagePath(), model.getPreviewImagePathWIFI())) {
                            hasShowedInternetTip = true;
                            EventBus.getDefault().post(new EventModel<Boolean>(69, true));
                            ShowTiShi("移动网络下将展示普通质量的图片", 3000);
                        }
                    }
                    if (path.startsWith("http"))
                        ImageLoader.getInstance().displayImage(path, iv);
                    else
                        ImageLoader.getInstance().displayImage("file://" + path, iv);

                    // The header's visibility is the single state checked here: visible hides both
                    // bars and the system UI, otherwise all three are shown.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (layoutRelHead.getVisibility() == View.VISIBLE) {
                                layoutRelHead.setVisibility(View.GONE);
                                rlBottom.setVisibility(View.GONE);
                                showSystemUI(false);
                            } else {
                                layoutRelHead.setVisibility(View.VISIBLE);
                                rlBottom.setVisibility(View.VISIBLE);
                                showSystemUI(true);
                            }
                        }
                    });
                    return iv;
                }
            });
            vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    MLog.i("onPageSelected：" + position);
                    // Keeping currentIndex in step makes the selector button and
                    // onIvSelectorClicked act on the page on screen.
                    currentIndex = position;
                    tvSelector.setSelected(modelList.get(position).isSelected());
                    //滑动到末尾
                    if (position >= modelList.size() - 1
                            && modelList.size() % 30 == 0) {
                        //再次加载
                        EventBus.getDefault().post(new EventModel<>(63));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The selector state of the starting page is set directly below instead of relying on
            // onPageSelected.
            vpImage.setCurrentItem(currentIndex);
            refreshConfirmBtn();
            tvSelector.setSelected(modelList.get(currentIndex).isSelected());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches keep system bar backgrounds drawn and clear translucent status. Visible only
     * requests a stable layout; hidden also hides the navigation and status bars and lays out full
     * screen, and immersive sticky lets a swipe show them for a moment. CommClass.showStatusBar
     * then receives the same flag.
     */
    private void showSystemUI(boolean visible) {
        if (visible) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE //防止 系统栏隐藏时内容区域大小发生变化
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        CommClass.showStatusBar(getActivity(), visible);
    }

    //选择
    @OnClick(R.id.tv_selector)
    public void onIvSelectorClicked() {
        // Four cases follow: deselect the current image; with maxNum 1, select only the current
        // image; refuse with a dialog when the limit is reached; otherwise add it. Each change
        // posts code 65 with the current model, and the confirm button is refreshed in every case,
        // including a refusal.
        NetworkImageModel image = modelList.get(currentIndex);
        if (image.isSelected()) {
            //取消选择
            image.setSelected(false);
            tvSelector.setSelected(modelList.get(currentIndex).isSelected());
            EventBus.getDefault().post(new EventModel<>(65, modelList.get(currentIndex)));
        } else if (maxNum == 1) {
            //只能选择一张 再选一张替换原来的
            for (int i = 0; i < modelList.size(); i++) {
                // Replace mode: if image 2 is selected and the user is on image 5, this loop
                // leaves only image 5 selected, and one event is posted, for image 5.
                modelList.get(i).setSelected(i == currentIndex);
            }
            tvSelector.setSelected(modelList.get(currentIndex).isSelected());
            EventBus.getDefault().post(new EventModel<>(65, modelList.get(currentIndex)));
        } else if (getSelectedCount() >= maxNum) {
            ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode,
                    "每次最多只能选择" + maxNum + "张图片", "我知道了");
        } else {
            //再选择一张
            image.setSelected(true);
            tvSelector.setSelected(modelList.get(currentIndex).isSelected());
            EventBus.getDefault().post(new EventModel<>(65, modelList.get(currentIndex)));
        }
        refreshConfirmBtn();
    }

    /**
     * At zero selections the button is disabled with a plain label. Otherwise it is enabled, and
     * outside replace mode the label includes the count, so 3 selections show "确定(3)".
     */
    private void refreshConfirmBtn() {
        int selectedCount = getSelectedCount();
        if (getSelectedCount() == 0) {
            tvConfirm.setEnabled(false);
            tvConfirm.setText("确定");
            tvConfirm.setTextColor(0xff8b919b);
        } else {
            tvConfirm.setEnabled(true);
            tvConfirm.setTextColor(0xff11d16d);
            if (maxNum == 1) {
                tvConfirm.setText("确定");
            } else {
                tvConfirm.setText("确定(" + selectedCount + ")");
            }
        }
    }

    /**
     * Linear scan over every model, including pages appended later.
     */
    private int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).isSelected())
                count++;
        }
        return count;
    }

    //确定
    @OnClick(R.id.tv_confirm)
    public void onTvConfirmClicked() {
        EventBus.getDefault().post(new EventModel<>(66));
        finish();
    }

    //再加载的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gewNewData(EventModel<ArrayList<NetworkImageModel>> eventModel) {
        try {
            // Both subscribers take EventModel, which is one type after erasure, so each receives
            // every EventModel posted and filters by code here.
            if (eventModel.getEventCode() == 64) {
                ArrayList<NetworkImageModel> list = eventModel.getData();
                modelList.addAll(list);
                vpImage.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载失败的提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewDataError(EventModel eventModel) {
        try {
            // Code 68 shows the event's string as a 3-second tip.
            if (eventModel.getEventCode() == 68) {
                eventModel.getArg1();
                ShowTiShi(eventModel.getStr1(), 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
