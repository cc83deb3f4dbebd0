package com.obvetro.client.widget.bubble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.obvetro.client.widget.bubble.view.HighLightView;

import java.util.ArrayList;
import java.util.List;

public class HighLight {
    private final Context context;
    private final List<ViewPosInfo> viewRects = new ArrayList<>();
    private final List<OnClickCallback> clickCallbacks = new ArrayList<>();
    private boolean shadow = true;
    private int maskColor = 0xCC000000;
    private HighLightView hightLightView;

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class ViewPosInfo {
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public View contentView;
        public OnPosCallback onPosCallback;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    public HighLight(Context context) {
        this.context = context;
    }

    private ViewGroup getAnchor() {
        return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        View view = getAnchor().findViewById(viewId);
        if (view == null) return this;
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.view = view;
        info.onPosCallback = onPosCallback;
        info.rectF = new RectF();
        info.marginInfo = new MarginInfo();
        viewRects.add(info);
        return this;
    }

    public HighLight addClickCallback(OnClickCallback callback) {
        clickCallbacks.add(callback);
        return this;
    }

    public HighLight shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public void updateInfo() {
        ViewGroup anchor = getAnchor();
        for (ViewPosInfo info : viewRects) {
            Rect rect = new Rect();
            info.view.getDrawingRect(rect);
            anchor.offsetDescendantRectToMyCoords(info.view, rect);
            info.rectF.set(rect);
            info.onPosCallback.getPos(anchor.getWidth() - info.rectF.right,
                    anchor.getHeight() - info.rectF.bottom, info.rectF, info.marginInfo);
        }
    }

    public HighLight show() {
        if (hightLightView != null) return this;
        ViewGroup anchor = getAnchor();
        updateInfo();
        hightLightView = new HighLightView(context, this, maskColor, shadow, viewRects);
        hightLightView.setOnClickListener(v -> {
            remove();
            for (OnClickCallback callback : clickCallbacks) callback.onClick();
        });
        anchor.addView(hightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public HighLight remove() {
        if (hightLightView != null) {
            ViewGroup parent = (ViewGroup) hightLightView.getParent();
            if (parent != null) parent.removeView(hightLightView);
            hightLightView = null;
        }
        return this;
    }
}
