/*
 * Side panel that hosts three tabbed fragments in the fl_seat container: table of contents, marks
 * and annotations. onCreate builds the views and click handlers first, then installs the fragments
 * with the TOC tab selected. Each tab click updates the three selected flags and restyles the tabs
 * through setResourceByTheme. It then commits one transaction that shows the chosen fragment and
 * hides the other two. The mark and annotation fragments are created only on their first
 * selection. Tapping the outer container or pressing Back finishes the activity with a slide-out
 * animation.
 */
package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

import org.geometerplus.android.fbreader.fragment.AnnotationFragment;
import org.geometerplus.android.fbreader.fragment.MarkFragment;
import org.geometerplus.android.fbreader.fragment.TOCFragment;
import org.geometerplus.android.util.ThemeManager;

public class MenuActivity extends ActivityBase {

    private TextView tvToc,tvMark,tvPick;
    private FrameLayout flSeat;
    private TOCFragment tocFragment;
    private MarkFragment markFragment;
    private AnnotationFragment pickFragment;
    private RelativeLayout rlContainer;
    private View vDivider;
    private LinearLayout llTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before initView inflates the layout, so the translucent style applies
        // to the inflated views.
        setTheme(R.style.Translucent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        // initView must run first because the fragment transaction targets R.id.fl_seat, which
        // exists only after setContentView.
        initView();
        initFragments();
    }

    private void initFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments restored with saved state are reused, and those other than TOC are hidden
        // to match tvToc being selected.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Only fragments placed in fl_seat are considered; anything else the manager holds is
            // left untouched.
            if (f == null || f.getId() != R.id.fl_seat) {
                continue;
            }
            if (f instanceof TOCFragment) {
                tocFragment = (TOCFragment) f;
            } else if (f instanceof MarkFragment) {
                markFragment = (MarkFragment) f;
                ft.hide(f);
            } else if (f instanceof AnnotationFragment) {
                pickFragment = (AnnotationFragment) f;
                ft.hide(f);
            }
        }
        // On a fresh start no TOC fragment was restored, so one is created; the mark and
        // annotation fields stay null until their tabs are first tapped.
        if (tocFragment == null) {
            tocFragment = new TOCFragment();
            ft.add(R.id.fl_seat, tocFragment);
        }
        // show is applied even to a restored TOC fragment, so it becomes visible whatever its
        // saved visibility was.
        ft.show(tocFragment).commit();
    }

    private void initView() {

        setImmersionStatusBarEnable(false);
        setUpdateStatusBarByNightMode(false);
        setContentView(R.layout.layout_fb_menu);
        initWindowParams();

        flSeat = (FrameLayout) findViewById(R.id.fl_seat);

        vDivider = findViewById(R.id.v_divider);
        llTab = (LinearLayout)findViewById(R.id.ll_tab);

        // The tab row is hidden when the inherited userID equals "0", leaving only the TOC
        // fragment reachable.
        if (userID.equals("0")){
            llTab.setVisibility(View.GONE);
        }else{
            llTab.setVisibility(View.VISIBLE);
        }

        tvToc = (TextView) findViewById(R.id.tv_toc);
        // TOC starts selected, matching initFragments, which shows the TOC fragment.
        tvToc.setSelected(true);
        tvToc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the current tab returns early, so no empty transaction or redundant
                // restyle happens.
                if(tvToc.isSelected()){
                    return;
                }
                tvMark.setSelected(false);
                tvToc.setSelected(true);
                tvPick.setSelected(false);
                setResourceByTheme();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // tocFragment needs no null check here: initFragments assigns it during onCreate,
                // before any click can be delivered.
                ft.show(tocFragment);
                if(markFragment != null){
                    ft.hide(markFragment);
                }
                if(pickFragment != null){
                    ft.hide(pickFragment);
                }
                ft.commit();
            }
        });

        tvMark = (TextView) findViewById(R.id.tv_mark);
        tvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvMark.isSelected()){
                    return;
                }
                tvMark.setSelected(true);
                tvToc.setSelected(false);
                tvPick.setSelected(false);
                setResourceByTheme();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // On the first tap MarkFragment is added to fl_seat; later taps only toggle
                // visibility, so the fragment keeps its state between switches.
                if(markFragment == null){

                    markFragment = new MarkFragment();
                    ft.add(R.id.fl_seat,markFragment);
                }
                ft.show(markFragment);
                if(tocFragment != null){
                    ft.hide(tocFragment);
                }
                if(pickFragment != null){
                    ft.hide(pickFragment);
                }
                ft.commit();
            }
        });

        tvPick = (TextView) findViewById(R.id.tv_pick);
        tvPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tvPick.isSelected()){
                    return;
                }
                tvMark.setSelected(false);
                tvToc.setSelected(false);
                tvPick.setSelected(true);
                setResourceByTheme();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if(pickFragment == null){

                    pickFragment = new AnnotationFragment();//新建摘录笔记的Fragment
                    ft.add(R.id.fl_seat,pickFragment);
                }
                ft.show(pickFragment);
                if(tocFragment != null){
                    ft.hide(tocFragment);
                }
                if(markFragment != null){
                    ft.hide(markFragment);
                }
                ft.commit();
            }
        });

        rlContainer = (RelativeLayout)findViewById(R.id.rl_container);
        // A tap on the container that no child view handles closes the menu.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initial styling runs only after all three tabs are looked up, because setResourceByTheme
        // dereferences each of them.
        setResourceByTheme();

    }

    /**
     * Restyles each tab from its selected flag: fake bold and the selected text color if selected,
     * otherwise the default color. Divider and tab background are repainted from the current
     * theme, so callers must set the flags before calling.
     */
    private void setResourceByTheme() {
        ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
        if(tvToc.isSelected()){
            tvToc.getPaint().setFakeBoldText(true);
            tvToc.setTextColor(themeColors.getMenuOperationSelectedTextColor());
        }else{
            tvToc.getPaint().setFakeBoldText(false);
            tvToc.setTextColor(themeColors.getMenuOperationDefaultTextColor());
        }

        if(tvMark.isSelected()){
            tvMark.getPaint().setFakeBoldText(true);
            tvMark.setTextColor(themeColors.getMenuOperationSelectedTextColor());
        }else{
            tvMark.getPaint().setFakeBoldText(false);
            tvMark.setTextColor(themeColors.getMenuOperationDefaultTextColor());
        }

        if(tvPick.isSelected()){
            tvPick.getPaint().setFakeBoldText(true);
            tvPick.setTextColor(themeColors.getMenuOperationSelectedTextColor());
        }else{
            tvPick.getPaint().setFakeBoldText(false);
            tvPick.setTextColor(themeColors.getMenuOperationDefaultTextColor());
        }

        vDivider.setBackgroundColor(themeColors.getMenuDividerColor());
        llTab.setBackgroundColor(themeColors.getMenuOperationBackgroundColor());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that closing goes through finish and its exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish so the close uses these animations
        // instead of the default ones.
        overridePendingTransition(R.anim.notmove,R.anim.slide_left_out);
    }

    @Override
    public String getStatCode() {
        return "a10-p1";
    }

    private void initWindowParams(){
    }

}
