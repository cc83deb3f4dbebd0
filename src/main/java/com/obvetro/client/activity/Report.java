/*
 * Shows a screen where the user picks one of six reasons for reporting an article and then hands
 * that choice to ReportMail. onCreate binds the views and wires each of the six rows to
 * setReportCategory. It also wires the Next button, which checks the chosen reason and starts
 * ReportMail with the article id and the reason text. Selection state lives in three fields:
 * whether a row was chosen, which row, and the reason text, taken from a fixed array for rows 1 to
 * 5 or from the free-text box for row 6. A static field exposes the newest live instance, and
 * setResourceByIsNightMode recolors the views for mode "1" or for any other value.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.InputMethodLayout;

public class Report extends ActivityBase {
	Button btnNext;
	
	/**
	 * The six tappable rows; row n calls setReportCategory(n) with its own 1-based number.
	 */
	RelativeLayout layout_rel_report1;
	RelativeLayout layout_rel_report2;
	RelativeLayout layout_rel_report3;
	RelativeLayout layout_rel_report4;
	RelativeLayout layout_rel_report5;
	RelativeLayout layout_rel_report6;
	
	/**
	 * Radio icons; clearRadio and setReportCategory change their backgrounds, while
	 * setResourceByIsNightMode sets their image resources, a separate layer.
	 */
	ImageView image_radio1;
	ImageView image_radio2;
	ImageView image_radio3;
	ImageView image_radio4;
	ImageView image_radio5;
	ImageView image_radio6;
	
	TextView txt_report1;
	TextView txt_report2;
	TextView txt_report3;
	TextView txt_report4;
	TextView txt_report5;
	TextView txt_report6;
	
	TextView txtBlankLine;
	TextView tit_text;
	
	RelativeLayout layout_rel_report1_Menuline1;
	RelativeLayout layout_rel_report1_Menuline2;
	RelativeLayout layout_rel_report1_Menuline3;
	RelativeLayout layout_rel_report1_Menuline4;
	RelativeLayout layout_rel_report1_Menuline5;
	RelativeLayout layout_rel_report1_Menuline6;
	
	/**
	 * Container of the free-text box, made visible only by choosing row 6.
	 */
	RelativeLayout layout_rel_reportother;
	
	TextView tvTel;
	TextView tvEmail;
	TextView tvCopyright;
	private View vDivider;
	
	ScrollView scrollviewolsetting;
	EditText edit_other;
	InputMethodLayout inputMethodLayout;
	RelativeLayout layout_rel_return;
	RelativeLayout layoutRelHead;
	/**
	 * Static handle shared by getCurrInstance, onCreate and onDestroy.
	 */
	static Report currReport = null;
	String strArtId = "";
	/**
	 * Stays false until some row is tapped; Next refuses to continue until then.
	 */
	boolean bChooseCategory = false;
	/**
	 * Holds 1 to 6 after a tap, where 6 is the free-text row; the initial 1 has no effect because
	 * bChooseCategory guards Next.
	 */
	int iReportCatagory = 1;
	/**
	 * For rows 1 to 5 this holds the array text set on tap; for row 6 it is emptied on tap and
	 * read from the box when Next is pressed.
	 */
	String strReportContent = "";
	/**
	 * Fixed reasons for rows 1 to 5, indexed by the row number minus one; row 6 has no entry.
	 */
	String[] strArrReportContent = {"与事实不符","广告等垃圾信息","诽谤等不友善内容","违反法律法规内容","不宜公开讨论的政治内容"};

	public static Report getCurrInstance() {
		return currReport;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "Report";
		super.onCreate(savedInstanceState);
		// Keeps the most recently created screen; getCurrInstance returns it, or null before the
		// first onCreate and after that screen is destroyed.
		currReport = this;
		setContentView(R.layout.report);

		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent, so strArtId can be null and is
			// forwarded to ReportMail as it is.
			strArtId = intent.getStringExtra("artID");
		}
		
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
		
		txt_report1 = (TextView) findViewById(R.id.txt_report1);
		txt_report2 = (TextView) findViewById(R.id.txt_report2);
		txt_report3 = (TextView) findViewById(R.id.txt_report3);
		txt_report4 = (TextView) findViewById(R.id.txt_report4);
		txt_report5 = (TextView) findViewById(R.id.txt_report5);
		txt_report6 = (TextView) findViewById(R.id.txt_report6);
		
		layout_rel_report1_Menuline1 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline1);
		layout_rel_report1_Menuline2 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline2);
		layout_rel_report1_Menuline3 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline3);
		layout_rel_report1_Menuline4 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline4);
		layout_rel_report1_Menuline5 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline5);
		layout_rel_report1_Menuline6 = (RelativeLayout) findViewById(R.id.layout_rel_report1_Menuline6);
		
		txtBlankLine = (TextView)findViewById(R.id.txtBlankLine);
		
		tit_text = (TextView) findViewById(R.id.tit_text);
		
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvCopyright = (TextView) findViewById(R.id.tvCopyright);
		
		inputMethodLayout = (InputMethodLayout) findViewById(R.id.InputMethodLayout);
		inputMethodLayout
				.setOnKeyboardStateListener(new InputMethodLayout.OnKeyboardChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						// Only state -3 triggers a scroll; every other state is ignored.
						if (state == -3) {
							Handler mHandler = new Handler();
							// The scroll is posted to the main thread's queue instead of running
							// inside the callback, and the Runnable reads scrollviewolsetting only
							// when it runs, after onCreate has assigned it below.
							mHandler.post(new Runnable() {
								public void run() {
									scrollviewolsetting
											.smoothScrollTo(
													0,
													DensityUtil.dip2px(getBaseContext(), 180) + 5);
								}
							});
						}
					}
				});

		scrollviewolsetting = (ScrollView) findViewById(R.id.scrollviewolsetting);
		edit_other = (EditText)findViewById(R.id.edit_other);
		vDivider = findViewById(R.id.v_divider);
		layout_rel_reportother = (RelativeLayout) findViewById(R.id.layout_rel_reportother);
		
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});
		
		layout_rel_report1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReportCategory(1);
			}
		});
		layout_rel_report2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReportCategory(2);
			}
		});
		layout_rel_report3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReportCategory(3);
			}
		});
		layout_rel_report4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReportCategory(4);
			}
		});
		layout_rel_report5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReportCategory(5);
			}
		});
		layout_rel_report6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReportCategory(6);
			}
		});
		
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row-6 reason is read from the box at press time, so edits made after
				// choosing the row are included.
				if (iReportCatagory == 6) {
					strReportContent = edit_other.getText().toString();
				}
				// Because bChooseCategory starts false, pressing Next before tapping any row shows
				// the choose-a-reason prompt, even though iReportCatagory is already 1.
				if (bChooseCategory) {
					// This can be empty only for row 6 with a blank box, since rows 1 to 5 always
					// store a non-empty array text.
					if (strReportContent.equals("")) {
						ShowTiShi("请填写举报原因", 3000, true);
					} else if (StringUtil.getStringSize(strReportContent) > 400) {
						ShowTiShi("举报内容请在200字以内", 3000, true);
					} else {
						Report currRep = Report.this;
						Intent intent = new Intent(currRep,
								ReportMail.class);
						// The article id is forwarded under the same key it arrived with, and the
						// reason goes under "reportInfo".
						intent.putExtra("artID", strArtId);
						intent.putExtra("reportInfo",
								strReportContent);
						startActivity(intent);
					}
				} else {
					ShowTiShi("请选择举报原因", 3000, true);
				}
			}
		});

		// This must come after all findViewById calls: setResourceByIsNightMode dereferences every
		// bound view, and a null one would throw into its catch, leaving the colors half applied.
		super.initBaseUI();

		// 根据当前模式设置资源
		setResourceByIsNightMode(IsNightMode);
	}

	/**
	 * Records the tapped row, resets all radios, switches the row-6 text box on or off, and marks
	 * only the tapped radio as on.
	 */
	private void setReportCategory(int iCategory) {
		try {
			// Set before any view work, so the row counts as chosen even if a later step throws
			// into the catch.
			bChooseCategory = true;
			iReportCatagory = iCategory;
			clearRadio();
			// Leaving row 6 hides the text box and restores the divider it replaced; case 6 below
			// shows them again when row 6 is tapped anew.
			if (layout_rel_reportother.getVisibility() == View.VISIBLE) {
				layout_rel_reportother.setVisibility(View.GONE);
				layout_rel_report1_Menuline6.setVisibility(View.VISIBLE);
			}
			
			if (iCategory == 6) {
				// Clearing the reason here means Next rejects row 6 until the user types
				// something, instead of reusing an earlier row's text.
				strReportContent = "";
			}else
			{
				// Rows map to indices 0 to 4, so row 3 gives strArrReportContent[2]; a number
				// outside 1 to 6 would throw here and be caught after the flags and radios were
				// already changed. The keyboard is hidden because only row 6 takes typing.
				strReportContent = strArrReportContent[iCategory-1];
				HidKeyBoard(true);
			}
			
			// clearRadio has just reset all six, so after this step exactly one radio shows the on
			// drawable, the same one in both modes.
			switch (iCategory) {
			case 1:
				image_radio1
						.setBackgroundResource(R.drawable.radio_on_report);
				break;
			case 2:
				image_radio2
						.setBackgroundResource(R.drawable.radio_on_report);
				break;
			case 3:
				image_radio3
						.setBackgroundResource(R.drawable.radio_on_report);
				break;
			case 4:
				image_radio4
						.setBackgroundResource(R.drawable.radio_on_report);
				break;
			case 5:
				image_radio5
						.setBackgroundResource(R.drawable.radio_on_report);
				break;
			case 6:
				image_radio6
						.setBackgroundResource(R.drawable.radio_on_report);
				layout_rel_reportother.setVisibility(View.VISIBLE);
				layout_rel_report1_Menuline6.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts all six radio backgrounds back to the off drawable for the current mode;
	 * setReportCategory calls it before marking the tapped row.
	 */
	public void clearRadio() {
		if (IsNightMode.equals("1")) {
			image_radio1
					.setBackgroundResource(R.drawable.radio_off_report_1);
			image_radio2
					.setBackgroundResource(R.drawable.radio_off_report_1);
			image_radio3
					.setBackgroundResource(R.drawable.radio_off_report_1);
			image_radio4
					.setBackgroundResource(R.drawable.radio_off_report_1);
			image_radio5
					.setBackgroundResource(R.drawable.radio_off_report_1);
			image_radio6
					.setBackgroundResource(R.drawable.radio_off_report_1);
		} else {
			image_radio1
					.setBackgroundResource(R.drawable.radio_off_report);
			image_radio2
					.setBackgroundResource(R.drawable.radio_off_report);
			image_radio3
					.setBackgroundResource(R.drawable.radio_off_report);
			image_radio4
					.setBackgroundResource(R.drawable.radio_off_report);
			image_radio5
					.setBackgroundResource(R.drawable.radio_off_report);
			image_radio6
					.setBackgroundResource(R.drawable.radio_off_report);
		}
	}

	/**
	 * 点击返回按钮处理事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page here, and the event is still passed on to the base class
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);

	}

	public void ClosePage() {
		Report.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points to this screen, so destroying an older screen
		// after a newer one was created keeps the newer one reachable.
		if (currReport == this)
			currReport = null;
	}
	/**
	 * 收起/打开键盘
	 */
	private void HidKeyBoard(boolean isOff) {
		try {
			InputMethodManager imm = (InputMethodManager) Report.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (isOff) {
				imm.hideSoftInputFromWindow(
						edit_other.getWindowToken(),
						0);
			} else {
				imm.toggleSoftInput(R.id.btnNext,
						0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * 设置界面资源
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		try{
			super.setResourceByIsNightMode(IsNightMode);
			
			if(IsNightMode.equals("1")){
				//夜间模式
				inputMethodLayout.setBackgroundResource(R.color.bg_level_1_night);
				tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				txt_report1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_report2.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_report3.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_report4.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_report5.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_report6.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				layout_rel_report1.setBackgroundResource(R.color.bg_level_2_night);
				layout_rel_report2.setBackgroundResource(R.color.bg_level_2_night);
				layout_rel_report3.setBackgroundResource(R.color.bg_level_2_night);
				layout_rel_report4.setBackgroundResource(R.color.bg_level_2_night);
				layout_rel_report5.setBackgroundResource(R.color.bg_level_2_night);
				layout_rel_report6.setBackgroundResource(R.color.bg_level_2_night);
				
				// These set the image source, not the background that clearRadio and
				// setReportCategory switch, so the two layers are drawn together.
				image_radio1.setImageResource(R.drawable.radio_off_report_1);
				image_radio2.setImageResource(R.drawable.radio_off_report_1);
				image_radio3.setImageResource(R.drawable.radio_off_report_1);
				image_radio4.setImageResource(R.drawable.radio_off_report_1);
				image_radio5.setImageResource(R.drawable.radio_off_report_1);
				image_radio6.setImageResource(R.drawable.radio_off_report_1);
				
				layout_rel_report1_Menuline1.setBackgroundResource(R.color.line_night);
				layout_rel_report1_Menuline2.setBackgroundResource(R.color.line_night);
				layout_rel_report1_Menuline3.setBackgroundResource(R.color.line_night);
				layout_rel_report1_Menuline4.setBackgroundResource(R.color.line_night);
				layout_rel_report1_Menuline5.setBackgroundResource(R.color.line_night);
				layout_rel_report1_Menuline6.setBackgroundResource(R.color.line_night);
				
				layout_rel_reportother.setBackgroundResource(R.color.bg_level_2_night);
				
				edit_other.setBackgroundResource(R.drawable.shape_bookcity_search_bg_1);
				edit_other.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				edit_other.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				txtBlankLine.setBackgroundResource(R.color.line_night);
				btnNext.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				
				tvTel.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEmail.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvCopyright.setTextColor(getResources().getColor(R.color.text_tit_night));
				vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
			}else{
				//白天模式
				inputMethodLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				
				txt_report1.setTextColor(Color.parseColor("#000000"));
				txt_report2.setTextColor(Color.parseColor("#000000"));
				txt_report3.setTextColor(Color.parseColor("#000000"));
				txt_report4.setTextColor(Color.parseColor("#000000"));
				txt_report5.setTextColor(Color.parseColor("#000000"));
				txt_report6.setTextColor(Color.parseColor("#000000"));
				
				layout_rel_report1.setBackgroundColor(Color.parseColor("#ffffff"));
				layout_rel_report2.setBackgroundColor(Color.parseColor("#ffffff"));
				layout_rel_report3.setBackgroundColor(Color.parseColor("#ffffff"));
				layout_rel_report4.setBackgroundColor(Color.parseColor("#ffffff"));
				layout_rel_report5.setBackgroundColor(Color.parseColor("#ffffff"));
				layout_rel_report6.setBackgroundColor(Color.parseColor("#ffffff"));
				
				image_radio1.setImageResource(R.drawable.radio_off_report);
				image_radio2.setImageResource(R.drawable.radio_off_report);
				image_radio3.setImageResource(R.drawable.radio_off_report);
				image_radio4.setImageResource(R.drawable.radio_off_report);
				image_radio5.setImageResource(R.drawable.radio_off_report);
				image_radio6.setImageResource(R.drawable.radio_off_report);
				
				layout_rel_report1_Menuline1.setBackgroundColor(Color.parseColor("#cfcfcf"));
				layout_rel_report1_Menuline2.setBackgroundColor(Color.parseColor("#cfcfcf"));
				layout_rel_report1_Menuline3.setBackgroundColor(Color.parseColor("#cfcfcf"));
				layout_rel_report1_Menuline4.setBackgroundColor(Color.parseColor("#cfcfcf"));
				layout_rel_report1_Menuline5.setBackgroundColor(Color.parseColor("#cfcfcf"));
				layout_rel_report1_Menuline6.setBackgroundColor(Color.parseColor("#cfcfcf"));
				
				layout_rel_reportother.setBackgroundColor(Color.parseColor("#ffffff"));
				
				edit_other.setBackgroundResource(R.drawable.input_bg_report);
				edit_other.setHintTextColor(Color.parseColor("#AAAAAA"));
				edit_other.setTextColor(Color.parseColor("#000000"));
				txtBlankLine.setBackgroundColor(Color.parseColor("#cfcfcf"));
				btnNext.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				tvTel.setTextColor(Color.parseColor("#999999"));
				tvEmail.setTextColor(Color.parseColor("#999999"));
				tvCopyright.setTextColor(Color.parseColor("#999999"));
				// The divider takes a raw packed ARGB int here, while the night branch reads a
				// color resource.
				vDivider.setBackgroundColor(-2565928);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
}
