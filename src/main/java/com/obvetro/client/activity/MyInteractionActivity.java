/*
 * Shows the signed-in user's interaction messages as a paged list and lets the user open the
 * related article, open the other user's home page, or reply to a comment. onCreate runs initView
 * and then initData. initView wires up the views and the scroll listener; initData attaches the
 * adapter and footer, then starts the first getData. getData fetches one page of dn items on the
 * application thread pool and posts every outcome back to the UI thread, where p, listItem, the
 * footer and the empty or retry views are updated. The isloadingData flag is shared by the scroll
 * listener, the retry button and getData, so only one page request runs at a time. showInputView
 * posts a reply on the same thread pool and reports the status in a toast or dialog.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.adapter.MyInteractionAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.model.MyInteractionModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.InputUtil;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInteractionActivity extends ActivityBase {
    RecyclerView rvList;
    private RelativeLayout rlContainer;
    TextView txt_tit;
    //没有更多数据
    private TextView tasklistfoot;
    /**
     * Footer row, inflated in initView and attached to the adapter in initData; it is hidden with
     * INVISIBLE rather than GONE between loads.
     */
    public View footerView;
    MyInteractionAdapter adapter;
    ArrayList<MyInteractionModel> listItem;
    private LinearLayout loading;
    private LinearLayout llTip;
    private RelativeLayout layoutTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private Button btnTryRefresh;
    private TextView txtEmptyTip;
    /**
     * Set on the calling thread before a request is queued and cleared on the UI thread in every
     * result branch, so scroll events and retry taps during a request do nothing.
     */
    private boolean isloadingData = false; // 是否正在加载数据
    /**
     * Becomes true after the first page shorter than dn and is never reset, so no further pages
     * are requested after that.
     */
    private boolean isNoMoreData; // 是否没有更多数据了
    private LinearLayoutManager layoutManager;
    private int dn = 20;// 每页加载条数
    /**
     * One-based page index sent as the p parameter; it only advances after a page that contains
     * items.
     */
    private int p = 1; // 页数
    RelativeLayout layout_rel_return;//返回键所在布局
    RelativeLayout layout_rel_head;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        try {
            setContentView(R.layout.activity_my_interaction);
            initBaseUI();
            rvList = findViewById(R.id.rv_list);
            rlContainer = findViewById(R.id.rl_container);
            txt_tit = findViewById(R.id.tit_text);
            txt_tit.setText("互动消息");
            // Inflated without a parent because the adapter attaches it as its footer later, in
            // initData.
            footerView = getLayoutInflater().inflate(R.layout.footer,null);
            tasklistfoot = footerView.findViewById(R.id.tasklistfoot);
            loading = footerView.findViewById(R.id.loading);
            llTip   = footerView.findViewById(R.id.ll_tip);
            layout_rel_return = findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //网络异常重新刷新布局
            layoutTryRefresh = findViewById(R.id.layout_try_refresh);
            btnTryRefresh    = findViewById(R.id.btn_try_refresh);
            //空空如也
            txtEmptyTip      = findViewById(R.id.txtEmptyTip);
            txtEmptyTip.setText("空空如也");
            txtTryRefresh    = findViewById(R.id.txt_try_refresh_tip);
            imgTryRefresh    = findViewById(R.id.img_no_network);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the retry layout before getData; getData shows it again if the device
                    // is still offline and the list is empty.
                    layoutTryRefresh.setVisibility(View.GONE);
                    getData();
                }
            });

            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //滑动时暂停加载图片，停止后恢复
                    switch (newState) {
                        case 2:
                            ImageLoader.getInstance().pause();
                            break;
                        case 1:
                            ImageLoader.getInstance().pause();
                            break;
                        case 0:
                            ImageLoader.getInstance().resume();
                            break;
                    }
                    //判断已滚到底部并且不能再滚动了,并且空闲状态
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1
                            && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判断是否在加载数据,或者是否没有更多数据
                        if (!isNoMoreData && !isloadingData) {
                            if (footerView != null) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            getData();
                        }
                    }
                }
            });
            // IsNightMode comes from the base class. This call runs before initData creates the
            // adapter, which is why setResourceByIsNightMode checks adapter for null.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复评论输入框
     *
     * @param myInteractionModel 评论数据
     */
    private void showInputView(MyInteractionModel myInteractionModel) {
        View inputView = InputUtil.showInputFrame(getActivity());
        EditText etInput = inputView.findViewById(R.id.et_input);
        TextView tvCommit = inputView.findViewById(R.id.tv_commit);

        // The hint addresses the author of the interaction being replied to, and the field is
        // cleared so text typed for an earlier reply is not left in it.
        etInput.setHint("回复 " + myInteractionModel.getInteractiveNickname() + "：");
        etInput.setText("");
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                // The reply text is read when commit is tapped, on the UI thread, before the work
                // moves to the pool thread.
                String content = etInput.getText().toString();
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The article id and comment id from the tapped item go in the query
                            // string; the encoded user code and the URI-encoded reply text go in
                            // the POST body.
                            String sUrl = "/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref"
                                    + "&aid=" + myInteractionModel.getArticleId()
                                    + "&rid=" + myInteractionModel.getCommentId();
                            String sPara = "code=" + StringUtil.encodeUserCode(UserCodeValue)
                                    + "&rcnt=" + Uri.encode(content);

                            String html = RequestServerUtil.GetDataString(sUrl, sPara, true);
                            // An empty response or the literal "-2000" skips JSON parsing and goes
                            // straight to the failure toast.
                            if (!TextUtils.isEmpty(html) && !html.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(html);
                                // getInt throws when "status" is missing, so such a response lands
                                // in the catch block and shows the failure toast.
                                final int status =  jsonObject.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only 1 counts as success. -2 and -3 get their own
                                        // messages, with -3 opening the phone-verification dialog;
                                        // every other status shows the generic failure toast.
                                        switch (status){
                                            case 1:
                                                ShowTiShi("评论成功",3000);
                                                break;
                                            case -2:
                                                ShowTiShi("对不起，你的账号已被冻结",3000,true);
                                                break;
                                            case -3:
                                                VerificationChoiceDialogCreator.InnerBuilder verificationChoiceDialog=new VerificationChoiceDialogCreator.InnerBuilder(getActivity()
                                                        ,"essayPage");
                                                verificationChoiceDialog.setTitle("评论失败")
                                                        .setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能")
                                                        .build().show();
                                                break;
                                            default:
                                                ShowTiShi("评论失败",3000,true);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowTiShi("评论失败", 3000, true);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("评论失败", 3000, true);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getStatCode() {
        // Fixed page statistics code; the reply tap reports a click code that extends this one.
        return "a45-p1";
    }

    public void initData() {
        // listItem is the same list object handed to the adapter, so getData appends to it and
        // calls notifyDataSetChanged instead of replacing it.
        listItem = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        adapter = new MyInteractionAdapter(this, listItem);
        rvList.setAdapter(adapter);
        //底部脚布局
        adapter.addFooterView(footerView);
        // The footer stays invisible until a scroll to the bottom starts a load or the last page
        // is reached.
        footerView.setVisibility(View.INVISIBLE);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // TextUtils.equals also treats two nulls as equal. The two branches build the same
            // extras except cid, art and cFrom, which show whether the article belongs to the
            // current user.
            if (TextUtils.equals(listItem.get(position).getSaverUserId(), userID)) {
                //是自己的文章
                Intent intent = new Intent();
                intent.putExtra("artID", listItem.get(position).getArticleId());
                intent.putExtra("itemid", listItem.get(position).getArticleId());
                intent.putExtra("cid", "-70");
                intent.putExtra("art", "searchart");
                intent.putExtra("cFrom", "searchart");
                intent.putExtra("fatherActivityNameMyLibra", "");
                ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, listItem.get(position).getArtType());
            } else {
                //不是自己的文章
                Intent intent = new Intent();
                intent.putExtra("artID", listItem.get(position).getArticleId());
                intent.putExtra("itemid", listItem.get(position).getArticleId());
                intent.putExtra("cid", "-60");
                intent.putExtra("art", "search");
                intent.putExtra("cFrom", "search");
                intent.putExtra("fatherActivityNameMyLibra", "");
                ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, listItem.get(position).getArtType());
            }


        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The avatar and the nickname both open the other user's home page. The reply button
            // opens the input frame for that item and records a click statistic.
            if (view.getId() == R.id.iv_photo || view.getId() == R.id.tv_nickname) {
                Intent intent = new Intent();
                intent.putExtra("userID", listItem.get(position).getInteractiveUserId());
                intent.setClass(getActivity(), UserHomePageActivity.class);
                startActivity(intent);
            } else if (view.getId() == R.id.tv_reply) {
                //回复评论
                showInputView(listItem.get(position));
                StatManager.INSTANCE.statClick("a45-p1-b1");
            }
        });
        // The first page request is made here, after the adapter and listeners exist, so the
        // UI-thread callbacks find them ready.
        getData();
    }

    private void getData() {
        // Calls that arrive while a request is in flight are dropped, not queued.
        if (isloadingData) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            footerView.setVisibility(View.INVISIBLE);
            // The full-screen retry layout is used only when there is nothing to show; with items
            // already listed, the toast is the only feedback.
            if (listItem.size() == 0) {
                layoutTryRefresh.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Set before the task is queued so a second scroll event that arrives before the worker
        // starts is also rejected.
        isloadingData = true;
        if (listItem.size() == 0) {
            // The full-screen loading view is shown only for the first page; later pages rely on
            // the footer's loading row.
            layout_rel_loading.setVisibility(View.VISIBLE);
        }
        layoutTryRefresh.setVisibility(View.GONE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // dn and p are read when the worker runs. p cannot change meanwhile because it
                    // is only incremented on the UI thread after this request finishes.
                    String sUrl = "/Ajax/message.ashx?" + CommClass.urlparam + "&op=getinteractivemsg" + "&dn=" + dn + "&p=" + p;
                    String resp = RequestServerUtil.GetDataString(sUrl, true);
                    if (!TextUtils.isEmpty(resp) && !resp.equals("-2000")) {
                        JSONObject jObject = new JSONObject(resp);
                        // optInt gives 0 when "status" is missing. Any status not matched below
                        // ends the load the same way as -100.
                        int status = jObject.optInt("status");
                        if (status == 1) {
                            // fastjson parses the items array on the worker thread; a missing
                            // "items" key throws and is handled by the catch block.
                            List<MyInteractionModel> itemList = JSON.parseArray(jObject.getString("items"), MyInteractionModel.class);
                            runOnUiThread(() -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                isloadingData = false;
                                // A page shorter than dn marks the end of the data. For example,
                                // with dn = 20, a full page of 20 keeps the footer invisible and
                                // moves p from 1 to 2; a next page of 7 sets isNoMoreData, shows
                                // the end text because 20 + 7 > 0, and moves p to 3. If the very
                                // first page is empty, the footer stays hidden and the empty tip
                                // is shown.
                                if (itemList.size() < dn) {
                                    isNoMoreData = true;
                                    if (listItem.size() + itemList.size() > 0) {
                                        loading.setVisibility(View.GONE);
                                        llTip.setVisibility(View.VISIBLE);
                                        tasklistfoot.setVisibility(View.VISIBLE);
                                        tasklistfoot.setText("已无更多数据");
                                        footerView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    footerView.setVisibility(View.INVISIBLE);
                                }
                                if (itemList.size() > 0) {
                                    p += 1;
                                    listItem.addAll(itemList);
                                    adapter.notifyDataSetChanged();
                                }
                                if (listItem.size() == 0) {
                                    txtEmptyTip.setVisibility(View.VISIBLE);
                                }
                            });

                            // After a successful load this clears the counters for the listed
                            // message types and refreshes the bottom-bar badge. Both calls run on
                            // the worker thread, and only the MessageFragment refresh is posted to
                            // the UI thread.
                            MyMessageController MyMessageController = new MyMessageController();
                            //清零操作
                            MyMessageController.updateNum(new int[]{3,4,6,7}, 0, userID);
                            //调用底导航红点刷新方法
                            MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
                            runOnUiThread(() -> {
                                // MessageFragment may have no instance at this point, so its badge
                                // refresh is skipped in that case.
                                if(MessageFragment.Companion.getInstance() != null) {
                                    MessageFragment.Companion.getInstance().loadSystemRedNum();
                                }
                            });
                        } else if (status == -100) {
                            runOnUiThread(() -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                isloadingData = false;
                                if (listItem.size() == 0) {
                                    layoutTryRefresh.setVisibility(View.VISIBLE);
                                } else {
                                    ShowTiShi( "当前网络异常，请稍后重试");
                                }
                            });
                        } else if (status == 10001) {
                            runOnUiThread(() -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                isloadingData = false;
                                if (listItem.size() == 0) {
                                    layoutTryRefresh.setVisibility(View.VISIBLE);
                                } else {
                                    // The message from the response is URI-decoded and shown only
                                    // when items are already listed; an empty list shows the retry
                                    // layout instead.
                                    ShowTiShi( Uri.decode(jObject.optString("message")));
                                }
                            });
                        } else {
                            runOnUiThread(() -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                isloadingData = false;
                                if (listItem.size() == 0) {
                                    layoutTryRefresh.setVisibility(View.VISIBLE);
                                } else {
                                    ShowTiShi("当前网络异常，请稍后重试");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            layout_rel_loading.setVisibility(View.GONE);
                            isloadingData = false;
                            if (listItem.size() == 0) {
                                layoutTryRefresh.setVisibility(View.VISIBLE);
                            } else {
                                ShowTiShi("当前网络异常，请稍后重试");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        layout_rel_loading.setVisibility(View.GONE);
                        isloadingData = false;
                        if (listItem.size() == 0) {
                            layoutTryRefresh.setVisibility(View.VISIBLE);
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * 切换昼夜间模式，设置相关UI
     *
     * @param IsNightMode
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            // Only "0" selects the day palette; any other value, including an unexpected one,
            // selects the night palette. A null value throws and is caught below.
            if (IsNightMode.equals("0")) {
                txt_tit.setTextColor(getResources().getColor(R.color.color_title));
                rlContainer.setBackgroundResource(R.color.color_container_bg);
                txtEmptyTip.setTextColor(Color.parseColor("#8c8c8c"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                tasklistfoot.setTextColor(0xFFBFBFBF);
            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundResource(R.color.color_container_bg_1);
                txtEmptyTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                tasklistfoot.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
            if (adapter != null) {
                // Rows are redrawn so the adapter can apply the new mode to items already on
                // screen.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
