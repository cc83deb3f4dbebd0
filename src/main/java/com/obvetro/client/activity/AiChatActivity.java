/*
 * Runs a chat screen in which typed or suggested questions are uploaded to the server and each
 * answer is streamed back over server-sent events into the row of the question that asked it.
 * aiItemModelList backs AiChatAdapter and is ordered oldest first: pulling down fetches older
 * history into the front, while new questions, a random-question row and a one-time welcome row
 * are appended at the end. ask is the single entry point for a question, whichever control it
 * comes from. The isGenerating flag and generatingModel link ask to the stream callbacks, the stop
 * button and onDestroy. Network calls run on MyApplication's thread pool, and every change to the
 * list, the adapter or the flag is posted back to the UI thread.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.AiChatAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.AiItemModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.RandomQuestionModel;
import com.obvetro.client.util.AiGenerateManager;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AiChatActivity extends ActivityBase {
    /**
     * Send rejects trimmed input longer than this, and the counter under the input shows the
     * current length against it.
     */
    private static final int MAX_INPUT_LENGTH = 400;
    private LinearLayout llContent;
    private ConstraintLayout clHeader;
    private AppCompatImageView ivClose;
    private PullToRefreshRecyclerView ptrRv;
    private RecyclerView rvList;
    private AppCompatImageView ivSend;
    private TextView tvTextLength;
    private EditText etInput;
    AiChatAdapter aiChatAdapter;
    /**
     * Holds history, asked questions and the placeholder rows of type 1 and 2 together, so an
     * adapter position is a list index shifted by the one header view.
     */
    private List<AiItemModel> aiItemModelList;
    private View itemViewHeader;
    private View itemViewFooter;
    private View vSeat;
    private View itemViewRandomQuestions;
    private RecyclerView rvQuestionList;
    private TextView tvRandomAsk;
    private View itemViewRandomAsk;
    private TextView tvQuestionReload;
    private LinearLayout ll_tip;
    private ImageView iv_close_tip;
    /**
     * Stays null until questions first arrive; while it is null the type 1 row has not been added
     * to aiItemModelList yet, which is how showRandomQuestions knows whether to add it or only
     * refresh it.
     */
    private BaseQuickAdapter<RandomQuestionModel, BaseViewHolder> questionListAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The "text" extra is copied into the input box by initData, and the receiver gets result code
     * -1 when the user goes back.
     */
    public static void launch(Context context, String text, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, AiChatActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("receiver", resultReceiver);
        context.startActivity(intent);
    }

    /**
     * Without a receiver, going back reports nothing; the no-argument overload below also leaves
     * the input empty.
     */
    public static void launch(Context context, String text) {
        Intent intent = new Intent(context, AiChatActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AiChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initRv();
        initData();
    }

    /**
     * Builds the chat list, its header and footer, and the two reusable views shown by placeholder
     * rows, then wires the row buttons. Everything runs inside one try, so an exception part way
     * through leaves the remaining wiring undone.
     */
    private void initRv() {
        try {
            aiItemModelList = new ArrayList<>();
            aiChatAdapter = new AiChatAdapter(this, aiItemModelList);
            rvList.setAdapter(aiChatAdapter);
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setStackFromEnd(true);//关键代码，设置从底部开始布局。
            rvList.setLayoutManager(linearLayoutManager);

            itemViewHeader = getLayoutInflater().inflate(R.layout.item_ai_header, rvList, false);
            itemViewRandomAsk = getLayoutInflater().inflate(R.layout.item_ai_random_ask, rvList, false);
            tvRandomAsk = itemViewRandomAsk.findViewById(R.id.tv_random_ask);
            // Fetches a fresh random set and asks its first question at once; the question is
            // URI-encoded before it goes on the model, as on every path into ask.
            tvRandomAsk.setOnClickListener(v -> getRandomQuestions(null, true, list -> {
                AiItemModel aiItemModel = new AiItemModel();
                // list.get(0) cannot run on an empty list, because getRandomQuestions only calls
                // its listener when the parsed list is non-empty.
                aiItemModel.setUserContent(Uri.encode(list.get(0).getQuestion()));
                ask(aiItemModel, false);
            }));
            itemViewRandomQuestions = getLayoutInflater().inflate(R.layout.item_ai_random_question_list, rvList, false);
            rvQuestionList = itemViewRandomQuestions.findViewById(R.id.rv_question_list);
            tvQuestionReload = itemViewRandomQuestions.findViewById(R.id.tv_question_reload);
            // Unlike the first load in initData, this check and showToast=true make a reload with
            // no network or a failed reload visible to the user.
            tvQuestionReload.setOnClickListener(v -> {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }
                getRandomQuestions(null, true, list -> showRandomQuestions(list));
            });
            // The keys 1 and 2 match the types set on the placeholder rows added by
            // showRandomQuestions and checkShowAutoMessage.
            aiChatAdapter.putView(1, itemViewRandomQuestions);
            aiChatAdapter.putView(2, itemViewRandomAsk);

            // The header takes adapter position 0, so data index i sits at adapter position i + 1;
            // onLoadMore relies on this when it scrolls.
            aiChatAdapter.addHeaderView(itemViewHeader);

            itemViewFooter = getLayoutInflater().inflate(R.layout.item_ai_footer, rvList, false);
            vSeat = itemViewFooter.findViewById(R.id.v_seat);
            aiChatAdapter.addFooterView(itemViewFooter);

            // Sizes the footer's spacer so that short content still fills the list's height.
            // Example: list height 1000, children summing 700 including a 200 spacer, gives
            // content 500 and a spacer of 500; once content reaches 1000 or more the spacer drops
            // to 0. Only children currently laid out are summed.
            rvList.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int totalHeight = 0;
                for (int i = 0; i < rvList.getChildCount(); i++) {
                    totalHeight += rvList.getChildAt(i).getHeight();
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vSeat.getLayoutParams();
                if (layoutParams != null) {
                    // The spacer's old height is removed from the sum only when the footer is
                    // attached, because only then was it counted among the children.
                    if (itemViewFooter.isAttachedToWindow()) {
                        totalHeight -= layoutParams.height;
                    }
                    MLog.i("onLayoutCompleted", "totalHeight=" + totalHeight + ",rvList.getHeight()=" + rvList.getHeight());
                    int seatHeight = 0;
                    if (totalHeight < rvList.getHeight()) {
                        seatHeight = rvList.getHeight() - totalHeight;
                    }
                    // setLayoutParams triggers another layout and so another call of this
                    // listener; writing only on a change stops that from repeating forever.
                    if (seatHeight != layoutParams.height) {
                        layoutParams.height = seatHeight;
                        vSeat.setLayoutParams(layoutParams);
                        MLog.i("onLayoutCompleted:" + seatHeight);
                    }
                }
            });
            // Handles the copy, edit, regenerate and stop buttons inside a chat row; any
            // exception, such as a position outside the list, is caught and printed.
            aiChatAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                try {
                    AiItemModel item = aiItemModelList.get(position);
                    int viewId = view.getId();
                    switch (viewId) {
                        case R.id.tv_copy: {
                            if (TextUtils.isEmpty(item.getAssistantContent())) {
                                ShowTiShi("无有效内容");
                            } else {
                                CommClass.setClipboardText(item.getAssistantContent());
                            }
                            break;
                        }
                        case R.id.tv_edit: {
                            if (TextUtils.isEmpty(item.getAssistantContent())) {
                                ShowTiShi("无有效内容");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), EditorActivity.class);
                                intent.putExtra("editType", "1");
                                intent.putExtra("content", item.getAssistantContent());
                                startActivity(intent);
                            }
                            break;
                        }
                        // Asks the same question again as a new model, so ask appends a new row
                        // instead of reusing this one, and the input box is left untouched.
                        case R.id.tv_regenerate: {
                            AiItemModel aiItemModel = new AiItemModel();
                            aiItemModel.setUserContent(Uri.encode(item.getUserContent()));
                            ask(aiItemModel, false);
                            break;
                        }
                        // Stops the stream of this row and finalises it with status 2, the same
                        // status a normal end of stream sets; the flag is cleared only when the
                        // row has a manager.
                        case R.id.tv_stop_generate: {
                            if (item.getAiGenerateManager() != null) {
                                item.getAiGenerateManager().cancel();
                                item.setStatus(2);
                                item.setupAssistantContent();
                                aiChatAdapter.notifyDataSetChanged();
                                isGenerating = false;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String clientKey;
    private ResultReceiver resultReceiver;

    /**
     * Prefills the input from the launch intent, keeps the optional receiver and then loads the
     * first random questions.
     */
    private void initData() {
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            etInput.setText(text);
        }
        resultReceiver = getIntent().getParcelableExtra("receiver");
        clientKey = StringUtil.md5Encrypt(System.currentTimeMillis() + userID);
        if (NetworkManager.isConnection()) {
            // Both callbacks are posted to the UI thread in the same order, the listener first and
            // the after task from the finally block second, so the questions row is always added
            // before the one-time welcome row. Offline, only the welcome check runs.
            getRandomQuestions(() -> checkShowAutoMessage(), false, list -> showRandomQuestions(list));
        } else {
            checkShowAutoMessage();
        }
    }

    /**
     * Appends the type 2 row only while ReadItem returns empty for this user's key, then writes
     * "1" under it, so the row is added at most once per user.
     */
    private void checkShowAutoMessage() {
        try {
            if (TextUtils.isEmpty(sh.ReadItem("aiChatShowed_" + userID))) {
                AiItemModel aiItemModel = new AiItemModel();
                aiItemModel.setType(2);
                aiItemModelList.add(aiItemModel);
                aiChatAdapter.notifyDataSetChanged();
                sh.WriteItem("aiChatShowed_" + userID, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private interface OnReceiveRandomQuestionsListener {
        void onReceiveRandomQuestions(List<RandomQuestionModel> items);
    }

    /**
     * Requests a random question set on the pool thread. The listener runs on the UI thread only
     * for status 1 with a non-empty list, and the showToast flag decides whether failures are
     * reported.
     */
    private void getRandomQuestions(Runnable after, boolean showToast, OnReceiveRandomQuestionsListener onReceiveRandomQuestionsListener) {
        MyApplication.executeInThreadPool(() -> {
            try {
                JSONObject jsonObject = new OkhttpParam.Builder("/ajax/ai.ashx?" + CommClass.urlparam)
                        .appendParam("op", "getquestionrandom")
                        .postUserCode(true)
                        .build()
                        .requestJson();
                if (jsonObject != null) {
                    // getInt throws if status is missing or not a number; the catch swallows that,
                    // and the finally block still runs after.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        List<RandomQuestionModel> items = JSON.parseArray(jsonObject.optString("items"), RandomQuestionModel.class);
                        runOnUiThread(() -> {
                            if (!CommClass.isEmptyList(items)) {
                                if (onReceiveRandomQuestionsListener != null) {
                                    onReceiveRandomQuestionsListener.onReceiveRandomQuestions(items);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            // Statuses other than 1, -100 and 10001 are dropped without any
                            // message.
                            switch (status) {
                                case -100:
                                    if (showToast) {
                                        ShowTiShi("当前网络异常，请稍后重试");
                                    }
                                    break;
                                case 10001:
                                    if (showToast) {
                                        ShowTiShi(Uri.decode(jsonObject.optString("message")));
                                    }
                                    break;
                            }
                        });
                    }
                } else {
                    if (showToast) {
                        runOnUiThread(() -> ShowTiShi("当前网络异常，请稍后重试"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on failure and after an exception alike, so initData's welcome
                // check never depends on the request succeeding.
                runOnUiThread(() -> {
                    if (after != null) {
                        after.run();
                    }
                });
            }
        });
    }

    /**
     * On the first call it builds the question adapter and appends the type 1 row that displays
     * it; later calls only swap in the new items, so the row is added only once.
     */
    private void showRandomQuestions(List<RandomQuestionModel> items) {
        try {
            if (questionListAdapter == null) {
                rvQuestionList.setLayoutManager(new LinearLayoutManager(this));
                questionListAdapter = new BaseQuickAdapter<RandomQuestionModel, BaseViewHolder>(R.layout.item_random_question, items) {
                    @Override
                    protected void convert(BaseViewHolder helper, RandomQuestionModel item) {
                        helper.setText(R.id.tv_question, item.getQuestion());
                    }
                };
                questionListAdapter.setOnItemClickListener((adapter, view, position) -> {
                    AiItemModel aiItemModel = new AiItemModel();
                    // Reads the tapped item through the adapter, not the items argument, so taps
                    // after setNewData use the current set.
                    aiItemModel.setUserContent(Uri.encode(questionListAdapter.getItem(position).getQuestion()));
                    ask(aiItemModel, false);
                });
                rvQuestionList.setAdapter(questionListAdapter);
                AiItemModel aiItemModel = new AiItemModel();
                aiItemModel.setType(1);
                aiItemModelList.add(aiItemModel);
                aiChatAdapter.notifyDataSetChanged();
            } else {
                questionListAdapter.setNewData(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_ai_chat);
        initBaseUI();
        setResourceByIsNightMode(IsNightMode);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        clHeader = (ConstraintLayout) findViewById(R.id.cl_header);
        ivClose = (AppCompatImageView) findViewById(R.id.iv_close);
        ptrRv = (PullToRefreshRecyclerView) findViewById(R.id.ptr_rv);
        // Pulling from the start, at the top of the list, loads older history; PULL_FROM_START is
        // the only mode enabled.
        ptrRv.setOnRefreshListener(refreshView -> onLoadMore());
        ptrRv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rvList = ptrRv.getRefreshableView();
        ivSend = (AppCompatImageView) findViewById(R.id.iv_send);
        tvTextLength = (TextView) findViewById(R.id.tv_text_length);
        ivClose.setOnClickListener(v -> onBackPressed());
        ivSend.setOnClickListener(v -> onIvSendClicked());
        etInput = (EditText) findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable p) {
                // Posting defers the update until the EditText has laid out the new text, so
                // getLineCount reflects the edit just made.
                etInput.post(() -> {
                    int length = p.length();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // Example: 405 characters shows as "405/400" with the number in the highlight
                    // colour; 120 characters shows as plain "120/400".
                    if (length > AiChatActivity.MAX_INPUT_LENGTH) {
                        ssb.append(TextColorSpan.getTextSpan(String.valueOf(length), 0xFFF5222D, null));
                    } else {
                        ssb.append(String.valueOf(length));
                    }
                    ssb.append("/").append(String.valueOf(AiChatActivity.MAX_INPUT_LENGTH));
                    tvTextLength.setText(ssb);
                    // The counter only takes space once the input wraps past two lines.
                    if (etInput.getLineCount() > 2) {
                        tvTextLength.setVisibility(View.VISIBLE);
                    } else {
                        tvTextLength.setVisibility(View.GONE);
                    }
                });
            }
        });
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        iv_close_tip = (ImageView) findViewById(R.id.iv_close_tip);
        iv_close_tip.setOnClickListener(v -> ll_tip.setVisibility(View.GONE));
    }

    /**
     * Loads one page of older history before the oldest saved message, and always ends the
     * pull-to-refresh indicator, even when offline.
     */
    private void onLoadMore() {
        if (!NetworkManager.isConnection()) {
            ptrRv.post(() -> ptrRv.onRefreshComplete());
            return;
        }
        String id = "-1";
        String saveDate = "-1";
        // The first model with an id is the oldest saved message, and its id and save date become
        // the paging cursor. When no model has an id yet, both stay "-1".
        Iterator<AiItemModel> iterator = aiItemModelList.iterator();
        while (iterator.hasNext()) {
            AiItemModel aiItemModel = iterator.next();
            if (!TextUtils.isEmpty(aiItemModel.getId())) {
                id = aiItemModel.getId();
                saveDate = String.valueOf(aiItemModel.getSaveDate());
                break;
            }
        }
        String finalId = id;
        String finalSaveDate = saveDate;
        MyApplication.executeInThreadPool(() -> {
            try {
                JSONObject jsonObject = new OkhttpParam.Builder("/ajax/ai.ashx?" + CommClass.urlparam)
                        .appendParam("op", "gethistory")
                        .appendParam("dn", 10)
                        .appendParam("id", finalId)
                        .appendParam("savedate", finalSaveDate)
                        .postUserCode(true)
                        .build()
                        .requestJson();
                if (jsonObject != null) {
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        List<AiItemModel> items = JSON.parseArray(jsonObject.optString("items"), AiItemModel.class);
                        runOnUiThread(() -> {
                            if (!CommClass.isEmptyList(items)) {
                                // Inserting each item at index 0 reverses the page: with a
                                // response [A, B, C] and a list [X], the list becomes [C, B, A,
                                // X].
                                for (AiItemModel aiItemModel : items) {
                                    aiItemModelList.add(0, aiItemModel);
                                }
                                aiChatAdapter.notifyDataSetChanged();
                                // Keeps the row that was at the top in view: after 10 new items
                                // the former first message is at data index 10, which is adapter
                                // position 11 once the header is counted.
                                linearLayoutManager.scrollToPositionWithOffset(items.size() + 1, 0);
                            } else {
                                ShowTiShi("暂无更多历史消息");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ptrRv.post(() -> ptrRv.onRefreshComplete());
            }
        });
    }

    /**
     * generatingModel is the row whose answer is streaming or streamed last. isGenerating is set
     * by ask and cleared on every end path, and all of these reads and writes happen on the UI
     * thread.
     */
    AiItemModel generatingModel;
    boolean isGenerating;

    /**
     * Validates the trimmed input and sends it through ask; only this path asks ask to clear the
     * input box.
     */
    private void onIvSendClicked() {
        try {
            String question = etInput.getText().toString().trim();
            if (question.length() == 0) {
                ShowTiShi("请输入内容后发送");
                return;
            }
            if (question.length() > MAX_INPUT_LENGTH) {
                ShowTiShi("提问内容最多400字");
                return;
            }
            AiItemModel aiItemModel = new AiItemModel();
            aiItemModel.setUserContent(Uri.encode(question));
            ask(aiItemModel, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a question, then opens the answer stream with the key the server returns. The flag
     * is set before the upload so that a second tap during the request is refused; the early
     * returns leave it untouched.
     */
    private void ask(AiItemModel aiItemModel, boolean needClearEditText) {
        try {
            if (isGenerating) {
                ShowTiShi("生成中请等待\n或点击停止生成重新提问");
                return;
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试");
                return;
            }
            isGenerating = true;
            MyApplication.executeInThreadPool(() -> {
                try {
                    JSONObject jsonObject = new OkhttpParam.Builder("/ajax/ai.ashx?" + CommClass.urlparam)
                            .appendParam("op", "uploadtext")
                            .appendParam("clientkey", StringUtil.md5Encrypt(System.currentTimeMillis() + userID))
                            .appendParam("type", 2)
                            .postUserCode(true)
                            .postParams("text=" + Uri.encode(aiItemModel.getUserContent()))
                            .build()
                            .requestJson();
                    // A null response counts as status -100, so it shows the same network message.
                    // Any status not handled below simply clears isGenerating.
                    int status = jsonObject != null ? jsonObject.optInt("status") : -100;
                    if (status == -100) {
                        runOnUiThread(() -> {
                            ShowTiShi("当前网络异常，请稍后重试");
                            isGenerating = false;
                        });
                    } else if (status == 10001) {
                        runOnUiThread(() -> {
                            ShowTiShi(Uri.decode(jsonObject.optString("message")));
                            isGenerating = false;
                        });
                    } else if (status == -1) {
                        runOnUiThread(() -> {
                            isGenerating = false;
                            showGenerateOverflowDialog();
                        });
                    } else if (status == 1) {
                        // Connectivity is checked again after the upload, because streaming starts
                        // only from here.
                        if (!NetworkManager.isConnection()) {
                            runOnUiThread(() -> {
                                ShowTiShi("当前网络异常，请稍后重试");
                                isGenerating = false;
                            });
                            return;
                        }
                        runOnUiThread(() -> {
                            // Status -1 marks the row as waiting; the first stream event with
                            // status 1 switches it, so the adapter can tell waiting from
                            // streaming.
                            generatingModel = aiItemModel;
                            aiItemModel.setStatus(-1);
                            generatingModel.setAssistantContentBuilder(new StringBuilder());
                            // A model reused from an earlier ask keeps its place; new models are
                            // appended and scrolled to. getItemCount includes the header and
                            // footer, so the scroll target is the footer.
                            if (!aiItemModelList.contains(generatingModel)) {
                                aiItemModelList.add(generatingModel);
                                linearLayoutManager.scrollToPositionWithOffset(aiChatAdapter.getItemCount() - 1, 0);
                            }
                            aiChatAdapter.notifyDataSetChanged();
                            // The input is cleared only after the upload succeeds, so typed text
                            // survives a failed send.
                            if (needClearEditText) {
                                etInput.setText("");
                            }

                            String serverKey = jsonObject.optString("serverkey");
                            // These callbacks arrive off the UI thread; each event is parsed on
                            // the UI thread, and generatingModel is read there at the time the
                            // event is handled.
                            AiGenerateManager aiGenerateManager = new AiGenerateManager(serverKey, new EventSourceListener() {
                                @Override
                                public void onEvent(EventSource eventSource, String id, String type, String data) {
                                    super.onEvent(eventSource, id, type, data);
                                    MLog.i("sse-onEvent", "data:" + Uri.decode(data));
                                    runOnUiThread(() -> {
                                        try {
                                            JSONObject jsonObject1 = new JSONObject(data);
                                            int status = jsonObject1.optInt("status");
                                            switch (status) {
                                                case -100: {
                                                    if (generatingModel != null) {
                                                        generatingModel.setStatus(3);
                                                        generatingModel.setupAssistantContent();
                                                        aiChatAdapter.notifyDataSetChanged();
                                                        if (generatingModel.getAiGenerateManager() != null) {
                                                            generatingModel.getAiGenerateManager().cancel();
                                                        }
                                                    }
                                                    ShowTiShi("当前网络异常，请稍后重试");
                                                    isGenerating = false;
                                                    break;
                                                }
                                                case 1: {
                                                    String text = Uri.decode(jsonObject1.optString("text"));
                                                    if (generatingModel != null) {
                                                        generatingModel.setId(jsonObject1.optString("id"));
                                                        generatingModel.setSaveDate(jsonObject1.optLong("savedate"));
                                                        // Notifies the adapter only on the first change of
                                                        // status, from -1 to 1; later text chunks are
                                                        // appended to the builder without a notify.
                                                        if (generatingModel.getStatus() != status) {
                                                            generatingModel.setStatus(status);
                                                            aiChatAdapter.notifyDataSetChanged();
                                                        }
                                                        if (!TextUtils.isEmpty(text)) {
                                                            generatingModel.appendAssistantContentBuilder(text);
                                                        }
                                                    }
                                                }
                                                break;
                                                // Status 2 ends the stream normally:
                                                // setupAssistantContent finalises the text from the
                                                // builder, and the flag is cleared so a new question
                                                // can be asked.
                                                case 2: {
                                                    if (generatingModel != null) {
                                                        generatingModel.setStatus(2);
                                                        generatingModel.setupAssistantContent();
                                                        aiChatAdapter.notifyDataSetChanged();
                                                    }
                                                    isGenerating = false;
                                                    break;
                                                }
                                                case 10001: {
                                                    if (generatingModel != null) {
                                                        generatingModel.setStatus(3);
                                                        generatingModel.setupAssistantContent();
                                                        aiChatAdapter.notifyDataSetChanged();
                                                        if (generatingModel.getAiGenerateManager() != null) {
                                                            generatingModel.getAiGenerateManager().cancel();
                                                        }
                                                    }
                                                    ShowTiShi(Uri.decode(jsonObject1.optString("message")));
                                                    isGenerating = false;
                                                    break;
                                                }
                                            }
                                        } catch (
                                                Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                    // After posting each event, the stream thread pauses 50 ms
                                    // before returning, which spaces out how fast events are
                                    // handed to the UI.
                                    try {
                                        Thread.sleep(50);
                                        if (AiChatActivity.this.isDestroyed()) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(EventSource eventSource, Throwable t, Response response) {
                                    super.onFailure(eventSource, t, response);
                                    runOnUiThread(() -> {
                                        ShowTiShi("当前网络异常，请稍后重试");
                                        isGenerating = false;
                                        if (generatingModel != null) {
                                            generatingModel.setStatus(3);
                                            generatingModel.setupAssistantContent();
                                            aiChatAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                            // Storing the manager on the model is what lets the stop button and
                            // onDestroy cancel this stream later.
                            generatingModel.setAiGenerateManager(aiGenerateManager);
                            aiGenerateManager.run();
                        });
                    } else {
                        runOnUiThread(() -> isGenerating = false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (generatingModel != null && generatingModel.getAiGenerateManager() != null) {
                generatingModel.getAiGenerateManager().cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shown when the upload returns status -1. A full-screen dialog offers a purchase dialog and
     * closes itself when a matching EventBus event finds the user is now a VIP.
     */
    private void showGenerateOverflowDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_ai_generate_overflow, null);
        Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Registration in onCreate is paired with unregistration in dismiss; the
                // isRegistered check lets dismiss run safely even if it is called more than once.
                EventBus.getDefault().register(this);
            }

            @Override
            public void dismiss() {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                super.dismiss();
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onVipStatusChanged(EventModel eventModel) {
                // Events with other codes are ignored, and this one dismisses only when isVip is
                // true at that moment.
                if (eventModel.getEventCode() == 4099) {
                    if (CommClass.isVip()) {
                        dismiss();
                    }
                }
            }
        };
        dialog.setContentView(v);
        v.findViewById(R.id.tv_close).setOnClickListener(v2 -> dialog.dismiss());
        v.findViewById(R.id.tv_get_vip).setOnClickListener(v2 -> {
            new BuyVipDialog(AiChatActivity.this, 282, new ChannelInfoModel("a12-1")).show();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        layoutParams.width = -1;
        layoutParams.height = -1;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (resultReceiver != null) {
            resultReceiver.send(-1, null);
        }
        super.onBackPressed();
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }
}
