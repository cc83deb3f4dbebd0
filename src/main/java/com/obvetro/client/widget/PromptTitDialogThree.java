/*
 * Shows a full-screen popup with an optional title, two item buttons and a cancel button, and
 * reports taps to an OnPromptThreeDialogClickListener. A style value given to the constructor can
 * hide the second item. Colours come from the "IsNightMode" setting and are reapplied on every
 * show(), and the title row is hidden when its text is empty. Every button handler checks the
 * listener for null and then dismisses.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;

/***
 * 带标题的弹出框，可自定义标题和按钮内容
 * 适用于三个按钮的切换
 */
public class PromptTitDialogThree extends Dialog {
	//点击的监听
	private OnPromptThreeDialogClickListener listener;
	/**
	 * Tapping this layout closes the dialog without a listener callback.
	 */
	private RelativeLayout rlAll;
	private RelativeLayout rlSub;
	private TextView txtTitle;
	private View viewLine1;
	private Button btnItemOne;
	private View viewLine2;
	private Button btnItemTwo;
	private View lineCancel;
	private Button btnCancel;

    private View view;
	/**
	 * Rewritten by setDialogIsNightMode each time it runs, so it always holds the latest read.
	 */
	private String IsNightMode="0";
    //显示几个item
	private int dialogStyle = 0;


	public PromptTitDialogThree(Context context, OnPromptThreeDialogClickListener listener) {
        super(context, R.style.comment_dialog);
        this.listener = listener;

        initView();
    }

	/**
	 * dialogStyle is read only once, in initView, so it can only be set here. A value of 1 hides
	 * the second item and its divider.
	 */
	public PromptTitDialogThree(Context context, OnPromptThreeDialogClickListener listener,int dialogStyle) {
		super(context, R.style.comment_dialog);
		this.listener = listener;
		this.dialogStyle = dialogStyle;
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
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        view = getLayoutInflater().inflate(R.layout.framepop_three, null);
        IsNightMode = SettingHelper.getInstance().ReadItem("IsNightMode");
		rlAll = (RelativeLayout) view.findViewById(R.id.rlAll);
		rlSub = (RelativeLayout) view.findViewById(R.id.rlSub);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		viewLine1 = view.findViewById(R.id.viewLine1);
		btnItemOne = (Button) view.findViewById(R.id.btnItemOne);
		viewLine2 = view.findViewById(R.id.viewLine2);
		btnItemTwo = (Button) view.findViewById(R.id.btnItemTwo);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		lineCancel = view.findViewById(R.id.lineCancel);

		rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptTitDialogThree.this.dismiss();
            }
        });

		btnItemOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// A null listener still gives a working popup; each button then just closes it.
				if(listener != null) {
					listener.onBtnOneClick();
				}
            	PromptTitDialogThree.this.dismiss();
            }
        });

		btnItemTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onBtnTwoClick();
				}
				PromptTitDialogThree.this.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancelClick();
				}
				PromptTitDialogThree.this.dismiss();
			}
		});

		// Only 1 changes anything; any other value leaves the layout's own visibility for the
		// second item.
		if(dialogStyle == 1){
			viewLine2.setVisibility(View.GONE);
			btnItemTwo.setVisibility(View.GONE);
		}

		setDialogIsNightMode();
    }

	/**
	 * 设置TItle
	 * @param strTit
     */
	public void setTitle(String strTit) {
		// This String overload is chosen over Dialog.setTitle(CharSequence) for String arguments,
		// so the text goes to txtTitle. A null is ignored and the earlier text is kept.
		try {
			if (strTit != null) {
				txtTitle.setText(strTit);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 设置按钮一
	 * @param strTit
     */
	public void setBtnItemOneContentOne(String strTit) {
		try {
			// Null leaves the current button text; the second-item setter follows the same rule.
			if (strTit != null) {
				btnItemOne.setText(strTit);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮二
	 * @param strTit
     */
	public void setBtnItemTwoContent(String strTit){
		try {
			if(strTit != null){
				btnItemTwo.setText(strTit);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setDialogIsNightMode()
    {
		// Reads the setting on each call instead of trusting the cache. Both branches set the same
		// seven properties, so each call fully replaces the previous palette.
		IsNightMode = SettingHelper.getInstance().ReadItem("IsNightMode");
    	if (IsNightMode.equals("0")) {
			txtTitle.setTextColor(Color.parseColor("#999999"));
			viewLine1.setBackgroundColor(Color.parseColor("#dddddd"));
			viewLine2.setBackgroundColor(Color.parseColor("#dddddd"));
			lineCancel.setBackgroundColor(Color.parseColor("#ececec"));
        	rlSub.setBackgroundColor(Color.parseColor("#ffffff"));
        	btnCancel.setBackgroundColor(Color.parseColor("#ffffff"));
			btnCancel.setTextColor(Color.parseColor("#000000"));
		}
    	else {
			txtTitle.setTextColor(Color.parseColor("#666666"));
			viewLine1.setBackgroundColor(Color.parseColor("#464648"));
			viewLine2.setBackgroundColor(Color.parseColor("#464648"));
			lineCancel.setBackgroundColor(Color.parseColor("#1e1e21"));
			rlSub.setBackgroundColor(Color.parseColor("#2b2c30"));
			btnCancel.setBackgroundColor(Color.parseColor("#2b2c30"));
			btnCancel.setTextColor(Color.parseColor("#666666"));
		}
    }
    
    @Override
    public void show() {
    	try{
			// Recolours on every show, so a mode change made while the dialog was hidden is
			// applied.
			setDialogIsNightMode();
			// An unset or empty title hides the title row, so a title-less dialog shows no blank
			// row.
			if(TextUtils.isEmpty(txtTitle.getText().toString())) {
				txtTitle.setVisibility(View.GONE);
			}else{
				txtTitle.setVisibility(View.VISIBLE);
			}
			super.show();
		}catch (Exception e){
    		// If anything above throws, super.show() is skipped and the dialog does not appear;
    		// only the stack trace is printed.
    		e.printStackTrace();
		}
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
