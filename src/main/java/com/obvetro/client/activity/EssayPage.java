/*
 * Shows one essay in full with its images, source, like and forward counts, forwarder avatars and
 * comments, and lets the reader comment, like, forward, edit, delete or move to a neighbouring
 * essay. onCreate reads the launch extras, initView binds views and listeners, and initData builds
 * controllers and adapters before initCalendar and updateView run. updateView redraws the header
 * and calls getForward, which fetches forward and reply data on a pool thread. For mylibrary that
 * data goes through the local database; for other pages it goes through temporary lists, and
 * handlerDealForwardURL shows both. Reply, forward, delete and like requests report back through
 * Handlers or runOnUiThread and post EventBus events.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.DateArrayAdapter;
import com.obvetro.client.adapter.DateNumericAdapter;
import com.obvetro.client.adapter.EssayPageForwardAdapter;
import com.obvetro.client.adapter.EssayPageListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.EssayForwardController;
import com.obvetro.client.controller.EssayReplyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayForwardModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EssayReplyModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.KeyboardWatcher;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.AdjustHeightGridView;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.EssayListMultiImageView;
import com.obvetro.client.widget.FollowPopupWindow;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.emoji.EmojiLayout;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.wheel.OnWheelChangedListener;
import com.obvetro.client.widget.wheel.WheelView;
import com.obvetro.client.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 随笔详细界面
 */
public class EssayPage extends ActivityBase{

	private RelativeLayout layout_rel_return;//退出页面
	private ListView listviewEssayPage;//评论列表
	private EssayPageListAdapter essayPageListAdapter;//评论列表adapter
	private ArrayList<EssayReplyModel> listEssayReplyModel;//评论列表
	/**
	 * Filled by siteParseJson on a pool thread for pages other than mylibrary, then copied into
	 * listEssayReplyModel by handlerDealForwardURL on the UI thread.
	 */
	private ArrayList<EssayReplyModel> listEssayReplyModelTmp;//评论列表
	
	private TextView txtHorizontalLine,tit_text;
	private TextView txtMyEssay;
	
	private RelativeLayout layoutAll;// 公用布局
	private RelativeLayout layoutEssayContent;
	
	private ImageView ivPraise;//点赞
	private ImageView ivForward;//转发
	private ImageView ivPraiseHeader;//点赞头部


	private TextView txtHorizontalLineEmoji;// 底与表情分割线
	
	private EditText editTextReply;// 回复编辑框
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
	 * older page finishing does not unset a newer one.
	 */
	public static EssayPage essaypageInstance=null;
	
	private String strOtherUsername="";//当前文章用户名

	private RelativeLayout headview;//头部
	
	private TextView txtEssayContent,txtResaveName;//随笔内容、来源
	
	private TextView txtUsername;//用户名
	
	private ImageView imgUserHead;//头像
	
	private LinearLayout layoutOperate;//操作
	
	private TextView txtTime;//时间
	
	private ImageView imgForwardList;//转发列表
	
	private boolean bIsMenuExpand=false;//操作聚合展开
	
	
	
	/**
	 * Handler codes returned by siteParseJson. The mylibrary codes make the handler read forwards
	 * and replies from the local database, and the other-essay codes make it use the parsed
	 * temporary lists. STATE_EMPTY_MY_ESSAY shares the value 0 with the database-mode
	 * parse-failure result.
	 */
	private final int STATE_SUCCESS_MY_ESSAY=1;//我的随笔解析成功
	private final int STATE_EMPTY_MY_ESSAY=0;//我的随笔为空
	private final int STATE_NO_NETWORK_MY_ESSAY=-1;//我的随笔没网络
	
	/**
	 * Only STATE_SUCCESS_OTHER_ESSAY has its own branch in handlerDealForwardURL; the other two
	 * codes reach its default case.
	 */
	private final int STATE_SUCCESS_OTHER_ESSAY=5;//别人的随笔解析成功
	private final int STATE_EMPTY_OTHER_RESSAY=6;//别人的随笔为空
	private final int STATE_NO_NETWORK_OTHER_ESSAY=7;//别人的随笔解析异常
	
	
	/**
	 * Rebuilt by getForward and dealReplySuccess before each getForwardInfo call, which reads it
	 * from a pool thread.
	 */
	private String strInitForwardURL="";//头像转发初始加载链接
	private boolean isShowEmoji=false;
	
	private String sameEssayID = "-1";
	private String fromPage = "";
	
	
	
	private Bitmap bitmapEssay;

	private LinearLayout layoutOperation;//底部操作栏
	
	private LinearLayout layoutInput;
	
	private View vDivider, vDividerDate;
	
	
	
	private AdjustHeightGridView gridViewUserHeadImg;
	
	/**
	 * iItemNum is cached in shared storage under EssayPageMaxItemNum after the first computation.
	 * iMaxItemNum is two rows minus one cell, which leaves room for the lastone placeholder.
	 */
	private int iItemNum;//列表一行数量
	private int iMaxItemNum;//最多转发人的头像数
	/**
	 * Starts in dp but is overwritten with its pixel value inside getMaxItemNumRow.
	 */
	private int iItemWidth = 45;//列表一个item宽度（单位dp）

	private LinearLayout layoutForwardUserImg;
	private LinearLayout llPraise;//赞容器
	private LinearLayout llForward;//转发容器
	private TextView tvPraiseCount;//赞的数量
	private TextView tvForwardCount;//转发人数
	
	private EssayForwardController essayForwardControl;
	ArrayList<EssayForwardModel> listEssayForwardModel;
	ArrayList<EssayForwardModel> listEssayForwardModelTmp;
	private EssayPageForwardAdapter essayPageForwardAdapter;//转发头像adapter
	
	EssayReplyController essayReplyController;

	UserInfoController userInfoController;
	UserInfoModel userInfoModel;
	
	private EssayCacheModel essayModel = null;
	
	private String strOtherUserID = "";
	private String strOtherUserImg = "";
	private String strOtherUserSex = "";
	
	private int categoryID = 0;//文件夹id
	private String categoryName = "";//文件夹名称
	
	
	
	
	/**
	 * Index into listEssayReplyModel of the comment being answered. -1 means a top-level comment
	 * and is passed to replyEssay as its item.
	 */
	private int iLastChooseItemIndex = -1;
	
	
	/**
	 * True when the last hindInput call hid the keyboard. A comment tap then opens a reply;
	 * otherwise the tap only hides the keyboard. Touching the reply box sets it to false.
	 */
	boolean isHideKeyborad = true;
	
	private EmojiLayout emojiLayout;//表情页面
	private Button btnSendEmoji ;//表情按钮
	private Button btnSend;//回复按钮按钮
	private String strContent = "";//回复内容
	
	float widthThreshold = 0f;
	private String strEventID = "";
	
	FollowPopupWindowListener myListener = new FollowPopupWindowListener();
	
	/**
	 * Set by refreshByMessage when a type 943 message names this essay. Send, edit, delete and
	 * like then show a deleted tip instead of acting.
	 */
	boolean bCurrentEssayIsDelete = false;//当前随笔是否已被删除
	
	/**
	 * Set on the pool thread when a reply succeeds, and cleared by handlerDealForwardURL after the
	 * reload that follows.
	 */
	private boolean scrollToBottom;	// 是否将评论列表滚动到最后一条
	private TextView tvCommentRule;
	
	
	private ChoiceDialog verificationChoiceDialog;//评论前需验证手机的提示框
	private ImageView ivLast, ivNext;
	private RelativeLayout rlLast, rlNext;
	
	private LinearLayout llChooseDate;
	private LinearLayout llWheel;
	private WheelView wvYear, wvMonth, wvDay;
	private Button btnCancelDate, btnConfirmDate;
	private RelativeLayout rlChooseDateOperate;
	private TextView tvTipDate;
	private TextView tvDiscussText;
	private ImageView ivWriteDiscuss;
	
	/**
	 * calendarStart fixes year wheel index 0 and calendarEnd is the current time. calendarCurrent
	 * holds the date that getEssayByDate sends, and updateStartDate keeps it in step with the
	 * wheels.
	 */
	private Calendar calendarStart, calendarEnd;
	private Calendar calendarCurrent;
	
	
	/**
	 * Returns null before onCreate and after this page's onDestroy.
	 */
	public static EssayPage getCurrInstance() {
		return essaypageInstance;
	}


