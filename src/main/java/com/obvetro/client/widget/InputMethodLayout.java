package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InputMethodLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;
    private OnKeyboardChangedListener listener;
    private onKeyboardsChangeListener oldListener;

    public interface OnKeyboardChangedListener {
        void onKeyboardStateChanged(int state);
    }

    public interface onKeyboardsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public InputMethodLayout(Context context) {
        super(context);
    }

    public InputMethodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateListener(OnKeyboardChangedListener listener) {
        this.listener = listener;
    }

    public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
        oldListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || oldh == h || w != oldw) return;
        int state = h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE;
        if (listener != null) listener.onKeyboardStateChanged(state);
        if (oldListener != null) oldListener.onKeyBoardStateChange(state);
    }
}
