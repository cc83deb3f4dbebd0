package com.obvetro.client.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class FaceRelativeLayout extends RelativeLayout {

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View pager = findViewById(R.id.vp_contains);
        EditText editText = findEditText(this);
        if (pager instanceof ViewPager && editText != null) {
            ((ViewPager) pager).setAdapter(EmojiLayout.createAdapter(getContext(), editText));
        }
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean hideFaceView() {
        View faceView = findViewById(R.id.ll_facechoose);
        if (faceView != null && faceView.getVisibility() == VISIBLE) {
            faceView.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void SetResourceByIsNightMode() {
        View faceView = findViewById(R.id.ll_facechoose);
        if (faceView != null && getContext() instanceof ActivityBase) {
            boolean night = "1".equals(((ActivityBase) getContext()).IsNightMode);
            faceView.setBackgroundColor(getResources().getColor(night ? R.color.color_emoji_bg_1 : R.color.color_emoji_bg));
        }
    }

    public void RecycleBitmap() {
        FaceConversionUtil.getInstace().RecycleBitmap();
    }
}