	/**
	 * Reads the launch extras before initView and initData, because both branch on fromPage,
	 * essayModel and categoryName. isMyEssay becomes true for mylibrary, or for search when the
	 * essay's saver is the current user. Any exception raised while reading extras or building the
	 * page is only printed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.essay_page);
		essaypageInstance = this;
		try {
			Intent it = getIntent();
			if(it.hasExtra("essayModel")){
				essayModel = (EssayCacheModel)it.getSerializableExtra("essayModel");				
			}
			if(it.hasExtra("frompage")){
				fromPage = it.getStringExtra("frompage");			
			}
			if(fromPage.equals("search")){//搜索
				if(essayModel.getSaverUserID().equals(userID)){//主用户操作
					isMyEssay = true;
				}
			}else if(fromPage.equals("mylibrary")){//主用户操作
				isMyEssay = true;
			}			
			if(it.hasExtra("otherUsername")){
				strOtherUsername = it.getStringExtra("otherUsername");			
			}
			if(it.hasExtra("otherUserID")){
				strOtherUserID = it.getStringExtra("otherUserID");			
			}
			if(it.hasExtra("createTime")){
				otherCreateTime = it.getStringExtra("createTime");		
			}else{
				// initCalendar parses this as the start of the year wheel for other users' essays;
				// the fixed fallback keeps that parse working when the extra is absent.
				otherCreateTime = "2015-06-06";			
			}
			if(it.hasExtra("otherUserImg")){
				strOtherUserImg = it.getStringExtra("otherUserImg");			
			}
			if(it.hasExtra("userSex")){
				strOtherUserSex = it.getStringExtra("userSex");			
			}			
			if(it.hasExtra("eventID")){
				strEventID = it.getStringExtra("eventID");
			}
			
			// getStringExtra gives null for a missing extra, so categoryName is reset to an empty
			// string before txtMyEssay and onEssayEdit use it.
			categoryID = it.getIntExtra("categoryID", 0);
			categoryName = it.getStringExtra("categoryName");
			if (TextUtils.isEmpty(categoryName)) {
				categoryName = "";
			}
			
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Only a logged-in user (ID neither empty nor 0) gets userInfoModel; initCalendar reads
		// its creation time for mylibrary.
		userInfoController = new UserInfoController();
		if(!userID.equals("") && !userID.equals("0")){
			userInfoModel = userInfoController.getDataByUserID(userID);//登录状态，获取自己用户信息			
		}
		
		essayForwardControl = new EssayForwardController();
		essayReplyController = new EssayReplyController();
		
		listEssayForwardModel = new ArrayList<EssayForwardModel>();
		listEssayForwardModelTmp = new ArrayList<EssayForwardModel>();
		
		essayPageForwardAdapter = new EssayPageForwardAdapter(this, listEssayForwardModel);
		
		listEssayReplyModel = new ArrayList<EssayReplyModel>();
		listEssayReplyModelTmp = new ArrayList<EssayReplyModel>();
		
		essayPageListAdapter = new EssayPageListAdapter(this ,listEssayReplyModel, essayModel.getReplyNum());
		// The header is added before setAdapter because ListView on older Android releases rejects
		// addHeaderView after an adapter is set.
		listviewEssayPage.addHeaderView(headview);
		listviewEssayPage.setAdapter(essayPageListAdapter);
		
		//计算最多转发人显示个数
		String getItemNum=sh.ReadItem("EssayPageMaxItemNum");
		// Computes the avatars per row once and caches the result; later launches parse the stored
		// value. Example: a 1080 px screen at density 3 gives (1080 - 186) / 135 = 6 per row.
		// iMaxItemNum is then 11, and an eleventh forwarder adds the lastone cell that completes
		// two rows of 6.
		if(getItemNum == null || getItemNum.equals("")){			
			iItemNum = getMaxItemNumRow();				
			sh.WriteItem("EssayPageMaxItemNum", String.valueOf(iItemNum));
		}else{
			iItemNum = Integer.parseInt(getItemNum);
		}
		iMaxItemNum = 2*iItemNum-1;
		
		gridViewUserHeadImg.setNumColumns(iItemNum);
		gridViewUserHeadImg.setAdapter(essayPageForwardAdapter);
		
		gridViewUserHeadImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The lastone placeholder is built without a user ID, so this check stops a tap on
				// it from opening a profile.
				String strForwardUserID = listEssayForwardModel.get(position).getForwarduserid();
				if(strForwardUserID != null && !strForwardUserID.equals("")){
					if(!NetworkManager.isConnection()){
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("userID", strForwardUserID);
					intent.setClass(EssayPage.this, UserHomePageActivity.class);
					startActivity(intent);					
				}
			}
		});
		
		
		// Shown by handlerReplyEssay when the server answers status -2.
		verificationChoiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(this, "essayPage").
				setTitle("评论失败").setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能").build();
		
		
		// initCalendar needs essayModel's time and updateView needs its content, so a null model
		// closes the page instead.
		if(essayModel != null){
			initCalendar();
			updateView();		
		}else{
			closePage();
		}
		
		
	}

	/**
	 * Resets the reply target and empties both lists before reloading, so the previous essay's
	 * avatars and comments disappear at once. Online, it builds the essayinfo URL and calls
	 * getForwardInfo. For mylibrary the URL carries the largest sameEssayID and replyID already
	 * stored locally; other pages send -1 for both. Offline, mylibrary shows the stored rows
	 * through STATE_SUCCESS_MY_ESSAY, and other pages only show a network tip.
	 */
	private void getForward(){
		{
			
			iLastChooseItemIndex = -1;
			editTextReply.setHint("评论(限制200字)");
			listEssayForwardModel.clear();
			listEssayReplyModel.clear();
			essayPageForwardAdapter.notifyDataSetChanged();
			essayPageListAdapter.notifyDataSetChanged();
			if(NetworkManager.isConnection()){
				//获取转发信息URL
				int maxResaveID = -1;
				int maxReplyID = -1;
				if(fromPage != null && fromPage.equals("mylibrary") ){
					maxResaveID = essayForwardControl.getSameEssayID(String.valueOf(essayModel.getEssayID()), iMaxItemNum );
					maxReplyID = essayReplyController.getMaxReplyID(String.valueOf(essayModel.getEssayID()));
				}
				
				strInitForwardURL = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=essayinfo&essayID="+essayModel.getEssayID()+"&sameEssayID="+maxResaveID+"&resaveInfoNum="+iMaxItemNum+"&replyID="+maxReplyID;
				getForwardInfo(false);	
			}else{
				if(fromPage != null && fromPage.equals("mylibrary") ){
					handlerDealForwardURL.sendEmptyMessage(STATE_SUCCESS_MY_ESSAY);
				}else{
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);	
				}
			}
		}
		
	}

	/**
	 * Writes 0 to storage for a missing userid or usercode; praise relies on this when it compares
	 * the stored userid with 0. It also re-enables the send button, which readyForSendReply
	 * disables until handlerReplyEssay answers.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		userID = sh.ReadItem("userid");
		if(userID == null || userID.equals("")){
			userID = "0"; 
			sh.WriteItem("userid", userID);
		}
		
		UserCodeValue = sh.ReadItem("usercode");
		if(UserCodeValue == null || UserCodeValue.equals("")){
			UserCodeValue = "0"; 
			sh.WriteItem("usercode", UserCodeValue);		
		}
		btnSend.setEnabled(true);
		
	}
	
	/**
	 * Binds views from the activity layout and the inflated essaypageheader, wires the click
	 * handlers, then sets visibility by fromPage and applies colors. It runs before initData, so
	 * the list and wheel adapters do not yet exist when setResourceByIsNightMode is called at its
	 * end.
	 */
	private void initView(){
		initBaseUI();
		layoutOperation = (LinearLayout) findViewById(R.id.layout_operation);
		
		// Swaps the bottom operation bar for the input bar while the soft keyboard is open, and
		// clears focus from the reply box when it closes.
		new KeyboardWatcher(findViewById(android.R.id.content)).addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
			
			@Override
			public void onSoftKeyboardOpened(int keyboardSize) {
				layoutInput.setVisibility(View.VISIBLE);
				layoutOperation.setVisibility(View.GONE);
			}
			
			@Override
			public void onSoftKeyboardClosed() {
				editTextReply.clearFocus();
				layoutInput.setVisibility(View.GONE);
				layoutOperation.setVisibility(View.VISIBLE);
			}
		});
		
		
		tvDiscussText = (TextView) findViewById(R.id.tv_discuss_text);
		tvDiscussText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editTextReply.requestFocus();
				CommClass.hindInput(false, getActivity(), editTextReply);
			}
		});
		
		// Inflated without a parent because initData adds it to the comment list as the header
		// view.
		headview = (RelativeLayout)LayoutInflater.from(this).inflate(
				R.layout.essaypageheader, null);
		mivImgList = (EssayListMultiImageView) headview.findViewById(R.id.miv_img_list);

		editTextReply = (EditText) findViewById(R.id.editTextReply);
		// Marks the keyboard as wanted and hides the emoji panel on touch down. Returning false
		// lets the EditText still handle the touch.
		editTextReply.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isHideKeyborad = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					emojiLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
	
		rlLast = (RelativeLayout) findViewById(R.id.rl_last);
		// last=true asks for the previous essay, the same as a right swipe. Search pages cannot
		// switch essays, and their buttons are also hidden below.
		rlLast.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!fromPage.equals("search")){
					if(fromPage.equals("mylibrary")){
						getMy(true);						
					}else{
						getOthers(true);					
					}					
				}
			}
		});	
		ivLast = (ImageView) findViewById(R.id.iv_last);
		
		rlNext = (RelativeLayout) findViewById(R.id.rl_next);
		rlNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!fromPage.equals("search")){
					if(fromPage.equals("mylibrary")){
						getMy(false);						
					}else{
						getOthers(false);					
					}					
				}
			}
		});	
		if(fromPage.equals("search")){//搜索过来，不能切换随笔
			rlLast.setVisibility(View.GONE);
			rlNext.setVisibility( View.GONE);
		}
		ivNext = (ImageView) findViewById(R.id.iv_next);
		
		llChooseDate = (LinearLayout) findViewById(R.id.ll_choose_date);
		// Tapping the picker container closes it; btnCancelDate does the same.
		llChooseDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llChooseDate.setVisibility(View.GONE);
			}
		});
		llChooseDate.setVisibility(View.GONE);
		
		llWheel = (LinearLayout) findViewById(R.id.ll_wheel);
		
		wvYear = (WheelView) findViewById(R.id.wv_year);    		
		wvMonth = (WheelView) findViewById(R.id.wv_month); 
		wvDay = (WheelView) findViewById(R.id.wv_day);  
		
		rlChooseDateOperate = (RelativeLayout) findViewById(R.id.rl_choose_date_operate);
		
		vDividerDate = findViewById(R.id.v_divider_date);
		
		btnCancelDate = (Button) findViewById(R.id.btn_cancel_date);
		btnCancelDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llChooseDate.setVisibility(View.GONE);
			}
		});
		
		tvTipDate = (TextView) findViewById(R.id.tv_tip_date);
		
		btnConfirmDate = (Button) findViewById(R.id.btn_confirm_date);
		// Confirm sends calendarCurrent, which updateStartDate keeps equal to the wheel selection.
		btnConfirmDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getEssayByDate();
			}
		});
		
		ivWriteDiscuss = (ImageView) findViewById(R.id.iv_write_discuss);
		
		btnSendEmoji = (Button) findViewById(R.id.btnSendEmoji) ;
		btnSend = (Button) findViewById(R.id.btnSend);
		layoutInput = (LinearLayout) findViewById(R.id.layoutInput);
		txtHorizontalLineEmoji = (TextView) findViewById(R.id.txtHorizontalLineEmoji);
		emojiLayout = (EmojiLayout) findViewById(R.id.EmojiLayout);
		emojiLayout.setEditText(editTextReply);
		emojiLayout.setVisibility(View.GONE);
		tvCommentRule = (TextView) findViewById(R.id.tv_comment_rule);
		
		// Builds the comment rule line with a tappable span that opens InnerBrowser.
		// LinkMovementMethod is needed for the span's click to fire.
		SpannableStringBuilder builder = new SpannableStringBuilder("请遵守用户");
		builder.append(TextColorSpan.getTextSpan("《评论公约》", 0XFF576B95, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), InnerBrowser.class);
				intent.putExtra("frompage", "commentagreement");
				startActivity(intent);
			}
		}));
		tvCommentRule.setText(builder);
		tvCommentRule.setMovementMethod(LinkMovementMethod.getInstance());
				
		// A guest is sent to LoginBack with page essaypage_reply instead of replying.
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
				if(bCurrentEssayIsDelete){//当前随笔被删除
					ShowTiShi("该随笔已被删除", 3000, true);
					return;
				}
				if(userID != null && !userID.equals("") && !userID.equals("0")){
					readyForSendReply();	
				}else{
					Intent it = new Intent();
					it.putExtra("page", "essaypage_reply");
					it.setClass(EssayPage.this, LoginBack.class);
					EssayPage.this.startActivity(it);
					EssayPage.this.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
		tit_text = (TextView) findViewById(R.id.tit_text);
		// Toggles the date picker; guests and search pages cannot open it.
		tit_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userID.equals("0") || fromPage.equals("search")){
					return;
				}
				if(llChooseDate.getVisibility() == View.VISIBLE){
					llChooseDate.setVisibility(View.GONE);
				}else{
					llChooseDate.setVisibility(View.VISIBLE);
				}
			}
		});
		txtMyEssay = (TextView) findViewById(R.id.txtMyEssay);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);		
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		txtMyEssay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		

		
		imgUserHead = (ImageView) headview.findViewById(R.id.imgUserHead);
		txtUsername = (TextView) headview.findViewById(R.id.txtUsername);
		txtHorizontalLine = (TextView) headview.findViewById(R.id.txtHorizontalLine);
		imgForwardList = (ImageView) headview.findViewById(R.id.imgForwardList);
		
		imgUserHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetworkManager.isConnection()){
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("userID", strOtherUserID);
				intent.setClass(EssayPage.this, UserHomePageActivity.class);
				startActivity(intent);
			}
		});
		if(!TextUtils.isEmpty(essayModel.getSaverFromUserName())) {
			txtUsername.setTextColor(Color.parseColor("#999999"));
		}
		txtUsername.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetworkManager.isConnection()){
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("userID", strOtherUserID);
				intent.setClass(EssayPage.this, UserHomePageActivity.class);
				startActivity(intent);
			}
		});
		
		txtEssayContent = (TextView) headview.findViewById(R.id.txtEssayContent);
		layoutOperate = (LinearLayout) headview.findViewById(R.id.layoutOperate);
		txtTime = (TextView) headview.findViewById(R.id.txtTime);	
		txtResaveName = (TextView) headview.findViewById(R.id.txtResaveName);
		
		rlEdit = (RelativeLayout) headview.findViewById(R.id.rl_edit);
		rlEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toEdit();
			}
		});
		ivEdit = (ImageView) headview.findViewById(R.id.iv_edit);
		
		rlDelete = (RelativeLayout) headview.findViewById(R.id.rl_delete);
		ivDelete = (ImageView) headview.findViewById(R.id.iv_delete);
		// Asks for confirmation in a ChoiceDialog; only the right button, labelled 确定, calls
		// deleteEssay.
		rlDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bCurrentEssayIsDelete){//当前随笔被删除
					ShowTiShi("该随笔已被删除", 3000, true);
					return;
				}
				ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
					
					@Override
					public boolean onRightClick(String strConteng) {
						deleteEssay();
						return false;
					}
					
					@Override
					public boolean onLeftClick(String strConteng) {
						return false;
					}

					@Override
					public boolean onCentreClick() {
						return false;
					}
				});
				dialog.setTitle("删除随笔");
				dialog.setRightText("确定").setTextColor(0XFFFF3B30);
				dialog.setLeftText("取消").setTextColor(0XFF000000);
				dialog.setContentText1("确定将该篇随笔删除吗？");
				dialog.show();
				
			}
		});
		
		mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				previewImg(position);
			}
		});
			
		gridViewUserHeadImg = (AdjustHeightGridView) headview.findViewById(R.id.gridViewUserHeadImg);
		
		layoutForwardUserImg = (LinearLayout) headview.findViewById(R.id.layoutForwardUserImg);
		
		llPraise = (LinearLayout) headview.findViewById(R.id.ll_praise);
		ivPraiseHeader = (ImageView) headview.findViewById(R.id.iv_praise_header);
		tvPraiseCount = (TextView) headview.findViewById(R.id.tv_praise_count);
		
		llForward = (LinearLayout) headview.findViewById(R.id.ll_forward);
		tvForwardCount = (TextView) headview.findViewById(R.id.tv_forward_count);
		vDivider = headview.findViewById(R.id.v_divider);
		
		listviewEssayPage = (ListView) findViewById(R.id.listviewEssayPage); 
		// The header row reports a negative id, so id >= 0 skips it; otherwise id is the index
		// into listEssayReplyModel. Tapping your own comment does nothing. With the keyboard
		// hidden, a tap targets that comment for a reply and keeps typed text only if the same
		// comment is tapped again. With the keyboard shown, a tap just hides it.
		listviewEssayPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(id >= 0){
					if(!listEssayReplyModel.get((int)id).getReplyuserID().equals(userID)){
						if(isHideKeyborad){
							editTextReply.setHint("回复 "+listEssayReplyModel.get((int)id).getReplyNickName()+":");
							if(iLastChooseItemIndex != id){
								editTextReply.setText("");
							}
							editTextReply.requestFocus();
							iLastChooseItemIndex = (int)id;	
							
							emojiLayout.setVisibility(View.GONE);
							hindInput(false);
						}else{
							hindInput(true);							
						}								
					}
				}
				
			}
		});
		
		rlPraise = (RelativeLayout) findViewById(R.id.rl_praise);
		rlPraise.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				praise();
			}
		});
		ivPraise = (ImageView) findViewById(R.id.iv_praise);
		
		rlForward = (RelativeLayout) findViewById(R.id.rl_forward);
		// A guest is sent to LoginBack. Offline, -100 goes straight to handlerForwardEssay so the
		// usual network tip appears. forwardEssay(0, 0) first opens the folder picker.
		rlForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userID == null || userID.equals("") || userID.equals("0")){
					Intent it = new Intent();
					it.putExtra("page", "essaypage_forward");
					it.setClass(EssayPage.this, LoginBack.class);
					EssayPage.this.startActivity(it);
					EssayPage.this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
					return;
				}else{
					if(NetworkManager.isConnection()){
						forwardEssay(0, 0);					
					}else{
						handlerForwardEssay.sendEmptyMessage(-100);
					}
				}
			}
		});
		ivForward = (ImageView) findViewById(R.id.iv_forward);
		
		// From the follow page, switching essays is blocked for the buttons, the title picker and
		// swipes.
		if(fromPage.equals("hslibrary_myfollow")){//从关注页进入，禁止切换
			txtMyEssay.setVisibility(View.GONE);
			tit_text.setEnabled(false);
			rlLast.setVisibility(View.GONE);
			rlNext.setVisibility(View.GONE);
			canSlide = false;
		}else{
			txtMyEssay.setVisibility(View.VISIBLE);
			if (userID.equals("0")) {
				txtMyEssay.setText("随笔");
			}else{
				txtMyEssay.setText(categoryName);				
			}
			canSlide = true;
		}
		
		// On mylibrary, like and forward are hidden, and a guest also loses the whole bottom bar.
		if (fromPage.equals("mylibrary")) {
			rlPraise.setVisibility(View.GONE);
			rlForward.setVisibility(View.GONE);
			
			if (userID.equals("0")) {
				layoutOperation.setVisibility(View.GONE);
			}
		}
		
		setResourceByIsNightMode(IsNightMode);
		
	}
	
	
	/**
	 * Month wheel labels. Wheel index 0 is 1月, because Calendar.MONTH is zero-based.
	 */
	private String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	/**
	 * Asks the server for the essay on calendarCurrent's date in the current category: type 1 for
	 * mylibrary, or type 2 with the other user's uid. The first essay returned replaces the
	 * current one only when its ID differs, after its content and source name are URL-decoded and
	 * isSync is set to 2. An empty body, the string -2000, a non-1 status or an exception hides
	 * the loading view and shows the network tip.
	 */
	private void getEssayByDate() {
		try {
			llChooseDate.setVisibility(View.GONE);
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				return;
			}
			layout_rel_loading.setVisibility(View.VISIBLE);
			
			MyApplication.executeInThreadPool(new Runnable() {
				
				@Override
				public void run() {
					try {
						int type = 2; 
						if (fromPage.equals("mylibrary")) {
							type = 1;
						}
						String dateString = new SimpleDateFormat("yyyy-MM-dd").format(calendarCurrent.getTime());
						String url = "/ajax/essay.ashx?"+CommClass.urlparam+"&op=getessaybydate&type=" + type + "&categoryid=" + categoryID + "&date=" + dateString;
						String result = "";
						if (type == 2) {
							result = RequestServerUtil.GetDataString(url+"&uid="+strOtherUserID, false);
						} else {
							result = RequestServerUtil.GetDataString(url, true);
						}
						if (TextUtils.isEmpty(result) || result.equals("-2000")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									layout_rel_loading.setVisibility(View.GONE);
									ShowTiShi("当前网络异常，请稍后重试", 3000);
								}
							});
							return;
						}
						
						JSONObject jsonObject = new JSONObject(result);
						
						int iState = jsonObject.getInt("status");
						if (iState == 1) {
							// JSON.parseArray maps the essayinfo array straight to cache models.
							List<EssayCacheModel> essayList = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
							if (essayList.size() > 0) {
								
								for (int i = 0; i < essayList.size(); i++) {
									EssayCacheModel temp = essayList.get(i);
									temp.setIsSync(2);
									temp.setContent(URLDecoder.decode(temp.getContent()));
									if (!TextUtils.isEmpty(temp.getSaverFromUserName())) {
										temp.setSaverFromUserName(URLDecoder.decode(temp.getSaverFromUserName()));
									}
								}
								final EssayCacheModel finalModel = essayList.get(0);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										layout_rel_loading.setVisibility(View.GONE);
										// Choosing the date of the essay already shown leaves the
										// page unchanged.
										if (finalModel.getEssayID() != essayModel.getEssayID()) {
											essayModel = finalModel;
											updateView();
										}
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										layout_rel_loading.setVisibility(View.GONE);
										ShowTiShi("该日期下没有随笔", 3000);
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									layout_rel_loading.setVisibility(View.GONE);
									ShowTiShi("当前网络异常，请稍后重试", 3000);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								layout_rel_loading.setVisibility(View.GONE);
								ShowTiShi("当前网络异常，请稍后重试", 3000);
							}
						});
					}
					
				
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * yyyy-MM-dd start date for the year wheel on other users' essays, set in onCreate from the
	 * createTime extra or a fixed default.
	 */
	private String otherCreateTime;
	/**
	 * 初始化日历相关
	 */
	private void initCalendar(){
		try {
			if (fromPage.equals("mylibrary")) {
				calendarStart = Calendar.getInstance();
				calendarStart.setTimeInMillis(userInfoModel.getCreateTime());
				calendarEnd = Calendar.getInstance();
			} else {
				calendarStart = Calendar.getInstance();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				calendarStart.setTime(df.parse(otherCreateTime));
				
				calendarEnd = Calendar.getInstance();
			}
			
			calendarCurrent = java.util.Calendar.getInstance();
			calendarCurrent.setTimeInMillis(essayModel.getEssayTime());
			
			int iYearStart = calendarStart.get(java.util.Calendar.YEAR);
			int iYearEnd = calendarEnd.get(java.util.Calendar.YEAR);
			
			int iYearCurrent = calendarCurrent.get(java.util.Calendar.YEAR);
			int month = calendarCurrent.get(java.util.Calendar.MONTH);
			
			
			DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, month);
			monthAdapter.setFormat("%s月");
			monthAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
			// IsNightMode 0 means day colors, the same test setResourceByIsNightMode uses.
			if(IsNightMode.equals("0")){						
				monthAdapter.setTextColor(0xFF000000);
			}else{
				monthAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
			}
			wvMonth.setViewAdapter(monthAdapter);
			
			int yearIntegerDaltaValue = iYearCurrent-iYearStart;
			DateNumericAdapter yearAdapter = new DateNumericAdapter(this, iYearStart, iYearEnd, yearIntegerDaltaValue);
			yearAdapter.setFormat("%d年");
			yearAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
			if(IsNightMode.equals("0")){						
				yearAdapter.setTextColor(0xFF000000);
			}else{
				yearAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
			}
			wvYear.setViewAdapter(yearAdapter);
			
			int maxDays = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
			int dayIntegerDaltaValue = calendarCurrent.get(Calendar.DAY_OF_MONTH) - 1;
			DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1, maxDays, dayIntegerDaltaValue);
			dayAdapter.setFormat("%d日");
			dayAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
			if(IsNightMode.equals("0")){						
				dayAdapter.setTextColor(0xFF000000);
			}else{
				dayAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
			}
			wvDay.setViewAdapter(dayAdapter);
			
			final OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateStartDate();
				}
			};
			
			wvYear.setCurrentItem(yearIntegerDaltaValue);
			int imonthIntegerDaltaValue = calendarCurrent.get(Calendar.MONTH);
			wvMonth.setCurrentItem(imonthIntegerDaltaValue);
			
			
			wvDay.setCurrentItem(dayIntegerDaltaValue);
			
			// Listeners are attached only after the initial setCurrentItem calls, so the initial
			// positioning cannot reach updateStartDate through them.
			wvYear.addChangingListener(listener);
			wvMonth.addChangingListener(listener);
			wvDay.addChangingListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

	}
	
	



	/**
	 * 经过滚动选择操作后的日历改变
	 */
	private void updateStartDate() {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, calendarStart.get(Calendar.YEAR) + wvYear.getCurrentItem());
			calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());
			
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// The new adapter's initial index is 0 because the calendar's day is 1 here; the next
			// lines restore the previous day, clamped to the new month.
			DateNumericAdapter dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
			dayAdapter.setFormat("%d日");
			dayAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
			if(IsNightMode.equals("0")){						
				dayAdapter.setTextColor(0xFF000000);
			}else{
				dayAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
			}
			wvDay.setViewAdapter(dayAdapter);
			
			int curDay = Math.min(maxDays, wvDay.getCurrentItem() + 1);
			wvDay.setCurrentItem(curDay - 1, true);
			
			calendar.set(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem() + 1);
			
			calendarCurrent.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * Loads the other user's neighbouring essay from the server and shows the first result.
	 * last=true sends ot=0 with ordertype=1 for the previous essay; false sends ot=1 for the next.
	 * An empty list shows the first-essay or last-essay tip. A failed request, a non-1 status or
	 * an exception shows the network tip.
	 */
	private void getOthers(final boolean last) {
		try {
			llChooseDate.setVisibility(View.GONE);
			if (NetworkManager.isConnection()) {
				layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(new Runnable() {

					@Override
					public void run() {
						try {
							int ot = 1;
							if (last) {
								ot = 0;
							}
							String url = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=getotheressaylist&userID="+strOtherUserID+"&ot="+ot+"&essayID="+essayModel.getEssayID()+"&dn=1&categoryid="+categoryID;
							if (last) {
								url += "&ordertype=1";
							}
							String result = RequestServerUtil.GetDataString(url, false);
							if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
								JSONObject jsonObject = new JSONObject(result);
								int iState = jsonObject.getInt("status");
								if (iState == 1) {
									// 获取数据成功
									final List<EssayCacheModel> list = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
									
									for (int i = 0; i < list.size(); i++) {
										EssayCacheModel temp = list.get(i);
										temp.setIsSync(2);
										temp.setContent(URLDecoder.decode(temp.getContent()));
										if (!TextUtils.isEmpty(temp.getSaverFromUserName())) {
											temp.setSaverFromUserName(URLDecoder.decode(temp.getSaverFromUserName()));
										}
									}
									
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (list.size() > 0) {
												essayModel = list.get(0);
												updateView();
											} else {
												if (last) {
													ShowTiShi("已是第一篇", 3000);
												} else {
													ShowTiShi("已是最后一篇", 3000);
												}
											}
											layout_rel_loading.setVisibility(View.GONE);
										}
									});
									return;
								}
							}
						
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									layout_rel_loading.setVisibility(View.GONE);
									ShowTiShi("当前网络异常，请稍后重试", 3000);
								}
							});
							
							
						
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									layout_rel_loading.setVisibility(View.GONE);
									ShowTiShi("当前网络异常，请稍后重试", 3000);
								}
							});
						}
						
					}
				});
			} else {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the current user's neighbouring essay. For an essay already on the server (ID above
	 * 0), with a connection, it fetches the neighbours and stores them with insert. It then asks
	 * the local cache through getRealData for the essay next to essayModel's time, so local-only
	 * essays count too. Offline, or for an essay not yet on the server, only the cache is queried.
	 * Offline with nothing found, the network tip is shown; a local-only essay with no neighbour
	 * shows the first or last tip.
	 */
	private void getMy(final boolean last) {
		try {
			llChooseDate.setVisibility(View.GONE);
			if (essayModel.getEssayID() > 0) {
				// 服务器已存在
				if (NetworkManager.isConnection()) {
					// 有网络
					layout_rel_loading.setVisibility(View.VISIBLE);
					MyApplication.executeInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							try {
								int ot = 1;
								if (last) {
									ot = 0;
								}
								String url = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=getmyessaylist&ot="+ot+"&essayID="+essayModel.getEssayID()+"&dn=1&categoryid="+categoryID;
								if (last) {
									url += "&ordertype=1";
								}
								String result = RequestServerUtil.GetDataString(url, true);
								if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
									JSONObject jsonObject = new JSONObject(result);
									int iState = jsonObject.getInt("status");
									if (iState == 1) {
										// 获取数据成功
										List<EssayCacheModel> list = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
										if (list.size() > 0) {
											for (int i = 0; i < list.size(); i++) {
												EssayCacheModel temp = list.get(i);
												temp.setIsSync(2);
												temp.setContent(URLDecoder.decode(temp.getContent()));
												if (!TextUtils.isEmpty(temp.getSaverFromUserName())) {
													temp.setSaverFromUserName(URLDecoder.decode(temp.getSaverFromUserName()));
												}
											}
											// Stored in the local cache so the getRealData lookup
											// below can return them.
											new EssayCacheController(userID).insert(list);
											// 更新到本地
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													// The cache query runs on the UI thread after the
													// insert, keyed by essayModel's time, the category
													// and the direction flag.
													List<EssayCacheModel> list2 = new EssayCacheController(userID).getRealData(1, essayModel.getEssayTime(), categoryID, last);
													if (list2.size() > 0) {
														for (int i = 0; i < list2.size(); i++) {
															EssayCacheModel temp = list2.get(i);
															temp.setIsSync(2);
															temp.setContent(URLDecoder.decode(temp.getContent()));
															if (!TextUtils.isEmpty(temp.getSaverFromUserName())) {
																temp.setSaverFromUserName(URLDecoder.decode(temp.getSaverFromUserName()));
															}
														}
														essayModel = list2.get(0);
														updateView();
														
													} else {
														if (last) {
															ShowTiShi("已是第一篇", 3000);
														} else {
															ShowTiShi("已是最后一篇", 3000);
														}
													}
													
													layout_rel_loading.setVisibility(View.GONE);
												}
											});			
										
										} else {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													layout_rel_loading.setVisibility(View.GONE);
													if (last) {
														ShowTiShi("已是第一篇", 3000);
													} else {
														ShowTiShi("已是最后一篇", 3000);
													}
												}
											});
										}
										
										return;
									}
								}
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										layout_rel_loading.setVisibility(View.GONE);
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								});
								
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										layout_rel_loading.setVisibility(View.GONE);
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								});
							}
						}
					});
					
				} else {
					List<EssayCacheModel> list = new EssayCacheController(userID).getRealData(1, essayModel.getEssayTime(), categoryID, last);
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							EssayCacheModel temp = list.get(i);
							temp.setIsSync(2);
							temp.setContent(URLDecoder.decode(temp.getContent()));
							if (!TextUtils.isEmpty(temp.getSaverFromUserName())) {
								temp.setSaverFromUserName(URLDecoder.decode(temp.getSaverFromUserName()));
							}
						}
						essayModel = list.get(0);
						updateView();
					} else {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
					}
				}
			} else {
				// 查本地
				List<EssayCacheModel> list = new EssayCacheController(userID).getRealData(1, essayModel.getEssayTime(), categoryID, last);
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						EssayCacheModel temp = list.get(i);
						temp.setIsSync(2);
						temp.setContent(URLDecoder.decode(temp.getContent()));
						if (!TextUtils.isEmpty(temp.getSaverFromUserName())) {
							temp.setSaverFromUserName(URLDecoder.decode(temp.getSaverFromUserName()));
						}
					}
					essayModel = list.get(0);
					updateView();
				} else {
					if (last) {
						ShowTiShi("已是第一篇", 3000);
					} else {
						ShowTiShi("已是最后一篇", 3000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RelativeLayout rlEdit, rlDelete, rlPraise, rlForward;//编辑、删除、点赞、转发容器
	private ImageView ivEdit, ivDelete;//编辑、删除图标
	private EssayListMultiImageView mivImgList;
	
	/**
	 * Refuses to edit a deleted essay or one with isSync 1. Offline it also refuses isSync 2, the
	 * value this page sets on every essay it loads; local essays with other values can still be
	 * edited offline. Otherwise it opens EssayEditorActivity.
	 */
	private void toEdit() {
		try {
			if(bCurrentEssayIsDelete){//当前随笔被删除
				ShowTiShi("该随笔已被删除", 3000, true);
				return;
			}
			if (essayModel.getIsSync() == 1) {
				ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "修改失败", "该随笔正在同步中无法修改，请稍后重试", "我知道了", 0XFFFF3B30);
				return;
			}
			// Online, any essay that is not syncing may be edited.
			if (NetworkManager.isConnection()) {
				
			} else {
				if (essayModel.getIsSync() == 2) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}
			}
			Intent intent = new Intent(getActivity(), EssayEditorActivity.class);
			// Type 3 together with the essay ID is what this page passes to EssayEditorActivity to edit
			// an existing essay.
			intent.putExtra("type", 3);
			
			intent.putExtra("essayid", essayModel.getEssayID());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Redraws the header for essayModel, then calls getForward, so every essay switch, edit, like,
	 * forward or reply success also reloads avatars and comments. The source line shows 私有 when
	 * permission is nonzero. For an essay saved from someone else it shows a tappable 转自 link to
	 * that user. Otherwise it is made INVISIBLE, so it keeps its space.
	 */
	private void updateView() {
		try {
			{
				
				mivImgList.setList(essayModel.getImage());//加载图片
				if(TextUtils.isEmpty(essayModel.getContent())){
					txtEssayContent.setVisibility(View.GONE);
				}else{
					// StringUtil.unescape runs before FaceConversionUtil adds its expression spans
					// to the text.
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, StringUtil.unescape(essayModel.getContent()), txtEssayContent);
					txtEssayContent.setText(spannableString);
					txtEssayContent.setVisibility(View.VISIBLE);
					txtEssayContent.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							// Copies the raw stored content, not the unescaped text with spans
							// shown above.
							CommClass.setClipboardText(essayModel.getContent(), "复制成功");
							return true;
						}
					});		
				}
				
				String saveTime = CommClass.sdf_yy_mm_dd_hh_mm.format(new Date(essayModel.getEssayTime()));
				tit_text.setText(saveTime);
				if(essayModel.getEssayPermission() != 0){//私有
					txtResaveName.setText("私有");
					txtResaveName.setVisibility(View.VISIBLE);
				} else if (essayModel.getSaverFromUserName() != null && !essayModel.getSaverFromUserName().equals("")) {
					
					SpannableStringBuilder builder = new SpannableStringBuilder();
					builder.append("转自  ");
					int linkColor = 0XFF8E8E93;
					if (IsNightMode.equals("1")) {
						linkColor = 0XFF666666;
					}
					
					SpannableString spantmp1 = TextColorSpan.getTextSpan(essayModel.getSaverFromUserName(), linkColor, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!NetworkManager.isConnection()){
								ShowTiShi("当前网络异常，请稍后重试", 3000, true);
								return;
							}
							Intent it = new Intent();
							it.putExtra("userID", essayModel.getSaverFromUserID());
							it.setClass(EssayPage.this, UserHomePageActivity.class);
							EssayPage.this.startActivity(it);		
						}
					});
					
					builder.append(spantmp1);
					txtResaveName.setText(builder);
					txtResaveName.setMovementMethod(LinkMovementMethod.getInstance());
					txtResaveName.setVisibility(View.VISIBLE);
				}else{
					txtResaveName.setVisibility(View.INVISIBLE);
				}
				
				if(essayModel.getThumbUpNum() > 0){//点赞
					llPraise.setVisibility(View.VISIBLE);
					tvPraiseCount.setText(StringUtil.formatNumRounded(""+essayModel.getThumbUpNum()));
				}else{
					llPraise.setVisibility(View.GONE);
				}		
				if(essayModel.getForwardNum() > 0){//转发
					llForward.setVisibility(View.VISIBLE);
					tvForwardCount.setText(StringUtil.formatNumRounded(""+essayModel.getForwardNum()));
				}else{
					llForward.setVisibility(View.GONE);
				}
				
				if(essayModel.getForwardNum() > 0 && essayModel.getThumbUpNum() > 0){
					txtHorizontalLine.setVisibility(View.VISIBLE);
				}else{
					txtHorizontalLine.setVisibility(View.GONE);
				}
				if(essayModel.isPraised()){
					ivPraise.setSelected(true);
				} else {
					ivPraise.setSelected(false);
				}
				// Keeps the like button disabled once this essay is praised, so praise is not sent
				// twice.
				rlPraise.setEnabled(!essayModel.isPraised());
				
				// On mylibrary, delete is always offered, but edit only for essays without a
				// source user ID.
				if (fromPage != null && fromPage.equals("mylibrary")) {
					if(TextUtils.isEmpty(essayModel.getSaverFromUserID())){//转发的无法编辑
						rlDelete.setVisibility(View.VISIBLE);
						rlEdit.setVisibility(View.VISIBLE);
					}else{
						rlDelete.setVisibility(View.VISIBLE);
						rlEdit.setVisibility(View.GONE);
					}
				}else {
					rlDelete.setVisibility(View.GONE);
					rlEdit.setVisibility(View.GONE);
				}
				getForward();
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard before finishing, and recycles bitmapEssay only when it holds a bitmap
	 * not yet recycled.
	 */
	public void closePage()
	{	
		hindInput(true);
		if(bitmapEssay != null && !bitmapEssay.isRecycled())
		{
			bitmapEssay.recycle();
			bitmapEssay = null;
		}
		
		finish();
	}

	/**
	 * 计算一行可显示的转发头像个数
	 */
	public int getMaxItemNumRow()
	{
		// Usable width is the screen width minus 62 dp. Dividing it by the item width in pixels
		// gives the whole avatars per row. If reading the metrics throws, width stays 0 and the
		// result is 0.
		int width = 0;
	
		try
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			width = dm.widthPixels-DensityUtil.dip2px(this, 62);
			
			iItemWidth=DensityUtil.dip2px(this, iItemWidth);
		}
        catch (Exception e) {
        	e.printStackTrace();
		}
		
		return width/iItemWidth;
	}
	
	/**
	 * 获取转发信息
	 */
	public void getForwardInfo(final boolean isRefresh){
		try {
			MyApplication.executeInThreadPool(new Runnable() {				
				@Override
				public void run() {
					String strResult = RequestServerUtil.GetDataString(strInitForwardURL, true);
					int iState = 0;
					if(fromPage != null && fromPage.equals("mylibrary")){
						iState = siteParseJson(strResult, false);	
					}else{
						iState = siteParseJson(strResult, true);							
					}
					Message msg = new Message();
					msg.what = iState;
					if(isRefresh){
						msg.obj = "lastone";	
					}					
					handlerDealForwardURL.sendMessage(msg);
				}
			} );
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}
	
	/**
	 * Turns an essayinfo response into forward and reply models and returns a state code for
	 * handlerDealForwardURL. With isRefersh false the models are inserted into the local database;
	 * with true they replace the temporary lists. An empty body or -2000 returns the empty code. A
	 * body without replyInfo also returns it, after forwards are handled. Any exception returns
	 * the no-network code in list mode, or 0 in database mode.
	 */
	public int siteParseJson(String jsonString, boolean isRefersh){
	
		int iReturnState = 0;	
		try {
			if(TextUtils.isEmpty(jsonString) || jsonString.equals("-2000")){
				if(isRefersh){
					iReturnState = STATE_EMPTY_OTHER_RESSAY;					
				}else{
					iReturnState = STATE_EMPTY_MY_ESSAY;				
				}
				return iReturnState;
			} 
			JSONObject jsonObject = new JSONObject(jsonString);
			
			String strEssayID = "";
			// Forward models take the essayID from the response when present, otherwise the
			// current essay's ID.
			if(jsonObject.has("essayID")){
				strEssayID = jsonObject.getString("essayID");
			}else{
				strEssayID = String.valueOf(essayModel.getEssayID());
			}
			    
			if(jsonObject.has("resaveInfo")){
				String strForwardInfo = jsonObject.getString("resaveInfo");	
				JSONArray jsonArray = new JSONArray(strForwardInfo);
				if(isRefersh){
					listEssayForwardModelTmp.clear();
				}
				if(jsonArray.length() > 0){
					if(isRefersh){
						listEssayForwardModelTmp.clear();
					}				
					for(int i=0; i< jsonArray.length(); i++){
						JSONObject singleInfoObject = (JSONObject)jsonArray.get(i);
						String strForwardUserID = CommClass.getDataFromJsonObj(singleInfoObject, "userID");
						String strForwardSameEssayID = CommClass.getDataFromJsonObj(singleInfoObject, "sameEssayID");
						String strForwardUserNiceName= CommClass.getDataFromJsonObj(singleInfoObject, "userName");
						String strForwardUserImg = CommClass.getDataFromJsonObj(singleInfoObject, "userPhoto");
						String strForwardDate = CommClass.getDataFromJsonObj(singleInfoObject, "resaveTime");
						
						
						EssayForwardModel essayForwardModel = new EssayForwardModel();
						essayForwardModel.setForwarduserid(strForwardUserID);
						essayForwardModel.setForwardessayid(strForwardSameEssayID);
						essayForwardModel.setForwardusernickname(strForwardUserNiceName);
						essayForwardModel.setEssayid(strEssayID);
						essayForwardModel.setForwarduserphoto(strForwardUserImg);
						essayForwardModel.setForwardDate(strForwardDate);
						// Forward entries with an empty resaveTime are dropped.
						if(!essayForwardModel.getForwardDate().equals("")){
							if(isRefersh){
								listEssayForwardModelTmp.add(essayForwardModel);
							}else{
								essayForwardControl.InsertEssayForward(essayForwardModel);//入库							
							}
						}						
					}	
				}
			}
			
			// 没有评论信息时按空处理
			if(!jsonObject.has("replyInfo")){
				if(isRefersh){
					return STATE_EMPTY_OTHER_RESSAY;
				}else{
					return STATE_EMPTY_MY_ESSAY;
				}
			}
			String strReplyJsonString = jsonObject.getString("replyInfo");
							
			JSONArray jsonArrayReply = new JSONArray(strReplyJsonString);		
			if(isRefersh){
				listEssayReplyModelTmp.clear();
			}
			if(jsonArrayReply.length() > 0){
				if(isRefersh){
					listEssayReplyModelTmp.clear();
				}				
				for(int i=0; i< jsonArrayReply.length(); i++){
					JSONObject singleInfoObject = (JSONObject)jsonArrayReply.get(i);
					String strReplyID = CommClass.getDataFromJsonObj(singleInfoObject, "replyID");
					String strReplyEssayID = CommClass.getDataFromJsonObj(singleInfoObject, "replyContent");
					String strReplyTime = CommClass.getDataFromJsonObj(singleInfoObject, "replyTime");
					String strReplyUserID = CommClass.getDataFromJsonObj(singleInfoObject, "replyUserID");
					String strReplyUserName= CommClass.getDataFromJsonObj(singleInfoObject, "replyUserName");
					String strReplyUserImg = CommClass.getDataFromJsonObj(singleInfoObject, "replyUserPhoto");
					String strReplyToUserID = CommClass.getDataFromJsonObj(singleInfoObject, "replyToUserID");
					String strReplyToName = CommClass.getDataFromJsonObj(singleInfoObject, "replyToUserName");
					String strReplyToReplyID = CommClass.getDataFromJsonObj(singleInfoObject, "parentReplyID");
					
					EssayReplyModel essayReplyModel = new EssayReplyModel();
					essayReplyModel.setReplyid(strReplyID);
					essayReplyModel.setEssayid(String.valueOf(essayModel.getEssayID()));
					// The replyContent field is URL-decoded as UTF-8. A malformed escape throws
					// and ends parsing with the failure code.
					essayReplyModel.setContent(URLDecoder.decode(strReplyEssayID, "UTF-8"));
					essayReplyModel.setToReplyID(strReplyToReplyID);//回复对象回复ID
					essayReplyModel.setReplyuserID(strReplyUserID);
					essayReplyModel.setReplyNickName(strReplyUserName);
					essayReplyModel.setReplyUserPhoto(strReplyUserImg);
					essayReplyModel.setTouserID(strReplyToUserID);
					essayReplyModel.setToNickname(strReplyToName);
					essayReplyModel.setReplyTime(strReplyTime);
					if(singleInfoObject.has("isvip")) {
						essayReplyModel.setIsVIP(singleInfoObject.getInt("isvip"));
					}
					if(singleInfoObject.has("viplevel")) {
						essayReplyModel.setVipLevel(singleInfoObject.getInt("viplevel"));
					}
					
					// Reply entries with an empty replyTime are dropped.
					if(!essayReplyModel.getReplyTime().equals("")){
						if(isRefersh){
							listEssayReplyModelTmp.add(essayReplyModel);
						}else{
							essayReplyController = new EssayReplyController();
							essayReplyController.InsertEssayReply(essayReplyModel);//入库							
						}
					}						
				}	
			}
			
			if(isRefersh){
				iReturnState = STATE_SUCCESS_OTHER_ESSAY;					
			}else{
				iReturnState = STATE_SUCCESS_MY_ESSAY;					
			}
			
			// For mylibrary, resaveNum becomes the essay's forward count and refNum its reply
			// count. Both must be present. If either differs from the model, the model and the
			// cache row are updated and event 35 carries the model to other screens. Example: a
			// model with 2 forwards and 5 replies, given resaveNum 3 and refNum 5, ends with 3
			// forwards and 5 replies. A non-numeric count throws and returns the failure code.
			if(fromPage != null && fromPage.equals("mylibrary")){//回复数、转发数更新
				String strReplyNum = "";
				if(jsonObject.has("resaveNum")){
					strReplyNum = jsonObject.getString("resaveNum");	
				}
				String strForwardNum = "";
				if(jsonObject.has("refNum")){
					strForwardNum = jsonObject.getString("refNum");	
				}
				if(!strReplyNum.equals("") && !strForwardNum.equals("")){//都存在
					if(!strReplyNum.equals(essayModel.getForwardNum()+"") || !strForwardNum.equals(essayModel.getReplyNum()+"")){
						essayModel.setReplyNum(Integer.parseInt(strForwardNum));
						essayModel.setForwardNum(Integer.parseInt(strReplyNum));
						new EssayCacheController(userID).updateReplyResaveNum(strReplyNum, strForwardNum, strEssayID);
						EventBus.getDefault().post(new EventModel<EssayCacheModel>(35, essayModel));
					}	
				} 	
			}
						
		}catch (Exception e) {
			e.printStackTrace();
			if(isRefersh){
				iReturnState = STATE_NO_NETWORK_OTHER_ESSAY;				
			}else{
				iReturnState = 0;			
			}
		}
		
		return iReturnState;	
	}
	
	/**
	 * Deletes the current essay, refusing deleted or syncing (isSync 1) essays. An essay never
	 * sent to the server (ID 0 or less) goes straight to handlerDeleteEssay as a success, online
	 * or not. A server essay needs a connection and the deleteessay request, whose status becomes
	 * the message code. An empty status, -2000 or an exception becomes -100.
	 */
	private void deleteEssay(){
		if(bCurrentEssayIsDelete){//之前已经被删除了
			ShowTiShi("该随笔已被删除", 3000, true);
			return;
		}
		
		if (essayModel.getIsSync() == 1) {
			ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "删除失败", "该随笔正在同步中无法删除，请稍后重试", "我知道了", 0XFFFF3B30);
			return;
		}
		if(!NetworkManager.isConnection()){
			if (essayModel.getEssayID() > 0) {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			} else {
				Message msg_success = new Message();
				msg_success.obj = essayModel;
				msg_success.what = 1;
				handlerDeleteEssay.sendMessage(msg_success);
			}
		}else{
			if (essayModel.getEssayID() > 0) {
			
				// Captured so the request and its result refer to the essay that was shown when
				// the delete was confirmed, even if the user switches essays meanwhile.
				final EssayCacheModel temp = essayModel;
				
				MyApplication.executeInThreadPool(new Runnable() {
		
					@Override
					public void run() {
						try {
							String url = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=deleteessay&essayID="+temp.getEssayID();
							String result = RequestServerUtil.GetDataString(url, true);
							Message msg_success = new Message();
							if(!result.equals("-2000")){
								JSONObject jsonObject = new JSONObject(result);
								String status = CommClass.getDataFromJsonObj(jsonObject, "status");
								if(status.equals("")){
									msg_success.what = -100;
								
								}
								else {
									msg_success.obj = temp;
									msg_success.what = Integer.parseInt(status);
								}
							}else{
								msg_success.what = -100;
							}
							handlerDeleteEssay.sendMessage(msg_success);
							
						} catch (Exception e) {
							e.printStackTrace();
							handlerDeleteEssay.sendEmptyMessage(-100);
						}
						
					}
				});
			} else {
				Message msg_success = new Message();
				msg_success.obj = essayModel;
				msg_success.what = 1;
				handlerDeleteEssay.sendMessage(msg_success);
			}
		}
	}
	
	
	 
	 
	/**
	 * Back first closes an open date picker and consumes the key. Otherwise it closes the page and
	 * still passes the key to the superclass.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (llChooseDate.getVisibility() == View.VISIBLE) {
				llChooseDate.setVisibility(View.GONE);
				return true;
			}
			closePage();		
		}
	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Applies getForwardInfo results on the UI thread. The empty mylibrary code re-sends the
	 * success code, so stored rows are shown even when the server had nothing new or parsing
	 * failed. Both success branches append the lastone placeholder when exactly iMaxItemNum
	 * avatars are present. They show the divider only when there are comments and some likes or
	 * forwards, and scroll to the newest comment once after a successful reply.
	 */
	Handler handlerDealForwardURL = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_EMPTY_MY_ESSAY:// 无新数据，读取本地
				{					
					handlerDealForwardURL.sendEmptyMessage(STATE_SUCCESS_MY_ESSAY);
				}				
				break;
			case STATE_SUCCESS_MY_ESSAY:// 读取本地的转发、评论
				{	
					essayPageListAdapter.setAllCount(essayModel.getReplyNum());				
					
					listEssayForwardModel.clear();
					// Reads at most iMaxItemNum forwards for this essay from the local database.
					listEssayForwardModel.addAll(essayForwardControl.getAllEssayForward(iMaxItemNum, String.valueOf(essayModel.getEssayID())));//获取所有的转发人信息
					essayPageForwardAdapter.notifyDataSetChanged();
					if(listEssayForwardModel.size() > 0){
						if(iMaxItemNum == listEssayForwardModel.size()){//超出排列个数个
							EssayForwardModel forwardModel = new EssayForwardModel();//最后一个模型
							forwardModel.setForwarduserphoto("lastone");
							listEssayForwardModel.add(forwardModel);
							essayPageForwardAdapter.notifyDataSetChanged();
						}									
					} 		
					
					listEssayReplyModel.clear();
					listEssayReplyModel.addAll(essayReplyController.getAllEssayReply(String.valueOf(essayModel.getEssayID())));
					if(listEssayReplyModel.size() > 0){
						if(essayModel.getForwardNum() > 0 || essayModel.getThumbUpNum() > 0){
							vDivider.setVisibility(View.VISIBLE);
						}else{
							vDivider.setVisibility(View.GONE);
						}
							
					} else {
						vDivider.setVisibility(View.GONE);
					}
					essayPageListAdapter.notifyDataSetChanged();
					if(scrollToBottom){
						scrollToBottom = false;
						listviewEssayPage.clearFocus();
						// Posted so the selection runs after the current message, once the data
						// change above has been handled.
						listviewEssayPage.post(new Runnable() {
							@Override
							public void run() {
								listviewEssayPage.setSelection(listviewEssayPage.getCount() - 1);
							}
						});
					}	
				}								
				break;			
			case STATE_SUCCESS_OTHER_ESSAY:// 显示从网络获取的转发、评论
				{		
					essayPageListAdapter.setAllCount(essayModel.getReplyNum());
					
					if(listEssayReplyModelTmp.size() > 0){
						listEssayReplyModel.clear();
						listEssayReplyModel.addAll(listEssayReplyModelTmp);
						
						if(essayModel.getForwardNum() > 0 || essayModel.getThumbUpNum() > 0){
							vDivider.setVisibility(View.VISIBLE);
						}else{
							vDivider.setVisibility(View.GONE);
						}
						
					}else{
						vDivider.setVisibility(View.GONE);
					}
					
					essayPageListAdapter.notifyDataSetChanged();
					
					if(listEssayForwardModelTmp.size() > 0){
						// Appended without clearing, because getForward empties the list before
						// the request.
						listEssayForwardModel.addAll(listEssayForwardModelTmp);
						essayPageForwardAdapter.notifyDataSetChanged();
					}
					if(listEssayForwardModel.size() > 0){
						if(iMaxItemNum == listEssayForwardModel.size()){//超出排列个数个
							EssayForwardModel forwardModel = new EssayForwardModel();//最后一个模型
							forwardModel.setForwarduserphoto("lastone");
							listEssayForwardModel.add(forwardModel);
							essayPageForwardAdapter.notifyDataSetChanged();
						}									
					} 		
					
					if(scrollToBottom){
						scrollToBottom = false;
						listviewEssayPage.clearFocus();
						listviewEssayPage.post(new Runnable() {
							@Override
							public void run() {
								listviewEssayPage.setSelection(listviewEssayPage.getCount() - 1);
							}
						});
					}	
					
				}				
				break;			
			default:
				break;
			}	
			
		}
	};
	
	
	/**
	 * 处理回复 返回操作
	 * 
	 */
	public void dealReplySuccess(String strResult){
		
		try {
			int maxResaveID = -1;
			int maxReplyID = -1;
			if(fromPage != null && fromPage.equals("mylibrary")){
				maxResaveID = essayForwardControl.getSameEssayID(String.valueOf(essayModel.getEssayID()), iMaxItemNum);
				maxReplyID = essayReplyController.getMaxReplyID(String.valueOf(essayModel.getEssayID()));
			}
			
			strInitForwardURL = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=essayinfo&essayID="+essayModel.getEssayID()+"&sameEssayID="+maxResaveID+"&resaveInfoNum="+iMaxItemNum+"&replyID="+maxReplyID;
			getForwardInfo(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 设置资源根据是否夜间模式
	 *
	 */
	@Override 
	public void setResourceByIsNightMode(String strIsNightMode){
			
		try {													
			
			super.setResourceByIsNightMode(strIsNightMode);
			
			if(strIsNightMode.equals("0"))
			{		
				ivPraiseHeader.setImageResource(R.drawable.icon_essay_praise);
				tvPraiseCount.setTextColor(0XFF767676);
				tvForwardCount.setTextColor(0XFF767676);
				ivLast.setImageResource(R.drawable.icon_essay_top);
				ivNext.setImageResource(R.drawable.icon_essay_bottom);
				
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));							
				txtMyEssay.setTextColor(getResources().getColor(R.color.color_head_title));	
				layoutAll.setBackgroundColor(Color.WHITE);
				headview.setBackgroundColor(Color.WHITE);
				txtEssayContent.setTextColor(getResources().getColor(R.color.color_txt_type_3));
				txtUsername.setTextColor(getResources().getColor(R.color.color_link_txt));
				txtTime.setTextColor(getResources().getColor(R.color.color_txt_type_2));					
				layoutForwardUserImg.setBackgroundColor(getResources().getColor(R.color.color_list_bg));
				btnSend.setTextColor(0XFFFFFFFF);
				layoutInput.setBackgroundColor(Color.WHITE);
				txtHorizontalLineEmoji.setBackgroundColor(Color.parseColor("#dddddd"));
				btnSendEmoji.setAlpha(1.0f);
				txtResaveName.setTextColor(0XFF8E8E93);
				editTextReply.setTextColor(getResources().getColor(R.color.color_txt_type_3));
				
				txtHorizontalLine.setBackgroundColor(Color.parseColor("#dddddd"));
				imgForwardList.setImageResource(R.drawable.icon_essay_forward);
				emojiLayout.setBackgroundColor(getResources().getColor(R.color.color_emoji_bg));
				
				btnSend.setBackgroundResource(R.drawable.btn_send_selector);
				vDivider.setBackgroundColor(0XFFD8D8D8);
				vDividerDate.setBackgroundColor(0XFFD8D8D8);
				ivEdit.setImageResource(R.drawable.icon_essay_page_edit);
				ivDelete.setImageResource(R.drawable.icon_essay_page_delete);
				ivPraise.setImageResource(R.drawable.selector_essay_page_praise);
				ivForward.setImageResource(R.drawable.icon_share);
			
				layoutOperation.setBackgroundColor(Color.WHITE);
				tvDiscussText.setTextColor(0XFF2D3445);
				ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss);
				
				wvMonth.setWheelBackground(R.color.color_ffffff);
				wvYear.setWheelBackground(R.color.color_ffffff);
				wvDay.setWheelBackground(R.color.color_ffffff);
				
				wvDay.setShadowColor(0xFFFFFFFF, 0x04FFFFFF, 0x08FFFFFF);
				wvYear.setShadowColor(0xFFFFFFFF, 0x04FFFFFF, 0x08FFFFFF);
				wvMonth.setShadowColor(0xFFFFFFFF, 0x04FFFFFF, 0x08FFFFFF);
				wvMonth.setDividerColor(0xFF000000);
				wvYear.setDividerColor(0xFF000000);
				wvDay.setDividerColor(0xFF000000);
				if (wvYear.getViewAdapter() != null) {
					wvYear.getViewAdapter().setTextColor(0xFF000000);
					wvYear.invalidate();		
				}
				if (wvMonth.getViewAdapter() != null) {
					wvMonth.getViewAdapter().setTextColor(0xFF000000);
					wvMonth.invalidate();		
				}
				if (wvDay.getViewAdapter() != null) {
					wvDay.getViewAdapter().setTextColor(0xFF000000);
					wvDay.invalidate();		
				}
				rlChooseDateOperate.setBackgroundColor(0XFFFFFFFF);
				tvTipDate.setTextColor(0XFF000000);
				
				tvCommentRule.setTextColor(0XFF9B9B9B);
				
			}
			else//夜间模式
			{
				ivPraiseHeader.setImageResource(R.drawable.icon_essay_praise_1);
				tvPraiseCount.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvForwardCount.setTextColor(getResources().getColor(R.color.text_tip_night));
				ivLast.setImageResource(R.drawable.icon_essay_top_1);
				ivNext.setImageResource(R.drawable.icon_essay_bottom_1);
				
				tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));							
				txtMyEssay.setTextColor(getResources().getColor(R.color.text_tit_night));	
				layoutAll.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));	
				headview.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));	
				txtEssayContent.setTextColor(getResources().getColor(R.color.color_txt_night));
				txtUsername.setTextColor(getResources().getColor(R.color.color_link_txt_1));
				txtTime.setTextColor(getResources().getColor(R.color.text_tit_night));								
				layoutForwardUserImg.setBackgroundColor(getResources().getColor(R.color.bg_level_3_night));
				btnSend.setTextColor(0XFFD2D2D2);
				layoutInput.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				txtHorizontalLineEmoji.setBackgroundResource(R.color.line_night);
				btnSendEmoji.setAlpha(0.4f);
				txtResaveName.setTextColor(getResources().getColor(R.color.text_tip_night));
				editTextReply.setTextColor(getResources().getColor(R.color.color_txt_night));
				
				txtHorizontalLine.setBackgroundResource(R.color.line_night);
				imgForwardList.setImageResource(R.drawable.icon_essay_forward_1);
				emojiLayout.setBackgroundColor(getResources().getColor(R.color.color_emoji_bg_1));
				editTextReply.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				
				btnSend.setBackgroundResource(R.drawable.btn_send_selector);
				vDivider.setBackgroundResource(R.color.line_night);
				vDividerDate.setBackgroundResource(R.color.line_night);
				ivEdit.setImageResource(R.drawable.icon_essay_page_edit_1);
				ivDelete.setImageResource(R.drawable.icon_essay_page_delete_1);
				ivPraise.setImageResource(R.drawable.selector_essay_page_praise_1);
				ivForward.setImageResource(R.drawable.icon_share_night);
				
				layoutOperation.setBackgroundResource(R.color.bg_level_2_night);
				tvDiscussText.setTextColor(getResources().getColor(R.color.text_tip_night));
				ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss_night);
				
				wvMonth.setWheelBackground(R.color.bg_level_3_night);
				wvYear.setWheelBackground(R.color.bg_level_3_night);
				wvDay.setWheelBackground(R.color.bg_level_3_night);
				
				wvMonth.setShadowColor(0xFF1E1E21, 0x041E1E21, 0x081E1E21);
				wvYear.setShadowColor(0xFF1E1E21, 0x041E1E21, 0x081E1E21);
				wvDay.setShadowColor(0xFF1E1E21, 0x041E1E21, 0x081E1E21);
				wvMonth.setDividerColor(getResources().getColor(R.color.line_night));
				wvYear.setDividerColor(getResources().getColor(R.color.line_night));
				wvDay.setDividerColor(getResources().getColor(R.color.line_night));
				if (wvYear.getViewAdapter() != null) {
					wvYear.getViewAdapter().setTextColor(getResources().getColor(R.color.text_tit_night));
					wvYear.invalidate();		
				}
				if (wvMonth.getViewAdapter() != null) {
					wvMonth.getViewAdapter().setTextColor(getResources().getColor(R.color.text_tit_night));
					wvMonth.invalidate();		
				}
				if (wvDay.getViewAdapter() != null) {
					wvDay.getViewAdapter().setTextColor(getResources().getColor(R.color.text_tit_night));
					wvDay.invalidate();		
				}
				
				rlChooseDateOperate.setBackgroundResource(R.color.bg_level_3_night);
				tvTipDate.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				tvCommentRule.setTextColor(getResources().getColor(R.color.color_txt_hint_1));
			}
			
			if(essayPageForwardAdapter != null){
				essayPageForwardAdapter.notifyDataSetChanged();
			}
			
			
			
			if(essayPageListAdapter != null){
				essayPageListAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}
	

	/**
	 * 回复随笔
	 * @param strContent
	 */
	private void replyEssay(final String strContent,final int item){
		{	
			final EssayCacheModel temp = essayModel;
			
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {	
					try {
						String	replyEssayStr = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=replyessay&essayID="+temp.getEssayID();
						replyEssayStr += "&replyCon="+URLEncoder.encode(strContent);
						
						//有指定回复某人
						if(item != -1){
							String  replyID = listEssayReplyModel.get(item).getReplyid();
							if(replyID != null && !replyID.equals("")){
								replyEssayStr += "&parentReplyID="+replyID;
							}	
					    }
						
						String strResult = RequestServerUtil.GetDataString(replyEssayStr, true);
						
						if(!strResult.equals("-2000")){
							JSONObject jsonObject = new JSONObject(strResult);
							
							String Status = CommClass.getDataFromJsonObj(jsonObject, "status");
							if(Status.equals("")){
								handlerReplyEssay.sendEmptyMessage(-100);
							}else{
								Message msg_success = new Message();
								msg_success.obj = temp;
								msg_success.what = Integer.parseInt(Status);
								if(msg_success.what == 1 ){	
									
									temp.setReplyNum(temp.getReplyNum()+1);	
									scrollToBottom = true;
								}
								handlerReplyEssay.sendMessage(msg_success);	
							}
						}else{
							handlerReplyEssay.sendEmptyMessage(-100);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handlerReplyEssay.sendEmptyMessage(-100);
					}
					
				}
			});		
		}
		
	}
	
	/**
	 * 转发随笔，categoryID为0时先选择目标文件夹
	 * @param categoryID
	 * @param permission
	 */
	public void forwardEssay(final int categoryID, final int permission){
		if (categoryID == 0) {
			Intent intent = new Intent();
			intent.putExtra("halfScreen", true);
			intent.putExtra("translucent", true);
			intent.putExtra("showPermission", true);
			intent.putExtra("defaultSelectedCategoryID", 2);
			intent.setClass(getContext(), EssayFolderTreeActivity.class);
			startActivityForResult(intent, 1000);
			overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
		} else {
			// Disabled here and re-enabled by handlerForwardEssay whatever the result.
			rlForward.setEnabled(false);
			final EssayCacheModel model = essayModel;
			MyApplication.executeInThreadPool(new Runnable() {
		
				@Override
				public void run() {
					try {
						String url = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=resaveessay&essayID="+model.getEssayID()+"&categoryid="+categoryID+"&permission="+permission;
						String result = RequestServerUtil.GetDataString(url, true);
						
						if(!result.equals("-2000")){
							
							JSONObject resultObject = new JSONObject(result);
							int iState = resultObject.getInt("status");
							
							if(iState == 1){
								
								Message msg_success = new Message();
								msg_success.obj = model;
								msg_success.what = iState;	
								handlerForwardEssay.sendMessage(msg_success);						
								
							}else{
								handlerForwardEssay.sendEmptyMessage(iState);
							}
						}else{
							handlerForwardEssay.sendEmptyMessage(-100);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						handlerForwardEssay.sendEmptyMessage(-100);
					}	
				}
			});
		}
	}
	
	
	
	

	/**
	 * Codes other than 1, -1 and -100 give no feedback. On 1 it shows a tip, removes the essay
	 * from the local cache, and posts event 36 with the essay ID.
	 */
	Handler handlerDeleteEssay = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
				case 1:
					EssayCacheModel tempEssay = (EssayCacheModel)msg.obj;
					ShowTiShi("删除成功", 3000, false);
					deleteEssayRelatedFromDB(String.valueOf(tempEssay.getEssayID()));
					EventBus.getDefault().post(new EventModel<Integer>(36, tempEssay.getEssayID()));
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
			}
		}
	};
	
	/**
	 * 随笔删除后，删除本地随笔并关闭页面
	 * @param strID
	 */
	public void deleteEssayRelatedFromDB(String strID){
		try {
			if(strID != null && !strID.equals("")){
				new EssayCacheController(userID).deleteEssayComplete(strID);
				handlerTiShi.postDelayed(new Runnable() {
					@Override
					public void run() {
						closePage();
					}
				}, 1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 回复随笔结果处理
	 */
	Handler handlerReplyEssay = new Handler(){
		// Re-enables send for every result. On success it redraws only if the reply was for the
		// essay still shown; that also reloads comments and lets scrollToBottom act. It posts
		// event 35 with the model and clears the reply box back to a top-level comment.
		public void handleMessage(Message msg) {
			btnSend.setEnabled(true);
			switch(msg.what){
			case 1:
				ShowTiShi("评论成功",3000,false);
				if (msg.obj == essayModel) {
					updateView();
				}
				
				EventBus.getDefault().post(new EventModel<EssayCacheModel>(35, (EssayCacheModel) msg.obj));
				
				
				{
					iLastChooseItemIndex = -1;		
					editTextReply.setHint("评论(限制200字)");
					editTextReply.setText("");
					emojiLayout.setVisibility(View.GONE);
				}				
				
				break;
			case -200:
				ShowTiShi("该随笔已删除",3000,false);
				break;
			case -100:
				ShowTiShi("当前网络异常，请稍后重试",3000,false);
				break;
			case -2:// 验证手机号码
				verificationChoiceDialog.show();
				break;
			case -1:
				ShowTiShi("当前网络异常，请稍后重试", 3000, false);
				break;
			}
		}
	};
	
	/**
	 * 转发随笔结果处理
	 */
	Handler handlerForwardEssay = new Handler(){
		// Re-enables forward for every result. On success it counts the forward on the captured
		// model, redraws if that essay is still shown, and posts events 37 and 35. When the page
		// was opened from hslibrary, it tells the running HSLibrary instance which essay was
		// forwarded.
		public void handleMessage(Message msg) {	
			rlForward.setEnabled(true);
			switch(msg.what){
			case 1:
				EssayCacheModel model = (EssayCacheModel)msg.obj;
				model.setForwardNum(model.getForwardNum()+1);
				
				if (model.getEssayID() == essayModel.getEssayID()) {
					updateView();
				}
				
				
				ShowTiShi("转发随笔成功",3000,false);
				EventBus.getDefault().post(new EventModel<Integer>(37, model.getEssayID()));
				EventBus.getDefault().post(new EventModel<EssayCacheModel>(35, model));
				
				if (null != fromPage &&
						fromPage.equals("hslibrary")) {
					
					HSLibrary singleton = HSLibrary.getCurrInstance();
					if (singleton != null) {
						singleton.forwardEssayCallback(String.valueOf(model.getEssayID()));
					}
				}
				break;
			case -2:// 已经转发过该随笔
				ShowTiShi("你已经转发过该随笔了",3000,false);
				break;
			case -200:
				ShowTiShi("该随笔已删除",3000,false);
				break;
			case -100:
				ShowTiShi("当前网络异常，请稍后重试",3000,false);
				break;
			}
		}
	};
	
	@Override
	public void refreshByMessage(JSONObject jObj) {
		super.refreshByMessage(jObj);
		try {
			int iType = jObj.getInt("type");
			if(iType==943){// 随笔被删除
				if(essayModel.getEssayID() == jObj.getInt("essayid")){
					bCurrentEssayIsDelete = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * False only for the hslibrary_myfollow page; dispatchTouchEvent checks it.
	 */
	private boolean canSlide;
	private boolean isMyEssay = false;
	
	/**
	 * Touch-down and touch-up positions in pixels, compared by dispatchTouchEvent.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//分发触摸事件前判断左右滑动，切换随笔
		if(fromPage.equals("search")){//搜索过来的不能滑动
			return super.dispatchTouchEvent(event);
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN) 
		{  
			//当手指按下的时候   
			x1 = event.getX();  
			y1 = event.getY();
			
		 }   
		 if(event.getAction() == MotionEvent.ACTION_UP) 
		 {  
			 //当手指离开的时候 
			 x2 = event.getX();  
		     y2 = event.getY();  
		     if(x1 - x2 > 200) 
		     {  
		    	 MLog.i(getActivity().getClass().getSimpleName(), "向左滑动");  
		    	 if (llChooseDate.getVisibility() == View.GONE && canSlide) {
		    		 if(fromPage.equals("mylibrary")){
		    			 getMy(false);						
		    		 }else{
		    			 getOthers(false);					
		    		 }	
				}
		    	  
		     } 
		     else if(x2 - x1 > 200) 
		     {  
		    	 MLog.i(getActivity().getClass().getSimpleName(), "向右滑动");  
		    	 if (llChooseDate.getVisibility() == View.GONE && canSlide) {
		    		 if(fromPage.equals("mylibrary")){
		    			 getMy(true);						
		    		 }else{
		    			 getOthers(true);					
		    		 }	
				}
		     }
		  }
		return super.dispatchTouchEvent(event);
	}
	
	
	/**
	 * 点赞随笔
	 */
	public void praise(){
		try {
			if (bCurrentEssayIsDelete) {// 当前随笔被删除
				ShowTiShi("该随笔已被删除", 3000, true);
				return;
			}

			if (essayModel.isPraised()) {// 已经点过赞
				return;
			}

			if (NetworkManager.isConnection()) {
				// onResume writes 0 when no userid is stored, so 0 here means not logged in.
				if (sh.ReadItem("userid").equals("0")) {// 未登录
					Intent it = new Intent();
					it.putExtra("page", "essaypage_praise");
					it.setClass(getApplicationContext(), LoginBack.class);
					startActivity(it);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
				} else {
					// Disabled for the request. It stays disabled after success, "already praised"
					// and "own essay" until updateView shows an unpraised essay, and is enabled
					// again after a network failure.
					rlPraise.setEnabled(false);
					final EssayCacheModel model = essayModel;
					MyApplication.executeInThreadPool(new Runnable() {

						@Override
						public void run() {
							try {
								String url = "/ajax/essay.ashx?"+CommClass.urlparam+"&op=thumbsup&essayid="+model.getEssayID();
								String result = RequestServerUtil.GetDataString(url, true);
								if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
									JSONObject jsonObject = new JSONObject(result);
									final int status = jsonObject.getInt("status");
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											rlPraise.setEnabled(true);
											if (status == 1) {
												// 点赞成功
												model.setPraised(true);
												rlPraise.setEnabled(false);

												model.setThumbUpNum(model.getThumbUpNum()+1);
												
												// The icon changes only if the user has not switched
												// to another essay during the request.
												if (model.getEssayID() == essayModel.getEssayID()) {
													ivPraise.setImageResource(R.drawable.icon_essay_page_praised);
												}
												
												
												updateView();
												if (HSLibrary.getCurrInstance() != null) {
													HSLibrary.getCurrInstance().updateEssayPraiseStatus(model.getEssayID(), true);
												}
											} else if (status == -1) {
												rlPraise.setEnabled(false);
												ShowTiShi("你已经点过赞了", 3000);
												
												if (model.getEssayID() == essayModel.getEssayID()) {
													ivPraise.setImageResource(R.drawable.icon_essay_page_praised);
												}
												
												if (HSLibrary.getCurrInstance() != null) {
													HSLibrary.getCurrInstance().updateEssayPraiseStatus(model.getEssayID(), false);
												}
												model.setPraised(true);
											} else if (status == -2) {
												rlPraise.setEnabled(false);
												ShowTiShi("不能点赞自己的随笔", 3000);
											} else if (status == -100) {
												ShowTiShi("当前网络异常，请稍后重试", 3000);
											}
										}
									});
									
									return;
								}
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										rlPraise.setEnabled(true);
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								});
								
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										rlPraise.setEnabled(true);
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								});
							}
						}
					});
				}
			} else {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 预览图片
	 */
	public void previewImg(int position) {
		try {
			hindInput(true);
			ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
			for (EssayImageModel temp : essayModel.getImage()) {
				if(temp != null)
				{
					PhotoModel model = new PhotoModel();
					model.setChecked(true);
					model.setImagePath(temp.getMiddleImage().getUrl());
					model.setBigImageUrl(temp.getBigImage().getUrl());
					model.setOriginal("1");
					list.add(model);
				}
			}
			Intent e = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
			e.putExtra("currImagePath" ,list.get(position).getImagePath());
			e.putExtra("currImagePosition" ,position+"");
			e.putExtra("photos", list);
			e.putExtra("page", "essay");
			startActivity(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String getUserID(){
		return userID;
	}
	
	
	
	@Override
	protected void onDestroy() {
		if(essaypageInstance == this){
			essaypageInstance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			
			if (requestCode == 1000) {//转发项
				if (resultCode == 1000) {
					if (data == null) {
						return;
					}
					int toCategoryID = data.getIntExtra("categoryID", 0);
					int permission = data.getIntExtra("permission", 0);
					
					forwardEssay(toCategoryID, permission);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 随笔编辑后刷新页面
	 * @param essayModel
	 */
	public void onEssayEdit(EssayCacheModel essayModel){
		this.essayModel = essayModel;
		if(fromPage.equals("hslibrary_myfollow")){
			txtMyEssay.setVisibility(View.GONE);
			tit_text.setEnabled(false);
		}else{
			txtMyEssay.setVisibility(View.VISIBLE);
			if (userID.equals("0")) {
				txtMyEssay.setText("随笔");
			}else if(!categoryName.equals("全部")){
				categoryName = new EssayFolderController(userID).getCategoryNameByID(this.essayModel.getCategoryID());
				txtMyEssay.setText(categoryName);
			}
		}
		updateView();
	}
	
	/**
	 * 将自己的头像加入转发头像列表
	 */
	public void addSelfHeadIntoList(){
		try {
			EssayForwardModel forwardModel = new EssayForwardModel();
			forwardModel.setForwarduserid(userID);
			userInfoModel = new UserInfoController().getDataByUserID(userID);
			forwardModel.setForwarduserphoto(userInfoModel != null ? userInfoModel.getUserHead() : "");
			listEssayForwardModel.add(forwardModel);
			essayPageForwardAdapter.notifyDataSetChanged();
			if(iMaxItemNum == listEssayForwardModel.size()){//超出排列个数个
				EssayForwardModel lastModel = new EssayForwardModel();//最后一个模型
				lastModel.setForwarduserphoto("lastone");
				listEssayForwardModel.add(lastModel);
				essayPageForwardAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Item 1 starts a top-level comment: it focuses the box, resets the target and hint, hides the
	 * emoji panel and shows the keyboard.
	 */
	class FollowPopupWindowListener implements
			FollowPopupWindow.OnItemClickListener {

		@Override
		public void onItemClick(int dataPosotion) {
			if(dataPosotion == 1){//评论
					editTextReply.requestFocus();	
					
					iLastChooseItemIndex = -1;
					editTextReply.setHint("评论(限制200字)");
					
					emojiLayout.setVisibility(View.GONE);
					
					hindInput(false);
			}
		}
		
	}
	
	/**
	 * true hides the keyboard and false forces it open on the reply box. Either way the choice is
	 * kept in isHideKeyborad for comment-list taps.
	 */
	private void hindInput(boolean isHide){
		try {
			
			isHideKeyborad = isHide;			
			
			if(isHide){
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   //强制隐藏键盘   
				imm.hideSoftInputFromWindow(editTextReply.getWindowToken(), 0); 
			}else{													
				 ((InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE))
				 .showSoftInput(editTextReply,InputMethodManager.SHOW_FORCED);		
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the reply box and sends it. Blank text shows a tip. Text whose
	 * StringUtil.getStringSize exceeds 400 is refused, and send stays enabled. Otherwise send is
	 * disabled until handlerReplyEssay answers, and the reply goes to iLastChooseItemIndex.
	 * Offline, -1 is posted, so the handler shows the network tip and re-enables send.
	 */
	public void readyForSendReply(){
		try {
			strContent = editTextReply.getText().toString();								
			
			if(!TextUtils.isEmpty(strContent.trim())){						
				hindInput(true);
				if(StringUtil.getStringSize(strContent)>400){
					ShowTiShi("你输入的内容超出限制",3000,false);
					btnSend.setEnabled(true);
				}else{
					btnSend.setEnabled(false);
					hindInput(true);
					if(NetworkManager.isConnection()){
						
						replyEssay(strContent, iLastChooseItemIndex);
					}else{
						handlerReplyEssay.sendEmptyMessage(-1);
					}					
				}
			}
			else
			{
				ShowTiShi("请输入评论内容",3000,false);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hindInput(true);
	}
}
