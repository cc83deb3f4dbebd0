/*
 * Hosts a full-screen search page where a keyword is searched across content tabs under one of
 * three scopes. The scope is held in `dimensions`. `initDimensionsStatus` picks the tab set for
 * the scope, then rebuilds the pager fragments, the chip row and the scope header. Enter, the
 * search button, the associate rows, the scope radio group, the scope popup and some EventBus
 * events all lead to `onNewSearch`. That method clears every cached result list and asks the
 * current page's fragment to search. The public setters, `getModelList`, `getKeyword`,
 * `onFirstSuccess` and `onSearchFinish` share cached results and reveal the tab row as searches
 * complete. An AI entry button gets a tip that is rationed per day through stored settings.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.GlobalSearchFragment;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.SearchUserModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.NoScrollViewPager;
import com.obvetro.client.widget.Rotate3DAnimation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalSearchActivity extends ActivityBase {
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.cancel)
    ImageView cancel;
    @BindView(R.id.icon_dimensions)
    ImageView iconDimensions;
    @BindView(R.id.tv_dimensions)
    TextView tvDimensions;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_search)
    TextView tvSearch;

    /**
     * Tab labels for the current scope, in page order. Each index is also the pager position and
     * the id of its chip in `magicIndicator`. `initDimensionsStatus` replaces this default array,
     * so the initial four-entry value only matters until the first scope is set.
     */
    private String[] fullTabs = new String[]{"文章", "随笔", "书籍", "馆友"};
    /**
     * Reset to 0 by `initViewPager` and set to the current page by `onFirstSuccess`.
     */
    private int lastPosition;
    /**
     * Label of the page the user last viewed. It is kept across scope switches so the same tab can
     * be reopened. The empty start value makes `getTabIndex` fall back to page 0.
     */
    private String lastTab = "";

    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.tv_line)
    TextView tvLine;
    /**
     * Row of per-tab chips built at runtime by `initViewPager`. The chip ids are the page indexes.
     */
    @BindView(R.id.rg_type)
    RadioGroup magicIndicator;
    /**
     * Swiping is locked with `setNoScroll(true)` while there is no result and unlocked by
     * `onFirstSuccess`.
     */
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    @BindView(R.id.vg_associate)
    LinearLayout vgAssociate;
    @BindView(R.id.rg_tab)
    RadioGroup rgTab;
    @BindView(R.id.v_tab_indicate)
    View vTabIndicate;
    /**
     * Intent extra that picks the starting scope and page, and whether the "TA的" scope variant
     * applies.
     */
    private String frompage;
    @BindView(R.id.fl_tab)
    FrameLayout flTab;
    @BindView(R.id.v_tab_divider)
    View vTabDivider;
    @BindView(R.id.vg_search)
    LinearLayout vgSearch;
    @BindView(R.id.tv_ai)
    TextView tvAi;
    @BindView(R.id.ll_ai)
    LinearLayout llAi;
    @BindView(R.id.iv_ai)
    ImageView ivAi;
    /**
     * Read from the intent only when opened from "UserHomePageActivity"; otherwise it stays null.
     */
    private String currentUserID;

    //底部viewpager对应的列表
    private ArrayList<GlobalSearchFragment> fragmentList = new ArrayList<>();

    /*
    1我的 2全站 3当前
    * */


    private int dimensions = 1;
    /**
     * Updated together with `dimensions` in `initDimensionsStatus` and again in `onNewSearch`, and
     * exposed through `getLastDimensions`.
     */
    private int lastDimensions = 1;
    /**
     * Set when a per-user "youngMode_" setting is non-empty. In scope 1 it limits the tabs to two
     * and hides the scope switch.
     */
    private boolean youngMode = false;
    /**
     * Associate rows built by `initTypeItem`, kept so `setResourceByIsNightMode` can recolour
     * them.
     */
    private List<View> associateList = new ArrayList<>();
    /**
     * Armed by `checkShowAiTip1` when today's tip is still allowed.
     */
    private boolean showAiTip;
    /**
     * Makes `checkShowAiTip2` store the shown count at most once per activity instance.
     */
    private boolean hasAddShowAiTipCount;


    /**
     * Startup order matters here. `youngMode` and `frompage` must be read before
     * `initDimensionsStatus`, because that call builds the tabs from them. The starting page is
     * chosen only after the pager exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the slide-in-from-bottom entry animation. `finish` applies the matching slide-out.
        this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        setContentView(R.layout.activity_global_search);
        ButterKnife.bind(this);
        // Registers for `onEventBusReceive`; `onDestroy` unregisters.
        EventBus.getDefault().register(this);
        initBaseUI();
        // Applies the palette before any fragment or associate row exists, so on this first call
        // only the fixed views are restyled.
        setResourceByIsNightMode(IsNightMode);
        youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));
        tvLine.setVisibility(View.GONE);
        frompage = getIntent().getStringExtra("frompage");
        // When opened from a user's home page, the target user id is kept and the search starts in
        // scope 3.
        if (frompage != null && frompage.equals("UserHomePageActivity")) {
            currentUserID = getIntent().getStringExtra("currentUserID");
            initDimensionsStatus(3);
        } else {
            // With a null or "0" `userID`, the scope switch is hidden and the scope is fixed to 2.
            if (userID == null || userID.equals("0")) {
                tvDimensions.setVisibility(View.GONE);
                iconDimensions.setVisibility(View.GONE);
                initDimensionsStatus(2);
            } else {
                // "article" and "bookStore" start in scope 2. Every other origin, "friend"
                // included, starts in scope 1.
                if ("article".equals(frompage)) {
                    initDimensionsStatus(2);
                } else if ("bookStore".equals(frompage)) {
                    initDimensionsStatus(2);
                } else if ("friend".equals(frompage)) {
                    initDimensionsStatus(1);
                } else {
                    initDimensionsStatus(1);
                }
            }
        }
        initTypeItem();
        // Scope switch driven by the text of the checked radio button. Each case acts only when
        // the scope actually changes. This matters because `initDefaultTab` calls `rgTab.check`
        // from inside `initDimensionsStatus`, which re-enters this listener with `dimensions`
        // already updated, and then nothing happens. After the rebuild, the page matching
        // `lastTab` is restored, or page 0 if that tab is missing. For example, with `lastTab`
        // "随笔" and a switch to "全站", the tabs are {"文章","书籍","馆友"}, so page 0 opens and `lastTab`
        // becomes "文章".
        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = group.findViewById(checkedId);
            String str = rb.getText().toString();
            switch (str) {
                case "我的":
                    if (dimensions != 1) {
                        initDimensionsStatus(1);
                        viewPager.setCurrentItem(getTabIndex(lastTab));
                        lastTab = fullTabs[viewPager.getCurrentItem()];
                        // Posted so the new search or associate refresh runs only after the
                        // rebuilt pager has handled the adapter change. It is skipped when the
                        // keyword is blank. While the associate rows are showing, the fragment is
                        // only told they are visible.
                        viewPager.post(() -> {
                            if (!etKeyword.getText().toString().trim().equals("")) {
                                if (vgAssociate.getVisibility() == View.GONE) {
                                    onNewSearch(etKeyword.getText().toString());
                                } else {
                                    fragmentList.get(viewPager.getCurrentItem()).onAssociateVisible();
                                }
                            }
                        });
                    }
                    break;
                case "TA的":
                    if (dimensions != 3) {
                        initDimensionsStatus(3);
                        viewPager.setCurrentItem(getTabIndex(lastTab));
                        lastTab = fullTabs[viewPager.getCurrentItem()];
                        viewPager.post(() -> {
                            if (!etKeyword.getText().toString().trim().equals("")) {
                                if (vgAssociate.getVisibility() == View.GONE) {
                                    onNewSearch(etKeyword.getText().toString());
                                } else {
                                    fragmentList.get(viewPager.getCurrentItem()).onAssociateVisible();
                                }
                            }
                        });
                    }
                    break;
                case "全站":
                    if (dimensions != 2) {
                        initDimensionsStatus(2);
                        viewPager.setCurrentItem(getTabIndex(lastTab));
                        lastTab = fullTabs[viewPager.getCurrentItem()];
                        viewPager.post(() -> {
                            if (!etKeyword.getText().toString().trim().equals("")) {
                                if (vgAssociate.getVisibility() == View.GONE) {
                                    onNewSearch(etKeyword.getText().toString());
                                } else {
                                    fragmentList.get(viewPager.getCurrentItem()).onAssociateVisible();
                                }
                            }
                        });
                    }
                    break;
            }
        });
        searchHistoryController = new SearchHistoryController();
        // Searches on the Enter key-down only. It returns true only when a search was started. A
        // blank keyword shows a tip and returns false, so the EditText still handles the key.
        etKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!etKeyword.getText().toString().trim().equals("")) {
                        onNewSearch(etKeyword.getText().toString());
                        return true;
                    } else {
                        ShowTiShi("请输入搜索内容");
                    }
                }
                return false;
            }
        });

        tvSearch.setOnClickListener(v -> {
            if (!etKeyword.getText().toString().trim().equals("")) {
                onNewSearch(etKeyword.getText().toString());
            } else {
                ShowTiShi("请输入搜索内容");
            }
        });

        // Chooses the starting page from `frompage` after the scope's tabs exist. Origins starting
        // with "library" are matched by substring, and "activi" also opens "文章". "friend" asks for
        // "通讯录", which `getTabIndex` maps to "馆友". A tab absent from the current scope falls back
        // to page 0.
        if (frompage != null) {
            if (frompage.startsWith("library")) {
                if (frompage.contains("article")) {
                    viewPager.setCurrentItem(getTabIndex("文章"));
                } else if (frompage.contains("essay")) {
                    viewPager.setCurrentItem(getTabIndex("随笔"));
                } else if (frompage.contains("book")) {
                    viewPager.setCurrentItem(getTabIndex("书籍"));
                }else if (frompage.contains("activi")) {
                    viewPager.setCurrentItem(getTabIndex("文章"));
                }
            } else {
                if (frompage.equals("article")) {
                    viewPager.setCurrentItem(getTabIndex("文章"));
                } else if (frompage.equals("bookStore")) {
                    viewPager.setCurrentItem(getTabIndex("书籍"));
                } else if (frompage.equals("friend")) {
                    viewPager.setCurrentItem(getTabIndex("通讯录"));
                }
            }
        }
        // Only the final text matters, so the work happens in `afterTextChanged` through
        // `textChanged`.
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                textChanged();
            }
        });

        // Decides whether the AI tip may show today. The HUAWEI and HONOR brands are also excluded
        // inside `checkShowAiTip1`. On those devices the AI entry is made INVISIBLE, which keeps
        // its layout space, rather than GONE.
        checkShowAiTip1();
        if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
            llAi.setVisibility(View.INVISIBLE);
        } else if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
            llAi.setVisibility(View.INVISIBLE);
        } else {
            llAi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arms `showAiTip` when the stored per-user value "date_count" is not from today and its count
     * is below 5. For example, a value from an earlier day with count 3 arms the tip, while count
     * 5 never does. Simple mode and the two excluded brands return before anything is read. If the
     * stored value lacks a count or the count is not a number, the exception is caught and the tip
     * stays off.
     */
    private void checkShowAiTip1() {
        try {
            if (CommClass.isSimpleMode()) {
                return;
            }
            if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
                return;
            }
            if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {
                return;
            }
            String userid = SettingHelper.getUserID();
            String now = CommClass.sdf_ymd.format(new Date());
            int showTipCount = 0;
            String searchShowAiTipInfo = SettingHelper.getInstance().ReadItem("searchShowAiTipInfo" + userid);
            if (!TextUtils.isEmpty(searchShowAiTipInfo)) {
                String[] searchShowAiTipInfoSplit = searchShowAiTipInfo.split("_");
                if (now.equals(searchShowAiTipInfoSplit[0])) {
                    //当天已经展示过，不再展示
                    return;
                } else {
                    showTipCount = Integer.parseInt(searchShowAiTipInfoSplit[1]);
                }
            }
            if (showTipCount < 5) {
                showAiTip = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores today's date together with the previous count plus one, so a value from an earlier
     * day with count 2 becomes "<today>_3". The `hasAddShowAiTipCount` flag limits this write to
     * one per activity instance. Because the count is never reset, `checkShowAiTip1` stops arming
     * the tip once it reaches 5. The method returns `showAiTip` whether or not the write happened.
     */
    public boolean checkShowAiTip2() {
        try {
            if (showAiTip && !hasAddShowAiTipCount) {
                hasAddShowAiTipCount = true;
                String userid = SettingHelper.getUserID();
                String now = CommClass.sdf_ymd.format(new Date());
                int showTipCount = 0;
                String searchShowAiTipInfo = SettingHelper.getInstance().ReadItem("searchShowAiTipInfo" + userid);
                if (!TextUtils.isEmpty(searchShowAiTipInfo)) {
                    String[] searchShowAiTipInfoSplit = searchShowAiTipInfo.split("_");
                    showTipCount = Integer.parseInt(searchShowAiTipInfoSplit[1]);
                }
                showTipCount++;
                searchShowAiTipInfo = now + "_" + showTipCount;
                SettingHelper.getInstance().WriteItem("searchShowAiTipInfo" + userid, searchShowAiTipInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showAiTip;
    }

    /**
     * Returns the index of `tabName` in `fullTabs`, treating "通讯录" and "馆友" as the same tab. If no
     * entry matches, it returns 0. For example, with tabs {"文章","书籍","馆友"}, "通讯录" gives 2 and "随笔"
     * gives 0.
     */
    private int getTabIndex(String tabName) {
        int position = 0;
        for (int i = 0; i < fullTabs.length; i++) {
            if (TextUtils.equals(tabName, fullTabs[i])) {
                position = i;
                break;
            } else if (tabName.equals("通讯录") && fullTabs[i].equals("馆友")) {
                position = i;
                break;
            } else if (tabName.equals("馆友") && fullTabs[i].equals("通讯录")) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Checks the `rgTab` button whose id equals the `dimensions` argument, which may trigger a
     * scope rebuild. The page switch is posted so it runs after that rebuild has replaced
     * `fullTabs`. The tab is looked up by exact label, with "通讯录" read as "馆友". An unknown label
     * opens page 0.
     */
    public void tabCheck(int dimensions, String tab) {
        rgTab.check(dimensions);
        rgTab.post(() -> {
            String realName = tab;
            if (realName.equals("通讯录")) {
                realName = "馆友";
            }
            int position = 0;
            for (int i = 0; i < fullTabs.length; i++) {
                if (fullTabs[i].equals(realName)) {
                    position = i;
                    break;
                }
            }
            viewPager.setCurrentItem(position);
        });
    }

    /**
     * Runs only on exactly empty text, so whitespace alone keeps the current results and tab row.
     * Clearing the text forgets `lastKeyword`, lets the current fragment reset, hides the chips,
     * the tab frame and the associate rows, locks swiping and dims the search button. Any
     * non-empty text just restores full opacity.
     */
    private void textChanged() {
        try {
            if (etKeyword.getText().toString().equals("")) {
                lastKeyword = null;
                fragmentList.get(viewPager.getCurrentItem()).onKeyWordNull();
                magicIndicator.setVisibility(View.GONE);
                flTab.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
                viewPager.setNoScroll(true);
                vgAssociate.setVisibility(View.GONE);
                tvSearch.setAlpha(0.5f);
            } else {
                tvSearch.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two associate rows: row 0 searches scope 2 ("全站") and row 1 searches scope 1
     * ("我的"). The keyword label is filled once, from the text present at build time. Old rows are
     * removed first so repeated calls do not duplicate them.
     */
    private void initTypeItem() {
        try {
            associateList.clear();
            vgAssociate.removeAllViews();
            String keyword = etKeyword.getText().toString();
            String[] names = {"全站", "我的"};
            for (int i = 0; i < 2; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_search_associate, null);
                TextView text1 = view.findViewById(R.id.text1);
                text1.setText("搜索" + names[i] + "包含“");
                TextView text2 = view.findViewById(R.id.text2);
                TextView tvKeyword = view.findViewById(R.id.keyword);
                tvKeyword.setText(keyword);
                View line = view.findViewById(R.id.line);
                text2.setText("”的文章");
                // A copy of the loop index that the click listener can capture.
                int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == 0) {
                            StatManager.INSTANCE.statClick("a18-p0-b1");
                            initDimensionsStatus(2);
                        } else if (position == 1) {
                            StatManager.INSTANCE.statClick("a18-p0-b2");
                            initDimensionsStatus(1);
                        }
                        // Posted so the search runs after `initDimensionsStatus` has rebuilt the
                        // pager for the chosen scope.
                        viewPager.post(() -> onNewSearch(etKeyword.getText().toString()));
                    }
                });

                if (IsNightMode.equals("0")) {
                    text1.setTextColor(getResources().getColor(R.color.text_black_494F5A));
                    text2.setTextColor(getResources().getColor(R.color.text_black_494F5A));
                    line.setBackgroundColor(getResources().getColor(R.color.bg_gray_D5D6D8));
                } else {
                    text1.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                    text2.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                    line.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
                }
                associateList.add(view);
                vgAssociate.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one `GlobalSearchFragment` per entry of `fullTabs`, each given its "tab" label and
     * a scope-specific "statCode". It then rebuilds the chip row and the pager adapter. It reads
     * `fullTabs` and `dimensions`, so both must be set before it is called, as
     * `initDimensionsStatus` does.
     */
    private void initViewPager() {
        try {
            fragmentList.clear();

            for (int i = 0; i < fullTabs.length; i++) {
                GlobalSearchFragment fragment = new GlobalSearchFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tab", fullTabs[i]);
                setupStatCode(i, bundle);
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
            // The chip listener is detached before the chips are removed and the check is cleared
            // with -1, so tearing down the old row does not move the pager.
            magicIndicator.setOnCheckedChangeListener(null);
            magicIndicator.removeAllViews();
            magicIndicator.check(-1);
            for (int i = 0; i < fullTabs.length; i++) {
                RadioButton radioButton = new RadioButton(getActivity());
                // The chip id equals the page index. This lets `onPageSelected` and the chip
                // listener below translate ids and positions directly.
                radioButton.setId(i);
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setText(fullTabs[i]);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                if (IsNightMode.equals("0")) {
                    radioButton.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                    radioButton.setBackgroundResource(R.drawable.shape_f8_5);
                } else {
                    radioButton.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                    radioButton.setBackgroundResource(R.drawable.shape_292a2f_4);
                }
                radioButton.setPadding(DensityUtil.dip2px(getActivity(), 10), 0, DensityUtil.dip2px(getActivity(), 10), 0);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = DensityUtil.dip2px(getActivity(), 15);
                layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 15);

                magicIndicator.addView(radioButton, layoutParams);
            }
            PagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return fragmentList.size();
                }

                // Left empty, so the adapter never removes or saves the state of a page fragment
                // that leaves the window. The fragments in `fragmentList` stay attached while this
                // adapter is in use.
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {

                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.setNoScroll(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(final int i) {
                    vgAssociate.setVisibility(View.GONE);
                    lastTab = fullTabs[i];
                    fragmentList.get(i).search(getModelList(lastTab));
                    if (magicIndicator.getCheckedRadioButtonId() != i) {
                        magicIndicator.check(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Chip 0 is checked before the listener is attached, so this initial selection does
            // not drive the pager.
            magicIndicator.check(0);
            magicIndicator.setOnCheckedChangeListener((group, checkedId) -> {
                // Negative ids come from clearing the group; they and the current page are
                // ignored.
                if (viewPager.getCurrentItem() != checkedId && checkedId >= 0) {
                    viewPager.setCurrentItem(checkedId);
                }
            });
            lastPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a page view for the fragment's stat code with `parentCode` as its source, then makes
     * that code the new `parentCode`. Repeating the same code is skipped, so staying on one page
     * logs once.
     */
    private void countSwitch(int i) {
        if (TextUtils.equals(parentCode, fragmentList.get(i).getStatCode())) {
            return;
        }
        StatManager.INSTANCE.statPage(fragmentList.get(i).getStatCode(), parentCode);
        parentCode = fragmentList.get(i).getStatCode();
    }

    /**
     * Picks the fragment's stat code from its tab label and the current `dimensions`. "随笔" uses
     * one code for every scope. "馆友" has codes only for scopes 1 and 2, and "文章" and "书籍" have one
     * per scope. A case not listed adds no "statCode" entry to the bundle.
     */
    private void setupStatCode(int i, Bundle bundle) {
        switch (fullTabs[i]) {
            case "文章":
                switch (dimensions) {
                    case 1:
                        bundle.putString("statCode", "a18-p1");
                        break;
                    case 2:
                        bundle.putString("statCode", "a18-p8");
                        break;
                    case 3:
                        bundle.putString("statCode", "a18-p11");
                        break;
                }
                break;
            case "随笔":
                bundle.putString("statCode", "a18-p3");
                break;
            case "书籍":
                switch (dimensions) {
                    case 1:
                        bundle.putString("statCode", "a18-p5");
                        break;
                    case 2:
                        bundle.putString("statCode", "a18-p9");
                        break;
                    case 3:
                        bundle.putString("statCode", "a18-p12");
                        break;
                }
                break;
            case "馆友":
                switch (dimensions) {
                    case 1:
                        bundle.putString("statCode", "a18-p7");
                        break;
                    case 2:
                        bundle.putString("statCode", "a18-p10");
                        break;
                }
                break;
        }
    }


    /**
     * Hides the associate rows and the soft keyboard together.
     */
    public void hideAssociate() {
        vgAssociate.setVisibility(View.GONE);
        CommClass.hindInput(true, this, etKeyword);
    }

    /**
     * Switches scope by choosing the tab set and then rebuilding the pager and header. Scope 1
     * gives four tabs, or two with the switch hidden in `youngMode`. Scope 2 gives three tabs, or
     * only "文章" when opened from a user's home page. Scope 3 gives only "文章". Any other value
     * keeps the previous tabs but still rebuilds. The rebuild discards all current fragments and
     * their results.
     */
    public void initDimensionsStatus(int setting) {
        this.dimensions = setting;
        lastDimensions = dimensions;
        switch (dimensions) {
            case 1:
                tvDimensions.setText("搜我的");
                if (youngMode) {
                    fullTabs = new String[]{"文章", "随笔"};
                    tvDimensions.setVisibility(View.GONE);
                    iconDimensions.setVisibility(View.GONE);
                } else {
                    fullTabs = new String[]{"文章", "随笔", "书籍", "馆友"};
                }
                break;
            case 2:
                tvDimensions.setText("搜全站");
                if (TextUtils.equals(frompage, "UserHomePageActivity")) {
                    fullTabs = new String[]{"文章"};
                } else {
                    fullTabs = new String[]{"文章", "书籍", "馆友"};
                }
                break;
            case 3:
                tvDimensions.setText("搜当前");
                fullTabs = new String[]{"文章"};
                break;
        }
        initViewPager();
        initDefaultTab();
    }

    /**
     * Selects the scope button and bolds its label. It names the second button "我的" or "TA的"
     * depending on the origin. It moves the indicator under the chosen button: one sixth of the
     * screen width for the first, three sixths for the second, minus 15 dp. With integer division,
     * a 1080 px wide screen gives 180 or 540 before the offset, and a 1000 px one gives 166 or
     * 498.
     */
    private void initDefaultTab() {
        if (dimensions == 1) {
            rgTab.check(R.id.rb2);
            rb2.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            rb1.getPaint().setTypeface(Typeface.DEFAULT);
            rb2.setText("我的");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vTabIndicate.getLayoutParams();
            layoutParams.leftMargin = getResources().getDisplayMetrics().widthPixels / 6 * 3 - DensityUtil.dip2px(getActivity(), 15);
            vTabIndicate.setLayoutParams(layoutParams);
        } else if (dimensions == 2) {
            rgTab.check(R.id.rb1);
            rb1.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            rb2.getPaint().setTypeface(Typeface.DEFAULT);
            if (TextUtils.equals(frompage, "UserHomePageActivity")) {
                rb2.setText("TA的");
            } else {
                rb2.setText("我的");
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vTabIndicate.getLayoutParams();
            layoutParams.leftMargin = getResources().getDisplayMetrics().widthPixels / 6 - DensityUtil.dip2px(getActivity(), 15);
            vTabIndicate.setLayoutParams(layoutParams);
        } else if (dimensions == 3) {
            rgTab.check(R.id.rb2);
            rb2.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            rb1.getPaint().setTypeface(Typeface.DEFAULT);
            rb2.setText("TA的");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vTabIndicate.getLayoutParams();
            layoutParams.leftMargin = getResources().getDisplayMetrics().widthPixels / 6 * 3 - DensityUtil.dip2px(getActivity(), 15);
            vTabIndicate.setLayoutParams(layoutParams);
        }
    }

    /**
     * Starts a search on the current page. Without a network connection it only shows a tip and
     * changes nothing. Otherwise it records the keyword and scope, clears every cached list, and
     * calls the current fragment's `search`. Because the caches were just cleared, the fragment
     * receives null for its tab. The keyboard is then hidden.
     */
    public void onNewSearch(String content) {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        vgAssociate.setVisibility(View.GONE);
        lastKeyword = content;
        lastDimensions = dimensions;
        clearCache();
        fragmentList.get(viewPager.getCurrentItem()).search(getModelList(fullTabs[viewPager.getCurrentItem()]));
        CommClass.hindInput(true, this, etKeyword);
    }

    /**
     * Does nothing in simple mode. Otherwise it shows the tab frame and shows or hides the chips
     * by scope: hidden in scope 3, and in scope 2 when opened from a user's home page. The AI flip
     * is posted so the icon has been laid out and its width and height, used as the rotation
     * centre, are known.
     */
    public void onSearchFinish() {
        if (!CommClass.isSimpleMode()) {
            flTab.setVisibility(View.VISIBLE);
            flTab.post(() -> {
                flipAiImage();
            });
            if (dimensions == 1) {
                magicIndicator.setVisibility(View.VISIBLE);
            } else if (dimensions == 2) {
                if (TextUtils.equals(frompage, "UserHomePageActivity")) {
                    magicIndicator.setVisibility(View.GONE);
                } else {
                    magicIndicator.setVisibility(View.VISIBLE);
                }
            } else if (dimensions == 3){
                magicIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the activity's cached results for every tab and asks each fragment to drop its own.
     */
    private void clearCache() {
        searchArtModelList = null;
        essayCacheModelList = null;
        bookListModelList = null;
        searchUserModelList = null;
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i) != null) {
                fragmentList.get(i).clearCache();
            }
        }
    }


    /**
     * Result caches shared with the fragments, one per tab kind. The public setters fill them,
     * `getModelList` reads them, and `clearCache` nulls them; null means no cached result.
     */
    private List<SearchArtModel> searchArtModelList;
    private List<EssayCacheModel> essayCacheModelList;
    private List<BookListModel> bookListModelList;
    private List<SearchUserModel> searchUserModelList;
    private SearchHistoryController searchHistoryController;


    /**
     * Returns the cached list for a tab label, treating "通讯录" like "馆友". Any other label gives
     * null. The untyped `List` lets one call serve all four element types.
     */
    public List getModelList(String tab) {
        switch (tab) {
            case "文章":
                return searchArtModelList;
            case "随笔":
                return essayCacheModelList;
            case "书籍":
                return bookListModelList;
            case "馆友":
            case "通讯录":
                return searchUserModelList;
            default:
                return null;
        }
    }

    /**
     * Setting the text also fires the text watcher before the search starts.
     */
    public void setEtKeyword(String content) {
        etKeyword.setText(content);
        onNewSearch(content);
    }

    /**
     * Keyword of the last search started. It is null before any search and after the text is
     * cleared, and it can differ from the text currently being typed.
     */
    private String lastKeyword;

    public String getKeyword() {
        return lastKeyword;
    }

    public int getLastDimensions() {
        return lastDimensions;
    }

    public void setSearchArtModelList(List<SearchArtModel> searchArtModelList) {
        this.searchArtModelList = searchArtModelList;
    }

    public void setEssayCacheModelList(List<EssayCacheModel> essayCacheModelList) {
        this.essayCacheModelList = essayCacheModelList;
    }

    public void setBookListModelList(List<BookListModel> bookListModelList) {
        this.bookListModelList = bookListModelList;
    }

    public void setSearchUserModelList(List<SearchUserModel> searchUserModelList) {
        this.searchUserModelList = searchUserModelList;
    }

    public SearchHistoryController getSearchHistoryController() {
        return searchHistoryController;
    }

    /**
     * After the first successful load, outside simple mode: unlock swiping, show the chips and
     * divider only when the scope has more than one tab, show the tab frame, and log the page
     * view.
     */
    public void onFirstSuccess() {
        if (!CommClass.isSimpleMode()) {
            viewPager.setNoScroll(false);
            if (fullTabs.length > 1) {
                magicIndicator.setVisibility(View.VISIBLE);
                tvLine.setVisibility(View.VISIBLE);
            }
            flTab.setVisibility(View.VISIBLE);
            countSwitch(viewPager.getCurrentItem());
            lastPosition = viewPager.getCurrentItem();
        }
    }

    /**
     * "cancel" closes the page. The scope label opens a two-item popup. The first item is "搜当前"
     * when opened from a user's home page, otherwise "搜我的", and the second is always "搜全站". Each
     * item acts only when the scope changes. It rebuilds the pager directly, without posting. It
     * re-searches when the keyword is not blank and the associate rows are hidden, and otherwise
     * just notifies the current fragment.
     */
    @OnClick({R.id.cancel, R.id.tv_dimensions})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.tv_dimensions:
                ClickStatUtil.stat("", "56-8-13");
                List<ExtensibleShadowPopupWindow.PopupWindowModel> popupWindowModels = new ArrayList<>();
                if (TextUtils.equals(frompage, "UserHomePageActivity")) {
                    ExtensibleShadowPopupWindow.PopupWindowModel item1 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                    item1.setTitle("搜当前");
                    item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickStatUtil.stat("", "56-8-14");
                            if (dimensions != 3) {
                                initDimensionsStatus(3);
                                if (!etKeyword.getText().toString().trim().equals("")) {
                                    if (vgAssociate.getVisibility() == View.GONE) {
                                        onNewSearch(etKeyword.getText().toString());
                                    } else {
                                        fragmentList.get(viewPager.getCurrentItem()).onAssociateVisible();
                                    }
                                }
                            }
                        }
                    });
                    popupWindowModels.add(item1);
                } else {
                    ExtensibleShadowPopupWindow.PopupWindowModel item1 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                    item1.setTitle("搜我的");
                    item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickStatUtil.stat("", "56-8-14");
                            if (dimensions != 1) {
                                initDimensionsStatus(1);
                                if (!etKeyword.getText().toString().trim().equals("")) {
                                    if (vgAssociate.getVisibility() == View.GONE) {
                                        onNewSearch(etKeyword.getText().toString());
                                    } else {
                                        fragmentList.get(viewPager.getCurrentItem()).onAssociateVisible();
                                    }
                                }
                            }
                        }
                    });
                    popupWindowModels.add(item1);
                }


                ExtensibleShadowPopupWindow.PopupWindowModel item2 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                item2.setTitle("搜全站");
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStatUtil.stat("", "56-8-15");
                        if (dimensions != 2) {
                            initDimensionsStatus(2);
                            if (!etKeyword.getText().toString().trim().equals("")) {
                                if (vgAssociate.getVisibility() == View.GONE) {
                                    onNewSearch(etKeyword.getText().toString());
                                } else {
                                    fragmentList.get(viewPager.getCurrentItem()).onAssociateVisible();
                                }
                            }
                        }
                    }
                });
                popupWindowModels.add(item2);
                ExtensibleShadowPopupWindow extensibleShadowPopupWindow = new ExtensibleShadowPopupWindow(this, popupWindowModels, ExtensibleShadowPopupWindow.STYLE.STYLE_LEFT_UP);
                extensibleShadowPopupWindow.setHideIcon(true);
                extensibleShadowPopupWindow.showPopupWindow(tvDimensions);
                break;
        }
    }

    /**
     * The exit animation is set after `super.finish()` so it replaces the default close
     * transition, mirroring the entry set in `onCreate`.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
    }

    /**
     * Event 40 shows a notice dialog, but only when `str2` is "search". Otherwise it returns
     * before the fragment is told. Events 1, 4099 and 70 refresh the user and possibly re-run the
     * search. Every event that reaches the end, including unlisted codes, is forwarded to the
     * current page's fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        if (eventModel.getEventCode() == 40) {
            if (!TextUtils.equals("search", eventModel.getStr2())) {
                return;
            }
            ChoiceDialog.showTishiDialog(this, "", "提示操作", eventModel.getStr1(), "我知道了", 0xFF11D16D);
        } else if (eventModel.getEventCode() == 1) {
            updateAd();
        } else if (eventModel.getEventCode() == 4099) {
            updateAd();
        } else if (eventModel.getEventCode() == 70) {
            updateAd();
        }
        fragmentList.get(viewPager.getCurrentItem()).onEventBusReceive(eventModel);
    }

    /**
     * Refreshes the user first, then repeats the search for a non-blank keyword only when
     * `CommClass.showAd()` is false.
     */
    private void updateAd() {
        updateUser();
        if (!CommClass.showAd() && !etKeyword.getText().toString().trim().equals("")) {
            onNewSearch(etKeyword.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in `onCreate`, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An `IsNightMode` of "0" selects the light palette and any other value the dark one.
     * Fragments, associate rows and chips are restyled as well. On the first call from `onCreate`
     * those collections are still empty, so only the fixed views change. The chip loop casts every
     * child to `RadioButton`, which holds because `initViewPager` adds only radio buttons.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (fragmentList != null) {
            for (int i = 0; i < fragmentList.size(); i++) {
                GlobalSearchFragment fragment = fragmentList.get(i);
                if (fragment != null) {
                    fragment.setResourceByIsNightMode();
                }
            }
        }
        if (IsNightMode.equals("0")) {
            vgSearch.setBackgroundResource(R.drawable.shape_search_bg);
            rootView.setBackgroundResource(R.color.white);
            vgAssociate.setBackgroundResource(R.color.white);
            for (int i = 0; i < associateList.size(); i++) {
                ((TextView) associateList.get(i).findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.text_black_494F5A));
                ((TextView) associateList.get(i).findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.text_black_494F5A));
                (associateList.get(i).findViewById(R.id.line)).setBackgroundColor(getResources().getColor(R.color.bg_gray_D5D6D8));
            }
            tvDimensions.setTextColor(getResources().getColor(R.color.text_black_494F5A));
            etKeyword.setHintTextColor(0xFF9C9C9C);
            etKeyword.setTextColor(getResources().getColor(R.color.text_black_212732));
            iconDimensions.setImageResource(R.drawable.icon_down_arrows);
            cancel.setColorFilter(getResources().getColor(R.color.text_black_494F5A));
            tvLine.setBackgroundColor(0xFFF7F7F7);
            vTabDivider.setBackgroundResource(R.color.line);
            tvAi.setTextColor(getResources().getColor(R.color.text_tit));

            rb1.setTextColor(getResources().getColorStateList(R.color.selector_search_tab_text));
            rb2.setTextColor(getResources().getColorStateList(R.color.selector_search_tab_text));
        } else {
            vgSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            vgAssociate.setBackgroundResource(R.color.bg_black_17191D);
            for (int i = 0; i < associateList.size(); i++) {
                ((TextView) associateList.get(i).findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                ((TextView) associateList.get(i).findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                (associateList.get(i).findViewById(R.id.line)).setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            }
            tvDimensions.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            etKeyword.setHintTextColor(getResources().getColor(R.color.text_gray_6F747B));
            etKeyword.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            iconDimensions.setImageResource(R.drawable.icon_down_arrows_night);
            cancel.setColorFilter(getResources().getColor(R.color.text_gray_A6ABB3));
            tvLine.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            vTabDivider.setBackgroundResource(R.color.line_night);
            tvAi.setTextColor(getResources().getColor(R.color.text_tit_night));

            rb1.setTextColor(getResources().getColorStateList(R.color.selector_search_tab_text_1));
            rb2.setTextColor(getResources().getColorStateList(R.color.selector_search_tab_text_1));
        }
        for (int i = 0; i < magicIndicator.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) magicIndicator.getChildAt(i);
            if (IsNightMode.equals("0")) {
                radioButton.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                radioButton.setBackgroundResource(R.drawable.shape_f8_5);
            } else {
                radioButton.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                radioButton.setBackgroundResource(R.drawable.shape_292a2f_4);
            }
        }
    }

    /**
     * For request 1002 with data, the returned "categoryID" (0 if absent) is passed to the current
     * fragment's `moveEssay`. Any exception is printed and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && data != null) {
            try {
                int newCategoryID = data.getIntExtra("categoryID", 0);
                fragmentList.get(viewPager.getCurrentItem()).moveEssay(newCategoryID);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getCurrentUserID() {
        return currentUserID;
    }

    /**
     * Reports the current page's stat code. The size check guards against the pager pointing past
     * the fragment list; in that case the base code is used.
     */
    @Override
    public String getNextStatCode() {
        if (fragmentList.size() > viewPager.getCurrentItem()) {
            return fragmentList.get(viewPager.getCurrentItem()).getStatCode();
        }
        return super.getNextStatCode();
    }

    /**
     * Fixed page code for the search screen itself. `countSwitch` starts from this when
     * `parentCode` holds it.
     */
    @Override
    public String getStatCode() {
        return "a18-p0";
    }

    /**
     * Opens the AI chat with the last searched keyword, which is null if no search has run or the
     * text was cleared.
     */
    @OnClick(R.id.ll_ai)
    public void onLlAiClicked() {
        AiChatActivity.launch(GlobalSearchActivity.this, lastKeyword);
    }

    /**
     * Spins the AI icon once per user per day. The date is stored before the animation starts, so
     * a second search the same day skips it. The rotation turns 0 to 360 degrees around the icon's
     * centre for 400 ms, accelerating, and keeps its final frame. The animation listener does
     * nothing.
     */
    private void flipAiImage() {
        String now = CommClass.sdf_ymd.format(new Date());
        String lastFlipDate = sh.ReadItem("searchAiLastFlipDate_" + userID);
        if (now.equals(lastFlipDate)) {
            return;
        }
        sh.WriteItem("searchAiLastFlipDate_" + userID, now);
        Rotate3DAnimation animation = new Rotate3DAnimation(getContext(), 0, 360,
                ivAi.getWidth() / 2, ivAi.getHeight() / 2, 0.0f,
                false);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivAi.startAnimation(animation);
    }
}
