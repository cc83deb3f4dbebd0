/*
 * Shows a menu of help topics. After super.onCreate it re-reads IsNightMode through sh.ReadItem to
 * pick the day or night layout, then wires five rows and a back button. Row 0 opens
 * SplashWebWriteIntroducNew with isFromOther set to true, and the other four open WebWriteUseHelp
 * with a "pageno" string. All setup sits in one try block, so an exception stops the remaining
 * wiring and is only printed.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShowWebCutHelp extends ActivityBase {

    RelativeLayout relativeLayout_help_0;
    RelativeLayout relativeLayout_help_1;
    RelativeLayout relativeLayout_help_2;
    RelativeLayout relativeLayout_help_3;
    RelativeLayout relativeLayout_help_4;
    ImageButton btn_Back;
    TextView txtDescriptit3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae="ShowWebCutHelp";
        super.onCreate(savedInstanceState);
        try {
            // IsNightMode is read again here instead of keeping the value left by super.onCreate,
            // and it selects between the "0" and "1" layouts.
            IsNightMode = sh.ReadItem("IsNightMode");
            if (IsNightMode.equals("0")) {
                setContentView(R.layout.showwebcuthelps);
            } else if (IsNightMode.equals("1")) {
                setContentView(R.layout.showwebcuthelps_1);
            }
            initBaseUI();
            //初始化
            relativeLayout_help_0 = (RelativeLayout) findViewById(R.id.relativeLayout_help_0);
            relativeLayout_help_1 = (RelativeLayout) findViewById(R.id.relativeLayout_help_1);
            relativeLayout_help_2 = (RelativeLayout) findViewById(R.id.relativeLayout_help_2);
            relativeLayout_help_3 = (RelativeLayout) findViewById(R.id.relativeLayout_help_3);
            relativeLayout_help_4 = (RelativeLayout) findViewById(R.id.relativeLayout_help_4);
            btn_Back = (ImageButton) findViewById(R.id.btn_return);

            // Row 0 opens an intro screen instead of a numbered help page, and marks the launch
            // with isFromOther.
            relativeLayout_help_0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(ShowWebCutHelp.this, SplashWebWriteIntroducNew.class);
                    intent.putExtra("isFromOther", true);
                    startActivity(intent);
                }
            });

            relativeLayout_help_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent itent = new Intent();
                    itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "1");
                    startActivity(itent);
                }
            });

            relativeLayout_help_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent itent = new Intent();
                    itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "2");
                    startActivity(itent);
                }
            });

            // Row 3 sends pageno "4" and row 4 sends "3", so row order and page numbers do not
            // match. Keep this mapping if the rows are reordered.
            relativeLayout_help_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent itent = new Intent();
                    itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "4");
                    startActivity(itent);
                }
            });

            relativeLayout_help_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent itent = new Intent();
                    itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
                    itent.putExtra("pageno", "3");
                    startActivity(itent);
                }
            });

            //返回按钮
            btn_Back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ClosePage();
                }
            });

            txtDescriptit3 = (TextView) findViewById(R.id.descriptit_3);

            // On displays 480 pixels wide or narrower, the descriptit_3 text is replaced with a
            // version broken over two lines.
            if (this.getWindowManager().getDefaultDisplay().getWidth() <= 480) {
                txtDescriptit3.setText("5.点击“复制链接”后，摘手不工作\n怎么办？");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭界面
     */
    private void ClosePage() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the page and still passes the key on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ClosePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
