/*
 * Shows an introduction page for reading cards: a header with a background image, a description
 * and two help icons, followed by a list of cards, all from one request. initData hides the list
 * and share icon, then a pool thread parses the whole reply into readCardIntroduceModel. The
 * thread posts 1, 10001 with the server's message, or -2000 to the handler. On 1, showHeaderData
 * fills the header and the list; on failure the head bar takes its opaque look, and the refresh
 * panel appears only if the list is still hidden. While scrolling, updateHeaderUI fades the
 * transparent head bar to solid in step with how far the header image has moved. A static field
 * exposes the live activity between onCreate and onDestroy.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ReadCardAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReadCardIntroduceModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;

import org.json.JSONObject;

/**
 * 阅卡简介
 */
public class ReadCardIntroduceActivity extends ActivityBase {

    private TextView tvTitle;
    private ListView lvList;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private ImageButton btnReturnPlus;
    private TextView tvNoData;
    private ImageView ivShare;
    private RelativeLayout rlNightFrame;
    private View vDividerHead;

    private ImageView ivBg;
    private TextView tvIntroduceTitle1;
    private TextView tvIntroduceDesc;
    private TextView tvIntroduceTitle2;
    private ImageView ivIntroduceLeft;
    private ImageView ivIntroduceRight;
    private TextView tvListText;

    private View header;
    private ReadCardAdapter adapter;

    private ReadCardIntroduceModel readCardIntroduceModel;

    /**
     * Set in onCreate and cleared in onDestroy, so callers of getInstance get null when no
     * instance is alive.
     */
    private static ReadCardIntroduceActivity instance;

    public static ReadCardIntroduceActivity getInstance() {
        return instance;
    }

