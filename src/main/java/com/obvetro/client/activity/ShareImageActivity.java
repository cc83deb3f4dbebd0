/*
 * Shows a share image in a full-screen page that slides up from the bottom. The image comes from a
 * share model picked by the string `type` extra, which builds it asynchronously and also performs
 * the share. `install` receives one callback for success and one for failure, and both hide the
 * loading view. Share results from other apps are passed on to the share SDK, and a main-thread
 * event with code 4108 closes the page. The EventBus registration in `onCreate` is paired with the
 * unregistration in `onDestroy`.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ShareAppModel;
import com.obvetro.client.model.share.ShareBookModel;
import com.obvetro.client.model.share.ShareBookTextModel;
import com.obvetro.client.model.share.ShareModel;
import com.obvetro.client.util.NetworkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareImageActivity extends ActivityBase{

    /**
     * Accepted values of the `type` intent extra, each mapped to one share model in `createModel`.
     */
    public static final String TYPE_BOOK="book";
    public static final String TYPE_BOOK_TEXT="bookText";
    public static final String TYPE_APP="app";

    private LinearLayout llTabBottom;
    private TextView tvCancel;
    private View vDivider;
    private TextView tvShare;
    private ImageView ivContent;
    private RelativeLayout rlRoot;

    private String type;
    /**
     * Chosen by `createModel`. It builds the image and handles the share button.
     */
    private ShareModel currentModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(R.style.Theme_Swipe_Back);

        // Portrait is forced on every API level except 26 and 27, where the requested orientation
        // is left unchanged.
        if(Build.VERSION.SDK_INT!=26&&Build.VERSION.SDK_INT!=27){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);

        // Registration must come before any share event is posted, and it is undone in
        // `onDestroy`.
        EventBus.getDefault().register(this);

        // `initView` must run first, because the models are built with `rlRoot` and the callbacks
        // use `ivContent`.
        initView();
        initData();
    }

    private void initData() {
        buildData();
        createModel();
    }

    private void buildData() {
        type = getIntent().getStringExtra("type");
    }

    private void createModel() {
        // Any value other than the three constants leaves `currentModel` unset.
        switch (type){
            case TYPE_APP:
                currentModel = new ShareAppModel(getActivity(),rlRoot);
                break;
            case TYPE_BOOK:
                currentModel = new ShareBookModel(getActivity(),rlRoot);
                break;
            case TYPE_BOOK_TEXT:
                currentModel = new ShareBookTextModel(getActivity(),rlRoot);
                break;
            default:break;
        }

        // The loading view stays visible until `install` reports either success or failure.
        layout_rel_loading.setVisibility(View.VISIBLE);

        currentModel.install(new Runnable() {
            @Override
            public void run() {
                layout_rel_loading.setVisibility(View.GONE);
                String imagePath=currentModel.getShareImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    ImageLoader.getInstance().displayImage("file://"+imagePath,ivContent);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                layout_rel_loading.setVisibility(View.GONE);
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        });
    }

    private void initView() {
        setContentView(R.layout.layout_share_ebook_text);
        initBaseUI();

        llTabBottom=findViewById(R.id.ll_tab_bottom);
        tvCancel=findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vDivider=findViewById(R.id.v_divider);
        tvShare=findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is blocked with a toast when offline, and a missing model makes the
                // button do nothing.
                if(!NetworkManager.isConnection()){
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    return;
                }

                if (currentModel!=null) {
                    currentModel.share();
                }
            }
        });

        ivContent=findViewById(R.id.iv_content);
        rlRoot=findViewById(R.id.rl_root);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from activities started by the share flow are passed on to `UMShareAPI` so it
        // can finish that share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(EventModel eventModel){
        // Only code 4108 is acted on, by closing the page, and all other events are ignored.
        int eventCode=eventModel.getEventCode();
        if (eventCode==4108) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
