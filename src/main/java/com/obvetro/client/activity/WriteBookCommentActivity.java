/*
 * Screen where a signed-in user rates a book with one to five stars and writes a text review, for
 * the book given by the intent extras productid, title, author and photo. onCreate reads the
 * extras, binds views and listeners, then shows the book header; each star tap or text edit
 * updates star and the send button together. A send tap checks the network and the stored user id:
 * a logged-out user goes to LoginBack, and a logged-in one reaches send(), which validates the
 * input and posts the review from a pool thread. The server status comes back to the main-thread
 * handler, which shows the outcome and, on success, posts event 119 and closes the page two
 * seconds later. A static field exposes the live page through getInstance.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WriteBookCommentActivity extends ActivityBase {

    /**
     * Server id of the book, sent as the productid query parameter; 0 when the intent has no
     * "productid" extra.
     */
    private long productid;
    /**
     * These "" defaults are overwritten in init by getStringExtra, which returns null when an
     * extra is absent.
     */
    private String bookPhoto = "";
    private String bookAuthor = "";
    private String bookTitle = "";
    /**
     * Rating chosen by the user: 0 means none yet, and 1 to 5 are set by the five degree areas.
     * send() refuses 0, and setDegreeStyle fills this many stars.
     */
    private int star = 0;
    /**
     * Set in onCreate and cleared in closePage, or in onDestroy if it still refers to this page.
     */
    private static WriteBookCommentActivity currBookCommentActivity;
    private RelativeLayout layoutRel,layoutRel1;
    private LinearLayout layoutLine1;
    private RelativeLayout layoutRelReturnPlus;//顶部左边的返回按钮区域
    private Button btnReturnPlus;//顶部左边的返回按钮
    private TextView txtTit;//标题
    private Button btnSend;//发表
    private View divider6;
    private ScrollView scroviewparent;
    private EditText etComment;
    private LinearLayout layoutBottom;
    private View divider1;
    private TextView tvTip1;
    private TextView tvFrontAgreement;
    private TextView commentAgreement;
    private RelativeLayout layoutRelDegree0;
    private RelativeLayout layoutRelDegree1;
    private RelativeLayout layoutRelDegree2;
    private RelativeLayout layoutRelDegree3;
    private RelativeLayout layoutRelDegree4;
    private ImageView imgDegree0;
    private ImageView imgDegree1;
    private ImageView imgDegree2;
    private ImageView imgDegree3;
    private ImageView imgDegree4;
    private View divider2;
    private View divider3;
    private ImageView ivPhoto;
    private TextView tvBookTitle;
    private TextView tvBookAuthor;
    private RelativeLayout layoutRelLoadingdialog;//加载框
    /**
     * Set to true only when a send tap met a logged-out user; on success the handler uses it to
     * pick which click statistic to record.
     */
    private boolean isLoginComment;//是否经登录页后发表
    private ChoiceDialog choiceDialog;
    /**
     * Written on the pool thread in send() just before the status is posted, so case 10001 can
     * show the server's text; it keeps its previous value when the response has no message.
     */
    private String message = "";

    /**
     * Returns the page most recently set up by onCreate, or null once closePage or onDestroy has
     * cleared it.
     */
    public static WriteBookCommentActivity getInstance() {
        return currBookCommentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 26 and 27, where the requested orientation
        // is left as it is.
        if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) {
            //禁止横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //页面动画
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);

        //页面布局
        this.setContentView(R.layout.book_comment);
        // The static reference is set before setup, so getInstance already returns this page while
        // init, initview and initdata run.
        currBookCommentActivity = this;
        // Order matters: init reads the extras, initview binds the views that initdata then fills
        // with the book's photo, title and author.
        init();
        initview();
        initdata();
    }

    private void init() {
        // A missing extra yields 0 here, and that 0 is still sent in the request URL.
        productid = getIntent().getLongExtra("productid", 0);
        bookTitle = getIntent().getStringExtra("title");
        bookAuthor = getIntent().getStringExtra("author");
        bookPhoto = getIntent().getStringExtra("photo");
        choiceDialog = new ChoiceDialog(getActivity());
        // All three callbacks return false and do nothing else.
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onRightClick(String content) {
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

        });
    }

    private void initview(){
        // Any exception while binding views or listeners is printed, and the remaining steps in
        // this block, including the night-mode styling, are skipped.
        try{
                initBaseUI();
                //加载布局和设置
                this.layoutRel = (RelativeLayout)this.findViewById(R.id.layout_rel);
                this.layoutLine1=(LinearLayout)this.findViewById(R.id.layout_line_1);
                this.layoutRel1 = (RelativeLayout)this.findViewById(R.id.layout_rel_1);
                this.layoutRelReturnPlus = (RelativeLayout)this.findViewById(R.id.layout_rel_return_plus);
                this.btnReturnPlus = (Button)this.findViewById(R.id.btn_return_plus);
                this.txtTit = (TextView)this.findViewById(R.id.txt_tit);
                this.btnSend = (Button)this.findViewById(R.id.btn_send);
                this.divider6 = this.findViewById(R.id.divider_6);
                this.scroviewparent = (ScrollView)this.findViewById(R.id.scroviewparent);
                this.etComment=(EditText)this.findViewById(R.id.txt_cnt);
                this.layoutBottom=(LinearLayout)this.findViewById(R.id.layout_bottom);
                this.divider1 = this.findViewById(R.id.divider1);
                this.tvTip1 = (TextView) findViewById(R.id.tv_tip1);
                this.tvFrontAgreement=(TextView)this.findViewById(R.id.tv_front_agreement);
                this.commentAgreement=(TextView)this.findViewById(R.id.comment_agreement);
                this.layoutRelDegree0 = (RelativeLayout) findViewById(R.id.layout_rel_degree0);
                this.layoutRelDegree1 = (RelativeLayout) findViewById(R.id.layout_rel_degree1);
                this.layoutRelDegree2 = (RelativeLayout) findViewById(R.id.layout_rel_degree2);
                this.layoutRelDegree3 = (RelativeLayout) findViewById(R.id.layout_rel_degree3);
                this.layoutRelDegree4 = (RelativeLayout) findViewById(R.id.layout_rel_degree4);
                this.imgDegree0 = (ImageView) findViewById(R.id.imgDegree0);
                this.imgDegree1 = (ImageView) findViewById(R.id.imgDegree1);
                this.imgDegree2 = (ImageView) findViewById(R.id.imgDegree2);
                this.imgDegree3 = (ImageView) findViewById(R.id.imgDegree3);
                this.imgDegree4 = (ImageView) findViewById(R.id.imgDegree4);
                this.divider2 = this.findViewById(R.id.divider2);
                this.divider3 = this.findViewById(R.id.divider3);
                this.ivPhoto = (ImageView) findViewById(R.id.iv_photo);
                this.tvBookTitle = (TextView) findViewById(R.id.tv_book_title);
                this.tvBookAuthor = (TextView) findViewById(R.id.tv_book_author);
                layoutRelLoadingdialog = (RelativeLayout) findViewById(R.id.layout_rel_loadingdialog);
                layoutRelLoadingdialog.setVisibility(View.GONE);//加载框
                //阅读协议点击事件
                commentAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the agreement in BrowserActivity, which reads the "frompage" extra
                        // to know what to show.
                        Intent intent=new Intent(WriteBookCommentActivity.this, BrowserActivity.class);
                        intent.putExtra("frompage", "commentagreement");
                        startActivity(intent);
                    }
                });
                layoutRelReturnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //关闭界面
                        closePage();
                    }
                });
                //添加输入文本变化监听
                etComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Each text edit re-evaluates whether the send button is enabled and how
                        // it is coloured.
                        setBtnSendStyle();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // The five areas map to star values 1 to 5 in order; for example, tapping
                // layoutRelDegree2 sets star to 3, which enables send and fills imgDegree0 to
                // imgDegree2.
                layoutRelDegree0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        star = 1;
                        setBtnSendStyle();
                        setDegreeStyle();
                    }
                });
                layoutRelDegree1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        star = 2;
                        setBtnSendStyle();
                        setDegreeStyle();
                    }
                });
                layoutRelDegree2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        star = 3;
                        setBtnSendStyle();
                        setDegreeStyle();
                    }
                });
                layoutRelDegree3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        star = 4;
                        setBtnSendStyle();
                        setDegreeStyle();
                    }
                });
                layoutRelDegree4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        star = 5;
                        setBtnSendStyle();
                        setDegreeStyle();
                    }
                });
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling first blocks double taps; every early exit below re-enables
                        // it, and send() keeps it off while a request is in flight.
                        btnSend.setEnabled(false);
                        if(!NetworkManager.isConnection()){
                            ShowTiShi("当前网络异常，请稍后重试");
                            btnSend.setEnabled(true);
                            return;
                        }
                        // An empty id or "0" from the stored preferences counts as not logged in.
                        userID = sh.ReadItem("userid");
                        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                            //跳转登录页
                            isLoginComment = true;
                            Intent intent = new Intent();
                            intent.putExtra("page","bookcomment");
                            intent.setClass(getActivity(), LoginBack.class);
                            startActivity(intent);
                            // Re-enabled so the user can tap send again after returning from the
                            // login page; nothing is sent automatically.
                            btnSend.setEnabled(true);
                        } else {//已登录，发表
                            send();
                        }
                    }
                });

            // Applies day or night colours once all views are bound, using the mode value held by
            // the base class.
            setResourceByIsNightMode(IsNightMode);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initdata() {
        // The cover is loaded by ImageLoader from the "photo" extra into ivPhoto.
        ImageLoader.getInstance().displayImage(bookPhoto,ivPhoto);
        tvBookTitle.setText(bookTitle);
        tvBookAuthor.setText(bookAuthor);
        // star is still 0 and the text is empty here, so all stars are drawn empty and the send
        // button starts disabled and grey.
        setDegreeStyle();
        setBtnSendStyle();
        etComment.requestFocus();
    }

    private void setDegreeStyle() {
        try {
            // Star value n draws the first n images with ic_star_comment_1 and the rest with
            // ic_star_comment_3; a value outside 0 to 5 leaves the images unchanged.
            switch (star){
                case 0:
                    imgDegree0.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree1.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree2.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree3.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree4.setBackgroundResource(R.drawable.ic_star_comment_3);
                    break;
                case 1:
                    imgDegree0.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree1.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree2.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree3.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree4.setBackgroundResource(R.drawable.ic_star_comment_3);
                    break;
                case 2:
                    imgDegree0.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree1.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree2.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree3.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree4.setBackgroundResource(R.drawable.ic_star_comment_3);
                    break;
                case 3:
                    imgDegree0.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree1.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree2.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree3.setBackgroundResource(R.drawable.ic_star_comment_3);
                    imgDegree4.setBackgroundResource(R.drawable.ic_star_comment_3);
                    break;
                case 4:
                    imgDegree0.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree1.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree2.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree3.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree4.setBackgroundResource(R.drawable.ic_star_comment_3);
                    break;
                case 5:
                    imgDegree0.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree1.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree2.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree3.setBackgroundResource(R.drawable.ic_star_comment_1);
                    imgDegree4.setBackgroundResource(R.drawable.ic_star_comment_1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBtnSendStyle() {
        // The button is disabled only when both the rating and the trimmed text are missing, while
        // send() needs both. With star 4 and empty text the button is enabled, and a tap shows the
        // empty-content tip. Text of only spaces counts as empty.
        if(star == 0 && TextUtils.isEmpty(etComment.getText().toString().trim())
        ) {//未输入评论内容且未评分
            // "0" is day mode, as in setResourceByIsNightMode; each mode has its own grey for
            // disabled and green for enabled.
            if(IsNightMode.equals("0"))
                btnSend.setTextColor(0xFFC7C7CC);
            else
                btnSend.setTextColor(0xFF494B51);
            btnSend.setEnabled(false);
        } else {//已输入点评或已评分
            if(IsNightMode.equals("0"))
                btnSend.setTextColor(0xFF11D16D);
            else
                btnSend.setTextColor(0xFF119147);
            btnSend.setEnabled(true);
       }
    }

    /**
     * 发表点评
     */
    public void send() {
        // The click is recorded before validation, so rejected attempts are counted too.
        StatManager.INSTANCE.statClick("a29-p0-b1");
        btnSend.setEnabled(false);
        // The trimmed text is used both for the empty check and as the body sent to the server; it
        // is final so the pool thread can capture it.
        final String commentcnt = etComment.getText().toString().trim();
        if (commentcnt.equals("")) {
            ShowTiShi("点评内容不能为空");
            btnSend.setEnabled(true);
            return;
        }
        // Text is checked before the rating, so with both missing only the empty-content tip
        // appears.
        if (star == 0) {
            ShowTiShi("你还没有进行打分");
            btnSend.setEnabled(true);
            return;
        }
        // The request runs off the main thread, and the background task touches the UI only
        // through handler messages.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // productid and star travel as query parameters after CommClass.urlparam, and
                    // the comment goes in the second argument as rcnt=. The one-argument
                    // URLEncoder.encode uses the platform default charset.
                    String reString = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=commentebook&productid=" + productid + "&star=" + star,
                            "rcnt=" + URLEncoder.encode(commentcnt), true);
                    // An empty response or "-2000" is treated like a network failure and reported
                    // as -100.
                    if (!TextUtils.isEmpty(reString) && !reString.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(reString);
                        // The JSON status becomes the message code, for example 1 for success. A
                        // missing "status" makes getInt throw, which ends in -100.
                        int result = jsonObject.getInt("status");
                        if (!jsonObject.isNull("message")) {
                            // The server's message is URL-decoded with CommClass.DEFAULT_CODE
                            // before the handler shows it.
                            message = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                        }
                        handler.sendEmptyMessage(result);
                    } else {
                        handler.sendEmptyMessage(-100);
                    }
                } catch (Exception e) {
                    // Any exception from the request or JSON parsing is reported as -100, so the
                    // button is re-enabled.
                    e.printStackTrace();
                    handler.sendEmptyMessage(-100);
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     * Codes 1, -1, -100, -1000 and 10001 are handled; any other status is ignored, and the send
     * button stays disabled.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case 1:
                        ShowTiShi("发表成功");
                        // The statistic depends on whether this page was sent to the login screen
                        // earlier.
                        if (isLoginComment) {
                            ClickStatUtil.stat("54-15-41");
                        } else {
                            ClickStatUtil.stat(null, "54-15-42", "54-15-43");
                        }
                        // The "from" extra adds a statistic for two calling pages; any other value
                        // adds none.
                        if (TextUtils.equals(getIntent().getStringExtra("from"),"BookDetailsActivity")) {
                            ClickStatUtil.stat("54-15-114");
                        } else if(TextUtils.equals(getIntent().getStringExtra("from"),"BookCommentActivity")) {
                            ClickStatUtil.stat("54-15-116");
                        }
                        // Event 119 goes to the default EventBus so subscribers elsewhere can
                        // react to the new comment.
                        EventBus.getDefault().post(new EventModel<>(119));
                        // The button stays disabled during the two-second delay, so no second
                        // comment can be sent before closePage runs.
                        handler.postDelayed(new Runnable() {//延迟关闭页面2s
                            @Override
                            public void run() {
                                closePage();
                            }
                        },2000);
                        break;
                    case -1:// 手机未验证
                        // The verification dialog is tagged "bookcomment" and shown over this
                        // page; the button is re-enabled so the user can retry after verifying.
                        ChoiceDialog dialog = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "bookcomment")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                .build();
                        dialog.setRightText("去验证").setTextColor(0xFF11D16D);
                        dialog.setLeftText("取消").setTextColor(0xFF000000);
                        dialog.show();
                        btnSend.setEnabled(true);
                        break;
                    case -100:// 当前网络异常
                        ShowTiShi("当前网络异常，请稍后重试");
                        btnSend.setEnabled(true);
                        break;
                    // Handled the same way as -100.
                    case -1000:// 网络异常
                        ShowTiShi("当前网络异常，请稍后重试");
                        btnSend.setEnabled(true);
                        break;
                    // Shows the server-supplied text stored in message by send().
                    case 10001:
                        ShowTiShi(message);
                        btnSend.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                // If showing the result fails, the button is re-enabled so the user is not left
                // with a dead send button.
                btnSend.setEnabled(true);
            }
        }
    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);

        if(IsNightMode.equals("0")) {//白天模式
            this.layoutRel.setBackgroundColor(0xFF000000);
            this.layoutLine1.setBackgroundResource(R.drawable.shape_folder);
            this.txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            this.divider6.setBackgroundColor(0xFFD8D8D8);
            etComment.setTextColor(0xFF383838);
            etComment.setHintTextColor(0xFF8B919B);
            this.tvFrontAgreement.setTextColor(0xFF8B919B);
            this.divider1.setBackgroundColor(0xFFD8D8D8);
            tvTip1.setTextColor(0xFF212732);
            divider2.setBackgroundColor(0xFFD8D8D8);
            divider3.setBackgroundColor(0xFFD8D8D8);
            tvBookTitle.setTextColor(0xFF212732);
            tvBookAuthor.setTextColor(0xFF8B919B);
        } else {//黑夜模式
            this.layoutRel.setBackgroundColor(0xFF17191D);
            this.layoutLine1.setBackgroundResource(R.drawable.shape_folder_1);
            this.txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            this.divider6.setBackgroundColor(0xFF45464F);
            etComment.setTextColor(0xFFA6ABB3);
            etComment.setHintTextColor(0xFF6F747B);
            this.tvFrontAgreement.setTextColor(0xFF6F747B);
            this.divider1.setBackgroundColor(0xFF45464F);
            this.divider3.setBackgroundColor(0xFF45464F);
            tvTip1.setTextColor(0xFF6F747B);
            divider2.setBackgroundColor(0xFF45464F);
            tvBookTitle.setTextColor(0xFF6F747B);
            tvBookAuthor.setTextColor(0xFF6F747B);
        }
    }

    private void closePage(){
        // Clearing the static reference first makes getInstance return null right away, before the
        // activity is destroyed.
        currBookCommentActivity = null;
        // The keyboard is hidden while etComment is still attached, before finish.
        CommClass.hindInput(true, this, etComment);
        finish();
        // Called after finish so the page leaves with the same slide animation pair set in
        // onCreate.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onDestroy() {
        // Cleared only when the field still points to this page, so a newer instance set up by a
        // later onCreate keeps its reference.
        if (currBookCommentActivity == this) {
            currBookCommentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public String getStatCode() {
        // Page code for statistics; the send click code "a29-p0-b1" in send() starts with it.
        return "a29-p0";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs closePage first, so the static reference is cleared and the keyboard hidden;
        // the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closePage();
        }
        return super.onKeyDown(keyCode, event);
    }
}
