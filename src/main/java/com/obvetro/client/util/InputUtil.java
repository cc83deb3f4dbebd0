package com.obvetro.client.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

/**
 * A one-line input bar (R.id.et_input and R.id.tv_commit) at the bottom of the activity over a dim
 * layer; the keyboard opens with it. A tap on the dim layer or hindLoadFailFrame closes it.
 */
public class InputUtil {
    private static final String TAG_INPUT_FRAME = "InputUtil.frame";

    public static View showInputFrame(ActivityBase activity) {
        hindLoadFailFrame(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        boolean night = "1".equals(activity.IsNightMode);
        int pad = DensityUtil.dip2px(activity, 10);

        FrameLayout frame = new FrameLayout(activity);
        frame.setTag(TAG_INPUT_FRAME);
        frame.setBackgroundColor(0x66000000);
        frame.setOnClickListener(v -> hindLoadFailFrame(activity));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(night ? 0xFF1B1B1B : Color.WHITE);
        bar.setClickable(true);

        EditText etInput = new EditText(activity);
        etInput.setId(R.id.et_input);
        etInput.setTextSize(15);
        etInput.setTextColor(night ? 0xFF8A8A8A : 0xFF333333);
        etInput.setHintTextColor(0xFF999999);
        etInput.setMaxLines(4);
        bar.addView(etInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView tvCommit = new TextView(activity);
        tvCommit.setId(R.id.tv_commit);
        tvCommit.setText("发送");
        tvCommit.setTextSize(15);
        tvCommit.setTextColor(0xFF2C8CF0);
        tvCommit.setPadding(pad, pad, 0, pad);
        bar.addView(tvCommit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        etInput.requestFocus();
        etInput.post(() -> ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT));
        return frame;
    }

    public static void hindLoadFailFrame(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View frame = content == null ? null : content.findViewWithTag(TAG_INPUT_FRAME);
        if (frame == null) {
            return;
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(frame.getWindowToken(), 0);
        content.removeView(frame);
    }
}
