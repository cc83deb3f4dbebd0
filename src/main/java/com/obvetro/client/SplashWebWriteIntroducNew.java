/*
 * Shows the onboarding guide as a ViewPager and decides where its buttons lead. onCreate writes
 * the key ShowWebWriteHandIntent through sh, configures the ImageLoader singleton, then calls
 * initView, which builds the guide page and wires the buttons and page dots. The isFromOther
 * intent extra, read after initView, shows or hides the back arrow and decides whether the start
 * button only closes or also opens MyLibrary. Reading it after the wiring still works because the
 * button listener reads the field at click time. Every close path goes through ClosePage.
 */
package com.obvetro.client;

import com.obvetro.client.adapter.ViewPagerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.util.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 新手导航页
 */
public class SplashWebWriteIntroducNew extends ActivityBase {

    ViewPagerAdapter vpAdapter;
    ViewPager viewPager;
    ArrayList<View> views;
    Button btnImmediateUse;  //立即体验
    ImageView imgGuideBack; //返回
    ImageView[] imgPoints;
    /**
     * False when the extra is absent; read in onCreate and again at click time by the start
     * button.
     */
    boolean isFromOther = false;    //是否来自别处的跳转

    @Override
    public void onCreate(Bundle icicle) {
        MobclickAgentPageNmae = "WebNewHelp";
        super.onCreate(icicle);
        // Written on creation, so the key is stored even if the user leaves with the back key.
        sh.WriteItem("ShowWebWriteHandIntent", "ShowWebWriteHandIntent");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            DisplayImageOptions options;
            // No per-image memory or disk caching, RGB_565 (2 bytes per pixel instead of 4 for
            // ARGB_8888) and in-sample-int downscaling keep the full-screen guide image small in
            // memory.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(false)
                    .delayBeforeLoading(0)
                    .build();

            // One loader thread; the memory cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes
            // and the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes, with cache file names
            // taken from MD5 hashes.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .threadPoolSize(1)// 线程池内加载的数量
                    .memoryCacheExtraOptions(480, 800)
                    .memoryCache(new LruMemoryCache(5 * 1024 * 1024)).memoryCacheSize(5 * 1024 * 1024)
                    .discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
            // Must run before initView, whose displayImage call needs an initialized ImageLoader.
            ImageLoader.getInstance().init(config);

            setContentView(R.layout.guide_page_home);

            initView();

            isFromOther = getIntent().getBooleanExtra("isFromOther", false);
            // The back arrow is shown only for launches marked isFromOther; the inner checks skip
            // setVisibility when the view is already in the wanted state.
            if (isFromOther) {
                if (imgGuideBack != null) {
                    if (imgGuideBack.getVisibility() != View.VISIBLE) {
                        imgGuideBack.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (imgGuideBack != null) {
                    if (imgGuideBack.getVisibility() != View.GONE) {
                        imgGuideBack.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver before finishing, then calls SetLayout; shared by the back key, the
     * back arrow and both branches of the start button.
     */
    private void ClosePage() {
        try {
            unRegisterReciver();
            finish();
            SetLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ClosePage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initView() {
        try {
            views = new ArrayList<View>();
            LayoutInflater inflater = getLayoutInflater();
            inflater = LayoutInflater.from(this);
            // Each page image is 320 by 568 dp, converted to pixels for this screen by
            // DensityUtil.dip2px, and pinned to the top of its parent.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320), DensityUtil.dip2px(this, 568));
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ImageView v1 = new ImageView(this);
            v1.setLayoutParams(param);
            String imageUri1 = "drawable://" + R.drawable.guide_page0;
            ImageLoader.getInstance().displayImage(imageUri1, v1);
            ImageView v2 = new ImageView(this);
            v2.setLayoutParams(param);
            ImageView v3 = new ImageView(this);
            v3.setLayoutParams(param);
            ImageView v4 = new ImageView(this);
            v4.setLayoutParams(param);
            ImageView v5 = new ImageView(this);
            v5.setLayoutParams(param);

            // The pager's page list holds v1 alone, so the adapter shows one page.
            views.add(v1);

            viewPager = (ViewPager) findViewById(R.id.viewPager);
            btnImmediateUse = (Button) findViewById(R.id.btnImmediateUse);
            btnImmediateUse.setVisibility(View.VISIBLE);
            btnImmediateUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // When opened from elsewhere the button just closes, without writing the key
                    // again or opening MyLibrary.
                    if (isFromOther) {
                        overridePendingTransition(-1, -1);
                        ClosePage();
                        return;
                    }
                    sh.WriteItem("ShowWebWriteHandIntent", "ShowWebWriteHandIntent");

                    Intent itent = new Intent();
                    itent.setClass(SplashWebWriteIntroducNew.this, MyLibrary.class);
                    startActivity(itent);
                    overridePendingTransition(-1, -1);
                    ClosePage();

                }
            });

            imgGuideBack = (ImageView) findViewById(R.id.imgGuideBack);
            imgGuideBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    imgGuideBack.setVisibility(View.GONE);
                    ClosePage();
                }
            });

            // Dots are indexed left to right, so position 0 maps to page_left2 and position 4 to
            // page_right2.
            imgPoints = new ImageView[5];
            imgPoints[0] = (ImageView) findViewById(R.id.page_left2);
            imgPoints[1] = (ImageView) findViewById(R.id.page_left1);
            imgPoints[2] = (ImageView) findViewById(R.id.page_center);
            imgPoints[3] = (ImageView) findViewById(R.id.page_right1);
            imgPoints[4] = (ImageView) findViewById(R.id.page_right2);

            new NavigationPageChangeListener();
            vpAdapter = new ViewPagerAdapter(views);
            viewPager.setAdapter(vpAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < imgPoints.length; i++) {
                imgPoints[i].setImageResource(R.drawable.point_inactive);
            }

            imgPoints[position].setImageResource(R.drawable.point_active);
        }

    }
}
