/*
 * Lets the user pick one of two reading styles for the library, shows which one is active, and
 * keeps the choice per user. onCreate inflates and binds the layout and applies day or night
 * colors. It then loads this user's stored style, defaulting to 2 when nothing is stored. A tap on
 * either option goes through setReadStyle, which refreshes the selection, writes the value under a
 * key built from the user ID, posts an EventModel and closes the screen. updateStyleButtonUI turns
 * readStyle and the night-mode flag into the selection states and the colors of the two option
 * labels.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.StatManager;

import org.greenrobot.eventbus.EventBus;

public class LibraryReadStyleActivity extends ActivityBase {
    @BindView(R.id.tit_text)
    TextView titText;
    @BindView(R.id.iv_style_word)
    ImageView ivStyleWord;

    @BindView(R.id.tv_style_word)
    TextView tvStyleWord;

    @BindView(R.id.ll_style_word)
    LinearLayout llStyleWord;

    @BindView(R.id.iv_style_word_img)
    ImageView ivStyleWordImg;

    @BindView(R.id.tv_style_word_img)
    TextView tvStyleWordImg;

    @BindView(R.id.ll_style_word_img)
    LinearLayout llStyleWordImg;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @BindView(R.id.iv_selector_word_img)
    ImageView ivSelectorWordImg;

    @BindView(R.id.iv_selector_word)
    ImageView ivSelectorWord;
    //1为文字模式，2为图片模式
    private int readStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData and updateStyleButtonUI touch the bound views,
        // which stay null until ButterKnife.bind.
        initView();
        initData();
    }

    private void initData() {
        try {
            // The key includes userID, so each user keeps a separate style. A non-numeric stored
            // value makes parseInt throw. The catch then skips updateStyleButtonUI and readStyle
            // stays 0, so neither option is marked.
            String readStyleStr = sh.ReadItem("myLibraryReadStyle_" + this.userID);
            if (TextUtils.isEmpty(readStyleStr)) {
                readStyle = 2;
            } else {
                readStyle = Integer.parseInt(readStyleStr);
            }
            updateStyleButtonUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The layout must be set before binding, since bind looks the views up in the window
        // content.
        setContentView(R.layout.layout_library_read_style);
        ButterKnife.bind(this);
        initBaseUI();
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This runs before initData, while readStyle is still 0, so the updateStyleButtonUI call
        // inside it changes nothing. initData repeats that call once the stored style is known.
        setResourceByIsNightMode(IsNightMode);
    }

    @OnClick(R.id.ll_style_word_img)
    public void onLlStyleWordImgClicked() {
        StatManager.INSTANCE.statClick("a1-p15-b1");
        setReadStyle(2);
    }

    @OnClick(R.id.ll_style_word)
    public void onLlStyleWordClicked() {
        StatManager.INSTANCE.statClick("a1-p15-b2");
        setReadStyle(1);
    }

    private void setReadStyle(int readStyle) {
        try {
            // Tapping the option that is already active returns here, so nothing is written, no
            // event is posted and the screen stays open.
            if (this.readStyle == readStyle) {
                return;
            }
            this.readStyle = readStyle;
            updateStyleButtonUI();
            // The new value is stored before the event is posted, so the stored setting already
            // holds it when the event goes out. For example, picking the word option stores "1".
            sh.WriteItem("myLibraryReadStyle_" + this.userID, Integer.toString(readStyle));
            EventBus.getDefault().post(new EventModel(14));
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateStyleButtonUI() {
        try {
            // Only 1 and 2 are handled, and any other value leaves selection states and label
            // colors as they were. The active label gets the fixed highlight color, and the other
            // label gets the title color for the current mode, with "0" meaning day.
            switch (readStyle) {
                case 1:
                    ivSelectorWord.setSelected(true);
                    tvStyleWord.setSelected(true);
                    ivSelectorWordImg.setSelected(false);
                    tvStyleWordImg.setSelected(false);
                    tvStyleWord.setTextColor(0xff11d16d);
                    if (IsNightMode.equals("0"))
                        tvStyleWordImg.setTextColor(getResources().getColor(R.color.color_head_title));
                    else
                        tvStyleWordImg.setTextColor(getResources().getColor(R.color.color_head_title_1));

                    break;
                case 2:
                    ivSelectorWord.setSelected(false);
                    tvStyleWord.setSelected(false);
                    ivSelectorWordImg.setSelected(true);
                    tvStyleWordImg.setSelected(true);
                    if (IsNightMode.equals("0"))
                        tvStyleWord.setTextColor(getResources().getColor(R.color.color_head_title));
                    else
                        tvStyleWord.setTextColor(getResources().getColor(R.color.color_head_title_1));
                    tvStyleWordImg.setTextColor(0xff11d16d);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        try {
            if (isNightMode.equals("0")) {// 白天
                llContent.setBackgroundColor(getResources().getColor(R.color.color_container_bg));
                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                tvTip.setTextColor(getResources().getColor(R.color.color_head_title));
                ivSelectorWord.setImageResource(R.drawable.selector_recharge);
            } else {
                llContent.setBackgroundColor(getResources().getColor(R.color.color_container_bg_1));
                titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvTip.setTextColor(getResources().getColor(R.color.color_head_title_1));
                ivSelectorWord.setImageResource(R.drawable.selector_recharge_1);
            }
            // The label colors depend on the mode, so the selection is redrawn after every mode
            // switch.
            updateStyleButtonUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getStatCode() {
        // The click codes sent from this class share this prefix.
        return "a1-p15";
    }
}
