/*
 * Builds a full-screen popup with confirm, cancel and an optional extra button, and passes taps to
 * an OnPromptDialogClickListener. The constructor inflates and wires every view at once, so the
 * text setters and button getters work before the dialog is shown. onCreate then only attaches
 * that view and stretches the window. The style and the stored "IsNightMode" setting are both
 * applied in show(), so any change to them takes effect at the next show. Two optional listeners
 * cover the back key and taps on layoutRelPop.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvetro.client.R;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;

public class PromptDialog extends Dialog {
	/**
	 * STYLE_1 hides btnPop1 and its divider line1; STYLE_2 shows them. The choice is made only in
	 * show().
	 */
	public static enum DIALOG_STYLE {STYLE_1, STYLE_2}
	
    /**
     * Defaults to STYLE_1, so the extra button stays hidden unless setDialogStyle(STYLE_2) is
     * called before show().
     */
    private DIALOG_STYLE dialog_style = DIALOG_STYLE.STYLE_1;
    private View view;
    private LinearLayout layoutRelPop;
	private Button btnPop1;
	private Button btnConfirmPop;
	private Button btnCancelPop;
	private View lineCancel;
	private View line1;
	/**
	 * Holds the last value read from the "IsNightMode" setting. The "0" start value is replaced in
	 * initView, and show() compares against it to detect a change.
	 */
	private String IsNightMode="0";
	private OnPromptDialogClickListener onPromptDialogClickListener;

	/**
	 * When non-null, a back key press is consumed by onKeyDown, which calls this listener and
	 * closes the dialog.
	 */
	private com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener onCustomizeDialogOnKeyBackListener=null;
	private com.obvetro.client.widget.api.OnCustomizeDialogClickListener onCustomizeDialogClickListener=null;
    /**
     * The listener may be null; every button handler checks it before calling it.
     */
    public PromptDialog(Context context, OnPromptDialogClickListener onPromptDialogClickListener) {
        super(context, R.style.comment_dialog);
        this.onPromptDialogClickListener = onPromptDialogClickListener;

        initView();
    }

    public void setDialogStyle(DIALOG_STYLE dialog_style) {
        this.dialog_style = dialog_style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the view inflated in the constructor, so text set through the setters before the
        // first show() is kept.
        setContentView(view);
        
        initWindowParams();
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // MATCH_PARENT in both directions makes the window cover the screen, and the inflated
        // layout decides where the visible box sits.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    private void initView() {
        view = getLayoutInflater().inflate(R.layout.framepop, null);
        layoutRelPop = (LinearLayout) view.findViewById(R.id.layout_rel_pop);
        btnPop1 = (Button) view.findViewById(R.id.btn_Pop_1);
        btnConfirmPop = (Button) view.findViewById(R.id.btn_Pop_confirm);
        btnCancelPop = (Button) view.findViewById(R.id.btn_Pop_cancel);
        lineCancel = view.findViewById(R.id.lineCancel);
        line1=view.findViewById(R.id.line1);
        
        // Hidden here and made visible again by SetDialogIsNightMode at the end of initView.
        layoutRelPop.setVisibility(View.GONE);
        layoutRelPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the buttons, this dismisses first and then notifies
                // onCustomizeDialogClickListener.
                PromptDialog.this.dismiss();
                
				if (onCustomizeDialogClickListener != null) {
					onCustomizeDialogClickListener.onCustomizeDialogClick();
				}
            }
        });

        btnPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// No try/catch here, so an exception from onPop1Click skips the dismiss and
            	// propagates.
            	if (onPromptDialogClickListener != null) {
                    onPromptDialogClickListener.onPop1Click();
                }
            	PromptDialog.this.dismiss();
            }
        });
        
        btnConfirmPop.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View view) {
        		// If onConfirmClick throws, dismiss() is skipped, the stack trace is printed and
        		// the dialog stays open.
        		try{
        			if(onPromptDialogClickListener!=null){
        				onPromptDialogClickListener.onConfirmClick();
        			}
        			
        			PromptDialog.this.dismiss();
        		}catch(Exception ex){
        			ex.printStackTrace();
        		}
        	}
        });
        
        btnCancelPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
								
				try{
        			if(onPromptDialogClickListener!=null){
        				onPromptDialogClickListener.onCancelClick();
        			}
        			
        			PromptDialog.this.dismiss();
        		}catch(Exception ex){
        			ex.printStackTrace();
        		}
			}
		});

        // Caching the setting now lets show() reapply SetDialogIsNightMode only when the value has
        // changed.
        IsNightMode = SettingHelper.getInstance().ReadItem("IsNightMode");
        SetDialogIsNightMode();
    }

    /**
     * Returns the button so callers can style it further; the same holds for the other text
     * setters.
     */
    public Button setPop1Text(String pop1Text) {
        btnPop1.setText(pop1Text);
        return btnPop1;
    }

    public Button setConfirmText(String confirmText) {
        btnConfirmPop.setText(confirmText);
        return btnConfirmPop;
    }

    public Button setCancelText(String cancelText) {
        btnCancelPop.setText(cancelText);
        return btnCancelPop;
    }
    
    public Button getBtnCancelPop(){
    	return btnCancelPop;
    }

    /**
     * Does the same thing whatever IsNightMode holds: it shows layoutRelPop and sets the cancel
     * text to black.
     */
    private void SetDialogIsNightMode()
    {
    	layoutRelPop.setVisibility(View.VISIBLE);
    	btnCancelPop.setTextColor(Color.parseColor("#000000"));	
    }
    
    @Override
    public void show() {
    	String IsNightMode1 = SettingHelper.getInstance().ReadItem("IsNightMode");
    	// For example, the cache holds "0" and the setting now reads "1", so the cache is updated
    	// and the mode is reapplied before showing.
    	if (!IsNightMode.equals(IsNightMode1)) {
			
    		IsNightMode = IsNightMode1;			
    		SetDialogIsNightMode();
		}
        // Visibility is reset on each show, so a style change between two shows is picked up.
        switch (dialog_style) {
            case STYLE_1:
            	btnPop1.setVisibility(View.GONE);
            	line1.setVisibility(View.GONE);
                break;
            case STYLE_2:
            	btnPop1.setVisibility(View.VISIBLE);
            	line1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    public Button getBtnPop1(){
    	return btnPop1;
    }
    
    public Button getBtnConfirmPop(){
    	return btnConfirmPop;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when a listener is set; other keys, or back without a listener, go
		// to Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(onCustomizeDialogOnKeyBackListener!=null){
				onCustomizeDialogOnKeyBackListener.onKeyBackDeal();
				this.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passing null restores the default back behaviour.
	 */
	public void setOnKeyBackListener(OnCustomizeDialogOnKeyBackListener OnCustomizeDialogOnKeyBackListener1){
		onCustomizeDialogOnKeyBackListener=OnCustomizeDialogOnKeyBackListener1;
	}
	
	public void setOnCustomizeDialogClickListener(com.obvetro.client.widget.api.OnCustomizeDialogClickListener onCustomizeDialogClickListener){
		this.onCustomizeDialogClickListener = onCustomizeDialogClickListener;	
	}

}
