/*
 * A bottom-style menu dialog whose option rows, colors and listener are gathered by the nested
 * Builder and turned into views in one pass. The constructor inflates the layout and looks up the
 * option container, divider and cancel view. The Builder's setters only record values until
 * build() calls buildView(), which applies day or night colors, wires click handlers and inflates
 * one row per stored option. onCreate then stretches the window to the full screen. Clicks reach
 * the listener with a zero-based option index, or -1 for cancel.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The nested Builder fills it in by writing these private fields directly.
 */
public class BottomMenuDialog extends Dialog {
    private LinearLayout vgOption;
    private View divider;
    private TextView cancel;

    /**
     * Options are kept in the order they were added, and that order becomes the position passed to
     * the listener.
     */
    private List<OptionModel> optionList = new ArrayList<>();

    /**
     * When this is null, buildView attaches no click handlers, so neither the rows nor the cancel
     * view respond.
     */
    private OnOptionClickListener onOptionClickListener;

    /**
     * Views are looked up right after setContentView, so the cancel view already exists when
     * Builder.setCancelText changes its text.
     */
    public BottomMenuDialog(Context context) {
        super(context, R.style.comment_dialog);
        setContentView(R.layout.dialog_bottom_menu);
        vgOption = findViewById(R.id.vg_option);
        divider = findViewById(R.id.divider);
        cancel = findViewById(R.id.cancel);
    }

    /**
     * "0" selects day colors and "1" night colors; any other value skips both branches, and the
     * layout's own colors stay.
     */
    private String IsNightMode = "0";
    /**
     * This is only read in buildView, so changing it after build() has no effect.
     */
    private boolean clickOutsideDismiss = false;
    private int cancelTextColor = 0xFF494F5A;
    private int cancelTextNightColor = 0xFF666666;
    private int optionNightColor = 0xFF2B2C30;
    private final int dividerNightColor = 0xFF1E1E21;
    private final int lineNightColor = 0xFF464648;

    /**
     * 在弹出框dismiss状态下初始化设置
     */
    public void buildView() {
        if (IsNightMode.equals("0")) {
            cancel.setTextColor(cancelTextColor);
            vgOption.setBackgroundColor(0xFFFFFFFF);
            cancel.setBackgroundColor(0xFFFFFFFF);
        } else if (IsNightMode.equals("1")) {
            cancel.setTextColor(cancelTextNightColor);
            vgOption.setBackgroundColor(optionNightColor);
            cancel.setBackgroundColor(optionNightColor);
            divider.setBackgroundColor(dividerNightColor);
        }
        // The content view fills the window because onCreate sets both dimensions to MATCH_PARENT,
        // so a click anywhere not taken by a child view dismisses the dialog.
        if (clickOutsideDismiss) {
            findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Cancel dismisses first and then reports position -1 with the cancel view's current text;
        // the listener's return value is ignored here.
        if (onOptionClickListener != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onOptionClickListener.onOptionClick(-1, cancel.getText().toString());
                }
            });
        }
        // Rows are appended to vgOption without clearing it, so each call to buildView adds
        // another full set.
        for(int i = 0; i < optionList.size(); i++){
            final OptionModel optionModel = optionList.get(i);
            View view = View.inflate(getContext(), R.layout.item_dialog_bottom_menu, null);
            TextView textView = view.findViewById(R.id.item_option);
            View item_line = view.findViewById(R.id.item_line);
            textView.setText(optionModel.getOptionTitle());
            if (IsNightMode.equals("0")) {
                textView.setTextColor(optionModel.getTextColor());
            } else if (IsNightMode.equals("1")) {
                textView.setTextColor(optionModel.getTextNightClolor());
                item_line.setBackgroundColor(lineNightColor);
            }
            if (onOptionClickListener != null) {
                // The index is copied into a final local so each anonymous listener keeps its own
                // position; the third added option reports 2.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike cancel, an option closes the dialog only when the listener
                        // returns true, so the listener can keep the menu open.
                        if(onOptionClickListener.onOptionClick(index, optionModel.getOptionTitle())) {
                            dismiss();
                        }
                    }
                });
            }
            vgOption.addView(view);
        }
    }

    /**
     * This runs when the dialog is first shown, after build(). The window is made full width and
     * height and centered, so the content view covers the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
    }

    public interface OnOptionClickListener {
        boolean onOptionClick(int position, String option);
    }

    /**
     * Holds one row's title and its day and night text colors, which start at the same values as
     * the cancel text defaults.
     */
    private static class OptionModel {
        private String optionTitle;
        private int TextColor = 0xFF494F5A;
        private int TextNightClolor = 0xFF666666;

        public String getOptionTitle() {
            return optionTitle;
        }

        public void setOptionTitle(String optionTitle) {
            this.optionTitle = optionTitle;
        }

        public int getTextColor() {
            return TextColor;
        }

        public void setTextColor(int textColor) {
            TextColor = textColor;
        }

        public int getTextNightClolor() {
            return TextNightClolor;
        }

        public void setTextNightClolor(int textNightClolor) {
            TextNightClolor = textNightClolor;
        }
    }

    public static class Builder {
        private BottomMenuDialog bottomMenuDialog;

        public Builder(Context context) {
            bottomMenuDialog = new BottomMenuDialog(context);
        }
        public static Builder create(Context context) {
            return new Builder(context);
        }
        public Builder addOption(String option) {
            OptionModel optionModel = new OptionModel();
            optionModel.setOptionTitle(option);
            bottomMenuDialog.optionList.add(optionModel);
            return this;
        }
        /**
         * The one color is used for both day and night text.
         */
        public Builder addOption(String option, int color) {
            OptionModel optionModel = new OptionModel();
            optionModel.setOptionTitle(option);
            optionModel.setTextColor(color);
            optionModel.setTextNightClolor(color);
            bottomMenuDialog.optionList.add(optionModel);
            return this;
        }
        /**
         * color is the day text color and color2 is the night text color.
         */
        public Builder addOption(String option, int color, int color2) {
            OptionModel optionModel = new OptionModel();
            optionModel.setOptionTitle(option);
            optionModel.setTextColor(color);
            optionModel.setTextNightClolor(color2);
            bottomMenuDialog.optionList.add(optionModel);
            return this;
        }
        public Builder setIsNightMode(String IsNightMode) {
            bottomMenuDialog.IsNightMode = IsNightMode;
            return this;
        }
        public Builder setOnOptionClickListener(OnOptionClickListener onOptionClickListener){
            bottomMenuDialog.onOptionClickListener = onOptionClickListener;
            return this;
        }
        public Builder setCancelTextColor(int color) {
            bottomMenuDialog.cancelTextColor = color;
            return this;
        }
        public Builder setCancelTextNightColor(int color) {
            bottomMenuDialog.cancelTextNightColor = color;
            return this;
        }
        public Builder setOptionNightColor(int color) {
            bottomMenuDialog.optionNightColor = color;
            return this;
        }
        public Builder setClickOutsideDismiss(boolean clickOutsideDismiss) {
            bottomMenuDialog.clickOutsideDismiss = clickOutsideDismiss;
            return this;
        }
        /**
         * This writes straight to the view, so unlike the other setters it still takes effect
         * after build().
         */
        public Builder setCancelText(String cancelText) {
            bottomMenuDialog.cancel.setText(cancelText);
            return this;
        }
        /**
         * Colors, mode, listener and outside-click settings made after this call are not applied,
         * because buildView reads them only once.
         */
        public BottomMenuDialog build() {
            bottomMenuDialog.buildView();
            return bottomMenuDialog;
        }
    }
}
