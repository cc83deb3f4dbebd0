/*
 * Builds a full-screen share sheet whose rows appear only for the actions a caller registers.
 * Builder stores an introduction text and one Runnable per action, and build passes the builder
 * itself to the private constructor. On creation the dialog inflates its layout, binds views and
 * click handlers with ButterKnife and sizes the window. It then hides every row whose Runnable is
 * null, and shows placeholder views for three of them. Each row click runs its Runnable and
 * dismisses the dialog; the cancel buttons cancel it.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class CustomShareDialog606  extends Dialog {
    /**
     * The dialog keeps the builder rather than copying its values, so registrations made after
     * build but before onCreate are still used. onCreate reads them once, while the click handlers
     * read the Runnable at click time.
     */
    private Builder builder;

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.ll_weixin)
    LinearLayout llWeixin;
    @BindView(R.id.iv_weixin_circle)
    ImageView ivWeixinCircle;
    @BindView(R.id.tv_weixin_circle)
    TextView tvWeixinCircle;
    @BindView(R.id.ll_weixin_circle)
    LinearLayout llWeixinCircle;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.iv_sina)
    ImageView ivSina;
    @BindView(R.id.tv_sina)
    TextView tvSina;
    @BindView(R.id.ll_sina)
    LinearLayout llSina;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.ll_copy)
    LinearLayout llCopy;
    @BindView(R.id.iv_friend)
    ImageView ivFriend;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.ll_friend)
    LinearLayout llFriend;
    @BindView(R.id.iv_report)
    ImageView ivReport;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.ll_report)
    LinearLayout llReport;
    @BindView(R.id.ll_qzone)
    LinearLayout llQzone;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.placeholder1)
    View placeholder1;
    @BindView(R.id.placeholder2)
    View placeholder2;
    @BindView(R.id.placeholder3)
    View placeholder3;

    /**
     * Every register method returns the builder for chaining. An action left unregistered stays
     * null, which hides its row.
     */
    public static class Builder {
        private String introduction;
        private Runnable shareToWeixinRunnable;
        private Runnable shareToWeixinCircleRunnable;
        private Runnable shareToQQRunnable;
        private Runnable shareToQzoneRunnable;
        private Runnable shareToSinaRunnable;
        private Runnable copyRunnable;
        private Runnable shareToFriendRunnable;
        private Runnable reportRunnable;
        private ActivityBase activityBase;

        public Builder(ActivityBase activityBase) {
            this.activityBase = activityBase;
        }

        public Builder registerReportRunnable(Runnable reportRunnable) {
            this.reportRunnable = reportRunnable;
            return this;
        }

        /**
         * A null or empty text hides the introduction view instead of showing it empty.
         */
        public Builder registerIntroduction(String text) {
            this.introduction = text;
            return this;
        }

        public Builder registerShareToWeixin(Runnable runnable) {
            this.shareToWeixinRunnable = runnable;
            return this;
        }

        public Builder registerShareToWeixinCirlce(Runnable runnable) {
            this.shareToWeixinCircleRunnable = runnable;
            return this;
        }

        public Builder registerShareToQQ(Runnable runnable) {
            this.shareToQQRunnable = runnable;
            return this;
        }

        public Builder registerShareToQzone(Runnable runnable) {
            this.shareToQzoneRunnable = runnable;
            return this;
        }
        public Builder registerShareToSina(Runnable runnable) {
            this.shareToSinaRunnable = runnable;
            return this;
        }

        public Builder registerCopy(Runnable runnable) {
            this.copyRunnable = runnable;
            return this;
        }

        public Builder registerShareToFriend(Runnable runnable) {
            this.shareToFriendRunnable = runnable;
            return this;
        }


        /**
         * 创建 Dialog
         */
        public CustomShareDialog606 build() {
            // This is the only way to create the dialog, since the constructor is private; it does
            // not show the dialog.
            final CustomShareDialog606 dialog = new CustomShareDialog606(activityBase, this);

            return dialog;
        }

    }

        /**
         * initView has to run before initData, because ButterKnife.bind inside initView fills the
         * fields that initData changes.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();

            initData();
    }

    private void initData() {
            try {
                if(!TextUtils.isEmpty(builder.introduction)){
                    tvIntroduction.setText(builder.introduction);
                }else {
                    tvIntroduction.setVisibility(View.GONE);
                }

                // Each share row is hidden when its action was not registered. A GONE view cannot
                // be clicked, so the handlers below run only for actions that were registered at
                // onCreate.
                if(builder.shareToWeixinRunnable==null){
                    llWeixin.setVisibility(View.GONE);
                }

                if(builder.shareToWeixinCircleRunnable==null){
                    llWeixinCircle.setVisibility(View.GONE);
                }

                if(builder.shareToQQRunnable==null){
                    llQq.setVisibility(View.GONE);
                }
                if(builder.shareToQzoneRunnable==null){
                    llQzone.setVisibility(View.GONE);
                }
                if(builder.shareToSinaRunnable==null){
                    llSina.setVisibility(View.GONE);
                }
                // Only the copy, friend and report rows swap in a placeholder when hidden:
                // placeholder1, placeholder2 and placeholder3 respectively. The share rows above
                // are simply removed.
                if(builder.copyRunnable==null){
                    llCopy.setVisibility(View.GONE);
                    placeholder1.setVisibility(View.VISIBLE);
                }
                if(builder.shareToFriendRunnable==null){
                    llFriend.setVisibility(View.GONE);
                    placeholder2.setVisibility(View.VISIBLE);
                }
                if(builder.reportRunnable==null){
                    llReport.setVisibility(View.GONE);
                    placeholder3.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
    }

    private void initView() {
        setContentView(R.layout.layout_share_give_book);
        // Binding against the dialog also wires the @OnClick methods below, including btn_cancel1,
        // which has no field of its own.
        ButterKnife.bind(this);
        initWindowParams();
    }
        private void initWindowParams() {
            Window window = getWindow();
            // The window animation is set first. MATCH_PARENT in both directions with centred
            // gravity makes the window fill the screen.
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
    }
        private CustomShareDialog606(ActivityBase activity, Builder builder) {
            // Uses the comment_dialog theme. The builder is only stored here, and all view work
            // waits for onCreate.
            super(activity, R.style.comment_dialog);
            this.builder = builder;

        }

        @OnClick(R.id.ll_weixin)
        public void onLlWeixinClicked() {
            // Runs the registered action and then dismisses; this row is visible, and so
            // clickable, only when the Runnable was set at onCreate.
            builder.shareToWeixinRunnable.run();
            dismiss();
        }

        @OnClick(R.id.ll_report)
        public void onLlReportClicked() {
            // Same pattern as the share rows: the report row exists on screen only if
            // registerReportRunnable supplied a Runnable.
            builder.reportRunnable.run();
            dismiss();
        }

        @OnClick(R.id.ll_weixin_circle)
        public void onLlWeixinCircleClicked() {
                builder.shareToWeixinCircleRunnable.run();
                dismiss();
        }

        @OnClick(R.id.ll_qq)
        public void onLlQqClicked() {
            builder.shareToQQRunnable.run();
            dismiss();
        }

        @OnClick(R.id.ll_qzone)
        public void onLlQzoneClicked() {
            builder.shareToQzoneRunnable.run();
            dismiss();
        }

        @OnClick(R.id.ll_sina)
        public void onLlSinaClicked() {
            builder.shareToSinaRunnable.run();
            dismiss();
        }

        @OnClick(R.id.ll_copy)
        public void onLlCopyClicked() {
            // The copy action runs before dismissal, so it executes while the dialog is still
            // showing.
            builder.copyRunnable.run();
            dismiss();
        }

        @OnClick(R.id.ll_friend)
        public void onLlFriendClicked() {
           builder.shareToFriendRunnable.run();
            dismiss();
        }

        /**
         * Both cancel buttons call cancel rather than dismiss, so a cancel listener on the dialog
         * fires, unlike the action rows, which only dismiss.
         */
        @OnClick({R.id.btn_cancel, R.id.btn_cancel1})
        public void onBtnCancelClicked() {
        cancel();
    }



}
