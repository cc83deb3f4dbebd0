/*
 * Shows the highlights and notes (stickies) that the user saved on one article, and lets the user
 * open the article at a highlight or delete a highlight or a note. onCreate builds the views, then
 * initData reads the ItemForArticleHighlight intent extra and sets a header and a HighlightAdapter
 * over modelList. getData fetches the detail list on a pool thread and fills modelList on the UI
 * thread. Each highlight row nests a StickyAdapter over that highlight's notes. Delete taps go
 * through a ChoiceDialog to a confirm method that calls the server, edits modelList and the cached
 * counts, refreshes the header text and posts an EventBus event.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleStickyModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ItemForArticleHighlight;
import com.obvetro.client.model.ItemHighlightModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//查看文章标记、批注
public class ArticleNoteDetailActivity extends ActivityBase {

    @BindView(R.id.ll_content)
    LinearLayout llContent; //内容部分
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(R.id.txt_try_refresh)
    TextView txtTryRefresh;
    @BindView(R.id.btn_try_refresh)
    Button btnTryRefresh;
    @BindView(R.id.img_try_refresh)
    ImageView imgTryRefresh;

    /**
     * Article summary taken from the "model" extra; it supplies the article id for every request
     * and the highlight and sticky counts shown in the header, which the delete handlers decrement
     * locally.
     */
    private ItemForArticleHighlight itemForArticleHighlight;
    /**
     * Backing list passed to HighlightAdapter in its constructor, so any change here followed by
     * notifyDataSetChanged is what the RecyclerView shows; it stays empty until a load succeeds.
     */
    private List<ItemHighlightModel> modelList;
    private HighlightAdapter adapter;
    /**
     * Header view and its children are inflated by hand in initView, because the header is not
     * part of the content view that ButterKnife binds.
     */
    View header;
    TextView tvName;
    TextView tvDesc;
    View vDivider;

    private volatile boolean isLoadingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses rvList, header and tvName,
        // which initView binds and inflates.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // If the extra is absent, getSerializableExtra returns null, and the title line below
        // throws when it reads the article title.
        this.itemForArticleHighlight = (ItemForArticleHighlight) getIntent().getSerializableExtra("model");
        modelList = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HighlightAdapter();
        // The title is passed through StringUtil.htmlDecode before display, and the header is
        // added before the adapter is attached so it sits above the rows.
        tvName.setText(StringUtil.htmlDecode(itemForArticleHighlight.getArticleTitle()));
        adapter.addHeaderView(header);
        rvList.setAdapter(adapter);

        // The counts are shown from the cached summary before the fetch starts, so the header text
        // is filled while the list is still loading.
        showCount();
        reloadData();
    }

    @Override
    public void reloadData() {
        // Runs the base-class reload first, then refetches the list.
        super.reloadData();
        getData();
    }

    /**
     * Rebuilds the header description from the cached counts and leaves out any part whose count
     * is zero. For example, 3 highlights and 0 notes gives "3条标记" followed by four spaces. 0
     * highlights and 2 notes gives "2条批注". 0 and 0 leaves the text empty.
     */
    private void showCount() {
        tvDesc.setText("");
        if (itemForArticleHighlight.getHighlightCount() > 0) {
            tvDesc.append(itemForArticleHighlight.getHighlightCount() + "条标记    ");
        }
        if (itemForArticleHighlight.getStickyCount() > 0) {
            tvDesc.append(itemForArticleHighlight.getStickyCount() + "条批注");
        }
    }

    /**
     * Opens ArticleActivity through ArticleLaunchUtil with the article id and title. highlightId
     * is the tapped row's highlight id, or null when the header title is tapped. The title goes in
     * the "itemid" extra, and cid, art and cFrom are fixed values.
     */
    private void toArticle(String highlightId) {
        try {
            Intent intent = new Intent();
            intent.putExtra("highlightId", highlightId);
            intent.putExtra("artID", this.itemForArticleHighlight.getArticleId());
            intent.putExtra("itemid", this.itemForArticleHighlight.getArticleTitle());
            intent.putExtra("cid", "-70");
            intent.putExtra("art", "searchart");
            intent.putExtra("cFrom", "searchart");
            intent.putExtra("fatherActivityNameMyLibra", "");
            intent.setClass(getActivity(), ArticleActivity.class);
            // Any exception while building or launching is printed and swallowed, so a failed
            // launch leaves the user on this screen.
            ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the list and the indicators synchronously. When connected, it requests the detail on
     * a pool thread. When offline, it shows the retry panel at once without sending a request.
     */
    private void getData() {
        try {
            // Clearing first means a reload empties the list immediately, so a failed fetch leaves
            // an empty list behind the refresh panel.
            modelList.clear();
            adapter.notifyDataSetChanged();
            tvNoData.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);


            if (NetworkManager.isConnection()) {
                isLoadingData = true;
                layout_rel_loading.setVisibility(View.VISIBLE);
                layoutRelRefresh.setVisibility(View.GONE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The URL is CommClass.urlparam plus the op and the article id. For
                            // example, article id 42 gives "/ajax/article.ashx?" followed by
                            // urlparam's value, "&op=gethighlightstickydetail" and
                            // "&articleid=42".
                            String geturl = "/ajax/article.ashx?" + CommClass.urlparam + "&op=gethighlightstickydetail&articleid=" + itemForArticleHighlight.getArticleId();
                            String sTemp = RequestServerUtil.GetDataString(geturl, true);
                            // An empty response and the literal string "-2000" both go to the
                            // error path without any JSON parsing.
                            if (TextUtils.isEmpty(sTemp) || sTemp.equals("-2000")) {
                                onLoadError();
                            } else {
                                JSONObject json = new JSONObject(sTemp);
                                // getInt throws if "status" is missing or not numeric; the catch
                                // below turns that into onLoadError.
                                int status = json.getInt("status");
                                if (status == 1) {
                                    // The "items" array is parsed with fastjson into
                                    // ItemHighlightModel objects. Only status 1 fills the list.
                                    List<ItemHighlightModel> list = JSON.parseArray(json.getString("items"), ItemHighlightModel.class);

                                    isLoadingData = false;
                                    // The list is applied on the UI thread because modelList backs
                                    // the adapter. The view scrolls to the top, and the no-data
                                    // label appears when the server returned an empty array.
                                    runOnUiThread(() -> {
                                        modelList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        layout_rel_loading.setVisibility(View.GONE);
                                        rvList.scrollToPosition(0);
                                        if (modelList.size() == 0) {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else if (status == 10001) {
                                    // The message is URL-decoded with Uri.decode. After the toast,
                                    // onLoadError also shows the retry panel, so this status
                                    // produces both.
                                    final String message = Uri.decode(json.optString("message"));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowTiShi(message, 3000);
                                        }
                                    });
                                    onLoadError();
                                } else {
                                    onLoadError();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the request or the parsing, including malformed JSON,
                            // ends at the retry panel.
                            e.printStackTrace();
                            onLoadError();
                        }
                    }
                });
            } else {
                layout_rel_loading.setVisibility(View.GONE);
                layoutRelRefresh.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because it is called from the pool thread. It hides the loading view
     * and shows the retry panel, and tvNoData stays hidden.
     */
    protected void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        // setContentView must come before initBaseUI and ButterKnife.bind, so that the base-class
        // views (layoutRelReturn, layout_rel_loading, txtTit, layoutRelHead) and the @BindView
        // fields can be found.
        setContentView(R.layout.layout_article_note_detail);
        initBaseUI();
        ButterKnife.bind(this);
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A clickable view consumes its touches, so taps on the refresh panel do not fall through
        // to the views behind it.
        layoutRelRefresh.setClickable(true);

        header = getLayoutInflater().inflate(R.layout.header_article_note_detail, null);
        tvName = header.findViewById(R.id.tv_name);
        tvDesc = header.findViewById(R.id.tv_desc);
        vDivider = header.findViewById(R.id.v_line);

        // A tap on the header title opens the article with no highlight id.
        tvName.setOnClickListener(v -> toArticle(null));

        // The theme is applied only after the header views exist, because setResourceByIsNightMode
        // styles tvName and vDivider.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                llContent.setBackgroundColor(Color.WHITE);

                tvName.setTextColor(0xFF212732);
                vDivider.setBackgroundResource(R.drawable.bp_divider);
            } else {
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                llContent.setBackgroundResource(R.color.bg_level_2_night);

                tvName.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDivider.setBackgroundResource(R.drawable.bp_divider_1);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while offline, so the retry panel stays up. Otherwise it reruns the full
     * getData reset and fetch.
     */
    @OnClick({R.id.btn_try_refresh})
    public void onBtnTryRefreshClicked() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        getData();
    }

    /**
     * One row per highlight, backed by the same modelList instance that the activity mutates.
     */
    private final class HighlightAdapter extends BaseQuickAdapter<ItemHighlightModel, BaseViewHolder> {

        public HighlightAdapter() {
            super(R.layout.item_article_highlight_detail, modelList);
        }

        @Override
        protected void convert(BaseViewHolder helper, ItemHighlightModel model) {
            TextView tvTime = helper.getView(R.id.tv_time);
            View vDivider = helper.getView(R.id.v_line);
            TextView tvHighlight = helper.getView(R.id.tv_highlight);
            RecyclerView rvStickyList = helper.getView(R.id.rv_list);
            TextView tvIndicate = helper.getView(R.id.tv_indicate);
            ImageView ivDelete = helper.getView(R.id.iv_delete);
            LinearLayout llTime = helper.getView(R.id.ll_time);

            //1. set highlight text
            tvHighlight.setText(model.getTargetContent());
            //2. 没有批注的时候，显示标记+时间；有批注的时候，显示批注列表
            if (model.getStickyCount() == 0) {
                tvIndicate.setText("标记");
                rvStickyList.setVisibility(View.GONE);

                llTime.setVisibility(View.VISIBLE);
                // getSaveDate is treated as epoch milliseconds and formatted with
                // CommClass.sdf_ymd_hm_dot.
                tvTime.setText(CommClass.sdf_ymd_hm_dot.format(new Date(model.getSaveDate())));
            } else {
                tvIndicate.setText("批注");
                rvStickyList.setVisibility(View.VISIBLE);

                // Each note is stamped with its parent's highlight id on every bind. Sticky rows
                // need it to open the article, and deleteStickyConfirm needs it to send
                // highlightid and to find the parent row in modelList.
                ArrayList<ArticleStickyModel> list = model.getStickyItems();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setHighlightid(model.getHighlightID());
                }
                // A new StickyAdapter and layout manager are created on each bind, so after a
                // deletion the nested list is rebuilt from the note list as it stands then.
                rvStickyList.setAdapter(new StickyAdapter(list));
                rvStickyList.setLayoutManager(new LinearLayoutManager(getActivity()));
                llTime.setVisibility(View.GONE);
            }

            // Listeners are reassigned on each bind because holders are recycled. Each lambda
            // captures this row's model, so a tap always acts on the highlight currently shown.
            helper.itemView.setOnClickListener(v -> {
                toArticle(model.getHighlightID());
            });
            ivDelete.setOnClickListener(v -> {
                deleteHighlight(model);
            });
            // Colours are chosen per bind from the IsNightMode field, which is how a mode switch
            // followed by notifyDataSetChanged restyles existing rows.
            if (IsNightMode.equals("0")) {
                tvHighlight.setTextColor(0xFF858C96);
                tvTime.setTextColor(getResources().getColor(R.color.text_tip));
                vDivider.setBackgroundResource(R.color.line);
                rvStickyList.setBackgroundResource(R.drawable.shape_f8_5);
            } else {
                tvHighlight.setTextColor(0xFF6F747B);
                tvTime.setTextColor(getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
                rvStickyList.setBackgroundResource(R.drawable.shape_bg_29_5);
            }
        }
    }

    //批注列表
    private final class StickyAdapter extends RecyclerView.Adapter {
        /**
         * The note list returned by the parent model's getStickyItems at bind time; count and
         * binding both read it directly.
         */
        private List<ArticleStickyModel> stickyModelList;

        public StickyAdapter(List<ArticleStickyModel> stickyModelList) {
            this.stickyModelList = stickyModelList;
        }

        @Override
        public int getItemCount() {
            return stickyModelList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids simply equal positions; for example, the third note gets id 2.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and false gives the view the parent's layout params
            // without attaching it, because RecyclerView attaches it itself.
            View view = getLayoutInflater().inflate(R.layout.item_article_sticky_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).onBindViewHolder(position);
        }

        /**
         * Caches the row's views. The model field holds the sticky last bound to this holder.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvTime;
            private View vDivider;
            private TextView tvSticky;
            private ImageView ivDelete;
            private ArticleStickyModel model;

            public ViewHolder(View itemView) {
                super(itemView);
                this.tvTime = itemView.findViewById(R.id.tv_time);
                this.vDivider = itemView.findViewById(R.id.v_line);
                this.tvSticky = itemView.findViewById(R.id.tv_sticky);
                this.ivDelete = itemView.findViewById(R.id.iv_delete);
            }

            private void onBindViewHolder(int position) {
                // The lambdas below read this field when they are tapped, not at bind time, so
                // they act on whatever sticky the holder was last bound to.
                model = stickyModelList.get(position);

                setResourceByIsNightMode();

                tvSticky.setText(model.getStickytext());

                // The time text is the formatted save time plus a privacy label. Privacy 1 appends
                // two spaces and "私有", and any other value appends two spaces and "公开".
                String time = CommClass.sdf_ymd_hm_dot.format(new Date(model.getSavedate()));
                if (model.getPrivacy() == 1) {
                    time += "  私有";
                } else {
                    time += "  公开";
                }
                tvTime.setText(time);
                //2. set divider
                if (position == getItemCount() - 1) {
                    vDivider.setVisibility(View.GONE);
                } else {
                    vDivider.setVisibility(View.VISIBLE);
                }

                //3. set click
                itemView.setOnClickListener(v -> {
                    toArticle(model.getHighlightid());
                });
                ivDelete.setOnClickListener(v -> {
                    deleteSticky(model);
                });

            }

            /**
             * Uses the same rule as the activity: "0" means day colours, and anything else means
             * night colours.
             */
            private void setResourceByIsNightMode() {
                if (IsNightMode.equals("0")) {
                    tvSticky.setTextColor(getResources().getColor(R.color.text_tit));
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip));
                    vDivider.setBackgroundResource(R.color.line);
                } else {
                    tvSticky.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting a highlight. Only the right-hand button leads to
     * deleteHighlightConfirm, and all three callbacks return false.
     */
    private void deleteHighlight(ItemHighlightModel model) {
        try {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String editTextValue) {
                    deleteHighlightConfirm(model);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String editTextValue) {
                    return false;
                }
            });
            dialog.setTitle("操作提示");
            dialog.setContentText1("确定删除当前标记？");
            dialog.setLeftText("取消").setTextColor(0xFF212732);
            dialog.setRightText("删除").setTextColor(0xFFFF3B30);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The connectivity check runs on the calling thread. The request runs on a pool thread, and
     * the response is handled on the UI thread, where modelList and the header are touched.
     */
    private void deleteHighlightConfirm(ItemHighlightModel model) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    // For example, highlight id h1 on article 42 gives
                    // "&op=deletehighlightnew&highlightid=h1&articleid=42&saveruserid=" followed
                    // by the userID from the base class.
                    StringBuffer url = new StringBuffer("/ajax/article.ashx?");
                    url.append(CommClass.urlparam);
                    url.append("&op=deletehighlightnew");
                    url.append("&highlightid=").append(model.getHighlightID());
                    url.append("&articleid=").append(this.itemForArticleHighlight.getArticleId());
                    url.append("&saveruserid=").append(userID);

                    String sTemp = RequestServerUtil.GetDataString(url.toString(), true);
                    // An empty response or "-2000" shows the network toast. JSON that fails to
                    // parse throws and is only logged, so no toast appears.
                    if (!TextUtils.isEmpty(sTemp) && !sTemp.equals("-2000")) {
                        JSONObject json = new JSONObject(sTemp);
                        int status = json.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                // Status -100 shows the network toast, 1 applies the deletion
                                // locally, and 10001 shows the decoded server message. Any other
                                // status shows nothing.
                                switch (status) {
                                    case -100://当前网络异常，请稍后重试；
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        break;
                                    case 1://删除成功；
                                        // The count is decremented and clamped at zero. For
                                        // example, a cached count of 3 becomes 2, and a cached
                                        // count of 0 stays 0 rather than becoming -1.
                                        int count = this.itemForArticleHighlight.getHighlightCount() - 1;
                                        if (count < 0) count = 0;
                                        this.itemForArticleHighlight.setHighlightCount(count);
                                        showCount();
                                        // The model is the object the row was bound from, taken
                                        // from modelList, so remove finds that entry.
                                        modelList.remove(model);
                                        adapter.notifyDataSetChanged();
                                        ShowTiShi("删除成功");
                                        // Once the last highlight is gone, the activity finishes
                                        // after a 2000 ms delay posted on the base-class
                                        // handlerTiShi.
                                        if (modelList.size() == 0) {
                                            handlerTiShi.postDelayed(() -> finish(), 2000);
                                        }
                                        // Event code 108 carries the article id, the deleted
                                        // highlight id and the new highlight count to subscribers
                                        // on the default EventBus.
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(108)
                                                .bindStr1(this.itemForArticleHighlight.getArticleId())
                                                .bindStr2(model.getHighlightID())
                                                .bindArg1(this.itemForArticleHighlight.getHighlightCount())
                                                .build());
                                        break;
                                    case 10001:
                                        ShowTiShi(Uri.decode(json.optString("message")), 3000);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        runOnUiThread(() -> ShowTiShi("当前网络异常，请稍后重试", 3000));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // sticky
    private void deleteSticky(ArticleStickyModel model) {
        // Same confirmation pattern as deleteHighlight, with note wording. Only the right-hand
        // button leads on to deleteStickyConfirm.
        try {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String editTextValue) {
                    deleteStickyConfirm(model);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String editTextValue) {
                    return false;
                }
            });
            dialog.setTitle("操作提示");
            dialog.setContentText1("确定删除当前批注？");
            dialog.setLeftText("取消").setTextColor(0xFF212732);
            dialog.setRightText("删除").setTextColor(0xFFFF3B30);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same threading as deleteHighlightConfirm: connectivity check on the caller,
     * request on a pool thread, and UI changes in runOnUiThread.
     */
    private void deleteStickyConfirm(ArticleStickyModel model) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuilder url = new StringBuilder("/ajax/article.ashx?");
                    url.append(CommClass.urlparam);
                    url.append("&op=deletestickynew");
                    // The highlight id is the one stamped onto the note in convert, and the sticky
                    // id identifies the note itself.
                    url.append("&highlightid=").append(model.getHighlightid());
                    url.append("&stickyid=").append(model.getStickyid());
                    url.append("&articleid=").append(this.itemForArticleHighlight.getArticleId());
                    url.append("&saveruserid=").append(userID);

                    String sTemp = RequestServerUtil.GetDataString(url.toString(), true);
                    // An empty response or "-2000" gives the network toast, and a parse failure is
                    // only logged.
                    if (!TextUtils.isEmpty(sTemp) && !sTemp.equals("-2000")) {
                        JSONObject json = new JSONObject(sTemp);
                        int status = json.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                switch (status) {
                                    case -100://当前网络异常，请稍后重试；
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        break;
                                    case 1://删除成功；
                                        // The cached sticky count is decremented and clamped at
                                        // zero before the header text is rebuilt.
                                        int count = this.itemForArticleHighlight.getStickyCount() - 1;
                                        if (count < 0) count = 0;
                                        this.itemForArticleHighlight.setStickyCount(count);
                                        showCount();
                                        // Finds the first highlight whose id equals the note's
                                        // stamped id and removes the note from that highlight's
                                        // note list. If that empties the list, the whole highlight
                                        // row leaves modelList. For example, deleting the only
                                        // note on a highlight drops the row, while deleting one of
                                        // three notes leaves two.
                                        for (int i = 0; i < modelList.size(); i++) {
                                            if (modelList.get(i).getHighlightID().equals(model.getHighlightid())) {
                                                modelList.get(i).getStickyItems().remove(model);
                                                if (modelList.get(i).getStickyItems().size() == 0) {
                                                    modelList.remove(i);
                                                }
                                                break;
                                            }
                                        }
                                        // The outer notify is enough, because convert builds a
                                        // fresh nested adapter from the updated note list.
                                        adapter.notifyDataSetChanged();
                                        ShowTiShi("删除成功");
                                        // If that removal emptied modelList, the activity finishes
                                        // after 2000 ms, as in highlight deletion.
                                        if (modelList.size() == 0) {
                                            handlerTiShi.postDelayed(() -> finish(), 2000);
                                        }
                                        // Event code 101 carries the article id, the highlight id,
                                        // the sticky id and the new sticky count.
                                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(101)
                                                .bindStr1(this.itemForArticleHighlight.getArticleId())
                                                .bindStr2(model.getHighlightid())
                                                .bindStr3(model.getStickyid())
                                                .bindArg1(this.itemForArticleHighlight.getStickyCount())
                                                .build());
                                        break;
                                    case 10001:
                                        ShowTiShi(Uri.decode(json.optString("message")), 3000);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        runOnUiThread(() -> ShowTiShi("当前网络异常，请稍后重试", 3000));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
