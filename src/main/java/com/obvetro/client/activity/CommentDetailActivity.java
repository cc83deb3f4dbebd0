/*
 * Shows one comment and the replies under it for an article, and lets the user post a reply to
 * that comment. initView finds and wires the views, then initData reads the intent extras, builds
 * the adapter and requests the first page. getData pages through replies 20 at a time on a pool
 * thread and hands each result to handler on the main thread. handler appends the page and
 * rebuilds the rows through generateData, which puts header rows in front of the loaded replies.
 * discuss posts a reply and, on success, posts EventBus event 107, which refreshComment receives
 * and turns into a full reload. The latest instance is also kept in a static field for other code
 * to reach.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.KeyboardWatcher;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @功能描述：评论详情
 */
public class CommentDetailActivity extends ActivityBase implements ArticleOperateListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so destroying an older screen never clears a newer one.
     */
    private static CommentDetailActivity commentDetailActivity;
    private TextView tvTitle;
    private RecyclerView rvList;
    private LinearLayout layoutComment;
    private EditText etComment;
    private Button btnAppear;
    private TextView tvTextCount;
    private LinearLayout layoutOperation;
    private FrameLayout flBottom;
    private ImageView ivWriteDiscuss;
    private TextView tvDiscussText;
    private String artID;
    private GoodCommentModel commentModel;
    private ArticleCommentAdapter articleCommentAdapter;
    private View footerView;
    /**
     * True from the moment a page request starts until handler accepts a message for the same
     * generation, or until reloadData resets it.
     */
    private boolean isLoadingData;
    /**
     * Set from the size of each accepted page; the scroll listener stops asking for more pages
     * while it is true.
     */
    private boolean noMore;
    /**
     * Incremented by reloadData and sent as arg1 with every load message, so handler can drop
     * replies to requests started before the reload.
     */
    private int loadGeneration;
    private RelativeLayout layoutTryRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private RelativeLayout rlBlock;
    private TextView tvCommentRule;
    private int isAllowReflection;//是否允许评论
    private String artTitle;
    private String firstUserID;
    /**
     * Total reply count shown in the header row; replaced by the server's count on each page and
     * raised by one after a successful reply.
     */
    private int commentCount;
    /**
     * All replies loaded so far, in order; its last element's comment ID is the paging cursor for
     * the next request.
     */
    private List<GoodCommentModel> listItem;
    private List<GoodCommentModel> listItemTemp;
    private TextView tvEmptyTip;

    public String getArtTitle() {
        return artTitle;
    }

    public String getArtID() {
        return artID;
    }

    /**
     * Returns null before any instance is created and after the latest one is destroyed.
     */
    public static CommentDetailActivity getCommentDetailActivity() {
        return commentDetailActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentDetailActivity = this;
        initView();
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (commentDetailActivity == this) {
            commentDetailActivity = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * The "model" extra is needed throughout: its user name goes into the reply prompt, its reply
     * count into commentCount and its ID into every request. Any exception here is printed and the
     * rest of the setup is skipped.
     */
    private void initData(){
        try {
            artID=getIntent().getStringExtra("artid");
            artTitle=getIntent().getStringExtra("title");
            commentModel = (GoodCommentModel) getIntent().getSerializableExtra("model");
            firstUserID = getIntent().getStringExtra("firstUserID");
            // A missing extra defaults to 1, so replies are allowed unless the caller passes some
            // other value. Disabling tvDiscussText also stops its click listener from opening the
            // input panel.
            isAllowReflection = getIntent().getIntExtra("isAllowReflection",1);
            tvDiscussText.setEnabled(isAllowReflection==1);
            if(isAllowReflection==1){
                tvDiscussText.setText("回复 " + commentModel.getUserName() + "：");
                tvDiscussText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }else{
                tvDiscussText.setText("该文章已关闭评论功能");
                tvDiscussText.setGravity(Gravity.CENTER);
            }
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            if (!TextUtils.isEmpty(artTitle)) {
                artTitle = StringUtil.htmlDecodeNoNewLines(artTitle);
            }
            commentCount = commentModel.getSubCommentCount();
            articleCommentAdapter = new ArticleCommentAdapter(this, isAllowReflection, this);
            // listItem is still empty, so this first list holds only the header rows built by
            // generateData.
            articleCommentAdapter.setNewData(generateData(listItem));
            articleCommentAdapter.setLevel(1);
            articleCommentAdapter.setArticleUserID(firstUserID);
            articleCommentAdapter.setArticleID(artID);
            rvList.setAdapter(articleCommentAdapter);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rvList.setLayoutManager(linearLayoutManager);
            // Inflated with no parent and kept invisible; getData shows it only while a later page
            // is loading.
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            articleCommentAdapter.setFooterView(footerView);
            footerView.setVisibility(View.INVISIBLE);
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:// 没有拖动并且没有惯性的情况下
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动的情况下
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING: // 拖离阶段，惯性滚动的情况
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            break;
                    }
                    // Asks for the next page when scrolling stops with the last adapter position
                    // fully on screen. noMore blocks the call, and getData itself ignores the call
                    // while a request is running.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == articleCommentAdapter.getItemCount() - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!noMore) getData();
                    }
                }
            });
            // First page request; the loading layer shown in initView stays up until handler
            // accepts a reply.
            getData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the adapter rows: a type 5 row, the parent comment forced open with its nested
     * replies cleared, a type 4 row, and a type 1 row carrying the text and commentCount, followed
     * by every loaded reply. For example, with 3 replies loaded this returns 7 rows. If
     * commentModel is null it returns only the replies. commentModel is changed in place on every
     * call.
     */
    private List<GoodCommentModel> generateData(List<GoodCommentModel> tmpList) {
        List<GoodCommentModel> data = new ArrayList<>();
        if (commentModel != null) {
            GoodCommentModel empty = new GoodCommentModel();
            empty.setType(5);
            data.add(empty);
            commentModel.setSubCommentItem(null);
            commentModel.setForceUnfold(true);//强制展开
            data.add(commentModel);
            GoodCommentModel empty2 = new GoodCommentModel();
            empty2.setType(4);
            data.add(empty2);

            GoodCommentModel more = new GoodCommentModel();
            more.setType(1);
            more.setComment("回复");
            more.setAllCount(commentCount);
            data.add(more);
        }
        if (!CommClass.isEmptyList(tmpList)) {
            data.addAll(tmpList);
        }
        return data;
    }
    public void reportSuccess() {
        ShowTiShi("举报成功",3000,true);
    }

    /**
     * Does not open the user page while offline; it only shows a toast.
     */
    public void goToUserData(String vCurId) {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试",3000);
            return;
        }
        Intent intent=new Intent();
        intent.putExtra("userID", vCurId);
        intent.setClass(getActivity(), UserHomePageActivity.class);
        startActivity(intent);
    }
    private void getData() {
        // Only one request runs at a time. The flag is cleared in handler and by reloadData, so
        // every path of the worker has to send a message.
        if (isLoadingData) return;
        if (!NetworkManager.isConnection()) {
            // The offline case still goes through handler with the current generation, so the
            // loading layer is hidden and the retry panel can appear.
            handler.obtainMessage(-1000, loadGeneration, 0).sendToTarget();
            return;
        }
        // The footer appears only when more replies are being added below rows already loaded, not
        // on the first page.
        if (listItem.size() > 0) footerView.setVisibility(View.VISIBLE);
        isLoadingData = true;
        // Captured before the worker starts, so a reload during the request makes the reply stale.
        final int gen = loadGeneration;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // First page sends ot=0 and id=0; later pages send ot=1 and the last loaded
                    // reply's ID. For example, after 20 replies, id is the 20th reply's comment
                    // ID.
                    String otValue = "0";
                    String idValue = "0";
                    if (listItem.size() > 0) {
                        otValue = "1";
                        idValue = listItem.get(listItem.size() - 1).getCommentID();
                    }
                    // dn=20 is the page size that handler compares with to set noMore.
                    String relationPath = "/ajax/comment.ashx?" + CommClass.urlparam + "&op=getsubcomment&ot=" + otValue + "&dn=" + 20 + "&id=" + idValue + "&aid=" + artID+"&commentid="+commentModel.getCommentID();
                    String resultStr = RequestServerUtil.GetDataString(relationPath, true);
                    // An empty body and the literal "-2000" are both reported as -2000, the same
                    // code the catch below sends.
                    if (TextUtils.isEmpty(resultStr) || resultStr.equals("-2000")) {
                        handler.obtainMessage(-2000, gen, 0).sendToTarget();
                        return;
                    }
                    JSONObject obj = new JSONObject(resultStr);
                    int status = obj.getInt("status");
                    // The server status becomes msg.what. A status other than 1, -100, -1000 or
                    // -2000 still clears isLoadingData in handler but matches no case, so nothing
                    // else changes on screen.
                    Message resultMsg = handler.obtainMessage(status, gen, 0);
                    if (status == 1) {
                        // The parsed replies and count travel in the message and are applied in
                        // handler only when status is 1.
                        resultMsg.obj = JSON.parseArray(obj.getString("commentitem"), GoodCommentModel.class);
                        //更新评论数量
                        resultMsg.arg2 = obj.getInt("commentcount");
                    }
                    resultMsg.sendToTarget();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.obtainMessage(-2000, gen, 0).sendToTarget();
                }
            }
        });
    }
    /**
     * Created without a Looper argument, this handler runs on the thread that builds the activity,
     * the main thread, so worker results reach the views here. Messages from a request started
     * before the last reload are ignored; every other message first clears isLoadingData, which
     * is what lets getData run again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 != loadGeneration) return;
                isLoadingData = false;
                // The loading layer and the footer are hidden for every accepted message, whether
                // or not it succeeded.
                layout_rel_loading.setVisibility(View.GONE);
                footerView.setVisibility(View.INVISIBLE);
                switch (msg.what) {
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        // The retry panel covers the list only when nothing has loaded; with
                        // replies already shown, the toast is the only sign of failure.
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        // The page is appended and all rows are rebuilt, so the header count uses
                        // the new commentCount. A page of 7 sets noMore. A page of exactly 20
                        // leaves noMore false, so the next scroll to the end asks again, and an
                        // empty page then sets it.
                        listItemTemp = (List<GoodCommentModel>) msg.obj;
                        commentCount = msg.arg2;
                        listItem.addAll(listItemTemp);
                        articleCommentAdapter.setNewData(generateData(listItem));
                        noMore = listItemTemp.size() < 20;
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    @Override
    public void reloadData() {
        super.reloadData();
        loadGeneration++;
        isLoadingData = false;
        listItem.clear();
        articleCommentAdapter.setNewData(generateData(listItem));
        getData();
    }

    private void initView() {
        try {
            // layout_rel_loading, layoutRelReturn and layoutRelHead are inherited fields that this
            // class uses only after initBaseUI has run.
            setContentView(R.layout.layout_good_comment);
            initBaseUI();
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("评论详情");
            rvList = findViewById(R.id.rv_list);
            layoutComment = findViewById(R.id.layout_comment);
            etComment = findViewById(R.id.et_comment);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit cancels the pending count and schedules it 100 ms later, so a
                    // burst of typing recomputes the counter once.
                    etComment.removeCallbacks(countTextRunnable);
                    etComment.postDelayed(countTextRunnable, 100);
                }
            });
            btnAppear = findViewById(R.id.btn_appear);
            tvTextCount = findViewById(R.id.tv_text_count);
            layoutOperation = findViewById(R.id.layout_operation);
            flBottom = findViewById(R.id.fl_bottom);
            ivWriteDiscuss = findViewById(R.id.iv_write_discuss);
            tvDiscussText = findViewById(R.id.tv_discuss_text);
            layoutTryRefresh = findViewById(R.id.layout_rel_no_network);
            layoutTryRefresh.setVisibility(View.GONE);
            btnTryRefresh = findViewById(R.id.btn_no_network_refresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // While offline the retry button does nothing and the panel stays up.
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    layoutTryRefresh.setVisibility(View.GONE);
                    reloadData();
                }
            });
            txtTryRefresh = findViewById(R.id.txt_no_network_refresh);
            imgTryRefresh = findViewById(R.id.img_no_network_refresh);
            tvEmptyTip = findViewById(R.id.tv_empty_tip);
            layout_rel_loading.setVisibility(View.VISIBLE);
            rlBlock = findViewById(R.id.rl_block);
            // rlBlock is shown only while the keyboard is open, as the watcher below sets; tapping
            // it passes true to hindInput, as the back button does before finishing.
            rlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommClass.hindInput(true, getActivity(), rlBlock);
                }
            });
            tvCommentRule = findViewById(R.id.tv_comment_rule);

            SpannableStringBuilder ssb = new SpannableStringBuilder("请遵守用户");
            // The colored span carries a click listener that opens BrowserActivity with frompage
            // "commentagreement". The LinkMovementMethod set below is what lets taps on the span
            // reach that listener.
            ssb.append(TextColorSpan.getTextSpan("《评论公约》", 0xFF576B95, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserActivity.class);
                    intent.putExtra("frompage", "commentagreement");
                    startActivity(intent);
                }
            }));
            tvCommentRule.setText(ssb);
            tvCommentRule.setMovementMethod(new LinkMovementMethod());

            // Watches the content root. When the keyboard opens, rlBlock is shown. When it closes,
            // the input panel collapses back to the operation bar and the edit text loses focus.
            final KeyboardWatcher keyboardWatcher = new KeyboardWatcher(findViewById(android.R.id.content));
            keyboardWatcher.addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    rlBlock.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    layoutComment.setVisibility(View.GONE);
                    layoutOperation.setVisibility(View.VISIBLE);
                    etComment.clearFocus();
                    rlBlock.setVisibility(View.GONE);
                }
            });

            // Opens the input panel and focuses the edit text. The hindInput call with false is
            // posted, so it runs after this click handler returns and the panel has been made
            // visible.
            tvDiscussText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    tvDiscussText.post(new Runnable() {
                        @Override
                        public void run() {
                            CommClass.hindInput(false, getActivity(), etComment);
                        }
                    });
                }
            });
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommClass.hindInput(true, getActivity(), etComment);
                    finish();
                }
            });
            btnAppear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    discuss();
                }
            });
            // Called last, because the theme code touches most of the views looked up above.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.equals("0")) {
                layoutRelHead.setBackgroundResource(R.color.color_head_bg);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                flBottom.setBackgroundResource(R.drawable.shape_bottom_bg);
                getRootLayout().setBackgroundResource(R.color.color_container_bg);
                ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss);
                tvDiscussText.setTextColor(getResources().getColorStateList(R.color.selector_text_clickable));
                layoutOperation.setBackgroundResource(R.drawable.shape_f9_17);
                layoutComment.setBackgroundResource(R.drawable.shape_fff_8_top);
                etComment.setTextColor(Color.BLACK);
                etComment.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
                etComment.setBackgroundResource(R.drawable.shape_f9_8);
                btnAppear.setTextColor(Color.WHITE);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                tvCommentRule.setTextColor(0xFF9B9B9B);
                tvTextCount.setTextColor(0xFFAFAFAF);
            } else {
                layoutRelHead.setBackgroundResource(R.color.color_head_bg_1);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                flBottom.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                getRootLayout().setBackgroundResource(R.color.color_container_bg_1);
                ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss_night);
                tvDiscussText.setTextColor(getResources().getColorStateList(R.color.selector_text_clickable_1));
                layoutOperation.setBackgroundColor(0xFF1E1E21);
                layoutComment.setBackgroundResource(R.drawable.shape_17191d_8_top);
                etComment.setTextColor(0xFFC1C1C1);
                etComment.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                etComment.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                btnAppear.setTextColor(Color.WHITE);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                tvCommentRule.setTextColor(getResources().getColor(R.color.color_txt_hint_1));
                tvTextCount.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
            // The adapter is still null when initView calls this, since initData creates it
            // afterwards.
            if (articleCommentAdapter != null) {
                articleCommentAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Counts the text with StringUtil.getLength against a limit of 200. Above the limit the number
     * is drawn red, so a length of 205 shows "205/200". The send button is dimmed at 0 or above
     * 200, but this only changes its look; discuss checks the length again.
     */
    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                double len = StringUtil.getLength(etComment.getText().toString());
                if(len <= 200){
                    tvTextCount.setText((int)len + "/200");
                }else{
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(TextColorSpan.getTextSpan(String.valueOf((int) len), 0xFFFF4E44, null));
                    ssb.append("/200");
                    tvTextCount.setText(ssb);
                }
                if (len == 0 || len > 200) {
                    btnAppear.setAlpha(0.5f);
                } else {
                    btnAppear.setAlpha(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //回复
    public void discuss() {
        try {
            final String refCnt =etComment.getText().toString();
            int commentLength= (int) StringUtil.getLength(refCnt);
            if(commentLength==0){
                ShowTiShi("请输入评论内容",false);
                return;
            }else{
                if(refCnt.trim().equals("")){
                    ShowTiShi("请输入评论内容",false);
                    return;
                }else{
                    if(commentLength>200){
                        ShowTiShi("评论内容200字以内",false);
                        return;
                    }
                }
            }
            UserCodeValue = sh.ReadItem("usercode");
            userID = sh.ReadItem("userid");
            // The cache gets the stored user ID only when it is non-empty and not "0".
            if (userID != null && !userID.equals("") && !userID.equals("0")) {
                if (cache != null)
                    cache.SetUserID(userID);
            }
            CommClass.hindInput(true, getActivity(), etComment);
            if (UserCodeValue != null && !UserCodeValue.equals("") && !UserCodeValue.equals("0")) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The query carries the article ID and, as rid, the parent comment's
                            // ID. The body carries the encoded user code and the URL-encoded reply
                            // text.
                            String resultStr = RequestServerUtil.GetDataString("/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + artID+"&rid="+commentModel.getCommentID(), "code=" + StringUtil.encodeUserCode(UserCodeValue) + "&rcnt=" +URLEncoder.encode(refCnt), true);
                            if (TextUtils.isEmpty(resultStr) || resultStr.equals("-2000")) {
                                // Every outcome is posted through rvList so toasts and dialogs run
                                // on the main thread.
                                rvList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowTiShi("评论失败", 3000, true);
                                    }
                                });
                                return;
                            }
                            final JSONObject obj = new JSONObject(resultStr);
                            final int status = obj.getInt("status");
                            rvList.post(new Runnable() {
                                @Override
                                public void run() {
                                    switch (status) {
                                        case 1:
                                            // This increment is replaced soon after: the event 107
                                            // posted below reaches refreshComment, which reloads,
                                            // and the first page sets commentCount to the server's
                                            // count.
                                            commentCount++;
                                            MyProgressDialog dialog =new MyProgressDialog(getActivity());
                                            dialog.setContents("","","评论成功");
                                            dialog.setState(MyProgressDialog.STATE.success);
                                            dialog.show();
                                            dialog.dismissAfter(2000);
                                            EventBus.getDefault().post(new EventModel(107,artID));
                                            break;
                                        case -2:
                                            ShowTiShi("对不起，你的账号已被冻结",3000,true);
                                            break;
                                        case 10001:
                                            // For status 10001 the message comes from the server
                                            // and is URL-decoded before it is shown.
                                            ShowTiShi(Uri.decode(obj.optString("message")));
                                            break;
                                        case -3:
                                            // Status -3 opens a phone verification choice dialog
                                            // instead of a toast.
                                            new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "essayPage")
                                                    .setTitle("手机验证")
                                                    .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                                    .build()
                                                    .show();
                                            break;
                                        default:
                                            ShowTiShi("评论失败", 3000, true);
                                            break;
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            rvList.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("评论失败", 3000, true);
                                }
                            });
                        }
                    }
                });
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("page", "commentDetail");
                intent.setClass(getActivity(), LoginBack.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void reply(GoodCommentModel replayItem){

    }
    public void like() {
        // Passes null to the adapter's like.
        articleCommentAdapter.like(null);
    }

    /**
     * Created as a field initializer on the main thread, so both actions run there: what 1 calls
     * like and what 2 calls discuss.
     */
    public Handler handlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    like();
                    break;
                case 2:
                    discuss();
                    break;
            }
        };
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChange(EventModel model) {
        try {
            if (model != null && model.getEventCode() == 1) {
                if (articleCommentAdapter != null) {
                    articleCommentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(EventModel eventModel) {
        if (eventModel.getEventCode() == 106 || eventModel.getEventCode() == 107) {
            reloadData();
            //如果当前评论
            if (eventModel.getData() != null && TextUtils.equals(eventModel.getStr1(), commentModel.getCommentID())) {
                handler.postDelayed(() -> finish(), 2000);
            }
        }
    }

    @Override
    public String getStatCode() {
        return "a5-p6";
    }
}
