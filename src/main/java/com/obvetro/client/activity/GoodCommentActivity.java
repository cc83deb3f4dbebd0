/*
 * Shows one article's comments in a paged list and lets the user post a top-level comment or a
 * reply to a listed comment. Pages of 20 are fetched on a thread-pool worker, keyed by the last
 * shown comment's ID, and handed to a main-thread Handler; each message carries a generation
 * number so that results from before a reload are dropped. Drafts are kept per reply target in a
 * map keyed by the input box's tag, where "-1" means a top-level comment and any other value is
 * the comment being answered. A successful post broadcasts event 107 on EventBus, which this
 * activity's own subscriber answers by reloading the list from the first page. A static field
 * exposes the live instance and is cleared on destroy only while it still points to that instance.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the adapter's ArticleOperateListener, so row actions such as reply are routed back into
 * this activity, where they reuse the shared input panel and draft map.
 */
public class GoodCommentActivity extends ActivityBase implements ArticleOperateListener {
    private TextView tvDescription;
    private RecyclerView rvList;
    private LinearLayout layoutComment;
    private EditText etComment;
    private Button btnAppear;
    private TextView tvTextCount;
    private LinearLayout layoutOperation;
    private FrameLayout flBottom;
    private ImageView ivWriteDiscuss;
    private TextView tvDiscussText;
    /**
     * The first loaded page puts a synthetic header entry (type 1) at index 0, followed by real
     * comments, so this list's size counts that header as well.
     */
    private List<GoodCommentModel> listItem;
    /**
     * Holds only the most recent page, which the handler appends to listItem.
     */
    private List<GoodCommentModel> listItemTemp;
    private ArticleCommentAdapter articleCommentAdapter;
    private View footerView;
    /**
     * Set when the last page came back short of a full page, and stops the scroll listener from
     * asking for more.
     */
    private boolean noMore;
    private String artID;
    private String artTitle;
    private RelativeLayout layoutTryRefresh;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private TextView tvTitle;
    /**
     * Written by the loader on the worker thread from the server's total and raised by one after
     * each successful post. It is copied into the header entry when that entry is created.
     */
    private int commentCount;
    private RelativeLayout rlBlock;
    /**
     * Passed to the adapter as the article's user ID.
     */
    private String firstUserID;

    private TextView tvCommentRule;
    private TextView tvEmptyTip;

    /**
     * Unsent drafts keyed like the input's tag: "-1" for a top-level comment, otherwise the
     * replied comment's ID. Each keystroke rewrites the entry for the current tag, and a
     * successful post empties it.
     */
    private Map<String, String> commentMap = new HashMap<>();

    /**
     * 1 allows commenting. When the intent has no such extra the default is 1, and any other value
     * closes the input.
     */
    private int isAllowReflection;

