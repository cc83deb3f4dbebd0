/*
 * Shows a full-screen, non-cancelable dialog that confirms a VIP purchase. It is filled from a
 * Model holding the paid amount, the VIP type text, optional next and due dates, a bubble flag and
 * an optional action button. onCreate first inflates the layout and looks up the views, then fills
 * them from the model, then reports a page view with the model's stat and parent codes. Model
 * values are set through its constructors and fluent setters before the dialog is created.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;

import java.util.Date;

/**
 * VIP购买成功弹窗
 */
public class BuyVipSuccessDialog extends Dialog {

    private ImageView ivClose;
    private TextView tvAmount;
    private TextView tvType;
    private TextView tvDueTime;
    private TextView tvTip;
    private RelativeLayout rlBubble;
    private ActivityBase activityBase;
    private Model model;
    private TextView tvNextTime;
    private LinearLayout llNextTime;
    private LinearLayout llDueTime;
    private TextView tvLock;

    public BuyVipSuccessDialog(ActivityBase context, Model model) {
        super(context, R.style.comment_dialog);
        this.activityBase = context;
        this.model = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes to the views it looks up; statCode and
        // parentCode stay null unless set on the model.
        initView();
        initData();
        StatManager.INSTANCE.statPage(model.statCode, model.parentCode);
    }

    private void initData() {
        try {
            // Back presses cannot dismiss the dialog; only the close icon or the action button
            // does.
            setCancelable(false);
            rlBubble.setVisibility(model.showBubble ? View.VISIBLE : View.GONE);
            ivClose.setOnClickListener(v -> dismiss());
            // The amount gets a yen sign prefix and is formatted by the shared decimalFormat4.
            tvAmount.setText("\u00A5" + CommClass.decimalFormat4.format(model.account));
            tvType.setText(model.type);
            // The tip is assembled piece by piece so that the three quoted page names carry the
            // same color span while the connecting text stays plain.
            tvTip.setText("如果遇到VIP功能使用有问题，可在“");
            tvTip.append(TextColorSpan.getTextSpan("我的", 0xFF494F5A, null));
            tvTip.append("”和“");
            tvTip.append(TextColorSpan.getTextSpan("个图VIP", 0xFF494F5A, null));
            tvTip.append("”页面点击“");
            tvTip.append(TextColorSpan.getTextSpan("客服", 0xFF494F5A, null));
            tvTip.append("”随时联系我们！");

            tvLock = findViewById(R.id.tv_lock);
            // Times are epoch milliseconds; zero or below hides the row, and the four-argument
            // constructor passes -1 for nextTime, so that row stays hidden there.
            if (model.nextTime > 0) {
                llNextTime.setVisibility(View.VISIBLE);
                tvNextTime.setText(CommClass.sdf_ymd.format(new Date(model.nextTime)));
            } else {
                llNextTime.setVisibility(View.GONE);
            }

            if (model.dueTime > 0) {
                llDueTime.setVisibility(View.VISIBLE);
                tvDueTime.setText(CommClass.sdf_ymd.format(new Date(model.dueTime)));
            } else {
                llDueTime.setVisibility(View.GONE);
            }

            // The button appears only for non-empty text; a click runs the optional callback first
            // and then dismisses.
            if (!TextUtils.isEmpty(model.buttonText)) {
                tvLock.setText(model.buttonText);
                tvLock.setVisibility(View.VISIBLE);
                tvLock.setOnClickListener(v -> {
                    if (model.buttonOnClick != null) model.buttonOnClick.onClick(v);
                    dismiss();
                });
            } else {
                tvLock.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_buy_vip_success);
        initWindowParams();
        rlBubble = findViewById(R.id.rl_bubble);
        ivClose = findViewById(R.id.iv_close);
        tvAmount = findViewById(R.id.tv_amount);
        tvType = findViewById(R.id.tv_type);
        tvDueTime = findViewById(R.id.tv_due_time);
        tvTip = findViewById(R.id.tv_tip);
        llNextTime = findViewById(R.id.ll_next_time);
        tvNextTime = findViewById(R.id.tv_next_time);
        llDueTime = findViewById(R.id.ll_due_time);
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window fills the screen in both dimensions, with its content centered.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
    }

    /**
     * No setters exist besides the two fluent ones, which return the same Model for chaining; the
     * enclosing dialog reads its private fields directly.
     */
    public static class Model {
        private double account;
        private String type;
        private long nextTime;
        private long dueTime;
        private boolean showBubble;
        private String parentCode;
        private String statCode;
        private String buttonText;
        private View.OnClickListener buttonOnClick;

        /**
         * Shorthand without a next time or button: nextTime becomes -1 and buttonText null, so
         * both the next-time row and the button stay hidden.
         */
        public Model(double account, String type, long dueTime, boolean showBubble) {
            this(account, type, -1, dueTime, showBubble, null, null);
        }

        public Model(double account, String type, long nextTime, long dueTime, boolean showBubble) {
            this(account, type, nextTime, dueTime, showBubble, null, null);
        }

        /**
         * @param dueTime      有效期
         * @param buttonText   按钮文字
         * @param buttonOnClick 按钮点击
         */
        public Model(double account, String type, long nextTime, long dueTime, boolean showBubble, String buttonText, View.OnClickListener buttonOnClick) {
            this.account = account;
            this.type = type;
            this.dueTime = dueTime;
            this.showBubble = showBubble;
            this.nextTime = nextTime;
            this.buttonText = buttonText;
            this.buttonOnClick = buttonOnClick;
        }

        public Model setParentCode(String parentCode) {
            this.parentCode = parentCode;
            return this;
        }

        public Model setStatCode(String statCode) {
            this.statCode = statCode;
            return this;
        }
    }
}
