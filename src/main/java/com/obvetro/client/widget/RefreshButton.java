package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class RefreshButton extends AppCompatButton {
    private OnInnerClickListener innerListener;
    private OnClickListener outerListener;

    public interface OnInnerClickListener {
        boolean onClick(View v);
    }

    public RefreshButton(Context context) {
        super(context);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInnerOnClickListener(OnInnerClickListener listener) {
        innerListener = listener;
        setOnClickListener(outerListener);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        outerListener = l;
        super.setOnClickListener(v -> {
            if (innerListener != null && innerListener.onClick(v)) return;
            if (outerListener != null) outerListener.onClick(v);
        });
    }
}
