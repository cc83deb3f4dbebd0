// Stand-in for Android-PickerView: a bottom panel with a header (Cancel/OK bar, or the caller's layout) above a row of NumberPicker wheels, shown in a dialog or in a given decor view.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout root;
    protected final LinearLayout wheels;
    private ViewGroup decorView;
    private Dialog dialog;
    private OnDismissListener onDismissListener;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, ViewGroup decorView, int bgColor, int titleBgColor, int cancelColor, int submitColor) {
        this.context = context;
        this.decorView = decorView;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);
        if (layoutRes != 0) {
            View header = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(header);
            if (customListener != null) customListener.customLayout(header);
        } else {
            RelativeLayout bar = new RelativeLayout(context);
            int id = context.getResources().getIdentifier("rv_topbar", "id", context.getPackageName());
            if (id != 0) bar.setId(id);
            bar.setBackgroundColor(titleBgColor);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            TextView cancel = button("Cancel", cancelColor, pad, v -> dismiss());
            TextView submit = button("OK", submitColor, pad, v -> {
                returnData();
                dismiss();
            });
            RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            right.addRule(RelativeLayout.ALIGN_PARENT_END);
            bar.addView(cancel);
            bar.addView(submit, right);
            root.addView(bar);
        }
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
    }

    private TextView button(String text, int color, int pad, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }

    protected NumberPicker addWheel(String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && !label.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.DKGRAY);
            wheels.addView(text);
        }
        return picker;
    }

    protected static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        if (values.length > 0) picker.setDisplayedValues(values);
        picker.setVisibility(values.length > 0 ? View.VISIBLE : View.GONE);
    }

    public abstract void returnData();

    public ViewGroup getDialogContainerLayout() {
        return root;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show() {
        if (root.getParent() != null) return;
        if (decorView != null) {
            decorView.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            ((ViewGroup) root.getParent()).removeView(root);
            dialog = null;
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        }
    }
}