    private boolean isLoadingData;//是否正在加载数据
    /**
     * Counts reloads. Each load copies it into its messages, and the handler compares them, so a
     * reply from an older load cannot append to a list that was cleared after it started.
     */
    private int loadGeneration;
    /**
     * Built at field initialisation with no explicit Looper, so it takes the looper of the thread
     * that creates the activity, which is where every view update below runs. A message with
     * what=1 carries a parsed page in obj. The codes -100, -1000 and -2000 are failures, and any
     * other server status only clears the loading indicators.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Results of a load started before the last reload are dropped.
                if (msg.arg1 != loadGeneration) return;
                // This runs for every current message, so a load that failed also unlocks getData
                // for the next attempt.
                isLoadingData = false;
                layout_rel_loading.setVisibility(View.GONE);
                footerView.setVisibility(View.INVISIBLE);
                switch (msg.what) {
                    case 1:
                        listItemTemp = (List<GoodCommentModel>) msg.obj;
                        // The page size asked for is 20: a page of 13 sets noMore, while a full
                        // page of 20 leaves it unset, so the next scroll to the bottom makes one
                        // more request, which may return empty.
                        noMore = listItemTemp.size() < 20;
                        // The header is added only when the list is still empty and the page has
                        // items. A first page of 5 comments therefore gives 6 entries, and an
                        // empty first page adds nothing, so the empty tip can show.
                        if (listItemTemp.size() > 0 && listItem.size() == 0) {
                            GoodCommentModel goodCommentModel = new GoodCommentModel();
                            goodCommentModel.setType(1);
                            goodCommentModel.setComment("馆友评论");
                            goodCommentModel.setAllCount(commentCount);
                            listItem.add(goodCommentModel);
                        }
                        listItem.addAll(listItemTemp);
                        // The same list object is handed over on every page, so the adapter sees
                        // the accumulated rows.
                        articleCommentAdapter.setNewData(listItem);
                        checkShowNoData();
                        break;
                    // All three failure codes act alike: with nothing loaded yet the full-screen
                    // retry panel appears, otherwise a toast leaves the loaded rows visible.
                    case -100:
                    	if(listItem.size() == 0){
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }else{
                            ShowTiShi("当前网络异常，请稍后重试",3000);
                        }
                        break;
                    case -1000:
                        if(listItem.size() == 0){
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }else{
                            ShowTiShi("当前网络异常，请稍后重试",3000);
                        }
                        break;
                    case -2000:
                        if(listItem.size() == 0){
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        }else{
                            ShowTiShi("当前网络异常，请稍后重试",3000);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set in onCreate and cleared in onDestroy, so other classes can reach the open comment screen
     * through the getter below. It can be null.
     */
    private static GoodCommentActivity goodCommentActivity;

    public String getArtID() {
        return artID;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public static GoodCommentActivity getGoodCommentActivity() {
        return goodCommentActivity;
    }

    /**
     * With at least one row, the header included, both hints are hidden. With no rows, the
     * clickable empty tip appears when commenting is allowed, and the plain description appears
     * when it is not.
     */
    private void checkShowNoData(){
        if(listItem.size() > 0){
            tvEmptyTip.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
        }else{
            if(isAllowReflection == 1){
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.GONE);
            }else{
                tvEmptyTip.setVisibility(View.GONE);
                tvDescription.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must exist before initData runs, because initData configures tvDiscussText and
        // attaches the adapter to rvList.
        goodCommentActivity = this;
        initView();
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, and this check keeps
        // that newer instance from being wiped.
        if(goodCommentActivity == this){
            goodCommentActivity = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        try {
            // The article ID is used by every request and compared with the data of EventBus
            // events. The title is HTML-decoded below, and only when it is not empty.
            artID = getIntent().getStringExtra("artid");
            artTitle = getIntent().getStringExtra("title");
            firstUserID = getIntent().getStringExtra("firstUserID");
            isAllowReflection = getIntent().getIntExtra("isAllowReflection", 1);
            // Commenting is closed when the flag is not 1; the bottom bar is then disabled and its
            // text centred.
            tvDiscussText.setEnabled(isAllowReflection == 1);

            tvDiscussText.setEnabled(isAllowReflection == 1);
            if(isAllowReflection == 1){
                tvDiscussText.setText("写评论...");
                tvDiscussText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }else{
                tvDiscussText.setText("该文章已关闭评论功能");
                tvDiscussText.setGravity(Gravity.CENTER);
            }


            if (!TextUtils.isEmpty(artTitle)) {
                artTitle = StringUtil.htmlDecodeNoNewLines(artTitle);
            }

            // Fresh lists and a fresh adapter are built here, so the retry button, which calls
            // this method again, restarts paging from the first page.
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();

            articleCommentAdapter = new ArticleCommentAdapter(GoodCommentActivity.this, isAllowReflection,this);
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            articleCommentAdapter.setFooterView(footerView);
            articleCommentAdapter.setArticleUserID(firstUserID);
            articleCommentAdapter.setArticleID(artID);
            rvList.setAdapter(articleCommentAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GoodCommentActivity.this);
            rvList.setLayoutManager(linearLayoutManager);
            // While the list is moving, image loading is paused and is resumed once it settles.
            // When the list comes to rest with the last adapter position fully visible, the next
            // page is requested unless noMore is set; getData itself ignores the call while a load
            // is running.
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;
                    }

                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == (articleCommentAdapter.getItemCount() - 1)
                            && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //表示是滑到底部了
                        if (!noMore) {
                            getData();
                        }
                    }
                }
            });

