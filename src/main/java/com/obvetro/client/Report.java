/*
 * Runs the first step of reporting an article: the user picks one of six reasons and then goes on
 * to the contact page. Each of the six rows calls setReportCategory, which updates the shared
 * selection state (bChooseCategory, iReportCatagory, strReportContent) and redraws the radio icons
 * through clearRadio. btnNext checks that state and starts ReportMail with the article id and the
 * reason text. The static currReport reference lets ReportMail close this page once a report has
 * been sent. The stored "IsNightMode" value picks both the layout and the radio drawables.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.InputMethodLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class Report extends ActivityBase {

    /**
     * Set in onCreate so ReportMail can close this page after a successful send. It holds the last
     * created instance and is cleared when that instance is destroyed.
     */
    static Report currReport = null;
    	ImageButton btn_Back;
    	Button btnNext;
    	RelativeLayout layout_rel_report1,layout_rel_report2,layout_rel_report3,layout_rel_report4,layout_rel_report5,layout_rel_report6,layout_rel_reportother,layout_rel_report1_Menuline6;
		ImageView image_radio1,image_radio2,image_radio3,image_radio4,image_radio5,image_radio6;
		String strArtId = "";
		/**
		 * Stays false until a row is tapped, and btnNext refuses to continue while it is false, so
		 * the default category value below is never sent on its own.
		 */
		boolean bChooseCategory = false;
	 	/**
	 	 * Holds 1 to 6 once set; 6 is the free-text "other" choice, whose text is read from
	 	 * edit_other only when btnNext is pressed.
	 	 */
	 	int iReportCatagory = 1;
	 	EditText edit_other;
	 	/**
	 	 * Sent to ReportMail as "reportInfo": a fixed entry of strArrReportContent for categories
	 	 * 1 to 5, or the typed text for category 6.
	 	 */
	 	String strReportContent = "";


        /**
         * Indexed by category minus one, so category 1 maps to index 0 and category 5 to index 4;
         * category 6 has no entry here.
         */
        String[] strArrReportContent = {"与事实不符","广告等垃圾信息","诽谤等不友善内容","违反法律法规内容","不宜公开讨论的政治内容"};
        InputMethodLayout inputMethodLayout;

        ScrollView scrollviewolsetting;
        /**
         * Returns the most recently created instance, or null once that instance has been
         * destroyed; ReportMail uses it to close this page after a successful send.
         */
        public static Report getCurrInstance() {

            return currReport;

        }
		
        
        
        
        public void onCreate(Bundle savedInstanceState) {
     	    MobclickAgentPageNmae = "Report";
    	    super.onCreate(savedInstanceState);
    	    //第一个执行，把当前的Instance暂存
    	    currReport = this;
    	    
            // "0" loads the day layout and "1" the night layout; clearRadio reads the same flag to
            // choose the matching unselected drawable.
            IsNightMode = sh.ReadItem("IsNightMode");
            if(IsNightMode.equals("0"))
            	setContentView(R.layout.report);
            else if(IsNightMode.equals("1"))
            	setContentView(R.layout.report_1);
            
            Intent intent = getIntent();
            if (intent != null) {
            	// Passed on unchanged to ReportMail, which puts it in the request URL.
            	strArtId = intent.getStringExtra("artID");
       	        }      
            layout_rel_tishi = (RelativeLayout) findViewById(R.id.layout_rel_tishi);
            // Returning true consumes every touch on the tip overlay, so touches on it do not pass
            // to the views underneath.
            layout_rel_tishi.setOnTouchListener(new View.OnTouchListener(){
            	public boolean onTouch(View v, MotionEvent event) {
            	    NBSEventTrace.onTouchEvent(v, event);
            	    return true;
            	}
            });
            layout_rel_tishi.setVisibility(View.GONE);
            txt_tishi = (TextView) findViewById(R.id.txt_tishi);
            txt_tishi.setVisibility(View.GONE);
            
            image_radio1 = (ImageView) findViewById(R.id.image_radio1);
            image_radio2 = (ImageView) findViewById(R.id.image_radio2);
            image_radio3 = (ImageView) findViewById(R.id.image_radio3);
            image_radio4 = (ImageView) findViewById(R.id.image_radio4);
            image_radio5 = (ImageView) findViewById(R.id.image_radio5);
            image_radio6 = (ImageView) findViewById(R.id.image_radio6);
            layout_rel_report1 = (RelativeLayout) findViewById(R.id.layout_rel_report1);
            layout_rel_report2 = (RelativeLayout) findViewById(R.id.layout_rel_report2);
            layout_rel_report3 = (RelativeLayout) findViewById(R.id.layout_rel_report3);
            layout_rel_report4 = (RelativeLayout) findViewById(R.id.layout_rel_report4);
            layout_rel_report5 = (RelativeLayout) findViewById(R.id.layout_rel_report5);
            layout_rel_report6 = (RelativeLayout) findViewById(R.id.layout_rel_report6);

            layout_rel_report1_Menuline6 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline6);

            inputMethodLayout = (InputMethodLayout) findViewById(R.id.InputMethodLayout);

            // Reacts only to state -3; every other keyboard state is ignored.
            inputMethodLayout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener()
            {
                @Override
                public void onKeyBoardStateChange(int state) {
                    // -3: keyboard shown, scroll the input area into view
                    if (state == -3) {
                        // Posting the scroll runs it after this callback has returned instead of
                        // inside the listener call.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                // Scrolls the page down to the offset DensityUtil.dip2px gives for
                                // 180, plus 5, so the edit_other box stays visible above the
                                // keyboard.
                                scrollviewolsetting.smoothScrollTo(0, DensityUtil.dip2px(Report.this.getBaseContext(),180)+5);
                            }
                        });
                    }
                }
            });

            // Assigned after the listener is registered; this works because the posted runnable
            // reads the field when it runs, not when it is created.
            scrollviewolsetting= (ScrollView) findViewById(R.id.scrollviewolsetting);

            edit_other = (EditText) findViewById(R.id.edit_other);
            layout_rel_reportother = (RelativeLayout) findViewById(R.id.layout_rel_reportother);

            btn_Back = (ImageButton) findViewById(R.id.btn_return);
            btn_Back.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                	NBSEventTrace.onClickEvent(v);
                	// The same three steps (unregister, finish, SetLayout) are used by onKeyDown
                	// and ClosePage.
                	unRegisterReciver();
					Report.this.finish();
					SetLayout();
                } 
            }); 
            
            // Each row passes its own 1-based category number; the numbers must match the order of
            // strArrReportContent.
            layout_rel_report1.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                	NBSEventTrace.onClickEvent(v);
                	setReportCategory(1);     	
                } 
            }); 
            
            layout_rel_report2.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) {          	
                	NBSEventTrace.onClickEvent(v);
                	setReportCategory(2);      	
                } 
            }); 
            
            layout_rel_report3.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                	setReportCategory(3);
                } 
            }); 
            
            layout_rel_report4.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                	setReportCategory(4);
                } 
            }); 
            
            layout_rel_report5.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) {  
                	NBSEventTrace.onClickEvent(v);
                	setReportCategory(5);
                } 
            }); 
            
            layout_rel_report6.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) {      	
                	NBSEventTrace.onClickEvent(v);
                	setReportCategory(6);       	
                } 
            }); 
            
            
            btnNext = (Button) findViewById(R.id.btnNext);
            btnNext.setOnClickListener(new Button.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                	NBSEventTrace.onClickEvent(v);
                	// For "other" the text is read only at submit time, so anything typed after
                	// the row was selected is included.
                	if(iReportCatagory == 6)
                		strReportContent = edit_other.getText().toString();
                	
                	// Checks run in order: a category chosen, then non-empty text, then at most
                	// 200 characters. For example, picking "other" with an empty box gives the
                	// first message, and 201 typed characters give the second. length() counts
                	// UTF-16 code units.
                	if(bChooseCategory)
                	{
                		if(strReportContent.equals(""))
                		{
                			ShowTiShi("请填写举报原因", 3000, true);
                		}
                		else if(strReportContent.length() > 200)
                		{
                			ShowTiShi("举报内容请在200字以内", 3000, true);
                		}
                		else
                		{
	                		// This page stays open under ReportMail; ReportMail closes it later
	                		// through getCurrInstance if the send succeeds.
	                		Intent intent = new Intent(Report.this,ReportMail.class); 
		    				intent.putExtra("artID", strArtId);
		    				intent.putExtra("reportInfo", strReportContent);
		    				startActivity(intent); 
                		}               		
                	}
                	else
                		ShowTiShi("请选择举报原因", 3000, true);
                } 
            }); 
            
        }
       
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears the reference only if it still points to this instance, so destroying an
            // older instance does not drop the reference to a newer one.
            if (currReport == this)
                currReport = null;
        }

        /**
         * Sets all selection state for the tapped row: it marks a choice as made, resets every
         * radio icon, and then fills strReportContent from the array for categories 1 to 5. For
         * category 6 it empties strReportContent and opens the text box. Exceptions are printed
         * and swallowed, so a failure leaves the state partly updated. Callers in this class pass
         * only 1 to 6.
         */
        private void setReportCategory(int iChoose) {
        	try {       		
	        	bChooseCategory = true;	      	
	        	iReportCatagory = iChoose;
	        	clearRadio();
	        	// Collapses the "other" text box whenever a new choice is made; case 6 below
	        	// reopens it, so only category 6 leaves it visible.
	        	if(layout_rel_reportother.getVisibility() ==View.VISIBLE)
	        	{
	        		layout_rel_reportother.setVisibility(View.GONE);
	        		layout_rel_report1_Menuline6.setVisibility(View.VISIBLE);
	        	}
	        	
	        	if(iChoose == 6)
	        	{
	        		// Emptied so a fixed reason picked earlier is not sent; btnNext fills it from
	        		// edit_other.
	        		strReportContent="";
	        	}  
	        	else
	        	{
	        		strReportContent = strArrReportContent[iChoose -1];
	        		// The text box is not used for fixed reasons, so the keyboard is dismissed.
	        		HidKeyBoard(true);
	        	}
	        	
	    		switch (iChoose)
	        	{
	        	case 1:
	        		image_radio1.setBackgroundResource(R.drawable.radio_on_report);
	        		break;
	        	case 2:
	        		image_radio2.setBackgroundResource(R.drawable.radio_on_report);    		
	        		break;
	        	case 3:
	        		image_radio3.setBackgroundResource(R.drawable.radio_on_report);   		
	        		break;
	        	case 4:
	        		image_radio4.setBackgroundResource(R.drawable.radio_on_report);        		
	        		break;
	        	case 5:
	        		image_radio5.setBackgroundResource(R.drawable.radio_on_report);        		
	        		break;
	        	case 6:
	        		image_radio6.setBackgroundResource(R.drawable.radio_on_report);   
	        		layout_rel_reportother.setVisibility(View.VISIBLE);
	        		// The divider line is hidden while the text box is shown and restored when
	        		// another row is chosen.
	        		layout_rel_report1_Menuline6.setVisibility(View.GONE);
	        		break;
	        	}
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}  
		}


		/**
		 * Puts all six radio icons in the unselected state, using the night drawable when
		 * IsNightMode is "1" and the day drawable otherwise; setReportCategory then marks only the
		 * chosen one.
		 */
		public void clearRadio()
         {
        	if(IsNightMode.equals("1")) 
        	{
        		image_radio1.setBackgroundResource(R.drawable.radio_off_report_1);       		
        		image_radio2.setBackgroundResource(R.drawable.radio_off_report_1);       		
        		image_radio3.setBackgroundResource(R.drawable.radio_off_report_1);       		
        		image_radio4.setBackgroundResource(R.drawable.radio_off_report_1);       		
        		image_radio5.setBackgroundResource(R.drawable.radio_off_report_1);        		
        		image_radio6.setBackgroundResource(R.drawable.radio_off_report_1);   
        	}
        	else
        	{
        		image_radio1.setBackgroundResource(R.drawable.radio_off_report);    		
        		image_radio2.setBackgroundResource(R.drawable.radio_off_report);      		
        		image_radio3.setBackgroundResource(R.drawable.radio_off_report);  		
        		image_radio4.setBackgroundResource(R.drawable.radio_off_report)    ; 		
        		image_radio5.setBackgroundResource(R.drawable.radio_off_report);   		
        		image_radio6.setBackgroundResource(R.drawable.radio_off_report);   
        	}
		}


        /**
         * For the back key it finishes the page itself and still passes the event to super, so the
         * base handler also sees it.
         */
        @Override   
        public boolean onKeyDown(int keyCode, KeyEvent event) 
        {   	
        	switch (keyCode)
           	{
           	  case KeyEvent.KEYCODE_BACK: 
           		  unRegisterReciver();
  					Report.this.finish();
  					SetLayout();
           	      break;
           	}   	
        	return super.onKeyDown(keyCode, event);   
        }
        
        
        /**
         * Called by ReportMail after a successful send, so this page closes together with the
         * contact page.
         */
        public void ClosePage()
        {
        	unRegisterReciver();
			Report.this.finish();
			SetLayout();
        }
        
        /**
         * With true it hides the keyboard attached to edit_other's window; with false it toggles
         * it. Every call in this class passes true.
         */
        private void HidKeyBoard(boolean hidkeyboard)
        {
        	try
        	{
        		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);//获得一个InputMethodManager服务   	
        		if(hidkeyboard)
        		  imm.hideSoftInputFromWindow(edit_other.getWindowToken(), 0);//隐藏输入法
        		else
           		 imm.toggleSoftInput(R.id.btnNext, 0);//显示或者隐藏输入法
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}

        }
        
        

}
