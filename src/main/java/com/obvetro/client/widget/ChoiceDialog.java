/*
 * A full-screen dialog whose views are inflated and wired in the constructor, so its text, icon,
 * checkbox and button setters work before show(). The style set with setDialogStyle is read in
 * show() to pick which of three button rows, or which of the edit and art content areas, are
 * visible. Every button click goes to one api OnChoiceDialogClickListener, which is the dialog
 * itself unless replaced. A false return dismisses the dialog and true keeps it open. The nested
 * two-button interface is wrapped in an adapter that returns false. The static showTishiDialog
 * helpers build and show a one-button dialog in one call.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

public class ChoiceDialog extends Dialog implements OnChoiceDialogClickListener
{

    /**
     * Read in show() to choose the visible areas, and in dismiss() to decide whether the soft
     * keyboard must be hidden.
     */
    public static enum DIALOG_STYLE
    {
        STYLE_DEFAULT, STYLE_TISHI, STYLE_VERTICAL, STYLE_EDIT, STYLE_ART;
    }

    private RelativeLayout layoutRelControl1;
    private RelativeLayout layoutRelControl2;
    private RelativeLayout layoutDialogContent1;
    private RelativeLayout layoutDialogContent2;
    private RelativeLayout layoutRelControl3;
    private RelativeLayout layoutRelDialog;
    private RelativeLayout layoutRel1;
    private RelativeLayout layoutRelDialogBg;
    private RelativeLayout layoutRelDialogLine1;
    private RelativeLayout layoutRelDialogLine2;
    private RelativeLayout layoutRelTishi;
    private TextView txtDialogTit;
    private TextView txtDialogDesc1;
    private TextView txtDialogDesc2;
    private EditText txtDialogEdit2;
    private TextView txtDialogTip;
    private TextView txtTishi;
    private TextView tvTip;
    private ImageView ivClose;
    private LinearLayout llCheckbox;
    private ImageView ivCheckbox;
    private TextView tvCheckboxText;
    private LinearLayout llContent;

    /**
     * Reads the selected flag that the checkbox row's click handler toggles, so it is false until
     * the row has been tapped an odd number of times.
     */
    public boolean isCheckBoxSelected()
    {
        return this.ivCheckbox.isSelected();
    }

    /**
     * Nothing else in this class makes the checkbox row visible, so callers that want the row must
     * call this.
     */
    public void setCheckBoxText(String text)
    {
        tvCheckboxText.setText(text);
        llCheckbox.setVisibility(View.VISIBLE);
    }

    public TextView getTvTip()
    {
        return tvTip;
    }

    private ImageView imgDialogIco2;
    private ImageView imageDelete;
    private Button btnDialogLeft;
    private Button btnDialogRight;
    private Button btnDialogCentre;
    private Button btnDialogTop;
    private Button btnDialogBottom;
    View view;

    /**
     * Takes effect only if set before show(), because show() reads it once per call to set
     * visibilities.
     */
    private DIALOG_STYLE dialog_style = DIALOG_STYLE.STYLE_DEFAULT;

    private ActivityBase activityBase;

    /**
     * The single receiver for all five buttons, read on each click, so replacing it after show()
     * also changes later clicks.
     */
    private com.obvetro.client.widget.api.OnChoiceDialogClickListener onChoiceDialogClickListener;

    /**
     * Uses the dialog itself as listener, and its three callbacks return false, so any button
     * press just closes the dialog.
     */
    public ChoiceDialog(final ActivityBase activityBase)
    {
        super(activityBase, R.style.comment_dialog);
        onChoiceDialogClickListener = this;
        this.activityBase = activityBase;
        initView();
    }

    /**
     * The listener's onLeftClick and onRightClick receive the edit field's current text, and
     * returning true from any callback keeps the dialog showing.
     */
    public ChoiceDialog(final ActivityBase activityBase, com.obvetro.client.widget.api.OnChoiceDialogClickListener listener)
    {
        super(activityBase, R.style.comment_dialog);
        onChoiceDialogClickListener = listener;
        this.activityBase = activityBase;
        initView();
    }

    public ChoiceDialog(ActivityBase activityBase, String IsNightMode)
    {

        super(activityBase, R.style.comment_dialog);
        onChoiceDialogClickListener = this;
        this.activityBase = activityBase;
        initView();
    }

    public ChoiceDialog(ActivityBase activityBase, String IsNightMode, com.obvetro.client.widget.api.OnChoiceDialogClickListener listener)
    {

        super(activityBase, R.style.comment_dialog);
        onChoiceDialogClickListener = listener;
        this.activityBase = activityBase;
        initView();
    }

    public void setDialogStyle(DIALOG_STYLE style)
    {
        this.dialog_style = style;
    }

    /**
     * Dialog runs this on the first show(), after the constructor has already built and wired the
     * view tree.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initWindowParams();
    }

    /**
     * MATCH_PARENT in both directions makes the dialog window fill the screen, with the inflated
     * layout placing its content inside it.
     */
    private void initWindowParams()
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    /**
     * Returns the inner content container, not the root view, so callers can add their own views
     * into the dialog body.
     */
    public View getContentView()
    {
        return llContent;
    }

    /**
     * Called from every constructor before onCreate, so all view fields are set once the object
     * exists.
     */
    private void initView()
    {

        view = getLayoutInflater().inflate(R.layout.framedialog, null);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        llContent = view.findViewById(R.id.ll_content);
        layoutRelDialog = (RelativeLayout) view.findViewById(R.id.layout_rel_dialog);
        layoutRelDialogBg = (RelativeLayout) view.findViewById(R.id.layout_rel_dialog_bg);
        layoutRelDialogLine2 = (RelativeLayout) view.findViewById(R.id.layout_rel_dialog_line2);
        layoutRelDialogLine1 = (RelativeLayout) view.findViewById(R.id.layout_rel_dialog_line1);
        layoutRelControl1 = (RelativeLayout) view.findViewById(R.id.layout_rel_control_1);
        layoutRelControl2 = (RelativeLayout) view.findViewById(R.id.layout_rel_control_2);
        layoutDialogContent1 = (RelativeLayout) view.findViewById(R.id.layout_dialog_content_1);
        layoutDialogContent2 = (RelativeLayout) view.findViewById(R.id.layout_dialog_content_2);
        layoutRelControl3 = (RelativeLayout) view.findViewById(R.id.layout_rel_control_3);
        btnDialogTop = (Button) view.findViewById(R.id.btn_dialog_top);
        btnDialogBottom = (Button) view.findViewById(R.id.btn_dialog_bottom);

        txtDialogTit = (TextView) view.findViewById(R.id.txt_dialog_tit);
        txtDialogDesc1 = (TextView) view.findViewById(R.id.txt_dialog_desc_1);
        txtDialogDesc2 = (TextView) view.findViewById(R.id.txt_dialog_desc_2);
        txtDialogEdit2 = (EditText) view.findViewById(R.id.txt_dialog_edit_2);
        imgDialogIco2 = (ImageView) view.findViewById(R.id.img_dialog_ico_2);

        btnDialogLeft = (Button) view.findViewById(R.id.btn_dialog_left);
        btnDialogRight = (Button) view.findViewById(R.id.btn_dialog_rgiht);
        btnDialogCentre = (Button) view.findViewById(R.id.btn_dialog_centre);

        layoutRel1 = (RelativeLayout) view.findViewById(R.id.layout_rel_1);

        imageDelete = (ImageView) view.findViewById(R.id.image_Delete);

        // Clearing the text fires the watcher below, which hides this icon again.
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                txtDialogEdit2.setText("");
            }
        });

        // Only afterTextChanged acts. The clear icon shows exactly when the field holds at least
        // one character, whether the text was typed or set in code.
        txtDialogEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!TextUtils.isEmpty(txtDialogEdit2.getText()))
                {
                    imageDelete.setVisibility(View.VISIBLE);
                }
                else
                {
                    imageDelete.setVisibility(View.GONE);
                }
            }
        });

        txtDialogTip = (TextView) view.findViewById(R.id.txt_dialog_tip);
        txtTishi = (TextView) view.findViewById(R.id.txt_tishi);
        layoutRelTishi = (RelativeLayout) view.findViewById(R.id.layout_rel_tishi);

        layoutRelDialog.setVisibility(View.VISIBLE);

        // The left and top buttons both call onLeftClick, and the right and bottom buttons both
        // call onRightClick, so a listener cannot tell the horizontal row from the vertical one.
        btnDialogLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // False dismisses and true leaves the dialog open, for example to keep an edit
                // dialog showing while its input is rejected.
                if (!onChoiceDialogClickListener.onLeftClick(txtDialogEdit2.getText().toString()))
                {
                    dismiss();
                }
            }
        });

        btnDialogCentre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The centre callback gets no text. As with the other buttons, false dismisses.
                if (!onChoiceDialogClickListener.onCentreClick())
                {
                    dismiss();
                }
            }
        });

        btnDialogRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (!onChoiceDialogClickListener.onRightClick(txtDialogEdit2.getText().toString()))
                {
                    dismiss();
                }
            }
        });

        btnDialogTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (!onChoiceDialogClickListener.onLeftClick(txtDialogEdit2.getText().toString()))
                {
                    dismiss();
                }
            }
        });

        btnDialogBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!onChoiceDialogClickListener.onRightClick(txtDialogEdit2.getText().toString()))
                {
                    dismiss();
                }
            }
        });

        // The tip line starts hidden, and setTip or setTipVisible bring it back.
        txtDialogTip.setVisibility(View.GONE);

        ivClose = view.findViewById(R.id.iv_close);

        llCheckbox = view.findViewById(R.id.ll_checkbox);

        ivCheckbox = view.findViewById(R.id.iv_checkbox);

        tvCheckboxText = view.findViewById(R.id.tv_checkbox_text);

        // The selection lives in the ImageView's selected flag, and the image is swapped right
        // after the toggle so picture and flag stay in step.
        llCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ivCheckbox.setSelected(!ivCheckbox.isSelected());
                if (ivCheckbox.isSelected())
                {
                    ivCheckbox.setImageResource(R.drawable.ic_check_selected);
                }
                else
                {
                    ivCheckbox.setImageResource(R.drawable.ic_check);
                }
            }
        });
    }

    /**
     * The click listener is attached only when showing. Hiding the icon leaves any listener set
     * earlier in place.
     */
    public void showClose(boolean show, View.OnClickListener onClickListener)
    {
        if (show)
        {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(onClickListener);
        }
        else
            ivClose.setVisibility(View.GONE);
    }

    /**
     * Set texts before calling this. An empty title or first description is hidden here, and
     * nothing in this class makes them visible again.
     */
    @Override
    public void show()
    {
        if (TextUtils.isEmpty(txtDialogTit.getText()))
        {
            txtDialogTit.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(txtDialogDesc1.getText()))
        {
            layoutDialogContent1.setVisibility(View.GONE);
        }
        // STYLE_DEFAULT shows only the first control row, STYLE_TISHI only the second and
        // STYLE_VERTICAL only the third. STYLE_EDIT and STYLE_ART leave the control rows as they
        // are and change the content areas instead.
        switch (dialog_style)
        {
            case STYLE_DEFAULT:
                layoutRelControl1.setVisibility(View.VISIBLE);
                layoutRelControl2.setVisibility(View.GONE);
                layoutRelControl3.setVisibility(View.GONE);
                break;

            case STYLE_TISHI:
                layoutRelControl2.setVisibility(View.VISIBLE);
                layoutRelControl1.setVisibility(View.GONE);
                layoutRelControl3.setVisibility(View.GONE);
                break;

            case STYLE_VERTICAL:
                layoutRelControl2.setVisibility(View.GONE);
                layoutRelControl1.setVisibility(View.GONE);
                layoutRelControl3.setVisibility(View.VISIBLE);
                break;

            case STYLE_EDIT:

                // Replaces the first block with the second content area and focuses the field so
                // typing can start at once. The keyboard this brings up is closed in dismiss().
                layoutRel1.setVisibility(View.GONE);
                layoutDialogContent2.setVisibility(View.VISIBLE);
                txtDialogEdit2.requestFocus();

                break;
            // Reuses the second content area without its edit field and hides the first
            // description block.
            case STYLE_ART:
                layoutDialogContent2.setVisibility(View.VISIBLE);
                layoutDialogContent1.setVisibility(View.GONE);
                txtDialogEdit2.setVisibility(View.GONE);
                break;
        }

        super.show();
    }

    /**
     * The button handlers all end here, so the keyboard opened for STYLE_EDIT is hidden before the
     * window goes away.
     */
    @Override
    public void dismiss()
    {
        if (dialog_style == DIALOG_STYLE.STYLE_EDIT)
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtDialogEdit2.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public void setTopTextColor(int color)
    {
        btnDialogTop.setTextColor(color);
    }

    public void setBottomTextColor(int color)
    {
        btnDialogBottom.setTextColor(color);
    }

    public void setTopText(String str)
    {
        btnDialogTop.setText(str);
    }

    public void setBottomText(String str)
    {
        btnDialogBottom.setText(str);
    }

    /**
     * Each text setter returns the view it changed so callers can style it further, as
     * showTishiDialog does with setTextColor.
     */
    public Button setRightText(String str)
    {
        btnDialogRight.setText(str);
        return btnDialogRight;
    }

    public Button setLeftText(String str)
    {
        btnDialogLeft.setText(str);
        return btnDialogLeft;
    }

    public Button setCentreText(String str)
    {
        btnDialogCentre.setText(str);
        return btnDialogCentre;
    }

    /**
     * With a String argument this overload is chosen over Dialog's setTitle(CharSequence), so the
     * text goes to the layout's title view, not the window title.
     */
    public TextView setTitle(String str)
    {
        txtDialogTit.setText(str);
        return txtDialogTit;
    }

    public TextView setContentText1(String str)
    {
        txtDialogDesc1.setText(str);
        return txtDialogDesc1;
    }

    public TextView setContentText2(String str)
    {
        txtDialogDesc2.setText(str);
        return txtDialogDesc2;
    }

    public ImageView setIcon(int imgId)
    {
        imgDialogIco2.setImageResource(imgId);
        return imgDialogIco2;
    }

    public EditText setEditTextHint(String str)
    {
        txtDialogEdit2.setHint(str);
        return txtDialogEdit2;
    }

    public TextView getTxtDialogTit()
    {
        return txtDialogTit;
    }

    public TextView getTxtDialogDesc1()
    {
        return txtDialogDesc1;
    }

    public TextView getTxtDialogDesc2()
    {
        return txtDialogDesc2;
    }

    public EditText getTxtDialogEdit2()
    {
        return txtDialogEdit2;
    }

    public Button getBtnDialogLeft()
    {
        return btnDialogLeft;
    }

    public Button getBtnDialogRight()
    {
        return btnDialogRight;
    }

    public Button getBtnDialogCentre()
    {
        return btnDialogCentre;
    }

    public void setOnChoiceDialogClickListener(com.obvetro.client.widget.api.OnChoiceDialogClickListener listener)
    {
        onChoiceDialogClickListener = listener;
    }

    /** Two-button callbacks; the dialog closes after either. Implement the two buttons, or callBack for both. */
    public interface OnChoiceDialogClickListener {
        /**
         * The flag passed on is false for the left button and true for the right.
         */
        default void onLeftButtonClicked() { callBack(false); }

        default void onRightButtonClicked() { callBack(true); }

        default void callBack(boolean isRight) { }
    }

    /**
     * Because the listener is the nested interface type, the call below resolves to the wrapping
     * setter, not the api one.
     */
    public ChoiceDialog(ActivityBase activityBase, String IsNightMode, OnChoiceDialogClickListener listener)
    {
        this(activityBase, IsNightMode);
        setOnChoiceDialogClickListener(listener);
    }

    /**
     * Every callback of the wrapper returns false, so each click closes the dialog. Top and left
     * reach onLeftButtonClicked, bottom and right reach onRightButtonClicked, and the centre
     * button reaches nothing of the caller.
     */
    public void setOnChoiceDialogClickListener(OnChoiceDialogClickListener listener)
    {
        onChoiceDialogClickListener = new com.obvetro.client.widget.api.OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String text) { listener.onLeftButtonClicked(); return false; }

            @Override
            public boolean onRightClick(String text) { listener.onRightButtonClicked(); return false; }

            @Override
            public boolean onCentreClick() { return false; }
        };
    }

    /**
     * Builds, styles and shows a one-button STYLE_TISHI dialog, leaving the dialog itself as
     * listener so the centre button only closes it. The returned dialog is already showing.
     */
    public static ChoiceDialog showTishiDialog(ActivityBase activityBase, String IsNightMode, String title, String content, String action)
    {
        ChoiceDialog dialog = new ChoiceDialog(activityBase, IsNightMode);
        dialog.setTitle(title);
        dialog.setContentText1(content);
        dialog.setCentreText(action);
        dialog.setDialogStyle(DIALOG_STYLE.STYLE_TISHI);
        dialog.show();
        return dialog;
    }

    public static ChoiceDialog showTishiDialog(ActivityBase activityBase, String IsNightMode, String title, String content, String action,
            int color)
    {
        ChoiceDialog dialog = new ChoiceDialog(activityBase, IsNightMode);
        dialog.setTitle(title);
        dialog.setContentText1(content);
        // Colours the centre button through the Button that setCentreText returns.
        dialog.setCentreText(action).setTextColor(color);
        dialog.setDialogStyle(DIALOG_STYLE.STYLE_TISHI);
        dialog.show();
        return dialog;
    }

    /**
     * 显示消息提示对话框
     */
    public static void showTishiDialog2(ActivityBase activityBase, String IsNightMode, String content, String centreText)
    {
        // Unlike showTishiDialog, this uses a fixed title and returns nothing, so the caller keeps
        // no handle to the dialog.
        ChoiceDialog msgDialog = new ChoiceDialog(activityBase, IsNightMode);
        msgDialog.setTitle("操作提示");
        msgDialog.setContentText1(content);
        msgDialog.setCentreText(centreText);
        msgDialog.setDialogStyle(DIALOG_STYLE.STYLE_TISHI);
        msgDialog.show();
    }

    /**
     * These default callbacks all return false, which makes closing on any button the default
     * behaviour.
     */
    @Override
    public boolean onCentreClick()
    {
        return false;
    }

    @Override
    public boolean onLeftClick(String editContent)
    {
        return false;
    }

    @Override
    public boolean onRightClick(String editContent)
    {
        return false;
    }

    /**
     * 显示提示信息
     */
    public void ShowTiShi(String msg, int delay)
    {
        try
        {
            // Posts the hide on the text view after delay milliseconds without cancelling earlier
            // posts. With delay 3000 at time 0 and again at time 2000, the first hide still fires
            // at 3000, one second into the second message.
            txtTishi.setVisibility(View.VISIBLE);
            txtTishi.setText(msg);
            txtTishi.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    txtTishi.setVisibility(View.GONE);
                }
            }, delay);

        }
        catch (Exception e)
        {
            // A failure is only printed and the caller is not told.
            e.printStackTrace();
        }

    }

    private OnCustomizeDialogOnKeyBackListener onCustomizeDialogOnKeyBackListener;

    public void setOnCustomizeDialogOnKeyBackListener(OnCustomizeDialogOnKeyBackListener listener)
    {
        onCustomizeDialogOnKeyBackListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The listener is told of the back press, but the event still goes on to Dialog's own
        // handling, so the default back response is not replaced.
        if (keyCode == KeyEvent.KEYCODE_BACK && onCustomizeDialogOnKeyBackListener != null)
        {
            onCustomizeDialogOnKeyBackListener.onKeyBackDeal();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null or empty text hides the tip line rather than showing it blank.
     */
    public void setTip(String tip)
    {
        if (this.txtDialogTip != null)
        {
            if (TextUtils.isEmpty(tip))
                this.txtDialogTip.setVisibility(View.GONE);
            else
            {
                this.txtDialogTip.setText(tip);
                this.txtDialogTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and leaves the current
     * text unchanged.
     */
    public void setTipVisible(int vis)
    {
        if (this.txtDialogTip != null)
        {
            this.txtDialogTip.setVisibility(vis);
        }
    }
}
