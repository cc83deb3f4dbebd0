package org.geometerplus.android.fbreader.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

/**
 * Full-screen page that renders a share image from a template, previews it, and lets the user
 * share it or cancel.
 */
public class ShareEBookTextActivity extends ActivityBase {
    private ImageView ivContent;
    private TextView tvCancel;
    private View vDivider;
    private LinearLayout llTabBottom;
    private TextView tvShare;
    private RelativeLayout rlRoot;

    private ShareModel currentModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flag, theme and transition are set after super.onCreate but before initView calls
        // setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(R.style.Theme_Swipe_Back);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);

        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        buildData();
        createModel();
    }

    /**
     * 构造数据
     */
    private void buildData() {

    }

    /**
     * 选择模板
     *
     */
    private void createModel() {
        // Only template ShareModel1 is used. rlRoot must already be found by initView, which is
        // why initView runs before initData.
        currentModel = new ShareModel1(getActivity(), rlRoot);
        currentModel.install(new Runnable() {
            @Override
            public void run() {
                // Each call renders the template and writes it to a file. The callback fires once
                // the cover image has loaded, failed or been cancelled.
                String path = currentModel.getShareImagePath();
                if (!TextUtils.isEmpty(path)) {
                    ImageLoader.getInstance().displayImage("file://" + path, ivContent);
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.layout_share_ebook_text);

        llTabBottom = (LinearLayout) findViewById(R.id.ll_tab_bottom);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vDivider = findViewById(R.id.v_divider);

        tvShare = (TextView) findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentModel != null) {
                    currentModel.share();
                }
            }
        });

        ivContent = (ImageView) findViewById(R.id.iv_content);

        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
