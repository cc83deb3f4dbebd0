/*
 * Shows a full-screen, animated popup with a title, a confirm button and a cancel button, and
 * sends taps to an OnPromptTitDialogClickListener. Two extra constructors wrap
 * OnPromptClickListener or EventListener into that interface and delegate to the main constructor.
 * The views are inflated and coloured in the constructor. show() reads the "IsNightMode" setting
 * again and recolours only when it differs from the cached value. Tapping layout_rel_pop_tit
 * closes the dialog without any callback.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

public class PromptTitDialog extends Dialog {
    private View view;
    private RelativeLayout layout_rel_pop_tit;
    private Button btn_confirm_pop_tit;
    private TextView txt_pop_tit;
	private Button btn_cancel_pop_tit;
	private RelativeLayout layout_pop_confirm_tit;
	private OnPromptTitDialogClickListener onPromptTitDialogClickListener;
	private View lineCancel;
	private RelativeLayout layout_rel_pop_line_tit;
	
	/**
	 * Cached setting value; initView overwrites it before the first colouring, and show() compares
	 * against it.
	 */
	private String IsNightMode="0";
	
    /**
     * Both button handlers call this listener with no null check, so it must be non-null.
     */
    public PromptTitDialog(Context context, OnPromptTitDialogClickListener onPromptTitDialogClickListener) {
        super(context, R.style.comment_dialog);
        this.onPromptTitDialogClickListener = onPromptTitDialogClickListener;

        initView();
    }

    /** Confirm and cancel as onOK and onCancel. */
    public interface OnPromptClickListener {
        void onOK();

        void onCancel();
    }

    /** Confirm is onClickOpenButton, cancel is popDissmiss; the other two aren't called here. */
    public interface EventListener {
        void popDissmiss();

        void onClickCloseFloatAD();

        void onClickSearchContent();

        void onClickOpenButton();
    }

    public PromptTitDialog(Context context, OnPromptClickListener listener) {
        // Adapts the two-method listener: confirm calls onOK and cancel calls onCancel. The
        // captured listener must be non-null when a button is tapped.
        this(context, new OnPromptTitDialogClickListener() {
            @Override
            public void onConfirmClick() { listener.onOK(); }

            @Override
            public void onCancelClick() { listener.onCancel(); }
        });
    }

    public PromptTitDialog(Context context, EventListener listener) {
        // Only onClickOpenButton and popDissmiss are reachable through this adapter.
        this(context, new OnPromptTitDialogClickListener() {
            @Override
            public void onConfirmClick() { listener.onClickOpenButton(); }

            @Override
            public void onCancelClick() { listener.popDissmiss(); }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        
        initWindowParams();
    }

    private void initWindowParams() {
        Window window = getWindow();
        // Sets the enter/exit animation on the window before the size attributes are applied.
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        view = getLayoutInflater().inflate(R.layout.framepoptit, null);
        // The setting is read before the views are found, so SetDialogIsNightMode at the end of
        // initView uses the current value.
        IsNightMode = SettingHelper.getInstance().ReadItem("IsNightMode");
        layout_rel_pop_tit = (RelativeLayout) view.findViewById(R.id.layout_rel_pop_tit);
        layout_pop_confirm_tit = (RelativeLayout) view.findViewById(R.id.layout_pop_confirm_tit);
        layout_rel_pop_line_tit = (RelativeLayout) view.findViewById(R.id.layout_rel_pop_line_tit);
        btn_confirm_pop_tit = (Button) view.findViewById(R.id.btn_Pop_confirm_tit);
        btn_cancel_pop_tit = (Button) view.findViewById(R.id.btn_Pop_cancel_tit);
        txt_pop_tit = (TextView) view.findViewById(R.id.txt_Pop_tit);
       
        // Kept hidden until SetDialogIsNightMode makes it visible.
        layout_rel_pop_tit.setVisibility(View.GONE);
        lineCancel=view.findViewById(R.id.lineCancel);
        layout_rel_pop_tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling onCancelClick, so a tap here notifies neither callback.
                PromptTitDialog.this.dismiss();
            }
        });

        btn_confirm_pop_tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The callback runs before dismiss(), so it still sees the dialog as showing.
            	onPromptTitDialogClickListener.onConfirmClick();
            	PromptTitDialog.this.dismiss();
            }
        });
        
        btn_cancel_pop_tit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
								
				onPromptTitDialogClickListener.onCancelClick();
				PromptTitDialog.this.dismiss();
				
			}
		});

        SetDialogIsNightMode();
    }

   

    /**
     * Returns the title view so callers can change it further.
     */
    public TextView setPopTitText(String Text) {
    	txt_pop_tit.setText(Text);
       return txt_pop_tit;
    }

    public Button setConfirmText(String confirmText) {
        btn_confirm_pop_tit.setText(confirmText);
        return btn_confirm_pop_tit;
    }

    public Button setCancelText(String cancelText) {
        btn_cancel_pop_tit.setText(cancelText);
        return btn_cancel_pop_tit;
    }

    /**
     * Public, so callers can recolour an open dialog. Only "0" selects the day palette; any other
     * value, such as "1", selects night.
     */
    public void SetDialogIsNightMode()
    {
    	layout_rel_pop_tit.setVisibility(View.VISIBLE);
    	if (IsNightMode.equals("0")) {
    		
        	btn_cancel_pop_tit.setTextColor(Color.parseColor("#494F5A"));
        	layout_rel_pop_line_tit.setBackgroundResource(R.color.line);
        	txt_pop_tit.setTextColor(getContext().getResources().getColor(R.color.text_tip)); 
        	layout_pop_confirm_tit.setBackgroundResource(R.drawable.shape_folder); 
        	// The day branch sets the cancel background as a plain colour and the night branch as
        	// a colour resource. Each call replaces the previous background, so switching back and
        	// forth stays consistent.
        	btn_cancel_pop_tit.setBackgroundColor(Color.parseColor("#ffffff")); 
        	lineCancel.setBackgroundColor(Color.parseColor("#efeff4")); 
		}
    	else {
    		
			btn_cancel_pop_tit.setTextColor(Color.parseColor("#A6ABB3"));	
			layout_rel_pop_line_tit.setBackgroundResource(R.color.line_night); 
			txt_pop_tit.setTextColor(getContext().getResources().getColor(R.color.text_tip_night));
			layout_pop_confirm_tit.setBackgroundResource(R.drawable.shape_folder_1);
			btn_cancel_pop_tit.setBackgroundResource(R.color.bg_level_2_night);
			lineCancel.setBackgroundResource(R.color.bg_level_1_night);
		}	
    }
    
    @Override
    public void show() {
    	
    	String IsNightMode1 = SettingHelper.getInstance().ReadItem("IsNightMode");
    	// Recolours only when the setting changed after the last read, for example when the user
    	// switched mode between two shows.
    	if (!IsNightMode.equals(IsNightMode1)) {
			
    		IsNightMode = IsNightMode1;			
    		SetDialogIsNightMode();
		}
        
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
