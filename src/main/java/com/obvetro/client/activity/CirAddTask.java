/*
 * Runs the screen for creating or editing a discussion topic: a name, a deadline date, a
 * description with inline pictures and emoji, and which members take part. initData reads the mode
 * from the intent. In edit mode, BindHTML loads the topic on a pool thread and posts messages 4, 3
 * and 5 to handlerInsertEditText, which fill in and unlock the form. Camera and album results
 * return through onActivityResult, which writes a full-size and a thumbnail file and inserts an
 * img tag span through insetImage. save validates the form; SaveArticle then uploads the pictures
 * still in the text, swaps their local paths for server URLs, posts the topic and sends the status
 * to handlerSuccess.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChooseDateDialog;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.emoji.EmojiLayout;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

//新增主题
public class CirAddTask extends ActivityBase {
	
	/**
	 * Set in onCreate and cleared in closePage, so other screens can reach the live instance
	 * through getcurrCirAddTask while it is open.
	 */
	static CirAddTask currCirAddTask = null;
	public static CirAddTask getcurrCirAddTask()
	{
		return currCirAddTask;
	}
	
	/**
	 * After a picture is inserted, the text holds literal img markup with an ImageSpan drawn over
	 * it. toString() therefore returns the markup, and later code searches that markup for local
	 * file paths.
	 */
	public EditText txt_desc;
	RelativeLayout layout_rel_time, layout_rel_bottbar, layout_rel_emoji, layout_rel_member;
	EditText txt_name;
	TextView txt_time;
	/**
	 * Comes from the intent. Used in the gettask and edittask requests; replaced by the taskid in
	 * the server reply after a save.
	 */
	String taskid;
	String groupid;
	String taskinfodata;
	/**
	 * In edit mode, BindHTML fills taskname, taskdesc and endtime from the server. save then
	 * overwrites all three with the form text before it validates, so after any save attempt they
	 * hold what the user typed.
	 */
	String taskname;
	String taskdesc;
	Calendar calendar;
	/**
	 * Holds epoch milliseconds as text after BindHTML. Handler messages 3 and 4 parse it that way.
	 * After save it holds the date text from txt_time.
	 */
	String endtime;
	
	RelativeLayout layout_rel_return;
	
	
	ScrollView scrollViewid;
	DisplayMetrics dmDisplay;
	
	EmojiLayout emojiLayout;
	Button btn_Save;
	/**
	 * Set when the page closes. ParseHTML and ParaeLink return at once while it is true.
	 */
	boolean StopLoading;
	/**
	 * "1" creates a topic and "2" edits one. initData overwrites the default with the intent
	 * extra.
	 */
	String type = "1";
	String changImg = "0";
	
	ImageView btn_Hind;
	
	/**
	 * Target file for the current picture. It is chosen before the camera or album opens, so
	 * onActivityResult can write the compressed original to this path.
	 */
	String filePath;
	ImageView btn_Photo;
	ImageView btn_Album;
	ImageView btn_Emoji;
	TextView txt_tit, txt1, txt2, txt3, txt5, txt_member;
	TextView txt4;
	
	/**
	 * Holds the img tag text of each inserted picture, in the same order as arrImagePath.
	 */
	ArrayList<String> arrHttpImgHMTL = new ArrayList<String>();
	ArrayList<String> arrCont = new ArrayList<String>();
	ArrayList<String> arrLinkTag = new ArrayList<String>();
	/**
	 * Local path of every picture inserted so far. A picture deleted from the text stays in this
	 * list; callers check whether its path still occurs in the text.
	 */
	ArrayList<String> arrImagePath = new ArrayList<String>();
	/**
	 * Filled by SaveArticle with the paths still in the description, in insertion order. Each one
	 * is uploaded in turn.
	 */
	ArrayList<String> uploadImagePath = new ArrayList<String>();//上传的图片
	ArrayList<String> arrEditImgPath = new ArrayList<String>();
	/**
	 * Thumbnails shown in the spans. They are kept so the confirmed exit in CheckclosePage can
	 * recycle them.
	 */
	ArrayList<Bitmap> arrBitmap_small = new ArrayList<Bitmap>();
	
	int selectPosition;
	
	int bigImageWidth = 0;
	int bigImageHeight = 0;
	
	
	
	
	String tag = "";
	String tagtxt = "";
	String taghref = "";
	
	/**
	 * Limit checked against GetContentImageCount. The camera and album buttons refuse once the
	 * text holds this many pictures.
	 */
	int UpLoadImageCount = 20;
	
	
	int imgDisplayWidth = 0;
	int imgDisplayHeight = 0;
	double imgDisplayBe = 0;
	AssetManager asm = null;
	
	private InputMethodLayout relativeLayout01;
	private LinearLayout llTop;
	
	private RelativeLayout layout_rel_cnt;
	private RelativeLayout layout_rel_bg_line_shadow;
	private ImageView imgDirect, imgDirect_member;

	private View view;
	private View divider;
	
	// 增加日期选择dialog
	private ChooseDateDialog chooseDateDialog;
	private RelativeLayout layout_rel_name;
	private boolean isShowEmoji = false;
	
	private boolean loading = false;
	
	//是否修改全部成员  0 全部   1 部分
	private String parttype = "0";
	/**
	 * Comma-separated member ids returned by the member picker. Sent unencoded in the save URL,
	 * and counted by splitting for the member label.
	 */
	private String uids = "";
	
	/**
	 * Created on the main thread, so every message runs on the UI thread, whichever thread posted
	 * it. Each message first hides the loading overlay. Messages 1 and 2 append a span, and
	 * message 1 also adds a newline.
	 */
	Handler handlerInsertEditText = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				
				switch (msg.what) {
				case 1:
					SpannableString imageSpan = (SpannableString) msg.obj;
					MLog.i("imageSpan", imageSpan.toString());
					txt_desc.getText().append(imageSpan).append("\n");
					break;
				case 2:
					SpannableString imageSpan2 = (SpannableString) msg.obj;
					txt_desc.getText().append(imageSpan2);
					break;
				case 3:
					calendar = Calendar.getInstance();
					// Any parse failure here goes to the catch below, which only prints it, so the
					// inputs stay disabled.
					calendar.setTimeInMillis(Long.parseLong(endtime));
					txt_name.setText(taskname);
					txt_time.setText(CommClass.sdf_ymd.format(calendar.getTime()));
					
					txt_name.setEnabled(true);
					txt_time.setEnabled(true);
					txt_desc.setEnabled(true);
					btn_Emoji.setEnabled(true);
					btn_Album.setEnabled(true);
					btn_Photo.setEnabled(true);
					btn_Save.setEnabled(true);
					
					txt_desc.setSelection(0);
						
					layout_rel_loading.setVisibility(View.GONE);
					break;
				case 4:
					layout_rel_time.setEnabled(true);
					
					// Carriage returns become newlines, entities are decoded, and emoji codes are
					// turned back into image spans before the text is shown.
					txt_desc.setText(FaceConversionUtil.getInstace().getExpressionString(CirAddTask.this, StringUtil.htmlDecode(taskdesc.replace((char) 13, '\n'))));
					
					
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(Long.parseLong(endtime));
					txt_time.setText(CommClass.sdf_ymd.format(calendar.getTime()));
					
					// These are queued rather than called, so message 3 (fill the name, unlock the
					// inputs) and then message 5 (member label) run after this one returns.
					handlerInsertEditText.sendEmptyMessage(3);
					
					handlerInsertEditText.sendEmptyMessage(5);
					break;
				case 5:
					if (parttype.equals("0")) {
						txt_member.setText("全部成员");
					} else {
						// Shows the number of comma-separated pieces, e.g. uids "7,9,12" gives
						// "部分成员(3)".
						String[] arr = uids.split(",");
						int len = arr.length;
						txt_member.setText("部分成员(" + len + ")");
					}
					
					break;
				case -1000:
					//网络异常
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Gets the server status posted by SaveArticle. Every message first clears loading and
	 * re-enables the save button. Status 1 disables it again and closes the page. Every other code
	 * hides the progress view and, for the known codes, shows a prompt. Unknown codes hide the
	 * view silently.
	 */
	Handler handlerSuccess = new Handler() {
		public void handleMessage(Message msg) {
			loading = false;
			btn_Save.setEnabled(true);
			try {
				switch (msg.what) {
				case 1:
					btn_Save.setEnabled(false);
					if (type.equals("1")) {
						ShowTiShi("主题创建成功", 3000);
						// Create mode waits 1000 ms before closing so the success prompt can be
						// seen.
						new Handler().postDelayed(new Runnable() {
						    public void run() {
						    	closePage();
						    }
						}, 1000);
					} else {
						ShowTiShi("修改成功", 3000);
						// Edit mode reloads the detail screen if one is open, so it shows the
						// changes, and then closes at once.
						if (CirTaskInfoActivity.getCirTaskInfoActivity() != null) {
							CirTaskInfoActivity.getCirTaskInfoActivity().initData();
						}
						closePage();
					}
					break;
				case -11:
					view.setVisibility(View.GONE);
					ShowTiShi("你还不是该学习圈成员，不能创建主题", 3000);
					break;
				case -10:
					view.setVisibility(View.GONE);
					ShowTiShi("截止时间不能小于当前时间", 3000);
					break;
				case -6:
					view.setVisibility(View.GONE);
					ShowTiShi("管理员最多能创建5个主题", 3000);
					break;
				case -5:
					view.setVisibility(View.GONE);
					ShowTiShi("普通成员只能创建1个主题", 3000);
					break;
				case -4:
					view.setVisibility(View.GONE);
					ShowTiShi("你没有创建主题的权限", 3000);
					break;
				case -2000:
					view.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -100:
					view.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1000:
					view.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				default:
					view.setVisibility(View.GONE);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * currCirAddTask is set before super.onCreate. initView must run before initData, because
	 * initData uses the views that initView looks up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		currCirAddTask = this;
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// The caller must pass "type". The equals calls below would throw on null. Edit mode also
		// needs taskid and groupid for BindHTML.
		type = intent.getStringExtra("type");//1:加主题,2:修改
		taskid = intent.getStringExtra("taskid");
		groupid = intent.getStringExtra("groupid");
		
		if (type.equals("2")) {//2:修改
			txt_tit.setText("修改主题");
			txt4.setVisibility(View.GONE);
			layout_rel_time.setEnabled(false);
		} else {
			txt_tit.setText("创建主题");
			txt4.setVisibility(View.VISIBLE);
			
			calendar = Calendar.getInstance();
			// Calendar months are zero-based, so 11 means the twelfth month. The text set two
			// lines below must stay equal to this date, because CheckclosePage compares txt_time
			// against that exact string to tell whether a new form was touched.
			calendar.set(2099, 11, 31);
			String day = "2099-12-31";
			txt_time.setText(day);
		}

		// Edit mode locks the inputs until BindHTML's data arrives and message 3 re-enables them.
		// If the load fails, the network prompt is shown and they stay locked.
		if (type.equals("2")) {//2:修改
			layout_rel_loading.setVisibility(View.VISIBLE);
			txt_name.setEnabled(false);
			txt_time.setEnabled(false);
			txt_desc.setEnabled(false);
			btn_Emoji.setEnabled(false);
			btn_Album.setEnabled(false);
			btn_Photo.setEnabled(false);
			btn_Save.setEnabled(false);
			
			// Runs the gettask request off the UI thread. The result comes back as handler message
			// 4, or -1000 on failure.
			BindHTML();
		}
		
		// The bottom toolbar starts hidden. It appears only when the description gets focus or the
		// keyboard opens.
		SetScrollView(false);
	}
	
	private void initView() {
		setContentView(R.layout.ciraddtask);
		
		//读取assets文件夹下的文件。
		asm = getResources().getAssets();
		dmDisplay = getResources().getDisplayMetrics();
		
		initBaseUI();
		
		layout_rel_cnt = (RelativeLayout) findViewById(R.id.layout_rel_cnt);
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		txt4 = (TextView)findViewById(R.id.txt4);
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt3 = (TextView)findViewById(R.id.txt3);
		txt5 = (TextView)findViewById(R.id.txt5);
		imgDirect = (ImageView) findViewById(R.id.imgDirect);
		imgDirect_member = (ImageView) findViewById(R.id.imgDirect_member);
		scrollViewid = (ScrollView) findViewById(R.id.scrollViewid);
		divider = findViewById(R.id.divider);
		
		txt_time = (TextView)findViewById(R.id.txt_time);
		layout_rel_time = (RelativeLayout) findViewById(R.id.layout_rel_time);
		layout_rel_name = (RelativeLayout) findViewById(R.id.layout_rel_name);
		layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
		layout_rel_emoji = (RelativeLayout) findViewById(R.id.layout_rel_emoji);
		layout_rel_bg_line_shadow = (RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);
		layout_rel_member = (RelativeLayout) findViewById(R.id.layout_rel_member);
		// Opens the member picker with the current selection. The picker's answer returns through
		// onActivityResult with request 101 and result 102.
		layout_rel_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AddTaskSelectMemberActivity.class);
				intent.putExtra("groupid", groupid);
				intent.putExtra("uids", uids);
				intent.putExtra("parttype", parttype);
				
				startActivityForResult(intent, requestCode);
			}
		});
		
		txt_name = (EditText)findViewById(R.id.txt_name);
		txt_desc = (EditText)findViewById(R.id.txt_desc);
		llTop = (LinearLayout)findViewById(R.id.ll_top);
		
		txt_desc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layout_rel_emoji.setVisibility(View.GONE);
				}
				// Returns false so the EditText still handles the touch (cursor and keyboard); the
				// listener only closes the emoji panel on press.
				return false;
			}
		});
		
		view = findViewById(R.id.viewId);
		txt_member = (TextView)findViewById(R.id.txt_member);
		
		emojiLayout = (EmojiLayout)findViewById(R.id.EmojiLayout);
		emojiLayout.setEditText(txt_desc);
		layout_rel_bottbar.setVisibility(View.INVISIBLE);
		
		btn_Photo = (ImageView)findViewById(R.id.btn_Photo);
		btn_Album = (ImageView)findViewById(R.id.btn_Album);
		btn_Emoji = (ImageView)findViewById(R.id.btn_Emoji);
		btn_Save = (Button)findViewById(R.id.btn_save);
		
		btn_Hind = (ImageView)findViewById(R.id.btn_Hind);
		btn_Hind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layout_rel_emoji.getVisibility() == View.VISIBLE) {
					layout_rel_emoji.setVisibility(View.GONE);
					isShowEmoji = false;
				}
				
				layout_rel_bottbar.setVisibility(View.GONE);
				hindInput(true);
			}
		});
		btn_Photo.setVisibility(View.INVISIBLE);
		btn_Album.setVisibility(View.INVISIBLE);
		
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		
		relativeLayout01 = (InputMethodLayout) findViewById(R.id.relativeLayout01);
		// On keyboard state -3 the toolbar is shown unless the name field has focus. On -2 it is
		// hidden unless the emoji panel was requested, so swapping the keyboard for emoji keeps
		// the toolbar.
		relativeLayout01.setOnKeyboardStateListener(new InputMethodLayout.OnKeyboardChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case -3:
					if (!txt_name.isFocused()) {
						layout_rel_bottbar.setVisibility(View.VISIBLE);
					}
					break;
				case -2:
					if (!isShowEmoji) {
						layout_rel_bottbar.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});
		
		// 文章图片宽度
		String WidthArtImage = sh.ReadItem("WidthArtImage");
		// A missing or empty stored value leaves the field at 0, which the check below turns into
		// 280.
		if (WidthArtImage != null && !WidthArtImage.equals("")) {
			artImageWidth = Integer.parseInt(WidthArtImage);
		}
		
		if (artImageWidth == 1000) {
			artImageWidth = 1001;
		}
		
		if (artImageWidth == 0) {
			artImageWidth = 280;
		}
		
		// Focus on the name hides the toolbar. Focus on the description (next listener) closes
		// emoji and shows it, so the toolbar only serves the description.
		txt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					SetScrollView(false);
				}
			}
		});
		
		txt_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					layout_rel_emoji.setVisibility(View.GONE);
					isShowEmoji = false ;
					SetScrollView(true);
				}
			}
		});
				
		//文档编辑说明Text
		txt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cirHelpType", "7.3");
				intent.putExtra("frompage", "circleIntroduction");
				intent.setClass(CirAddTask.this, com.obvetro.client.activity.BrowserActivity.class);
				startActivity(intent);
			}
		});
		
		
		//设置日期
		layout_rel_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once. It starts at calendar's time, its minimum is now and
				// its maximum is the far-future default. Later opens reuse it, so its start date
				// is not reset from calendar again.
				if (chooseDateDialog == null) {
					// 默认时间到2099-12-31
					Calendar c = Calendar.getInstance();
					c.set(2099, 11, 31);
					chooseDateDialog = new ChooseDateDialog(getActivity(), calendar.getTimeInMillis(), System.currentTimeMillis(), c.getTimeInMillis());
					
					chooseDateDialog.setDateWatcher(new ChooseDateDialog.DateWatcher() {
						@Override
						public void onDateChanged(long date) {
						}
						
						@Override
						public void onDateCommit(long date) {
							long now = System.currentTimeMillis();
							// A committed date earlier than the current moment is refused, and
							// txt_time keeps its previous text.
							if (date < now) {
								ShowTiShi("截止时间不能早于当前时间", 3000);
								return;
							}
							
							String s = CommClass.sdf_ymd.format(new Date(date));
							txt_time.setText(s);
						}
					});
				}
				
				chooseDateDialog.show();
			}
		});
		
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckclosePage();
			}
		});
		
		btn_Emoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isShowEmoji is set before the keyboard is hidden, so the keyboard-closed
				// callback (-2) keeps the toolbar. The panel appears after a 300 ms delay, once
				// the keyboard has gone.
				if (layout_rel_emoji.getVisibility() == View.GONE) {
					isShowEmoji = true;
				}
				
				InputMethodManager imm = (InputMethodManager) txt_desc.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_desc.getWindowToken(), 0);
				
				if (layout_rel_emoji.getVisibility() == View.GONE) {
					new Handler().postDelayed(new Runnable() {
					    public void run() {
					    	layout_rel_emoji.setVisibility(View.VISIBLE);
					    }
					}, 300);
				}
			}
		});
		
		btn_Photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					layout_rel_emoji.setVisibility(View.GONE);
					isShowEmoji = false ;
					//camera
					MobclickAgent.onEvent(CirAddTask.this, "editor_takepic_camera");
					// Needs mounted external storage. The count looks only at pictures still in
					// the text, then asks for storage and camera permission in turn before
					// launching.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						int ImageCount = GetContentImageCount();
						if (ImageCount < UpLoadImageCount){
							//camera
							PermissionUtil.requestStoragePermission(new Runnable() {
								@Override
								public void run() {
									PermissionUtil.requestCameraPermission(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											CharSequence sdf = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
											filePath = LocalStorageUtil.getPath(sdf.toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
											MLog.i("filePath", filePath);
											final File file = new File(filePath);
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												// 如果在Android7.0以上,使用FileProvider获取Uri
												intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", file));
											} else {
												intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
											}
											startActivityForResult(intent, CommClass.CAMERA);
										}
									}, getActivity());
								}
							}, getActivity());
						} else {
							ShowTiShi("文章只能上传20张图片", 3000);
						}						
					} else {
						ShowTiShi("请插入SD卡", 3000);
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		btn_Album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					layout_rel_emoji.setVisibility(View.GONE);
					isShowEmoji = false ;
					MobclickAgent.onEvent(CirAddTask.this, "editor_takepic_album");
					int ImageCount = GetContentImageCount();
					
					if (ImageCount < UpLoadImageCount){
						PermissionUtil.requestStoragePermission(new Runnable() {
							@Override
							public void run() {
								// The album also sets filePath in advance. Every album branch in
								// onActivityResult writes its compressed output to this field's
								// path.
								CharSequence sdf = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
								filePath = LocalStorageUtil.getPath(sdf.toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
								
								Intent intent = new Intent();
								intent.setType("image/*");//选择图片 
								intent.setAction(Intent.ACTION_GET_CONTENT); 
								startActivityForResult(intent, CommClass.PICTURE);
							}
						}, getActivity());
					} else {
						ShowTiShi("文章只能上传20张图片", 3000);
					}
					} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		btn_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		setResourceByIsNightMode(IsNightMode);
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			
			// 非夜间模式 和夜间模式两种状态处理
			if(IsNightMode.equals("0")) {
				relativeLayout01.setBackgroundResource(R.color.color_body_bg);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				btn_Save.setTextColor(getResources().getColor(R.color.color_head_title));
				
				layout_rel_member.setBackgroundColor(Color.WHITE);
				txt1.setTextColor(0xff333333);
				txt2.setTextColor(0xff333333);
				txt3.setTextColor(0xff333333);
				txt4.setTextColor(0xff576b95);
				txt5.setTextColor(0xff333333);
				
				imgDirect.setImageResource(R.drawable.direct_no_frame);
				imgDirect_member.setImageResource(R.drawable.direct_no_frame);
				emojiLayout.setBackgroundColor(0xfff6f5f5);
				
				layout_rel_bg_line_shadow.setBackgroundColor(0xffdddddd);
				layout_rel_cnt.setBackgroundResource(R.drawable.shape_input_search);
				divider.setBackgroundColor(0xffe5e5e5);
				
				txt_time.setTextColor(0xff333333);
				
				txt_name.setTextColor(0xff333333);
				txt_name.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				txt_desc.setTextColor(0xff383838);
				txt_desc.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				
				txt_member.setTextColor(0xff333333);
				llTop.setBackgroundResource(R.drawable.layer_list_input);
				
			} else {
				relativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
				
				layout_rel_member.setBackgroundResource(R.drawable.shape_input_search_1);
				txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt4.setTextColor(0xff576b95);
				txt5.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				imgDirect.setImageResource(R.drawable.direct_no_frame_1);
				imgDirect_member.setImageResource(R.drawable.direct_no_frame_1);
				emojiLayout.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
				
				layout_rel_bg_line_shadow.setBackgroundColor(getResources().getColor(R.color.line_night));
				layout_rel_cnt.setBackgroundResource(R.drawable.layer_list_input_1);
				divider.setBackgroundColor(getResources().getColor(R.color.line_night));
				
				txt_time.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				txt_name.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_name.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				txt_desc.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_desc.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				
				txt_member.setTextColor(getResources().getColor(R.color.text_tip_night));
				llTop.setBackgroundResource(R.drawable.layer_list_input_1);
			}
			
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Checks run in this order: connection, a save already running, then the date text is parsed,
	 * then name, creation-time check (edit only), deadline, and description. Only if every check
	 * passes does it show the progress view and call SaveArticle. Any thrown error, such as
	 * unparseable date text, is only printed.
	 */
	private void save() {
		try {
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				return;
			}
			
			// loading is set on the background thread by SaveArticle and cleared by
			// handlerSuccess. It blocks a second tap while a request is in flight.
			if (loading) {
				return;
			}
			
			//当前时间
			calendar = Calendar.getInstance();
			
			Calendar calendar01 = Calendar.getInstance();
			//子文本

			taskname = txt_name.getText().toString();
			taskdesc = txt_desc.getText().toString();
			endtime = txt_time.getText().toString();
			
			calendar01.setTime(CommClass.sdf_ymd.parse(endtime));
			// Newlines become br tags for the server. GetContentImageCount does the same
			// conversion, so path searches agree between counting and uploading.
			taskdesc = taskdesc.replace("\n", "<br/>");
			
			if (taskname.trim().equals("")) {
				ShowTiShi("请输入主题名称", 3000);
				return;
			}
			
			// The limit is in StringUtil.getStringSize units; the prompt text speaks of 16 Chinese
			// characters.
			if (StringUtil.getStringSize(taskname) > 32) {
				ShowTiShi("名称最多16个汉字", 3000);
				return;
			}
			
			Calendar calendar02 = Calendar.getInstance();
			
			if (type.equals("2")) {
				//修改判断创建时间与当前时间先后
				calendar02.setTimeInMillis(Long.parseLong(createtime));
				
				// Compares year, then month, then day, refusing when the device date is before the
				// creation date. For example, a topic created on day 5 of a month cannot be edited
				// on day 4 of that month.
				if (calendar.get(Calendar.YEAR) < calendar02.get(Calendar.YEAR)) {
					ShowTiShi("你的系统时间早于创建时间，不能修改", 3000);
					return;
				} else if (calendar.get(Calendar.YEAR) == calendar02.get(Calendar.YEAR)) {
					if (calendar.get(Calendar.MONTH) < calendar02.get(Calendar.MONTH)) {
						ShowTiShi("你的系统时间早于创建时间，不能修改", 3000);
						return;
					} else if (calendar.get(Calendar.MONTH) == calendar02.get(Calendar.MONTH)) {
						if (calendar.get(Calendar.DAY_OF_MONTH) < calendar02.get(Calendar.DAY_OF_MONTH)) {
							ShowTiShi("你的系统时间早于创建时间，不能修改", 3000);
							return;
						}
					}
				}
			}
			
			//如果截止时间小宇当前时间
			if (calendar01.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)) {
				ShowTiShi("截止时间不能早于当前时间", 3000);
				return;
			} else if (calendar01.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
				if (calendar01.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
					ShowTiShi("截止时间不能早于当前时间", 3000);
					return;
				} else if (calendar01.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
					// The comparison uses <= on the day, so a deadline of today is also refused.
					// Within the same month and year, a deadline of day 10 fails on day 10 and
					// passes on day 9.
					if (calendar01.get(Calendar.DAY_OF_MONTH) <= calendar.get(Calendar.DAY_OF_MONTH)) {
						ShowTiShi("截止时间不能早于当前时间", 3000);
						return;
					}
				}
			}
			
			if (taskdesc.trim().equals("")) {
				ShowTiShi("请输入主题描述", 3000);
				return;
			} 
			
			// The size is measured after trimming and after the newline-to-br conversion, so each
			// line break adds the length of a br tag.
			if (StringUtil.getStringSize(taskdesc.trim()) > 600) {
				ShowTiShi("主题描述最多300个汉字", 3000);
				return;
			}
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_name.getWindowToken(), 0);
			
			view.setVisibility(View.VISIBLE);

			// Validation has passed. From here on the progress view stays up until handlerSuccess
			// hides it or closes the page.
			SaveArticle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The request code for the member picker. Its reply must carry resultCode 102 to be accepted.
	 */
	public static final int requestCode = 101;
	public static final int resultCode = 102;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A member-picker reply updates the selection and refreshes the label through message
			// 5. It never touches the picture state.
			if (requestCode == 101 && resultCode == 102) {
				uids = data.getStringExtra("uids");
				parttype = data.getStringExtra("parttype");
				
				handlerInsertEditText.sendEmptyMessage(5);
				
				return;
			}
			
			// [0] 原图, [1] 缩略图
			Bitmap[] bitmap = null;
			// -1 is Activity.RESULT_OK. A camera result with no file at filePath is ignored.
			if (requestCode == CommClass.CAMERA && resultCode == -1) {
				File file01 = new File(filePath);
				if (file01.exists() == true) {
					bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
				} else {
					return;
				}	
			} else if (requestCode == CommClass.PICTURE && resultCode == -1 && data != null) {
				//获取系统相册的文件路径
				if (LocalStorageUtil.useNewDir) {
					// The picked content is copied into a new timestamped file, and this local
					// filePath hides the field. The decode reads the copy, while the compressed
					// output below still goes to the field's path.
					String filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
					FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(), data.getData(), new File(filePath));
					bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
				} else {
					if (data.toString().indexOf("file://") == -1) {
						Uri uri = data.getData();
						String filePath = LocalStorageUtil.getPath(getApplicationContext(), uri);
						bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
					} else {
						Uri uri = data.getData();
						String picPath = uri.toString();
						
						if (picPath.indexOf("file://") >= 0) {
							picPath = picPath.replace("file://", "");
						}
						File ff = new File(picPath); //如果相册图片是拍照的照片时，获取的直接是照片的路径
						File dest = new File(filePath);
						LocalStorageUtil.copyfile(ff, dest, true);
						bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, PressImageSmallWidth);
					}
				}
			} else {
				return;
			}
			
			// Nothing is inserted when decoding yields no bitmaps.
			if (bitmap == null) {
				return;
			}
			
			//插入文章
			FileOutputStream fileOutPutStream_big = null;
			FileOutputStream fileOutPutStream_small = null;
			
			try {
				try {
					//原图
					fileOutPutStream_big = new FileOutputStream(filePath); 
					
					// Both files are written only when both bitmaps exist. The original is
					// recycled after its size is saved for insetImage, and the thumbnail is kept
					// for the span.
					if(bitmap[0] != null && bitmap[1] != null) {
						bitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream_big);
						bigImageWidth = bitmap[0].getWidth();
						bigImageHeight = bitmap[0].getHeight();
						bitmap[0].recycle();
						bitmap[0] = null;
						
						//缩略图
						String strImgFilePath_small = filePath.replaceFirst("(\\.[^./]*)?$", "_doc360imagesmall$1");
						// Inserts a fixed suffix before the extension, e.g. /cache/a.jpg becomes
						// /cache/a<suffix>.jpg. A name with no extension just gets the suffix
						// appended.
						fileOutPutStream_small = new FileOutputStream(strImgFilePath_small);
						
						bitmap[1].compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream_small);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutPutStream_big != null) {
							fileOutPutStream_big.flush();
							fileOutPutStream_big.close();
						}
						if (fileOutPutStream_small != null){
							fileOutPutStream_small.flush();
							fileOutPutStream_small.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// The file path inside this tag is what later code looks for in the text.
				// GetContentImageCount and SaveArticle rely on it to tell whether this picture is
				// still present.
				final String imgTag = "<img  src=\"" + filePath + "\" " + "/>";
				arrImagePath.add(filePath);
				arrHttpImgHMTL.add(imgTag);
				insetImage(imgTag, bitmap[1]);
				arrBitmap_small.add(bitmap[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 发表文章
	 */
	private void SaveArticle() {
		// Disabled here and re-enabled by handlerSuccess whatever the outcome, except that success
		// disables it again.
		btn_Save.setEnabled(false);
		
		if (NetworkManager.isConnection()) {
			// Runs on the shared message-process handler, off the UI thread. Results return only
			// through handlerSuccess messages.
			MyApplication.handlerMsgProcess.post(new Runnable() {
				@Override
				public void run() {
					String strURL = "";
					try {
						loading = true;
						
						String imagepath;
						for (int i = 0; i < arrImagePath.size(); i++) {
							imagepath = arrImagePath.get(i);	
							// Pictures whose path is no longer in the description have their
							// full-size file deleted. The ones still present are queued for
							// upload.
							if (taskdesc.indexOf(imagepath) == -1) {								
								File file = new File(imagepath);
								if (file.exists()) {
									file.delete();
								}									
							} else {
								if (!imagepath.equals("")) {
									uploadImagePath.add(imagepath);
								}
							}
						}
						
						if (uploadImagePath != null) {
							if (uploadImagePath.size() > 0) {
								for (int k = 0; k < uploadImagePath.size(); k++) {
									// The retry counter is reset so that each picture gets its own
									// three attempts in UpLoadImage.
									imagCount = 0;
									UpLoadImage(uploadImagePath.get(k));
									// A successful upload replaces the local path with the server
									// URL. If the path is still there, the upload failed: the save
									// stops with -2000 before the topic request is sent.
									if (taskdesc.indexOf(uploadImagePath.get(k)) != -1) {
										handlerSuccess.sendEmptyMessage(-2000);
										return;
									}
								}
							}
						}
						
						// The name is URL-encoded, and endtime is sent as the date text from
						// txt_time. Edit mode also re-wraps link text through RecoveryHTMLLink
						// before the description is sent.
						if (type.equals("1")) {//1:加任务,2:修改
							strURL = "/Ajax/task.ashx?" + CommClass.urlparam + "&op=addtask&groupid=" + groupid + "&taskname=" + URLEncoder.encode(taskname) + "&endtime=" + endtime + "&parttype=" + parttype + "&uids=" + uids;					
						} else {
							//修改
							strURL = "/Ajax/task.ashx?" + CommClass.urlparam + "&op=edittask&taskid=" + taskid + "&groupid=" + groupid + "&taskname=" + URLEncoder.encode(taskname) + "&endtime=" + endtime + "&parttype=" + parttype + "&uids=" + uids;
							//修改时将编辑好的链接还原
							taskdesc = RecoveryHTMLLink(taskdesc);
						}
						// UpLoadImage uses the same map. The requests run one after another on
						// this thread, and clearing first keeps the image part out of the topic
						// request.
						hasEntity.clear();
						hasEntity.put("userCode", new StringBody(UserCodeValue));
						hasEntity.put("taskdesc", new StringBody(URLEncoder.encode(taskdesc)));
						String str = RequestServerUtil.HttpPostData(hasEntity, strURL);
						MLog.i("创建修改主题", str);
						
						// An empty reply or "-2000" counts as a network failure. Otherwise the
						// JSON status becomes the handler message code, and a returned taskid
						// replaces the current one.
						if (TextUtils.isEmpty(str) || str.equals("-2000")) {
							handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
						} else {
							JSONObject jsonObj = new JSONObject(str);
							int status = jsonObj.getInt("status");
							if (!jsonObj.isNull("taskid")) {
								taskid = jsonObj.getString("taskid");
							}
							
							handlerSuccess.sendEmptyMessage(status);
						}					
					} catch (Exception ex) {
						ex.printStackTrace();
						handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
			
			
		} else {
			// Reached only if the connection dropped after save's own check.
			handlerSuccess.sendEmptyMessage(-1000);
		}
	}
	
	//上传失败返回次数
	int imageLoadCount = 3;
	/**
	 * Attempt counter for the picture being uploaded. SaveArticle resets it before each picture.
	 */
	int imagCount = 0;
	HashMap<String, ContentBody> hasEntity = new HashMap<String, ContentBody>();
	
	/**
	 * Posts one picture as multipart data. Status "1" replaces its local path in taskdesc with
	 * imgUrl. Status "-3" or an exception retries recursively until three attempts are made; e.g.
	 * three -3 replies in a row end with "-3". The return value is not read by SaveArticle, which
	 * checks taskdesc instead.
	 */
	private String UpLoadImage(String imgPath) {
		String status = "-2000";
		try {
			File file = new File(imgPath);
			if (file.exists() == true) {
				if (file.length() > 0) {
					String strURL = "/Ajax/ArtImgUploadASHX.ashx?" + CommClass.urlparam + "&op=uploadimg&ext=jpg&type=1";
					hasEntity.clear();
					hasEntity.put("userCode", new StringBody(UserCodeValue));
					hasEntity.put("image", new FileBody(file));
					
					String str = RequestServerUtil.HttpPostData(hasEntity, strURL);
					// A reply that is not JSON, or has no imgUrl, throws and is handled as a
					// failed attempt in the catch below.
					JSONObject jsonObjImg = new JSONObject(str);
					status = jsonObjImg.getString("status");
					String imgUrl = jsonObjImg.getString("imgUrl");
					
					if (status.equals("1")) {
						taskdesc = taskdesc.replace(imgPath, imgUrl);
					} else if (status.equals("-3")) {
						imagCount = imagCount + 1;
						if (imagCount < imageLoadCount){
							UpLoadImage(imgPath);
						} else {
							return status;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			imagCount = imagCount + 1;
			if (imagCount < imageLoadCount){
				UpLoadImage(imgPath);
				return "-2000";
			} else {
				return status;
			}
		}
		
		return status;
	}
	
	/**
	 * 
	 * 获取编辑框内文章图片数量
	 */
	private int GetContentImageCount()
	{
		int Count = 0;

		// This reads the current text, with newlines turned into <br/>. Only arrImagePath entries
		// whose path still appears in the text are counted,
		// so a deleted image frees a slot under UpLoadImageCount.
		String desc = txt_desc.getText().toString();
		desc = desc.replace("\n", "<br/>");

		if(arrImagePath.size() > 0)
		{
			for(int i = 0; i < arrImagePath.size(); i++)
			{
				if (desc.indexOf(arrImagePath.get(i)) != -1){
					Count = Count + 1;
				}
			}
		}
		
		return Count;
	}
	
	/**
	 * 
	 * 设置页面布局
	 * @param isShow
	 */
	private void SetScrollView(boolean isShow){
		// true shows the bottom toolbar and false hides it. The focus listeners and initData use
		// it.
		try {
			if(isShow){
				layout_rel_bottbar.setVisibility(View.VISIBLE);
			}else{
				layout_rel_bottbar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	int artImageWidth, artImageHeight;
	/**
	 * Width limits passed to ImageUtil.GetPressImage for the full-size picture and the thumbnail.
	 */
	int PressImageWidth = 720;
	int PressImageSmallWidth = 320;
	/**
	 * 
	 * 添加图片
	 * @param imgHtml
	 * @param bit
	 */
	public void insetImage(String imgHtml, Bitmap bit) {
		// Puts the thumbnail, as an ImageSpan over the img tag text, at the cursor. The span's
		// size comes from the stored full-size dimensions, capped at 70% of screen width. For
		// example, on a 720 px screen the cap is 504, so a 720x960 picture is drawn at 504x672.
		try {
			int mBitmapWidth = bigImageWidth;
			int mBitmapHeight = bigImageHeight;
			
			imgDisplayWidth = 0;
			imgDisplayHeight = 0;
			imgDisplayBe = 0;
			
			changImg = "1" ;
			
			Editable et = txt_desc.getEditableText();
			
			selectPosition = txt_desc.getSelectionStart();
			
			SpannableString ss = new SpannableString(imgHtml);

			Drawable drawable = new BitmapDrawable(bit);
			
			((BitmapDrawable) drawable).setTargetDensity(dmDisplay);
				
			if(mBitmapWidth > dmDisplay.widthPixels*0.7){
					imgDisplayBe = (dmDisplay.widthPixels*0.7)/mBitmapWidth;
					imgDisplayWidth = (int)(dmDisplay.widthPixels*0.7);
					imgDisplayHeight = (int)(imgDisplayBe*mBitmapHeight);
			}else{
					imgDisplayWidth = mBitmapWidth;
					imgDisplayHeight = mBitmapHeight;
			}
			
			ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0,
					ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			//缩放图片
			if(drawable.getIntrinsicWidth() > artImageWidth ){
				// A drawable wider than artImageWidth gets a matching scaled height. A narrower
				// one replaces artImageWidth with its own width, so the field can shrink across
				// insertions.
				artImageHeight = (int)(((float)artImageWidth/(float)drawable.getIntrinsicWidth())*drawable.getIntrinsicHeight());
			}else{
				artImageWidth = drawable.getIntrinsicWidth();
				artImageHeight = drawable.getIntrinsicHeight();
			}
			
			// Bounds use the display size worked out above, not the thumbnail's own size, so the
			// thumbnail is stretched to match the full-size picture's shape.
			drawable.setBounds(0, 0, imgDisplayWidth, imgDisplayHeight);
			
			selectPosition = txt_desc.getSelectionStart();
			et.insert(selectPosition, ss);
			
			// The cursor now sits after the span. Create mode adds a newline there so typing
			// continues on a new line; edit mode does not.
			selectPosition = txt_desc.getSelectionStart();
			
			if (type.equals("1")) {//1:加任务,2:修改
				et.insert(selectPosition, "\n");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 数据返回后绑定网页代码
	 */
	public void BindHTML() {
		// Fetches the topic off the UI thread. On status 1 it stores the fields and posts message
		// 4. Any other outcome posts -1000.
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						String str = RequestServerUtil.GetDataString("/Ajax/task.ashx?" + CommClass.urlparam + "&op=gettask&groupid=" + groupid + "&taskid=" + taskid, true);
						MLog.i("主题信息", str);
						if (TextUtils.isEmpty(str) || str.equals("-2000")) {
							handlerInsertEditText.sendEmptyMessage(-1000);
						} else {
							JSONObject jsonObjectPhoto = new JSONObject(str);
							
							int status = jsonObjectPhoto.getInt("status");
							
							if (status == 1) {
								taskname = jsonObjectPhoto.getString("taskname");
								endtime = jsonObjectPhoto.getString("endtime");
								taskdesc = jsonObjectPhoto.getString("taskdesc");
								parttype = jsonObjectPhoto.getString("parttype");
								// Snapshots of the loaded member scope, kept so memberChanged can
								// tell whether the user altered the selection.
								oldparttype = parttype;
								
								uids = jsonObjectPhoto.getString("uids");
								olduids = uids;
								
								// br tags become newlines for display. save reverses this before
								// sending.
								taskdesc = taskdesc.replace("<br/>", "\n");
								
								createtime = jsonObjectPhoto.getString("createtime");
								
								handlerInsertEditText.sendEmptyMessage(4);
							} else {
								handlerInsertEditText.sendEmptyMessage(-1000);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						handlerInsertEditText.sendEmptyMessage(-1000);
					}
				}
			});
		} else {
			handlerInsertEditText.sendEmptyMessage(-1000);
		}
	}
	
	private String olduids = "";
	private String oldparttype = "";
	
	JSONObject jsonObj;
	String createtime;
	
	/**
	 * true hides the soft keyboard for the description's window, and false forces it open on the
	 * description.
	 */
	private void hindInput(boolean isHide) {
		try {
			if (isHide) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_desc.getWindowToken(), 0);
			} else {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(txt_desc, InputMethodManager.SHOW_FORCED);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Splits html into arrCont: the text before each img tag, then the tag prefixed with "index!",
	 * then the rest, handled recursively. For example, "a<img src=x/>b" gives "a", "0!<img
	 * src=x/>", "b". Each tag must close with "/>".
	 */
	public void ParseHTML(String html) {
		if (StopLoading) {
			return;
		}
		
		int start = html.indexOf("<img");
		if (start != -1) {//如果有图片
			String str = html.substring(0, start);
			
			arrCont.add(str);
			str = html.substring(start);
		
			int end = str.indexOf("/>") + 2;
			
			String strImgHTML = str.substring(0, end);
			
			strImgHTML = imageTagPostion + "!" + strImgHTML;
			
			arrCont.add(strImgHTML);
			
			// Tags that mention tishi.png or play.png do not advance the index, so the next real
			// picture reuses it.
			if (strImgHTML.indexOf("tishi.png") == -1 && strImgHTML.indexOf("play.png") == -1) {
				
				imageTagPostion++;
			}
			
			if (end < str.length()) {
				strImgHTML =str.substring(end);
				ParseHTML(strImgHTML);			
			} else {
				MLog.i("C", "截取完成：" + arrCont.toString());
			}
		} else {
			arrCont.add(html);
			
			MLog.i("C", "截取完成：" + arrCont.toString());
		}
	}
	
	int imageTagPostion = 0;
	int linkTagPostion = 0;
	
	/**
	 * For each anchor (non-greedy, on one line), it takes the link text and the href value. It
	 * counts how often the text occurs before the anchor, adds one, and stores "text,href,index,".
	 * In "go <a href=u>go</a>" the text "go" occurs once before, giving "go,u,2,".
	 */
	public void ParaeLink(String Str){
		if (StopLoading) {
			return;
		}
		Pattern pattern = Pattern.compile("<a.*?/a>");
		Matcher matcher = pattern.matcher(Str);
		while (matcher.find()) {
			// Reset for each anchor, so the index counts only occurrences before this anchor.
			linkTagPostion = 0;
			tag = matcher.group();
			int end = matcher.start();
			System.out.println("标签：" + matcher.group());
			System.out.println();
			Pattern pattern01 = Pattern.compile(">.*?</a>");
			Matcher matcher01 = pattern01.matcher(matcher.group());
			
			String strSaveContent = "";
			while (matcher01.find()) {
				tagtxt = matcher01.group().replaceAll(">|</a>", "");
				strSaveContent = strSaveContent + tagtxt + ",";
			}
			
			Pattern pattern02 = Pattern.compile("href=.*?>");
			Matcher matcher02 = pattern02.matcher(matcher.group());
			while (matcher02.find()) {
				taghref = matcher02.group().replaceAll("href=|>", "");
				strSaveContent = strSaveContent + taghref + ",";
			}
			if (!tagtxt.equals("") && !taghref.equals("")) {
				GetLinkTagPostion(tagtxt, Str.substring(0, end));
				linkTagPostion = linkTagPostion + 1;
				strSaveContent = strSaveContent + linkTagPostion + ",";
				arrLinkTag.add(strSaveContent);
			}
		}
	}
	
	/**
	 * Adds one to linkTagPostion for each non-overlapping occurrence of tag in Str, searching
	 * again after each match.
	 */
	public void GetLinkTagPostion(String tag, String Str){
		int ret = Str.indexOf(tag);
		if (ret != -1) {
			linkTagPostion = linkTagPostion + 1;
			GetLinkTagPostion(tag, Str.substring(ret + tag.length()));
		}
	}
	
	/**
	 * Uses arrLinkTag to wrap the index-th occurrence of each link text in an anchor again. For
	 * "go go" and the entry "go,u,2", the second "go" becomes an anchor with href u. An entry with
	 * index 0 returns at once and skips any entries after it.
	 */
	private String RecoveryHTMLLink(String html)
	{
		try {
			for (int i = 0; i < arrLinkTag.size(); i++) {
				// Entries are split on commas, so the link text and the href must not contain
				// commas.
				tagtxt = arrLinkTag.get(i).split(",")[0];
				taghref = arrLinkTag.get(i).split(",")[1];
				int count = Integer.parseInt(arrLinkTag.get(i).split(",")[2]);
				String strAddtxt = "";
				if (count == 0) {
					return html;
				} else {
					for (int j = 1; j<= count; j++) {
						int ret = 0;
						ret = html.indexOf(tagtxt);
						// When there are fewer occurrences than the index, the consumed prefix is
						// put back and the text is left unchanged.
						if (ret == -1) {
							html = strAddtxt + html;
							break;
						} else {
							if (j == count) {
								String strtxt = html.substring(ret, ret + tagtxt.length());
								strAddtxt = strAddtxt + html.substring(0, ret);
								html = strAddtxt + strtxt.replace(tagtxt, "<a target=\"_blank\" href=" + taghref + ">" + tagtxt + "</a>") + html.substring(ret + tagtxt.length());
							} else {
								strAddtxt = strAddtxt + html.substring(0, ret + tagtxt.length());
								html = html.substring(ret + tagtxt.length());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}
	
	/**
	 * Adds each non-empty comma-separated item of Str to arrEditImgPath.
	 */
	private void GetArrEditImgPath(String Str)
	{
		String []strArr = Str.split(",");
		if (strArr != null && strArr.length > 0) {
			for (int i = 0; i < strArr.length; i++) {
				if (strArr[i] != null && !strArr[i].equals("")) {
					arrEditImgPath.add(strArr[i]);
				}
			}
		}
	}
	
	/**
	 * Closes straight away when nothing changed. Otherwise it asks first, and on confirm recycles
	 * the thumbnails and finishes. Create mode treats the form as untouched when name and
	 * description are empty, members are not partial and the date is still the default text.
	 */
	private void CheckclosePage() {
		try {
			btn_Save.setVisibility(View.VISIBLE);
			PromptDialog dialog = new PromptDialog(CirAddTask.this.getActivity(), new OnPromptDialogClickListener() {
				@Override
				public void onConfirmClick() {
					try {
						//关闭当前页
						StopLoading = true;
						for (int i = 0; i < arrBitmap_small.size(); i++) {
							Bitmap bm = arrBitmap_small.get(i);
							if (bm != null) {
								bm.recycle();
							}
						}
						arrBitmap_small.clear();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onPop1Click() {
				}
				
				@Override
				public void onCancelClick() {
				}
			});
			if (type.equals("1")) {
				String name = txt_name.getText().toString();
				String desc = txt_desc.getText().toString();
				String time = txt_time.getText().toString();
				
				if (name.equals("") && desc.equals("") && !parttype.equals("1") && time.equals("2099-12-31")) { // 就是没有编辑过
					closePage();
				} else {
					dialog.setConfirmText("主题未保存，确定退出吗");
					dialog.show();
				}
			} else {
				String name = txt_name.getText().toString();
				String desc = txt_desc.getText().toString();
				String time = txt_time.getText().toString();
				
				boolean changed = false;
				// save() replaces the loaded values with the text it tried to send; endtime then holds date text.
				if (!endtime.matches("\\d+")) {
					// endtime not being digits means a save was attempted, so the page is treated
					// as edited.
					changed = true;
				} else if (!name.equals(taskname) || !time.equals(CommClass.sdf_ymd.format(new Date(Long.parseLong(endtime)))) || memberChanged()) {
					changed = true;
				} else {
					// Compares the shown description against taskdesc as loaded, after its br tags
					// became newlines.
					if (!desc.equals(taskdesc)) {
						changed = true;
					}
				}
				
				if (!changed) { // 就是没有编辑过
					closePage();
				} else {
					dialog.setConfirmText("修改未保存，确定退出吗");
					dialog.show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			StopLoading = true;
			finish();
		}
	}
	
	/**
	 * Different scope means changed, and "all members" on both sides means unchanged. Otherwise
	 * the id lists are compared ignoring order and blanks. For example, "3,1,2" and "1,2,3" both
	 * sort and join to "123", so they count as unchanged.
	 */
	private boolean memberChanged() {
		if (!oldparttype.equals(parttype)) {
			return true;
		}
		
		if (oldparttype.equals(parttype) && parttype.equals("0")) {
			return false;
		}
		
		if (olduids.equals(uids)) {
			return false;
		}
		
		String[] olduidArr = olduids.split(",");
		String[] newuidArr = uids.split(",");
		Arrays.sort(olduidArr);
		Arrays.sort(newuidArr);
		
		String olduidstr = "";
		String newuidstr = "";
		
		for (int i = 0; i < olduidArr.length; i++) {
			if (!TextUtils.isEmpty(olduidArr[i]))
				olduidstr += olduidArr[i].trim();
		}
		
		for (int i = 0; i < newuidArr.length; i++) {
			if (!TextUtils.isEmpty(newuidArr[i]))
				newuidstr += newuidArr[i].trim();
		}
		
		return newuidstr.equals(olduidstr) ? false : true;
	}
	
	/**
	 * Hides the keyboard and finishes. It also clears the static instance so getcurrCirAddTask
	 * returns null afterwards. Exceptions are ignored.
	 */
	public void closePage() {
		try {
			//关闭当前页
			StopLoading = true;
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_name.getWindowToken(), 0);
			
			finish();
			currCirAddTask = null;
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * The back key runs the same unsaved-changes check as the return button. The method never
	 * calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CheckclosePage();
		}
		return false;
	}
}
