/*
 * Shows the signed-in user's VIP tier page. initView sets the title and avatar, and loadData posts
 * a single request to the account API. onSuccess stores the level, expiry and experience fields,
 * fills the expiry and description views, then calls initChart and then initViewPager. Both of
 * those read level and vipLevelModelList, so they only work after onSuccess has filled them.
 * Separate handlers restyle the page for night mode and handle the back, buy-log, buy and tab
 * clicks, logging click stats for most of them.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.ViewPagerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.widget.ChartProcessor;
import com.obvetro.client.widget.VipProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for VIP level details, built on LoadActivityBase's load and show-loading cycle; the
 * response handling in onSuccess drives all the data-dependent views.
 */
public class VipLevelActivity extends LoadActivityBase {

    @BindView(R.id.tv_indate)
    TextView tvIndate;
    @BindView(R.id.vipProgressBar)
    VipProgressBar vipProgressBar;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_experience)
    TextView tvExperience;
    @BindView(com.obvetro.client.R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(com.obvetro.client.R.id.btn_try_refresh)
    Button btnTryRefresh;
    @BindView(com.obvetro.client.R.id.imgTryRefresh)
    ImageView imgTryRefresh;
    @BindView(com.obvetro.client.R.id.txtTryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.v_divider_1)
    View vDivider1;
    @BindView(R.id.tv_current_level)
    TextView tvCurrentLevel;
    @BindView(R.id.tv_next_level)
    TextView tvNextLevel;
    @BindView(R.id.tv_level_info_text)
    TextView tvLevelInfoText;
    @BindView(R.id.indicator_current_level)
    View indicatorCurrentLevel;
    @BindView(R.id.indicator_next_level)
    View indicatorNextLevel;
    @BindView(R.id.viewPager)
    ViewPager viewPager;


    @BindView(R.id.barChart)
    BarChart barChart;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.buy_bar)
    RelativeLayout buyBar;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.v_divider_2)
    View vDivider2;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.buy_log)
    TextView buyLog;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.vg_description)
    LinearLayout vgDescription;
    @BindView(R.id.v_divider_3)
    View vDivider3;
    /**
     * Current tier from the server: 0 is treated as not opened, 1 to 9 as partial tiers and 10 as
     * the top tier. initChart also uses it as an index into vipLevelModelList.
     */
    private int level;
    /**
     * Experience points reported by the server; compared against the per-level thresholds to place
     * the progress marker and the experience label.
     */
    private int myexperience;
    /**
     * Per-level thresholds parsed from "levelgradient". Entry i holds the experience needed to
     * reach level i+1, so entry level is the next target and entry level-1 is the current floor.
     * initChart reads up to index level and also indexes 4 and 5, so it needs at least six
     * entries, and one more than level whenever level is below 10.
     */
    private List<VipLevelModel> vipLevelModelList;
    private ViewPagerAdapter simplePagerAdapter;
    /**
     * 1 means the VIP has expired and 0 means it is active. With any other value initChart leaves
     * the experience text untouched.
     */
    int isexpired;
    /**
     * Expiry timestamp in milliseconds, formatted only when isexpired is not 1.
     */
    long expiretime;
    int addexperienceperday;
    int reduceexperienceperday;
    /**
     * Intent extra "from" (default 0), read in initView and passed on unchanged when the user taps
     * buy.
     */
    private int from;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the @OnClick handler. It must come after super.onCreate so
        // the content view exists; any view access before this line meets null fields.
        ButterKnife.bind(this);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_vip_level;
    }

    @Override
    public String getStatCode() {
        return "a24-p0";
    }

    @Override
    public void initView() {
        initBaseUI();

        // Missing extra yields 0, which is what VipDetailsActivity receives as its origin.
        from = getIntent().getIntExtra("from", 0);

        txtTit.setText("VIP会员等级");


        //设置头像
        UserInfoController userInfoController = new UserInfoController();
        // Looks up the locally stored profile by userID only to get the avatar URL; the result is
        // dereferenced directly on the next line.
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);

        // Loads the avatar asynchronously with a 30dp corner radius converted to pixels for this
        // device.
        ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()), avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));

    }

    @Override
    protected void loadData() {

        // Guards against overlapping requests, so repeated calls while one is in flight are
        // dropped rather than queued.
        if (isLoading) return;

        showLoading();

        // POSTs op=getviplevelinfo with the user code; request code 100 is handed back to
        // onSuccess, which does not branch on it.
        HttpUtil.Builder.create()
                .post(getString(R.string.app_account_api_host) + "/ajax/vip.ashx")
                .addGetParam("op", "getviplevelinfo")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // "mylevel","isexpired","expiretime","myexperience","addexperienceperday","reduceexperienceperday"
        //分别表示 当前等级;是否过期; 到期时间;经验值;每日增长;每日衰减

        level = responseJSON.getInt("mylevel");
        // org.json getters throw on a missing or mistyped key. Any such failure leaves the method
        // through its throws clause before any view below is changed, so the fields may be partly
        // updated.
        isexpired = responseJSON.getInt("isexpired");
        expiretime = responseJSON.getLong("expiretime");
        myexperience = responseJSON.getInt("myexperience");
        addexperienceperday = responseJSON.getInt("addexperienceperday");
        reduceexperienceperday = responseJSON.getInt("reduceexperienceperday");
        String descriptionStr = responseJSON.getString("description");
        // The description arrives URL-encoded and is decoded with the app's default charset before
        // the empty check below. For example "a%20b" becomes "a b".
        descriptionStr = URLDecoder.decode(descriptionStr, CommClass.DEFAULT_CODE);
        String levelgradient = responseJSON.getString("levelgradient");
        // fastjson maps the levelgradient array onto VipLevelModel objects in server order.
        // Everything after this point relies on that order matching level numbers.
        vipLevelModelList = JSON.parseArray(levelgradient, VipLevelModel.class);

        //设置到期时间
        if (isexpired == 1) {
            // Expired accounts hide the expiry date and get a "reactivate" label on the buy
            // button; active ones show the formatted date and a "renew" label.
            tvIndate.setVisibility(View.GONE);
            tvBuy.setText("立即开通，恢复专属权益");
        } else {
            tvIndate.setVisibility(View.VISIBLE);
            tvIndate.setText("有效期至" + CommClass.sdf_ymd_1.format(expiretime));
            tvBuy.setText("续费");
        }
        //设置文字简述;如果文字简述为空,则隐藏文字简述
        if (TextUtils.isEmpty(descriptionStr)) {
            // Hides both the description block and the divider above it, so no empty section with
            // a stray separator is left behind.
            vgDescription.setVisibility(View.GONE);
            vDivider2.setVisibility(View.GONE);
        } else {
            description.setText(descriptionStr);
        }

        //设置柱状图
        initChart();
        //初始化 ViewPager
        initViewPager();
    }

    //初始化柱状图
    private void initChart() {
        // 还有多少经验可以升级
        int needToUpgrade = level < 10 ? vipLevelModelList.get(level).getExperience() - myexperience : -1;
        //已过期
        if (isexpired == 1) {
            // Expired with zero or negative experience drops the daily decay part of the message,
            // since nothing is left to decay.
            if (myexperience > 0) {
                tvExperience.setText("VIP已过期，经验值减" + reduceexperienceperday + "点/天");
            } else {
                tvExperience.setText("VIP已过期");
            }
        } else if (isexpired == 0) {
            //已开通
            if (level == 10) {//已满级
                // At level 10 there is no next threshold, so needToUpgrade stays -1 and the text
                // shows total experience instead. For example level 3 with entry 3 at 500 and 350
                // points gives "还有150点升级".
                tvExperience.setText("已获取" + myexperience + "点经验，+" + addexperienceperday + "点/天");
            } else if (level < 10) {
                tvExperience.setText("还有" + needToUpgrade + "点升级，+" + addexperienceperday + "点/天");
            }
        }
        //设置柱状图
        ArrayList<Integer> chartData = new ArrayList<>();
        // The chart gets every threshold in list order; ChartProcessor receives the level as well.
        for (int i = 0; i < vipLevelModelList.size(); i++) {
            chartData.add(vipLevelModelList.get(i).getExperience());
        }
        ChartProcessor.processorVipChart(barChart, level, chartData);

        //设置进度条进度
        float progressBarPercent;
        // 进度条按等级分段,段内再按照经验值比例拆分
        if (level == 10) {
            //满级 100%
            progressBarPercent = 1;
            // Top tier pins the bar at 100 directly, skipping the rounding and minimum clamp
            // below.
            vipProgressBar.setProgress(100);
        } else {
            // The bar has 9 equal segments for levels 1 to 9, each split by experience progress
            // within that level.
            if (level == 0) {
                //未开通 0%
                progressBarPercent = 0;
            } else {
                //[1, 9]
                progressBarPercent = (level - 1f) / 9;
                //当前等级段内按经验值比例加上的占比
                progressBarPercent += ((float) (myexperience - vipLevelModelList.get(level - 1).getExperience()) / (vipLevelModelList.get(level).getExperience() - vipLevelModelList.get(level - 1).getExperience())) / 9;
            }
            // Applies to level 0 as well, so even an unopened account shows a sliver. 0.012 gives
            // (int)(1.2 + 0.74) = 1 percent, and the marker below uses the same 0.012.
            if (progressBarPercent < 0.012f) {//设置最小进度为 等级为1 经验为0 的情况
                progressBarPercent = 0.012f;
            }
            // Scales to 0..100 and adds 0.74 before truncating, so fractions of .26 and above
            // round up. For example level 3, floor 200, target 500, 350 points: 2/9 + (150/300)/9
            // ≈ 0.2778, then (int)(27.78 + 0.74) = 28.
            int progress = (int) (progressBarPercent * 100 + 0.74f);
            vipProgressBar.setProgress(progress);
        }

        // Copied into a local so the anonymous Runnable can capture it; progressBarPercent itself
        // is assigned in several branches.
        float finalProgressBarPercent = progressBarPercent;
        // Deferred with post so it runs after layout. Measured widths read here directly could
        // still be 0, which would put the marker and label at the start.
        vipProgressBar.post(new Runnable() {
            @Override
            public void run() {
                float progressWidth = vipProgressBar.getMeasuredWidth();

                RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
                // The marker line sits at the same fraction of the bar's measured width, plus a
                // fixed 17dp left offset. For example a 600px bar at 0.2778 gives 166px plus 17dp
                // in pixels.
                lineParams.leftMargin = (int) (progressWidth * finalProgressBarPercent + DensityUtil.dip2px(VipLevelActivity.this, 17));
                line.setLayoutParams(lineParams);

                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
                // The avatar follows the line, shifted 12.5dp to the left of it, so moving the
                // line always moves the avatar with it.
                avatarParams.leftMargin = lineParams.leftMargin - DensityUtil.dip2px(VipLevelActivity.this, 12.5f);
                avatar.setLayoutParams(avatarParams);

                //利用已知宽度计算经验值放置位置
                float experienceWidth = tvExperience.getMeasuredWidth();
                RelativeLayout.LayoutParams experienceParams = (RelativeLayout.LayoutParams) tvExperience.getLayoutParams();
                //中位数，根据进度条位置决定经验值文字位置
                if (myexperience <= (vipLevelModelList.get(4).getExperience() + vipLevelModelList.get(5).getExperience()) / 2) {
                    experienceParams.leftMargin = lineParams.leftMargin + DensityUtil.dip2px(VipLevelActivity.this, 14);
                } else {
                    experienceParams.leftMargin = (int) (lineParams.leftMargin - experienceWidth - DensityUtil.dip2px(VipLevelActivity.this, 14));
                }
                tvExperience.setLayoutParams(experienceParams);
            }
        });


    }

    //初始化 ViewPager
    private void initViewPager() {
        // Builds one page for the user's own tier; the adapter only gets the views in this list.
        List<View> pagerViewlist = new ArrayList<>();

        View view1 = LayoutInflater.from(this).inflate(R.layout.item_vip_viewpager, null);
        // The page's selected state carries the night-mode flag ("1" means night), so state-based
        // resources inside the item layout can switch with it.
        view1.setSelected(IsNightMode.equals("1"));
        // 初始化当前等级项
        initViewPagerItem(view1, vipLevelModelList.get(Math.max(level - 1, 0)), isexpired == 1);

        pagerViewlist.add(view1);

        // Starts with the current-level tab selected to match page 0 being shown first.
        tvCurrentLevel.setSelected(true);

        simplePagerAdapter = new ViewPagerAdapter(pagerViewlist);
        viewPager.setAdapter(simplePagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 shows the current-level indicator and tab state; any other index switches
                // to the next-level state and logs a stat, which page 0 does not.
                if(i == 0){
                    indicatorCurrentLevel.setVisibility(View.VISIBLE);
                    indicatorNextLevel.setVisibility(View.GONE);
                    tvCurrentLevel.setSelected(true);
                    tvNextLevel.setSelected(false);
                }else{
                    ClickStatUtil.stat(null,null,"55-3-5","55-3-6");
                    indicatorCurrentLevel.setVisibility(View.GONE);
                    indicatorNextLevel.setVisibility(View.VISIBLE);
                    tvCurrentLevel.setSelected(false);
                    tvNextLevel.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //初始化viewpager item
    private void initViewPagerItem(View view, VipLevelModel vipLevelModel, boolean isExpired) {
        // Fixes row visibility before applying state: ll_4 and ll_5 are shown, while ll_6 and the
        // fold-out row are hidden.
        view.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_5).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_6).setVisibility(View.GONE);
        view.findViewById(R.id.ll_privilege_unfold).setVisibility(View.GONE);
        //该等级是否过期
        if (isExpired) {
            //过期,全部降低透明度
            view.findViewById(R.id.img_no_ad).setAlpha(0.5f);
            // An expired tier dims every privilege icon to half opacity. The text colours and
            // corner badges below must be changed together for the look to stay consistent.
            view.findViewById(R.id.img_vip).setAlpha(0.5f);
            view.findViewById(R.id.img_book_free).setAlpha(0.5f);
            view.findViewById(R.id.img_discount).setAlpha(0.5f);
            view.findViewById(R.id.img_full_read).setAlpha(0.5f);
            view.findViewById(R.id.img_print).setAlpha(0.5f);
            view.findViewById(R.id.img_word).setAlpha(0.5f);
            view.findViewById(R.id.img_category).setAlpha(0.5f);
            view.findViewById(R.id.img_upload).setAlpha(0.5f);
            view.findViewById(R.id.img_phone).setAlpha(0.5f);
            view.findViewById(R.id.img_service).setAlpha(0.5f);
            view.findViewById(R.id.img_follow).setAlpha(0.5f);
            view.findViewById(R.id.img_lock).setAlpha(0.5f);
            view.findViewById(R.id.img_speech).setAlpha(0.5f);
            view.findViewById(R.id.img_map_style).setAlpha(0.5f);
            view.findViewById(R.id.img_file_clear).setAlpha(0.5f);
            view.findViewById(R.id.img_article_top).setAlpha(0.5f);
            view.findViewById(R.id.img_export_image).setAlpha(0.5f);
            view.findViewById(R.id.img_export_pdf).setAlpha(0.5f);
            view.findViewById(R.id.img_ocr).setAlpha(0.5f);
            view.findViewById(R.id.img_download).setAlpha(0.5f);
            view.findViewById(R.id.img_qian).setAlpha(0.5f);
            view.findViewById(R.id.img_copy).setAlpha(0.5f);
            view.findViewById(R.id.img_ai).setAlpha(0.5f);

            ((TextView) view.findViewById(R.id.tv_no_ad)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_vip)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_book_free)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_vip_discount1)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_full_read)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_print)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_word)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_category)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_upload)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_phone)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_service)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_follow)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_lock)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_speech)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_map_style)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_file_clear)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_article_top)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_export_pdf)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_export_image)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_ocr)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_download)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_qian)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_copy)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            ((TextView) view.findViewById(R.id.tv_ai)).setTextColor(getResources().getColor(R.color.text_gray_8B919B));

            //显示角标图片
            view.findViewById(R.id.img_no_ad_expired).setVisibility(View.VISIBLE);
            // Corner badges marking each privilege as expired; they are only made visible here and
            // are never hidden again by this method.
            view.findViewById(R.id.img_vip_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_book_free_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_discount_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_full_read_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_print_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_word_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_category_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_upload_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_phone_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_service_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_follow_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_lock_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_speech_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_map_style_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_file_clear_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_article_top_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_export_pdf_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_export_image_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_ocr_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_download_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_qian_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_copy_expired).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_ai_expired).setVisibility(View.VISIBLE);


        }

        // One shared listener maps each tile container id to its privilege and opens
        // VipPrivilegeActivity with 1 as the last argument. Ids not listed fall through and do
        // nothing.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()){
                case R.id.vg_no_ad:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.NO_AD,1);
                    break;
                case R.id.vg_vip:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.VIP_ICON,1);
                    break;
                case R.id.vg_book_free:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FREE_BOOK,1);
                    break;
                case R.id.vg_discount:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.BOOK_DISCOUNT,1);
                    break;
                case R.id.vg_full_read:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FULL_SCREEN_READ,1);
                    break;
                case R.id.vg_print:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.PRINT_ARTICLE,1);
                    break;
                case R.id.vg_word:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.TRANSFORM_DOC,1);
                    break;
                case R.id.vg_category:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.CATEGORY_COUNT,1);
                    break;
                case R.id.vg_upload:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.BATCH_DOC_UPLOAD,1);
                    break;
                case R.id.vg_phone:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.TEXT_TO_PHONE,1);
                    break;
                case R.id.vg_service:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.SERVICE,1);
                    break;
                case R.id.vg_follow:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FOLLOW,1);
                    break;
                case R.id.vg_lock:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.LOCK,1);
                    break;
                case R.id.vg_speech:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.SPEECH,1);
                    break;
                case R.id.vg_map_style:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.MIND_MAP,1);
                    break;
                case R.id.vg_file_clear:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.FILE_CLEAR,1);
                    break;
                case R.id.vg_article_top:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.ARTICLE_TOP,1);
                    break;
                case R.id.vg_export_pdf:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.EXPORT_PDF,1);
                    break;
                case R.id.vg_export_image:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.EXPORT_IMAGE,1);
                    break;
                case R.id.vg_ocr:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.OCR,1);
                    break;
                case R.id.vg_qian:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.QIAN,1);
                    break;
                case R.id.vg_download:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.DOWNLOAD,1);
                    break;
                case R.id.vg_copy:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.COPY,1);
                    break;
                case R.id.vg_ai:
                    VipPrivilegeActivity.startActivity(getActivity(), VipPrivilegeActivity.Privilege.AI,1);
                    break;
            }
        };

        // Every tile container gets the same listener; a new tile needs both an entry here and a
        // case in the switch above.
        view.findViewById(R.id.vg_no_ad).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_vip).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_book_free).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_discount).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_full_read).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_print).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_word).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_category).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_upload).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_phone).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_service).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_follow).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_lock).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_speech).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_map_style).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_file_clear).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_article_top).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_export_pdf).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_export_image).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_ocr).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_download).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_qian).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_copy).setOnClickListener(onClickListener);
        view.findViewById(R.id.vg_ai).setOnClickListener(onClickListener);
        // For two device brands the ai and qian tiles become INVISIBLE, which keeps their space in
        // the row, and ll_6 is hidden.
        if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){//华为
            view.findViewById(R.id.vg_ai).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.vg_qian).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.ll_6).setVisibility(View.GONE);
        }else if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){//荣耀
            view.findViewById(R.id.vg_ai).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.vg_qian).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.ll_6).setVisibility(View.GONE);
        }
        // Runs on every device after the brand check, so qian ends up GONE and ll_6 hidden
        // regardless of brand, overriding the INVISIBLE set above for qian.
        view.findViewById(R.id.vg_qian).setVisibility(View.GONE);
        view.findViewById(R.id.ll_6).setVisibility(View.GONE);

    }


    /**
     * A single handler for the back, buy-log, buy and two tab views bound by ButterKnife.
     */
    @OnClick({R.id.layout_rel_return, R.id.buy_log,R.id.tv_buy,R.id.tv_current_level,R.id.tv_next_level})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                // Logs the back tap with the same stat codes that onKeyDown uses for the hardware
                // back key, then closes.
                ClickStatUtil.stat(null,null,"55-3-1","55-3-2");
                finish();
                break;
            case R.id.buy_log:
                ClickStatUtil.stat(null,null,"55-3-3","55-3-4");
                startActivity(VipBuyLogActivity.class);
                break;
            case R.id.tv_buy:
                ClickStatUtil.stat(null,"55-3-7","55-3-8");
                // Passes on the "from" origin and any channelInfoModel extra from the launching
                // intent; a missing extra arrives as null. This screen then finishes, so returning
                // from the purchase flow skips it.
                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), from, (ChannelInfoModel) getIntent().getSerializableExtra("channelInfoModel"));
                finish();
                break;
            case R.id.tv_current_level:
                // The tabs drive the pager; the page-change listener then updates the indicators
                // and tab selection.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_next_level:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * "0" selects the day palette and any other value the night one. The base class is restyled
     * first, then this screen's own views.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        if (isNightMode.equals("0")) {
            txtTit.setTextColor(getResources().getColor(R.color.text_tit));
            buyLog.setTextColor(getResources().getColor(R.color.text_tit));
            rlContainer.setBackgroundResource(R.color.color_container_bg);

            vDivider1.setBackgroundResource(R.color.bg_gray_EFEFF4);
            vDivider2.setBackgroundResource(R.color.bg_gray_EFEFF4);
            vDivider3.setBackgroundResource(R.color.bg_gray_EFEFF4);

            tvCurrentLevel.setTextColor(getResources().getColorStateList(R.color.selector_tv_color_title_tab));
            tvNextLevel.setTextColor(getResources().getColorStateList(R.color.selector_tv_color_title_tab));
            tvLevelInfoText.setTextColor(getResources().getColor(R.color.text_tit));
            description.setTextColor(getResources().getColor(R.color.text_tip));

            indicatorCurrentLevel.setBackgroundResource(R.color.text_tit);
            indicatorNextLevel.setBackgroundResource(R.color.text_tit);
            tvIndate.setTextColor(getResources().getColor(R.color.text_tit));
            buyBar.setBackgroundResource(R.drawable.shape_bottom_bg);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            // Restores full opacity on the content that night mode dims.
            svContent.setAlpha(1.0f);

        } else {
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            buyLog.setTextColor(getResources().getColor(R.color.text_tit_night));

            rlContainer.setBackgroundResource(R.color.color_container_bg_1);

            vDivider1.setBackgroundResource(R.color.bg_level_1_night);
            vDivider2.setBackgroundResource(R.color.bg_level_1_night);
            vDivider3.setBackgroundResource(R.color.bg_level_1_night);

            tvCurrentLevel.setTextColor(getResources().getColorStateList(R.color.selector_tv_color_title_tab_1));
            tvNextLevel.setTextColor(getResources().getColorStateList(R.color.selector_tv_color_title_tab_1));
            tvLevelInfoText.setTextColor(getResources().getColor(R.color.text_tit_night));
            description.setTextColor(getResources().getColor(R.color.text_tip_night));

            indicatorCurrentLevel.setBackgroundResource(R.color.text_tit_night);
            indicatorNextLevel.setBackgroundResource(R.color.text_tit_night);
            tvIndate.setTextColor(getResources().getColor(R.color.text_tit_night));

            buyBar.setBackgroundResource(R.drawable.shape_bottom_bg_1);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(Color.parseColor("#666666"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            // Night mode dims the whole scrolling content to 60% rather than recolouring each
            // child.
            svContent.setAlpha(0.6f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the hardware back press with the same stats as the on-screen back button; super
        // still handles the key, so back navigation is unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClickStatUtil.stat(null,null,"55-3-1","55-3-2");
        }
        return super.onKeyDown(keyCode, event);
    }
}
