package com.obvetro.client.widget.fruit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvetro.client.model.ActionItem;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;

public class CirPopupWindow extends PopupWindow {
    private final Context context;
    private final LinearLayout layout;
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private boolean night;
    private boolean showAll = true;

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public CirPopupWindow(Context context) {
        super(context);
        this.context = context;
        layout = new LinearLayout(context);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        for (String title : new String[]{"赞", "评论"}) {
            ActionItem item = new ActionItem();
            item.mTitle = title;
            mActionItems.add(item);
        }
        render();
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setIsNightMode(String isNightMode) {
        night = "1".equals(isNightMode);
    }

    @Override
    public void update() {
        render();
        super.update();
    }

    public void showPopupWindow(View anchor, boolean canComment) {
        showAll = canComment;
        render();
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - layout.getMeasuredWidth(),
                location[1] + (anchor.getHeight() - layout.getMeasuredHeight()) / 2);
    }

    private void render() {
        layout.removeAllViews();
        layout.setBackgroundColor(night ? 0xFF2B2C30 : 0xFF4C5154);
        int padH = DensityUtil.dip2px(context, 16), padV = DensityUtil.dip2px(context, 8);
        for (int i = 0; i < mActionItems.size(); i++) {
            if (i > 0 && !showAll) break;
            final ActionItem item = mActionItems.get(i);
            final int position = i;
            TextView textView = new TextView(context);
            textView.setText(item.mTitle);
            textView.setTextColor(night ? 0xFF999999 : Color.WHITE);
            textView.setPadding(padH, padV, padH, padV);
            textView.setOnClickListener(v -> {
                dismiss();
                if (mItemClickListener != null) mItemClickListener.onItemClick(item, position);
            });
            layout.addView(textView);
        }
    }
}
