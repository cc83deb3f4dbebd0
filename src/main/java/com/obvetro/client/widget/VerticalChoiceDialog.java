/*
 * Builds a centred dialog with a title, two optional description lines and three stacked buttons.
 * Each button tap goes to an OnChoiceClickListener and then dismisses the dialog. The layout is
 * inflated in the constructor, so the text and colour setters can be called before show().
 * onCreate only attaches that view and sizes the window to 70% of the display width. The class
 * implements the listener itself with no-op methods, but both constructors overwrite the field, so
 * the one-argument constructor leaves it null. Its buttons then only dismiss until
 * setOnChoiceClickListener is called.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.api.OnChoiceClickListener;

public class VerticalChoiceDialog extends Dialog implements OnChoiceClickListener {

    private Button btnDialogFirst; // 首选按钮
    private Button btnDialogSecond;   //次选按钮
    private View contentView;// 显示内容view
    private TextView txtDialogTit;          //标题
    private TextView txtDialogDesc;      //描述文字    
    private Button btnDialogThird;
    private TextView txtDialogDesc2;

    /**
     * The initialiser points at this dialog, but each constructor assigns its argument over it, so
     * the field can be null; every click handler checks for that.
     */
    private OnChoiceClickListener onChoiceClickListener = this;  // 选项点击事件
    public VerticalChoiceDialog(ActivityBase context,OnChoiceClickListener onChoiceClickListener) {
        super(context, R.style.comment_dialog);
        this.onChoiceClickListener = onChoiceClickListener;
        // Taps outside the window are ignored, so the dialog closes through its buttons.
        this.setCanceledOnTouchOutside(false);
        // Inflating here instead of in onCreate makes the views available to the setters right
        // after construction.
        this.initView();
    }
    public void setOnChoiceClickListener(OnChoiceClickListener onChoiceClickListener){
        this.onChoiceClickListener = onChoiceClickListener;
    }
    public void setDescriptionEnabled(boolean flag){
    	// Toggles only the first description line. setDescription also changes this visibility,
    	// based on whether its text is empty.
    	if (flag) {
    		txtDialogDesc.setVisibility(View.VISIBLE);
		}else {
			txtDialogDesc.setVisibility(View.GONE);
		}
    }
    public VerticalChoiceDialog(ActivityBase context) {
        this(context, null);
    }

    /**
     * 初始化View信息
     */
    private void initView(){
    	// Any exception is printed, which leaves the remaining view fields null.
    	try {
            contentView = this.getLayoutInflater().inflate(R.layout.frameverticaldialog, null);
            txtDialogTit = (TextView) contentView.findViewById(R.id.txt_dialog_tit);
            txtDialogDesc = (TextView) contentView.findViewById(R.id.txt_dialog_desc);
            btnDialogFirst = (Button) contentView.findViewById(R.id.btn_dialog_first);
            btnDialogSecond = (Button) contentView.findViewById(R.id.btn_dialog_second);
            btnDialogThird = (Button) contentView.findViewById(R.id.btn_dialog_third);
            txtDialogDesc2 = (TextView) contentView.findViewById(R.id.txt_dialog_desc2);

            btnDialogFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's boolean result is not read; the dialog is dismissed after
                    // every tap.
                    if(VerticalChoiceDialog.this.onChoiceClickListener != null){
                        VerticalChoiceDialog.this.onChoiceClickListener.onFirstClick();
                    }
                    VerticalChoiceDialog.this.dismiss();
                }
            });
            btnDialogSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(VerticalChoiceDialog.this.onChoiceClickListener != null){
                        VerticalChoiceDialog.this.onChoiceClickListener.onSecondClick();
                    }
                    VerticalChoiceDialog.this.dismiss();
                }
            });
            btnDialogThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(VerticalChoiceDialog.this.onChoiceClickListener != null){
                        VerticalChoiceDialog.this.onChoiceClickListener.onThirdClick();
                    }
                    VerticalChoiceDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置首选操作按钮的文字
     * @param firstText 文字
     */
    public void setFirstButtonText(String firstText){
        // This setter and the other button setters have no null check, so they rely on initView
        // having bound the buttons.
        btnDialogFirst.setText(firstText);
    }

    /**
     * 设置次选操作按钮的文字
     */
    public void setSecondButtonText(String secondText){
        btnDialogSecond.setText(secondText);
    }

    /**
     * 设置第三项操作按钮的文字
     *
     * @param thiredText 文字
     */
    public void setThirdButtonText(String thiredText){
        btnDialogThird.setText(thiredText);
    }

    /**
     * 设置首选操作按钮的文字颜色
     * @param color
     */
    public void setFirstButtonColor(int color) {
        btnDialogFirst.setTextColor(color);
    }

    /**
     * 设置首选按钮的字体
     * @param typeface
     */
    public void setFirstButtonTypeface(Typeface typeface) {
        btnDialogFirst.setTypeface(typeface);
    }

    /**
     * 设置次选按钮的文字颜色
     * @param color
     */
    public void setSecondButtonColor(int color) {
        btnDialogSecond.setTextColor(color);
    }

    /**
     * 设置第三项字体颜色
     * @param color
     */
    public void setThirdButtonColor(int color){
        btnDialogThird.setTextColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加显示内容
        setContentView(contentView);
        /**
         * 设置窗口显示的参数
         */
        initWindowParams();
    }

    /**
     * 初始化窗口显示的参数
     */
    private void initWindowParams(){
        // The width is 70% of the default display width, so 1080 px gives 756 px. Height is left
        // as the existing window attributes give it.
        Window window = this.getWindow();
        Display d = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params = window
                .getAttributes();
        params.width = (int) (d.getWidth() * 0.7);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    @Override
    public boolean onFirstClick() {
        // Default no-op used while the dialog is its own listener; the click handlers ignore the
        // returned value.
        return false;
    }

    @Override
    public boolean onSecondClick() {
        return false;
    }

    @Override
    public boolean onThirdClick() {
        return false;
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(String title){
        // The null check covers the case where initView failed before binding the title.
        if(null != txtDialogTit){
            txtDialogTit.setText(title);
        }
    }

    public void setTitleColor(int color){
        if(null != txtDialogTit){
            txtDialogTit.setTextColor(color);
        }
    }

    /**
     * 设置描述
     * @param desc
     */
    public void setDescription(String desc){
        if(null != txtDialogDesc){
            // Empty or null text hides the line so no blank gap is left; otherwise the text is set
            // and the line is shown.
            if(TextUtils.isEmpty(desc)){
                txtDialogDesc.setVisibility(View.GONE);
            }else{
                txtDialogDesc.setText(desc);
                txtDialogDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDescriptionColor(int color){
        if(null != txtDialogDesc){
            txtDialogDesc.setTextColor(color);
        }
    }
    /**
     * 设置第二段描述
     * @param desc
     */
    public void setDescription2(String desc){
        if(null != txtDialogDesc2){
            // Follows the same rule as the first description: empty or null text hides the second
            // line.
            if(TextUtils.isEmpty(desc)){
                txtDialogDesc2.setVisibility(View.GONE);
            }else{
                txtDialogDesc2.setText(desc);
                txtDialogDesc2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exposes the second description view so callers can style it beyond the provided setters.
     */
    public TextView getTxtDialogDesc2() {
        return txtDialogDesc2;
    }

    public void setDescriptionColor2(int color){
        if(null != txtDialogDesc2){
            txtDialogDesc2.setTextColor(color);
        }
    }




}