    /**
     * Every message hides the loading view, and the whole body is wrapped in a catch so a failing
     * view update cannot escape the main-thread callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -100:
                    case -1000:
                    case -2000:
                        // The three failure codes show the same fixed hint for 3000 ms.
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        // The list is hidden at the start of each load, so GONE here means nothing
                        // was ever displayed. The head bar is then set to the same opaque,
                        // dark-icon look as the scrolled-past state in updateHeaderUI.
                        if (lvList.getVisibility() == View.GONE) {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            btnReturnPlus.setImageResource(R.drawable.ic_return);
                            ivShare.setImageResource(R.drawable.ic_share_black);
                            vDividerHead.setVisibility(View.VISIBLE);
                            tvTitle.setTextColor(Color.BLACK);
                            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                            StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                        }
                        break;
                    case 1:
                        showHeaderData();
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        break;
                    case 10001:
                        // The worker puts the server's message, already URL-decoded, in obj.
                        String errror = (String) msg.obj;
                        ShowTiShi(errror, 3000);
                        if (lvList.getVisibility() == View.GONE) {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            btnReturnPlus.setImageResource(R.drawable.ic_return);
                            ivShare.setImageResource(R.drawable.ic_share_black);
                            vDividerHead.setVisibility(View.VISIBLE);
                            tvTitle.setTextColor(Color.BLACK);
                            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                            StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showHeaderData() {
        try {
            // A null model, which should not happen after a status-1 parse, leaves the page
            // unchanged.
            if (readCardIntroduceModel != null) {
                // With empty text, the description and its title are hidden together.
                if (TextUtils.isEmpty(readCardIntroduceModel.getIntroduceText())) {
                    tvIntroduceTitle1.setVisibility(View.GONE);
                    tvIntroduceDesc.setVisibility(View.GONE);
                } else {
                    tvIntroduceTitle1.setVisibility(View.VISIBLE);
                    tvIntroduceDesc.setVisibility(View.VISIBLE);
                    tvIntroduceDesc.setText(readCardIntroduceModel.getIntroduceText());
                }

                // The share icon is visible only when there is a URL to share; the click handler
                // checks for it again.
                if (TextUtils.isEmpty(readCardIntroduceModel.getShareURL())) {
                    ivShare.setVisibility(View.GONE);
                } else {
                    ivShare.setVisibility(View.VISIBLE);
                }

                // The header lives inside the ListView, so hiding the list on an empty card list
                // also hides the header, and showNoData(true) takes over the head bar.
                if (CommClass.isEmptyList(readCardIntroduceModel.getReadCardList())) {
                    lvList.setVisibility(View.GONE);
                    showNoData(true);
                } else {
                    lvList.setVisibility(View.VISIBLE);
                    showNoData(false);
                    // The adapter gets the model's list reference, then is told to redraw.
                    adapter.setReadCardModels(readCardIntroduceModel.getReadCardList());
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no image behind the head bar, true switches to dark icons, a dark title and a dark
     * status-bar theme. false restores the white icons meant to sit over the header image.
     */
    private void showNoData(boolean isShow) {
        if (isShow) {
            btnReturnPlus.setImageResource(R.drawable.ic_return);
            tvTitle.setTextColor(0xff212732);
            ivShare.setImageResource(R.drawable.ic_share_black);
            vDividerHead.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
        } else {
            btnReturnPlus.setImageResource(R.drawable.btn_return_home);
            tvTitle.setTextColor(Color.WHITE);
            ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);
            vDividerHead.setVisibility(View.GONE);
            tvNoData.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
        }
    }

    private void showHelp(View v) {
        try {
            final Dialog helpDialog = new Dialog(getActivity(), R.style.comment_dialog);
            View view;
            // Only the left icon gets the left layout; any other view passed in gets the right
            // one. Night mode picks the matching variant.
            if (v.getId() == ivIntroduceLeft.getId()) {
                if (IsNightMode.equals("0")) {
                    view = getLayoutInflater().inflate(R.layout.frame_read_card_help_left, null);
                } else {
                    view = getLayoutInflater().inflate(R.layout.frame_read_card_help_left_night, null);
                }
            } else {
                if (IsNightMode.equals("0")) {
                    view = getLayoutInflater().inflate(R.layout.frame_read_card_help_right, null);
                } else {
                    view = getLayoutInflater().inflate(R.layout.frame_read_card_help_right_night, null);
                }
            }

            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpDialog.dismiss();
                }
            });

            helpDialog.setContentView(view);

            // The window attributes are read after setContentView, and both sizes are forced to
            // MATCH_PARENT so the help layout fills the screen.
            Window dialogWindow = helpDialog.getWindow();
            WindowManager.LayoutParams wl = dialogWindow.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(wl);

            // 添加动画
            dialogWindow.setWindowAnimations(R.style.pop_dialog_animation);

            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is published before the views exist, so an early getInstance caller can
        // reach a half-built activity.
        instance = this;
        initView();
        initData();
    }

    public void initData() {
        // Each load resets the list, refresh panel and share icon to hidden, so the failure paths
        // can rely on the list being GONE.
        lvList.setVisibility(View.GONE);
        layoutRelRefresh.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            // This sets the head bar for the current header position before any data arrives.
            updateHeaderUI();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getreadcardintroduce", true);
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // The status is read from org.json, but the full reply is then
                                // mapped by fastjson onto the model.
                                readCardIntroduceModel = JSON.parseObject(data, ReadCardIntroduceModel.class);
                                handler.sendEmptyMessage(1);
                            } else if (status == 10001) {
                                Message msg = new Message();
                                msg.what = 10001;
                                // The message is percent-decoded with Uri.decode before being
                                // shown.
                                msg.obj = Uri.decode(jsonObject.getString("message"));
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        } else {
                            handler.sendEmptyMessage(-2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        } else {
            // The offline path reproduces the handler's failure look immediately, without starting
            // a request.
            layout_rel_loading.setVisibility(View.GONE);
            layoutRelRefresh.setVisibility(View.VISIBLE);
            btnReturnPlus.setImageResource(R.drawable.ic_return);
            ivShare.setImageResource(R.drawable.ic_share_black);
            vDividerHead.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(Color.BLACK);
            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
            StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
        }
    }

    private void initView() {
        setUpdateStatusBarByNightMode(false);

        setContentView(R.layout.layout_read_card_introduce);
        // The root stops fitting system windows, so content draws under the status bar. The head
        // bar is padded by the status-bar height further down to make up for it.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        initBaseUI();
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layoutRelRefresh = this.findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = this.findViewById(R.id.btn_try_refresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) initData();
            }
        });
        txtTryRefresh = this.findViewById(R.id.txt_try_refresh);
        imgTryRefresh = this.findViewById(R.id.img_try_refresh);
        btnReturnPlus = this.findViewById(R.id.btn_return_plus);
        tvTitle = this.findViewById(R.id.tv_title);
        ivShare = this.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readCardIntroduceModel != null && !TextUtils.isEmpty(readCardIntroduceModel.getShareURL())) {
                    new UmShareUtil(getActivity()).shareUrl(readCardIntroduceModel.getShareTitle(), readCardIntroduceModel.getShareURL(), readCardIntroduceModel.getShareText());
                }
            }
        });
        tvNoData = this.findViewById(R.id.tv_no_data);
        rlNightFrame = this.findViewById(R.id.rl_night_frame);
        vDividerHead = this.findViewById(R.id.v_divider_head);
        lvList = this.findViewById(R.id.lv_list);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to appear.
        header = getLayoutInflater().inflate(R.layout.header_read_card_introduce, null);
        lvList.addHeaderView(header);
        ivBg = header.findViewById(R.id.iv_bg);
        tvIntroduceTitle1 = header.findViewById(R.id.tv_introduce_title_1);
        tvIntroduceDesc = header.findViewById(R.id.tv_introduce_desc);
        tvIntroduceTitle2 = header.findViewById(R.id.tv_introduce_title_2);
        ivIntroduceLeft = header.findViewById(R.id.iv_introduce_left);
        ivIntroduceLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp(v);
            }
        });
        ivIntroduceRight = header.findViewById(R.id.iv_introduce_right);
        ivIntroduceRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp(v);
            }
        });
        tvListText = header.findViewById(R.id.tv_list_text);

        adapter = new ReadCardAdapter(getActivity());
        lvList.setAdapter(adapter);

        // Every scroll callback recomputes the head-bar look, whatever the scroll state.
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeaderUI();
            }
        });

        // This pads the head bar by the status-bar height so its contents sit below the bar it now
        // overlaps.
        int statusBarHeight = CommClass.getStatusBarHeight(getApplicationContext());
        layoutRelHead.setPadding(0, statusBarHeight, 0, 0);

        setResourceByIsNightMode(IsNightMode);

        // The status-bar theme starts dark, and updateHeaderUI overrides it as loading and
        // scrolling proceed.
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
    }

    private void updateHeaderUI() {
        // The header's top is 0 when the list is at rest and grows negative as it scrolls up.
        // Before layout, both heights below can be 0, giving 0f/0 = NaN, which casts to an alpha
        // of 0.
        int scrolledY = header.getTop();
        MLog.i("onScroll", "scrolledY=" + scrolledY);
        // contentH is how far the header can move before the image bottom reaches the head bar.
        // For example, a 600 px image and a 150 px head give 450; a top of -225 gives 225/450*255
        // = 127.5, so alpha is 127. Past -450, the opaque colour and dark icons take over.
        int contentH = ivBg.getHeight() - layoutRelHead.getHeight();
        if (Math.abs(scrolledY) <= contentH) {
            btnReturnPlus.setImageResource(R.drawable.btn_return_home);
            ivShare.setImageResource(R.drawable.ic_read_card_introduce_share);
            tvTitle.setTextColor(Color.WHITE);
            vDividerHead.setVisibility(View.GONE);
            float readProgress = (float) Math.abs(scrolledY) / contentH * 255;
            layoutRelHead.setBackgroundColor(Color.argb((int) readProgress, 255, 255, 255));
            StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
        } else {
            btnReturnPlus.setImageResource(R.drawable.ic_return);
            ivShare.setImageResource(R.drawable.ic_share_black);
            vDividerHead.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(Color.BLACK);
            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
            StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" is day mode. Any other value shows the full-page night overlay frame.
        if (IsNightMode.equals("0")) {
            rlNightFrame.setVisibility(View.GONE);
        } else {
            rlNightFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared so it does not keep the destroyed activity reachable.
        instance = null;
        super.onDestroy();
    }
}
