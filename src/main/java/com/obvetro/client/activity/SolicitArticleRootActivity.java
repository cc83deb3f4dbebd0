/*
 * Hosts two fragments, a data summary and an article detail list, in one container and switches
 * between them by showing one and hiding the other instead of replacing them. A popup menu
 * anchored on the menu icon offers both views. Choosing one goes through changeFragment, which
 * also reloads the fragment it reveals and updates the menu label. currentFragmentId records the
 * visible fragment (1 for summary, 2 for detail) and is saved across recreation so the label can
 * be restored.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.SolicitArticleDetailFragment;
import com.obvetro.client.activity.fragment.SolicitArticleSummarizeFragment;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow.PopupWindowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 征文数据：数据概览与征文明细
 */
public class SolicitArticleRootActivity extends ActivityBase {

    @BindView(R.id.framelayout)
    FrameLayout framelayout;

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.icon_menu)
    ImageView iconMenu;

    /**
     * The value 1 means the summary fragment is visible and 2 means the detail fragment is
     * visible. changeFragment handles no other value.
     */
    private int currentFragmentId = 1; // 默认显示第一个fragment

    private SolicitArticleSummarizeFragment summarizeFragment;
    private SolicitArticleDetailFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_solicit_article_root);
        ButterKnife.bind(this);
        initBaseUI();
        setResourceByIsNightMode(IsNightMode);
        // 加载fragment
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already re-added both fragments under their
        // tags, so they are looked up here. Adding them again would stack duplicates in the
        // container.
        if (savedInstanceState != null) {
            summarizeFragment = (SolicitArticleSummarizeFragment) fm.findFragmentByTag("summarize");
            detailFragment = (SolicitArticleDetailFragment) fm.findFragmentByTag("detail");
        }
        // Both fields can be non-null only when savedInstanceState is non-null, so reading the
        // saved id here cannot hit a null bundle. For id 1 the label is left as the layout sets
        // it.
        if (summarizeFragment != null && detailFragment != null) {
            currentFragmentId = savedInstanceState.getInt("currentFragmentId", 1);
            if (currentFragmentId == 2) {
                tvMenu.setText("征文明细");
            }
        } else {
            // On first launch both fragments are added at once with the detail one hidden, so
            // later switches only toggle visibility.
            summarizeFragment = new SolicitArticleSummarizeFragment();
            detailFragment = new SolicitArticleDetailFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.framelayout, summarizeFragment, "summarize")
                    .add(R.id.framelayout, detailFragment, "detail")
                    .hide(detailFragment)
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore which fragment is current after recreation.
        outState.putInt("currentFragmentId", currentFragmentId);
    }

    @OnClick({R.id.layout_rel_return, R.id.vg_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.vg_menu:
                showMenu();
                break;
        }
    }

    /**
     * The menu entries are rebuilt on every tap, and the order they are added sets the order in
     * the popup. Any exception while building or showing the popup is printed, and the menu is
     * then not shown.
     */
    private void showMenu() {
        try {
            List<PopupWindowModel> models = new ArrayList<>();
            PopupWindowModel model1 = new PopupWindowModel();
            models.add(model1);
            model1.setTitle("数据概览");
            model1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFragment(1);
                }
            });

            PopupWindowModel model2 = new PopupWindowModel();
            models.add(model2);
            model2.setTitle("征文明细");
            model2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeFragment(2);
                }
            });

            //进行弹出操作
            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(this, models, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_UP);
            popupWindow.setHideIcon(true);
            popupWindow.showPopupWindow(iconMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Selecting the fragment that is already shown does nothing. Without a network connection a
     * notice appears for 3000 ms and nothing changes, so currentFragmentId keeps its old value.
     */
    private void changeFragment(int id) {
        if (id == currentFragmentId) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        // For example, changeFragment(2) while on 1 sets the id to 2, hides the summary, shows the
        // detail, reloads it and sets the label to "征文明细".
        currentFragmentId = id;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (id) {
            case 1:
                ft.hide(detailFragment)
                        .show(summarizeFragment);
                // reload runs on every switch, so the revealed fragment refreshes its data each
                // time it is shown and not only the first time.
                summarizeFragment.reload();
                tvMenu.setText("数据概览");
                break;
            case 2:
                ft.hide(summarizeFragment)
                        .show(detailFragment);
                detailFragment.reload();
                tvMenu.setText("征文明细");
                break;
        }
        // None of the hide, show or label-related fragment changes take effect until this commit.
        ft.commit();
    }


    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // The value "0" selects the light palette and any other value selects the dark one. The
        // flag must not be null.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.bg_gray_EFEFF4);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvMenu.setTextColor(getResources().getColor(R.color.text_black_212732));
            iconMenu.setImageResource(R.drawable.icon_tril_0);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvMenu.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            iconMenu.setImageResource(R.drawable.icon_tril_1);
        }
    }
}
