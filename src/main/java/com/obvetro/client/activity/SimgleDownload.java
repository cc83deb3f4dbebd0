/*
 * Shows the single_download layout and offers two ways out, the return button and the back key,
 * which both go through closePage.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SimgleDownload extends ActivityBase {
    AutoAlphaImageButton btn_return;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_download);
        btn_return=(AutoAlphaImageButton) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                closePage();
            }
        });
    }

    public void closePage(){
        finish();
    }
    /**
     * Back finishes through closePage, and the key then also reaches super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
