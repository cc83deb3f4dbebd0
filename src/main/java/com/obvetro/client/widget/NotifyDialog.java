/*
 * Shows a modal notice dialog with a title, an optional clickable article line, body text and a
 * confirm button. The constructor inflates and looks up every view, so the setters work before
 * show; onCreate then attaches that prebuilt view and sizes the window to fill the screen. The
 * static helpers create, fill and show a dialog in one call. Touching outside does not cancel it,
 * and onKeyDown consumes no key, so within this class the confirm button is the only path that
 * dismisses it.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class NotifyDialog extends Dialog {

    View view;
    private Button btnGotIt;
    private LinearLayout lineContent;
    private View divider1;
    private TextView tvTitle, tvCnt1, tvCnt2;
    private ActivityBase activityBase;

    private OnGotItListener onGotItListener;
    private OnToArticleListener onToArticleListener;


    public interface OnToArticleListener {
        void onclick();
    }

    public interface OnGotItListener {
        void onGotIt();
    }

    public NotifyDialog(ActivityBase context) {
        super(context, R.style.progress_dialog);
        this.activityBase = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Runs in the constructor, before onCreate, so callers can fill the views right after
        // construction.
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initWindowParams();
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // These constants equal WindowManager's MATCH_PARENT, since both inherit it from
        // ViewGroup.LayoutParams.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }


    private void initView() {
        view = getLayoutInflater().inflate(R.layout.layout_dialog_tip_notify, null);

        lineContent = view.findViewById(R.id.line_content);
        tvTitle = view.findViewById(R.id.tv_title);
        divider1 = view.findViewById(R.id.divider1);
        tvCnt1 = view.findViewById(R.id.tv_cnt1);
        tvCnt2 = view.findViewById(R.id.tv_cnt2);
        btnGotIt = view.findViewById(R.id.btn_got_it);
        // The article line stays hidden unless setTvCnt1 receives non-empty text, so it is only
        // clickable when shown.
        tvCnt1.setVisibility(View.GONE);
        tvCnt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onToArticleListener != null) {
                    onToArticleListener.onclick();
                }
            }
        });
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGotItListener != null) {
                    onGotItListener.onGotIt();
                }
                // Dismisses after the listener runs, whether or not a listener is set.
                dismiss();
            }
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    public TextView setTvCnt1(String txt) {
        if (TextUtils.isEmpty(txt)) {
            tvCnt1.setVisibility(View.GONE);
        } else {
            // The prefix is five characters, so the span from index 5 colours only the supplied
            // title; for "ABC" the length is 8 and the span covers 5 to 8.
            SpannableString spannableString = new SpannableString("文章标题：" + txt);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#33659E"));
            spannableString.setSpan(colorSpan, 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvCnt1.setText(spannableString);
            tvCnt1.setVisibility(View.VISIBLE);
        }
        return tvCnt1;
    }

    public TextView setTvCnt2(String txt) {
        tvCnt2.setText(txt);
        return tvCnt2;
    }

    public TextView setTvTitle(String txt) {
        tvTitle.setText(txt);
        return tvTitle;
    }

    public Button setBtnGotItText(String txt) {
        btnGotIt.setText(txt);
        return btnGotIt;
    }


    public static NotifyDialog showNoticeNotifyDialog(ActivityBase context, String title, String content1, String content2, String okBtnStr, int textColor) {
        NotifyDialog dialog = new NotifyDialog(context);
        dialog.setTvTitle(title);
        dialog.setTvCnt1(content1);
        dialog.setTvCnt2(content2);
        // The button is returned so its text colour can be set in the same chain.
        dialog.setBtnGotItText(okBtnStr).setTextColor(textColor);
        dialog.show();
        return dialog;
    }

    /**
     * Omits the article line, which keeps the GONE state set in initView.
     */
    public static NotifyDialog showNoticeNotifyDialog(ActivityBase context, String title, String content2, String btnGotItText, int textColor) {
        NotifyDialog dialog = new NotifyDialog(context);
        dialog.setTvTitle(title);
        dialog.setTvCnt2(content2);
        dialog.setBtnGotItText(btnGotItText).setTextColor(textColor);
        dialog.show();
        return dialog;
    }

    public void setOnToArticleListener(OnToArticleListener onToArticleListener) {
        this.onToArticleListener = onToArticleListener;
    }

    public void setOnGotItListener(OnGotItListener onGotItListener) {
        this.onGotItListener = onGotItListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event ) {
        // Returns false without calling super, so the dialog's default key handling, including
        // back, is skipped.
        return false;
    }
}
