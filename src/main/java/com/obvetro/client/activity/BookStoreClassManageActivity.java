/*
 * Shows the bookstore's first-level categories as a two-column grid in a page that slides in from
 * the bottom, and hands a tapped category to BookStoreActivity before closing. onCreate binds the
 * views, then initData shows the loading layer and posts message 1 to the handler. handleMessage
 * hides the loading layer and then either builds the grid in showData or shows an error tip and
 * the retry panel. The retry button reruns initData when a connection is reported.
 * setResourceByIsNightMode sets the theme colors and refreshes any adapter that already exists.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.BookStoreClassManageAdapter;
import com.obvetro.client.adapter.ReadCardAdapterForRecyclerView;
import com.obvetro.client.controller.BookStoreClassController;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.model.ReadCardIntroduceModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class BookStoreClassManageActivity extends ActivityBase {
    private RelativeLayout layoutRel0;
    private ImageView ivClose;
    private TextView txtTit;
    private RecyclerView recyclerView;
    private BookStoreClassManageAdapter manageAdapter;
    private List<BookStoreClassModel> listItem;
    private LinearLayout llTab;
    private TextView tvTabClass;
    private TextView tvTabReadCard;
    private ReadCardAdapterForRecyclerView readCardAdapter;
    private ReadCardIntroduceModel readCardIntroduceModel;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;

    /**
     * Created on the thread that constructs the activity, so its messages run on that thread's
     * looper. Every message first hides the inherited loading layer, and codes with no case below
     * do nothing else. On an error the retry panel appears only while the grid is still GONE, so a
     * list already on screen stays visible after a failed reload.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 10001:
                        // For code 10001 the message object must be a String, which is the text
                        // passed to ShowTiShi. Any other type throws ClassCastException, which the
                        // catch below swallows after the loading layer is already hidden.
                        String details = (String) msg.obj;
                        ShowTiShi(details, 3000);
                        if (recyclerView.getVisibility() == View.GONE){
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        showData();
                        break;

                    // These three codes share one fixed network-error tip.
                    case -100:
                    case -1000:
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (recyclerView.getVisibility() == View.GONE){
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                        }
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // initView must run first because initData touches layoutRelRefresh and the loading
            // layer, which exist only after setContentView and initBaseUI.
            this.initView();
            initData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initData() {
        try {
            // Hides the retry panel and shows the loading layer before requesting data, so a retry
            // from the refresh button resets the screen the same way the first load does.
            layoutRelRefresh.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            // Posting message 1 instead of calling showData directly defers building the grid
            // until handleMessage runs after the current call returns. handleMessage then hides
            // the loading layer before calling showData.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        try {
            // The opening animation is set here, before the layout is inflated, and closePage sets
            // the matching closing animation.
            overridePendingTransition(R.anim.pop_bottom_in, R.anim.notmove);
            setContentView(R.layout.bookstore_classmanage);

            //初始化导航条
            initBaseUI();
            layoutRel0 = (RelativeLayout) findViewById(R.id.layout_rel_0);
            this.ivClose = (ImageView) this.findViewById(R.id.iv_close);
            this.txtTit = (TextView) this.findViewById(R.id.txt_tit);
            this.recyclerView = findViewById(R.id.recyclerView);
            // The close icon and the back key record the same three stat codes before closing.
            this.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("54-14-37","54-14-38","54-14-39");
                    closePage();
                }
            });
            //tab
            this.llTab = findViewById(R.id.ll_tab);
            tvTabClass = findViewById(R.id.tv_tab_class);
            tvTabReadCard = findViewById(R.id.tv_tab_read_card);

            layoutRelRefresh = this.findViewById(R.id.layout_rel_refresh);
            btnTryRefresh  = this.findViewById(R.id.btnTryRefresh);
            txtTryRefresh  = this.findViewById(R.id.txtTryRefresh);
            imgTryRefresh  = this.findViewById(R.id.imgTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection a tap does nothing and the retry panel stays as it is.
                    if (NetworkManager.isConnection()) {
                        initData();
                    }
                }
            });
            // Runs last because it dereferences the views found above.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭页面
     */
    private void closePage() {
        finish();
        // Called after finish so that the closing transition uses pop_bottom_out for the page that
        // is leaving.
        this.overridePendingTransition(R.anim.notmove, R.anim.pop_bottom_out);
    }

    private void showData() {
        try {
            //刷新第一级分类
            BookStoreClassController bookStoreClassController = new BookStoreClassController();
            // Kept as a field because the item decoration and the click listener both read it
            // later by adapter position.
            listItem = bookStoreClassController.getDataAllFromFirstClass();
            manageAdapter = new BookStoreClassManageAdapter(getActivity(), listItem);
            recyclerView.setAdapter(manageAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            // Gives each cell a left and top gap of 15 dp (converted to px). Only right-column
            // cells also get a right gap, and only last-row cells get a bottom gap. The parity of
            // the adapter position picks the column: even is left, odd is right.
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    //计算偏移量，
                    int parentIndex = parent.getChildAdapterPosition(view);
                    int offSet = DensityUtil.dip2px(getActivity(), 15);
                    int bottom = 0;
                    //最后一行的item给底部一个偏移量
                    if (listItem.size() % 2 == 0) { //偶数
                        if (parentIndex == listItem.size() - 1) { //最后一个
                            bottom = offSet;
                        }
                        if (parentIndex == listItem.size() - 2) {//倒数第二个
                            bottom = offSet;
                        }
                    } else { //奇数
                        if (parentIndex == listItem.size() - 1) { //最后一个
                            bottom = offSet;
                        }
                    }
                    if (parentIndex % 2 == 0) {//左列
                        // Left cells have no right inset. A right cell's left inset makes the gap
                        // between the columns and its right inset makes the gap to the edge, so
                        // the left-edge, middle and right-edge gaps are all equal.
                        outRect.set(offSet, offSet, 0, bottom);
                    } else { //右列
                        outRect.set(offSet, offSet, offSet, bottom);
                    }

                }
            };
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            //item点击事件
            manageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // The class ID, not the position, picks the stat codes. IDs without a case
                        // are not recorded but still switch the bookstore page.
                        int classID = listItem.get(position).getClassID();
                        switch (classID) {
                            case 1:
                                ClickStatUtil.stat("54-14-1","54-14-2","54-14-3");
                                break;

                            case 2:
                                ClickStatUtil.stat("54-14-4","54-14-5","54-14-6");
                                break;

                            case 3:
                                ClickStatUtil.stat("54-14-7","54-14-8","54-14-9");
                                break;

                            case 4:
                                ClickStatUtil.stat("54-14-10","54-14-11","54-14-12");
                                break;

                            case 5:
                                ClickStatUtil.stat("54-14-13","54-14-14","54-14-15");
                                break;

                            case 8:
                                ClickStatUtil.stat("54-14-16","54-14-17","54-14-18");
                                break;

                            case 9:
                                ClickStatUtil.stat("54-14-19","54-14-20","54-14-21");
                                break;

                            case 11:
                                ClickStatUtil.stat("54-14-22","54-14-23","54-14-24");
                                break;

                            case 15:
                                ClickStatUtil.stat("54-14-25","54-14-26","54-14-27");
                                break;

                            case 19:
                                ClickStatUtil.stat("54-14-28","54-14-29","54-14-30");
                                break;

                            case 21:
                                ClickStatUtil.stat("54-14-31","54-14-32","54-14-33");
                                break;

                            case 1000:
                                ClickStatUtil.stat("54-14-34","54-14-35","54-14-36");
                                break;

                            case 2000:
                                ClickStatUtil.stat("54-14-40","54-14-41","54-14-42");
                                break;

                            case 3000:
                                ClickStatUtil.stat("54-14-43","54-14-44","54-14-45");
                                break;


                        }
                        // Positions are passed one-based, so position 0 becomes switchUI(1). When
                        // no BookStoreActivity instance exists the tap is ignored and this page
                        // stays open.
                        BookStoreActivity bookStoreActivity = BookStoreActivity.getInstance();
                        if (bookStoreActivity != null) {
                            bookStoreActivity.switchUI(position+1);
                            closePage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The handler's error cases test for GONE, so once this line runs, later errors no
            // longer show the retry panel.
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The selected state of tvTabClass decides which label takes which color. The two labels
     * always get opposite colors of the pair, and each IsNightMode value has its own pair.
     */
    private void updateTabUI() {
        try {
            if (tvTabClass.isSelected()) {
                if (IsNightMode.equals("0")) {
                    tvTabClass.setTextColor(0xff212732);
                    tvTabReadCard.setTextColor(0xff8b919b);
                } else {
                    tvTabClass.setTextColor(0xffa6abb3);
                    tvTabReadCard.setTextColor(0xff6f747b);
                }
            } else {
                if (IsNightMode.equals("0")) {
                    tvTabClass.setTextColor(0xff8b919b);
                    tvTabReadCard.setTextColor(0xff212732);
                } else {
                    tvTabClass.setTextColor(0xff6f747b);
                    tvTabReadCard.setTextColor(0xffa6abb3);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Only the exact string "0" takes this branch, and every other value gets the second set
        // of resources. A null value throws NullPointerException here.
        if (IsNightMode.equals("0")) {
            layoutRel0.setBackgroundColor(0xffffffff);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            ivClose.setImageResource(R.drawable.icon_close);

            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            ivClose.setImageResource(R.drawable.ic_class_close);


        } else {
            layoutRel0.setBackgroundColor(0xff17191d);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            ivClose.setImageResource(R.drawable.icon_close_night);

            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

            ivClose.setImageResource(R.drawable.ic_class_close_1);
        }
        if (readCardAdapter != null) {
            readCardAdapter.notifyDataSetChanged();
        }
        if (manageAdapter != null) {
            manageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed by returning true, so the base class never handles it. It records
            // the same stats and plays the same exit animation as the close icon. Other keys fall
            // through to super.
            case KeyEvent.KEYCODE_BACK:
                ClickStatUtil.stat("54-14-37","54-14-38","54-14-39");
                this.closePage();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getStatCode() {
        return "a3-p14";
    }
}
