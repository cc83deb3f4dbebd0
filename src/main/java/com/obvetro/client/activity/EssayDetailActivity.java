/*
 * Shows one essay with its images, text, forwarder avatars and reply list, and lets the user step
 * to the previous or next essay, jump to a date, praise, forward, reply, edit or delete it.
 * onCreate reads the essay and its paging context from the Intent. initView finds the views and
 * wires their listeners, then initData builds the adapters and calls updateView, which draws the
 * header and calls getForward to reload replies and forwarders from the server. Network calls run
 * on MyApplication's thread pool and report back on the main thread, either through runOnUiThread
 * or through one of the Handler fields. The fromPage extra ("search", "mylibrary",
 * "hslibrary_myfollow" or anything else) decides which buttons show and whether paging goes
 * through getMy or getOthers.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.obvetro.client.util.StatManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class EssayDetailActivity extends ActivityBase{
    private ListView listviewEssayPage;
    private AdjustHeightGridView gridViewUserHeadImg;
    private LinearLayout layoutForwardUserImg,llPraise,llForward,llWheel;
    private TextView txtEssayContent,tit_text,txtMyEssay,txtUsername,txtTime,txtResaveName,txtHorizontalLine,tvPraiseCount,tvForwardCount,tvDiscussText,tvTipDate;
    private EditText editTextReply;
    private RelativeLayout layoutAll, layout_rel_return,headview,rlLast,rlNext,rlForward,rlPraise,rlEdit,rlDelete;
    private ImageView imgUserHead,imgForwardList,ivLast,ivNext,ivPraiseHeader,ivForward,ivPraise,ivWriteDiscuss,ivEdit,ivDelete;
    private EssayListMultiImageView mivImgList;
    private LinearLayout layoutOperate,layoutOperation,llChooseDate;
    /**
     * Scratch list that siteParseJson fills on a worker thread. handlerDealForwardURL copies it
     * into listEssayForwardModel, the list the grid adapter shows, on the main thread and then
     * clears it, so the adapter's list is only changed on the main thread.
     */
    ArrayList<EssayForwardModel> listEssayForwardModelTmp = null;
    ArrayList<EssayForwardModel> listEssayForwardModel = null;
    private EssayPageForwardAdapter essayPageForwardAdapter;
    private final int STATE_SUCCESS_MY_ESSAY = 1;
    private final int STATE_EMPTY_MY_ESSAY = 0;
    private final int STATE_NO_NETWORK_MY_ESSAY = -1;
    private Button btnSend,btnCancelDate,btnConfirmDate;
    /**
     * Status codes returned by siteParseJson and used as Message.what for handlerDealForwardURL. 5
     * means the data in the scratch lists can be shown; 6 and 7 make the handler discard the
     * scratch lists.
     */
    private final int STATE_SUCCESS_OTHER_ESSAY = 5;
    private final int STATE_EMPTY_OTHER_RESSAY = 6;
    private final int STATE_NO_NETWORK_OTHER_ESSAY = 7;
    /**
     * Request path built by getForward for the current essay and read by getForwardInfo's worker
     * thread. It must be set before getForwardInfo runs.
     */
    private String strInitForwardURL = "";
    private EmojiLayout emojiLayout;
    private LinearLayout layoutInput;
    private TextView txtHorizontalLineEmoji;
    private Button btnSendEmoji;
    private View vDivider,vDividerDate;
    private boolean isShowEmoji = false;

    /**
     * Scratch list for replies, filled off the main thread by siteParseJson and moved into
     * listEssayReplyModel by handlerDealForwardURL, the same way as the forwarder lists.
     */
    ArrayList<EssayReplyModel> listEssayReplyModelTmp = null;
    ArrayList<EssayReplyModel> listEssayReplyModel = null;
    private EssayPageListAdapter essayPageListAdapter;
    private String sameEssayID = "-1";
    private String fromPage = "";
    /**
     * iItemNum is the number of columns in the avatar grid. iItemWidth starts as a dp value and
     * getMaxItemNumRow overwrites it in place with the pixel value. iMaxItemNum is two grid rows
     * minus one cell; the spare cell holds the "lastone" marker.
     */
    private int iItemNum,iItemWidth = 45,iMaxItemNum;
    private boolean bIsMenuExpand = false;
    private EssayCacheModel essayModel = null;
    private String strOtherUsername = "",strOtherUserID = "",strOtherUserImg = "",strOtherUserSex = "",otherCreateTime;
    /**
     * iLastChooseItemIndex is the index in listEssayReplyModel of the reply being answered, or -1
     * for a new top-level comment. replyEssay turns it into parentReplyID.
     */
    private int iLastChooseItemIndex= -1,categoryID;
    /**
     * Starts true. Touching the reply box or calling hindInput(false) sets it false. The reply
     * list click handler reads it to choose between opening the keyboard for a reply and just
     * hiding the keyboard.
     */
    boolean isHideKeyborad = true;
    private String strContent = "";
    float widthThreshold = 0;
    private String strEventID = "";
    UserInfoController userInfoController;
    UserInfoModel userInfoModel;
    private Bitmap bitmapEssay;
    /**
     * calendarStart and calendarEnd bound the year wheel. calendarCurrent holds the date picked in
     * the wheels, which getEssayByDate sends to the server.
     */
    private Calendar calendarCurrent,calendarStart,calendarEnd;
    private TextView tvCommentRule;
    private WheelView wvYear,wvMonth,wvDay;

    private String categoryName;
    /**
     * False for "hslibrary_myfollow", where dispatchTouchEvent must not page between essays on a
     * swipe.
     */
    private boolean canSlide;

    private RelativeLayout rlChooseDateOperate;
    /**
     * Set by replyEssay's worker thread after a successful reply. handlerDealForwardURL reads it
     * once, clears it and scrolls the reply list to its last row.
     */
    private boolean scrollToBottom;
    /**
     * Set by refreshByMessage when the server reports this essay deleted. Once set, send, delete,
     * edit and praise stop early with a notice.
     */
    boolean bCurrentEssayIsDelete = false;
    FollowPopupWindowListener myListener = new FollowPopupWindowListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. The static instance is recorded
        // here so getCurrInstance can return it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.essay_page);
        essaypageInstance = this;
        // Every step is inside this try: an exception while reading extras skips initView and
        // initData, leaving the content view without wired listeners or adapters.
        try {
            Intent intent = getIntent();
            if(intent.hasExtra("essayModel")){
                this.essayModel = (EssayCacheModel)intent.getSerializableExtra("essayModel");
            }
            if(intent.hasExtra("frompage")){
                this.fromPage = intent.getStringExtra("frompage");
            }
            
            // Only search results are checked for ownership here; "mylibrary" entries are the
            // user's own by definition of that source.
            if(fromPage.equals("search")){
                if(essayModel.getSaverUserID().equals(userID)){
                    isMyEssay = true;
                }
            }else if(fromPage.equals("mylibrary")){
                isMyEssay = true;
            }

            if(intent.hasExtra("otherUsername")){
                this.strOtherUsername = intent.getStringExtra("otherUsername");
            }
            if(intent.hasExtra("otherUserID")){
                this.strOtherUserID = intent.getStringExtra("otherUserID");
            }
            if(intent.hasExtra("createTime")){
                this.otherCreateTime = intent.getStringExtra("createTime");
            } else{
                otherCreateTime = "2015-06-06";
            }

            if(intent.hasExtra("otherUserImg")){
                this.strOtherUserImg = intent.getStringExtra("otherUserImg");
            }
            if(intent.hasExtra("userSex")){
                this.strOtherUserSex = intent.getStringExtra("userSex");
            }

            if(intent.hasExtra("eventID")){
                this.strEventID = intent.getStringExtra("eventID");
            }
            //传递categoryid
            categoryID = intent.getIntExtra("categoryID",0);

            categoryName = intent.getStringExtra("categoryName");
            if(TextUtils.isEmpty(categoryName)){
                categoryName = "";
            }

            // initView must run before initData, because initData uses the views it finds
            // (listviewEssayPage, headview, gridViewUserHeadImg, tvDiscussText).
            initView();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True when the value read through sh under "youngMode_" plus the user ID is non-empty. It
     * hides forwarders, praise and forward, and stops comment entry.
     */
    private boolean youngMode = false;
    private void initData(){
        userInfoController = new UserInfoController();
        // The profile is loaded only for a logged-in user; for "" or "0" userInfoModel stays null.
        if(!userID.equals("")&&!userID.equals("0")){
            userInfoModel = userInfoController.getDataByUserID(userID);
        }

        youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_"+userID));
        if (youngMode) {
            tvDiscussText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvDiscussText.setText("青少年模式不支持评论");
        }

        listEssayForwardModel = new ArrayList<EssayForwardModel>();
        listEssayForwardModelTmp = new ArrayList<EssayForwardModel>();
        essayPageForwardAdapter = new EssayPageForwardAdapter(EssayDetailActivity.this, listEssayForwardModel);

        listEssayReplyModel = new ArrayList<EssayReplyModel>();
        listEssayReplyModelTmp = new ArrayList<EssayReplyModel>();
        // The reply adapter also gets the essay's total reply count; handlerDealForwardURL updates
        // it after each load.
        essayPageListAdapter = new EssayPageListAdapter(EssayDetailActivity.this,listEssayReplyModel,essayModel.getReplyNum());

        // The header is added before setAdapter; on older platform versions ListView does not
        // accept a header added after its adapter is set.
        listviewEssayPage.addHeaderView(headview);
        listviewEssayPage.setAdapter(essayPageListAdapter);
        // The column count is worked out once and cached under "EssayPageMaxItemNum", so later
        // openings reuse it. On a 1080 px wide screen at density 3, getMaxItemNumRow gives (1080 -
        // 186) / 135 = 6 columns, so iMaxItemNum is 6 * 2 - 1 = 11.
        String strTmp = sh.ReadItem("EssayPageMaxItemNum");
        if(strTmp == null || strTmp.equals("")){
            iItemNum = this.getMaxItemNumRow();
            sh.WriteItem("EssayPageMaxItemNum", String.valueOf(iItemNum));
        }else{
            iItemNum = Integer.parseInt(strTmp);
        }
        this.iMaxItemNum = (iItemNum * 2) - 1;
        gridViewUserHeadImg.setNumColumns(iItemNum);
        gridViewUserHeadImg.setAdapter(essayPageForwardAdapter);
        gridViewUserHeadImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // position indexes the list the grid adapter shows. Entries whose user ID is null
                // or empty, such as the "lastone" marker, do nothing when tapped.
                String strForwardUserID = listEssayForwardModel.get(position).getForwarduserid();
                if(strForwardUserID != null && !strForwardUserID.equals("")){
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("userID", strForwardUserID);
                    intent.setClass(EssayDetailActivity.this, UserHomePageActivity.class);
                    startActivity(intent);
                }
            }
        });

        //未实名认证弹窗
        verificationChoiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(this,"essayPage")
                .setTitle("评论失败")
                .setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能")
                .build();

        if (youngMode) {
            layoutForwardUserImg.setVisibility(View.GONE);
            rlPraise.setVisibility(View.GONE);
            rlForward.setVisibility(View.GONE);
        } else {
            layoutForwardUserImg.setVisibility(View.VISIBLE);
        }
        // The calendar must be set up before updateView, since both read essayModel; with no essay
        // the page closes at once.
        if(essayModel != null){
            initCalendar();
            updateView();
        }else{
            closePage();
        }

    }


    /**
     * Resets the reply target and hint, then clears both visible lists so the previous essay's
     * replies and forwarders vanish while the request for the new essay is running.
     */
    private void getForward(){

        iLastChooseItemIndex = -1;
        editTextReply.setHint("评论(限制200字)");
        listEssayForwardModel.clear();
        listEssayReplyModel.clear();
        essayPageForwardAdapter.notifyDataSetChanged();
        essayPageListAdapter.notifyDataSetChanged();

        if(NetworkManager.isConnection()){
            // Requests the current essay's info with iMaxItemNum as resaveInfoNum. The result goes
            // through getForwardInfo, siteParseJson and handlerDealForwardURL.
            strInitForwardURL = "/Ajax/essay.ashx?"+ CommClass.urlparam+"&op=essayinfo&essayID="+essayModel.getEssayID()+"&sameEssayID=-1&resaveInfoNum="+iMaxItemNum+"&replyID=-1";
            getForwardInfo(false);
        }else{
            ShowTiShi("当前网络异常，请稍后重试",3000,true);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The user ID and user code are read again on every resume, so a login done on LoginBack
        // applies when the user returns. Empty values are stored back as "0", the guest value the
        // rest of the class checks for.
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

        // btnSend is disabled while a reply is in flight; it is re-enabled here and in
        // handlerReplyEssay.
        btnSend.setEnabled(true);

    }

    private ChoiceDialog verificationChoiceDialog;
    private void initView(){
        
        initBaseUI();

        layoutOperation = (LinearLayout)findViewById(R.id.layout_operation);
        // The bottom bar swaps between the reply input row while the soft keyboard is open and the
        // operation bar once it closes. Clearing focus on close stops the reply box holding focus
        // with the keyboard hidden.
        new KeyboardWatcher(findViewById(android.R.id.content)).addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                layoutInput.setVisibility(View.VISIBLE);
                layoutOperation.setVisibility(View.GONE);
                StatManager.INSTANCE.statPage("a29-p0",getStatCode());
            }

            @Override
            public void onSoftKeyboardClosed() {
                editTextReply.clearFocus();
                layoutInput.setVisibility(View.GONE);
                layoutOperation.setVisibility(View.VISIBLE);
            }
        });
        tvDiscussText = (TextView)findViewById(R.id.tv_discuss_text);
        // Ignored in youngMode; otherwise moves focus to the reply box so the keyboard opens for a
        // top-level comment.
        tvDiscussText.setOnClickListener(v -> {
            if(youngMode)return;
            editTextReply.requestFocus();
            CommClass.hindInput(false,getActivity(),editTextReply);
        });
        // The header is inflated with no parent, so all its children must be found through
        // headview, not findViewById on the activity.
        headview = (RelativeLayout) LayoutInflater.from(EssayDetailActivity.this).inflate(R.layout.essaypageheader, null);
        mivImgList = (EssayListMultiImageView)headview.findViewById(R.id.miv_img_list);

        editTextReply = (EditText)findViewById(R.id.editTextReply);
        // Marks the keyboard as wanted and hides the emoji panel on the press. Returning false
        // lets the EditText handle the touch as usual.
        editTextReply.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isHideKeyborad = false;
                if((motionEvent.getAction() == MotionEvent.ACTION_DOWN)){
                    emojiLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        rlLast = (RelativeLayout)findViewById(R.id.rl_last);
        // The previous button passes ordertype true and the next button passes false; both do
        // nothing for search results and are hidden for them just below.
        rlLast.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a7-p0-b1");
            if (fromPage.equals("search")) {
                //搜索数据不可切换
            }else{
                if(fromPage.equals("mylibrary")){
                    // 我的随笔库
                    getMy(true);
                }else{
                    //大家的随笔
                    getOthers(true);
                }
            }
        });

        ivLast = (ImageView)findViewById(R.id.iv_last);
        rlNext = (RelativeLayout)findViewById(R.id.rl_next);
        rlNext.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a7-p0-b2");
            if (fromPage.equals("search")) {
                //搜索数据不可切换
            } else {
                if (fromPage.equals("mylibrary")) {
                    // 我的随笔库
                    getMy(false);
                } else {
                    //大家的随笔
                    getOthers(false);
                }
            }
        });
        if (fromPage.equals("search")) {
            rlLast.setVisibility(View.GONE);
            rlNext.setVisibility(View.GONE);
        }
        ivNext = (ImageView)findViewById(R.id.iv_next);

        llChooseDate = (LinearLayout) findViewById(R.id.ll_choose_date);
        // Tapping the dim area around the wheels dismisses the picker without loading anything.
        llChooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llChooseDate.setVisibility(View.GONE);
            }
        });
        //默认隐藏日期选择
        llChooseDate.setVisibility(View.GONE);
        llWheel = (LinearLayout) findViewById(R.id.ll_wheel);
        wvYear = (WheelView) findViewById(R.id.wv_year);
        wvMonth = (WheelView) findViewById(R.id.wv_month);
        wvDay = (WheelView) findViewById(R.id.wv_day);

        rlChooseDateOperate = (RelativeLayout) findViewById(R.id.rl_choose_date_operate);

        vDividerDate = findViewById(R.id.v_divider_date);

        btnCancelDate = (Button)findViewById(R.id.btn_cancel_date);
        btnCancelDate.setOnClickListener(view -> {
            llChooseDate.setVisibility(View.GONE);
        });

        tvTipDate = (TextView) findViewById(R.id.tv_tip_date);
        btnConfirmDate = (Button) findViewById(R.id.btn_confirm_date);
        // Loads the essay for calendarCurrent, which updateStartDate keeps in step with the
        // wheels.
        btnConfirmDate.setOnClickListener(view -> {
            getEssayByDate();
        });

        ivWriteDiscuss = (ImageView)findViewById(R.id.iv_write_discuss);

        btnSendEmoji = (Button)findViewById(R.id.btnSendEmoji);

        btnSend = (Button)findViewById(R.id.btnSend);

        layoutInput = (LinearLayout)findViewById(R.id.layoutInput);

        txtHorizontalLineEmoji = (TextView)findViewById(R.id.txtHorizontalLineEmoji);

        emojiLayout = (EmojiLayout)findViewById(R.id.EmojiLayout);
        emojiLayout.setEditText(editTextReply);
        emojiLayout.setVisibility(View.GONE);

        tvCommentRule = (TextView)findViewById(R.id.tv_comment_rule);

        // The agreement link is a clickable span; the LinkMovementMethod set below is what makes
        // clicks on the span reach its listener.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请遵守用户");
        spannableStringBuilder.append(
                TextColorSpan.getTextSpan("《评论公约》", 0xFF576B95, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BrowserActivity.class);
                        intent.putExtra("frompage", "commentagreement");
                        startActivity(intent);
                    }
                }));
        tvCommentRule.setText(spannableStringBuilder);
        tvCommentRule.setMovementMethod(new LinkMovementMethod());

        // Guests (userID "" or "0") go to LoginBack with the "essaypage_reply" tag instead of
        // sending.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    StatManager.INSTANCE.statClick("a29-p0-b1");

                    if (bCurrentEssayIsDelete) {
                        ShowTiShi("该随笔已被删除", 3000, true);
                        return;
                    }
                    if (userID != null && !userID.equals("") && !userID.equals("0")) {
                        readyForSendReply();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("page", "essaypage_reply");
                        intent.setClass(EssayDetailActivity.this, LoginBack.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        layoutAll = (RelativeLayout)findViewById(R.id.layoutAll);

        tit_text = (TextView) findViewById(R.id.tit_text);
        // Tapping the title toggles the date picker, except for guests and search results.
        tit_text.setOnClickListener(v -> {
            if(userID.equals("0") || fromPage.equals("search")){
                return;
            }
            if (llChooseDate.getVisibility() == View.VISIBLE) {
                llChooseDate.setVisibility(View.GONE);
            } else {
                llChooseDate.setVisibility(View.VISIBLE);
            }
        });

        txtMyEssay = (TextView)findViewById(R.id.txtMyEssay);

        layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        txtMyEssay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        imgUserHead = (ImageView)headview.findViewById(R.id.imgUserHead);
        txtUsername = (TextView)headview.findViewById(R.id.txtUsername);
        txtHorizontalLine = (TextView)headview.findViewById(R.id.txtHorizontalLine);


        imgForwardList = (ImageView)headview.findViewById(R.id.imgForwardList);

        imgUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("userID", strOtherUserID);
                intent.setClass(EssayDetailActivity.this, UserHomePageActivity.class);
                startActivity(intent);
            }
        });

        //若是转发的内容，用户名显示为灰色
        if (!TextUtils.isEmpty(essayModel.getSaverFromUserName())) {
            txtUsername.setTextColor(Color.parseColor("#999999"));
        }

        txtUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("userID", strOtherUserID);
                intent.setClass(EssayDetailActivity.this, UserHomePageActivity.class);
                startActivity(intent);
            }
        });
        txtEssayContent = (TextView)headview.findViewById(R.id.txtEssayContent);
        layoutOperate = (LinearLayout)headview.findViewById(R.id.layoutOperate);

        txtTime = (TextView)headview.findViewById(R.id.txtTime);
        txtResaveName = (TextView)headview.findViewById(R.id.txtResaveName);

        rlEdit = (RelativeLayout)headview.findViewById(R.id.rl_edit);
        rlEdit.setOnClickListener(view -> {
            toEdit();
        });
        ivEdit = (ImageView)headview.findViewById(R.id.iv_edit);

        rlDelete = (RelativeLayout)headview.findViewById(R.id.rl_delete);
        ivDelete = (ImageView)headview.findViewById(R.id.iv_delete);

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//删除随笔
                StatManager.INSTANCE.statClick("a7-p0-b3");
                if (bCurrentEssayIsDelete) {
                    ShowTiShi("该随笔已被删除", 3000, true);
                    return;
                }
                // The right button runs deleteEssay; the left and centre buttons only close the
                // dialog.
                ChoiceDialog dialog = new ChoiceDialog(EssayDetailActivity.this.getActivity(), IsNightMode, new OnChoiceDialogClickListener() {

                    @Override
                    public boolean onRightClick(String inputContent) {
                        deleteEssay();
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String inputContent) {
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                dialog.setTitle("删除随笔");

                dialog.setRightText("确定").setTextColor(0xFFFF3B30);
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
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
        gridViewUserHeadImg = (AdjustHeightGridView)headview.findViewById(R.id.gridViewUserHeadImg);

        layoutForwardUserImg = (LinearLayout)headview.findViewById(R.id.layoutForwardUserImg);
        llPraise = (LinearLayout)headview.findViewById(R.id.ll_praise);
        ivPraiseHeader = (ImageView) headview.findViewById(R.id.iv_praise_header);
        tvPraiseCount = (TextView) headview.findViewById(R.id.tv_praise_count);

        llForward = (LinearLayout)headview.findViewById(R.id.ll_forward);
        tvForwardCount = (TextView) headview.findViewById(R.id.tv_forward_count);

        vDivider = headview.findViewById(R.id.v_divider);

        listviewEssayPage = (ListView)findViewById(R.id.listviewEssayPage);
        // The header row reports id -1, so id >= 0 limits this to reply rows, and id is then used
        // as the index into listEssayReplyModel. The user's own replies are ignored.
        listviewEssayPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击评论区的内容
                if(id >= 0){
                    if(!listEssayReplyModel.get((int)id).getReplyuserID().equals(userID)){
                        // If the keyboard is not already up, this points the reply box at the
                        // tapped reply. The text is cleared only when the target changes, so a
                        // half-written reply to the same person is kept. If the keyboard is up,
                        // the tap just hides it.
                        if(isHideKeyborad){
                            editTextReply.setHint("回复 " + listEssayReplyModel.get((int)id).getReplyNickName()+":");
                            if(iLastChooseItemIndex != id)
                                editTextReply.setText("");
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
        //点赞
        rlPraise = (RelativeLayout)findViewById(R.id.rl_praise);
        rlPraise.setOnClickListener(v -> {
            if (youngMode) {
                return;
            }
            StatManager.INSTANCE.statClick("a7-p0-b4");
            praise();
        });
        ivPraise = (ImageView)findViewById(R.id.iv_praise);

        rlForward = (RelativeLayout)findViewById(R.id.rl_forward);
        // A logged-in user with a connection goes to forwardEssay(0, 0), which first opens the
        // folder picker. Without a connection the handler shows the network notice. Guests go to
        // LoginBack.
        rlForward.setOnClickListener(v -> {
            if (youngMode) {
                return;
            }
            if (userID != null && !userID.equals("") && !userID.equals("0")) {
                if(NetworkManager.isConnection()){
                    forwardEssay(0, 0);
                }else{
                    handlerForwardEssay.sendEmptyMessage(-100);
                }
            }else{
                Intent intent = new Intent();
                intent.putExtra("page", "essaypage_forward");
                intent.setClass(EssayDetailActivity.this, LoginBack.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
            }
        });
        ivForward = (ImageView)findViewById(R.id.iv_forward);

        // "hslibrary_myfollow" turns off the title picker, both paging buttons and swipe paging.
        // Other sources show the category name, or a generic label for guests.
        if (fromPage.equals("hslibrary_myfollow")) {
            txtMyEssay.setVisibility(View.GONE);
            tit_text.setEnabled(false);
            rlLast.setVisibility(View.GONE);
            rlNext.setVisibility(View.GONE);
            canSlide = false;
        }else{
            txtMyEssay.setVisibility(View.VISIBLE);
            if(userID.equals("0")){
                txtMyEssay.setText("随笔");
            }else{
                txtMyEssay.setText(categoryName);
            }
            canSlide = true;
        }

        // The user's own library hides praise and forward. For a guest the whole operation bar is
        // hidden.
        if(fromPage.equals("mylibrary")){
            rlPraise.setVisibility(View.GONE);
            rlForward.setVisibility(View.GONE);
            if(userID.equals("0")){
                layoutOperation.setVisibility(View.GONE);
            }
        }

        // Runs last because it recolours almost every view found above. The wheel and list
        // adapters do not exist yet, which is why that method checks them for null.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Hides the picker and asks the server for the essay on calendarCurrent's date. type 1 is the
     * user's own library. type 2 is another user's essays, and adds uid with strOtherUserID.
     */
    private void getEssayByDate() {
        try {
            //获取指定日期随笔
            llChooseDate.setVisibility(View.GONE);
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int type;
                            if (fromPage.equals("mylibrary")) {
                                type = 1;
                            } else {
                                type = 2;
                            }
                            // The date is sent as a four-digit year with a zero-padded month and
                            // day, in the device's default time zone.
                            SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
                            String date = ss.format(calendarCurrent.getTime());
                            String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaybydate&type=" + type + "&categoryid=" + categoryID + "&date=" + date;
                            final String result;
                            if (type == 2) {
                                result = RequestServerUtil.GetDataString(url + "&uid=" + strOtherUserID, false);
                            } else {
                                result = RequestServerUtil.GetDataString(url, true);
                            }
                            // An empty body or "-2000" counts as a failed request, as in the other
                            // requests here; any status other than 1 shows the same network
                            // notice.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("status") == 1) {
                                    // Each returned essay gets isSync 2 and URL-decoded text and
                                    // forwarder name, but none is stored locally. Only the first
                                    // one is shown.
                                    List<EssayCacheModel> list = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
                                    if (list.size() > 0) {
                                        for (int j = 0; j < list.size(); j++) {
                                            //不存数据库，只处理当前查看内容
                                            EssayCacheModel model = list.get(j);
                                            model.setIsSync(2);
                                            model.setContent(URLDecoder.decode(model.getContent()));
                                            if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                                model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                            }
                                        }
                                        final EssayCacheModel finalModel = list.get(0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layout_rel_loading.setVisibility(View.GONE);
                                                //选中的可能就是当前查看的随笔，
                                                //判断一下ID是否一致，否则不刷新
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
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels for the month wheel; position 0 is January, matching Calendar.MONTH numbering.
     */
    private String[] months = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Fills the year, month and day wheels. Years run from calendarStart's year to the current
     * year. For the user's own library the start comes from the profile's creation time; otherwise
     * it is parsed from otherCreateTime.
     */
    private void initCalendar() {
        try {
            if (fromPage.equals("mylibrary")) {
                calendarStart = Calendar.getInstance();
                // getCreateTime is read as epoch milliseconds. When no profile
                // was loaded, userInfoModel is null and this throws into the catch.
                calendarStart.setTimeInMillis(userInfoModel.getCreateTime());
                calendarEnd = Calendar.getInstance();
            }else{
                calendarStart = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                calendarStart.setTime(simpleDateFormat.parse(otherCreateTime));
                calendarEnd = Calendar.getInstance();
            }
            calendarCurrent = Calendar.getInstance();
            // The wheels start at the viewed essay's date, taken from its epoch-millisecond time.
            calendarCurrent.setTimeInMillis(essayModel.getEssayTime());
            //年
            int startYear = calendarStart.get(Calendar.YEAR);
            int endYear = calendarEnd.get(Calendar.YEAR);
            int currentYear = calendarCurrent.get(Calendar.YEAR);
            //月
            int currentMonth = calendarCurrent.get(Calendar.MONTH);
            //给Wheel添加数据

            //月
            DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months, currentMonth);
            monthAdapter.setFormat("%s月");
            monthAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0")){
                monthAdapter.setTextColor(Color.BLACK);
            } else {
                monthAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvMonth.setViewAdapter(monthAdapter);
            // The year wheel's position is an offset from the start year: with a start year three
            // years before the essay's year, index is 3.
            int index = currentYear - startYear;
            //年
            DateNumericAdapter yearAdapter = new DateNumericAdapter(this, startYear, endYear, index);
            yearAdapter.setFormat("%d年");
            yearAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0")){
                yearAdapter.setTextColor(Color.BLACK);
            } else {
                yearAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvYear.setViewAdapter(yearAdapter);

            //日
            int currentDays = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The day wheel covers 1 to the length of the essay's month, and the day is shifted to
            // a 0-based position.
            DateNumericAdapter dayAdapter1 = new DateNumericAdapter(this, 1, currentDays, calendarCurrent.get(Calendar.DATE) - 1);
            dayAdapter1.setFormat("%d日");
            dayAdapter1.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0")){
                dayAdapter1.setTextColor(Color.BLACK);
            } else {
                dayAdapter1.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvDay.setViewAdapter(dayAdapter1);

            // add listeners
            OnWheelChangedListener listener1 = new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateStartDate();
                }
            };

            // The wheels are positioned before the change listeners are added, so the initial
            // setup does not run updateStartDate.
            wvYear.setCurrentItem(index);
            int month = calendarCurrent.get(Calendar.MONTH);
            wvMonth.setCurrentItem(month);//月
            int date = calendarCurrent.get(Calendar.DATE);
            wvDay.setCurrentItem(date - 1);//日
            wvYear.addChangingListener(listener1);
            wvMonth.addChangingListener(listener1);
            wvDay.addChangingListener(listener1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on any wheel change. It rebuilds the day wheel for the chosen year and month, clamps
     * the selected day, and copies the result into calendarCurrent.
     */
    private void updateStartDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            // The day is set to 1 before the month, so a month change cannot overflow: on the
            // 31st, setting the month to February would otherwise roll into March.
            calendar.set(Calendar.DATE, 1);
            // The year is the start year plus the wheel position, the inverse of the index in
            // initCalendar.
            calendar.set(Calendar.YEAR, (calendarStart.get(Calendar.YEAR) + wvYear.getCurrentItem()));
            calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());

            int n = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            DateNumericAdapter dateAdapter = new DateNumericAdapter(this, 1, n, calendar.get(Calendar.DATE) - 1);
            dateAdapter.setFormat("%d日");
            dateAdapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0")){
                dateAdapter.setTextColor(Color.BLACK);
            } else {
                dateAdapter.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvDay.setViewAdapter(dateAdapter);
            // Keeps the selected day unless the new month is shorter. Day 31 picked and the month
            // moved to April (n = 30) gives min(30, 31) = 30.
            int curDay = Math.min(n, wvDay.getCurrentItem() + 1);
            wvDay.setCurrentItem(curDay - 1, true);
            calendar.set(Calendar.DATE, wvDay.getCurrentItem() + 1);
            // Only year, month and day change; calendarCurrent keeps its time of day, which the
            // date format ignores.
            calendarCurrent.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the neighbouring essay of another user. ordertype true means previous: ot=0 plus
     * ordertype=1. false means next: ot=1. The first returned essay replaces essayModel and
     * nothing is cached.
     */
    private void getOthers(final boolean ordertype) {
        try {
            //获取他人随笔
            llChooseDate.setVisibility(8);
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int i = 1;
                            if (ordertype) {
                                i = 0;
                            }
                            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getotheressaylist&userID=" + strOtherUserID + "&ot=" + i + "&essayID=" + essayModel.getEssayID() + "&dn=1&categoryid=" + categoryID;
                            if (ordertype) {
                                url += "&ordertype=1";
                            }
                            final String result = RequestServerUtil.GetDataString(url, false);
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("status") == 1) {
                                    final List<EssayCacheModel> list = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
                                    for (int j = 0; j < list.size(); j++) {
                                        //不存数据库，只处理当前查看内容
                                        EssayCacheModel model = list.get(j);
                                        model.setIsSync(2);
                                        model.setContent(URLDecoder.decode(model.getContent()));
                                        if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                            model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty list means there is no neighbour in that
                                            // direction, so the "first" or "last" notice is chosen
                                            // from ordertype.
                                            if (list.size() > 0) {
                                                essayModel = list.get(0);
                                                updateView();
                                            } else {
                                                if (ordertype) {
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
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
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
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the neighbouring essay in the user's own library. An essay with an ID above 0 and a
     * connection is fetched from the server and stored in the local cache. The cache is then
     * queried with getRealData for the neighbour of the current essay's time, in the given
     * direction.
     */
    private void getMy(final boolean ordertype) {
        try {
            //获取我的随笔
            llChooseDate.setVisibility(8);
            // An ID of 0 or below skips the server and uses only the local cache (the else branch
            // at the end).
            if (essayModel.getEssayID() > 0) {
                if (NetworkManager.isConnection()) {
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int i = 1;
                                if (ordertype) {
                                    i = 0;
                                }
                                String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=" + i + "&essayID=" + essayModel.getEssayID() + "&dn=1&categoryid=" + categoryID;
                                if (ordertype) {
                                    url += "&ordertype=1";
                                }
                                final String result = RequestServerUtil.GetDataString(url, true);
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getInt("status") == 1) {
                                        List<EssayCacheModel> list = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
                                        if (list.size() > 0) {
                                            for (int j = 0; j < list.size(); j++) {
                                                EssayCacheModel model = list.get(j);
                                                model.setIsSync(2);
                                                model.setContent(URLDecoder.decode(model.getContent()));
                                                if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                                    model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                                }
                                            }
                                            // Server results are stored through
                                            // EssayCacheController first, so the getRealData query
                                            // on the main thread can see them.
                                            new EssayCacheController(userID).insert(list);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The neighbour is read from the cache, not from the
                                                    // server list, and is found relative to the current
                                                    // essay's time and category.
                                                    List<EssayCacheModel> list2 = new EssayCacheController(userID).getRealData(1, essayModel.getEssayTime(), categoryID, ordertype);
                                                    if (list2.size() > 0) {
                                                        for (int i = 0; i < list2.size(); i++) {
                                                            EssayCacheModel model = list2.get(i);
                                                            model.setIsSync(2);
                                                            model.setContent(URLDecoder.decode(model.getContent()));
                                                            if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                                                model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                                            }
                                                        }
                                                        essayModel = list2.get(0);
                                                        updateView();
                                                    } else {
                                                        if (ordertype) {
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
                                                    if (ordertype) {
                                                        ShowTiShi("已是第一篇", 3000);
                                                    } else {
                                                        ShowTiShi("已是最后一篇", 3000);
                                                    }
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
                } else {

                    // Offline, the neighbour comes from the cache only. If none is found, the
                    // network notice is shown instead of the first or last notice.
                    List<EssayCacheModel> list = new EssayCacheController(userID).getRealData(1, essayModel.getEssayTime(), categoryID, ordertype);
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            EssayCacheModel model = list.get(i);
                            model.setIsSync(2);
                            model.setContent(URLDecoder.decode(model.getContent()));
                            if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                                model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                            }
                        }
                        essayModel = list.get(0);
                        updateView();
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                }
            } else {
                List<EssayCacheModel> list = new EssayCacheController(userID).getRealData(1, essayModel.getEssayTime(), categoryID, ordertype);
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        EssayCacheModel model = list.get(i);
                        model.setIsSync(2);
                        model.setContent(URLDecoder.decode(model.getContent()));
                        if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                            model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                        }
                    }
                    essayModel = list.get(0);
                    updateView();
                } else {
                    if (ordertype) {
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

    /**
     * Opens EssayEditorActivity with type 3 and the essay ID. It is blocked with a dialog while
     * isSync is 1, and offline when isSync is 2, the value set on essays fetched from the server.
     */
    private void toEdit() {
        try {
            if (bCurrentEssayIsDelete) {
                ShowTiShi("该随笔已被删除", 3000, true);
                return;
            }
            Intent intent;
            if (essayModel.getIsSync() == 1) {
                //正在同步无法修改
                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "修改失败", "该随笔正在同步中无法修改，请稍后重试", "我知道了", 0xFFFF3B30);
                return;
            } else if (!NetworkManager.isConnection() && essayModel.getIsSync() == 2) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else {
                intent = new Intent(getActivity(), EssayEditorActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("essayid", essayModel.getEssayID());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the header from essayModel, then calls getForward to reload replies and forwarders.
     * Every path that replaces essayModel ends here.
     */
    private void updateView(){
        try{
            mivImgList.setList(this.essayModel.getImage());
            //显示随笔内容
            if(TextUtils.isEmpty(this.essayModel.getContent())){

                txtEssayContent.setVisibility(View.GONE);
            }else{
                // The stored content is HTML-decoded, then turned into a span with emoji images.
                // The long-press copy uses the raw content, not the rendered span.
                SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(EssayDetailActivity.this, StringUtil.htmlDecode(this.essayModel.getContent()), txtEssayContent);
                txtEssayContent.setText(spannableString);
                txtEssayContent.setVisibility(View.VISIBLE);
                txtEssayContent.setOnLongClickListener(v -> {
                    CommClass.setClipboardText(essayModel.getContent(),"复制成功");
                    return true;
                });
            }

            String strTime = CommClass.sdf_yy_mm_dd_hh_mm.format(new Date(essayModel.getEssayTime()));
            tit_text.setText(strTime);

            // Any non-zero permission shows the private label; it takes precedence over the
            // forwarded-from label.
            if (essayModel.getEssayPermission() != 0){  //私有
                txtResaveName.setText("私有");
                txtResaveName.setVisibility(View.VISIBLE);
            }else if(essayModel.getSaverFromUserName() != null && !essayModel.getSaverFromUserName().equals("")){
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("转自  ");
                int color;
                if (IsNightMode.equals("1")) {
                    color = 0xFF666666;
                } else {
                    color = 0xFF8E8E93;
                }
                // The forwarded-from name is a clickable span that opens that user's home page. It
                // does nothing in youngMode.
                spannableStringBuilder.append(TextColorSpan.getTextSpan(essayModel.getSaverFromUserName(), color, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        if (youngMode) {
                            return;
                        }
                        if (NetworkManager.isConnection()) {
                            Intent intent = new Intent();
                            intent.putExtra("userID", essayModel.getSaverFromUserID());
                            intent.setClass(EssayDetailActivity.this, UserHomePageActivity.class);
                            startActivity(intent);
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    }
                }));
                txtResaveName.setText(spannableStringBuilder);
                txtResaveName.setMovementMethod(new LinkMovementMethod());
                txtResaveName.setVisibility(View.VISIBLE);
            } else {
                txtResaveName.setVisibility(View.INVISIBLE);
            }

            // Each count badge is hidden at 0, and the separator shows only when both counts are
            // above 0.
            if(essayModel.getThumbUpNum() > 0){
                llPraise.setVisibility(View.VISIBLE);
                tvPraiseCount.setText(StringUtil.formatNumRounded(essayModel.getThumbUpNum() + ""));
            } else {
                llPraise.setVisibility(View.GONE);
            }

            if(essayModel.getForwardNum() > 0){
                llForward.setVisibility(View.VISIBLE);
                tvForwardCount.setText(StringUtil.formatNumRounded(essayModel.getForwardNum() + ""));
            } else {
                llForward.setVisibility(View.GONE);
            }

            if(essayModel.getForwardNum() > 0 && essayModel.getThumbUpNum() > 0 ){
                txtHorizontalLine.setVisibility(View.VISIBLE);
            } else {
                txtHorizontalLine.setVisibility(View.GONE);
            }

            if(essayModel.isPraised()){
                ivPraise.setSelected(true);
            } else {
                ivPraise.setSelected(false);
            }
            // Praise is enabled only while the essay is not yet praised; this is how praise's
            // disabled button gets its final state.
            rlPraise.setEnabled(!essayModel.isPraised());

            if(this.fromPage != null && this.fromPage.equals("mylibrary")){//个人主页自己的随笔 显示删除编辑按钮
                // In the user's own library, delete always shows, but edit shows only for essays
                // without a forwarded-from user ID.
                if(TextUtils.isEmpty(essayModel.getSaverFromUserID())) {
                    rlDelete.setVisibility(View.VISIBLE);
                    rlEdit.setVisibility(View.VISIBLE);
                } else {
                    rlDelete.setVisibility(View.VISIBLE);
                    rlEdit.setVisibility(View.GONE);
                }
            } else {//其他人的主页 不显示编辑删除按钮
                rlDelete.setVisibility(View.GONE);
                rlEdit.setVisibility(View.GONE);
            }

            getForward();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void closePage(){
        // Hides the keyboard before finishing, so it does not stay open over the previous screen.
        hindInput(true);
        if(bitmapEssay != null && !bitmapEssay.isRecycled()){
            bitmapEssay.recycle();
            bitmapEssay = null;
        }
        finish();
    }

    /**
     * Returns how many avatar cells fit in one row: the screen width minus 62 dp, divided by the
     * cell width. At density 3 (assuming dip2px just multiplies by density) and 1080 px: 894 / 135
     * = 6. If the metrics call throws, iWidth stays 0 and 0 is returned.
     */
    public int getMaxItemNumRow(){
        int iWidth = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            iWidth = dm.widthPixels - DensityUtil.dip2px(this, 62);
            // iItemWidth is overwritten with its pixel value, so the division below uses pixels on
            // both sides.
            this.iItemWidth = DensityUtil.dip2px(this,this.iItemWidth);
        }catch(Exception e){
            e.printStackTrace();
        }
        return iWidth/iItemWidth;
    }

    /**
     * Fetches strInitForwardURL on a worker thread, parses it into the scratch lists, and sends
     * the status to handlerDealForwardURL. bLastOne only adds "lastone" as the message object.
     */
    public void getForwardInfo(final boolean bLastOne){
        try{
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String result = RequestServerUtil.GetDataString(strInitForwardURL, true);

                    int i = siteParseJson(result);
                    Message message = new Message();
                    message.what = i;
                    if(bLastOne){
                        message.obj = "lastone";
                    }
                    handlerDealForwardURL.sendMessage(message);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 处理返回的jason串
     * @param strContent
     * @return
     */
    public int siteParseJson(String strContent) {
        int iCurStatu = 0;
        String strEssayID = "";
        try{
            if(strContent == null || strContent.equals("") || strContent.equals("-2000"))
            {
                //解析失败
                return STATE_EMPTY_OTHER_RESSAY;
            }
            else
            {
                JSONObject jsonObj = new JSONObject(strContent);

                // Forwarder entries are tagged with the essay ID from the response, or with the
                // current essay's ID when the key is absent.
                if(jsonObj.has("essayID")){
                    strEssayID = jsonObj.getString("essayID");
                }else{
                    strEssayID = String.valueOf(essayModel.getEssayID());
                }

                if(jsonObj.has("resaveInfo")){
                    String strForwardInfo = jsonObj.getString("resaveInfo");
                    JSONArray jsonArray =  new JSONArray(strForwardInfo);
                    if(jsonArray.length() > 0){
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject job = jsonArray.getJSONObject(i);
                            // This local userID hides the activity's userID field inside the loop
                            // only; the cache update further down uses the field.
                            String userID = CommClass.getDataFromJsonObj(job,"userID");
                            String sameEssayID = CommClass.getDataFromJsonObj(job,"sameEssayID");
                            String strUserName= Uri.decode(CommClass.getDataFromJsonObj(job,"userName"));
                            String userPhoto = CommClass.getDataFromJsonObj(job,"userPhoto");
                            String resaveTime = CommClass.getDataFromJsonObj(job,"resaveTime");
                            EssayForwardModel essayForwardModel = new EssayForwardModel();
                            essayForwardModel.setForwarduserid(userID);
                            essayForwardModel.setForwardessayid(sameEssayID);
                            essayForwardModel.setForwardusernickname(strUserName);
                            essayForwardModel.setEssayid(strEssayID);
                            essayForwardModel.setForwarduserphoto(userPhoto);
                            essayForwardModel.setForwardDate(resaveTime);
                            essayForwardModel.setIsProfessionVerify(job.optInt("isprofessionverify"));
                            essayForwardModel.setIsInterestVerify(job.optInt("isinterestverify"));
                            essayForwardModel.setIsOrganizationVerify(job.optInt("isorganizationverify"));
                            // Forwarders with an empty resave time are dropped, as are replies
                            // with an empty reply time below.
                            if(!essayForwardModel.getForwardDate().equals("")){
                                listEssayForwardModelTmp.add(essayForwardModel);
                            }
                        }
                        iCurStatu =  STATE_SUCCESS_OTHER_ESSAY;
                    }else{
                        iCurStatu =  STATE_EMPTY_OTHER_RESSAY;
                    }
                }else{
                    iCurStatu =  STATE_NO_NETWORK_OTHER_ESSAY;
                }

                if(jsonObj.has("replyInfo")){
                    String strReplyInfo = jsonObj.getString("replyInfo");
                    JSONArray jsonArray =  new JSONArray(strReplyInfo);
                    if(jsonArray.length() > 0){
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject job = jsonArray.getJSONObject(i);
                            String replyID = CommClass.getDataFromJsonObj(job,"replyID");
                            String replyContent = CommClass.getDataFromJsonObj(job,"replyContent");
                            String replyTime = CommClass.getDataFromJsonObj(job,"replyTime");
                            String replyUserID = CommClass.getDataFromJsonObj(job,"replyUserID");
                            String replyUserName = Uri.decode(CommClass.getDataFromJsonObj(job,"replyUserName"));
                            String replyUserPhoto =CommClass.getDataFromJsonObj(job,"replyUserPhoto");
                            String replyToUserID = CommClass.getDataFromJsonObj(job,"replyToUserID");
                            String replyToUserName = Uri.decode(CommClass.getDataFromJsonObj(job,"replyToUserName"));
                            String parentReplyID = CommClass.getDataFromJsonObj(job,"parentReplyID");
                            EssayReplyModel essayReplyModel = new EssayReplyModel();
                            essayReplyModel.setReplyid(replyID);
                            essayReplyModel.setEssayid(String.valueOf(essayModel.getEssayID()));

                            // Reply text is URL-decoded as UTF-8; names are decoded with
                            // Uri.decode.
                            essayReplyModel.setContent(URLDecoder.decode(replyContent, "UTF-8"));
                            essayReplyModel.setToReplyID(parentReplyID);
                            essayReplyModel.setReplyuserID(replyUserID);

                            essayReplyModel.setReplyNickName(replyUserName);
                            essayReplyModel.setReplyUserPhoto(replyUserPhoto);
                            essayReplyModel.setTouserID(replyToUserID);
                            essayReplyModel.setToNickname(replyToUserName);

                            essayReplyModel.setReplyTime(replyTime);
                            essayReplyModel.setIsProfessionVerify(job.optInt("isprofessionverify"));
                            essayReplyModel.setIsInterestVerify(job.optInt("isinterestverify"));
                            essayReplyModel.setIsOrganizationVerify(job.optInt("isorganizationverify"));
                            if(job.has("isvip")){
                                essayReplyModel.setIsVIP(job.getInt("isvip"));
                            }
                            if(job.has("viplevel")){
                                essayReplyModel.setVipLevel(job.getInt("viplevel"));
                            }
                            if(!essayReplyModel.getReplyTime().equals("")){
                                listEssayReplyModelTmp.add(essayReplyModel);
                            }
                        }
                    }
                    iCurStatu =  STATE_SUCCESS_OTHER_ESSAY;
                }else{
                    return STATE_EMPTY_OTHER_RESSAY;
                }

                //repair resaveNum and refNum
                String strResaveNum = "",strRefNum = "";
                // Only for the user's own library: when the server's resave and reply counts
                // differ from essayModel, the model and the local cache are updated and the model
                // is posted on EventBus with code 35. Both counts must be present.
                if(fromPage != null && fromPage.equals("mylibrary")){
                    if(jsonObj.has("resaveNum")){
                        strResaveNum = jsonObj.getString("resaveNum");
                    }
                    if(jsonObj.has("refNum")){
                        strRefNum = jsonObj.getString("refNum");
                    }

                    if (!strResaveNum.equals("") && !strRefNum.equals("")) {
                        if ((!strResaveNum.equals("" + essayModel.getForwardNum())) || (!strRefNum.equals("" + essayModel.getReplyNum()))) {
                            essayModel.setReplyNum(Integer.parseInt(strRefNum));
                            essayModel.setForwardNum(Integer.parseInt(strResaveNum));
                            new EssayCacheController(userID).updateReplyResaveNum(strResaveNum,strRefNum,strEssayID);
                            EventBus.getDefault().post(new EventModel<>(35, essayModel));
                        }
                    }

                }

                return iCurStatu;

            }
        }catch(Exception e){
            e.printStackTrace();
            return STATE_NO_NETWORK_OTHER_ESSAY;
        }

    }


    //随笔库内删除随笔
    Handler handlerDeleteEssay = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    EssayCacheModel model = (EssayCacheModel)msg.obj;
                    ShowTiShi("删除成功",3000,false);
                    deleteEssayRelatedFromDB(String.valueOf(model.getEssayID()));
                    //mainpage更新列表
                    EventBus.getDefault().post(new EventModel<>(36, model.getEssayID()));
                    break;
                case -1:
                    ShowTiShi("当前网络异常，请稍后重试",3000,false);
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试",3000,false);
                    break;
                default:
                    break;
            }
        }
    };


    //评论
    Handler handlerReplyEssay = new Handler() {
        public void handleMessage(Message msg) {
            // btnSend is re-enabled first, whatever the outcome.
            btnSend.setEnabled(true);
            switch (msg.what) {
                case 1:
                    ShowTiShi("评论成功", 3000, false);
                    EssayCacheModel model = (EssayCacheModel)msg.obj;
                    // A reference check on the model captured when sending: the page is refreshed,
                    // which reloads the replies and scrolls because of scrollToBottom, only if the
                    // user has not moved to another essay.
                    if(model == essayModel){
                        updateView();
                    }
                    //刷新所有列表处回复数
                    EventBus.getDefault().post(new EventModel<>(35, model));
                    // After success the reply box is reset to a new top-level comment.
                    iLastChooseItemIndex = -1;
                    editTextReply.setHint("评论(限制200字)");
                    editTextReply.setText("");
                    emojiLayout.setVisibility(View.GONE);
                    break;

                case -1:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;
                case -2:
                    verificationChoiceDialog.show();
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;

                case -200:
                    ShowTiShi("该随笔已删除", 3000, false);
                    break;
                default:
                    break;
            }
        }
    };

    //转发
    Handler handlerForwardEssay = new Handler() {
        public void handleMessage(Message msg) {
            // Re-enables the button forwardEssay disabled, whatever the outcome.
            rlForward.setEnabled(true);
            switch (msg.what) {
                case 1:
                    EssayCacheModel model = (EssayCacheModel)msg.obj;
                    // The count is raised on the model captured when forwarding. The page is
                    // redrawn only if that essay is still shown, compared by ID. Codes 37 (with
                    // the ID) and 35 (with the model) are then posted.
                    model.setForwardNum(model.getForwardNum() + 1);
                    if(model.getEssayID() == essayModel.getEssayID()){
                        updateView();
                    }
                    ShowTiShi("转发随笔成功", 3000, false);
                    EventBus.getDefault().post(new EventModel<>(37, model.getEssayID()));
                    //刷新随笔列表
                    EventBus.getDefault().post(new EventModel<>(35, model));
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                    break;
                case -200:
                    ShowTiShi("该随笔已删除", 3000, false);
                    break;
                case -2:
                    ShowTiShi("你已经转发过该随笔了", 3000, false);
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open date picker and consumes the key; otherwise the page closes
        // before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llChooseDate.getVisibility() == View.VISIBLE) {
                llChooseDate.setVisibility(View.GONE);
                return true;
            } else {
                closePage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 删除随笔关联内容（独立出来使用）
     * @param strEssayID
     */
    public void deleteEssayRelatedFromDB(String strEssayID){
        try{
            if(strEssayID == null || strEssayID.equals(""))return;
            new EssayCacheController(userID).deleteEssayComplete(strEssayID);
            handlerTiShi.postDelayed(new Runnable() {

                public void run() {
                    closePage();
                }

            }, 1500);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * true hides the soft keyboard and false forces it open for editTextReply; both record the
     * choice in isHideKeyborad.
     */
    private void hindInput(boolean bIsHide){
        try{
            isHideKeyborad = bIsHide;
            if(bIsHide){
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editTextReply.getWindowToken(),0);
            }else{
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editTextReply,InputMethodManager.SHOW_FORCED);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 回复随笔
     * @param strContent
     * @param nowIndex
     */
    private void replyEssay(final String strContent,final int nowIndex){
        final EssayCacheModel model = essayModel;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try{
                    String url = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=replyessay&essayID="+model.getEssayID()+"";

                    url += "&replyCon="+ URLEncoder.encode(strContent);

                    // nowIndex -1 posts a top-level comment; otherwise the reply at that index
                    // supplies parentReplyID. A reply with an empty ID falls back to a top-level
                    // comment.
                    if(nowIndex != -1){
                        String parentReplyID = listEssayReplyModel.get(nowIndex).getReplyid();
                        if(parentReplyID != null && !parentReplyID.equals("")){
                            url += "&parentReplyID="+parentReplyID;
                        }
                    }

                    String result = RequestServerUtil.GetDataString(url, true);

                    if(!result.equals("-2000")){
                        JSONObject json = new JSONObject(result);
                        String strTmp = CommClass.getDataFromJsonObj(json,"status");
                        // A response without status is treated like a network failure (-100). Any
                        // other status becomes Message.what unchanged, such as -2 for the
                        // verification dialog.
                        if(strTmp.equals("")){
                            handlerReplyEssay.sendEmptyMessage(-100);
                        }else{
                            Message message = new Message();
                            message.obj = model;
                            message.what = Integer.parseInt(strTmp);
                            if(message.what == 1){
                                // The reply count is raised here, before the handler runs, so the
                                // later redraw and the reloaded reply adapter see the new total.
                                model.setReplyNum(model.getReplyNum()+1);
                                scrollToBottom = true;
                            }
                            handlerReplyEssay.sendMessage(message);
                        }
                    }else{
                        handlerReplyEssay.sendEmptyMessage(-100);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    handlerReplyEssay.sendEmptyMessage(-100);
                }
            }
        });
    }
    //转发随笔至个人随笔库
    public void forwardEssay(int categoryID,int permission){
        if(categoryID==0){
            Intent intent = new Intent();
            intent.putExtra("halfScreen",true);
            intent.putExtra("translucent",true);
            intent.putExtra("showPermission",true);
            intent.putExtra("showConvention",true);
            intent.putExtra("btnSaveText","发 布");
            // The picker's preselected category ID is passed as given; this class does not
            // interpret it.
            intent.putExtra("defaultSelectedCategoryID",4);
            intent.setClass(getContext(), EssayFolderTreeActivity.class);
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
            return;

        }
        // Disabled until handlerForwardEssay runs, so a second tap cannot send a duplicate
        // request.
        rlForward.setEnabled(false);


        final EssayCacheModel model = essayModel;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try{
                    String url = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=resaveessay&essayID="+model.getEssayID()+"&categoryid="+categoryID+"&permission="+permission;


                    String result = RequestServerUtil.GetDataString(url, true);

                    if(!result.equals("-2000")){
                        JSONObject json = new JSONObject(result);
                        int statu = json.getInt("status");
                        if(statu==1){
                            Message message = new Message();
                            message.obj = model;
                            message.what = statu;
                            handlerForwardEssay.sendMessage(message);

                        }else{
                            // Statuses other than 1 go to the handler without the model; -2 and
                            // -200 have their own notices there.
                            handlerForwardEssay.sendEmptyMessage(statu);
                        }
                    }else{
                        handlerForwardEssay.sendEmptyMessage(-100);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    handlerForwardEssay.sendEmptyMessage(-100);
                }
            }
        });
    }
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try{
            super.setResourceByIsNightMode(IsNightMode);

            if (IsNightMode.equals("0")) {
                ivPraiseHeader.setImageResource(R.drawable.icon_essay_praise);
                tvPraiseCount.setTextColor(0xFF767676);
                tvForwardCount.setTextColor(0xFF767676);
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

                btnSend.setTextColor(Color.WHITE);
                layoutInput.setBackgroundColor(Color.WHITE);

                txtHorizontalLineEmoji.setBackgroundColor(Color.parseColor("#dddddd"));
                btnSendEmoji.setAlpha(1.0f);
                txtResaveName.setTextColor(0xFF8E8E93);
                editTextReply.setTextColor(getResources().getColor(R.color.color_txt_type_3));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#dddddd"));
                imgForwardList.setImageResource(R.drawable.icon_essay_forward);

                emojiLayout.setBackgroundColor(getResources().getColor(R.color.color_emoji_bg));
                btnSend.setBackgroundResource(R.drawable.btn_send_selector);

                vDivider.setBackgroundColor(0xFFD8D8D8);
                vDividerDate.setBackgroundColor(0xFFD8D8D8);
                ivEdit.setImageResource(R.drawable.icon_essay_page_edit);
                ivDelete.setImageResource(R.drawable.icon_essay_page_delete);
                ivPraise.setImageResource(R.drawable.selector_essay_page_praise);
                ivForward.setColorFilter(0xFF2D3445);

                layoutOperation.setBackgroundColor(Color.WHITE);
                tvDiscussText.setTextColor(0xFF2D3445);
                ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss);

                wvMonth.setWheelBackground(R.color.color_ffffff);
                wvYear.setWheelBackground(R.color.color_ffffff);
                wvDay.setWheelBackground(R.color.color_ffffff);

                wvDay.setShadowColor(0xFFFFFFFF,0x04FFFFFF,0x08FFFFFF);
                wvYear.setShadowColor(0xFFFFFFFF,0x04FFFFFF,0x08FFFFFF);
                wvMonth.setShadowColor(0xFFFFFFFF,0x04FFFFFF,0x08FFFFFF);

                wvMonth.setDividerColor(Color.BLACK);
                wvYear.setDividerColor(Color.BLACK);
                wvDay.setDividerColor(Color.BLACK);

                if (wvYear.getViewAdapter() != null) {
                    wvYear.getViewAdapter().setTextColor(Color.BLACK);
                    wvYear.invalidate();
                }

                if (wvMonth.getViewAdapter() != null) {
                    wvMonth.getViewAdapter().setTextColor(Color.BLACK);
                    wvMonth.invalidate();
                }

                if (wvDay.getViewAdapter() != null) {
                    wvDay.getViewAdapter().setTextColor(Color.BLACK);
                    wvDay.invalidate();
                }
                rlChooseDateOperate.setBackgroundColor(Color.WHITE);
                tvTipDate.setTextColor(Color.BLACK);

                tvCommentRule.setTextColor(0xFF9B9B9B);
            } else {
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

                btnSend.setTextColor(0xFFD2D2D2);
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
                ivForward.setColorFilter(0xFF666666);

                layoutOperation.setBackgroundResource(R.color.bg_level_2_night);
                tvDiscussText.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss_night);

                wvMonth.setWheelBackground(R.color.bg_level_3_night);
                wvYear.setWheelBackground(R.color.bg_level_3_night);
                wvDay.setWheelBackground(R.color.bg_level_3_night);
                wvMonth.setShadowColor(0xFF1E1E21,0x041E1E21,0x081E1E21);
                wvYear.setShadowColor(0xFF1E1E21,0x041E1E21,0x081E1E21);
                wvDay.setShadowColor(0xFF1E1E21,0x041E1E21,0x081E1E21);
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

            //刷新列表，应用当前模式的颜色设置
            if (essayPageForwardAdapter != null) {
                essayPageForwardAdapter.notifyDataSetChanged();
            }
            if (essayPageListAdapter != null) {
                essayPageListAdapter.notifyDataSetChanged();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set in onCreate and returned by getCurrInstance so other code can reach the open page.
     */
    public static EssayDetailActivity essaypageInstance;
    public static EssayDetailActivity getCurrInstance(){
        return essaypageInstance;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance, so destroying an older page does not
        // erase a newer one's reference.
        if (essaypageInstance == this) {
            essaypageInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Main-thread half of the reply and forwarder load. Status 5 moves the scratch lists into the
     * shown lists; 6 and 7 just discard them. The scratch lists are emptied in every handled case,
     * so the next load starts empty.
     */
    Handler handlerDealForwardURL = new Handler()
    {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_SUCCESS_OTHER_ESSAY:
                    // The adapter's total is refreshed from essayModel, which replyEssay and
                    // siteParseJson may have just raised.
                    essayPageListAdapter.setAllCount(essayModel.getReplyNum());
                    // The shown reply list is replaced only when new replies arrived; with none it
                    // stays as getForward cleared it, and the divider is hidden.
                    if(listEssayReplyModelTmp.size() > 0)
                    {
                        listEssayReplyModel.clear();
                        for(int i=0;i<listEssayReplyModelTmp.size();i++)
                        {
                            listEssayReplyModel.add(listEssayReplyModelTmp.get(i));
                        }

                        if (essayModel.getForwardNum() > 0 || essayModel.getThumbUpNum() > 0) {
                            vDivider.setVisibility(View.VISIBLE);
                        } else {
                            vDivider.setVisibility(View.GONE);
                        }
                    } else {
                        vDivider.setVisibility(View.GONE);
                    }
                    essayPageListAdapter.notifyDataSetChanged();


                    // Forwarders are appended, not replaced; this relies on getForward having
                    // cleared listEssayForwardModel before the request.
                    if(listEssayForwardModelTmp.size() > 0)
                    {
                        for(int i=0;i<listEssayForwardModelTmp.size();i++)
                        {
                            listEssayForwardModel.add(listEssayForwardModelTmp.get(i));
                        }
                        essayPageForwardAdapter.notifyDataSetChanged();
                    }
                    listEssayReplyModelTmp.clear();
                    listEssayForwardModelTmp.clear();

                    if(listEssayForwardModel.size() > 0){
                        // When exactly iMaxItemNum forwarders are shown, a marker with photo
                        // "lastone" fills the last cell: with 6 columns, 11 avatars plus the
                        // marker fill both rows.
                        if(iMaxItemNum == listEssayForwardModel.size()){
                            EssayForwardModel model = new EssayForwardModel();
                            model.setForwarduserphoto("lastone");
                            listEssayForwardModel.add(model);
                            essayPageForwardAdapter.notifyDataSetChanged();
                        }
                    }

                    if(scrollToBottom){//刷新
                        scrollToBottom = false;
                        listviewEssayPage.clearFocus();
                        // setSelection is posted so it runs after the list has laid out the new
                        // rows and getCount includes them.
                        listviewEssayPage.post(new Runnable() {
                            @Override
                            public void run() {
                                listviewEssayPage.setSelection(listviewEssayPage.getCount() - 1);
                            }
                        });
                    }
                    break;
                case STATE_EMPTY_OTHER_RESSAY:
                    listEssayReplyModelTmp.clear();
                    listEssayForwardModelTmp.clear();
                    break;

                case STATE_NO_NETWORK_OTHER_ESSAY:
                    listEssayReplyModelTmp.clear();
                    listEssayForwardModelTmp.clear();
                    break;

                default:

                    break;
            }
        }
    };

    /**
     * Essays still syncing (isSync 1) cannot be deleted. An essay with no server ID (0 or below)
     * is removed only locally, online or not. One with a server ID needs a connection and a
     * deleteessay request, whose status becomes the handler's Message.what.
     */
    private void deleteEssay(){
        if (bCurrentEssayIsDelete) {
            ShowTiShi("该随笔已被删除", 3000, true);
            return;
        }
        final EssayCacheModel model = essayModel;
        if (model.getIsSync() == 1) {
            //正在同步无法删除
            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "删除失败", "该随笔正在同步中无法删除，请稍后重试", "我知道了", 0xFFFF3B30);
            return;
        } else if (!NetworkManager.isConnection()) {
            if (model.getEssayID() > 0) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else {
                //此时为离线状况，直接发送并且删除数据库
                Message message = new Message();
                message.obj = essayModel;
                message.what = 1;
                handlerDeleteEssay.sendMessage(message);
            }
        } else {
            if (model.getEssayID() > 0) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=deleteessay&essayID=" + model.getEssayID();


                            String result = RequestServerUtil.GetDataString(url, true);

                            Message message = new Message();

                            if (!result.equals("-2000")) {
                                JSONObject json = new JSONObject(result);
                                String strTmp = CommClass.getDataFromJsonObj(json, "status");
                                if (strTmp.equals("")) {
                                    message.what = -100;

                                } else {
                                    message.obj = model;
                                    message.what = Integer.parseInt(strTmp);

                                }

                            } else {

                                message.what = -100;
                            }

                            handlerDeleteEssay.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerDeleteEssay.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {

                Message message = new Message();
                message.obj = essayModel;
                message.what = 1;
                handlerDeleteEssay.sendMessage(message);
            }
        }
    }
    /**
     * Popup listener where only position 1 acts: it turns the reply box back to a new top-level
     * comment and opens the keyboard.
     */
    class FollowPopupWindowListener implements FollowPopupWindow.OnItemClickListener{

        @Override
        public void onItemClick(int position) {
            switch(position){
                case 1://回复
                    editTextReply.requestFocus();
                    iLastChooseItemIndex = -1;
                    editTextReply.setHint("评论(限制200字)");
                    emojiLayout.setVisibility(View.GONE);
                    hindInput(false);
                    break;
            }
        }

    }

    /**
     * Appends the current user's avatar to the forwarder grid, reloading the profile for the photo
     * (empty when there is none). It adds the "lastone" marker when the list reaches iMaxItemNum,
     * like handlerDealForwardURL.
     */
    public void addSelfHeadIntoList(){
        try{
            EssayForwardModel model = new EssayForwardModel();
            model.setForwarduserid(userID);
            userInfoModel = new UserInfoController().getDataByUserID(userID);
            if(userInfoModel != null){
                model.setForwarduserphoto(userInfoModel.getUserHead());
            }else{
                model.setForwarduserphoto("");
            }
            listEssayForwardModel.add(model);
            essayPageForwardAdapter.notifyDataSetChanged();

            if(iMaxItemNum == listEssayForwardModel.size()){
                EssayForwardModel model1 = new EssayForwardModel();
                model1.setForwarduserphoto("lastone");
                listEssayForwardModel.add(model1);
                essayPageForwardAdapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public String getUserID(){
        return userID;
    }

    /**
     * Checks the reply text and sends it. Blank text and text over the size limit are refused.
     * Otherwise btnSend is disabled until handlerReplyEssay re-enables it, and the reply goes to
     * the entry chosen in iLastChooseItemIndex.
     */
    public void readyForSendReply() {
        try {
            strContent = editTextReply.getText().toString();
            if (TextUtils.isEmpty(strContent.trim())) {
                ShowTiShi("请输入评论内容", 3000, false);
                return;
            }
            hindInput(true);
            if (StringUtil.getStringSize(strContent) > 400) {//2个字节一个字，所以是400个字节
                ShowTiShi("你输入的内容超出限制", 3000, false);
                btnSend.setEnabled(true);
                return;
            } else {
                btnSend.setEnabled(false);
                hindInput(true);
                if (NetworkManager.isConnection()) {
                    replyEssay(strContent, iLastChooseItemIndex);
                } else {
                    // Offline, the handler is sent -1, which shows the network notice and
                    // re-enables btnSend.
                    handlerReplyEssay.sendEmptyMessage(-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground.
        hindInput(true);

    }

    @Override
    public void refreshByMessage(JSONObject json) {
        super.refreshByMessage(json);
        //当前随笔被删除时置为已删除状态
        try {
            if (json.getInt("type") == 943) {
                if (essayModel.getEssayID() == json.getInt("essayid")) {
                    bCurrentEssayIsDelete = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    public void praise(){
        // An essay that is already praised returns early. The button is disabled during the
        // request. After status 1, -1 (already praised) and -2 (own essay) it stays disabled until
        // updateView shows an unpraised essay, and is re-enabled otherwise. A stored user ID of
        // "0" sends the user to LoginBack instead.
        try{
            if (bCurrentEssayIsDelete) {
                ShowTiShi("该随笔已被删除", 3000, true);
                return;
            }
            if (essayModel.isPraised())
                return;

            if(NetworkManager.isConnection()){
                // Reads the user ID through sh here instead of using the userID field; "0" sends
                // the user to LoginBack.
                if(!sh.ReadItem("userid").equals("0")){
                    rlPraise.setEnabled(false);
                    final EssayCacheModel model = essayModel;
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The essay is captured, so the praise flag and count go to the
                                // essay tapped even if the page has moved on.
                                String url = "/ajax/essay.ashx?" + CommClass.urlparam + "&op=thumbsup&essayid=" + model.getEssayID();
                                String response = RequestServerUtil.GetDataString(url, true);
                                if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                                    //各种失败
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            rlPraise.setEnabled(true);
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }
                                    });
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    final int status = jsonObject.getInt("status");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            rlPraise.setEnabled(true);
                                            if (status == 1) {
                                                model.setPraised(true);
                                                rlPraise.setEnabled(false);
                                                model.setThumbUpNum(model.getThumbUpNum() + 1);
                                                // The praised icon is set only if that essay is
                                                // still shown; updateView then redraws the current
                                                // essay and reloads its lists.
                                                if (model.getEssayID() == essayModel.getEssayID()) {
                                                    ivPraise.setImageResource(R.drawable.icon_essay_page_praised);
                                                }
                                                updateView();
                                            } else if (status == -1) {
                                                rlPraise.setEnabled(false);
                                                ShowTiShi("你已经点过赞了", 3000);
                                                if (model.getEssayID() == essayModel.getEssayID()) {
                                                    ivPraise.setImageResource(R.drawable.icon_essay_page_praised);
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
                                }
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
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("page","essaypage_praise");
                    intent.setClass(getApplicationContext(), LoginBack.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                }
            }else{
                ShowTiShi("当前网络异常，请稍后重试",3000);
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);

            if(requestCode==1000&&resultCode==1000){
                if(data==null)return;
                int categoryID = data.getIntExtra("categoryID",0);
                int permission = data.getIntExtra("permission",0);
                forwardEssay(categoryID,permission);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Public entry for showing an edited essay. For a specific category the title is reloaded from
     * the folder controller, since the edit may have moved the essay; the "all" title stays. The
     * page is then redrawn.
     */
    public void onEssayEdit(EssayCacheModel newModel){
        essayModel = newModel;

        if (fromPage.equals("hslibrary_myfollow")) {
            txtMyEssay.setVisibility(View.GONE);
            tit_text.setEnabled(false);
        }else{
            txtMyEssay.setVisibility(View.VISIBLE);
            if(userID.equals("0")){
                txtMyEssay.setText("随笔");
            }else{
                //种类，若更改，则替换
                if (!categoryName.equals("全部")) {
                    categoryName = new EssayFolderController(userID).getCategoryNameByID(essayModel.getCategoryID());
                    txtMyEssay.setText(categoryName);
                }
            }
        }

        updateView();
    }
    private boolean isMyEssay = false;


    /**
     * Detects horizontal swipes for every touch before children see it. The down position is
     * stored, and on release a horizontal move of more than 200 px pages. Going from 600 to 350
     * gives 250 > 200, a left swipe that loads the next essay. The event is always passed on, so
     * children still get the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fromPage.equals("search")) {
            //搜索模式下不可切换
            return super.dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            if (x1 - x2 > 200) {
                MLog.i(getActivity().getClass().getSimpleName(),"向左滑动");
                // Swipes page only when the date picker is hidden and paging is allowed.
                if (llChooseDate.getVisibility() == View.GONE && canSlide) {
                    if(fromPage.equals("mylibrary")){
                        getMy(false);
                    }else{
                        getOthers(false);
                    }
                }
            } else if (x2 - x1 > 200) {
                MLog.i(getActivity().getClass().getSimpleName(),"向右滑动");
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
    float x1;
    float x2;
    float y1;
    float y2;


    /**
     * Builds a photo list from the essay's big image URLs, skipping null entries, and opens
     * PhotoViewListPage at position. The keyboard is hidden first.
     */
    public void previewImg(final int position){
        try{
            hindInput(true);



            final ArrayList<PhotoModel> listPhotos = new ArrayList<PhotoModel>();

            List<EssayImageModel> listImage = essayModel.getImage();
            for (EssayImageModel imageModel : listImage) {
                if (imageModel != null) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setChecked(true);
                    photoModel.setImagePath(imageModel.getBigImage().getUrl());
                    photoModel.setBigImageUrl(imageModel.getBigImage().getUrl());
                    photoModel.setOriginal("1");//全部图片由原图显示
                    listPhotos.add(photoModel);
                }
            }

            Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
            // position is the index passed by the multi-image view; an index out of range throws
            // and is caught below, so nothing opens.
            intent.putExtra("currImagePath", listPhotos.get(position).getImagePath());
            intent.putExtra("currImagePosition", position + "");
            intent.putExtra("photos", listPhotos);
            intent.putExtra("page", "essay");
            startActivity(intent);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        return "a7-p0";
    }

}