            getData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void reloadData(){
        super.reloadData();
        loadGeneration++;
        isLoadingData = false;
        listItem.clear();
        articleCommentAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Must run on the main thread, because it reads and writes the same fields as the handler.
     * Only one load runs at a time. With no connection the -1000 failure goes through the handler
     * with the current generation, so it is handled like any other current result.
     */
    private void getData() {

        if (isLoadingData) return;

        if (!NetworkManager.isConnection()) {
            handler.obtainMessage(-1000, loadGeneration, 0).sendToTarget();
            return;
        }

        // The footer spinner is shown only when appending. A first load relies on the full-screen
        // loading layout instead.
        if(listItem.size()>0){
            footerView.setVisibility(View.VISIBLE);
        }
        isLoadingData = true;
        // Captured before the worker starts, so every message from this request carries the
        // generation that was current when it began.
        final int generation = loadGeneration;
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {

                    // The first page uses ot=0 and id=0. Later pages use ot=1 with the ID of the
                    // last row as the cursor, and that row is always a real comment, because the
                    // header sits at index 0.
                    String orderType = "0";
                    String ID = "0";
                    if (listItem.size() > 0) {
                        ID = listItem.get(listItem.size() - 1).getCommentID();
                        orderType = "1";
                    }
                    String getStr = "/ajax/comment.ashx?" + CommClass.urlparam + "&op=getarticlecomment&ot=" + orderType + "&dn=20&id=" + ID + "&aid=" + artID;
                    String str = RequestServerUtil.GetDataString(getStr, true);
                    // An empty response or the literal "-2000" counts as a network failure and is
                    // reported as -2000.
                    if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                        JSONObject jo = new JSONObject(str);
                        int resstatus = jo.getInt("status");
                        List<GoodCommentModel> items = null;
                        if (resstatus == 1) {
                            // The page is parsed here on the worker thread and passed to the
                            // handler in the message. It is set only when status is 1, and the
                            // handler reads it only in case 1.
                            items = JSON.parseArray(jo.getString("commentitem"), GoodCommentModel.class);
                            commentCount = jo.getInt("commentcount");
                        }
                        // The server status becomes the message code, so a status of 1 delivers
                        // the page, while -100 or an unknown status reaches the handler with a
                        // null page.
                        handler.obtainMessage(resstatus, generation, 0, items).sendToTarget();
                    } else {
                        handler.obtainMessage(-2000, generation, 0).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and request exceptions are also reported as -2000, so the
                    // loading flag is still cleared by the handler.
                    handler.obtainMessage(-2000, generation, 0).sendToTarget();
                }

            }
        });
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_good_comment);

            initBaseUI();
            tvDescription = (TextView) findViewById(R.id.tv_description);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            rvList = (RecyclerView) findViewById(R.id.rv_list);
            layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
            etComment = (EditText) findViewById(R.id.et_comment);
            btnAppear = (Button) findViewById(R.id.btn_appear);
            tvTextCount = (TextView) findViewById(R.id.tv_text_count);
            layoutOperation = (LinearLayout) findViewById(R.id.layout_operation);
            flBottom = (FrameLayout) findViewById(R.id.fl_bottom);
            ivWriteDiscuss = (ImageView) findViewById(R.id.iv_write_discuss);
            tvDiscussText = (TextView) findViewById(R.id.tv_discuss_text);
            layoutTryRefresh = (RelativeLayout) findViewById(R.id.layout_tryRefresh);
            // The retry panel starts hidden, and the handler shows it only after a failure while
            // nothing has been loaded yet.
            layoutTryRefresh.setVisibility(View.GONE);
            btnTryRefresh = (Button) findViewById(R.id.btn_tryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps do nothing. Otherwise the panel is hidden and initData rebuilds
                    // the lists and adapter, then loads the first page.
                    if (!NetworkManager.isConnection()) {
                        return;
                    } else {
                        layoutTryRefresh.setVisibility(View.GONE);
                        initData();
                    }
                }
            });
            txtTryRefresh = (TextView) findViewById(R.id.txt_tryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_tryRefresh);
            tvEmptyTip = (TextView) findViewById(R.id.tv_empty_tip);
            // Tapping the empty tip acts like tapping the bottom bar, so it opens the top-level
            // comment input.
            tvEmptyTip.setOnClickListener(view -> tvDiscussText.callOnClick());

            // Stays visible until the first handler message for the current generation hides it.
            layout_rel_loading.setVisibility(View.VISIBLE);


            rlBlock = (RelativeLayout) findViewById(R.id.rl_block);
            // This overlay is visible only while the soft keyboard is open, and a tap on it
            // dismisses the keyboard.
            rlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommClass.hindInput(true,getActivity(),rlBlock);
                }
            });

            tvCommentRule = findViewById(R.id.tv_comment_rule);

            //示例 请遵守用户《评论公约》
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请遵守用户");
            // The span is clickable and opens the comment agreement page in BrowserActivity.
            // LinkMovementMethod below is what lets taps reach a span inside a TextView.
            spannableStringBuilder.append(TextColorSpan.getTextSpan("《评论公约》", 0xFF576B95, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserActivity.class);
                    intent.putExtra("frompage", "commentagreement");
                    startActivity(intent);
                }
            }));

            tvCommentRule.setText(spannableStringBuilder);
            tvCommentRule.setMovementMethod(new LinkMovementMethod());

            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit, including setText calls made when switching targets, is saved
                    // under the tag currently set. That is why the callers set the tag before
                    // calling setText.
                    if(etComment.getTag()!=null){
                        String key = (String) etComment.getTag();
                        commentMap.put(key,editable.toString());
                    }
                    // Debounces the counter: each edit cancels the pending count and schedules a
                    // new one, so a burst of typing is counted once, 100 ms after the last change.
                    etComment.removeCallbacks(countTextRunnable);
                    etComment.postDelayed(countTextRunnable,100);
                }
            });

            // Closing the keyboard collapses the input panel, brings back the bottom bar and hides
            // the tap-to-dismiss overlay. Opening it only shows the overlay.
            new KeyboardWatcher(findViewById(android.R.id.content)).addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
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

            // Opens the input for a top-level comment. The tag is set to "-1" before setText so
            // that the restored draft is saved back under "-1" and not under the previous reply
            // target.
            tvDiscussText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    etComment.setHint("优质评论会获得更多点赞哦~");
                    etComment.setTag("-1");
                    if (commentMap.containsKey("-1")) {
                        String commentText = commentMap.get("-1");
                        etComment.setText(commentText);
                    } else {
                        etComment.setText("");
                    }
                    // Posted so that the keyboard call runs after the panel has become visible and
                    // taken focus.
                    tvDiscussText.post(new Runnable() {
                        @Override
                        public void run() {
                            CommClass.hindInput(false, getActivity(), etComment);
                        }
                    });

                }
            });

            // The keyboard is dismissed before the screen closes.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommClass.hindInput(true, getActivity(), etComment);
                    finish();
                }
            });

            btnAppear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discuss();
                }
            });
            // Applied once here, after all the views it colours have been found.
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
                layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                tvCommentRule.setTextColor(0xff9b9b9b);
                tvEmptyTip.setBackgroundResource(R.drawable.shape_f5_14);
                tvTextCount.setTextColor(0xffafafaf);

                tvDescription.setTextColor(getResources().getColor(R.color.text_tip));
            } else {
                layoutRelHead.setBackgroundResource(R.color.color_head_bg_1);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                flBottom.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                getRootLayout().setBackgroundResource(R.color.color_container_bg_1);
                ivWriteDiscuss.setImageResource(R.drawable.icon_writediscuss_night);
                tvDiscussText.setTextColor(getResources().getColorStateList(R.color.selector_text_clickable_1));
                layoutOperation.setBackgroundResource(R.drawable.shape_292a2f_17);
                layoutComment.setBackgroundResource(R.drawable.shape_17191d_8_top);
                etComment.setTextColor(getResources().getColor(R.color.text_tit_night));
                etComment.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                etComment.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                btnAppear.setTextColor(Color.WHITE);
                layoutTryRefresh.setBackgroundResource(R.color.bg_level_1_night);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                tvCommentRule.setTextColor(getResources().getColor(R.color.color_txt_hint_1));
                tvEmptyTip.setBackgroundResource(R.drawable.shape_bg_292a2f_14);
                tvTextCount.setTextColor(getResources().getColor(R.color.text_tip_night));

                tvDescription.setTextColor(getResources().getColor(R.color.text_tip_night));
            }

            if(articleCommentAdapter != null){
                articleCommentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Counts with StringUtil.getLength and truncates the result to an int. At 215 the text reads
     * "215/200" with the number coloured, and the send button is dimmed at 0 or above 200. Dimming
     * only lowers alpha, so discuss() checks the same limits again.
     */
    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                double textLength = StringUtil.getLength(etComment.getText().toString());
                if (textLength <= 200) {
                    tvTextCount.setText(((int) textLength) + "/200");
                } else {
                    SpannableStringBuilder style=new SpannableStringBuilder();
                    //设置文字
                    style.append(TextColorSpan.getTextSpan(String.valueOf((int)textLength),0xFFFF4E44,null));
                    style.append("/200");
                    tvTextCount.setText(style);
                }
                if(textLength == 0 || textLength>200){
                    btnAppear.setAlpha(0.5f);
                }else{
                    btnAppear.setAlpha(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Rejects empty, whitespace-only or over-200 text with a toast. Without a stored user code it
     * opens the login screen instead of posting. Otherwise the post runs on a worker, and its
     * result is shown on the main thread through rvList.post.
     */
    public void discuss() {

        try {
            final String refCnt = etComment.getText().toString();
            int textLength = (int) StringUtil.getLength(refCnt);
            if (textLength == 0) {
                ShowTiShi("请输入评论内容", false);
            } else {
                // Text made only of spaces can have a non-zero length, so it is checked separately
                // after trimming.
                if (refCnt.trim().equals("")) {
                    ShowTiShi("请输入评论内容", false);
                } else {
                    if (textLength <= 200) {
                        UserCodeValue = sh.ReadItem("usercode");
                        userID = sh.ReadItem("userid");
                        // The cache's user ID is updated only for a real ID, meaning one that is
                        // not empty and not "0".
                        if (userID != null && !userID.equals("") && !userID.equals("0")) {
                            if (cache != null)
                                cache.SetUserID(userID);
                        }

                        // The keyboard is dismissed before either the login screen or the network
                        // post, which also collapses the input panel through the keyboard
                        // listener.
                        CommClass.hindInput(true, getActivity(), etComment);

                        // An empty or "0" user code counts as logged out. Message 2 on
                        // handlerLogin calls this method again.
                        if (UserCodeValue == null || UserCodeValue.equals("") || UserCodeValue.equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 2);
                            intent.putExtra("page", "comment");
                            intent.setClass(getActivity(), LoginBack.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                        } else {
                            MyApplication.executeInThreadPool(new Runnable() {
                                public void run() {
                                    try {

                                        String getStr = "/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + artID;
                                        // The tag picks the target: "-1" posts a top-level comment
                                        // with no rid parameter, and any other tag is sent as rid.
                                        String replyID = "-1";
                                        if (etComment.getTag() != null) {
                                            replyID = (String)etComment.getTag();
                                            if(!replyID.equals("-1")){
                                                getStr = getStr + "&rid=" + replyID;
                                            }
                                        } 
                                        // The user code and the URL-encoded comment text go in the
                                        // request body, and the article and reply IDs go in the
                                        // query.
                                        String str = RequestServerUtil.GetDataString(getStr, "code=" + StringUtil.encodeUserCode(UserCodeValue) + "&rcnt=" + URLEncoder.encode(refCnt), true);
                                        if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                                            JSONObject jo = new JSONObject(str);
                                            final int status = jo.getInt("status");
                                            // Records which draft to clear if the post succeeds,
                                            // in case the tag changes before the result arrives.
                                            final String keyFinal = replyID;
                                            rvList.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    switch (status) {
                                                        case 1://评论成功
                                                            // Only the draft for the posted target is emptied.
                                                            // Event 107 reaches refreshComment here and in other
                                                            // subscribers, and for this article it reloads the
                                                            // list from the first page, so the new comment
                                                            // appears.
                                                            commentMap.put(keyFinal, "");
                                                            commentCount++;
                                                            MyProgressDialog progressDialog = new MyProgressDialog(getActivity());
                                                            progressDialog.setContents("", "", "评论成功");
                                                            progressDialog.setState(MyProgressDialog.STATE.success);
                                                            progressDialog.show();
                                                            progressDialog.dismissAfter(2000);
                                                            EventBus.getDefault().post(new EventModel<>(107,artID));
                                                            break;
                                                        case 10001:
                                                            // For this status the server's own message is shown,
                                                            // URL-decoded.
                                                            ShowTiShi(Uri.decode(jo.optString("message")));
                                                            break;
                                                        case -2://账号被冻结
                                                            ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                                                            break;
                                                        // This status opens the phone verification dialog
                                                        // instead of a failure toast.
                                                        case -3:
                                                            //还没有绑定手机号
                                                            new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "essayPage")
                                                                    .setTitle("手机验证")
                                                                    .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                                                    .build().show();
                                                            break;
                                                        // Any status not handled above, including ones this
                                                        // screen does not know, shows the generic failure
                                                        // toast.
                                                        default:
                                                             ShowTiShi("评论失败", 3000, true);
                                                            break;
                                                    }
                                                }
                                            });
                                        } else {
                                            rvList.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ShowTiShi("评论失败", 3000, true);
                                                }
                                            });

                                        }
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
                        }
                    } else {
                        ShowTiShi("评论内容200字以内", false);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Public, so other code can send it messages. Code 1 calls the adapter's like with null, code
     * 2 retries discuss(), and any other code is ignored.
     */
    public Handler handlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://成功
                    articleCommentAdapter.like(null);
                    break;
                case 2:
                    discuss();
                    break;
            }
        }
    };

    /**
     * Delegates straight to the adapter.
     */
    public void like(GoodCommentModel model) {
        articleCommentAdapter.like(model);
    }

    @Override
    public void reply(GoodCommentModel model) {
        try {
            if(isAllowReflection != 1){
                ShowTiShi("该文章已关闭评论功能");
                return;
            }

            String commentID = model.getCommentID();
            String userName = model.getUserName();
            etComment.setTag(commentID);
            if (commentMap.containsKey(commentID)) {
                String commentText = commentMap.get(commentID);
                etComment.setText(commentText);
            } else {
                etComment.setText("");
            }
            etComment.setHint("回复 " + userName + "：");
            layoutComment.setVisibility(View.VISIBLE);
            etComment.requestFocus();

            // Posted so the keyboard call runs after the panel is visible and focused, as in the
            // top-level path.
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    CommClass.hindInput(false, getActivity(), etComment);
                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Shows a toast confirming that a report went through.
     */
    public void reportSuccess(){
        ShowTiShi("举报成功",3000,true);
    }

    /**
     * Event code 1 redraws the rows in place and does not reload them. Other codes are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChange(EventModel eventModel){
        try{
            if(eventModel!=null){
                if(eventModel.getEventCode() == 1){
                    if(articleCommentAdapter != null){
                        articleCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(EventModel<String> eventModel) {
        if (eventModel.getEventCode() == 106 || eventModel.getEventCode() == 107) {
            if (TextUtils.equals(eventModel.getData(), artID)) {
                this.reloadData();
            }
        }
    }

    /**
     * Returns this screen's fixed statistics code.
     */
    @Override
    public String getStatCode() {
        return "a5-p5";
    }
}
